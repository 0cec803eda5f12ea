/*
 * Builds and holds one process-wide Room database file, appinfo.db, for the AppInfo table, and
 * hands out its DAO and its raw writable SQLite handle. Every static accessor goes through
 * getDataBase with GlobalData.appContext, so the first call to any of them opens the database.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [AppInfo::class], version = 1)
abstract class AppInfoDatabase : RoomDatabase() {
    companion object {
        private const val TAG = "AppInfoDatabase"
        private const val DB_NAME = "appinfo.db"

        /**
         * Volatile so a thread that reads INSTANCE outside the lock sees a fully published
         * database.
         */
        @Volatile
        var INSTANCE: AppInfoDatabase? = null
            private set

        @JvmStatic
        fun getDataBase(context: Context): AppInfoDatabase = INSTANCE ?: synchronized(this) {
            val database = Room
                .databaseBuilder(
                    context.applicationContext,
                    AppInfoDatabase::class.java,
                    DB_NAME,
                ).apply {
                    // Lets the synchronous DAO calls, such as those made by the content provider,
                    // run on any thread, including the main one.
                    allowMainThreadQueries()
                    addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            AppLogger.i(TAG, "onCreate", "called")
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            AppLogger.i(TAG, "onOpen", "called")
                        }
                    })
                }.build()
            INSTANCE = database
            database
        }

        @JvmStatic
        fun getDao(): AppInfoDao = getDataBase(GlobalData.appContext).appInfoDao()

        @JvmStatic
        val dao: AppInfoDao?
            @JvmName("getDaoOrNull") get() = getDao()

        /**
         * Raw handle that skips the DAO; the provider's update and delete write through it
         * directly.
         */
        @JvmStatic
        val writableDatabase: SupportSQLiteDatabase
            get() = getDataBase(GlobalData.appContext).openHelper.writableDatabase
    }

    abstract fun appInfoDao(): AppInfoDao
}
