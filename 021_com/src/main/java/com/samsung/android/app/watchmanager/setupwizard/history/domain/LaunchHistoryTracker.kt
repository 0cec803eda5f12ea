/*
 * Declares lookups that pick one history entry by device type, connection or pairing state, or
 * wrist-wearable type, plus add, get and remove by address. LaunchHistoryTrackerImpl serves
 * storage from LaunchHistoryRepository and checks live state elsewhere.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain

import com.samsung.android.app.twatchmanager.rules.DeviceType

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory

interface LaunchHistoryTracker {


    // Search history by deviceType
    fun findLastLaunchedByType(deviceType: DeviceType?): LaunchHistory?

    // Search recently paired or bt-connected one by type
    fun findLastPairedOrConnectedByType(deviceType: DeviceType?): LaunchHistory?

    fun findConnectedOrPairedLastHistory(): LaunchHistory?

    fun findLastLaunchedWristWearable(): LaunchHistory?

    fun addLaunchHistory(wearableDevice: WearableDevice)

    val lastLaunchHistory: LaunchHistory?

    fun getLaunchHistory(deviceAddress: String?): LaunchHistory?


    fun removeLaunchHistory(deviceAddress: String?)
}
