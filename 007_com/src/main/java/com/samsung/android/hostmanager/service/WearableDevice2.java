/*
 * Pairs a connection-manager wearable device with the last state string recorded for it. The
 * device is fixed at construction, while the state can be replaced later.
 */
package com.samsung.android.hostmanager.service;

import com.samsung.android.sdk.connectionmanager.ScmWearableDevice;

public class WearableDevice2 {
    private ScmWearableDevice mDevice = null;
    /**
     * Stays null until a state is supplied, either by the two-argument constructor or by
     * setLastState.
     */
    private String mLastState = null;

    public WearableDevice2(ScmWearableDevice device) {
        this.mDevice = device;
        this.mLastState = null;
    }

    public WearableDevice2(ScmWearableDevice device, String lastState) {
        this.mDevice = device;
        this.mLastState = lastState;
    }

    public ScmWearableDevice getDevice() {
        return this.mDevice;
    }

    public String getLastState() {
        return this.mLastState;
    }

    public void setLastState(String lastState) {
        this.mLastState = lastState;
    }
}
