package com.samsung.android.app.watchmanager.setupwizard.scsp.model

import android.content.Context
import androidx.room.Database
import androidx.room.h0_2
import androidx.room.i0_2
import androidx.room.q0_2
import applog.AppLogger
import dbutil.ContextHelper

/**
 * Any change to ScspResourceInfo's columns must raise this version number.
 */
@Database(entities = [ScspResourceInfo::class], version = 1, exportSchema = true)
abstract class ScspResourceDatabase : q0_2() {
    abstract fun scspResourceDao(): ScspResourceDao

    companion object {
        private const val TAG = "ScspResourceDatabase"
        private const val DB_NAME = "scsp_resource.db"
        @Volatile
        private var INSTANCE: ScspResourceDatabase? = null

        /**
         * Uses the application context so the cached instance never holds on to a shorter-lived
         * context.
         */
        @JvmStatic
        fun getInstance(context: Context): ScspResourceDatabase {
            // The volatile read lets callers skip the lock once INSTANCE is set.
            return INSTANCE ?: synchronized(this) {
                val builder: h0_2 = ContextHelper.databaseBuilder(
                    context.applicationContext,
                    ScspResourceDatabase::class.java,
                    DB_NAME
                )
                builder.i = true
                // This callback only logs when the database is created or opened.
                builder.d.add(object : i0_2() {
                    override fun onCreate(db: s2.a_2) {
                        AppLogger.logInfo(TAG, "onCreate", "called")
                    }
                    override fun onOpen(db: s2.a_2) {
                        AppLogger.logInfo(TAG, "onOpen", "called")
                    }
                })
                val instance = builder.b() as ScspResourceDatabase
                INSTANCE = instance
                instance
            }
        }
    }
}
