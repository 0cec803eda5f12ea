/*
 * Shows a guide dialog asking whether to install the watch face manager. Choosing install opens
 * WFManagerDownloadDialogFragment through the parent fragment manager, and cancel closes the
 * dialog. A failure while building or showing a dialog is logged, not thrown.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.twatchmanager.log.AppLogger

class WFManagerGuideDialogFragment : DialogFragment() {
    val TAG: String =
        WFManagerGuideDialogFragment::class.simpleName
            .toString()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If requireActivity or building the dialog fails, the superclass's plain dialog is
        // returned.
        return runCatching {
            requireActivity().let {
                UIUtils.getAlertDialogBuilder(it).apply {
                    setTitle(R.string.watchface_manager_install_guide_title)
                    setMessage(R.string.watchface_manager_install_guide_description)
                    setPositiveButton(R.string.install_button_text) { di, i ->
                        showWFManagerDownloadDialog()
                    }
                    setNegativeButton(R.string.cancel) { di, i -> di?.dismiss() }
                }.create()
            }
        }.onFailure {
            AppLogger.w(TAG, "onCreateDialog", "can't create dialog by $it")
        }.getOrDefault(super.onCreateDialog(savedInstanceState))
    }

    private fun showWFManagerDownloadDialog() {
        runCatching {
            val downloadDialog = WFManagerDownloadDialogFragment()
            // If UIUtils refuses, nothing is shown and nothing is logged.
            if (UIUtils.canShowDialogFragment(activity, downloadDialog)) {
                // The dialog is shown under an empty tag.
                downloadDialog.show(parentFragmentManager, "")
            }
            Unit
        }.onFailure {
            AppLogger.w(TAG, "showWFManagerDownloadDialog", "can't show dialog by exception $it")
        }
    }
}
