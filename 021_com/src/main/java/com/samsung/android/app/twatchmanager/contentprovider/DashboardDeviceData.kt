/*
 * Holds one dashboard device record, built either from the current row of a Cursor or from a few
 * known values. The Cursor constructor reads the core columns directly, then passes the optional
 * columns to helpers that keep each field's default when the column isn't found. The second
 * constructor fills the remaining fields with a disconnected, no-update, empty-image state at
 * revision 1.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.database.Cursor

class DashboardDeviceData {
    var id = 0L
    var packageName: String? = null
    var deviceName: String? = null
    var aliasName: String? = null
    var batteryInfo = 0
    /**
     * Stores the enum's raw int value, so it can be copied straight from an integer column.
     */
    var connectionStatus = DashboardHelper.ConnectionState.DISCONNECTED.value
    var deviceId: String? = null
    var fotaAvailable = DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.value
    var image = ByteArray(0)
    var lastLaunch = 0
    var pairingTime = 0L
    var watchface = ByteArray(0)
    var deviceOrder = -1
    var revision = 1

    /**
     * Reads whatever row the cursor currently points at, so the caller must position it first.
     * These core columns are read without checking what getColumnIndex returned.
     */
    constructor(cursor: Cursor) {
        packageName = cursor.getString(cursor.getColumnIndex("package_name"))
        deviceName = cursor.getString(cursor.getColumnIndex("device_name"))
        aliasName = cursor.getString(cursor.getColumnIndex("alias_name"))
        deviceId = cursor.getString(cursor.getColumnIndex("device_id"))
        lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"))
        connectionStatus =
                cursor.getInt(cursor.getColumnIndex("connection_status"))
        batteryInfo = cursor.getInt(cursor.getColumnIndex("battery_info"))
        fotaAvailable =
                cursor.getInt(cursor.getColumnIndex("fota_update_available"))
        // Each helper below overwrites its field only when the lookup returns an index above zero.
        // A missing column gives -1 and keeps the default: an empty array, 0L, an order of -1 or
        // revision 1.
        setColumnImage(cursor)
        setColumnWatchface(cursor)
        setColumnPairingTime(cursor)
        setColumnDeviceOrder(cursor)
        setColumnRevision(cursor)
    }

    private fun setColumnDeviceOrder(cursor: Cursor) {
        val columnIndex = cursor.getColumnIndex("device_order")
        if (columnIndex > 0) {
            deviceOrder = cursor.getInt(columnIndex)
        }
    }

    private fun setColumnImage(cursor: Cursor) {
        val columnIndex = cursor.getColumnIndex("image")
        if (columnIndex > 0) {
            image = cursor.getBlob(columnIndex)
        }
    }

    private fun setColumnPairingTime(cursor: Cursor) {
        val columnIndex = cursor.getColumnIndex("paring_time")
        if (columnIndex > 0) {
            pairingTime = cursor.getLong(columnIndex)
        }
    }

    private fun setColumnRevision(cursor: Cursor) {
        val columnIndex = cursor.getColumnIndex("revision")
        if (columnIndex > 0) {
            revision = cursor.getInt(columnIndex)
        }
    }

    private fun setColumnWatchface(cursor: Cursor) {
        val columnIndex = cursor.getColumnIndex("watchface")
        if (columnIndex > 0) {
            watchface = cursor.getBlob(columnIndex)
        }
    }

    /**
     * Builds a record that was not read from a cursor. id, lastLaunch and batteryInfo are 0, and
     * the status fields hold the DISCONNECTED and NOT_AVAILABLE defaults.
     */
    constructor(
        packageName: String?,
        deviceName: String?,
        aliasName: String?,
        deviceId: String?,
        pairingTIme: Long,
        deviceOrder: Int
    ) {
        this.packageName = packageName
        this.deviceName = deviceName
        this.aliasName = aliasName
        this.deviceId = deviceId
        this.lastLaunch = 0
        this.connectionStatus = DashboardHelper.ConnectionState.DISCONNECTED.value
        this.batteryInfo = 0
        this.fotaAvailable = DashboardHelper.SoftwareUpdateState.NOT_AVAILABLE.value
        this.image = ByteArray(0)
        this.watchface = ByteArray(0)
        this.pairingTime = pairingTIme
        this.deviceOrder = deviceOrder
        this.revision = 1
    }
}
