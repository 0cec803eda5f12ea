/*
 * Writes a package's update cancel count into the app's device database. Each call looks up the
 * Apps table's DAO afresh from the Hilt entry point on the application context and hands it the
 * package and count in one update, so no state is kept between calls.
 */
package com.samsung.android.app.twatchmanager.contentprovider


import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.watchmanager.data.db.dao.device.AppDao
import com.samsung.android.app.watchmanager.di.DeviceDataBaseEntryPoint

import dagger.hilt.android.EntryPointAccessors

/**
 * The plugin packages of the newer app's registry: the Apps table of the app's device database,
 * written through its DAO (reached through [DeviceDataBaseEntryPoint]). A package's update cancel
 * count says how often an offered update of it was turned down.
 */
object RegistryAppsDBManager {

    /**
     * Looked up on every call, not kept, and always through the application context taken from
     * GlobalData.
     */
    private fun appDao(): AppDao =
        EntryPointAccessors.fromApplication(
            GlobalData.appContext.applicationContext,
            DeviceDataBaseEntryPoint::class.java
        ).appDao()

    /**
     * Sets the update cancel count of a package's row; the number of rows changed (0 when the
     * package has none).
     */
    @JvmStatic
    fun updateAppUpdateCancelCount(packageName: String?, count: Int): Int =
        appDao().updateCancelCountByPackage(packageName, count)
}
