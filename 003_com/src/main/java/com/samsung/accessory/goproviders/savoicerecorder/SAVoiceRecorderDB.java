package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This is database and tables for the Voice Recorder Provider. Use this class to put and remove queues and make reference.<br>
 * converting_queue_table: Make and use access this table to put, remove queues and make reference.<br>
 * text_sending_queue_table: Make and use access this table to put, remove queues and make reference. 
 */
public class SAVoiceRecorderDB {
    private static final String TAG = SAVoiceRecorderDB.class.getSimpleName();
    private DatabaseHelper mOpenHelper;
    private SQLiteDatabase mDB;
    /**
     * Single shared instance built by get(); creation is not under a lock, so the first call
     * should come from one thread.
     */
    private static SAVoiceRecorderDB mUniqueInstance = null;

    private static final String DATABASE_NAME = "voice_converter.db";
    private static final int DATABASE_VERSION = 1;

    // tables
    private static final String CONVERTING_QUEUE_TABLE = "converting_queue_table";
    private static final String TEXT_SENDING_QUEUE_TABLE = "text_sending_queue_table";

    // column names
    private static final String ID = "_id";
    private static final String DATA_PATH = "_data";
    private static final String PCM_DECODED = "pcm_decoded";
    private static final String DECODING_TRY_COUNT = "decoding_try_count";
    private static final String AUDIO_CONVERTED = "audio_converted";
    private static final String CONVERTING_TRY_COUNT = "converting_try_count";
    private static final String INSERTION_TIME = "insertion_time";

    /**
     * Flags are stored as INTEGER 1 and 0, since SQLite has no boolean column type.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    /**
     * Try counts start at 1 on insert, so a path is over the limit once its count reaches 6, that
     * is after five increments.
     */
    private static final int MAX_TRY_COUNT = 5;

    private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

    /**
     * _data holds the file path and is the lookup key for every query; the schema does not make it
     * unique, only the check in putConvPath does. insertion_time is in whole seconds and sets
     * queue order.
     */
    private static final String CONVERTING_QUEUE_TABLE_SCHEMA = CREATE_TABLE_IF_NOT_EXISTS + CONVERTING_QUEUE_TABLE + "("
            + ID + " INTEGER PRIMARY KEY, "
            + DATA_PATH + " TEXT, "
            + PCM_DECODED + " INTEGER, "
            + DECODING_TRY_COUNT + " INTEGER, "
            + AUDIO_CONVERTED + " INTEGER, "
            + CONVERTING_TRY_COUNT + " INTEGER, "
            + INSERTION_TIME + " LONG);";

    private static final String TEXT_QUEUE_TABLE_SCHEMA = CREATE_TABLE_IF_NOT_EXISTS
            + TEXT_SENDING_QUEUE_TABLE + "("
            + ID + " INTEGER PRIMARY KEY, "
            + DATA_PATH + " TEXT, "
            + INSERTION_TIME + " LONG);";

