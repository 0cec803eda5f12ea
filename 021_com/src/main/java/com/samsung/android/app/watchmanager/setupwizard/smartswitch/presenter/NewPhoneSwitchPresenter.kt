/*
 * Contract for driving a phone-switch run from WorkManager Data: start or retry it, forward
 * pairing intents and release it, with progress, abort and unregister-receiver signals sent back
 * through EventDispatcher.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter

import android.content.Intent

import androidx.work.Data

interface NewPhoneSwitchPresenter {

    fun handlePairingEvent(intent: Intent?)

    fun release()

    suspend fun retryProcess(
        data: Data,
        dispatcher: EventDispatcher
    )

    suspend fun startProcess(
        data: Data,
        dispatcher: EventDispatcher
    )

    interface EventDispatcher {

        fun onAbortBroadcast()

        fun onChangedProgress(progress: Int)

        fun onUnregisterReceiver()
    }
}
