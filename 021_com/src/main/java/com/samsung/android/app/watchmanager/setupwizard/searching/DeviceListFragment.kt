/*
 * Implements the wearable device search screen. After the initial permission check passes and
 * Bluetooth is on, it fills the paired list from DeviceListHelper and starts a DiscoveryManager
 * scan. Each device the scan reports is filtered, named and stored in the helper, and the
 * available list is then refreshed on the UI thread. Scan modes run in a chain, and the screen
 * shows its final state once the chain ends. Tapping a row stops scanning and hands the device to
 * WearableDeviceController, whose pairing listener either launches the device's plugin or switches
 * to HMConnectFragment. The companion object holds the callback bodies, which take the fragment as
 * an explicit argument.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.TestModeUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.global.utils.VersionCheckUtil
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DiscoveryManager
import com.samsung.android.app.twatchmanager.featureutil.FeatureUtil
import com.samsung.android.app.twatchmanager.samsungaccount.SAGUIDHelper
import com.samsung.android.app.twatchmanager.update.PluginActivityStarter
import com.samsung.android.app.twatchmanager.update.QAPasswordCheckThread
import com.samsung.android.app.twatchmanager.util.AnimationHelper
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.BluetoothEnabler
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DeviceListFragmentBinding
import com.samsung.android.app.watchmanager.inlinecue.view.InlineCueAreaView
import com.samsung.android.app.watchmanager.setupwizard.LaunchActivityFromPlugin
import com.samsung.android.app.watchmanager.setupwizard.ViewOrientationAdjuster
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.IPluginLauncher
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.EntryPointHelper
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils
import com.samsung.android.app.watchmanager.setupwizard.searching.dialog.AllGuideDialog
import com.samsung.android.app.watchmanager.setupwizard.searching.dialog.GuideDialogFactory
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment
import com.samsung.android.app.watchmanager.setupwizard.test.DebugActivity
import com.samsung.android.app.watchmanager.setupwizard.utils.SpannableUtils
import com.samsung.android.app.watchmanager.setupwizard.utils.TTSHelper
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar
import dagger.hilt.android.AndroidEntryPoint
import androidx.appcompat.content.res.AppCompatResources
import javax.inject.Inject

/**
 * Implements OnBackKeyListener so the host activity can route back presses to onBackPressed below,
 * and inflates a different layout per orientation through the base class.
 */
@AndroidEntryPoint
class DeviceListFragment : Hilt_DeviceListFragment(), OnBackKeyListener {
    override fun getPortraitLayoutId(): Int = R.layout.device_list_fragment

    override fun getLandscapeLayoutId(): Int = R.layout.land_device_list_fragment

    private lateinit var binding: DeviceListFragmentBinding
    /**
     * Created once in baseInitInternal and destroyed in onDestroyView. While it is null, connect()
     * does nothing, so a tapped row cannot pair before initialisation.
     */
    private var deviceController: WearableDeviceController? = null

    /**
     * Both adapters are rebuilt by every initDeviceListRecyclerView call and are null when the
     * fragment had no context at that moment; every use goes through a safe call.
     */
    private var availableDevicesItemAdapter: DeviceListItemAdapter? = null
    private var pairedDevicesItemAdapter: DeviceListItemAdapter? = null

    private var discoveryManager: DiscoveryManager? = null
    private var allGuideDialog: AllGuideDialog? = null

    /**
     * Loaded in onViewCreated, attached and started in initView, then stopped and detached in
     * onDestroyView so the animation does not outlive the view.
     */
    private var progressDrawable: Drawable? = null

    /**
     * Chooses between first-time setup and refresh in baseInitInternal. It is reset only when the
     * controller is destroyed, so a recreated view builds a new controller.
     */
    private var basInitCalledOnce = false
    /**
     * True once the user has left via back or a device has been paired. onPause and reInitializeUI
     * pass its negation to stopConnectUI, so the search button is not shown again after selection
     * has finished. startConnectUI resets it.
     */
    private var finishDeviceSelect = false
    private var cancelBTAdapterCalled = false
    /**
     * Counts taps on the header icon toward the hidden test mode; see initTestMode.
     */
    private var testModeClickCount = 0

    /**
     * Progress bar of the most recently tapped row. It is shown while an LE scan runs for that
     * device and hidden on cancel, on scan end or when Bluetooth stays off.
     */
    private var clickedProgressBar: CompatProgressBar? = null
    /**
     * Addresses already reported in the current discovery run. It is cleared only in
     * doDiscoveryAfterGranted, so it also deduplicates across the chained scan modes of one run.
     */
    private val foundDeviceAddressSet = HashSet<String>()
    private var deviceListModel: DeviceListHelper = DeviceListHelper()

    /**
     * Maps a device name to its latest address for watches that need a Wear OS reset. It is
     * cleared together with foundDeviceAddressSet.
     */
    private var nameRPAAddressMap: MutableMap<String, String> = HashMap()
    /**
     * Starts true and is rewritten by each stopConnectUI call. runSearchHelpClick reads it to
     * choose the log code.
     */
    private var deviceFound = true
    /**
     * Taken from the repository once in onCreate. doCreateDeviceListView removes it from the
     * paired list the first time and then sets it to an empty string, so later refreshes skip the
     * removal.
     */
    private var unpairRequestBTAddress: String? = null

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    @Inject
    lateinit var pluginUsageTracker: PluginUsageTracker

