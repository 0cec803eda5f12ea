/*
 * Callbacks a watch data manager uses to report mode-change results, main-side failures, popup
 * results, user verification, and that bond-loss recovery is possible.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback

import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager

interface BLEWatchEventCallback {
    fun onModeChangeResult(success: Boolean, mode: BLEDataManager.ModeChange, address: String)
    fun onNotifyMainFailure(reason: WatchDataManager.MainCause)
    fun onPopUpResult(success: Boolean, isResetOnly: Boolean, isKidsMode: Boolean)
    fun onUserVerified()
    fun onBondLessRecoveryPossible()
}
