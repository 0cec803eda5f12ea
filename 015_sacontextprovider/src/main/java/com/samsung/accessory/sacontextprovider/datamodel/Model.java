package com.samsung.accessory.sacontextprovider.datamodel;

import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains various profile specific messages formats, to be used during communication.
 *
 */
public class Model {

	/**
	 * To process the message id from JSON message
	 *
	 */
	public static final String MSG_ID = "msgId";

	/**
	 * All of the possible profile messages used by Context Profile.
	 * These messages model control request, response and notifications.
	 *
	 */
	public enum ProfileMessage {
		CONTEXT_LAUNCHAPPLICATION_REQ(1),
		CONTEXT_LAUNCHAPPLICATION_RSP(2),
		CONTEXT_REGISTEREVENT_REQ(3),
		CONTEXT_UNREGISTEREVENT_REQ(4),
		CONTEXT_REGISTEREVENT_RSP(5),
		CONTEXT_UNREGISTEREVENT_RSP(6),
		CONTEXT_EVENT_IND(7),
		CONTEXT_REGISTERMOTION_REQ(8),
		CONTEXT_UNREGISTERMOTION_REQ(9),
		CONTEXT_REGISTERMOTION_RSP(10),
		CONTEXT_UNREGISTERMOTION_RSP(11),
		CONTEXT_MOTIONEVENT_IND(12),
		UNKNOWN(-1);

		private final int value;

		ProfileMessage(int value) {
			this.value = value;
		}

		/**
		 * Wire form of the name, for example CONTEXT_REGISTEREVENT_REQ becomes
		 * "context-registerevent-req". getMessage() reverses this, so both must keep the same
		 * mapping.
		 */
		public String toString() {
			return this.name().toLowerCase(Locale.US).replace('_', '-');
		}

		/**
		 * Matching ignores case and treats '-' as '_'. A name that matches no constant gives
		 * UNKNOWN, but a null msg throws NullPointerException.
		 */
		public static ProfileMessage getMessage(final String msg) {
			ProfileMessage msgEnum;
			try {
				msgEnum = Enum.valueOf(ProfileMessage.class, msg.toUpperCase(Locale.US).replace('-', '_'));
			} catch (IllegalArgumentException e) {
				msgEnum = UNKNOWN;
			}
			return msgEnum;
		}

		/**
		 * Checks if the Profile Message is of Event Request-type
		 *
		 * @param pfMsg profile message
		 * @return boolean
		 */
		public static boolean isEventReqType(final ProfileMessage pfMsg) {
			// Only the register and unregister event requests count here. Motion requests are
			// checked by isMotionReqType().
			return (pfMsg == CONTEXT_REGISTEREVENT_REQ
					|| pfMsg == CONTEXT_UNREGISTEREVENT_REQ) ? true : false;
		}

		/**
		 * Checks if the Profile Message is of Motion Request-type
		 *
		 * @param pfMsg
		 * @return boolean
		 */
		public static boolean isMotionReqType(final ProfileMessage pfMsg) {
			return (pfMsg == CONTEXT_REGISTERMOTION_REQ
					|| pfMsg == CONTEXT_UNREGISTERMOTION_REQ) ? true : false;
		}

		/**
		 * Checks if the Profile Message is of Response-type
		 *
		 * @param pfMsg
		 * @return boolean
		 */
		public static boolean isResType(final ProfileMessage pfMsg) {
			// CONTEXT_EVENT_IND and CONTEXT_MOTIONEVENT_IND are indications, not responses, so
			// they are left out.
			return (pfMsg == CONTEXT_LAUNCHAPPLICATION_RSP
					|| pfMsg == CONTEXT_REGISTEREVENT_RSP
					|| pfMsg == CONTEXT_UNREGISTEREVENT_RSP
					|| pfMsg == CONTEXT_REGISTERMOTION_RSP
					|| pfMsg == CONTEXT_UNREGISTERMOTION_RSP) ? true : false;
		}
	}

	/**
	 * All of the possible request types used by LaunchApplication Message
	 *
	 */
	public enum RequestType {
		DETAIL_VIEW,
		HISTORY,
		FAVORITES,
		DETAIL_VIEW_TASK,
		DETAIL_VIEW_EVENT,
		UNKNOWN;

		/**
		 * An unrecognised type gives UNKNOWN, and a null msg throws NullPointerException.
		 */
		public static RequestType getType(final String msg) {
			RequestType type = null;
			try {
				type = Enum.valueOf(RequestType.class, msg.toUpperCase(Locale.US).replace(
						'-', '_'));
			} catch (IllegalArgumentException e) {
				type = UNKNOWN;
			}
			return type;
		}

