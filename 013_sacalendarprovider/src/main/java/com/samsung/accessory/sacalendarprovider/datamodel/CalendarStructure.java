/*
 * Plain holder for calendar items, each EventStruct keeping its values as strings, with the outer
 * structure collecting them under one timezone. Both add methods create their list on first use,
 * so a list stays null until something is added.
 */
package com.samsung.accessory.sacalendarprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

public class CalendarStructure {
	
	static public class EventStruct {
		public String id;
		public String title;
		public String due_date;
		public String complete;
		public String status;
		public String duration;
		public String rrule;
		public String last_date;
		public String event_location;
		public String has_alarm;
		public String allDay;
		public String color;
		public String description;
		public String dtstart;
		public String dtend;
		public String timezone;
		public String geo;
		public String latitude;
		public String longitude;
		public List<String> reminderList;
		public String deleted;
		
		public void addReminderList(String method){
			if(reminderList == null)
				reminderList = new ArrayList<String>();
			reminderList.add(method);
		}
	}
	
	public List<EventStruct> eventList;
	public String timezone;
	
	public void addEventList(EventStruct stru){
		if(eventList == null)
			eventList = new ArrayList<EventStruct>();
		eventList.add(stru);
	}
}
