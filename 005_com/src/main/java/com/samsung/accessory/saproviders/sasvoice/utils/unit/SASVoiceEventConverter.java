/*
 * Converts a ScheduleEvent into an Event. It copies the raw begin/end values and their text forms,
 * then adds locale-formatted begin and end clock times, a begin date, and a flag for whether the
 * event begins today. Formatting uses the SASVoiceGlobal language context, and Calendar uses the
 * default time zone. A missing title is replaced with a localized default.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import android.text.format.DateFormat;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.Event;
import com.belviren.core.internal.schedule.ScheduleEvent;

import java.util.Calendar;
import java.util.Date;

public class SASVoiceEventConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		Event SObject = new Event();
		if(SObject != null) {
			if(NObject instanceof ScheduleEvent) {
				ScheduleEvent NEvent = (ScheduleEvent) NObject; 
				SObject.setIsAllDay(NEvent.getAllDay());
				SObject.setAttendeeNames(NEvent.getAttendeeNames());
				SObject.setDuration(NEvent.getDuration());
				SObject.setEnd(NEvent.getEnd());
				SObject.setEndSamsung(getCustomizedTime(NEvent, false));
				SObject.setEndDate(NEvent.getEndDate());
				SObject.setEndTime(NEvent.getEndTime());
				SObject.setLocation(NEvent.getLocation());
				SObject.setOrganizer(NEvent.getOrganizer());
				SObject.setIsCreatingEvent(NEvent.isCreatingEvent());
				SObject.setIsReadOnly(NEvent.isReadOnly());
				SObject.setToday(isToday(NEvent));
				SObject.setAmPmText(NEvent.getAmPmText());
				SObject.setBegin(NEvent.getBegin());
				SObject.setBeginSamsung(getCustomizedTime(NEvent, true));
				SObject.setBeginCanonical(NEvent.getBeginCanonical());
				SObject.setBeginDate(NEvent.getBeginDate());
				// Passing true makes the date formatted from the begin time.
				SObject.setBeginDateSamsung(getCustomizedBeginDate(NEvent, true));
				SObject.setBeginTime(NEvent.getBeginTime());
				SObject.setDescription(NEvent.getDescription());
				SObject.setEventId(NEvent.getEventID());
				SObject.setId(NEvent.getEventID());
				SObject.setNewEventUri(NEvent.getNewEventUri());
				// Both null and the empty string count as no title.
				if(NEvent.getTitle() == null || "".equals(NEvent.getTitle())) {
					SObject.setTitle(SASVoiceGlobal.getSvLangContext().getString(R.string.my_event));
				} else {
					SObject.setTitle(NEvent.getTitle());
				}
			}
		}
		return SObject;
	}
	
	/**
	 * isBeginOrEnd true selects getBegin and false selects getEnd. In 12-hour mode, 14:05 formats
	 * as "2:05" and is then inserted into the time_pm string. In 24-hour mode the "kk:mm" result
	 * is returned unchanged, with no AM/PM text.
	 */
	private String getCustomizedTime(ScheduleEvent NEvent, boolean isBeginOrEnd) {
		Date beginDate = new Date(isBeginOrEnd ? NEvent.getBegin() : NEvent.getEnd());
		// The Calendar is used only to read AM_PM for the same instant that is formatted.
		Calendar temp = Calendar.getInstance();
		temp.setTime(beginDate);
		boolean isSystem24Format = android.text.format.DateFormat.is24HourFormat(SASVoiceGlobal.getSvLangContext());
		String hourFormat;
		if (isSystem24Format) {
			hourFormat = "kk:mm";
		} else {
			hourFormat = "h:mm";
		}

		String formattedTime = android.text.format.DateFormat.format(hourFormat, beginDate).toString();

		if (!isSystem24Format) {
			if (temp.get(Calendar.AM_PM) == Calendar.AM) {
				formattedTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_am, formattedTime);
			} else {
				formattedTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_pm, formattedTime);
			}
		}
		return formattedTime;
	}
	
	/**
	 * Formats with the short date format of the language context's locale.
	 */
	private String getCustomizedBeginDate(ScheduleEvent NEvent, boolean isBeginOrEnd) {
		Date targetDate = new Date(isBeginOrEnd ? NEvent.getBegin() : NEvent.getEnd());
		String returnString = DateFormat.getDateFormat(SASVoiceGlobal.getSvLangContext()).format(targetDate);
		return returnString;
	}
	
	/**
	 * True when the begin instant has the same year and day-of-year as now. An event that started
	 * on an earlier day and is still running today counts as not today.
	 */
	private boolean isToday(ScheduleEvent NEvent) {
		Calendar todayCal = Calendar.getInstance();
		Calendar beginCal = Calendar.getInstance();
		beginCal.setTime(new Date(NEvent.getBegin()));
		Boolean rBoolean = todayCal.get(Calendar.YEAR) == beginCal.get(Calendar.YEAR)
				&& todayCal.get(Calendar.DAY_OF_YEAR) == beginCal.get(Calendar.DAY_OF_YEAR);
		return rBoolean;
	}

}
