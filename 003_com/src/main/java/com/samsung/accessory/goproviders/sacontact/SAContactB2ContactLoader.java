/*
 * Reads contacts that have phone numbers, starred favorites, name and number search hits, and the
 * newest call-log number from the Android contacts and call-log providers. It turns them into JSON
 * list models and hands them to a single ContactsLoaderListener. Each request runs in two steps: a
 * query on the contacts or call-log table fills the instance lists, then a query on phone data
 * rows fills per-contact phone details. fetchContacts then joins both into one reply. Favorites
 * and all-contact loads keep separate update timestamps and sent counts between calls, and compare
 * them with the acknowledged state in SAContactB2ContactProviderImpl to decide on a "nothing
 * changed" reply. Replies are only delivered after setListener has been given a listener.
 */
package com.samsung.accessory.goproviders.sacontact;

import com.samsung.accessory.sacontactprovider.utils.StatusService;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.ContactsFetchRequest;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.CtListModelJson;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactFetchModel.NumberModelJson;
import com.samsung.accessory.goproviders.sacontact.SAContactB2FavoriteFetchModel.FavouritesFetchRequest;
import com.samsung.accessory.goproviders.sacontact.SAContactB2SimpleContactDetailDS.PhonesDS;

/**
 * Loads contacts with phone numbers from the contact provider and hands them
 * to a listener.
 *
 */
public class SAContactB2ContactLoader {

    private final static String TAG = "SAContactLoader";

    /**
     * Set once in the constructor from the device SDK level. When true, the contacts query also
     * reads the last-updated column; otherwise each contact gets a fixed update time of 1.
     */
    private boolean SDK18_OR_MORE;

    private Context mContext = null;

    /* Constant variable related with number of contact details */
    private static final int NORMAL_CASE = 500;

    /**
     * Number searches shorter than this return without querying; for example "12" adds no rows,
     * while "123" runs the query.
     */
    private static final int MIN_LENGTH_OF_NUM_QUERY = 3;

    /* Constant variable related with projections for data base query */
    private static final String[] COLUMNS_CONTACTS = new String[] {
        Contacts._ID,
        Contacts.DISPLAY_NAME_PRIMARY,
        Contacts.DISPLAY_NAME_ALTERNATIVE
    };

    /**
     * Extra contacts-table column, read only when SDK18_OR_MORE. It holds the time a contact last
     * changed, and its largest value becomes the upper timestamp of a load.
     */
    private static final String LAST_UPDATED_TIME = "contact_last_updated_timestamp";

    /**
     * Used when SDK18_OR_MORE; it is the same as COLUMNS_CONTACTS plus the last-updated column.
     */
    private static final String[] COLUMNS_CONTACTS_43 = new String[] {
        Contacts._ID,
        Contacts.DISPLAY_NAME_PRIMARY,
        Contacts.DISPLAY_NAME_ALTERNATIVE,
        LAST_UPDATED_TIME
    };

    /**
     * Phone-row projection for favorites and search details. MIMETYPE is needed by the search
     * detail pass, which filters rows by type in code rather than in SQL. DATA1 holds the number
     * and is read back through Phone.NUMBER, which names the same column.
     */
    private static final String[] COLUMNS_DATA = new String[] {
        Data.CONTACT_ID,
        Data.MIMETYPE,
        Data.DATA1,
        Phone.TYPE,
        Data.IS_SUPER_PRIMARY,
    };

    /**
     * Phone-row projection for the all-contacts pass. Its selection already limits rows to the
     * phone MIME type, so MIMETYPE is not fetched.
     */
    private static final String[] COLUMNS_DATA_WITHOUT_PHOTO = new String[] {
        Data.CONTACT_ID,
        Data.DATA1,
        Phone.TYPE,
        Data.IS_SUPER_PRIMARY,
    };

    /* Message ids of the fetch responses */
    public static final String FETCH_FAVORITE = "favorites-fetch-rsp";
    /**
     * Besides being passed to the listener, FETCH_FAVORITE and FETCH_ALL_CONTACTS are matched with
     * contains in fetchContacts to choose which sent counter and timestamp pair apply. The other
     * ids leave both untouched.
     */
    public static final String FETCH_ALL_CONTACTS = "contacts-fetch-rsp";
    public static final String FETCH_SMARTSEARCH_RESULT = "smart-search-rsp";
    public static final String FETCH_SMARTSEARCH_NAME_RESULT = "smartname-search-rsp";
    public static final String FETCH_SMARTSEARCH_NUM_RESULT = "smartnumber-search-rsp";
    public static final String FETCH_LASTCALL_RESULT = "lastcall-fetch-rsp";

    /**
     * Projection for the dialer keypad name filter; of these columns only CONTACT_ID and
     * DISPLAY_NAME_PRIMARY are read from the cursor.
     */
    private static final String[] PROJECTION_NAME = {
        Data.CONTACT_ID,
        Data.DISPLAY_NAME_PRIMARY,
        Data.DISPLAY_NAME_ALTERNATIVE,
        Data.SORT_KEY_PRIMARY,
        Data.STARRED,
        Data.LOOKUP_KEY,
        Data.PHONETIC_NAME,
        "action_code",
        "action_code_alt",
        "action_code_type"
    };

    /**
     * Projection for the number search; PHOTO_ID is requested but never read from the cursor.
     */
    private static final String[] PROJECTION_NUMBER = {
        Data.CONTACT_ID,
        Data.DISPLAY_NAME_PRIMARY,
        Data.PHOTO_ID,
        Phone.NUMBER,
        Phone.TYPE
    };

