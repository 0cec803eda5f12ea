/*
 * Serves one SQLite table of notification rows through the ContentProvider interface and routes
 * every call by URI. A static UriMatcher maps the bare table URI and the table URI plus a numeric
 * row id to two match codes. query, getType, insert, update and delete each switch on that code,
 * and an unknown URI goes to the default branch. All database access goes through the nested
 * SQLiteOpenHelper, which is created in onCreate and builds the table the first time the file is
 * opened. Writes that change rows call notifyChange, which reaches cursors that query registered
 * on the matching URI.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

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
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.nsync.model.NSyncInfo;

public class NSyncProvider extends ContentProvider {
    private static final String TAG = "EmailNotiProvider - nSyncProvider";
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_USR = false;

    /**
     * Match codes returned by sUriMatcher; only their distinctness matters, because every method
     * switches on them.
     */
    private static final int URI_NOTIFICATION_ROW_ALL = 0x8280;
    private static final int URI_NOTIFICATION_ROW_ONE = 0x8281;

    /**
     * Starting from NO_MATCH means any unregistered URI matches nothing, so it lands in each
     * switch's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String SELECT_STATEMENT = NSyncInfo.Notification.COLUMN_GROUP_ID
            + " != ?";
    private static final String SELECT_EXTRA_STATEMENT = " OR " + NSyncInfo.Notification.COLUMN_GROUP_ID
            + " != ?";

    static {
        // The "/#" pattern needs a numeric last segment: ".../infos_notification/5" gives ROW_ONE,
        // while ".../infos_notification/abc" gives NO_MATCH.
        sUriMatcher.addURI(NSyncInfo.AUTHORITY, NSyncInfo.Notification.PATH, URI_NOTIFICATION_ROW_ALL);
        sUriMatcher.addURI(NSyncInfo.AUTHORITY, NSyncInfo.Notification.PATH + "/#", URI_NOTIFICATION_ROW_ONE);
    }

    /**
     * Assigned in onCreate; every CRUD method dereferences it and so relies on onCreate having run
     * first.
     */
    private NSyncDatabase mHelper;

    public NSyncProvider() {
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate() - 1");
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, which keeps provider startup cheap.
        mHelper = new NSyncDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlqb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
                sqlqb.setTables(NSyncInfo.Notification.PATH);
                break;
            case URI_NOTIFICATION_ROW_ONE:
                sqlqb.setTables(NSyncInfo.Notification.PATH);
                // Path segment 0 is the table path and segment 1 is the row id, so
                // ".../infos_notification/7" adds "_id=7". SQLiteQueryBuilder ANDs this clause
                // with the caller's selection.
                sqlqb.appendWhere(NSyncInfo.Notification._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
               throw new IllegalArgumentException("Wrong URI:" + uri);
        }

        // No GROUP BY or HAVING is used. Projection, selection, arguments and sort order pass
        // through unchanged.
        Cursor c = sqlqb.query(mHelper.getReadableDatabase()
                , projection
                , selection
                , selectionArgs
                , null
                , null
                , sortOrder);

        // Registers the cursor so that a later notifyChange on this URI tells its observers to
        // reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;

        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
                mimeType = NSyncInfo.Notification.MIME_ROW_ALL;
                break;
            case URI_NOTIFICATION_ROW_ONE:
                mimeType = NSyncInfo.Notification.MIME_ROW_ONE;
                break;
            default:
               throw new IllegalArgumentException("Wrong URI:" + uri);
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Both URI forms insert into the same table. An id in the URI is ignored, and the database
        // assigns _id.
        Uri URI;
        String TABLE;

        switch (sUriMatcher.match(uri)) {
            case URI_NOTIFICATION_ROW_ALL:
            case URI_NOTIFICATION_ROW_ONE:
                URI = NSyncInfo.Notification.CONTENT_URI;
                TABLE = NSyncInfo.Notification.PATH;
                break;
            default:
               throw new IllegalArgumentException("Wrong URI:" + uri);
        }

        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        if (sqlDB != null) {
            try {
                // insert returns -1 on failure. AUTOINCREMENT ids start at 1, so only a positive
                // rowID means success.
                long rowID = sqlDB.insert(TABLE, null, values);

                if (rowID > 0) {
                    // For example, rowID 12 yields ".../infos_notification/12". That URI is both
                    // notified and returned.
                    Uri newUri = ContentUris.withAppendedId(URI, rowID);
                    getContext().getContentResolver().notifyChange(newUri, null);
                    return newUri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the helper gives no database, when insert returns -1, or when insert threw.
        // In every one of these cases the caller gets an SQLException.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        if (sqlDB == null) {
            return 0;
        }

        try {
            // The switch sits inside the try, so an unmatched URI's IllegalArgumentException is
            // caught below and the method returns 0. query, getType and insert instead throw to
            // the caller.
            switch (sUriMatcher.match(uri)) {
                case URI_NOTIFICATION_ROW_ALL:
                    count = sqlDB.update(NSyncInfo.Notification.PATH
                            , values
                            , selection
                            , selectionArgs);
                    break;
                case URI_NOTIFICATION_ROW_ONE:
                    String id = uri.getPathSegments().get(1);
                    count = sqlDB.update(NSyncInfo.Notification.PATH
                            , values
                            , NSyncInfo.Notification._ID + "=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "")
                            , selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong URI:" + uri);
            }

            // Observers are notified only when at least one row changed, so updates that match
            // nothing stay silent.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        if (sqlDB == null) {
            return 0;
        }

        try {
            switch (sUriMatcher.match(uri)) {
                case URI_NOTIFICATION_ROW_ALL:
                    // With a null selection, SQLiteDatabase.delete removes every row in the table
                    // and returns how many it removed.
                    count = sqlDB.delete(NSyncInfo.Notification.PATH, selection, selectionArgs);
                    break;
                case URI_NOTIFICATION_ROW_ONE:
                    String id = uri.getPathSegments().get(1);
                    // Builds its clause the same way as update: the row id, ANDed with the
                    // parenthesised caller selection when one is given.
                    count = sqlDB.delete(NSyncInfo.Notification.PATH
                            , NSyncInfo.Notification._ID + "=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "")
                            , selectionArgs);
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

        return count;
    }

    /**
     * SQLiteOpenHelper calls onCreate when the database file does not yet exist. It calls
     * onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    private static class NSyncDatabase extends SQLiteOpenHelper {
        private static final String TAG = "EmailNotiProvider - nSyncDatabase";

        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = NSyncInfo.Notification.DATABASE_NAME;

        /**
         * package_name is NOT NULL, so an insert without it fails and the provider throws
         * SQLException. group_id defaults to 0, and both status flags default to
         * Notification.FALSE. The column order defines the ID_COLUMN_* indexes in NSyncInfo.
         */
        private static final String CREATE_TABLE = ("CREATE TABLE "
                + NSyncInfo.Notification.PATH + " ("
                + NSyncInfo.Notification._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NSyncInfo.Notification.COLUMN_GROUP_ID + " INTEGER DEFAULT 0, "
                + NSyncInfo.Notification.COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                + NSyncInfo.Notification.COLUMN_NID + " INTEGER, "
                + NSyncInfo.Notification.COLUMN_ITEM_ID + " INTEGER, "
                + NSyncInfo.Notification.COLUMN_ITEM_IDENTIFIER + " INTEGER, "
                + NSyncInfo.Notification.COLUMN_ITEM_URI + " TEXT, "
                + NSyncInfo.Notification.COLUMN_TIME + " INTEGER, "
                + NSyncInfo.Notification.COLUMN_TEXT_MAIN + " TEXT, "
                + NSyncInfo.Notification.COLUMN_TEXT_MESSAGE + " TEXT, "
                + NSyncInfo.Notification.COLUMN_PHONE_NUMBER + " TEXT, "
                + NSyncInfo.Notification.COLUMN_APP_ICON + " TEXT, "
                + NSyncInfo.Notification.COLUMN_LAUNCH_INTENT + " TEXT, "
                + NSyncInfo.Notification.COLUMN_LAUNCH_TOACC_INTENT + " TEXT, "
                + NSyncInfo.Notification.COLUMN_CONTACT_NAME + " TEXT, "
                + NSyncInfo.Notification.COLUMN_EXTRA_ONE + " TEXT, "
                + NSyncInfo.Notification.COLUMN_EXTRA_TWO + " TEXT, "
                + NSyncInfo.Notification.COLUMN_DELIVERY_STATUS + " INTEGER DEFAULT "
                    + NSyncInfo.Notification.FALSE + ", "
                + NSyncInfo.Notification.COLUMN_CHECK_STATUS + " INTEGER DEFAULT "
                    + NSyncInfo.Notification.FALSE
                + ");");

        public NSyncDatabase(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "onCreate() - 2");
            // Runs only once, when the database file is first created.
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "onUpgrade:" + oldVersion + ", " + newVersion);
        }
    }

}
