/*
 * Relays setting clicks and wearable channel connections as a pedometer data-request broadcast.
 * When the com.sec.android.app.shealth package is replaced, it sends a sync request chosen by
 * wearable type and then com.sec.android.SHEALTH_REPLACED, which the start receiver in this
 * package maps to message 51. All state is read from and written to the shared-preferences helper
 * and the preference manager; the receiver itself holds none.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingGearTypeFinder;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingPedometerUtil;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingProviderPreferenceManager;

public class SAPedometerSettingSettingClickBroadCast extends BroadcastReceiver {
    public static final String TAG = SAPedometerSettingSettingClickBroadCast.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "SettingClickBroadCast action : " + action);

        if (action != null && (action.equals("sec.intent.action.RECEIVER_ACTION_CLICK_DATA") ||
                action.equals("com.samsung.wmanager.SAP_CHANNEL_CONNECTED"))) {

			// On channel connect, a stored period of -1 is replaced by 3 and an alarm is set with
			// 3. Any other stored period is left alone, and no alarm is set here.
			if (action.equals("com.samsung.wmanager.SAP_CHANNEL_CONNECTED")) {
				int period = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod();
        		Log.i(TAG, "SettingClickBroadCast period : " + period);
						if (period == -1) {
							SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetAutoPeriod(3);
						SAPedometerSettingPedometerUtil.getInstance().setAlarm(context, 3);
						}
			}

            // The click action and the channel-connected action both end in the same data-request
            // broadcast, which is sent after any period setup.
            Intent myIntent = new Intent("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA");
            context.sendBroadcast(myIntent);
        }

        if (action != null && action.equals("android.intent.action.PACKAGE_REPLACED")) {
            // uri 파싱하여 shealth 패키지만 처리
            Uri packageUri = intent.getData();
            // For a package: URI the scheme-specific part is the bare package name, which is used
            // to ignore every other replaced package.
            String packageName = packageUri.getSchemeSpecificPart();

            if (packageName.equals("com.sec.android.app.shealth")) {
                Log.i(TAG, "SettingClickBroadCast : replaced shealth");

                if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000) { // Gear 1인 경우
                    Log.d(TAG, "Sent Gear 1 request");
                    Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
                    context.sendBroadcast(myIntent);
                } else if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {// Gear 2 인경우
                    // Wearable type 1001 gets the start-service broadcast only when data sync is
                    // allowed in preferences.
                    if (SAPedometerSettingProviderPreferenceManager.getDataSyncAllowed()) {
                        Log.d(TAG, "Sent Gear 2 request : com.samsung.android.shealth.GEAR2.START_SERVICE");
                        Intent myIntent = new Intent("com.samsung.android.shealth.GEAR2.START_SERVICE");
                        context.sendBroadcast(myIntent);
                    } else {
                        Log.d(TAG, "None selected Gear2 request cant be sent");
                    }
                }

                // Sent on every replacement of that package, whatever the wearable type, even when
                // no sync request went out.
                Intent myIntent = new Intent("com.sec.android.SHEALTH_REPLACED");
                context.sendBroadcast(myIntent);
            }
        }
    }
}
