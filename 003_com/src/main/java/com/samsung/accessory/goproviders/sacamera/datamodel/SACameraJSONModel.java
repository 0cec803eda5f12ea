/*
 * Defines the string identifiers that every camera message carries under the msgId key, and the
 * interface through which each message class turns itself into a JSON value and fills itself back
 * from one. The identifiers are plain, fixed text compared as strings, so a renamed constant is a
 * protocol change that both ends must make together. Most come in request and response pairs
 * marked -req and -rsp; the transfer count is paired with an -ack, and the version,
 * transfer-received, transfer-done and emergency identifiers stand alone.
 */
package com.samsung.accessory.goproviders.sacamera.datamodel;

import org.json.JSONException;

/**
 * List of JSON messages exchanged between Camera and general app.
 */
public class SACameraJSONModel {
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Message Identifiers
    // /////////////////////////////////////////////////////////////////////////////////////////////
    public static final String SACAMERA_VERSION = "sacamera-version";

    /**
     * Each -req identifier here has a matching -rsp on the next line, and each pair belongs to one
     * request class and one response class in the transfer datamodel.
     */
    public static final String SACAMERA_LOCATIONDATA_RQST = "sacamera-locationdata-req";
    public static final String SACAMERA_LOCATIONDATA_RESP = "sacamera-locationdata-rsp";

    public static final String SACAMERA_SIGNATURE_RQST = "sacamera-signature-req";
    public static final String SACAMERA_SIGNATURE_RESP = "sacamera-signature-rsp";

    /**
     * The setting request and response bodies hold the same setting_value key, so this pair of
     * identifiers is the only thing that tells the two messages apart.
     */
    public static final String SACAMERA_SIGNATURE_SETTING_RQST = "sacamera-signaturesetting-req";
    public static final String SACAMERA_SIGNATURE_SETTING_RESP = "sacamera-signaturesetting-rsp";

    public static final String SACAMERA_AUTOTRANSFER_RQST = "sacamera-autotransfer-req";
    public static final String SACAMERA_AUTOTRANSFER_RESP = "sacamera-autotransfer-rsp";

    public static final String SACAMERA_TRANSFERNOW_RQST = "sacamera-transfernow-req";
    public static final String SACAMERA_TRANSFERNOW_RESP = "sacamera-transfernow-rsp";

    /**
     * The count message and its acknowledgement form a pair, though with a -cnt/-cnt-ack suffix
     * rather than -req/-rsp; the ack body holds only its identifier.
     */
    public static final String SACAMERA_TRANSFER_CNT = "sacamera-transfer-cnt";
    public static final String SACAMERA_TRANSFER_CNT_ACK = "sacamera-transfer-cnt-ack";

    public static final String SACAMERA_TRANSFER_RECEIVED = "sacamera-transfer-received";
    public static final String SACAMERA_TRANSFER_DONE = "sacamera-transfer-done";

    public static final String SACAMERA_EMERGENCY_RQST = "sacamera-emergency-req";

    // Keys & JSON constants
    public static final String MSG_ID = "msgId";

    /**
     * The Interface JsonSerializable.
     */
    public interface JsonSerializable {
        /**
         * To json.
         *
         * @return the object
         * @throws JSONException the jSON exception
         */
        public Object toJSON()throws JSONException;

        /**
         * From json.
         *
         * @param jsonObj the json obj
         * @throws JSONException the jSON exception
         */
        public void fromJSON(Object jsonObj)throws JSONException;
    }

}
