/*
 * Forwards connect and disconnect for a headset and device straight to the matching
 * SamsungPlatform calls and returns their boolean result. Unlike the device manager, it catches
 * nothing, so any exception from those calls reaches the caller.
 */
package com.samsung.android.app.watchmanager.selibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.libinterface.BluetoothHeadsetInterface;

import standin.platform.SamsungPlatform;

public class BluetoothHeadsetManager implements BluetoothHeadsetInterface {
    @Override
    public boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        return SamsungPlatform.semConnect(headset, device);
    }

    @Override
    public boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return SamsungPlatform.semDisconnect(headset, device);
    }
}
