/*
 * Captures the current and previous wearable devices from DeviceManager once, at construction, and
 * answers questions about the device to connect: its address, rule, packages, category, plugin
 * state and reboot need. init has to run before getDeviceNameToConnect and isRebootRequired for
 * them to see a filled category, because it fills an empty category from the previous device's
 * registry record. Other methods combine the target with the registry database and the launch
 * history. They decide the launch mode and which previously launched devices get a disconnect
 * request, returning those devices' rules keyed by Bluetooth ID.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Context

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule

/**
 * isUpdateSuccess is read only by setLaunchMode.
 */
class ConnectionTargetInfo(private val isUpdateSuccess: Boolean) {

    /**
     * Read only to backfill the category and to answer isPreviousDeviceMultiConnectionSupported.
     */
    private val previousConnectedDevice: WearableDevice?

    /**
     * resolve current end point device to connect
     */
    val deviceToConnect: WearableDevice?
    private var appNameFromServer: String? = null

    /**
     * Empty string, not null, when there is no target or it has no address.
     */
    val btAddressToConnect: String
        get() = if (deviceToConnect?.address != null) deviceToConnect.address else ""

    val deviceRuleToConnect: WearableDeviceRule?
        get() = deviceToConnect?.rule

    val connectPackageName: String?
        get() = if (deviceToConnect?.rule != null) deviceToConnect.rule.packageName else null

    val appstorePackageName: String?
        get() = if (deviceToConnect?.rule != null) deviceToConnect.rule.getAppStorePackageName() else null

    /**
     * Empty string, not null, when there is no target or no category.
     */
    val deviceCategory: String
        get() = if (deviceToConnect?.category != null) deviceToConnect.category else ""

    /**
     * False when there is no target.
     */
    val phoneSwitchingMode: Boolean
        get() = if (deviceToConnect != null) deviceToConnect.isPhoneSwitchingMode() else false

    init {
        // Both references are fixed after this; later changes in DeviceManager do not replace
        // them.
        deviceToConnect = DeviceManager.getCurrentDevice()
        previousConnectedDevice = DeviceManager.getPreviousDevice()
    }

    /**
     * Returns the target's category after the backfill. Returns null when there is no target, when
     * its address is null or empty, or when any Throwable is raised while logging or backfilling.
     */
    fun init(): String? {
        if (deviceToConnect != null) {
            try {
                if (deviceToConnect.address == null || deviceToConnect.address.isEmpty()) {
                    AppLogger.w(TAG, "init", "connect address is null")
                    return null
                }

                AppLogger.i(
                    TAG, "init", "connect address : " + deviceToConnect.address
                        + " category : " + deviceToConnect.category
                        + " isPhoneSwitchingMode : " + phoneSwitchingMode
                )
                initDeviceNameToConnect()
                return deviceToConnect.category
            } catch (e: Throwable) {
                AppLogger.error("exception happens by ", e, TAG, "init")
            }
        } else {
            AppLogger.w(TAG, "init", "not valid devices")
        }
        return null
    }

    /**
     * The backfilled category is written onto the WearableDevice object itself, so every holder of
     * that object sees the new value. Nothing happens when there is no previous device or it has
     * no registry record.
     */
    private fun initDeviceNameToConnect() {
        if (deviceToConnect == null) {
            return
        }
        // if device name is empty, get previous device name from DB
        if (deviceToConnect.category.isNullOrEmpty()) {
            if (previousConnectedDevice != null) {
                val deviceData = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(GlobalData.appContext, previousConnectedDevice.address)
                if (deviceData != null) {
                    deviceToConnect.category = BluetoothApiUtil
                        .getSimpleBTNameByName(deviceData.deviceFixedName)
                    AppLogger.info("previous - : ", previousConnectedDevice.name, TAG, "initDeviceNameToConnect")
                }
            }
        }
        AppLogger.info("connect - : ", deviceToConnect.category, TAG, "initDeviceNameToConnect")
    }

    /**
     * The name the device to connect goes by here: its category, which init may have filled from
     * the previous device.
     */
    fun getDeviceNameToConnect(): String? = deviceToConnect?.category

    /**
     * With no target this returns true, while isPreviousDeviceMultiConnectionSupported returns
     * false with no previous device.
     */
    fun supportsMultiConnection() = deviceToConnect?.supportMultiConnection() ?: true

    fun setPluginAppNameFromServer(appName: String?) {
        this.appNameFromServer = appName
    }

    /**
     * Get the plugin app name of the device to connect.
     */
    fun getPluginAppName(context: Context?): String {
        // Empty string when there is no target or resolveAppName returns null. appNameFromServer
        // is whatever setPluginAppNameFromServer last stored, and null before that.
        return deviceToConnect?.
            resolveAppName(context, appNameFromServer) ?: ""
    }

