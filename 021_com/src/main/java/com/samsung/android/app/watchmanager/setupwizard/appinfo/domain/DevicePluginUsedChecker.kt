package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain

/**
 * Check application list is used or not for paired devices.
 */
interface DevicePluginUsedChecker {
    /**
     * Check the used application, and clear it or set the timestamp and address it in first time.
     */
    fun checkUsedPluginProcess()

    /**
     * check the app info db,the item which uninstalled,remove it form db
     */
    fun cleanupRemovedAppInfo()

    /**
     * Clears the last accessed info of the application.
     *
     * @param packageName An application.
     */
    fun clearLastAccessedInfo(packageName: String?)

    /**
     * Returns the candidate packages that no registered device uses.
     * @param removeCandidatePackages these packages shall be removed if condition filter allow them to remove.
     */
    fun getNotUsedPluginAfterRemoveDevice(removeCandidatePackages: Set<String>): List<String?>?

    /**
     * remove plugin's app info
     */
    fun removeAppInfo(packageName: String?)

    /**
     * Clears the last accessed info if the device is connected, otherwise stamps it.
     *
     * @param packageName   An application.
     * @param deviceAddress A device address that is packageName related.
     */
    fun setPluginIsLaunched(packageName: String?, deviceAddress: String?)
}
