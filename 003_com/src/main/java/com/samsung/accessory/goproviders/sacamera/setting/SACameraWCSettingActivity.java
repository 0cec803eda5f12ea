/*
 * Main camera settings screen, hosting SACameraSettingFragment inside its own layout. The fragment
 * is added only on first creation, since the fragment manager restores it after recreation. Each
 * resume starts the transfer service and registers a receiver that finishes the screen when the
 * accessory detaches. onPause broadcasts the timer intent with the permission and unregisters that
 * receiver, so these steps must stay paired.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.util.SACameraUtil;

public class SACameraWCSettingActivity extends Activity {

	private static final String TAG = "SACamera/WCSettingActivity";
	private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
	
	/**
	 * Locks portrait orientation on phones only, before the layout is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");

		if (!SACameraUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.b1_activity_wcsetting);

		super.onCreate(savedInstanceState);

		// Adding the fragment again after a restore would stack a second copy, so this runs only
		// when there is no saved state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.setting_view_fragment, new SACameraSettingFragment())
					.commit();
		}
	}
	
	/**
	 * Only defers to the superclass; no views are rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onResume() {
		Log.v(TAG, "onResume");
		
		Intent i=new Intent(getApplicationContext(),SACameraTransferService.class);
		i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
		Log.d(TAG,"start sa service");
		startService(i);
		
		initIntentFilter();
		
		super.onResume();
	}
	
	/**
	 * Must unregister the receiver registered in onResume; the timer broadcast reaches only
	 * receivers holding mPermission.
	 */
	protected void onPause() {
		Log.v(TAG, "onPause");
		
		Intent intent = new Intent("intent.action.sacamera.activatetimer");
		sendBroadcast(intent,mPermission);
		
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			Log.v(TAG,"onReceive ["+ action + "]");
			
			if(action.equals("android.accessory.device.action.DETACHED") ) {
				finish();
			}
		}
	};
	
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.accessory.device.action.DETACHED");
		
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

}
