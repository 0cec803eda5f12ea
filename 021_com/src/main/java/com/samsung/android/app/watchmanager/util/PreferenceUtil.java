/*
 * Reads connected-watch details from two private SharedPreferences files: "DeviceInfo" holds the
 * model name and alias, and "LastConnectedDeviceInfo" holds the last Bluetooth address.
 * getConnectBluetoothAddress reads that address, caches it in a static field and returns it
 * through the getter, so later callers can read the cached value without a Context.
 */
package com.samsung.android.app.watchmanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceUtil {
	// ================================================================================================
	// VARIABLE and CONSTANTS
	// ================================================================================================
	private static final String TAG = "PreferenceUtil";

	/**
	 * Process-wide cache shared by all callers; it stays null until getConnectBluetoothAddress or
	 * the setter has run.
	 */
	private static String ConnectedBluetoothAddress = null;

	public static String getConnectDeviceName(Context context) {

		String DeviceName = getConnectedDeviceNameSharedPreferences(context,
				"MODEL_NAME");
		// The lookup defaults to an empty string, so a missing key yields "" and takes the
		// non-null path rather than the fallback text.
		if (DeviceName == null)
			DeviceName = "Not connected device";

		return DeviceName;
	
	}
	
	public static String getConnectDeviceAliaseRename(Context context)
	{
		// This lookup defaults to the literal text "null", not a null reference, so callers see
		// that string when no alias is stored.
		String mConnectedDeviceAliaseRename = getConnectedAliaseDeviceRenameSharedPreferences(
				context, "MODEL_ALIASE_RENAME");
		
		Log.d(TAG,
				"getConnectDeviceAliaseRename mConnectedDeviceAliaseRename: "
						+ mConnectedDeviceAliaseRename);
		
		return mConnectedDeviceAliaseRename;
	}

	public static String getConnectedDeviceNameSharedPreferences(Context context,
			String _key) {

		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("DeviceInfo",
						Activity.MODE_PRIVATE);

		return mSharedPreferences.getString(_key, "");
	}
	
	public static String getConnectedAliaseDeviceRenameSharedPreferences(Context context,
			String _key) {

		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("DeviceInfo",
						Activity.MODE_PRIVATE);

		return mSharedPreferences.getString(_key, "null");
	}
	

	/**
	 * The address is stored in the static cache before being returned through the getter, so the
	 * returned value and the cache always match after this call.
	 */
	public static String getConnectBluetoothAddress(Context context) {

		String WathcAddressCheck = getConnectedBluetoothAddressSharedPreferences(
				context, "BT_MAC_ADDRESS");
		// With the "" default, a missing key stores an empty address here, not the fallback text.
		if (WathcAddressCheck == null) {
			setConnectedBluetoothAddress("Not connected device");
		} else {
			setConnectedBluetoothAddress(WathcAddressCheck);
		}

		return getConnectedBluetoothAddress();
	}

	public static String getConnectedBluetoothAddressSharedPreferences(Context context,
			String _key) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("LastConnectedDeviceInfo",
						Activity.MODE_PRIVATE);
		return mSharedPreferences.getString(_key, "");
	}
	
	public static String getConnectedBluetoothAddress() {

		return ConnectedBluetoothAddress;
	}

	public static void setConnectedBluetoothAddress(String mConnectedBluetoothAddress) {

		PreferenceUtil.ConnectedBluetoothAddress = mConnectedBluetoothAddress;
	}

}
