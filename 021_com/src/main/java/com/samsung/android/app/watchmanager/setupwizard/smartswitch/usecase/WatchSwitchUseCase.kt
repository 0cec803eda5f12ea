/*
 * Moves a restored watch onto this phone and bonds it in the background, reporting each stage and
 * the outcome through the nullable callback. start scans for the saved device in default mode. On
 * a hit, the flow either goes straight to a second scan for the watch in phone-switching mode, or
 * first lets the transfer requester verify the account and switch the watch into transfer mode. A
 * hit in the second scan starts pairing, and Bluetooth broadcasts passed to handlePairingEvent
 * then decide success or failure. wearableDevice is replaced on every scan hit and is read by each
 * later step.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DiscoveryManager
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.twatchmanager.manager.DevicePairingManager
import com.samsung.android.app.twatchmanager.sak.VerificationManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequester
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.domain.Timeout

import com.samsung.android.app.twatchmanager.log.AppLogger

import java.util.Timer
import java.util.TimerTask

/**
 * The callback is a var: release nulls it, and every report goes through a safe call, so reports
 * made after release do nothing.
 */
class WatchSwitchUseCase(
    val context: Context,
    var wearableDevice: WearableDevice,
    val transferRequester: WatchTransferRequester,
    var callback: NewPhoneSwitchable.Callback?
) : NewPhoneSwitchable {
    private val TAG = "[NewPhoneSwitch]WatchSwitchUseCase"

    /**
     * Milliseconds to wait for ACTION_UUID after a bond completes without UUIDs, before success is
     * reported anyway.
     */
    private val UUID_WAITING_TIMEOUT = 3000L

    /**
     * Handles the first scan, which matches the saved name and address in default mode; finishing
     * without a hit is reported as a failure.
     */
    private val findDeviceCallback: DiscoveryCallback = object : DiscoveryCallback {
        override fun onDeviceFound(foundDevice: WearableDevice) {
            AppLogger.i(
                TAG,
                "doUpdateRestoredWearableDeviceByScan:onDeviceFound",
                foundDevice.toString()
            )
            callback?.onSearchedDevice()
            wearableDevice = foundDevice
            DeviceManager.setCurrentDevice(wearableDevice)

            // Scanning stops before the next step so another hit cannot start it again.
            findDeviceDiscoveryManager.terminate()

            // Both branches end in startFromModeChange: the transfer path calls it from
            // transferModeChangeSuccess once the watch is in transfer mode.
            if (wearableDevice.isNeedWearOSReset()) {
                startTransferProcess()
            } else {
                startFromModeChange()
            }
        }

        override fun onDiscoveryFinished() {
            AppLogger.i(TAG, "discoveryCallback.onDiscoveryFinished", "not found!")
            callback?.onFailure("can't find the device with LE Scan")
        }
    }

    /**
     * The callback above reads this field only when a result arrives, and scanning begins only in
     * start, so declaring the field after the callback works.
     */
    private val findDeviceDiscoveryManager: DiscoveryManager =
        DiscoveryManager(
            context,
            ScannerMode.BACKGROUND_FIND_DEVICE,
            findDeviceCallback
        )

    /**
     * Handles the second scan for the watch in phone-switching mode; a hit stops that scan and
     * starts pairing.
     */
    private val modeCheckCallback: DiscoveryCallback = object : DiscoveryCallback {
        override fun onDeviceFound(foundDevice: WearableDevice) {
            AppLogger.i(TAG, "startDiscoveryWithMode:onDeviceFound - $foundDevice")
            wearableDevice = foundDevice
            DeviceManager.setCurrentDevice(foundDevice)

            modeChangeDiscoveryManager.terminate()

            startPairingProcess()
        }

        override fun onDiscoveryFinished() {
            callback?.onFailure("device is not found after change the transfer mode")
        }
    }

    private val modeChangeDiscoveryManager: DiscoveryManager =
        DiscoveryManager(
            context,
            ScannerMode.MODE_CHANGE,
            modeCheckCallback
        )

    private val pairingManager: DevicePairingManager = DevicePairingManager()

    /**
     * Armed only by waitForUUIDUpdate; its started state tells handlePairingEvent whether an
     * ACTION_UUID should end the flow.
     */
    private val uuidTimeout: Timeout = Timeout()

    private val bondedEventCheckTimer: Timer = Timer()

    /**
     * The callback is cleared first, so anything that fires while the scans, pairing and requester
     * shut down reports nothing.
     */
    override fun release() {
        callback = null
        uuidTimeout.cancel()
        modeChangeDiscoveryManager.terminate()
        findDeviceDiscoveryManager.terminate()
        pairingManager.terminate()
        transferRequester.release()
    }

override fun getCurrentWearableDevice(): WearableDevice {
    return wearableDevice
}

private fun createBondedCheck() {
    val bondedCheckTask = object : TimerTask() {
        private var counter = 0
        override fun run() {
            val isBonded: Boolean = BluetoothApiUtil.isBondedDevice(wearableDevice.address)
            AppLogger.i(TAG, "createBondedCheck.run", "isBonded : $isBonded, counter : $counter")
            if (isBonded || counter >= 10) {
                callback?.onSuccess(wearableDevice)
                bondedEventCheckTimer.cancel()
            }
            counter++
        }
    }
    bondedEventCheckTimer.schedule(bondedCheckTask, 1000, 1000)
}

/**
 * Clears the SAK flag and the verification step and rejects the pending pairing confirmation
 * before reporting the reason.
 */
private fun cancelPairing(reason: String) {
    isSAKPairing = false
    BluetoothApiUtil.setPairingConfirmation(wearableDevice.address, false)
    VerificationManager.getInstance().clearPairingStep()
    callback?.onFailure(reason)
}

override fun start() {
    AppLogger.i(TAG, "start", "starts from verify account : deviceName : ${wearableDevice.fixedName}")
    // Matches on both the fixed name and the address, and only in default mode.
    findDeviceDiscoveryManager.findSpecificModeDeviceWithFeatures(wearableDevice.fixedName, wearableDevice.address, DeviceMode.DEFAULT)
}
 
override fun startFromModeChange() {
    AppLogger.i(TAG, "confirmModeChangeProcess", "starts...")
    // Matches by address alone, which is why the transfer path writes the new address into
    // wearableDevice before calling this.
    modeChangeDiscoveryManager.findSpecificModeDeviceWithAddress(wearableDevice.address, DeviceMode.PHONE_SWITCHING_MODE)
}

private fun startPairingProcess() {
    // With SAK, isSAKPairing is set so that handlePairingEvent skips the first BOND_NONE this
    // pairing produces.
    if (VerificationManager.getInstance().isSupportSAKVerify) {
        AppLogger.i(TAG, "startPairingProcess", "SAK bonding start")
        isSAKPairing = true
        VerificationManager.getInstance().registerVerificationStateCallback { isConnectedSAKInsecure = true }
        val device: BluetoothDevice? = BluetoothApiUtil.getBluetoothDevice(wearableDevice.address)
        VerificationManager.getInstance().requestSAKVerify(device)
    } else {
        AppLogger.i(TAG, "startPairingProcess", "call createBond")
        // A rejected bond request is treated like a cancelled pairing.
        if (!pairingManager.requestPairing(wearableDevice)) {
            cancelPairing("pairing request failed")
        }
    }
}

private fun waitForUUIDUpdate() {
    AppLogger.i(TAG, "waitForUUIDUpdate", "wait ACTION_UUID comes")
    // On expiry the flow still succeeds; the missing UUID is only logged as a warning.
    uuidTimeout.start(UUID_WAITING_TIMEOUT) {
        AppLogger.w(TAG, "waitForUUIDUpdate:timeout", "BONDED but UUID is not updated, but proceed to the next step")
        callback?.onSuccess(wearableDevice)
    }
}

/**
 * ACTION_UUID reports success only while a wait is pending, so a UUID broadcast after a bond that
 * already had UUIDs does not report success a second time.
 */
override fun handlePairingEvent(action: String?, device: BluetoothDevice, linkType: Int, bondState: Int) {
    when (action) {
        BluetoothDevice.ACTION_UUID -> {
            if (uuidTimeout.isStarted) {
                uuidTimeout.cancel()
                callback?.onSuccess(wearableDevice)
            }
        }
        BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
            // The skip happens once: the flag is cleared, so a later BOND_NONE is reported as a
            // failure. This check runs before the LE filter, so an LE BOND_NONE also uses up the
            // skip.
            if (isSAKPairing && bondState == BluetoothDevice.BOND_NONE) {
                isSAKPairing = false
                AppLogger.i(TAG, "handlePairingEvent", "ignore BOND_NONE once")
                return
            }

            // Only bond events on a non-LE transport decide the outcome.
            if (linkType == BluetoothDevice.TRANSPORT_LE) {
                AppLogger.i(TAG, "handlePairingEvent", "does not handle LE event")
                return
            }

            // Any state other than BOND_NONE and BOND_BONDED, such as BOND_BONDING, is ignored.
            when (bondState) {
                BluetoothDevice.BOND_NONE -> callback?.onFailure("bonding failed")
                BluetoothDevice.BOND_BONDED -> {
                    // Example: if the device is bonded with UUIDs, success is reported at once. If
                    // it has none, a 3000 ms wait starts; an ACTION_UUID within that time cancels
                    // the wait and reports success, and otherwise the timeout reports it.
                    val hasUuid: Boolean = BluetoothUuidUtil.isNotEmptyUUID(device)
                    AppLogger.logFlag("bonded has UUID ? ", TAG, "handlePairingEvent", hasUuid)

                    if (!hasUuid) {
                        waitForUUIDUpdate()
                    } else {
                        callback?.onSuccess(wearableDevice)
                    }
                }
                else -> {}
            }
        }
        // Pairing requests are confirmed without asking the user, and the callback is asked to
        // abort the broadcast.
        BluetoothDevice.ACTION_PAIRING_REQUEST -> {
            BluetoothApiUtil.setPairingConfirmation(device, true)
            callback?.onAbortBroadcast()
        }
        else -> AppLogger.info("unknown action : ", action, TAG, "handleBondStateChangedEvent")
    }
}

