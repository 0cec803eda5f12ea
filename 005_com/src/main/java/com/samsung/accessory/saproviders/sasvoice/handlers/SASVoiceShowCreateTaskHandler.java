package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.actions.interfaces.AddTaskInterface;
import com.belviren.core.internal.dialogmanager.events.ActionCompletedEvent;
import com.belviren.core.internal.dialogmanager.events.ActionFailedEvent;
import com.belviren.core.internal.dialogmanager.util.EventUtil;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.sdk.recognition.VLAction;

import java.security.InvalidParameterException;

/**
 * Shows a task widget for the recognised task and adds the task only when the action says execute.
 */
public class SASVoiceShowCreateTaskHandler extends VVSActionHandler implements WidgetActionListener {
    private ScheduleTask task;

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) throws InvalidParameterException {
        super.executeAction(action, listener);
        this.task = EventUtil.extractTask(action);
        // The widget is shown first, so it appears whether or not the task is created.
        showWidget();
        createTask(action);
        return false;
    }

    private void showWidget() {
        getListener().showWidget(WidgetUtil.WidgetKey.AddTask, null, this.task, this);
    }

    private void createTask(VLAction action) {
        // Without a true execute parameter nothing is queued and the task stays unsaved.
        if (VLActionUtil.getParamBool(action, "execute", false, false)) {
            getAction(DMActionType.CREATE_TASK, AddTaskInterface.class).task(this.task).queue();
        }
    }

    public void actionSuccess() {
        getListener().sendEvent(new ActionCompletedEvent(), this.turn);
    }

    /**
     * The failure message is passed on unchanged in the event for this turn.
     */
    public void actionFail(String message) {
        getListener().sendEvent(new ActionFailedEvent(message), this.turn);
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
    }
}
