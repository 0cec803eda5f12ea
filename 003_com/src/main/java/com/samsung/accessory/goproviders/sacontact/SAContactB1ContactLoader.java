/*
 * Loads contacts and call-log entries from the platform providers, converts them into contact list
 * models and passes each result to the registered ContactsLoaderListener, together with an
 * SAContactB1FetchInfoDS that carries the update flag, the reason and the time range. Favorites
 * and all-contacts requests run a contact query, then a phone detail query, then fetchContacts.
 * The first 30 contacts go out as an extra early response. When counts, the newest timestamp and
 * the sort order match the last acknowledged fetch held in SAContactB1ContactProviderImpl's shared
 * fetch info, an empty nothing-changed response is sent instead. Smart-search requests are routed
 * by message type to name, number, call-log or last-call lookups, and the IS_SEC, IS_CHN, IS_HKTW
 * and IS_KOR flags choose the branch. Every path fills instance lists that initialize resets and
 * fetchContacts reads, so each request's lookups must finish before its fetchContacts call.
 */
package com.samsung.accessory.goproviders.sacontact;

import com.samsung.accessory.sacontactprovider.utils.DialerKeypadNumberUtils;

import com.samsung.accessory.sacontactprovider.utils.StatusService;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Instances are created with a Context, given a listener through setListener, and then driven by
 * loadFavourites, loadContacts and smartSearch. The listener is optional: when it is unset,
 * results are still built but not delivered.
 */
public class SAContactB1ContactLoader {
	private static final String TAG = "SAContactLoader";
	private Context mContext;
	/**
	 * Response ids handed to the listener as msgId. fetchContacts matches them with contains to
	 * pick the favorite or all-contact timestamps and counters; the search ids match neither.
	 */
	public static final String FETCH_SMARTSEARCH_RESULT = "smart-search-rsp";
	public static final String FETCH_SMARTSEARCH_NAME_RESULT = "smartname-search-rsp";
	public static final String FETCH_SMARTSEARCH_NUM_RESULT = "smartnumber-search-rsp";
	public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";
	public static final String FETCH_FAVORITE = "favorites-fetch-rsp";
	public static final String FETCH_LASTCALL_RESULT = "lastcall-fetch-rsp";
	/**
	 * Contacts found by the current favorites, all-contacts or name-search query, in query order.
	 * fetchContacts walks this list and looks each id up in mContactDetailDSMap.
	 */
	private ArrayList<SAContactB1SimpleContactDS> mContactDsArray;
	/**
	 * Phone details keyed by contact id, rebuilt by each detail query. A contact with no entry
	 * here, or whose entry has no phones, is left out of the response.
	 */
	private HashMap<Long, SAContactB1SimpleContactDetailDS> mContactDetailDSMap;

	/**
	 * Number-search and last-call results, kept as two parallel lists: entry i of the contact list
	 * pairs with entry i of the detail list, so both must always be appended together.
	 */
	private ArrayList<SAContactB1SimpleContactDS> mContactSCNDsArray;
	private ArrayList<SAContactB1SimpleContactDetailDS> mContactDetailSCNDSArray;

	/**
	 * Call-log search results, paired by index in the same way as the number-search lists.
	 */
	private ArrayList<SAContactB1SimpleContactDS> mContactSCLDsArray;
	private ArrayList<SAContactB1SimpleContactDetailDS> mContactDetailSCLDsArray;

	/**
	 * Number of entries sent by the last favorites or all-contacts fetch, stored as fav_cnt and
	 * ct_cnt. The nothing-changed check compares it with the acknowledged amount kept in the
	 * provider's fetch info.
	 */
	private int mSkippedFav = 0;
	private int mSkippedCt = 0;
	/**
	 * Row count of the last favorites or all-contacts query, stored as all_fav_cnt and all_ct_cnt
	 * and compared with the new row count in the nothing-changed check.
	 */
	private int mAllFav = 0;
	private int mAllCt = 0;
	/**
	 * Time range reported to the listener. The to values hold the newest timestamp seen by the
	 * last query. The from values are only ever set to zero in this class, so every row with a
	 * timestamp above zero counts as updated.
	 */
	private long mTimeStampFav_from=0;
	private long mTimeStampFav_to =0;
	private long mTimeStampCt_from = 0;
	private long mTimeStampCt_to = 0;
	/**
	 * Favorite detail queries with at most this many ids restrict Data rows by an IN list. Larger
	 * sets read every phone row instead and rely on fetchContacts looking up only the ids in
	 * mContactDsArray.
	 */
	private static final int NORMAL_CASE = 500;
	/**
	 * Number and call-log searches skip shorter inputs, so "12" returns nothing while "123" is
	 * matched as %123%.
	 */
	private static final int MIN_LENGTH_OF_NUM_QUERY = 3;
	/**
	 * Device flags read once in the constructor. SDK18_OR_MORE selects the projection with the
	 * last-updated timestamp; the others pick the search branch.
	 */
	private boolean SDK18_OR_MORE;
	private boolean IS_SEC;
	private boolean IS_KOR;
	private boolean IS_CHN;
	private boolean IS_HKTW;

	/**
	 * Set when a locale change has just finished, so that the next favorites or contacts request
	 * is treated as a full reload.
	 */
	private boolean mShouldForceLoad;
	/**
	 * While true, favorites and all-contacts responses carry reason 4.
	 */
	private boolean mIsChangingLocale = false;

	public void setIsChangingLocale(boolean value){

		//value is for isChangingLocale
		//if the currently loading command is changing locale then after that
		//it will definitely be calling this api with the value as false.
		//Since the last command was changing locale, the next command
		//needs to be forceloaded

		if(mIsChangingLocale && (value == false)){
			// Consumed in loadFavourites or loadContacts, which then clear their timestamps and
			// acknowledged values exactly as for a non-partial request.
			mShouldForceLoad = true;
		}
		mIsChangingLocale = value;
	}

	public boolean isChangingLocale(){
		return mIsChangingLocale;
	}

