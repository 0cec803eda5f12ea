/*
 * Static wrapper around a single SharedPreferences file named KEY_PREFERENCES, opened with
 * MODE_MULTI_PROCESS, plus the keys and constants the camera settings use. Each setter commits
 * synchronously and logs the commit result. Each getter takes a default for a missing key. When
 * the application context is null, the setters do nothing and the getters return 0, false or null.
 * Ints are stored as strings, so they must be read back with getSettings rather than a plain
 * getInt.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SACameraSettings {
	public static final String KEY_PREFERENCES = "com.samsung.accessory.goproviders_preferences";

	public static final String KEY_CONNECTED_WEARABLE_DEVICE = "conected_wearable_device";

	public static final String KEY_SIGNATURE = "signature";
	public static final String KEY_AUTO_TRANSFER = "sacamera_auto_transfer";
	
	public static final int AUTOTRANSFER_AUTO = 0;
	public static final int AUTOTRANSFER_CHARGING = 1;
	public static final int AUTOTRANSFER_MANUAL = 2;
	
	public static final String KEY_TRANSFER_NOW = "transfer_now";
	
	public static final String KEY_SIGNATURE_SETTING = "signature_setting";
	public static final boolean SIGNATURE_SETTING_ON = true;
	public static final boolean SIGNATURE_SETTING_OFF = false;
	public static final boolean DEFAULT_SIGNATURE_SETTING = SIGNATURE_SETTING_OFF;
	
	private static final String TAG = "SACamera/Settings";
	
	/**
	 * Captured once when the class loads; DEFAULT_SIGNATURE then reads a string resource through
	 * it, so the application context must already exist when this class is first used.
	 */
	private static Context mContext = GoProviderApplication.getAppContext();
	public static final String DEFAULT_SIGNATURE = SACameraSettings.mContext.getString(R.string.signature_default_name);
	
	/**
	 * Stores the int as a decimal string, e.g. AUTOTRANSFER_MANUAL (2) is saved as "2", and
	 * getSettings parses it back.
	 */
	public static void setSettings(String name, int value ) {
		if ( mContext != null ) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = pref.edit();
			e.putString(name, String.valueOf(value));
			Log.d(TAG, "setSettings: " + name + "(" + value + ")=" + e.commit());
		}
	}
	
	public static void setSettings(String name, long value ) {
		if ( mContext != null ) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = pref.edit();
			e.putLong(name, value);
			Log.d(TAG, "setSettings: " + name + "(" + value + ")=" + e.commit());
		}
	}
	
	public static void setSettings(String name, String str ) {
		if ( mContext != null ) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = pref.edit();
			e.putString(name, str);
			Log.d(TAG, "setSettings: " + name + "(" + str + ")=" + e.commit());
		}
	}

	/**
	 * commit blocks until the write finishes and returns whether it succeeded, which is what the
	 * log line prints.
	 */
	public static void setSettings(String name, boolean bool ) {
		if ( mContext != null ) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean(name, bool);
			Log.d(TAG, "setSettings: " + name + "(" + bool + ")=" + e.commit());
		}
	}

	/**
	 * A missing key reads as "0" and returns 0; a stored string that is not a number makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static int getSettings(String name) {
		return (mContext != null) ? Integer.valueOf(mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS).getString(name, "0")) : 0;
	}
	
	public static boolean getBooleanSettings(String name) {
		boolean bool = false;
		if(mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			bool = pref.getBoolean(name, false);				
		}
		return bool;
	}
	
	/**
	 * With a null context this returns false even when initValue is true.
	 */
	public static boolean getBooleanSettings(String name,boolean initValue) {
		boolean returnValue = false;
		if(mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			returnValue = pref.getBoolean(name, initValue);
		}
		return returnValue;
	}
	
	public static String getStringSettings(String name) {
		String returnValue = null;
		if(mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			returnValue = pref.getString(name, null);				
		}
		return returnValue;
	}
	
	/**
	 * With a null context this returns null, not initValue.
	 */
	public static String getStringSettings(String name,String initValue) {
		String returnValue = null;
		if(mContext != null) {
			SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
			returnValue = pref.getString(name, initValue);				
		}
		return returnValue;
	}
	
	/**
	 * A missing key returns initValue via its string form, e.g. 1 becomes "1" and then 1 again; a
	 * null context returns 0 instead.
	 */
	public static int getSettings(String name, int initvalue ) {
		return (mContext != null) ? Integer.valueOf(mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS).getString(name, String.valueOf(initvalue))) : 0;
	}
	
	/**
	 * Long.valueOf only boxes the stored long before it is unboxed again; a null context returns
	 * 0, not initValue.
	 */
	public static long getLongSettings(String name, long initvalue) {
		return (mContext != null) ? Long.valueOf(mContext.getSharedPreferences(KEY_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getLong(name, initvalue)) : 0;
	}
}
