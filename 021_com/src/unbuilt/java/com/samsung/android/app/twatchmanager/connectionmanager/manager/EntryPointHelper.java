/*
 * Works out why the app was launched and turns each launch route's inputs into the WearableDevice
 * that DeviceManager holds as current. checkPurpose stores a Purpose in a static field that
 * getPurpose and isFromStub read back; before it runs, that value is
 * DEVICE_CONNECTION_DEFAULT_SCENARIO. Each setDeviceFrom* method serves one route: some pass a
 * ready device straight through, others build one from an address and name using a Bluetooth
 * lookup, the registry database, or the restored-device list. Most of the boolean ones return
 * false without touching DeviceManager when a required address or name is null or empty.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.util.RestoredDeviceManager;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer;

import g7.Intrinsics;

import n4.Logger;

import n7.StringsKt;

/**
 * Singleton with a private constructor; its only mutable state is the static purpose field, so
 * every caller shares one launch purpose per process.
 */
public final class EntryPointHelper {
    public static final EntryPointHelper INSTANCE = new EntryPointHelper();
    public static final String TAG = "EntryPointHelper";
    private static final String GEAR_1_DEVICE_NAME = "Gear 1";
    public static final String QUICK_PAIRING_PACKAGE = "com.samsung.android.easysetup";
    /**
     * Written only by checkPurpose, which replaces it on each call.
     */
    private static Purpose purpose = Purpose.DEVICE_CONNECTION_DEFAULT_SCENARIO;

    /**
     * Constants are grouped by name prefix, and the predicates below test membership in those
     * groups; INITIAL_LAUNCH_SCENARIO belongs to none of them.
     */
    public enum Purpose {
        INITIAL_LAUNCH_SCENARIO,
        SHOW_FRAGMENT_WATCHFACE_EXPERIENCE,
        SHOW_FRAGMENT_HELP_GUIDE_POPUP,
        SHOW_FRAGMENT_GW_PERMISSION,
        SHOW_FRAGMENT_PRELOAD_PERMISSION,
        SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE,
        SHOW_FRAGMENT_DEVICE_LIST,
        SHOW_FRAGMENT_MANAGE_DEVICES,
        SHOW_FRAGMENT_UPDATE_SETTINGS,
        DEVICE_CONNECTION_EASY_PAIRING,
        DEVICE_CONNECTION_STUB,
        DEVICE_CONNECTION_EXTERNAL_APP,
        DEVICE_CONNECTION_DISCONNECTION_NOTIFICATION,
        DEVICE_CONNECTION_NFC,
        DEVICE_CONNECTION_SWITCHING,
        DEVICE_CONNECTION_DEFAULT_SCENARIO,
        PLUGIN_LAUNCH_GALAXY_STORE,
        PLUGIN_LAUNCH_WITH_TARGET_PAGE,
        PLUGIN_LAUNCH_ESIM_QR;

