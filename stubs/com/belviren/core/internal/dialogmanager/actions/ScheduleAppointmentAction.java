// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.actions;

public class ScheduleAppointmentAction extends com.belviren.core.internal.dialogmanager.DMAction {
    protected com.belviren.core.internal.schedule.ScheduleEvent event;

    public ScheduleAppointmentAction event(final com.belviren.core.internal.schedule.ScheduleEvent event) {
        this.event = event;
        return this;
    }

    @Override
    protected void execute() {
        try {
            com.belviren.core.internal.schedule.ScheduleUtil.addEvent(getContext(), event);
            getListener().actionSuccess();
        } catch (com.belviren.core.internal.schedule.ScheduleUtilException e) {
            getListener().actionFail(e.getMessage());
        }
    }
}
