/*
 * STAND-IN for the phone maker's cover SDK (com.samsung.android.sdk.cover), which needs its
 * phones' cover hardware. This phone has none: initialize refuses, as the SDK does on such phones,
 * and its callers fall back to the cover broadcast.
 */
package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scover {

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("This device does not support the cover", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }
}
