/*
 * Decides whether a wearable can be set up, in two passes: one before the Bluetooth bond is made
 * and one after. Each pass runs its checks in a fixed order and returns the first Problem that
 * matches, or NO_PROBLEM. When several conditions hold at once, only the earliest is reported.
 * Callers then turn the returned Problem into dialog text by looking up its title and description
 * string resource ids in dialogInfoMap, which the init block fills once. Problems with no map
 * entry yield 0 for both ids.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.bluetooth.BluetoothDevice

import androidx.fragment.app.FragmentActivity

import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.watchmanager.R

import java.util.HashMap

object PairingProblemChecker {
    private const val TAG = "PairingProblemChecker"

    /**
     * Neither check in this object returns the three WATCH_RESET values. They appear here only as
     * keys in dialogInfoMap.
     */
    enum class Problem {
        NO_PROBLEM,
        WEAR_OS_NOT_SUPPORTED_PHONE,
        WEAR_OS_NEED_TO_GMS_UPDATE,
        UNSUPPORTED_OS_VERSION_UNDER_MIN,
        UNSUPPORTED_OS_VERSION_OVER_MAX,
        UNSUPPORTED_TABLET,
        WATCH_RESET_NEEDED,
        WATCH_RESET_NEEDED_FOR_KIDS_MODE,
        WATCH_RESET_OR_TRANSFER_NEEDED,
        BAND_RESET_NEEDED,
        FAKE_BUDS
    }

    /**
     * Holds string resource ids, not text, so the caller resolves them against its own resources.
     */
    data class ProblemDialogInfo(var titleId: Int, var descId: Int)

    @JvmStatic
    fun getDialogTitleId(problem: Problem): Int {
        val dialogInfo = dialogInfoMap[problem]
        return dialogInfo?.titleId ?: 0
    }

    @JvmStatic
    fun getDialogDescriptionId(problem: Problem): Int {
        val dialogInfo = dialogInfoMap[problem]
        return dialogInfo?.descId ?: 0
    }

    @JvmStatic
    fun problemCheckBeforePairing(wearableDevice: WearableDevice, activity: FragmentActivity?): Problem {
        if (wearableDevice.isWearOSDevice() &&
            PlatformUtils.isNotSupportableVendorForWearOSWatch()
        ) {
            return Problem.WEAR_OS_NOT_SUPPORTED_PHONE
        }
        // The GMS version check applies only to Wear OS devices on non-tablets that are not the
        // China edition and have the Play Store available. When the device has no rule, the
        // required minimum is 0.
        if (wearableDevice.isWearOSDevice() && !PlatformUtils.isTablet()
                && !GoogleRequirementUtils.isChinaEdition(activity)
                && GoogleRequirementUtils.isGooglePlayStoreAvailable(activity)
                && !GoogleRequirementUtils.isMinimumGMSVersion(
            activity,
            wearableDevice.rule?.minGMSVersion ?: 0
        )) {
            return Problem.WEAR_OS_NEED_TO_GMS_UPDATE
        }
        // The OS version bounds apply to every device type, not only Wear OS.
        if (wearableDevice.isNotSupportedOSVersionUnderMin()) {
            return Problem.UNSUPPORTED_OS_VERSION_UNDER_MIN
        }
        if (wearableDevice.isNotSupportedOSVersionOverMax()) {
            return Problem.UNSUPPORTED_OS_VERSION_OVER_MAX
        }
        // If it's tablet case, we need to block to setup it when it is not supported Tablet
        if (PlatformUtils.isTablet() && !wearableDevice.isSupportTablet) {
            return Problem.UNSUPPORTED_TABLET
        }
        // The band reset check runs last, so any earlier problem hides it.
        if (wearableDevice.isNeedBandReset) {
            return Problem.BAND_RESET_NEEDED
        }
        return Problem.NO_PROBLEM
    }

    @JvmStatic
    fun problemCheckAfterPairing(
        wearableDevice: WearableDevice,
        bluetoothDevice: BluetoothDevice,
        isConnectedSAKInsecure: Boolean,
        activity: FragmentActivity
    ): Problem {
        if (wearableDevice.isWearOSDevice()) {
            // A true result from the region check means the watch cannot be used with this phone.
            if (BluetoothUuidUtil.checkDeviceRegion(activity, bluetoothDevice)) {
                return Problem.WEAR_OS_NOT_SUPPORTED_PHONE
            }
            if (wearableDevice.isRestoredDevice && !isConnectedSAKInsecure) {
                // the result is not used
                BluetoothUuidUtil.isAutoConnectionMode(bluetoothDevice)
            }
        }
        else if(wearableDevice.isEarBudType()){
            // The fake-buds test runs only when the PlatformUtils device check passes and the buds
            // report a device id. Otherwise the buds pass unchecked.
            if (PlatformUtils.isSamsungDevice() && wearableDevice.hasDeviceId()){
                if(!BluetoothUuidUtil.isSamsungBudsDevice(bluetoothDevice)){
                    return Problem.FAKE_BUDS
                }
            }
        }
        return Problem.NO_PROBLEM
    }

    /**
     * Public and mutable. It is declared after the functions, but the init block fills it when the
     * object is first initialized, before any call can read it.
     */
    val dialogInfoMap = HashMap<Problem, ProblemDialogInfo>()
    init {
        dialogInfoMap[Problem.WEAR_OS_NOT_SUPPORTED_PHONE] = ProblemDialogInfo(
            R.string.not_supportable_dialog_title,
            R.string.not_supportable_dialog_description
        )
        dialogInfoMap[Problem.WATCH_RESET_NEEDED] = ProblemDialogInfo(
            R.string.not_supportable_dialog_title,
            R.string.reset_your_watch_then_try_again
        )
        dialogInfoMap[Problem.WATCH_RESET_NEEDED_FOR_KIDS_MODE] = ProblemDialogInfo(
            R.string.not_supportable_dialog_title,
            R.string.reset_kids_watch_then_try_again
        )
        dialogInfoMap[Problem.WATCH_RESET_OR_TRANSFER_NEEDED] = ProblemDialogInfo(
            R.string.transfer_or_reset_watch_title,
            R.string.transfer_or_reset_watch_description
        )
        dialogInfoMap[Problem.UNSUPPORTED_OS_VERSION_OVER_MAX] = ProblemDialogInfo(
            R.string.not_supported,
            R.string.support_has_ended
        )
        dialogInfoMap[Problem.UNSUPPORTED_OS_VERSION_UNDER_MIN] = ProblemDialogInfo(
            R.string.not_supported,
            R.string.check_for_update
        )
        dialogInfoMap[Problem.UNSUPPORTED_TABLET] = ProblemDialogInfo(
            R.string.can_not_open,
            R.string.can_not_connect_to_tablet_wearos
        )
        dialogInfoMap[Problem.FAKE_BUDS] = ProblemDialogInfo(
            R.string.fake_buds_title,
            R.string.fake_buds_desc
        )
        dialogInfoMap[Problem.BAND_RESET_NEEDED] = ProblemDialogInfo(
            R.string.not_supportable_dialog_title,
            R.string.reset_your_band_then_try_again
        )
    }
}
