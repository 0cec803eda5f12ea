/*
 * Runs the setup wizard's app update: it downloads the update set, installs it, and shows progress
 * on one forced-portrait screen. onViewCreated reads the arguments, and init shows the progress
 * layout and calls prepareDownload, which builds an UpdateDownloadManager wired to
 * mDownloadManagerCallback. When the download finishes, that callback creates an
 * UpdateInstallManager wired to mInstallManagerCallback, and the install outcome is handed to
 * updateEnd, which records history and notifies the hosting activity. Both callbacks share
 * btAddress, updateList and totalSizeInMB with the fragment. Failures open a dialog whose buttons
 * retry the download, end the update or start contact-us.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.PackageInstaller
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateHistoryManager
import com.samsung.android.app.twatchmanager.update.UpdateInstallData
import com.samsung.android.app.twatchmanager.update.UpdateInstallManager
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.UpdateDownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.IUpdateFinishCallback
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsUtils
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import javax.inject.Inject

/**
 * The back key is consumed for the whole lifetime of this screen, so the user cannot leave
 * mid-update through it.
 */
class AppUpdateFragment : Hilt_AppUpdateFragment(), OnBackKeyListener {
    private lateinit var binding: UpdateDownloadInstallFragmentBinding
    /**
     * Replaced on every prepareDownload call, including retries, and released and set to null in
     * onDestroy.
     */
    private var downloadManager: UpdateDownloadManager? = null
    /**
     * Stays null until a download finishes, so onDestroy has nothing to release if the download
     * never completed.
     */
    private var installManager: UpdateInstallManager? = null
    /**
     * Empty string when the argument or the arguments bundle is missing; passed to the install
     * manager and to every completion broadcast.
     */
    private var btAddress: String? = null
    /**
     * Set of apps to update, also the set whose status handleAfterUpdate records as success or
     * failure.
     */
    private var updateList: Set<String>? = null
    /**
     * Taken from the UPDATE_TYPE_KEY argument, falling back to UPDATE_TYPE_FOREGROUND (1).
     */
    private var updateType: Int = 0

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    /**
     * Must run before any scroll-view or root getter, because those read the lateinit binding and
     * would throw if it were unset.
     */
    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = UpdateDownloadInstallFragmentBinding.bind(
            layoutInflater.inflate(layoutId, container, attachToRoot)
        )
        return binding.root
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only the owner-change confirmation started from needToConfirmUpdateOwnerChanged is
        // handled here; other request codes are ignored.
        if (requestCode == CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE) {
            AppLogger.i(
                TAG,
                "onActivityResult",
                "requestCode : CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE resultCode : $resultCode"
            )
            AppLogger.i(TAG, "onActivityResult", "data : ${data?.scheme}")
            // RESULT_OK counts as success; any other code, including a user cancel, ends the
            // update as a failure.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    updateEnd(true)
                }

