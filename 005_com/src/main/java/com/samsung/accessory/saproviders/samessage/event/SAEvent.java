/*
 * Base class for per-type message event sync. The constructor copies the type's URI, projections,
 * selection and token from SAEventType's parallel tables, and subclasses supply the support check
 * and the message lookup. The methods split the work into four parts: reading unread ids from the
 * telephony tables and stored events from the accessory database, comparing the two with id-based
 * set operations, sending additions, reads and deletions to the watch through SASapServiceManager,
 * and recording the outcome with the insert, update and delete helpers. All comparisons use the
 * message id alone and linear scans.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One type of message event (see SAEventType). It compares the unread messages of the telephony
 * tables with the events kept in the accessory database, tells the watch what was added, read or
 * deleted, and keeps the accessory database in step. Items are matched by message id.
 */
public abstract class SAEvent {
    private static final String TAG = "GM/Event";

    /**
     * m_type of an MMS notification indication, which is kept as a read event instead of deleted.
     */
    public static final int MMS_NOTIFICATION_IND = 130;

    protected Context mContext;
    protected int mType;
    protected String mTypeToken;
    protected String mPackage;
    protected String mName;
    protected Uri mUri;
    protected String[] mIdProjection;
    protected String[] mWholeProjection;
    protected String mSelection;
    protected int mNotificationId;

    public SAEvent(Context context, int type) {
        mContext = context;
        mType = type;
        // type indexes every SAEventType table, so it must be a valid index into all of them.
        mTypeToken = SAEventType.TOKEN[type];
        mPackage = SAEventType.NAME[type];
        mName = SAEventType.NAME[type];
        mUri = SAEventType.TYPE[type];
        mIdProjection = SAEventType.ID_PROJECTION[type];
        mWholeProjection = SAEventType.WHOLE_PROJECTION[type];
        mSelection = SAEventType.SELECTION[type];
        // Types 3 and 5 get their own notification ids from SAWatchRelay, and every other type
        // shares NOTI_ID. The read and added messages sent to the watch carry this id.
        if (type == 3) {
            mNotificationId = SAWatchRelay.NOTIFICATION_CMAS_ID;
        } else if (type == 5) {
            mNotificationId = SAWatchRelay.REPORT_NOTIFICATION_ID;
        } else {
            mNotificationId = SAWatchRelay.NOTI_ID;
        }
    }

    public abstract boolean isSupport();

    /**
     * Reads the message behind the item; null when it is gone.
     */
    public abstract SANewMsgItem getNewMsgItem(SAMsgItem item);

