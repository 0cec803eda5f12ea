/*
 * Groups the JSON message classes of the call handler. Each implements JsonSerializable: toJSON
 * writes its fields under the tag keys from SACallHandlerModel, and fromJSON reads them back.
 * Top-level messages carry the identifier key and parse from a String of JSON text. CallDataJson
 * and PhoneInfoJson instead parse from a JSONObject, because CallInfoJson nests them under its own
 * keys. fromJSON uses the throwing get methods, so a missing or mistyped key raises JSONException,
 * and any fields assigned before that key stay overwritten.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import java.util.ArrayList;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerModel.CallTAG;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerModel.MissedCallLisstTAG;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerModel.PhoneTAG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACallHandlerCallModelImpl {

	//=====================================
	// CnapJson class
	//
	// list of cnap info of calls
	//=====================================	
	public static final class CnapJson   
	implements SACallHandlerModel.CnapTAG, 
			   SACallHandlerModel.JsonSerializable {
		/**
		 * Starts as CNAP_RESP; fromJSON replaces it with whatever identifier arrives and does not
		 * compare the two.
		 */
		private String mMsgID = SACallHandlerModel.CNAP_RESP;  // message identifier
		private String mCnapIncoming = "";
		private String mCnapActive   = "";
		private String mCnapBackground = "";

		public CnapJson() { }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			// obj must be a String of JSON text; passing a JSONObject fails the cast with
			// ClassCastException.
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mCnapIncoming = json.getString(CNAP_INCOMING);
			mCnapActive   = json.getString(CNAP_ACTIVE);
			mCnapBackground= json.getString(CNAP_BACKGROUND);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			json.put(CNAP_INCOMING , mCnapIncoming); 
			json.put(CNAP_ACTIVE   , mCnapActive); 
			json.put(CNAP_BACKGROUND, mCnapBackground); 
			return json;
		}

		public void setIncomingName(String data) { mCnapIncoming = data; }
		public void setActiveName(String data) { mCnapActive = data; }
		public void setBackgroundName(String data) { mCnapBackground = data; }
	}

	//=====================================
	// VoicemailJson class
	//=====================================
	public static final class VoicemailJson   
	implements SACallHandlerModel.VoicemailTAG,
	           SACallHandlerModel.JsonSerializable {
		/**
		 * Default identifier, which toJSON sends unchanged unless fromJSON has replaced it.
		 */
		private String mMsgID = SACallHandlerModel.VOICEMAIL_RQST;  // message identifier
		private String mNumber= "";
		private int    mCount = 0;
		private long   mTime  = 0L;

		public VoicemailJson() { }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mCount = json.getInt(VOICEMAIL_COUNT);
			mTime  = json.getLong(VOICEMAIL_TIME);
			mNumber = json.getString(VOICEMAIL_NUMBER);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			json.put(VOICEMAIL_NUMBER , mNumber); 
			json.put(VOICEMAIL_TIME , mTime); 
			json.put(VOICEMAIL_COUNT , mCount); 
			return json;
		}

		public void setNumber(String data) { mNumber = data; }
		public String getNumber() { return mNumber; }
		public void setCount(int data) { mCount = data; }
		public int getCount() { return mCount; }
		public void setTime(long data) { mTime = data; }
		public long getTime() { return mTime; }
	}

	//=====================================
	// MissedCallJson class
	//=====================================
	public static final class MissedCallJson   
	implements SACallHandlerModel.MissedCallLisstTAG,
	           SACallHandlerModel.JsonSerializable {
		private String mMsgID = SACallHandlerModel.MISSED_CALL_RQST;  // message identifier
		/**
		 * setList sets this to the list's size, but fromJSON takes the number as received without
		 * comparing it to the array length.
		 */
		private int    mSize  = 0;  // message size
		private long  mTime   = 0L;
		private boolean  mBlocked = false;
		private ArrayList<String> mAddressList = new ArrayList<String>(); // list of message
		/**
		 * Starts null; fromJSON creates it on demand, and toJSON writes an empty array while it is
		 * null.
		 */
		private ArrayList<String> mNameList; // list of name

		/**
		 * mAddressList is already initialized to an empty list here, so mSize becomes 0.
		 */
		public MissedCallJson() { 
			if( mAddressList != null)
				mSize = mAddressList.size();
		}

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mSize = json.getInt(MissedCallLisstTAG.MISSED_CALL_LIST_SIZE);
			JSONArray jsonArray = json.getJSONArray(MISSED_CALL_LIST);
			// Entries are appended to the current list rather than replacing it. For example, 2
			// addresses already held plus 3 parsed gives 5 entries, while mSize reads the received
			// 3.
			for( int i=0; i<jsonArray.length(); i++) { 
				String msg = jsonArray.getString(i);
				mAddressList.add(msg);
			}
			JSONArray nameArray = json.getJSONArray(MISSED_CALL_NAMELIST);
			if( mNameList == null)
				mNameList = new ArrayList<String>();
			for( int i=0; i<nameArray.length(); i++) { 
				String name = nameArray.getString(i);
				mNameList.add(name);
			}
			// The time is read last, so if its key is missing both lists have already been filled
			// when the exception is thrown.
			mTime = json.getLong(MISSED_CALL_TIME);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			json.put(MISSED_CALL_LIST_SIZE , mSize); 
			json.put(MISSED_CALL_TIME, mTime); 
			JSONArray messageArray = new JSONArray();
			for( String msg: mAddressList) {
				messageArray.put(msg);
			}
			json.put(MISSED_CALL_LIST, messageArray);
			JSONArray nameArray = new JSONArray();
			if( mNameList != null)
			for( String name: mNameList) {
				nameArray.put(name);
			}
			json.put(MISSED_CALL_NAMELIST, nameArray);
			// Written as the text "true" or "false", not as a JSON boolean, and fromJSON does not
			// read this key.
			json.put(MISSED_CALL_BLOCKED, mBlocked?"true":"false");
			return json;
		}

		/**
		 * Returns the live list, so a caller's additions change what toJSON sends but not mSize.
		 */
		public ArrayList<String> getList() {
			return mAddressList;
		}

		/**
		 * Stores the given reference itself and recounts mSize; a null argument leaves mSize at
		 * its previous value.
		 */
		public void setList(ArrayList<String> data) {
			mAddressList = null;
			mAddressList = data;
			if( mAddressList != null)
				mSize = mAddressList.size();
		}
		
		public ArrayList<String> getNameList() {
			return mNameList;
		}

		/**
		 * The name list is not counted in mSize, and null is accepted because toJSON then writes
		 * an empty array.
		 */
		public void setNameList(ArrayList<String> data) {
			mNameList= null;
			mNameList = data;
		}

		public int getSize() { return mSize; }
		
		public void setTime(long data) { mTime = data; }
		public long getTime() { return mTime; }
		
		/**
		 * The Boolean is unboxed, so passing null throws NullPointerException.
		 */
		public void setBlock(Boolean data) { mBlocked = data; }
	}

	//=====================================
	// CallInfoJson class
	//=====================================
	public static final class CallInfoJson   
	implements SACallHandlerModel.CallTAG, 
			   SACallHandlerModel.PhoneTAG,
			   SACallHandlerModel.JsonSerializable {
		/**
		 * Wraps a PhoneInfoJson and a CallDataJson under the phone_info and call_data keys of one
		 * message.
		 */
		String mMsgID = SACallHandlerModel.CALL_INFO_RESP;  // message identifier
		PhoneInfoJson  mPhoneInfoJson;
		CallDataJson   mCallDataJson;


		public CallInfoJson() { }

		public PhoneInfoJson getPhoneInfoJson() { return mPhoneInfoJson; }
		public void setPhoneInfoJson( PhoneInfoJson data) { mPhoneInfoJson = data; }
		public CallDataJson getCallDataJson() { return mCallDataJson; }
		public void setCallDataJson( CallDataJson data) { mCallDataJson = data; }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			// Nested parts are pulled out as JSONObject and handed on as such, since the nested
			// fromJSON methods cast rather than parse.
			JSONObject jsonPhoneObj = json.getJSONObject(SACallHandlerModel.PhoneTAG.PHONE_INFO);
			// A fresh nested instance is built on every parse, replacing any set earlier through
			// the setters.
			mPhoneInfoJson = new PhoneInfoJson();
			mPhoneInfoJson.fromJSON(jsonPhoneObj);
			JSONObject jsonCallObj = json.getJSONObject(SACallHandlerModel.CallTAG.CALL_DATA);
			mCallDataJson = new CallDataJson();
			mCallDataJson.fromJSON(jsonCallObj);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			// Both nested parts must be set before this call, or calling toJSON on them throws
			// NullPointerException.
			json.put(SACallHandlerModel.PhoneTAG.PHONE_INFO, mPhoneInfoJson.toJSON()); 
			json.put(SACallHandlerModel.CallTAG.CALL_DATA, mCallDataJson.toJSON()); 
			return json;
		}
	}

	/**
	 * Fields start null. In org.json, put with a null value drops the key, so toJSON on a new
	 * instance yields only call_is_conference, and fromJSON on that output throws at call_state.
	 */
	public static final class CallDataJson   
	implements SACallHandlerModel.CallTAG,
	           SACallHandlerModel.JsonSerializable {
		public String     mCallState;
		public String     mCallType;
		public String     mCallPosition;
		public boolean    mIsConference;
		public String     mNumber;
		public String     mName;

		public CallDataJson() {}

		@Override
		public void fromJSON( Object obj) throws JSONException {
			// obj must already be a JSONObject, as passed in by CallInfoJson.fromJSON.
			JSONObject json = (JSONObject) obj;
			mCallState = json.getString(CallTAG.CALL_STATE);
			mCallType = json.getString(CallTAG.CALL_TYPE);
			mCallPosition = json.getString(CallTAG.CALL_POSITION);
			mIsConference = json.getBoolean(CallTAG.CALL_IS_CONFERENCE);
			mNumber = json.getString(CallTAG.CALL_NUMBER);
			mName = json.getString(CallTAG.CALL_NAME);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(CallTAG.CALL_STATE, mCallState);
			json.put(CallTAG.CALL_TYPE, mCallType);
			json.put(CallTAG.CALL_POSITION, mCallPosition);
			json.put(CallTAG.CALL_IS_CONFERENCE, mIsConference);
			json.put(CallTAG.CALL_NUMBER, mNumber);
			json.put(CallTAG.CALL_NAME, mName);
			return json;
		}
	}

	/**
	 * Both fields start null and are only changed by the setters or fromJSON.
	 */
	public static final class PhoneInfoJson   
	implements SACallHandlerModel.PhoneTAG,
	           SACallHandlerModel.JsonSerializable {
		String mPhoneType;
		String mPhoneState;

		public PhoneInfoJson() {}

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;
			mPhoneType = json.getString(PhoneTAG.PHONE_TYPE);
			mPhoneState = json.getString(PhoneTAG.PHONE_STATE);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			// A null field leaves its key out of the output, so parsing that output back fails at
			// the missing key.
			json.put(PhoneTAG.PHONE_TYPE, mPhoneType);
			json.put(PhoneTAG.PHONE_STATE, mPhoneState);
			return json;
		}

		public String getPhoneType() { return mPhoneType; }
		public String getPhoneState() { return mPhoneState; }
		public void setPhoneType( String data) { mPhoneType = data; }
		public void setPhoneState( String data) { mPhoneState = data; }

	}
	
	//=====================================
	// RejectMessageDataJson class
	//
	// a reject message with number
	//=====================================
	public static final class RejectMessageDataJson   
	implements SACallHandlerModel.RejectMessageTAG, 
			   SACallHandlerModel.JsonSerializable {
		/**
		 * Holds one reject message and the number it is for; both start null.
		 */
		String mMsgID = SACallHandlerModel.SEND_REJECT_MESSAGE_RQST;  // message identifier
		String mPhoneNumber;
		String mRejectMessage;

		public RejectMessageDataJson() { }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			// Expects JSON text as a String, as the other top-level messages do.
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mPhoneNumber = json.getString(REJECT_MESSAGE_NUMBER);
			mRejectMessage = json.getString(REJECT_MESSAGE);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			json.put(REJECT_MESSAGE_NUMBER, mPhoneNumber); 
			json.put(REJECT_MESSAGE, mRejectMessage); 
			return json;
		}

		public String getRejectNumber() { return mPhoneNumber; }
		public String getRejectMessage() { return mRejectMessage; }
		public void setRejectNumber( String data) { mPhoneNumber = data; }
		public void setRejectMessage( String data) { mRejectMessage = data; }
	}

	//=====================================
	// RejectMessageListJson class
	//
	// a list of reject messages 
	//=====================================
	public static final class RejectMessageListJson   
	implements SACallHandlerModel.RejectMessageListTAG, 
	           SACallHandlerModel.JsonSerializable {
		/**
		 * The size is sent as stored; the constructor and setList derive it from the list, and
		 * fromJSON takes it as received.
		 */
		String mMsgID = SACallHandlerModel.REJECT_MESSAGE_LIST_RESP;  // message identifier
		int mSize;  // message size
		/**
		 * Public, so code changing the list directly leaves mSize unchanged until setList is
		 * called again.
		 */
		public ArrayList<String> mMessageList = new ArrayList<String>(); // list of message 

		/**
		 * The list is initialized empty before this runs, so mSize starts at 0.
		 */
		public RejectMessageListJson() { 
			if( mMessageList != null)
				mSize = mMessageList.size();
		}

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mSize = json.getInt(REJECT_MESSAGE_LIST_SIZE);
			JSONArray jsonArray = json.getJSONArray(REJECT_MESSAGE_LIST);
			// Items are appended to whatever the list already holds.
			for( int i=0; i<jsonArray.length(); i++) { 
				String item = jsonArray.getString(i);
				mMessageList.add(item);
			}
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			// Writes mSize as stored, which differs from the array length if the list was changed
			// without setList.
			json.put(REJECT_MESSAGE_LIST_SIZE, mSize); 
			JSONArray messageArray = new JSONArray();
			for( String message: mMessageList) {
				messageArray.put(message);
			}
			json.put(REJECT_MESSAGE_LIST, messageArray);
			return json;
		}

		public ArrayList<String> getList() {
			return mMessageList;
		}

		/**
		 * Stores the given reference and recounts mSize; a null argument keeps the old mSize.
		 */
		public void setList(ArrayList<String> data) {
			mMessageList = null;
			mMessageList = data;
			if( mMessageList != null)
				mSize = mMessageList.size();
		}

		public int getSize() { return mSize; }
	}
	
	
	//=====================================
	// GeneralCommandJson class
	//=====================================
	public static final class GeneralCommandJson   
	implements SACallHandlerModel.GeneralCommandTAG, 
	           SACallHandlerModel.JsonSerializable {
		/**
		 * command and extra start null. If extra is null, toJSON omits general_command_extra, and
		 * fromJSON on that output throws because it requires both keys.
		 */
		String mMsgID = SACallHandlerModel.GENERAL_COMMAND_ID;  // message identifier
		String command; 
		String extra;

		public GeneralCommandJson() { }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			// Both keys must be present; getString throws JSONException if either is missing.
			command = json.getString(GENERAL_COMMAND);
			extra = json.getString(GENERAL_COMMAND_EXTRA);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			json.put(GENERAL_COMMAND, command); // operation  
			json.put(GENERAL_COMMAND_EXTRA, extra); // extra parameter
			return json;
		}

		public String getCommand() { return command; }
		public String getExtra() { return extra; }
		public void setCommand( String data) { command = data; }
		public void setExtra( String data) { extra = data; }
	}
	
	//=====================================
	// ContactNameJson
	//=====================================

	public static final class ContactNameJson   
	implements SACallHandlerModel.ContactNameTAG, 
			   SACallHandlerModel.JsonSerializable {
		/**
		 * Pairs a phone number with a contact name; both start null.
		 */
		String mMsgID = SACallHandlerModel.CHECK_CONTACT_NAME;  // message identifier
		String  mPhoneNumber;
		String  mContactName;

		public ContactNameJson() { }

		@Override
		public void fromJSON( Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj );
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mPhoneNumber = json.getString(CONTACT_NAME_PHONE_NUMBER);
			mContactName = json.getString(CONTACT_NAME);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, mMsgID);
			// A null number or name drops its key, and fromJSON then cannot parse the result.
			json.put(CONTACT_NAME_PHONE_NUMBER, mPhoneNumber); 
			json.put(CONTACT_NAME, mContactName); 
			return json;
		}

		public String getNumber() { return mPhoneNumber; }
		public String getContactName() { return mContactName; }
		public void setNumber( String data) { mPhoneNumber = data; }
		public void setContactName( String data) { mContactName = data; }
	}
	

	/**
	 * Defines its own key constants instead of implementing a tag interface, and carries the same
	 * five values as SACallHandlerImageStructure plus an identifier.
	 */
	public static final class ImageStructureJson implements SACallHandlerModel.JsonSerializable {
		
		public static final String PHONE_NUMBER = "phone_number";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String DATA = "data";
		public static final String CALLER_IMAGE_EXIST = "caller_image_exist";

		/**
		 * Neither constructor changes this, so every new instance is sent as CALLER_ID_INFO_RESP.
		 */
		private String mMsgID = SACallHandlerModel.CALLER_ID_INFO_RESP;
		private String mPhoneNumber;
		private int mWidth;
		private int mHeight;
		private String mData;
		private boolean mCallerImageExists;

		public ImageStructureJson() {
		}

		/**
		 * Sets the five image fields directly; the identifier keeps its field default.
		 */
		public ImageStructureJson(String phoneNumber, int width, int height, String data, boolean callerImageExists) {
			this.mPhoneNumber = phoneNumber;
			this.mWidth = width;
			this.mHeight = height;
			this.mData = data;
			this.mCallerImageExists = callerImageExists;
		}

		public String getMsgId() {
			return mMsgID;
		}
		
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

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// Expects JSON text as a String; all six keys are required, and the first one missing
			// stops the parse.
			JSONObject json = new JSONObject((String) obj);
			mMsgID = json.getString(SACallHandlerModel.MSG_ID);
			mPhoneNumber = json.getString(PHONE_NUMBER);
			mHeight = json.getInt(HEIGHT);
			mWidth = json.getInt(WIDTH);
			mData = json.getString(DATA);
			mCallerImageExists = (json.getBoolean(CALLER_IMAGE_EXIST));
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SACallHandlerModel.MSG_ID, this.mMsgID);
			json.put(PHONE_NUMBER, this.mPhoneNumber);
			json.put(WIDTH, this.mWidth);
			json.put(HEIGHT, this.mHeight);
			// The image data travels as a plain JSON string under the data key.
			json.put(DATA, this.mData);
			json.put(CALLER_IMAGE_EXIST, mCallerImageExists);
			return json;
		}
	}
}
