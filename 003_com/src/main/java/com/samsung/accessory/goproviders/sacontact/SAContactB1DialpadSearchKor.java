/*
 * Searches contacts and the call log for a dialpad query and returns ranked ContactItem results.
 * query() sends a code made of digits and dial symbols through an action-code name match, and for
 * codes of four or more characters also through a phone-number match and a call-log match. Any
 * other text goes through a display-name LIKE search instead. Every lookup adds items to
 * searchList, whose NameComparator both orders and deduplicates them, and query() then copies them
 * into sortedList, ordered by result type and match position. Separate public methods serve
 * quick-command, speed-dial and favorite lookups without touching the shared sets.
 */
package com.samsung.accessory.goproviders.sacontact;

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

/**
 * One instance keeps its result sets and contact map between calls, so each query() clears and
 * refills the same objects. The set a caller received from an earlier query() changes under it.
 */
public class SAContactB1DialpadSearchKor {
    /**
     * Read once when the class loads. It is true only when the system property ro.debuggable is 1,
     * and it gates the verbose Log.i calls in query(). Other log calls in this class are not
     * gated.
     */
    private static final boolean DEBUG = SystemProperties.getInt("ro.debuggable", 0) == 1;

    private static final String TAG = "ContactsQuickSearch";

    /**
     * Raw results of the current query. NameComparator decides equality, so an item whose name and
     * number compare equal to one already present is dropped and the first one added is kept.
     */
    private TreeSet<ContactItem> searchList;
    /**
     * Ordered view handed back by query(). Because TypeComparator never returns 0, addAll from
     * searchList keeps every item.
     */
    private TreeSet<ContactItem> sortedList;

    /**
     * Result type codes stored in ContactItem.type. TypeComparator sorts lower values first: speed
     * dial 0, name 1, number 2, call log 3, quick command 5, writing buddy 6. getFavoriteList uses
     * the literal 4, which no constant here names.
     */
    private static final int NAME_RESULT = 1;
    private static final int NUMBER_RESULT = 2;
    private static final int LOG_RESULT = 3;
    private static final int SPEEDDIAL_RESULT = 0;
    private static final int QUICK_COMMAND_RESULT = 5;
    private static final int WRITING_BUDDY_RESULT = 6;

    /**
     * Categories returned by isCharFormat. NameComparator sorts by these numbers first, so names
     * starting with a special character come before Hangul, then English, then digits, and an
     * empty name (UNKNOWN) comes last.
     */
    private static final int QS_CHAR_SPECIALCHAR = 1;
    private static final int QS_CHAR_HANGUL = 2;
    private static final int QS_CHAR_ENGLISH = 3;
    private static final int QS_CHAR_NUMBER = 4;
    private static final int QS_CHAR_UNKNOWN = 5;

    /**
     * Column names in the dialer filter result. ACTION_CODE is read when primary display order is
     * in effect and ACTION_CODE_ALT otherwise, while getSelection always filters on ACTION_CODE.
     */
    private static final String ACTION_CODE = "action_code"; // constants for
    // action_code search
    private static final String ACTION_CODE_ALT = "action_code_alt"; // constants
    // for
    // action_code_alt
    // search
    private static final String ACTION_CODE_TYPE = "action_code_type";

    /**
     * Total row budget shared across the staged action-code queries. Each stage's URI limit is
     * whatever the earlier stages left.
     */
    private static final int ACTION_CODE_MAX_BUFFER = 50;
    /**
     * Number of staged queries in queryUseActionCode. It must not exceed the four prefixes in
     * getSelectionArg's underbar array or the four cursor slots.
     */
    private static final int QUERY_OF_TIMES = 4;
    private static final Uri CALL_LOG_URI = Uri.parse("content://logs/call/search_log");
    /**
     * Phone data URI shared by the number search, the name-text search and the quick-command
     * search.
     */
    private static final Uri PHONE_URI = Uri.parse("content://com.android.contacts/data/phones/");

    /**
     * Chooses which name and action-code columns insertItemByNameResult reads.
     */
    private boolean mIsDisplayOrderPrimary;
    private Context mContext;

    /**
     * One result row: display name, phone number without hyphens, photo id, result type, action
     * code, number label and the position where the code matched in the action code.
     */
    public class ContactItem {
        private String number;
        private String name;
        private int photoId;
        private int type;
        private String actionCode;
        private String numberType;
        private int actionCodeIndex;

        public ContactItem() {
        }

        /**
         * Copies every field except numberType, so insertItemByNameResult sets the label on each
         * copy afterwards.
         */
        public ContactItem(ContactItem newItem) {
            number = newItem.getNumber();
            name = newItem.getFullName();
            photoId = newItem.getPhotoID();
            type = newItem.getType();
            actionCode = newItem.getActionCode();
            actionCodeIndex = newItem.getActionCodeIndex();
        }

