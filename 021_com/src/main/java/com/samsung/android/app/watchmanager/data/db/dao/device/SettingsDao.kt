/*
 * Room DAO for the Settings key and value table. BaseDao gets the table name and a
 * ContentValues-to-SettingsEntity conversion, and single settings are read or rewritten by key.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues

import androidx.room.Dao

import com.samsung.android.app.watchmanager.data.db.constants.SETTINGS_TABLE_NAME
import com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity

/**
 * The Settings table: key and value pairs.
 */
@Dao
interface SettingsDao : BaseDao<SettingsEntity> {
    override val tableName: String
        get() = SETTINGS_TABLE_NAME

    override fun createEntity(values: ContentValues): SettingsEntity = SettingsEntity.fromContentValues(values)

    fun getSetting(key: String?): SettingsEntity?

    fun updateSetting(key: String?, value: String?): Int
}
