package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.events.ChoiceSelectedEvent;
import com.belviren.core.internal.dialogmanager.util.DialogDataUtil;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.sdk.recognition.VLAction;

/**
 * Lists matching tasks from TASK_MATCHES and reports which one the user picks.
 */
public class SASVoiceShowTasksHandler extends VVSActionHandler implements WidgetActionListener {
    private DialogDataUtil.ChoiceListUtil<ScheduleTask> listUtil = new DialogDataUtil.ChoiceListUtil<>();

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        VLActionUtil.getParamString(action, "choices", true);
        // Unlike the task-choices handler, a second widget key, AddTask, is passed along with
        // ShowTaskChoices.
        listUtil.showChoiceListWidget(listener, action, DialogDataType.TASK_MATCHES, WidgetUtil.WidgetKey.ShowTaskChoices, WidgetUtil.WidgetKey.AddTask, this, null);
        return false;
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
        // data and its action must be non-null; only Choice intents are handled, anything else
        // goes to throwUnknownActionException.
        if (data.getAction().equals("com.belviren.core.internal.dialogmanager.Choice")) {
            // The id comes from the listUtil that showed the list and is tied to this handler's
            // turn.
            getListener().sendEvent(new ChoiceSelectedEvent(this.listUtil.getIdOfSelection(data)), this.turn);
            return;
        }
        throwUnknownActionException(data.getAction());
    }
}
