/*
 * Runs the pairing screen of the setup wizard: it either bonds with a device already chosen in
 * DeviceManager or first runs an easy-pairing discovery, then follows the bond through Bluetooth
 * broadcasts and moves on to the next screen. onCreate reads the arguments, onCreateView registers
 * the broadcast receiver, and onViewCreated takes the current device, builds the UI helper and
 * calls startPairingProcess. Bonding starts in startCreateBond, either by SAK verification or
 * through DevicePairingManager, and timeout runnables cancel it if no pairing request arrives. The
 * receiver acts only on events for currentDevice's address, and a finished bond passes through
 * handleAfterPaired and a problem check. The flow ends in an error dialog, in the device list or
 * welcome screen through startNextFragment, or in HMConnectFragment once the success animation
 * ends.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DiscoveryManager
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.twatchmanager.manager.DevicePairingManager
import com.samsung.android.app.twatchmanager.sak.VerificationManager
import com.samsung.android.app.twatchmanager.sak.VerificationStateCallback
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.BluetoothEnabler
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingProblemChecker.Problem
import com.samsung.android.app.watchmanager.setupwizard.permission.CDMUnifiedPermissionHelper
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import com.samsung.android.app.twatchmanager.log.AppLogger
import javax.inject.Inject

/**
 * Screen that drives one pairing attempt; it also implements OnBackKeyListener, and subclasses may
 * override startPairingProcess, handleProblemAfterPaired and handleProblem.
 */
open class PairingFragment : Hilt_PairingFragment(), OnBackKeyListener {
    companion object {
        internal const val TAG = "PairingFragment"

        /**
         * Milliseconds before terminatePairingRunnable cancels a SAK bond: 20 * 1000 = 20000, so
         * 20 seconds.
         */
        private const val SAK_TIMEOUT = 20 * 1000
    }

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    private lateinit var binding: DeviceScanningLayoutBinding

    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView =
        binding.leftFrameScroll

    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView =
        binding.rightFrameScroll

    override fun getBottomButtonLayout(): BottomButtonLayout =
        binding.bottomButtonLayout

    override fun getRootContainer(): ViewGroup =
        binding.root

    override fun getPortraitLayoutId() = R.layout.device_scanning_layout

    override fun getLandscapeLayoutId() = R.layout.land_device_scanning_layout

    /**
     * Device being paired. The receiver drops every broadcast whose address differs from it. It is
     * set in onViewCreated and replaced in requestConnectAfterDeviceFound.
     */
    @JvmField
    protected var currentDevice: WearableDevice? = null

    /**
     * Created on first use in startDiscoveryWithMode; stopConnectionManager terminates it and sets
     * it back to null.
     */
    internal var discoveryManager: DiscoveryManager? = null

    /**
     * Used by startPairingProcess to push easy pairing to a later pass of the main loop, after
     * onViewCreated has returned.
     */
    val handler = Handler(Looper.getMainLooper())

    var uiHelper: PairingFragmentUIHelper? = null

    /**
     * True while SAK verification is pending. While it is set, bond-state broadcasts other than
     * BONDED are ignored. It is cleared by a pairing request, by the timeout, or once a bond state
     * is handled.
     */
    var isSAKPairing = false

    /**
     * When true, a passkey confirmation that carries a key is accepted at once, without showing
     * the passkey screen.
     */
    var isUserVerifiedFromWatch = false

    /**
     * Created on the first showErrorDialog call that can show a dialog, then reused by later
     * calls.
     */
    var errorDialogFragment: PairingFailDialogFragment? = null

    /**
     * True when the arguments ask for the scanning layout or give a device category. It is cleared
     * once discovery finds a device. It also selects the branch that doCancel takes.
     */
    private var needToStartEasyPairing = false

    /**
     * Read from "from_stub". startNextFragment uses it a single time to return to WelcomeFragment,
     * then clears it.
     */
    private var isFrom2ndPartyEntryPoint = false

    /**
     * Address whose bond finished before its UUIDs were known. An ACTION_UUID broadcast for this
     * address, or the 3000 ms fallback, completes the pairing. It is null when nothing is waiting.
     */
    var needToUpdateUUIDDevice: String? = null

    private var discoveryCategory = DiscoveryManager.DeviceCategory.ALL

    /**
     * Filled in by checkUnifiedPermissionSupported and handed to the UI helper in startCreateBond.
     */
    var supportUnifiedPermission = false

