package com.samsung.android.hostmanager.service;

import com.samsung.android.sdk.connectionmanager.ScmController;

/**
 * Static holders shared across the process; each getter returns null until its setter has run.
 */
public class Config {

    static ScmController mProxy = null;
    static WearableDevice2 mDevice = null;

    public static void setSbcmController(ScmController proxy) {
        mProxy = proxy;
    }

    public static ScmController getSbcmController() {
        return mProxy;
    }
    
    /** This API sets the selected device
     */
    public static void setSelectedDevice(WearableDevice2 device) {
        mDevice = device;
    }
    
    /** This API gives the current selected device
     */
    public static WearableDevice2 getSelectedDevice() {
        return mDevice;
    }

}
