/*
 * Defines the vocabulary and message bodies of the context profile exchanged with the peer: string
 * constants for message IDs, response codes, launch flags, request types and application names,
 * plus JSON serializers. AppInfo is read from a launch request, EventFilter describes event
 * registrations, and ResponseMessage reads or builds the result/reason reply. Incoming strings
 * pass through small normalizers that lower-case them under Locale.US, so they can be compared
 * with the constants by equals. Each fromJSON takes the raw message string, requires a msgId key
 * and overwrites only the fields whose keys are present.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContextModel {

    /**
     * The fromJSON implementations here cast their argument to String before parsing, so any other
     * type throws ClassCastException; toJSON returns a JSONObject.
     */
    public static interface JsonSerializable {
        /**
         * Convert class object to JSON object
         */
        public Object toJSON() throws JSONException;

        /**
         * Convert JSON object to class object
         */
        public void fromJSON(Object msg) throws JSONException;
    }

    public static interface ResponseCallbackListner {
        public void onResponse(String peerId, String response);
    }

    /**
     * This key is present in every body; each fromJSON reads it with getString, which throws
     * JSONException when it is missing.
     */
    public static final String MSG_ID = "msgId";

    public static class LaunchFlags {
        public static final String NONE = "none";
        public static final String FLAG_LAUNCH_WHEN_SCREEN_OFF = "flag-launch-when-screen-off";
        public static final String FLAG_LAUNCH_WHEN_SCREEN_ON = "flag-launch-when-screen-on";
        public static final String FLAG_LAUNCH_WHEN_LOCKED = "flag-launch-when-locked";

        /**
         * Upper-casing and then lower-casing under Locale.US yields the lower-case form regardless
         * of the device locale, where a Turkish default would turn "I" into a dotless i. For
         * example, "FLAG-LAUNCH-WHEN-LOCKED" becomes "flag-launch-when-locked". Underscores are
         * kept, so "flag_launch_when_locked" matches no constant.
         */
        public static String getFlag(String text) {

            if (text != null) {
                return text.toUpperCase(Locale.US).toLowerCase(Locale.US);
            } else {
                return null;
            }

        }
    }

    public static final class ResponseMessage implements JsonSerializable {

        public static final String RESULT = "result";
        public static final String REASON = "reason";
        protected String mResult;
        /**
         * Holds the reason code; getReason returns it, and toJSON derives both result and reason
         * from it.
         */
        private String mCode;
        private String mMsgId;

        public void setMsgID(String msgId) {
            this.mMsgId = msgId;
        }

        public String getResult() {
            return mResult;
        }

        public String getReason() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public ResponseMessage() {

        }

        public ResponseMessage(String msgId) {
            mMsgId = msgId;
        }

        public void fromJSON(Object msg) throws JSONException {

            JSONObject obj = new JSONObject((String) msg);

            try {

                mMsgId = ProfileMessage.getMessage(obj.getString(MSG_ID));

            } catch (IllegalArgumentException e) {

                this.mMsgId = ProfileMessage.UNKNOWN;

            }

            // RESULT and REASON are optional: when a key is absent the field keeps its previous
            // value, and when present the value is lower-cased through getCode.
            if (obj.has(RESULT)) {

                try {

                    mResult = ProfileRspCode.getCode(obj.getString(RESULT));

                } catch (IllegalArgumentException e) {

                    mResult = ProfileRspCode.ERROR_UNKNOWN;

                }
            }

            if (obj.has(REASON)) {

                try {

                    mCode = ProfileRspCode.getCode(obj.getString(REASON));

                } catch (IllegalArgumentException e) {
                    mCode = ProfileRspCode.ERROR_UNKNOWN;
                }
            }
        }

        /**
         * The result comes from mCode alone. Any code other than SUCCESS, null included, gives
         * result "failure" with mCode as the reason, e.g.
         * {"result":"failure","reason":"error-no-matching"}, while SUCCESS gives reason "none".
         * JSONObject.put with a null value drops the key, so a null msgId or reason is left out.
         */
        public Object toJSON() throws JSONException {

            JSONObject obj = new JSONObject();

            obj.put(MSG_ID, mMsgId);
            if (!ProfileRspCode.SUCCESS.equals(mCode)) {
                obj.put(ResponseMessage.RESULT, ProfileRspCode.FAILURE);
                obj.put(ResponseMessage.REASON, mCode);

            } else {
                obj.put(ResponseMessage.RESULT, ProfileRspCode.SUCCESS);
                obj.put(ResponseMessage.REASON, ProfileRspCode.NONE);

            }

            return obj;
        }
    }

    /**
     * A plain reply carrier; SAContextManager.start fills mPeerId, mPfMsg and mCode.
     */
    public static class MessageStruct {

        public String mMsg;
        public String mPeerId;
        public String mPfMsg;
        public String mCode;

        public MessageStruct(String peerId, String message, String pfMsg, String code) {
            this.mMsg = message;
            this.mPeerId = peerId;
            this.mPfMsg = pfMsg;
            this.mCode = code;

        }

        public MessageStruct() {

        }
    }

    public static class RequestType {

        public static final String UNKNOWN = "unknown";
        public static final String HISTORY = "history";
        public static final String FAVORITES = "favorites";
        public static final String DETAIL_VIEW = "detail-view";
        public static final String DETAIL_VIEW_EVENT = "detail-view-event";
        public static final String DETAIL_VIEW_TASK = "detail-view-task";
        private final static String TAG = null;

        /**
         * Maps underscores to hyphens before lower-casing, so "DETAIL_VIEW" becomes "detail-view"
         * and matches DETAIL_VIEW; AppInfo applies this to the request type.
         */
        public static String getType(String text) {

            if (text != null) {
                return text.replace('_', '-').toUpperCase(Locale.US).toLowerCase(Locale.US);
            } else {
                return null;
            }

        }
    }

    /**
     * Unified application names. SAContextManager lower-cases a request's name with getName and
     * compares it with FACEBOOK and SVOICE to pick a special launch path, and
     * SAContextApplicationMap returns SMS and MMS as fixed results.
     */
    public static class Applications {

        /*
         * Google
         */
        public static final String GOOGLEMAIL = "googlemail";
        public static final String CALENDAR = "calendar";
        public static final String GOOGLETALK = "googletalk";
        public static final String GOOGLEPLUS = "googleplus";
        public static final String GOOGLENOW = "googlenow";

        /*
         * Message
         */
        public static final String SMS = "sms";
        public static final String MMS = "mms";

        public static final String EMAIL = "email";
        public static final String PHONE = "phone";

        public static final String DIRECTDISPLAYMESSAGE = "directdisplaymessage";
        public static final String MOBILEMYSINGLE = "mobilemysingle";
        public static final String CONTACTS = "contacts";

        /*
         * etc.
         */
        public static final String SVOICE = "svoice";
        public static final String WALLET = "wallet";
        public static final String VOICERECORDER = "voicerecorder";
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";

        public static final String UNKNOWN = "unknown";

        public static final String ACCUWEATHER = "accuweather";
        public static final String WAP_PUSH = "wap-push";

        public static final String CB_MSG = "cb-msg";
        public static final String CMAS = "cmas";

        public static String getName(String text) {

            if (text != null) {
                return text.toUpperCase(Locale.US).toLowerCase(Locale.US);
            } else {
                return null;
            }

        }

    }

    /**
     * SUCCESS, FAILURE and NONE fill the result and reason fields of a reply, and the error codes
     * travel as the reason.
     */
    public static class ProfileRspCode {

        public static final String ERROR_NO_MATCHING = "error-no-matching";
        public static final String ERROR_ILLEGAL_MESSAGE = "error-illegal-message";
        public static final String ERROR_IN_JSON = "error-in-json";
        public static final String ERROR_NOT_SUPPORT = "error-not-support";
        public static final String ERROR_UNKNOWN = "error-unknown";
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
        public static final String NONE = "none";

        public static String getCode(String text) {

            if (text != null) {
                return text.toUpperCase(Locale.US).toLowerCase(Locale.US);
            } else {
                return null;
            }

        }

    }

    public static class ProfileMessage {
        public static final String CONTEXT_LAUNCHAPPLICATION_REQ = "context-launchapplication-req";
        public static final String CONTEXT_LAUNCHAPPLICATION_RSP = "context-launchapplication-rsp";
        public static final String CONTEXT_REGISTEREVENT_REQ = "context-registerevent-req";
        public static final String CONTEXT_REGISTEREVENT_RSP = "context-registerevent-rsp";
        public static final String CONTEXT_UNREGISTEREVENT_REQ = "context-unregisterevent-req";
        public static final String CONTEXT_UNREGISTEREVENT_RSP = "context-unregisterevent-rsp";
        public static final String CONTEXT_REGISTERMOTION_REQ = "context-registermotion-req";
        public static final String CONTEXT_REGISTERMOTION_RSP = "context_registermotion-rsp";
        public static final String CONTEXT_UNREGISTERMOTION_REQ = "context-unregistermotion-req";
        public static final String CONTEXT_UNREGISTERMOTION_RSP = "context_unregistermotion-rsp";
        public static final String CONTEXT_EVENT_IND = "context-event-ind";
        public static final String CONTEXT_MOTIONEVENT_IND = "context-motionevent-ind";
        public static final String UNKNOWN = "unknown";

        public static String getMessage(String text) {

            if (text != null) {
                return text.toUpperCase(Locale.US).toLowerCase(Locale.US);
            } else {
                return null;
            }

        }

        public static boolean isEventReqType(String pfMsg) {
            return (CONTEXT_REGISTEREVENT_REQ.equals(pfMsg) || CONTEXT_UNREGISTEREVENT_REQ.equals(pfMsg));
        }

        public static boolean isMotionReqType(String pfMsg) {
            return (CONTEXT_REGISTERMOTION_REQ.equals(pfMsg) || CONTEXT_UNREGISTERMOTION_REQ.equals(pfMsg));
        }

        /**
         * The comparison is exact and case-sensitive, and a null pfMsg gives false; the two motion
         * responses match only in the underscore form declared above.
         */
        public static boolean isResType(String pfMsg) {
            return (CONTEXT_LAUNCHAPPLICATION_RSP.equals(pfMsg) || CONTEXT_REGISTEREVENT_RSP.equals(pfMsg)
                    || CONTEXT_UNREGISTEREVENT_RSP.equals(pfMsg) || CONTEXT_REGISTERMOTION_RSP.equals(pfMsg) || CONTEXT_UNREGISTERMOTION_RSP
                        .equals(pfMsg));
        }
    }

    /**
     * Launch-request body. mFlags is filled only by fromJSON, so an instance built locally with
     * addFlag still returns null from getFlags, which SAContextManager.checkFlags treats as
     * "launch unconditionally"; addFlag only feeds toJSON.
     */
    public static class AppInfo implements JsonSerializable {
        public static final String NAME = "name";
        public static final String EXTRA_DATA_NAME = "extraDataName";
        public static final String EXTRA_DATA = "extraData";
        public static final String EXTRA_FLAGS = "flags";
        public static final String TYPE = "type";

        private static final String TAG = "AppInfo";
        /**
         * EXTRA_DATA and EXTRA_DATA_ARRAY name the same key.
         */
        public static final String EXTRA_DATA_ARRAY = "extraData";

        protected String mName;
        private String mType;
        protected String[] mFlags;
        protected String msgId;
        private JSONArray extraArray = null;
        private JSONArray flagArray = null;

        public AppInfo(String name) {
            mName = name;
        }

        public AppInfo() {

        }

        public String getName() {
            return mName;
        }

        public String getType() {
            return mType;
        }

        public String[] getFlags() {
            return mFlags;
        }

        public JSONArray getExtraData() {
            return extraArray;
        }

        public void setType(String type) {
            mType = type;
        }

        /**
         * True for any parsed or added array, even an empty one, and that sends the launch through
         * SAContextActivityHandler instead of the package path.
         */
        public boolean hasExtra() {

            return (extraArray != null) ? true : false;

        }

        public boolean hasType() {
            return (mType != null) ? true : false;
        }

        /**
         * Each call appends its own one-key object, so putExtra("a","1") followed by
         * putExtra("b","2") gives [{"a":"1"},{"b":"2"}]. If put fails, the exception is printed
         * and the empty object is still appended.
         */
        public void putExtra(String key, String data) {

            if (extraArray == null) {
                extraArray = new JSONArray();
            }

            JSONObject temp = new JSONObject();
            try {
                temp.put(key, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            extraArray.put(temp);

        }

        public void addFlag(String flag) {

            if (flagArray == null) {
                flagArray = new JSONArray();
            }

            flagArray.put(flag);

        }

        public void addFlag(String[] flags) {
            if (flagArray == null) {
                flagArray = new JSONArray();
            }

            for (String flag : flags) {
                flagArray.put(flag);
            }
        }

        /**
         * Optional keys appear only when set; msgId is always put, and JSONObject.put drops it if
         * it is null.
         */
        public Object toJSON() throws JSONException {

            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, msgId);

            if (mName != null) {
                obj.put(NAME, mName);
            }

            if (mType != null) {
                obj.put(TYPE, mType);
            }

            if (extraArray != null) {
                obj.put(EXTRA_DATA_ARRAY, extraArray);
            }

            if (flagArray != null) {
                obj.put(EXTRA_FLAGS, flagArray);
            }

            return obj;
        }

        /**
         * Fields whose keys are absent keep their previous values rather than being cleared. The
         * name is stored verbatim, while type and flags are normalized.
         */
        public void fromJSON(Object msg) throws JSONException {

            JSONObject obj = new JSONObject((String) msg);

            try {

                msgId = ProfileMessage.getMessage(obj.getString(MSG_ID));

            } catch (IllegalArgumentException e) {

                msgId = ProfileMessage.UNKNOWN;

            }

            if (obj.has(NAME)) {
                mName = obj.getString(NAME);
            }

            if (obj.has(TYPE)) {
                // For example, "DETAIL_VIEW_TASK" is stored as "detail-view-task".
                mType = RequestType.getType((obj.getString(TYPE)));
            }

            if (obj.has(EXTRA_DATA_ARRAY)) {
                extraArray = obj.getJSONArray(EXTRA_DATA_ARRAY);
            }

            if (obj.has(EXTRA_FLAGS)) {
                flagArray = obj.getJSONArray(EXTRA_FLAGS);

                // mFlags mirrors the parsed array element by element, each lower-cased, so
                // ["FLAG-LAUNCH-WHEN-SCREEN-ON"] becomes {"flag-launch-when-screen-on"}. An empty
                // array gives an empty mFlags, which checkFlags rejects, unlike a missing key.
                mFlags = new String[flagArray.length()];

                for (int i = 0; i < flagArray.length(); i++) {
                    mFlags[i] = LaunchFlags.getFlag(flagArray.getString(i));
                }
            }

        }
    }

    /**
     * Event-registration body with one event, an optional type and timeout, and a list of events
     * under "eventFilter". The constructor and addEvent fill only that list, so getEvent and
     * getEvents stay null until fromJSON reads a message.
     */
    public static class EventFilter implements JsonSerializable {

        private static final String TAG = "EventtFilter";

        private static final String EVENT = "event";
        private static final String TIMEOUT = "timeout";
        private static final String TYPE = "type";
        private static final String EVENT_FILTER = "eventFilter";

        /**
         * -1 means no timeout; toJSON omits the key while the value is -1, so a timeout of -1
         * itself cannot be sent.
         */
        protected int mTimeout = -1;
        protected String mEvent;
        protected String mType;
        protected String msgId;
        /**
         * The backing list for eventFilter; mEvents is a String copy of it, made only in fromJSON.
         */
        private JSONArray mEventArray = null;
        protected String[] mEvents;

        public EventFilter() {

        }

        public EventFilter(String event) {
            addEvent(event);
        }

        public String[] getEvents() {
            return mEvents;
        }

        public int getTimeout() {
            return mTimeout;
        }

        public String getEvent() {
            return mEvent;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public void addEvent(String event) {

            if (mEventArray == null) {
                mEventArray = new JSONArray();
            }

            mEventArray.put(event);

        }

        public void addEvents(String[] events) {
            if (mEventArray == null) {
                mEventArray = new JSONArray();
            }

            for (String event : events) {
                mEventArray.put(event);
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, msgId);

            if (mEvent != null) {
                obj.put(EVENT, mEvent);
            }

            if (mType != null) {
                obj.put(TYPE, mType);
            }

            if (mTimeout != -1) {
                obj.put(TIMEOUT, mTimeout);
            }

            if (mEventArray != null) {
                obj.put(EVENT_FILTER, mEventArray);
            }

            return obj;
        }

        public void fromJSON(Object msg) throws JSONException {

            JSONObject obj = new JSONObject((String) msg);
            try {

                msgId = ProfileMessage.getMessage(obj.getString(MSG_ID));

            } catch (IllegalArgumentException e) {

                msgId = ProfileMessage.UNKNOWN;

            }
            if (obj.has(EVENT)) {
                mEvent = obj.getString(EVENT);
            }

            // getInt throws JSONException when the value cannot be read as a number.
            if (obj.has(TIMEOUT)) {
                mTimeout = obj.getInt(TIMEOUT);
            }

            // Unlike in AppInfo, the type is stored without normalization.
            if (obj.has(TYPE)) {
                mType = obj.getString(TYPE);
            }

            if (obj.has(EVENT_FILTER)) {
                mEventArray = obj.getJSONArray(EVENT_FILTER);
                mEvents = new String[mEventArray.length()];

                for (int i = 0; i < mEventArray.length(); i++) {
                    mEvents[i] = mEventArray.getString(i);
                    Log.d(TAG, "message has event-filter. mEvents = " + mEvents[i]);
                }
            }

        }

    }
}
