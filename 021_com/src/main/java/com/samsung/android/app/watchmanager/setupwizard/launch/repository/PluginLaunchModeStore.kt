/*
 * Holds the single launch mode that PluginLauncher falls back to, starting at 1001. Writes are
 * allowed only through setLaunchMode, which keeps certain modes fixed once reached.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository

import com.samsung.android.app.twatchmanager.log.AppLogger

class PluginLaunchModeStore {
    companion object {
        private val TAG = "[Conn]" + PluginLaunchModeStore::class.simpleName
    }
    var launchMode = 1001
        private set

    fun setLaunchMode(value: Int, requester: String?) {
        // Once the mode is 1002, 1006 or 1009 it is no longer overwritten
        launchMode = if (launchMode == 1009 || launchMode == 1006 || launchMode == 1002) {
            launchMode
        } else {
            value
        }
        AppLogger.i(TAG, "setLaunchMode", "requester : $requester value : $value result : $launchMode")
    }
}
