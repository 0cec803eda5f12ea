/*
 * Stores SMS rows holding a number, a body and a status in the "sms" table of the shared
 * SAMessageProviderDbHelper database, and lets callers create, update, delete, query and wipe
 * them. The helpers createSms, deleteSmsRecord and updateSmsRecord build ContentValues or an "_id
 * = n" where clause and pass them to the generic insert, delete and update methods. Each generic
 * method fetches the helper singleton for the stored context and opens the database again, so no
 * database handle is kept between calls. Database exceptions are caught and logged, and the method
 * then returns its default of 0 or null.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class SASmsProvider
{
    private static final String TAG = "GM/SmsProvider";
    private SAMessageProviderDbHelper mMessageProviderDbHelper;
    private final Context mSmsProviderDBContext;
    private SQLiteDatabase mSmsProviderDb;
    
    public static final String KEY_ID = "_id";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSG_BODY = "msgbody";
    public static final String KEY_STATUS = "status";
    
    /**
     * These indexes follow the column order of PROJECTION, so they only point at the right columns
     * in a cursor queried with that projection.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_NUMBER_INDEX = 1;
    public static final int KEY_MSG_BODY_INDEX = 2;
    public static final int KEY_STATUS_INDEX = 3;
    
    public static final String[] PROJECTION = new String[] { KEY_ID, KEY_NUMBER, KEY_MSG_BODY, KEY_STATUS };
    
    public SASmsProvider(Context context)
    {
        mSmsProviderDBContext = context;
    }
    
    public Uri createSms(String number, String msgbody)
    {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_NUMBER, number);
        initialValues.put(KEY_MSG_BODY, msgbody);
        initialValues.put(KEY_STATUS, 6);
        
        return insert(initialValues);
    }
    
    /**
     * Moves the cursor to the given position and reads _id from column 0, so the cursor must have
     * _id first, as PROJECTION does. For example, position 2 holding id 15 gives the where clause
     * "_id = 15". A null cursor deletes nothing and returns 0.
     */
    public int deleteSmsRecord(Cursor c, int selectionID)
    {
        int ret = 0;
        
        if(c != null)
        {
            c.moveToPosition(selectionID);
            int id = c.getInt(KEY_ID_INDEX);
            
            String where = KEY_ID + " = " + id;
            
            ret = delete(where, null);
        }
        return ret;
    }

    /**
     * The number is always written. The status is reset to -1 only when IsUserUpdate is true;
     * otherwise the stored status is kept. The row is found by cursor position, the same way
     * deleteSmsRecord finds it.
     */
    public int updateSmsRecord(Cursor c, int SelectionID, String number, boolean IsUserUpdate)
    {
        int ret = 0;
        
        ContentValues args = new ContentValues();
        args.put(KEY_NUMBER, number);
        if(IsUserUpdate)
        {
            args.put(KEY_STATUS, -1);
        }
        
        if(c != null)
        {
            c.moveToPosition(SelectionID);
            int id = c.getInt(KEY_ID_INDEX);
            
            String where = KEY_ID + " = " + id;
            
            ret = update(args, where, null);
        }
        return ret;
    }
    
    public int delete(String selection, String[] selectionArgs)
    {
        int nCount = 0;
        
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            // The result is the number of rows removed, so 0 means either no match or a caught
            // exception.
            nCount = mDB.delete("sms", selection, null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "delete() - ERROR " + e.getMessage());
        }
        
        return nCount;
    }
    
    public Uri insert(ContentValues initialValues)
    {
        Uri ret = null;
        try
        {
            long rowId = 0;
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and in that case
            // the Uri built below ends in "/-1".
            rowId = mDB.insert("sms", null, initialValues);
            ret = Uri.parse("content://sms/" + rowId);
        }
        catch (Exception e)
        {
            Log.e(TAG, "insert() - ERROR " + e.getMessage());
        }
        
        return ret;
    }
    
    /**
     * The caller owns the returned cursor and must close it. The result is null if opening the
     * database or running the query throws.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor c = null;
        
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getReadableDatabase();
            c = mDB.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }
        catch (Exception e)
        {
            Log.e(TAG, "query() - ERROR " + e.getMessage());
        }
        
        return c;
    }
    
    public int update(ContentValues values, String selection, String[] selectionArgs)
    {
        int nCount = 0;
        
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            
            nCount = mDB.update("sms", values, selection, selectionArgs);
            
        }
        catch (Exception e)
        {
            Log.e(TAG, "update() - ERROR " + e.getMessage());
        }
        
        return nCount;
    }
    
    /**
     * Empties the whole sms table but keeps the table itself. Errors are only logged.
     */
    public void InitialzeSmsStatusDB()
    {
        try
        {
            mMessageProviderDbHelper = SAMessageProviderDbHelper.getInstance(mSmsProviderDBContext);
            SQLiteDatabase mDB = mMessageProviderDbHelper.getWritableDatabase();
            mDB.execSQL("DELETE FROM sms");
        }
        catch (Exception e)
        {
            Log.e(TAG, "InitialzeTextTemplateDB() - ERROR " + e.getMessage());
        }
    }
    
}
