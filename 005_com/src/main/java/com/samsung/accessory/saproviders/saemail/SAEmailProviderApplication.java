package com.samsung.accessory.saproviders.saemail;

import android.app.Application;
import android.content.Context;

/**
 * Customized application class. We use it for free access to get application
 * context in any situation to avoid passing context to every function.
 */
public class SAEmailProviderApplication extends Application {
    static private SAEmailProviderApplication instance = null;

    @Override
    public void onCreate() {
        // Set before super.onCreate() so the context is reachable during the rest of startup.
        SAEmailProviderApplication.instance = this;
        super.onCreate();
    }

    static public Context getAppContext() {
        // Returns null until this application's onCreate has run.
        return SAEmailProviderApplication.instance != null ? SAEmailProviderApplication.instance
                .getApplicationContext() : null;
    }
}
