/*
 * Keeps a table of notification records behind the Notification content provider and hands batches
 * of them to bound clients. Started intents feed the table: an alert intent inserts or updates one
 * row per item ID under a shared time-based group ID, while the check and update actions delete
 * matching rows. Through a permission-checked binder, a client reports what it already holds.
 * sync() deletes those rows, copies what remains into the sync table, and makeSyncResult() groups
 * that copy into bundles, newest group first, which getSyncResult() returns. Per-app on/off
 * settings live in shared preferences, and the service hands over to NSyncService when a watched
 * system setting reports a version without "MII".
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

import com.samsung.nsyncprovider.model.NSyncInfo.Notification;
import com.samsung.nsyncprovider.model.NotificationInfo;
import com.samsung.nsyncprovider.model.SettingParcelableStructure;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class l_NSyncService extends Service {
    private static final String TAG = "l_NSyncService";

    private static final boolean DEBUG_TOAST = false;

    /**
     * An intent with this action has its items inserted or updated under one new group ID; see
     * processIntent().
     */
    private static final String ACTION_ALERT_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";

    /**
     * This action and the next one take the same path: both delete the rows that match the
     * intent's package, item IDs and item URI.
     */
    private static final String ACTION_CHECK_NOTIFICATION_FROM_H_TO_B = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";

    private static final String ACTION_UPDATE_NOTIFICATION_FROM_B_TO_H = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";

    /**
     * The extra keys below are shared by incoming intents, sync() bundles and the result bundles
     * built in makeSyncResult(), so changing a key here changes all three.
     */
    private static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";

    private static final String EXTRA_ID = "NOTIFICATION_ID";

    private static final String EXTRA_ITEM_ID = "NOTIFICATION_ITEM_ID";

    private static final String EXTRA_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";

    private static final String EXTRA_ITEM_URI = "NOTIFICATION_ITEM_URI";

    private static final String EXTRA_TIME = "NOTIFICATION_TIME";

    private static final String EXTRA_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";

    private static final String EXTRA_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";

    private static final String EXTRA_PHONE_NUMBER = "NOTIFICATION_MSG_PHONENUM";

    private static final String EXTRA_APP_ICON = "NOTIFICATION_APP_ICON";

    private static final String EXTRA_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";

    private static final String EXTRA_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";

    private static final String EXTRA_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";

    private static final String EXTRA_ONE = "NOTIFICATION_CUSTOM_FIELD1";

    private static final String EXTRA_TWO = "NOTIFICATION_CUSTOM_FIELD2";

    /**
     * Stored when an intent or bundle carries no notification ID.
     */
    private static final int DEFAULT_ID_VALUE = -1;

    /**
     * Item ID used when no item ID array is sent. makeWhereAndSelectionArgs() adds an item_id
     * condition only for IDs above zero, so a delete with this value matches on package and URI
     * only.
     */
    private static final int DEFAULT_ITEM_ID_VALUE = 0;

    private static final int DEFAULT_ITEM_ID_IDENTIFIER_VALUE = -1;

    private static final long DEFAULT_GROUP_ID_VALUE = 0;

    private static final long DEFAULT_TIME_VALUE = 0;

    /**
     * Match used by insertOrUpdate(). In SQLite, IS (unlike =) treats two NULLs as equal.
     */
    private static final String UPDATE_SELECT_STATEMENT = "package_name IS ? "
            + "AND notification_id IS ? AND item_id IS ? "
            + "AND item_identifier IS ? AND item_uri IS ?";

    /**
     * Selects the rows of the sync table that are not in groups already reported. The single
     * placeholder takes the first excluded group.
     */
    private static final String EXCEPT_SELECT_STATEMENT = "SELECT * FROM infos_notification_sync "
            + "EXCEPT SELECT * FROM infos_notification_sync WHERE group_id = ?";

    /**
     * Appended in makeSyncResult() for each excluded group after the first.
     */
    private static final String EXCEPT_SELECT_EXTRA_STATEMENT = " OR group_id = ?";

    /**
     * Puts the newest group first, because group IDs are creation times from makeGroupID().
     */
    private static final String ORDER_BY_STATEMENT = " ORDER BY group_id DESC";

    /**
     * Logging is on only for eng builds, and DEBUG_DETAIL follows the same switch.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");

    private static final boolean DEBUG_DETAIL = DEBUG;

    private static final boolean DO_UPDATE = true;

    /**
     * Packages whose deletes match on package name alone, ignoring item ID and URI. Filled by
     * setPackagesOnly() during init().
     */
    private ArrayList<String> mUsePackagesOnly = new ArrayList<String>();

    /**
     * Filled by makeSyncResult() during sync() and returned as is by getSyncResult(). It holds the
     * outcome of the last completed sync and is empty until the first one.
     */
    private ArrayList<Bundle> mSyncResult = new ArrayList<Bundle>();

    private final IBinder mBinder = new l_INSyncService.Stub() {
        @Override
        public void sync(int sync_status, List<Bundle> needSync) throws RemoteException {
            // Throws SecurityException when the caller lacks the sync permission, before any table
            // is touched.
            l_NSyncService.this.enforceSync();
            if (DEBUG) {
                Log.i(TAG, "sync()-" + sync_status);
                if (DEBUG_DETAIL) {
                    for (Bundle syncBundle : needSync) {
                        Log.i(TAG, "sync():" + syncBundle.toString());
                    }
                }
            }
            // Empties the sync table and clears the previous result, so each sync starts from
            // scratch.
            getContentResolver().delete(Notification.CONTENT_URI_SYNC, null, null);
            mSyncResult.clear();
            int[] itemIDArray;
            // Each bundle names rows the client already has. A bundle with item IDs gives one
            // delete per ID. A bundle without them gives a delete by package alone (item ID 0 adds
            // no item condition), which removes every row of that package.
            for (Bundle syncBundle : needSync) {
                itemIDArray = syncBundle.getIntArray(EXTRA_ITEM_ID);
                if (itemIDArray != null && itemIDArray.length > 0) {
                    for (int item_id = 0; item_id < itemIDArray.length; item_id++) {
                        l_NSyncService.this.delete(Notification.CONTENT_URI,
                                makeNotificationInfo(itemIDArray[item_id], syncBundle));
                    }
                } else {
                    l_NSyncService.this.delete(Notification.CONTENT_URI,
                            makeNotificationInfo(0, syncBundle));
                }
            }
            // Copies every remaining main-table row into the sync table; makeSyncResult() reads
            // only that copy.
            getContentResolver().bulkInsert(Notification.CONTENT_URI_SYNC,
                    makeContentValuesList(Notification.CONTENT_URI).
                            toArray(new ContentValues[0]));
            makeSyncResult();
            // Announces that the result is ready, passing on the status value the caller supplied.
            Intent intent = new Intent("com.samsung.nsyncprovider.SYNC_COMPLETE");
            intent.putExtra("sync_status", sync_status);
            l_NSyncService.this.sendBroadcast(intent);
        }

        @Override
        public List<Bundle> getSyncResult() throws RemoteException {
            l_NSyncService.this.enforceSync();
            if (DEBUG) {
                Log.i(TAG, "getSyncResult()");
                if (DEBUG_DETAIL) {
                    for (Bundle syncBundle : mSyncResult) {
                        Log.i(TAG, "getSyncResult():" + syncBundle.toString());
                        int itemIDArray[] = syncBundle.getIntArray(EXTRA_ITEM_ID);
                        StringBuilder strBuilder = new StringBuilder();
                        if (itemIDArray != null) {
                            for (int index = 0; index < itemIDArray.length; index++) {
                                strBuilder.append(String.valueOf(itemIDArray[index]) + " ");
                            }
                        }
                        Log.i(TAG, "getSyncResult():" + strBuilder.toString());
                    }
                }
            }
            // Returns the field itself, not a copy. The next sync() clears and refills this same
            // list.
            return mSyncResult;
        }

        @Override
        public void setNotificationSettingValue(List<SettingParcelableStructure> settingList)
                throws RemoteException {
            l_NSyncService.this.enforceSync();
            // Replaces the whole stored settings set with the given pairs; see
            // updateSettingValue().
            updateSettingValue(settingList);
        }

    };

    /**
     * Created together with the service, so its Handler is tied to the looper of the thread that
     * constructs the service.
     */
    private VersionObserver mVersionObserver = new VersionObserver();

    /**
     * Guards every binder entry point. Throws SecurityException unless the caller, or this process
     * itself, holds the permission.
     */
    private void enforceSync() {
        enforceCallingOrSelfPermission("com.samsung.provider.nsync.permission.SYNC", TAG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) Log.i(TAG, "onBind()");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) Log.i(TAG, "onCreate()");
        init();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        deinit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.i(TAG, "onStartCommand()");
        // A null intent, as on a sticky restart, skips processing, but NSyncNotification is still
        // started below.
        if (intent != null) {
            processIntent(intent);
        }
        // NSyncNotification is started on every start command, whatever the action.
        Intent newIntent = new Intent(l_NSyncService.this, NSyncNotification.class);
        startService(newIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Writes every row of the main table for dumpsys, printing all 17 columns by position in
        // stored order.
        writer.println("DUMP OF SERVICE : " + getClass().getName());
        Uri uri = Notification.CONTENT_URI;
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String dump = "";
                    dump += c.getLong(0);
                    dump += ", " + c.getLong(1);
                    dump += ", " + c.getString(2);
                    dump += ", " + c.getInt(3);
                    dump += ", " + c.getInt(4);
                    dump += ", " + c.getInt(5);
                    dump += ", " + c.getString(6);
                    dump += ", " + c.getLong(7);
                    dump += ", " + c.getString(8);
                    dump += ", " + c.getString(9);
                    dump += ", " + c.getString(10);
                    dump += ", " + c.getString(11);
                    dump += ", " + c.getString(12);
                    dump += ", " + c.getString(13);
                    dump += ", " + c.getString(14);
                    dump += ", " + c.getString(15);
                    dump += ", " + c.getString(16);
                    writer.println("    " + dump);
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Order matters: the observer is registered first, then the settings are reset, then the
     * package-only list is filled. The list must exist before any delete runs from a start command
     * or a binder call.
     */
    private void init() {
        if (DEBUG) Log.i(TAG, "init()");
        registerObservers();
        // Runs on every service creation, so values saved by an earlier
        // setNotificationSettingValue() are replaced by the defaults.
        loadDefaultSettingValue();
        setPackagesOnly();
    }

    private void deinit() {
        if (DEBUG) Log.i(TAG, "deinit()");
        // Stops version callbacks from reaching a destroyed service.
        unregisterObservers();
    }

    /**
     * Hands control to NSyncService by starting it and then stopping this service. onDestroy()
     * then unregisters the observer.
     */
    private void switchService() {
        if (DEBUG) Log.i(TAG, "switchService()");
        Intent intent = new Intent(l_NSyncService.this, NSyncService.class);
        startService(intent);
        stopSelf();
    }

    /**
     * Dispatches on the intent action; any other action is ignored.
     */
    private void processIntent(Intent intent) {
        String sAction = intent.getAction();
        if (DEBUG) Log.i(TAG, "processIntent():" + sAction);
        if (ACTION_ALERT_NOTIFICATION.equals(sAction)) {
            // All items of this intent share one group ID, the current time in milliseconds, so
            // makeSyncResult() later reports them together.
            long groupID = makeGroupID();
            int itemIDArray[] = intent.getIntArrayExtra(EXTRA_ITEM_ID);
            if (itemIDArray != null && itemIDArray.length > 0) {
                for (int item_id = 0; item_id < itemIDArray.length; item_id++) {
                    insertOrUpdate(makeNotificationInfo(groupID,
                            itemIDArray[item_id], intent));
                }
            } else {
                // With no item ID array, a single row with item ID 0 is stored.
                insertOrUpdate(makeNotificationInfo(groupID, DEFAULT_ITEM_ID_VALUE, intent));
            }
        } else if (ACTION_CHECK_NOTIFICATION_FROM_H_TO_B.equals(sAction)
                || ACTION_UPDATE_NOTIFICATION_FROM_B_TO_H.equals(sAction)) {
            int itemIDArray[] = intent.getIntArrayExtra(EXTRA_ITEM_ID);
            if (itemIDArray != null && itemIDArray.length > 0) {
                for (int item_id = 0; item_id < itemIDArray.length; item_id++) {
                    // The group ID of 0 has no effect here, because delete conditions never
                    // include group_id.
                    delete(Notification.CONTENT_URI,
                            makeNotificationInfo(0L, itemIDArray[item_id], intent));
                }
            } else {
                delete(Notification.CONTENT_URI,
                        makeNotificationInfo(0L, DEFAULT_ITEM_ID_VALUE, intent));
            }
        } else if ("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI".equals(sAction)) {
            String plugin = intent.getStringExtra("plugin");
            // A plugin change to "Gear2" stops this service; any other plugin value is only
            // logged.
            if ("Gear2".equals(plugin)) {
                stopSelf();
            }
            if (DEBUG) Log.i(TAG, "processIntent()-plugin:" + plugin);
        }
    }

    /**
     * Looks for rows equal on package, notification ID, item ID, item identifier and item URI. The
     * update rewrites group_id and time as well, so a repeated alert moves the row into the newest
     * group. A new row is inserted only when nothing matched.
     */
    private void insertOrUpdate(NotificationInfo nInfo) {
        if (DEBUG) Log.i(TAG, "insertOrUpdate()");
        ContentValues contentValues = makeContentValues(nInfo);

        String[] selArgs = {
                nInfo.getPackageName(), String.valueOf(nInfo.getID()),
                String.valueOf(nInfo.getItemID()), String.valueOf(nInfo.getItemIdentifier()),
                nInfo.getItemUri()
        };
        int ret = getContentResolver().update(Notification.CONTENT_URI,
                contentValues, UPDATE_SELECT_STATEMENT, selArgs);
        if (ret > 0) {
            if (DEBUG) Log.i(TAG, "insertOrUpdate():U:" + ret);
        } else {
            // parseId reads the new row ID from the URI that insert returns.
            long id = ContentUris.parseId(
                    getContentResolver().insert(Notification.CONTENT_URI, contentValues));
            if (DEBUG) Log.i(TAG, "insertOrUpdate():I:" + id);
        }
    }

    /**
     * Deletes the rows of uri that match nInfo. makeWhereAndSelectionArgs() returns the selection
     * arguments with the where clause as the last element, and that last element is removed here
     * before use.
     */
    private void delete(Uri uri, NotificationInfo nInfo) {
        ArrayList<String> argsList = makeWhereAndSelectionArgs(nInfo);
        String where = argsList.remove(argsList.size() - 1);
        if (DEBUG) Log.i(TAG, "delete():W:" + where);
        // Without a package name the clause would be empty or start with AND, so nothing is deleted.
        if (TextUtils.isEmpty(nInfo.getPackageName())) {
            return;
        }
        int ret = getContentResolver().delete(uri, where, argsList.toArray(new String[0]));
        if (DEBUG) Log.i(TAG, "delete():" + ret);
    }

    private long makeGroupID() {
        // Group IDs are wall-clock milliseconds, so two alerts arriving in the same millisecond
        // share a group.
        long groupID = System.currentTimeMillis();
        if (DEBUG) Log.i(TAG, "makeGroupID():" + groupID);
        return groupID;
    }

    /**
     * Builds a full record from an alert or delete intent. Missing extras fall back to the
     * defaults above, or to null for strings.
     */
    private NotificationInfo makeNotificationInfo(long groupID, int itemID, Intent intent) {
        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setGroupID(groupID);
        nInfo.setPackageName(intent.getStringExtra(EXTRA_PACKAGE_NAME));
        nInfo.setID(intent.getIntExtra(EXTRA_ID, DEFAULT_ID_VALUE));
        nInfo.setItemID(itemID);
        nInfo.setItemIdentifier(intent.getIntExtra(EXTRA_ITEM_IDENTIFIER,
                DEFAULT_ITEM_ID_IDENTIFIER_VALUE));
        nInfo.setItemUri(intent.getStringExtra(EXTRA_ITEM_URI));
        nInfo.setTime(intent.getLongExtra(EXTRA_TIME, DEFAULT_TIME_VALUE));

        nInfo.setTextMain(intent.getStringExtra(EXTRA_MAIN_TEXT));
        nInfo.setTextMessage(intent.getStringExtra(EXTRA_TEXT_MESSAGE));
        nInfo.setPhoneNumber(intent.getStringExtra(EXTRA_PHONE_NUMBER));
        nInfo.setAppIcon(intent.getStringExtra(EXTRA_APP_ICON));
        nInfo.setLaunchIntent(intent.getStringExtra(EXTRA_LAUNCH_INTENT));
        nInfo.setLaunchToAccIntent(intent.getStringExtra(EXTRA_LAUNCH_TOACC_INTENT));
        nInfo.setContactName(intent.getStringExtra(EXTRA_CONTACT_NAME));
        nInfo.setExtraOne(intent.getStringExtra(EXTRA_ONE));
        nInfo.setExtraTwo(intent.getStringExtra(EXTRA_TWO));

        if (DEBUG) {
            Log.i(TAG, "makeNotificationInfo(l, i, I)");
            if (DEBUG_DETAIL) {
                Log.i(TAG, "makeNotificationInfo(l, i, I):" + nInfo.toString());
            }
        }
        return nInfo;
    }

    /**
     * Builds a sparse record from a sync() bundle: only package, notification ID and item ID are
     * set. Deletes built from it therefore never add an item URI condition.
     */
    private NotificationInfo makeNotificationInfo(int itemID, Bundle bundle) {
        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setPackageName(bundle.getString(EXTRA_PACKAGE_NAME));
        nInfo.setID(bundle.getInt(EXTRA_ID, DEFAULT_ID_VALUE));
        nInfo.setItemID(itemID);

        if (DEBUG) {
            Log.i(TAG, "makeNotificationInfo(i, B)");
            if (DEBUG_DETAIL) {
                Log.i(TAG, "makeNotificationInfo(i, B):" + nInfo.toString());
            }
        }
        return nInfo;
    }

    /**
     * Maps every field to its column by name. makeContentValuesList() rebuilds the same column set
     * from cursor positions.
     */
    private ContentValues makeContentValues(NotificationInfo nInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_id", nInfo.getGroupID());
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

        if (DEBUG) {
            Log.i(TAG, "makeContentValues()");
            if (DEBUG_DETAIL) {
                Log.i(TAG, "makeContentValues():" + contentValues.toString());
            }
        }
        return contentValues;
    }

    /**
     * Reads all rows of uri and copies columns 1 to 16 by position; column 0 is not copied. The
     * positions assume the columns come back in table order, and dump() and makeSyncResult() rely
     * on the same order.
     */
    private List<ContentValues> makeContentValuesList(Uri uri) {
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("group_id", c.getLong(1));
                    contentValues.put("package_name", c.getString(2));
                    contentValues.put("notification_id", c.getInt(3));
                    contentValues.put("item_id", c.getInt(4));
                    contentValues.put("item_identifier", c.getInt(5));
                    contentValues.put("item_uri", c.getString(6));
                    contentValues.put("time", c.getLong(7));
                    contentValues.put("text", c.getString(8));
                    contentValues.put("text_message", c.getString(9));
                    contentValues.put("phone_number", c.getString(10));
                    contentValues.put("icon", c.getString(11));
                    contentValues.put("launch_intent", c.getString(12));
                    contentValues.put("launch_intent_toacc", c.getString(13));
                    contentValues.put("contact_name", c.getString(14));
                    contentValues.put("extra_one", c.getString(15));
                    contentValues.put("extra_two", c.getString(16));
                    contentValuesList.add(contentValues);
                } while (c.moveToNext());
            }
            c.close();
        }

        if (DEBUG) {
            Log.i(TAG, "makeContentValuesList()");
            if (DEBUG_DETAIL) {
                for (ContentValues contentValues : contentValuesList) {
                    Log.i(TAG, "makeContentValuesList():" + contentValues.toString());
                }
            }
        }
        return contentValuesList;
    }

    /**
     * Builds the delete condition step by step. package_name is added when present; item_id is
     * added when above zero and item_uri when non-empty, but both are skipped for packages in
     * mUsePackagesOnly. Example: package pkg.a, item 5, URI u1 gives "package_name IS ? AND
     * item_id IS ? AND item_uri IS ?" with arguments [pkg.a, 5, u1, clause]. Package
     * com.android.email with item 5 gives "package_name IS ?" with arguments [com.android.email,
     * clause].
     */
    private ArrayList<String> makeWhereAndSelectionArgs(NotificationInfo nInfo) {
        ArrayList<String> argsList = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();

        String packageName = nInfo.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            sText.append(TextUtils.join(" ",
                    new String[]{
                            "package_name", "IS", "?"
                    }));
            argsList.add(packageName);
        }

        // A null package name is not in the list, so item conditions still apply to it.
        Boolean umpo = usePackagesOnly(packageName);
        // Item conditions apply only to packages not matched by package name alone
        if (!umpo) {
            if (nInfo.getItemID() > 0) {
                sText.append(TextUtils.join(" ", new String[]{
                        "", "AND", "item_id", "IS", "?"
                }));
                argsList.add(String.valueOf(nInfo.getItemID()));
            }
            if (!TextUtils.isEmpty(nInfo.getItemUri())) {
                sText.append(TextUtils.join(" ", new String[]{
                        "", "AND", "item_uri", "IS", "?"
                }));
                argsList.add(nInfo.getItemUri());
            }
        }
        // The where clause is appended last
        argsList.add(sText.toString());

        if (DEBUG) {
            Log.i(TAG, "makeWhereAndSelectionArgs()");
            if (DEBUG_DETAIL) {
                for (String selArg : argsList) {
                    Log.i(TAG, "makeWhereAndSelectionArgs():" + selArg);
                }
            }
        }
        return argsList;
    }

    /**
     * Walks the sync table one group at a time, newest first. Each pass queries the rows outside
     * the groups already reported and takes the group ID of the top row. That group's rows become
     * one bundle: its scalar fields come from the row with the highest item ID, and its item ID
     * array lists the group's item IDs, highest first.
     */
    private void makeSyncResult() {
        if (DEBUG) Log.i(TAG, "makeSyncResult()");
        String exceptSelectStatement = EXCEPT_SELECT_STATEMENT;
        ArrayList<String> selectionArgsList = new ArrayList<String>();
        int totalCount = 0; //Maximum is 100; the loop stops once it is reached.
        boolean continueMark = true;
        // The outer EXCEPT query runs as raw SQL on the database file, while each group's rows are
        // fetched through the content provider.
        SQLiteDatabase mSqlDB = openOrCreateDatabase("NsYnC.DB",
                Context.MODE_PRIVATE, null);
        do {
            if (DEBUG && DEBUG_DETAIL) {
                Log.i(TAG, "makeSyncResult():" + exceptSelectStatement);
                for (String selectionArg : selectionArgsList) {
                    Log.i(TAG, "makeSyncResult():S.A:" + selectionArg);
                }
            }
            // Example with groups 30 > 20 > 10. Pass one returns group 30, and the arguments
            // become [30]. Pass two excludes 30 and returns 20; the arguments become [30, 20] and
            // the statement gains one OR clause. Pass three returns 10. Pass four finds no rows,
            // and the loop ends.
            Cursor outerCursor = mSqlDB.rawQuery(exceptSelectStatement + ORDER_BY_STATEMENT,
                    selectionArgsList.toArray(new String[0]));
            if (outerCursor != null) {
                if (outerCursor.getCount() > 0) {
                    outerCursor.moveToFirst();
                    // Column 1 is group_id; only the top row's group is used in each pass.
                    String groupID = String.valueOf(outerCursor.getLong(1));
                    selectionArgsList.add(groupID);
                    Cursor interCursor = getContentResolver().query(Notification.CONTENT_URI_SYNC,
                            null, "group_id IS ?", new String[]{groupID},
                            "item_id DESC");
                    if (interCursor != null) {
                        if (interCursor.getCount() > 0) {
                            interCursor.moveToFirst();
                            String packageName = interCursor.getString(2);

                            Bundle resultBundle = new Bundle();
                            resultBundle.putString(EXTRA_PACKAGE_NAME, packageName);
                            resultBundle.putInt(EXTRA_ID, interCursor.getInt(3));
                            resultBundle.putInt(EXTRA_ITEM_IDENTIFIER, interCursor.getInt(5));
                            resultBundle.putString(EXTRA_ITEM_URI, interCursor.getString(6));
                            resultBundle.putLong(EXTRA_TIME, interCursor.getLong(7));
                            resultBundle.putString(EXTRA_MAIN_TEXT, interCursor.getString(8));
                            resultBundle.putString(EXTRA_TEXT_MESSAGE, interCursor.getString(9));
                            resultBundle.putString(EXTRA_PHONE_NUMBER, interCursor.getString(10));
                            resultBundle.putString(EXTRA_APP_ICON, interCursor.getString(11));
                            resultBundle.putString(EXTRA_LAUNCH_INTENT, interCursor.getString(12));
                            resultBundle.putString(EXTRA_LAUNCH_TOACC_INTENT, interCursor.getString(13));
                            resultBundle.putString(EXTRA_CONTACT_NAME, interCursor.getString(14));
                            resultBundle.putString(EXTRA_ONE, interCursor.getString(15));
                            resultBundle.putString(EXTRA_TWO, interCursor.getString(16));

                            int count = 0;
                            int packageItemSize = getPackagesItemSize(packageName);
                            ArrayList<Integer> itemIDList = new ArrayList<Integer>();
                            // Collects item IDs until the group is exhausted, the per-package cap
                            // from getPackagesItemSize() is hit, or 100 IDs have been collected
                            // across all groups. Example: groups of 80 and 30 items from other
                            // packages yield 80 IDs and then 20, after which the walk stops. A
                            // 30-item com.android.email group yields only its 25 highest item IDs.
                            do {
                                itemIDList.add(interCursor.getInt(4));
                                totalCount++;
                                count++;
                            } while (interCursor.moveToNext() && totalCount < 100
                                    && count < packageItemSize);
                            int itemIDArray[] = new int[itemIDList.size()];
                            int itemIDIndex = 0;
                            for (int ret : itemIDList) {
                                itemIDArray[itemIDIndex++] = ret;
                            }
                            resultBundle.putIntArray(EXTRA_ITEM_ID, itemIDArray);
                            mSyncResult.add(resultBundle);

                            // Reaching the total cap ends the whole walk, so older groups are left
                            // unreported.
                            if (totalCount >= 100) {
                                if (DEBUG) Log.i(TAG, "makeSyncResult():BREAK LOOP BY SIZE");
                                continueMark = false;
                            }
                        }
                        interCursor.close();

                        // Adds one OR clause for each reported group after the first, so the
                        // placeholder count keeps pace with the argument list.
                        if (selectionArgsList.size() > 1) {
                            exceptSelectStatement = exceptSelectStatement.concat(EXCEPT_SELECT_EXTRA_STATEMENT);
                        }
                    }
                } else {
                    // No rows remain outside the reported groups, so every group has been
                    // returned.
                    if (DEBUG) Log.i(TAG, "makeSyncResult():BREAK LOOP BY COUNT");
                    continueMark = false;
                }
                outerCursor.close();
            } else {
                if (DEBUG) Log.i(TAG, "makeSyncResult():BREAK LOOP BY CURSOR");
                continueMark = false;
            }
        } while (continueMark);
    }

    /**
     * Per-group item cap in sync results: 25 for com.android.email, 100 otherwise, which equals
     * the overall cap.
     */
    private int getPackagesItemSize(String packageName) {
        if (DEBUG) Log.i(TAG, "getPackagesItemSize()-" + packageName);
        int packageItemSize = 100;
        if("com.android.email".equals(packageName)) {
            packageItemSize = 25;
        }
        return packageItemSize;
    }

    private boolean usePackagesOnly(String packageName) {
        if (DEBUG) Log.i(TAG, "usePackagesOnly()");
        return mUsePackagesOnly.contains(packageName);
    }

    /**
     * Any delete naming one of these packages, whatever its item, clears all rows of that package.
     */
    private void setPackagesOnly() {
        if (DEBUG) Log.i(TAG, "setPackagesOnly()");
        mUsePackagesOnly.add("com.android.email");
        mUsePackagesOnly.add("com.android.phone");
        mUsePackagesOnly.add("com.sec.android.widgetapp.ap.hero.accuweather");
    }

    private void registerObservers() {
        if (DEBUG) Log.i(TAG, "registerObservers()");
        // notifyForDescendants is false, so callbacks fire only for this exact setting URI.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("wmanager_connected_gear_version"), false, mVersionObserver);
    }

    private void unregisterObservers() {
        if (DEBUG) Log.i(TAG, "unregisterObservers()");
        getContentResolver().unregisterContentObserver(mVersionObserver);
    }

    private class VersionObserver extends ContentObserver {
        public VersionObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String version = Settings.System.getString(l_NSyncService.this.getContentResolver(),
                    "wmanager_connected_gear_version");
            if (DEBUG) Log.i(TAG, "version:" + version);
            // A null version leaves this service running; any non-null value without "MII"
            // switches to NSyncService.
            if (version != null) {
                if (!version.contains("MII"))
                    switchService();
            }
        }
    }

    private SharedPreferences mSettingPreferences;

    /**
     * Clears the preferences file and writes every listed key as on. commit() writes
     * synchronously.
     */
    private void loadDefaultSettingValue() {
        mSettingPreferences = getSharedPreferences("Notification_Settings",
                Context.MODE_PRIVATE);
        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            editor.clear();
            editor.putString("phone", "on");
            editor.putString("message", "on");
            editor.putString("email", "on");
            editor.putString("facebook", "on");
            editor.putString("twitter", "on");
            editor.putString("googlemail", "on");
            editor.putString("accuweather", "on");
            editor.putString("googleplus", "on");
            editor.putString("googletalk", "on");
            editor.putString("goooglenow", "on");
            editor.commit();
        }
    }

    /**
     * Replaces rather than merges: the editor is cleared first, so keys missing from settingList
     * read as off in isNotificationAllowed(), and an empty list clears them all. When a name
     * appears twice, the last value wins.
     */
    public void updateSettingValue(List<SettingParcelableStructure> settingList) {
        mSettingPreferences = getSharedPreferences("Notification_Settings",
                Context.MODE_PRIVATE);
        if (mSettingPreferences != null) {
            SharedPreferences.Editor editor = mSettingPreferences.edit();
            editor.clear();
            for (SettingParcelableStructure i: settingList) {
                Log.d(TAG, ">>> settingList___getPkgName :" + i.getPkgName()
                        + "  getPkgValue :" + i.getPkgValue());
                editor.putString(i.getPkgName(), i.getPkgValue());
            }
            editor.commit();
        }
    }

    /**
     * Returns true only when the key mapped from pkgName is stored with the exact value "on". A
     * missing key or any other value gives false.
     */
    boolean isNotificationAllowed(String pkgName) {
        boolean isPkgNEnabled = false;
        // Packages absent from the map become unknown_app, which is allowed only if that key was
        // stored.
        String appName = revertToPackageName(pkgName);
        Log.i(TAG, "isNotificationPkgNAME :: " + appName);
        mSettingPreferences = getSharedPreferences("Notification_Settings",
                Context.MODE_PRIVATE);
        if (mSettingPreferences.contains(appName)) {
            if (mSettingPreferences.getString(appName, "off").equals("on")) {
                Log.d(TAG, "TRUE::containsKey :: "
                        + mSettingPreferences.getString(appName, "off"));
                isPkgNEnabled = true;
            } else {
                Log.d(TAG, "FALSE::containsKey :: "
                        + mSettingPreferences.getString(appName, "off"));
                isPkgNEnabled = false;
            }
        } else {
            Log.d(TAG, "ELSE : " + mSettingPreferences.getString(appName, "off"));
        }
        return isPkgNEnabled;
    }

    private String list[];

    private String mApplicationMap[][];

    /**
     * Reloads the resource array on every call and reads it as flat pairs: a key at each even
     * index, followed by its package name. Returns the key of the first pair whose package equals
     * pkgName. Example: for the array [phone, p1, email, p2], pkgName p2 returns email.
     */
    public String revertToPackageName(String pkgName) {
        int i = 0;
        list = getResources().getStringArray(R.array.application_map);
        // The map has one row per array element, but only the first half of the rows is filled.
        // The rest hold nulls, which never equal pkgName, and an odd trailing element is ignored.
        mApplicationMap = new String[list.length][2];
        for (i=0; i<list.length/2;i++) {
            mApplicationMap[i][0] = list[i*2+0];
            mApplicationMap[i][1] = list[i*2+1];
        }

        if (mApplicationMap != null && pkgName != null) {
            for (i=0; i<mApplicationMap.length;i++) {
                if (pkgName.equals(mApplicationMap[i][1])) {
                    return mApplicationMap[i][0];
                }
            }
        }
        return "unknown_app";
    }
}
