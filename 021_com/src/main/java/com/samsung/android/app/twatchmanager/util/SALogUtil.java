/*
 * Writes each usage event as one debug line in AppLogger, built from its parts, so the three
 * overloads differ only in which fields appear. The status preference holder is set from the
 * application context and cleared again, both under the class lock, so the two calls can't
 * interleave.
 */
package com.samsung.android.app.twatchmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.twatchmanager.log.AppLogger;

/**
 * Usage events of the app (screen id, event id, optional value and detail). The phone maker's
 * analytics service that receives them elsewhere is not on these machines: events go to the app
 * log. The status preferences (the app's settings reported once a day) are registered while the
 * app's launch screen lives.
 */
public final class SALogUtil {
    private static final String TAG = "SALogUtil";
    static final String STATUS_PREF_NAME = "sa_status_pref";

    private static SharedPreferences sStatusPreference;

    private SALogUtil() {
    }

    public static void insertSALog(String screenId, String eventId, String detail) {
        // Null arguments appear as the text null through string concatenation.
        AppLogger.d(TAG, "insertSALog", "screen " + screenId + " event " + eventId + " detail " + detail);
    }

    public static void insertSALog(String screenId, String eventId, String detail, String customDetail) {
        AppLogger.d(TAG, "insertSALog", "screen " + screenId + " event " + eventId + " detail " + detail
                + " custom " + customDetail);
    }

    public static void insertSALog(String screenId, String eventId, long value, String detailKey, String detailValue) {
        AppLogger.d(TAG, "insertSALog", "screen " + screenId + " event " + eventId + " value " + value
                + " " + detailKey + "=" + detailValue);
    }

    public static synchronized void registerStatusPreference(Context context) {
        // The application context keeps the held preferences from pointing at the calling screen,
        // and MODE_PRIVATE keeps the file to this app.
        sStatusPreference = context.getApplicationContext().getSharedPreferences(STATUS_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void release() {
        sStatusPreference = null;
    }
}
