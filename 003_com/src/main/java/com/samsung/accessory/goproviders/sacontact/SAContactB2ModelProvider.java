/*
 * Tracks raw contacts that have a phone number and a display name, and turns changes since the
 * last pass into insert, update and delete JSON batches for the listener that the Context
 * implements. Work runs on a worker HandlerThread: a first-time message resets state and loads
 * everything, while a change message compares current rows with mRawContactIdToCreationTimeHash,
 * the map of known raw contact ids to their last seen timestamp. handleDBJsonSend gives each
 * non-empty id list to change-type generators in chunks of up to 1001 ids, and their callbacks
 * assemble the result in onChangeTypeLoadComplete. Sent ids leave the pending lists only after a
 * transfer is reported successful, and then move on to the photo pass. On Samsung hosts below SDK
 * 18 timestamps come from the raw contacts creation_time column; on other hosts they come from the
 * contacts table's last updated timestamp, joined through a list of contact ids.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of every data and photo generator it creates, so all built results
 * come back through onChangeTypeLoadComplete.
 */
public class SAContactB2ModelProvider implements SAContactB2ChangeTypeModelListener {

	/**
	 * Size at which the first-time load sends an early insert batch before the remaining contacts
	 * have been read.
	 */
	private static final int NUMBER_OF_CONTACTS_IN_FIRST_FILE = 50;
	private static final String CONTACT_LAST_UPDATED_TIMESTAMP = "contact_last_updated_timestamp";
	private static final String CREATION_TIME = "creation_time";

	/**
	 * Chunk size for one change type. A longer list is split into several files, and this value is
	 * also passed to the listener with each such file.
	 */
	public static final int NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE = 1001;

	private static final String HAS_PHONE_NUMBER = "has_phone_number";
	private static final String HANDLER_THREAD_FOR_DB_MODEL = "handler_thread_for_Contact_Send_db_model";
	private static final String TAG = "SAModelProvider";
	private final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
	private final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	private static final String STRING_QUERY_HAS_PHONE_NUMBER = " AND contact_id in (select _id from contacts where has_phone_number = 1)";
	private boolean mIsValidConnection = false;
	private JSONObject mJSONObjectToSend;
	private SAContactB2DBModelChangeListener mDBModelChangeListener;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Message codes for DBChangeHandler: MSG_CHANGE runs fetchData, and MSG_FIRST_TIME_PREPARE
	 * resets state and runs the full load.
	 */
	private final int MSG_CHANGE = 0;
	private final int MSG_FIRST_TIME_PREPARE = 1;

	/**
	 * Pending raw contact ids per change type. They keep their entries until a transfer is
	 * reported successful, so a failed send is repeated with the next batch.
	 */
	private ArrayList<String> mInsertContactIds;
	private ArrayList<String> mRemoveContactIds;
	private ArrayList<String> mUpdateContactIds;
	/**
	 * Every raw contact id already recorded, mapped to its last seen timestamp. Deletes are
	 * detected against its keys, and those keys are what gets persisted.
	 */
	private HashMap<String, Long> mRawContactIdToCreationTimeHash;
	/**
	 * Ids loaded from preferences that still carry the saved watermark instead of their own
	 * timestamp.
	 */
	private HashSet<String> mRestoredRawContactIds;

	/**
	 * Last index of each pending list that the current send covers, or -1 when nothing is
	 * outstanding. Clearing later removes that many entries plus one from the head of the list.
	 */
	private int mInsertListIndexHandled;
	private int mRemoveListIndexHandled;

	private int mUpdateListIndexHandled;
	/**
	 * Number of full chunks expected for a split type, computed as size / 1001, and the number of
	 * chunk callbacks received so far.
	 */
	private int mNumberOfMultipleFilesForAType;
	private int mNumberOfMultipleFilesForATypeHandled;

	/**
	 * True while one change type is delivered as several files; it routes onChangeTypeLoadComplete
	 * to the per-file path.
	 */
	private boolean mIsMultipleFileTransferInProgress = false;
	/**
	 * Number of change types the current send covers and the number completed. The combined JSON
	 * is delivered when the two match.
	 */
	private int mNumberOfChangeTypeToHandle;
	private int mNumberOfChangeTypeHandle;

	private JSONObject mPhotoJSONObjectToSend;
	/**
	 * Inserted or updated ids whose photos are sent after the data has been transferred.
	 */
	private ArrayList<String> mContactIdsToCheckForPhotos;

	HandlerThread lHandlerThread;
	/**
	 * Watermark: the newest timestamp seen on the last read. It is the lower bound of the change
	 * query and is persisted across restarts.
	 */
	private long mLastUpdateTime;
	/**
	 * Contact id to last updated timestamp. It is rebuilt on every getAllContacts call, so it
	 * reflects whichever query ran last.
	 */
	private HashMap<String, Long> mContactIdToCreationTimeHashMap;
	/**
	 * Display names by raw contact id, handed to every generator. Entries of deleted ids are
	 * dropped.
	 */
	private HashMap<String, String> mRawContactIdDisplayNames;
	private ArrayList<String> mRawEmergencyList;

