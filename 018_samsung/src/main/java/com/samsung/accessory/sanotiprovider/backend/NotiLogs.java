/*
 * Wraps android.util.Log so that each level writes only when the ro.debuggable system property
 * reads 1. DEBUG caches that check once, when the class loads.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.os.SystemProperties;
import android.util.Log;

public class NotiLogs {
    /**
     * A missing property gives the default 0, which turns logging off.
     */
    public static final boolean DEBUG = SystemProperties.getInt("ro.debuggable", 0) == 1? true: false;

    public static void LogD(String TAG, String log) {
        if(DEBUG)
            Log.d(TAG, log);
    }

    public static void LogE(String TAG, String log) {
        if(DEBUG)
            Log.e(TAG, log);
    }

    public static void LogV(String TAG, String log) {
        if(DEBUG)
            Log.v(TAG, log);
    }

    public static void LogI(String TAG, String log) {
        if(DEBUG)
            Log.i(TAG, log);
    }

    public static void LogW(String TAG, String log) {
        if(DEBUG)
            Log.w(TAG, log);
    }
}
