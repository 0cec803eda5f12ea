/*
 * Detects once per process whether Build.VERSION declares the SEM_PLATFORM_INT field, and caches
 * the answer.
 */
package com.samsung.android.app.twatchmanager.featureutil;

import android.os.Build;

public class FeatureUtil {
    /**
     * Null means not yet checked; the reflective lookup runs only on the first call.
     */
    private static Boolean sSupportSem = null;

    /**
     * Whether the phone runs the maker's platform, which adds its version to Build.VERSION.
     */
    public static boolean supportSem() {
        if (sSupportSem == null) {
            boolean support;
            try {
                Build.VERSION.class.getField("SEM_PLATFORM_INT");
                support = true;
            } catch (NoSuchFieldException e) {
                support = false;
            }
            sSupportSem = support;
        }
        return sSupportSem;
    }
}
