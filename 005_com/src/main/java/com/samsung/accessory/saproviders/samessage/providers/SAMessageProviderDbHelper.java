/*
 * Owns the SQLite file that holds quick-reply text templates and a table of SMS rows with number,
 * body and status. On first creation it builds both tables and fills the template table from a
 * string array resource. getInstance hands out one shared helper for the process.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;

public class SAMessageProviderDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "GM/MessageProviderDbHelper";

    private static final String DATABASE_NAME = "messageprovider.db";
    private static final int DATABASE_VERSION = 1;

    public static final String SMS_TABLE = "sms";

    /**
     * The index constants follow the column order in the create statements. In the template table
     * these are _id 0, body 1, checked 2 and time 3.
     */
    private static final String TEMPLATE_TABLE = "text_template";
    public static final String KEY_ID = "_id";
    public static final int KEY_ID_INDEX = 0;
    public static final String KEY_BODY = "body";
    public static final int KEY_BODY_INDEX = 1;
    public static final String KEY_CHECKED = "checked";
    public static final int KEY_CHECKED_INDEX = 2;
    public static final String KEY_TIMESTAMP = "time";

    public static final int KEY_URI_INDEX = 1;
    public static final String KEY_NUMBER = "number";
    public static final String KEY_MSG_BODY = "msgbody";
    /**
     * In the sms table the columns run _id, number, msgbody, status, so the message body is at 2
     * and the status at 3.
     */
    public static final int KEY_MSG_BODY_INDEX = 2;
    public static final String KEY_STATUS = "status";
    public static final int KEY_STATUS_INDEX = 3;

    private Context mContext;
    private static SAMessageProviderDbHelper sInstance = null;

    /**
     * Database creation sql statement
     */
    private static final String CREATE_TEMPLATE_TABLE = "create table " + TEMPLATE_TABLE
            + " (_id integer primary key autoincrement, body text not null, "
            + "checked integer default -1, time integer default 0);";

    private static final String CREATE_SMS_TABLE = "create table " + SMS_TABLE
            + " (_id integer primary key autoincrement, number "
            + "text not null, msgbody text not null, status integer default -1 );";

    /**
     * SQLiteOpenHelper does not open the file here. onCreate runs on the first readable or
     * writable request, and only if the database file does not exist yet.
     */
    public SAMessageProviderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Seeds one row per template string and sets both _id and checked to its array index. So three
     * templates get ids 0, 1, 2 with the same checked values, instead of the autoincrement ids and
     * the default of -1.
     */
    private void createTextTemplateTable(SQLiteDatabase database) {
        database.execSQL(CREATE_TEMPLATE_TABLE);

        // The resources come from the application object rather than the stored context, so the
        // application must already be created.
        String[] array = SAProvidersApp.getApplication().getResources()
                .getStringArray(R.array.templates);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_ID, i);
                initialValues.put(KEY_BODY, array[i]);
                initialValues.put(KEY_CHECKED, i);
                database.insert(TEMPLATE_TABLE, null, initialValues);
            }

        }
    }

    private void createSmsTable(SQLiteDatabase database) {
        database.execSQL(CREATE_SMS_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.v(TAG, "DatabaseHelper/onCreate");
        createTextTemplateTable(database);
        createSmsTable(database);
    }

    /**
     * This is a lazily created singleton, and synchronized stops two first callers from each
     * building one. Only the context from the first call is kept, and later contexts are ignored.
     */
    static synchronized SAMessageProviderDbHelper getInstance(Context context) {
        Log.d(TAG, "getInstance");
        if (sInstance == null) {
            Log.d(TAG, "getInstance is null");
            sInstance = new SAMessageProviderDbHelper(context);
        }

        Log.d(TAG, "getInstance = " + sInstance);
        return sInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.v(TAG, "DatabaseHelper/onCreate");
    }
}
