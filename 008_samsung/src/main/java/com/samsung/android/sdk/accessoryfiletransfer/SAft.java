/*
 * Implements SsdkInterface for the file transfer package. initialize fails with
 * SsdkUnsupportedException when SsdkVendorCheck rejects the device; otherwise it marks the
 * instance initialized, which isInitialized reports within the package.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SsdkInterface;
import com.samsung.android.sdk.accessory.SsdkVendorCheck;

/**
 * Entry point of the accessory file transfer package: initialize() checks that the device has the
 * accessory framework, as the accessory package's SA does.
 */
public class SAft implements SsdkInterface {

    public static final int DEVICE_ACCESSORY = 0;

    private static final String DEVICE_NOT_SUPPORTED = "Device not supported";

    private String mVersionName = "1.0.0";

    private boolean mInitialized;

    @Override
    public int getVersionCode() {
        // Fixed code, independent of mVersionName.
        return 1;
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!SsdkVendorCheck.isDeviceSupported(context)) {
            throw new SsdkUnsupportedException(DEVICE_NOT_SUPPORTED, SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
        Log.d("Samsung Accessory SDK", "Samsung Accessory File Transfer SDK version: " + mVersionName);
        // Set only after the vendor check passes, so an initialize that throws leaves
        // isInitialized false.
        mInitialized = true;
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        // Only DEVICE_ACCESSORY is known, and it is always enabled; any other type throws
        // IllegalArgumentException rather than returning false.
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
