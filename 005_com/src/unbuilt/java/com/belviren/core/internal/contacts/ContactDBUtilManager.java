/*
 * Chooses between two contact database helpers depending on whether the local contacts provider
 * can be reached, and reads that provider's version number.
 */
package com.belviren.core.internal.contacts;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.belviren.core.internal.contacts.contentprovider.DataTable;
import com.belviren.core.internal.util.ApplicationAdapter;

public class ContactDBUtilManager {

    public static IContactDBUtil getContactDBUtil() {
        // ContactDBUtil when the provider behind DataTable.CONTENT_URI is available, otherwise
        // OldContactDBUtil.
        return usingNuanceNormalizationTable() ? ContactDBUtil.getInstance() : OldContactDBUtil.getInstance();
    }

    public static boolean usingNuanceNormalizationTable() {
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        // Without an application context the check is skipped and the provider is assumed present.
        if (context != null) {
            ContentProviderClient client = null;
            try {

                ContentResolver resolver = context.getContentResolver();
                client = resolver.acquireContentProviderClient(DataTable.CONTENT_URI);
                // A non-null client means some provider answers for that URI; the client is only
                // probed, then released in finally.
                return client != null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (client != null) {
                    client.release();
                }
            }
        }
        return true;
    }

    public static int getRemoteContentProviderVersion() {
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // Returns the first column of the first row, or -1 when the query yields no cursor or no
        // rows.
        Cursor cursor = resolver.query(DataTable.VERSION_CONTENT_URI, new String[0], null, null, null);
        int result = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

}
