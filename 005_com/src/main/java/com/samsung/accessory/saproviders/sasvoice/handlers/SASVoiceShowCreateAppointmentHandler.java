package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.actions.ScheduleAppointmentAction;
import com.belviren.core.internal.dialogmanager.events.ActionCompletedEvent;
import com.belviren.core.internal.dialogmanager.events.ActionFailedEvent;
import com.belviren.core.internal.dialogmanager.util.EventUtil;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.schedule.ScheduleEvent;
import com.belviren.core.internal.userlogging.UserLoggingEngine;
import com.belviren.sdk.recognition.VLAction;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * Shows a new calendar event built from the action and the contacts already matched in this
 * dialog, creating it only on request.
 */
public class SASVoiceShowCreateAppointmentHandler extends VVSActionHandler implements WidgetActionListener {
    private ScheduleEvent event;

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) throws InvalidParameterException {
        super.executeAction(action, listener);
        UserLoggingEngine.getInstance().landingPageViewed("appointment");
        // Attendees come from CONTACT_MATCHES in the dialog state, so the event reflects contacts
        // picked in earlier turns.
        this.event = getScheduleEvent(action);
        // The flag is set before the widget is shown so the widget receives the event already
        // marked as being created.
        this.event.setCreatingEvent(true);
        listener.showWidget(WidgetUtil.WidgetKey.ScheduleEvent, null, this.event, this);
        // The appointment is queued only when execute is true; otherwise the widget is just
        // displayed.
        if (VLActionUtil.getParamBool(action, "execute", false, false)) {
            createAppointment();
        }
        return false;
    }

    private ScheduleEvent getScheduleEvent(VLAction action) {
        // Unchecked cast: whatever was stored under CONTACT_MATCHES must be a list of
        // ContactMatch.
        List<ContactMatch> attendees = (List) getListener().getState(DialogDataType.CONTACT_MATCHES);
        return EventUtil.extractScheduleEvent(action, attendees);
    }

    private void createAppointment() {
        getAction(DMActionType.SCHEDULE_APPOINTMENT, ScheduleAppointmentAction.class).event(this.event).queue();
    }

    /**
     * Failure and success are both reported against the turn this handler was run for.
     */
    public void actionFail(String message) {
        getListener().sendEvent(new ActionFailedEvent(message), this.turn);
    }

    public void actionSuccess() {
        getListener().sendEvent(new ActionCompletedEvent(), this.turn);
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
    }
}
