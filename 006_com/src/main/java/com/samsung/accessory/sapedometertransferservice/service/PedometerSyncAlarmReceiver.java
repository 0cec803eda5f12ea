/*
 * Handles a broadcast of any action and, only when the system setting "wmanager_connected" reads
 * exactly "1", rebroadcasts android.intent.action.PEDOMETER_SETTING_SYNC; otherwise it only logs.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.secutil.Log;

public class PedometerSyncAlarmReceiver extends BroadcastReceiver {

	private static final String TAG = PedometerSyncAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.secI(TAG, "onReceive() action : " + intent.getAction());

		if(isWatchManagerConnected(context)) {
			Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
			context.sendBroadcast(myIntent);
		}
	}

	private boolean isWatchManagerConnected(Context context) {

		boolean rtn = false;
		// A missing setting comes back as null and counts as disconnected, as does any value other
		// than "1", such as "0".
		String connectState = Settings.System.getString(context.getContentResolver(), "wmanager_connected");
		if (connectState != null) {
			if (connectState.equals("1"))
				rtn = true;
		}

		Log.secD(TAG, "isWatchManagerConnected() : " + rtn);
		return rtn;
	}
}
