/*
 * Defines one Room row of history_event_table, with an auto-assigned id, a timestamp, event and
 * where tags, and optional device and message fields.
 */
package com.samsung.android.app.watchmanager.setupwizard.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only timestamp, event and where must be passed; the device strings and message default to null
 * and deviceId to 0.
 */
@Entity(tableName = "history_event_table")
data class HistoryEvent(
    // 0 => autogenerate.
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val timestamp : Long, // logged time
    val event: String, // event tag
    val where: String, // where it happened
    @ColumnInfo(name = "device_address") val deviceAddress: String? = null,
    @ColumnInfo(name = "device_name") val deviceName: String? = null,
    @ColumnInfo(name = "device_id") val deviceId: Int = 0,
    val message: String? = null, // optional message
)
