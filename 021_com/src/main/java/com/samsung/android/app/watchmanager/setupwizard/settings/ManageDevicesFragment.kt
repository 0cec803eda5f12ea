/*
 * Shows the paired watch devices from the device registry and any unused plugin packages as two
 * checkable lists, then removes the ones the user selects. The two model lists are the shared
 * state: the adapters render them, the per-row callbacks and the select-all checkbox change their
 * isChecked flags, and checkSelectedItems plus checkDeleteButtonEnable read them back to update
 * the toolbar texts and the delete button. A delete click snapshots the selection with
 * initCheckedDevices and opens a confirmation dialog. Confirming deletes registry rows and launch
 * history, unbonds the Bluetooth devices, then may uninstall packages one at a time, with each
 * ACTION_DELETE result starting the next uninstall.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.K
import com.google.android.material.appbar.P
import com.google.android.material.appbar.a
import com.google.android.material.appbar.g
import com.google.android.material.appbar.i
import com.google.android.material.appbar.k
import com.google.android.material.appbar.r
import com.google.android.material.oneui.floatingactioncontainer.FloatingAware
import com.google.android.material.oneui.floatingactioncontainer.FloatingBackgroundManager
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.twatchmanager.util.toDp
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource
import com.samsung.android.app.watchmanager.databinding.LayoutManageDevicesBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.IPluginLauncher
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesItemAdapter.ManageDeviceItem
import java.util.Collections
import javax.inject.Inject
import kotlin.random.Random
import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * realProcess and testProcess both run the same setup order, and only the model source differs
 * between them. onBackPressed comes from OnBackKeyListener and always consumes the key.
 */
class ManageDevicesFragment : Hilt_ManageDevicesFragment(), OnBackKeyListener {

    /**
     * Set in onCreateView. Every later method reads it, so none of them may run before the view
     * exists.
     */
    lateinit var binding: LayoutManageDevicesBinding

    /**
     * launchHistoryTracker decides which device goes to the top of the list, and its entries are
     * removed together with the deleted devices.
     */
    @Inject lateinit var launchHistoryTracker: LaunchHistoryTracker
    /**
     * Read only when the "fromMyFiles" argument is true, to preselect unused devices and plugins.
     */
    @Inject lateinit var unusedPluginProvider: UnusedPluginProvider
    /**
     * Receives the checked device addresses each time the selection is non-empty.
     */
    @Inject lateinit var launchIntentRepository: LaunchIntentRepository
    /**
     * Receives, after the uninstall chain ends, whether any of the unused packages is still
     * installed.
     */
    @Inject lateinit var manageAppDataSource: ManageAppDataSource

    /**
     * These four views belong to the custom toolbar layout. They stay null until initActionBar
     * inflates it, which is why every use goes through ?.
     */
    var actionBarSideText: TextView? = null
    private var floatingText: TextView? = null
    var bottomAllText: TextView? = null
    private var allCheckBox: CheckBox? = null

    /**
     * Kept so that a second delete click can dismiss a dialog that is still showing before it
     * builds a new one.
     */
    private var deleteConfirmDialog: AlertDialog? = null

    private var manageDevicesItemAdapter: ManageDevicesItemAdapter? = null
    private var unusedPluginItemAdapter: ManageDevicesItemAdapter? = null

    /**
     * These lists are cleared and refilled in place, never reassigned. The adapters created in
     * initRecyclerView therefore keep working on the same instances, and isChecked changes appear
     * after notifyDataSetChanged.
     */
    var manageDeviceItemModel = mutableListOf<ManageDeviceItem>()
    var unusedPluginItemModel = mutableListOf<ManageDeviceItem>()

    /**
     * These three lists are rebuilt by initCheckedDevices on every delete click.
     * foregroundUninstallPackages is then drained one entry per uninstall round trip.
     */
    private var checkedDevices = mutableListOf<ManageDeviceItem>()
    private var foregroundUninstallPackages = mutableListOf<String>()
    private var deletePackageList = mutableListOf<DeletePackageItem>()
    /**
     * Filled only on the "fromMyFiles" path. It is checked again once the uninstall queue is
     * empty.
     */
    private val unUsedPackagesFromMyFiles = mutableSetOf<String>()

