/*
 * Picks a single launch history entry by combining the repository's history with live state: the
 * registry's isConnected value, Bluetooth bonding, and whether the entry's package is installed.
 * Connected entries win over paired ones, and within each check the first match in list order is
 * returned. The paired lookup has a side effect: it deletes from both the registry and the
 * repository every entry that is unbonded while Bluetooth is on, or whose package is missing. Add,
 * get, remove and lastLaunchHistory pass straight through to the repository.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.rules.DeviceType

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory
import javax.inject.Inject

class LaunchHistoryTrackerImpl @Inject constructor(
    private val repository: LaunchHistoryRepository
) : LaunchHistoryTracker {

    private val TAG = "LaunchHistoryTrackerImpl"

    override fun findLastPairedOrConnectedByType(deviceType: DeviceType?): LaunchHistory? {
        val matchedDeviceTypeList = repository.getLaunchHistoriesByType(deviceType)
        return findConnectedOrPairedInternal(matchedDeviceTypeList)
    }

    /**
     * Returns null when no entry has that type.
     */
    override fun findLastLaunchedByType(deviceType: DeviceType?): LaunchHistory? =  repository.getLaunchHistoriesByType(deviceType).firstOrNull()

    override fun findLastLaunchedWristWearable(): LaunchHistory? {
        var firstWear: LaunchHistory? = null
        // Get the first launched wearable device
        for (launchHistory in repository.getLaunchHistories()) {
            val deviceType = RuleRepository.findRule(launchHistory.deviceName)?.wearableDetailType
                ?: DeviceType.UNKNOWN

            if (deviceType.isWristWearable) {
                // The first wrist entry is kept as a fallback while the loop keeps looking for a
                // connected one. For [A wrist, not connected; B wrist, connected] the result is B;
                // with no connected wrist entry it is A.
                if (firstWear == null) firstWear = launchHistory

                RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(launchHistory.deviceAddress)?.let {
                    // isConnected value 2 marks a connected device
                    if(it.isConnected == 2) {
                        AppLogger.i(TAG, "findLastLaunchedWristWearable", "will return last launched and connected device $launchHistory")
                        return launchHistory
                    }
                }
            }
        }
        AppLogger.i(TAG, "findLastLaunchedWristWearable", "will return last launched but not connected device $firstWear")
        return firstWear
    }

    override fun findConnectedOrPairedLastHistory(): LaunchHistory? = findConnectedOrPairedInternal(repository.getLaunchHistories())

    override fun addLaunchHistory(wearableDevice: WearableDevice) {
        repository.addLaunchHistory(wearableDevice)
    }

    override fun getLaunchHistory(deviceAddress: String?): LaunchHistory? = repository.getLaunchHistory(deviceAddress)

    override fun removeLaunchHistory(deviceAddress: String?) = repository.removeLaunchHistory(deviceAddress)

    override val lastLaunchHistory: LaunchHistory?
        get() = repository.lastLaunchHistory

    /**
     * Private Methods
     */

    /** find the paired */
    private fun findConnectedOrPairedInternal(historyList: List<LaunchHistory>): LaunchHistory? {
        // Both lookups always run, so the paired lookup's deletions happen even when a connected
        // entry is found. The connected scan still walks the caller's original list, including
        // entries just deleted.
        val paired: LaunchHistory? = findLastPairedHistory(historyList)
        val connected: LaunchHistory? = findLastConnectedHistory(historyList)
        // With both found, connected wins; paired is used only when no entry reports isConnected
        // == 2.
        val lastLaunchHistory = connected ?: paired
        AppLogger.d(TAG, "findConnectedOrPairedInternal", " will return .." + lastLaunchHistory)
        return lastLaunchHistory
    }

    /** find the connected */
    private fun findLastConnectedHistory(historyList: List<LaunchHistory>): LaunchHistory? {
        for(history in historyList) {
            RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(history.deviceAddress)?.run {
                if(isConnected == 2) return history
            }
        }
        return null
    }

    private fun findLastPairedHistory(historyList: List<LaunchHistory>): LaunchHistory? {
        // While Bluetooth is off, only a missing package marks an entry for deletion.
        val deleteList = historyList.filter {
            (BluetoothApiUtil.isEnabled() && !BluetoothApiUtil.isBondedDevice(it.deviceAddress)) || !PlatformPackageUtils.existPackage(it.packageName)
        }

        // Each marked entry is removed from both stores, so later calls to getLaunchHistories no
        // longer return it.
        for (history in deleteList) {
            RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(history.deviceAddress)
            repository.removeLaunchHistory(history.deviceAddress)
        }

        // Scans the list that was passed in, skipping the entries just deleted; only bonded
        // addresses qualify.
        return historyList.firstOrNull { it !in deleteList && BluetoothApiUtil.isBondedDevice(it.deviceAddress) }
    }
}
