package com.samsung.android.hostmanager.jsonmodel;

import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the JSON message types exchanged between host and wearable. Each type writes its fields
 * with toJSON and reads them back with fromJSON under fixed key names.
 */
public class HMJSONDataModel {
    /**
     * Request carrying this side's Bluetooth MAC under "btMac" and a version name under "hmVer".
     */
    public static final class sendWatchInfoReqMessage extends RequestMessage {
        public static final String BT_MAC = "btMac";
        public static final String HM_VERSION_NAME = "hmVer";

        String btMac = null;
        String hmVersionName = null;

        /**
         * Receiving-side constructor. The fields stay null until fromJSON fills them.
         */
        public sendWatchInfoReqMessage() {
            msgId = HMMessage.MGR_WATCH_INFO_REQ.toString();
        }

        public sendWatchInfoReqMessage(String myBtMac, String hmVer) {
            msgId = HMMessage.MGR_WATCH_INFO_REQ.toString();
            btMac = myBtMac;
            hmVersionName = hmVer;
        }

        /**
         * Writes msgId, btMac and hmVer. org.json drops a key whose value is null, so a null field
         * is left out of the output.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(BT_MAC, btMac);
            json.put(HM_VERSION_NAME, hmVersionName);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            // The argument must be JSON text as a String. Passing the JSONObject that toJSON
            // returns throws ClassCastException, so a round trip goes through toJSON().toString().
            JSONObject jsonObj = new JSONObject((String) json);
            // getString throws JSONException for an absent key, so all three keys are required.
            // msgId is overwritten with whatever the payload carries.
            msgId = jsonObj.getString("msgId");
            btMac = jsonObj.getString(BT_MAC);
            hmVersionName = jsonObj.getString(HM_VERSION_NAME);
        }

        public String getBtMac() {
            return btMac;
        }

        public String getHMVersionName() {
            return hmVersionName;
        }
    }

    /**
     * Uses the same id as WearableStatusResponse, so msgId alone does not tell the two apart.
     * toJSON writes an empty object with no msgId, and fromJSON reads nothing.
     */
    public static final class WearableInstallConsumerAppResponse extends ResponseMessage {
        public WearableInstallConsumerAppResponse() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {

        }
    }

    /**
     * Install request naming a package and giving either Base64 app bytes or a file path. An
     * origin code goes under "from_where".
     */
    public static final class WearableAppInstallReqMessage extends RequestMessage {
        public static final String PACKAGE_NAME = "packageName";
        public static final String DATA = "appData";
        public static final String FROM_WHERE = "from_where";
        public static final String FILE_PATH = "filePath";
        public String mPackageName;
        public String mData;
        public int mFromWhere;
        public String mFilePath;

        public WearableAppInstallReqMessage() {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
        }

        /**
         * mData is left as Java null, so toJSON omits "appData", and mFromWhere keeps its default
         * of 0.
         */
        public WearableAppInstallReqMessage(String bPackageName, String filePath) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = null;
            mFilePath = filePath;
        }

        /**
         * mData is the four-letter text "null", not Java null, so "appData" is still sent and
         * fromJSON can read it.
         */
        public WearableAppInstallReqMessage(String bPackageName, String filePath, int from) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = "null";
            mFromWhere = from;
            mFilePath = filePath;
        }

        /**
         * Flag 0 is Base64.DEFAULT, which pads and wraps lines. For example, every 3 bytes become
         * 4 characters, so 300 bytes give 400 characters before line breaks.
         */
        public WearableAppInstallReqMessage(String bPackageName, byte[] data, int fromWhere) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = Base64.encodeToString(data, 0);
            mFromWhere = fromWhere;
            // In this form filePath carries the text "null" rather than being left out.
            mFilePath = "null";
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
         * from_where is written as a JSON number. The other fields are strings and are omitted
         * when null.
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

