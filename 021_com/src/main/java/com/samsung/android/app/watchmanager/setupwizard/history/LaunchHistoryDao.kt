/*
 * Room DAO for launch_history_table, with queries by device address and by launch_order ranking.
 */
package com.samsung.android.app.watchmanager.setupwizard.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LaunchHistoryDao {

    @Query("SELECT * FROM launch_history_table")
    fun getAll(): List<LaunchHistory>

    /**
     * When no row matches, null is returned.
     */
    @Query("SELECT * FROM launch_history_table WHERE device_address = :deviceAddress")
    fun get(deviceAddress: String): LaunchHistory?
    
    @Query("SELECT COUNT(id) FROM launch_history_table")
    fun getCount(): Int

    /**
     * REPLACE deletes a row with a clashing primary key and inserts the new one; an id of 0 gets a
     * newly generated id.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    fun insert(history: LaunchHistory)

    /**
     * A null address matches no row, because SQL "= NULL" is never true.
     */
    @Query("DELETE FROM launch_history_table WHERE device_address = :deviceAddress")
    fun delete(deviceAddress: String?)

    @Query("DELETE FROM launch_history_table")
    fun deleteAll()

    /**
     * Matches the row by its primary key id.
     */
    @Update
    fun update(history: LaunchHistory)
    
    /**
     * Rows with the highest launch_order come first, at most 10 of them.
     */
    @Query("SELECT * FROM launch_history_table ORDER BY launch_order DESC LIMIT 10")
    fun getTop10(): List<LaunchHistory>
    
    /**
     * Null when the table is empty.
     */
    @Query("SELECT * FROM launch_history_table ORDER BY launch_order DESC LIMIT 1")
    fun getLast(): LaunchHistory?
}
