/*
 * Room DAO for the SmartSwitch table. BaseDao gets the table name and a
 * ContentValues-to-SmartSwitchEntity conversion, and the rows can be listed or rewritten.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues

import androidx.room.Dao

import com.samsung.android.app.watchmanager.data.db.constants.SMART_SWITCH_TABLE_NAME
import com.samsung.android.app.watchmanager.data.db.entity.SmartSwitchEntity

/**
 * The SmartSwitch table: the wearables restored from another phone, keyed by Bluetooth address.
 */
@Dao
interface SmartSwitchDao : BaseDao<SmartSwitchEntity> {
    override val tableName: String
        get() = SMART_SWITCH_TABLE_NAME

    override fun createEntity(values: ContentValues): SmartSwitchEntity = SmartSwitchEntity.fromContentValues(values)

    /**
     * Takes a fixed device name, a new name, a Bluetooth id and raw manufacturer data, and any of
     * these may be null.
     */
    fun update(deviceFixedName: String?, newName: String?, btId: String?, manufacturerData: ByteArray?): Int

    fun getAllSmartSwitches(): List<SmartSwitchEntity>
}
