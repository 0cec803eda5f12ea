/*
 * Holds the provider connection and channel id given at construction. parseIncomingMessage accepts
 * a request with its parameter type and creates an empty response object, which it does not fill,
 * store or send through the connection.
 */
package com.samsung.accessory.goproviders.sapedometersetting.listener;

import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSAResponse;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSASAPRequest;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderConnection;

import java.lang.reflect.Type;

public class SAPedometerSettingDosageConnector {
	private static final String TAG = SAPedometerSettingDosageConnector.class.getSimpleName();
	private SAPedometerSettingSAProviderConnection mParentSAConnection  = null;
	private int mChannelId =  999;

	public SAPedometerSettingDosageConnector(SAPedometerSettingSAProviderConnection parent, 
			int id){
		mParentSAConnection = parent;
		mChannelId = id;
	}
	
	/**
	 * The request and aDataType arguments are not read; the only work done is constructing a new
	 * response instance.
	 */
	public void parseIncomingMessage(SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestParam>  request,Type aDataType) {
		new SAPedometerSettingSAResponse<>();
	}
}
