/*
 * Models the JSON messages of the call-log exchange with the peer, built around a single log entry
 * type that the fetch response carries in a list array. Each type writes itself to an org.json
 * object with toJSON and reads itself back with fromJSON. The message types' fromJSON take the raw
 * message string and parse it, while a single entry's fromJSON takes an already parsed JSONObject,
 * which is how the response reads the elements of its array.
 */
package com.samsung.accessory.goproviders.sacontact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB1LogsFetchModel {
    
    /**
     * An object that can be written to and read from JSON.
    **/
    public interface JsonSerializable {

        /**
         * Every implementation here returns a JSONObject; callers turn it into a string before
         * sending.
         */
        public Object toJSON() throws JSONException;

        /**
         * The expected argument differs by class: LogListModelJson casts it to JSONObject, the
         * message classes cast it to String, and passing the other kind throws ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public void fromJSON(final Object jsonObj) throws JSONException;
    }
    
    /**
     * One call-log entry; every key is required when reading, so a missing key makes getLong,
     * getInt or getString throw JSONException.
     */
    public static final class LogListModelJson implements JsonSerializable {
        public final static String ID = "id";
        public final static String DATE = "date";
        public final static String DISPLAY_NAME = "name";
        public final static String LOG_TYPE="logType";
        public final static String CALL_TYPE="callType";
        public final static String NUMBER="number";

        public long getId() {
            return mId;
        }

        public long getDate() {
            return mDate;
        }

        public String getName() {
            return mName;
        }

        public String getNumber() {
            return mNumber;
        }

        public int getLogType() {
            return mLogType;
        }

        public int getCallType() {
            return mCallType;
        }

        /**
         * These defaults remain for an entry built with the no-argument constructor until fromJSON
         * fills it.
         */
        private transient long mId = 0;
        private transient long mDate = 0;
        private transient String mName = "";
        private transient int mLogType = 0;
        private transient int mCallType = 0;
        private transient String mNumber="";
        

        public LogListModelJson() {
        }

        public LogListModelJson(final long id, final long date, final String displayName, final int logType, final int callType, final String number) {
            mId = id;
            mDate = date;
            mName = displayName;
            mLogType = logType;
            mCallType = callType;
            mNumber = number;

        }

        
        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // The argument must already be a parsed object, which is how
            // LogsFetchResponse.fromJSON passes each array element.
            JSONObject json = (JSONObject) jsonObj;
            mId = json.getLong(ID);
            mDate = json.getLong(DATE);
            mName = json.getString(DISPLAY_NAME);
            mLogType = json.getInt(LOG_TYPE);
            mCallType = json.getInt(CALL_TYPE);
            mNumber = json.getString(NUMBER);
        }
        
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            // Keys written here are the same ones fromJSON reads, so an entry round-trips with all
            // six values.
            json.put(ID, mId);
            json.put(DATE, mDate);
            json.put(DISPLAY_NAME, mName);
            json.put(LOG_TYPE, mLogType);
            json.put(CALL_TYPE, mCallType);
            json.put(NUMBER, mNumber);

            return json;
        }
    }
    
    /**
     * Request for the call log list.
     */
    
    public static final class LogsFetchRequest implements JsonSerializable  {
        public final static String MSGID = "msgId";
        
        private transient String msgId = "";

        public LogsFetchRequest() {
        }
        
        /**
         * Sets msgId to logs-fetch-req, the substring the provider matches to start a load; the
         * no-argument form leaves msgId empty.
         */
        public LogsFetchRequest(String number) {
            msgId = "logs-fetch-req";
        }
        
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json =  new JSONObject();
            
            json.put(MSGID, msgId);
            
            

            return json;
        }
        
        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // Parses the raw message string and keeps only msgId; a missing msgId throws
            // JSONException.
            msgId = new JSONObject((String)jsonObj).getString(MSGID);
            
        }
        
    }
    
    
    /**
     * Response carrying a chunk of the call log list.
     */
    public static final class LogsFetchResponse implements JsonSerializable  {
        public final static String MSGID = "msgId";
        public final static String COUNT = "count";
        public final static String RESULT = "result";
        public final static String REASON = "reason";
        public final static String LIST = "list";
        public final static String FETCHSTATUS = "fetchStatus";
        
        private transient String msgId = "";
        private transient int mCount = 0;
        private transient String mResult = "";
        private transient int mReason=0;
        /**
         * Public field that the constructor fills with a copy of the caller's list and fromJSON
         * replaces with a freshly parsed list.
         */
        public transient List<LogListModelJson> logList; 
        private int mFetchStatus=0;

        public String getMStatusString() {
            return mResult;
        }

        public List<LogListModelJson> getLogList() {
            return logList;
        }

        public int getCount() {
            return mCount;
        }

        public int getFetchStatus() {
            return mFetchStatus;
        }

        public LogsFetchResponse() {
        }
        
        /**
         * count is stored as given rather than taken from the list; the provider passes the list
         * size. A statusCode of 1 gives result success, 0 gives failure and any other value gives
         * Invalid, while reason is always 0.
         */
        public LogsFetchResponse(int count, List<LogListModelJson> loglist, int statusCode,int fetchStatus) {

            mCount = count;
            msgId = "logs-fetch-rsp";
            mReason=0;
            mFetchStatus=fetchStatus;
            // Copying lets the provider clear its own list right after building the response
            // without emptying this one.
            logList=new ArrayList<LogListModelJson>();
            logList.addAll(loglist);
            switch (statusCode) {
                case 0: {
                    mResult = "failure";
                }
                    break;
                case 1: {
                    mResult = "success";
                }
                    break;
                default: {
                    mResult = "Invalid";
                }
                    break;
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json =  new JSONObject();
            
            json.put(MSGID, msgId);
            json.put(COUNT, mCount);
            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            json.put(FETCHSTATUS, mFetchStatus);
            // Entries are written in list order into a JSON array stored under the list key.
            JSONArray msgarray=new JSONArray();
            for (LogListModelJson log : logList) {
                Object obj = log.toJSON();
                msgarray.put(obj);
            }

            json.put(LIST, msgarray);
            
            return json;
        }
        
        @Override
        public void fromJSON(Object obj) throws JSONException{
            // Reads a whole response from its raw string; every field except fetchStatus is
            // required, and fetchStatus defaults to 0 when absent.
            JSONObject json = new JSONObject((String)obj);
            
            msgId = json.getString(MSGID);
            
            mCount = json.getInt(COUNT);
            
            mResult = json.getString(RESULT);
            
            mReason = json.getInt(REASON);

            mFetchStatus = json.optInt(FETCHSTATUS, 0);

            JSONArray jsonArray = json.getJSONArray(LIST);

            logList=new ArrayList<LogListModelJson>();
            for(int i = 0; i < jsonArray.length(); i++) {

                // Each element is handed over as a JSONObject, because LogListModelJson.fromJSON
                // casts its argument to that type.
                JSONObject jsonObjct = jsonArray.getJSONObject(i);

                LogListModelJson ctlist = new LogListModelJson();
                ctlist.fromJSON(jsonObjct);

                logList.add(ctlist);
            }


        }
    }

    /**
     * Acknowledgement from the peer naming the next range [start, end) it wants; the provider
     * treats an end of 0 as 50.
     */
    public static final class LogsAck implements JsonSerializable  {
        public final static String MSGID = "msgId";
        public final static String START = "start";
        public final static String END="end";


        private String msgId = "";
        private int mStart=0;
        private int mEnd = 0;

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }


        public LogsAck() {
        }

        public LogsAck(int start, int end) {
            mStart=start;
            mEnd=end;
            // logs-ack is the substring the provider looks for when routing acknowledgements.
            msgId = "logs-ack";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json =  new JSONObject();

            json.put(MSGID, msgId);
            json.put(START, mStart);
            json.put(END,mEnd);

            return json;
        }

        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // All three keys are required; a missing one throws JSONException, which the provider
            // catches and only prints.
            JSONObject json = new JSONObject((String)jsonObj);
            msgId=json.getString(MSGID);
            mStart=json.getInt(START);
            mEnd=json.getInt(END);
        }
    }
    
    
}
