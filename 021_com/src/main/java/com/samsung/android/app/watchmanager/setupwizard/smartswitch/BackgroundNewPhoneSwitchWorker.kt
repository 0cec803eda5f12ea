/*
 * Runs a background new-phone switch as a WorkManager coroutine job, passing the work to a
 * presenter and acting as that presenter's event dispatcher. doWork creates a fresh presenter and
 * bumps a stored retry count. Based on the count's old value, it either runs the full process or
 * retries once. The full process first registers a Bluetooth pairing receiver that forwards its
 * events to the presenter. The presenter and receiver live in the companion object, so every
 * instance of this worker shares them and they outlive a single run.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter.NewPhoneSwitchPresenter
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter.NewPhoneSwitchPresenterImpl

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class BackgroundNewPhoneSwitchWorker(
    applicationContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(applicationContext, parameters), NewPhoneSwitchPresenter.EventDispatcher {

    companion object {
        val TAG = "[NewPhoneSwitch]" + "BackgroundNewPhoneSwitchWorker"
        /**
         * This is static, so initPresenter in a new run releases whatever an earlier run left
         * behind before replacing it.
         */
        private var presenter: NewPhoneSwitchPresenter? = null
        private var broadcastReceiver: BroadcastReceiver? = null
    }

    private fun initPresenter() {
        AppLogger.i(TAG, "init", "presenter ? $presenter")
        presenter?.release()
        presenter = NewPhoneSwitchPresenterImpl(applicationContext)
    }

    private fun registerPairingBroadcastReceiver() {
        kotlin.runCatching {
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    AppLogger.i(TAG, "onReceive", "action ? ${intent?.action}")
                    presenter?.handlePairingEvent(intent)
                }
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            intentFilter.addAction(BluetoothDevice.ACTION_UUID)
            // A failure here is only logged, and the process still starts, just without pairing
            // events.
            applicationContext.registerReceiver(broadcastReceiver, intentFilter, null, null, 2)
            AppLogger.i(TAG, "registerPairingBroadcastReceiver", "done")
        }.onFailure { e ->
            AppLogger.i(TAG, "registerPairingBroadcastReceiver", "error : ${e.message}")
        }
    }

    private suspend fun workProcess(scope : CoroutineScope) {
        registerPairingBroadcastReceiver()
        presenter?.startProcess(inputData, dispatcher = this)
        presenter?.release()
        // The count is reset to 0 only after startProcess returns; if it throws, the stored count
        // stays 1 and the next run takes the retry branch.
        BackgroundNewPhoneSwitchScheduler.setWorkerRetryCount(applicationContext, 0)
    }

    private suspend fun retryProcess() {
        AppLogger.i(TAG, "retryProcess", "starts ... retry to check once")
        presenter?.retryProcess(inputData, dispatcher = this)
        presenter?.release()
    }

    override suspend fun doWork(): Result = coroutineScope {
        try {
            initPresenter()
            val currentCount = BackgroundNewPhoneSwitchScheduler.getWorkerRetryCount(applicationContext)
            // The count is stored before the work starts, so a run killed midway still counts: 0
            // becomes 1, then 2, and from 2 on doWork only cleans up.
            BackgroundNewPhoneSwitchScheduler.setWorkerRetryCount(applicationContext, currentCount + 1)
            AppLogger.i(TAG, "doWork", "starts ... count : $currentCount")

            // First run does the work, the second run retries once, later runs do nothing
            when (currentCount) {
                0 -> {
                    workProcess(this@coroutineScope)
                }

                1 -> {
                    retryProcess()
                }
            }
        } catch (e: CancellationException) {
            AppLogger.i(TAG, "doWork", "exception happens $e")
            if (Build.VERSION.SDK_INT >= 34) {
                AppLogger.i(TAG, "doWork", "stop reason ? $stopReason")
            }
            // This is rethrown so the cancellation propagates, while any other exception is
            // swallowed and the run still reports success.
            throw e
        } catch (e: Exception) {
            AppLogger.i(TAG, "doWork", "exception happens $e")
        } finally {
            // NonCancellable lets this cleanup run even when the job was cancelled; without a
            // presenter, the receiver is unregistered directly.
            withContext(NonCancellable) {
                if (presenter != null) {
                    presenter?.release()
                } else {
                    onUnregisterReceiver()
                }
            }
        }
        AppLogger.i(TAG, "doWork", "ends...")
        Result.success()
    }

    override fun onAbortBroadcast() {
        broadcastReceiver?.abortBroadcast()
    }

    override fun onUnregisterReceiver() {
        kotlin.runCatching {
            // runCatching hides the exception thrown when the receiver is not currently
            // registered.
            applicationContext.unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
    }

    override fun onChangedProgress(progress: Int) {
        AppLogger.i(TAG, "onChangedProgress", "progress : $progress")
        setProgressAsync(workDataOf("progress" to progress))
    }

}
