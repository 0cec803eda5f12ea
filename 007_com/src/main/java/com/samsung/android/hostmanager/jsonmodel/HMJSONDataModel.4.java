package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested message types each pair a toJSON that builds a JSONObject with a fixed set of keys and a
 * fromJSON that reads those same keys back. Every msgId is set from an HMMessage constant in the
 * constructors.
 */
public class HMJSONDataModel {

    /* ------------------------- APP_LIST_N_SETTINGS ---------------------------- */
    public static final class AppListNSettingsReqMessage extends RequestMessage {
        /**
         * These key strings are used verbatim by both toJSON and fromJSON. Changing any spelling
         * changes the wire format, and payloads built with the old keys would stop parsing.
         */
        public static final String CLOCK_LIST = "clocklist";
        public static final String CLOCK_LIST_NAME = "clocklistname";
        public static final String CLOCK_SETTING_NAME_ARRAY = "clocksettinganmearray";
        public static final String CLOCK_SETTING_DATA_ARRAY = "clocksettingdataarray";

        public static final String WAPP_LIST = "wapplist";
        public static final String WAPP_LIST_NAME = "wapplistname";
        public static final String WAPP_SETTING_NAME_ARRAY = "wappsettinganmearray";
        public static final String WAPP_SETTING_DATA_ARRAY = "wappsettingdataarray";

        public String mClocklist;
        public String mClocklistName;
        public String mWapplist;
        public String mWapplistName;
        public String[] mClockSettingListName;
        public String[] mClockSettingListData;
        public String[] mWappSettingListName;
        public String[] mWappSettingListData;

        /**
         * This constructor leaves all four arrays null. Fill them before calling toJSON, because
         * its for-each loops throw NullPointerException on a null array.
         */
        public AppListNSettingsReqMessage() {
            this.msgId = HMMessage.MGR_APP_LIST_N_SETTINGS_REQ.toString();
        }

