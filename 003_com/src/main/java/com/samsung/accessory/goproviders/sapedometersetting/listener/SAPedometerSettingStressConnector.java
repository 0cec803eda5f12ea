/*
 * Holds the provider connection and channel id for stress messages. parseIncomingMessage builds a
 * new SAPedometerSettingSAResponse and returns without storing or sending it.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSAResponse;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSASAPRequest;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;

import java.lang.reflect.Type;

public class SAPedometerSettingStressConnector {
	
	private static final String TAG = SAPedometerSettingStressConnector.class.getSimpleName(); 
	private SAPedometerSettingSAProviderConnection mParentSAConnection = null;
	/**
	 * 999 is only a default; the constructor replaces it.
	 */
	private int mChannelId = 999;
	
	public SAPedometerSettingStressConnector(SAPedometerSettingSAProviderConnection parentSAConnection, int channelId)
	{
		this.mParentSAConnection = parentSAConnection;
		this.mChannelId = channelId;
	}
	
	public void parseIncomingMessage(SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestParam> req,Type type){

		new SAPedometerSettingSAResponse<>();
	}


}
