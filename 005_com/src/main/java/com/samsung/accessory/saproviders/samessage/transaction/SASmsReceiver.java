package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * On SEND_MESSAGE, hands every queued text message to the SMS manager, oldest first, and moves it
 * to the sent box.
 */
public class SASmsReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/SmsReceiver";
    private static final Uri QUEUED_URI = Uri.parse("content://sms/queued");
    private static final String[] PROJECTION = { Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SASmsMessageSender.ACTION_SEND_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Cursor c = context.getContentResolver().query(QUEUED_URI, PROJECTION, null, null, "date ASC");
        if (c == null) {
            return;
        }
        try {
            SmsManager smsManager = context.getSystemService(SmsManager.class);
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String address = c.getString(1);
                String body = c.getString(2);
                ArrayList<String> parts = smsManager.divideMessage(body);
                smsManager.sendMultipartTextMessage(address, null, parts, null, null);
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
                context.getContentResolver().update(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, String.valueOf(id)), values, null, null);
                Log.d(TAG, "sent queued message " + id);
            }
        } finally {
            c.close();
        }
    }
}