        /**
         * True for all eight SHOW_FRAGMENT_* constants and false for everything else.
         */
        public final boolean forShowFragment() {
            switch (this) {
                case SHOW_FRAGMENT_HELP_GUIDE_POPUP:
                case SHOW_FRAGMENT_WATCHFACE_EXPERIENCE:
                case SHOW_FRAGMENT_GW_PERMISSION:
                case SHOW_FRAGMENT_PRELOAD_PERMISSION:
                case SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE:
                case SHOW_FRAGMENT_DEVICE_LIST:
                case SHOW_FRAGMENT_MANAGE_DEVICES:
                case SHOW_FRAGMENT_UPDATE_SETTINGS:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Covers six of the seven DEVICE_CONNECTION_* constants; DEVICE_CONNECTION_EASY_PAIRING is
         * not listed, so it falls to the default and returns false.
         */
        public final boolean forDeviceConnection() {
            switch (this) {
                case DEVICE_CONNECTION_STUB:
                case DEVICE_CONNECTION_EXTERNAL_APP:
                case DEVICE_CONNECTION_NFC:
                case DEVICE_CONNECTION_DISCONNECTION_NOTIFICATION:
                case DEVICE_CONNECTION_SWITCHING:
                case DEVICE_CONNECTION_DEFAULT_SCENARIO:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * A narrower subset of forDeviceConnection: only the stub, external-app and NFC routes
         * count here.
         */
        public final boolean forDeviceConnectionWithPairing() {
            switch (this) {
                case DEVICE_CONNECTION_STUB:
                case DEVICE_CONNECTION_EXTERNAL_APP:
                case DEVICE_CONNECTION_NFC:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Compares the constant's name text against "PLUGIN_LAUNCH" instead of listing cases, so
         * the outcome depends on the name rather than on a switch.
         */
        public final boolean forPluginLaunch() {
            return StringsKt.n(toString(), "PLUGIN_LAUNCH", false, 2, null);
        }
    }

    private EntryPointHelper() {
    }

    /**
     * Resolves an already-paired device from its address, then normalises the result so callers
     * always get a non-setup-mode device.
     */
    private final WearableDevice getWearableDeviceAfterPaired(String deviceAddress, String deviceName) {
        BluetoothDevice bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(deviceAddress);
        WearableDevice wearableDevice = DeviceManager.getWearableDeviceWithoutScan(bluetoothDevice, deviceName);

        // A missing lookup result and a result without a category both take the fallback; for
        // example, a null device yields null here and goes to the rebuild branch.
        if ((wearableDevice != null ? wearableDevice.category : null) == null) {
            Logger.b(TAG, "setDeviceFromNormal", "using db data");
            // Rebuilt from the caller's name and address alone, with setup mode off.
            wearableDevice = new WearableDevice(deviceName, deviceAddress, null, false);
        } else {
            // The looked-up object is kept but taken out of setup mode, matching the fallback's
            // false flag.
            wearableDevice.isSetupMode = false;
        }

        Intrinsics.d(wearableDevice, "wearableDevice");
        return wearableDevice;
    }

    /**
     * Returns null when the address is null or when the Bluetooth lookup throws; the exception is
     * printed and swallowed.
     */
    private final WearableDevice getWearableDeviceWithBTName(String deviceAddress) {
        WearableDevice wearableDevice = null;
        if (deviceAddress != null) {
            try {
                BluetoothDevice bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(deviceAddress);
                Logger.b(TAG, "getWearableDeviceWithFoundName", "there is no db name, try to get BluetoothDevice : " + bluetoothDevice);
                wearableDevice = DeviceManager.getWearableDeviceWithoutScan(bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wearableDevice;
    }

    /**
     * Uses the fixed name stored in the registry for this address; a null or empty name returns
     * null, so setDeviceFromExternalApp moves on to the Bluetooth lookup.
     */
    private final WearableDevice getWearableDeviceWithDBName(String deviceAddress) {
        Context appContext = TWatchManagerApplication.getAppContext();
        String queryDeviceFixedNameByDeviceId = RegistryDbManagerWithProvider.queryDeviceFixedNameByDeviceId(appContext, deviceAddress);
        boolean isNameEmpty = true;
        if (queryDeviceFixedNameByDeviceId != null && queryDeviceFixedNameByDeviceId.length() != 0) {
            isNameEmpty = false;
        }
        if (isNameEmpty) {
            return null;
        }
        Logger.b(TAG, "getWearableDeviceWithDBName", "db has the name");
        return DeviceManager.getWearableDeviceFromName(deviceAddress, queryDeviceFixedNameByDeviceId);
    }

    /**
     * Either swaps in the entry from the restored-device list or marks the given device as
     * restored and renames it to deviceName.
     */
    private final WearableDevice updateRestoredDevice(WearableDevice wearableDevice, String deviceAddress, String deviceName) {
        try {
            boolean shouldUpdateRestoredDevice = false;
            // Only devices without a rule, or WearOS devices, are looked up in the restored list;
            // the rest go straight to the fallback below.
            if (!wearableDevice.hasRule() || wearableDevice.isWearOSDevice()) {
                shouldUpdateRestoredDevice = true;
            }
            if (shouldUpdateRestoredDevice) {
                Logger.l(TAG, "updateRestoredDevice", String.valueOf(wearableDevice));
                RestoredDeviceManager restoredDeviceManager = RestoredDeviceManager.INSTANCE;
                Context appContext = TWatchManagerApplication.getAppContext();
                Intrinsics.d(appContext, "getAppContext()");
                // The restored list is rebuilt on every call before the address lookup.
                restoredDeviceManager.createRestoredDeviceList(appContext);
                WearableDevice restoredWearableDevice = restoredDeviceManager.getRestoredWearableDevice(deviceAddress);
                if (restoredWearableDevice != null) {
                    // The restored entry takes its fixedName as its display name and is returned
                    // instead of the original object.
                    restoredWearableDevice.name = restoredWearableDevice.fixedName;
                    Logger.l(TAG, "updateRestoredDevice", "restored : " + wearableDevice);
                    return restoredWearableDevice;
                }
            }
            // Reached when the device did not qualify for lookup or the address was not in the
            // restored list.
            wearableDevice.setRestoredDevice(Boolean.TRUE);
            wearableDevice.name = deviceName;
            wearableDevice.updateDeviceInfo();
        } catch (Exception e) {
            Logger.q(TAG, "updateRestoredDevice", e);
        }
        return wearableDevice;
    }

    /**
     * Priority runs from lowest to highest: registry emptiness, then the background-update flag,
     * then a non-null purpose from the intent. Example: empty registry, background update running,
     * no intent purpose gives SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE.
     */
    public final void checkPurpose(Context context, PurposeDeterminer purposeDeterminer) {

        INSTANCE.purpose = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context).isEmpty() ? Purpose.INITIAL_LAUNCH_SCENARIO : Purpose.DEVICE_CONNECTION_DEFAULT_SCENARIO;
        if (TWatchManagerApplication.getIsBackgroundUpdate()) {
            INSTANCE.purpose = Purpose.SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE;
        }
        // With no determiner, the registry/background result stands; initializeCheckers runs
        // before the intent purpose is read.
        if (purposeDeterminer != null) {
            purposeDeterminer.initializeCheckers();
            Purpose purposeIntent = purposeDeterminer.getPurposeFromIntent();
            if (purposeIntent != null) {
                Logger.i(TAG, "checkPurpose", "purpose from intent : " + purposeIntent);
                INSTANCE.purpose = purposeIntent;
            }
        }
    }

    public final Purpose getPurpose() {
        return purpose;
    }

    /**
     * Reads the stored purpose, so it reflects the most recent checkPurpose call.
     */
    public final boolean isFromStub() {
        return Purpose.DEVICE_CONNECTION_STUB == purpose;
    }

    /**
     * Passes the given device straight to DeviceManager; the setDeviceFrom* methods that take a
     * WearableDevice differ only in their log label.
     */
    public final void setDeviceFromEasyPairing(WearableDevice wearableDevice) {
        Intrinsics.e(wearableDevice, "wearableDevice");
        Logger.l(TAG, "setDeviceFromEasyPairing", String.valueOf(wearableDevice));
        DeviceManager.setCurrentDevice(wearableDevice);
    }

    /**
     * Name resolution order: the name from the intent if present, else the registry's fixed name,
     * else a Bluetooth lookup.
     */
    public final boolean setDeviceFromExternalApp(String deviceAddress, String deviceName) {
        WearableDevice wearableDeviceWithDBName;
        if (deviceAddress == null || deviceAddress.length() == 0) {
            Logger.f(TAG, "setDeviceFromExternalApp", "deviceAddress : " + deviceAddress + " is empty");
            return false;
        }
        Logger.b(TAG, "setDeviceFromExternalApp", "deviceName : " + deviceName);
        // A null or empty name triggers the two-step fallback; the Bluetooth step is tried only
        // when the registry gives no name.
        if (deviceName == null || deviceName.length() == 0) {
            wearableDeviceWithDBName = getWearableDeviceWithDBName(deviceAddress);
            if (wearableDeviceWithDBName == null) {
                wearableDeviceWithDBName = getWearableDeviceWithBTName(deviceAddress);
            }
        } else {
            Logger.b(TAG, "setDeviceFromExternalApp", "intent has the device name");
            wearableDeviceWithDBName = DeviceManager.getWearableDeviceFromName(deviceAddress, deviceName);
        }
        Logger.l(TAG, "setDeviceFromExternalApp", wearableDeviceWithDBName + "");
        // The result can be null here, and it is passed to setCurrentDevice as is; the return
        // value tells the caller whether a device was found.
        DeviceManager.setCurrentDevice(wearableDeviceWithDBName);
        return wearableDeviceWithDBName != null;
    }

    public final void setDeviceFromInternalScanUpdate(WearableDevice wearableDevice) {
        Intrinsics.e(wearableDevice, "wearableDevice");
        Logger.l(TAG, "setDeviceFromInternalScanUpdate", String.valueOf(wearableDevice));
        DeviceManager.setCurrentDevice(wearableDevice);
    }

    /**
     * Uses the fixed NFC device name constant; only the form of the object changes with whether
     * Bluetooth resolves the address, and the method returns true in both cases.
     */
    public final boolean setDeviceFromNfc(String deviceAddress) {
        BluetoothDevice bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(deviceAddress);
        WearableDevice wearableDevice;
        if (bluetoothDevice != null) {
            Logger.b(TAG, "setDeviceFromNfc", "bluetooth device");
            wearableDevice = new WearableDevice(bluetoothDevice, GEAR_1_DEVICE_NAME, true);
        } else {
            Logger.b(TAG, "setDeviceFromNfc", "name & address");
            wearableDevice = new WearableDevice(GEAR_1_DEVICE_NAME, deviceAddress, null, true);
        }
        Logger.l(TAG, "setDeviceFromNfc", "" + wearableDevice);
        DeviceManager.setCurrentDevice(wearableDevice);
        return true;
    }

    /**
     * Needs both address and name; the device is then built by getWearableDeviceAfterPaired, which
     * never returns null, so success is unconditional after validation.
     */
    public final boolean setDeviceFromNormal(String deviceAddress, String deviceName) {
        if (deviceAddress == null || deviceAddress.length() == 0 || deviceName == null || deviceName.length() == 0) {
            Logger.f(TAG, "setDeviceFromNormal", "deviceAddress : " + deviceAddress + " or deviceName : " + deviceName + " is empty");
            return false;
        }

        WearableDevice wearableDevice = getWearableDeviceAfterPaired(deviceAddress, deviceName);
        Logger.l(TAG, "setDeviceFromNormal", String.valueOf(wearableDevice));
        DeviceManager.setCurrentDevice(wearableDevice);
        return true;
    }

    public final void setDeviceFromOnClick(WearableDevice wearableDevice) {
        Intrinsics.e(wearableDevice, "wearableDevice");
        Logger.l(TAG, "setDeviceFromOnClick", String.valueOf(wearableDevice));
        DeviceManager.setCurrentDevice(wearableDevice);
    }

    /**
     * Returns false, leaving the current device unchanged, if input is empty or no device matches
     * the address and name.
     */
    public final boolean setDeviceFromStub(String deviceAddress, String deviceName, String callerPackageName) {
        if (deviceAddress == null || deviceAddress.length() == 0 || deviceName == null || deviceName.length() == 0) {
            Logger.f(TAG, "setDeviceFromStub", "deviceAddress : " + deviceAddress + " or deviceName : " + deviceName + " is empty");
            return false;
        }

        WearableDevice wearableDevice = DeviceManager.getWearableDeviceFromName(deviceAddress, deviceName);
        Logger.l(TAG, "setDeviceFromStub", "from SEP with stub Name");
        if (wearableDevice != null) {
            // A bonded WearOS device is taken out of setup mode.
            if (wearableDevice.isWearOSDevice() && wearableDevice.isBonded) {
                Logger.l(TAG, "setDeviceFromStub", "should set setup mode false-bonded");
                wearableDevice.isSetupMode = false;
            }
            // A null name sends the device through updateRestoredDevice, which may return a
            // different object.
            if (wearableDevice.name == null) {
                Logger.l(TAG, "setDeviceFromStub", "name is null. may be restored by SmartSwitch");
                wearableDevice = INSTANCE.updateRestoredDevice(wearableDevice, deviceAddress, deviceName);
            }
            // The caller package is recorded only when non-empty, so a null or empty value leaves
            // any existing callerPackageName untouched.
            if (callerPackageName != null && callerPackageName.length() != 0) {
                Logger.l(TAG, "setDeviceFromStub", "start by " + callerPackageName);
                wearableDevice.callerPackageName = callerPackageName;
            }

            // The stub-supplied name for this address is handed to BluetoothApiUtil before the
            // device becomes current.
            BluetoothApiUtil.setDeviceNameFromStub(deviceAddress, deviceName);
            Logger.r(TAG, "setDeviceFromStub", "" + wearableDevice);
            DeviceManager.setCurrentDevice(wearableDevice);
        }
        return wearableDevice != null;
    }

    public final boolean setDeviceFromSwitching(String deviceAddress, String deviceName, String prevDeviceAddress, String prevDeviceName) {
        if (deviceAddress == null || deviceAddress.length() == 0 || deviceName == null || deviceName.length() == 0) {
            Logger.f(TAG, "setDeviceFromSwitching", "deviceAddress : " + deviceAddress + " or deviceName : " + deviceName + " is empty");
            return false;
        }

        // The new device becomes current before the previous one is considered, so incomplete
        // previous-device data never blocks the switch.
        DeviceManager.setCurrentDevice(INSTANCE.getWearableDeviceAfterPaired(deviceAddress, deviceName));

        // The previous device is recorded only when both its address and name are non-empty, built
        // without a lookup and with setup mode off.
        if (prevDeviceAddress != null && prevDeviceAddress.length() != 0 && prevDeviceName != null && prevDeviceName.length() != 0) {
            Logger.l(TAG, "setDeviceFromSwitching", "set previous device also, prevDeviceAddress : " + prevDeviceAddress + ", prevDeviceName : " + prevDeviceName);
            DeviceManager.setPreviousDevice(new WearableDevice(prevDeviceName, prevDeviceAddress, null, false));
        }
        return true;
    }

    /**
     * Same pass-through as the other device-taking entry points, logged under the update-discovery
     * label.
     */
    public final void setDeviceFromUpdateDiscovery(WearableDevice wearableDevice) {
        Intrinsics.e(wearableDevice, "wearableDevice");
        Logger.l(TAG, "setDeviceFromUpdateDiscovery", String.valueOf(wearableDevice));
        DeviceManager.setCurrentDevice(wearableDevice);
    }

}
