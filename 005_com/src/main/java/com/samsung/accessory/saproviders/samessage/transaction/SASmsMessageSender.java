package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.MmsException;

/**
 * Sends a text from the watch: the message is queued once for each recipient in the telephony
 * table, and SASmsReceiver is told to send what is queued.
 */
public class SASmsMessageSender implements SAMessageSender {
    private static final String TAG = "GM/SmsMessageSender";
    public static final String ACTION_SEND_MESSAGE = "com.android.mms.transaction.SEND_MESSAGE";

    private final Context mContext;
    private final String[] mDests;
    private final String mMessageText;
    private final long mThreadId;

    public SASmsMessageSender(Context context, String[] dests, String msgText, long threadId) {
        mContext = context;
        mDests = dests;
        mMessageText = msgText;
        mThreadId = threadId;
    }

    /**
     * Returns false: the messages are only queued here, SASmsReceiver sends them.
     */
    public boolean sendMessage(long token) throws MmsException {
        if (mMessageText == null || mDests == null || mDests.length == 0) {
            throw new MmsException("Null message body or dest.");
        }
        long now = System.currentTimeMillis();
        for (String dest : mDests) {
            if (TextUtils.isEmpty(dest)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, dest);
            values.put(Telephony.Sms.BODY, mMessageText);
            values.put(Telephony.Sms.DATE, now);
            values.put(Telephony.Sms.READ, 1);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_QUEUED);
            if (mThreadId > 0) {
                values.put(Telephony.Sms.THREAD_ID, mThreadId);
            }
            Uri uri = mContext.getContentResolver().insert(Uri.parse("content://sms/queued"), values);
            if (uri == null) {
                throw new MmsException("SASmsMessageSender.sendMessage: couldn't queue message to " + dest);
            }
            Log.d(TAG, "queued " + uri);
        }
        mContext.sendBroadcast(new Intent(ACTION_SEND_MESSAGE, null, mContext, SASmsReceiver.class));
        return false;
    }
}
