/*
 * Schedules one background worker that carries new-phone switch data, lets callers watch or query
 * it, and keeps a retry count in shared preferences. Scheduling fills a repository from the
 * context and intent, exports it as worker input and enqueues it under one unique work name. Live
 * data and the status check look up that same name. With a null context, the nullable methods
 * return null, false or 0, or do nothing.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.samsung.android.app.twatchmanager.util.WorkManagerUtils
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.NewPhoneSwitchRepository
import com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository.NewPhoneSwitchRepositoryImpl

object BackgroundNewPhoneSwitchScheduler {
    private val TAG: String = "[NewPhoneSwitch]" + BackgroundNewPhoneSwitchScheduler::class.simpleName
    const val BACKGROUND_NEW_PHONE_SWITCH_PREF_NAME = "background_new_phone_switch_pref"
    const val BACKGROUND_NEW_PHONE_SWITCH_RETRY = "background_new_phone_switch_retry"
    /**
     * Unique work name shared by scheduling, live data and the running or scheduled check.
     */
    const val WORK_NAME_BACKGROUND_SMART_SWITCH = "BACKGROUND_SMART_SWITCH"

    // Observes the work infos of the unique background smart switch work
    fun getLiveData(context: Context?) =
        context?.let {
            WorkManager.getInstance(it).getWorkInfosForUniqueWorkLiveData(
                WORK_NAME_BACKGROUND_SMART_SWITCH
            )
        }

    /**
     * Gives 0 when the context is null or no count has been stored yet.
     */
    fun getWorkerRetryCount(context: Context?): Int {
        return context?.getSharedPreferences(BACKGROUND_NEW_PHONE_SWITCH_PREF_NAME, Context.MODE_PRIVATE)?.getInt(
            BACKGROUND_NEW_PHONE_SWITCH_RETRY, 0) ?: 0
    }

    fun isWorkingOrScheduled(context: Context?): Boolean {
        return context?.let {
            // Short-circuits, so the scheduled check runs only when the work is not running.
            WorkManagerUtils.isWorkRunning(context, WORK_NAME_BACKGROUND_SMART_SWITCH) ||
                    WorkManagerUtils.isWorkScheduled(context, WORK_NAME_BACKGROUND_SMART_SWITCH)
        } ?: false
    }

    fun scheduleBackgroundNewPhoneSwitchWork(context: Context, intent: Intent?) {
        AppLogger.i(TAG, "scheduleBackgroundNewPhoneSwitchWork", "starts...")
        val newPhoneSwitchRepository: NewPhoneSwitchRepository = NewPhoneSwitchRepositoryImpl()
        // The repository must be initialized before export, since the worker data comes from it.
        newPhoneSwitchRepository.initialize(context, intent)
        val data = newPhoneSwitchRepository.exportToWorkerData()
        val work = OneTimeWorkRequest.Builder(BackgroundNewPhoneSwitchWorker::class.java).setInputData(data).build()
        val workManager = WorkManager.getInstance(context)
        // REPLACE cancels any pending or running work under this name and enqueues the new request
        // in its place.
        workManager.enqueueUniqueWork(WORK_NAME_BACKGROUND_SMART_SWITCH, ExistingWorkPolicy.REPLACE, work)
    }

    fun setWorkerRetryCount(context: Context?, retry: Int) {
        context?.getSharedPreferences(BACKGROUND_NEW_PHONE_SWITCH_PREF_NAME, Context.MODE_PRIVATE)?.edit()?.also {
            it.putInt(BACKGROUND_NEW_PHONE_SWITCH_RETRY, retry)
            // commit writes synchronously, so a following getWorkerRetryCount reads the new value.
            it.commit()
        }
    }
}
