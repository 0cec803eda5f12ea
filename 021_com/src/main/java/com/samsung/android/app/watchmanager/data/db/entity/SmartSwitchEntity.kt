package com.samsung.android.app.watchmanager.data.db.entity

import android.content.ContentValues

/**
 * Device record used for Smart Switch transfers.
 */
data class SmartSwitchEntity(
    var id: Int? = null,
    val deviceFixedName: String,
    val deviceName: String,
    val btAddress: String,

    /** Manufacturer-specific data blob associated with this device. */
    val manufacturerData: ByteArray?
) {
    companion object {
        /** Create a SmartSwitchEntity from ContentValues. */
        fun fromContentValues(values: ContentValues): SmartSwitchEntity {
            // The id stays null. The string fields fall back to "", but manufacturer data has no
            // fallback. It stays null when the key is absent or not stored as bytes.
            return SmartSwitchEntity(
                deviceFixedName = values.getAsString("device_fixed_name") ?: "",
                deviceName = values.getAsString("device_name") ?: "",
                btAddress = values.getAsString("bt_id") ?: "",
                manufacturerData = values.getAsByteArray("manufacturer_data")
            )
        }
    }
}
