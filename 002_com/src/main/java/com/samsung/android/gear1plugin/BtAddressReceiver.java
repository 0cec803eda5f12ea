/*
 * Answers a broadcast request for a stored Bluetooth address with a reply broadcast carrying that
 * address, which only receivers holding the named permission can get. The address is read from the
 * private LastConnectedDeviceInfo preferences under the BT_MAC_ADDRESS key.
 */
package com.samsung.android.gear1plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BtAddressReceiver extends BroadcastReceiver {
    private final String TAG = "BtAddressReceiver";
    private String mConnectedBluetoothAddress = null;
    private SharedPreferences mPreferenceBluetoothAddress;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

        String action = intent.getAction();

        if (action.equals("android.intent.action.REQUEST_PAIRED_BT")) {
            // Stored before getConnectBluetoothAddress runs, because the preferences lookup opens
            // the file through this context.
            mContext = context;
            Log.d(TAG, "get the data through boradcasting");
            Intent sendIntent = new Intent("android.intent.action.SEND_PAIRED_BT");
            sendIntent.putExtra("address", getConnectBluetoothAddress());
            context.sendBroadcast(sendIntent, "com.samsung.android.permission.READ_BT_ADDRESS");
        }
    }

    public String getConnectBluetoothAddress() {
        String bluetoothAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        if (bluetoothAddress == null) {
            mConnectedBluetoothAddress = "Not connected device";
        } else {
            mConnectedBluetoothAddress = bluetoothAddress;
        }
        return mConnectedBluetoothAddress;
    }

    private String getConnectedBluetoothAddressSharedPreferences(String key) {
        // The preferences object is fetched once and reused for later reads on this receiver
        // instance.
        if (mPreferenceBluetoothAddress == null) {
            mPreferenceBluetoothAddress = mContext.getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
        }
        return mPreferenceBluetoothAddress.getString(key, "");
    }
}
