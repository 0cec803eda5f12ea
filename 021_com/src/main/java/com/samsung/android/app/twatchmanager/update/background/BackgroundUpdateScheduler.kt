/*
 * Decides when the next regular background update check runs and arms it. scheduleNextUpdateCheck
 * picks a random moment in the 02:00–06:00 window and turns it into a millisecond delay. It then
 * sets an alarm through UpdateCheckTimer, but only when that delay is positive, a device is
 * registered, and the build rules allow it. scheduleNextUpdateCheckWithDelay debounces bursts of
 * calls through one shared coroutine job. Other helpers enqueue or cancel
 * BackgroundUpdateCheckWorker work by unique name, and store a per-Type start time in the settings
 * DB so a check can tell whether it already ran today.
 */
package com.samsung.android.app.twatchmanager.update.background

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.update.UpdateCheckTimer
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.WorkManagerUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst.Companion.ACTION_BACKGROUND_UPDATE_CHECK
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst.Companion.EXTRA_BACKGROUND_UPDATE_TYPE
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst.Companion.LAST_UPDATE_DOWNLOAD_START_TIME
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst.Type

import com.samsung.android.app.twatchmanager.log.AppLogger

object BackgroundUpdateScheduler {
    private val TAG = "[Update]" + BackgroundUpdateScheduler::class.simpleName

    private const val DEBOUNCE_JOB_DELAY : Long = 5000.toLong() // 5 secs

    /**
     * The nine half-hour slots run from 02:00 to 06:30 in declaration order. getTimeGroup indexes
     * entries by half-hours elapsed since 02:00, so the order must not change.
     */
    enum class TimeGroup(val label: String) {
        T02_00("02:00~02:30"),
        T02_30("02:30~03:00"),
        T03_00("03:00~03:30"),
        T03_30("03:30~04:00"),
        T04_00("04:00~04:30"),
        T04_30("04:30~05:00"),
        T05_00("05:00~05:30"),
        T05_30("05:30~06:00"),
        T06_00("06:00~06:30")
    }

    /**
     * The SupervisorJob keeps one failed debounce coroutine from cancelling the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Holds the latest pending debounce. Each call to scheduleNextUpdateCheckWithDelay replaces
     * it.
     */
    private var debounceJob: Job? = null

    private fun showNextCheckTime(time: LocalDateTime) {
        Toast.makeText(GlobalData.appContext, "next check time ... ${time.format(GlobalConst.TIME_FORMATTER)}",
            Toast.LENGTH_LONG).show()
    }

    /**
     * The toast is posted to the main looper because this can run on a Default-dispatcher
     * coroutine. The result can be zero or negative when the time is not in the future; in test
     * mode after 02:00, for example, getNextDateTime gives today 02:00 and the diff is negative.
     * Example: now 23:00, target 03:15 next day, which gives 15,300,000 ms.
     */
    private fun getDelayTimeToSchedule(time: LocalDateTime) : Long {
        if (UpdateUtil.isBackgroundTestMode()) {
            Handler(Looper.getMainLooper()).post {
                showNextCheckTime(time)
            }
        }

        val diff = Duration.between(LocalDateTime.now(), time).toMillis()
        AppLogger.i(TAG, "getDelayTimeToSchedule",
            "current : ${LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)} " +
                    "next : ${time.format(GlobalConst.TIME_FORMATTER)} diff : ${diff} ms")
        return diff
    }

    @JvmStatic
    fun isBackgroundUpdateRunning(context: Context) : Boolean {
        val backgroundUpdateCheckRunning = WorkManagerUtils.isWorkRunning(
            context, Type.REGULAR_BACKGROUND_UPDATE.toString()
        )
        AppLogger.v(TAG, "isBackgroundUpdateRunning() backgroundUpdateCheckRunning : $backgroundUpdateCheckRunning")
        return backgroundUpdateCheckRunning
    }

