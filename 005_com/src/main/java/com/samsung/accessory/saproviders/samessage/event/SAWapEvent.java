/*
 * Builds a display item for one new push message. It loads the row by message id, joins its body
 * and link into one text, and uses a fixed resource string as the sender instead of a phone
 * number. Support depends on the device check in the config class.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;

public class SAWapEvent extends SAEvent {

    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int HREF_IDX = 3;

    private static final String TAG = "GM/WapEvent";

    public SAWapEvent(Context context, int msgType) {
        super(context, msgType);
        // The same resource string also fills each item's address in getNewMsgItem, so both show
        // the same sender label.
        mName = context.getString(R.string.push_message_sender);
    }

    @Override
    public boolean isSupport() {
        // Unlike SMS, this event type is offered only when the device check returns true.
        return SAAccessoryConfig.isSecDevice();
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item) {
        SANewMsgItem newItem = new SANewMsgItem(item);
        Cursor cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                item.mMsgId);
        if (cursor.moveToFirst()) {
            newItem.mDateTime = cursor.getLong(DATE_IDX);
            newItem.mThreadId = cursor.getLong(THREADID_IDX);

            String body = cursor.getString(BODY_IDX);
            String href = cursor.getString(HREF_IDX);
            // The body and link are joined with a newline only when both are present. For example,
            // body "Sale" and link "x.com" give "Sale\nx.com", and an empty body gives just the
            // link. When both are empty the link value is used, which may be null.
            if (TextUtils.isEmpty(body)) {
                newItem.mText = href;
            } else if (TextUtils.isEmpty(href)) {
                newItem.mText = body;
            } else {
                newItem.mText = body + "\n" + href;
            }
            newItem.mAddress = mContext.getString(R.string.push_message_sender);
        }
        cursor.close();

        return newItem;
    }
}
