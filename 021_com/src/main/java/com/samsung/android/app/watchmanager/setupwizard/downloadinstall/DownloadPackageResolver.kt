package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Context

import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.update.UpdatePackageSet
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils.CNDownloadHelper

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.DeviceType

/**
 * Class to resolve download set and update set by the actual device package status
 */
class DownloadPackageResolver(private val device: WearableDevice?) {

    /**
     * Insertion-ordered, so packages keep the order the package list gave them.
     */
    val toDownloadSet: MutableSet<String> = LinkedHashSet()
    val toUpdateSet: MutableSet<String> = LinkedHashSet()

    fun isUpdateCheckNeeded(context: Context?) : Boolean {
        val isSamsungDevice = PlatformUtils.isSamsungDevice()
        val hasUpdateCandidate  = toUpdateSet.isNotEmpty()
        val isNewDevice = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(context, device?.address) == null
        AppLogger.i(TAG, "isUpdateCheckNeeded", "hasUpdateCandidate : $hasUpdateCandidate isNewDevice : $isNewDevice")
        // True only when all three hold: the platform check passes, at least one package is
        // already installed, and the registry has no record for the device's address.
        return isSamsungDevice && hasUpdateCandidate && isNewDevice
    }

    fun addUpdatablePackages(packages: Set<String>) {
        // Adds to the download set, not the update set; the additions last until the next
        // resolvePackages call clears them.
        toDownloadSet.addAll(packages)
    }

    fun resolvePackages(context: Context?) {
        toDownloadSet.clear()
        toUpdateSet.clear()
        // With no device or no rule, both sets stay empty.
        device?.rule?.let { rule ->
            val isWearOsWatch = rule.wearableDetailType == DeviceType.WEAR_OS_WATCH
            val appStorePackageName = rule.getAppStorePackageName()
            AppLogger.i(TAG, "resolvePackages", "${device.address}/$appStorePackageName")
            val packages = UpdatePackageSet(device.category, appStorePackageName).get()
            val (toUpdatePackages, toDownloadPackages) =
                packages!!.partition { updatePackageName ->
                    PlatformPackageUtils.existPackage(context, updatePackageName)
                }
            toDownloadSet.addAll(toDownloadPackages)
            toUpdateSet.addAll(toUpdatePackages)
            // For WEAR_OS_WATCH rules when isChinaEdition holds, the fixed package goes to
            // download if it is absent or CNDownloadHelper reports an old version, and to update
            // otherwise.
            if (isWearOsWatch && GoogleRequirementUtils.isChinaEdition(context)) {
                val isOldChinaGMSVersion = CNDownloadHelper.isOldChinaGMSCoreVersion(context, device)
                val notExistChinaGMS = !PlatformPackageUtils.existPackage(context, "com.google.android.wearable.app.cn")
                AppLogger.i(TAG, "resolvePackages", "notExistChinaGMS : $notExistChinaGMS isOldChinaGMS : $isOldChinaGMSVersion")
                if (notExistChinaGMS || isOldChinaGMSVersion) {
                    toDownloadSet.add("com.google.android.wearable.app.cn")
                } else {
                    toUpdateSet.add("com.google.android.wearable.app.cn")
                }
            }
        }

        AppLogger.v(TAG, "resolvePackages",
            "toDownloadSet : ${toDownloadSet} toUpdateSet : $toUpdateSet"
        )
    }

    companion object {
        private val TAG =  "[Conn]" + DownloadPackageResolver::class.simpleName
    }
}
