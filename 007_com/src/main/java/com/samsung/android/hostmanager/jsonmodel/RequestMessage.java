/*
 * Abstract base for request messages: it holds a message id that subclasses fill in, and makes
 * them supply JSON conversion in both directions.
 */
package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONException;

abstract class RequestMessage {

    public static final String MSG_ID = "msgId";

    protected String msgId;

    public String getMsgId() {
        return msgId;
    }

    public abstract void fromJSON(Object json) throws JSONException;

    public abstract Object toJSON() throws JSONException;
}
