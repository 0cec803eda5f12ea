package com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter

import android.content.Intent

import switchdata.SwitchData

interface NewPhoneSwitchPresenter {

    fun handlePairingEvent(intent: Intent?)

    fun release()

    suspend fun retryProcess(
        data: SwitchData,
        dispatcher: EventDispatcher
    )

    suspend fun startProcess(
        data: SwitchData,
        dispatcher: EventDispatcher
    )

    /**
     * Host callbacks. Progress values sent by the implementation run from 10 to 100.
     */
    interface EventDispatcher {

        fun onAbortBroadcast()

        fun onChangedProgress(progress: Int)

        fun onUnregisterReceiver()
    }
}
