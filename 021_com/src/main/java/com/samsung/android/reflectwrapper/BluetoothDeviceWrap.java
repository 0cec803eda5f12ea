package com.samsung.android.reflectwrapper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

/**
 * @brief 	Reflection wrapper for hidden Class BluetoothDevice.
 *
 */
public class BluetoothDeviceWrap {
	
	/**
	 * Disconnection reason field string of Disconnection broadcast message.
	 */
	public static String EXTRA_DISCONNECTION_REASON = "android.bluetooth.device.extra.DISCONNECTION_REASON";
	
	/**
	 * Linktype field string of Disconnection broadcast message.
	 */
	public static String EXTRA_LINKTYPE = "android.bluetooth.device.extra.LINKTYPE";
	
	/**
	 * Rssi out of range alert broadcast of remote device.
	 */
	public static String RSSI_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.RSSI_OUT_RANGE_ALERT";
	
	/**
	 * Rssi in range alert broadcast of remote device.
	 */
	public static String RSSI_IN_RANGE_ALERT = "android.bluetooth.device.action.RSSI_IN_RANGE_ALERT";
	
	
	/**
	 * Intent action strings; a receiver only matches if these stay exactly as the platform
	 * broadcasts them.
	 */
	public static String ACTION_OUT_OF_RANGE_ALERT = "android.bluetooth.device.action.ACTION_OUT_OF_RANGE_ALERT";
	
	public static String ACTION_IN_RANGE_ALERT = "android.bluetooth.device.action.ACTION_IN_RANGE_ALERT";
	
	public static String ACTION_AUTO_LOCK_SERVICE = "android.bluetooth.device.action.AUTO_LOCK_SERVICE";
	
	/**
	 * Gets the alias name of the given device.
	 */
	public static String getAliasName(BluetoothDevice mDevice) {
		// Hidden method called by name via reflection; the name string must match it exactly.
		return (String) ReflectUtil.callMethod(mDevice, "getAliasName");
	}

	/**
	 * Sets the alias name of the given device.
	 */
	public static boolean setAlias(BluetoothDevice mDevice, String alias) {
		// The result is unboxed from Boolean, so a null result from the call throws
		// NullPointerException here; the same holds for every Boolean wrapper below.
		return (Boolean) ReflectUtil.callMethod(mDevice, "setAlias", alias);
	}	
	
	/**
	 * Cancels the pending user input request process of the given device.
	 */
	public static boolean cancelPairingUserInput(BluetoothDevice bluetoothDevice) {
		return (Boolean) ReflectUtil.callMethod(bluetoothDevice, "cancelPairingUserInput");
	}
	
	/**
	 * Cancels the ongoing bond request of the given device.
	 */
	public static boolean cancelBondProcess(BluetoothDevice bluetoothDevice) {
		return (Boolean) ReflectUtil.callMethod(bluetoothDevice, "cancelBondProcess");
	}
	
	/**
	 * Gets the RSSI Low threshold value (dBm) of the target device.
	 * @return
	 *     <li>The low rssi value of the target device will be returned if it can be read successfully.</li>
     *     <li>ERROR(-1) will be returned if the operation failed.</li>
	 */
	public static int getModelLowRssi(){
		// Called on the class rather than a device instance, so no device is passed; a null result
		// is reported as -1.
		Object rssi =  ReflectUtil.callMethod(BluetoothDevice.class, "getModelLowRssi");
		return rssi == null ? -1 : (Integer)rssi;
	}
	
	/**
	 * Gets the RSSI Mid threshold value (dBm) of the target device.
	 * @return
	 *     <li>The mid rssi value of the target device will be returned if it can be read successfully.</li>
     *     <li>ERROR(-1) will be returned if the operation failed.</li>
	 */
	public static int getModelMidRssi(){
		Object rssi =  ReflectUtil.callMethod(BluetoothDevice.class, "getModelMidRssi");
		return rssi == null ? -1 : (Integer)rssi;
	}
	
	/**
	 * Gets the RSSI High threshold value (dBm) of the target device.
	 * @return
	 *     <li>The RSSI High threshold value of the target device will be returned if it can be read successfully.</li>
     *     <li>ERROR(-1) will be returned if the operation failed.</li>
	 */
	public static int getModelHighRssi(){
		Object rssi =  ReflectUtil.callMethod(BluetoothDevice.class, "getModelHighRssi");
		return rssi == null ? -1 : (Integer)rssi;
	}
	
	/**
	 * Monitors raw rssi of the connected device link to see if the device is
	 * out of range or in range,
	 * @param lowRssi lost link rssi threshold
	 * @param midRssi out of range rssi threshold
	 * @param highRssi in range rssi threshold
	 * @return true=monitoring out of range of this device started,
	 * false = monitoring out of range for this device did not start
	 */
	public static boolean monitorRawRssi(BluetoothDevice mDevice, int lowRssi, int midRssi, int highRssi){
		// The three thresholds are passed in low, mid, high order and must match the hidden
		// method's parameter order.
		return (Boolean) ReflectUtil.callMethod(mDevice, "monitorRawRssi", lowRssi,midRssi,highRssi);
	}
	
	/**
	 * Sets the device type and whether dual mode is supported for the remote device.
	 * 
	 * @throws NoSuchMethodException
	 */
	public static boolean setDeviceTypeAndDmtSupport(BluetoothDevice mDevice, int dual_mode_type, boolean isDMTSupported) throws NoSuchMethodException {
		// Unlike callMethod, a missing method surfaces as NoSuchMethodException, so callers can
		// tell an unsupported platform apart from a false result.
		return (Boolean) ReflectUtil.callMethodThrowsException(mDevice, "setDeviceTypeAndDmtSupport",dual_mode_type,isDMTSupported);
	}  

	/**
	 * Connects to the GATT server of the device using its public address.
	 *
	 * @throws NoSuchMethodException
	 */
	public static BluetoothGatt connectGattUsePubilcAddr(BluetoothDevice mDevice, Context context, BluetoothGattCallback callback) throws NoSuchMethodException {
		// Parameter types are given explicitly so the lookup matches the (Context,
		// BluetoothGattCallback) signature; the method name must stay exactly as spelled here.
		return (BluetoothGatt) ReflectUtil.callMethodThrowsException(mDevice, "connectGattUsePubilcAddr",
                  new Class[]{Context.class, BluetoothGattCallback.class},
                  new Object[]{context, callback});
	}

}
