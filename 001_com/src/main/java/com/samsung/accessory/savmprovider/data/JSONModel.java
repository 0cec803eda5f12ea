/*
 * Defines the message-ID strings of a JSON request/response protocol and a base message type that
 * writes and reads the "msgId" key. Subclasses set mMessageId in their constructors. They extend
 * toJSON and fromJSON by calling the base version first and then adding or reading their own keys
 * on the same JSONObject, so every serialized message carries its ID. fromJSON returns the object
 * it parsed so that overrides can keep reading fields from it.
 */
package com.samsung.accessory.savmprovider.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for JSON protocol.
 */
public class JSONModel {
    /**
     * Key under which every message in this protocol stores its ID, both when written and when
     * read.
     */
    public static final String MSG_ID = "msgId";

    /** Message IDs of the request and response messages */
    public static final String VOICEMEMO_TRANSFERNOW_RQST = "voicememo-transfernow-req";
    public static final String VOICEMEMO_TRANSFEROK_RQST = "voicememo-autotransfer_ok-req";
    public static final String VOICEMEMO_AUTOTRANSFER_RQST = "voicememo-autotransfer-req";
    public static final String VOICEMEMO_PROVIDER_VERSION_RQST = "voicememo-provider-version-req";
    public static final String VOICEMEMO_CANCELTRANSFER_RQST = "voicememo-cancel_transfer-req";
    public static final String VOICEMEMO_SERVICE_STOP_RQST_RESP = "voicememo-service-stop-req-rsp";
    public static final String VOICEMEMO_TRANSFERFILESIZE_RQST = "voicememo-autotransfer_filesize-req";
    public static final String VOICEMEMO_VERSION_CHECK_RQST = "voicememo-version-check-req";
    public static final String VOICEMEMO_AUTOTRANSFER_RESP = "voicememo-autotransfer-rsp";
    public static final String VOICEMEMO_TRANSFERCNT_RESP = "voicememo-autotransfer_cnt-rsp";
    @Deprecated
    public static final String VOICEMEMO_TRANSFERNOW_RESP = "voicememo-transfernow-rsp";
    public static final String VOICEMEMO_PROVIDER_VERSION_RESP = "voicememo-provider-version-res";
    public static final String VOICEMEMO_TRANSFER_NO_FILES = "voicememo-transfer_no_files_res";
    public static final String VOICEMEMO_TRANSFERFILESIZE_RESP = "voicememo-autotransfer_filesize-rsp";
    public static final String VOICEMEMO_TEXT_CONVERTING_REQUEST = "voicememo-text-request";
    public static final String VOICEMEMO_SEND_CONVERT_DATA_REQUEST = "voicememo-send_convert_data-request";

    /**
     * Basic Json Message structure
     * <p>
     * <h1> Msg </h1>
     * <p>
     * <pre>
     * { "msgId": "" }
     * </pre>
     */
    public static class JsonSerializable {
        /**
         * Starts empty and is set only by subclass constructors or by fromJSON, so a bare
         * JsonSerializable serializes as {"msgId": ""}.
         */
        public String mMessageId = "";

        @SuppressWarnings("javadoc")
        public Object toJSON() throws JSONException {
            // Returns a JSONObject typed as Object; overrides rely on this and cast the result
            // back to JSONObject before adding their own keys.
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, mMessageId);
            return obj;
        }

        @SuppressWarnings("javadoc")
        public Object fromJSON(Object json) throws JSONException {
            // The cast throws ClassCastException for anything but a JSONObject, and getString
            // throws JSONException when "msgId" is absent. Whatever ID arrives is stored without
            // any check against the receiving class.
            JSONObject obj = (JSONObject) json;
            mMessageId = obj.getString(MSG_ID);
            // The same object is returned so subclass overrides can read their extra keys from it
            // without parsing again.
            return obj;
        }

        @SuppressWarnings("javadoc")
        public String getMessageIdentifier() {
            return mMessageId;
        }
    }
}
