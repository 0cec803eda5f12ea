/*
 * Provides two static checks: whether the build reports Samsung as its brand or manufacturer, and
 * whether the accessory framework package is installed. Neither check depends on the other, and
 * callers decide how to combine them.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * SsdkVendorCheck : SDK vendor API check class
 *
 */
public class SsdkVendorCheck {

    private static String TAG = "SsdkVendorCheck";
    /**
     * Read once when the class is initialized and not refreshed afterwards.
     */
    private static String strBrand = Build.BRAND;
    private static String strManufacturer = Build.MANUFACTURER;

    private SsdkVendorCheck() {
    }

    /**
     * The getter method which checks whether the current system's brand or manufacturer is 'samsung' or not
     */
    public static boolean isSamsungDevice() {
        // Both values must be non-null, even though either one matching is enough. The match
        // ignores case but must be exact, so "SAMSUNG" passes while "Samsung Electronics" does
        // not.
        if (strBrand != null && strManufacturer != null) {
            if (strBrand.compareToIgnoreCase("Samsung") == 0
                    || strManufacturer.compareToIgnoreCase("Samsung") == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package name of the accessory framework; the device is supported if this package is installed.
     */
    private static String FRAMEWORK_PACKAGE_NAME = "com.samsung.accessory";

    public static boolean isDeviceSupported(Context context) {
        boolean isInstalled = true;
        PackageManager packagemanager = context.getPackageManager();

        try {
            // The returned info is discarded, and flags of 0 ask for nothing extra. Only a
            // NameNotFoundException turns the result to false.
            packagemanager.getPackageInfo(FRAMEWORK_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Samsung Accessory Framework not installed");
            e.printStackTrace();
            isInstalled = false;
        }

        return isInstalled;
    }

}
