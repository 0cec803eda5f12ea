package com.samsung.android.app.twatchmanager.connectionmanager.callback

import com.samsung.android.app.twatchmanager.connectionmanager.communication.RingDataManager

/**
 * Both arguments of onUserVerified are RingDataManager.UserAction values: the confirmed one and
 * the pending one.
 */
interface BLERingEventCallback {
    // Empty by default: the older ring guide (RingChargingGuideFragment) does not handle it.
    fun onFeatureExchangeCompleted(isCharging: Boolean) {}
    fun onUserVerified(confirmedAction: RingDataManager.UserAction, waitingAction: RingDataManager.UserAction?)
}
