/*
 * Declares bonding, unbonding, and reading the alias and manufacturer data of a BluetoothDevice,
 * each carried out by whatever class implements it.
 */
package com.samsung.android.app.watchmanager.libinterface;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceInterface {
    boolean createBond(BluetoothDevice device);

    String getAliasName(BluetoothDevice device);

    byte[] getManufacturerData(BluetoothDevice device);

    boolean removeBond(BluetoothDevice device);
}
