/*
 * Contract for reading and updating per-app last-access records and for finding apps whose last
 * use is older than a given time; AppInfoRepositoryModule binds AppInfoRepositoryImpl to it.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import java.time.LocalDateTime

interface AppInfoRepository {
    fun getLastAccessedInfo(packageName: String): LastAccessedInfo?
    fun updateLastAccessedInfo(packageName: String, deviceAddress: String, timestamp: String)
    fun updateLastAccessedTimestamp(packageName: String, timestamp: String)
    fun updateLastAccessedAddress(packageName: String, deviceAddress: String)
    fun getAppsLastUsedBefore(thresholdTime: LocalDateTime): List<AppInfo>
    fun getAll(): List<AppInfo>
    fun deleteAppInfo(packageName: String)
    fun deleteAll()
}
