/*
 * Answers plugin-info queries with Bundles whose "result" string holds JSON or a status word.
 * getInstalledPluginList starts with the host entry from PluginData.getGWData. It then adds one
 * PluginData per registry record whose package is installed, taking type and launch year from
 * RuleRepository and other flags from package state, update history and settings. When the caller
 * set contains SMART_SWITCH_PACKAGE_NAME, it also runs setNewPhoneSwitchSupport and drops disabled
 * plugins. setTipsSupport is a separate pass over the finished list, and createBundleToSend
 * serializes it; getSupportedApiList and getRuntimeUpdateCheckResult answer API and update-history
 * queries independently.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only constants, so calls share no mutable state and depend on order only through the lists
 * they are passed.
 */
object PluginDataManager {
    private const val TAG = "PluginDataManager"

    private const val SMART_SWITCH_PACKAGE_NAME = "com.sec.android.easyMover"

    /**
     * Minimum installed version code of SMART_SWITCH_PACKAGE_NAME for which
     * setNewPhoneSwitchSupport can set the flag to true.
     */
    private const val BACKGROUND_NEW_PHONE_SWITCH_SUPPORT_VERSION =
        376500130L

    /**
     * Suffix of the per-device settings key read for buds: the device id, an underscore, then this
     * text.
     */
    private const val WEARABLE_SMART_SWITCH_KEY = "wearable_smart_switch_support"

    private const val TIPS_SUPPORT_META_DATA_KEY =
        "com.samsung.android.app.watchmanager.tips_support"

    private const val WEARABLE_SMART_SWITCH_META_DATA_KEY =
        "com.samsung.android.app.watchmanager.wearable_smart_switch_support"

    /**
     * Joins each ApiInfo's string form with commas inside brackets, for example "[a,b]" for two
     * entries. With no entries the result is an empty string rather than "[]". Whether the text is
     * valid JSON depends on how ApiInfo renders itself.
     */
    fun getSupportedApiList(): Bundle {
        val res = Bundle()

        val apiList: ArrayList<ApiInfo> = createApiList()
        val sb: StringBuilder = StringBuilder()
        if (apiList.isNotEmpty()) {
            sb.append("[")
            for (i in apiList.indices) {
                if (i != 0) {
                    sb.append(",")
                }
                sb.append(apiList[i])
            }
            sb.append("]")
        }
        AppLogger.i(TAG, "getSupportedApiList", sb.toString())
        res.putString("result", sb.toString())
        return res
    }

    /**
     * One ApiInfo per MessageConfig.Type entry, in the enum's declaration order.
     */
    fun createApiList(): ArrayList<ApiInfo> {
        val apiList: ArrayList<ApiInfo> = ArrayList<ApiInfo>()
        for (type in MessageConfig.Type.entries) {
            apiList.add(ApiInfo(type))
        }
        return apiList
    }