    /**
     * All three conditions must hold. Test mode lifts only the debuggable or eng-build block; it
     * still needs a positive delay and at least one registered device. The device registry is
     * queried on every call.
     */
    private fun isPossibleToScheduleNextUpdate(initialDelay : Long) : Boolean {
        val DEBUGGABLE = PlatformUtils.DEBUGGABLE()
        val isEngBuild = PlatformUtils.isEngBuild()
        val isTestMode = UpdateUtil.isBackgroundTestMode()
        val observedDeviceList = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(GlobalData.appContext)
        AppLogger.i(TAG, "isPossibleToScheduleNextUpdate",
            "starts ...  engApk : $DEBUGGABLE "
                    + "engBuild : $isEngBuild "
                    + "testMode : $isTestMode "
                    + "initialDelay : "  + initialDelay + " "
                    + "deviceCount : ${observedDeviceList.size}")
        return (initialDelay > 0L)
                && (observedDeviceList.isNotEmpty())
                && (isTestMode || (!DEBUGGABLE && !isEngBuild))
    }

    @JvmStatic
    fun scheduleNextUpdateCheck(from: String) {
        AppLogger.i(TAG, "scheduleNextUpdateCheck", "called from (${from})")
        val nextDateTime = getNextDateTime()
        val initialDelay = getDelayTimeToSchedule(nextDateTime)

        if (isPossibleToScheduleNextUpdate(initialDelay)) {
            val bundle = Bundle()
            bundle.putString(EXTRA_BACKGROUND_UPDATE_TYPE, Type.REGULAR_BACKGROUND_UPDATE.toString())

            UpdateCheckTimer.setUpdateCheckAlarm(
                ACTION_BACKGROUND_UPDATE_CHECK, bundle, initialDelay
            )
        }
    }

