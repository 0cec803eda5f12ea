/*
 * Builds the text in one pass: the calendar header, then for each entry a component block of
 * optional properties with one VALARM per reminder, then the footer. Only title, description and
 * location are escaped; every other value is written exactly as given.
 */
package com.samsung.accessory.sacalendarprovider.datamodel;

import java.util.List;

/**
 * Writes a CalendarStructure as vCalendar text for the watch: one VEVENT (type 0) or VTODO
 * (type 1) per entry of the event list, lines ended by CRLF. Version 1 writes "1.0", any other
 * version "2.0". Dates are written as the callers give them (getDateTimeStr's
 * YYYYMMDDTHHmmssZ form); fields that are null are left out.
 */
public class VCalComposer {
	public static final int VERSION_VCAL10 = 1;
	public static final int VERSION_VCAL20 = 2;
	public static final int TYPE_EVENT = 0;
	public static final int TYPE_TODO = 1;

	private static final String NEWLINE = "\r\n";

	public String createVCal(CalendarStructure cs, int version, int type) throws Exception {
		// A null structure or an empty list throws a plain Exception instead of producing an empty
		// calendar.
		if (cs == null || cs.eventList == null || cs.eventList.isEmpty()) {
			throw new Exception("No event to compose");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCALENDAR").append(NEWLINE);
		sb.append("VERSION:").append(version == VERSION_VCAL10 ? "1.0" : "2.0").append(NEWLINE);
		// Any type other than TYPE_TODO writes VEVENT; for example, type 5 gives events.
		String component = (type == TYPE_TODO) ? "VTODO" : "VEVENT";
		for (CalendarStructure.EventStruct es : cs.eventList) {
			sb.append("BEGIN:").append(component).append(NEWLINE);
			append(sb, "UID", es.id);
			append(sb, "SUMMARY", escape(es.title));
			append(sb, "DESCRIPTION", escape(es.description));
			append(sb, "LOCATION", escape(es.event_location));
			append(sb, "GEO", es.geo);
			append(sb, "DTSTART", es.dtstart);
			append(sb, "DTEND", es.dtend);
			append(sb, "DURATION", es.duration);
			append(sb, "RRULE", es.rrule);
			append(sb, "X-LASTDATE", es.last_date);
			append(sb, "X-ALLDAY", es.allDay);
			append(sb, "X-COLOR", es.color);
			// DUE and STATUS are written only for to-dos; complete "1" gives COMPLETED, and any
			// other non-null value, even "0", gives NEEDS-ACTION.
			if (type == TYPE_TODO) {
				append(sb, "DUE", es.due_date);
				if (es.complete != null) {
					append(sb, "STATUS", "1".equals(es.complete) ? "COMPLETED" : "NEEDS-ACTION");
				}
			}
			// Each reminder string becomes the ACTION of its own VALARM; an empty string still
			// writes the BEGIN and END lines with nothing between them.
			List<String> reminders = es.reminderList;
			if (reminders != null) {
				for (String method : reminders) {
					sb.append("BEGIN:VALARM").append(NEWLINE);
					append(sb, "ACTION", method);
					sb.append("END:VALARM").append(NEWLINE);
				}
			}
			sb.append("END:").append(component).append(NEWLINE);
		}
		sb.append("END:VCALENDAR").append(NEWLINE);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		// An empty string is dropped like null, so a property is never written without a value.
		if (value != null && !value.isEmpty()) {
			sb.append(name).append(':').append(value).append(NEWLINE);
		}
	}

	/** Backslash, semicolon, comma and line breaks are escaped as vCalendar text wants them. */
	private static String escape(String text) {
		if (text == null) {
			return null;
		}
		// Backslashes are escaped first so the ones added for other characters are not doubled,
		// and CRLF is replaced before LF so it becomes a single \n; for example, a;b followed by
		// CRLF and c becomes a\;b\nc.
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
				.replace("\r\n", "\\n").replace("\n", "\\n");
	}
}
