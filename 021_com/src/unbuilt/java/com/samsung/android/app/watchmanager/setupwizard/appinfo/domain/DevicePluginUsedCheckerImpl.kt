/*
 * Keeps the repository's per-package last-accessed records in step with the device registry, so
 * that an installed plugin no device uses carries a timestamp. checkUsedPluginProcess runs the
 * pass in a fixed order. It loads the filtered registry list, lets checkCurrentlyNotUsedDevice
 * clear or stamp packages per device entry, lets checkCurrentlyNotUsedPlugin stamp installed
 * plugins missing from that list, and then deletes rows through cleanupRemovedAppInfo. The
 * repository is the only state these methods share. When supportRemoveNotUsedPlugin is false, each
 * entry point that tests it wipes the repository instead of updating it.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

import android.os.Build
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.contentprovider.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfo
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository
import f6.b_2
import h6.f_2
import h6.i_2

class DevicePluginUsedCheckerImpl : DevicePluginUsedChecker {
    val TAG = "DevicePluginUsedCheckerImpl"

    /**
     * Holds the last-accessed records; every method here reads and writes it directly, and the
     * class keeps no copy of its own.
     */
    var repository: AppInfoRepository

    constructor(repository: AppInfoRepository) {
        this.repository = repository
    }

    /**
     * Clears or stamps the last accessed info of each installed plugin in the device list.
     *
     * @param allDeviceList : current registered device list
     */
    private fun checkCurrentlyNotUsedDevice(allDeviceList: List<DeviceRegistryData>) {
        // Only packages seen on a connected entry go in this set, so a package with several
        // entries is settled by its connected one: if a disconnected entry stamps it first, a
        // later connected entry still clears it, and after a clear every further entry for it is
        // skipped.
        val handled = HashSet<String>()
        for (deviceInfo: DeviceRegistryData in allDeviceList) {
            val packageName = deviceInfo.packagename
            // Entries whose package is not installed are passed over and leave their records
            // untouched.
            if (!PlatformPackageUtils.existPackage(GlobalData.appContext, packageName)) {
                continue
            }
            if (handled.contains(packageName)) {
                continue
            }
            // 2 means connected
            if (deviceInfo.isConnected == 2) {
                b_2.i(
                    TAG,
                    "checkCurrentlyNotUsedDevice",
                    "$packageName(${deviceInfo.deviceBtID}) is connected, clear last accessed info"
                )
                handled.add(packageName)
                clearLastAccessedInfo(packageName)
                continue
            }
            val lastAccessedInfo = repository.getLastAccessedInfo(packageName)
            // With no stored record a new one is stamped. An existing timestamp is kept so
            // the disconnected period counts from when it started instead of restarting on each
            // check.
            if (lastAccessedInfo?.hasTimestamp() == true) {
                // it was already disconnected, retain the timestamp
                b_2.i(
                    TAG,
                    "checkCurrentlyNotUsedDevice",
                    "$packageName(${deviceInfo.deviceBtID}) was already disconnected, keep the timestamp"
                )
                continue
            }

            b_2.i(
                TAG,
                "checkCurrentlyNotUsedDevice",
                "$packageName(${deviceInfo.deviceBtID}) is not connected, update last accessed info"
            )
            // Stamps the value of ec.b_2 formatted with DATE_TIME_FORMATTER, together with this
            // entry's device address.
            val date = ec.b_2()
            val formattedString = date.d(GlobalConst.DATE_TIME_FORMATTER)
            repository.updateLastAccessedInfo(packageName, deviceInfo.deviceBtID, formattedString)
        }
        b_2.i(TAG, "checkCurrentlyNotUsedDevice", "$handled are used now")
    }

    /**
     * Covers the plugin side: each key of i_2.c that is installed and matches no entry of the
     * filtered device list gets a record with an empty address.
     */
    private fun checkCurrentlyNotUsedPlugin(allDeviceList: List<DeviceRegistryData>) {
        val currentlyUsedPluginSet: HashSet<String> = getCurrentlyUsedPluginSet(allDeviceList)
        // loop all plugins
        val pluginList = i_2.c.keys
        val packageNamesToBeSkipped: MutableList<String> = ArrayList()
        for (packageName: String in pluginList) {
            val pluginExists = PlatformPackageUtils.existPackage(GlobalData.appContext, packageName)
            if (!pluginExists) {
                continue
            }
            if (!currentlyUsedPluginSet.contains(packageName)) {
                packageNamesToBeSkipped.add(packageName)
            }
        }

        // update the last accessed info for the not used plugins
        for (pluginName: String in packageNamesToBeSkipped) {
            // if it is already disconnected, retain the timestamp.
            val lastAccessedInfo = repository.getLastAccessedInfo(pluginName)
            // The address is blanked but the existing timestamp is kept, so the period counts on
            // from the first stamp, and a second run for a still-unused plugin changes nothing
            // further.
            if (lastAccessedInfo?.hasTimestamp() == true) {
                repository.updateLastAccessedAddress(pluginName, "")
                b_2.i(
                    TAG,
                    "checkCurrentlyNotUsedPlugin",
                    "$pluginName is not used but already has timestamp, clear the device address only"
                )
            } else {
                // set timer now
                b_2.i(TAG, "checkCurrentlyNotUsedPlugin", "$pluginName is not used anymore")
                val date = ec.b_2()
                val formattedString = date.d(GlobalConst.DATE_TIME_FORMATTER)
                // With no timestamp yet, the record gets both a fresh stamp and an empty address.
                repository.updateLastAccessedInfo(pluginName, "", formattedString)
            }
        }
    }

    /**
     * Duplicate package names collapse into one member, and an empty list gives an empty set.
     */
    private fun getCurrentlyUsedPluginSet(allDeviceList: List<DeviceRegistryData>): HashSet<String> {
        val currentlyUsedPluginSet = HashSet<String>()
        for (deviceData: DeviceRegistryData in allDeviceList) {
            currentlyUsedPluginSet.add(deviceData.packagename)
        }
        return currentlyUsedPluginSet
    }

    /**
     * Keeps only entries for which aType.a() is false, and a package with no plugin from i_2.c
     * falls back to f_2.UNKNOWN and is judged by that value. Both checks in checkUsedPluginProcess
     * use this list, so packages whose entries are dropped here count as unused there.
     */
    private fun getDeviceListFromDB(): List<DeviceRegistryData>  {
        val filteredDeviceList : MutableList<DeviceRegistryData> = ArrayList()
        val devices = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        for (deviceInfo: DeviceRegistryData in devices) {
            val name = deviceInfo.packagename
            val plugin = i_2.c(name)
            val aType = plugin?.f ?: f_2.UNKNOWN
            if (!aType.a() ) {
                filteredDeviceList.add(deviceInfo)
            }
        }

        b_2.k(TAG, "getDeviceListFromDB", "*** device DB *** count : ${filteredDeviceList.size}")
        for (deviceData: DeviceRegistryData in filteredDeviceList) {
            b_2.h(TAG, deviceData.toString())
        }

        return filteredDeviceList
    }

    private fun supportRemoveNotUsedPlugin(): Boolean {
        // True only on a Samsung device whose SDK level is strictly above VANILLA_ICE_CREAM;
        // callers that test it wipe the repository otherwise.
        val support = (PlatformUtils.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM)
        b_2.i(TAG, "supportRemoveNotUsedPlugin", "supported ? $support")
        return support
    }

    override fun checkUsedPluginProcess() {
        // not support old version
        if (!supportRemoveNotUsedPlugin()) {
            // Clearing the repository leaves no records on unsupported platforms, and the return
            // skips every check.
            repository.deleteAll()
            return
        }

        b_2.i(TAG, "checkUsedPluginProcess", "starts...")
        val allDeviceList: List<DeviceRegistryData> = getDeviceListFromDB()

        // The device pass runs before the plugin pass. Cleanup comes last, so rows written in this
        // run for packages that fail its test are still deleted.
        checkCurrentlyNotUsedDevice(allDeviceList)
        checkCurrentlyNotUsedPlugin(allDeviceList)

        cleanupRemovedAppInfo()
    }

    override fun cleanupRemovedAppInfo() {
        if (!supportRemoveNotUsedPlugin()) {
            repository.deleteAll()
            return
        }

        val entryList = repository.getAll()
        for (entry: AppInfo in entryList) {
            // A row is removed when its package is no longer installed, or when it is installed
            // but aType.a() is true, the same test that drops registry entries in
            // getDeviceListFromDB.
            val shouldRemove: Boolean = if ( PlatformPackageUtils.existPackage(GlobalData.appContext, entry.packageName ) ) {
                val plugin = i_2.c(entry.packageName)
                val aType = plugin?.f ?: f_2.UNKNOWN
                aType.a()
            }else {
                true
            }
            if (!shouldRemove) {
                b_2.k(TAG, "cleanupRemovedAppInfo", "**[remain] ${entry.toLastAccessedString()}")
                continue
            }
            // Rows with an empty package name are never deleted, even when marked for removal.
            if (entry.packageName.isNotEmpty()) {
                b_2.k(TAG, "cleanupRemovedAppInfo", "**[remove] ${entry.toLastAccessedString()}")
                repository.deleteAppInfo(entry.packageName)
            }
        }
    }

    /**
     * Empty address and timestamp mark the package as in use, and null or empty names are ignored.
     * Unlike the other entry points, this one does not check supportRemoveNotUsedPlugin.
     */
    override fun clearLastAccessedInfo(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }
        repository.updateLastAccessedInfo(packageName, "", "")
    }

    override fun getNotUsedPluginAfterRemoveDevice(removeCandidatePackages: Set<String>): List<String?>? {
        // Reads the unfiltered registry, unlike getDeviceListFromDB, so any registry entry keeps
        // its package out of the result. Example: candidates {A, B} with the registry holding only
        // B's device give [A]. An empty set gives an empty list, never null.
        val allDeviceList = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        val currentlyUsedPluginSet: HashSet<String> = getCurrentlyUsedPluginSet(allDeviceList)
        val removeList: MutableList<String?> = ArrayList()
        for (packageName: String in removeCandidatePackages) {
            if (!currentlyUsedPluginSet.contains(packageName)) {
                removeList.add(packageName)
            }
        }
        b_2.i(TAG, "getNotUsedPluginAfterRemoveDevice", "not used plugins : $removeList")
        return removeList
    }

    override fun removeAppInfo(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }
        repository.deleteAppInfo(packageName)
    }

    override fun setPluginIsLaunched(packageName: String?, deviceAddress: String?) {
        if (!supportRemoveNotUsedPlugin()) {
            repository.deleteAll()
            return
        }
        if (packageName.isNullOrEmpty()) {
            return
        }

        // A null result, such as for an address not in the registry, falls to the else branch and
        // is handled as disconnected.
        val deviceData = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(deviceAddress)
        if (deviceData != null && deviceData.isConnected == 2) {
            b_2.i(TAG, "setPackageIsLaunched", "$packageName($deviceAddress) is connected, clear last accessed info")
            repository.updateLastAccessedInfo(packageName, "", "")
        } else {
            b_2.i(
                TAG,
                "setPackageIsLaunched",
                "$packageName($deviceAddress) is disconnected, reset the last accessed timestamp"
            )
            // set timer relative to this package
            val date = ec.b_2()
            val formattedString = date.d(GlobalConst.DATE_TIME_FORMATTER)
            // Unlike checkCurrentlyNotUsedDevice, this overwrites any existing timestamp and
            // restarts the period from this launch. A null address is stored as an empty string.
            repository.updateLastAccessedInfo(packageName, deviceAddress ?: "", formattedString)
        }
    }
}
