/*
 * Stores backup sync records in one SQLite table, one row per device address and package, each
 * holding an intent filter, a backup file path and an application name. Writes go through
 * addBackupSync or the update methods. Reads turn each row back into a BackupInfo using column
 * positions 0 to 4, in the order the table is created. Each public method opens the database from
 * the helper, does its work and closes it before returning, so no open handle or cursor is shared
 * between calls.
 */
package com.samsung.android.hostmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.BackupInfo;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String APPLICATION = "ApplicationName";
    private static final String APP_NAME = "AppName";
    public static final String DATABASE_NAME = "BackupAppData.db";
    /**
     * Raising this number makes onUpgrade run on existing databases, which drops the table and so
     * loses every stored record.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DEVICE_MAC_ADDR = "MacAddr";
    private static final String FILEPATH = "filePath";
    private static final String INTENT_FILE = "Intent_File";
    private static final String TABLE_BACKUPSYNC = "BackupSync";
    private static final String TAG = DataBaseHelper.class.getSimpleName();
    /**
     * Used only by insertEntryBackup to build a second helper on the same context.
     */
    private Context mContext;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes used by every read: 0 address, 1 package, 2
        // intent filter, 3 file path, 4 application name, matching the BackupInfo constructor
        // argument order. There is no key or unique constraint, so the same address and package
        // can be stored twice, and the single-row lookups then use only the first match.
        db.execSQL("CREATE TABLE BackupSync(MacAddr text ,AppName text  , Intent_File text , filePath text , ApplicationName text )");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change discards all existing rows and recreates an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS BackupSync");
        onCreate(db);
    }

    public void addBackupSync(BackupInfo backUpInfo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The BackupInfo package getter fills AppName and its app name getter fills
        // ApplicationName, so the two names go to different columns.
        values.put(DEVICE_MAC_ADDR, backUpInfo.getMacAddr());
        values.put(APP_NAME, backUpInfo.getPkgName());
        values.put(INTENT_FILE, backUpInfo.getIntentFilter());
        values.put(FILEPATH, backUpInfo.getFilePath());
        values.put(APPLICATION, backUpInfo.getAppName());
        db.insert(TABLE_BACKUPSYNC, null, values);
        db.close();
    }

    public List<BackupInfo> getAllBackupAppList(String MacId) {
        List<BackupInfo> BackupSyncList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null MacId into the text null, so a null argument matches only
        // rows stored with that literal text instead of failing.
        Cursor cursor = db.rawQuery("SELECT  * FROM BackupSync WHERE MacAddr = ?", new String[]{String.valueOf(MacId)});
        Log.i(TAG, "getAllBackupAppList cursor count: " + cursor.getCount());
        // On an empty result moveToFirst returns false, so the method returns an empty list, not
        // null.
        if (cursor.moveToFirst()) {
            do {
                BackupInfo backupsync = new BackupInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                BackupSyncList.add(backupsync);
            } while (cursor.moveToNext());
        }
        Log.i(TAG, "getAllBackupAppList BackupSyncList size: " + BackupSyncList.size());
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return BackupSyncList;
    }

    public boolean deleteEntireTable(String tableName) {
        // The table name is joined into the statement because SQL placeholders bind values, not
        // identifiers. Returns true whether or not any rows existed.
        String selectQuery = "DELETE from " + tableName;
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(selectQuery);
        db.close();
        return true;
    }

    public boolean insertEntryBackup(String macAddr, String pkgName, String intentFilter, String filePath, String appName) {
        Log.i(TAG, "insertEntryBackup new entry");
        // The fresh helper lets addBackupSync open and close its own connection. The BackupInfo is
        // built in the same argument order that addBackupSync reads back.
        new DataBaseHelper(this.mContext).addBackupSync(new BackupInfo(macAddr, pkgName, intentFilter, filePath, appName));
        return true;
    }

    public boolean updateEntryBackup(String macAddr, String pkgName, String intentFilter, String filePath, String appName) {
        Log.i(TAG, "updateEntryBackup macAddr: " + macAddr);
        SQLiteDatabase db = getWritableDatabase();
        // The lookup matches on package alone, so it finds an existing row for the package under
        // any device address.
        Cursor cur = db.rawQuery("SELECT * from BackupSync where AppName = ?", new String[]{String.valueOf(pkgName)});
        if (cur.moveToFirst()) {
            Log.i(TAG, "updateEntryBackup updated");
            // Only MacAddr is rewritten, on every row with this package. The intentFilter,
            // filePath and appName arguments are used only when no row exists and a new one is
            // inserted. Example: a row (A, pkg) becomes (B, pkg) when called with B and pkg.
            db.execSQL("UPDATE BackupSync set MacAddr = ? where AppName = ?",
                    new Object[]{String.valueOf(macAddr), String.valueOf(pkgName)});
            db.close();
            cur.close();
        } else {
            cur.close();
            insertEntryBackup(macAddr, pkgName, intentFilter, filePath, appName);
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * This overload removes the row for this address and package instead of changing it. It
     * returns true only when such a row existed before the delete.
     */
    public boolean updateEntryBackup(String macAddr, String pkgName) {
        boolean retVal;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cur = db.rawQuery("SELECT * from BackupSync where MacAddr = ? and AppName = ?",
                new String[]{String.valueOf(macAddr), String.valueOf(pkgName)});
        if (cur.moveToFirst()) {
            db.execSQL("DELETE from BackupSync where MacAddr = ? and AppName = ?",
                    new Object[]{String.valueOf(macAddr), String.valueOf(pkgName)});
            db.close();
            cur.close();
            retVal = true;
        } else {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
            retVal = false;
        }
        return retVal;
    }

    public boolean updateBackupFileApptable(String MacId, String pkgName, String filePath) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns true even when no row matches, since execSQL reports no affected-row count.
        db.execSQL("UPDATE BackupSync set filePath = ? where MacAddr = ? and AppName = ?",
                new Object[]{String.valueOf(filePath), String.valueOf(MacId), String.valueOf(pkgName)});
        db.close();
        return true;
    }

    /**
     * Returns the intent filter of the first row matching both address and package, or null when
     * none matches.
     */
    public String getIntentFilter(String macAddr, String appName) {
        String intentfile = null;
        List<BackupInfo> BackupSyncList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // The log shows the values inline, but the query below binds them as parameters.
        Log.i(TAG, "Select Query -->SELECT * FROM BackupSync WHERE MacAddr = \"" + macAddr + "\" and AppName = \"" + appName + "\"");
        Cursor cursor = db.rawQuery("SELECT * FROM BackupSync WHERE MacAddr = ? and AppName = ?",
                new String[]{String.valueOf(macAddr), String.valueOf(appName)});
        if (cursor.moveToFirst()) {
            Log.i(TAG, "Intent Filter :" + cursor.getString(2));
            // The file path is left empty here because only the intent filter is read back from
            // this object.
            BackupInfo backupsync = new BackupInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), "", cursor.getString(4));
            BackupSyncList.add(backupsync);
        }
        Log.i(TAG, "getIntentFilter size:" + BackupSyncList.size());
        if (BackupSyncList.size() > 0) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            intentfile = BackupSyncList.get(0).getIntentFilter();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return intentfile;
    }

    /**
     * Returns the file path of the first row matching both address and package. It returns an
     * empty string when no row matches or when the database or cursor is null, so an empty result
     * may mean there was no row.
     */
    public String getBackupFileFrmAppTable(String macAddr, String appName) {
        List<BackupInfo> BackupSyncList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM BackupSync WHERE MacAddr = ? and AppName = ?";
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(macAddr), String.valueOf(appName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    BackupInfo backupsync = new BackupInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    BackupSyncList.add(backupsync);
                }
                cursor.close();
                db.close();
                if (BackupSyncList.isEmpty()) {
                    return "";
                }
                return BackupSyncList.get(0).getFilePath();
            }
        }
        return "";
    }

    // Moves every stored entry that belongs to another device address over to macId.
    public boolean validateMacAddress(String macId) {
        Log.i(TAG, "validateMacAddress " + macId);
        String selectQuery = "SELECT  * FROM BackupSync";
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BackupInfo backupsync = new BackupInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    // A differing address triggers one UPDATE that moves every row with that old
                    // address, not only this row. Example: with rows A, A and B and macId C, all
                    // rows end with C.
                    if (!backupsync.getMacAddr().equals(macId)) {
                        db.execSQL("UPDATE BackupSync set MacAddr = ? where MacAddr = ?",
                                new Object[]{String.valueOf(macId), String.valueOf(backupsync.getMacAddr())});
                        Log.i(TAG, "Mac Validated Successfully");
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (db != null) {
            db.close();
        }
        // Returns true whatever was changed, including when the table is empty.
        return true;
    }
}
