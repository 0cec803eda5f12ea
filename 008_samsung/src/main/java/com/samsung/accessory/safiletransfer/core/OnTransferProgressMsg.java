/*
 * Holds the progress count for one transfer under the JSON keys "id" and "progress". It installs
 * the shared SAFTMessageAccessorImpl on class load in the same way as OnTransferCompleteMsg.
 */
package com.samsung.accessory.safiletransfer.core;

import com.samsung.android.sdk.accessory.SAFTMessageAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTransferProgressMsg {
    static {
        if(SAFTMessageAccessor.DEFAULT == null){
            SAFTMessageAccessor.DEFAULT = new SAFTMessageAccessorImpl();
        }
    }

    private int mTransactionId;
    private long mProgress;

    /**
     * An unfilled message has id -1, unlike OnTransferCompleteMsg, which defaults to 0.
     */
    public OnTransferProgressMsg() {
        mTransactionId = -1;
        mProgress = 0;
    }

    /**
     * Package-private like toJSON, so messages are built and serialized only in this package.
     */
    OnTransferProgressMsg(int id, long progress) {
        mTransactionId = id;
        mProgress = progress;
    }

    public int getTransactionId() {
        return mTransactionId;
    }

    public long getProgress() {
        return mProgress;
    }

    JSONObject toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject ();
        jsonMessage.put("id",mTransactionId);
        jsonMessage.put("progress",mProgress);
        return jsonMessage;
    }

    /**
     * obj must be a JSON String; progress is read as a long, so counts beyond the int range
     * survive.
     */
    public void fromJSON(Object obj) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String)obj);
        mTransactionId = jsonMessage.getInt("id");
        mProgress = jsonMessage.getLong("progress");
    }
}
