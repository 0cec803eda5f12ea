/*
 * Holds a general command as an operation string plus an extra parameter, the same pair that
 * GeneralCommandJson carries, together with the string values used for them. PHONE_TYPE_ constants
 * name phone types. COMMAND_ constants name operations, requests (REQ_) and responses (RSP_).
 */
package com.samsung.accessory.goproviders.sacallhandler;

public class SACallHandlerGeneralCommand {
	//========================
	// General command
	//=======================
	public String command; // operation  
	public String extra;   // extra parameter
	
	public static final String PHONE_TYPE_NONE = "PHONE_TYPE_NONE";
	public static final String PHONE_TYPE_GSM = "PHONE_TYPE_GSM";
	public static final String PHONE_TYPE_CDMA = "PHONE_TYPE_CDMA";
	public static final String PHONE_TYPE_SIP = "PHONE_TYPE_SIP";
	public static final String PHONE_TYPE_UNKNOWN = "PHONE_TYPE_UNKNOWN";
	
	/**
	 * Compare against these constants rather than retyped strings, since some values differ from
	 * their constant names; for example, COMMAND_GET_INFO_MAKE_CALL_IN_WATCH holds
	 * GET_INFO_MAKE_CALL.
	 */
	public static final String COMMAND_SILENCE_RINGER = "SILENCE_RINGER";
	public static final String COMMAND_ENABLE_NOTIFICATION = "ENABLE_NOTIFICATION";
	public static final String COMMAND_REQ_CNAP_INFO = "REQ_CNAP_INFO";
	public static final String COMMAND_REQ_HDVOICE_OUTGOING_STATUS = "REQ_HDVOICE_OUTGOING_STATUS";
	public static final String COMMAND_REQ_HDVOICE_INCOMING_STATUS = "REQ_HDVOICE_INCOMING_STATUS";
	public static final String COMMAND_RSP_HDVOICE_OUTGOING_STATUS = "RSP_HDVOICE_OUTGOING_STATUS";
	public static final String COMMAND_RSP_HDVOICE_INCOMING_STATUS = "RSP_HDVOICE_INCOMING_STATUS";
	public static final String COMMAND_RSP_MISSEDCALL = "RSP_MISSEDCALL";
	public static final String COMMAND_RSP_VOICEMAIL = "RSP_VOICEMAIL";
	public static final String COMMAND_LAUNCH_RAD_POPUP = "LAUNCH_RAD_POPUP";
	public static final String COMMAND_RSP_RAD_POPUP = "RSP_RAD_POPUP";
	public static final String COMMAND_REQ_EMERGENCY_NUMBER = "REQ_EMERGENCY_NUMBER";
	public static final String COMMAND_EMERGENCY_NUMBER = "EMERGECY_NUMBER";
	
	public static final String COMMAND_GET_CALL_IMAGE = "GET_CALL_IMAGE";
	
	public static final String COMMAND_GET_INFO_MAKE_CALL_IN_WATCH = "GET_INFO_MAKE_CALL";
	public static final String COMMAND_GET_INFO_DURING_CALL = "GET_INFO_DURING_CALL";
	public static final String COMMAND_MUTE_BUTTON_STATUS = "MUTE_BUTTON_STATUS";
	public static final String COMMAND_PHONE_TYPE = "PHONE_TYPE";
	public static final String COMMAND_VOICEMAIL_NUMBER = "VOICEMAIL_NUMBER";
}
