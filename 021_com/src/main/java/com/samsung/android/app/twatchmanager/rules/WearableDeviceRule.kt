/*
 * Describes one family of wearable devices as a value object: the plugin app that serves it, its
 * SDK and year limits, its icons and its pairing flags, all with defaults. The two package-list
 * methods build their results from the plugin package, the store package and at most one extra
 * package. The extra package depends on the device type and, for Wear OS, on whether the host is a
 * China edition. Equality and hashing are written by hand over the same 23 fields, so they replace
 * the generated data-class versions.
 */
package com.samsung.android.app.twatchmanager.rules

import android.content.Context
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.global.utils.PlatformUtils

data class WearableDeviceRule @JvmOverloads constructor(
    val packageName: String = "com.samsung.android.heartplugin",
    val pluginAppName: String = "Galaxy Watch5 Manager",
    private val appStorePackageName: String = "",
    val wearableDetailType: DeviceType = DeviceType.TIZEN_WATCH,
    val supportTablet: Boolean = false,
    val supportNonSamsung: Boolean = true,
    val minSdkVersion: Int = -1,
    val maxSdkVersion: Int = 1000,
    val eosStartSdkVersion: Int = 1000,
    val eosYear: Int = 0,
    val connectAudio: Boolean = false,
    val supportMultiConnection: Boolean = false,
    val scanningIconId: Int = 0,
    val headerIconId: Int = 0,
    val hostMinMemory: Int = 1024,
    val isBLEOnlyDevice: Boolean = false,
    val minGMSVersion: Int = -1,
    val isSupportSharedUserId: Boolean = true,
    val enabledCheckingComponentName: String = "",
    val productLaunchYear: Int = 2014,
    val chinaWearOSMinVersion: Long = 0,
    val pairingVIDeviceImage: Int = 0,
    val supportNewDownloadVI: Boolean = false,
    val skipBandReset: Boolean = false,
    /** A rule switched off: devices of it are not asked to disconnect when another connects. */
    val isDisabled: Boolean = false,
    private val resetOnly: Boolean = false
) {
    /** A watch of this rule can only be reset to pair again; its data cannot be transferred. */
    fun isResetOnly(): Boolean = resetOnly

    /** Store package name, falling back to [packageName] when none is set. */
    fun getAppStorePackageName(): String = appStorePackageName.ifEmpty { packageName }

    /**
     * Only -1 turns this off, so a rule left at the default image of 0 still reports true.
     */
    val supportPairingVI: Boolean
        get() = pairingVIDeviceImage != -1

    /**
     * Yields at most one package. Tizen watches and bands and RTOS bands get the accessory
     * package. A Wear OS watch gets the China companion package only on a China-edition host.
     * Every other type gets an empty set.
     */
    private fun getAdditionalPackageSet(context: Context): Set<String> {
        val additional = HashSet<String>()
        val pkg: String? = when (wearableDetailType) {
            DeviceType.TIZEN_WATCH,
            DeviceType.TIZEN_BAND,
            DeviceType.RTOS_SAP_BAND -> "com.samsung.accessory"
            DeviceType.WEAR_OS_WATCH -> {
                if (GoogleRequirementUtils.isChinaEdition(context)) {
                    "com.google.android.wearable.app.cn"
                } else {
                    null
                }
            }
            else -> null
        }
        // A null result adds nothing, so callers simply append the set.
        pkg?.let { additional.add(it) }
        return additional
    }

    /**
     * The plugin package comes first, then any extra package. If packageName equals the extra
     * package, it appears twice.
     */
    fun getPackageListForLaunch(context: Context): ArrayList<String> {
        val list = ArrayList<String>()
        list.add(packageName)
        list.addAll(getAdditionalPackageSet(context))
        return list
    }

    /**
     * Starts from the store package rather than the plugin package. For example, a TIZEN_WATCH
     * rule gives [store, com.samsung.accessory] on a non-Samsung host, but only [store] on a
     * Samsung host.
     */
    fun getPackageListForUpdateCheck(context: Context): ArrayList<String> {
        val list = ArrayList<String>()
        list.add(getAppStorePackageName())
        // The return@forEach only skips the accessory package; other extras are still added.
        getAdditionalPackageSet(context).forEach { pkg ->
            if ("com.samsung.accessory" == pkg && PlatformUtils.isSamsungDevice()) return@forEach
            list.add(pkg)
        }
        return list
    }

    /**
     * Two rules that differ only in skipBandReset, isDisabled or resetOnly compare equal. The raw
     * appStorePackageName is compared, so an empty value and an explicit copy of packageName count
     * as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WearableDeviceRule) return false
        return packageName == other.packageName &&
                pluginAppName == other.pluginAppName &&
                appStorePackageName == other.appStorePackageName &&
                wearableDetailType == other.wearableDetailType &&
                supportTablet == other.supportTablet &&
                supportNonSamsung == other.supportNonSamsung &&
                minSdkVersion == other.minSdkVersion &&
                maxSdkVersion == other.maxSdkVersion &&
                eosStartSdkVersion == other.eosStartSdkVersion &&
                eosYear == other.eosYear &&
                connectAudio == other.connectAudio &&
                supportMultiConnection == other.supportMultiConnection &&
                scanningIconId == other.scanningIconId &&
                headerIconId == other.headerIconId &&
                hostMinMemory == other.hostMinMemory &&
                isBLEOnlyDevice == other.isBLEOnlyDevice &&
                minGMSVersion == other.minGMSVersion &&
                isSupportSharedUserId == other.isSupportSharedUserId &&
                enabledCheckingComponentName == other.enabledCheckingComponentName &&
                productLaunchYear == other.productLaunchYear &&
                chinaWearOSMinVersion == other.chinaWearOSMinVersion &&
                pairingVIDeviceImage == other.pairingVIDeviceImage &&
                supportNewDownloadVI == other.supportNewDownloadVI
    }

    /**
     * Hashes exactly the fields equals compares, so equal rules always hash the same. Booleans
     * count as 1 or 0, and the Long uses its own hashCode. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + pluginAppName.hashCode()
        result = 31 * result + appStorePackageName.hashCode()
        result = 31 * result + wearableDetailType.hashCode()
        result = 31 * result + (if (supportTablet) 1 else 0)
        result = 31 * result + (if (supportNonSamsung) 1 else 0)
        result = 31 * result + minSdkVersion
        result = 31 * result + maxSdkVersion
        result = 31 * result + eosStartSdkVersion
        result = 31 * result + eosYear
        result = 31 * result + (if (connectAudio) 1 else 0)
        result = 31 * result + (if (supportMultiConnection) 1 else 0)
        result = 31 * result + scanningIconId
        result = 31 * result + headerIconId
        result = 31 * result + hostMinMemory
        result = 31 * result + (if (isBLEOnlyDevice) 1 else 0)
        result = 31 * result + minGMSVersion
        result = 31 * result + (if (isSupportSharedUserId) 1 else 0)
        result = 31 * result + enabledCheckingComponentName.hashCode()
        result = 31 * result + productLaunchYear
        result = 31 * result + chinaWearOSMinVersion.hashCode()
        result = 31 * result + pairingVIDeviceImage
        result = 31 * result + (if (supportNewDownloadVI) 1 else 0)
        return result
    }

    /**
     * The value labelled packageName is the store package after the fallback, so it can differ
     * from the packageName property.
     */
    override fun toString(): String {
        return "WearableDeviceRule{packageName=${getAppStorePackageName()}, pluginAppName=$pluginAppName" +
                " , wearableDetailType=$wearableDetailType}"
    }
}