		public String toString() {
			return this.name().toLowerCase(Locale.US).replace('_', '-');
		}
	}

	/**
	 * All of the possible launch flags used by LaunchApplication request message
	 *
	 */
	public enum LaunchFlags {
		FLAG_LAUNCH_WHEN_SCREEN_OFF,
		FLAG_LAUNCH_WHEN_LOCKED,
		FLAG_LAUNCH_WHEN_SCREEN_ON,
		NONE;

		/**
		 * An unrecognised flag gives NONE, so the parsed array keeps one entry for every received
		 * flag.
		 */
		public static LaunchFlags getFlag(final String msg) {
			LaunchFlags flag = null;
			try {
				flag = Enum.valueOf(LaunchFlags.class, msg.toUpperCase().replace(
						'-', '_'));
			} catch (IllegalArgumentException e) {
				flag = NONE;
			}
			return flag;
		}

		public String toString() {
			return this.name().toLowerCase().replace('_', '-');
		}
	}

	/**
	 * @brief Enum describing the Applications can be launched
	 */
	public enum Applications {
		PHONE,
		MMS,
		SMS,
		CMAS,
		CB_MSG,
		WAP_PUSH,
		DIRECTDISPLAYMESSAGE,
		EMAIL,
		CALENDAR,
		CONTACTS,
		VOICERECORDER,
		SVOICE,
		ACCUWEATHER,
		MOBILEMYSINGLE,
		WALLET,
		TWITTER,
		FACEBOOK,
		GOOGLEPLUS,
		GOOGLETALK,
		GOOGLENOW,
		GOOGLEMAIL,
		UNKNOWN;

		public static Applications getName(String msg) {
			Applications name;

			try {
				// Locale.US keeps the case folding the same whatever the device locale is.
				name = Enum.valueOf(Applications.class, msg.toUpperCase(
						Locale.US).replace('-', '_'));
			} catch (IllegalArgumentException e) {
				name = UNKNOWN;
			}
			return name;
		}

		/**
		 * Underscores are kept here, so CB_MSG is written as "cb_msg". getName() accepts both
		 * "cb_msg" and "cb-msg".
		 */
		public String toString() {
			return this.name().toLowerCase();
		}
	}

	/**
	 * Profile Response Code
	 *
	 */
	public enum ProfileRspCode {
		SUCCESS,
		FAILURE,
		ERROR_ILLEGAL_MESSAGE,
		ERROR_IN_JSON,
		ERROR_NO_MATCHING,
		ERROR_NOT_SUPPORT,
		ERROR_UNKNOWN,
		NONE;

		/**
		 * An unrecognised code gives ERROR_UNKNOWN rather than NONE.
		 */
		public static ProfileRspCode getCode(final String msg) {
			ProfileRspCode code;

			try {
				code = Enum.valueOf(ProfileRspCode.class, msg.toUpperCase(Locale.US)
						.replace('-', '_'));
			} catch (IllegalArgumentException e) {
				code = ERROR_UNKNOWN;
			}
			return code;
		}

		public String toString() {
			return this.name().toLowerCase(Locale.US).replace('_', '-');
		}
	}

	/**
	 * Serializes model objects to JSON format and deserializes them from it
	 *
	 */
	public static interface JsonSerializable {
		/**
		 * Convert from model specific format to JSON format
		 */
		Object toJSON() throws JSONException;

		/**
		 * Convert from JSON format to model specific format
		 *
		 * @param jsonObj   JSON message as String
		 */
		void fromJSON(Object jsonObj) throws JSONException;
	}

	/**
	 * Response message model
	 *
	 */
	static public final class ResponseMessage implements JsonSerializable {

		/**
		 * Result to be processed from JSON message
		 */
		public static final String RESULT = "result";

		/**
		 * Reason to be processed from JSON message
		 */
		public static final String REASON = "reason";

		/**
		 * Profile Response code
		 */
		protected ProfileRspCode mResult;

		private ProfileRspCode mCode;

		private ProfileMessage mMsgId;

		/**
		 * Mutator method for profile message ID
		 *
		 * @param msgID profile message ID
		 */
		public void setMsgID(ProfileMessage msgID) {
			this.mMsgId = msgID;
		}

