/*
 * Produces delivery report (DDM) notifications. getUnreadMsg only reads unread reports whose id is
 * above a last-seen id kept in system settings. It then stores the first returned item's id, so
 * later polls skip reports already taken. getNewMsgItem builds an item from a stored row, while
 * the five-argument overload builds one from caller values and the current time. sendDdmMsg wraps
 * one such item in a list and passes it to sendAddedItem only when getAttachedState returns true.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;

import java.util.ArrayList;

public class SADdmEvent extends SAEvent {

    private static final String TAG = "GM/DdmEvent";

    public static final int THREADID_IDX = 0;
    public static final int DELIVERY_DATE_IDX = 1;
    public static final int STATUS_IDX = 2;
    public static final int ADDRESS_IDX = 3;

    /**
     * Appended to mSelection with the stored last id, giving for example "... AND _id>42", so only
     * newer rows match.
     */
    public final String SMS_DELIVERY_REPORT_CONSTRAINT = "_id>";
    /**
     * System setting key holding the delivery report id most recently taken.
     */
    public String SMS_DELIVERYREPORT_LASTID = "sms_deliveryReport_lastid";

    public SADdmEvent(Context context, int eventType) {

        super(context, eventType);
        mName = context.getString(R.string.ddm_msg);
    }

    @Override
    public boolean isSupport() {
        if (SAAccessoryConfig.isSecDevice() == true) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ArrayList<SAMsgItem> getUnreadMsg(Context context) {
        // Returns null rather than an empty list when no URI is set, so callers must handle null.
        if (mUri == null) {
            // mUri should not be null
            return null;
        }

        // get unread messages from database
        Cursor c = null;
        ArrayList<SAMsgItem> msgList = null;
        try {
            c = SAMsgDbHelper.getUnreadCursors(context, mUri, mIdProjection, mSelection + " AND " + SMS_DELIVERY_REPORT_CONSTRAINT
                    + getSmsDeliveryReportLastId());
            msgList = SAMsgDbHelper.addTypeToId(c, mType);
        } finally {
            if (c != null) {
                // The first item's id becomes the new mark. setSmsDeliveryReportLastId ignores it
                // if it is below the value already stored.
                if (msgList.size() > 0) {
                    SAMsgItem msgItem = msgList.get(0);
                    setSmsDeliveryReportLastId(msgItem.mMsgId);
                }
                c.close();
            }
        }
        return msgList;
    }

    /**
     * Delivery reports are not listed as events, and this returns null, not an empty list.
     */
    @Override
    public ArrayList<SAMsgItem> getEvent(Context context, boolean allEvent) {
        // do nothing
        return null;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item) {
        SANewMsgItem ddmMsgItem = new SANewMsgItem(item);

        // get detail info from database
        Cursor c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
        if (c.moveToFirst()) {
            ddmMsgItem.mType = mType;
            ddmMsgItem.mDateTime = c.getLong(DELIVERY_DATE_IDX);
            ddmMsgItem.mThreadId = c.getLong(THREADID_IDX);
            ddmMsgItem.mUri = mUri.toString();
            ddmMsgItem.mAddress = c.getString(ADDRESS_IDX);
            ddmMsgItem.mContactName = SAContact.getContactName(mContext, ddmMsgItem.mAddress);
            // Title and description use DDM type 0 here, whereas sendDdmMsg passes the caller's
            // type.
            ddmMsgItem.mSubject = SAWatchRelay.makeDdmTitle(mContext, 0);
            // The delivery status read from the row and the resolved contact name shape the
            // description text.
            ddmMsgItem.mText = SAWatchRelay.makeDdmDescription(mContext, 0, ddmMsgItem.mThreadId, c.getInt(STATUS_IDX),
                    ddmMsgItem.mContactName);
        }
        c.close();
        return ddmMsgItem;
    }

    /**
     * Keeps the stored id from moving backwards. For example, with 50 stored, a new id of 42
     * leaves 50 in place, while an equal id is written again.
     */
    public void setSmsDeliveryReportLastId(long lastID) {
        long oldValue = getSmsDeliveryReportLastId();
        if (lastID < oldValue) {
            Log.d(TAG, "setSmsDeliveryReportLastId : new id is less than old");
            return;
        }

        Settings.System.putLong(mContext.getContentResolver(), SMS_DELIVERYREPORT_LASTID, lastID);

        Log.d(TAG, "setSmsDeliveryReportLastId : id = " + lastID);
    }

    public long getSmsDeliveryReportLastId() {
        // Defaults to 0 when the setting is absent, so the first query matches every row with an
        // id above 0.
        long i = Settings.System.getLong(mContext.getContentResolver(), SMS_DELIVERYREPORT_LASTID, 0);
        Log.v(TAG, "last delivery report id = " + i);
        return i;
    }

    /**
     * Builds an item without a database read, stamping it with the current time. mUri must be
     * non-null because toString is called on it.
     */
    public SANewMsgItem getNewMsgItem(Context context, long threadId, int status, String address, int ddmType) {
        SANewMsgItem item = new SANewMsgItem();
        item.mType = mType;
        item.mDateTime = System.currentTimeMillis();
        item.mThreadId = threadId;
        item.mUri = mUri.toString();
        item.mAddress = address;
        item.mContactName = SAContact.getContactName(context, item.mAddress);
        item.mSubject = SAWatchRelay.makeDdmTitle(context, ddmType);
        item.mText = SAWatchRelay.makeDdmDescription(context, ddmType, threadId, status, item.mContactName);
        return item;
    }

    public void sendDdmMsg(Context context, long threadId, int status, String address, int ddmType, boolean acquainted, int syncReason) {
        ArrayList<SANewMsgItem> ntList = new ArrayList<SANewMsgItem>();
        ntList.add(getNewMsgItem(context, threadId, status, address, ddmType));
        // When not attached, the item is built but dropped, and nothing is kept for later.
        if (SASyncStateManager.getAttachedState(context, false)) {
            Log.d(TAG, "send DDM event");
            sendAddedItem(context, ntList, acquainted, syncReason, ddmType, status);
        } else {
            Log.d(TAG, "not attached ignore DDM event");
        }
    }
}
