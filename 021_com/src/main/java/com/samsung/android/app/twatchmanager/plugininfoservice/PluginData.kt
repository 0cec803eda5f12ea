/*
 * Holds one row of plugin state and flattens it into a JSONObject with fixed keys. That state
 * covers package, device address, type, connection, enablement, update status and feature flags.
 * The companion builds the entry for the host app itself from its own package name, fixed values
 * and the update-history flag. PluginDataManager fills other entries from the device registry,
 * then serializes each one through toJSONObject.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice

import android.content.Context
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import org.json.JSONException
import org.json.JSONObject

class PluginData() {
    // PackageName
    var mPackageName: String? = null

    // PluginAddress
    var mDeviceId: String? = null

    // PluginType
    var mPluginType: String? = null

    // IsEnabled
    var mIsEnabled: Boolean = false

    // IsConnected
    var mIsConnected: Int = 0

    // Connect Type
    var mConnectType: String? = null

    // Device Name
    var mDeviceName: String? = null

    // UpdateAvailable
    var mUpdateAvailable: Boolean = false

    // diagnostic support type
    var mWearableDiagnosticsSupport: String? = null

    var mProductLaunchYear: Int = 0 // product launch year

    var mIsSupportTips: Boolean = false

    var mIsSupportWearableSmartSwitch: Boolean = false

    /**
     * Null strings are replaced by defaults so every key is present: an empty string for ids,
     * package, type and name, "BT" for connect type and "NONE" for diagnostics. A JSONException is
     * only logged, so the returned object may hold just the keys put before the failure.
     */
    fun toJSONObject(): JSONObject {
        val entry = JSONObject()
        try {
            entry.put("deviceId", mDeviceId ?: "")
            entry.put("packageName", mPackageName ?: "")
            entry.put("pluginType", mPluginType ?: "")
            entry.put("isEnabled", mIsEnabled)
            entry.put("isConnected", mIsConnected)
            entry.put("connectType", mConnectType ?: "BT")
            entry.put("deviceName", mDeviceName ?: "")
            entry.put("updateAvailable", mUpdateAvailable)

            //diagnostic support type
            entry.put("wearableDiagnosticsSupport",
                mWearableDiagnosticsSupport ?: "NONE")
            entry.put("productLaunchYear", mProductLaunchYear)
            entry.put("isSupportTips", mIsSupportTips)
            // The JSON key is isSupportWearableSwitch, not the field's name, so readers must use
            // this spelling.
            entry.put("isSupportWearableSwitch", mIsSupportWearableSmartSwitch)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return entry
    }

    companion object {
        // GW datas
        @JvmStatic
        fun getGWData(context: Context): PluginData {
            // Only the package name and update flag come from runtime state; the rest are fixed,
            // with connection -1 and launch year 2014. Its plugin type "N/A" matches none of the
            // types setTipsSupport tests, so the host entry always ends with tips false.
            val data = PluginData()
            data.mPackageName = context.packageName
            data.mDeviceId = "N/A"
            data.mIsConnected = -1
            data.mPluginType = "N/A"
            data.mConnectType = "N/A"
            data.mDeviceName = "N/A"
            data.mWearableDiagnosticsSupport = "NONE"

            //GW(watchManager) is always enabled
            data.mIsEnabled = true
            data.mUpdateAvailable = UpdateHistoryManager.getInstance()
                .getUpdateAvailable(data.mPackageName)
            data.mProductLaunchYear = 2014
            data.mIsSupportTips = false
            data.mIsSupportWearableSmartSwitch = false
            return data
        }
    }
}
