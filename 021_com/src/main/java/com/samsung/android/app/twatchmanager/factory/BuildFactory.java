/*
 * Hands out one shared BuildInterface, created on the first get() call: the selibrary BuildInfo
 * when FeatureUtil.supportSem() is true, the sdllibrary BuildInfo otherwise.
 */
package com.samsung.android.app.twatchmanager.factory;

import com.samsung.android.app.twatchmanager.featureutil.FeatureUtil;
import com.samsung.android.app.watchmanager.libinterface.BuildInterface;
import com.samsung.android.app.watchmanager.selibrary.BuildInfo;

public class BuildFactory {

    private static BuildInterface mInterface = null;

    public static BuildInterface get() {
        // The branch runs only while mInterface is still null, so every later call reuses the
        // first choice.
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new BuildInfo();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.sdllibrary.BuildInfo();
            }
        }
        return mInterface;
    }
}