		/**
		 * Refers the acquired result, return the profile response code
		 *
		 * @return profile response code
		 */
		public ProfileRspCode getResult() {
			return mResult;
		}

		/**
		 * Refers the reason for the rejection of the result, return the profile
		 * response code
		 *
		 * @return profile response code
		 */
		public ProfileRspCode getReason() {
			return mCode;
		}

		public void setCode(ProfileRspCode code) {
			this.mCode = code;
		}

		public ResponseMessage() {
		}

		/**
		 * Constructor of ResponseMessage Class
		 *
		 * @param msgId profile message id
		 */
		public ResponseMessage(ProfileMessage msgId) {
			this.mMsgId = msgId;
		}

		/**
		 * Parses the Response Message from the JSON message
		 *
		 * @param jsonObject JSON message to be parsed
		 * @throws JSONException JSONException
		 */
		@Override
		public void fromJSON(final Object jsonObject) throws JSONException {
			// The argument must be a JSON String. Any other type throws ClassCastException, and a
			// missing "msgId" throws JSONException out of this method.
			JSONObject json = new JSONObject((String) jsonObject);

			try {
				mMsgId = ProfileMessage.getMessage(json.getString(MSG_ID));
			} catch (IllegalArgumentException e) {
				mMsgId = ProfileMessage.UNKNOWN;
			}

			// Fields whose keys are absent keep their earlier values, so a reused instance can mix
			// data from two messages.
			if (json.has(RESULT)) {
				try {
					mResult = ProfileRspCode.getCode(json.getString(RESULT));
				} catch (IllegalArgumentException e) {
					mResult = ProfileRspCode.ERROR_UNKNOWN;
				}
			}

			if (json.has(REASON)) {
				try {
					mCode = ProfileRspCode.getCode(json.getString(REASON));
				} catch (IllegalArgumentException e) {
					mCode = ProfileRspCode.ERROR_UNKNOWN;
				}
			}
		}

		/**
		 * Converts Response Message to JSON message
		 *
		 * @return JSON message
		 * @throws JSONException JSONException
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			// The enum is stored as an object; when the JSON is turned into text its toString() is
			// used, so "msgId" carries the lowercase hyphenated name that getMessage() reads back.
			json.put(MSG_ID, mMsgId);

			// The result is taken from mCode, not mResult. Any code other than SUCCESS, including
			// null, is sent as result "failure" with that code as the reason.
			if (mCode != ProfileRspCode.SUCCESS) {
				json.put(RESULT, ProfileRspCode.FAILURE);
				json.put(REASON, mCode);
			} else {
				json.put(RESULT, ProfileRspCode.SUCCESS);
				json.put(REASON, ProfileRspCode.NONE);
			}

			return json;
		}
	}

	/**
	 * Callback interface for responses to be sent to a peer agent
	 *
	 */
	public interface ResponseCallbackListner {
		/**
		 * Response Call back handler
		 *
		 * @param peerId peer agent id to send data
		 * @param msg    data to send
		 */
		public void onResponse(final String peerId, final String msg);
	}

	/**
	 * Application specific data structure
	 *
	 */
	public static class AppInfo implements JsonSerializable {

		/**
		 * Profile message ID to be processed from JSON message
		 */
		protected ProfileMessage msgId;
		/**
		 * Application Name to be processed from JSON message
		 */
		public static final String NAME = "name";
		/**
		 * Type of application to be processed from JSON message
		 */
		public static final String TYPE = "type";
		/**
		 * Extra Data to be processed from JSON message
		 */
		public static final String EXTRA_DATA = "extraData";
		/**
		 * Extra name to be processed from JSON message
		 */
		public static final String EXTRA_DATA_NAME = "extraDataName";

		/**
		 * This names the same key as EXTRA_DATA, so both refer to one JSON field.
		 */
		public static final String EXTRA_DATA_ARRAY = "extraData";

		public static final String EXTRA_FLAGS = "flags";

		protected String mName;

		private RequestType mType;

		private JSONArray extraArray = null;

		private JSONArray flagArray = null;

		protected LaunchFlags mFlags[];

		private static final String TAG = "AppInfo";

		/**
		 * Constructor of AppInfo Class
		 */
		public AppInfo() {
		}

		/**
		 * Constructor of AppInfo Class
		 *
		 * @param name name of the application to launch
		 */
		public AppInfo(final String name) {
			mName = name;
		}

		/**
		 * Refers to the acquired application name, return application name
		 *
		 * @return application name
		 */
		public String getName() {
			return mName;
		}

