/*
 * Abstract base for request messages that carry a message id and convert to and from JSON in
 * subclass code.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import org.json.JSONException;

abstract class SAMusicPlayerRequestMessage {

	public static final String MSG_ID = "msgId";
	
	protected String mMsgId;
	
	public String getMsgId() {
		return mMsgId;
	}

	public abstract Object toJSON() throws JSONException;

	public abstract void fromJSON(Object json) throws JSONException;
	
}
