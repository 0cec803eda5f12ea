/*
 * Gathers the string keys the backend shares: package names of the accessory-side provider apps,
 * intent actions and extras for accessory attach, detach, connect and disconnect, and keys for
 * Bluetooth adapter, bond and headset or A2DP state broadcasts. Every member is static and the
 * class holds no instance state. Several Bluetooth entries reuse the framework's own
 * BluetoothAdapter and BluetoothDevice constants instead of spelling out the strings.
 */
package com.samsung.android.managerprovider.backend;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class Constants {

	public static final String CALL_HANDLE_PROVIDER = "com.samsung.appcessory.callhandlerprovider";
	public static final String WATCH_SNS_PROVIDER = "com.samsung.android.watchsns.provider";
	public static final String FIND_MY_PHONE = "com.samsung.accessory.FindMyPhoneProviderService";
	public static final String ALARM_PROVIDER = "com.samsung.accessory.saalarmprovider";
	public static final String CALENDAR_PROVIDER = "com.samsung.accessory.sacalendarprovider";
	public static final String CAMERA_PROVIDER = "com.samsung.accessory.sacameratransferservice";
	public static final String CLOCK_SET_PROVIDER = "com.samsung.accessory.clocksettingsprovider";
	public static final String CONTACT_PROVIDER = "com.samsung.accessory.safavsprovider";
	public static final String CONTEXT_PROVIDER = "com.samsung.accessory.sacontextprovider";
	public static final String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";
	public static final String FOTA_PROVIDER = "com.sec.android.fotaprovider";
	public static final String LOG_PROVIDER = "com.samsung.accessory.salogprovider";
	public static final String MUSIC_PROVIDER = "com.samsung.accessory.samusicprovider";
	public static final String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";
	public static final String VOICE_PROVIDER = "com.samsung.svoiceprovider";
	public static final String WEATHER_PROVIDER = "com.sec.android.weatherprovider";
	public static final String SAP_ACCESSORY = "com.samsung.accessory";
	public static final String VOICE_REC_PROVIDER = "com.samsung.accessory.savmprovider";
	
	/**
	 * Holds all eighteen provider names declared above, each once, with SAP_ACCESSORY first; the
	 * array is public, static and not final, so every user shares the same instance and any change
	 * to it is seen everywhere.
	 */
	public static String providerPkgNames[] = { SAP_ACCESSORY,
			FIND_MY_PHONE, ALARM_PROVIDER, CALENDAR_PROVIDER,
			CAMERA_PROVIDER, CLOCK_SET_PROVIDER, CONTACT_PROVIDER,
			CONTEXT_PROVIDER, FILE_TRANS_PROVIDER, FOTA_PROVIDER,
			LOG_PROVIDER, MUSIC_PROVIDER, NOTI_PROVIDER,
			VOICE_PROVIDER, WEATHER_PROVIDER, CALL_HANDLE_PROVIDER, VOICE_REC_PROVIDER, WATCH_SNS_PROVIDER };
	
	public static final String DISCONNECTED_SETUPWIZARD = "android.gearmanager.action.DETACHED";

	// ACCESSORY PACKAGE
	public static final String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";
	public static final String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";

	public static final String EXTRA_ACCESSORY = "android.accessory.device.extra.Accessory";

	public static final String ACTION_CONNECT = "android.accessory.device.action.CONNECT";
	public static final String ACTION_DISCONNECT = "android.accessory.device.action.DISCONNECT";

	// BLUETOOTH INTENT FILTERS
	public static final String ACTION_STATE_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;
	public static final String CONNECTION_STATE_CHANGED = BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED;
	public static final String BOND_STATE_CHANGED = BluetoothDevice.ACTION_BOND_STATE_CHANGED;
	/**
	 * Same value as BOND_STATE_CHANGED, since both resolve to
	 * BluetoothDevice.ACTION_BOND_STATE_CHANGED, so a filter built from either name matches the
	 * same broadcast.
	 */
	public static final String ACTION_BOND_STATE_CHANGED = BluetoothDevice.ACTION_BOND_STATE_CHANGED;
	
	// BLUETOOTH EXTRAS
	public static final String EXTRA_STATE = BluetoothAdapter.EXTRA_STATE;
	/**
	 * Key for the connection state carried by CONNECTION_STATE_CHANGED; EXTRA_STATE above is the
	 * matching key for ACTION_STATE_CHANGED.
	 */
	public static final String CONNECTION_STATE = BluetoothAdapter.EXTRA_CONNECTION_STATE;
	public static final String EXTRA_BOND_STATE = BluetoothDevice.EXTRA_BOND_STATE;
	
	
	/**
	 * These pre-ICS keys are literal strings rather than framework constants, and each action is
	 * paired with the extra key on the line after it.
	 */
	public static final String HFP_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
	public static final String HFP_GET_STATE = "android.bluetooth.headset.extra.STATE";

	public static final String A2DP_STATE_CHANGED = "android.bluetooth.a2dp.action.SINK_STATE_CHANGED";
	public static final String A2DP_GET_STATE = "android.bluetooth.a2dp.extra.SINK_STATE";

	// ICS
	public static final String A2DP_STATE_CHANGED_ICS = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
	public static final String HFP_STATE_CHANGED_ICS = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

	/**
	 * One extra key serves both ICS actions above, whereas the older headset and A2DP actions each
	 * have their own state extra.
	 */
	public static final String PROFILE_GET_STATE_ICS = "android.bluetooth.profile.extra.STATE";

}
