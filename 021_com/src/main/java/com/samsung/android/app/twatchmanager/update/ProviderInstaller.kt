/*
 * Does no installing itself. It looks up the package set for a device category and store package,
 * checks each name against the phone's installed packages, and reports start and then either
 * failure or end. All of this happens synchronously on the caller's thread. release drops the
 * listener, so later reports go nowhere.
 */
package com.samsung.android.app.twatchmanager.update

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

/**
 * Confirms, when nothing is left to download for a device, that the packages it needs (the
 * plugin and its providers, as [UpdatePackageSet] lists them) are on the phone, and tells the
 * listener: the end when all are, a failure naming the first one missing otherwise.
 */
class ProviderInstaller(private var listener: IProviderInstallerListener?) {

    interface IProviderInstallerListener {
        fun onStartInstall()
        fun onFailToInstall(failType: FailDialogHelper.FailType, packageName: String?)
        fun onProviderInstallEnd()
    }

    fun startInstallProviders(btAddress: String?, deviceCategory: String?, appstorePackageName: String?) {
        AppLogger.i(TAG, "startInstallProviders", "btAddress : $btAddress category : $deviceCategory")
        listener?.onStartInstall()
        val packages = UpdatePackageSet(deviceCategory, appstorePackageName).get() ?: emptySet()
        // A device without a store package (no rule) names none to check.
        val missing = packages.filterNotNull().firstOrNull { !PlatformPackageUtils.existPackage(GlobalData.appContext, it) }
        // firstOrNull stops at the first package not found, so a failure names only that one. Null
        // entries are skipped, and a null or empty set ends as success.
        if (missing != null) {
            AppLogger.w(TAG, "startInstallProviders", "not installed : $missing")
            listener?.onFailToInstall(FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN, missing)
        } else {
            listener?.onProviderInstallEnd()
        }
    }

    fun release() {
        listener = null
    }

    companion object {
        private const val TAG = "[Update]ProviderInstaller"
    }
}
