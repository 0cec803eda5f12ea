/*
 * Drives one connection attempt from Bluetooth enabling to a final success callback, reporting
 * each outcome through Listener. Once Bluetooth is on, a non-empty name from
 * ConnectionTargetInfo.init leads to processConnect. That step reports an invalid device or a
 * required reboot, or else hands off to PluginChangeManager. If other devices must be disconnected
 * first, the flow waits for the handler given to BackupCompleteReceiver. When plugin change
 * completes, resources are released and success is reported.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.backupcomplete.BackupCompleteReceiver
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.util.BluetoothEnabler
import com.samsung.android.app.watchmanager.setupwizard.PluginChangeManager
import com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventLogger
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore
import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * 연결 오케스트레이션 로직을 담당하는 클래스.
 *
 * 연결 프로세스의 전체 시퀀스를 관리한다:
 * BT 활성화 → 초기화 → 디바이스 유효성/Reboot 확인 → Disconnect 처리 → Plugin Change → 완료 통보
 *
 * 각 단계별 결과는 Listener 콜백을 통해 소비측에 위임한다.
 */
class ConnectionCoordinator(
    private val connectionTarget: ConnectionTargetInfo,
    private val launchHistoryCollector: LaunchHistoryCollector,
    launchHistoryTracker: LaunchHistoryTracker,
    private val activityProvider: () -> Activity,
    private val listener: Listener,
    private val notifyOnMainThread: Boolean = true,
    private val launchModeStore: PluginLaunchModeStore? = null
) {

    /**
     * Callbacks are delivered through notifyOnUI, so with notifyOnMainThread true they arrive on
     * the main thread; in this class onConnectionFinished is only ever called with true.
     */
    interface Listener {
        fun onConnectionInitialized(deviceSimpleName: String)
        fun onInitFailed()
        fun onRulesSyncFailed(failType: FailDialogHelper.FailType)
        fun onRebootRequired()
        fun onConnectionFinished(isSuccess: Boolean)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val pluginChangeManager = PluginChangeManager(
        { onPluginChangeFinished() },
        launchHistoryTracker
    )

    /**
     * Registered only when doDisconnectIfNeeded finds devices to disconnect; it is unregistered by
     * disconnectCompleteListener and again by release.
     */
    private val disconnectReceiver = BackupCompleteReceiver()

    /**
     * Any message ends the wait, whatever its what value. It unregisters the receiver and starts
     * plugin change on the main thread.
     */
    private val disconnectCompleteListener = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            AppLogger.d(TAG, "disconnectCompleteListener", "msg : " + msg.what)
            disconnectReceiver.unregisterReceiver(GlobalData.appContext)
            pluginChangeManager.startPluginChangeProcess()
        }
    }

    /**
     * Returns true when at least one device must be disconnected; the caller then must not
     * continue, because disconnectCompleteListener resumes the flow.
     */
    private fun doDisconnectIfNeeded(): Boolean {
        AppLogger.i(TAG, "doDisconnectIfNeeded", "starts...")
        var disconnectRequested = false
        val necessaryDisconnectionDevices =
            connectionTarget.getNecessaryDisconnectionDevices(launchHistoryCollector)
        if (necessaryDisconnectionDevices.isNotEmpty()) {
            disconnectRequested = true
            HistoryEventLogger.log(
                "CONNECTION",
                HMConnectFragment::class.simpleName + ".doDisconnectIfNeeded",
                "disconnect requested devices : " + necessaryDisconnectionDevices.keys
            )
            disconnectReceiver.registerReceiver(
                GlobalData.appContext,
                disconnectCompleteListener,
                connectionTarget.deviceRuleToConnect,
                necessaryDisconnectionDevices, 1
            )
        }
        AppLogger.d(TAG, "doDisconnectIfNeeded", "disconnectRequested : $disconnectRequested")
        return disconnectRequested
    }

    /**
     * A null or empty name means failure, which covers both a failed Bluetooth enable, which
     * passes null, and an init that returned nothing.
     */
    private fun handleInitResult(deviceSimpleName: String?) {
        if (deviceSimpleName.isNullOrEmpty()) {
            notifyOnUI { listener.onInitFailed() }
            return
        }
        AppLogger.i(TAG, "handleInitResult", "starts... deviceSimpleName : $deviceSimpleName")
        // setLaunchMode runs inside the same block, so it happens after onConnectionInitialized,
        // and on the main thread when the block is posted.
        notifyOnUI {
            listener.onConnectionInitialized(deviceSimpleName)
            connectionTarget.setLaunchMode(launchModeStore)
        }
    }

    /**
     * processConnect starts at once on the calling thread, so its work may begin before a posted
     * onConnectionInitialized runs; its own callbacks go through the same handler and arrive after
     * it.
     */
    private fun initConnection() {
        val result = connectionTarget.init()
        handleInitResult(result)
        if (!result.isNullOrEmpty()) {
            processConnect()
        }
    }

    /**
     * Runs inline when notifyOnMainThread is false or the caller is already on the main looper; a
     * call from a worker thread with the default true is posted to mainHandler.
     */
    private fun notifyOnUI(block: () -> Unit) {
        if (notifyOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(Runnable { block() })
        } else {
            block()
        }
    }

    /**
     * release comes first, so the receiver and the plugin manager resources are cleared before the
     * listener hears that the connection finished.
     */
    private fun onPluginChangeFinished() {
        release()
        HistoryEventLogger.log(
            "CONNECTION",
            ConnectionCoordinator::class.simpleName + ".onPluginChangeFinished",
            "plugin enable/disable is successful, device/plugin state is ready"
        )
        notifyOnUI { listener.onConnectionFinished(true) }
    }

    /**
     * Both checks are read before branching. An invalid device wins over a required reboot, and
     * only a valid device that needs no reboot moves on to plugin handling.
     */
    private fun processConnect() {
        val isValidDevice = connectionTarget.isValidDeviceToConnect()
        val requiredReboot = connectionTarget.isRebootRequired()
        AppLogger.i(
            TAG, "processConnect",
            "isValidDevice : $isValidDevice isRebootRequired : $requiredReboot"
        )

        if (!isValidDevice) {
            val callerName = ConnectionCoordinator::class.simpleName + ".processConnect"
            HistoryEventLogger.log(
                "CONNECTION",
                callerName, "invalid device : " + connectionTarget.deviceToConnect
                    ?.toCompactString()
            )
            notifyOnUI {
                listener.onRulesSyncFailed(FailDialogHelper.FailType.RULE_SYNC_INVALID_DEVICE_NAME)
            }
        } else if (requiredReboot) {
            notifyOnUI { listener.onRebootRequired() }
        }

        if (isValidDevice && !requiredReboot) {
            pluginChangeManager.init(connectionTarget.deviceToConnect)
            // Without multi-connection support, other devices may have to be disconnected first;
            // with it, the enable process runs directly.
            if (!connectionTarget.supportsMultiConnection()) {
                AppLogger.d(TAG, "processConnect", "NOT supportMultiConnection")
                if (!doDisconnectIfNeeded()) {
                    AppLogger.d(TAG, "processConnect", "disconnection was not needed")
                    // With no disconnect needed, an already enabled plugin and a previous device
                    // that supported multi-connection, success is reported at once, with no plugin
                    // change and no release.
                    if (connectionTarget.isPluginEnabled() &&
                        connectionTarget.isPreviousDeviceMultiConnectionSupported()
                    ) {
                        HistoryEventLogger.log(
                            "CONNECTION",
                            ConnectionCoordinator::class.simpleName + ".onPluginChangeFinished",
                            "device/plugin state is ready"
                        )
                        notifyOnUI { listener.onConnectionFinished(true) }
                    } else {
                        pluginChangeManager.startPluginChangeProcess()
                    }
                } else {
                    // Nothing more happens here; disconnectCompleteListener continues the flow
                    // once its message arrives.
                    AppLogger.d(
                        TAG, "processConnect",
                        "disconnection requested by intent. so wait for resp from plugins until timeout"
                    )
                }
            } else {
                AppLogger.d(TAG, "processConnect", "supportMultiConnection")
                pluginChangeManager.startPluginEnableProcess()
            }
        }
    }

    /**
     * Also callable by the owner; onPluginChangeFinished calls it before reporting success.
     */
    fun release() {
        disconnectReceiver.unregisterReceiver(GlobalData.appContext)
        pluginChangeManager.clearResources()
    }

    /**
     * Turns Bluetooth on with the activity from activityProvider; a failure leads to
     * handleInitResult(null) and so to onInitFailed.
     */
    fun startConnection() {
        BluetoothEnabler.turnOnBT(activityProvider()) { success ->
            if (success) {
                initConnection()
            } else {
                handleInitResult(null)
            }
        }
    }

    /**
     * Same flow as startConnection, but Bluetooth goes through the silent path with the given
     * context.
     */
    fun startConnectionSilently(context: Context) {
        BluetoothEnabler.silentTurnOnBT(context) { success ->
            if (success) {
                initConnection()
            } else {
                handleInitResult(null)
            }
        }
    }

    companion object {
        private val TAG: String = "[Conn]" + ConnectionCoordinator::class.simpleName
    }
}
