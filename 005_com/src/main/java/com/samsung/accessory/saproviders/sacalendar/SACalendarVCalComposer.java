/*
 * Checks its arguments, then builds the whole calendar in one StringBuilder: the header, version
 * and time zone, one component block per event in list order, and the footer. Text fields go
 * through escape. RRULE and AALARM values are copied untouched, because their semicolons and
 * commas are syntax. Lines end in CRLF, as the vCalendar formats require.
 */
package com.samsung.accessory.saproviders.sacalendar;

import java.util.List;

/**
 * Writes a SACalendarStructure as vCalendar text for the watch. The version is 1 (vCalendar 1.0)
 * or 2 (2.0); the type is 0 for events (VEVENT) or 1 for tasks (VTODO). Fields left null are
 * not written.
 */
public class SACalendarVCalComposer {
    public static final int VERSION_VCAL10 = 1;
    public static final int VERSION_VCAL20 = 2;
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_TASK = 1;

    private static final String NEWLINE = "\r\n";

    public String createVCal(SACalendarStructure cs, int version, int type) throws Exception {
        // Bad arguments fail fast with IllegalArgumentException before any output is built.
        if (cs == null) {
            throw new IllegalArgumentException("no calendar structure");
        }
        if (version != VERSION_VCAL10 && version != VERSION_VCAL20) {
            throw new IllegalArgumentException("unknown vCalendar version " + version);
        }
        if (type != TYPE_EVENT && type != TYPE_TASK) {
            throw new IllegalArgumentException("unknown vCalendar type " + type);
        }
        String component = (type == TYPE_TASK) ? "VTODO" : "VEVENT";

        StringBuilder out = new StringBuilder();
        out.append("BEGIN:VCALENDAR").append(NEWLINE);
        out.append("VERSION:").append(version == VERSION_VCAL20 ? "2.0" : "1.0").append(NEWLINE);
        // Version 2 writes the zone as X-WR-TIMEZONE and version 1 as TZ; a null zone writes
        // neither.
        append(out, version == VERSION_VCAL20 ? "X-WR-TIMEZONE" : "TZ", cs.timezone);

        List<SACalendarStructure.EventStruct> events = cs.eventList;
        // A null event list still yields a valid empty calendar with only the header and footer
        // lines.
        if (events != null) {
            for (SACalendarStructure.EventStruct es : events) {
                out.append("BEGIN:").append(component).append(NEWLINE);
                // UID falls back to the row id when no uid is stored.
                append(out, "UID", es.uid != null ? es.uid : es.id);
                append(out, "SUMMARY", es.title);
                append(out, "DESCRIPTION", es.description);
                append(out, "LOCATION", es.event_location);
                append(out, "DTSTART", es.dtstart);
                append(out, "DTEND", es.dtend);
                append(out, "DUE", es.due_date);
                append(out, "DURATION", es.duration);
                appendRaw(out, "RRULE", es.rrule);
                append(out, "STATUS", es.status);
                append(out, "LAST-MODIFIED", es.last_date);
                if (es.reminderList != null) {
                    for (String reminder : es.reminderList) {
                        // Each reminder becomes its own AALARM line, in list order.
                        appendRaw(out, "AALARM", reminder);
                    }
                }
                out.append("END:").append(component).append(NEWLINE);
            }
        }
        out.append("END:VCALENDAR").append(NEWLINE);
        return out.toString();
    }

    private static void append(StringBuilder out, String name, String value) {
        if (value == null) {
            return;
        }
        out.append(name).append(':').append(escape(value)).append(NEWLINE);
    }

    private static void appendRaw(StringBuilder out, String name, String value) {
        if (value == null) {
            return;
        }
        out.append(name).append(':').append(value).append(NEWLINE);
    }

    /**
     * Backslashes, semicolons, commas and line breaks are escaped as vCalendar text values need.
     */
    private static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Trace: "a;b,c\r\nd" becomes "a\;b\,c\nd". The CR is dropped and the LF turns into
            // the two characters backslash and n, which keeps each property on one line.
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case ';': sb.append("\\;"); break;
                case ',': sb.append("\\,"); break;
                case '\r': break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
