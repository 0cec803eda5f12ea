/*
 * Room DAO for the AutoSwitch table. It gives BaseDao the table name and a
 * ContentValues-to-AutoSwitchEntity conversion, and adds one lookup by Bluetooth id that gives
 * null when no row has that id.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues

import androidx.room.Dao

import com.samsung.android.app.watchmanager.data.db.constants.AUTO_SWITCH_TABLE_NAME
import com.samsung.android.app.watchmanager.data.db.entity.AutoSwitchEntity

/**
 * The AutoSwitch table, keyed by the device's Bluetooth address.
 */
@Dao
interface AutoSwitchDao : BaseDao<AutoSwitchEntity> {
    override val tableName: String
        get() = AUTO_SWITCH_TABLE_NAME

    override fun createEntity(values: ContentValues): AutoSwitchEntity = AutoSwitchEntity.fromContentValues(values)

    fun getAutoSwitchByBtId(btId: String?): AutoSwitchEntity?
}
