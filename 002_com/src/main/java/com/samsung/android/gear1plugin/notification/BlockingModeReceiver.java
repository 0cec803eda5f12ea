/*
 * Listens for blocking mode broadcasts and, when the connection service is ready, asks its backend
 * service to send the notification settings again. Other broadcasts and a service that is not
 * connected are ignored.
 */
package com.samsung.android.gear1plugin.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.gear1plugin.service.BManagerConnectionService;

public class BlockingModeReceiver extends BroadcastReceiver {
	public static String TAG = "BlockingModeReceiver";
	public static final String BLOCKINGMODE_ENTER = "android.intent.action.DORMANT_MODE_ON";
	public static final String BLOCKINGMODE_EXIT = "android.intent.action.DORMANT_MODE_OFF";
	public static final String BLOCKINGMODE_CHANGED = "android.settings.DORMANTMODE_CHANGED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any action other than these three is ignored.
		if(BLOCKINGMODE_CHANGED.equals(action) || BLOCKINGMODE_ENTER.equals(action) || BLOCKINGMODE_EXIT.equals(action)) {
			Log.d(TAG, "BlockingModeReceiver ACTION :"+ action );
			// The three conditions short-circuit in order, so the connection state is queried only
			// once the service has a context and a backend service.
			if(BManagerConnectionService.isContext && BManagerConnectionService.getServicetoBackendService() != null && BManagerConnectionService.getConnectionState() ) {
				Log.d(TAG, "BlockingModeReceiver SEND NOTI " );
				BManagerConnectionService.mBackendService.sendNotiSetting("false", true, false);
			}
		}
	}

}
