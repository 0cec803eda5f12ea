/*
 * Keeps per-package app records in AppInfoDatabase.dao up to date and reads them back. Each update
 * method first tries an update through the dao and, when it changes no rows, inserts a new AppInfo
 * whose mainDeviceName comes from the package's rule in ruleFactory. The read methods turn stored
 * rows into LastAccessedInfo values or filter them by age. Every dao call is a safe call, so with
 * a null dao nothing is written and reads give null or an empty list.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.time.LocalDateTime

class AppInfoRepositoryImpl(private var ruleFactory: RuleRepository) : AppInfoRepository {
    private val TAG = AppInfoRepositoryImpl::class.java.simpleName

    override fun updateLastAccessedInfo(packageName: String, deviceAddress: String, timestamp: String) {
        // A null dao yields 0 here, which leads to the insert branch, but that insert is also a
        // safe call on the dao, so nothing is written.
        var updatedRow = AppInfoDatabase.dao?.updateLastAccessedInfo(packageName, deviceAddress, timestamp) ?: 0
        AppLogger.i(TAG, "updateLastAccessedInfo", "updated rows : $updatedRow")
        // No row exists for this package yet, so insert a new one
        if (updatedRow == 0) {
            // The new row takes its mainDeviceName from the package's rule, or an empty string
            // when ruleFactory finds no rule for the package.
            val name = ruleFactory.findRuleByPackage(packageName)?.pluginAppName ?: ""
            AppInfoDatabase.dao?.insertAppInfo(
                AppInfo(
                    packageName,
                    mainDeviceName = name,
                    lastAccessedDevice = deviceAddress,
                    lastAccessedTimestamp = timestamp
                )
            )
        }
    }

    override fun updateLastAccessedTimestamp(packageName: String, timestamp: String) {
        // With no elvis default here, a null dao leaves updatedRow null, which is not equal to 0,
        // so no insert is tried; any inserted row has no device address.
        var updatedRow = AppInfoDatabase.dao?.updateLastAccessedTimestamp(packageName, timestamp)
        if(updatedRow == 0) {
            val name = ruleFactory.findRuleByPackage(packageName)?.pluginAppName ?: ""
            AppInfoDatabase.dao?.insertAppInfo(
                AppInfo(
                    packageName,
                    mainDeviceName = name,
                    lastAccessedDevice = "",
                    lastAccessedTimestamp = timestamp
                )
            )
        }
    }

    override fun updateLastAccessedAddress(packageName: String, deviceAddress: String) {
        var updatedRow = AppInfoDatabase.dao?.updateLastAccessedAddress(packageName, deviceAddress) ?: 0
        if(updatedRow == 0) {
            val name = ruleFactory.findRuleByPackage(packageName)?.pluginAppName ?: ""
            AppInfoDatabase.dao?.insertAppInfo(
                AppInfo(
                    packageName,
                    mainDeviceName = name,
                    lastAccessedDevice = deviceAddress,
                    lastAccessedTimestamp = "",
                )
            )
        }
    }

    override fun deleteAppInfo(packageName: String) {
        AppInfoDatabase.dao?.deleteAppInfo(packageName)
    }

    override fun deleteAll() {
        AppInfoDatabase.dao?.deleteAll()
    }

    override fun getAll(): List<AppInfo> {
        return AppInfoDatabase.dao?.getAll() ?: emptyList()
    }

    override fun getLastAccessedInfo(packageName: String): LastAccessedInfo? {
        val appInfo = AppInfoDatabase.dao?.getAppInfoByPackageName(packageName)
        if( appInfo != null) {
            // The string constructor parses the stored timestamp, and a value that does not match
            // GlobalConst.TIME_FORMATTER gives a null timestamp instead of an exception.
            return LastAccessedInfo(
                appInfo.lastAccessedDevice,
                appInfo.lastAccessedTimestamp
            )
        }
        return null
    }


    override fun getAppsLastUsedBefore(thresholdTime: LocalDateTime): List<AppInfo> {
        val array = AppInfoDatabase.dao?.getAppInfoHasTimestamp() ?: return emptyList()
        var apps = mutableListOf<AppInfo>()
        array.forEach {
            // Each stored timestamp must match GlobalConst.TIME_FORMATTER, because this
            // LocalDateTime.parse call has no try around it.
            val lastTimeStamp = LocalDateTime.parse(it.lastAccessedTimestamp, GlobalConst.TIME_FORMATTER)
            AppLogger.i(TAG, "getAppsLastUsedBefore", "threshold : ${thresholdTime.format(GlobalConst.TIME_FORMATTER)} last : ${it.lastAccessedTimestamp}")

            // Only strictly earlier times count: a row stamped exactly at thresholdTime is left
            // out, while one stamped a second earlier is added.
            if(lastTimeStamp.isBefore(thresholdTime)) {
                apps.add(it)
            }
        }
        return apps
    }
}