    /**
     * When the host activity implements IPluginLauncher, it asks the activity to restart the last
     * launched plugin and sets a left-to-right transition. Whether or not the plugin started, the
     * activity is finished and true is returned.
     */
    override fun onBackPressed(): Boolean {
        AppLogger.i(TAG, "onBackPressed", "starts...")

        val activity = activity
        val pluginLauncher = (activity as? IPluginLauncher)

        pluginLauncher?.let {
            val isPluginStarted = it.startLastLaunchedPlugin(true)
            AppLogger.i(TAG, "onBackPressed", "isPluginStarted : $isPluginStarted")
            UIUtils.overridePendingTransition(
                activity,
                R.anim.activity_left_to_right_in,
                R.anim.activity_left_to_right_out
            )
        }
        activity?.finish()
        PlatformUtils.handleTaskInternal()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.i(TAG, "OnCreate ends getActivity : $activity")
    }

    override fun onDestroy() {
        AppLogger.i(TAG, "onDestroy", "starts...")
        super.onDestroy()
    }

    /**
     * The binding is inflated without attaching to the container, because the fragment manager
     * adds the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.i(TAG, "inside onCreateView()")
        binding = LayoutManageDevicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Paints the window background, status bar and navigation bar with the same color so the
     * screen looks uniform. Always returns true.
     */
    override fun setupOnViewCreated(): Boolean {
        UIUtils.setProperWidth(activity, binding.wholeLayout)
        UIUtils.changeWindowBackgroundColor(activity, R.color.plugin_main_background_color)
        activity?.window?.apply {
            statusBarColor = resources.getColor(R.color.plugin_main_background_color)
            navigationBarColor =
                resources.getColor(R.color.plugin_main_background_color)
        }
        return true
    }

    /**
     * Runs only when the "testMode" argument is non-empty. It then builds the UI from synthetic
     * items through the same call order as realProcess. Otherwise it returns false and touches
     * nothing.
     */
    override fun testProcess(): Boolean {
        val testMode = arguments?.getString("testMode")
        if (testMode.isNullOrEmpty()) {
            return false
        }
        initTestModel()
        initView()
        initRecyclerView()
        initActionBar()
        checkSelectedItems()
        checkDeleteButtonEnable()
        return true
    }

    /**
     * The order matters. initModel fills the lists before initView checks whether
     * unusedPluginItemModel is empty, and initActionBar creates the toolbar views that the last
     * two calls update. The checkDeleteButtonEnable call inside initModel runs while allCheckBox
     * is still null, so only this final call syncs the checkbox.
     */
    override fun realProcess() {
        initModel()
        initView()
        initRecyclerView()
        initActionBar()
        checkSelectedItems()
        checkDeleteButtonEnable()
    }

    /**
     * Re-applies the width rule because the available screen width can change with the
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLogger.i(TAG, "onConfigurationChanged")
        UIUtils.setProperWidth(activity, binding.wholeLayout)
    }

    /**
     * Builds ten devices whose flags come from Random, so the checked state differs from run to
     * run. It also adds two fixed plugin rows built with the same three-argument constructor that
     * initModel uses for plugins.
     */
    private fun initTestModel() {
        manageDeviceItemModel.clear()
        for (i in 0 until 10) {
            val deviceName = "Test Device#$i"
            manageDeviceItemModel.add(
                ManageDeviceItem(
                    deviceName, "$deviceName (TEST)", "Test Address#$i",
                    if (Random.nextBoolean()) 2 else 1, "Test PackageName#$i",
                    Random.nextBoolean(), Random.nextBoolean()
                )
            )
        }
        unusedPluginItemModel.clear()
        unusedPluginItemModel.add(
            ManageDeviceItem(
                "com.samsung.android.heartplugin",
                true,
                true
            )
        )
        unusedPluginItemModel.add(
            ManageDeviceItem(
                "com.samsung.wearable.watchuniteplugin",
                true,
                true
            )
        )
    }

