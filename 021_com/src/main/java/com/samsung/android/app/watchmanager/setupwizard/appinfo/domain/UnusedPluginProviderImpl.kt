/*
 * Reports plugins whose last-access time in AppInfoRepository is more than INACTIVE_DAYS_THRESHOLD
 * days before the moment of the call, using stored records only. getUnUsedPackages and
 * queryUnUsedPackageSet return the same set of package names. getUnUsedDevices splits the same
 * records by whether they carry a device address and resolves a display name for each address.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfo
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository

import java.time.LocalDateTime
import javax.inject.Inject

class UnusedPluginProviderImpl @Inject constructor(var repository: AppInfoRepository) : UnusedPluginProvider {
    companion object {
        private val TAG = UnusedPluginProviderImpl::class.simpleName
        /**
         * Counted back from the call time, so a call at noon compares against noon thirty days
         * earlier.
         */
        const val INACTIVE_DAYS_THRESHOLD = 30L
    }

    /**
     * Tries the Bluetooth alias first, then the fixed name stored in the registry, then the
     * record's mainDeviceName.
     */
    private fun getDeviceName(item: AppInfo): String {
        var deviceName = BluetoothApiUtil.getAliasName(item.lastAccessedDevice)
        if (deviceName.isNullOrEmpty()) {
            deviceName =
                RegistryDbManagerWithProvider.queryDeviceFixedNameByDeviceId(
                    GlobalData.appContext,
                    item.lastAccessedDevice
                )
            if (deviceName.isNullOrEmpty()) {
                deviceName = item.mainDeviceName
                AppLogger.i(TAG, "getDeviceName", "from db(name) : $deviceName")
            } else {
                AppLogger.i(TAG, "getDeviceName", "from db(name) : $deviceName")
            }
        } else {
            AppLogger.i(TAG, "getDeviceName", "from alias : $deviceName")
        }

        return deviceName
    }

    override fun getUnUsedDevices(): Pair<Map<String, String>, Map<String, String>> {
        val targetDateTime = LocalDateTime.now().minusDays(INACTIVE_DAYS_THRESHOLD)
        val notUsedApps = repository.getAppsLastUsedBefore(targetDateTime)

        val items1 = mutableListOf<AppInfo>()
        val items2 = mutableListOf<AppInfo>()
        for (item in notUsedApps) {
            // An empty address means the record was stamped without a device, as in the abandon
            // pass of PluginUsageTrackerImpl.
            if (item.lastAccessedDevice.isEmpty()) items1.add(item)
            else items2.add(item)
        }

        // Keyed by package name; associate keeps the last value when keys repeat.
        var data1 = items1.associate { it -> it.packageName to it.mainDeviceName }
        // Keyed by device address, so two packages last used on the same device collapse into one
        // entry.
        var data2 = items2.associate { it ->
            val name = getDeviceName(it)
            it.lastAccessedDevice to name
        }

        return Pair(data1, data2)
    }

    override fun getUnUsedPackages(): Set<String> {
        val targetDateTime = LocalDateTime.now().minusDays(INACTIVE_DAYS_THRESHOLD)
        val notUsedApps = repository.getAppsLastUsedBefore(targetDateTime)
        return notUsedApps.map { it -> it.packageName }.toSet()
    }

    /**
     * 호출 시점 기준 설정된 기간동안 미사용중인 플러그인의 패키지 이름 리턴
     * - 설치된 플러그인 중 미사용 중인 플러그인의 식별자를 리턴하는 함수
     * - 단말로부터 결과를 받아오는 함수가 아니며, 내부 DB 정보를 사용함.
     *
     * @return 미사용중인 플러그인 패키지 이름 집합
     */
    override fun queryUnUsedPackageSet(): Set<String> {
        val targetDateTime = LocalDateTime.now().minusDays(INACTIVE_DAYS_THRESHOLD)
        return repository.getAppsLastUsedBefore(targetDateTime)
            .map { it -> it.packageName }.toSet()
    }
}
