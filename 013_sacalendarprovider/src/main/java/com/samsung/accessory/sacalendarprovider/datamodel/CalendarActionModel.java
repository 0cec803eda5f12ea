/*
 * Holds the message classes for calendar actions exchanged as JSON: update requests, alert and
 * notification requests with their replies, event notifications, and snooze or dismiss requests
 * with their replies. Each class pairs a filling constructor with toJSON, which builds a
 * JSONObject keyed by constants from the matching Model interface, and fromJSON, which parses a
 * JSON string back into the same fields. The getters expose those fields through the interface, so
 * callers read messages without touching JSON keys.
 */
package com.samsung.accessory.sacalendarprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventActionReqMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventActionResMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventAlertReqMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventAlertResMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventNotificaitonMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventNotificationReqMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventNotificationResMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.EventUpdateReqMessage;
import com.samsung.accessory.sacalendarprovider.datamodel.Model.JsonSerializable;

public class CalendarActionModel {	
	/**
	 * Carries an action string and an isEvent flag under the keys "msgId", "action" and "isEvent".
	 */
	public static class EventUpdateRequest implements JsonSerializable,EventUpdateReqMessage {
		private String msgId;
		private String action;
		private boolean isEvent;
		
		public EventUpdateRequest(String msgId, String action, boolean isEvent){
			this.msgId = msgId;
			this.action = action;
			this.isEvent = isEvent;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventUpdateReqMessage.MSG_ID, msgId);
			ret.put(EventUpdateReqMessage.ACTION, action);
			ret.put(EventUpdateReqMessage.IS_EVENT, isEvent);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			// fromJSON expects the raw message text. The argument is cast to String, so passing
			// the JSONObject that toJSON returns throws ClassCastException. A missing key makes
			// getString or getBoolean throw JSONException.
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventUpdateReqMessage.MSG_ID);
			action = json.getString(EventUpdateReqMessage.ACTION);
			isEvent = json.getBoolean(EventUpdateReqMessage.IS_EVENT);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getAction() {
			return action;
		}

