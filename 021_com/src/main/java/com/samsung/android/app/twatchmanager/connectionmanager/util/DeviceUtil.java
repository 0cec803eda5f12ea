/*
 * Static helpers that resolve Bluetooth devices from addresses and read their name, type and bond
 * state. They also format Buds display names and classify devices as BLE or BLE-only. Lookups by
 * address go through getRemoteDevice, which returns null instead of throwing. Conversion and
 * manufacturer data parsing are delegated to WatchMFConverter and WatchMFFormat.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.util.StaticConstWrapper;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Matched as substrings, so any name containing one of these entries counts.
     */
    private static final String[] BLE_ONLY_DEVICES = {"Galaxy Fit", "Galaxy Ring"};

    private DeviceUtil() {
    }

    public static BluetoothDevice getBRDevice(BluetoothDevice device) {
        return new WatchMFConverter().getBRdevice(device.getAddress());
    }

    /**
     * For "Buds Pro" and "AA:BB:CC:DD:EE:FF", the colons are removed to leave 12 characters, more
     * than 10, so the result is "Galaxy Buds Pro (EEFF)". A null address throws inside the try,
     * and the name is returned without a suffix.
     */
    public static String getBudsDeviceName(String deviceName, String address) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }
        deviceName = deviceName.replace("Buds", "Galaxy Buds");
        try {
            address = address.replace(":", "");
            if (address.length() > 10) {
                deviceName += " (" + address.substring(address.length() - 4) + ")";
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "getBudsDeviceName" + e.toString());
        }
        return deviceName;
    }

    /**
     * Returns null when the phone has no Bluetooth adapter or the adapter rejects the address, so
     * callers must check for null.
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            AppLogger.i(TAG, "getRemoteDevice - Bluetooth adapter is null");
            return null;
        }

        try {
            device = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException iae) {
            AppLogger.e(TAG, "getRemoteDevice - " + iae.toString());
        } catch (Exception e) {
            AppLogger.e(TAG, "getRemoteDevice - " + e.toString());
        }
        return device;
    }

    /**
     * Returns 0, which equals BluetoothDevice.DEVICE_TYPE_UNKNOWN, when the device can't be
     * resolved or reading its type throws SecurityException.
     */
    public static int getRemoteDeviceType(String address) {
        int deviceType = 0;
        BluetoothDevice device = getRemoteDevice(address);
        if (device == null) {
            AppLogger.e(TAG, "getRemoteDeviceType() : remote device is null");
        } else {
            try {
                deviceType = device.getType();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        AppLogger.e(TAG, "getValidDeviceAddress() : type = " + deviceType);
        return deviceType;
    }

    /**
     * The device's own name wins. Only when it is empty is the caller's name used, converted by
     * WatchMFConverter if it contains ") LE". A null device gives "" rather than null.
     */
    public static String getDeviceName(BluetoothDevice device, String deviceName) {
        if (device != null) {
            String name = device.getName();
            if (TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(deviceName) && deviceName.contains(") LE")) {
                    AppLogger.v(TAG, "getDeviceName - before : " + deviceName);
                    deviceName = WatchMFConverter.getBRDeviceNameFromBLEDeviceName(deviceName);
                    AppLogger.v(TAG, "getDeviceName - after :  " + deviceName);
                }
                return deviceName;
            } else {
                return name;
            }
        } else {
            AppLogger.e(TAG, "getDeviceName", "BRDevice is null...");
            return "";
        }
    }

    public static boolean isBLEOnlyDevice(String deviceName) {
        if (deviceName != null) {
            for (String bleOnlyDevice : BLE_ONLY_DEVICES) {
                if (deviceName.contains(bleOnlyDevice)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Up to SDK 31 only DEVICE_TYPE_LE counts as BLE,
     * after that every type except DEVICE_TYPE_CLASSIC does.
     */
    public static boolean isBLEType(int type) {
        // For example, DEVICE_TYPE_DUAL counts as BLE on SDK 32 and later but not on SDK 31 or
        // earlier.
        if (StaticConstWrapper.getSdkInt() <= 31) {
            return type == BluetoothDevice.DEVICE_TYPE_LE;
        } else {
            return type != BluetoothDevice.DEVICE_TYPE_CLASSIC;
        }
    }

    public static boolean isBLEType(BluetoothDevice device) {
        return device != null && isBLEType(device.getType());
    }

    public static boolean isBonded(BluetoothDevice device) {
        return (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    /**
     * An unknown or invalid address yields false, because getRemoteDevice returns null.
     */
    public static boolean isBonded(String address) {
        BluetoothDevice device = DeviceUtil.getRemoteDevice(address);
        return device != null && isBonded(device);
    }

    public static boolean isSetupMode(byte[] manufactureData) {
        WatchMFFormat mf = new WatchMFFormat(manufactureData);
        return mf.isSetupMode();
    }

}
