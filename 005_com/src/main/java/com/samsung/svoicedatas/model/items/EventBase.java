/*
 * Holds the common fields of an event: the begin time in several text and numeric forms, two ids,
 * description, title and a Uri for a newly created event. It maps them to and from a flat JSON
 * object. toJson writes each field under its key and omits nulls; fromJson reads every key
 * leniently, so missing values become "" or 0, and it always returns true. Subclasses such as
 * Event call both methods first and add their own keys to the same object.
 */
package com.samsung.svoicedatas.model.items;

import android.net.Uri;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBase extends ModelObject {

    private static final String KEY_AMPM_TEXT = "ampm_text";
    /**
     * "begin" holds the string mBeginSamsung and "begin_original" the long mBegin; "begin_date"
     * holds mBeginDateSamsung and "begin_date_original" holds mBeginDate.
     */
    private static final String KEY_BEGIN_S = "begin";
    private static final String KEY_BEGIN_N = "begin_original";
    private static final String KEY_BEGIN_CANONICAL = "begin_canonical";
    private static final String KEY_BEGIN_DATE_S = "begin_date";
    private static final String KEY_BEGIN_DATE_N = "begin_date_original";
    private static final String KEY_BEGIN_TIME = "begin_time";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_ID = "id";
    private static final String KEY_NEW_EVENT_URI = "new_event_uri";
    private static final String KEY_TITLE = "title";


    /**
     * Protected, so subclasses can read and set the fields directly.
     */
    protected String mAmPmText;
    protected long mBegin;
    protected String mBeginSamsung;
    protected String mBeginCanonical;
    protected String mBeginDate;
    protected String mBeginDateSamsung;
    protected String mBeginTime;
    protected String mDescription;
    protected long mEventId;
    protected long mId;
    /**
     * Kept as a Uri object; it becomes text only when the JSON object is written out as a string.
     */
    protected Uri mNewEventUri;
    protected String mTitle;


    @Override
    public JSONObject toJson() {
        JSONObject retObject = new JSONObject();
        try {
            retObject.putOpt(KEY_AMPM_TEXT, mAmPmText);
            retObject.putOpt(KEY_BEGIN_S, mBeginSamsung);
            retObject.putOpt(KEY_BEGIN_N, mBegin);
            retObject.putOpt(KEY_BEGIN_CANONICAL, mBeginCanonical);
            retObject.putOpt(KEY_BEGIN_DATE_S, mBeginDateSamsung);
            retObject.putOpt(KEY_BEGIN_DATE_N, mBeginDate);
            retObject.putOpt(KEY_BEGIN_TIME, mBeginTime);
            retObject.putOpt(KEY_DESCRIPTION, mDescription);
            retObject.putOpt(KEY_EVENT_ID, mEventId);
            retObject.putOpt(KEY_ID, mId);
            // The Uri object itself goes into the JSON, which the instanceof Uri branch in
            // fromJson handles when the same JSONObject is passed back without going through text.
            retObject.putOpt(KEY_NEW_EVENT_URI, mNewEventUri);
            retObject.putOpt(KEY_TITLE, mTitle);
        } catch (JSONException e) {
        }
        return retObject;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        // Needs a non-null object; a null argument throws NullPointerException here. A field that
        // was null when written comes back as "" for strings and 0 for longs.
        mAmPmText = object.optString(KEY_AMPM_TEXT);
        mBeginSamsung = object.optString(KEY_BEGIN_S);
        mBegin = object.optLong(KEY_BEGIN_N);
        mBeginCanonical = object.optString(KEY_BEGIN_CANONICAL);
        mBeginDateSamsung = object.optString(KEY_BEGIN_DATE_S);
        mBeginDate = object.optString(KEY_BEGIN_DATE_N);
        mBeginTime = object.optString(KEY_BEGIN_TIME);
        mDescription = object.optString(KEY_DESCRIPTION);
        mEventId = object.optLong(KEY_EVENT_ID);
        mId = object.optLong(KEY_ID);
        // The stored value is a Uri, or a String once the JSON has been through text. An absent key
        // leaves the field null.
        Object newEventUri = object.opt(KEY_NEW_EVENT_URI);
        // A string value is parsed with Uri.parse; a value of any other type, such as a number,
        // gives null.
        mNewEventUri = newEventUri instanceof Uri ? (Uri) newEventUri
                : newEventUri instanceof String ? Uri.parse((String) newEventUri) : null;
        mTitle = object.optString(KEY_TITLE);
        return true;
    }

    public String getAmPmText() {
        return mAmPmText;
    }

    public void setAmPmText(String mAmPmText) {
        this.mAmPmText = mAmPmText;
    }

    public long getBegin() {
        return mBegin;
    }

    public void setBegin(long begin) {
        this.mBegin = begin;
    }

    public String getBeginSamsung() {
        return mBeginSamsung;
    }

    public void setBeginSamsung(String begin) {
        this.mBeginSamsung = begin;
    }

    public String getBeginCanonical() {
        return mBeginCanonical;
    }

    public void setBeginCanonical(String beginCanonical) {
        this.mBeginCanonical = beginCanonical;
    }

    public String getBeginDate() {
        return mBeginDate;
    }

    public void setBeginDate(String beginDate) {
        this.mBeginDate = beginDate;
    }

    public String getBeginDateSamsung() {
        return mBeginDateSamsung;
    }

    public void setBeginDateSamsung(String beginDate) {
        this.mBeginDateSamsung = beginDate;
    }

    public String getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.mBeginTime = beginTime;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public Uri getNewEventUri() {
        return mNewEventUri;
    }

    public void setNewEventUri(Uri newEventUri) {
        this.mNewEventUri = newEventUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
