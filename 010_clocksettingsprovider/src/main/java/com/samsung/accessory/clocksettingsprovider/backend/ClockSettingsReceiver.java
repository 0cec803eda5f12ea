/*
 * Stores dual-clock settings that arrive in broadcasts and asks ClockSettingsProvider to push them
 * to the watch. The settings-from-app action only saves city name, GMT offset, unique id and time
 * zone id into the "dualclocksettings" preferences. The city-info response saves the same fields
 * and then starts the provider, and a restore only starts it. A locale change re-requests city
 * info for the stored id, and its reply returns through the city-info path. The preference keys
 * must match those read in ClockSettingsProvider.parseBundleExtras; the dst and textcolor keys are
 * never written here.
 */
package com.samsung.accessory.clocksettingsprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class ClockSettingsReceiver extends BroadcastReceiver {

    public static final String ACTION_DUALCLOCK_SETTING_FROM_APP = "watchdualclock.WATCH_DUALCLOCK_SETTINGINFO";
    public static final String ACTION_DUALCLOCK_RESPONSE_CITYINFO = "watchdualclock.response.CITYINFO";
    public static final String ACTION_WATCHMANAGER_RESTORE = "android.intent.watchmanager.action.RESTORE";
    private SharedPreferences mPrefs;
    private static final String TAG = "ClockSettingsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logs only the suffix from the last dot, e.g. "watchdualclock.response.CITYINFO" gives
        // ".CITYINFO".
        Log.i(TAG, "ClockSettingsReceiver OnReceive(): "+ action.substring(intent.getAction().lastIndexOf(".")));

        if(action.equals(ACTION_DUALCLOCK_SETTING_FROM_APP) || action.equals(ACTION_DUALCLOCK_RESPONSE_CITYINFO)){

            Bundle datas = intent.getExtras();
            savetoSharedPreferences( context, datas);

            if(action.equals(ACTION_DUALCLOCK_RESPONSE_CITYINFO))
                sendDualClockSettings( context );
        }
        else if(action.equals(ACTION_WATCHMANAGER_RESTORE))
        {
            sendDualClockSettings( context );
        }
        else if(action.equals(Intent.ACTION_LOCALE_CHANGED)){

            // mPrefs is loaded lazily and kept only for the life of this receiver instance.
            if(mPrefs == null) {
                getSharedPreferences( context);
            }
            int uniqueid = mPrefs.getInt("watch_dualclock_uniqueid", -1);
            Log.d(TAG, "uniqueid = " + uniqueid);

            // -1 is the read default, so no request is sent until a unique id has been stored.
            if(uniqueid != -1) {
                Intent requestIntent = new Intent("watchdualclock.request.CITYINFO");
                requestIntent.putExtra("uniqueid", uniqueid);
                context.sendBroadcast( requestIntent );
            }
        }
    }

    /**
     * Missing integer extras are stored as 0. commit writes before returning, so a provider
     * started right afterwards reads the new values.
     */
    void savetoSharedPreferences( Context context, Bundle datas){

        String cityname = (String)datas.get("cityname");
        int gmt = datas.getInt("gmt");
        int uniqueid = datas.getInt("uniqueid");
        String timezoneid = (String)datas.get("timezoneid");

        Log.d(TAG, "cityname = " + cityname);
        Log.d(TAG, "gmt = " + gmt);
        Log.d(TAG, "uniqueid = " + uniqueid);
        Log.d(TAG, "timezoneid = " + timezoneid);

        if(mPrefs == null) {
            getSharedPreferences( context);
        }
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("watch_dualclock_cityname", cityname );
        ed.putInt("watch_dualclock_gmt", gmt );
        ed.putInt("watch_dualclock_uniqueid", uniqueid );
        ed.putString("watch_dualclock_timezoneid", timezoneid );
        ed.commit();
    }

    void getSharedPreferences( Context context) {
        mPrefs = context.getSharedPreferences("dualclocksettings", Context.MODE_PRIVATE) ;
    }

    public void sendDualClockSettings( Context context ){

        // Explicit intent carrying the one action that ClockSettingsProvider.onStartCommand turns
        // into a load-and-send.
        Intent finishedFirstPairing = new Intent(context, ClockSettingsProvider.class);
        finishedFirstPairing.setAction(ClockSettingsProvider.ACTION_DUALCLOCK_SETTING);
        context.startService(finishedFirstPairing);
    }
}
