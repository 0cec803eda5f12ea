/*
 * Holds a finished transfer's transaction id with its source and destination paths, using the JSON
 * keys "id", "sourcePath" and "destPath". Loading the class installs a SAFTMessageAccessorImpl as
 * SAFTMessageAccessor.DEFAULT unless one is already set. OnTransferProgressMsg does the same, so
 * whichever class loads first installs it.
 */
package com.samsung.accessory.safiletransfer.core;

import com.samsung.android.sdk.accessory.SAFTMessageAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class OnTransferCompleteMsg {
    static {
        if(SAFTMessageAccessor.DEFAULT == null){
            SAFTMessageAccessor.DEFAULT = new SAFTMessageAccessorImpl();
        }
    }

    private int mTransactionId;
    private String mSrcPath;
    private String mDestPath;

    /**
     * The public constructor leaves an empty message with id 0 and empty paths, to be filled by
     * fromJSON.
     */
    public OnTransferCompleteMsg() {
        mTransactionId = 0;
        mSrcPath = "";
        mDestPath= "";
    }

    /**
     * This constructor and toJSON are package-private, so only code in this package can build and
     * serialize the message; callers elsewhere fill it with fromJSON.
     */
    OnTransferCompleteMsg(int id, String src, String dest) {
        mTransactionId = id;
        mSrcPath=src;
        mDestPath = dest;
    }

    public int getTransactionId() {
        return mTransactionId;
    }
    
    public String getSourcePath(){
        return mSrcPath;
    }
    
    public String getDestPath(){
        return mDestPath;
    }

    JSONObject toJSON() throws JSONException {
        JSONObject jsonMessage = new JSONObject ();
        jsonMessage.put("id",mTransactionId);
        jsonMessage.put("sourcePath",mSrcPath);
        jsonMessage.put("destPath",mDestPath);
        return jsonMessage;
    }

    /**
     * obj must be a JSON String; all three keys are required, or JSONException is thrown.
     */
    public void fromJSON(Object obj) throws JSONException {
        JSONObject jsonMessage = new JSONObject((String)obj);
        mTransactionId = jsonMessage.getInt("id");
        mSrcPath = jsonMessage.getString("sourcePath");
        mDestPath = jsonMessage.getString("destPath");
    }
}
