/*
 * Upgrades the database from version 6 to 7 by adding supports_pairing to Device, with existing
 * rows set to 1. Any failure is discarded without logging.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6to7 : Migration(6, 7){
    private val TAG = Migration6to7::class.simpleName

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN supports_pairing INTEGER DEFAULT 1;")
        }
    }
}