    // this schedule update check only after 5 secs of delay
    // before that, we calls this, we cancels job and
    // start a job to check update with some delay
    @JvmStatic
    fun scheduleNextUpdateCheckWithDelay(from: String) {
        // Cancelling before relaunching collapses calls less than 5 s apart into one schedule,
        // using the last caller's name. For example, calls at 0, 2 and 4 s schedule once, at about
        // 9 s.
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(DEBOUNCE_JOB_DELAY)

            AppLogger.i(TAG, "scheduleNextUpdateCheckWithDelay",
                "debounce finished, start to schedule...")

            scheduleNextUpdateCheck(from)
        }
    }

    /**
     * A null workName skips the WorkManager cancel, but the ACTION_BACKGROUND_UPDATE_CHECK alarm
     * is cancelled in every case.
     */
    fun cancelScheduledWork(applicationContext: Context, workName: String?){
        AppLogger.i(TAG, "cancelScheduledWork", "starts...workName : $workName")

        workName?.let{
            WorkManager.getInstance(applicationContext).cancelUniqueWork(it)
        }

        UpdateCheckTimer.cancelUpdateCheckAlarm(ACTION_BACKGROUND_UPDATE_CHECK)
    }

    /**
     * REPLACE cancels any unfinished work with the same name before queuing this one. The context
     * argument is only logged; WorkManager comes from GlobalData.appContext.
     */
    fun enqueueOneTimeRequestWork(context: Context?, workName: String, data: Data) {
        AppLogger.i(TAG, "enqueueOneTimeRequestWork", "starts...workName : $workName" +
                " context : $context")
        var workRequest = OneTimeWorkRequest.Builder(BackgroundUpdateCheckWorker::class.java)
            .setInputData(data)
            .build()
        WorkManager.getInstance(GlobalData.appContext)
            .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)
    }

    /**
     * A null context does nothing. The 365-day period makes this run at most about once a year,
     * and KEEP leaves existing work with the same name untouched, so repeat calls do not reset it.
     * workName serves as both the unique work name and the update type passed to the worker.
     */
    fun enqueueWork(context: Context?, workName: String) {
        AppLogger.i(TAG, "enqueueWork", "starts...workName : $workName context : $context")
        context?.let {
            val inputData = mutableMapOf<String, Any>()
            inputData[EXTRA_BACKGROUND_UPDATE_TYPE] = workName

            val workRequest = PeriodicWorkRequest
                .Builder(BackgroundUpdateCheckWorker::class.java, 365, TimeUnit.DAYS)
                .setInputData(Data.Builder().putAll(inputData).build()).
                build()
            WorkManager.getInstance(GlobalData.appContext).
            enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.KEEP, workRequest)
        }
    }

    /**
     * Both window ends shift by a day on the same test, so the window is always 4 h, or 14,400,000
     * ms. At 01:00 it is today 02:00–06:00; at exactly 02:00 isAfter is false, so it is still
     * today; at 10:00 it is tomorrow. nextLong excludes its bound, so the result falls in [02:00,
     * 06:00). Test mode returns today 02:00 whatever the time.
     */
    fun getNextDateTime(): LocalDateTime {
        val now = LocalDateTime.now()

        if (UpdateUtil.isBackgroundTestMode()) {
            return LocalDate.now().atTime(2,0)
        }

        var today0200 = LocalDate.now().atTime(2, 0) // 2 AM
        var today0600 = LocalDate.now().atTime(6, 0) // 6 AM

        var next0200 = if (now.isAfter(today0200)) {
            today0200.plusDays(1)
        } else {
            today0200
        }

        var next0600 = if (now.isAfter(today0200)) {
            today0600.plusDays(1)
        } else {
            today0600
        }

        var window = Duration.between(next0200, next0600)
        val randomDelay = Random.nextLong(window.toMillis()) // 0 ~ 240 min(04:00)

        return next0200.plus(Duration.ofMillis(randomDelay))
    }

    /**
     * Example: 03:47 gives 107 minutes, index 3, T03_30. 06:29 gives index 8, T06_00. 06:30:00
     * passes the range check but gives index 9, which getOrNull maps to null. Before 02:00, or
     * after 06:30:00 by any amount, it returns null.
     */
    fun getTimeGroup(): TimeGroup? {
        val start = LocalTime.of(2, 0)
        val end = LocalTime.of(6, 30)
        val now = LocalTime.now()

        if (now.isBefore(start) || now.isAfter(end)) return null

        val diffMinutes = (now.hour * 60 + now.minute) - (2 * 60)
        val index = diffMinutes / 30
        return TimeGroup.entries.getOrNull(index)
    }

    @JvmStatic
    fun isMidnightTime(): Boolean {
        val hour = LocalDateTime.now().hour
        return (hour in 2..5)
    }

    /**
     * Always false in test mode. It is also false when no time is stored, the stored value fails
     * to parse, or anything throws. Only the day-of-year numbers are compared.
     */
    fun isUpdateCheckedThisDay(context: Context?, type: Type) : Boolean {
        try {
            if (!UpdateUtil.isBackgroundTestMode()) {
                val lastUpdateStartTime = getLastUpdateStartTime(context, type)

                lastUpdateStartTime?.let {
                    AppLogger.i(TAG, "isUpdatedCheckedThisDay",
                        "** current : ${LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)} " +
                                "day(${LocalDateTime.now().dayOfYear}) ** " +
                                "last : ${lastUpdateStartTime.format(GlobalConst.TIME_FORMATTER)} " +
                                "day(${lastUpdateStartTime.dayOfYear})")

                    return lastUpdateStartTime.dayOfYear == LocalDateTime.now().dayOfYear
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Example key: "last_update_download_start_time_REGULAR_BACKGROUND_UPDATE". The value is
     * written with TIME_FORMATTER so getLastUpdateStartTime can parse it with the same formatter.
     */
    fun setLastUpdateStartTime(context: Context?, type: Type) {
        AppLogger.i(TAG, "setLastUpdateStartTime",
            "set time to ${LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)}")

        HostManagerUtilsDBOperations.updateSettingsDBValue(
            context, LAST_UPDATE_DOWNLOAD_START_TIME + "_" + type,
            LocalDateTime.now().format(GlobalConst.TIME_FORMATTER)
        )
    }

    /**
     * A null context returns null. An unset key, read as the default empty string, or a malformed
     * value makes parse throw; the exception is caught and leaves null.
     */
    private fun getLastUpdateStartTime(context: Context?, type: Type): LocalDateTime? {
        var lastUpdateStartTime: LocalDateTime? = null
        context?.let {
            val lastUpdateDownloadStartTimeStr = HostManagerUtilsDBOperations.getSettingsDBValueString(
                context, LAST_UPDATE_DOWNLOAD_START_TIME + "_" + type, ""
            )
            try {
                lastUpdateStartTime =
                    LocalDateTime.parse(lastUpdateDownloadStartTimeStr, GlobalConst.TIME_FORMATTER)
            }
            catch (re: RuntimeException) {
                re.printStackTrace()
            }

            AppLogger.i(TAG, "getLastUpdateStartTime", "last download start time  : "
                    +  lastUpdateStartTime?.format(GlobalConst.TIME_FORMATTER)
            )

            return lastUpdateStartTime
        }
        return null
    }
}
