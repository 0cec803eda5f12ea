/*
 * Shared protocol vocabulary for the calendar messages. The string constants name message types,
 * mostly in request/response pairs plus a few indications, and the result values "success" and
 * "failure". Each nested interface lists the JSON keys and accessors of one message kind, and the
 * model classes implement both such an interface and JsonSerializable. Several interfaces reuse
 * the same key strings, such as "msgId", "result" and "id", so messages of different kinds share
 * one key layout.
 */
package com.samsung.accessory.saproviders.sacalendar;

import org.json.JSONException;

public class SACalendarModel {
	// Information Event Model
	public static final String CALENDARS_LIST_REQ = "calendar-list-req";
	public static final String CALENDARS_LIST_RES = "calendar-list-rsp";
	public static final String CALENDARS_LIST_WITHTIME_REQ = "calendar-listwithtime-req";
	public static final String CALENDARS_LIST_WITHTIME_RES = "calendar-listwithtime-rsp";
	
	public static final String CALENDARS_TASK_REQ = "calendar-tasklist-req";
	public static final String CALENDARS_TASK_RES = "calendar-tasklist-rsp"; 
	
	public static final String CALENDARS_ACTION_REQ = "calendar-action-req"; 
	public static final String CALENDARS_ACTION_RES = "calendar-action-rsp";
	
	/**
	 * Despite the constant's name, the value on the wire is "calendar-action-ind".
	 */
	public static final String CALENDARS_SNOOZE_DISMISS_IND = "calendar-action-ind";
	
	public static final String CALENDARS_UPCOMING_EVENT_REQ = "calendar-upcomingevent-req";
	public static final String CALENDARS_UPCOMING_EVENT_RES = "calendar-upcomingevent-rsp";
	
	public static final String CALENDARS_ENABLE_NOTIFICATION_REQ = "calendar-notification-req";
	public static final String CALENDARS_ENABLE_NOTIFICATION_RES = "calendar-notification-rsp";
	
	
	public static final String CALENDARS_ENABLE_ALERT_REQ = "calendar-change-req";
	public static final String CALENDARS_ENABLE_ALERT_RES = "calendar-change-rsp";
	
	public static final String CALENDARS_DUETODAY_TASK_REQ = "calendar-duetodaytask-req";
	public static final String CALENDARS_DUETODAY_TASK_RSP = "calendar-duetodaytask-rsp";
	
	public static final String CALENDARS_UNDATED_TASK_REQ = "calendar-undatedtask-req";
	public static final String CALENDARS_UNDATED_TASK_RSP = "calendar-undatedtask-rsp";
	
	public static final String CALENDARS_UNCOMPLETED_TASK_REQ = "calendar-uncompletedtask-req";
	public static final String CALENDARS_UNCOMPLETED_TASK_RSP = "calendar-uncompletedtask-rsp";
	
    public static final String CALENDARS_UPDATE_IND         = "calendar-update-ind";
	
	public static final String REASON  = "reason";
	
	/**
	 * Result strings a response's result field is compared against.
	 */
	public static final String RESULT_SUCESS  = "success";
	public static final String RESULT_FAILURE  = "failure";


    public static interface EventAlertResMessage {

        public static final String MSG_ID     = "msgId";
        public static final String RESULT    = "result";
      

        public String getMessageIdentifier();
        public String getResult();

    }

 
    public static interface EventAlertReqMessage {

        public static final String MSG_ID     = "msgId";
        public static final String VALUE    = "value";
      

        public String getMessageIdentifier();
        public String getValue();

    }


    
    public static interface EventNotificationResMessage {

        public static final String MSG_ID     = "msgId";
        public static final String RESULT    = "result";
      

        public String getMessageIdentifier();
        public String getResult();

    }


    
    public static interface EventNotificationReqMessage {

        public static final String MSG_ID     = "msgId";
        public static final String VALUE    = "value";
      

        public String getMessageIdentifier();
        public String getValue();

    }

     /**
      * Key set used by CalendarNotificationModel. DATA maps to "vcs", the same key
      * CalendarModelJson uses.
      */
     public static interface EventNotificaitonMessage {

        public static final String MSG_ID     = "msgId";
        public static final String EVENT_ID    = "id";
        public static final String NOTIFY_ID    = "notifyId";
        public static final String DATA    = "vcs";
        

        public String getMessageIdentifier();
        public long getEventId();
       
        public int getNotifyId();
        
        public String getData();

    }

	
	public static interface EventActionResMessage {

		public static final String MSG_ID     = "msgId";
		public static final String REASON     = "reason"; 
		public static final String RESULT    = "result";
		

		public String getMessageIdentifier();
		public String getResult();
		public int getReason();

	}

	/**
	 * Key set of the action request. The item id goes under "id" and the notification id under
	 * "notifyId", as in EventNotificaitonMessage.
	 */
	public static interface EventActionReqMessage {

        public static final String MSG_ID     = "msgId";
        public static final String MSG_ACTION     = "action"; 
        public static final String EVENT_ID    = "id";
        public static final String IS_EVENT    = "isEvent";
        public static final String NOTIFY_ID    = "notifyId";
       
        
        

        public String getMessageIdentifier();
        public String getMessageAction();
        public long getEventId();
        public boolean isEvent();
        public int getNotifyId();

    }
	
	 public static interface EventUpdateReqMessage {

	        public static final String MSG_ID     = "msgId";
	        public static final String ACTION     = "action";
	        public static final String IS_EVENT     = "isEvent";

	        

	        public String getMessageIdentifier();
	        public String getAction();
	        public boolean isEvent();
	    }

    /**
     * Common shape of a list response, with msgId, reason, result, count and list. getMessageList
     * returns Object so an implementation can narrow it to its own list type.
     */
    public static interface Apcessory_Message
    {
        public static final String MSG_ID     = "msgId";
        public static final String MSG_REASON = "reason";
        public static final String MSG_RESULT = "result";
        public static final String MSG_COUNT  = "count";
        public static final String MSG_LIST   = "list"; 
        
        public String getMessageIdentifier();
        public int getMessageReason();
        public String getMessageResult();
        public int getMessageCount();
        public Object getMessageList();

    }
    
    
    /**
     * Status keys "status_code" and "status_string" with their accessors.
     */
    public static interface Apcessory_Status
    {
        public static final String MSG_CODE   = "status_code";
        public static final String MSG_DESC   = "status_string"; 
        
        
        public Integer getCode();
        public String getDescription();

    }
    
    /**
     * Two-way JSON contract. toJSON returns the encoded form and fromJSON refills the receiver in
     * place from an Object whose expected type, text or JSONObject, depends on the implementation.
     */
    public static interface JsonSerializable
    {
        public void fromJSON(Object jsonObj) throws JSONException;
        public Object toJSON() throws JSONException;
    }




}
