package com.samsung.android.app.watchmanager.data.db.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds a column to a table if it doesn't exist yet.
 */
fun SupportSQLiteDatabase.addColumnIfMissing(
    table: String,
    column: String,
    type: String
) {
    // SQLite rejects adding a column that already exists, so this check lets the step run again
    // without error.
    if (!hasColumn(table, column)) {
        execSQL("ALTER TABLE $table ADD COLUMN $column $type")
    }
}

/**
 * Checks the table's PRAGMA info for a column with the given name.
 */
fun SupportSQLiteDatabase.hasColumn(table: String, column: String): Boolean {
    query("PRAGMA table_info(`$table`)").use { cursor ->
        val nameIdx = cursor.getColumnIndex("name")

        if (nameIdx < 0) return false

        while (cursor.moveToNext()) {
            val name = cursor.getString(nameIdx)
            if (column == name) return true
        }
    }
    return false
}
