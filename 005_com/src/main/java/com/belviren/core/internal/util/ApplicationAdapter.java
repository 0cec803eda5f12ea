/*
 * A lazily created, synchronized singleton that keeps the application-level context of whatever
 * context init is given.
 */
package com.belviren.core.internal.util;

import android.content.Context;

/**
 * Holds the application context for the voice core. The client calls init once with its
 * application; core classes read it through getApplicationContext.
 */
public class ApplicationAdapter {
    private static ApplicationAdapter instance;

    private Context applicationContext;

    private ApplicationAdapter() {
    }

    public static synchronized ApplicationAdapter getInstance() {
        if (instance == null) {
            instance = new ApplicationAdapter();
        }
        return instance;
    }

    public static synchronized void destroy() {
        // The next getInstance builds a fresh instance whose context stays null until init runs
        // again.
        instance = null;
    }

    public void init(Context context) {
        // Storing the application context rather than the given one avoids holding on to an
        // activity. Before init, this field is null.
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
