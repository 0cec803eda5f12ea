/*
 * Serves as the entry screen when opened from a plugin. It prepares its layout, clears the device
 * list, asks for the initial permissions, and then, according to EntryPointHelper.purpose, either
 * shows one device or settings fragment or hands off to the watch face launcher; any other purpose
 * finishes the activity. Control runs onCreate → initRelatedUI → initOthers → checkPermissions,
 * and the permission callback continues into startLaunchProcess → showFragmentProcess.
 * EntryPointHelper.purpose is the shared state read at each later step. onDestroy releases the
 * country code generator and SALogUtil.
 */
package com.samsung.android.app.watchmanager.setupwizard

import android.os.Bundle
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.samsungaccount.CountryCodeGenerator
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface.WFManagerLauncher
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.util.Utilities

class LaunchActivityFromPlugin : BasePluginStartActivity() {
    override val TAG = "LaunchActivityFromPlugin"

    private fun checkExitCases(): Boolean {
        return true
    }

    private fun checkPermissions() {
        // checkPurpose is called before purpose is read, both in the log line below and later in
        // startLaunchProcess and showFragmentProcess.
        EntryPointHelper.checkPurpose(this, purposeDeterminer)
        AppLogger.d(TAG, "checkPermissions", "purpose : ${EntryPointHelper.purpose}")
        PermissionFragment.verifyPermissions(
            this,
            {
                // The callback asks PermissionUtils for the grant state again rather than relying
                // on how the request ended. A false result closes the activity without showing any
                // screen.
                val permissionsGranted = PermissionUtils.arePermissionsGranted(this)
                AppLogger.d(TAG, "checkPermissions", "permissionsGranted : $permissionsGranted")
                if (permissionsGranted) {
                    startLaunchProcess()
                } else {
                    finish()
                }
            },
            PermissionUtils.INITIAL_PERMISSION,
            false,
            true
        )
    }

    private fun initRelatedUI() {
        setContentView()
        Utilities.enableStatusBarOpenByNotification(window)
    }

    private fun initOthers() {
        DeviceManager.clearDevices()
        SALogUtil.registerStatusPreference(this)
    }

    /**
     * Each fragment purpose replaces whatever fragment is current (PRESET_REPLACE). The watch face
     * purpose starts WFManagerLauncher instead of a fragment, and any purpose not listed closes
     * the activity.
     */
    private fun showFragmentProcess() {
        when (EntryPointHelper.purpose) {
            EntryPointHelper.Purpose.SHOW_FRAGMENT_DEVICE_LIST -> {
                fragmentUpdater.updateFragment(
                    DeviceListFragment::class.java,
                    FragmentOption.PRESET_REPLACE
                )
            }

            EntryPointHelper.Purpose.SHOW_FRAGMENT_MANAGE_DEVICES -> {
                // Copies the removal selection and the fromMyFiles flag from the launch intent
                // into the fragment's arguments, under the keys the fragment is given here.
                val bundle = Bundle()
                bundle.putStringArray(
                    "remove_device_selected_list",
                    launchIntentRepository.getRemoveDeviceSelectedList()
                )
                bundle.putBoolean("fromMyFiles", launchIntentRepository.isFromMyFiles)
                fragmentUpdater.updateFragment(
                    ManageDevicesFragment::class.java,
                    bundle,
                    FragmentOption.PRESET_REPLACE
                )
            }

            EntryPointHelper.Purpose.SHOW_FRAGMENT_UPDATE_SETTINGS -> {
                fragmentUpdater.updateFragment(
                    UpdateSettingFragment::class.java,
                    FragmentOption.PRESET_REPLACE
                )
            }

            EntryPointHelper.Purpose.SHOW_FRAGMENT_GW_PERMISSION -> {
                // The mode string tells PermissionDetailFragment which permission set to show for
                // this entry.
                val bundle = Bundle()
                bundle.putString(
                    "mode",
                    "APP_SETTING_SYNC_PERMISSIONS"
                )
                fragmentUpdater.updateFragment(
                    PermissionDetailFragment::class.java,
                    bundle,
                    FragmentOption.PRESET_REPLACE
                )
            }

            EntryPointHelper.Purpose.SHOW_FRAGMENT_WATCHFACE_EXPERIENCE -> {
                // The caller's package is logged only when the intent carries it; the launcher
                // starts either way.
                if (intent.hasExtra("request_app_package_name")) {
                    SALogUtil.insertSALog(
                        "510",
                        "5123",
                        "Launch Watchface Experience from",
                        intent.getStringExtra("request_app_package_name")
                    )
                }
                WFManagerLauncher.startLaunchProcess(this)
            }

            else -> finish()
        }
    }

    private fun startLaunchProcess() {
        val purpose = EntryPointHelper.purpose
        AppLogger.d(TAG, "startLaunchProcess", "purpose : $purpose")
        // Purposes not meant to show a fragment end here. The else branch in showFragmentProcess
        // is a second guard for fragment purposes it does not handle.
        if (purpose.forShowFragment()) {
            showFragmentProcess()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        AppLogger.i(TAG, "onCreate", "current version : 2.2.70.26060861")
        // The content view and cleared device list are set up before checkPermissions, because its
        // callback can go straight on to add a fragment.
        if (checkExitCases()) {
            initRelatedUI()
            initOthers()
            checkPermissions()
        }
    }

    override fun onDestroy() {
        AppLogger.i(TAG, "UHM onDestroy")
        // Shared helpers are released before super.onDestroy, while the activity is still valid.
        CountryCodeGenerator.getInstance().release()
        SALogUtil.release()
        super.onDestroy()
    }
}
