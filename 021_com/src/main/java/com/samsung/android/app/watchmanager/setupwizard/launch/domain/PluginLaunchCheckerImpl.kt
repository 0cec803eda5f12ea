/*
 * Reads the launch intent's data Uri and Galaxy Store package name from the repository and turns
 * them into three cached flags that the getters return. Every flag stays false until init is
 * called.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository

class PluginLaunchCheckerImpl(private val repository: LaunchIntentRepository) : PluginLaunchChecker {

    private var esimCode: Boolean = false
    private var showWatchTips: Boolean = false
    private var galaxyStore: Boolean = false

    /**
     * The eSIM and watch-tips flags are only ever set to true, while galaxyStore is recomputed on
     * every call.
     */
    override fun init() {
        repository.dataUri?.let {
            when {
                it.scheme == "galaxywearablefromqr" -> {
                    esimCode = true
                }

                it.scheme == "galaxywearable" && it.host == "bixby.tips.wearable.device" -> {
                    showWatchTips = true
                }
            }
        }
        galaxyStore = repository.packageNameFromGalaxyStore.isNotEmpty()
    }

    override fun isRequestFromGalaxyStore(): Boolean = galaxyStore

    override fun isRequestFromQRCodeESIM(): Boolean = esimCode

    override fun isRequestToShowWatchTips(): Boolean = showWatchTips
}
