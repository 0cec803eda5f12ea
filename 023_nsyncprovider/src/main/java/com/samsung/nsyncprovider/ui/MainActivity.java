/*
 * An options-menu test harness that exercises the Notification content provider through the
 * ContentResolver: query all rows, insert, update, delete, and ask the MIME type of the table or
 * of one row, logging results under one tag. Insert stores the new row id in mLastRow, which
 * update, delete and the single-row type query then address, so insert should run first; until it
 * does, they target id 0. mNum is static, so it keeps counting across activity instances in the
 * same process.
 */
package com.samsung.nsyncprovider.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.nsyncprovider.R;
import com.samsung.nsyncprovider.model.NSyncInfo.Notification;

public class MainActivity extends Activity {

    private static final String TAG = "NSyncProvider";

    /**
     * Only insert increments this; update derives its values from it without changing it.
     */
    private static int mNum = 0;

    /**
     * Parsed from the URI that the last insert returned; defaults to 0.
     */
    private long mLastRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Left true for every known menu id; only the default case clears it, so unrecognised
        // items go on to normal menu handling.
        boolean isHandled = true;

        switch (item.getItemId()) {

            case R.id.menu_query:
            {
                Cursor cursor = getContentResolver()
                        .query(Notification.CONTENT_URI, null, null, null, null);

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    do {
                        // With a null projection every column is returned, so these fixed indexes
                        // depend on the provider's column order.
                        Log.i(TAG, "" + cursor.getInt(4));
                        Log.i(TAG, cursor.getString(2));
                        Log.i(TAG, cursor.getString(6));

                    } while (cursor.moveToNext());

                } else {
                    Log.i(TAG, "No ITEM");
                }
                cursor.close();
                break;
            }

            case R.id.menu_insert:
            {
                ContentValues cvs = new ContentValues();
                cvs.put("package_name", getPackageName());
                // Pre-increment makes the first insert use item_id 1 and item_uri "<package>/1".
                cvs.put("item_id", ++mNum);
                cvs.put("item_uri", getPackageName() + "/" + mNum);

                Uri result = getContentResolver().insert(Notification.CONTENT_URI, cvs);
                // Takes the trailing numeric path segment, e.g. ".../7" gives 7.
                mLastRow = ContentUris.parseId(result);
                break;
            }

            case R.id.menu_update:
            {
                ContentValues cvs = new ContentValues();
                cvs.put("package_name", getPackageName());
                // After two inserts mNum is 2, so the last row is rewritten with item_id 4 and
                // item_uri "<package>/4".
                cvs.put("item_id", mNum * 2);
                cvs.put("item_uri", getPackageName() + "/" + (mNum * 2));

                getContentResolver().update(
                        ContentUris.withAppendedId(Notification.CONTENT_URI, mLastRow),
                        cvs, null, null);
                break;
            }

            case R.id.menu_delete:
            {
                // mLastRow is not reset here, so a later update or delete addresses the same id
                // again.
                getContentResolver()
                        .delete(ContentUris.withAppendedId(Notification.CONTENT_URI, mLastRow),
                                null, null);
                break;
            }

            case R.id.menu_get_type_all:
            {
                // The collection URI without an appended id.
                Log.i(TAG, getContentResolver().getType(Notification.CONTENT_URI));
                break;
            }

            case R.id.menu_get_type_one:
            {
                Log.i(TAG, getContentResolver()
                                .getType(ContentUris.withAppendedId(Notification.CONTENT_URI,
                                                                    mLastRow)));
                break;
            }

            default:
                isHandled = false;
        }

        return isHandled;
    }
}
