package com.samsung.accessory.saproviders.sasvoice.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.util.Alarm;
import com.belviren.sdk.recognition.VLAction;

/**
 * The clock app's alarms for the voice handlers: an alarm from an action's time, and switching a
 * stored alarm on or off in the clock app's provider.
 */
public class SASVoiceSamsungAlarmUtil {
    private static final Uri ALARM_URI = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

    /** The action's "Time" ("HH:mm") as an active alarm; null without a time. */
    public static Alarm extractAlarm(VLAction action) {
        String time = VLActionUtil.getParamString(action, "Time", false);
        if (time == null) {
            return null;
        }
        String[] parts = time.split(":");
        Alarm alarm = new Alarm();
        alarm.setHour(Integer.parseInt(parts[0].trim()));
        alarm.setMinute(parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        alarm.setTimeCanonical(time);
        alarm.setActive(true);
        return alarm;
    }

    /**
     * Switches the alarm off when it is on (wasActive) and on when it is off; returns the rows
     * the clock app changed.
     */
    public int turnOnOffSingleAlarm(Context context, int alarmId, boolean wasActive) {
        ContentValues item = new ContentValues();
        item.put("active", wasActive ? 0 : 1);
        return context.getContentResolver().update(ALARM_URI, item, "_id = ? AND active = ?",
                new String[] {String.valueOf(alarmId), wasActive ? "1" : "0"});
    }
}
