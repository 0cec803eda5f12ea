/*
 * Runs as an unbound Service that mirrors third-party app notifications into a notification table
 * behind a content provider. onCreate registers a receiver for the panel broadcast, limited to
 * senders holding the read-notifications permission, and onDestroy unregisters it, so rows are
 * tracked only while the service runs. Add and update events upsert a row keyed by package name
 * and notification id. Remove events delete the row if it is still undelivered and otherwise mark
 * it checked. The where-clause helpers return their selection arguments followed by the clause as
 * the last list element, which each caller removes before use.
 */
package com.samsung.accessory.saproviders.saemail.nsync;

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

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailNSyncInfo;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailPackageInfo;

import java.util.ArrayList;

public class SAEmailNSyncNotification extends Service {

	private static final String TAG = "SAEmailNsyncNotification";
	private static final boolean DEBUG = Build.TYPE.equals("eng");
	/**
	 * Always the opposite of DEBUG, so every check of DEBUG || DEBUG_USR is true and those logs
	 * run on every build type.
	 */
	private static final boolean DEBUG_USR = !DEBUG;
	private static final boolean DEBUG_TOAST = false;

	private static final boolean DO_UPDATE = true;

	/**
	 * Values of the type extra; onReceive ignores any other value, including the -1 default used
	 * when the extra is missing.
	 */
	private static final int ADD = 1;
	private static final int UPDATE = 2;
	private static final int REMOVE = 3;

	private static final String ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL = "com.system.action.NOTIFICATION";

	private static final String EXTRA_NOTIFICATION_FIELD_ID = "notification_id";
	private static final String EXTRA_NOTIFICATION_FIELD_BUNDLE = "com.system.notification.DashNotificationManagerService.Notification";
	private static final String EXTRA_NOTIFICATION_FIELD_PACKAGE = "notification_package";
	private static final String EXTRA_NOTIFICATION_FIELD_NOTIFICATION = "notification";
	private static final String EXTRA_NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";