    @Inject
    lateinit var launchHistoryCollector: LaunchHistoryCollector

    @Inject
    lateinit var launchHistoryTracker: LaunchHistoryTracker

    private var inlineCueAreaView: InlineCueAreaView? = null

    /**
     * The portrait and landscape layouts are both bound through DeviceListFragmentBinding, so both
     * must contain every view id used in this class.
     */
    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = DeviceListFragmentBinding
            .bind(layoutInflater.inflate(layoutId, container, attachToRoot))

        return binding.root
    }

    override fun getBottomButtonLayout(): BottomButtonLayout = binding.bottomButtonLayout

    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView = binding.leftFrameScroll

    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView = binding.rightFrameScroll

    override fun getRootContainer(): ViewGroup = binding.root

    /**
     * Always returns true, so the caller treats the back press as consumed. The destination
     * depends on the launch origin: a shortcut launch finishes the activity, a plugin launch tries
     * to restart the last plugin, and any other launch replaces the screen with WelcomeFragment.
     */
    override fun onBackPressed(): Boolean {
        AppLogger.logFlag(
            "fromShortCut ? ",
            TAG,
            "onBackPressed",
            launchIntentRepository.isFromShortCut
        )
        discoveryManager?.stopDiscovery()
        finishDeviceSelect = true

        if (launchIntentRepository.isFromShortCut) {
            activity?.finish()
        } else if (launchIntentRepository.isFromPlugin) {
            // These two type checks are independent. An activity that implements IPluginLauncher
            // and is also a LaunchActivityFromPlugin goes through both blocks.
            if (activity is IPluginLauncher) {
                val isPluginStarted = (activity as IPluginLauncher).startLastLaunchedPlugin(false)
                AppLogger.i(TAG, "isPluginStarted : " + isPluginStarted + " mActivity :" + activity)
                // The Welcome screen is shown only when the last plugin could not be started.
                if (!isPluginStarted) {
                    fragmentUpdater.updateFragment(
                        WelcomeFragment::class.java,
                        FragmentOption.PRESET_REPLACE
                    )
                }
            }
            if (activity is LaunchActivityFromPlugin) {
                activity?.finish()
                PlatformUtils.handleTaskInternal()
            }
        } else {
            fragmentUpdater.updateFragment(
                WelcomeFragment::class.java,
                FragmentOption.PRESET_REPLACE
            )
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.i(TAG, "onCreate", "starts...")
        // The unpair request is read before any view exists. The bond is removed only if the
        // device is currently bonded, and the address is kept so that doCreateDeviceListView can
        // drop it from the paired list.
        unpairRequestBTAddress = launchIntentRepository.popUnpairRequestDeviceAddress()
        if (!unpairRequestBTAddress.isNullOrEmpty()) {
            val device = BluetoothApiUtil.getBluetoothDevice(unpairRequestBTAddress)

            AppLogger.i(
                TAG,
                "onCreate",
                "unpair requested, try to remove bond if it is bonded : " + unpairRequestBTAddress
            )
            if (BluetoothApiUtil.isBondedDevice(device)) {
                BluetoothApiUtil.removeBond(device)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps the options from being added twice when the menu is created again.
        menu.clear()
        inflater.inflate(R.menu.options, menu)
        val update = menu.findItem(R.id.update_setting)
        update?.isVisible = PlatformUtils.isSamsungDevice()

        val notice = menu.findItem(R.id.notice)

        notice?.isVisible = !PlatformUtils.isChinaPhone(activity)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The teardown clears the controller, the discovery manager, the guide dialog and the pending
     * test mode callbacks, so nothing posted later touches the destroyed view. It also resets
     * basInitCalledOnce so the next view performs a full first-time initialisation.
     */
    override fun onDestroyView() {
        AppLogger.i(TAG, "onDestroy", "stargs...")
        super.onDestroyView()

        if (deviceController != null) {
            deviceController!!.destroy()
            deviceController = null
            basInitCalledOnce = false
        }

        if (discoveryManager != null) {
            discoveryManager!!.terminate()
            discoveryManager = null
        }

        allGuideDialog?.clear()
        mTestModeHandler.removeCallbacksAndMessages(null)

        val animatable = progressDrawable as? Animatable
        animatable?.stop()
        binding.progressBar.setImageDrawable(null)
        progressDrawable = null
    }

    /**
     * Handled items still return the superclass result instead of true, so the selection is also
     * passed on to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.update_setting -> {
                // Stops the scanning UI and shows the search button before the settings fragment
                // is added on top of this screen.
                stopConnectUI(true)
                SALogUtil.insertSALog("512", "5005", "Auto update Galaxy Wearable")
                fragmentUpdater.updateFragment(UpdateSettingFragment::class.java, FragmentOption.PRESET_ADD)
            }
            R.id.notice -> {
                val url =
                    if (UpdateUtil.isTestMode4Update()) "https://staging.legal-notice.example/privacy/legal_notice.html" else "https://legal-notice.example/privacy/legal_notice.html"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Discovery is stopped whenever the fragment leaves the foreground. The search button comes
     * back unless a selection has already finished.
     */
    override fun onPause() {
        AppLogger.i(TAG, "onPause", "starts...")
        stopDiscovery()
        stopConnectUI(!finishDeviceSelect)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.i(TAG, "onResume", "starts...")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.i(TAG, "onViewCreated", "starts...")
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // Must run before initView, which attaches and starts this drawable.
        progressDrawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.progress_bar_indeterminate) }

        initBottomView()
        initToolbar()
        initView()

        // The adapters must exist before the permission callback can reach baseInit, which fills
        // the lists.
        pairedDevicesItemAdapter = initDeviceListRecyclerView(binding.pairedDevices)
        availableDevicesItemAdapter = initDeviceListRecyclerView(binding.availableDevices)

        initTestMode()
        // When the initial permissions are granted, runPermissionCheckOnViewCreated starts
        // baseInit; otherwise it finishes the activity.
        PermissionFragment.verifyPermissions(
            activity,
            { runPermissionCheckOnViewCreated(this) },
            PermissionUtils.INITIAL_PERMISSION,
            false
        )
        inlineCueAreaView = InlineCueAreaView(view)
    }

    /**
     * Called after an orientation change. The new adapters start empty, so both lists are refilled
     * from deviceListModel. Scanning is then stopped and the final state is shown, so the user
     * restarts the search with the search button.
     */
    override fun reInitializeUI(newOrientation: Int) {
        initBottomView()
        initToolbar()
        initView()

        pairedDevicesItemAdapter = initDeviceListRecyclerView(binding.pairedDevices)
        availableDevicesItemAdapter = initDeviceListRecyclerView(binding.availableDevices)

        notifyAvailableDevicesChanged()
        notifyPairedDevicesChanged()

        initTestMode()
        stopDiscovery()
        stopConnectUI(!finishDeviceSelect)
        inlineCueAreaView = InlineCueAreaView(getRootContainer())
    }

    /**
     * On the first call it creates the controller and then builds the list and starts discovery.
     * Later calls refresh the stored addresses, rebuild the lists, rescan and switch the screen
     * back to the scanning state.
     */
    private fun baseInitInternal() {
        AppLogger.logFlag("starts ... basInitCalledOnce : ", TAG, "baseInitInternal", basInitCalledOnce)
        if (!basInitCalledOnce) {
            basInitCalledOnce = true
            deviceController = WearableDeviceController(activity, true, false, wearableListener)
            createDeviceListView()
        } else {
            doRefreshList()
        }
    }

    private fun initBottomView() {
        binding.bottomButtonLayout.let {
            // The button that restarts the search starts hidden and is shown by stopConnectUI once
            // scanning ends. The other button forwards to the activity's back handling.
            it.setButtonVisibility(-1, View.GONE, viewOrientationAdjuster.screenConfig)
            it.setButtonClickListener(-1, searchButtonClickListener)
            it.setButtonClickListener(-2) { view ->
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The first tap schedules a reset after 5000 ms, and a tenth tap inside that window runs
     * mTestModeRunner. For example, ten taps within 4 s open test mode, while nine taps followed
     * by a 5 s wait return the count to 0.
     */
    private fun initTestMode() {
        binding.headerIcon.setOnClickListener { view: View? ->
            testModeClickCount++
            if (testModeClickCount == 1) {
                // Clears any reset left over from an earlier window before a new one is scheduled.
                mTestModeHandler.removeCallbacksAndMessages(null)
                mTestModeHandler.postDelayed({
                    resetTestModeClickCount()
                }, 5000)
            }

            if (testModeClickCount == 10) {
                mTestModeRunner.run()
                resetTestModeClickCount()
                mTestModeHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    private fun initToolbar() {
        binding.toolbar.contentInsetStartWithNavigation = 0

        // In phone portrait, negative margins equal to the scroll view's padding stretch the
        // toolbar past that padding to the frame edges.
        if (viewOrientationAdjuster.screenConfig == ViewOrientationAdjuster.ScreenConfig.PhonePortrait) {
            val params = binding.toolbar.layoutParams as ViewGroup.MarginLayoutParams

            params.marginStart = binding.leftFrameScroll.paddingStart * -1
            params.marginEnd = binding.leftFrameScroll.paddingEnd * -1

            AppLogger.i(
                TAG,
                "initToolbar",
                "marginStart : " + params.marginStart.toString() + " marginEnd : " + params.marginEnd
            )

            binding.toolbar.layoutParams = params
        }

        (activity as? AppCompatActivity)?.let {
            setHasOptionsMenu(true)
            it.setSupportActionBar(binding.toolbar)
            it.supportActionBar?.setDisplayShowTitleEnabled(false)
            it.supportActionBar?.show()
        }
    }

    private fun initDeviceListRecyclerView(
        recyclerView: RecyclerView
    ): DeviceListItemAdapter? {
        // Returns null without a context, which leaves the matching adapter field null.
        val context = context ?: return null
        return DeviceListItemAdapter(context, ArrayList(), deviceClickListener).also {
            // Both scroll directions are disabled, so the list does not scroll by itself inside
            // the surrounding scroll view.
            recyclerView.layoutManager = object :
                LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            recyclerView.adapter = it
        }
    }

    private fun initView() {
        binding.progressBar.setImageDrawable(progressDrawable)
        (progressDrawable as? Animatable)?.start()

        // Both section headers start hidden; the notify methods show them once their lists have
        // entries.
        binding.availableDevicesText.visibility = View.GONE
        binding.pairedDevicesText.visibility = View.GONE

        // Chooses the help guide text by the phone OS version check.
        val guideText = if (VersionCheckUtil.isPhoneOSOverTarget(35)) {
            getString(R.string.trouble_connecting_guide_text)
        } else {
            getString(R.string.no_gear_description1) + " " + getString(R.string.discovery_guide_description_link)
        }

        SpannableUtils.makeSingleClickableSpanText(
            context, binding.helpGuideText, guideText,
            1, 2, R.color.gray_scale_text_color2
        ) { runSearchHelpClick(this) }
    }

    private val searchButtonClickListener = View.OnClickListener { v: View? ->
        AppLogger.i(TAG, "inside mIconOnClickListener")
        baseInit()
    }

    /**
     * An empty list only hides the section and leaves the adapter's old items in place. A
     * non-empty list replaces the adapter items with the model's list and triggers a full rebind.
     */
    private fun notifyAvailableDevicesChanged() {
        val newDevicesArrayList = deviceListModel.deviceList
        if (newDevicesArrayList.isEmpty()) {
            binding.availableDevicesText.visibility = View.GONE
            binding.availableDevices.visibility = View.GONE
        } else {
            binding.availableDevicesText.visibility = View.VISIBLE
            binding.availableDevices.visibility = View.VISIBLE
            availableDevicesItemAdapter?.items = newDevicesArrayList
            availableDevicesItemAdapter?.notifyDataSetChanged()
        }
    }

    private fun notifyPairedDevicesChanged() {
        if (deviceListModel.pairedDeviceList.isEmpty()) {
            binding.pairedDevicesText.visibility = View.GONE
            binding.pairedDevices.visibility = View.GONE
        } else {
            binding.pairedDevicesText.visibility = View.VISIBLE
            binding.pairedDevices.visibility = View.VISIBLE
            val temp = deviceListModel.pairedDeviceList
            pairedDevicesItemAdapter?.items = temp
            pairedDevicesItemAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Permissions are checked again before each scan, because a refresh can happen long after
     * onViewCreated.
     */
    private fun doDiscovery() {
        PermissionFragment.verifyPermissions(
            activity,
            { runDoDiscoveryCallback(this) },
            PermissionUtils.INITIAL_PERMISSION,
            false
        )
    }

    /**
     * Set by runDoDiscoveryCallback before each run and advanced by onDiscoveryFinished while the
     * chain is running.
     */
    private var scannerMode: ScannerMode = ScannerMode.DEVICE_LIST_ALL

    /**
     * The callback updates the list model on the thread it is called on. Only the view refresh is
     * posted to the UI thread.
     */
    private fun doDiscoveryAfterGranted() {
        val discoveryCallback = object : DiscoveryCallback {
            override fun onDeviceFound(device: WearableDevice) {
                AppLogger.i(TAG, "onDeviceFound", "$scannerMode - $device")

                if (!checkValidationForFoundDevice(device)) {
                    return
                }

                setWearableDeviceName(device)
                addFoundDevice(device)

                UIUtils.updateOnUIThread(activity) {
                    AppLogger.i(
                        TAG, "onDeviceFound",
                        "will be added (${device.alias}/${device.category}/${device.address})"
                    )
                    notifyAvailableDevicesChanged()
                }
            }

            override fun onDiscoveryFinished() {
                AppLogger.i(TAG, "onDiscoveryFinished", "starts... $scannerMode")

                // Example: when supportSem is true, the run starts in DEVICE_LIST_ALL and
                // continues in DEVICE_LIST_BLE_AC. When that finishes, the else branch ends the
                // search. Without it, DEVICE_LIST_DEVICE_ID is followed by DISCOVERY_FOR_ICONX.
                when (scannerMode) {
                    ScannerMode.DEVICE_LIST_ALL -> {
                        scannerMode = ScannerMode.DEVICE_LIST_BLE_AC
                        discoveryManager?.setDiscoveryMode(scannerMode)
                        discoveryManager?.startDiscovery()
                    }

                    ScannerMode.DEVICE_LIST_DEVICE_ID -> {
                        scannerMode = ScannerMode.DISCOVERY_FOR_ICONX
                        discoveryManager?.setDiscoveryMode(scannerMode)
                        discoveryManager?.startDiscovery()
                    }

                    else -> {
                        UIUtils.updateOnUIThread(activity) {
                            stopConnectUI(true)
                        }
                    }
                }
            }
        }

        // Resetting here makes deduplication and address-change tracking apply per run. The
        // chained restarts in onDiscoveryFinished do not pass through this point.
        nameRPAAddressMap.clear()
        foundDeviceAddressSet.clear()
        // The manager is created once and reused until onDestroyView, so later runs keep the
        // callback object from the first run. That callback reads the fragment's current fields.
        if (discoveryManager == null) {
            discoveryManager = DiscoveryManager(
                activity,
                scannerMode,
                discoveryCallback
            )
        }
        discoveryManager?.setDiscoveryMode(scannerMode)
        discoveryManager?.startDiscovery()
    }

    /**
     * Adds a discovered device to the new device list, or updates the stored
     * entry when the device is already paired or restored.
     */
    private fun addFoundDevice(device: WearableDevice) {
        // The address is recorded before classification, so paired devices are also not processed
        // twice in a run.
        foundDeviceAddressSet.add(device.address)

        val isPaired = deviceListModel.isPairedDevice(device.address)
        val isRestored = deviceListModel.isRestoredDevice(device.name)
        // A match by paired address or by restored name updates the stored entry instead of adding
        // a new row.
        if (isPaired || isRestored) {
            AppLogger.d(
                TAG,
                "addFoundDevice",
                "isPairedDevice : " + isPaired + " isRestoredDevice : " + isRestored
            )
            deviceListModel.updatePairedDevice(device)
        } else {
            // Unclassifiable devices skip address-change tracking but are still added to the list.
            if (!deviceListModel.isUnclassifiableDevice(device)) {
                checkWearOSWatchAddressChange(device)
            }

            // add to new device list for UI List
            deviceListModel.addNewDevicesArrayList(device)
        }
    }

    private fun createDeviceListView() {
        AppLogger.i(TAG, "createDeviceListView", "starts...")

        // The existing lists are shown first and discovery starts afterwards, so known devices
        // appear before any scan result.
        doCreateDeviceListView()
        doDiscovery()
    }

    private fun doRefreshList() {
        // Refreshes the stored addresses before the lists are rebuilt.
        deviceListModel.refreshDeviceAddressList()
        createDeviceListView()
        startConnectUI()
    }

    private fun doCreateDeviceListView() {
        // The unpair address is removed after the stored devices are reloaded, so the reload
        // cannot bring it back.
        deviceListModel.refreshStoredDevice(context)
        if (!unpairRequestBTAddress.isNullOrEmpty()) {
            deviceListModel.removePairedDevice(unpairRequestBTAddress)
            unpairRequestBTAddress = ""
        }
        AppLogger.info("starts ... paired devices ? ", deviceListModel.pairedDeviceList.size, TAG, "doCreateDeviceListView")

        notifyPairedDevicesChanged()
        notifyAvailableDevicesChanged()
    }

    /**
     * Tapping a row stops the scanning UI and discovery before pairing. If Bluetooth is off, the
     * user is asked to turn it on; a refusal clears the row's progress, and acceptance continues
     * after a 500 ms delay.
     */
    private val deviceClickListener = object : DeviceListItemAdapter.IItemSelectedListener {
        override fun onItemSelected(
            selected: WearableDevice,
            progressBar: CompatProgressBar?,
            exclamationVisible: Boolean
        ) {
            AppLogger.i(
                TAG,
                "onItemSelected",
                "progressBar : " + progressBar + " selected : " + selected
            )
            clickedProgressBar = progressBar
            stopConnectUI(true)
            stopDiscovery()

            if (BluetoothApiUtil.isEnabled()) {
                doItemClickProcess(selected)
            } else {
                AppLogger.i(TAG, "onItemSelected", "BT is not enabled")
                BluetoothEnabler.turnOnBT(activity) { isOn ->
                    if (!isOn) {
                        clearItemProgress()
                    } else {
                        // Give the adapter some time after turning on before pairing
                        Handler(Looper.getMainLooper()).postDelayed({
                            UIUtils.updateOnUIThread(activity) {
                                doItemClickProcess(selected!!)
                            }
                        }, 500)
                    }
                }
            }
        }
    }

    /**
     * The finished flag and launch mode are set even when the device is null or has no address,
     * and in those cases nothing is launched. If the device's plugin package is enabled it is
     * launched; otherwise the HMConnectFragment screen is shown.
     */
    private fun handleAfterPairedCheck(device: WearableDevice?) {
        AppLogger.i(TAG, "handleAfterPairedCheck", "device : $device")
        finishDeviceSelect = true
        (activity as? BasePluginStartActivity)?.launchMode = 1003

        device?.let {
            if (it.address.isNullOrEmpty()) {
                return
            }
            val packageName = it.rule.packageName
            AppLogger.info(
                "call plugin directly : ",
                packageName,
                TAG,
                "handleAfterPairedCheck"
            )

            if (PlatformPackageUtils.verifyPluginEnabled(context, packageName)) {
                launch(it)
            } else {
                launchWearableFinder()
            }
        }
    }

    private fun launch(device: WearableDevice) {
        val isPhoneSwitchingMode = device.isPhoneSwitchingMode
        // If the activity is not a BasePluginStartActivity, the method returns here, and no launch
        // history or usage is recorded.
        val launchedPlugin = PluginActivityStarter().requestStartPlugin(
            (if (activity is BasePluginStartActivity) activity as BasePluginStartActivity else null) ?: return,
            false,
            device,
            launchIntentRepository,
            1003,
            null,
            isPhoneSwitchingMode,
            false
        )
        // Save Launch History
        launchHistoryTracker.addLaunchHistory(device)
        // The usage tracker receives whatever requestStartPlugin returned, together with the
        // device address.
        pluginUsageTracker.setPluginIsLaunched(launchedPlugin, device.address)
        // Passing zero for both animations turns off the activity transition.
        UIUtils.overridePendingTransition(activity, 0, 0)
    }

    private fun launchWearableFinder() {
        fragmentUpdater.updateFragment(HMConnectFragment::class.java, FragmentOption.PRESET_REPLACE)
    }

    private fun startConnectUI() {
        AppLogger.i(TAG, "startConnectUI()")
        // Clearing the flag lets a later pause show the search button again.
        finishDeviceSelect = false

        binding.devicesListLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.bottomButtonLayout.setButtonVisibility(-1, View.GONE, viewOrientationAdjuster.screenConfig)
        binding.mainTitleTextview.text = getString(R.string.scan_for_wearable_devices)

        // The title animation plays only when the title was not already visible.
        if (View.VISIBLE != binding.mainTitleTextview.visibility) {
            AnimationHelper.startTitleAnimation(binding.mainTitleTextview)
        }
    }

    /**
     * Example: with 3 devices, the plural message is spoken under TalkBack and the title asks the
     * user to pick one. With 0 devices, the action bar and list are hidden and the title shows the
     * no-device text. The progress bar is hidden in both cases.
     */
    private fun stopConnectUI(showSearchButton: Boolean) {
        val deviceCount = deviceListModel.deviceCount
        AppLogger.info("scanned device count : ", deviceCount, TAG, "stopConnectUI")
        // Only the available-device count from the model is used here.
        deviceFound = deviceCount > 0

        if (deviceFound) {
            val message = resources.getQuantityString(
                R.plurals.found_device_count_after_bt_scan,
                deviceCount,
                deviceCount
            )
            if (TTSHelper.isTalkBackOn(context)) {
                TTSHelper.speak(this, message)
            }
            binding.mainTitleTextview.text = getString(R.string.pick_gear)
            AnimationHelper.startTitleAnimation(binding.mainTitleTextview)
        } else {
            val actionBar = (activity as? AppCompatActivity)?.supportActionBar
            actionBar?.hide()

            val noDevicesString = resources.getString(R.string.no_device_nearby)
            if (TTSHelper.isTalkBackOn(context)) {
                TTSHelper.speak(this, noDevicesString)
            }
            binding.devicesListLayout.visibility = View.GONE
            binding.mainTitleTextview.text = noDevicesString
        }

        binding.progressBar.visibility = View.GONE
        if (showSearchButton) {
            binding.bottomButtonLayout.setButtonVisibility(-1, View.VISIBLE, viewOrientationAdjuster.screenConfig)
        }
    }

    /**
     * A device passes only if its name is non-empty, its address has not been seen in this run and
     * the host supports it. Any failure is logged with all three flags.
     */
    private fun checkValidationForFoundDevice(device: WearableDevice): Boolean {
        val deviceNameExist =
            !device.name.isNullOrEmpty()
        val firstFoundDevice =
            !foundDeviceAddressSet.contains(device.address)
        val showingCondition = BluetoothApiUtil.isSupportedInHostDevice(device)
        if (!deviceNameExist || !firstFoundDevice || !showingCondition) {
            AppLogger.d(
                TAG, "checkValidationForFoundDevice",
                "[deviceNameExist/firstFoundDevice/showingCondition]"
                        + deviceNameExist + "/"
                        + firstFoundDevice + "/"
                        + showingCondition
            )
            return false
        }

        return true
    }

    /**
     * For watches that need a Wear OS reset, remembers the latest address per name.
     * When a name comes with a new address, the entry with the previous address
     * is removed from the new device list.
     */
    private fun checkWearOSWatchAddressChange(device: WearableDevice) {
        // Example: name W arrives first with address A and later with address B. put returns A, so
        // A is removed from the list and the map keeps B.
        val acModeWearOSWatch = device.isNeedWearOSReset
        AppLogger.logFlag("acModeWearOSWatch : ", TAG, "checkWearOSWatchAddressChange", acModeWearOSWatch)

        if (acModeWearOSWatch) {
            val previousWatchAddress = nameRPAAddressMap.put(
                device.name,
                device.address
            )

            if (previousWatchAddress != null) {
                deviceListModel.removeFromDevicesArrayList(previousWatchAddress)
                AppLogger.i(
                    TAG, "checkWearOSWatchAddressChange "
                            + device.name + " address is changed from "
                            + previousWatchAddress + " to " + device.address
                )
            }
        }
    }

    /**
     * Every path that ends pairing without success clears the tapped row's progress. A successful
     * pairing moves on to the launch decision.
     */
    private val wearableListener = object : WearableDeviceController.IPairingListener {
        override fun onCancel() {
            AppLogger.i(TAG, "onCancel", "starts...")
            clearItemProgress()
        }

        override fun onLEScanFinished(isFound: Boolean) {
            AppLogger.i(TAG, "onLEScanFinished", "isFound [$isFound]")
            clearItemProgress()
        }

        override fun onPaired(wearableDevice: WearableDevice?) {
            AppLogger.i(TAG, "onPaired", "device [$wearableDevice]")
            handleAfterPairedCheck(wearableDevice)
        }
    }

    /**
     * stop discovery
     */
    private fun stopDiscovery() {
        discoveryManager?.stopDiscovery()
    }

    /**
     * The alias comes from the Bluetooth device found at the same address. On eng builds, a marker
     * is appended for devices that are not in setup mode.
     */
    private fun setWearableDeviceName(device: WearableDevice) {
        val bondedDevice = BluetoothApiUtil.getBluetoothDevice(device.address)
        val name = BluetoothApiUtil.getAliasName(bondedDevice)
        device.alias =
            if ((Build.TYPE == "eng") && !device.isSetupMode)
                "$name◀"
            else name
    }

    private fun isDevicePreFound(selectedWearableDevice: WearableDevice?): Boolean {
        // Both flags are compared with true, so a null device counts as not pre-found.
        return selectedWearableDevice?.isBonded == true || selectedWearableDevice?.isRestoredDevice == true
    }

    private fun baseInit() {
        val isBTEnabled = BluetoothApiUtil.isEnabled()
        AppLogger.logFlag("starts ... isBTEnabled : ", TAG, "baseInit", isBTEnabled)

        if (isBTEnabled) {
            baseInitInternal()

        } else {
            // When Bluetooth is off, the enable request is posted 100 ms later on the main looper.
            // runBaseInitBluetoothResult then continues initialisation or triggers back.
            val handler = Handler(Looper.getMainLooper())

            handler.postDelayed({
                BluetoothEnabler.turnOnBT(activity) { isOn ->
                    runBaseInitBluetoothResult(this, isOn)
                }
            }, 100)
        }
    }

    private fun doItemClickProcess(selected: WearableDevice?) {
        var finalWearableDevice = selected

        // For a bonded or restored device, the stored paired entry is used when the model has one;
        // otherwise the tapped entry is kept.
        if (isDevicePreFound(selected)) {
            val selectedAddress = selected?.address ?: ""
            finalWearableDevice = deviceListModel.getPairedDevice(selectedAddress) ?: selected
        }

        AppLogger.i(
            TAG,
            "doItemClickProcess",
            "selected : " + selected + " finalWearableDevice : " + finalWearableDevice
        )

        finalWearableDevice?.let {
            // Exceptions from the entry point setup or from connect are only logged. Any row
            // progress set before the exception stays visible.
            try {
                EntryPointHelper.setDeviceFromOnClick(it)
                connect(it)
            } catch (e: Throwable) {
                AppLogger.warn("exception happens by : ", e, TAG, "doItemClickProcess")
            }
        }
    }

    private fun connect(selectedWearableDevice: WearableDevice) {
        AppLogger.i(TAG, "connect", "selectedWearableDevice : $selectedWearableDevice")

        if (BluetoothApiUtil.isEnabled()) {
            // Nothing happens when the controller has not been created yet.
            deviceController?.apply {
                val isLE = processPairingWithLEScan(selectedWearableDevice)
                // When an LE scan must run first, the row progress stays on until the listener
                // reports the scan end or a cancel. Otherwise the progress is cleared and pairing
                // starts at once.
                if (isLE) {
                    AppLogger.w(TAG, "connect", "le scan is needed at first")
                    showItemProgress()
                } else {
                    clearItemProgress()
                    processPairing(selectedWearableDevice)
                }
            }
        } else {
            AppLogger.i(TAG, " connect() Exceptional case BT is off")
        }
    }

    private fun showItemProgress() {
        clickedProgressBar?.visibility = View.VISIBLE
    }

    private fun clearItemProgress() {
        clickedProgressBar?.visibility = View.GONE
    }

    /**
     * Set the TestModeClickCount to 0
     */
    private fun resetTestModeClickCount() {
        testModeClickCount = 0
    }

    /**
     * Opens the debug screen on debuggable builds or when the password check is
     * already confirmed; otherwise requests the GUID to ask for the QA store password.
     */
    private val mTestModeRunner = Runnable {
        runCatching {
            val isCheckPassInSoc = TestModeUtils.getTestSettingsValue(
                TestModeUtils.Mode.PASSWORD_CONFIRM,
                false
            )
            if (!PlatformUtils.DEBUGGABLE() && !isCheckPassInSoc) {
                SAGUIDHelper.getInstance()
                    .getGUID(this.mGUIDCallback, activity)
            } else if (UIUtils.isActivityAlive(activity)) {
                startActivity(Intent(context, DebugActivity::class.java))
            }
        }
    }
    /**
     * Shared by the tap-count reset and cleared in onDestroyView. mTestModeRunner reads
     * mGUIDCallback only when it runs, so it is not affected by mGUIDCallback being declared after
     * it.
     */
    private val mTestModeHandler = Handler(Looper.getMainLooper())
    private val mGUIDCallback = SAGUIDHelper.IGUIDResultCallback { guid, isSuccess ->
        runGuidResult(this, guid, isSuccess)
    }

    private fun showSearchGuideBottomDialog() {
        // The activity!! is reached only after the liveness check has passed.
        if (UIUtils.isActivityAlive(activity)) {
            allGuideDialog = GuideDialogFactory.createGuideDialog(activity!!)
            allGuideDialog?.showDialog()
        }
    }

    /**
     * The dialog cannot be dismissed without OK. The password check runs on its own thread, and
     * its result is posted back to the UI thread through runQAStoreConfirmResult.
     */
    private fun showQAStoreConfirmDialog(guid: String) {
        runCatching {
            // With no context, the method returns before any dialog is built.
            val ctx = context ?: return

            val builder = UIUtils.getAlertDialogBuilder(ctx)
            builder.apply {
                setCancelable(false)
                setTitle("QA Store Password")
                setMessage(getString(R.string.qa_store_dialog_password))

                val editText = EditText(ctx)
                editText.inputType = 129

                setView(editText)
                setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    dialog.dismiss()
                    val password = editText.text.toString()
                    QAPasswordCheckThread(
                        password,
                        guid
                    ) { isConfirmed ->
                        runQAStoreConfirmResult(this@DeviceListFragment, isConfirmed)
                    }.start()
                }
            }

            builder.show()
        }
    }

    companion object {
        private val TAG = DeviceListFragment::class.simpleName

        /**
         * Chooses the first scan mode of the chain by the supportSem feature check, then starts
         * discovery.
         */
        private fun runDoDiscoveryCallback(fragment: DeviceListFragment) {
            AppLogger.i(TAG, "mLaunchPluginTask :: allPermissionGranted")

            (fragment.activity as? BasePluginStartActivity)?.registerUUIDLanguage()

            fragment.cancelBTAdapterCalled = false

            fragment.scannerMode = if (FeatureUtil.supportSem()) {
                ScannerMode.DEVICE_LIST_ALL
            } else {
                ScannerMode.DEVICE_LIST_DEVICE_ID
            }

            fragment.doDiscoveryAfterGranted()
        }

        /**
         * The password dialog is shown whether or not the GUID request succeeded.
         */
        private fun runGuidResult(fragment: DeviceListFragment, guid: String, isSuccess: Boolean) {
            AppLogger.logFlag("isSuccess : ", TAG, "IGUIDResultCallback.onResult", isSuccess)

            fragment.showQAStoreConfirmDialog(guid)
        }

        private fun runQAStoreConfirmResult(fragment: DeviceListFragment, isConfirmed: Boolean) {
            AppLogger.i(
                TAG,
                "QAPasswordThread.resultCallback",
                "isConfirmed : $isConfirmed"
            )
            UIUtils.updateOnUIThread(fragment.activity) {
                runQAStoreUpdateOnUi(fragment, isConfirmed)
            }
        }

        /**
         * A confirmed password is stored and the test mode runner is run again; a rejected one
         * does nothing.
         */
        private fun runQAStoreUpdateOnUi(fragment: DeviceListFragment, isConfirmed: Boolean) {
            if (isConfirmed) {
                UpdateUtil.setQAStorePasswordConfirm(true)
                fragment.mTestModeRunner.run()
            }
        }

        private fun runBaseInitBluetoothResult(fragment: DeviceListFragment, isOn: Boolean) {
            AppLogger.d(TAG, "baseInit", "BT is turned on ? $isOn")

            if (isOn) {
                fragment.baseInitInternal()
            } else {
                // If the user declines to turn Bluetooth on, the screen is left through the
                // activity's back handling.
                fragment.activity?.onBackPressed()
            }
        }

        private fun runSearchHelpClick(fragment: DeviceListFragment) {
            // Chooses the log code based on whether the last stopConnectUI call found devices.
            val saCode = if (fragment.deviceFound) {
                "512"
            } else {
                "513"
            }

            SALogUtil.insertSALog(saCode, "5101", "Need help")
            fragment.showSearchGuideBottomDialog()
        }

        private fun runPermissionCheckOnViewCreated(fragment: DeviceListFragment) {
            // Rechecks the permissions after the verification flow. If they are missing, the whole
            // activity is closed instead of showing an empty screen.
            val isPermissionsGranted = PermissionUtils.arePermissionsGranted(fragment.context)
            AppLogger.logFlag(
                "starts.. permissionsGranted : ",
                TAG,
                "doTask",
                isPermissionsGranted
            )

            if (isPermissionsGranted) {
                fragment.baseInit()
            } else {
                fragment.activity?.finish()
            }
        }
    }
}