    /**
     * Rebuilds both lists from the registry. A device starts checked if its address was passed in
     * "remove_device_selected_list" or if it is reported as unused. Every unused plugin starts
     * checked.
     */
    private fun initModel() {
        manageDeviceItemModel.clear()
        unusedPluginItemModel.clear()

        val deviceRegistry = RegistryDbManagerWithProvider
            .queryAllDeviceRegistryData(activity)
        // Move the last launched device to the top of the list.
        launchHistoryTracker.lastLaunchHistory?.let { history ->
            val index = deviceRegistry.indexOfFirst { it.deviceBtID == history.deviceAddress }
            // indexOfFirst gives -1 when no registry row matches the history address. Note that
            // this is a swap, not a move: for [A, B, C] with C last launched, the result is [C, B,
            // A]. An index of 0 swaps the first item with itself.
            if (index != -1) {
                Collections.swap(deviceRegistry, 0, index)
            }
        }

        val modelDeviceChecked = mutableSetOf<String>()

        // Device addresses that should start checked.
        val checkedDeviceList =
            arguments?.getStringArray("remove_device_selected_list")

        checkedDeviceList?.let {
            modelDeviceChecked.addAll(it)
        }

        // Null when there are no arguments, which is why the check compares with == true.
        val fromMyFiles = arguments?.getBoolean("fromMyFiles", false)

        val newDeviceSet = mutableSetOf<String>()
        val newPluginSet = mutableSetOf<String>()

        if (fromMyFiles == true) {
            // Only the keys of the two returned maps are used, as device addresses and plugin
            // package names.
            val (oldPluginSet, oldDeviceSet) = unusedPluginProvider.getUnUsedDevices()
            unUsedPackagesFromMyFiles.addAll(unusedPluginProvider.getUnUsedPackages())
            AppLogger.i(TAG, "initModel", "fromMyFiles ** old plugins :  $oldPluginSet")
            AppLogger.i(TAG, "initModel", "fromMyFiles ** old devices :  $oldDeviceSet")
            AppLogger.i(
                TAG, "initModel",
                "fromMyFiles ** target packages :  $unUsedPackagesFromMyFiles"
            )
            newDeviceSet.addAll(oldDeviceSet.keys)
            newPluginSet.addAll(oldPluginSet.keys)
        }

        // Example: an address that is in the preselected set but not in the unused set gives an
        // item that is checked (true) with a second flag of false. An unused address gives true
        // for both.
        for (deviceData in deviceRegistry) {
            val isCheckedDevice = modelDeviceChecked.contains(deviceData.deviceBtID)
            val isUnusedDevice = newDeviceSet.contains(deviceData.deviceBtID)
            manageDeviceItemModel.add(
                ManageDeviceItem(
                    deviceData,
                    (isCheckedDevice || isUnusedDevice),
                    isUnusedDevice
                )
            )
        }

        // Unused plugins always start checked.
        for (packageName in newPluginSet) {
            unusedPluginItemModel.add(
                ManageDeviceItem(
                    packageName,
                    true,
                    true
                )
            )
        }

        checkDeleteButtonEnable()
    }

    /**
     * Both adapters get the same callback, which refreshes the title texts and the delete button
     * whenever a row changes. If the fragment has no activity, no adapters are created.
     */
    private fun initRecyclerView() {
        activity?.let { activity ->
            manageDevicesItemAdapter = ManageDevicesItemAdapter(activity, {
                checkSelectedItems()
                checkDeleteButtonEnable()
            }, manageDeviceItemModel).also { adapter ->
                val deviceViewManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }

                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                }
                binding.deviceItemList.layoutManager = deviceViewManager
                binding.deviceItemList.adapter = adapter
            }

