/*
 * Adds a schedule task through ScheduleUtil. task must be set before execute, and the listener
 * gets success or a failure message.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.dialogmanager.actions.interfaces.AddTaskInterface;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.core.internal.schedule.ScheduleUtil;
import com.belviren.core.internal.schedule.ScheduleUtilException;

public class SASVoiceBVoiceAddTaskAction extends DMAction implements AddTaskInterface {

    private ScheduleTask task;

    @Override
    public AddTaskInterface task(final ScheduleTask task) {
        this.task = task;
        return this;
    }

    @Override
    protected void execute() {
        // A null task fails straight away; a ScheduleUtilException from addTask becomes a failure
        // that carries its localized message.
        if (this.task != null) {
            try {
                ScheduleUtil.addTask(getContext(), task);
                getListener().actionSuccess();
            } catch (final ScheduleUtilException e) {
                getListener().actionFail("Unable to schedule task: " + e.getLocalizedMessage());
            }
        } else {
            getListener().actionFail("No task to schedule");
        }
    }
}
