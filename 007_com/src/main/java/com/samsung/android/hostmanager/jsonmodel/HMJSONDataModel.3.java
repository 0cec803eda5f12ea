package com.samsung.android.hostmanager.jsonmodel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the JSON message bodies. Each nested class sets its own msgId in both constructors and
 * writes one JSON object with a "msgId" key plus its payload keys. fromJSON expects the string
 * form of such an object, not the JSONObject that toJSON returns. A round trip therefore needs
 * toJSON().toString() in between; passing the JSONObject itself fails the String cast with a
 * ClassCastException.
 */
public class HMJSONDataModel {

    /**
     * Carries one string payload under "data". Its toJSON and fromJSON must keep the same key
     * names for the receiver to parse it.
     */
    public static final class sendDateFormatReqMessage extends ResponseMessage {
        public String data;
        public sendDateFormatReqMessage() { msgId = HMMessage.MGR_SETTINGS_TIME_FORMAT_REQ.toString();}
        public sendDateFormatReqMessage(String s) { msgId = HMMessage.MGR_SETTINGS_TIME_FORMAT_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            // JSONObject.put with a null value removes the key rather than writing null. So a
            // message built with the no-arg constructor serializes without "data", and fromJSON on
            // that text throws JSONException at getString.
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            // msgId is taken from the text as it is and overwrites the constructor's value. It is
            // not compared with MGR_SETTINGS_TIME_FORMAT_REQ, so any object with "msgId" and
            // "data" string keys parses into this class.
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class sendTimeZoneReqMessage extends ResponseMessage {
        public String data;
        public sendTimeZoneReqMessage() { msgId = HMMessage.MGR_SYNC_TIME_ZONE_REQ.toString();}
        public sendTimeZoneReqMessage(String s) { msgId = HMMessage.MGR_SYNC_TIME_ZONE_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    /**
     * Same shape as the other single-string messages. Only the msgId differs, and that is the only
     * way to tell these messages apart once parsed.
     */
    public static final class SyncTime1224ReqMessage extends ResponseMessage {
        public String data;
        public SyncTime1224ReqMessage() { msgId = HMMessage.MGR_SYNC_TIME_1224_REQ.toString();}
        public SyncTime1224ReqMessage(String s) { msgId = HMMessage.MGR_SYNC_TIME_1224_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class autoSyncDateTimeReqMessage extends ResponseMessage {
        public String data;
        public autoSyncDateTimeReqMessage() { msgId = HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString();}
        public autoSyncDateTimeReqMessage(String s) { msgId = HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class sendSafetyOnOffReqMessage extends ResponseMessage {
        public String mSafety; // safety onoff
        public String mSafety_cam; // camera
        public String mSafety_voice; // voice call
        public static final String SAFETY= "safety";
        public static final String SAFETY_CAM= "safety_cam";
        public static final String SAFETY_VOICE = "safety_voice";

        public sendSafetyOnOffReqMessage() { msgId = HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ.toString();}
        public sendSafetyOnOffReqMessage(String safety, String safetyCam, String safetyVoice) { msgId = HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ.toString();
            mSafety = safety;
            mSafety_cam = safetyCam;
            mSafety_voice = safetyVoice;
        }
        public String getSafety() { return mSafety; }
        public String getSafetyCam() { return mSafety_cam; }
        public String getSafetyVoice() { return mSafety_voice; }

        /**
         * Each of the three safety values must be non-null for fromJSON to read this output back.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(SAFETY, mSafety);
            json.put(SAFETY_CAM, mSafety_cam);
            json.put(SAFETY_VOICE, mSafety_voice);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            // Reads all three keys. A message missing any of them throws part way, after msgId and
            // the earlier fields have already been replaced.
            mSafety = tmpJSON.getString(SAFETY);
            mSafety_cam = tmpJSON.getString(SAFETY_CAM);
            mSafety_voice = tmpJSON.getString(SAFETY_VOICE);
        }
    }

    public static final class sendInitialedWatchReqMessage extends RequestMessage {
        /**
         * Stays null after the no-arg constructor. toJSON then omits BT_MAC, and fromJSON on that
         * text throws.
         */
        String btMac = null;
        public static final String BT_MAC = "btMac";
        public sendInitialedWatchReqMessage() { msgId = HMMessage.MGR_FIRST_CONNECTION_REQ.toString();}

        public sendInitialedWatchReqMessage(String mac) {
            msgId = HMMessage.MGR_FIRST_CONNECTION_REQ.toString();
            btMac = mac;
        }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(BT_MAC, btMac);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            btMac = tmpJSON.getString(BT_MAC);
        }

        public String getBtMac() { return btMac; }
    }

    public static final class sendInitialedWatchResMessage extends ResponseMessage {
        /**
         * Defaults to false with the no-arg constructor. A primitive is always written, so unlike
         * the String payloads this message always parses back.
         */
        boolean isInitialedWatch;

        public sendInitialedWatchResMessage() {
            msgId = HMMessage.MGR_FIRST_CONNECTION_RES.toString();
        }

        public sendInitialedWatchResMessage(boolean b) {
            msgId = HMMessage.MGR_FIRST_CONNECTION_RES.toString();
            isInitialedWatch = b;
        }

        public boolean getIsInitialedWatch(){
            return isInitialedWatch;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            // The boolean goes under the same "data" key that the other messages use for strings.
            // Readers of this message must use getBoolean, not getString.
            json.put("data", isInitialedWatch);
            return json;
        }

        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            // getBoolean accepts JSON true/false and also the strings "true"/"false" in any case.
            // Anything else throws.
            isInitialedWatch = tmpJSON.getBoolean("data");
        }
    }

    public static final class shortcutClcokReqMessage extends ResponseMessage {
        public String data;
        public shortcutClcokReqMessage() { msgId = HMMessage.MGR_SHORTCUT_CLOCK_REQ.toString();}
        public shortcutClcokReqMessage(String s) { msgId = HMMessage.MGR_SHORTCUT_CLOCK_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class sendPowerKeyDoublePressingReqMessage extends ResponseMessage {
        public String data;
        public sendPowerKeyDoublePressingReqMessage() { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ.toString();}
        public sendPowerKeyDoublePressingReqMessage(String s) { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class sendPowerKeyDoublePressingResMessage extends ResponseMessage {
        public String data;
        public sendPowerKeyDoublePressingResMessage() { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString();}
        public sendPowerKeyDoublePressingResMessage(String s) { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            data = tmpJSON.getString("data");
        }
    }

    public static final class initSyncSettingResMessage extends ResponseMessage {
        public static final String NOTIFICATION = "noti_onoff";
        public static final String WAKEUP = "wakeup";
        public static final String SMART = "smart";
        public static final String POWERKEYDOUBLEPRESSING = "powerkeydoublepressing";
        public static final String HOME_BG_MODE = "home_bg_mode";
        public static final String HOME_BG_VALUE = "home_bg_value";
        public static final String IDLE_CLOCK = "idle_clock";
        public static final String FAVORITE_ORDER_TYPE = "orderType";

        public int mNotification;
        public int mWake;
        public int mSmart;
        public String mPDClassname;
        public int mHomeBGMode;
        public String mHomeBGValue;
        public String mIdleClock;
        public String mFavoriteOrderType;

        public initSyncSettingResMessage() { msgId = HMMessage.MGR_SYNC_INIT_SETTING_RES.toString();}
        /**
         * Arguments are stored by position, not by their names. The second is smart and the third
         * is wake. The fourth (homeValue) becomes mPDClassname and is written under
         * "powerkeydoublepressing". The fifth (smartProbe) becomes mHomeBGMode, and the sixth
         * (smartMsg) becomes mHomeBGValue.
         */
        public initSyncSettingResMessage(int notification, int smart, int wake, String homeValue, int smartProbe, String smartMsg, String idleClock, String orderType) { msgId = HMMessage.MGR_SYNC_INIT_SETTING_RES.toString();
            mNotification = notification;
            mSmart = smart;
            mWake = wake;
            mPDClassname = homeValue;
            mHomeBGMode = smartProbe;
            mHomeBGValue = smartMsg;
            mIdleClock = idleClock;
            mFavoriteOrderType = orderType;
        }
        public int getNotification()      { return mNotification; }
        public int getSmart()       { return mSmart; }
        public int getWakeUp()       { return mWake; }
        public String getPDClassname()      { return mPDClassname; }
        public int getHomeBgMode()      { return mHomeBGMode; }
        public String getHomeBgValue()   { return mHomeBGValue; }
        public String getIdleClock()   { return mIdleClock; }
        public String getFavrotieOrderType()   { return mFavoriteOrderType; }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(NOTIFICATION, mNotification);
            json.put(WAKEUP, mWake);
            json.put(SMART, mSmart);
            // mPDClassname is written under the power-key key, not a class-name key. Both sides
            // must use POWERKEYDOUBLEPRESSING for it.
            json.put(POWERKEYDOUBLEPRESSING, mPDClassname);
            json.put(HOME_BG_MODE, mHomeBGMode);
            json.put(HOME_BG_VALUE, mHomeBGValue);
            json.put(IDLE_CLOCK, mIdleClock);
            json.put(FAVORITE_ORDER_TYPE, mFavoriteOrderType);

            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            // Each getInt throws if its key is missing. The four int fields are always written,
            // but the four String fields vanish from toJSON output when null.
            mNotification = tmpJSON.getInt(NOTIFICATION);
            mWake = tmpJSON.getInt(WAKEUP);
            mSmart = tmpJSON.getInt(SMART);
            mPDClassname = tmpJSON.getString(POWERKEYDOUBLEPRESSING);
            mHomeBGMode = tmpJSON.getInt(HOME_BG_MODE);
            mHomeBGValue = tmpJSON.getString(HOME_BG_VALUE);
            mIdleClock = tmpJSON.getString(IDLE_CLOCK);
            mFavoriteOrderType = tmpJSON.getString(FAVORITE_ORDER_TYPE);
        }
    }

    public static final class initSyncSettingReqMessage extends RequestMessage {
        public static final String TIMEZONE = "timezone";
        public static final String DATEFORMAT = "dateformat";
        public static final String DATE1224 = "date1224";
        public static final String DATETIME = "datetime";
        public static final String ISFROMINITIAL = "isfrominitial";
        public static final String LOCALE = "locale";
        public static final String ISTABLET = "tablet";
        public static final String DATETIMEEPOCH = "datetimeepoch";
        /**
         * These keys are spelled the same as the ones in sendSafetyOnOffReqMessage but are
         * declared separately. Changing one set does not change the other.
         */
        public static final String SAFETY = "safety";
        public static final String SAFETY_CAM = "safety_cam";
        public static final String SAFETY_VOICE = "safety_voice";
        public static final String SAFETY_DECLARED = "safety_declared";
        public static final String SETTING_INCOMING_CALL = "incomingCall";
        public static final String SETTING_USING_CAMERA = "usingCamera";
        public static final String SAFETY_VERSION = "safetyVersion";
        public String mTimezone;
        public String mDateFormat;
        public String mDate1224;
        public String mDateTime;
        public boolean mFrom;
        public String mLocale;
        public String mTablet;
        public String mDateTimeEpoch;
        public String mSafety;
        public String mSafety_cam;
        public String mSafety_voice;
        public String mSafety_declared;
        public String mIncomingCall;
        public String mUsingCamera;
        public int mSafetyVersion;
        /**
         * Leaves every payload field at its default. Only msgId is set until fromJSON fills the
         * rest.
         */
        public initSyncSettingReqMessage() { msgId = HMMessage.MGR_SYNC_INIT_SETTING_REQ.toString();}
        public initSyncSettingReqMessage(String timezone, String dateFormat, String date1224, String dateTime,
                                  boolean isFromInitial, String locale, String tablet, String datetimeepoch,
                                  String safety, String safetyCam, String safetyVoice, String safetyDeclared,
                                         String incomingCall, String usingCamera, int safetyVersion) {
            msgId = HMMessage.MGR_SYNC_INIT_SETTING_REQ.toString();
            mTimezone = timezone;
            mDateFormat = dateFormat;
            mDate1224 = date1224;
            mDateTime = dateTime;
            mFrom = isFromInitial;
            mLocale = locale;
            mTablet = tablet;
            mDateTimeEpoch = datetimeepoch;
            mSafety = safety;
            mSafety_cam = safetyCam;
            mSafety_voice = safetyVoice;
            mSafety_declared = safetyDeclared;
            mIncomingCall = incomingCall;
            mUsingCamera = usingCamera;
            mSafetyVersion = safetyVersion;
        }
        public String getTablet()      { return mTablet; }
        public String getTimezone()      { return mTimezone; }
        public String getDateFormat()       { return mDateFormat; }
        public String getDate1224()       { return mDate1224; }
        public String getDateTime()      { return mDateTime; }
        public boolean isFromInitial()      { return mFrom; }
        public String getLocale()      { return mLocale; }
        public String getDateTimeEpoch()   { return mDateTimeEpoch; }
        public String getSafety()   { return mSafety; }
        public String getSafetyCam()   { return mSafety_cam; }
        public String getSafetyVoice()   { return mSafety_voice; }
        public String getSafetyDeclared()   { return mSafety_declared; }
        public String getUsingIncomingCall()   { return mIncomingCall; }
        public String getUsingCamera()   { return mUsingCamera; }
        public int getSafetyVersion()   { return mSafetyVersion; }

        /**
         * mFrom and mSafetyVersion are primitives and are always written. Any of the thirteen
         * String fields left null drops its key, though, and fromJSON requires every key. All of
         * them must be non-null for this text to parse back.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(TIMEZONE, mTimezone);
            json.put(DATEFORMAT, mDateFormat);
            json.put(DATE1224, mDate1224);
            json.put(DATETIME, mDateTime);
            json.put(ISFROMINITIAL, mFrom);
            json.put(LOCALE, mLocale);
            json.put(ISTABLET, mTablet);
            json.put(DATETIMEEPOCH, mDateTimeEpoch);
            json.put(SAFETY, mSafety);
            json.put(SAFETY_CAM, mSafety_cam);
            json.put(SAFETY_VOICE, mSafety_voice);
            json.put(SAFETY_DECLARED, mSafety_declared);
            json.put(SETTING_INCOMING_CALL, mIncomingCall);
            json.put(SETTING_USING_CAMERA, mUsingCamera);
            json.put(SAFETY_VERSION, mSafetyVersion);
            return json;
        }

        /**
         * Fields are assigned one at a time. If a later key is missing or has the wrong type, the
         * exception leaves the earlier fields already overwritten and the rest unchanged.
         */
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            mTimezone = tmpJSON.getString(TIMEZONE);
            mDateFormat = tmpJSON.getString(DATEFORMAT);
            mDate1224 = tmpJSON.getString(DATE1224);
            mDateTime = tmpJSON.getString(DATETIME);
            // The boolean is written as JSON true/false, so a string value from another sender is
            // accepted only if it spells "true" or "false".
            mFrom = tmpJSON.getBoolean(ISFROMINITIAL);
            mLocale = tmpJSON.getString(LOCALE);
            mTablet = tmpJSON.getString(ISTABLET);
            mDateTimeEpoch = tmpJSON.getString(DATETIMEEPOCH);
            mSafety = tmpJSON.getString(SAFETY);
            mSafety_cam = tmpJSON.getString(SAFETY_CAM);
            mSafety_voice = tmpJSON.getString(SAFETY_VOICE);
            mSafety_declared = tmpJSON.getString(SAFETY_DECLARED);
            mIncomingCall = tmpJSON.getString(SETTING_INCOMING_CALL);
            mUsingCamera = tmpJSON.getString(SETTING_USING_CAMERA);
            // getInt keeps only the integer part of a fractional number, so 2.7 is read as 2. A
            // missing key throws instead of defaulting to 0.
            mSafetyVersion = tmpJSON.getInt(SAFETY_VERSION);
        }
    }


    public static final class onlySendLocaleReqMessage extends RequestMessage {
        String mData;
        public onlySendLocaleReqMessage() { msgId = HMMessage.MGR_ONLY_SYNC_LOCALE_REQ.toString();}
        public onlySendLocaleReqMessage(String data) { msgId = HMMessage.MGR_ONLY_SYNC_LOCALE_REQ.toString();
            this.mData = data;
        }
        public String getData()      { return mData;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            return json;
        }

        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            // data is read before msgId. If "data" is missing, the exception leaves msgId at the
            // constructor's value.
            mData = tmpJSON.getString("data");
            msgId = tmpJSON.getString("msgId");
        }
    }



    public static final class ApplicationShortcutsReqMessage extends RequestMessage {
        public static final String SHORTCUT_ISUPWARD_VALUE = "shortcut_isupward_value";
        public static final String SHORTCUT_PACKAGENAME_VALUE = "shortcut_packagename_value";
        public static final String SHORTCUT_CLASSNAME_VALUE = "shortcut_classname_value";
        public boolean mIsUpward;
        public String mPackagename;
        public String mClassname;

        public ApplicationShortcutsReqMessage() { msgId = HMMessage.MGR_APPLICATION_SHORTCUTS_REQ.toString();}
        public ApplicationShortcutsReqMessage(boolean isUpward, String packagename, String classname) { msgId = HMMessage.MGR_APPLICATION_SHORTCUTS_REQ.toString();
            mIsUpward = isUpward;
            mPackagename = packagename;
            mClassname = classname;
        }
        public boolean getIsUpward(){ return mIsUpward;}
        public String getPackagename(){ return mPackagename;}
        public String getClassname(){return mClassname;}

        /**
         * mIsUpward is always written. A null package or class name drops its key, which makes
         * fromJSON throw on the result.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(SHORTCUT_ISUPWARD_VALUE, mIsUpward);
            json.put(SHORTCUT_PACKAGENAME_VALUE, mPackagename);
            json.put(SHORTCUT_CLASSNAME_VALUE, mClassname);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            // Requires a boolean (or "true"/"false" string) under this key. A number such as 1
            // throws.
            mIsUpward = tmpJSON.getBoolean(SHORTCUT_ISUPWARD_VALUE);
            mPackagename = tmpJSON.getString(SHORTCUT_PACKAGENAME_VALUE);
            mClassname = tmpJSON.getString(SHORTCUT_CLASSNAME_VALUE);
        }
    }

    public static final class ContactsSettingsReqMessage extends RequestMessage {
        public static final String CONTACTS_SETTINGS_VALUE = "contacts_setting_value";
        /**
         * Defaults to 0 with the no-arg constructor, and 0 is written. A receiver cannot tell an
         * unset value from an explicit 0.
         */
        public int mIndex;

        public ContactsSettingsReqMessage() { msgId = HMMessage.MGR_CONTACTS_SETTINGS_REQ.toString();}
        public ContactsSettingsReqMessage(int data) { msgId = HMMessage.MGR_CONTACTS_SETTINGS_REQ.toString();
            mIndex = data;
        }
        /**
         * Returns mIndex, which travels under CONTACTS_SETTINGS_VALUE.
         */
        public int getValue(){ return mIndex;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CONTACTS_SETTINGS_VALUE, mIndex);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString("msgId");
            mIndex = tmpJSON.getInt(CONTACTS_SETTINGS_VALUE);
        }
    }
}
