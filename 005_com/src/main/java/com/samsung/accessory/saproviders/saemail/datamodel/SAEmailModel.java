/*
 * Groups small shared types for accessory messaging: a JSON conversion contract, a message-id
 * contract keyed by the "msgId" field, and MessageStruct, which pairs a peer id and channel id
 * with a data string.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import org.json.JSONException;

public class SAEmailModel {

	public interface JsonSerializable {

		Object toJSON() throws JSONException;

		void fromJSON(Object obj) throws JSONException;
	}

	public interface Accessory_Message {
		public static final String MSG_ID = "msgId";

		public abstract String getMsgId();

	};

	public static class MessageStruct {
		public String mConnectedPeerId = null;
		public long mChannelId = 0;
		public String mData = null;

		public MessageStruct() {

		}

		public MessageStruct(String uConnectedPeerId, long channelId,
				String data) {
			mConnectedPeerId = uConnectedPeerId;
			mChannelId = channelId;
			mData = data;

		}

	};

}