	/**
	 * The non-Samsung projection reads contact_id so rows can be matched with
	 * mContactIdToCreationTimeHashMap. The Samsung projection reads creation_time directly.
	 */
	private String[] mRawContactProjection = new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, ContactsContract.RawContacts.CONTACT_ID };

	private String[] mRawContactProjectionSamsungDevice = new String[] { ContactsContract.RawContacts._ID, CREATION_TIME, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY };

	private String[] mContactProjection = new String[] { ContactsContract.Contacts._ID, CONTACT_LAST_UPDATED_TIMESTAMP };

	/**
	 * Newest-first result of the last getAllContacts call. Its first entry supplies the new
	 * watermark in handleInsertAndUpdateType.
	 */
	private ArrayList<SAContactB2ContactIdTimeStampModel> ContactIdTimeStampModelList = new ArrayList<SAContactB2ContactIdTimeStampModel>();

	/**
	 * The creation_time path is taken only when both flags are true; any other combination uses
	 * the contacts timestamp path.
	 */
	private boolean isHostSamsung = true;
	boolean isAndroidSdkBelow18 = true;

	/**
	 * The Context must implement SAContactB2DBModelChangeListener, or the cast throws
	 * ClassCastException. The worker thread is started before initParams, which reads preferences
	 * on the calling thread.
	 */
	public SAContactB2ModelProvider(Context context, boolean isHostSamsung, boolean isAndroidSdkBelow18) {
		SAContactB1SecLog.v(TAG, "---SAModelProvider constructor---" + " isHostSamsung->" + isHostSamsung);
		mContext = context;
		this.isHostSamsung = isHostSamsung;
		this.isAndroidSdkBelow18 = isAndroidSdkBelow18;
		initHandler();
		mDBModelChangeListener = (SAContactB2DBModelChangeListener) context;
		initParams();

	}

	/**
	 * Does nothing unless setValidConnection(true) was called. If the worker thread is missing or
	 * dead it is recreated so the change message has a live looper; fetchData then runs on that
	 * thread, one message at a time with the other messages of that handler.
	 */
	public void contactsDataOnChange() {
		SAContactB1SecLog.d(TAG, "inside contactsDataOnChange");
		if (isValidConnection()) {
			SAContactB1SecLog.v(TAG, "Valid Connection, onChange()");

			if (lHandlerThread == null || lHandlerThread.isAlive() == false) {
				if (mHandler != null)
					SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
				SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
				initHandlerThread();
			}

			Message msg = mHandler.obtainMessage(MSG_CHANGE);
			mHandler.sendMessage(msg);
		} else {
			SAContactB1SecLog.e(TAG, "No Connection , onChange() will not be performed");
		}

	}

	public boolean isValidConnection() {
		return mIsValidConnection;
	}

	public void setValidConnection(boolean flag) {
		mIsValidConnection = flag;
	}

	/**
	 * Only a first-time call acts. It posts MSG_FIRST_TIME_PREPARE, which clears all in-memory
	 * state before loading every contact; results go to the listener taken from the Context.
	 */
	public void initContactModelProvider(SAContactB2DBModelChangeListener jsonLoadListener, boolean isFirst) {
		SAContactB1SecLog.d(TAG, "initContactModelProvider() isFirstTimeLoad:" + isFirst);

		if (isFirst) {

			if (lHandlerThread == null || lHandlerThread.isAlive() == false) {
				if (mHandler != null)
					SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
				SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
				initHandlerThread();
			}
			Message msg = mHandler.obtainMessage(MSG_FIRST_TIME_PREPARE);
			mHandler.sendMessage(msg);
		}
	}

	public void deinit() {
		SAContactB1SecLog.v(TAG, "deinit()");
		setSharedPreference();

	}

	/**
	 * Persists only the known ids and the single watermark, not each id's own timestamp, so
	 * initParams restores every id with that watermark. commit writes synchronously. Failures are
	 * logged and ignored, and nothing is saved while the map is null.
	 */
	public void setSharedPreference() {
		if (mContext != null && mRawContactIdToCreationTimeHash != null) {
			try {
				SharedPreferences mySharedPreferences = mContext.getSharedPreferences("jsonModelSharedPreference", Context.MODE_PRIVATE);

				Set<String> rawContactsSet = mRawContactIdToCreationTimeHash.keySet();

				SharedPreferences.Editor sharedEditor = mySharedPreferences.edit();
				sharedEditor.putStringSet("raw_contact_list", rawContactsSet);

				sharedEditor.putLong("lastUpdatedTime", mLastUpdateTime);
				sharedEditor.commit();
			} catch (Exception e) {
				SAContactB1SecLog.e(TAG, "Exception at saving shared preference: " + e.getMessage());
			}
		}

	}

	/**
	 * Empties all pending lists and maps, sets the handled indexes to -1 and reloads the known ids
	 * from preferences. The multiple-file flag keeps its value.
	 */
	private void initParams() {
		SAContactB1SecLog.d(TAG, "initParams()");
		mInsertContactIds = new ArrayList<String>(0);
		mRemoveContactIds = new ArrayList<String>(0);
		mUpdateContactIds = new ArrayList<String>(0);
		mRawContactIdToCreationTimeHash = new HashMap<String, Long>(0);
		mRestoredRawContactIds = new HashSet<String>(0);
		mContactIdToCreationTimeHashMap = new HashMap<String, Long>(0);
		mRawContactIdDisplayNames = new HashMap<String, String>(0);
		mRawEmergencyList = new ArrayList<String>();
		mInsertListIndexHandled = -1;
		mRemoveListIndexHandled = -1;
		mUpdateListIndexHandled = -1;
		mContactIdsToCheckForPhotos = new ArrayList<String>(0);
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences("jsonModelSharedPreference", Context.MODE_PRIVATE);

		// Defaults to 0 when nothing was saved, so the first change query matches every timestamp
		// above 0.
		mLastUpdateTime = mySharedPreferences.getLong("lastUpdatedTime", 0);
		SAContactB1SecLog.v(TAG, "mLastUpdateTime: " + mLastUpdateTime);
		Set<String> rawContactSet = mySharedPreferences.getStringSet("raw_contact_list", null);

		if (rawContactSet != null) {
			for (String id : rawContactSet) {
				// Only ids were saved, so after a restart every known id carries the one saved
				// watermark instead of its own timestamp. The past-date check records the real
				// timestamp of such an id once, without reporting it as an update.
				mRawContactIdToCreationTimeHash.put(id, mLastUpdateTime);
				mRestoredRawContactIds.add(id);
			}
		}
		mNumberOfMultipleFilesForAType = 0;
		mNumberOfMultipleFilesForATypeHandled = 0;
	}

	/**
	 * Reads all current contacts once. An empty database still produces a delivery: an insert
	 * entry built from an empty array, reported with count 0. Otherwise every row is classified,
	 * which may already send a first batch of 50 inserts, and whatever is still pending is sent
	 * afterwards.
	 */
	private void handleFirstTimeModelPrepare(boolean isFirstTimeLoad) {
		SAContactB1SecLog.d(TAG, "handleFirstTimeModelPrepare()...");
		Cursor cursor;

		if (isHostSamsung && isAndroidSdkBelow18)
			cursor = getAllContactsCursorSamsung();
		else
			cursor = getAllContactsCursor(false);

		if (cursor != null) {
			if (cursor.getCount() == 0) {
				new JSONObject();
				JSONArray contactListJSONArray = new JSONArray();
				mJSONObjectToSend = new JSONObject();
				SAContactB1SecLog.d(TAG, "handleFirstTimeModelPrepare() Contact count = 0");
				try {
					JSONObject jsonObjectForAChangeType = new SAContactB2ChangeTypeBuilderModel(0, contactListJSONArray).toJSON();
					mJSONObjectToSend.put("insert", jsonObjectForAChangeType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDBModelChangeListener.onDataModelLoadComplete(mJSONObjectToSend, 0);
			} else {

				if (isHostSamsung && isAndroidSdkBelow18)
					handleInsertAndUpdateTypeSamsungDevices(cursor, isFirstTimeLoad);
				else
					handleInsertAndUpdateType(cursor, isFirstTimeLoad);
				if (lHandlerThread == null || lHandlerThread.isAlive() == false) {
					if (mHandler != null)
						SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
					SAContactB1SecLog.e(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
					initHandlerThread();
				}
				// Sends whatever the classification left pending. With isFirstTimeLoad true, an
				// early batch may already have been sent from inside the classification loop.
				handleDBJsonSend();
			}
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Queries contacts with a phone number, newest timestamp first, and rebuilds
	 * ContactIdTimeStampModelList and mContactIdToCreationTimeHashMap from the rows. With
	 * isGetUpdatedContacts only contacts newer than the watermark are returned; with a watermark
	 * of 1000, timestamps from 1001 up qualify. After an exception the returned list may be empty
	 * or partial. The cursor is closed in every case.
	 */
	private ArrayList<SAContactB2ContactIdTimeStampModel> getAllContacts(boolean isGetUpdatedContacts) {
		ContactIdTimeStampModelList = new ArrayList<SAContactB2ContactIdTimeStampModel>();

		Cursor cursor_contact = null;
		try {
			String orderBy = CONTACT_LAST_UPDATED_TIMESTAMP + " DESC";
			String selection_commanSelection = HAS_PHONE_NUMBER + " = 1";
			String selection = "";
			if (isGetUpdatedContacts) {
				selection = CONTACT_LAST_UPDATED_TIMESTAMP + " >?  AND " + selection_commanSelection;
				// The watermark is bound as a selection argument rather than concatenated into the
				// SQL.
				String[] selectionArgs = { String.valueOf(mLastUpdateTime) };
				cursor_contact = mContext.getContentResolver().query(CONTACTS_URI, mContactProjection, selection, selectionArgs, orderBy);

			} else {
				selection = selection_commanSelection;
				cursor_contact = mContext.getContentResolver().query(CONTACTS_URI, mContactProjection, selection, null, orderBy);
			}

			if (this.mContactIdToCreationTimeHashMap != null) {
				SAContactB1SecLog.i(TAG, "---inside getAllContacts Clearing mContactIdToCreationTimeHashMap---");
				this.mContactIdToCreationTimeHashMap.clear();

			} else {
				this.mContactIdToCreationTimeHashMap = new HashMap<String, Long>();
				SAContactB1SecLog.i(TAG, "---inside getAllContacts new initialization mContactIdToCreationTimeHashMap---");
			}

			if (cursor_contact != null && cursor_contact.getCount() > 0) {
				cursor_contact.moveToFirst();
				do {
					String contactId = cursor_contact.getString(cursor_contact.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					long lastUpdateTimeStamp = cursor_contact.getLong(cursor_contact.getColumnIndexOrThrow(CONTACT_LAST_UPDATED_TIMESTAMP));
					ContactIdTimeStampModelList.add(new SAContactB2ContactIdTimeStampModel(lastUpdateTimeStamp, contactId));
					this.mContactIdToCreationTimeHashMap.put(contactId, lastUpdateTimeStamp);
				} while (cursor_contact.moveToNext());

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException exception) {
			SAContactB1SecLog.e(TAG, "---Concurrent exception inside getAllContacts : " + exception.getMessage());
		} catch (Exception e) {
			SAContactB1SecLog.e(TAG, "---Exception inside getAllContacts : " + e.getMessage());
		} finally {
			if (cursor_contact != null)
				cursor_contact.close();
		}
		return ContactIdTimeStampModelList;

	}

	/**
	 * Two-step query for the non-Samsung path. getAllContacts picks the contact ids, then raw
	 * contacts that are not deleted and have a display name are selected with an IN list of those
	 * ids. As a side effect it replaces the newest-first list and the contact timestamp map, and
	 * callers read both afterwards.
	 */
	private Cursor getAllContactsCursor(boolean isGetUpdatedContacts) {
		SAContactB1SecLog.d(TAG, "getAllContactsCursor() isHostSamsung" + isHostSamsung);
		String selection;
		StringBuilder sb = new StringBuilder();
		sb = getIdsString(getAllContacts(isGetUpdatedContacts));
		selection = "deleted=0  AND ( display_name is not null OR display_name_alt is not null ) AND contact_id in ( " + sb.toString() + "  )";
		SAContactB1SecLog.e(TAG, "--selection->" + selection);
		return mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjection, selection, null, null);
	}

	/**
	 * Single query with a subselect on contacts that have a phone number. It is ordered by
	 * creation_time newest first, so the first row carries the newest time.
	 */
	private Cursor getAllContactsCursorSamsung() {
		SAContactB1SecLog.d(TAG, "getAllContactsCursor() isHostSamsung->" + isHostSamsung);

		String selection;
		String orderBy = "creation_time DESC";
		selection = "deleted=0  AND ( display_name is not null OR display_name_alt is not null )  AND contact_id in (select _id from contacts where has_phone_number = 1)";
		Cursor allCursor = mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjectionSamsungDevice, selection, null, orderBy);
		return allCursor;
	}

	/**
	 * Collects every raw contact id in the cursor. The cursor needs at least one row because the
	 * first row is read before checking for more; both callers check the count first.
	 */
	private HashSet<String> getAllContactLookupHashSet(Cursor c) {
		HashSet<String> allContactHashSet = new HashSet<String>(0);
		c.moveToFirst();
		do {
			String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
			allContactHashSet.add(id);

		} while (c.moveToNext());
		return allContactHashSet;
	}

	/**
	 * Incremental pass run for MSG_CHANGE. Rows newer than the watermark are classified as inserts
	 * or updates, then deletes are found by comparing the full current set with the known ids.
	 * Reconciliation follows: if fewer ids are known than rows exist, the missing ones become
	 * inserts; if nothing is pending, stored timestamps are compared with current ones. A send
	 * happens when anything was found.
	 */
	public void fetchData(boolean isFirstTime) {
		SAContactB1SecLog.e(TAG, "-----inside fetch data-----isHostSamsung---" + isHostSamsung + ",isAndroidSdkBelow18: " + isAndroidSdkBelow18);


		Cursor cursor;
		SAContactB1SecLog.d(TAG, "fetchData() mLastUpdateTime=" + mLastUpdateTime);
		// Only raw contacts created after the watermark, newest first, so the first row becomes
		// the new watermark.
		if (isHostSamsung && isAndroidSdkBelow18) {

			String selection = CREATION_TIME + " >? AND deleted=0  AND ( display_name is not null OR display_name_alt is not null )  AND contact_id" +
					" in (select _id from contacts where has_phone_number = 1)";
			String[] selectionArgs = { String.valueOf(mLastUpdateTime) };
			String orderBy = "creation_time DESC";
			cursor = mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjectionSamsungDevice, selection, selectionArgs, orderBy);

		} else {

			String selection;
			StringBuilder sb = new StringBuilder();

			// Only contacts updated after the watermark. The timestamp map then holds just those
			// contacts while handleInsertAndUpdateType reads it, until handleDeleteType refills it
			// with all contacts.
			sb = getIdsString(getAllContacts(true));

			selection = " deleted=0  AND ( display_name is not null OR display_name_alt is not null ) AND contact_id in ( " + sb.toString() + "  )";
			cursor = mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjection, selection, null, null);

		}
		if (cursor != null) {
			SAContactB1SecLog.d(TAG, "fetchData() cursor count=" + cursor.getCount());
			// No newer rows means nothing to insert or update, but deletions still have to be
			// checked.
			if (cursor.getCount() == 0)
				handleDeleteType();
			else {

				if (isHostSamsung && isAndroidSdkBelow18)
					handleInsertAndUpdateTypeSamsungDevices(cursor, isFirstTime);
				else
					handleInsertAndUpdateType(cursor, isFirstTime);
				handleDeleteType();
			}
			boolean isMissedInsert = false;
			boolean isUpdatedInsert = false;
			// A second full read of the current raw contacts, used to find ids that were never
			// recorded and edits with older timestamps.
			Cursor allContactsCursor = getAllContacts();
			if (allContactsCursor != null) {
				SAContactB1SecLog.d(TAG, "--check for missing contacts--all contacts count -->" + allContactsCursor.getCount() + "<-mRawContactIdToCreationTimeHash.size()->"
						+ mRawContactIdToCreationTimeHash.size());
				// With 10 current rows and 8 known ids, 2 rows were never recorded. They are
				// queued as inserts, because handleDeleteType has already removed known ids that
				// no longer exist.
				if (mRawContactIdToCreationTimeHash.size() < allContactsCursor.getCount()) {
					SAContactB1SecLog.d(TAG, "--found missing contacts--");
					if (isHostSamsung && isAndroidSdkBelow18)
						isMissedInsert = fillMissedContactsSdkBelow18(allContactsCursor);
					else
						isMissedInsert = fillMissedContactsSdkAbove18(allContactsCursor);
				} else if (mUpdateContactIds.size() == 0 && mInsertContactIds.size() == 0 && mRemoveContactIds.size() == 0) {
					SAContactB1SecLog.d(TAG, "--check updated past date contacts--");
					if (isHostSamsung && isAndroidSdkBelow18)
						isUpdatedInsert = getPastDateUpdatedDataBelow18(allContactsCursor);
					else
						isUpdatedInsert = getPastDateUpdatedDataAbove18(allContactsCursor);
				}
			}
			// If the query found rows or deletes are pending, the lists are sent in any case.
			// Otherwise a send happens only when reconciliation queued missing or changed ids, so
			// a change notification with no effect produces no delivery.
			if (cursor.getCount() == 0 && mRemoveContactIds.size() == 0) {
				if (isMissedInsert || isUpdatedInsert) {
					SAContactB1SecLog.d(TAG, "handleDBJsonSend for missing data");
					handleDBJsonSend();
				}
			} else
				handleDBJsonSend();
			if (allContactsCursor != null)
				allContactsCursor.close();
			cursor.close();

		}
	}

	/**
	 * Joins the contact ids with commas for an SQL IN list; ids 7, 3 and 9 give "7,3,9", and an
	 * empty list gives an empty builder.
	 */
	private StringBuilder getIdsString(ArrayList<SAContactB2ContactIdTimeStampModel> contactidtimestampmodellist) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contactidtimestampmodellist.size(); i++) {
			if (i == contactidtimestampmodellist.size() - 1) {
				sb.append(contactidtimestampmodellist.get(i).getContactId());
			} else {
				sb.append(contactidtimestampmodellist.get(i).getContactId() + ",");
			}
		}
		return sb;
	}

	/**
	 * Counts the non-empty change types first; 5 inserts, no updates and 2 deletes give 2, so the
	 * callback knows how many results make up one delivery. Each handled index is then set to the
	 * last position of its list. A later successful transfer removes exactly the entries sent now,
	 * even if more ids are appended in between. Types are prepared in the order insert, update,
	 * delete.
	 */
	private void handleDBJsonSend() {
		SAContactB1SecLog.d(TAG, "handleDBJsonSend()");
		mNumberOfChangeTypeToHandle = 0;
		mNumberOfChangeTypeHandle = 0;

		int updateIdSize = mUpdateContactIds.size();
		int insertIdSize = mInsertContactIds.size();
		int removeIdSize = mRemoveContactIds.size();

		SAContactB1SecLog.d(TAG, "handleDBJsonSend() UpdateIdSize=" + updateIdSize + " insertIdSize=" + insertIdSize + " removeIdSize=" + removeIdSize);

		SAContactB1SecLog.d(TAG, "handleDBJsonSend() mInsertOrUpdateListIndexHandled=" + mUpdateListIndexHandled + " mInsertListIndexHandled=" + mInsertListIndexHandled
				+ " mRemoveListIndexHandled=" + mRemoveListIndexHandled);

		mNumberOfChangeTypeToHandle = (updateIdSize > 0) ? ++mNumberOfChangeTypeToHandle : mNumberOfChangeTypeToHandle;
		mNumberOfChangeTypeToHandle = (insertIdSize > 0) ? ++mNumberOfChangeTypeToHandle : mNumberOfChangeTypeToHandle;
		mNumberOfChangeTypeToHandle = (removeIdSize > 0) ? ++mNumberOfChangeTypeToHandle : mNumberOfChangeTypeToHandle;
		SAContactB1SecLog.d(TAG, "handleDBJsonSend(), mNumberOfChangeTypeToHandle: " + mNumberOfChangeTypeToHandle);

		if (insertIdSize > 0) {
			mInsertListIndexHandled = mInsertContactIds.size() - 1;
			prepareModelForType(mInsertContactIds, "insert");

		}
		if (updateIdSize > 0) {
			mUpdateListIndexHandled = mUpdateContactIds.size() - 1;
			prepareModelForType(mUpdateContactIds, "update");

		}
		if (removeIdSize > 0) {
			mRemoveListIndexHandled = mRemoveContactIds.size() - 1;
			prepareModelForType(mRemoveContactIds, "delete");

		}
	}

	/**
	 * Up to 1001 ids go to one generator. A longer list is cut into chunks of 1001, each with its
	 * own generator, and the remainder goes to a last one. For 2500 ids the chunks are 1001, 1001
	 * and 498, while mNumberOfMultipleFilesForAType is 2500 / 1001 = 2.
	 */
	private void prepareModelForType(ArrayList<String> rawIds, String changeType) {
		SAContactB1SecLog.d(TAG, "-SAModel change tpe called for -->" + changeType);
		int numberOfContacts = rawIds.size();
		mNumberOfMultipleFilesForAType = numberOfContacts / NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE;
		if (numberOfContacts <= NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE) {
			// SEND THE CHANGE TYPE IN ONE FILE
			SAContactB2ChangeTypeDataGenerator tableModelBuilder = new SAContactB2ChangeTypeDataGenerator(mContext, rawIds, changeType);
			tableModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
			tableModelBuilder.setRawEmergencyList(mRawEmergencyList);
			tableModelBuilder.setContactRowMedelBuilderListener(this);
			tableModelBuilder.prepareContactListModel();
		} else {

			// SEND ONE CHANGE TYPE IN MULTIPLE FILE
			mIsMultipleFileTransferInProgress = true;
			mNumberOfMultipleFilesForATypeHandled = 0;

			// index counts the ids in the current chunk. At 1000, which is the 1001st id, the
			// chunk is handed off and counting restarts from 0.
			int index = 0;

			ArrayList<String> subListIds = new ArrayList<String>(0);

			for (int ii = 0; ii < numberOfContacts; ii++) {
				subListIds.add(rawIds.get(ii));
				if (index != (NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE - 1)) {
					index++;
				} else {
					SAContactB2ChangeTypeDataGenerator tableModelBuilder = new SAContactB2ChangeTypeDataGenerator(mContext, subListIds, changeType);
					tableModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
					tableModelBuilder.setRawEmergencyList(mRawEmergencyList);
					tableModelBuilder.setContactRowMedelBuilderListener(this);
					tableModelBuilder.prepareContactListModel();

					index = 0;
					subListIds.clear();

				}
			}
			// In the split path, the handled entries of this type leave the pending list here,
			// with their ids moved to the photo list, instead of waiting for a transfer
			// confirmation.
			removeChangeTypeEntries(changeType);
			if (subListIds.size() > 0) {
				SAContactB2ChangeTypeDataGenerator tableModelBuilder = new SAContactB2ChangeTypeDataGenerator(mContext, subListIds, changeType);
				tableModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
				tableModelBuilder.setRawEmergencyList(mRawEmergencyList);
				tableModelBuilder.setContactRowMedelBuilderListener(this);
				tableModelBuilder.prepareContactListModel();
			}

			SAContactB1SecLog.v(TAG, "mNumberOfChangeTypeHandle: " + mNumberOfChangeTypeHandle + ", changeType: " + changeType + ", mIsMultipleFileTransferInProgress: "
					+ mIsMultipleFileTransferInProgress);
			// A split type is counted toward mNumberOfChangeTypeHandle here rather than in the
			// callback, and only if the multiple-file flag is still set at this point.
			if (mIsMultipleFileTransferInProgress)
				mNumberOfChangeTypeHandle++;

		}

	}

	/**
	 * Builds photo data for the given raw contact ids. The result comes back as change type
	 * "photo" in onChangeTypeLoadComplete.
	 */
	private void preparePhotoModelForType(ArrayList<String> lookUpUris) {
		SAContactB1SecLog.d(TAG, "preparePhotoModelForType()");

		if (lookUpUris != null)
			SAContactB1SecLog.d(TAG, "preparePhotoModelForType(): " + lookUpUris.toString());

		SAContactB2PhotoGenerator tableModelBuilder = new SAContactB2PhotoGenerator(mContext, lookUpUris);
		tableModelBuilder.setContactRowMedelBuilderListener(this);
		tableModelBuilder.preparePhotoListModel();

	}

	/**
	 * A known id that is missing from the current full set of raw contacts becomes a delete: it
	 * leaves the insert and update lists, its display name is dropped, and it is removed from the
	 * known map through the key-set iterator, which also removes the map entry. An id already
	 * queued for delete is only removed from the map. On the non-Samsung path the query also
	 * refills the contact timestamp map with every contact.
	 */
	private void handleDeleteType() {

		Cursor cursor;
		if (isHostSamsung && isAndroidSdkBelow18)
			cursor = getAllContactsCursorSamsung();
		else
			cursor = getAllContactsCursor(false);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				HashSet<String> allContactLookUpUri = getAllContactLookupHashSet(cursor);
				Set<String> allHashMapUris = mRawContactIdToCreationTimeHash.keySet();
				Iterator<String> it = allHashMapUris.iterator();
				while (it.hasNext()) {
					String rawContactId = it.next();
					if (isDeleteContentUriNeeded(allContactLookUpUri, rawContactId)) {
						if (!mRemoveContactIds.contains(rawContactId)) {
							if (mInsertContactIds.contains(rawContactId)) {
								mInsertContactIds.remove(rawContactId);

							}
							if (mUpdateContactIds.contains(rawContactId)) {
								mUpdateContactIds.remove(rawContactId);

							}
							// keep the Rawcontact Id to remove
							mRemoveContactIds.add(rawContactId);
							SAContactB1SecLog.i(TAG, "Delete RawContactID: " + rawContactId);
							mRawContactIdDisplayNames.remove(rawContactId);
						}
						it.remove();

					}

				}

			} else {
				Set<String> allHashMapUris = mRawContactIdToCreationTimeHash.keySet();
				Iterator<String> it = allHashMapUris.iterator();
				while (it.hasNext()) {
					String rawContactId = it.next();
					// keep the Rawcontact Id to remove
					if (!mRemoveContactIds.contains(rawContactId)) {
						if (mInsertContactIds.contains(rawContactId)) {
							mInsertContactIds.remove(rawContactId);

						}
						if (mUpdateContactIds.contains(rawContactId)) {
							mUpdateContactIds.remove(rawContactId);

						}
						mRemoveContactIds.add(rawContactId);
						mRawContactIdDisplayNames.remove(rawContactId);
					}
					it.remove();

				}

			}
			cursor.close();
		}

	}

	/**
	 * Returns true when the id is not among the current raw contacts.
	 */
	private boolean isDeleteContentUriNeeded(HashSet<String> allContactLookUpUri, String id) {

		if (allContactLookUpUri.contains(id))
			return false;
		else
			return true;
	}

	/**
	 * ContactIdTimeStampModelList must have been filled just before by getAllContacts. Its first
	 * entry, the newest because of the DESC order, becomes the new watermark. A non-empty cursor
	 * implies a non-empty list, because its rows were selected by those ids. Each row records its
	 * display name; a known id whose contact has a timestamp becomes an update, and every other id
	 * becomes an insert.
	 */
	private void handleInsertAndUpdateType(Cursor cursor, boolean isFirstTime) {

		cursor.moveToFirst();

		mLastUpdateTime = ContactIdTimeStampModelList.get(0).getLastUpdatedTimeStamp();
		SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Now mLastUpdateTime=" + mLastUpdateTime + "<-isHostSamsung->" + isHostSamsung);

		SAContactB2EmergencyContactsProvider emergency = new SAContactB2EmergencyContactsProvider(mContext);
		// Emergency numbers are read only on Samsung hosts; other hosts use an empty list.
		if (isHostSamsung)
			mRawEmergencyList = emergency.getEmergencyNumbers();
		else
			mRawEmergencyList = new ArrayList<String>();

		do {
			String rawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
			String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
			boolean isContainRawContactId = mRawContactIdToCreationTimeHash.containsKey(rawContactId);

			String rawContactDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
			mRawContactIdDisplayNames.put(rawContactId, rawContactDisplayName);
			// Update case. If the id is also pending as an insert and the contact's timestamp is
			// newer than the stored one, it stays only as an update; with a stored 100 and a
			// current 150 it is removed from the inserts.
			if (isContainRawContactId && mContactIdToCreationTimeHashMap.containsKey(contactId)) {
				long timeStamp = mContactIdToCreationTimeHashMap.get(contactId);
				SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Case UPDATE rawContactId=" + rawContactId);
				if (!mUpdateContactIds.contains(rawContactId)) {
					mUpdateContactIds.add(rawContactId);
					if (mInsertContactIds.contains(rawContactId)) {
						if (timeStamp > mRawContactIdToCreationTimeHash.get(rawContactId)) {
							mInsertContactIds.remove(rawContactId);
						}
					}
				}
				mRawContactIdToCreationTimeHash.put(rawContactId, timeStamp);

			} else {
				SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Case insert rawContactId=" + rawContactId);
				if (!mInsertContactIds.contains(rawContactId))
					mInsertContactIds.add(rawContactId);
				// A new id stores its contact's timestamp when that is known, otherwise the fresh
				// watermark, so later past-date checks have a baseline.
				if (mContactIdToCreationTimeHashMap.containsKey(contactId))
					mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
				else
					mRawContactIdToCreationTimeHash.put(rawContactId, mLastUpdateTime);

			}
			// On the first load, the inserts are sent as soon as 50 have accumulated. The flag is
			// then cleared so this early send happens only once per pass, and the remaining rows
			// keep accumulating.
			if (isFirstTime && mInsertContactIds.size() == NUMBER_OF_CONTACTS_IN_FIRST_FILE) {
				isFirstTime = false;

				handleDBJsonSend();
			}
		} while (cursor.moveToNext());

	}

	/**
	 * Same classification using creation_time. Any known id becomes an update whatever its time,
	 * and the stored time is always overwritten with the row's time. The first row, the newest
	 * because of the DESC order, sets the watermark.
	 */
	private void handleInsertAndUpdateTypeSamsungDevices(Cursor cursor, boolean isFirstTime) {
		if (cursor != null) {
			cursor.moveToFirst();
			mLastUpdateTime = cursor.getLong(cursor.getColumnIndexOrThrow(CREATION_TIME));
			SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Now mLastUpdateTime=" + mLastUpdateTime + "<--isHostSamsung-->" + isHostSamsung);
			SAContactB2EmergencyContactsProvider emergency = new SAContactB2EmergencyContactsProvider(mContext);
			mRawEmergencyList = emergency.getEmergencyNumbers();

			do {
				String rawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
				long created_time = cursor.getLong(cursor.getColumnIndexOrThrow(CREATION_TIME));
				boolean isContainRawContactId = mRawContactIdToCreationTimeHash.containsKey(rawContactId);
				String rawContactDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
				mRawContactIdDisplayNames.put(rawContactId, rawContactDisplayName);
				if (isContainRawContactId) {
					SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Case UPDATE rawContactId=" + rawContactId);
					if (!mUpdateContactIds.contains(rawContactId)) {
						mUpdateContactIds.add(rawContactId);
						if (mInsertContactIds.contains(rawContactId)) {
							if (created_time > mRawContactIdToCreationTimeHash.get(rawContactId))
								mInsertContactIds.remove(rawContactId);
						}
					}
				} else {
					SAContactB1SecLog.d(TAG, "handleInsertAndUpdateType() Case insert rawContactId=" + rawContactId);
					if (!mInsertContactIds.contains(rawContactId))
						mInsertContactIds.add(rawContactId);
				}
				mRawContactIdToCreationTimeHash.put(rawContactId, created_time);

				if (isFirstTime && mInsertContactIds.size() == NUMBER_OF_CONTACTS_IN_FIRST_FILE) {
					isFirstTime = false;
					handleDBJsonSend();
				}

			} while (cursor.moveToNext());
		} else {
			SAContactB1SecLog.d(TAG, "handleInsertAndUpdateTypeSamsungDevices cursor is null");
		}
	}

	/**
	 * Callback from the generators. A photo result is wrapped under "update" and passed on at
	 * once. In single-file mode, data results are merged into mJSONObjectToSend until all counted
	 * change types have arrived, then delivered with the insert count. In split mode each chunk is
	 * delivered on its own together with a meta_data object.
	 */
	@Override
	public void onChangeTypeLoadComplete(JSONObject jsonObjectForAChangeType, String modelChangeType) {
		if (modelChangeType.equals("photo")) {
			SAContactB1SecLog.d(TAG, "onChangeTypeLoadComplete() Case:Photo");
			mPhotoJSONObjectToSend = new JSONObject();
			try {
				mPhotoJSONObjectToSend.put("update", jsonObjectForAChangeType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (mDBModelChangeListener != null)
				mDBModelChangeListener.onContactPhotoLoadComplete(mPhotoJSONObjectToSend);
			mPhotoJSONObjectToSend = null;
		} else {

			SAContactB1SecLog.d(TAG, "mNumberOfChangeTypeHandle: " + mNumberOfChangeTypeHandle + ", mNumberOfChangeTypeToHandle: " + mNumberOfChangeTypeToHandle);

			// The first result of a send starts a fresh combined object.
			if (mNumberOfChangeTypeHandle == 0)
				mJSONObjectToSend = new JSONObject();
			if (!mIsMultipleFileTransferInProgress) {

				SAContactB1SecLog.d(TAG, "onChangeTypeLoadComplete() Case:SINGLE FILE TRANSFER");
				try {
					mJSONObjectToSend.put(modelChangeType, jsonObjectForAChangeType);
					SAContactB1SecLog.d(TAG, "mJSONObjectToSend: " + mJSONObjectToSend.length());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mNumberOfChangeTypeHandle++;
				if (mNumberOfChangeTypeHandle == mNumberOfChangeTypeToHandle) {
					// mInsertListIndexHandled + 1 is the number of inserts covered by this send;
					// index 4 gives 5.
					if (mDBModelChangeListener != null)
						mDBModelChangeListener.onDataModelLoadComplete(mJSONObjectToSend, (mInsertListIndexHandled + 1));
				}

			} else {
				SAContactB1SecLog.d(TAG, "onChangeTypeLoadComplete() Case:MULTIPLE FILE TRANSFER");
				mNumberOfMultipleFilesForATypeHandled++;
				JSONObject jsonObjectToSend = new JSONObject();
				try {
					JSONObject metaDataJSONObjectToSend = new SAContactB2MetaDataBuilderModel(mInsertListIndexHandled, 1, 0).toJSON();

					jsonObjectToSend.put(modelChangeType, jsonObjectForAChangeType);
					jsonObjectToSend.put("meta_data", metaDataJSONObjectToSend);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (mDBModelChangeListener != null)
					mDBModelChangeListener.onMultipleFileChangeTypeLoadComplete(jsonObjectToSend, NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE);
				// After as many chunk callbacks as the quotient computed in prepareModelForType,
				// split mode ends and later results take the single-file path.
				if (mNumberOfMultipleFilesForAType == mNumberOfMultipleFilesForATypeHandled) {
					mNumberOfMultipleFilesForATypeHandled = 0;
					mIsMultipleFileTransferInProgress = false;
				}

			}
		}

	}

	/**
	 * Drops the first handled-index-plus-one entries of one list; index 2 removes three entries
	 * from the head. Inserted and updated ids move to the photo list without duplicates, and
	 * deleted ids are discarded. The size check stops removal early if the list is shorter.
	 */
	private void removeChangeTypeEntries(String changeType) {

		if (this.mContactIdsToCheckForPhotos == null)
			mContactIdsToCheckForPhotos = new ArrayList<String>(0);
		if (changeType == "insert") {
			for (int i = 0; i <= mInsertListIndexHandled; i++) {
				if (mInsertContactIds.size() > 0) {
					if (!mContactIdsToCheckForPhotos.contains(mInsertContactIds.get(0)))
						this.mContactIdsToCheckForPhotos.add(mInsertContactIds.get(0));
					mInsertContactIds.remove(0);
				}
			}

		} else if (changeType == "update") {
			for (int i = 0; i <= mUpdateListIndexHandled; i++) {
				if (mUpdateContactIds.size() > 0) {
					if (!mContactIdsToCheckForPhotos.contains(mUpdateContactIds.get(0)))
						this.mContactIdsToCheckForPhotos.add(mUpdateContactIds.get(0));
					mUpdateContactIds.remove(0);
				}
			}

		} else if (changeType == "delete") {
			for (int i = 0; i <= mRemoveListIndexHandled; i++) {
				if (mRemoveContactIds.size() > 0) {
					mRemoveContactIds.remove(0);
				}
			}

		}

	}

	/**
	 * Runs after a confirmed transfer. For each non-empty list it removes the entries covered by
	 * the last send from the head, keeps ids added since, and resets the handled index to -1. Null
	 * ids are not copied to the photo list.
	 */
	private void clearChangeTypeAndInitPhotoList() {
		SAContactB1SecLog.d(TAG, "clearChangeTypeAndInitPhotoList() FRESH data sets");
		if (this.mContactIdsToCheckForPhotos == null)
			mContactIdsToCheckForPhotos = new ArrayList<String>(0);

		if (mInsertContactIds != null && mInsertContactIds.size() > 0) {
			for (int i = 0; i <= mInsertListIndexHandled; i++) {
				if (mInsertContactIds.size() > 0) {
					if (mInsertContactIds.get(0) != null && !mContactIdsToCheckForPhotos.contains(mInsertContactIds.get(0)))
						this.mContactIdsToCheckForPhotos.add(mInsertContactIds.get(0));
					mInsertContactIds.remove(0);
				}
			}

			mInsertListIndexHandled = -1;
		}

		if (mUpdateContactIds != null && mUpdateContactIds.size() > 0) {
			for (int i = 0; i <= mUpdateListIndexHandled; i++) {
				if (mUpdateContactIds.size() > 0) {
					if (mUpdateContactIds.get(0) != null && !mContactIdsToCheckForPhotos.contains(mUpdateContactIds.get(0)))
						this.mContactIdsToCheckForPhotos.add(mUpdateContactIds.get(0));
					mUpdateContactIds.remove(0);
				}
			}

			mUpdateListIndexHandled = -1;
		}

		if (mRemoveContactIds != null && mRemoveContactIds.size() > 0) {
			for (int i = 0; i <= mRemoveListIndexHandled; i++) {
				if (mRemoveContactIds.size() > 0) {
					mRemoveContactIds.remove(0);
				}
			}

			mRemoveListIndexHandled = -1;
		}

	}

	/**
	 * Starts the photo pass for ids collected from sent batches. With none, nothing is built and
	 * no photo callback follows.
	 */
	public void startPhotoModelPrepare() {
		SAContactB1SecLog.d(TAG, "startPhotoModelPrepare()");

		if (this.mContactIdsToCheckForPhotos.size() > 0) {
			preparePhotoModelForType(mContactIdsToCheckForPhotos);
		} else {
			mPhotoJSONObjectToSend = null;

		}

	}

	/**
	 * Only a success clears the sent entries; after a failure they stay pending and are included
	 * again in the next send.
	 */
	public void isDataModelFileTransferComplete(boolean isSuccessfullyTransferred) {
		SAContactB1SecLog.d(TAG, "isDataModelFileTransferComplete()");
		if (isSuccessfullyTransferred) {
			clearChangeTypeAndInitPhotoList();
		}

	}

	/**
	 * Returns the combined object of the latest single-file delivery, or null before any was
	 * built.
	 */
	public JSONObject getProviderJSONObject() {
		return mJSONObjectToSend;
	}

	/**
	 * Runs on the worker looper, so for both messages all database reads and list updates happen
	 * on that thread, one message at a time.
	 */
	private class DBChangeHandler extends Handler {
		public DBChangeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			SAContactB1SecLog.d(TAG, "DBChangeHandler handleMessage()");
			if (MSG_FIRST_TIME_PREPARE == msg.what) {
				// A first-time prepare discards all pending and known state and reloads the saved
				// ids before reading everything.
				initParams();
				handleFirstTimeModelPrepare(true);
			} else if (msg.what == MSG_CHANGE) {
				fetchData(false);
			}
		}

	}

	private void initHandler() {
		if (this.mHandler == null) {
			SAContactB1SecLog.d(TAG, "--inside initHandler--");
			initHandlerThread();
		}
	}

	/**
	 * Starts a new worker thread and binds a fresh handler to it. getLooper blocks until the
	 * thread's looper exists. Callers use this method when the thread is missing or no longer
	 * alive.
	 */
	private void initHandlerThread() {
		SAContactB1SecLog.d(TAG, "--inside initHandlerThread--");
		if (mHandler != null)
			SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
		lHandlerThread = new HandlerThread(HANDLER_THREAD_FOR_DB_MODEL);
		lHandlerThread.start();
		this.mHandler = new DBChangeHandler(lHandlerThread.getLooper());
	}

	/**
	 * All current qualifying raw contacts, used by reconciliation. The Samsung query is newest
	 * first, so walking from the last row visits the oldest first. The other path again refills
	 * the newest-first list and the timestamp map with every contact.
	 */
	private Cursor getAllContacts() {

		Cursor cursor;
		if (isHostSamsung && isAndroidSdkBelow18) {
			String selection = " deleted=0  AND ( display_name is not null OR display_name_alt is not null )  AND contact_id in (select _id from contacts where has_phone_number = 1)";
			String orderBy = "creation_time DESC";
			cursor = mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjectionSamsungDevice, selection, null, orderBy);
		} else {

			String selection;
			StringBuilder sb = new StringBuilder();

			boolean isGetUpdatedContacts = false;
			sb = getIdsString(getAllContacts(isGetUpdatedContacts));

			selection = " deleted=0  AND ( display_name is not null OR display_name_alt is not null ) AND contact_id in ( " + sb.toString() + "  )";
			cursor = mContext.getContentResolver().query(RAW_CONTACTS_URI, mRawContactProjection, selection, null, null);

		}
		return cursor;
	}

	/**
	 * Walks from the last row toward the first and queues every unknown id as an insert with its
	 * creation_time. It stops once the known map has as many entries as the cursor has rows; with
	 * 10 rows and 8 known ids it stops after the second missing id is recorded. Returns whether
	 * anything was queued.
	 */
	private boolean fillMissedContactsSdkBelow18(Cursor allContactsCursor) {
		boolean isMissedDataFound = false;

		SAContactB1SecLog.d(TAG, "--fillMissedContactsSdkBelow18--");
		if (allContactsCursor.getCount() > 0) {

			allContactsCursor.moveToLast();

			do {

				String rawContactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
				long created_time = allContactsCursor.getLong(allContactsCursor.getColumnIndexOrThrow(CREATION_TIME));
				if (!mRawContactIdToCreationTimeHash.containsKey(rawContactId)) {
					isMissedDataFound = true;
					mInsertContactIds.add(rawContactId);
					SAContactB1SecLog.d(TAG, "fillMissedData Case:INSERT: " + rawContactId);

					mRawContactIdToCreationTimeHash.put(rawContactId, created_time);
					SAContactB1SecLog.d(TAG, "--this is missed id--" + rawContactId);
					if (mRawContactIdToCreationTimeHash.size() == allContactsCursor.getCount()) {
						SAContactB1SecLog.d(TAG, "--size of map and cursos is same calling break--");
						break;
					}
				}
			} while (allContactsCursor.moveToPrevious());
		} else {
			SAContactB1SecLog.d(TAG, "--fillMissedContactsSdkBelow18-- cursor size is 0");
		}
		SAContactB1SecLog.d(TAG, "fillMissedData mLastUpdateTime " + mLastUpdateTime);
		return isMissedDataFound;
	}

	/**
	 * Same walk for the non-Samsung path, whose query has no sort order. A missing id whose
	 * contact has no entry in the timestamp map is queued for insert without being added to the
	 * known map.
	 */
	private boolean fillMissedContactsSdkAbove18(Cursor allContactsCursor) {
		boolean isMissedDataFound = false;

		SAContactB1SecLog.d(TAG, "--fillMissedContactsSdkAbove18--");

		if (allContactsCursor.getCount() > 0) {

			allContactsCursor.moveToLast();

			do {

				String rawContactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
				String contactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
				if (!mRawContactIdToCreationTimeHash.containsKey(rawContactId)) {
					isMissedDataFound = true;
					mInsertContactIds.add(rawContactId);
					SAContactB1SecLog.d(TAG, "fillMissedData Case:INSERT: " + rawContactId);
					if (mContactIdToCreationTimeHashMap.containsKey(contactId))
						mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
					SAContactB1SecLog.d(TAG, "--this is missed id--" + rawContactId);
					if (this.mRawContactIdToCreationTimeHash.size() == allContactsCursor.getCount()) {
						SAContactB1SecLog.d(TAG, "--size of map and cursos is same calling break--");

						break;
					}
				}
			} while (allContactsCursor.moveToPrevious());
		} else {
			SAContactB1SecLog.d(TAG, "--fillMissedContactsSdkAbove18--cursor size is 0");
		}
		SAContactB1SecLog.d(TAG, "fillMissedData mLastUpdateTime " + mLastUpdateTime);
		return isMissedDataFound;
	}

	/**
	 * For each current row with a known id: an id restored from preferences takes its contact's
	 * real timestamp once, without an update. Any other id whose contact timestamp differs from
	 * the stored one becomes an update and its stored value is replaced; a stored 100 against a
	 * current 90 queues an update. Returns whether any update was queued.
	 */
	private boolean getPastDateUpdatedDataAbove18(Cursor allContactsCursor) {
		SAContactB1SecLog.d(TAG, "-getPastDateUpdatedDataAbove18-");
		boolean isUpdated = false;

		if (allContactsCursor.getCount() > 0) {
			allContactsCursor.moveToLast();
			do {
				String rawContactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
				String contactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));

				if (mRawContactIdToCreationTimeHash.containsKey(rawContactId)) {
					// remove returns true only the first time, so each restored id is exempted
					// from the update check once.
					if (mRestoredRawContactIds.remove(rawContactId) && mContactIdToCreationTimeHashMap.containsKey(contactId)) {
						mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
					} else if (mContactIdToCreationTimeHashMap.containsKey(contactId) && (mContactIdToCreationTimeHashMap.get(contactId).longValue() != mRawContactIdToCreationTimeHash.get(rawContactId).longValue())) {
						SAContactB1SecLog.d(TAG, "past time handleInsertAndUpdateType() Case UPDATE rawContactId=" + rawContactId);
						mUpdateContactIds.add(rawContactId);

						mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
						isUpdated = true;

					}
				}

			} while (allContactsCursor.moveToPrevious());
		} else {
			SAContactB1SecLog.d(TAG, "-getPastDateUpdatedDataAbove18- cursor size is 0");
		}
		return isUpdated;

	}

	/**
	 * Same check using creation_time. A restored id takes its real time once without an update,
	 * and any other id with a differing time is queued as an update.
	 */
	private boolean getPastDateUpdatedDataBelow18(Cursor allContactsCursor) {
		SAContactB1SecLog.d(TAG, "-getPastDateUpdatedDataBelow18-");
		boolean isUpdated = false;

		if (allContactsCursor.getCount() > 0) {

			allContactsCursor.moveToLast();

			do {

				String rawContactId = allContactsCursor.getString(allContactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
				long created_time = allContactsCursor.getLong(allContactsCursor.getColumnIndexOrThrow(CREATION_TIME));
				if (mRawContactIdToCreationTimeHash.containsKey(rawContactId)) {
					if (mRestoredRawContactIds.remove(rawContactId)) {
						mRawContactIdToCreationTimeHash.put(rawContactId, created_time);
					} else if (created_time != mRawContactIdToCreationTimeHash.get(rawContactId)) {
						SAContactB1SecLog.d(TAG, "past time handleInsertAndUpdateType() Case UPDATE rawContactId=" + rawContactId);
						mUpdateContactIds.add(rawContactId);
						mRawContactIdToCreationTimeHash.put(rawContactId, created_time);
						isUpdated = true;
					}

				}

			} while (allContactsCursor.moveToPrevious());
		} else {
			SAContactB1SecLog.d(TAG, "-getPastDateUpdatedDataBelow18-cursor size is 0");
		}
		return isUpdated;

	}
}
