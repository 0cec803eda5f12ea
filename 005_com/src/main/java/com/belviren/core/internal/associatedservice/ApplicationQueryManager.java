/*
 * Builds a content URI from the fixed base, a slash and the caller's path, then queries it and
 * returns the first column of the first row as a string. One instance serves any number of paths
 * under its base.
 */
package com.belviren.core.internal.associatedservice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads values from another application's content provider: the value of "PATH" is the first
 * column of the first row that "BASE/PATH" answers (e.g. base
 * "content://com.belviren.client.vlingoconfigprovider", path "SETTINGS/language").
 */
public class ApplicationQueryManager {
    private final Context context;
    private final String contentProviderBase;

    public ApplicationQueryManager(Context context, String contentProviderBase) {
        this.context = context;
        this.contentProviderBase = contentProviderBase;
    }

    /**
     * Returns null when the provider is missing or answers no row.
     */
    public String getValue(String path) {
        Uri uri = Uri.parse(contentProviderBase + "/" + path);
        // A null projection asks for every column, so column 0 is whatever the provider lists
        // first. The resolver hands back a null cursor when no provider answers the authority, and
        // that case becomes null here.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            // The close runs on both return paths and when getString throws.
            cursor.close();
        }
    }
}
