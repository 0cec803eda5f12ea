/*
 * Declares connecting and disconnecting a device through a given BluetoothHeadset profile proxy,
 * each answering with a boolean.
 */
package com.samsung.android.app.watchmanager.libinterface;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

public interface BluetoothHeadsetInterface {
    boolean connect(BluetoothHeadset headset, BluetoothDevice device);

    boolean disconnect(BluetoothHeadset headset, BluetoothDevice device);
}
