/*
 * Loads phone contacts from the Android contacts provider and turns them into CtListModelJson
 * lists for a ContactsLoaderListener, serving favourite fetches, full contact fetches and several
 * smart-search requests. Each public entry point parses its JSON request and runs one or more
 * cursor queries. These queries fill shared instance collections: an ordered contact list, a
 * contact-id-to-phones map, and two pairs of parallel lists for number and call-log matches. A
 * fetchContacts variant then merges the collections into one result and calls the listener. Each
 * query path calls initialize() first, because the collections otherwise keep entries from the
 * previous request. Counts, sort order and the highest update timestamp are kept in preferences
 * and compared with the shared fetch info in SAContactProviderImpl, so an unchanged list is
 * reported as such instead of being resent.
 */
package com.samsung.accessory.sacontactprovider.backend;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.SAContactB1ContactFetchModel.ContactsFetchRequest;
import com.samsung.accessory.goproviders.sacontact.SAContactB1ContactFetchModel.CtListModelJson;
import com.samsung.accessory.goproviders.sacontact.SAContactB1ContactFetchModel.NumberModelJson;
import com.samsung.accessory.goproviders.sacontact.SAContactB1FavoriteFetchModel.FavouritesFetchRequest;
import com.samsung.accessory.sacontactprovider.datastructures.FetchInfoDS;
import com.samsung.accessory.sacontactprovider.datastructures.NameResultDS;
import com.samsung.accessory.sacontactprovider.datastructures.SimpleContactDS;
import com.samsung.accessory.sacontactprovider.datastructures.SimpleContactDetailDS;
import com.samsung.accessory.sacontactprovider.datastructures.SimpleContactDetailDS.PhonesDS;
import com.samsung.accessory.sacontactprovider.utils.DialerKeypadNumberUtils;
import com.samsung.accessory.sacontactprovider.utils.DialpadSearchKor;
import com.samsung.accessory.sacontactprovider.utils.DialpadSearchKor.ContactItem;
import com.samsung.accessory.sacontactprovider.utils.SecLog;
import com.samsung.accessory.sacontactprovider.utils.StatusService;
import com.samsung.accessory.sacontactprovider.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONException;

public class ContactLoader {
	/**
	 * Receives every result built by fetchContacts or fetchContactsKor: the contact list, the
	 * connection it belongs to, the response message id and a FetchInfoDS with update flag, reason
	 * code, timestamps and search key.
	 */
	public interface ContactsLoaderListener {
		public void fetch(List<CtListModelJson> uContacts, int connectionId,
				String msgId, FetchInfoDS fetchInfo);
	}

	/**
	 * Column names of the call-log search table, used by PROJECTION_LOG and the selection built in
	 * getSmartSearchLogs.
	 */
	public class LogsDBProvider implements BaseColumns {
		public static final String CONTACT_ID = "contactid";
		public static final String DATE = "date";
		public static final String ID = "_id";
		public static final String NUMBER = "number";
	}

	/**
	 * Response message ids passed through to the listener; fetchContacts tests them with
	 * contains() to decide which counters and timestamps apply.
	 */
	public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";
	public static final String FETCH_FAVORITE = "favorites-fetch-rsp";
	public static final String FETCH_SMARTSEARCH_RESULT = "smart-search-rsp";
	public static final String FETCH_LASTCALL_RESULT = "lastcall-fetch-rsp";
	public static final String FETCH_SMARTSEARCH_NAME_RESULT = "smartname-search-rsp";
	public static final String FETCH_SMARTSEARCH_NUM_RESULT = "smartnumber-search-rsp";

	private static final String TAG = "SAContactLoader";

	/**
	 * Contact columns used when the provider has no last-updated column; also the projection for
	 * the traditional Chinese search.
	 */
	private static final String[] COLUMNS_CONTACTS = new String[] {
			ContactsContract.Contacts._ID, Contacts.DISPLAY_NAME,
			Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.SORT_KEY_PRIMARY,
			Contacts.SORT_KEY_ALTERNATIVE };

	private static final String LAST_UPDATED_TIME = "contact_last_updated_timestamp";

	/**
	 * Same as COLUMNS_CONTACTS plus the last-updated timestamp, chosen only when SDK18_OR_MORE, so
	 * reading LAST_UPDATED_TIME is safe only on that branch.
	 */
	private static final String[] COLUMNS_CONTACTS_43 = new String[] {
			ContactsContract.Contacts._ID, Contacts.DISPLAY_NAME,
			Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.SORT_KEY_PRIMARY,
			Contacts.SORT_KEY_ALTERNATIVE, LAST_UPDATED_TIME };

