/*
 * Persists two work queues in a SQLite database reached through a single process-wide instance.
 * The converting queue holds one row per source path, with a decoded flag, a converted flag and a
 * try counter for each. The text-sending queue holds only paths. Both record insertion time in
 * seconds, so callers can walk them oldest first. Every public instance method is synchronized,
 * and rows are found by exact path match, which the put methods keep unique by refusing paths
 * already queued. A null path or missing row is reported as false, null or -1.
 */
package com.samsung.accessory.savmprovider.converter.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB {
    private static final String AUDIO_CONVERTED = "audio_converted";
    private static final String CONVERTING_QUEUE_TABLE = "converting_queue_table";
    /**
     * Flags are stored as INTEGER 0 or 1 (the FALSE and TRUE constants), and both try counters
     * start at 1 when a row is inserted.
     */
    private static final String CONVERTING_QUEUE_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS converting_queue_table(_id INTEGER PRIMARY KEY, _data TEXT, pcm_decoded INTEGER, decoding_try_count INTEGER, audio_converted INTEGER, converting_try_count INTEGER, insertion_time LONG);";
    private static final String CONVERTING_TRY_COUNT = "converting_try_count";
    private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";
    private static final String DATABASE_NAME = "voice_converter.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATA_PATH = "_data";
    private static final String DECODING_TRY_COUNT = "decoding_try_count";
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    private static final int FALSE = 0;
    private static final String ID = "_id";
    private static final String INSERTION_TIME = "insertion_time";
    /**
     * A try counter above this value is over the limit. Starting at 1, four increments reach 5 and
     * still pass, while a fifth makes 6 and fails.
     */
    private static final int MAX_TRY_COUNT = 5;
    private static final String PCM_DECODED = "pcm_decoded";
    private static final String TAG = DB.class.getSimpleName();
    private static final String TEXT_QUEUE_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS text_sending_queue_table(_id INTEGER PRIMARY KEY, _data TEXT, insertion_time LONG);";
    private static final String TEXT_SENDING_QUEUE_TABLE = "text_sending_queue_table";
    private static final int TRUE = 1;
    /**
     * Created by the first get call and kept in this static field from then on.
     */
    private static DB mUniqueInstance;
    private SQLiteDatabase mDB;
    private DatabaseHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB.DATABASE_NAME, null, DB.DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            updateDatabases(db, 0, DB.DATABASE_VERSION);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabases(db, oldVersion, newVersion);
        }

        // Recreates both queue tables from scratch
        private static void updateDatabases(SQLiteDatabase db, int oldVersion, int newVersion) {
            Utils.log("updateDatabases. oldVersion = " + oldVersion + ", newVersion : " + newVersion);
            // onUpgrade also lands here, so any version change discards every queued row in both
            // tables.
            db.execSQL(DB.DROP_TABLE_IF_EXISTS + DB.CONVERTING_QUEUE_TABLE);
            db.execSQL(DB.CONVERTING_QUEUE_TABLE_SCHEMA);
            db.execSQL(DB.DROP_TABLE_IF_EXISTS + DB.TEXT_SENDING_QUEUE_TABLE);
            db.execSQL(DB.TEXT_QUEUE_TABLE_SCHEMA);
        }
    }

    private DB(Context context) {
        this.mOpenHelper = new DatabaseHelper(context);
        // The database is opened for writing once, here, so the first get call may create the
        // tables.
        this.mDB = this.mOpenHelper.getWritableDatabase();
    }

    public static DB get(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if (mUniqueInstance == null) {
            mUniqueInstance = new DB(context);
        }
        return mUniqueInstance;
    }

    private boolean insert(String tableName, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any value of 0 or
        // less is reported as false.
        if (values == null || this.mDB.insert(tableName, null, values) <= 0) {
            return false;
        }
        return true;
    }

    private boolean update(String tableName, ContentValues values, String path) {
        if (values == null) {
            return false;
        }
        // True only if at least one row matched the path, so updating a path that is not queued
        // returns false.
        if (this.mDB.update(tableName, values, getSelectionByPath(path), null) > 0) {
            return true;
        }
        return false;
    }

    private String getSelectionByPath(String path) {
        // The path is quoted and escaped as an SQL string literal, so an apostrophe in a file name
        // stays part of the compared value.
        return "_data = " + DatabaseUtils.sqlEscapeString(path);
    }

    private int fetchInt(String tableName, String path, String[] columns) {
        // -1 is the not-found value for a null path or an empty result. isPathExist and the
        // try-limit checks depend on it.
        int value = -1;
        if (path == null) {
            return value;
        }
        Cursor cursor = null;
        try {
            cursor = this.mDB.query(tableName, columns, getSelectionByPath(path), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    private boolean isPathExist(String tableName, String path) {
        if (path != null) {
            String[] column = new String[]{ID};
            // Reads _id, an INTEGER PRIMARY KEY, so a found row yields its row id and only a
            // missing row gives -1.
            if (-1 != fetchInt(tableName, path, column)) {
                Utils.log("exist path:" + path);
                return true;
            }
        }
        return false;
    }

    private boolean isTrue(String tableName, String path, String[] column) {
        // Only a stored 1 counts as true. A 0, a -1 for a missing row, or any other number gives
        // false.
        if (path == null || fetchInt(tableName, path, column) != TRUE) {
            return false;
        }
        return true;
    }

    private int getDecodingTryCount(String path) {
        if (path == null) {
            return -1;
        }
        // TRUE and FALSE serve as 1 and 0 here: a one-element column array with the counter column
        // in slot 0.
        String[] column = new String[TRUE];
        column[FALSE] = DECODING_TRY_COUNT;
        return fetchInt(CONVERTING_QUEUE_TABLE, path, column);
    }

    private int getConvertingTryCount(String path) {
        if (path == null) {
            return -1;
        }
        String[] column = new String[TRUE];
        column[FALSE] = CONVERTING_TRY_COUNT;
        return fetchInt(CONVERTING_QUEUE_TABLE, path, column);
    }

    private synchronized boolean removePath(String tableName, String path) {
        if (path == null) {
            return false;
        }
        // delete reports how many rows matched, so 0 means the path was not queued.
        int count = this.mDB.delete(tableName, getSelectionByPath(path), null);
        if (count > 0) {
            Utils.log("table :" + tableName + " path:" + path + " has removed");
            return true;
        }
        return false;
    }

    private synchronized String getOldestPath(String tableName) {
        String path = null;
        Cursor cursor = null;
        String[] fetch = new String[]{DATA_PATH};
        try {
            // LIMIT 1 is passed through the orderBy argument, so only the oldest row is read. Rows
            // inserted in the same second tie, and SQL gives no fixed order among ties.
            cursor = this.mDB.query(tableName, fetch, null, null, null, null, "insertion_time ASC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public synchronized boolean isConvQueueEmpty() {
        // Asks SQLite for the row count directly instead of fetching rows.
        String[] fetch = new String[]{"count(*) AS count"};
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = this.mDB.query(CONVERTING_QUEUE_TABLE, fetch, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also true if the count query yields no row, because count stays 0.
        return count < 1;
    }

    public synchronized boolean putConvPath(String path) {
        // The existence check keeps one row per path, which getNextConvPath and the path-based
        // updates rely on.
        if (path == null || isPathExist(CONVERTING_QUEUE_TABLE, path)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(DATA_PATH, path);
        values.put(PCM_DECODED, Integer.valueOf(FALSE));
        values.put(DECODING_TRY_COUNT, Integer.valueOf(1));
        values.put(AUDIO_CONVERTED, Integer.valueOf(FALSE));
        values.put(CONVERTING_TRY_COUNT, Integer.valueOf(1));
        // Insertion time is stored in whole seconds since the epoch.
        values.put(INSERTION_TIME, Long.valueOf(System.currentTimeMillis() / 1000L));
        if (insert(CONVERTING_QUEUE_TABLE, values)) {
            Utils.log("putConvPath - put succeed");
            return true;
        }
        return false;
    }

    public synchronized boolean removeConvPath(String path) {
        return removePath(CONVERTING_QUEUE_TABLE, path);
    }

    public synchronized String getOldestConvPath() {
        return getOldestPath(CONVERTING_QUEUE_TABLE);
    }

    public synchronized String getNextConvPath(String path) {
        String nextPath;
        nextPath = null;
        if (path != null) {
            Cursor cursor = null;
            try {
                String[] fetch = new String[]{DATA_PATH};
                // Rows are read oldest first, the same order getOldestConvPath uses.
                cursor = this.mDB.query(CONVERTING_QUEUE_TABLE, fetch, null, null, null, null, "insertion_time ASC");
                int fileCount = cursor.getCount();
                // The loop stops before the last row, which has no successor. With A, B and C
                // queued, path B returns C, while C or an unknown path returns null.
                // moveToPosition at the top of each pass undoes the moveToNext below.
                for (int i = 0; i < fileCount - 1; i++) {
                    cursor.moveToPosition(i);
                    if (path.equals(cursor.getString(0))) {
                        cursor.moveToNext();
                        if (!cursor.isAfterLast()) {
                            nextPath = cursor.getString(0);
                        }
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return nextPath;
    }

    public synchronized boolean putTxtSendPath(String path) {
        if (path == null || isPathExist(TEXT_SENDING_QUEUE_TABLE, path)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(DATA_PATH, path);
        values.put(INSERTION_TIME, Long.valueOf(System.currentTimeMillis() / 1000L));
        if (insert(TEXT_SENDING_QUEUE_TABLE, values)) {
            Utils.log("putTxtSendPath - put succeed");
            return true;
        }
        return false;
    }

    public synchronized boolean removeTxtSendPath(String path) {
        return removePath(TEXT_SENDING_QUEUE_TABLE, path);
    }

    public synchronized Cursor getTextQueueCursor() {
        Cursor query;
        String[] fetch = new String[TRUE];
        fetch[FALSE] = DATA_PATH;
        // The caller receives an open cursor ordered oldest first and must close it.
        Cursor cursor = this.mDB.query(TEXT_SENDING_QUEUE_TABLE, fetch, null, null, null, null, "insertion_time ASC");
        query = cursor == null ? null : cursor;
        return query;
    }

    public synchronized boolean isDecoded(String path) {
        if (path != null) {
            String[] column = new String[TRUE];
            column[FALSE] = PCM_DECODED;
            if (isTrue(CONVERTING_QUEUE_TABLE, path, column)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isAudioConverted(String path) {
        if (path != null) {
            String[] column = new String[TRUE];
            column[FALSE] = AUDIO_CONVERTED;
            if (isTrue(CONVERTING_QUEUE_TABLE, path, column)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean markDecoded(String path) {
        if (path == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(PCM_DECODED, Integer.valueOf(TRUE));
        // Marking a path that is not queued changes no row and returns false.
        return update(CONVERTING_QUEUE_TABLE, values, path);
    }

    public synchronized boolean markAudioConverted(String path) {
        if (path == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(AUDIO_CONVERTED, Integer.valueOf(TRUE));
        return update(CONVERTING_QUEUE_TABLE, values, path);
    }

    public synchronized boolean increaseDecodingTryCount(String path) {
        if (path == null) {
            return false;
        }
        // Reads the counter and writes it back plus one while holding this object's lock, so no
        // other synchronized method interleaves. For a missing row the read gives -1, the update
        // matches nothing, and false is returned.
        int decodingTryCount = getDecodingTryCount(path);
        Utils.log(TAG, "decodingTryCount :" + decodingTryCount);
        ContentValues values = new ContentValues();
        values.put(DECODING_TRY_COUNT, Integer.valueOf(decodingTryCount + TRUE));
        return update(CONVERTING_QUEUE_TABLE, values, path);
    }

    public synchronized boolean increaseConvertingTryCount(String path) {
        if (path == null) {
            return false;
        }
        int convertingTryCount = getConvertingTryCount(path);
        Utils.log(TAG, "convertingTryCount :" + convertingTryCount);
        ContentValues values = new ContentValues();
        values.put(CONVERTING_TRY_COUNT, Integer.valueOf(convertingTryCount + TRUE));
        return update(CONVERTING_QUEUE_TABLE, values, path);
    }

    public synchronized boolean isOverMaxTryOfDecoding(String path) {
        int count = getDecodingTryCount(path);
        // A missing row (-1) is treated as over the limit, the same as a counter of 6 or more.
        if (count == -1 || count > MAX_TRY_COUNT) {
            return true;
        }
        return false;
    }

    public synchronized boolean isOverMaxTryOfConverting(String path) {
        int count = getConvertingTryCount(path);
        // Applies the same rule as isOverMaxTryOfDecoding, to the converting counter.
        if (count == -1 || count > MAX_TRY_COUNT) {
            return true;
        }
        return false;
    }
}
