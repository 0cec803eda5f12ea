/*
 * BuildInterface picked by BuildFactory when FeatureUtil.supportSem() is false; it reports version
 * 0 on every call.
 */
package com.samsung.android.app.watchmanager.sdllibrary;

import com.samsung.android.app.watchmanager.libinterface.BuildInterface;

public class BuildInfo implements BuildInterface {
    @Override
    public int getOneUIVersion() {
        return 0;
    }
}
