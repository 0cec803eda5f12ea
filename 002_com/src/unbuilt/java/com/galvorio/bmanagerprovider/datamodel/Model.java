/*
 * Defines the shared message vocabulary: string identifiers for request and response kinds, a
 * two-way JSON conversion interface, and three interfaces whose constants name the JSON keys at
 * each nesting level (payload, message, status) used by the implementing classes.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;

public class Model{
    /**
     * These values are what goes into a message's "identifier" field; the request message
     * constructors set CLOCK_ORDER_CHANGE_RQST and SETTING_XML_SEND_RQST.
     */
    public static final String REJECT_CALL_REQ    = "reject_call_req";
    public static final String REJECT_CALL_RES    = "reject_call_res";
    public static final String ACCEPT_CALL_REQ    = "accept_call_req";
    public static final String ACCEPT_CALL_RES    = "accept_call_res";
    public static final String NEW_SMS_REQ        = "new_sms_req";
    public static final String NEW_SMS_RES        = "new_sms_res";
    public static final String SMS_ACTION_REQ     = "sms_action_req";
    public static final String SMS_ACTION_RES     = "sms_action_res";
    public static final String SMS_LIST_REQ       = "sms_list_req";
    public static final String SMS_LIST_RES       = "sms_list_res";
    public static final String CALENDARS_LIST_REQ = "calendars_list_req";
    public static final String CALENDARS_LIST_RES = "calendars_list_res";
    public static final String SET_DESTINATION_REQ = "set_destination_req";
    public static final String SET_DESTINATION_RES = "set_destination_res";
    public static final String INCOMING_CALL      = "incoming_call";
    public static final String INCOMING_SMS       = "incoming_sms";
    public static final String USER_INFO_REQ      = "user_info_req";
    public static final String USER_INFO_RES      = "user_info_res";
    public static final String CLOCK_ORDER_CHANGE_RESP="clock_change_order_response";
    public static final String CLOCK_ORDER_CHANGE_RQST="clock_change_order_request";
    public static final String SETTING_XML_SEND_RQST="setting_xml_send_request";
    public static final String SETTING_XML_SEND_RESP="setting_xml_send_response";
    public static final String DOWNSCALE_IMG_RQST="get_image_request";
    public static final String DOWNSCALE_IMG_RESP="get_image_response";
    public static final String THUMBNAIL_LIST_RQST="get_thumbnails_request";
    public static final String THUMBNAIL_LIST_RESP="get_thumbnails_response";

    /**
     * Implementations differ in what fromJSON accepts: the outer payload classes cast it to String
     * and parse it, while inner layers cast it to JSONObject, so passing the wrong kind throws
     * ClassCastException.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;
        void fromJSON(Object obj) throws JSONException;
    }
    /**
     * Interface fields are implicitly public static final, so implementing classes use MSG_ID and
     * the rest unqualified; this MSG_ID is "identifier", not the "msgId" key of RequestMessage and
     * ResponseMessage.
     */
    public interface Apcessory_Message {
        static final String MSG_ID      = "identifier";
        static final String MSG_TYPE    = "message_type";
        static final String MSG_ARGS    = "arguments";
        String getMessageIdentifier();
        String getMessageType();
        Object getMessageArgs();
    }
    public interface Apcessory_Status {
        static final String MSG_DESC    = "status_string";
        static final String MSG_CODE    = "status_code";
        Integer getCode();
        String getDescription();
    }
    /**
     * Keys for the outermost object, which wraps the message under "message" next to the profile
     * name.
     */
    public interface Apcessory_Payload {
        static final String PROFILE_NAME = "profile";
        static final String PROFILE_MSG  = "message";
        String getProfileName();
        Object getProfileMessage();
    }
}
