/*
 * Room DAO for the Device table. BaseDao gets the table name and a ContentValues-to-DeviceEntity
 * conversion. The declared calls read devices all at once, by address, by last launch value or by
 * package, delete by address, and change single columns of the row with a given address.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues

import androidx.room.Dao

import com.samsung.android.app.watchmanager.data.db.constants.DEVICE_TABLE_NAME
import com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity

/**
 * The Device table: one row a registered wearable, keyed by its Bluetooth address.
 */
@Dao
interface DeviceDao : BaseDao<DeviceEntity> {
    override val tableName: String
        get() = DEVICE_TABLE_NAME

    override fun createEntity(values: ContentValues): DeviceEntity = DeviceEntity.fromContentValues(values)

    fun getAllDevices(): List<DeviceEntity>

    fun getDeviceByBtAddress(btAddress: String?): DeviceEntity?

    fun getDevicesByLastLaunch(lastLaunch: Int): List<DeviceEntity>

    fun getDevicesByPackageName(packageName: String?): List<DeviceEntity>

    fun deleteByBtAddress(btAddress: String?): Int

    fun updateDevice(device: DeviceEntity)

    fun updateConnectedByBtAddress(btAddress: String?, connected: Int): Int

    fun updateDisconnectedAtByBtAddress(btAddress: String?, disconnectedAt: String?): Int

    fun updateLastLaunchByBtAddress(btAddress: String?, launchTime: Int): Int

    /**
     * Unlike the address-keyed updates, this one sets the last launch value on every row.
     */
    fun updateLastLaunchForAll(launchTime: Int): Int

    fun updatePackageNameByBtAddress(btAddress: String?, packageName: String?): Int
}
