/*
 * Receives clock-app and system broadcasts. It stores the dual-clock city data in the preferences
 * file the provider service reads, then starts that service with the action it expects. On a
 * locale change it asks the clock app, by broadcast, for the stored city again; the app's reply
 * comes back through the same save-and-start path, so the watch gets the re-localized name.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class SAClockSettingReceiver extends BroadcastReceiver {

    private static final String TAG = "SAClockSettingReceiver";
    private static final String ACTION_WATCHMANAGER_RESTORE = "android.intent.watchmanager.action.RESTORE";
    private SharedPreferences mPrefs;
    private static final String ACTION_DUALCLOCK_SETTING_FROM_APP = "watchdualclock.WATCH_DUALCLOCK_SETTINGINFO";
    private static final String ACTION_DUALCLOCK_RESPONSE_CITYINFO = "watchdualclock.response.CITYINFO";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logs only the part of the action from its last dot onward.
        Log.i(TAG, "ClockSettingsReceiver OnReceive(): " + action.substring(intent.getAction().lastIndexOf(".")));
        if (action.equals(ACTION_DUALCLOCK_SETTING_FROM_APP)
                || action.equals(ACTION_DUALCLOCK_RESPONSE_CITYINFO)) {
            Bundle datas = intent.getExtras();
            savetoSharedPreferences(context, datas);
            // Preferences are committed before the service starts, so its load step reads the new
            // values.
            initClockSettingProvider(context, "com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO");
        } else if (action.equals(ACTION_WATCHMANAGER_RESTORE)) {
            // A restore only resends the stored setting, without changing it.
            initClockSettingProvider(context, "com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO");
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            if (mPrefs == null) {
                getSharedPreferences(context);
            }
            int uniqueid = mPrefs.getInt("watch_dualclock_uniqueid", -1);
            Log.d(TAG, "uniqueid = " + uniqueid);
            // -1 is the default when no city has been stored, so no request is sent in that case.
            if (uniqueid != -1) {
                Intent cityInfoRequest = new Intent("watchdualclock.request.CITYINFO");
                cityInfoRequest.putExtra("uniqueid", uniqueid);
                context.sendBroadcast(cityInfoRequest);
            }
        } else if (action.equals("com.sec.android.sadualclocksettingprovider.HOSTMANAGER_ACTION")) {
            // Passed through unchanged, which makes the service open the city picker.
            initClockSettingProvider(context, "com.sec.android.sadualclocksettingprovider.HOSTMANAGER_ACTION");
        } else {
            Log.e("private-key","Unknown action");
        }
    }

    /**
     * Only the city name, offset, unique id and time-zone id are written. Missing int extras are
     * stored as 0, and missing strings as null.
     */
    void savetoSharedPreferences(Context context, Bundle datas) {
        String cityname = (String) datas.get("cityname");
        int gmt = datas.getInt("gmt");
        int uniqueid = datas.getInt("uniqueid");
        String timezoneid = (String) datas.get("timezoneid");
        Log.d(TAG, "cityname = " + cityname);
        Log.d(TAG, "gmt = " + gmt);
        Log.d(TAG, "uniqueid = " + uniqueid);
        Log.d(TAG, "timezoneid = " + timezoneid);
        if (mPrefs == null) {
            getSharedPreferences(context);
        }
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("watch_dualclock_cityname", cityname);
        ed.putInt("watch_dualclock_gmt", gmt);
        ed.putInt("watch_dualclock_uniqueid", uniqueid);
        ed.putString("watch_dualclock_timezoneid", timezoneid);
        // commit writes synchronously, which guarantees the values are on disk before the service
        // is started.
        ed.commit();
    }

    void getSharedPreferences(Context context) {
        mPrefs = context.getSharedPreferences(
                "dualclocksettings", Context.MODE_PRIVATE);
    }

    public void initClockSettingProvider(Context context, String action) {
        Intent intent = new Intent(context, SAClockSettingProviderImpl.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