            unusedPluginItemAdapter =
                ManageDevicesItemAdapter(activity, {
                    checkSelectedItems()
                    checkDeleteButtonEnable()
                }, unusedPluginItemModel).also { adapter ->
                    val pluginViewManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }

                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }
                    }
                    binding.pluginItemList.layoutManager = pluginViewManager
                    binding.pluginItemList.adapter = adapter
                }
        }
    }

    private fun initView() {
        // The selection is recomputed at click time, so the dialog and the later removal use the
        // state from that moment.
        binding.bottomButtonLayout.setIconButtonClickListener{
            initCheckedDevices()

            // A click with nothing to remove and nothing to uninstall does nothing more than log.
            if (checkedDevices.isEmpty() && foregroundUninstallPackages.isEmpty()) {
                AppLogger.i(TAG, "deleteButton.onClick()", "checkedDeviceList is empty")
                return@setIconButtonClickListener
            }
            AppLogger.i(TAG, "deleteButton.onClick()", "checkedDeviceList : $checkedDevices")

            SALogUtil.insertSALog(
                "DRAW005",
                "DRAW0107",
                "Remove devices",
                "${checkedDevices.size}"
            )

            // Only the device count is passed. If only plugins are checked, the count is 0, and
            // the dialog falls back to the many-devices text or to the plural form with 0.
            showDeletePluginDialog(checkedDevices.size)
        }

        val fromMyFiles = arguments?.getBoolean("fromMyFiles", false)

        if (fromMyFiles == true) {
            binding.mainText1.text =
                getString(R.string.unused_devices_plugins_remove_description)
        } else {
            val description =
                getString(R.string.manage_devices_desc_text1) +
                        "\n" + getString(R.string.manage_devices_desc_text2)
            binding.mainText1.text = description
        }
        AppLogger.i(
            TAG,
            "initView",
            "unusedPluginItemModel size ? ${unusedPluginItemModel.size} "
        )
        // The plugin card and devicesCardTitle are shown or hidden together, depending only on
        // whether there are unused plugins.
        if (unusedPluginItemModel.isEmpty()) {
            binding.devicesCardTitle.visibility = View.GONE
            binding.pluginCardLayout.visibility = View.GONE
        } else {
            binding.devicesCardTitle.visibility = View.VISIBLE
            binding.pluginCardLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The toolbar setup runs only when the host is a BasePluginStartActivity. The window-insets
     * and select-all wiring below run either way, but the select-all listener needs allCheckBox,
     * which is only found here.
     */
    private fun initActionBar() {
        val baseActivity = activity as? BasePluginStartActivity

        baseActivity?.let {
            // The 26dp start inset is the resting value. onStartHideFloatingBackground restores it
            // after onStartShowFloatingBackground narrows it to 12dp.
            binding.toolbar.setContentInsetsAbsolute(
                UIUtils.convertDpToPx(activity, 26),
                binding.toolbar.contentInsetEnd
            )
            it.setSupportActionBar(binding.toolbar)
            val customView =
                layoutInflater.inflate(R.layout.manage_devices_toolbar, null)
            val actionBar = baseActivity.supportActionBar
            actionBar?.let { bar ->
                bar.setDisplayShowTitleEnabled(false)
                bar.setDisplayHomeAsUpEnabled(false)
                bar.setDisplayShowCustomEnabled(true)
                // The custom view fills the whole action bar, replacing the default title and up
                // button that were turned off just above.
                bar.setCustomView(
                    customView,
                    ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT
                    )
                )
                floatingText = customView.findViewById(R.id.floating_text)
                actionBarSideText = customView.findViewById(R.id.side_text)
                allCheckBox = customView.findViewById(R.id.toolbar_custom_checkbox)
                bottomAllText = customView.findViewById(R.id.bottom_text)
            }

            binding.seslFloatingToolbarLayout.also {
                // While the floating background shows, the side and bottom texts are hidden. The
                // count badge appears only if at least one item is checked, and the checkbox gets
                // a 12dp start margin. Hiding the background reverses each of these changes.
                it.setFloatingAware(object : FloatingAware(it) {
                    override fun getFloatingAwareOptions(): Int {
                        return 0
                    }

                    override fun onStartShowFloatingBackground() {
                        bottomAllText?.visibility = View.GONE
                        actionBarSideText?.visibility = View.GONE
                        val deviceCheckedCount = manageDeviceItemModel.count { it.isChecked }
                        val pluginCheckedCount = unusedPluginItemModel.count { it.isChecked }
                        val checkedPackageCount = deviceCheckedCount + pluginCheckedCount
                        if (checkedPackageCount > 0) {
                            floatingText?.visibility = View.VISIBLE
                        } else {
                            floatingText?.visibility = View.GONE
                        }
                        allCheckBox?.let { checkBox ->
                            val param = checkBox.layoutParams as ViewGroup.MarginLayoutParams
                            param.marginStart = 12.toDp
                            checkBox.layoutParams = param
                        }
                        binding.toolbar.setContentInsetsAbsolute(
                            UIUtils.convertDpToPx(activity, 12),
                            binding.toolbar.contentInsetEnd
                        )
                    }

                    override fun onStartHideFloatingBackground() {
                        bottomAllText?.visibility = View.VISIBLE
                        actionBarSideText?.visibility = View.VISIBLE
                        floatingText?.visibility = View.GONE
                        allCheckBox?.let { checkBox ->
                            val param = checkBox.layoutParams as ViewGroup.MarginLayoutParams
                            param.marginStart = 0
                            checkBox.layoutParams = param
                        }
                        binding.toolbar.setContentInsetsAbsolute(
                            UIUtils.convertDpToPx(activity, 26),
                            binding.toolbar.contentInsetEnd
                        )
                    }

                    // The result of the super call is discarded, and null is returned.
                    override fun getReferenceViews(backgroundManager: FloatingBackgroundManager): MutableList<View>? {
                        super.getReferenceViews(backgroundManager)
                        return null
                    }
                })
            }
        }

        // Insets are handled here so that the app bar, the floating toolbar and the bottom button
        // all make room for the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarHeight = UIUtils.getStatusBarHeight(context, insets)
            binding.appBar.run {
                i(g() + statusBarHeight, true)
                k(statusBarHeight)
                // Computes the side text's alpha from how far the layout has scrolled. It stays
                // 255 (opaque) unless all four conditions below hold.
                a { layout, _ ->
                    val rect = Rect()
                    layout.getWindowVisibleDisplayFrame(rect)

                    val scrollY = Math.abs(layout.top)
                    val padding = binding.collapsingAppBar.height * 0.143f
                    val appBarHeight = resources?.getDimensionPixelSize(R.dimen.sesl_action_bar_height_with_padding)?.toFloat() ?: 0.0f

                    var alpha = 255.0

                    if (layout.bottom > appBarHeight.toInt() &&
                        !layout.r &&
                        layout.K != layout.height &&
                        layout.P != 0.0f) {
                        // Example: collapsingAppBar height 700 gives a padding of 100.1. With
                        // layout height 700 and scrollY 300, value = (300 − 245) × (150 / 100.1) ≈
                        // 82.4, so the alpha is about 0.32. Negative values become 0. Values above
                        // 255 leave the alpha at 255.
                        val value = ((scrollY - layout.height * 0.35f) * (150.0f / padding)).toDouble()
                        if (value < 0.0) alpha = 0.0
                        else if (!(value > 255.0)) alpha = value
                    }

                    actionBarSideText?.alpha = alpha.toFloat() / 255.0f
                }
            }

            binding.seslFloatingToolbarLayout.run {
                // The top padding keeps the floating toolbar below the status bar.
                setPadding(0, statusBarHeight, 0, 0)
                setNestedScrollView(binding.contentsScrollView)
            }

            // The bottom margin equals the navigation bar height, so the delete button sits above
            // the navigation bar.
            binding.bottomButtonLayout.layoutParams = binding.bottomButtonLayout.layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).bottomMargin = UIUtils.getNavigationBarHeight(context, insets)
            }

            // The insets are returned unconsumed so they continue to be dispatched to child views.
            insets
        }

        // Copies the checkbox state onto every item of both lists. The adapters must be notified
        // because the items were changed directly rather than through them.
        allCheckBox?.setOnClickListener {
            val isChecked = allCheckBox?.isChecked ?: false
            manageDeviceItemModel.forEach { item ->
                item.isChecked = isChecked
            }
            unusedPluginItemModel.forEach { item ->
                item.isChecked = isChecked
            }
            checkDeleteButtonEnable()
            checkSelectedItems()
            manageDevicesItemAdapter?.notifyDataSetChanged()
            unusedPluginItemAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The packages to uninstall are those of checked devices and checked plugins, minus any
     * package still used by an unchecked device. Example: device A (package X, checked), device B
     * (X, unchecked), device C (Y, checked) and plugin Z checked give {X, Y, Z} − {X} = [Y, Z].
     */
    private fun initCheckedDevices() {
        checkedDevices.clear()
        foregroundUninstallPackages.clear()
        deletePackageList.clear()

        // mutableSetOf keeps insertion order, so the uninstall order follows the device list first
        // and then the plugin list.
        val packageNameLinkedSet = mutableSetOf<String>()
        val checkedPackageNameLinkedSet = mutableSetOf<String>()

        manageDeviceItemModel.forEach { item ->
            if (item.isChecked) {
                checkedDevices.add(item)
                packageNameLinkedSet.add(item.packageName)
            } else {
                checkedPackageNameLinkedSet.add(item.packageName)
            }
        }

        unusedPluginItemModel.forEach { item ->
            if (item.isChecked) {
                packageNameLinkedSet.add(item.packageName)
            }
        }

        val checkedPackageNameList = mutableListOf<String>()

        packageNameLinkedSet.forEach { packageName ->
            if (!checkedPackageNameLinkedSet.contains(packageName)) {
                checkedPackageNameList.add(packageName)
            }
        }
        checkedPackageNameList.forEach { packageName ->
            val installer = PlatformPackageUtils.getInstallerPackage(activity, packageName)
            AppLogger.i(
                TAG,
                "getCheckedDeviceList",
                "packageName : $packageName installer package ? $installer"
            )
            foregroundUninstallPackages.add(packageName)
            // The label and icon fill the package list in the confirmation dialog.
            deletePackageList.add(
                DeletePackageItem(
                    PlatformPackageUtils.getApplicationLabel(activity, packageName),
                    PlatformPackageUtils.getApplicationIcon(activity, packageName)
                )
            )
        }

        AppLogger.i(TAG, "getCheckedDeviceList", "checkedDevices : $checkedDevices")
        AppLogger.i(
            TAG,
            "getCheckedDeviceList",
            "foregroundUninstallPackages : $foregroundUninstallPackages"
        )

    }

    /**
     * When nothing is checked, the plain title is restored and the badge is hidden. Example: 2
     * checked devices and 1 checked plugin give a count of 3 for the plural title and the badge.
     * Only the device addresses are stored in launchIntentRepository.
     */
    private fun checkSelectedItems() {
        val checkedDevices = manageDeviceItemModel.filter { it.isChecked }.map { it.deviceAddress }
            .toTypedArray()
        val checkedUnusedPlugins =
            unusedPluginItemModel.filter { it.isChecked }.map { it.packageName }.toTypedArray()

        if (checkedDevices.isEmpty() && checkedUnusedPlugins.isEmpty()) {
            actionBarSideText?.text = resources.getString(R.string.manage_devices_title_text)
            floatingText?.visibility = View.GONE
        } else {
            launchIntentRepository.setRemoveDeviceSelectedList(checkedDevices)
            val count = checkedDevices.size + checkedUnusedPlugins.size
            actionBarSideText?.text = resources.getQuantityString(R.plurals.manage_devices_title_text_select, count, count)
            floatingText?.text = "$count"
            // Here the badge is only made visible when seslFloatingToolbarLayout.q has an alpha of
            // exactly 1f. Otherwise visibility is left to the floating callbacks.
            if (binding.seslFloatingToolbarLayout.q.alpha == 1f) {
                floatingText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * all() is true on an empty list. With no unused plugins, isAllChecked therefore depends only
     * on the devices; for example, three devices all checked give the remove-all text. When both
     * lists are empty, the checkbox shows checked while the button is disabled.
     */
    private fun checkDeleteButtonEnable() {
        val somethingChecked = manageDeviceItemModel.any { it.isChecked } || unusedPluginItemModel.any { it.isChecked }
        val allDevicesChecked = manageDeviceItemModel.all { it.isChecked }
        val allPluginsChecked = unusedPluginItemModel.all { it.isChecked }
        val isAllChecked = allDevicesChecked && allPluginsChecked

        allCheckBox?.isChecked = isAllChecked

        binding.bottomButtonLayout.apply {
            isEnabled = somethingChecked
            // A disabled button is dimmed to 40% instead of being hidden.
            setIconButtonAlpha(if (somethingChecked) 1.0f else 0.4f)

            val deleteTextRes = if (isAllChecked) {
                R.string.manage_devices_delete_btn_text_remove_all
            } else {
                R.string.manage_devices_delete_btn_text
            }

            setIconButtonText(getString(deleteTextRes))
        }
    }

    //Remove device related methods
    private fun removeBondDevice() {
        if (checkedDevices.isNotEmpty()) {
            checkedDevices.forEach {
                BluetoothApiUtil
                    .removeBond(
                        BluetoothApiUtil
                            .getBluetoothDevice(it.deviceAddress)
                    )
            }
        }
    }

    /**
     * Removes both the registry row and the launch history entry for each address, so the device
     * can no longer be picked for reordering or relaunch.
     */
    private fun removeDevicesFromDB(context: Context?) {
        checkedDevices.forEach { device ->
            RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(context, device.deviceAddress)
            launchHistoryTracker.removeLaunchHistory(device.deviceAddress)
        }
    }

    /**
     * Any dialog already showing is dismissed first, so only one is ever shown. The whole dialog
     * is skipped when the fragment has no activity.
     */
    private fun showDeletePluginDialog(checkedDeviceCount: Int) {
        if (deleteConfirmDialog?.isShowing == true) {
            deleteConfirmDialog?.dismiss()
        }

        if (activity != null) {

            val builder = UIUtils.getAlertDialogBuilder(requireActivity())
            builder.run {
                setView(R.layout.delete_plugin_packages_dialog)
                // Registry and history rows are removed first and Bluetooth bonds second. Then,
                // depending on PlatformUtils' device check, either the uninstall chain starts or
                // the screen is left through back.
                setPositiveButton(R.string.manage_devices_delete_btn_text) { dialog: DialogInterface?, _: Int ->
                    dialog?.dismiss()
                    removeDevicesFromDB(activity)
                    removeBondDevice()
                    if (PlatformUtils.isSamsungDevice()) {
                        startExplicitRemoveDevicePlugin()
                    } else {
                        activity?.onBackPressed()
                    }
                }
                setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
            }
            deleteConfirmDialog = builder.create()
            deleteConfirmDialog?.show()
            // -1 is DialogInterface.BUTTON_POSITIVE. It is colored after show() because the
            // dialog's buttons and views exist only once it has been shown.
            deleteConfirmDialog?.getButton(-1)
                ?.setTextColor(
                    resources.getColor(
                        R.color.custom_dialog_button_red_text_color,
                        null
                    )
                )
            var mainText =
                resources.getString(R.string.manage_devices_delete_devices_many_only)
            // The caller passes checkedDevices.size, so index 0 exists when the count is 1.
            if (checkedDeviceCount == 1) {
                mainText = resources.getString(
                    R.string.manage_devices_delete_device_one_only,
                    checkedDevices[0].deviceName
                )
            }
            // The package section and the plural main text are used only when the same device
            // check passes and there is at least one package to uninstall. The plural text then
            // replaces the singular text chosen above.
            if (PlatformUtils.isSamsungDevice()
                && deletePackageList.isNotEmpty()
            ) {
                deleteConfirmDialog?.findViewById<View>(R.id.uninstall_layout)
                    ?.visibility = View.VISIBLE
                val activity = requireActivity()
                val dialogAdapter = DeletePackageDialogAdapter(activity, deletePackageList)
                deleteConfirmDialog?.findViewById<ListView>(R.id.listview1)?.let {
                    it.divider = null
                    it.adapter = dialogAdapter
                }
                mainText = resources.getQuantityString(
                    R.plurals.manage_devices_delete_popup_main_text,
                    checkedDeviceCount,
                    checkedDeviceCount
                )
            }
            deleteConfirmDialog?.findViewById<TextView>(R.id.textview1)?.text = mainText
        }
    }

    /**
     * Works as a queue: each call takes the first package, removes it from the list and launches
     * the system uninstall screen for it. onActivityResult calls back in, so packages are
     * uninstalled one after another until the queue is empty.
     */
    private fun startExplicitRemoveDevicePlugin() {
        // An empty queue ends the chain. On the "fromMyFiles" path, the loop stops at the first
        // unused package that still exists and reports that some remain (true) to
        // manageAppDataSource. Then the screen is left through back.
        if (foregroundUninstallPackages.isEmpty()) {
            AppLogger.i(
                TAG,
                "startExplicitRemoveDevicePlugin",
                "There is no list to remove."
            )
            val fromMyFiles = arguments?.getBoolean("fromMyFiles", false)
            if (fromMyFiles == true) {
                var allUnusedPackagesRemoved = true
                for (packageName in unUsedPackagesFromMyFiles) {
                    val exist = PlatformPackageUtils.existPackage(packageName)
                    AppLogger.i(
                        TAG,
                        "startExplicitRemoveDevicePlugin",
                        "$packageName removed ? ${!exist}"
                    )
                    if (exist) {
                        allUnusedPackagesRemoved = false
                        break
                    }
                }
                AppLogger.i(
                    TAG,
                    "startExplicitRemoveDevicePlugin",
                    "allUnusedPackagesRemoved ? $allUnusedPackagesRemoved"
                )
                manageAppDataSource.setAppDataStatusForMyFiles(!allUnusedPackagesRemoved)
            }
            activity?.onBackPressed()
            return
        }
        // Example: a queue of [Y, Z] launches Y. Its result launches Z, and Z's result finds the
        // queue empty and goes back.
        val packageName = foregroundUninstallPackages[0]
        AppLogger.i(
            TAG,
            "startExplicitRemoveDevicePlugin",
            "start explicit uninstall($packageName)"
        )
        foregroundUninstallPackages.remove(packageName)
        val intent = Intent(Intent.ACTION_DELETE)
            .setData(Uri.parse("package:$packageName"))
        startActivityForResult(intent, REQUEST_CODE_PACKAGE_DELETE)
    }

    /**
     * The result code is not checked, so a cancelled uninstall still moves on to the next package.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.i(
            TAG,
            "onActivityResult",
            " requestCode : $requestCode, resultCode : $resultCode"
        )
        if (requestCode == REQUEST_CODE_PACKAGE_DELETE) {
            startExplicitRemoveDevicePlugin()
        }
    }

    /**
     * Shows one row per queued package. The packageName field holds the label from
     * PlatformPackageUtils.getApplicationLabel, and the icon comes from packageItem.
     */
    class DeletePackageDialogAdapter(private val activity: Activity,
                                     private val dList: List<DeletePackageItem?>
    ) : BaseAdapter() {
        class ViewHolder {
            var iconImage: ImageView? = null
            var nameTextView: TextView? = null
        }

        override fun getCount(): Int = dList.size

        /**
         * Returns that label, not a package identifier.
         */
        override fun getItem(position: Int): Any?  = dList[position]?.packageName

        override fun getItemId(position: Int): Long  = position.toLong()

        /**
         * Reuses recycled rows through the ViewHolder stored in the row's tag. A null list entry
         * makes the !! below throw.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null) {
                val inflater = activity.layoutInflater
                val rowView = inflater.inflate(R.layout.delete_plugin_package_item, null)
                // init holder
                val newHolder = ViewHolder().apply {
                    iconImage = rowView.findViewById(R.id.package_icon)
                    nameTextView = rowView.findViewById(R.id.package_name)
                }
                rowView.tag = newHolder
                convertView = rowView
            }
            val holder = convertView.tag as? ViewHolder
            holder?.let {
                it.iconImage?.setImageDrawable(dList[position]!!.packageItem)
                it.nameTextView?.text = dList[position]!!.packageName
            }
            return convertView
        }
    }

    /**
     * Holds the label and icon shown for one package in the delete dialog.
     */
    class DeletePackageItem(val packageName: String?, val packageItem: Drawable?)

    companion object {

        private const val TAG = "ManageDevicesFragment"
        /**
         * Matched in onActivityResult to keep the uninstall chain going.
         */
        private const val REQUEST_CODE_PACKAGE_DELETE = 9001
    }
}
