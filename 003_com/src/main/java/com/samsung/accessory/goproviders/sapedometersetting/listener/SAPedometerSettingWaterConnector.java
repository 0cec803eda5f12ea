/*
 * Turns water sync commands from the provider connection into an app-wide broadcast.
 * parseIncomingMessage matches the request's response message against "pedometer-water-sync-cmd".
 * On a match it broadcasts message.toString() as the "param" extra and clears the in-sync flag.
 * Any other text is only logged.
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

public class SAPedometerSettingWaterConnector {
	
	private static final String TAG = SAPedometerSettingWaterConnector.class.getSimpleName(); 
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	private int mChannelId = 999;
	
	public SAPedometerSettingWaterConnector(SAPedometerSettingSAProviderConnection parentSAConnection, int channelId)
	{
		this.mParentSAConnection = parentSAConnection;
		this.mChannelId = channelId;
	}
	
	public void parseIncomingMessage(Object message,SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestParam> req,Type type){
		// A null req or message throws inside this block and is caught and printed, so nothing is
		// broadcast.
		try {
			Log.e("TAG","Inside PedoConnector WaterConnector ...PEDOMETER_WATER_MESSAGE_SYNc");
				// The match is exact and case-sensitive; a null response message simply fails it.
				if("pedometer-water-sync-cmd".equals(req.getResponseMessage()))
				{
					Log.e("TAG","Inside PedoConnector parseIncomingMessage ...PEDOMETER_WATER_MESSAGE_SYNC "+message.toString());
					sendSHealthData("com.sec.android.pedometer.water.sync.cmd",message.toString());
					SAPedometerSettingPedoaccessroyApplication.setInSync(false);
				}
				else
				{
					Log.e("TAG","Inside PedoConnector WaterConnector ..ELSE");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The broadcast is not restricted to this package and is skipped when the context is null; the
	 * "param" extra is added only when param is non-null.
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
