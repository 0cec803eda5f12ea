/*
 * Runs as a started service that cannot be bound, listens for notification broadcasts and mirrors
 * them into a notification table behind a content provider. onCreate registers the receiver and
 * onDestroy removes it, so rows are written only while the service is alive. For accepted
 * packages, add and update events insert or refresh a row keyed by package name and notification
 * number, and remove events drop undelivered rows and mark the rest as checked. The helpers build
 * the WHERE clause and its arguments together in one list, with the clause as the last element.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.nsync.model.NSyncInfo;
import com.samsung.accessory.emailnotiprovider.nsync.model.PackageInfo;

import java.util.ArrayList;

public class NSyncNotification extends Service
{
    private static final String TAG = "EmailNotiProvider - nsyncNotification";
    /**
     * DEBUG_USR is the negation of DEBUG, so every DEBUG||DEBUG_USR check below is always true and
     * those logs always run.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");
    private static final boolean DEBUG_USR = !DEBUG;
    private static final boolean DEBUG_TOAST = false;
    private static final boolean DO_UPDATE = true;
    private static final String EXTRA_NOTIFICATION_FIELD_BUNDLE = "com.system.notification.DashNotificationManagerService.Notification";
    private static final String EXTRA_NOTIFICATION_FIELD_PACKAGE = "notification_package";
    private static final String EXTRA_NOTIFICATION_FIELD_ID = "notification_id";
    private static final String EXTRA_NOTIFICATION_FIELD_NOTIFICATION = "notification";
    private static final String EXTRA_NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";
    private static final String ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL = "com.system.action.NOTIFICATION";
    private static final String NEED_DELIVERY_STATEMENT = " AND delivery_status = ?";
    /**
     * Event codes compared with the type extra; any other value, including the -1 default used
     * when the extra is absent, is ignored.
     */
    private static final int ADD = 1;
    private static final int UPDATE = 2;
    private static final int REMOVE = 3;

    /**
     * Acts only on packages that PackageInfo.isThirdPartyPackage accepts. The package and
     * notification number come from the nested bundle, while the event type is read from the
     * intent itself.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL.equals(intent.getAction())) {
                Bundle extra = intent.getBundleExtra(EXTRA_NOTIFICATION_FIELD_BUNDLE);
                String packageName = extra.getString(EXTRA_NOTIFICATION_FIELD_PACKAGE);
                if(PackageInfo.isThirdPartyPackage(TAG, packageName)) {
                    int nID = extra.getInt(EXTRA_NOTIFICATION_FIELD_ID);
                    int nType = intent.getIntExtra(EXTRA_NOTIFICATION_FIELD_TYPE, -1);
                    switch(nType) {
                    case ADD:
                    case UPDATE:
                        Notification n = extra.getParcelable(EXTRA_NOTIFICATION_FIELD_NOTIFICATION);
                        long nTime = n.when;
                        insertOrUpdate(packageName, nID, nTime);
                        break;
                    case REMOVE:
                        // The delete removes only rows whose delivery status is still 0. The
                        // update that follows matches the same package and number with no delivery
                        // filter, so it marks as checked only the rows that survived, the
                        // delivered ones.
                        delete(NSyncInfo.Notification.CONTENT_URI, packageName, nID);
                        updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, packageName, nID, Pair.create(NSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
                        break;
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent inIntent) {
        if(DEBUG)
            Log.i(TAG, "onBind()");
        // Returning null makes the service unbindable, so it has to be started to run.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(DEBUG)
            Log.i(TAG, "onCreate()");
        init();
    }

    @Override
    public void onDestroy() {
        if(DEBUG)
            Log.i(TAG, "onDestroy()");
        deinit();
        super.onDestroy();
    }

    private void init() {
        if(DEBUG)
            Log.i(TAG, "init()");
        registerReceiver();
    }

    private void deinit() {
        if(DEBUG)
            Log.i(TAG, "deinit()");
        unregisterReceiver();
    }

    private void registerReceiver() {
        if(DEBUG)
            Log.i(TAG, "registerReceiver()");
        // Only senders holding the given permission can deliver to this receiver, and the null
        // handler makes onReceive run on the main thread.
        registerReceiver(mReceiver, new IntentFilter(ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL),
                "com.system.permission.READ_NOTIFICATIONS", null);
    }

    private void unregisterReceiver() {
        if(DEBUG)
            Log.i(TAG, "unregisterReceiver()");
        unregisterReceiver(mReceiver);
    }
    
    /**
     * Tries an update first and inserts only when no row matched. For package a.b and number 7 the
     * clause is package_name = ? AND notification_id = ? AND delivery_status = ? with arguments
     * a.b, 7, 0. An undelivered row is refreshed; a delivered row leaves the count at 0, so a new
     * row is inserted beside it.
     */
    private void insertOrUpdate(String packageName, int nID, long nTime) {
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "insertOrUpdate()");

        int updateRowCount = 0;
        long insertRowID = 0;

        ContentValues contentValues = new ContentValues();
        // A new group ID is made on every call, so an update also replaces the row's group ID and
        // not only its time.
        contentValues.put(NSyncInfo.Notification.COLUMN_GROUP_ID, makeGroupID());
        contentValues.put(NSyncInfo.Notification.COLUMN_PACKAGE_NAME, packageName);
        contentValues.put(NSyncInfo.Notification.COLUMN_NID, nID);
        contentValues.put(NSyncInfo.Notification.COLUMN_TIME, nTime);

        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);
        // Pops the clause off the end of the list, leaving only arguments, then adds the delivery
        // filter and its 0 argument so placeholders and arguments stay in step.
        String WHERE = strList.remove(strList.size() - 1).concat(NEED_DELIVERY_STATEMENT);
        strList.add(String.valueOf(0));
        updateRowCount = getContentResolver().update(NSyncInfo.Notification.CONTENT_URI, contentValues, WHERE, strList.toArray(new String[0]));
        if(updateRowCount > 0) {
            if(DO_UPDATE) {
                if(DEBUG||DEBUG_USR)
                    Log.i(TAG, "insertOrUpdate():U:" + updateRowCount);
                return;
            }
        }
        
        insertRowID = ContentUris.parseId(getContentResolver().insert(NSyncInfo.Notification.CONTENT_URI, contentValues));
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "insertOrUpdate():I:" + insertRowID);
    }

    /**
     * updateStringValue and updateIntegerValue differ only in the value type; both match on
     * package and number with no delivery filter.
     */
    private void updateStringValue(Uri uri, String packageName,
            int nID, Pair<String, String> needUpdate) {
        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);
        String WHERE = strList.remove(strList.size() - 1);
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "updateStringValue():W:" + WHERE);
        
        int updateRowCount = 0;

        ContentValues contentValues = new ContentValues();
        contentValues.put(needUpdate.first, needUpdate.second);
        updateRowCount = getContentResolver().update(uri, contentValues, WHERE, strList.toArray(new String[0]));
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "updateStringValue():U:" + updateRowCount);
    }
    
    private void updateIntegerValue(Uri uri, String packageName,
            int nID, Pair<String, Integer> needUpdate) {
        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);
        String WHERE = strList.remove(strList.size() - 1);
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "updateIntegerValue():W:" + WHERE);
        
        int updateRowCount = 0;

        ContentValues contentValues = new ContentValues();
        contentValues.put(needUpdate.first, needUpdate.second);
        updateRowCount = getContentResolver().update(uri, contentValues, WHERE, strList.toArray(new String[0]));
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "updateIntegerValue():U:" + updateRowCount);
    }

    /**
     * Deletes only when the provider reports one of the two expected notification MIME types for
     * the URI, and otherwise removes nothing and returns 0. The clause from the helper already
     * includes the delivery filter.
     */
    private int delete(Uri uri, String packageName, int nID) {
        ArrayList<String> strList = makeWhereAndSelectionArgsForDelete(packageName, nID);
        String WHERE = strList.remove(strList.size() - 1);
        if(DEBUG||DEBUG_USR)
            Log.i(TAG, "delete():W:" + WHERE);
        
        int deleteRowCount = 0;
        
        String mime = getContentResolver().getType(uri);
        if("vnd.samsung.cursor.dir/nsync.provider.infos_notification".equals(mime) ||
                "vnd.samsung.cursor.item/nsync.provider.infos_notification".equals(mime)) {
            deleteRowCount = getContentResolver().delete(uri, WHERE, strList.toArray(new String[0]));
            if(DEBUG||DEBUG_USR)
                Log.i(TAG, "delete():D:" + deleteRowCount);
        }
        return deleteRowCount;
    }

    /**
     * Uses wall-clock milliseconds, so two calls within the same millisecond return the same ID.
     */
    private long makeGroupID() {
        long groupID = 0;

        groupID = System.currentTimeMillis();
        if(DEBUG)
            Log.i(TAG, "makeGroupID():" + groupID);

        return groupID;
    }

    /**
     * Returns the selection arguments followed by the clause as the last element, so callers must
     * remove that element before turning the rest into the argument array. A null or empty package
     * name is bound as the literal EMPTY rather than as null.
     */
    private ArrayList<String> makeWhereAndSelectionArgsForUpdate(String packageName, int nID) {
        ArrayList<String> strList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        sText.append("package_name = ?");
        strList.add(TextUtils.isEmpty(packageName)? "EMPTY" : packageName);
        
        sText.append(" AND notification_id = ?");
        strList.add(String.valueOf(nID));

        strList.add(sText.toString());
        
        if(DEBUG)
            Log.i(TAG, "makeWhereAndSelectionArgsForUpdate()");

        return strList;
    }

    /**
     * Same layout as the update helper, but the delivery filter and its 0 argument are already
     * added, so for a.b and 7 the list is a.b, 7, 0 followed by the clause.
     */
    private ArrayList<String> makeWhereAndSelectionArgsForDelete(String packageName, int nID) {
        ArrayList<String> strList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        sText.append("package_name = ?");
        strList.add(TextUtils.isEmpty(packageName)? "EMPTY" : packageName);
        
        sText.append(" AND notification_id = ?");
        strList.add(String.valueOf(nID));
        
        sText.append(NEED_DELIVERY_STATEMENT);
        strList.add(String.valueOf(0));

        strList.add(sText.toString());
        
        if(DEBUG)
            Log.i(TAG, "makeWhereAndSelectionArgsForDelete()");

        return strList;
    }
}
