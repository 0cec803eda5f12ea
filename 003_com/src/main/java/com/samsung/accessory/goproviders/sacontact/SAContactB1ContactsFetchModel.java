/*
 * Defines the JSON messages for a contact fetch exchange: a request carrying a phone number, an
 * acknowledgement carrying a start and end value, and a response carrying a list of contacts, each
 * with its own list of numbers. Every class implements JsonSerializable, where toJSON builds a
 * JSONObject and fromJSON overwrites the fields from a received form. The three top-level messages
 * parse fromJSON from a String. The nested ContactListModelJson and NumberModelJson expect an
 * already parsed JSONObject, so ContactFetchResponse parses the text once and hands each array
 * element down. Serialization nests the same way: response, then contacts, then numbers.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB1ContactsFetchModel {
    /**
     * Contract shared by the message classes. The concrete type that fromJSON accepts differs by
     * class: top-level messages cast it to String and parse it, while nested ones cast it to
     * JSONObject.
     */
    public interface JsonSerializable {
        public abstract Object toJSON() throws JSONException;
        public abstract void fromJSON(Object object) throws JSONException;
    }

    public static final class ContactFetchRequest implements JsonSerializable {
        public static final String MSGID           = "msgId";
        public static final String PHONE           = "phone";
        String nPhonenumber;
        String msgId;

        /**
         * Sets msgId to the fixed request id. The no-arg constructor leaves both fields null until
         * fromJSON fills them.
         */
        public ContactFetchRequest (String number) {
            this.msgId = "contact-fetch-req";
            nPhonenumber = number;
        }
        public ContactFetchRequest () {
        }

        @Override
        public Object toJSON () throws JSONException {
            JSONObject obj = new JSONObject();

            // In org.json, put with a null value removes the key, so a request from the no-arg
            // constructor serializes without msgId or phone.
            obj.put(ContactFetchRequest.MSGID, msgId);
            obj.put(ContactFetchRequest.PHONE, nPhonenumber);
            return obj;
        }

        @Override
        public void fromJSON (Object object) throws JSONException {
            // A non-String argument throws ClassCastException. A missing "msgId" or "phone" key
            // makes getString throw JSONException.
            JSONObject obj = new JSONObject((String)object);

            msgId = obj.getString(ContactFetchRequest.MSGID);
            nPhonenumber = obj.getString(ContactFetchRequest.PHONE);
        }

        public String getPhoneNumber () {
            return nPhonenumber;
        }
    }

    public static final class ContactsAck implements JsonSerializable {
        public static final String MSGID   = "msgId";
        public static final String START   = "start";
        public static final String END     = "end";

        private String msgId  = "";
        private int mStart = 0;
        private int mEnd = 0;


        /**
         * Sets msgId to the fixed ack id. The no-arg constructor keeps msgId as "" and both bounds
         * as 0 until fromJSON runs.
         */
        public ContactsAck (int start, int end) {
            this.mStart = start;
            this.mEnd = end;
            this.msgId = "contacts-ack";
        }
        public ContactsAck (){}

        @Override
        public Object toJSON () throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put(ContactsAck.MSGID, msgId);
            obj.put(ContactsAck.START, mStart);
            obj.put(ContactsAck.END, mEnd);

            return obj;
        }

        @Override
        public void fromJSON (Object object) throws JSONException {
            // All three keys are required; one missing throws JSONException after the keys before
            // it have already been stored.
            JSONObject obj = new JSONObject((String)object);

            msgId = obj.getString(ContactsAck.MSGID);
            mStart = obj.getInt(ContactsAck.START);
            mEnd= obj.getInt(ContactsAck.END);
        }

        public int getStart () {
            return mStart;
        }

        public int getEnd () {
            return mEnd;
        }
    }

    public static final class ContactFetchResponse implements JsonSerializable {
        public static final String MSGID           = "msgId";
        public static final String NUMLOGS         = "numLogs";
        public static final String RESULT          = "result";
        public static final String REASON          = "reason";
        public static final String FETCHSTATUS          = "fetchStatus";

        public static final String DATA            = "data";
        public static final String LIST            = "list";

        /**
         * transient only affects Java serialization; toJSON and fromJSON still read and write
         * these fields explicitly.
         */
        private transient String msgId = "";
        private transient int mCount = 0;
        private transient String mResult = "";
        private transient int mReason;
        private  int mFetchStatus;
        public List<ContactListModelJson> contactDataList;

        /**
         * Counts the live list rather than returning mCount, so it can differ from getMsgCount.
         * After fromJSON, mCount is the received "numLogs" value, while this is the number of
         * parsed "list" entries. The list is null until fromJSON or the full constructor sets it.
         */
        public int getM_count() {
            return contactDataList.size();
        }

        /**
         * Changes only the "numLogs" value written by toJSON; getM_count still reports the list
         * size.
         */
        public void setM_count(int m_count) {
            this.mCount = m_count;
        }

        public String getM_status_string() {
            return mResult;
        }
        public String getMessageId() {
            return msgId;
        }

        public List<ContactListModelJson> getContactList() {
            return contactDataList;
        }

        public int getFetchStatus() {
            return mFetchStatus;
        }

        public ContactFetchResponse() {
        }

        public ContactFetchResponse(int count, List<ContactListModelJson> contactsDataList,int status,int fetchStatus) {
            this.mCount = count;
            this.msgId = "contact-fetch-ack";
            this.mReason = 0;
            this.mFetchStatus=fetchStatus;
            // Copies the caller's list, so later changes to the caller's list do not reach this
            // response. A null argument throws NullPointerException at addAll.
            contactDataList = new ArrayList<>();
            this.contactDataList.addAll(contactsDataList);

            // Maps status to result text: 0 gives "failure", 1 gives "success", and any other
            // value, such as 2 or -1, gives "Invalid". mReason is always 0 from this constructor.
            switch(status){
                case 0: this.mResult = "failure";
                        break;
                case 1: this.mResult = "success";
                        break;
                default: this.mResult = "Invalid";
                        break;
            }
        }

        @Override
        public Object toJSON () throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put(ContactFetchResponse.MSGID, msgId);
            obj.put(ContactFetchResponse.NUMLOGS, mCount);
            obj.put(ContactFetchResponse.RESULT, mResult);
            obj.put(ContactFetchResponse.REASON, mReason);
            obj.put(ContactFetchResponse.FETCHSTATUS, mFetchStatus);

            JSONArray msgarray = new JSONArray();

            // Each contact becomes a nested object with its own "numList" array; an empty list
            // yields "list": [].
            for (ContactListModelJson data : contactDataList) {
                Object datalist = data.toJSON();
                msgarray.put (datalist);
            }
            obj.put (ContactFetchResponse.LIST, msgarray);
            return obj;
        }

        @Override
        public void fromJSON (Object object) throws JSONException {
            JSONObject obj = new JSONObject((String)object);

            msgId = obj.getString(ContactFetchResponse.MSGID);
            mCount = obj.getInt(ContactFetchResponse.NUMLOGS);
            mResult = obj.getString(ContactFetchResponse.RESULT);
            mReason = obj.getInt(ContactFetchResponse.REASON);
            mFetchStatus = obj.getInt(ContactFetchResponse.FETCHSTATUS);

            // Reuses the existing list so a repeated fromJSON replaces the contacts instead of
            // appending. A reference obtained earlier from getContactList sees the list cleared
            // and refilled.
            if (contactDataList == null){
                contactDataList = new ArrayList<>();
            } else {
                contactDataList.clear();
            }
            // "list" is required. If it is missing, JSONException is thrown after the scalar
            // fields are overwritten and the list cleared, leaving the instance partly updated.
            JSONArray jsonArray = obj.getJSONArray (ContactFetchResponse.LIST);
            Log.d("SALogConsumerImpl","jsonArray.length() :"+jsonArray.length());
            for (int i=0; i<jsonArray.length();i++) {
                JSONObject jsonObjct = jsonArray.getJSONObject(i);
                // Passes the element as a JSONObject, which matches the cast in
                // ContactListModelJson.fromJSON.
                ContactListModelJson numberlist = new ContactListModelJson();
                numberlist.fromJSON(jsonObjct);
                contactDataList.add(numberlist);
            }
        }

        public int getMsgCount () {
            return mCount;
        }
    }

    public static final class ContactListModelJson implements JsonSerializable{
        public static final String ID = "id";
        public static final String DISPLAY_NAME = "name";
        public static final String NUMLIST = "numList";

        /**
         * The id is written and read as a long, so values beyond int range survive a round trip.
         */
        private transient long mId =0;
        private transient String mName = "";
        public List<NumberModelJson> numberList;

        public long getId() {
            return mId;
        }
        public String getName() {
            return mName;
        }
        public List<NumberModelJson> getNumberList() {
            return numberList;
        }
        public  ContactListModelJson(){
        }

        /**
         * Copies the given numbers into a new list; a null list throws NullPointerException.
         */
        public ContactListModelJson(long mId, String mName, List<NumberModelJson> numberList) {

            this.mId = mId;
            this.mName = mName;
            this.numberList = new ArrayList<>();
            this.numberList.addAll(numberList);
        }


        @Override
        public void fromJSON (Object object) throws JSONException {
            // Casts instead of parsing, so a String argument throws ClassCastException.
            JSONObject obj = (JSONObject) object;
            mId = obj.getLong(ID);
            Log.d("SALogConsumerImpl"," after jsonArray object :"+mId);
            JSONArray  msgarray = obj.getJSONArray(ContactListModelJson.NUMLIST);
            // Reusing and clearing the list keeps a repeated fromJSON from duplicating numbers.
            if (numberList == null) {
                numberList = new ArrayList<>();
            } else {
                numberList.clear();
            }
            for (int i=0; i<msgarray.length();i++) {
                JSONObject jsonObjct = msgarray.getJSONObject(i);
                NumberModelJson numberlist = new NumberModelJson();
                numberlist.fromJSON(jsonObjct);
                numberList.add(numberlist);
            }
            // The name is read last, so a missing "name" key throws after the id and numbers have
            // already been replaced.
            mName = obj.getString(ContactListModelJson.DISPLAY_NAME);

        }

        @Override
        public Object toJSON () throws JSONException {
            JSONObject jObjct=new JSONObject();

            jObjct.put( ID,mId );
            jObjct.put( DISPLAY_NAME,mName );

            JSONArray numarray=new JSONArray();

            // numberList must be set, by fromJSON or the full constructor, or this throws
            // NullPointerException.
            Iterator<NumberModelJson> numberModelJsons=numberList.iterator();
            while (numberModelJsons.hasNext()) {
                NumberModelJson no = numberModelJsons.next();
                Object object = no.toJSON();
                numarray.put(object);
            }
            jObjct.put (NUMLIST, numarray);
            return jObjct;
        }
    }
    /**
     * One phone entry. The number text travels under the key "from", next to an int type and a
     * label.
     */
    public static final class NumberModelJson implements JsonSerializable{
        public static final String TYPE = "type";
        public static final String NUMBER = "from";
        public static final String LABEL = "label";
        String mFrom;
        int mType;
        String mLabel;

        public String getM_from() {
            return mFrom;
        }
        public int getM_type() {
            return mType;
        }
        public String getM_label() {
            return mLabel;
        }

        public NumberModelJson(){
        }

        public NumberModelJson(String mFrom, int mType, String mLabel) {
            this.mFrom = mFrom;
            this.mType = mType;
            this.mLabel = mLabel;

        }
        @Override
        public  void fromJSON (Object object) throws JSONException {
            JSONObject obj = (JSONObject) object;
            mType = obj.getInt(TYPE);
            mLabel = obj.getString(LABEL);
            // All three keys are required; a missing one throws JSONException, with earlier fields
            // already stored.
            mFrom = obj.getString(NUMBER);
        }

        @Override
        public Object toJSON () throws JSONException {
            JSONObject jobjctchld = new JSONObject();

            // A null number or label is dropped by put. Such an object then fails in fromJSON
            // because getString needs the key.
            jobjctchld.put(NUMBER,mFrom);
            jobjctchld.put(TYPE,mType);
            jobjctchld.put(LABEL,mLabel);

            return jobjctchld;
        }
    }
    }
