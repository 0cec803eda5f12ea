/*
 * Keeps the device lists for a device-search screen: paired devices taken from bonded Bluetooth
 * entries and restored records, newly found devices added by callers, addresses of unclassifiable
 * devices, and names of restored Wear OS devices. refreshStoredDevice rebuilds all paired state
 * from scratch, so it needs to run before paired lookups. The new-device map changes only through
 * addNewDevicesArrayList, removeFromDevicesArrayList and refreshDeviceAddressList. Paired devices
 * are keyed by address, with a second map from name to address, and the two maps are updated
 * together on add and remove.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.RestoredDeviceManager;
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DeviceListHelper {
    public static final String TAG = "DeviceListHelper";
    /**
     * Reused by getDeviceList, which clears and refills it on each call, so a list returned
     * earlier changes under the caller.
     */
    private final ArrayList<WearableDevice> availableDeviceList = new ArrayList<>();
    /**
     * Maps address to device in insertion order; the first device seen for an address is the one
     * kept.
     */
    private final LinkedHashMap<String, WearableDevice> mNewDeviceMap = new LinkedHashMap<>();
    private LinkedHashMap<String, WearableDevice> mPairedDeviceMap = new LinkedHashMap<>();
    /**
     * Maps device name to address, so updatePairedDevice can find a paired entry by name; a later
     * device with the same name replaces the earlier address.
     */
    private LinkedHashMap<String, String> mPairedNameMap = new LinkedHashMap<>();
    private final ArrayList<WearableDevice> pairedDeviceList = new ArrayList<>();
    /**
     * Holds the fixedName values of restored Wear OS devices, which isRestoredDevice checks.
     */
    private HashSet<String> mRestoredWearOSDeviceNameSet = new HashSet<>();
    private final ArrayList<String> mUnclassifiableDeviceList = new ArrayList<>();

    private void addPairedDevice(final BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            AppLogger.i(TAG, "addPairedDevice", "btClass is null");
            return;
        }
        String str = TAG;
        AppLogger.i(str, "addPairedDevice", "name:" + bluetoothDevice.getName() + " address:" + bluetoothDevice.getAddress());
        final WearableDevice wearableDeviceWithoutScan = DeviceManager.getWearableDeviceWithoutScan(bluetoothDevice);
        if (wearableDeviceWithoutScan == null) {
            AppLogger.i(str, "addPairedDevice", "wearable device is null");
            return;
        }
        wearableDeviceWithoutScan.alias = BluetoothApiUtil.INSTANCE.getAliasName(bluetoothDevice);
        // A device found through the bonded list is always marked as not in setup mode.
        wearableDeviceWithoutScan.isSetupMode = false;
        if (!BluetoothApiUtil.isShowingConditionByPairedDevice(bluetoothDevice, wearableDeviceWithoutScan)) {
            AppLogger.i(str, "addPairedDevice", "ignore case");
            return;
        }
        // When the platform check fails, an unclassifiable device is only recorded by address and
        // kept out of the paired maps; isUnclassifiableDevice reads that record.
        if (!PlatformUtils.isSamsungDevice() && wearableDeviceWithoutScan.isUnclassifiable) {
            AppLogger.i(str, "addPairedDevice", "[unclassifiable] just mark");
            this.mUnclassifiableDeviceList.add(wearableDeviceWithoutScan.address);
            return;
        }
        // A duplicate keeps the first entry. Both maps are written together, so a name lookup
        // leads to the same address.
        if (!this.mPairedDeviceMap.containsKey(bluetoothDevice.getAddress())) {
            AppLogger.i(str, "addPairedDevice", "[paired] add device");
            this.mPairedDeviceMap.put(wearableDeviceWithoutScan.address, wearableDeviceWithoutScan);
            this.mPairedNameMap.put(wearableDeviceWithoutScan.name, wearableDeviceWithoutScan.address);
        } else {
            AppLogger.i(str, "addPairedDevice", "[paired] already added!!");
        }
    }

    private int addPairedDevices() {
        Set<BluetoothDevice> bondedDevices = BluetoothApiUtil.INSTANCE.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                addPairedDevice(bluetoothDevice);
            }
            // Returns how many bonded devices were seen, counting those that were filtered out;
            // refreshStoredDevice ignores this value.
            return bondedDevices.size();
        }
        return 0;
    }

    private void addRestoredDevice(Context context) {
        // Runs only when the platform check passes and the API level is 29 or higher; otherwise
        // restored devices are skipped and the Wear OS name set keeps its old contents.
        if (!PlatformUtils.isSamsungDevice() || Build.VERSION.SDK_INT < 29 || this.mPairedDeviceMap == null) {
            return;
        }
        AppLogger.i(TAG, "addRestoredDevice", "create data from SmartSwitch DB");
        RestoredDeviceManager restoredDeviceManager = RestoredDeviceManager.INSTANCE;
        restoredDeviceManager.createRestoredDeviceList(context);
        List<WearableDevice> list = restoredDeviceManager.getRestoredWearableDeviceList();
        this.mRestoredWearOSDeviceNameSet.clear();
        for (WearableDevice wearableDevice : list) {
            AppLogger.i(TAG, "addRestoredDevice", "restored device <<not added yet>> : " + wearableDevice);
            // A restored entry is added only if it has a non-empty name, an address that is not
            // already paired, and support on the host. Because bonded devices are added first, a
            // bonded device wins over its restored record.
            if (wearableDevice.name != null && !wearableDevice.name.isEmpty() && !this.mPairedDeviceMap.containsKey(wearableDevice.address) && BluetoothApiUtil.INSTANCE.isSupportedInHostDevice(wearableDevice)) {
                AppLogger.i(TAG, "addRestoredDevice", "restored device <<**added**>> : " + wearableDevice);
                this.mPairedDeviceMap.put(wearableDevice.address, wearableDevice);
                this.mPairedNameMap.put(wearableDevice.name, wearableDevice.address);
                if (wearableDevice.isWearOSDevice()) {
                    // The set stores fixedName rather than name, so isRestoredDevice must be given
                    // that form of the name.
                    this.mRestoredWearOSDeviceNameSet.add(wearableDevice.fixedName);
                }
            }
        }
    }

    public void addNewDevicesArrayList(WearableDevice wearableDevice) {
        // Keeps the first device found for an address, and a repeat report is logged and dropped;
        // for example, two scans of the same address leave one entry.
        if (!this.mNewDeviceMap.containsKey(wearableDevice.address)) {
            this.mNewDeviceMap.put(wearableDevice.address, wearableDevice);
            return;
        }
        AppLogger.i(TAG, "addNewDevicesArrayList", "item : " + wearableDevice + " won't be added");
    }

    public int getDeviceCount() {
        // Unclassifiable devices are in neither map, so they are not counted.
        return this.mPairedDeviceMap.size() + this.mNewDeviceMap.size();
    }

    public List<WearableDevice> getDeviceList() {
        this.availableDeviceList.clear();
        this.availableDeviceList.addAll(this.mNewDeviceMap.values());
        return this.availableDeviceList;
    }

    public WearableDevice getPairedDevice(String str) {
        return this.mPairedDeviceMap.get(str);
    }

    public List<WearableDevice> getPairedDeviceList() {
        this.pairedDeviceList.clear();
        this.pairedDeviceList.addAll(this.mPairedDeviceMap.values());
        return this.pairedDeviceList;
    }

    public boolean isPairedDevice(String str) {
        LinkedHashMap<String, WearableDevice> linkedHashMap = this.mPairedDeviceMap;
        if (linkedHashMap != null) {
            return linkedHashMap.containsKey(str);
        }
        return false;
    }

    public boolean isRestoredDevice(String str) {
        HashSet<String> hashSet = this.mRestoredWearOSDeviceNameSet;
        if (hashSet != null) {
            return hashSet.contains(str);
        }
        return false;
    }

    public boolean isUnclassifiableDevice(WearableDevice wearableDevice) {
        return this.mUnclassifiableDeviceList.contains(wearableDevice.address);
    }

    public void refreshDeviceAddressList() {
        // Clears only the newly found devices; paired state stays until refreshStoredDevice runs.
        this.mNewDeviceMap.clear();
    }

    public void refreshStoredDevice(Context context) {
        String str = TAG;
        AppLogger.d(str, "refreshStoredDevice()");
        if (this.mPairedDeviceMap == null) {
            this.mPairedDeviceMap = new LinkedHashMap<>();
        }
        if (this.mPairedNameMap == null) {
            this.mPairedNameMap = new LinkedHashMap<>();
        }
        // The unclassifiable list is cleared here, but the restored name set is cleared only
        // inside addRestoredDevice.
        this.mPairedDeviceMap.clear();
        this.mPairedNameMap.clear();
        this.mUnclassifiableDeviceList.clear();
        // Bonded devices go in before restored ones, so a restored record whose address is already
        // bonded is skipped.
        addPairedDevices();
        addRestoredDevice(context);
        for (WearableDevice wearableDevice : this.mPairedDeviceMap.values()) {
            AppLogger.i(TAG, "refreshStoredDevice", "paired device " + wearableDevice);
        }
        for (String str2 : this.mRestoredWearOSDeviceNameSet) {
            AppLogger.info("restored device ", str2, TAG, "refreshStoredDevice");
        }
    }

    public void removeFromDevicesArrayList(String str) {
        this.mNewDeviceMap.remove(str);
    }

    public void removePairedDevice(String str) {
        // The name mapping is removed using the removed device's name; an unknown address changes
        // nothing.
        WearableDevice wearableDeviceRemove = this.mPairedDeviceMap.remove(str);
        if (wearableDeviceRemove != null) {
            this.mPairedNameMap.remove(wearableDeviceRemove.name);
        }
        AppLogger.i(TAG, "removePairedDevice", "removed ? " + wearableDeviceRemove);
    }

    public void updatePairedDevice(WearableDevice wearableDevice) {
        AppLogger.i(TAG, "updatePairedDevice", "name:" + wearableDevice.name + " setup mode : " + wearableDevice.isSetupMode);
        // The address is found by name, so if the name is not mapped the device is stored under a
        // null key.
        String str = this.mPairedNameMap.get(wearableDevice.name);
        WearableDevice wearableDevice2 = this.mPairedDeviceMap.get(str);
        if (wearableDevice2 != null) {
            // Copies the stored name onto the incoming device before it replaces the old entry.
            wearableDevice.name = wearableDevice2.name;
        }
        this.mPairedDeviceMap.put(str, wearableDevice);
    }
}
