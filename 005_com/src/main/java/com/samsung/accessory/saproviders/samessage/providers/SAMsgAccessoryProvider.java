/*
 * Content provider for the msg-accessory authority, backed by a single msg_accessory table in its
 * own SQLite file. Query and insert always use that table whatever the URI path. Delete and update
 * choose their behavior by matching the URI against "all", "id" or a numeric segment. Every change
 * that affects rows notifies observers of the base content URI.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

public class SAMsgAccessoryProvider extends ContentProvider {

    private static final String TAG = "UniversalMsgProvider";
    private static final String AUTHORITY = "msg-accessory";
    public static final Uri CONTENT_URI = Uri.parse("content://" + SAMsgAccessoryProvider.AUTHORITY);
    /**
     * This URI matches the "all" pattern, so a delete with it removes every row.
     */
    public static final Uri DELETE_ALL_URI = CONTENT_URI.buildUpon()
            .appendPath("all").build();
    /**
     * This URI matches the "id" pattern. The path carries no id, so the selection and its
     * arguments decide which rows are deleted.
     */
    public static final Uri DELETE_ITEM_URI = CONTENT_URI.buildUpon()
            .appendPath("id").build();
    private static final UriMatcher s_urlMatcher;
    private static final String VND_ANDROID_DIR_UNIVERSAL_MSG = "vnd.android-dir/"
            + SAMsgAccessoryProvider.AUTHORITY;

    private static final String MSG_ACCESSORY_TABLE = "msg_accessory";

    /**
     * These codes are the ones registered in the static block below. A numeric last segment gives
     * code 2.
     */
    private static final int URL_MSG_ACCESSORY_ALL = 0;
    private static final int URL_MSG_ACCESSORY_ID = 1;
    private static final int URL_MSG_ACCESSORY_MSGID = 2;
    /**
     * These column names must match the create statement in DatabaseHelper.
     */
    public static final String _ID = "_id";
    public static final String _TYPE = "type";
    public static final String _MSGID = "msg_id";
    public static final String _PHONENUMBER = "address";
    public static final String _DATE_TIME = "date_time";
    public static final String _SYNC = "sync";
    public static final String _MMS_TYPE = "mms_type";
    public static final String _READ = "read";
    private DatabaseHelper mOpenHelper;

    public SAMsgAccessoryProvider() {
    }

    private void checkPermission() {
        
    }

    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The URI does not select rows here. All filtering comes from the selection and its arguments,
     * and the cursor is registered for change notifications on the given URI.
     */
    public Cursor query(Uri url, String c_projectin[], String selection, String[] args, String sort) {
        checkPermission();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(MSG_ACCESSORY_TABLE);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor ret = qb.query(db, c_projectin, selection, args, null, null, sort);
        ret.setNotificationUri(getContext().getContentResolver(), url);
        return ret;
    }

    public String getType(Uri url) {
        switch (s_urlMatcher.match(url)) {
        case URL_MSG_ACCESSORY_ALL:
        case URL_MSG_ACCESSORY_ID:
            return "vnd.android-dir/msg-accessory";

        default:
            throw new IllegalArgumentException((new StringBuilder())
                    .append("Unknown URL ").append(url).toString());
        }
    }

    public Uri insert(Uri url, ContentValues initialValues) {
        checkPermission();
        Uri ret = null;
        long rowId;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        rowId = db.insert(MSG_ACCESSORY_TABLE, null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure. Then no notification is sent and null is
        // returned instead of a row URI.
        if (rowId > 0L) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            ret = Uri.withAppendedPath(CONTENT_URI, (new StringBuilder("/")).append(rowId)
                    .toString());
        }

        return ret;
    }

    public int delete(Uri uri, String selection, String args[]) {
        // Clearing the calling identity runs the delete under this process's own identity. The
        // finally block restores the caller's identity even when deleteInner throws.
        long identity = Binder.clearCallingIdentity();
        try {
            return deleteInner(uri, selection, args);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    /**
     * The "all" pattern ignores the caller's selection and deletes every row. The "id" pattern
     * applies the selection as given, and any other URI, including a numeric one, throws.
     */
    public int deleteInner(Uri uri, String selection, String args[]) {
        checkPermission();
        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (s_urlMatcher.match(uri)) {
        case URL_MSG_ACCESSORY_ALL:
            count = db.delete(MSG_ACCESSORY_TABLE, null, null);
            break;

        case URL_MSG_ACCESSORY_ID:
            count = db.delete(MSG_ACCESSORY_TABLE, selection, args);
            break;

        default:
            throw new UnsupportedOperationException((new StringBuilder())
                    .append("Cannot delete that URL: ").append(uri).toString());
        }
        // Observers are notified only when at least one row was removed.
        if (count > 0)
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    public int update(Uri uri, ContentValues values, String selection, String args[]) {
        checkPermission();
        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // All three patterns run the same update with the caller's selection. An unknown URI logs
        // an error and returns 0 instead of throwing.
        switch (s_urlMatcher.match(uri)) {
        case URL_MSG_ACCESSORY_ID:
            count = db.update(MSG_ACCESSORY_TABLE, values, selection, args);
            break;

        case URL_MSG_ACCESSORY_MSGID:
            count = db.update(MSG_ACCESSORY_TABLE, values, selection, args);
            break;

        case URL_MSG_ACCESSORY_ALL:
            count = db.update(MSG_ACCESSORY_TABLE, values, selection, args);
            break;

        default:
            count = 0;
            Log.e(TAG, "URL not supplied. No update will happen");
            break;
        }
        if (count > 0)
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    static {
        // The value -1 is UriMatcher.NO_MATCH, so any URI that matches none of the patterns
        // returns -1. The "#" pattern matches one segment made only of digits.
        s_urlMatcher = new UriMatcher(-1);
        s_urlMatcher.addURI(AUTHORITY, "all", URL_MSG_ACCESSORY_ALL);
        s_urlMatcher.addURI(AUTHORITY, "id", URL_MSG_ACCESSORY_ID);
        s_urlMatcher.addURI(AUTHORITY, "#", URL_MSG_ACCESSORY_MSGID);
    }

    /**
     * Opens msg_accessory.db, which holds only the msg_accessory table used by this provider.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "msg_accessory.db";
        static final int DATABASE_VERSION = 1;

        public void onCreate(SQLiteDatabase db) {
            // _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and
            // SQLite may reuse the ids of deleted rows.
            db.execSQL("CREATE TABLE msg_accessory(_id INTEGER PRIMARY KEY,type INTEGER,msg_id LONG,address TEXT,date_time LONG,sync BOOLEAN,mms_type INTEGER,read INTEGER);");
        }

        /**
         * Upgrading drops the table and recreates it, so all stored rows are lost.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS msg_accessory");
            onCreate(db);
        }

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }
}
