/*
 * STAND-IN for the carrier Wi-Fi calling helper of the maker's system images
 * (com.samsung.tmowfc.wfcutils). Callers probe for the class by name first; this one answers that
 * calls are not registered over Wi-Fi.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.ContentResolver;

public class WfcDbHelper {
    public static boolean isImsRegisteredOverWifi(ContentResolver resolver) {
        return false;
    }
}
