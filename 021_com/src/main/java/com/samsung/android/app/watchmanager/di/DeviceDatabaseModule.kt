/*
 * Builds the Room database stored in the file "uhm.db" and binds it, together with each DAO it
 * exposes, as an application-wide singleton. Every DAO provider receives the one database
 * instance, so all DAOs read and write the same file. The builder registers logging callbacks and
 * a chain of single-step schema migrations that Room runs in order when it opens an older file.
 */
package com.samsung.android.app.watchmanager.di

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.samsung.android.app.watchmanager.data.db.DeviceDataBase
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration10to11
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration11to12
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration3to4
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration4to5
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration5to6
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration6to7
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration7to8
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration8to9
import com.samsung.android.app.watchmanager.data.db.migration.device.Migration9to10

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import com.samsung.android.app.twatchmanager.log.AppLogger

@Module
@InstallIn(SingletonComponent::class)
object DeviceDatabaseModule {

    /**
     * Tag used by the open and create callbacks below.
     */
    private val TAG = DeviceDatabaseModule::class.simpleName

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): DeviceDataBase {
        return Room.databaseBuilder(
            context.applicationContext,
            DeviceDataBase::class.java,
            "uhm.db")
            .allowMainThreadQueries()
            .addCallback(object : RoomDatabase.Callback() {
                // Runs only when the database file is first created, not when it is upgraded.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    AppLogger.i(TAG, "onCreate", "called")
                }

                // Runs on every open, after any needed migrations have been applied.
                override fun onOpen(db: SupportSQLiteDatabase) {
                    AppLogger.i(TAG, "onOpen", "called")
                }
            })
            .addMigrations(Migration3to4())
            .addMigrations(Migration4to5())
            .addMigrations(Migration5to6())
            .addMigrations(Migration6to7())
            .addMigrations(Migration7to8())
            .addMigrations(Migration8to9())
            .addMigrations(Migration9to10())
            .addMigrations(Migration10to11())
            .addMigrations(Migration11to12())
            .build()
    }

    @Provides
    @Singleton
    fun provideDeviceDao(db: DeviceDataBase): DeviceDao {
        return db.deviceDao()
    }

    @Provides
    @Singleton
    fun provideAutoSwitchDao(db: DeviceDataBase): AutoSwitchDao {
        return db.autoSwitchDao()
    }

    @Provides
    @Singleton
    fun provideSmartSwitchDao(db: DeviceDataBase): SmartSwitchDao {
        return db.smartSwitchDao()
    }

    @Provides
    @Singleton
    fun provideAppDao(db: DeviceDataBase): AppDao {
        return db.appDao()
    }

    @Provides
    @Singleton
    fun provideSettingsDao(db: DeviceDataBase): SettingsDao {
        return db.settingsDao()
    }
}
