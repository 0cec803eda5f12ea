/*
 * Abstract base for request messages: keeps a message id, and subclasses supply JSON conversion in
 * both directions.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;

    abstract class RequestMessage {
    public static final String MSG_ID = "msgId";

    protected String msgId;

    public String getMsgId() {
        return msgId;
    }
    abstract public Object toJSON() throws JSONException;
    abstract public void fromJSON(Object jsonObj) throws JSONException;
}
