/*
 * Activities extending this close themselves when the platform reports that an accessory whose
 * description holds a given name has been detached. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives as long as the activity instance. A subclass must call
 * through to both super methods, or registration and unregistration fall out of step.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerFinishReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFinishReceiver();
	}

	/**
	 * Register finishReceiver to be called when an accessory is detached.
	 */
	private void registerFinishReceiver() {
		// Only the detach action is matched, so attach events never reach the receiver.
		IntentFilter filter = new IntentFilter("android.accessory.device.action.DETACHED");
		registerReceiver(mFinishReceiver, filter);
	}

	/**
	 * Unregister finishReceiver.
	 */
	private void unregisterFinishReceiver() {
		unregisterReceiver(mFinishReceiver);
	}

	/**
	 * Receiver for finishing this activity when a GALAXY Gear accessory is detached.
	 */
	BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The extra is read as a plain object and matched by substring on its string form, so
			// any accessory whose text contains the marker finishes the activity. A missing bundle
			// or extra leaves the activity open.
			Object Btext = bundle != null ? bundle.get("android.accessory.device.extra.Accessory") : null;
			if(Btext != null && String.valueOf(Btext).indexOf("GALAXY Gear") != -1 ){
				finish();
			}
		}
	};

}
