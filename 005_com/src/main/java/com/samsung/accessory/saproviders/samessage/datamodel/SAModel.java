/*
 * Contract for every JSON message in this package: toJSON builds a JSONObject, fromJSON fills the
 * receiver in place from a JSON string, and getAction names the message type. It also holds the
 * shared "action" key and all action strings, which reach implementers as inherited constants. The
 * table model and the setting and transaction models put their action under KEY_ACTION. The single
 * template record model does not, so its action shows only through getAction.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public interface SAModel {
    /**
     * Key under which models write the value of getAction; no fromJSON in this package reads it
     * back.
     */
    public static final String KEY_ACTION = "action";
    /**
     * These values are the exact strings written into JSON, so renaming a constant is harmless but
     * changing its value changes the output.
     */
    public static final String ACTION_PHONE_NUMBER_LIST = "PhoneNumberList";
    public static final String ACTION_NOTIFICATION_SETTING_LIST = "NotificationSettingList";
    public static final String ACTION_NOTIFICATION_UPDATE_LIST_REQUEST = "NotificationUpdatedListMessageRequest";
    public static final String ACTION_NOTIFICATION_UPDATE_LIST = "NotificationUpdatedList";
    public static final String ACTION_ALERTNOTIFICATION_ITEM_LIST = "AlertNotificationItemList";
    public static final String ACTION_NOTIFICATION_UPDATE_PARAM = "NotificationUpdateParam";
    public static final String ACTION_NOTIFICATION_CHECKED_PARAM = "NotificationCheckedParam";
    public static final String ACTION_NOTIFICATION_UPDATE_MESSAGE = "NotificationUpdateMessage";
    public static final String ACTION_ALERTNOTIFICATION_ITEM_MESSAGE = "AlertNotificationItemMessage";
    public static final String ACTION_NOTIFICATION_CHECKED_MESSAGE = "NotificationCheckedMessage";


    /**
     * Action strings for the send, retry and status messages in SAMessageTransactionDataModel.
     */
    public static final String ACTION_SEND_MESSAGE = "send_message";
    public static final String ACTION_SEND_RETRY_MESSAGE = "send_retry_message";
    public static final String ACTION_RESPOND_MESSAGE_STATUS = "respond_message_status";

    public static final String ACTION_CHANGE_SVOICE_STATUS = "change_svoice_status";
    public static final String ACTION_ATTACH_EVENT_REQUEST = "peer_attached";
    /**
     * ACTION_DB_SYNC labels a whole template table and ACTION_DB_SYNC_RECORD labels one row of it.
     */
    public static final String ACTION_DB_SYNC = "db_sync_table";
    public static final String ACTION_DB_SYNC_RECORD = "db_sync_record";

    /**
     * Action strings for the setting classes nested in SAGearMessageSettingModel.
     */
    public static final String ACTION_DEFAULT_SMS_APPLICATION_REQUEST = "default_sms_application_request";
    public static final String ACTION_DEFAULT_SMS_APPLICATION_RESPONSE = "default_sms_application_response";
    public static final String ACTION_DISABLE_COMPONENT_SETTING = "disable_sending";
    public static final String ACTION_REPLY_VALUE_SETTING = "reply_value";
    public static final String ACTION_SWIPE_VALUE_SETTING = "swipe_value";
    public static final String ACTION_KEYBOARD_VALIDATION_SETTING = "keyboard_value";

    public static final String ACTION_CHANGE_DEFAULT_SMS_APPLICATION_REQUEST = "change_sms_application_request";
    public static final String ACTION_CHANGE_DEFAULT_SMS_APPLICATION_RESPONSE = "change_sms_application_response";
    public static final String ACTION_RESIZE_IMAGE_UPDATE = "resize_image_update";

    public static final String ACTION_NOTIFY_DB_SYNC_DONE = "notify_db_sync_done";
    public static final String ACTION_NOTIFY_NOTI_DELETE_UPDATE = "noti_delete_update";
    public static final String ACTION_NOTIFY_NOTI_CLEAR_UPDATE = "noti_clear_update";

    public static final String ACTION_SHOW_ON_DEVICE_REQUEST = "show_on_device_request";

    /**
     * Implementations build a new object on each call and throw JSONException if a value cannot be
     * stored.
     */
    public JSONObject toJSON() throws JSONException;
    /**
     * Changes this instance instead of returning a new one, so a failed call can leave an object
     * that was filled before unchanged.
     */
    public void fromJSON(String jsonString) throws JSONException;
    public String getAction();
}
