/*
 * Chooses which DevicePairingVIBase subclass animates pairing for a device, or returns null for no
 * VI. A null device falls through to DefaultParingVI, because the number-confirm and VI-support
 * flags both default to true. A null context, or a device that does not support pairing number
 * confirm, gives null.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.R

class DevicePairingVIFactory(
    var mContext: Context?,
    var mListener: DevicePairingVIBase.IListener
) {
    private val TAG = "DevicePairingVIFactory"

    // The factory for pairing device's VI
    fun createVIForDevice(device: WearableDevice?) : DevicePairingVIBase? {
        AppLogger.i(TAG, "createVIForDevice", "device : $device")
        // With a null device these give false, true and true.
        val isWearOSDevice = device?.isWearOSDevice?: false
        val isSwitchHost = device?.supportPairingNumberConfirm()?: true
        val supportVI = device?.supportPairingVI()?: true

        // The context and number-confirm support are both required. Otherwise the caller receives
        // null.
        if (mContext != null && isSwitchHost) {
            // For WearOS devices, such as Galaxy Watch4
            if (isWearOSDevice && supportVI) {
                // If the device gives no pairing image, this falls back to R.drawable.vi_watch4.
                return WearOSWatchPairingVI(
                    mContext!!,
                    mListener,
                    device?.getPairingDeviceImage()?: R.drawable.vi_watch4
                )
            }

            // Checked after WearOS, so a device that reports both kinds goes to the WearOS VI.
            if (device?.isBandDevice() == true && supportVI) {
                return FitPairingVI(
                    mContext!!,
                    mListener,
                    device.getPairingDeviceImage()?: R.drawable.vi_fit
                )
            }

            // For other devices
            return DefaultParingVI(
                mContext!!,
                mListener
            )
        }
        return null
    }
}
