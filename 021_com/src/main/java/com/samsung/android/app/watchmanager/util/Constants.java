/*
 * Holds shared string and int constants: intent action and extra keys for accessory and Bluetooth
 * events, package names of the provider apps, backup and restore action names and codes, and
 * shared-preference keys. It also has one array that lists the provider packages. It has only
 * static members, so callers read values such as Constants.ACTION_CONNECT without creating an
 * instance.
 */
package com.samsung.android.app.watchmanager.util;

public class Constants {
	public static final String ACTION_CONNECT = "android.accessory.device.action.CONNECT";

	public static final String ACTION_DISCONNECT = "android.accessory.device.action.DISCONNECT";

	public static final String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";

	public static final String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";

	/**
	 * Same text as the platform's BluetoothAdapter.ACTION_STATE_CHANGED; the new state arrives
	 * under the EXTRA_STATE key below.
	 */
	public static final String ACTION_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";

	/**
	 * Holds the same text as BOND_STATE_CHANGED further down, so a receiver filtering on either
	 * constant gets the same broadcasts.
	 */
	public static final String ACTION_BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";

	public static final String EXTRA_STATE = "android.bluetooth.adapter.extra.STATE";

	public static final String EXTRA_ACCESSORY = "android.accessory.device.extra.Accessory";

	/**
	 * Matches BluetoothDevice.EXTRA_BOND_STATE, the key under which a bond-state-changed broadcast
	 * carries the bond state.
	 */
	public static final String EXTRA_BOND_STATE = "android.bluetooth.device.extra.BOND_STATE";

	public static final String DISCONNECTED_SETUPWIZARD = "android.gearmanager.action.DETACHED";

	/**
	 * A package name that is left out of providerPkgNames, as is HOST_MANAGER.
	 */
	public static final String CONNECTION_MANAGER = "com.sec.android.service.connectionmanager";

	public static final String SAP_ACCESSORY = "com.samsung.accessory";
	
	public static final String ALARM_PROVIDER = "com.samsung.accessory.saalarmprovider";

	public static final String CAMERA_PROVIDER = "com.samsung.accessory.sacameratransferservice";

	public static final String FILE_TRANS_PROVIDER = "com.samsung.accessory.safiletransfer";

	public static final String FIND_MY_PHONE = "com.samsung.accessory.FindMyPhoneProviderService";

	public static final String CONTACT_PROVIDER = "com.samsung.accessory.safavsprovider";
	
	public static final String CALL_HANDLE_PROVIDER = "com.samsung.appcessory.callhandlerprovider";

	public static final String CALENDAR_PROVIDER = "com.samsung.accessory.sacalendarprovider";

	public static final String WEATHER_PROVIDER = "com.sec.android.weatherprovider";

	public static final String WATCH_SNS_PROVIDER = "com.samsung.android.watchsns.provider";

	public static final String CLOCK_SET_PROVIDER = "com.samsung.accessory.clocksettingsprovider";

	public static final String FOTA_PROVIDER = "com.sec.android.fotaprovider";

	public static final String LOG_PROVIDER = "com.samsung.accessory.salogprovider";

	public static final String MUSIC_PROVIDER = "com.samsung.accessory.samusicprovider";

	public static final String NOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";

	public static final String CONTEXT_PROVIDER = "com.samsung.accessory.sacontextprovider";

	public static final String VOICE_PROVIDER = "com.samsung.svoiceprovider";

	public static final String VOICE_REC_PROVIDER = "com.samsung.accessory.savmprovider";

	/**
	 * Matches BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED; CONNECTION_STATE below matches the
	 * adapter's EXTRA_CONNECTION_STATE key.
	 */
	public static final String CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";

	public static final String CONNECTION_STATE = "android.bluetooth.adapter.extra.CONNECTION_STATE";

	public static final String A2DP_STATE_CHANGED = "android.bluetooth.a2dp.action.SINK_STATE_CHANGED";

	public static final String A2DP_GET_STATE = "android.bluetooth.a2dp.extra.SINK_STATE";

	public static final String BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";

	/**
	 * Matches BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED; the platform puts the new state of
	 * this action and of the headset action two lines down under BluetoothProfile.EXTRA_STATE,
	 * which PROFILE_GET_STATE_ICS matches.
	 */
	public static final String A2DP_STATE_CHANGED_ICS = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";

	public static final String HFP_STATE_CHANGED_ICS = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

	public static final String HFP_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";

	public static final String PROFILE_GET_STATE_ICS = "android.bluetooth.profile.extra.STATE";

	public static final String HFP_GET_STATE = "android.bluetooth.headset.extra.STATE";

	public static final String HOST_MANAGER = "com.samsung.android.hostmanager";

	public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
	/**
	 * All three action names use the HOST_MANAGER package name as their prefix.
	 */
	public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
	public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
	public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
	/**
	 * Distinct int codes; the 99 of RESTORE_AFTER_RESET differs from both backup codes, so all
	 * three can be told apart by value.
	 */
	public static final int SYSTEM_BACKUP_CLOUD = 1;
	public static final int SYSTEM_BACKUP_LOCAL = 2;
	public static final int RESTORE_AFTER_RESET = 99;

	public static final String SHARED_PREF_RESTORE_TIME = "last_restore_time";
	public static final String SHARED_PREF_BACKUP_TIME = "last_backup_time";

	/**
	 * Eighteen package names: every package constant from SAP_ACCESSORY through
	 * VOICE_REC_PROVIDER, in a different order, without CONNECTION_MANAGER or HOST_MANAGER. The
	 * array isn't final, so code that assigns a new array or writes an element changes what all
	 * later readers see.
	 */
	public static String[] providerPkgNames = { SAP_ACCESSORY, FIND_MY_PHONE, ALARM_PROVIDER, CALENDAR_PROVIDER,
			CAMERA_PROVIDER, CLOCK_SET_PROVIDER, CONTACT_PROVIDER, CONTEXT_PROVIDER, FILE_TRANS_PROVIDER, FOTA_PROVIDER,
			LOG_PROVIDER, MUSIC_PROVIDER, NOTI_PROVIDER, VOICE_PROVIDER, WEATHER_PROVIDER, CALL_HANDLE_PROVIDER, VOICE_REC_PROVIDER,
			WATCH_SNS_PROVIDER };
}
