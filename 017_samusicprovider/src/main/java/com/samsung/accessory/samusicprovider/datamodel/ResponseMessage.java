/*
 * Base response carrying msgId, a result string and an integer reason; subclasses extend toJSON
 * and fromJSON by calling these first and then adding their own keys.
 */
package com.samsung.accessory.samusicprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessage {
    public static final String MSG_ID = "msgId";
    public static final String RESULT = "result";
    public static final String REASON = "reason";

    protected String mMsgId;
    protected String mResult;
    protected int mReason;

    public ResponseMessage() {
    }

    public ResponseMessage(String msg, String result, int reason) {
        mMsgId = msg;
        mResult = result;
        mReason = reason;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getResult() {
        return mResult;
    }

    public int getReason() {
        return mReason;
    }

    public Object toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(MSG_ID, mMsgId);
        jo.put(RESULT, mResult);
        jo.put(REASON, mReason);
        return jo;
    }

    /**
     * Reads result and reason but not msgId, which keeps the constructor's value; the body must be
     * a String or the cast throws ClassCastException.
     */
    public void fromJSON(Object body) throws JSONException {
        JSONObject jo = new JSONObject((String) body);
        mResult = jo.getString(RESULT);
        mReason = jo.getInt(REASON);
    }   
}
