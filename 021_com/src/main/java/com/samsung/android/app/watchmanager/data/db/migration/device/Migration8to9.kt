/*
 * Upgrades the database from version 8 to 9 by creating the AutoSwitch table if it is missing.
 * Unlike the earlier migrations, it logs a failure as a warning, and the upgrade still continues.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8to9 : Migration(8, 9){

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL(
                CREATE_AUTOSWITCH_TABLE
            )
        }.onFailure {
            AppLogger.warn("error happens by ", it, TAG, "migrate")
        }
    }

    companion object {
        private val TAG = Migration8to9::class.simpleName

        /**
         * bt_id has no uniqueness constraint here. Migration10to11 later removes duplicate bt_id
         * rows and adds a unique index.
         */
        private const val CREATE_AUTOSWITCH_TABLE =
            " CREATE TABLE IF NOT EXISTS AutoSwitch (_id INTEGER PRIMARY KEY AUTOINCREMENT, bt_id TEXT NOT NULL, device_fixed_name  TEXT NOT NULL, category INTEGER DEFAULT 0, type INTEGER DEFAULT 0, scan_filter BLOB, features TEXT" +
                    ");"

    }
}
