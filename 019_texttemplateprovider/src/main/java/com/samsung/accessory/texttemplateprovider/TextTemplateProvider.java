/*
 * Keeps user text templates in one SQLite table, each row holding a body and an integer "checked"
 * value. Every public operation builds a fresh DatabaseHelper, stores it in the shared helper
 * field, and opens the database through it. The write methods close that helper when they finish,
 * while query leaves it open for the cursor it returns. On first open the helper creates the table
 * and seeds it from a string-array resource. The position-based delete and update methods read the
 * row id from column 0 of a caller's cursor, so that cursor must list _id first, as PROJECTION
 * does.
 */
package com.samsung.accessory.texttemplateprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class TextTemplateProvider  {

    public static final String KEY_BODY = "body";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_ID = "_id";

    /**
     * These indexes follow the order of PROJECTION, so they only hold for cursors queried with
     * that projection.
     */
    public static final int KEY_ID_INDEX = 0;
    public static final int KEY_BODY_INDEX = 1;
    public static final int KEY_CHECKED_INDEX = 2;

    public static final String[] PROJECTION = new String[] {
                                                    KEY_ID, 
                                                    KEY_BODY,
                                                    KEY_CHECKED
                                                    };

    private static final String TAG = "TTP/TextTemplateProvider";

    private static final String DATABASE_NAME = "texttemplate.db";
    private static final String DATABASE_TABLE = "text_template";
    private static final int DATABASE_VERSION = 1;
    /**
     * checked defaults to -1; createTemplate and user edits also write -1, while seeded rows get
     * their array index instead.
     */
    private static final String DATABASE_CREATE =
                                    "create table text_template (" +
                                    "_id integer primary key autoincrement, " +
                                    "body text not null, " +
                                    "checked integer default -1 " +
                                    ");";

    private final Context mTextTmplateDBContext;
    /**
     * Overwritten on every operation, so it only ever refers to the helper of the latest call.
     */
    private DatabaseHelper mTextTemplateDbHelper;
    private SQLiteDatabase mTextTemplateDb;

    public TextTemplateProvider(Context ctx) {
        this.mTextTmplateDBContext = ctx;
    }

    public Uri createTemplate(String body)
    {
        ContentValues createValues = new ContentValues();
        createValues.put(KEY_BODY, body);
        createValues.put(KEY_CHECKED, -1);
        return insert(createValues);
    }

    /**
     * selectionID is a cursor position, not a row id: if position 3 holds _id 7, the row is
     * deleted with the clause "_id = 7". A null cursor returns 0 without opening the database.
     */
    public int deleteTemplate(Cursor mCursor, int selectionID)
    {
        int retVal = 0;
        if (null != mCursor) {
            mCursor.moveToPosition(selectionID);
            int id = mCursor.getInt(KEY_ID_INDEX);
            retVal = delete(KEY_ID + " = " + id, null);
        }
        return retVal;
    }

    /**
     * checked is reset to -1 only when IsUserUpdate is true; otherwise only body is written and
     * checked keeps its stored value. The row is found through the same position-to-_id lookup as
     * deleteTemplate.
     */
    public int updateTemplate(Cursor mCursor, int SelectionID, String body, boolean IsUserUpdate)
    {
        int retVal = 0;
        int checkedValue = -1;
        ContentValues savingContents = new ContentValues();
        savingContents.put(KEY_BODY, body);
        
        if(IsUserUpdate)
            savingContents.put(KEY_CHECKED, checkedValue);

        if (null != mCursor) {
            mCursor.moveToPosition(SelectionID);
            int id = mCursor.getInt(KEY_ID_INDEX);
            retVal = update(savingContents, KEY_ID + " = " + id, null);
        }
        
        return retVal;
    }
    
    /**
     * Returns the number of rows deleted, or 0 after logging any exception; finally closes the
     * helper on both paths.
     */
    public int delete(String selection, String[] selectionArgs){
		try {
			mTextTemplateDbHelper = new DatabaseHelper(mTextTmplateDBContext);
			SQLiteDatabase db = mTextTemplateDbHelper.getWritableDatabase();
			int nCount = db.delete(DATABASE_TABLE, selection, selectionArgs);
			return nCount;
		} catch (Exception e) {
			Log.e(TAG, "delete() - ERROR " + e.getMessage());
		} finally {
			if (mTextTemplateDbHelper != null) mTextTemplateDbHelper.close();
		}
        return 0;
    }

    /**
     * Empties the table but keeps it, so the default templates are not seeded again, because
     * onCreate runs only when the database file is first created.
     */
    public void InitialzeTextTemplateDB() {
		try {
			mTextTemplateDbHelper = new DatabaseHelper(mTextTmplateDBContext);
			SQLiteDatabase db = mTextTemplateDbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM " + DATABASE_TABLE);
		} catch (Exception e) {
			Log.e(TAG, "InitialzeTextTemplateDB() - ERROR "	+ e.getMessage());
		}
    }

    /**
     * The row id returned by db.insert is not kept.
     */
    public Uri insert(ContentValues values){
		try {
			mTextTemplateDbHelper = new DatabaseHelper(mTextTmplateDBContext);
			SQLiteDatabase db = mTextTemplateDbHelper.getWritableDatabase();
			db.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			Log.e(TAG, "insert() - ERROR " + e.getMessage());
		} finally {
			if (mTextTemplateDbHelper != null) mTextTemplateDbHelper.close();
		}
        return null;
    }

    /**
     * The helper is not closed here, since the returned cursor still reads from its database; the
     * result is null if opening or querying throws.
     */
    public Cursor query(String[] projection, 
                        String selection, 
                        String[] selectionArgs,
                        String sortOrder)
    {
        Cursor c = null;
		try {
			mTextTemplateDbHelper = new DatabaseHelper(mTextTmplateDBContext);
			SQLiteDatabase db = mTextTemplateDbHelper.getReadableDatabase();
			c = db.query(DATABASE_TABLE, projection, selection, selectionArgs,
					null, null, sortOrder);
		} catch (Exception e) {
			Log.e(TAG, "query() - ERROR " + e.getMessage());
		}
        return c;
    }

    
    /**
     * Returns the number of rows changed, or 0 after logging any exception.
     */
    public int update(ContentValues values, 
            String selection, 
            String[] selectionArgs)
    {
		try {
			mTextTemplateDbHelper = new DatabaseHelper(mTextTmplateDBContext);
			SQLiteDatabase db = mTextTemplateDbHelper.getWritableDatabase();
			int nCount = db.update(DATABASE_TABLE, values, selection,
					selectionArgs);
			return nCount;
		} catch (Exception e) {
			Log.e(TAG, "update() - ERROR " + e.getMessage());
		} finally {
			if (mTextTemplateDbHelper != null) mTextTemplateDbHelper.close();
		}
        return 0;
    }

    /**
     * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when
     * DATABASE_VERSION is higher than the stored version.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private Context mContext;

        DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            this.mContext = context;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.v(TAG, "DatabaseHelper/onCreate");
            db.execSQL(DATABASE_CREATE);
            
            // Seed the table with the default templates from resources
            String[] texts = TextTemplateApp.getApplication().getResources().getStringArray(R.array.templates);
            
            if(texts != null){
            // Seeded rows get explicit ids starting at 0 and checked equal to their index: three
            // strings give rows (0, text0, 0), (1, text1, 1) and (2, text2, 2).
            for(int i=0 ; i<texts.length ; i++){
	                ContentValues initialValues = new ContentValues();
	                initialValues.put(KEY_ID, i);
	                initialValues.put(KEY_BODY, texts[i]);
	                initialValues.put(KEY_CHECKED, i);
	                db.insert(DATABASE_TABLE, null, initialValues);
                }
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.v(TAG, "DatabaseHelper/onCreate");
            // Dropping the table discards every stored template before onCreate reseeds the
            // defaults.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }
}
