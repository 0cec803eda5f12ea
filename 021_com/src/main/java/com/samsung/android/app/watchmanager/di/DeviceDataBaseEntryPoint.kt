/*
 * Hilt entry point on the singleton component that exposes the device database and its five DAOs
 * to code, such as ManageAppDataProvider, that reaches them through getEntryPoint instead of
 * constructor injection. Each accessor hands back the @Singleton instance bound in
 * DeviceDatabaseModule.
 */
package com.samsung.android.app.watchmanager.di

import com.samsung.android.app.watchmanager.data.db.DeviceDataBase
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao
import com.samsung.android.app.watchmanager.data.db.dao.device.AutoSwitchDao
import com.samsung.android.app.watchmanager.data.db.dao.device.DeviceDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SettingsDao
import com.samsung.android.app.watchmanager.data.db.dao.device.SmartSwitchDao

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface DeviceDataBaseEntryPoint {
    fun deviceDao(): DeviceDao
    fun autoSwitchDao(): AutoSwitchDao
    fun smartSwitchDao(): SmartSwitchDao
    fun appDao(): AppDao
    fun settingsDao(): SettingsDao
    /**
     * The database itself, the same instance that every DAO above is taken from.
     */
    fun deviceDataBase(): DeviceDataBase
}
