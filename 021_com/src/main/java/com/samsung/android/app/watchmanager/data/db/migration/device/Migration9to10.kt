/*
 * Upgrades the database from version 9 to 10 by creating the SmartSwitch table if it is missing. A
 * failure is logged as a warning and not rethrown, so the upgrade continues.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration9to10 : Migration(9, 10) {
    companion object {
        private val TAG = Migration9to10::class.simpleName

        /**
         * bt_id is not unique at this point. Migration10to11 keeps the highest-_id row for each
         * bt_id and then adds a unique index.
         */
        private const val CREATE_DB_TABLE_SMART_SWITCH =
            " CREATE TABLE IF NOT EXISTS SmartSwitch (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_fixed_name  TEXT NOT NULL, device_name  TEXT NOT NULL, bt_id TEXT NOT NULL, manufacturer_data BLOB" +
                    ");"
    }
    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL(
                CREATE_DB_TABLE_SMART_SWITCH
            )
        }.onFailure {
            AppLogger.warn("error happens by ", it, TAG, "migrate")
        }
    }
}
