/*
 * Holds one device record with category, type, scan filter bytes and features, and builds it from
 * ContentValues keyed by column names.
 */
package com.samsung.android.app.watchmanager.data.db.entity

import android.content.ContentValues

data class AutoSwitchEntity(
    var id: Int? = null,
    val btAddress: String,
    val deviceFixedName: String,
    val category: Int? = 0,
    val type: Int? = 0,
    val bleScanFilter: ByteArray?,
    val features: String?
) {
    companion object {
        /**
         * Column bt_id feeds btAddress and scan_filter feeds bleScanFilter; absent strings become
         * empty, absent numbers 0, filter and features stay null, id always null.
         */
        fun fromContentValues(values: ContentValues): AutoSwitchEntity {
            return AutoSwitchEntity(
                null,
                values.getAsString("bt_id") ?: "",
                values.getAsString("device_fixed_name") ?: "",
                values.getAsInteger("category") ?: 0,
                values.getAsInteger("type") ?: 0,
                values.getAsByteArray("scan_filter"),
                values.getAsString("features")
            )
        }
    }
}
