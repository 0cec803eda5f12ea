/*
 * Maps each of three content URIs onto one table of a single SQLite database and passes query,
 * insert, update and delete straight through with the caller's selection. The UriMatcher codes are
 * indexes into TABLES, so table(uri) needs no switch. Any other URI, including one with an id
 * appended, throws IllegalArgumentException.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The plugin registry: the plugin apps (table AppRegistry), the devices each one serves (table
 * DeviceRegistry) and key/value settings (table Settings), read and written through
 * RegistryDbManagerWithProvider.
 */
public class BaseContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    public static final Uri APP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/AppRegistry");
    public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/DeviceRegistry");
    public static final Uri SETTINGS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Settings");

    /**
     * Order matters: position i is the match code registered below, and table() indexes back into
     * this array with that code.
     */
    private static final String[] TABLES = {"AppRegistry", "DeviceRegistry", "Settings"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < TABLES.length; i++) {
            // NO_MATCH is -1, so a failed match is the only negative result and codes 0 to 2
            // belong to the tables.
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    /**
     * Created in onCreate; the database itself opens on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; the three tables below are created the first time the file is opened.
            super(context, "appregistry.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE AppRegistry (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                    + " app_name TEXT, version TEXT, bt_id TEXT, image BLOB)");
            db.execSQL("CREATE TABLE DeviceRegistry (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT,"
                    + " bt_id TEXT, package_name TEXT, last_launch INTEGER DEFAULT 0)");
            // keyField is UNIQUE, so inserting an existing key fails and insert() returns null;
            // changing a value goes through update.
            db.execSQL("CREATE TABLE Settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyField TEXT UNIQUE, keyValue TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group-by or having is used, and a null projection returns every column.
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert gives -1 on failure, reported here as null; otherwise the new id
        // is appended to the URI, so id 7 in AppRegistry yields the AppRegistry URI ending in /7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection touches every row of the table, and
        // the same holds for delete.
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always the directory type, since no single-row URI is matched.
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
