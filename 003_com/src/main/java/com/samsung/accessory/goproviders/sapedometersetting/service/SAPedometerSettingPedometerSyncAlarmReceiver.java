/*
 * Broadcast receiver that drives the periodic pedometer setting sync. It first checks a system
 * setting that tells whether the watch manager is connected. On boot it re-arms the sync alarm;
 * for any other broadcast it starts the provider service and sends a sync broadcast chosen by the
 * wearable type.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingGearTypeFinder;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingPedometerUtil;

public class SAPedometerSettingPedometerSyncAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = SAPedometerSettingPedometerSyncAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceive() action : " + intent.getAction());

        // A missing setting, or any value other than "1" such as "0", ends handling here, so
        // neither the alarm nor a sync runs while disconnected.
        if (!(isWatchManagerConnected(context))) return;
        if (intent == null) return;

        // Compares ignoring case; only the boot action re-arms the alarm, and every other action
        // starts the provider service and may send a sync.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            Log.i(TAG, "On Boot completed, will set alarm");
            SAPedometerSettingPedometerUtil.getInstance().resetAlarmOnSync(context);
        } else {
            startSAProviderService();

            // Type 1000 gets a sync broadcast sent with the receiver's context, and type 1001 gets
            // a start-service broadcast through the helper below; any other type only starts the
            // provider service.
            if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000) {
                Log.d(TAG, "Sent Gear 1 request");
                Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
                context.sendBroadcast(myIntent);
            } else if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
                Log.d(TAG, "Sent Gear 2 request");
                sendSHealthData("com.samsung.android.shealth.GEAR2.START_SERVICE", null);
            }

        }


    }

    private void startSAProviderService() {


        // Uses the application context rather than the receiver's, so it depends on the
        // application having stored one.
        Intent i = new Intent(SAPedometerSettingPedoaccessroyApplication.getAppContext(), SAPedometerSettingSAProviderService.class);
        SAPedometerSettingPedoaccessroyApplication.getAppContext().startService(i);
        Log.d(TAG, "SAProviderService is started from Alarm");

    }

    private boolean isWatchManagerConnected(Context context) {
        String connectState;
        boolean rtn = false;

        connectState = Settings.System.getString(context.getContentResolver(), "wmanager_connected");
        if (connectState != null && connectState.equals("1")) {
            rtn = true;
        }
        Log.d(TAG, "isWatchManagerConnected() : " + rtn);

        return rtn;

    }

    private void sendSHealthData(String action, String param) {
        Log.d(TAG, "send SHealth Action on AUTO SYNC: " + action);
        // Clears the application's in-sync flag before broadcasting; the extra is added only for a
        // non-null param, and nothing is sent if the application context is null.
        SAPedometerSettingPedoaccessroyApplication.setInSync(false);

        Intent intent = new Intent(action);
        if (param != null) {
            intent.putExtra("param", param);
        }

        Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
        if (appContext != null)
            appContext.sendBroadcast(intent);
    }

}
