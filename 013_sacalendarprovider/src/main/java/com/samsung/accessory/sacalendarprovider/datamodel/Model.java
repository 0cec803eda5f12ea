/*
 * Collects the protocol vocabulary shared by the data-model classes: message-type names for
 * request and response pairs, result strings, and one interface per message shape. Each interface
 * fixes the JSON key names its implementers write and read. Its getters let callers read a message
 * without handling JSON. Several interfaces reuse the same key strings, such as "msgId".
 */
package com.samsung.accessory.sacalendarprovider.datamodel;

import org.json.JSONException;

public class Model {
	/**
	 * Message-type names come in request and response pairs ending in "-req" and "-rsp"; the
	 * entries ending in "-ind" have no response partner here.
	 */
	public static final String CALENDARS_LIST_REQ = "calendar-list-req";
	public static final String CALENDARS_LIST_RES = "calendar-list-rsp";
	
	public static final String CALENDARS_TASK_REQ = "calendar-tasklist-req";
	public static final String CALENDARS_TASK_RES = "calendar-tasklist-rsp";
	
	public static final String CALENDARS_UNCOMPLETED_TASK_REQ = "calendar-uncompletedtask-req";
	public static final String CALENDARS_UNCOMPLETED_TASK_RSP = "calendar-uncompletedtask-rsp";
	
	public static final String CALENDARS_DUETODAY_TASK_REQ = "calendar-duetodaytask-req";
	public static final String CALENDARS_DUETODAY_TASK_RSP = "calendar-duetodaytask-rsp";
	
	public static final String CALENDARS_UNDATED_TASK_REQ = "calendar-undatedtask-req";
	public static final String CALENDARS_UNDATED_TASK_RSP = "calendar-undatedtask-rsp";
	
	public static final String CALENDARS_UPCOMING_EVENT_REQ = "calendar-upcomingevent-req";
	public static final String CALENDARS_UPCOMING_EVENT_RES = "calendar-upcomingevent-rsp";
	
	public static final String CALENDARS_UPDATE_IND = "calendar-update-ind";
	
	public static final String CALENDARS_ACTION_REQ = "calendar-action-req"; // either snooze or dismiss
	public static final String CALENDARS_ACTION_RES = "calendar-action-rsp";
	
	public static final String CALENDARS_SNOOZE_DISMISS_IND = "calendar-action-ind";
	
	public static final String CALENDARS_ENABLE_ALERT_REQ = "calendar-change-req";
	public static final String CALENDARS_ENABLE_ALERT_RES = "calendar-change-rsp";
	
	public static final String CALENDARS_ENABLE_NOTIFICATION_REQ = "calendar-notification-req";
	public static final String CALENDARS_ENABLE_NOTIFICATION_RES = "calendar-notification-rsp";
	
	/**
	 * These are the two result strings defined here. The response classes store result as free
	 * text, so nothing ties it to these values.
	 */
	public static final String RESULT_SUCESS = "success";
	public static final String RESULT_FAILURE = "failure";
	public static final String REASON = "reason";
	
	/**
	 * Contract for every message class: toJSON builds the output object and fromJSON refills the
	 * fields from its argument. Each implementer chooses the argument type; most cast it to
	 * String, while CalendarModelJson takes a JSONObject.
	 */
	public interface JsonSerializable {
		Object toJSON() throws JSONException;

		void fromJSON(Object jsonObj) throws JSONException;
	}
	
	public interface Apcessory_Status{
		public static final String MSG_DESC = "status_string";
		public static final String MSG_CODE = "status_code";
		String getDescription();
		Integer getCode();
	}
	
	/**
	 * Shape of list responses such as CalendarFetchResponse: id, result, numeric reason, count and
	 * the list. getMessageList is typed Object, so implementers may return any collection.
	 */
	public interface Apcessory_Message{
		public static final String MSG_ID = "msgId";
		public static final String MSG_RESULT = "result";
		public static final String MSG_LIST = "list";
		public static final String MSG_COUNT = "count";
		public static final String MSG_REASON = "reason";
		String getMessageIdentifier();
		String getMessageResult();
		int getMessageReason();
		int getMessageCount();
		Object getMessageList();
	}
	
	public interface EventNotificationReqMessage {
		public static final String MSG_ID = "msgId";
		public static final String VALUE = "value";
		
		String getMessageIdentifier();

		String getValue();
	}
	
	public interface EventAlertReqMessage {
		public static final String MSG_ID = "msgId";
		public static final String VALUE = "value";

		String getMessageIdentifier();

		String getValue();
	}
	
	public interface EventNotificationResMessage {
		public static final String MSG_ID = "msgId";
		public static final String RESULT = "result";

		String getMessageIdentifier();

		String getResult();
	}
	
	public interface EventAlertResMessage{
		public static final String MSG_ID = "msgId";
		public static final String RESULT = "result";

		String getMessageIdentifier();

		String getResult();
	}
	
	public interface EventNotificaitonMessage{
		public static final String MSG_ID = "msgId";
		public static final String EVENT_ID = "id";
		public static final String NOTIFY_ID = "notifyId";
		/**
		 * The payload key is "vcs", the same key CalendarModelJson uses for its entry text.
		 */
		public static final String DATA = "vcs";

		String getMessageIdentifier();
		
		long getEventId();
		
		int getNotifyId();
		
		String getData();
	}
	
	public interface EventUpdateReqMessage {
		public static final String MSG_ID = "msgId";
		public static final String ACTION = "action";
		public static final String IS_EVENT = "isEvent";

		String getMessageIdentifier();
		
		String getAction();
		
		boolean isEvent();
	}
	
	/**
	 * "action" carries the name as a string. The ACTION enum lists SNOOZE and DISMISS, but the
	 * getter returns a String, so any conversion is left to callers.
	 */
	public interface EventActionReqMessage{
		public static final String MSG_ID = "msgId";
		public static final String EVENT_ID = "id";
		public static final String MSG_ACTION = "action";
		public static final String NOTIFY_ID = "notifyId";
		public static final String IS_EVENT = "isEvent";

		String getMessageIdentifier();
		
		String getMessageAction();
		
		long getEventId();
		
		int getNotifyId();
		
		boolean isEvent();
		
		public static enum ACTION {
			SNOOZE,
			DISMISS
		}
	}
	
	/**
	 * Repeats the request's "msgId", "id" and "notifyId" keys, so a reply names the same item it
	 * answers.
	 */
	public interface EventActionResMessage {
		public static final String MSG_ID = "msgId";
		public static final String EVENT_ID = "id";
		public static final String IS_EVENT = "isEvent";
		public static final String RESULT = "result";
		public static final String REASON = "reason";
		public static final String NOTIFY_ID = "notifyId";
		
		String getMessageIdentifier();
		
		long getEventId();
		
		boolean isEvent();
		
		String getResult();
		
		int getReason();
		
		int getNotifyId();
	}
	
}