        /**
         * The id argument is stored as the photo id.
         */
        public ContactItem(int id, String name, String number, int type) {
            this.photoId = id;
            this.name = name;
            this.number = number;
            this.type = type;
        }

        /**
         * Stores the number with every hyphen removed, so "555-0100" becomes "5550100". A null
         * value leaves the previous number unchanged.
         */
        public void setNumber(String value) {
            try {
                if (value != null)
                    this.number = value.replace("-", "");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getNumber() {
            return number;
        }

        public String getFullName() {
            return name;
        }

        public void setPhotoId(int id) {
            photoId = id;
        }

        public int getPhotoID() {
            return photoId;
        }

        public void setType(int searchType) {
            type = searchType;
        }

        public int getType() {
            return type;
        }

        public void setActionCode(String searchActionCode) {
            actionCode = searchActionCode;
        }

        public String getActionCode() {
            return actionCode;
        }

        public void setNumberType(String value) {
            numberType = value;
        }

        public String getNumberType() {
            return numberType;
        }

        public void setActionCodeIndex(int index) {
            actionCodeIndex = index;
        }

        public int getActionCodeIndex() {
            return actionCodeIndex;
        }
    }

    public SAContactB1DialpadSearchKor(Context context, boolean isDisplayOrderPrimary) {
        mContext = context;
        searchList = new TreeSet<ContactItem>(new NameComparator());
        sortedList = new TreeSet<ContactItem>(new TypeComparator());
        contactHashMap = new HashMap<String, ContactItem>();
        mIsDisplayOrderPrimary = isDisplayOrderPrimary;
    }

    public SAContactB1DialpadSearchKor(Context context) {
        mContext = context;
        searchList = new TreeSet<ContactItem>(new NameComparator());
        sortedList = new TreeSet<ContactItem>(new TypeComparator());
        contactHashMap = new HashMap<String, ContactItem>();
        mIsDisplayOrderPrimary = true;
    }

    /**
     * Runs one search for the typed code and returns the shared sortedList. When nothing matched
     * it returns the empty searchList instead, and it returns null if copying throws.
     */
    public TreeSet<ContactItem> query(String code) {
        searchList.clear();
        Cursor cursorNum;
        Cursor cursor;

        // Digits and dial symbols take the numeric path. Letters, Hangul or other text take the
        // display-name path. An empty code also matches the pattern and takes the numeric path.
        if (isStringNormalNumber(code) == true) {

            if (DEBUG)
                Log.i(TAG, "isStringNormalNumber true" + code);
            // Name matches are added first, so when the number or call-log search later finds the
            // same name and number, searchList keeps the NAME_RESULT item.
            cursor = queryUseActionCode(code);
            if (cursor != null)
                insertItemByNameResult(cursor, code);
            else if (DEBUG)
                Log.i(TAG, "ActionCode SearchResult cursor is null");

            // Codes shorter than four characters are matched only by name. At four or more
            // characters, phone numbers and call-log numbers are searched as well.
            if (code.length() >= 4) {
                cursorNum = queryFindNumber(code);
                if (cursorNum != null)
                    insertItemByNumberResult(cursorNum);
                else if (DEBUG)
                    Log.i(TAG, "FourNumber SearchResult cursor is null");

                cursor = queryFindCallLog(code);
                if (cursor != null)
                    insertItemByLogsResult(cursor);
                else if (DEBUG)
                    Log.i(TAG, "FourNumber CallLog SearchResult cursor is null");
            }
        } else {
            if (DEBUG)
                Log.i(TAG, "isStringNormalNumber false" + code);
            searchWritngBuddyString(code);
        }

        // With no results sortedList is left untouched and the empty searchList is returned.
        // Otherwise sortedList is cleared first so items from the previous query do not remain.
        try {
            if (searchList.size() == 0) {
                return searchList;
            } else {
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
     * Works in two passes. The first pass reads each matched contact into a template item stored
     * in contactHashMap under its contact id, and collects those ids. A second Data query then
     * fetches all phone rows for those contacts, and each row becomes a copy of its contact's
     * template carrying that number and label. The given cursor and the data cursor are both
     * closed in finally blocks.
     */
    public void insertItemByNameResult(Cursor cursor, String code) {
        StringBuilder contactsIdList = new StringBuilder();

        try {
            while (cursor.moveToNext()) {
                // Each id is followed by the three-character separator " , ". Ids 7 and 12 give "7
                // , 12 , ", and the substring below trims that to "7 , 12".
                contactsIdList.append(cursor.getInt(PROJECTION_ACTIONCODE.Index.CONTACTS_ID)).append(" , ");
                ContactItem item = new ContactItem();
                String actionCode;
                if (mIsDisplayOrderPrimary) {
                    actionCode = cursor
                            .getString(PROJECTION_ACTIONCODE.Index.ACTION_CODE);
                    item.setName(cursor
                            .getString(PROJECTION_ACTIONCODE.Index.DISPLAY_NAME_PRIMARY));
                } else {
                    actionCode = cursor
                            .getString(PROJECTION_ACTIONCODE.Index.ACTION_CODE_ALT);
                    item.setName(cursor
                            .getString(PROJECTION_ACTIONCODE.Index.DISPLAY_NAME_ALTERNATIVE));
                }
                item.setPhotoId(cursor
                        .getInt(PROJECTION_ACTIONCODE.Index.PHOTO_ID));
                item.setActionCode(actionCode);
                // Records where the code first occurs in the action code, or -1 if it does not
                // occur. TypeComparator puts earlier matches first, so for the code "62" an action
                // code "5627" gives 1.
                item.setActionCodeIndex(actionCode.indexOf(code));
                item.setType(NAME_RESULT);

                // Column 0 is the contact id. It is read as a string so the key matches the
                // CONTACTS_ID string read from the data cursor below.
                contactHashMap.put(cursor.getString(0), item);
            }
            // With no rows the id list is empty and length() - 3 would be negative, which would
            // make substring throw. The follow-up query is therefore skipped.
            if (cursor.getCount() != 0) {
                StringBuilder dataSelection = new StringBuilder();
                // Builds "contact_id in (ids) AND mimetype = '<phone item type>'". The mimetype
                // column name is borrowed from PROJECTION_NUMBER.
                dataSelection.append(PROJECTION_DATA.projection[PROJECTION_DATA.Index.CONTACTS_ID])
                        .append(" in (")
                        .append(contactsIdList.substring(0, contactsIdList.length() - 3))
                        .append(") AND ")
                        .append(PROJECTION_NUMBER.projection[PROJECTION_NUMBER.Index.MIMETYPE])
                        .append(" = '")
                        .append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .append("'");
                Cursor cursorData = mContext.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        PROJECTION_DATA.projection,
                        dataSelection.toString(),
                        null,
                        null);
                if (cursorData != null) {
                    try {
                        while (cursorData.moveToNext()) {
                            // Each row's contact id came from the id list, so its template was put
                            // into the map during the first pass of this call.
                            ContactItem item = contactHashMap
                                    .get(cursorData.getString(PROJECTION_DATA.Index.CONTACTS_ID));
                            ContactItem numberItem = new ContactItem(item);
                            int labelType = cursorData
                                    .getInt(PROJECTION_DATA.Index.DATA2);

                            String labelTypeString;
                            // A custom phone type takes its label text from DATA3. Built-in types
                            // get a label from the platform's getTypeLabel, with an empty string
                            // as the custom-label fallback.
                            if (labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                labelTypeString = cursorData.getString(PROJECTION_DATA.Index.DATA3);
                            } else {
                                labelTypeString = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                        mContext.getResources(),
                                        labelType, "");
                            }

                            numberItem.setNumber(cursorData.getString(PROJECTION_DATA.Index.DATA1));
                            numberItem.setNumberType(labelTypeString);
                            // A number already present under the same name is dropped by
                            // NameComparator.
                            searchList.add(numberItem);
                        }
                    } finally {
                        cursorData.close();
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps only rows whose mimetype is the phone item type. Each such row becomes a NUMBER_RESULT
     * item labelled the same way as name results, and the cursor is closed when the loop ends or
     * throws.
     */
    public void insertItemByNumberResult(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(PROJECTION_NUMBER.Index.MIMETYPE)
                        .equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    String labelTypeString;
                    int mDataColumnIndex2 = cursor.getInt(PROJECTION_NUMBER.Index.DATA2);
                    if (mDataColumnIndex2 == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        labelTypeString = cursor.getString(PROJECTION_NUMBER.Index.DATA3);
                    } else {
                        labelTypeString = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                mContext.getResources(),
                                mDataColumnIndex2, "");
                    }

                    ContactItem item = new ContactItem();
                    item.setName(cursor.getString(PROJECTION_NUMBER.Index.DISPLAY_NAME));
                    item.setNumber(cursor.getString(PROJECTION_NUMBER.Index.DATA1));
                    item.setPhotoId(cursor.getInt(PROJECTION_NUMBER.Index.PHOTO_ID));
                    item.setNumberType(labelTypeString);
                    item.setType(NUMBER_RESULT);
                    searchList.add(item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Each call-log row becomes a LOG_RESULT item with photo id 0 and no number label. If the
     * cached name is null, NameComparator compares these items by number alone.
     */
    public void insertItemByLogsResult(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                item.setName(cursor
                        .getString(PROJECTION_CALLLOG.Index.CACHED_NAME));
                item.setNumber(cursor.getString(PROJECTION_CALLLOG.Index.NUMBER));
                item.setPhotoId(0);
                item.setType(LOG_RESULT);
                searchList.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Finds phone rows whose primary or alternative display name contains the keyword, sorted by
     * display name, and adds them to searchList as WRITING_BUDDY_RESULT items. A row is skipped
     * when either of its names equals the name shown for the last kept row. As a result,
     * consecutive phone rows of one contact produce one item.
     */
    private void searchWritngBuddyString(String mKeyword) {
        // The same contains-pattern fills both placeholders, one for each name column.
        String[] mSelectionArgsName = {
                "%".concat(mKeyword).concat("%"), "%".concat(mKeyword).concat("%")
        };

        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        String mTempDisplayName = null;

        Uri mNumberuri = PHONE_URI;

        StringBuilder mSelectionName = new StringBuilder()
                .append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME).append(" LIKE ? OR ")
                .append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE).append(" LIKE ?");

        // The client is released after the query, including when a RemoteException was caught.
        ContentProviderClient provider = mContext.getContentResolver().acquireContentProviderClient(mNumberuri);

        try {
            Cursor cursor = provider.query(
                    mNumberuri,
                    PROJECTION_QUICK_COMMAND.projection,
                    mSelectionName.toString(),
                    mSelectionArgsName,
                    sortOrder);
            if (cursor != null) {
                // The cursor is moved to the first row before the count check so the do-while
                // reads it before advancing.
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    do {
                        String mDisplayName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String mDisplayNameAlter = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                        if ((mDisplayName.equals(mTempDisplayName) == false)
                                && (mDisplayNameAlter.equals(mTempDisplayName) == false)) {

                            int mContactPhotoID = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.PHOTO_ID);
                            String mNumber = cursor.getString(PROJECTION_QUICK_COMMAND.Index.DATA1);
                            int mDataColumnIndex2 = cursor
                                    .getInt(PROJECTION_QUICK_COMMAND.Index.DATA2);
                            // This case-insensitive prefix test picks the name to show. With the
                            // keyword "ki", the primary name "Kim Lee" starts with "KI" and is
                            // shown. A contact matching only inside its name shows the alternative
                            // name.
                            Boolean isDisplayNameStartWithKeyword = mDisplayName.toUpperCase().startsWith(
                                    mKeyword.toUpperCase());
                            String labelTypeString;
                            if (mDataColumnIndex2 == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                labelTypeString = cursor
                                        .getString(PROJECTION_QUICK_COMMAND.Index.DATA3);
                            } else {
                                labelTypeString = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                        mContext.getResources(),
                                        mDataColumnIndex2, "");
                            }

                            ContactItem item = new ContactItem();
                            item.setName(isDisplayNameStartWithKeyword ? mDisplayName : mDisplayNameAlter);
                            item.setPhotoId(mContactPhotoID);
                            item.setNumber(mNumber);
                            item.setType(WRITING_BUDDY_RESULT);
                            item.setNumberType(labelTypeString);
                            searchList.add(item);

                            // Remembers the name just shown so that the contact's following phone
                            // rows are skipped.
                            if (isDisplayNameStartWithKeyword) {
                                mTempDisplayName = mDisplayName;
                            } else {
                                mTempDisplayName = mDisplayNameAlter;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        provider.release();
    }

    /**
     * Columns for the staged action-code queries. Each Index constant must equal its column's
     * position in the projection array, so reordering one requires updating the other.
     */
    static final class PROJECTION_ACTIONCODE {

        static final class Index {
            static final int CONTACTS_ID = 0;
            static final int DISPLAY_NAME_PRIMARY = 1;
            static final int DISPLAY_NAME_ALTERNATIVE = 2;
            static final int PHOTO_ID        = 3;
            static final int ACTION_CODE     = 4;
            static final int ACTION_CODE_ALT = 5;
            static final int ACTION_CODE_TYPE= 6;
        }

        static final String[] projection = {
                ContactsContract.Data.CONTACT_ID,                  // index = 0
                ContactsContract.Data.DISPLAY_NAME,                // index = 1
                ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE,    // index = 2
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // index = 3
                ACTION_CODE,                               // index = 4
                ACTION_CODE_ALT,                           // index = 5
                ACTION_CODE_TYPE                           // index = 6
        };
    }

    /**
     * Runs up to four queries with looser and looser action-code patterns, each excluding rows
     * matched by earlier stages, and concatenates them in stage order. For the code "62" the
     * stages take "62%", then "_62%", then "__62%", then "%62%", so prefix matches come first. The
     * returned MergeCursor is never null.
     */
    public Cursor queryUseActionCode(String code) {
        Cursor[] cursor = { null, null, null, null };
        Cursor returnCursor;
        String selection;
        String selectionArg[];

        // Each stage's limit is the budget left after the earlier stages. If the first stage
        // returns 30 rows, the second asks for at most 20, and once the budget reaches zero the
        // remaining stages are skipped and their slots stay null.
        int count = ACTION_CODE_MAX_BUFFER;

        for (int i = 0; i < QUERY_OF_TIMES; i++) {
            selection = getSelection(i, code);
            selectionArg = getSelectionArg(i, code);
            if (count > 0)
                cursor[i] = mContext.getContentResolver().query(
                        getUri(count, code),
                        PROJECTION_ACTIONCODE.projection,
                        selection,
                        selectionArg,
                        null);

            if (cursor[i] != null)
                count -= cursor[i].getCount();
        }
        returnCursor = new MergeCursor(cursor);
        return returnCursor;
    }

    /**
     * Builds the dialer filter URI: a dialer_keypad/filter path, the intermediate name search
     * flag, the row limit as LIMIT_PARAM_KEY, and the code appended last as an already-encoded
     * path segment. Uri.Builder keeps the path and the query separate, so the code still lands in
     * the path.
     */
    private Uri getUri(int limitCount, String code) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
                .appendEncodedPath("dialer_keypad")
                .appendEncodedPath("filter")
                .appendQueryParameter("intermediate_name_search", "true")
                .appendQueryParameter(ContactsContract.LIMIT_PARAM_KEY, String.valueOf(limitCount))
                .appendEncodedPath(code).build();
        return uri;
    }

    /**
     * Adds one NOT LIKE clause for each earlier stage. Sequence 2 gives "has_phone_number=1 AND
     * action_code LIKE ? AND action_code NOT LIKE ? AND action_code NOT LIKE ?".
     */
    private String getSelection(int sequence, String code) {
        StringBuilder selection = new StringBuilder(
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 AND " + ACTION_CODE + " LIKE ?");
        for (int i = 0; i < sequence; i++) {
            selection.append(" AND " + ACTION_CODE + " NOT LIKE ?");
        }
        return selection.toString();
    }

    /**
     * Returns sequence + 1 arguments, one per placeholder of getSelection, with the loosest
     * pattern first. For sequence 2 and the code "62" they are "__62%", "_62%", "62%": LIKE the
     * first, and NOT LIKE the earlier stages' patterns.
     */
    public String[] getSelectionArg(int sequence, String code) {
        String[] underbar = { "", "_", "__", "%" };
        String[] arg = new String[sequence + 1];
        for (int i = 0; i <= sequence; i++) {
            arg[i] = underbar[sequence - i] + code + "%";
        }
        return arg;
    }

    /**
     * Columns for the phone-number search. Each index must match its array position.
     */
    static final class PROJECTION_NUMBER {

        static final class Index {
            static final int DISPLAY_NAME = 0;
            static final int DATA1 = 1;
            static final int CONTACTS_ID = 2;
            static final int PHOTO_ID = 3;
            static final int MIMETYPE = 4;
            static final int DATA2 = 5;
            static final int DATA3 = 6;
        }

        static final String[] projection = {
                ContactsContract.Contacts.DISPLAY_NAME, // index = 0
                ContactsContract.CommonDataKinds.Phone.NUMBER, // index = 1
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // index = 2
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // index = 3
                ContactsContract.Data.MIMETYPE, // index = 4
                ContactsContract.Data.DATA2, // index = 5
                ContactsContract.Data.DATA3 // index = 6
        };
    }

    /**
     * Matches phone numbers after the stored number has been stripped of dashes, parentheses and
     * spaces, sorted by display name. A code of exactly four characters matches numbers that start
     * or end with it, for example "1234%" or "%1234". A longer code matches only as a prefix.
     */
    public Cursor queryFindNumber(String code) {
        String selectionNumberCode = getReplaceString();
        String[] selectionArgs;
        if (code.length() == 4) {
            selectionArgs = new String[2];
            selectionArgs[0] = code.concat("%"); // index= 0

            // The selection is doubled with OR so the second placeholder can carry the suffix
            // pattern.
            selectionNumberCode = selectionNumberCode + " OR " + selectionNumberCode;
            selectionArgs[1] = "%".concat(code); // index= 1
        } else {
            selectionArgs = new String[1];
            selectionArgs[0] = code.concat("%"); // index= 0
        }

        Cursor cursor = mContext.getContentResolver().query(
                PHONE_URI,
                PROJECTION_NUMBER.projection,
                selectionNumberCode,
                selectionArgs,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        return cursor;
    }

    /**
     * Applies the same four-character prefix-or-suffix rule to call-log numbers, but writes the
     * code into the SQL text with no selection arguments. A query exception is logged and null is
     * returned, and query() treats null as no call-log results.
     */
    public Cursor queryFindCallLog(String code) {
        StringBuilder callLogCode = new StringBuilder();

        if (code.length() == 4) {
            callLogCode.append(CallLog.Calls.NUMBER)
                    .append(" LIKE '")
                    .append(code)
                    .append("%'")
                    .append(" OR ")
                    .append(CallLog.Calls.NUMBER)
                    .append(" LIKE '%")
                    .append(code)
                    .append("'");
        } else {
            callLogCode.append(CallLog.Calls.NUMBER)
                    .append(" LIKE '")
                    .append(code)
                    .append("%'");
        }

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    CALL_LOG_URI,
                    PROJECTION_CALLLOG.projection,
                    callLogCode.toString(),
                    null,
                    null);
        } catch (Exception e) {
            Log.i(TAG, "CursorWindowAllocationException Error");
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Columns for the call-log search. Each index must match its array position.
     */
    static final class PROJECTION_CALLLOG {

        static final class Index {
            static final int CACHED_NAME = 0;
            static final int NUMBER = 1;
        }

        static final String[] projection = {
                CallLog.Calls.CACHED_NAME, // index = 0
                CallLog.Calls.NUMBER // index = 1
        };

    }

    /**
     * Produces replace(replace(replace(replace(data1,"-",""),")",""),"(",""), " ","") LIKE ?, so a
     * stored "(02) 555-0100" is compared as "025550100".
     */
    public String getReplaceString() {
        StringBuilder selection = new StringBuilder();
        selection.append("replace(");
        selection.append("replace(replace(replace(");
        selection.append(ContactsContract.Data.DATA1);
        selection.append(",\"-\",\"\"),\")\",\"\"),\"(\",\"\"), \" \",\"\")");
        selection.append(" LIKE ?");
        return selection.toString();
    }

    /**
     * Classifies a string by its first character only. Code points 0xAC00 to 0xD7A4 count as
     * Hangul, A-Z and a-z as English, 0-9 as number, and anything else as a special character. For
     * example "Kim" gives ENGLISH and "#1" gives SPECIALCHAR, while an empty string gives UNKNOWN.
     */
    public int isCharFormat(String code) {
        int mCode;
        if (code.length() < 1) {
            return QS_CHAR_UNKNOWN;
        } else {
            mCode = code.charAt(0);
        }
        if (mCode >= 0xAC00 && mCode <= 0xD7A4) {
            return QS_CHAR_HANGUL;
        } else if ((mCode >= 0x41 && mCode <= 0x5A) || (mCode >= 0x61 && mCode <= 0x7A)) {
            return QS_CHAR_ENGLISH;
        } else if (mCode >= 0x30 && mCode <= 0x39) {
            return QS_CHAR_NUMBER;
        } else {
            return QS_CHAR_SPECIALCHAR;
        }
    }

    /**
     * Columns for the second pass of insertItemByNameResult. CONTACTS_ID must stay at index 0 to
     * match the map key read there.
     */
    static final class PROJECTION_DATA {

        static final class Index {
            static final int CONTACTS_ID = 0;
            static final int DATA1 = 1;
            static final int DATA2 = 2;
            static final int DATA3 = 3;
        }

        static final String[] projection = {
                ContactsContract.Data.CONTACT_ID, // index = 0
                ContactsContract.CommonDataKinds.Phone.NUMBER, // index = 1
                ContactsContract.Data.DATA2, // index = 2
                ContactsContract.Data.DATA3 // index = 3
        };
    }

    /**
     * Columns for the name-text and quick-command searches. The two name columns are read by
     * getColumnIndex, not through these indices.
     */
    static final class PROJECTION_QUICK_COMMAND {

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

        static final String[] projection = {
                ContactsContract.Data.CONTACT_ID, // index = 0
                ContactsContract.Data._ID, // index = 1
                ContactsContract.Data.DISPLAY_NAME, // index = 2
                ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE, // index = 3
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // index = 4
                ContactsContract.CommonDataKinds.Phone.NUMBER, // index = 5
                ContactsContract.CommonDataKinds.Phone.TYPE, // index = 6
                ContactsContract.CommonDataKinds.Phone.LABEL // index = 7
        };
    }

    /**
     * Runs the same display-name contains search as searchWritngBuddyString, but returns a new
     * list of QUICK_COMMAND_RESULT items and leaves searchList untouched. Its order is the
     * provider's display-name order, and consecutive rows of one name are collapsed the same way.
     */
    public ArrayList<ContactItem> getQuickCommandSearchList(String mKeyword) {
        ContactItem item;
        ArrayList<ContactItem> contactItemArrayList = new ArrayList<ContactItem>();

        String[] mSelectionArgsName = {
                "%".concat(mKeyword).concat("%"), "%".concat(mKeyword).concat("%")
        };

        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        String mTempDisplayName = null;

        Uri mNumberuri = PHONE_URI;

        StringBuilder mSelectionName = new StringBuilder()
                .append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME).append(" LIKE ? OR ")
                .append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE).append(" LIKE ?");

        ContentProviderClient provider = mContext.getContentResolver().acquireContentProviderClient(mNumberuri);

        try {
            Cursor cursor = provider.query(
                    mNumberuri,
                    PROJECTION_QUICK_COMMAND.projection,
                    mSelectionName.toString(),
                    mSelectionArgsName,
                    sortOrder);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    do {
                        String mDisplayName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String mDisplayNameAlter = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE));
                        if ((mDisplayName.equals(mTempDisplayName) == false)
                                && (mDisplayNameAlter.equals(mTempDisplayName) == false)) {

                            int mContactPhotoID = cursor.getInt(PROJECTION_QUICK_COMMAND.Index.PHOTO_ID);
                            String mNumber = cursor.getString(PROJECTION_QUICK_COMMAND.Index.DATA1);
                            int mDataColumnIndex2 = cursor.getInt(PROJECTION_QUICK_COMMAND.Index.DATA2);
                            Boolean isDisplayNameStartWithKeyword = mDisplayName.toUpperCase().startsWith(
                                    mKeyword.toUpperCase());
                            String labelTypeString;
                            if (mDataColumnIndex2 == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                labelTypeString = cursor.getString(PROJECTION_QUICK_COMMAND.Index.DATA3);
                            } else {
                                labelTypeString = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                        mContext.getResources(),
                                        mDataColumnIndex2, "");
                            }

                            item = new ContactItem();
                            item.setName(isDisplayNameStartWithKeyword ? mDisplayName : mDisplayNameAlter);
                            item.setPhotoId(mContactPhotoID);
                            item.setNumber(mNumber);
                            item.setType(QUICK_COMMAND_RESULT);
                            item.setNumberType(labelTypeString);
                            contactItemArrayList.add(item);

                            if (isDisplayNameStartWithKeyword) {
                                mTempDisplayName = mDisplayName;
                            } else {
                                mTempDisplayName = mDisplayNameAlter;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        provider.release();
        return contactItemArrayList;
    }

    /**
     * Looks up the speed-dial entry for a key and returns it as a SPEEDDIAL_RESULT item, or null.
     * Only the first matching row is used.
     */
    public ContactItem getSpeedDialSearchList(String arg) {
        ContactItem item = new ContactItem();

        Uri URI_SPEEDDIAL = Uri.parse("content://com.android.contacts/contacts/speeddial");
        String[] SPEED_DIAL_PROJECTION = {
                "key_number",
                "number",
                "type",
                "display_name",
                "photo_id",
                "raw_contact_id",
                "display_name_reverse",
                "speed_dial_data_id"
        };

        // Keys of three characters or fewer must parse as an integer, so "12" is queried while
        // "ab" and "" return null at once. Longer keys skip this check and go straight to the
        // query.
        if (arg.length() <= 3) {
            try {
                Integer.parseInt(arg);
            } catch (Exception e) {
                return null;
            }
        }

        ContentProviderClient mContentProvider = mContext.getContentResolver().acquireContentProviderClient(
                URI_SPEEDDIAL);

        try {
            Cursor c_speedDial = mContentProvider.query(
                    URI_SPEEDDIAL,
                    SPEED_DIAL_PROJECTION,
                    "key_number=?",
                    new String[] { arg },
                    null);
            if (c_speedDial == null) {
                Log.i(TAG, "getSpeedDialSearchList cursor is null");
                return null;
            }
            if (c_speedDial.moveToFirst()) {
                item.setName(c_speedDial.getString(c_speedDial.getColumnIndex("display_name")));
                item.setPhotoId(c_speedDial.getInt(c_speedDial.getColumnIndex("photo_id")));
                item.setNumber(c_speedDial.getString(c_speedDial.getColumnIndex("number")));
                item.setType(SPEEDDIAL_RESULT);
            }
            c_speedDial.close();
        } catch (RemoteException e) {
            Log.i(TAG, "providerClient has exception : " + e);
        }

        mContentProvider.release();
        // A missing row or a caught RemoteException leaves name and number null, and that becomes
        // null. A row with a name but no number is still returned.
        if (item.name == null && item.number == null)
            item = null;

        return item;
    }

    /**
     * Returns one item per starred contact from its phone rows, sorted by the alternative sort
     * key. A row is skipped only when its contact id equals that of the last kept item, so a
     * contact's rows collapse only when they come one after another.
     */
    public ArrayList<ContactItem> getFavoriteList() {
        ArrayList<ContactItem> favoriteList = new ArrayList<ContactItem>();

        Uri URI_PHONE = Uri.parse("content://com.android.contacts/data/phones/");
        String CONTACTS_FAVORITES_SELECTION = "starred=?";
        String[] CONTACTS_FAVORITES_SELECTIONARG = {
                "1"
        };
        String[] CONTACTS_FAVORITES_PROJECTION = { ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                "display_name_reverse",
                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE
        };
        String CONTACTS_FAVORITES_ORDERBY = ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE;
        int mLastContactId = -1;
        ContactItem mContact = null;

        Cursor mFavoCursor = mContext.getContentResolver().query(URI_PHONE, CONTACTS_FAVORITES_PROJECTION,
                CONTACTS_FAVORITES_SELECTION, CONTACTS_FAVORITES_SELECTIONARG, CONTACTS_FAVORITES_ORDERBY);
        if (mFavoCursor != null) {
            if (mFavoCursor.moveToFirst()) {
                do {
                    if (mLastContactId != mFavoCursor.getInt(mFavoCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) {
                        // The photo id goes into photoId, and the contact id is stored as a
                        // decimal string in the number field with type 4.
                        mContact = new ContactItem(mFavoCursor.getInt(mFavoCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)),
                                mFavoCursor.getString(mFavoCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                                Integer.valueOf(mFavoCursor
                                        .getInt(mFavoCursor
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)))
                                        .toString(),
                                4);
                        favoriteList.add(mContact);
                        mLastContactId = mFavoCursor.getInt(mFavoCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    }
                } while (mFavoCursor.moveToNext());
            }
            mFavoCursor.close();
        }
        return favoriteList;
    }

    /**
     * Orders items by the character category of the name's first character, then by
     * String.compareTo of the names, then by number, with null numbers first. For example "#Kim"
     * sorts before "Kim" because SPECIALCHAR is 1 and ENGLISH is 3. If either name is null, only
     * the numbers are compared. A result of 0 makes the TreeSet drop the later item.
     */
    class NameComparator implements Comparator<ContactItem> {
        public int compare(ContactItem arg0, ContactItem arg1) {
            String arg0Name = arg0.getFullName();
            String arg0Number = arg0.getNumber();
            String arg1Name = arg1.getFullName();
            String arg1Number = arg1.getNumber();
            int r = 0;
            if(arg0Name != null && arg1Name != null) {
                if(isCharFormat(arg0Name) > isCharFormat(arg1Name))
                    r = 1;
                else if(isCharFormat(arg0Name) < isCharFormat(arg1Name))
                    r = -1;
                else {
                    r = arg0Name.compareTo(arg1Name);
                    if(r == 0) {
                        if(arg0Number == null && arg1Number == null)
                            r = 0;
                        else if(arg0Number == null)
                            r = -1;
                        else if(arg1Number == null)
                            r = 1;
                        else
                            r = arg0Number.compareTo(arg1Number);
                    }
                }
            } else if(arg0Name != null && arg1Name == null) {
                if(arg0Number == null && arg1Number == null)
                    r = 0;
                else if(arg0Number == null)
                    r = -1;
                else if(arg1Number == null)
                    r = 1;
                else
                    r = arg0Number.compareTo(arg1Number);
            } else if(arg0Name == null && arg1Name != null) {
                if(arg0Number == null && arg1Number == null)
                    r = 0;
                else if(arg0Number == null)
                    r = -1;
                else if(arg1Number == null)
                    r = 1;
                else
                    r = arg0Number.compareTo(arg1Number);
            } else {
                if(arg0Number == null && arg1Number == null)
                    r = 0;
                else if(arg0Number == null)
                    r = -1;
                else if(arg1Number == null)
                    r = 1;
                else
                    r = arg0Number.compareTo(arg1Number);
            }
            return r;
        }
    }

    /**
     * Orders items by ascending type code, and NAME_RESULT items by ascending action-code match
     * index. Every other tie returns 1, which places the newly added item after the existing ones.
     * Because addAll walks searchList in name order, tied items keep that name order.
     */
    class TypeComparator implements Comparator<ContactItem> {
        public int compare(ContactItem arg0, ContactItem arg1) {
            int arg0Type = arg0.getType();
            int arg1Type = arg1.getType();
            if (arg0Type != arg1Type) {
                if (arg0Type < arg1Type) {
                    return -1;
                }
                return 1;
            }
            if (arg0Type == NAME_RESULT && arg1Type == NAME_RESULT) {
                int arg0ActionCodeIndex = arg0.getActionCodeIndex();
                int arg1ActionCodeIndex = arg1.getActionCodeIndex();
                if (arg0ActionCodeIndex < arg1ActionCodeIndex) {
                    return -1;
                }
                if (arg0ActionCodeIndex > arg1ActionCodeIndex) {
                    return 1;
                }
            }
            return 1;
        }
    }

    /**
     * Maps a contact id string to its template item for insertItemByNameResult's second pass.
     * Entries stay across queries, and a later put for the same id replaces the template.
     */
    private HashMap<String, ContactItem> contactHashMap;

    /**
     * True when every character is a digit, comma, period, star, semicolon, hash, a character from
     * '+' through '/', a parenthesis or whitespace. The * quantifier also lets the empty string
     * match.
     */
    private boolean isStringNormalNumber(String value) {
        /*
         * Pattern : java regular expression pattern. "^" : begining of line,
         * "$" : end of line
         */
        if (Pattern.matches("^[0-9,.*;#+-\\/\\(\\)\\p{Space}]*$", value) == true)
            return true;
        return false;
    }
}
