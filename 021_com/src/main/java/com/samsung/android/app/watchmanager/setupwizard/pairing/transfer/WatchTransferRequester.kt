/*
 * Contract between the presenter and the BLE layer. startModeChangeProcess registers a Callback
 * and starts talking to the watch. Callback methods report pop-up and mode change outcomes, after
 * which the caller asks for a reset, transfer or bond loss recovery, and release ends the session.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer

import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice

interface WatchTransferRequester {

    /**
     * Receives each stage's result. The address passed on success is the one the watch reports
     * after its mode change.
     */
    interface Callback {
        fun onBondLessRecoveryPossible()
        fun onUserVerified()
        fun resetModeChangeSuccess()
        fun transferModeChangeSuccess(address: String)
        fun bondLossRecoveryModeChangeSuccess(address: String)
        fun resetOnlyNeeded()
        fun resetOnlyNeededForKidsMode()
        fun resetOrTransferNeeded()
        fun fail(reason: WearableBLEListener.Reason)
        fun notifyMainFailure(cause: WatchDataManager.MainCause)
    }

    fun release()
    fun startModeChangeProcess(callback: Callback)
    fun setWearableDevice(wearableDevice: WearableDevice)
    fun resetWatch()
    fun bondLossRecoveryWatch()
    fun transferWatch()
}
