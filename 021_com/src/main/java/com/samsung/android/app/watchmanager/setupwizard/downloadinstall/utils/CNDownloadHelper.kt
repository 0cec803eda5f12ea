/*
 * Decides whether the China security option guide must be shown during plugin download and, if it
 * must, replaces the current fragment with that guide, passing the device and plugin details in a
 * bundle. It also checks whether the installed China wearable companion app's version code is
 * below the minimum that the device rule requires. The three functions share no state, and each
 * reads only its arguments and platform queries.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.os.Bundle
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment

object CNDownloadHelper {
    private const val TAG = "CNDownloadHelper"
fun callPluginActivityWithChinaOptionGuide(context: Context?,
                                    curDevice: WearableDevice,
                                    pluginAppName: String,
                                    isPhoneSwitchingMode: Boolean,
                                    fragmentUpdater: FragmentUpdater){
         val pluginPackage = curDevice.rule.packageName
         // The keys are plain string literals with no shared constants, so whatever reads this
         // bundle must use the same spellings; deviceName carries curDevice.category, and
         // btAddress carries the device address.
         val bundle = Bundle().apply {
             putString("pluginPackage", pluginPackage)
             putString("btAddress", curDevice.address)
             putString("deviceName", curDevice.category)
             putBoolean("isPhoneSwitching", isPhoneSwitchingMode)
             putString("pluginAppName", pluginAppName)

     }
     fragmentUpdater.updateFragment(
             ChinaSecurityOptionGuideFragment::class.java, bundle,
             FragmentOption.PRESET_REPLACE)

}

    /**
     * True only when all five terms hold: not a Samsung phone, China edition, plugin without a
     * shared user id, at least one package to download, and not switching. Evaluation stops at the
     * first false term. For example, a China-edition non-Samsung phone with an empty
     * downloadableSet returns false.
     */
    fun isNeedToChinaSecurityOptionGuide(
        context: Context?,
        curDevice: WearableDevice,
        downloadableSet: Set<String>,
        isSwitching: Boolean) : Boolean =
                    !PlatformUtils.isSamsungDevice()
                    && GoogleRequirementUtils.isChinaEdition(context)
                    && !curDevice.isSharedUserIdPlugin
                    && downloadableSet.isNotEmpty()
                    && !isSwitching

    /**
     * Only the version code is compared, and the version name is just logged. For example, a code
     * of 100 against a minimum of 120 returns true. Any exception while reading returns false, so
     * a failed lookup counts as not old.
     */
    fun  isOldChinaGMSCoreVersion(context: Context?, curDevice: WearableDevice) : Boolean{
        try {
            val installedGMSVersionName =
                PlatformPackageUtils.getVersionName(context, "com.google.android.wearable.app.cn")
            val installedGMSVioVersionCode =
                PlatformPackageUtils.getVersionCode(context, "com.google.android.wearable.app.cn")

            val minChinaWearOSVersion = curDevice.rule.chinaWearOSMinVersion
            AppLogger.i(
                TAG, "isOldChinaGMSCoreVersion() installed versionName : $installedGMSVersionName" +
                        "(versionCode : $installedGMSVioVersionCode)***minChinaWearOSVersion : $minChinaWearOSVersion"
            )
            return (installedGMSVioVersionCode < minChinaWearOSVersion)
        }catch (e : Exception) {
            e.printStackTrace()
            return false
        }
    }
}
