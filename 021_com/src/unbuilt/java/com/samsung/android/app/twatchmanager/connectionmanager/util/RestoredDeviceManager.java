/*
 * Builds and caches the restored wearable devices found after a device restore.
 * createRestoredDeviceList is the entry point: it first fills deviceMap with address-to-name pairs
 * from SmartSwitchDBHelper, then queries the Bluetooth settings content provider for bonded rows
 * in a restored state. Each row's hex manufacturer data is turned into bytes and passed to
 * addWearableDevice, which builds a WearableDevice, attaches the SmartSwitch name and keeps the
 * device only if a category can be found. Both maps are static, so every caller shares the result
 * through INSTANCE.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.smartswitch.database.SmartSwitchDBHelper;

import java.util.HashMap;
import java.util.List;

import n4.a_2;

import u6.v_2;

/**
 * Manager of the restored devices.
 */
public final class RestoredDeviceManager {
    private static final String TAG = "RestoredDeviceManager";
    public static final RestoredDeviceManager INSTANCE = new RestoredDeviceManager();

    private RestoredDeviceManager() {
    }

    /**
     * Maps a Bluetooth address to the name restored from SmartSwitch. addWearableDevice reads it
     * as the fixed name, so it must be filled before the Bluetooth DB pass.
     */
    private static final HashMap<String, String> deviceMap = new HashMap<>();
    /**
     * Maps a Bluetooth address to a restored WearableDevice. Only devices whose category is
     * non-null are ever stored here.
     */
    private static final HashMap<String, WearableDevice> wearableDeviceMap = new HashMap<>();

    /* Bond states of restored entries in the Bluetooth DB */
    private static final int BONDSTATE_DB_RESTORED = 1;
    private static final int BONDSTATE_DB_ADDR_SWITCHED = 4;

    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_MANUFACTURER = "manufacturerdata";
    private static final String BLUETOOTH_FRAMEWORK_URI = "content://com.samsung.bt.btservice.btsettingsprovider/bonddevice";
    /**
     * Expands to "bond_state == 1 OR bond_state == 4", so only rows marked restored or
     * address-switched are returned.
     */
    private static final String SELECTION = "bond_state == " + BONDSTATE_DB_RESTORED + " OR " + "bond_state == " + BONDSTATE_DB_ADDR_SWITCHED;
    /**
     * Newest rows come first, so for a repeated address the row read last, the oldest, overwrites
     * the earlier entry in wearableDeviceMap.
     */
    private static final String SORT_ORDER = "timestamp DESC";

    /**
     * Get Device Name
     *
     * @param address address
     * @return name
     */
    public String getDeviceRemoteName(String address) {
        // Returns null for an unknown address or before createRestoredDeviceList has run.
        return deviceMap.get(address);
    }

    /**
     * Add a restored wearable device built from the Bluetooth DB data
     *
     * @param device  device
     * @param name    name
     * @param manufa_data manufacturerdata
     */
    private void addWearableDevice(BluetoothDevice device, String name, byte[] manufa_data) {
        try {
            // A null result means the data did not describe a supported wearable, so nothing is
            // added.
            final WearableDevice wearableDevice = DeviceManager.getWearableDevice(device, manufa_data, DeviceManager.From.BT_DB);
            if (wearableDevice != null) {
                a_2.r(TAG, "addWearableDevice", "aliasName : " + name);
                String fixedName = deviceMap.get(device.getAddress());
                wearableDevice.name = name;
                wearableDevice.setRestoredDevice(true);
                if (fixedName != null) {
                    a_2.r(TAG, "addWearableDevice", "fixed name : " + fixedName);
                    wearableDevice.fixedName = fixedName;
                    // The category is looked up from the name, so the fixed name is swapped in
                    // just for updateDeviceInfo and the alias name is put back right after.
                    if (wearableDevice.category == null) {
                        a_2.r(TAG, "addWearableDevice", "category = null. get it with fixedName");
                        wearableDevice.name = fixedName;
                        wearableDevice.updateDeviceInfo();
                        wearableDevice.name = name;
                    }
                }
                // Devices still without a category are only logged, which keeps wearableDeviceMap
                // free of uncategorised entries.
                if (wearableDevice.category == null) {
                    a_2.r(TAG, "addWearableDevice", "wearableDevice.category == null");
                } else {
                    a_2.r(TAG, "addWearableDevice", String.valueOf(wearableDevice));
                    wearableDeviceMap.put(device.getAddress(), wearableDevice);
                }
            }
        } catch (Exception e) {
            // Any failure while building one device is logged and swallowed, so the caller's loop
            // moves on to the next row.
            a_2.g(TAG, "addWearableDevice", e);
        }
    }

