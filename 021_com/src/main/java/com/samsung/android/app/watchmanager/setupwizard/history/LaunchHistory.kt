/*
 * Room entity for one launch-history row, keyed by an id that is generated when left at 0.
 */
package com.samsung.android.app.watchmanager.setupwizard.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "launch_history_table")
data class LaunchHistory(
    @PrimaryKey(autoGenerate = true ) val id: Int = 0,
    @ColumnInfo(name = "device_address") val deviceAddress: String?,
    @ColumnInfo(name = "device_id") var deviceId: Int = 0,
    @ColumnInfo(name = "device_name") var deviceName: String?,
    @ColumnInfo(name = "package_name") val packageName: String?,
    @ColumnInfo(name = "launch_order") var launchOrder: Int = 0x1f,
    @ColumnInfo(name = "timestamp") var timeStamp: String?
) {
    override fun toString(): String {
        // Example: order 3, name W, address A, id 0 and time T give "[3] (W/A/0) T".
        return "[${launchOrder}] ($deviceName/$deviceAddress/$deviceId) $timeStamp"
    }
}
