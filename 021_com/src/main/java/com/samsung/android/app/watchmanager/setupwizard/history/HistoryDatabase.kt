package com.samsung.android.app.watchmanager.setupwizard.history

import android.content.Context

import androidx.room.Database
import androidx.room.i0_2
import androidx.room.q0_2

import com.samsung.android.app.global.GlobalData

import util.ContextHelper

import logging.AppLogger

import migration.SchemaMigration
import sqlite.SqlDatabase

@Database(
    entities = [LaunchHistory::class],
    version = 2
)
abstract class HistoryDatabase : q0_2() {

    abstract fun launchHistoryDao(): LaunchHistoryDao

    companion object {
        private const val DB_NAME = "history.db"
        private const val TAG = "HistoryDatabase"

        /**
         * SQLite needs a default to add a NOT NULL column. Rows from version 1 get 0, matching the
         * entity default.
         */
        private val MIGRATION_1_TO_2 = object: SchemaMigration(1, 2) {
            override fun migrate(database: SqlDatabase) {
                database.execSql("ALTER TABLE launch_history_table ADD device_id INTEGER NOT NULL DEFAULT 0")
            }
        }
        
        /**
         * Volatile, so an instance set by one thread is seen by others without locking.
         */
        @Volatile
        private var INSTANCE: HistoryDatabase? = null

        fun getDatabase(context: Context): HistoryDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding on to an Activity.
                val instance = context.applicationContext.run {
                    ContextHelper.createBuilder(
                        this,
                        HistoryDatabase::class.java,
                        DB_NAME
                    )
                    .apply {
                        i = true
                        d.add(object: i0_2() {
                            override fun onCreate(db: SqlDatabase) {
                                AppLogger.i(TAG, "onCreate", "called")
                            }
                            
                            override fun onOpen(db: SqlDatabase) {
                                AppLogger.i(TAG, "onOpen", "called")
                            }
                        })
                        
                        a(MIGRATION_1_TO_2)
                    }
                    .b()
                }
                INSTANCE = instance
                instance
            }
        }
        
        @JvmStatic
        fun getDao(): LaunchHistoryDao {
            return getDatabase(GlobalData.appContext).launchHistoryDao()
        }
    }

}
