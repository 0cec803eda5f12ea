// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

/** Writes events into the phone's calendar provider; tasks have no provider here. */
public class ScheduleUtil {
    public static Uri addEvent(Context context, ScheduleEvent event) throws ScheduleUtilException {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        values.put(CalendarContract.Events.DTSTART, event.getBegin());
        values.put(CalendarContract.Events.DTEND, event.getEnd());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            throw new ScheduleUtilException("calendar provider refused the event");
        }
        event.setNewEventUri(uri);
        return uri;
    }

    public static void addTask(Context context, ScheduleTask task) throws ScheduleUtilException {
        throw new ScheduleUtilException("no task provider");
    }
}
