package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSamsungAlarmUtil;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.WidgetDecorator;
import com.belviren.core.internal.dialogmanager.actions.interfaces.SetAlarmInterface;
import com.belviren.core.internal.dialogmanager.events.ActionCompletedEvent;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.recognition.acceptedtext.AddAlarmAcceptedText;
import com.belviren.core.internal.util.Alarm;
import com.belviren.sdk.recognition.VLAction;

import java.security.InvalidParameterException;

/**
 * Shows the alarm widget for a recognised alarm request and sets the alarm only when the action
 * asks for it.
 */
public class SASVoiceShowCreateAlarmHandler extends VVSActionHandler implements WidgetActionListener {
    private Alarm alarm;

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) throws InvalidParameterException {
        boolean confirm;
        boolean execute;
        WidgetDecorator decorator = null;
        super.executeAction(action, listener);
        confirm = VLActionUtil.getParamBool(action, "confirm", true, false);
        execute = VLActionUtil.getParamBool(action, "execute", true, false);
        // A confirm button is added when confirm is true or execute is false, so it is left off
        // only for an execute request without confirm.
        if (confirm||!execute)
            decorator = WidgetDecorator.makeConfirmButton();
        this.alarm = SASVoiceSamsungAlarmUtil.extractAlarm(action);
        listener.showWidget(WidgetUtil.WidgetKey.SetAlarm, decorator, this.alarm, this);
        // The widget is shown before the alarm is queued, so it is on screen even when execution
        // follows at once.
        if (VLActionUtil.getParamBool(action, "execute", false, false)) {
            setAlarm(this.alarm);
        }
        return false;
    }

    private void setAlarm(Alarm alarm) {
        getAction(DMActionType.SET_ALARM, SetAlarmInterface.class).alarm(alarm).queue();
        // The set-alarm action is queued even for a null alarm; only the accepted-text report
        // needs an instance.
        if (alarm != null) {
            sendAcceptedText(new AddAlarmAcceptedText(alarm.getTimeCanonical()));
        }
    }

    public void actionSuccess() {
        getListener().sendEvent(new ActionCompletedEvent(), this.turn);
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
    }
}
