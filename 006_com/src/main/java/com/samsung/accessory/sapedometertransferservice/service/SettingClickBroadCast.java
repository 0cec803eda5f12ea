/*
 * Turns a data-click action, a channel-connected action or a package-replaced broadcast into the
 * broadcasts the rest of the app listens for. The click and channel actions both end by requesting
 * data. The channel action first resets a stored auto period of -1 to 0 and reschedules the alarm
 * with it. A replace of the package named in the literal is announced with both the replaced and
 * the setting-sync actions.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;
import com.samsung.accessory.sapedometertransferservice.utils.PedometerUtil;

public class SettingClickBroadCast extends BroadcastReceiver {

    public static final String TAG = SettingClickBroadCast.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secI(TAG, "SettingClickBroadCast action : " + action);

        if (action.equals("sec.intent.action.RECEIVER_ACTION_CLICK_DATA") || action.equals("com.samsung.wmanager.SAP_CHANNEL_CONNECTED")) {
            if (action.equals("com.samsung.wmanager.SAP_CHANNEL_CONNECTED")) {

                int period = SharedPreferencesHelper.getSharedHelper().getAutoPeriod();
                Log.secI(TAG, "SettingClickBroadCast period : " + period);

                // Only -1 triggers the reset, and storing 0 makes later connections skip it.
                if (period == -1) {
                    SharedPreferencesHelper.getSharedHelper()
                            .SetAutoPeriod(0);

                    PedometerUtil.getInstance().setAlarm(context, 0);
                }
            }

            Intent startIntent = new Intent("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA");
            context.sendBroadcast(startIntent);
        }

        // For ACTION_PACKAGE_REPLACED the data URI has the form package:<name>, so its
        // scheme-specific part is the package name compared here.
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED)
                && intent.getData().getSchemeSpecificPart().equals("com.sec.android.app.shealth")) {
            Log.secI(TAG, "SettingClickBroadCast : replaced shealth");

            Intent myIntent = new Intent("com.sec.android.SHEALTH_REPLACED");
            context.sendBroadcast(myIntent);

            Intent myIntent1 = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
            context.sendBroadcast(myIntent1);
        }
    }
}
