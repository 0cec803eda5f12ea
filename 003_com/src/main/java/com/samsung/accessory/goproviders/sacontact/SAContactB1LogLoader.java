/*
 * Answers two kinds of request, for recent call and message logs or for the contact that owns a
 * phone number, by querying Android content providers and passing the results as JSON model lists
 * to a registered LogLoaderListener, tagged with the caller's connection id. For logs, loadLogs
 * calls getLogs. getLogs resets the source lists, then either reads one combined provider
 * (getAllLogs) or reads the platform call log and SMS/MMS store separately (getCallLogs,
 * getAllMessages) and merges them by date (getTotalLogs). fetchLogs then sends mMergedDsArray to
 * the listener. For contacts, loadcontact runs getContactdata, which fills mContactDsArray through
 * getContactNumbers and sends it with fetchContactData. The lists and the MISSED_CALL flag are
 * instance fields shared across calls.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SAContactB1LogLoader {
    /**
     * Placeholder name that getAllLogs stores when a row has no cached name and its number is an
     * emergency number.
     */
    private String Emergency_Number_Dial  = "emergency_number_dial";
    private Context mContext;
    private static final String TAG = "LogLoader";
    /**
     * Projection for the platform call log, read by getCallLogs.
     */
    private static final String[] COLUMNS_CALL_LOG = {
            CallLog.Calls._ID,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME
    };

    private static final String[] COLUMNS_ALL_LOG = {
            android.provider.CallLog.Calls._ID,
            android.provider.CallLog.Calls.DATE,
            android.provider.CallLog.Calls.TYPE,
            android.provider.CallLog.Calls.NUMBER,
            android.provider.CallLog.Calls.CACHED_NAME,
            "logtype"
    };

    /**
     * Projection on the mixed SMS/MMS conversation URI; the discriminator column tells SMS rows
     * from MMS rows, and "normalized_date" is the column getAllMessages sorts by.
     */
    private static final String[] COLUMNS_MSG_LOG = {
            Telephony.MmsSms.TYPE_DISCRIMINATOR_COLUMN,
            Telephony.BaseMmsColumns._ID,
            Telephony.TextBasedSmsColumns.ADDRESS,
            Telephony.BaseMmsColumns.DATE,
            Telephony.TextBasedSmsColumns.TYPE,
            Telephony.BaseMmsColumns.MESSAGE_TYPE,
            Telephony.BaseMmsColumns.MESSAGE_BOX,
            Telephony.Mms.DATE,
            "normalized_date"
    };

    private LogLoaderListener mLogLoaderListener;
    /**
     * Rows read by getAllLogs from the combined provider.
     */
    private ArrayList<SAContactB1SimpleLogDS> mAllDsArray;
    /**
     * Call rows from getCallLogs, newest first; one of the two inputs to getTotalLogs.
     */
    private ArrayList<SAContactB1SimpleLogDS> mCallLogDsArray;
    /**
     * Message rows from getAllMessages, newest first; the other input to getTotalLogs.
     */
    private ArrayList<SAContactB1SimpleLogDS> mMsgLogDsArray;
    /**
     * Final log list that fetchLogs converts and sends; getAllLogs or getTotalLogs assigns it on
     * every getLogs call.
     */
    private ArrayList<SAContactB1SimpleLogDS> mMergedDsArray;
    /**
     * Contacts found for one lookup; cleared at the start of each getContactdata call.
     */
    private ArrayList<SAContactB1ContactDS> mContactDsArray;
    /**
     * Columns of an MMS addr row; getAddressMulti reads index 0 as the raw address and index 1 as
     * its charset.
     */
    private static final String[] PROJECTION = { "address", "charset" };
    /**
     * Both callbacks receive the connection id given to loadLogs or loadcontact, unchanged, so the
     * receiver can route the reply.
     */
    public interface LogLoaderListener {
        void fetch(List<SAContactB1LogsFetchModel.LogListModelJson> uCtList, int mConnectionId);
        void fetchContact(List<SAContactB1ContactsFetchModel.ContactListModelJson> uContactList, int mConnectionId);
    }
    /**
     * Set by loadLogs for a missed-call request; getAllLogs reads it to restrict its query and
     * then resets it.
     */
    private boolean MISSED_CALL = false;
    /**
     * Index constants must match the positions in _PROJECTION; getContactNumbers reads PERSON_ID
     * and NAME by these indexes.
     */
    static final class PhoneQuery {
        public static final String[] _PROJECTION = new String[] {
                ContactsContract.PhoneLookup._ID,                  // 0
                ContactsContract.PhoneLookup.DISPLAY_NAME,         // 1
                ContactsContract.PhoneLookup.TYPE,                 // 2
                ContactsContract.PhoneLookup.LABEL,                // 3
                ContactsContract.PhoneLookup.NUMBER,               // 4
                ContactsContract.PhoneLookup.NORMALIZED_NUMBER,    // 5
                ContactsContract.PhoneLookup.PHOTO_ID,             // 6
                ContactsContract.PhoneLookup.LOOKUP_KEY,           // 7
        };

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
     * The context supplies the content resolver, package manager and telephony service used by
     * every query.
     */
    SAContactB1LogLoader(Context context) {
        mContext = context;
    }

    /**
     * With no listener set, results are still built but nothing is delivered.
     */
    public void setListener(LogLoaderListener listener) {
        mLogLoaderListener = listener;
    }

    public void loadLogs(long channelId, String uData, int mConnectionId) {
        // A JSON error is logged and loading still goes ahead.
        if (!TextUtils.isEmpty(uData)) {
            SAContactB1LogsFetchModel.LogsFetchRequest uReqReceived = new SAContactB1LogsFetchModel.LogsFetchRequest();

            try {
                    uReqReceived.fromJSON(uData);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        // Missed-call mode is picked by a substring test on the raw request text, not by a parsed
        // field; null or empty text loads all log types.
        if (uData != null && uData.contains("logs-fetch-req-missed")) {
            MISSED_CALL = true;
            getLogs(mConnectionId);
        } else {
            getLogs(mConnectionId);
        }
    }

    /**
     * The phone number comes from the parsed request; if uData1 is empty it stays null and is
     * still passed on, and if parsing throws, getPhoneNumber is still read from the request
     * object.
     */
    public void loadcontact(long channelId, String uData1, int mConnectionId) {
        String phonenumber = null;
        if (!TextUtils.isEmpty(uData1)) {
            SAContactB1ContactsFetchModel.ContactFetchRequest uReqReceived = new SAContactB1ContactsFetchModel.ContactFetchRequest();

            try {
                uReqReceived.fromJSON(uData1);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            phonenumber = uReqReceived.getPhoneNumber();
        }
        Log.d(TAG, "phonenumber" + phonenumber);
        getContactdata(mConnectionId,phonenumber);
    }

    /**
     * Finds the first contact that matches the number, collects every phone row of that contact
     * into mPhones, and adds at most one record to mContactDsArray; no match leaves the list
     * empty.
     */
    private void getContactNumbers(String number) {
        SAContactB1ContactDS contactdata = null;
        Cursor cNumber = null;
        Cursor cursor = null;
        contactdata = new SAContactB1ContactDS();
        contactdata.mPhones = new ArrayList<>();
        // Uri.encode keeps characters such as '+' or '#' inside the single path segment that the
        // phone-lookup filter URI expects.
        Uri URI_PHONE = Uri.withAppendedPath(ContactsContract.PhoneLookup
                .CONTENT_FILTER_URI, Uri.encode(number));
        ContentProviderClient providerClient = mContext.getContentResolver()
                .acquireContentProviderClient(URI_PHONE);

        try {
            // A RemoteException leaves cNumber null, so nothing is added and an empty list is
            // sent.
            cNumber = providerClient.query(URI_PHONE, PhoneQuery._PROJECTION, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (cNumber != null) {
            if (cNumber.moveToFirst()) {
                // Only the first matching row is used; the contact id is narrowed to int, so ids
                // above Integer.MAX_VALUE would wrap.
                long contactId = cNumber.getLong(PhoneQuery.PERSON_ID);
                contactdata.mId = (int) contactId;
                contactdata.mName = cNumber.getString(PhoneQuery.NAME);

                // Closed before the second query because only the id and name were needed from it.
                cNumber.close();

                // Returns a cursor already on its first row, or null, so the moveToFirst below
                // only re-checks that row.
                cursor = queryPhoneNumbers(mContext, contactId);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // For phone data rows, DATA2 holds the number type, DATA3 the custom
                            // label and DATA1 the number itself.
                            int numberType = cursor.getInt(cursor.getColumnIndexOrThrow(Contacts.Data.DATA2));
                            String label = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.Data.DATA3));
                            String phonenumber = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.Data.DATA1));

                            // A null label becomes "" so the number model always gets a string.
                            if (label == null)
                                label = "";
                            SAContactB1ContactsFetchModel.NumberModelJson phone = new SAContactB1ContactsFetchModel.NumberModelJson(phonenumber, numberType, label);
                            contactdata.mPhones.add(phone);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Added even when the contact has no phone rows, in which case mPhones is empty.
                mContactDsArray.add(contactdata);
            } else {
                cNumber.close();
            }
        }
    }

    /**
     * Builds Contacts.CONTENT_URI/<id>/data (contactId 42 gives .../contacts/42/data) and keeps
     * only phone MIME-type rows. It returns an open cursor on its first row that the caller must
     * close, or null when the query yields no cursor or no rows.
     */
    public Cursor queryPhoneNumbers(Context context, long contactId) {
        Uri baseUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri dataUri = Uri.withAppendedPath(baseUri, Contacts.Data.CONTENT_DIRECTORY);

        Cursor c = context.getContentResolver().query(dataUri, new String[] {
                        Contacts.Data._ID,
                        Phone.NUMBER,
                        Contacts.Data.IS_SUPER_PRIMARY,
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        Contacts.Data.DATA2, // stores the type of a phone number
                        Contacts.Data.DATA3
                },
                Contacts.Data.MIMETYPE + "=?", new String[] { Phone.CONTENT_ITEM_TYPE }, null);

        if (c != null) {
            if (c.moveToFirst()) {
                return c;
            }
            c.close();
        }
        return null;
    }

    /**
     * The list is reused; clearing it makes each reply carry only this lookup's result.
     */
    private void getContactdata(int mConnectionId, String number) {
        if (mContactDsArray == null) {
            mContactDsArray = new ArrayList<SAContactB1ContactDS>();
        } else {
            mContactDsArray.clear();
        }
        Log.d(TAG,"getContactdata number : "+number);

        getContactNumbers(number);

        fetchContactData(mConnectionId);
    }

    /**
     * Wraps each non-null record in a JSON model; an empty list is still sent so the requester
     * always gets a reply.
     */
    private void fetchContactData(int mConnectionId) {
        SAContactB1ContactsFetchModel.ContactListModelJson uContact;
        List<SAContactB1ContactsFetchModel.ContactListModelJson> uContactList = new ArrayList<SAContactB1ContactsFetchModel.ContactListModelJson>();
        int lengthofContact = mContactDsArray.size();
        Log.d(TAG,"mContactDsArray.size()  :"+mContactDsArray.size());
        if (lengthofContact > 0) {
            for (SAContactB1ContactDS contact : mContactDsArray) {
                if (contact != null) {
                    uContact = new SAContactB1ContactsFetchModel.ContactListModelJson(contact.mId, contact.mName, contact.mPhones);
                    uContactList.add(uContact);
                }
            }
        }
        Log.d(TAG,"uContactList.size()  :"+uContactList.size());
        if (mLogLoaderListener != null) {
            mLogLoaderListener.fetchContact(uContactList, mConnectionId);
        }
    }

    /**
     * initialize must run first so earlier requests' rows don't leak in; fetchLogs runs on both
     * paths because each assigns mMergedDsArray.
     */
    private void getLogs(int mConnectionId) {
        initialize();
        // check logs.db existence
        boolean hasLogs = false;
        try {
            // Asks for one specific provider component; NameNotFoundException when it is absent
            // leaves hasLogs false and selects the fallback path.
            ComponentName providerComp = new ComponentName("com.sec.android.provider.logsprovider", "com.sec.android.provider.logsprovider.LogsProvider");
            ProviderInfo info = mContext.getPackageManager().getProviderInfo(providerComp, PackageManager.GET_META_DATA);
            Log.d(TAG, "info.authority : " + info.authority);
            if ("logs".equals(info.authority))
                hasLogs = true;
        } catch (PackageManager.NameNotFoundException  e) {
            e.printStackTrace();
        }

        // now get all logs
        if (hasLogs) {
            getAllLogs();
        } else {
            getCallLogs();
            getAllMessages();
            getTotalLogs();
        }
        fetchLogs(mConnectionId);
    }

    /**
     * One query returns at most 50 rows, newest first by the call log default sort order, with "
     * LIMIT 50" appended to the sort clause.
     */
    private void getAllLogs() {
        final ContentResolver cr = mContext.getContentResolver();
        Cursor cursor;
        if (MISSED_CALL) {
            Log.d(TAG, "Special Query for Missed Call");
            // Missed-call rows only; the flag is reset so the next request returns all types
            // unless it asks again.
            cursor = cr.query(Uri.parse("content://logs/call"), COLUMNS_ALL_LOG, android.provider.CallLog.Calls.TYPE + " = " + android.provider.CallLog.Calls.MISSED_TYPE, null,  android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 50");
            MISSED_CALL = false;
        } else {
            cursor = cr.query(Uri.parse("content://logs/call"), COLUMNS_ALL_LOG, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 50");
        }
        // The cursor is used without a null check; with zero rows the count test skips the loop.
        cursor.moveToFirst();
        mAllDsArray = new ArrayList<>();

        if (cursor.getCount() > 0) {
            do {

                // A row that throws is logged and skipped, and the loop goes on to the next row.
                try {
                    String name = "";
                    long id = cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls._ID));
                    long date = cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE));
                    String number = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                    int logtype = cursor.getInt(cursor.getColumnIndex("logtype"));
                    try {
                        // A null cached name becomes the emergency placeholder or ""; if getString
                        // throws, name keeps its initial "".
                        name = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                        if(name == null)  {
                            if(PhoneNumberUtils.isEmergencyNumber(number))
                                name = Emergency_Number_Dial;
                            else
                                name = "";
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception on getAllLogs", e);
                        if(name == null)  {
                            if(PhoneNumberUtils.isEmergencyNumber(number))
                                name = Emergency_Number_Dial;
                            else
                                name = "";
                        }
                    }
                    Log.i(TAG, "Calllog name:" + name + ",number:" + number + ",type: " + type + ",date: " + date + "logtype :" + logtype);
                    SAContactB1SimpleLogDS callogItem = new SAContactB1SimpleLogDS(id, date, name, logtype, type, number);
                    mAllDsArray.add(callogItem);
                } catch (Exception ex) {
                    Log.e(TAG, "Error in creation");
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The merged list is reused and cleared so only this request's rows remain.
        if (mMergedDsArray == null) {
            mMergedDsArray = new ArrayList<SAContactB1SimpleLogDS>();
        } else {
            mMergedDsArray.clear();
        }

        SAContactB1SimpleLogDS voiceMailItem = null;
        // When any rows were read, a voicemail entry with id 0 and date 0 goes first, using the
        // device's voicemail number or the text "voicemail" if none is set; 12 rows give 13 merged
        // entries.
        if ( mAllDsArray != null && !mAllDsArray.isEmpty()) {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String voiceMailNo = manager.getVoiceMailNumber();

            if (voiceMailNo == null)
                voiceMailNo = "voicemail";

            voiceMailItem = new SAContactB1SimpleLogDS(0L, 0L, "voicemail", 0,0,voiceMailNo);
            mMergedDsArray.add(voiceMailItem);
            mMergedDsArray.addAll(mAllDsArray);
        }
    }

    /**
     * Converts each non-null merged record in order, keeping the leading voicemail entry first.
     */
    private void fetchLogs(int mConnectionId) {
        SAContactB1LogsFetchModel.LogListModelJson uLog;
        List<SAContactB1LogsFetchModel.LogListModelJson> uCtList = new ArrayList<SAContactB1LogsFetchModel.LogListModelJson>();
        int lengthofLog = mMergedDsArray.size();
        if(lengthofLog > 0) {
            for (SAContactB1SimpleLogDS log : mMergedDsArray) {
                if (log != null) {
                    uLog = new SAContactB1LogsFetchModel.LogListModelJson(log.mId, log.mDate, log.mName, log.mLogType, log.mCallType, log.mNumber);
                    uCtList.add(uLog);
                }
            }
            }
        if (mLogLoaderListener != null) {
            mLogLoaderListener.fetch(uCtList, mConnectionId);
        }
    }


    /**
     * Gives both source lists fresh empty instances; the old ones are cleared first.
     */
    private void initialize() {
        if (mCallLogDsArray != null) {
            mCallLogDsArray.clear();
        }
        mCallLogDsArray = new ArrayList<SAContactB1SimpleLogDS>();

        if (mMsgLogDsArray != null) {
            mMsgLogDsArray.clear();
        }
        mMsgLogDsArray = new ArrayList<SAContactB1SimpleLogDS>();
    }

    /**
     * Reads inbox and sent SMS and MMS rows, newest 50 by normalized_date, leaving out rows whose
     * address is 'CBmessages'.
     */
    private void getAllMessages() {
        final Uri uri = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "complete-conversations"); // mixed uri of mms and sms
        String sortOrder = "normalized_date" + " DESC LIMIT 50";
        String cbmessage = "'CBmessages'";
        // SMS rows match on the type column and MMS rows on msg_box, each for inbox or sent only.
        String selection = Telephony.CanonicalAddressesColumns.ADDRESS + " NOT LIKE " + cbmessage + " AND " + "( " + Telephony.TextBasedSmsColumns.TYPE + "=" + Telephony.Sms.MESSAGE_TYPE_INBOX + " OR " + Telephony.TextBasedSmsColumns.TYPE +  "=" + Telephony.Sms.MESSAGE_TYPE_SENT +
                " OR " + Telephony.BaseMmsColumns.MESSAGE_BOX +  "=" + Telephony.BaseMmsColumns.MESSAGE_BOX_INBOX + " OR " + Telephony.BaseMmsColumns.MESSAGE_BOX +  "=" + Telephony.BaseMmsColumns.MESSAGE_BOX_SENT + " )";

        Cursor c = mContext.getContentResolver().query(uri, COLUMNS_MSG_LOG, selection, null, sortOrder);
        mMsgLogDsArray = new ArrayList<SAContactB1SimpleLogDS>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    SAContactB1SimpleLogDS messageItem = null;
                    String messageType = c.getString(c.getColumnIndex(Telephony.MmsSms.TYPE_DISCRIMINATOR_COLUMN));
                    long id = c.getLong(c.getColumnIndex(Telephony.BaseMmsColumns._ID));
                    long date = 0;
                    int msg_type = 0;
                    String number = "";
                    int logtype = 0;
                    // Log categories carried in mLogType: 300 for SMS and 200 for MMS, while
                    // getCallLogs tags calls with 100.
                    if ("sms".equals(messageType)) {
                        logtype = 300;
                        date = c.getLong(c.getColumnIndex(Telephony.BaseMmsColumns.DATE));
                        msg_type = c.getInt(c.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
                        number = c.getString(c.getColumnIndex(Telephony.TextBasedSmsColumns.ADDRESS));
                    } else if ("mms".equals(messageType)) {
                        logtype = 200;
                        Uri messageUri = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
                        date = c.getLong(c.getColumnIndex(Telephony.BaseMmsColumns.DATE));
                        // MMS dates are in seconds, while SMS and call dates are in milliseconds;
                        // 1000 s becomes 1,000,000 ms so getTotalLogs compares like units.
                        date *= 1000;
                        msg_type = c.getInt(c.getColumnIndex(Telephony.BaseMmsColumns.MESSAGE_BOX));

                        // Sms.MESSAGE_TYPE_INBOX and SENT have the same values as the MMS box
                        // constants, so msg_box can be tested against them.
                        if (msg_type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
                            // For an incoming MMS the first addr row is taken as the number; with
                            // no addr rows the array holds one null and number stays "".
                            String[] from = getFromMulti(mContext, messageUri);
                            Log.i(TAG, "Meesage mms from address = " + from);
                            if (from[0] != null) {
                                number = from[0];
                            }
                        } else if (msg_type == Telephony.Sms.MESSAGE_TYPE_SENT) {
                            String[] to = getToMulti(mContext, messageUri);
                            Log.i(TAG, "Meesage mms to address = " + to);
                            // For a sent MMS the second address in addr _ID order is taken; with
                            // fewer than two rows number stays "".
                            if (to.length > 1 && to[1] != null) {
                                number = to[1];
                            }
                        }
                    }
                    String name = "unknown";
                    Log.i(TAG, "Meesage name:" + name + ",number:" + number + ",type: " + msg_type + ",date: " + date  + ", logtype = " + logtype);
                    // The contact lookup replaces "unknown" before the record is built; an
                    // unmatched number gives "".
                    name = getNameFromContacts(number);
                    messageItem = new SAContactB1SimpleLogDS(id, date, name, logtype, msg_type, number);
                    mMsgLogDsArray.add(messageItem);
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Addresses come back ordered by addr row _ID; the type filter is null, so every address kind
     * is returned.
     */
    public static String[] getToMulti(Context context, Uri uri) {
        return getAddressMulti(context, uri, null, Telephony.Mms.Addr._ID);
    }

    /**
     * Same query without an order or type filter, so rows come back in provider order.
     */
    public static String[] getFromMulti(Context context, Uri uri) {
        return getAddressMulti(context, uri, null, null);
    }

    /**
     * Takes the message id from the URI's last segment and queries mms/<id>/addr. Each address is
     * decoded with its stored charset through EncodedStringValue, and the array is sized to the
     * row count. With no rows or no cursor it returns a one-element array holding null.
     */
    private static String[] getAddressMulti(Context context, Uri uri, String type, String orderBy) {
        String id = uri.getLastPathSegment();
        Uri.Builder builder = Telephony.Mms.CONTENT_URI.buildUpon();

        builder.appendPath(id).appendPath("addr");
        Cursor cursor = context.getContentResolver().query(builder.build(), PROJECTION,
                type, null, orderBy);
        String[] array = new String[1];
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String address = null;
                    array = new String[cursor.getCount()];
                    int i = 0;
                    do {
                        address = cursor.getString(0);
                        byte src[] = PduPersister.getBytes(address);
                        int charset = cursor.getInt(1);
                        address = new EncodedStringValue(charset, src).getString();
                        array[i] = address;
                        i++;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return array;
    }

    /**
     * Reads the platform call log, at most 50 rows newest first, and tags each entry with log type
     * 100; the cursor is used without a null check.
     */
    private void getCallLogs() {
        final ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, COLUMNS_CALL_LOG, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 50");
        cursor.moveToFirst();
        mCallLogDsArray = new ArrayList<>();

        if (cursor.getCount() > 0) {
            do {

                try {
                    // A row that throws is logged and skipped; a null cached name is stored as "".
                    String name = "";
                    long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                    long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    try {
                        name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        if(name == null) {
                            name = "";
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception on getCallLogs", e);
                        if(name == null) {
                            name = "";
                        }
                    }
                    Log.i(TAG, "Calllog name:" + name + ",number:" + number + ",type: " + type + ",date: " + date);
                    SAContactB1SimpleLogDS callogItem = new SAContactB1SimpleLogDS(id, date, name, 100, type, number);
                    mCallLogDsArray.add(callogItem);
                } catch (Exception ex) {
                    Log.e(TAG, "Error in creation");
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns the primary display name of the first contact matching the number, or "" when there
     * is no match or the query throws; the provider client is released before returning.
     */
    private String getNameFromContacts(String number) {
        Cursor cNumber = null;
        String name = "";
        Uri URI_PHONE = Uri.withAppendedPath(ContactsContract.PhoneLookup
                .CONTENT_FILTER_URI, Uri.encode(number));
        ContentProviderClient providerClient = mContext.getContentResolver()
                .acquireContentProviderClient(URI_PHONE);
        try {
            cNumber = providerClient.query(URI_PHONE, new String[]{ContactsContract.Data.DISPLAY_NAME_PRIMARY}, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (cNumber != null && cNumber.getCount() > 0) {
            if (cNumber.moveToFirst()) {
                name = cNumber.getString(0);
            }
        }
        if (cNumber != null) {
            cNumber.close();
        }
        providerClient.release();
        return name;
    }

    /**
     * Merges the two newest-first lists into one newest-first list after a voicemail entry,
     * copying each record. When both lists are empty it returns with mMergedDsArray empty, so no
     * voicemail entry is sent.
     */
    private void getTotalLogs() {
        int calllogCount = 0;
        int calllogTotal = mCallLogDsArray.size();
        int messageCount = 0;
        int messageTotal = mMsgLogDsArray.size();
        final int CALLOG_MAX_COUNT = 50;
        SAContactB1SimpleLogDS callogItem = null;
        SAContactB1SimpleLogDS voiceMailItem = null;
        int count = 0;
        boolean empty_calllog = false;
        boolean empty_message = false;
        mMergedDsArray = new ArrayList<>();

        Log.i(TAG, "calllogTotal = " + calllogTotal + ", messageTotal=" + messageTotal);

        if (calllogTotal == 0 && messageTotal == 0) {
            return;
        }

        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String voiceMailNo = manager.getVoiceMailNumber();

        if (voiceMailNo == null)
            voiceMailNo = "voicemail";

        voiceMailItem = new SAContactB1SimpleLogDS(0L, 0L, "voicemail", 0,0,voiceMailNo);
        mMergedDsArray.add(voiceMailItem);

        // merge call logs and messages by date, newest first
        while (count != CALLOG_MAX_COUNT) {
            if ((calllogCount < calllogTotal) && messageCount < messageTotal) {
                // Ties go to the call entry because of >=.
                if (mCallLogDsArray.get(calllogCount).getDate() >=
                        mMsgLogDsArray.get(messageCount).getDate()) {
                    callogItem = new SAContactB1SimpleLogDS(mCallLogDsArray.get(calllogCount).mId, mCallLogDsArray.get(calllogCount).mDate, mCallLogDsArray.get(calllogCount).mName, mCallLogDsArray.get(calllogCount).mLogType, mCallLogDsArray.get(calllogCount).mCallType, mCallLogDsArray.get(calllogCount).mNumber);
                    mMergedDsArray.add(callogItem);
                    ++calllogCount;
                } else {
                    callogItem = new SAContactB1SimpleLogDS(mMsgLogDsArray.get(messageCount).mId, mMsgLogDsArray.get(messageCount).mDate, mMsgLogDsArray.get(messageCount).mName, mMsgLogDsArray.get(messageCount).mLogType, mMsgLogDsArray.get(messageCount).mCallType, mMsgLogDsArray.get(messageCount).mNumber);
                    mMergedDsArray.add(callogItem);
                    ++messageCount;
                }
            } else if (messageTotal == 0 || (messageCount == messageTotal)) {
                if (calllogCount < calllogTotal) {
                    callogItem = new SAContactB1SimpleLogDS(mCallLogDsArray.get(calllogCount).mId, mCallLogDsArray.get(calllogCount).mDate, mCallLogDsArray.get(calllogCount).mName, mCallLogDsArray.get(calllogCount).mLogType, mCallLogDsArray.get(calllogCount).mCallType, mCallLogDsArray.get(calllogCount).mNumber);
                    mMergedDsArray.add(callogItem);
                    ++calllogCount;
                    empty_message = true;
                }
            } else if (calllogTotal == 0 || (calllogCount == calllogTotal)) {
                if (messageCount < messageTotal) {
                    callogItem = new SAContactB1SimpleLogDS(mMsgLogDsArray.get(messageCount).mId, mMsgLogDsArray.get(messageCount).mDate, mMsgLogDsArray.get(messageCount).mName, mMsgLogDsArray.get(messageCount).mLogType, mMsgLogDsArray.get(messageCount).mCallType, mMsgLogDsArray.get(messageCount).mNumber);
                    mMergedDsArray.add(callogItem);
                    ++messageCount;
                    empty_calllog = true;
                }
            }
            Log.i(TAG, "count = " + count + ", calllogCount = " + calllogCount + ", messageCount=" +
                    messageCount);
            if (calllogTotal == 0 && messageTotal == 0) {
                break;
            }
            if (empty_calllog == true && empty_message == true) {
                break;
            }
            if (count == (calllogTotal + messageTotal)) {
                break;
            }
            ++count;
        }
        // Logs the final merged order, one line per entry.
        for (SAContactB1SimpleLogDS mData : mMergedDsArray) {
            Log.i(TAG, "Merged name:" + mData.mName + ",number:" + mData.mNumber + ",logtype: " + mData.mLogType + ",mCallType: " + mData.mCallType + ",date: " + mData.mDate);
        }
    }
}