		@Override
		public boolean isEvent() {
			return isEvent;
		}
	}
	
	/**
	 * Request with a single string value beside its message id; the value is stored as text and
	 * not interpreted here.
	 */
	public static class EventAlertRequestModel implements JsonSerializable,EventAlertReqMessage{ 
		private String msgId;
		private String value;
		
		public EventAlertRequestModel(String msgId, String value){
			this.msgId = msgId;
			this.value = value;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventAlertReqMessage.MSG_ID, msgId);
			ret.put(EventAlertReqMessage.VALUE, value);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			// MSG_ID and VALUE resolve through the implemented EventAlertReqMessage interface, so
			// they are the same "msgId" and "value" keys that toJSON writes.
			msgId = json.getString(MSG_ID);
			value = json.getString(VALUE);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getValue() {
			return value;
		}
	}
	/**
	 * Reply holding a result string. It writes and reads "msgId" and "result" through
	 * EventAlertResMessage constants, whose values match those of the EventNotificationResMessage
	 * interface it implements.
	 */
	public static class EventAlertResponseModel implements JsonSerializable, EventNotificationResMessage{ 
		private String msgId;
		private String result;
		
		public EventAlertResponseModel(String msgId, String result){
			this.msgId = msgId;
			this.result = result;
		}

		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventAlertResMessage.MSG_ID, msgId);
			ret.put(EventAlertResMessage.RESULT, result);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventAlertResMessage.MSG_ID);
			result = json.getString(EventAlertResMessage.RESULT);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getResult() {
			return result;
		}
	}
	/**
	 * Same shape as EventAlertRequestModel, with its keys taken from EventNotificationReqMessage.
	 */
	public static class EventNotificationRequestModel implements JsonSerializable,EventNotificationReqMessage{ 
		private String msgId;
		private String value;
		
		public EventNotificationRequestModel(String msgId, String value){
			this.msgId = msgId;
			this.value = value;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventNotificationReqMessage.MSG_ID, msgId);
			ret.put(EventNotificationReqMessage.VALUE, value);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSG_ID);
			value = json.getString(VALUE);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Reply to a notification request, keyed "msgId" and "result".
	 */
	public static class EventNotificationResponseModel implements JsonSerializable,EventNotificationResMessage{ 
		private String msgId;
		private String result;
		
		public EventNotificationResponseModel(String msgId, String result){
			this.msgId = msgId;
			this.result = result;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventNotificationResMessage.MSG_ID, msgId);
			ret.put(EventNotificationResMessage.RESULT, result);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventNotificationResMessage.MSG_ID);
			result = json.getString(EventNotificationResMessage.RESULT);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getResult() {
			return result;
		}
	}
	
	/**
	 * Notification about one calendar item: an event id, a notification id and a text payload sent
	 * under the "vcs" key.
	 */
	public static class CalendarNotificationModel implements JsonSerializable,EventNotificaitonMessage{ 
		private String msgId;
		private long id;
		private int notifyId;
		private boolean isEventAlert;
		private String data;
		
		/**
		 * Leaves every field at its default (null, 0, false) for fromJSON to fill.
		 */
		public CalendarNotificationModel(){};
		
		public CalendarNotificationModel(String msgId, long id, int notifyId, String data){
			this.msgId = msgId;
			this.id = id;
			this.notifyId = notifyId;
			this.data = data;
		}
		
		public CalendarNotificationModel(String msgId, long id, int notifyId, String data, boolean isEventAlert){
			this.msgId = msgId;
			this.id = id;
			this.notifyId = notifyId;
			this.data = data;
			this.isEventAlert = isEventAlert;
		}
		
		@Override
		public Object toJSON() throws JSONException {
			JSONObject ret = new JSONObject();
			ret.put(EventNotificaitonMessage.MSG_ID, msgId);
			ret.put(EventNotificaitonMessage.EVENT_ID, id);
			ret.put(EventNotificaitonMessage.NOTIFY_ID, notifyId);
			ret.put(EventNotificaitonMessage.DATA, data);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventNotificaitonMessage.MSG_ID);
			id = json.getLong(EventNotificaitonMessage.EVENT_ID);
			data = json.getString(EventNotificaitonMessage.DATA);
			notifyId = json.getInt(EventNotificaitonMessage.NOTIFY_ID);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public long getEventId() {
			return id;
		}

		@Override
		public int getNotifyId() {
			return notifyId;
		}

		@Override
		public String getData() {
			return data;
		}
	}
	
	/**
	 * Snooze or dismiss request for one item, identified by id and notifyId. The action travels as
	 * text under "action"; Model lists SNOOZE and DISMISS as ACTION values.
	 */
	public static class EventActionRequstModel implements JsonSerializable,EventActionReqMessage{ 
		private String msgId;
		private String action;
		private long id;
		private int notifyId;
		private boolean isEvent;
		
		public EventActionRequstModel(){};
		
		/**
		 * Leaves id and notifyId at 0 and isEvent false, and toJSON still writes those defaults.
		 */
		public EventActionRequstModel(String msgId, String action){
			this.msgId = msgId;
			this.action = action;
		}
		
		public EventActionRequstModel(String msgId, String action, long id, int notifyId, boolean isEvent){
			this.msgId = msgId;
			this.action = action;
			this.id = id;
			this.notifyId = notifyId;
			this.isEvent = isEvent;
		}
		
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(EventActionReqMessage.MSG_ID, msgId);
			json.put(EventActionReqMessage.MSG_ACTION, action);
			json.put(EventActionReqMessage.EVENT_ID, id);
			json.put(EventActionReqMessage.NOTIFY_ID, notifyId);
			json.put(EventActionReqMessage.IS_EVENT, isEvent);
			return json;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			// All five keys are required: getString, getLong, getInt and getBoolean throw
			// JSONException when a key is absent or its value cannot be converted.
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventActionReqMessage.MSG_ID);
			action = json.getString(EventActionReqMessage.MSG_ACTION);
			id = json.getLong(EventActionReqMessage.EVENT_ID);
			notifyId = json.getInt(EventActionReqMessage.NOTIFY_ID);
			isEvent = json.getBoolean(EventActionReqMessage.IS_EVENT);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public long getEventId() {
			return id;
		}

		@Override
		public boolean isEvent() {
			return isEvent;
		}

		@Override
		public int getNotifyId() {
			return notifyId;
		}

		@Override
		public String getMessageAction() {
			return action;
		}
	}
	
	/**
	 * Reply to an action request, carrying a result string, a numeric reason, and the id and
	 * notifyId of the item acted on.
	 */
	public static class EventActionResponse implements JsonSerializable, EventActionResMessage{ 
		private String msgId;
		private String result;
		private int reason;
		private long id;
		private int notifyId;
		private boolean isEvent;
		private String data;
		
		/**
		 * Leaves id and notifyId at 0, and toJSON still writes those zeros.
		 */
		public EventActionResponse(String msgId, String result, int reason){
			this.msgId = msgId;
			this.result = result;
			this.reason = reason;
		}
		
		public EventActionResponse(String msgId, String result, int reason, long id, int notifyId){
			this.msgId = msgId;
			this.result = result;
			this.reason = reason;
			this.id = id;
			this.notifyId = notifyId;
		}

		public Object toJSON() throws JSONException {
			// The output has exactly five keys: msgId, result, reason, id and notifyId.
			JSONObject ret = new JSONObject();
			ret.put(EventActionResMessage.MSG_ID, msgId);
			ret.put(EventActionResMessage.RESULT, result);
			ret.put(EventActionResMessage.REASON, reason);
			ret.put(EventActionResMessage.EVENT_ID, id);
			ret.put(EventActionResMessage.NOTIFY_ID, notifyId);
			return ret;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(EventActionResMessage.MSG_ID);
			reason = json.getInt(EventActionResMessage.REASON);
			result = json.getString(EventActionResMessage.RESULT);
			id = json.getLong(EventActionResMessage.EVENT_ID);
			notifyId = json.getInt(EventActionResMessage.NOTIFY_ID);
		}

		@Override
		public String getMessageIdentifier() {
			return msgId;
		}

		@Override
		public String getResult() {
			return result;
		}

		@Override
		public int getReason() {
			return reason;
		}

		@Override
		public long getEventId() {
			return id;
		}

		@Override
		public boolean isEvent() {
			return isEvent;
		}

		@Override
		public int getNotifyId() {
			return notifyId;
		}	
	}
	
	
}
