/*
 * Groups small shared types: a contract for objects that convert to and from JSON, a message
 * contract keyed by an identifier, and a plain holder pairing a peer identifier and channel number
 * with a data string.
 */
package com.samsung.accessory.emailnotiprovider.datamodel;

import org.json.JSONException;

public class Model {

    public interface JsonSerializable {
        public Object toJSON() throws JSONException;
        public void fromJSON(Object object) throws JSONException;
    }

    public interface Accessory_Message {
        public static final String MSG_ID = "msgId";
        public String getMsgId();
    }

    public static class MessageStruct {
        public String mConnectedPeerId;
        public long mChannelId;
        public String mData;
        public MessageStruct(String uConnectedPeerId, long channelId, String data){
            mConnectedPeerId = uConnectedPeerId;
            mChannelId = channelId;
            mData = data;
        }
        public MessageStruct(){}
    }
}
