/*
 * Runs the welcome screen of the setup wizard: an auto-swiping image pager, a scrollable intro
 * with consent links, and a bottom button that first scrolls and then starts pairing.
 * onViewCreated builds the views, the scroll listeners and the pager, and may start a background
 * image download that the swipe task picks up once it has finished. onResume and onPause start and
 * stop auto-swipe and the page callback. That callback re-posts the next swipe each time scrolling
 * goes idle. The start path goes through the permission check, then the location check, then the
 * pairing fragment, and returns through onActivityResult when the user comes back from the
 * location settings screen.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.util.BudsControlMover
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.twatchmanager.util.setCurrentItem
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.WelcomeFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.IPluginLauncher
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionFragment
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper
import com.samsung.android.app.watchmanager.setupwizard.scsp.scheduler.ScspResourceScheduler
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.setupwizard.utils.SpannableUtils
import com.samsung.android.app.watchmanager.setupwizard.utils.TTSHelper
import com.samsung.android.app.watchmanager.setupwizard.welcome.pn.SetupWizardPrivacyDetailFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt injects fragmentUpdater and launchIntentRepository before onCreate, and
 * checkSmartSwitchCase reads the repository there.
 */
@AndroidEntryPoint
class WelcomeFragment : Hilt_WelcomeFragment(), OnBackKeyListener {

    /**
     * Assigned in bindingLayout and read by nearly every method, so it must not be touched before
     * the layout is inflated.
     */
    private lateinit var binding: WelcomeFragmentBinding

    private val forcePortraitMode = true
    /**
     * Portrait and landscape use the same layout, so the generated binding matches whichever
     * orientation is inflated.
     */
    private val portraitLayoutId = R.layout.welcome_fragment
    private val landscapeLayoutId = R.layout.welcome_fragment

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    private var mErrorDialog: AlertDialog? = null
    private var mLocationSettingDialog: AlertDialog? = null
    private var budsControlMovedGuideDialog: AlertDialog? = null
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Copied from the arguments in initArguments. It decides whether closing the buds guide dialog
     * moves the wizard forward.
     */
    private var screenType = 0
    /**
     * Holds the image list for the pager. initViewPager and the swipe task both fill it through
     * initModel, and onDestroyView releases it with clearResources.
     */
    private var welcomeDevicePageModel = WelcomeDevicePageModel()

    private var mAdapter: WelcomeDevicePageAdapter? = null
    /**
     * Set only when onViewCreated starts a download. The swipe task polls it and clears it after
     * the first completed check, so the model reload happens once.
     */
    private var resourceDownloadJob: Job? = null

    /**
     * Bound to the main looper so the swipe task can touch the pager.
     * removeCallbacksAndMessages(null) is used everywhere to drop any pending swipe.
     */
    private var mAutoSwipeHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by startAutoSwipe. It does not re-post itself; the next swipe is scheduled when the
     * page callback sees the scroll go idle.
     */
    private var mAutoSwipeTask = Runnable {
        val viewPager = binding.welcomeViewPager
        val currentPos = viewPager.currentItem
        val job = resourceDownloadJob
        // Once the download has finished, the model is rebuilt and the adapter is refreshed before
        // the advance, so the new images appear on the next page.
        if (job?.isCompleted == true) {
            AppLogger.i(TAG, "mAutoSwipeTask.run", "resource download is completed")
            resourceDownloadJob = null
            welcomeDevicePageModel.initModel(activity)
            with(viewPager) {
                mAdapter?.updateData(welcomeDevicePageModel.modelImageList)
                mAdapter?.notifyDataSetChanged()
            }
        }
        // Always moves forward by one page using the imported setCurrentItem extension with 1000L.
        // Wrapping past the end is left to the page callback.
        viewPager.setCurrentItem(currentPos + 1, 1000L)
    }
    private val REQUEST_CODE_LOCATION_SETTING = 9001

    /**
     * Milliseconds to change the next image
     */
    private val AUTO_SWIPE_CYCLE = 4000L //< milliseconds

    /**
     * Never changed here, so getHasHeaderIcon always reports false.
     */
    private var hasHeaderIcon = false
    /**
     * True while the intro can still scroll. It makes the primary button scroll to the bottom
     * instead of starting.
     */
    private var mShowMoreButton = false

