package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProvider;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper class for accessory msg provider database operations
 *
 */
public class SAAccessoryDbHelper {

    /**
     * Order must match the *_COLUMN indexes below. Moving or inserting a column here shifts every
     * getInt/getLong read in the cursor converters.
     */
    private static final String[] ALL_PROJECTION = { SAMsgAccessoryProvider._MSGID, SAMsgAccessoryProvider._TYPE,
            SAMsgAccessoryProvider._PHONENUMBER, SAMsgAccessoryProvider._MMS_TYPE, SAMsgAccessoryProvider._READ, SAMsgAccessoryProvider._DATE_TIME };

    /**
     * These prefixes get a bare number appended with no quoting and no selection args, so only
     * numeric values belong after them.
     */
    private static final String MSG_TYPE_CONSTRAINT = "type=";
    private static final String MSG_ID_CONSTRAINT = "msg_id=";
    private static final String MSG_UNSYNC_CONSTRAINT = "sync=0";
    private static final String MSG_READ_CONSTRAINT = "read=1";

    /**
     * Positions in ALL_PROJECTION, valid only for cursors queried with that projection.
     */
    public static final int MSG_ID_COLUMN = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int PHONE_NUMBER_COLUMN = 2;
    public static final int MMS_TYPE_COLUMN = 3;
    public static final int READ_COLUMN = 4;
    public static final int DATE_TIME_COLUMN = 5;

    public static final String TAG = "GM/AccessoryDbHelper";

    /**
     * Retrieve all message items from SAAccessory db.
     *
     * @return list of message items
     */
    public ArrayList<SAMsgItem> getAllEvents(Context aContext) {
        // No filter and no sort order, so rows come back in whatever order the provider uses.
        Cursor aCursor = getEventCursors(aContext);

        // The list builder leaves the cursor open, so the count can still be logged before it is
        // closed here. A null cursor gives a null list, not an empty one.
        ArrayList<SAMsgItem> aEventList = SAAccessoryDbHelper.cursorToMsgItemList(aCursor);
        if (aCursor != null) {
            Log.d(TAG, "dbSync event count = " + aCursor.getCount());
            aCursor.close();
        }

        return aEventList;
    }

    /**
     * Retrieve unsynced message items from SAAccessory db.
     *
     * @return list of unsynced message items
     */
    public ArrayList<SAMsgItem> getUnsyncEvents(Context aContext) {
        // Only rows stored with sync=0, newest date_time first.
        Cursor aCursor = getEventCursors(aContext, false);

        ArrayList<SAMsgItem> aEventList = SAAccessoryDbHelper.cursorToMsgItemList(aCursor);
        if (aCursor != null) {
            Log.d(TAG, "dbSync event count = " + aCursor.getCount());
            aCursor.close();
        }

        return aEventList;
    }

    /**
     * Retrieve a message item from SAAccessory db.
     *
     * @param type
     *            event type
     * @param msgId
     *            message id
     * @return a message item
     */
    public static SAMsgItem getMsgItem(Context aContext, int type, int msgId) {
        // cursorToMsgItem closes the cursor. The result is null when no row matches, the context
        // is null or the query failed.
        Cursor aCursor = getCursorById(aContext, type, msgId);
        SAMsgItem aMsgItem = cursorToMsgItem(aCursor);
        return aMsgItem;
    }

    /**
     * Retrieve a cursor for all events.
     *
     * @return a cursor for the items
     */
    public static Cursor getEventCursors(Context aContext) {
        // Null when the context is null or the query throws SQLException. The caller owns and must
        // close any cursor returned.
        Cursor aCursor = null;
        if (aContext != null) {
            try {
                ContentResolver aCR = aContext.getContentResolver();
                aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table
                                    // to
                                    // query
                        ALL_PROJECTION, // Projection to return
                        null, // No WHERE clause
                        null, // No WHERE clause
                        null // Default sort order
                );
            } catch (SQLException aE) {
            }

        }

