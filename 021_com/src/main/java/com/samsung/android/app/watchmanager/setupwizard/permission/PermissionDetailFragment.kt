/*
 * Shows the permissions a setup step asks for, in a required list and an optional list, each drawn
 * by its own RecyclerView. onCreate reads the mode from the arguments. onViewCreated then sets the
 * colours, toolbar and inset handling, fills both lists for that mode, binds them to adapters and
 * hides the headers of empty lists. Each step reads what the one before it set. In CDM mode, the
 * activity result goes through mCDMCallback and becomes a fragment result for the parent fragment
 * manager, and then the screen goes back.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.PermissionDetailFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.google.android.material.appbar.g
import com.google.android.material.appbar.i
import com.google.android.material.appbar.k

class PermissionDetailFragment : Fragment(), OnBackKeyListener {
    private val TAG: String = "OOB:PermissionDetailFragment"

    lateinit var binding: PermissionDetailFragmentBinding

    /**
     * Chooses which rows initModel builds and which background colour is used; initBundle sets it
     * in onCreate, before any view code reads it.
     */
    private var mMode = Mode.WELCOME_PERMISSION_DETAIL
    /**
     * Rows under the required header; initModel clears and refills it, and initRecyclerView then
     * hands it to an adapter, so it must be filled before that call.
     */
    private var requiredItemModel: MutableList<PermissionDetailsAdapter.ItemData> = mutableListOf()
    /**
     * Rows under the optional header; when it ends up empty, its RecyclerView is left unconfigured
     * and its header and description are hidden.
     */
    private var optionalItemModel: MutableList<PermissionDetailsAdapter.ItemData> = mutableListOf()
    private var mDeviceAddress: String? = null

    @Volatile
    private var mIsCDMCancelCalled: Boolean = false
    private val mCDMCallback = object : CDMUnifiedPermissionHelper.ICDMUnifiedPermissionCallback {

        override fun onSuccess() {
            // Posts a result keyed by the request code as a string, with success = true, so a
            // parent listener under that key learns the step is done; the activity's back handling
            // then leaves this screen.
            parentFragmentManager.setFragmentResult(
                CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE.toString(),
                bundleOf("success" to true)
            )
            activity?.onBackPressed()
        }

        override fun onCancel() {
            // A cancel still continues to the next step, but only once
            AppLogger.i(TAG, "mCDMCallback.onCancel() called .. mIsCDMCancelCalled : $mIsCDMCancelCalled continue next step ..")
            // First cancel: the flag is false, becomes true and onSuccess runs; a second cancel
            // finds true and does nothing.
            if (!mIsCDMCancelCalled) {
                mIsCDMCancelCalled = true
                onSuccess()
            }
        }
    }

    enum class Mode {
        WELCOME_PERMISSION_DETAIL,
        CDM_UNIFIED_PERMISSIONS,
        APP_SETTING_SYNC_PERMISSIONS
    }

    companion object {
        /**
         * Runs on each insets dispatch to the root view. It reads the status-bar height from the
         * insets through UIUtils and passes appBar.g() plus that height to appBar.i. It passes the
         * height alone to appBar.k. It pads the floating toolbar layout down by the same amount
         * and ties it to the contents scroll view. The insets are returned unchanged.
         */
        private fun applyStatusBarInsets(host: PermissionDetailFragment, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val topInset = UIUtils.getStatusBarHeight(host.context, insets)
            host.binding.appBar.i(
                host.binding.appBar.g() + topInset,
                true
            )

            host.binding.appBar.k(topInset)

            // setPadding sets all four sides, so any left, right or bottom padding on this layout
            // becomes 0.
            host.binding.seslFloatingToolbarLayout.setPadding(0, topInset, 0, 0)
            host.binding.seslFloatingToolbarLayout.setNestedScrollView(
                host.binding.contentsScrollView
            )

            return insets
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PermissionDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initView and initActionbar read mMode, initModel must fill both lists
        // before initRecyclerView hands them to adapters, and initTitleText shows or hides the
        // headers by list size.
        initView()
        initActionbar()
        initModel()
        initRecyclerView()
        initTitleText()

        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // Requests a fresh insets dispatch so the listener installed in initActionbar runs, even
        // if insets were dispatched before that listener was set.
        ViewCompat.requestApplyInsets(binding.contentsScrollView)
    }

    /**
     * Sets the toolbar as the support action bar with an up arrow only when the host is a
     * BasePluginStartActivity; the insets listener is installed for any host.
     */
    private fun initActionbar() {
        (activity as? BasePluginStartActivity)?.let { activity ->
            activity.setSupportActionBar(binding.toolbar)
            val backgroundColorId =
                if (mMode == Mode.APP_SETTING_SYNC_PERMISSIONS) {
                    R.color.plugin_main_background_color
                } else {
                    R.color.main_background_color
                }
            binding.collapsingAppBar.setBackgroundColor(
                resources.getColor(backgroundColorId, null)
            )

            AppLogger.i(
                TAG,
                "initActionbar",
                "mMode : ${mMode} backgroundColorId is plugin ? ${backgroundColorId == R.color.plugin_main_background_color}"
            )
            activity.supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.show()
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyStatusBarInsets(this, v, insets)
        }
    }

    /**
     * Paints the window background, the root view and the status and navigation bars in one
     * mode-dependent colour: the plugin colour for APP_SETTING_SYNC_PERMISSIONS, the main colour
     * otherwise. It then puts the app name into the title and applies the content margins.
     */
    private fun initView() {
        val backgroundColorId =
            if (mMode == Mode.APP_SETTING_SYNC_PERMISSIONS) {
                R.color.plugin_main_background_color
            } else {
                R.color.main_background_color
            }
        UIUtils.changeWindowBackgroundColor(activity, backgroundColorId)
        binding.root.setBackgroundColor(
            resources.getColor(
                backgroundColorId,
                null
            )
        )
        activity?.let { a ->
            a.window.statusBarColor = resources.getColor(backgroundColorId)
            a.window.navigationBarColor = resources.getColor(backgroundColorId)
        }
        binding.permissionsTitleTextView.text =
            getString(
                R.string.permissions_content_title,
                getString(R.string.app_name)
            )

        setContentMargins()
    }

    /**
     * mMode is reset first, so a missing bundle, a missing "mode" key or an unknown name all leave
     * WELCOME_PERMISSION_DETAIL. Example: "CDM_UNIFIED_PERMISSIONS" selects that mode, while "cdm"
     * makes Mode.valueOf throw; the exception is caught and printed, and the default stays.
     */
    private fun initBundle() {
        mMode = Mode.WELCOME_PERMISSION_DETAIL
        arguments?.let {
            val modeStr = it.getString("mode")
            try {
                modeStr?.let {
                    mMode = Mode.valueOf(modeStr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mDeviceAddress = it.getString("device_address", "")
        }
    }

    private fun initModel() {
        // Clearing first keeps a rebuilt view on the same fragment instance from appending
        // duplicate rows to the same lists.
        requiredItemModel.clear()
        optionalItemModel.clear()

        when (mMode) {
            // The app setting sync screen shows its own list; the welcome screen uses the initial list.
            Mode.APP_SETTING_SYNC_PERMISSIONS ->
                initModelForAppSettingPermissionSync()
            // CDM mode fills only the optional list, so the required list stays empty and
            // initTitleText hides its header.
            Mode.CDM_UNIFIED_PERMISSIONS -> {
                initOptionalPermissions()
            }
            else -> initModelForInitialPermissions()
        }
    }

    /**
     * Required list: NEARBY_DEVICES on API 31 and above, LOCATION below that, plus PHONE when
     * isSamsungDevice is false. Optional list: STORAGE below API 33, then the rows from
     * initOptionalPermissions, then SYSTEM_ALERT_WINDOW when isChinaEdition holds. Example: with
     * isSamsungDevice true on API 34 and without that edition, required is [NEARBY_DEVICES] and
     * optional is [PHONE, CONTACTS, CALENDAR, CALL_LOG, SMS].
     */
    private fun initModelForAppSettingPermissionSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.NEARBY_DEVICES"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.NEARBY_DEVICES"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.NEARBY_DEVICES")
                )
            )
        } else {
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.LOCATION"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.LOCATION"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.LOCATION")
                )
            )
        }

        if (!PlatformUtils.isSamsungDevice()) {
            // non samsung devices add phone permission always
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.PHONE"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.PHONE"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.PHONE")
                )
            )
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            optionalItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.STORAGE"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.STORAGE"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.STORAGE")
                )
            )
        }

        // mMode is APP_SETTING_SYNC_PERMISSIONS here, so PHONE goes to the optional list only when
        // isSamsungDevice is true; together with the check above, PHONE lands in exactly one of
        // the two lists.
        initOptionalPermissions()

        if (GoogleRequirementUtils.isChinaEdition(context)) {
            // This row passes icon id 0 and uses the single-permission title and description
            // helpers instead of a permission-group lookup.
            optionalItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    0,
                    PermissionGroupInfo.getSensitivePermissionTitle(activity, "android.permission.SYSTEM_ALERT_WINDOW"),
                    PermissionGroupInfo.getSensitivePermissionDescription(activity, "android.permission.SYSTEM_ALERT_WINDOW")
                )
            )
        }
    }

    /**
     * The API checks overlap: on API 31–32 both NEARBY_DEVICES and LOCATION show, on 33 and up
     * only NEARBY_DEVICES, and below 31 only LOCATION. initOptionalPermissions is not called, so
     * the optional list holds at most the SYSTEM_ALERT_WINDOW row. Example: a device with
     * isSamsungDevice false on API 33 gets required [NEARBY_DEVICES, PHONE].
     */
    private fun initModelForInitialPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.NEARBY_DEVICES"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.NEARBY_DEVICES"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.NEARBY_DEVICES")
                )
            )
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.LOCATION"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.LOCATION"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.LOCATION") + "\n" + getString(R.string.permission_guide_precise_location_description)
                )
            )
        }

        if (!PlatformUtils.isSamsungDevice()) {
            // non samsung devices add phone permission always
            requiredItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.PHONE"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.PHONE"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.PHONE")
                )
            )
        }

        if (GoogleRequirementUtils.isChinaEdition(context)) {
            optionalItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    0,
                    PermissionGroupInfo.getSensitivePermissionTitle(activity, "android.permission.SYSTEM_ALERT_WINDOW"),
                    PermissionGroupInfo.getSensitivePermissionDescription(activity, "android.permission.SYSTEM_ALERT_WINDOW")
                )
            )
        }
    }

    /**
     * Appends PHONE in CDM mode or when isSamsungDevice is true, then CONTACTS, CALENDAR, CALL_LOG
     * and SMS in that fixed order. It only appends, so it relies on initModel having cleared the
     * list. Example: CDM mode yields those five rows on any device.
     */
    private fun initOptionalPermissions() {
        if (mMode == Mode.CDM_UNIFIED_PERMISSIONS) {
            optionalItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.PHONE"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.PHONE"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.PHONE")
                )
            )
        } else if (PlatformUtils.isSamsungDevice()) {
            optionalItemModel.add(
                PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId("android.permission-group.PHONE"),
                    PermissionGroupInfo.getTitle(activity, "android.permission-group.PHONE"),
                    PermissionGroupInfo.getDescription(activity, "android.permission-group.PHONE")
                )
            )
        }

        optionalItemModel.add(
            PermissionDetailsAdapter.ItemData(
                PermissionGroupInfo.getIconId("android.permission-group.CONTACTS"),
                PermissionGroupInfo.getTitle(activity, "android.permission-group.CONTACTS"),
                PermissionGroupInfo.getDescription(activity, "android.permission-group.CONTACTS")
            )
        )

        optionalItemModel.add(
            PermissionDetailsAdapter.ItemData(
                PermissionGroupInfo.getIconId("android.permission-group.CALENDAR"),
                PermissionGroupInfo.getTitle(activity, "android.permission-group.CALENDAR"),
                PermissionGroupInfo.getDescription(activity, "android.permission-group.CALENDAR")
            )
        )

        optionalItemModel.add(
            PermissionDetailsAdapter.ItemData(
                PermissionGroupInfo.getIconId("android.permission-group.CALL_LOG"),
                PermissionGroupInfo.getTitle(activity, "android.permission-group.CALL_LOG"),
                PermissionGroupInfo.getDescription(activity, "android.permission-group.CALL_LOG")
            )
        )

        optionalItemModel.add(
            PermissionDetailsAdapter.ItemData(
                PermissionGroupInfo.getIconId("android.permission-group.SMS"),
                PermissionGroupInfo.getTitle(activity, "android.permission-group.SMS"),
                PermissionGroupInfo.getDescription(activity, "android.permission-group.SMS")
            )
        )
    }

    /**
     * Each list gets its own non-scrolling layout manager, with nested scrolling off, so the
     * page's scroll view handles all scrolling. The required list is bound even when it is empty.
     */
    private fun initRecyclerView() {
        activity?.let { activity ->

            val viewManagerForRequirement = RequirementLayoutManager(activity)
            binding.requiredPermissionsRecyclerView.also {
                it.setLayoutManager(viewManagerForRequirement)
                it.addItemDecoration(
                    SpaceDecoration(
                        it.resources.getDimensionPixelSize(R.dimen.setupwizard_tnc_detail_permission_item_gap)
                    )
                )
                it.setNestedScrollingEnabled(false)
                it.adapter = PermissionDetailsAdapter(activity, requiredItemModel)
            }

            // With no optional rows, this view keeps the visibility the layout gives it and gets
            // no adapter.
            if (optionalItemModel.isNotEmpty()) {
                val viewManagerForOptional = OptionalLayoutManager(activity)
                binding.optionalPermissionsRecyclerView.also {
                    it.visibility = View.VISIBLE
                    it.setLayoutManager(viewManagerForOptional)
                    it.addItemDecoration(
                        SpaceDecoration(
                            it.resources.getDimensionPixelSize(R.dimen.setupwizard_tnc_detail_permission_item_gap)
                        )
                    )
                    it.setNestedScrollingEnabled(false)
                    it.adapter = PermissionDetailsAdapter(activity, optionalItemModel)
                }
            }
        }
    }

    /**
     * Example: CDM mode gives 0 required rows and 5 optional rows, so only the optional header and
     * its description show.
     */
    private fun initTitleText() {
        AppLogger.i(TAG, "initTitleText", "requiredItemModel : ${requiredItemModel.size} optionalItemModel : ${optionalItemModel.size}")
        if (requiredItemModel.isNotEmpty()) {
            binding.permissionsRequiredTitle.visibility = View.VISIBLE
        } else {
            binding.permissionsRequiredTitle.visibility = View.GONE
        }

        if (optionalItemModel.isNotEmpty()) {
            binding.permissionsOptionalTitle.visibility = View.VISIBLE
            binding.permissionsOptionalDescription.visibility = View.VISIBLE
        } else {
            binding.permissionsOptionalTitle.visibility = View.GONE
            binding.permissionsOptionalDescription.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so mMode is known by the time the view setup reads it.
        initBundle()
    }

    override fun onDestroy() {
        AppLogger.i(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Turns the up arrow back off on a BasePluginStartActivity host while keeping the action bar
     * shown, undoing what initActionbar set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? BasePluginStartActivity)?.let { activity ->
            activity.supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(false)
                it.show()
            }
        }
    }

    /**
     * Only the CDM device-selection request is handled: the helper gets the result code and
     * mCDMCallback, whose callbacks post the fragment result and leave the screen. Other request
     * codes are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.d(TAG, "onActivityResult() requestCode : $requestCode, resultCode : $resultCode")
        if (requestCode == CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE) {
            CDMUnifiedPermissionHelper.handleCDMResult(resultCode, mCDMCallback)
        }
    }

    /**
     * Pops the top back-stack entry if there is one; with an empty back stack, it finishes the
     * host activity instead.
     */
    private fun popCurrentFragment() {
        activity?.let {
            val manager = it.supportFragmentManager
            manager?.let {
                if (it.backStackEntryCount > 0) {
                    it.popBackStack()
                } else {
                    if (activity != null) {
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        AppLogger.i(TAG, "onBackPressed()")

        popCurrentFragment()

        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setContentMargins()
    }

    private fun setContentMargins() {
        UIUtils.setContentMargin(context, binding.contentsLayout)
    }

    /**
     * Adds size pixels above each row after the first. Example: with size 16, rows at positions 0,
     * 1 and 2 get top offsets 0, 16 and 16. A view with no adapter position gets -1 and so no gap.
     */
    class SpaceDecoration(private val size: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Gap above every item except the first
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top += size
            }
        }
    }
}
