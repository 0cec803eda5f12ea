/*
 * Defines the JSON messages for fetching calendar data: a request naming a message id and a number
 * of days, and a response carrying result, reason, count and a list of items that each wrap one
 * text entry under "vcs". The response's toJSON serializes each item into a JSONArray under
 * "list". Its fromJSON rebuilds the list by passing each array element to
 * CalendarModelJson.fromJSON.
 */
package com.samsung.accessory.sacalendarprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.accessory.sacalendarprovider.datamodel.Model.Apcessory_Message;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.JsonSerializable;

public class CalendarFetchModel {

	/**
	 * Wrapper for one calendar entry held as text; the field is public, so callers may also set it
	 * directly.
	 */
	public static final class CalendarModelJson implements JsonSerializable {
		public static final String VCS = "vcs";
		public String m_vcs;

		public String get_vcs() {
			return m_vcs;
		}
		
		public CalendarModelJson() {
		}

		public CalendarModelJson(String content) {
			m_vcs = content;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			// Unlike the other fromJSON methods, this one takes an already parsed JSONObject,
			// which is what CalendarFetchResponse.fromJSON passes for each array element.
			JSONObject json = (JSONObject) jsonObj;
			m_vcs = json.getString(VCS);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject calendarJson = new JSONObject();
			calendarJson.put(VCS, m_vcs);
			return calendarJson;
		}
	}

	/**
	 * Request carrying a message id and a day count under "msgId" and "days"; the day count is
	 * passed through without range checks.
	 */
	public static final class CalendarFetchRequest implements JsonSerializable {
		private static final String MSG_ID = "msgId";
		private static final String MSG_DAYS = "days";
		private String msgId;
		private int days;

		@Override
		public Object toJSON() throws JSONException {
			JSONObject calendarFetchRequest = new JSONObject();
			calendarFetchRequest.put(MSG_ID, msgId);
			calendarFetchRequest.put(MSG_DAYS, days);
			return calendarFetchRequest;
		}

		public CalendarFetchRequest(String id, int days) {
			this.msgId = id;
			this.days = days;
		}

		public CalendarFetchRequest() {

		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSG_ID);
			days = json.getInt(MSG_DAYS);
		}

		public String getMsgId() {
			return msgId;
		}

		public int getDays() {
			return days;
		}
	}
	
	public static class CalendarFetchResponse implements Apcessory_Message, JsonSerializable {
		private String msgId;
		private String result;
		private int reason;
		private int count;
		private List<CalendarModelJson> calendar_list;
		
		public CalendarFetchResponse(){
		}
		
		public CalendarFetchResponse(String msgId, String result, int reason, int count, List<CalendarModelJson> calendar_list){
			this.msgId = msgId;
			this.result = result;
			this.reason = reason;
			this.count = count;
			// The list is copied into a new ArrayList, so later changes to the caller's list do
			// not affect this response. A null list makes addAll throw NullPointerException.
			this.calendar_list = new ArrayList<CalendarModelJson>();
			this.calendar_list.addAll(calendar_list);
		}

		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(Apcessory_Message.MSG_ID, msgId);
			ret.put(Apcessory_Message.MSG_REASON, reason);
			ret.put(Apcessory_Message.MSG_RESULT, result);
			// count is written as passed to the constructor; it is not computed from
			// calendar_list.size().
			ret.put(Apcessory_Message.MSG_COUNT, count);
			JSONArray calendararray = new JSONArray();
			for(CalendarModelJson cal : calendar_list){
				Object obj = cal.toJSON();
				calendararray.put(obj);
			}
			ret.put(Apcessory_Message.MSG_LIST, calendararray);			
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSG_ID);
			result = json.getString(MSG_RESULT);
			reason = json.getInt(MSG_REASON);
			count = json.getInt(MSG_COUNT);
			
			// getJSONArray throws JSONException if "list" is missing. An empty array yields an
			// empty list.
			JSONArray jsonArray = json.getJSONArray(MSG_LIST);	
			calendar_list = new ArrayList<CalendarFetchModel.CalendarModelJson>();
			for(int i = 0; i<jsonArray.length(); i++){
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				CalendarModelJson cal = new CalendarModelJson();
				cal.fromJSON(jsonObjct);
				calendar_list.add(cal);
			}
		}

		@Override
		public String getMessageIdentifier() {	
			return msgId;
		}

		@Override
		public String getMessageResult() {
			return result;
		}

		@Override
		public int getMessageCount() {
			return count;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List getMessageList() {
			// Returns the internal list itself, so changes the caller makes to it show up in this
			// response.
			return calendar_list;
		}

		@Override
		public int getMessageReason() {
			return reason;
		}
	}
}
