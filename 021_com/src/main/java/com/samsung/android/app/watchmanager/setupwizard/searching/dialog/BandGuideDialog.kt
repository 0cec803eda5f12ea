/*
 * Guide dialog for band devices. Its message puts the turned-on check line above the band guide
 * text, separated by a blank line.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.watchmanager.R

class BandGuideDialog(activity: FragmentActivity): WearableGuideDialog(activity) {

    override val descriptionId: Int
        get() {
            return R.string.band_guide
        }

    override fun getDescriptions(): String {
        // Each lookup falls back to an empty string once the activity reference is gone.
        val rebootMsg = activityRef.get()?.getString(R.string.check_device_turned_on) ?: ""
        val desc = activityRef.get()?.getString(R.string.band_guide) ?: ""
        return "${rebootMsg}\n\n${desc}"
    }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "BandGuideDialog"
    }
}
