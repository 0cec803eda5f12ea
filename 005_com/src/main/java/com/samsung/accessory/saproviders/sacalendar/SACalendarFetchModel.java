/*
 * Request and response messages for fetching calendar entries, serialized with org.json. A fetch
 * is requested either by a number of days or by a start and end time, each with an optional text
 * length limit. The response carries a result, a reason, a count and a list of CalendarModelJson
 * items, each wrapping one string under "vcs". Requests and the response parse JSON text in
 * fromJSON, while list items are parsed from the already-built JSONObject the response hands them.
 */
package com.samsung.accessory.saproviders.sacalendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACalendarFetchModel 
{
   /**
    * Keys are private to this class instead of coming from a SACalendarModel interface.
    */
   public static final class CalendarFetchRequest implements SACalendarModel.JsonSerializable
   {
       private static final String MSG_ID    = "msgId";
       private static final String MSG_DAYS  = "days";
       /**
        * The constant is named MSG_MAX_COUNT, but its key is "maxTextLength".
        */
       private static final String MSG_MAX_COUNT  = "maxTextLength";
       
       
       
       private String msgId;
       private int    days;
       private int    maxTextLength;
       
       
       @Override
       public Object toJSON() throws JSONException
       {
           JSONObject json = new JSONObject();
           
           json.put(MSG_ID, msgId);
           json.put(MSG_DAYS, days);
           json.put(MSG_MAX_COUNT, maxTextLength);
           
         
           
           return json;
       }
       
       /**
        * A maxTextLength of 0 is what this constructor stores, and it is the same value fromJSON
        * uses when the key is missing.
        */
       public CalendarFetchRequest(String msgId, int days)
       {
           this.msgId  = msgId;
           this.days   = days;
           this.maxTextLength = 0;
           
       }
       
       public CalendarFetchRequest(String msgId, int days, int max)
       {
           this.msgId  = msgId;
           this.days   = days;
           this.maxTextLength = max;
           
       }
       /**
        * Empty request for fromJSON to fill.
        */
       public CalendarFetchRequest(){}
       

       /**
        * Only msgId is required. days and maxTextLength each fall back to 0 on their own when
        * absent or not readable as an int, so {"msgId":"a","days":7} gives days 7 and
        * maxTextLength 0.
        */
       @Override
       public void fromJSON(Object obj) throws JSONException
       {
           JSONObject json = new JSONObject((String)obj);
           
           msgId = json.getString(MSG_ID);
           try
           {
        	   days  = json.getInt(MSG_DAYS);
           }
           catch(JSONException e)
           {
        	   days = 0;
           }
           try
           {
        	   maxTextLength = json.getInt(MSG_MAX_COUNT);
           }
           catch(JSONException e)
           {
        	   maxTextLength = 0;
           }
           
       }
       
       public String getMsgId()
       {
           return msgId;
       }
       
       public int getDays()
       {
           return days;
       }
       
       public int getMaxTextLength()
       {
           return maxTextLength;
       }
       

   }
   
   
   /**
    * Fetch request bounded by a start and an end time, both longs, instead of a day count.
    */
   public static final class CalendarFetchWithTimeRequest implements SACalendarModel.JsonSerializable
   {
       private static final String MSG_ID    = "msgId";
       private static final String MSG_START_TIME  = "startTime";
       private static final String MSG_END_TIME  = "endTime";
       private static final String MSG_MAX_COUNT = "maxTextLength";
       
       private String msgId;
       private long    startTime;
       private long    endTime;
       private int    maxTextLength;
       
       
       @Override
       public Object toJSON() throws JSONException
       {
           JSONObject json = new JSONObject();
           
           json.put(MSG_ID, msgId);
           json.put(MSG_START_TIME, startTime);
           json.put(MSG_END_TIME, endTime);
           json.put(MSG_MAX_COUNT, maxTextLength);

           return json;
       }
       
       public CalendarFetchWithTimeRequest(String msgId, long startTime, long endTime)
       {
           this.msgId  = msgId;
           this.startTime = startTime;
           this.endTime = endTime;
           this.maxTextLength = 0;
           
       }
       
       public CalendarFetchWithTimeRequest(String msgId, long startTime, long endTime, int max)
       {
           this.msgId  = msgId;
           this.startTime = startTime;
           this.endTime = endTime;
           this.maxTextLength = max;
           
       }
       public CalendarFetchWithTimeRequest(){}
       

       /**
        * The argument must be JSON text. msgId, startTime and endTime are required and throw
        * JSONException if missing; only maxTextLength falls back to 0.
        */
       @Override
       public void fromJSON(Object obj) throws JSONException
       {
           JSONObject json = new JSONObject((String)obj);
           
           msgId = json.getString(MSG_ID);
           startTime  = json.getLong(MSG_START_TIME);
           endTime  = json.getLong(MSG_END_TIME);
           try
           {
        	   maxTextLength = json.getInt(MSG_MAX_COUNT);
           }
           catch(JSONException e)
           {
        	   maxTextLength = 0;
           }
          
       }
       
       public String getMsgId()
       {
           return msgId;
       }
       
       public long getStartTime()
       {
           return this.startTime;
       }
       
       public long getEndTime()
       {
           return this.endTime;
       }
       
       public int getMaxTextLength()
       {
           return maxTextLength;
       }
       

   }
   
 
   /**
    * Fetch reply that also serves as the Apcessory_Message view. It narrows getMessageList from
    * Object to List<CalendarModelJson>.
    */
   public static class CalendarFetchResponse implements SACalendarModel.Apcessory_Message, SACalendarModel.JsonSerializable
   {
       private String msgId;     
       private String result;
       private int    reason;
       /**
        * Stored and serialized as given. Nothing here ties it to the size of calendar_list.
        */
       private int    count;
       
       /**
        * Null after the no-argument constructor until fromJSON runs, and toJSON iterates it, so it
        * must be set first.
        */
       private List<CalendarModelJson> calendar_list;
       
       public CalendarFetchResponse()
       {
           
       }
      
       
       public CalendarFetchResponse(String msgId, String result, int reason, int count, List<CalendarModelJson> calendar_list)
       {
           this.msgId      = msgId;
           this.result     = result;
           this.reason     = reason;
           this.count      = count;
           // The entries are copied into a new list, so later changes to the caller's list do not
           // show here; passing null makes addAll throw NullPointerException.
           this.calendar_list = new ArrayList<CalendarModelJson>();
           this.calendar_list.addAll(calendar_list);
       }

       @Override
       public Object toJSON() throws JSONException
       {
           JSONObject json = new JSONObject();
           
           json.put(SACalendarModel.Apcessory_Message.MSG_ID, msgId);
           json.put(SACalendarModel.Apcessory_Message.MSG_REASON, reason);
           json.put(SACalendarModel.Apcessory_Message.MSG_RESULT, result);
           json.put(SACalendarModel.Apcessory_Message.MSG_COUNT, count);
           
           JSONArray calendararray = new JSONArray();         
           // Each item is serialized by its own toJSON and appended in list order under the "list"
           // key.
           Iterator<CalendarModelJson> it = calendar_list.iterator();

           while(it.hasNext())
           {
               CalendarModelJson cal = it.next(); 
               Object obj = cal.toJSON();
               
               calendararray.put(obj);
           }
           
           json.put(SACalendarModel.Apcessory_Message.MSG_LIST, calendararray);
           
           return json;
       }

       @Override
       public void fromJSON(Object jsonObject) throws JSONException
       {
           JSONObject parseJson = new JSONObject((String)jsonObject);

           msgId   = parseJson.getString(SACalendarModel.Apcessory_Message.MSG_ID);
           result  = parseJson.getString(SACalendarModel.Apcessory_Message.MSG_RESULT);
           reason  = parseJson.getInt(SACalendarModel.Apcessory_Message.MSG_REASON);
           count   = parseJson.getInt(SACalendarModel.Apcessory_Message.MSG_COUNT);

           // The "list" array is required. Each element must be a JSON object, since getJSONObject
           // throws JSONException otherwise.
           JSONArray jsonArray = parseJson.getJSONArray(SACalendarModel.Apcessory_Message.MSG_LIST);
           calendar_list = new ArrayList<CalendarModelJson>();
           
           for(int i=0; i< jsonArray.length(); i++)
           {
               JSONObject jsonObjct = jsonArray.getJSONObject(i);
               CalendarModelJson cal  = new CalendarModelJson();
               // The item receives the JSONObject itself, not text, which matches the cast inside
               // CalendarModelJson.fromJSON.
               cal.fromJSON(jsonObjct);
               
               calendar_list.add(cal);            
           }
       }

       @Override
       public String getMessageIdentifier()
       {
           return msgId;
       }

       @Override
       public String getMessageResult()
       {
           return result;
       }

       @Override
       public int getMessageCount()
       {
           return count;
       }

       /**
        * Returns the internal list itself, so changes by the caller change this response.
        */
       @Override
       public List<CalendarModelJson> getMessageList()
       {
           return calendar_list;
       }

       @Override
       public int getMessageReason()
       {
           return reason;
       }      
   }

   
   /**
    * One list entry of a fetch response, holding a single string under the key "vcs".
    */
   public static final class CalendarModelJson implements SACalendarModel.JsonSerializable
   {
       public static final String VCS    = "vcs";
  
       public String m_vcs;
       
       public String get_vcs()
       {
           return m_vcs;
       }
       
       public CalendarModelJson()
       {
           
       }
       
       public CalendarModelJson(String vcs)
       {
           this.m_vcs      = vcs;
          
       }
       
       @Override
       public void fromJSON(Object jsonObj) throws JSONException
       {
           // Unlike the message classes, this expects an already-parsed JSONObject; passing a
           // String throws ClassCastException.
           JSONObject json = (JSONObject)jsonObj;
           
           m_vcs       = json.getString(VCS);
       }

       @Override
       public Object toJSON() throws JSONException
       {
           JSONObject json = new JSONObject();
           
           json.put(VCS, m_vcs);
           
           return json;
       }
       
   }

}
