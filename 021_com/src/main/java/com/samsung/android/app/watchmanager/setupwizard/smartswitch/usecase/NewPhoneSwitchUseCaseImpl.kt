/*
 * Switches a ring and then a watch to a new phone in the background, running one switchable per
 * device and waiting for its outcome with a time limit. initialize must run before start or
 * retrySwitch: it loads worker data into the repository, sets the launch-history repository and
 * event dispatcher, and releases any switchables left over. Each switchable's callback completes a
 * CompletableDeferred that switchProcess awaits, and while it waits, handlePairingEvent forwards
 * Bluetooth events only to the device being switched. A success records launch history and
 * registry data, notifies the dispatcher and broadcasts to the device plugin; every run ends with
 * a finish broadcast.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.usecase

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryRepository
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferRequesterImpl
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.NewPhoneSwitchRepository
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.NewPhoneSwitchRepositoryImpl

import androidx.work.Data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import com.samsung.android.app.twatchmanager.log.AppLogger

class NewPhoneSwitchUseCaseImpl(
    private val context: Context
) : NewPhoneSwitchUseCase {
    private val TAG = "[NewPhoneSwitch]" + NewPhoneSwitchUseCaseImpl::class.java.simpleName

    /**
     * Connection and communication timeouts in milliseconds, handed to the BLEDeviceManager that
     * each watch attempt builds.
     */
    private val WATCH_CONNECTION_TIMEOUT = 10_000L
    private val WATCH_COMMUNICATION_TIMEOUT = 10_000L
    /**
     * Limits in milliseconds for awaiting a switch outcome in switchProcess: 60 s for the ring and
     * 130 s for the watch. Reaching a limit counts as failure even if the switch completes later.
     */
    private val RING_SWITCH_TIMEOUT = 60_000L
    private val WATCH_SWITCH_TIMEOUT = 130_000L

    private val repository: NewPhoneSwitchRepository = NewPhoneSwitchRepositoryImpl()

    // for DB Data
    private var launchHistoryRepository: LaunchHistoryRepository? = null

    // for event callbacks
    private var eventDispatcher: NewPhoneSwitchUseCase.EventDispatcher? = null

    // for retry case
    private var currentSwitchable: NewPhoneSwitchable? = null
    /**
     * Holds each switchable between its start and its release in switchProcess, so initialize and
     * release can release whatever is still listed.
     */
    private var switchableHolder: MutableList<NewPhoneSwitchable?> = mutableListOf()

    // for broadcast to Plugin
    private var successWearableDevice: WearableDevice? = null

    // for result
    private var ringSwitchSuccess = false
    /**
     * Results of the latest start or retrySwitch. retrySwitch changes a flag only when the
     * repository still returns that device.
     */
    private var watchSwitchSuccess = false

    /**
     * start
     * <pre>
     * requirement
     * - repository is assigned
     * - launchHistoryRepository is assigned
     * - clear switchableHolder
     * - EventDispatcher is assigned
     * </pre>
     */
    override suspend fun start() {
        // Reset so a device missing from the repository reports false instead of an earlier run's
        // result.
        ringSwitchSuccess = false
        watchSwitchSuccess = false

        // 1. get RingWearableDevice
        val ringWearableDevice = repository.ringWearableDevice
        // 2. ring switch
        ringWearableDevice?.let {
            // The ring attempt finishes, release included, before the watch device is read, so
            // only one switchable is current at any time.
            val ringSwitchDeferred = CompletableDeferred<Boolean>()
            val ringUseCase = initRingSwitchUseCase(it, ringSwitchDeferred)
            // switchProcess sets currentSwitchable to ringUseCase before it invokes this lambda,
            // so the lambda starts the ring switch.
            ringSwitchSuccess = switchProcess(RING_SWITCH_TIMEOUT, ringSwitchDeferred, ringUseCase) { currentSwitchable?.start() }
        }

        // 3. get WatchWearableDevice
        val watchWearableDevice = repository.watchWearableDevice
        // 4. watch switch
        watchWearableDevice?.let {
            val watchSwitchDeferred = CompletableDeferred<Boolean>()
            val watchUseCase = initWatchSwitchUseCase(it, watchSwitchDeferred)
            watchSwitchSuccess = switchProcess(WATCH_SWITCH_TIMEOUT, watchSwitchDeferred, watchUseCase) { currentSwitchable?.start() }
        }
        // Sent even when neither device is present or both switches failed.
        sendFinishBroadcast()
    }

    /**
     * retrySwitch
     * <pre>
     * requirement
     * - repository is assigned
     * - ringSwitchSuccess value is set after the start operation
     * - watchSwitchSuccess value is set after the start operation
     * - eventDispatcher is assigned
     *
     * case
     * - Check the actual result based on a method of bond state.
     * </pre>
     */
    override suspend fun retrySwitch() {
        AppLogger.i(TAG, "retrySwitch", "starts...")

        // 1. get RingWearableDevice
        val ringWearableDevice = repository.ringWearableDevice
        // 2. ring switch
        ringWearableDevice?.let {
            // Bond state decides whether an earlier attempt actually succeeded, for example one
            // that bonded only after its timeout. A bonded device gets success handling without a
            // new attempt.
            ringSwitchSuccess = BluetoothApiUtil.isBondedDevice(it.address)
            AppLogger.i(TAG, "retrySwitch", "ringSwitchSuccess : $ringSwitchSuccess")
            // The plugin broadcast reads successWearableDevice, which handleAfterSwitchSuccess has
            // just set to this device, so this order must be kept.
            if (ringSwitchSuccess) {
                // success case
                handleAfterSwitchSuccess(it, NewPhoneSwitchUseCase.EventDispatcher.Device.RING)
                // for broadcast to Plugin
                sendFinishBroadcastToPlugin()
            } else {
                // failed case
                val ringSwitchDeferred = CompletableDeferred<Boolean>()
                // A fresh deferred is needed because a CompletableDeferred can be completed only
                // once.
                val ringUseCase = initRingSwitchUseCase(it, ringSwitchDeferred)
                ringSwitchSuccess = switchProcess(RING_SWITCH_TIMEOUT, ringSwitchDeferred, ringUseCase) { currentSwitchable?.start() }
            }
        }

        // 3. get WatchWearableDevice
        val watchWearableDevice = repository.watchWearableDevice
        // 4. watch switch
        watchWearableDevice?.let {
            // If the ring succeeded in this run, a bonded watch gets no launch history entry,
            // because handleAfterSwitchSuccess checks ringSwitchSuccess.
            watchSwitchSuccess = BluetoothApiUtil.isBondedDevice(it.address)
            AppLogger.i(TAG, "retrySwitch", "watchSwitchSuccess : $watchSwitchSuccess")
            if (watchSwitchSuccess) {
                // success case
                handleAfterSwitchSuccess(it, NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH)
                // for broadcast to Plugin
                sendFinishBroadcastToPlugin()
            } else {
                // failed case
                val watchSwitchDeferred = CompletableDeferred<Boolean>()
                val watchUseCase = initWatchSwitchUseCase(it, watchSwitchDeferred)
                watchSwitchSuccess = switchProcess(WATCH_SWITCH_TIMEOUT, watchSwitchDeferred, watchUseCase) { currentSwitchable?.start() }
            }
        }
        sendFinishBroadcast()
    }

    /**
     * Forwards a pairing event only when its address matches the wearable device of
     * currentSwitchable. If no switchable has been set, the address is null and every event is
     * dropped.
     */
    override fun handlePairingEvent(action: String?, device: BluetoothDevice, linkType: Int, bondState: Int) {
        // check address about device
        val address = currentSwitchable?.getCurrentWearableDevice()?.address
        if (address != device.address) {
            AppLogger.d(TAG, "handlePairingEvent", "other device event - device : $device")
            return
        }

        AppLogger.v(TAG, "handlePairingEvent", "action : $action address : ${device.address} link type :$linkType bondState : $bondState")
        currentSwitchable?.handlePairingEvent(action, device, linkType, bondState)
    }

    /**
     * Must precede start or retrySwitch. Calling it again releases every switchable still held
     * from an earlier run before clearing the list.
     */
    override fun initialize(data: Data?, dispatcher: NewPhoneSwitchUseCase.EventDispatcher) {
        // 1. repository initialize
        repository.initializeWorkerData(data)

        // 2. launchHistoryRepository initialize
        launchHistoryRepository = LaunchHistoryRepositoryImpl(context)

        // 3. eventDispatcher initialize
        eventDispatcher = dispatcher

        // 4. clear switchableHolder
        switchableHolder.forEach { it?.release() }
        switchableHolder.clear()
    }

    /**
     * False before any run and for a device absent from the repository in the last run.
     */
    override fun isRingSwitchSuccess(): Boolean {
        return ringSwitchSuccess
    }

    override fun isWatchSwitchSuccess(): Boolean {
        return watchSwitchSuccess
    }

    /**
     * handleAfterSwitchSuccess
     * <pre>
     * case
     * - the addDeviceDBData() method saves registry data
     * - a launch history is added, except for a watch when the ring switch succeeded
     *
     * requirement
     * - launchHistoryRepository is assigned
     * - wearableDevice data exists
     * </pre>
     */
    private fun handleAfterSwitchSuccess(wearableDevice: WearableDevice?, deviceType: NewPhoneSwitchUseCase.EventDispatcher.Device) {
        // Set even when wearableDevice is null; a plugin broadcast then falls back to an empty
        // package, OS version 0 and an empty address.
        successWearableDevice = wearableDevice
        wearableDevice?.let { device ->
            if ((deviceType == NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH) && ringSwitchSuccess) {
                AppLogger.i(TAG, "updateDeviceDataAfterSuccess", "launch ring plugin first, if ring switch is successful")
            } else {
                launchHistoryRepository?.addLaunchHistory(device)
            }
            // A null device name is stored as an empty string.
            addDeviceDBData(device, device.name ?: "")
        }
        // The dispatcher is told of the success even when wearableDevice is null.
        eventDispatcher?.onSuccess(deviceType)
    }

    /**
     * initRingSwitchUseCase
     * <pre>
     * case
     * - scenario for ring device switching
     * </pre>
     */
    private fun initRingSwitchUseCase(
        ringWearableDevice: WearableDevice, ringSwitchDeferred: CompletableDeferred<Boolean>
    ): NewPhoneSwitchable {
        // Builds a new RingSwitchUseCase bound to the given deferred. Its callbacks forward every
        // event to the dispatcher tagged as RING.
        AppLogger.i(TAG, "initRingSwitchUseCase", "starts...")

        // RingSwitchUseCase create
        return RingSwitchUseCase(context, ringWearableDevice,
            object : NewPhoneSwitchable.Callback {
                override fun onSearchedDevice() {
                    eventDispatcher?.onSearchedDevice(NewPhoneSwitchUseCase.EventDispatcher.Device.RING)
                }

                override fun onVerifiedAccount() {
                    eventDispatcher?.onVerifiedAccount(NewPhoneSwitchUseCase.EventDispatcher.Device.RING)
                }

                override fun onVerifiedMode() {
                    eventDispatcher?.onVerifiedMode(NewPhoneSwitchUseCase.EventDispatcher.Device.RING)
                }

                // Success handling runs before the deferred completes, so the history and registry
                // writes happen before switchProcess resumes. Any later complete call on this
                // deferred is ignored.
                override fun onSuccess(wearableDevice: WearableDevice?) {
                    handleAfterSwitchSuccess(wearableDevice, NewPhoneSwitchUseCase.EventDispatcher.Device.RING)
                    ringSwitchDeferred.complete(true)
                }

                // Completing with false lets switchProcess return at once instead of waiting for
                // the timeout.
                override fun onFailure(reason: String) {
                    eventDispatcher?.onFailure(NewPhoneSwitchUseCase.EventDispatcher.Device.RING, reason)
                    ringSwitchDeferred.complete(false)
                }

                // Forwarded without a device tag, unlike the other events.
                override fun onAbortBroadcast() {
                    eventDispatcher?.onAbortBroadcast()
                }
            })
    }

    /**
     * initWatchSwitchUseCase
     * <pre>
     * case
     * - scenario for watch device switching
     * </pre>
     */
    private fun initWatchSwitchUseCase(
        watchWearableDevice: WearableDevice, watchSwitchDeferred: CompletableDeferred<Boolean>
    ): NewPhoneSwitchable {
        // Each watch attempt builds its own BLEDeviceManager with the 10-second timeouts and hands
        // it only to the transfer requester.
        AppLogger.i(TAG, "startWatchSwitch", "starts...")

        // BLEDeviceManager create
        val bleDeviceManager =
            BLEDeviceManager(context, WATCH_CONNECTION_TIMEOUT, WATCH_COMMUNICATION_TIMEOUT, false)

        // WatchSwitchUseCase create
        return WatchSwitchUseCase(context, watchWearableDevice,
            WatchTransferRequesterImpl(watchWearableDevice, bleDeviceManager),
            object : NewPhoneSwitchable.Callback {
                override fun onSearchedDevice() {
                    eventDispatcher?.onSearchedDevice(NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH)
                }

                override fun onVerifiedAccount() {
                    eventDispatcher?.onVerifiedAccount(NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH)
                }

                override fun onVerifiedMode() {
                    eventDispatcher?.onVerifiedMode(NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH)
                }

                override fun onSuccess(wearableDevice: WearableDevice?) {
                    // Same order as the ring: success handling first, then the deferred completes.
                    handleAfterSwitchSuccess(wearableDevice, NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH)
                    watchSwitchDeferred.complete(true)
                }

                override fun onFailure(reason: String) {
                    eventDispatcher?.onFailure(NewPhoneSwitchUseCase.EventDispatcher.Device.WATCH, reason)
                    watchSwitchDeferred.complete(false)
                }

                override fun onAbortBroadcast() {
                    eventDispatcher?.onAbortBroadcast()
                }
            })
    }

    private fun sendFinishBroadcast() {
        AppLogger.i(TAG, "sendFinishBroadcast", "starts...")
        // Addressed explicitly to the watchmanager package. It is sent once at the end of each
        // start and retrySwitch.
        Intent("com.samsung.android.watchmanager.ACTION_FINISH_BACKGROUND_NEW_PHONE_SWITCHING_ON_GW_SIDE").apply {
            setPackage("com.samsung.android.app.watchmanager")
            context.sendBroadcast(this)
        }
    }

    /**
     * sendFinishBroadcastToPlugin
     * <pre>
     * case
     * - If a gear device is successfully switched, a broadcast intent is sent to
     * inform the plugin of the mac address and osVersion
     *
     * requirement
     * - context have to be assigned
     * - successWearableDevice have to be assigned
     * </pre>
     */
    private fun sendFinishBroadcastToPlugin() {
        // Null fields fall back to an empty package name, OS version 0 and an empty address.
        val packageName = successWearableDevice?.pluginPackageName ?: ""
        val osVersion = successWearableDevice?.osVersion ?: 0
        val deviceAddress = successWearableDevice?.address ?: ""
        AppLogger.i(TAG, "sendFinishBroadcastToPlugin", "packageName : $packageName osVersion : $osVersion deviceAddress : $deviceAddress")

        // A failure while building or sending the broadcast is only logged, so the switch flow
        // carries on.
        runCatching {
            Intent("com.samsung.android.watchmanager.ACTION_REQUEST_BACKGROUND_NEW_PHONE_SWITCHING").apply {
                setPackage(packageName)
                putExtra("device_address", deviceAddress)
                putExtra("device_os_version", osVersion)
                context.sendBroadcast(this)
            }
        }.onFailure { ex ->
            AppLogger.w(TAG, "sendFinishBroadcastToPlugin", "fail to send broadcast by exception : $ex")
        }

        AppLogger.i(TAG, "NewPhoneSwitchable.onSuccess", "send broadcast to $packageName/$deviceAddress plugin")
    }

    private fun addDeviceDBData(wearableDevice: WearableDevice, deviceFixedName: String) {
        // check the existence of an DB entry before adding it.
        if (RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(wearableDevice.address) == null) {
            RegistryDbManagerWithProvider.addDeviceRegistryData(
                context, DeviceRegistryData(
                    wearableDevice.pluginPackageName,
                    wearableDevice.category,
                    wearableDevice.address,
                    1,
                    1,
                    "null",
                    deviceFixedName,
                    1,
                    null,
                    if (wearableDevice.rule.supportMultiConnection) 1 else 0,
                    null
                ), wearableDevice
            )
        }
    }

    /**
     * switchProcess
     * <pre>
     * requirement
     * - timeout is set
     * - currentSwitchable is assigned
     *
     * case
     * - This is a common routine for the request switching, timeout, release, and retry scenarios for each device.
     * - The currentSwitchable data is used in the handlePairingEvent() method to verify it.
     * </pre>
     */
    private suspend fun switchProcess(
        timeout: Long, deferred: CompletableDeferred<Boolean>, switchable: NewPhoneSwitchable, func: () -> Unit
    ): Boolean {
        // Stays false on timeout or exception, because only a completed await assigns it.
        var switchResult = false
        // Must be set before func runs: the caller's lambda starts currentSwitchable, and
        // handlePairingEvent filters events on it.
        currentSwitchable = switchable
        switchableHolder.add(currentSwitchable)
        func()

        val isTimeout = try {
            // withTimeoutOrNull returns null only on timeout; otherwise the block ends with an if
            // without else, which yields Unit. Example: a ring deferred still open after 60_000 ms
            // gives null, so isTimeout is true and false is returned.
            val res = withTimeoutOrNull(timeout) {
                AppLogger.i(TAG, "switchProcess", "before wait")
                switchResult = deferred.await()
                AppLogger.i(TAG, "switchProcess", "after wait : $switchResult")
                // The plugin broadcast happens inside the time limit, after success handling has
                // set successWearableDevice.
                if (switchResult) sendFinishBroadcastToPlugin()
            }
            res == null
        } catch (e: Exception) {
            AppLogger.i(TAG, "switchProcess", "exception happens $e")
            throw e
        } finally {
            // release even if the coroutine was cancelled
            withContext(NonCancellable) {
                currentSwitchable?.release()
                currentSwitchable?.let { switchableHolder.remove(it) }
            }
        }

        AppLogger.i(TAG, "switchProcess", "switch result : $switchResult, time out? $isTimeout")
        // Success requires both conditions. Example: the deferred completes true after 30 s, so
        // isTimeout is false and the result is true.
        return !isTimeout && switchResult
    }

    override val switchDeviceCategory: NewPhoneSwitchUseCase.Category get() {
        // The final else also covers the case where neither device is present, which yields
        // RING_WATCH_BOTH.
        return if (repository.ringWearableDevice != null && repository.watchWearableDevice == null) {
            NewPhoneSwitchUseCase.Category.RING_ONLY
        } else if (repository.ringWearableDevice == null && repository.watchWearableDevice != null) {
            NewPhoneSwitchUseCase.Category.WATCH_ONLY
        } else {
            NewPhoneSwitchUseCase.Category.RING_WATCH_BOTH
        }
    }

    /**
     * Releases every held switchable and drops the dispatcher, so callbacks that arrive later send
     * no events. The repository and the success flags are left unchanged.
     */
    override fun release() {
        // 1. clear switchableHolder
        switchableHolder.forEach { it?.release() }
        switchableHolder.clear()

        eventDispatcher = null
        currentSwitchable = null
        launchHistoryRepository = null
    }
}