    /**
     * Turns the pager into a loop and drives the auto-swipe cadence. It is registered in onResume
     * and unregistered in onPause and onDestroyView.
     */
    private var mPageScrollCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            try {
                val viewPager = binding.welcomeViewPager
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val pageSize = mAdapter?.itemCount ?: 0
                    val cur = viewPager.currentItem
                    // When the pager settles on the last or first position, it jumps without
                    // animation to the matching inner page. For example, with 5 items, settling on
                    // 4 jumps to 1 and settling on 0 jumps to 3.
                    if (cur == pageSize - 1) {
                        viewPager.setCurrentItem(1, false)
                    } else if (cur == 0) {
                        viewPager.setCurrentItem(pageSize - 2, false)
                    }
                    // Each idle state schedules the next swipe. Any drag or settle state cancels
                    // the pending one, so manual swiping resets the timer.
                    startAutoSwipe()
                } else {
                    mAutoSwipeHandler.removeCallbacksAndMessages(null)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        override fun onPageSelected(position: Int) {
            // ViewPager2 keeps its pages in a RecyclerView as child 0. The holder can be null if
            // the page is not laid out yet, and then no event is sent.
            val recyclerView = binding.welcomeViewPager.getChildAt(0) as? RecyclerView
            recyclerView?.findViewHolderForAdapterPosition(position)?.let { viewHolder ->
                if (TTSHelper.isTalkBackOn(context)) {
                    viewHolder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            super.onPageSelected(position)
        }
    }

    companion object {
        private val TAG = WelcomeFragment::class.simpleName
        const val WELCOME_FRAGMENT_TYPE_KEY = "welcome_fragment_type"
        /**
         * A screenType of 1 makes dismissing or cancelling the buds guide call
         * goForwardAfterShowingBudsTips. Any other value leaves the user on this screen.
         */
        const val WELCOME_FRAGMENT_TYPE_SHOW_BUDS_TIPS = 1
    }

    /**
     * Shows the buds-control-moved dialog only when the buds data was removed, no device has
     * connected since, and the tips launch is valid. With a null activity the validity is false
     * and nothing is shown.
     */
    private fun checkBudsControlMovedGuide() {
        val isDataRemoved = BudsControlMover.isBudsDataRemoved(activity)
        val isDeviceConnected =
            BudsControlMover.isDeviceConnectedAfterBudsDataRemoved(activity)
        val isValidLaunchBudsControlMovedTips =
            if (activity == null) false else BudsControlMover.validateLaunchBudsTipsGuide(activity!!)

        if (!isDeviceConnected && isDataRemoved && isValidLaunchBudsControlMovedTips) {
            activity?.let { fragmentActivity ->
                val builder = UIUtils.getAlertDialogBuilder(fragmentActivity)
                with(builder) {
                    setTitle(R.string.buds_control_moved_guide_popup_title)
                    if (PlatformUtils.isTablet()) {
                        setMessage(R.string.buds_control_moved_popup_description_tablet)
                    } else {
                        setMessage(R.string.buds_control_moved_popup_description_phone)
                    }
                    setNegativeButton(
                        R.string.not_now
                    ) { dialogInterface, _ ->
                        AppLogger.i(TAG, "checkBudsControlMovedGuide", "not now touched...")
                        dialogInterface?.dismiss()
                        if (screenType == WELCOME_FRAGMENT_TYPE_SHOW_BUDS_TIPS) {
                            (activity as? IPluginLauncher)?.goForwardAfterShowingBudsTips()
                        }
                    }
                    setPositiveButton(
                        R.string.privacypolicy_learn_more
                    ) { dialogInterface, _ ->
                        AppLogger.i(TAG, "checkBudsControlMovedGuide", "learn more touched...")
                        // Learn more opens the tips and then finishes the activity, so the wizard
                        // does not continue from here.
                        BudsControlMover.launchBudsControlMovedTips(activity)
                        dialogInterface?.dismiss()
                        activity?.finish()
                    }
                    setOnCancelListener {
                        AppLogger.i(TAG, "checkBudsControlMovedGuide", "dialog is cancelled...")
                        if (screenType == WELCOME_FRAGMENT_TYPE_SHOW_BUDS_TIPS) {
                            (activity as? IPluginLauncher)?.goForwardAfterShowingBudsTips()
                        }
                    }
                    // Kept in a field so onDestroyView can dismiss it.
                    budsControlMovedGuideDialog = create()
                }
                budsControlMovedGuideDialog?.show()
            }
        }
    }

    /**
     * Returns false only when it has shown the turn-on-location dialog. The check runs only on API
     * 29 and 30 (above P, below S); every other version, or a missing LocationManager, returns
     * true.
     */
    private fun checkLocationSetting(): Boolean {
        val sdkInit = Build.VERSION.SDK_INT
        if (sdkInit > Build.VERSION_CODES.P && sdkInit < Build.VERSION_CODES.S) {
            val locationManager: LocationManager? =
                activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationManager != null && !locationManager.isLocationEnabled) {
                val alertDialogBuilder = UIUtils.getAlertDialogBuilder(requireActivity())
                alertDialogBuilder.apply {
                    setTitle(getString(R.string.turn_on_location_title))
                    setMessage(getString(R.string.turn_on_location_desc))
                    setPositiveButton(R.string.settings) { _, _ ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // The result comes back to onActivityResult under
                        // REQUEST_CODE_LOCATION_SETTING, and pairing continues from there.
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTING)
                    }
                    setCancelable(true)
                }
                mLocationSettingDialog = alertDialogBuilder.create()
                mLocationSettingDialog?.show()
                return false
            }
        }
        return true
    }

