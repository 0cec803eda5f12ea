/*
 * Reads and writes voice recorder preferences in one private SharedPreferences file, through the
 * application context captured once when the class loads. Each setter opens the file, writes one
 * key and commits; each getter reads one key with a fallback. Int settings are stored as strings
 * and parsed back on read, while long and boolean settings keep their native types, so a key must
 * be read with the getter that matches the setter that wrote it. initSTTLanguage seeds the
 * speech-to-text language from the device locale the first time, and afterwards only logs which
 * stored value is present.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

import java.util.Locale;

public class SAVoiceRecorderSettings {
    private static final String TAG =
            SAVoiceRecorderSettings.class.getSimpleName();

    public static final String ACTION_RECEIVER_SETTINGS = "REMOTE_SETTINGS.com.samsung.android.watchvoicenote";

    public static final int STORAGE_PHONE = 0;
    public static final int STORAGE_MEMORYCARD = 1;

    /**
     * Name of the single preferences file that every accessor in this class opens.
     */
    public static final String KEY_PREFERENCES = "com.samsung.accessory.goproviders_preferences";
    public static final String KEY_STORAGE = "voicerecorder_storage";
    public static final String KEY_AUTO_TRANSFER = "voicerecorder_auto_transfer";
    public static final String KEY_TRANSFER_NOW = "voicerecorder_transfer_now";
    public static final String KEY_TEXTFILE_ROOT_PATH = "voicerecorder_text_root_path";
    public static final String KEY_STT_LANGUAGE = "voicerecorder_language";
    public static final String KEY_STT_NETWORK_TYPE = "voicerecorder_stt_network_type";
    public static final String KEY_STT_POLICY = "voicerecorder_stt_policy";
    public static final String KEY_AUTO_TRANSFER_VALUE = "voicerecorder_auto_transfer_value";
    public static final String KEY_STT_GROUP = "voicerecorder_stt_group";

    // STT Network type.
    public static final String STT_NET_TYPE_DATA = "0";
    /**
     * These values are strings rather than ints, so they go through the String accessors; read
     * with getSettings they would be parsed as 0, 1 and 2.
     */
    public static final String STT_NET_TYPE_WIFI = "1";
    public static final String STT_NET_TYPE_OFF = "2";

    /**
     * Assigned only here, at class initialization; if the application has no context at that
     * moment it stays null, and every accessor below then writes nothing and returns 0, false or
     * null.
     */
    private static Context mContext = GoProviderApplication.getAppContext();

    /**
     * Stores the int as its decimal string, for example 1 becomes "1", so that getSettings can
     * parse it back; a later putLong or putBoolean under the same key replaces it with another
     * type.
     */
    public static void setSettings(String key, int value) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, String.valueOf(value));
            // commit writes to storage before returning and reports success as a boolean, which is
            // ignored here.
            edit.commit();
        }
    }

    /**
     * Stores a native long, so the key must be read with getLongSettings; getSettings calls
     * getString on the key and would get a ClassCastException.
     */
    public static void setSettings(String key, long value) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    public static void setSettings(String key, String str) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, str);
            edit.commit();
        }
    }

    public static void setSettings(String key, boolean value) {
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    /**
     * Parses the stored string as an int, with "0" as the fallback for an absent key. A
     * non-numeric string makes Integer.valueOf throw NumberFormatException, and a key holding a
     * non-string type makes getString throw ClassCastException.
     */
    public static int getSettings(String key) {
        int ret = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            String value = pref.getString(key, "0");
            ret = Integer.valueOf(value);
        }

        return ret;
    }

    /**
     * Returns the stored boolean, or false when the key is absent or there is no context; the
     * fallback is false for every key, KEY_STT_POLICY included.
     */
    public static boolean getBooleanSettings(String key) {
        boolean ret = false;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);

            // KEY_STT_POLICY defaults to false
            if (KEY_STT_POLICY.equals(key)) {
                ret = false;
            }

            ret = Boolean.valueOf(pref.getBoolean(key, ret));
        }

        return ret;
    }

    /**
     * Returns null both for an absent key and when there is no context, and initSTTLanguage relies
     * on that null to detect that no language is stored yet.
     */
    public static String getStringSettings(String key) {
        String ret = null;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            ret = pref.getString(key, null);
        }

        return ret;
    }

    /**
     * initValue applies only to an absent key; with no context the result is null rather than
     * initValue.
     */
    public static String getStringSettings(String key, String initValue) {
        String ret = null;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            ret = pref.getString(key, initValue);
        }

        return ret;
    }

    /**
     * initValue is passed as a string fallback and then parsed, so an absent key with initValue 5
     * reads "5" and returns 5; with no context it returns 0, not initValue.
     */
    public static int getSettings(String key, int initValue) {
        int ret = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            String value = pref.getString(key, String.valueOf(initValue));
            ret = Integer.valueOf(value);
        }

        return ret;
    }

    /**
     * Reads a native long, so the key must have been written by setSettings(String, long); with no
     * context it returns 0 rather than initValue.
     */
    public static long getLongSettings(String key, long initValue) {
        long ret = 0;
        if (null != mContext) {
            SharedPreferences pref = mContext.getSharedPreferences(KEY_PREFERENCES,
                        Context.MODE_PRIVATE);
            ret = Long.valueOf(pref.getLong(key, initValue));
        }

        return ret;
    }

    /**
     * Writes KEY_STT_LANGUAGE only when nothing is stored yet, so a language already stored is
     * never replaced, even after the device locale changes.
     */
    public static void initSTTLanguage() {
        if (null == mContext) {
            return;
        }
        String sttLanguage = getStringSettings(KEY_STT_LANGUAGE);
        if (sttLanguage == null) {
            // Compares Locale.toString() exactly, meaning language, underscore and country, so a
            // locale such as de_AT or a bare en matches no branch and takes the final fallback.
            if (Locale.getDefault().toString().equals("de_DE")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_deu));
                Log.d(TAG, "set sttLanguage : 1");
            } else if (Locale.getDefault().toString().equals("en_GB")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_uk));
                Log.d(TAG, "set sttLanguage : 2");
            } else if (Locale.getDefault().toString().equals("en_US")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_us));
                Log.d(TAG, "set sttLanguage : 3");
            } else if (Locale.getDefault().toString().equals("es_ES")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_espa));
                Log.d(TAG, "set sttLanguage : 4");
            } else if (Locale.getDefault().toString().equals("es_US")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_es));
                Log.d(TAG, "set sttLanguage : 5");
            } else if (Locale.getDefault().toString().equals("fr_FR")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_fr));
                Log.d(TAG, "set sttLanguage : 6");
            } else if (Locale.getDefault().toString().equals("it_IT")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_it));
                Log.d(TAG, "set sttLanguage : 7");
            } else if (Locale.getDefault().toString().equals("ru_RU")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ru));
                Log.d(TAG, "set sttLanguage : 8");
            } else if (Locale.getDefault().toString().equals("pt_BR")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_pobr));
                Log.d(TAG, "set sttLanguage : 9");
            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ch));
                Log.d(TAG, "set sttLanguage : 10");
            } else if (Locale.getDefault().toString().equals("ja_JP")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_jp));
                Log.d(TAG, "set sttLanguage : 11");
            } else if (Locale.getDefault().toString().equals("ko_KR")) {
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_ko));
                Log.d(TAG, "set sttLanguage : 12");
            } else {
                // Any unlisted locale gets the same resource value as en_GB.
                SAVoiceRecorderSettings.setSettings(KEY_STT_LANGUAGE, mContext.getString(R.string.stt_language_value_uk));
                Log.d(TAG, "set sttLanguage : 0");
            }
        } else {
            // A stored value is left untouched; this chain only logs which known code it matches,
            // and logs 0 for any other string.
            if ("deu-DEU".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 1");
            } else if ("eng-GBR".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 2");
            } else if ("eng-USA".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 3");
            } else if ("spa-ESP".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 4");
            } else if ("spa-XLA".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 5");
            } else if ("fra-FRA".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 6");
            } else if ("ita-ITA".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 7");
            } else if ("rus-RUS".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 8");
            } else if ("por-BRA".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 9");
            } else if ("cmn-CHN".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 10");
            } else if ("jpn-JPN".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 11");
            } else if ("kor-KOR".equals(sttLanguage)) {
                Log.d(TAG, "get sttLanguage : 12");
            } else {
                Log.d(TAG, "get sttLanguage : 0");
            }
        }
    }

}
