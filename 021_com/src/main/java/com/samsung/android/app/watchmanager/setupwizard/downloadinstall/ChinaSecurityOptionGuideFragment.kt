/*
 * Shows a setup-wizard guide screen about a security option for a plugin app, and launches that
 * plugin when the bottom button is pressed. onViewCreated first copies the fragment arguments into
 * public fields through parseBundle, then initView fills the title, description and option texts
 * and wires the button and the settings link. After an orientation change, reInitializeUI reruns
 * only initView, so the parsed fields must already be set. The back key is swallowed, so the
 * bottom button is the only way forward.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup

import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.update.PluginActivityStarter
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.ChinaSecurityOptionGuideFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.utils.SpannableUtils

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt injects the four lateinit trackers and the repository before the view is created; reading
 * them earlier throws.
 */
@AndroidEntryPoint
class ChinaSecurityOptionGuideFragment : Hilt_ChinaSecurityOptionGuideFragment(), OnBackKeyListener {
    val TAG: String = "ChinaSecurityOptionGuideFragment"

    @Inject
    lateinit var launchHistoryTracker: LaunchHistoryTracker

    @Inject
    lateinit var launchHistoryCollector: LaunchHistoryCollector

    @Inject
    lateinit var pluginUsageTracker: PluginUsageTracker

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    /**
     * Set only in bindingLayout; the layout getters below throw if called before it has run.
     */
    private lateinit var binding: ChinaSecurityOptionGuideFragmentBinding

    /**
     * Stays null when the fragment has no arguments; a missing key in an existing bundle gives an
     * empty string instead.
     */
    var pluginPackage: String? = null
    var btAddress: String? = null
    var deviceName: String? = null
    var isPhoneSwitching: Boolean = false
    var pluginAppName: String? = null

    override fun getPortraitLayoutId(): Int = R.layout.china_security_option_guide_fragment

    override fun getLandscapeLayoutId(): Int = R.layout.land_china_security_option_guide_fragment

    override fun getRootContainer(): ViewGroup = binding.root

    override fun getLeftFrameScrollView() = binding.leftFrameScroll

    override fun getRightFrameScrollView() = binding.rightFrameScroll

    override fun getBottomButtonLayout() = binding.bottomButtonLayout

    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = ChinaSecurityOptionGuideFragmentBinding.bind(layoutInflater.inflate(layoutId, container, attachToRoot))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, because the texts are formatted with pluginAppName.
        parseBundle()
        initView()
    }

    override fun reInitializeUI(newOrientation: Int) {
        // Rebinds texts and listeners to the new layout; the arguments are not read again, so the
        // fields keep their earlier values.
        initView()
    }

    private fun initView() {
        // The click does nothing unless the host activity is a BasePluginStartActivity.
        binding.bottomButtonLayout.setButtonClickListener(
            -1,
        ) { _ ->
            activity.let { parentActivity ->
                if (parentActivity is BasePluginStartActivity) {
                    val recentId = PluginActivityStarter().requestStartPlugin(
                        activity as BasePluginStartActivity, false, DeviceManager.getCurrentDevice(),
                        launchIntentRepository, parentActivity.launchMode,
                        null, isPhoneSwitching, false
                    )

                    // Each DeviceManager.getCurrentDevice() call reads the current device again
                    // rather than using one captured value.
                    launchHistoryTracker.addLaunchHistory(DeviceManager.getCurrentDevice())
                    pluginUsageTracker.setPluginIsLaunched(recentId, DeviceManager.getCurrentDevice().address)
                }
            }
        }

        binding.titleText.text = getString(R.string.china_security_option_guide_title, pluginAppName)

        // Picks a category-specific description string; if deviceName has no rule, watchRule and
        // categoryType are null, and any 0 result falls back to the watch text.
        val watchRule = RuleRepository.findRule(deviceName)
        val categoryType = watchRule?.wearableDetailType?.toCategoryString()
        var guideDescriptionID: Int = ResourceLoader.getStringIdWithCategory(
            context, "china_security_option_guide_description", categoryType
        )
        if (guideDescriptionID == 0) guideDescriptionID = R.string.china_security_option_guide_description_watch
        binding.descriptionText.text = getString(guideDescriptionID, pluginAppName)

        // Turns part of the link text into a single click target that opens the system app details
        // page.
        SpannableUtils.makeSingleClickableSpanText(
            context,
            binding.settingsLinkText,
            resources.getString(R.string.china_security_option_settings_link_text),
            1,
            2
        ) {
            // Opens the system app details screen of the plugin package
            val intent = Intent().apply {
                // The new-task flag lets the system settings page start in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // pluginPackage is read when the link is clicked, not when the view is bound.
                data = Uri.fromParts("package", pluginPackage, null)
            }
            // Any failure, such as no activity resolving the intent, is logged as a warning
            // instead of crashing; with no attached activity nothing starts.
            runCatching {
                activity?.startActivity(intent)
            }.onFailure { throwable ->
                AppLogger.warn("exception happens by ", throwable, TAG, "settingsLinkText")
            }
        }

        binding.chinaSecurityGuideOption1.text = getString(R.string.china_security_option_1, pluginAppName)
        binding.chinaSecurityGuideOption2.text = getString(R.string.china_security_option_2, pluginAppName)
        binding.chinaSecurityGuideOption3.text = getString(R.string.china_security_option_3, pluginAppName)
    }

    /**
     * Returning true marks the back event as consumed, so the user cannot leave this screen with
     * the back key.
     */
    override fun onBackPressed(): Boolean {
        // disable back pressed feature, do nothing
        return true
    }

    private fun parseBundle() {
        // With no arguments bundle, every field keeps its default value.
        arguments?.let { bundle ->
            pluginPackage = bundle.getString("pluginPackage", "")
            btAddress = bundle.getString("btAddress", "")
            deviceName = bundle.getString("deviceName", "")
            isPhoneSwitching = bundle.getBoolean("isPhoneSwitching", false)
            pluginAppName = bundle.getString("pluginAppName", "")
        }
    }
}
