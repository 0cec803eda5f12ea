/*
 * Plain holder for calendar data as strings: one timezone and a list of event records, each with
 * its own list of reminder strings. Both lists start null and are created on the first add, so a
 * reader must handle a null list when nothing was added.
 */
package com.samsung.accessory.saproviders.sacalendar;

import java.util.ArrayList;
import java.util.List;

public class SACalendarStructure
{
	public String timezone;
	public List<EventStruct> eventList;
	/**
	 * Creates the list on first use and appends in call order; duplicates and null entries are
	 * kept.
	 */
	public void addEventList(EventStruct stru)
	{
		if(eventList == null)
		{
			eventList = new ArrayList<EventStruct>();
		}
		eventList.add(stru);
	}
	
	public static class EventStruct
	{
		 public String allDay;
		 public String color;
		 public String complete;
		 public String deleted;
		 public String description;
		 public String dtend;
		 public String dtstart;
		 public String due_date;
		 public String duration;
		 public String event_location;
		 public String geo;
		 public String has_alarm;
		 public String id;
		 public String last_date;
		 public String latitude;
		 public String longitude;
		 public String rrule;
		 public String status;
		 public String timezone;
		 public String title;
		 public String uid;
		 public List<String> reminderList;
		/**
		 * Same lazy creation as addEventList. reminderList stays null for an event until the first
		 * reminder is added.
		 */
		public void addReminderList(String method)
		{
			if(reminderList == null)
			{
				reminderList = new ArrayList<String>();
			}
			reminderList.add(method);
		}
	}
}