    /* ArrayList & HashMap containers for caching data */
    private ArrayList<SAContactB2SimpleContactDS> mContactDsArray;
    /**
     * Phone details of the current contacts-table results, keyed by contact id and rebuilt by each
     * detail pass. fetchContacts walks mContactDsArray in query order, looks each contact up here,
     * and skips those with no entry or no phones.
     */
    private HashMap<Long, SAContactB2SimpleContactDetailDS> mContactDetailDSMap;

    /**
     * Parallel lists filled by the number search and the last-call lookup. Entry i of one and
     * entry i of the other always come from the same row, because both are appended together, and
     * fetchContacts pairs them by index.
     */
    private ArrayList<SAContactB2SimpleContactDS> mContactSCNDsArray;
    private ArrayList<SAContactB2SimpleContactDetailDS> mContactDetailSCNDSArray;

    /**
     * Number of contacts put into the last built favorites and all-contacts replies; zero until
     * one is built. A nonzero value is one condition of the nothing-changed check.
     */
    private int mSkippedFav = 0;
    private int mSkippedCt = 0;

    /**
     * Update-time bounds sent with each favorites and all-contacts reply. The from values are only
     * ever set to zero in this class, so a contact counts as updated whenever its update time is
     * positive. The to values hold the largest update time seen in the last load.
     */
    private long mTimeStampFav_from = 0;
    private long mTimeStampFav_to = 0;
    private long mTimeStampCt_from = 0;
    private long mTimeStampCt_to = 0;

    /**
     * Receives every reply: the built contact models, the connection id given to the load or
     * search call, one of the message ids above, and fetch info carrying the update flag, the
     * fetch reason and the timestamp bounds.
     */
    public interface ContactsLoaderListener {
        void fetch(List<CtListModelJson> contactModelList, int connectionId, String
                msgId, SAContactB2FetchInfoDS fetchInfo);
    }

    private ContactsLoaderListener mContactsLoaderListener = null;

    /**
     * Package-private. It records the context used for all provider queries and decides once
     * whether the last-updated column is available. The containers stay null until a load or
     * search calls initialize.
     */
    SAContactB2ContactLoader(Context ctx) {
        mContext = ctx;
        SDK18_OR_MORE = SAContactB2Utils.getSDK(mContext) >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
        mTimeStampCt_to = 0;
        mTimeStampCt_from = 0;
        mTimeStampFav_to = 0;
        mTimeStampFav_from = 0;
    }

    /**
     * Only one listener is kept; a later call replaces it, and while it is null replies are built
     * but not delivered.
     */
    public void setListener(ContactsLoaderListener listener) {
        mContactsLoaderListener = listener;
    }

    /**
     * Parses the request JSON for the partial-update flag before reading favorites. A full request
     * or unparsable JSON resets both favorite timestamps to zero; an empty string skips parsing
     * and keeps them. receiptId is not used.
     */
    public void loadFavourites(long receiptId, String strAssistant, int mConnectionId) {
        if(!TextUtils.isEmpty(strAssistant)) {
            FavouritesFetchRequest uReqReceived = new FavouritesFetchRequest();

            try {
                uReqReceived.fromJSON(strAssistant);
                Boolean partial = uReqReceived.getPartialUpdate();
                if(!partial) {
                    mTimeStampFav_to = 0;
                    mTimeStampFav_from = 0;
                }
            } catch (JSONException e1) {
                SAContactB1SecLog.e(TAG, e1.toString());
                mTimeStampFav_to = 0;
                mTimeStampFav_from = 0;
            }
        }
        getFavouriteContacts(mConnectionId);
    }

