/*
 * Room DAO for app_info_table whose methods run synchronously and return plain values, so callers
 * block until SQLite finishes. Rows are picked by package_name, the primary key, except in the
 * full-table reads and the raw query the content provider builds.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface AppInfoDao {
    @Query("SELECT * FROM app_info_table")
    fun getAll(): MutableList<AppInfo>

    @Query("SELECT * FROM app_info_table WHERE main_device_name IS NOT NULL AND last_accessed_timestamp IS NOT NULL")
    fun getAppInfoHasTimestamp(): MutableList<AppInfo>

    /**
     * The SQL text and its bound arguments come wholly from the caller; observedEntities names the
     * table the query reads.
     */
    @RawQuery(observedEntities = [AppInfo::class])
    fun selectionRawQuery(query: SupportSQLiteQuery): Cursor

    /**
     * Returns the number of rows changed, 0 when no row has that package name; the three updates
     * leave the other columns untouched.
     */
    @Query("UPDATE app_info_table SET last_accessed_address = :deviceAddress, last_accessed_timestamp = :timestamp WHERE package_name = :packageName")
    fun updateLastAccessedInfo(packageName: String, deviceAddress: String, timestamp: String): Int

    @Query("UPDATE app_info_table SET last_accessed_timestamp = :timestamp WHERE package_name = :packageName")
    fun updateLastAccessedTimestamp(packageName: String, timestamp: String): Int

    @Query("UPDATE app_info_table SET last_accessed_address = :deviceAddress WHERE package_name = :packageName")
    fun updateLastAccessedAddress(packageName: String, deviceAddress: String): Int

    @Query("SELECT * FROM app_info_table WHERE package_name = :packageName")
    fun getAppInfoByPackageName(packageName: String): AppInfo?

    @Query("DELETE FROM app_info_table WHERE package_name = :packageName")
    fun deleteAppInfo(packageName: String)

    @Query("DELETE FROM app_info_table")
    fun deleteAll()

    /**
     * REPLACE deletes any row with the same package name before inserting, and the result is the
     * new SQLite rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppInfo(appInfo: AppInfo): Long

    /**
     * Matches the existing row by packageName and writes every column; if no row has that key,
     * nothing changes.
     */
    @Update
    fun updateAppInfo(appInfo: AppInfo)
}
