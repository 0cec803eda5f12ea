/*
 * Keeps text templates, each with a body, a checked value and a timestamp, in the text_template
 * table of the shared helper database, using ContentProvider-shaped methods that never read their
 * Uri argument. createTemplate, updateTemplate and deleteTemplate turn a body or a cursor position
 * into ContentValues or an _id where clause and call insert, update or delete with a null Uri.
 * Every database method fetches the helper singleton and opens the database again on each call.
 * Exceptions are logged, and the method returns its default of 0 or null.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Gear Message ContentProvider class
 * 
 */
public class SATextTemplateProvider extends ContentProvider
{
    private static final String TAG = "GM/TextTemplateProvider";
    private SAMessageProviderDbHelper mMessageProviderDbHelper;
    private final Context mTextTmplateDBContext;
    private static final String DATABASE_TABLE = "text_template";

    public static final String KEY_ID = "_id";
    public static final String KEY_BODY = "body";
    public static final String KEY_CHECKED = "checked";
    /** Timestamp key */
    public static final String KEY_TIMESTAMP = "time";

    /**
     * These indexes follow the column order of PROJECTION, so they only match a cursor queried
     * with that projection.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_BODY_INDEX = 1;
    public static final int KEY_CHECKED_INDEX = 2;
    /** Timestamp key index */
    public static final int KEY_TIME_INDEX = 3;

    public static final String[] PROJECTION = new String[] { KEY_ID, KEY_BODY, KEY_CHECKED, KEY_TIMESTAMP };

    public SATextTemplateProvider(Context ctx)
    {
        mTextTmplateDBContext = ctx;
    }

    /**
     * A new template gets checked set to -1 and a timestamp of the current time in milliseconds.
     * It returns what insert returns, which, as insert is written, is always null.
     */
    public Uri createTemplate(String body)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_CHECKED, -1);
        final Long date = System.currentTimeMillis();
        initialValues.put(KEY_TIMESTAMP, date);
        return insert(null, initialValues);
    }

    /**
     * Reads _id from column 0 at the given cursor position and deletes that single row. For
     * example, position 0 holding id 7 becomes "_id = 7". A null cursor deletes nothing and
     * returns 0.
     */
    public int deleteTemplate(Cursor c, int selectionID)
    {
        int ret = 0;

        if (c != null)
        {
            c.moveToPosition(selectionID);
            int id = c.getInt(KEY_ID_INDEX);

            String where = KEY_ID + " = " + id;

            ret = delete(null, where, null);
        }
        return ret;
    }

    /**
     * The body and the timestamp are refreshed on every update. checked is reset to -1 only for
     * user edits; otherwise the stored value is kept.
     */
    public int updateTemplate(Cursor c, int SelectionID, String body, boolean IsUserUpdate)
    {
        int ret = 0;

        ContentValues args = new ContentValues();
        args.put(KEY_BODY, body);
        final Long date = System.currentTimeMillis();
        args.put(KEY_TIMESTAMP, date);
        if (IsUserUpdate)
        {
            args.put(KEY_CHECKED, -1);
        }

        if (c != null)
        {
            c.moveToPosition(SelectionID);
            int id = c.getInt(KEY_ID_INDEX);

            String where = KEY_ID + " = " + id;

            ret = update(null, args, where, null);
        }
        return ret;
    }

    /**
     * Removes every row from text_template but leaves the table in place.
     */
    public void InitialzeTextTemplateDB()
    {
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            mDB.execSQL("DELETE FROM " + DATABASE_TABLE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "InitialzeTextTemplateDB() - ERROR " + e.getMessage());
        }
    }

    /**
     * The uri argument is not read, and selection is used directly as the where clause. The result
     * is the count of deleted rows, or 0 after a caught exception.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int nCount = 0;

        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            nCount = mDB.delete(DATABASE_TABLE, selection, null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
        }

        return nCount;
    }

    /**
     * Returns null for every uri.
     */
    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    /**
     * The row id returned by mDB.insert is discarded, so ret stays null whether or not the insert
     * succeeds.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        Uri ret = null;
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            mDB.insert(DATABASE_TABLE, null, initialValues);
        }
        catch (Exception e)
        {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
        }

        return ret;
    }

    /**
     * Only fetches the helper singleton. The database is not opened here, and the method always
     * reports success.
     */
    @Override
    public boolean onCreate()
    {
        Log.d(TAG, "onCreate");
        mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
        return true;
    }

    /**
     * The caller must close the returned cursor. The result is null if the database cannot be
     * opened or the query throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {

        Cursor c = null;

        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getReadableDatabase();
            c = mDB.query(DATABASE_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        catch (Exception e)
        {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }

        return c;
    }

    /**
     * Unlike delete, this method passes selectionArgs through to the database, so "?" placeholders
     * in the selection are bound here.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int nCount = 0;

        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mTextTmplateDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();

            nCount = mDB.update(DATABASE_TABLE, values, selection, selectionArgs);

        }
        catch (Exception e)
        {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }

        return nCount;
    }

}
