package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import android.content.Context
import androidx.room.Database
import androidx.room.i0_2
import androidx.room.q0_2
import com.samsung.android.app.global.GlobalData
import logging.AppLogger
import persistence.ContextHelper
import s2.a_2

@Database(entities = [AppInfo::class], version = 1)
abstract class AppInfoDatabase : q0_2() {
    companion object {
        private const val TAG = "AppInfoDatabase"
        private const val DB_NAME = "appinfo.db"

        @Volatile
        var INSTANCE: AppInfoDatabase? = null
            private set

        @JvmStatic
        fun getDataBase(context: Context): AppInfoDatabase = INSTANCE ?: synchronized(this) {
            val database = ContextHelper
                .databaseBuilder(
                    context.applicationContext,
                    AppInfoDatabase::class.java,
                    DB_NAME,
                ).apply {
                    i = true
                    d.add(object : i0_2() {
                        override fun onCreate(db: a_2) {
                            AppLogger.info(TAG, "onCreate", "called")
                        }

                        override fun onOpen(db: a_2) {
                            AppLogger.info(TAG, "onOpen", "called")
                        }
                    })
                }.b()
            INSTANCE = database
            database
        }

        @JvmStatic
        fun getDao(): AppInfoDao = getDataBase(GlobalData.appContext).appInfoDao()

        @JvmStatic
        val writableDatabase: a_2
            get() = getDataBase(GlobalData.appContext).openHelper.V()
    }

    abstract fun appInfoDao(): AppInfoDao
}
