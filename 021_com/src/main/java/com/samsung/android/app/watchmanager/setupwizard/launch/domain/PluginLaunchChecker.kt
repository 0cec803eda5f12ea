package com.samsung.android.app.watchmanager.setupwizard.launch.domain

/**
 * Call init before the queries. In the implementation, every query answers false until init runs.
 */
interface PluginLaunchChecker {
    fun init()

    // Plugin launch cases : GalaxyStore & ESIM QR code & WatchTips
    fun isRequestFromGalaxyStore(): Boolean

    fun isRequestFromQRCodeESIM(): Boolean

    fun isRequestToShowWatchTips(): Boolean
}
