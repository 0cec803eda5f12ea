/*
 * Bridges the switch use case to a UI dispatcher: startProcess or retryProcess stores the
 * dispatcher, initializes the use case with this object as listener, copies its category and runs
 * the switch. Per-device stage callbacks become fixed progress percentages chosen by category,
 * failures release everything unless the watch half of a two-device run remains, and pairing
 * intents are unpacked and forwarded.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase.NewPhoneSwitchUseCase
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase.NewPhoneSwitchUseCase.Category
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase.NewPhoneSwitchUseCaseImpl

import androidx.work.Data

class NewPhoneSwitchPresenterImpl(val context: Context) : NewPhoneSwitchPresenter, NewPhoneSwitchUseCase.EventDispatcher {

    val TAG = "[NewPhoneSwitch]" + this::class.java.simpleName
    private val switchUseCase: NewPhoneSwitchUseCase = NewPhoneSwitchUseCaseImpl(context)
    /**
     * Null until startProcess or retryProcess runs, so use-case callbacks arriving earlier are
     * dropped by the safe calls.
     */
    private var presenterEventDispatcher: NewPhoneSwitchPresenter.EventDispatcher? = null
    /**
     * Placeholder until initialize; afterwards copied from the use case, and it decides every
     * progress value and the failure rule.
     */
    private var switchCategory: Category = Category.RING_WATCH_BOTH

    /**
     * Builds the analytics detail string for the end of a run: the category text followed by the
     * outcome of each device that category covers.
     */
    private fun makeResultLoggingDetails(): String {
        var transportResult = if (switchUseCase.isRingSwitchSuccess()) "_RING_SUCCESS" else "_RING_FAIL"
        val watchTransportResult = if (switchUseCase.isWatchSwitchSuccess()) "_WATCH_SUCCESS" else "_WATCH_FAIL"
        when (switchCategory) {
            Category.RING_ONLY -> {
                // nothing
            }
            // Watch-only runs report just the watch outcome, replacing the ring text built above.
            Category.WATCH_ONLY -> {
                transportResult = watchTransportResult
            }
            // Both-device runs append the watch outcome, giving the category text plus
            // _RING_SUCCESS_WATCH_FAIL when only the ring switched.
            Category.RING_WATCH_BOTH -> {
                transportResult += watchTransportResult
            }
        }
        return "$switchCategory$transportResult"
    }

    /**
     * Unpacks a Bluetooth pairing broadcast and hands its action, device and two int extras to the
     * use case.
     */
    override fun handlePairingEvent(intent: Intent?) {
        val action = intent?.action
        val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // Also catches a null intent; past this check, intent is known non-null.
        if (device == null) {
            AppLogger.d(TAG, "handlePairingEvent", "action's device is null")
            return
        }
        // Read from the LINKTYPE extra; 0 when absent.
        val the_CloudAuthState: Int = intent.getIntExtra("com.samsung.bluetooth.device.extra.LINKTYPE", 0)
        val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)
        switchUseCase.handlePairingEvent(action, device, the_CloudAuthState, prevState)
    }

    override fun onAbortBroadcast() {
        presenterEventDispatcher?.onAbortBroadcast()
    }

    override fun onFailure(type: NewPhoneSwitchUseCase.EventDispatcher.Device, reason: String) {
        AppLogger.d(TAG, "onFailure", "switchCategory : $switchCategory type : $type, reason : $reason")
        // A ring failure in a two-device run still leaves the watch to switch, so its pairing
        // receiver must stay registered.
        if (switchCategory == Category.RING_WATCH_BOTH && type == NewPhoneSwitchUseCase.EventDispatcher.Device.RING) {
            AppLogger.d(TAG, "onFailure", "remains watch switch, don't release the receiver")
            return
        }

        release()
    }

    /**
     * Search stage: 20 for a lone device; in a two-device run the ring reports 10 and the watch
     * 60, since the ring spans up to 50 and the watch up to 100. Events for a device outside the
     * category send nothing.
     */
    override fun onSearchedDevice(type: NewPhoneSwitchUseCase.EventDispatcher.Device) {
        val progress: Int
        if (type == NewPhoneSwitchUseCase.EventDispatcher.Device.RING) {
            when (switchCategory) {
                Category.RING_ONLY -> {
                    progress = 20
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 10
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        } else {
            when (switchCategory) {
                Category.WATCH_ONLY -> {
                    progress = 20
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 60
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        }
    }

    /**
     * Success pushes 100 for a lone device; in a two-device run ring success stops at 50 and only
     * watch success reaches 100.
     */
    override fun onSuccess(type: NewPhoneSwitchUseCase.EventDispatcher.Device) {
        val progress: Int
        if (type == NewPhoneSwitchUseCase.EventDispatcher.Device.RING) {
            when (switchCategory) {
                Category.RING_ONLY -> {
                    progress = 100
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 50
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        } else {
            when (switchCategory) {
                Category.WATCH_ONLY -> {
                    progress = 100
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 100
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        }
    }

    /**
     * Account verification: 40 for a lone device, 20 for the ring and 70 for the watch in a
     * two-device run.
     */
    override fun onVerifiedAccount(type: NewPhoneSwitchUseCase.EventDispatcher.Device) {
        val progress: Int
        if (type == NewPhoneSwitchUseCase.EventDispatcher.Device.RING) {
            switchCategory.also {
                when (switchCategory) {
                    Category.RING_ONLY -> {
                        progress = 40
                        presenterEventDispatcher?.onChangedProgress(progress)
                    }
                    Category.RING_WATCH_BOTH -> {
                        progress = 20
                        presenterEventDispatcher?.onChangedProgress(progress)
                    }
                    else -> Unit
                }
            }
        } else {
            when (switchCategory) {
                Category.WATCH_ONLY -> {
                    progress = 40
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 70
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        }
    }

    /**
     * Mode verification: 60 for a lone device, 30 for the ring, and 70 for the watch, the same
     * value as its account step.
     */
    override fun onVerifiedMode(type: NewPhoneSwitchUseCase.EventDispatcher.Device) {
        val progress: Int
        if (type == NewPhoneSwitchUseCase.EventDispatcher.Device.RING) {
            when (switchCategory) {
                Category.RING_ONLY -> {
                    progress = 60
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 30
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        } else {
            when (switchCategory) {
                Category.WATCH_ONLY -> {
                    progress = 60
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                Category.RING_WATCH_BOTH -> {
                    progress = 70
                    presenterEventDispatcher?.onChangedProgress(progress)
                }
                else -> Unit
            }
        }
    }

    /**
     * Asks the UI side to unregister its receiver, then releases the use case; reached from
     * onFailure or by outside callers.
     */
    override fun release() {
        AppLogger.i(TAG, "release", "called ...")
        presenterEventDispatcher?.onUnregisterReceiver()
        switchUseCase.release()
    }

    /**
     * Same setup as startProcess, but it resumes via retrySwitch and writes no analytics entries.
     */
    override suspend fun retryProcess(data: Data, dispatcher: NewPhoneSwitchPresenter.EventDispatcher) {
        presenterEventDispatcher = dispatcher
        // Runs before switchDeviceCategory is read, so the category reflects this Data; it also
        // registers this object for stage callbacks.
        switchUseCase.initialize(data, this)
        switchCategory = switchUseCase.switchDeviceCategory
        switchUseCase.retrySwitch()
    }

    override suspend fun startProcess(data: Data, dispatcher: NewPhoneSwitchPresenter.EventDispatcher) {
        presenterEventDispatcher = dispatcher
        switchUseCase.initialize(data, this)
        switchCategory = switchUseCase.switchDeviceCategory
        SALogUtil.insertSALog("516", "BSS001", 1, "det", switchCategory.toString())
        switchUseCase.start()
        // Runs after the suspending start returns, so the ring and watch outcomes it reads are
        // those left by this run.
        SALogUtil.insertSALog("516", "BSS002", 1, "det", makeResultLoggingDetails())
    }
}