	/**
	 * Limits a match to rows whose delivery_status is 0; callers append the matching 0 argument
	 * after the clause's other arguments.
	 */
	private static final String NEED_DELIVERY_STATEMENT = " AND delivery_status = ?";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL
					.equals(intent.getAction()) == false) {
				return;
			}

			Bundle extra = intent.getBundleExtra(EXTRA_NOTIFICATION_FIELD_BUNDLE);
			String packageName = extra.getString(EXTRA_NOTIFICATION_FIELD_PACKAGE);

			// Notifications from packages that isThirdPartyPackage rejects are dropped here,
			// before any provider access.
			if (SAEmailPackageInfo.isThirdPartyPackage(TAG, packageName) == false) {
				return;
			}

			int nID = extra.getInt(EXTRA_NOTIFICATION_FIELD_ID);
			int nType = intent.getIntExtra(EXTRA_NOTIFICATION_FIELD_TYPE, -1);

			switch(nType) {
				case ADD:
				case UPDATE: {					
					// The notification's when field becomes the stored time.
					Notification n = (Notification) extra.getParcelable(EXTRA_NOTIFICATION_FIELD_NOTIFICATION);
					long nTime = n.when;

					insertOrUpdate(packageName, nID, nTime);
					break;
				}

				case REMOVE: {
					// The delete runs first and removes only rows still at delivery_status 0, so
					// the following update sets the check status to 1 on the rows that remain for
					// this package and id.
					delete(SAEmailNSyncInfo.Notification.CONTENT_URI, packageName, nID);					
					updateIntegerValue(SAEmailNSyncInfo.Notification.CONTENT_URI, packageName, nID, 
							Pair.create(SAEmailNSyncInfo.Notification.COLUMN_CHECK_STATUS, 1));
					break;
				}
			}

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "onBind()"); }
		// Returns null so clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "onCreate()"); }

		init();
	}

	@Override
	public void onDestroy() {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "onDestroy()"); }

		deinit();

		super.onDestroy();
	}

	private void init() {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "init()"); }

		registerReceiver();
	}

	private void deinit() {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "deinit()"); }

		unregisterReceiver();
	}

	private void registerReceiver() {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "registerReceiver()"); }

		// The permission argument limits delivery to broadcasters holding it, and the null handler
		// runs onReceive on the main thread.
		registerReceiver(mReceiver, new IntentFilter(ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL),
				"com.system.permission.READ_NOTIFICATIONS", null);
	}

	private void unregisterReceiver() {
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "unregisterReceiver()"); }

		// Calls the Context overload with the receiver; registration happens in onCreate, so by
		// onDestroy the receiver is registered.
		unregisterReceiver(mReceiver);
	}

	private void insertOrUpdate(String packageName, int nID, long nTime) {
		if (DEBUG || DEBUG_USR) { SAEmailNotiLogs.LogI(TAG, "insertOrUpdate()"); }

		ContentValues contentValues = new ContentValues();

		// to identify group of a same notification 
		contentValues.put(SAEmailNSyncInfo.Notification.COLUMN_GROUP_ID, makeGroupID());

		// package name
		contentValues.put(SAEmailNSyncInfo.Notification.COLUMN_PACKAGE_NAME, packageName);

		// notification ID
		contentValues.put(SAEmailNSyncInfo.Notification.COLUMN_NID, nID);

		// notification generated time
		contentValues.put(SAEmailNSyncInfo.Notification.COLUMN_TIME, nTime);

		// making and get where clause and selection args for update
		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);

		// retrieve where clause
		String WHERE = (strList.remove(strList.size()-1)).concat(NEED_DELIVERY_STATEMENT);
		// The helper's last element is the clause, which is removed and extended with the delivery
		// filter, and its matching 0 goes at the end. For package com.x and id 7, the update runs
		// with package_name = ? AND notification_id = ? AND delivery_status = ? and the args
		// com.x, 7, 0.
		strList.add(String.valueOf(0));

		// first trying update
		int updateRowCount = getContentResolver().update(SAEmailNSyncInfo.Notification.CONTENT_URI, contentValues, WHERE, strList.toArray(new String[0]));

		// Only undelivered rows can be updated. When none matches, because there is no row or the
		// row was already delivered, a new row is inserted with the same values, including a fresh
		// group id.
		if (updateRowCount > 0) {
			if (DEBUG || DEBUG_USR) { SAEmailNotiLogs.LogI(TAG, "insertOrUpdate():U:" + updateRowCount); }
		} else {
			// parseId takes the new row id from the end of the returned URI; the id is only
			// logged.
			long insertRowID = ContentUris.parseId(getContentResolver().insert(SAEmailNSyncInfo.Notification.CONTENT_URI, contentValues));
			if (DEBUG || DEBUG_USR) { SAEmailNotiLogs.LogI(TAG, "insertOrUpdate():I:" + insertRowID); }
		}

	}
	
	private void updateStringValue(Uri uri, String packageName, int nID, Pair<String, String>  needUpdate) {
		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);
		String WHERE = strList.remove(strList.size()-1);
		if (DEBUG || DEBUG_USR){ SAEmailNotiLogs.LogI(TAG, "updateStringValue():W:"+WHERE); }

		ContentValues contentValues = new ContentValues();
		contentValues.put(needUpdate.first, needUpdate.second);

		int updateRowCount = getContentResolver().update(uri, contentValues, WHERE, strList.toArray(new String[0]));
		if (DEBUG || DEBUG_USR){ SAEmailNotiLogs.LogI(TAG, "updateStringValue():U:"+updateRowCount);}
	}
	
	private void updateIntegerValue(Uri uri, String packageName, int nID, Pair<String, Integer>  needUpdate) {
		ArrayList<String> strList = makeWhereAndSelectionArgsForUpdate(packageName, nID);
		String WHERE = strList.remove(strList.size()-1);
		if (DEBUG || DEBUG_USR){ SAEmailNotiLogs.LogI(TAG, "updateIntegerValue():W:"+WHERE); }

		ContentValues contentValues = new ContentValues();
		contentValues.put(needUpdate.first, needUpdate.second);

		int updateRowCount = getContentResolver().update(uri, contentValues, WHERE, strList.toArray(new String[0]));
		if (DEBUG || DEBUG_USR){ SAEmailNotiLogs.LogI(TAG, "updateIntegerValue():U:"+updateRowCount); }
	}

	/**
	 * Returns the number of rows removed, or 0 without touching the provider when the URI's MIME
	 * type is neither of the two notification types.
	 */
	private int delete(Uri uri, String packageName, int nID) {
		int deleteRowCount = 0;
		ArrayList<String> strList = makeWhereAndSelectionArgsForDelete(packageName, nID);
		String WHERE = strList.remove(strList.size()-1);
		if (DEBUG || DEBUG_USR) { SAEmailNotiLogs.LogI(TAG, "delete():W:"+WHERE); }

		String mime = getContentResolver().getType(uri);
		if ("vnd.samsung.cursor.dir/nsync.provider.infos_notification".equals(mime) ||
				"vnd.samsung.cursor.item/nsync.provider.infos_notification".equals(mime)) {

			// Uses the delete helper's clause, which already includes delivery_status = 0, so
			// delivered rows are kept.
			deleteRowCount = getContentResolver().delete(uri, WHERE, strList.toArray(new String[0]));

			if (DEBUG || DEBUG_USR) { SAEmailNotiLogs.LogI(TAG, "delete():D:"+deleteRowCount); }
		}

		return deleteRowCount;
	}

	private long makeGroupID() {
		// use long type of timestamp
		long groupID = System.currentTimeMillis();
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "makeGroupID():"+groupID); }
		return groupID;
	}

	/**
	 * Returns the arguments for package_name and notification_id, followed by the clause itself.
	 * Callers must remove the last element before passing the rest as selection arguments, or the
	 * clause text becomes an extra argument.
	 */
	private ArrayList<String> makeWhereAndSelectionArgsForUpdate(String packageName, int nID) {
		ArrayList<String> strList = new ArrayList<String>();
		StringBuilder sText = new StringBuilder();

		// avoids empty string
		sText.append("package_name = ?");
		// Null or empty package names become the literal EMPTY, so the bound argument is never
		// null or empty.
		strList.add(TextUtils.isEmpty(packageName)? "EMPTY": packageName);

		// notification ID
		sText.append(" AND notification_id = ?");
		strList.add(String.valueOf(nID));

		strList.add(sText.toString());
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForUpdate()"); }
		return strList;
	}

	/**
	 * Same layout as the update helper, with the delivery filter and its 0 argument added before
	 * the clause, so deletes match only undelivered rows.
	 */
	private ArrayList<String> makeWhereAndSelectionArgsForDelete(String packageName, int nID) {
		ArrayList<String> strList = new ArrayList<String>();
		StringBuilder sText = new StringBuilder();

		// avoids empty string
		sText.append("package_name = ?");
		strList.add(TextUtils.isEmpty(packageName)? "EMPTY": packageName);

		// notification ID
		sText.append(" AND notification_id = ?");
		strList.add(String.valueOf(nID));

		sText.append(NEED_DELIVERY_STATEMENT);
		strList.add(String.valueOf(0));

		strList.add(sText.toString());
		if (DEBUG) { SAEmailNotiLogs.LogI(TAG, "makeWhereAndSelectionArgsForDelete()"); }
		return strList;
	}

} // end of SAEmailNsyncNotification class
