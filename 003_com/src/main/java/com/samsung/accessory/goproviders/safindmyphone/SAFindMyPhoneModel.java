/*
 * Declares the JSON field names and the payload interfaces for find-my-phone request and response
 * messages; no implementations appear here. JsonSerializable sets the contract for turning a
 * payload into a JSON object and back, and either direction may throw JSONException. Request
 * payloads expose a message id, and the alert request adds a time. Response payloads set id,
 * result and reason, and the get-mode response adds a device mode. The host number, call state and
 * host location responses each carry only their own values, with the key constants an
 * implementation writes them under.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import org.json.JSONException;

public class SAFindMyPhoneModel {

    /**
     * Field names that implementations use as keys when building or reading the JSON for a
     * message.
     */
    public static final String MSG_ID = "msgId";
    public static final String MSG_TYPE = "object";
    public static final String MSG_TITLE = "title";
    public static final String MSG_DESC = "description";
    public static final String MSG_PROPS = "properties";
    public static final String MSG_REASON = "reason";
    public static final String MSG_RESULT = "result";


    /**
     * toJSON returns Object rather than a concrete JSON type, so callers must cast; fromJSON takes
     * the same kind of value back.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object json) throws JSONException;
    }


    public interface FMP_Req_Payload {

        public String getMessageId();
        public  void setMessageId(String msgId);

    }
    public interface FMP_Alert_Req_Payload {
        public static final String MSG_ALERT_TIME = "time";

        public String getMessageId();
        public  String getMessageAlertTime();
        public void setMessageAlertTime(String strTime);

    }

    /**
     * Responses only set values here; the id is the one field that can also be read back.
     */
    public interface FMP_Rsp_Payload {
        public String getMessageId();

        public  void setMessageId(String msgId);

        public void setMessageResult(String result);

        public void setMessageReason(String description);
    }

    public interface FMP_GetMode_Rsp_Payload {
        public static final String MSG_DEVICE_MODE ="deviceMode";
        public void setMessageId(String msgId);
        public String getdeviceMode();
        public  void setMessageDeviceMode(String mode);
        public void setMessageResult(String result);

        public void setMessageReason(String description);
    }

    public interface FMPHostNumberResponsePayload {
        public static final String MSG_HOST_NUMBER = "hostNumber";

        public  void setHostNumber(String hostNumber);

    }
    public interface FMPCallStateResponsePayload {

        public static final String MSG_CALL_STATE = "callstate";

        public  void setCallState(int callState);

    }
    /**
     * Carries the same three values that SAFMDLocationHelper puts in its Bundle, so an
     * implementation can copy them across.
     */
    public interface FMPHostLocationResponsePayload {

        public static final String MSG_HOST_LOC_ADDRESS = "address";
        public static final String MSG_HOST_LOC_LATITUDE = "latitude";
        public static final String MSG_HOST_LOC_LONGITUDE = "longitude";

        public  void setLatitude(double latitude);
        public  void setLongitude(double longitude);
        public  void setAddress(String  address);

    }
}
