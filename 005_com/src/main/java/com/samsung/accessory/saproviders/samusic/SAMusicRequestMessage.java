package com.samsung.accessory.saproviders.samusic;

import org.json.JSONException;

/**
 * Base for request messages; each subclass constructor sets mMsgId to its own message ID.
 */
abstract class SAMusicRequestMessage {
    protected String mMsgId;

    public static final String MSG_ID = "msgId";

    public String getMsgId() {
        return mMsgId;
    }

    /**
     * return :(JSONObject)
     * @throws JSONException
     */
    public abstract Object toJSON() throws JSONException;

    /**
     * @param obj JSON text
     * @throws JSONException
     */
    public abstract void fromJSON(Object obj) throws JSONException;
}
