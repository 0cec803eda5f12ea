/*
 * Provides one process-wide Room database of ScspResourceInfo rows, which getInstance creates
 * lazily using double-checked locking. Callers get the DAO from that instance through
 * scspResourceDao. Queries may run on the main thread, and the callback only logs when the
 * database is created and opened.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.samsung.android.app.twatchmanager.log.AppLogger

@Database(entities = [ScspResourceInfo::class], version = 1, exportSchema = true)
abstract class ScspResourceDatabase : RoomDatabase() {
    abstract fun scspResourceDao(): ScspResourceDao

    companion object {
        private const val TAG = "ScspResourceDatabase"
        private const val DB_NAME = "scsp_resource.db"
        /**
         * Volatile, so a thread that reads a non-null instance outside the lock sees a fully built
         * object.
         */
        @Volatile
        private var INSTANCE: ScspResourceDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): ScspResourceDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check inside the lock matters when two threads race. A thread that
                // waited while another built the database returns that instance instead of
                // building a second one.
                INSTANCE?.let { return it }
                // Uses the application context, so the singleton does not hold on to a short-lived
                // context.
                val builder: RoomDatabase.Builder<ScspResourceDatabase> = Room.databaseBuilder(
                    context.applicationContext,
                    ScspResourceDatabase::class.java,
                    DB_NAME
                )
                // Room would otherwise throw when a query runs on the main thread. With this set,
                // the synchronous DAO methods can be called from any thread.
                builder.allowMainThreadQueries()
                builder.addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        AppLogger.i(TAG, "onCreate", "called")
                    }
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        AppLogger.i(TAG, "onOpen", "called")
                    }
                })
                val instance = builder.build()
                INSTANCE = instance
                instance
            }
        }
    }
}
