/*
 * Asks a device's plugin package to connect to it by sending a broadcast aimed at that package.
 * The device must carry a rule whose package passes the enabled check. Before sending, the device
 * is added to the registry when no entry exists for its address. Returns true once the send is
 * attempted, and false when the rule is missing or the plugin check fails.
 */
package com.samsung.android.app.twatchmanager.autoswitch

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

internal object AutoSwitchBroadcastSender {
    private val TAG = AutoSwitchBroadcastSender::class.simpleName

    private const val AUTO_SWITCH_BROADCAST = "com.samsung.android.watchmanager.ACTION_HM_REQUEST_CONNECT"

    @JvmStatic
    fun sendAutoSwitchBroadCast(context: Context, wearableDevice: WearableDevice?): Boolean {
        // A null device and a device without a rule are both rejected here, so the !! below is
        // reached only when rule was non-null.
        val result = if (wearableDevice?.rule == null) {
            AppLogger.i(TAG, "sendAutoSwitchBroadCast", "invalid wearableDevice or rule : $wearableDevice")
            false
        } else {
            val pkgName = wearableDevice.rule!!.packageName
            if (PlatformPackageUtils.verifyPluginEnabled(context, pkgName)) {
                val deviceId = wearableDevice.address
                // Wear OS devices are registered under their name; other devices use their
                // category as the display name.
                val deviceName = if (wearableDevice.isWearOSDevice) wearableDevice.name else wearableDevice.category
                val autoSwitchIntent = Intent(AUTO_SWITCH_BROADCAST)
                autoSwitchIntent.putExtra("device_address", deviceId)
                // The flag is stored as the String "true", not as a boolean extra.
                autoSwitchIntent.putExtra("is_auto_switch", "true")
                // setPackage limits delivery to the plugin named by the device rule.
                autoSwitchIntent.setPackage(pkgName)
                // Inserts a row only when the lookup by address returns null, so repeated calls
                // for a known device add nothing.
                if (RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(context, deviceId) == null) {
                    AppLogger.d(TAG, "device [$deviceId] does not exist in DB, lets add")
                    RegistryDbManagerWithProvider.addDeviceRegistryData(
                        context,
                        DeviceRegistryData(
                            pkgName,
                            deviceName,
                            deviceId,
                            1,
                            0,
                            "null",
                            BluetoothApiUtil.getDeviceCategoryName(deviceId),
                            1,
                            null,
                            0,
                            null
                        ),
                        wearableDevice
                    )
                }
                try {
                    context.sendBroadcast(autoSwitchIntent)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    AppLogger.e(TAG, "sendAutoSwitchBroadCast() return false")
                }
                true
            } else {
                false
            }
        }

        AppLogger.i(TAG, "sendAutoSwitchBroadCast() result : $result")
        return result
    }
}
