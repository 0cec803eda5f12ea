/*
 * Tracks when each installed plugin package was last in use, so that long-unused plugins can be
 * found later, keeping the state in AppInfoRepository and the device registry DB rather than in
 * fields. checkPluginUsage runs a full pass in three steps: it clears or stamps records by the
 * connection state of each registered non-ear-buds device, stamps installed registered packages
 * that no listed device uses, then deletes records for uninstalled or ear-buds packages.
 * setPluginIsLaunched updates one record when a plugin is launched. When the device check fails,
 * checkPluginUsage, cleanupRemovedAppInfo and setPluginIsLaunched wipe the whole repository
 * instead.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.os.Build

import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.rules.RuleRepository

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository

import java.time.LocalDateTime

class PluginUsageTrackerImpl(var repository: AppInfoRepository) : PluginUsageTracker {

    val TAG = "PluginUsageTrackerImpl"

    /**
     * 단말 연결 상태에 따라 플러그인 마지막 접근 정보 업데이트
     *
     * @param allDeviceList: 등록된 단말 전체 리스트
     */
    private fun checkDeviceUsageByConnection(allDeviceList: List<DeviceRegistryData>) {
        // Holds packages already found with a connected device; such a package is skipped for the
        // rest of the loop, so the result depends on list order. Package P with devices A
        // (disconnected) then B (connected) is stamped for A and then cleared for B, while in the
        // order B, A the device A is never visited and its disconnectedAt stays unchanged.
        val usedAppSet: HashSet<String> = HashSet()

        for (deviceInfo in allDeviceList) {
            // Devices whose plugin package is not installed are left untouched.
            if (PlatformPackageUtils.existPackage(GlobalData.appContext, deviceInfo.packagename)
                && !usedAppSet.contains(deviceInfo.packagename)
            ) {
                // 2: 연결됨
                if (deviceInfo.isConnected == 2) {
                    // Clearing disconnectedAt lets the next disconnection get a fresh stamp in the
                    // branch below.
                    RegistryDbManagerWithProvider.updateDeviceDisconnectedAt(deviceInfo.deviceBtID, "")
                    AppLogger.i(
                        TAG,
                        "checkDeviceUsageByConnection",
                        deviceInfo.packagename + "(" + deviceInfo.deviceBtID + ") is connected, clear last accessed info"
                    )
                    usedAppSet.add(deviceInfo.packagename)
                    clearLastAccessedInfo(deviceInfo.packagename)
                } else {
                    // disconnectedAt is written only once, so it keeps the time of the first pass
                    // that saw the device disconnected.
                    if (deviceInfo.disconnectedAt.isNullOrEmpty()) {
                        val time = LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
                        RegistryDbManagerWithProvider.updateDeviceDisconnectedAt(deviceInfo.deviceBtID, time)
                        AppLogger.i(
                            TAG,
                            "checkDeviceUsageByConnection",
                            deviceInfo.deviceBtID + ") disconnected at : " + deviceInfo.disconnectedAt
                        )
                    } else {
                        AppLogger.i(
                            TAG,
                            "checkDeviceUsageByConnection",
                            deviceInfo.deviceBtID + ") already disconnected at : " + deviceInfo.disconnectedAt
                        )
                    }

                    // May be null when the package has no record yet, which is handled like a
                    // record without a timestamp.
                    val appInfo = repository.getLastAccessedInfo(deviceInfo.packagename)
                    // A missing record, or one without a timestamp, is stamped once, and the
                    // period of non-use counts from that pass.
                    if (appInfo?.hasTimestamp() != true) {
                        AppLogger.i(
                            TAG,
                            "checkDeviceUsageByConnection",
                            deviceInfo.packagename + "(" + deviceInfo.deviceBtID + ") is not connected, update last accessed info"
                        )
                        repository.updateLastAccessedInfo(deviceInfo.packagename,
                            deviceInfo.deviceBtID,
                            LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
                        )
                    } else {
                        AppLogger.i(
                            TAG,
                            "checkDeviceUsageByConnection",
                            deviceInfo.packagename + "(" + deviceInfo.deviceBtID + ") was already disconnected, keep the timestamp"
                        )
                    }
                }
            }
        }

        AppLogger.i(TAG, "checkDeviceUsageByConnection", "$usedAppSet are used now")
    }

    /**
     * 미사용중인 플러그인에 대한 마지막 접근 정보 업데이트
     *
     * @param allDeviceList: 플러그인이 접근할 수 있는 단말 전체 리스트
     */
    private fun checkPluginUsageByAbandon(allDeviceList: List<DeviceRegistryData>) {
        // Built from the filtered list, so a package counts as used if any listed device names it,
        // connected or not.
        val currentUsedPlugin = getCurrentlyUsedPluginSet(allDeviceList)

        // Installed plugins not used by any device
        val installedPlugins = ArrayList<String>()
        // Candidates come from the packages known to RuleRepository, not from the repository
        // records.
        for (packageName in RuleRepository.registeredPackages.keys) {
            if (PlatformPackageUtils.existPackage(GlobalData.appContext, packageName)) {
                if (!currentUsedPlugin.contains(packageName)) {
                    installedPlugins.add(packageName)
                }
            }
        }

        for (packageName in installedPlugins) {
            val accessedInfo = repository.getLastAccessedInfo(packageName)
            // An existing timestamp is kept so the idle period is not restarted on every pass;
            // only the address is emptied, which makes UnusedPluginProviderImpl list the package
            // under its package-keyed map.
            if (accessedInfo?.hasTimestamp() == true) {
                repository.updateLastAccessedAddress(packageName, "")
                AppLogger.i(
                    TAG,
                    "checkPluginUsageByAbandon",
                    packageName + " is not used but already has timestamp, clear the device address only"
                )
            } else {
                AppLogger.i(TAG, "checkPluginUsageByAbandon", "$packageName is not used anymore")
                val currentTime: String = LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
                // An empty address marks the package as unused by any device.
                repository.updateLastAccessedInfo(packageName, "", currentTime)
            }
        }
    }

    /**
     * 단말 리스트에서 패키지 이름만 추출
     *
     * @param connectedDevices: 단말 리스트
     * @return 패키지 이름 집합
     */
    private fun getCurrentlyUsedPluginSet(connectedDevices: List<DeviceRegistryData>): HashSet<String> {
        val usedApps: HashSet<String> = HashSet()
        for (device in connectedDevices) {
            usedApps.add(device.packagename)
        }
        return usedApps
    }

    /**
     * 단말 정보 리스트
     *
     * @return 단말 정보 리스트
     */
    private fun getDeviceListFromDB(): List<DeviceRegistryData> {
        // Reads the full registry; the loop below keeps only devices whose type is not ear-buds.
        val allDeviceList: List<DeviceRegistryData> = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        val deviceListNotForAll = ArrayList<DeviceRegistryData>()

        // filter - skip devices whose plugin is excluded
        for (deviceRegistryData in allDeviceList) {
            val rule = RuleRepository.findRuleByPackage(deviceRegistryData.packagename)
            // Packages without a rule are judged by DeviceType.UNKNOWN.
            val deviceType = rule?.wearableDetailType ?: DeviceType.UNKNOWN
            if (!deviceType.isEarBudsType()) {
                deviceListNotForAll.add(deviceRegistryData)
            }
        }

        AppLogger.i(TAG, "getDeviceListFromDB", "*** device DB *** count : " + deviceListNotForAll.size)
        for (deviceRegistryData in deviceListNotForAll) {
            AppLogger.d(TAG, deviceRegistryData.toString())
        }
        return deviceListNotForAll
    }

    private fun loggingRemains() {
        val list = repository.getAll()
        for (item in list) AppLogger.i(TAG, "loggingRemains", "**[remain] " + item.toLastAccessedString())
    }

    private fun supportRemoveNotUsedPlugin(): Boolean {
        // Tracking needs both the PlatformUtils device check and an API level above 35; otherwise
        // callers delete all records.
        val res = (PlatformUtils.isSamsungDevice() && Build.VERSION.SDK_INT > 35)
        AppLogger.i(TAG, "supportRemoveNotUsedPlugin", "supported ? ${res}")
        return res
    }

    override fun checkPluginUsage() {
        // 미지원 시 바로 제거
        if (!supportRemoveNotUsedPlugin()) {
            repository.deleteAll()
            return
        }

        val devices: List<DeviceRegistryData> = getDeviceListFromDB()

        // The connection pass runs first, so the abandon pass sees the timestamps it has just
        // written and keeps them.
        checkDeviceUsageByConnection(devices)
        checkPluginUsageByAbandon(devices)
        // Its support check repeats the one already passed above, so here it goes straight to the
        // cleanup loop.
        cleanupRemovedAppInfo()

        loggingRemains()
    }

    /**
     * 이미 삭제된 앱 정보 제거
     */
    override fun cleanupRemovedAppInfo() {
        // 미지원 시 바로 제거
        if (!supportRemoveNotUsedPlugin()) {
            repository.deleteAll()
            return
        }

        for (item in repository.getAll()) {
            val rule = RuleRepository.findRuleByPackage(item.packageName)
            val deviceType = rule?.wearableDetailType ?: DeviceType.UNKNOWN

            // A record is dropped when its package is uninstalled or its rule marks it as
            // ear-buds, matching the device filter in getDeviceListFromDB.
            if (!PlatformPackageUtils.existPackage(GlobalData.appContext, item.packageName)
                || deviceType.isEarBudsType()
            ) {
                // Records with an empty package name are never deleted.
                if (item.packageName.isNotEmpty()) {
                    AppLogger.i(TAG, "cleanupRemovedAppInfo", "**[remove] " + item.toLastAccessedString())
                    repository.deleteAppInfo(item.packageName)
                }
            }
        }
    }

    override fun clearLastAccessedInfo(packageName: String?) {
        // Keeps the record but empties its address and time, unlike removeAppInfo, which deletes
        // it.
        if (!packageName.isNullOrEmpty()) repository.updateLastAccessedInfo(packageName, "", "")
    }

    override fun getNotUsedPluginAfterRemoveDevice(removeCandidatePackages: Set<String>): List<String> {
        // Reads the unfiltered registry as it stands, so a candidate still registered to any
        // device, ear-buds included, is kept; candidates {A, B} with a remaining device using B
        // give [A].
        val remainDevice = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        val remainPackages = getCurrentlyUsedPluginSet(remainDevice)
        val canRemove = mutableListOf<String>()
        for (packageName in removeCandidatePackages) {
            if (!remainPackages.contains(packageName)) canRemove.add(packageName)
        }

        AppLogger.i(TAG, "getNotUsedPluginAfterRemoveDevice", "not used plugins : $canRemove")
        return canRemove
    }

    override fun removeAppInfo(packageName: String?) {
        if (!packageName.isNullOrEmpty()) repository.deleteAppInfo(packageName)
    }

    override fun setPluginIsLaunched(packageName: String?, deviceAddress: String?) {
        if (!supportRemoveNotUsedPlugin()) {
            repository.deleteAll()
            return
        }

        if (packageName.isNullOrEmpty()) return
        // A null address or an unknown device gives null here, which takes the disconnected
        // branch.
        val deviceDb = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(deviceAddress)

        // 2: 연결됨
        if (deviceDb?.isConnected == 2) {
            AppLogger.i(
                TAG, "setPackageIsLaunched",
                packageName + "(" + deviceAddress + ") is connected, clear last accessed info"
            )
            repository.updateLastAccessedInfo(packageName, "", "")
        } else {
            AppLogger.i(
                TAG, "setPackageIsLaunched",
                packageName + "(" + deviceAddress + ") is disconnected, reset the last accessed timestamp"
            )
            // Launching on a disconnected device restarts the idle clock from now and records that
            // device's address.
            repository.updateLastAccessedInfo(
                packageName,
                deviceAddress ?: "",
                LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
            )
        }
    }
}
