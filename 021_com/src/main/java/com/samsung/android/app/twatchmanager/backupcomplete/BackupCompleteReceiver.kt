/*
 * Coordinates one disconnect round with a caller's Handler. registerReceiver records the handler
 * and message code, sends the disconnect requests and starts the timeout. notifyComplete is
 * reached from the first answer or from the timeout; it cancels the other path and clears the
 * handler. The caller must call unregisterReceiver when done, which also stops a pending timeout
 * without sending anything.
 */
package com.samsung.android.app.twatchmanager.backupcomplete

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule

/**
 * Asks the plugins of the devices that must go before another device connects to disconnect them
 * (GlobalConst.ACTION_HM_DISCONNECT_DEVICE to each plugin's package, the device's address in
 * EXTRA_ADDRESS), then waits for a plugin's answer, ACTION_BACKUP_COMPLETE (its data saved and the
 * device let go), or TIMEOUT_MS, whichever comes first, and sends [what] to the given handler once.
 */
class BackupCompleteReceiver : BroadcastReceiver() {

    private var handler: Handler? = null
    private var what = 0
    private var registered = false
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Posted on the main looper, where onReceive also runs for a receiver registered without its
     * own handler, so the two paths never run at the same time.
     */
    private val timeoutRunnable = Runnable {
        AppLogger.w(TAG, "timeout", "no answer from the plugins")
        notifyComplete()
    }

    fun registerReceiver(
        context: Context, handler: Handler, ruleToConnect: WearableDeviceRule?,
        devices: Map<String, WearableDeviceRule>, what: Int
    ) {
        AppLogger.i(TAG, "registerReceiver", "to connect : ${ruleToConnect?.packageName} to disconnect : ${devices.keys}")
        this.handler = handler
        this.what = what
        if (!registered) {
            // The receiver is exported because the answers come from the plugins' own packages.
            // The registered flag keeps a second round from registering the same receiver again.
            context.registerReceiver(this, IntentFilter(ACTION_BACKUP_COMPLETE), Context.RECEIVER_EXPORTED)
            registered = true
        }
        // With an empty map nothing is sent, and only the timeout ends the wait, ten seconds
        // later.
        for ((address, rule) in devices) {
            context.sendBroadcast(Intent(GlobalConst.ACTION_HM_DISCONNECT_DEVICE)
                .setPackage(rule.packageName).putExtra(EXTRA_ADDRESS, address))
        }
        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_MS)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.i(TAG, "onReceive", "action : ${intent?.action}")
        notifyComplete()
    }

    private fun notifyComplete() {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        handler?.sendEmptyMessage(what)
        // Clearing the handler makes every later answer or timeout send nothing.
        handler = null
    }

    fun unregisterReceiver(context: Context) {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        if (registered) {
            registered = false
            // runCatching absorbs the exception that unregisterReceiver throws for a receiver the
            // system no longer holds.
            runCatching { context.unregisterReceiver(this) }
        }
    }

    companion object {
        private const val TAG = "[Conn]BackupCompleteReceiver"
        const val ACTION_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager_BACKUP_COMPLETE"
        const val EXTRA_ADDRESS = "address"
        const val TIMEOUT_MS = 10_000L
    }
}
