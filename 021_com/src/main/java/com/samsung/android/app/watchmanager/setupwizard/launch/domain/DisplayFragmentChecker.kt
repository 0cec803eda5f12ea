/*
 * Queries that tell which screen a launch should open, valid only after init has run.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

interface DisplayFragmentChecker {
    fun init()
    fun isDeviceList(): Boolean
    fun isGWPermission(): Boolean
    fun isHelpGuidePopup(): Boolean
    fun isManageDevices(): Boolean
    fun isPreloadPermission(): Boolean
    fun isUpdateSettings(): Boolean
    fun isWatchFaceExperience(): Boolean
}
