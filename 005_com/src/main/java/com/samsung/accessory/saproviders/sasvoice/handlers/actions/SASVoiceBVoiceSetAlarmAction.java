/*
 * Sets an alarm by broadcasting an ADD_ALARM intent that carries the alarm's time, repeat and
 * active state, then asks AlarmProvider to enable the next alert. execute replaces the alarm's
 * name with the core default alarm title before calling the static addAlarm.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.sec.android.app.clockpackage.alarm.AlarmProvider;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.dialogmanager.actions.interfaces.SetAlarmInterface;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.util.Alarm;

public class SASVoiceBVoiceSetAlarmAction extends DMAction implements SetAlarmInterface {

    private static final Logger log = Logger.getLogger(SASVoiceBVoiceSetTimerAction.class);
    private static final String INTENT_ADD_ALARM_ACTION = "com.sec.android.clockpackage.ADD_ALARM";

    private Alarm alarm;

    @Override
    public SASVoiceBVoiceSetAlarmAction alarm(final Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    @Override
    protected void execute() {
        if (alarm != null) {
            final String alarmName = BelvirenAndroidCore.getResourceProvider().getString(
                    ResourceIdProvider.string.core_default_alarm_title);

            // Any name the alarm already had is overwritten with the default title.
            alarm.setName(alarmName);

            try {
                addAlarm(getContext(), alarm);
                getListener().actionSuccess();
            } catch (final Exception e) {
                log.error("Unable to schedule alarm: " + e.getLocalizedMessage());
                getListener().actionFail("Unable to schedule alarm: " + e.getLocalizedMessage());
            }
        } else {
            getListener().actionFail("No alarm to set");
        }
    }

    /**
     * Does nothing for a null alarm. The day mask goes in "alarm_repeat", weekly repetition as 1
     * or 0, and EXTRA_SKIP_UI asks the receiver to add the alarm without showing its screen.
     */
    public static void addAlarm(final Context context, final Alarm alarm) {
        log.debug("creating alarm " + alarm);

        if (alarm != null) {
            final Intent i = new Intent(INTENT_ADD_ALARM_ACTION);
            i.putExtra(AlarmClock.EXTRA_MESSAGE, alarm.getName());
            i.putExtra(AlarmClock.EXTRA_HOUR, alarm.getHour());
            i.putExtra(AlarmClock.EXTRA_MINUTES, alarm.getMinute());
            i.putExtra("alarm_repeat", alarm.getDayMask());
            i.putExtra("alarm_everyweekrepeat", alarm.isWeeklyRepeating() ? 1 : 0);
            i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            i.putExtra("alarm_activate", alarm.isActive());
            context.sendBroadcast(i);
            AlarmProvider.enableNextAlert(context);
        }
    }
}
