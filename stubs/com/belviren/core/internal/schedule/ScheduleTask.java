// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.schedule;

public class ScheduleTask {
    private String accountName;
    private int bodyLength;
    private int bodyType;
    private boolean completed;
    private int groupid;
    private int importance;
    private String reminderDateTime;
    private int reminderSet;
    private long reminderTime;
    private int reminderType;
    private long utcDueDate;
    private boolean dueDate;
    private String amPmText;
    private long begin;
    private String beginCanonical;
    private String beginDate;
    private String beginTime;
    private String description;
    private long eventID;
    private android.net.Uri newEventUri;
    private String title;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getReminderDateTime() {
        return reminderDateTime;
    }

    public void setReminderDateTime(String reminderDateTime) {
        this.reminderDateTime = reminderDateTime;
    }

    public int getReminderSet() {
        return reminderSet;
    }

    public void setReminderSet(int reminderSet) {
        this.reminderSet = reminderSet;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public long getUtcDueDate() {
        return utcDueDate;
    }

    public void setUtcDueDate(long utcDueDate) {
        this.utcDueDate = utcDueDate;
    }

    public boolean hasDueDate() {
        return dueDate;
    }

    public void setDueDate(boolean dueDate) {
        this.dueDate = dueDate;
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
