/*
 * Runs a ring re-pairing screen. It connects to the current ring over BLE and guides the user
 * through charging and pressing the reset button. It then scans for the ring to reappear in a new
 * mode and hands off to pairing. realProcess starts requestRingReset, which arms a short UI timer,
 * registers a pairing-request receiver and starts a BLEDeviceManager; the RingDataManager
 * callbacks move the screen between ScreenStep values. currentStep records the last view drawn so
 * reInitializeUI can redraw it. Once the ring reports its reset, a DiscoveryManager looks for the
 * ring's address and either replaces this fragment with PairingFragment or sends the activity
 * back; onDestroy releases handlers, the receiver and both managers.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresPermission
import androidx.fragment.app.Fragment

import com.samsung.android.app.global.utils.PlatformUtils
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
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.RingChargingGuideFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView

import dagger.hilt.android.AndroidEntryPoint

import com.samsung.android.app.twatchmanager.log.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RingRePairingGuideFragment : Hilt_RingRePairingGuideFragment(), OnBackKeyListener {

    companion object {
        val TAG = "RingRePairingGuideFragment"
        /**
         * Connection timeout handed to BLEDeviceManager: 60 * 1000 = 60 000 ms.
         */
        const val RING_CONNECTION_TIMEOUT = 60 * 1000L // ms
        /**
         * Delay before the charging guide is shown if feature exchange has not yet reported: 3 *
         * 1000 = 3 000 ms.
         */
        const val RING_CONNECTION_UI_TIMEOUT_WITH_NOT_CHARGING = 3 * 1000L //ms
        const val RING_COMMUNICATION_TIMEOUT = 60 * 1000L // ms
        /**
         * Scan limit for the ring to reappear after reset: 200 * 1000 = 200 000 ms, so discovery
         * may run for over three minutes before onDiscoveryFinished.
         */
        const val RING_MODE_CHANGE_TIMEOUT = 200 * 1000L // ms
        /**
         * Pause before success is reported to the BLE manager after the reset is confirmed.
         */
        const val BLE_DATA_WRITE_COMPLETE_TIMEOUT = 500L // ms
    }

    /**
     * Which guide the screen shows; INITIAL_LOADING means no update method has run yet, so
     * reInitializeUI redraws nothing for it.
     */
    enum class ScreenStep {
        INITIAL_LOADING,
        CHARGING_GUIDE,
        RESET_BUTTON_GUIDE,
        RESET_WAITING,
    }
    private var currentStep : ScreenStep = ScreenStep.INITIAL_LOADING
    /**
     * Created lazily on the main looper by runConnectionTimeoutHandlerForNotConnected; its pending
     * callbacks are dropped when feature exchange completes and in onDestroy.
     */
    private var innerHandler: Handler? = null

    /**
     * Both managers are created on first use and reused, then torn down and nulled in onDestroy.
     */
    private var discoveryManager: DiscoveryManager? = null
    private var bleDeviceManager: BLEDeviceManager? = null

    override fun getPortraitLayoutId(): Int =
        R.layout.ring_charging_guide_fragment
    override fun getLandscapeLayoutId(): Int =
        R.layout.land_ring_charging_guide_fragment
    /**
     * Assigned in bindingLayout; the layout accessors and the update methods throw
     * UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var binding: RingChargingGuideFragmentBinding
    /**
     * Must be set before updateFragment runs, otherwise the launched coroutine fails on the
     * uninitialized property.
     */
    lateinit var fragmentUpdater: FragmentUpdater

    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = RingChargingGuideFragmentBinding.bind(layoutInflater.inflate(layoutId, container, attachToRoot))
        return binding.root
    }

    override fun getBottomButtonLayout(): BottomButtonLayout? = binding.bottomButtonLayout

    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView = binding.leftFrameScroll
    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView = binding.rightFrameScroll
    override fun getRootContainer(): ViewGroup = binding.root

    /**
     * Pops one back-stack entry when there is one, otherwise finishes the activity; always returns
     * true so the key is consumed, even when there is no activity and nothing happens.
     */
    override fun onBackPressed(): Boolean {
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack()
            } else if (activity != null) {
                activity?.finish()
            }
        }
        return true
    }

    override fun onDestroy() {
        AppLogger.d(TAG, "onDestroy", "called")
        super.onDestroy()
        // Cancels the delayed back press posted in onPause so it cannot fire after the fragment is
        // destroyed.
        closeHandler.removeCallbacksAndMessages(null)
        unregisterBroadCastReceiver(context)
        discoveryManager?.terminate()
        discoveryManager = null
        bleDeviceManager?.destroy()
        bleDeviceManager = null
        innerHandler?.removeCallbacksAndMessages(null)
        innerHandler = null
    }

    /**
     * Watches pairing requests; for the current ring's address it declines the pairing
     * confirmation and aborts the broadcast, but only when PlatformUtils.isSamsungDevice() returns
     * true, and any exception from those calls is only logged.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @RequiresPermission(value = "android.permission.BLUETOOTH_CONNECT")
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            AppLogger.info("action = ", action, TAG)
            // Events are ignored until setupOnViewCreated has loaded currentDevice.
            if (currentDevice == null) {
                AppLogger.w(TAG, "onReceive", "currentDevice device is null")
                return
            }
            val bluetoothDevice = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (bluetoothDevice == null) {
                AppLogger.w(TAG, "onReceive", "action's device is null")
                return
            }
            if (currentDevice?.address == bluetoothDevice.address) {
                if (BluetoothDevice.ACTION_PAIRING_REQUEST == action) {
                    AppLogger.w(TAG, "onReceive", "we need to ignore this case.")
                    if (PlatformUtils.isSamsungDevice()) {
                        try {
                            bluetoothDevice.setPairingConfirmation(false)
                            abortBroadcast()
                        } catch (e: Exception) {
                            AppLogger.w(TAG, "onReceive", "error : $e")
                        }
                    }
                }
            }
        }
    }

    /**
     * A found device is stored through EntryPointHelper and the fragment is replaced with
     * PairingFragment; a scan that ends with no match goes back.
     */
    private val discoveryCallback: DiscoveryCallback = object : DiscoveryCallback {
        @SuppressLint("MissingPermission")
        override fun onDeviceFound(foundDevice: WearableDevice) {
            AppLogger.i(TAG, "findRingModeChange:onDeviceFound", "pairing : $foundDevice")
            EntryPointHelper.setDeviceFromUpdateDiscovery(foundDevice)
            updateFragment(PairingFragment::class.java)
        }

        override fun onDiscoveryFinished() {
            AppLogger.i(TAG, "findRingModeChange:onDiscoveryFinished", "not found!!")
            activity?.onBackPressed()
        }
    }

    private var currentDevice: WearableDevice? = null
    /**
     * Main-looper handler holding only the 5 000 ms auto-back posted by onPause.
     */
    private val closeHandler = Handler(Looper.getMainLooper())

    /**
     * Entry point of the normal flow; everything else is driven by the BLE and discovery callbacks
     * that requestRingReset sets up.
     */
    override fun realProcess() {
        requestRingReset()
    }

    /**
     * Both requestRingReset and findModeRingAfterReset stop early when the device read here is
     * null.
     */
    override fun setupOnViewCreated(): Boolean {
        currentDevice = DeviceManager.getCurrentDevice()
        initView()
        return true
    }

    /**
     * Returns false when there is no non-empty "testMode" argument; any other value returns true,
     * and only the three named steps draw a view, so "initial" or an unknown value leaves the
     * layout as inflated.
     */
    override fun testProcess(): Boolean {
        val param = getArguments()?.getString("testMode")
        if (param.isNullOrEmpty()) {
            return false
        }
        when (param) {
            "initial" -> {

            }
            "resetButtonGuide" -> {
                updateResetButtonGuideView()
            }
            "resetWaiting" -> {
                updateResetWaitingView()
            }
            "chargingGuide" -> {
                updateChargingGuideView()
            }
        }

        return true
    }

    /**
     * The negative bottom button behaves like the back key; reInitializeUI calls this again to
     * reattach the listener.
     */
    private fun initView() {
        getBottomButtonLayout()?.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE) {
            activity?.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.d(TAG, "onResume", "called")
        // Coming back within 5 seconds cancels the pending auto-back from onPause.
        closeHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        AppLogger.d(TAG, "onPause", "called")
        super.onPause()
        // Leaving the screen for 5 000 ms without resuming triggers a back press.
        closeHandler.postDelayed({
            activity?.onBackPressed()
        }, 5000)
    }

    /**
     * Redraws the view that matches currentStep, so whatever step the callbacks reached is shown
     * again.
     */
    override fun reInitializeUI(newOrientation: Int) {
        initView()
        when (currentStep) {
            ScreenStep.INITIAL_LOADING -> Unit
            ScreenStep.CHARGING_GUIDE -> updateChargingGuideView()
            ScreenStep.RESET_BUTTON_GUIDE -> updateResetButtonGuideView()
            ScreenStep.RESET_WAITING -> updateResetWaitingView()
        }
    }

    /**
     * Searches for the current ring's address in the given mode for up to
     * RING_MODE_CHANGE_TIMEOUT; results arrive on discoveryCallback. It can be called from a
     * Default-dispatcher coroutine, as onWaitDeviceResetComplete does.
     */
    fun findModeRingAfterReset(mode: DeviceMode = DeviceMode.SETUP_MODE) {
        if (currentDevice == null) {
            AppLogger.w(TAG, "findModeRingAfterReset", "currentDevice is null!!")
            activity?.onBackPressed()
            return
        }
        if (discoveryManager == null) {
            discoveryManager = DiscoveryManager(activity, ScannerMode.MODE_CHANGE, discoveryCallback)
        }
        discoveryManager!!.findSpecificModeDeviceWithAddress(
            currentDevice!!.address,
            mode,
            RING_MODE_CHANGE_TIMEOUT
        )
        AppLogger.i(TAG, "findModeRingAfterReset", "start for mode : $mode")
    }

    private fun registerBroadCastReceiver(context: Context?) {
        AppLogger.d(TAG, "registerBroadCastReceiver", "enter")
        runCatching {
            // A null context makes the !! throw inside runCatching, so registration failure is
            // only logged and the flow carries on without the receiver.
            context!!.registerReceiver(
                broadcastReceiver,
                IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST),
                null,
                null,
                Context.RECEIVER_EXPORTED
            )
            AppLogger.d(TAG, "registerBroadCastReceiver", "done")
        }.onFailure {
            AppLogger.warn("exception happens by ", it, TAG, "registerBroadCastReceiver")
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * for example when requestRingReset returned early, and that is swallowed here.
     */
    @Suppress("kotlin:S2142")
    private fun unregisterBroadCastReceiver(context: Context?) {
        try {
            context?.unregisterReceiver(broadcastReceiver)
            AppLogger.d(TAG, "unregisterBroadCastReceiver", "done")
        } catch (e: Throwable) {
            // failures while unregistering are ignored
        }
    }

    /**
     * Replaces this fragment on the main dispatcher, first setting launchMode to 1003 when the
     * host is a BasePluginStartActivity.
     */
    fun updateFragment(fragment: Class<out Fragment>) {
        CoroutineScope(Dispatchers.Main).launch {
            (activity as? BasePluginStartActivity)?.launchMode = 1003
            fragmentUpdater.updateFragment(fragment, FragmentOption.PRESET_REPLACE)
        }
    }

    private fun requestRingReset() {
        if (currentDevice == null) {
            AppLogger.i(TAG, "requestRingReset", "currenDevice is null")
            return
        }
        // Address checks come first, so neither the timer, the receiver nor the BLE manager is set
        // up for a missing address.
        val deviceAddress = currentDevice!!.address
        if (deviceAddress.isNullOrEmpty()) {
            AppLogger.i(TAG, "requestRingReset", "deviceAddress is null or empty")
            return
        }
        // Arms the charging-guide timer before connecting, so a silent ring shows that guide after
        // 3 seconds unless feature exchange cancels it first.
        runConnectionTimeoutHandlerForNotConnected()
        runCatching {
            // requireContext throws IllegalStateException when the fragment is detached;
            // runCatching catches it and logs it, and the later steps are skipped.
            registerBroadCastReceiver(requireContext())

            if (bleDeviceManager == null) {
                bleDeviceManager = BLEDeviceManager(requireContext(), RING_CONNECTION_TIMEOUT, RING_COMMUNICATION_TIMEOUT, true)
            }

            AppLogger.i(TAG, "requestRingReset", currentDevice.toString())
            val bleRingEventCallback: BLERingEventCallback = object : BLERingEventCallback {
                // Shows the waiting view, then on a background coroutine waits 500 ms, reports
                // USER_ACTION_VERIFIED and starts discovery: ACCEPT_INPUT_PUSH leads to SETUP_MODE
                // and any other action leads to DEVICE_TRANSFERRING_MODE.
                fun onWaitDeviceResetComplete(confirmedAction: RingDataManager.UserAction) {
                    AppLogger.d(
                        TAG,
                        "requestRingReset:onWaitDeviceResetComplete -$confirmedAction"
                    )
                    updateResetWaitingView()
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(BLE_DATA_WRITE_COMPLETE_TIMEOUT)
                        bleDeviceManager?.success(WearableBLEListener.Reason.USER_ACTION_VERIFIED)

                        val nextMode: DeviceMode
                        if (confirmedAction == RingDataManager.UserAction.ACCEPT_INPUT_PUSH) {
                            nextMode = DeviceMode.SETUP_MODE
                        } else {
                            AppLogger.d(TAG, "requestRingReset:onWaitDeviceResetComplete")
                            nextMode = DeviceMode.DEVICE_TRANSFERRING_MODE
                        }
                        findModeRingAfterReset(nextMode)
                    }
                }

                fun onWaitUserButtonPush() {
                    AppLogger.d(TAG, "requestRingReset:onWaitUserButtonPush")
                    updateResetButtonGuideView()
                }

                // A null waitingAction means the ring expects nothing more from the user, so the
                // reset is treated as complete; a non-null one keeps the user on the button guide.
                // For example, confirmed ACCEPT_INPUT_PUSH with waiting null moves on to the
                // waiting view and then a SETUP_MODE scan.
                override fun onUserVerified(
                    confirmedAction: RingDataManager.UserAction,
                    waitingAction: RingDataManager.UserAction?
                ) {
                    AppLogger.i(
                        TAG,
                        "requestRingReset:onUserVerified",
                        "$confirmedAction -> $waitingAction"
                    )
                    if (waitingAction == null) {
                        onWaitDeviceResetComplete(confirmedAction)
                    } else {
                        onWaitUserButtonPush()
                    }
                }

                // Cancels the 3-second charging timer; a charging ring goes straight to the
                // reset-button guide, and one that is not charging sees the charging guide.
                override fun onFeatureExchangeCompleted(isCharging: Boolean) {
                    AppLogger.d(
                        TAG,
                        "onFeatureExchangeCompleted:isCharging:$isCharging"
                    )
                    innerHandler?.removeCallbacksAndMessages(null)
                    if (isCharging) {
                        updateResetButtonGuideView()
                    } else {
                        updateChargingGuideView()
                    }
                }
            }
            // The data manager must be attached before start so that the ring callbacks above
            // receive the session's events.
            bleDeviceManager?.setDataManager(RingDataManager(requireContext(), bleRingEventCallback))

            bleDeviceManager?.start(deviceAddress, object : WearableBLEListener {
                val INTERNAL_TAG = "WearableBLEListener:onComplete"
                // Runs on every completion; it removes any existing bond for the address, and only
                // failure navigates back, because success leaves navigation to the discovery
                // callback.
                override fun onComplete(isSuccess: Boolean, reason: WearableBLEListener.Reason) {
                    AppLogger.i(TAG, "requestRingReset", INTERNAL_TAG + " - " + isSuccess + ", reason : " + reason)
                    if (BluetoothApiUtil.isBondedDevice(deviceAddress)) {
                        AppLogger.d(TAG, "requestRingReset", "$INTERNAL_TAG - bonded state. unpair first")
                        BluetoothApiUtil.removeBond(deviceAddress)
                    }

                    if (!isSuccess) {
                        onFail()
                    }
                }

                fun onFail() {
                    AppLogger.i(TAG, "requestRingReset", "WearableBLEListener:onFail")
                    activity?.onBackPressed()
                }
            })

        }.onFailure {
            AppLogger.warn("exception happens by ", it, TAG, "requestRingReset")
        }
    }

    private fun runConnectionTimeoutHandlerForNotConnected() {
        // No timer is armed when the ring is already in charging mode or in
        // DEVICE_TRANSFERRING_MODE, so those rings wait for feature exchange instead.
        if (currentDevice?.isRingChargingMode() == true || currentDevice?.mode == DeviceMode.DEVICE_TRANSFERRING_MODE) {
            return
        }
        AppLogger.i(TAG, "runConnectionTimeoutHandlerForNotConnected")
        // Without a context nothing is posted, and the charging guide then depends on feature
        // exchange alone.
        context?.let {
            if (innerHandler == null) {
                // One handler is reused; each call posts another runnable, and all of them are
                // cleared together by removeCallbacksAndMessages.
                innerHandler = Handler(it.mainLooper)
            }
            val runnable = Runnable {
                updateChargingGuideView()
            }
            innerHandler?.postDelayed(runnable, RING_CONNECTION_UI_TIMEOUT_WITH_NOT_CHARGING)
        }
    }
    

    /**
     * currentStep changes at once on the calling thread, while the views change later on the main
     * dispatcher, because callbacks may arrive off the main thread.
     */
    private fun updateChargingGuideView() {
        currentStep = ScreenStep.CHARGING_GUIDE
        CoroutineScope(Dispatchers.Main).launch {
            binding.titleText.text = getString(R.string.ring_charging_guide_title)
            binding.descriptionText.text = getString(R.string.ring_charging_guide_description)
            binding.resetGuideFrameLayout.visibility = View.VISIBLE
            binding.bottomButtonLayout.visibility = View.VISIBLE
            binding.connectWaitingProgress.visibility = View.GONE
        }
    }

    /**
     * Makes the reset-button animation visible and starts it; updateResetWaitingView hides it and
     * cancels it.
     */
    fun updateResetButtonGuideView() {
        currentStep = ScreenStep.RESET_BUTTON_GUIDE
        CoroutineScope(Dispatchers.Main).launch {
            binding.titleText.text = getString(R.string.ring_reset_button_guide_title)
            binding.descriptionText.text = getString(R.string.ring_reset_button_guide_description)
            binding.pointResetButtonVi.visibility = View.VISIBLE
            binding.pointResetButtonVi.playAnimation()
            binding.bottomButtonLayout.visibility = View.VISIBLE
            binding.resetGuideFrameLayout.visibility = View.VISIBLE
            binding.connectWaitingProgress.visibility = View.GONE
        }
    }
    
    /**
     * Hides the guide frame and the button animation and starts the looping loading animation
     * while the ring resets and discovery runs.
     */
    fun updateResetWaitingView() {
        currentStep = ScreenStep.RESET_WAITING
        CoroutineScope(Dispatchers.Main).launch {
            binding.titleText.text = getString(R.string.ring_reset_ing_guide_title)
            binding.descriptionText.text = getString(R.string.ring_reset_ing_guide_description)
            binding.resetGuideFrameLayout.visibility = View.GONE
            binding.pointResetButtonVi.visibility = View.GONE
            binding.pointResetButtonVi.cancelAnimation()
            binding.loadingAnimationView.visibility = View.VISIBLE
            binding.loadingAnimationView.startLoadingAnimation(R.raw.circular_effect_sync)
            binding.connectWaitingProgress.visibility = View.GONE
        }
    }
}
