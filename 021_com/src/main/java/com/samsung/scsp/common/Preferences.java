/*
 * Every call asks ContextFactory for the context, so it works before Scsp.setUp through the
 * application fallback.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named shared-preferences file of the application; its items are PreferenceItems.
 */
public class Preferences {
    private final String name;

    public Preferences(String name) {
        this.name = name;
    }

    SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file to this application.
        return ContextFactory.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every key of the file, not only those with PreferenceItems.
        getSharedPreferences().edit().clear().apply();
    }
}
