/*
 * Wraps android.util.Log so that messages are written only when the system property
 * persist.log.seclevel equals "1". The property is read on the first call of any level method and
 * cached in static flags, so later changes to it are not seen by this process.
 */
package com.samsung.accessory.sacontactprovider.utils;

import android.os.SystemProperties;
import android.util.Log;

public class SecLog {
    private static boolean sIsInitialized = false;
    private static boolean sIsSECLogEnabled = false;

    private static void initialize() {
        final String secLog = SystemProperties.get("persist.log.seclevel");
        // Any value other than "1" leaves logging off.
        if ("1".equals(secLog)) sIsSECLogEnabled= true;
        sIsInitialized = true;
    }

    public static void i(String TAG, String BODY) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.i(TAG, BODY);
        }
    }
    public static void v(String TAG, String BODY) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.v(TAG, BODY);
        }
    }

    public static void d(String TAG, String BODY) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.d(TAG, BODY);
        }
    }

    public static void w(String TAG, String BODY) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.w(TAG, BODY);
        }
    }

    public static void e(String TAG, String BODY) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.e(TAG, BODY);
        }
    }

    /**
     * Passes the exception along so its stack trace is logged with the message.
     */
    public static void e(String TAG, String BODY, Exception e) {
        if (!sIsInitialized) initialize();
        if (sIsSECLogEnabled) {
            Log.e(TAG, BODY, e);
        }
    }
}