        @Override
        public void fromJSON(Object json) throws JSONException {
            // Expects a String of JSON text, like the other fromJSON methods. A missing key of any
            // of the five throws JSONException.
            JSONObject jsonObj = new JSONObject((String) json);
            mPackageName = jsonObj.getString(PACKAGE_NAME);
            mData = jsonObj.getString(DATA);
            msgId = jsonObj.getString("msgId");
            // getInt also accepts a numeric string such as "2". Any other value throws
            // JSONException.
            mFromWhere = jsonObj.getInt(FROM_WHERE);
            mFilePath = jsonObj.getString(FILE_PATH);
        }
    }

    /**
     * Response with status data, a type, and a "preinstalled" flag carried as text.
     */
    public static final class HostStatusResponse extends ResponseMessage {
        public static final String PREINSTALLED = "preinstalled";
        String mData;
        String mType;
        String mInstalled;

        public HostStatusResponse() {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
        }

        /**
         * mType and mInstalled stay null here, so toJSON leaves out "type" and "preinstalled".
         * fromJSON requires both.
         */
        public HostStatusResponse(String data) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
        }

        public HostStatusResponse(String data, String _type) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
            mType = _type;
        }

        /**
         * Only this constructor sets "preinstalled".
         */
        public HostStatusResponse(String data, String _type, boolean bState) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
            mType = _type;
            // Concatenation yields the string "true" or "false", so the flag goes out as JSON
            // text, not a boolean, and is read back with getString.
            mInstalled = "" + bState;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            json.put("type", mType);
            json.put(PREINSTALLED, mInstalled);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            // All four keys are required. The payload's msgId replaces the constructor's.
            JSONObject jsonObj = new JSONObject((String) json);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString("msgId");
            mType = jsonObj.getString("type");
            mInstalled = jsonObj.getString(PREINSTALLED);
        }
    }

    /**
     * Request carrying a single "data" string. A null mData means the key is omitted, and fromJSON
     * would then throw.
     */
    public static final class HostStatusRequest extends RequestMessage {
        String mData;

        public HostStatusRequest() {
            msgId = HMMessage.MGR_HOST_STATUS_REQ.toString();
        }

        public HostStatusRequest(String data) {
            msgId = HMMessage.MGR_HOST_STATUS_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString("msgId");
        }
    }

    /**
     * Status response with data and type. This is the same msgId as
     * WearableInstallConsumerAppResponse.
     */
    public static final class WearableStatusResponse extends ResponseMessage {
        String mData;
        String mType;

        public WearableStatusResponse() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
        }

        public WearableStatusResponse(String data) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
            mData = data;
        }

        /**
         * Only this constructor sets mType. With the others, "type" is omitted and fromJSON throws
         * on it.
         */
        public WearableStatusResponse(String data, String _type) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
            mData = data;
            mType = _type;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            json.put("type", mType);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            msgId = jsonObj.getString("msgId");
            mData = jsonObj.getString("data");
            mType = jsonObj.getString("type");
        }
    }

    /**
     * Status request with a type and an optional timestamp string. The timestamp has no getter and
     * is only written and read.
     */
    public static final class WearableStatusRequest extends RequestMessage {
        public static final String TIMESTAMP = "timestamp";
        String mType;
        String mTimeStamp;

        public WearableStatusRequest() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
        }

        /**
         * mTimeStamp stays null, so "timestamp" is omitted. fromJSON on that output throws, since
         * it requires the key.
         */
        public WearableStatusRequest(String _type) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
            mType = _type;
        }

        public WearableStatusRequest(String _type, String _timestamp) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
            mType = _type;
            mTimeStamp = _timestamp;
        }

        public String getType() {
            return mType;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("type", mType);
            json.put(TIMESTAMP, mTimeStamp);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            // All three keys are required. The timestamp is kept as text with no parsing.
            JSONObject jsonObj = new JSONObject((String) json);
            mType = jsonObj.getString("type");
            msgId = jsonObj.getString("msgId");
            mTimeStamp = jsonObj.getString(TIMESTAMP);
        }
    }

    // Message ids and their wire names
    public static enum HMMessage {

        //--- Watch Status Protocol ---//
        MGR_WEARABLE_STATUS_REQ("mgr_wearable_status_req"),
        /**
         * The strings below are what toJSON puts under "msgId". Editing one changes what goes out
         * on the wire.
         */
        MGR_WEARABLE_STATUS_RES("mgr_wearable_status_res"),
        //--- Host Status Protocol ---//
        MGR_HOST_STATUS_REQ("mgr_host_status_req"),
        MGR_HOST_STATUS_RES("mgr_host_status_res"),
        /**
         * Shares the wire name "mgr_wapps_install_req" with MGR_WAPPS_INSTALL_REQ. A lookup over
         * values() by string returns whichever comes first, which is this one.
         */
        MGR_WEARABLE_INSTALL_APP_REQ("mgr_wapps_install_req"),
        MGR_WATCH_INFO_REQ("mgr_watch_info_req"),
        MGR_WATCH_INFO_RES("mgr_watch_info_res"),
        MGR_APPINFO_LIST_REQ("mgr_appinfo_list_req"),
        MGR_APPINFO_LIST_RES("mgr_appinfo_list_res"),
        MGR_FORCE_APPINFO_LIST_REQ("mgr_force_appinfo_list_req"),
        MGR_FORCE_APPINFO_LIST_RES("mgr_force_appinfo_list_res"),
        MGR_CLOCKS_LIST_REQ("mgr_clocks_list_req"),
        MGR_CLOCKS_LIST_RES("mgr_clocks_list_res"),
        MGR_APP_LIST_N_SETTINGS_REQ("mgr_APP_list_n_settings_req"),
        MGR_WAPPS_LIST_REQ("mgr_wapps_list_req"),
        MGR_WAPPS_LIST_RES("mgr_wapps_list_res"),
        MGR_CLOCKS_SETTING_REQ("mgr_clocks_setting_req"),
        MGR_CLOCKS_SETTING_RES("mgr_clocks_setting_res"),
        MGR_CLOCKS_IMAGE_REQ("mgr_clocks_image_req"),
        MGR_CLOCKS_SET_IDLE_REQ("mgr_clock_set_idle_req"),
        MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ("mgr_send_idle_clock_to_provider_req"),
        MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ("mgr_clock_set_widget_req"),
        MGR_FAVORITES_REORDER_REQ("mgr_favorites_reoder_req"),
        /**
         * Same wire name as MGR_WEARABLE_INSTALL_APP_REQ, so the two cannot be told apart once
         * sent.
         */
        MGR_WAPPS_INSTALL_REQ("mgr_wapps_install_req"),
        MGR_WAPPS_INSTALL_RES("mgr_wapps_install_res"),
        MGR_WAPPS_UNINSTALL_REQ("mgr_wapps_uninstall_req"),
        MGR_WAPPS_UNINSTALL_RES("mgr_wapps_uninstall_res"),
        //---- weather ----//
        MGR_WEATHER_REQ("mgr-weather-req"),
        MGR_WEATHER_RES("mgr-weather-res"),
        //---- news ----//
        MGR_NEWS_REQ("mgr-news-req"),
        MGR_NEWS_RES("mgr-news-res"),
        //----- Smart Relay -----//
        MGR_SMARTRELAY_REQ("mgr-smartrelay-req"),
        MGR_SMARTRELAY_RES("mgr-smartrelay-res"),

        //--- WakeUp by gesture ---//
        MGR_WAKEUPBYGESTURE_REQ("mgr-wakeupbygesture-req"),
        MGR_WAKEUPBYGESTURE_RES("mgr-wakeupbygesture-res"),
        //---- Notification Preview ----//
        MGR_PREVIEW_MESSAGE_REQ("mgr-preview-req"),
        /* Notification Setting */
        MGR_NOTI_SCREEN_ONOFF_MESSAGE_REQ("mgr-notiscreenonoff-req"),
        MGR_NOTI_SCREEN_ONOFF_MESSAGE_RES("mgr-notiscreenonoff-res"),
        //--- Find My Watch ---//
        MGR_FIND_MY_WATCH_START_ALERT_REQ("mgr-startalert-rsq"),
        MGR_FIND_MY_WATCH_START_ALERT_RES("mgr-startalert-res"),
        MGR_FIND_MY_WATCH_STOP_ALERT_REQ("mgr-stopalert-rsq"),
        MGR_FIND_MY_WATCH_STOP_ALERT_RES("mgr-stopalert-res"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ("mgr-pausealert-rsq"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_RES("mgr-pausealert-res"),
        MGR_FIND_MY_WATCH_RESUME_ALERT_RES("mgr-resumealert-res"),
        MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES("mgr-startactivityalert-res"),
        MGR_NOTI_ONOFF_REQ("mgr_noti_onoff_req"),
        MGR_NOTI_ONOFF_RES("mgr_noti_onoff_res"),
        // Sync Date & Time only
        MGR_ONLY_SYNC_DATE_TIME_REQ("mgr_only_sync_date_time_req"),
        // Sync Locale Setting : Only Locale
        MGR_ONLY_SYNC_LOCALE_REQ("mgr_only_sync_locale_req"),
        /**
         * The wire name has no "_req" suffix, unlike the constant.
         */
        MGR_AUTO_SYNC_DATE_TIME_REQ("mgr_auto_sync_date_time"),
        // Update app info after locale sync
        MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ("mgr_update_appinfo_after_sync_locale_req"),
        // Setup Wizard //
        MGR_SETUPWIZARD_EULA_FINISHED_RES("mgr_setupwizard_eula_finished_res"),
        // Sync 12/24-hour time format
        MGR_SYNC_TIME_1224_REQ("mgr_sync_time_1224_time"),
        MSG_INITIAL_DONE("mgr_initial_done"),
        MSG_RESTORE_START("mgr_restore_start"),
        //for sync Time Zone
        MGR_SYNC_TIME_ZONE_REQ("mgr_sync_time_zone_req"),
        //Settings
        MGR_SETTINGS_ALPM_ONOFF_REQ("mgr_always_on_clock_res"),
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ("mgr_powerkeydoublepressing_req"),
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES("mgr_powerkeydoublepressing_res"),
        MGR_SETTINGS_SAFETY_ONOFF_REQ("mgr_setting_safety_req"),
        MGR_SETTINGS_SAFETY_MESSAGE_REQ("mgr_setting_safety_message_req"),

        MGR_FIRST_CONNECTION_REQ("mgr_first_connection_req"),
        MGR_FIRST_CONNECTION_RES("mgr_first_connection_res"),

        // Settings: time format changed
        MGR_SETTINGS_TIME_FORMAT_REQ("mgr_setting_time_format_req"),

        MGR_SHORTCUT_CLOCK_REQ("mgr_shortcut_clock_req"),

        MGR_SYNC_ALL_REQ("mgr_sync_all_req"),
        MGR_SYNC_ALL_RES("mgr_sync_all_res"),
        MGR_SYNC_CONTACTS_REQ("mgr_sync_contacts"),
        MGR_SYNC_LOGS_REQ("mgr_sync_logs"),

        MGR_CONTACTS_SETTINGS_REQ("mgr_contacts_settings"),
        MGR_APPLICATION_SHORTCUTS_REQ("mgr_application_shortcuts"),
        MGR_RESET_DEVICE_REQ("mgr_reset_device_req"),
        MGR_SYNC_INSTALL_PACKAGE_LIST_REQ("mgr_sync_install_package_list_req"),
        MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ("mgr_setupwizard_data_receiving_finished_req"),
        MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ("mgr_setupwizard_restore_finished_req"),
        MGR_SETUPWIZARD_EULA_FINISHED_REQ("mgr_setupwizard_eula_finished_req"),
        MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ("mgr_setting_gearside_intentaction_broadcast_req"),
        MGR_WATCHAPPS_REORDER_REQ("mgr_watchapps_reorder_req"),
        MGR_CLOCKAPPS_LIST_SEND("mgr_clockapps_list_send"),
        MGR_WATCHAPPS_LIST_SEND("mgr_watchapps_list_send"),
        //beginning of backup restore - gear app
        MGR_WEARABLE_BACKUP_APPLIST_REQ("mgr_wearable_backup_applist_req"),
        MGR_WEARABLE_BACKUP_APPLIST_RES("mgr_wearable_backup_applist_res"),
        MGR_WEARABLE_BACKUP_APPDATA_REQ("mgr_wearable_backup_appdata_req"),
        MGR_WEARABLE_BACKUP_APPDATA_RES("mgr_wearable_backup_appdata_res"),
        MGR_WEARABLE_RESTORE_APPDATA_REQ("mgr_wearable_restore_appdata_req"),
        MGR_WEARABLE_RESTORE_APPDATA_RES("mgr_wearable_restore_appdata_res"),
        MGR_WEARABLE_BACKUP_APPDATA_RES_ACK("mgr_wearable_backup_appdata_res_ack"),
        MGR_WEARABLE_RESTORE_APPDATA_REQ_ACK("mgr_wearable_restore_appdata_req_ack"),
        MGR_WEARABLE_READY_FOR_RESTORE_REQ("mgr_wearable_ready_for_restore_req"),
        MGR_WEARABLE_READY_FOR_RESTORE_RES("mgr_wearable_ready_for_restore_res"),
        //end of backup restore - gear app
        MGR_STATUS_EXCHANGE_DONE("mgr_status_exchange_done"),
        MGR_FAVORITES_ORDER_REQ("mgr_favorites_order_req"),
        MGR_FAVORITES_ORDER_RES("mgr_favorites_order_res"),
        MGR_FAVORITES_ORDER_TYPE_REQ("mgr_favorites_order_type_req"),
        MGR_FAVORITES_ORDER_TYPE_RES("mgr_favorites_order_type_res"),
        MGR_APPS_ORDER_REQ("mgr_apps_order_req"),
        MGR_APPS_ORDER_RES("mgr_apps_order_res"),
        MGR_TEST1111_REQ("mgr_test1111_req"),
        MGR_HOME_BG_REQ("mgr_home_bg_req"),
        MGR_HOME_BG_RES("mgr_home_bg_res"),
        MGR_BG_WALLPAPER_IMG_REQ("mgr_bg_wallpaper_img_req"),
        MGR_BG_WALLPAPER_IMG_RES("mgr_bg_wallpaper_img_res"),
        MGR_CLOCK_PREVIEW_CAPTURE_REQ("mgr_clock_preview_capture_req"),
        MGR_CLOCK_PREVIEW_CAPTURE_RES("mgr_clock_preview_capture_res"),

        MGR_CLOCK_PACKAGE_SETTING_FINISH_REQ("mgr_clock_package_setting_finish_req"),
        MGR_CLOCK_PACKAGE_SETTING_FINISH_RES("mgr_clock_package_setting_finish_res"),

        MGR_SETTING_REJECT_MESSAGE_REQ("mgr_setting_reject_message_req"),
        MGR_SETTING_REJECT_MESSAGE_RES("mgr_setting_reject_message_res"),
        MGR_SETTING_VOICE_CONTROL_REQ("mgr_setting_voice_control_req"),
        MGR_SETTING_VOICE_CONTROL_RES("mgr_setting_voice_control_res"),
        MGR_SYNC_INIT_SETTING_REQ("mgr_sync_init_setting_req"),
        MGR_SYNC_INIT_SETTING_RES("mgr_sync_init_setting_res"),
        MGR_3G_CONNECTION_SETTING_REQ("mgr_3g_connection_setting_req"),
        MGR_3G_CONNECTION_SETTING_RES("mgr_3g_connection_setting_res"),
        MGR_SAFETY_DECLARED_STATUS_REQ("mgr_safety_declared_status_req"),
        MGR_EULA_SCREEN_LAUNCHED_REQ("mgr_eula_screen_launched_req"),
        MGR_EULA_SCREEN_LAUNCHED_RES("mgr_eula_screen_launched_res");

        private final String mMsg;

        /**
         * Each constant keeps its wire string. name() and valueOf still use the Java identifier,
         * which differs from it.
         */
        HMMessage(String s) {
            mMsg = s;
        }

        /**
         * Returns the wire name, not the constant name. The message constructors rely on this when
         * setting msgId.
         */
        @Override
        public String toString() {
            return mMsg;
        }
    }

}
