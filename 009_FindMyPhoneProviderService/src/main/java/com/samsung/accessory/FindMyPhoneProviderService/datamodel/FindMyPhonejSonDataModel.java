/*
 * Builds and parses the JSON payloads exchanged for FindMyPhone alerts, requests and responses.
 * Each nested class keeps its fields as plain strings, fills them through the setters of a payload
 * interface from Model or through fromJSON, and writes them out with toJSON under the key
 * constants defined in Model. fromJSON expects a String holding a JSON object, not a JSONObject,
 * and reads every key with getString, so a missing key throws JSONException. Instances share no
 * state, and fields should be set before toJSON is called.
 */
package com.samsung.accessory.FindMyPhoneProviderService.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to construct / parse FindMyPhone specific JSON messages.
 */
public class FindMyPhonejSonDataModel {

    /**
     * Alert request message carrying the alert time.
     */
    public static final class EasyFMPAlertReqPayload implements Model.FMP_Alert_Req_Payload, Model.JsonSerializable {
        /**
         * Defaults to the start-alert id and has no setter, so toJSON sends this id unless
         * fromJSON has replaced it with the incoming msgId.
         */
        String payloadMsgId = "fmp-startalert-req";
        String alertTime;

        /**
         * For alertTime "5" this yields {"msgId":"fmp-startalert-req","time":"5"}; MSG_ALERT_TIME
         * resolves unqualified because the class implements FMP_Alert_Req_Payload, which declares
         * it.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject objAlertReq = new JSONObject();
            objAlertReq.put(Model.MSG_ID, payloadMsgId);
            objAlertReq.put(MSG_ALERT_TIME, alertTime);
            return objAlertReq;
        }

        @Override
        public void fromJSON(Object o) throws JSONException {
            // The cast throws ClassCastException if the caller passes anything other than a
            // String, such as the JSONObject that toJSON returns, so convert that object with
            // toString first.
            JSONObject objEasyFMPRegistrationReq = new JSONObject((String) o);
            payloadMsgId = objEasyFMPRegistrationReq.getString(Model.MSG_ID);
            alertTime = objEasyFMPRegistrationReq.getString(MSG_ALERT_TIME);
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
        public void setMessageAlertTime(String Time) {
            alertTime = Time;
        }
    }

    /**
     * Request message carrying only a message id.
     */
    public static final class EasyFMPReqPayload implements Model.FMP_Req_Payload, Model.JsonSerializable {
        String payloadMsgId;

        /**
         * org.json's put removes the key when the value is null, so an unset payloadMsgId produces
         * an empty object, which fromJSON would then reject.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject objEasyFMPReq = new JSONObject();
            objEasyFMPReq.put(Model.MSG_ID, payloadMsgId);

            return objEasyFMPReq;
        }

        @Override
        public void fromJSON(Object o) throws JSONException {
            JSONObject easyFMPReqObj = new JSONObject((String) o);

            payloadMsgId = easyFMPReqObj.getString(Model.MSG_ID);
        }

        @Override
        public String getMessageId() {
            return payloadMsgId;
        }

        @Override
        public void setMessageId(String Id) {
            payloadMsgId = Id;
        }
    }

    /**
     * Response message with result and reason.
     */
    public static final class EasyFMPRspPayload implements Model.FMP_Rsp_Payload, Model.JsonSerializable {
        String msgId;
        String msgResult;
        String msgReason;

        /**
         * Any field still null is left out by put, so id, result and reason must all be set for
         * the output to parse back through fromJSON.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject objEasyFMPRsp = new JSONObject();
            objEasyFMPRsp.put(Model.MSG_ID, msgId);
            objEasyFMPRsp.put(Model.MSG_RESULT, msgResult);
            objEasyFMPRsp.put(Model.MSG_REASON, msgReason);
            return objEasyFMPRsp;
        }

        @Override
        public void fromJSON(Object o) throws JSONException {
            // All three keys are required, and a missing later key throws JSONException after the
            // earlier fields have already been overwritten.
            JSONObject easyFMPRspObj = new JSONObject((String) o);
            msgId = easyFMPRspObj.getString(Model.MSG_ID);
            msgResult = easyFMPRspObj.getString(Model.MSG_RESULT);
            msgReason = easyFMPRspObj.getString(Model.MSG_REASON);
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
        public void setMessageResult(String Result) {

            msgResult = Result;
        }

        @Override
        public void setMessageReason(String Reason) {
            msgReason = Reason;
        }
    }
    /**
     * Carries the same id, result and reason as EasyFMPRspPayload plus a device mode, written
     * under MSG_DEVICE_MODE, which is inherited from FMP_GetMode_Rsp_Payload.
     */
    public static final class EasyFMPGetModeRspPayload implements
            Model.FMP_GetMode_Rsp_Payload, Model.JsonSerializable {
        String msgId;
        String msgResult;
        String msgReason;
        String msgDeviceMode;

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject objEasyFMPRsp = new JSONObject();
            objEasyFMPRsp.put(Model.MSG_ID, msgId);
            objEasyFMPRsp.put(Model.MSG_RESULT, msgResult);
            objEasyFMPRsp.put(Model.MSG_REASON, msgReason);
            objEasyFMPRsp.put(MSG_DEVICE_MODE, msgDeviceMode);
            return objEasyFMPRsp;
        }

        @Override
        public void fromJSON(Object o) throws JSONException {
            JSONObject easyFMPRspObj = new JSONObject((String) o);
            msgId = easyFMPRspObj.getString(Model.MSG_ID);
            msgResult = easyFMPRspObj.getString(Model.MSG_RESULT);
            msgReason = easyFMPRspObj.getString(Model.MSG_REASON);
            msgDeviceMode = easyFMPRspObj.getString(MSG_DEVICE_MODE);
        }

        

        public String getdeviceMode() {
            return msgDeviceMode;
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String Result) {
            msgResult = Result;
        }

        @Override
        public void setMessageReason(String Reason) {
            msgReason = Reason;
        }

        @Override
        public void setMessageDeviceMode(String Mode) {
            msgDeviceMode = Mode;
        }
    }

}
