/*
 * Value classes for the calendar action, notification, alert and update messages, each pairing a
 * SACalendarModel accessor interface with JsonSerializable. toJSON builds a JSONObject whose keys
 * are the constants of that interface, and fromJSON takes the JSON text as a String (for example
 * the toString() of a toJSON result), parses it and overwrites every field. The write and read
 * sides must use the same key set, so a key constant is changed in SACalendarModel rather than
 * here. Fields are set one after another, so if a later key is missing fromJSON throws
 * JSONException after earlier fields were already replaced.
 */
package com.samsung.accessory.saproviders.sacalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a namespace: it holds nothing but static nested message classes and has no state of its
 * own.
 */
public class SACalendarActionModel 
{

    /**
     * Request to act on one calendar item, carrying the message id, the action string, the item
     * id, the notification id and whether the item is an event.
     */
    public static class EventActionRequstModel implements SACalendarModel.EventActionReqMessage, SACalendarModel.JsonSerializable
    {
        private String msgId;     
        private String action;
        private long		   id;
        private int              notifyId;
        private boolean          isEvent;
        
        
        /**
         * Empty instance meant to be filled by fromJSON; until then every field is null, 0 or
         * false.
         */
        public EventActionRequstModel() {}
        /**
         * Leaves id and notifyId at 0 and isEvent false, and toJSON still writes them: new
         * EventActionRequstModel("m", "a") serializes as
         * {"msgId":"m","action":"a","id":0,"notifyId":0,"isEvent":false}.
         */
        public EventActionRequstModel( String msgId, String action)
        {
            this.msgId      = msgId;
            this.action     = action;
            
        }
        
        public EventActionRequstModel(String msgId, String action, long id, int notifyId, boolean isEvent)
        {
            this.msgId      = msgId;
            this.action     = action;
            this.id			= id;
            this.notifyId	= notifyId;
            this.isEvent	= isEvent;
        }
        
        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getMessageAction()
        {
            return action;
        }
        
        /**
         * All five keys are written on every call, so a reader using fromJSON always finds them
         * unless a String field is null, because JSONObject.put with a null value leaves that key
         * out.
         */
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            json.put(SACalendarModel.EventActionReqMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventActionReqMessage.MSG_ACTION, action);
            json.put(SACalendarModel.EventActionReqMessage.EVENT_ID, id);
            json.put(SACalendarModel.EventActionReqMessage.NOTIFY_ID, notifyId);
            json.put(SACalendarModel.EventActionReqMessage.IS_EVENT, isEvent);


            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            // The argument is cast to String, so passing a JSONObject instead of its text fails
            // with ClassCastException. getLong, getInt and getBoolean each throw JSONException
            // when the key is absent or cannot be read as that type.
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventActionReqMessage.MSG_ID);
            action     = parseJson.getString(SACalendarModel.EventActionReqMessage.MSG_ACTION);
            id			= parseJson.getLong(SACalendarModel.EventActionReqMessage.EVENT_ID);
            notifyId	= parseJson.getInt(SACalendarModel.EventActionReqMessage.NOTIFY_ID);
            isEvent		= parseJson.getBoolean(SACalendarModel.EventActionReqMessage.IS_EVENT);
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
    
    /**
     * Answer to an action request: the request's message id, a result string and an integer reason
     * code.
     */
    public static class EventActionResponse implements SACalendarModel.EventActionResMessage, SACalendarModel.JsonSerializable
    {
        private String msgId;     
        private String result;
        private int reason;
       
        /**
         * There is no no-argument constructor, so to decode a response an instance must first be
         * built here and then overwritten by fromJSON.
         */
        public EventActionResponse(String msgId, String result, int reason)
        {
            this.msgId      = msgId;
            this.result     = result; 
            this.reason     = reason;
        }
        
