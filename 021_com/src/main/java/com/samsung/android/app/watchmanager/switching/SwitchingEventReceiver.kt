/*
 * Handles a broadcast that carries a device address. It looks up the stored launch history entry
 * for that address through the injected LaunchHistoryTracker, rebuilds a WearableDevice from the
 * entry's name and address, and adds it back to the history. If no entry is found, it only logs.
 */
package com.samsung.android.app.watchmanager.switching

import android.content.Context
import android.content.Intent

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker

@AndroidEntryPoint
class SwitchingEventReceiver : Hilt_SwitchingEventReceiver() {
    private val TAG = "SwitchingEventReceiver"

    @Inject
    lateinit var launchHistoryTracker: LaunchHistoryTracker

    override fun onReceive(context: Context, intent: Intent?) {
        // This must run first, because the Hilt-generated base class injects launchHistoryTracker
        // here; the field is uninitialised before this call.
        super.onReceive(context, intent)

        AppLogger.i(TAG, "onReceive", "starts...")

        // A null intent or a missing extra gives a null address, which is passed to
        // getLaunchHistory unchanged.
        val address = intent?.getStringExtra("device_address")
        val deviceLaunchHistory = launchHistoryTracker.getLaunchHistory(address)
        val wearableDevice = deviceLaunchHistory?.let {
            WearableDevice(
                it.deviceName,
                it.deviceAddress,
                null
            )
        }

        if (wearableDevice != null) {
            launchHistoryTracker.addLaunchHistory(wearableDevice)
        } else {
            AppLogger.i(TAG, "onReceive", "couldn't find the device address $address in the LaunchHistory")
        }
    }
}
