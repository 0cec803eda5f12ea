/*
 * Room access to scsp_resource_info_table, where rows are found and deleted by file_name, and get
 * returns null when no row matches. Insert replaces a row with the same primary key, so a record
 * with id 0 is added as a new row with a generated id.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ScspResourceDao {
    @Query("SELECT * FROM scsp_resource_info_table WHERE file_name=:fileName")
    fun get(fileName: String): ScspResourceInfo?

    @Query("SELECT * FROM scsp_resource_info_table")
    fun getAll(): List<ScspResourceInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(resource: ScspResourceInfo)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(resource: ScspResourceInfo)

    @Query("DELETE FROM scsp_resource_info_table WHERE file_name=:fileName")
    fun delete(fileName: String)
}