        public EventActionResponse(String msgId, String result, int reason, long id, int notifyId)
        {
            this.msgId      = msgId;
            this.result     = result; 
            this.reason     = reason;
        }
 
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            json.put(SACalendarModel.EventActionResMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventActionResMessage.RESULT, result);
            json.put(SACalendarModel.EventActionResMessage.REASON, reason);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            // All three keys are required; a message without "reason" or "result" throws
            // JSONException rather than taking a default.
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventActionResMessage.MSG_ID);
            reason     = parseJson.getInt(SACalendarModel.EventActionResMessage.REASON);
            result     = parseJson.getString(SACalendarModel.EventActionResMessage.RESULT);

        }

        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getResult()
        {
            return result;
        }

        @Override
        public int getReason() {
            return reason;
        }
    }

    
    /**
     * Request carrying a message id and a single string value under the
     * EventNotificationReqMessage keys.
     */
    public static class EventNotificationRequestModel implements SACalendarModel.EventNotificationReqMessage, SACalendarModel.JsonSerializable
    {

        private String msgId;     
        private String value;
       
        /**
         * The only constructor; fromJSON on an instance built here replaces both fields.
         */
        public EventNotificationRequestModel(String msgId, String value)
        {
            this.msgId      = msgId;
            this.value     = value;
        }
 
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            json.put(SACalendarModel.EventNotificationReqMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventNotificationReqMessage.VALUE, value);


            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            // Both keys are required, so a missing "value" throws JSONException.
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventNotificationReqMessage.MSG_ID);
            value     	= parseJson.getString(SACalendarModel.EventNotificationReqMessage.VALUE);

        }

        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getValue() 
        {
            return value;
        }
    }
    
    
    /**
     * Reply to the notification request, carrying only the message id and a result string.
     */
    public static class EventNotificationResponseModel implements SACalendarModel.EventNotificationResMessage, SACalendarModel.JsonSerializable
    {
        private String msgId;     
        private String result;
       
        public EventNotificationResponseModel(String msgId, String result)
        {
            this.msgId      = msgId;
            this.result     = result; 
        }
 
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            json.put(SACalendarModel.EventNotificationResMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventNotificationResMessage.RESULT, result);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventNotificationResMessage.MSG_ID);
            result     = parseJson.getString(SACalendarModel.EventNotificationResMessage.RESULT);

        }

        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getResult()
        {
            return result;
        }
    }
 
    
    /**
     * Same shape as the notification request, a message id and one string value, but keyed by the
     * EventAlertReqMessage constants.
     */
    public static class EventAlertRequestModel implements SACalendarModel.EventAlertReqMessage, SACalendarModel.JsonSerializable
    {

        private String msgId;     
        private String value;
       
        public EventAlertRequestModel(String msgId, String value)
        {
            this.msgId      = msgId;
            this.value     	= value;
        }
 
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            json.put(SACalendarModel.EventAlertReqMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventAlertReqMessage.VALUE, value);


            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventAlertReqMessage.MSG_ID);
            // As with the other models, a missing "value" key throws and leaves msgId already
            // overwritten.
            value     	= parseJson.getString(SACalendarModel.EventAlertReqMessage.VALUE);

        }

        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getValue() 
        {
            return value;
        }
    }
    
    
    /**
     * Reply to the alert request, holding a message id and a result string.
     */
    public static class EventAlertResponseModel implements SACalendarModel.EventNotificationResMessage, SACalendarModel.JsonSerializable
    {
        private String msgId;     
        private String result;
       
        public EventAlertResponseModel(String msgId, String result)
        {
            this.msgId      = msgId;
            this.result     = result; 
        }
 
        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
               
            // The keys come from EventNotificationResMessage, which are "msgId" and "result".
            json.put(SACalendarModel.EventNotificationResMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventNotificationResMessage.RESULT, result);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventNotificationResMessage.MSG_ID);
            result     = parseJson.getString(SACalendarModel.EventNotificationResMessage.RESULT);

        }

        @Override
        public String getMessageIdentifier()
        {
            return msgId;
        }

        @Override
        public String getResult()
        {
            return result;
        }
    }
    
    
    /**
     * Update request that carries an action string and whether it concerns an event, under the
     * EventUpdateReqMessage keys.
     */
    public static class EventUpdateRequest implements SACalendarModel.EventUpdateReqMessage, SACalendarModel.JsonSerializable {
        
        
        
        private String msgId;     
        private String action;
        private boolean isEvent;
        
        
        public EventUpdateRequest(String msgId, String action, boolean isEvent)
        {
            this.msgId    = msgId;
            this.action   = action;
            this.isEvent  = isEvent;
        }
        
        
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            
            
            json.put(SACalendarModel.EventUpdateReqMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventUpdateReqMessage.ACTION, action);
            json.put(SACalendarModel.EventUpdateReqMessage.IS_EVENT, isEvent);
            
            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            
            // Requires all three keys. isEvent is read with getBoolean, so the value must be a
            // JSON boolean or a string that parses as one.
            JSONObject parseJson = new JSONObject((String)jsonObject);
            
            msgId   = parseJson.getString(SACalendarModel.EventUpdateReqMessage.MSG_ID);
            action  = parseJson.getString(SACalendarModel.EventUpdateReqMessage.ACTION);
            isEvent = parseJson.getBoolean(SACalendarModel.EventUpdateReqMessage.IS_EVENT);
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
     * Notification about one calendar item: the message id, the item id, the notification id and a
     * data string.
     */
    public static class CalendarNotificationModel implements SACalendarModel.EventNotificaitonMessage, SACalendarModel.JsonSerializable
    {
        private String msgId;
        private long		   id;
        private int              notifyId;
        private String		data;        

        /**
         * Empty instance meant to be filled by fromJSON.
         */
        public CalendarNotificationModel() {}
        public CalendarNotificationModel(String msgId, long id, int notifyId, String data)
        {
            this.msgId      = msgId;
            this.id			= id;
            this.notifyId	= notifyId;
            this.data = data;
        }
        
        public CalendarNotificationModel(String msgId, long id, int notifyId, String data, boolean isEvent)
        {
            this.msgId      = msgId;
            this.id			= id;
            this.notifyId	= notifyId;
            this.data = data;
        }

  


        @Override
        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();

            json.put(SACalendarModel.EventNotificaitonMessage.MSG_ID, msgId);
            json.put(SACalendarModel.EventNotificaitonMessage.EVENT_ID, id);
            json.put(SACalendarModel.EventNotificaitonMessage.NOTIFY_ID, notifyId);
            // The data string is written under the key "vcs", the same key CalendarModelJson uses
            // for its single field.
            json.put(SACalendarModel.EventNotificaitonMessage.DATA, data);


            return json;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException
        {
            // Like the other models this expects JSON text, not a JSONObject; all four keys are
            // required.
            JSONObject parseJson = new JSONObject((String)jsonObject);

            msgId      = parseJson.getString(SACalendarModel.EventNotificaitonMessage.MSG_ID);
            id 			= parseJson.getLong(SACalendarModel.EventNotificaitonMessage.EVENT_ID);
            data	= parseJson.getString(SACalendarModel.EventNotificaitonMessage.DATA);
            notifyId	= parseJson.getInt(SACalendarModel.EventNotificaitonMessage.NOTIFY_ID);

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
}
