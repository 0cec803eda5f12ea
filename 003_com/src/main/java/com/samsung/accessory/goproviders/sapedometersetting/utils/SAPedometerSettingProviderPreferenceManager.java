/*
 * Stores a data-sync flag and a device-type name in the app's default SharedPreferences, and
 * converts the stored name into a wearable type code. The static block sets prefs from the
 * application context when the class loads, so the accessors can lock on it and use it. initialize
 * assigns prefs only while it is null, so later calls keep the first instance.
 */
package com.samsung.accessory.goproviders.sapedometersetting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;

public class SAPedometerSettingProviderPreferenceManager {
	
	private static final String TAG = SAPedometerSettingProviderPreferenceManager.class.getCanonicalName();
	
	static {
		Log.d(TAG, "SharedPreferencesHelper static");
		initialize(SAPedometerSettingPedoaccessroyApplication.getAppContext());
	}
	
	// no initializer, so the value set by the static block above is kept
	private static SharedPreferences prefs;

	public static void initialize(Context context) {
		
		Log.d(TAG, "initialize is started prefs: " + prefs);
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			Log.d(TAG, " prefs is already initialized");
		}
		Log.d(TAG, "initialize ends prefs: " + prefs);
	}
	
	static private String DATA_SYNC_ALLOWED = "DATA_SYNC_ALLOWED";
	public static void setDataSyncAllowed(boolean value){
		synchronized (prefs) {
			Log.d(TAG, " prefs ..." + value);
			// commit() writes synchronously and returns whether it succeeded; that result is not
			// checked here.
			prefs.edit().putBoolean(DATA_SYNC_ALLOWED, value).commit();
		}
	}
	
	public static boolean getDataSyncAllowed(){
		synchronized (prefs) {
			Log.d(TAG, " prefs ...get " + prefs.getBoolean(DATA_SYNC_ALLOWED, true));
			// When nothing has been stored yet, the flag reads as true.
			return prefs.getBoolean(DATA_SYNC_ALLOWED, true);
		}
	}
	
	
	static private String DEVICE_TYPE =  "DEVICE_TYPE";
	public static void setDeviceType(String deviceType){
		// A null name is stored as an empty string, which getDeviceType maps to 0.
		if(deviceType == null ){
			deviceType = "";
		}
		synchronized (prefs) {
			Log.d(TAG, " prefs ...device Type " + deviceType);
			prefs.edit().putString(DEVICE_TYPE, deviceType).commit();
		}
	}
	
	public static int getDeviceType(){
		int wearableType = 0;
		synchronized (prefs) {
			Log.d(TAG, " prefs ...get device Type " + prefs.getString(DEVICE_TYPE, ""));
			String deviceName = prefs.getString(DEVICE_TYPE, "");
			if(deviceName != null){
				// The match ignores case, so "gear2" also gives 1001; any other name, including an
				// empty one, leaves 0.
				if(deviceName.equalsIgnoreCase("Gear1")){
					wearableType = 1000;
				} else if(deviceName.equalsIgnoreCase("Gear2")){
					wearableType = 1001;
				}
			}
			return wearableType;
			
		}
	}
}
