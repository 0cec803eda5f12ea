package com.samsung.android.app.watchmanager.selibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.samsung.android.app.watchmanager.libinterface.BluetoothHeadsetInterface;

/**
 * Unlike BluetoothDeviceManager, these calls have no try/catch, so any exception reaches the
 * caller.
 */
public class BluetoothHeadsetManager implements BluetoothHeadsetInterface {
    @Override
    public boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.semConnect(device);
    }

    @Override
    public boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.semDisconnect(device);
    }
}