	/**
	 * Data columns including MIMETYPE, which getSmartSearchContactDetails needs because its query
	 * is not limited to phone rows.
	 */
	private static final String[] COLUMNS_DATA = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.Data.MIMETYPE, Phone.NUMBER, Phone.TYPE,
			ContactsContract.Data.IS_SUPER_PRIMARY, };

	/**
	 * Data columns for getAllContactDetails, whose selection already restricts rows to the phone
	 * MIME type, so MIMETYPE is left out.
	 */
	private static final String[] COLUMNS_DATA_WITHOUT_PHOTO = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID, Phone.NUMBER,
			Phone.TYPE, ContactsContract.Data.IS_SUPER_PRIMARY, };

	// for smart dial
	private static final String[] PROJECTION_NAME = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
			ContactsContract.CommonDataKinds.Phone.STARRED,
			ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
			ContactsContract.CommonDataKinds.Phone.PHONETIC_NAME,
			"action_code",
			"action_code_alt",
			"action_code_type", };
	/**
	 * Only id and both display names, since getSmartSearchContactsForGed matches names in Java
	 * rather than in the provider.
	 */
	private static final String[] PROJECTION_NAME_GED = new String[] {
			ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE, };

	/**
	 * Projection for the phone-number search; the contact id, name, number and type read from each
	 * row come from here.
	 */
	private static final String[] PROJECTION_NUMBER = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.TYPE, };

	/**
	 * Columns read from the call-log search table in getSmartSearchLogs; getLastCallNumber
	 * declares its own local array of the same name, which hides this one there.
	 */
	private static final String[] PROJECTION_LOG = new String[] {
			LogsDBProvider.ID, LogsDBProvider.CONTACT_ID,
			LogsDBProvider.NUMBER, LogsDBProvider.DATE };

	/**
	 * Number and call-log searches skip queries shorter than this, so "12" yields no number
	 * matches while "123" does.
	 */
	private static final int MIN_LENGTH_OF_NUM_QUERY = 3;
	/**
	 * Up to this many contact ids are bound as IN-clause arguments in getFavouriteContactDetails;
	 * above it the query drops the id filter and reads every phone row.
	 */
	private static final int NORMAL_CASE = 500;

	/**
	 * Number of contacts sent in the last favourite or full fetch, written by fetchContacts and
	 * persisted as "fav_cnt" and "ct_cnt".
	 */
	private int mSkippedFav = 0;
	private int mSkippedCt = 0;
	/**
	 * Total row counts of the last favourite and full contact queries, persisted as "all_fav_cnt"
	 * and "all_ct_cnt" and used by the nothing-changed test.
	 */
	private int mAllFav = 0;
	private int mAllCt = 0;
	/**
	 * Timestamp window of the last fetch: rows newer than the from value are flagged changed, and
	 * the to value is the highest last-updated time seen, both reported to the listener.
	 */
	private long mTimeStampFav_from = 0;
	private long mTimeStampFav_to = 0;
	private long mTimeStampCt_from = 0;
	private long mTimeStampCt_to = 0;
	/**
	 * Set from outside through setIsChangingLocale; while true, favourite and full fetch results
	 * carry reason 4.
	 */
	private boolean mIsChangingLocale = false;
	/**
	 * Set when a locale change ends; the next loadFavourites or loadContacts call consumes it and
	 * forces a full reload.
	 */
	private boolean mShouldForceLoad;

	private Context mContext;
	private boolean SDK18_OR_MORE;
	private boolean IS_SEC;
	private boolean IS_KOR;
	private boolean IS_CHN;
	private boolean IS_HKTW;

	/**
	 * Contacts from the latest name or contact query, in query order; fetchContacts emits results
	 * in this order, joined with mContactDetailDSMap by contact id.
	 */
	private ArrayList<SimpleContactDS> mContactDsArray;
	/**
	 * Parallel lists for number search and last-call results: the entry at index j of one belongs
	 * with index j of the other, so they must always be appended together.
	 */
	private ArrayList<SimpleContactDS> mContactSCNDsArray;
	private ArrayList<SimpleContactDetailDS> mContactDetailSCNDSArray;
	/**
	 * Parallel lists for call-log search matches, paired by index in fetchContacts the same way as
	 * the number-search lists.
	 */
	private ArrayList<SimpleContactDS> mContactSCLDsArray;
	private ArrayList<SimpleContactDetailDS> mContactDetailSCLDsArray;
	/**
	 * Phones per contact id, rebuilt by each detail query; contacts missing here or with no phones
	 * are left out of the result.
	 */
	private HashMap<Long, SimpleContactDetailDS> mContactDetailDSMap;
	private ContactsLoaderListener mContactsLoaderListener;

	/**
	 * Reads the device flags once, then restores counters and the shared fetch info from
	 * preferences so the nothing-changed test survives a restart.
	 */
	ContactLoader(Context context) {
		mContext = context;
		SDK18_OR_MORE = (Utils.getSDK(context) >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2);
		IS_SEC = Utils.isSEC(context);
		IS_KOR = Utils.isKOR(context);
		IS_CHN = Utils.isCHN(context);
		IS_HKTW = Utils.isHKTW(context);

		mTimeStampCt_to = 0;
		mTimeStampCt_from = 0;
		mTimeStampFav_to = 0;
		mTimeStampFav_from = 0;

		// The casts assume these preferences hold Integer, String and Long values as written by
		// Utils.putPref elsewhere in this class.
		mSkippedFav = (Integer) Utils.getPref(context, "fav_cnt");
		mSkippedCt = (Integer) Utils.getPref(context, "ct_cnt");
		mAllFav = (Integer) Utils.getPref(context, "all_fav_cnt");
		mAllCt = (Integer) Utils.getPref(context, "all_ct_cnt");
		// These write into static fetch info shared with SAContactProviderImpl, which the
		// nothing-changed tests in getFavouriteContacts and getAllContacts compare against.
		SAContactProviderImpl.mFetchedInfoFav.mSortKey = (String) Utils
				.getPref(context, "sort_order");
		SAContactProviderImpl.mFetchedInfoCt.mSortKey = (String) Utils
				.getPref(context, "sort_order");
		SAContactProviderImpl.mFetchedInfoFav.mTimeStampAck = (Long) Utils
				.getPref(context, "fav_ack_timestamp");
		SAContactProviderImpl.mFetchedInfoCt.mTimeStampAck = (Long) Utils
				.getPref(context, "ct_ack_timestamp");
		SAContactProviderImpl.mFetchedInfoFav.mAmount = (Integer) Utils
				.getPref(context, "fav_ack_cnt");
		SAContactProviderImpl.mFetchedInfoCt.mAmount = (Integer) Utils
				.getPref(context, "ct_ack_cnt");

	}

	/**
	 * Only the true-to-false transition arms mShouldForceLoad; setting false twice or true again
	 * does not. Whichever of loadFavourites or loadContacts runs first clears the flag, so only
	 * that loader is forced.
	 */
	public void setIsChangingLocale(boolean isChanging) {
		if (mIsChangingLocale && !isChanging) {
			/*
			 * Last locale change event and boolean value should be flushed once
			 * after locale query is succeed.
			 */
			mShouldForceLoad = true;
		}
		this.mIsChangingLocale = isChanging;
	}

	public boolean isChangingLocale() {
		return mIsChangingLocale;
	}

	public void setListener(ContactsLoaderListener listener) {
		mContactsLoaderListener = listener;
	}

	/**
	 * Resets the favourite timestamps and shared ack info when the request is not a partial
	 * update, when a forced load is pending, or when its JSON cannot be parsed; an empty request
	 * string keeps the old state. The timeStamp argument is not used.
	 */
	public void loadFavourites(long timeStamp, String strToUpdateUI,
			int connectionId) {
		if (!TextUtils.isEmpty(strToUpdateUI)) {
			FavouritesFetchRequest uReqReceived = new FavouritesFetchRequest();
			try {
				uReqReceived.fromJSON(strToUpdateUI);
				// Zeroing the from timestamp makes every row with a positive update time count as
				// changed, and zeroing the ack fields makes the nothing-changed test fail, so the
				// full list is resent.
				if (!uReqReceived.getPartialUpdate() || mShouldForceLoad) {
					mTimeStampFav_to = mTimeStampFav_from = 0;
					SAContactProviderImpl.mFetchedInfoFav.mAmount = 0;
					SAContactProviderImpl.mFetchedInfoFav.mTimeStampAck = 0;
					if (mShouldForceLoad) {
						SecLog.d(TAG,
								"resetting the timestamps to forceload after locale change");
						mShouldForceLoad = false;
					}
				}
			} catch (JSONException e) {
				// A malformed request falls back to a full reload instead of trusting stale
				// timestamps.
				SecLog.e(TAG, "Favorite json exception", e);
				mTimeStampFav_to = mTimeStampFav_from = 0;
				SAContactProviderImpl.mFetchedInfoFav.mAmount = 0;
				SAContactProviderImpl.mFetchedInfoFav.mTimeStampAck = 0;
			}

		}

		// Runs whether or not the request string was present or valid.
		getFavouriteContacts(connectionId);
	}

	/**
	 * Queries starred contacts that have a phone number, records each one with a changed flag,
	 * works out the newest update time, decides whether anything changed since the acknowledged
	 * fetch, and passes the ids to getFavouriteContactDetails, first as a 30-id partial pass when
	 * there are more than 30.
	 */
	private void getFavouriteContacts(int mConnectionId) {
		StatusService.results = "Favorite fetch";

		long startTime = System.currentTimeMillis();

		String ids[] = null;
		String[] ids_fake = null;
		boolean isUpdate = false;
		boolean nothingChanged = false;

		Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("for_export_only", "1");
		final String sortOrder = Utils.getSortOrder(mContext);

		Cursor c = mContext.getContentResolver().query(builder.build(),
				SDK18_OR_MORE ? COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS,
				"starred=? AND has_phone_number=?", new String[] { "1", "1" },
				sortOrder);

		if (c != null) {
			long timeStamp = 0;
			long tempTime = 0;
			int i = 0;
			// Clears the result collections before new rows are added; a null cursor skips this,
			// leaving the previous collections in place.
			initialize();
			ids = new String[c.getCount()];
			while (c.moveToNext()) {
				long contactId = c.getLong(c
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Shows the primary display name when the configured sort order is the primary
				// sort key, otherwise the alternative name, so names match the order the rows
				// arrive in.
				String displayName = c
						.getString(Contacts.SORT_KEY_PRIMARY.equals(sortOrder) ? c
								.getColumnIndex(Contacts.DISPLAY_NAME) : c
								.getColumnIndex(Contacts.DISPLAY_NAME_ALTERNATIVE));
				String sortKeyPri = c
						.getString(c
								.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
				String sortKeyAlt = c.getString(c
						.getColumnIndex(Contacts.SORT_KEY_ALTERNATIVE));
				// Without the last-updated column every row gets time 1, which is above a from
				// value of 0 and so marks the row changed, but isUpdate and timeStamp are only
				// computed on SDK18_OR_MORE.
				if (SDK18_OR_MORE) {
					tempTime = c.getLong(c.getColumnIndex(LAST_UPDATED_TIME));
				} else {
					tempTime = 1;
				}
				int isChanged = 0;
				// For example with a from value of 1000, a row updated at 1500 gets isChanged 1
				// and one at 900 gets 0.
				if (tempTime > mTimeStampFav_from) {
					isChanged = 1;
				}
				mContactDsArray.add(new SimpleContactDS(contactId, displayName,
						sortKeyPri, sortKeyAlt, tempTime, isChanged));
				ids[i++] = String
						.valueOf(c.getLong(c
								.getColumnIndex(ContactsContract.Contacts._ID)));
				// isUpdate becomes true if any row changed, and timeStamp ends as the largest
				// update time, e.g. rows at 1200, 1800 and 1500 give 1800.
				if (SDK18_OR_MORE) {
					if (!isUpdate && isChanged == 1) {
						isUpdate = true;
					}
					if (tempTime > timeStamp) {
						timeStamp = tempTime;
					}
				}

			}
			// Without the last-updated column this stays 0 unless the raw-contact query below
			// supplies a value.
			mTimeStampFav_to = timeStamp;

			/*
			 * a partial query with only the first 30 contacts is made first.
			 */
			if (ids.length > 30) {
				// With 45 favourites the partial pass uses ids 0 to 29, in query order, and the
				// full pass then uses all 45.
				String[] tids = new String[30];
				System.arraycopy(ids, 0, tids, 0, 30);
				ids_fake = tids;
			}
			// On older IS_SEC devices the newest raw-contact creation time stands in for the
			// update timestamp, so adding a contact still changes the value compared below.
			if (!SDK18_OR_MORE && IS_SEC) {
				Cursor c_raw = mContext.getContentResolver().query(
						RawContacts.CONTENT_URI,
						new String[] { "creation_time" },
						"creation_time IN (SELECT MAX(creation_time) from raw_contacts)",
						null, null, null);
				if (c_raw != null) {
					if (c_raw.moveToNext()) {
						mTimeStampFav_to = c_raw.getLong(c_raw
								.getColumnIndex("creation_time"));
					}
					c_raw.close();
					c_raw = null;
				}
			}

			// The list counts as unchanged only if all hold: there are rows, both stored counters
			// are non-zero, the newest time is non-zero and equals the acknowledged time, the row
			// count equals mAllFav, the sent count equals the acknowledged amount, and the sort
			// order is set and equals the acknowledged one. Any mismatch records the new total and
			// resends.
			if (ids.length == 0
					|| mAllFav == 0
					|| mSkippedFav == 0
					|| mTimeStampFav_to == 0
					|| mTimeStampFav_to != SAContactProviderImpl.mFetchedInfoFav.mTimeStampAck
					|| mAllFav != ids.length
					|| mSkippedFav != SAContactProviderImpl.mFetchedInfoFav.mAmount
					|| sortOrder == null
					|| !sortOrder
							.equals(SAContactProviderImpl.mFetchedInfoFav.mSortKey)) {
				// ids cannot be null inside this block, so this stores the current row count for
				// the next comparison.
				mAllFav = ids == null ? 0 : ids.length;
				Utils.putPref(mContext, "all_fav_cnt", mAllFav);
			} else {
				SecLog.i(TAG, "Nothing changed. Count : " + mSkippedFav
						+ ", Time : " + mTimeStampFav_to);
				nothingChanged = true;
			}

			long endTime = System.currentTimeMillis();
			SecLog.i(TAG, "getFavouriteContacts() : " + c.getCount()
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			StatusService.results += "\ngetFavouriteContacts() : "
					+ c.getCount() + "results, " + (endTime - startTime)
					/ 1000.0 + "s";

			c.close();
			c = null;
		} else {
			SecLog.e(TAG, "Query failed : FavContact query returns null");
		}
		// The partial pass runs before the full one so the first 30 contacts reach the listener
		// early with reason 2; it is skipped when nothing changed.
		if (ids_fake != null && !nothingChanged) {
			getFavouriteContactDetails(ids_fake, mConnectionId, isUpdate, true,
					nothingChanged);
		}

		// Always called, even after a failed query with ids null, so the listener still receives a
		// response.
		getFavouriteContactDetails(ids, mConnectionId, isUpdate, false,
				nothingChanged);
	}

	/**
	 * Fills mContactDetailDSMap with the phones of the given contact ids and then calls
	 * fetchContacts; null, empty ids or an unchanged list skip the query and send a result with
	 * isUpdate false.
	 */
	private void getFavouriteContactDetails(String[] ids, int mConnectionId,
			boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
		long startTime = System.currentTimeMillis();

		if (ids == null || ids.length < 1 || nothingChanged) {
			fetchContacts(mConnectionId, FETCH_FAVORITE, false, isFakeQuery,
					nothingChanged);
			return;
		}

		StringBuilder sb = new StringBuilder();
		StringBuilder builder = new StringBuilder();

		int index = ids.length;
		// Builds one placeholder per id: for 3 ids sb becomes "?,?,?)", giving "contact_id IN
		// (?,?,?) AND " before the MIME type filter.
		if (index <= NORMAL_CASE) {
			while (index-- > 0) {
				sb.append("?,");
			}
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}
			builder.append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " IN (");
			builder.append(sb.toString());
			builder.append(" AND ");
		}
		builder.append(ContactsContract.Data.MIMETYPE
				+ " IN ('vnd.android.cursor.item/phone_v2')");
		// Binds the ids only when the IN clause was built; above NORMAL_CASE the selection has no
		// placeholders, so the args must be null, and extra phone rows of non-favourites are
		// ignored later because fetchContacts only walks mContactDsArray.
		Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
				COLUMNS_DATA, builder.toString(),
				(ids.length <= NORMAL_CASE ? ids : null), Data._ID);

		if (c != null) {
			mContactDetailDSMap = new HashMap<Long, SimpleContactDetailDS>();
			while (c.moveToNext()) {
				long contactId = c
						.getLong(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				// Several phone rows can share one contact, so the existing entry is reused and
				// numbers accumulate on it.
				SimpleContactDetailDS data = mContactDetailDSMap.get(contactId);
				if (data == null) {
					data = new SimpleContactDetailDS(contactId);
				}
				String number = c.getString(c.getColumnIndex(Phone.NUMBER));
				int type = c.getInt(c.getColumnIndex(Phone.TYPE));
				boolean isPrimary = (c.getInt(c
						.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0) ? true
						: false;
				// Only mobile, home, work and other numbers are kept; other types are read but
				// dropped.
				switch (type) {
				case Phone.TYPE_MOBILE:
				case Phone.TYPE_HOME:
				case Phone.TYPE_WORK:
				case Phone.TYPE_OTHER:
					data.setPhones(type, number, isPrimary);
				}
				// The entry is stored even when no phone was kept, and fetchContacts then skips it
				// because its phone list is empty.
				mContactDetailDSMap.put(contactId, data);
			}
			long endTime = System.currentTimeMillis();
			SecLog.i(TAG, "getFavouriteContactDetails() : " + c.getCount()
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			StatusService.results += "\ngetFavouriteContactDetails() : "
					+ c.getCount() + "results, " + (endTime - startTime)
					/ 1000.0 + "s";

			c.close();
			c = null;
		} else {
			SecLog.e(TAG, "Query failed : FavContactDetail query returns null");
		}
		// isUpdate from the contact pass decides the update flag in FetchInfoDS.
		fetchContacts(mConnectionId, FETCH_FAVORITE, isUpdate, isFakeQuery,
				nothingChanged);
	}

	/**
	 * Same reset rules as loadFavourites, applied to the full-contact timestamps and shared ack
	 * info. The timeStamp argument is not used.
	 */
	public void loadContacts(long timeStamp, String strToUpdateUI,
			int connectionId) {

		if (!TextUtils.isEmpty(strToUpdateUI)) {
			ContactsFetchRequest uReqReceived = new ContactsFetchRequest();
			try {
				uReqReceived.fromJSON(strToUpdateUI);
				if (!uReqReceived.getPartialUpdate() || mShouldForceLoad) {
					mTimeStampCt_to = mTimeStampCt_from = 0;
					SAContactProviderImpl.mFetchedInfoCt.mAmount = 0;
					SAContactProviderImpl.mFetchedInfoCt.mTimeStampAck = 0;
					if (mShouldForceLoad) {
						SecLog.d(TAG,
								"resetting the timestamps to forceload after locale change");
						mShouldForceLoad = false;
					}
				}
			} catch (JSONException e) {
				SecLog.e(TAG, "Contact json exception", e);
				mTimeStampCt_to = mTimeStampCt_from = 0;
				SAContactProviderImpl.mFetchedInfoCt.mAmount = 0;
				SAContactProviderImpl.mFetchedInfoCt.mTimeStampAck = 0;
			}
		}

		getAllContacts(connectionId);
	}

	/**
	 * Same flow as getFavouriteContacts over every contact with a phone number, using the
	 * full-contact counters and timestamps. If the query fails, ids stays null and no details call
	 * or listener callback follows.
	 */
	private void getAllContacts(int mConnectionId) {
		StatusService.results = "All contact fetch";

		long startTime = System.currentTimeMillis();

		String ids[] = null;
		String[] ids_fake = null;
		boolean isUpdate = false;
		boolean nothingChanged = false;
		Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("for_export_only", "1");
		final String sortOrder = Utils.getSortOrder(mContext);

		Cursor c = mContext.getContentResolver().query(builder.build(),
				SDK18_OR_MORE ? COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS,
				"has_phone_number=?", new String[] { "1" }, sortOrder);

		if (c != null) {
			long timeStamp = 0;
			long tempTime = 0;
			int i = 0;
			initialize();
			ids = new String[c.getCount()];
			while (c.moveToNext()) {
				long id = c.getLong(c
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = c
						.getString(Contacts.SORT_KEY_PRIMARY.equals(sortOrder) ? c
								.getColumnIndex(Contacts.DISPLAY_NAME) : c
								.getColumnIndex(Contacts.DISPLAY_NAME_ALTERNATIVE));
				if (SDK18_OR_MORE) {
					tempTime = c.getLong(c
							.getColumnIndex(LAST_UPDATED_TIME));
				} else {
					tempTime = 1;
				}
				String sortKeyPri = c
						.getString(c.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
				String sortKeyAlt = c.getString(c
						.getColumnIndex(Contacts.SORT_KEY_ALTERNATIVE));
				// The same comparison is evaluated again for the SimpleContactDS argument below,
				// so both always agree.
				int isChanged = (tempTime > mTimeStampCt_from) ? 1 : 0;
				mContactDsArray
						.add(new SimpleContactDS(
								id,
								name,
								sortKeyPri,
								sortKeyAlt,
								tempTime,
								(tempTime > mTimeStampCt_from) ? 1 : 0));
				ids[i++] = String.valueOf(c.getLong(c
						.getColumnIndex(ContactsContract.Contacts._ID)));
				if (SDK18_OR_MORE) {
					if (!isUpdate && isChanged == 1) {
						isUpdate = true;
					}
					if (tempTime > timeStamp) {
						timeStamp = tempTime;
					}
				}
			}
			// Highest update time of all rows, or 0 without the last-updated column unless
			// replaced below.
			mTimeStampCt_to = timeStamp;
			/*
			 * a partial query with only the first 30 contacts is made first.
			 */
			if (ids.length > 30) {
				String[] tids = new String[30];
				System.arraycopy(ids, 0, tids, 0, 30);
				ids_fake = tids;
			}
			if (!SDK18_OR_MORE && IS_SEC) {
				Cursor c_raw = mContext.getContentResolver().query(
						RawContacts.CONTENT_URI,
						new String[] { "creation_time" },
						"creation_time IN (SELECT MAX(creation_time) from raw_contacts)",
						null, null, null);
				if (c_raw != null) {
					if (c_raw.moveToNext()) {
						mTimeStampCt_to = c_raw.getLong(c_raw
								.getColumnIndex("creation_time"));
					}
					c_raw.close();
					c_raw = null;
				}
			}

			// Same unchanged test as for favourites, against mAllCt, mSkippedCt and the shared
			// full-contact fetch info.
			if (ids.length == 0
					|| mAllCt == 0
					|| mSkippedCt == 0
					|| mTimeStampCt_to == 0
					|| mTimeStampCt_to != SAContactProviderImpl.mFetchedInfoCt.mTimeStampAck
					|| mAllCt != ids.length
					|| mSkippedCt != SAContactProviderImpl.mFetchedInfoCt.mAmount
					|| sortOrder == null
					|| !sortOrder
							.equals(SAContactProviderImpl.mFetchedInfoCt.mSortKey)) {
				mAllCt = ids == null ? 0 : ids.length;
				Utils.putPref(mContext, "all_ct_cnt", mAllCt);
			} else {
				SecLog.i(TAG, "Nothing changed. Count : " + mSkippedCt
						+ ", Time : " + mTimeStampCt_to);
				nothingChanged = true;
			}

			long endTime = System.currentTimeMillis();
			SecLog.i(TAG, "getAllContacts() : " + c.getCount() + "results, "
					+ (endTime - startTime) / 1000.0 + "s");
			StatusService.results += "\ngetAllContacts() : " + c.getCount()
					+ "results, " + (endTime - startTime) / 1000.0 + "s";

			c.close();
			c = null;
		} else {
			SecLog.e(TAG, "Query failed : AllContact query returns null");
		}
		// The 30-id partial pass goes first and is skipped when nothing changed.
		if (ids_fake != null && !nothingChanged) {
			getAllContactDetails(ids_fake, mConnectionId, isUpdate, true,
					nothingChanged);
		}
		if (ids != null) {
			getAllContactDetails(ids, mConnectionId, isUpdate, false,
					nothingChanged);
		}
	}

	/**
	 * Like getFavouriteContactDetails, but the id filter is built only for exactly 30 ids, so any
	 * other count, including a full pass, reads every phone row and relies on fetchContacts to
	 * keep only listed contacts.
	 */
	private void getAllContactDetails(String[] ids, int mConnectionId,
			boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
		long startTime = System.currentTimeMillis();

		if (ids == null || ids.length < 1 || nothingChanged) {
			fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, false,
					isFakeQuery, nothingChanged);
			return;
		}

		StringBuilder sb = new StringBuilder();
		StringBuilder builder = new StringBuilder();
		// A full list of exactly 30 contacts also takes this branch and is queried by id.
		if (ids.length == 30) {
			sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			builder.append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " IN (");
			builder.append(sb.toString());
			builder.append(" AND ");
		}
		builder.append(ContactsContract.Data.MIMETYPE
				+ " IN ('vnd.android.cursor.item/phone_v2')");
		// Args are passed only with the 30 placeholders; any other count sends null because the
		// selection then has none.
		Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
				COLUMNS_DATA_WITHOUT_PHOTO, builder.toString(),
				(ids.length == 30 ? ids : null), Data._ID);

		if (c != null) {
			mContactDetailDSMap = new HashMap<Long, SimpleContactDetailDS>();
			while (c.moveToNext()) {
				long contactId = c
						.getLong(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				SimpleContactDetailDS data = mContactDetailDSMap.get(contactId);
				if (data == null) {
					data = new SimpleContactDetailDS(contactId);
				}
				String number = c.getString(c.getColumnIndex(Phone.NUMBER));
				int type = c.getInt(c.getColumnIndex(Phone.TYPE));
				boolean isPrimary = c.getInt(c
						.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0;
				switch (type) {
				case Phone.TYPE_MOBILE:
				case Phone.TYPE_HOME:
				case Phone.TYPE_WORK:
				case Phone.TYPE_OTHER:
					data.setPhones(type, number, isPrimary);
					// Unlike the favourite path, contacts are stored only when a kept phone type
					// is found, so contacts with other types never enter the map.
					mContactDetailDSMap.put(contactId, data);

				}
			}
			long endTime = System.currentTimeMillis();
			SecLog.i(TAG, "getAllContactDetails() : " + c.getCount()
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			StatusService.results += "\ngetAllContactDetails() : "
					+ c.getCount() + "results, " + (endTime - startTime)
					/ 1000.0 + "s";

			c.close();
			c = null;
		} else {
			SecLog.e(TAG, "Query failed : AllContactDetail query returns null");
		}
		fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, isUpdate, isFakeQuery,
				nothingChanged);
	}

	/**
	 * Reads the search string from the request's number field, then picks the search by which
	 * request id appears in the raw request text. A parse failure leaves the query empty. The
	 * timeStamp argument is not used.
	 */
	public void smartSearch(long timeStamp, String strToUpdateUI,
			int mConnectionId) {
		String strQuery = "";
		if (!TextUtils.isEmpty(strToUpdateUI)) {
			ContactsFetchRequest uReqReceived = new ContactsFetchRequest();
			try {
				uReqReceived.fromJSON(strToUpdateUI);
				strQuery = uReqReceived.getNumber();
			} catch (JSONException e) {
				SecLog.e(TAG, e.toString());
			}
		}

		StatusService.results = "Search string : " + strQuery;
		// Each request id appears in only one branch, so at most one search runs; text with none
		// of them sends nothing.
		if (strToUpdateUI.contains("smart-search-req")) {
			if (!IS_KOR) {
				// Order matters: the name search calls initialize(), clearing the number and
				// call-log lists, so the number and log searches must run after it to keep their
				// matches.
				String[] ids = getSmartSearchContacts(mConnectionId, strQuery);
				getSmartSearchContactsNumber(strQuery, ids);
				getSmartSearchLogs(strQuery);
				fetchContacts(mConnectionId, FETCH_SMARTSEARCH_RESULT, strQuery);
			} else {
				// Korean devices answer this request from DialpadSearchKor instead of the provider
				// queries.
				fetchContactsKor(mConnectionId, FETCH_SMARTSEARCH_RESULT,
						false, false, false, strQuery);
			}

		} else if (strToUpdateUI.contains("smartname-search-req")) {
			getSmartSearchContacts(mConnectionId, strQuery);
			fetchContacts(mConnectionId, FETCH_SMARTSEARCH_NAME_RESULT,
					strQuery);

		} else if (strToUpdateUI.contains("smartnumber-search-req")) {
			// Clears name results so only number matches reach fetchContacts.
			initialize();
			getSmartSearchContactsNumber(strQuery, null);
			fetchContacts(mConnectionId, FETCH_SMARTSEARCH_NUM_RESULT, strQuery);

		} else if (strToUpdateUI.contains("lastcall-req")) {
			// getLastCallNumber does its own initialize(), so the result holds at most the single
			// newest call-log number.
			getLastCallNumber(strQuery, null);
			fetchContacts(mConnectionId, FETCH_LASTCALL_RESULT, strQuery);
		}

	}

	/**
	 * Device flags decide the search: not IS_SEC uses action codes, IS_CHN and IS_HKTW use their
	 * own lookup URIs, and the rest use the dialer_keypad filter. An empty query clears the lists
	 * and returns null.
	 */
	private String[] getSmartSearchContacts(int connectionId, String strQuery) {
		if (!IS_SEC) {
			return getSmartSearchContactsForGed(connectionId, strQuery);
		} else if (IS_CHN) {
			return getSmartSearchContactsForChn(connectionId, strQuery);
		} else if (IS_HKTW) {
			return getSmartSearchContactsForHktw(connectionId, strQuery);
		}

		String ids[] = null;
		long startTime = System.currentTimeMillis();

		if (TextUtils.isEmpty(strQuery)) {
			initialize();
			return ids;
		}

		// Builds contacts/dialer_keypad/filter/<query>; the query is appended as an encoded path
		// segment, so it is not escaped here.
		Uri URI_NAME = ContactsContract.Contacts.CONTENT_URI.buildUpon()
				.appendEncodedPath("dialer_keypad").appendEncodedPath("filter")
				.appendEncodedPath(strQuery)
				.appendQueryParameter("intermediate_name_search", IS_KOR ? "true" : "false").build();

		StringBuilder where = new StringBuilder();
		final String sortOrder = Contacts.DISPLAY_NAME
				.concat(" COLLATE LOCALIZED ASC");
		where.append(Contacts.HAS_PHONE_NUMBER.concat(" = 1"));
		Cursor c = mContext.getContentResolver().query(URI_NAME,
				PROJECTION_NAME, where.toString(), null, sortOrder);

		// Only a non-null cursor resets the collections; if the query fails, ids stays null and
		// earlier results remain.
		if (c != null) {
			initialize();
			int i = 0;
			StringBuilder sb = new StringBuilder();
			ids = new String[c.getCount()];
			long contactId;
			while (c.moveToNext()) {
				contactId = c.getLong(c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				ids[i++] = String
						.valueOf(c.getLong(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
				String displayName = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				mContactDsArray
						.add(new SimpleContactDS(contactId, displayName, 0, 0));
				// One placeholder per row, so the closed list in sb always has as many "?" as ids
				// has entries, which getSmartSearchContactDetails relies on.
				sb.append("?,");
			}
			c.close();
			c = null;

			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}

			long endTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContacts() : "
					+ ids.length + "results, " + (endTime - startTime) / 1000.0
					+ "s";

			SecLog.i(TAG, "getSmartSearchContacts() : " + ids.length
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			// Loads phones for the found ids into mContactDetailDSMap before returning.
			getSmartSearchContactDetails(strQuery, sb, ids, connectionId);
			return ids;
		}
		return ids;
	}

	/**
	 * Filters all contacts with a phone number in Java: a contact matches when the action code
	 * made from its display name starts with the query or contains "^" directly followed by it.
	 * ids stays null when nothing matches, which makes the detail lookup return early.
	 */
	private String[] getSmartSearchContactsForGed(int connectionId,
			String strQuery) {
		long startTime = 0;
		long endTime = 0;
		startTime = System.currentTimeMillis();

		// No sort order is given, so matches keep the provider's default order.
		Cursor c = mContext.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,
						PROJECTION_NAME_GED, "has_phone_number=?",
						new String[] { String.valueOf(1) }, null);
		if (c != null) {
			endTime = System.currentTimeMillis();
			startTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContactsForGed took..."
					+ (endTime - startTime) / 1000.0 + "s";

			initialize();
			String[] ids = null;
			long id;
			StringBuilder sb = new StringBuilder();
			ArrayList<String> ar = new ArrayList<String>();
			// the query is matched literally, not as a pattern
			String quotedQuery = Pattern.quote(String.valueOf(strQuery));

			while (c.moveToNext()) {
				id = c.getLong(c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

				String displayName = c
						.getString(c
								.getColumnIndex(Contacts.SORT_KEY_PRIMARY
										.equals(Utils.getSortOrder(mContext)) ? Contacts.DISPLAY_NAME
										: Contacts.DISPLAY_NAME_ALTERNATIVE));
				String nameActioncode = DialerKeypadNumberUtils
						.makeActionCode(displayName);

				// For query "26", a code starting with "26" or containing "^26" anywhere matches.
				// An empty query quotes to an empty pattern, so every contact with a non-empty
				// code matches.
				if (!TextUtils.isEmpty(nameActioncode)
						&& (nameActioncode.matches(quotedQuery + ".*") || nameActioncode
								.matches(".*\\^" + quotedQuery + ".*"))) {
					ar.add(String.valueOf(id));
					mContactDsArray.add(new SimpleContactDS(id, displayName, 0,
							0));
					sb.append("?,");
				}
			}
			// ar and sb grow together, keeping the id count equal to the placeholder count.
			if (ar.size() > 0) {
				ids = ar.toArray(new String[ar.size()]);
			}
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}

			c.close();
			c = null;

			int count = ar.size();

			StatusService.results += "\nThe number of Name query result is..."
					+ count;

			endTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContactsForGed actionCode took..."
					+ (endTime - startTime) / 1000.0 + "s";

			SecLog.i(TAG, "getSmartSearchContactsForGed() : " + count
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			getSmartSearchContactDetails(strQuery, sb, ids, connectionId);
			return ids;
		}
		return null;
	}

	/**
	 * Queries three lookup paths in turn with the digit query and merges their contacts, dropping
	 * duplicates, so contacts from earlier paths come first. An empty query clears the lists and
	 * returns null.
	 */
	private String[] getSmartSearchContactsForChn(int connectionId,
			String strQuery) {
		String[] ids = null;
		long startTime = System.currentTimeMillis();

		if (TextUtils.isEmpty(strQuery)) {
			initialize();
			return null;
		}

		final String[] encodedPaths = { "digit_name_lookup_full",
				"digit_name_lookup_from_first", "digit_name_lookup" };

		StringBuilder sb = new StringBuilder();
		ArrayList<String> ar = new ArrayList<String>();

		Uri uriLookup = null;
		Cursor c_look = null;

		for (int i = 0; i < encodedPaths.length; i++) {
			uriLookup = ContactsContract.AUTHORITY_URI.buildUpon()
					.appendEncodedPath(encodedPaths[i])
					.appendEncodedPath(strQuery).build();

			// Collections are cleared once before the first lookup so later lookups add to the
			// same lists.
			if (i == 0) {
				initialize();
			}

			c_look = mContext.getContentResolver().query(uriLookup, null, null,
					null, null);
			// A null cursor for one path is skipped and the other paths still run.
			getSmartSearchContactNameResult(c_look, sb, ar);
		}

		int count = ar.size();

		if (count > 0) {
			ids = ar.toArray(new String[count]);
		}

		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
			sb.append(")");
		}

		long endTime = System.currentTimeMillis();
		StatusService.results += "\ngetSmartSearchContacts() : " + count
				+ "results, " + (endTime - startTime) / 1000.0 + "s";

		SecLog.i(TAG, "getSmartSearchContacts() : " + count + "results, "
				+ (endTime - startTime) / 1000.0 + "s");
		getSmartSearchContactDetails(strQuery, sb, ids, connectionId);
		return ids;
	}

	/**
	 * Turns the digit query into traditional Chinese candidates prefix by prefix, joins them into
	 * one filter path and queries contacts that have a phone number and are in a visible group.
	 */
	private String[] getSmartSearchContactsForHktw(int connectionId,
			String strQuery) {
		String[] ids = null;
		long startTime = System.currentTimeMillis();

		if (TextUtils.isEmpty(strQuery)) {
			initialize();
			return null;
		}

		Uri URI_NAME = null;
		ArrayList<String> argsNametsize = new ArrayList<String>();
		ArrayList<String> argsNametsizebef = new ArrayList<String>();
		int tsize = strQuery.length();

		// For query "23", the candidates for "2" are computed first and then narrowed with "23"
		// using that list; if a prefix yields no candidates the search returns null before
		// querying.
		for (int i = 0; i < tsize; i++) {
			if (i == 0) {
				argsNametsizebef = DialerKeypadNumberUtils
						.convertDigitsToTraditionalChinese(
								strQuery.substring(0, i + 1), null);
			} else {
				if (argsNametsizebef.size() == 0) {
					return null;
				}
				argsNametsizebef = DialerKeypadNumberUtils
						.convertDigitsToTraditionalChinese(
								strQuery.substring(0, i + 1), argsNametsizebef);
			}
		}
		argsNametsize = argsNametsizebef;

		// Candidates are URI-encoded and joined with ";", e.g. two candidates a and b give "a;b"
		// as the filter segment.
		StringBuilder selection = new StringBuilder();
		for (int i = 0; i < argsNametsize.size(); i++) {
			selection.append(Uri.encode(argsNametsize.get(i)));
			if (i != argsNametsize.size() - 1) {
				selection.append(";");
			}
		}

		URI_NAME = ContactsContract.AUTHORITY_URI
				.buildUpon()
				.appendEncodedPath("contacts_list")
				.appendEncodedPath("filter")
				.appendEncodedPath(selection.toString())
				.build();
		StringBuilder where = new StringBuilder();
		final String sortOrder = "sort_key";
		where.append(Contacts.HAS_PHONE_NUMBER.concat(" = 1"));
		where.append(" AND ");
		where.append(Contacts.IN_VISIBLE_GROUP.concat(" = 1"));

		// Uses COLUMNS_CONTACTS, so the sort keys read below are available.
		Cursor c = mContext.getContentResolver().query(URI_NAME, COLUMNS_CONTACTS,
				where.toString(), null, sortOrder);

		if (c != null) {
			initialize();
			int i = 0;
			StringBuilder sb = new StringBuilder();
			ids = new String[c.getCount()];
			long contactId;
			String displayName;
			String sortKeyPri;
			String sortKeyAlt;

			while (c.moveToNext()) {
				contactId = c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID));
				ids[i++] = String.valueOf(c.getLong(c
						.getColumnIndex(ContactsContract.Contacts._ID)));
				displayName = c.getString(c
						.getColumnIndex(Contacts.DISPLAY_NAME));
				sortKeyPri = c.getString(c
						.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
				sortKeyAlt = c.getString(c
						.getColumnIndex(Contacts.SORT_KEY_ALTERNATIVE));
				mContactDsArray.add(new SimpleContactDS(contactId, displayName,
						sortKeyPri, sortKeyAlt, 0, 0));
				sb.append("?,");
			}

			c.close();
			c = null;

			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}

			long endTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContacts() : "
					+ ids.length + "results, " + (endTime - startTime) / 1000.0
					+ "s";

			SecLog.i(TAG, "getSmartSearchContacts() : " + ids.length
					+ "results, " + (endTime - startTime) / 1000.0 + "s");
			getSmartSearchContactDetails(strQuery, sb, ids, connectionId);
			return ids;
		}
		return null;
	}

	/**
	 * Loads phone numbers for the given ids into a fresh mContactDetailDSMap. sb must hold the
	 * closing placeholder list, e.g. "?,?)", with one "?" per id; an empty sb or ids skips the
	 * query and leaves the map as it was.
	 */
	private void getSmartSearchContactDetails(String strQuery, StringBuilder sb,
			String[] ids, int connectionId) {
		if (sb == null || sb.length() < 1) {
			return;
		}

		if (ids == null || ids.length < 1) {
			return;
		}

		long startTime = System.currentTimeMillis();
		String s = sb.toString();
		// Completes the selection as "contact_id IN (" plus sb, so the ids are bound as arguments.
		Cursor c = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				COLUMNS_DATA,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " IN (" + s,
				ids, null);

		if (c != null) {
			try {
				mContactDetailDSMap = new HashMap<Long, SimpleContactDetailDS>();
				String mimetype;
				while (c.moveToNext()) {
					mimetype = c.getString(c
							.getColumnIndex(ContactsContract.Data.MIMETYPE));
					long contactId = c
							.getLong(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					SimpleContactDetailDS data = mContactDetailDSMap
							.get(contactId);
					if (data == null) {
						data = new SimpleContactDetailDS(contactId);

					}
					// The query returns all data rows of the contacts, so only phone rows are
					// stored; here, unlike the full fetch, every phone type is kept.
					if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
						String number = c.getString(c
								.getColumnIndex(Phone.NUMBER));
						int type = (c
								.getInt(c
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						boolean isSuperPrimary = (c
								.getInt(c
										.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0) ? true
								: false;
						data.setPhones(type, number, isSuperPrimary);
						mContactDetailDSMap.put(contactId, data);
					}
				}
				long endTime = System.currentTimeMillis();
				SecLog.i(TAG, "getSmartSearchContactDetails() : "
						+ (endTime - startTime) / 1000.0 + "s");
				StatusService.results += "\ngetSmartSearchContactDetails() : "
						+ (endTime - startTime) / 1000.0 + "s";
			} finally {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Reads the call log newest first and keeps only the first row's number, stored as one
	 * number-search entry with contact id 0, empty name and type 0. An empty log clears the lists
	 * and sends nothing. strQuery and ids are not used.
	 */
	private void getLastCallNumber(String strQuery, String[] ids) {
		long startTime = System.currentTimeMillis();

		Cursor c = null;
		String[] PROJECTION_LOG = new String[] { Calls.CACHED_NAME,
				Calls.NUMBER, Calls.DATE, Calls.NEW };

		try {
			// IS_SEC devices read the logs provider; others use the platform CallLog URI.
			if (IS_SEC) {
				c = mContext.getContentResolver().query(
						Uri.parse("content://logs/call"), PROJECTION_LOG, null,
						null, android.provider.CallLog.Calls.DATE + " DESC ");
			} else {
				c = mContext.getContentResolver().query(Calls.CONTENT_URI,
						PROJECTION_LOG, null, null,
						android.provider.CallLog.Calls.DATE + " DESC ");
			}

			if (c != null) {
				// moveToFirst fails on an empty cursor, so the lists are cleared and the method
				// returns, closing the cursor in finally.
				if (!c.moveToFirst()) {
					initialize();
					return;
				}
				long contactId = 0;
				String number = "";
				number = c.getString(c.getColumnIndex(Calls.NUMBER));
				initialize();

				// The name entry and detail entry are added as a pair at the same index, as
				// fetchContacts expects.
				mContactSCNDsArray.add(new SimpleContactDS(contactId, "", 0, 1));
				mContactDetailSCNDSArray
						.add(new SimpleContactDetailDS(contactId, 0, number,
								false));
				long endTime = System.currentTimeMillis();
				SecLog.i(TAG, "getLastCallNumber() : " + c.getCount()
						+ "results, " + (endTime - startTime) / 1000.0 + "s");
				StatusService.results += "\ngetLastCallNumber() : "
						+ c.getCount() + "results, " + (endTime - startTime)
						/ 1000.0 + "s";
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Finds phone rows whose number, with "-", ")", "(" and spaces removed, contains the query.
	 * Each row adds one pair to the number-search lists. Queries shorter than
	 * MIN_LENGTH_OF_NUM_QUERY return without adding anything.
	 */
	private void getSmartSearchContactsNumber(String strQuery, String[] ids) {
		if (TextUtils.isEmpty(strQuery)
				|| (strQuery.length() < MIN_LENGTH_OF_NUM_QUERY)) {
			return;
		}

		long startTime = System.currentTimeMillis();

		// The phones data URI is used so every row carries both the number and the contact's
		// display name.
		Uri URI_PHONE = Uri.parse("content://com.android.contacts/data/phones/");
		String[] args_phone = new String[] { "%".concat(strQuery).concat("%") };
		final String sortOrder = Contacts.DISPLAY_NAME
				.concat(" COLLATE LOCALIZED ASC");
		StringBuilder selection = new StringBuilder();
		StringBuilder compareSelection = new StringBuilder();
		// selection_3 is `","")`, so the first step builds `replace(data1,"-","")` and each later
		// step wraps the whole expression in another replace.
		String selection_1 = "replace(";
		String selection_2 = new StringBuilder().append(",").append('"')
				.toString();

		selection.append('"');
		selection.append(",");
		selection.append('"');
		selection.append('"');
		selection.append(')');

		String selection_3 = selection.toString();
		selection.delete(0, selection.length());

		selection.append(selection_1);
		selection.append(ContactsContract.CommonDataKinds.Phone.NUMBER);
		selection.append(selection_2);
		selection.append("-");
		selection.append(selection_3);

		// After the three wrappings the expression strips ")", then "(", then spaces, so "(02)
		// 123-4567" compares as "021234567" and query "1234" matches.
		selection.insert(0, selection_1);
		selection.insert(selection.length(), selection_2);
		selection.append(")");
		selection.append(selection_3);

		selection.insert(0, selection_1);
		selection.insert(selection.length(), selection_2);
		selection.append("(");
		selection.append(selection_3);

		selection.insert(0, selection_1);
		selection.insert(selection.length(), selection_2);
		selection.append(" ");
		selection.append(selection_3);

		// When name-search ids exist, rows whose stripped number equals the display name are
		// excluded; ids is used only as this switch.
		if (ids != null && ids.length > 0) {
			compareSelection.append(selection.toString());
			compareSelection.append("!=");
			compareSelection
					.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			compareSelection.append(" and ");
		}
		// The single LIKE argument is "%query%", so the digits may appear anywhere in the number.
		selection.append(" LIKE ?");

		compareSelection.append(selection.toString());

		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(URI_PHONE,
					PROJECTION_NUMBER, compareSelection.toString(),
					args_phone, sortOrder);
			if (c != null) {
				long contactId;
				while (c.moveToNext()) {
					contactId = c
							.getLong(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String displayName = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String strNumber = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					int type = c.getInt(c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					// Appended, not reset: this runs after the name search and must keep its
					// results alongside.
					mContactSCNDsArray.add(new SimpleContactDS(contactId,
							displayName, 0, 0));
					mContactDetailSCNDSArray
							.add(new SimpleContactDetailDS(contactId, type,
									strNumber, false));
				}
				long endTime = System.currentTimeMillis();
				SecLog.i(TAG, "getSmartSearchContactsNumber() : " + c.getCount()
						+ "results, " + (endTime - startTime) / 1000.0 + "s");
				StatusService.results += "\ngetSmartSearchContactsNumber() : "
						+ c.getCount() + "results, " + (endTime - startTime)
						/ 1000.0 + "s";
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

	}

	/**
	 * Searches call-log entries with contact id 0 whose number contains the query; only IS_SEC
	 * devices and queries of at least MIN_LENGTH_OF_NUM_QUERY characters run it.
	 */
	private void getSmartSearchLogs(String strQuery) {
		if (!IS_SEC || TextUtils.isEmpty(strQuery)
				|| (strQuery.length() < MIN_LENGTH_OF_NUM_QUERY)) {
			return;
		}

		Uri URI_LOGS = Uri.parse("content://logs/call/search_log");
		String[] args_phone = new String[] { "%".concat(strQuery).concat("%") };
		final String sortOrder = android.provider.CallLog.Calls.DATE + " DESC ";
		// The LIKE argument is "%query%", newest entries first.
		Cursor c = mContext.getContentResolver().query(
				URI_LOGS,
				PROJECTION_LOG,
				LogsDBProvider.CONTACT_ID.concat(" = 0 and ").concat(
						LogsDBProvider.NUMBER).concat(" LIKE ?"), args_phone,
				sortOrder);
		if (c != null) {
			long contactId;
			while (c.moveToNext()) {
				// The log row id fills the contact id slot, with an empty name and type 0.
				contactId = c.getLong(c.getColumnIndex(LogsDBProvider.ID));
				String logs = c.getString(c
						.getColumnIndex(LogsDBProvider.NUMBER));
				mContactSCLDsArray.add(new SimpleContactDS(contactId, "", 0, 0));
				mContactDetailSCLDsArray.add(new SimpleContactDetailDS(
						contactId, 0, logs, false));
			}
			c.close();
			c = null;
		}
	}

	/**
	 * Adds each contact from the cursor unless its id is already in ar, appending one placeholder
	 * per new id so sb and ar stay the same length, then closes the cursor. A null cursor adds
	 * nothing.
	 */
	private void getSmartSearchContactNameResult(Cursor c, StringBuilder sb,
			ArrayList<String> ar) {
		if (c != null) {
			while (c.moveToNext()) {
				long contactId = c.getLong(c
						.getColumnIndex(ContactsContract.Contacts._ID));
				// The same contact can come back from more than one lookup path, and the first
				// occurrence wins.
				if (ar.indexOf(String.valueOf(contactId)) != -1) {
					continue;
				}
				ar.add(String.valueOf(contactId));
				String displayName = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String sortKeyPri = c
						.getString(c
								.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
				String sortKeyAlt = "";
				mContactDsArray.add(new SimpleContactDS(contactId, displayName,
						sortKeyPri, sortKeyAlt, 0, 0));
				sb.append("?,");
			}
			c.close();
			c = null;
		}
	}

	/* Builds one result entry per phone number of each found contact */
	private void getSmartSearchContactNameResult(
			List<CtListModelJson> uContacts) {
		// Pairs each contact in mContactDsArray with its phones and builds one NameResultDS per
		// number, so a contact with two numbers yields two entries.
		ArrayList<NameResultDS> nameResult = new ArrayList<NameResultDS>();
		long startTime = System.currentTimeMillis();

		for (SimpleContactDS ctDs : mContactDsArray) {
			if (ctDs == null) {
				continue;
			}
			long contactId = ctDs.mContactId;

			SimpleContactDetailDS ctDetailDs = mContactDetailDSMap
					.get(contactId);

			if (ctDetailDs == null || ctDetailDs.mPhones == null
					|| ctDetailDs.mPhones.size() == 0) {
				continue;
			} else {
				ArrayList<SimpleContactDetailDS.PhonesDS> list = ctDetailDs.mPhones;
				for (PhonesDS pDS : list) {
					String number = pDS.mNumber;
					int type = pDS.mType;
					NumberModelJson uPhone = new NumberModelJson(number, type);

					NameResultDS ds = new NameResultDS(ctDs.mName,
							ctDs.mSortKeyPri, ctDs.mSortKeyAlt, uPhone);
					nameResult.add(ds);
				}
			}
		}
		// Entries get sequential ids from 0 instead of contact ids, because a contact may appear
		// several times; a null name becomes "" and every entry gets update state 0.
		int id = 0;
		NumberModelJson uPhone;
		List<NumberModelJson> uPhonesList;

		for (NameResultDS nameds : nameResult) {
			String name = (nameds.mName == null) ? "" : nameds.mName;
			uPhonesList = new ArrayList<NumberModelJson>();

			uPhone = nameds.uPhoneds;
			uPhonesList.add(uPhone);
			int updateStat = 0;
			CtListModelJson uContact = new CtListModelJson(id++, name,
					nameds.mSortKeyPri, nameds.mSortKeyAlt, uPhonesList, "",
					updateStat);

			uContacts.add(uContact);
		}
		long endTime = System.currentTimeMillis();
		StatusService.results += "\ngetSmartSearchContactNameResult : "
				+ nameResult.size() + "results, " + (endTime - startTime)
				/ 1000.0 + "s";
		SecLog.i(TAG, "getSmartSearchContactNameResult : " + nameResult.size()
				+ "results, " + (endTime - startTime) / 1000.0 + "s");

	}

	/**
	 * Search results: no update flag, not partial, not unchanged, with the search string as key.
	 */
	private void fetchContacts(int connectionId, String msgId, String key) {
		fetchContacts(connectionId, msgId, false, false, false, key);
	}

	/**
	 * Favourite and full fetches, which carry no key.
	 */
	private void fetchContacts(int connectionId, String msgId,
			boolean isUpdate, boolean isFakeQuery, boolean nothingChanged) {
		fetchContacts(connectionId, msgId, isUpdate, isFakeQuery,
				nothingChanged, null);
	}

	/**
	 * Merges the current collections into one list in the order contacts, then number matches,
	 * then call-log matches, records the sent count for favourite and full fetches, and notifies
	 * the listener with a FetchInfoDS. The collections are not cleared here.
	 */
	private void fetchContacts(int connectionId, String msgId,
			boolean isUpdate, boolean isFakeQuery, boolean nothingChanged,
			String key) {
		long startTime = System.currentTimeMillis();

		long timeStamp_from = 0;
		long timeStamp_to = 0;

		/* Collect fetched contact information */
		List<CtListModelJson> uContacts = new ArrayList<CtListModelJson>();
		List<NumberModelJson> uPhonesList;
		NumberModelJson uPhone;

		// An unchanged fetch skips contact building and sends an empty contact section; an empty
		// contact list or detail map does the same.
		if (mContactDsArray.size() > 0 && mContactDetailDSMap.size() > 0
				&& !nothingChanged) {
			// CHN and HKTW devices emit one entry per phone number; other devices emit one entry
			// per contact with all its numbers.
			if (!IS_CHN && !IS_HKTW) {
				for (SimpleContactDS ctDs : mContactDsArray) {
					if (ctDs == null) {
						continue;
					}
					long contactId = ctDs.mContactId;

					SimpleContactDetailDS ctDetailDs = mContactDetailDSMap
							.get(contactId);

					if (ctDetailDs == null || ctDetailDs.mPhones == null
							|| ctDetailDs.mPhones.size() == 0) {
						continue;
					} else {
						uPhonesList = new ArrayList<NumberModelJson>();
						ArrayList<SimpleContactDetailDS.PhonesDS> list = ctDetailDs.mPhones;
						for (PhonesDS pDS : list) {
							String number = pDS.mNumber;
							int type = pDS.mType;
							uPhone = new NumberModelJson(number, type);

							uPhonesList.add(uPhone);
						}
						CtListModelJson uContact = new CtListModelJson(
								contactId, ctDs.mName, ctDs.mSortKeyPri,
								ctDs.mSortKeyAlt, uPhonesList, "", ctDs.mUpdateStat);

						uContacts.add(uContact);
					}
				}
			} else {
				getSmartSearchContactNameResult(uContacts);
			}
			/* Store last fetched contacts count information */
			if (msgId.contains(FETCH_FAVORITE)) {
				// Stores the count actually sent, e.g. 30 after a partial pass and then the full
				// count after the full pass, for the next unchanged test.
				mSkippedFav = uContacts.size();
				Utils.putPref(mContext, "fav_cnt", mSkippedFav);
			} else if (msgId.contains(FETCH_ALL_CONTACTS)) {
				mSkippedCt = uContacts.size();
				Utils.putPref(mContext, "ct_cnt", mSkippedCt);
			}
		}
		/* Collect smartsearch contact information */
		if (mContactSCNDsArray.size() > 0 && mContactDetailSCNDSArray.size() > 0) {
			// Index j must be valid in both parallel lists; the number-search code always appends
			// to them in pairs.
			for (int j = 0; j < mContactSCNDsArray.size(); j++) {
				SimpleContactDS ctDs = mContactSCNDsArray.get(j);
				SimpleContactDetailDS ctDetailDs = mContactDetailSCNDSArray
						.get(j);

				if (ctDs == null || ctDetailDs == null) {
					continue;
				} else {
					uPhonesList = new ArrayList<NumberModelJson>();
					ArrayList<SimpleContactDetailDS.PhonesDS> list = ctDetailDs.mPhones;
					for (PhonesDS pDS : list) {
						String number = pDS.mNumber;
						int type = pDS.mType;
						uPhone = new NumberModelJson(number, type);

						uPhonesList.add(uPhone);
					}

					CtListModelJson uContact = new CtListModelJson(
							ctDs.mContactId, ctDs.mName, uPhonesList, "",
							ctDs.mUpdateStat);

					uContacts.add(uContact);
				}
			}
		}
		/* Collect calllog contact information */
		if (mContactSCLDsArray.size() > 0 && mContactDetailSCLDsArray.size() > 0) {
			// Call-log matches are paired by index in the same way and appended after number
			// matches.
			for (int j = 0; j < mContactSCLDsArray.size(); j++) {
				SimpleContactDS ctDs = mContactSCLDsArray.get(j);
				SimpleContactDetailDS ctDetailDs = mContactDetailSCLDsArray
						.get(j);

				if (ctDs == null || ctDetailDs == null) {
					continue;
				} else {
					uPhonesList = new ArrayList<NumberModelJson>();
					ArrayList<SimpleContactDetailDS.PhonesDS> list = ctDetailDs.mPhones;
					for (PhonesDS pDS : list) {
						String number = pDS.mNumber;
						int type = pDS.mType;
						uPhone = new NumberModelJson(number, type);

						uPhonesList.add(uPhone);
					}

					CtListModelJson uContact = new CtListModelJson(
							ctDs.mContactId, ctDs.mName, uPhonesList, "",
							ctDs.mUpdateStat);

					uContacts.add(uContact);
				}
			}
		}
		/* Notify the listener */
		if (mContactsLoaderListener != null) {
			// Reason stays 0 for a normal result, 3 when nothing changed and 2 for a partial pass;
			// 3 wins over 2.
			int reason = 0;
			if (nothingChanged) {
				// no changes
				reason = 3;
			} else if (isFakeQuery) {
				// only part of the contacts were queried as a partial update
				reason = 2;
			}
			// For favourite and full responses the matching timestamp window is reported, and a
			// locale change in progress overrides any other reason with 4; other responses report
			// 0 for both timestamps.
			if (msgId.contains(FETCH_FAVORITE)) {
				timeStamp_from = mTimeStampFav_from;
				timeStamp_to = mTimeStampFav_to;
				if (mIsChangingLocale) {
					reason = 4;
				}
			} else if (msgId.contains(FETCH_ALL_CONTACTS)) {
				timeStamp_from = mTimeStampCt_from;
				timeStamp_to = mTimeStampCt_to;
				if (mIsChangingLocale) {
					reason = 4;
				}
			}
			// isUpdate becomes 1 only when some contact row was newer than the from timestamp on
			// SDK18_OR_MORE devices.
			FetchInfoDS fetchInfo = new FetchInfoDS(
					isUpdate ? 1 : 0, reason, timeStamp_from, timeStamp_to, key);
			mContactsLoaderListener.fetch(uContacts, connectionId, msgId,
					fetchInfo);
		}
		long endTime = System.currentTimeMillis();
		SecLog.i(TAG,
				"fetchContacts() : " + (endTime - startTime) / 1000.0 + "s");
		StatusService.results += "\nfetchContacts() : " + (endTime - startTime)
				/ 1000.0 + "s";

	}

	/**
	 * Resets all six result collections to empty; each query path calls this before adding rows so
	 * earlier requests leave nothing behind.
	 */
	private void initialize() {
		if (mContactDsArray != null) {
			mContactDsArray.clear();
		}
		mContactDsArray = new ArrayList<SimpleContactDS>();
		if (mContactDetailDSMap != null) {
			mContactDetailDSMap.clear();
		}
		mContactDetailDSMap = new HashMap<Long, SimpleContactDetailDS>();

		if (mContactSCNDsArray != null) {
			mContactSCNDsArray.clear();
		}
		mContactSCNDsArray = new ArrayList<SimpleContactDS>();
		if (mContactDetailSCNDSArray != null) {
			mContactDetailSCNDSArray.clear();
		}
		mContactDetailSCNDSArray = new ArrayList<SimpleContactDetailDS>();

		if (mContactSCLDsArray != null) {
			mContactSCLDsArray.clear();
		}
		mContactSCLDsArray = new ArrayList<SimpleContactDS>();
		if (mContactDetailSCLDsArray != null) {
			mContactDetailSCLDsArray.clear();
		}
		mContactDetailSCLDsArray = new ArrayList<SimpleContactDetailDS>();
	}

	/**
	 * Korean smart search: queries DialpadSearchKor with the search key and sends one entry per
	 * match in the set's iteration order, with index ids, phone type 0 and a null name mapped to
	 * "". The shared collections are not used.
	 */
	private void fetchContactsKor(int connectionId, String msgId,
			boolean isUpdate, boolean isFakeQuery, boolean nothingChanged,
			String key) {
		long startTime = System.currentTimeMillis();

		long timeStamp_from = 0;
		long timeStamp_to = 0;

		/* Collect fetched contact information */
		List<CtListModelJson> uContacts = new ArrayList<CtListModelJson>();
		List<NumberModelJson> uPhonesList;
		NumberModelJson uPhone;

		final String sortOrder = Utils.getSortOrder(mContext);

		// The flag tells the search whether the primary sort order is active, matching the name
		// choice used elsewhere.
		DialpadSearchKor qs = new DialpadSearchKor(mContext,
				Contacts.SORT_KEY_PRIMARY.equals(sortOrder));

		TreeSet<ContactItem> ct = qs.query(key);

		ArrayList<ContactItem> arrayList = new ArrayList<ContactItem>();
		if (ct.size() != 0) {
			for (ContactItem ci : ct) {
				arrayList.add(ci);
			}
		}

		// Each item becomes its own entry with a single number, so one person with two matching
		// numbers appears twice.
		for (int j = 0; j < arrayList.size(); j++) {
			uPhonesList = new ArrayList<NumberModelJson>();

			String number = arrayList.get(j).getNumber();
			int type = 0;

			uPhone = new NumberModelJson(number, type);
			uPhonesList.add(uPhone);

			String name = (arrayList.get(j).getFullName() == null) ? ""
					: arrayList.get(j).getFullName();

			CtListModelJson uContact = new CtListModelJson(j, name, uPhonesList,
					"", 0);
			uContacts.add(uContact);
		}

		/* Notify the listener */
		if (mContactsLoaderListener != null) {
			// Reason and timestamps follow the same rules as fetchContacts; for smart-search
			// responses both timestamps stay 0.
			int reason = 0;
			if (nothingChanged) {
				// no changes
				reason = 3;
			} else if (isFakeQuery) {
				// only part of the contacts were queried as a partial update
				reason = 2;
			}
			if (msgId.contains(FETCH_FAVORITE)) {
				timeStamp_from = mTimeStampFav_from;
				timeStamp_to = mTimeStampFav_to;
				if (mIsChangingLocale) {
					reason = 4;
				}
			} else if (msgId.contains(FETCH_ALL_CONTACTS)) {
				timeStamp_from = mTimeStampCt_from;
				timeStamp_to = mTimeStampCt_to;
				if (mIsChangingLocale) {
					reason = 4;
				}
			}
			FetchInfoDS fetchInfo = new FetchInfoDS(
					isUpdate ? 1 : 0, reason, timeStamp_from, timeStamp_to, key);
			mContactsLoaderListener.fetch(uContacts, connectionId, msgId,
					fetchInfo);
		}
		long endTime = System.currentTimeMillis();

		SecLog.i(TAG,
				"fetchContacts() : " + (endTime - startTime) / 1000.0 + "s");
		StatusService.results += "\nfetchContacts() : " + (endTime - startTime)
				/ 1000.0 + "s";

	}

}
