/*
 * Upgrades the database from version 4 to 5 by adding four Device columns. Each statement is
 * isolated in its own runCatching, so one that fails, for example because the column already
 * exists, does not stop the rest and is not logged.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4to5 : Migration(4, 5) {
    private val TAG = Migration4to5::class.simpleName


    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN model_name TEXT NOT NULL DEFAULT 'No model name';")
        }

        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN auto_switch INTEGER DEFAULT 0;")
        }

        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN reserved_a TEXT;")
        }

        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN reserved_b TEXT;")
        }
    }
}
