/*
 * Answers a barometer status request arriving over a provider connection. parseIncomingRequest
 * picks out the status request and runs BarometerStatusCheck. That method checks for a pressure
 * sensor, starts the provider service and broadcasts a response intent inside the app.
 * handleBarometerIntents takes such an intent and sends its response through the parent
 * connection. The check result is kept in isBarometerSupported between calls.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewRequest;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewResponse;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderService;

public class SAPedometerSettingBarometerStatusConnector {

	private static final String TAG = SAPedometerSettingBarometerStatusConnector.class
			.getCanonicalName();

	SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	
	SensorManager mSensorManager;

	/**
	 * Starts false and is assigned only when a SensorManager is present, so without one the
	 * earlier value is reported.
	 */
	private boolean isBarometerSupported;
	
	int mChannelId = 999;

	public SAPedometerSettingBarometerStatusConnector(SAPedometerSettingSAProviderConnection aParentConnection,int aChannelId) {
		mParentSAConnection = aParentConnection;
		mChannelId =  aChannelId;
		// With a null application context no SensorManager is fetched.
		Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(context != null) {
			mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		}	
	}
	
	

	private void startSAProviderService() {

		Intent i = new Intent(SAPedometerSettingPedoaccessroyApplication.getAppContext(),
				SAPedometerSettingSAProviderService.class);
		SAPedometerSettingPedoaccessroyApplication.getAppContext().startService(i);
		Log.d(TAG,"SAProviderService is started from Barometer Status Connector ");

	}

	private void BarometerStatusCheck() {

		Log.d(TAG,"Calling  Barometer Status Check");

		if (mSensorManager != null) {
			isBarometerSupported = (mSensorManager
					.getDefaultSensor(Sensor.TYPE_PRESSURE) != null);
			Log.d(TAG, "BarometerSupported status: " + isBarometerSupported );

		} else {
			Log.e(TAG,
					"SensorManager is null, So BarometerSupported status will be false");
		}
		// The service is started on every check, before the response is broadcast.
		startSAProviderService();
		
		// sending response to the Device to know the status of the Barometer

		SAPedometerSettingSANewResponse newResponse = new SAPedometerSettingSANewResponse();
		// The code is always 0; the supported flag travels in the message text instead.
		newResponse.setReponseCode(0L);
		if (isBarometerSupported) {
			newResponse.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE");
		} else {				
			newResponse.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE");			
		}
		
		// The extra key must match the one handleBarometerIntents reads back.
		Intent in = new Intent("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
		in.putExtra("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA", newResponse);
		
		Log.e(TAG,"Will send BarometerStatusCheck  Response  : ");
		SAPedometerSettingPedoaccessroyApplication.getAppContext().sendBroadcast(in);
	}

	public void parseIncomingRequest(SAPedometerSettingSANewRequest newRequest) {
		Log.d(TAG,"recevied Barometer request" + newRequest.getRequestMessage());

		// Any other request message is ignored, and a null message throws NullPointerException.
		if (newRequest.getRequestMessage().equals(
				"DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST")) {
			BarometerStatusCheck();
		}

	}

	/**
	 * Accepts only intents that carry extras; a null intent, or one without extras, is logged and
	 * ignored.
	 */
	public void handleBarometerIntents(Intent intent) {
		Log.e(TAG,"handleBarometerIntents ");
		if (intent != null && intent.getExtras() != null) {

			// The cast throws ClassCastException if the extra under this key holds another type.
			SAPedometerSettingSANewResponse newResponse = (SAPedometerSettingSANewResponse) intent
					.getExtras()
					.getSerializable(
							"DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA");

			// Without a parent connection the response is only logged and then dropped.
			if (newResponse != null && mParentSAConnection != null) {
				Log.d(TAG,"barometer response message sent");
				mParentSAConnection.sendMsg(newResponse);
				
			} else {
				Log.e(TAG,
						"handleBarometerIntents intent DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA null");
			}

		} else {
			Log.e(TAG,"handleBarometerIntents intent null");

		}
	}
}
