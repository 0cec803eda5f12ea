/*
 * BuildInterface picked by BuildFactory when FeatureUtil.supportSem() is true; it subtracts 90000
 * from SamsungPlatform.getSemPlatformInt(), so a platform int of 90500 yields 500.
 */
package com.samsung.android.app.watchmanager.selibrary;


import com.samsung.android.app.watchmanager.libinterface.BuildInterface;

import standin.platform.SamsungPlatform;

public class BuildInfo implements BuildInterface {
    @Override
    public int getOneUIVersion() {
        return SamsungPlatform.getSemPlatformInt() - 90000;
    }
}
