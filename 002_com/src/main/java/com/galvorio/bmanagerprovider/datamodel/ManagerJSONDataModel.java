/*
 * Defines the JSON messages of a request/response protocol: an enum holds the exact msgId text for
 * each message kind, and one nested class per kind holds that kind's fields and converts them to
 * and from org.json objects. Every message class sets msgId from the enum in each of its
 * constructors. The full constructor fills the fields for sending through toJSON, and the
 * no-argument constructor leaves them unset for fromJSON to fill. The static getMsgId reads only
 * the msgId from raw text, so a caller can choose the class before a full parse. Each class names
 * its keys as string constants, both ends must use the same text, and each read uses a strict get
 * accessor that throws JSONException when a key is absent.
 */
package com.galvorio.bmanagerprovider.datamodel;

import android.util.Base64;

import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state of its own. It only groups the enum, the static getMsgId helper and the nested
 * message classes. All of them are static, so creating any of them needs no instance of this outer
 * class.
 */
public class ManagerJSONDataModel {

    /**
     * Each constant carries its wire text, and toString returns that text. Because the constant
     * names differ from the texts, Enum.valueOf cannot turn an incoming msgId back into a
     * constant; a lookup has to compare against each constant's toString value instead.
     */
    public static enum ManagerMesssage {
        /**
         * Most kinds come in request and response pairs whose texts differ only in the final
         * suffix, for example mgr_watch_info_req and mgr_watch_info_res. The comparison is exact
         * and case-sensitive, so a mixed-case text such as mgr_APP_list_n_settings_req must be
         * matched exactly as written.
         */
        MGR_WATCH_INFO_REQ("mgr_watch_info_req"),
        MGR_WATCH_INFO_RES("mgr_watch_info_res"),   
        MGR_APPINFO_LIST_REQ("mgr_appinfo_list_req"),  
        MGR_APPINFO_LIST_RES("mgr_appinfo_list_res"),  
        MGR_CLOCKS_LIST_REQ("mgr_clocks_list_req"),  
        MGR_CLOCKS_LIST_RES("mgr_clocks_list_res"),  
        MGR_APP_LIST_N_SETTINGS_REQ("mgr_APP_list_n_settings_req"),  
        MGR_APP_LIST_N_SETTINGS_RES("mgr_APP_list_n_settings_res"),  
        MGR_WAPPS_LIST_REQ("mgr_wapps_list_req"),  
        MGR_WAPPS_LIST_RES("mgr_wapps_list_res"),  
        MGR_CLOCKS_SETTING_REQ("mgr_clocks_setting_req"),
        MGR_CLOCKS_SETTING_RES("mgr_clocks_setting_res"), 
        MGR_CLOCKS_IMAGE_REQ("mgr_clocks_image_req"),  
        MGR_CLOCKS_IMAGE_RES("mgr_clocks_image_res"), 
        MGR_CLOCKS_SET_IDLE_REQ("mgr_clock_set_idle_req"),
        MGR_CLOCKS_SET_IDLE_RES("mgr_clock_set_idle_res"),
        MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ("mgr_send_idle_clock_to_provider_req"),
        MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ("mgr_clock_set_widget_req"),
        MGR_FAVORITES_REORDER_REQ("mgr_favorites_reoder_req"),  
        MGR_FAVORITES_REORDER_RES("mgr_favorites_reoder_res"),  
        MGR_WAPPS_INSTALL_REQ("mgr_wapps_install_req"),  
        MGR_WAPPS_INSTALL_RES("mgr_wapps_install_res"), 
        MGR_WAPPS_UNINSTALL_REQ("mgr_wapps_uninstall_req"),  
        MGR_WAPPS_UNINSTALL_RES("mgr_wapps_uninstall_res"), 
    
        /**
         * This group separates words with hyphens where most other texts use underscores. A
         * receiver must reproduce the separators exactly, because mgr-weather-req and
         * mgr_weather_req are different strings.
         */
        MGR_WEATHER_REQ("mgr-weather-req"),
        MGR_WEATHER_RES("mgr-weather-res"),
        MGR_NEWS_REQ("mgr-news-req"),
        MGR_NEWS_RES("mgr-news-res"),
        MGR_SMARTRELAY_REQ("mgr-smartrelay-req"),
        MGR_SMARTRELAY_RES("mgr-smartrelay-res"),
        MGR_WAKEUPBYGESTURE_REQ("mgr-wakeupbygesture-req"),
        MGR_WAKEUPBYGESTURE_RES("mgr-wakeupbygesture-res"),
        MGR_PREVIEW_MESSAGE_REQ("mgr-preview-req"),
        MGR_PREVIEW_MESSAGE_RES("mgr-preview-res"),
    
        /**
         * The request texts in this group end in -rsq, and the responses end in -res. Any receiver
         * comparing msgId values must use exactly these strings.
         */
        MGR_FIND_MY_WATCH_START_ALERT_REQ("mgr-startalert-rsq"),
        MGR_FIND_MY_WATCH_START_ALERT_RES("mgr-startalert-res"),
        MGR_FIND_MY_WATCH_STOP_ALERT_REQ("mgr-stopalert-rsq"),
        MGR_FIND_MY_WATCH_STOP_ALERT_RES("mgr-stopalert-res"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ("mgr-pausealert-rsq"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_RES("mgr-pausealert-res"),
        MGR_FIND_MY_WATCH_RESUME_ALERT_REQ("mgr-resumealert-rsq"),
        MGR_FIND_MY_WATCH_RESUME_ALERT_RES("mgr-resumealert-res"),
        MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES("mgr-startactivityalert-res"),
        MGR_NOTI_SETTING_REQ("mgr_noti_setting_req"),
        MGR_NOTI_SETTING_RES("mgr_noti_setting_res"),
        MGR_NOTI_ONOFF_REQ("mgr_noti_onoff_req"),
        MGR_NOTI_ONOFF_RES("mgr_noti_onoff_res"),
    
        MGR_CLOCKS_ABOUT_INFO_REQ("mgr_clocks_about_info_req"),
        MGR_CLOCKS_ABOUT_INFO_RES("mgr_clocks_about_info_res"),
    
        MGR_SYNC_DATE_TIME_REQ("mgr_sync_date_time_req"),
        MGR_SYNC_DATE_TIME_RES("mgr_sync_date_time_res"),
        MGR_SYNC_LOCALE_REQ("mgr_sync_locale_req"),
        MGR_SYNC_LOCALE_RES("mgr_sync_locale_res"),
        MGR_ONLY_SYNC_DATE_TIME_REQ("mgr_only_sync_date_time_req"),
        MGR_ONLY_SYNC_LOCALE_REQ("mgr_only_sync_locale_req"),
        MGR_AUTO_SYNC_DATE_TIME_REQ("mgr_auto_sync_date_time"),
        MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ("mgr_update_appinfo_after_sync_locale_req"),
        MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ("mgr_b_setupwizard_finished_message_req"),
        MGR_SYNC_TIME_1224_REQ("mgr_sync_time_1224_time"),
    
        /**
         * These two texts have no _req or _res suffix. Like every constant here, they are used
         * only through toString.
         */
        MSG_INITIAL_DONE("mgr_initial_done"),
        MSG_RESTORE_START("mgr_restore_start"),
    
        MGR_SYNC_TIME_ZONE_REQ("mgr_sync_time_zone_req"),
    
        MGR_SETTINGS_ALPM_ONOFF_REQ("mgr_always_on_clock_res"), 
        MGR_SETTINGS_ALPM_ONOFF_RES("mgr_always_on_clock_res"), 
        MGR_SETTINGS_MUSICCONTROLLER_ONOFF_REQ("mgr_music_controller_req"),
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ(
                "mgr_powerkeydoublepressing_req"), 
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES(
                "mgr_powerkeydoublepressing_res"),
        MGR_SETTINGS_SAFETY_ONOFF_REQ("mgr_setting_safety_req"), 
        MGR_SETTINGS_SAFETY_MESSAGE_REQ("mgr_setting_safety_message_req"),
        MGR_FIRST_CONNECTION_REQ("mgr_first_connection_req"), 
        MGR_FIRST_CONNECTION_RES("mgr_first_connection_res"),
        MGR_SETTINGS_TIME_FORMAT_REQ("mgr_setting_time_format_req"),
        MGR_SHORTCUT_CLOCK_REQ("mgr_shortcut_clock_req"),
        MGR_SYNC_ALL_REQ("mgr_sync_all_req"),
        MGR_SYNC_ALL_RES("mgr_sync_all_res"),
    
        MGR_SYNC_CONTACTS_REQ("mgr_sync_contacts"), 
        MGR_SYNC_LOGS_REQ("mgr_sync_logs"),
        MGR_SYNC_BALPM_RES("mgr_sync_balpm"),
    
        MGR_CONTACTS_SETTINGS_REQ("mgr_contacts_settings"), 
        MGR_APPLICATION_SHORTCUTS_REQ("mgr_application_shortcuts"), 
    
        MGR_FEATUREDLIST_SUPPORTED_REQ("mgr_featuredlist_supported_req"),
    
        MGR_RESET_DEVICE_REQ("mgr_reset_device_req"),
    
        MGR_SYNC_INSTALL_PACKAGE_LIST_REQ("mgr_sync_install_package_list_req"),
    
        MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ(
                "mgr_setupwizard_data_receiving_finished_req"), 
        MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ(
                "mgr_setupwizard_restore_finished_req"), 
        MGR_GM_SETUPWIZARD_EULA_FINISHED_REQ(
                "mgr_setupwizard_eula_finished_req"),
    
        MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ(
                "mgr_setting_gearside_intentaction_broadcast_req"), 
    
        MGR_CAPABILITYLIST_REQ("mgr_capabilitylist_req"), 
        MGR_CAPABILITYLIST_RES("mgr_capabilitylist_res"), 
        MGR_CAPABILITYSET_REQ("mgr_capabilityset_req"), 
        MGR_CAPABILITYSET_RES("mgr_capabilityset_res"),
        MGR_PACKAGEEXIST_REQ("mgr_packageexist_req"), 
        MGR_PACKAGEEXIST_RES("mgr_packageexist_res"),
    
        MGR_WATCHAPPS_REORDER_REQ("mgr_watchapps_reorder_req"),
    
        MGR_CAPABILITY_REQUEST_LIST_REQ("mgr_capability_request_list_req"), 
        MGR_CLOCKAPPS_LIST_SEND("mgr_clockapps_list_send"), 
        MGR_WATCHAPPS_LIST_SEND("mgr_watchapps_list_send"), 
        MGR_XML_LIST_REQUEST("mgr_xml_list_request");
    
        /**
         * Set once by the private constructor and never reassigned. It is the value that message
         * constructors copy into msgId.
         */
        private String message;
    
        private ManagerMesssage(String text) {
            this.message = text;
        }
    
        /**
         * Returns the wire text, not the constant name. For example, MGR_SYNC_LOGS_REQ.toString()
         * gives mgr_sync_logs, and every message constructor below depends on this to set msgId.
         */
        public String toString() {
            return message;
        }
    }

    /**
     * Parses the whole text into a JSONObject only to read msgId. It throws JSONException if the
     * text is not a JSON object, or if the object has no msgId key or maps it to null. For
     * example, text with msgId mgr_sync_logs and a logs key returns mgr_sync_logs, and the other
     * keys are ignored.
     */
    public static String getMsgId(String json) throws JSONException {
        return new JSONObject(json).getString("msgId");
    }

    /**
     * Carries a locale text and a Wi-Fi-only flag under the mgr_appinfo_list_req msgId. The
     * no-argument form leaves mLocale null and the flag false until fromJSON sets them.
     */
    public static final class GetInitialDataRequestMessage extends
            RequestMessage {

        /**
         * Both constants are JSON keys, not values. Key lookup is case-sensitive, so the
         * upper-case WIFIONLY_DEVICE key must appear in exactly that case.
         */
        public static final String LOCALE_SYNC = "locale";
        public static final String WIFIONLY_DEVICE = "WIFIONLY_DEVICE";
        public String mLocale;
        public boolean mIsWifiOnlyDevice;

        public GetInitialDataRequestMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_APPINFO_LIST_REQ.toString();
        }

        /**
         * Sets msgId in the same way as the no-argument constructor, then stores both payload
         * values as given.
         */
        public GetInitialDataRequestMessage(String locale,
                boolean isWifiOnlyDevice) {
            super();
            this.msgId = ManagerMesssage.MGR_APPINFO_LIST_REQ.toString();
            mLocale = locale;
            mIsWifiOnlyDevice = isWifiOnlyDevice;
        }

        /**
         * JSONObject.put removes a key when the value is null. If mLocale is null, the output has
         * no locale key, and fromJSON on that output throws at the locale read.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("msgId", msgId);

            json.put(LOCALE_SYNC, mLocale);

            // The boolean is written as a JSON true or false literal, not as a string.
            json.put(WIFIONLY_DEVICE, mIsWifiOnlyDevice);

            return json;
        }

        /**
         * Expects the raw JSON text. Passing a JSONObject or any other type throws
         * ClassCastException at the cast. getBoolean also accepts the strings true and false in
         * any letter case.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mLocale = json.getString(LOCALE_SYNC);
            this.mIsWifiOnlyDevice = json.getBoolean(WIFIONLY_DEVICE);
        }
    }

    /**
     * Carries one log string under the logs key with the mgr_sync_logs msgId.
     */
    public static final class LogsReqMessage extends RequestMessage {

        public static final String LOGS_SYNC = "logs";
        public String mLogs;

        public LogsReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOGS_REQ.toString();
        }

        /**
         * The log text is stored as given. A null value makes toJSON drop the logs key.
         */
        public LogsReqMessage(String logs) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOGS_REQ.toString();
            mLogs = logs;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LOGS_SYNC, mLogs);
            return json;
        }

