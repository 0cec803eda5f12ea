package com.samsung.accessory.sanotiprovider.datamodel;

import org.json.JSONException;

/**
 * Groups the JSON contract, the message-id contract and the message holder used by the accessory
 * side.
 */
public class Model {

    /**
     * Serialization interface class declaration.
     */
    public static interface JsonSerializable {
        /**
         * Convert an object into a JSON form.
         */
        public Object toJSON() throws JSONException;

        /**
         * Convert a JSON form into an object.
         */
        public void fromJSON(Object jsonForm) throws JSONException;
    }

    /**
     * Accessory interface class declaration.
     */
    public static interface Accessory_Message {
        /**
         * Key name under which a message id is stored.
         */
        public static final String MSG_ID = "msgId";

        public String getMsgId();
    }

    /**
     * One message together with the peer id and channel id it belongs to.
     */
    public static class MessageStruct {

        public String mConnectedPeerId;
        public long mChannelId;
        public String mData;

        public MessageStruct(String connectedPeerId, long channelId, String data) {
            mConnectedPeerId = connectedPeerId;
            mChannelId = channelId;
            mData = data;
        }
        /**
         * Leaves the peer id and data null and the channel id 0; callers fill the public fields
         * directly.
         */
        public MessageStruct(){
        }
    }
}
