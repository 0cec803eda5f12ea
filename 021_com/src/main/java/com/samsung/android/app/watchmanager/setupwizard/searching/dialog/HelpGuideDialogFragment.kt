/*
 * Hosts the all-guides dialog inside a DialogFragment. It reuses AllGuideDialog's builder but
 * replaces the close action so it also finishes the host activity. The created dialog is handed
 * back to AllGuideDialog, so onDestroyView's clear dismisses it and releases the activity.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.watchmanager.R

class HelpGuideDialogFragment : DialogFragment() {
    val TAG = "HelpGuideDialogFragment"

    private var allGuideDialog: AllGuideDialog? = null

    /**
     * Dismissal is skipped unless the fragment is attached and its activity is neither finishing
     * nor destroyed.
     */
    override fun dismiss() {
        if (isAdded && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            super.dismiss()
        }
    }

    /**
     * If building fails or yields no builder, the default dialog from super is returned instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return runCatching {
            val activity = requireActivity()
            allGuideDialog = GuideDialogFactory.createGuideDialog(activity)
            val dialog = allGuideDialog?.initDialogBuilder()?.apply {
                // Overrides the builder's close button: dismiss, finish the host activity, then
                // call removeAllTasks with 100.
                setPositiveButton(R.string.button_text_close) { _: DialogInterface?, _: Int ->
                    dismiss()
                    val fragmentActivity = this@HelpGuideDialogFragment.activity
                    fragmentActivity?.finish()
                    PlatformUtils.removeAllTasks(100)
                }
                // Clears any negative button on the builder.
                setNegativeButton(null as CharSequence?, null)
                // cancelable
                setCancelable(true)
            }?.create()
            // The created dialog is registered so AllGuideDialog.clear can dismiss it.
            allGuideDialog?.let {
                it.setDialog(dialog)
            }
            dialog ?: super.onCreateDialog(savedInstanceState)
        }.getOrDefault(super.onCreateDialog(savedInstanceState))
    }

    /**
     * Dismisses before clear so clear finds nothing left showing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismiss()
        allGuideDialog?.clear()
    }
}
