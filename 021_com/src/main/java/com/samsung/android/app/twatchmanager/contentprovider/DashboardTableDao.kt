/*
 * Declares the data-access operations for DashboardTable rows, read either as objects or as
 * Cursors, with lookup and deletion also available by device ID.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.database.Cursor

interface DashboardTableDao {
    fun getAll(): List<DashboardTable>

    val cursorAll: Cursor

    fun getByDeviceId(deviceId: String): DashboardTable?

    fun getCursorByDeviceId(deviceId: String): Cursor

    fun insertDashboardTable(table: DashboardTable): Long

    val size: Int

    fun delete(dashboardTable: DashboardTable)

    fun update(dashboardTable: DashboardTable): Int

    fun deleteByDeviceId(deviceId: String): Int
}
