/*
 * Guide dialog for watches, also used for unmatched devices. Its message is the turned-on check
 * line, a blank line, then the transfer-or-reset text.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.watchmanager.R

class WatchGuideDialog(activity: FragmentActivity): WearableGuideDialog(activity) {

    override val descriptionId: Int
        get() = R.string.transfer_or_reset_watch_description

    /**
     * Same two-part message as the band and ring guides, but with the transfer-or-reset string.
     */
    override fun getDescriptions(): String {
        val rebootMsg = activityRef.get()?.getString(R.string.check_device_turned_on) ?: ""
        val desc = activityRef.get()?.getString(R.string.transfer_or_reset_watch_description) ?: ""
        return "${rebootMsg}\n\n${desc}"
    }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "WatchGuideDialog"
    }
}