    /**
     * Reset to false at each startCreateBond and set by verificationStateCallback. Its value is
     * passed to problemCheckAfterPairing.
     */
    var isConnectedSAKInsecure = false

    /**
     * Holds only the pairing timeout, so clearing it cannot drop the UUID wait on
     * checkUUIDTimeoutHandler, and the reverse also holds.
     */
    private val terminatePairingHandler = Handler(Looper.getMainLooper())

    /**
     * The three broadcasts the receiver needs: the confirmation request, bond progress, and UUIDs
     * that arrive after bonding.
     */
    var pairingIntentFilter = IntentFilter().also {
        it.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        it.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        it.addAction(BluetoothDevice.ACTION_UUID)
    }

    /**
     * Runs when no pairing request arrived in time. It clears the SAK flag so later bond events
     * are handled normally. doCancel then drops the bond or rejects the confirmation and leaves
     * the screen.
     */
    private val terminatePairingRunnable = Runnable {
        try {
            AppLogger.e(TAG, "Timeout!! TerminatePairing()")
            isSAKPairing = false
            doCancel()
        } catch (e: Throwable) {
            AppLogger.warn("exception happens by ", e, TAG, "mTerminatePairingRunnable.onFailure")
        }
    }

    /**
     * Every broadcast is first checked against currentDevice: a missing device on either side, an
     * empty current address or a different address ends handling before any state changes.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.i(TAG, "action = ${intent.action}")
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (currentDevice == null || device == null) {
                AppLogger.w(
                    TAG,
                    "onReceive",
                    "$currentDevice(current) or $device(taget) is null"
                )
                return
            }
            if (currentDevice!!.address.isEmpty() || currentDevice!!.address != device.address) {
                AppLogger.w(
                    TAG,
                    "onReceive",
                    "not intended device event - device : $device"
                )
                return
            }
            when (intent.action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // The extra defaults to 0 when absent; only the value 2 is handled
                    // differently, further down.
                    val linkType = intent.getIntExtra("com.samsung.bluetooth.device.extra.LINKTYPE", 0)
                    // The bond state defaults to Int.MIN_VALUE, which matches no BOND_* constant,
                    // so such an event changes nothing past the SAK check.
                    handleActionBondStateChanged(
                        intent.getIntExtra(
                            BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE
                        ), linkType, device
                    )
                }

                BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                    handleActionPairingRequest(intent, device)
                }

                BluetoothDevice.ACTION_UUID -> {
                    handleUUIDUpdated(device)
                }
            }
        }

        // A pairing request means bonding has reached confirmation. Any UUID wait, the SAK flag
        // and the timeout are therefore cleared before the variant is examined. Only on Samsung
        // phones does this fragment answer the request itself.
        private fun handleActionPairingRequest(
            intent: Intent,
            device: BluetoothDevice
        ) {
            needToUpdateUUIDDevice = null
            terminatePairingHandler.removeCallbacks(terminatePairingRunnable)
            isSAKPairing = false
            val type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1)
            if (PlatformUtils.isSamsungDevice()) {
                if (type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
                    handlePasskeyConfirmation(intent, device)
                } else if (isRingSkipUserConfirmation(currentDevice!!)) {
                    handleJustWoksConfirmation(device)
                }
            }
            // remove every pending runnable, whatever the pairing variant
            terminatePairingHandler.removeCallbacksAndMessages(null)
        }

        // Acts only when the request carries a pairing key. abortBroadcast stops this ordered
        // broadcast from reaching lower-priority receivers, so no other confirmation UI sees it.
        private fun handlePasskeyConfirmation(
            intent: Intent,
            device: BluetoothDevice
        ) {
            val hasPairingKey =
                intent.hasExtra(BluetoothDevice.EXTRA_PAIRING_KEY)
            AppLogger.d(TAG, "handlePasskeyConfirmation", "hasPairingKey : $hasPairingKey")
            if (hasPairingKey) {
                if (this@PairingFragment.isUserVerifiedFromWatch) {
                    AppLogger.d(
                        TAG,
                        "handlePasskeyConfirmation",
                        "watch transferring scenario : $device"
                    )
                    uiHelper?.setOperation(Operation.TRANSFER_PROGRESSING)
                    device.setPairingConfirmation(true)
                    abortBroadcast()
                    return
                }
                // For devices other than earbuds, the key is shown on this screen and the answer
                // waits for okBtnListener or cancelBtnListener. For earbuds, or when currentDevice
                // is null, the broadcast passes on untouched.
                if (currentDevice?.isEarBudType() == false) {
                    // -1 is used if the extra cannot be read as an int.
                    val pin = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1)
                    setCreateBondView(pin)
                    abortBroadcast()
                }
            }
        }

        private fun handleJustWoksConfirmation(device: BluetoothDevice) {
            AppLogger.d(TAG, "handleJustWoksConfirmation", device.name)
            device.setPairingConfirmation(true)
            abortBroadcast()
        }

        // Ignores UUID broadcasts unless waitForUUIDUpdate is waiting for this address; once
        // handleAfterPaired clears the address, later broadcasts do nothing.
        private fun handleUUIDUpdated(device: BluetoothDevice) {
            if (device.address == needToUpdateUUIDDevice) {
                AppLogger.d(TAG, "handleUUIDUpdated", "device : ${device.name}")
                handleAfterPaired(device)
            }
        }

        // Acts only when no SAK verification is pending or the bond is complete. For example, with
        // isSAKPairing true a BONDING event is skipped, while BONDED clears the flag and goes on.
        private fun handleActionBondStateChanged(
            bondState: Int,
            linkType: Int,
            device: BluetoothDevice
        ) {
            AppLogger.d(
                TAG,
                "handleActionBondStateChanged",
                "link type :$linkType - isSAKPairing : $isSAKPairing bondState : $bondState"
            )
            if (!isSAKPairing || bondState == BluetoothDevice.BOND_BONDED) {
                isSAKPairing = false
                // Link type 2 events are logged and dropped without further handling.
                if (linkType == 2) {
                    AppLogger.i(TAG, "handleActionBondStateChanged", "does not handle LE event")
                    return
                }
                // BOND_NONE means bonding failed, and the screen moves on through
                // startNextFragment.
                if (BluetoothDevice.BOND_NONE == bondState) {
                    AppLogger.i(
                        TAG,
                        "handleActionBondStateChanged",
                        "Bonding failed. send intent for statistics G032."
                    )
                    startNextFragment()
                    return
                }
                if (BluetoothDevice.BOND_BONDED == bondState) {
                    // The problem check needs the device's UUIDs. Without them, completion is
                    // deferred until they arrive or the wait times out.
                    if (BluetoothUuidUtil.isNotEmptyUUID(device)) {
                        handleAfterPaired(device)
                    } else {
                        waitForUUIDUpdate(device)
                    }
                }
            }
        }

        // True only for ring devices whose request came from the easysetup package or that are in
        // transferring mode.
        private fun isRingSkipUserConfirmation(wearableDevice: WearableDevice): Boolean {
            return wearableDevice.isRingType()
                    && ("com.samsung.android.easysetup" == wearableDevice.callerPackageName
                    || currentDevice!!.mode == DeviceMode.DEVICE_TRANSFERRING_MODE)
        }
    }

    /**
     * Records the address and posts a 3000 ms fallback. Whichever comes first, the ACTION_UUID for
     * this address or the fallback, calls handleAfterPaired. That call clears the address and this
     * handler, so the other path then does nothing.
     */
    private fun waitForUUIDUpdate(device: BluetoothDevice) {
        AppLogger.d(
            TAG,
            "waitForUUIDUpdate",
            "still could not find UUIDs"
        )
        needToUpdateUUIDDevice = device.address
        checkUUIDTimeoutHandler.postDelayed({
            AppLogger.w(
                TAG,
                "waitForUUIDUpdate:checkUUIDTimeoutHandler",
                "BONDED but UUID is not updated, but proceed to the next step"
            )
            handleAfterPaired(device)
        }, 3000L)
    }