                else -> {
                    updateEnd(false)
                }
            }
        }
    }

    override fun getBottomButtonLayout(): BottomButtonLayout? = null

    override fun getPortraitLayoutId() = R.layout.update_download_install_fragment
    override fun getLandscapeLayoutId() = R.layout.update_download_install_fragment
    override fun getForcePortraitMode() = true
    override fun getHasHeaderIcon(): Boolean = false
    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView
        = binding.leftFrameScroll
    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView
        = binding.rightFrameScroll
    override fun getRootContainer(): ViewGroup
        = binding.root

    override fun onBackPressed(): Boolean {
        // do nothing while update in progress.
        return true
    }

    override fun reInitializeUI(newOrientation: Int) {

    }

    /**
     * Setting both managers to null turns their later safe-call uses in the callbacks into no-ops
     * after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.i(TAG, "onDestroy", "starts...")
        downloadManager?.clearResources()
        downloadManager = null
        installManager?.release()
        installManager = null
    }

    override fun onResume() {
        super.onResume()

        // Skipped when the fragment is not attached to a context.
        context?.let {
            // Check if Non-Samsung package install is requested
            if (UpdateInstallData.isNonSamsungInstallRequested()) {
                UpdateInstallData.setNonSamsungInstallRequested(false)
                // setClass makes the broadcast explicit, so it reaches the PackageInstaller
                // component inside this app.
                val packageInstaller = Intent("com.samsung.android.app.watchmanager.CALL_PACKAGE_INSTALLER")
                packageInstaller.setClass(it, PackageInstaller::class.java)
                it.sendBroadcast(packageInstaller)
            }
        }
    }

    override fun onPause() {
        AppLogger.i(TAG, "onPause", "starts...")

        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "onViewCreated", "starts...")
        super.onViewCreated(view, savedInstanceState)

        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // Arguments are read before init, because the download and install steps started from init
        // use these fields.
        btAddress = arguments?.getString("update_plugin_btaddr", "") ?: ""
        updateType = arguments?.getInt(UPDATE_TYPE_KEY, UPDATE_TYPE_FOREGROUND) ?: UPDATE_TYPE_FOREGROUND
        init(view)
    }

    private fun init(view: View) {
        val context = this.context
        UIUtils.updateSetupWizardTitleTopMargin(context, binding.logoTextView)
        binding.foregroundUpdateProgressLayout.visibility = View.VISIBLE

        // The download starts right away; nothing waits for user input first.
        prepareDownload()
    }

    private fun prepareDownload() {
        // Also the retry path of the network-failure dialog: the old manager's resources are
        // cleared before a new manager replaces it.
        updateList = UpdateUtil.getAppsUpdateSet(this.context)
        downloadManager?.clearResources()
        downloadManager = UpdateDownloadManager(mDownloadManagerCallback, updateList).also {
            it.startUpdateDownloadManager(activity)
        }
    }

    /**
     * Written by onBeforeDownload and read by onDownloading to build the size label.
     */
    private var totalSizeInMB: Double = 0.0

    /**
     * Manager callbacks may arrive off the main thread, so view changes are posted through
     * UIUtils.updateOnUIThread.
     */
    private val mDownloadManagerCallback =
        object : UpdateDownloadManager.IDownloadManagerCallback {
            override fun onStartDownloadItem(itemToDownload: DownloadItem) {}

            // Switches the bar from indeterminate to a determinate 0 before the percentages
            // arrive; the total is stored outside the posted block so it is ready for
            // onDownloading.
            override fun onBeforeDownload(totalSizeInMB: Double) {
                UIUtils.updateOnUIThread(activity) {
                    binding.setupProgress.setIndeterminate(false)
                    binding.setupProgress.setProgress(0)
                }
                this@AppUpdateFragment.totalSizeInMB = totalSizeInMB
            }

            // The downloading description is visible only when the watchmanager package itself is
            // among the items to download. The method returns true in every case.
            override fun onDownloadAvailable(
                resultMap: HashMap<String?, DownloadItem?>,
                totalContentSize: Int
            ): Boolean {
                UIUtils.updateOnUIThread(activity) {
                    if (resultMap.containsKey("com.samsung.android.app.watchmanager")) {
                        binding.downloadingDescription.visibility = View.VISIBLE
                    } else {
                        binding.downloadingDescription.visibility = View.INVISIBLE
                    }
                }
                return true
            }

            override fun onDownloading(progressPercent: Int, downloadedSizeInMB: Double) {
                UIUtils.updateOnUIThread(activity) {
                    binding.setupProgress.setProgress(progressPercent)
                    // Sizes are truncated to whole megabytes before formatting. For example, 3.6
                    // of 12.8 becomes 3 and 12, each formatted with R.string.mb and joined as
                    // "updated / total".
                    val totalSize = getString(R.string.mb, totalSizeInMB.toInt().toString())
                    val updatedSize =
                        getString(R.string.mb, downloadedSizeInMB.toInt().toString())
                    val updatedSizeStr = "$updatedSize / $totalSize"
                    binding.updateSizeText.text = updatedSizeStr
                }
            }

            override fun onFailToDownload(type: FailDialogHelper.FailType) {
                UIUtils.updateOnUIThread(activity) {
                    AppLogger.i(TAG, "onFailToDownload", "failType : $type")
                    showUpdateFailToast(type)
                    // The non-null assertion on activity throws if the fragment has been detached
                    // by the time this block runs.
                    showUpdateFailDialog(activity!!, type)
                }
            }

            // The status text and the indeterminate bar are switched to the install phase first.
            // The downloaded map then goes, together with btAddress, into a new install manager
            // that starts the plugin install.
            override fun onFinishDownload(downloadedMap: Map<String?, String?>) {
                UIUtils.updateOnUIThread(activity) {
                    showInstallPhaseDescription()
                    installManager = UpdateInstallManager(
                        mInstallManagerCallback,
                        btAddress,
                        downloadedMap
                    )
                    installManager?.pluginInstallProcess()
                }
            }
        }

    /**
     * Called once per finished download; the bar stays indeterminate because the install reports
     * no percentage.
     */
    private fun showInstallPhaseDescription() {
        binding.updateStatusText.text = getString(R.string.uhm_update_install_progress)
        binding.setupProgress.setIndeterminate(true)
    }

    private val mInstallManagerCallback =
        object : UpdateInstallManager.IInstallManagerCallback {
            // Shows the device name in the status text, since the watch is disconnected before the
            // plugin install begins.
            override fun onDisconnectBeforePluginInstall(deviceName: String?) {
                AppLogger.i(
                    TAG,
                    "onDisconnectBeforeDownload",
                    "disconnect the watch device first, and then start install"
                )
                binding.updateStatusText.text = getString(
                    R.string.uhm_update_install_disconnect_device,
                    deviceName
                )
            }

            override fun onStartInstall() {
                UIUtils.updateOnUIThread(activity) {
                    binding.updateStatusText.text =
                        getString(R.string.uhm_update_install_progress)
                }
            }

            // The steps run in this order: log the recorded version name, back up the launch
            // intent data, broadcast completion, then install the package.
            override fun onInstallUHM() {
                AppLogger.i(
                    TAG, "startUHMInstallProcess",
                    "start to install tUHM... mInstallManager : $installManager"
                )
                SALogUtil.insertSALog(
                    "100",
                    "1135",
                    0,
                    "det",
                    UpdateHistoryManager.getInstance().getUpdateHistoryData(
                        "com.samsung.android.app.watchmanager",
                        UpdateHistoryManager.PREF_KEY_VERSION_NAME
                    )
                )

                // The launch intent data is backed up before installTUHMPackage runs.
                launchIntentRepository.backupIntentData(context)
                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
                installManager?.installTUHMPackage()
            }

            // Starts the confirmation through the activity with request code 33. If it throws, the
            // error is only logged and no updateEnd call follows.
            override fun needToConfirmUpdateOwnerChanged(
                intent: Intent
            ) {
                try {
                    activity?.startActivityForResult(
                        intent,
                        CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE
                    )
                } catch (ex: Throwable) {
                    AppLogger.i(
                        TAG, "needToConfirmUpdateOwnerChanged",
                        "exception happens by $ex"
                    )
                }
            }

            override fun onSinglePackageInstalled(packageName: String?) {
                // The version is read after the package is installed, so the log holds the newly
                // installed version name.
                val version = PlatformPackageUtils.getVersionName(activity, packageName)
                AppLogger.i(TAG, "onSinglePackageInstalled", "$packageName is updated to $version")
                SALogUtil.insertSALog(
                    "100",
                    "1135",
                    0, "det",
                    version
                )
            }

            // The activity is told of success through updateEnd before the completion broadcast
            // goes out.
            override fun onEndOfInstall() {
                AppLogger.i(TAG, "onEndOfInstall", "install process is done successfully...")
                updateEnd(true)
                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
            }

            // A null failType shows neither toast nor dialog, but the completion broadcast is
            // still sent.
            override fun onFailToInstall(
                failType: FailDialogHelper.FailType?,
                packageName: String?
            ) {
                AppLogger.i(
                    TAG, "[UTOPIA*GW] onFailToInstall()",
                    "packageName : $packageName failType : $failType"
                )
                UIUtils.updateOnUIThread(activity) {
                    if (failType != null) {
                        showUpdateFailToast(failType)
                        showUpdateFailDialog(activity!!, failType)
                    }
                }
                UpdateUtil.sendUpdateCompleteBroadcast(btAddress)
            }
        }

    /**
     * Only shown in update test mode. Only two fail types produce text; every other type leaves
     * msg empty, and no toast appears.
     */
    private fun showUpdateFailToast(failType: FailDialogHelper.FailType) {
        if (UpdateUtil.isTestMode4Update()) {
            val msg: CharSequence
            when (failType) {
                FailDialogHelper.FailType.DOWNLOAD_URL_RESULT_INVALID ->
                    msg = "${Build.MODEL} might not be registered to QA store"

                FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN ->
                    msg = "eng phone? : ${PlatformUtils.isEngBuild()} " +
                            "eng apk? : ${PlatformUtils.DEBUGGABLE()}"

                else -> msg = ""
            }

            if (msg.isNotEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The dialog's buttons decide what happens after a failure: end the update, retry the download
     * or go to contact-us.
     */
    private fun showUpdateFailDialog(
        activity: FragmentActivity,
        failType: FailDialogHelper.FailType
    ) {
        // For invalid URL, unknown install failure and network failure, a "not now" button ends
        // the update as a failure.
        val cancelListener = when (failType) {
            FailDialogHelper.FailType.DOWNLOAD_URL_RESULT_INVALID,
            FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN,
            FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_NETWORK ->
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    updateEnd(false)
                }

            else -> null
        }
        // The main button depends on the type. Invalid URL and unknown install failure open
        // contact-us and finish the activity. A network failure retries the download. China
        // account or SIM and storage failures end the update as a failure. Other types get no
        // listener.
        val listener = when (failType) {
            FailDialogHelper.FailType.DOWNLOAD_URL_RESULT_INVALID,
            FailDialogHelper.FailType.INSTALL_FAIL_BY_UNKNOWN ->
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    ContactUsUtils.startContactUsProcess(activity)
                    activity.finish()
                }

            FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_NETWORK ->
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    prepareDownload()
                }

            FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_CHINA_SA_IS_NOT_SIGNED,
            FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_CHINA_SIM_MISMATCH,
            FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_STORAGE,
            FailDialogHelper.FailType.INSTALL_FAIL_BY_STORAGE ->
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    updateEnd(false)
                }

            else -> null
        }

        val builder = FailDialogHelper.makeDialogBuilder(
            activity, failType, listener, cancelListener
        )

        // Both storage failures share the download-storage description, formatted with the app
        // name, which overrides the builder's default message.
        if (failType == FailDialogHelper.FailType.INSTALL_FAIL_BY_STORAGE ||
            failType == FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_STORAGE
        ) {
            val msgStr = activity.getString(
                FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_STORAGE.descId,
                activity.getString(R.string.app_name)
            )
            builder.setMessage(msgStr)
        }

        // The negative button is added only for the three types that have a cancelListener.
        if (cancelListener != null) {
            builder.setNegativeButton(activity.getString(R.string.not_now), cancelListener)
        }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Records a failure, runs PlatformUtils.handleTaskInternal and finishes the activity, instead
     * of reporting through IUpdateFinishCallback.
     */
    private fun updateCancel() {
        AppLogger.i(TAG, "cancel", "starts...")
        handleAfterUpdate(false)
        PlatformUtils.handleTaskInternal()
        activity?.finish()
    }

    /**
     * Common exit for the owner-change result, a finished install and the failure dialogs. The
     * activity is notified only if it implements IUpdateFinishCallback.
     */
    fun updateEnd(isSuccess: Boolean) {
        AppLogger.i(TAG, "finish", "starts...")
        handleAfterUpdate(isSuccess)
        (activity as? IUpdateFinishCallback)?.onUpdateProcessFinished(isSuccess)
    }

    /**
     * Clears the download manager's resources but keeps the field, so onDestroy clears them again.
     * Each entry of updateList is recorded with status 1 on success and 0 otherwise.
     */
    private fun handleAfterUpdate(isSuccess: Boolean) {
        AppLogger.i(TAG, "handleAfterUpdate", "starts... (update) isSuccess : $isSuccess")
        downloadManager?.clearResources()
        UpdateHistoryManager.getInstance().updateStatus(
            updateList,
            if (isSuccess) 1
            else 0
        )
    }

    companion object {
        internal const val TAG = "[Update]AppUpdateFragment"
        const val UPDATE_TYPE_KEY = "loading_type"
        const val UPDATE_TYPE_FOREGROUND = 1
        /**
         * The request code passed to startActivityForResult in needToConfirmUpdateOwnerChanged and
         * checked in onActivityResult.
         */
        private const val CONFIRM_UPDATE_OWNER_CHANGED_REQUEST_CODE = 33
    }
}