        public AppListNSettingsReqMessage(String clocklist, String clocklistname,
                String[] clocksettinganmearray, String[] clocksettingdataarray,
                String wapplist, String wapplistname,
                String[] wappsettinganmearray, String[] wappsettingdataarray) {
            this.msgId = HMMessage.MGR_APP_LIST_N_SETTINGS_REQ.toString();

            this.mClocklist = clocklist;
            this.mClocklistName = clocklistname;
            this.mClockSettingListName = clocksettinganmearray;
            this.mClockSettingListData = clocksettingdataarray;

            this.mWapplist = wapplist;
            this.mWapplistName = wapplistname;
            this.mWappSettingListName = wappsettinganmearray;
            this.mWappSettingListData = wappsettingdataarray;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        public String[] getClockSettingListName() {
            return mClockSettingListName;
        }

        public String[] getClockSettingListData() {
            return mClockSettingListData;
        }

        public String getWappList() {
            return mWapplist;
        }

        public String getWappListName() {
            return mWapplistName;
        }

        public String[] getWappSettingListName() {
            return mWappSettingListName;
        }

        public String[] getWappSettingListData() {
            return mWappSettingListData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray clock_setting_names = new JSONArray();
            JSONArray clock_setting_datas = new JSONArray();
            JSONArray wapp_setting_names = new JSONArray();
            JSONArray wapp_setting_datas = new JSONArray();
            // Each name and data array is copied in its own order, and the lengths are not checked
            // against each other. A three-name, two-data input serializes as arrays of 3 and 2.
            for(String clocksetting_name : mClockSettingListName) {
                clock_setting_names.put(clocksetting_name);
            }
            for(String clocksetting_data : mClockSettingListData) {
                clock_setting_datas.put(clocksetting_data);
            }
            for(String wappsetting_name : mWappSettingListName) {
                wapp_setting_names.put(wappsetting_name);
            }
            for(String wappsetting_data : mWappSettingListData) {
                wapp_setting_datas.put(wappsetting_data);
            }
            // JSONObject.put with a null value removes the key rather than storing it. A null list
            // or list-name string is therefore absent from the output, and fromJSON on that output
            // throws JSONException.
            json.put("msgId", (Object) msgId);
            json.put(CLOCK_LIST_NAME, (Object) mClocklistName);
            json.put(CLOCK_LIST, (Object) mClocklist);
            json.put(CLOCK_SETTING_NAME_ARRAY, (Object) clock_setting_names);
            json.put(CLOCK_SETTING_DATA_ARRAY, (Object) clock_setting_datas);
            json.put(WAPP_LIST_NAME, (Object) mWapplistName);
            json.put(WAPP_LIST, (Object) mWapplist);
            json.put(WAPP_SETTING_NAME_ARRAY, (Object) wapp_setting_names);
            json.put(WAPP_SETTING_DATA_ARRAY, (Object) wapp_setting_datas);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Unlike the weather and news messages, this expects the raw JSON text as a String;
            // passing a JSONObject throws ClassCastException. Fields assigned before a missing key
            // or bad element stay overwritten when the exception propagates.
            JSONObject json = new JSONObject((String) jsonObj);

            mClocklist = json.getString(CLOCK_LIST);
            mClocklistName = json.getString(CLOCK_LIST_NAME);
            mWapplist = json.getString(WAPP_LIST);
            mWapplistName = json.getString(WAPP_LIST_NAME);

            JSONArray clock_setting_names = json.getJSONArray(CLOCK_SETTING_NAME_ARRAY);
            mClockSettingListName = new String[clock_setting_names.length()];
            for(int i=0; i<clock_setting_names.length(); i++) {
                // Each element must be a JSON string. A number, nested object or JSON null fails
                // this cast with ClassCastException, not JSONException. An empty JSON array yields
                // a zero-length Java array.
                mClockSettingListName[i] = (String) clock_setting_names.get(i);
            }
            JSONArray clock_setting_datas = json.getJSONArray(CLOCK_SETTING_DATA_ARRAY);
            mClockSettingListData = new String[clock_setting_datas.length()];
            for(int i=0; i<clock_setting_datas.length(); i++) {
                mClockSettingListData[i] = (String) clock_setting_datas.get(i);
            }

            JSONArray wapp_setting_names = json.getJSONArray(WAPP_SETTING_NAME_ARRAY);
            mWappSettingListName = new String[wapp_setting_names.length()];
            for(int i=0; i<wapp_setting_names.length(); i++) {
                mWappSettingListName[i] = (String) wapp_setting_names.get(i);
            }
            JSONArray wapp_setting_datas = json.getJSONArray(WAPP_SETTING_DATA_ARRAY);
            mWappSettingListData = new String[wapp_setting_datas.length()];
            for(int i=0; i<wapp_setting_datas.length(); i++) {
                mWappSettingListData[i] = (String) wapp_setting_datas.get(i);
            }

            // msgId is replaced from the payload last, so it changes only if every other key was
            // present and well-formed.
            msgId = json.getString("msgId");
        }

    }

    /* ------------------------- WAPP_LIST_INFO ---------------------------- */
    public static final class WappListInfoReqMessage extends RequestMessage {
        /**
         * This class serializes its list under "clocklist", the same key
         * AppListNSettingsReqMessage uses for its clock list, while its list name uses
         * "wapplistname". Both strings are read back by fromJSON here.
         */
        public static final String LIST = "clocklist";
        public static final String LIST_NAME = "wapplistname";
        public static final String SETTING_NAME_ARRAY = "settinganmearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String APPS_XML = "appsxml";
        public static final String APPS_IMAGE_NAME = "appsimagename";
        public static final String APPS_IMAGE_DATA = "appsimagedata";

        public String mWapplist;
        public String mWapplistName;
        public String[] mSettingListName;
        public String[] mSettingListData;
        public String[] mImageListName;
        public String[] mImageListData;
        public String mAppsXml;
        public String mAppsImageName;
        public String mAppsImageData;


        /**
         * This constructor leaves the four arrays null, so toJSON cannot run until they are
         * assigned.
         */
        public WappListInfoReqMessage() {
            this.msgId = HMMessage.MGR_WAPPS_LIST_REQ.toString();
        }

