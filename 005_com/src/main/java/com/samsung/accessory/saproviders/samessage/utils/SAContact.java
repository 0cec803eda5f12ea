package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

/**
 * Looks up the contact name of a message address.
 */
public class SAContact {
    private static final String TAG = "GM/Contact";

    /**
     * The display name of the contact with this phone number, or null when there is none or the
     * contacts cannot be read.
     */
    public static String getContactName(Context context, String address) {
        if (context == null || TextUtils.isEmpty(address)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getContactName failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
