/*
 * Handles cell broadcast messages, and only devices where isSecDevice reports true support it.
 * getNewMsgItem copies the given item, then fills in the date, thread and body from the database
 * row found by the message id.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;

public class SACbEvent extends SAEvent {

    private static final String TAG = "GM/CbEvent";
    /**
     * Column positions in the row returned for mWholeProjection, so they must match that
     * projection's column order.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int ADDRESS_IDX = 3;

    public SACbEvent(Context context, int eventType) {
        super(context, eventType);
        mName = context.getString(R.string.cb_msg_header);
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
    public SANewMsgItem getNewMsgItem(SAMsgItem item) {
        SANewMsgItem cbMsgItem = new SANewMsgItem(item);

        // get detail info from database
        Cursor c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
        // If no row matches the id, the item keeps only the fields copied from the source item.
        if (c.moveToFirst()) {
            cbMsgItem.mDateTime = c.getLong(DATE_IDX);
            cbMsgItem.mThreadId = c.getLong(THREADID_IDX);
            cbMsgItem.mText = c.getString(BODY_IDX);
            // ADDRESS_IDX is not read here, so every cell broadcast shows the same header string
            // as its address.
            cbMsgItem.mAddress = mContext.getString(R.string.cb_msg_header);
        }
        c.close();
        return cbMsgItem;
    }
}
