/*
 * Drives the views of a connection setup screen that shows device switching, app download and
 * install progress, or a plain transition view. init records the device details, picks a screen
 * type and creates the waiting animation. setInitialView then shows the matching view group. The
 * download flow goes through setDownloadItemLayout, setProgressDownloadUI and
 * setDownloadInstallStep. The last step reached and the last progress value are kept in fields, so
 * reInitializeUI can attach a new view binding and replay every step up to that point. It also
 * shows a reboot dialog and, only in update test mode, debug toasts for install failures.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.PowerManager
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItemField
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi.DownloadVIBase
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi.WaitingVIOneUI8
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment

class HMConnectFragmentUIHelper() {
    /**
     * Decides which view group switchScreenView makes visible; LAUNCH_PLUGIN and LAUNCH_STORE_APP
     * both show the same transition view.
     */
    enum class ScreenType {
        SWITCHING,
        DOWNLOAD_INSTALL,
        LAUNCH_PLUGIN,
        LAUNCH_STORE_APP
    }
    /**
     * recoverSteps depends on these constants being declared in the order the flow reaches them.
     */
    enum class DownloadInstallStep {
        DOWNLOAD_START,
        SET_DOWNLOAD_APP_DATA,
        PROGRESS_UPDATE,
        INSTALL_WAITING,
        INSTALL_FINISH;

        // All steps up to and including this one, used to replay the UI state
        fun recoverSteps(): List<DownloadInstallStep> {
            val recoverSteps: MutableList<DownloadInstallStep> = ArrayList()
            // Example: INSTALL_WAITING adds DOWNLOAD_START, SET_DOWNLOAD_APP_DATA and
            // PROGRESS_UPDATE, stops at itself, then appends itself, giving four steps;
            // DOWNLOAD_START gives only itself.
            for (step in entries) {
                if (step == this) break
                else recoverSteps.add(step)
            }
            recoverSteps.add(this)
            return recoverSteps
        }
    }

    /**
     * Set only in init, so the reboot dialog's "not now" button throws if init has not run.
     */
    private lateinit var fragmentUpdater: FragmentUpdater
    private var currentDeviceType: DeviceType? = null
    private var currentDeviceCategory: String? = null
    private var currentDeviceName: String? = null
    /**
     * Stays LAUNCH_PLUGIN when init sees neither switching nor any package to download;
     * setScreenType can change it later.
     */
    private var screenType: ScreenType = ScreenType.LAUNCH_PLUGIN
    /**
     * Read only when the INSTALL_WAITING step runs; setting it after that step has no effect until
     * a replay.
     */
    var showProcessKillText = false
    private var activity: FragmentActivity? = null
    private var deviceHeaderIconId = 0
    private var mDownloadVI: DownloadVIBase? = null
    private var animationFinishListener: DownloadVIBase.IListener? = null
    private var pluginAppName: String? = null
    private var downloadItemData: DownloadItem? = null

    /**
     * Assigned by init and replaced by reInitializeUI; every view method throws
     * UninitializedPropertyAccessException before init.
     */
    private lateinit var binding: DownloadInstallFragmentBinding

    /**
     * The last step applied; reInitializeUI replays all steps up to and including this one.
     */
    private var downloadInstallStep: DownloadInstallStep = DownloadInstallStep.DOWNLOAD_START
    /**
     * Kept so that a replayed PROGRESS_UPDATE shows the same number as before.
     */
    private var progress = 0
    private var cancelListener: View.OnClickListener? = null
    /**
     * Must run before any other method, because binding and fragmentUpdater are lateinit.
     */
    fun init(activity: FragmentActivity?, fragmentUpdater: FragmentUpdater, currentDevice: WearableDevice?, isSwitching: Boolean, downloadPackageCount: Int,
             finishListener: DownloadVIBase.IListener, cancelListener: View.OnClickListener?,
             binding: DownloadInstallFragmentBinding) {
        this.activity = activity
        this.fragmentUpdater = fragmentUpdater
        val currentRule = currentDevice?.rule
        // Without a device or rule, the icon id is 0 and the type is UNKNOWN, while category and
        // name remain null.
        if (currentDevice == null || currentRule == null) {
            deviceHeaderIconId = 0
            currentDeviceType = DeviceType.UNKNOWN
        } else {
            currentDeviceType = currentRule.wearableDetailType
            deviceHeaderIconId = currentRule.headerIconId
            currentDeviceCategory = currentDevice.category
            // The registry lookup by address can give null; setInitialView then falls back to the
            // category.
            currentDeviceName = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(activity, currentDevice.address)?.deviceName
        }

        // Switching wins over the download count; a count of 0 or less keeps the current screen
        // type.
        if (isSwitching) {
            screenType = ScreenType.SWITCHING
        } else if (downloadPackageCount > 0) {
            screenType = ScreenType.DOWNLOAD_INSTALL
        }
        AppLogger.i(TAG, "init", "starts... mScreenType : " + screenType + " mCurrentDeviceType : " + currentDeviceType
                + " mCurrentDeviceCategory : " + currentDeviceCategory)
        this.animationFinishListener = finishListener
        this.binding = binding
        this.cancelListener = cancelListener
        // The negative button acts as cancel; reInitializeUI attaches the same listener to a new
        // binding.
        binding.bottomButtonLayout.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE, cancelListener)
        // The finish listener is passed to the animation, which is the object that handles
        // INSTALL_FINISH.
        mDownloadVI = WaitingVIOneUI8(this.activity, finishListener)
        mDownloadVI!!.init(binding)
    }

    fun onResumeCalled() {
        // Restarts the initial animation on every resume; does nothing until init has created it.
        mDownloadVI?.initialAnimation()
    }

    /**
     * Example: if the last step was PROGRESS_UPDATE at 40, the screen is reset and then
     * DOWNLOAD_START, SET_DOWNLOAD_APP_DATA and PROGRESS_UPDATE run again, showing 40.
     */
    fun reInitializeUI(binding: DownloadInstallFragmentBinding) {
        this.binding = binding
        this.binding.bottomButtonLayout.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE, cancelListener)
        mDownloadVI?.init(binding)
        setInitialView()
        if (screenType == ScreenType.DOWNLOAD_INSTALL) {
            // Each replayed call overwrites downloadInstallStep, and the loop ends on the step
            // that was stored before the replay.
            for (restoreStep in downloadInstallStep.recoverSteps()) {
                setDownloadInstallStep(restoreStep)
            }
        }
    }

    fun setDownloadInstallStep(step: DownloadInstallStep) {
        AppLogger.i(TAG, "setDownloadInstallStep", "starts ...step : $step")
        // Recorded before acting, so a later replay reaches this step even if the action below
        // throws.
        downloadInstallStep = step
        when (step) {
            DownloadInstallStep.DOWNLOAD_START -> mDownloadVI?.startDownloadAnimation()
            DownloadInstallStep.SET_DOWNLOAD_APP_DATA -> setDownloadItemLayoutInternal()
            // A value over 100 is ignored, and the label keeps its previous number.
            DownloadInstallStep.PROGRESS_UPDATE -> if (progress <= 100) binding.setupPercentage.text = progress.toString()
            DownloadInstallStep.INSTALL_WAITING -> {
                // Nothing in this class enables cancel again; a replay past this step disables it
                // on the new binding as well.
                setCancelButtonEnable(false)
                if (showProcessKillText) {
                    showProcessKillWarningText()
                }
            }
            DownloadInstallStep.INSTALL_FINISH -> {
                // With an animation, it is marked finished and plays its finish animation; without
                // one, the listener is called directly so the flow can still end.
                if (mDownloadVI != null) {
                    mDownloadVI!!.installFinished = true
                    mDownloadVI!!.finishInstallAnimation()
                } else {
                    animationFinishListener?.onEnd()
                }
            }
        }
    }

    /**
     * The item and name are stored before the step runs, because setDownloadItemLayoutInternal
     * reads them from these fields.
     */
    fun setDownloadItemLayout(itemToDownload: DownloadItem, pluginAppName: String?) {
        downloadItemData = itemToDownload
        this.pluginAppName = pluginAppName
        setDownloadInstallStep(DownloadInstallStep.SET_DOWNLOAD_APP_DATA)
    }

    fun setInitialView() {
        AppLogger.i(TAG, "setInitialView", "starts... screenType : " + screenType.name)
        binding.transitionView.visibility = View.VISIBLE
        binding.downloadInstallLayout.visibility = View.GONE
        binding.bottomButtonLayout.visibility = View.GONE
        switchScreenView(screenType)
        when (screenType) {
            ScreenType.SWITCHING -> {
                // A null or empty registry name falls back to the device category.
                if (currentDeviceName != null && !currentDeviceName!!.isEmpty()) {
                    binding.deviceNameText.text = currentDeviceName
                } else {
                    binding.deviceNameText.text = currentDeviceCategory
                }
            }
            ScreenType.DOWNLOAD_INSTALL -> {
                binding.headerIcon.setImageResource(R.drawable.ic_download)
                activity?.let {
                    binding.root.setBackgroundColor(it.getColor(R.color.waiting_vi_background_color))
                }
                mDownloadVI?.initialAnimation()
            }
            else -> {}
        }
    }

    /**
     * Routed through the step method so the value is recorded for replay.
     */
    fun setProgressDownloadUI(progress: Int) {
        this.progress = progress
        setDownloadInstallStep(DownloadInstallStep.PROGRESS_UPDATE)
    }

    private fun setCancelButtonEnable(enable: Boolean) {
        binding.bottomButtonLayout.setEnabled(DialogInterface.BUTTON_NEGATIVE, enable)
    }

    /**
     * Does nothing without an activity; the dialog cannot be cancelled, so the user must pick one
     * of the two buttons.
     */
    fun showRebootDialog() {
        if (activity != null) {
            UIUtils.getAlertDialogBuilder(activity!!)
                .setTitle(activity!!.getString(R.string.uhm_update_notice))
                .setCancelable(false)
                .setMessage(activity!!.getString(R.string.reboot_phone_message))
                .setPositiveButton(activity!!.getString(R.string.reboot)) { di: DialogInterface?, i: Int ->
                    di?.dismiss()
                    if (activity != null) {
                        // The flag is reset before the reboot is attempted, even if the reboot
                        // then fails.
                        PlatformUtils.resetBootRequiredFlag()
                        // A thrown exception, such as a SecurityException when the reboot
                        // permission is missing, is logged; a missing PowerManager is silently
                        // skipped.
                        kotlin.runCatching {
                            val powerManager =
                                activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager
                            if (powerManager != null) {
                                powerManager.reboot(null)
                                true
                            } else false
                        }.getOrElse {
                            AppLogger.w(TAG, "showRebootDialog", "error happens : $it")
                        }
                    }
                }.setNegativeButton(activity!!.getString(R.string.not_now)) { di: DialogInterface?, i: Int ->
                    di?.dismiss()
                    // Choosing "not now" replaces the current screen with the welcome fragment.
                    fragmentUpdater.updateFragment(WelcomeFragment::class.java, FragmentOption.PRESET_REPLACE)
                }.create().show()
        }
    }

    fun showInstallFailToast(failType: FailDialogHelper.FailType?) {
        // Outside update test mode, no toast is shown.
        if (!UpdateUtil.isTestMode4Update()) {
            return
        }
        // Any other fail type, including null, gives an empty toast.
        val debugMessage = when (failType) {
            FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN -> "eng phone? : " + PlatformUtils.isEngBuild() + " eng apk? : " + PlatformUtils.DEBUGGABLE()
            FailDialogHelper.FailType.DOWNLOAD_URL_RESULT_INVALID -> Build.MODEL + " might not be registered to QA store"
            else -> ""
        }

        // If building or showing the toast throws, for example with a null activity, the error is
        // only logged.
        kotlin.runCatching {
            Toast.makeText(activity, debugMessage, Toast.LENGTH_LONG).show()
        }.getOrElse {
            AppLogger.w(TAG, "showInstallFailToast", "error happens $it")
        }
    }

    private fun setDeviceSpecificDownloadText(appName: String, appSize: String) {
        // A result of 0 means there is no string for this device category, so the watch text is
        // used; the chosen format takes the app name and the size.
        var buttonTitleStringId = ResourceLoader.getStringIdWithCategory(activity, "download_install_main_description", currentDeviceType?.toCategoryString())
        if (buttonTitleStringId == 0) {
            buttonTitleStringId = R.string.download_install_main_description_watch
        }
        binding.mainDescriptionTextview.text = activity?.getString(buttonTitleStringId, appName, appSize) ?: ""
    }

    private fun setDownloadItemLayoutInternal() {
        var sizeMB = 0f
        kotlin.runCatching {
            // Example: "5242880" gives 5242880 / 1048576 = 5.0, shown as "5"; 1.9 MB is truncated
            // to 1. A non-numeric value or one beyond Int range throws, and the size stays 0.
            sizeMB = ((downloadItemData?.getValue(DownloadItemField.CONTENT_SIZE) ?: "0").toInt().toFloat() / (1024 * 1024).toFloat())
        }.getOrElse {
            AppLogger.w(TAG, "setDownloadItemLayout", "error : $it")
        }
        // Throws if the activity is null, since it is dereferenced with !!.
        val appSize = activity!!.getString(R.string.mb, sizeMB.toInt().toString())
        val pkgName = downloadItemData?.getValue(DownloadItemField.APP_ID) ?: ""
        // Two package ids map to fixed display names; any other id uses the plugin name, or the
        // app's own name when the plugin name is null.
        val appName = when (pkgName) {
            "com.google.android.wearable.app.cn" -> "Wear OS by Google"
            "com.samsung.accessory" -> "Samsung Accessory Service"
            else -> {
                val defaultAppName = activity?.getString(R.string.app_name) ?: ""
                pluginAppName ?: defaultAppName
            }
        }
        setDeviceSpecificDownloadText(appName, appSize)
        // The data usage warning appears only for watch types that are not on Wi-Fi; nothing here
        // hides it again once shown.
        if (currentDeviceType != null && currentDeviceType!!.isWatchType() && !PlatformNetworkUtils.isWifiNetworkConnected(activity)
        ) {
            binding.downloadAdditionalInfoText.setText(R.string.watch_download_data_usage_warning_text)
            binding.downloadAdditionalInfoText.visibility = View.VISIBLE
        }
    }

    private fun showProcessKillWarningText() {
        // Uses the same text view as the data usage warning, so it replaces that text.
        binding.downloadAdditionalInfoText.setText(R.string.resume_connection_after_killed_text)
        binding.downloadAdditionalInfoText.visibility = View.VISIBLE
    }

    /**
     * All five groups are hidden first, so exactly the target's groups end up visible.
     */
    private fun switchScreenView(targetScreenType: ScreenType) {
        binding.transitionView.visibility = View.GONE
        binding.downloadInstallLayout.visibility = View.GONE
        binding.bottomButtonLayout.visibility = View.GONE
        binding.downloadInstallHeaderView.visibility = View.GONE
        binding.transitionViewSwitching.visibility = View.GONE
        when (targetScreenType) {
            ScreenType.LAUNCH_PLUGIN, ScreenType.LAUNCH_STORE_APP -> binding.transitionView.visibility = View.VISIBLE
            ScreenType.SWITCHING -> binding.transitionViewSwitching.visibility = View.VISIBLE
            ScreenType.DOWNLOAD_INSTALL -> {
                binding.downloadInstallLayout.visibility = View.VISIBLE
                binding.bottomButtonLayout.visibility = View.VISIBLE
                binding.downloadInstallHeaderView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only records the type; the views change when setInitialView or reInitializeUI runs next.
     */
    fun setScreenType(type: ScreenType) {
        AppLogger.i(TAG, "setScreenType", "starts...from : $screenType to : $type")
        screenType = type
    }

    companion object {
        private const val TAG = "[Conn]HMConnectFragmentUIHelper"
    }
}
