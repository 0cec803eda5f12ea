/*
 * Wraps the app's private SharedPreferences file named by KEY_PREFERENCES in static setters and
 * getters, using an application context captured once when the class loads. Int values are written
 * and read as decimal strings, while long and boolean values use typed entries, so a key must be
 * read back through the getter that matches how it was stored. When that context was null at load
 * time, every method does nothing or returns its fallback. initSTTLanguage seeds the language key
 * from the device locale, but only when the key is unset.
 */
package com.samsung.accessory.savmprovider.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.VRProvider4HApplication;

import java.util.Locale;

public class VRSettings {

    private static final String TAG = "VRSettings";

    // share preferences name.
    public static final String KEY_PREFERENCES = "com.samsung.accessory.savmprovider_preferences";

    public static final String KEY_AUTO_TRANSFER = "auto_transfer";

    public static final String KEY_TRANSFER_NOW = "transfer_now";

    public static final String KEY_STORAGE = "storage";

    public static final String KEY_AUTO_TRANSFER_VALUE = "auto_transfer_value";

    public static final String KEY_STT_LANGUAGE = "language";

    public static final String KEY_STT_NETWORK_TYPE = "stt_network_type";

    /**
     * The network-type values are strings, but because setSettings(key, int) stores
     * String.valueOf, the int 2 is stored as "2", which equals STT_NET_TYPE_OFF.
     */
    public static final String STT_NET_TYPE_OFF = "2";

    public static final String STT_NET_TYPE_DATA = "0";

    public static final String STT_NET_TYPE_WIFI = "1";

    public static final String KEY_STT_GROUP = "stt_group";

    // REMOTE_SETTINGS action
    public static final String ACTION_RECEIVER_SETTINGS = "REMOTE_SETTINGS.com.samsung.android.watchvoicenote";

    public static final String KEY_STT_POLICY = "stt_policy";

    public static final String KEY_TEXTFILE_ROOT_PATH = "text_root_path";

    /**
     * getSettings(String) returns 0 for an unset key, so an unset storage key reads as
     * STORAGE_PHONE.
     */
    public static final int STORAGE_PHONE = 0;

    public static final int STORAGE_MEMORYCARD = 1;

    /**
     * Read once during class initialization; if the application context is not yet available then,
     * this stays null for the process and every accessor below does nothing or returns its
     * fallback.
     */
    private static Context mContext = VRProvider4HApplication.getAppContext();

    /**
     * Stores the int as its decimal string, e.g. 5 becomes "5", which is why the int getters parse
     * with Integer.valueOf; commit() writes synchronously and its success result is ignored.
     */
    public static void setSettings(String key, int value) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, String.valueOf(value));
            editor.commit();
        }
    }

    /**
     * Stored as a typed long entry, so it must be read with getLongSettings; reading it through a
     * string-based getter throws ClassCastException in SharedPreferences.
     */
    public static void setSettings(String key, long value) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void setSettings(String key, String text) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, text);
            editor.commit();
        }
    }

    /**
     * Stored as a typed boolean entry, paired with getBooleanSettings.
     */
    public static void setSettings(String key, boolean bool) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, bool);
            editor.commit();
        }
    }

    /**
     * Parses the stored string, and an unset key gives "0" and so 0. A stored string that is not a
     * decimal integer, e.g. "abc", makes Integer.valueOf throw NumberFormatException, and a key
     * stored as long or boolean makes getString throw ClassCastException.
     */
    public static int getSettings(String key) {
        int value = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = Integer.valueOf(pref.getString(key, "0"));
        }
        return value;
    }

    public static boolean getBooleanSettings(String key) {
        boolean value = false;
        if (null != mContext) {

            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = pref.getBoolean(key, false);

        }

        return value;

    }

    /**
     * Returns null both when the key is unset and when the context is missing; initSTTLanguage
     * relies on this null to detect an unset language.
     */
    public static String getStringSettings(String key) {
        String value = null;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = pref.getString(key, null);
        }
        return value;
    }

    /**
     * The default applies only when the context exists; with a null context the result is null,
     * not defaultValue.
     */
    public static String getStringSettings(String key, String defaultValue) {
        String value = null;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = pref.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * Like getSettings(String) but with initvalue as the fallback, e.g. initvalue 3 on an unset
     * key returns 3 without storing it; with a null context it returns 0 rather than initvalue.
     */
    public static int getSettings(String key, int initvalue) {
        int value = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = Integer.valueOf(pref.getString(key, String.valueOf(initvalue)));
        }
        return value;
    }

    /**
     * Reads a typed long entry, so pair it only with setSettings(String, long); with a null
     * context it returns 0.
     */
    public static long getLongSettings(String key, long initvalue) {
        long value = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            value = Long.valueOf(pref.getLong(key, initvalue));
        }
        return value;
    }

    // stt language
    public static void initSTTLanguage() {
        if (null == mContext) {
            return;
        }
        // Acts only when no language is stored yet, so an existing value is left unchanged.
        if (VRSettings.getStringSettings(VRSettings.KEY_STT_LANGUAGE) == null) {
            // Compares Locale.toString() exactly, language plus country, so de_DE matches but
            // de_AT or a bare de falls through to the final branch.
            if (Locale.getDefault().toString().equals("de_DE")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE,
                        mContext.getString(R.string.stt_language_value_deu));
            } else if (Locale.getDefault().toString().equals("en_GB")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_uk));
            } else if (Locale.getDefault().toString().equals("en_US")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_us));
            } else if (Locale.getDefault().toString().equals("es_ES")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE,
                        mContext.getString(R.string.stt_language_value_espa));
            } else if (Locale.getDefault().toString().equals("es_US")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_es));
            } else if (Locale.getDefault().toString().equals("fr_FR")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_fr));
            } else if (Locale.getDefault().toString().equals("it_IT")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_it));
            } else if (Locale.getDefault().toString().equals("ru_RU")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ru));
            } else if (Locale.getDefault().toString().equals("pt_BR")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE,
                        mContext.getString(R.string.stt_language_value_pobr));
            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ch));
            } else if (Locale.getDefault().toString().equals("ja_JP")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_jp));
            } else if (Locale.getDefault().toString().equals("ko_KR")) {
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ko));
            } else {
                // Any locale not listed above gets the same value as en_GB.
                VRSettings.setSettings(VRSettings.KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_uk));
            }
        }
    }

}
