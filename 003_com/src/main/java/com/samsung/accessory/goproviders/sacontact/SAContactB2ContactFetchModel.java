/*
 * Defines the JSON messages for a contact fetch exchange: a request, a response that holds a list
 * of contacts (each with its own list of numbers), and an acknowledgement carrying a start, end,
 * amount and timestamp. Every nested class implements the nested JsonSerializable interface, where
 * toJSON builds a JSONObject from the fields and fromJSON fills the fields back in. Parent objects
 * serialize their children by calling each child's toJSON. On reading, they build a fresh list and
 * call fromJSON on a new child for each array element. The top-level messages parse a JSON String
 * in fromJSON, while the two child types take an already parsed JSONObject handed down by their
 * parent. The transient marks have no effect here, because both methods read and write the fields
 * directly.
 */
package com.samsung.accessory.goproviders.sacontact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactFetchModel {


    /**
     * Acknowledgement message holding a start, end, amount and timestamp. The two-argument-plus
     * constructor fixes msgId, while the no-argument constructor leaves every field empty or zero
     * until fromJSON fills them.
     */
    public static final class ContactsAck implements JsonSerializable {
        public static final String MSGID = "msgId";
        public static final String START = "start";
        public static final String END = "end";
        public static final String AMOUNT = "amount";
        /**
         * The key written on the wire is "timestamp", whatever the constant's spelling.
         */
        public static final String TIMESTANP = "timestamp";
        private String msgId = "";
        private int mStart = 0;
        private int mEnd = 0;
        private long mTimeStamp = 0;
        private int mAmount = 0;

        public ContactsAck() {
            // Default constructor
        }

        /**
         * msgId is always set to "contacts-ack" here; the four values are copied as given, so
         * start 0, end 49 and amount 50 serialize as exactly those numbers.
         */
        public ContactsAck(int start, int end, int amount, long m_timeStamp) {
            this.mStart = start;
            this.mEnd = end;
            this.msgId = "contacts-ack";
            this.mTimeStamp = m_timeStamp;
            this.mAmount = amount;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSGID, msgId);
            json.put(START, mStart);
            json.put(END, mEnd);
            json.put(AMOUNT, mAmount);
            json.put(TIMESTANP, mTimeStamp);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Expects the raw JSON text, so passing a JSONObject fails the cast with
            // ClassCastException. All five keys are required, and getInt or getLong throws
            // JSONException when a key is missing or not numeric.
            JSONObject json = new JSONObject((String) jsonObj);
            msgId = json.getString(MSGID);
            mStart = json.getInt(START);
            mEnd = json.getInt(END);
            mAmount = json.getInt(AMOUNT);
            mTimeStamp = json.getLong(TIMESTANP);
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public int getAmount() {
            return mAmount;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }
    }

    /**
     * Holds one phone number of a contact under the keys "phoneNo" and "type"; it is filled either
     * by the constructor or by fromJSON on a parsed array element.
     */
    public static final class NumberModelJson implements JsonSerializable {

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

        /*
         * Default constructor
         */
        public NumberModelJson() {
            // default constructor
        }

        /*
         * Class to store a single number value of a contact
         */
        public NumberModelJson(String from, int type) {
            this.mFrom = from;
            this.mType = type;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Takes a parsed JSONObject, not a String, because CtListModelJson.fromJSON passes
            // each element of its numList array straight in. Both keys are required.
            JSONObject json = (JSONObject) jsonObj;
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
     * Holds one contact: an id, a name, an image string, its numbers and a state value. The state
     * is set only through the constructor; toJSON does not write it and fromJSON does not read it,
     * so it stays 0 after parsing.
     */
    public static final class CtListModelJson implements JsonSerializable {

        public static final String ID = "id";
        public static final String NUMLIST = "numList";
        public static final String FROM_NAME = "name";
        public static final String FROM_IMAGE = "image";
        /**
         * Public and possibly null on a default-constructed instance; toJSON iterates it without a
         * null check, so it must be set before serializing.
         */
        public transient List<NumberModelJson> numberList;
        private transient String mFromName = "";
        private transient String mFromImage = "";
        private transient long mId = 0;
        private transient int mState = 0;

        public long getId() {
            return mId;
        }

        public String getMFromName() {
            return mFromName;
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

        /*
         * Default constructor
         */
        public CtListModelJson() {
            // default constructor
        }

        /*
         * Class to store each contact
         */
        public CtListModelJson(long from, String fromName, List<NumberModelJson> numList, String fromImage, int state) {
            this.mId = from;
            // The caller's list is stored by reference, so later changes the caller makes to it
            // show up in this contact's JSON.
            this.numberList = numList;
            this.mFromName = fromName;
            this.mFromImage = fromImage;
            this.mState = state;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mId = json.getInt(ID);
            // numList is required, and each element must be an object. An empty array yields an
            // empty list, not null.
            JSONArray jsonArray = json.getJSONArray(NUMLIST);
            numberList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjct = jsonArray.getJSONObject(i);
                NumberModelJson no = new NumberModelJson();
                no.fromJSON(jsonObjct);
                numberList.add(no);
            }
            // Name and image are required strings and are read after the numbers, so a missing
            // numList throws before these fields change.
            mFromName = json.getString(FROM_NAME);
            mFromImage = json.getString(FROM_IMAGE);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(FROM_NAME, mFromName);
            json.put(FROM_IMAGE, mFromImage);
            json.put(ID, mId);
            JSONArray numarray = new JSONArray();
            // Each number is serialized through its own toJSON and appended in list order, so the
            // array keeps the same order as numberList.
            for (NumberModelJson no : numberList) {
                Object obj = no.toJSON();
                numarray.put(obj);
            }
            json.put(NUMLIST, numarray);
            return json;
        }

    }

    /**
     * Response to a fetch request: a count, a result text, a reason, a fetch status, an index, a
     * timestamp window and the list of contacts. The constructor turns a numeric status into the
     * result text, while fromJSON reads that text back unchanged.
     */
    public static final class ContactsFetchResponse implements JsonSerializable {

        public static final String MSGID = "msgId";
        public static final String NUMLOGS = "numLogs";
        public static final String NUMCOUNT = "numCount";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String FETCHSTATUS = "fetchStatus";
        public static final String INDEX = "index";
        public static final String TIMESTAMP_FROM = "timestamp_from";
        public static final String TIMESTAMP_TO = "timestamp_to";
        public static final String LIST = "list";
        /**
         * Replaced with a new list by both the constructor and fromJSON; the getter hands out this
         * same list, not a copy.
         */
        public transient List<CtListModelJson> mList;
        /**
         * Only fromJSON assigns this field, so a response built by the constructor sends an empty
         * string under "numCount".
         */
        private String mNumCount = "";
        private transient String msgId = "";
        private transient int mNumber = 0;
        private transient String mResult = "";
        private transient int mReason = 0;
        private transient String mIndex = "";
        private transient long mTimeStamp_from = 0;
        private transient long mTimeStamp_to = 0;
        private int mFetchStatus = 0;

        public void setNumber(int m_number) {
            mNumber = m_number;
        }

        public int getNumber() {
            return mNumber;
        }

        /**
         * Returns the result text: "success", "failure" or "Invalid" from the constructor, or
         * whatever string fromJSON read.
         */
        public String getMStatusString() {
            return mResult;
        }

        public int getFetchStatus() {
            return mFetchStatus;
        }

        public int getReason() {
            return mReason;
        }

        public String getIndex() {
            return mIndex;
        }

        public long getTimeStamp_from() {
            return mTimeStamp_from;
        }

        public long getTimeStamp_to() {
            return mTimeStamp_to;
        }

        public List<CtListModelJson> getCtList() {
            return mList;
        }

        /*
         * Default constructor
         */
        public ContactsFetchResponse() {
            // default constructor
        }

        /*
         * Class to store list of contacts
         */
        public ContactsFetchResponse(int number, List<CtListModelJson> ctlist, int m_status, int fetchStatus, String
                messageId, int m_reason, String m_index, long m_timeStamp_from, long m_timeStamp_to) {
            mNumber = number;
            this.msgId = messageId;
            this.mReason = m_reason;
            this.mFetchStatus = fetchStatus;
            this.mIndex = m_index;
            this.mTimeStamp_from = m_timeStamp_from;
            this.mTimeStamp_to = m_timeStamp_to;
            // The contacts are copied into a fresh list, so adding to or removing from the
            // caller's list later does not change this response. The contact objects themselves
            // are shared, and a null ctlist throws NullPointerException from addAll.
            mList = new ArrayList<>();
            mList.addAll(ctlist);
            // Status 0 becomes "failure" and 1 becomes "success"; any other value, such as 2 or
            // -1, becomes "Invalid".
            switch (m_status) {
                case 0:
                    mResult = "failure";
                    break;
                case 1:
                    mResult = "success";
                    break;
                default:
                    mResult = "Invalid";
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSGID, msgId);
            // The count held in mNumber is sent under the key "numLogs".
            json.put(NUMLOGS, mNumber);
            json.put(NUMCOUNT, mNumCount);
            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            json.put(FETCHSTATUS, mFetchStatus);
            json.put(INDEX, mIndex);
            json.put(TIMESTAMP_FROM, mTimeStamp_from);
            json.put(TIMESTAMP_TO, mTimeStamp_to);
            JSONArray msgarray = new JSONArray();
            // Each contact is serialized through its own toJSON in list order. A contact whose
            // numberList is null makes this whole call throw.
            for (CtListModelJson log : mList) {
                Object obj = log.toJSON();
                msgarray.put(obj);
            }
            json.put(LIST, msgarray);

            return json;
        }

        @Override
        public void fromJSON(Object Obj) throws JSONException {
            // Expects the JSON text as a String. Every key except fetchStatus is required, and
            // getString or getInt throws JSONException on a missing key.
            JSONObject json = new JSONObject((String) Obj);
            msgId = json.getString(MSGID);
            mNumber = json.getInt(NUMLOGS);
            mNumCount = json.getString(NUMCOUNT);
            mResult = json.getString(RESULT);
            mReason = json.getInt(REASON);
            mIndex = json.getString(INDEX);
            mTimeStamp_from = json.getLong(TIMESTAMP_FROM);
            mTimeStamp_to = json.getLong(TIMESTAMP_TO);
            // fetchStatus keeps its previous value (0 on a fresh instance) when the key is absent.
            mFetchStatus = json.optInt(FETCHSTATUS, mFetchStatus);
            // list is required; the old mList is replaced by a new list even when the array is
            // empty.
            JSONArray jsonArray = json.getJSONArray(LIST);
            mList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjct = jsonArray.getJSONObject(i);
                CtListModelJson ctlist = new CtListModelJson();
                ctlist.fromJSON(jsonObjct);
                mList.add(ctlist);
            }
        }
    }

    /**
     * Fetch request. The String constructor makes a "contacts-fetch-req" carrying a number with
     * partial_update false, and the boolean constructor makes a "favorites-fetch-req" with the
     * number left as an empty string.
     */
    public static final class ContactsFetchRequest implements JsonSerializable {

        public static final String MSGID = "msgId";
        public static final String NUMBER = "number";
        public static final String PARTIAL_UPDATE = "partial_update";
        private transient String mNumber = "";
        private transient String msgId = "";
        private transient boolean mPartialUpdate = false;

        /*
         * Default Constructor
         */
        public ContactsFetchRequest() {
            // Default constructor
        }

        public ContactsFetchRequest(String m_number) {
            this.mNumber = m_number;
            msgId = "contacts-fetch-req";
        }

        public ContactsFetchRequest(boolean partial_update) {
            this.mPartialUpdate = partial_update;
            msgId = "favorites-fetch-req";
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSGID, msgId);
            json.put(NUMBER, mNumber);
            json.put(PARTIAL_UPDATE, mPartialUpdate);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Parses JSON text given as a String; msgId, number and partial_update must all be
            // present, or JSONException is thrown.
            JSONObject json = new JSONObject((String) jsonObj);
            msgId = json.getString(MSGID);
            mNumber = json.getString(NUMBER);
            mPartialUpdate = json.getBoolean(PARTIAL_UPDATE);
        }

        public String getNumber() {
            return mNumber;
        }

        public boolean getPartialUpdate(){
            return mPartialUpdate ;
        }
    }

    /**
     * Uses Object for both the returned and the accepted value, so each implementation decides
     * whether it works with a JSONObject or with JSON text.
     */
    public interface JsonSerializable {

        public Object toJSON() throws JSONException;

        public void fromJSON(Object json) throws JSONException;
    }
}
