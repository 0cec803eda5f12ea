package com.samsung.appcessory.callhandlerprovider.datamodel;

public class GeneralCommand {
	
	//Call the number of voice mail
	public static final String COMMAND_VOICEMAIL_NUMBER = "VOICEMAIL_NUMBER";
	//Call the number of emergency
	public static final String COMMAND_EMERGENCY_NUMBER = "EMERGECY_NUMBER";
	
	//Silence the ringer
	public static final String COMMAND_SILENCE_RINGER = "SILENCE_RINGER";
	
	//Command device phone status information request
	public static final String COMMAND_PHONE_TYPE = "PHONE_TYPE";
	
	//Command call information request while in a call 
	public static final String COMMAND_GET_INFO_DURING_CALL = "GET_INFO_DURING_CALL";
	
	//Command get caller image
	public static final String COMMAND_GET_CALL_IMAGE = "GET_CALL_IMAGE";
	
	//Command call information request while calling in watch
	public static final String COMMAND_GET_INFO_MAKE_CALL_IN_WATCH = "GET_INFO_MAKE_CALL";
	
	/**
	 * GeneralCommandJson carries the same two fields, as general_command and
	 * general_command_extra.
	 */
	public String command;
	public String extra;
	
	/* PHONE_TYPE definition */
	public static final String PHONE_TYPE_NONE = "PHONE_TYPE_NONE";
	/**
	 * These are plain strings, so any comparison against them must match the exact value, not the
	 * constant name.
	 */
	public static final String PHONE_TYPE_GSM = "PHONE_TYPE_GSM";
	public static final String PHONE_TYPE_SIP = "PHONE_TYPE_SIP";
	public static final String PHONE_TYPE_UNKNOWN = "PHONE_TYPE_UNKNOWN";
	public static final String PHONE_TYPE_CDMA = "PHONE_TYPE_CDMA";

}
