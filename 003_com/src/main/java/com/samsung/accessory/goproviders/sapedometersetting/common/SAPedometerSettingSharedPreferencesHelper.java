/*
 * Keeps a few display and transfer settings in the application's default SharedPreferences behind
 * one lazily created helper. Callers reach it through getSharedHelper(), and every getter and
 * setter goes through getPrefs(). On first use, getPrefs() loads the preferences from the
 * application context, so that context must exist before any read or write.
 */
package com.samsung.accessory.goproviders.sapedometersetting.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;

/**
 * SharedPreferences Helper class
 */
public class SAPedometerSettingSharedPreferencesHelper {

    public static final String AUTO_TRANSFER = "auto_transger";
    public static final String TEXT_COLOUR = "text_colour";
    public static final String SHOW_DATE = "show_date";
    public static final String FIRSTBEAT_ASCR_ACTIVATED = "firstbeat_ascr_activated";

    /**
     *  Shared Helper Class instance.
     */
    private static SAPedometerSettingSharedPreferencesHelper mSharedHelper = null;

    /**
     * SharedPreferences instance for get, put data.
     */
    private SharedPreferences prefs = null;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static SAPedometerSettingSharedPreferencesHelper getSharedHelper() {
        if (mSharedHelper == null) {
            mSharedHelper = new SAPedometerSettingSharedPreferencesHelper();
        }
        return mSharedHelper;
    }
    private SAPedometerSettingSharedPreferencesHelper() {
    }

    /**
     * Returns the default SharedPreferences, loading them on first use.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(SAPedometerSettingPedoaccessroyApplication.getAppContext());
        }
        return prefs;
    }

    /**
     * Returns -1 when nothing is stored, the same value as Period.HOURS_0_.
     */
    public int getAutoPeriod() {
        return getPrefs().getInt(AUTO_TRANSFER, -1);
    }

    /**
     * Reads the stored value first and writes only when it differs, so setting an unchanged value
     * costs no disk write. commit() writes synchronously.
     */
    public void SetAutoPeriod(int hours) {
        if(getAutoPeriod() != hours) {
            getPrefs().edit().putInt(AUTO_TRANSFER, hours).commit();
        }
    }

    public int getTextColour() {
        // Defaults to 1, the value of Text_Colour.White.
        return getPrefs().getInt(TEXT_COLOUR, 1);
    }

    public void SetTextColour(int colour) {
        if(getTextColour() != colour) {
            getPrefs().edit().putInt(TEXT_COLOUR, colour).commit();
        }
    }

    public boolean getShowDate() {
        // An unset preference reads as true, matching Show_Date.CHECK.
        return getPrefs().getBoolean(SHOW_DATE, true);
    }

    public void SetShowDate(boolean on_off) {
        if(getShowDate() != on_off) {
            getPrefs().edit().putBoolean(SHOW_DATE, on_off).commit();
        }
    }

    public boolean getFirstbeatAscrActivated() {
        return getPrefs().getBoolean(FIRSTBEAT_ASCR_ACTIVATED, false);
    }
    /**
     * Unlike the other setters, this one writes every time without comparing against the stored
     * value.
     */
    public void setFirstbeatAscrActivated(boolean activated) {
        getPrefs().edit().putBoolean(FIRSTBEAT_ASCR_ACTIVATED, activated).commit();
    }

}
