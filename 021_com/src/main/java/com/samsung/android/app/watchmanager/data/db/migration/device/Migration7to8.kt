/*
 * Upgrades the database from version 7 to 8 by adding update_cancel_count to Apps, with existing
 * rows set to 0. Any failure is discarded without logging.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration7to8 : Migration(7, 8){
    private val TAG = Migration7to8::class.simpleName

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL("ALTER TABLE Apps ADD COLUMN update_cancel_count INTEGER DEFAULT 0;")
        }
    }
}
