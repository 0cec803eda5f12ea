/*
 * Static getters and setters over the default shared preferences of the context that
 * ApplicationAdapter holds, plus a few named keys and the locale helpers. Every call looks the
 * preferences up again, so ApplicationAdapter.init must have run first, or the lookup gets a null
 * context. Writes go through apply, which updates the in-memory values at once and saves them to
 * disk in the background.
 */
package com.belviren.core.internal.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belviren.core.internal.util.ApplicationAdapter;

/**
 * The voice core's settings store: the application's default shared preferences (the context of
 * ApplicationAdapter).
 */
public final class Settings {

    private Settings() {
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationAdapter.getInstance().getApplicationContext());
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        return preferences().getBoolean(name, defaultValue);
    }

    public static void setBoolean(String name, boolean value) {
        preferences().edit().putBoolean(name, value).apply();
    }

    public static void setInt(String name, int value) {
        preferences().edit().putInt(name, value).apply();
    }

    public static void setLong(String name, long value) {
        preferences().edit().putLong(name, value).apply();
    }

    public static void setFloat(String name, float value) {
        preferences().edit().putFloat(name, value).apply();
    }

    public static void setString(String name, String value) {
        preferences().edit().putString(name, value).apply();
    }

    /**
     * Stores the user's answer to the terms of service under "tos_accepted".
     */
    public static void setTOSAccepted(boolean accepted) {
        setBoolean("tos_accepted", accepted);
    }

    public static String getString(String name, String defaultValue) {
        return preferences().getString(name, defaultValue);
    }

    /** The core's language (as "language" holds it, e.g. "en-US") as a locale. */
    public static java.util.Locale getCurrentLocale() {
        String language = getString("language", null);
        // A missing key gives the device default. A stored tag such as "en-US" gives language en
        // and region US.
        return language == null ? java.util.Locale.getDefault() : java.util.Locale.forLanguageTag(language);
    }

    /** Makes the context's resources speak the given language. */
    public static void setLanguageApplication(String language, android.content.Context context) {
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        // Changes the configuration that the context's resources return and pushes it back with
        // the current display metrics, so later resource lookups through that context use the new
        // language.
        configuration.setLocale(java.util.Locale.forLanguageTag(language));
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Whether the user lets the voice core use the location ("location_enabled"). */
    public static boolean isLocationEnabled() {
        // Off until the user turns it on.
        return getBoolean("location_enabled", false);
    }
}
