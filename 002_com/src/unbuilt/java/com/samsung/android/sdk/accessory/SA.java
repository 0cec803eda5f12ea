/*
 * Reports a fixed version and one supported feature type, and records initialization only after
 * the device support check passes.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

public class SA implements SsdkInterface {
    public static final int DEVICE_ACCESSORY = 0;
    private static final String DEVICE_NOT_SUPPORTED = "Device not supported";
    private static final String VENDOR_NOT_SUPPORTED = "Vendor not supported";
    private String mVersionName = "1.0.9.2";
    private boolean mInitialized;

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
        // A failing device check throws with code 1 before mInitialized is set, so isInitialized
        // stays false.
        if (!SsdkVendorCheck.isDeviceSupported(context))
            throw new SsdkUnsupportedException(DEVICE_NOT_SUPPORTED, 1);
        else
            Log.d("Samsung Accessory SDK", "Samsung Accessory SDK version: "
                    + mVersionName);
        mInitialized = true;
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        // Only DEVICE_ACCESSORY (0) is recognized; any other type throws IllegalArgumentException
        // instead of returning false.
        switch (type) {
            case DEVICE_ACCESSORY:
                return true;
            default:
                throw new IllegalArgumentException();
        }
    }

    boolean isInitialized() {
        return mInitialized;
    }
}