    /**
     * A null context yields an empty list, without even the host entry; registry records whose
     * package is not installed are logged and skipped.
     */
    fun getInstalledPluginList(
        context: Context?, callingPackageSet: Set<String>,
    ): ArrayList<PluginData> {
        val pluginList = ArrayList<PluginData>()
        if (context != null) {
            // The host entry is added first and bypasses the install and caller checks applied to
            // registry records below.
            pluginList.add(PluginData.getGWData(context))
            val registryDataList: List<DeviceRegistryData> =
                RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context)
            for (data: DeviceRegistryData in registryDataList) {
                val target = PluginData()
                if (PlatformPackageUtils.existPackage(context, data.packagename)) {
                    val deviceName: String? =
                        BluetoothApiUtil.getSimpleBTNameByName(data.deviceFixedName)
                    AppLogger.i(TAG, "getInstalledPluginList", "deviceName = $deviceName")
                    target.mPackageName = data.packagename
                    target.mDeviceId = data.deviceBtID
                    target.mIsConnected = data.isConnected
                    // The type text comes from the rule matching the simplified Bluetooth name;
                    // with no rule it is "none", which no tips branch matches. The same lookup is
                    // repeated below for the launch year, which falls back to 0.
                    val deviceType = RuleRepository.findRule(deviceName)?.wearableDetailType?.toCategoryString() ?: "none"
                    target.mPluginType = deviceType
                    // A null reservedA is reported as a Bluetooth ("BT") connection.
                    target.mConnectType = data.reservedA ?: "BT"
                    target.mDeviceName = deviceName
                    target.mIsEnabled =
                        PlatformPackageUtils.verifyPluginEnabled(context, data.packagename)
                    target.mUpdateAvailable = UpdateHistoryManager.getInstance()
                        .getUpdateAvailable(data.packagename)
                    // Diagnostics support is read per device from a settings key suffixed with the
                    // Bluetooth id, and is "NONE" when unset.
                    target.mWearableDiagnosticsSupport =
                        HostManagerUtilsDBOperations.getSettingsDBValueString(
                            context,
                            "wearableDiagnosticsSupport_" + data.deviceBtID,
                            "NONE"
                        )
                    target.mProductLaunchYear = RuleRepository.findRule(deviceName)?.productLaunchYear ?: 0

                    // Only callers whose set contains SMART_SWITCH_PACKAGE_NAME get the switch
                    // check. For them a disabled plugin is skipped by continue and never reaches
                    // the list. Other callers still receive disabled plugins, with the switch flag
                    // false.
                    if (!callingPackageSet.contains(SMART_SWITCH_PACKAGE_NAME)) {
                        AppLogger.i(
                            TAG,
                            "getInstalledPluginList",
                            "caller package is not smart switch, mIsSupportWearableSmartSwitch will be false"
                        )
                        target.mIsSupportWearableSmartSwitch = false
                    } else {
                        if (target.mIsEnabled) {
                            setNewPhoneSwitchSupport(target, context)
                        } else {
                            continue
                        }
                    }

                    pluginList.add(target)
                } else {
                    AppLogger.w(TAG, data.packagename + " is not installed.")
                }
            }
        }
        return pluginList
    }

    /**
     * Marks tips on at most one watch and one earbud entry: the first of each type, in list order,
     * whose device id equals the address of the last paired or connected device of that type.
     * Earbuds also need launch year 2021 or later. For example, with watches A then B and last
     * watch B, A stays false and B becomes true. Once a type's flag is set, later entries of that
     * type skip their branch, fail the other tests and stay false.
     */
    fun setTipsSupport(
        context: Context?,
        dataList: ArrayList<PluginData>,
        historyTracker: LaunchHistoryTracker?
    ) {
        val lastWatch: LaunchHistory? =
            historyTracker?.findLastPairedOrConnectedByType(DeviceType.WEAR_OS_WATCH)
        val lastBuds: LaunchHistory? =
            historyTracker?.findLastPairedOrConnectedByType(DeviceType.BUDS)

        AppLogger.i(
            TAG, "setTipsSupport",
            "last watch : $lastWatch, last buds : $lastBuds"
        )
        //set tips support
        var isWatchTipsSupportSet = false
        var isBudsTipsSupportSet = false
        for (data in dataList) {
            // Each entry starts false, so an entry that no branch matches, including the host
            // entry, ends false.
            data.mIsSupportTips = false
            if (!isWatchTipsSupportSet && data.mPluginType == "watch") {
                if (data.mDeviceId == lastWatch?.deviceAddress) {
                    data.mIsSupportTips = true
                    isWatchTipsSupportSet = true
                }
            } else if (!isBudsTipsSupportSet && data.mPluginType == "earbud") {
                //Add buds launch year condition
                if (data.mProductLaunchYear >= 2021 && data.mDeviceId == lastBuds?.deviceAddress) {
                    data.mIsSupportTips = true
                    isBudsTipsSupportSet = true
                }
            } else if (data.mPluginType == "ring") {
                // Rings have no last-device or one-per-type limit: each ring takes the boolean
                // from its own package meta-data, and a missing bundle or key gives false.
                val ringPluginMetaData = PlatformPackageUtils.getPackageMetaData(
                    data.mPackageName,
                    context
                )
                if (ringPluginMetaData != null) {
                    data.mIsSupportTips =
                        ringPluginMetaData.getBoolean(TIPS_SUPPORT_META_DATA_KEY, false)
                } else {
                    data.mIsSupportTips = false
                }
            }
        }
    }

    /**
     * Decides whether the plugin supports wearable smart switch,
     * by Smart Switch version, device type, plugin meta data and watch OS version
     */
    fun setNewPhoneSwitchSupport(data: PluginData, context: Context?) {
        // Returns without touching the flag, so it keeps its prior value, which is false for a
        // freshly built PluginData.
        if (context == null || data.mPackageName.isNullOrEmpty()) {
            AppLogger.i(
                TAG,
                "setNewPhoneSwitchSupport",
                "context($context) or packageName(${data.mPackageName}) is null"
            )
            return
        }
        // An installed switch package older than BACKGROUND_NEW_PHONE_SWITCH_SUPPORT_VERSION
        // forces false before any per-device check.
        val smartSwitchVersion =
            PlatformPackageUtils.getVersionCode(context, SMART_SWITCH_PACKAGE_NAME)
        // check to support smart switch new phone condition
        if (smartSwitchVersion < BACKGROUND_NEW_PHONE_SWITCH_SUPPORT_VERSION) {
            AppLogger.i(
                TAG,
                "setNewPhoneSwitchSupport",
                "SmartSwitch version($smartSwitchVersion) is not supported"
            )
            data.mIsSupportWearableSmartSwitch = false
            return
        }
        // check to support feature by device type
        val buds = RuleRepository.findRule(data.mDeviceName)
        // When no rule matches the device name, no branch runs and the flag is left unchanged.
        if (buds != null) {
            when (buds.wearableDetailType) {
                DeviceType.WEAR_OS_WATCH -> {
                    // A watch qualifies only when isChinaEdition is false, the API level is 31 (S)
                    // or higher, and both the meta-data and OS-version checks pass.
                    if (!GoogleRequirementUtils.isChinaEdition(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S /*for only S+*/) {
                        val metaDataCheck =
                            checkWearableSmartSwitchPluginMetaData(data, context)
                        val watchOSVersionCheck = checkWearOSVersion(data)
                        AppLogger.i(
                            TAG, "setNewPhoneSwitchSupport",
                            "metaDataCheck : $metaDataCheck watchOSVersionCheck : $watchOSVersionCheck"
                        )
                        //to support wearable smart switch this plugin meta data and watch os version should be checked
                        data.mIsSupportWearableSmartSwitch =
                            metaDataCheck && watchOSVersionCheck
                    } else {
                        data.mIsSupportWearableSmartSwitch = false
                    }
                }

                DeviceType.BUDS -> {
                    // Buds read a per-device settings string that defaults to "true" when unset.
                    // parseBoolean yields true only for "true" ignoring case, so any other stored
                    // text gives false. A null device id becomes the text "null" in the key.
                    data.mIsSupportWearableSmartSwitch = java.lang.Boolean.parseBoolean(
                        HostManagerUtilsDBOperations.getSettingsDBValueString(
                            context,
                            data.mDeviceId + "_" + WEARABLE_SMART_SWITCH_KEY,
                            "true"
                        )
                    )
                }

                else -> {
                    data.mIsSupportWearableSmartSwitch = false
                }
            }
        }
    }

    /**
     * Heart and water plugins need watch OS version 36 or later,
     * other plugins always pass
     */
    private fun checkWearOSVersion(data: PluginData): Boolean {
        // Only these two packages are gated on the watch OS version. The device is looked up by id
        // without scanning, and an unknown device counts as version 0, so it fails.
        if (data.mPackageName == "com.samsung.android.heartplugin" ||
            data.mPackageName == "com.samsung.android.waterplugin"
        ) {
            val wearableDevice =
                DeviceManager.getWearableDeviceFromSEPAPI(
                    data.mDeviceId,
                    DeviceManager.From.WITHOUT_SCAN
                )
            val watchOSVersion = wearableDevice?.osVersion ?: 0
            AppLogger.i(TAG, "checkWearOSVersion", "watchOSVersion : $watchOSVersion")
            return watchOSVersion >= 36
        }
        return true
    }

    /**
     * metaData of device plugin app support the wearable_smart_switch_support or not
     */
    private fun checkWearableSmartSwitchPluginMetaData(
        data: PluginData,
        context: Context?
    ): Boolean {
        // A missing bundle and a missing key both yield false; the containsKey result is only
        // logged, to tell those two cases apart.
        val pluginMetaData = PlatformPackageUtils.getPackageMetaData(data.mPackageName, context)

        val isSupportWearableSmartSwitch =
            pluginMetaData?.getBoolean(WEARABLE_SMART_SWITCH_META_DATA_KEY, false) ?: false

        val hasKeyPluginMetaData = pluginMetaData?.containsKey(WEARABLE_SMART_SWITCH_META_DATA_KEY)

        AppLogger.i(
            TAG,
            "setNewPhoneSwitchSupport",
            "metaDataBundle is null ? ${pluginMetaData == null} has key ? $hasKeyPluginMetaData value ? $isSupportWearableSmartSwitch"
        )

        return isSupportWearableSmartSwitch
    }

    /**
     * A null list yields "[]" under "result"; otherwise entries keep list order, each in the form
     * produced by toJSONObject.
     */
    fun createBundleToSend(list: ArrayList<PluginData>?): Bundle {
        val bundle = Bundle()

        val array = JSONArray()
        if (list != null) {
            for (data in list) {
                array.put(data.toJSONObject())
            }
        }
        AppLogger.i(TAG, "createBundleToSend", array.toString())
        bundle.putString("result", array.toString())
        return bundle
    }

    /**
     * "result" starts as "fail" and becomes "success" only after every package is encoded,
     * together with "data". A null list or a JSONException leaves "fail" with no "data".
     */
    fun getRuntimeUpdateCheckResult(packageNames: ArrayList<String>?): Bundle {
        val res = Bundle()
        res.putString("result", "fail")
        if (packageNames != null) {
            try {
                val array = JSONArray()
                for (packageName in packageNames) {
                    val entry = JSONObject()
                    val resultCode =
                        UpdateHistoryManager.getInstance().getUpdateHistoryData(
                            packageName, UpdateHistoryManager.PREF_KEY_RESULT_CODE
                        )
                    val versionName =
                        UpdateHistoryManager.getInstance().getUpdateHistoryData(
                            packageName, UpdateHistoryManager.PREF_KEY_VERSION_NAME
                        )
                    val versionCode =
                        UpdateHistoryManager.getInstance().getUpdateHistoryData(
                            packageName, UpdateHistoryManager.PREF_KEY_VERSION_CODE
                        )

                    // Each entry stores the raw history values; update_available carries the
                    // stored result code as read, with nothing converted here.
                    entry.put("package_name", packageName)
                    entry.put("update_available", resultCode)
                    entry.put("version_name", versionName)
                    entry.put("version_code", versionCode)
                    array.put(entry)
                }
                res.putString("result", "success")
                res.putString("data", array.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return res
    }

}
