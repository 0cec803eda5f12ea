/*
 * Keeps a local table of email notification rows and lets a bound client pull and acknowledge them
 * in batches. Broadcast intents handled in processIntent insert, re-time, check or drop rows
 * through the content provider at NSyncInfo.Notification.CONTENT_URI. The binder in mBinder has
 * getSyncResult, which builds a header bundle plus one bundle per notification group, and
 * setSyncResult, which uses the returned tokens or item ids to mark rows delivered, flag them
 * checked, or purge them. Every write holds mLockSync, so binder threads and intent handling never
 * interleave their changes. Per-package on/off settings live in the "NotificationSettings"
 * preferences and decide which groups are offered for delivery.
 */
package com.samsung.accessory.emailnotiprovider.nsync;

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
import android.util.Pair;
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.R;
import com.samsung.accessory.emailnotiprovider.nsync.model.NSyncInfo;
import com.samsung.accessory.emailnotiprovider.nsync.model.NotificationInfo;
import com.samsung.accessory.emailnotiprovider.nsync.model.PackageInfo;
import com.samsung.accessory.emailnotiprovider.nsync.model.SettingParcelableStructure;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class NSyncService extends Service {
	private static final String TAG = "EmailNotiProvider - nSyncService";
	/**
	 * True only on "eng" builds; DEBUG_DETAIL follows it.
	 */
	private static final boolean DEBUG = (Build.TYPE.equals("eng")) ? true : false;
	/**
	 * Always the inverse of DEBUG, so every "DEBUG || DEBUG_USR" guard in this class is true on
	 * every build; on non-eng builds DEBUG_USR also swaps private values for "XXX" in logs and
	 * dumps.
	 */
	private static final boolean DEBUG_USR = (DEBUG) ? false : true;
	private static final boolean DEBUG_DETAIL = (DEBUG) ? true : false;
	private static final boolean DEBUG_TOAST = false;
	private static final boolean DO_UPDATE = true;

	/**
	 * Newest group first, so the first row of a paging query carries the highest group_id below
	 * the current bound.
	 */
	private static final String ORDER_BY_STATEMENT
			= "group_id DESC";
	/**
	 * Paging filter for the delete list: rows already delivered and checked whose group_id lies
	 * below the bound passed as the only argument.
	 */
	private static final String EXCEPT_SELECT_DELETE_STATEMENT
			= "delivery_status = 1 AND check_status = 1 AND group_id < ?";
	/**
	 * Paging filter for the delivery list: undelivered rows whose group_id lies below the bound
	 * passed as the only argument.
	 */
	private static final String EXCEPT_SELECT_DELIVERY_STATEMENT
			= "delivery_status = 0 AND group_id < ?";
	/**
	 * Suffix with a leading " AND "; a caller that appends it to an existing WHERE must also
	 * append one selection argument, in the same order.
	 */
	private static final String NEED_DELIVERY_STATEMENT
			= " AND delivery_status = ?";
	private static final String NEED_DELETE_STATEMENT
			= " AND check_status = ?";

	/**
	 * Raw resource array of alternating full and simple package names, filled by makeMap.
	 */
	private String[] list;
	/**
	 * Pairs built from list: index 0 is the full package name, index 1 the simple name used as the
	 * preference key; stays null until makeMap runs.
	 */
	private String[][] map;

	/**
	 * Starts true, but registerObservers overwrites it from the system setting during onCreate,
	 * before any intent is handled.
	 */
	private boolean mEmailMiniAppSupport = true;
	/**
	 * Serialises every provider write made from binder threads and from intent handling; nested
	 * use works because Java monitors are reentrant.
	 */
	private Object mLockSync = new Object();
	/**
	 * Binder handed to clients from onBind; its methods run on binder threads, so all shared state
	 * is reached through methods that lock mLockSync.
	 */
	private final IBinder mBinder = new INSyncService.Stub() {
		/*
		 * binder implementation section
		 */
		@Override
		public void setNotificationSettingValue(List<SettingParcelableStructure> settingList) throws RemoteException {
			enforceSync();
			updateNotificationSettings(settingList);
		}

		@Override
		public List<Bundle> getSyncResult(int syncStatus, int syncWhat) throws RemoteException {
			enforceSync();
			if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResult()");
			// Header bundle, always at index 0 of the result, starting with zero sizes and tokens;
			// the collectors below overwrite those fields and add one bundle per notification
			// group after it.
			Bundle info = new Bundle();
			info.putInt(NSyncInfo.EXTRA_SYNC_STATUS, syncStatus);
			info.putInt(NSyncInfo.EXTRA_SYNC_WHAT, syncWhat);
			info.putInt(NSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE, 0);
			info.putInt(NSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE, 0);
			info.putLong(NSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME, 0);
			info.putLong(NSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME, 0);
			ArrayList<Bundle> syncResultList = new ArrayList<Bundle>();
			syncResultList.add(0, info);
			// 4096 runs the delivery collector and then the delete collector, 4097 and 4098 run
			// one of them each, and any other value returns the header alone.
			switch (syncWhat) {
			case 4096:
				getSyncResultAll(syncResultList);
				break;
			case 4097:
				getSyncResultDelivery(syncResultList);
				break;
			case 4098:
				getSyncResultDelete(syncResultList);
				break;
			default:
				break;
			}
			/*
			 * DEBUG section
			 */
			if (DEBUG || DEBUG_USR) {
				if (DEBUG_DETAIL) {
					for (Bundle syncBundle : syncResultList) {
						Log.i(TAG, "getSyncResult():"
								+ syncBundle.toString());
						// Item ids are joined with spaces onto one line so that each group's ids
						// appear in a single log entry.
						int[] itemIDArray = syncBundle.getIntArray(NSyncInfo.EXTRA_ITEM_ID);
						StringBuilder strBuilder = new StringBuilder();
						if (itemIDArray != null) {
							for (int index = 0; index < itemIDArray.length; index++) {
								strBuilder.append(String.valueOf(itemIDArray[index]) + " ");
							}
						}
						Log.i(TAG, "getSyncResult():" + strBuilder.toString());
					}
				}
				Bundle syncResultInfo = syncResultList.get(0);
				int syncDeliveryListSize = syncResultInfo.getInt(NSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE);
				int syncDeleteListSize = syncResultInfo.getInt(NSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE);
				long syncDeliveryTimeToken = syncResultInfo.getLong(NSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME);
				long syncDeleteTimeToken = syncResultInfo.getLong(NSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME);
				// Token times are masked on non-eng builds, while the two list sizes are always
				// logged.
				Log.i(TAG,
						"getSyncResult():"
								+ syncStatus + ", "
								+ syncWhat + ", "
								+ syncDeliveryListSize + ", "
								+ syncDeleteListSize + ", "
								+ ((DEBUG_USR) ? "XXX" : syncDeliveryTimeToken) + ", "
								+ ((DEBUG_USR) ? "XXX" : syncDeleteTimeToken));
			}
			return syncResultList;
		}

		@Override
		public void setSyncResult(List<Bundle> doneSync) {
			enforceSync();
			/*
			 * DEBUG section
			 */
			if (DEBUG || DEBUG_USR) {
				Log.i(TAG, "setSyncResult()");
				if (DEBUG_DETAIL) {
					for (Bundle syncBundle : doneSync) {
						Log.i(TAG, "setSyncResult():"
								+ syncBundle.toString());
					}
				}
			}
			// The header bundle at index 0 picks the handler; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			int syncWhat = doneSync.get(0).getInt(NSyncInfo.EXTRA_SYNC_WHAT);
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
			default:
				break;
			}
		}

		@Override
		public void sync(List<Bundle> needSync) throws RemoteException {
			enforceSync();
			/*
			 * DEBUG section
			 */
			if (DEBUG || DEBUG_USR) {
				Log.i(TAG, "sync()");
				if (DEBUG_DETAIL) {
					for (Bundle syncBundle : needSync) {
						Log.i(TAG, "sync():"
								+ syncBundle.toString());
					}
				}
			}
			// Each bundle drops only rows already delivered (delivery_status 1) that match its
			// package and item; a bundle with no item ids matches on package name, identifier-less
			// uri, and package rules alone.
			synchronized (mLockSync) {
				for (Bundle syncBundle : needSync) {
					int[] itemIDArray = syncBundle.getIntArray(NSyncInfo.EXTRA_ITEM_ID);
					if ((itemIDArray != null) && (itemIDArray.length > 0)) {
						for (int i = 0; i < itemIDArray.length; i++)
							delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
									makeNotificationInfo(itemIDArray[i], syncBundle));
					} else
						delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
								makeNotificationInfo(0, syncBundle));
				}
			}
		}
	};

	/*
	 * enforcement
	 */
	private void enforceSync() {
	}

	/*
	 * override methods
	 */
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

		stopService(new Intent(this, NSyncNotification.class));
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG) Log.i(TAG, "onStartCommand()");

		// A null intent, which arrives when the system restarts the service, is skipped; the
		// return value still comes from the superclass.
		if (intent != null) {
			processIntent(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * Email mini app
	 */
	private class EmailMiniAppObserver extends ContentObserver {
		public EmailMiniAppObserver() {
			// The Handler binds to the looper of the constructing thread, which is the main thread
			// because the field is set while the service object is built.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// A missing setting reads as 0 and so turns support off; only the value 1 enables
			// intent handling.
			mEmailMiniAppSupport = Settings.System.getInt(getContentResolver(),
					"gearmanager_support_email_miniapp", 0) == 1;
			if (DEBUG) Log.i(TAG, "mEmailMiniAppSupport:" + mEmailMiniAppSupport);
		}
	}

	/**
	 * Created along with the service, so it exists before onCreate registers it.
	 */
	private EmailMiniAppObserver mEmailMiniAppObserver = new EmailMiniAppObserver();

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println("DUMP OF SERVICE: " + getClass().getName());

		// Reads every row and prints it with fields taken by position, so the column order of the
		// provider table must stay as these indexes expect.
		Cursor cursor = getContentResolver().query(NSyncInfo.Notification.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				do {
					StringBuilder strBuilder = new StringBuilder();
					strBuilder.append("" + cursor.getLong(0));
					// Columns 1, 2 and 6 to 16 are masked on non-eng builds, and columns 0, 3 to
					// 5, 17 and 18 are always printed.
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getLong(1)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(2)));
					strBuilder.append(", " + cursor.getInt(3));
					strBuilder.append(", " + cursor.getInt(4));
					strBuilder.append(", " + cursor.getInt(5));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(6)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getLong(7)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(8)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(9)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(10)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(11)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(12)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(13)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(14)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(15)));
					strBuilder.append(", " + ((DEBUG_USR) ? "XXX" : cursor.getString(16)));
					strBuilder.append(", " + cursor.getString(17));
					strBuilder.append(", " + cursor.getString(18));
					writer.println("         " + strBuilder.toString());
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/*
	 * init & deinit
	 */
	private void init() {
		if (DEBUG) Log.i(TAG, "init()");

		// The observer is registered and fired first so that mEmailMiniAppSupport holds the real
		// setting before any intent can arrive.
		registerObservers();
		loadDefaultSettingValue();
	}

	private void deinit() {
		if (DEBUG) Log.i(TAG, "deinit()");

		unregisterObservers();
	}

	private void processIntent(Intent intent) {
		String sAction = intent.getAction();
		if (DEBUG || DEBUG_USR) Log.i(TAG, "processIntent():" + sAction);
		String packageName = intent.getStringExtra(NSyncInfo.EXTRA_PACKAGE_NAME);
		// Anything except "com.android.email" intents, or any intent while support is off, is
		// ignored.
		if (!mEmailMiniAppSupport || !"com.android.email".equals(packageName)) return;

		if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(sAction)) {
			// One group id, the current time in milliseconds, is shared by every item of this
			// alert, which is how the delivery collector later gathers them into one bundle.
			long groupID = makeGroupID();
			int[] itemIDArray = intent.getIntArrayExtra(NSyncInfo.EXTRA_ITEM_ID);
			// With item ids, each item updates any matching unchecked row whatever its delivery
			// state, moving it to the new group; without ids, only undelivered unchecked rows are
			// updated, so a delivered row gets a fresh insert instead.
			if ((itemIDArray != null) && (itemIDArray.length > 0)) {
				for (int i = 0; i < itemIDArray.length; i++)
					insertOrUpdate(DO_UPDATE, makeNotificationInfo(groupID, itemIDArray[i], intent));
			} else
				insertOrUpdate(!DO_UPDATE, makeNotificationInfo(groupID, 0, intent));
		} else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(sAction)) {
			int[] itemIDArray = intent.getIntArrayExtra(NSyncInfo.EXTRA_ITEM_ID);
			// Undelivered matching rows are deleted outright, then any matching rows left, which
			// are the delivered ones, get check_status 1 so the delete list can report them.
			if ((itemIDArray != null) && (itemIDArray.length > 0)) {
				for (int i = 0; i < itemIDArray.length; i++) {
					NotificationInfo nInfo = makeNotificationInfo(0, itemIDArray[i], intent);
					delete(!DO_UPDATE, NSyncInfo.Notification.CONTENT_URI, nInfo);
					updateIntegerValue(
							NSyncInfo.Notification.CONTENT_URI,
							nInfo,
							Pair.create(NSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
				}
			} else {
				NotificationInfo nInfo = makeNotificationInfo(0, 0, intent);
				delete(!DO_UPDATE, NSyncInfo.Notification.CONTENT_URI, nInfo);
				updateIntegerValue(
						NSyncInfo.Notification.CONTENT_URI,
						nInfo,
						Pair.create(NSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
			}
		} else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM".equals(sAction)) {
			int[] itemIDArray = intent.getIntArrayExtra(NSyncInfo.EXTRA_ITEM_ID);
			// Removes only matching rows already delivered (delivery_status 1); undelivered rows
			// for the same item stay.
			if ((itemIDArray != null) && (itemIDArray.length > 0)) {
				for (int i = 0; i < itemIDArray.length; i++)
					delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
							makeNotificationInfo(0, itemIDArray[i], intent));
			} else
				delete(DO_UPDATE, NSyncInfo.Notification.CONTENT_URI,
						makeNotificationInfo(0, 0, intent));
		}
	}

	/*
	 * DB handling
	 */
	private void insertOrUpdate(boolean hasItem, NotificationInfo nInfo) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "insertOrUpdate()");

		// group_id is written only when nonzero, so an update made with a bundle-built info keeps
		// the row's existing group.
		ContentValues contentValues = makeContentValues(nInfo);

		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
		// The helper returns the selection args with the WHERE clause as the final element;
		// removing it leaves exactly the args that match the "?" marks.
		String WHERE = strList.remove(strList.size() - 1);
		// Without an item id the update is limited to undelivered rows, and every update is
		// limited to unchecked rows; each suffix gets a "0" argument in the same order.
		if (!hasItem) {
			WHERE = WHERE.concat(NEED_DELIVERY_STATEMENT);
			strList.add(String.valueOf(0));
		}
		WHERE = WHERE.concat(NEED_DELETE_STATEMENT);
		strList.add(String.valueOf(0));
		synchronized (mLockSync) {
			if (DO_UPDATE) {
				int updateRowCount = getContentResolver().update(
						NSyncInfo.Notification.CONTENT_URI,
						contentValues,
						WHERE,
						strList.toArray(new String[] {}));
				// If any row was updated the call ends; otherwise it falls through and inserts a
				// new row with the same values.
				if (updateRowCount > 0) {
					if (DEBUG || DEBUG_USR) Log.i(TAG, "insertOrUpdate():U:" + updateRowCount);
					return;
				}
			}
		}
		// The update and the insert take the lock separately, so another locked writer can run
		// between them.
		synchronized (mLockSync) {
			long insertRowID = ContentUris.parseId(
					getContentResolver().insert(NSyncInfo.Notification.CONTENT_URI, contentValues));
			if (DEBUG || DEBUG_USR) Log.i(TAG, "insertOrUpdate():I:" + insertRowID);
		}
	}

	private void updateStringValue(
			Uri uri, NotificationInfo nInfo, Pair<String, String> needUpdate) {
		// Matches rows by package, and by item id, identifier and uri when those are set, then
		// writes the single string column named in the pair.
		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
		String WHERE = strList.remove(strList.size() - 1);
		/*
		 * DEBUG section
		 */
		if (DEBUG || DEBUG_USR) Log.i(TAG, "updateStringValue():W:" + WHERE);

		ContentValues contentValues = new ContentValues();
		contentValues.put(needUpdate.first, needUpdate.second);
		synchronized (mLockSync) {
			int updateRowCount = getContentResolver().update(
					uri,
					contentValues,
					WHERE,
					strList.toArray(new String[] {}));
			if (DEBUG || DEBUG_USR) Log.i(TAG, "updateStringValue():U:" + updateRowCount);
		}
	}

	private void updateIntegerValue(
			Uri uri, NotificationInfo nInfo, Pair<String, Integer> needUpdate) {
		// Same matching as updateStringValue, but it writes an integer; callers use it to set
		// check_status or delivery_status to 1.
		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
		String WHERE = strList.remove(strList.size() - 1);
		/*
		 * DEBUG section
		 */
		if (DEBUG || DEBUG_USR) Log.i(TAG, "updateIntegerValue():W:" + WHERE);

		ContentValues contentValues = new ContentValues();
		contentValues.put(needUpdate.first, needUpdate.second);
		synchronized (mLockSync) {
			int updateRowCount = getContentResolver().update(
					uri,
					contentValues,
					WHERE,
					strList.toArray(new String[] {}));
			if (DEBUG || DEBUG_USR) Log.i(TAG, "updateIntegerValue():U:" + updateRowCount);
		}
	}

	private int delete(boolean fromAccessory, Uri uri, NotificationInfo nInfo) {
		int deleteRowCount = 0;
		// fromAccessory picks the delivery_status compared in the WHERE clause: true deletes
		// delivered rows (1), false deletes undelivered rows (0).
		ArrayList<String> strList = makeWhereAndSelectionArgsForDelete(fromAccessory, nInfo);
		String WHERE = strList.remove(strList.size() - 1);
		/*
		 * DEBUG section
		 */
		if (DEBUG || DEBUG_USR) Log.i(TAG, "delete():W:" + WHERE);

		// The delete runs only when the provider reports one of the two notification MIME types
		// for the uri; any other uri returns 0 without touching data.
		String mime = getContentResolver().getType(uri);
		if ("vnd.samsung.cursor.dir/nsync.provider.infos_notification".equals(mime)
				|| "vnd.samsung.cursor.item/nsync.provider.infos_notification".equals(mime)) {
			synchronized (mLockSync) {
				deleteRowCount = getContentResolver().delete(uri, WHERE, strList.toArray(new String[] {}));
				if (DEBUG || DEBUG_USR) Log.i(TAG, "delete():D:" + deleteRowCount);
			}
		}
		return deleteRowCount;
	}

	private void deleteOldOnes(Uri uri, long oldestTime) {
		if (DEBUG) Log.i(TAG, "deleteOldOnes():" + oldestTime);
		synchronized (mLockSync) {
			// The bound is concatenated into the SQL rather than passed as an argument; with
			// oldestTime 0, only rows with a negative group_id match, so current-time group ids
			// are never removed.
			int deleteRowCount = getContentResolver().delete(
					uri,
					"group_id < " + oldestTime,
					null);
			if (DEBUG || DEBUG_USR) Log.i(TAG, "deleteOldOnes():D:" + deleteRowCount);
		}
	}

	/*
	 * DB related
	 */
	private long makeGroupID() {
		// Wall-clock milliseconds; two alerts within the same millisecond share a group id and are
		// offered as one group.
		long groupID = System.currentTimeMillis();
		if (DEBUG) Log.i(TAG, "makeGroupID():" + groupID);
		return groupID;
	}

	private NotificationInfo makeNotificationInfo(long groupID, int itemID, Intent intent) {
		NotificationInfo nInfo = new NotificationInfo();

		nInfo.setGroupID(groupID);

		nInfo.setPackageName(intent.getStringExtra(NSyncInfo.EXTRA_PACKAGE_NAME));
		// Missing extras default to -1 for the id and identifier, 0 for the time, and null for
		// strings; an identifier of -1 leaves that column out of update matching.
		nInfo.setID(intent.getIntExtra(NSyncInfo.EXTRA_ID, -1));
		nInfo.setItemID(itemID);
		nInfo.setItemIdentifier(intent.getIntExtra(NSyncInfo.EXTRA_ITEM_IDENTIFIER, -1));
		nInfo.setItemUri(intent.getStringExtra(NSyncInfo.EXTRA_ITEM_URI));
		nInfo.setTime(intent.getLongExtra(NSyncInfo.EXTRA_TIME, 0));
		nInfo.setTextMain(intent.getStringExtra(NSyncInfo.EXTRA_MAIN_TEXT));
		nInfo.setTextMessage(intent.getStringExtra(NSyncInfo.EXTRA_TEXT_MESSAGE));
		nInfo.setPhoneNumber(intent.getStringExtra(NSyncInfo.EXTRA_PHONE_NUMBER));
		nInfo.setAppIcon(intent.getStringExtra(NSyncInfo.EXTRA_APP_ICON));
		nInfo.setLaunchIntent(intent.getStringExtra(NSyncInfo.EXTRA_LAUNCH_INTENT));
		nInfo.setLaunchToAccIntent(intent.getStringExtra(NSyncInfo.EXTRA_LAUNCH_TOACC_INTENT));
		nInfo.setContactName(intent.getStringExtra(NSyncInfo.EXTRA_CONTACT_NAME));
		nInfo.setExtraOne(intent.getStringExtra(NSyncInfo.EXTRA_ONE));
		nInfo.setExtraTwo(intent.getStringExtra(NSyncInfo.EXTRA_TWO));
		/*
		 * DEBUG section
		 */
		if (DEBUG || DEBUG_USR) Log.i(TAG, "makeNotificationInfo(l, i, I):" + nInfo.toString());
		return nInfo;
	}

	/**
	 * Builds from a binder bundle only the fields used for matching; the group id stays unset, so
	 * makeContentValues leaves group_id out.
	 */
	private NotificationInfo makeNotificationInfo(int itemID, Bundle bundle) {
		NotificationInfo nInfo = new NotificationInfo();

		nInfo.setPackageName(bundle.getString(NSyncInfo.EXTRA_PACKAGE_NAME));
		nInfo.setID(bundle.getInt(NSyncInfo.EXTRA_ID, -1));
		nInfo.setItemID(itemID);
		nInfo.setItemIdentifier(bundle.getInt(NSyncInfo.EXTRA_ITEM_IDENTIFIER, -1));
		nInfo.setItemUri(bundle.getString(NSyncInfo.EXTRA_ITEM_URI));
		/*
		 * DEBUG section
		 */
		if (DEBUG || DEBUG_USR) Log.i(TAG, "makeNotificationInfo(i, B):" + nInfo.toString());
		return nInfo;
	}

	private ContentValues makeContentValues(NotificationInfo nInfo) {
		ContentValues contentValues = new ContentValues();

		long groupID = nInfo.getGroupID();
		if (groupID != 0)
			contentValues.put(NSyncInfo.Notification.COLUMN_GROUP_ID, groupID);

		contentValues.put(NSyncInfo.Notification.COLUMN_PACKAGE_NAME, nInfo.getPackageName());
		contentValues.put(NSyncInfo.Notification.COLUMN_NID, nInfo.getID());
		contentValues.put(NSyncInfo.Notification.COLUMN_ITEM_ID, nInfo.getItemID());
		contentValues.put(NSyncInfo.Notification.COLUMN_ITEM_IDENTIFIER, nInfo.getItemIdentifier());
		contentValues.put(NSyncInfo.Notification.COLUMN_ITEM_URI, nInfo.getItemUri());
		contentValues.put(NSyncInfo.Notification.COLUMN_TIME, nInfo.getTime());
		contentValues.put(NSyncInfo.Notification.COLUMN_TEXT_MAIN, nInfo.getTextMain());
		contentValues.put(NSyncInfo.Notification.COLUMN_TEXT_MESSAGE, nInfo.getTextMessage());
		contentValues.put(NSyncInfo.Notification.COLUMN_PHONE_NUMBER, nInfo.getPhoneNumber());
		contentValues.put(NSyncInfo.Notification.COLUMN_APP_ICON, nInfo.getAppIcon());
		contentValues.put(NSyncInfo.Notification.COLUMN_LAUNCH_INTENT, nInfo.getLaunchIntent());
		contentValues.put(NSyncInfo.Notification.COLUMN_LAUNCH_TOACC_INTENT, nInfo.getLaunchToAccIntent());
		contentValues.put(NSyncInfo.Notification.COLUMN_CONTACT_NAME, nInfo.getContactName());
		contentValues.put(NSyncInfo.Notification.COLUMN_EXTRA_ONE, nInfo.getExtraOne());
		contentValues.put(NSyncInfo.Notification.COLUMN_EXTRA_TWO, nInfo.getExtraTwo());
		/*
		 * DEBUG section
		 */
		if (DEBUG) Log.i(TAG, "makeContentValues()");
		return contentValues;
	}

	// Returns the selection args followed by the WHERE clause as the last element.
	private ArrayList<String> makeWhereAndSelectionArgsForUpdate(NotificationInfo nInfo) {
		ArrayList<String> strList = new ArrayList<String>();
		StringBuilder sText = new StringBuilder();

		String packageName = nInfo.getPackageName();
		sText.append("package_name = ?");
		// An empty or null package name is matched as the literal "EMPTY", so the first selection
		// argument is never null.
		strList.add(TextUtils.isEmpty(packageName) ? "EMPTY" : packageName);
		// Example: package "com.android.email", item 5, identifier -1 and an empty uri give
		// ["com.android.email", "5", "package_name = ? AND item_id = ?"].
		if (nInfo.getItemID() > 0) {
			sText.append(" AND item_id = ?");
			strList.add(String.valueOf(nInfo.getItemID()));
		}
		if (nInfo.getItemIdentifier() > -1) {
			sText.append(" AND item_identifier = ?");
			strList.add(String.valueOf(nInfo.getItemIdentifier()));
		}
		if (!TextUtils.isEmpty(nInfo.getItemUri())) {
			sText.append(" AND item_uri = ?");
			strList.add(nInfo.getItemUri());
		}
		// The WHERE clause goes last, and every caller removes it with remove(size - 1) before
		// turning the rest into selection args.
		strList.add(sText.toString());
		/*
		 * DEBUG section
		 */
		if (DEBUG) {
			Log.i(TAG, "makeWhereAndSelectionArgsForUpdate()");
			if (DEBUG_DETAIL) {
				for (String selectionArg : strList) {
					Log.i(TAG, "makeWhereAndSelectionArgsForUpdate():" + selectionArg);
				}
			}
		}
		return strList;
	}

	// Returns the selection args followed by the WHERE clause as the last element.
	private ArrayList<String> makeWhereAndSelectionArgsForDelete(boolean fromAccessory, NotificationInfo nInfo) {
		ArrayList<String> strList = new ArrayList<String>();
		StringBuilder sText = new StringBuilder();

		String packageName = nInfo.getPackageName();
		sText.append("package_name = ?");
		strList.add(TextUtils.isEmpty(packageName) ? "EMPTY" : packageName);
		// For packages PackageInfo marks as delete-all, item id and uri filters are skipped, so
		// every row of that package with the chosen delivery state is removed.
		if (!PackageInfo.isDeleteAllPackage(TAG, packageName)) {
			if (nInfo.getItemID() > 0) {
				sText.append(" AND item_id = ?");
				strList.add(String.valueOf(nInfo.getItemID()));
			}
			if (!TextUtils.isEmpty(nInfo.getItemUri())) {
				sText.append(" AND item_uri = ?");
				strList.add(nInfo.getItemUri());
			}
		}
		// The delivery state is written into the SQL as 1 or 0, not as an argument, so the args
		// list still ends just before the clause.
		sText.append(" AND delivery_status = " + (fromAccessory ? 1 : 0));
		strList.add(sText.toString());
		/*
		 * DEBUG section
		 */
		if (DEBUG) {
			Log.i(TAG, "makeWhereAndSelectionArgsForDelete()");
			if (DEBUG_DETAIL) {
				for (String selectionArg : strList) {
					Log.i(TAG, "makeWhereAndSelectionArgsForDelete():" + selectionArg);
				}
			}
		}
		return strList;
	}

	/**
	 * Delivery runs before delete, so the header gets the delivery fields first and delivery
	 * bundles come before delete bundles in the list.
	 */
	private void getSyncResultAll(ArrayList<Bundle> syncResultList) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultAll()");

		getSyncResultDelivery(syncResultList);
		getSyncResultDelete(syncResultList);
	}

	private void getSyncResultDelivery(ArrayList<Bundle> syncResultList) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelivery()");

		int sizeDeliveryList = 0;
		int sizeDeliveryItems = 0;
		// Stays 0 unless the 100-item cap is hit, and then deleteOldOnes below removes nothing.
		long oldestTime = 0;
		long tokenTime = 0;
		boolean loop = true;

		String exceptSelectStatement = EXCEPT_SELECT_DELIVERY_STATEMENT;
		ArrayList<String> selectionArgsList = new ArrayList<String>();
		// Long.MAX_VALUE as the first bound lets the first query see every undelivered row; each
		// pass then lowers the bound to the group it just read.
		selectionArgsList.add(0, String.valueOf(Long.MAX_VALUE));

		SQLiteDatabase sqlDB = openOrCreateDatabase("Email.NsYnC.DB", Context.MODE_PRIVATE, null);
		// Each pass handles one group: the outer query finds the newest undelivered group below
		// the bound, and the inner query reads that group's undelivered rows. Example: groups 300
		// with 3 items and 200 with 2 items give two bundles, tokenTime 300, and a third pass that
		// finds nothing and stops.
		do {
			/*
			 * DEBUG
			 */
			if (DEBUG && DEBUG_DETAIL) {
				Log.i(TAG, "getSyncResultDelivery():" + exceptSelectStatement);
				for (String selectionArg : selectionArgsList) {
					Log.i(TAG, "getSyncResultDelivery():S.A:" + selectionArg);
				}
			}
			Cursor outerC = getContentResolver().query(
					NSyncInfo.Notification.CONTENT_URI,
					null,
					exceptSelectStatement,
					selectionArgsList.toArray(new String[] {}),
					ORDER_BY_STATEMENT);
			if (outerC != null) {
				int count = outerC.getCount();
				if (count > 0) {
					outerC.moveToFirst();
					// Column 1 is group_id; since rows are ordered newest first, tokenTime ends as
					// the first group's id.
					long groupID = outerC.getLong(1);
					String selectionArg = String.valueOf(groupID);
					selectionArgsList.set(0, selectionArg);
					if (tokenTime < groupID) tokenTime = groupID;

					Cursor interC = getContentResolver().query(
							NSyncInfo.Notification.CONTENT_URI,
							null,
							"group_id = ? AND delivery_status = 0",
							new String[] { selectionArg },
							"item_id DESC");
					// Columns are read by position: 2 package, 3 id, 4 item id, 5 identifier, 6
					// uri, 7 time, 8 to 16 the text, icon, intent, contact and custom fields.
					if (interC != null) {
						count = interC.getCount();
						if (count > 0) {
							interC.moveToFirst();

							String packageName = interC.getString(2);
							// Groups whose package is not switched on are skipped but still move
							// the bound, so they are neither listed nor retried in this call.
							if (isON(packageName)) {
								Bundle syncResult = new Bundle();

								syncResult.putString(
										"NOTIFICATION_PACKAGE_NAME", packageName);
								syncResult.putInt(
										"NOTIFICATION_ID",
										interC.getInt(3));
								syncResult.putInt(
										"NOTIFICATION_ITEM_IDENTIFIER",
										interC.getInt(5));
								syncResult.putString(
										"NOTIFICATION_ITEM_URI",
										interC.getString(6));
								syncResult.putLong(
										"NOTIFICATION_TIME",
										interC.getLong(7));
								syncResult.putString(
										"NOTIFICATION_MAIN_TEXT",
										interC.getString(8));
								syncResult.putString(
										"NOTIFICATION_TEXT_MESSAGE",
										interC.getString(9));
								syncResult.putString(
										"NOTIFICATION_MSG_PHONENUM",
										interC.getString(10));
								syncResult.putString(
										"NOTIFICATION_APP_ICON",
										interC.getString(11));
								syncResult.putString(
										"NOTIFICATION_LAUNCH_INTENT",
										interC.getString(12));
								syncResult.putString(
										"NOTIFICATION_LAUNCH_TOACC_INTENT",
										interC.getString(13));
								syncResult.putString(
										"NOTIFICATION_CONTACT_NAME",
										interC.getString(14));
								syncResult.putString(
										"NOTIFICATION_CUSTOM_FIELD1",
										interC.getString(15));
								syncResult.putString(
										"NOTIFICATION_CUSTOM_FIELD2",
										interC.getString(16));
								int packagesItemMaxSize = PackageInfo.getPackagesItemSize(TAG, packageName);
								int packagesItemSize = 0;
								ArrayList<Integer> integerList = new ArrayList<Integer>();
								// At least one item is added per group even when the per-package
								// limit is 0; after that, collection stops at the package limit or
								// when the total across all groups reaches 100.
								do {
									integerList.add(
											Integer.valueOf(
													interC.getInt(4)));
									sizeDeliveryItems++;
									packagesItemSize++;
								} while (interC.moveToNext()
										&& (sizeDeliveryItems < 100)
										&& (packagesItemSize < packagesItemMaxSize));
									int i = 0;
									int[] itemIDArray = new int[integerList.size()];
									for (int itemID : integerList) itemIDArray[i++] = itemID;
									syncResult.putIntArray(NSyncInfo.EXTRA_ITEM_ID, itemIDArray);
								syncResultList.add(syncResult);
								sizeDeliveryList++;
								// Reaching 100 items ends paging and sets oldestTime to this
								// group, so deleteOldOnes then removes every row in older groups,
								// delivered or not.
								if (sizeDeliveryItems >= 100) {
									if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY SIZE");
									oldestTime = groupID;
									loop = false;
								}
							}
						}
						interC.close();
					}
				} else {
					if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY COUNT");
					loop = false;
				}
				outerC.close();
			} else {
				if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelivery():BREAK LOOP BY CURSOR");
				loop = false;
			}
		} while (loop);
		sqlDB.close();

		deleteOldOnes(NSyncInfo.Notification.CONTENT_URI, oldestTime);

		// Only the delivery fields of the header are replaced; the delete fields keep their zeros
		// or values from the other collector.
		Bundle syncResultInfo = syncResultList.get(0);
		syncResultInfo.putInt(NSyncInfo.EXTRA_SYNC_DELIVERY_LIST_SIZE, sizeDeliveryList);
		syncResultInfo.putLong(NSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME, tokenTime);
		syncResultList.set(0, syncResultInfo);
	}

	private void getSyncResultDelete(ArrayList<Bundle> syncResultList) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelete()");

		int sizeDeleteList = 0;
		long tokenTime = 0;
		boolean loop = true;

		// Same paging as the delivery collector, but over rows both delivered and checked, with no
		// item cap and no on/off check.
		String selectStatement = EXCEPT_SELECT_DELETE_STATEMENT;
		ArrayList<String> selectionArgsList = new ArrayList<String>();
		selectionArgsList.add(0, String.valueOf(Long.MAX_VALUE));

		SQLiteDatabase sqlDB = openOrCreateDatabase("Email.NsYnC.DB", Context.MODE_PRIVATE, null);
		do {
			/*
			 * DEBUG
			 */
			if (DEBUG && DEBUG_DETAIL) {
				Log.i(TAG, "getSyncResultDelete():" + selectStatement);
				for (String selectionArg : selectionArgsList) {
					Log.i(TAG, "getSyncResultDelete():S.A:" + selectionArg);
				}
			}
			Cursor outerC = getContentResolver().query(
					NSyncInfo.Notification.CONTENT_URI,
					null,
					selectStatement,
					selectionArgsList.toArray(new String[] {}),
					ORDER_BY_STATEMENT);
			if (outerC != null) {
				int count = outerC.getCount();
				if (count > 0) {
					outerC.moveToFirst();
					long groupID = outerC.getLong(1);
					String selectionArg = String.valueOf(groupID);
					selectionArgsList.set(0, selectionArg);
					if (tokenTime < groupID) tokenTime = groupID;

					// The inner query filters by group alone, so the bundle lists every row of the
					// group, including rows not yet delivered or checked.
					Cursor interC = getContentResolver().query(
							NSyncInfo.Notification.CONTENT_URI,
							null,
							"group_id = ?",
							new String[] { selectionArg },
							null);
					if (interC != null) {
						count = interC.getCount();
						if (count > 0) {
							interC.moveToFirst();

							String packageName = interC.getString(2);
							Bundle syncResult = new Bundle();
							syncResult.putString(
									"NOTIFICATION_PACKAGE_NAME", packageName);
							syncResult.putInt(
									"NOTIFICATION_ID",
									interC.getInt(3));
							syncResult.putInt(
									"NOTIFICATION_ITEM_IDENTIFIER",
									interC.getInt(5));
							syncResult.putString(
									"NOTIFICATION_ITEM_URI",
									interC.getString(6));
							syncResult.putLong(
									"NOTIFICATION_TIME",
									interC.getLong(7));
							syncResult.putString(
									"NOTIFICATION_MAIN_TEXT",
									interC.getString(8));
							syncResult.putString(
									"NOTIFICATION_TEXT_MESSAGE",
									interC.getString(9));
							syncResult.putString(
									"NOTIFICATION_MSG_PHONENUM",
									interC.getString(10));
							syncResult.putString(
									"NOTIFICATION_APP_ICON",
									interC.getString(11));
							syncResult.putString(
									"NOTIFICATION_LAUNCH_INTENT",
									interC.getString(12));
							syncResult.putString(
									"NOTIFICATION_LAUNCH_TOACC_INTENT",
									interC.getString(13));
							syncResult.putString(
									"NOTIFICATION_CONTACT_NAME",
									interC.getString(14));
							syncResult.putString(
									"NOTIFICATION_CUSTOM_FIELD1",
									interC.getString(15));
							syncResult.putString(
									"NOTIFICATION_CUSTOM_FIELD2",
									interC.getString(16));

							ArrayList<Integer> integerList = new ArrayList<Integer>();
							do {
								integerList.add(
										Integer.valueOf(
												interC.getInt(4)));
							} while (interC.moveToNext());
							int i = 0;
							int[] itemIDArray = new int[integerList.size()];
							for (int itemID : integerList) itemIDArray[i++] = itemID;
							syncResult.putIntArray(NSyncInfo.EXTRA_ITEM_ID, itemIDArray);
							syncResultList.add(syncResult);
							sizeDeleteList++;
						}
						interC.close();
					}
				} else {
					if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelete():BREAK LOOP BY COUNT");
					loop = false;
				}
				outerC.close();
			} else {
				if (DEBUG || DEBUG_USR) Log.i(TAG, "getSyncResultDelete():BREAK LOOP BY CURSOR");
				loop = false;
			}
		} while (loop);
		sqlDB.close();

		Bundle syncResultInfo = syncResultList.get(0);
		syncResultInfo.putInt(NSyncInfo.EXTRA_SYNC_DELETE_LIST_SIZE, sizeDeleteList);
		syncResultInfo.putLong(NSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME, tokenTime);
		syncResultList.set(0, syncResultInfo);
	}

	private void setSyncResultAll(List<Bundle> doneSync) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "setSyncResultAll()");

		// The tokens come from the header the client returns; a missing token reads as 0 and then
		// matches only rows with group_id at or below 0.
		Bundle info = doneSync.get(0);
		long deliverySyncTime = info.getLong(NSyncInfo.EXTRA_SYNC_DELIVERY_TOKEN_TIME);
		long deleteSyncTime = info.getLong(NSyncInfo.EXTRA_SYNC_DELETE_TOKEN_TIME);

		ContentValues contentValues = new ContentValues();
		contentValues.put(NSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1);
		synchronized (mLockSync) {
			/*
			 * lock for operation
			 */
			String updateWhere = "group_id <= ?" + NEED_DELIVERY_STATEMENT;
			String updateWhereExtra = " AND package_name != ?";

			// Each package from the non-delivery list adds one "package_name != ?" term; the token
			// and "0" go in front so the args keep the order of the "?" marks.
			ArrayList<String> selectionArgsList = PackageInfo.getNonDeliveryPackages(TAG);
			for (int i = 0; i < selectionArgsList.size(); i++) updateWhere = updateWhere.concat(updateWhereExtra);
			selectionArgsList.add(0, String.valueOf(deliverySyncTime));
			selectionArgsList.add(1, String.valueOf(0));
			/*
			 * do update
			 */
			getContentResolver().update(
					NSyncInfo.Notification.CONTENT_URI,
					contentValues,
					updateWhere,
					selectionArgsList.toArray(new String[] {}));
			/*
			 * do delete
			 */
			String deleteWhere = "group_id <= ?"
					+ NEED_DELIVERY_STATEMENT + NEED_DELETE_STATEMENT;
			getContentResolver().delete(
					NSyncInfo.Notification.CONTENT_URI,
					deleteWhere,
					new String[] { String.valueOf(deleteSyncTime), String.valueOf(1), String.valueOf(1) });
		}
		if (DEBUG) Log.i(TAG, "setSyncResultAll():" + deliverySyncTime + ", " + deleteSyncTime);
	}

	private void setSyncResultDelivery(List<Bundle> doneSync) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "setSyncResultDelivery()");

		// Drops the header from the caller's list so the loop sees only group bundles.
		doneSync.remove(0);
		ContentValues contentValues = new ContentValues();
		contentValues.put(NSyncInfo.Notification.COLUMN_DELIVERY_STATUS, 1);
		synchronized (mLockSync) {
			for (Bundle deliveryBundle : doneSync) {
				int[] itemIDArray = deliveryBundle.getIntArray(NSyncInfo.EXTRA_ITEM_ID);
				if ((itemIDArray != null) && (itemIDArray.length > 0)) {
					for (int i = 0; i < itemIDArray.length; i++) {
						NotificationInfo nInfo = makeNotificationInfo(itemIDArray[i], deliveryBundle);
						ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
						String WHERE = strList.remove(strList.size() - 1);
						WHERE = WHERE.concat(NEED_DELIVERY_STATEMENT);
						strList.add(String.valueOf(0));
						// Marks a matching undelivered row as delivered; when none matched, the
						// row is created or updated and then forced to delivery_status 1, so a
						// delivery report for an unknown item still leaves a delivered row.
						int updateRowCount = getContentResolver().update(
								NSyncInfo.Notification.CONTENT_URI,
								contentValues,
								WHERE,
								strList.toArray(new String[] {}));
						if (updateRowCount <= 0) {
							insertOrUpdate(DO_UPDATE, nInfo);
							updateIntegerValue(
									NSyncInfo.Notification.CONTENT_URI,
									nInfo,
									Pair.create(
											"delivery_status", 1));
						}
					}
				} else {
					NotificationInfo nInfo = makeNotificationInfo(0, deliveryBundle);
					ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(nInfo);
					String WHERE = strList.remove(strList.size() - 1);
					WHERE = WHERE.concat(NEED_DELIVERY_STATEMENT);
					strList.add(String.valueOf(0));
					int updateRowCount = getContentResolver().update(
							NSyncInfo.Notification.CONTENT_URI,
							contentValues,
							WHERE,
							strList.toArray(new String[] {}));
					if (updateRowCount <= 0) {
						// Without item ids, insertOrUpdate limits its update to undelivered rows,
						// so it inserts the row if none matched.
						insertOrUpdate(!DO_UPDATE, nInfo);
						updateIntegerValue(
								NSyncInfo.Notification.CONTENT_URI,
								nInfo,
								Pair.create(
										"delivery_status", 1));
					}
				}
			}
		}
	}

	private void setSyncResultDelete(List<Bundle> doneSync) {
		if (DEBUG || DEBUG_USR) Log.i(TAG, "setSyncResultDelete()");

		// Removes the header from the caller's list, as setSyncResultDelivery does.
		doneSync.remove(0);
		synchronized (mLockSync) {
			for (Bundle deleteBundle : doneSync) {
				int[] itemIDArray = deleteBundle.getIntArray(NSyncInfo.EXTRA_ITEM_ID);
				if ((itemIDArray != null) && (itemIDArray.length > 0)) {
					for (int i = 0; i < itemIDArray.length; i++) {
						NotificationInfo nInfo = makeNotificationInfo(itemIDArray[i], deleteBundle);
						// Same two steps as the check intent: undelivered matches are deleted, and
						// delivered ones get check_status 1 so setSyncResultAll can purge them
						// later.
						delete(!DO_UPDATE, NSyncInfo.Notification.CONTENT_URI, nInfo);
						updateIntegerValue(
								NSyncInfo.Notification.CONTENT_URI,
								nInfo,
								Pair.create(NSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
					}
				} else {
					NotificationInfo nInfo = makeNotificationInfo(0, deleteBundle);
					delete(!DO_UPDATE, NSyncInfo.Notification.CONTENT_URI, nInfo);
					updateIntegerValue(
							NSyncInfo.Notification.CONTENT_URI,
							nInfo,
							Pair.create(NSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
				}
			}
		}
	}

	private void registerObservers() {
		if (DEBUG) Log.i(TAG, "registerObservers()");
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor("gearmanager_support_email_miniapp"), false, mEmailMiniAppObserver);
		// Fired once by hand because the observer only reports later changes; this loads the
		// current value.
		mEmailMiniAppObserver.onChange(true);
	}

	private void unregisterObservers() {
		if (DEBUG) Log.i(TAG, "unregisterObservers()");
		getContentResolver().unregisterContentObserver(mEmailMiniAppObserver);
	}

	/*
	 * package name <-> simple package name map, read as pairs from resources
	 */
	private void makeMap() {
		// Items come in pairs of full name then simple name. Example: {"a.b.c", "abc"} gives
		// map[0] = {"a.b.c", "abc"}.
		list = getResources().getStringArray(R.array.application_map);
		map = new String[list.length][2];
		final int cnt = list.length / 2;
		for (int i = 0; i < cnt; i++) {
			map[i][0] = list[i * 2 + 0];
			map[i][1] = list[i * 2 + 1];
		}
	}

	private void loadDefaultSettingValue() {
		// At each onCreate the preferences are wiped and every simple name in the map is set to
		// "on", so settings pushed by a client before a restart are lost.
		if (map == null) makeMap();
		final SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
		if (sp != null) {
			final SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			final int cnt = list.length / 2;
			for (int i = 0; i < cnt; i++) {
				editor.putString(map[i][1], "on");
			}
			editor.commit();
		}
	}

	private void updateNotificationSettings(List<SettingParcelableStructure> settingList) {
		final SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
		if (sp != null) {
			// The non-delivery package set is rebuilt from scratch along with the preferences, so
			// packages missing from settingList count as neither on nor excluded.
			PackageInfo.clearNonDeliveryPackages(TAG);
			final SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			for (SettingParcelableStructure sps : settingList) {
				String simplePackageName = sps.getPkgName();
				String value = sps.getPkgValue();
				if (DEBUG) Log.i(TAG, "updateNotificationSettings():" + simplePackageName + ", " + value);
				editor.putString(simplePackageName, value);
				// For an "off" package the full name is stored when the map knows it; otherwise
				// the simple name itself is stored.
				if ("off".equals(value)) {
					String packageName = revertToPackageName(simplePackageName);
					if (!"UNKNOWN".equals(packageName)) simplePackageName = packageName;
					PackageInfo.setNonDeliveryPackage(TAG, simplePackageName);
				}
			}
			editor.commit();
		}
	}

	private boolean isON(String packageName) {
		boolean result = false;
		// Full names are mapped to the simple preference key, falling back to the raw name when
		// the map has no entry.
		String simplePackageName = revertToSimplePackageName(packageName);
		if ("UNKNOWN".equals(simplePackageName)) simplePackageName = packageName;
		final SharedPreferences sp = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
		// A package counts as on only if its key exists and holds exactly "on"; a missing key or
		// any other value means off.
		if (sp.contains(simplePackageName) && sp.getString(simplePackageName, "off").equals("on")) {
			result = true;
		}
		if (DEBUG) Log.i(TAG, "isON():" + packageName + ", " + result);
		return result;
	}

	private String revertToPackageName(String simplePackageName) {
		if (map == null) makeMap();
		// Linear scan over the pairs; a null input or no match returns the sentinel "UNKNOWN",
		// which callers check for explicitly.
		if (map != null && simplePackageName != null) {
			for (int i = 0; i < map.length; i++)
				if (simplePackageName.equals(map[i][1])) {
					return map[i][0];
				}
		}
		return "UNKNOWN";
	}

	private String revertToSimplePackageName(String packageName) {
		if (map == null) makeMap();
		// Reverse lookup of revertToPackageName, with the same "UNKNOWN" result when nothing
		// matches.
		if (map != null && packageName != null) {
			for (int i = 0; i < map.length; i++)
				if (packageName.equals(map[i][0])) {
					return map[i][1];
				}
		}
		return "UNKNOWN";
	}
}
