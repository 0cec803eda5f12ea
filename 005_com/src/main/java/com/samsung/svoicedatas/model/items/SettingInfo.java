/*
 * Carries a language string and three voice-control flags, and moves them to and from a JSONObject
 * under short keys held in package-visible constants.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingInfo extends ModelObject
{
	static final String KEY_SVOICE_LANGUAGE = "voicetalk_lang";
	static final String KEY_VOICECONTROL_INCOMING_CALL = "vicic";
	static final String KEY_VOICECONTROL_CAMERA = "vicc";
	static final String KEY_VOICECONTROL = "vic";
	/**
	 * The language starts null and the flags start false until a setter or fromJson assigns them.
	 */
	String mVoiceTalkLanguage = null;
	boolean mVoiceControlIncomingCall;
	boolean mVoiceControlCamera;
	boolean mVoiceControl;
	
	public SettingInfo()
	{
		
	}
	
	/**
	 * The extras map is not read, so this builds the same state as the no-argument constructor.
	 */
	public SettingInfo(Map<String, ?> extras)
	{
		
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject ret = new JSONObject();
		try
		{
			// putOpt skips a null language, so that key appears only once a language is set. The
			// three flags are always written.
			ret.putOpt(KEY_SVOICE_LANGUAGE, mVoiceTalkLanguage);

			ret.putOpt(KEY_VOICECONTROL_INCOMING_CALL, mVoiceControlIncomingCall);

			ret.putOpt(KEY_VOICECONTROL_CAMERA, mVoiceControlCamera);

			ret.putOpt(KEY_VOICECONTROL, mVoiceControl);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean fromJson(JSONObject object) throws Exception
	{
		// A null object leaves every field as it was. Otherwise all four fields are overwritten:
		// an absent language becomes an empty string and an absent flag becomes false. Either way
		// the method returns false.
		if (object != null)
		{
			mVoiceTalkLanguage = object.optString(KEY_SVOICE_LANGUAGE);
			mVoiceControlIncomingCall = object.optBoolean(KEY_VOICECONTROL_INCOMING_CALL);
			mVoiceControlCamera = object.optBoolean(KEY_VOICECONTROL_CAMERA);
			mVoiceControl = object.optBoolean(KEY_VOICECONTROL);
		}
		return false;
	}
	
	/**
	 * @return the voiceTalkLanguage
	 */
	public String getVoiceTalkLanguage() 
	{
		return mVoiceTalkLanguage;
	}
	
	/**
	 * @param voiceTalkLanguage the voiceTalkLanguage to set
	 */
	public void setVoiceTalkLanguage(String voiceTalkLanguage) 
	{
		mVoiceTalkLanguage = voiceTalkLanguage;
	}
	
	/**
	 * @return the voiceControlIncomingCall
	 */
	public boolean isVoiceControlIncomingCallEnabled()
	{
		return mVoiceControlIncomingCall;
	}
	
	/**
	 * @param voiceControlIncomingCall the voiceControlIncomingCall to set
	 */
	public void setVoiceControlIncomingCall(boolean voiceControlIncomingCall)
	{
		mVoiceControlIncomingCall = voiceControlIncomingCall;
	}
	
	/**
	 * @return the voiceControlCamera
	 */
	public boolean isVoiceControlCameraEnabled()
	{
		return mVoiceControlCamera;
	}
	
	/**
	 * @param voiceControlCamera the voiceControlCamera to set
	 */
	public void setVoiceControlCamera(boolean voiceControlCamera)
	{
		mVoiceControlCamera = voiceControlCamera;
	}
	
	/**
	 * @return the voiceControl
	 */
	public boolean isVoiceControlEnabled()
	{
		return mVoiceControl;
	}
	
	/**
	 * @param voiceControl the voiceControl to set
	 */
	public void setVoiceControl(boolean voiceControl)
	{
		// This affects only the next toJson. A later fromJson with a non-null object overwrites
		// the flag regardless.
		mVoiceControl = voiceControl;
	}
}
