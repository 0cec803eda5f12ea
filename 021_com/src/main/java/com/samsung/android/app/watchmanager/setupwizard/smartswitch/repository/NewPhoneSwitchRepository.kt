/*
 * Contract for loading a target device map from an intent, exporting it as work Data, and
 * resolving that Data back into the watch and ring devices to switch.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository

import android.content.Context
import android.content.Intent

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice

import androidx.work.Data

interface NewPhoneSwitchRepository {
    fun initialize(context: Context?, intent: Intent?)
    fun initializeWorkerData(data: Data?)

    fun exportToWorkerData(): Data

    val watchWearableDevice: WearableDevice?

    val ringWearableDevice: WearableDevice?
}
