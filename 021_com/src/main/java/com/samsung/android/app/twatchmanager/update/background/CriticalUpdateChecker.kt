/*
 * Decides which critical packages should be updated in the background. The constructor indexes the
 * given list by package name. init then adds package names saved in preferences, with no target
 * version, and keeps only installed packages whose local version is below their target. It skips
 * all of this when auto-update is NEVER and the device country is in the disabled set.
 * checkCriticalUpdateVersion prunes a server result map against those targets, and
 * checkCriticalNetworkCondition picks Wi-Fi or data connectivity from the auto-update setting.
 * init must run first, since hasCriticalUpdate and checkCriticalUpdateVersion read the set it
 * fills.
 */
package com.samsung.android.app.twatchmanager.update.background

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import android.content.Context
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

class CriticalUpdateChecker(
    criticalUpdateList: ArrayList<CriticalUpdateInfo>,
    serverCountrySet: Set<String>
) {
    private val TAG = "CriticalUpdateChecker"
    /**
     * A target version of "-1" means no version bound: such a package counts as updatable whenever
     * it is installed, and it is never pruned from server results.
     */
    private val IGNORE_TARGET_VERSION = "-1"

    /**
     * Only checkCriticalUpdatable fills this set, and it clears and rebuilds it on each call, so
     * it holds the result of the latest init.
     */
    private val criticalUpdatePackages = HashSet<String>()
    /**
     * Keyed by package name, so a later list entry with the same name replaces an earlier one;
     * preference entries are added only for names not already present.
     */
    private val criticalUpdatePackageMap = HashMap<String, CriticalUpdateInfo>()

    data class CriticalUpdateInfo(
        var packageName: String,
        var targetVersion: String
    )

    /**
     * An empty server set falls back to the built-in list; a non-empty one replaces that list
     * entirely instead of merging with it.
     */
    private val disableCountrySet: Set<String> = if (serverCountrySet.isNullOrEmpty()) {
        setOf(
            "FR", // France
            "RE", // France territory
            "DE", // Germany
            "ES", // Spain
            "PT", // Portugal
            "GR", // Greece
            "CY", // Cyprus
            "IL", // Israel
            "CN" // China
        )
    } else {
        serverCountrySet
    }

    init {
        criticalUpdateList.forEach {
            criticalUpdatePackageMap[it.packageName] = it
        }
    }

    /**
     * Returns errorResult for null or non-numeric text, e.g. "12a" gives 0L for callers passing
     * 0L, while "-1" parses to -1.
     */
    private fun getVersionCodeFromString(versionCodeString: String?, errorResult: Long): Long {
        versionCodeString?.let {
            try {
                return it.toLong()
            } catch (nfe: NumberFormatException) {
                nfe.printStackTrace()
            }
        }
        return errorResult
    }

    /**
     * preference에 저장된 critical update package 중 criticalUpdatePackageMap에 없는 package를
     * 추가하고, preference를 비움.
     */
    private fun addRetryCriticalUpdatePackages(context: Context?) {
        // Saved names get IGNORE_TARGET_VERSION, so they are retried whenever installed; clearing
        // the preference afterwards means each saved name is used by one init only.
        val retryPackages = loadCriticalUpdatePackages(context)
        retryPackages?.let { packages ->
            packages.forEach { packageName ->
                if (!criticalUpdatePackageMap.containsKey(packageName)) {
                    AppLogger.i(TAG, "addRetryCriticalUpdatePackages", "add critical package from preference ** $packageName")
                    criticalUpdatePackageMap[packageName] = CriticalUpdateInfo(
                        packageName = packageName,
                        targetVersion = IGNORE_TARGET_VERSION
                    )
                }
            }

            clearCriticalUpdatePackages(context)
        }
    }

    private fun checkCriticalUpdatable(context: Context?) {
        criticalUpdatePackages.clear()
        criticalUpdatePackageMap.values.forEach {
            val packageExists = PlatformPackageUtils.existPackage(context, it.packageName)
            val localVersionCode = PlatformPackageUtils.getVersionCode(context, it.packageName)
            val targetVersionCode = getVersionCodeFromString(it.targetVersion, 0L)
            // With local 100, target "120" gives true; a target that fails to parse becomes 0, so
            // it only passes for a negative local version; "-1" passes through the equality check.
            val checkTargetVersion =
                it.targetVersion == IGNORE_TARGET_VERSION || localVersionCode < targetVersionCode
            AppLogger.i(
                TAG, "checkCriticalUpdatable",
                "packageName : ${it.packageName} " +
                        "packageExists : $packageExists " +
                        "checkTargetVersion : $checkTargetVersion"
            )
            // Packages that are not installed are dropped even when their version check passes.
            if (packageExists && checkTargetVersion)
                criticalUpdatePackages.add(it.packageName)
        }
    }

    private fun checkSupportCountry(context: Context?): Boolean {
        val country = PlatformUtils.getCountryISO2(context)
        AppLogger.i(TAG, "checkSupportCountry", "country : $country")
        return !disableCountrySet.contains(country)
    }

    fun hasCriticalUpdate(): Boolean {
        return criticalUpdatePackages.isNotEmpty()
    }

    /**
     * The country check applies only under the NEVER option. On the early return the preference is
     * not used, and the set keeps its previous contents, which are empty on a new instance.
     */
    fun init(context: Context?) {
        val autoUpdateOption = UpdateUtil.getAutoUpdateSettingValue()
        if (autoUpdateOption == BackgroundUpdateConst.AutoUpdateOption.NEVER) {
            // disabled Country
            if (!checkSupportCountry(context)) {
                return
            }
        }

        addRetryCriticalUpdatePackages(context)
        checkCriticalUpdatable(context)
    }

    /**
     * A null context gives an empty set, not null.
     */
    fun loadCriticalUpdatePackages(context: Context?): Set<String>? {
        context?.getSharedPreferences("auto_update", Context.MODE_PRIVATE)?.let {
            return it.getStringSet("critical_update_packages", HashSet())
        }

        return HashSet()
    }

    /**
     * Writes the names that addRetryCriticalUpdatePackages reads back on the next init.
     */
    fun saveCriticalUpdatePackages(context: Context?, packages: Set<String>?) {
        context?.getSharedPreferences("auto_update", Context.MODE_PRIVATE)?.let {
            it.edit().putStringSet("critical_update_packages", packages).apply()
        }
    }

    private fun clearCriticalUpdatePackages(context: Context?) {
        context?.getSharedPreferences("auto_update", Context.MODE_PRIVATE)?.let {
            // Putting null for a key removes it from the preferences.
            it.edit().putStringSet("critical_update_packages", null).apply()
        }
    }


    fun checkCriticalNetworkCondition(context: Context?): Boolean {
        val autoUpdateSetting = UpdateUtil.getAutoUpdateSettingValue()
        // Only WIFI_OR_DATA accepts a data connection; every other option, NEVER included,
        // requires Wi-Fi.
        val result = if (autoUpdateSetting == BackgroundUpdateConst.AutoUpdateOption.WIFI_OR_DATA) {
            PlatformNetworkUtils.isDataNetworkConnected(context)
        } else {
            PlatformNetworkUtils.isWifiNetworkConnected(context)
        }

        AppLogger.i(TAG, "checkCriticalNetworkCondition", "autoUpdateSetting : $autoUpdateSetting result : $result")

        return result
    }

    /**
     * Removes packages whose server version is below the target version from [serverResult]
     * and returns `true` if at least one critical package can be updated.
     */
    fun checkCriticalUpdateVersion(
        serverResult: HashMap<String, DownloadItem>
    ): Boolean {
        AppLogger.i(TAG, "checkCriticalUpdateVersion", "critical update possible packages : $criticalUpdatePackages")
        var pass = false

        // if the package version is lower than target version, it's not passed
        criticalUpdatePackages.forEach { pkg ->
            val serverVersionCode = serverResult[pkg]?.getField(8)
            val serverVersionLong = getVersionCodeFromString(serverVersionCode, 0L)
            val upInfo = criticalUpdatePackageMap[pkg]
            val targetVersionString = upInfo?.targetVersion
            val targetVersionLong = getVersionCodeFromString(targetVersionString, 0L)
            AppLogger.i(
                TAG, "checkCriticalUpdateVersion",
                "targetVersionString : $targetVersionString serverVersionCode : $serverVersionLong"
            )
            // With target "120", a server "110" removes the entry and a server "130" sets pass; a
            // "-1" target sets pass even if the server sent nothing for that package.
            if (targetVersionString != IGNORE_TARGET_VERSION && targetVersionLong > serverVersionLong) {
                serverResult.remove(pkg)
            } else {
                pass = true
            }
        }

        // True if at least one collected package survived, false when the set is empty.
        return pass
    }

    fun getTAG() = TAG
    /**
     * Returns the internal set itself, which changes on the next init.
     */
    fun getCriticalUpdatePossiblePackages(): Set<String> = this.criticalUpdatePackages
    fun getIGNORE_TARGET_VERSION() = IGNORE_TARGET_VERSION
}
