/*
 * Turns two Bixby broadcast actions into app launches. Each handler builds an otherwise empty
 * Intent whose extras tell the app which flow to open, then passes it to
 * ApplicationLaunchManager's startApplication. Any other action, including a null intent, is only
 * logged.
 */
package com.samsung.android.app.twatchmanager.receiver

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.manager.ApplicationLaunchManager

class BixbyRequestReceiver : BroadcastReceiver() {

    private val TAG = "BixbyRequestReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action, which matches neither branch and falls through to the
        // log.
        when (intent?.action) {
            "com.samsung.android.app.watchmanager.bixby.action.SHOW_HELP_MENU" -> {
                handleHelpMenuPopup(context)
                // Returning here keeps a handled request out of the unknown-request log below.
                return
            }

            "com.samsung.android.app.watchmanager.bixby.action.CONNECT_DEVICE" -> {
                handleConnectDevice(context, intent)
                return
            }
        }
        AppLogger.i(TAG, "onReceive", "unknown request : " + intent?.action)
    }

    private fun handleHelpMenuPopup(context: Context) {
        val startIntent = Intent().apply {
            putExtra("launchGWFragment", "isHelpGuidePopup")
        }
        ApplicationLaunchManager.getInstance().startApplication(context, startIntent)
    }

    private fun handleConnectDevice(context: Context, intent: Intent?) {
        // The category is passed through unchanged and is null when the broadcast carries none.
        val deviceCategory = intent?.getStringExtra("device_category")
        val startIntent = Intent().apply {
            putExtra("connectionRequestType", "easyPairingRequest")
            putExtra("device_category", deviceCategory)
        }
        ApplicationLaunchManager.getInstance().startApplication(context, startIntent)
    }
}
