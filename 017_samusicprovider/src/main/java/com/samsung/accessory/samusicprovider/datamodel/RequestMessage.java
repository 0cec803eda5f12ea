/*
 * Base for request and indication messages: subclasses set mMsgId in their constructors and
 * implement both JSON conversions.
 */
package com.samsung.accessory.samusicprovider.datamodel;

import org.json.JSONException;

abstract class RequestMessage {
    public static final String MSG_ID = "msgId";
    
    protected String mMsgId;
  
    public abstract Object toJSON() throws JSONException; 
    public abstract void fromJSON(Object body) throws JSONException;     

    
    public String getMsgId() {
        return mMsgId;
    }     
}
