/*
 * Converts call-related data and commands to and from JSON messages built with org.json. Each
 * nested class keeps its values in fields, writes them into a new JSONObject in toJSON and reads
 * them back in fromJSON, mostly using key names inherited from the Model tag interfaces. Top-level
 * messages carry an identifier preset by their constructors and take a JSON string in fromJSON,
 * while PhoneInfoJson and CallDataJson are parts that read an already parsed JSONObject, which
 * CallInfoJson hands them. Every fromJSON uses the strict org.json getters, so a missing key or a
 * value that cannot be converted throws JSONException.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallModelImpl {

	/**
	 * One call's fields as the "call_data" part, with no identifier of its own; fromJSON casts its
	 * argument to JSONObject, so passing the raw message string throws ClassCastException.
	 */
	public static final class CallDataJson implements Model.CallTAG,
			Model.JsonSerializable {

		public String mCallState;
		public String mCallType;
		public String mCallPosition;
		public boolean mIsConference;
		public String mNumber;
		public String mName;

		@Override
		public void fromJSON(Object Obj) throws JSONException {
			JSONObject jsonObj = (JSONObject) Obj;
			mCallState = jsonObj.getString(CALL_STATE);
			mCallType = jsonObj.getString(CALL_TYPE);
			mCallPosition = jsonObj.getString(CALL_POSITION);
			mIsConference = jsonObj.getBoolean(CALL_IS_CONFERENCE);
			mNumber = jsonObj.getString(CALL_NUMBER);
			mName = jsonObj.getString(CALL_NAME);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(CALL_STATE, mCallState);
			jsonObj.put(CALL_TYPE, mCallType);
			jsonObj.put(CALL_POSITION, mCallPosition);
			jsonObj.put(CALL_IS_CONFERENCE, mIsConference);
			jsonObj.put(CALL_NUMBER, mNumber);
			jsonObj.put(CALL_NAME, mName);
			return jsonObj;
		}
	}

	/**
	 * Phone type and state as the "phone_info" part; like CallDataJson it parses from a
	 * JSONObject, not from a string.
	 */
	public static final class PhoneInfoJson implements Model.PhoneTAG,
			Model.JsonSerializable {

		String mPhoneType;
		String mPhoneState;

		@Override
		public void fromJSON(Object Obj) throws JSONException {
			JSONObject jsonObj = (JSONObject) Obj;
			mPhoneType = jsonObj.getString(PHONE_TYPE);
			mPhoneState = jsonObj.getString(PHONE_STATE);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(PHONE_TYPE, mPhoneType);
			jsonObj.put(PHONE_STATE, mPhoneState);

			return jsonObj;
		}

		public String getPhoneType() {
			return mPhoneType;
		}

		public String getPhoneState() {
			return mPhoneState;
		}

		public void setPhoneType(String data) {
			this.mPhoneType = data;
		}

		public void setPhoneState(String data) {
			this.mPhoneState = data;
		}
	}

	/**
	 * Full call-info message with both parts nested as objects, e.g.
	 * {"identifier":"get_call_info_response","phone_info":{"phone_type":...,"phone_state":...},"call_data":{"call_state":...,...}}.
	 */
	public static final class CallInfoJson implements Model.CallTAG,
			Model.PhoneTAG, Model.JsonSerializable {

		String mMsgID;
		PhoneInfoJson mPhoneInfoJson;
		CallDataJson mCallDataJson;

		public CallInfoJson() {
			mMsgID = Model.CALL_INFO_RESP;
		}

		public PhoneInfoJson getPhoneInfoJson() {
			return mPhoneInfoJson;
		}

		public void setPhoneInfoJson(PhoneInfoJson pi) {
			this.mPhoneInfoJson = pi;
		}

		public CallDataJson getCallDataJson() {
			return mCallDataJson;
		}

		public void setCallDataJson(CallDataJson cdj) {
			this.mCallDataJson = cdj;
		}

		@Override
		public void fromJSON(Object jsonStr) throws JSONException {
			// Parses the whole string once, then gives each nested JSONObject to a fresh part
			// object, replacing any parts set before; the identifier is taken from the text
			// instead of being kept from the constructor.
			JSONObject jsonObj = new JSONObject((String) jsonStr);
			mMsgID = jsonObj.getString(Model.MSG_ID);

			JSONObject jsonPhoneObj = jsonObj.getJSONObject(PHONE_INFO);
			mPhoneInfoJson = new PhoneInfoJson();
			mPhoneInfoJson.fromJSON(jsonPhoneObj);

			JSONObject jsonCallObj = jsonObj.getJSONObject(CALL_DATA);
			mCallDataJson = new CallDataJson();
			mCallDataJson.fromJSON(jsonCallObj);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			// Both parts must already be set through the setters or fromJSON; a null part makes
			// this line throw NullPointerException.
			jsonObj.put(PHONE_INFO, mPhoneInfoJson.toJSON());
			jsonObj.put(CALL_DATA, mCallDataJson.toJSON());

			return jsonObj;
		}
	}

	/**
	 * Command message with a command string and an extra argument; neither value is checked here,
	 * so any string is written and read as it is.
	 */
	public static final class GeneralCommandJson implements
			Model.GeneralCommandTAG, Model.JsonSerializable {

		String mMsgID;
		String command;
		String extra;

		public GeneralCommandJson() {
			mMsgID = Model.GENERAL_COMMAND_ID;
		}

		@Override
		public void fromJSON(Object jsonStr) throws JSONException {
			JSONObject jsonObj = new JSONObject((String) jsonStr);
			mMsgID = jsonObj.getString(Model.MSG_ID);
			command = jsonObj.getString(GENERAL_COMMAND);
			extra = jsonObj.getString(GENERAL_COMMAND_EXTRA);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			jsonObj.put(GENERAL_COMMAND, command);
			jsonObj.put(GENERAL_COMMAND_EXTRA, extra);

			return jsonObj;
		}

		public String getCommand() {
			return command;
		}

		public String getExtra() {
			return extra;
		}

		public void setCommand(String data) {
			this.command = data;
		}

		public void setExtra(String data) {
			this.extra = data;
		}
	}

	/**
	 * Request pairing a phone number with a reject message text; the getters and setters for
	 * mPhoneNumber use the "RejectNumber" names.
	 */
	public static final class RejectMessageDataJson implements
			Model.RejectMessageTAG, Model.JsonSerializable {

		String mMsgID;
		String mPhoneNumber;
		String mRejectMessage;

		public RejectMessageDataJson() {
			mMsgID = Model.SEND_REJECT_MESSAGE_RQST;
		}

		@Override
		public void fromJSON(Object jsonStr) throws JSONException {
			JSONObject jsonObj = new JSONObject((String) jsonStr);
			mMsgID = jsonObj.getString(Model.MSG_ID);
			mPhoneNumber = jsonObj.getString(REJECT_MESSAGE_NUMBER);
			mRejectMessage = jsonObj.getString(REJECT_MESSAGE);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			jsonObj.put(REJECT_MESSAGE_NUMBER, mPhoneNumber);
			jsonObj.put(REJECT_MESSAGE, mRejectMessage);

			return jsonObj;
		}

		public String getRejectNumber() {
			return mPhoneNumber;
		}

		public String getRejectMessage() {
			return mRejectMessage;
		}

		public void setRejectNumber(String data) {
			this.mPhoneNumber = data;
		}

		public void setRejectMessage(String data) {
			this.mRejectMessage = data;
		}

	}

	/**
	 * Reject message texts sent with an explicit count; mSize is kept apart from the list and
	 * changes only in the constructor, setList and fromJSON, so adding to the list returned by
	 * getList leaves the count written by toJSON as it was.
	 */
	public static final class RejectMessageListJson implements
			Model.RejectMessageListTAG, Model.JsonSerializable {

		String mMsgID;
		int mSize;
		public ArrayList<String> mMessageList;

		public RejectMessageListJson() {
			mMsgID = Model.REJECT_MESSAGE_LIST_RESP;
			mMessageList = new ArrayList<String>();
			// The list was created on the line above, so this check always passes and mSize starts
			// at 0.
			if (mMessageList != null) {
				mSize = mMessageList.size();
			}

		}

		@Override
		public void fromJSON(Object Obj) throws JSONException {
			JSONObject jsonObj = new JSONObject((String) Obj);
			mMsgID = jsonObj.getString(Model.MSG_ID);
			// The count is taken as sent and is not compared with the length of the array.
			mSize = jsonObj.getInt(REJECT_MESSAGE_LIST_SIZE);
			JSONArray jsonArray = jsonObj.getJSONArray(REJECT_MESSAGE_LIST);
			// Strings are appended to the list already held, so entries from setList or an earlier
			// fromJSON stay in front of the new ones; e.g. a list holding "A" plus an array
			// ["B","C"] gives ["A","B","C"].
			for (int i = 0; i < jsonArray.length(); i++) {
				String msg = jsonArray.getString(i);
				mMessageList.add(msg);
			}

		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			// The array is rebuilt from the list on each call, while the size entry comes from
			// mSize.
			jsonObj.put(REJECT_MESSAGE_LIST_SIZE, mSize);
			JSONArray msgArray = new JSONArray();
			for (String mMsg : mMessageList) {
				msgArray.put(mMsg);

			}

			jsonObj.put(REJECT_MESSAGE_LIST, msgArray);

			return jsonObj;
		}

		public ArrayList<String> getList() {
			return this.mMessageList;
		}

		/**
		 * Stores the caller's list itself, not a copy; a null list leaves mSize at its previous
		 * value, and toJSON then throws NullPointerException when it iterates.
		 */
		public void setList(ArrayList<String> list) {
			mMessageList = null;
			mMessageList = list;
			if (mMessageList != null) {
				mSize = mMessageList.size();
			}

		}

		public int getSize() {
			return mSize;
		}

	}

	public static final class ContactNameJson implements
			Model.ContactNameTAG, Model.JsonSerializable {

		String mMsgID;
		String mPhoneNumber;
		String mContactName;

		public ContactNameJson() {
			mMsgID = Model.CHECK_CONTACT_NAME;
		}

		@Override
		public void fromJSON(Object jsonStr) throws JSONException {
			JSONObject jsonObj = new JSONObject((String) jsonStr);
			mMsgID = jsonObj.getString(Model.MSG_ID);
			mPhoneNumber = jsonObj.getString(CONTACT_NAME_PHONE_NUMBER);
			mContactName = jsonObj.getString(CONTACT_NAME);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			jsonObj.put(CONTACT_NAME_PHONE_NUMBER, mPhoneNumber);
			jsonObj.put(CONTACT_NAME, mContactName);

			return jsonObj;
		}

		public String getNumber() {
			return mPhoneNumber;
		}

		public String getContactName() {
			return mContactName;
		}

		public void setNumber(String data) {
			this.mPhoneNumber = data;
		}

		public void setContactName(String data) {
			this.mContactName = data;
		}
	}

	/**
	 * Caller image reply that defines its own key constants instead of using a Model tag
	 * interface; both constructors preset the identifier, and the five-argument form fills every
	 * field at once.
	 */
	public static final class ImageStructureJson implements Model.JsonSerializable {

		public static final String PHONE_NUMBER = "phone_number";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String DATA = "data";
		public static final String CALLER_IMAGE_EXIST = "caller_image_exist";

		private String mMsgID;
		private int mWidth;
		private int mHeight;
		private String mData;
		private boolean mCallerImageExists;
		private String mPhoneNumber;

		public String getMsgId(){return mMsgID;}
		public String getPhoneNumber() {
			return mPhoneNumber;
		}
		public int getWidth() {
			return mWidth;
		}
		public int getHeight() {
			return mHeight;
		}
		public String getData() {
			return mData;
		}
		public boolean getCallerImageExists() {
			return mCallerImageExists;
		}

		public ImageStructureJson() {
			mMsgID = Model.CALLER_ID_INFO_RESP;
		}

        public ImageStructureJson(String phoneNumber, int width, int height,
                                String data, boolean callerImageExists) {
            mMsgID = Model.CALLER_ID_INFO_RESP;
            mPhoneNumber = phoneNumber;
            mWidth = width;
            mHeight = height;
            mData = data;
            mCallerImageExists = callerImageExists;
        }

		@Override
		public void fromJSON(Object jsonStr) throws JSONException {

			// Height is read before width, which does not matter since each key is looked up by
			// name; getInt throws unless the value can be read as a number.
			final JSONObject imageJsonObj = new JSONObject((String) jsonStr);
			mMsgID = imageJsonObj.getString(Model.MSG_ID);
			mPhoneNumber = imageJsonObj.getString(PHONE_NUMBER);
			mHeight = imageJsonObj.getInt(HEIGHT);
			mWidth = imageJsonObj.getInt(WIDTH);
			mData = imageJsonObj.getString(DATA);
			mCallerImageExists = imageJsonObj.getBoolean(CALLER_IMAGE_EXIST);

		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Model.MSG_ID, mMsgID);
			jsonObj.put(PHONE_NUMBER, mPhoneNumber);
			jsonObj.put(WIDTH, mWidth);
			jsonObj.put(HEIGHT, mHeight);
			jsonObj.put(DATA, mData);
			jsonObj.put(CALLER_IMAGE_EXIST, mCallerImageExists);

			return jsonObj;
		}
	}
}
