/*
 * Bridges watch events from the BLE layer to the presenter's Callback. startModeChangeProcess
 * stores the callback and, for devices that support the feature-based scenario, installs a
 * WatchDataManager wired to bleWatchEventCallback. It then starts the BLE manager on the device
 * address with bleListener. Each watch event is forwarded to the callback, and its outcome is
 * reported back to bleDeviceManager as a success or failure reason. The completion of the BLE
 * process arrives at bleListener, which reports any failure and removes the bond.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLEWatchEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil

class WatchTransferRequesterImpl(
    private var wearableDevice: WearableDevice,
    private val bleDeviceManager: BLEDeviceManager
) : WatchTransferRequester {
    private val TAG = WatchTransferRequesterImpl::class.simpleName
    /**
     * Null until startModeChangeProcess runs, so events arriving earlier are dropped by the safe
     * calls.
     */
    private var callback: WatchTransferRequester.Callback? = null

    // Reports a failed BLE process and always removes the bond afterwards
    var bleListener = object : WearableBLEListener {
        override fun onComplete(isSuccess: Boolean, reason: WearableBLEListener.Reason) {
            AppLogger.d(
                TAG, "WearableBLEListener:onComplete",
                "isSuccess : $isSuccess reason : $reason"
            )
            if (!isSuccess) {
                callback?.fail(reason)
            }
            // Uses whichever wearableDevice is current at completion time, not necessarily the one
            // the process started with.
            BluetoothApiUtil.removeBond(BluetoothApiUtil.getBluetoothDevice(wearableDevice.address))
        }
    }

    private val bleWatchEventCallback = object : BLEWatchEventCallback {
        override fun onUserVerified() {
            AppLogger.i(TAG, "BLEWatchEventCallback.onUserVerified", "make pop up for user choice")
            callback?.onUserVerified()
        }

        override fun onBondLessRecoveryPossible() {
            AppLogger.i(
                TAG, "BLEWatchEventCallback.onBondLessRecoveryPossible",
                "make pop up for A-A switching"
            )
            callback?.onBondLessRecoveryPossible()
        }

        // If success is true and isResetOnly is true, isKids picks the kids or plain reset-only
        // callback, and the manager gets POPUP_RESET_ONLY_SUCCESS. If success is true and
        // isResetOnly is false, isKids is ignored and the manager gets POPUP_SUCCESS. If success
        // is false, the manager gets POPUP_FAIL.
        override fun onPopUpResult(success: Boolean, isResetOnly: Boolean, isKids: Boolean) {
            AppLogger.d(
                TAG, "BLEWatchEventCallback.onPopUpResult",
                "success - $success, isResetOnly :$isResetOnly"
            )
            if (success) {
                if (isResetOnly) {
                    if (isKids) {
                        callback?.resetOnlyNeededForKidsMode()
                    } else {
                        callback?.resetOnlyNeeded()
                    }

                    // The callback is notified before the success is reported to the manager.
                    bleDeviceManager.success(WearableBLEListener.Reason.POPUP_RESET_ONLY_SUCCESS)
                } else {
                    callback?.resetOrTransferNeeded()

                    bleDeviceManager.success(WearableBLEListener.Reason.POPUP_SUCCESS)
                }
            } else {
                // The Callback is not called directly here, only the manager is told of the
                // failure.
                bleDeviceManager.failure(WearableBLEListener.Reason.POPUP_FAIL)
            }
        }

        override fun onNotifyMainFailure(cause: WatchDataManager.MainCause) {
            callback?.notifyMainFailure(cause)
        }

        override fun onModeChangeResult(
            success: Boolean,
            mode: BLEDataManager.ModeChange,
            address: String
        ) {
            if (success) {
                // Any mode other than NEW_PHONE and BOND_LOSS_RECOVERY, such as RESET, is reported
                // as a reset success without an address.
                when (mode) {
                    BLEDataManager.ModeChange.NEW_PHONE -> {
                        callback?.transferModeChangeSuccess(address)
                    }

                    BLEDataManager.ModeChange.BOND_LOSS_RECOVERY -> {
                        callback?.bondLossRecoveryModeChangeSuccess(address)
                    }

                    else -> {
                        callback?.resetModeChangeSuccess()
                    }
                }
                bleDeviceManager.success(WearableBLEListener.Reason.USER_ACTION_VERIFIED)
            } else {
                // No Callback method is called directly on a failed mode change.
                bleDeviceManager.failure(WearableBLEListener.Reason.MODE_CHANGE_FAIL)
                AppLogger.i(TAG, "BLEWatchEventCallback.onModeChangeResult", "fail!!")
            }
        }
    }

    override fun release() {
        bleDeviceManager.destroy()
    }

    override fun startModeChangeProcess(callback: WatchTransferRequester.Callback) {
        this.callback = callback
        // Without feature support, no data manager is installed. resetOnlyNeeded is called
        // synchronously before BLE starts, and the connection is still started below.
        val isSupportTransfer = wearableDevice.isSupportFeatureBasedScenario
        AppLogger.i(TAG, "startModeChangeProcess", "isSupportTransfer : $isSupportTransfer")
        if (isSupportTransfer) {
            bleDeviceManager.setDataManager(WatchDataManager(bleWatchEventCallback, wearableDevice.rule?.packageName))
        } else {
            callback.resetOnlyNeeded()
        }

        val wearableDeviceAddress = this.wearableDevice.address
        // Started after the data manager is set, so watch events from this session reach
        // bleWatchEventCallback.
        bleDeviceManager.start(wearableDeviceAddress, bleListener)
    }

    override fun setWearableDevice(wearableDevice: WearableDevice) {
        this.wearableDevice = wearableDevice
    }

    /**
     * Each request goes through the manager started by startModeChangeProcess, and its outcome
     * returns through onModeChangeResult.
     */
    override fun resetWatch() {
        bleDeviceManager.requestToDevice(BLEDataManager.ModeChange.RESET)
    }

    override fun bondLossRecoveryWatch() {
        bleDeviceManager.requestToDevice(BLEDataManager.ModeChange.BOND_LOSS_RECOVERY)
    }

    override fun transferWatch() {
        bleDeviceManager.requestToDevice(BLEDataManager.ModeChange.NEW_PHONE)
    }

}
