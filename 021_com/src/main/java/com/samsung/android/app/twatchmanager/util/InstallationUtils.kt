/*
 * Builds the lists of packages to install with a plugin. One call asks UpdatePackageSet for a
 * device and a store package. The other walks RuleRepository's registered rules and gives every
 * rule that has the given store package the list made for that store package alone.
 */
package com.samsung.android.app.twatchmanager.util

import android.content.Context
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.update.UpdatePackageSet

/**
 * The packages installed with a plugin for a device: the ones [UpdatePackageSet] gives for the
 * device and the plugin's store package (the store package and, on other makers' phones, the
 * accessory service for the device types that need it).
 */
object InstallationUtils {

    @JvmStatic
    fun getPackageInstallerInfo(context: Context?, appStorePackageName: String?, deviceName: String?): ArrayList<String>? {
        // The context is not used; a null or empty store package gives null rather than an empty
        // list.
        if (appStorePackageName.isNullOrEmpty()) return null
        return ArrayList(UpdatePackageSet(deviceName, appStorePackageName).get())
    }

    /**
     * For each plugin package whose store package is [containerPackage], the packages installed
     * with it, keyed by the plugin package; null when no rule names that store package.
     */
    @JvmStatic
    fun getAllPackageInstallerInfo(context: Context?, containerPackage: String?): HashMap<String, ArrayList<String>>? {
        val result = HashMap<String, ArrayList<String>>()
        for ((packageName, rule) in RuleRepository.registeredPackages) {
            if (rule.getAppStorePackageName() == containerPackage) {
                // Because deviceName is null, every matching entry gets its own fresh copy of the
                // same list. A null containerPackage matches only rules without a store package,
                // and those then add nothing.
                getPackageInstallerInfo(context, containerPackage, null)?.let { result[packageName] = it }
            }
        }
        return if (result.isEmpty()) null else result
    }
}
