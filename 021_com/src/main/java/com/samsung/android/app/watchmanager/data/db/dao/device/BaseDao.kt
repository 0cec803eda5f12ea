/*
 * Contract for a per-table data-access object: turn ContentValues into T, insert rows, and run raw
 * queries returning a Cursor.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues
import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteQuery

interface BaseDao<T> {
    val tableName: String

    fun createEntity(values: ContentValues): T
    fun insert(obj: T): Long
    fun insertOrReplace(obj: T): Long
    fun selectionRawQuery(query: SupportSQLiteQuery): Cursor
}
