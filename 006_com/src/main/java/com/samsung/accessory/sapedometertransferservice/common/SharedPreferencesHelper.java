/*
 * Stores three user settings (auto-transfer period, text colour and the show-date flag) in the
 * app's default SharedPreferences, reached through one lazily created shared instance. Callers get
 * that instance from getSharedHelper. Each getter reads with a fixed default, and each setter
 * writes only when the new value differs, committing synchronously.
 */
package com.samsung.accessory.sapedometertransferservice.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;

public class SharedPreferencesHelper {

	private SharedPreferences prefs;
	
	private static SharedPreferencesHelper mSharedHelper;

	public static final String AUTO_TRANSFER = "auto_transger";
	public static final String TEXT_COLOUR = "text_colour";
	public static final String SHOW_DATE = "show_date";
	

	private SharedPreferencesHelper() {

	}

	/**
	 * The preferences are loaded once, using the application context, so that context must exist
	 * before any getter or setter runs.
	 */
	public SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(PedoaccessroyApplication.getAppContext());
		}
		return prefs;
	}

	public static SharedPreferencesHelper getSharedHelper() {
		if (mSharedHelper == null) {
			mSharedHelper = new SharedPreferencesHelper();
		}
		return mSharedHelper;
	}

	public int getAutoPeriod() {
		// Returns -1 when nothing is stored, the same value as TypeConstants.Period.HOURS_0_.
		return getPrefs().getInt(AUTO_TRANSFER, -1);
	}

	public void SetAutoPeriod(int value) {
		// Compares against the stored value or its default. Setting the default when nothing is
		// stored therefore writes nothing, and commit() blocks until the write is done.
		if (getAutoPeriod() != value) {
			getPrefs().edit().putInt(AUTO_TRANSFER, value).commit();
		}
	}
	
	public int getTextColour() {
		// Defaults to 1, which is TypeConstants.Text_Colour.White.
		return getPrefs().getInt(TEXT_COLOUR, 1);
	}

	public void SetTextColour(int value) {
		if (getTextColour() != value) {
			getPrefs().edit().putInt(TEXT_COLOUR, value).commit();
		}
	}
	
	public boolean getShowDate() {
		return getPrefs().getBoolean(SHOW_DATE, true);
	}

	public void SetShowDate(boolean value) {
		if (getShowDate() != value) {
			getPrefs().edit().putBoolean(SHOW_DATE, value).commit();
		}
	}
	

}
