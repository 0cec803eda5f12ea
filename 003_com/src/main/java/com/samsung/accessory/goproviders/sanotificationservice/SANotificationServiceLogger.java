/*
 * Thin wrapper over android.util.Log for the notification service, with one process-wide switch
 * that controls the lines carrying notification content.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.util.Log;

/**
 * Log helper of the notification service. d and e go to the system log under the caller's tag (or
 * the service's own tag when none is given); privateDebug carries notification content such as
 * titles and is written only while PRIVATE_LOG is on.
 */
public class SANotificationServiceLogger {
    private static final String TAG = "SANotificationService";
    /**
     * Public and mutable, so any code in the process can turn private logging on; it starts off.
     */
    public static boolean PRIVATE_LOG = false;

    public static void d(String msg) {
        // The one-argument form always logs under the service's own tag.
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void privateDebug(String tag, String msg) {
        if (PRIVATE_LOG) {
            // With the switch off, the message string is still built by the caller but never
            // written.
            Log.d(tag, msg);
        }
    }
}
