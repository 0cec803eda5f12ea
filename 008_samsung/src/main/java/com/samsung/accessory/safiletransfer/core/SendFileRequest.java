/*
 * Holds one send-file request: source path, destination path, peer id, container id and accessory
 * id. It converts the request to and from a JSON object with the keys SourcePath, DestinationPath,
 * PeerId, ContainerId and AccessoryId. toJson and fromJSON use the same keys, so fromJSON can read
 * back the string form of what toJson writes.
 */
package com.samsung.accessory.safiletransfer.core;

import org.json.JSONException;
import org.json.JSONObject;

class SendFileRequest {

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

    /**
     * Leaves every field null, and the accessory id 0, until fromJSON fills them.
     */
    public SendFileRequest() {

    }

    public SendFileRequest(String srcFile, String dstdFile, String peerId, String containerId, long accId) {
        mSrcFilePath = srcFile;
        mDestFilePath = dstdFile;
        mPeerID = peerId;
        mContainerID = containerId;
        mAccessoryID = accId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        jsonMessage.put("SourcePath", mSrcFilePath);
        jsonMessage.put("DestinationPath", mDestFilePath);
        jsonMessage.put("PeerId", mPeerID);
        jsonMessage.put("ContainerId", mContainerID);
        jsonMessage.put("AccessoryId", mAccessoryID);
        return jsonMessage;
    }

    /**
     * message must be a String holding a JSON object, or the cast throws ClassCastException. A
     * missing key or a non-numeric AccessoryId throws JSONException, and fields assigned before
     * that key keep their new values.
     */
    public void fromJSON(Object message)throws JSONException {
        JSONObject json = new JSONObject((String)message);
        mSrcFilePath = json.getString("SourcePath");
        mDestFilePath = json.getString("DestinationPath");
        mPeerID = json.getString("PeerId");
        mContainerID = json.getString("ContainerId");
        mAccessoryID = json.getLong("AccessoryId");
    }

}
