/*
 * Carries the id of a transaction to cancel and converts it to and from a JSON object keyed
 * "TransactionId". SAFTAdapter.cancelFile wraps it in an FTJson with the cancel op code.
 */
package com.samsung.accessory.safiletransfer.core;

import org.json.JSONException;
import org.json.JSONObject;

class CancelFileRequest {
    private int mTransactionId;
    public CancelFileRequest(int transId) {
        mTransactionId = transId;
    }
    public int getTransactionId(){
        return mTransactionId;
    }
    public CancelFileRequest(){
    }
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        jsonMessage.put("TransactionId",mTransactionId);
        return jsonMessage;
    }
    /**
     * obj must be a JSON String, or the cast fails; a missing or non-integer key throws
     * JSONException.
     */
    public void fromJSON(Object obj) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String)obj);
        mTransactionId = jsonMessage.getInt("TransactionId");
    }
}
