/*
 * Maps what an LE scan sees of a watch to its classic Bluetooth side: the device object by the
 * same address, and the name with the LE suffix removed.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import android.bluetooth.BluetoothDevice;

public class WatchMFConverter {
    private static final String LE_SUFFIX = " LE";

    /**
     * A dual-mode watch advertises over LE under its public address, which is also its classic
     * address. Null when there is no adapter or the address is rejected.
     */
    public BluetoothDevice getBRdevice(String leAddress) {
        return DeviceUtil.getRemoteDevice(leAddress);
    }

    /**
     * The LE advertiser's name is the classic name followed by " LE", e.g. "Gear S3 (ABCD) LE" ->
     * "Gear S3 (ABCD)".
     */
    public static String getBRDeviceNameFromBLEDeviceName(String bleDeviceName) {
        // A null name, or one without the suffix, is returned as it is.
        if (bleDeviceName != null && bleDeviceName.endsWith(LE_SUFFIX)) {
            return bleDeviceName.substring(0, bleDeviceName.length() - LE_SUFFIX.length());
        }
        return bleDeviceName;
    }
}
