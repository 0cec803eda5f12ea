/*
 * Decides from LaunchIntentRepository which screen the launch should open and keeps the answer in
 * fragmentType. Each is-query compares that field with one value, so init must run first. init
 * tries three passes in turn: a fixed action and boolean flags, then a fragment name string, then
 * a plugin default. Each later pass runs only while the result is still NONE, so an earlier match
 * always wins.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository

class DisplayFragmentCheckerImpl constructor(private var repository: LaunchIntentRepository) : DisplayFragmentChecker {

    private val TAG = "DisplayFragmentCheckerImpl"
    /**
     * NONE until init sets it. It also stays NONE when no pass matches, and then every query
     * returns false.
     */
    private var fragmentType: FragmentType = FragmentType.NONE

    override fun init() {
        // PRELOAD_PERMISSION can come only from this action check. The flags are tested in order,
        // so an intent asking for both the device list and manage devices gets DEVICE_LIST.
        fragmentType = if ("com.samsung.android.spv.ACTION_VIEW_DETAIL" == repository.action) {
            FragmentType.PRELOAD_PERMISSION
        } else if (repository.isForLaunchDeviceList) {
            FragmentType.DEVICE_LIST
        } else if (repository.isForLaunchManageDevices) {
            FragmentType.MANAGE_DEVICES
        } else if (repository.isForLaunchUpdateSetting) {
            FragmentType.UPDATE_SETTINGS
        } else if (repository.isForLaunchGWPermission) {
            FragmentType.GW_PERMISSION
        } else {
            FragmentType.NONE
        }
        AppLogger.i(TAG, "constructor", " set fragmentType with old way : $fragmentType")

        // check the launch fragment name when the old way selected nothing
        if (fragmentType == FragmentType.NONE) {
            // HELP_GUIDE_POPUP and WATCHFACE_EXPERIENCE can only be reached through these names.
            // An unknown or non-matching name leaves NONE and falls through to the next pass.
            fragmentType = when (repository.launchFragmentName) {
                "isUpdateSetting" -> FragmentType.UPDATE_SETTINGS
                "isDeviceList" -> FragmentType.DEVICE_LIST
                "isManageDevice" -> FragmentType.MANAGE_DEVICES
                "isGWPermission" -> FragmentType.GW_PERMISSION
                "isHelpGuidePopup" -> FragmentType.HELP_GUIDE_POPUP
                "isWatchfaceExperience" -> FragmentType.WATCHFACE_EXPERIENCE
                else -> FragmentType.NONE
            }
            AppLogger.i(TAG, "constructor", " set fragmentType with new way : $fragmentType")
        }

        // for launch device list
        if (fragmentType == FragmentType.NONE) {
            // A plugin launch that is neither for switching nor from the update notification
            // defaults to the device list. For example, a plugin launch with the switching flag
            // set stays NONE.
            fragmentType = if (repository.isFromPlugin && !repository.isForSwitching && !repository.isFromUpdateNotification) {
                FragmentType.DEVICE_LIST
            } else {
                FragmentType.NONE
            }
            AppLogger.i(TAG, "constructor", "check default device list case : $fragmentType")
        }
    }

    override fun isDeviceList(): Boolean {
        return fragmentType == FragmentType.DEVICE_LIST
    }

    override fun isGWPermission(): Boolean {
        return fragmentType == FragmentType.GW_PERMISSION
    }

    override fun isHelpGuidePopup(): Boolean {
        return fragmentType == FragmentType.HELP_GUIDE_POPUP
    }

    override fun isManageDevices(): Boolean {
        return fragmentType == FragmentType.MANAGE_DEVICES
    }

    override fun isPreloadPermission(): Boolean {
        return fragmentType == FragmentType.PRELOAD_PERMISSION
    }

    override fun isUpdateSettings(): Boolean {
        return fragmentType == FragmentType.UPDATE_SETTINGS
    }

    override fun isWatchFaceExperience(): Boolean {
        return fragmentType == FragmentType.WATCHFACE_EXPERIENCE
    }

    enum class FragmentType {
        NONE,
        PRELOAD_PERMISSION,
        DEVICE_LIST,
        MANAGE_DEVICES,
        UPDATE_SETTINGS,
        GW_PERMISSION,
        WATCHFACE_EXPERIENCE,
        HELP_GUIDE_POPUP
    }

}
