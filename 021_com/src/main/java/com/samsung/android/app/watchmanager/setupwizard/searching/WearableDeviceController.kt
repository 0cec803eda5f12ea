/*
 * Decides how setup continues for a chosen wearable: either at once through processPairing, or
 * after a short scan started by processPairingWithLEScan that refreshes the device's details
 * first. processPairing sends a bonded device to the listener's onPaired, a ring outside setup
 * mode to the ring guide page, and anything else to a pairing fragment chosen by device type. When
 * a bonded watch turns up in setup mode, its bond is removed and a bond-state receiver resumes
 * processPairing once the bond is gone. destroy stops the latest scan and releases the receiver,
 * dialog and listener.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DiscoveryManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment
import com.samsung.android.app.watchmanager.setupwizard.searching.dialog.GuideDialogFactory
import com.samsung.android.app.watchmanager.setupwizard.searching.dialog.WearableGuideDialog

/**
 * Every screen change below needs activity to be a BasePluginStartActivity, and the
 * restored-device callbacks need a FragmentActivity; with any other activity, or null, those steps
 * do nothing.
 */
class WearableDeviceController(
    val activity: Activity?,
    private val isFromDeviceList: Boolean,
    private val isFromStub: Boolean,
    var pairingListener: IPairingListener?
) {

    /**
     * onLEScanFinished gets true when a scan found the device and false when it ended without a
     * match; onPaired is called only from startPluginWithPairedDevice.
     */
    interface IPairingListener {
        fun onCancel()

        fun onLEScanFinished(isFound: Boolean)

        fun onPaired(wearableDevice: WearableDevice?)
    }

    /**
     * Set only when a bonded watch is found in setup mode; it is unregistered either by itself
     * after BOND_NONE or by destroy.
     */
    private var unpairBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the manager of the latest scan so that destroy can terminate it; each scan start
     * assigns a new one.
     */
    private var discoveryManager: DiscoveryManager? = null
    /**
     * Replaced only when the restored-device scan ends without a match, after the previous dialog
     * has been cleared.
     */
    var wearableGuideDialog: WearableGuideDialog? = null

    /**
     * Scans for this address in SETUP_MODE for SCAN_UPDATE_TIMEOUT (2000 ms). A match in setup
     * mode is unbonded and resumed by the receiver, a match outside setup mode goes straight to
     * processPairing, and no match sends the original device to processPairing.
     */
    private fun doUpdatePairedWearableDeviceByScan(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "doUpdateWearableDeviceByScan", "listener : " + this.pairingListener)
        discoveryManager =
            (DiscoveryManager(
                this.activity,
                ScannerMode.FIND_DEVICE,
                object : DiscoveryCallback {
                    override fun onDeviceFound(foundDevice: WearableDevice) {
                        AppLogger.i(
                            TAG,
                            "doUpdatePairedWearableDeviceByScan:onDeviceFound",
                            "purpose should be 1 or 5 only!"
                        )
                        // Reported before branching, so the listener learns of the match even when
                        // pairing must wait for the unbond.
                        this@WearableDeviceController.pairingListener?.onLEScanFinished(true)
                        EntryPointHelper.setDeviceFromUpdateDiscovery(foundDevice)

                        if (foundDevice.isSetupMode) {
                            AppLogger.i(
                                TAG,
                                "doUpdatePairedWearableDeviceByScan:onDeviceFound",
                                "setup mode"
                            )
                            val it = this@WearableDeviceController.activity
                            if (it != null) {
                                // The receiver is registered before removeBond is called, so the
                                // bond-state broadcast it waits for comes after registration.
                                this@WearableDeviceController.unpairBroadcastReceiver =
                                    RemoveBondBroadcastReceiver(foundDevice)
                                val filter = IntentFilter()
                                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                                it.registerReceiver(
                                    this@WearableDeviceController.unpairBroadcastReceiver,
                                    filter,
                                    null,
                                    null,
                                    Context.RECEIVER_EXPORTED
                                )
                            }
                            // The receiver holds this same object, so clearing isBonded here makes
                            // its later processPairing call skip onPaired and go to the ring guide
                            // or a pairing fragment.
                            foundDevice.isBonded = false
                            EntryPointHelper.setDeviceFromInternalScanUpdate(foundDevice)
                            BluetoothApiUtil.removeBond(
                                BluetoothApiUtil.getBluetoothDevice(
                                    foundDevice.address
                                )
                            )
                        } else {
                            processPairing(foundDevice)
                        }
                    }

                    // Only bonded devices reach this scan, so the original device is still bonded
                    // and processPairing hands it to onPaired.
                    override fun onDiscoveryFinished() {
                        AppLogger.i(
                            TAG,
                            "doUpdatePairedWearableDeviceByScan:onDiscoveryFinished",
                            "not found!!"
                        )
                        this@WearableDeviceController.pairingListener?.onLEScanFinished(false)
                        processPairing(wearableDevice)
                    }
                })
                    )
        // The manager was assigned just above; the address, SETUP_MODE and the 2000 ms timeout
        // define what counts as a match.
        discoveryManager!!
            .findSpecificModeDeviceWithAddress(
                wearableDevice.address,
                DeviceMode.SETUP_MODE,
                SCAN_UPDATE_TIMEOUT
            )
    }

    /**
     * Looks up a restored device by fixedName and address in DEFAULT mode, with no timeout passed.
     * A match goes on to processPairing; no match shows a guide dialog instead of pairing.
     */
    private fun doUpdateRestoredWearableDeviceByScan(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "doUpdateRestoredWearableDeviceByScan", "wearableDevice : " + wearableDevice)

        // A missing name is replaced by the category, so the log and the guide dialog below show
        // the category rather than null.
        if (wearableDevice.name == null) {
            AppLogger.info(
                "name update to  : ",
                wearableDevice.category,
                TAG,
                "doUpdateRestoredWearableDeviceByScan"
            )
            wearableDevice.name = wearableDevice.category
        }

        val discoveryCallback: DiscoveryCallback =
            object : DiscoveryCallback {
                override fun onDeviceFound(foundDevice: WearableDevice) {
                    AppLogger.i(TAG, "doUpdateRestoredWearableDeviceByScan:onDeviceFound", foundDevice.toString())

                    val activity = this@WearableDeviceController.activity as? FragmentActivity
                    activity?.let {
                        // Posted to the UI thread because processPairing swaps fragments, and the
                        // scan callback's thread isn't given here.
                        UIUtils.updateOnUIThread(this@WearableDeviceController.activity, {
                            pairingListener?.onLEScanFinished(true)
                            EntryPointHelper.setDeviceFromUpdateDiscovery(foundDevice)
                            processPairing(foundDevice)
                        })
                    }
                }

                override fun onDiscoveryFinished() {
                    AppLogger.i(TAG, "doUpdateRestoredWearableDeviceByScan:onDiscoveryFinished", "not found!! : " + wearableDevice.name)

                    val activity = this@WearableDeviceController.activity as? FragmentActivity
                    activity?.let {
                        UIUtils.updateOnUIThread(it, {
                            pairingListener?.onLEScanFinished(false)
                            // The old dialog is cleared before the field is overwritten, so only
                            // the newest dialog stays referenced.
                            wearableGuideDialog?.clear()

                            // Built from the original device, whose name was filled in from its
                            // category above if it was null.
                            wearableGuideDialog = GuideDialogFactory.createGuideDialog(it, wearableDevice)
                            wearableGuideDialog?.showDialog(wearableDevice.name)
                        })
                    }
                }
            }

        discoveryManager =
            DiscoveryManager(this.activity, ScannerMode.FIND_DEVICE, discoveryCallback)
        discoveryManager?.findSpecificModeDeviceWithFeatures(
            wearableDevice.fixedName,
            wearableDevice.address,
            DeviceMode.DEFAULT
        )
    }

    /**
     * True only for a bonded watch on a non-Samsung phone or when EntryPointHelper reports a stub
     * launch, and only when its stored connection status isn't 2. For example, a bonded watch on a
     * non-Samsung phone with status 2 gets no scan.
     */
    private fun isNecessaryScanBondedWatch(wearableDevice: WearableDevice): Boolean {
        val isBondedWearOS =
            wearableDevice.isBonded && wearableDevice.isWatchType()

        if (!PlatformUtils.isSamsungDevice() || EntryPointHelper.isFromStub()) {
            if (isBondedWearOS) {
                val verificationStatus =
                    HostManagerUtilsDBOperations.getConnectionStatus(
                        (this.activity),
                        wearableDevice.address
                    )
                AppLogger.info("connectionStatus : ", verificationStatus, TAG, "isNecessaryScanBondedWatch")
                if (verificationStatus != 2) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True only on a Samsung phone, for a restored or Smart Switch device that is Wear OS, a ring
     * or a band.
     */
    private fun isNecessaryScanRestored(wearableDevice: WearableDevice): Boolean {
        val isRestoredDevice = wearableDevice.isRestoredDevice() || wearableDevice.isWearableSmartSwitchDevice()
        if (PlatformUtils.isSamsungDevice() && isRestoredDevice) {
            if (wearableDevice.isWearOSDevice() || wearableDevice.isRingType() || wearableDevice.isBandDevice()) {
                return true
            }
        }
        return false
    }

    /**
     * A ring outside setup mode can't pair yet and is sent to the ring guide page instead.
     */
    private fun isUsingRingDevice(wearableDevice: WearableDevice): Boolean {
        return wearableDevice.isRingType() && !wearableDevice.isSetupMode
    }

    /**
     * A Wear OS device that needs a reset goes to the transfer fragment, with no arguments. Any
     * other Wear OS device goes to the Wear OS pairing fragment, and everything else, null
     * included, goes to PairingFragment; both get the from_stub flag.
     */
    private fun movePairingFragment(device: WearableDevice?) {
        ((this.activity as? BasePluginStartActivity) ?: null)?.let { activity: BasePluginStartActivity ->
            activity.launchMode = 1003
            val args = Bundle(0)
            args.putBoolean("from_stub", isFromStub)

            if (device != null && device.isWearOSDevice()) {
                if (device.isNeedWearOSReset()) {
                    AppLogger.i(TAG, "movePairingFragment", "go to transfer scenario")
                    activity.fragmentUpdater.updateFragment(WatchTransferFragment::class.java, FragmentOption.PRESET_REPLACE)
                } else {
                    AppLogger.i(TAG, "movePairingFragment", "go to wearos pairing fragment")
                    activity.fragmentUpdater.updateFragment(WearOSWatchPairingFragment::class.java, args, FragmentOption.PRESET_REPLACE)
                }
            } else {
                activity.fragmentUpdater.updateFragment(PairingFragment::class.java, args, FragmentOption.PRESET_REPLACE)
            }
        }
    }

    private fun moveRingResetFragment() {
        ((this.activity as? BasePluginStartActivity) ?: null)?.let { activity: BasePluginStartActivity ->
            AppLogger.i(TAG, "moveRingResetFragment", "go to ring charging guide page")
            // When opened from the device list, the guide page is added with PRESET_ADD; otherwise
            // PRESET_REPLACE swaps out the current fragment.
            if (this.isFromDeviceList) {
                activity.fragmentUpdater.updateFragment(
                    RingRePairingGuideFragment::class.java,
                    FragmentOption.PRESET_ADD
                )
                return
            }
            activity.fragmentUpdater.updateFragment(
                RingRePairingGuideFragment::class.java,
                FragmentOption.PRESET_REPLACE
            )
        }
    }

    /**
     * Does nothing without a listener. isPairedByTUHM is cleared on the activity before onPaired
     * runs.
     */
    private fun startPluginWithPairedDevice(wearableDevice: WearableDevice) {
        AppLogger.i(
            TAG,
            "startPluginWithPairedDevice",
            "already bonded, pairingListener : " + this.pairingListener
        )
        // Copied to a local so the null check and the call use the same listener even if the field
        // changes in between.
        val pairingListener: IPairingListener? = this.pairingListener
        if (pairingListener != null) {
            val activity = this.activity as? BasePluginStartActivity
            activity?.let {
                it.isPairedByTUHM = false
            }
            pairingListener.onPaired(wearableDevice)
        }
    }

    /**
     * Can be called more than once, because each field is nulled after it is released.
     */
    fun destroy() {
        AppLogger.i(TAG, "destroy", "starts")
        discoveryManager?.terminate()
        discoveryManager = null
        pairingListener = null
        // Any failure is caught and dropped: the receiver may be null, never registered, or
        // already unregistered by itself after BOND_NONE.
        try {
            this.activity?.unregisterReceiver(this.unpairBroadcastReceiver)
        } catch (th: Throwable) {
            Result.failure<Unit>(th)
        }
        this.unpairBroadcastReceiver = null

        wearableGuideDialog?.clear()
        wearableGuideDialog = null
    }

    /**
     * Other bond states are ignored, so the receiver stays registered until a BOND_NONE arrives.
     */
    inner class RemoveBondBroadcastReceiver(private val wearableDevice: WearableDevice) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.i(TAG, "onReceive", "action = " + intent.action)
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == intent.action) {
                val bondState =
                    intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)
                val eventDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                AppLogger.i(TAG, "onReceive", "bondState = $bondState device : $eventDevice")

                if (eventDevice?.address != null) {
                    if (BluetoothDevice.BOND_NONE == bondState) {
                        AppLogger.i(
                            TAG,
                            "onReceive",
                            "BOND_NONE- request pairing : " + eventDevice
                        )
                        // The device was marked unbonded before removeBond, so this call leads to
                        // the ring guide or a pairing fragment, not onPaired.
                        processPairing(this.wearableDevice)
                        try {
                            // Unregistering here means one unbond triggers only one pairing step.
                            context.unregisterReceiver(this)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * The bonded check comes first, so a bonded ring goes to onPaired instead of the ring guide.
     */
    fun processPairing(wearableDevice: WearableDevice) {
        AppLogger.i(TAG, "processPairing", "starts ... " + wearableDevice)

        if (wearableDevice.isBonded) {
            AppLogger.i(TAG, "processPairing", "[already bonded]")
            startPluginWithPairedDevice(wearableDevice)
        } else if (isUsingRingDevice(wearableDevice)) {
            AppLogger.i(TAG, "processPairing", "[ring && not reset]")
            moveRingResetFragment()
        } else {
            AppLogger.i(TAG, "processPairing", "move pairing fragment")
            movePairingFragment(wearableDevice)
        }
    }

    /**
     * Returns true when a scan was started, in which case the scan callbacks carry setup on; false
     * means nothing was done here. The bonded-watch check runs first, so a device meeting both
     * conditions gets the setup-mode scan.
     */
    fun processPairingWithLEScan(wearableDevice: WearableDevice): Boolean {
        AppLogger.i(TAG, "processPairingWithLEScan", "starts ..." + wearableDevice)

        if (isNecessaryScanBondedWatch(wearableDevice)) {
            AppLogger.i(TAG, "processPairingWithLEScan", "[watch && bonded]")
            doUpdatePairedWearableDeviceByScan(wearableDevice)
            return true
        }

        if (isNecessaryScanRestored(wearableDevice)) {
            AppLogger.i(TAG, "processPairingWithLEScan", "[watch/ring && restored]")
            doUpdateRestoredWearableDeviceByScan(wearableDevice)
            return true
        }

        return false
    }

    companion object {
        const val TAG = "WearableDeviceController"

        /**
         * In milliseconds; only the bonded-watch scan uses it, and the restored-device scan passes
         * no timeout.
         */
        private const val SCAN_UPDATE_TIMEOUT = 2000L
    }
}
