/*
 * Opens the UnknownSourceInstallDialog activity when a broadcast with the action
 * "com.samsung.android.gear2plugin.SHOW_UNKNOWN_SOURCE_ALERT" arrives. The incoming extras are
 * passed on to it unchanged. A null intent, context or action, or any other action, only produces
 * a log line.
 */
package com.samsung.android.gear2plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
* The broadcast receiver class to handle unknown source permission intent request.
*/
public class HMUnknownSourceShowAlertReceiver extends BroadcastReceiver{

	private static final String TAG = HMUnknownSourceShowAlertReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Unknown source show alert dialog request received");
		if (intent != null && (context != null)) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.samsung.android.gear2plugin.SHOW_UNKNOWN_SOURCE_ALERT")) {
					Log.d(TAG, "Showing Unknown source show alert dialog...");
					// Uses the application context for both building and starting the intent, so
					// the dialog does not depend on the receiver's short-lived context.
					Intent dialogIntent = new Intent(context.getApplicationContext(), UnknownSourceInstallDialog.class);
					Bundle extras = intent.getExtras();
					if (extras != null) {
						// Copies every extra of the broadcast, so the dialog gets the same keys
						// the sender put in.
						dialogIntent.putExtras(extras);
					}
					// FLAG_ACTIVITY_NEW_TASK is needed because Android refuses to start an
					// activity from a non-activity context without it. EXCLUDE_FROM_RECENTS keeps
					// the dialog's task out of the recent apps list.
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.getApplicationContext().startActivity(dialogIntent);
	            } else {
	            	Log.d(TAG, "Invalid action.");
	            }
			} else {
				Log.d(TAG, "Action is null.");
			}
		} else {
			Log.d(TAG, "Received broadcast with invalid intent (null).");
		}

	}
}
