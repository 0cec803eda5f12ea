/*
 * Base for response messages. It holds msgId, result and reason, writes all three into a
 * JSONObject and reads result and reason back from JSON text.
 */
package com.samsung.accessory.saproviders.samusic;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicResponseMessage {
    protected String mMsgId;
    protected String mResult;
    protected int mReason;

    public static final String MSG_ID = "msgId";
    public static final String RESULT = "result";
    public static final String REASON = "reason";

    /**
     * Leaves the fields null or 0; subclasses using this constructor set mMsgId themselves.
     */
    public SAMusicResponseMessage() {
    }

    public SAMusicResponseMessage(String msgId, String result, int reason) {
        this.mMsgId = msgId;
        this.mResult = result;
        this.mReason = reason;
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
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(MSG_ID, mMsgId);
        jsonObj.put(RESULT, mResult);
        jsonObj.put(REASON, mReason);
        return jsonObj;
    }

    /**
     * msgId is not read, so it keeps whatever the constructor set; reason must be a number or a
     * numeric string, otherwise getInt throws JSONException.
     */
    public void fromJSON(Object obj) throws JSONException {
        JSONObject jsonObj = new JSONObject((String)obj);
        mResult = jsonObj.getString(RESULT);
        mReason = jsonObj.getInt(REASON);
    }

}
