/*
 * Actions the failure dialog's buttons trigger: retry, contact us, exit.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.common

interface IFailButtonCallback {
    fun onStartDownload()
    fun onStartContactUs()
    fun onExitActivity()
}
