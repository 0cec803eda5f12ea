/*
 * Reads the connected device's model name and alias from the "DeviceInfo" preferences and its
 * Bluetooth address from "LastConnectedDeviceInfo", both private to the app. The address lookup
 * also stores its result in a static field. getConnectedBluetoothAddress then returns whatever the
 * latest lookup or set call left there.
 */
package com.samsung.android.gear1plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";
    private static String ConnectedBluetoothAddress = null;
    public static String getConnectDeviceName(Context context) {
        String DeviceName = null;
        DeviceName = getConnectedDeviceNameSharedPreferences(context, "MODEL_NAME");
        if(DeviceName == null) {
            DeviceName = "Not connected device";
        }
        return DeviceName;
    }
    
    public static String getConnectDeviceAliaseRename(Context context){
            
            String ConnectedAliaseDeviceNameRename = null;
            ConnectedAliaseDeviceNameRename = getConnectedAliaseDeviceRenameSharedPreferences(context,"MODEL_ALIASE_RENAME");
            Log.d(TAG,"getConnectDeviceAliaseRename mConnectedDeviceAliaseRename: "+ConnectedAliaseDeviceNameRename);
            return ConnectedAliaseDeviceNameRename;
        }

    /**
     * Returns an empty string when the key is absent.
     */
    public static String getConnectedDeviceNameSharedPreferences(Context context,String _key) {

        SharedPreferences smPref = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        return  smPref.getString(_key,"");
    }

    public static String getConnectedAliaseDeviceRenameSharedPreferences(Context context,String _key) {

        SharedPreferences smPref = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // The fallback is the four-letter text "null", not a null reference, so callers testing
        // for a missing alias must compare against that text.
        String mAliaseRename = smPref.getString(_key,"null");
        return  mAliaseRename;
    }

    public static String getConnectBluetoothAddress(Context context) {
        String BluetoothAddress = null;
        BluetoothAddress = getConnectedBluetoothAddressSharedPreferences(context, "BT_MAC_ADDRESS");

        // Whichever branch runs, the value is cached in ConnectedBluetoothAddress before it is
        // read back, so this getter also overwrites the shared field.
        if(BluetoothAddress == null)
            setConnectedBluetoothAddress("Not connected device");
        else
            setConnectedBluetoothAddress(BluetoothAddress);

        return getConnectedBluetoothAddress();
    }

    public static String getConnectedBluetoothAddressSharedPreferences(Context context,String _key) {
        SharedPreferences smPref = context.getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
        return  smPref.getString(_key,"");
    }

    public static String getConnectedBluetoothAddress() {
        // Null until getConnectBluetoothAddress or setConnectedBluetoothAddress has run in this
        // process.
        return ConnectedBluetoothAddress;
    }


    public static void setConnectedBluetoothAddress(String mConnectedBluetoothAddress) {
        ConnectedBluetoothAddress = mConnectedBluetoothAddress;
    }

}
