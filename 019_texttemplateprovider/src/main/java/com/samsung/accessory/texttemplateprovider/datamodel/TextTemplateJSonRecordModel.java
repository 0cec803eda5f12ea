/*
 * Holds one text template row (an id, a body text and a checked value) and converts it to and from
 * a flat JSON object keyed "_id", "body" and "checked". Rows are built from plain values or from
 * an already parsed JSONObject, and fromJSON refills a row from a string; the table model keeps
 * lists of these rows and nests their toJSON output.
 */
package com.samsung.accessory.texttemplateprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSonRecordModel
 */
public class TextTemplateJSonRecordModel implements Model {

    /* 
     * KEYs for json
     */
    public static final String BODY_TEXT = "body";
    
    public static final String RECIPIENTS = "recipients";
    
    public static final String SEND_MESSAGE = "send_message";

    private int mId;
    private String mBody;
    private int mCheckedIndex;

    public TextTemplateJSonRecordModel(int id, String body, int checkedIdx) {
        mId = id;
        mBody = body;
        mCheckedIndex = checkedIdx;
    }

    /**
     * Reads the three keys in order; if one is missing or has the wrong type the exception is only
     * printed, so that field and the ones after it keep their defaults of 0 or null.
     */
    public TextTemplateJSonRecordModel(JSONObject jsonRecord) {
        try {
            mId = jsonRecord.getInt("_id");
            mBody = jsonRecord.getString(BODY_TEXT);
            mCheckedIndex = jsonRecord.getInt("checked");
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
     * Writes no action key, so a record is tagged only when the table model wraps it; e.g. id 3,
     * body "Hi", checked 1 gives {"_id":3,"body":"Hi","checked":1}.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonRecord = new JSONObject();
        jsonRecord.put("_id", mId);
        jsonRecord.put(BODY_TEXT, mBody);
        jsonRecord.put("checked", mCheckedIndex);
        return jsonRecord;
    }

    @Override
    public void fromJSON(String json) throws JSONException {
        JSONObject jsonRecord = new JSONObject(json);
        mId = jsonRecord.getInt("_id");
        mBody = jsonRecord.getString(BODY_TEXT);
        mCheckedIndex = jsonRecord.getInt("checked");
    }

    @Override
    public String toString() {
        String out =  "id:" + mId
                + ",body:" + mBody
                + ",checkedIdx:" +mCheckedIndex;
        return out;
    }

    @Override
    public String getAction() {
        return ACTION_DB_SYNC_RECORD;
    }
}
