/*
 * Holds one text template row (id, body, checked index, time) and converts it to and from a JSON
 * object with the keys "_id", "body", "checked" and "time". Its JSON has no "action" key, so it
 * can sit inside a table model's "records" array. The JSONObject constructor catches parse errors
 * and reads fields in order, so a bad entry can leave some fields set and the rest at 0 or null.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonRecordModel implements SAModel{
    public static final String BODY_TEXT = "body";
    public static final String RECIPIENTS = "recipients";
    public static final String SEND_MESSAGE = "send_message";

    private int mId;
    private String mBody;
    private int mCheckedIndex;
    private long mTimeStamp;
    public SATextTemplateJSonRecordModel(int id, String body, int checkedIndex, long timeStamp) {
        mId = id;
        mBody = body;
        mCheckedIndex = checkedIndex;
        mTimeStamp = timeStamp;
    }
    /**
     * If "checked" is missing, for example, mId and mBody are already set while mCheckedIndex and
     * mTimeStamp stay 0.
     */
    public SATextTemplateJSonRecordModel(JSONObject jsonObj) {
        try {
            mId = jsonObj.getInt("_id");
            mBody = jsonObj.getString(BODY_TEXT);
            mCheckedIndex = jsonObj.getInt("checked");
            mTimeStamp = jsonObj.getLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public int getId() {
        return mId;
    }
    public String getBody() {
        return mBody;
    }
    public int getCheckedIndex() {
        return mCheckedIndex;
    }
    /**
     * Returns the primitive field boxed as a Long.
     */
    public Long getTime() {
        return mTimeStamp;
    }
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("_id", mId);
        // A null body removes the key, so fromJSON and the JSONObject constructor cannot read this
        // record back.
        jsonObj.put(BODY_TEXT, mBody);
        jsonObj.put("checked", mCheckedIndex);
        jsonObj.put("time", mTimeStamp);
        return jsonObj;
    }
    @Override
    public void fromJSON(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        mId = jsonObj.getInt("_id");
        mBody = jsonObj.getString(BODY_TEXT);
        mCheckedIndex = jsonObj.getInt("checked");
        mTimeStamp = jsonObj.getLong("time");
    }
    @Override
    public String getAction() {
        return ACTION_DB_SYNC_RECORD;
    }
    @Override
    public String toString () {
        String ret = "id:"+mId+",body:"+mBody+",checkedIdx:"+mCheckedIndex+",time:"+mTimeStamp;
        return ret;
    }
}