        public WappListInfoReqMessage(String wapplist, String wapplistname,
                String[] settinganmearray, String[] settingdataarray, String[] imagenamearray, String[] imagedataarray,
                String appsxml, String appsimagename, String appsimagedata) {
            this.msgId = HMMessage.MGR_WAPPS_LIST_REQ.toString();

            this.mWapplist = wapplist;
            this.mWapplistName = wapplistname;
            this.mSettingListName = settinganmearray;
            this.mSettingListData = settingdataarray;
            this.mImageListName = imagenamearray;
            this.mImageListData = imagedataarray;
            this.mAppsXml = appsxml;
            this.mAppsImageName = appsimagename;
            this.mAppsImageData = appsimagedata;
        }

        public String getWappList() {
            return mWapplist;
        }

        public String getWappListName() {
            return mWapplistName;
        }

        public String[] getSettingListName() {
            return mSettingListName;
        }

        public String[] getSettingListData() {
            return mSettingListData;
        }

        public String[] getImageListName() {
            return mImageListName;
        }

        public String[] getImageListData() {
            return mImageListData;
        }

        public String getAppsXml() {
            return mAppsXml;
        }

        public String getAppsImageName() {
            return mAppsImageName;
        }

        public String getAppsImageData() {
            return mAppsImageData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            for(String setting_name : mSettingListName) {
                setting_names.put(setting_name);
            }
            for(String setting_data : mSettingListData) {
                setting_datas.put(setting_data);
            }
            for(String image_name : mImageListName) {
                image_names.put(image_name);
            }
            for(String image_data : mImageListData) {
                image_datas.put(image_data);
            }
            json.put("msgId", (Object) msgId);
            json.put(LIST_NAME, (Object) mWapplistName);
            json.put(LIST, (Object) mWapplist);
            json.put(SETTING_NAME_ARRAY, (Object) setting_names);
            json.put(SETTING_DATA_ARRAY, (Object) setting_datas);
            json.put(IMAGE_NAME_ARRAY, (Object) image_names);
            json.put(IMAGE_DATA_ARRAY, (Object) image_datas);
            json.put(APPS_XML, (Object) mAppsXml);
            json.put(APPS_IMAGE_NAME, (Object) mAppsImageName);
            json.put(APPS_IMAGE_DATA, (Object) mAppsImageData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // This parses the argument as JSON text, so the argument must be a String. All ten
            // keys, msgId included, are required. The three apps fields must be present, because a
            // null from the constructor is dropped by put.
            JSONObject json = new JSONObject((String) jsonObj);
            mWapplist = json.getString(LIST);
            mWapplistName = json.getString(LIST_NAME);
            JSONArray setting_names = json.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            for(int i=0; i<setting_names.length(); i++) {
                mSettingListName[i] = (String) setting_names.get(i);
            }
            JSONArray setting_datas = json.getJSONArray(SETTING_DATA_ARRAY);
            mSettingListData = new String[setting_datas.length()];
            for(int i=0; i<setting_datas.length(); i++) {
                mSettingListData[i] = (String) setting_datas.get(i);
            }
            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            mImageListName = new String[image_names.length()];
            for(int i=0; i<image_names.length(); i++) {
                mImageListName[i] = (String) image_names.get(i);
            }
            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageListData = new String[image_datas.length()];
            for(int i=0; i<image_datas.length(); i++) {
                mImageListData[i] = (String) image_datas.get(i);
            }
            mAppsXml = json.getString(APPS_XML);
            mAppsImageName= json.getString(APPS_IMAGE_NAME);
            mAppsImageData= json.getString(APPS_IMAGE_DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /* ------------------------- WEATHER_REQ ---------------------------- */
    public static final class WeatherReqMessage extends RequestMessage {
        /**
         * The key text "weatehrType" is part of the payload format and matches the field name.
         */
        public static final String TYPE = "weatehrType";
        public static final String UNIT = "tempUnit";
        public static final String PERIOD = "autoRefreshPeriod";

        private String weatehrType;
        private String tempUnit;
        /**
         * This is stored as int. The getter below widens it to long, so a value of 30 reads back
         * as 30L.
         */
        private int autoRefreshPeriod;

        public WeatherReqMessage() {
            this.msgId = HMMessage.MGR_WEATHER_REQ.toString();
        }

        public WeatherReqMessage(String weatherType, String tempUnit, int period) {
            this.msgId = HMMessage.MGR_WEATHER_REQ.toString();
            this.weatehrType = weatherType;
            this.tempUnit = tempUnit;
            this.autoRefreshPeriod = period;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", (Object) msgId);
            json.put(TYPE, weatehrType);
            json.put(UNIT, tempUnit);
            json.put(PERIOD, autoRefreshPeriod);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // This one expects an already parsed JSONObject, not a String; a String argument
            // throws ClassCastException. msgId is not read, so it keeps the value set by the
            // constructor.
            JSONObject json = (JSONObject) jsonObj;
            weatehrType = json.getString(TYPE);
            tempUnit = json.getString(UNIT);
            // getInt throws JSONException when the key is absent or the value cannot be read as an
            // int.
            autoRefreshPeriod = json.getInt(PERIOD);
        }

        public String getWeatherType() {
            return weatehrType;
        }

        public String getTempUnit() {
            return tempUnit;
        }

        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }
    }

    public static final class NewsReqMessage extends RequestMessage {
        public static final String PERIOD = "autoRefreshPeriod";

        private int autoRefreshPeriod;

        public NewsReqMessage() {
            this.msgId = HMMessage.MGR_NEWS_REQ.toString();
        }

        public NewsReqMessage(int period) {
            this.msgId = HMMessage.MGR_NEWS_REQ.toString();
            this.autoRefreshPeriod = period;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", (Object) msgId);
            json.put(PERIOD, autoRefreshPeriod);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // As in WeatherReqMessage, this takes a JSONObject rather than text and leaves msgId
            // untouched.
            JSONObject json = (JSONObject) jsonObj;
            autoRefreshPeriod = json.getInt(PERIOD);
        }

        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }
    }

    /* ------------------------- Smart Relay control ---------------------------- */
    public static final class SmartRelayReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private String value;
        /**
         * There is no no-argument constructor, so a value must be supplied even when the instance
         * will only be filled by fromJSON.
         */
        public SmartRelayReqMessage(String value) {
            this.msgId = HMMessage.MGR_SMARTRELAY_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            json.put(VALUE, (Object) value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            // Both value and msgId are required. A null value passed to the constructor is dropped
            // by put, so that message cannot be parsed back.
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getString(VALUE);
            this.msgId = json.getString("msgId");
        }

        public String getValue() {
            return value;
        }
    }

    public static final class WakeupByGestureReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private String value;
        /**
         * value stays null here, and toJSON on such an instance emits msgId only.
         */
        public WakeupByGestureReqMessage() {
            this.msgId = HMMessage.MGR_WAKEUPBYGESTURE_REQ.toString();
        }


        public WakeupByGestureReqMessage(String value) {
            this.msgId = HMMessage.MGR_WAKEUPBYGESTURE_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            json.put(VALUE, (Object) value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getString(VALUE);
            this.msgId = json.getString("msgId");
        }

        public String getValue() {
            return value;
        }
    }

    public static final class PreviewMessageReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private int value;
        /**
         * The int value is written with put(String, int) and is therefore always present in the
         * output.
         */
        public PreviewMessageReqMessage(int value) {
            this.msgId = HMMessage.MGR_PREVIEW_MESSAGE_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            json.put(VALUE, value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            // getInt fails with JSONException when "value" is missing or not numeric.
            this.value = json.getInt(VALUE);
            this.msgId = json.getString("msgId");
        }

        public int getValue() {
            return value;
        }
    }

    public static final class NotiScreenOffReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private int value;
        public NotiScreenOffReqMessage(int value) {
            // The msgId constant names an on/off screen message although the class name says
            // ScreenOff. Both directions use the same "value" key.
            this.msgId = HMMessage.MGR_NOTI_SCREEN_ONOFF_MESSAGE_REQ.toString();
            this.value = value;
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            json.put(VALUE, value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getInt(VALUE);
            this.msgId = json.getString("msgId");
        }

        public int getValue() {
            return value;
        }
    }

    /* ------------------------- Notification control ---------------------------- */
    public static final class NotificationOnOffReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        public int mValue;

        public NotificationOnOffReqMessage() {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_REQ.toString();
        }

        public NotificationOnOffReqMessage(int value) {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_REQ.toString();
            this.mValue = value;
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",msgId);
            json.put(VALUE, mValue);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            // Only "value" is read. msgId stays as set by the constructor, not taken from the
            // payload.
            JSONObject json = new JSONObject((String) jsonObj);
            this.mValue = json.getInt(VALUE);
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * This shares the "value" key and int handling with NotificationOnOffReqMessage; only the
     * msgId constant differs.
     */
    public static final class NotificationOnOffResMessage extends RequestMessage {

        public static final String VALUE = "value";
        public int mValue;

        /**
         * mValue defaults to 0 until assigned directly or by fromJSON.
         */
        public NotificationOnOffResMessage() {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_RES.toString();
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( "msgId",msgId);
            json.put(VALUE, mValue);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.mValue = json.getInt(VALUE);
        }

        public int getValue() {
            return mValue;
        }
    }

    public static final class FindMyWatchStartAlertReqMessage extends RequestMessage {

        public static final String MSG_ALERT_TIME = "alertTime";
        private String alertTime;
        public FindMyWatchStartAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ.toString();
        }

        /**
         * The alert time is kept as an opaque string and never parsed as a number or date here.
         */
        public FindMyWatchStartAlertReqMessage(String mAlertTime) {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ.toString();
            this.alertTime = mAlertTime;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            json.put(MSG_ALERT_TIME , (Object) alertTime);

            return json;
        }

        /**
         * This returns the same field as getFindMyWatchAlertTime.
         */
        public String getValue() {
            return alertTime;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Only the alert time is read. msgId remains the constructor's value, and a missing
            // key throws JSONException.
            JSONObject json = new JSONObject((String) jsonObj);
            this.alertTime = json.getString(MSG_ALERT_TIME);

        }

        public String getFindMyWatchAlertTime() {
            return this.alertTime;
        }
        /**
         * This returns the value just stored, so callers can assign and read in one expression.
         */
        public String setFindMyWatchAlertTime(final String setAlertTime){
            this.alertTime = setAlertTime;
            return this.alertTime;
        }
    }
    public static final class FindMyWatchStopAlertReqMessage extends RequestMessage {

        /**
         * This message carries msgId only. fromJSON below ignores its argument, so no payload is
         * needed.
         */
        public FindMyWatchStopAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
        }
    }

