/*
 * Starts Bluetooth bonding with a wearable given by address, using the Bluetooth adapter reached
 * through the app-wide context. The public requestPairing checks its input, stops any running
 * discovery and looks the address up. Only when the device is not bonded yet does it pass it to
 * the private overload, which picks the createBond call to make. terminate drops the context and
 * adapter, after which every request returns false.
 */
package com.samsung.android.app.twatchmanager.manager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.factory.BluetoothDeviceFactory;

public class DevicePairingManager {
    private static final String TAG = "DevicePairingManager";

    private BluetoothAdapter mBluetoothAdapter = null;
    private Context mContext;

    /**
     * If GlobalData.appContext is null here, the adapter stays null, so every later requestPairing
     * returns false.
     */
    public DevicePairingManager() {
        AppLogger.d(TAG, "DeviceDiscoveryManager()");
        this.mContext = GlobalData.appContext;
        Context context = this.mContext;
        if (context != null) {
            this.mBluetoothAdapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        }
    }

    public void terminate() {
        AppLogger.d(TAG, "terminate");
        this.mContext = null;
        this.mBluetoothAdapter = null;
    }

    /**
     * Returns true only when a bond request was started; an already bonded or bonding device, a
     * missing adapter or a malformed address all give false.
     */
    public boolean requestPairing(WearableDevice device) {
        BluetoothDevice bluetoothDevice;
        if (device == null || device.address == null) {
            AppLogger.i(TAG, "requestPairing", " address is null, return");
            return false;
        } else if (this.mBluetoothAdapter == null) {
            AppLogger.i(TAG, "requestPairing", "mBtAdapter is null");
            return false;
        } else {
            // Stopped first so bonding does not run while the adapter is scanning.
            if (this.mBluetoothAdapter.isDiscovering()) {
                AppLogger.i(TAG, "requestPairing", "discovery is in progress. cancel the discovery.");
                this.mBluetoothAdapter.cancelDiscovery();
            }
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // is caught below.
                bluetoothDevice = this.mBluetoothAdapter.getRemoteDevice(device.address);
                AppLogger.i(TAG, "requestPairing", "address : " + device.address + " - " + bluetoothDevice.getBondState());
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    AppLogger.i(TAG, "requestPairing", "requested bonding" + device.address);
                    return requestPairing(bluetoothDevice, device.useSemCreateBondDevice());
                }
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    AppLogger.i(TAG, "requestPairing", "already bonded" + device.address);
                }
            } catch (IllegalArgumentException e) {
                AppLogger.e(TAG, "requestPairing", "IllegalArgumentException address : " + device.address + ", " + e);
            }
            return false;
        }
    }

    /**
     * Chooses the bond call: with isSEP true on a device passing the PlatformUtils check,
     * BluetoothDeviceFactory does it; with isSEP true on any other device at API level 37 or
     * higher, createBond(1) is used, the transport the log calls BR/EDR; every other case uses
     * plain createBond(). Any exception is logged and gives false.
     */
    private boolean requestPairing(BluetoothDevice source, boolean isSEP) {
        try {
            if (source == null) {
                AppLogger.e(TAG, "createBond", "bluetoothDevice is null");
                return false;
            } else if (!PlatformUtils.isSamsungDevice() || !isSEP) {
                if (PlatformUtils.isSamsungDevice() || !isSEP || Build.VERSION.SDK_INT < 37) {
                    AppLogger.i(TAG, "createBond", "createBond call");
                    return source.createBond();
                }
                AppLogger.i(TAG, "createBond", "createBond call with BluetoothDevice.TRANSPORT_BREDR");
                return source.createBond(1);
            } else {
                AppLogger.i(TAG, "createBond", "sep createBond call");
                return BluetoothDeviceFactory.get().createBond(source);
            }
        } catch (Exception e) {
            AppLogger.w(TAG, e.getMessage());
        }
        return false;
    }
}
