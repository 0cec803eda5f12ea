/*
 * Defines the JSON message models for contact lists: phone numbers, contact entries, fetch
 * requests, fetch responses and acknowledgements, each converting itself to and from org.json
 * objects. Data moves through nesting. A fetch response serializes its list of contact entries,
 * and each entry serializes its list of phone numbers, so toJSON and fromJSON recurse down the
 * same keys. The nested types' fromJSON methods take a JSONObject, but the top-level messages
 * parse a raw String, so callers must pass the matching kind. Missing required keys surface as
 * JSONException from the getX calls.
 */
package com.samsung.accessory.goproviders.sacontact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB1ContactFetchModel {
	
	 /**
	  * Implementations cast the untyped argument themselves. NumberModelJson and CtListModelJson
	  * expect a JSONObject, while ContactsAck, ContactsFetchResponse and ContactsFetchRequest
	  * expect a JSON String, so passing the other kind throws ClassCastException.
	  */
	 public interface JsonSerializable{
	        abstract Object toJSON()throws JSONException;
	        abstract void fromJSON(Object o)throws JSONException;
	    }
		
	    /**
	     * One phone number and its numeric type, written under the keys phoneNo and type; the
	     * defaults are an empty number and type 0.
	     */
	    public static final class NumberModelJson implements JsonSerializable{

	        public static final String NUMBER = "phoneNo";
	        public static final String TYPE = "type";
	        private transient String mFrom = "";

	        private transient int mType = 0;

	        public String getMFrom() {
	            return mFrom;
	        }

	        public int getMType() {
	            return mType;
	        }

	        public NumberModelJson() {


	        }

	        public NumberModelJson(String mFrom, int mType) {
	            this.mFrom = mFrom;
	            this.mType = mType;
	        }
	        @Override
	        public void fromJSON(Object o) throws JSONException {
	            // Both keys are required. If phoneNo is read but type is missing or not an
	            // integer, JSONException is thrown after mFrom has already been overwritten.
	            JSONObject json = (JSONObject)o;
	            mFrom = json.getString(NUMBER);
	            mType = json.getInt(TYPE);
	        }

	        @Override
	        public Object toJSON() throws JSONException {
	            JSONObject json = new JSONObject();
	            json.put(NUMBER, mFrom);
	            json.put(TYPE, mType);
	            return json;
	        }
	    }

	    /**
	     * One contact entry with an id, display name, two sort keys, an image string and its list
	     * of numbers. mState is kept only in memory and never appears in the JSON, so parsed
	     * entries always have state 0.
	     */
	    public static final class CtListModelJson implements JsonSerializable{

	        public static final String ID = "id";
	        public static final String NUMLIST = "numList";
	        public static final String FROM_NAME = "name";
	        public static final String SORT_KEY_PRIMARY = "sk_pri";
	        public static final String SORT_KEY_ALTERNATIVE = "sk_alt";
	        public static final String FROM_IMAGE = "image";



	        private transient String mFromName = "";
	        private transient String mSortKeyPri = "";
	        private transient String mSortKeyAlt = "";

	        private transient String mFromImage = "";
	        private transient long mId = 0;

	        private transient int mState = 0;

	        public long getId() {
	            return mId;
	        }

	        public String getMFromName() {
	            return mFromName;
	        }

	        /**
	         * Returns the alternative sort key when asked and the primary one otherwise; on an
	         * entry built with the five-argument constructor, both are empty strings.
	         */
	        public String getSortKey(boolean isAlternative) {
	            return isAlternative ? mSortKeyAlt : mSortKeyPri;
	        }

	        public String getMFromImage() {
	            return mFromImage;
	        }


	        public List<NumberModelJson> getNumberList() {
	            return numberList;
	        }

	        public int getState() {
	            return mState;
	        }

	        public transient List<NumberModelJson> numberList;

	        public CtListModelJson() {

	        }

	        public CtListModelJson(long id,String FromName,String sortKeyPri,String sortKeyAlt, List<NumberModelJson> numList,
	                               String FromImage,int state){
	            this.mId = id;
	            this.numberList = numList;
	            this.mFromName = FromName;
	            this.mSortKeyPri = sortKeyPri;
	            this.mSortKeyAlt = sortKeyAlt;
	            this.mFromImage = FromImage;
	            this.mState = state;

	        }

	        /**
	         * Leaves both sort keys at their empty defaults, so toJSON still writes sk_pri and
	         * sk_alt, but as empty strings.
	         */
	        public CtListModelJson(long id,String FromName, List<NumberModelJson> numList, String FromImage,int state) {
	            this.mId = id;
	            this.numberList = numList;
	            this.mFromName = FromName;
	            this.mFromImage = FromImage;
	            this.mState = state;

	        }

	        @Override
	        public void fromJSON(Object fetchListModel) throws JSONException {
	            JSONObject json = (JSONObject) fetchListModel;
	            // The id is read with getInt and widened into the long field.
	            mId=json.getInt(ID);
	            JSONArray jsonArray = json.getJSONArray(NUMLIST);
	            // A fresh list replaces any earlier numberList, and each element is parsed by
	            // NumberModelJson.fromJSON; an empty numList array gives an empty list.
	            numberList = new ArrayList<NumberModelJson>();
	            for(int i=0;i<jsonArray.length();i++){
	                JSONObject jsonObjct = jsonArray.getJSONObject(i);

	                NumberModelJson no = new  NumberModelJson();
	                no.fromJSON(jsonObjct);

	                numberList.add(no);

	            }
	            mFromName = json.getString(FROM_NAME);
	            mSortKeyPri = json.getString(SORT_KEY_PRIMARY);
	            mSortKeyAlt = json.getString(SORT_KEY_ALTERNATIVE);
	            mFromImage = json.getString(FROM_IMAGE);

	        }

	        @Override
	        public Object toJSON() throws JSONException {
	            JSONObject json = new JSONObject();
	            json.put(FROM_NAME, mFromName);
	            json.put(SORT_KEY_PRIMARY, mSortKeyPri);
	            json.put(SORT_KEY_ALTERNATIVE, mSortKeyAlt);
	            json.put(FROM_IMAGE, mFromImage);
	            json.put(ID, mId);
	            JSONArray numarray = new JSONArray();
	            // numberList must be non-null here because the loop dereferences it; an entry made
	            // by the default constructor has no list until fromJSON runs.
	            for(NumberModelJson no:numberList){
	                Object obj = no.toJSON();
	                numarray.put(obj);

	            }
	            json.put(NUMLIST, numarray);
	            return json;
	        }

	    }

	    
	    /**
	     * Acknowledgement carrying a start and end position, an amount, a timestamp and a sort
	     * key. Only the argument constructor sets msgId to contacts-ack; the default one leaves it
	     * empty until fromJSON fills it.
	     */
	    public static final class ContactsAck implements JsonSerializable{
	    	public static final String MSGID = "msgId";
	        public static final String START = "start";
	        public static final String END = "end";
	        public static final String AMOUNT = "amount";
	        public static final String TIMESTANP = "timestamp";
	        public static final String SORTKEY = "sortkey";

	        private String msgId = "";
	        private int mStart = 0;
	        private	int mEnd = 0;
	        private	long mTimeStamp = 0;
	        private int mAmount = 0;
	        private String mSortKey = "";
	        public ContactsAck(){
	        	
	        }
	        /**
	         * Arguments go straight into the fields without checks, so start, end and amount are
	         * sent exactly as given.
	         */
	        public ContactsAck(int start,int end,int amount,long timestamp,String sortkey){
	        	this.mStart = start;
	        	this.mEnd = end;
	        	this.msgId = "contacts-ack";
	        	this.mTimeStamp = timestamp;
	        	this.mAmount = amount;
	        	this.mSortKey = sortkey; 
	        	
	        }

			@Override
			public Object toJSON() throws JSONException {
				JSONObject json = new JSONObject();
				json.put(MSGID, msgId);
				json.put(START, mStart);
				json.put(END, mEnd);
				json.put(AMOUNT, mAmount);
				json.put(TIMESTANP, mTimeStamp);
				json.put(SORTKEY, mSortKey);
				return json;
			}


			@Override
			public void fromJSON(Object jsonObj) throws JSONException {
				// Expects the whole message as a String and parses it here; every key, including
				// msgId, is required.
				JSONObject json = new JSONObject((String)jsonObj);
				this.msgId = json.getString(MSGID);
				this.mStart = json.getInt(START);
				this.mEnd = json.getInt(END);
				this.mAmount = json.getInt(AMOUNT);
				this.mTimeStamp = json.getLong(TIMESTANP);
				this.mSortKey = json.getString(SORTKEY);
			}
	        public int getStart(){
	        	return mStart;
	        }
	        public int getEnd(){
	        	return mEnd;
	        }
	        public int getAmount(){
	        	return mAmount;
	        }
	        public long getTimeStamp(){
	        	return mTimeStamp;
	        }
	        public String getSortKey(){
	        	return mSortKey;
	        	
	        }

	    }

	    /**
	     * Response message holding a count, a result string, a reason, a fetch status, an index, a
	     * time range, a key, a csc value and the list of contact entries.
	     */
	    public static final class ContactsFetchResponse implements JsonSerializable{

	        public static final String MSGID = "msgId";
	        public static final String NUMLOGS = "numLogs";
	        public static final String RESULT = "result";
	        public static final String FETCHSTATUS = "fetchStatus";
	        public static final String REASON = "reason";
	        public static final String INDEX = "index";
	        public static final String NUMCOUNT = "numCount";
	        public static final String LIST = "list";
	        public static final String TIMESTAMP_FROM = "timestamp_from";
	        public static final String TIMESTAMP_TO = "timestamp_to";
	        public static final String KEY = "key";
	        public static final String CSC = "csc";

	        /**
	         * No constructor sets this field, so a response built in code always sends numCount as
	         * an empty string; only fromJSON fills it.
	         */
	        private String mNumCount = "";



	        private transient String msgId = "";
	        private transient int mNumber = 0;

	        private transient String mResult = "";
	        private transient int mReason = 0;
	        private transient String mIndex = "";
	        private transient long mTimeStamp_from = 0;
	        private transient long mTimeStamp_to =0;
	        private transient String mKey = "";
	        private transient String mCsc = "";

	        private int mFetchStatus = 0;

	        public int getNumber() {
	            return mNumber;
	        }

	        // Intentionally does nothing.
	        public void setNumber(int number ){
	        }

	        public String getMStatusString() {
	            return mResult;
	        }

	        public int getFetchStatus() {
	            return mFetchStatus;
	        }

	        public int getReason() {
	            return mReason;
	        }

	        public String getIndex(){
	            return mIndex;
	        }

	        public long getTimeStamp_from(){
	            return mTimeStamp_from;
	        }

	        public long getTimeStamp_to(){
	            return mTimeStamp_to;
	        }

	        /**
	         * Returns the live list rather than a copy, so a caller that changes it changes what
	         * toJSON sends.
	         */
	        public List<CtListModelJson> getCtList(){
	            return mList;
	        }



	        public transient List<CtListModelJson> mList;

	        public ContactsFetchResponse() {


	        }

	        public ContactsFetchResponse(int number,List<CtListModelJson> ctlist,int status,int fetchStatus, String msgId, int reason, long timeStamp_from, long timeStamp_to, String key, String csc) {
	            this.mNumber = number;
	            this.msgId = msgId;
	            this.mReason = reason;
	            this.mFetchStatus = fetchStatus;
	            // The index is always cleared to an empty string when a response is built.
	            mIndex = "";
	            this.mTimeStamp_from = timeStamp_from;
	            this.mTimeStamp_to = timeStamp_to;
	            this.mKey = key;
	            this.mCsc = csc;

	            // Copies the caller's entries into a new list, so later changes to ctlist itself
	            // do not affect this response; a null ctlist makes addAll throw
	            // NullPointerException.
	            mList = new ArrayList<CtListModelJson>();
	            mList.addAll(ctlist);

	            // Maps the integer status to the result text: 0 gives failure, 1 gives success,
	            // and any other value, such as 2 or -1, gives Invalid.
	            switch(status){
	                case 0:
	                    this.mResult = "failure";
	                    break;
	                case 1:
	                    this.mResult = "success";
	                    break;
	                default:
	                    this.mResult = "Invalid";
	            }
	        }

	        @Override
	        public Object toJSON() throws JSONException {
	            JSONObject json = new JSONObject();
	            json.put(MSGID, msgId);
	            json.put(NUMLOGS, mNumber);
	            json.put(NUMCOUNT, mNumCount);
	            json.put(RESULT, mResult);
	            json.put(REASON, mReason);
	            json.put(FETCHSTATUS, mFetchStatus);
	            json.put(INDEX, mIndex);
	            json.put(TIMESTAMP_FROM, mTimeStamp_from);
	            json.put(TIMESTAMP_TO, mTimeStamp_to);
	            // A null key or csc is sent as an empty string so both keys are always present,
	            // which fromJSON relies on because it reads them with getString.
	            json.put(KEY, (mKey == null)?"":mKey);
	            json.put(CSC, (mCsc == null)?"":mCsc);

	            JSONArray msgarray = new JSONArray();
	            for(CtListModelJson log:mList){
	                Object obj = log.toJSON();
	                msgarray.put(obj);

	            }
	            json.put(LIST, msgarray);
	            return json;
	        }

	        @Override
	        public void fromJSON(Object o) throws JSONException {
	            // Parses a raw String. Every key except fetchStatus is required, and a missing
	            // fetchStatus reads as 0.
	            JSONObject json = new JSONObject((String)o);
	            this.msgId = json.getString(MSGID);
	            this.mNumber = json.getInt(NUMLOGS);
	            this.mNumCount = json.getString(NUMCOUNT);
	            this.mResult = json.getString(RESULT);
	            this.mReason = json.getInt(REASON);
	            this.mIndex = json.getString(INDEX);
	            this.mTimeStamp_from = json.getLong(TIMESTAMP_FROM);
	            this.mTimeStamp_to = json.getLong(TIMESTAMP_TO);
	            this.mKey = json.getString(KEY);
	            this.mCsc = json.getString(CSC);
	            this.mFetchStatus = json.optInt(FETCHSTATUS, 0);

	            JSONArray jsonArray = json.getJSONArray(LIST);
	            // Each list element is rebuilt through CtListModelJson.fromJSON, which in turn
	            // rebuilds its numbers, so entries come back with state 0.
	            mList = new ArrayList<CtListModelJson>();
	            for(int i=0;i<jsonArray.length();i++){
	                JSONObject jsonObjct = jsonArray.getJSONObject(i);

	                CtListModelJson ctlist = new CtListModelJson();
	                ctlist.fromJSON(jsonObjct);

	                mList.add(ctlist);

	            }
	        }
	    }
	    
	   /**
	    * Request message whose msgId depends on the constructor. The String constructor makes
	    * contacts-fetch-req with a number. The boolean constructor makes favorites-fetch-req with
	    * the partial-update flag and an empty number. The default constructor leaves msgId empty.
	    */
	   public static final class ContactsFetchRequest implements JsonSerializable{
		   public static final String MSGID = "msgId";
		   private transient String mNumber = "";
		   private transient String msgId = "";
		   public static final String NUMBER = "number";
		   public static final String PARTIAL_UPDATE = "partial_update";
		   private transient boolean mPartialUpdate = false;
		   
		   public ContactsFetchRequest(){
			   
		   }
		   
		   public ContactsFetchRequest(String number){
			   this.mNumber = number;
			   this.msgId = "contacts-fetch-req";
		   }
		   
		   public ContactsFetchRequest(boolean partialUpdate){
			   this.mPartialUpdate = partialUpdate;
			   this.msgId = "favorites-fetch-req";
		   }

			@Override
			public void fromJSON(Object jsonObj) throws JSONException {
				JSONObject json = new JSONObject((String)jsonObj);
				this.msgId = json.getString(MSGID);
				this.mNumber = json.getString(NUMBER);
				// partial_update is required even for contacts requests; toJSON always writes all
				// three keys, so a request built here reads back without error.
				this.mPartialUpdate = json.getBoolean(PARTIAL_UPDATE);
			}

			@Override
			public Object toJSON() throws JSONException {
				JSONObject json = new JSONObject();
				json.put(MSGID, msgId);
				json.put(NUMBER, mNumber);
				json.put(PARTIAL_UPDATE, mPartialUpdate);
				return json;
			}
			
			public String getNumber(){
				return mNumber;
			}
			public boolean getPartialUpdate(){
				return mPartialUpdate;
			}

	   }
}
