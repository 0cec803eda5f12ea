/*
 * Holds one error report (transaction id, code, message) and converts it to and from a JSON
 * object. The no-argument constructor starts with -1, -1 and an empty message, so fromJSON can
 * fill it in later.
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class OnErrorMessage {

    private int mTransactionId;
    private int mErrorCode;
    private String mErrorMsg;
    
    public OnErrorMessage() {
        mTransactionId = -1;
        mErrorCode = -1;
        mErrorMsg = "";
    }
    
    public OnErrorMessage(int id, int code, String msg) {
        mTransactionId = id;
        mErrorCode = code;
        mErrorMsg = msg;
    }

    public int getTransactionId() {
        return mTransactionId;
    }
    
    public int getErrorCode() {
        return mErrorCode;
    }
    
    public String getErrorMsg() {
        return mErrorMsg;
    }
    
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        
        // These three keys must match the ones fromJSON reads back.
        jsonMessage.put("id", mTransactionId);
        jsonMessage.put("errorCode", mErrorCode);
        jsonMessage.put("errorMsg", mErrorMsg);
        return jsonMessage;
    }
    
    /**
     * obj must be a String of JSON text; a missing key or non-integer value throws JSONException,
     * leaving any fields already assigned above it changed.
     */
    public void fromJSON(Object obj) throws JSONException {
        JSONObject json = new JSONObject((String) obj);
        mTransactionId = json.getInt("id");
        mErrorCode = json.getInt("errorCode");
        mErrorMsg = json.getString("errorMsg");
    }
}
