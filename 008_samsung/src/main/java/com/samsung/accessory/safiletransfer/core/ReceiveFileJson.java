/*
 * The answer to an incoming transfer: the transaction id, the path to save to, and whether it is
 * accepted. It uses the JSON keys "id", "path" and "accepted". SAFTAdapter.receiveFile sends it
 * with the confirm op code.
 */
package com.samsung.accessory.safiletransfer.core;

import org.json.JSONException;
import org.json.JSONObject;

class ReceiveFileJson {
    public int getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isAccept() {
        return mAccept;
    }

    private int mId;
    private String mPath;
    private boolean mAccept;

    public ReceiveFileJson(){
    }

    public ReceiveFileJson(int transactionId, String path,
                           boolean accept) {
        mId = transactionId;
        mPath = path;
        mAccept = accept;
    }

    public JSONObject toJSON() throws JSONException {

        JSONObject jsonMessage = new JSONObject ();

        jsonMessage.put("id", mId);
        jsonMessage.put("path", mPath);
        jsonMessage.put("accepted", mAccept);

        return jsonMessage;
    }

    /**
     * obj must be a JSON String; all three keys are required, and getBoolean also accepts the
     * strings "true" and "false".
     */
    public void fromJSON(Object obj) throws JSONException {

        JSONObject json = new JSONObject((String)obj);

        mId = json.getInt("id");
        mPath = json.getString("path");
        mAccept = json.getBoolean("accepted");
    }
}