		/**
		 * Refers to the acquired RequestType, return RequestType
		 *
		 * @return RequestType
		 */
		public RequestType getType() {
			return mType;
		}

		/**
		 * Refers to the acquired Flags, return Flags
		 *
		 * @return LaunchFlags
		 */
		public LaunchFlags[] getFlags() {
			return mFlags;
		}

		/**
		 * Refers to the acquired extra data, return extra data as JSON Array
		 *
		 * @return JSONArray
		 */
		public JSONArray getExtraData() {
			return extraArray;
		}

		/**
		 * Mutator method for Request type
		 *
		 * @param type Request type
		 */
		public void setType(RequestType type) {
			this.mType = type;
		}

		/**
		 * Checks whether the extra data is present or not
		 */
		public boolean hasExtra() {
			return extraArray != null ? true : false;
		}

		/**
		 * Checks whether the application type is present or not
		 */
		public boolean hasType() {
			return mType != null ? true : false;
		}

		/**
		 * Adds an extra data entry
		 *
		 * @param name  name of the extra data
		 * @param value appropriate extra data
		 */
		public void putExtra(String name, String value) {
			// Each call appends its own one-key object. For example, putExtra("a","1") then
			// putExtra("b","2") gives [{"a":"1"},{"b":"2"}]. Repeated names are kept as separate
			// entries.
			if (extraArray == null) {
				extraArray = new JSONArray();
			}

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			extraArray.put(jsonObj);
		}

		/**
		 * Flags are stored as raw strings for toJSON(). Within this class mFlags is filled only by
		 * fromJSON(), so getFlags() returns null on an instance built locally.
		 */
		public void addFlag(String flag) {
			if (flagArray == null) {
				flagArray = new JSONArray();
			}

			flagArray.put(flag);
		}

		public void addFlag(String[] flag) {
			if (flagArray == null) {
				flagArray = new JSONArray();
			}

			for (String str : flag) {
				flagArray.put(str);
			}
		}

		/**
		 * Converts Application specific message to JSON message
		 *
		 * @return JSON message
		 * @throws JSONException JSONException
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(MSG_ID, msgId);

			// Fields that are still null are left out of the message.
			if (mName != null) {
				json.put(NAME, mName);
			}

			if (mType != null) {
				json.put(TYPE, mType);
			}

			if (extraArray != null) {
				json.put(EXTRA_DATA, extraArray);
			}

			if (flagArray != null) {
				json.put(EXTRA_FLAGS, flagArray);
			}

			return json;
		}

		/**
		 * Parses the Application specific message from the JSON message
		 *
		 * @param jsonObject JSON message to be parsed
		 * @throws JSONException JSONException
		 */
		@Override
		public void fromJSON(final Object jsonObject) throws JSONException {

			JSONObject json = new JSONObject((String) jsonObject);
			try {
				msgId = ProfileMessage.getMessage(json.getString(MSG_ID));
			} catch (IllegalArgumentException e) {
				msgId = ProfileMessage.UNKNOWN;
			}

			if (json.has(NAME)) {
				mName = json.getString(NAME);
			}

			// A type present in the message but not recognised is stored as UNKNOWN, so hasType()
			// is true for it.
			if (json.has(TYPE)) {
				try {
					mType = RequestType.getType(json.getString(TYPE));
				} catch (IllegalArgumentException e) {
					mType = RequestType.UNKNOWN;
				}
			}

			// The array is kept as received, not copied, and hasExtra() becomes true even when it
			// is empty.
			if (json.has(EXTRA_DATA)) {
				extraArray = json.getJSONArray(EXTRA_DATA);
			}

			// mFlags mirrors the received array index by index, and unknown entries become NONE.
			if (json.has(EXTRA_FLAGS)) {
				flagArray = json.getJSONArray(EXTRA_FLAGS);
				mFlags = new LaunchFlags[flagArray.length()];
				for (int i = 0; i < flagArray.length(); i++) {
					mFlags[i] = LaunchFlags.getFlag(flagArray.getString(i));
				}
			}
		}
	}

	/**
	 * Holds a message exchanged with a peer agent
	 *
	 */
	public static class MessageStruct {
		public String mPeerId;

		public String mMsg;

		public ProfileMessage mPfMsg;

		public ProfileRspCode mCode;

		/**
		 * Fields are stored as given, and any of them may be null.
		 */
		public MessageStruct(String peedId, String msg, ProfileMessage pfMsg, ProfileRspCode code) {
			mPeerId = peedId;
			mMsg = msg;
			mPfMsg = pfMsg;
			mCode = code;
		}

