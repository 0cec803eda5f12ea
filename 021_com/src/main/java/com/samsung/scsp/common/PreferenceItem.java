/*
 * Reads and writes one key of its Preferences file, picking the typed getter by the default and
 * the putter by the value. Each call fetches the file anew from Preferences.
 */
package com.samsung.scsp.common;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * One value of a Preferences file with its default (a Long or a String, as its default is);
 * accept stores a value, remove drops it so get gives the default again.
 */
public class PreferenceItem<T> implements Consumer<T> {
    private final Preferences preferences;
    private final String key;
    private final T defaultValue;

    public PreferenceItem(Preferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        SharedPreferences sp = preferences.getSharedPreferences();
        // A default that is neither Long nor String fails the String cast below with
        // ClassCastException.
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        }
        return (T) sp.getString(key, (String) defaultValue);
    }

    @Override
    public void accept(T value) {
        SharedPreferences.Editor editor = preferences.getSharedPreferences().edit();
        // A null value takes the String branch, and putString with null acts as remove.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply changes memory at once and writes to disk in the background, so get sees the value
        // right away.
        editor.apply();
    }

    public void remove() {
        preferences.getSharedPreferences().edit().remove(key).apply();
    }
}
