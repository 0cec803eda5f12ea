/*
 * Shared constant tables for the notification service. They give the wire-format offsets and sizes
 * of the packet header and attributes, and codes for attribute types, notification message types,
 * notification sources and listener messages, plus intent action strings. AttributeType and
 * NotificationType also map a code back to its name for logging. The accessibility service uses
 * NotificationSource.NOTIFICATION_SOURCE_42_PANEL and
 * ListenerMessageTypes.MSG_NOTIFICATION_42_FORWARD from here.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceConstants {
    public static final int MAX_NUMBER_OF_NOTI = 1000;
    public static final int PROTOCOL_VERSION = 0x01;
    public static final String gNullIntent = "NO_LAUNCH"; // null with a tag
    public static final String gNullIndicator = "#%_VALUE_NULL_%#";
    public static final String gGearStringFromHostManager = "Gear";
    /**
     * Device kind codes; an int left at Java's default of 0 reads as UNKNOWN.
     */
    public class DeviceType {
        public static final int UNKNOWN = 0x00;
        public static final int GEAR = 0x01;
        public static final int WINGTIP = 0x02;
    }
    
    /**
     * Byte offsets inside the packet header. Version is at 0, a two-byte sequence number at 1–2,
     * the app ID at 3–4, the category at 5 and the attribute count at 6, so the header is 7 bytes,
     * matching PACKET_HEADER_SIZE.
     */
    public class HeaderFormatPosition {

        public static final int HEADER_VERSION_TYPE = 0;
        public static final int HEADER_NOTIFICATION_SEQUENCE_NUM = 1; // 2 byte
        public static final int HEADER_APPID = 3;
        public static final int HEADER_CATAGORYID = 5;
        public static final int HEADER_ATTRIBUTE_COUNT = 6;

    }

    public class HeaderFormatSize {
        /**
         * Sizes in bytes. The 3-byte pre-header is not part of the 7-byte header and is taken off
         * the frame in BT_PAYLOAD: 1024 - 3 = 1021 bytes.
         */
        public static final int PACKET_PRE_HEADER_SIZE = 3;
        public static final int PACKET_HEADER_SIZE = 7;
        public static final int ATTRIBUTE_TYPE_SIZE = 1;
        public static final int ATTRIBUTE_LENGTH_SIZE = 3;
        /**
         * Each attribute begins with a 1-byte type and a 3-byte length, 4 bytes in all; a 3-byte
         * length can hold values up to 16,777,215.
         */
        public static final int ATTRIBUTE_HEADER_SIZE = ATTRIBUTE_TYPE_SIZE + ATTRIBUTE_LENGTH_SIZE;
        public static final int BT_PAYLOAD = 1024 - PACKET_PRE_HEADER_SIZE;
    }

    /**
     * Attribute type codes run from 0x00 to 0x0F, with no code defined for 0x08.
     */
    public static class AttributeType {
        public static final int NOTIFICATION_PACKAGENAME = 0x00;
        public static final int NOTIFICATION_COUNT = 0x01;
        public static final int NOTIFICATION_TITLE = 0x02;
        public static final int NOTIFICATION_TIME = 0x03;
        public static final int NOTIFICATION_SENDER = 0x04;
        public static final int NOTIFICATION_BODY = 0x05;
        public static final int NOTIFICATION_THUMBNAIL = 0x06;

        public static final int APPLICATION_NAME = 0x07;

        public static final int LAUNCH_APP_IN_ACC = 0x09;
        public static final int LAUNCH_APP_IN_HOST = 0x0A;
        public static final int NOTIFICATION_ID = 0x0B;
        public static final int NOTIFICATION_CUSTOM_FIELD1 = 0x0C;
        public static final int NOTIFICATION_CUSTOM_FIELD2 = 0x0D;
        public static final int ITEM_DB_ID = 0x0E;
        public static final int NOTIFICATION_CONTACT_NAME = 0x0F;

        /**
         * Checks each known code in turn; any code not listed, 0x08 included, returns "UNKNOWN".
         */
        public static String toString(int type) {
            String name = "UNKNOWN";
            if (type == NOTIFICATION_COUNT) {
                name = "NOTIFICATION_COUNT";
            } else if (type == NOTIFICATION_TITLE) {
                name = "NOTIFICATION_TITLE";
            } else if (type == NOTIFICATION_TIME) {
                name = "NOTIFICATION_TIME";
            } else if (type == NOTIFICATION_SENDER) {
                name = "NOTIFICATION_SENDER";
            } else if (type == NOTIFICATION_BODY) {
                name = "NOTIFICATION_BODY";
            } else if (type == NOTIFICATION_PACKAGENAME) {
                name = "NOTIFICATION_PACKAGENAME";
            } else if (type == NOTIFICATION_THUMBNAIL) {
                name = "NOTIFICATION_THUMBNAIL";
            } else if (type == APPLICATION_NAME) {
                name = "APPLICATION_NAME";
            } else if (type == LAUNCH_APP_IN_ACC) {
                name = "LAUNCH_APP_IN_ACC";
            } else if (type == LAUNCH_APP_IN_HOST) {
                name = "LAUNCH_APP_IN_HOST";
            } else if (type == NOTIFICATION_ID) {
                name = "NOTIFICATION_ID";
            } else if (type == NOTIFICATION_CUSTOM_FIELD1) {
                name = "NOTIFICATION_CUSTOM_FIELD1";
            } else if (type == NOTIFICATION_CUSTOM_FIELD2) {
                name = "NOTIFICATION_CUSTOM_FIELD2";
            } else if (type == ITEM_DB_ID) {
                name = "ITEM_DB_ID";
            } else if (type == NOTIFICATION_CONTACT_NAME) {
                name = "NOTIFICATION_CONTACT_NAME";
            }

            return name;
        }
    }

    /**
     * Codes 0 to 8 are the message types that toString names. The 900-series codes and UNKNOWN
     * (1000) sit outside that range and all come back from toString as "UNKNOWN".
     */
    public static class NotificationType {
        public static final int NOTIFICATION_NEW_WITH_POPUP = 0;
        public static final int NOTIFICATION_MODIFIED = 1;
        public static final int NOTIFICATION_REMOVED = 2;
        public static final int ADDITIONAL_INFO = 3;
        public static final int SHOW_ON_DEVICE = 4;
        public static final int NOTIFICATION_NEW_NO_POPUP = 5;

        public static final int APP_DATA_INFO = 6;
        public static final int LAUNCH_APP_BY_APPID = 7;
        public static final int NOTIFICATION_REMOVE_ALL = 8;

        public static final int NOTIFICATION_SYNC_RECEIVED = 900;
        public static final int NOTIFICATION_PARSE_NOTI = 901;
        public static final int NOTIFICATION_SYNC_ALL = 902;
        public static final int NOTIFICATION_FORWARD_PENDING = 903;

        public static final int UNKNOWN = 1000;

        public static String toString(int type) {
            String name = "UNKNOWN";
            if (type == NOTIFICATION_NEW_WITH_POPUP) {
                name = "NOTIFICATION_NEW_WITH_POPUP";
            } else if (type == NOTIFICATION_MODIFIED) {
                name = "NOTIFICATION_MODIFIED";
            } else if (type == NOTIFICATION_REMOVED) {
                name = "NOTIFICATION_REMOVED";
            } else if (type == ADDITIONAL_INFO) {
                name = "ADDITIONAL_INFO";
            } else if (type == SHOW_ON_DEVICE) {
                name = "SHOW_ON_DEVICE";
            } else if (type == NOTIFICATION_NEW_NO_POPUP) {
                name = "NOTIFICATION_NEW_NO_POPUP";
            } else if (type == APP_DATA_INFO) {
                name = "APP_DATA_INFO";
            } else if (type == LAUNCH_APP_BY_APPID) {
                name = "LAUNCH_APP_BY_APPID";
            } else if (type == NOTIFICATION_REMOVE_ALL) {
                name = "NOTIFICATION_REMOVE_ALL";
            }

            return name;
        }
    }

    /**
     * Where a notification came from; the accessibility service tags its forwards with
     * NOTIFICATION_SOURCE_42_PANEL (4). NOTIFICATION_SOURCE_NA is -1, outside the 0–5 range of the
     * other sources.
     */
    public class NotificationSource {
        public static final int NOTIFICATION_SOURCE_PANEL_WITH_PENDINGINTENT = 0;
        public static final int NOTIFICATION_SOURCE_PANEL_WITHOUT_PENDINGINTENT = 1;
        public static final int NOTIFICATION_SOURCE_B1_ALERT = 2;
        public static final int NOTIFICATION_SOURCE_B2_ALERT = 3;
        public static final int NOTIFICATION_SOURCE_42_PANEL = 4;
        public static final int NOTIFICATION_SOURCE_43_PANEL = 5;
        public static final int NOTIFICATION_SOURCE_NA = -1;
    }

    /**
     * Intent actions are compared as exact strings, so each value here must match, character for
     * character, the string its sender or receiver uses.
     */
    public class CustomExternalIntents {

        public static final String ACTION_NOTIFICATION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";
        public static final String ACTION_DEVICE_RESET = "com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ";

        public static final String ACTION_GEAR_CONNECTED = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";

        public static final String ACTION_READ_PANEL = "com.system.action.NOTIFICATION";

        public static final String ACTION_RECEIVE_ALERT = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
        public static final String ACTION_RECEIVE_SYNC = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
        public static final String ACTION_SEND_LAUNCH = "com.samsung.accessory.intent.action.LAUNCH_NOTIFICATION_ITEM";
        public static final String ACTION_SEND_SYNC = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

        public static final String ACTION_COVER_OPEN = "com.samsung.cover.OPEN";
    }

    /**
     * Message.what codes for the Messenger to SANotificationServiceMain.
     * MSG_NOTIFICATION_42_FORWARD (2) is sent by the accessibility service with a
     * SANotificationServiceMessageQueueObject in Message.obj.
     */
    public class ListenerMessageTypes {
        public static final int MSG_OBJECT_REF = 0;
        public static final int MSG_NOTIFICATION_43_FORWARD = 1;
        public static final int MSG_NOTIFICATION_42_FORWARD = 2;
        public static final int MSG_NOTIFICATION_SYNC = 3;
    }
}
