/*
 * Holds constants shared by the provider and its callers: broadcast action names, intent extra
 * keys, sync limits and default values, and the notification table contract in the nested
 * Notification class. Nothing here holds state or behavior, so senders and receivers stay in step
 * only while both read these same values. The nested class builds its content URIs and MIME types
 * from the outer AUTHORITY and MIME prefixes, and its column index constants follow the order in
 * which its column names are declared.
 */
package com.samsung.nsyncprovider.model;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants shared with the NSync provider: intent actions, intent extras and the notification table contract.
 */
public final class NSyncInfo {

    public static final String EXTRA_PLUGIN = "plugin";
    public static final String PLUGIN_GEAR_ONE = "Gear1";
    public static final String PLUGIN_GEAR_TWO = "Gear2";

    /**
     * Intent filters match action strings exactly, so changing any action text here cuts off every
     * sender or receiver still using the old text.
     */
    public static final String ACTION_PLUGIN_CHANGE = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    /* RP(Gear) action Start */
    public static final String ACTION_CHECK_NOTIFICATION_FROM_H_TO_B = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public static final String ACTION_ALERT_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    public static final String ACTION_UPDATE_NOTIFICATION_FROM_B_TO_H = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    /* RP(Gear) action End */

    public static final String PRODUCTION_VERSION = "MII";
    public static final String CONNECTED_VERSION = "wmanager_connected_gear_version";

    public static final String SUPPORT_EMAIL_MINIAPP = "gearmanager_support_email_miniapp";
    public static final String SUPPORT_MORE_NOTIFICATION = "wmanager_support_more_notification";
    // keep false
    public static final boolean SUPPORT_BACKWARD_COMPATIBILITY = false;
    // constants
    public static final int MAX_ITEMS_FOR_EMAIL = 25;
    /**
     * Per-package cap on items kept for sync: PackageInfo.getPackagesItemSize returns it for every
     * package name except the email one, which gets MAX_ITEMS_FOR_EMAIL (25) instead.
     */
    public static final int MAX_ITEMS_FOR_SYNC = 100;
    public static final int DEFAULT_ID_VALUE = -1;
    /**
     * The ID defaults are -1, but the item ID default is 0, so code that checks whether an item ID
     * is unset must compare against this constant rather than assume -1.
     */
    public static final int DEFAULT_ITEM_ID_VALUE = 0;
    public static final int DEFAULT_ITEM_ID_IDENTIFIER_VALUE = -1;
    public static final long DEFAULT_TIME_VALUE = 0;
    public static final long DEFAULT_GROUP_ID_VALUE = 0;

    /*
     * Data base states
     */
    public static final int SYNC_ALL = 0x1000;
    /**
     * The three sync states are distinct consecutive values meant for equality checks or a switch,
     * not bit flags: 0x1001 & 0x1002 gives 0x1000, which is SYNC_ALL.
     */
    public static final int SYNC_NEED_DELIVERY = 0x1001;
    public static final int SYNC_NEED_DELETE = 0x1002;

    // intent extra names
    public static final String EXTRA_SYNC_WHAT = "sync_what";
    /**
     * The extra names are literal Bundle keys, so a sender and a receiver must use the same
     * constant, and the value type stored under each key is not fixed here.
     */
    public static final String EXTRA_SYNC_STATUS = "sync_status";
    public static final String EXTRA_SYNC_DELIVERY_TOKEN_TIME = "sync_delivery_token_time";
    public static final String EXTRA_SYNC_DELIVERY_LIST_SIZE = "sync_delivery_list_size";
    public static final String EXTRA_SYNC_DELETE_TOKEN_TIME = "sync_delete_token_time";
    public static final String EXTRA_SYNC_DELETE_LIST_SIZE = "sync_delete_list_size";

    /*
     * notification on the gear
     */
    public static final String EXTRA_ID = "NOTIFICATION_ID";
    /**
     * Most of these keys parallel a Notification column and a NotificationInfo field, for example
     * EXTRA_PHONE_NUMBER, COLUMN_PHONE_NUMBER and mPhoneNumber. Their string values differ
     * (NOTIFICATION_MSG_PHONENUM versus phone_number), so an extra key cannot be used as a column
     * name.
     */
    public static final String EXTRA_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String EXTRA_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
    public static final String EXTRA_ITEM_URI = "NOTIFICATION_ITEM_URI";
    public static final String EXTRA_TIME = "NOTIFICATION_TIME";
    public static final String EXTRA_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
    public static final String EXTRA_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
    public static final String EXTRA_PHONE_NUMBER = "NOTIFICATION_MSG_PHONENUM";
    public static final String EXTRA_APP_ICON = "NOTIFICATION_APP_ICON";
    public static final String EXTRA_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
    public static final String EXTRA_LAUNCH_TOACC_INTENT  = "NOTIFICATION_LAUNCH_TOACC_INTENT";
    public static final String EXTRA_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";
    public static final String EXTRA_ONE = "NOTIFICATION_CUSTOM_FIELD1";
    public static final String EXTRA_TWO = "NOTIFICATION_CUSTOM_FIELD2";
    public static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";

