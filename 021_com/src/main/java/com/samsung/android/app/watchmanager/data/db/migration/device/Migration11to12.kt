/*
 * Upgrades the database from version 11 to 12 by adding a nullable disconnected_at text column to
 * Device.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration11to12 : Migration(11,12){
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE Device ADD COLUMN disconnected_at TEXT")
    }
}
