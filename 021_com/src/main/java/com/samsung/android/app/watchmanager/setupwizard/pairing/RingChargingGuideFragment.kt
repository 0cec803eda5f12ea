/*
 * Walks the user through resetting a ring wearable over BLE. It shows a charging guide first, then
 * a button-press guide, then a waiting video while the ring resets, and finally scans for the ring
 * in setup mode. After the view is created, initView lays out the guide and requestRingReset
 * starts a BLEDeviceManager whose RingDataManager callback drives each view change. Once the ring
 * needs no further user action, a DiscoveryManager scan starts: a found device leads to
 * PairingFragment, and a BLE failure leads to DeviceListFragment. View changes and fragment swaps
 * triggered from these callbacks are posted through Dispatchers.Main coroutines.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.app.twatchmanager.TWatchManagerApplication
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
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.samsung.android.app.twatchmanager.log.AppLogger

@AndroidEntryPoint
class RingChargingGuideFragment : Hilt_RingChargingGuideFragment(), OnBackKeyListener {

    /**
     * Injected by Hilt and used only by updateFragment to replace this fragment.
     */
    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    private var scrollView: ScrollView? = null
    private var titleText: TextView? = null
    private var headerIcon: ImageView? = null
    private var descriptionText: TextView? = null
    private var pointButtonVI: LottieAnimationView? = null
    private var bottomButtonLayout: BottomButtonLayout? = null

    private var resetGuideFrameLayout: FrameLayout? = null
    private var resetWaitingFrameLayout: FrameLayout? = null

    private var mIsStartVideoReady = false
    /**
     * Set once the loop video is prepared. Paired with mIsStartVideoFinished, it decides which of
     * two callbacks starts the loop, since preparation and intro completion can finish in either
     * order.
     */
    private var mIsLoopVideoReady = false
    private var mNeedToStartVideo = false
    /**
     * Set when the intro video completes, so the loop's prepared listener can start playback if it
     * fires later.
     */
    private var mIsStartVideoFinished = false
    private var startVideo: VideoView? = null
    private var progressVideo: VideoView? = null
    private var placeHolder: View? = null

    /**
     * Filled in requestRingReset from DeviceManager. The pairing receiver and the BLE completion
     * listener both read it.
     */
    private var currentDevice: WearableDevice? = null
    private var bleDeviceManager: BLEDeviceManager? = null
    private var discoveryManager: DiscoveryManager? = null

    companion object {
        const val TAG = "RingChargingGuideFragment"

        /**
         * Passed to BLEDeviceManager as its communication timeout.
         */
        const val RING_COMMUNICATION_TIMEOUT = 60000L
        /**
         * Passed to BLEDeviceManager as its connection timeout.
         */
        const val RING_CONNECTION_TIMEOUT = 60000L
        /**
         * Passed as the scan timeout when searching for the ring in setup mode after the reset.
         */
        const val RING_MODE_CHANGE_TIMEOUT = 200000L
    }

    /**
     * Intercepts system pairing requests for the ring being reset. It rejects the confirmation
     * behind a platform check, then calls abortBroadcast, which stops further delivery when the
     * broadcast is ordered.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            AppLogger.v(TAG, "action = $action")

            // Until requestRingReset sets currentDevice, every broadcast is ignored.
            val device = currentDevice
            if (device == null) {
                AppLogger.e(TAG, "onReceive", "currentDevice device is null")
                return
            }

            val actionDevice = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (actionDevice == null) {
                AppLogger.e(TAG, "onReceive", "action's device is null")
                return
            }

            val currentAddress = device.address
            val actionAddress = actionDevice.address

            // Only a pairing request whose address matches the current ring is intercepted. For
            // example, a request from a different device address falls through untouched.
            if (currentAddress == actionAddress && BluetoothDevice.ACTION_PAIRING_REQUEST == action) {
                AppLogger.e(TAG, "onReceive", "we need to ignore this case.")

                if (PlatformUtils.isSamsungDevice()) {
                    actionDevice.setPairingConfirmation(false)
                }

                abortBroadcast()
            }
        }
    }

    /**
     * After the reset, a match hands the device to EntryPointHelper, leaves this screen and queues
     * PairingFragment. A scan that ends without a match only backs out.
     */
    private val discoveryCallback: DiscoveryCallback = object : DiscoveryCallback {
        override fun onDeviceFound(foundDevice: WearableDevice) {
            AppLogger.w(TAG, "findRingModeChange:onDeviceFound", "pairing : $foundDevice")
            EntryPointHelper.setDeviceFromUpdateDiscovery(foundDevice)
            // EntryPointHelper is given the found device before this fragment leaves.
            // updateFragment is posted to the main dispatcher, so it runs after this callback
            // returns.
            onBackPressed()
            updateFragment(PairingFragment::class.java)
        }

        override fun onDiscoveryFinished() {
            AppLogger.w(TAG, "findRingModeChange:onDiscoveryFinished", "not found!!")
            onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.ring_charging_guide_fragment, container, false)

        scrollView = rootView.findViewById(R.id.ring_charging_scrollview)
        titleText = rootView.findViewById(R.id.title_text)
        headerIcon = rootView.findViewById(R.id.header_icon)
        descriptionText = rootView.findViewById(R.id.description_text)
        pointButtonVI = rootView.findViewById(R.id.point_reset_button_vi)
        bottomButtonLayout = rootView.findViewById(R.id.bottom_button_layout)

        resetGuideFrameLayout = rootView.findViewById(R.id.reset_guide_frame_layout)
        resetWaitingFrameLayout = rootView.findViewById(R.id.reset_waiting_frame_layout)

        startVideo = rootView.findViewById(R.id.waiting_start_video)
        progressVideo = rootView.findViewById(R.id.waiting_loop_video)
        placeHolder = rootView.findViewById(R.id.video_placeholder)

        return rootView
    }

    /**
     * Tears down everything requestRingReset and playResetWaitingAnimation started: the receiver,
     * the scan and the BLE manager.
     */
    override fun onDestroy() {
        AppLogger.i(TAG, "onDestroy", "called")
        super.onDestroy()
        unregisterBroadCastReceiver(context)

        discoveryManager?.terminate()
        bleDeviceManager?.destroy()
        bleDeviceManager = null

        startVideo?.setOnCompletionListener { }
        startVideo = null

        // The loop's completion listener restarts playback, so it is replaced with an empty one to
        // stop the cycle.
        progressVideo?.setOnCompletionListener { }
        progressVideo = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The views bound in onCreateView exist here, so the callbacks started by requestRingReset can
     * safely update them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        requestRingReset()
    }

    /**
     *  override OnBackKeyListener
     */
    override fun onBackPressed(): Boolean {

        // With an empty back stack the whole activity finishes; otherwise only the top entry is
        // popped. The discovery callbacks and the negative button reuse this as their exit path.
        activity?.supportFragmentManager?.let { fragmentManager ->
            when (fragmentManager.backStackEntryCount) {
                0 -> activity?.finish()
                else -> fragmentManager.popBackStack()
            }
        }
        // Always reports the back key as consumed.
        return true
    }

    private fun initView() {
        (scrollView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Pushes the scroll view below the status bar.
            topMargin = UIUtils.getStatusBarHeight(activity)
        }

        (headerIcon?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // The scroll view is already offset by the status bar, so that height is subtracted
            // here. For example, if the ratio helper returns 340 and the status bar is 80, the
            // margin is 260, placing the icon 340 from the screen top.
            topMargin = UIUtils.getSizeByScreenHeightRatio(activity, 14.2f) - UIUtils.getStatusBarHeight(activity)
        }

        // The negative bottom button behaves like the back key.
        bottomButtonLayout?.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE) { _ ->
            onBackPressed()
        }

        updateChargingGuideView()

        // The screen starts on the guide layout. updateResetWaitingView later swaps the two
        // layouts.
        resetGuideFrameLayout?.visibility = View.VISIBLE
        resetWaitingFrameLayout?.visibility = View.GONE
    }

    /**
     * Plays an intro video, then a looping video. Whichever event comes second, intro completion
     * or loop preparation, starts the loop. For example, if the loop prepares first, the intro's
     * completion listener starts it; if the intro ends first, the loop's prepared listener does.
     * Flags are cleared first so a repeat call starts from a known state.
     */
    private fun playResetWaitingAnimation() {
        mNeedToStartVideo = false
        mIsStartVideoReady = false
        mIsStartVideoFinished = false
        mIsLoopVideoReady = false
        startVideo?.visibility = View.VISIBLE
        progressVideo?.visibility = View.VISIBLE
        placeHolder?.visibility = View.VISIBLE

        UIUtils.disableVideoViewAudioFocus(activity, startVideo)
        // The URI is built from the package name and the raw resource id.
        startVideo?.setVideoURI(Uri.parse("android.resource://com.samsung.android.app.watchmanager/" + R.raw.ring_reset_waiting_start))
        // Returning true marks the error as handled, so VideoView shows no error dialog; the view
        // is simply hidden.
        startVideo?.setOnErrorListener { _, _, _ ->
            startVideo?.visibility = View.INVISIBLE
            true
        }

        startVideo?.setOnPreparedListener { player ->
            player?.setOnInfoListener { _, what, _ ->
                var showMask = false
                // On the first rendered frame, the placeholder fades out over 250 ms. fillAfter
                // keeps it transparent after the animation.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    AppLogger.i(TAG, "initWaitingVideo", "hide placeholder...")
                    showMask = true
                    val alp: Animation = AlphaAnimation(1.0f, 0.0f)
                    alp.duration = 250L
                    alp.fillAfter = true
                    placeHolder?.startAnimation(alp)
                }
                // Returns true only for the rendering-start event.
                return@setOnInfoListener showMask
            }

            // The intro starts as soon as it is prepared.
            startVideo?.start()
            AppLogger.i(TAG, "initWaitingVideo", "start video is started...")
        }

        startVideo?.setOnCompletionListener { _ ->
            mIsStartVideoFinished = true

            AppLogger.i(TAG, "initWaitingVideo", "start video is completed...mIsLoopVideoReady : " + mIsLoopVideoReady + " playing ? " + progressVideo?.isPlaying)
            // Starts the loop here only if it is already prepared and idle; otherwise the loop's
            // prepared listener does this later.
            if (mIsLoopVideoReady && progressVideo?.isPlaying == false) {
                progressVideo?.start()
                startVideo?.visibility = View.INVISIBLE
            }
        }

        UIUtils.disableVideoViewAudioFocus(activity, progressVideo)
        progressVideo?.setVideoURI(Uri.parse("android.resource://com.samsung.android.app.watchmanager/" + R.raw.ring_reset_waiting_loop))
        progressVideo?.setOnErrorListener { _, _, _ ->
            progressVideo?.visibility = View.INVISIBLE
            true
        }

        progressVideo?.setOnPreparedListener { player ->
            AppLogger.i(TAG, "initWaitingVideo", "progress video is prepared...mIsStartVideoFinished : " + mIsStartVideoFinished + " playing ? " + progressVideo?.isPlaying)
            // The loop is muted through its MediaPlayer.
            player?.setVolume(0f, 0f)
            mIsLoopVideoReady = true
            // Rewinds so the loop begins on its first frame.
            progressVideo?.seekTo(0)

            // Covers the case where the intro finished before the loop was ready.
            if (mIsStartVideoFinished && progressVideo?.isPlaying == false) {
                progressVideo?.start()
                startVideo?.visibility = View.INVISIBLE
            }
        }

        // Restarting on every completion makes the loop repeat until onDestroy replaces this
        // listener.
        progressVideo?.setOnCompletionListener { _ ->
            progressVideo?.start()
        }
    }

    /**
     * RECEIVER_EXPORTED lets the system Bluetooth broadcast reach this receiver. With a null
     * handler, delivery happens on the main thread. A null context registers nothing, and failures
     * are only logged.
     */
    @Suppress("DEPRECATION")
    private fun registerBroadCastReceiver(context: Context?) {
        AppLogger.d(TAG, "registerBroadCastReceiver", "enter")
        try {
            context?.let {
                context.registerReceiver(broadcastReceiver, IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST), null, null, Context.RECEIVER_EXPORTED)
            }
            AppLogger.d(TAG, "registerBroadCastReceiver", "done")
        } catch (e: Exception) {
            AppLogger.e(TAG, "registerBroadCastReceiver", "e : $e")
            e.printStackTrace()
        }
    }

    /**
     * Fetches the current ring, then registers the pairing receiver. It builds or reuses the BLE
     * manager, attaches a RingDataManager whose callback drives the UI, and starts the BLE session
     * on the ring's address. If there is no current device, it returns before registering
     * anything.
     */
    private fun requestRingReset() {
        currentDevice = DeviceManager.getCurrentDevice()
        if (currentDevice == null) {
            AppLogger.w(TAG, "requestRingReset", "currentDevice is null!!")
            return
        }

        // Registered before the BLE session starts, so it is already active for any pairing
        // request from this address during the session.
        registerBroadCastReceiver(context)

        val appContext = TWatchManagerApplication.getAppContext()

        // An existing manager is reused rather than rebuilt.
        if (bleDeviceManager == null) {
            bleDeviceManager = BLEDeviceManager(appContext, RING_COMMUNICATION_TIMEOUT, RING_CONNECTION_TIMEOUT, true)
        }

        AppLogger.w(TAG, "requestRingReset", currentDevice.toString())

        // Turns RingDataManager's user-verification events into UI steps: either a button-press
        // prompt or the reset-waiting phase followed by a scan.
        val bleEventCallback = object : BLERingEventCallback {

            fun onWaitUserButtonPush() {
                AppLogger.w(TAG, "requestRingReset:onWaitUserButtonPush")
                updateResetButtonGuideView()
            }

            fun onWaitDeviceResetComplete() {
                AppLogger.w(TAG, "requestRingReset:onWaitDeviceResetComplete")
                updateResetWaitingView()
                // Reports USER_ACTION_VERIFIED to the manager. The setup-mode scan is then
                // launched on Dispatchers.Default.
                bleDeviceManager!!.success(WearableBLEListener.Reason.USER_ACTION_VERIFIED)

                CoroutineScope(Dispatchers.Default).launch {
                    findSetupModeRingAfterReset()
                }
            }

            public override fun onUserVerified(confirmedAction: RingDataManager.UserAction, action: RingDataManager.UserAction?) {
                AppLogger.w(TAG, "requestRingReset:onUserVerified", "$confirmedAction -> $action")

                // A null next action means no more user input is needed. For example, a non-null
                // action shows the button guide, and null moves on to waiting and scanning.
                when (action) {
                    null -> onWaitDeviceResetComplete()
                    else -> onWaitUserButtonPush()
                }
            }
        }

        // The data manager must be set before start so the session uses this callback.
        bleDeviceManager!!.setDataManager(RingDataManager(appContext, bleEventCallback))

        val deviceAddress = currentDevice!!.address

        bleDeviceManager!!.start(deviceAddress, object : WearableBLEListener {
            val INTERNAL_TAG: String = "WearableBLEListener:onComplete"
            // On both success and failure, an existing bond with the ring is removed. Only failure
            // navigates, to the device list.
            override fun onComplete(isSuccess: Boolean, reason: WearableBLEListener.Reason) {
                AppLogger.w(TAG, "requestRingReset", "$INTERNAL_TAG - $isSuccess, reason : $reason")

                val device = currentDevice!!
                val btDevice = BluetoothApiUtil.getBluetoothDevice(device.address)
                // Removal happens only when the adapter reports the ring as bonded.
                if (btDevice?.bondState == BluetoothDevice.BOND_BONDED) {
                    AppLogger.i(TAG, "requestRingReset", "$INTERNAL_TAG - bonded state. unpair first")
                    BluetoothApiUtil.removeBond(btDevice)
                }

                if (!isSuccess) {
                    onFail()
                }
            }

            // Replaces this screen with the device list.
            fun onFail() {
                AppLogger.w(TAG, "requestRingReset", "WearableBLEListener:onFail")
                updateFragment(DeviceListFragment::class.java)
            }
        })
    }

    /**
     * Unregistering a receiver that was never registered, as when requestRingReset returned early,
     * throws. That exception is caught and logged.
     */
    private fun unregisterBroadCastReceiver(context: Context?) {
        AppLogger.d(TAG, "unregisterBroadCastReceiver", "enter")
        try {
            context?.unregisterReceiver(broadcastReceiver)
            AppLogger.d(TAG, "unregisterBroadCastReceiver", "done")
        } catch (e: Exception) {
            AppLogger.e(TAG, "unregisterBroadCastReceiver", "e : $e")
            e.printStackTrace()
        }
    }

    /**
     * Runs after the ring reports the reset is under way. It scans for the same address
     * advertising in setup mode, and discoveryCallback handles the outcome.
     */
    private fun findSetupModeRingAfterReset() {
        if (currentDevice == null) {
            AppLogger.e(TAG, "findSetupModeRingAfterReset", "currentDevice is null!!")
            onBackPressed()
            return
        }

        // Created once and reused if this runs again.
        discoveryManager = discoveryManager ?: DiscoveryManager(activity, ScannerMode.MODE_CHANGE, discoveryCallback)
        discoveryManager!!.findSpecificModeDeviceWithAddress(
            DeviceManager.getCurrentDevice().address,
            DeviceMode.SETUP_MODE,
            RING_MODE_CHANGE_TIMEOUT
        )

        AppLogger.w(TAG, "findSetupModeRingAfterReset", "start!!")
    }

    /**
     * Sets the first-phase charging texts shown by initView.
     */
    fun updateChargingGuideView() {
        titleText?.text = getString(R.string.ring_charging_guide_title)
        descriptionText?.text = getString(R.string.ring_charging_guide_description)
    }

    /**
     * Posted to the main dispatcher because it is called from the BLE callback. It switches the
     * texts to the button guide and plays the pointing animation.
     */
    fun updateResetButtonGuideView() {
        CoroutineScope(Dispatchers.Main).launch {
            titleText?.text = getString(R.string.ring_reset_button_guide_title)
            descriptionText?.text = getString(R.string.ring_reset_button_guide_description)

            pointButtonVI?.visibility = View.VISIBLE
            pointButtonVI?.playAnimation()
        }
    }

    /**
     * Swaps the guide layout for the waiting layout, stops the pointing animation and starts the
     * waiting videos, all on the main dispatcher.
     */
    fun updateResetWaitingView() {
        CoroutineScope(Dispatchers.Main).launch {
            titleText?.text = getString(R.string.ring_reset_ing_guide_title)
            descriptionText?.text = getString(R.string.ring_reset_ing_guide_description)

            resetGuideFrameLayout?.visibility = View.GONE
            resetWaitingFrameLayout?.visibility = View.VISIBLE

            pointButtonVI?.visibility = View.GONE
            pointButtonVI?.cancelAnimation()

            playResetWaitingAnimation()
        }
    }

    /**
     * Replaces this fragment with the given class on the main dispatcher.
     */
    fun updateFragment(fragment: Class<out Fragment>) {
        CoroutineScope(Dispatchers.Main).launch {
            (activity as? BasePluginStartActivity)?.launchMode = 1003
            fragmentUpdater.updateFragment(fragment, FragmentOption.PRESET_REPLACE)
        }
    }
}
