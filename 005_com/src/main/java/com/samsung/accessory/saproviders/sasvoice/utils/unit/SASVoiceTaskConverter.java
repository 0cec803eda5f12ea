/*
 * Builds a Task model from a ScheduleTask by copying its fields one by one, and adds readable
 * strings for the reminder date, reminder time and begin date. Two private helpers turn
 * epoch-millisecond values into these strings with Android's DateFormat, using the context from
 * SASVoiceGlobal.getSvLangContext(). A value of zero or less gives an empty string. An input that
 * is not a ScheduleTask gives a Task with no fields set.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import android.text.format.DateFormat;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.Task;
import com.belviren.core.internal.schedule.ScheduleTask;

import java.util.Calendar;
import java.util.Date;

public class SASVoiceTaskConverter extends SASVoiceBaseConverter {
    
        @Override
        public ModelObject ConvertingNtoS(Object _NObject) {
        Task SObject = new Task();
        // When _NObject is not a ScheduleTask, the new Task is returned without any setters being
        // called.
        if (SObject != null && _NObject instanceof ScheduleTask) {
            ScheduleTask NTask = (ScheduleTask)_NObject;
            SObject.setAccountName(NTask.getAccountName());
            SObject.setBodyLength(NTask.getBodyLength());
            SObject.setBodyType(NTask.getBodyType());
            SObject.setCompleted(NTask.getCompleted());
            SObject.setGroupId(NTask.getGroupid());
            // Passing false makes the helper format the reminder time, not the begin time, as a
            // date.
            SObject.setReminderDateSamsung(getCustomizedDate(NTask, false));
            SObject.setImportance(NTask.getImportance());
            SObject.setReminderDateTime(NTask.getReminderDateTime());            
            SObject.setReminderSet(NTask.getReminderSet());
            SObject.setReminderTime(NTask.getReminderTime());
            SObject.setReminderTimeSamsung(getCustomizedTime(NTask));
            SObject.setReminderType(NTask.getReminderType());
            SObject.setUtcDueDate(NTask.getUtcDueDate());
            SObject.setHasDueDate(NTask.hasDueDate());
            
            SObject.setAmPmText(NTask.getAmPmText());
            SObject.setBegin(NTask.getBegin());
            // Passing true makes the helper format getBegin() as a date.
            SObject.setBeginSamsung(getCustomizedDate(NTask, true));
            SObject.setBeginCanonical(NTask.getBeginCanonical());
            SObject.setBeginDate(NTask.getBeginDate());
            SObject.setBeginTime(NTask.getBeginTime());
            SObject.setDescription(NTask.getDescription());            
            
            SObject.setEventId(NTask.getEventID());
            // The id and the event id both come from the event ID.
            SObject.setId(NTask.getEventID());
            SObject.setNewEventUri(NTask.getNewEventUri());
            SObject.setTitle(NTask.getTitle());
        }
        return SObject;
    }
    
    // additional function for customized date and time
    private String getCustomizedTime(ScheduleTask NTask) {
        String returnString = "";
        // A reminder time of zero or less skips formatting, so the result stays an empty string.
        if (0 < NTask.getReminderTime()) {
            Date reminderTimeDate = new Date(NTask.getReminderTime());
            Calendar temp = Calendar.getInstance();
            temp.setTime(reminderTimeDate);
            boolean isSystem24Format = DateFormat.is24HourFormat(SASVoiceGlobal.getSvLangContext());
            String hourFormat = null;
            if (isSystem24Format) {
                hourFormat = "kk:mm";
            } else {
                // The 12-hour pattern has no AM/PM marker; the marker is added below through
                // string resources, so 14:05 becomes "2:05" wrapped by R.string.time_pm.
                hourFormat = "h:mm";
            }
            // set am/pm knowledges
            returnString = DateFormat.format(hourFormat, reminderTimeDate).toString();
            if (!isSystem24Format) {
                // The Calendar reads the AM/PM field in the default time zone, which matches the
                // one DateFormat uses for the hour text.
                if (Calendar.AM == temp.get(Calendar.AM_PM)) {
                    returnString = SASVoiceGlobal.getSvLangContext().getString(R.string.time_am, returnString);
                } else {
                    returnString = SASVoiceGlobal.getSvLangContext().getString(R.string.time_pm, returnString);
                }
            }
        }
        return returnString;
    }
    
    private String getCustomizedDate(ScheduleTask NTask, boolean isDuedateOrReminder) {
        String returnString = "";
        long begin = 0;
        // A true flag selects the begin time and a false flag selects the reminder time.
        if (isDuedateOrReminder) {
            begin = NTask.getBegin();
        } else {
            begin = NTask.getReminderTime();
        }
        if (0 < begin) {
            Date reminderDate = new Date(begin);
            // Only the date is formatted, in the date format of the language context's locale.
            returnString = DateFormat.getDateFormat(SASVoiceGlobal.getSvLangContext()).format(reminderDate);
        }
        return returnString;
    }

}
