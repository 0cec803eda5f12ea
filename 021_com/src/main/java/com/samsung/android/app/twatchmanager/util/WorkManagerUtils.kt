/*
 * Reports whether a unique WorkManager work name has running or pending work by fetching all
 * WorkInfo entries for that name and checking their states. Both methods block on the returned
 * future, log each entry, and return false when the list is null or empty or the lookup throws.
 * isWorkRunning accepts only RUNNING, while isWorkScheduled also accepts ENQUEUED, so any name
 * that isWorkRunning reports true for is also scheduled.
 */
package com.samsung.android.app.twatchmanager.util

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context

import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated

import java.util.concurrent.ExecutionException

@ExcludeJacocoCoverageGenerated
object WorkManagerUtils {

    private const val TAG = "WorkManagerUtils"

    fun isWorkRunning(context: Context, workName: String): Boolean {

        var isRunning = false

        val future =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(workName)

        try {
            // get() waits for WorkManager's query to finish; an interrupted or failed wait goes to
            // the catch blocks below and leaves the result false.
            val workInfoList = future.get()

            workInfoList?.let { list ->
                AppLogger.i(TAG, "isWorkRunning", "workInfoList size : ${list.size}")
                for (workInfo in list) {
                    workInfo?.let {
                        val status = workInfo.state
                        AppLogger.i(
                            TAG,
                            "isWorkRunning",
                            "workInfo : ${workInfo.id}, status : $status"
                        )
                        // Once set, the flag stays true, and the loop still runs to the end so
                        // every entry is logged; states [ENQUEUED, RUNNING] give true, [ENQUEUED]
                        // alone gives false.
                        if (isRunning || status == WorkInfo.State.RUNNING) {
                            isRunning = true
                        }
                    }
                }
            }

        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return isRunning
    }

    fun isWorkScheduled(context: Context, workName: String): Boolean {

        var isWorkScheduled = false

        val future =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(workName)

        try {
            val workInfoList = future.get()

            workInfoList?.let { list ->
                AppLogger.i(TAG, "isWorkScheduled", "workInfoList size : ${list.size}")
                for (workInfo in list) {
                    workInfo?.let {
                        val status = workInfo.state
                        AppLogger.i(
                            TAG,
                            "isWorkScheduled",
                            "workInfo : ${workInfo.id}, status : $status"
                        )
                        // ENQUEUED counts here as well, so [ENQUEUED] alone gives true, while only
                        // finished states such as SUCCEEDED or CANCELLED give false.
                        if (isWorkScheduled ||
                            status == WorkInfo.State.RUNNING || status == WorkInfo.State.ENQUEUED
                        ) {
                            isWorkScheduled = true
                        }
                    }
                }
            }

        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return isWorkScheduled
    }
}
