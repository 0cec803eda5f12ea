/*
 * Fills a spinner with named test screens, and on selection starts GuiTestActivity with that
 * entry's bundle as intent extras, so the activity opens the fragment named under targetClassName.
 * Each entry pairs a label with a bundle of the class name plus screen-specific extras such as
 * loading_type, mode or testMode. The adapter lists labels in the same order as items, so a
 * spinner position indexes items directly. All wiring happens in init, when the manager is
 * constructed.
 */
package com.samsung.android.app.watchmanager.setupwizard.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.os.bundleOf
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingFragment
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingRePairingGuideFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment

/**
 * context serves both to build the adapter and to start GuiTestActivity; the new-task flag below
 * lets a non-Activity context start it.
 */
class GuiTestSpinnerManager(context: Context, val spinner: Spinner) {
    /**
     * One spinner entry: the shown label and the extras sent to GuiTestActivity, or null to launch
     * nothing.
     */
    data class Item(
        val name: String,
        val bundle: Bundle?
    )

    /**
     * The placeholder must stay at index 0: Spinner reports its initial position through
     * onItemSelected, and the null bundle keeps that from launching a screen. To add a screen,
     * append an Item whose bundle sets KEY_TARGET_CLASS_NAME to a Fragment subclass name; any
     * other keys reach the fragment as its arguments.
     */
    val items = listOf(
        Item(
            name = "Choose a screen",
            bundle = null
        ),
        Item(
            name = "Welcome",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, WelcomeFragment::class.java.name)
            )
        ),
        Item(
            name = "PermissionDetail (AppSync)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, PermissionDetailFragment::class.java.name),
                Pair("mode", "APP_SETTING_SYNC_PERMISSIONS")
            )
        ),
        Item(
            name = "Loading (auto update)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, LoadingFragment::class.java.name),
                Pair("loading_type", 5)
            )
        ),
        Item(
            name = "Loading (background switch)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, LoadingFragment::class.java.name),
                Pair("loading_type", 6)
            )
        ),
        Item(
            name = "Ring RePairing (initial)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingRePairingGuideFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "initial")
            )
        ),
        Item(
            name = "Ring RePairing (charging guide)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingRePairingGuideFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "chargingGuide")
            )
        ),
        Item(
            name = "Ring RePairing (reset guide)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingRePairingGuideFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "resetButtonGuide")
            )
        ),
        Item(
            name = "Ring RePairing (reset waiting)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, RingRePairingGuideFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "resetWaiting")
            )
        ),
        Item(
            name = "Network Connection",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, NetworkConnectionFragment::class.java.name)
            )
        ),
        Item(
            name = "China Security Guide",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, ChinaSecurityOptionGuideFragment::class.java.name),
                Pair("pluginPackage", "com.samsung.android.app.watchmanager"),
                Pair("btAddress", "test address"),
                Pair("deviceName", "test device name"),
                Pair("isPhoneSwitching", false),
                Pair("pluginAppName", "test plugin")
            )
        ),
        Item(
            name = "Switching",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, HMConnectFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "switching")
            )
        ),
        Item(
            name = "Initial Download",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, HMConnectFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "download")
            )
        ),
        Item(
            name = "WatchTransfer (bond loss recovery)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, WatchTransferFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "bondLossRecovery")
            )
        ),
        Item(
            name = "WatchTransfer (transfer)",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, WatchTransferFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "transfer")
            )
        ),
        Item(
            name = "Remove Devices",
            bundle = bundleOf(
                Pair(GuiTestConstants.KEY_TARGET_CLASS_NAME, ManageDevicesFragment::class.java.name),
                Pair(GuiTestConstants.KEY_TEST_MODE, "test")
            )
        ),
        // Add your test Fragment & Bundle
    )

    /**
     * Labels come from items in list order; the closed spinner uses gui_test_spinner_item and the
     * open list uses the platform dropdown row.
     */
    val adapter = ArrayAdapter(context, R.layout.gui_test_spinner_item, items.map { it.name }).apply {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    init {
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Example: position 4 is "Loading (background switch)", so the intent carries
                // LoadingFragment's class name and loading_type 6.
                val bundle = items[position].bundle
                bundle?.let {
                    val intent = Intent(context, GuiTestActivity::class.java).apply {
                        putExtras(bundle)
                        // NEW_TASK with MULTIPLE_TASK starts each launch in its own new task
                        // instead of reusing one, so several test screens can be open at once.
                        // Picking the entry that is already selected fires no callback, so another
                        // entry must be picked before the same screen can be opened again.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    }
                    context.startActivity(intent)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Returns the spinner to the placeholder, whose null bundle starts nothing.
                spinner.setSelection(0)
            }
        }
    }
}