    private val checkUUIDTimeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Given to the UI helper in startCreateBond. When the success animation ends, it opens
     * HMConnectFragment.
     */
    private val mAnimationFinishListener: DevicePairingVIBase.IListener =
        object : DevicePairingVIBase.IListener {
            override fun onEnd() {
                AppLogger.i(TAG, "onAnimationFinished")
                this@PairingFragment.startHMConnectFragment()
            }
        }

    /**
     * Acts only on Wear OS devices that use a shared-user-id plugin. Support means the helper
     * reports unified permission support and the address is not yet a companion device. Otherwise
     * the earlier value, false by default, stays.
     */
    private fun checkUnifiedPermissionSupported(address: String) {
        if (currentDevice != null && currentDevice!!.isWearOSDevice()
            && currentDevice != null && currentDevice!!.isSharedUserIdPlugin()
        ) {
            val associated = CDMUnifiedPermissionHelper.hasCompanionDevice(this, address)
            AppLogger.i(TAG, "checkUnifiedPermissionSupported", "associated : $associated")
            supportUnifiedPermission =
                CDMUnifiedPermissionHelper.checkSupportUnifiedPermission() && !associated
        }
        AppLogger.logFlag("mSupportUnifiedPermission : ", TAG, "checkUnifiedPermissionSupported", supportUnifiedPermission)
    }

