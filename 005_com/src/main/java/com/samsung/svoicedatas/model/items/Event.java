/*
 * Adds end time, duration, location, organizer, attendees and several flags to the base event
 * fields. Serialisation builds on the base class's JSON object. fromJson lets the base read its
 * keys first and reads these only if that succeeds; toJson starts from super.toJson() and adds to
 * it. Attendee names are kept as a list of strings and written in two shapes, a plain string array
 * and an array of objects with a name field, and only the plain array is read back.
 */
package com.samsung.svoicedatas.model.items;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event extends EventBase {
    private boolean mIsAllDay;
    private List<String> mAttendeeNames;
    private long mDuration;
    /**
     * mEnd is the long stored under "end_original", while mEndSamsung is the string stored under
     * "end".
     */
    private long mEnd;
    private String mEndSamsung;
    private String mEndDate;
    private String mEndTime;
    private String mLocation;
    private String mOrganizer;
    private boolean mIsCreatingEvent;
    private boolean mIsReadOnly;
    private boolean mIsToday;

    /**
     * These keys share one JSON object with the base class keys, so a clash would overwrite a base
     * value.
     */
    private String KEY_IS_ALL_DAY = "is_all_day";
    private String KEY_ATTENDEE_NAME = "attendee_name";
    private String KEY_ATTENDEE_NAME_SET = "attendee_name_set";
    private String KEY_DURATION = "duration";
    private String KEY_END_S = "end";
    private String KEY_END_N = "end_original";
    private String KEY_END_DATE = "end_date";
    private String KEY_END_TIME = "end_time";
    private String KEY_LOCATION = "location";
    private String KEY_ORGANIZER = "organizer";
    private String KEY_IS_CREATING_EVENT = "is_creating_event";
    private String KEY_IS_READ_ONLY = "is_read_only";
    private String KEY_IS_TODAY = "today";


    @Override
    public JSONObject toJson() {
        // Adding to the base object puts the base and Event fields in one flat JSON object.
        JSONObject retObject = super.toJson();
        try {
            retObject.putOpt(KEY_IS_ALL_DAY, mIsAllDay);
            retObject.putOpt(KEY_DURATION, mDuration);
            retObject.putOpt(KEY_END_S, mEndSamsung);
            retObject.putOpt(KEY_END_N, mEnd);
            retObject.putOpt(KEY_END_DATE, mEndDate);
            retObject.putOpt(KEY_END_TIME, mEndTime);
            retObject.putOpt(KEY_LOCATION, mLocation);
            retObject.putOpt(KEY_ORGANIZER, mOrganizer);
            retObject.putOpt(KEY_IS_CREATING_EVENT, mIsCreatingEvent);
            retObject.putOpt(KEY_IS_READ_ONLY, mIsReadOnly);
            retObject.putOpt(KEY_IS_TODAY, mIsToday);
            // Plain string form, e.g. names A and B give ["A","B"].
            JSONArray jsonarray = new JSONArray(mAttendeeNames);
            retObject.putOpt(KEY_ATTENDEE_NAME, jsonarray);
            // Object form of the same names, e.g. [{"name":"A"},{"name":"B"}]; for a null list
            // getAttendeeJSONArray returns null and putOpt then omits the key.
            retObject.putOpt(KEY_ATTENDEE_NAME_SET, getAttendeeJSONArray());
        } catch (JSONException e) {
        }
        return retObject;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        // EventBase.fromJson returns true whenever it returns, so this guard passes for any
        // non-null object; a null object throws from the base call instead.
        boolean isEventBaseJson = super.fromJson(object);
        boolean result = false;
        if(isEventBaseJson) {
            mIsAllDay = object.optBoolean(KEY_IS_ALL_DAY);
            JSONArray att = object.optJSONArray(KEY_ATTENDEE_NAME);
            // A new list on every call, so names from an earlier read are dropped; an absent or
            // empty array leaves it empty, not null.
            mAttendeeNames = new LinkedList<String>();
            if (att != null && att.length() > 0) {
                for (int i = 0; i < att.length(); i++) {
                    try {
                        mAttendeeNames.add(att.getString(i));
                    } catch (JSONException e) {
                        // An element that getString rejects is logged and skipped, so the list can
                        // be shorter than the array.
                        printExceptionLogs(e);
                    }
                }
            }
            // Missing long keys read as 0, missing strings as "" and missing booleans as false.
            mDuration = object.optLong(KEY_DURATION);
            mEndSamsung = object.optString(KEY_END_S);
            mEnd = object.optLong(KEY_END_N);
            mEndDate = object.optString(KEY_END_DATE);
            mEndTime = object.optString(KEY_END_TIME);
            mLocation = object.optString(KEY_LOCATION);
            mOrganizer = object.optString(KEY_ORGANIZER);
            mIsCreatingEvent = object.optBoolean(KEY_IS_CREATING_EVENT);
            mIsReadOnly = object.optBoolean(KEY_IS_READ_ONLY);
            mIsToday = object.optBoolean(KEY_IS_TODAY);
            result = true;
        }
        return result;
    }

    public boolean isAllDay() {
        return mIsAllDay;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.mIsAllDay = isAllDay;
    }

    public List<String> getAttendeeNames() {
        return mAttendeeNames;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in getAttendeeNames
     * and in toJson.
     */
    public void setAttendeeNames(List<String> attendeeNames) {
        if (mAttendeeNames == null) {
            mAttendeeNames = new ArrayList<String>();
        }
        mAttendeeNames = attendeeNames;
    }

    /**
     * Builds a new array on each call from the current list.
     */
    public JSONArray getAttendeeJSONArray() {
        if (mAttendeeNames == null) {
            return null;
        } else {
            JSONArray attendeeArray = new JSONArray();
            int size = mAttendeeNames.size();
            for (int i = 0; i < size; i++) {
                JSONObject attendee = new JSONObject();
                try {
                    attendee.putOpt("name", mAttendeeNames.get(i));
                    attendeeArray.put(attendee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return attendeeArray;
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        this.mEnd = end;
    }

    public String getEndSamsung() {
        return mEndSamsung;
    }

    public void setEndSamsung(String end) {
        this.mEndSamsung = end;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getOrganizer() {
        return mOrganizer;
    }

    public void setOrganizer(String organizer) {
        this.mOrganizer = organizer;
    }

    public boolean isCreatingEvent() {
        return mIsCreatingEvent;
    }

    public void setIsCreatingEvent(boolean isCreatingEvent) {
        this.mIsCreatingEvent = isCreatingEvent;
    }

    public boolean isReadOnly() {
        return mIsReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.mIsReadOnly = isReadOnly;
    }

    public boolean isToday() {
        return mIsToday;
    }

    public void setToday(boolean today) {
        this.mIsToday = today;
    }

}
