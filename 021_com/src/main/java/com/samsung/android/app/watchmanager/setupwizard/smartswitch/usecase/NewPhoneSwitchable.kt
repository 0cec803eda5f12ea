/*
 * Contract for switching one wearable device: it is started directly or after a mode change, is
 * fed Bluetooth pairing events, and reports through Callback without a device tag.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase

import android.bluetooth.BluetoothDevice

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice

interface NewPhoneSwitchable {
    fun start()
    fun startFromModeChange()
    /**
     * Defaults let callers omit link type and bond state, with bond state set to
     * BluetoothDevice.ERROR.
     */
    fun handlePairingEvent(action: String?, device: BluetoothDevice, linkType: Int = 0, bondState: Int = BluetoothDevice.ERROR)
    fun getCurrentWearableDevice(): WearableDevice?
    fun release()

    interface Callback {
        fun onAbortBroadcast()
        fun onSearchedDevice()
        fun onVerifiedMode()
        fun onVerifiedAccount()
        fun onSuccess(wearableDevice: WearableDevice?)
        fun onFailure(reason: String)
    }
}
