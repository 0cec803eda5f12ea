/*
 * Defines the Room row for app_info_table, one per package name, holding its main device name and
 * the address and time string of its last access. The column constants tie the annotations,
 * fromContentValues and the content provider's allowed columns to the same SQL names. The two
 * last-access fields stay mutable so a record can be changed in place and written back.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import android.content.ContentValues
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Usage information of an application: its main device and the device and time
 * of its last access.
 *
 * This entity is persisted in the local Room database.
 */
@Entity(tableName = "app_info_table")
data class AppInfo(
    /**
     * The package name of the application.
     * Acts as the primary key of the record.
     */
    @PrimaryKey
    @ColumnInfo(name = COLUMN_PACKAGE_NAME)
    val packageName: String,

    /**
     * The name of the main device associated with the app.
     */
    @ColumnInfo(name = COLUMN_MAIN_DEVICE_NAME)
    val mainDeviceName: String,

    /**
     * The address of the last device that accessed the app.
     */
    @ColumnInfo(name = COLUMN_LAST_ACCESSED_ADDRESS)
    var lastAccessedDevice: String,

    /**
     * The timestamp of the last access, stored as a string.
     */
    @ColumnInfo(name = COLUMN_LAST_ACCESSED_TIMESTAMP)
    var lastAccessedTimestamp: String,
) {
    /**
     * Holds the column names and the ContentValues factory; because the factory fills absent keys
     * with empty strings, all values without a package name share the empty primary key.
     */
    companion object {
        /**
         * The DAO's SQL repeats these names as literals, so renaming a constant also means editing
         * those queries.
         */
        const val COLUMN_PACKAGE_NAME = "package_name"
        const val COLUMN_MAIN_DEVICE_NAME = "main_device_name"
        const val COLUMN_LAST_ACCESSED_ADDRESS = "last_accessed_address"
        const val COLUMN_LAST_ACCESSED_TIMESTAMP = "last_accessed_timestamp"

        /**
         * Factory method for creating an [AppInfo] instance from a [ContentValues] object.
         * Used by the ContentProvider; missing values become empty strings.
         *
         * @param values The ContentValues containing the record data.
         * @return A new [AppInfo] instance.
         */
        fun fromContentValues(values: ContentValues): AppInfo = AppInfo(
            packageName = values.getAsString(COLUMN_PACKAGE_NAME) ?: "",
            mainDeviceName = values.getAsString(COLUMN_MAIN_DEVICE_NAME) ?: "",
            lastAccessedDevice = values.getAsString(COLUMN_LAST_ACCESSED_ADDRESS) ?: "",
            lastAccessedTimestamp = values.getAsString(COLUMN_LAST_ACCESSED_TIMESTAMP) ?: "",
        )
    }

    /**
     * Formats the application's last access info into a human-readable string.
     * Format: "[packageName/mainDeviceName] (lastAccessedDevice) lastAccessedTimestamp"
     *
     * @return Formatted string representation.
     */
    fun toLastAccessedString(): String {
        // For example packageName "a.b", mainDeviceName "Watch", lastAccessedDevice "dev1" and
        // timestamp "t1" give "[a.b/Watch] (dev1) t1".
        return "[$packageName/$mainDeviceName] ($lastAccessedDevice) $lastAccessedTimestamp"
    }
}
