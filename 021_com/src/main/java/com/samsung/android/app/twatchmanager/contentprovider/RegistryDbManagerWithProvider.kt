/*
 * Reads and writes the wearable rows of the device database for Java and Kotlin callers. Every
 * method obtains the Device DAO through the Hilt entry point on the application context and runs
 * one or two DAO calls; reads convert the stored entity into the registry row type with
 * toDeviceRegistryData. Overloads without a context pass null, which falls back to the global
 * application context. Nothing is cached here, so each call sees the table as it stands, and the
 * last-launch update relies on running its two writes in order.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.Context

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
import com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity
import com.samsung.android.app.watchmanager.di.DeviceDataBaseEntryPoint
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData

import dagger.hilt.android.EntryPointAccessors

/**
 * The registered wearables of the newer app: the Device table of the app's device database, read
 * and written through its DAO (reached through [DeviceDataBaseEntryPoint]) and handed out as
 * registry rows. A device is keyed by its Bluetooth address; `isConnected` 2 marks a connected one
 * and `lastLaunch` 1 the one launched last.
 */
object RegistryDbManagerWithProvider {

    /**
     * A null context is replaced by GlobalData.appContext, and either way only its application
     * context is used, so passing an activity or null leads to the same DAO lookup.
     */
    private fun deviceDao(context: Context?): DeviceDao =
        EntryPointAccessors.fromApplication(
            (context ?: GlobalData.appContext).applicationContext,
            DeviceDataBaseEntryPoint::class.java
        ).deviceDao()

    /**
     * Every row in the DAO's order, each converted; an empty table gives an empty list.
     */
    @JvmStatic
    fun queryAllDeviceRegistryData(context: Context?): List<DeviceRegistryData> =
        deviceDao(context).getAllDevices().map { it.toDeviceRegistryData() }

    /**
     * The device id is the Bluetooth address the rows are keyed by; when the DAO finds no row the
     * ?. chain yields null rather than a converted row.
     */
    @JvmStatic
    fun queryDeviceByDeviceIdRegistryData(context: Context?, deviceId: String?): DeviceRegistryData? =
        deviceDao(context).getDeviceByBtAddress(deviceId)?.toDeviceRegistryData()

    @JvmStatic
    fun queryDeviceByDeviceIdRegistryData(deviceId: String?): DeviceRegistryData? =
        queryDeviceByDeviceIdRegistryData(null, deviceId)

    /**
     * Only the fixed name column of the matching row, null when no row matches.
     */
    @JvmStatic
    fun queryDeviceFixedNameByDeviceId(context: Context?, deviceId: String?): String? =
        deviceDao(context).getDeviceByBtAddress(deviceId)?.deviceFixedName

    /**
     * Asks for the rows whose lastLaunch is 1 and takes the first.
     * updateDeviceLastLaunchRegistryData clears every other row's flag, so at most one such row is
     * expected, and with none marked the result is null.
     */
    @JvmStatic
    fun queryLastLaunchDeviceRegistryData(context: Context?): DeviceRegistryData? =
        deviceDao(context).getDevicesByLastLaunch(1).firstOrNull()?.toDeviceRegistryData()

    /**
     * Returns the DAO's count of deleted rows for that address.
     */
    @JvmStatic
    fun deleteDeviceRegistryDataDeviceID(context: Context?, deviceId: String?): Int =
        deviceDao(context).deleteByBtAddress(deviceId)

    @JvmStatic
    fun deleteDeviceRegistryDataDeviceID(deviceId: String?): Int =
        deleteDeviceRegistryDataDeviceID(null, deviceId)

    /**
     * Stores the caller's disconnect time string as given and always goes through the global
     * context.
     */
    @JvmStatic
    fun updateDeviceDisconnectedAt(deviceId: String?, disconnectedAt: String?): Int =
        deviceDao(null).updateDisconnectedAtByBtAddress(deviceId, disconnectedAt)

    /**
     * Adds the row of a device (the auto switch registers one this way); the device's name is its
     * model name when it has one.
     */
    @JvmStatic
    fun addDeviceRegistryData(context: Context?, data: DeviceRegistryData, wearableDevice: WearableDevice?): Long =
        deviceDao(context).insert(
            DeviceEntity(
                deviceName = data.deviceName ?: "",
                deviceFixedName = data.deviceFixedName ?: "",
                btAddress = data.deviceBtID ?: "",
                packageName = data.packagename ?: "",
                lastLaunch = data.lastLaunch,
                deviceConnected = data.isConnected,
                neckletAutoConnection = data.neckletAutoConnection ?: "",
                deviceModelName = wearableDevice?.name ?: "No model name",
                deviceAutoSwitch = data.autoSwitch,
                deviceReservedA = data.reservedA,
                supportsPairing = data.supportsPairing,
                disconnectedAt = data.disconnectedAt
            )
        )

    /** The plugin package the device at this address is handled by. */
    @JvmStatic
    fun updateDevicePackageNameRegistryData(context: Context?, deviceId: String?, packageName: String?): Int =
        deviceDao(context).updatePackageNameByBtAddress(deviceId, packageName)

    /** Marks the device at this address as the one launched last (lastLaunch 1, the others 0). */
    @JvmStatic
    fun updateDeviceLastLaunchRegistryData(context: Context?, deviceId: String?): Int {
        // Clearing every row first and then setting the chosen one leaves a single last-launched
        // device; in the reverse order the chosen row would be cleared as well.
        deviceDao(context).updateLastLaunchForAll(0)
        // The returned count comes from this second write only: it is 0 when the address is not
        // stored, and then no device is left marked.
        return deviceDao(context).updateLastLaunchByBtAddress(deviceId, 1)
    }
}
