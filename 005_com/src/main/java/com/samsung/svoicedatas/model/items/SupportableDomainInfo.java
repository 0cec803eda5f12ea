/*
 * Records a language and thirteen per-domain support flags, such as call, SMS, timer and local
 * search, and carries them to and from a JSONObject with one key per field. toJson writes the
 * fields in the same order fromJson reads them, and each flag has a plain getter and setter. The
 * flags start true in a new object, but parsing replaces all of them at once with whatever the
 * object holds. A newly built object and a parsed one can therefore disagree about a key the input
 * leaves out.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportableDomainInfo extends ModelObject
{
	static final String KEY_SVOICE_LANGUAGE = "voicetalk_lang";
	static final String KEY_SUPPORT_CALL = "support_call";
	static final String KEY_SUPPORT_SMS = "support_sms";
	static final String KEY_SUPPORT_SCHEDULE = "support_event";
	static final String KEY_SUPPORT_TASK = "support_task";
	static final String KEY_SUPPORT_VOICEMEMO = "support_voicememo";
	static final String KEY_SUPPORT_TIMER = "support_timer";
	static final String KEY_SUPPORT_ALARM = "support_alarm";
	static final String KEY_SUPPORT_MEMO = "support_memo";
	static final String KEY_SUPPORT_WEATHER = "support_weather";
	static final String KEY_SUPPORT_WORLDCLOCK = "support_clock";
	static final String KEY_SUPPORT_CONTACT = "support_contact";
	static final String KEY_SUPPORT_ANSWER = "support_answer";
	static final String KEY_SUPPORT_LOCALSEARCH = "support_localsearch";
	
	/**
	 * Every flag defaults to true, so a newly built object, and its toJson output, reports all
	 * thirteen domains as supported until told otherwise. The language defaults to null.
	 */
	String mVoiceTalkLanguage = null;
	boolean mSupportCall = true;
	boolean mSupportSms = true;
	boolean mSupportSchedule = true;
	boolean mSupportTask = true;
	boolean mSupportVoiceMemo = true;
	boolean mSupportTimer = true;
	boolean mSupportAlarm = true;
	boolean mSupportMemo = true;
	boolean mSupportWeather = true;
	boolean mSupportWorldClock = true;
	boolean mSupportContact = true;
	boolean mSupportAnswer = true;
	boolean mSupportLocalSearch = true;

	public SupportableDomainInfo()
	{
		
	}
	
	/**
	 * The extras map is not read, so the result matches the no-argument constructor, with all
	 * flags true.
	 */
	public SupportableDomainInfo(Map<String, ?> extras)
	{
		
	}

	@Override
	public boolean fromJson(JSONObject object)
	{
		// A null object changes nothing and the defaults stay. The method returns false in both
		// cases.
		if (object != null)
		{
			mVoiceTalkLanguage = object.optString(KEY_SVOICE_LANGUAGE);
			// optBoolean without a fallback yields false for a missing or unparseable key, so the
			// true defaults do not survive parsing. From {"support_call":true}, only mSupportCall
			// ends up true and the other twelve flags become false. The language likewise becomes
			// an empty string when absent.
			mSupportCall = object.optBoolean(KEY_SUPPORT_CALL);
			mSupportSms = object.optBoolean(KEY_SUPPORT_SMS);
			mSupportSchedule = object.optBoolean(KEY_SUPPORT_SCHEDULE);
			mSupportTask = object.optBoolean(KEY_SUPPORT_TASK);
			mSupportVoiceMemo = object.optBoolean(KEY_SUPPORT_VOICEMEMO);
			mSupportTimer = object.optBoolean(KEY_SUPPORT_TIMER);
			mSupportAlarm = object.optBoolean(KEY_SUPPORT_ALARM);
			mSupportMemo = object.optBoolean(KEY_SUPPORT_MEMO);
			mSupportWeather = object.optBoolean(KEY_SUPPORT_WEATHER);
			mSupportWorldClock = object.optBoolean(KEY_SUPPORT_WORLDCLOCK);
			mSupportContact = object.optBoolean(KEY_SUPPORT_CONTACT);
			mSupportAnswer = object.optBoolean(KEY_SUPPORT_ANSWER);
			mSupportLocalSearch = object.optBoolean(KEY_SUPPORT_LOCALSEARCH);
		}
		return false;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject ret = new JSONObject();
		try
		{
			// The language key is left out while the language is null, but all thirteen flags are
			// always present. Parsing this output with fromJson restores every flag exactly,
			// though a null language comes back as an empty string.
			ret.putOpt(KEY_SVOICE_LANGUAGE, mVoiceTalkLanguage);
			ret.putOpt(KEY_SUPPORT_CALL, mSupportCall);
			ret.putOpt(KEY_SUPPORT_SMS, mSupportSms);
			ret.putOpt(KEY_SUPPORT_SCHEDULE, mSupportSchedule);
			ret.putOpt(KEY_SUPPORT_TASK, mSupportTask);
			ret.putOpt(KEY_SUPPORT_VOICEMEMO, mSupportVoiceMemo);
			ret.putOpt(KEY_SUPPORT_TIMER, mSupportTimer);
			ret.putOpt(KEY_SUPPORT_ALARM, mSupportAlarm);
			ret.putOpt(KEY_SUPPORT_MEMO, mSupportMemo);
			ret.putOpt(KEY_SUPPORT_WEATHER, mSupportWeather);
			ret.putOpt(KEY_SUPPORT_WORLDCLOCK, mSupportWorldClock);
			ret.putOpt(KEY_SUPPORT_CONTACT, mSupportContact);
			ret.putOpt(KEY_SUPPORT_ANSWER, mSupportAnswer);
			ret.putOpt(KEY_SUPPORT_LOCALSEARCH, mSupportLocalSearch);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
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
	 * @return the supportCall
	 */
	public boolean isSupportCall() 
	{
		// True on a fresh object even when no data has been loaded. After a non-null fromJson it
		// reflects only the parsed object.
		return mSupportCall;
	}
	
	/**
	 * @param supportCall the supportCall to set
	 */
	public void setSupportCall(boolean supportCall) 
	{
		mSupportCall = supportCall;
	}
	
	/**
	 * @return the supportSms
	 */
	public boolean isSupportSms() 
	{
		return mSupportSms;
	}
	
	/**
	 * @param supportSms the supportSms to set
	 */
	public void setSupportSms(boolean supportSms) 
	{
		mSupportSms = supportSms;
	}
	
	/**
	 * @return the supportSchedule
	 */
	public boolean isSupportSchedule() 
	{
		// In JSON this flag travels under the "support_event" key, not a key named after
		// schedules.
		return mSupportSchedule;
	}
	
	/**
	 * @param supportSchedule the supportSchedule to set
	 */
	public void setSupportSchedule(boolean supportSchedule) 
	{
		mSupportSchedule = supportSchedule;
	}
	
	/**
	 * @return the supportTask
	 */
	public boolean isSupportTask() 
	{
		return mSupportTask;
	}
	
	/**
	 * @param supportTask the supportTask to set
	 */
	public void setSupportTask(boolean supportTask)
	{
		mSupportTask = supportTask;
	}
	
	/**
	 * @return the supportVoiceMemo
	 */
	public boolean isSupportVoiceMemo() 
	{
		return mSupportVoiceMemo;
	}
	
	/**
	 * @param supportVoiceMemo the supportVoiceMemo to set
	 */
	public void setSupportVoiceMemo(boolean supportVoiceMemo) 
	{
		mSupportVoiceMemo = supportVoiceMemo;
	}
	
	/**
	 * @return the supportTimer
	 */
	public boolean isSupportTimer() 
	{
		return mSupportTimer;
	}
	
	/**
	 * @param supportTimer the supportTimer to set
	 */
	public void setSupportTimer(boolean supportTimer) 
	{
		mSupportTimer = supportTimer;
	}
	
	/**
	 * @return the supportAlarm
	 */
	public boolean isSupportAlarm() 
	{
		return mSupportAlarm;
	}
	
	/**
	 * @param supportAlarm the supportAlarm to set
	 */
	public void setSupportAlarm(boolean supportAlarm) 
	{
		mSupportAlarm = supportAlarm;
	}
	
	/**
	 * @return the supportMemo
	 */
	public boolean isSupportMemo() 
	{
		return mSupportMemo;
	}
	
	/**
	 * @param supportMemo the supportMemo to set
	 */
	public void setSupportMemo(boolean supportMemo) 
	{
		mSupportMemo = supportMemo;
	}
	
	/**
	 * @return the supportWeather
	 */
	public boolean isSupportWeather() 
	{
		return mSupportWeather;
	}
	
	/**
	 * @param supportWeather the supportWeather to set
	 */
	public void setSupportWeather(boolean supportWeather)
	{
		mSupportWeather = supportWeather;
	}
	
	/**
	 * @return the supportWorldClock
	 */
	public boolean isSupportWorldClock() 
	{
		return mSupportWorldClock;
	}
	
	/**
	 * @param supportWorldClock the supportWorldClock to set
	 */
	public void setSupportWorldClock(boolean supportWorldClock) 
	{
		mSupportWorldClock = supportWorldClock;
	}
	
	/**
	 * @return the supportContact
	 */
	public boolean isSupportContact() 
	{
		return mSupportContact;
	}
	
	/**
	 * @param supportContact the supportContact to set
	 */
	public void setSupportContact(boolean supportContact) 
	{
		mSupportContact = supportContact;
	}
	
	/**
	 * @return the supportAnswer
	 */
	public boolean isSupportAnswer() 
	{
		return mSupportAnswer;
	}
	
	/**
	 * @param supportAnswer the supportAnswer to set
	 */
	public void setSupportAnswer(boolean supportAnswer) 
	{
		mSupportAnswer = supportAnswer;
	}
	
	/**
	 * @return the supportLocalSearch
	 */
	public boolean isSupportLocalSearch() 
	{
		return mSupportLocalSearch;
	}
	
	/**
	 * @param supportLocalSearch the supportLocalSearch to set
	 */
	public void setSupportLocalSearch(boolean supportLocalSearch) 
	{
		// This affects only the next toJson. A later fromJson with a non-null object overwrites
		// the flag regardless.
		mSupportLocalSearch = supportLocalSearch;
	}
}
