/*
 * Broadcast receiver that takes the connected device's model from a host manager broadcast, hands
 * it to SASVoiceGlobal.setModelName and keeps the last model in the BVoiceSettings preferences.
 * The software version and platform are only logged.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * <p>기어에 로딩된 타겟 디바이스에 대한 모델명, 버전, 플랫폼 정보를 받는다.(변수저장 등 사용가능)
 * <p>-SASVoiceGlobal.java
 *
 */
public class SASVoiceConnectedDeviceInfoReceiver extends BroadcastReceiver {

	private static final String TAG = SASVoiceConnectedDeviceInfoReceiver.class.getSimpleName();

	// Preference key of the last connected consumer device
	static final String KEY_CURRENT_DEVICE = "currentConsumerDevice";
	
	private static final String ACTION_CONNECTED_DEVICEINFO = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
	private static final String EXTRA_MODEL_NUMBER 		= "modelNumber"; 		   // device model number	
	private static final String EXTRA_SW_VERSION 		= "swVersion"; 			   // device software version
	private static final String EXTRA_DEVICE_PLATFORM 	= "devicePlatform"; 	   // device software platform
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Null intents and any other action return without side effects.
		if (intent == null || !ACTION_CONNECTED_DEVICEINFO.equals(intent.getAction())) return ;
		String modelNumber = intent.getStringExtra(EXTRA_MODEL_NUMBER);
		String swVersion = intent.getStringExtra(EXTRA_SW_VERSION);
		String devicePlatform = intent.getStringExtra(EXTRA_DEVICE_PLATFORM);
		Log.d(TAG, "Connected Device Model:" + modelNumber + " Version:" + swVersion + " Platform:" + devicePlatform);
		String previousDevice = null;
		SharedPreferences pref;
		// With no model extra nothing is stored, and SASVoiceGlobal keeps its previous model and
		// originator.
		if (modelNumber != null) {
			SASVoiceGlobal.setModelName(modelNumber);
			// Requires SASVoiceGlobal.init to have run, because getSvLangContext returns the
			// language context, else the application context, and that is null before init.
			pref = SASVoiceGlobal.getSvLangContext().getSharedPreferences("BVoiceSettings", Context.MODE_PRIVATE);
			previousDevice = pref.getString(KEY_CURRENT_DEVICE, null);
			// Writes only when the model differs from the stored one; commit writes synchronously
			// on the receiver thread.
			if (!modelNumber.equals(previousDevice)) {
				SharedPreferences.Editor prefEditor = pref.edit();
				prefEditor.putString(KEY_CURRENT_DEVICE, modelNumber);
				prefEditor.commit();
			}
		}
		
	}

}
