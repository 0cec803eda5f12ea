/*
 * Room DAO for the Apps table. It gives BaseDao the table name and a way to build an AppEntity
 * from ContentValues, and it declares lookups, deletes and updates keyed by package name.
 */
package com.samsung.android.app.watchmanager.data.db.dao.device

import android.content.ContentValues

import androidx.room.Dao

import com.samsung.android.app.watchmanager.data.db.constants.APPS_TABLE_NAME
import com.samsung.android.app.watchmanager.data.db.entity.AppEntity

/**
 * The Apps table: one row a plugin package (its name, watch, update cancel count, version, image).
 */
@Dao
interface AppDao : BaseDao<AppEntity> {
    override val tableName: String
        get() = APPS_TABLE_NAME

    override fun createEntity(values: ContentValues): AppEntity = AppEntity.fromContentValues(values)

    fun getAppByPackage(packageName: String?): AppEntity?

    fun deleteAppByPackage(packageName: String?): Int

    fun getAllApps(): List<AppEntity>

    /**
     * The cancel count and the version are changed per package without loading the row first.
     */
    fun updateCancelCountByPackage(packageName: String?, count: Int): Int

    fun updateVersionByPackage(packageName: String?, version: String?): Int

    fun deleteApp(appEntity: AppEntity)
}
