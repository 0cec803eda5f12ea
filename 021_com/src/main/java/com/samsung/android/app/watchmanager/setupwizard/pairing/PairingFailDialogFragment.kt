/*
 * Shows a pairing-failure alert for one device and problem, then returns the user to the device
 * list. onCreateDialog first passes the problem through checkWatchTransferOrResetCase, then takes
 * title and message resource ids from PairingProblemChecker. The OK button and the back key both
 * replace the screen with DeviceListFragment through the injected fragmentUpdater.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent

import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PairingFailDialogFragment(
    var problem: PairingProblemChecker.Problem,
    var device: WearableDevice
) : Hilt_PairingFailDialogFragment() {

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    val TAG: String = PairingFailDialogFragment::class.simpleName.toString()

    // Outside China, a Wear OS watch whose rule allows it may be transferred instead of only reset
    private fun checkWatchTransferOrResetCase(problem: PairingProblemChecker.Problem): PairingProblemChecker.Problem {
        if (problem == PairingProblemChecker.Problem.WATCH_RESET_NEEDED &&
            !GoogleRequirementUtils.isChinaEdition(activity) &&
            device.rule != null &&
            device.isWearOSDevice() &&
            !device.rule.isResetOnly()) {
            // Example: WATCH_RESET_NEEDED for a Wear OS device whose rule is not reset-only, on a
            // non-China edition, becomes WATCH_RESET_OR_TRANSFER_NEEDED; any other problem is
            // returned unchanged.
            return PairingProblemChecker.Problem.WATCH_RESET_OR_TRANSFER_NEEDED
        }
        return problem
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        AppLogger.i(TAG, "showErrorDialog() problem = $problem")

        val c = requireContext()

        val builder = UIUtils.getAlertDialogBuilder(c)
        // Together with setCanceledOnTouchOutside(false), this leaves the OK button and the
        // back-key handler as the only ways to close the dialog.
        builder.setCancelable(false)

        val applicableProblem = checkWatchTransferOrResetCase(problem)
        val titleResId = PairingProblemChecker.getDialogTitleId(applicableProblem)
        // A resource id of 0 means this problem has no title, so the builder's title stays unset;
        // the message check below works the same way.
        if (titleResId != 0) {
            builder.setTitle(getString(titleResId, device.name))
        }
        val detailResId = PairingProblemChecker.getDialogDescriptionId(applicableProblem)
        if (detailResId != 0) {
            // Only the over-max OS version message takes a format argument, the device category.
            if (applicableProblem == PairingProblemChecker.Problem.UNSUPPORTED_OS_VERSION_OVER_MAX) {
                builder.setMessage(getString(detailResId, device.category))
            } else {
                builder.setMessage(getString(detailResId))
            }
        }
        builder.setPositiveButton(R.string.ok) { di :DialogInterface?, i :Int ->
            if (di != null) {
                di.dismiss()
            }
            fragmentUpdater.updateFragment(
                DeviceListFragment::class.java, FragmentOption.PRESET_REPLACE
            )
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener { dialog, keyCode, event ->
            AppLogger.i(TAG, "OnKeyListener")
            // The listener returns true for every key event, so all of them are consumed, and only
            // the back key navigates and dismisses.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                AppLogger.i(TAG, "OnKeyListener", "setOnKeyListener:KEYCODE_BACK")
                fragmentUpdater.updateFragment(
                    DeviceListFragment::class.java, FragmentOption.PRESET_REPLACE
                )
                dialog.dismiss()
            }
            true
        }
        AppLogger.i(TAG, "onCreateDialog", "set settings")
        return dialog
    }
}
