/*
 * Application subclass that exposes itself and its application context through static getters once
 * onCreate runs, and builds the emoji pattern at startup.
 */
package com.samsung.accessory.texttemplateprovider;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class TextTemplateApp extends Application {
    private static TextTemplateApp sTextTemplateApp = null;
    private static Context mContext = null;
    public static final String TAG = "TTP/TextTemplateApp";

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Both static getters return null until this runs, so callers must not use them before the
        // process creates the application.
        sTextTemplateApp = this;
        Log.d(TAG, "onCreate sTextTemplateApp = " + sTextTemplateApp);
        // Kept separately so that getContext returns the application-wide context rather than the
        // Application instance.
        mContext = getApplicationContext();
        TextTemplateUtils.makeEmojiPattern();
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static synchronized TextTemplateApp getApplication() {
        return sTextTemplateApp;
    }

    @Override // android.app.Application
    public void onTerminate() {
    }

    public static Context getContext() {
        return mContext;
    }
}
