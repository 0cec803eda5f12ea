/*
 * Declares what an SDK package exposes: an initialize that takes a Context and may throw
 * SsdkUnsupportedException, its version code and name, and per-type feature checks.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * What every package of the SDK offers to the application: its version, its initialization on a
 * device, and which of its features the device has.
 */
public interface SsdkInterface {

    int getVersionCode();

    String getVersionName();

    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);
}