        /**
         * Reads msgId before the logs key. A payload without logs therefore replaces msgId first
         * and then throws JSONException, which leaves mLogs as it was.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mLogs = json.getString(LOGS_SYNC);
        }
    }

    /**
     * Carries one contacts string under the contacts key with the mgr_sync_contacts msgId. Its
     * layout matches LogsReqMessage apart from the key and the msgId.
     */
    public static final class ContactsReqMessage extends RequestMessage {

        public static final String CONTACTS_SYNC = "contacts";
        public String mContacts;

        public ContactsReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_CONTACTS_REQ.toString();
        }

        public ContactsReqMessage(String contacts) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_CONTACTS_REQ.toString();
            mContacts = contacts;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CONTACTS_SYNC, mContacts);
            return json;
        }

        /**
         * Reads msgId first and contacts second. A missing contacts key throws after msgId has
         * already been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mContacts = json.getString(CONTACTS_SYNC);
        }
    }

    /**
     * Describes one install request in one of two forms: inline bytes encoded as Base64 text in
     * mData, or a file path in mFilePath. Each constructor fills the field its form does not use
     * with the text null, so all four payload keys are present in the JSON.
     */
    public static final class WappsInstallReqMessage extends RequestMessage {
        public static final String PACKAGE_NAME = "packageName";
        public static final String DATA = "appData";
        public static final String FROM_WHERE = "from_where";
        /**
         * This key and DATA are both always written. A receiver tells the two forms apart only by
         * which of the two fields holds the text null.
         */
        public static final String FILE_PATH = "filePath";

        public String mPackageName;
        public String mData;
        public int mFromWhere;
        public String mFilePath;

        public WappsInstallReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_REQ.toString();
        }

        /**
         * data must be non-null. Base64.DEFAULT emits 4 characters for every 3 input bytes,
         * rounding up, breaks lines every 76 output characters and ends with a newline. For
         * example, 5 bytes become 8 characters followed by a newline.
         */
        public WappsInstallReqMessage(String packageName, byte[] data,
                int fromWhere) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = packageName;
            mData = Base64.encodeToString(data, Base64.DEFAULT);
            mFromWhere = fromWhere;
            // This is the four-letter string, not a Java null. toJSON therefore still writes the
            // filePath key, and the reader's getString finds it instead of throwing.
            mFilePath = "null";
        }

        /**
         * This is the path form. No bytes are encoded, and mData receives the same four-letter
         * text null that the byte form puts in mFilePath.
         */
        public WappsInstallReqMessage(String packageName, String filePath,
                int fromWhere) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = packageName;
            mData = "null";
            mFromWhere = fromWhere;
            mFilePath = filePath;
        }

        public String getName() {
            return mPackageName;
        }

        public String getData() {
            return mData;
        }

        public int getFromWhere() {
            return mFromWhere;
        }

        public String getFilepath() {
            return mFilePath;
        }

        /**
         * Writes msgId and the four payload keys. mFromWhere is written as a JSON number.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PACKAGE_NAME, mPackageName);
            json.put(DATA, mData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(FILE_PATH, mFilePath);
            return json;
        }

        /**
         * Reads the payload keys before msgId. getInt accepts a number or a numeric string and
         * truncates a fractional value, for example 2.9 becomes 2. Any missing key throws
         * JSONException, leaving the fields read before it already changed.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            mPackageName = json.getString(PACKAGE_NAME);
            mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
            mFromWhere = json.getInt(FROM_WHERE);
            mFilePath = json.getString(FILE_PATH);
        }
    }

    /**
     * Names the package to remove under the packageName key, with the mgr_wapps_uninstall_req
     * msgId.
     */
    public static final class WappsUnInstallReqMessage extends RequestMessage {
        public static final String PACKAGE_NAME = "packageName";
        public String mPackageName;

        public WappsUnInstallReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_UNINSTALL_REQ.toString();
        }

        public WappsUnInstallReqMessage(String packageName) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_UNINSTALL_REQ.toString();
            mPackageName = packageName;
        }

        public String getName() {
            return mPackageName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PACKAGE_NAME, mPackageName);
            return json;
        }

        /**
         * Reads packageName before msgId. If packageName is missing, msgId keeps its constructor
         * value when the exception is thrown.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            mPackageName = json.getString(PACKAGE_NAME);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Reports an install result together with the installed app's details. There are two JSON
     * layouts: toJSON and fromJSON carry a single image text in mImageData, while
     * multiWidgetToJSON and multiWidgetFromJSON also carry an array of image names and an array of
     * image data. Sender and receiver must use the matching pair.
     */
    public static final class WappsInstallResMessage extends ResponseMessage {

        public static final String RETURNNCODE = "returncode";
        public static final String PACKAGENAME = "packagename";
        public static final String ISCLOCK = "isclock";
        public static final String APPNAME = "appname";
        public static final String CLASSNAME = "classname";
        public static final String APPTYPE = "apptype";
        public static final String IMAGEDATA = "imagedata";
        public static final String FROM_WHERE = "from_where";
        /**
         * Kept as an int, so it is written as a JSON number. By contrast, sendLocaleResMessage
         * keeps its return code as a string.
         */
        public int mReturnCode;
        public String mPackageName;
        public boolean mIsClock;
        public String mAppName;
        public String mClassName;
        public String mAppType;
        public String mImageData;
        public int mFromWhere;

        /**
         * Written by both toJSON and multiWidgetToJSON, and read by both parsers. It can therefore
         * be read whichever layout was used.
         */
        public boolean mIsMultiFavorite;

        public static final String IS_MULTI_FAVORITE = "ismultifavorite";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String SETTING_FILE_NANE = "settingfilename";
        public static final String SETTING_FILE_DATA = "settingfiledata";

        /**
         * Set only by the second constructor or by multiWidgetFromJSON, and null otherwise. Index
         * i of the names array is meant to pair with index i of the data array.
         */
        public String[] mImageNameList;
        public String[] mImageDataList;

        public String mSettingFileName;
        public String mSettingFileData;

        public WappsInstallResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_RES.toString();
        }

        /**
         * Single-image form. The isWidget argument is stored in mAppType, sent under the apptype
         * key and returned by getIsWidget. Both image arrays stay null, so this instance must go
         * out through toJSON; multiWidgetToJSON would throw NullPointerException.
         */
        public WappsInstallResMessage(int returnCode, String packageName,
                boolean isClock, String appName, String className,
                String isWidget, String imagedata, int fromWhere,
                String settingfilename, String settingfiledata) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_RES.toString();
            mReturnCode = returnCode;
            mPackageName = packageName;
            mIsClock = isClock;
            mAppName = appName;
            mClassName = className;
            mAppType = isWidget;
            mImageData = imagedata;
            mFromWhere = fromWhere;
            // Always false in this form, which tells the receiver to expect the single-image
            // layout.
            mIsMultiFavorite = false;

            mSettingFileName = settingfilename;
            mSettingFileData = settingfiledata;
        }

        /**
         * Multi-image form. The arrays are stored by reference, so later changes to the caller's
         * arrays show up in this message until it is serialized.
         */
        public WappsInstallResMessage(int returnCode, String packageName,
                boolean isClock, String appName, String className,
                String isWidget, int fromWhere, boolean ismultifavorite,
                String[] imageNameList, String[] imageDataList,
                String settingfilename, String settingfiledata) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_INSTALL_RES.toString();
            mReturnCode = returnCode;
            mPackageName = packageName;
            mIsClock = isClock;
            mAppName = appName;
            mClassName = className;
            mAppType = isWidget;
            // Set to the fixed text empty because the images travel in the two arrays. This keeps
            // the imagedata key present for the receiver's getString.
            mImageData = "empty";
            mFromWhere = fromWhere;
            mIsMultiFavorite = ismultifavorite;

            mImageNameList = imageNameList;
            mImageDataList = imageDataList;

            mSettingFileName = settingfilename;
            mSettingFileData = settingfiledata;
        }

        public int getReturnCode() {
            return mReturnCode;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public boolean isClock() {
            return mIsClock;
        }

        public String getAppName() {
            return mAppName;
        }

        public String getClassName() {
            return mClassName;
        }

        public String getIsWidget() {
            return mAppType;
        }

        public String getImageData() {
            return mImageData;
        }

        public int getFromWhere() {
            return mFromWhere;
        }

        public boolean isMultiFavorite() {
            return mIsMultiFavorite;
        }

        public String[] getImageNameList() {
            return mImageNameList;
        }

        public String[] getImageDataList() {
            return mImageDataList;
        }

        public String getSettingFileName() {
            return mSettingFileName;
        }

        public String getSettingFileData() {
            return mSettingFileData;
        }

        /**
         * Omits both image arrays even when they are set. Any null string field, such as
         * mSettingFileName, drops its key, because JSONObject.put removes a key whose value is
         * null.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(RETURNNCODE, mReturnCode);
            json.put(PACKAGENAME, mPackageName);
            json.put(ISCLOCK, mIsClock);
            json.put(APPNAME, mAppName);
            json.put(CLASSNAME, mClassName);
            json.put(APPTYPE, mAppType);
            json.put(IMAGEDATA, mImageData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(IS_MULTI_FAVORITE, mIsMultiFavorite);

            json.put(SETTING_FILE_NANE, mSettingFileName);
            json.put(SETTING_FILE_DATA, mSettingFileData);
            return json;
        }

        /**
         * Copies each array into a JSONArray entry by entry in the same order, so the pairing by
         * index survives the trip. Both arrays must be non-null, or the for-each loop throws
         * NullPointerException.
         */
        public Object multiWidgetToJSON() throws JSONException {
            JSONObject json = new JSONObject();

            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();

            for (String i : mImageNameList) {
                image_names.put(i);
            }
            for (String i : mImageDataList) {
                image_datas.put(i);
            }

            // The twelve keys shared with toJSON are written in the same order, and the two array
            // keys are added after them.
            json.put("msgId", msgId);
            json.put(RETURNNCODE, mReturnCode);
            json.put(PACKAGENAME, mPackageName);
            json.put(ISCLOCK, mIsClock);
            json.put(APPNAME, mAppName);
            json.put(CLASSNAME, mClassName);
            json.put(APPTYPE, mAppType);
            json.put(IMAGEDATA, mImageData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(IS_MULTI_FAVORITE, mIsMultiFavorite);

            json.put(IMAGE_NAME_ARRAY, image_names);
            json.put(IMAGE_DATA_ARRAY, image_datas);

            json.put(SETTING_FILE_NANE, mSettingFileName);
            json.put(SETTING_FILE_DATA, mSettingFileData);
            return json;
        }

        /**
         * Requires all twelve keys that toJSON writes, msgId included. Any absent key throws
         * JSONException, and the fields assigned before that read stay changed. The image arrays
         * are not touched, so they keep whatever they held before.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            mReturnCode = json.getInt(RETURNNCODE);
            mPackageName = json.getString(PACKAGENAME);
            mIsClock = json.getBoolean(ISCLOCK);
            mAppName = json.getString(APPNAME);
            mClassName = json.getString(CLASSNAME);
            mAppType = json.getString(APPTYPE);
            mImageData = json.getString(IMAGEDATA);
            mFromWhere = json.getInt(FROM_WHERE);
            mIsMultiFavorite = json.getBoolean(IS_MULTI_FAVORITE);

            mSettingFileName = json.getString(SETTING_FILE_NANE);
            mSettingFileData = json.getString(SETTING_FILE_DATA);
        }

        /**
         * Reads the same twelve keys as fromJSON and then the two arrays. A payload made by plain
         * toJSON has no array keys, so this method throws at the first getJSONArray, after the
         * scalar fields have already been overwritten.
         */
        public void multiWidgetFromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            mReturnCode = json.getInt(RETURNNCODE);
            mPackageName = json.getString(PACKAGENAME);
            mIsClock = json.getBoolean(ISCLOCK);
            mAppName = json.getString(APPNAME);
            mClassName = json.getString(CLASSNAME);
            mAppType = json.getString(APPTYPE);
            mImageData = json.getString(IMAGEDATA);
            mFromWhere = json.getInt(FROM_WHERE);
            mIsMultiFavorite = json.getBoolean(IS_MULTI_FAVORITE);

            mSettingFileName = json.getString(SETTING_FILE_NANE);
            mSettingFileData = json.getString(SETTING_FILE_DATA);

            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            // l is the name array's JSON length and sizes mImageNameList exactly. An empty JSON
            // array gives a zero-length Java array, not null.
            int i, l = image_names.length();
            mImageNameList = new String[l];
            for (i = 0; i < l; i++) {
                // toString turns any entry into text, so a numeric entry 3 becomes the string 3
                // instead of failing the way a String cast would.
                mImageNameList[i] = image_names.get(i).toString();
            }

            // the data array is read with the length of the name array
            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageDataList = new String[l];
            for (i = 0; i < l; i++) {
                mImageDataList[i] = image_datas.get(i).toString();
            }

        }
    }

    /**
     * Bundles two parallel parts, one for clocks and one for wapps. Each part has a list text, a
     * list name, and a pair of arrays of setting names and setting data. Everything goes under the
     * mgr_APP_list_n_settings_req msgId.
     */
    public static final class AppListNSettingsReqMessage extends RequestMessage {

        public static final String CLOCK_LIST = "clocklist";
        public static final String CLOCK_LIST_NAME = "clocklistname";
        /**
         * The key texts here must match the peer exactly as written, including their spelling.
         * They are separate constants from the similar keys in ClockListInfoReqMessage, and the
         * texts differ as well.
         */
        public static final String CLOCK_SETTING_NAME_ARRAY = "clocksettinganmearray";
        public static final String CLOCK_SETTING_DATA_ARRAY = "clocksettingdataarray";
        public static final String WAPP_LIST = "wapplist";
        public static final String WAPP_LIST_NAME = "wapplistname";
        public static final String WAPP_SETTING_NAME_ARRAY = "wappsettinganmearray";
        public static final String WAPP_SETTING_DATA_ARRAY = "wappsettingdataarray";

        public String mClocklist;
        public String mClocklistName;
        public String[] mClockSettingListName;
        public String[] mClockSettingListData;
        public String mWapplist;
        public String mWapplistName;
        public String[] mWappSettingListName;
        public String[] mWappSettingListData;

        public AppListNSettingsReqMessage() {
            super();
            msgId = ManagerMesssage.MGR_APP_LIST_N_SETTINGS_REQ.toString();
        }

        /**
         * Stores all four arrays by reference. Each must be non-null before toJSON, which iterates
         * every one of them.
         */
        public AppListNSettingsReqMessage(String clockList,
                String clockListName, String[] clockSettingName,
                String[] clockSettingData, String wappList,
                String wappListName, String[] wappSettingName,
                String[] wappSettingData) {
            super();
            this.msgId = ManagerMesssage.MGR_APP_LIST_N_SETTINGS_REQ.toString();
            mClocklist = clockList;
            mClocklistName = clockListName;
            mClockSettingListName = clockSettingName;
            mClockSettingListData = clockSettingData;
            mWapplist = wappList;
            mWapplistName = wappListName;
            mWappSettingListName = wappSettingName;
            mWappSettingListData = wappSettingData;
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

        /**
         * All four JSONArrays are built before any key is put. A null array therefore throws
         * NullPointerException before json holds anything.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray clock_setting_names = new JSONArray();
            JSONArray clock_setting_datas = new JSONArray();
            JSONArray wapp_setting_names = new JSONArray();
            JSONArray wapp_setting_datas = new JSONArray();

            for (String i : mClockSettingListName) {
                clock_setting_names.put(i);
            }
            for (String i : mClockSettingListData) {
                clock_setting_datas.put(i);
            }
            for (String i : mWappSettingListName) {
                wapp_setting_names.put(i);
            }
            for (String i : mWappSettingListData) {
                wapp_setting_datas.put(i);
            }

            json.put("msgId", msgId);
            // clock part
            json.put(CLOCK_LIST_NAME, mClocklistName);
            json.put(CLOCK_LIST, mClocklist);
            json.put(CLOCK_SETTING_NAME_ARRAY, clock_setting_names);
            json.put(CLOCK_SETTING_DATA_ARRAY, clock_setting_datas);
            // wapp part
            json.put(WAPP_LIST_NAME, mWapplistName);
            json.put(WAPP_LIST, mWapplist);
            json.put(WAPP_SETTING_NAME_ARRAY, wapp_setting_names);
            json.put(WAPP_SETTING_DATA_ARRAY, wapp_setting_datas);
            return json;
        }

        /**
         * Reads the scalar list keys first, then each array in turn, and msgId last. If any
         * earlier read throws, msgId keeps the constructor's value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            // clock part
            this.mClocklist = json.getString(CLOCK_LIST);
            this.mClocklistName = json.getString(CLOCK_LIST_NAME);
            // wapp part
            this.mWapplist = json.getString(WAPP_LIST);
            this.mWapplistName = json.getString(WAPP_LIST_NAME);
            // setting
            int i, l;
            JSONArray clock_setting_names = json
                    .getJSONArray(CLOCK_SETTING_NAME_ARRAY);
            // Each Java array is sized from its own JSON array's length, independent of the length
            // of its paired array.
            mClockSettingListName = new String[clock_setting_names.length()];
            for (i = 0, l = clock_setting_names.length(); i < l; i++) {
                // The String cast throws ClassCastException for a numeric or other non-string
                // entry. This is stricter than the toString conversion used in
                // WappsInstallResMessage.
                mClockSettingListName[i] = (String) clock_setting_names.get(i);
            }
            JSONArray clock_setting_datas = json
                    .getJSONArray(CLOCK_SETTING_DATA_ARRAY);
            mClockSettingListData = new String[clock_setting_datas.length()];
            for (i = 0, l = clock_setting_datas.length(); i < l; i++) {
                mClockSettingListData[i] = (String) clock_setting_datas.get(i);
            }
            // wapp
            JSONArray wapp_setting_names = json
                    .getJSONArray(WAPP_SETTING_NAME_ARRAY);
            mWappSettingListName = new String[wapp_setting_names.length()];
            for (i = 0, l = wapp_setting_names.length(); i < l; i++) {
                mWappSettingListName[i] = (String) wapp_setting_names.get(i);
            }
            JSONArray wapp_setting_datas = json
                    .getJSONArray(WAPP_SETTING_DATA_ARRAY);
            mWappSettingListData = new String[wapp_setting_datas.length()];
            for (i = 0, l = wapp_setting_datas.length(); i < l; i++) {
                mWappSettingListData[i] = (String) wapp_setting_datas.get(i);
            }

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends a clock list with its name, a favorite XML text, and parallel name and data arrays for
     * settings and for images. It shares the mgr_clocks_list_req msgId with ClockListReqMessage,
     * so msgId alone does not tell the two apart. The list-name key differs: clocklistname here,
     * clocklist_name there.
     */
    public static final class ClockListInfoReqMessage extends RequestMessage {

        public static final String LIST = "clocklist";
        public static final String LIST_NAME = "clocklistname";
        public static final String FAVORITE_XML_FILE_DATA = "favoritexmldata";
        public static final String SETTING_NAME_ARRAY = "settinganmearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public String mClocklist;
        public String mClocklistName;
        public String mFavoriteXMLData;
        public String[] mSettingListName;
        public String[] mSettingListData;
        public String[] mImageListName;
        public String[] mImageListData;

        public ClockListInfoReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString();
        }

        /**
         * All four arrays are kept by reference, and toJSON requires every one of them to be
         * non-null.
         */
        public ClockListInfoReqMessage(String list, String listName,
                String favoriteXMLData, String[] settingListName,
                String[] settingListData, String[] imageListName,
                String[] imageListData) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString();
            mClocklist = list;
            mClocklistName = listName;
            mFavoriteXMLData = favoriteXMLData;
            mSettingListName = settingListName;
            mSettingListData = settingListData;
            mImageListName = imageListName;
            mImageListData = imageListData;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        public String[] getSettingListName() {
            return mSettingListName;
        }

        public String getFavoriteXMLData() {
            return mFavoriteXMLData;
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

        /**
         * Builds the four JSONArrays first, in the order settings names, settings data, image
         * names, image data. It then writes the scalar keys, followed by the arrays.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();

            for (String i : mSettingListName) {
                setting_names.put(i);
            }
            for (String i : mSettingListData) {
                setting_datas.put(i);
            }
            for (String i : mImageListName) {
                image_names.put(i);
            }
            for (String i : mImageListData) {
                image_datas.put(i);
            }

            json.put("msgId", msgId);
            json.put(LIST_NAME, mClocklistName);
            json.put(LIST, mClocklist);
            // The favorite XML is sent as one plain JSON string. Any quotes or angle brackets
            // inside it are escaped by the JSON writer.
            json.put(FAVORITE_XML_FILE_DATA, mFavoriteXMLData);
            json.put(SETTING_NAME_ARRAY, setting_names);
            json.put(SETTING_DATA_ARRAY, setting_datas);
            json.put(IMAGE_NAME_ARRAY, image_names);
            json.put(IMAGE_DATA_ARRAY, image_datas);
            return json;
        }

        /**
         * Reads the list, the name and the favorite XML text, then the four arrays, and msgId
         * last. Every array entry must be a JSON string, or its cast throws ClassCastException.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mClocklist = json.getString(LIST);
            this.mClocklistName = json.getString(LIST_NAME);
            this.mFavoriteXMLData = json.getString(FAVORITE_XML_FILE_DATA);
            int i, l;
            JSONArray setting_names = json.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            for (i = 0, l = setting_names.length(); i < l; i++) {
                mSettingListName[i] = (String) setting_names.get(i);
            }
            JSONArray setting_datas = json.getJSONArray(SETTING_DATA_ARRAY);
            mSettingListData = new String[setting_datas.length()];
            for (i = 0, l = setting_datas.length(); i < l; i++) {
                mSettingListData[i] = (String) setting_datas.get(i);
            }

            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            mImageListName = new String[image_names.length()];
            for (i = 0, l = image_names.length(); i < l; i++) {
                mImageListName[i] = (String) image_names.get(i);
            }

            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageListData = new String[image_datas.length()];
            for (i = 0, l = image_datas.length(); i < l; i++) {
                mImageListData[i] = (String) image_datas.get(i);
            }

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Lighter variant that carries only a list text and its name, under the same msgId as
     * ClockListInfoReqMessage. Its name key uses an underscore: clocklist_name.
     */
    public static final class ClockListReqMessage extends RequestMessage {
        public static final String LIST = "clocklist";
        public static final String LIST_NAME = "clocklist_name";

        public String mClocklistName;
        public String mClocklist;

        public ClockListReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString();
        }

        /**
         * The name comes first in the parameter list, but fromJSON restores each value from its
         * own key, so argument order matters only to callers of this constructor.
         */
        public ClockListReqMessage(String clockListName, String clocklist) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_LIST_REQ.toString();
            mClocklistName = clockListName;
            mClocklist = clocklist;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        /**
         * Writes the name before the list. A null value for either drops its key, and fromJSON
         * then throws when it reads that key back.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LIST_NAME, mClocklistName);
            json.put(LIST, mClocklist);

            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mClocklistName = json.getString(LIST_NAME);
            this.mClocklist = json.getString(LIST);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one clock image as a name and a data string, under the mgr_clocks_image_req msgId.
     */
    public static final class ClockImageReqMessage extends RequestMessage {

        public static final String IMAGE_NAME = "image_name";
        public static final String IMAGE_DATA = "image_data";
        public String mImageName;
        public String mImageData;

        public ClockImageReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_IMAGE_REQ.toString();
        }

        public ClockImageReqMessage(String imageName, String imageData) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_IMAGE_REQ.toString();
            mImageName = imageName;
            mImageData = imageData;
        }

        public String getClockImageName() {
            return mImageName;
        }

        public String getClockImageData() {
            return mImageData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(IMAGE_NAME, mImageName);
            json.put(IMAGE_DATA, mImageData);
            return json;
        }

        /**
         * Reads the name, then the data, then msgId. A missing image_data key leaves msgId at its
         * constructor value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mImageName = json.getString(IMAGE_NAME);
            this.mImageData = json.getString(IMAGE_DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one setting as a name and a data string. It shares the mgr_clocks_setting_req msgId
     * with AppSettingReqMessage, which uses the keys PackageName and data instead, so a receiver
     * has to look at the keys to tell the two apart.
     */
    public static final class ClockSettingReqMessage extends RequestMessage {

        public static final String SETTING_NAME = "setting_name";
        public static final String SETTING_DATA = "setting_data";
        public String mSettingName;
        public String mSettingData;

        public ClockSettingReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SETTING_REQ.toString();
        }

        public ClockSettingReqMessage(String settingName, String settingData) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SETTING_REQ.toString();
            mSettingName = settingName;
            mSettingData = settingData;
        }

        public String getClockSettingName() {
            return mSettingName;
        }

        public String getClockSettingData() {
            return mSettingData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(SETTING_NAME, mSettingName);
            json.put(SETTING_DATA, mSettingData);
            return json;
        }

        /**
         * Reads setting_name, setting_data and msgId, in that order, so msgId is replaced only if
         * both payload keys exist.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mSettingName = json.getString(SETTING_NAME);
            this.mSettingData = json.getString(SETTING_DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Names the package to make idle, under the pkgName key with the mgr_clock_set_idle_req msgId.
     */
    public static final class ClockSetIdleReqMessage extends RequestMessage {

        public static final String NAME = "pkgName";
        /**
         * Package-private and null by default. After the no-argument constructor, toJSON writes no
         * pkgName key.
         */
        String mPkgName = null;

        public ClockSetIdleReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SET_IDLE_REQ.toString();
        }

        public ClockSetIdleReqMessage(String pkgname) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SET_IDLE_REQ.toString();
            mPkgName = pkgname;
        }

        public String getName() {
            return mPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(NAME, mPkgName);
            return json;
        }

        /**
         * getString converts a non-string value to its text, so a numeric pkgName arrives as
         * digits rather than failing.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mPkgName = json.getString(NAME);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Uses the same pkgName key as ClockSetIdleReqMessage. Only the msgId,
     * mgr_clock_set_widget_req, tells the two apart.
     */
    public static final class ClockSetIdleWidgetReqMessage extends
            RequestMessage {

        public static final String NAME = "pkgName";
        String mPkgName = null;

        public ClockSetIdleWidgetReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ
                    .toString();
        }

        public ClockSetIdleWidgetReqMessage(String PkgName) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ
                    .toString();
            mPkgName = PkgName;
        }

        public String getName() {
            return mPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(NAME, mPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mPkgName = json.getString(NAME);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries a data string and a second value under the first key, with the mgr_noti_setting_req
     * msgId. Both fields start as null.
     */
    public static final class notificatioSettingReqMessage extends
            RequestMessage {
        public static final String DATA = "data";
        String mData = null;
        String mFirst = null;

        public notificatioSettingReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_SETTING_REQ.toString();
        }

        public notificatioSettingReqMessage(String data, String first) {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_SETTING_REQ.toString();
            mData = data;
            mFirst = first;
        }

        public String getData() {
            return mData;
        }

        public String getFirst() {
            return mFirst;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            // The first key is written as an inline literal rather than a constant, and fromJSON
            // reads the same literal. Renaming one of them requires renaming the other.
            json.put("first", mFirst);

            return json;
        }

        /**
         * Reads data, then msgId, then first. A payload without first throws after msgId has
         * already been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
            this.mFirst = json.getString("first");
        }
    }

    /**
     * Carries a package name and a setting data string under the mgr_clocks_setting_req msgId. The
     * key PackageName starts with a capital letter and must be matched in that case.
     */
    public static final class AppSettingReqMessage extends RequestMessage {
        public static final String PACKAGENAME = "PackageName";
        public static final String DATA = "data";
        String mPackageName;
        String mData;

        public AppSettingReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SETTING_REQ.toString();
        }

        public AppSettingReqMessage(String packageName, String data) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_SETTING_REQ.toString();
            mPackageName = packageName;
            mData = data;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getData() {

            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PACKAGENAME, mPackageName);
            json.put(DATA, mData);
            return json;
        }

        /**
         * Both payload keys are read before msgId. A missing key throws JSONException and leaves
         * msgId at the constructor's value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            mPackageName = json.getString(PACKAGENAME);
            mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends one list text under the data key with the mgr_clockapps_list_send msgId. Apart from
     * the msgId, its layout is the same as WatchAppsListSendMessage.
     */
    public static final class ClockAppsListSendMessage extends RequestMessage {
        public static final String LIST = "list";
        public static final String DATA = "data";
        String mData;

        public ClockAppsListSendMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKAPPS_LIST_SEND.toString();
        }

        public ClockAppsListSendMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKAPPS_LIST_SEND.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        /**
         * Reads data before msgId. Input without data throws and leaves this object's msgId
         * unchanged.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);

            this.mData = json.getString(DATA);

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends one list text under the data key with the mgr_watchapps_list_send msgId.
     */
    public static final class WatchAppsListSendMessage extends RequestMessage {
        public static final String LIST = "list";
        public static final String DATA = "data";
        String mData;

        public WatchAppsListSendMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WATCHAPPS_LIST_SEND.toString();
        }

        public WatchAppsListSendMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_WATCHAPPS_LIST_SEND.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends a wapp list with its name and parallel name and data arrays for settings and images,
     * under the mgr_wapps_list_req msgId. The list key text is clocklist, the same text as
     * ClockListInfoReqMessage.LIST, while the name key is wapplistname.
     */
    public static final class WappListInfoReqMessage extends RequestMessage {
        public static final String LIST = "clocklist";
        public static final String LIST_NAME = "wapplistname";
        public static final String SETTING_NAME_ARRAY = "settinganmearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public String mWapplist;
        public String mWapplistName;
        public String[] mSettingListName;
        public String[] mSettingListData;
        public String[] mImageListName;
        public String[] mImageListData;

        public WappListInfoReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_LIST_REQ.toString();
        }

        /**
         * The arrays are taken as given and stored by reference. Each must be non-null before
         * toJSON iterates it.
         */
        public WappListInfoReqMessage(String wapplist, String wapplistname,
                String[] settinglist, String[] settingarray, String[] imagelist,
                String[] imagedata) {
            super();
            this.msgId = ManagerMesssage.MGR_WAPPS_LIST_REQ.toString();
            mWapplist = wapplist;
            mWapplistName = wapplistname;
            mSettingListName = settinglist;
            mSettingListData = settingarray;
            mImageListName = imagelist;
            mImageListData = imagedata;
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

        /**
         * Converts each of the four arrays in turn, then writes the scalar keys and the arrays. A
         * null array throws NullPointerException before any key is written.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            for (String i : mSettingListName) {
                setting_names.put(i);
            }
            for (String i : mSettingListData) {
                setting_datas.put(i);
            }
            for (String i : mImageListName) {
                image_names.put(i);
            }
            for (String i : mImageListData) {
                image_datas.put(i);
            }
            json.put("msgId", msgId);
            json.put(LIST_NAME, mWapplistName);
            json.put(LIST, mWapplist);
            json.put(SETTING_NAME_ARRAY, setting_names);
            json.put(SETTING_DATA_ARRAY, setting_datas);
            json.put(IMAGE_NAME_ARRAY, image_names);
            json.put(IMAGE_DATA_ARRAY, image_datas);
            return json;
        }

        /**
         * Reads the list keys, then the four arrays, then msgId. Each array entry is cast to
         * String, so a non-string entry throws ClassCastException.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mWapplist = json.getString(LIST);
            this.mWapplistName = json.getString(LIST_NAME);
            int i, l;
            JSONArray setting_names = json.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            for (i = 0, l = setting_names.length(); i < l; i++) {
                mSettingListName[i] = (String) setting_names.get(i);
            }
            JSONArray setting_datas = json.getJSONArray(SETTING_DATA_ARRAY);
            mSettingListData = new String[setting_datas.length()];
            for (i = 0, l = setting_datas.length(); i < l; i++) {
                mSettingListData[i] = (String) setting_datas.get(i);
            }

            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            mImageListName = new String[image_names.length()];
            for (i = 0, l = image_names.length(); i < l; i++) {
                mImageListName[i] = (String) image_names.get(i);
            }

            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageListData = new String[image_datas.length()];
            for (i = 0, l = image_datas.length(); i < l; i++) {
                mImageListData[i] = (String) image_datas.get(i);
            }

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries no payload. Its whole content is the mgr_restore_start msgId, so toJSON writes a
     * single key.
     */
    public static final class RestoreReqMessage extends RequestMessage {

        public RestoreReqMessage() {
            super();
            this.msgId = ManagerMesssage.MSG_RESTORE_START.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        /**
         * Still parses the text. Malformed input or a missing msgId throws JSONException even
         * though there is nothing else to read.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends a reordered list as one data string under the mgr_favorites_reoder_req msgId.
     */
    public static final class FavoritesListReoderReqMessage extends
            RequestMessage {

        public static final String LIST = "list";
        public static final String DATA = "data";
        String mData;

        public FavoritesListReoderReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FAVORITES_REORDER_REQ.toString();
        }

        public FavoritesListReoderReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_FAVORITES_REORDER_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);

            this.mData = json.getString(DATA);

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Sends a reordered list text plus an integer view type under the mgr_watchapps_reorder_req
     * msgId.
     */
    public static final class WatchAppsListReoderReqMessage extends
            RequestMessage {

        public static final String LIST = "list";
        public static final String DATA = "data";
        public static final String VIEW_TYPE = "viewtype";

        String mData;
        /**
         * Defaults to 0 after the no-argument constructor and is written as a JSON number.
         */
        int mViewType;

        public WatchAppsListReoderReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WATCHAPPS_REORDER_REQ.toString();
        }

        public WatchAppsListReoderReqMessage(String data, int view_type) {
            super();
            this.msgId = ManagerMesssage.MGR_WATCHAPPS_REORDER_REQ.toString();
            mData = data;
            mViewType = view_type;
        }

        public String getData() {
            return mData;
        }

        public int getViewType() {
            return mViewType;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            json.put(VIEW_TYPE, mViewType);
            return json;
        }

        /**
         * Reads data, msgId and viewtype, in that order. A payload missing viewtype throws after
         * mData and msgId have already been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);

            this.mData = json.getString(DATA);

            this.msgId = json.getString("msgId");

            this.mViewType = json.getInt(VIEW_TYPE);
        }
    }

    /**
     * Carries a weather type, a temperature unit and an auto-refresh period. The fields are
     * private and can be reached only through the getters and the JSON methods.
     */
    public static final class WeatherReqMessage extends RequestMessage {
        /**
         * The key texts are used exactly as written on both ends, including the spelling of
         * weatehrType.
         */
        public static final String TYPE = "weatehrType";
        public static final String UNIT = "tempUnit";
        public static final String PERIOD = "autoRefreshPeriod";

        private String weatehrType;
        private String tempUnit;
        private int autoRefreshPeriod;

        public WeatherReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WEATHER_REQ.toString();
        }

        public WeatherReqMessage(String weatehrType, String tempUnit,
                int autoRefreshPeriod) {
            super();
            this.msgId = ManagerMesssage.MGR_WEATHER_REQ.toString();
            this.weatehrType = weatehrType;
            this.tempUnit = tempUnit;
            this.autoRefreshPeriod = autoRefreshPeriod;
        }

        public String getWeatherType() {
            return weatehrType;
        }

        public String getTempUnit() {
            return tempUnit;
        }

        /**
         * Widens the stored int to long. For example, 3600 is returned as 3600L, and nothing above
         * the int range can be stored.
         */
        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(TYPE, this.weatehrType);
            json.put(UNIT, this.tempUnit);
            json.put(PERIOD, this.autoRefreshPeriod);

            return json;
        }

        /**
         * Unlike most classes here, this takes an already parsed JSONObject. Passing the raw text
         * throws ClassCastException. msgId is not read, so it stays mgr-weather-req.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = (JSONObject) jsonData;

            this.weatehrType = json.getString(TYPE);
            this.tempUnit = json.getString(UNIT);
            this.autoRefreshPeriod = json.getInt(PERIOD);
        }
    }

    /**
     * Carries only an auto-refresh period, under the mgr-news-req msgId.
     */
    public static final class NewsReqMessage extends RequestMessage {
        public static final String PERIOD = "autoRefreshPeriod";
        private int autoRefreshPeriod;

        public NewsReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_NEWS_REQ.toString();
        }

        public NewsReqMessage(int autoRefreshPeriod) {
            super();
            this.msgId = ManagerMesssage.MGR_NEWS_REQ.toString();
            this.autoRefreshPeriod = autoRefreshPeriod;
        }

        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PERIOD, this.autoRefreshPeriod);
            return json;
        }

        /**
         * Takes a JSONObject, not text, and reads only the period. msgId keeps its constructor
         * value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            this.autoRefreshPeriod = ((JSONObject) jsonData).getInt(PERIOD);
        }
    }

    /**
     * Carries one integer value under the value key, with the mgr-preview-req msgId.
     */
    public static final class PreviewMessageReqMessage extends RequestMessage {
        public static final String VALUE = "value";
        private int value;

        public PreviewMessageReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_PREVIEW_MESSAGE_REQ.toString();
        }

        public PreviewMessageReqMessage(int value) {
            super();
            this.msgId = ManagerMesssage.MGR_PREVIEW_MESSAGE_REQ.toString();
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(VALUE, this.value);
            return json;
        }

        /**
         * Parses the text, then reads value before msgId. A value of 1.5 would be truncated to 1
         * by getInt.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {

            JSONObject json = new JSONObject((String) jsonData);
            this.value = json.getInt(VALUE);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one string value under the value key, with the mgr-smartrelay-req msgId.
     */
    public static final class SmartRelayReqMessage extends RequestMessage {
        public static final String VALUE = "value";
        private String value;

        public SmartRelayReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SMARTRELAY_REQ.toString();
        }

        public SmartRelayReqMessage(String value) {
            super();
            this.msgId = ManagerMesssage.MGR_SMARTRELAY_REQ.toString();
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(VALUE, this.value);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

            JSONObject json = new JSONObject((String) jsonData);
            this.value = json.getString(VALUE);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Same single-string layout as SmartRelayReqMessage. Only the mgr-wakeupbygesture-req msgId
     * tells the two apart.
     */
    public static final class WakeupByGestureReqMessage extends RequestMessage {
        public static final String VALUE = "value";
        private String value;

        public WakeupByGestureReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WAKEUPBYGESTURE_REQ.toString();
        }

        public WakeupByGestureReqMessage(String value) {
            super();
            this.msgId = ManagerMesssage.MGR_WAKEUPBYGESTURE_REQ.toString();
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(VALUE, this.value);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

            JSONObject json = new JSONObject((String) jsonData);
            this.value = json.getString(VALUE);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries five device description strings under the mgr_clocks_about_info_req msgId. The key
     * texts are the same as the first five used by sendWatchInfoResMessage, which adds sales_code.
     */
    public static final class AboutInfoReqMessage extends RequestMessage {
        public static final String MODEL_NUM = "model_number";
        public static final String ANDROID_VER = "android_version";
        public static final String SOFTWARE_VER = "software_version";
        public static final String BT_MAC_ADDRESS = "bt_mac_address";
        public static final String MODEL_NAME = "model_name";

        public String mModelNum;
        public String mAndroidVer;
        public String mSoftwareVer;
        public String mBtMacAddress;
        public String mModelName;

        public AboutInfoReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_REQ.toString();
        }

        public AboutInfoReqMessage(String modelNum, String androidVer,
                String softwareVer, String btMacAddress, String modelName) {
            super();
            this.msgId = ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_REQ.toString();
            mModelNum = modelNum;
            mAndroidVer = androidVer;
            mSoftwareVer = softwareVer;
            mBtMacAddress = btMacAddress;
            mModelName = modelName;
        }

        public String getModelNum() {
            return mModelNum;
        }

        public String getAndroidVer() {
            return mAndroidVer;
        }

        public String getSoftwareVer() {
            return mSoftwareVer;
        }

        public String getBtMacAddress() {
            return mBtMacAddress;
        }

        public String getModelName() {
            return mModelName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(MODEL_NUM, mModelNum);
            json.put(ANDROID_VER, mAndroidVer);
            json.put(SOFTWARE_VER, mSoftwareVer);
            json.put(BT_MAC_ADDRESS, mBtMacAddress);
            json.put(MODEL_NAME, mModelName);
            return json;
        }

        /**
         * Reads all five payload keys, then msgId. Any missing key throws and leaves the keys read
         * before it already assigned.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mModelNum = json.getString(MODEL_NUM);
            this.mAndroidVer = json.getString(ANDROID_VER);
            this.mSoftwareVer = json.getString(SOFTWARE_VER);
            this.mBtMacAddress = json.getString(BT_MAC_ADDRESS);
            this.mModelName = json.getString(MODEL_NAME);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries an alert time as a string under the alertTime key, with the mgr-startalert-rsq
     * msgId.
     */
    public static final class FindMyWatchStartAlertReqMessage extends
            RequestMessage {
        public static final String MSG_ALERT_TIME = "alertTime";

        private String alertTime;

        public FindMyWatchStartAlertReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIND_MY_WATCH_START_ALERT_REQ
                    .toString();
        }

        public FindMyWatchStartAlertReqMessage(String aleartTime) {
            super();
            this.msgId = ManagerMesssage.MGR_FIND_MY_WATCH_START_ALERT_REQ
                    .toString();
            this.alertTime = aleartTime;
        }

        public String getFindMyWatchAlertTime() {
            return alertTime;
        }

        /**
         * Stores the new time and returns it, so the result always equals the argument.
         */
        public String setFindMyWatchAlertTime(String aleartTime) {
            this.alertTime = aleartTime;
            return alertTime;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(MSG_ALERT_TIME, this.alertTime);
            return json;
        }

        /**
         * Returns the same field as getFindMyWatchAlertTime.
         */
        public String getValue() {
            return alertTime;
        }

        /**
         * Parses the text and reads only alertTime. msgId is not read back and keeps the
         * constructor's value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            this.alertTime = new JSONObject((String) jsonData).getString(MSG_ALERT_TIME);
        }

    }

    /**
     * Carries nothing but msgId. fromJSON does not parse its argument, so any input, even
     * malformed text, leaves the object unchanged and raises no exception.
     */
    public static final class FindMyWatchStopAlertReqMessage extends
            RequestMessage {

        public FindMyWatchStopAlertReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }

    }

    /**
     * Same empty layout as the stop message. Only the mgr-pausealert-rsq msgId differs.
     */
    public static final class FindMyWatchPauseAlertReqMessage extends
            RequestMessage {

        public FindMyWatchPauseAlertReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }

    }

    /**
     * Same empty layout as the stop and pause messages, with the mgr-resumealert-rsq msgId.
     */
    public static final class FindMyWatchResumeAlertReqMessage extends
            RequestMessage {

        public FindMyWatchResumeAlertReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIND_MY_WATCH_RESUME_ALERT_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }
    }

    /**
     * Carries one integer under the value key, with the mgr_noti_onoff_req msgId.
     */
    public static final class NotificationOnOffReqMessage extends
            RequestMessage {
        public static final String VALUE = "value";

        public int mValue;

        public NotificationOnOffReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_ONOFF_REQ.toString();
        }

        public NotificationOnOffReqMessage(int value) {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_ONOFF_REQ.toString();
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(VALUE, this.mValue);
            return json;
        }

        /**
         * Reads only value. msgId is not taken from the input and keeps its constructor value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            this.mValue = new JSONObject((String) jsonData).getInt(VALUE);
        }

    }

    /**
     * Same integer layout as NotificationOnOffReqMessage. Only the mgr_noti_onoff_res msgId tells
     * them apart.
     */
    public static final class NotificationOnOffResMessage extends
            RequestMessage {
        public static final String VALUE = "value";

        public int mValue;

        public NotificationOnOffResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_ONOFF_RES.toString();
        }

        public NotificationOnOffResMessage(int value) {
            super();
            this.msgId = ManagerMesssage.MGR_NOTI_ONOFF_RES.toString();
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(VALUE, this.mValue);
            return json;
        }

        /**
         * Reads only value, so msgId keeps its constructor value whatever the input's msgId says.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            this.mValue = new JSONObject((String) jsonData).getInt(VALUE);
        }

    }

    /**
     * Wraps one NotificationSet and converts it to and from a six-key JSON object. Unlike the
     * message classes, it writes no msgId, and fromJSON takes an already parsed JSONObject, for
     * example one element taken out of a JSONArray.
     */
    public static final class NotiSetJson {
        public static final String PACKAGE = "package";
        public static final String ENTRYNAME = "entryname";
        public static final String NOTIFICATION = "notification";
        public static final String ALERT = "alert";
        public static final String SOUND = "sound";
        public static final String VIBRATION = "vibration";
        /**
         * RESULT is a key constant here; toJSON and fromJSON use only the other six keys.
         */
        public static final String RESULT = "result";

        /**
         * Null until a non-default constructor or fromJSON sets it. Every getter and toJSON
         * dereferences it, so each throws NullPointerException on a default-constructed instance.
         */
        private NotificationSet mNotiSet = null;

        public NotificationSet getNotiSet() {
            return mNotiSet;
        }

        public String getPackage() {
            return mNotiSet.mPackage;
        }

        /**
         * Returns the set's entry name, the value stored under the entryname key.
         */
        public String getAppName() {
            return mNotiSet.mEntryName;
        }

        public String getNotification() {
            return mNotiSet.mNotification;
        }

        public String getAleart() {
            return mNotiSet.mAlert;
        }

        public String getSound() {
            return mNotiSet.mSound;
        }

        public String getVibration() {
            return mNotiSet.mVibration;
        }

        public NotiSetJson() {
        }

        /**
         * Keeps the caller's NotificationSet by reference, so later changes to that object show up
         * in this wrapper.
         */
        public NotiSetJson(NotificationSet NotiSet) {
            mNotiSet = NotiSet;

        }

        /**
         * Builds a fresh NotificationSet from the six strings, passed in the same order that
         * fromJSON reads its keys.
         */
        public NotiSetJson(String Package, String Entryname,
                String Notification, String Aleart, String Sound,
                String Vibration) {
            mNotiSet = new NotificationSet(Package, Entryname, Notification,
                    Aleart, Sound, Vibration);

        }

        /**
         * Reads all six keys into locals before building a new NotificationSet. A missing key
         * therefore throws and leaves any earlier mNotiSet untouched, never half-updated. The
         * argument must be a JSONObject, or the cast throws ClassCastException.
         */
        public void fromJSON(Object jsonData) throws JSONException {
            String Package = null;
            String Entryname = null;
            String Notification = null;
            String Alert = null;
            String Sound = null;
            String Vibration = null;

            JSONObject json = (JSONObject) jsonData;

            Package = json.getString(PACKAGE);
            Entryname = json.getString(ENTRYNAME);
            Notification = json.getString(NOTIFICATION);
            Alert = json.getString(ALERT);
            Sound = json.getString(SOUND);
            Vibration = json.getString(VIBRATION);

            mNotiSet = new NotificationSet(Package, Entryname, Notification,
                    Alert, Sound, Vibration);

        }

        /**
         * Writes the six fields straight from mNotiSet. A null field drops its key, and the
         * fromJSON of that output would then throw.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(PACKAGE, mNotiSet.mPackage);
            json.put(ENTRYNAME, mNotiSet.mEntryName);
            json.put(NOTIFICATION, mNotiSet.mNotification);
            json.put(ALERT, mNotiSet.mAlert);
            json.put(SOUND, mNotiSet.mSound);
            json.put(VIBRATION, mNotiSet.mVibration);
            return json;
        }

    }

    /**
     * Carries only the mgr_xml_list_request msgId. fromJSON still requires well-formed text with a
     * msgId key.
     */
    public static final class RequestXMLListMessage extends RequestMessage {

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }

        public RequestXMLListMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_XML_LIST_REQUEST.toString();
        }

    }

    /**
     * Carries only the mgr_capability_request_list_req msgId. Its layout matches
     * RequestXMLListMessage apart from that value.
     */
    public static final class CapabilityRequestListReqMessage extends
            RequestMessage {

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }

        public CapabilityRequestListReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITY_REQUEST_LIST_REQ
                    .toString();
        }

    }

    /**
     * Carries only the mgr_watch_info_req msgId. The matching sendWatchInfoResMessage below
     * carries the device details.
     */
    public static final class sendWatchInfoReqMessage extends RequestMessage {

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");

        }

        public sendWatchInfoReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WATCH_INFO_REQ.toString();
        }

    }

    /**
     * Carries six device description strings under the mgr_watch_info_res msgId. The first five
     * keys share their texts with AboutInfoReqMessage.
     */
    public static final class sendWatchInfoResMessage extends ResponseMessage {
        public static final String MODEL_NUM = "model_number";
        public static final String ANDROID_VER = "android_version";
        public static final String SOFTWARE_VER = "software_version";
        public static final String BT_MAC_ADDRESS = "bt_mac_address";
        public static final String MODEL_NAME = "model_name";

        public static final String SALES_CODE = "sales_code";

        public String mModelNum;
        public String mAndroidVer;
        public String mSoftwareVer;
        public String mBtMacAddress;
        public String mModelName;
        public String mSalescode;

        public sendWatchInfoResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_WATCH_INFO_RES.toString();
        }

        /**
         * Stores the six strings as given. Any that are null drop their key in toJSON.
         */
        public sendWatchInfoResMessage(String modelNum, String androidVer,
                String softwareVer, String btMacAddress, String modelName,
                String salesCode) {
            super();
            this.msgId = ManagerMesssage.MGR_WATCH_INFO_RES.toString();
            mModelNum = modelNum;
            mAndroidVer = androidVer;
            mSoftwareVer = softwareVer;
            mBtMacAddress = btMacAddress;
            mModelName = modelName;
            mSalescode = salesCode;
        }

        public String getModelNum() {
            return mModelNum;
        }

        public String getAndroidVer() {
            return mAndroidVer;
        }

        public String getSoftwareVer() {
            return mSoftwareVer;
        }

        public String getBtMacAddress() {
            return mBtMacAddress;
        }

        public String getModelName() {
            return mModelName;
        }

        public String getSalesCode() {
            return mSalescode;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(MODEL_NUM, mModelNum);
            json.put(ANDROID_VER, mAndroidVer);
            json.put(SOFTWARE_VER, mSoftwareVer);
            json.put(BT_MAC_ADDRESS, mBtMacAddress);
            json.put(MODEL_NAME, mModelName);
            json.put(SALES_CODE, mSalescode);
            return json;
        }

        /**
         * Reads the six payload keys and then msgId, so msgId changes only when every payload key
         * is present.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mModelNum = json.getString(MODEL_NUM);
            this.mAndroidVer = json.getString(ANDROID_VER);
            this.mSoftwareVer = json.getString(SOFTWARE_VER);
            this.mBtMacAddress = json.getString(BT_MAC_ADDRESS);
            this.mModelName = json.getString(MODEL_NAME);
            this.mSalescode = json.getString(SALES_CODE);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one string under the data key, with the mgr_sync_time_1224_time msgId.
     */
    public static final class SyncTime1224ReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public SyncTime1224ReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_TIME_1224_REQ.toString();
        }

        public SyncTime1224ReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_TIME_1224_REQ.toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        /**
         * Reads msgId before data. A missing data key throws after msgId has already been
         * replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);
        }

    }

    /**
     * Carries one date-time string under the data key, with the mgr_only_sync_date_time_req msgId.
     */
    public static final class onlySendDateTimeReqMessage extends
            RequestMessage {

        public static final String DATA = "data";
        String mData;

        public onlySendDateTimeReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
        }

        public onlySendDateTimeReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }

    }

    /**
     * Carries one locale string under the data key, with the mgr_only_sync_locale_req msgId.
     */
    public static final class onlySendLocaleReqMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public onlySendLocaleReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_ONLY_SYNC_LOCALE_REQ.toString();
        }

        public onlySendLocaleReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_ONLY_SYNC_LOCALE_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }

    }

    /**
     * Same single-string layout as the other date and locale messages, with the
     * mgr_sync_date_time_req msgId.
     */
    public static final class sendDateTimeReqMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public sendDateTimeReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_DATE_TIME_REQ.toString();
        }

        public sendDateTimeReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_DATE_TIME_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }

    }

    /**
     * Single-string layout with the mgr_sync_locale_req msgId. sendLocaleResMessage below is its
     * response pair.
     */
    public static final class sendLocaleReqMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public sendLocaleReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOCALE_REQ.toString();
        }

        public sendLocaleReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOCALE_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }

    }

    /**
     * Returns a result code as a string under the returncode key, with the mgr_sync_locale_res
     * msgId.
     */
    public static final class sendLocaleResMessage extends ResponseMessage {
        public static final String RETURNNCODE = "returncode";

        public String mReturnCode;

        public sendLocaleResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOCALE_RES.toString();
        }

        public sendLocaleResMessage(String returncode) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_LOCALE_RES.toString();
            mReturnCode = returncode;
        }

        public String getReturnCode() {
            return mReturnCode;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(RETURNNCODE, mReturnCode);
            return json;
        }

        /**
         * getString turns a numeric code into its text, so an incoming 0 is stored as the string
         * 0.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mReturnCode = json.getString(RETURNNCODE);

        }
    }

    /**
     * Carries a list of ManagerProviderService.localeRelatedAppInfo entries, each with an app
     * name, class name, package name and image data. It also carries a list of setting file names
     * and an array of setting file data, under the mgr_update_appinfo_after_sync_locale_req msgId.
     */
    public static final class updateAppInfoAfterLocaleChangedReqMessage extends
            RequestMessage {
        private ArrayList<ManagerProviderService.localeRelatedAppInfo> mAppInfoArray;
        private ArrayList<String> mSetttingFileNameList;
        private String[] mSettingFileDataList;
        public static final String APPINFO_LIST = "appinfolist";
        public static final String APP_NAME = "appname";
        public static final String CLASS_NAME = "classname";
        public static final String PACKAGE_NAME = "packagename";
        public static final String IMAGE_DATA = "imagedata";

        public static final String SETTING_FILE_NAME_ARRAY = "settingfilenamearray";
        public static final String SETTING_FILE_DATA_ARRAY = "settingfiledataarray";

        public updateAppInfoAfterLocaleChangedReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ
                    .toString();
        }

        /**
         * Stores all three collections by reference. toJSON later iterates each of them, so none
         * may be null.
         */
        public updateAppInfoAfterLocaleChangedReqMessage(
                ArrayList<ManagerProviderService.localeRelatedAppInfo> appInfoArray,
                ArrayList<String> settingFileNameList,
                String[] settingFileDataList) {
            super();
            this.msgId = ManagerMesssage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ
                    .toString();
            this.mAppInfoArray = appInfoArray;
            mSetttingFileNameList = settingFileNameList;
            mSettingFileDataList = settingFileDataList;
        }

        public ArrayList<ManagerProviderService.localeRelatedAppInfo> getAppInfo() {
            return this.mAppInfoArray;
        }

        public ArrayList<String> getSettingfileNameArray() {
            return this.mSetttingFileNameList;
        }

        public String[] getSettingFileData() {
            return this.mSettingFileDataList;
        }

        /**
         * Writes each app entry as a four-key JSONObject in list order. The two setting
         * collections become flat JSONArrays in their own order.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray settingFileNameArrary = new JSONArray();
            for (String st : mSetttingFileNameList) {
                settingFileNameArrary.put(st);
            }
            JSONArray settingFileDataArray = new JSONArray();

            for (String st : mSettingFileDataList) {

                settingFileDataArray.put(st);
            }

            JSONArray appInfoArray = new JSONArray();
            // l is the list size read once before the loop. The list must not change size while
            // toJSON runs.
            int i, l = mAppInfoArray.size();
            for (i = 0; i < l; i++) {
                JSONObject appinfo = new JSONObject();
                appinfo.put(APP_NAME, mAppInfoArray.get(i).appName);
                appinfo.put(CLASS_NAME, mAppInfoArray.get(i).className);
                appinfo.put(PACKAGE_NAME, mAppInfoArray.get(i).packageName);
                appinfo.put(IMAGE_DATA, mAppInfoArray.get(i).imageData);
                appInfoArray.put(appinfo);
            }

            json.put("msgId", msgId);
            json.put(APPINFO_LIST, appInfoArray);
            json.put(SETTING_FILE_NAME_ARRAY, settingFileNameArrary);
            json.put(SETTING_FILE_DATA_ARRAY, settingFileDataArray);
            return json;
        }

        /**
         * Rebuilds all three collections from scratch. Any earlier contents are replaced, not
         * merged. msgId is read last.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mAppInfoArray = new ArrayList<ManagerProviderService.localeRelatedAppInfo>();
            JSONArray appInfoArray = new JSONArray();
            appInfoArray = json.getJSONArray(APPINFO_LIST);
            int i, appInfosize = appInfoArray.length();
            ManagerProviderService.localeRelatedAppInfo appInfo;
            // localeRelatedAppInfo is an inner class of ManagerProviderService, so creating one
            // with the .new syntax needs an enclosing instance. One service object is created per
            // call and shared by all entries.
            ManagerProviderService mManagerProviderService = new ManagerProviderService();
            for (i = 0; i < appInfosize; i++) {

                JSONObject appInfoJson = new JSONObject();
                // The cast requires every list element to be a JSON object. A string or number
                // element throws ClassCastException.
                appInfoJson = (JSONObject) appInfoArray.get(i);
                String appName = appInfoJson.getString(APP_NAME);
                String className = appInfoJson.getString(CLASS_NAME);
                String packageName = appInfoJson.getString(PACKAGE_NAME);
                String imagedata = appInfoJson.getString(IMAGE_DATA);
                appInfo = mManagerProviderService.new localeRelatedAppInfo();

                appInfo.appName = appName;
                appInfo.className = className;
                appInfo.packageName = packageName;
                appInfo.imageData = imagedata;

                mAppInfoArray.add(appInfo);
            }

            JSONArray settingFileNameArrary = new JSONArray();
            settingFileNameArrary = json
                    .getJSONArray(SETTING_FILE_NAME_ARRAY);
            this.mSetttingFileNameList = new ArrayList<String>();
            // Each name is converted with toString, so non-string entries become text instead of
            // failing.
            for (i = 0; i < settingFileNameArrary.length(); i++) {
                this.mSetttingFileNameList.add(settingFileNameArrary.get(i)
                        .toString());
            }

            JSONArray settingFileDataArray = new JSONArray();
            settingFileDataArray = json
                    .getJSONArray(SETTING_FILE_DATA_ARRAY);
            // The data array is sized from its own JSON length, independent of the length of the
            // name list.
            this.mSettingFileDataList = new String[settingFileDataArray
                    .length()];
            for (i = 0; i < settingFileDataArray.length(); i++) {
                this.mSettingFileDataList[i] = settingFileDataArray.get(i)
                        .toString();
            }
            this.msgId = json.getString("msgId");

        }
    }

    /**
     * Carries one string under the data key, with the mgr_packageexist_req msgId.
     */
    public static final class PackageExistReqMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public PackageExistReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_PACKAGEEXIST_REQ.toString();
        }

        public PackageExistReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_PACKAGEEXIST_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Same single-string layout as PackageExistReqMessage, with the mgr_packageexist_res msgId.
     */
    public static final class PackageExistResMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public PackageExistResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_PACKAGEEXIST_RES.toString();
        }

        public PackageExistResMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_PACKAGEEXIST_RES.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one string under the data key, with the mgr_capabilityset_req msgId.
     */
    public static final class CapabilitySetReqMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public CapabilitySetReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYSET_REQ.toString();
        }

        public CapabilitySetReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYSET_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * toJSON writes only msgId, so the output has a single key.
     */
    public static final class CapabilitySetResMessage extends RequestMessage {

        public static final String DATA = "data";

        public CapabilitySetResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYSET_RES.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        /**
         * Reads only msgId. Any other keys in the input are ignored.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);

            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries only the mgr_capabilitylist_req msgId. CapabilityListResMessage below carries the
     * data.
     */
    public static final class CapabilityListReqMessage extends RequestMessage {

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }

        public CapabilityListReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYLIST_REQ.toString();
        }

    }

    /**
     * Carries one string under the data key, with the mgr_capabilitylist_res msgId. mData is
     * package-private and has no getter.
     */
    public static final class CapabilityListResMessage extends RequestMessage {

        public static final String DATA = "data";
        String mData;

        public CapabilityListResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYLIST_RES.toString();
        }

        public CapabilityListResMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_CAPABILITYLIST_RES.toString();
            mData = data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, mData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mData = json.getString(DATA);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one time-zone string under the data key, with the mgr_sync_time_zone_req msgId.
     */
    public static final class sendTimeZoneReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public sendTimeZoneReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_TIME_ZONE_REQ.toString();
        }

        public sendTimeZoneReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_TIME_ZONE_REQ.toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }

    }

    /**
     * Carries an on/off string under the data key, with the mgr_music_controller_req msgId.
     */
    public static final class sendMusicControllerOnOffReqMessage extends
            ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public sendMusicControllerOnOffReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_MUSICCONTROLLER_ONOFF_REQ
                    .toString();
        }

        public sendMusicControllerOnOffReqMessage(String onoff) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_MUSICCONTROLLER_ONOFF_REQ
                    .toString();
            this.data = onoff;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }
    }

    /**
     * Carries an on/off string under data and a color string under color, with the msgId taken
     * from MGR_SETTINGS_ALPM_ONOFF_REQ.
     */
    public static final class sendAlpmOnOffReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public static final String COLOR = "color";

        public String data;
        public String mColor;

        public sendAlpmOnOffReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_ALPM_ONOFF_REQ
                    .toString();
        }

        public sendAlpmOnOffReqMessage(String onoff, String color) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_ALPM_ONOFF_REQ
                    .toString();
            this.data = onoff;
            mColor = color;
        }

        public String getData() {
            return data;
        }

        public String getColor() {
            return mColor;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            json.put(COLOR, mColor);
            return json;
        }

        /**
         * Reads msgId, then data, then color. A missing color key throws after the other two
         * fields have been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);
            mColor = json.getString(COLOR);

        }
    }

    /**
     * Carries an on/off string under data and a second string under cam, with the
     * mgr_setting_safety_req msgId.
     */
    public static final class sendSafetyOnOffReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public static final String CAM = "cam";
        public String data;
        public String cam;

        public sendSafetyOnOffReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_SAFETY_ONOFF_REQ
                    .toString();
        }

        public sendSafetyOnOffReqMessage(String onoff, String camString) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_SAFETY_ONOFF_REQ
                    .toString();
            this.data = onoff;
            this.cam = camString;
        }

        public String getData() {
            return data;
        }

        public String getCam() {
            return cam;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            json.put(CAM, cam);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);
            this.cam = json.getString(CAM);
        }
    }

    /**
     * Carries only the mgr_setting_safety_message_req msgId. fromJSON still needs a msgId key in
     * the text.
     */
    public static final class SafetyMessageReqMessage extends RequestMessage {

        public SafetyMessageReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_SAFETY_MESSAGE_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries only the mgr_first_connection_req msgId. sendInitialedWatchResMessage below carries
     * the answer.
     */
    public static final class sendInitialedWatchReqMessage extends
            RequestMessage {

        public sendInitialedWatchReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIRST_CONNECTION_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one boolean, stored under the generic data key, with the mgr_first_connection_res
     * msgId.
     */
    public static final class sendInitialedWatchResMessage extends
            ResponseMessage {
        public static final String DATA = "data";
        boolean isInitialedWatch;

        public sendInitialedWatchResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FIRST_CONNECTION_RES.toString();
        }

        /**
         * The argument isFirstConnection is stored in isInitialedWatch unchanged, and
         * getIsInitialedWatch returns it.
         */
        public sendInitialedWatchResMessage(boolean isFirstConnection) {
            super();
            this.msgId = ManagerMesssage.MGR_FIRST_CONNECTION_RES.toString();
            isInitialedWatch = isFirstConnection;
        }

        public boolean getIsInitialedWatch() {
            return isInitialedWatch;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            // Written as a JSON true or false literal, not as a string.
            json.put(DATA, isInitialedWatch);
            return json;
        }

        /**
         * getBoolean also accepts the strings true and false in any case. Any other value throws
         * JSONException after msgId has been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.isInitialedWatch = json.getBoolean(DATA);

        }
    }

    /**
     * Carries one format string under the data key, with the mgr_setting_time_format_req msgId.
     */
    public static final class sendDateFormatReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public sendDateFormatReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_TIME_FORMAT_REQ
                    .toString();
        }

        public sendDateFormatReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_TIME_FORMAT_REQ
                    .toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }

    }

    /**
     * Carries one string under the data key, with the mgr_shortcut_clock_req msgId.
     */
    public static final class shortcutClcokReqMessage extends ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public shortcutClcokReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SHORTCUT_CLOCK_REQ.toString();
        }

        public shortcutClcokReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SHORTCUT_CLOCK_REQ.toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }

    }

    /**
     * Carries one integer under the contacts_setting_value key, with the mgr_contacts_settings
     * msgId. mIndex defaults to 0 and getValue returns it.
     */
    public static final class ContactsSettingsReqMessage extends RequestMessage {
        public static final String CONTACTS_SETTINGS_VALUE = "contacts_setting_value";
        public int mIndex = 0;

        public ContactsSettingsReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_CONTACTS_SETTINGS_REQ.toString();
        }

        public ContactsSettingsReqMessage(int index) {
            super();
            this.msgId = ManagerMesssage.MGR_CONTACTS_SETTINGS_REQ.toString();
            mIndex = index;
        }

        public int getValue() {
            return mIndex;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CONTACTS_SETTINGS_VALUE, this.mIndex);
            return json;
        }

        /**
         * Reads msgId, then the integer. A fractional value such as 2.7 is truncated to 2 by
         * getInt.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mIndex = json.getInt(CONTACTS_SETTINGS_VALUE);
        }
    }

    /**
     * Carries a direction flag, a package name and a class name under the
     * mgr_application_shortcuts msgId.
     */
    public static final class ApplicationShortcutsReqMessage extends
            RequestMessage {
        public static final String SHORTCUT_ISUPWARD_VALUE = "shortcut_isupward_value";
        public static final String SHORTCUT_PACKAGENAME_VALUE = "shortcut_packagename_value";
        public static final String SHORTCUT_CLASSNAME_VALUE = "shortcut_classname_value";

        public boolean mIsUpward;
        public String mPackagename;
        public String mClassname;

        public ApplicationShortcutsReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_APPLICATION_SHORTCUTS_REQ
                    .toString();
        }

        public ApplicationShortcutsReqMessage(boolean isUpward,
                String packagename, String classname) {
            super();
            this.msgId = ManagerMesssage.MGR_APPLICATION_SHORTCUTS_REQ
                    .toString();
            this.mIsUpward = isUpward;
            this.mPackagename = packagename;
            this.mClassname = classname;
        }

        public boolean getIsUpward() {
            return mIsUpward;
        }

        public String getPackagename() {
            return mPackagename;
        }

        public String getClassname() {
            return mClassname;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(SHORTCUT_ISUPWARD_VALUE, mIsUpward);
            json.put(SHORTCUT_PACKAGENAME_VALUE, mPackagename);
            json.put(SHORTCUT_CLASSNAME_VALUE, mClassname);
            return json;
        }

        /**
         * Reads msgId first, then the flag and the two names. getBoolean also accepts the strings
         * true and false.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mIsUpward = json.getBoolean(SHORTCUT_ISUPWARD_VALUE);
            this.mPackagename = json.getString(SHORTCUT_PACKAGENAME_VALUE);
            this.mClassname = json.getString(SHORTCUT_CLASSNAME_VALUE);
        }
    }

    /**
     * Carries one on/off string under the onoff key. Its msgId is the text of MGR_SYNC_BALPM_RES,
     * mgr_sync_balpm.
     */
    public static final class BAlpmSettingReqMessage extends RequestMessage {
        public static final String ONOFF = "onoff";
        public String mOnoff;

        public BAlpmSettingReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_BALPM_RES.toString();
        }

        public BAlpmSettingReqMessage(String onoff) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_BALPM_RES.toString();
            this.mOnoff = onoff;
        }

        public String getData() {

            return mOnoff;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(ONOFF, mOnoff);
            return json;
        }

        /**
         * Reads onoff before msgId, so a payload without onoff leaves msgId unchanged.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.mOnoff = json.getString(ONOFF);
            this.msgId = json.getString("msgId");

        }
    }

    /**
     * Carries one string under the data key, with the mgr_auto_sync_date_time msgId.
     */
    public static final class autoSyncDateTimeReqMessage extends
            ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public autoSyncDateTimeReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString();
        }

        public autoSyncDateTimeReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }
    }

    /**
     * Gathers sixteen setting values into one message with the mgr_sync_all_req msgId. Fifteen of
     * them are strings and one, mFrom, is a boolean. The data field is set only by the
     * constructor: toJSON does not write it and fromJSON does not read it.
     */
    public static final class syncAllReqMessage extends
           ResponseMessage {
       public static final String DATA = "data";
       public String data;

       public static final String ALPM = "alpm";
       public static final String TIMEZONE = "timezone";
       public static final String DATEFORMAT = "dateformat";
       public static final String DATE1224 = "date1224";
       public static final String DATETIME = "datetime";
       public static final String LOCALE = "locale";
       public static final String NOTIFICATION = "notification";
       public static final String MUSICCONTROLLER = "musiccontroller";
       /**
        * The key text ends with a space, and lookup is exact, so the peer must use this same text,
        * space included.
        */
       public static final String POWERKEYDOUBLEPRESSING = "powerkeydoublepressing ";
       public static final String FIRST = "first";
       public static final String ISTABLET = "tablet";
       public static final String SMART = "smart";
       public static final String NOTIICON = "notiicon";
       public static final String CLOCKCOLOR = "clockcolor";
       public static final String ISFROMINITIAL = "isfrominitial";
       public static final String WAKEUP = "wakeup";

       public String mAlpm;
       public String mTimezone;
       public String mDateFormat;
       public String mDate1224;
       public String mDateTime;
       public String mLocale;
       public String mNotification;
       public String mMusicController;
       public String mPDClassname;
       public String mFirst;
       public String mTablet;
       public String mSmart;
       /**
        * The only boolean among the synced fields. It is sent as a JSON literal under
        * isfrominitial and returned by isFromInitial.
        */
       public boolean mFrom;
       public String mNotiIcon;
       public String mClockColor;
       public String mWake;

       public syncAllReqMessage() {
           super();
           this.msgId = ManagerMesssage.MGR_SYNC_ALL_REQ.toString();
       }

       /**
        * The parameter order does not follow the field order: after from come notiIcon, color,
        * wakeup, smart and tablet. Callers must pass the arguments in this exact sequence, because
        * the five last strings are all plain String and the compiler cannot catch a swap.
        */
       public syncAllReqMessage(String data, String alpm, String timezone,
               String dateformat, String date1224, String datetime,
               String locale, String notification, String MusicController,
               String PDClassname, String first, boolean from, String notiIcon,
               String color,String wakeup, String smart, String tablet) {
           super();
           this.msgId = ManagerMesssage.MGR_SYNC_ALL_REQ.toString();
           this.data = data;
           mAlpm = alpm;
           mTimezone = timezone;
           mDateFormat = dateformat;
           mDate1224 = date1224;
           mDateTime = datetime;
           mLocale = locale;
           mNotification = notification;
           mMusicController = MusicController;
           mPDClassname = PDClassname;
           mFirst = first;
           mFrom = from;
           mNotiIcon = notiIcon;
           mClockColor = color;
           mWake = wakeup;
           mSmart = smart;
           mTablet = tablet;
       }

       public String getTablet() {
           return mTablet;
       }

       public String getSmart() {
           return mSmart;
       }

       public String getWakeUp() {
           return mWake;
       }

       public String getClockColor() {
           return mClockColor;
       }

       public String getNotiIcon() {
           return mNotiIcon;
       }

       public String getAlpm() {
           return mAlpm;
       }

       public String getTimezone() {
           return mTimezone;
       }

       public String getDateFormat() {
           return mDateFormat;
       }

       public String getDate1224() {
           return mDate1224;
       }

       public String getDateTime() {
           return mDateTime;
       }

       public String getLocale() {
           return mLocale;
       }

       public String getNotification() {
           return mNotification;
       }

       public String getData() {
           return data;
       }

       public String getFirst() {
           return mFirst;
       }

       public String getMusicController() {
           return mMusicController;
       }

       public String getPDClassname() {
           return mPDClassname;
       }

       public boolean isFromInitial() {
           return mFrom;
       }

       /**
        * Writes msgId and sixteen keys. PDClassname goes under the key with the trailing space,
        * and any null string field drops its key.
        */
       @Override
       public Object toJSON() throws JSONException {
           JSONObject json = new JSONObject();
           json.put("msgId", msgId);
           json.put(ALPM, mAlpm);
           json.put(TIMEZONE, mTimezone);
           json.put(DATEFORMAT, mDateFormat);
           json.put(DATE1224, mDate1224);
           json.put(DATETIME, mDateTime);
           json.put(LOCALE, mLocale);
           json.put(NOTIFICATION, mNotification);
           json.put(MUSICCONTROLLER, mMusicController);
           json.put(POWERKEYDOUBLEPRESSING, mPDClassname);
           json.put(FIRST, mFirst);
           json.put(ISFROMINITIAL, mFrom);
           json.put(NOTIICON, mNotiIcon);
           json.put(CLOCKCOLOR, mClockColor);
           json.put(WAKEUP, mWake);
           json.put(SMART, mSmart);
           json.put(ISTABLET, mTablet);
           return json;
       }

       /**
        * Reads all sixteen keys strictly after msgId. A missing key throws with the fields read
        * before it already replaced, and data is left as it was.
        */
       @Override
       public void fromJSON(Object jsonData) throws JSONException {
           JSONObject json = new JSONObject((String) jsonData);
           this.msgId = json.getString("msgId");
           this.mAlpm = json.getString(ALPM);
           this.mTimezone = json.getString(TIMEZONE);
           this.mDateFormat = json.getString(DATEFORMAT);
           this.mDate1224 = json.getString(DATE1224);
           this.mDateTime = json.getString(DATETIME);
           this.mLocale = json.getString(LOCALE);
           this.mNotification = json.getString(NOTIFICATION);
           this.mMusicController = json.getString(MUSICCONTROLLER);
           this.mPDClassname = json.getString(POWERKEYDOUBLEPRESSING);
           this.mFirst = json.getString(FIRST);
           this.mFrom = json.getBoolean(ISFROMINITIAL);
           this.mNotiIcon = json.getString(NOTIICON);
           this.mClockColor = json.getString(CLOCKCOLOR);
           this.mWake = json.getString(WAKEUP);
           this.mSmart = json.getString(SMART);
           this.mTablet = json.getString(ISTABLET);
       }
   }

    /**
     * Carries a file name and a data string under the mgr_featuredlist_supported_req msgId.
     */
    public static final class SendFeaturedListSupportedReqMessage extends
            RequestMessage {
        public static final String DATA = "data";
        public static final String FEATUREDLISTFILENAME = "featuredlist_filename";
        public String filename;
        public String data;

        public SendFeaturedListSupportedReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_FEATUREDLIST_SUPPORTED_REQ
                    .toString();
        }

        public SendFeaturedListSupportedReqMessage(String featuredListFilename,
                String data) {
            super();
            this.msgId = ManagerMesssage.MGR_FEATUREDLIST_SUPPORTED_REQ
                    .toString();
            this.filename = featuredListFilename;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public String getFilename() {
            return filename;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(FEATUREDLISTFILENAME, filename);
            json.put(DATA, data);
            return json;
        }

        /**
         * Reads msgId, then the file name, then data. A missing data key throws after the file
         * name has been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.filename = json.getString(FEATUREDLISTFILENAME);
            this.data = json.getString(DATA);
        }
    }

    /**
     * Carries one string under the data key, with the mgr_powerkeydoublepressing_req msgId.
     */
    public static final class sendPowerKeyDoublePressingReqMessage extends
            ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public sendPowerKeyDoublePressingReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ
                    .toString();
        }

        public sendPowerKeyDoublePressingReqMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ
                    .toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }

    }

    /**
     * Same single-string layout as the request above, with the mgr_powerkeydoublepressing_res
     * msgId.
     */
    public static final class sendPowerKeyDoublePressingResMessage extends
            ResponseMessage {
        public static final String DATA = "data";
        public String data;

        public sendPowerKeyDoublePressingResMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES
                    .toString();
        }

        public sendPowerKeyDoublePressingResMessage(String data) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES
                    .toString();
            this.data = data;
        }

        public String getData() {
            return data;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(DATA, data);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.data = json.getString(DATA);

        }

    }

    /**
     * Carries only the mgr_reset_device_req msgId. fromJSON does not parse its argument, so any
     * input leaves the object unchanged without an exception.
     */
    public static final class ResetDeviceReqMessage extends RequestMessage {

        public ResetDeviceReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_RESET_DEVICE_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }
    }

    /**
     * Carries a list of package names as a JSON array under installpackagelist, with the
     * mgr_sync_install_package_list_req msgId.
     */
    public static final class SyncInstallPackageListReqMessage extends
            RequestMessage {
        public static final String INSTALL_PACKAGE_LIST = "installpackagelist";
        private ArrayList<String> mBPackageList;

        public SyncInstallPackageListReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ
                    .toString();
        }

        public SyncInstallPackageListReqMessage(ArrayList<String> packageList) {
            super();
            this.msgId = ManagerMesssage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ
                    .toString();
            mBPackageList = packageList;
        }

        public ArrayList<String> getPackageList() {
            return mBPackageList;
        }

        /**
         * The list must be non-null, or the for-each loop throws NullPointerException. The names
         * keep their list order in the array.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray packageArray = new JSONArray();
            for (String name : mBPackageList) {
                packageArray.put(name);
            }
            json.put("msgId", msgId);
            json.put(INSTALL_PACKAGE_LIST, packageArray);
            return json;
        }

        /**
         * Builds a new ArrayList on every call, so earlier contents are replaced. An empty JSON
         * array gives an empty list, and each entry is converted with toString.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            JSONArray packageArray = json.getJSONArray(INSTALL_PACKAGE_LIST);
            this.mBPackageList = new ArrayList<String>();
            int i, l = (packageArray != null) ? packageArray.length() : 0;
            for (i = 0; i < l; i++) {
                this.mBPackageList.add(packageArray.get(i).toString());
            }
            // Read last, so msgId changes only if the package array was read in full.
            this.msgId = json.getString("msgId");
        }
    }

    /**
     * Carries one integer under the isOld key, with the mgr_b_setupwizard_finished_message_req
     * msgId. getValue returns it.
     */
    public static final class BSetupwizardFinishMessage extends RequestMessage {
        public static final String IS_OLD = "isOld";
        public int mIsOld;

        public BSetupwizardFinishMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ
                    .toString();
        }

        public BSetupwizardFinishMessage(int isOld) {
            super();
            this.msgId = ManagerMesssage.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ
                    .toString();
            mIsOld = isOld;
        }

        public int getValue() {
            return mIsOld;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(IS_OLD, mIsOld);
            return json;
        }

        /**
         * Reads msgId, then isOld. getInt accepts a number or a numeric string such as 1.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.mIsOld = json.getInt(IS_OLD);
        }
    }

    /**
     * Carries only the mgr_setupwizard_data_receiving_finished_req msgId. fromJSON does not parse
     * its argument, so any input leaves the object unchanged.
     */
    public static final class SetupWizardDataReceivingFinishReqMessage extends
            RequestMessage {

        public SetupWizardDataReceivingFinishReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }
    }

    /**
     * Same empty layout as the data-receiving message, with the
     * mgr_setupwizard_restore_finished_req msgId.
     */
    public static final class SetupWizardRestoreFinishReqMessage extends
            RequestMessage {

        public SetupWizardRestoreFinishReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ
                    .toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonData) throws JSONException {

        }
    }

    /**
     * Carries one integer under the isOld key, with the mgr_setupwizard_eula_finished_req msgId.
     * The key text is the same as in BSetupwizardFinishMessage.
     */
    public static final class SetupWizardEULAFinishReqMessage extends
            RequestMessage {
        public static final String IS_OLD = "isOld";
        public int mIsOld;

        public SetupWizardEULAFinishReqMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_GM_SETUPWIZARD_EULA_FINISHED_REQ
                    .toString();
        }

        public SetupWizardEULAFinishReqMessage(int isOld) {
            super();
            this.msgId = ManagerMesssage.MGR_GM_SETUPWIZARD_EULA_FINISHED_REQ
                    .toString();
            mIsOld = isOld;
        }

        public int getValue() {
            return mIsOld;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(IS_OLD, mIsOld);
            return json;
        }

        /**
         * Parses the text and reads only isOld. msgId is not read back and keeps its constructor
         * value.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            this.mIsOld = new JSONObject((String) jsonData).getInt(IS_OLD);
        }
    }

    /**
     * Carries an intent action text plus a key and a value, all strings, under the
     * mgr_setting_gearside_intentaction_broadcast_req msgId.
     */
    public static final class SettingGearSideBroadCastMessage extends
            RequestMessage {
        public static final String GEARSIDE_SETTINGS_INTENTACTION = "gearSideIntentAction";
        public static final String GEARSIDE_SETTINGS_KEY = "gearSideKey";
        public static final String GEARSIDE_SETTINGS_VALUE = "gearSideValue";
        public String gearSideIntentAction;
        public String gearSideKey;
        public String gearSideValue;

        public SettingGearSideBroadCastMessage() {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ
                    .toString();
        }

        public SettingGearSideBroadCastMessage(String intentAction,
                String key, String value) {
            super();
            this.msgId = ManagerMesssage.MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ
                    .toString();
            this.gearSideIntentAction = intentAction;
            this.gearSideKey = key;
            this.gearSideValue = value;
        }

        public String getGearSideIntentAction() {
            return gearSideIntentAction;
        }

        public String getGearSideSettingKey() {
            return gearSideKey;
        }

        public String getGearSideSettingValue() {
            return gearSideValue;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(GEARSIDE_SETTINGS_INTENTACTION, gearSideIntentAction);
            json.put(GEARSIDE_SETTINGS_KEY, gearSideKey);
            json.put(GEARSIDE_SETTINGS_VALUE, gearSideValue);
            return json;
        }

        /**
         * Reads msgId first, then the three strings in the order action, key, value. Any missing
         * one throws after the fields before it have been replaced.
         */
        @Override
        public void fromJSON(Object jsonData) throws JSONException {
            JSONObject json = new JSONObject((String) jsonData);
            this.msgId = json.getString("msgId");
            this.gearSideIntentAction = json
                    .getString(GEARSIDE_SETTINGS_INTENTACTION);
            this.gearSideKey = json.getString(GEARSIDE_SETTINGS_KEY);
            this.gearSideValue = json.getString(GEARSIDE_SETTINGS_VALUE);
        }
    }

}
