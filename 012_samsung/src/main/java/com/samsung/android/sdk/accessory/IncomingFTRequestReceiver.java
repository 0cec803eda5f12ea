/*
 * Forwards a file-transfer connection broadcast to the service registered for the sending peer. It
 * reads the peerId extra, looks that id up in the AccessoryPreferences store to get a class name,
 * then retargets the same intent at that class and starts it.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class IncomingFTRequestReceiver extends BroadcastReceiver {
	private String	TAG	= IncomingFTRequestReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");

		Log.i(TAG, "Intent action is " + intent.getAction());

		String uClassNameInstantiated;

		if (intent.getAction().equalsIgnoreCase("com.samsung.accessory.ftconnection")) {

			SharedPreferences pref = context.getSharedPreferences("AccessoryPreferences", 0);
			String peerId = intent.getStringExtra("peerId");
			String implClassName = pref.getString(peerId, null);

			// When no class is stored for this peer, nothing is started.
			if (implClassName == null) {
				Log.e(TAG, "ImplClassName is NULL in preferences, please check.");
				return;
			}

			uClassNameInstantiated = implClassName;
			intent.setClassName(context, uClassNameInstantiated);
			context.startService(intent);
		}
	}
}
