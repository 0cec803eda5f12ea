/*
 * Wraps the platform debug, error, verbose and info log calls. Each one writes the tag and message
 * only while DEBUG is true and does nothing otherwise.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.util.secutil.Log;

public class NotiLogs {
    public static final boolean DEBUG = true;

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
    
}
