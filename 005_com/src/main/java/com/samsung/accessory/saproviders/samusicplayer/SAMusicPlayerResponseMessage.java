/*
 * Response message holding a message id, a result string and an integer reason, written to a
 * JSONObject under the keys msgId, result and reason.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicPlayerResponseMessage {

	public static final String MSG_ID = "msgId";
	public static final String RESULT = "result";
	public static final String REASON = "reason";
	
	protected String mMsgId;
	protected String mResult;
	protected int mReason;
	
	public SAMusicPlayerResponseMessage() {
		
	}
	
	public SAMusicPlayerResponseMessage(String msgId, String result, int reason) {
		mMsgId = msgId;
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
		JSONObject json = new JSONObject();
		
		json.put(MSG_ID, mMsgId);
		json.put(RESULT, mResult);
		json.put(REASON, mReason);
		
		return json;
	}

	public void fromJSON(Object json) throws JSONException {
	   	// Expects a JSON string rather than a JSONObject, so any other argument type throws
	   	// ClassCastException. It reads only result and reason, leaves mMsgId unchanged, and throws
	   	// JSONException if either key is missing or reason is not an integer.
	   	JSONObject jsonobject = new JSONObject((String)json);
	   	mResult = jsonobject.getString(RESULT);
		mReason = jsonobject.getInt(REASON);
	}

}