    fun isPluginEnabled(): Boolean {
        val packageName = if (deviceToConnect?.rule != null) {
            deviceToConnect.rule.packageName
        } else {
            null
        }
        // A null package name is passed on when the target or its rule is missing.
        return PlatformPackageUtils.verifyPluginEnabled(GlobalData.appContext , packageName)
    }

    fun isPreviousDeviceMultiConnectionSupported(): Boolean {
        return previousConnectedDevice != null && previousConnectedDevice.supportMultiConnection()
    }

    /**
     * Verify for reboot required category
     */
    fun isRebootRequired(): Boolean {
        // False without a target; otherwise it reads the category, including any value init
        // backfilled.
        return deviceToConnect != null &&
                PlatformUtils.isRebootRequired(GlobalData.appContext, deviceToConnect.category)
    }

    fun setLaunchMode(launchModeStore: PluginLaunchModeStore?) {
        // Connection state comes from the registry database for the target's address, which may be
        // null.
        val isConnected = HostManagerUtilsDBOperations.isConnected(
            GlobalData.appContext, deviceToConnect?.address)
        val tag = TAG
        AppLogger.d(tag, "setLaunchMode() starts.. isConnected : $isConnected isUpdateSuccess : $isUpdateSuccess")
        // Mode 1003 is written only when all three hold: not connected, update not successful, and
        // a store given. Otherwise the stored mode is left unchanged.
        if (!isConnected && !isUpdateSuccess && launchModeStore != null) {
            launchModeStore.setLaunchMode(1003, tag)
        }
    }

    /**
     * Check if there is currently valid devices to connect.
     *
     * @return true if there is valid devices to connect, else false
     */
    fun isValidDeviceToConnect(): Boolean {
        return deviceToConnect?.rule != null
    }

    /**
     * Only registry records whose Bluetooth ID is in the last launched set are considered, and
     * each kept record maps its ID to a non-null rule. Example: set {X, Y}, registry records X, Y
     * and Z, with X the target. Z is skipped by the set, X is dropped by the same-address check,
     * and only Y can be returned.
     */
    fun getNecessaryDisconnectionDevices(launchHistoryCollector: LaunchHistoryCollector): HashMap<String, WearableDeviceRule> {
        val lastLaunchedDeviceAddressSet = launchHistoryCollector.lastLaunchedDeviceSet
        val allDeviceRegistryData = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        AppLogger.i(TAG, "getNecessaryDisconnectionDevices", "last launched device address set : $lastLaunchedDeviceAddressSet")
        // add the devices which are to be disconnected
        val disconnectionMap: HashMap<String, WearableDeviceRule> = HashMap()
        for (deviceRegistryData in allDeviceRegistryData) {
            if (lastLaunchedDeviceAddressSet.contains(deviceRegistryData.deviceBtID)) {
                val deviceRule: WearableDeviceRule? = getDisconnectionNeededWearableDeviceRule(deviceRegistryData)
                if (deviceRule != null) {
                    AppLogger.v(
                        TAG,
                        "getNecessaryDisconnectionDevices",
                        deviceRegistryData.deviceBtID + " disconnection will be requested."
                    )
                    disconnectionMap[deviceRegistryData.deviceBtID] = deviceRule
                }
            }
        }
        return disconnectionMap
    }

    private fun getDisconnectionNeededWearableDeviceRule(deviceRegistryData: DeviceRegistryData): WearableDeviceRule? {
        val connectedDevice = deviceToConnect

        // do not disconnect if the devices to connect == devices to disconnect
        if (connectedDevice == null || connectedDevice.address == deviceRegistryData.deviceBtID) {
            return null
        }

        val deviceName = BluetoothApiUtil.getSimpleBTNameByName(deviceRegistryData.deviceFixedName)
        // The rule is looked up by the simplified fixed name and may be null; a null rule still
        // passes the disabled check below.
        val deviceRule = RuleRepository.findRule(deviceName)
        // A record whose plugin package is not enabled is never returned, whatever its rule.
        if (!PlatformPackageUtils.verifyPluginEnabled(GlobalData.appContext, deviceRegistryData.packagename)) {
            return null
        }
        // Passes when the rule is missing or not disabled. A record with isConnected equal to 2
        // returns its rule directly. Any other value returns it only for WEAR_OS_WATCH or
        // RTOS_SAP_BAND types, so a record with isConnected 0 and another type gives null.
        if (RuleRepository.findRule(deviceName)?.isDisabled != true) {
            // Watch(WearOS/RTOS) multi-device connection case
            // call disconnect request mandatory to disconnect previous watch
            // except for the watch to connect
            if (deviceRegistryData.isConnected != 2) { // other states are requested only for watches
                val category: DeviceType? = RuleRepository.findRule(deviceName)?.wearableDetailType
                if (category != DeviceType.WEAR_OS_WATCH && category != DeviceType.RTOS_SAP_BAND) {
                    return null
                }
            }
            return deviceRule
        }
        return null
    }

    companion object {
        private val TAG = "[Conn]" + ConnectionTargetInfo::class.simpleName
    }
}