	/**
	 * Columns read from Contacts for favorite, all-contact and HKTW search queries.
	 */
	private static final String[] COLUMNS_CONTACTS = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
			ContactsContract.Contacts.SORT_KEY_PRIMARY,
			ContactsContract.Contacts.SORT_KEY_ALTERNATIVE
	};

	/**
	 * Same columns plus CONTACT_LAST_UPDATED_TIMESTAMP, which the platform provides from API level
	 * 18. Used when SDK18_OR_MORE, so each row carries the time that is compared against the
	 * acknowledged timestamp.
	 */
	private static final String[] COLUMNS_CONTACTS_43 = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
			ContactsContract.Contacts.SORT_KEY_PRIMARY,
			ContactsContract.Contacts.SORT_KEY_ALTERNATIVE,

			ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
	};
	/**
	 * Columns read from Data for favorite details and smart search details.
	 */
	private static final String[] COLUMNS_DATA = new String[] {
			ContactsContract.RawContacts.CONTACT_ID,
			ContactsContract.Data.MIMETYPE,	
			ContactsContract.Data.DATA1,
			ContactsContract.Data.DATA2,
			ContactsContract.Data.IS_SUPER_PRIMARY,
	};

	/**
	 * Data columns without MIMETYPE, used for all-contact details where the selection already
	 * limits rows to phone entries.
	 */
	private static final String[] COLUMNS_DATA_WITHOUT_PHOTO = new String[] {
			ContactsContract.RawContacts.CONTACT_ID,
			ContactsContract.Data.DATA1,
			ContactsContract.Data.DATA2,
			ContactsContract.Data.IS_SUPER_PRIMARY,
	};
	/**
	 * Columns for the name search on non-SEC devices.
	 */
	private static final String[] PROJECTION_NAME_GED = new String[] {	
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE
	};

	/**
	 * Columns requested from the dialer_keypad filter URI in getSmartSearchContacts. The three
	 * action_code columns are named as plain strings rather than platform constants.
	 */
	private static final String[] PROJECTION_NAME = new String[] {
			ContactsContract.Data.CONTACT_ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
			ContactsContract.Data.SORT_KEY_PRIMARY,
			ContactsContract.Data.STARRED,
			ContactsContract.Data.LOOKUP_KEY,
			ContactsContract.Data.PHONETIC_NAME,

			"action_code",
			"action_code_alt",
			"action_code_type"
	};

	/**
	 * Columns for the phone number search.
	 */
	private static final String[] PROJECTION_NUMBER = new String[] {
			Phone.CONTACT_ID,
			Phone.DISPLAY_NAME,
			Phone.PHOTO_ID,
			Phone.NUMBER
			,Phone.TYPE
	};
	/**
	 * Columns for the call log search.
	 */
	private static final String[] PROJECTION_LOG = new String[] {
		LogsDBProvider.ID
		,LogsDBProvider.CONTACT_ID
		,LogsDBProvider.NUMBER
		,LogsDBProvider.DATE
	};

	/**
	 * Alias for the last-updated column, read only when SDK18_OR_MORE.
	 */
	private static final String LAST_UPDATED_TIME = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP;

	/**
	 * Reads the device flags once and restores the counters, sort key, acknowledged timestamps and
	 * amounts stored by putPref. This lets the nothing-changed check compare against the values of
	 * earlier fetches.
	 */
	SAContactB1ContactLoader(Context context){
		mContext = context;
		SDK18_OR_MORE = SAContactB1Utils.getSDK(mContext) >= 18;
		IS_SEC = SAContactB1Utils.isSEC(mContext);
		IS_KOR = SAContactB1Utils.isKOR(mContext);
		IS_CHN = SAContactB1Utils.isCHN(mContext);
		IS_HKTW = SAContactB1Utils.isHKTW(mContext);
		
		// The to values are not restored from storage, unlike the counters below; each query
		// recomputes them.
		mTimeStampCt_to = 0;
		mTimeStampCt_from = 0;
		mTimeStampFav_to = 0;
		mTimeStampFav_from = 0;
		
		// The casts assume getPref returns Integer for the count keys, String for sort_order and
		// Long for the timestamp keys.
		mSkippedFav  = (Integer)SAContactB1Utils.getPref(context, "fav_cnt");
		mSkippedCt  = (Integer)SAContactB1Utils.getPref(context, "ct_cnt");
		mAllFav = (Integer)SAContactB1Utils.getPref(context, "all_fav_cnt");
		mAllCt = (Integer)SAContactB1Utils.getPref(context, "all_ct_cnt");
		// The favorite and contact fetch-info objects are static fields of
		// SAContactB1ContactProviderImpl and are shared with it. Both start with the same stored
		// sort_order value.
		SAContactB1ContactProviderImpl.mFetchedInfoFav.mSortKey = (String) SAContactB1Utils.getPref(context, "sort_order");
		SAContactB1ContactProviderImpl.mFetchedInfoCt.mSortKey = (String) SAContactB1Utils.getPref(context, "sort_order");
		SAContactB1ContactProviderImpl.mFetchedInfoFav.mTimeStampAck = (Long)SAContactB1Utils.getPref(context, "fav_ack_timestamp");
		SAContactB1ContactProviderImpl.mFetchedInfoCt.mTimeStampAck = (Long)SAContactB1Utils.getPref(context, "ct_ack_timestamp");
		SAContactB1ContactProviderImpl.mFetchedInfoFav.mAmount = (Integer) SAContactB1Utils.getPref(context, "fav_ack_cnt");
		SAContactB1ContactProviderImpl.mFetchedInfoCt.mAmount = (Integer) SAContactB1Utils.getPref(context, "ct_ack_cnt");
	}

	private ContactsLoaderListener mContactsLoaderListener;

	/**
	 * Receives every response: the contact entries, the connection id given to the load or search
	 * call, the response id, and the fetch info with update flag, reason and time range.
	 */
	public interface ContactsLoaderListener {
		/**
		 * @param ctsJsonList
		 * @param connectonId
		 * @param msgId
		 */
		void fetch(List<SAContactB1ContactFetchModel.CtListModelJson> ctsJsonList, int connectonId, String msgId, SAContactB1FetchInfoDS data);
	}

	public void setListener(ContactsLoaderListener listener) {
		mContactsLoaderListener = listener;
	}

	/**
	 * Resets the favorite timestamps for a full update request, then loads the favorites.
	 * @param transactionId
	 * @param strToUpdateUI
	 * @param connectionId
	 */
	public void loadFavourites(long transactionId, String strToUpdateUI, int connectionId) {
		SAContactB1FavoriteFetchModel.FavouritesFetchRequest uReqReceived = null;
		// A null or empty request skips the reset, so the previous timestamps and acknowledged
		// values stay in place and the fetch can still end as nothing-changed.
		if( !TextUtils.isEmpty(strToUpdateUI) ) {
			uReqReceived = new SAContactB1FavoriteFetchModel.FavouritesFetchRequest();
			try {
				uReqReceived.fromJSON(strToUpdateUI);
				// A full request, or a pending forced load, zeroes the acknowledged timestamp and
				// amount. The nothing-changed check needs mTimeStampFav_to to equal a non-zero
				// acknowledged time, so it then fails and everything is sent.
				if( !uReqReceived.getPartialUpdate() || mShouldForceLoad ) {	
					mTimeStampFav_to = 0;
					mTimeStampFav_from = 0;
					SAContactB1ContactProviderImpl.mFetchedInfoFav.mAmount = 0;
					SAContactB1ContactProviderImpl.mFetchedInfoFav.mTimeStampAck = 0;
					if(mShouldForceLoad){
						SAContactB1SecLog.d(TAG,"resetting the timestamps to forceload after locale change");
						mShouldForceLoad = false;
					}
				}
			} catch (JSONException e) {
				SAContactB1SecLog.e(TAG, "Favorite json exception", e);
				// A request that cannot be parsed is handled like a full request.
				mTimeStampFav_to = 0;
				mTimeStampFav_from = 0;
				SAContactB1ContactProviderImpl.mFetchedInfoFav.mAmount = 0;
				SAContactB1ContactProviderImpl.mFetchedInfoFav.mTimeStampAck = 0;
			}
		}

		// Runs the query and detail steps synchronously, so the listener is called before this
		// method returns.
		getFavouriteContacts(connectionId);
	}

	/**
	 * Queries starred contacts that have a phone number and fills mContactDsArray and an id array
	 * in the same order. It then decides whether anything changed since the last acknowledged
	 * fetch, and runs the detail step once for the first 30 ids and once for all ids.
	 */
	private void getFavouriteContacts(int mConnectionId) {
		StatusService.results = "Favorite fetch";
		long startTime = System.currentTimeMillis();
		ContentResolver cResolver = mContext.getContentResolver();

		Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
		// To get only contacts which are exportable to accessory
		builder.appendQueryParameter("for_export_only", "1");
		Uri uri = builder.build();

		// Filter only favorites
		String where = ContactsContract.Contacts.STARRED + "=?" + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
		String[] sArgs = new String[2];
		sArgs[0] = "1";
		sArgs[1] = "1";
		// The same sort order drives the cursor order, the name column picked for each row and the
		// nothing-changed comparison.
		String sortOrder = SAContactB1Utils.getSortOrder(mContext);
		Cursor cursor_contact = cResolver.query(uri, SDK18_OR_MORE ? COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS , where, sArgs, sortOrder);
		String[] args = null;
		String[] args_first = null;
		int i=0;
		boolean isUpdated = false;
		long updateTime = 0;
		long timeStamp = 0;
		boolean isNothingChanged = false;
		// On a null cursor args stays null, and the detail step skips its query and goes straight
		// to fetchContacts.
		if( cursor_contact == null ) {
			SAContactB1SecLog.e(TAG,"Query failed : FavContact query returns null");
		}else {
			// Clears all six result lists, including the search ones, before this query fills
			// mContactDsArray.
			initialize();
			args = new String[cursor_contact.getCount()];
			while(cursor_contact.moveToNext()) {
				long mContactId = cursor_contact.getLong( cursor_contact.getColumnIndex( ContactsContract.Contacts._ID ) );
				// With the primary sort key the display name is sent, otherwise the alternative
				// display name, so the sent name follows the chosen sort key.
				int columnIndex = ContactsContract.Contacts.SORT_KEY_PRIMARY.equals(sortOrder)?cursor_contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME):cursor_contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);
				String mName = cursor_contact.getString(columnIndex);
				String mSortKey = cursor_contact.getString(cursor_contact.getColumnIndex( ContactsContract.Contacts.SORT_KEY_PRIMARY));
				String mSortKeyAlt = cursor_contact.getString(cursor_contact.getColumnIndex(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE));
				if(SDK18_OR_MORE ) {
					timeStamp = cursor_contact.getLong(cursor_contact.getColumnIndex(LAST_UPDATED_TIME));
				}else {
					// Without the timestamp column every row gets 1, which is above the zero from
					// value, so every contact is flagged as updated. updateTime stays 0 because
					// the block below needs SDK18_OR_MORE.
					timeStamp = 1;
				}
				boolean updateFlag = timeStamp > mTimeStampFav_from;

				mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,mSortKey,mSortKeyAlt,timeStamp,updateFlag?1:0));

				// args[i] holds the id of the row just added, so args and mContactDsArray share
				// indexes.
				args[i] = String.valueOf(cursor_contact.getLong( cursor_contact.getColumnIndex( ContactsContract.Contacts._ID )));
				i++;
				if(SDK18_OR_MORE ) {
					if (updateFlag) {
						isUpdated = true;
					}
					// updateTime ends as the newest last-updated value among the favorites; rows
					// at 100, 250 and 180 give 250.
					if (timeStamp > updateTime) {
						updateTime = timeStamp;
					}
				} 
			}

			mTimeStampFav_to = updateTime;
			// The first 30 contacts are sent ahead in a separate query
			if(args.length > 30) {
				// With 45 favorites, args_first holds the ids at indexes 0 to 29 of args. With 30
				// or fewer it stays null and only the full pass runs.
				args_first = new String[30];
				System.arraycopy(args, 0, args_first, 0, 30);
			}
			// Below API 18 on IS_SEC devices, the newest raw-contact creation_time becomes
			// mTimeStampFav_to, so adding a contact changes it. On other devices below API 18 the
			// value stays 0, the nothing-changed check fails, and every request sends the full
			// list.
			if( !SDK18_OR_MORE && IS_SEC ) {
				Cursor c = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "creation_time" }, "creation_time IN (SELECT MAX(creation_time) from raw_contacts)", null, null,null);
				if (c != null) {
					if (c.moveToNext()) {
						mTimeStampFav_to = c.getLong(c.getColumnIndex("creation_time"));
					}
					c.close();
				}
			}
			// Nothing changed only when all of these hold: there are favorites; both stored counts
			// are non-zero; the newest timestamp equals the acknowledged one; the row count equals
			// the last one; the last sent count equals the acknowledged amount; and the sort order
			// is unchanged. Example: 120 rows, newest 5000, stored row count 120, 118 sent, and
			// 118 acknowledged at 5000 with the same sort order skips sending. Editing one contact
			// raises the newest time and forces a full send.
			if( (args.length != 0) && (mAllFav != 0) && (mSkippedFav != 0) 
					&& (mTimeStampFav_to != 0) && (mTimeStampFav_to == SAContactB1ContactProviderImpl.mFetchedInfoFav.mTimeStampAck)
					&& (mAllFav == args.length) && (mSkippedFav == SAContactB1ContactProviderImpl.mFetchedInfoFav.mAmount) 
					&& (sortOrder != null && sortOrder.equals(SAContactB1ContactProviderImpl.mFetchedInfoFav.mSortKey)) ){
				SAContactB1SecLog.i(TAG, "Nothing changed. Count : " + mSkippedFav + ", Time : " + mTimeStampFav_to);
				isNothingChanged = true;
			}else { 
				// store all count 
				mAllFav = args.length;
				// Rewritten only on this path; on the nothing-changed path the stored count
				// already equals args.length.
				SAContactB1Utils.putPref(mContext, "all_fav_cnt", mAllFav);
			}
			long endTime = System.currentTimeMillis();
			SAContactB1SecLog.i(TAG,"getFavouriteContacts() : "+cursor_contact.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s");
			StatusService.results += "\ngetFavouriteContacts() : "+cursor_contact.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s"; 
			
			cursor_contact.close();
		}
		// The early batch goes first with isNormalCase true, so the listener sees reason 2 for the
		// first 30 and then a second response for all favorites. It is skipped when nothing
		// changed.
		if(args_first != null && !isNothingChanged) {
			getFavouriteContactDetails(args_first,  mConnectionId, isUpdated,true,isNothingChanged);
		}
		
		// Always called, even with a null args after a failed query, so every favorites request
		// ends with exactly one final response.
		getFavouriteContactDetails(args,  mConnectionId, isUpdated,false,isNothingChanged);
	}
	
	/**
	 * Reads phone rows for the given contact ids, keeps the allowed phone types per contact in
	 * mContactDetailDSMap and hands off to fetchContacts. With no ids, or when nothing changed, it
	 * calls fetchContacts with updateFlag false and runs no query.
	 */
	private void getFavouriteContactDetails(String[] args, int mConnectionId, boolean updateFlag, boolean isNormalCase,boolean isNothingChanged) {
		long startTime = System.currentTimeMillis();
		if( args == null || args.length < 1 || isNothingChanged == true) {	
			fetchContacts(mConnectionId, FETCH_FAVORITE, false,isNormalCase,isNothingChanged);
			return; 
		}else {
			ContentResolver cResolver = mContext.getContentResolver();

			StringBuilder sb = new StringBuilder();
			StringBuilder selection = new StringBuilder();
			// Builds "contact_id IN (?,?,?) AND " for three ids. The placeholder count always
			// equals args.length, which the selection arguments passed below need.
			if(args.length <= NORMAL_CASE ) {
				for (int cnt = args.length; cnt>0; cnt--)
					sb.append("?,");
				if (sb.length() > 0) {
					// Drops the trailing comma and closes the parenthesis opened after IN.
					sb.setLength(sb.length() - 1);
					sb.append(")");
				}
				selection.append(ContactsContract.Data.CONTACT_ID + " IN (");
				selection.append(sb.toString());
				selection.append(" AND ");			
			}
			// Phone rows only, so DATA1 and DATA2 are the number and its type.
			selection.append(ContactsContract.Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");
			
			// Above NORMAL_CASE ids no arguments are passed, because the selection then has no
			// placeholders. Rows of non-favorites land in the map but are never looked up.
			// Ordering by Data._ID adds phones in row order.
			Cursor cursor_data = cResolver.query(ContactsContract.Data.CONTENT_URI, COLUMNS_DATA, selection.toString(), args.length <= NORMAL_CASE ? args : null, ContactsContract.Data._ID);

			if( cursor_data == null ) {
				SAContactB1SecLog.e(TAG,"Query failed : FavContactDetail query returns null");
			}else {
				// A fresh map per call, so the full pass does not keep the first-30 map.
				mContactDetailDSMap = new HashMap<Long, SAContactB1SimpleContactDetailDS>();
				while(cursor_data.moveToNext()) {
					long contact_id = cursor_data.getLong(cursor_data.getColumnIndex( ContactsContract.RawContacts.CONTACT_ID ));
					// Several phone rows of one contact merge into one detail object.
					SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailDSMap.get(contact_id);
					if (mContactDetail == null) {
						mContactDetail = new SAContactB1SimpleContactDetailDS(contact_id);
					}
					String phoneNumber = cursor_data.getString(cursor_data.getColumnIndex(ContactsContract.Data.DATA1));
					int phoneType = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.DATA2));
					boolean isPrimary = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0;
					// Only home, mobile, work and other numbers are kept
					switch(phoneType){
						case 1:
						case 2:
						case 3:
						case 7:
							mContactDetail.setPhones(phoneType, phoneNumber, isPrimary);
							break;
						default:
							break;
						}
					// Put on every row, so a contact whose numbers are all of other types gets an
					// entry with no phones, which fetchContacts skips.
					mContactDetailDSMap.put(contact_id, mContactDetail);
				}

				long endTime = System.currentTimeMillis();
				SAContactB1SecLog.i(TAG, "getFavouriteContactDetails() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s");
				StatusService.results += "\ngetFavouriteContactDetails() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s"; 
				cursor_data.close();
			}
			// updateFlag is true if any favorite was flagged as updated in getFavouriteContacts.
			fetchContacts(mConnectionId, FETCH_FAVORITE, updateFlag,isNormalCase,isNothingChanged);
			return;
		}
	}

	/**
	 * Same request handling as loadFavourites, applied to the all-contacts timestamps and
	 * acknowledged values, followed by loading all contacts that have a phone number.
	 */
	public void loadContacts(long transactionId, String strToUpdateUI, int connectionId) {
		SAContactB1ContactFetchModel.ContactsFetchRequest uReqReceived = null;
		if (!TextUtils.isEmpty(strToUpdateUI)) {
			uReqReceived = new SAContactB1ContactFetchModel.ContactsFetchRequest();

			try {
				uReqReceived.fromJSON(strToUpdateUI);
				if (!uReqReceived.getPartialUpdate() || mShouldForceLoad) {
					mTimeStampCt_to = 0;
					mTimeStampCt_from = 0;
					SAContactB1ContactProviderImpl.mFetchedInfoCt.mAmount = 0;
					SAContactB1ContactProviderImpl.mFetchedInfoCt.mTimeStampAck = 0;
					if(mShouldForceLoad){
						SAContactB1SecLog.d(TAG,"resetting the timestamps to forceload after locale change");
						mShouldForceLoad = false;
					}
				}
			} catch (JSONException e) {
				SAContactB1SecLog.e(TAG, "Contact json exception", e);
				mTimeStampCt_to = 0;
				mTimeStampCt_from = 0;
				SAContactB1ContactProviderImpl.mFetchedInfoCt.mAmount = 0;
				SAContactB1ContactProviderImpl.mFetchedInfoCt.mTimeStampAck = 0;
			}
		}

		getAllContacts(connectionId);
	}

	/**
	 * Same steps as getFavouriteContacts without the starred filter, using the all-contact
	 * timestamps and counters. Unlike the favorites path, the full detail pass is skipped when the
	 * query failed.
	 */
	private void getAllContacts(int mConnectionId) {
		StatusService.results = "All contact fetch";
		
		long startTime = System.currentTimeMillis();
		ContentResolver cResolver = mContext.getContentResolver();
		Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
		// To get only contacts which are exportable to accessory
		builder.appendQueryParameter("for_export_only", "1");

		Uri uri = builder.build();

		// Only contacts with phone numbers
		String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
		String[] sArgs = new String[1];
		sArgs[0] = "1";
		String sortOrder = SAContactB1Utils.getSortOrder(mContext);
		Cursor cursor_data = cResolver.query(uri, SDK18_OR_MORE ? COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS , where, sArgs, sortOrder);
		String[] args = null;
		String[] args_first = null;
		int i=0;
		boolean isUpdated = false;
		long updateTime = 0;
		long timeStamp = 0;
		boolean isNothingChanged = false;
		if( cursor_data == null ) {
			SAContactB1SecLog.e(TAG,"Query failed : AllContact query returns null");
		}else {
			initialize();
			args = new String[cursor_data.getCount()];
			while(cursor_data.moveToNext()) {
				long mContactId = cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Contacts._ID ) );
				int columnIndex = ContactsContract.Contacts.SORT_KEY_PRIMARY.equals(sortOrder)?cursor_data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME):cursor_data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);
				String mName = cursor_data.getString(columnIndex);
				if(SDK18_OR_MORE ) {
					timeStamp = cursor_data.getLong(cursor_data.getColumnIndex(LAST_UPDATED_TIME));
				}else {
					timeStamp = 1;
				}
				String mSortKey = cursor_data.getString(cursor_data.getColumnIndex( ContactsContract.Contacts.SORT_KEY_PRIMARY));
				String mSortKeyAlt = cursor_data.getString(cursor_data.getColumnIndex(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE));

				boolean updateFlag = timeStamp > mTimeStampCt_from;

				// The update state repeats the updateFlag test above.
				mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,mSortKey,mSortKeyAlt,timeStamp,(timeStamp > mTimeStampCt_from)?1:0));
				args[i] = String.valueOf(cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Contacts._ID )));
				i++;
				if(SDK18_OR_MORE ) {
					if (updateFlag) {
						isUpdated = true;
					}
					if (timeStamp > updateTime) {
						updateTime = timeStamp;
					}
				}
			}
			// Newest last-updated value among all listed contacts, compared with the acknowledged
			// timestamp below.
			mTimeStampCt_to = updateTime;
			// The first 30 contacts are sent ahead in a separate query
			if(args.length > 30) {
				args_first = new String[30];
				System.arraycopy(args, 0, args_first, 0, 30);
			}
			// As for favorites, below API 18 on IS_SEC devices the newest raw-contact
			// creation_time becomes mTimeStampCt_to.
			if( !SDK18_OR_MORE && IS_SEC ) {
				Cursor c = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "creation_time" }, "creation_time IN (SELECT MAX(creation_time) from raw_contacts)", null, null,null);
				if (c != null) {
					if (c.moveToNext()) {
						mTimeStampCt_to = c.getLong(c.getColumnIndex("creation_time"));
					}
					c.close();
				}
			}
			/**
			 * Skip sending when nothing changed since the last acknowledged fetch
			 */
			if( (args.length != 0) && (mAllCt != 0) && (mSkippedCt != 0)
					&& (mTimeStampCt_to != 0) && (mTimeStampCt_to == SAContactB1ContactProviderImpl.mFetchedInfoCt.mTimeStampAck)
					&& (mAllCt == args.length) && (mSkippedCt == SAContactB1ContactProviderImpl.mFetchedInfoCt.mAmount)
					&& (sortOrder != null && sortOrder.equals(SAContactB1ContactProviderImpl.mFetchedInfoCt.mSortKey)) ){
				
				SAContactB1SecLog.i(TAG, "Nothing changed. Count : " + mSkippedCt + ", Time : " + mTimeStampCt_to);
				isNothingChanged = true;
			}else {
				// Rewritten only when something changed; otherwise it already equals args.length.
				mAllCt = args.length;
				SAContactB1Utils.putPref(mContext, "all_ct_cnt", mAllCt);
			}

			long endTime = System.currentTimeMillis();
			SAContactB1SecLog.i(TAG,"getAllContacts() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s");
			StatusService.results += "\ngetAllContacts() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s";
			
			cursor_data.close();

		}
		// The first-30 batch carries reason 2 and is skipped when nothing changed.
		if(args_first != null && !isNothingChanged) {
			getAllContactDetails(args_first, mConnectionId, isUpdated,true,isNothingChanged);
		}
		// Skipped when the query returned null, so in that case no all-contacts response is sent
		// at all.
		if (args != null)
				getAllContactDetails(args, mConnectionId, isUpdated,false,isNothingChanged);
	}

	/**
	 * Reads phone rows, keeps the allowed phone types per contact, then calls fetchContacts once.
	 * The contact-id filter applies only when exactly 30 ids are given. Any other count reads
	 * every phone row, and fetchContacts emits only contacts listed in mContactDsArray.
	 */
	private void getAllContactDetails(String[] args, int mConnectionId, boolean updateFlag, boolean isNormalCase,boolean isNothingChanged) {
		long startTime = System.currentTimeMillis();
		if( args == null || args.length < 1 || isNothingChanged == true) {	
			fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, false,isNormalCase,isNothingChanged);
			return; 
		}else{
				ContentResolver cResolver = mContext.getContentResolver();

				StringBuilder sb = new StringBuilder();
				StringBuilder selection = new StringBuilder();
				// Only the first-30 query is restricted by contact id
				if(args.length == 30 ) {
					// Builds 30 placeholders, giving "contact_id IN (?,...,?) AND ".
					for (int cnt = 30; cnt>0; cnt--)
						sb.append("?,");
					sb.setLength(sb.length() - 1);
					sb.append(")");
					selection.append(ContactsContract.Data.CONTACT_ID + " IN (");
					selection.append(sb.toString());
					selection.append(" AND ");			
				}
				selection.append(ContactsContract.Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");
				
				// Arguments are passed only when the IN list exists, matching its 30 placeholders.
				Cursor cursor_data = cResolver.query(ContactsContract.Data.CONTENT_URI, COLUMNS_DATA_WITHOUT_PHOTO , selection.toString(), args.length == 30 ? args : null, ContactsContract.Data._ID);

				if( cursor_data == null ) {
					SAContactB1SecLog.e(TAG,"Query failed : AllContactDetail query returns null");
				}else {
					mContactDetailDSMap = new HashMap<Long, SAContactB1SimpleContactDetailDS>();
					while(cursor_data.moveToNext()) {
						long contact_id = cursor_data.getLong(cursor_data.getColumnIndex( ContactsContract.RawContacts.CONTACT_ID ));
						SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailDSMap.get(contact_id);
						if (mContactDetail == null) {
							mContactDetail = new SAContactB1SimpleContactDetailDS(contact_id);
						}
						String phoneNumber = cursor_data.getString(cursor_data.getColumnIndex(ContactsContract.Data.DATA1));
						int phoneType = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.DATA2));
						boolean isPrimary = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0;
						// Only home, mobile, work and other numbers are kept
						switch(phoneType){
						case 1:
						case 2:
						case 3:
						case 7:
							mContactDetail.setPhones(phoneType, phoneNumber, isPrimary);
							// Unlike the favorites pass, a contact enters the map only once it has
							// an allowed phone type.
							mContactDetailDSMap.put(contact_id, mContactDetail);
							break;
						default:
							break;
						}
					}
					long endTime = System.currentTimeMillis();
					SAContactB1SecLog.i(TAG,"getAllContactDetails() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s");
					StatusService.results += "\ngetAllContactDetails() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s";
					cursor_data.close();
				}
		}

		// Also reached on the empty or nothing-changed path, with updateFlag false.
		fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, updateFlag,isNormalCase,isNothingChanged);
	}

	/**
	 * smartsearch
	 * @param transactionId
	 * @param strToUpdateUI
	 * @param connectionId
	 */
	public void smartSearch(long transactionId, String strToUpdateUI, int connectionId) {
		// Parses the request for the typed number, routes by the message type found in the raw
		// request text, and makes at most one listener call.
		String number = "";
		// A null or empty request, or a parse failure, leaves number as "". The number and
		// call-log searches then return early.
		if(!TextUtils.isEmpty(strToUpdateUI)){
			SAContactB1ContactFetchModel.ContactsFetchRequest uReq = new SAContactB1ContactFetchModel.ContactsFetchRequest();
			try {
				uReq.fromJSON(strToUpdateUI);
				number = uReq.getNumber();
			} catch (JSONException e) {
				SAContactB1SecLog.e(TAG,e.toString());
			}
		}

		 StatusService.results = "Search string : "+ number;
		 
		// The else-if chain runs only the first request type whose name occurs in the text.
		if(strToUpdateUI.contains("smart-search-req")) {
			if (IS_KOR) {
				// On IS_KOR devices a dedicated dialpad search builds and sends the whole response
				// without using the shared lists.
				fetchContactsKor(connectionId, FETCH_SMARTSEARCH_RESULT, false, false, false, number);
			} else {
				// Combined search: the name search resets the lists and fills mContactDsArray and
				// the detail map, then number and call-log hits are appended. One fetchContacts
				// call sends all three kinds in that order.
				String[] rawIds_name = getSmartSearchContacts(connectionId, number);
				getSmartSearchContactsNumber(number, rawIds_name);
				getSmartSearchLogs(number);
				// Passing number attaches the search text to the fetch info.
				fetchContacts(connectionId, FETCH_SMARTSEARCH_RESULT, number);
			}
		} else if(strToUpdateUI.contains("smartname-search-req")) {
			// Name-only search; the response carries the name hits built by the chosen branch.
			getSmartSearchContacts(connectionId, number);
			fetchContacts(connectionId, FETCH_SMARTSEARCH_NAME_RESULT,number);
		} else if(strToUpdateUI.contains("smartnumber-search-req")) {
			// The number search does not reset the lists itself, so they are cleared here first.
			initialize();
			getSmartSearchContactsNumber(number, null);
			fetchContacts(connectionId, FETCH_SMARTSEARCH_NUM_RESULT,number);
		}else if(strToUpdateUI.contains("lastcall-req")) {
			// The last-call lookup clears the lists and refills the number lists with the newest
			// call-log number.
			getLastCallNumber(number, null);

			fetchContacts(connectionId, FETCH_LASTCALL_RESULT,number);
		}
	}

	/**
	 * Chooses the name search by device flags. The non-IS_SEC branch scans all contacts by action
	 * code, IS_CHN and IS_HKTW use their lookup URIs, and other IS_SEC devices use the
	 * dialer_keypad filter. Each branch fills mContactDsArray, runs the detail query and returns
	 * the matched ids as strings; when there are none, some branches return null and others an
	 * empty array.
	 */
	private String[] getSmartSearchContacts(int mConnectionId, String num) {
		String[] rawIds_name;
		if(!IS_SEC) {
			rawIds_name = getSmartSearchContactsForGed(mConnectionId, num);
		} else if(IS_CHN){
			rawIds_name = getSmartSearchContactsForChn(mConnectionId, num);
		} else if(IS_HKTW){
			rawIds_name = getSmartSearchContactsForHktw(mConnectionId, num);
		} else {
		long startTime = System.currentTimeMillis();
		// An empty query clears the lists and returns null. The number search
		// then returns early because its input is empty.
		if(TextUtils.isEmpty(num)){
			initialize();
			return null;
		} else {
			ContentResolver cResolver = mContext.getContentResolver();
			// The typed digits become a path segment after dialer_keypad/filter, and
			// intermediate_name_search is true only on IS_KOR devices.
			Uri URI_NAME = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendEncodedPath("dialer_keypad").appendEncodedPath("filter").appendEncodedPath(num)
					.appendQueryParameter("intermediate_name_search", IS_KOR ? "true" : "false").build();

			StringBuilder where = new StringBuilder();
			where.append(ContactsContract.Contacts.HAS_PHONE_NUMBER.concat(" = 1"));
			String sort = ContactsContract.Contacts.DISPLAY_NAME;
			Cursor cursor_data = cResolver.query(URI_NAME, PROJECTION_NAME, where.toString(), null, sort.concat(" COLLATE LOCALIZED ASC"));

			if (cursor_data == null) {
				return null;
			}else{
				// The lists are reset only after the query succeeded.
				initialize();
				int i= 0;
				StringBuilder sb = new StringBuilder();
				rawIds_name = new String[cursor_data.getCount()];
				while (cursor_data.moveToNext()) {
					long mContactId = cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Data.CONTACT_ID));
					// rawIds_name is sized from getCount and filled by index, so the ids line up
					// with the contacts added to mContactDsArray.
					rawIds_name[i++] = String.valueOf(cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Data.CONTACT_ID)));
					String mName = cursor_data.getString(cursor_data.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));
					mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,0,0));
					sb.append("?,");
				}
				cursor_data.close();	
		
				// sb ends as one "?" per row followed by ")", for example "?,?)" for two rows,
				// ready to follow "contact_id IN (" in the detail query.
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
					sb.append(")");
				}
				long endTime = System.currentTimeMillis();
				StatusService.results += "\ngetSmartSearchContacts() : "+rawIds_name.length+"results, "  + (endTime - startTime) /1000.0 + "s"; 
				SAContactB1SecLog.i(TAG,"getSmartSearchContacts() : "+rawIds_name.length+"results, "  + (endTime - startTime) /1000.0 + "s");
				// Fills mContactDetailDSMap for the matched ids. With zero rows sb is empty and
				// the detail step does nothing.
				getSmartSearchContactDetails(num, sb, rawIds_name, mConnectionId);
			}
		}
		}
		return rawIds_name;
	}

	/**
	 * Scans every contact with a phone number and turns the name chosen by sort order into an
	 * action code with DialerKeypadNumberUtils. Contacts whose code matches the typed digits are
	 * kept, and their details are loaded. Returns an array whenever the query succeeds, empty if
	 * nothing matched.
	 */
	private String[] getSmartSearchContactsForGed(int mConnectionId, String num) {
		String[] rawIds_name;
		ContentResolver cResolver = mContext.getContentResolver();
		String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
		String[] sArgs = new String[1];
		sArgs[0] = "1";
		Cursor cursor_data = cResolver.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION_NAME_GED, where, sArgs, null);
		if (cursor_data == null) {
			return null;
		}
		else{
			long endTime = System.currentTimeMillis();
			long startTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContactsForGed took..."+(endTime - startTime)/1000.0 + "s"; 
			initialize();
			StringBuilder sb = new StringBuilder();
			ArrayList<String> ar = new ArrayList<String>();

			while (cursor_data.moveToNext()) {
				long mContactId = cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Contacts._ID));
				// Picks the name field the same way as the favorites query; the sort order is read
				// again for every row.
				int nameColumnIndex = ContactsContract.Contacts.SORT_KEY_PRIMARY.equals(SAContactB1Utils.getSortOrder(mContext))?
						cursor_data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME):
							cursor_data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE);
				String mName = cursor_data.getString(nameColumnIndex);

				// Pattern.quote makes the typed text literal, so characters such as '*' or '#' are
				// not read as regex syntax. With an empty num, both patterns match every non-empty
				// code.
				final String nameActioncode = DialerKeypadNumberUtils.makeActionCode(mName);
				
				// Match the typed digits at the start of the name or of any word
				if(!TextUtils.isEmpty(nameActioncode) && (nameActioncode.matches(Pattern.quote(num)+".*") || nameActioncode.matches(".*\\^"+Pattern.quote(num)+".*") ) ) {
					ar.add(String.valueOf(mContactId));
					mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,0,0));
					sb.append("?,");
				}			
			}
			// An empty result is an empty array rather than null, so callers see zero ids.
			if (ar.size() > 0) {
				rawIds_name = ar.toArray(new String[ar.size()]);
			}else {
				rawIds_name = new String[]{};
			}
			
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}
			cursor_data.close();

			int count = ar.size();
			StatusService.results += "\nThe number of Name query result is..."+ count;
			 endTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContactsForGed actionCode took..."+(endTime - startTime)/1000.0 + "s"; 
			SAContactB1SecLog.i(TAG,"getSmartSearchContactsForGed() : "+rawIds_name.length+"results, "  + (endTime - startTime) /1000.0 + "s");
			getSmartSearchContactDetails(num, sb, rawIds_name, mConnectionId);
		}

		return rawIds_name;
	}

	/**
	 * Queries three digit-lookup paths in turn and merges their contacts without duplicates, so
	 * contacts found by an earlier path come first. Returns null when num is empty or nothing
	 * matched.
	 */
	private String[] getSmartSearchContactsForChn(int mConnectionId, String num) {
		long startTime = System.currentTimeMillis();
		String[] rawIds_name = null;
		if(TextUtils.isEmpty(num)){
			initialize();
		} else {
			Uri uriLookup = null;
			// Lookup path segments queried in this order; each is followed by the digits as a
			// further path segment.
			String[] seachInfo = {"digit_name_lookup_full", "digit_name_lookup_from_first", "digit_name_lookup"}; 
			ArrayList<String> ar = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			Cursor c_look = null;
			for (int i = 0; i < seachInfo.length; i++) {
				uriLookup = ContactsContract.AUTHORITY_URI.buildUpon().appendEncodedPath(seachInfo[i]).appendEncodedPath(num).build();
				// The lists are reset only before the first lookup, so the three result sets
				// accumulate.
				if(i == 0) {
					initialize();
				}		
				c_look = mContext.getContentResolver().query(uriLookup, null, null, null, null);
				// Adds new contacts to mContactDsArray, ar and sb, and closes the cursor.
				getSmartSearchContactNameResult(c_look, sb, ar);
				
			}
			int count = ar.size();
			
			if (count > 0) {
				rawIds_name = ar.toArray(new String[count]);
			}
		// Closes the placeholder list for the detail query, as in the other branches.
		if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				sb.append(")");
			}	
		long endTime = System.currentTimeMillis();
		StatusService.results += "\ngetSmartSearchContacts() : "+count+"results, "  + (endTime - startTime) /1000.0 + "s"; 
		SAContactB1SecLog.i(TAG,"getSmartSearchContacts() : "+count+"results, "  + (endTime - startTime) /1000.0 + "s");
		getSmartSearchContactDetails(num, sb, rawIds_name, mConnectionId);
		}
		return rawIds_name;
	}
	
	/**
	 * Converts the digits prefix by prefix into candidate strings with DialerKeypadNumberUtils and
	 * joins them into one contacts_list filter. It then lists matching visible contacts that have
	 * a phone number and loads their details. Returns null when num is empty, when an earlier
	 * prefix yields no candidates, or when the query fails.
	 */
	private String[] getSmartSearchContactsForHktw(int mConnectionId, String num) {
		long startTime = System.currentTimeMillis();
		String[] rawIds_name = null;
		if(TextUtils.isEmpty(num)){
			initialize();
		} else {
			int tsize = num.length();
			String curInput = null;
			ArrayList<String> argsNametsizebef = new ArrayList<String>();

			// For "123" the loop converts "1", then "12" from the "1" candidates, then "123" from
			// the "12" candidates.
			for (int k = 0; k < tsize; k++) {
				curInput = num.substring(0, k+1);

				if(k == 0) {
					argsNametsizebef =  DialerKeypadNumberUtils.convertDigitsToTraditionalChinese(curInput, null);
				}else {
					
					// An empty candidate list from an earlier prefix ends the search with null.
					if(argsNametsizebef.size() != 0) {
						// extend the previously converted result with the next digit
						argsNametsizebef=  DialerKeypadNumberUtils.convertDigitsToTraditionalChinese(curInput, argsNametsizebef);
					}else {
						// nothing was converted for the previous digits
						return null;
					}	
				}
			}

			Uri URI_NAME;
			StringBuilder selection = new StringBuilder();
			// Each candidate is URI-encoded and joined with ';', so candidates a and b give "a;b".
			for (int g = 0; g < argsNametsizebef.size(); g++) {
				selection.append(Uri.encode(argsNametsizebef.get(g)));
				if (g != argsNametsizebef.size() - 1) {
					selection.append(";");
				}
			}

			URI_NAME = ContactsContract.AUTHORITY_URI.buildUpon().appendEncodedPath("contacts_list").appendEncodedPath("filter").appendEncodedPath(selection.toString()).build();

			ContentResolver cResolver = mContext.getContentResolver();
			StringBuilder where = new StringBuilder();
			where.append(ContactsContract.Contacts.HAS_PHONE_NUMBER.concat(" = 1"));
			where.append(" AND ");
			where.append(ContactsContract.Contacts.IN_VISIBLE_GROUP.concat(" = 1"));
			String sort = ContactsContract.Contacts.SORT_KEY_PRIMARY;
			// COLUMNS_CONTACTS supplies both sort keys, so these entries carry sort keys, unlike
			// the dialer_keypad branch.
			Cursor cursor_data = cResolver.query(URI_NAME, COLUMNS_CONTACTS, where.toString(), null, sort);

			if (cursor_data == null) {
				return null;
			}
			else{
				initialize();
				int i= 0;
				StringBuilder sb = new StringBuilder();
				rawIds_name = new String[cursor_data.getCount()];
				while (cursor_data.moveToNext()) {
					long mContactId = cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Contacts._ID ) );
					rawIds_name[i++] = String.valueOf(cursor_data.getLong( cursor_data.getColumnIndex( ContactsContract.Contacts._ID )));
					String mName = cursor_data.getString(cursor_data.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME ));
					String mSortKey = cursor_data.getString(cursor_data.getColumnIndex( ContactsContract.Contacts.SORT_KEY_PRIMARY));
					String mSortKeyAlt = cursor_data.getString(cursor_data.getColumnIndex(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE));
					
					mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,mSortKey,mSortKeyAlt,0,0));
					sb.append("?,");
				}
				cursor_data.close();

				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
					sb.append(")");
				}
				long endTime = System.currentTimeMillis();
			StatusService.results += "\ngetSmartSearchContacts() : "+rawIds_name.length+"results, "  + (endTime - startTime) /1000.0 + "s"; 
			SAContactB1SecLog.i(TAG,"getSmartSearchContacts() : "+rawIds_name.length+"results, "  + (endTime - startTime) /1000.0 + "s");
				getSmartSearchContactDetails(num, sb, rawIds_name,  mConnectionId);
			}
		}	
		
		return rawIds_name;
	}
	/**
	 * Reads every Data row of the matched contacts and keeps all phone numbers, whatever their
	 * type, in mContactDetailDSMap. Does nothing unless both the placeholder list and the id array
	 * are non-empty.
	 */
	private void getSmartSearchContactDetails(String number, StringBuilder sb, String[] rawIds_name, int mConnectionId) {
		long startTime = System.currentTimeMillis();

		if(sb != null && sb.length() >= 1 && rawIds_name != null && rawIds_name.length >= 1 ) {
			ContentResolver cResolver = mContext.getContentResolver();
			String s = sb.toString();
			// sb already ends with ")", so for two ids the selection reads "contact_id IN (?,?)",
			// and rawIds_name supplies one argument per placeholder.
			Cursor cursor_data = cResolver.query(ContactsContract.Data.CONTENT_URI, COLUMNS_DATA, ContactsContract.Data.CONTACT_ID + " IN (" + s, rawIds_name, null);
			if( cursor_data != null ) {
				try{
					mContactDetailDSMap = new HashMap<Long, SAContactB1SimpleContactDetailDS>();
					while(cursor_data.moveToNext()) {
						
						String mime = cursor_data.getString(cursor_data.getColumnIndex( ContactsContract.Data.MIMETYPE ));
						long contact_id = cursor_data.getLong(cursor_data.getColumnIndex( ContactsContract.RawContacts.CONTACT_ID ));
						SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailDSMap.get(contact_id);
						if (mContactDetail == null) {
							mContactDetail = new SAContactB1SimpleContactDetailDS(contact_id);
						}
						// Other MIME types are skipped, so only phone rows create map entries.
						if( Phone.CONTENT_ITEM_TYPE.equals(mime) ) {
							String phoneNumber = cursor_data.getString(cursor_data.getColumnIndex(ContactsContract.Data.DATA1));
							int phoneType = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.DATA2));
							boolean isPrimary = cursor_data.getInt(cursor_data.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY)) != 0;
							mContactDetail.setPhones(phoneType, phoneNumber, isPrimary);
							
							mContactDetailDSMap.put(contact_id, mContactDetail);
						}
					}
					long endTime = System.currentTimeMillis();
					SAContactB1SecLog.i(TAG, "getSmartSearchContactDetails() : "+ (endTime - startTime) /1000.0 + "s");
					StatusService.results += "\ngetSmartSearchContactDetails() : "+ (endTime - startTime) /1000.0 + "s"; 
				}finally {
					// The cursor is closed even if reading a row throws.
					cursor_data.close();
				}
			}
		}
	}

	/**
	 * Finds the newest call-log row and stores its number as a single entry, with contact id 0, an
	 * empty name and type 0, in the number-search lists.
	 */
	private void getLastCallNumber(String strToUpdateUI, String[] rawIds_name) {
		long startTime = System.currentTimeMillis();
			String[] lastprojection = {
					"name",
					"number",
					"date",
					"new"
				};
			ContentResolver contentresolver = mContext.getContentResolver();
					Cursor localCursor = null;
					try {
						// IS_SEC devices read the logs provider; others use the platform call log.
						// Both are sorted by date descending, so the first row is the latest call.
						if (IS_SEC) {
							localCursor = contentresolver.query(Uri.parse("content://logs/call"),
									lastprojection, null, null,"date DESC ");
						}else {
							localCursor = contentresolver.query(CallLog.Calls.CONTENT_URI,
									lastprojection, null, null,"date DESC ");
						}
						
						if(localCursor == null){
							return;
						}
						// With no calls the lists are cleared and the response is sent empty.
						if(localCursor.getCount()==0){
							SAContactB1SecLog.i(TAG," cursor count is 0 returning from here");
							initialize();
							return;
						}
						
						localCursor.moveToFirst();
						String data = localCursor.getString(localCursor.getColumnIndex("number"));
						
						initialize();
						long contactId = 0;
						String name = "";
						int phoneType = 0;
						// The two lists are appended together to keep their indexes paired.
						mContactSCNDsArray.add(new SAContactB1SimpleContactDS(contactId,name,0,1));
						mContactDetailSCNDSArray.add(new SAContactB1SimpleContactDetailDS(contactId, phoneType, data, false));
						
						long endTime = System.currentTimeMillis();
						SAContactB1SecLog.i(TAG,"getLastCallNumber() : "+localCursor.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s");
						StatusService.results += "\ngetLastCallNumber() : "+localCursor.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s"; 

					} finally {
						if(localCursor!=null)
							localCursor.close();
					}
	}
	
	/**
	 * Appends one contact/detail pair per matching phone row to the number-search lists, ordered
	 * by display name. The lists are not cleared here, so callers reset them first.
	 */
	private void getSmartSearchContactsNumber(String num, String[] noDuplicate) {
		if(TextUtils.isEmpty(num)||num.length()<MIN_LENGTH_OF_NUM_QUERY) return;
		long startTime = System.currentTimeMillis();
		Uri URI_PHONE = Uri.parse("content://com.android.contacts/data/phones/");
		// The only argument wraps the digits in % wildcards, so the match can be anywhere in the
		// number.
		String[] argsPhone = {"%".concat(num).concat("%")};

      // The stored number is matched with '-', ')', '(' and ' ' removed
      StringBuilder selection = new StringBuilder();
      StringBuilder compareSelection = new StringBuilder();
		String totalStr = Phone.NUMBER;
      // selection2 becomes ,"  and selection3 becomes ","") — the text placed around each
      // character to remove.
      selection.append(",");
      selection.append('"');
      String selection2 = selection.toString();
      selection.delete(0, selection.length());
      selection.append('"');
      selection.append(",");
      selection.append('"');
      selection.append('"');
      selection.append(')');
      String selection3 = selection.toString();
      selection.delete(0, selection.length());

      // Each of the four steps wraps the previous expression in replace(...). Afterwards selection
      // holds replace(replace(replace(replace(data1,"-",""),")",""),"(","")," ",""), so a stored
      // "(02) 123-45" compares as "0212345".
      selection.append("replace(");
      selection.append(totalStr);
      selection.append(selection2);

      selection.append("-");       
      selection.append(selection3);
      totalStr = selection.toString();
      selection.delete(0, selection.length());

      selection.append("replace(");
      selection.append(totalStr);
      selection.append(selection2);

      selection.append(")");    
      selection.append(selection3);
      totalStr = selection.toString();
      selection.delete(0, selection.length());

      selection.append("replace(");
      selection.append(totalStr);
      selection.append(selection2);

      selection.append("(");    
      selection.append(selection3);
      totalStr = selection.toString();
      selection.delete(0, selection.length());

      selection.append("replace(");
      selection.append(totalStr);
      selection.append(selection2);

      selection.append(" ");    
      selection.append(selection3);

		// When a non-empty id array is passed, the condition also requires the stripped number to
		// differ from the display name.
		if(noDuplicate != null && noDuplicate.length > 0) {
			compareSelection.append(selection.toString());
			compareSelection.append("!=");
			compareSelection.append(Phone.DISPLAY_NAME);
			compareSelection.append(" and ");
		}
		// The final selection is "<expr> LIKE ?", or "<expr>!=display_name and <expr> LIKE ?" when
		// the extra condition was added.
		selection.append(" LIKE ?");
		compareSelection.append(selection.toString());
		
		Cursor cursor_data = null;
		try{
		cursor_data = mContext.getContentResolver().query( URI_PHONE
				, PROJECTION_NUMBER
				, compareSelection.toString(), argsPhone, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


		if(cursor_data != null ){
			while( cursor_data.moveToNext() ) {
				long mContactId = cursor_data.getLong(cursor_data.getColumnIndex( "contact_id"));
				String mName = cursor_data.getString(cursor_data.getColumnIndex( "display_name"));
				String phoneNumber = cursor_data.getString(cursor_data.getColumnIndex(Phone.NUMBER));

				int phoneType = cursor_data.getInt(cursor_data.getColumnIndex(Phone.TYPE));

				// One pair per phone row, so a contact with two matching numbers appears twice.
				mContactSCNDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,0,0));
				mContactDetailSCNDSArray.add(new SAContactB1SimpleContactDetailDS(mContactId, phoneType, phoneNumber, false));
				}

			long endTime = System.currentTimeMillis();
			SAContactB1SecLog.i(TAG,"getSmartSearchContactsNumber() : "+ cursor_data.getCount() +"results, "  + (endTime - startTime) /1000.0 + "s");
			StatusService.results += "\ngetSmartSearchContactsNumber() : "+cursor_data.getCount()+"results, "  + (endTime - startTime) /1000.0 + "s"; 
			
			}
		}
		finally{
			if(cursor_data!=null)
				cursor_data.close();
		}
	}

	/**
	 * On IS_SEC devices only, searches the logs provider for calls whose number contains the
	 * digits and appends them, newest first, to the call-log lists.
	 */
	private void getSmartSearchLogs(String num) {
		if(IS_SEC) {
			if(TextUtils.isEmpty(num)||num.length()<MIN_LENGTH_OF_NUM_QUERY) return;
				// call logs which are not linked to a contact
				Uri URI_LOGS = Uri.parse("content://logs/call/search_log");
				String[] argsNumber = {"%".concat(num).concat("%")};
				StringBuilder compareSelection = new StringBuilder();
				compareSelection.append(LogsDBProvider.CONTACT_ID);
				compareSelection.append(" = 0");
				compareSelection.append(" and ");
				compareSelection.append(LogsDBProvider.NUMBER);
				compareSelection.append(" LIKE ?");

				Cursor cursor_logs = mContext.getContentResolver().query(URI_LOGS
						, PROJECTION_LOG
						, compareSelection.toString(), argsNumber, LogsDBProvider.DATE +" DESC ");

				if(cursor_logs != null){
					while(cursor_logs.moveToNext()){
						// The log row's _id, not a contact id, becomes the entry id; the name is
						// empty and the type is 0.
						long mContactId = cursor_logs.getLong(cursor_logs.getColumnIndex(LogsDBProvider.ID));
						String mLogs = cursor_logs.getString(cursor_logs.getColumnIndex(LogsDBProvider.NUMBER));
						mContactSCLDsArray.add(new SAContactB1SimpleContactDS(mContactId,"",0,0));
						mContactDetailSCLDsArray.add(new SAContactB1SimpleContactDetailDS(mContactId, 0, mLogs, false));
					}
					cursor_logs.close();
			}
		}
	}
	
	/**
	 * Column names of the logs provider, used by the call-log search projection, selection and
	 * sort.
	 */
	public class LogsDBProvider implements BaseColumns {
		public static final String NUMBER = "number";
		public static final String DATE = "date";
		public static final String ID = "_id";
		public static final String CONTACT_ID = "contactid";
	}	
	/**
	 * Adds the contacts of a lookup cursor that are not yet in the list.
	 */
	private void getSmartSearchContactNameResult(Cursor cursor, StringBuilder sb, ArrayList<String> ar) {
		if( cursor != null ) {
			while(cursor.moveToNext()) {
				long mContactId = cursor.getLong( cursor.getColumnIndex( "_id"));
				
				// A linear lookup in ar removes duplicates across the three IS_CHN lookups; the
				// first occurrence keeps its place.
				int ret = ar.indexOf(String.valueOf(mContactId));
				if(ret == -1) {	    			
					ar.add(String.valueOf(mContactId));
					String mName = cursor.getString(cursor.getColumnIndex( "display_name" ));
					String mSortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
					// These entries carry no alternative sort key.
					String mSortKeyAlt = "";
	    			mContactDsArray.add(new SAContactB1SimpleContactDS(mContactId,mName,mSortKey,mSortKeyAlt,0,0));
	    			sb.append("?,");
				}

			}
			cursor.close();
		}
	
	}
	/**
	 * Builds one list entry per phone number for the CHN and HKTW search results.
	 * @param uList
	 */
	private void getSmartSearchContactNameResult(List<SAContactB1ContactFetchModel.CtListModelJson> uList) {
		ArrayList<SAContactB1NameResultDS> nameResult = new ArrayList<SAContactB1NameResultDS>();
		long startTime = System.currentTimeMillis();
			
		// Flattens the contacts into one name result per phone, in contact order; contacts without
		// details or phones are skipped.
		for(SAContactB1SimpleContactDS contact : mContactDsArray) {
			if(contact != null) {


				long contactId = contact.mContactId;

				SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailDSMap.get(contactId);
				if(mContactDetail != null 	) {
					if(mContactDetail.mPhones != null && mContactDetail.mPhones.size() != 0) {
						ArrayList<SAContactB1SimpleContactDetailDS.PhonesDS> arrPhonesDS = mContactDetail.mPhones;

						for (SAContactB1SimpleContactDetailDS.PhonesDS p : arrPhonesDS) {
							String phoneNum = p.mNumber;
							int phoneNumType = p.mType;
							
							SAContactB1ContactFetchModel.NumberModelJson uPhone = new SAContactB1ContactFetchModel.NumberModelJson(phoneNum, phoneNumType);
							SAContactB1NameResultDS contactDetail = new SAContactB1NameResultDS(contact.mName, 
																							contact.mSortKeyPri,
																							contact.mSortKeyAlt,
																							uPhone);
							nameResult.add(contactDetail);
						}
					}
				}
				
			}
		}
		
		// Entries are numbered 0, 1, 2 and so on instead of carrying the contact id. Contact A
		// with two phones and B with one give ids 0 and 1 for A and 2 for B, each entry with one
		// number.
		int size = 0;
		for(SAContactB1NameResultDS nameds : nameResult) {
			
			String name = nameds.mName;
			// A null name is sent as empty.
			if (name == null) {
				name = "";

			}
			List<SAContactB1ContactFetchModel.NumberModelJson> uPhonesList = new ArrayList<SAContactB1ContactFetchModel.NumberModelJson>();
			uPhonesList.add(nameds.uPhoneds);
			
			
			
			SAContactB1ContactFetchModel.CtListModelJson uContact = new SAContactB1ContactFetchModel.CtListModelJson(size, name,
					nameds.mSortKeyPri, nameds.mSortKeyAlt,	uPhonesList, "", 0);
			uList.add(uContact);
			size++;
		}
		
		long endTime = System.currentTimeMillis();
		StatusService.results += "\ngetSmartSearchContactNameResult : "+nameResult.size()+"results, "  + (endTime - startTime) /1000.0 + "s"; 
		SAContactB1SecLog.i(TAG,"getSmartSearchContactNameResult : "+nameResult.size()+"results, "  + (endTime - startTime) /1000.0 + "s"); 
		
	}
	/**
	 * Used for search responses: no update flag, not split, not nothing-changed, with the search
	 * text attached.
	 */
	private void fetchContacts(int mConnectionId, String fetchContact, String search_str) {
		fetchContacts(mConnectionId, fetchContact, false,false,false,search_str);
	}
	/**
	 * Used for favorites and all-contacts responses, with no search text.
	 */
	private void fetchContacts(int mConnectionId, String fetchContact, boolean updateFlag,boolean mIsNormalCase,boolean mIsNothingChanged) {
		fetchContacts(mConnectionId, fetchContact, updateFlag,mIsNormalCase,mIsNothingChanged,null);
	}
	/**
	 * Builds the response list from three sources in a fixed order: contacts with details, then
	 * number hits, then call-log hits. It stores the sent count for favorites or all contacts,
	 * then calls the listener with a fetch-info record whose reason and time range depend on the
	 * response id and flags.
	 */
	private void fetchContacts(int mConnectionId, String fetchContact, boolean updateFlag,boolean mIsNormalCase,boolean mIsNothingChanged, String string) {

		long startTime = System.currentTimeMillis();
		
		long req_message_Time_From = 0;
		long req_message_Time_To = 0;

		/**
		 * collect the results for the listener
		 */
		List<SAContactB1ContactFetchModel.CtListModelJson> uList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
		
		// Guards for a fetch that runs before any query has filled these.
		if(mContactDsArray == null) {
			mContactDsArray = new ArrayList<SAContactB1SimpleContactDS>();
		}
		
		if(mContactDetailDSMap == null) {
			mContactDetailDSMap = new HashMap<Long, SAContactB1SimpleContactDetailDS>();
		}
		
		// Skipped when nothing changed, so such a response carries only the search lists, which
		// initialize left empty on the favorites and all-contacts paths.
		if((mContactDsArray.size() > 0 && mContactDetailDSMap.size() > 0) && !mIsNothingChanged) {
			// Outside IS_CHN and IS_HKTW, one entry per contact carries all its phones and its
			// update state. IS_CHN and IS_HKTW use one entry per phone, and this choice applies to
			// favorites and all contacts too.
			if ( !IS_CHN && !IS_HKTW) {		
				for(SAContactB1SimpleContactDS contact : mContactDsArray) {
					if(contact != null) {

						long contactId = contact.mContactId;

						SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailDSMap.get(contactId);
						if(mContactDetail != null 	) {
							if(mContactDetail.mPhones != null && mContactDetail.mPhones.size() != 0) {
								List<SAContactB1ContactFetchModel.NumberModelJson> uPhonesList = new ArrayList<SAContactB1ContactFetchModel.NumberModelJson>();
								ArrayList<SAContactB1SimpleContactDetailDS.PhonesDS> arrPhonesDS = mContactDetail.mPhones;
								
								for (SAContactB1SimpleContactDetailDS.PhonesDS p : arrPhonesDS) {
									String phoneNum = p.mNumber;
									int phoneNumType = p.mType;
									
									SAContactB1ContactFetchModel.NumberModelJson uPhone = new SAContactB1ContactFetchModel.NumberModelJson(phoneNum, phoneNumType);
									uPhonesList.add(uPhone);
								}
								
								SAContactB1ContactFetchModel.CtListModelJson uContact = new SAContactB1ContactFetchModel.CtListModelJson(contactId, contact.mName, 
										contact.mSortKeyPri, 
										contact.mSortKeyAlt,
										uPhonesList, "", 
										contact.mUpdateStat);
								uList.add(uContact);	
							}
						}
						
					}
				}
			}
			else {
					getSmartSearchContactNameResult(uList);	
			}
			
			/**
			 * Store the number of entries sent.
			 */
			if(fetchContact.contains(SAContactB1ContactLoader.FETCH_FAVORITE)){
				// uList holds only contact entries at this point; the count is persisted for the
				// next nothing-changed check.
				mSkippedFav = uList.size();
				SAContactB1Utils.putPref(mContext, "fav_cnt", mSkippedFav);
			}else if(fetchContact.contains(SAContactB1ContactLoader.FETCH_ALL_CONTACTS)){
				mSkippedCt  = uList.size();
				SAContactB1Utils.putPref(mContext, "ct_cnt", mSkippedCt);
			}
		}
		/**
		 * number search and last call results
		 */
		if((mContactSCNDsArray.size() > 0 && mContactDetailSCNDSArray.size() > 0)) {
			// Walks the two number lists by shared index; each entry keeps the contact id and
			// update state stored with it.
			for(int i=0;i<mContactSCNDsArray.size();i++) {
				SAContactB1SimpleContactDS contact = mContactSCNDsArray.get(i);
				SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailSCNDSArray.get(i);
				if(contact != null && mContactDetail != null ) {

					List<SAContactB1ContactFetchModel.NumberModelJson> uPhonesList = new ArrayList<SAContactB1ContactFetchModel.NumberModelJson>();
					ArrayList<SAContactB1SimpleContactDetailDS.PhonesDS> arrPhonesDS = mContactDetail.mPhones;

					for (SAContactB1SimpleContactDetailDS.PhonesDS p : arrPhonesDS) {
						String phoneNum = p.mNumber;
						int phoneNumType = p.mType;

						SAContactB1ContactFetchModel.NumberModelJson uPhone = new SAContactB1ContactFetchModel.NumberModelJson(phoneNum, phoneNumType);
						uPhonesList.add(uPhone);
					}
					
					// This constructor takes no sort keys.
					SAContactB1ContactFetchModel.CtListModelJson uContact = new SAContactB1ContactFetchModel.CtListModelJson(contact.mContactId, contact.mName, uPhonesList, "", contact.mUpdateStat);
					uList.add(uContact);					
				}
			}			
		}
		/**
		 * call log search results
		 */
		if((mContactSCLDsArray.size() > 0 && mContactDetailSCLDsArray.size() > 0)) {
			// Call-log entries go last, after the number hits.
			for(int i = 0; i < mContactSCLDsArray.size(); i++) {
				SAContactB1SimpleContactDS contact = mContactSCLDsArray.get(i);
				SAContactB1SimpleContactDetailDS mContactDetail = mContactDetailSCLDsArray.get(i);
				if(contact != null && mContactDetail != null ) {

					List<SAContactB1ContactFetchModel.NumberModelJson> uPhonesList = new ArrayList<SAContactB1ContactFetchModel.NumberModelJson>();
					ArrayList<SAContactB1SimpleContactDetailDS.PhonesDS> arrPhonesDS = mContactDetail.mPhones;

					for (SAContactB1SimpleContactDetailDS.PhonesDS p : arrPhonesDS) {
						String phoneNum = p.mNumber;
						int phoneNumType = p.mType;

						SAContactB1ContactFetchModel.NumberModelJson uPhone = new SAContactB1ContactFetchModel.NumberModelJson(phoneNum, phoneNumType);
						uPhonesList.add(uPhone);
					}

					SAContactB1ContactFetchModel.CtListModelJson uContact = new SAContactB1ContactFetchModel.CtListModelJson(contact.mContactId, contact.mName, uPhonesList, "", contact.mUpdateStat);
					uList.add(uContact);					
				}
			}			
		}

		if( mContactsLoaderListener != null ) {

			// 0: all, 2: split, 3: no change, 4: locale change
			int reason = 0;
			
			// Reason 3 takes precedence over 2. For favorites and all contacts, a locale change in
			// progress overrides both with 4.
			if(mIsNothingChanged) reason = 3;
			else if(mIsNormalCase)reason = 2;
			
			

			if(fetchContact.contains(SAContactB1ContactLoader.FETCH_FAVORITE)){
				req_message_Time_From = mTimeStampFav_from;
				req_message_Time_To = mTimeStampFav_to;

				if(mIsChangingLocale) reason = 4;

			}else if(fetchContact.contains(SAContactB1ContactLoader.FETCH_ALL_CONTACTS)){
				req_message_Time_From = mTimeStampCt_from;
				req_message_Time_To = mTimeStampCt_to;	
				if(mIsChangingLocale) reason = 4;
			}

			// Favorites and all-contacts responses carry their from and to timestamps; search
			// responses keep 0 for both.
			SAContactB1FetchInfoDS ds = new SAContactB1FetchInfoDS(updateFlag?1:0, reason, req_message_Time_From, req_message_Time_To, string);
			// The listener runs on the caller's thread before this method returns.
			mContactsLoaderListener.fetch(uList,mConnectionId,fetchContact, ds);
		}
		long endTime = System.currentTimeMillis();
		SAContactB1SecLog.i(TAG,"fetchContacts() : "+ (endTime - startTime) /1000.0 + "s");
		StatusService.results += "\nfetchContacts() : "+ (endTime - startTime) /1000.0 + "s"; 
	}
	/**
	 * Replaces all six result collections with new empty ones. Anything still holding the old
	 * lists sees them emptied by clear.
	 */
	private void initialize() {
		if(mContactDsArray != null) mContactDsArray.clear();
		mContactDsArray = new ArrayList<SAContactB1SimpleContactDS>();
		
		if(mContactDetailDSMap != null) mContactDetailDSMap.clear();
		mContactDetailDSMap = new HashMap<Long, SAContactB1SimpleContactDetailDS>();
		
		if(mContactSCNDsArray != null) mContactSCNDsArray.clear();
		mContactSCNDsArray = new ArrayList<SAContactB1SimpleContactDS>();
		
		if(mContactDetailSCNDSArray != null) mContactDetailSCNDSArray.clear();
		mContactDetailSCNDSArray = new ArrayList<SAContactB1SimpleContactDetailDS>();
		
		if(mContactSCLDsArray != null) mContactSCLDsArray.clear();
		mContactSCLDsArray = new ArrayList<SAContactB1SimpleContactDS>();
		
		if(mContactDetailSCLDsArray != null) mContactDetailSCLDsArray.clear();
		mContactDetailSCLDsArray = new ArrayList<SAContactB1SimpleContactDetailDS>();
	}

	

	/**
	 * Builds the IS_KOR smart-search response straight from SAContactB1DialpadSearchKor results:
	 * one entry per item, with a single number of type 0 and the item's index as its id. It then
	 * calls the listener the same way fetchContacts does.
	 */
	private void fetchContactsKor(int mConnectionId, String fetchContact, boolean updateFlag,boolean mIsNormalCase,boolean mIsNothingChanged, String string) {

		long startTime = System.currentTimeMillis();
		long req_message_Time_From = 0;
		long req_message_Time_To = 0;

		/**
		 * collect the results for the listener
		 */
		List<SAContactB1ContactFetchModel.CtListModelJson> uList = new ArrayList<SAContactB1ContactFetchModel.CtListModelJson>();
		
		String sortOrder = SAContactB1Utils.getSortOrder(mContext);
        // The search is told whether the primary sort key is in use.
        SAContactB1DialpadSearchKor qs = new SAContactB1DialpadSearchKor(mContext, ContactsContract.Contacts.SORT_KEY_PRIMARY.equals(sortOrder));
        TreeSet<SAContactB1DialpadSearchKor.ContactItem> treeSet = qs.query(string);
        ArrayList<SAContactB1DialpadSearchKor.ContactItem> arrayList = new ArrayList<SAContactB1DialpadSearchKor.ContactItem>();

		// Copies the set into a list in the set's iteration order, so entries can be numbered by
		// index.
		if(treeSet.size() != 0) {
			for (SAContactB1DialpadSearchKor.ContactItem item : treeSet)
			{
				arrayList.add(item);
			}
		}

		for (int i = 0; i < arrayList.size(); i++) {
			List<SAContactB1ContactFetchModel.NumberModelJson> uPhonesList = new ArrayList<SAContactB1ContactFetchModel.NumberModelJson>();

            String phoneNum = arrayList.get(i).getNumber();
			int phoneNumType = 0;

            SAContactB1ContactFetchModel.NumberModelJson uPhone = new SAContactB1ContactFetchModel.NumberModelJson(phoneNum, phoneNumType);
            uPhonesList.add(uPhone);

            String name = arrayList.get(i).getFullName();
			if (name == null) {
				name = "";
            }

            // Ids are the positions 0, 1, 2 and so on in that order, not contact ids.
            SAContactB1ContactFetchModel.CtListModelJson uContact = new SAContactB1ContactFetchModel.CtListModelJson(i, name, uPhonesList, "", 0);
            uList.add(uContact);
		}
		
		// Its only caller passes FETCH_SMARTSEARCH_RESULT with all flags false, so the reason
		// stays 0 and both times stay 0.
		if( mContactsLoaderListener != null ) {

			// 0: all, 2: split, 3: no change, 4: locale change
			int reason = 0;
			
			if (mIsNothingChanged) reason = 3;
			else if (mIsNormalCase) reason = 2;
			
			

			if (fetchContact.contains(SAContactB1ContactLoader.FETCH_FAVORITE)){
				req_message_Time_From = mTimeStampFav_from;
				req_message_Time_To = mTimeStampFav_to;

				if (mIsChangingLocale) reason = 4;

			}else if (fetchContact.contains(SAContactB1ContactLoader.FETCH_ALL_CONTACTS)){
				req_message_Time_From = mTimeStampCt_from;
				req_message_Time_To = mTimeStampCt_to;
				if (mIsChangingLocale) reason = 4;
			}

			SAContactB1FetchInfoDS ds = new SAContactB1FetchInfoDS(updateFlag?1:0, reason, req_message_Time_From, req_message_Time_To, string);
			mContactsLoaderListener.fetch(uList,mConnectionId, fetchContact, ds);
		}
		long endTime = System.currentTimeMillis();
		SAContactB1SecLog.i(TAG, "fetchContacts() : " + (endTime - startTime) / 1000.0 + "s");
		StatusService.results += "\nfetchContacts() : " + (endTime - startTime) / 1000.0 + "s";
	}
}