    /**
     * This will retrieve the favourite contact details present in the Contact
     * Book.
     */
    private void getFavouriteContacts(int mConnectionId) {

        // The status text is replaced here, and each later step of this load appends one timing
        // line to it.
        StatusService.results = "Favorite fetch";

        long query_starttime = 0;
        long query_endtime = 0;

        long updateTime = 0;

        boolean isUpdateTimeStamp = false;
        boolean isNothingChanged = false;

        /* This will store ID column of each contact */
        String[] ids = null;

        String[] ids_fake = null;

        query_starttime = System.currentTimeMillis();
        // Selects starred contacts with at least one phone number, ordered by display name. That
        // order carries into the reply, since fetchContacts walks mContactDsArray in sequence.
        Cursor c = mContext.getContentResolver().query(Contacts.CONTENT_URI, SDK18_OR_MORE ?
                COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS, Contacts.STARRED + "=? AND "
                + Contacts.HAS_PHONE_NUMBER + "=?", new String[] {
                "1", "1"
            },
                "display_name COLLATE LOCALIZED ASC");

        // On a failed query ids stays null, and the detail step below skips its query but still
        // calls fetchContacts.
        if (null == c) {
            SAContactB1SecLog.e(TAG, "Query failed : FavContact query returns null");
        } else {
            /* clear existing element in each container */
            initialize();
            int idsCounter = 0;
            // ids is sized to the row count, so the loop fills every slot. It later serves as the
            // bind arguments of the detail query.
            ids = new String[c.getCount()];
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex(Contacts._ID));
                String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));

                // Without the timestamp column every contact gets update time 1, which is above
                // the zero from-stamp, so all contacts are flagged as updated. updateTime then
                // stays 0, because the block below is skipped.
                long tempUpdateTime = SDK18_OR_MORE ? c.getLong(c.getColumnIndex(LAST_UPDATED_TIME)) : 1;
                // The model's update stat becomes 1 for contacts newer than the from-stamp, and 0
                // otherwise.
                boolean isUpdated = tempUpdateTime > mTimeStampFav_from ? true : false;

                mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, tempUpdateTime, isUpdated ? 1 : 0));

                ids[idsCounter++] = String.valueOf(c.getLong(c.getColumnIndex(Contacts._ID)));

                if (SDK18_OR_MORE) {
                    // isUpdateTimeStamp turns true once any contact is newer than the from-stamp,
                    // and updateTime tracks the largest update time; for example, times 100, 250
                    // and 180 give 250.
                    if (!isUpdateTimeStamp && isUpdated) {
                        isUpdateTimeStamp = true;
                    }
                    if (tempUpdateTime > updateTime) {
                        updateTime = tempUpdateTime;
                    }
                }

            }
            // Below SDK 18 this is 0, which keeps the nothing-changed check below from matching.
            mTimeStampFav_to = updateTime;

            // With more than 30 favorites, the first 30 in name order are copied for an earlier
            // reply sent before the complete one. For example, 45 favorites give one reply built
            // from the first 30 ids, marked with fetch reason 2, and then one built from all 45.
            if (ids.length > 30) {
                ids_fake = new String[30];
                System.arraycopy(ids, 0, ids_fake, 0, 30);
            }

            // Nothing has changed when there is at least one favorite, a reply was built before,
            // the newest update time equals the acknowledged timestamp in mFetchedInfoFav, and
            // either the current count or the last sent count equals the acknowledged amount. For
            // example, 12 favorites, mSkippedFav 12, newest time 5000, ack time 5000 and amount 12
            // set isNothingChanged.
            if (ids.length != 0 && mSkippedFav != 0 && mTimeStampFav_to != 0)
                if (mTimeStampFav_to == SAContactB2ContactProviderImpl.mFetchedInfoFav.mTimeStampAck)
                    if (ids.length == SAContactB2ContactProviderImpl.mFetchedInfoFav.mAmount || mSkippedFav == SAContactB2ContactProviderImpl.mFetchedInfoFav.mAmount) {
                        isNothingChanged = true;
                        SAContactB1SecLog.i(TAG, "Nothing changed. Count : " + mSkippedFav + ", Time : " + mTimeStampFav_to);
                    }
            query_endtime = System.currentTimeMillis();
            // Elapsed time is logged in seconds; for example, 1500 ms between start and end logs
            // 1.5s.
            SAContactB1SecLog.i(TAG, "getFavouriteContacts() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
            StatusService.results += ("\ngetFavouriteContacts() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
            c.close();
            c = null;
        }

        // The 30-id first pass is skipped when nothing changed, so only one reply, with fetch
        // reason 3, goes out.
        if (ids_fake != null && !isNothingChanged)
            getFavouriteContactDetails(ids_fake, mConnectionId, isUpdateTimeStamp, true, isNothingChanged);

        getFavouriteContactDetails(ids, mConnectionId, isUpdateTimeStamp, false, isNothingChanged);
    }

    /**
     * This will get the phone details of the requested favorite contacts.
     */
    private void getFavouriteContactDetails(String[] ids, int mConnectionId, boolean isUpdateTimeStamp, boolean isFakeQuery, boolean isNothingChanged) {
        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        // The phone query runs only when there are ids and something changed. Otherwise
        // fetchContacts is called with isUpdateTimeStamp false, so the reply carries update flag
        // 0.
        if (ids != null && ids.length >= 1 && !isNothingChanged) {
            final StringBuilder sb = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            // Up to 500 ids are bound as placeholders. Beyond that the contact filter is dropped
            // and every phone row is read, and fetchContacts narrows the rows to the loaded
            // contacts by map lookup. With 3 ids the selection becomes contact_id IN (?,?,?) AND
            // mimetype IN ('vnd.android.cursor.item/phone_v2').
            if (ids.length <= NORMAL_CASE) {
                for (int i = ids.length; i > 0; i--) {
                    sb.append("?,");
                }

                // Drops the trailing comma and closes the parenthesis that the IN clause below
                // opens.
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    sb.append(")");
                }
                builder.append(Data.CONTACT_ID + " IN (");
                builder.append(sb.toString());
                builder.append(" AND ");
            }
            builder.append(Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");

            // Rows are ordered by data row id, so a contact's numbers keep the provider's row
            // order in its detail entry.
            Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI, COLUMNS_DATA,
                    builder.toString(), ids.length <= NORMAL_CASE ? ids : null, Data._ID);
            if (null == c) {
                SAContactB1SecLog.e(TAG, "Query failed : FavContactDetail query returns null");
            } else {
                // A new map for each pass, so the full pass does not keep entries from the 30-id
                // first pass; it refills them from its own query.
                mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
                while (c.moveToNext()) {
                    long rawContactId = c.getLong(c.getColumnIndex(Data.CONTACT_ID));

                    // Several rows of one contact share one detail object, which is taken from the
                    // map and put back after each row.
                    SAContactB2SimpleContactDetailDS mContactDetailDS = mContactDetailDSMap.get(rawContactId);

                    if (mContactDetailDS == null) {
                        mContactDetailDS = new SAContactB2SimpleContactDetailDS(rawContactId);
                    }

                    String number = c.getString(c.getColumnIndex(Phone.NUMBER));
                    int type = c.getInt(c.getColumnIndex(Phone.TYPE));
                    boolean isPrimary = false;
                    if (c.getInt(c.getColumnIndex(Data.IS_SUPER_PRIMARY)) != 0) {
                        isPrimary = true;
                    }
                    // Only mobile, home, work and other numbers are kept. Rows of other types
                    // still leave a map entry with no phone added, and fetchContacts skips entries
                    // whose phones are null or empty.
                    switch (type) {
                    case Phone.TYPE_MOBILE:
                    case Phone.TYPE_HOME:
                    case Phone.TYPE_WORK:
                    case Phone.TYPE_OTHER:
                        mContactDetailDS.setPhones(type, number, isPrimary);
                        break;
                    default:
                        break;
                    }
                    mContactDetailDSMap.put(rawContactId, mContactDetailDS);
                }

                query_endtime = System.currentTimeMillis();
                SAContactB1SecLog.i(TAG, "getFavouriteContactDetails() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
                StatusService.results += ("\ngetFavouriteContactDetails() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
                c.close();
                c = null;
            }
            // isFakeQuery and isNothingChanged pass through, so the reply carries the matching
            // fetch reason.
            fetchContacts(mConnectionId, FETCH_FAVORITE, isUpdateTimeStamp, isFakeQuery, isNothingChanged);
        } else {
            fetchContacts(mConnectionId, FETCH_FAVORITE, false, isFakeQuery, isNothingChanged);
        }

    }

    /**
     * Same request handling as loadFavourites, but it resets the all-contacts timestamps before
     * reading every contact.
     */
    public void loadContacts(long receiptId, String strAssistant, int mConnectionId) {
        if(!TextUtils.isEmpty(strAssistant)) {
            ContactsFetchRequest uReqReceived = new ContactsFetchRequest();

            try {
                uReqReceived.fromJSON(strAssistant);
                Boolean partial = uReqReceived.getPartialUpdate();
                if(!partial) {
                    mTimeStampCt_to = 0;
                    mTimeStampCt_from = 0;
                }
            } catch (JSONException e1) {
                SAContactB1SecLog.e(TAG, e1.toString());
                mTimeStampCt_to = 0;
                mTimeStampCt_from = 0;
            }
        }
        getAllContacts(mConnectionId);
    }

    /**
     * Get all contact details present in the Contact Book.
     */
    private void getAllContacts(int mConnectionId) {

        // The status text restarts for this load, and later steps append their timings.
        StatusService.results = "All contact fetch";

        long query_starttime = 0;
        long query_endtime = 0;

        long updateTime = 0;

        boolean isUpdateTimeStamp = false;
        boolean isNothingChanged = false;

        /* This will store ID column of each contact */
        String[] ids = null;

        String[] ids_fake = null;

        query_starttime = System.currentTimeMillis();
        // Every contact with a phone number, in display-name order; unlike the favorites path
        // there is no starred filter.
        Cursor c = mContext.getContentResolver().query(Contacts.CONTENT_URI, SDK18_OR_MORE ?
                COLUMNS_CONTACTS_43 : COLUMNS_CONTACTS,
                Contacts.HAS_PHONE_NUMBER + "=?", new String[] {
                    "1"
                },
                "display_name COLLATE LOCALIZED ASC");
        if (null == c) {
            SAContactB1SecLog.e(TAG, "Query failed : AllContact query returns null");
        } else {
            /* clear existing element in each container */
            initialize();
            int idsCounter = 0;
            ids = new String[c.getCount()];
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex(Contacts._ID));
                String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));

                // Same update-time handling as favorites, compared against the all-contacts
                // from-stamp.
                long tempUpdateTime = SDK18_OR_MORE ? c.getLong(c.getColumnIndex(LAST_UPDATED_TIME)) : 1;
                boolean isUpdated = tempUpdateTime > mTimeStampCt_from ? true : false;

                mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, tempUpdateTime, isUpdated ? 1 : 0));

                ids[idsCounter++] = String.valueOf(c.getLong(c.getColumnIndex(Contacts._ID)));

                if (SDK18_OR_MORE) {
                    if (!isUpdateTimeStamp && isUpdated) {
                        isUpdateTimeStamp = true;
                    }
                    if (tempUpdateTime > updateTime) {
                        updateTime = tempUpdateTime;
                    }
                }
            }
            // Stays 0 below SDK 18, which keeps isNothingChanged false.
            mTimeStampCt_to = updateTime;

            // As with favorites, more than 30 contacts trigger an earlier reply limited to the
            // first 30 ids.
            if (ids.length > 30) {
                ids_fake = new String[30];
                System.arraycopy(ids, 0, ids_fake, 0, 30);
            }

            // Same nothing-changed rule as favorites, using mSkippedCt and the acknowledged state
            // in mFetchedInfoCt.
            if (ids.length != 0 && mSkippedCt != 0 && mTimeStampCt_to != 0)
                if (mTimeStampCt_to == SAContactB2ContactProviderImpl.mFetchedInfoCt.mTimeStampAck)
                    if (ids.length == SAContactB2ContactProviderImpl.mFetchedInfoCt.mAmount || mSkippedCt == SAContactB2ContactProviderImpl.mFetchedInfoCt.mAmount) {
                        isNothingChanged = true;
                        SAContactB1SecLog.i(TAG, "Nothing changed. Count : " + mSkippedCt + ", Time : " + mTimeStampCt_to);
                    }

            query_endtime = System.currentTimeMillis();
            SAContactB1SecLog.i(TAG, "getAllContacts() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s");
            StatusService.results += "\ngetAllContacts() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s";
            c.close();
            c = null;
        }

        if (ids_fake != null && !isNothingChanged)
            getAllContactDetails(ids_fake, mConnectionId, isUpdateTimeStamp, true, isNothingChanged);

        // When the contacts query fails, ids stays null and no all-contacts reply is sent, unlike
        // the favorites path.
        if (ids != null)
            getAllContactDetails(ids, mConnectionId, isUpdateTimeStamp, false, isNothingChanged);
    }

    /**
     * This will retrieve the phone details of all contacts.
     */
    private void getAllContactDetails(String[] ids, int mConnectionId, boolean isUpdateTimeStamp, boolean isFakeQuery, boolean isNothingChanged) {

        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        // Only an array of exactly 30 ids is bound, to a fixed list of 30 placeholders. Any other
        // count reads every phone row and relies on the map lookup in fetchContacts to keep only
        // loaded contacts.
        if (ids != null && ids.length >= 1 && !isNothingChanged) {
            final StringBuilder sb = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            if (ids.length == 30) {
                sb.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                builder.append(Data.CONTACT_ID + " IN (");
                builder.append(sb.toString());
                builder.append(" AND ");
            }
            builder.append(Data.MIMETYPE + " IN ('" + Phone.CONTENT_ITEM_TYPE + "')");

            Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI, COLUMNS_DATA_WITHOUT_PHOTO,
                    builder.toString(), ids.length == 30 ? ids : null, Data._ID);
            if (null == c) {
                SAContactB1SecLog.e(TAG, "Query failed : AllContactDetail query returns null");
            } else {
                // A new map for each pass, so entries from the 30-id first pass do not remain in
                // the full pass.
                mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();
                while (c.moveToNext()) {
                    long rawContactId = c.getLong(c.getColumnIndex(Data.CONTACT_ID));

                    SAContactB2SimpleContactDetailDS mContactDetailDS = mContactDetailDSMap.get(rawContactId);

                    if (mContactDetailDS == null) {
                        mContactDetailDS = new SAContactB2SimpleContactDetailDS(rawContactId);
                    }

                    String number = c.getString(c.getColumnIndex(Phone.NUMBER));
                    int type = c.getInt(c.getColumnIndex(Phone.TYPE));
                    boolean isPrimary = c.getInt(c.getColumnIndex(Data.IS_SUPER_PRIMARY)) != 0 ? true : false;

                    // Here the map entry is stored only for the four kept types, so a contact with
                    // only other number types gets no entry and is left out of the reply.
                    switch (type) {
                    case Phone.TYPE_MOBILE:
                    case Phone.TYPE_HOME:
                    case Phone.TYPE_WORK:
                    case Phone.TYPE_OTHER:
                        mContactDetailDS.setPhones(type, number, isPrimary);
                        mContactDetailDSMap.put(rawContactId, mContactDetailDS);
                        break;
                    default:
                        break;
                    }
                }

                query_endtime = System.currentTimeMillis();
                SAContactB1SecLog.i(TAG, "getAllContactDetails() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
                StatusService.results += ("\ngetAllContactDetails() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime) / 1000) + "s");
                c.close();
                c = null;
            }
            fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, isUpdateTimeStamp, isFakeQuery, isNothingChanged);
        } else {
            fetchContacts(mConnectionId, FETCH_ALL_CONTACTS, false, isFakeQuery, isNothingChanged);
        }
    }

    /**
     * Reads the search text from the request's number field and dispatches on the request name
     * found in the raw JSON string. A parse failure leaves the search text empty, which yields an
     * empty reply. Each branch fills the containers and sends one reply with the matching message
     * id; a string matching none of the four names sends nothing.
     */
    public void smartSearch(long receiptId, String strToUpdateUI, int mConnectionId) {

        String smartSearch = "";

        if(!TextUtils.isEmpty(strToUpdateUI)) {
            ContactsFetchRequest uReqReceived = new ContactsFetchRequest();

            try {
                uReqReceived.fromJSON(strToUpdateUI);
                smartSearch = uReqReceived.getNumber();
            } catch (JSONException e1) {
                SAContactB1SecLog.e(TAG, e1.toString());
            }
        }

        StatusService.results = "Search string : " + smartSearch;

        // Combined search: name hits fill mContactDsArray and the detail map, then number hits are
        // appended to the parallel lists, and the reply holds both, name hits first.
        if (strToUpdateUI.contains("smart-search-req")) {
            String[] ids = getSmartSearchContacts(mConnectionId, smartSearch);
            getSmartSearchContactsNumber(smartSearch, ids);
            fetchContacts(mConnectionId, FETCH_SMARTSEARCH_RESULT);
        } else if (strToUpdateUI.contains("smartname-search-req")) {
            getSmartSearchContacts(mConnectionId, smartSearch);
            fetchContacts(mConnectionId, FETCH_SMARTSEARCH_NAME_RESULT);
        } else if (strToUpdateUI.contains("smartnumber-search-req")) {
            /* clear existing element in each container */
            initialize();
            // The number search does not clear the containers itself, so they are reset first. A
            // search shorter than 3 characters then replies with an empty list.
            getSmartSearchContactsNumber(smartSearch, null);
            fetchContacts(mConnectionId, FETCH_SMARTSEARCH_NUM_RESULT);
        } else if (strToUpdateUI.contains("lastcall-req")) {
            // Replies with the number of the newest call-log entry; the search text is not used.
            getLastCallNumber(smartSearch, null);
            fetchContacts(mConnectionId, FETCH_LASTCALL_RESULT);
        }
    }

    /**
     * Finds contacts whose names match the search text through the dialer keypad filter path,
     * fills mContactDsArray in name order, reads their phones, and returns the matched contact
     * ids. It returns null when the string is empty or the query fails.
     */
    private String[] getSmartSearchContacts(int mConnectionId, String smartSearch) {

        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        String[] ids = null;

        // An empty search string clears the lists and returns null ids.
        if (TextUtils.isEmpty(smartSearch)) {
            initialize();
        } else {

            /* dialer keypad filter uri for the search string */
            final Uri URI_NAME = Contacts.CONTENT_URI.buildUpon()
                    .appendEncodedPath("dialer_keypad")
                    .appendEncodedPath("filter")
                    .appendEncodedPath(smartSearch)
                    .appendQueryParameter("intermediate_name_search", "false")
                    .build();

            // Only contacts with a phone number are matched.
            StringBuilder builder = new StringBuilder();
            /* selection criteria to be applied */
            builder.append(Data.HAS_PHONE_NUMBER.concat(" = 1"));

            Cursor c = mContext.getContentResolver().query(URI_NAME,
                    PROJECTION_NAME,
                    builder.toString(),
                    null,
                    Data.DISPLAY_NAME_PRIMARY.concat(" COLLATE LOCALIZED ASC"));
            // On a failed query the containers are left as they were, and null is returned.
            if (null == c) {
                return null;
            } else {
                /* clear existing element in each container */
                initialize();
                final StringBuilder sb = new StringBuilder();
                // One placeholder is added per row, so the detail query binds every returned id;
                // for example, two hits give "?,?)".
                ids = new String[c.getCount()];
                int idsCounter = 0;
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndex(Data.CONTACT_ID));
                    ids[idsCounter++] = String.valueOf(c.getLong(c.getColumnIndex(Data.CONTACT_ID)));
                    String name = c.getString(c.getColumnIndex(Data.DISPLAY_NAME_PRIMARY));
                    // Search hits carry update time 0 and update stat 0.
                    mContactDsArray.add(new SAContactB2SimpleContactDS(id, name, 0, 0));
                    sb.append("?,");
                }
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    sb.append(")");
                }

                query_endtime = System.currentTimeMillis();
                StatusService.results += "\ngetSmartSearchContacts() : " + ids.length + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s";
                SAContactB1SecLog.i(TAG, "getSmartSearchContacts() : " + ids.length + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s");

                // Details are read before the cursor is closed; the placeholder string and ids
                // have the same count because both grew once per row.
                getSmartSearchContactDetails(smartSearch, sb, ids, mConnectionId);
                c.close();
                c = null;
            }
        }
        return ids;
    }

    /**
     * Get the phone details of the searched contacts.
     */
    private void getSmartSearchContactDetails(String smartSearch, StringBuilder sb, String[] ids, int mConnectionId) {

        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        // Reads phone rows for the contacts found by the name search. With no ids it reads
        // nothing, and the caller sends the reply.
        if (sb == null || sb.length() < 1 || ids == null || ids.length < 1) {
            return;
        }

        // sb already ends with ")", so the selection reads, for example, contact_id IN (?,?). No
        // MIME filter is applied in SQL, so every data row of these contacts comes back.
        String selection = sb.toString();
        Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
                COLUMNS_DATA, "contact_id IN (" + selection, ids, null);

        if (null == c) {
            return;
        }

        try {
            // The detail map is rebuilt here, so only phones of the current name hits reach the
            // reply.
            mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();

            while (c.moveToNext()) {
                String mimeType = c.getString(c.getColumnIndex(Data.MIMETYPE));
                long rawContactId = c.getLong(c.getColumnIndex(Data.CONTACT_ID));

                SAContactB2SimpleContactDetailDS mContactDetailDS = mContactDetailDSMap.get(rawContactId);

                if (mContactDetailDS == null) {
                    mContactDetailDS = new SAContactB2SimpleContactDetailDS(rawContactId);
                }

                // Only phone rows are stored, of every phone type, unlike the load paths, which
                // keep four types.
                if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    String data = c.getString(c.getColumnIndex(Phone.NUMBER));
                    int type = c.getInt(c.getColumnIndex(Phone.TYPE));
                    boolean isPrimary = c.getInt(c.getColumnIndex(Data.IS_SUPER_PRIMARY)) != 0 ? true : false;
                    mContactDetailDS.setPhones(type, data, isPrimary);
                    mContactDetailDSMap.put(rawContactId, mContactDetailDS);
                }
            }

            query_endtime = System.currentTimeMillis();
            SAContactB1SecLog.i(TAG, "getSmartSearchContactDetails() : " + (((double)query_endtime - (double)query_starttime)/1000) + "s");
            StatusService.results += ("\ngetSmartSearchContactDetails() : " + (((double)query_endtime - (double)query_starttime)/1000) + "s");

        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
            c = null;
        }
    }

    /**
     * Reads the call log newest first and keeps only the first entry's number, stored with contact
     * id 0, an empty name, type 0 and update stat 1. An empty log clears the containers so the
     * reply is empty; a failed query returns without clearing them.
     */
    private void getLastCallNumber(String smartSearch, String[] ids) {
        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        String[] projection = {
            CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.NEW,
        };

        String sortOrder = CallLog.Calls.DATE + " DESC ";
        String selelction = null;

        Cursor c = null;

        try {
            // No selection is given, so the whole call log is queried and only its first row, the
            // newest by date, is used.
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selelction, null, sortOrder);
            if (null == c) {
                return;
            }
            if (!c.moveToFirst()) {
                initialize();
                return;
            }

            long id = 0;

            String name = "";

            int type = 0;

            // Only the number column is read; the cached name and date are not used.
            String data = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));

            /* clear existing elements in each container */
            initialize();

            mContactSCNDsArray.add(new SAContactB2SimpleContactDS(id, name, 0, 1));
            mContactDetailSCNDSArray.add(new SAContactB2SimpleContactDetailDS(id, type, data, false));

            query_endtime = System.currentTimeMillis();
            SAContactB1SecLog.i(TAG, "getLastCallNumber() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s");
            StatusService.results += "\ngetLastCallNumber() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s";
        } finally {
            if (null != c) {
                c.close();
                c = null;
            }
        }
    }

    /**
     * Matches the search text anywhere inside stored phone numbers after removing '-', ')', '('
     * and spaces, and appends each matching phone row to the parallel lists. It does not clear the
     * lists first; both callers reset them before.
     */
    private void getSmartSearchContactsNumber(String smartSearch, String[] ids) {
        if (TextUtils.isEmpty(smartSearch) || smartSearch.length() < MIN_LENGTH_OF_NUM_QUERY) {
            return;
        }

        long query_starttime = 0;
        long query_endtime = 0;

        query_starttime = System.currentTimeMillis();

        /* Uri to phone db */
        final Uri URI_PHONE = Uri.parse("content://com.android.contacts/data/phones/");

        // Wrap the search number in wildcards for a LIKE match
        final String[] args_phone = new String[] {
            new StringBuilder().append('%').append(smartSearch).append('%').toString()
        };
        StringBuilder inputSelection = new StringBuilder();
        StringBuilder selection = new StringBuilder();
        String compareString = Phone.NUMBER;
        String prefix = "replace(";

        // Strip '-', ')', '(' and ' ' from the stored number before matching
        inputSelection.append(",");
        // deleteChar holds a comma and an opening double quote, and addChar holds a closing quote,
        // a comma, an empty quoted string and a closing parenthesis. Each wrapping step therefore
        // reads replace(X,"c","").
        inputSelection.append('"');
        String deleteChar = inputSelection.toString();

        inputSelection.delete(0, inputSelection.length());
        inputSelection.append('"');
        inputSelection.append(",");
        inputSelection.append('"');
        inputSelection.append('"');
        inputSelection.append(')');
        String addChar = inputSelection.toString();

        inputSelection.delete(0, inputSelection.length());
        inputSelection.append(prefix);
        inputSelection.append(compareString);
        inputSelection.append(deleteChar);
        inputSelection.append("-");
        inputSelection.append(addChar);
        // After the first step compareString is replace(data1,"-",""), and each later step wraps
        // the previous text again.
        compareString = inputSelection.toString();

        inputSelection.delete(0, inputSelection.length());
        inputSelection.append(prefix);
        inputSelection.append(compareString);
        inputSelection.append(deleteChar);
        inputSelection.append(")");
        inputSelection.append(addChar);
        compareString = inputSelection.toString();

        inputSelection.delete(0, inputSelection.length());
        inputSelection.append(prefix);
        inputSelection.append(compareString);
        inputSelection.append(deleteChar);
        inputSelection.append("(");
        inputSelection.append(addChar);
        compareString = inputSelection.toString();

        inputSelection.delete(0, inputSelection.length());
        inputSelection.append(prefix);
        inputSelection.append(compareString);
        inputSelection.append(deleteChar);
        inputSelection.append(" ");
        // The fourth wrap completes
        // replace(replace(replace(replace(data1,"-",""),")",""),"(","")," ",""), so a stored
        // number "(010) 12-34" is compared as "0101234".
        inputSelection.append(addChar);

        // When name-search ids are given, rows whose stripped number equals the primary display
        // name are left out; the ids themselves are not bound as arguments.
        if (ids != null && ids.length > 0) {
            selection.append(inputSelection.toString());
            selection.append("!=");
            selection.append(Phone.DISPLAY_NAME_PRIMARY);
            selection.append(" and ");
        }

        // With the wildcard argument, a search for "234" matches the stripped number "0101234".
        inputSelection.append(" LIKE ?");
        selection.append(inputSelection.toString());
        inputSelection = null;
        compareString = selection.toString();
        selection = null;
        prefix = null;
        Cursor c = null;

        try {
            c = mContext.getContentResolver().query(URI_PHONE, PROJECTION_NUMBER,
                    compareString, args_phone,
                    Data.DISPLAY_NAME_PRIMARY.concat(" COLLATE LOCALIZED ASC"));
            if (null != c) {
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndex(Data.CONTACT_ID));
                    String name = c.getString(c.getColumnIndex(Data.DISPLAY_NAME_PRIMARY));
                    String number = c.getString(c.getColumnIndex(Phone.NUMBER));
                    int type = c.getInt(c.getColumnIndex(Phone.TYPE));
                    // One entry is added per matching row, so a contact with two matching numbers
                    // appears twice in the reply.
                    mContactSCNDsArray.add(new SAContactB2SimpleContactDS(id, name, 0, 0));
                    mContactDetailSCNDSArray.add(new SAContactB2SimpleContactDetailDS(id, type, number, false));
                }
                query_endtime = System.currentTimeMillis();
                SAContactB1SecLog.i(TAG, "getSmartSearchContactsNumber() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s");
                StatusService.results += "\ngetSmartSearchContactsNumber() : " + c.getCount() + "results, " + (((double)query_endtime - (double)query_starttime)/1000) + "s";
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }

    /**
     * Used by the search paths: no update flag and fetch reason 0. The sent counters stay
     * unchanged because the search message ids do not contain the favorites or all-contacts ids.
     */
    private void fetchContacts(int mConnectionId, String msgId) {
        fetchContacts(mConnectionId, msgId, false, false, false);
    }

    /**
     * Builds the reply from the contacts-table results, joined with their phone details by contact
     * id, followed by the parallel search lists paired by index. Everything is handed to the
     * listener together with the fetch info.
     */
    private void fetchContacts(int mConnectionId, String msgId, boolean isUpdateTimeStamp, boolean isFakeQuery, boolean isNothingChanged) {
        long query_starttime = 0;
        long query_endtime = 0;
        long query_timeStamp_from = 0;
        long query_timeStamp_to = 0;
        query_starttime = System.currentTimeMillis();
        List<CtListModelJson> uList = new ArrayList<CtListModelJson>();

        // When nothing changed this block is skipped, so the list from this block is empty and the
        // sent counters keep their previous values.
        if (this.mContactDsArray.size() > 0 && this.mContactDetailDSMap.size() > 0 && !isNothingChanged) {
            for (SAContactB2SimpleContactDS contactDS : this.mContactDsArray) {
                if (contactDS != null) {
                    long contactId = contactDS.mContactId;
                    SAContactB2SimpleContactDetailDS detailDS = this.mContactDetailDSMap
                            .get(contactId);
                    // Contacts without a detail entry or phones are left out, for example those
                    // outside the 30-id first pass.
                    if (detailDS == null || detailDS.mPhones == null
                            || detailDS.mPhones.size() == 0)
                        continue;
                    List<NumberModelJson> uPhonesList = new ArrayList<NumberModelJson>();
                    ArrayList<PhonesDS> phoneds_array = detailDS.mPhones;
                    for (PhonesDS data : phoneds_array) {
                        String number = data.mNumber;
                        int type = data.mType;
                        NumberModelJson uPhone = new NumberModelJson(number, type);
                        uPhonesList.add(uPhone);
                    }
                    CtListModelJson uContact = new CtListModelJson(contactId,
                            contactDS.mName, uPhonesList, "", contactDS.mUpdateStat);
                    uList.add(uContact);
                }
            }
            // Records how many contacts this reply carried; a full pass overwrites the count from
            // the first pass, and the next load compares it with the acknowledged amount.
            if (msgId.contains(FETCH_FAVORITE))
                mSkippedFav = uList.size();
            else if (msgId.contains(FETCH_ALL_CONTACTS))
                mSkippedCt = uList.size();
        }

        // Entries are paired by index, since the number and last-call lookups append to both lists
        // together.
        if (this.mContactSCNDsArray.size() > 0
                && this.mContactDetailSCNDSArray.size() > 0) {
            for (int i = 0; i < this.mContactSCNDsArray.size(); i++) {
                SAContactB2SimpleContactDS contactDS = this.mContactSCNDsArray
                        .get(i);
                SAContactB2SimpleContactDetailDS detailDS = this.mContactDetailSCNDSArray
                        .get(i);
                if (contactDS == null || detailDS == null)
                    continue;
                List<NumberModelJson> uPhonesList = new ArrayList<NumberModelJson>();
                ArrayList<PhonesDS> phoneds_array = detailDS.mPhones;
                for (PhonesDS data : phoneds_array) {
                    String number = data.mNumber;
                    int type = data.mType;
                    NumberModelJson uPhone = new NumberModelJson(number, type);
                    uPhonesList.add(uPhone);
                }
                CtListModelJson uContact = new CtListModelJson(
                        contactDS.mContactId, contactDS.mName, uPhonesList,
                        "", contactDS.mUpdateStat);
                uList.add(uContact);
            }

        }

        if (this.mContactsLoaderListener != null) {
            // The fetch reason is 3 for nothing changed, 2 for the 30-contact first pass, and 0
            // otherwise. The first pass never runs with nothing changed, so the two cases do not
            // overlap.
            int fetchReason = 0;

            if (isNothingChanged) {
                fetchReason = 3;
            } else if (isFakeQuery) {
                fetchReason = 2;
            }

            // Search replies send 0 for both timestamps.
            if (msgId.contains(FETCH_FAVORITE)) {
                query_timeStamp_from = mTimeStampFav_from;
                query_timeStamp_to = mTimeStampFav_to;
            } else if (msgId.contains(FETCH_ALL_CONTACTS)) {
                query_timeStamp_from = mTimeStampCt_from;
                query_timeStamp_to = mTimeStampCt_to;
            }

            SAContactB2FetchInfoDS fetchInfo = new SAContactB2FetchInfoDS(isUpdateTimeStamp ? 1 : 0, fetchReason, query_timeStamp_from, query_timeStamp_to);

            this.mContactsLoaderListener.fetch(uList, mConnectionId, msgId, fetchInfo);
        }
        query_endtime = System.currentTimeMillis();
        SAContactB1SecLog.i(TAG, "fetchContacts() : " + (((double)query_endtime - (double)query_starttime)/1000) + "s");
        StatusService.results += "\nfetchContacts() : " + (((double)query_endtime - (double)query_starttime)/1000) + "s";
    }

    /**
     * Replaces all four containers with new empty ones, clearing the old ones first, so earlier
     * results do not carry into the reply being built.
     */
    private void initialize() {
        if (mContactDsArray != null) {
            mContactDsArray.clear();
            mContactDsArray = null;
        }
        mContactDsArray = new ArrayList<SAContactB2SimpleContactDS>();

        if (mContactDetailDSMap != null) {
            mContactDetailDSMap.clear();
            mContactDetailDSMap = null;
        }
        mContactDetailDSMap = new HashMap<Long, SAContactB2SimpleContactDetailDS>();

        if (mContactSCNDsArray != null) {
            mContactSCNDsArray.clear();
            mContactSCNDsArray = null;
        }
        mContactSCNDsArray = new ArrayList<SAContactB2SimpleContactDS>();

        if (mContactDetailSCNDSArray != null) {
            mContactDetailSCNDSArray.clear();
            mContactDetailSCNDSArray = null;
        }
        mContactDetailSCNDSArray = new ArrayList<SAContactB2SimpleContactDetailDS>();
    }
}