    /**
     * Called with either the portrait or the landscape layout id. Both are bound through
     * DeviceScanningLayoutBinding, so each layout must contain the views that binding expects.
     */
    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        AppLogger.i(TAG, "bindingLayout", "portraitLayoutId ? ${getPortraitLayoutId() == layoutId}")
        binding = DeviceScanningLayoutBinding.bind(layoutInflater.inflate(layoutId, container, attachToRoot))
        return binding.root
    }

    /**
     * Always reports the back key as handled, and does nothing more.
     */
    override fun onBackPressed(): Boolean {
        AppLogger.i(TAG, "onBackPressed")
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "onCreate", "starts...")
        super.onCreate(savedInstanceState)

        initArguments()
    }

    /**
     * Rebuilds the helper's views from the binding after a change of orientation; the new
     * orientation value itself is not used.
     */
    override fun reInitializeUI(newOrientation: Int) {
        uiHelper?.reInitializeUI(binding)
    }

    /**
     * Registration happens here, paired with unregistration in onDestroyView, so broadcasts are
     * received only while the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        registerReceiver()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Undoes onCreateView: the receiver is unregistered, discovery and pairing managers are
     * stopped, and the pending timeout is removed so it cannot cancel after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.i(TAG, "onDestroyView", "starts...")
        unRegisterReceiver()
        stopConnectionManager()
        terminatePairingHandler.removeCallbacks(terminatePairingRunnable)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.i(TAG, "onPause", "starts...")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.i(TAG, "onResume", "starts...")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.i(TAG, "onStop", "starts...")
    }

    /**
     * A "device_category" key always turns on easy pairing, even when "show_scanning_layout" is
     * false or missing.
     */
    private fun initArguments() {
        needToStartEasyPairing =
            arguments?.getBoolean("show_scanning_layout", false)
                ?: false

        isFrom2ndPartyEntryPoint =
            arguments?.getBoolean("from_stub", false)
                ?: false

        if (arguments?.containsKey("device_category") == true) {
            needToStartEasyPairing = true
            setDiscoveryCategory(
                arguments?.getString("device_category")
                    ?: ""
            )
        }

        AppLogger.i(
            TAG,
            "initArguments",
            "needToStartEasyPairing = $needToStartEasyPairing mIsFrom2ndPartyEntryPoint : $isFrom2ndPartyEntryPoint"
        )
    }

    /**
     * currentDevice must be read before initView and startPairingProcess, since both rely on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        currentDevice = DeviceManager.getCurrentDevice()

        initView()
        startPairingProcess()
    }

    /**
     * The helper gets the button listeners here, so those listeners must exist before this runs;
     * they are set during construction, well before onViewCreated.
     */
    private fun initView() {
        val activity = activity
        uiHelper = PairingFragmentUIHelper(
            activity, binding, needToStartEasyPairing,
            okBtnListener, cancelBtnListener, unifiedPermissionLinkListener, downloadDetailClickListener
        )

        // startNextFragment shows the action bar again before opening the device list.
        if (PlatformUtils.isSamsungDevice()) {
            (getActivity() as? AppCompatActivity)?.supportActionBar?.hide()
        }
    }

    /**
     * A failure to build or show the dialog is logged, and the screen stays as it is.
     */
    private val downloadDetailClickListener = View.OnClickListener {
        try {
            val downloadDetailDialogFragment =
                DownloadDetailDialogFragment(currentDevice)
            if (UIUtils.canShowDialogFragment(activity, downloadDetailDialogFragment)) {
                downloadDetailDialogFragment.show(parentFragmentManager, "")
            }
        } catch (e: Throwable) {
            AppLogger.warn("exception : ", e, TAG, "downloadDetailClickListener")
        }
    }

    /**
     * Logs the cancel press, then goes through doCancel like the timeout does.
     */
    var cancelBtnListener = View.OnClickListener {
        SALogUtil.insertSALog("516", "5125", "Passkey_Fullscreen_Cancel")
        AppLogger.i(
            TAG,
            "cancelBtnListener.OnClickListener",
            "address : ${currentDevice?.address} needToStartEasyPairing : $needToStartEasyPairing"
        )
        doCancel()
    }

    /**
     * In the download-details state the button only advances to BOND_SUCCESSFUL. Otherwise it
     * confirms the passkey shown by setCreateBondView and switches the button to a progress state.
     */
    var okBtnListener = View.OnClickListener {
        if (uiHelper?.currentOperation == Operation.SHOW_DOWNLOAD_DETAILS) {
            uiHelper?.setOperation(Operation.BOND_SUCCESSFUL)
            return@OnClickListener
        }

        SALogUtil.insertSALog("516", "5126", "Passkey_Fullscreen_OK")
        AppLogger.i(TAG, "okBtnListener.onClickListener", "confirmed device : $currentDevice")
        setOKButtonAsProgress()
        BluetoothApiUtil.setPairingConfirmation(currentDevice?.address, true)
    }

    var unifiedPermissionLinkListener = View.OnClickListener {
        startPermissionFragment()
    }


    /**
     * The pin must be set before the operation changes, so the passkey screen has a value to show.
     */
    private fun setCreateBondView(pinCode: Int) {
        uiHelper?.pinCode = pinCode
        uiHelper?.setOperation(Operation.PASSKEY_GENERATED)
    }

    /**
     * Called from onCreateView and again in requestConnectAfterDeviceFound; does nothing when the
     * fragment has no context.
     */
    private fun registerReceiver() {
        context?.let {
            it.registerReceiver(
                mReceiver,
                pairingIntentFilter,
                null,
                null,
                2
            )
        }
    }

    /**
     * Reached from doCancel and from onDestroyView, so it can run more than once for the same
     * receiver.
     */
    private fun unRegisterReceiver() {
        try {
            context?.unregisterReceiver(mReceiver)
        } catch (e: Throwable) {
            // the receiver may not be registered
        }
    }

    /**
     * The string must equal an enum constant name. A null, an empty string or an unknown name
     * throws, and the category falls back to ALL.
     */
    private fun setDiscoveryCategory(deviceCategory: String?) {
        try {
            discoveryCategory = DiscoveryManager.DeviceCategory.valueOf(deviceCategory!!)
        } catch (e: Throwable) {
            discoveryCategory = DiscoveryManager.DeviceCategory.ALL
            AppLogger.w(
                TAG,
                "setDiscoveryCategory",
                "some problem happens to get device category : " + deviceCategory + " error : " + e + " "
            )
        }
        AppLogger.v(TAG, "setDiscoveryCategory", "category : $discoveryCategory")
    }

    /**
     * Switches from discovery to bonding: records the found device, stops the discovery manager,
     * works out unified permission support, starts the connection and registers the receiver
     * again. Any problem that progressConnect passes on leads to the next fragment.
     */
    internal fun requestConnectAfterDeviceFound(wearableDevice: WearableDevice, mode: ScannerMode) {
        AppLogger.d(TAG, "requestConnectAfterDeviceFound", "$mode : $wearableDevice")
        EntryPointHelper.setDeviceFromEasyPairing(wearableDevice)
        currentDevice = wearableDevice
        needToStartEasyPairing = false
        val currentDeviceDisconnected: (Problem) -> Unit = {
            startNextFragment()
        }
        stopConnectionManager()
        checkUnifiedPermissionSupported(currentDevice!!.address)
        progressConnect(currentDeviceDisconnected)
        registerReceiver()
    }

    /**
     * Checks for problems before bonding. doSomething runs on the UI thread only when
     * progressConnectInternal returns true. Example: NO_PROBLEM starts the bond and returns false,
     * so doSomething is skipped.
     */
    fun progressConnect(doSomething: (Problem) -> Unit) {
        val problem = PairingProblemChecker.problemCheckBeforePairing(currentDevice!!, activity)
        if (progressConnectInternal(problem)) {
            UIUtils.updateOnUIThread(activity) { doSomething(problem) }
        }
    }

    /**
     * Returns whether the caller still has to handle the problem. NO_PROBLEM starts bonding and
     * WEAR_OS_NOT_SUPPORTED_PHONE shows the dialog here; for these two it returns false, and every
     * other value, null included, returns true.
     */
    private fun progressConnectInternal(problem: Problem?): Boolean {
        var needDialog = true
        when (problem) {
            Problem.NO_PROBLEM -> {
                startCreateBond()
                needDialog = false
            }

            Problem.WEAR_OS_NOT_SUPPORTED_PHONE -> {
                showErrorDialog(currentDevice, problem)
                needDialog = false
            }

            else -> {}
        }
        AppLogger.d(TAG, "progressConnectInternal", " problem : $problem")
        return needDialog
    }

    /**
     * Both the broadcast path and the UUID fallback end here. Clearing the address and the UUID
     * handler first makes sure the work runs once per wait. Without an activity or a current
     * device, nothing happens.
     */
    private fun handleAfterPaired(device: BluetoothDevice) {
        needToUpdateUUIDDevice = null
        checkUUIDTimeoutHandler.removeCallbacksAndMessages(null)
        val activity = activity
        if (activity != null && currentDevice != null) {
            val problem =
                PairingProblemChecker.problemCheckAfterPairing(
                    currentDevice!!, device,
                    isConnectedSAKInsecure, activity
                )
            AppLogger.d(TAG, "handleAfterPaired", "problem : $problem")
            handleProblemAfterPaired(device, problem, activity)
        }
    }

    /**
     * Bonds in one of two ways. Wear OS devices with SAK support start verification with a 20 s
     * timeout. All others go through a new DevicePairingManager, and a 10000 ms timeout is posted
     * when its request returns false.
     */
    fun startCreateBond() {
        uiHelper?.initBeforeStartPairing(
            supportUnifiedPermission, currentDevice, mAnimationFinishListener
        )
        uiHelper?.setOperation(Operation.PAIRING_START)
        isConnectedSAKInsecure = false
        // Ends any earlier manager before a new attempt replaces it.
        pairingManager?.terminate()
        if (currentDevice?.isWearOSDevice() == true) {
            AppLogger.d(TAG, "startCreateBond", "SAK bonding start")
            val verificationManager = VerificationManager.getInstance()
            if (verificationManager != null && verificationManager.isSupportSAKVerify == true) {
                isSAKPairing = true
                verificationManager.registerVerificationStateCallback(verificationStateCallback)
                terminatePairingHandler.postDelayed(terminatePairingRunnable, SAK_TIMEOUT.toLong())
                val bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(currentDevice?.address)
                if (bluetoothDevice != null) {
                    verificationManager.requestSAKVerify(bluetoothDevice)
                }
                // Returns even when no BluetoothDevice was found for the address. Then nothing is
                // requested, and the 20 s timeout cancels the attempt.
                return
            }
        }
        AppLogger.d(TAG, "startCreateBond", "createBond call")
        pairingManager = DevicePairingManager()
        if (!pairingManager!!.requestPairing(currentDevice)) {
            terminatePairingHandler.postDelayed(terminatePairingRunnable, 10000)
        }
    }

    /**
     * Terminates both managers and sets them to null, so later calls start fresh.
     */
    private fun stopConnectionManager() {
        pairingManager?.terminate()
        pairingManager = null
        discoveryManager?.terminate()
        discoveryManager = null
    }

    private var pairingManager: DevicePairingManager? = null

    /**
     * Registered in startCreateBond; its only effect is to mark the SAK connection as insecure for
     * the problem check after pairing.
     */
    val verificationStateCallback = VerificationStateCallback {
        isConnectedSAKInsecure = true
    }

    private fun setOKButtonAsProgress() {
        uiHelper?.setOperation(Operation.SET_PROGRESS_AFTER_START)
    }

    /**
     * Starts a discovery whose callback acts on the first device found. It stops discovery, then
     * on Samsung phones moves to requestConnectAfterDeviceFound on the UI thread. On other phones
     * it asks the pairing manager, created if needed, to pair directly, and goes to the next
     * fragment if the request returns false.
     */
    fun startDiscoveryWithMode(mode: ScannerMode) {
        AppLogger.i(
            TAG,
            "startDiscoveryWithMode",
            "mode : $mode category : $discoveryCategory"
        )
        val discoveryCallback: DiscoveryCallback = object : DiscoveryCallback {
            var isFoundDevice = false
            override fun onDeviceFound(wearableDevice: WearableDevice) {
                AppLogger.i(TAG, "onDeviceFound", wearableDevice.toString())
                isFoundDevice = true
                discoveryManager?.stopDiscovery()
                if (PlatformUtils.isSamsungDevice()) {
                    UIUtils.updateOnUIThread(activity) {
                        requestConnectAfterDeviceFound(
                            wearableDevice, mode
                        )
                    }
                } else if (!(pairingManager ?: DevicePairingManager().also { pairingManager = it }).requestPairing(wearableDevice)) {
                    UIUtils.updateOnUIThread(activity) { startNextFragment() }
                }
            }

            // When discovery ends without finding a device, the screen moves on to the next
            // fragment.
            override fun onDiscoveryFinished() {
                AppLogger.logFlag("mIsFoundDevice : ", TAG, "onDiscoveryFinished", isFoundDevice)
                if (!isFoundDevice) {
                    UIUtils.updateOnUIThread(activity) { startNextFragment() }
                }
            }
        }

        // The manager is built once with EASY_PAIRING and the callback from that call;
        // setDiscoveryMode then applies the requested mode.
        if (discoveryManager == null) {
            discoveryManager = DiscoveryManager(
                context, ScannerMode.EASY_PAIRING, discoveryCallback
            )
        }

        discoveryManager?.setDiscoveryMode(mode)
        when (mode) {
            ScannerMode.EASY_PAIRING -> {
                discoveryManager?.findCategoryDevice(discoveryCategory, 2500L)
            }

            ScannerMode.MODE_CHANGE -> {
                // Looks for the current address with the device in phone-switching mode. An empty
                // address is passed when there is no current device.
                discoveryManager?.findSpecificModeDeviceWithAddress(
                    currentDevice?.address ?: "",
                    DeviceMode.PHONE_SWITCHING_MODE
                )
            }

            else -> {
                AppLogger.w(TAG, "startDiscoveryWithMode", "unexpected case!!")
            }
        }
    }

    /**
     * Stops both managers before changing screens. A second-party entry clears the launch intent
     * and goes back to WelcomeFragment a single time; otherwise the device list opens, with the
     * action bar shown again.
     */
    fun startNextFragment() {
        AppLogger.logFlag("mIsFrom2ndPartyEntryPoint : ", TAG, "startNextFragment", isFrom2ndPartyEntryPoint)
        stopConnectionManager()
        (activity as? BasePluginStartActivity)?.let {
            it.launchMode = 1003
            if (isFrom2ndPartyEntryPoint) {
                isFrom2ndPartyEntryPoint = false
                launchIntentRepository.clear()
                fragmentUpdater.updateFragment(WelcomeFragment::class.java, FragmentOption.PRESET_REPLACE)
            } else {
                it.supportActionBar?.show()
                fragmentUpdater.updateFragment(DeviceListFragment::class.java, FragmentOption.PRESET_REPLACE)
            }
        }
    }
    /**
     * Outside Samsung phones, or in easy pairing, any bond with the current device is removed. In
     * the Samsung direct flow the pending confirmation is rejected instead. Both branches then
     * clear the SAK step, unregister the receiver and leave through startNextFragment.
     */
    fun doCancel() {
        if (!PlatformUtils.isSamsungDevice() || needToStartEasyPairing) {
            if (currentDevice != null) {
                val bluetoothDevice = BluetoothApiUtil.getBluetoothDevice(currentDevice!!.address)
                if (bluetoothDevice != null) {
                    BluetoothApiUtil.removeBond(bluetoothDevice)
                }
            }
        } else {
            BluetoothApiUtil.setPairingConfirmation(currentDevice?.address, false)
        }
        try {
            val manager = VerificationManager.getInstance()
            manager?.clearPairingStep()
            unRegisterReceiver()
        } catch (e: Throwable) {
            AppLogger.warn("exception happens by ", e, TAG, "doCancel")
        }
        startNextFragment()
    }

    /**
     * PermissionDetailFragment is requested as an added fragment with the current stack left in
     * place, and receives the unified-permissions mode.
     */
    private fun startPermissionFragment() {
        val bundle = Bundle()
        bundle.putString("mode", "CDM_UNIFIED_PERMISSIONS")
        val option = FragmentOption.Builder().setAddFragment(true).setPopCurrentStack(false).build()
        fragmentUpdater.updateFragment(PermissionDetailFragment::class.java, bundle, option)
    }

    /**
     * Passes the address and category to HMConnectFragment, using empty strings when there is no
     * device, and marks the entry as coming from the pairing screen.
     */
    private fun startHMConnectFragment() {
        AppLogger.i(TAG, "startHMConnectFragment", "starts...")
        stopConnectionManager()
        val bundle = Bundle()
        bundle.putString("device_address", currentDevice?.address ?: "")
        bundle.putString("device_model_name", currentDevice?.category ?: "")
        bundle.putBoolean("from_pairing_screen", true)
        (activity as? BasePluginStartActivity)?.launchMode = 1003
        fragmentUpdater.updateFragment(
            HMConnectFragment::class.java, bundle,
            FragmentOption.PRESET_REPLACE
        )
    }

    /**
     * A current device with a non-empty address, outside easy pairing, is connected at once, and
     * any remaining problem opens the error dialog. Otherwise easy pairing is posted to the main
     * loop, and the flag is read again when the post runs.
     */
    open fun startPairingProcess() {
        if (currentDevice?.address?.isNotEmpty() == true && !needToStartEasyPairing) {
            checkUnifiedPermissionSupported(currentDevice!!.address)
            progressConnect { problem -> handleProblem(problem) }
            return
        }
        handler.post {
            if (needToStartEasyPairing) {
                AppLogger.i(TAG, "startPairingProcess", "start easy pairing")
                initiateEasyPairing()
            }
        }
    }

    /**
     * Bluetooth must be on before discovery starts. If it cannot be turned on, the whole activity
     * is finished.
     */
    private fun initiateEasyPairing() {
        AppLogger.i(TAG, "initiateEasyPairing()")
        activity?.let { activity ->
            BluetoothEnabler.turnOnBT(activity) { ready ->
                AppLogger.v(TAG, "turnOnBT", "success ? $ready")
                if (ready) {
                    startDiscoveryWithMode(ScannerMode.EASY_PAIRING)
                } else {
                    activity.finish()
                }
            }
        }
    }

    /**
     * NO_PROBLEM completes the pairing. For any other problem the dialog is shown, and the bond is
     * removed when the device has a rule and is not an earbud type.
     */
    open fun handleProblemAfterPaired(
        device: BluetoothDevice?,
        problem: Problem,
        activity: Activity?
    ) {
        if (problem == Problem.NO_PROBLEM) {
            handlePairingSuccess(activity)
        } else {
            showErrorDialog(currentDevice, problem)
            if (currentDevice?.rule != null && currentDevice?.isEarBudType() == false) {
                BluetoothApiUtil.removeBond(device)
            }
        }
    }

    /**
     * Only on phones other than Samsung can the download-details step come first, when the helper
     * says it is needed; the OK button then leads to BOND_SUCCESSFUL. Otherwise the activity is
     * marked as paired here, success is shown and the caller package is logged.
     */
    fun handlePairingSuccess(activity: Activity?) {
        val needShowDownloadDetails = if (PlatformUtils.isSamsungDevice()) {
            false
        } else {
            uiHelper!!.checkDownloadDetailNeeded(currentDevice)
        }
        if (needShowDownloadDetails) {
            uiHelper?.setDeviceInfo(currentDevice)
            uiHelper?.setOperation(Operation.SHOW_DOWNLOAD_DETAILS)
        } else {
            (activity as? BasePluginStartActivity)?.isPairedByTUHM = true
            uiHelper?.setOperation(Operation.BOND_SUCCESSFUL)
            val callerPackageName = currentDevice?.callerPackageName ?: ""
            AppLogger.i(
                TAG,
                "handleProblemAfterPaired",
                "pairing requested from : $callerPackageName"
            )
            SALogUtil.insertSALog(
                "516",
                "PAIR001",
                "pairing request from",
                callerPackageName
            )
        }
    }

    /**
     * Nothing is shown when the device is null or UIUtils says the dialog cannot be shown. A
     * failure while showing is logged, not thrown.
     */
    fun showErrorDialog(device: WearableDevice?, problem: Problem) {
        AppLogger.w(TAG, "showErrorDialog", "problem = $problem (" + device?.name + ")")
        try {
            if (UIUtils.canShowDialogFragment(activity, errorDialogFragment)
                && device != null
            ) {
                if (errorDialogFragment == null) {
                    errorDialogFragment = PairingFailDialogFragment(problem, device)
                }
                activity?.let {
                    errorDialogFragment?.show(it.supportFragmentManager, "")
                }
            }
        } catch (e: Throwable) {
            AppLogger.warn("exception happens by ", e, TAG, "showErrorDialog")
        }
    }

    /**
     * Called by startPairingProcess for pre-pairing problems that need handling; it only shows the
     * error dialog for the current device.
     */
    open fun handleProblem(problem: Problem) {
        AppLogger.d(TAG, "handleProblem", "problem : $problem")
        showErrorDialog(currentDevice, problem)
    }

}
