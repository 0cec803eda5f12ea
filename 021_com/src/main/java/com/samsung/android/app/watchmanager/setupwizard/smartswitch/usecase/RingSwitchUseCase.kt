/*
 * Moves a ring wearable to this phone in two phases. start scans for the device, and if it already
 * advertises transferring mode it goes straight to pairing. Otherwise it connects over BLE with
 * the ring data manager to verify the user account, then scans again until the device reappears in
 * transferring mode, and then pairs. The phase field routes incoming Bluetooth broadcasts to the
 * right handler. Progress and failure go through the nullable callback, which release clears after
 * cancelling every timer and stopping every manager.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLERingEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.RingDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DiscoveryManager
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.twatchmanager.manager.DevicePairingManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.domain.Timeout

import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * use-case for Ring device to switch to new phone
 */
class RingSwitchUseCase(
    val context: Context,
    var wearableDevice: WearableDevice,
    var callback: NewPhoneSwitchable.Callback?
) : NewPhoneSwitchable {

    private val TAG: String = "[NewPhoneSwitch]RingSwitchUseCase"

    /**
     * Chooses which handler handlePairingEvent uses; startTransferScenario sets VERIFY_ACCOUNT and
     * startPairingProcess sets PAIRING.
     */
    enum class Phase {
        VERIFY_ACCOUNT,
        PAIRING
    }

    private val RING_CONNECTION_TIMEOUT: Long = 60000
    private val RING_COMMUNICATION_TIMEOUT: Long = 60000
    /**
     * Scan window of 200 s for the device to show up in transferring mode after account
     * verification.
     */
    private val RING_MODE_CHANGE_TIMEOUT: Long = 200000
    /**
     * Wait of 500 ms after the account is verified before ending the BLE session and starting the
     * mode-change scan.
     */
    private val BLE_DATA_WRITE_COMPLETE_TIMEOUT: Long = 500
    /**
     * After bonding with no UUIDs present, waits up to 3 s for ACTION_UUID before proceeding
     * anyway.
     */
    private val UUID_WAITING_TIMEOUT: Long = 3000
    private val DELAY_BEFORE_SUCCESS_CALLBACK: Long = 5 * 1000



    /**
     * Receives results of the scan run by start; the found device becomes the current device, and
     * a device already in transferring mode skips account verification.
     */
    private val findDeviceCallback =
        object : DiscoveryCallback {
            override fun onDeviceFound(foundDevice: WearableDevice) {
                AppLogger.i(TAG, "findDeviceCallback:onDeviceFound", "$foundDevice")
                callback?.onSearchedDevice()
                wearableDevice = foundDevice
                DeviceManager.setCurrentDevice(foundDevice)
                if (wearableDevice.mode == DeviceMode.DEVICE_TRANSFERRING_MODE) {
                    callback?.onVerifiedMode()
                    startPairingProcess()
                } else {
                    startTransferScenario()
                }
            }

            // Called when the scan ends without a match, which ends the switch with a failure.
            override fun onDiscoveryFinished() {
                AppLogger.i(TAG, "findDeviceCallback.onDiscoveryFinished", "not found!")
                callback?.onFailure("can't find the device with LE Scan")
            }
        }
    private val findDeviceDiscoveryManager: DiscoveryManager =
        DiscoveryManager(
            context,
            ScannerMode.BACKGROUND_FIND_DEVICE,
            findDeviceCallback
        )

    /**
     * Receives results of the transferring-mode scan from startFromModeChange; a match means the
     * mode change happened, so pairing begins.
     */
    private val discoveryCallback =
        object : DiscoveryCallback {
            override fun onDeviceFound(foundDevice: WearableDevice) {
                AppLogger.i(TAG, "discoveryCallback.onDeviceFound", "found device : $foundDevice")
                callback?.onVerifiedMode()
                wearableDevice = foundDevice
                startPairingProcess()
            }

            override fun onDiscoveryFinished() {
                AppLogger.i(TAG, "discoveryCallback.onDiscoveryFinished", "not found!!")
                callback?.onFailure("fail to discovery device")
            }
        }

    private val bleRingEventCallback =
        object : BLERingEventCallback {
            override fun onFeatureExchangeCompleted(isCharging: Boolean) {
                AppLogger.i(TAG, "onFeatureExchangeCompleted:isCharging:$isCharging")
            }

            // Only a confirmed account action with nothing left waiting counts as success; any
            // other combination fails the switch.
            override fun onUserVerified(
                confirmedAction: RingDataManager.UserAction,
                waitingAction: RingDataManager.UserAction?
            ) {
                AppLogger.i(TAG, "onUserVerified", "$confirmedAction, $waitingAction")
                if (confirmedAction == RingDataManager.UserAction.USER_ACCOUNT && waitingAction == null) {
                    callback?.onVerifiedAccount()
                    // After the delay, the BLE manager is told the session succeeded, and only
                    // then does the mode-change scan start.
                    delayBeforeScan.start(BLE_DATA_WRITE_COMPLETE_TIMEOUT) {
                        bleDeviceManager.success(WearableBLEListener.Reason.USER_ACTION_VERIFIED)
                        startFromModeChange()
                    }
                } else {
                    callback?.onFailure("wrong action")
                }
            }
        }

    /**
     * Uses 60 s connection and communication timeouts; it is internal, so code in the same module
     * can reach it.
     */
    internal val bleDeviceManager: BLEDeviceManager =
        BLEDeviceManager(
            context,
            RING_CONNECTION_TIMEOUT,
            RING_COMMUNICATION_TIMEOUT,
            true
        )

    /**
     * Attached to the BLE manager in startTransferScenario; its events arrive at
     * bleRingEventCallback.
     */
    private val ringDataManager: RingDataManager =
        RingDataManager(context, bleRingEventCallback, true)

    private val discoverManager: DiscoveryManager =
        DiscoveryManager(
            context,
            ScannerMode.MODE_CHANGE,
            discoveryCallback
        )
    private val pairingManager: DevicePairingManager =
        DevicePairingManager()

    override fun start() {
        AppLogger.i(TAG, "start", "starts from verify account")
        // Matches on the stored fixed name and address in DEFAULT mode; the outcome arrives at
        // findDeviceCallback.
        findDeviceDiscoveryManager.findSpecificModeDeviceWithFeatures(
            wearableDevice.fixedName,
            wearableDevice.address,
            DeviceMode.DEFAULT
        )
    }

    /**
     * Also reachable directly through the interface, which skips the account step; it looks only
     * for this address in transferring mode.
     */
    override fun startFromModeChange() {
        discoverManager.findSpecificModeDeviceWithAddress(
            wearableDevice.address,
            DeviceMode.DEVICE_TRANSFERRING_MODE,
            RING_MODE_CHANGE_TIMEOUT
        )
    }



    /**
     * isStarted on this timer tells the ACTION_UUID branch whether a bonded device is still
     * waiting for UUIDs.
     */
    private val uuidTimeout: Timeout =
        Timeout()
    internal val delayBeforeScan: Timeout =
        Timeout()

    private val delayBeforeSuccess: Timeout =
        Timeout()

    override fun getCurrentWearableDevice(): WearableDevice {
        return wearableDevice
    }

    /**
     * Starts as VERIFY_ACCOUNT, so pairing requests that arrive before startPairingProcess runs
     * are declined.
     */
    private var phase = Phase.VERIFY_ACCOUNT

    override fun handlePairingEvent(
        action: String?,
        device: BluetoothDevice,
        linkType: Int,
        bondState: Int
    ) {
        if (phase == Phase.VERIFY_ACCOUNT) {
            handleAfterVerifyAccount(action, device)
        } else if (phase == Phase.PAIRING) {
            handleAfterPairingRequest(action, device, linkType, bondState)
        }
    }

    /**
     * Timers are cancelled first, so no pending block runs against managers that are being
     * destroyed; clearing callback makes any later event silent.
     */
    override fun release() {
        uuidTimeout.cancel()
        delayBeforeScan.cancel()
        delayBeforeSuccess.cancel()

        bleDeviceManager.destroy()
        findDeviceDiscoveryManager.terminate()
        discoverManager.terminate()
        pairingManager.terminate()

        callback = null
    }

    /**
     * onSuccess reports wearableDevice as it is when the 5 s delay ends, not when it was
     * scheduled.
     */
    private fun delaySuccessCallback() {
        delayBeforeSuccess.start(DELAY_BEFORE_SUCCESS_CALLBACK) {
            callback?.onSuccess(wearableDevice)
        }
    }

    private var isConnectedSAKInsecure = false



    private fun handleAfterPairingRequest(
        action: String?,
        device: BluetoothDevice,
        linkType: Int,
        bondState: Int
    ) {
        when (action) {
            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                AppLogger.i(TAG, "handleBondStateChangedEvent", "ACTION_PAIRING_REQUEST is called")
                // During pairing, the request is confirmed without user input, and the callback is
                // asked to abort the broadcast.
                BluetoothApiUtil.setPairingConfirmation(device, true)
                callback?.onAbortBroadcast()
            }
            BluetoothDevice.ACTION_UUID -> {
                // Counts only while waitForUUIDUpdate's timer runs; success is then reported at
                // once, without the 5 s delay.
                if (uuidTimeout.isStarted) {
                    uuidTimeout.cancel()
                    callback?.onSuccess(wearableDevice)
                }
            }
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                AppLogger.i(TAG, "handleBondStateChangedEvent", "link type :$linkType bondState : $bondState" )
                // LE bond changes are ignored, and only the classic link decides the outcome;
                // BOND_BONDING falls through without action.
                if (linkType == BluetoothDevice.DEVICE_TYPE_LE) {
                    AppLogger.d(TAG, "handleBondStateChangedEvent", "does not handle LE event")
                    return
                }
                if (BluetoothDevice.BOND_NONE == bondState) {
                    callback?.onFailure("bonding failed")
                } else if (BluetoothDevice.BOND_BONDED == bondState) {
                    // For example, if the device bonds without UUIDs and ACTION_UUID arrives after
                    // 1 s, success is immediate; if it never arrives, success comes at 3 s + 5 s =
                    // 8 s.
                    if (BluetoothUuidUtil.isNotEmptyUUID(device)) {
                        delaySuccessCallback()
                    } else {
                        waitForUUIDUpdate()
                    }
                }
            }
            else -> {
                AppLogger.info("unknown action : ", action, TAG, "handleBondStateChangedEvent")
            }
        }
    }


    /**
     * Reached only from a bonded state; on timeout it still proceeds to the delayed success.
     */
    private fun waitForUUIDUpdate() {
        AppLogger.d(TAG, "waitForUUIDUpdate", "wait ACTION_UUID comes")
        uuidTimeout.start(UUID_WAITING_TIMEOUT) {
            AppLogger.w(
                TAG,
                "waitForUUIDUpdate:timeout",
                "BONDED but UUID is not updated, but proceed to the next step"
            )
            delaySuccessCallback()
        }
    }

    /**
     * While the account is being verified, any pairing request is declined; other actions are
     * ignored.
     */
    private fun handleAfterVerifyAccount(action: String?, device: BluetoothDevice) {
        if (BluetoothDevice.ACTION_PAIRING_REQUEST == action) {
            BluetoothApiUtil.setPairingConfirmation(device, false)
            callback?.onAbortBroadcast()
        }
    }

    /**
     * Connects over BLE with the ring data manager; the success path continues in
     * bleRingEventCallback, and this listener mostly handles the end of the session.
     */
    private fun startTransferScenario() {
        callback?.onSearchedDevice()
        phase = Phase.VERIFY_ACCOUNT
        bleDeviceManager.setDataManager(ringDataManager)
        bleDeviceManager.start(wearableDevice.address, object : WearableBLEListener {
            override fun onComplete(isSuccess: Boolean, reason: WearableBLEListener.Reason) {
                AppLogger.i(TAG, "onComplete", "$isSuccess, reason : $reason")
                // Whether the session succeeded or not, an existing bond with the address is
                // removed.
                if (BluetoothApiUtil.isBondedDevice(wearableDevice.address)) {
                    AppLogger.d(
                        TAG,
                        "onComplete",
                        "bonded state. unpair first"
                    )
                    BluetoothApiUtil.removeBond(
                        wearableDevice.address
                    )
                }

                if (!isSuccess) {
                    onFail()
                }
            }

            private fun onFail() {
                AppLogger.i(TAG, "requestRingReset", "WearableBLEListener:onFail")
                callback?.onFailure("account verification onfailureed")
            }
        })
    }

    private fun startPairingProcess() {
        // The phase is set before pairing is requested, so the broadcasts it triggers are
        // confirmed rather than declined.
        phase = Phase.PAIRING
        isConnectedSAKInsecure = false
        AppLogger.i(
            TAG,
            "startPairingProcess",
            "found wearable device : $wearableDevice"
        )

        // If the request is refused, pairing confirmation for the address is declined and the
        // switch fails.
        if (!pairingManager.requestPairing(wearableDevice)) {
            BluetoothApiUtil.setPairingConfirmation(
                wearableDevice.address,
                false
            )
            callback?.onFailure("pairing request failed")
        }
    }
}
