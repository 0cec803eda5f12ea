/*
 * Carries one file-send request (source and destination paths, peer, container and accessory ids)
 * and round-trips it through JSON. The fields are set only by the five-argument constructor or by
 * fromJSON. The no-argument constructor leaves the strings null and the accessory id 0 until
 * fromJSON fills them.
 */
package com.samsung.accessory.safiletransfer.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFileRequest {

    private String mSrcFilePath;
    private String mDestFilePath;
    private String mPeerID;
    private String mContainerID;
    private long mAccessoryID;

    public String getSrcFilePath() {
        return mSrcFilePath;
    }
    
    public String getDestFilePath() {
        return mDestFilePath;
    }
    
    public String getPeerID() {
        return mPeerID;
    }
    
    public String getContainerID() {
        return mContainerID;
    }

    public long getAccessoryID() {
        return mAccessoryID;
    }

    public SendFileRequest() {}
    
    public SendFileRequest(String src, String dest, String peerId, String containerId, long accId) {
        mSrcFilePath = src;
        mDestFilePath = dest;
        mPeerID = peerId;
        mContainerID = containerId;
        mAccessoryID = accId;
    }
    
    public JSONObject toJson() throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null field is left out here and
        // fromJSON then throws on that key.
        jsonMessage.put("SourcePath", mSrcFilePath);
        jsonMessage.put("DestinationPath", mDestFilePath);
        jsonMessage.put("PeerId", mPeerID);
        jsonMessage.put("ContainerId", mContainerID);
        // Stored as a JSON number and read back with getLong, keeping the full long range.
        jsonMessage.put("AccessoryId", mAccessoryID);
        return jsonMessage;
    }
    
    public void fromJSON(Object obj) throws JSONException {
        // The argument must be a String of JSON text; each get throws JSONException on a missing
        // key, after earlier fields are already overwritten.
        JSONObject json = new JSONObject((String) obj);
        mSrcFilePath = json.getString("SourcePath");
        mDestFilePath = json.getString("DestinationPath");
        mPeerID = json.getString("PeerId");
        mContainerID = json.getString("ContainerId");
        mAccessoryID = json.getLong("AccessoryId");
    }
}
