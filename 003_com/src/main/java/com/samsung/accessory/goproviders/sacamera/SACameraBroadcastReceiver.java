/*
 * Listens for accessory and system broadcasts. An accessory attach clears the camera temp files,
 * and a start-service request launches SACameraTransferService carrying the broadcast's data.
 * Detach and boot completion are only logged.
 */
package com.samsung.accessory.goproviders.sacamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;

public class SACameraBroadcastReceiver extends BroadcastReceiver {

	private static String TAG = "SACamera/BroadcastReceiver";
	private final static Intent INTENT_ATTACHED = new Intent("com.samsung.accessory.sacameratransferservice.ATTACHED");
	private final static Intent INTENT_DEATTACHED = new Intent("com.samsung.accessory.sacameratransferservice.DETACHED");

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.d(TAG, "onReceive() : " + action);

		// Each accessory attach starts a session with no leftover temp files from an earlier
		// connection.
		if (action.equals("android.accessory.device.action.ATTACHED")){
			SACameraUtil.removeAllTempFiles();
		}else if (action.equals("android.accessory.device.action.DETACHED")){
			// Nothing to do when the accessory is detached.
		}else if (action.equals("com.samsung.accessory.sacameratransferservice.START_SERVICE")) {
			Intent service = new Intent(context, SACameraTransferService.class);
			// The new service intent has only its component set, so fillIn copies the broadcast's
			// unset fields onto it, the data URI among them.
			service.fillIn(intent, Intent.FILL_IN_DATA);
			context.startService(service);
		}else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.d(TAG, "BOOT_COMPLETE");
		}
	}

}
