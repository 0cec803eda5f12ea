/*
 * Defines the JSON message payloads that pass between the host manager and the wearable: a generic
 * reply, a device-mode reply, a plain request, an alert request, and host-location, host-number
 * and call-state replies. Each nested class keeps its values in fields, which are filled by
 * setters, and converts itself through the JsonSerializable pair. toJSON builds an org.json
 * JSONObject keyed by the shared SAFindMyPhoneModel names plus keys specific to each class.
 * fromJSON parses a JSON string back into the same fields. Several classes preset their message
 * id, so a sender only fills in the payload values before calling toJSON.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import org.json.JSONException;
import org.json.JSONObject;

public class SAFindMyPhonejSonDataModel {

    /**
     * Generic reply carrying id, result and reason strings; all three stay null until the setters
     * or fromJSON assign them.
     */
    public static final class EasyFMPRspPayload implements SAFindMyPhoneModel.FMP_Rsp_Payload, SAFindMyPhoneModel.JsonSerializable {
        String msgId;
        String msgResult;
        String msgReason;

        @Override
        public Object toJSON() throws JSONException {
            // JSONObject.put with a null value removes the key rather than storing null, so an
            // unset field is absent from the output and a later fromJSON on that text throws
            // JSONException at getString.
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, msgId);
            obj.put(SAFindMyPhoneModel.MSG_RESULT, msgResult);
            obj.put(SAFindMyPhoneModel.MSG_REASON, msgReason);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // The argument must be a String of JSON text, or the cast throws ClassCastException; a
            // missing key makes getString throw JSONException after the earlier fields have
            // already been overwritten.
            JSONObject jsonObj = new JSONObject((String) obj);
            msgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
            msgResult = jsonObj.getString(SAFindMyPhoneModel.MSG_RESULT);
            msgReason = jsonObj.getString(SAFindMyPhoneModel.MSG_REASON);

        }

        @Override
        public String getMessageId() {
            return null;
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(String reason) {
            msgReason = reason;

        }
    }

    //*************************** Host location response from host manager to wearable device ***************************
    public static final class FMPHostLocationResponse implements SAFindMyPhoneModel.FMPHostLocationResponsePayload, SAFindMyPhoneModel.JsonSerializable {

        /**
         * Preset message name for this reply; fromJSON replaces it with whatever id arrives.
         */
        String msgId = "mgr_host_location_res";
        /**
         * Coordinates default to 0.0 and the address to an empty string, so an unset reply still
         * writes every key.
         */
        private double latitude;
        private double longitude;
        private String address = "";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, msgId);
            // The unqualified MSG_HOST_LOC_* keys are constants inherited through the implemented
            // interfaces; put(String, double) throws JSONException for NaN or infinity, so a
            // Double.NaN latitude aborts serialization.
            obj.put(MSG_HOST_LOC_LATITUDE, latitude);
            obj.put(MSG_HOST_LOC_LONGITUDE, longitude);
            obj.put(MSG_HOST_LOC_ADDRESS, address);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) obj);
            msgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
            // getDouble also converts a numeric string, so "37.5" is read as 37.5, while a
            // non-numeric value throws JSONException.
            latitude = jsonObj.getDouble(MSG_HOST_LOC_LATITUDE);
            longitude = jsonObj.getDouble(MSG_HOST_LOC_LONGITUDE);
            address = jsonObj.getString(MSG_HOST_LOC_ADDRESS);
        }

        @Override
        public void setLatitude(double lati) {
            latitude = lati;
        }

        @Override
        public void setLongitude(double longi) {
            longitude = longi;
        }

        @Override
        public void setAddress(String addr) {
            address = addr;
        }
    }
    
    
    //************************** Host number response from host manager to wearable device ********************
    public static final class FMPHostNumberResponse implements SAFindMyPhoneModel.FMPHostNumberResponsePayload, SAFindMyPhoneModel.JsonSerializable {

        String msgId = "mgr_fmd_host_number_res";
        /**
         * Empty-string default keeps the number key present even when setHostNumber was never
         * called.
         */
        String hostNumber = "";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, msgId);
            obj.put(MSG_HOST_NUMBER, hostNumber);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) obj);
            msgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
            hostNumber = jsonObj.getString(MSG_HOST_NUMBER);
        }

        @Override
        public void setHostNumber(String number) {
            hostNumber = number;
        }
    }
    
  
    //*************************** Call state response from host manager to wearable device ***************************
    public static final class FMPCallStateResponse implements SAFindMyPhoneModel.FMPCallStateResponsePayload, SAFindMyPhoneModel.JsonSerializable {

      String msgId = "mgr_fmd_callstate_res";
      /**
       * Both codes default to 0 until setCallState, setResultCode or fromJSON assign them.
       */
      int callstate;
      int resultCode;

      @Override
      public Object toJSON() throws JSONException {
          JSONObject obj = new JSONObject();
          obj.put(SAFindMyPhoneModel.MSG_ID, msgId);
          obj.put(MSG_CALL_STATE, callstate);
          // resultCode is written as a JSON number under the same MSG_RESULT key that the
          // string-based replies use for their result text.
          obj.put(SAFindMyPhoneModel.MSG_RESULT, resultCode);
          return obj;
      }

      @Override
      public void fromJSON(Object obj) throws JSONException {
          JSONObject jsonObj = new JSONObject((String) obj);
          msgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
          // getInt truncates a non-integer number, so 2.9 arrives as 2, and parses a numeric
          // string such as "3".
          callstate = jsonObj.getInt(MSG_CALL_STATE);
          resultCode = jsonObj.getInt(SAFindMyPhoneModel.MSG_RESULT);
      }

      @Override
      public void setCallState(int state) {
          callstate = state;
      }

      public void setResultCode(int result) {
          resultCode = result;
      }
  }
    
    //************************** Request to start the alert ********************
    public static final class EasyFMPAlertReqPayload implements SAFindMyPhoneModel.FMP_Alert_Req_Payload, SAFindMyPhoneModel.JsonSerializable {

        /**
         * Preset id for the alert request; the alert time is carried as a string, not a number,
         * and is null until set.
         */
        String payloadMsgId = "fmp-startalert-req";
        String alertTime;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, payloadMsgId);
            obj.put(MSG_ALERT_TIME, alertTime);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) obj);
            payloadMsgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
            alertTime = jsonObj.getString(MSG_ALERT_TIME);
        }

        @Override
        public String getMessageId() {
            return payloadMsgId;
        }

        @Override
        public String getMessageAlertTime() {
            return alertTime;
        }

        @Override
        public void setMessageAlertTime(String time) {
            alertTime = time;

        }

    }

    
  //*************************** Device mode response ***************************
    public static final class EasyFMPGetModeRspPayload implements SAFindMyPhoneModel.FMP_GetMode_Rsp_Payload, SAFindMyPhoneModel.JsonSerializable {

        /**
         * Same layout as the generic reply plus a device-mode string, with the same rule that
         * unset fields are dropped from the JSON.
         */
        String msgId;
        String msgResult;
        String msgReason;
        String msgDeviceMode;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, msgId);
            obj.put(SAFindMyPhoneModel.MSG_RESULT, msgResult);
            obj.put(SAFindMyPhoneModel.MSG_REASON, msgReason);
            obj.put(MSG_DEVICE_MODE, msgDeviceMode);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) obj);
            msgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
            msgResult = jsonObj.getString(SAFindMyPhoneModel.MSG_RESULT);
            msgReason = jsonObj.getString(SAFindMyPhoneModel.MSG_REASON);
            msgDeviceMode = jsonObj.getString(MSG_DEVICE_MODE);

        }

        @Override
        public String getdeviceMode() {
            return msgDeviceMode;
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(String reason) {
            msgReason = reason;
        }

        @Override
        public void setMessageDeviceMode(String mode) {
            msgDeviceMode = mode;
        }
    }

    public static final class EasyFMPReqPayload implements SAFindMyPhoneModel.FMP_Req_Payload, SAFindMyPhoneModel.JsonSerializable {
        /**
         * Request carrying only an id with no default, so setMessageId must run before toJSON for
         * the id key to appear.
         */
        String payloadMsgId;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(SAFindMyPhoneModel.MSG_ID, payloadMsgId);
            return obj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            payloadMsgId = jsonObj.getString(SAFindMyPhoneModel.MSG_ID);
        }

        @Override
        public String getMessageId() {
            return payloadMsgId;
        }

        @Override
        public void setMessageId(String MsgId) {
            payloadMsgId = MsgId;

        }
    }
}
