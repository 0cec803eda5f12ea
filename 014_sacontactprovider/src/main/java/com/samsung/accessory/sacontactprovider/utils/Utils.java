/*
 * Caches device facts read from system properties, the package manager and the SDK level, and
 * wraps one private SharedPreferences file for the sort-order, count, acknowledged-timestamp and
 * amount keys. Every accessor except getSortOrder runs initialize on first use with the given
 * Context, so the first caller's Context supplies both the package lookup and the preferences.
 * getPref and putPref accept only the listed PREF_ keys, and each key is tied to one stored type.
 */
package com.samsung.accessory.sacontactprovider.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

import com.samsung.accessory.safavsprovider.R;

public class Utils {

    public static final String TAG = "Utils";
    private static boolean sIsDebug = false;
    private static boolean sIsSEC = false;
    private static boolean sIsKor = false;
    private static boolean sIsChn = false;
    /**
     * Holds the raw country-code property once initialize has run, and an empty string before
     * that.
     */
    private static String sCSC = "";
    private static boolean sIsHktw = false;
    private static int sSDK = 0;
    private static boolean sIsInitialized = false;

    public static final String PREF_NAME = "sacontactprovider";
    public static final String PREF_SORT_ORDER = "sort_order";
    public static final String PREF_FAV_CNT = "fav_cnt";
    public static final String PREF_CT_CNT = "ct_cnt";
    public static final String PREF_ALL_FAV_CNT = "all_fav_cnt";
    public static final String PREF_ALL_CT_CNT = "all_ct_cnt";
    public static final String PREF_FAV_ACK_TIMESTAMP = "fav_ack_timestamp";
    public static final String PREF_CT_ACK_TIMESTAMP = "ct_ack_timestamp";
    public static final String PREF_FAV_AMOUNT = "fav_ack_cnt";
    public static final String PREF_CT_AMOUNT = "ct_ack_cnt";
    /**
     * Set in initialize. putPref reuses this one Editor and commits after each write.
     */
    private static SharedPreferences sPref;
    private static SharedPreferences.Editor sEditor;

    public final static int JB43_SDK = 18;
    public static final int FAKE_QUERY_CNT = 30;

    public static final int SORT_ORDER_PRIMARY = 1;
    public static final int SORT_ORDER_ALTERNATIVE = 2;

    private static void initialize(Context ctx) {
        final String debug = SystemProperties.get("log.tag.SAContactProvider");
        if ("VERBOSE".equals(debug)) sIsDebug= true;
        final String csc = SystemProperties.get("ro.csc.country_code");
        // The Korea check is case-sensitive, while the China, Hong Kong and Taiwan checks ignore
        // case.
        if ("KOREA".equals(csc)) sIsKor = true;
        if ("CHINA".equalsIgnoreCase(csc)) sIsChn = true;
        sCSC = csc;
        if ("HONG KONG".equalsIgnoreCase(csc) || ("TAIWAN".equalsIgnoreCase(csc)))
            sIsHktw = true;

        ComponentName componentName = new ComponentName(
                "com.sec.android.provider.logsprovider",
                "com.sec.android.provider.logsprovider.LogsProvider");
        // sIsSEC becomes true only when that provider component exists and its authority is
        // exactly "logs". A missing package is logged through SecLog and leaves the flag false.
        try {
            if ("logs"
                    .equals(ctx.getPackageManager().getProviderInfo(
                            componentName, PackageManager.GET_META_DATA).authority)) {
                sIsSEC = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SecLog.e(TAG, "This is not SEC model", e);
        }
        sSDK = Build.VERSION.SDK_INT;

        sPref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sEditor = sPref.edit();
        // Set last, so a call before this point still sees false and runs initialize again.
        sIsInitialized = true;
    }

    public static boolean isDebug(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sIsDebug;
    }
    public static boolean isSEC(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sIsSEC;
    }
    public static boolean isKOR(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sIsKor;
    }
    public static boolean isCHN(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sIsChn;
    }
    public static boolean isHKTW(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sIsHktw;
    }
    public static int getSDK(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sSDK;
    }
    public static String getCsc(Context ctx) {
        if (!sIsInitialized) initialize(ctx);
        return sCSC;
    }

    public static String getSortOrder(Context ctx) {
        // Reads only the resource flag, never the stored sort_order preference: true gives
        // "sort_key" and false gives "sort_key_alt".
        return (ctx.getResources().getBoolean(R.bool.config_default_sort_order_primary)) ? "sort_key" : "sort_key_alt";
    }

    public static Object getPref(Context ctx, String key) {
        if (!sIsInitialized) initialize(ctx);
        // Each key returns its own boxed type with a zero default, so callers must cast. For
        // example, PREF_FAV_CNT yields an Integer and PREF_CT_ACK_TIMESTAMP a Long. Unknown keys
        // return null.
        if (PREF_SORT_ORDER.equals(key)) return sPref.getString(key, "sort_key");
        else if (PREF_FAV_CNT.equals(key)) return sPref.getInt(key, 0);
        else if (PREF_CT_CNT.equals(key)) return sPref.getInt(key, 0);
        else if (PREF_ALL_FAV_CNT.equals(key)) return sPref.getInt(key, 0);
        else if (PREF_ALL_CT_CNT.equals(key)) return sPref.getInt(key, 0);
        else if (PREF_FAV_ACK_TIMESTAMP.equals(key)) return sPref.getLong(key, 0);
        else if (PREF_CT_ACK_TIMESTAMP.equals(key)) return sPref.getLong(key, 0);
        else if (PREF_FAV_AMOUNT.equals(key)) return sPref.getInt(key, 0);
        else if (PREF_CT_AMOUNT.equals(key)) return sPref.getInt(key, 0);
        return null;
    }

    public static void putPref(Context ctx, String key, Object data) {
        if (!sIsInitialized) initialize(ctx);
        // data must match the key's type; a timestamp key needs a Long, so passing an Integer
        // throws ClassCastException. Unknown keys return without committing anything.
        if (PREF_SORT_ORDER.equals(key)) sEditor.putString(key, (String)data);
        else if (PREF_FAV_CNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else if (PREF_CT_CNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else if (PREF_ALL_FAV_CNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else if (PREF_ALL_CT_CNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else if (PREF_FAV_ACK_TIMESTAMP.equals(key)) sEditor.putLong(key, (Long)data);
        else if (PREF_CT_ACK_TIMESTAMP.equals(key)) sEditor.putLong(key, (Long)data);
        else if (PREF_FAV_AMOUNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else if (PREF_CT_AMOUNT.equals(key)) sEditor.putInt(key, (Integer)data);
        else return;

        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        sEditor.commit();
    }
}
