/*
 * Static helpers that read and write one named SharedPreferences file, opened with
 * MODE_MULTI_PROCESS so values written by another process are reloaded. Int settings are saved as
 * decimal strings, the same form a ListPreference stores, so getSettings can parse values written
 * by either path. Long and boolean settings use their native types. Each setter commits
 * synchronously and logs the result. Each getter returns a fixed fallback when no context is
 * available.
 */
package com.samsung.accessory.sacameratransferservice.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.accessory.sacameratransferservice.WCProviderApplication;

public class WCSettings {
    private static final String TAG = "SACameraTransferService/WCSettings";

    public static final String KEY_PREFERENCES = "com.samsung.accessory.sacameratransferservice_preferences";
    public static final String KEY_AUTO_TRANSFER = "auto_transfer";
    public static final String KEY_TRANSFER_NOW = "transfer_now";

    /**
     * Captured once, when the class is initialized. If the application context is still null at
     * that moment, it stays null here, so every setter does nothing and every getter returns its
     * fallback.
     */
    private static Context mContext = WCProviderApplication.getAppContext();

    /**
     * Writes 2 as "2", matching what the auto-transfer ListPreference stores, so getSettings can
     * read both.
     */
    public static void setSettings(String key, int setvalue) {
        if (mContext == null)
            return;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, String.valueOf(setvalue));
        // commit() writes to disk before returning; its true or false result is logged along with
        // the key and value.
        Log.d(TAG, "setSettings: "+key + "("+setvalue+")="+edit.commit());
     
    }

    public static void setSettings(String key, long setvalue) {
        if (mContext == null)
            return;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, setvalue);
        Log.d(TAG, "setSettings: "+key + "("+setvalue+")="+edit.commit());
    }

    public static void setSettings(String key, String setvalue) {
        if (mContext == null)
            return;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, setvalue);
        Log.d(TAG, "setSettings: "+key + "("+setvalue+")="+edit.commit());
    }

    public static void setSettings(String key, boolean setvalue) {
        if (mContext == null)
            return;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, setvalue);
        Log.d(TAG, "setSettings: "+key + "("+setvalue+")="+edit.commit());
    }


    /**
     * A missing key yields "0", which parses to 0. A non-numeric string throws
     * NumberFormatException. A key stored as long or boolean makes getString throw
     * ClassCastException.
     */
    public static int getSettings(String key) {
        if (mContext == null)
            return 0;

        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return Integer.valueOf(pref.getString(key, "0"));
    }
    public static boolean getBooleanSettings(String key) {
        if (mContext == null)
            return false;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return Boolean.valueOf(pref.getBoolean(key, false));
    }
    public static String getStringSettings(String key) {
        if (mContext == null)
            return null;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS); 
        return pref.getString(key,null);
    }
    /**
     * When there is no context this returns null, not defData.
     */
    public static String getStringSettings(String key, String defData) {
        if (mContext == null)
            return null;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS); 
        return pref.getString(key, defData);
    }

    /**
     * When there is no context this returns 0, not initvalue. Otherwise a missing key with
     * initvalue 1 reads as "1" and parses to 1. The string is parsed twice, once for the log line.
     */
    public static int getSettings(String key, int initvalue) {
        if (mContext == null)
            return 0;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        Log.d(TAG, "getSettings value = "+ Integer.valueOf(pref.getString(key, String.valueOf(initvalue))) );
        return Integer.valueOf(pref.getString(key, String.valueOf(initvalue) ));
    }

    /**
     * Returns 0 when there is no context; otherwise it returns the stored long, or initvalue if
     * the key is absent.
     */
    public static long getLongSettings(String key,long initvalue) {
        
        if (mContext == null)
            return 0l;
        
        SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return pref.getLong(key, initvalue);
    }
}
