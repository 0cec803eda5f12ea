/*
 * Builds the pieces the transfer flow needs. The BLE manager gets the app context, equal
 * connection and communication timeouts of 10000 and a false flag. The requester wraps a device
 * and that manager. The device is the current one from DeviceManager, the same shared object the
 * presenter later rewrites on a mode change success.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager

object WatchTransferRequesterModule {

    private const val WATCH_COMMUNICATION_TIMEOUT = 10000L
    private const val WATCH_CONNECTION_TIMEOUT = 10000L

    fun provideBLEDeviceManager(): BLEDeviceManager {
        return BLEDeviceManager(
            GlobalData.appContext,
            WATCH_CONNECTION_TIMEOUT,
            WATCH_COMMUNICATION_TIMEOUT,
            false
        )
    }

    fun provideWatchTransferRequester(
        wearableDevice: WearableDevice,
        bleDeviceManager: BLEDeviceManager
    ): WatchTransferRequester {
        return WatchTransferRequesterImpl(wearableDevice, bleDeviceManager)
    }

    fun provideWearableDevice(): WearableDevice {
        return DeviceManager.getCurrentDevice()
    }
}
