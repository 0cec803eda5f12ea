package com.samsung.accessory.FindMyPhoneProviderService.datamodel;

import org.json.JSONException;

/**
 * This class contains generic structure that is used in FindMyPhone messages.
 */
public class Model {

    /**
     * JSON keys shared by every payload. Renaming one changes the wire format, and both peers must
     * agree on it.
     */
    public static final String MSG_ID = "msgId";
    public static final String MSG_TYPE = "object";
    public static final String MSG_PROPS = "properties";
    public static final String MSG_RESULT = "result";
    public static final String MSG_REASON = "reason";
    public static final String MSG_DESC = "description";
    public static final String MSG_TITLE = "title";

    /**
     * The implementations shown return a JSONObject from toJSON and take the JSON text as a String
     * in fromJSON.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object o) throws JSONException;
    }

    /**
     * Alert request payload carrying the alert time.
     */
    public interface FMP_Alert_Req_Payload {
        /**
         * Implementing classes use this key unqualified, so it is part of the alert request
         * format.
         */
        public static final String MSG_ALERT_TIME = "time";

        String getMessageId();

        void setMessageAlertTime(String Time);

        String getMessageAlertTime();

    }

    /**
     * Request payload carrying only a message id.
     */
    public interface FMP_Req_Payload {
        void setMessageId(String Id);

        String getMessageId();
    }
    

    /**
     * Response payload with result and reason.
     */
    public interface FMP_Rsp_Payload {

        void setMessageId(String Id);

        void setMessageResult(String Result);

        void setMessageReason(String Reason);

        String getMessageId();

    }

    /**
     * Response payload with result, reason and device mode.
     */
    public interface FMP_GetMode_Rsp_Payload {

        void setMessageId(String Id);

        void setMessageResult(String Result);

        void setMessageReason(String Reason);

        void setMessageDeviceMode(String Mode);

        String getdeviceMode();

        /**
         * Written and read unqualified by EasyFMPGetModeRspPayload; changing it changes the
         * response format.
         */
        public static final String MSG_DEVICE_MODE = "deviceMode";
    }
}
