/*
 * Holds the details of one new message. It extends the base item with thread, address, contact,
 * text, image and MMS attachment fields, which a database lookup fills in after the copy
 * constructor seeds the base fields.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;

public class SANewMsgItem extends SAMsgItem {
    public long mThreadId;
    public int mStatus;
    public String mAddress;
    public String mContactName;
    public String mSubject;
    public String mText;
    public String mUri;
    public String mImageName = null;
    public Uri mImageUri = null;
    public long mDeliveryDate;

    // MMS feature
    public int mHasImage;
    public int mAttachedCount;

    public SANewMsgItem() {

    }

    /**
     * Copies only the inherited base fields; every subclass field keeps its default of zero or
     * null until the caller fills it.
     */
    public SANewMsgItem(SAMsgItem item) {
        mType = item.mType;
        mTokenId = item.mTokenId;
        mMsgId = item.mMsgId;
        mMmsType = item.mMmsType;
        mRead = item.mRead;
        mProtocol = item.mProtocol;
        mDateTime = item.mDateTime;
    }
}