/**
 * True from the start of SAK pairing until the first BOND_NONE or cancelPairing.
 */
private var isSAKPairing = false
private var isConnectedSAKInsecure = false

/**
 * Each reset or failure outcome from the requester becomes onFailure with its own reason. The ?:
 * Unit lets these one-line overrides return Unit when the callback is null.
 */
fun startTransferProcess() {
    AppLogger.i(TAG, "startTransferProcess", "starts...")
    transferRequester.setWearableDevice(wearableDevice)
    transferRequester.startModeChangeProcess(object : WatchTransferRequester.Callback {
        override fun resetModeChangeSuccess() {}
        override fun resetOnlyNeeded() = callback?.onFailure("reset only needed, can't proceed background switch") ?: Unit
        override fun resetOnlyNeededForKidsMode() = callback?.onFailure("reset only needed (*kids mode), can't proceed background switch") ?: Unit
        override fun resetOrTransferNeeded() = callback?.onFailure("reset or transfer needed, can't proceed background switch") ?: Unit
        override fun fail(reason: WearableBLEListener.Reason) = callback?.onFailure("le connection issue ? $reason") ?: Unit
        override fun notifyMainFailure(cause: WatchDataManager.MainCause) = callback?.onFailure("some error happens : $cause") ?: Unit
        override fun onUserVerified() {
            AppLogger.i(TAG, "startTransferProcess", "user verified, set watch to the transfer mode")
            callback?.onVerifiedAccount()

            // The watch is switched into transfer mode only after the account has been verified;
            // transferModeChangeSuccess reports when that switch is done.
            transferRequester.transferWatch()
        }
            
        override fun onBondLessRecoveryPossible() {}
        override fun bondLossRecoveryModeChangeSuccess(address: String) {}
        override fun transferModeChangeSuccess(address: String) {
            AppLogger.i(TAG, "startTransferProcess", "success to change the watch transfer mode")
            callback?.onVerifiedMode()

            // The watch reports a new address after the mode change, and the second scan matches
            // by address, so it must be stored before that scan starts.
            wearableDevice.address = address

            // update the wearable device mode info
            with(wearableDevice) {
                // Marks the device as in setup with the transfer mode, so code reading the current
                // device sees the updated state.
                isSetupMode = true
                mode = DeviceMode.AC_SUPPORT_PHONE_SWITCHING_MODE
            }

            // transfer mode is done
            startFromModeChange()
        }
    })
}
}
