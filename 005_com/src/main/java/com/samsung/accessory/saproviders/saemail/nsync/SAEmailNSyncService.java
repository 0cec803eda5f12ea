/*
 * Keeps a content-provider table of email notification items and lets a bound client pull and
 * acknowledge them in batches. Start intents add rows on alert, drop or mark rows on check, and
 * drop delivered rows on update; they are gated by an observed system setting, the package name
 * and a minimum id. The binder's getSyncResult walks groups from newest to oldest and returns a
 * header bundle followed by one bundle per group, listing either undelivered items or
 * delivered-and-checked items. setSyncResult then marks those rows delivered or removes them, so
 * each row's delivery_status and check_status decide which list it lands in. Resolver writes from
 * binder threads and the main thread are serialised on mLockSync, and per-package on/off settings
 * live in a private preferences file keyed by the short names from a resource map.
 */
package com.samsung.accessory.saproviders.saemail.nsync;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNotificationInfo;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailPackageInfo;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailSettingParcelableStructure;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class SAEmailNSyncService extends Service {
    private static final String TAG = "SAEmailNSyncService";

    /**
     * Detail logging runs only in eng builds. DEBUG_USR is its inverse, so every "DEBUG ||
     * DEBUG_USR" guard is always true and those logs print in every build, while DEBUG_USR also
     * makes logs and dumps print personal fields as "XXX".
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");
    private static final boolean DEBUG_USR = !DEBUG;
    private static final boolean DEBUG_DETAIL = DEBUG;
    private static final boolean DEBUG_TOAST = false;
    private static final boolean DO_UPDATE = true;

    /**
     * Lowest notification id that processIntent accepts. 0x40000000 is 1073741824, so an intent
     * with id 1073741823, or with the -1 default for a missing extra, is ignored.
     */
    public static final int NOTIFICATION_ID_BASE =
                0x40000000;

    /**
     * Sorts newest group first, so the first row of each outer query in the sync walks belongs to
     * the newest group below the current bound.
     */
    private static final String ORDER_BY_STATEMENT = "group_id DESC";

    /**
     * Outer filter of the delete walk: rows already delivered and since checked, in groups older
     * than the single bound argument.
     */
    private static final String EXCEPT_SELECT_DELETE_STATEMENT =
        "delivery_status = 1 AND check_status = 1 AND group_id < ?";
    /**
     * Outer filter of the delivery walk: undelivered rows in groups older than the single bound
     * argument.
     */
    private static final String EXCEPT_SELECT_DELIVERY_STATEMENT =
        "delivery_status = 0 AND group_id < ?";
    /**
     * Suffixes appended to an update-style where clause. Each adds one placeholder, so the caller
     * must append one matching argument in the same order right after appending the suffix.
     */
    private static final String NEED_DELETE_STATEMENT =
            " AND check_status = ?";
    private static final String NEED_DELIVERY_STATEMENT =
            " AND delivery_status = ?";

    /**
     * Mirrors the observed system setting. It starts true, but registerObservers overwrites it
     * during onCreate, and processIntent drops every intent while it is false.
     */
    private boolean mEmailMiniAppSupport = true;
    /**
     * Flat string-array resource read by makeMap, used as alternating full package name and short
     * name.
     */
    private String list[];
    /**
     * Pairs built from list: column 0 holds the full name and column 1 the short name. It is
     * allocated with list.length rows, but only the first half are filled; the rest hold two
     * nulls, which the equals-based lookups never match.
     */
    private String map[][];

    /**
     * Guards content-resolver writes and multi-step updates. Java monitors are re-entrant, so
     * sync() and the setSyncResult helpers can hold the lock while calling delete, insertOrUpdate
     * and updateIntegerValue, which take it again.
     */
    private Object mLockSync = new Object();

    private void enforceSync() {
   }

    /**
     * Binder handed out by onBind. Calls from other processes arrive on binder threads, while
     * processIntent runs on the main thread, which is why the shared table work is locked.
     */
    private final IBinder mBinder = new SAEmailINSyncService.Stub() {
        // Removes rows the client reports as handled. For each bundle, every listed item id
        // deletes matching rows whose delivery_status is 1, and undelivered rows stay queued.
        @Override
        public void sync(List<Bundle> needSync) throws RemoteException {
            enforceSync();
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "sync()");
                if (DEBUG_DETAIL) {
                    for (Bundle a : needSync) {
                        SAEmailNotiLogs.LogI(TAG, "sync():" + a.toString());
                    }
                }
            }
            synchronized (mLockSync) {
                for (Bundle a : needSync) {
                    int[] items = a.getIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID);
                    if ((items != null) && (items.length > 0)) {
                        for (int i = 0; i < items.length; i++) {
                            delete(
                                DO_UPDATE,
                                SAEmailNSyncInfo.Notification.CONTENT_URI,
                                makeNotificationInfo(items[i], a));
                        }
                    } else {
                        // With no item array, item id 0 leaves item_id out of the where clause, so
                        // every delivered row matching the package, and the item uri if one is
                        // given, is removed.
                        delete(
                            DO_UPDATE,
                            SAEmailNSyncInfo.Notification.CONTENT_URI,
                            makeNotificationInfo(0, a));
                    }
                }
            }
        }

        // Builds the reply list. Index 0 is a header with the requested status and kind plus
        // counts and token times, all zero until the chosen helper fills them; per-group bundles
        // follow. 4096 runs both walks, 4097 only the delivery walk and 4098 only the delete walk,
        // and any other value returns just the zeroed header.
        @Override
        public List<Bundle> getSyncResult(int syncStatus, int syncWhat) throws RemoteException {
            enforceSync();
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "getSyncResult()");
            }
            Bundle resultMain = new Bundle();
            resultMain.putInt(SAEmailNSyncInfo.EXTRA_SYNC_STATUS, syncStatus);
            resultMain.putInt(SAEmailNSyncInfo.EXTRA_SYNC_WHAT, syncWhat);
            resultMain.putInt(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE, 0);
            resultMain.putInt(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE, 0);
            resultMain.putLong(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME, 0);
            resultMain.putLong(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME, 0);

            ArrayList<Bundle> result = new ArrayList<Bundle>();
            // The header must sit at index 0 before the switch, because the helpers read and
            // rewrite result.get(0).
            result.add(0, resultMain);

            switch (syncWhat) {
            case 4096:
                getSyncResultAll(result);
                break;
            case 4097:
                getSyncResultDelivery(result);
                break;
            case 4098:
                getSyncResultDelete(result);
                break;
            }

            if (DEBUG || DEBUG_USR) {
                if (DEBUG_DETAIL) {
                    for (Bundle a : result) {
                        SAEmailNotiLogs.LogI(TAG, "getSyncResult():" + a.toString());

                        int[] items = a.getIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID);
                        StringBuilder sb = new StringBuilder();
                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {
                                sb.append((String.valueOf(items[i]) + " "));
                            }
                        }
                        SAEmailNotiLogs.LogI(TAG, "getSyncResult():" + sb.toString());
                    }
                }

                // Summary log of the header. Token times are masked outside eng builds.
                Bundle r = result.get(0);
                int d = r.getInt(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE);
                int c = r.getInt(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE);
                long dt = r.getLong(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME);
                long ct = r.getLong(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME);
                SAEmailNotiLogs.LogI(TAG, "getSyncResult():" + syncStatus + ", " + syncWhat + ", " + d + ", " + c + ", " + (DEBUG_USR ? "XXX" : dt) + ", " + (DEBUG_USR ? "XXX" : ct));
            }

            return result;
        }

        // The client's acknowledgement. Its first bundle must be a header carrying the sync kind,
        // and an empty list makes get(0) throw. The delivery and delete variants remove that
        // header from the passed list before walking the rest, while the "all" variant reads only
        // the header's tokens.
        @Override
        public void setSyncResult(List<Bundle> doneSync) {
            enforceSync();
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "setSyncResult()");
                if (DEBUG_DETAIL) {
                    for (Bundle a : doneSync) {
                        SAEmailNotiLogs.LogI(TAG, "setSyncResult():" + a.toString());
                    }
                }
            }
            int syncWhat = doneSync.get(0).getInt(SAEmailNSyncInfo.EXTRA_SYNC_WHAT);
            switch (syncWhat) {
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

        // Replaces all per-package settings with the client's list; see
        // updateNotificationSettings.
        @Override
        public void setNotificationSettingValue(List<SAEmailSettingParcelableStructure> arrayList)
                throws RemoteException {
            enforceSync();
            updateNotificationSettings(arrayList);
        }
    };

    /**
     * Every bind receives the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "onBind()");
        }

        return mBinder;
    }

    /**
     * init registers the setting observer, reads its current value and resets every package
     * setting to on. Settings pushed earlier by a client therefore do not survive a service
     * restart.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "onCreate()");
        }

        init();
    }

    /**
     * Besides unregistering the observer, this also stops the SAEmailNSyncNotification service
     * whenever this one is destroyed.
     */
    @Override
    public void onDestroy() {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "onDestroy()");
        }

        deinit();
        stopService(new Intent(this, SAEmailNSyncNotification.class));

        super.onDestroy();
    }

    /**
     * A null intent is skipped; any other intent can add, check or drop table rows. The return
     * value is the Service default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "onStartCommand()");
        }

        if (intent != null) {
            processIntent(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes each table row as comma-separated columns 0 to 18. Outside eng builds, columns 1, 2
     * and 6 to 16 print as XXX, leaving columns 0, 3 to 5, 17 and 18 in clear.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("DUMP OF SERVICE: " + getClass().getName());

        Cursor c = getContentResolver().query(
            SAEmailNSyncInfo.Notification.CONTENT_URI,
            null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                // Because getCount() is above 0, moveToFirst succeeds and the do-while reads at
                // least one row.
                c.moveToFirst();

                do {
                    StringBuilder sb = new StringBuilder();

                    sb.append("" + c.getLong(0));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getLong(1)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(2)));
                    sb.append(", " + c.getInt(3));
                    sb.append(", " + c.getInt(4));
                    sb.append(", " + c.getInt(5));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(6)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getLong(7)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(8)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(9)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(10)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(11)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(12)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(13)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(14)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(15)));
                    sb.append(", " + (DEBUG_USR ? "XXX" : c.getString(16)));
                    sb.append(", " + c.getString(17));
                    sb.append(", " + c.getString(18));

                    writer.println("         " + sb.toString());
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Keeps mEmailMiniAppSupport in step with the system setting. A missing setting reads as 0,
     * which turns support off.
     */
    private class EmailMiniAppObserver extends ContentObserver {
        public EmailMiniAppObserver() {
            // The Handler binds to the looper of the thread that builds the service (the main
            // thread, since this is a field initialiser), so change callbacks run there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            mEmailMiniAppSupport = Settings.System.getInt(getContentResolver(),
                    "gearmanager_support_email_miniapp", 0) == 1;
            if (DEBUG) {
                SAEmailNotiLogs.LogI(TAG, "mEmailMiniAppSupport:" + mEmailMiniAppSupport);
            }
        }
    };

    private EmailMiniAppObserver mEmailMiniAppObserver = new EmailMiniAppObserver();

    /**
     * Called only from onCreate. registerObservers primes mEmailMiniAppSupport before the
     * preference file is reset to defaults.
     */
    private void init() {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "init()");
        }

        registerObservers();
        loadDefaultSettingValue();
    }

    /**
     * Counterpart of init. Preferences and table rows are left untouched.
     */
    private void deinit() {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "deinit()");
        }

        unregisterObservers();
    }

    /**
     * An intent passes only when support is on, the package extra equals the email package literal
     * and the id extra is at least NOTIFICATION_ID_BASE. The action then chooses insert, check or
     * drop, and unknown actions do nothing.
     */
    private void processIntent(Intent intent) {
        String action = intent.getAction();
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "processIntent():" + action);
        }

        if (!mEmailMiniAppSupport) {
            return;
        }

        String packageName = intent.getStringExtra(SAEmailNSyncInfo.EXTRA_PACKAGE_NAME);
        // Comparing against the literal means a null package extra is rejected as well.
        if (!"com.android.email".equals(packageName)) {
            return;
        }

        int id = intent.getIntExtra(SAEmailNSyncInfo.EXTRA_ID, -1);
        if (id < NOTIFICATION_ID_BASE) {
            return;
        }

        if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)) {
            // All items of one alert intent share one group id, so the delivery walk later returns
            // them together in one bundle.
            long groupID = makeGroupID();
            int[] items = intent.getIntArrayExtra(SAEmailNSyncInfo.EXTRA_ITEM_ID);
            if ((items != null) && (items.length > 0)) {
                for (int i = 0; i < items.length; i++) {
                    // With item ids, the update filter ignores delivery_status, so an existing
                    // unchecked row for the same item is overwritten in place instead of being
                    // duplicated. Its delivery flag is kept, because the values carry no status
                    // columns.
                    insertOrUpdate(
                        DO_UPDATE,
                        makeNotificationInfo(groupID, items[i], intent));
                }
            } else {
                // Without item ids, !DO_UPDATE limits the update to undelivered, unchecked rows.
                // If the matching row was already delivered, nothing matches and a new row is
                // inserted.
                insertOrUpdate(
                    !DO_UPDATE,
                    makeNotificationInfo(groupID, 0, intent));
            }
        } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
            int[] items = intent.getIntArrayExtra(SAEmailNSyncInfo.EXTRA_ITEM_ID);
            if ((items != null) && (items.length > 0)) {
                for (int i = 0; i < items.length; i++) {
                    // Group id 0 is passed because this info only serves as a match filter, not as
                    // a row to store.
                    SAEmailNotificationInfo nInfo = makeNotificationInfo(0, items[i], intent);

                    // Matching rows that were never delivered are deleted outright. Every
                    // remaining match, which has a nonzero delivery_status, then gets check_status
                    // 1, and that is the state the delete walk collects.
                    delete(
                        !DO_UPDATE,
                        SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo);
                    updateIntegerValue(
                        SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo,
                        Pair.create(SAEmailNSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
                }
            } else {
                SAEmailNotificationInfo nInfo = makeNotificationInfo(0, 0, intent);

                delete(
                    !DO_UPDATE,
                    SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo);
                updateIntegerValue(
                    SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo,
                    Pair.create(SAEmailNSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
            }
        } else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM".equals(action)) {
            // Drops only delivered rows for each item; undelivered rows stay queued for the next
            // delivery walk.
            int[] items = intent.getIntArrayExtra(SAEmailNSyncInfo.EXTRA_ITEM_ID);
            if ((items != null) && (items.length > 0)) {
                for (int i = 0; i < items.length; i++) {
                    delete(
                        DO_UPDATE,
                        SAEmailNSyncInfo.Notification.CONTENT_URI,
                        makeNotificationInfo(0, items[i], intent));
                }
            } else {
                delete(
                    DO_UPDATE,
                    SAEmailNSyncInfo.Notification.CONTENT_URI,
                    makeNotificationInfo(0, 0, intent));
            }
        }
    }

    /**
     * Tries an update first and inserts only if no row matched. Example: package "p", item 5,
     * identifier -1, empty uri and update true give where "package_name = ? AND item_id = ? AND
     * check_status = ?" with args p, 5, 0. With update false, " AND delivery_status = ?" and a 0
     * come before the check clause. Because of the check_status condition a checked row is never
     * revived; a new row is inserted beside it.
     */
    private void insertOrUpdate(boolean update, SAEmailNotificationInfo nInfo) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "insertOrUpdate()");
        }

        ContentValues values = makeContentValues(nInfo);

        ArrayList<String> texts = makeWhereAndSelectionArgsForUpdate(nInfo);
        // The helper returns the where clause as the last list element with the arguments before
        // it, so removing the last element leaves exactly the arguments.
        String where = texts.remove(texts.size() - 1);
        if (!update) {
            where = where.concat(NEED_DELIVERY_STATEMENT);
            texts.add(String.valueOf(0));
        }
        where = where.concat(NEED_DELETE_STATEMENT);
        texts.add(String.valueOf(0));

        synchronized (mLockSync) {
            int updatedRowCount = getContentResolver().update(
                    SAEmailNSyncInfo.Notification.CONTENT_URI,
                    values, where, texts.toArray(new String[0]));
            if (updatedRowCount > 0) {
                if (DEBUG || DEBUG_USR) {
                    SAEmailNotiLogs.LogI(TAG, "insertOrUpdate():U:" + updatedRowCount);
                }
                return;
            }
        }

        synchronized (mLockSync) {
            // The new row's id is taken from the uri returned by the provider and is used only for
            // logging.
            long insertedRowID = ContentUris.parseId(
                    getContentResolver().insert(
                            SAEmailNSyncInfo.Notification.CONTENT_URI,
                            values));
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "insertOrUpdate():I:" + insertedRowID);
            }
        }
    }

    private void updateStringValue(Uri uri, SAEmailNotificationInfo nInfo, Pair<String, String> pair) {
        ArrayList<String> texts = makeWhereAndSelectionArgsForUpdate(nInfo);
        String where = texts.remove(texts.size() - 1);
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "updateStringValue():W:" + where);
        }

        ContentValues values = new ContentValues();
        values.put(pair.first, pair.second);

        synchronized (mLockSync) {
            int updatedRowCount = getContentResolver().update(
                    uri, values, where, texts.toArray(new String[0]));
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "updateStringValue():U:" + updatedRowCount);
            }
        }
    }

    /**
     * Sets one integer column on every row matching nInfo's package, item id, identifier and uri,
     * with no status condition. If nothing matches, the table is unchanged and nothing is
     * inserted.
     */
    private void updateIntegerValue(Uri uri, SAEmailNotificationInfo nInfo, Pair<String, Integer> pair) {
        ArrayList<String> texts = makeWhereAndSelectionArgsForUpdate(nInfo);
        String where = texts.remove(texts.size() - 1);
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "updateIntegerValue():W:" + where);
        }

        ContentValues values = new ContentValues();
        values.put(pair.first, pair.second);

        synchronized (mLockSync) {
            int updatedRowCount = getContentResolver().update(
                    uri, values, where, texts.toArray(new String[0]));
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "updateIntegerValue():U:" + updatedRowCount);
            }
        }
    }

    /**
     * Deletes rows matching nInfo whose delivery_status is 1 when update is true and 0 when it is
     * false, and returns the count. The delete runs only when the provider reports one of the two
     * notification MIME types for uri; any other type, or none, returns 0 without touching data.
     */
    private int delete(boolean update, Uri uri, SAEmailNotificationInfo nInfo) {
        int deletedRowCount = 0;

        ArrayList<String> texts = makeWhereAndSelectionArgsForDelete(update, nInfo);
        String where = texts.remove(texts.size() - 1);
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "delete():W:" + where);
        }

        String type = getContentResolver().getType(uri);
        if ("vnd.samsung.cursor.dir/nsync.provider.infos_notification".equals(type) ||
            "vnd.samsung.cursor.item/nsync.provider.infos_notification".equals(type)) {

            synchronized (mLockSync) {
                deletedRowCount = getContentResolver().delete(
                        uri, where, texts.toArray(new String[0]));
                if (DEBUG || DEBUG_USR) {
                    SAEmailNotiLogs.LogI(TAG, "delete():D:" + deletedRowCount);
                }
            }
        }

        return deletedRowCount;
    }

    /**
     * Removes every row whose group id is below oldestTime, whatever its flags. The bound is a
     * long concatenated into the clause, so no argument array is passed.
     */
    private void deleteOldOnes(Uri uri, long oldestTime) {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "deleteOldOnes():" + oldestTime);
        }

        synchronized (mLockSync) {
            int deletedRowCount = getContentResolver().delete(
                    uri,
                    "group_id < " + oldestTime,
                    null);
            if (DEBUG || DEBUG_USR) {
                SAEmailNotiLogs.LogI(TAG, "deleteOldOnes():D:" + deletedRowCount);
            }
        }
    }

    /**
     * Group ids are wall-clock milliseconds, so alerts arriving later normally get larger ids, and
     * the newest-first walks follow arrival order.
     */
    private long makeGroupID() {
        long groupID = System.currentTimeMillis();
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "makeGroupID():" + groupID);
        }

        return groupID;
    }

    /**
     * Copies every notification extra from a start intent into a new info. Missing id and
     * identifier extras default to -1 and a missing time to 0; an identifier of -1 later keeps
     * that column out of update filters.
     */
    private SAEmailNotificationInfo makeNotificationInfo(long groupID, int itemID, Intent intent) {
        SAEmailNotificationInfo nInfo = new SAEmailNotificationInfo();

        nInfo.setGroupID(groupID);
        nInfo.setPackageName(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_PACKAGE_NAME));
        nInfo.setID(intent.getIntExtra(SAEmailNSyncInfo.EXTRA_ID, -1));
        nInfo.setItemID(itemID);
        nInfo.setItemIdentifier(intent.getIntExtra(SAEmailNSyncInfo.EXTRA_ITEM_IDENTIFIER, -1));
        nInfo.setItemUri(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_ITEM_URI));
        nInfo.setTime(intent.getLongExtra(SAEmailNSyncInfo.EXTRA_TIME, 0));
        nInfo.setTextMain(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_MAIN_TEXT));
        nInfo.setTextMessage(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_TEXT_MESSAGE));
        nInfo.setPhoneNumber(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_PHONE_NUMBER));
        nInfo.setAppIcon(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_APP_ICON));
        nInfo.setLaunchIntent(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_LAUNCH_INTENT));
        nInfo.setLaunchToAccIntent(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_LAUNCH_TOACC_INTENT));
        nInfo.setContactName(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_CONTACT_NAME));
        nInfo.setExtraOne(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_ONE));
        nInfo.setExtraTwo(intent.getStringExtra(SAEmailNSyncInfo.EXTRA_TWO));

        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "makeNotificationInfo(l, i, I):" + nInfo.toString());
        }

        return nInfo;
    }

    /**
     * Builds only the match keys from a client bundle: package, id, item id, identifier and uri.
     * Group id, time and text fields are not set here.
     */
    private SAEmailNotificationInfo makeNotificationInfo(int itemID, Bundle intent) {
        SAEmailNotificationInfo nInfo = new SAEmailNotificationInfo();

        nInfo.setPackageName(intent.getString(SAEmailNSyncInfo.EXTRA_PACKAGE_NAME));
        nInfo.setID(intent.getInt(SAEmailNSyncInfo.EXTRA_ID, -1));
        nInfo.setItemID(itemID);
        nInfo.setItemIdentifier(intent.getInt(SAEmailNSyncInfo.EXTRA_ITEM_IDENTIFIER, -1));
        nInfo.setItemUri(intent.getString(SAEmailNSyncInfo.EXTRA_ITEM_URI));

        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "makeNotificationInfo(i, B):" + nInfo.toString());
        }

        return nInfo;
    }

    /**
     * Maps every info field to its column. The group column is written only for a non-zero group
     * id, so an info carrying group 0 leaves an existing row's group, and its place in the walks,
     * unchanged on update.
     */
    private ContentValues makeContentValues(SAEmailNotificationInfo nInfo) {
        ContentValues values = new ContentValues();

        long groupID = nInfo.getGroupID();
        if (groupID != 0) {
            // groupID case : ACTION_ALERT_NOTIFICATION_ITEM
            values.put(SAEmailNSyncInfo.Notification.COLUMN_GROUP_ID, groupID);
        }

        values.put(SAEmailNSyncInfo.Notification.COLUMN_PACKAGE_NAME, nInfo.getPackageName());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_NID, nInfo.getID());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_ITEM_ID, nInfo.getItemID());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_ITEM_IDENTIFIER, nInfo.getItemIdentifier());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_ITEM_URI, nInfo.getItemUri());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_TIME, nInfo.getTime());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_TEXT_MAIN, nInfo.getTextMain());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_TEXT_MESSAGE, nInfo.getTextMessage());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_PHONE_NUMBER, nInfo.getPhoneNumber());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_APP_ICON, nInfo.getAppIcon());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_LAUNCH_INTENT, nInfo.getLaunchIntent());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_LAUNCH_TOACC_INTENT, nInfo.getLaunchToAccIntent());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_CONTACT_NAME, nInfo.getContactName());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_EXTRA_ONE, nInfo.getExtraOne());
        values.put(SAEmailNSyncInfo.Notification.COLUMN_EXTRA_TWO, nInfo.getExtraTwo());

        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "makeContentValues()");
        }

        return values;
    }

    /**
     * Returns the selection arguments followed by the where clause as the last element. The
     * package is always matched, using "EMPTY" as the argument when the name is null or empty.
     * Item id is added only above 0, identifier only at 0 or more, and uri only when non-empty.
     * Example: package "p", item 0, identifier 3 and uri "u" give [p, 3, u, "package_name = ? AND
     * item_identifier = ? AND item_uri = ?"].
     */
    private ArrayList<String> makeWhereAndSelectionArgsForUpdate(SAEmailNotificationInfo nInfo) {
        ArrayList<String> texts = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();
        String string = null;

        string = nInfo.getPackageName();
        sText.append("package_name = ?");
        if (TextUtils.isEmpty(string)) {
            string = "EMPTY";
        }
        texts.add(string);

        if (nInfo.getItemID() > 0) {
            sText.append(" AND item_id = ?");
            texts.add(String.valueOf(nInfo.getItemID()));
        }

        if (nInfo.getItemIdentifier() > -1) {
            sText.append(" AND item_identifier = ?");
            texts.add(String.valueOf(nInfo.getItemIdentifier()));
        }

        if (!TextUtils.isEmpty(nInfo.getItemUri())) {
            sText.append(" AND item_uri = ?");
            texts.add(nInfo.getItemUri());
        }

        texts.add(sText.toString());

        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForUpdate()");
            if (DEBUG_DETAIL) {
                for (String a : texts) {
                    SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForUpdate():" + a);
                }
            }
        }

        return texts;
    }

    /**
     * Uses the same list layout, but never matches the identifier. For packages that
     * SAEmailPackageInfo.isDeleteAllPackage accepts, item id and uri are skipped too, so every row
     * of that package is matched. The delivery test is a literal 1 or 0, not a placeholder.
     * Example: package "p" (not delete-all), item 7, no uri and update false give [p,
     * "package_name = ? AND item_id = ? AND delivery_status = 0"].
     */
    private ArrayList<String> makeWhereAndSelectionArgsForDelete(boolean update, SAEmailNotificationInfo nInfo) {
        ArrayList<String> texts = new ArrayList<String>();
        StringBuilder sText = new StringBuilder();
        String string = null;

        string = nInfo.getPackageName();
        sText.append("package_name = ?");
        texts.add(TextUtils.isEmpty(string) ? "EMPTY" : string);
        if (!SAEmailPackageInfo.isDeleteAllPackage(TAG, string)) {
            int itemID = nInfo.getItemID();
            if (itemID > 0) {
                sText.append(" AND item_id = ?");
                texts.add(String.valueOf(itemID));
            }
            string = nInfo.getItemUri();
            if (!TextUtils.isEmpty(string)) {
                sText.append(" AND item_uri = ?");
                texts.add(string);
            }
        }
        sText.append(" AND delivery_status = " + (update ? 1 : 0));

        texts.add(sText.toString());

        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForDelete()");
            if (DEBUG_DETAIL) {
                for (String a : texts) {
                    SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForDelete():" + a);
                }
            }
        }

        return texts;
    }

    /**
     * Runs the delivery walk first, then the delete walk. Each appends its bundles and sets its
     * own pair of header fields. Any pruning done by the delivery walk happens before the delete
     * walk queries.
     */
    private void getSyncResultAll(ArrayList<Bundle> result) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "getSyncResultAll()");
        }

        getSyncResultDelivery(result);
        getSyncResultDelete(result);
    }

    /**
     * Walks undelivered groups newest first. Each round's outer query finds the newest undelivered
     * group below the bound, moves the bound to it, and the inner query loads that group's
     * undelivered rows by item id descending. Groups whose package is switched off produce no
     * bundle but still advance the bound. The walk ends when no older group remains or 100 item
     * ids have been gathered.
     */
    private void getSyncResultDelivery(ArrayList<Bundle> result) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery()");
        }

        Cursor outerC = null;
        Cursor interC = null;
        String selectStatement = EXCEPT_SELECT_DELIVERY_STATEMENT;
        // Long.MAX_VALUE as the first bound lets the first outer query see every group.
        String selectValue = String.valueOf(Long.MAX_VALUE);
        ArrayList<String> selectionArgs = new ArrayList<String>();
        boolean forLoop = false;
        // Stays 0 unless the item cap is reached; see deleteOldOnes after the loop.
        long oldestTime = 0;
        long latestTime = 0;
        int sizeDelivery = 0; // delivery count
        int sizeDeliveryItems = 0; // item count

        selectionArgs.add(0, selectValue);

        do {
            if (DEBUG && DEBUG_DETAIL) {
                SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery():" + selectStatement);
                for (String texts : selectionArgs) {
                    SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery():S.A:" + texts);
                }
            }

            // select subgroup of items
            outerC = getContentResolver().query(
                    SAEmailNSyncInfo.Notification.CONTENT_URI,
                    null, selectStatement, selectionArgs.toArray(new String[0]),
                    ORDER_BY_STATEMENT);
            if (outerC != null) {
                 if (outerC.getCount() > 0) {
                    forLoop = true;
                    outerC.moveToFirst();

                    // Column 1 is the value the inner query filters as group_id. Using it as the
                    // next bound makes the following round strictly older, so each group is
                    // visited once.
                    selectValue = String.valueOf(outerC.getLong(1));
                    selectionArgs.set(0, selectValue);
                    // Groups arrive newest first, so latestTime ends up as the first group's id
                    // and becomes the delivery token in the header.
                    if (latestTime < outerC.getLong(1)) {
                        latestTime = outerC.getLong(1);
                    }

                    // select item array of an individual subgroup
                    interC = getContentResolver().query(
                        SAEmailNSyncInfo.Notification.CONTENT_URI,
                        null,
                        "group_id = ? AND delivery_status = 0",
                        /*selectionArgs*/new String[] {selectValue},
                        "item_id DESC");
                    if (interC != null) {
                        if (interC.getCount() > 0) {
                            interC.moveToFirst();

                            String packageName = interC.getString(2);
                            // Only packages whose preference is exactly "on" produce a bundle;
                            // rows of other packages stay undelivered.
                            if (isON(packageName)) {
                                // The notification fields come from the group's first row, the one
                                // with the largest item id. Only the item ids are gathered across
                                // rows.
                                Bundle resultSub = new Bundle();

                                resultSub.putString(SAEmailNSyncInfo.EXTRA_PACKAGE_NAME, packageName);
                                resultSub.putInt(SAEmailNSyncInfo.EXTRA_ID, interC.getInt(3));
                                resultSub.putInt(SAEmailNSyncInfo.EXTRA_ITEM_IDENTIFIER, interC.getInt(5));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_ITEM_URI, interC.getString(6));
                                resultSub.putLong(SAEmailNSyncInfo.EXTRA_TIME, interC.getLong(7));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_MAIN_TEXT, interC.getString(8));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_TEXT_MESSAGE, interC.getString(9));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_PHONE_NUMBER, interC.getString(10));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_APP_ICON, interC.getString(11));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_LAUNCH_INTENT, interC.getString(12));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_LAUNCH_TOACC_INTENT, interC.getString(13));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_CONTACT_NAME, interC.getString(14));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_ONE, interC.getString(15));
                                resultSub.putString(SAEmailNSyncInfo.EXTRA_TWO, interC.getString(16));

                                // Per-package cap from SAEmailPackageInfo. The do-while always
                                // takes the first row, then continues while rows remain, the total
                                // is under 100 and this group's count is under max. Example: max
                                // 3, a group of 5 rows and 10 ids gathered so far: ids from the
                                // first 3 rows are taken and the total becomes 13.
                                int max = SAEmailPackageInfo.getPackagesItemSize(TAG, packageName);
                                int i = 0;
                                ArrayList<Integer> itemIDs = new ArrayList<Integer>();
                                do {
                                    itemIDs.add(Integer.valueOf(interC.getInt(4)));
                                    sizeDeliveryItems++;
                                    i++;
                                } while (interC.moveToNext() && (sizeDeliveryItems < 100) && (i < max));

                                i = 0;
                                int[] items = new int[itemIDs.size()];
                                for (int itemID : itemIDs) {
                                    items[i] = itemID;
                                    i++;
                                }
                                resultSub.putIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID, items);

                                result.add(resultSub);
                                sizeDelivery++;
                                // Reaching the cap ends the walk and records this group as
                                // oldestTime, so deleteOldOnes then removes every older group,
                                // delivered or not.
                                if (sizeDeliveryItems >= 100) {
                                    if (DEBUG || DEBUG_USR) {
                                        SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery():BREAK LOOP BY SIZE");
                                    }
                                    forLoop = false;
                                    oldestTime = outerC.getLong(1);
                                }
                            }
                        }
                        interC.close();
                    }
                } else {
                    if (DEBUG || DEBUG_USR) {
                        SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery():BREAK LOOP BY COUNT");
                    }
                    forLoop = false;
                }
                outerC.close();
            } else {
                if (DEBUG || DEBUG_USR) {
                    SAEmailNotiLogs.LogI(TAG, "getSyncResultDelivery():BREAK LOOP BY CURSOR");
                }
                forLoop = false;
            }
        } while (forLoop);

        // When oldestTime is still 0, the filter is group_id < 0.
        deleteOldOnes(SAEmailNSyncInfo.Notification.CONTENT_URI, oldestTime);

        // This walk's bundle count and token go into the header at index 0.
        Bundle r = result.get(0);
        r.putInt(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE, sizeDelivery);
        r.putLong(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME, latestTime);
        result.set(0, r); // set first
    }

    /**
     * The same newest-first walk, over groups that contain a row both delivered and checked. It
     * has no on/off check, no item cap and no pruning. The inner query takes every row of the
     * group whatever its flags, so ids of unchecked or undelivered rows in such a group are listed
     * too.
     */
    private void getSyncResultDelete(ArrayList<Bundle> result) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "getSyncResultDelete()");
        }

        Cursor outerC = null;
        Cursor interC = null;
        String selectStatement = EXCEPT_SELECT_DELETE_STATEMENT;
        String selectValue = String.valueOf(Long.MAX_VALUE);
        ArrayList<String> selectionArgs = new ArrayList<String>();
        boolean forLoop = false;
        long latestTime = 0;
        int sizeDelete = 0; // delete count

        selectionArgs.add(0, selectValue);

        do {
            if (DEBUG && DEBUG_DETAIL) {
                SAEmailNotiLogs.LogI(TAG, "getSyncResultDelete():" + selectStatement);
                for (String texts : selectionArgs) {
                    SAEmailNotiLogs.LogI(TAG, "getSyncResultDelete():S.A:" + texts);
                }
            }

            // select subgroup of items
            outerC = getContentResolver().query(
                    SAEmailNSyncInfo.Notification.CONTENT_URI,
                    null, selectStatement, selectionArgs.toArray(new String[0]),
                    ORDER_BY_STATEMENT);
            if (outerC != null) {
                if (outerC.getCount() > 0) {
                    forLoop = true;
                    outerC.moveToFirst();

                    selectValue = String.valueOf(outerC.getLong(1));
                    selectionArgs.set(0, selectValue);
                    if (latestTime < outerC.getLong(1)) {
                        latestTime = outerC.getLong(1);
                    }

                    // select item array of an individual subgroup
                    interC = getContentResolver().query(
                        SAEmailNSyncInfo.Notification.CONTENT_URI,
                        null, "group_id = ?",
                        /*selectionArgs*/new String[] {selectValue}, null);
                    if (interC != null) {
                        if (interC.getCount() > 0) {
                            interC.moveToFirst();

                            String packageName = interC.getString(2);

                            Bundle resultSub = new Bundle();

                            resultSub.putString(SAEmailNSyncInfo.EXTRA_PACKAGE_NAME, packageName);
                            resultSub.putInt(SAEmailNSyncInfo.EXTRA_ID, interC.getInt(3));
                            resultSub.putInt(SAEmailNSyncInfo.EXTRA_ITEM_IDENTIFIER, interC.getInt(5));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_ITEM_URI, interC.getString(6));
                            resultSub.putLong(SAEmailNSyncInfo.EXTRA_TIME, interC.getLong(7));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_MAIN_TEXT, interC.getString(8));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_TEXT_MESSAGE, interC.getString(9));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_PHONE_NUMBER, interC.getString(10));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_APP_ICON, interC.getString(11));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_LAUNCH_INTENT, interC.getString(12));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_LAUNCH_TOACC_INTENT, interC.getString(13));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_CONTACT_NAME, interC.getString(14));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_ONE, interC.getString(15));
                            resultSub.putString(SAEmailNSyncInfo.EXTRA_TWO, interC.getString(16));

                            // Collects the item ids of all rows in the group, in the order the
                            // provider returns them, since the inner query gives no sort.
                            ArrayList<Integer> itemIDs = new ArrayList<Integer>();
                            do {
                                itemIDs.add(Integer.valueOf(interC.getInt(4)));
                            } while (interC.moveToNext());

                            int i = 0;
                            int[] items = new int[itemIDs.size()];
                            for (int itemID : itemIDs) {
                                items[i] = itemID;
                                i++;
                            }
                            resultSub.putIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID, items);

                            result.add(resultSub);
                            sizeDelete++;
                        }
                        interC.close();
                    }
                } else {
                    if (DEBUG || DEBUG_USR) {
                        SAEmailNotiLogs.LogI(TAG, "getSyncResultDelete():BREAK LOOP BY COUNT");
                    }
                    forLoop = false;
                }
                outerC.close();
            } else {
                if (DEBUG || DEBUG_USR) {
                    SAEmailNotiLogs.LogI(TAG, "getSyncResultDelete():BREAK LOOP BY CURSOR");
                }
                forLoop = false;
            }
        } while (forLoop);

        // The header gets the number of delete bundles and the newest group id seen.
        Bundle r = result.get(0);
        r.putInt(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE, sizeDelete);
        r.putLong(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME, latestTime);
        result.set(0, r); // set first
    }

    /**
     * Applies both tokens from the header. Undelivered rows in groups up to the delivery token are
     * flagged delivered, except packages on the non-delivery list; then delivered and checked rows
     * in groups up to the delete token are removed. A missing token reads as 0.
     */
    private void setSyncResultAll(List<Bundle> doneSync) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "setSyncResultAll()");
        }

        Bundle r = doneSync.get(0);
        long deliverySyncTime = r.getLong(SAEmailNSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME);
        long deleteSyncTime = r.getLong(SAEmailNSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME);

        ContentValues values = new ContentValues();
        values.put(SAEmailNSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1);

        synchronized (mLockSync) {
            String where = "group_id <= ? AND delivery_status = ?";
            String whereExtra = " AND package_name != ?";
            ArrayList<String> selectionArgs = SAEmailPackageInfo.getNonDeliveryPackages(TAG);
            // One != clause is appended per listed package; the token and 0 are then put at the
            // front of the arguments so the placeholders line up. Example with list [a, b]:
            // "group_id <= ? AND delivery_status = ? AND package_name != ? AND package_name != ?"
            // with args [token, 0, a, b].
            for (int i = 0; i < selectionArgs.size(); i++) {
                where = where.concat(whereExtra);
            }
            selectionArgs.add(0, String.valueOf(deliverySyncTime));
            selectionArgs.add(1, String.valueOf(0));
            getContentResolver().update(
                SAEmailNSyncInfo.Notification.CONTENT_URI, values, where,
                selectionArgs.toArray(new String[0]));

            where = "group_id <= ? AND delivery_status = ? AND check_status = ?";
            // Arguments are the delete token, delivered 1 and checked 1, in that order.
            getContentResolver().delete(
                    SAEmailNSyncInfo.Notification.CONTENT_URI, where,
                    new String[] {String.valueOf(deleteSyncTime), String.valueOf(1), String.valueOf(1)});
        }

        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "setSyncResultAll():" + deliverySyncTime + ", " + deleteSyncTime);
        }
    }

    /**
     * Marks each reported item delivered. The header is removed from the caller's list first, so
     * the loop sees only group bundles. For each item, matching rows that are still undelivered
     * get delivery_status 1; if none matched, the item is written through insertOrUpdate and then
     * flagged, so the table ends with a delivered row for it.
     */
    private void setSyncResultDelivery(List<Bundle> doneSync) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "setSyncResultDelivery()");
        }

        doneSync.remove(0); // remove first

        ContentValues values = new ContentValues();
        values.put(SAEmailNSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1);

        synchronized (mLockSync) {
            for (Bundle a : doneSync) {
                int items[] = a.getIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID);
                if ((items != null) && (items.length > 0)) {
                    for (int i = 0; i < items.length; i++) {
                        SAEmailNotificationInfo nInfo = makeNotificationInfo(items[i], a);
                        ArrayList<String> texts = makeWhereAndSelectionArgsForUpdate(nInfo);
                        String where = texts.remove(texts.size() - 1);
                        where = where.concat(NEED_DELIVERY_STATEMENT);
                        texts.add(String.valueOf(0));
                        int updatedRowCount = getContentResolver().update(
                                SAEmailNSyncInfo.Notification.CONTENT_URI,
                                values, where, texts.toArray(new String[0]));
                        // insertOrUpdate with DO_UPDATE matches whatever the delivery status, so
                        // it updates an existing unchecked row or inserts one. The following
                        // update then flags every matching row delivered.
                        if (updatedRowCount <= 0) {
                            insertOrUpdate(DO_UPDATE, nInfo);
                            updateIntegerValue(
                                    SAEmailNSyncInfo.Notification.CONTENT_URI,
                                    nInfo,
                                    Pair.create(SAEmailNSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1));
                         }
                    }
                } else {
                    SAEmailNotificationInfo nInfo = makeNotificationInfo(0, a);
                    ArrayList<String> texts = makeWhereAndSelectionArgsForUpdate(nInfo);
                    String where = texts.remove(texts.size() - 1);
                    where = where.concat(NEED_DELIVERY_STATEMENT);
                    texts.add(String.valueOf(0));
                    int updatedRowCount = getContentResolver().update(
                            SAEmailNSyncInfo.Notification.CONTENT_URI,
                            values, where, texts.toArray(new String[0]));
                    if (updatedRowCount <= 0) {
                        // Without item ids, the insert path uses !DO_UPDATE, which adds the same
                        // undelivered condition as the update just tried.
                        insertOrUpdate(!DO_UPDATE, nInfo);
                        updateIntegerValue(
                                SAEmailNSyncInfo.Notification.CONTENT_URI,
                                nInfo,
                                Pair.create(SAEmailNSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1));
                    }
                }
            }
        }
    }

    /**
     * Applies the check-action logic of processIntent to client bundles: undelivered matching rows
     * are deleted, and the remaining matches get check_status 1. The checked rows stay until
     * sync() or setSyncResultAll removes them.
     */
    private void setSyncResultDelete(List<Bundle> doneSync) {
        if (DEBUG || DEBUG_USR) {
            SAEmailNotiLogs.LogI(TAG, "setSyncResultDelete()");
        }

        doneSync.remove(0); // remove first

        synchronized (mLockSync) {
            for (Bundle a : doneSync) {
                int items[] = a.getIntArray(SAEmailNSyncInfo.EXTRA_ITEM_ID);
                if ((items != null) && (items.length > 0)) {
                    for (int i = 0; i < items.length; i++) {
                        SAEmailNotificationInfo nInfo = makeNotificationInfo(items[i], a);

                        delete(
                            !DO_UPDATE,
                            SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo);
                        updateIntegerValue(
                            SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo,
                            Pair.create(SAEmailNSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
                    }
                } else {
                    SAEmailNotificationInfo nInfo = makeNotificationInfo(0, a);

                    delete(
                        !DO_UPDATE,
                        SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo);
                    updateIntegerValue(
                        SAEmailNSyncInfo.Notification.CONTENT_URI, nInfo,
                        Pair.create(SAEmailNSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
                }
            }
        }
    }

    /**
     * Watches only the exact setting uri, without descendants. onChange is then called directly so
     * the flag holds the current value before any intent is handled.
     */
    private void registerObservers() {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "registerObservers()");
        }

        getContentResolver().registerContentObserver(
            Settings.System.getUriFor("gearmanager_support_email_miniapp"),
            false, mEmailMiniAppObserver);
        mEmailMiniAppObserver.onChange(true);
    }

    /**
     * Must pair with registerObservers; the same observer instance is used for both.
     */
    private void unregisterObservers() {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "unregisterObservers()");
        }

        getContentResolver().unregisterContentObserver(mEmailMiniAppObserver);
    }

    /**
     * Splits the flat resource array into pairs. Example: [f1, s1, f2, s2] gives rows {f1, s1} and
     * {f2, s2}, followed by two rows of nulls. With an odd-length array the last entry is unused.
     */
    private void makeMap() {
        list = getResources().getStringArray(R.array.application_map);

        int len = list.length;
        int dim[] = new int[] {len, 2};
        map = (String[][]) Array.newInstance(String.class, dim);
        for (int i = 0; i < (len / 2); i++) {
            map[i][0] = list[(i * 2) + 0];
            map[i][1] = list[(i * 2) + 1];
        }
    }

    /**
     * Resets the preference file so that every short name in the map is "on" and anything stored
     * before is cleared. commit writes synchronously on the calling thread.
     */
    private void loadDefaultSettingValue() {
        if (map == null) {
            makeMap();
        }

        SharedPreferences prefs = getSharedPreferences("NotificationSettings", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.clear();
            int len = list.length;
            for (int i = 0; i < (len / 2); i++) {
                editor.putString(map[i][1], "on");
            }

            editor.commit();
        }
    }

    /**
     * Replaces both the preference file and the non-delivery package list with the client's list.
     * Each entry is stored under the key as given. For "off" entries, the key is translated from
     * short to full name when the map knows it, and that name joins the non-delivery list read by
     * setSyncResultAll. Packages missing from the list are left with no key, which isON treats as
     * off.
     */
    private void updateNotificationSettings(List<SAEmailSettingParcelableStructure> arrayList) {
        SharedPreferences prefs = getSharedPreferences("NotificationSettings", MODE_PRIVATE);
        if (prefs != null) {
            SAEmailPackageInfo.clearNonDeliveryPackages(TAG);
            SharedPreferences.Editor editor = prefs.edit();

            editor.clear();
            for (SAEmailSettingParcelableStructure a : arrayList) {
                String packageName = a.getPkgName();
                String packageValue = a.getPkgValue();
                if (DEBUG) {
                    SAEmailNotiLogs.LogI(TAG, "updateNotificationSettings():" + (packageName) + ", " + (packageValue));
                }

                editor.putString(packageName, packageValue);
                if ("off".equals(packageValue)) {
                    // UNKNOWN means the map has no such short name, so the key is added to the
                    // list unchanged.
                    String s = revertToPackageName(packageName);
                    if (!("UNKNOWN".equals(s))) {
                        packageName = s; // simplified or full package name
                    }
                    SAEmailPackageInfo.setNonDeliveryPackage(TAG, packageName);
                }
            }

            editor.commit();
       }
    }

    /**
     * Looks up the package's short name, or the full name when the map has no entry, and returns
     * true only when the stored value is exactly "on". A missing key counts as off.
     */
    private boolean isON(String fullPackage) {
        boolean result = false;

        String simplePack = revertToSimplePackageName(fullPackage);
        if ("UNKNOWN".equals(simplePack)) {
            simplePack = fullPackage;
        }
        SharedPreferences prefs = getSharedPreferences("NotificationSettings", MODE_PRIVATE);
        if (prefs.contains(simplePack) && (prefs.getString(simplePack, "off").equals("on"))) {
            result = true;
        }

        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "isON():" + fullPackage + ", " + result);
        }

        return result;
    }

    /**
     * Linear search by short name that returns the full name. A null argument or no match returns
     * the marker "UNKNOWN", which callers test for.
     */
    private String revertToPackageName(String simplePackage) {
        if (map == null) {
            makeMap();
        }

        if ((map != null) && (simplePackage != null)) {
            for (int i = 0; i < map.length; i++) {
                if (simplePackage.equals(map[i][1])) {
                    return map[i][0];
                }
            }
        }

        return "UNKNOWN";
    }

    /**
     * Inverse of revertToPackageName: matches the full name in column 0 and returns the short
     * name, or "UNKNOWN".
     */
    private String revertToSimplePackageName(String fullPackage) {
        if (map == null) {
            makeMap();
        }

        if ((map != null) && (fullPackage != null)) {
            for (int i = 0; i < map.length; i++) {
                if (fullPackage.equals(map[i][0])) {
                    return map[i][1];
                }
            }
        }

        return "UNKNOWN";
    }
}
