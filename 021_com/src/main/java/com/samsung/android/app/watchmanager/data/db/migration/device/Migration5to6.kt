/*
 * Upgrades the database from version 5 to 6 by creating a two-column Settings table if it is
 * missing. Any failure is discarded without logging.
 */
package com.samsung.android.app.watchmanager.data.db.migration.device

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5to6 : Migration(5, 6) {
    private val TAG = Migration5to6::class.simpleName


    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.i(TAG, "migrate", "starts..")
        runCatching {
            db.execSQL("CREATE TABLE IF NOT EXISTS Settings(keyField TEXT, keyValue TEXT )")
        }
    }
}