    private void createRestoredDeviceListFromBluetoothDB(Context context) {
        wearableDeviceMap.clear();

        Cursor cursor = null;
        Uri uri = Uri.parse(BLUETOOTH_FRAMEWORK_URI);
        try {
            cursor = context.getContentResolver().query(uri, null, SELECTION, null, SORT_ORDER);
            // A null cursor leaves wearableDeviceMap empty, since it was cleared above.
            if (cursor == null) {
                a_2.f(TAG, "createRestoredDeviceListFromBluetoothDB", "query return empty list");
                return;
            }
            a_2.f(TAG, "createRestoredDeviceListFromBluetoothDB", "count - " + cursor.getCount());
            // On an empty cursor isAfterLast is true at once, so the loop body never runs.
            cursor.moveToFirst();
            int bondAddIndex = cursor.getColumnIndex(COLUMN_ADDRESS);
            int bondNameIndex = cursor.getColumnIndex(COLUMN_NAME);
            int bondManuIndex = cursor.getColumnIndex(COLUMN_MANUFACTURER);
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            while (!cursor.isAfterLast()) {
                // Add the device
                String bondAdd = cursor.getString(bondAddIndex);
                String bondName = cursor.getString(bondNameIndex);
                String manufaStr = cursor.getString(bondManuIndex);
                a_2.r(TAG, "createRestoredDeviceListFromBluetoothDB", bondAdd + " |  " + manufaStr + " | " + bondName);
                // Rows missing an address, name or manufacturer data are skipped rather than
                // aborting the scan.
                if (bondAdd == null || bondName == null || manufaStr == null) {
                    a_2.f(TAG, "createRestoredDeviceListFromBluetoothDB", "wrong data was added. skip this");
                } else {
                    // This may be null for malformed hex; addWearableDevice then receives null
                    // data.
                    byte[] manufa_data = stringToByte(manufaStr);
                    BluetoothDevice device = btAdapter.getRemoteDevice(bondAdd);
                    addWearableDevice(device, bondName, manufa_data);
                }
                cursor.moveToNext();
            }
        } catch (IllegalStateException e) {
            a_2.f(TAG, "createRestoredDeviceListFromBluetoothDB", "Occurs IllegalStateException");
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path once it was opened, including the early return.
            if (cursor != null) {
                a_2.f(TAG, "createRestoredDeviceListFromBluetoothDB", "will be cursor close");
                cursor.close();
            }
        }
        a_2.b(TAG, "createRestoredDeviceListFromBluetoothDB", "size : " + wearableDeviceMap.size());
    }

    /**
     * Convert String To ByteArr
     *
     * @return byte[] manufaData
     */
    private byte[] stringToByte(String messageHash) {
        // Null or empty input gives null, not an empty array.
        if (messageHash == null || messageHash.isEmpty()) {
            return null;
        }

        int length = messageHash.length();
        // Two hex characters make one byte, so a trailing odd character is not read.
        byte[] buffer = new byte[length / 2];

        for (int i = 0; i < length / 2; ++i) {
            try {
                // Each pair is parsed in base 16 and narrowed to a byte, e.g. "0aff" gives {10,
                // -1}, because 0xff (255) casts to -1.
                buffer[i] = (byte) Integer.parseInt(messageHash.substring(i * 2,
                        i * 2 + 2), 16);
            } catch (NumberFormatException e) {
                a_2.a(TAG, "stringToByte : Wrong format - " + messageHash);
                // A single bad pair rejects the whole string.
                return null;
            }
        }

        return buffer;
    }

    public void createRestoredDeviceList(Context context) {
        deviceMap.clear();
        wearableDeviceMap.clear();
        // SmartSwitch names must be loaded before the Bluetooth DB pass, because addWearableDevice
        // looks up each fixed name in deviceMap.
        SmartSwitchDBHelper.Companion.createRestoredDeviceListFromSmartSwitch(context, deviceMap);
        createRestoredDeviceListFromBluetoothDB(context);
    }

    /**
     * Get restored warable device
     *
     * @param address address
     * @return WearableDevice
     */
    public WearableDevice getRestoredWearableDevice(String address) {
        return wearableDeviceMap.get(address);
    }

    /**
     * Get restored warable device list
     *
     * @return list of WearableDevice
     */
    public List<WearableDevice> getRestoredWearableDeviceList() {
        // Builds a list from the values currently in wearableDeviceMap, with no defined order.
        return v_2.C(wearableDeviceMap.values());
    }
}
