/*
 * Drives the watch reset, transfer and bond loss recovery flow and turns its results into a Status
 * the screen can observe. startResetOrTransferProcess gives the requester a callback, and each
 * callback method posts a matching Status. When a transfer or bond loss recovery mode change
 * succeeds, the shared current device in DeviceManager is rewritten first. The screen then picks
 * one of the request methods based on the status. onStop releases the repository and requester and
 * closes the attached view, so the view must be attached again for a later flow.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer

import com.samsung.android.app.twatchmanager.log.AppLogger
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.WatchDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository

class WatchTransferPresenter(
    private val requester: WatchTransferRequester,
    private val launchIntentRepository: LaunchIntentRepository
) : DefaultLifecycleObserver {
    private val TAG = WatchTransferPresenter::class.java.simpleName

    /**
     * Starts at START. The requester callbacks write with postValue, which can be called from any
     * thread and delivers on the main thread, while setStatus writes directly.
     */
    private val internalStatus: MutableLiveData<Status> = MutableLiveData(Status.START)
    val status: LiveData<Status> = internalStatus

    interface ViewContract {
        fun closeFragment()
    }

    /**
     * Held only until onStop. If no view was attached, closeFragment is skipped.
     */
    private var view: ViewContract? = null

    fun attachView(view: ViewContract) {
        this.view = view
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    /**
     * Releases before closing the view, so the BLE manager is already destroyed when the fragment
     * goes away. Clearing the reference means a later onStop closes nothing unless attachView is
     * called again.
     */
    override fun onStop(owner: LifecycleOwner) {
        release()
        view?.closeFragment()
        this.view = null
    }

    /**
     * Clears the launch intent data and, through the requester, destroys the BLE manager. onStop
     * calls this too, so a manual call followed by a stop runs it twice.
     */
    fun release() {
        launchIntentRepository.clear()
        requester.release()
    }

    fun requestBondLossRecoveryWatch() {
        requester.bondLossRecoveryWatch()
    }

    fun requestResetWatch() {
        requester.resetWatch()
    }

    fun requestTransferWatch() {
        requester.transferWatch()
    }

    /**
     * Uses setValue, which LiveData only allows on the main thread, unlike the postValue calls in
     * the callback below.
     */
    fun setStatus(status: Status) {
        internalStatus.value = status
    }

    enum class Status {
        NONE,
        START,
        BOND_LOSS_RECOVERY_POSSIBLE,
        USER_VERIFIED,
        WATCH_RESET_POPUP_NEEDED,
        WATCH_RESET_POPUP_NEEDED_FOR_KIDS_MODE,
        WATCH_TRANSFER_OR_RESET_POPUP_NEEDED,
        WATCH_IS_RESET_MODE,
        WATCH_IS_TRANSFER_MODE,
        WATCH_IS_BOND_LOSS_RECOVERY_MODE,
        FAIL
    }

    /**
     * The callback object passed here replaces any earlier one held by the requester, so only the
     * latest call's results reach internalStatus.
     */
    fun startResetOrTransferProcess() {
        requester.startModeChangeProcess(object : WatchTransferRequester.Callback {
            override fun onBondLessRecoveryPossible() {
                internalStatus.postValue(Status.BOND_LOSS_RECOVERY_POSSIBLE)
            }

            override fun onUserVerified() {
                internalStatus.postValue(Status.USER_VERIFIED)
            }

            override fun resetModeChangeSuccess() {
                // The launch intent data is cleared here on the reset path, the same step release
                // performs.
                launchIntentRepository.clear()
                internalStatus.postValue(Status.WATCH_IS_RESET_MODE)
            }

            override fun transferModeChangeSuccess(address: String) {
                // Mutates the shared current device and stores it back, so later pairing steps see
                // the address reported by the watch and the new mode rather than the ones from
                // before the change.
                val wearableDevice = DeviceManager.getCurrentDevice()
                wearableDevice.address = address
                wearableDevice.isSetupMode = true
                wearableDevice.mode = DeviceMode.AC_SUPPORT_PHONE_SWITCHING_MODE
                DeviceManager.setCurrentDevice(wearableDevice)
                internalStatus.postValue(Status.WATCH_IS_TRANSFER_MODE)
            }

            override fun bondLossRecoveryModeChangeSuccess(address: String) {
                val wearableDevice = DeviceManager.getCurrentDevice()
                wearableDevice.address = address
                wearableDevice.isSetupMode = true
                // Unlike the transfer path, this uses PHONE_SWITCHING_MODE and also flags the
                // device for bond loss recovery.
                wearableDevice.mode = DeviceMode.PHONE_SWITCHING_MODE
                wearableDevice.isBondLossRecoveryDevice = true
                DeviceManager.setCurrentDevice(wearableDevice)
                internalStatus.postValue(Status.WATCH_IS_BOND_LOSS_RECOVERY_MODE)
            }

            override fun resetOnlyNeeded() {
                internalStatus.postValue(Status.WATCH_RESET_POPUP_NEEDED)
            }

            override fun resetOnlyNeededForKidsMode() {
                internalStatus.postValue(Status.WATCH_RESET_POPUP_NEEDED_FOR_KIDS_MODE)
            }

            override fun resetOrTransferNeeded() {
                internalStatus.postValue(Status.WATCH_TRANSFER_OR_RESET_POPUP_NEEDED)
            }

            // The reason is dropped. Every failure ends up as the same FAIL status.
            override fun fail(reason: WearableBLEListener.Reason) {
                internalStatus.postValue(Status.FAIL)
            }

            // Leaves the status unchanged. It only logs the cause and records it as an analytics
            // event, passing its text in two fields.
            override fun notifyMainFailure(cause: WatchDataManager.MainCause) {
                AppLogger.i(TAG, "notifyMainFailure", "main cause : $cause")
                SALogUtil.insertSALog("516", "TRANS001", cause.toString(), cause.toString())
            }

        })
    }
}
