/*
 * Holds the fields of a task item on top of EventBase and converts them to and from a JSONObject
 * under fixed string keys. toJson starts from the object that EventBase.toJson builds and adds the
 * task keys to it, while fromJson lets EventBase.fromJson read its part first and fills the task
 * fields only when that call returns true. The getters and setters read and write the fields
 * directly, with no checks.
 */
package com.samsung.svoicedatas.model.items;

import org.json.JSONException;
import org.json.JSONObject;

public class Task extends EventBase {

    /**
     * Each key is written by toJson and read by fromJson, so changing a string changes both sides
     * and stops JSON made with the old key from being read back. Field and key names do not always
     * match: mReminderDateSamsung goes under "reminder_date" and mReminderDateTime under
     * "reminder_date_samsung".
     */
    private final static String KEY_ACCOUNT_NAME = "account_name";
    private final static String KEY_BODY_LENGTH = "body_length";
    private final static String KEY_BODY_TYPE = "body_type";
    private final static String KEY_IS_COMPLETED = "is_completed";
    private final static String KEY_GROUP_ID = "group_id";
    private final static String KEY_IMPORTANCE = "importance";
    private final static String KEY_REMINDER_DATE = "reminder_date";
    private final static String KEY_REMINDER_DATE_TIME = "reminder_date_samsung";
    private final static String KEY_REMINDER_SET = "reminder_set";
    /**
     * The long mReminderTime uses "reminder_time_original", while the String mReminderTimeSamsung
     * uses "reminder_time".
     */
    private final static String KEY_REMINDER_TIME_N = "reminder_time_original";
    private final static String KEY_REMINDER_TIME_S = "reminder_time";
    private final static String KEY_REMINDER_TYPE = "reminder_type";
    private final static String KEY_UTC_DUE_DATE = "utc_sue_date";
    private final static String KEY_HAS_DUE_DATE = "has_due_date";


    private String mAccountName;
    private int mBodyLength;
    private int mBodyType;
    private boolean misCompleted;
    private int mGroupId;
    private int mImportance;
    private String mReminderDateSamsung;
    private String mReminderDateTime;
    private int mReminderSet;
    private long mReminderTime;
    private String mReminderTimeSamsung;
    private int mReminderType;
    private long mUtcDueDate;
    private boolean mHasDueDate;

    @Override
    public JSONObject toJson() {
        // The EventBase fields are put first, and the task keys are then added to that same
        // object.
        JSONObject retObject = super.toJson();
        try {
            // putOpt skips a key whose value is null, so an unset string such as mAccountName is
            // left out, while each int, long and boolean field is always written, 0 and false
            // included.
            retObject.putOpt(KEY_ACCOUNT_NAME, mAccountName);
            retObject.putOpt(KEY_BODY_LENGTH, mBodyLength);
            retObject.putOpt(KEY_BODY_TYPE, mBodyType);
            retObject.putOpt(KEY_IS_COMPLETED, misCompleted);
            retObject.putOpt(KEY_GROUP_ID, mGroupId);
            retObject.putOpt(KEY_IMPORTANCE, mImportance);
            retObject.putOpt(KEY_REMINDER_DATE, mReminderDateSamsung);
            retObject.putOpt(KEY_REMINDER_DATE_TIME, mReminderDateTime);
            retObject.putOpt(KEY_REMINDER_SET, mReminderSet);
            retObject.putOpt(KEY_REMINDER_TIME_N, mReminderTime);
            retObject.putOpt(KEY_REMINDER_TIME_S, mReminderTimeSamsung);
            retObject.putOpt(KEY_REMINDER_TYPE, mReminderType);
            retObject.putOpt(KEY_UTC_DUE_DATE, mUtcDueDate);
            retObject.putOpt(KEY_HAS_DUE_DATE, mHasDueDate);

        } catch (JSONException e) {
            // error while building json tree
        }
        // If a put throws JSONException, the error is dropped and the object is returned holding
        // only the keys added before that point.
        return retObject;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        boolean result = false;
        // The base class reads its own fields first, and its result decides whether the task
        // fields are read at all.
        boolean isEventBaseJson = super.fromJson(object);
        // When the base returns false, every task field keeps its previous value and false is
        // returned.
        if(isEventBaseJson){
            // Missing keys read as an empty string, 0 or false, so a null string that toJson left
            // out comes back as an empty string rather than null.
            mAccountName = object.optString(KEY_ACCOUNT_NAME);
            mBodyLength = object.optInt(KEY_BODY_LENGTH);
            mBodyType = object.optInt(KEY_BODY_TYPE);
            misCompleted = object.optBoolean(KEY_IS_COMPLETED);
            mGroupId = object.optInt(KEY_GROUP_ID);
            mImportance = object.optInt(KEY_IMPORTANCE);
            mReminderDateSamsung = object.optString(KEY_REMINDER_DATE);
            mReminderDateTime = object.optString(KEY_REMINDER_DATE_TIME);
            mReminderSet = object.optInt(KEY_REMINDER_SET);
            // optLong also accepts a numeric string or a double under the key, and a value that
            // cannot be converted reads as 0.
            mReminderTime = object.optLong(KEY_REMINDER_TIME_N);
            mReminderTimeSamsung = object.optString(KEY_REMINDER_TIME_S);
            mReminderType = object.optInt(KEY_REMINDER_TYPE);
            mUtcDueDate = object.optLong(KEY_UTC_DUE_DATE);
            mHasDueDate = object.optBoolean(KEY_HAS_DUE_DATE);
            // The task keys themselves are never required; only the base result matters.
            result = true;
        }
        return result;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String mAccountName) {
        this.mAccountName = mAccountName;
    }

