/*
 * Room database holding launch_history_table and history_event_table at schema version 3, shared
 * as one instance per process. getDatabase builds it lazily under a lock on the companion object.
 * It uses the application context, allows main-thread queries, logs create and open, and registers
 * migrations from versions 1 and 2. getDao and getEventDao open it through GlobalData.appContext.
 */
package com.samsung.android.app.watchmanager.setupwizard.history

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.samsung.android.app.global.GlobalData


import com.samsung.android.app.twatchmanager.log.AppLogger

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [LaunchHistory::class, HistoryEvent::class],
    version = 3
)
abstract class HistoryDatabase : RoomDatabase() {

    abstract fun launchHistoryDao(): LaunchHistoryDao

    abstract fun historyEventDao(): HistoryEventDao

    companion object {
        private const val DB_NAME = "history.db"
        private const val TAG = "HistoryDatabase"

        private val MIGRATION_1_TO_2 = object: Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get device_id 0, which matches the default of the non-null
                // deviceId field in LaunchHistory.
                database.execSQL("ALTER TABLE launch_history_table ADD device_id INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Version 3 adds the event table HistoryEventLogger writes to; the launch history stays.
         */
        private val MIGRATION_2_TO_3 = object: Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room checks the migrated schema against the HistoryEvent entity on open, so this
                // SQL must match its columns exactly.
                database.execSQL("CREATE TABLE IF NOT EXISTS `history_event_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `event` TEXT NOT NULL, `where` TEXT NOT NULL, `device_address` TEXT, `device_name` TEXT, `device_id` INTEGER NOT NULL, `message` TEXT)")
            }
        }
        
        /**
         * Volatile so that a thread reading outside the lock sees the fully built instance.
         */
        @Volatile
        private var INSTANCE: HistoryDatabase? = null

        fun getDatabase(context: Context): HistoryDatabase {
            return INSTANCE ?: synchronized(this) {
                // Builds from the application context, so the singleton does not keep the
                // passed-in context alive.
                val instance = context.applicationContext.run {
                    Room.databaseBuilder(
                        this,
                        HistoryDatabase::class.java,
                        DB_NAME
                    )
                    .apply {
                        // Without this, Room throws IllegalStateException when a query runs on the
                        // main thread.
                        allowMainThreadQueries()
                        addCallback(object: RoomDatabase.Callback() {
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                AppLogger.i(TAG, "onCreate", "called")
                            }
                            
                            override fun onOpen(db: SupportSQLiteDatabase) {
                                AppLogger.i(TAG, "onOpen", "called")
                            }
                        })
                        
                        // A version 1 file runs both migrations in order; for any version with no
                        // path, Room throws on open.
                        addMigrations(MIGRATION_1_TO_2, MIGRATION_2_TO_3)
                    }
                    .build()
                }
                INSTANCE = instance
                instance
            }
        }
        
        @JvmStatic
        fun getDao(): LaunchHistoryDao {
            return getDatabase(GlobalData.appContext).launchHistoryDao()
        }

        @JvmStatic
        fun getEventDao(): HistoryEventDao {
            return getDatabase(GlobalData.appContext).historyEventDao()
        }
    }

}
