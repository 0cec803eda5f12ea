/*
 * Guide dialog for earbuds. It only supplies descriptionId, so the inherited getDescriptions shows
 * that single string without the turned-on check line.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.twatchmanager.log.AppLogger

class BudsGuideDialog(activity: FragmentActivity): WearableGuideDialog(activity) {

    override val descriptionId: Int
        get() {
            // Logs each time the property is read.
            AppLogger.i(TAG, "getDescription")
            return R.string.earbuds_guide
        }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "BudsGuideDialog"
    }
}
