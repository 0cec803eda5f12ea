/*
 * Wraps four Bluetooth device operations (bonding, unbonding, alias name and manufacturer data) by
 * handing each straight to a SamsungPlatform call. Every method catches any exception, prints its
 * stack trace and returns a fallback: false for the bond operations and null for the alias and
 * manufacturer data. Callers must therefore read those values as failure.
 */
package com.samsung.android.app.watchmanager.selibrary;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.app.watchmanager.libinterface.BluetoothDeviceInterface;

import standin.platform.SamsungPlatform;

public class BluetoothDeviceManager implements BluetoothDeviceInterface {

    @Override
    public boolean createBond(BluetoothDevice device) {
        try{
            return SamsungPlatform.semCreateBond(device, (byte) 1);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getAliasName(BluetoothDevice device) {
        try{
            return SamsungPlatform.getAliasName(device);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getManufacturerData(BluetoothDevice device) {
        try{
            return SamsungPlatform.semGetManufacturerData(device);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean removeBond(BluetoothDevice device) {
        try{
            return SamsungPlatform.semRemoveBond(device);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
