/*
 * Builds a display item for one new SMS. It starts from the base item, loads that message's row by
 * id through the inherited query settings, and adds the date, thread, body, address and protocol.
 * It then resolves a contact name from the address.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;

public class SASmsEvent extends SAEvent {

    /**
     * These are column positions in the projection row read below, so the projection must list the
     * thread id, date, body, address and protocol in this order.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int ADDRESS_IDX = 3;
    public static final int PROTOCOL_IDX = 4;

    private static final String TAG = "GM/SmsEvent";

    public SASmsEvent(Context context, int msgType) {
        super(context, msgType);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item) {
        SANewMsgItem newItem = new SANewMsgItem(item);
        Cursor cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                item.mMsgId);
        // If no row matches the id, the item is returned with only the copied base fields set and
        // the text and address left null.
        if (cursor.moveToFirst()) {
            newItem.mDateTime = cursor.getLong(DATE_IDX);
            newItem.mThreadId = cursor.getLong(THREADID_IDX);
            newItem.mText = cursor.getString(BODY_IDX);
            newItem.mAddress = cursor.getString(ADDRESS_IDX);
            newItem.mProtocol = cursor.getInt(PROTOCOL_IDX);
            // The contact lookup uses the address just read, so it must come after that
            // assignment.
            newItem.mContactName = SAContact.getContactName(mContext, newItem.mAddress);
        }
        cursor.close();

        return newItem;
    }
}
