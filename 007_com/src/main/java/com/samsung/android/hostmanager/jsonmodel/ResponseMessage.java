/*
 * Carries a response's message id, result text and integer reason code, and turns them into a
 * JSONObject keyed msgId, result and reason. fromJSON reads result and reason back from JSON text.
 * The static getMsgId pulls only the id out of raw text, without building a ResponseMessage.
 */
package com.samsung.android.hostmanager.jsonmodel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessage {

    public static final String MSG_ID = "msgId";

    public final static String RESULT = "result";

    public final static String REASON = "reason";

    protected String msgId;

    protected String mResult;

    protected int mReason;

    public ResponseMessage() {
    }

    public ResponseMessage(String id, int seq, String result, int reason) {
        this.msgId = id;
        this.mResult = result;
        this.mReason = reason;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public String getResult() {
        return this.mResult;
    }

    public int getReason() {
        return this.mReason;
    }

    /**
     * Builds a new object on each call, so id "a", result "ok" and reason 0 give msgId "a", result
     * "ok" and reason 0 as entries.
     */
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, this.msgId);
        json.put(RESULT, this.mResult);
        json.put(REASON, this.mReason);
        return json;
    }

    /**
     * Expects JSON text as a String, so any other type fails the cast. A missing result or reason
     * key throws JSONException, and msgId is left unchanged.
     */
    public void fromJSON(Object json) throws JSONException {
        JSONObject object = new JSONObject((String) json);
        this.mResult = object.getString(RESULT);
        this.mReason = object.getInt(REASON);
    }

    /**
     * Logs the raw payload at debug level before reading msgId. Text that is not a JSON object, or
     * that lacks that key, throws JSONException.
     */
    public static String getMsgId(String msg) throws JSONException {
        JSONObject ob = new JSONObject(msg);
        Log.d("Json obj", "Json object mypayload  =" + msg);
        String msgid = ob.getString(MSG_ID);
        return msgid;
    }
}
