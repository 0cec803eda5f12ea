/*
 * Fetches update info for the device's plugin package and shows the plugin's name, size and
 * details in a dialog. onCreateDialog inflates the binding and builds an AlertDialog. Its show
 * listener wires the negative button and starts an UpdateDownloadManager query. The query's
 * onDownloadAvailable callback posts showDownloadDetails through lifecycleScope, which swaps the
 * waiting progress for the content. onDismiss clears the manager. If targetPackageName is empty or
 * building the dialog throws, the plain DialogFragment dialog is returned instead.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DownloadDetailDialogBinding
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import kotlinx.coroutines.launch
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem

/**
 * Shows the size and details of the device's plugin update; the download query starts when the
 * dialog is shown and is cleared on dismiss. The device defaults to the current one, as the pairing
 * screen passes it, so the no-argument constructor that a recreated dialog needs exists.
 */
class DownloadDetailDialogFragment(val wearableDevice: WearableDevice? = DeviceManager.getCurrentDevice()) : DialogFragment() {
    val TAG = DownloadDetailDialogFragment::class.simpleName.toString()
    private lateinit var binding: DownloadDetailDialogBinding
    private var downloadManager: UpdateDownloadManager? = null
    /**
     * Empty when there is no device or it has no plugin package, which makes onCreateDialog throw
     * inside its runCatching and fall back to the default dialog.
     */
    val targetPackageName: String = wearableDevice?.pluginPackageName ?: ""
    /**
     * Holds the dialog's negative button, fetched in onDialogShow; showDownloadDetails relabels it
     * Close once details arrive.
     */
    private var positiveButton: Button? = null

    private fun onDialogShow(di: DialogInterface) {
        AppLogger.d(TAG, "onCreateDialog", "setOnShowListener starts...")
        // AlertDialog creates its buttons during show, so the lookup waits for this listener; the
        // new click handler dismisses, which runs onDismiss cleanup.
        positiveButton = (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
            this?.setOnClickListener { onCancelClick(it) }
        }
        startDownload()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun startDownload() {
        AppLogger.i(TAG, "startDownload", "starts...")
        // Releases a previous manager before replacing it, so showing the dialog again does not
        // leave the old query's resources held.
        downloadManager?.clearResources()
        downloadManager = UpdateDownloadManager(object : UpdateDownloadManager.IDownloadManagerCallback {
            override fun onStartDownloadItem(itemToDownload: DownloadItem) {}
            override fun onBeforeDownload(totalSizeInMB: Double) {}
            override fun onDownloading(progressPercent: Int, downloadedSizeInMB: Double) {}
            override fun onFinishDownload(downloadedMap: Map<String?, String?>) {}
            override fun onFailToDownload(type: FailDialogHelper.FailType) {}

            // Only this callback updates the UI; the download-phase callbacks are left empty
            // because this dialog only reports details.
            override fun onDownloadAvailable(resultMap: HashMap<String, DownloadItem?>, totalContentSize: Int): Boolean {
                // The result can arrive after the dialog has closed, so the UI work goes through
                // the guard in updateUIOnLifeCycleScope.
                updateUIOnLifeCycleScope {
                    showDownloadDetails(resultMap)
                }
                return false
            }
        }, arrayListOf(targetPackageName))
        downloadManager?.startUpdateDownloadManager(activity)
    }

    private fun showDownloadDetails(resultMap: HashMap<String, DownloadItem?>) {
        binding.waitingProgress.visibility = View.GONE
        binding.dialogContentLayout.visibility = View.VISIBLE
        // With no entry for the target, the progress still hides and the button still becomes
        // Close, but name, size and details stay as inflated.
        resultMap[targetPackageName]?.let {
            val description = it.getField(4)
            // These plugins take their display name from the device instead of the update info
            val name: String? = if (targetPackageName == RuleRepository.MAIN_PLUGIN_PACKAGE ||
                targetPackageName == RuleRepository.ALT_PLUGIN_PACKAGE) {
                wearableDevice?.getPluginAppName(context)
            } else {
                it.getField(9)
            }

            // Converts a byte count to whole megabytes by truncation, e.g. "5242880" gives 5.0 and
            // "5", while "1572864" gives 1.5 and "1".
            val size = (it.getField(7).toDouble() / (1024 * 1024)).toInt().toString()
            binding.appName.text = name
            binding.appSizeText.text = getString(R.string.mb, size)
            // Appends four seller string resources after the description, each on its own line.
            binding.detailInfo.text = ("$description\n" +
                (getString(R.string.seller_name) + "\n") +
                (getString(R.string.seller_phone_number) + "\n") +
                (getString(R.string.seller_address) + "\n") +
                (getString(R.string.seller_email) + "\n"))
        }

        positiveButton?.text = getString(R.string.button_text_close)
    }

    /**
     * runCatching covers only the launch call; the work itself runs later on the lifecycle scope
     * and is skipped when the fragment is not added or the dialog is not showing.
     */
    internal fun updateUIOnLifeCycleScope(work: () -> Unit) {
        runCatching {
            lifecycleScope.launch {
                if (isAdded && dialog?.isShowing == true) {
                    work()
                } else {
                    Log.e(TAG, "viewLifecycleOwner not ready")
                }
            }
        }.onFailure {
            Log.e(TAG, "viewLifecycleOwner not ready, skipping UI update: ${it.message}")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppLogger.i(TAG, "onCreateDialog", "starts...")

        val dialogRes = runCatching {
            // Throwing here routes control to the fallback dialog returned at the end of the
            // method.
            if (targetPackageName.isEmpty()) {
                throw IllegalArgumentException(wearableDevice.toString() + " (targetPackage is empty)")
            }

            binding = DownloadDetailDialogBinding.inflate(layoutInflater)
            binding.apply {
                appIcon.setImageDrawable(PlatformPackageUtils.getApplicationIcon(activity, "com.samsung.android.app.watchmanager"))
                // The description is set only when the device rule has a detail type; a missing
                // category string is logged and the inflated text stays.
                wearableDevice?.rule?.wearableDetailType?.let { deviceType: DeviceType ->
                    val descriptionType = deviceType.toCategoryString()
                    kotlin.runCatching {
                        val descriptionId = ResourceLoader.getStringIdWithCategory(activity, "download_app_description", descriptionType)
                        appDescription.setText(descriptionId)
                    }.exceptionOrNull()?.let {
                        AppLogger.d(TAG, "onCreateDialog", "can't set the description, $it")
                    }
                }
            }


            UIUtils.getAlertDialogBuilder(requireContext()).apply {
                setView(binding.root)
                setNegativeButton(R.string.cancel, null)
            }.create().apply {
                // Touches outside the dialog do not cancel it.
                setCanceledOnTouchOutside(false)
                setOnShowListener { onDialogShow(it) }
            }
        }

        dialogRes.exceptionOrNull()?.let {
            AppLogger.warn("can't create dialog by ", it, TAG, "onCreateDialog")
        }

        // getOrDefault takes a plain value, so super.onCreateDialog runs even when the built
        // dialog is returned.
        return dialogRes.getOrDefault(super.onCreateDialog(savedInstanceState))
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppLogger.i(TAG, "onDismiss", "starts...")
        // Same cleanup that startDownload does before replacing the manager, here tied to the
        // dialog closing.
        downloadManager?.clearResources()
        super.onDismiss(dialog)
    }
}
