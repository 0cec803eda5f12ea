package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

/**
 * @brief 	Reflection wrapper to connect hidden api for Bluetooth Headset.
 * 
 */
public class BluetoothHeadsetWrap {
	
	/**
	 * API to connect the given bluetooth headset.
	 */
	public static boolean connect(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice){
		// Explicit parameter types select connect(BluetoothDevice); a null result throws
		// NullPointerException on unboxing.
		return (Boolean)ReflectUtil.callMethod(bluetoothHeadset, "connect",new Class[]{BluetoothDevice.class}, new Object[]{bluetoothDevice});
	}
	
	/**
	 * API to disconnect the given bluetooth headset.
	 */
	public static boolean disconnect(BluetoothHeadset bluetoothHeadset, BluetoothDevice bluetoothDevice){
		return (Boolean)ReflectUtil.callMethod(bluetoothHeadset, "disconnect",new Class[]{BluetoothDevice.class}, new Object[]{bluetoothDevice});
	}


}