    public int getBodyLength() {
        return mBodyLength;
    }

    public void setBodyLength(int mBodyLength) {
        this.mBodyLength = mBodyLength;
    }

    public int getBodyType() {
        return mBodyType;
    }

    public void setBodyType(int mBodyType) {
        this.mBodyType = mBodyType;
    }

    public boolean isCompleted() {
        return misCompleted;
    }

    public void setCompleted(boolean mIsCompleted) {
        this.misCompleted = mIsCompleted;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public int getImportance() {
        return mImportance;
    }

    public void setImportance(int mImportance) {
        this.mImportance = mImportance;
    }

    public String getReminderDateSamsung() {
        return mReminderDateSamsung;
    }

    public void setReminderDateSamsung(String mReminderDateSamsung) {
        this.mReminderDateSamsung = mReminderDateSamsung;
    }

    public String getReminderDateTime() {
        return mReminderDateTime;
    }

    public void setReminderDateTime(String mReminderDateTime) {
        this.mReminderDateTime = mReminderDateTime;
    }

    public String getReminderDateTimeSamsung() {
        return mReminderDateTime;
    }

    public void setReminderDateTimeSamsung(String mReminderDateSamsung) {
        this.mReminderDateTime = mReminderDateSamsung;
    }

    public int getReminderSet() {
        return mReminderSet;
    }

    public void setReminderSet(int mReminderSet) {
        this.mReminderSet = mReminderSet;
    }

    public long getReminderTime() {
        return mReminderTime;
    }

    public void setReminderTime(long mReminderTime) {
        this.mReminderTime = mReminderTime;
    }

    public String getReminderTimeSamsung() {
        return mReminderTimeSamsung;
    }

    public void setReminderTimeSamsung(String mReminderTimeSamsung) {
        this.mReminderTimeSamsung = mReminderTimeSamsung;
    }

    public int getReminderType() {
        return mReminderType;
    }

    public void setReminderType(int mReminderType) {
        this.mReminderType = mReminderType;
    }

    public long getUtcDueDate() {
        return mUtcDueDate;
    }

    public void setUtcDueDate(long mUtcDueDate) {
        this.mUtcDueDate = mUtcDueDate;
    }

    /**
     * The flag is stored apart from mUtcDueDate and nothing here keeps the two in step, so a due
     * date of 0 with the flag set to true is possible.
     */
    public boolean hasDueDate() {
        return mHasDueDate;
    }

    public void setHasDueDate(boolean mHasDueDate) {
        this.mHasDueDate = mHasDueDate;
    }

}