    public static final class FindMyWatchPauseAlertReqMessage extends RequestMessage {

        /**
         * Same shape as the stop message: msgId only, with nothing parsed back.
         */
        public FindMyWatchPauseAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( "msgId",(Object)msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
        }
    }

    public static final class onlySendDateTimeReqMessage extends RequestMessage {
        public static final String DATETIMEEPOCH ="datetimeepoch";
        /**
         * mData and mDateTimeEpoch have package access and no setters; only the constructors and
         * fromJSON assign them.
         */
        String mData;
        String mDateTimeEpoch;
        public onlySendDateTimeReqMessage(){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
        }

        /**
         * This constructor leaves mDateTimeEpoch null. toJSON then omits the "datetimeepoch" key,
         * and fromJSON on that output throws JSONException.
         */
        public onlySendDateTimeReqMessage(String data){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
            mData = data;
        }

        public onlySendDateTimeReqMessage(String data, String dateTimeEpoch){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
            mData = data;
            mDateTimeEpoch = dateTimeEpoch;
        }

        public String getData(){ return mData; }
        public String getDateTimeEpoch(){return mDateTimeEpoch;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            String data = mData;

            json.put("msgId", msgId);
            // "data" is written as a literal rather than a constant, and fromJSON reads the same
            // literal.
            json.put("data", data);
            json.put(DATETIMEEPOCH, mDateTimeEpoch);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) jsonObj);
            mData = jsonObject.getString("data");

            this.msgId = jsonObject.getString("msgId");
            // The epoch key is required here and must hold a string. It is read last, so mData and
            // msgId are already replaced if it is missing.
            this.mDateTimeEpoch = jsonObject.getString(DATETIMEEPOCH);
        }

    }
}
