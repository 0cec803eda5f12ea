// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.schedule;

public class ScheduleEvent {
    private boolean allDay;
    private java.util.List<String> attendeeNames;
    private long duration;
    private long end;
    private String endDate;
    private String endTime;
    private String location;
    private String organizer;
    private boolean creatingEvent;
    private boolean readOnly;
    private String amPmText;
    private long begin;
    private String beginCanonical;
    private String beginDate;
    private String beginTime;
    private String description;
    private long eventID;
    private android.net.Uri newEventUri;
    private String title;

    public boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public java.util.List<String> getAttendeeNames() {
        return attendeeNames;
    }

    public void setAttendeeNames(java.util.List<String> attendeeNames) {
        this.attendeeNames = attendeeNames;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public boolean isCreatingEvent() {
        return creatingEvent;
    }

    public void setCreatingEvent(boolean creatingEvent) {
        this.creatingEvent = creatingEvent;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getAmPmText() {
        return amPmText;
    }

    public void setAmPmText(String amPmText) {
        this.amPmText = amPmText;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public String getBeginCanonical() {
        return beginCanonical;
    }

    public void setBeginCanonical(String beginCanonical) {
        this.beginCanonical = beginCanonical;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    public android.net.Uri getNewEventUri() {
        return newEventUri;
    }

    public void setNewEventUri(android.net.Uri newEventUri) {
        this.newEventUri = newEventUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getID() {
        return eventID;
    }
}