    /**
     * Opens the database and creates its tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A constructor of DatabaseHelper
         * @param context activity context
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * Call SQLiteOpenHelper.onCreate
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database goes through the same drop-and-create path as an upgrade.
            updateDatabases(db, 0, DATABASE_VERSION);
        }
        /**
         * Call SQLiteOpenHelper.upgrade
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabases(db, oldVersion, newVersion);
        }
        /**
         * Make Convert Queue Table(converting_queue_table) and Text Queue Table(text_sending_queue_table).
         * @param db WritableDatabase
         * @param oldVersion old version
         * @param newVersion new version
         */
        private static void updateDatabases(SQLiteDatabase db, int oldVersion, int newVersion) {
            SAVoiceRecorderUtils.log("updateDatabases. oldVersion = " + oldVersion + ", newVersion : " + newVersion);

            // converting queue table
            db.execSQL(DROP_TABLE_IF_EXISTS + CONVERTING_QUEUE_TABLE);
            db.execSQL(CONVERTING_QUEUE_TABLE_SCHEMA);

            // text queue table
            db.execSQL(DROP_TABLE_IF_EXISTS + TEXT_SENDING_QUEUE_TABLE);
            db.execSQL(TEXT_QUEUE_TABLE_SCHEMA);
        }
    }
    /**
     * A constructor of this class.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    private SAVoiceRecorderDB(Context context) {
        mOpenHelper = new DatabaseHelper(context);
        // Opens, and creates or upgrades if needed, the database at once, so the first get() does
        // disk work on the calling thread.
        mDB = mOpenHelper.getWritableDatabase();
    }
    /**
     * return a SAVoiceRecorderDB instance.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @return SAVoiceRecorderDB instance.
     */
    public static SAVoiceRecorderDB get(Context context) {
        // The first caller's context builds the helper; contexts passed later are ignored.
        if (mUniqueInstance == null) {
            mUniqueInstance = new SAVoiceRecorderDB(context);
        }
        return mUniqueInstance;
    }
    /**
     * Insert file info into tables.
     * @param table table name which be inserted.
     * @param val ContentValues in the table.
     * @return true if success to insert data into table.
     */
    private boolean insert(String table, ContentValues val) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error; only a positive id counts
        // as success.
        return (val != null && mDB.insert(table, null, val) > 0);
    }
    /**
     * Update file info.
     * @param table table name which be updated.
     * @param val ContentValues in the table.
     * @param path file path.
     * @return true if success to update file info.
     */
    private boolean update(String table, ContentValues val, String path) {
        boolean res = false;
        
        if (val != null) {
            // Matches every row with this path; with paths kept unique that is at most one.
            int count = mDB.update(table, val, getSelectionByPath(), new String[] { path });
            res = (count > 0) ? true : false;
        }

        return res;
    }
    /**
     * Make where statement matching the path given as selection argument.
     * @return return sql statement. 
     */
    private String getSelectionByPath() {
        return DATA_PATH + " = ?";
    }
    /**
     * Get column int field by path.
     * @param table table name.
     * @param path file path which exist.
     * @param col column name.
     * @return column value which be fetched exist.
     */
    private int fetchInt(String table, String path, String[] col) {
        Cursor cs = null;
        // -1 stands for no path or no matching row; callers treat it as "not present".
        int res = -1;
        
        if (path == null) {
            return -1;
        }

        try {
            cs = mDB.query(table, col, getSelectionByPath(), new String[] { path }, null, null, null);
            if (cs != null && cs.moveToFirst()) {
                // Reads only the first requested column of the first matching row.
                res = cs.getInt(0);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return res;
    }
    /**
     * Check whether the path exists in the table.
     * @param table table name.
     * @param path file path.
     * @return true if the path exists.
     */
    private boolean isPathExist(String table, String path) {
        if (path == null) {
            return false;
        }

        String[] col = { ID };
        // The _id is read only to learn whether a row exists.
        if (fetchInt(table, path, col) != -1) {
            SAVoiceRecorderUtils.log("exist path:" + path);
            return true;
        }
        return false;
    }
    /**
     * Get column boolean field by path.
     * @param table table name.
     * @param path file path which exist. 
     * @param col column name.
     * @return return column value which be fetched exist.
     */
    private boolean isTrue(String table, String path, String[] col) {
        if (path == null) {
            return false;
        }
        // Only the stored value 1 counts as true; a missing row reads as -1 and so as false.
        return fetchInt(table, path, col) == TRUE;
    }
    /**
     * Get decoding try count by path.
     * @param path file path which exist.
     * @return count value which be fetched exist.
     */
    private int getDecodingTryCount(String path) {
        if (path != null) {
            String[] col = { DECODING_TRY_COUNT };
            return fetchInt(CONVERTING_QUEUE_TABLE, path, col);
        }
        return -1;
    }
    /**
     * Get converting try count by path.
     * @param path file path which exist.
     * @return count value which be fetched exist.
     */
    private int getConvertingTryCount(String path) {
        if (path != null) {
            String[] col = { CONVERTING_TRY_COUNT };
            return fetchInt(CONVERTING_QUEUE_TABLE, path, col);
        }
        return -1;
    }
    /**
     * Remove file info from tables.
     * @param table table name which be removed
     * @param path file path which be remove exist.
     * @return true if remove file from table.
     */
    private synchronized boolean removePath(String table, String path) {
        int row = 0;
        if (path != null) {

            row = mDB.delete(table, getSelectionByPath(), new String[] { path });
            if (row > 0) {
                SAVoiceRecorderUtils.log("table :" + table + " path:" + path + " has removed");
                return true;
            }
        }
        return false;
    }
    /**
     * Get oldest file path from table.
     * @param table table name.
     * @return oldest path from table.
     */
    private synchronized String getOldestPath(String table) {
        Cursor cs = null;
        String res = null;
        String[] col = { DATA_PATH };

        try {
            // The limit rides in the orderBy text, which the query places after ORDER BY, giving
            // at most one row. Rows inserted in the same second tie, and the sort does not fix
            // their relative order.
            cs = mDB.query(table, col, null, null, null, null, INSERTION_TIME + " ASC LIMIT 1");
            if (cs != null && cs.moveToFirst()) {
                res = cs.getString(0);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        
        return res;
    }
    /**
     * @return true if converting queue is empty.
     */
    public synchronized boolean isConvQueueEmpty() {
        Cursor cs = null;
        int count = 0;
        // Counts rows with an aggregate instead of fetching them; the single result row holds the
        // total.
        String[] col = { "count(*) AS count" };

        try {
            cs = mDB.query(CONVERTING_QUEUE_TABLE, col, null, null, null, null, null);
            if (cs.moveToFirst()) {
                count = cs.getInt(0);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        // A count of zero, or a query that yields no row, reports empty.
        return (count < 1);
    }
    /**
     * Put file path into converting queue.
     * @param path file path.
     * @return true if success to put file path into table.
     */
    public synchronized boolean putConvPath(String path) {
        // A path already in the queue is rejected, so a file is queued once until it is removed.
        if (path != null && !isPathExist(CONVERTING_QUEUE_TABLE, path)) {
            ContentValues val = new ContentValues();
            val.put(DATA_PATH, path);
            val.put(PCM_DECODED, FALSE);
            // Both counters start at 1 and both flags at FALSE.
            val.put(DECODING_TRY_COUNT, 1);
            val.put(AUDIO_CONVERTED, FALSE);
            val.put(CONVERTING_TRY_COUNT, 1);
            // Seconds since the epoch; this value alone orders the queue.
            val.put(INSERTION_TIME, System.currentTimeMillis() / 1000L);

            if (insert(CONVERTING_QUEUE_TABLE, val)) {
                SAVoiceRecorderUtils.log("putConvPath - put succeed");
                return true;
            }
        }

        return false;
    }
    /**
     * Remove the path from the converting queue.
     * @param path file path which remove exist.
     * @return true if the path is removed.
     */
    public synchronized boolean removeConvPath(String path) {
        boolean res = false;
        res = removePath(CONVERTING_QUEUE_TABLE, path);
        return res;
    }
    /**
     * @return Get the oldest file path from the converting queue.
     */
    public synchronized String getOldestConvPath() {
        String res = null;
        res = getOldestPath(CONVERTING_QUEUE_TABLE); 

        return res;
    }
    /**
     * Get next file path from converting queue.
     * @param path current file path.
     * @return next file path of current file path after sort. 
     */
    public synchronized String getNextConvPath(String path) {
        String[] col = { DATA_PATH };
        Cursor cs = null;
        String res = null;

        if (path != null) {
            try {
                // Walks the queue in insertion order to find the path right after the given one.
                cs = mDB.query(CONVERTING_QUEUE_TABLE, col, null, null, null, null, INSERTION_TIME + " ASC");
                int count = cs.getCount();

                // Stops before the last row, which has no successor; a path that is last or not in
                // the queue gives null.
                for (int i = 0; i < count - 1; i++) {
                    cs.moveToPosition(i);
                    if (path.equals(cs.getString(0))) {
                        cs.moveToNext();
                        if (cs.isAfterLast() == false) {
                            res = cs.getString(0);
                        }
                    }

                }
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
        }

        return res;
    }
    /**
     * Put path into text queue.
     * @param path path of text file.
     * @return true if success to put path info into txt queue.
     */
    public synchronized boolean putTxtSendPath(String path) {
        if (path != null && !isPathExist(TEXT_SENDING_QUEUE_TABLE, path)) {
            ContentValues val = new ContentValues();

            val.put(DATA_PATH, path);
            val.put(INSERTION_TIME, System.currentTimeMillis() / 1000L);

            if (insert(TEXT_SENDING_QUEUE_TABLE, val)) {
                SAVoiceRecorderUtils.log("putTxtSendPath - put succeed");
                return true;
            }
        }

        return false;
    }
    /**
     * Remove text file path from text queue.
     * @param path text file path.
     * @return true if the file path is removed.
     */
    public synchronized boolean removeTxtSendPath(String path) {
        boolean res = false;

        res = removePath(TEXT_SENDING_QUEUE_TABLE, path);
        return res;
    }
    /**
     * Get cursor of text queue.
     * @return cursor which be sorted.
     */
    public synchronized Cursor getTextQueueCursor() {
        // The caller owns the returned cursor and must close it.
        Cursor res = mDB.query(TEXT_SENDING_QUEUE_TABLE, new String[] { DATA_PATH }, null, null, null, null, INSERTION_TIME + " ASC");
        return (res != null) ? res : null;
    }
    /**
     * Get bool value of pcm decoding.
     * @param path file path which check exist on
     * @return true if the file is marked as decoded.
     */
    public synchronized boolean isDecoded(String path) {
        boolean res = false;
        if (path != null) {
            String[] col = { PCM_DECODED };
            res = isTrue(CONVERTING_QUEUE_TABLE, path, col);
        }
        return res;
    }
    /**
     * Get bool value of audio converting.
     * @param path file path which check exist on
     * @return true if the file is marked as audio converted.
     */
    public synchronized boolean isAudioConverted(String path) {
        boolean res = false;
        if (path != null) {
            String[] col = { AUDIO_CONVERTED };
            res = isTrue(CONVERTING_QUEUE_TABLE, path, col);
        }
        return res;
    }
    /**
     * Mark the path of target file to decoded state
     * @param path file path which be decoded
     * @return true if the path is marked as decoded
     */
    public synchronized boolean markDecoded(String path) {
        boolean res = false;
        if (path != null) {
            ContentValues val = new ContentValues();
            val.put(PCM_DECODED, TRUE);
            res = update(CONVERTING_QUEUE_TABLE, val, path);
        }
        
        return res;
    }
    /**
     * Mark the path of target file to converted state
     * @param path file path which be converted
     * @return true if the path is marked as audio converted
     */
    public synchronized boolean markAudioConverted(String path) {
        boolean res = false;
        if (path != null) {
            ContentValues val = new ContentValues();
            val.put(AUDIO_CONVERTED, TRUE);
            res = update(CONVERTING_QUEUE_TABLE, val, path);
        }

        return res;
    }
    /**
     * Increase counter of decoding trying count
     * @param path file path which be decoded
     * @return true if the count is increased by one. 
     */
    public synchronized boolean increaseDecodingTryCount(String path) {
        boolean res = false;
        if (path != null) {
            // Read and write happen under this method's lock; an unknown path reads -1, the update
            // then matches no row, and false is returned.
            int count = getDecodingTryCount(path);
            SAVoiceRecorderUtils.log(TAG, "decodingTryCount :" + count);
            ContentValues val = new ContentValues();
            val.put(DECODING_TRY_COUNT, count + 1);
            res = update(CONVERTING_QUEUE_TABLE, val, path);
        }
        
        return res;
    }
    /**
     * Increase counter of converting trying count
     * @param path file path which be converted
     * @return true if the count is increased by one.
     */
    public synchronized boolean increaseConvertingTryCount(String path) {
        boolean res = false;
        if (path != null) {
            int count = getConvertingTryCount(path);
            SAVoiceRecorderUtils.log(TAG, "convertingTryCount :" + count);
            ContentValues val = new ContentValues();
            val.put(CONVERTING_TRY_COUNT, count + 1);
            res = update(CONVERTING_QUEUE_TABLE, val, path);
        }

        return res;
    }
    /**
     * @param path file path to be decoded
     * @return true if the path is unknown or decoding was tried more than the maximum number of times
     */
    public synchronized boolean isOverMaxTryOfDecoding(String path) {
        boolean res = false;
        int count = getDecodingTryCount(path);
        
        // A path missing from the queue is reported as over the limit. With count 5 the result is
        // false; with 6 it is true.
        res = (count == -1) ? true : false;
        res = (count > MAX_TRY_COUNT) ? true : res;
        
        return res;
    }
    /**
     * @param path file path to be converted
     * @return true if the path is unknown or converting was tried more than the maximum number of times
     */
    public synchronized boolean isOverMaxTryOfConverting(String path) {
        boolean res = false;
        int count = getConvertingTryCount(path);
        
        // Same rule as for decoding: -1 or a count above MAX_TRY_COUNT gives true.
        res = (count == -1) ? true : false;
        res = (count > MAX_TRY_COUNT) ? true : res;
        
        return res;
    }
}
