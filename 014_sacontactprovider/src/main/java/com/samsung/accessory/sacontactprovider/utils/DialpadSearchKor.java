/*
 * Runs a dialpad search for a typed string against the contacts provider and the call log, and
 * turns each matching row into a ContactItem. query() sends input made only of digits and dial
 * punctuation to a multi-pass action_code search; for four or more characters it also runs a
 * phone-number search and a call-log search. Any other input goes to a display-name LIKE search.
 * Every path adds to the shared searchList, which NameComparator orders and de-duplicates; query()
 * then copies it into sortedList, which TypeComparator ranks by result type. Speed dial, quick
 * command and favorites lookups return their own results and leave searchList alone.
 */
package com.samsung.accessory.sacontactprovider.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class DialpadSearchKor {

	private static final String TAG = "ContactsQuickSearch";
    /**
     * Logging guarded by this flag happens only when the build reports ro.debuggable as 1.
     */
    private static final boolean DEBUG =
            SystemProperties.getInt("ro.debuggable", 0) == 1;

    /**
     * Number of action_code passes run by queryUseActionCode; it must not exceed the four prefixes
     * in getSelectionArg, or that method indexes past its array.
     */
    private static final int QUERY_OF_TIMES = 4;
    /**
     * Row budget shared by all action_code passes together, not a per-pass limit.
     */
    private static final int ACTION_CODE_MAX_BUFFER = 50;
    /**
     * Column names requested from the dialer_keypad filter URI and used by getSelection; the _ALT
     * column pairs with the alternative display name.
     */
    private static final String ACTION_CODE = "action_code";
    private static final String ACTION_CODE_ALT = "action_code_alt";
    private static final String ACTION_CODE_TYPE = "action_code_type";

    /**
     * Character classes returned by isCharFormat; NameComparator ranks names by these numbers, so
     * their order is the sort order (special, Hangul, English, digit, then empty).
     */
    private static final int QS_CHAR_SPECIALCHAR = 1;
    private static final int QS_CHAR_HANGUL = 2;
    private static final int QS_CHAR_ENGLISH = 3;
    private static final int QS_CHAR_NUMBER = 4;
    private static final int QS_CHAR_UNKNOWN = 5;

    private Context mContext;
    /**
     * Collects raw results of one query() call; NameComparator treats equal name plus equal number
     * as the same item, so the first such item added is the one kept.
     */
    private TreeSet<ContactItem> searchList;
    /**
     * Holds the same items as searchList, re-sorted by result type; rebuilt on each non-empty
     * query() and returned to the caller.
     */
    private TreeSet<ContactItem> sortedList;
    /**
     * Maps a contact ID string to the item built from its name match, so the later phone-data rows
     * can look up and copy that item.
     */
    private HashMap<String, ContactItem> contactHashMap;

    /**
     * Selects action_code with the primary display name when true, and action_code_alt with the
     * alternative display name when false.
     */
    private boolean mIsDisplayOrderPrimary = true;

    private static final int SPEEDDIAL_RESULT = 0;
    private static final int NAME_RESULT = 1;
    private static final int NUMBER_RESULT = 2;
    private static final int LOG_RESULT = 3;
    private static final int QUICK_COMMAND_RESULT = 5;
    private static final int WRITING_BUDDY_RESULT = 6;

    /**
     * Defaults to primary display order.
     */
    public DialpadSearchKor(Context mcontext) {
        mContext = mcontext;
        searchList = new TreeSet<ContactItem>(new NameComparator());
        sortedList = new TreeSet<ContactItem>(new TypeComparator());
        contactHashMap = new HashMap<String, ContactItem>();
        mIsDisplayOrderPrimary = true;
    }

    public DialpadSearchKor(Context mcontext, boolean isDisplayOrderPrimary) {
        mContext = mcontext;
        searchList = new TreeSet<ContactItem>(new NameComparator());
        sortedList = new TreeSet<ContactItem>(new TypeComparator());
        contactHashMap = new HashMap<String, ContactItem>();
        mIsDisplayOrderPrimary = isDisplayOrderPrimary;
    }

    private static final Uri CALL_LOG_URI = Uri
            .parse("content://logs/call/search_log");
    private static final Uri PHONE_URI = Uri
            .parse("content://com.android.contacts/data/phones/");

    /**
     * Columns read from the dialer_keypad filter cursor; the Index constants must stay in step
     * with the array order.
     */
    static final class PROJECTION_ACTIONCODE {
        static final String[] projection = new String[] {
                ContactsContract.Data.CONTACT_ID, // 0
                ContactsContract.Contacts.DISPLAY_NAME, // 1
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE, // 2
                ContactsContract.Contacts.PHOTO_ID, // 3
                DialpadSearchKor.ACTION_CODE, // 4
                DialpadSearchKor.ACTION_CODE_ALT, // 5
                DialpadSearchKor.ACTION_CODE_TYPE // 6
        };

        static final class Index {
            static final int CONTACTS_ID = 0;
            static final int DISPLAY_NAME_PRIMARY = 1;
            static final int DISPLAY_NAME_ALTERNATIVE = 2;
            static final int PHOTO_ID = 3;
            static final int ACTION_CODE = 4;
            static final int ACTION_CODE_ALT = 5;
            static final int ACTION_CODE_TYPE = 6;
        }
    }

    /**
     * Phone data rows fetched for the contacts found by the action_code search; NUMBER is the
     * data1 column, and DATA2/DATA3 hold the phone type and the custom label.
     */
    static final class PROJECTION_DATA {
        static final String[] projection = { ContactsContract.Data.CONTACT_ID, // 0
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 1
                ContactsContract.Data.DATA2, // 2
                ContactsContract.Data.DATA3 // 3
        };

        static final class Index {
            static final int CONTACTS_ID = 0;
            static final int DATA1 = 1;
            static final int DATA2 = 2;
            static final int DATA3 = 3;
        }
    }

    /**
     * Call-log columns read by insertItemByLogsResult; the name is whatever the log row stores and
     * may be null.
     */
    static final class PROJECTION_CALLLOG {
        static final String[] projection = new String[] {
                "name",
                "number",
        };

        static final class Index {
            static final int CACHED_NAME = 0;
            static final int NUMBER = 1;
        }
    }

    /**
     * Columns for the phone-number search; DATA2 is the phone type and DATA3 the custom label, and
     * MIMETYPE lets insertItemByNumberResult keep only phone rows.
     */
    static final class PROJECTION_NUMBER {
        static final String[] projection = new String[] {
                ContactsContract.Data.DISPLAY_NAME_PRIMARY, // 0
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 1
                ContactsContract.Data.CONTACT_ID, // 2
                ContactsContract.Data.PHOTO_ID, // 3
                ContactsContract.CommonDataKinds.Phone.MIMETYPE, // 4
                ContactsContract.CommonDataKinds.Phone.TYPE, // 5
                ContactsContract.CommonDataKinds.Phone.LABEL // 6
        };

        static final class Index {
            static final int DISPLAY_NAME = 0;
            static final int DATA1 = 1;
            static final int CONTACTS_ID = 2;
            static final int PHOTO_ID = 3;
            static final int MIMETYPE = 4;
            static final int DATA2 = 5;
            static final int DATA3 = 6;
        }
    }

    /**
     * These indexes are also used with the local projections in searchWritngBuddyString and
     * getQuickCommandSearchList, which list the same eight columns in the same order; change all
     * three together.
     */
    static final class PROJECTION_QUICK_COMMAND {
        static final String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 0
                ContactsContract.CommonDataKinds.Phone._ID, // 1
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY, // 2
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE, // 3
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 4
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 5
                ContactsContract.CommonDataKinds.Phone.TYPE, // 6
                ContactsContract.CommonDataKinds.Phone.LABEL // 7
        };

        static final class Index {
            static final int CONTACTS_ID = 0;
            static final int ID = 1;
            static final int DISPLAY_NAME = 2;
            static final int DISPLAY_NAME_ALTERNAVE = 3;
            static final int PHOTO_ID = 4;
            static final int DATA1 = 5;
            static final int DATA2 = 6;
            static final int DATA3 = 7;
        }
    }

    /**
     * Clears searchList first, so results never carry over from an earlier call. When nothing
     * matched it returns searchList itself, and that same instance is cleared and refilled by the
     * next call.
     */
    public TreeSet<ContactItem> query(String query) {
        searchList.clear();
        // An empty string also matches the numeric pattern, so it takes this branch; being under
        // four characters, it gets only the action_code search.
        if (isStringNormalNumber(query)) {
            if (DEBUG) {
                Log.i(TAG, "isStringNormalNumber true" + query);
            }

            // Name matches are added before number and call-log matches, so when two sources give
            // the same name and number, the NAME_RESULT item is the one searchList keeps.
            Cursor cursorName = queryUseActionCode(query);
            if (cursorName != null) {
                insertItemByNameResult(cursorName, query);
            } else {
                if (DEBUG) {
                    Log.i(TAG, "ActionCode SearchResult cursor is null");
                }
            }

            // Below four characters only the action_code search runs. With exactly four, the
            // number and log queries also match the end of the number; with more, they match only
            // the start.
            if (query.length() >= 4) {

                Cursor cursorNumber = queryFindNumber(query);
                if (cursorNumber != null) {
                    insertItemByNumberResult(cursorNumber);
                } else {
                    if (DEBUG) {
                        Log.i(TAG, "FourNumber SearchResult cursor is null");
                    }
                }

                Cursor cursorLog = queryFindCallLog(query);

                if (cursorLog != null) {
                    insertItemByLogsResult(cursorLog);
                } else {
                    if (DEBUG) {
                        Log.i(TAG, "FourNumber CallLog SearchResult cursor is null");
                    }
                }
            }
        } else {
            if (DEBUG) {
                Log.i(TAG, "isStringNormalNumber false" + query);
            }
            // Non-numeric input skips the action_code, number and log searches entirely.
            searchWritngBuddyString(query);
        }

        try {
            if (searchList.size() == 0) {
                return searchList;
            } else {
                // sortedList is cleared before refilling because it is a field reused across
                // calls; TypeComparator never returns 0, so every item from searchList is kept.
                sortedList.clear();
                sortedList.addAll(searchList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sortedList;
    }

    /**
     * Runs in two steps. First it walks the action_code cursor, storing one item per contact in
     * contactHashMap and collecting the contact IDs. Then it fetches all phone rows for those IDs
     * and adds one copy per phone number to searchList. A contact with two numbers therefore
     * yields two items, and a contact with no phone row yields none. The cursor passed in is
     * always closed.
     */
    public void insertItemByNameResult(Cursor cursor, String str) {

        StringBuilder sb = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                // Builds an ID list such as "12 , 34 , "; the trailing three-character separator
                // is cut off below, leaving "12 , 34" for the IN clause.
                sb.append(cursor.getInt(0)).append(" , ");

                String mActionCode;
                ContactItem contact = new ContactItem();
                if (mIsDisplayOrderPrimary) {
                    mActionCode = cursor.getString(PROJECTION_ACTIONCODE.Index.ACTION_CODE);
                    contact.setName(cursor.getString(PROJECTION_ACTIONCODE.Index.DISPLAY_NAME_PRIMARY));
                } else {
                    mActionCode = cursor.getString(PROJECTION_ACTIONCODE.Index.ACTION_CODE_ALT);
                    contact.setName(cursor.getString(PROJECTION_ACTIONCODE.Index.DISPLAY_NAME_ALTERNATIVE));
                }
                contact.setPhotoId(cursor.getInt(PROJECTION_ACTIONCODE.Index.PHOTO_ID));
                contact.setActionCode(mActionCode);
                // Position of the query inside the chosen action code (-1 if absent);
                // TypeComparator ranks name results by it, so earlier matches come first, e.g.
                // code "5627" with query "62" gives index 1.
                contact.setActionCodeIndex(mActionCode.indexOf(str));
                contact.setType(NAME_RESULT);
                contactHashMap.put(cursor.getString(PROJECTION_ACTIONCODE.Index.CONTACTS_ID), contact);
            }

            // Skips the data query when no contact matched, which would otherwise cut three
            // characters from an empty builder.
            if (cursor.getCount() != 0) {
                StringBuilder selection = new StringBuilder();
                selection.append(ContactsContract.Data.CONTACT_ID).append(" in (")
                    .append(sb.substring(0, sb.length() - 3)).append(") AND ")
                    .append(ContactsContract.Data.MIMETYPE).append(" = '")
                    .append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .append("'");

                Cursor data_cursor = mContext.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI, PROJECTION_DATA.projection, selection.toString(),
                        null, null);
                if (data_cursor != null) {
                    try {
                        while (data_cursor.moveToNext()) {
                            ContactItem contact = contactHashMap.get(data_cursor.getString(PROJECTION_DATA.Index.CONTACTS_ID));
                            // Copies the name-match item so each phone row gets its own object;
                            // the copy constructor does not carry numberType, which is set just
                            // below.
                            ContactItem newContact = new ContactItem(contact);

                            int type = data_cursor.getInt(PROJECTION_DATA.Index.DATA2);
                            String strType;

                            // Custom phone types carry their text in the label column; other types
                            // get the framework's localized label, with "" as the fallback.
                            if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                strType = data_cursor.getString(PROJECTION_DATA.Index.DATA3);
                            } else {
                                strType = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                                        mContext.getResources(), type, "");
                            }

                            newContact.setNumber(data_cursor.getString(PROJECTION_DATA.Index.DATA1));
                            newContact.setNumberType(strType);
                            searchList.add(newContact);
                        }
                    } finally {
                        data_cursor.close();
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Turns rows from queryFindNumber into NUMBER_RESULT items, dropping rows whose MIME type is
     * not the phone item type; the cursor is closed even if reading fails.
     */
    public void insertItemByNumberResult(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(PROJECTION_NUMBER.Index.MIMETYPE);

                // The MIME type is read without a null check, so this relies on the provider
                // filling that column.
                if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    int type = cursor.getInt(PROJECTION_NUMBER.Index.DATA2);
                    String strType;

                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        strType = cursor.getString(PROJECTION_NUMBER.Index.DATA3);
                    } else {
                        strType = (String) ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(mContext.getResources(), type, "");
                    }

                    ContactItem contact = new ContactItem();
                    contact.setName(cursor.getString(PROJECTION_NUMBER.Index.DISPLAY_NAME));
                    contact.setNumber(cursor.getString(PROJECTION_NUMBER.Index.DATA1));
                    contact.setPhotoId(cursor.getInt(PROJECTION_NUMBER.Index.PHOTO_ID));
                    contact.setNumberType(strType);
                    contact.setType(NUMBER_RESULT);
                    searchList.add(contact);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Every call-log row becomes a LOG_RESULT item with photo ID 0, since the log projection has
     * no photo column.
     */
    public void insertItemByLogsResult(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                ContactItem contact = new ContactItem();
                contact.setName(cursor.getString(PROJECTION_CALLLOG.Index.CACHED_NAME));
                contact.setNumber(cursor.getString(PROJECTION_CALLLOG.Index.NUMBER));
                contact.setPhotoId(0);
                contact.setType(LOG_RESULT);
                searchList.add(contact);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Searches phone rows whose primary or alternative display name contains the key anywhere,
     * sorted by display name, and adds WRITING_BUDDY_RESULT items to searchList. It runs the same
     * loop as getQuickCommandSearchList, differing only in the result type and the target
     * collection.
     */
    private void searchWritngBuddyString(String key) {
        String mPhoneLookupUri = "com.android.contacts";
        Uri URI_PHONE = Uri.parse("content://" + mPhoneLookupUri + "/data/phones/");
        String[] mPhoneLookupProjection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 2
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
        };

        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?"
                + " OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE + " LIKE ?";
        String[] selectionArg = new String[] {"%".concat(key).concat("%"), "%".concat(key).concat("%")};
        String orderBy = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        String temp = null;

        ContactItem contact;
        ContentProviderClient cpc = mContext.getContentResolver().acquireContentProviderClient(URI_PHONE);
        try {

            Cursor cursor = cpc.query(URI_PHONE, mPhoneLookupProjection, selection, selectionArg, orderBy);

            if (cursor != null) {
                // getCount is checked after moveToFirst, so the do-while body runs only when a
                // first row exists.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        String primaryName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String alternativeName = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                        // temp holds the name last added; consecutive rows whose primary or
                        // alternative name equals it are skipped, so a contact listed with several
                        // phone rows in a row yields only its first number.
                        if (!primaryName.equals(temp) && !alternativeName.equals(temp)) {
                            int photo_id = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.PHOTO_ID);
                            int lookup_id = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.CONTACTS_ID);
                            String lookup_key = cursor
                                    .getString(PROJECTION_QUICK_COMMAND.Index.DATA1);
                            int labelType = cursor.getInt(PROJECTION_QUICK_COMMAND.Index.DATA2);
                            String strLabel;
                            // The displayed name is the primary one when it starts with the key,
                            // ignoring case, else the alternative one. Example: key "kim" and
                            // primary "Kim Lee" give "Kim Lee".
                            Boolean selectPrimaryLabel = primaryName.toUpperCase().startsWith(
                                    key.toUpperCase());

                            if (labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                strLabel = cursor.getString(PROJECTION_QUICK_COMMAND.Index.DATA3);
                            } else {
                                strLabel = (String) ContactsContract.CommonDataKinds.Phone
                                        .getTypeLabel(mContext.getResources(), labelType, "");
                            }

                            contact = new ContactItem();
                            contact.setName(selectPrimaryLabel ? primaryName : alternativeName);
                            contact.setPhotoId(photo_id);
                            contact.setNumber(lookup_key);
                            contact.setType(WRITING_BUDDY_RESULT);
                            contact.setNumberType(strLabel);
                            searchList.add(contact);
                            temp = selectPrimaryLabel ? primaryName: alternativeName;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The provider client is released after the query, whether or not a RemoteException was
        // caught.
        cpc.release();
    }

    // --------------------- Quick Search Query Start
    // ----------------------------
    public Cursor queryUseActionCode(String query) {
        // Slots left unqueried stay null; MergeCursor skips null entries, so the merged result
        // covers only the passes that ran.
        Cursor[] c = new Cursor[QUERY_OF_TIMES];
        int limitCount = ACTION_CODE_MAX_BUFFER;

        // Each pass matches the code one position further in, excluding the
        // earlier passes' matches, until the result limit is used up.
        for (int times = 0; times < QUERY_OF_TIMES; times++) {

            // Pass N requires a match at offset N and excludes the earlier offsets. For query
            // "72", pass 2 uses LIKE "__72%" AND NOT LIKE "_72%" AND NOT LIKE "72%", and pass 3
            // uses "%72%" to catch any later offset.
            String selection = getSelection(times, query);
            String[] selectionArg = getSelectionArg(times, query);

            // Once the budget is spent, later passes are not queried. Example: with 50 rows
            // allowed, pass 0 returning 30 leaves a limit of 20 for pass 1, and if pass 1 returns
            // 20, passes 2 and 3 are skipped.
            if (limitCount > 0) {
                c[times] = mContext.getContentResolver().query(getUri(limitCount, query),
                                                               PROJECTION_ACTIONCODE.projection,
                                                               selection, selectionArg, null);
            }

            if (c[times] != null) {
                limitCount -= c[times].getCount();
            }

        }
        return new MergeCursor(c);
    }

    /**
     * Builds the dialer_keypad filter URI with the remaining row budget as the limit parameter and
     * the raw query as the last encoded path segment, so the query text is not escaped.
     */
    private Uri getUri(int limitCount, String query) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
                .appendEncodedPath("dialer_keypad").appendEncodedPath("filter")
                .appendQueryParameter("intermediate_name_search", "true")
                .appendQueryParameter("limit", String.valueOf(limitCount))
                .appendEncodedPath(query).build();
        return uri;
    }

    /**
     * One LIKE placeholder plus one NOT LIKE per earlier pass; the number of placeholders equals
     * the length of the array getSelectionArg returns for the same sequence.
     */
    private String getSelection(int sequence, String query) {
        StringBuilder selection = new StringBuilder(
                "has_phone_number=1 AND action_code LIKE ?");
        for (int i = 0; i < sequence; i++) {
            selection.append(" AND action_code NOT LIKE ?");
        }
        return selection.toString();
    }

    /**
     * arg[0] takes the prefix for the current pass, and each later entry takes the prefix of an
     * earlier pass. For sequence 1 and query "3": {"_3%", "3%"}.
     */
    public String[] getSelectionArg(int sequence, String query) {
        String[] underbar = new String[]{"", "_", "__", "%"};
        String[] arg = new String[sequence + 1];
        for (int i = 0; i <= sequence; i++) {
            arg[i] = underbar[sequence - i] + query + "%";
        }
        return arg;
    }

    /**
     * Matches phone data1 with '-', '(', ')' and spaces removed, sorted by display name. Example:
     * stored "(02) 555-1234" is compared as "025551234", so query "0255" matches as a prefix.
     */
    public Cursor queryFindNumber(String query) {
        Cursor cursor;

        String selection = getReplaceString();
        String[] selectionArray;
        if (query.length() == 4){
            // Four digits also match the end of the number.
            selectionArray = new String[]{ query.concat("%"), "%".concat(query)};
            // The same stripped-number expression appears twice, one per placeholder, giving a
            // prefix-OR-suffix test.
            selection = selection + " OR " + selection;
        }
        else{
            selectionArray = new String[]{ query.concat("%")};
        }
        String orderBy = "display_name".concat(
                    " COLLATE LOCALIZED ASC");

        cursor = mContext.getContentResolver().query(PHONE_URI,
                        PROJECTION_NUMBER.projection, selection,
                        selectionArray, orderBy);
        return cursor;
    }

    /**
     * Matches the call log's number column as stored, with no punctuation removed. Any exception
     * from the query is caught and logged, and the method returns null; query() treats that as no
     * log results.
     */
    public Cursor queryFindCallLog(String query) {
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        String[] selectionArray;
        if (query.length() == 4){
            // Four digits also match the end of the number.
            selection.append(CallLog.Calls.NUMBER).append(" LIKE ?")
              .append(" OR ").append(CallLog.Calls.NUMBER).append(" LIKE ?");
            selectionArray = new String[]{ query.concat("%"), "%".concat(query)};
        }
        else{
            selection.append(CallLog.Calls.NUMBER).append(" LIKE ?");
            selectionArray = new String[]{ query.concat("%")};
        }

        try {
            cursor = mContext.getContentResolver().query(CALL_LOG_URI,
                            PROJECTION_CALLLOG.projection, selection.toString(), selectionArray, null);
        } catch (Exception e) {
            Log.i(TAG, "CursorWindowAllocationException Error");
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Produces replace(replace(replace(replace(data1,"-",""),")",""),"(",""), " ","") LIKE ?, so
     * formatting characters in stored numbers do not block a match.
     */
    public String getReplaceString() {
        StringBuilder selection = new StringBuilder(
                "replace(replace(replace(replace(");
        selection.append(ContactsContract.Data.DATA1);
        selection.append(",\"-\",\"\"),\")\",\"\"),\"(\",\"\"), \" \",\"\")");
        selection.append(" LIKE ?");

        return selection.toString();
    }

    /**
     * Classifies only the first character. An empty string returns UNKNOWN, which NameComparator
     * ranks last; anything outside the Hangul syllable block, ASCII letters and ASCII digits
     * returns SPECIALCHAR.
     */
    public int isCharFormat(String query) {
        if (query.length() < 1) {
            return QS_CHAR_UNKNOWN;
        }

        char mQuery = query.charAt(0);

        if (mQuery >= 0xAC00 && mQuery <= 0xD7A4) {
            return QS_CHAR_HANGUL;
        } else if (mQuery >= 0x41 && mQuery <= 0x5A || mQuery >= 0x61
                && mQuery <= 0x7A) {
            return QS_CHAR_ENGLISH;
        } else if (mQuery >= 0x30 && mQuery <= 0x39) {
            return QS_CHAR_NUMBER;
        }

        return QS_CHAR_SPECIALCHAR;
    }

    /**
     * Same name search and same skip-repeated-names rule as searchWritngBuddyString, but it
     * returns a new list of QUICK_COMMAND_RESULT items and leaves searchList untouched; the list
     * is empty when nothing matches.
     */
    public ArrayList<ContactItem> getQuickCommandSearchList(String key) {
        ArrayList<ContactItem> quickcommandlist = new ArrayList<ContactItem>();
        ContactItem contact;

        String mPhoneLookupUri = "com.android.contacts";
        Uri URI_PHONE = Uri.parse("content://" + mPhoneLookupUri + "/data/phones/");
        String[] mPhoneLookupProjection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 2
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
        };

        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?"
                + " OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE + " LIKE ?";
        String[] selectionArg = new String[] {"%".concat(key).concat("%"), "%".concat(key).concat("%")};
        String orderBy = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        String temp = null;

        ContentProviderClient cpc = mContext.getContentResolver().acquireContentProviderClient(URI_PHONE);
        try {

            Cursor cursor = cpc.query(URI_PHONE, mPhoneLookupProjection, selection, selectionArg, orderBy);

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        String primaryName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String alternativeName = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                        if (!primaryName.equals(temp) && !alternativeName.equals(temp)) {
                            int photo_id = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.PHOTO_ID);
                            int lookup_id = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.CONTACTS_ID);
                            String lookup_key = cursor
                                    .getString(PROJECTION_QUICK_COMMAND.Index.DATA1);
                            int labelType = cursor.getInt(PROJECTION_QUICK_COMMAND.Index.DATA2);
                            String strLabel;
                            Boolean selectPrimaryLabel = primaryName.toUpperCase().startsWith(
                                    key.toUpperCase());

                            if (labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                strLabel = cursor.getString(PROJECTION_QUICK_COMMAND.Index.DATA3);
                            } else {
                                strLabel = (String) ContactsContract.CommonDataKinds.Phone
                                        .getTypeLabel(mContext.getResources(), labelType, "");
                            }

                            contact = new ContactItem();
                            contact.setName(selectPrimaryLabel ? primaryName : alternativeName);
                            contact.setPhotoId(photo_id);
                            contact.setNumber(lookup_key);
                            contact.setType(QUICK_COMMAND_RESULT);
                            contact.setNumberType(strLabel);
                            quickcommandlist.add(contact);
                            temp = selectPrimaryLabel ? primaryName: alternativeName;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        cpc.release();
        return quickcommandlist;
    }

    /**
     * Looks up the single speed-dial entry whose key_number equals the key and returns null when
     * there is no such entry. Only the first matching row is used.
     */
    public ContactItem getSpeedDialSearchList(String key) {
        ContactItem contact = new ContactItem();
        Uri URI_SPEEDDIAL = Uri.parse("content://com.android.contacts/contacts/speeddial");
        String[] SPEED_DIAL_PROJECTION = new String[] {
                "key_number",         // 0
                "number",             // 1
                "type",               // 2
                "display_name",       // 3
                "photo_id",           // 4
                "raw_contact_id",     // 5
                "display_name_reverse",  //6
                "speed_dial_data_id"  // 7
        };

        // A key of three or fewer characters must parse as an integer, or null is returned before
        // any query; an empty key fails parsing. Longer keys skip this check.
        if (key.length() <= 3) {
            try {
                Integer.parseInt(key);
            } catch (Exception e) {
                return null;
            }
        }

        ContentProviderClient cpc = mContext.getContentResolver().acquireContentProviderClient(URI_SPEEDDIAL);

        try {
            Cursor c_speedDial = cpc.query(URI_SPEEDDIAL, SPEED_DIAL_PROJECTION, "key_number=?", new String[] { key }, null);

            if (c_speedDial == null) {
                Log.i(TAG, "getSpeedDialSearchList cursor is null");
                return null;
            }
            if (c_speedDial.moveToFirst()) {
                contact.setName(c_speedDial.getString(c_speedDial.getColumnIndex("display_name")));
                contact.setPhotoId(c_speedDial.getInt(c_speedDial.getColumnIndex("photo_id")));
                contact.setNumber(c_speedDial.getString(c_speedDial.getColumnIndex("number")));
                contact.setType(SPEEDDIAL_RESULT);
            }

            c_speedDial.close();
        } catch (RemoteException e) {
            Log.i(TAG, "providerClient has exception : " + e);
        }

        cpc.release();

        // An item whose name and number were both left unset means no speed-dial row was read, and
        // it is reported as null.
        if (contact.name == null && contact.number == null) {
            contact = null;
        }
        return contact;
    }

    /**
     * Returns one item per starred contact, ordered by the alternative sort key. The 4-argument
     * constructor puts the contact ID, as text, in the number slot and sets the type to 4.
     */
    public ArrayList<ContactItem> getFavoriteList() {
        ArrayList<ContactItem> favorites = new ArrayList<ContactItem>();
        int searchedContactID = -1;

        String mPhoneLookupUri = "com.android.contacts";
        Uri URI_PHONE = Uri.parse("content://" + mPhoneLookupUri + "/data/phones/");
        String selection = ContactsContract.CommonDataKinds.Phone.STARRED + "=?";
        String[] selectionArg = new String[] {"1"};
        String[] CONTACTS_FAVORITES_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone._ID, // 0
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 1
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 2
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 3
                "display_name_reverse", // 4
                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, // 5
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 6
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE // 7
        };
        String orderBy = ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE;

        Cursor mFavoCursor = mContext.getContentResolver().query(URI_PHONE,
                                                 CONTACTS_FAVORITES_PROJECTION,
                                                 selection,
                                                 selectionArg,
                                                 orderBy);
        if (mFavoCursor != null) {
            if (mFavoCursor.moveToFirst()) {
                do {
                    // Only consecutive rows of the same contact are merged; the first row seen for
                    // each contact is the one kept.
                    if (searchedContactID != mFavoCursor.getInt(mFavoCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) {
                        ContactItem contact = new ContactItem(
                                mFavoCursor
                                        .getInt(mFavoCursor
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)),
                                mFavoCursor
                                        .getString(mFavoCursor
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                                Integer.valueOf(
                                        mFavoCursor
                                                .getInt(mFavoCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)))
                                        .toString(), 4);
                        favorites.add(contact);
                        searchedContactID = mFavoCursor.getInt(mFavoCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    }
                } while (mFavoCursor.moveToNext());
            }
            mFavoCursor.close();
        }

        return favorites;
    }

    private boolean isStringNormalNumber(String str) {
        // Accepts digits, whitespace and dial punctuation. Inside the class, "+-\/" is a range
        // from '+' to '/', which covers '+', ',', '-', '.' and '/'. The '*' quantifier lets the
        // empty string match too.
        return Pattern.matches("^[0-9,.*;#+-\\/\\(\\)\\p{Space}]*$", str);
    }

    /**
     * Result record shared by all searches. It is an inner class, so the outer class reads its
     * private fields directly, as getSpeedDialSearchList does with name and number.
     */
    public class ContactItem {

        private int photoId;
        private String number;
        private String name;
        private int type;
        private String numberType;
        /**
         * The action code and the query's offset within it are set only for name results; other
         * items keep null and 0.
         */
        private String actionCode;
        private int actionCodeIndex;

        public ContactItem() {
        }

        /**
         * Copies every field except numberType, which callers set separately.
         */
        public ContactItem(ContactItem mContact) {
            this.number = mContact.getNumber();
            this.name = mContact.getFullName();
            this.photoId = mContact.getPhotoID();
            this.type = mContact.getType();
            this.actionCode = mContact.getActionCode();
            this.actionCodeIndex = mContact.getActionCodeIndex();
        }

        /**
         * Stores the number as given, without the hyphen removal that setNumber applies.
         */
        public ContactItem(int photoid, String fullname, String number, int type) {
            this.photoId = photoid;
            this.name = fullname;
            this.number = number;
            this.type = type;
        }

        /**
         * Removes every '-' so "010-1234-5678" is stored as "01012345678"; a null argument leaves
         * the current number unchanged.
         */
        public void setNumber(String number) {
            if( null != number) {
                try {
                    this.number = number.replace("-", "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        public void setName(String fullname) {
            this.name = fullname;
        }
        public String getNumber() {
            return number;
        }
        public String getFullName() {
            return name;
        }
        public void setPhotoId(int photoid) {
            this.photoId = photoid;
        }
        public int getPhotoID() {
            return photoId;
        }

        public void setType(int search_type) {
            this.type = search_type;
        }
        public int getType() {
            return type;
        }

        public void setActionCode(String search_actionCode) {
            this.actionCode = search_actionCode;
        }
        public String getActionCode() {
            return actionCode;
        }

        public void setNumberType(String strType) {
            this.numberType = strType;
        }
        public String getNumberType() {
            return numberType;
        }

        public void setActionCodeIndex(int actionCodeIndexOfSearch) {
            this.actionCodeIndex = actionCodeIndexOfSearch;
        }
        public int getActionCodeIndex() {
            return actionCodeIndex;
        }
    }

    /**
     * Orders and de-duplicates searchList. Names are first ranked by the class of their first
     * character (special < Hangul < English < digit < empty), then compared as strings. Items with
     * equal names and equal numbers compare as 0, so the TreeSet keeps only the first one added. A
     * null name ranks as an empty one, and a null number sorts before any non-null number.
     */
    class NameComparator implements Comparator<ContactItem> {
        @Override
        public int compare(ContactItem first, ContactItem second) {
            String name0 = first.getFullName();
            String number0 = first.getNumber();
            String name1 = second.getFullName();
            String number1 = second.getNumber();

            int result;
            // Names from different character classes are ordered by class alone; within a class,
            // String.compareTo decides, and numbers break ties.
            if (name0 != null && name1 != null) {
                if (isCharFormat(name0) > isCharFormat(name1)) {
                    result = 1;
                } else if (isCharFormat(name0) < isCharFormat(name1)) {
                    result = -1;
                } else {

                    result = name0.compareTo(name1);
                    if (result == 0) {
                        if (number0 == null && number1 == null) {
                            result = 0;
                        } else if (number0 == null) {
                            result = -1;
                        } else if (number1 == null) {
                            result = 1;
                        } else {
                            result = number0.compareTo(number1);
                        }
                    }
                }
            } else if (name0 != null && name1 == null) {
                // A non-empty name sorts before a null one. An empty name is treated like a null
                // one, and the numbers decide.
                if (name0.length() > 0) {
                    result = -1;
                } else if (number0 == null && number1 == null) {
                    result = 0;
                } else if (number0 == null) {
                    result = -1;
                } else if (number1 == null) {
                    result = 1;
                } else {
                    result = number0.compareTo(number1);
                }

            } else if (name0 == null && name1 != null) {
                if (name1.length() > 0) {
                    result = 1;
                } else if (number0 == null && number1 == null) {
                    result = 0;
                } else if (number0 == null) {
                    result = -1;
                } else if (number1 == null) {
                    result = 1;
                } else {
                    result = number0.compareTo(number1);
                }
            } else if (name0 == null && name1 == null) {
                if (number0 == null && number1 == null) {
                    result = 0;
                } else if (number0 == null) {
                    result = -1;
                } else if (number1 == null) {
                    result = 1;
                } else {
                    result = number0.compareTo(number1);
                }
            } else {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Ranks items by the result-type constants: speed dial, name, number, call log, quick command,
     * then the name-search type. Among name results, the lower action-code index comes first.
     */
    class TypeComparator implements Comparator<ContactItem> {
        @Override
        public int compare(ContactItem first, ContactItem second) {
            int type0 = first.getType();
            int type1 = second.getType();

            int result = -1;
            if (type0 != type1) {
                if (type0 < type1) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else {
                if (type0 == NAME_RESULT && type1 == NAME_RESULT) {
                    int index0 = first.getActionCodeIndex();
                    int index1 = second.getActionCodeIndex();

                    if (index0 < index1) {
                        result = -1;
                    } else if (index0 > index1) {
                        result = 1;
                    } else {
                        // Ties return 1 instead of 0, so equal items are never merged and each new
                        // one is placed after those already present; addAll therefore keeps
                        // searchList's name order within a tie.
                        result = 1;
                    }
                } else {
                    result = 1;
                }
            }
            return result;
        }
    }
}
