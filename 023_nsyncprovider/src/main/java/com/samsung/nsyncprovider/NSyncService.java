/*
 * Keeps a queue of notification rows in a content provider and hands them to a connected accessory
 * in sync rounds, through a permission-checked binder interface. Intents to onStartCommand add,
 * check off or remove rows. Binder callers use getSyncResult to pull batches of undelivered or
 * checked rows, setSyncResult to report what they handled, and sync to report removals. Rows are
 * tracked by a group id (the insertion time) plus delivery_status and check_status flags. Every
 * provider and raw database access takes mLockSync, because binder threads and the main thread
 * work on the same rows. Per-package on/off settings in SharedPreferences decide which packages
 * are delivered.
 */
package com.samsung.nsyncprovider;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.samsung.nsyncprovider.model.NSyncInfo;
import com.samsung.nsyncprovider.model.NotificationInfo;
import com.samsung.nsyncprovider.model.PackageInfo;
import com.samsung.nsyncprovider.model.SettingParcelableStructure;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder calls run on binder threads, while lifecycle callbacks, intents and observer callbacks
 * run on the main thread, so shared rows and flags are touched from more than one thread.
 */
public class NSyncService extends Service
{
    private static final String TAG = "NSyncService";

    /**
     * True only on builds whose Build.TYPE is "eng".
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng") ? true : false;
    private static final boolean DEBUG_TOAST = false;
    /**
     * DEBUG_USR is the inverse of DEBUG, so `DEBUG || DEBUG_USR` is always true and those logs
     * print on every build; user-facing builds replace tokens, times and row contents with "XXX"
     * where the code checks DEBUG_USR.
     */
    private static final boolean DEBUG_USR = DEBUG ? false : true;
    /**
     * Per-bundle and per-argument logging follows DEBUG, so it appears only on "eng" builds.
     */
    private static final boolean DEBUG_DETAIL = DEBUG;

    /**
     * Passed as hasItem or fromAccessory where a constant true is wanted, which makes those call
     * sites read as updates rather than plain inserts or local deletes.
     */
    private static final boolean DO_UPDATE = true;

    /**
     * Set by MoreNotificationObserver from a system setting; its value decides whether the
     * NSyncNotification service runs.
     */
    private boolean mMoreNotificationSupport = true;
    /**
     * Set by EmailMiniAppObserver; while true, alert intents from the email package are dropped in
     * processIntent.
     */
    private boolean mEmailMiniAppSupport = true;

    /**
     * Java monitors are reentrant, so methods that hold this lock can call insertOrUpdate, delete
     * or updateIntegerValue, which lock it again, without deadlocking.
     */
    private Object mLockSync = new Object();

    /**
     * The bound argument is the group id from the previous page; starting with Long.MAX_VALUE and
     * walking down with ORDER_BY_STATEMENT yields one distinct undelivered group per query.
     */
    private static final String EXCEPT_SELECT_DELIVERY_STATEMENT = "SELECT * FROM infos_notification WHERE delivery_status = 0 AND group_id < ?";
    /**
     * Selects groups that were delivered and then checked; these are reported to the accessory as
     * removals.
     */
    private static final String EXCEPT_SELECT_DELETE_STATEMENT = "SELECT * FROM infos_notification WHERE delivery_status = 1 AND check_status = 1 AND group_id < ?";
    private static final String ORDER_BY_STATEMENT = " ORDER BY group_id DESC";
    /**
     * Appended to an update WHERE clause so that only rows still waiting for delivery
     * (delivery_status 0) are matched; the caller must add the matching "0" argument.
     */
    private static final String NEED_DELIVERY_STATEMENT = " AND delivery_status = ?";
    /**
     * Appended by insertOrUpdate so rows already checked (check_status 1) are never overwritten.
     */
    private static final String NEED_DELETE_STATEMENT = " AND check_status = ?";

    /**
     * Throws a SecurityException unless the caller, or this process, holds the sync permission;
     * each binder method calls it before touching any data.
     */
    private void enforceSync()
    {
        enforceCallingOrSelfPermission("com.samsung.provider.nsync.permission.SYNC", TAG);
    }

    /**
     * Each method runs on a binder thread; the List<Bundle> arguments are the caller's data
     * unmarshalled into this process, so removing the header in setSyncResultDelivery and
     * setSyncResultDelete affects only the local copy.
     */
    private final IBinder mBinder = new INSyncService.Stub()
    {
		// Accessory-side removals: for each bundle, rows that match its package, item ids,
		// identifier and uri and are already delivered (delivery_status 1) are deleted.
		@Override
        public void sync(List<Bundle> needSync) throws RemoteException
        {
            enforceSync();

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "sync()");

                if (DEBUG_DETAIL)
                {
                    for (Bundle syncBundle : needSync)
                    {
                        Log.i(TAG, "sync():" + syncBundle.toString());
                    }
                }
            }

