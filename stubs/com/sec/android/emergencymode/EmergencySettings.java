/*
 * STAND-IN for the phone maker's emergency mode settings (com.sec.android.emergencymode), which only
 * its own system images have. Callers probe for the class by name first; this one answers that no
 * emergency-mode number is set.
 */
package com.sec.android.emergencymode;

import android.content.ContentResolver;

public class EmergencySettings {
    public static String getEmergencyNumber(ContentResolver resolver, String key) {
        return "";
    }
}
