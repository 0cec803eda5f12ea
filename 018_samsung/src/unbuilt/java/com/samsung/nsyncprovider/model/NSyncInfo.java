/*
 * Defines the shared contract between the notification content provider and its clients. The top
 * level holds the authority, the MIME type prefixes and a broadcast action. The nested
 * Notification class holds the table's content URIs, MIME types, column names and cursor column
 * indices. Each nested URI and MIME type is built by appending a path to a top-level string, so
 * changing the authority or a prefix changes every derived value.
 */
package com.samsung.nsyncprovider.model;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NSyncInfo
{
    public final static String AUTHORITY            = "com.samsung.nsync.provider";         // provider authority
    /**
     * The prefix ends in a dot so a path can be appended directly; for example, Notification
     * appends "infos_notification" to form its single-row type.
     */
    public final static String MIME_ROW_ONE         = "vnd.samsung.cursor.item" + "/"       // MIME prefix for a single row
                                                        + "nsync.provider" + ".";
    public final static String MIME_ROW_ALL         = "vnd.samsung.cursor.dir" + "/"        // MIME prefix for a set of rows
                                                        + "nsync.provider" + ".";
    /**
     * This action is paired with EXTRA_SYNC_STATUS, which is the key a receiver reads the sync
     * status from in the broadcast intent.
     */
    public final static String ACTION_SYNC_COMPLETE = "com.samsung.nsyncprovider.SYNC_COMPLETE";
    public final static String EXTRA_SYNC_STATUS    = "sync_status";

    /**
     * BaseColumns contributes the _id column, which is the column that index 0 refers to.
     */
    public static final class Notification implements BaseColumns {
        public static final String           PATH             = "infos_notification";
        public static final Uri              CONTENT_URI      = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        /**
         * The outer prefix must be qualified with NSyncInfo because this field of the same name
         * shadows it; written unqualified, the initializer would refer to itself.
         */
        public static final String           MIME_ROW_ONE     = NSyncInfo.MIME_ROW_ONE + PATH;
        public static final String           MIME_ROW_ALL     = NSyncInfo.MIME_ROW_ALL + PATH;

        /**
         * This is a second path on the same authority, so the sync URI and its MIME types stay
         * distinct from the plain table ones.
         */
        public static final String           PATH_SYNC        = "infos_notification_sync";
        public static final Uri              CONTENT_URI_SYNC = Uri.parse("content://" + AUTHORITY + "/" + PATH_SYNC);
        public static final String           MIME_ROW_ONE_SYNC     = NSyncInfo.MIME_ROW_ONE + PATH_SYNC;
        public static final String           MIME_ROW_ALL_SYNC     = NSyncInfo.MIME_ROW_ALL + PATH_SYNC;

        /**
         * These indices assume a projection of _id followed by the column names below, in
         * declaration order. A cursor read with any other order returns the wrong fields, so keep
         * both lists in step when adding a column.
         */
        public final static int ID_COLUMN_ID                   = 0;
        public final static int ID_COLUMN_GROUP_ID             = 1;
        public final static int ID_COLUMN_PACKAGE_NAME         = 2;
        public final static int ID_COLUMN_NID                  = 3;
        public final static int ID_COLUMN_ITEM_ID              = 4;
        public final static int ID_COLUMN_ITEM_IDENTIFIER      = 5;
        public final static int ID_COLUMN_ITEM_URI             = 6;
        public final static int ID_COLUMN_TIME                 = 7;
        public final static int ID_COLUMN_TEXT_MAIN            = 8;
        public final static int ID_COLUMN_TEXT_MESSAGE         = 9;
        public final static int ID_COLUMN_PHONE_NUMBER         = 10;
        public final static int ID_COLUMN_APP_ICON             = 11;
        public final static int ID_COLUMN_LAUNCH_INTENT        = 12;
        public final static int ID_COLUMN_LAUNCH_TOACC_INTENT  = 13;

        public final static String DATABASE_NAME = "NsYnC.DB";

        // Table columns
        public final static String COLUMN_GROUP_ID                  = "group_id";
        public final static String COLUMN_PACKAGE_NAME              = "package_name";
        public final static String COLUMN_NID                       = "notification_id";
        public final static String COLUMN_ITEM_ID                   = "item_id";
        public final static String COLUMN_ITEM_IDENTIFIER           = "item_identifier";
        public final static String COLUMN_ITEM_URI                  = "item_uri";
        public final static String COLUMN_TIME                      = "time";
        public final static String COLUMN_TEXT_MAIN                 = "text";
        public final static String COLUMN_TEXT_MESSAGE              = "text_message";
        public final static String COLUMN_PHONE_NUMBER              = "phone_number";
        public final static String COLUMN_APP_ICON                  = "icon";
        public final static String COLUMN_LAUNCH_INTENT             = "launch_intent";
        /**
         * This is the last column and matches ID_COLUMN_LAUNCH_TOACC_INTENT, which is index 13.
         */
        public final static String COLUMN_LAUNCH_TOACC_INTENT       = "launch_intent_toacc";
    }
}
