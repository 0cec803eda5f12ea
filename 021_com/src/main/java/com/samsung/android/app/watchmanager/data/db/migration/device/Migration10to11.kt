/*
 * Upgrades the database from version 10 to 11 by giving Settings, Apps, Device, AutoSwitch and
 * SmartSwitch a unique index on their key column. Settings is rebuilt through a temporary table,
 * and the other four are first pruned of duplicates. Nothing here catches errors, so any failing
 * statement ends the migration with an exception.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10to11 : Migration(10, 11) {

    companion object {
        private val TAG = Migration10to11::class.simpleName

        /**
         * The temporary table adds an _id column and a unique keyField, neither of which the
         * Settings table created in Migration5to6 has.
         */
        private const val SETTINGS_TEMP_TABLE_NAME = "Settings_new"
        private const val SETTINGS_CREATE_TEMP_TABLE = """
            CREATE TABLE $SETTINGS_TEMP_TABLE_NAME (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                keyField TEXT NOT NULL,
                keyValue TEXT,
                UNIQUE(keyField) ON CONFLICT REPLACE
            )
        """
        /**
         * INSERT OR REPLACE folds rows that share a keyField into one, with a later-copied row
         * replacing an earlier one. _id values are assigned fresh because the old table has none.
         */
        private const val SETTINGS_COPY_TABLE = """
            INSERT OR REPLACE INTO $SETTINGS_TEMP_TABLE_NAME (keyField, keyValue)
            SELECT keyField, keyValue FROM Settings
        """
        private const val SETTINGS_DROP_TABLE = "DROP TABLE Settings"
        private const val SETTINGS_CHANGE_TABLE_NAME =
            "ALTER TABLE $SETTINGS_TEMP_TABLE_NAME RENAME TO Settings"
        private const val SETTINGS_UNIQUE_INDEX =
            "CREATE UNIQUE INDEX IF NOT EXISTS index_Settings_keyField ON Settings(keyField)"
    }

    /**
     * Keeps only the row with the highest idColumn value for each uniqueColumn value, so the
     * unique index that follows can be built. The table and column names are inserted into the SQL
     * as written.
     */
    fun cleanDuplicatesAndCreateIndex(
        db: SupportSQLiteDatabase,
        tableName: String,
        uniqueColumn: String,
        idColumn: String = "_id"
    ) {
        // Example: Device rows with _id 3 and 7 that share bt_id "A" leave only row 7. SQL GROUP
        // BY puts all NULL keys in one group, so only one NULL row survives.
        db.execSQL(
            """
            DELETE FROM $tableName 
            WHERE $idColumn NOT IN (
                SELECT MAX($idColumn) 
                FROM $tableName
                GROUP BY $uniqueColumn
            )
        """.trimIndent()
        )
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_${tableName}_${uniqueColumn} ON $tableName($uniqueColumn)")
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        // 1. Settings 테이블에 UNIQUE 인덱스 추가
        db.execSQL(SETTINGS_CREATE_TEMP_TABLE)
        db.execSQL(SETTINGS_COPY_TABLE)
        // The old table must be dropped before the rename, because the name Settings has to be
        // free.
        db.execSQL(SETTINGS_DROP_TABLE)
        db.execSQL(SETTINGS_CHANGE_TABLE_NAME)
        db.execSQL(SETTINGS_UNIQUE_INDEX)
        // 2. 중복된 데이터 제거 후 각 테이블에 UNIQUE 인덱스 추가
        cleanDuplicatesAndCreateIndex(
            db,
            "Apps",
            "package_name",
            "_id"
        )
        cleanDuplicatesAndCreateIndex(db, "Device", "bt_id", "_id")
        cleanDuplicatesAndCreateIndex(
            db,
            "AutoSwitch",
            "bt_id",
            "_id"
        )
        cleanDuplicatesAndCreateIndex(
            db,
            "SmartSwitch",
            "bt_id",
            "_id"
        )
    }
}