    private fun checkSmartSwitchCase() {
        val fromSmartSwitchType = launchIntentRepository.smartSwitchType
        AppLogger.d(TAG, "checkSmartSwitchCase() fromSmartSwitchType = $fromSmartSwitchType")
        // Only a smartSwitchType of 1 shows the reset dialog; any other value does nothing. This
        // runs from onCreate, before the view exists.
        when (fromSmartSwitchType) {
            1 -> {
                showErrorDialog()
            }
        }
    }

    private fun initArguments() {
        // A missing bundle or key gives 0, which is the plain welcome type.
        screenType = arguments?.getInt(WELCOME_FRAGMENT_TYPE_KEY, 0) ?: 0
    }

    private fun initScrollView() {
        binding.leftFrameScroll.viewTreeObserver?.let {
            // Runs once after the first layout and then removes itself. It checks whether the
            // intro overflows and, if so, switches the primary button to More.
            onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        val isScrollable = UIUtils.isScrollable(binding.leftFrameScroll)
                        AppLogger.i(
                            TAG,
                            "onGlobalLayout",
                            "scrollable ? $isScrollable"
                        )
                        if (isScrollable) {
                            mShowMoreButton = true
                            getBottomButtonLayout()?.setButtonText(-1, getString(R.string.more_button_text))
                        } else {
                            // When nothing needs scrolling, focus is given to the two link texts
                            // instead.
                            binding.permissionLinkTextview.requestFocus()
                            binding.privacyNoticeChnText.requestFocus()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    binding.leftFrameScroll.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
            it.addOnGlobalLayoutListener(onGlobalLayoutListener)
            // Watches for the user reaching the bottom of the intro. Errors, such as no child to
            // measure, are swallowed by runCatching.
            onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                runCatching {
                    val scrollView = binding.leftFrameScroll
                    val view: View = scrollView.getChildAt(scrollView.childCount - 1)
                    // The distance from the visible bottom to the last child's bottom. For
                    // example, child bottom 1500, height 1000 and scrollY 500 give 0, which counts
                    // as the end.
                    val diff: Int =
                        view.bottom - (scrollView.height + scrollView.scrollY)
                    if (diff <= 0) {
                        mShowMoreButton = false
                        // Once the end is reached, the button gets its final label and the
                        // listener unregisters itself, so the label is set only once.
                        if (PlatformUtils.isChinaPhone(activity)) {
                            getBottomButtonLayout()?.setButtonText(-1, getString(R.string.agree_text))
                        } else {
                            getBottomButtonLayout()?.setButtonText(-1, getString(R.string.start_text))
                        }
                        if (onScrollChangedListener != null) {
                            binding.leftFrameScroll.viewTreeObserver?.removeOnScrollChangedListener(
                                onScrollChangedListener
                            )
                        }
                    }
                }
            }
            it.addOnScrollChangedListener(onScrollChangedListener)
        }
    }

