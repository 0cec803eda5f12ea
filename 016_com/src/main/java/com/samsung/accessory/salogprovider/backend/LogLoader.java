/*
 * Builds the recent call-and-message list and single-contact lookups that a listener sends back
 * over a connection. loadLogs gathers up to 50 recent entries. If a logs provider with authority
 * "logs" is installed, they come from its combined table; otherwise the call log and SMS/MMS
 * conversations are read separately and merged by date. Whenever that list has at least one entry,
 * a voicemail entry heads it. loadcontact resolves one phone number to a contact and collects
 * every phone number of that contact. Results are held in member lists that each request clears or
 * replaces, then converted to JSON model objects and handed to LogLoaderListener with the caller's
 * connection id.
 */
package com.samsung.accessory.salogprovider.backend;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.ContactFetchRequest;
import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.ContactListModelJson;
import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel.NumberModelJson;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogListModelJson;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogsFetchRequest;
import com.samsung.accessory.salogprovider.datamodel.LogsFetchModel.LogsFetchResponse;
import com.samsung.accessory.salogprovider.datastructures.ContactDS;
import com.samsung.accessory.salogprovider.datastructures.SimpleLogDS;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LogLoader {

    private static final String TAG = "LogLoader";

    /**
     * Used for every content resolver, package manager and telephony lookup, so it must be set
     * before any load call.
     */
    private Context mContext;

    /**
     * Columns read from the platform call log by getCallLogs; rows are looked up by column name,
     * so order here does not matter.
     */
    private static final String[] COLUMNS_CALL_LOG = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
    };
    
    /**
     * Columns read from the combined "logs" provider table; "logtype" is the one column beyond the
     * call-log set and is copied as each entry's log type.
     */
    private static final String[] COLUMNS_ALL_LOG = new String[]{
            "_id",
            "date",
            "type",
            "number",
            "name",
            "logtype",
    };

    /**
     * Columns of the complete-conversations query; "transport_type" is the discriminator that
     * tells SMS rows from MMS rows in getAllMessages.
     */
    private static final String[] COLUMNS_MSG_LOG = new String[]{
            "transport_type",
            "_id",
            "address",
            "date",
            "type",
            "m_type",
            "msg_box",
            "date",
            "normalized_date",
    };
    
    /**
     * Positions here are read by index in getAddressMulti, so reordering these entries changes
     * which value is decoded as the address and which as its charset.
     */
    private static final String[] PROJECTION = new String[] {
        Mms.Addr.ADDRESS,     // 0
        Mms.Addr.CHARSET,     // 1
    };

    /**
     * Receives every result; when null, results are built and then dropped.
     */
    private LogLoaderListener mLogLoaderListener;
    /**
     * Call-log entries, newest first, with log type 100; rebuilt by initialize and getCallLogs.
     */
    private ArrayList<SimpleLogDS> mCallLogDsArray;
    /**
     * Entries read from the combined logs table; only filled on the hasLogsDB path.
     */
    private ArrayList<SimpleLogDS> mAllDsArray;
    /**
     * SMS and MMS entries, newest first by normalized_date; merged with the call log in
     * getTotalLogs.
     */
    private ArrayList<SimpleLogDS> mMsgLogDsArray;
    /**
     * Final list passed to fetchLogs: a voicemail entry followed by the date-ordered log entries,
     * or empty.
     */
    private ArrayList<SimpleLogDS> mMergedDsArray;
    /**
     * Contacts found by the current loadcontact request; cleared at the start of each one, so it
     * holds at most one contact.
     */
    private ArrayList<ContactDS> mContactDsArray;

    /**
     * Name stored for a combined-log row whose cached name is null and whose number is an
     * emergency number.
     */
    private String Emergency_Number_Dial = "emergency_number_dial";

    /**
     * Projection and matching column indexes for the PhoneLookup query in getContactNumbers.
     */
    static final class PhoneQuery {
        public static final String[] _PROJECTION = new String[] {
            "_id",                           // 0
            "display_name",                  // 1
            "type",                          // 2
            "label",                         // 3
            "number",                        // 4
            "normalized_number",             // 5
            "photo_id",                      // 6
            "lookup",                        // 7
        };

        /**
         * Each index equals the position of its column in _PROJECTION; only PERSON_ID and NAME are
         * read here.
         */
        public static final int PERSON_ID = 0;
        public static final int NAME = 1;
        public static final int PHONE_TYPE = 2;
        public static final int LABEL = 3;
        public static final int MATCHED_NUMBER = 4;
        public static final int NORMALIZED_NUMBER = 5;
        public static final int PHOTO_ID = 6;
        public static final int LOOKUP_KEY = 7;
    }


    /**
     * Package-private, so instances are created from within this package; the listener is attached
     * separately through setListener.
     */
    LogLoader(Context context) {
        mContext = context;
    }

    public void setListener(LogLoaderListener listener) {
        mLogLoaderListener = listener;
    }

    /**
     * Entry point for a log request; a JSON parse error is only logged, and the log load runs
     * whether or not parsing succeeded.
     */
    public void loadLogs(long channelId, String data, int mConnectionId) {
        if (!TextUtils.isEmpty(data)) {
            LogsFetchRequest uReqReceived = new LogsFetchRequest();
            try {
                uReqReceived.fromJSON(data);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        getLogs(mConnectionId);
    }

    /**
     * Entry point for a contact request; the number to look up comes from the request JSON, and
     * stays null when data is empty.
     */
    public void loadcontact(long channelId, String data, int mConnectionId) {
        String phonenumber = null;
        if (!TextUtils.isEmpty(data)) {
            ContactFetchRequest uReqReceived = new ContactFetchRequest();
            try {
                uReqReceived.fromJSON(data);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // Still runs after a JSON error, returning whatever number the request object holds.
            phonenumber = uReqReceived.getPhoneNumber();
        }
        Log.d(TAG, "phonenumber" + phonenumber);
        getContactdata(mConnectionId, phonenumber);
    }

    /**
     * Looks up the contact matching phone_number and adds one ContactDS with its id, name and all
     * its phone numbers to mContactDsArray; nothing is added when no contact matches or the lookup
     * fails.
     */
    private void getContactNumbers(String phone_number) {
        Cursor c_Number = null;
        ContactDS contactdata = new ContactDS();
        contactdata.mPhones = new ArrayList<NumberModelJson>();
        // The number is URI-encoded because it becomes a path segment, so characters such as '+'
        // or '#' survive the filter URI.
        Uri URI_PHONE = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(phone_number));
        ContentProviderClient providerClient = mContext.getContentResolver()
                .acquireContentProviderClient(URI_PHONE);
        try {
            c_Number = providerClient
                    .query(URI_PHONE, PhoneQuery._PROJECTION, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (c_Number != null) {
            // Only the first matching contact is used when several contacts share the number.
            if (c_Number.moveToFirst()) {
                final long contactId = c_Number.getLong(PhoneQuery.PERSON_ID);
                contactdata.mId = (int) contactId;
                contactdata.mName = c_Number.getString(PhoneQuery.NAME);
                c_Number.close();
                // Returns a cursor already on its first row, or null when the contact has no phone
                // rows; the do-while below relies on moveToFirst succeeding again.
                Cursor phoneCursor = queryPhoneNumbers(mContext, contactId);
                if (phoneCursor != null) {
                    if (phoneCursor.moveToFirst()) {
                        do {
                            // For phone data rows the generic DATA1, DATA2 and DATA3 columns hold
                            // the number, its type code and its custom label, which is why
                            // StructuredName's constants can address them.
                            int numbertype = phoneCursor.getInt(phoneCursor
                                    .getColumnIndexOrThrow(StructuredName.DATA2));
                            String numberlabel = phoneCursor.getString(phoneCursor
                                    .getColumnIndexOrThrow(StructuredName.DATA3));
                            String phonenumber = phoneCursor.getString(phoneCursor
                                    .getColumnIndexOrThrow(StructuredName.DATA1));
                            // A missing label becomes an empty string so each NumberModelJson
                            // carries a non-null label.
                            if (numberlabel == null) {
                                numberlabel = "";
                            }
                            NumberModelJson phone = new NumberModelJson(phonenumber, numbertype,
                                    numberlabel);
                            contactdata.mPhones.add(phone);

                        } while (phoneCursor.moveToNext());

                    }
                    phoneCursor.close();
                }
                // Added even if the contact has no phone rows, in which case mPhones stays empty.
                mContactDsArray.add(contactdata);
            } else {
                c_Number.close();
            }
        }
    }
    
    /**
     * Returns a cursor over the contact's phone data rows, positioned on the first row, or null
     * when there are none; the caller owns a returned cursor and must close it.
     */
    public Cursor queryPhoneNumbers(Context context, long contactId) {
        // Columns to grab from the results
        final String[] PHONES_PROJECTION = new String[] {
                Phone._ID, Phone.NUMBER, Phone.IS_SUPER_PRIMARY, android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
                Phone.TYPE, Phone.LABEL
        };
        // Query every phone number of the contact
        Cursor phoneNumberCursor = null;
        // Builds the contact's data directory URI, e.g. contact 42 gives .../contacts/42/data, so
        // only that contact's data rows are searched.
        Uri phoneUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), Contacts.Data.CONTENT_DIRECTORY);
        // The MIME type filter keeps only phone rows and drops names, emails and other data kinds.
        phoneNumberCursor = context.getContentResolver().query(phoneUri, PHONES_PROJECTION,
                Data.MIMETYPE + "=?",
                new String[] {
                    Phone.CONTENT_ITEM_TYPE
                }, null);

        // An empty cursor is closed here and null is returned, so callers only ever close
        // non-empty cursors.
        if (null != phoneNumberCursor) {
            if (phoneNumberCursor.moveToFirst()) {
                return phoneNumberCursor;
            }

            phoneNumberCursor.close();

        }
        return null;
    }
    
    /**
     * Resets the contact list before each lookup so results from a previous request are not
     * resent.
     */
    private void getContactdata(int mConnectionId, String number) {
        if (mContactDsArray == null) {
            mContactDsArray = new ArrayList<ContactDS>();
        } else {
            mContactDsArray.clear();
        }
        Log.d(TAG, "getContactdata number : " + number);
        getContactNumbers(number);
        fetchContactData(mConnectionId);
    }

    /**
     * Converts collected contacts to JSON models and passes them to the listener; an empty list is
     * still delivered so the caller always gets a reply when a listener is set.
     */
    private void fetchContactData(int mConnectionId) {
        List<ContactListModelJson> uContactList = new ArrayList<ContactListModelJson>();
        Log.d(TAG, "mContactDsArray.size()  :" + mContactDsArray.size());
        if (mContactDsArray.size() > 0) {
            for (ContactDS contact : mContactDsArray) {
                if (contact != null) {
                    ContactListModelJson uContact = new ContactListModelJson(
                            contact.mId,
                            contact.mName,
                            contact.mPhones);
                    uContactList.add(uContact);
                }
            }
        }
        Log.d(TAG, "uContactList.size()  :" + uContactList.size());
        if (mLogLoaderListener != null) {
            mLogLoaderListener.fetchContact(uContactList, mConnectionId);
        }

    }

    /**
     * Sends only call-log entries, without messages or a voicemail entry, through the same fetch
     * callback as loadLogs.
     */
    private void getOnlyCallLogs(int mConnectionId) {
        initialize();
        getCallLogs();
        fetchCallLogs(mConnectionId);
    }

    /**
     * Chooses the data source by checking whether a known logs provider component exists and has
     * authority "logs".
     */
    private void getLogs(int mConnectionId) {
        boolean hasLogsDB = false;
        initialize();
        try {
            // A missing package raises NameNotFoundException, which is handled below by falling
            // back to the separate call-log and message queries.
            ComponentName providername =
                    new ComponentName("com.sec.android.provider.logsprovider",
                            "com.sec.android.provider.logsprovider.LogsProvider");
            PackageManager contentpack = mContext.getPackageManager();
            ProviderInfo info = contentpack.getProviderInfo(providername, PackageManager.GET_META_DATA);
            Log.d(TAG, "info.authority : " + info.authority);
            if ("logs".equals(info.authority)) {
                hasLogsDB = true;
            } else {
                hasLogsDB = false;
            }

        } catch (NameNotFoundException e) {
            e.printStackTrace();
            hasLogsDB = false;
        }

        // The combined path fills mMergedDsArray itself; the fallback reads both sources, then
        // getTotalLogs merges them.
        if (hasLogsDB) {
            getAllLogs();
        } else {
            getCallLogs();
            getAllMessages();
            getTotalLogs();
        }
        fetchLogs(mConnectionId);
    }
 
    /**
     * Reads the newest 50 rows of the combined logs table into mAllDsArray, then rebuilds
     * mMergedDsArray as a voicemail entry followed by those rows in date order.
     */
    private void getAllLogs() {
        ContentResolver cr = mContext.getContentResolver();
        // "LIMIT 50" is appended to the sort order, so the provider caps the rows; newest first.
        String sortOrder = android.provider.CallLog.Calls.DATE +" DESC LIMIT 50";
        Cursor cursor = cr.query(Uri.parse("content://logs/call"),
                COLUMNS_ALL_LOG, /*filter*/null, /*filterArgs*/null, sortOrder);
        cursor.moveToFirst();
        mAllDsArray = new ArrayList<SimpleLogDS>();
        SimpleLogDS callogItem;
        String name;
        // A row that throws while being read is logged and skipped, so one bad row does not stop
        // the rest.
        if (cursor.getCount() > 0) {
            do {
                try {
                    name = "";
                    // Read row data from DB
                    long id = cursor.getLong(cursor
                            .getColumnIndex(android.provider.CallLog.Calls._ID));
                    long date = cursor.getLong(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.DATE));

                    String number = cursor.getString(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.NUMBER));

                    int type = cursor.getInt(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.TYPE));
                    
                    // The provider's own log type is kept, unlike getCallLogs, which stamps every
                    // entry with 100.
                    int logtype = cursor.getInt(cursor
                            .getColumnIndex("logtype"));

                    try {
                        name = cursor.getString(cursor
                                .getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                    } catch (Exception e) {
                        if (name == null) {
                            if (PhoneNumberUtils.isEmergencyNumber(number)){
                                name = Emergency_Number_Dial;
                            } else {
                                name = "";
                            }
                        }
                    } finally {
                        // Whether the lookup returned null or threw, a null name is replaced here:
                        // the emergency marker for emergency numbers, otherwise "".
                        if (name == null) {
                            if (PhoneNumberUtils.isEmergencyNumber(number)){
                                name = Emergency_Number_Dial;
                            } else {
                                name = "";
                            }
                        }
                    }

                    Log.i(TAG, "Calllog name:" + name + ",number:" + number
                            + ",type: " + type + ",date: " + date + "logtype :" + logtype);

                    // Arguments are id, date, name, log type, call type and number, the same order
                    // used for every SimpleLogDS in this class.
                    callogItem = new SimpleLogDS(id, date, name, logtype, type, number);
                    mAllDsArray.add(callogItem);
                } catch (Exception e) {
                    Log.e(TAG, "Error in creation");
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        
        // Reuses the merged list if present, so a previous request's entries are removed before
        // new ones are added.
        if (mMergedDsArray == null) {
            mMergedDsArray = new ArrayList<SimpleLogDS>();
        } else {
            mMergedDsArray.clear();
        }

        // The voicemail entry is added only when at least one log row was read, so an empty table
        // yields an empty result.
        if (mAllDsArray != null) {
            if (!mAllDsArray.isEmpty()) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // When the device reports no voicemail number, the literal "voicemail" is used as
                // the number instead.
                String voiceMail = tm.getVoiceMailNumber();
                if (voiceMail == null) {
                    voiceMail = "voicemail";
                }
                // Id, date, log type and call type are all 0, which marks this entry apart from
                // real log rows.
                SimpleLogDS voiceMailItem = new SimpleLogDS(0, 0,
                        "voicemail", 0, 0, voiceMail);
                mMergedDsArray.add(voiceMailItem);
                mMergedDsArray.addAll(mAllDsArray);
            }
        }
    }

    /**
     * Converts only mCallLogDsArray; mCallLogDsArray must already be non-null, so getCallLogs or
     * initialize must run first.
     */
    private void fetchCallLogs(int mConnectionId) {
        List<LogListModelJson> uCtList = new ArrayList<LogListModelJson>();
        if (mCallLogDsArray.size() > 0) {
            for (SimpleLogDS log : mCallLogDsArray) {
                if (log != null) {
                    LogListModelJson uLog = new LogListModelJson(
                            log.mId,
                            log.mDate,
                            log.mName,
                            log.mLogType,                            
                            log.mCallType,
                            log.mNumber);
                    uCtList.add(uLog);
                }
            }
        }
        if (mLogLoaderListener != null) {
            mLogLoaderListener.fetch(uCtList, mConnectionId);
        }
    }

    /**
     * Converts mMergedDsArray, skipping null entries, and delivers the list with the request's
     * connection id; the list must already be built by getAllLogs or getTotalLogs.
     */
    private void fetchLogs(int mConnectionId) {
        List<LogListModelJson> uCtList = new ArrayList<LogListModelJson>();
        if (mMergedDsArray.size() > 0) {
            for (SimpleLogDS log : mMergedDsArray) {
                if (log != null) {
                    LogListModelJson uLog = new LogListModelJson(
                            log.mId,
                            log.mDate,
                            log.mName,
                            log.mLogType,
                            log.mCallType,
                            log.mNumber);
                    uCtList.add(uLog);
                }
            }
        }
        if (mLogLoaderListener != null) {
            mLogLoaderListener.fetch(uCtList, mConnectionId);
        }
    }

    /**
     * Callback for results; both methods receive the connection id that was passed to the matching
     * load call, so replies can be routed back.
     */
    public interface LogLoaderListener {

        public void fetch(List<LogListModelJson> uCtList, int mConnectionId);

        public void fetchContact(List<ContactListModelJson> uContactList, int mConnectionId);
    }

    /**
     * Replaces the call and message lists with fresh empty lists before a load; the merged list is
     * rebuilt separately by getAllLogs or getTotalLogs.
     */
    private void initialize() {
        if (mCallLogDsArray != null) {
            mCallLogDsArray.clear();
        }
        mCallLogDsArray = new ArrayList<SimpleLogDS>();
        if (mMsgLogDsArray != null) {
            mMsgLogDsArray.clear();
        }
        mMsgLogDsArray = new ArrayList<SimpleLogDS>();
    }

    /**
     * Wraps the log list in a LogsFetchResponse and appends its JSON text as UTF-8 bytes to
     * result; on a JSON or encoding error nothing is appended.
     */
    private void refreshContactsReq(ArrayList<byte[]> result, List<LogListModelJson> uCtList) {
        LogsFetchResponse uResponse = new LogsFetchResponse(uCtList.size(), uCtList, 1, /*feEvent*/0);
        try {
            String uJsonStringToSend = uResponse.toJSON().toString();
            result.add(uResponse.toJSON().toString().getBytes("UTF8"));
            Log.v(TAG, ">>> Fetch Logs message: " + uJsonStringToSend);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Reads the 50 newest SMS and MMS conversation rows into mMsgLogDsArray, resolving each
     * address and, through contacts, a display name.
     */
    private void getAllMessages() {
        Uri uri = Uri.withAppendedPath(MmsSms.CONTENT_URI, "complete-conversations");
        // Sorted on normalized_date, which puts SMS and MMS rows on one time scale before the
        // limit of 50 is applied.
        String sortOrder = "normalized_date" + " DESC LIMIT 50";
        String cbmessage = "'CBmessages'";
        // Excludes rows whose address is 'CBmessages' and keeps only rows whose SMS type or MMS
        // box is 1 (inbox) or 2 (sent).
        String where = "address NOT LIKE " + cbmessage + " AND ( type=1 OR type=2 OR msg_box=1 OR msg_box=2 )";
        Cursor c = mContext.getContentResolver().query(uri, COLUMNS_MSG_LOG,
                where, null, sortOrder);
        mMsgLogDsArray = new ArrayList<SimpleLogDS>();
        SimpleLogDS messageItem;
        String number;
        int type;
        int mtype;
        long date;
        long id;
        if (c != null) {
            if (c.moveToFirst()) {                
                do {                    
                    date = 0;
                    type = 0;                    
                    number = "";
                    String messageType = c.getString(c
                            .getColumnIndex(MmsSms.TYPE_DISCRIMINATOR_COLUMN));                    
                    id = c.getLong(c.getColumnIndex("_id"));   
                    int logtype = 0;

                    // Log type 300 marks SMS entries and 200 marks MMS entries, beside 100 for
                    // call-log entries.
                    if ("sms".equals(messageType)) {
                        logtype = 300;

                        date = c.getLong(c
                                .getColumnIndex("date"));
                        type = c
                                .getInt(c.getColumnIndex("type"));

                        number = c.getString(c
                                .getColumnIndex("address"));
                    } else if ("mms".equals(messageType)) {
                        // The message URI is built only so getAddressMulti can read the message id
                        // from its last path segment.
                        logtype = 200;
                        Uri msgUri = Mms.CONTENT_URI.buildUpon()
                            .appendPath(Long.toString(id)).build();

                        // MMS dates are stored in seconds
                        date = (c.getLong(c
                                .getColumnIndex("date"))) * 1000;

                        mtype = c.getInt(c
                                .getColumnIndex(Mms.MESSAGE_TYPE));

                        type = c.getInt(c
                                .getColumnIndex(Mms.MESSAGE_BOX));

                        // Inbox MMS (box 1) takes the first address row in provider order; sent
                        // MMS (box 2) takes the second row when ordered by _id; other boxes keep
                        // an empty number.
                        if (type == 1) {
                            String addresses[] = getFromMulti(mContext, msgUri);
                            Log.i(TAG, "Meesage mms from address = " + addresses);
                            // getAddressMulti returns at least one element, so index 0 exists; a
                            // null entry leaves the number as "".
                            number = addresses[0] != null ? addresses[0] : number;
                        } else if (type == 2) {
                            String addresses[] = getToMulti(mContext, msgUri);
                            Log.i(TAG, "Meesage mms to address = " + addresses);
                            // The length check guards messages with a single address row, where
                            // index 1 would not exist.
                            number = addresses.length > 1 && addresses[1] != null ? addresses[1] : number;
                        }
                    }

                    Log.i(TAG, "Meesage name:unknown" + ",number:" + number
                            + ",type: " + type + ",date: " + date + ", logtype = " + logtype);

                    // Names are looked up per message, so each row costs one contacts query; an
                    // unknown number gives "".
                    String name = getNameFromContacts(number);
                    messageItem = new SimpleLogDS(id, date, name,
                            logtype, type, number);
                    mMsgLogDsArray.add(messageItem);
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Returns the decoded addresses of an MMS ordered by _id; getAllMessages reads the second one
     * for sent messages.
     */
    public static String[] getToMulti(Context context, Uri uri) {
        return getAddressMulti(context, uri, null, "_id");
    }

    /**
     * Returns the decoded addresses of an MMS in provider order; getAllMessages reads the first
     * one for received messages.
     */
    public static String[] getFromMulti(Context context, Uri uri) {
        return getAddressMulti(context, uri, null, null);
    }
    
    /**
     * Queries the addr rows of the MMS whose id is the last segment of uri and decodes each
     * address with its charset.
     */
    private static String[] getAddressMulti(
            Context context, Uri uri, String selection, String orderBy) {
        String msgId = uri.getLastPathSegment();
        
        Uri.Builder builder = Mms.CONTENT_URI.buildUpon();
        builder.appendPath(msgId).appendPath("addr");        
        Cursor cursor = context.getContentResolver().query(
                builder.build(), PROJECTION, selection, null, orderBy);
        
        try {
            // With no rows, control falls past the try and a one-element array holding null is
            // returned.
            if (cursor != null && cursor.moveToFirst()) {
                String[] addrs = new String[cursor.getCount()];
                
                int index = 0;
                do {                    
                    // The stored address string is turned back into bytes and decoded with the
                    // row's charset, so non-ASCII addresses come back as text.
                    byte[] addr = PduPersister.getBytes(cursor.getString(0));
                    int type = cursor.getInt(1);
                    addrs[index++] = new EncodedStringValue(type, addr).getString();
                } while (cursor.moveToNext());
                return addrs;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Length 1 lets callers read index 0 without a bounds check.
        return new String[1];
    }      

    /**
     * Reads the newest 50 platform call-log rows into mCallLogDsArray, giving each entry log type
     * 100 and a non-null name.
     */
    private void getCallLogs() {
        ContentResolver cr = mContext.getContentResolver();
        String sortOrder = android.provider.CallLog.Calls.DATE +" DESC LIMIT 50";
        Cursor cursor = cr.query(android.provider.CallLog.Calls.CONTENT_URI,
                COLUMNS_CALL_LOG, /*filter*/null, /*filterArgs*/null, sortOrder);
        cursor.moveToFirst();
        mCallLogDsArray = new ArrayList<SimpleLogDS>();
        SimpleLogDS callogItem;
        String name;
        if (cursor.getCount() > 0) {
            do {
                try {
                    name = "";
                    // Read row data from DB
                    long id = cursor.getLong(cursor
                            .getColumnIndex(android.provider.CallLog.Calls._ID));
                    long date = cursor.getLong(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.DATE));

                    String number = cursor.getString(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.NUMBER));

                    int type = cursor.getInt(cursor
                            .getColumnIndex(android.provider.CallLog.Calls.TYPE));

                    try {
                        name = cursor.getString(cursor
                                .getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                        if (name == null) {
                            name = "";
                        }

                    } catch (Exception e) {
                        if (name == null) {
                            name = "";
                        }

                    }

                    Log.i(TAG, "Calllog name:" + name + ",number:" + number
                            + ",type: " + type + ",date: " + date);

                    // 100 is the log type used for every platform call-log entry, so merged lists
                    // can tell calls from SMS (300) and MMS (200).
                    callogItem = new SimpleLogDS(id, date, name, 100, type, number);
                    mCallLogDsArray.add(callogItem);
                } catch (Exception e) {
                    Log.e(TAG, "Error in creation");
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns the display name of the first contact matching phone_number, or "" when none matches
     * or the query fails.
     */
    private String getNameFromContacts(String phone_number) {
        Cursor c_Number = null;
        String name = "";
        Uri URI_PHONE = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri
                .encode(phone_number));
        ContentProviderClient providerClient = mContext.getContentResolver()
                .acquireContentProviderClient(URI_PHONE);
        try {
            c_Number = providerClient
                    .query(URI_PHONE, new String[] {PhoneLookup.DISPLAY_NAME}, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // An empty cursor leaves the name as "", so callers get a non-null string.
        if (c_Number != null &&
                c_Number.getCount() > 0) {
            if (c_Number.moveToFirst()) {
                name = c_Number.getString(0);
            }
        }
        if (c_Number != null) {
            c_Number.close();
        }
        // The provider client is released after each lookup because this runs once per message
        // row.
        providerClient.release();
        return name;
    }

    /**
     * Merges the call list and message list, both newest first, into mMergedDsArray behind a
     * voicemail entry, taking up to 50 entries by comparing the heads of the two lists.
     */
    private void getTotalLogs() {
        int CALLOG_MAX_COUNT = 50;
        int calllogCount = 0;
        int calllogTotal = mCallLogDsArray.size();
        int messageCount = 0;
        int messageTotal = mMsgLogDsArray.size();
        int count = 0;
        boolean calllogEmpty = false;
        boolean messageEmpty = false;

        mMergedDsArray = new ArrayList<SimpleLogDS>();
        Log.i(TAG, "calllogTotal = " + calllogTotal + ", messageTotal=" + messageTotal);
        // With nothing in either list the merged list stays empty and no voicemail entry is added.
        if (calllogTotal == 0 && messageTotal == 0) {
            return;

        } else {
            //add voicemail at the merged list
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String voiceMail = tm.getVoiceMailNumber();
            if (voiceMail == null) {
                voiceMail = "voicemail";
            }
            SimpleLogDS voiceMailItem = new SimpleLogDS(0, 0,
                    "voicemail", 0, 0, voiceMail);
            mMergedDsArray.add(voiceMailItem);
        }

        // Each pass adds at most one entry, so the merged list holds at most 50 log entries plus
        // voicemail.
        for (count = 0; count != CALLOG_MAX_COUNT; count++) {
            if ((calllogCount < calllogTotal) && (messageCount < messageTotal)) {
                // On equal dates the call entry goes first. For example, calls dated 900 and 500
                // and a message dated 700 merge as 900, 700, 500.
                if (mCallLogDsArray.get(calllogCount).getDate() >= mMsgLogDsArray.get(messageCount)
                        .getDate()) {
                    SimpleLogDS newItem = new SimpleLogDS(mCallLogDsArray.get(calllogCount).mId,
                            mCallLogDsArray.get(calllogCount).mDate,
                            mCallLogDsArray.get(calllogCount).mName,
                            mCallLogDsArray.get(calllogCount).mLogType,
                            mCallLogDsArray.get(calllogCount).mCallType,
                            mCallLogDsArray.get(calllogCount).mNumber);

                    mMergedDsArray.add(newItem);
                    calllogCount++;
                } else {
                    SimpleLogDS newItem = new SimpleLogDS(mMsgLogDsArray.get(messageCount).mId,
                            mMsgLogDsArray.get(messageCount).mDate,
                            mMsgLogDsArray.get(messageCount).mName,
                            mMsgLogDsArray.get(messageCount).mLogType,
                            mMsgLogDsArray.get(messageCount).mCallType,
                            mMsgLogDsArray.get(messageCount).mNumber);

                    mMergedDsArray.add(newItem);
                    messageCount++;
                }
            } else if (((messageTotal == 0) || (messageCount == messageTotal))
                    && (calllogCount < calllogTotal)) {
                // Messages are used up, so the remaining calls are copied in order.
                SimpleLogDS newItem = new SimpleLogDS(mCallLogDsArray.get(calllogCount).mId,
                        mCallLogDsArray.get(calllogCount).mDate,
                        mCallLogDsArray.get(calllogCount).mName,
                        mCallLogDsArray.get(calllogCount).mLogType,
                        mCallLogDsArray.get(calllogCount).mCallType,
                        mCallLogDsArray.get(calllogCount).mNumber);

                mMergedDsArray.add(newItem);
                calllogCount++;
                messageEmpty = true;
            } else if ((calllogCount >= calllogTotal) || (calllogCount == calllogTotal)) {
                if (messageCount < messageTotal) {
                    SimpleLogDS newItem = new SimpleLogDS(mMsgLogDsArray.get(messageCount).mId,
                            mMsgLogDsArray.get(messageCount).mDate,
                            mMsgLogDsArray.get(messageCount).mName,
                            mMsgLogDsArray.get(messageCount).mLogType,
                            mMsgLogDsArray.get(messageCount).mCallType,
                            mMsgLogDsArray.get(messageCount).mNumber);

                    mMergedDsArray.add(newItem);
                    messageCount++;
                    calllogEmpty = true;
                }
            }

            Log.i(TAG, "count = " + count + ", calllogCount = " + calllogCount + ", messageCount="
                    + messageCount);
            // The check runs before count is incremented, so with 3 entries the loop stops on the
            // pass where count is 3, one pass after the last entry was added.
            if (((calllogTotal == 0) && (messageTotal == 0)) || (calllogEmpty && messageEmpty)
                    || (count == calllogTotal + messageTotal)) {
                break;
            }
        }

        // Logs every merged entry for tracing; this does not change the list.
        for (SimpleLogDS mData : mMergedDsArray) {
            Log.i(TAG, "Merged name:" + mData.mName
                    + ",number:" + mData.mNumber
                    + ",logtype: " + mData.mLogType
                    + ",mCallType: " + mData.mCallType
                    + ",date: " + mData.mDate);
        }
    }    
}
