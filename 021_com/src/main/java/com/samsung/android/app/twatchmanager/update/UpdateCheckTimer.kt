package com.samsung.android.app.twatchmanager.update

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.global.GlobalData

object UpdateCheckTimer {
    /**
     * [UpdateCheckTimer]를 구분하기 위한 태그
     */
    private val TAG: String = "[Update]" + UpdateCheckTimer::class.simpleName

    /**
     * 각 [BroadcastReceiver]에서 알람을 사용할 때, 각 Action 별로 알림을 구분함으로써 알람이 다른 [BroadcastReceiver]로 이벤트를 전달하는 기능의 부작용이 없도록 한다.
     * @param action 각각의 [BroadcastReceiver]가 알림이 개별적으로 확인될 수 있도록 Action
     * @param extra [Intent]에 추가로 담을 값 (null이면 추가하지 않음)
     * @return [AlarmManager]를 위한 [PendingIntent] 객체
     */
    @Suppress("SameParameterValue")
    private fun makingAlarmIntent(action: String, extra: Bundle?): PendingIntent {
        val context = GlobalData.appContext
        val intent = Intent(context, UpdateCheckingReceiver::class.java).apply {
            setAction(action)

            extra?.let {
                putExtras(it)
            }
        }
        // Android 12 (S) and later require every PendingIntent to declare mutability, so
        // FLAG_IMMUTABLE is added there; older versions keep only FLAG_UPDATE_CURRENT.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Every action shares request code 7001, so alarms are told apart only by the intent's
            // action; extras do not affect matching, and FLAG_UPDATE_CURRENT replaces them.
            PendingIntent.getBroadcast(
                context,
                7001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                7001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }


    fun setUpdateCheckAlarm(action: String, extra: Bundle?, delay: Long) {
        AppLogger.i(TAG, "setUpdateCheckAlarm", "action : $action delay : $delay")


        val context = GlobalData.appContext
        // Without an AlarmManager no alarm is scheduled, and nothing is reported.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            ?: return

        val alarmIntent = makingAlarmIntent(action, extra)

        try {
            alarmManager.cancel(alarmIntent)
        } catch (e: Exception) {
            // Do nothing, Just Log
            e.printStackTrace()
        }

        try {
            // Elapsed time keeps counting through sleep and ignores wall-clock changes. A delay of
            // 3_600_000 fires about an hour from now, even in Doze; zero or negative delay fires
            // at once.
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delay,
                alarmIntent
            )
        } catch (e: Exception) {
            AppLogger.w(TAG, "setUpdateCheckAlarm", "can't set the alarm by unexpected situation - ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 주어진 액션을 위한 [PendingIntent]로 등록된 알람을 제거한다.
     */
    fun cancelUpdateCheckAlarm(action: String) {
        AppLogger.i(TAG, "cancelUpdateCheckAlarm", "action : $action")
        val context = GlobalData.appContext
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            ?: return

        // Extras are ignored when matching, so this still finds an alarm set with extras.
        val alarmIntent = makingAlarmIntent(action, null)

        try {
            alarmManager.cancel(alarmIntent)
        } catch (e: Exception) {
            // Do nothing, Just Log
            e.printStackTrace()
        }
    }
}
