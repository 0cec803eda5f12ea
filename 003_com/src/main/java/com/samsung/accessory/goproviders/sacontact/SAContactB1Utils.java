/*
 * Caches device facts read once: a debug flag, the country code with flags derived from it,
 * whether a logs provider answers to the authority "logs", and the SDK level. It also wraps one
 * private SharedPreferences file. Every public accessor except getSortOrder runs initialize on
 * first use, so the Context passed then supplies the package manager and preferences for the
 * process. getPref and putPref know a fixed set of keys, each mapped to a stored type; unknown
 * keys read as null and are ignored on write.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

import com.samsung.accessory.goproviders.R;

public class SAContactB1Utils {

    public static final String TAG = "Utils";

    /**
     * Not synchronized; whichever caller first finds it false runs initialize with its own
     * Context.
     */
    private static boolean sIsInitialized;

    private static boolean sIsDebug;

    private static boolean sIsSEC;

    private static boolean sIsKor;

    private static boolean sIsChn;

    private static boolean sIsHktw;

    private static int sSDK;

    private static String sCSC;

    /**
     * Keys known to getPref and putPref: the sort order is a String, the two ack timestamps are
     * long, and the rest are int.
     */
    public static final String PREF_SORT_ORDER = "sort_order";

    public static final String PREF_FAV_CNT = "fav_cnt";

    public static final String PREF_CT_CNT = "ct_cnt";

    public static final String PREF_ALL_FAV_CNT = "all_fav_cnt";

    public static final String PREF_ALL_CT_CNT = "all_ct_cnt";

    public static final String PREF_FAV_ACK_TIMESTAMP = "fav_ack_timestamp";

    public static final String PREF_CT_ACK_TIMESTAMP = "ct_ack_timestamp";

    public static final String PREF_FAV_AMOUNT = "fav_ack_cnt";

    public static final String PREF_CT_AMOUNT = "ct_ack_cnt";

    public static final String PREF_NAME = "sacontactprovider";

    private static SharedPreferences sPref;

    private static SharedPreferences.Editor sEditor; 

    public static final int JB43_SDK = 18;

    public static final int SORT_ORDER_PRIMARY = 1;

    public static final int SORT_ORDER_ALTERNATIVE = 2;

    public static final int FAKE_QUERY_CNT = 30;

    private static void initialize(Context context) {
        // Debug check
        final String DEBUG_TAG = "log.tag.SAContactProvider";
        final String DEBUG = SystemProperties.get(DEBUG_TAG);
        // Only the exact value "VERBOSE" turns debug on.
        if ("VERBOSE".equals(DEBUG)) {
            sIsDebug = true;
        }

        // Check KOR/WW
        final String DEFAULT_CSC = "ro.csc.country_code";
        final String CSC = SystemProperties.get(DEFAULT_CSC);
        // This check is case-sensitive while the China and Hong Kong or Taiwan checks ignore case,
        // so "Korea" sets no flag yet is still kept in sCSC.
        if ("KOREA".equals(CSC)) {
            sIsKor = true;
        }

        // Check CHN
        if ("CHINA".equalsIgnoreCase(CSC)) {
            sIsChn = true;
        }
        // The raw value is kept even when empty and is what getCsc returns.
        sCSC = CSC;

        // Check HK/TW
        if ("HONG KONG".equalsIgnoreCase(CSC) || "TAIWAN".equalsIgnoreCase(CSC)) {
            sIsHktw = true;
        }

        // Check SEC/else
        final String AUTHORITY_LOGS = "logs";
        final String PACKAGE = "com.sec.android.provider.logsprovider";
        final String CLASS = "com.sec.android.provider.logsprovider.LogsProvider";
        ComponentName provider = new ComponentName(PACKAGE, CLASS);
        try {
            // If the component is missing, getProviderInfo throws and sIsSEC stays false; it also
            // stays false if the component exists with a different authority.
            if (AUTHORITY_LOGS.equals(context.getPackageManager().getProviderInfo(
                    provider, PackageManager.GET_META_DATA).authority)) {
                sIsSEC = true;
               
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Goes through SecLog, so it prints only when persist.log.seclevel is "1".
            SAContactB1SecLog.e(TAG, "This is not SEC model", e);
        }

        sSDK = Build.VERSION.SDK_INT;

        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is shared by every putPref call, and each accepted write is committed at
        // once.
        sEditor = sPref.edit();

        sIsInitialized = true;
    }

    public static boolean isDebug(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsDebug;
    }

    public static boolean isSEC(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsSEC;
    }

    public static boolean isKOR(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsKor;
    }

    public static boolean isCHN(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsChn;
    }

    public static boolean isHKTW(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsHktw;
    }

    public static int getSDK(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sSDK;
    }

    public static String getCsc(Context context){
        if (!sIsInitialized) {
            initialize(context);
        }

        return sCSC;
    }

    /**
     * Reads a resource boolean and ignores the stored PREF_SORT_ORDER: true gives "sort_key" and
     * false gives "sort_key_alt".
     */
    public static String getSortOrder(Context context) {
        return context.getResources().getBoolean(R.bool.config_default_sort_order_primary)
            ? "sort_key" : "sort_key_alt";
    }

    public static Object getPref(Context context, String key) {
        if (!sIsInitialized)
            initialize(context);

        // Defaults are "sort_key" for the sort order and 0 for counts and timestamps; callers cast
        // the returned Object to the matching wrapper.
        if (PREF_SORT_ORDER.equals(key)) {
            return sPref.getString(key, "sort_key");
        } else if (PREF_FAV_CNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
        } else if (PREF_CT_CNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
            } else if (PREF_ALL_FAV_CNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
                } else if (PREF_ALL_CT_CNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
        } else if (PREF_FAV_ACK_TIMESTAMP.equals(key)) {
            return Long.valueOf(sPref.getLong(key, 0));
        } else if (PREF_CT_ACK_TIMESTAMP.equals(key)) {
            return Long.valueOf(sPref.getLong(key, 0));
        } else  if (PREF_FAV_AMOUNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
        } else  if (PREF_CT_AMOUNT.equals(key)) {
            return Integer.valueOf(sPref.getInt(key, 0));
}

        return null;
    }

    /**
     * data must be the wrapper matching the key; for example, an Integer passed for
     * PREF_FAV_ACK_TIMESTAMP throws ClassCastException, and null for any numeric key throws
     * NullPointerException on unboxing.
     */
    public static void putPref(Context context, String key, Object data) {
        if (!sIsInitialized) {
            initialize(context);
        }

        if (PREF_SORT_ORDER.equals(key)) {
            String cast_data = (String) data;
            sEditor.putString(key, cast_data);
        } else if (PREF_FAV_CNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
        } else if (PREF_CT_CNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
        } else if (PREF_ALL_FAV_CNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
        } else if (PREF_ALL_CT_CNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
        } else if (PREF_FAV_ACK_TIMESTAMP.equals(key)) {
            long cast_data = (Long) data;
            sEditor.putLong(key, cast_data);
        } else if (PREF_CT_ACK_TIMESTAMP.equals(key)) {
            long cast_data = (Long) data;
            sEditor.putLong(key, cast_data);
        } else if (PREF_FAV_AMOUNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
        } else if (PREF_CT_AMOUNT.equals(key)) {
            int cast_data = (Integer) data;
            sEditor.putInt(key, cast_data);
} else {
            // Unknown keys return before commit, so nothing is written.
            return;
        }

        // commit is synchronous, so this call blocks until the value is stored.
        sEditor.commit();
    }
}
