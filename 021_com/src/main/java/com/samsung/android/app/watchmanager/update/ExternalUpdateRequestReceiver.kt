/*
 * Turns a broadcast asking for plugin updates into one-time background work. Only the
 * PLUGIN_UPDATE_INFO_REQUEST action is handled; any other action, or a null intent, is ignored.
 * The handler reads the device address, the requesting package and a package list from the intent
 * extras and logs them. It then passes the update type and the package list to
 * BackgroundUpdateScheduler.
 */
package com.samsung.android.app.watchmanager.update

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.workDataOf

import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateScheduler

class ExternalUpdateRequestReceiver: BroadcastReceiver() {
    private val TAG = "[Update]ExternalUpdateRequestReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        AppLogger.i(TAG, "onReceive", "starts... action : ${intent?.action}")

        when(intent?.action) {
            "com.samsung.android.app.watchmanager.action.PLUGIN_UPDATE_INFO_REQUEST" -> {
                requestCriticalUpdateAfterWatchFOTA(context, intent)
            }
        }
    }

    private fun requestCriticalUpdateAfterWatchFOTA(context: Context, intent: Intent?) {
        val type = BackgroundUpdateConst.Type.WATCH_FOTA_REQUEST_CRITICAL_UPDATE.toString()
        // Missing extras become empty strings or an empty array, so the log line and the work data
        // never hold null. The device address and the requester are only logged; they are not put
        // into the work data.
        val deviceAddress = intent?.getStringExtra("device_address").orEmpty()
        val requestFrom = intent?.getStringExtra("request_package_name").orEmpty()
        val requestPackageArray = intent?.getStringArrayExtra("extra_update_request_package_list") ?: arrayOf()
        AppLogger.i(TAG, "requestCriticalUpdateAfterWatchFOTA", "deviceAddress : $deviceAddress " +
                "requestFrom : $requestFrom " +
                "requestPackageArray size : ${requestPackageArray.size}")

        val data = workDataOf(
            "background_update_type" to type,
            "extra_update_request_package_list" to requestPackageArray
        )

        // The same type string is passed as the scheduler's second argument and is also stored in
        // the work data.
        BackgroundUpdateScheduler.enqueueOneTimeRequestWork(
            context,
            type,
            data
        )
    }
}
