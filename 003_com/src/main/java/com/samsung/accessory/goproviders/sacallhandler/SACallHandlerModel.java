/*
 * Holds the shared vocabulary of the call handler's JSON messages: the JsonSerializable contract,
 * the identifier key with its message-type values, and groups of key names as constant interfaces.
 * The message classes in SACallHandlerCallModelImpl implement JsonSerializable and the matching
 * tag interface, so changing a key string here changes the wire format of every class that uses
 * it.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import org.json.JSONException;

//=================================================================
// SACallHandlerModel class
//
// Defines commonly used tags and manipulation data models
//=================================================================

public class SACallHandlerModel {
	//=====================================
	// JsonSerializable interface
	//=====================================
	public interface JsonSerializable { 
		/**
		 * The parameter is an Object because top-level implementations take a String of JSON text,
		 * while nested ones take a JSONObject.
		 */
		void fromJSON( Object obj) throws JSONException;
		/**
		 * Every shown implementation returns a JSONObject, but as an Object, so a caller needs a
		 * cast or toString to use it.
		 */
		Object toJSON()            throws JSONException;
	}

	//=====================================
	// Message definitions
	//=====================================
	// message Identifier
	public static final String MSG_ID = "identifier";

	// message type definition
	public static final String REJECT_MESSAGE_LIST_RESP    = "reject_message_list";
	/**
	 * Each value here is what one message class writes under the identifier key by default.
	 */
	public static final String SEND_REJECT_MESSAGE_RQST    = "send_reject_message_request";
	public static final String MISSED_CALL_RQST            = "missed_call_request";
	public static final String VOICEMAIL_RQST              = "voicemail_request";
	public static final String CALL_INFO_RESP              = "get_call_info_response";
	public static final String CNAP_RESP                   = "cnap_response";
	public static final String CHECK_CONTACT_NAME          = "check_contact_name";
	public static final String GENERAL_COMMAND_ID          = "general_command_id";
	public static final String CALLER_ID_INFO_RESP         = "get_caller_ID_response";
	

	//***********************************
	// Message associated tags
	//***********************************

	//=====================================
	// CallTAG  sub-tag for CALL_INFO_RESP
	//=====================================
	public interface CallTAG {
		/**
		 * Interface fields are implicitly public static final, so classes implementing these tag
		 * interfaces use the keys unqualified.
		 */
		String CALL_STATE        = "call_state";  
		String CALL_TYPE         = "call_type";  
		String CALL_POSITION     = "call_position";  
		String CALL_IS_CONFERENCE= "call_is_conference";  
		String CALL_NAME         = "call_name";
		String CALL_NUMBER      = "call_number";
		/**
		 * Key under which CallInfoJson nests the CallDataJson object.
		 */
		String CALL_DATA       = "call_data";
	}

	//=====================================
	// PhoneTAG  sub-tag for CALL_INFO_RESP
	//=====================================
	public interface PhoneTAG {
		String PHONE_TYPE = "phone_type";
		String PHONE_STATE = "phone_state";
		/**
		 * Key under which CallInfoJson nests the PhoneInfoJson object.
		 */
		String PHONE_INFO = "phone_info";
	}

	//=====================================
	// GeneralCommandTAG
	//=====================================
	public interface GeneralCommandTAG {
		String GENERAL_COMMAND = "general_command"; // operation  
		String GENERAL_COMMAND_EXTRA = "general_command_extra";   // extra parameter
	}
	
	//=====================================
	// ContactNameTAG
	//=====================================
	public interface ContactNameTAG {
		String CONTACT_NAME_PHONE_NUMBER = "contact_name_phone_number";
		String CONTACT_NAME = "contact_name";
	}
	
	//=====================================
	// RejectMessageTAG
	//=====================================
	public interface RejectMessageTAG {
		String REJECT_MESSAGE_NUMBER = "reject_message_number"; 
		String REJECT_MESSAGE = "reject_message"; 
	}
	
	//=====================================
	// RejectMessageListTAG
	//=====================================
	public interface RejectMessageListTAG {
		String REJECT_MESSAGE_LIST_SIZE = "reject_message_list_size"; 
		/**
		 * Same text as REJECT_MESSAGE_LIST_RESP, but used as a key rather than as an identifier
		 * value, so the two do not collide.
		 */
		String REJECT_MESSAGE_LIST = "reject_message_list"; 
	}

	//=====================================
	// MissedCallLisstTAG
	//=====================================
	public interface MissedCallLisstTAG {
		/**
		 * Size key sent alongside the list; MissedCallJson reads it as given rather than counting
		 * the array.
		 */
		String MISSED_CALL_LIST_SIZE = "missed_call_list_size"; 
		String MISSED_CALL_LIST = "missed_call_list"; 
		String MISSED_CALL_NAMELIST = "missed_call_namelist";
		String MISSED_CALL_TIME = "missed_call_time"; 
		/**
		 * MissedCallJson writes this key as the string "true" or "false".
		 */
		String MISSED_CALL_BLOCKED = "missed_call_blocked";
	}
	
	//=====================================
	// VoicemailTAG
	//=====================================
	public interface VoicemailTAG {
		String VOICEMAIL_COUNT = "voicemail_count"; 
		String VOICEMAIL_NUMBER = "voicemail_number"; 
		String VOICEMAIL_TIME = "voicemail_time"; 
	}
	
	//=====================================
	// CnapTAG
	//=====================================
	public interface CnapTAG {
		/**
		 * Keys for the caller names of the incoming, active and background calls in CnapJson.
		 */
		String CNAP_INCOMING = "cnap_incoming"; 
		String CNAP_ACTIVE = "cnap_active"; 
		String CNAP_BACKGROUND = "cnap_background"; 
	}
	
}
