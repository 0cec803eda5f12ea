/*
 * Guide dialog for ring devices. Its message puts the turned-on check line above the ring guide
 * text, separated by a blank line.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.watchmanager.R

class RingGuideDialog(activity: FragmentActivity): WearableGuideDialog(activity) {

    override val descriptionId: Int
        get() = R.string.ring_guide

    /**
     * Lookups use an empty string once the activity reference is gone.
     */
    override fun getDescriptions(): String {
        val rebootMsg = activityRef.get()?.getString(R.string.check_device_turned_on) ?: ""
        val desc = activityRef.get()?.getString(R.string.ring_guide) ?: ""
        return "${rebootMsg}\n\n${desc}"
    }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "RingGuideDialog"
    }
}
