/*
 * Holds the provider connection and channel id for pedometer messages. parseIncomingMessage
 * accepts the raw message, the typed request and its Type, but its body is empty, so a call has no
 * effect.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSASAPRequest;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;

import java.lang.reflect.Type;

public class SAPedometerSettingPedoConnector {
	
	private static final String TAG = SAPedometerSettingPedoConnector.class.getSimpleName(); 
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	/**
	 * 999 is only a default; the constructor replaces it.
	 */
	private int mChannelId = 999;
	
	public SAPedometerSettingPedoConnector(SAPedometerSettingSAProviderConnection providerConnection, int channelId)
	{
		this.mParentSAConnection = providerConnection;
		this.mChannelId = channelId;
	}
	
	
	public void parseIncomingMessage(Object message,SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestParam> req,Type type)
	{
		
	}

	/**
	 * Clears the in-sync flag, then broadcasts the action with an optional "param" extra. The
	 * intent is not package-restricted, and nothing is sent when the context is null.
	 */
	private void sendSHealthData(String action,String param) {
		Log.d(TAG, "send SHealth Action : " + action + " param : "+param);
		
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);

		Intent intent = new Intent(action);
		if(param != null)
			intent.putExtra("param", param);
		
		Context pedoAccessroyApplicationContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(pedoAccessroyApplicationContext != null)
		{
			pedoAccessroyApplicationContext.sendBroadcast(intent);
		}
	}

	
}
