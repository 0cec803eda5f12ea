/*
 * Drives one device through its stages in order. onViewCreated resolves the packages to download,
 * then either hands off to the network screen, enters a test mode or starts
 * DownloadInstallCoordinator. That coordinator's listener feeds the helper's steps and progress
 * and records in isUpdateSuccess whether the update worked. When the helper's animation ends, a
 * new ConnectionCoordinator starts with that outcome, and its finish records launch history and
 * starts the plugin. Both coordinators are released on cancel and on destroy. Any failure opens a
 * fresh fail dialog whose buttons retry the download, open support or close the activity.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsUtils
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.common.FailDialogManager
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.common.IFailButtonCallback
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi.DownloadVIBase
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLauncher
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The connect screen of the set-up wizard, for the device DeviceManager holds as current (the one
 * picked or just paired): it downloads and installs what the device's plugin needs
 * ([DownloadInstallCoordinator], asking for a network first through [NetworkConnectionFragment]),
 * then makes the phone ready for it ([ConnectionCoordinator]: Bluetooth on, other devices let go,
 * plugins switched), and starts the plugin. [HMConnectFragmentUIHelper] shows each step;
 * failures get [FailDialogManager]'s dialog.
 */
@AndroidEntryPoint
class HMConnectFragment : Hilt_HMConnectFragment(), OnBackKeyListener {

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    @Inject
    lateinit var pluginLauncher: PluginLauncher

    @Inject
    lateinit var launchHistoryTracker: LaunchHistoryTracker

    @Inject
    lateinit var launchHistoryCollector: LaunchHistoryCollector

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    @Inject
    lateinit var launchModeStore: PluginLaunchModeStore

    /**
     * Set in bindingLayout, which must run before getRootContainer, the frame getters or any
     * uiHelper call that is given the binding.
     */
    private lateinit var binding: DownloadInstallFragmentBinding
    private val uiHelper = HMConnectFragmentUIHelper()
    /**
     * Read once in onViewCreated and may be null; showFailDialog and onConnectionFinished then do
     * nothing.
     */
    private var device: WearableDevice? = null
    /**
     * Both stay null in test mode and when the network screen takes over, so every use goes
     * through a null check.
     */
    private var downloadCoordinator: DownloadInstallCoordinator? = null
    private var connectionCoordinator: ConnectionCoordinator? = null
    /**
     * Starts true and takes the store update's result. It drops to false on any download or
     * install failure and returns to true on a retry. It is read when the connection starts and
     * when a fail dialog is built.
     */
    private var isUpdateSuccess = true

