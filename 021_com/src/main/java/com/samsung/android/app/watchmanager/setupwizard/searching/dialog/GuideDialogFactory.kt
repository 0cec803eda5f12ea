/*
 * Picks which guide dialog to build from the type checks on a WearableDevice. A second overload
 * gives the all-guides dialog when no device is known.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice

class GuideDialogFactory {

    companion object {
        fun createGuideDialog(activity: FragmentActivity, wearableDevice: WearableDevice): WearableGuideDialog {
            // Branches are tested in order and the first match wins. A device reporting several
            // types gets the earliest one, and an unmatched device gets the watch guide.
            return when {
                wearableDevice.isEarBudType() -> {
                    BudsGuideDialog(activity)
                }
                wearableDevice.isWatchType() -> {
                    WatchGuideDialog(activity)
                }
                wearableDevice.isBandType() -> {
                    BandGuideDialog(activity)
                }
                wearableDevice.isRingType() -> {
                    RingGuideDialog(activity)
                }
                else -> {
                    WatchGuideDialog(activity)
                }
            }
        }

        /**
         * No device given, so the dialog lists all guide items.
         */
        fun createGuideDialog(activity: FragmentActivity): AllGuideDialog {
            return AllGuideDialog(activity)
        }
    }
}
