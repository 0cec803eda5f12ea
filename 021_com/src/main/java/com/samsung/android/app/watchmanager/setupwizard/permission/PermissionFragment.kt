/*
 * verifyPermissions checks the requested permissions against current grants and either runs the
 * callback at once or adds a PermissionFragment for the activity, recorded in shownNotices so that
 * later callers only join its callbacks list. The fragment inflates one of three layouts into
 * NoticeViews, sorts the permission groups into required and optional rows, and on continue asks
 * for the ones still denied. The permission result, having nothing left to ask, back and the
 * plugin layout's back button all end in finishNotice, which clears the map entry, removes the
 * fragment and runs the waiting callbacks once.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.InitialPermissionNoticeFragmentBinding
import com.samsung.android.app.watchmanager.databinding.LayoutPermissionIntroLayoutBinding
import com.samsung.android.app.watchmanager.databinding.PermissionTuhmPluginLayoutBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import java.util.WeakHashMap

/**
 * The permission notice of the set-up wizard. Screens call [verifyPermissions] before they search
 * for or connect to a device: when a permission is still denied the notice comes over the screen,
 * lists the permissions (required, then optional) and asks the system for the denied ones when
 * the user goes on. The caller's callback runs once the user has answered, or left the notice
 * with back; it reads the permission state itself.
 */
class PermissionFragment : Fragment(), OnBackKeyListener {
    private val TAG: String = "OOB:PermissionFragment"

    /**
     * Callers waiting on this notice, in the order they arrived; verifyPermissions adds to it only
     * while shownNotices maps the activity here.
     */
    private val callbacks: MutableList<() -> Unit> = mutableListOf()
    /**
     * All permissions passed in, granted or not: initModel builds rows from every one, while
     * continue asks only for those denied at that moment.
     */
    private var permissions: Array<String> = arrayOf()
    /**
     * Several paths reach finishNotice; this flag keeps the callbacks to a single run.
     */
    private var isFinished = false

    private lateinit var views: NoticeViews
    /**
     * Both lists belong to the fragment, not the view, so initModel clears them before filling
     * them on each view creation.
     */
    private val requiredItemModel: MutableList<PermissionDetailsAdapter.ItemData> = mutableListOf()
    private val optionalItemModel: MutableList<PermissionDetailsAdapter.ItemData> = mutableListOf()

    /**
     * The views the three notice layouts have in common.
     */
    private class NoticeViews(
        val root: View,
        val title: TextView,
        val requiredTitle: TextView,
        val requiredList: RecyclerView,
        val optionalTitle: TextView,
        val optionalDescription: TextView,
        val optionalList: RecyclerView,
        val bottomButtonLayout: BottomButtonLayout
    )

