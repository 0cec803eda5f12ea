/*
 * Builds and parses a clock order change request as three nested JSON layers: the request object
 * holds the profile name and the message, the message holds its identifier, type and arguments,
 * and the arguments hold a counted list of names. toJSON runs from the outer layer inward, each
 * layer calling toJSON on the one it wraps. fromJSON starts from a raw string at the outer layer
 * and hands each nested JSONObject down to a freshly made inner object. A separate status class
 * carries a description and a numeric code.
 */
package com.galvorio.bmanagerprovider.datamodel;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockOrderModelImpl {
    public static final class ClockOrderReqMsgArgs implements Model.JsonSerializable {
        public static final String LIST    = "list";
        public static final String SIZE    = "size";
        public static final String DATAS     = "datas";
        public static final String NAME       = "name";
        String[] mList;
        /**
         * Number of entries written and read; it must not exceed mList.length or toJSON throws
         * ArrayIndexOutOfBoundsException, and when it is smaller the trailing names are skipped,
         * e.g. list {"a","b","c"} with size 2 writes only a and b.
         */
        int mListSize;
        ClockOrderReqMsgArgs() { }
        public ClockOrderReqMsgArgs(String[] list, int listSize) {
            mList = list;
            mListSize = listSize;
        }
        public String[] getm_List() {
            return mList;
        }
        public int getm_size() {
            return mListSize;
        }
        @Override
        public Object toJSON() throws JSONException {
            // Produces {"size": n, "datas": [{"name": ...}, ...]}, wrapping each name in its own
            // object and logging it at debug level.
            JSONObject json = new JSONObject();
            JSONArray jArray = new JSONArray();
            json.put(SIZE, mListSize);
            for(int i=0; i<mListSize; i++) {
                JSONObject sObject  = new JSONObject();
                sObject.put(NAME, mList[i]);
                jArray.put(sObject);
                Log.d("ClockOrderModelImpl", "toJSON mList[i]" + mList[i]);
            }
            json.put(DATAS, jArray);
            return json;
        }
        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Expects an already parsed JSONObject; the array is sized from "size", not from the
            // length of "datas", so a shorter datas throws JSONException, extra entries are
            // ignored, and size 0 yields an empty array.
            JSONObject json     = (JSONObject) jsonObj;
             mListSize    = json.getInt(SIZE);
            JSONArray datas = json.getJSONArray(DATAS);
            mList = new String[mListSize];
            for(int i=0; i<mListSize; i++) {
                mList[i] = datas.getJSONObject(i).getString(NAME);
            }
        }
    }
    /**
     * Message layer; the public constructor fixes the identifier to CLOCK_ORDER_CHANGE_RQST and
     * the type to "request", while the no-argument one leaves all fields null until fromJSON fills
     * them.
     */
    public static final class ClockOrderReqMsg implements Model.Apcessory_Message, Model.JsonSerializable {
        String m_MessgaeId;
        String m_MessageType;
        ClockOrderReqMsgArgs m_Args;
        ClockOrderReqMsg(){}
        public ClockOrderReqMsg(ClockOrderReqMsgArgs Args) {
            m_MessgaeId = Model.CLOCK_ORDER_CHANGE_RQST;
            m_MessageType = "request";
            m_Args = Args;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, m_MessgaeId);
            json.put(MSG_TYPE, m_MessageType);
            json.put(MSG_ARGS, m_Args.toJSON());
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            m_MessgaeId = json.getString(MSG_ID);
            m_MessageType = json.getString(MSG_TYPE);
            JSONObject jsonObj = json.getJSONObject(MSG_ARGS);
            // A new arguments object is built from the nested "arguments" object rather than
            // reusing the previous one.
            m_Args = new ClockOrderReqMsgArgs();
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
    public static final class ClockOrderResponseStatus implements Model.Apcessory_Status, Model.JsonSerializable {
        String mRequired;
        /**
         * Boxed Integer, so getCode returns null on an object that was neither constructed with a
         * code nor parsed.
         */
        Integer mType;
        public ClockOrderResponseStatus(){ }
        public ClockOrderResponseStatus(String Required, int mtype) {
            mRequired = Required;
            mType = mtype;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_DESC, mRequired);
            json.put(MSG_CODE, mType);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            mRequired = json.getString(MSG_DESC);
            mType = json.getInt(MSG_CODE);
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
    /**
     * Outermost layer; the public constructor always sets the profile name to "SmartView".
     */
    public static final class ClockOrderRequest implements Model.Apcessory_Payload, Model.JsonSerializable {
        String m_name;
        ClockOrderReqMsg m_message;
        public ClockOrderRequest(){}
        public ClockOrderRequest(ClockOrderReqMsg uMessage) {
            m_name = "SmartView";
            m_message = uMessage;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(PROFILE_NAME, m_name);
            json.put(PROFILE_MSG, m_message.toJSON());
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Unlike the inner layers, this takes the raw JSON text as a String and parses it
            // here, e.g.
            // {"profile":"SmartView","message":{"identifier":"clock_change_order_request","message_type":"request","arguments":{"size":1,"datas":[{"name":"x"}]}}}
            // sets m_name to SmartView and a one-name list.
            JSONObject json = new JSONObject((String) obj);
            m_name = json.getString(PROFILE_NAME);
            JSONObject jsonObj = json.getJSONObject(PROFILE_MSG);
            m_message = new ClockOrderReqMsg();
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
}
