/*
 * Receives results of status, enable and disable requests sent to a plugin package.
 */
package com.samsung.android.app.twatchmanager.packagecontroller

interface PluginCallback {
    fun onStatus(packageName: String, isSuccess: Boolean)
    fun onCompleteEnable(packageName: String, isSuccess: Boolean)
    fun onCompleteDisable(packageName: String, isSuccess: Boolean)
}