    companion object {
        private const val FRAGMENT_TAG = "PermissionFragment"
        const val REQUEST_CODE_PERMISSIONS = 1100
        private const val KEY_PERMISSIONS = "permissions"
        private const val KEY_INTRO_MODE = "intro_mode"
        private const val KEY_FROM_PLUGIN = "from_plugin"

        /**
         * The notice shown on each activity, from the moment it is added (its transaction may
         * not have run yet) until it closes.
         */
        private val shownNotices = WeakHashMap<FragmentActivity, PermissionFragment>()

        /**
         * Runs [callback] at once when every one of [permissions] is granted. Otherwise shows the
         * notice over [activity] (the intro layout with [isIntroMode], the layout with its own back
         * button when a plugin opened the screen), and [callback] runs when it closes. A second
         * call while the notice is up adds its callback to the notice's. Nothing runs without an
         * activity.
         */
        @JvmStatic
        @JvmOverloads
        fun verifyPermissions(
            activity: FragmentActivity?,
            callback: () -> Unit,
            permissions: Array<String>,
            isIntroMode: Boolean,
            isFromPlugin: Boolean = false
        ) {
            // A finishing or destroyed activity is treated like a missing one, since a fragment
            // can no longer be added to it.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                AppLogger.w("OOB:PermissionFragment", "verifyPermissions", "no activity")
                return
            }
            // Example: asked for android.permission.CAMERA and android.permission.RECORD_AUDIO
            // with only CAMERA granted, denied is [RECORD_AUDIO]; the notice is still given both
            // and builds its rows from both.
            val denied = permissions.filter {
                PermissionUtils.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED
            }
            AppLogger.i("OOB:PermissionFragment", "verifyPermissions", "denied : $denied")
            if (denied.isEmpty()) {
                callback()
                return
            }

            // A second caller joins the open notice with its callback only; its permissions are
            // not added, so the notice keeps asking for the first caller's set.
            shownNotices[activity]?.let {
                it.callbacks.add(callback)
                return
            }

            val fragment = PermissionFragment()
            fragment.arguments = bundleOf(
                KEY_PERMISSIONS to permissions,
                KEY_INTRO_MODE to isIntroMode,
                KEY_FROM_PLUGIN to isFromPlugin
            )
            fragment.callbacks.add(callback)
            shownNotices[activity] = fragment
            // The wizard's screens sit in R.id.container; the notice goes over them there, so the
            // activity's back key reaches it. Other activities get it over their whole content.
            val containerId = if (activity.findViewById<View>(R.id.container) != null) {
                R.id.container
            } else {
                android.R.id.content
            }
            activity.supportFragmentManager.beginTransaction()
                .add(containerId, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the array is empty: no rows are built, and pressing continue finds
        // nothing denied and closes the notice.
        permissions = arguments?.getStringArray(KEY_PERMISSIONS) ?: arrayOf()
        // A fragment restored by the fragment manager re-registers itself, so a later
        // verifyPermissions joins it instead of adding a second notice over it.
        if (savedInstanceState != null) {
            shownNotices[requireActivity()] = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Checked first: when both flags are set the plugin layout wins over the intro layout;
        // with neither, the initial notice layout is used.
        views = when {
            arguments?.getBoolean(KEY_FROM_PLUGIN) == true ->
                PermissionTuhmPluginLayoutBinding.inflate(inflater, container, false).run {
                    // Only this layout has its own back button; it routes through onBackPressed so
                    // it closes the notice exactly as the back key does.
                    backButton.setOnClickListener { onBackPressed() }
                    NoticeViews(
                        root, permissionsTitleTextView, permissionsRequiredTitle, requiredPermissionsRecyclerView,
                        permissionsOptionalTitle, permissionsOptionalDescription, optionalPermissionsRecyclerView,
                        bottomButtonLayout
                    )
                }

            arguments?.getBoolean(KEY_INTRO_MODE) == true ->
                LayoutPermissionIntroLayoutBinding.inflate(inflater, container, false).run {
                    NoticeViews(
                        root, permissionsTitleTextView, permissionsRequiredTitle, requiredPermissionsRecyclerView,
                        permissionsOptionalTitle, permissionsOptionalDescription, optionalPermissionsRecyclerView,
                        bottomButtonLayout
                    )
                }

            else ->
                InitialPermissionNoticeFragmentBinding.inflate(inflater, container, false).run {
                    NoticeViews(
                        root, permissionsTitleTextView, permissionsRequiredTitle, requiredPermissionsRecyclerView,
                        permissionsOptionalTitle, permissionsOptionalDescription, optionalPermissionsRecyclerView,
                        bottomButtonLayout
                    )
                }
        }
        return views.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The notice covers the screen under it: it takes the touches meant for that screen.
        view.isClickable = true
        view.setBackgroundColor(resources.getColor(R.color.main_background_color, null))
        views.title.text = getString(R.string.permissions_content_title, getString(R.string.app_name))

        initModel()
        initRecyclerView(views.requiredList, requiredItemModel, views.requiredTitle)
        initRecyclerView(views.optionalList, optionalItemModel, views.optionalTitle)
        // The description follows its heading: when no optional row exists, for instance when
        // phone is not asked for or counts as required, both are hidden.
        views.optionalDescription.visibility = views.optionalTitle.visibility

        views.bottomButtonLayout.apply {
            getButtonView(BottomButtonLayout.BUTTON_POSITIVE)?.visibility = View.VISIBLE
            setButtonText(BottomButtonLayout.BUTTON_POSITIVE, getString(R.string.permission_notice_continue))
            // Pressing continue does not close the notice by itself; it closes once the system
            // dialog answers, or at once when nothing is denied any more.
            setButtonClickListener(BottomButtonLayout.BUTTON_POSITIVE) { requestDeniedPermissions() }
            updateButtonLayout(requireActivity())
        }
    }

    /**
     * One row per permission group asked for. Phone is optional on the maker's own phones and
     * required on others, as PermissionUtils counts it.
     */
    private fun initModel() {
        requiredItemModel.clear()
        optionalItemModel.clear()
        // Two permissions in one group give a single row through distinct(); a permission whose
        // group comes back as an empty string gets no row.
        permissions.map { PermissionGroupInfo.getGroupFromPermission(it) }
            .filter { it.isNotEmpty() }
            .distinct()
            .forEach { group ->
                var description = PermissionGroupInfo.getDescription(activity, group)
                if (group == "android.permission-group.LOCATION") {
                    description += "\n" + getString(R.string.permission_guide_precise_location_description)
                }
                val item = PermissionDetailsAdapter.ItemData(
                    PermissionGroupInfo.getIconId(group),
                    PermissionGroupInfo.getTitle(activity, group),
                    description
                )
                if (group == "android.permission-group.PHONE" && PlatformUtils.isSamsungDevice()) {
                    optionalItemModel.add(item)
                } else {
                    requiredItemModel.add(item)
                }
            }
    }

    private fun initRecyclerView(
        list: RecyclerView,
        items: List<PermissionDetailsAdapter.ItemData>,
        title: TextView
    ) {
        // An empty list shows neither itself nor its heading.
        if (items.isEmpty()) {
            list.visibility = View.GONE
            title.visibility = View.GONE
            return
        }
        list.visibility = View.VISIBLE
        title.visibility = View.VISIBLE
        // Compared by identity, so the layout manager is picked by which list object was passed,
        // not by what it holds.
        list.layoutManager = if (items === requiredItemModel) {
            RequirementLayoutManager(requireActivity())
        } else {
            OptionalLayoutManager(requireActivity())
        }
        // addItemDecoration adds to any decorations already there; this list comes from a fresh
        // inflate on each view creation, so the gap is applied once.
        list.addItemDecoration(
            PermissionDetailFragment.SpaceDecoration(
                resources.getDimensionPixelSize(R.dimen.setupwizard_tnc_detail_permission_item_gap)
            )
        )
        list.isNestedScrollingEnabled = false
        list.adapter = PermissionDetailsAdapter(activity, items)
    }

    /**
     * Grants are read again at press time rather than taken from verifyPermissions, as they may
     * have changed while the notice was up; only the ones still denied go to the system.
     */
    private fun requestDeniedPermissions() {
        val context = context ?: return
        val denied = permissions.filter {
            PermissionUtils.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED
        }
        AppLogger.i(TAG, "requestDeniedPermissions", "denied : $denied")
        if (denied.isEmpty()) {
            finishNotice()
            return
        }
        // Asked through the fragment, so the answer comes back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(denied.toTypedArray(), REQUEST_CODE_PERMISSIONS)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLogger.i(TAG, "onRequestPermissionsResult", "requestCode : $requestCode")
        // grantResults is never read: the notice closes whether the user allowed or refused.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            finishNotice()
        }
    }

    /**
     * Back leaves the notice without asking; the callers find the permissions still denied.
     */
    override fun onBackPressed(): Boolean {
        AppLogger.i(TAG, "onBackPressed()")
        finishNotice()
        return true
    }

    /**
     * A notice that another screen replaced is no longer the activity's: the next call shows a
     * new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Matches on the fragment itself, so an entry that already points to a newer notice for
        // the same activity stays.
        shownNotices.values.removeAll { it === this }
    }

    /**
     * Removes the notice and runs each waiting callback once.
     */
    private fun finishNotice() {
        if (isFinished) {
            return
        }
        isFinished = true
        // The entry goes before the callbacks run, so a callback that calls verifyPermissions
        // again gets a new notice rather than joining this one.
        activity?.let { shownNotices.remove(it) }
        // When the notice was never added or is already removed no transaction is made, but the
        // callbacks below still run.
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        val waiting = callbacks.toList()
        callbacks.clear()
        waiting.forEach { it() }
    }
}
