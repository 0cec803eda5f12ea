/*
 * Event for a found Bluetooth device with its signal strength and advertised manufacturer bytes;
 * from the device alone, rssi stays -100 and the bytes stay null.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.event;

import android.bluetooth.BluetoothDevice;

public class DeviceFound {
    public BluetoothDevice device;
    public byte[] manufacturerData = null;
    public int rssi = -100;

    public DeviceFound(BluetoothDevice device) {
        this.device = device;
    }

    public DeviceFound(BluetoothDevice device, int rssi, byte[] manufacturerData) {
        this.device = device;
        this.rssi = rssi;
        // Stored as a copy, so later writes to the caller's array don't change this event.
        this.manufacturerData = manufacturerData.clone();
    }
}
