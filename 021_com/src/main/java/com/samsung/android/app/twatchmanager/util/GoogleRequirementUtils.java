/*
 * Answers platform questions about Google services on the current device: whether it should be
 * treated as a China edition, whether the Play Store and the core Google services package are
 * installed and enabled, and whether the services package meets a minimum version code. Package
 * state comes from PlatformPackageUtils by package name and vendor identity comes from
 * PlatformUtils. Every method is static and keeps no state, so calls can come in any order. Each
 * check writes its inputs and result to the debug log.
 */
package com.samsung.android.app.twatchmanager.util;

import android.content.Context;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.log.AppLogger;

public class GoogleRequirementUtils {
    static final String TAG = GoogleRequirementUtils.class.getSimpleName();
    public static final String PLAY_STORE_PACKAGENAME = "com.android.vending";

    public static final String PACKAGE_NAME_GMS_CORE = "com.google.android.gms";
    public static final String PACKAGE_NAME_CHINA_GMS_CORE = "com.google.android.wearable.app.cn";
    public static final String PACKAGE_NAME_CHINA_GMS_EDITION =
            "com.google.android.feature.services_updater";
    public static final String GMS_DEEPLINK_URL =
            "http://play.google.com/store/apps/details?id=com.google.android.gms";
    public static final int REQUEST_CODE_GMS_UPDATE = 7001;

    /**
     * Samsung devices take the platform's China-model answer directly. Any other device counts as
     * China edition when it declares the China services feature or lacks a usable core services
     * package. If the package manager throws, the exception is printed and false is returned.
     */
    public static boolean isChinaEdition(Context context) {
        AppLogger.d(TAG, "isChinaEdition(): context : " + context);

        boolean ret = false;

        if (PlatformUtils.isSamsungDevice()) {
            ret = PlatformUtils.isSamsungChinaModel();
        } else {
            try {
                boolean hasCNGMS = context.getPackageManager()
                        .hasSystemFeature(PACKAGE_NAME_CHINA_GMS_EDITION);

                // The check is short-circuited, so the services package is only queried when the
                // feature is absent. Example: feature absent and services disabled gives false ||
                // !false, which is true.
                ret = hasCNGMS || !GoogleRequirementUtils.isGooglePlayServiceAvailable(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLogger.d(TAG, "isChinaEdition():ret = " + ret);

        return ret;
    }


    /**
     * Private helper for the non-Samsung branch above. Both conditions must hold, so an installed
     * but disabled package counts as unavailable.
     */
    private static boolean isGooglePlayServiceAvailable(Context context) {
        boolean gmsExists = PlatformPackageUtils.existPackage(context, PACKAGE_NAME_GMS_CORE);
        boolean gmsEnabled = PlatformPackageUtils.isApplicationEnabled(context, PACKAGE_NAME_GMS_CORE);

        AppLogger.d(TAG, "isGooglePlayServiceAvailable() gmsExists : " + gmsExists
                + " gmsEnabled : " + gmsEnabled);
        return gmsExists && gmsEnabled;

    }

    /**
     * Uses the same exists-and-enabled rule as the services check, applied to the Play Store
     * package.
     */
    public static boolean isGooglePlayStoreAvailable(Context context) {
        boolean playStoreExists = PlatformPackageUtils.existPackage(context, PLAY_STORE_PACKAGENAME);
        boolean playStoreEnabled = PlatformPackageUtils.isApplicationEnabled(context, PLAY_STORE_PACKAGENAME);

        AppLogger.d(TAG, "isGooglePlayStoreAvailable() playStoreExists : " + playStoreExists
                + " playStoreEnabled : " + playStoreEnabled);
        return playStoreExists && playStoreEnabled;
    }

    /**
     * The version code is read as a long and the int minimum is widened before comparing. Example:
     * current 21000000 against minimum 20000000 gives true, and equal values also pass.
     */
    public static boolean isMinimumGMSVersion(Context context, int minGMSVersion) {
        long currentGMSVersion = PlatformPackageUtils.getVersionCode(context, PACKAGE_NAME_GMS_CORE);
        AppLogger.i(TAG, "isMinimumGMSVersion() currentGMSVersion : " + currentGMSVersion + " minGMSVersion : " + minGMSVersion);
        return currentGMSVersion >= minGMSVersion;
    }
}
