/*
 * Shared by Preferences and SContext, so a context stored once is read by every later call.
 */
package com.samsung.scsp.common;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The framework has no Context of its own: it works with the one Scsp.setUp gave, or before that
 * with the application of the process it runs in.
 */
public class ContextFactory {
    /**
     * volatile, so a value set on one thread is seen on others.
     */
    private static volatile Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        Context context = applicationContext;
        return context != null ? context : ActivityThread.currentApplication();
    }
}
