/*
 * Relays two broadcasts to this package's own actions. After boot completes it sends a sticky
 * missed-call action intent, and the phone's RAD popup action is rebroadcast under the provider's
 * action name. Any other action is ignored.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SACallHandlerEventReceiver extends BroadcastReceiver {
	private static final String TAG = "EventReceiver";
	
	public static final String ACTION_RAD_POPUP = "com.android.phone.ACTION_RAD_POPUP";
	public static final String ACTION_PROVIDER_RAD_POPUP = "com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ) ) {
			// boot completed
			Log.d(TAG, "callhandlerprovider ACTION_BOOT_COMPLETED");
			// Sent as sticky, so the intent is kept after delivery and a receiver registered later
			// still gets it.
			Intent boot = new Intent("com.samsung.appcessory.callhandlerprovider.ACTION_SEND_MISSEDCALL_ACTION");
			context.sendStickyBroadcast(boot);		
		} else if(ACTION_RAD_POPUP.equals(intent.getAction())) {
			// RAD POPUP request
			Log.d(TAG, "CallBroadcastReceiver ACTION_RAD_POPUP");
			Intent popup = new Intent( ACTION_PROVIDER_RAD_POPUP);
			context.sendBroadcast(popup);		
		}
	}
}
