/*
 * Turns a Bluetooth device plus its manufacturer bytes into a WearableDevice, and keeps static
 * state: a map of registered devices by address and the current and previous devices. The general
 * entry, getWearableDevice, parses the bytes as SamsungMFFormat and sends buds to
 * getWearableDeviceFromSSFormat, Samsung-format watches to getWatchWearableDeviceFromSSFormat, and
 * everything else to getWearableDeviceFromWatchFormat. getWearableDeviceWithoutScan serves devices
 * known only by address: it uses stored manufacturer data through getWearableDeviceFromSEPAPI when
 * FeatureUtil.supportSem() is true, falls back to a name-based device, and may rebuild bonded buds
 * from their UUIDs. Most builders catch every exception and return null instead.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.util.DeviceUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.util.ManufacturerUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.util.SamsungMFConverter;
import com.samsung.android.app.twatchmanager.connectionmanager.util.SamsungMFFormat;
import com.samsung.android.app.twatchmanager.connectionmanager.util.WatchMFFormat;
import com.samsung.android.app.twatchmanager.featureutil.FeatureUtil;
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil;

import java.util.HashMap;

public class DeviceManager {
    /**
     * Matched with contains, not as a prefix, in the last fallback of
     * getWearableDeviceFromWatchFormat.
     */
    private static final String GALAXY_GEAR = "GALAXY Gear (";
    private static final String TAG = "DeviceManager";
    /**
     * Keyed by WearableDevice.address; in the code shown it is written only by addDevice, which
     * getWearableDeviceFromSEPAPI calls for each non-null result.
     */
    private static final HashMap<String, WearableDevice> managerFactory = new HashMap();
    /**
     * Set only through setCurrentDevice and setPreviousDevice; clearDevices resets both to null
     * but leaves managerFactory untouched.
     */
    private static WearableDevice currentDevice = null;
    private static WearableDevice previousDevice = null;

    /**
     * Source of a lookup. WITHOUT_SCAN and BT_DB keep unbonded LE buds from being converted to a
     * classic address, and only WITHOUT_SCAN sets the flag passed to the Samsung watch builder;
     * UTIL is handled the same as SCAN.
     */
    public enum From {
        WITHOUT_SCAN,
        UTIL,
        SCAN,
        BT_DB
    }

    /**
     * A second device with the same address replaces the first.
     */
    public static void addDevice(WearableDevice device) {
        managerFactory.put(device.address, device);
    }

    public static void clearDevices() {
        AppLogger.i(TAG, "clearDevices", "enter");
        currentDevice = null;
        previousDevice = null;
    }

    /**
     * Returns null for an address that was never added; clearDevices does not remove entries.
     */
    public static WearableDevice getWearableDevice(String address) {
        return managerFactory.get(address);
    }

    public static WearableDevice getCurrentDevice() {
        return currentDevice;
    }

    public static WearableDevice getPreviousDevice() {
        return previousDevice;
    }

    /**
     * The setup flag is true only when the mode derived from the format's Bluetooth type is
     * SETUP_MODE; isPairedDevice, bond state and device type only reach the log. Any exception,
     * for example from parsing the format, yields null, since device is never assigned.
     */
    public static WearableDevice getWatchWearableDeviceFromSSFormat(BluetoothDevice btDevice, SamsungMFFormat mfFormat, boolean isPairedDevice) {
        WearableDevice device = null;
        try {
            DeviceMode deviceMode = DeviceMode.Companion.getDeviceMode(mfFormat.getBluetoothType());
            String tag = TAG;
            AppLogger.i(tag, "getWatchWearableDeviceFromSSFormat", " - ss type : " + mfFormat.getManufacturerType() + " / bt type: " + btDevice.getType());
            // bond state 12 is BOND_BONDED, device type 1 is DEVICE_TYPE_CLASSIC
            AppLogger.i(tag, "getWatchWearableDeviceFromSSFormat", "isBonded : " + (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) + ", isClassicDevice : " + (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || mfFormat.isSSBREDRManufacturerType()) + ", fromWithoutScan : " + isPairedDevice);
            return new WearableDevice(btDevice, deviceMode == DeviceMode.SETUP_MODE, mfFormat.getDeviceId(), deviceMode, mfFormat.getOSVersion());
        } catch (Exception e) {
            e.printStackTrace();
            return device;
        }
    }

    /**
     * Succeeds only when the advertised BR address is valid, a name is found and the format is in
     * setup mode; every other case, and any exception, returns null. The classic address comes
     * from the LE address combined with the advertised MAC bytes.
     */
    public static WearableDevice convertBudsLeToClassic(BluetoothDevice leDevice, SamsungMFFormat mfFormat) {
        WearableDevice classicWearableDevice = null;
        try {
            if (!mfFormat.isValidBRAddress()) {
                AppLogger.i(TAG, "convertBudsLeToClassic", "BLE : not valid");
                return classicWearableDevice;
            }
            String classicAddress = SamsungMFConverter.convertLEtoBR(leDevice.getAddress(), mfFormat.getBTMacAddress());
            // getRemoteDevice returns an object even for a device the adapter has never seen, so
            // its name may be empty; the LE name is then kept.
            BluetoothDevice classicBTDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress);
            String deviceName = leDevice.getName();
            if (!TextUtils.isEmpty(classicBTDevice.getName())) {
                deviceName = classicBTDevice.getName();
            }
            // Both the classic and the LE name are empty, so there is nothing to show.
            if (TextUtils.isEmpty(deviceName)) {
                AppLogger.i(TAG, "convertBudsLeToClassic", "BLE : deviceName is null");
                return classicWearableDevice;
            } else if (mfFormat.isSetupMode()) {
                return new WearableDevice(classicBTDevice, deviceName, true, mfFormat.getDeviceId());
            } else {
                AppLogger.i(TAG, "convertBudsLeToClassic", " BLE : setup mode - false");
                return classicWearableDevice;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return classicWearableDevice;
        }
    }

    /**
     * Only bonded devices have their ID read from UUIDs. Without an ID, fixed two-byte IDs are
     * chosen: {1, 70} when the UUIDs show both LE audio and hands-free, otherwise {1, 57} with an
     * extra true flag. The log reads the first two bytes, so an ID of {0x01, 0x2A} prints "012a".
     */
    private static WearableDevice getWearableDeviceFromBudsUUID(BluetoothDevice device) {
        byte[] deviceId = null;
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            deviceId = BluetoothUuidUtil.getDeviceIdFromUUID(device);
        }
        if (deviceId != null) {
            AppLogger.i(TAG, "getWearableDeviceFromBudsUUID", String.format("%02x%02x", Byte.valueOf(deviceId[0]), Byte.valueOf(deviceId[1])));
            return new WearableDevice(device, true, deviceId);
        } else if (BluetoothUuidUtil.isLeAudioModel(device) && BluetoothUuidUtil.isHandsFreeModel(device)) {
            AppLogger.i(TAG, "getWearableDeviceFromBudsUUID", "Buds2 Pro");
            return new WearableDevice(device, true, new byte[]{(byte) 1, (byte) 70});
        } else {
            AppLogger.i(TAG, "getWearableDeviceFromBudsUUID", "Buds2 maybe");
            return new WearableDevice(device, true, new byte[]{(byte) 1, (byte) 57}, true);
        }
    }

    /**
     * Wraps the address with the default adapter and takes the without-scan path; a null name
     * falls back to the device's own name, and the result is null while Bluetooth is off.
     */
    public static WearableDevice getWearableDeviceFromName(String deviceAddress, String deviceName) {
        return getWearableDeviceWithoutScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress), deviceName);
    }

    /**
     * Parameters come name first, the reverse of getWearableDeviceFromName, and no BluetoothDevice
     * is looked up.
     */
    public static WearableDevice getWearableDeviceFromNameOnly(String deviceName, String deviceAddress) {
        return new WearableDevice(deviceAddress, deviceName, null, true);
    }

    /**
     * Reads the device's stored manufacturer bytes, runs the general dispatch with the given
     * source and registers a non-null result in managerFactory. An unknown address, a null result
     * or any exception returns null and registers nothing.
     */
    public static WearableDevice getWearableDeviceFromSEPAPI(String deviceAddress, From from) {
        WearableDevice device = null;
        try {
            BluetoothDevice btDevice = DeviceUtil.getRemoteDevice(deviceAddress);
            if (btDevice == null) {
                return null;
            }
            device = getWearableDevice(btDevice, ManufacturerUtil.getManufacturerData(btDevice), from);
            AppLogger.i(TAG, "getDeviceFromSEPAPI", "from " + from + " " + device);
            if (device == null) {
                return device;
            }
            addDevice(device);
            return device;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks run in order, and the first three keep the device as given: bonded, source
     * WITHOUT_SCAN or BT_DB, then classic type or BR/EDR manufacturer type. Only an unbonded LE
     * device found by SCAN or UTIL tries convertBudsLeToClassic; for example, one advertising a
     * valid BR address in setup mode becomes the classic device, and outside setup mode the result
     * is null.
     */
    public static WearableDevice getWearableDeviceFromSSFormat(BluetoothDevice bterDevice, SamsungMFFormat mfFormat, From from) {
        String tag;
        try {
            tag = TAG;
            AppLogger.i(tag, "getWearableDeviceFromSSFormat", " - ss type : " + mfFormat.getManufacturerType() + " / bt type: " + bterDevice.getType());
            if (bterDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                AppLogger.i(tag, "getWearableDeviceFromSSFormat", "paired");
                return new WearableDevice(bterDevice, true, mfFormat.getDeviceId());
            } else if (from == From.WITHOUT_SCAN || from == From.BT_DB) {
                AppLogger.i(tag, "getWearableDeviceFromSSFormat", "fromWithoutScan - should not be converted!");
                return new WearableDevice(bterDevice, true, mfFormat.getDeviceId());
            } else if (bterDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || mfFormat.isSSBREDRManufacturerType()) {
                AppLogger.i(tag, "getWearableDeviceFromSSFormat", "classic");
                return new WearableDevice(bterDevice, true, mfFormat.getDeviceId());
            } else {
                WearableDevice converted = convertBudsLeToClassic(bterDevice, mfFormat);
                if (converted != null) {
                    AppLogger.i(tag, "getWearableDeviceFromSSFormat", "LE");
                    return converted;
                }
                AppLogger.i(tag, "getWearableDeviceFromSSFormat", "LE but state error!");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-parses the raw bytes as WatchMFFormat. For plugin devices the first match wins: a name
     * marking a BLE-only device, then a present device ID (with OS version), then any type other
     * than LE, then an LE device mapped to its BR device.
     */
    public static WearableDevice getWearableDeviceFromWatchFormat(BluetoothDevice btDevice, byte[] rawData) {
        try {
            WatchMFFormat mfFormat = new WatchMFFormat(rawData);
            if (mfFormat.isPluginDevice()) {
                if (DeviceUtil.isBLEOnlyDevice(btDevice.getName())) {
                    AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "LE only device");
                    return new WearableDevice(btDevice, mfFormat.isSetupMode(), mfFormat.getDeviceId(), mfFormat.getDeviceMode());
                } else if (mfFormat.hasDeviceId()) {
                    AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "WearOS");
                    return new WearableDevice(btDevice, mfFormat.isSetupMode(), mfFormat.getDeviceId(), mfFormat.getDeviceMode(), mfFormat.getOSVersion());
                } else if (btDevice.getType() != 2) {
                    // device type 2 is DEVICE_TYPE_LE
                    AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "classic Tizen");
                    return new WearableDevice(btDevice, mfFormat.isSetupMode(), mfFormat.getDeviceId());
                } else {
                    // The BR device's name is preferred through DeviceUtil.getDeviceName, with the
                    // LE name as a fallback.
                    BluetoothDevice classicDevice = DeviceUtil.getBRDevice(btDevice);
                    if (classicDevice != null) {
                        String deviceName = DeviceUtil.getDeviceName(classicDevice, btDevice.getName());
                        AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "LE Tizen : " + deviceName);
                        return new WearableDevice(classicDevice, deviceName, mfFormat.isSetupMode(), mfFormat.getDeviceId());
                    }
                    // No BR device, so control falls through to the name check below, like a
                    // non-plugin device.
                    AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "classicDevice is null");
                }
            }
            // Last fallback: a name containing "GALAXY Gear (" gives a device built from the name
            // alone; otherwise, or on any exception, null.
            String name = btDevice.getName();
            if (name == null || !name.contains(GALAXY_GEAR)) {
                AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "unknown device type");
            } else {
                AppLogger.i(TAG, "getWearableDeviceFromWatchFormat", "classic : Android Gear1 : GALAXY Gear (");
                return new WearableDevice(btDevice, name, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null while Bluetooth is off; otherwise the null name means the device's own name is
     * used if a name fallback is needed.
     */
    public static WearableDevice getWearableDeviceWithoutScan(BluetoothDevice btDevice) {
        if (BluetoothApiUtil.INSTANCE.isEnabled()) {
            return getWearableDeviceWithoutScan(btDevice, null);
        }
        return null;
    }

    public static void setCurrentDevice(WearableDevice device) {
        currentDevice = device;
    }

    public static void setPreviousDevice(WearableDevice previousDevice) {
        DeviceManager.previousDevice = previousDevice;
    }

    /**
     * The buds check runs before the watch check, so data matching both is treated as buds. Data
     * matching neither is parsed again as the watch format from the same raw bytes. A parse
     * exception returns null.
     */
    public static WearableDevice getWearableDevice(BluetoothDevice btDevice, byte[] data, From from) {
        try {
            ManufacturerUtil.printRawDataByte("getWearableDevice", data);
            SamsungMFFormat mfFormat = new SamsungMFFormat(data);
            if (mfFormat.isBudDevice()) {
                AppLogger.i(TAG, "getWearableDevice", "SS Buds type");
                return getWearableDeviceFromSSFormat(btDevice, mfFormat, from);
            }
            if (mfFormat.isWatchDevice()) {
                AppLogger.i(TAG, "getWearableDevice", "SS Watch type");
                // Only WITHOUT_SCAN becomes true here; BT_DB counts as a scanned source in this
                // branch.
                return getWatchWearableDeviceFromSSFormat(btDevice, mfFormat, from == From.WITHOUT_SCAN);
            }
            return getWearableDeviceFromWatchFormat(btDevice, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Defaults to SCAN, so unbonded LE buds may be converted to their classic address.
     */
    public static WearableDevice getWearableDevice(BluetoothDevice btDevice, byte[] data) {
        return getWearableDevice(btDevice, data, From.SCAN);
    }

    /**
     * Both branches first build a device, then return it at once unless it has no rule, is bonded
     * and its UUIDs say the buds model can change its name; only then is it rebuilt from UUIDs.
     * Bluetooth off or any exception returns null.
     */
    public static WearableDevice getWearableDeviceWithoutScan(BluetoothDevice btDevice, String deviceName) {
        if (BluetoothApiUtil.INSTANCE.isEnabled()) {
            WearableDevice device;
            try {
                if (FeatureUtil.supportSem()) {
                    device = getWearableDeviceFromSEPAPI(btDevice.getAddress(), From.WITHOUT_SCAN);
                    if (device == null) {
                        // An explicit name wins over the device's own name; the ID bytes {0, 0}
                        // are used because no manufacturer data produced a device.
                        String name = deviceName == null ? btDevice.getName() : deviceName;
                        AppLogger.i(TAG, "getWearableDeviceWithoutScan", "unexpected case - get from name");
                        device = new WearableDevice(btDevice, name, true, new byte[]{(byte) 0, (byte) 0});
                    }
                    // Continuing needs both a null rule and a bonded device.
                    if (device.rule != null || !device.isBonded) {
                        return device;
                    }
                    if (!BluetoothUuidUtil.isPossibleToNameChangeBudsModel(btDevice)) {
                        return device;
                    }
                    // Replaces the earlier result; the device that getWearableDeviceFromSEPAPI
                    // registered stays in managerFactory, but this one is not added.
                    device = getWearableDeviceFromBudsUUID(btDevice);
                } else {
                    // Without SEM support no manufacturer data is read, so the device always
                    // starts from its name with ID {0, 0}.
                    String name = deviceName == null ? btDevice.getName() : deviceName;
                    device = new WearableDevice(btDevice, name, true, new byte[]{(byte) 0, (byte) 0});
                    if (device.rule != null || !device.isBonded) {
                        return device;
                    }
                    if (!BluetoothUuidUtil.isPossibleToNameChangeBudsModel(btDevice)) {
                        return device;
                    }
                    device = getWearableDeviceFromBudsUUID(btDevice);
                }
                return device;
            } catch (Exception e) {
                AppLogger.i(TAG, "getWearableDeviceWithoutScan", e.toString());
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
