package com.samsung.android.app.watchmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

public class BTUtil {

	/**
	 * Checks whether the last connected watch is among the bonded devices.
	 * 
	 * @param context
	 * @return true if the stored watch address is bonded
	 */
	public static boolean bluetoothpairCheck(Context context) {

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();

		// This also refreshes the address cached in PreferenceUtil.
		String WathcAddressCheck = PreferenceUtil
				.getConnectBluetoothAddress(context);

		// An empty bonded set returns false. The match is an exact, case-sensitive comparison
		// against the stored address string.
		for (BluetoothDevice bluetoothDevice : devices) {

			if (bluetoothDevice.getAddress().equals(WathcAddressCheck)) {
				return true;
			}
		}
		return false;
	}

}