    private fun initView() {
        AppLogger.i(TAG, "initView", "starts...")

        // The permission link is shown when isKoreaOrChina is true or isSamsungDevice is false,
        // and hidden otherwise.
        if (PlatformUtils.isKoreaOrChina(activity) || !PlatformUtils.isSamsungDevice()
        ) {
            binding.permissionLinkTextview.visibility = View.VISIBLE
            SpannableUtils.makeSingleClickableSpanText(
                context,
                binding.permissionLinkTextview,
                resources.getString(R.string.permission_link_description),
                1, 2
            ) {
                startPermissionFragment()
            }
        } else {
            binding.permissionLinkTextview.visibility = View.GONE
        }

        if (PlatformUtils.isChinaPhone(activity)) {
            binding.privacyNoticeChnText.visibility = View.VISIBLE
            binding.privacyNoticeChnIcon.visibility = View.VISIBLE
            SpannableUtils.makeSingleClickableSpanText(
                context,
                binding.privacyNoticeChnText,
                resources.getString(R.string.privacy_notice_text_chn),
                1, 2
            ) {
                startPrivacyNoticeFragment()
            }
            // On the isChinaPhone path, the secondary button (-2) closes the activity and the
            // primary button (-1) reads agree. Elsewhere, the secondary button is hidden.
            getBottomButtonLayout()?.apply {
                setButtonClickListener(-2) {
                    activity?.finish()
                }
                setButtonText(-1, getString(R.string.agree_text))
            }
        } else {
            getBottomButtonLayout()?.setButtonVisibility(
                -2,
                View.GONE,
                viewOrientationAdjuster.screenConfig
            )
            binding.privacyNoticeChnText.visibility = View.GONE
            binding.privacyNoticeChnIcon.visibility = View.GONE
        }

        /** start or more button depending on scroll status */
        getBottomButtonLayout()?.setButtonClickListener(-1) {
            // The first press while the intro still overflows only scrolls to the bottom and
            // clears the flag. A later press starts the flow.
            if (mShowMoreButton) {
                mShowMoreButton = false
                binding.leftFrameScroll.fullScroll(View.FOCUS_DOWN)
            } else {
                onClickStartButton()
            }
        }
    }

