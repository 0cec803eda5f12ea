/*
 * Room entity for one resource row: a file name, a revision, an end date and a tag string that may
 * hold JSON. The id is generated when it is left at 0.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonParser
import java.io.StringReader

@Entity(tableName = "scsp_resource_info_table")
data class ScspResourceInfo(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "file_name") val fileName: String,
    @ColumnInfo(name = "revision") val revision: Int,
    @ColumnInfo(name = "end_date") val endDate: Long,
    @ColumnInfo(name = "tag") val tag: String,
) {
    /**
     * Parses tag with Gson and returns it as a JsonObject. A tag that is not valid JSON, or whose
     * top level is not an object, prints the stack trace and returns null.
     */
    fun tagToJsonObject() = try {
        JsonParser.parseReader(StringReader(tag)).asJsonObject
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    override fun toString(): String {
        return "[$fileName/$revision/$endDate/$tag]"
    }
}