    override fun getPortraitLayoutId() = R.layout.download_install_fragment
    override fun getLandscapeLayoutId() = R.layout.land_download_install_fragment

    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = DownloadInstallFragmentBinding.bind(layoutInflater.inflate(layoutId, container, attachToRoot))
        return binding.root
    }

    override fun getRootContainer(): ViewGroup = binding.root
    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView? = binding.leftFrameScroll
    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView? = binding.rightFrameScroll
    override fun getBottomButtonLayout(): BottomButtonLayout? = binding.bottomButtonLayout

    /**
     * The new orientation is ignored; the helper redraws from the binding that bindingLayout last
     * set.
     */
    override fun reInitializeUI(newOrientation: Int) {
        uiHelper.reInitializeUI(binding)
    }

    /**
     * Back is held while the device is being readied; the cancel button leaves the screen.
     */
    override fun onBackPressed(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken once here; later changes to the current device do not reach this screen.
        device = DeviceManager.getCurrentDevice()
        AppLogger.i(TAG, "onViewCreated", "device : ${device?.toCompactString()} arguments : $arguments")
        val resolver = DownloadPackageResolver(device)
        resolver.resolvePackages(context)
        // The set-up wizard's test screen list opens this screen in a test mode ("testMode").
        val testMode = arguments?.getString("testMode")
        // Packages to download need a network: without one the network screen is shown, whose
        // "Try again" comes back here with these arguments.
        if (testMode.isNullOrEmpty() && resolver.toDownloadSet.isNotEmpty() && !PlatformNetworkUtils.isWifiNetworkConnected(context)
            && !PlatformNetworkUtils.isDataNetworkConnected(context)) {
            // The network screen gets the device category and, nested under "data", this screen's
            // own arguments.
            val bundle = Bundle()
            bundle.putString("deviceCategory", device?.category)
            bundle.putBundle("data", arguments)
            // Posted: the fragment manager is still adding this screen.
            view.post { fragmentUpdater.updateFragment(NetworkConnectionFragment::class.java, bundle, FragmentOption.PRESET_REPLACE) }
            // Returning here creates no coordinator, so onDestroy has nothing to release.
            return
        }
        // The helper gets the switching flag, the number of packages to download, the animation
        // listener that starts the connection, and the cancel action.
        uiHelper.init(activity, fragmentUpdater, device, device?.isPhoneSwitchingMode() == true,
            resolver.toDownloadSet.size, animationFinishListener, { onCancelClicked() }, binding)
        uiHelper.setInitialView()
        // A test mode stops here, before any coordinator exists.
        if (testProcess(testMode)) return
        // The download always starts with a target of true. Context and activity are passed as
        // lambdas, so they are fetched, and checked for attachment by requireContext and
        // requireActivity, only when the coordinator asks for them.
        downloadCoordinator = DownloadInstallCoordinator(device, resolver, ConnectionTargetInfo(true),
            lifecycleScope, { requireContext() }, { requireActivity() }, downloadListener)
        downloadCoordinator?.startDownloadFlow()
    }

    override fun onResume() {
        super.onResume()
        uiHelper.onResumeCalled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both coordinators are released, whether or not they were ever created.
        downloadCoordinator?.release()
        connectionCoordinator?.release()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the owner-change confirmation is handled here; other request codes end with the
        // base fragment.
        if (requestCode == CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE) {
            AppLogger.i(TAG, "onActivityResult", "resultCode : $resultCode")
            // A confirmation moves the screen to INSTALL_FINISH, as a finished store update does;
            // a refusal or cancel shows the unknown install failure.
            if (resultCode == Activity.RESULT_OK) {
                uiHelper.setDownloadInstallStep(HMConnectFragmentUIHelper.DownloadInstallStep.INSTALL_FINISH)
            } else {
                showFailDialog(FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN)
            }
        }
    }

    private fun onCancelClicked() {
        AppLogger.i(TAG, "onCancelClicked", "starts...")
        // The coordinators are released before the screen is replaced with the device list.
        downloadCoordinator?.release()
        connectionCoordinator?.release()
        fragmentUpdater.updateFragment(DeviceListFragment::class.java, FragmentOption.PRESET_REPLACE)
    }

    /**
     * The screen's animation has ended after the download and install step: the phone is readied
     * for the device next.
     */
    private val animationFinishListener = object : DownloadVIBase.IListener {
        override fun onEnd() {
            AppLogger.i(TAG, "onEnd", "isUpdateSuccess : $isUpdateSuccess")
            // The animation can end after the fragment is detached, where requireActivity would
            // throw; nothing starts then.
            if (!isAdded) return
            // Any earlier coordinator is released first, so a retried download that ends again
            // leaves only one connection running.
            connectionCoordinator?.release()
            // The connection is told whether the update succeeded through the value
            // isUpdateSuccess holds now.
            connectionCoordinator = ConnectionCoordinator(ConnectionTargetInfo(isUpdateSuccess), launchHistoryCollector,
                launchHistoryTracker, { requireActivity() }, connectionListener, true, launchModeStore)
            connectionCoordinator?.startConnection()
        }
    }

    private val downloadListener = object : DownloadInstallCoordinator.Listener {
        override fun onScreenTypeChanged(type: HMConnectFragmentUIHelper.ScreenType) {
            // A new screen type redraws the initial view for that type.
            uiHelper.setScreenType(type)
            uiHelper.setInitialView()
        }

        override fun onDownloadStepChanged(step: HMConnectFragmentUIHelper.DownloadInstallStep) {
            uiHelper.setDownloadInstallStep(step)
        }

        override fun onDownloadProgress(percent: Int) {
            uiHelper.setProgressDownloadUI(percent)
        }

        override fun onDownloadItemStarted(item: DownloadItem, pluginAppName: String) {
            uiHelper.setDownloadItemLayout(item, pluginAppName)
        }

        override fun onInstallStarted() {
            uiHelper.setDownloadInstallStep(HMConnectFragmentUIHelper.DownloadInstallStep.INSTALL_WAITING)
        }

        // Success or not, the screen shows INSTALL_FINISH; only isUpdateSuccess carries the
        // difference on to the connection.
        override fun onStoreAppUpdateFinished(isSuccess: Boolean) {
            isUpdateSuccess = isSuccess
            uiHelper.setDownloadInstallStep(HMConnectFragmentUIHelper.DownloadInstallStep.INSTALL_FINISH)
        }

        override fun onDownloadInstallFailed(failType: FailDialogHelper.FailType?, showToast: Boolean) {
            // The toast is optional and the dialog always follows; a null fail type is shown as
            // INSTALL_FAIL_BY_UNKNOWN.
            isUpdateSuccess = false
            if (showToast) {
                uiHelper.showInstallFailToast(failType)
            }
            showFailDialog(failType ?: FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN)
        }

        override fun onPlayStoreDownloadRequested() {
            // The coordinator's request is passed straight back to it, with false.
            downloadCoordinator?.startStoreAppDownload(false)
        }

        override fun onRequestConfirmUpdateOwnerChanged(intent: Intent) {
            // The answer arrives in onActivityResult under request code 1001.
            startActivityForResult(intent, CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE)
        }
    }

    private val connectionListener = object : ConnectionCoordinator.Listener {
        override fun onConnectionInitialized(deviceSimpleName: String) {
            AppLogger.i(TAG, "onConnectionInitialized", "deviceSimpleName : $deviceSimpleName")
        }

        override fun onInitFailed() {
            AppLogger.w(TAG, "onInitFailed", "no device to connect")
            // With nothing to connect, the whole activity is closed, not just this screen.
            activity?.finish()
        }

        override fun onRulesSyncFailed(failType: FailDialogHelper.FailType) {
            showFailDialog(failType)
        }

        override fun onRebootRequired() {
            uiHelper.showRebootDialog()
        }

        override fun onConnectionFinished(isSuccess: Boolean) {
            AppLogger.i(TAG, "onConnectionFinished", "isSuccess : $isSuccess")
            // isSuccess is only logged: with a device present, the launch is recorded and the
            // plugin started either way.
            val currentDevice = device ?: return
            launchHistoryTracker.addLaunchHistory(currentDevice)
            pluginLauncher.launchPluginProcess(currentDevice, isPhoneSwitching = currentDevice.isPhoneSwitchingMode())
        }
    }

    private val failButtonCallback = object : IFailButtonCallback {
        override fun onStartDownload() {
            // A retry clears the earlier failure and restarts the existing coordinator; in test
            // mode or after the network hand-off there is none, so nothing starts.
            isUpdateSuccess = true
            downloadCoordinator?.startDownloadFlow()
        }

        override fun onStartContactUs() {
            activity?.let { ContactUsUtils.startContactUsProcess(it) }
        }

        override fun onExitActivity() {
            activity?.finish()
        }
    }

    /**
     * A test mode shows its screen without downloading or connecting: "switching" the switching
     * screen, "download" the download screen at its start. Any other mode shows the first screen.
     */
    private fun testProcess(testMode: String?): Boolean {
        if (testMode.isNullOrEmpty()) return false
        AppLogger.i(TAG, "testProcess", "enter the test mode : $testMode")
        when (testMode) {
            "switching" -> uiHelper.setScreenType(HMConnectFragmentUIHelper.ScreenType.SWITCHING)
            "download" -> uiHelper.setScreenType(HMConnectFragmentUIHelper.ScreenType.DOWNLOAD_INSTALL)
        }
        uiHelper.setInitialView()
        if (testMode == "download") {
            uiHelper.setDownloadInstallStep(HMConnectFragmentUIHelper.DownloadInstallStep.DOWNLOAD_START)
        }
        return true
    }

    private fun showFailDialog(failType: FailDialogHelper.FailType) {
        val currentActivity = activity
        val currentDevice = device
        // Both are needed to build the dialog; without either, only a warning is logged.
        if (currentActivity == null || currentDevice == null) {
            AppLogger.w(TAG, "showFailDialog", "no screen or device for $failType")
            return
        }
        // A new manager is made for each failure and given the current isUpdateSuccess.
        val failDialogManager = FailDialogManager()
        failDialogManager.init(currentActivity, failType, failButtonCallback, currentDevice, ConnectionTargetInfo(isUpdateSuccess))
        failDialogManager.showDialog()
    }

    companion object {
        private const val TAG = "[Conn]HMConnectFragment"
        /**
         * Matched in onActivityResult for the confirmation started from
         * onRequestConfirmUpdateOwnerChanged.
         */
        private const val CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE = 1001
    }
}
