/*
 * Defines the message identifiers and JSON key names shared by the classes in CallModelImpl, plus
 * the JsonSerializable contract they implement. Keys are grouped into constant-only interfaces so
 * a class implementing a group can use its keys unqualified, while the identifiers stay on Model
 * and are referenced as Model.X. Each top-level message stores its identifier under MSG_ID.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

import org.json.JSONException;

public class Model {

	public static final String CALL_INFO_RESP = "get_call_info_response";
	public static final String CALLER_ID_INFO_RESP = "get_caller_ID_response";
	public static final String MSG_ID = "identifier";

	public static final String SEND_REJECT_MESSAGE_RQST = "send_reject_message_request";
	public static final String REJECT_MESSAGE_LIST_RESP = "reject_message_list";
	
	public static final String CHECK_CONTACT_NAME = "check_contact_name";
	public static final String GENERAL_COMMAND_ID = "general_command_id";

	public interface CallTAG {

		public static final String CALL_DATA = "call_data";

		public static final String CALL_NUMBER = "call_number";
		public static final String CALL_NAME = "call_name";
		public static final String CALL_STATE = "call_state";
		public static final String CALL_TYPE = "call_type";
		public static final String CALL_POSITION = "call_position";
		public static final String CALL_IS_CONFERENCE = "call_is_conference";
	}

	public interface PhoneTAG {

		public static final String PHONE_INFO = "phone_info";

		public static final String PHONE_TYPE = "phone_type";
		public static final String PHONE_STATE = "phone_state";
	}
	
	public interface ContactNameTAG {
		
		public static final String CONTACT_NAME_PHONE_NUMBER = "contact_name_phone_number";
		public static final String CONTACT_NAME = "contact_name";
	}
	
	public interface GeneralCommandTAG {
		
		public static final String GENERAL_COMMAND = "general_command";
		public static final String GENERAL_COMMAND_EXTRA = "general_command_extra";
	}

	public interface RejectMessageListTAG {

		public static final String REJECT_MESSAGE_LIST_SIZE = "reject_message_list_size";
		/**
		 * Same text as REJECT_MESSAGE_LIST_RESP, but this one is a key for the array while that
		 * one is a value under MSG_ID, so the two do not clash in one message.
		 */
		public static final String REJECT_MESSAGE_LIST = "reject_message_list";
	}

	public interface RejectMessageTAG {

		public static final String REJECT_MESSAGE_NUMBER = "reject_message_number";
		public static final String REJECT_MESSAGE = "reject_message";

	}

	/**
	 * fromJSON takes Object because top-level messages pass a JSON string while nested parts pass
	 * a parsed JSONObject; each implementation casts to the type it expects, and those in
	 * CallModelImpl return a JSONObject from toJSON.
	 */
	public interface JsonSerializable {
		void fromJSON(Object Obj) throws JSONException;

		Object toJSON() throws JSONException;
	}
}