        return aCursor;
    }

    /**
     * Retrieve a cursor for the events with a type.
     *
     * @param aType
     *            event type
     * @param aIsAll
     *            true for all events, false for unsynced events only
     * @return a cursor for the items
     */
    public static Cursor getEventCursors(Context aContext, int aType, boolean aIsAll) {
        // The type goes into the WHERE text unquoted. For example, aType 1 with aIsAll false gives
        // "type=1 AND sync=0".
        Cursor aCursor = null;

        if (aContext != null) {
            try {
                ContentResolver aCR = aContext.getContentResolver();

                // Newest date_time first, with _id descending breaking ties between rows with the
                // same time.
                if (aIsAll) {
                    aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table
                            // to
                            // query
                            ALL_PROJECTION, // Projection to return
                            MSG_TYPE_CONSTRAINT + aType, // WHERE clause
                            null, // No WHERE clause
                            "date_time DESC,_id DESC" // Keep messages ordered
                                                      // by date and id
                    );
                } else {
                    aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table
                            // to
                            // query
                            ALL_PROJECTION, // Projection to return
                            MSG_TYPE_CONSTRAINT + aType + " AND " + MSG_UNSYNC_CONSTRAINT, // WHERE
                                                                                            // clause
                            null, // No WHERE clause
                            "date_time DESC,_id DESC" // Keep messages ordered
                                                      // by date and id
                    );
                }

            } catch (SQLException aE) {
            }
        }

        return aCursor;
    }

    /**
     * Retrieve a cursor for all events or for the unsynced events.
     *
     * @param aIsAll
     *            true for all events, false for unsynced events only
     * @return a cursor for the items
     */
    public static Cursor getEventCursors(Context aContext, boolean aIsAll) {
        Cursor aCursor = null;
        if (aContext != null) {
            try {
                ContentResolver aCR = aContext.getContentResolver();

                if (aIsAll) {
                    aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table
                            // to
                            // query
                            ALL_PROJECTION, // Projection to return
                            null, // No WHERE clause
                            null, // No WHERE clause
                            "date_time DESC,_id DESC" // Keep messages ordered
                                                      // by date and id
                    );
                } else {
                    aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table
                            // to
                            // query
                            ALL_PROJECTION, // Projection to return
                            MSG_UNSYNC_CONSTRAINT, // WHERE clause
                            null, // No WHERE clause
                            "date_time DESC,_id DESC" // Keep messages ordered
                                                      // by date and id
                    );
                }

            } catch (SQLException aE) {
            }
        }

        return aCursor;
    }

    /**
     * Retrieve a cursor for all read events.
     *
     * @return a cursor for the items
     */
    public static Cursor getReadEventCursors(Context aContext) {
        // Only rows with read=1. Null on a null context or SQLException.
        Cursor aCursor = null;

        if (aContext != null) {
            try {
                ContentResolver aCR = aContext.getContentResolver();
                aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table to
                        // query
                        ALL_PROJECTION, // Projection to return
                        MSG_READ_CONSTRAINT, // WHERE clause
                        null, // No WHERE clause
                        "date_time DESC,_id DESC" // Keep messages ordered by date and id
                );
            } catch (SQLException aE) {
            }
        }

        return aCursor;
    }

    /**
     * Converts the first row of the cursor into a message item and closes the cursor.
     */
    public static SAMsgItem cursorToMsgItem(Cursor aCursor) {
        // Only the first row is used. Returns null for a null cursor, an empty cursor or an
        // SQLException.
        SAMsgItem aMsgItem = null;

        if (aCursor == null) {
            return aMsgItem;
        }

        try {
            if (aCursor.moveToFirst()) {
                aMsgItem = new SAMsgItem();
                long aMsgId = aCursor.getLong(MSG_ID_COLUMN);
                aMsgItem.mMsgId = aMsgId;
                aMsgItem.mType = aCursor.getInt(TYPE_COLUMN);
                // The type indexes TOKEN, so a stored type outside its range throws
                // ArrayIndexOutOfBoundsException. That is not caught here, but the finally still
                // closes the cursor.
                aMsgItem.mTokenId = SAEventType.TOKEN[aMsgItem.mType] + aMsgId;
                // mms_type is kept only for type 0. Every other type is forced to 0.
                if (aMsgItem.mType == 0) {
                    aMsgItem.mMmsType = aCursor.getInt(MMS_TYPE_COLUMN);
                } else {
                    aMsgItem.mMmsType = 0;
                }
                aMsgItem.mRead = aCursor.getInt(READ_COLUMN);
                // date_time is copied only for type 1 rows. Other types leave mDateTime as the new
                // item holds it.
                if (aMsgItem.mType == 1) {
                    aMsgItem.mDateTime = aCursor.getLong(DATE_TIME_COLUMN);
                }

                Log.v(TAG, "addTypeToId unread " + aMsgItem.mTokenId);
            }

        } catch (SQLException aE) {

        } finally {
            // The cursor is closed on every path, so callers must not touch it after this call.
            if (aCursor != null) {
                aCursor.close();
            }
        }

        return aMsgItem;
    }

    /**
     * Converts all rows of the cursor into message items. The cursor is left open.
     */
    public static ArrayList<SAMsgItem> cursorToMsgItemList(Cursor aCursor) {
        // A null cursor yields null and an empty cursor yields an empty list. The cursor is never
        // closed here.
        if (aCursor == null) {
            return null;
        }
        ArrayList<SAMsgItem> aMsgItemList = new ArrayList<SAMsgItem>();
        StringBuffer log = new StringBuffer();
        long aMsgId = 0;

        log.append("unread ");
        log.append(" id = [");
        try {

            // This early return skips the size log below.
            if (!aCursor.moveToFirst()) {
                return aMsgItemList;
            }
            do {
                SAMsgItem aMsgItem = new SAMsgItem();

                aMsgId = aCursor.getLong(MSG_ID_COLUMN);
                aMsgItem.mMsgId = aMsgId;
                aMsgItem.mType = aCursor.getInt(TYPE_COLUMN);
                aMsgItem.mTokenId = SAEventType.TOKEN[aMsgItem.mType] + aMsgId;
                if (aMsgItem.mType == 0) {
                    aMsgItem.mMmsType = aCursor.getInt(MMS_TYPE_COLUMN);
                } else {
                    aMsgItem.mMmsType = 0;
                }
                aMsgItem.mRead = aCursor.getInt(READ_COLUMN);
                if (aMsgItem.mType == 1) {
                    aMsgItem.mDateTime = aCursor.getLong(DATE_TIME_COLUMN);
                }

                aMsgItemList.add(aMsgItem);

                log.append(aMsgItem.mTokenId + ", ");
            } while (aCursor.moveToNext());
        } catch (SQLException aE) {

        }
        // If an SQLException stopped the loop, the list and size reflect only the rows read before
        // it.
        log.append("] size = " + aMsgItemList.size());

        if (log != null && log.toString() != null) {
            Log.d(TAG, log.toString());
        }
        return aMsgItemList;
    }

    /**
     * Retrieve item from SAAccessory db.
     *
     * @param aType
     *            event type
     * @param aMsgId
     *            message id
     * @return a cursor for the items
     */
    public static Cursor getCursorById(Context aContext, int aType, long aMsgId) {
        // For example, type 0 and id 42 give "type=0 AND msg_id=42". No sort order, so callers
        // should expect at most the matching rows in provider order.
        Cursor aCursor = null;
        if (aContext != null) {
            try {
                ContentResolver aCR = aContext.getContentResolver();
                aCursor = aCR.query(SAMsgAccessoryProvider.CONTENT_URI, // Table to
                                                        // query
                        ALL_PROJECTION, // Projection to return
                        MSG_TYPE_CONSTRAINT + aType + " AND " + MSG_ID_CONSTRAINT + aMsgId, // WHERE
                                                                                             // clause
                        null, // No WHERE clause
                        null // Default sort order
                );
            } catch (SQLException aE) {
            }
        }
        return aCursor;
    }

    /**
     * Insert a new event into the db.
     *
     * @param aType
     *            event type
     * @param aMsgItem
     *            a message item
     * @param aIsSync
     *            is sync or not
     * @return true if successful
     */
    public static boolean insertEvent(Context aContext, int aType, SANewMsgItem aMsgItem, boolean aIsSync) {
		// aMsgItem must be non-null. The stored type is aType, not aMsgItem.mType, and read always
		// starts as false.
		boolean aReturn = true;
        ContentValues aCV = new ContentValues();

		aCV.put(SAMsgAccessoryProvider._TYPE, aType);
		aCV.put(SAMsgAccessoryProvider._PHONENUMBER, aMsgItem.mAddress);
		aCV.put(SAMsgAccessoryProvider._MSGID, aMsgItem.mMsgId);
		aCV.put(SAMsgAccessoryProvider._DATE_TIME, aMsgItem.mDateTime);
		// Only rows saved with sync false are found by the sync=0 queries above.
		aCV.put(SAMsgAccessoryProvider._SYNC, aIsSync);
		aCV.put(SAMsgAccessoryProvider._MMS_TYPE, aMsgItem.mMmsType);
		aCV.put(SAMsgAccessoryProvider._READ, false);

        // Failure is reported only as a null Uri. Exceptions from the provider are not caught.
        Uri aNewUri = aContext.getContentResolver().insert(SAMsgAccessoryProvider.CONTENT_URI, aCV);
        if (aNewUri == null) {
            Log.d(TAG, "insert fail, " + SAEventType.TOKEN[aType] + ", msg id =" + aMsgItem.mMsgId);
            aReturn = false;
        }
        return aReturn;
    }

    /**
     * Insert new events into the db, updating items that already exist.
     *
     * @param type
     *            event type
     * @param aMsgItemList
     *            a list of message items
     * @param aIsSync
     *            is sync or not
     */
    public static void insertEvents(Context aContext, int type, ArrayList<SANewMsgItem> aMsgItemList, boolean aIsSync) {

        // A null or empty list does nothing.
        if (aMsgItemList == null || aMsgItemList.size() <= 0) {
            return;
        }

        Iterator<SANewMsgItem> aIter = aMsgItemList.iterator();

        while (aIter.hasNext()) {
            SANewMsgItem aMsgItem = aIter.next();
            boolean aIsNeedUpdate = false;

            // Only items whose own mType is 1 can become updates. Everything else is always
            // inserted with the type parameter.
            if (aMsgItem.mType == 1) {

                // Items with a non-zero protocol are updated when the msg id is already stored
                if (aMsgItem.mProtocol != 0) {
                    Cursor aCursor = null;
                    try {
                        // The existence check matches on type and msg_id, as the update does. SQLException is not caught
                        // here, only the cursor is closed.
                        aCursor = aContext.getContentResolver().query(SAMsgAccessoryProvider.CONTENT_URI,
                                ALL_PROJECTION, MSG_TYPE_CONSTRAINT + aMsgItem.mType + " AND "
                                        + MSG_ID_CONSTRAINT + aMsgItem.mMsgId, null, null);

                        if (aCursor != null) {
                            if (aCursor.getCount() > 0) {
                                aIsNeedUpdate = true;
                            }
                        }
                    } finally {
                        if (aCursor != null) {
                            aCursor.close();
                        }
                    }
                }
            }

            // An update rewrites only date_time and sync, so the stored address, mms_type and read
            // values stay as they were.
            if (aIsNeedUpdate) {
                updateEvent(aContext, aMsgItem, aIsSync);

            } else {
                insertEvent(aContext, type, aMsgItem, aIsSync);
            }
        }
    }

    /**
     * Update an existing db item.
     *
     * @param aMsgItem
     *            a message item
     * @param aIsSync
     *            sync or not
     * @return true if successful
     */
    public static boolean updateEvent(Context aContext, SANewMsgItem aMsgItem, boolean aIsSync) {

        // A null item returns false without touching the provider.
        boolean aReturn = false;
        if (aMsgItem != null) {
            ContentValues values = new ContentValues();

            values.put(SAMsgAccessoryProvider._DATE_TIME, aMsgItem.mDateTime);
            values.put(SAMsgAccessoryProvider._SYNC, aIsSync);

            // The id is both appended to the URI and repeated in the WHERE clause. For example,
            // type 1 and id 42 give CONTENT_URI/42 with "type=1 AND msg_id=42".
            Uri aUri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, Long.toString(aMsgItem.mMsgId));
            int aUpdateCount = aContext.getContentResolver().update(aUri, values,
                    MSG_TYPE_CONSTRAINT + aMsgItem.mType + " AND " + MSG_ID_CONSTRAINT + aMsgItem.mMsgId, null);
            if (aUpdateCount <= 0) {
                Log.d(TAG, "update fail, " + SAEventType.TOKEN[aMsgItem.mType] + ", msg id =" + aMsgItem.mMsgId);
            } else {
                aReturn = true;
            }
        }

        return aReturn;
    }

    /**
     * Update an existing db item.
     *
     * @param aType
     *            event type
     * @param aMsgId
     *            message id
     * @param aIsSync
     *            sync or not
     * @return true if successful
     */
    public static boolean updateEvent(Context aContext, int aType, long aMsgId, boolean aIsSync) {
        // Changes only the sync flag. Zero matched rows returns false.
        boolean aReturn = true;
        ContentValues aValues = new ContentValues();

        aValues.put(SAMsgAccessoryProvider._SYNC, aIsSync);

        Uri aUri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, Long.toString(aMsgId));
        int aUpdateCount = aContext.getContentResolver().update(aUri, aValues,
                MSG_TYPE_CONSTRAINT + aType + " AND " + MSG_ID_CONSTRAINT + aMsgId, null);
        if (aUpdateCount <= 0) {
            Log.d(TAG, "update fail, " + SAEventType.TOKEN[aType] + ", msg id =" + aMsgId);
            aReturn = false;
        }

        return aReturn;
    }

    /**
     * Update an existing db item.
     *
     * @param aType
     *            event type
     * @param aMsgId
     *            message id
     * @param aIsSync
     *            sync or not
     * @param aIsRead
     *            read or not
     * @return true if successful
     */
    public static boolean updateEvent(Context aContext, int aType, long aMsgId, boolean aIsSync, boolean aIsRead) {
		// Sets sync and read together. Zero matched rows returns false.
		boolean aReturn = true;
        ContentValues aValues = new ContentValues();

        aValues.put(SAMsgAccessoryProvider._SYNC, aIsSync);
        aValues.put(SAMsgAccessoryProvider._READ, aIsRead);

        Uri aUri = Uri.withAppendedPath(SAMsgAccessoryProvider.CONTENT_URI, Long.toString(aMsgId));
        int aUpdateCount = aContext.getContentResolver().update(aUri, aValues,
                MSG_TYPE_CONSTRAINT + aType + " AND " + MSG_ID_CONSTRAINT + aMsgId, null);
        if (aUpdateCount <= 0) {
            Log.d(TAG, "update fail, " + SAEventType.TOKEN[aType] + ", msg id =" + aMsgId);
            aReturn = false;
        }
        return aReturn;
    }

    /**
     * Update existing db items.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message ids
     * @param aIsSync
     *            sync or not
     */
    public static void updateEvents(Context aContext, int aType, long[] aIdList, boolean aIsSync) {
        // Each id is updated on its own. A failed id is logged and the loop continues, and no
        // overall result is returned.
        if (aIdList == null || aIdList.length <= 0) {
            return;
        }

        for (int i = 0; i < aIdList.length; i++) {
            updateEvent(aContext, aType, aIdList[i], aIsSync);
        }
    }

    /**
     * Update existing db items.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message items
     * @param aIsSync
     *            sync or not
     */
    public static void updateEvents(Context aContext, int aType, ArrayList<SANewMsgItem> aIdList, boolean aIsSync) {
        if (aIdList == null || aIdList.size() <= 0) {
            return;
        }

        for (int i = 0; i < aIdList.size(); i++) {
            // aType is used for every item, whatever each item's own mType holds.
            updateEvent(aContext, aType, aIdList.get(i).mMsgId, aIsSync);
        }
    }

    /**
     * Update existing db items.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message ids
     * @param aIsSync
     *            sync or not
     * @param aIsRead
     *            read or not
     */
    public static void updateEvents(Context aContext, int aType, long[] aIdList, boolean aIsSync, boolean aIsRead) {
        if (aIdList == null || aIdList.length <= 0) {
            return;
        }

        for (int i = 0; i < aIdList.length; i++) {
            updateEvent(aContext, aType, aIdList[i], aIsSync, aIsRead);
        }
    }

    /**
     * Update existing db items.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message items
     * @param aIsSync
     *            sync or not
     * @param aIsRead
     *            read or not
     */
    public static void updateEvents(Context aContext, int aType, ArrayList<SAMsgItem> aIdList, boolean aIsSync,
            boolean aIsRead) {
        if (aIdList == null || aIdList.size() <= 0) {
            return;
        }

        for (int i = 0; i < aIdList.size(); i++) {
            // aType overrides each item's own mType, as above.
            updateEvent(aContext, aType, aIdList.get(i).mMsgId, aIsSync, aIsRead);
        }
    }

    /**
     * Delete an item from the db.
     *
     * @param aType
     *            event type
     * @param aMsgId
     *            message id
     * @return the message id if successful, -1 otherwise
     */
    public static long deleteEvent(Context aContext, int aType, long aMsgId) {
		// Returns the deleted id on success or -1 when no row matched.
		long aReturn = -1;
        StringBuilder aWhere = new StringBuilder();
        // For example, id 42 and type 0 give "msg_id=42 AND type=0".
        aWhere.append(MSG_ID_CONSTRAINT).append(aMsgId).append(" AND ")
				.append(MSG_TYPE_CONSTRAINT).append(aType);

        int aCount = aContext.getContentResolver().delete(SAMsgAccessoryProvider.DELETE_ITEM_URI, aWhere.toString(),
                null);
        if (aCount <= 0) {
            Log.d(TAG, "delete fail, " + SAEventType.TOKEN[aType] + ", msg id =" + aMsgId);
        } else {
            aReturn = aMsgId;
        }

        return aReturn;
    }

    /**
     * Delete items from the db.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message ids
     */
    public static void deleteEvents(Context aContext, int aType, long[] aIdList) {
        if (aIdList == null || aIdList.length <= 0) {
            return;
        }

        for (int i = 0; i < aIdList.length; i++) {
            deleteEvent(aContext, aType, aIdList[i]);
        }
    }

    /**
     * Delete items from the db.
     *
     * @param aType
     *            event type
     * @param aIdList
     *            a list of message items
     */
    public static void deleteEvents(Context aContext, int aType, ArrayList<SAMsgItem> aIdList) {
        if (aIdList == null || aIdList.size() <= 0) {
            return;
        }

        // The log lists only ids that were actually deleted, while size is the number requested.
        // Three requested and two deleted shows two ids with "size = 3".
        StringBuffer log = new StringBuffer();
        log.append("deleteEvent ");
        log.append(SAEventType.TOKEN[aType]);
        log.append(" id = [");

        for (int i = 0; i < aIdList.size(); i++) {
            long aMsgId = deleteEvent(aContext, aType, aIdList.get(i).mMsgId);
            if (aMsgId != -1) {
                log.append(aMsgId + ", ");
            }
        }

        log.append("] size = " + aIdList.size());
        Log.d(TAG, log.toString());
    }


    /**
     * Delete all items from the db.
     */
    public static void deleteAllEvents(Context aContext) {
        // No WHERE clause, and the deleted count is ignored.
        aContext.getContentResolver().delete(SAMsgAccessoryProvider.DELETE_ALL_URI, null, null);

    }

}
