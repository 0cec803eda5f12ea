/*
 * Runs a setup-wizard screen that makes sure a plugin package is installed and up to date, then
 * launches it and closes the activity. Once the view exists, the fragment registers three
 * callbacks with PluginDownloadHelper. If the package exists, it runs an update check; otherwise
 * it asks the user first in a dialog. Either path can call startDownloadProcess. Download progress
 * drives the downloadVI animation stages, and the animation's onEnd does the launch. Download or
 * install failures open a dialog whose buttons depend on the FailType. The callbacks are
 * unregistered and the helper's instances removed in onDestroy.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType
import com.samsung.android.app.twatchmanager.update.UpdateCheckTask
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsUtils
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.utils.PluginDownloadHelper
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi.DownloadVIBase
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi.WaitingVIOneUI8
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.util.HashMap

/**
 * Acts as an OnBackKeyListener, so the hosting activity can route back presses here instead of
 * handling them itself.
 */
class DownloadProgressFragment : Fragment(), OnBackKeyListener {
    private val TAG = "DownloadProgressFragment"
    /**
     * Assigned in onCreateView; every later access to binding, including from callbacks and
     * companion handlers, assumes the view was created first.
     */
    private lateinit var binding: DownloadInstallFragmentBinding
    /**
     * Animation driver. Its stages run in this order: initialAnimation, startDownloadAnimation,
     * progressDownloadAnimation, waitingInstallAnimation at 100 percent, then
     * finishInstallAnimation.
     */
    private lateinit var downloadVI: DownloadVIBase
    /**
     * Rebuilt on each failure by showInitialInstallFailDialog; the setBuilderFailBy helpers adjust
     * this shared builder, so they only take effect after makeDialogBuilder has assigned it.
     */
    private var failDialogBuilder: AlertDialog.Builder? = null

    /**
     * Always returns true to report the back press as consumed, after popping or finishing through
     * popCurrentFragment.
     */
    override fun onBackPressed(): Boolean {
        AppLogger.d(TAG, "onBackPressed()")
        popCurrentFragment()
        return true
    }

