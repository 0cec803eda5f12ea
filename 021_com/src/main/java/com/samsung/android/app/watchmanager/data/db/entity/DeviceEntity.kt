/*
 * Converts a paired-device record between ContentValues, a DeviceEntity and a DeviceRegistryData.
 * fromContentValues builds the entity from named columns, and toDeviceRegistryData passes its
 * fields on by position. Nullable optional fields are given defaults at both steps, so the
 * registry object gets non-null pairing support, auto-switch and disconnection time.
 */
package com.samsung.android.app.watchmanager.data.db.entity

import android.content.ContentValues
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData

/**
 * Represents a paired device stored in the registry database.
 */
data class DeviceEntity(
    var id: Int? = null,
    val deviceName: String,
    val deviceFixedName: String,
    val btAddress: String,
    val packageName: String,
    val lastLaunch: Int,
    val deviceConnected: Int,
    val neckletAutoConnection: String,
    val deviceModelName: String = "No model name",
    val deviceAutoSwitch: Int? = 0,
    val deviceReservedA: String? = "",
    val deviceReservedB: String? = "",
    val supportsPairing: Int? = 1,
    val disconnectedAt: String?
) {
    /**
     * The id column is not read, so every entity built by this factory has a null id.
     */
    companion object {
        /** Create a DeviceEntity from ContentValues. */
        fun fromContentValues(values: ContentValues): DeviceEntity {
            // Each missing key gets a default: text fields get "", lastLaunch gets 0, connected
            // gets 1, model name gets "No model name", auto-switch gets 0 and pairing support gets
            // 1. A missing disconnected_at becomes "" rather than null. For example, values
            // holding only bt_id give an entity with that address and deviceConnected 1.
            return DeviceEntity(
                deviceName = values.getAsString("device_name") ?: "",
                deviceFixedName = values.getAsString("device_fixed_name") ?: "",
                btAddress = values.getAsString("bt_id") ?: "",
                packageName = values.getAsString("package_name") ?: "",
                lastLaunch = values.getAsInteger("last_launch") ?: 0,
                deviceConnected = values.getAsInteger("connected") ?: 1,
                neckletAutoConnection = values.getAsString("necklet_auto_connection") ?: "",
                deviceModelName = values.getAsString("model_name") ?: "No model name",
                deviceAutoSwitch = values.getAsInteger("auto_switch") ?: 0,
                deviceReservedA = values.getAsString("reserved_a") ?: "",
                deviceReservedB = values.getAsString("reserved_b") ?: "",
                supportsPairing = values.getAsInteger("supports_pairing") ?: 1,
                disconnectedAt = values.getAsString("disconnected_at") ?: ""
            )
        }
    }

    /**
     * Converts to a [DeviceRegistryData], substituting defaults for missing
     * pairing support (1), auto-switch (0) and disconnection time ("").
     */
    fun toDeviceRegistryData(): DeviceRegistryData {
        // The arguments are positional, so their order must follow the DeviceRegistryData
        // constructor. deviceModelName, deviceReservedB and id are not passed on.
        return DeviceRegistryData(
            packageName,
            deviceName,
            btAddress,
            lastLaunch,
            deviceConnected,
            neckletAutoConnection,
            deviceFixedName,
            supportsPairing ?: 1,
            deviceReservedA,
            deviceAutoSwitch ?: 0,
            disconnectedAt ?: ""
        )
    }
}
