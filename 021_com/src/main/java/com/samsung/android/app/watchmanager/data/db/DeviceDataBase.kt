/*
 * Declares the Room database holding five tables, one per listed entity class, with its schema
 * version taken from DB_VERSION and no exported schema file. Room generates the concrete class and
 * the bodies of the abstract DAO getters, and those DAOs are how callers read and write each
 * table.
 */
package com.samsung.android.app.watchmanager.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.samsung.android.app.watchmanager.data.db.constants.DB_VERSION
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao
import com.samsung.android.app.watchmanager.data.db.entity.AppEntity
import com.samsung.android.app.watchmanager.data.db.entity.AutoSwitchEntity
import com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity
import com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity
import com.samsung.android.app.watchmanager.data.db.entity.SmartSwitchEntity

/**
 * Adding, removing or changing an entity here changes the schema, which Room expects to be paired
 * with a higher DB_VERSION and a migration path.
 */
@Database(entities = [DeviceEntity::class, AppEntity::class, SettingsEntity::class, SmartSwitchEntity::class, AutoSwitchEntity::class], version = DB_VERSION, exportSchema = false)
abstract class DeviceDataBase : RoomDatabase() {

    abstract fun deviceDao(): DeviceDao

    abstract fun appDao(): AppDao

    abstract fun settingsDao() : SettingsDao

    abstract fun smartSwitchDao(): SmartSwitchDao

    abstract fun autoSwitchDao(): AutoSwitchDao

}