    /**
     * Must equal the authority the content provider is registered under, because both content URIs
     * in Notification are built from it.
     */
    public static final String AUTHORITY = "com.samsung.nsync.provider";
    // MIME type prefixes.
    public static final String MIME_ROW_ONE = "vnd.samsung.cursor.item/nsync.provider.";
    /**
     * The item and dir prefixes follow the platform convention: the first for a result holding a
     * single row, the second for a result holding many rows. Notification appends a path to each
     * prefix.
     */
    public static final String MIME_ROW_ALL = "vnd.samsung.cursor.dir/nsync.provider.";

    /*
     * Broadcast action for sync complete
     */
    public static final String ACTION_SYNC_COMPLETE = "com.samsung.nsyncprovider.SYNC_COMPLETE";

    /**
     * Implements BaseColumns to inherit _ID, which is why ID_COLUMN_ID is index 0, ahead of every
     * COLUMN_ name.
     */
    public static final class Notification implements BaseColumns {
        public static final String DATABASE_NAME = "NsYnC.DB";

        // content descriptors.
        public static final String PATH = "infos_notification";
        public static final String PATH_SYNC = "infos_notification_sync";

        // content URIs.
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        /**
         * Both URIs are parsed once at class initialization from the content scheme, AUTHORITY and
         * a path, so CONTENT_URI ends in /infos_notification and CONTENT_URI_SYNC ends in
         * /infos_notification_sync.
         */
        public static final Uri CONTENT_URI_SYNC = Uri.parse("content://" + AUTHORITY + "/" + PATH_SYNC);

        // data types
        public static final String MIME_ROW_ONE = NSyncInfo.MIME_ROW_ONE + PATH;
        public static final String MIME_ROW_ALL = NSyncInfo.MIME_ROW_ALL + PATH;

        /**
         * The NSyncInfo qualifier is required here. Inside this class the bare names MIME_ROW_ONE
         * and MIME_ROW_ALL refer to the nested fields above, so dropping it would produce the
         * prefix followed by PATH and then PATH_SYNC.
         */
        public static final String MIME_ROW_ONE_SYNC = NSyncInfo.MIME_ROW_ONE + PATH_SYNC;
        public static final String MIME_ROW_ALL_SYNC = NSyncInfo.MIME_ROW_ALL + PATH_SYNC;

        public static final String COLUMN_GROUP_ID = "group_id";
        public static final String COLUMN_PACKAGE_NAME = "package_name";
        public static final String COLUMN_NID = "notification_id";
        public static final String COLUMN_ITEM_ID = "item_id";
        public static final String COLUMN_ITEM_IDENTIFIER = "item_identifier";
        public static final String COLUMN_ITEM_URI = "item_uri";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_TEXT_MAIN = "text";
        public static final String COLUMN_TEXT_MESSAGE = "text_message";
        public static final String COLUMN_PHONE_NUMBER = "phone_number";
        public static final String COLUMN_APP_ICON = "icon";
        public static final String COLUMN_LAUNCH_INTENT = "launch_intent";
        public static final String COLUMN_LAUNCH_TOACC_INTENT = "launch_intent_toacc";
        public static final String COLUMN_CONTACT_NAME = "contact_name";
        public static final String COLUMN_EXTRA_ONE = "extra_one";
        public static final String COLUMN_EXTRA_TWO = "extra_two";
        public static final String COLUMN_DELIVERY_STATUS = "delivery_status";
        public static final String COLUMN_CHECK_STATUS = "check_status";

        /**
         * Positional Cursor indexes, numbered in the declaration order of the names above, with
         * _ID at 0. They are correct only for a cursor whose projection lists exactly those
         * columns in that order, so adding or moving a column means renumbering every index from
         * that point on.
         */
        public static final int ID_COLUMN_ID = 0;
        public static final int ID_COLUMN_GROUP_ID = 1;
        public static final int ID_COLUMN_PACKAGE_NAME = 2;
        public static final int ID_COLUMN_NID = 3;
        public static final int ID_COLUMN_ITEM_ID = 4;
        public static final int ID_COLUMN_ITEM_IDENTIFIER = 5;
        public static final int ID_COLUMN_ITEM_URI = 6;
        public static final int ID_COLUMN_TIME = 7;
        public static final int ID_COLUMN_TEXT_MAIN = 8;
        public static final int ID_COLUMN_TEXT_MESSAGE = 9;
        public static final int ID_COLUMN_PHONE_NUMBER = 10;
        public static final int ID_COLUMN_APP_ICON = 11;
        public static final int ID_COLUMN_LAUNCH_INTENT = 12;
        public static final int ID_COLUMN_LAUNCH_TOACC_INTENT = 13;
        public static final int ID_COLUMN_CONTACT_NAME = 14;
        public static final int ID_COLUMN_EXTRA_ONE = 15;
        public static final int ID_COLUMN_EXTRA_TWO = 16;
        public static final int ID_COLUMN_DELIVERY_STATUS = 17;
        public static final int ID_COLUMN_CHECK_STATUS = 18;

        /**
         * Integer truth values for fields stored as ints; compare stored values against these
         * constants, not against Java booleans.
         */
        public static final int TRUE = 1;
        public static final int FALSE = 0;
    }
}
