/*
 * Defines the type strings for messages exchanged by the voice recorder provider, covering auto
 * transfer, transfer now, file size, provider version, emergency, speech-to-text and text
 * conversion, plus a minimal JSON base type. JsonSerializable writes and reads only the message
 * id, stored under the "msgId" key, so toJSON and fromJSON round-trip that single value.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import org.json.JSONException;
import org.json.JSONObject;

public class SAVoiceRecorderJSONModel {

    static public final String VOICEMEMO_TRANSFERCNT_RESP = "voicememo-autotransfer_cnt-rsp";

    static public final String VOICEMEMO_TRANSFEROK_RQST = "voicememo-autotransfer_ok-req";
    
    /**
     * Kept only for compatibility and marked deprecated.
     */
    @Deprecated
    static public final String VOICEMEMO_TRANSFERNOW_RESP = "voicememo-transfernow-rsp";

    static public final String VOICEMEMO_TRANSFERNOW_RQST = "voicememo-transfernow-req";
    
    static public final String VOICEMEMO_CANCELTRANSFER_RQST = "voicememo-cancel_transfer-req";

    static public final String VOICEMEMO_AUTOTRANSFER_RQST = "voicememo-autotransfer-req";

    static public final String VOICEMEMO_AUTOTRANSFER_RESP = "voicememo-autotransfer-rsp";

    static public final String VOICEMEMO_TRANSFERFILESIZE_RESP = "voicememo-autotransfer_filesize-rsp";
    static public final String VOICEMEMO_TRANSFERFILESIZE_RQST = "voicememo-autotransfer_filesize-req";
    
    static public final String VOICEMEMO_TRANSFER_NO_FILES = "voicememo-transfer_no_files_res";

    static public final String VOICEMEMO_PROVIDER_VERSION_RQST = "voicememo-provider-version-req";

    static public final String VOICEMEMO_PROVIDER_VERSION_RESP = "voicememo-provider-version-res";
    
    static public final String VOICEMEMO_EMERGENCY_RQST = "voicememo-emergency-req";
    
    static public final String VOICEMEMO_EMERGENCY_RESP = "voicememo-emergency-rsp";
	
    static public final String VOICEMEMO_SEND_CONVERT_DATA_REQUEST = "voicememo-send_convert_data-request";
    
    static public final String VOICEMEMO_VERSION_CHECK_RQST = "voicememo-version-check-req";
    
    static public final String VOICEMEMO_SERVICE_STOP_RQST_RESP = "voicememo-service-stop-req-rsp";

    static public final String VOICEMEMO_STT_RQST = "voicememo-stt-req";

    static public final String VOICEMEMO_STT_RESP = "voicememo-stt-res";

    static public final String VOICEMEMO_TEXT_CONVERTING_REQUEST = "voicememo-text-request";
    
    
    /**
     * JSON key under which toJSON writes the id and from which fromJSON reads it back.
     */
    static public final String MSG_ID = "msgId";
    static public class JsonSerializable {        
        /**
         * Empty until assigned directly or filled by fromJSON.
         */
        public String mMessageId = "";        
        /**
         * Returns a new JSONObject holding just the message id, typed as Object.
         */
        public Object toJSON() throws JSONException{
            JSONObject json = new JSONObject();        
            json.put(MSG_ID, mMessageId);            
            return json;
        }
        /**
         * The argument must be a JSONObject or the cast throws ClassCastException, and getString
         * throws JSONException when "msgId" is absent. The same object is returned so the caller
         * can read other keys from it.
         */
        public Object fromJSON(Object obj) throws JSONException{
            JSONObject json = (JSONObject) obj;    
            mMessageId = json.getString(MSG_ID);            
            return json;
        }                
        /**
         * Returns the stored id, which is "" if it was never set.
         */
        public String getMessageIdentifier(){
            return mMessageId;
        }
    }

}
