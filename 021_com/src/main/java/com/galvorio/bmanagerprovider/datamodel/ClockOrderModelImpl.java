/*
 * Builds and reads the JSON sent for a clock order change request, nesting three levels: a payload
 * holding the profile name and a message, a message holding identifier, type and arguments, and
 * arguments holding a count and a list of name entries. toJSON walks down from the request, each
 * level calling toJSON on the level below it, so every inner object must be set first, as the
 * non-default constructors do. fromJSON walks the same path: the request parses a raw String, then
 * hands the inner JSONObject to a fresh message, which hands its arguments object on. A separate
 * status class writes and reads a description and an integer code.
 */
package com.galvorio.bmanagerprovider.datamodel;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockOrderModelImpl {

    //----------------------------------------------------------
    //  ClockOrderRequest implement
    //----------------------------------------------------------
    public static final class ClockOrderRequest implements Model.Apcessory_Payload, 
                                                           Model.JsonSerializable
    {
        /**
         * Profile name written under the "profile" key; the message constructor fixes it to a
         * constant, while the no-argument constructor leaves both fields null until fromJSON fills
         * them.
         */
        String               m_name;
        ClockOrderReqMsg    m_message;
        
        public ClockOrderRequest()
        {
            
        }
        
        public ClockOrderRequest(ClockOrderReqMsg uMessage)
        {
            m_name      = "SmartView";
            m_message   = uMessage;
        }

        @Override
        public Object toJSON() throws JSONException 
        {
            JSONObject json = new JSONObject();
            json.put(Model.Apcessory_Payload.PROFILE_NAME, m_name);
            json.put(Model.Apcessory_Payload.PROFILE_MSG,  m_message.toJSON());
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException 
        {
            // Unlike the nested classes, this level expects the raw JSON text as a String; passing
            // a JSONObject throws ClassCastException, and a missing "profile" or "message" key
            // throws JSONException.
            JSONObject json       = new JSONObject( (String) obj);
            m_name                = json.getString(Model.Apcessory_Payload.PROFILE_NAME);
            JSONObject   jsonObj  = json.getJSONObject(Model.Apcessory_Payload.PROFILE_MSG);

            // A new message object is created on every parse, so earlier contents are replaced
            // rather than merged.
            m_message             = new ClockOrderReqMsg();
            m_message.fromJSON(jsonObj);
        }

        @Override
        public String getProfileName() {
            return m_name;
        }

        @Override
        public Object getProfileMessage() {
            return m_message;
        }
    }


    // ----------------------------------------
    //  ClockOrderReqMsg implement
    // ----------------------------------------------
    public static final class ClockOrderReqMsg implements Model.Apcessory_Message,
                                                       Model.JsonSerializable
    {
        String                                            m_MessgaeId;
        String                                            m_MessageType;
        ClockOrderReqMsgArgs m_Args;
        
        ClockOrderReqMsg()
        {}    // for deserializing.
        
        public ClockOrderReqMsg
        (ClockOrderReqMsgArgs Args)
        {
            // Identifier and type are the same for every request built this way; only the
            // arguments vary.
            m_MessgaeId   = Model.CLOCK_ORDER_CHANGE_RQST;
            m_MessageType = "request";
            m_Args        = Args;
        }
        
        @Override
        public Object toJSON()     throws JSONException 
        {
            JSONObject json = new JSONObject();
            
            json.put(Model.Apcessory_Message.MSG_ID,            m_MessgaeId);
            json.put(Model.Apcessory_Message.MSG_TYPE,         m_MessageType);
            json.put(Model.Apcessory_Message.MSG_ARGS,        m_Args.toJSON());           
            
            return json;     
        }

        @Override
        public void fromJSON(Object obj)     throws JSONException 
        {
            // Receives the object already extracted by ClockOrderRequest.fromJSON rather than
            // text.
            JSONObject json     = (JSONObject) obj;
            
            m_MessgaeId         = json.getString(Model.Apcessory_Message.MSG_ID);
            m_MessageType       = json.getString(Model.Apcessory_Message.MSG_TYPE);
            JSONObject jsonObj  =  json.getJSONObject(Model.Apcessory_Message.MSG_ARGS);   

            m_Args              = new ClockOrderReqMsgArgs();
            m_Args.fromJSON(jsonObj);    
            
        }

        @Override
        public String getMessageIdentifier() {
            return m_MessgaeId;
        }

        @Override
        public String getMessageType() {
            return m_MessageType;
        }

        @Override
        public Object getMessageArgs() {
            return m_Args;
        }
    }


    // ----------------------------------------
    //  ClockOrderReqMsgArgs implement
    // ----------------------------------------
    public static final class ClockOrderReqMsgArgs implements Model.JsonSerializable
    {
        public static final String SIZE = "size";
        public static final String DATAS = "datas";
        public static final String NAME = "name";
        public static final String LIST = "list";
        
        /**
         * mListSize, not mList.length, decides how many names are written and read, so the array
         * must hold at least that many entries.
         */
        String[] mList;
        int mListSize;
        
        ClockOrderReqMsgArgs() { }        

        public ClockOrderReqMsgArgs (String[] list, int listSize)
        {
            mList = list;
            mListSize = listSize;
        }
        
        public String[] getm_List() { return mList;}
        public int getm_size(){ return mListSize;}
        

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            JSONArray jArray = new JSONArray();
            
            // The count is written separately from the array, and fromJSON trusts it instead of
            // the array's length.
            json.put(ClockOrderReqMsgArgs.SIZE,            mListSize);
            
            // Example: list {"a","b","c"} with size 2 gives
            // {"size":2,"datas":[{"name":"a"},{"name":"b"}]}; the third name is dropped, and a
            // size larger than the array throws ArrayIndexOutOfBoundsException.
            for (int i =0; i< mListSize; i++)
            {
                JSONObject sObject = new JSONObject();
                sObject.put(ClockOrderReqMsgArgs.NAME, mList[i]);
                jArray.put(sObject);
                Log.d("ClockOrderModelImpl","toJSON mList[i]"+mList[i]);
            }
            
            json.put(ClockOrderReqMsgArgs.DATAS, jArray);
             
            return json;   
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json            = (JSONObject) jsonObj;
            
            // The count is read first so the array can be sized before the loop; a negative count
            // makes the allocation throw NegativeArraySizeException.
            mListSize         = json.getInt(ClockOrderReqMsgArgs.SIZE);
            
            JSONArray datas = json.getJSONArray(ClockOrderReqMsgArgs.DATAS);
            
            mList = new String[mListSize];
            
            for(int i = 0; i<mListSize; i++) {
                // If "datas" has fewer than size entries, getJSONObject throws JSONException for
                // the missing index; entries past size are ignored.
                JSONObject    object    = datas.getJSONObject(i);                    
                String  fileName = object.getString(ClockOrderReqMsgArgs.NAME);
                
                mList[i]=fileName;
            }            
             
        }

        
    }


    // ----------------------------------------
    //  ClockOrderResponseStatus(Clock Response Status) implement
    // ----------------------------------------
    public static final class ClockOrderResponseStatus implements Model.Apcessory_Status, 
                                                                  Model.JsonSerializable
    {
        String mRequired;
        /**
         * Held as an Integer so getCode can return it directly; the int from getInt in fromJSON is
         * autoboxed.
         */
        Integer mType;
        
        public ClockOrderResponseStatus()
        { }
        
        public ClockOrderResponseStatus
        ( String Required,
          int mtype
          )
        {
            mRequired   = Required;
            mType       = mtype;
        }


        @Override
        public Object toJSON() throws JSONException 
        {
            JSONObject json = new JSONObject();
            
            // Both values go through put(String, Object); a null description or code removes its
            // key, so fromJSON on that output throws JSONException.
            json.put(Model.Apcessory_Status.MSG_DESC,         mRequired);
            json.put(Model.Apcessory_Status.MSG_CODE,          mType);
            
            return json;           
        }


        @Override
        public void fromJSON(Object obj) throws JSONException 
        {
            JSONObject json  = (JSONObject) obj;
            mRequired        = json.getString(Model.Apcessory_Status.MSG_DESC);
            mType            = json.getInt(Model.Apcessory_Status.MSG_CODE);
        }

        @Override
        public Integer getCode() {
            return mType;
        }

        @Override
        public String getDescription() {
            return mRequired;
        }    
        
    }



}
