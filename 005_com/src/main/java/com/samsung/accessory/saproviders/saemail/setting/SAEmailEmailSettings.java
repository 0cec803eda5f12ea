package com.samsung.accessory.saproviders.saemail.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.SAEmailProviderApplication;

/**
 * Stores key-value pairs of data in a shared preferences file on disk and
 * returns them on request.
 */
public class SAEmailEmailSettings {
    private static final String TAG = "SAEmailEmailSettings";

    /**
     * Key of the boolean setting for automatic transfer.
     */
    public static final String KEY_AUTO_TRANSFER = "auto_transfer";
    /**
     * Key of the boolean setting for immediate transfer.
     */
    public static final String KEY_TRANSFER_NOW = "transfer_now";


    /**
     * Every method uses this one preferences file in multi-process mode. With no application
     * context, setters do nothing and getters return 0, false or null.
     */
    public static final String KEY_PREFERENCES = "com.samsung.accessory.sacameratransferservice_preferences";


    /**
     * Read once when the class loads. If the application context is null then, it stays null for
     * the life of the process.
     */
    private static Context mContext = SAEmailProviderApplication.getAppContext();

    /**
     * Save integer data by key. If key exists, its old value will be replaced
     * by the new one.
     * 
     * @param key
     *            The key of data to set
     * @param value
     *            To set the value of the key
     * 
     */
    public static void setSettings(String key, int value) {
        // Ints are stored as decimal strings, e.g. 5 becomes "5", not through putInt. The int
        // getters parse them back with Integer.valueOf.
        if (mContext != null) {

            //set preferences as a shared
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, String.valueOf(value));

            // commit writes synchronously. Its result is only logged, never returned.
            Log.d(TAG, "setSettings: " + key + "(" + value + ")=" + editor.commit());
        }
    }

    /**
     * Save long data by key. If key exists, its old value will be replaced
     * by the new one.
     * 
     * @param key
     *            The key of data to set
     * @param value
     *            To set the value of the key
     * 
     */
    public static void setSettings(String key, long value) {
        if (mContext != null) {

            //set preferences as a shared
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            // Longs use putLong, unlike ints. Read them only with getLongSettings, because
            // getString on a long-typed key throws ClassCastException.
            editor.putLong(key, value);

            Log.d(TAG, "setSettings: " + key + "(" + value + ")=" + editor.commit());
        }
    }


    /**
     * Save String data by key. If key exists, its old value will be replaced
     * by the new one.
     * 
     * @param key
     *            The key of data to set
     * @param text
     *            To set the value of the key
     * 
     */
    public static void setSettings(String key, String text) {
        if (mContext != null) {

            //set preferences as a shared
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, text);

            Log.d(TAG, "setSettings: " + key + "(" + text + ")=" + editor.commit());
        }
    }

    /**
     * Save boolean data by key. If key exists, its old value will be replaced
     * by the new one.
     * 
     * @param key
     *            The key of data to set
     * @param bool
     *            To set the boolean value of the key
     * 
     */
    public static void setSettings(String key, boolean bool) {
        if (mContext != null) {

            //set preferences as a shared
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, bool);

            Log.d(TAG, "setSettings: " + key + "(" + bool + ")=" + editor.commit());
        }
    }

    /**
     * Returns integer value with the key. If key doesn't exists, returns 0.
     * 
     * @param key
     *            The key of the stored integer data
     * 
     * @return integer value stored by key.
     * @return 0 if all is invalid
     */
    public static int getSettings(String key) {
        if (mContext == null) {
            return 0;
        }

        //get shared preferences value
        SharedPreferences pref = mContext.getSharedPreferences(
                KEY_PREFERENCES,
                Context.MODE_MULTI_PROCESS);
        // A missing key reads as "0" and gives 0. A stored non-numeric string throws
        // NumberFormatException.
        return Integer.valueOf(pref.getString(key, "0"));
    }
    /**
     * Returns boolean value with the key. If key doesn't exist, returns false.
     * 
     * @param key
     *            The key of the stored boolean data
     * 
     * @return A boolean value stored by key.
     * @return false if all is invalid
     */
    public static boolean getBooleanSettings(String key) {
        boolean Result = false;
        if (mContext != null) {
            //get shared preferences value
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            Result = Boolean.valueOf(pref.getBoolean(key, false));
        }
        return Result;
    }

    /**
     * Returns String value with the key. If key doesn't exists, returns null.
     * 
     * @param key
     *            The key of the stored String data
     * 
     * @return String value stored by key.
     * @return null if all is invalid
     */
    public static String getStringSettings(String key) {
        String Result = null;
        if (mContext != null) {
            //set preferences as a shared
            SharedPreferences pref = mContext.getSharedPreferences(
                    KEY_PREFERENCES,
                    Context.MODE_MULTI_PROCESS);
            Result = pref.getString(key, null);
        }
        return Result;
    }

    /**
     * Returns String value with the key. If key doesn't exists, returns
     * defaultValue.
     * 
     * @param key
     *            The key of the stored String data
     * 
     * @return String value stored by key.
     * @return null if there is no context
     */
    public static String getStringSettings(String key, String defaultValue) {
        // Returns null, not defaultValue, when there is no context.
        if (mContext == null) {
            return null;
        }

        //set preferences as a shared
        SharedPreferences pref = mContext.getSharedPreferences(
                KEY_PREFERENCES,
                Context.MODE_MULTI_PROCESS);
        return pref.getString(key, defaultValue);
    }

    /**
     * Returns integer value with the key. If key doesn't exists, return
     * initvalue.
     * 
     * @param key
     *            The key of data to set
     * @param initvalue
     *            return value when can't get value by
     * 
     * @return integer value stored by key.
     * @return 0 if there is no context
     */
    public static int getSettings(String key, int initvalue) {
        if (mContext == null) {
            return 0;
        }

        //get shared preferences value
        SharedPreferences pref = mContext.getSharedPreferences(
                KEY_PREFERENCES,
                Context.MODE_MULTI_PROCESS);
        // The stored string is parsed twice, once for this log and once for the return.
        Log.d(TAG, "getSettings value = " + Integer.valueOf(pref.getString(key, String.valueOf(initvalue))));
        return Integer.valueOf(pref.getString(key, String.valueOf(initvalue)));
    }

    /**
     * Returns long value with the key. If key doesn't exists, return
     * initvalue.
     * 
     * @param key
     *            The key of data to set
     * @param initvalue
     *            return value when can't get value by
     * 
     * @return long value stored by key.
     * @return 0 if there is no context
     */
    public static long getLongSettings(String key, long initvalue) {
        if (mContext == null) {
            return 0;
        }

        //get shared preferences value
        SharedPreferences pref = mContext.getSharedPreferences(
                KEY_PREFERENCES,
                Context.MODE_MULTI_PROCESS);
        // getLong throws ClassCastException if the key was written by the int or String setter.
        return Long.valueOf(pref.getLong(key, initvalue));
    }

}
