/*
 * Handles the result of a scan for a restored wearable device. If the device is found, it is
 * passed to the controller's pairing flow; if discovery ends without it, a guide dialog is shown
 * instead. Both callbacks do their work on the UI thread of the controller's activity and first
 * tell the pairing listener whether the LE scan succeeded. Nothing happens when that activity is
 * not a FragmentActivity.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import androidx.fragment.app.FragmentActivity

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.searching.WearableDeviceController.Companion.TAG
import com.samsung.android.app.watchmanager.setupwizard.searching.dialog.GuideDialogFactory

class RestoredDeviceDiscoveryCallback(
    private val wearableDevice: WearableDevice,
    private val controller: WearableDeviceController
): DiscoveryCallback {

    override fun onDeviceFound(foundDevice: WearableDevice) {
        AppLogger.i(TAG, "doUpdateRestoredWearableDeviceByScan:onDeviceFound", foundDevice.toString())
        if (controller.activity is FragmentActivity) {
            UIUtils.updateOnUIThread(controller.activity) {
                controller.pairingListener?.onLEScanFinished(true)
                EntryPointHelper.setDeviceFromUpdateDiscovery(foundDevice)
                controller.processPairing(foundDevice)
            }
        }
    }

    override fun onDiscoveryFinished() {
        AppLogger.i(TAG, "doUpdateRestoredWearableDeviceByScan:onDiscoveryFinished", "not found!! : ${wearableDevice.name}")
        val activity = controller.activity as? FragmentActivity ?: return
        UIUtils.updateOnUIThread(activity) {
            controller.pairingListener?.onLEScanFinished(false)
            // The old dialog is cleared before the field is overwritten. If the factory returns
            // null, the field becomes null and no dialog is shown.
            controller.wearableGuideDialog?.clear()
            controller.wearableGuideDialog = GuideDialogFactory.createGuideDialog(activity, wearableDevice)?.apply {
                // A device with a null name passes an empty string.
                showDialog(wearableDevice.name ?: "")
            }
        }
    }
}
