/*
 * Static helpers that read an installed package's versionName and decide whether isSamsungDevice
 * reports true. That decision runs three checks in a fixed order: a model exclusion list, a
 * self-check of INSTALL_PACKAGES on GlobalData.appContext, and a case-insensitive manufacturer
 * comparison. The first check that fails returns false, and each outcome is logged through
 * AppLogger.
 */
package com.samsung.android.app.twatchmanager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.util.StaticConstWrapper;

import androidx.core.content.ContextCompat;

public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Private constructor, so the class offers only static methods.
     */
    private AppUtil() {
    }

    /**
     * Returns the versionName of the given package, read from the PackageManager.
     *
     * @param context     context used to get the PackageManager
     * @param packageName package from which to get versionName
     * @return versionName, or an empty string if it can't be read
     */

    public static String getVersionName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // Flags 0 asks for basic package info only. A package that is not installed throws
                // NameNotFoundException, which is caught below, so the method falls through to the
                // empty string.
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    AppLogger.d(TAG, "getVersionName() packageName : " + packageName + " versionName : " + packageInfo.versionName);
                    return packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static boolean hasInstallPermission(Context context) {
        // Starts false, so a null context reports no permission without asking the system.
        boolean hasPermission = false;
        if (context != null) {
            int status = ContextCompat.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES);
            if (status == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        AppLogger.i(TAG, "hasInstallPermission() context : " + context + " hasPermission(check self permission) : " + hasPermission);
        return hasPermission;
    }

    public static boolean isSamsungDevice() {
        // The model exclusion is checked first, so a listed model returns false even when the
        // permission and manufacturer checks would pass.
        if (isSamsungGEDModel()) {
            AppLogger.w(TAG, " isSamsungDevice() return false ");
            return false;
        } else if (!hasInstallPermission(GlobalData.appContext)) {
            return false;
        } else {
            String manufacturer = StaticConstWrapper.getManufacturer();
            // Case is ignored, so any capitalisation of the fixed manufacturer string gives true.
            boolean isSamsung = manufacturer.equalsIgnoreCase("SAMSUNG");
            AppLogger.i(TAG, " isSamsungDevice() MANUFACTURER :" + manufacturer + " return :" + isSamsung);
            return isSamsung;
        }
    }

    private static boolean isSamsungGEDModel() {
        String model = StaticConstWrapper.getModel();
        // Uses contains() rather than equals(), so a model string holding either token plus extra
        // characters also matches; a null model counts as not listed.
        if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
            AppLogger.i(TAG, "SamsungGEDModel : " + model);
            return true;
        }
        return false;
    }
}
