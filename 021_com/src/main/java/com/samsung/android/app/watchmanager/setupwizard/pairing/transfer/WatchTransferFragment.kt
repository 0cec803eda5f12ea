/*
 * Runs the setup screen for a watch that has to be reset or transferred before pairing can go on.
 * realProcess attaches this view to the injected presenter, observes its status and starts the
 * presenter's reset-or-transfer process. Each status either swaps the progress and guide views,
 * navigates through fragmentUpdater, or opens a pairing-fail dialog. The transfer and reset
 * buttons forward to presenter requests, and the bottom button releases the presenter and returns
 * to the device list. testProcess can force one of three display states from the "testMode"
 * argument.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer

import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.util.ActivityUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.WatchTransferFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFailDialogFragment
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingProblemChecker
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.samsung.android.app.twatchmanager.log.AppLogger

@AndroidEntryPoint
class WatchTransferFragment : Hilt_WatchTransferFragment(),
    WatchTransferPresenter.ViewContract, OnBackKeyListener {
    /**
     * Created on the first dialog request and reused on later ones, so the problem and device
     * given at creation stay with this instance.
     */
    private var errorDialogFragment: PairingFailDialogFragment? = null

    // viewBinding
    private lateinit var binding: WatchTransferFragmentBinding

    @Inject
    lateinit var presenter: WatchTransferPresenter

    private val TAG = "WatchTransferFragment"

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    override fun getPortraitLayoutId(): Int = R.layout.watch_transfer_fragment
    override fun getLandscapeLayoutId(): Int = R.layout.land_watch_transfer_fragment
    /**
     * Both layouts are bound through the same binding class, so these getters serve either
     * orientation.
     */
    override fun getRootContainer(): ViewGroup = binding.rootLayout
    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView = binding.leftFrameScroll
    /**
     * Nullable because, as this getter's type allows, one layout may have no right frame.
     */
    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView? = binding.rightFrameScroll
    override fun getBottomButtonLayout(): BottomButtonLayout? = binding.bottomButtonLayout

    override fun closeFragment() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.supportFragmentManager?.let {
            AppLogger.i(TAG, "closeFragment", "starts...")
            ActivityUtils.removeFragment(it, this)
        }
    }

    /**
     * initPresenter must run first so the status observer is registered before the process that
     * changes the status starts.
     */
    override fun realProcess() {
        initPresenter()
        presenter.startResetOrTransferProcess()
    }

    /**
     * Listeners are reset first because showBondLossRecoveryView replaces the transfer button's
     * listener. Running it afterwards re-applies that override when the status is
     * BOND_LOSS_RECOVERY_POSSIBLE.
     */
    override fun reInitializeUI(newOrientation: Int) {
        initListeners()
        updateVisibilityByState()
    }

    override fun setupOnViewCreated(): Boolean {
        initListeners()
        return true
    }

    /**
     * Returns true whenever testMode is non-empty, even for a value no branch matches; in that
     * case no view state is shown. For example, "transfer" sets USER_VERIFIED and shows the guide
     * view.
     */
    override fun testProcess(): Boolean {
        val testMode = this@WatchTransferFragment.arguments?.getString("testMode")
        if (!testMode.isNullOrEmpty()) {
            AppLogger.i(TAG, "screenTest", "enter the test mode : $testMode")
            // This path does not call initPresenter, so each branch calls its show method directly
            // instead of relying on the status observer.
            presenter.attachView(this)

            when (testMode) {
                "waiting" -> {
                    presenter.setStatus(WatchTransferPresenter.Status.START)
                    showWaitingView()
                }

                "transfer" -> {
                    presenter.setStatus(WatchTransferPresenter.Status.USER_VERIFIED)
                    showTransferGuideView()
                }

                "bondLossRecovery" -> {
                    presenter.setStatus(WatchTransferPresenter.Status.BOND_LOSS_RECOVERY_POSSIBLE)
                    showBondLossRecoveryView()
                }
            }
            return true
        } else {
            return false
        }
    }


    /**
     * Whichever layout id is passed is bound to WatchTransferFragmentBinding, so both layouts need
     * the views the binding requires.
     */
    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = WatchTransferFragmentBinding.bind(
            layoutInflater.inflate(layoutId, container, attachToRoot)
        )
        return binding.root
    }

    /**
     * Each listener logs an analytics event before calling the presenter.
     */
    private fun initListeners() {
        binding.transferButton.setOnClickListener {
            SALogUtil.insertSALog("516", "TRANS001", "TRANSFER", "TRANSFER")
            presenter.requestTransferWatch()
        }
        binding.resetButton.setOnClickListener {
            SALogUtil.insertSALog("516", "TRANS001", "RESET", "RESET")
            presenter.requestResetWatch()
        }
        // Releases the presenter before navigating, so the device list starts without this
        // screen's process still attached.
        binding.bottomButtonLayout.setButtonClickListener(-2) {
            presenter.release()
            fragmentUpdater.updateFragment(
                DeviceListFragment::class.java,
                FragmentOption.PRESET_REPLACE
            )
        }
    }

    /**
     * Returns true on every back press and does nothing else.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    private fun initPresenter() {
        presenter.attachView(this)
        // Bound to viewLifecycleOwner, so observation ends when the view is destroyed. A recreated
        // view gets a new observer only if realProcess runs again.
        presenter.status.observe(viewLifecycleOwner) { status ->
            AppLogger.i(TAG, "status.observe", "status ... $status")
            when (status) {
                WatchTransferPresenter.Status.START -> {
                    showWaitingView()
                }

                // Reset and transfer mode leave this screen by replacing it. The flags tell
                // WearOSWatchPairingFragment whether to start mode-change discovery or auto-pair
                // through bond loss recovery.
                WatchTransferPresenter.Status.WATCH_IS_RESET_MODE -> {
                    fragmentUpdater.updateFragment(
                        DeviceListFragment::class.java,
                        FragmentOption.PRESET_REPLACE
                    )
                }

                WatchTransferPresenter.Status.WATCH_IS_TRANSFER_MODE -> {
                    fragmentUpdater.updateFragment(
                        WearOSWatchPairingFragment::class.java, bundleOf(
                            "needToStartModeChangeDiscovery" to true
                        ), FragmentOption.PRESET_REPLACE
                    )
                }

                WatchTransferPresenter.Status.WATCH_IS_BOND_LOSS_RECOVERY_MODE -> {
                    fragmentUpdater.updateFragment(
                        WearOSWatchPairingFragment::class.java, bundleOf(
                            "needToStartModeChangeDiscovery" to false,
                            "needToAutoPairingByBLR" to true
                        ),
                        FragmentOption.PRESET_REPLACE
                    )
                }

                WatchTransferPresenter.Status.USER_VERIFIED -> {
                    showTransferGuideView()
                }

                WatchTransferPresenter.Status.BOND_LOSS_RECOVERY_POSSIBLE -> {
                    showBondLossRecoveryView()
                }

                WatchTransferPresenter.Status.WATCH_RESET_POPUP_NEEDED -> {
                    showErrorDialog(
                        DeviceManager.getCurrentDevice(),
                        PairingProblemChecker.Problem.WATCH_RESET_NEEDED
                    )
                }

                WatchTransferPresenter.Status.WATCH_RESET_POPUP_NEEDED_FOR_KIDS_MODE -> {
                    showErrorDialog(
                        DeviceManager.getCurrentDevice(),
                        PairingProblemChecker.Problem.WATCH_RESET_NEEDED_FOR_KIDS_MODE
                    )
                }

                WatchTransferPresenter.Status.WATCH_TRANSFER_OR_RESET_POPUP_NEEDED -> {
                    showErrorDialog(
                        DeviceManager.getCurrentDevice(),
                        PairingProblemChecker.Problem.WATCH_RESET_OR_TRANSFER_NEEDED
                    )
                }

                else -> {
                    showErrorDialog(
                        DeviceManager.getCurrentDevice(),
                        PairingProblemChecker.Problem.WATCH_RESET_NEEDED
                    )
                }
            }
        }
    }

    /**
     * Restores only the three display states after reorientation. Navigation and popup statuses
     * are skipped, so rotating does not navigate again or reopen a dialog.
     */
    private fun updateVisibilityByState() {
        when (presenter.status.value) {
            WatchTransferPresenter.Status.START -> {
                showWaitingView()
            }

            WatchTransferPresenter.Status.USER_VERIFIED -> {
                showTransferGuideView()
            }

            WatchTransferPresenter.Status.BOND_LOSS_RECOVERY_POSSIBLE -> {
                showBondLossRecoveryView()
            }

            else -> {
                // nothing
            }
        }
    }

    /**
     * The waiting view hides the scroll frames and the bottom buttons and shows only the progress
     * indicator. The two views below do the inverse.
     */
    private fun showWaitingView() {
        // Both frames are passed so the adjuster can handle either orientation; the right frame
        // may be null.
        viewOrientationAdjuster.setScrollVisibility(
            binding.leftFrameScroll,
            binding.rightFrameScroll,
            View.GONE
        )
        binding.bottomButtonLayout.visibility = View.GONE
        binding.waitingProgress.visibility = View.VISIBLE
    }

    private fun showTransferGuideView() {
        viewOrientationAdjuster.setScrollVisibility(
            binding.leftFrameScroll,
            binding.rightFrameScroll,
            View.VISIBLE
        )
        binding.bottomButtonLayout.visibility = View.VISIBLE
        binding.waitingProgress.visibility = View.GONE
    }

    /**
     * Same visibility as the transfer guide, but it relabels the title and the transfer button and
     * rebinds that button to bond loss recovery. The reset button keeps its listener from
     * initListeners.
     */
    private fun showBondLossRecoveryView() {
        viewOrientationAdjuster.setScrollVisibility(
            binding.leftFrameScroll,
            binding.rightFrameScroll,
            View.VISIBLE
        )
        binding.bottomButtonLayout.visibility = View.VISIBLE
        binding.waitingProgress.visibility = View.GONE
        binding.transferWatchTitleText.text = getString(R.string.bond_loss_recovery_popup_description)
        binding.transferButton.text = getString(R.string.bond_loss_recovery_popup_ok_button)
        binding.transferButton.setOnClickListener {
            SALogUtil.insertSALog("516", "TRANS001", "BOND_LOSS_RECOVERY", "BOND_LOSS_RECOVERY")
            presenter.requestBondLossRecoveryWatch()
        }
    }

    private fun showErrorDialog(
        device: WearableDevice,
        problem: PairingProblemChecker.Problem
    ) {
        AppLogger.i(
            TAG,
            "showErrorDialog() problem = $problem (${device.name})"
        )
        try {
            // The dialog is created and shown only when the helper allows it for the current
            // activity and cached fragment. Otherwise nothing is shown.
            if (UIUtils.canShowDialogFragment(activity, this.errorDialogFragment)) {
                if (this@WatchTransferFragment.errorDialogFragment == null) {
                    this@WatchTransferFragment.errorDialogFragment = PairingFailDialogFragment(
                        problem,
                        device
                    )
                }
                this@WatchTransferFragment.errorDialogFragment?.show(
                    requireActivity().supportFragmentManager,
                    ""
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
