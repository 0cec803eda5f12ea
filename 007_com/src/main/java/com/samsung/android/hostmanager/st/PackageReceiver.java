/*
 * Records that pre-installed APKs have finished installing: when the matching broadcast arrives,
 * it sets a persistent "finished" flag in the "preapkinstall" preferences, which other code can
 * read later.
 */
package com.samsung.android.hostmanager.st;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PackageReceiver extends BroadcastReceiver {

    private final String TAG = "PackageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent != null ) {
			String action = intent.getAction();
			
			Log.d(TAG, "jdoe::onReceive:: " + action);
			
			// Checking action for null first guards against intents sent without an action; any
			// other action is only logged.
			if ( action != null && action.equals("com.samsung.uhm.info.preapkinstall_finished")) {			
				Log.d(TAG, "jdoe::onReceive::com.samsung.uhm.info.preapkinstall_finished!!!");
				SharedPreferences sp = context.getSharedPreferences("preapkinstall", 0);
				SharedPreferences.Editor 	editor = sp.edit();
		    	// commit() writes synchronously, so the flag is on disk before onReceive returns.
		    	editor.putBoolean("finished", true);
		    	editor.commit();
			}
		}
	}
}
