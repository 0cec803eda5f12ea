/*
 * Entry point of the accessory SDK under SsdkInterface. initialize checks device support through
 * SsdkVendorCheck and, on success, sets mInitialized, which package code reads through
 * isInitialized. isFeatureEnabled recognises only DEVICE_ACCESSORY.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA implements SsdkInterface {

    public static final int DEVICE_ACCESSORY = 0;

    private boolean mInitialized;

    private String mVersionName = "1.0.9.3";

    private static final String DEVICE_NOT_SUPPORTED = "Device not supported";
    private static final String VENDOR_NOT_SUPPORTED = "Vendor not supported";

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {

        // On an unsupported device the exception carries type 1 and mInitialized stays false, so
        // isInitialized keeps returning false.
        if (!SsdkVendorCheck.isDeviceSupported(context)) {
            // The Accessory SDK is not supported on this device.
            throw new SsdkUnsupportedException(DEVICE_NOT_SUPPORTED, 1);
        }

        Log.d("Samsung Accessory SDK", "Samsung Accessory SDK version: "
                + mVersionName);
        mInitialized = true;
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        switch (type) {
        case DEVICE_ACCESSORY:
            return true;

        default:
            // Any type other than DEVICE_ACCESSORY (0) throws IllegalArgumentException instead of
            // returning false.
            throw new IllegalArgumentException();
        }
    }

    boolean isInitialized() {
        return mInitialized;
    }

}
