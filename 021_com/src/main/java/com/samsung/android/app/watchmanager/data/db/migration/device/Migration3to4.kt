/*
 * Upgrades the database from version 3 to 4 by adding three Device columns. Each statement runs in
 * its own runCatching, so a failure is dropped unlogged and the other statements still run.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3to4 : Migration(3, 4) {
    private val TAG = Migration3to4::class.simpleName


    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN connected INTEGER DEFAULT 1;")
        }

        runCatching {
            db.execSQL("ALTER TABLE Device ADD COLUMN device_fixed_name TEXT NOT NULL DEFAULT 'No name';")
        }

        runCatching {
            // The default here is the four-letter text 'null', not SQL NULL.
            db.execSQL("ALTER TABLE Device ADD COLUMN necklet_auto_connection TEXT NOT NULL DEFAULT 'null';")
        }
    }
}