    /**
     * Builds the adapter from the model and opens at the given index. onViewCreated passes 1, the
     * first inner page of the loop.
     */
    private fun initViewPager(index: Int) {
        welcomeDevicePageModel.initModel(activity)
        (activity as? BasePluginStartActivity)?.let { pluginStartActivity ->
            mAdapter =
                WelcomeDevicePageAdapter(pluginStartActivity, welcomeDevicePageModel.modelImageList)
            binding.welcomeViewPager.let {
                it.adapter = mAdapter
                val size = welcomeDevicePageModel.modelImageList.size
                AppLogger.i(
                    TAG,
                    "initViewPager",
                    "item count : $size"
                )
                // With one image or none, swiping and the dots are turned off. INVISIBLE keeps the
                // dots' space in the layout.
                if (size > 1) {
                    it.isUserInputEnabled = true
                    binding.dotsIndicator.visibility = View.VISIBLE
                    binding.dotsIndicator.setInfiniteScrollMode(true)
                    binding.dotsIndicator.attachTo(it)
                } else {
                    it.isUserInputEnabled = false
                    binding.dotsIndicator.visibility = View.INVISIBLE
                }
                it.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfo
                    ) {
                        // Leaves the node info of the pager unfilled.
                    }
                })
                it.setCurrentItem(index, false)
            }
        }
    }

    /**
     * Logs the start event, then waits for verifyPermissions. Scanning begins only if every
     * initial permission is granted and the location check passes.
     */
    private fun onClickStartButton() {
        SALogUtil.insertSALog(
            "510",
            "5122",
            "Start the Journey"
        )
        PermissionFragment.verifyPermissions(
            activity,
            {
                if (PermissionUtils.arePermissionsGranted(activity)) {
                    (activity as? BasePluginStartActivity)?.registerUUIDLanguage()
                    // If the location dialog was shown instead, onActivityResult resumes the flow
                    // after the settings screen.
                    if (checkLocationSetting()) {
                        startDeviceScanningInPairingFragment()
                    }
                }
            },
            PermissionUtils.INITIAL_PERMISSION,
            false
        )
    }

    private fun showErrorDialog() {
        AppLogger.v(TAG, "showErrorDialog", "starts ...")
        // Reuses one cached dialog and never stacks a second copy while it is showing.
        if (mErrorDialog?.isShowing == true) {
            AppLogger.w(TAG, "showErrorDialog():dialog is already shown.")
            return
        }
        if (mErrorDialog == null) {
            val alertDialogBuilder = UIUtils.getAlertDialogBuilder(requireActivity())
            alertDialogBuilder.apply {
                setCancelable(false)
                setTitle(getString(R.string.reset_your_watch_title))
                setMessage(getString(R.string.reset_your_watch_body))
                setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface?.dismiss() }
            }
            val errorDialog = alertDialogBuilder.create()
            errorDialog.apply {
                setCanceledOnTouchOutside(false)
                // The listener returns true for every key, so it consumes all keys. Back dismisses
                // the dialog in place of cancel, because cancel is turned off.
                setOnKeyListener { dialogInterface, keyCode, _ ->
                    AppLogger.d(TAG, "OnKeyListener")
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AppLogger.i(TAG, "OnKeyListener", "setOnKeyListener:KEYCODE_BACK")
                        dialogInterface.dismiss()
                    }
                    true
                }
            }
            mErrorDialog = errorDialog
        }
        mErrorDialog?.show()
    }

    private fun startAutoSwipe() {
        val isScreenReaderOn: Boolean = TTSHelper.isAccessibilityOn(context)
        // No auto-swipe while accessibility is on or the fragment is detached. Pending swipes are
        // not cleared in that case.
        if (isScreenReaderOn || isDetached) {
            // Accessibility is on or the fragment is detached.
        } else {
            // Clearing first keeps at most one swipe pending, even when resume and an idle
            // callback both call this.
            mAutoSwipeHandler.removeCallbacksAndMessages(null)
            mAutoSwipeHandler.postDelayed(
                mAutoSwipeTask,
                AUTO_SWIPE_CYCLE
            )
        }
    }

    private fun startDeviceScanningInPairingFragment() {
        // When isSamsungDevice is false, the device list opens. Otherwise the pairing fragment
        // opens with an empty group name and the scanning layout shown.
        if (!PlatformUtils.isSamsungDevice()) {
            fragmentUpdater.updateFragment(
                DeviceListFragment::class.java,
                FragmentOption.PRESET_REPLACE
            )
        } else {
            val args = Bundle().apply {
                putString("group_name", null)
                putBoolean("show_scanning_layout", true)
            }
            fragmentUpdater.updateFragment(
                WearOSWatchPairingFragment::class.java,
                args,
                FragmentOption.PRESET_REPLACE
            )
        }
    }

    private fun startPermissionFragment() {
        // Opened with PRESET_ADD, unlike the pairing screens, which use PRESET_REPLACE.
        fragmentUpdater.updateFragment(PermissionDetailFragment::class.java, FragmentOption.PRESET_ADD)
    }

    private fun startPrivacyNoticeFragment() {
        fragmentUpdater.updateFragment(SetupWizardPrivacyDetailFragment::class.java, FragmentOption.PRESET_ADD)
    }

    /**
     * Inflates whichever layout id the base class chooses and keeps the binding that every other
     * method reads.
     */
    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = WelcomeFragmentBinding.bind(
            layoutInflater.inflate(
                layoutId,
                container,
                attachToRoot
            )
        )
        return binding.root
    }

    override fun getBottomButtonLayout(): BottomButtonLayout? {
        return binding.bottomButtonLayout
    }

    override fun getForcePortraitMode(): Boolean {
        return forcePortraitMode
    }

    override fun getHasHeaderIcon(): Boolean {
        return hasHeaderIcon
    }

    override fun getLandscapeLayoutId(): Int {
        return landscapeLayoutId
    }

    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView {
        return binding.leftFrameScroll
    }

    override fun getPortraitLayoutId(): Int {
        return portraitLayoutId
    }

    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView? {
        return binding.rightFrameScroll
    }

    override fun getRootContainer(): ViewGroup {
        return binding.rootLayout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.i(
            TAG,
            "onActivityResult",
            "requestCode : $requestCode, resultCode : $resultCode"
        )
        // This accepts any version above P, although the request is only sent on API 29 and 30.
        // Pairing continues only if location is now on; otherwise the user stays here and must
        // press start again.
        if (requestCode == REQUEST_CODE_LOCATION_SETTING && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val locationManager: LocationManager? =
                activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationManager != null && locationManager.isLocationEnabled) {
                if (mLocationSettingDialog != null && mLocationSettingDialog?.isShowing == true) {
                    mLocationSettingDialog?.dismiss()
                }
                startDeviceScanningInPairingFragment()
            }
        }
    }

    /**
     * Always closes the hosting activity, and returns false to the caller.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "onCreate", "starts...")
        super.onCreate(savedInstanceState)
        checkSmartSwitchCase()
        // screenType is read here, before any view exists, so the buds dialog callbacks can rely
        // on it.
        initArguments()
    }

    /**
     * Undoes everything onViewCreated and onResume set up: the dialogs, the page callback, pending
     * swipes, both tree observers, the model's resources and the adapter.
     */
    override fun onDestroyView() {
        AppLogger.i(TAG, "onDestroyView", "starts...")
        super.onDestroyView()
        if (mLocationSettingDialog != null && mLocationSettingDialog?.isShowing == true) {
            mLocationSettingDialog?.dismiss()
        }
        budsControlMovedGuideDialog?.dismiss()
        binding.welcomeViewPager.unregisterOnPageChangeCallback(mPageScrollCallback)
        mAutoSwipeHandler.removeCallbacksAndMessages(null)
        welcomeDevicePageModel.clearResources()
        if (onScrollChangedListener != null) {
            binding.leftFrameScroll.viewTreeObserver?.removeOnScrollChangedListener(
                onScrollChangedListener
            )
        }
        onScrollChangedListener = null
        if (onGlobalLayoutListener != null) {
            binding.leftFrameScroll.viewTreeObserver?.removeOnGlobalLayoutListener(
                onGlobalLayoutListener
            )
        }
        onGlobalLayoutListener = null
        // The adapter is released, but mAdapter keeps its reference until the next initViewPager.
        mAdapter?.release()
    }

    override fun onPause() {
        AppLogger.d(TAG, "onPause")
        super.onPause()
        mAutoSwipeHandler.removeCallbacksAndMessages(null)
        // Unregistering here matches the registration in onResume, so the callback is never
        // registered twice.
        binding.welcomeViewPager.unregisterOnPageChangeCallback(mPageScrollCallback)
    }

    override fun onResume() {
        AppLogger.d(TAG, "onResume")
        super.onResume()
        // The first swipe is posted on resume. Later swipes come from the page callback's idle
        // handling.
        startAutoSwipe()
        binding.welcomeViewPager.registerOnPageChangeCallback(mPageScrollCallback)
    }

    override fun onStart() {
        super.onStart()
        AppLogger.d(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.d(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initView sets the default button handlers before initScrollView may
        // relabel the button to More.
        initView()
        initScrollView()
        initViewPager(1)
        checkBudsControlMovedGuide()
        // The download runs only when the scheduler says it is time. Its completion is not pushed
        // to the UI; the swipe task notices it by polling resourceDownloadJob.
        if (ScspResourceScheduler.checkTimeToWork(context)) {
            ScspHelper.initialize()
            resourceDownloadJob = CoroutineScope(Dispatchers.IO).launch {
                ScspHelper.downloadWelcomeModelImage(context)
                withContext(Dispatchers.Main) {
                    binding.welcomeViewPager.scrollState
                }
            }
        }
    }

    override fun reInitializeUI(newOrientation: Int) {}
}
