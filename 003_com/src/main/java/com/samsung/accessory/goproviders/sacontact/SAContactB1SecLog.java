/*
 * Wraps android.util.Log so messages are written only when the system property
 * persist.log.seclevel reads "1". The property is read lazily on the first logging call and cached
 * for the life of the process, and each level method applies the same check before passing the
 * call on.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.os.SystemProperties;
import android.util.Log;

public class SAContactB1SecLog {

    private static boolean sIsInitialized;

    private static boolean sIsSECLogEnabled;

    private static void initialize() {
        final String DEFAULT_LOG_LEVEL = "persist.log.seclevel";
        final String DEBUG_LEVEL = SystemProperties.get(DEFAULT_LOG_LEVEL);
        // Any value other than exactly "1", including an empty or unset property, leaves logging
        // off.
        if ("1".equals(DEBUG_LEVEL)) {
            sIsSECLogEnabled = true;
        }

        // Marked done after the read, so later changes to the property go unseen until the process
        // restarts.
        sIsInitialized = true;
    }

    public static void i(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.i(TAG, BODY);
        }
    }

    public static void v(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.v(TAG, BODY);
        }
    }

    public static void d(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.d(TAG, BODY);
        }
    }

    public static void w(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.w(TAG, BODY);
        }
    }

    public static void e(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.e(TAG, BODY);
        }
    }

    /**
     * Same check, but it also passes the exception so its stack trace is logged.
     */
    public static void e(String TAG, String BODY, Exception e) {
        if (!sIsInitialized) {
            initialize();
        }
        if (sIsSECLogEnabled){
            Log.e(TAG, BODY, e);
        }
    }
}
