/*
 * Holds the process-wide launch purpose and turns launch inputs (address, name, manufacturer
 * bytes, caller package) into the current WearableDevice given to DeviceManager. checkPurpose
 * fills purpose from the device registry, then the background-update flag, then an optional
 * PurposeDeterminer, and the Purpose predicates group its values by kind of launch. Each
 * setDeviceFrom method checks its inputs, builds or resolves a device and passes it to
 * DeviceManager.setCurrentDevice. The stub path falls back through restored data, intent
 * manufacturer data and the intent name until the device has a rule. Because this is an object,
 * purpose is shared by every caller in the process.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.RestoredDeviceManager
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil

import com.samsung.android.app.twatchmanager.log.AppLogger

// Helper class for setting configurations.
object EntryPointHelper {
    const val TAG = "EntryPointHelper"
    const val QUICK_PAIRING_PACKAGE = "com.samsung.android.easysetup"

    /**
     * Launch reasons, grouped by the predicates below; forPluginLaunch depends on the
     * PLUGIN_LAUNCH text inside the constant names.
     */
    enum class Purpose {
        INITIAL_LAUNCH_SCENARIO,
        SHOW_FRAGMENT_WATCHFACE_EXPERIENCE,
        SHOW_FRAGMENT_HELP_GUIDE_POPUP,
        SHOW_FRAGMENT_GW_PERMISSION,
        SHOW_FRAGMENT_PRELOAD_PERMISSION,
        SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE,
        SHOW_FRAGMENT_DEVICE_LIST,
        SHOW_FRAGMENT_MANAGE_DEVICES,
        SHOW_FRAGMENT_UPDATE_SETTINGS,

        DEVICE_CONNECTION_AFTER_PROCESS_KILL,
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
         * Returns true only for the values listed in the first branch, so a new connection value
         * must be added here to count as a connection.
         */
        fun forDeviceConnection(): Boolean {
            return when (this) {
                DEVICE_CONNECTION_AFTER_PROCESS_KILL,
                DEVICE_CONNECTION_STUB,
                DEVICE_CONNECTION_EXTERNAL_APP,
                DEVICE_CONNECTION_DISCONNECTION_NOTIFICATION,
                DEVICE_CONNECTION_NFC,
                DEVICE_CONNECTION_SWITCHING,
                DEVICE_CONNECTION_DEFAULT_SCENARIO,
                -> true

                else -> false
            }
        }

        /**
         * A narrower set than forDeviceConnection: DISCONNECTION_NOTIFICATION, SWITCHING and
         * DEFAULT_SCENARIO are connections but return false here.
         */
        fun forDeviceConnectionWithPairing(): Boolean {
            return when (this) {
                DEVICE_CONNECTION_AFTER_PROCESS_KILL,
                DEVICE_CONNECTION_STUB,
                DEVICE_CONNECTION_EXTERNAL_APP,
                DEVICE_CONNECTION_NFC,
                -> true

                else -> false
            }
        }

        /**
         * Lists every SHOW_FRAGMENT_ value; INITIAL_LAUNCH_SCENARIO is not among them and returns
         * false.
         */
        fun forShowFragment(): Boolean {
            return when (this) {
                SHOW_FRAGMENT_HELP_GUIDE_POPUP,
                SHOW_FRAGMENT_WATCHFACE_EXPERIENCE,
                SHOW_FRAGMENT_GW_PERMISSION,
                SHOW_FRAGMENT_PRELOAD_PERMISSION,
                SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE,
                SHOW_FRAGMENT_DEVICE_LIST,
                SHOW_FRAGMENT_MANAGE_DEVICES,
                SHOW_FRAGMENT_UPDATE_SETTINGS,
                -> true

                else -> false
            }
        }

        fun forPluginLaunch(): Boolean {
            // Matches on the constant's name, since an enum's default toString is its name;
            // PLUGIN_LAUNCH_ESIM_QR gives true, and renaming a constant so the substring is lost
            // silently drops it from this group.
            return toString().contains("PLUGIN_LAUNCH")
        }
    }

    /**
     * The setter is private, so only checkPurpose changes this value, and until checkPurpose runs
     * it reads DEVICE_CONNECTION_DEFAULT_SCENARIO.
     */
    var purpose = Purpose.DEVICE_CONNECTION_DEFAULT_SCENARIO
        private set

    /**
     * Reads the stored purpose, so the answer reflects the last checkPurpose call.
     */
    fun isFromStub(): Boolean {
        return Purpose.DEVICE_CONNECTION_STUB == purpose
    }

    /**
     * Sets purpose in three steps, and each later step wins. An empty registry gives
     * INITIAL_LAUNCH_SCENARIO and a non-empty one gives DEFAULT_SCENARIO; a background update
     * replaces that, and a non-null determiner result replaces both. Example: devices are
     * registered, an update is running and the determiner returns null, so the result is
     * SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE.
     */
    fun checkPurpose(context: Context?, determiner: PurposeDeterminer?) {
        purpose = if (RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context).isEmpty()) {
            Purpose.INITIAL_LAUNCH_SCENARIO
        } else {
            Purpose.DEVICE_CONNECTION_DEFAULT_SCENARIO
        }

        // a running background update overrides the registry based purpose
        if (GlobalData.isBackgroundUpdate) {
            purpose = Purpose.SHOW_FRAGMENT_WAITING_BACKGROUND_UPDATE
        }

        // A null determiner or a null result keeps the value from the earlier steps.
        determiner?.determinePurpose(context)?.let { determinedPurpose ->
            purpose = determinedPurpose
        }
    }

    fun setDeviceFromUpdateDiscovery(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "setDeviceFromUpdateDiscovery", wearableDevice.toString())
        DeviceManager.setCurrentDevice(wearableDevice)
    }

    fun setDeviceFromInternalScanUpdate(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "setDeviceFromInternalScanUpdate", wearableDevice.toString())
        DeviceManager.setCurrentDevice(wearableDevice)
    }

    /**
     * Records this app's own package as the caller before the device becomes current.
     */
    fun setDeviceFromOnClick(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "setDeviceFromOnClick", wearableDevice.toString())
        wearableDevice.callerPackageName = "com.samsung.android.app.watchmanager"
        DeviceManager.setCurrentDevice(wearableDevice)
    }

    /**
     * A null or empty address or name returns false and sets nothing. Otherwise
     * getWearableDeviceAfterPaired always returns a device, so the result is true.
     */
    fun setDeviceFromNormal(deviceAddress: String?, deviceName: String?): Boolean {
        if (deviceAddress.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            AppLogger.e(TAG, "setDeviceFromNormal", "deviceAddress : $deviceAddress or deviceName : $deviceName is empty")
            return false
        }
        val device = getWearableDeviceAfterPaired(deviceAddress, deviceName)
        AppLogger.i(TAG, "setDeviceFromNormal", device.toString())
        DeviceManager.setCurrentDevice(device)
        return true
    }

    /**
     * Returns true only when a non-null device was built and made current; an empty address or
     * name returns false before any lookup.
     */
    fun setDeviceFromStub(deviceAddress: String?, deviceName: String?,
            requestPackageName: String?, isFromWearableSwitch: Boolean = false, mfByte: ByteArray?): Boolean {

        if (deviceAddress.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            AppLogger.e(TAG, "setDeviceFromStub", "deviceAddress : $deviceAddress or deviceName : $deviceName is empty")
            return false
        }

        // runCatching covers the lookup, the extra settings, the stored Bluetooth name and
        // setCurrentDevice, so an exception in any of them gives a failed Result and false. A null
        // device skips the apply block and also gives false.
        val result: Result<WearableDevice?> = runCatching {
            initWearableDeviceFromStub(deviceAddress, deviceName, mfByte)?.apply {
                initTheOtherValues(this, isFromWearableSwitch, requestPackageName)
                BluetoothApiUtil.setDeviceNameFromStub(deviceAddress, deviceName)
                DeviceManager.setCurrentDevice(this)
            }
        }

        if (!result.isFailure) {
            AppLogger.v(TAG, "setDeviceFromStub", "finally get : ${result.getOrNull()}")
        }
        // Failures are only logged as warnings, never rethrown.
        result.exceptionOrNull()?.run { AppLogger.w(TAG, "setDeviceFromStub", "can't get wearableDevice by $message") }
        return result.getOrNull() != null
    }

    /**
     * A device from the restored list that is marked as restored is returned at once. Otherwise
     * the name-based device goes through three fallbacks, and each is skipped once the device has
     * a rule.
     */
    private fun initWearableDeviceFromStub(deviceAddress: String, deviceName: String, mfBytes: ByteArray?): WearableDevice? {

        val restoredDeviceManager = RestoredDeviceManager
        // The restored list is created from the application context on every call, before the
        // address is looked up.
        restoredDeviceManager.createRestoredDeviceList(GlobalData.appContext)
        val restoredWearableDevice = restoredDeviceManager.getRestoredWearableDevice(deviceAddress)

        if (restoredWearableDevice?.isRestoredDevice() == true) {
            AppLogger.i(TAG, "initWearableDeviceFromStub", "if it is restored device, use restored WearableDevice : $restoredWearableDevice")
            return restoredWearableDevice
        }

        // 1. normal way
        val normalDevice = DeviceManager.getWearableDeviceFromName(deviceAddress, deviceName)

        // 2. if device from normal way has no rule, use the restored wearable device name
        val recoverDevice = checkDeviceCategoryWithRestoredData(normalDevice, restoredWearableDevice)

        // 3. if it still has no rule, make device using MFData from Intent
        val determinedDevice = checkDeviceCategoryWithIntentMFData(recoverDevice, deviceAddress, mfBytes)

        // 4. if it still has no rule, just use device name from Intent.
        val result = checkDeviceCategoryWithIntentDeviceName(determinedDevice, deviceName)

        AppLogger.i(TAG, "initWearableDeviceFromStub", "get it with normal way : $result")
        return result
    }

    /**
     * Only a device without a rule changes. Its name becomes the restored fixedName when restored
     * data exists, and updateDeviceInfo runs either way; a null device is returned unchanged.
     */
    private fun checkDeviceCategoryWithRestoredData(device: WearableDevice?, restoredWearableDevice: WearableDevice?): WearableDevice? {
        device?.let {
            if (!it.hasRule()) {
                // try to get device from restored data
                if (restoredWearableDevice != null) {
                    it.name = restoredWearableDevice.fixedName
                }
                it.updateDeviceInfo()
                AppLogger.i(TAG, "recoverDeviceCategoryWithRestoredData", "restored : $it")
            }
        }
        return device
    }

    /**
     * Returns the input untouched when it already has a rule or no manufacturer bytes came with
     * the intent. The device built from the intent replaces it only when that device has a rule.
     */
    private fun checkDeviceCategoryWithIntentMFData(device: WearableDevice?, deviceAddress: String, mfBytes: ByteArray?): WearableDevice? {
        if (device?.hasRule() == true) return device
        if (mfBytes == null) return device

        // try to get device from Intent
        val deviceByIntent = getWearableDeviceFromStubIntentData(deviceAddress, mfBytes)
        if (deviceByIntent?.hasRule() == true) {
            AppLogger.i(TAG, "initWearableDeviceFromStub", "use wearableDevice created from intent mf data : $deviceByIntent")
            return deviceByIntent
        }
        return device
    }

    /**
     * Final fallback: a device still without a rule is marked as restored, renamed to the intent
     * name and refreshed. A null device stays null, since every step uses safe calls.
     */
    private fun checkDeviceCategoryWithIntentDeviceName(device: WearableDevice?, deviceName: String): WearableDevice? {
        if (device?.hasRule() == true) return device
        if (deviceName.isEmpty()) return device
        // last option: mark the device as restored and use the device name from the Intent
        device?.isRestoredDevice = true
        device?.name = deviceName
        device?.updateDeviceInfo()
        AppLogger.i(TAG, "initWearableDeviceFromStub", "last option, try to use intent deviceName, $device")
        return device
    }

    /**
     * Any exception from the Bluetooth or DeviceManager lookup becomes null, and a device without
     * a rule is also returned as null, so callers only receive devices that carry a rule.
     */
    private fun getWearableDeviceFromStubIntentData(deviceAddress: String, rawDiscoveredData: ByteArray): WearableDevice? {
        val wearableDevice: WearableDevice? = runCatching {
            DeviceManager.getWearableDevice(BluetoothApiUtil.getBluetoothDevice(deviceAddress), rawDiscoveredData, DeviceManager.From.WITHOUT_SCAN)
        }.getOrNull()
        AppLogger.i(TAG, "getWearableDeviceFromStubIntentData", wearableDevice.toString())
        return wearableDevice?.takeIf { it.rule != null }
    }

    fun setDeviceFromEasyPairing(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "setDeviceFromEasyPairing", wearableDevice.toString())
        DeviceManager.setCurrentDevice(wearableDevice)
    }

    /**
     * Only the address is required. With no name it tries the registry's fixed name first and then
     * the Bluetooth device without a scan. setCurrentDevice is called even when the result is
     * null, and the return value tells whether a device was found.
     */
    fun setDeviceFromExternalApp(deviceAddress: String?, deviceName: String?): Boolean {
        if (deviceAddress.isNullOrEmpty()) {
            AppLogger.e(TAG, "setDeviceFromExternalApp", "deviceAddress : $deviceAddress is empty")
            return false
        }

        AppLogger.v(TAG, "setDeviceFromExternalApp", "deviceName : $deviceName")

        val device: WearableDevice? = if (deviceName.isNullOrEmpty()) {
            getWearableDeviceWithDBName(deviceAddress) ?: getWearableDeviceWithBTName(deviceAddress)
        } else {
            AppLogger.d(TAG, "setDeviceFromExternalApp", "intent has the device name")
            DeviceManager.getWearableDeviceFromName(deviceAddress, deviceName)
        }

        AppLogger.i(TAG, "setDeviceFromExternalApp", device.toString())
        DeviceManager.setCurrentDevice(device)
        return device != null
    }

    /**
     * Returns null when the registry has no fixed name for the address, which sends the caller on
     * to the Bluetooth fallback.
     */
    private fun getWearableDeviceWithDBName(deviceAddress: String): WearableDevice? {
        val deviceName = RegistryDbManagerWithProvider.queryDeviceFixedNameByDeviceId(GlobalData.appContext, deviceAddress)

        return if (deviceName.isNullOrEmpty()) {
            null
        } else {
            AppLogger.d(TAG, "getWearableDeviceWithDBName", "db has the name")
            DeviceManager.getWearableDeviceFromName(deviceAddress, deviceName)
        }
    }

    private fun getWearableDeviceWithBTName(deviceAddress: String?): WearableDevice? {
        return deviceAddress?.let {
            // Exceptions from the Bluetooth lookup are printed and turned into null instead of
            // being passed up.
            try {
                val bluetoothDevice: BluetoothDevice? = BluetoothApiUtil.getBluetoothDevice(deviceAddress)
                AppLogger.d(TAG, "getWearableDeviceWithFoundName", "there is no db name, try to get BluetoothDevice : $bluetoothDevice")
                DeviceManager.getWearableDeviceWithoutScan(bluetoothDevice)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Always returns true. With a resolvable BluetoothDevice it wraps that device; otherwise it
     * builds one from the address alone. Both branches use GEAR_1_DEVICE_NAME and true as the last
     * argument.
     */
    fun setDeviceFromNfc(deviceAddress: String?): Boolean {
        val device: WearableDevice
        val bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(deviceAddress)

        if (bluetoothDevice != null) {
            AppLogger.d(TAG, "setDeviceFromNfc", "bluetooth device")
            device = WearableDevice(bluetoothDevice, GEAR_1_DEVICE_NAME, true)
        } else {
            AppLogger.d(TAG, "setDeviceFromNfc", "name & address")
            device = WearableDevice(GEAR_1_DEVICE_NAME, deviceAddress, null, true)
        }

        AppLogger.i(TAG, "setDeviceFromNfc", device.toString())
        DeviceManager.setCurrentDevice(device)
        return true
    }

    /**
     * Fails only when the new address or name is empty. The previous device is recorded only when
     * both its address and name are non-empty, and missing previous data still returns true.
     */
    fun setDeviceFromSwitching(deviceAddress: String?, deviceName: String?, prevDeviceAddress: String?, prevDeviceName: String?
    ): Boolean {
        if (deviceAddress.isNullOrEmpty() || deviceName.isNullOrEmpty()) {
            AppLogger.e(TAG, "setDeviceFromSwitching", "deviceAddress : $deviceAddress or deviceName : $deviceName is empty")
            return false
        }
        DeviceManager.setCurrentDevice(getWearableDeviceAfterPaired(deviceAddress, deviceName))

        if (!prevDeviceAddress.isNullOrEmpty() && !prevDeviceName.isNullOrEmpty()) {
            AppLogger.i(TAG, "setDeviceFromSwitching",
                    "set previous device also, prevDeviceAddress : $prevDeviceAddress, prevDeviceName : $prevDeviceName")
            DeviceManager.setPreviousDevice(WearableDevice(prevDeviceName, prevDeviceAddress, null, false))
        }
        return true
    }

    /**
     * Always returns a device. If the no-scan lookup gives null or a device with no category, a
     * plain device is built from the name and address with false as the last argument; otherwise
     * the found device is taken out of setup mode.
     */
    private fun getWearableDeviceAfterPaired(deviceAddress: String, deviceName: String): WearableDevice {
        val bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(deviceAddress)
        val device = DeviceManager.getWearableDeviceWithoutScan(bluetoothDevice, deviceName)

        return if (device?.category == null) {
            AppLogger.d(TAG, "setDeviceFromNormal", "using db data")
            WearableDevice(deviceName, deviceAddress, null, false)
        } else {
            device.isSetupMode = false
            device
        }
    }

    /**
     * fill the other values that are needed for WearableDevice
     */
    private fun initTheOtherValues(device: WearableDevice, isFromWearableSwitch: Boolean, requestPackageName: String?) {
        // a bonded Wear OS device is not in setup mode
        if (device.isWearOSDevice && device.isBonded) {
            AppLogger.i(TAG, "initTheOtherValues", "should set setup mode false-bonded")
            device.isSetupMode = false
        }

        // The switch flag and the caller package are only ever set here, never cleared, so values
        // already on a restored device stay when these inputs are absent.
        if (isFromWearableSwitch) {
            AppLogger.i(TAG, "initTheOtherValues", "set wearable smart switch feature")
            device.setWearableSmartSwitchDevice(true)
        }

        if (!requestPackageName.isNullOrEmpty()) {
            AppLogger.i(TAG, "initTheOtherValues", "start by $requestPackageName")
            device.callerPackageName = requestPackageName
        }
    }


    /**
     * The name given to every device created in setDeviceFromNfc.
     */
    private const val GEAR_1_DEVICE_NAME = "Gear 1"
}
