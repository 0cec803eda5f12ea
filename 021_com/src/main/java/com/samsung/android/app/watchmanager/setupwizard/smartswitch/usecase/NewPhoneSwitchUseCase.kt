/*
 * Contract for a use case that moves a watch, a ring, or both to a new phone: initialize takes
 * work Data and an EventDispatcher, start and retrySwitch suspend, and progress is reported per
 * device through the dispatcher.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase

import android.bluetooth.BluetoothDevice

import androidx.work.Data

interface NewPhoneSwitchUseCase {
    fun initialize(data: Data?, dispatcher: EventDispatcher)
    fun release()

    suspend fun start()
    suspend fun retrySwitch()
    fun handlePairingEvent(action: String?, device: BluetoothDevice, linkType: Int, bondState: Int)

    fun isWatchSwitchSuccess(): Boolean
    fun isRingSwitchSuccess(): Boolean
    val switchDeviceCategory: Category

    enum class Category {
        RING_ONLY,
        WATCH_ONLY,
        RING_WATCH_BOTH,
    }

    /**
     * Callbacks carry a Device tag so one listener can tell watch progress from ring progress.
     */
    interface EventDispatcher {

        enum class Device {
            WATCH,
            RING,
        }

        fun onAbortBroadcast()
        fun onSearchedDevice(type: Device)
        fun onVerifiedMode(type: Device)
        fun onVerifiedAccount(type: Device)
        fun onSuccess(type: Device)
        fun onFailure(type: Device, reason: String)
    }
}