            // One lock for the whole batch, so no intent-driven insert can slip between the
            // per-item deletes.
            synchronized(mLockSync) {
                for (Bundle syncBundle : needSync)
                {
                    // With no item ids, item 0 is used, which leaves item_id out of the WHERE
                    // clause and so matches every item of that package, identifier and uri.
                    int[] itemIDArray = syncBundle.getIntArray("NOTIFICATION_ITEM_ID");

                    if (itemIDArray != null && itemIDArray.length > 0)
                    {
                        for (int i = 0; i < itemIDArray.length; i++)
                        {
                            delete(true, NSyncInfo.Notification.CONTENT_URI,
                                    makeNotificationInfo(itemIDArray[i], syncBundle));
                        }
                    }
                    else
                    {
                        delete(true, NSyncInfo.Notification.CONTENT_URI,
                                makeNotificationInfo(0, syncBundle));
                    }
                }
            } // synchronized
        }

		// Returns a list whose element 0 is a header bundle (echoed status and what, list sizes,
		// token times) and whose later elements are one bundle per notification group. syncWhat
		// 4096 collects both kinds, 4097 only pending deliveries, 4098 only pending removals.
		@Override
        public List<Bundle> getSyncResult(int syncStatus, int syncWhat) throws RemoteException
        {
            enforceSync();

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "getSyncResult()");
            }

            // Zero defaults mean that for an unknown syncWhat the caller still gets a header with
            // empty sizes and tokens and no group bundles.
            Bundle info = new Bundle();
            info.putInt("sync_status", syncStatus);
            info.putInt("sync_what", syncWhat);
            info.putInt("sync_delivery_list_size", 0);
            info.putInt("sync_delete_list_size", 0);
            info.putLong("sync_delivery_token_time", 0);
            info.putLong("sync_delete_token_time", 0);

            // The header must stay at index 0: the getSyncResult helpers read and rewrite element
            // 0, and setSyncResult reads sync_what back from element 0 of the returned list.
            ArrayList<Bundle> syncResultList = new ArrayList<Bundle>();
            syncResultList.add(0, info);

            // For 4096 the delivery bundles come first and the removal bundles follow, so the
            // caller splits the list with sync_delivery_list_size and sync_delete_list_size from
            // the header.
            switch (syncWhat)
            {
            case 4096:
                getSyncResultAll(syncResultList);
                break;
            case 4097:
                getSyncResultDelivery(syncResultList);
                break;
            case 4098:
                getSyncResultDelete(syncResultList);
                break;
            }

            if (DEBUG || DEBUG_USR)
            {
                if (DEBUG_DETAIL)
                {
                    for (Bundle syncBundle : syncResultList)
                    {
                        Log.i(TAG, "getSyncResult():" + syncBundle.toString());
                        int[] itemIDArray = syncBundle.getIntArray("NOTIFICATION_ITEM_ID");
                        StringBuilder strBuilder = new StringBuilder();
                        if (itemIDArray != null)
                        {
                            for (int i = 0; i < itemIDArray.length; i++)
                            {
                                strBuilder.append(String.valueOf(itemIDArray[i]) + " ");
                            }
                        }
                        Log.i(TAG, "getSyncResult():" + strBuilder.toString());
                    }
                }

                // Token times are the group ids that setSyncResultAll later receives back, so they
                // are masked as "XXX" on non-"eng" builds.
                Bundle syncResultInfo = syncResultList.get(0);
                int syncDeliveryListSize = syncResultInfo.getInt("sync_delivery_list_size");
                int syncDeleteListSize = syncResultInfo.getInt("sync_delete_list_size");
                long syncDeliveryTimeToken = syncResultInfo.getLong("sync_delivery_token_time");
                long syncDeleteTimeToken = syncResultInfo.getLong("sync_delete_token_time");
                Log.i(TAG, "getSyncResult():" + syncStatus + ", " + syncWhat + ", " + syncDeliveryListSize + ", " + syncDeleteListSize + ", " + (DEBUG_USR ? "XXX" : syncDeliveryTimeToken) + ", " + (DEBUG_USR ? "XXX" : syncDeleteTimeToken));
            }

            return syncResultList;
        }

		// The caller sends the bundles it handled, with the header from getSyncResult as element
		// 0; sync_what in that header chooses how the rows are marked. An empty list fails at
		// get(0), and an unknown sync_what does nothing.
		@Override
        public void setSyncResult(List<Bundle> doneSync)
        {
            enforceSync();

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "setSyncResult()");

                if (DEBUG_DETAIL)
                {
                    for (Bundle syncBundle : doneSync)
                    {
                        Log.i(TAG, "setSyncResult():" + syncBundle.toString());
                    }
                }
            }

            int syncWhat = doneSync.get(0).getInt("sync_what");
            switch (syncWhat)
            {
            case 4096:
                setSyncResultAll(doneSync);
                break;
            case 4097:
                setSyncResultDelivery(doneSync);
                break;
            case 4098:
                setSyncResultDelete(doneSync);
                break;
            }
        }

		// Replaces all per-package on/off values that isON later reads while building delivery
		// batches.
		@Override
        public void setNotificationSettingValue(List<SettingParcelableStructure> settingList)
                throws RemoteException
        {
            enforceSync();
            updateNotificationSettings(settingList);
        }
    };

    /**
     * Created with the service object, so each observer's Handler is bound to the looper of the
     * thread constructing the service.
     */
    private MoreNotificationObserver mMoreNotificationObserver = new MoreNotificationObserver();
    private VersionObserver mVersionObserver = new VersionObserver();
    private EmailMiniAppObserver mEmailMiniAppObserver = new EmailMiniAppObserver();

    /**
     * Every bind returns the same stub; permission is checked per call, not at bind time.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        if (DEBUG)
        {
            Log.i(TAG, "onBind()");
        }
        return mBinder;
    }

    /**
     * Observers are registered and default settings written on each creation, so settings pushed
     * earlier through setNotificationSettingValue are reset to "on" every time the service is
     * created.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        if (DEBUG)
        {
            Log.i(TAG, "onCreate()");
        }

        init();
    }

    @Override
    public void onDestroy()
    {
        if (DEBUG)
        {
            Log.i(TAG, "onDestroy()");
        }

        deinit();
        // Stopping NSyncNotification here undoes the start MoreNotificationObserver may have done,
        // so it does not outlive this service.
        stopService(new Intent(this, NSyncNotification.class));
        super.onDestroy();
    }

    /**
     * A null intent (a restart by the system) is skipped; the default return value of the super
     * call is kept.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (DEBUG)
        {
            Log.i(TAG, "onStartCommand()");
        }

        if (intent != null)
        {
            processIntent(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Prints one line per provider row with columns 0 to 18 in order; on non-"eng" builds the
     * group id, package name and columns 6 to 16 show as "XXX".
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("DUMP OF SERVICE: " + getClass().getName());
        Cursor c;

        // Only the query is locked; the cursor is read after the lock is released.
        synchronized(mLockSync) {
            c = getContentResolver().query(NSyncInfo.Notification.CONTENT_URI, null, null, null, null);
        }

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("" + c.getLong(0));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getLong(1)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(2)));
                    strBuilder.append(", " + c.getInt(3));
                    strBuilder.append(", " + c.getInt(4));
                    strBuilder.append(", " + c.getInt(5));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(6)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getLong(7)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(8)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(9)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(10)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(11)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(12)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(13)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(14)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(15)));
                    strBuilder.append(", " + (DEBUG_USR?"XXX":c.getString(16)));
                    strBuilder.append(", " + c.getString(17));
                    strBuilder.append(", " + c.getString(18));
                    writer.println("         " + strBuilder.toString());
                } while (c.moveToNext());
            }

            c.close();
        }
    }

    /**
     * Observer registration runs before the defaults are written, so the first onChange calls
     * already set the support flags.
     */
    private void init()
    {
        if (DEBUG)
        {
            Log.i(TAG, "init()");
        }

        registerObservers();
        loadDefaultSettingValue();
    }

    private void deinit()
    {
        if (DEBUG)
        {
            Log.i(TAG, "deinit()");
        }

        unregisterObservers();
    }

    /**
     * Hands the work to l_NSyncService and ends this service; onDestroy then unregisters the
     * observers and stops NSyncNotification.
     */
    private void switchService()
    {
        if (DEBUG)
        {
            Log.i(TAG, "switchService()");
        }

        Intent intent = new Intent(this, l_NSyncService.class);
        startService(intent);

        stopSelf();
    }

    /**
     * Dispatches on the intent action: alert adds or refreshes rows, check marks rows as seen,
     * update removes delivered rows, and a plugin change may stop the service. Any other action is
     * ignored.
     */
    private void processIntent(Intent intent)
    {
        String sAction = intent.getAction();

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "processIntent():" + sAction);
        }

        if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(sAction))
        {
            // email notifications are skipped while the email mini app is supported
            if (mEmailMiniAppSupport
                    && "com.android.email".equals(intent.getStringExtra("NOTIFICATION_PACKAGE_NAME")))
            {
                return;
            }

            // All items of one alert share this millisecond timestamp as their group id, which is
            // how getSyncResultDelivery later bundles them together.
            long groupID = makeGroupID();

            // With item ids, each item is upserted with hasItem true, so an unchecked row is
            // overwritten whatever its delivery state. Without ids, hasItem false limits the
            // update to rows still undelivered; a delivered row is left alone and a new row is
            // inserted.
            int[] itemIDArray = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
            if (itemIDArray != null && itemIDArray.length > 0)
            {
                for (int i = 0; i < itemIDArray.length; i++)
                {
                    insertOrUpdate(DO_UPDATE, makeNotificationInfo(groupID, itemIDArray[i], intent));
                }
            }
            else
            {
                insertOrUpdate(false, makeNotificationInfo(groupID, 0, intent));
            }
        }
        else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(sAction))
        {
            // Each matching row that was never delivered is deleted outright; the rows that remain
            // (already delivered) get check_status 1, which makes them part of the next removal
            // batch.
            int[] itemIDArray = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");

            if (itemIDArray != null && itemIDArray.length > 0)
            {
                for (int i = 0; i < itemIDArray.length; i++)
                {
                    NotificationInfo nInfo = makeNotificationInfo(0, itemIDArray[i], intent);
                    delete(false, NSyncInfo.Notification.CONTENT_URI, nInfo);
                    updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("check_status", 1));
                }
            }
            else
            {
                NotificationInfo nInfo = makeNotificationInfo(0, 0, intent);
                delete(false, NSyncInfo.Notification.CONTENT_URI, nInfo);
                updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("check_status", 1));
            }
        }
        else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM".equals(sAction))
        {
            // Deletes only rows already delivered (delivery_status 1) that match; undelivered rows
            // stay queued.
            int[] itemIDArray = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");

            if (itemIDArray != null && itemIDArray.length > 0)
            {
                for (int i = 0; i < itemIDArray.length; i++)
                {
                    delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
                            makeNotificationInfo(0, itemIDArray[i], intent));
                }
            }
            else
            {
                delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
                        makeNotificationInfo(0, 0, intent));
            }
        }
        else if ("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI".equals(sAction))
        {
            // When the plugin extra equals the checked literal the service stops itself; the log
            // still runs afterwards in the same call.
            String plugin = intent.getStringExtra("plugin");

            if ("Gear2".equals(plugin))
            {
                stopSelf();
            }

            if (DEBUG)
            {
                Log.i(TAG, "processIntent()-plugin:" + plugin);
            }
        }
    }

    /**
     * Tries an update first and inserts only if no row matched. The WHERE clause comes from
     * makeWhereAndSelectionArgsForUpdate, plus "AND delivery_status = 0" when hasItem is false and
     * always "AND check_status = 0". Example: package p, item 5, identifier 2, no uri, hasItem
     * true gives "package_name = ? AND item_id = ? AND item_identifier = ? AND check_status = ?"
     * with args [p, "5", "2", "0"].
     */
    private void insertOrUpdate(boolean hasItem, NotificationInfo nInfo)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "insertOrUpdate()");
        }

        ContentValues contentValues = makeContentValues(nInfo);
        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
        // The helper returns its selection args followed by the WHERE text as the last element;
        // removing that last element leaves exactly the arguments for the placeholders.
        String WHERE = strList.remove(strList.size() - 1);
        if (!hasItem)
        {
            WHERE = WHERE.concat(NEED_DELIVERY_STATEMENT);
            strList.add(String.valueOf(0));
        }
        // The bind argument must be added in the same order as the placeholder it matches, which
        // is why each concat is followed by its add.
        WHERE = WHERE.concat(NEED_DELETE_STATEMENT);
        strList.add(String.valueOf(0));

        // The update and the insert take the lock separately, so another thread can get the lock
        // between a zero-row update and the insert.
        synchronized(mLockSync) {
            int updateRowCount = getContentResolver().update(
                    NSyncInfo.Notification.CONTENT_URI,
                    contentValues,
                    WHERE,
                    strList.toArray(new String[0]));
            // A positive count means one or more existing rows were refreshed with the new values;
            // no insert follows.
            if (updateRowCount > 0)
            {
                if (DEBUG || DEBUG_USR)
                {
                    Log.i(TAG, "insertOrUpdate():U:" + updateRowCount);
                }

                return;
            }
        } // synchronized
        // Reached only when no row matched; the new row id is parsed from the returned uri and
        // only logged.
        synchronized(mLockSync) {
            long insertRowID = ContentUris.parseId(getContentResolver().insert(
                    NSyncInfo.Notification.CONTENT_URI, contentValues));
            
            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "insertOrUpdate():I:" + insertRowID);
            }
        } // synchronized
    }

    /**
     * Sets one text column on every row matched by the same key clause insertOrUpdate uses,
     * without the status conditions.
     */
    private void updateStringValue(Uri uri, NotificationInfo nInfo, Pair<String, String> needUpdate)
    {
        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
        String WHERE = strList.remove(strList.size() - 1);

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "updateStringValue():W:" + WHERE);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(needUpdate.first, needUpdate.second);

        synchronized(mLockSync) {
            int updateRowCount = getContentResolver().update(
                    uri,
                    contentValues,
                    WHERE,
                    strList.toArray(new String[0]));

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "updateStringValue():U:" + updateRowCount);
            }
        } // synchronized
    }

    /**
     * Sets one integer column on every row matched by the key clause of
     * makeWhereAndSelectionArgsForUpdate; callers use it to set check_status or delivery_status to
     * 1.
     */
    private void updateIntegerValue(Uri uri, NotificationInfo nInfo, Pair<String, Integer> needUpdate)
    {
        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
        String WHERE = strList.remove(strList.size() - 1);

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "updateIntegerValue():W:" + WHERE);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(needUpdate.first, needUpdate.second);

        synchronized(mLockSync) {
            int updateRowCount = getContentResolver().update(
                    uri,
                    contentValues,
                    WHERE,
                    strList.toArray(new String[0]));

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "updateIntegerValue():U:" + updateRowCount);
            }
        } // synchronized
    }

    /**
     * Returns the number of rows removed. fromAccessory selects which rows may go: true only
     * delivered rows, false only undelivered rows (see makeWhereAndSelectionArgsForDelete).
     */
    private int delete(boolean fromAccessory, Uri uri, NotificationInfo nInfo)
    {
        int deleteRowCount = 0;
        ArrayList<String> strList = makeWhereAndSelectionArgsForDelete(fromAccessory, nInfo);
        String WHERE = strList.remove(strList.size() - 1);

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "delete():W:" + WHERE);
        }

        // The provider's type for the uri must be one of the two notification MIME types; for any
        // other type nothing is deleted and 0 is returned.
        String mime = getContentResolver().getType(uri);
        if ("vnd.samsung.cursor.dir/nsync.provider.infos_notification".equals(mime)
                || "vnd.samsung.cursor.item/nsync.provider.infos_notification".equals(mime))
        {
            synchronized(mLockSync) {
                deleteRowCount = getContentResolver().delete(uri, WHERE, strList.toArray(new String[0]));

                if (DEBUG || DEBUG_USR)
                {
                    Log.i(TAG, "delete():D:" + deleteRowCount);
                }
            } // synchronized
        }

        return deleteRowCount;
    }

    /**
     * Removes every row whose group id is below oldestTime, whatever its status. The value is
     * joined into the SQL text rather than bound; an oldestTime of 0 matches only negative group
     * ids.
     */
    private void deleteOldOnes(Uri uri, long oldestTime)
    {
        if (DEBUG)
        {
            Log.i(TAG, "deleteOldOnes():" + oldestTime);
        }

        synchronized(mLockSync) {
            int deleteRowCount = getContentResolver().delete(uri, "group_id < " + oldestTime, null);

            if (DEBUG || DEBUG_USR)
            {
                Log.i(TAG, "deleteOldOnes():D:" + deleteRowCount);
            }
        } // synchronized
    }

    /**
     * Builds the row key and payload from alert intent extras. Missing extras give -1 for the
     * notification id and item identifier, 0 for the time and null for the strings, and the where
     * builders treat -1 and empty values as absent.
     */
    private NotificationInfo makeNotificationInfo(long groupID, int itemID, Intent intent)
    {
        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setGroupID(groupID);
        nInfo.setPackageName(intent.getStringExtra("NOTIFICATION_PACKAGE_NAME"));
        nInfo.setID(intent.getIntExtra("NOTIFICATION_ID", -1));
        nInfo.setItemID(itemID);
        // The -1 default matters: makeWhereAndSelectionArgsForUpdate adds the identifier condition
        // only for values above -1.
        nInfo.setItemIdentifier(intent.getIntExtra("NOTIFICATION_ITEM_IDENTIFIER", -1));
        nInfo.setItemUri(intent.getStringExtra("NOTIFICATION_ITEM_URI"));
        nInfo.setTime(intent.getLongExtra("NOTIFICATION_TIME", 0));
        nInfo.setTextMain(intent.getStringExtra("NOTIFICATION_MAIN_TEXT"));
        nInfo.setTextMessage(intent.getStringExtra("NOTIFICATION_TEXT_MESSAGE"));
        nInfo.setPhoneNumber(intent.getStringExtra("NOTIFICATION_MSG_PHONENUM"));
        nInfo.setAppIcon(intent.getStringExtra("NOTIFICATION_APP_ICON"));
        nInfo.setLaunchIntent(intent.getStringExtra("NOTIFICATION_LAUNCH_INTENT"));
        nInfo.setLaunchToAccIntent(intent.getStringExtra("NOTIFICATION_LAUNCH_TOACC_INTENT"));
        nInfo.setContactName(intent.getStringExtra("NOTIFICATION_CONTACT_NAME"));
        nInfo.setExtraOne(intent.getStringExtra("NOTIFICATION_CUSTOM_FIELD1"));
        nInfo.setExtraTwo(intent.getStringExtra("NOTIFICATION_CUSTOM_FIELD2"));

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "makeNotificationInfo(l, i, I):" + nInfo.toString());
        }

        return nInfo;
    }

    /**
     * Bundle variant used for binder input: it fills only the key fields (package, id, item id,
     * identifier, uri) because callers use it for matching rows; the payload setters and group id
     * are not called.
     */
    private NotificationInfo makeNotificationInfo(int itemID, Bundle bundle)
    {
        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setPackageName(bundle.getString("NOTIFICATION_PACKAGE_NAME"));
        nInfo.setID(bundle.getInt("NOTIFICATION_ID", -1));
        nInfo.setItemID(itemID);
        nInfo.setItemIdentifier(bundle.getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
        nInfo.setItemUri(bundle.getString("NOTIFICATION_ITEM_URI"));

        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "makeNotificationInfo(i, B):" + nInfo.toString());
        }

        return nInfo;
    }

    /**
     * Wall-clock milliseconds, so newer alerts get larger group ids and the descending group walk
     * returns the newest first; two alerts in the same millisecond share one group.
     */
    private long makeGroupID()
    {
        long groupID = System.currentTimeMillis();

        if (DEBUG)
        {
            Log.i(TAG, "makeGroupID():" + groupID);
        }

        return groupID;
    }

    /**
     * Maps every NotificationInfo field to its provider column for insert or update.
     */
    private ContentValues makeContentValues(NotificationInfo nInfo)
    {
        ContentValues contentValues = new ContentValues();

        long groupID = nInfo.getGroupID();
        // A group id of 0 is left out, so an update with such an info keeps the row's existing
        // group_id.
        if (groupID != 0)
            contentValues.put("group_id", groupID);
        contentValues.put("package_name", nInfo.getPackageName());
        contentValues.put("notification_id", nInfo.getID());
        contentValues.put("item_id", nInfo.getItemID());
        contentValues.put("item_identifier", nInfo.getItemIdentifier());
        contentValues.put("item_uri", nInfo.getItemUri());
        contentValues.put("time", nInfo.getTime());
        contentValues.put("text", nInfo.getTextMain());
        contentValues.put("text_message", nInfo.getTextMessage());
        contentValues.put("phone_number", nInfo.getPhoneNumber());
        contentValues.put("icon", nInfo.getAppIcon());
        contentValues.put("launch_intent", nInfo.getLaunchIntent());
        contentValues.put("launch_intent_toacc", nInfo.getLaunchToAccIntent());
        contentValues.put("contact_name", nInfo.getContactName());
        contentValues.put("extra_one", nInfo.getExtraOne());
        contentValues.put("extra_two", nInfo.getExtraTwo());

        if (DEBUG)
        {
            Log.i(TAG, "makeContentValues()");
        }

        return (contentValues);
    }

    /**
     * Returns the selection args followed by the WHERE text as the last element. Package name is
     * always matched, with "EMPTY" bound when it is null or empty; item_id is added only when
     * above 0, item_identifier only when above -1, item_uri only when not empty. Example: package
     * p, item 0, identifier -1, uri u gives args [p, u] and text "package_name = ? AND item_uri =
     * ?".
     */
    private ArrayList<String> makeWhereAndSelectionArgsForUpdate(NotificationInfo nInfo)
    {
        ArrayList<String> strList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        String packageName = nInfo.getPackageName();
        sText.append("package_name = ?");
        strList.add(TextUtils.isEmpty(packageName) ? "EMPTY" : packageName);

        if (nInfo.getItemID() > 0)
        {
            sText.append(" AND item_id = ?");
            strList.add(String.valueOf(nInfo.getItemID()));
        }

        if (nInfo.getItemIdentifier() > -1)
        {
            sText.append(" AND item_identifier = ?");
            strList.add(String.valueOf(nInfo.getItemIdentifier()));
        }
        if (!TextUtils.isEmpty(nInfo.getItemUri()))
        {
            sText.append(" AND item_uri = ?");
            strList.add(nInfo.getItemUri());
        }

        // The WHERE text goes last so callers can pop it off and pass the rest as bind arguments.
        strList.add(sText.toString());

        if (DEBUG)
        {
            Log.i(TAG, "makeWhereAndSelectionArgsForUpdate()");

            if (DEBUG_DETAIL)
            {
                for (String selectionArg : strList)
                {
                    Log.i(TAG, "makeWhereAndSelectionArgsForUpdate():" + selectionArg);
                }
            }
        }

        return (strList);
    }

    /**
     * Same contract as the update variant, but item_identifier is never matched, and for packages
     * that PackageInfo.isDeleteAllPackage accepts, only the package is matched so all its rows go.
     * Example: fromAccessory false, package p, item 3 gives args [p, "3"] and text "package_name =
     * ? AND item_id = ? AND delivery_status = 0".
     */
    private ArrayList<String> makeWhereAndSelectionArgsForDelete(boolean fromAccessory, NotificationInfo nInfo)
    {
        ArrayList<String> strList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        String packageName = nInfo.getPackageName();
        sText.append("package_name = ?");
        strList.add(TextUtils.isEmpty(packageName) ? "EMPTY" : packageName);

        if (!PackageInfo.isDeleteAllPackage(TAG, packageName))
        {
            if (nInfo.getItemID() > 0)
            {
                sText.append(" AND item_id = ?");
                strList.add(String.valueOf(nInfo.getItemID()));
            }
            if (!TextUtils.isEmpty(nInfo.getItemUri()))
            {
                sText.append(" AND item_uri = ?");
                strList.add(nInfo.getItemUri());
            }
        }

        // The delivery state is written as a literal 1 or 0 into the text, so it adds no bind
        // argument.
        sText.append(" AND delivery_status = " + (fromAccessory ? 1 : 0));

        strList.add(sText.toString());

        if (DEBUG)
        {
            Log.i(TAG, "makeWhereAndSelectionArgsForDelete()");

            if (DEBUG_DETAIL)
            {
                for (String selectionArg : strList)
                {
                    Log.i(TAG, "makeWhereAndSelectionArgsForDelete():" + selectionArg);
                }
            }
        }

        return (strList);
    }

    /**
     * Delivery bundles are appended before removal bundles; each helper records its own count and
     * token in the header.
     */
    private void getSyncResultAll(ArrayList<Bundle> syncResultList)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "getSyncResultAll()");
        }

        getSyncResultDelivery(syncResultList);
        getSyncResultDelete(syncResultList);
    }

    /**
     * Walks undelivered groups from the newest down and appends one bundle per group whose package
     * isON approves, carrying that group's item ids. Collection stops after 100 items in total;
     * per group the count is also limited by PackageInfo.getPackagesItemSize, though at least one
     * item is always taken. Example: groups 300, 200, 100 are visited in that order, and the token
     * time becomes 300.
     */
    private void getSyncResultDelivery(ArrayList<Bundle> syncResultList)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "getSyncResultDelivery()");
        }

        int sizeDeliveryList = 0;
        int sizeDeliveryItems = 0;
        long oldestTime = 0;
        long tokenTime = 0;

        String exceptSelectStatement = EXCEPT_SELECT_DELIVERY_STATEMENT;
        ArrayList<String> selectionArgsList = new ArrayList<String>();
        // Long.MAX_VALUE as the first bound lets the first query return the newest undelivered
        // group.
        selectionArgsList.add(0, String.valueOf(Long.MAX_VALUE));
        synchronized(mLockSync) {
            // The group walk runs raw SQL on the database file directly, while item rows are read
            // through the content provider; both happen while holding the lock.
            SQLiteDatabase sqlDB = openOrCreateDatabase("NsYnC.DB", Context.MODE_PRIVATE, null);

            boolean loop = true;
            do
            {
                if (DEBUG && DEBUG_DETAIL)
                {
                    Log.i(TAG, "getSyncResultDelivery():" + exceptSelectStatement);

                    for (String selectionArg : selectionArgsList)
                    {
                        Log.i(TAG, "getSyncResultDelivery():S.A:" + selectionArg);
                    }
                }

                Cursor groupCursor;
                // Only the first row is used: the largest group id below the current bound.
                // Setting the bound to that id makes the next pass return the next lower group,
                // until the query is empty.
                groupCursor = sqlDB.rawQuery(exceptSelectStatement + ORDER_BY_STATEMENT, selectionArgsList.toArray(new String[0]));
                if (groupCursor != null)
                {
                    if (groupCursor.getCount() > 0)
                    {
                        groupCursor.moveToFirst();
                        // Column 1 of infos_notification is read as group_id here and in
                        // getSyncResultDelete.
                        long groupID = groupCursor.getLong(1);
                        String selectionArg = String.valueOf(groupID);
                        selectionArgsList.set(0, selectionArg);

                        // Groups come in descending order, so the token ends up as the first
                        // (newest) group seen, even if that group's package is off and no bundle
                        // is built for it.
                        if (tokenTime < groupID)
                            tokenTime = groupID;

                        Cursor itemCursor;
                        // Item ids in descending order, so when a cap cuts a group short the
                        // higher item ids are the ones sent.
                        itemCursor = getContentResolver().query(
                                NSyncInfo.Notification.CONTENT_URI,
                                null,
                                "group_id = ? AND delivery_status = 0",
                                new String[] { selectionArg },
                                "item_id DESC");
                        if (itemCursor != null)
                        {
                            if (itemCursor.getCount() > 0)
                            {
                                itemCursor.moveToFirst();
                                
                                // The package and payload of the group's first row stand for the
                                // whole group; the other rows add only their item ids.
                                String packageName = itemCursor.getString(2);
                                //Check isON()
                                if (isON(packageName))
                                {
                                    Bundle syncResult = new Bundle();
                                    syncResult.putString("NOTIFICATION_PACKAGE_NAME", packageName);
                                    syncResult.putInt("NOTIFICATION_ID", itemCursor.getInt(3));
                                    //skip NOTIFICATION_ITEM_ID to insert items
                                    syncResult.putInt("NOTIFICATION_ITEM_IDENTIFIER", itemCursor.getInt(5));
                                    syncResult.putString("NOTIFICATION_ITEM_URI", itemCursor.getString(6));
                                    syncResult.putLong("NOTIFICATION_TIME", itemCursor.getLong(7));
                                    syncResult.putString("NOTIFICATION_MAIN_TEXT", itemCursor.getString(8));
                                    syncResult.putString("NOTIFICATION_TEXT_MESSAGE", itemCursor.getString(9));
                                    syncResult.putString("NOTIFICATION_MSG_PHONENUM", itemCursor.getString(10));
                                    syncResult.putString("NOTIFICATION_APP_ICON", itemCursor.getString(11));
                                    syncResult.putString("NOTIFICATION_LAUNCH_INTENT", itemCursor.getString(12));
                                    syncResult.putString("NOTIFICATION_LAUNCH_TOACC_INTENT", itemCursor.getString(13));
                                    syncResult.putString("NOTIFICATION_CONTACT_NAME", itemCursor.getString(14));
                                    syncResult.putString("NOTIFICATION_CUSTOM_FIELD1", itemCursor.getString(15));
                                    syncResult.putString("NOTIFICATION_CUSTOM_FIELD2", itemCursor.getString(16));
    
                                    int packagesItemMaxSize = PackageInfo.getPackagesItemSize(TAG, packageName);
                                    int packagesItemSize = 0;
                                    ArrayList<Integer> integerList = new ArrayList<Integer>();
                                    // moveToNext runs before the limits are tested, so the cursor
                                    // moves even on the pass that stops. Example: with a package
                                    // limit of 3 and 5 items, ids at rows 0 to 2 are taken.
                                    do
                                    {
                                        integerList.add(Integer.valueOf(itemCursor.getInt(4)));
                                        sizeDeliveryItems++;
                                        packagesItemSize++;
                                    } while (itemCursor.moveToNext() && sizeDeliveryItems < 100 && packagesItemSize < packagesItemMaxSize);
                                    int i = 0;
                                    int itemIDArray[] = new int[integerList.size()];
                                    for (Integer integer : integerList)
                                    {
                                        itemIDArray[i++] = integer;
                                    }
                                    syncResult.putIntArray("NOTIFICATION_ITEM_ID", itemIDArray);
    
                                    syncResultList.add(syncResult);
    
                                    sizeDeliveryList++;
    
                                    // Once 100 items are reached, the walk ends at this group, and
                                    // its id becomes the bound for purging older rows.
                                    if (sizeDeliveryItems >= 100)
                                    {
                                        if (DEBUG || DEBUG_USR)
                                            Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY SIZE");
                                        oldestTime = groupID;
                                        loop = false;
                                    }
                                }
                            }
                            itemCursor.close();
                        }
                    }
                    else
                    {
                        // An empty result means no undelivered group is left below the bound,
                        // which ends the walk normally.
                        if (DEBUG || DEBUG_USR)
                            Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY COUNT");
                        loop = false;
                    }

                    groupCursor.close();
                }
                else
                {
                    if (DEBUG || DEBUG_USR)
                        Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY CURSOR");
                    loop = false;
                }
            } while (loop);

            // After the lock is released, deleteOldOnes removes every row older than the group
            // where the 100-item cap was hit; when the cap was not hit, oldestTime stays 0 and
            // only negative group ids would match.
            sqlDB.close();
        } // synchronized

        /* delete previous messages from db */
        deleteOldOnes(NSyncInfo.Notification.CONTENT_URI, oldestTime);

        Bundle syncResultInfo = syncResultList.get(0);
        syncResultInfo.putInt("sync_delivery_list_size", sizeDeliveryList);
        syncResultInfo.putLong("sync_delivery_token_time", tokenTime);
        syncResultList.set(0, syncResultInfo);
    }

    /**
     * Walks delivered-and-checked groups from the newest down, with the same paging as
     * getSyncResultDelivery, and appends one bundle per group. There is no item cap and no isON
     * check, and no rows are purged.
     */
    private void getSyncResultDelete(ArrayList<Bundle> syncResultList)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "getSyncResultDelete()");
        }

        int sizeDeleteList = 0;
        long tokenTime = 0;

        // The bound starts at Long.MAX_VALUE and is lowered to each visited group id, as in the
        // delivery walk.
        String selectStatement = EXCEPT_SELECT_DELETE_STATEMENT;
        ArrayList<String> selectionArgsList = new ArrayList<String>();
        selectionArgsList.add(0, String.valueOf(Long.MAX_VALUE));
        synchronized(mLockSync) {
            SQLiteDatabase sqlDB = openOrCreateDatabase("NsYnC.DB", Context.MODE_PRIVATE, null);

            boolean loop = true;
            do
            {
                if (DEBUG && DEBUG_DETAIL)
                {
                    Log.i(TAG, "getSyncResultDelete():" + selectStatement);

                    for (String selectionArg : selectionArgsList)
                    {
                        Log.i(TAG, "getSyncResultDelete():S.A:" + selectionArg);
                    }
                }

                Cursor groupCursor;
                groupCursor = sqlDB.rawQuery(selectStatement + ORDER_BY_STATEMENT, selectionArgsList.toArray(new String[0]));
                if (groupCursor != null)
                {
                    if (groupCursor.getCount() > 0)
                    {
                        groupCursor.moveToFirst();
                        long groupID = groupCursor.getLong(1);
                        String selectionArg = String.valueOf(groupID);
                        selectionArgsList.set(0, selectionArg);

                        if (tokenTime < groupID)
                            tokenTime = groupID;

                        Cursor itemCursor;
                        // Matches every row of the group, whatever its status, in the provider's
                        // default order.
                        itemCursor = getContentResolver().query(
                                NSyncInfo.Notification.CONTENT_URI,
                                null,
                                "group_id = ?",
                                new String[] { selectionArg },
                                null);
                        if (itemCursor != null)
                        {
                            if (itemCursor.getCount() > 0)
                            {
                                itemCursor.moveToFirst();
                                Bundle syncResult = new Bundle();
                                syncResult.putString("NOTIFICATION_PACKAGE_NAME", itemCursor.getString(2));
                                syncResult.putInt("NOTIFICATION_ID", itemCursor.getInt(3));
                                //skip Item ID to insert items
                                syncResult.putInt("NOTIFICATION_ITEM_IDENTIFIER", itemCursor.getInt(5));
                                syncResult.putString("NOTIFICATION_ITEM_URI", itemCursor.getString(6));
                                syncResult.putLong("NOTIFICATION_TIME", itemCursor.getLong(7));
                                syncResult.putString("NOTIFICATION_MAIN_TEXT", itemCursor.getString(8));
                                syncResult.putString("NOTIFICATION_TEXT_MESSAGE", itemCursor.getString(9));
                                syncResult.putString("NOTIFICATION_MSG_PHONENUM", itemCursor.getString(10));
                                syncResult.putString("NOTIFICATION_APP_ICON", itemCursor.getString(11));
                                syncResult.putString("NOTIFICATION_LAUNCH_INTENT", itemCursor.getString(12));
                                syncResult.putString("NOTIFICATION_LAUNCH_TOACC_INTENT", itemCursor.getString(13));
                                syncResult.putString("NOTIFICATION_CONTACT_NAME", itemCursor.getString(14));
                                syncResult.putString("NOTIFICATION_CUSTOM_FIELD1", itemCursor.getString(15));
                                syncResult.putString("NOTIFICATION_CUSTOM_FIELD2", itemCursor.getString(16));

                                // All item ids of the group are sent in one array; the first row
                                // supplies the other fields.
                                ArrayList<Integer> integerList = new ArrayList<Integer>();
                                do
                                {
                                    integerList.add(Integer.valueOf(itemCursor.getInt(4)));
                                } while (itemCursor.moveToNext());
                                int i = 0;
                                int itemIDArray[] = new int[integerList.size()];
                                for (Integer integer : integerList)
                                {
                                    itemIDArray[i++] = integer;
                                }
                                syncResult.putIntArray("NOTIFICATION_ITEM_ID", itemIDArray);

                                syncResultList.add(syncResult);

                                sizeDeleteList++;
                            }
                            itemCursor.close();
                        }
                    }
                    else
                    {
                        if (DEBUG || DEBUG_USR)
                            Log.i(TAG, "getSyncResultDelete():BREAK LOOP BY COUNT");
                        loop = false;
                    }

                    groupCursor.close();
                }
                else
                {
                    if (DEBUG || DEBUG_USR)
                        Log.i(TAG, "getSyncResultDelete():BREAK LOOP BY CURSOR");
                    loop = false;
                }
            } while (loop);

            sqlDB.close();
        } // synchronized

        // The header at index 0 is rewritten in place, so delivery values written earlier in the
        // same 4096 call are kept.
        Bundle syncResultInfo = syncResultList.get(0);
        syncResultInfo.putInt("sync_delete_list_size", sizeDeleteList);
        syncResultInfo.putLong("sync_delete_token_time", tokenTime);
        syncResultList.set(0, syncResultInfo);
    }

    /**
     * Bulk acknowledgement by token: marks undelivered rows up to the delivery token as delivered,
     * skipping non-delivery packages, then deletes delivered-and-checked rows up to the delete
     * token. Tokens are read from the header the caller returns.
     */
    private void setSyncResultAll(List<Bundle> doneSync)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "setSyncResultAll()");
        }

        Bundle info = doneSync.get(0);
        long deliverySyncTime = info.getLong("sync_delivery_token_time");
        long deleteSyncTime = info.getLong("sync_delete_token_time");

        ContentValues contentValues = new ContentValues();
        contentValues.put("delivery_status", 1);
        synchronized(mLockSync) {
            // One "AND package_name != ?" is appended per non-delivery package. Example: two
            // packages give "group_id <= ? AND delivery_status = ? AND package_name != ? AND
            // package_name != ?" with args [token, "0", p1, p2].
            String updateWhere = "group_id <= ? AND delivery_status = ?";
            String updateWhereExtra = " AND package_name != ?";
            ArrayList<String> selectionArgsList = PackageInfo.getNonDeliveryPackages(TAG);
            for (int i = 0; i < selectionArgsList.size(); i++)
            {
                updateWhere = updateWhere.concat(updateWhereExtra);
            }
            // The token and status are added at the front so the argument order matches the
            // placeholder order, with the package names after them.
            selectionArgsList.add(0, String.valueOf(deliverySyncTime));
            selectionArgsList.add(1, String.valueOf(0));

            getContentResolver().update(NSyncInfo.Notification.CONTENT_URI, contentValues, updateWhere, selectionArgsList.toArray(new String[0]));

            // With a token of 0, only rows with group_id at or below 0 match.
            String deleteWhere = "group_id <= ? AND delivery_status = ? AND check_status = ?";
            getContentResolver().delete(NSyncInfo.Notification.CONTENT_URI, deleteWhere, new String[] { String.valueOf(deleteSyncTime), String.valueOf(1), String.valueOf(1) });
        } // synchronized

        if (DEBUG)
        {
            Log.i(TAG, "setSyncResultAll():" + deliverySyncTime + ", " + deleteSyncTime);
        }
    }

    /**
     * Per-item acknowledgement: each returned item moves from undelivered to delivered. If no
     * undelivered row matched, the row is upserted from the bundle's key fields and then marked
     * delivered, so the item ends up marked either way.
     */
    private void setSyncResultDelivery(List<Bundle> doneSync)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "setSyncResultDelivery()");
        }

        // Drops the header so only group bundles are walked.
        doneSync.remove(0);

        ContentValues contentValues = new ContentValues();
        contentValues.put("delivery_status", 1);
        synchronized(mLockSync) {
            for (Bundle deliveryBundle : doneSync)
            {
                int[] itemIDArray = deliveryBundle.getIntArray("NOTIFICATION_ITEM_ID");
                if (itemIDArray != null && itemIDArray.length > 0)
                {
                    for (int i = 0; i < itemIDArray.length; i++)
                    {
                        NotificationInfo nInfo = makeNotificationInfo(itemIDArray[i], deliveryBundle);
                        ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
                        // The key clause plus "AND delivery_status = ?", with its "0" argument
                        // added on the next line.
                        String WHERE = strList.remove(strList.size() - 1).concat(NEED_DELIVERY_STATEMENT);
                        strList.add(String.valueOf(0));

                        int updateRowCount = getContentResolver().update(
                                NSyncInfo.Notification.CONTENT_URI,
                                contentValues,
                                WHERE,
                                strList.toArray(new String[0]));
                        // No undelivered match: the upsert with hasItem true refreshes or inserts
                        // the row, then the follow-up update sets delivery_status 1 on every row
                        // matching the key.
                        if (updateRowCount <= 0)
                        {
                            insertOrUpdate(DO_UPDATE, nInfo);
                            updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("delivery_status", 1));
                        }
                    }
                }
                else
                {
                    // Item 0 leaves item_id out of the match, so every undelivered item of the
                    // package is acknowledged.
                    NotificationInfo nInfo = makeNotificationInfo(0, deliveryBundle);
                    ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
                    String WHERE = strList.remove(strList.size() - 1).concat(NEED_DELIVERY_STATEMENT);
                    strList.add(String.valueOf(0));

                    int updateRowCount = getContentResolver().update(
                            NSyncInfo.Notification.CONTENT_URI,
                            contentValues,
                            WHERE,
                            strList.toArray(new String[0]));

                    // Here hasItem is false, so the upsert updates only undelivered rows before
                    // inserting.
                    if (updateRowCount <= 0)
                    {
                        insertOrUpdate(false, nInfo);
                        updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("delivery_status", 1));
                    }
                }
            }
        } // synchronized
    }

    /**
     * Per-item removal from the caller: undelivered matches are deleted, and the remaining
     * delivered matches get check_status 1 so the next removal batch includes them; this mirrors
     * the check intent in processIntent.
     */
    private void setSyncResultDelete(List<Bundle> doneSync)
    {
        if (DEBUG || DEBUG_USR)
        {
            Log.i(TAG, "setSyncResultDelete()");
        }

        // Drops the header bundle before iterating.
        doneSync.remove(0);
        synchronized(mLockSync) {
            for (Bundle deleteBundle : doneSync)
            {
                int[] itemIDArray = deleteBundle.getIntArray("NOTIFICATION_ITEM_ID");
                if (itemIDArray != null && itemIDArray.length > 0)
                {
                    for (int i = 0; i < itemIDArray.length; i++)
                    {
                        NotificationInfo nInfo = makeNotificationInfo(itemIDArray[i], deleteBundle);
                        delete(false, NSyncInfo.Notification.CONTENT_URI, nInfo);
                        updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("check_status", 1));
                    }
                }
                else
                {
                    NotificationInfo nInfo = makeNotificationInfo(0, deleteBundle);
                    delete(false, NSyncInfo.Notification.CONTENT_URI, nInfo);
                    updateIntegerValue(NSyncInfo.Notification.CONTENT_URI, nInfo, Pair.create("check_status", 1));
                }
            }
        } // synchronized
    }

    /**
     * Each observer watches one system setting. The support observers get an onChange call right
     * after registering, so their flags and NSyncNotification's state match the current values at
     * once. The version observer is not primed, so switchService runs only on a later change of
     * that setting.
     */
    private void registerObservers()
    {
        if (DEBUG)
        {
            Log.i(TAG, "registerObservers()");
        }

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("wmanager_support_more_notification"),
                false, mMoreNotificationObserver);
        mMoreNotificationObserver.onChange(true);

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("gearmanager_support_email_miniapp"),
                false, mEmailMiniAppObserver);
        mEmailMiniAppObserver.onChange(true);

        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("wmanager_connected_gear_version"),
                false, mVersionObserver);
    }

    /**
     * Called from onDestroy through deinit; each observer registered in registerObservers is
     * removed here.
     */
    private void unregisterObservers()
    {
        if (DEBUG)
        {
            Log.i(TAG, "unregisterObservers()");
        }

        getContentResolver().unregisterContentObserver(mMoreNotificationObserver);
        getContentResolver().unregisterContentObserver(mEmailMiniAppObserver);
        getContentResolver().unregisterContentObserver(mVersionObserver);
    }

    /**************************************************************************/

    private String[] list;
    /**
     * Filled from the application_map resource: list holds alternating entries, and map pairs them
     * as {package name, short name}.
     */
    private String[][] map;

    /**
     * Pairs entries 2i and 2i+1 into row i, for i below half the length. Example: [a, b, c, d]
     * gives rows {a, b} and {c, d}, and rows 2 and 3 stay {null, null}, which never match in the
     * revert lookups. With an odd length the last entry is unused.
     */
    private void makeMap()
    {
        list = getResources().getStringArray(R.array.application_map);
        map = new String[list.length][2];

        for (int i = 0; i < (list.length / 2); i++)
        {
            map[i][0] = list[(i * 2) + 0];
            map[i][1] = list[(i * 2) + 1];
        }
    }

    /**
     * Runs at every creation: the preferences are cleared and every mapped short name is set to
     * "on".
     */
    private void loadDefaultSettingValue()
    {
        if (map == null)
            makeMap();

        SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            for (int i = 0; i < (list.length / 2); i++)
            {
                editor.putString(map[i][1], "on");
            }
            editor.commit();
        }
    }

    /**
     * Rebuilds the settings from the given list: the non-delivery package set and the preferences
     * are both cleared, each pair is written, and each package whose value is exactly "off" is
     * registered as non-delivery under its full name, or under the given name when the map has no
     * entry.
     */
    private void updateNotificationSettings(List<SettingParcelableStructure> settingList)
    {
        SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);

        if (sp != null)
        {
            // Clearing first means a package turned back on is no longer excluded by
            // setSyncResultAll.
            PackageInfo.clearNonDeliveryPackages(TAG);

            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            for (SettingParcelableStructure sps : settingList)
            {
                String simplePackageName = sps.getPkgName();
                String value = sps.getPkgValue();

                if (DEBUG)
                {
                    Log.i(TAG, "updateNotificationSettings():" + simplePackageName + ", " + value);
                }

                editor.putString(simplePackageName, value);

                if ("off".equals(value))
                {
                    String packageName = revertToPackageName(simplePackageName);
                    PackageInfo.setNonDeliveryPackage(TAG,
                            "UNKNOWN".equals(packageName) ? simplePackageName : packageName);
                }
            }
            editor.commit();
        }
    }

    /**
     * Looks up the package's short name (the package name itself if unmapped) and returns true
     * only when the preferences hold exactly "on" for it; a missing key gives false, so such
     * packages are left out of delivery bundles.
     */
    private boolean isON(String packageName)
    {
        boolean result = false;

        String simplePackageName = revertToSimplePackageName(packageName);
        if ("UNKNOWN".equals(simplePackageName))
            simplePackageName = packageName;

        SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
        if (sp.contains(simplePackageName))
        {
            if (sp.getString(simplePackageName, "off").equals("on"))
                result = true;
        }

        if (DEBUG)
        {
            Log.i(TAG, "isON():" + packageName + ", " + result);
        }

        return result;
    }

    /**
     * Short name to package name through map; returns "UNKNOWN" for null or unmapped input. The
     * map is built lazily if needed.
     */
    private String revertToPackageName(String simplePackageName)
    {
        String UNKNOWN = "UNKNOWN";

        if (map == null)
            makeMap();

        if (map != null && simplePackageName != null)
        {
            for (int i = 0; i < map.length; i++)
            {
                if (simplePackageName.equals(map[i][1]))
                    return map[i][0];
            }
        }

        return UNKNOWN;
    }

    /**
     * Package name to short name, the reverse of revertToPackageName, with the same "UNKNOWN"
     * result when there is no match.
     */
    private String revertToSimplePackageName(String packageName)
    {
        String UNKNOWN = "UNKNOWN";

        if (map == null)
            makeMap();

        if (map != null && packageName != null)
        {
            for (int i = 0; i < map.length; i++)
            {
                if (packageName.equals(map[i][0]))
                    return map[i][1];
            }
        }

        return UNKNOWN;
    }

    /**
     * Keeps mMoreNotificationSupport in step with the system setting and starts or stops
     * NSyncNotification to match.
     */
    private class MoreNotificationObserver extends ContentObserver
    {
        public MoreNotificationObserver()
        {
            // Callbacks are posted to the looper of the thread that constructs the service.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);

            // A missing setting reads as 0, so support is false unless the value is exactly 1.
            mMoreNotificationSupport = (Settings.System.getInt(getContentResolver(),
                    "wmanager_support_more_notification", 0) == 1);

            Intent intent = new Intent(NSyncService.this, NSyncNotification.class);
            // NSyncNotification runs only while the setting is not 1.
            if (!mMoreNotificationSupport)
            {
                startService(intent);
            }
            else
            {
                stopService(intent);
            }

            if (DEBUG)
            {
                Log.i(TAG, "mMoreNotificationSupport:" + mMoreNotificationSupport);
            }
        }
    }

    /**
     * Watches the connected-device version setting and hands over to l_NSyncService when it
     * contains the checked literal.
     */
    private class VersionObserver extends ContentObserver
    {
        public VersionObserver()
        {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);

            String version = Settings.System.getString(getContentResolver(),
                    "wmanager_connected_gear_version");

            if (DEBUG)
                Log.i(TAG, "version:" + version);

            // A null version (setting not present) leaves the service running.
            if (version != null && version.contains("MII"))
            {
                switchService();
            }
        }
    }

    /**
     * Refreshes mEmailMiniAppSupport, which processIntent reads to drop email alerts.
     */
    private class EmailMiniAppObserver extends ContentObserver
    {
        public EmailMiniAppObserver()
        {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);

            // A missing setting reads as 0, so email alerts are stored unless the value is exactly
            // 1.
            mEmailMiniAppSupport = (Settings.System.getInt(getContentResolver(),
                    "gearmanager_support_email_miniapp", 0) == 1);

            if (DEBUG)
                Log.i(TAG, "mEmailMiniAppSupport:" + mEmailMiniAppSupport);
        }
    }
}
