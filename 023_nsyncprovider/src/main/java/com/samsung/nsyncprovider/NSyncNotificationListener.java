/*
 * Mirrors the status-bar notifications of a fixed set of packages into the content provider table
 * at NSyncInfo.Notification.CONTENT_URI, keyed by package name and notification id. When the
 * service is created it fills the package list that both callbacks filter on. A posted
 * notification from a listed package first tries to update its matching row and inserts a new row
 * only when nothing matched. A removed notification from a listed package deletes its rows using a
 * WHERE clause and arguments that are built together in one list. Notifications from other
 * packages are ignored on both paths.
 */
package com.samsung.nsyncprovider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.nsyncprovider.model.NSyncInfo;

import java.util.ArrayList;

public class NSyncNotificationListener extends NotificationListenerService {
    private static final String TAG = "NSyncNotificationListener";
    private static final boolean DEBUG = true;

    private static final boolean DEBUG_TOAST = false;
    /**
     * This flag gates only the write on posting; removals delete rows whether or not it is set.
     */
    private static final boolean DO_UPDATE = true;

    /**
     * The placeholders are bound in order to the package name and then the id as text, which is
     * the same clause the delete path builds when the package name is not empty.
     */
    private static final String UPDATE_SELECT_STATEMENT = "package_name IS ? AND notification_id IS ?";

    /**
     * This list is filled from onCreate and only read afterwards, and a package matches only on
     * exact string equality through contains.
     */
    private ArrayList<String> mThirdPartyPackages = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        init();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "onNotificationPosted()");
        String packageName = sbn.getPackageName();
        if (useThirdPartyPackages(packageName)) {
            if (DO_UPDATE) {
                insertOrUpdate(sbn);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "onNotificationRemoved()");
        String packageName = sbn.getPackageName();
        if (useThirdPartyPackages(packageName)) {
            delete(NSyncInfo.Notification.CONTENT_URI, sbn);
        }
    }

    private void init() {
        Log.i(TAG, "init()");
        setThirdPartyPackages();
    }

    private boolean useThirdPartyPackages(String packageName) {
        Log.i(TAG, "useThirdPartyPackages():" + packageName);
        return mThirdPartyPackages.contains(packageName);
    }

    private void setThirdPartyPackages() {
        Log.i(TAG, "setThirdPartyPackages()");
        mThirdPartyPackages.add("com.facebook.katana");
        mThirdPartyPackages.add("com.google.android.gm");
        mThirdPartyPackages.add("com.google.android.apps.plus");
        mThirdPartyPackages.add("com.google.android.googlequicksearchbox");
        mThirdPartyPackages.add("com.google.android.talk");
        mThirdPartyPackages.add("com.twitter.android");
    }

    private ContentValues makeContentValues(StatusBarNotification sbn) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("package_name", sbn.getPackageName());
        contentValues.put("notification_id", sbn.getId());
        // The post time is in milliseconds, so a repost under the same package and id changes this
        // column through the update path.
        contentValues.put("time", sbn.getPostTime());

        Log.i(TAG, "makeContentValues()");
        return contentValues;
    }

    // Returns the selection arguments followed by the WHERE clause as the last element.
    private ArrayList<String> makeWhereAndSelectionArgs(StatusBarNotification sbn) {
        // Example: package p and id 7 give [p, 7, "package_name IS ? AND notification_id IS ?"],
        // with the arguments in the same order as the placeholders.
        ArrayList<String> strList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        String packageName = sbn.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            sText.append("package_name IS ?");
            strList.add(packageName);
        }

        int id = sbn.getId();
        // Every id, 0 and negative ones included, is stored as posted, so the delete always
        // matches it and removes only that notification's row.
        sText.append(" AND notification_id IS ?");
        strList.add(String.valueOf(id));

        strList.add(sText.toString());
        Log.i(TAG, "makeWhereAndSelectionArgs()");
        return strList;
    }

    private void insertOrUpdate(StatusBarNotification sbn) {
        Log.i(TAG, "insertOrUpdate()");
        ContentValues notifyValues = makeContentValues(sbn);
        String[] whereArgs = {
                        sbn.getPackageName(), String.valueOf(sbn.getId())
        };

        int updateRowCount = getContentResolver().update(
                        NSyncInfo.Notification.CONTENT_URI,
                        notifyValues,
                        UPDATE_SELECT_STATEMENT,
                        whereArgs);
        // Example: the first post of id 7 updates zero rows and falls through to the insert, and a
        // later repost of id 7 updates that one row.
        if (updateRowCount > 0) {
            Log.i(TAG, "insertOrUpdate():U:" + updateRowCount);
        } else {
            // parseId takes the new row id from the end of the returned URI, and that id is used
            // here only for logging.
            long insertRowID = ContentUris.parseId(getContentResolver().insert(
                            NSyncInfo.Notification.CONTENT_URI,
                            notifyValues));
            Log.i(TAG, "insertOrUpdate():I:" + insertRowID);
        }
    }

    private void delete(Uri uri, StatusBarNotification sbn) {
        ArrayList<String> strList = makeWhereAndSelectionArgs(sbn);
        int totalCount = strList.size();
        // Removing the last element leaves exactly the selection arguments, so in the example the
        // size is 3, index 2 is removed, and [p, 7] is passed.
        String WHERE = strList.remove(totalCount - 1);

        Log.i(TAG, "delete():W:" + WHERE);
        int deleteRowCount = getContentResolver().delete(
                        uri,
                        WHERE,
                        strList.toArray(new String[0]));

        Log.i(TAG, "delete():" + deleteRowCount);
    }
}
