/*
 * Looks up the installed accessory framework package at construction and keeps its version code.
 * Construction fails with an SAException if the package cannot be found. VERSION_NAME here is also
 * written at the head of the V2 parcel wrappers.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.accessory.SAException;

public class SASdkConfig {
    public static final int ACCESSORY_FRAMEWORK_VERSION_1 = 1;
    public static final int ACCESSORY_FRAMEWORK_VERSION_2 = 2;
    /**
     * This field is not final, so the package name the constructor looks up can be reassigned at
     * runtime.
     */
    public static String ACCESSORY_FRAMEWORK_PACKAGE = "com.samsung.accessory";
    public static final int ERROR_FRAMEWORK_NOT_INSTALLED = -1;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0.18";
    private int mFrameworkVersion;

    public SASdkConfig(Context context) throws SAException {
        if (context == null) {
            throw new IllegalArgumentException("Invalid Context");
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo frameworkPackageInfo = pm.getPackageInfo(ACCESSORY_FRAMEWORK_PACKAGE, 0);
            if (frameworkPackageInfo == null) {
                // The code -1 matches ERROR_FRAMEWORK_NOT_INSTALLED. A null package info and a
                // missing package both produce this same error.
                throw new SAException(-1, "Accessory Framework Not installed");
            }
            this.mFrameworkVersion = frameworkPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SAException(-1, "Accessory Framework Not installed");
        }
    }

    public int getFrameworkVersion() {
        return this.mFrameworkVersion;
    }
}
