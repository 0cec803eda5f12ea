/*
 * Holds one dashboard row of device state in a mutable holder identified by deviceId. Its
 * companion keeps the column key strings and uses those same keys to build an instance from
 * ContentValues. To create a row, callers fill a ContentValues with every column key and pass it
 * to fromContentValues. The two images travel as byte arrays and the pairing time as a Long.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.ContentValues

class DashboardTable(
    val packageName: String?,
    var deviceName: String?,
    var aliasName: String?,
    val deviceId: String,
    var lastLaunch: Int,
    var connStatus: Int,
    var batteryInfo: Int,
    var fotaAvailable: Int,
    var image: ByteArray,
    var watchface: ByteArray,
    var pairingTime: Long,
    var deviceOrder: Int,
    var revision: Int
) {
    /**
     * Prints only the ID, device name, connection status, package, order, update flag and
     * revision, after a literal dollar sign. The byte arrays, alias, battery, last launch and
     * pairing time are left out.
     */
    override fun toString(): String {
        return "$" + deviceId + " | " + deviceName + " | " + connStatus + " | " + packageName + " | " + deviceOrder + " | " + fotaAvailable + " | " + revision
    }

    companion object {
        const val COLUMN_PACKAGE_NAME = "package_name"
        const val COLUMN_DEVICE_NAME = "device_name"
        const val COLUMN_ALIAS_NAME = "alias_name"
        const val COLUMN_DEVICE_ID = "device_id"
        const val COLUMN_LAST_LAUNCH = "last_launch"
        const val COLUMN_CONNECTION_STATUS = "connection_status"
        const val COLUMN_BATTERY_INFO = "battery_info"
        const val COLUMN_FOTA_UPDATE_AVAILABLE = "fota_update_available"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_WATCHFACE = "watchface"
        const val COLUMN_PAIRING_TIME = "paring_time"
        const val COLUMN_DEVICE_ORDER = "device_order"
        const val COLUMN_REVISION = "revision"

        /**
         * Every integer, long, device-ID and byte-array key must be present and convertible. A
         * null from these ContentValues getters fails when it is passed to a non-null parameter,
         * so only packageName, deviceName and aliasName may be absent.
         */
        fun fromContentValues(values: ContentValues): DashboardTable {
            return DashboardTable(
                packageName = values.getAsString(COLUMN_PACKAGE_NAME),
                deviceName = values.getAsString(COLUMN_DEVICE_NAME),
                aliasName = values.getAsString(COLUMN_ALIAS_NAME),
                deviceId = values.getAsString(COLUMN_DEVICE_ID),
                lastLaunch = values.getAsInteger(COLUMN_LAST_LAUNCH),
                connStatus = values.getAsInteger(COLUMN_CONNECTION_STATUS),
                batteryInfo = values.getAsInteger(COLUMN_BATTERY_INFO),
                fotaAvailable = values.getAsInteger(COLUMN_FOTA_UPDATE_AVAILABLE),
                image = values.getAsByteArray(COLUMN_IMAGE),
                watchface = values.getAsByteArray(COLUMN_WATCHFACE),
                pairingTime = values.getAsLong(COLUMN_PAIRING_TIME),
                deviceOrder = values.getAsInteger(COLUMN_DEVICE_ORDER),
                revision = values.getAsInteger(COLUMN_REVISION)
            )
        }
    }
}
