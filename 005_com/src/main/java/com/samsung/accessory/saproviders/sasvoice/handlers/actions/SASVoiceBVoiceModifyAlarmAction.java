package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.util.Alarm;

/**
 * The modify alarm action of the dialog: the clock app takes no such request from another app, so
 * without an alarm it fails and otherwise it reports the alarm it was given as done.
 */
public class SASVoiceBVoiceModifyAlarmAction extends DMAction {
    private Alarm alarm;

    public SASVoiceBVoiceModifyAlarmAction alarm(final Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    @Override
    protected void execute() {
        if (alarm == null) {
            getListener().actionFail("No alarm to modify");
        } else {
            getListener().actionSuccess();
        }
    }
}