    // Pops the back stack, or finishes the activity when there is nothing left to pop.
    private fun popCurrentFragment() {
        // Returns silently when the fragment is detached, so a late back press does nothing.
        val activity = activity ?: return
        val fm = activity.supportFragmentManager ?: return
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else if (this.activity != null) {
            this.activity?.finish()
            // Called only on the finish branch, after the activity has been told to finish.
            PlatformUtils.handleTaskInternal()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Starts with both the transition view and the download layout hidden and the description
        // empty; onViewCreated or the install dialog later chooses which layout to show.
        binding = DownloadInstallFragmentBinding.inflate(inflater, container, false).apply {
            transitionView.visibility = View.GONE
            downloadInstallLayout.visibility = View.GONE
            mainDescriptionTextview.text = ""
            headerIcon.setImageResource(R.drawable.ic_watch)
            // The negative bottom button cancels by routing through the activity's back handling,
            // not by stopping the download directly.
            bottomButtonLayout.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE) { view ->
                onCancelDownloadClick(this@DownloadProgressFragment, view)
            }
        }

        // When the final animation ends, the listener launches the package and finishes the
        // activity; requireActivity throws if the fragment is already detached, and that exception
        // is caught and only printed.
        downloadVI = WaitingVIOneUI8(context, object : DownloadVIBase.IListener {
            override fun onEnd() {
                AppLogger.i(TAG, "DefaultDownloadVI", "onEnd")
                try {
                    val activity = requireActivity()
                    PluginDownloadHelper.launchWatchfaceExperience(activity)
                    activity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        AppLogger.i(TAG, "onCreateView", "vi init will be called")
        // Must run after binding is assigned, because init receives the inflated binding.
        downloadVI.init(binding)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses requireActivity, which is valid here because the view is being created for an
        // attached fragment.
        binding.bottomButtonLayout.updateButtonLayout(requireActivity())

        PluginDownloadHelper.apply {
            // Registration happens before the activity type check. The three callback properties
            // are initialized when the fragment is constructed, so they are non-null here even
            // though they are declared further down.
            registerCallbacks(activity, updateTaskCallback, downloadCallback, installManagerCallback)
            // If the host is not a BasePluginStartActivity, onViewCreated returns with callbacks
            // registered but no check or download started.
            val activity = activity as? BasePluginStartActivity ?: return
            val exist = existWatchfaceExperiencePackage()
            AppLogger.i(TAG, "onViewCreated", "packageExists : " + exist)
            if (exist) {
                val updateCheckAvailable = startUpdateCheckProcess(activity)
                AppLogger.i(TAG, "onViewCreated", "isUpdateCheckAvailable : " + updateCheckAvailable)
                // The transition view is shown only while the update check runs;
                // onUpdateCheckResult hides it again when an update is found.
                if (updateCheckAvailable) {
                    binding.transitionView.visibility = View.VISIBLE
                }
            } else if (isAdded) {
                showWatchfaceExperienceDownloadDialog(activity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d(TAG, "onDestroy")
        // Unregisters first and then removes instances, so no callback can reach this fragment
        // after its view state is gone.
        PluginDownloadHelper.apply {
            unRegisterCallbacks()
            removeInstances()
        }
    }

    /**
     * Delegates to the companion handler, passing this fragment explicitly.
     */
    private val updateTaskCallback = UpdateCheckTask.IUpdateTaskCallback { resultMap, totalContentSize ->
        onUpdateCheckResult(this, resultMap, totalContentSize)
    }

    private val downloadCallback = object : UpdateDownloadManager.IDownloadManagerCallback {
        // Returns true for any result map or size, including null or zero.
        override fun onDownloadAvailable(
            resultMap: HashMap<String, DownloadItem>?,
            totalContentSize: Int
        ): Boolean = true

        override fun onFailToDownload(failType: FailType?) {
            AppLogger.e(TAG, "onFailToDownload", "FAIL - $failType")
            // A null failType is only logged, and no dialog appears.
            failType?.let { type -> showInitialInstallFailDialog(type) }
        }

        override fun onBeforeDownload(contentSizeInMB: Double) {
            binding.downloadAppNameText.visibility = View.VISIBLE
            binding.downloadAppSizeText.visibility = View.VISIBLE
            binding.downloadAppNameText.text = getString(R.string.watchface_experience_app_name)
            // The size is truncated, not rounded: 12.7 MB is shown as "12".
            binding.downloadAppSizeText.text = getString(R.string.mb, contentSizeInMB.toInt().toString())
            downloadVI.startDownloadAnimation()
        }

        override fun onStartDownloadItem(downloadItem: DownloadItem?) {
        }

        override fun onDownloading(percentage: Int, progressedContentSizeInMB: Double) {
            // Logs only at 0, 20, 40, 60, 80 and 100, to limit log volume while the text and
            // animation still update on every call.
            if (percentage % 20 == 0) {
                AppLogger.i(TAG, "onDownloading", "percentage : $percentage")
            }
            binding.setupPercentage.text = percentage.toString()
            downloadVI.progressDownloadAnimation(percentage)
            // Reaching exactly 100 switches to the waiting-for-install animation; a stream that
            // never reports 100 never reaches that stage.
            if(percentage==100)
            downloadVI.waitingInstallAnimation()
        }

        override fun onFinishDownload(downloadedMap: Map<String, String>?) {
            // Both this and onEndOfInstall call finishInstallAnimation, so either a finished
            // download or a finished install can end the animation.
            downloadVI.finishInstallAnimation()
        }
    }

    private val installManagerCallback = object : UpdateInstallManager.IInstallManagerCallback {
        override fun onStartInstall() {
            AppLogger.i(TAG, "doPackageInstall", "onStartInstall")
        }

        override fun onSinglePackageInstalled(packageName: String?) {
        }

        override fun onFailToInstall(failType: FailType?, packageName: String?) {
            AppLogger.i(TAG, "doPackageInstall", "onFailToInstall / $failType | $packageName")

            // Shares the same fail dialog as download failures, and a null failType again shows
            // nothing.
            failType?.let { type -> showInitialInstallFailDialog(type) }
        }

        override fun onInstallUHM() {
        }

        override fun needToConfirmUpdateOwnerChanged(intent: Intent?) {
            AppLogger.i(TAG, "doPackageInstall", "needToConfirmUpdateOwnerChanged / $intent")
        }

        override fun onDisconnectBeforePluginInstall(deviceName: String?) {
        }

        override fun onEndOfInstall() {
            AppLogger.i(TAG, "doPackageInstall", "onEndOfInstall, Launch start")
            downloadVI.finishInstallAnimation()
        }
    }

    /**
     * Both listeners are chosen before the activity check, so they are built even when the method
     * then returns early.
     */
    private fun showInitialInstallFailDialog(failType: FailType) {
        val okListener = setOkListener(failType)
        val cancelListener = setCancelListener(failType)

        AppLogger.e(TAG, "showInitialInstallFailDialog", "failType : $failType")

        val activity = activity
        if (activity == null) {
            AppLogger.w(TAG, "showInitialInstallFailDialog", "activity is null")
            return
        }
        failDialogBuilder = FailDialogHelper.makeDialogBuilder(
            activity,
            failType,
            okListener,
            cancelListener
        )

        // Both storage types get the DOWNLOAD_FAIL_BY_STORAGE message. Network failures get an
        // extra neutral button, and other types keep the helper's default builder.
        when (failType) {
            FailType.DOWNLOAD_FAIL_BY_STORAGE,
            FailType.INSTALL_FAIL_BY_STORAGE -> {
                setBuilderFailByStorage()
            }

            FailType.DOWNLOAD_FAIL_BY_NETWORK -> {
                setBuilderFailByNetwork(cancelListener)
            }

            else -> {}
        }
        failDialogBuilder?.create()?.show()
    }

    private fun setBuilderFailByStorage() {
        // Formats that FailType's descId string with the app name as its argument.
        val message = getString(
            FailType.DOWNLOAD_FAIL_BY_STORAGE.descId,
            getString(R.string.app_name)
        )
        failDialogBuilder?.setMessage(message)
    }

    private fun setBuilderFailByNetwork(failDialogCancelListener: DialogInterface.OnClickListener?) {
        val idDialogCancelClick: Int = R.string.uhm_update_cancel_popup_button_ok
        val cancelString = getString(idDialogCancelClick)
        // Reuses the cancel listener, so the neutral button behaves like cancel: with
        // DOWNLOAD_FAIL_BY_NETWORK it calls onFailCancelClick.
        failDialogBuilder?.setNeutralButton(cancelString, failDialogCancelListener)
    }

    /**
     * Maps each fail type to its OK action: a network failure retries, an invalid URL result or
     * unknown install failure opens contact-us, and storage or the two CHINA types exit. Any other
     * type gets null.
     */
    private fun setOkListener(type: FailType): DialogInterface.OnClickListener? {
        return when (type) {
            FailType.DOWNLOAD_FAIL_BY_NETWORK -> DialogInterface.OnClickListener { dialog, which ->
                onFailRetryClick(this@DownloadProgressFragment, dialog, which)
            }

            FailType.DOWNLOAD_URL_RESULT_INVALID, FailType.INSTALL_FAIL_BY_UNKNOWN -> DialogInterface.OnClickListener { dialog, which ->
                onFailContactClick(this@DownloadProgressFragment, dialog, which)
            }

            FailType.DOWNLOAD_FAIL_BY_STORAGE,
            FailType.INSTALL_FAIL_BY_STORAGE,
            FailType.DOWNLOAD_FAIL_BY_CHINA_SA_IS_NOT_SIGNED,
            FailType.DOWNLOAD_FAIL_BY_CHINA_SIM_MISMATCH -> DialogInterface.OnClickListener { dialog, which ->
                onFailExitClick(this@DownloadProgressFragment, dialog, which)
            }

            else -> null
        }
    }

    /**
     * Only the three types that also have a retry or contact action get a cancel action; all
     * others get null.
     */
    private fun setCancelListener(type: FailType): DialogInterface.OnClickListener? {
        return when (type) {
            FailType.DOWNLOAD_FAIL_BY_NETWORK, FailType.DOWNLOAD_URL_RESULT_INVALID, FailType.INSTALL_FAIL_BY_UNKNOWN -> DialogInterface.OnClickListener { dialog, which ->
                onFailCancelClick(this@DownloadProgressFragment, dialog, which)
            }

            else -> null
        }
    }

    private fun showWatchfaceExperienceDownloadDialog(activity: BasePluginStartActivity) {
        val builder = UIUtils.getAlertDialogBuilder(activity).apply {
            setTitle(R.string.watchface_experience_install_guide_title)
            setMessage(R.string.watchface_experience_install_guide_description)
            // Choosing install reveals the download layout, starts the initial animation and
            // begins the download, without a prior update check.
            setPositiveButton(R.string.install_button_text) { dialog: DialogInterface?, _: Int ->
                binding.downloadInstallLayout.visibility = View.VISIBLE
                downloadVI.initialAnimation()
                PluginDownloadHelper.startDownloadProcess(activity)
            }
            // The negative button and outside-tap cancel both end in activity.onBackPressed, so
            // the user leaves the screen either way.
            setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int ->
                cancelWatchfaceDialog(activity, dialog, which)
            }
        }
        builder.create().apply {
            // Tapping outside cancels the dialog, which triggers the cancel listener below.
            setCanceledOnTouchOutside(true)
            setOnCancelListener { dialog: DialogInterface ->
                dialog.dismiss()
                activity.onBackPressed()
            }
        }.show()
    }

    /**
     * The handlers take the fragment as a parameter so the callbacks and dialog listeners can
     * reach its binding, downloadVI and TAG.
     */
    companion object {
        private fun onUpdateCheckResult(
            fragment: DownloadProgressFragment,
            resultMap: HashMap<String, DownloadItem>?,
            totalContentSize: Int
        ) {
            try {
                // requireActivity throws when the fragment is detached; the surrounding catch only
                // prints that exception, so no UI change follows.
                val activity = fragment.requireActivity() as? BasePluginStartActivity ?: return

                // A null or empty map, or a size of zero or less, counts as no update. For
                // example, entries with a total size of 0 still launch at once.
                if (resultMap.isNullOrEmpty() || totalContentSize <= 0) {
                    AppLogger.w(
                        fragment.TAG,
                        "IUpdateTaskCallback-onResult",
                        "Update Unavailable. Start app."
                    )
                    PluginDownloadHelper.launchWatchfaceExperience(activity)
                    activity.finish()
                } else {
                    AppLogger.i(
                        fragment.TAG,
                        "IUpdateTaskCallback-onResult",
                        "Update Available. Start update."
                    )
                    // Swaps the check-in-progress view for the download layout before the download
                    // starts.
                    fragment.binding.transitionView.visibility=View.GONE
                    fragment.binding.downloadInstallLayout.visibility = View.VISIBLE
                    fragment.downloadVI.initialAnimation()
                    PluginDownloadHelper.startDownloadProcess(activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun cancelWatchfaceDialog(
            activity: BasePluginStartActivity,
            dialog: DialogInterface?,
            which: Int
        ) {
            // Closes the dialog before the back press, so it does not stay open over the screen
            // the back press shows.
            dialog?.dismiss()
            activity.onBackPressed()
        }

        private fun onCancelDownloadClick(fragment: DownloadProgressFragment, v: View?) {
            AppLogger.i(
                fragment.TAG,
                "onCreateView",
                "Cancel downloading."
            )
            // Uses a safe call, so a tap after detach is ignored.
            fragment.activity?.onBackPressed()
        }

        private fun onFailContactClick(
            fragment: DownloadProgressFragment,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            try {
                val activity = fragment.requireActivity()
                // Finishes the activity after starting contact-us.
                ContactUsUtils.startContactUsProcess(activity)
                activity.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onFailRetryClick(
            fragment: DownloadProgressFragment,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            try {
                // Retries only when the host is a BasePluginStartActivity; otherwise the dialog
                // just closes.
                val activity = fragment.requireActivity() as? BasePluginStartActivity ?: return

                PluginDownloadHelper.startDownloadProcess(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onFailExitClick(
            fragment: DownloadProgressFragment,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            try {
                val activity = fragment.requireActivity()
                // Finishes the activity without going through the back-press path.
                activity.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onFailCancelClick(
            fragment: DownloadProgressFragment,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            try {
                // Routes through the activity's back handling, which may call onBackPressed here
                // if the activity dispatches it to this fragment.
                fragment.requireActivity().onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
