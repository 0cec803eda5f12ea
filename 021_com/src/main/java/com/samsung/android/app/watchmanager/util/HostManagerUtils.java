/*
 * Static helpers for a watch-manager host app: values kept in private SharedPreferences, a version
 * number kept in the system setting "UHMVersion", device checks read from Build and system
 * properties, Bluetooth name lookup, time formatting and asset copying. checkUpdateApplication
 * compares the installed versionCode with the stored setting without writing, while
 * updateApplicationVersion makes the same comparison and then stores the newer code, so afterwards
 * both report false until the package version rises again. isTablet and isV2Model fill the shared
 * static cache fields on first use.
 */
package com.samsung.android.app.watchmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HostManagerUtils {
    private static final String TAG            = HostManagerUtils.class.getSimpleName();
    /**
     * Evaluated once when the class loads, so isEngBuild logs the build type at that moment; the
     * value then gates the debug-only logs in the preference getters.
     */
    public static final boolean DEBUG          = isEngBuild();
    /**
     * Lazy caches for isV2Model and isTablet; while null or empty each call reads the system
     * property again, and once set the stored text is reused, so assigning these public fields
     * changes what those methods report.
     */
    public static       String  mProductName   = null;
    public static       String  mDeviceType    = null;

    /**
     * Like DEBUG but evaluated on every call, and returns false when isEngBuild raises
     * NoSuchMethodError.
     */
    public static final boolean DEBUGGABLE() {
        boolean result = false;
        try {
            result = isEngBuild();
        } catch (NoSuchMethodError ex) {
            Log.v(TAG, ex.toString());
        }
        return result;
    }

    /**
     * Update preference that has boolean data.
     */
    public static void updatePreferenceBoolean(Context context, String key, boolean value) {
        Log.d(TAG, "updatePreference:key=" + key + " value=" + value);
        SharedPreferences preference = context.getSharedPreferences(
                "hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * get data from preference with boolean.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        boolean value = false;
        if (context != null) {
            Boolean valueDefault = Boolean.valueOf(false);
            SharedPreferences pref = context.getSharedPreferences(
                    "hm_shared_preference", Context.MODE_PRIVATE);
            value = pref.getBoolean(key, valueDefault);
            if (DEBUG) {
                Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + value);
            }
        }
        return value;
    }

    /**
     * Update preference that has int data.
     */
    public static void updatePreferenceInt(Context context, String key, int value) {
        Log.d(TAG, "updatePreference:key=" + key + " value=" + value);
        SharedPreferences preference = context.getSharedPreferences(
                "hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * get data from preference with int.
     */
    public static int getPreferenceInt(Context context, String key) {
        int value = -1;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "hm_shared_preference", Context.MODE_PRIVATE);

            value = pref.getInt(key, -1);
            if (DEBUG) {
                Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + value);
            }
        }
        return value;
    }

    /**
     * get the version of host manager from settings.
     * @param context The context.
     * @return The version of UHM.
     */
    public static int getUHMVersionFromSettings(Context context) {
        int version = Settings.System.getInt(context.getContentResolver(), "UHMVersion", -2);
        Log.d(TAG, "getUHMVersionFromSettings : version=" + version);
        return version;
    }

    /**
     * set the version of host manager to settings.
     * @param context The context.
     * @param version The version of UHM.
     * @return isWritten to check success or failure.
     */
    public static boolean setUHMVersionToSettings(Context context, int version) {
        boolean isWritten = Settings.System.putInt(context.getContentResolver(), "UHMVersion", version);
        Log.d(TAG, "setUHMVersionToSettings : isWritten=" + isWritten);
        return isWritten;
    }

    /**
     * Sends an implicit broadcast with only an action set and no extras, so any receiver
     * registered for that action gets it.
     */
    public static void sendFOTAStart(Context context) {
        Intent fotaIntent = new Intent();
        fotaIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
        context.sendBroadcast(fotaIntent);
    }

    public static boolean isEngBuild() {
        Log.d(TAG, "Build.Type : " + Build.TYPE);
        return Build.TYPE.equals("eng");
    }

    /**
     * The test is a substring match, so a characteristics value such as "tablet,nosdcard" counts
     * as a tablet.
     */
    public static boolean isTablet() {
        boolean is_tablet = false;
        if (mDeviceType == null || mDeviceType.length() <= 0) {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if (mDeviceType != null) {
                is_tablet = mDeviceType.contains("tablet");
            }
        } else {
            is_tablet = mDeviceType.contains("tablet");
        }

        return is_tablet;
    }

    /**
     * True only when INSTALL_PACKAGES is granted to the calling process or, outside a binder call,
     * to this app.
     */
    public static boolean checkPermission(Context context) {
        String permission = "android.permission.INSTALL_PACKAGES";
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * False only when the name contains "saproviders" or "SAWeatherProvider" (case-sensitive),
     * true for every other name; a null name throws NullPointerException.
     */
    public static boolean isSupportFrom3rdpartyDevice(String fileName) {
        if (fileName.contains("saproviders") || fileName.contains("SAWeatherProvider")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cuts at the first "(" and drops the character before it: for "Watch (A1)" the bracket is at
     * index 6, so substring(0, 5) gives "Watch". A name starting with "(" gives an empty string
     * through Math.max, and a name without "(" comes back unchanged.
     */
    public static String getSimpleBTName(String BTName) {
        if (BTName == null) {
            return null;
        }
        Log.d(TAG, "getSimpleBTName BTName = " + BTName);
        String simpleName = BTName;
        int lastPosition = BTName.indexOf("(");
        if (lastPosition != -1) {
            simpleName = BTName.substring(0, Math.max(0, lastPosition-1));
            Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
        }
        return simpleName;
    }

    /**
     * Returns null when there is no adapter or it is off. The "Bluetooth" default survives only if
     * getRemoteDevice rejects the address; otherwise device.getName() replaces it, and a null name
     * passes through getSimpleBTName as null.
     */
    public static String getBTName(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                String btName = "Bluetooth"; // set default name..
                try {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    btName = device.getName();

                } catch(IllegalArgumentException ie) {
                    ie.printStackTrace();
                }
                Log.d(TAG, "getBTName = " + btName);
                btName = getSimpleBTName(btName);
                return btName;
            } else {
                Log.d(TAG, "mBluetoothAdapter is disable ");
            }
        }
        else {
            Log.d(TAG, "mBluetoothAdapter is null ");
        }
        return null;
    }

    public static String getStringTime(Context context, long time) {
        String datetimePattern = null;
        String dateFormat = null;
        String timeFormat = null;
        Date date = new Date(time);
        Locale current = context.getResources().getConfiguration().locale;

        DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat mTimeFormat = android.text.format.DateFormat.getTimeFormat(context);

        // The date part comes from matching the toString text of the system date format against
        // two fixed strings; any other text falls back to "yyyy/MM/dd".
        if (mDateFormat.toString().equalsIgnoreCase(
                "java.text.SimpleDateFormat@b801d9f1")) {            // MM/dd/yyyy
            dateFormat = "MM/dd/yyyy";
        } else if (mDateFormat.toString().equalsIgnoreCase(
                "java.text.SimpleDateFormat@14d233b1")) {
            dateFormat = "dd/MM/yyyy";
        } else {
            dateFormat = "yyyy/MM/dd";
        }

        // The time part is chosen by formatting with the system time format and looking for the
        // literal text "AM" or "PM": absent gives "HH:mm", ko_KR puts the marker first, others use
        // "hh:mm a". With the fallback date and a 12-hour en_US setting the pattern becomes
        // "yyyy/MM/dd hh:mm a".
        String TimeString = mTimeFormat.format(date);

        if (TimeString.indexOf("AM") < 0 && TimeString.indexOf("PM") < 0)             // 24  hour
            timeFormat = "HH:mm";
        else if (current.toString().equalsIgnoreCase("ko_KR"))
            timeFormat = "a hh:mm";
        else
            timeFormat = "hh:mm a";

        datetimePattern = dateFormat + " " + timeFormat;

        SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, current);
        return sdf.format(date);
    }

    /**
     * With 3 stored and 5 installed it writes 5 and returns true; a second call then sees 5 < 5
     * fail and returns false. A missing package returns false without touching the setting.
     */
    public static boolean updateApplicationVersion(Context context, String what) {
        boolean reval = false;
        PackageManager pm = context.getPackageManager();

        PackageInfo packInfo = null;
        int preAppVerCode = -1;
        int curAppVerCode = -1;

        try {
            packInfo = pm.getPackageInfo("com.samsung.android.app.watchmanager", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package Name Not Search : com.samsung.android.app.watchmanager : what " + what);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packInfo == null) {
            return reval;
        }
        preAppVerCode = HostManagerUtils.getUHMVersionFromSettings(context);
        curAppVerCode = packInfo.versionCode;
        if ( preAppVerCode < curAppVerCode ) {
            HostManagerUtils.setUHMVersionToSettings(context, curAppVerCode);
            reval = true;
        }
        return reval;
    }

    /**
     * True only when the package is installed and its versionCode exceeds the stored value;
     * calling it before updateApplicationVersion tells whether that call will write.
     */
    public static boolean checkUpdateApplication(Context context, String what) {
        boolean reval = false;
        PackageManager pm = context.getPackageManager();

        PackageInfo packInfo = null;
        int preAppVerCode = -1;
        int curAppVerCode = -1;
        try {
            packInfo = pm.getPackageInfo("com.samsung.android.app.watchmanager", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package Name Not Search : com.samsung.android.hostmanager : what " + what);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packInfo == null) {
            return reval;
        }

        preAppVerCode = HostManagerUtils.getUHMVersionFromSettings(context);
        curAppVerCode = packInfo.versionCode;
        Log.d(TAG, "checkUpdateApplication::curVersionCode : " + what + " = " + curAppVerCode);
        Log.d(TAG, "checkUpdateApplication::preAppVerCode : " + what + " = " + preAppVerCode);

        if ( preAppVerCode < curAppVerCode ) {
            reval = true;
        }
        return reval;
    }

    /**
     * Overwrites the file at path with the asset; the buffer is sized from available() and the
     * loop writes until read returns zero or less. Exceptions are printed and swallowed, both
     * streams close in finally, and the last log line runs whether or not the copy succeeded.
     */
    public static void copyAssetToFiles(String path, String fileName, Context context) {
        Log.d(TAG, "copyAssetToFiles fileName : " + fileName);
        Log.d(TAG, "copyAssetToFiles path= " + path);
        AssetManager assetManager = context.getResources().getAssets();
        AssetManager.AssetInputStream ais = null;
        OutputStream os = null;
        try {
            ais = (AssetManager.AssetInputStream)assetManager.open(fileName);
            os = new FileOutputStream(path);

            byte[] readBuf = new byte[ais.available()];
            int len = -1;

            while ((len = ais.read(readBuf)) > 0) {
                os.write(readBuf, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ais != null)
                    ais.close();
                if (os != null)
                    os.close();
            } catch (Exception e) { e.printStackTrace(); }
        }
        Log.d(TAG, "copy done! : " + path);
    }

    public static String getConnectedWearable(Context context) {
        String cw = Settings.System.getString(context.getContentResolver(), "connected_wearable");
        Log.d(TAG, "getConnectedWearable : " + cw);
        return cw;
    }

    public static boolean isSamsungDevice() {
        // GED models are not treated as Samsung devices
        if (isSamsungGEDModel()) {
            return false;
        } else {
            return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
        }
    }

    /**
     * Case-sensitive substring match on Build.MODEL, so suffixed variants of the two model numbers
     * also match.
     */
    public static boolean isSamsungGEDModel() {
        boolean result = false;
        String model = Build.MODEL;
        if (model != null) {
            if (model.contains("SM-G900FG") || model.contains("GT-I9505G")) {
                Log.d("DEVCHECK", "SamsungGEDModel : " + model);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null for a null context or missing key; the value is logged only in eng builds.
     */
    public static String getPreferenceWithFilename(Context context, String prefFileName, String key) {
        String value = null;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    prefFileName, Context.MODE_PRIVATE);
            value = pref.getString(key, null);
            if (DEBUG) {
                Log.d(TAG, "getPreference prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
            }
        }
        return value;
    }

    /**
     * Same caching scheme as isTablet on ro.product.name; true when the name contains "v2",
     * case-sensitive.
     */
    public static boolean isV2Model() {
        boolean is_v2 = false;
        if (mProductName == null || mProductName.length() <= 0) {
            mProductName = SystemProperties.get("ro.product.name");
            if (mProductName != null) {
                is_v2 = mProductName.contains("v2");
            }
        } else {
            is_v2 = mProductName.contains("v2");
        }
        return is_v2;
    }
}
