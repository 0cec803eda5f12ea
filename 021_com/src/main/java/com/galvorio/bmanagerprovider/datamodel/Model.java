/*
 * Holds the shared vocabulary for the JSON messages: string identifiers, most of them in
 * request/response pairs, and three interfaces whose constants name the keys of each envelope
 * level. A payload writes its profile name and message under PROFILE_NAME and PROFILE_MSG, the
 * message writes MSG_ID, MSG_TYPE and MSG_ARGS, and a status writes MSG_DESC and MSG_CODE. The
 * model classes put one of these identifiers under MSG_ID when they build a request, such as
 * CLOCK_ORDER_CHANGE_RQST and SETTING_XML_SEND_RQST.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;

public class Model {
    
    public static final String ACCEPT_CALL_REQ			= "accept_call_req";
    public static final String ACCEPT_CALL_RES			= "accept_call_res";
    public static final String REJECT_CALL_REQ			= "reject_call_req";
    public static final String REJECT_CALL_RES			= "reject_call_res";
    public static final String NEW_SMS_REQ				= "new_sms_req";
    public static final String NEW_SMS_RES				= "new_sms_res";
    public static final String SMS_LIST_REQ				= "sms_list_req";
    public static final String SMS_LIST_RES				= "sms_list_res";
    public static final String SMS_ACTION_REQ			= "sms_action_req";
    public static final String SMS_ACTION_RES			= "sms_action_res";
    public static final String SET_DESTINATION_REQ		= "set_destination_req";
    public static final String SET_DESTINATION_RES		= "set_destination_res";

    public static final String CALENDARS_LIST_REQ	    = "calendars_list_req";
    public static final String CALENDARS_LIST_RES	    = "calendars_list_res";
    public static final String DOWNSCALE_IMG_RQST      = "get_image_request";
    public static final String DOWNSCALE_IMG_RESP      = "get_image_response";
    public static final String THUMBNAIL_LIST_RQST      = "get_thumbnails_request";
    public static final String THUMBNAIL_LIST_RESP      = "get_thumbnails_response";
    /**
     * Set as MSG_ID by every SettingXmlReqMsg built from arguments.
     */
    public static final String SETTING_XML_SEND_RQST    = "setting_xml_send_request";
    public static final String SETTING_XML_SEND_RESP    = "setting_xml_send_response";
	/**
	 * Set as MSG_ID by every ClockOrderReqMsg built from arguments.
	 */
	public static final String CLOCK_ORDER_CHANGE_RQST 	= "clock_change_order_request";
	public static final String CLOCK_ORDER_CHANGE_RESP 	= "clock_change_order_response";
    

    
    
    public static final String USER_INFO_REQ			= "user_info_req";
    public static final String USER_INFO_RES			= "user_info_res";

    public static final String INCOMING_CALL			= "incoming_call";
    public static final String INCOMING_SMS				= "incoming_sms";

    //----------------------------------------------------------
    //  1. JSON serializable to text
    //    JSONObject/JSONArray/String/Double/Interger/Boolean/JSONObject.NULL
    //----------------------------------------------------------
    public interface JsonSerializable
    {
        /**
         * Returns an object that a parent can place straight into its own JSONObject with put,
         * which is how the envelope levels nest.
         */
        Object toJSON()               throws JSONException;
        /**
         * The accepted argument type is up to the implementation: the top-level request classes
         * cast it to a String of JSON text, while the nested message and argument classes cast it
         * to a JSONObject.
         */
        void   fromJSON(Object jsonObj)    throws JSONException;
    }

    //  2. Apcessory Profile message
    public interface Apcessory_Payload
    {
        /**
         * Top-level envelope keys; each request class writes its name and its nested message under
         * these.
         */
        final static public String PROFILE_NAME       =  "profile";
        final static public String PROFILE_MSG        =  "message";
        
        String getProfileName();
        Object getProfileMessage();
    };

    //  3. Apcessory message
    public interface Apcessory_Message
    {
        final static public String MSG_ID      =  "identifier";
        final static public String MSG_TYPE    =  "message_type";
        final static public String MSG_ARGS    =  "arguments";
        
        String getMessageIdentifier();
        String getMessageType();
        Object getMessageArgs();
    };

    //  4. Apcessory Status
    public interface Apcessory_Status
    {
        final static public String MSG_DESC    =  "status_string";
        final static public String MSG_CODE    =  "status_code";    

        /**
         * Boxed Integer, so an implementation whose code was never set can return null.
         */
        Integer getCode();
        String getDescription();
    }; 
    

}
