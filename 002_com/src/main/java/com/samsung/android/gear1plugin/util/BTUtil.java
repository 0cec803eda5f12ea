/*
 * Checks whether the Bluetooth address saved for the last connected device is among the phone's
 * bonded devices. It reads the address through PreferenceUtil and scans the default adapter's
 * bonded set.
 */
package com.samsung.android.gear1plugin.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.Set;

public class BTUtil {

    public static boolean bluetoothpairCheck(Context context){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        String WathcAddressCheck = PreferenceUtil.getConnectBluetoothAddress(context);
        
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                // String equals is case-sensitive, so the stored address must use the same letter
                // case that getAddress returns.
                if (device.getAddress().equals(WathcAddressCheck)) {
                    return true;
                }
            }
        } else {
            Log.i("BTUtil", "pairedDevice is null");
        }
        return false;
    }
}
