/*
 * Shows the auto-update option screen and saves the option the user picks. onCreate keeps the host
 * activity in mActivity, onCreateView inflates the binding and paints the window and system bars
 * with the plugin background colour, and onViewCreated fills the description, sets up the toolbar
 * and builds a non-scrolling option list with the stored setting preselected. A row tap goes
 * through mOptionItemSelectedListener, which writes the option's id to the settings database and
 * logs an analytics event. onBackPressed either restarts the last plugin and finishes the
 * activity, or leaves this screen and restores the main colours.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.g
import com.google.android.material.appbar.i
import com.google.android.material.appbar.k
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.AutoUpdateSettingFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.IPluginLauncher
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class UpdateSettingFragment : Hilt_UpdateSettingFragment(), OnBackKeyListener {
    private val TAG = "UpdateSettingFragment"
    /**
     * Built in initRecyclerView and kept so the list adapter outlives that call.
     */
    private var optionListAdapter: UpdateSettingItemAdapter? = null

    /**
     * Set in onCreate, so it is still null if used before that callback; the selection listener
     * and the colour changes go through it.
     */
    private var mActivity: Activity? = null

    /**
     * Assigned in onCreateView; onViewCreated, onConfigurationChanged and the insets listener read
     * it, so they rely on the view having been created.
     */
    lateinit var binding: AutoUpdateSettingFragmentBinding

    /**
     * The adapter calls this only when a different row becomes checked; a null selection is
     * ignored, otherwise the "auto_update_option" setting is overwritten with the chosen option's
     * id and the option's text form is sent as the event label.
     */
    private var mOptionItemSelectedListener = object : UpdateSettingItemAdapter.IItemSelectedListener {
        override fun onItemSelected(selected: UpdateSettingItemModel.OptionItem?) {
            AppLogger.d(TAG, "mOptionItemSelectedListener.onItemSelected() selected item : $selected")
            selected?.run {
                HostManagerUtilsDBOperations.updateSettingsDBValueInt(mActivity, "auto_update_option", option.id)
                SALogUtil.insertSALog("DRAW006", "DRAW0109", "", option.toString())
            }
        }
    }

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository
    @Inject
    lateinit var fragmentUpdater: FragmentUpdater


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        AppLogger.d(TAG, "OnCreate ends getActivity:$activity")
    }

    /**
     * Removes any items already in the menu before the default handling, so this screen adds no
     * options of its own.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        AppLogger.i(TAG, "onDestroy()")
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The window width can change with the configuration, so the layout width is applied again
        // here as it is in onViewCreated.
        UIUtils.setProperWidth(activity, binding.wholeLayout)
        AppLogger.i(TAG, "onConfigurationChanged")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.i(TAG, "onCreateView()")
        binding = AutoUpdateSettingFragmentBinding.inflate(inflater, container, false)
        UIUtils.changeWindowBackgroundColor(activity, R.color.plugin_main_background_color)
        mActivity?.let {
            it.window.statusBarColor = resources.getColor(R.color.plugin_main_background_color)
            it.window.navigationBarColor = resources.getColor(R.color.plugin_main_background_color)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The description is two string resources with a blank line between them.
        binding.autoUpdateDescriptionTextView.text = getString(R.string.update_setting_description) + "\n\n" + getString(R.string.update_setting_description_2)
        initActionbar()
        initRecyclerView()
        UIUtils.setProperWidth(activity, binding.wholeLayout)
        super.onViewCreated(view, savedInstanceState)
    }


    private fun initActionbar() {
        // The toolbar becomes the support action bar with an up arrow only when the host is a
        // BasePluginStartActivity; other hosts get no action bar setup.
        activity.run {
            (if (this is BasePluginStartActivity) this else null)?.let {
                it.setSupportActionBar(binding.toolbar)
                it.supportActionBar?.let {actionbar->
                    actionbar.setDisplayHomeAsUpEnabled(true)
                    actionbar.show()
                }
            }
        }
        // Runs on every insets dispatch, so the status bar height is measured again each time and
        // the floating toolbar layout is padded by that height; the same insets object is returned
        // to the framework.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets
            ->
            val statusBarHeight = UIUtils.getStatusBarHeight(context, windowInsets)
            binding.appBar.let {
                it.i(it.g() + statusBarHeight, true)
                it.k(statusBarHeight)
            }
            binding.seslFloatingToolbarLayout.run {
                setPadding(0, statusBarHeight, 0, 0)
                setNestedScrollView(binding.contentsScrollView)
            }
            windowInsets
        }
    }

    private fun initRecyclerView() {
        // A layout manager that reports no vertical or horizontal scrolling, so the option list
        // never scrolls on its own.
        object : LinearLayoutManager(/* context = */ activity, /* orientation = */
            RecyclerView.VERTICAL, /* reverseLayout = */
            false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }.let { viewManager ->
            val initialSettingValue = UpdateUtil.getAutoUpdateSettingValue()
            AppLogger.i(TAG, "initRecyclerView() initialSettingValue : $initialSettingValue")
            // Must run before the adapter is created: it clears and refills the shared list in the
            // order never, Wi-Fi only, Wi-Fi or mobile data. The adapter holds that same list
            // object, not a copy.
            UpdateSettingItemModel.initModel(mActivity)
            optionListAdapter = UpdateSettingItemAdapter(
                /* optionItems = */ UpdateSettingItemModel.mOptionalItemModel,
                /* initialValue = */ initialSettingValue,
                /* itemSelectedListener = */ mOptionItemSelectedListener,
            )
            binding.optionList.let {
                it.layoutManager = viewManager
                it.adapter = optionListAdapter
            }

        }
    }

    /**
     * Leaves this screen by popping one back-stack entry when any exists, otherwise by finishing
     * the host activity.
     */
    private fun popCurrentFragment() {
        activity?.let { activity ->
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            } else {
                this.activity?.finish()
            }
        }
    }

    /**
     * Returns true in every branch, after logging an analytics event for the up button.
     */
    override fun onBackPressed(): Boolean {
        SALogUtil.insertSALog("DRAW006", "1000", "Up button")
        AppLogger.i(
            TAG,
            "onBackPressed",
            "fromShortCut ?  = " + launchIntentRepository.isFromShortCut
        )
        // When the intent came from a plugin and the host can launch plugins, the last plugin is
        // started again and the activity finishes with a left-to-right transition. A host that is
        // not an IPluginLauncher falls back to popCurrentFragment without the colour reset done
        // below.
        if (launchIntentRepository.isFromPlugin) {
            (activity as? IPluginLauncher)?.let { launcher->
                AppLogger.d(TAG, "isPluginStarted" + launcher.startLastLaunchedPlugin(true))
                UIUtils.overridePendingTransition(activity, R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out)
                activity?.finish()
            } ?: run {
                popCurrentFragment()
            }
        } else {
            popCurrentFragment()
            // Undoes the colours set in onCreateView: the main background and transparent status
            // and navigation bars.
            UIUtils.changeWindowBackgroundColor(activity, R.color.main_background_color)
            mActivity?.let {
                it.window.statusBarColor = resources.getColor(android.R.color.transparent)
                it.window.navigationBarColor = resources.getColor(android.R.color.transparent)
            }
        }
        return true
    }
}