		public MessageStruct() {
		}
	}

	/**
	 * Contains list of supported events by Context Provider
	 *
	 */
	public static class EventFilter implements JsonSerializable {

		/**
		 * Profile message ID to be processed from JSON message
		 */
		protected ProfileMessage msgId;

		private static final String TAG = "EventtFilter";
		/**
		 * Event to be processed from JSON message
		 */
		private static final String EVENT = "event";

		/**
		 * Type of Event to be processed from JSON message
		 */
		private static final String TYPE = "type";

		/**
		 * Timeout signal to be processed from JSON message
		 */
		private static final String TIMEOUT = "timeout";

		private static final String EVENT_FILTER = "eventFilter";

		protected String mEvent;

		protected String mType;

		private JSONArray mEventArray = null;

		/**
		 * -1 marks "no timeout". toJSON() omits the field for this value, so a timeout of -1
		 * cannot be sent.
		 */
		protected int mTimeout = -1;

		protected String mEvents[];

		/**
		 * Constructor of Event filter class
		 */
		public EventFilter() {
		}

		/**
		 * Overload Constructor of Event filter class
		 *
		 * @param event event name
		 */
		public EventFilter(String event) {
			// The event goes into the "eventFilter" array, not into mEvent, which is written under
			// "event".
			addEvent(event);
		}

		/**
		 * Refers to the acquired event names, returns the event names to be
		 * registered
		 *
		 * @return event names
		 */
		public String[] getEvents() {
			return mEvents;
		}

		/**
		 * Refers to the acquired Timeout interval, returns the Timeout to be
		 * registered
		 *
		 * @return timeout
		 */
		public int getTimeout() {
			return mTimeout;
		}

		/**
		 * Refers to the acquired event name, returns the event name to be
		 * registered
		 *
		 * @return event name
		 */
		public String getEvent() {
			return mEvent;
		}

		/**
		 * Refers to the acquired event type, returns the event type to be
		 * registered
		 *
		 * @return event type
		 */
		public String getType() {
			return mType;
		}

		/**
		 * Mutator method for event type
		 *
		 * @param type event type
		 */
		public void setType(String type) {
			this.mType = type;
		}

		/**
		 * Within this class mEvents is filled only by fromJSON(), so getEvents() returns null on
		 * an instance built only with addEvent() or addEvents().
		 */
		public void addEvent(String event) {
			if (mEventArray == null) {
				mEventArray = new JSONArray();
			}
			mEventArray.put(event);
		}

		public void addEvents(String[] event) {
			if (mEventArray == null) {
				mEventArray = new JSONArray();
			}

			for (String str : event) {
				mEventArray.put(str);
			}
		}

		/**
		 * Converts Event filter specific message to JSON message
		 *
		 * @return JSON message
		 * @throws JSONException JSONException
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, msgId);

			if (mEvent != null) {
				json.put(EVENT, mEvent);
			}

			if (mType != null) {
				json.put(TYPE, mType);
			}

			if (mTimeout != -1) {
				json.put(TIMEOUT, mTimeout);
			}

			if (mEventArray != null) {
				json.put(EVENT_FILTER, mEventArray);
			}

			return json;
		}

		/**
		 * Parses the Event filter specific message from the JSON message
		 *
		 * @param jsonObject JSON message to be parsed
		 * @throws JSONException JSONException
		 */
		@Override
		public void fromJSON(final Object jsonObject) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObject);
			try {
				msgId = ProfileMessage.getMessage(json.getString(MSG_ID));
			} catch (IllegalArgumentException e) {
				msgId = ProfileMessage.UNKNOWN;
			}

			if (json.has(EVENT)) {
				mEvent = json.getString(EVENT);
			}

			// getInt throws JSONException when the value cannot be read as a number.
			if (json.has(TIMEOUT)) {
				mTimeout = json.getInt(TIMEOUT);
			}

			if (json.has(TYPE)) {
				mType = json.getString(TYPE);
			}

			// mEvents mirrors the received array index by index.
			if (json.has(EVENT_FILTER)) {
				mEventArray = json.getJSONArray(EVENT_FILTER);
				mEvents = new String[mEventArray.length()];
				for (int i = 0; i < mEventArray.length(); i++) {
					mEvents[i] = mEventArray.getString(i);
					Log.d(TAG, "message has event-filter. mEvents = " + mEvents[i]);
				}
			}
		}
	}
}
