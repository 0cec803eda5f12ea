/*
 * Exposes one SQLite table of notification rows through a ContentProvider, addressed either by the
 * collection URI or by that URI plus a numeric row id. onCreate only builds the NSyncDatabase
 * helper; the database is opened, and created on first use, when query, insert, update or delete
 * ask the helper for it. Each operation maps the URI through the shared static sUriMatcher to the
 * table and turns a row-id URI into an _ID filter. A successful write notifies observers of the
 * URI, so cursors registered by query learn that their data changed.
 */
package com.samsung.accessory.saproviders.saemail.nsync;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo.Notification;

public class SAEmailNSyncProvider extends ContentProvider {
    private static final String TAG = "SAEmailNSyncProvider";
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_USR = false;
    /**
     * Match codes returned by sUriMatcher; they only need to differ from each other and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int URI_NOTIFICATION_ROW_ALL = 0x8280;
    private static final int URI_NOTIFICATION_ROW_ONE = 0x8281;
    private static final String SELECT_STATEMENT = Notification.COLUMN_GROUP_ID + " != ?";
    private static final String SELECT_EXTRA_STATEMENT = " OR " + Notification.COLUMN_GROUP_ID + " != ?";

    private NSyncDatabase mHelper;

    private static class NSyncDatabase extends SQLiteOpenHelper {
        private static final String TAG = "SAEmailNSyncDatabase";
        private static final String DATABASE_NAME = Notification.DATABASE_NAME;
        /**
         * onCreate runs only when the database file does not exist yet, and onUpgrade runs only
         * after this number is raised.
         */
        private static final int DATABASE_VERSION = 1;
        /**
         * Column order here fixes the positions used by the ID_COLUMN_* indexes in
         * SAEmailNSyncInfo.Notification, so adding or reordering columns must keep both in step;
         * package_name is NOT NULL, so an insert without it fails.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "
                + Notification.PATH + " (" + Notification._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Notification.COLUMN_GROUP_ID + " INTEGER DEFAULT 0, "
                + Notification.COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                + Notification.COLUMN_NID + " INTEGER, "
                + Notification.COLUMN_ITEM_ID + " INTEGER, "
                + Notification.COLUMN_ITEM_IDENTIFIER + " INTEGER, "
                + Notification.COLUMN_ITEM_URI + " TEXT, "
                + Notification.COLUMN_TIME + " INTEGER, "
                + Notification.COLUMN_TEXT_MAIN + " TEXT, "
                + Notification.COLUMN_TEXT_MESSAGE + " TEXT, "
                + Notification.COLUMN_PHONE_NUMBER + " TEXT, "
                + Notification.COLUMN_APP_ICON + " TEXT, "
                + Notification.COLUMN_LAUNCH_INTENT + " TEXT, "
                + Notification.COLUMN_LAUNCH_TOACC_INTENT + " TEXT, "
                + Notification.COLUMN_CONTACT_NAME + " TEXT, "
                + Notification.COLUMN_EXTRA_ONE + " TEXT, "
                + Notification.COLUMN_EXTRA_TWO + " TEXT, "
                + Notification.COLUMN_DELIVERY_STATUS + " INTEGER DEFAULT 0, "
                + Notification.COLUMN_CHECK_STATUS + " INTEGER DEFAULT 0"
                + ");";

        public NSyncDatabase(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SAEmailNotiLogs.LogI(TAG, "onCreate() - " + 2);
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SAEmailNotiLogs.LogI(TAG, "onUpgrade:" + oldVersion + ", " + newVersion);
        }

    }

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(SAEmailNSyncInfo.AUTHORITY, Notification.PATH, URI_NOTIFICATION_ROW_ALL);
        // '#' matches only a segment of digits, so ROW_ONE URIs always carry a numeric id at path
        // index 1 (index 0 is the table path); that is why the methods can put that segment
        // straight into the WHERE clause.
        sUriMatcher.addURI(SAEmailNSyncInfo.AUTHORITY, Notification.PATH + "/#", URI_NOTIFICATION_ROW_ONE);
    }

    @Override
    public boolean onCreate() {
        SAEmailNotiLogs.LogI(TAG, "onCreate() - " + 1);
        mHelper = new NSyncDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlqb = new SQLiteQueryBuilder();

        // SQLiteQueryBuilder ANDs the appended _ID condition with the caller's selection, so a row
        // URI ending in /7 plus a selection returns row 7 only if it also matches the selection.
        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
                sqlqb.setTables(Notification.PATH);
                break;
            case URI_NOTIFICATION_ROW_ONE:
                sqlqb.setTables(Notification.PATH);
                sqlqb.appendWhere(Notification._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Wrong URI:" + uri);
        }

        Cursor c = sqlqb.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder);

        // Lets later notifyChange calls from insert, update and delete on this URI, or on a row
        // URI beneath it, reach observers of the returned cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String TABLE = "";
        Uri URI = null;

        // Both URI forms insert into the same table; an id in the URI is ignored, SQLite assigns
        // the new row id, and the returned URI is always built from CONTENT_URI.
        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
            case URI_NOTIFICATION_ROW_ONE:
                TABLE = Notification.PATH;
                URI = Notification.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI:" + uri);
        }

        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        Uri insertUri;
        if (sqlDB != null) {
            try {
                long rowID = sqlDB.insert(TABLE, null, values);
                // SQLiteDatabase.insert returns -1 on failure, for example a missing package_name,
                // so only a positive id counts as success; every other outcome, including a caught
                // exception, ends in the SQLException below.
                if (rowID > 0) {
                    insertUri = ContentUris.withAppendedId(URI, rowID);
                    // Observers are told about the new row's own URI, e.g.
                    // .../infos_notification/12 for row id 12.
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String table = "";
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();

        if (sqlDB != null) {
            try {
                switch (sUriMatcher.match(uri)) {
                    case URI_NOTIFICATION_ROW_ALL:
                        table = Notification.PATH;
                        count = sqlDB.update(table, values, selection, selectionArgs);
                        break;
                    case URI_NOTIFICATION_ROW_ONE:
                        String id = uri.getPathSegments().get(1);
                        table = Notification.PATH;
                        // The caller's selection is wrapped in parentheses so that an OR inside it
                        // cannot widen the match: id 5 with selection "check_status=0" gives
                        // "_id=5 AND (check_status=0)".
                        count = sqlDB.update(table, values, Notification._ID + "=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                        break;
                    default:
                        throw new IllegalArgumentException("Wrong URI:" + uri);
                }

                // Observers are notified only when at least one row changed, using the request URI
                // exactly as given.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                // Database errors are printed, and the method returns the count set before the
                // failure, which is 0 when the update itself threw.
                e.printStackTrace();
            }
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String table = "";
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();

        if (sqlDB != null) {
            try {
                switch (sUriMatcher.match(uri)) {
                    case URI_NOTIFICATION_ROW_ALL:
                        table = Notification.PATH;
                        // A null selection removes every row in the table.
                        count = sqlDB.delete(table, selection, selectionArgs);
                        break;
                    case URI_NOTIFICATION_ROW_ONE:
                        String id = uri.getPathSegments().get(1);
                        table = Notification.PATH;
                        // Same id-plus-parenthesised-selection composition as in update.
                        count = sqlDB.delete(table, Notification._ID + "=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                        break;
                    default:
                        throw new IllegalArgumentException("Wrong URI:" + uri);
                }

                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String str = null;
        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
                str = Notification.MIME_ROW_ALL;
                break;
            case URI_NOTIFICATION_ROW_ONE:
                str = Notification.MIME_ROW_ONE;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI:" + uri);
        }
        return str;
    }


}
