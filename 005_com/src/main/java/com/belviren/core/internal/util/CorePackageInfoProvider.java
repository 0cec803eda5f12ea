/*
 * Answers two capability questions through the package manager of ApplicationAdapter's context,
 * which must be initialised first.
 */
package com.belviren.core.internal.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks of the device's own phone functions; SamsungPackageInfoProvider adds the applications.
 */
public class CorePackageInfoProvider {

    /**
     * True when an application takes a number to dial.
     */
    public static boolean hasDialing() {
        PackageManager pm = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager();
        // A bare "tel:" URI with no number is enough to find any dialer. resolveActivity returns
        // null when nothing handles ACTION_DIAL.
        return pm.resolveActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), 0) != null;
    }

    public static boolean hasTelephony() {
        PackageManager pm = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
