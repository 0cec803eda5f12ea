/*
 * Defines the SQL schema for three tables: per-app data, notification records and per-device sync
 * status. Each nested class holds its table name, column name constants and a getCreateString that
 * builds CREATE TABLE from those same constants, so code using the constants matches the created
 * columns. Each table has an INTEGER PRIMARY KEY column named id.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceDBTables {

    public SANotificationServiceDBTables() {
    }

    public static class TABLE_APPDATA {

        public static final String TABLE_NAME = "NotificationAppDataDBProvider";

        public static final String KEY_ID = "id";
        public static final String KEY_APPID = "app_id";
        public static final String KEY_PACKAGENAME = "package_name";
        public static final String KEY_THUMBNAIL = "thumbnail";
        public static final String KEY_PROTOV = "proto_version";
        public static final String KEY_DEVICE_ID = "device_id";

        /**
         * Builds CREATE TABLE NotificationAppDataDBProvider(id INTEGER PRIMARY KEY, app_id TEXT,
         * package_name TEXT, thumbnail TEXT, proto_version INTEGER, device_id TEXT); changing a
         * KEY constant renames that column in newly created tables.
         */
        public static String getCreateString() {
            return "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_APPID + " TEXT, " + KEY_PACKAGENAME + " TEXT, " + KEY_THUMBNAIL + " TEXT, " + KEY_PROTOV + " INTEGER, " + KEY_DEVICE_ID + " TEXT)";
        }
    }

    public static class TABLE_NOTIFICATION {

        public static final String TABLE_NAME = "SANotificationServiceNotificationStatusDBProvider";

        public static final String KEY_ID = "id";
        public static final String KEY_NOTIFICATION_ID = "notification_id";
        public static final String KEY_APP_PACKAGE = "applicationPackage";        
        public static final String KEY_TIME = "time";
        public static final String KEY_LINE1 = "line1";
        public static final String KEY_LINE2 = "line2";
        public static final String KEY_THUMBNAILURL = "thumbnailUrl";
        public static final String KEY_TAG = "tag";
        public static final String KEY_URGENTFLAG = "urgentFlag";
        public static final String KEY_STATUS = "status";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_BUNDLE = "bundleBlob";

        /**
         * Twelve columns: time is stored as TEXT, urgentFlag, status and source as INTEGER, and
         * bundleBlob is the only BLOB column, able to hold raw bytes such as those from
         * ConvertBundleToByteArray.
         */
        public static String getCreateString() {
        	return "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NOTIFICATION_ID + " INTEGER, "  + KEY_APP_PACKAGE + " TEXT, " + KEY_TIME + " TEXT, "   + KEY_LINE1 + " TEXT, " + KEY_LINE2 + " TEXT, "
                    + KEY_THUMBNAILURL + " TEXT, " + KEY_TAG + " TEXT, " + KEY_URGENTFLAG + " INTEGER, " + KEY_STATUS + " INTEGER, " + KEY_SOURCE + " INTEGER, "  + KEY_BUNDLE + " BLOB)";
        }

    }
    
    public static class TABLE_SYNC {

        public static final String TABLE_NAME = "NotificationSyncDBProvider";

        public static final String KEY_ID = "id";
        public static final String KEY_SEQ_ID = "seq_id";
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_STATUS = "status";
        public static final String KEY_DEVICE_TYPE = "device_type";

        /**
         * Creates id INTEGER PRIMARY KEY, seq_id INTEGER, device_id TEXT, status INTEGER and
         * device_type INTEGER.
         */
        public static String getCreateString() {
        	return "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_SEQ_ID + " INTEGER, "  + KEY_DEVICE_ID + " TEXT, " + KEY_STATUS + " INTEGER, " + KEY_DEVICE_TYPE + " INTEGER)";
        }

    }    
        
}
