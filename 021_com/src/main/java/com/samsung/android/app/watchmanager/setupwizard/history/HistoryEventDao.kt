/*
 * Room queries over history_event_table: inserting returns the new row id, reads sort by timestamp
 * with id breaking ties, and trimToMax drops the oldest rows above a cap.
 */
package com.samsung.android.app.watchmanager.setupwizard.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HistoryEventDao {
    @Insert
    fun insert(event: HistoryEvent): Long

    @Query("DELETE FROM history_event_table")
    fun deleteAll()

    @Query("SELECT * FROM history_event_table ORDER BY timestamp ASC, id ASC")
    fun getAll(): List<HistoryEvent>

    @Query("SELECT COUNT(*) FROM history_event_table")
    fun getCount(): Int

    /**
     * Returns the newest rows first.
     */
    @Query("SELECT * FROM history_event_table ORDER BY timestamp DESC, id DESC LIMIT :limit")
    fun getRecent(limit: Int): List<HistoryEvent>

    /**
     * Deletes the COUNT minus maxRows oldest rows, so 205 rows with maxRows 200 deletes 5; MAX(0,
     * ...) makes it delete none when under the cap.
     */
    @Query("DELETE FROM history_event_table WHERE id IN (SELECT id FROM history_event_table ORDER BY timestamp ASC LIMIT (SELECT MAX(0, COUNT(*) - :maxRows) FROM history_event_table))")
    fun trimToMax(maxRows: Int)
}