    /**
     * The messages of this type the watch should know of now.
     */
    public ArrayList<SAMsgItem> getUnreadMsg(Context context) {
        Cursor c = null;
        try {
            // addTypeToId must copy what it needs before returning, because the cursor is closed
            // right after in finally, even when it throws.
            c = SAMsgDbHelper.getUnreadCursors(context, mUri, mIdProjection, mSelection);
            return SAMsgDbHelper.addTypeToId(c, mType);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The events of this type kept in the accessory database: all of them, or the unsynced ones.
     */
    public ArrayList<SAMsgItem> getEvent(Context context, boolean allEvent) {
        // The null check before close lets the helper return no cursor. The cursor is closed after
        // conversion even when conversion throws.
        Cursor c = SAAccessoryDbHelper.getEventCursors(context, mType, allEvent);
        try {
            return SAAccessoryDbHelper.cursorToMsgItemList(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The read events of this type kept in the accessory database.
     */
    public ArrayList<SAMsgItem> getReadMmsNotiEvent(Context context) {
        ArrayList<SAMsgItem> result = new ArrayList<SAMsgItem>();
        Cursor c = SAAccessoryDbHelper.getReadEventCursors(context);
        try {
            ArrayList<SAMsgItem> all = SAAccessoryDbHelper.cursorToMsgItemList(c);
            if (all != null) {
                for (SAMsgItem item : all) {
                    // The read-event query takes no type, so rows are filtered here to this
                    // event's type.
                    if (item.mType == mType) {
                        result.add(item);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Events the accessory database holds that are no longer unread: they were read or deleted.
     */
    public ArrayList<SAMsgItem> findReadItem(ArrayList<SAMsgItem> remain, ArrayList<SAMsgItem> total) {
        // Example: total ids {1,2,3} and remain {2} give {1,3}. The argument order is the reverse
        // of minus.
        return minus(total, remain);
    }

    /**
     * Unread messages the accessory database does not hold yet.
     */
    public ArrayList<SAMsgItem> findAddedItem(ArrayList<SAMsgItem> remain, ArrayList<SAMsgItem> total) {
        // Example: remain {2,4} and total {1,2,3} give {4}.
        return minus(remain, total);
    }

    /**
     * Read items that were never synced to the watch.
     */
    public ArrayList<SAMsgItem> findUnsyncReadItem(ArrayList<SAMsgItem> unsynced, ArrayList<SAMsgItem> readItem) {
        ArrayList<SAMsgItem> result = new ArrayList<SAMsgItem>();
        if (unsynced == null || readItem == null) {
            return result;
        }
        // Keeps readItem's order and objects; only their ids are checked against unsynced.
        for (SAMsgItem item : readItem) {
            if (contains(unsynced, item.mMsgId)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The items of from whose id is not in what; null lists count as empty.
     */
    public ArrayList<SAMsgItem> minus(ArrayList<SAMsgItem> from, ArrayList<SAMsgItem> what) {
        ArrayList<SAMsgItem> result = new ArrayList<SAMsgItem>();
        if (from == null) {
            return result;
        }
        // Duplicates in from are kept as many times as they occur. The cost is the size of from
        // times the size of what.
        for (SAMsgItem item : from) {
            if (!contains(what, item.mMsgId)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A null list counts as empty, so minus(x, null) returns a copy of x.
     */
    private static boolean contains(List<SAMsgItem> list, long msgId) {
        if (list != null) {
            for (SAMsgItem item : list) {
                if (item.mMsgId == msgId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The MMS notification indications among the items.
     */
    public ArrayList<SAMsgItem> getMmsNoti(ArrayList<SAMsgItem> items) {
        ArrayList<SAMsgItem> result = new ArrayList<SAMsgItem>();
        if (items != null) {
            for (SAMsgItem item : items) {
                // Matches on mMmsType alone; items of any other MMS type are dropped whatever
                // their read state.
                if (item.mMmsType == MMS_NOTIFICATION_IND) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The items whose message is gone from the telephony table.
     */
    public ArrayList<SAMsgItem> getDeletedMmsNoti(ArrayList<SAMsgItem> items) {
        ArrayList<SAMsgItem> result = new ArrayList<SAMsgItem>();
        if (items != null) {
            for (SAMsgItem item : items) {
                // Passes an empty selection rather than mSelection, so the unread filter plays no
                // part and only the id is checked.
                if (SAMsgDbHelper.isDeletedMsg(mContext, mUri, mIdProjection, "", item.mMsgId)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Reads each item's message; items whose message is gone are left out.
     */
    public ArrayList<SANewMsgItem> convertToNewMsgItem(ArrayList<SAMsgItem> items) {
        ArrayList<SANewMsgItem> result = new ArrayList<SANewMsgItem>();
        if (items != null) {
            for (SAMsgItem item : items) {
                // getNewMsgItem returns null for a vanished message, so the output can be shorter
                // than the input.
                SANewMsgItem newItem = getNewMsgItem(item);
                if (newItem != null) {
                    result.add(newItem);
                }
            }
        }
        return result;
    }

    public long[] convertMsgListToLong(ArrayList<SAMsgItem> items) {
        // A null list gives an empty array. The order follows the list, so ids line up with the
        // items.
        long[] ids = new long[items == null ? 0 : items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).mMsgId;
        }
        return ids;
    }

    /**
     * The message id of a token id such as "sms12"; -1 when it is not one of this type.
     */
    public long findId(String tokenId) {
        if (tokenId == null || !tokenId.startsWith(mTypeToken)) {
            return -1;
        }
        try {
            // With a token of "sms": "sms12" gives 12, while "smsx" and a bare "sms" (empty
            // remainder) give -1 through NumberFormatException, and "mms12" gives -1 at the prefix
            // test.
            return Long.parseLong(tokenId.substring(mTypeToken.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void insertEvents(Context context, ArrayList<SANewMsgItem> items, boolean isSync) {
        // A null or empty list skips the database call entirely; isSync is passed through
        // unchanged.
        if (items != null && items.size() > 0) {
            SAAccessoryDbHelper.insertEvents(context, mType, items, isSync);
        }
    }

    public void updateEvent(Context context, ArrayList<SANewMsgItem> items, boolean isSync) {
        if (items != null && items.size() > 0) {
            SAAccessoryDbHelper.updateEvents(context, mType, items, isSync);
        }
    }

    /**
     * This overload takes SAMsgItem rather than SANewMsgItem and also passes a read flag.
     */
    public void updateEvent(Context context, ArrayList<SAMsgItem> items, boolean isSync, boolean isRead) {
        if (items != null && items.size() > 0) {
            SAAccessoryDbHelper.updateEvents(context, mType, items, isSync, isRead);
        }
    }

    public void deleteEvents(Context context, ArrayList<SAMsgItem> items) {
        if (items != null && items.size() > 0) {
            SAAccessoryDbHelper.deleteEvents(context, mType, items);
        }
    }

    /**
     * Tells the watch the items were read.
     */
    public void sendReadItem(Context context, ArrayList<SAMsgItem> readItems, boolean acquainted, int syncReason) {
        if (readItems != null && readItems.size() > 0) {
            Log.d(TAG, "sendReadItem, " + mTypeToken + " acquainted = " + acquainted + " size = " + readItems.size());
            // The watch gets this type's package name, the message ids in list order, and the
            // type's notification id.
            SAMessageNotiSyncModel.NotificationCheckedParam checkedParam = new SAMessageNotiSyncModel.NotificationCheckedParam(
                    mPackage, convertMsgListToLong(readItems), mNotificationId);
            SASapServiceManager.getInstance().sendData(
                    new SAMessageNotiSyncModel.NotificationCheckedMessage(checkedParam, acquainted, syncReason));
        }
    }

    /**
     * Tells the watch the items were deleted.
     */
    public void sendDeletedItem(Context context, ArrayList<SAMsgItem> deletedItems, boolean acquainted, int syncReason) {
        if (deletedItems != null && deletedItems.size() > 0) {
            Log.d(TAG, "sendDeletedItem, " + mTypeToken + " size = " + deletedItems.size());
            // Unlike the read message, the delete update carries no notification id.
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiDeleteUpdate(
                    mPackage, convertMsgListToLong(deletedItems), acquainted, syncReason));
        }
    }

    /**
     * Sends the new items to the watch as one alert message.
     */
    public void sendAddedItem(Context context, ArrayList<SANewMsgItem> addedItems, boolean acquainted,
            int syncReason, int ddmType, int ddmStatus) {
        if (addedItems == null || addedItems.size() == 0) {
            return;
        }
        Log.d(TAG, "sendAddedItem, " + mTypeToken + " acquainted = " + acquainted + " size = " + addedItems.size());
        ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList> list = new ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList>();
        for (SANewMsgItem item : addedItems) {
            // Each item gets a one-entry number list that pairs its address with this type's
            // token.
            ArrayList<SAMessageNotiSyncModel.PhoneNumberList> numbers = new ArrayList<SAMessageNotiSyncModel.PhoneNumberList>();
            numbers.add(new SAMessageNotiSyncModel.PhoneNumberList(item.mAddress, mTypeToken));
            // mHasImage is a count turned into a flag by > 0, and the MMS notification flag is
            // derived from mMmsType. All entries share this type's package and notification id.
            list.add(new SAMessageNotiSyncModel.AlertNotificationItemList(mPackage, item.mMsgId, mNotificationId,
                    item.mDateTime, item.mContactName, item.mSubject, numbers, item.mText, item.mUri,
                    item.mAttachedCount, item.mHasImage > 0, true, ddmType, ddmStatus,
                    item.mMmsType == MMS_NOTIFICATION_IND, item.mProtocol));
        }
        // All items go out in one message, whose count is the list size.
        SASapServiceManager.getInstance().sendData(
                new SAMessageNotiSyncModel.AlertNotificationItemMessage(list.size(), list, acquainted, syncReason));
    }
}
