/*
 * Defines the JSON messages of a contact-fetch exchange: a request carrying a phone number, a
 * response carrying result text, a fetch status and a list of contacts, and an ack carrying start
 * and end bounds, each tagged under "msgId". Each type writes itself with toJSON as a JSONObject
 * and reads itself back with fromJSON. The top-level messages parse a JSON string, while nested
 * contact and number entries take a JSONObject that the enclosing fromJSON has already parsed. The
 * response nests contacts and each contact nests its numbers, so serialising a response walks
 * every contact and every contact walks its numbers. A status code passed to the response becomes
 * result text through ResultCode.
 */
package com.samsung.accessory.salogprovider.datamodel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFetchModel {

	/**
	 * Ack message; the no-argument form leaves msgId empty and both bounds 0 until fromJSON fills
	 * them, while the two-argument form stamps the "contacts-ack" tag.
	 */
	public static final class ContactsAck implements JsonSerializable {
		public static final String MSGID = "msgId";
		public static final String START = "start";
		public static final String END = "end";

		private String msgId = "";
		private int mStart = 0;
		private int mEnd = 0;

		public ContactsAck() {

		}

		public ContactsAck(int start, int end) {
			mStart = start;
			mEnd = end;

			msgId = "contacts-ack";

		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			json.put(START, mStart);
			json.put(END, mEnd);
			return json;
		}

		/**
		 * Parses JSON text, not a JSONObject, so a value from toJSON must be turned into a string
		 * before it is read back; a missing key or a non-numeric bound makes getString or getInt
		 * throw JSONException.
		 */
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSGID);
			mStart = json.getInt(START);
			mEnd = json.getInt(END);

		}

		public int getStart() {
			return mStart;
		}

		public int getEnd() {
			return mEnd;
		}
	}

	public static final class ContactFetchRequest implements JsonSerializable {
		public static final String MSGID = "msgId";
		public static final String PHONE = "phone";
		String nPhonenumber;

		String msgId;

		public ContactFetchRequest() {

		}

		/**
		 * Stamps the "contact-fetch-req" tag and keeps the phone number that toJSON sends under
		 * "phone".
		 */
		public ContactFetchRequest(int count, String number) {
			msgId = "contact-fetch-req";
			nPhonenumber = number;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			json.put(PHONE, nPhonenumber);
			return json;
		}

		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSGID);
			nPhonenumber = json.getString(PHONE);
		}

		public String getPhoneNumber() {
			return nPhonenumber;
		}
	}

	public static final class ContactFetchResponse implements JsonSerializable {

		public static final String MSGID = "msgId";
		public static final String NUMLOGS = "numLogs";
		public static final String RESULT = "result";
		public static final String REASON = "reason";
		public static final String FETCHSTATUS = "fetchStatus";
		public static final String DATA = "data";
		public static final String LIST = "list";

		/**
		 * transient only matters to Java serialisation; toJSON and fromJSON here copy each field
		 * by hand regardless of it.
		 */
		private transient String msgId = "";
		private transient int m_count = 0;
		private transient String mResult = "";
		private transient int mReason = 0;
		private int mFetchStatus = 0;
		public List<ContactListModelJson> contactDataList;

		/**
		 * Counts the current contact list instead of reading m_count, so it throws
		 * NullPointerException while the list is unset; getMsgCount returns the stored count.
		 */
		public int getM_count() {
			return contactDataList.size();
		}

		public void setM_count(int m_count) {
			this.m_count = m_count;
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

		/**
		 * Copies the given list into a new ArrayList, so later changes to the caller's list do not
		 * reach this response, and a null list throws. status_code 1 gives "success", 0 gives
		 * "failure", and any other value, e.g. 2, gives "Invalid"; mReason is always 0 here.
		 */
		public ContactFetchResponse(int count,
				List<ContactListModelJson> contactdatalist, int status_code,
				int fetchStatus) {
			m_count = count;
			msgId = "contact-fetch-ack";
			mReason = 0;
			mFetchStatus = fetchStatus;
			contactDataList = new ArrayList<ContactListModelJson>();
			contactDataList.addAll(contactdatalist);

			switch (status_code) {
			case 1: {
				mResult = ResultCode.SUCCESS.getResult();
				break;
			}
			case 0: {
				mResult = ResultCode.FAILURE.getResult();
				break;
			}
			default:
				mResult = "Invalid";
				break;
			}

		}

		/**
		 * Needs contactDataList set by the full constructor or by fromJSON; a default-constructed
		 * response has a null list and fails in the loop. The stored count goes out under
		 * "numLogs", whatever the list length.
		 */
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			json.put(NUMLOGS, m_count);
			json.put(RESULT, mResult);
			json.put(REASON, mReason);
			json.put(FETCHSTATUS, mFetchStatus);

			JSONArray msgarray = new JSONArray();
			for (ContactListModelJson contact : contactDataList) {
				Object obj = contact.toJSON();
				msgarray.put(obj);
			}
			json.put(LIST, msgarray);
			return json;
		}

		public void fromJSON(Object Obj) throws JSONException {

			JSONObject json = new JSONObject((String) Obj);

			msgId = json.getString(MSGID);
			m_count = json.getInt(NUMLOGS);
			mResult = json.getString(RESULT);
			mReason = json.getInt(REASON);
			mFetchStatus = json.getInt(FETCHSTATUS);
			// An existing list is cleared and refilled in place, so a list earlier returned by
			// getContactList ends up holding the new entries.
			if (contactDataList == null) {
				contactDataList = new ArrayList<ContactListModelJson>();
			} else {
				contactDataList.clear();
			}
			ContactListModelJson contactdatalist;

			// Entries are parsed one at a time, so a bad entry throws and leaves the list holding
			// only the entries before it.
			JSONArray jsonArray = json.getJSONArray(LIST);
			Log.d("SALogConsumerImpl", "jsonArray.length() :" + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObjct = jsonArray.getJSONObject(i);

				contactdatalist = new ContactListModelJson();
				contactdatalist.fromJSON(jsonObjct);
				contactDataList.add(contactdatalist);

			}
		}

		public int getMsgCount() {
			return m_count;
		}
	}

	/**
	 * One contact: a numeric id, a display name and the numbers that belong to it.
	 */
	public static final class ContactListModelJson implements JsonSerializable {

		public static final String ID = "id";
		public static final String DISPLAY_NAME = "name";
		public static final String NUMLIST = "numList";

		private transient long mId = 0;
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

		public ContactListModelJson() {

		}

		/**
		 * Copies numList so this contact does not share the caller's list; a null numList throws.
		 */
		public ContactListModelJson(long id, String displayName,
				List<NumberModelJson> numList) {
			mId = id;
			mName = displayName;
			numberList = new ArrayList<NumberModelJson>();
            numberList.addAll(numList);
		}

		/**
		 * The number list is filled before the name is read, so a missing "name" throws only after
		 * the numbers have already been replaced.
		 */
		public void fromJSON(Object jsonObj) throws JSONException {

			JSONObject result = (JSONObject) jsonObj;
			mId = result.getLong(ID);
			Log.d("SALogConsumerImpl", " after jsonArray object :" + mId);
			NumberModelJson numberlist;
			JSONArray msgarray = result.getJSONArray(NUMLIST);
			if (numberList == null) {
				numberList = new ArrayList<NumberModelJson>();
			} else {
				numberList.clear();
			}

			for (int i = 0; i < msgarray.length(); i++) {

				JSONObject jsonObjct = msgarray.getJSONObject(i);

				numberlist = new NumberModelJson();
				numberlist.fromJSON(jsonObjct);
				numberList.add(numberlist);

			}

			mName = result.getString(DISPLAY_NAME);
		}

		/**
		 * Needs numberList set; a contact built with the no-argument constructor and never filled
		 * by fromJSON has a null list.
		 */
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(ID, mId);
			json.put(DISPLAY_NAME, mName);
			JSONArray numarray = new JSONArray();
			for (NumberModelJson no : numberList) {
				Object obj = no.toJSON();
				numarray.put(obj);
			}
			json.put(NUMLIST, numarray);
			return json;
		}
	}

	/**
	 * One phone number of a contact; the number itself travels under the JSON key "from".
	 */
	public static final class NumberModelJson implements JsonSerializable {

		public static final String NUMBER = "from";
		public static final String TYPE = "type";
		public static final String LABEL = "label";
		String m_from;
		int m_type;
		String m_label;

		public String getM_from() {
			return m_from;
		}

		public int getM_type() {
			return m_type;
		}

		public String getM_label() {
			return m_label;
		}

		public NumberModelJson() {

		}

		public NumberModelJson(String from, int type, String label) {

			m_from = from;
			m_type = type;
			m_label = label;
		}

		/**
		 * All three keys are required; getInt or getString throws JSONException when one is
		 * absent.
		 */
		public void fromJSON(Object jsonObj) throws JSONException {

			JSONObject jsonObject = (JSONObject) jsonObj;
			m_type = jsonObject.getInt(TYPE);
			m_label = jsonObject.getString(LABEL);
			m_from = jsonObject.getString(NUMBER);

		}

		public Object toJSON() throws JSONException {
			JSONObject m_json = new JSONObject();
			m_json.put(NUMBER, m_from);
			m_json.put(TYPE, m_type);
			m_json.put(LABEL, m_label);
			return m_json;
		}
	}

	public interface JsonSerializable {

		void fromJSON(Object jsonObj) throws JSONException;

		Object toJSON() throws JSONException;

	}


	/**
	 * Maps the response's status code to the text sent under "result".
	 */
	enum ResultCode {
		SUCCESS("success"), FAILURE("failure");
		private String type = "";

		ResultCode(String value) {
			type = value;
		}

		public String getResult() {
			return type;
		}

	}
}
