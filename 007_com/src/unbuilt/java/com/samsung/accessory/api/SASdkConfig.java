/*
 * On construction, looks up the installed accessory framework package through PackageManager and
 * records its version code. It fails with an SAException of code -1 when the package is absent,
 * and with IllegalArgumentException for a null context.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.accessory.SAException;

public class SASdkConfig {
    /**
     * This field is not final, so it can be reassigned, and any SASdkConfig constructed afterwards
     * looks up the new package name.
     */
    public static String ACCESSORY_FRAMEWORK_PACKAGE = "com.samsung.accessory";
    public static final int ACCESSORY_FRAMEWORK_VERSION_1 = 1;
    public static final int ACCESSORY_FRAMEWORK_VERSION_2 = 2;
    public static final int ERROR_FRAMEWORK_NOT_INSTALLED = -1;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0.18.2";
    private int mFrameworkVersion;

    public int getFrameworkVersion() {
        return this.mFrameworkVersion;
    }

    public SASdkConfig(Context context) throws SAException {
        if (context == null) {
            throw new IllegalArgumentException("Invalid Context");
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(ACCESSORY_FRAMEWORK_PACKAGE, 0);
            if (info == null) {
                // Code -1 matches ERROR_FRAMEWORK_NOT_INSTALLED. The same exception is thrown when
                // the lookup raises NameNotFoundException.
                throw new SAException(-1, "Accessory Framework Not installed");
            }
            this.mFrameworkVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SAException(-1, "Accessory Framework Not installed");
        }
    }
}
