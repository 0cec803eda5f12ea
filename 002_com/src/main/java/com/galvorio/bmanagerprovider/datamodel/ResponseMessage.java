/*
 * Carries a reply of a message id, result string and integer reason code, converting it to a
 * JSONObject keyed msgId, result and reason, or back from a JSON string.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessage {
    public static final String MSG_ID = "msgId";
    public static final String RESULT = "result";
    public static final String REASON = "reason";

    protected String msgId;
    protected String mResult;
    protected int mReason;

    public ResponseMessage(){}
    public ResponseMessage(String id, int seq, String result, int reason) {
        msgId = id;
        mResult = result;
        mReason = reason;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getResult() {
        return mResult;
    }

    public int getReason() {
        return mReason;
    }

    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(RESULT, mResult);
        json.put(REASON, mReason);

        return json;
    }

    /**
     * Casts the argument to String, so passing a JSONObject fails; only result and reason are set,
     * msgId keeps its prior value, and a missing key or non-integer reason throws JSONException.
     */
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String) jsonObj);

        mResult = json.getString(RESULT);
        mReason = json.getInt(REASON);
    }

    /**
     * Parses a raw payload only to read its msgId, without building a ResponseMessage.
     */
    public static String getMsgId(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        return json.getString(MSG_ID);
    }
}
