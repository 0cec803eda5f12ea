/*
 * Keeps notifications, per-device sync states and per-app data in a local SQLite database with
 * three tables, whose schemas come from SANotificationServiceDBTables. Most public methods open a
 * handle from the helper, run one insert, query, update or delete, then close the cursor and
 * handle in a finally block, so no handle is held between calls. The row ID that addNotification
 * returns is the key that getNotificationByDBID and deleteNotificationbySequenceNumber match
 * later, and getAllNotifications stores it as the sequence number. Most methods catch their
 * exceptions and report failure only through a default value: 0, -1, null, false or an empty list.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate the first time the file is opened and
 * onUpgrade when the version stored in the file is below DATABASE_VERSION.
 */
public class SANotificationServiceDBProvider extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it runs
     * onUpgrade, which here deletes all three tables and their rows.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The constructor passes this file name to the helper, which opens the file only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private static final String DATABASE_NAME = "notificationManager";
    private static final String TAG = "SANotificationServiceNotificationStatusDBProvider";

    public SANotificationServiceDBProvider(Context context) {
        // Nothing is opened here; the null factory means the default cursor factory is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The helper runs this in its own transaction when the file is new; each CREATE statement
        // comes from getCreateString of its table definition.
        SANotificationServiceLogger.d(TAG, "onCreate");

        // create notification table entry
        String CREATE_NOTIFICATION_TABLE = SANotificationServiceDBTables.TABLE_NOTIFICATION.getCreateString();
        db.execSQL(CREATE_NOTIFICATION_TABLE);

        // create notification sync status table entry
        String CREATE_NOTIFICATION_SYNC_STATUS_TABLE = SANotificationServiceDBTables.TABLE_SYNC
                .getCreateString();
        db.execSQL(CREATE_NOTIFICATION_SYNC_STATUS_TABLE);

        // create app data table entry
        String CREATE_APP_DATA_TABLE = SANotificationServiceDBTables.TABLE_APPDATA.getCreateString();
        db.execSQL(CREATE_APP_DATA_TABLE);

        SANotificationServiceLogger.d(TAG, "onCreate Complete");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: for any old version, for example 1 to 2, the three tables are
        // dropped and rebuilt by onCreate, so every stored notification, sync row and app-data row
        // is lost. IF EXISTS stops a drop from failing when a table is missing.
        SANotificationServiceLogger.d(TAG, "onUpgrade");

        // Drop older version of database
        db.execSQL("DROP TABLE IF EXISTS " + SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME);

        // Create new version of database
        onCreate(db);
    }

    // ------------------------ "Notification" table methods ----------------//

    /**
     * Add notification to Database
     */
    public int addNotification(SANotificationServiceSamsungNotification notObject) {
        SQLiteDatabase db = null;
        // Stays 0 if anything throws before insert returns. insert itself reports a rejected row
        // as -1, so callers see 0, -1 or the new row ID.
        int dbID = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_NOTIFICATION_ID, notObject.getNotificationID()); // Notification ID
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_APP_PACKAGE, notObject.getPackage()); // Package
            // The time is stored as decimal text, for example 12345L becomes "12345"; both readers
            // turn it back into a long with Long.parseLong.
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_TIME, Long.toString(notObject.getTime())); // notification time
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_LINE1, notObject.getLine1()); // notification line1
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_LINE2, notObject.getLine2()); // notification line2
            // This insert always writes the thumbnail URL as an empty string, so column 6 reads
            // back as "" for rows added here.
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_THUMBNAILURL, ""); // notification Thumbnail url
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_TAG, notObject.getTag()); // notification tag
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_URGENTFLAG, notObject.getUrgentStatus()); // notification urgent flag
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_SOURCE, notObject.getSource()); // notification source
            // The Bundle is turned into bytes and stored as a blob; getNotificationByDBID and
            // getAllNotifications rebuild it with ConvertByteArrayToBundle.
            byte[] notificationBundleBlob = SANotificationServiceConvertUtil.ConvertBundleToByteArray(notObject
                    .getBundle());
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_BUNDLE, notificationBundleBlob); // notification Bundle blob
            // Every new row starts with status 0, and no method in this class changes this column
            // afterwards.
            values.put(SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_STATUS, 0x0); // Notification status
            // insert returns the new row ID as a long. The cast to int changes it only above
            // Integer.MAX_VALUE.
            dbID = (int) db.insert(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, null, values); // Inserting Row
        } catch (Exception e) {
            e.printStackTrace();
            SANotificationServiceLogger.e(TAG, "error : " + e.toString());
        } finally {
            // If getWritableDatabase threw, db is still null and isOpen throws; the empty catch
            // absorbs that, so the method still returns dbID.
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
        return dbID;
    }

    // ------------------------ "Sync Status" table methods ----------------//

    /**
     * Add Sync Data
     */
    public void addSyncNotificationInfo(int sID, String deviceID, int status, int type) {
        // Inserts one sync row. Nothing checks for an existing row with the same sequence, device
        // and status, so callers that need one row per combination must call getSyncInfoExists
        // first. Errors are only logged and the caller gets no result.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID, sID); // Sequence ID
            values.put(SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_ID, deviceID); // deviceID
            values.put(SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS, status); // status
            values.put(SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_TYPE, type); // deviceType
            // Inserting Row
            db.insert(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            SANotificationServiceLogger.d(TAG, "error : " + e.toString());
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    // ------------------------ "AppData" table methods ----------------//

    /**
     * Add App Data Info
     */
    public void addAppDataInfo(String appID, String packageName, String thumbnailurl, int protov, String deviceID) {
        // Stores one app-data row with no duplicate check, so one appID can have several rows, for
        // example one per device ID. protov is written as an integer and read back as text, then
        // parsed, so 3 returns as "3" and then 3.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID, appID);
            values.put(SANotificationServiceDBTables.TABLE_APPDATA.KEY_PACKAGENAME, packageName);
            values.put(SANotificationServiceDBTables.TABLE_APPDATA.KEY_THUMBNAIL, thumbnailurl);
            values.put(SANotificationServiceDBTables.TABLE_APPDATA.KEY_PROTOV, protov);
            values.put(SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID, deviceID);
            SANotificationServiceLogger.d(TAG, "Inserting Row in TABLE_NOTIFICATION_APPDATA");
            // Inserting Row
            db.insert(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            SANotificationServiceLogger.d(TAG, "error : " + e.toString());
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param appID
     * @return SANotificationServiceAppData
     */
    public SANotificationServiceAppData getAppDataObjectByAppID(String appID) {
        SANotificationServiceAppData appD = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Matches on appID alone. When several devices have a row for that appID, the result
            // is whichever row the cursor yields first, since there is no ORDER BY.
            cursor = db.query(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_ID,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_PACKAGENAME,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_THUMBNAIL,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_PROTOV,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID,
            }, SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID + "=?", new String[] {
                    appID
            }, null, null, null, null);
            // Column 0 (KEY_ID) is fetched but skipped; positions 1 to 5 go to the constructor in
            // projection order. A null or non-numeric protov makes parseInt throw, and the empty
            // catch leaves appD null, the same result as no match.
            if ((cursor.getCount() > 0)) {
                cursor.moveToFirst();
                appD = new SANotificationServiceAppData(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        Integer.parseInt(cursor.getString(4)), cursor.getString(5));
            }
        } catch (Exception e) {
        } finally {
            try {
                // The cursor is closed before the database, and the null checks cover a failure
                // before either one was opened.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return appD;
    }

    /**
     * @param appID
     * @param devID
     * @return SANotificationServiceAppData
     */
    public SANotificationServiceAppData getAppDataObjectByAppIDAndDevID(String appID, String devID) {
        SANotificationServiceAppData appD = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Adds the device ID to the filter, so the match is for one device. Column mapping and
            // null-on-miss are the same as getAppDataObjectByAppID, but exceptions are printed
            // here instead of being silently dropped.
            cursor = db.query(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_ID,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_PACKAGENAME,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_THUMBNAIL,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_PROTOV,
                    SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID,
            }, SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID + "=? AND "
                    + SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID + "=?", new String[] {
                    appID, devID
            }, null, null, null, null);
            if ((cursor.getCount() > 0)) {
                cursor.moveToFirst();
                appD = new SANotificationServiceAppData(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        Integer.parseInt(cursor.getString(4)), cursor.getString(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return appD;
    }

    // ------------------------ "Notification" table methods ------------------//

    /**
     * @param id - IDENTITY COLUMN DATABASE ID
     */
    public SANotificationServiceSamsungNotification getNotificationByDBID(int id) {
        SANotificationServiceSamsungNotification notification = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // The explicit projection fixes positions 0 to 11 whatever the table's column order
            // is, unlike the SELECT * used by getAllNotifications.
            cursor = db.query(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_ID,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_NOTIFICATION_ID,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_APP_PACKAGE,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_TIME,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_LINE1,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_LINE2,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_THUMBNAILURL,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_TAG,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_URGENTFLAG,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_STATUS,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_SOURCE,
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_BUNDLE
            }, SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_ID + "=?", new String[] {
                    String.valueOf(id)
            }, null, null, null, null);
            // Positions: 0 row ID, 1 notification ID, 2 package, 3 time text, 4 and 5 the two
            // lines, 6 thumbnail, 7 tag, 8 urgent flag, 10 source, 11 bundle blob. The inner catch
            // handles a bad time string or blob, and notification stays null in that case.
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                try {
                    notification = new SANotificationServiceSamsungNotification(cursor.getInt(0),
                            cursor.getInt(1), cursor.getString(2), Long.parseLong(cursor.getString(3)),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                            cursor.getInt(8), cursor.getInt(10),
                            SANotificationServiceConvertUtil.ConvertByteArrayToBundle(cursor.getBlob(11)));
                } catch (Exception ex) {
                    SANotificationServiceLogger.d(TAG, "DB Error");
                }
            }
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception eg) {
            }
        }

        return notification;
    }

    /**
     * Get Database ID extracted from notification id and package name
     */
    public List<Integer> getDBIDByNotificationIDAndPackage(int notificationid, String packageName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Integer> dbIDList = new ArrayList<Integer>();
        try {
            db = this.getReadableDatabase();
            // Returns the row ID of every row whose notification ID and package both match, in
            // cursor order. For example, two rows for ID 7 with the same package give a list of
            // two IDs. An empty list means no match or an error, and the caller cannot tell which.
            cursor = db.query(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_ID
            }, SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_NOTIFICATION_ID + "=? AND "
                    + SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_APP_PACKAGE + "=?", new String[] {
                    String.valueOf(notificationid), packageName
            }, null, null, null, null);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    dbIDList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return dbIDList;
    }

    public List<Integer> getDBIDByNotificationIDTagAndPackage(int notificationid, String tag, String packageName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Integer> dbIDList = new ArrayList<Integer>();
        try {
            db = this.getReadableDatabase();
            // Adds the tag to the same filter. SQL equality never matches a NULL column, so rows
            // stored with a null tag are never returned by this lookup.
            cursor = db.query(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_ID
            }, SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_NOTIFICATION_ID + "=? AND "
                    + SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_TAG + "=? AND "
                    + SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_APP_PACKAGE + "=?", new String[] {
                    String.valueOf(notificationid), tag, packageName
            }, null, null, null, null);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    dbIDList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return dbIDList;
    }

    /**
     * Get All Notifications from Database
     */
    public List<SANotificationServiceSamsungNotification> getAllNotifications() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SANotificationServiceSamsungNotification> notificationList = new ArrayList<SANotificationServiceSamsungNotification>();
        try {
            // SELECT * returns columns in table order, so the positions read below depend on that
            // order matching the projection in getNotificationByDBID.
            String selectQuery = "SELECT  * FROM " + SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME; // Select All Query
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                // Builds one object per row; positions 6 and 9 are not read. One row whose time is
                // not numeric throws out of the loop into the catch, and the method returns only
                // the rows collected before it.
                do {
                    // adding to notification list
                    SANotificationServiceSamsungNotification notification = new SANotificationServiceSamsungNotification();
                    notification.setSequenceNumber(cursor.getInt(0)); // Getting Sequence Number
                    notification.setNotificationID(cursor.getInt(1)); // Getting Notification ID
                    notification.setPackageName(cursor.getString(2)); // Getting package name
                    notification.setTime(Long.parseLong(cursor.getString(3))); // Getting notification time
                    notification.setLine1(cursor.getString(4)); // Getting notification Line 1
                    notification.setLine2(cursor.getString(5)); // Getting notification Line 2
                    notification.setPendingIntent(null); // Pending Intent is not stored
                    notification.setTag(cursor.getString(7)); // Getting notification Tag
                    notification.setUrgentStatus(cursor.getInt(8)); // Getting notification Urgent Status
                    notification.setSource(cursor.getInt(10)); // Getting notification Source
                    notification.setBundle(SANotificationServiceConvertUtil.ConvertByteArrayToBundle(cursor
                            .getBlob(11))); // Notification blob
                    notificationList.add(notification);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "error : " + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        // return notification list
        return notificationList;
    }

    // ------------------------ "Sync Status" table methods ----------------//

    /**
     * Get Sync Info
     */
    public boolean getSyncInfoExists(int sId, String deviceID, int status) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean returnValue = false;

        try {
            db = this.getReadableDatabase();
            // Requires an exact match on sequence ID, device ID and status, and any count above
            // zero gives true. A failed query also gives false, the same as no row.
            cursor = db.query(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_SYNC.KEY_ID
            }, SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID + "=? AND "
                    + SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_ID + "=? AND " + SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS
                    + "=?", new String[] {
                    String.valueOf(sId), deviceID, String.valueOf(status)
            }, null, null, null, null);
            if (cursor.getCount() > 0) {
                returnValue = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return returnValue;
    }

    /**
     * @param sId - SYNC SEQUENCE ID
     */
    public int updateSyncNotificationInfo(int sId, int current_status, int new_status) {
        SQLiteDatabase db = null;
        // Stays -1 only if the update throws; otherwise it is the number of rows changed, 0 when
        // none match.
        int rowsAffect = -1;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS, new_status);
            // Acts as a compare-and-set on status: only rows for sId that are still at
            // current_status move to new_status. For example, moving sId 5 from 1 to 2 leaves a
            // sequence 5 row at status 3 unchanged. The filter has no device ID, so every device's
            // row for that sequence at current_status changes.
            rowsAffect = db.update(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, values, // column/value
                    SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID + " = ? AND " + SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS
                            + "=?", new String[] {
                            String.valueOf(sId), String.valueOf(current_status)
                    });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
        return rowsAffect;
    }

    /**
     * @param deviceID - device whose pending sync sequences are returned
     */
    public List<Pair<Integer, Integer>> getPendingSyncSequences(String deviceID) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Pair<Integer, Integer>> seqIDList = new ArrayList<Pair<Integer, Integer>>();

        try {
            db = this.getReadableDatabase();
            // Selects this device's rows whose status equals the literal 2; each pair holds
            // (sequence ID, device type).
            cursor = db.query(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, new String[] {
                    SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID, SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_TYPE
            }, SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_ID + "=? AND " + SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS
                    + "=?", new String[] {
                    deviceID, String.valueOf(2)
            }, null, null, null, null);
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    try {
                        // This per-row catch logs and skips one unreadable row and keeps going,
                        // instead of ending the whole loop.
                        seqIDList.add(new Pair<Integer, Integer>(cursor.getInt(0), cursor.getInt(1)));
                    } catch (Exception e) {
                        SANotificationServiceLogger.d(TAG, "error : " + e.toString());
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return seqIDList;
    }

    // ------------------------ "Notification table" table methods --------------//

    /**
     * Delete the notification by sequence
     */
    public void deleteNotificationbySequenceNumber(int sequenceNumber) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Matches KEY_ID, the row ID that addNotification returned. Sync rows for this
            // sequence stay; deleteSyncInfoBySeqID removes those separately.
            db.delete(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, SANotificationServiceDBTables.TABLE_NOTIFICATION.KEY_ID
                    + " = ?", new String[] {
                    String.valueOf(sequenceNumber)
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the App data by packageName
     */
    public void deleteAppDatabyPackageName(String packageName) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes every app-data row for this package, across all device IDs.
            db.delete(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, SANotificationServiceDBTables.TABLE_APPDATA.KEY_PACKAGENAME
                    + " = ?", new String[] {
                    packageName
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the App data by Device ID
     */
    public void deleteAppDatabyDeviceID(String devId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes every app-data row stored for this device, whatever its app ID.
            db.delete(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID
                    + " = ?", new String[] {
                    devId
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the App data by Device ID and App ID
     */
    public void deleteAppDatabyDeviceIDAndAppID(String dID, String appID) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Uses the same filter as deleteAppDatabyAppIDAndDeviceID; only the parameter order
            // differs, with the device ID first.
            db.delete(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID
                    + " = ? AND " + SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID + "=?", new String[] {
                    dID, appID
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the App data by App ID and Device ID
     */
    public void deleteAppDatabyAppIDAndDeviceID(String appID, String devID) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Uses the same filter as deleteAppDatabyDeviceIDAndAppID, but takes the app ID first,
            // so callers must pass the arguments in this order.
            db.delete(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, SANotificationServiceDBTables.TABLE_APPDATA.KEY_APPID
                    + " =? AND " + SANotificationServiceDBTables.TABLE_APPDATA.KEY_DEVICE_ID + "=?", new String[] {
                    appID, devID
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    public void clearNotificationDB() {
        // There is no try block, so errors from opening or deleting reach the caller, unlike the
        // other methods. The null where-clause deletes every notification row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME, null, null);
        db.close(); // Closing database connection
    }

    // ------------------------ "Sync status" table methods ------------------//

    /**
     * Delete the sync info by sequence
     */
    public void deleteSyncInfoBySeqID(int sID) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes every sync row for this sequence across all devices and statuses;
            // deleteSyncInfoBySeqIDDevID removes only one device's row at one status.
            db.delete(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID
                    + " = ?", new String[] {
                    String.valueOf(sID)
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the sync info by sequence, device ID and status
     */
    public void deleteSyncInfoBySeqIDDevID(int sID, String deviceID, int status) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Deleting Row
            db.delete(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, SANotificationServiceDBTables.TABLE_SYNC.KEY_SEQ_ID
                    + "=? AND " + SANotificationServiceDBTables.TABLE_SYNC.KEY_DEVICE_ID + "=? AND "
                    + SANotificationServiceDBTables.TABLE_SYNC.KEY_STATUS + "=?", new String[] {
                    String.valueOf(sID), deviceID, String.valueOf(status)
            });
        } catch (Exception e) {
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
            }
        }
    }

    // ------------------------ "App Data" table methods ---------------------//

    /**
     * Get All App Data from Database
     */
    public List<SANotificationServiceAppData> getAllAppData() {
        Cursor cursor = null;
        List<SANotificationServiceAppData> appDataList = new ArrayList<SANotificationServiceAppData>();
        try {
            String selectQuery = "SELECT  * FROM " + SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME; // Select All Query
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                do {
                    // Uses the same positions 1 to 5 as the single-row getters and relies on
                    // SELECT * column order. A bad protov in any row ends the loop, and the list
                    // holds only the rows read before it.
                    SANotificationServiceAppData appData = new SANotificationServiceAppData(cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), Integer.parseInt(cursor.getString(4)),
                            cursor.getString(5));
                    // Add AppData to list
                    appDataList.add(appData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return appDataList;
    }

    public void clearSyncDB() {
        // Like clearNotificationDB: no try block, and the null where-clause deletes every sync
        // row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SANotificationServiceDBTables.TABLE_SYNC.TABLE_NAME, null, null);
        db.close(); // Closing database connection
    }

    public void clearAppDataDB() {
        // Deletes every app-data row; errors reach the caller because there is no try block.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SANotificationServiceDBTables.TABLE_APPDATA.TABLE_NAME, null, null);
        db.close(); // Closing database connection
    }

    public int getNotificationsCount() {
        int returnCount = 0;
        Cursor cursor = null;
        try {
            // The count is cursor.getCount over a full SELECT * of the notification table. It is 0
            // for an empty table and also 0 when the query throws.
            String countQuery = "SELECT  * FROM " + SANotificationServiceDBTables.TABLE_NOTIFICATION.TABLE_NAME;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                returnCount = cursor.getCount();
            }
        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "getCount exception" + e.getMessage());
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception eg) {
            }
        }
        return returnCount;
    }

}
