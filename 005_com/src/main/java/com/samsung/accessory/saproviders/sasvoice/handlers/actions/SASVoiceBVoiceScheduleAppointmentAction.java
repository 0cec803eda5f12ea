/*
 * Adds a calendar event through ScheduleUtil; event() must supply the event before execute runs.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.schedule.ScheduleEvent;
import com.belviren.core.internal.schedule.ScheduleUtil;
import com.belviren.core.internal.schedule.ScheduleUtilException;

public class SASVoiceBVoiceScheduleAppointmentAction extends DMAction {

    private ScheduleEvent event;

    public SASVoiceBVoiceScheduleAppointmentAction event(final ScheduleEvent event) {
        this.event = event;
        return this;
    }

    @Override
    protected void execute() {
        // Without an event the action fails at once; a ScheduleUtilException is reported as a
        // failure together with its message.
        if (this.event != null) {
            try {
                ScheduleUtil.addEvent(getContext(), event);
                getListener().actionSuccess();
            } catch (final ScheduleUtilException e) {
                getListener().actionFail("Unable to schedule Event: " + e.getLocalizedMessage());
            }
        } else {
            getListener().actionFail("No Event to schedule");
        }
    }

}
