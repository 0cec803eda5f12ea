/*
 * Base for the per-device pairing-failure guides. showDialog builds an OK-only alert titled with
 * the device name, and its message comes from getDescriptions. By default that message is the
 * string named by the subclass's descriptionId; subclasses may override it. The activity is held
 * weakly, and clear dismisses the last shown dialog and drops both references.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.lang.ref.WeakReference

abstract class WearableGuideDialog(activity: FragmentActivity) {

    private var alertDialog: AlertDialog? = null
    /**
     * Public so subclasses can resolve strings; it is weak, so it reads null after clear or
     * garbage collection.
     */
    val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

    /**
     * Resolves descriptionId through the activity's resources, or gives an empty string if the
     * activity is gone.
     */
    open fun getDescriptions(): String {
        return activityRef.get()?.resources?.getString(descriptionId) ?: ""
    }

    @get:StringRes
    abstract val descriptionId: Int

    /**
     * Swallows dismiss failures, then always resets the dialog and the activity reference.
     */
    open fun clear() {
        runCatching {
            alertDialog?.run {
                if (isShowing) dismiss()
            }
        }
        alertDialog = null
        activityRef.clear()
    }

    /**
     * Builds a new dialog on every call and overwrites alertDialog without dismissing the previous
     * one. Does nothing if the activity is gone, and errors are logged rather than thrown.
     */
    open fun showDialog(deviceName: String) {
        runCatching {
            activityRef.get()?.let { fragmentActivity ->
                UIUtils.getAlertDialogBuilder(fragmentActivity).apply {
                    setPositiveButton(fragmentActivity.getString(R.string.ok)) { dialogInterface, _ ->
                        dialogInterface?.dismiss()
                    }
                    // dialog title and message
                    setTitle(fragmentActivity.resources.getString(R.string.pairing_fail_title, deviceName))
                    setMessage(getDescriptions())
                }.create().also { alertDialog = it }.show()
            }
        }.onFailure {
            AppLogger.i(TAG, "showDialog", "error happens by $it")
        }
        // Logged whether or not a dialog was actually shown.
        AppLogger.d(TAG, "createDialog : $deviceName")
    }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "WearableGuideDialog"
    }
}
