/*
 * Works out which wearable type code to use for the pedometer settings. getWearableType first
 * checks the live connection state in Settings.System, then falls back to the type saved in
 * SAPedometerSettingProviderPreferenceManager, and finally to 1001. Both connection checks read
 * the same two keys and differ only in the wearable name they compare.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingProviderPreferenceManager;

public class SAPedometerSettingGearTypeFinder {

	private static SAPedometerSettingGearTypeFinder sInstance = null;
	public static final String TAG = SAPedometerSettingGearTypeFinder.class.getCanonicalName();

	/**
	 * Creates the single shared instance on the first call; the private constructor stops other
	 * code from making more.
	 */
	public static SAPedometerSettingGearTypeFinder getInstance(){
		if( sInstance == null){
		
			sInstance = new SAPedometerSettingGearTypeFinder();
		}
		
		return sInstance;
	}
	
	private SAPedometerSettingGearTypeFinder(){
	
	}
	
	public int getWearableType() {
        int deviceType = 0;
        // Example: connected_wearable "Gear2" with wmanager_connected "1" fails the Gear1 check
        // and yields 1001; "Gear2" with "0" leaves 0 here and falls through to the saved type.
        if (isGear1Connected()) {
            deviceType = 1000;
        } else {
            if(isGear2Connected()){
                deviceType = 1001;
            }
        }

        // A zero from both checks means nothing is reported as connected, so the last saved device
        // type is used instead.
        if (deviceType == 0) {
            deviceType = SAPedometerSettingProviderPreferenceManager.getDeviceType();
        }
        
        // no device known, default to Gear2
        if(deviceType == 0){
        	deviceType = 1001;
        }
        
        return deviceType;
    }	
	
	private static boolean isGear1Connected() {
        boolean connectedFlag = false;
        String wearableType = "";
        String connected = "";
        Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
        
        // Without an application context, no settings are read and the answer is false.
        if(context != null){
	        wearableType = Settings.System.getString(context.getContentResolver(), "connected_wearable");
	        connected = Settings.System.getString(context.getContentResolver(), "wmanager_connected");
	        
	        // Both keys must be present; the device counts as connected only when the name matches
	        // exactly and the connected flag is the string "1".
	        if (wearableType != null && connected != null) {
	            Log.i(TAG, "isGear1Connected = " + wearableType + " connected=" + connected);
	
	            if (wearableType.equals("Gear1") && connected.equals("1")) {
	                Log.i(TAG, " Gear1 is connected");
	                connectedFlag = true;
	            } else {
	                Log.i(TAG, " Gear1 is disconnected");
	            }
	        } else {
	            Log.i(TAG, " connected_wearable is null OR wmanager_connected is null");
	        }
	    }
        return connectedFlag;
    } 
	
	private static boolean isGear2Connected() {
        boolean connectedFlag = false;
        String wearableType = "";
        String connected = "";
        Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
        
        if(context != null ){
        	wearableType = Settings.System.getString(context.getContentResolver(), "connected_wearable");
        	connected = Settings.System.getString(context.getContentResolver(), "wmanager_connected");
        
	        if (wearableType != null && connected != null) {
	            Log.i(TAG, "isGear2Connected = " + wearableType + " connected=" + connected);
	
	            if (wearableType.equals("Gear2") && connected.equals("1")) {
	                Log.i(TAG, " Gear2 is connected");
	                connectedFlag = true;
	            } else {
	                Log.i(TAG, " Gear2 is disconnected");
	            }
	        } else {
	            Log.i(TAG, " connected_wearable is null OR wmanager_connected is null");
	        }
        }
        return connectedFlag;
    }
}
