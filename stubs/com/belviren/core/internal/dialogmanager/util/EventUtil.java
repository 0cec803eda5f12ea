// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.util;

import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.schedule.ScheduleEvent;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.sdk.recognition.VLAction;

import java.util.ArrayList;
import java.util.List;

public class EventUtil {
    public static ScheduleEvent extractScheduleEvent(VLAction action, List<ContactMatch> attendees) {
        ScheduleEvent event = new ScheduleEvent();
        event.setTitle(action.getParamValue("Title"));
        event.setLocation(action.getParamValue("Location"));
        List<String> names = new ArrayList<>();
        if (attendees != null) {
            for (ContactMatch attendee : attendees) {
                names.add(attendee.primaryDisplayName);
            }
        }
        event.setAttendeeNames(names);
        return event;
    }

    public static ScheduleTask extractTask(VLAction action) {
        ScheduleTask task = new ScheduleTask();
        task.setTitle(action.getParamValue("Title"));
        return task;
    }
}
