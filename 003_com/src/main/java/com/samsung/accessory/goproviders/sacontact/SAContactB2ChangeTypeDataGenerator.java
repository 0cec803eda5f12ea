/*
 * Turns a list of raw contact ids into a JSON model of changed contacts for one change type and
 * hands it to a listener. prepareContactListModel drives the work. getContactsListModelForType
 * queries the contacts data table in batches for name, phone and email rows.
 * prepareTableRowInfoModel walks each cursor and groups its rows by contact and raw contact, and
 * convertContactsRowsToJSON emits one entry per raw contact with its data rows. For the delete
 * type no query is made and each entry holds only the raw contact id. The emergency list and
 * display-name map are read as rows are built, so they take effect only if set before
 * prepareContactListModel.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ChangeTypeDataGenerator {

    private Context mContext;

    /**
     * Upper bound on raw contact ids bound into one data query; each batch carries at most this
     * many ids plus three mime-type arguments.
     */
    private static final int RAW_CONTACTS_IN_SINGLE_DATA_QUERY = 200;

    /**
     * Raw contact ids as strings: they are bound as selection arguments and parsed with
     * Integer.valueOf when rows are built, and the list reference is stored as given.
     */
    private ArrayList<String> mRawContactIdsList;
    /**
     * Holds contact ids, not raw contact ids: a row is marked emergency when its contact_id column
     * value is in this list.
     */
    private ArrayList<String> mRawEmergencyList;

    private SAContactB2ChangeTypeModelListener mChangeTypeModelListener;
    private final Uri DATA_URI = Data.CONTENT_URI;
    /**
     * A value equal to CHANGE_TYPE_DELETE selects the no-query delete path and any other value the
     * insert and update path; it is passed back to the listener unchanged.
     */
    private final String MODEL_CHANGE_TYPE;
    private JSONObject mChangeTypeJSONObject;

    /**
     * Display names keyed by raw contact id; a raw id absent from the map yields a null name for
     * its row.
     */
    private HashMap<String, String> mRawContactIdDisplayNames;

    private static final String TAG = "SAContactChangeTypeDataGenerator";

    SAContactB2ChangeTypeDataGenerator(Context aContext,
                                       ArrayList<String> rawContactIdsList,
                                       String modelType) {
        mContext = aContext;
        mRawContactIdsList = rawContactIdsList;
        MODEL_CHANGE_TYPE = modelType;
        mRawContactIdDisplayNames = new HashMap<>();
        mRawEmergencyList = new ArrayList<>();
    }

    public ArrayList<String> getRawEmergencyList() {
        return mRawEmergencyList;
    }

    public void setRawEmergencyList(ArrayList<String> mRawEmergencyList) {
        this.mRawEmergencyList = mRawEmergencyList;
    }

    public HashMap<String, String> getRawContactIdDisplayNames() {
        return mRawContactIdDisplayNames;
    }

    public void setRawContactIdDisplayNames(HashMap<String, String> rawContactIdDisplayNames) {
        this.mRawContactIdDisplayNames = rawContactIdDisplayNames;
    }

    /**
     * Must be set before prepareContactListModel, which calls the listener without a null check.
     */
    public void setContactRowMedelBuilderListener(SAContactB2ChangeTypeModelListener tableModelListener) {
        this.mChangeTypeModelListener = tableModelListener;
    }

    /* Calls getContactsListModelForType to get list of CONTACT_ROW JSON objects. */
    public void prepareContactListModel() {

        JSONArray contactListForType = getContactsListModelForType();
        SAContactB1SecLog.i(TAG, "Number of contacts change: " + contactListForType.length());
        // The count given to the builder is the number of entries, which is one per raw contact,
        // or one per parsable raw id in the delete case.
        SAContactB2ChangeTypeBuilderModel changeTypeBuilderModel = new SAContactB2ChangeTypeBuilderModel(contactListForType.length(), contactListForType);
        // Starts from an empty object so that if toJSON throws, the listener still receives a
        // non-null, empty model.
        mChangeTypeJSONObject = new JSONObject();
        try {
            mChangeTypeJSONObject = changeTypeBuilderModel.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mChangeTypeModelListener.onChangeTypeLoadComplete(mChangeTypeJSONObject, MODEL_CHANGE_TYPE);
    }

    /* Builds the list of changed contacts, querying the data table in batches of up to 200 raw contact ids. */
    private JSONArray getContactsListModelForType() {

        JSONArray contactList = new JSONArray();
        String rawContactsSelection = "";
        // Since delete is special case, will hanlde in different way.
        if (!MODEL_CHANGE_TYPE.equals(SAContactB2Constants.CHANGE_TYPE_DELETE)) {

            int rawContactIdSize = mRawContactIdsList.size();
            Cursor dataCursor = null;
            int numberOfQueryToDataTable = 0;

            // Ceiling division of the id count by the batch size: 450 ids give 450 / 200 = 2 with
            // remainder 50, so 3 queries; 400 ids give exactly 2; an empty list gives 0 queries
            // and an empty result.
            if (rawContactIdSize % RAW_CONTACTS_IN_SINGLE_DATA_QUERY == 0) {
                numberOfQueryToDataTable = rawContactIdSize / RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
            } else {
                numberOfQueryToDataTable = (rawContactIdSize / RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + 1;
            }
            // Sorting by lookup key keeps the rows of one aggregated contact adjacent, which
            // prepareTableRowInfoModel relies on because it closes a contact as soon as contact_id
            // differs from the previous row.
            String whereOrderBy = "lookup DESC";

            // These column names must match the names read with getColumnIndexOrThrow and
            // getColumnIndex in prepareTableRowInfoModel.
            String[] projection = {"mimetype", "contact_id", "raw_contact_id", "starred", "is_primary",
                    "is_super_primary", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9",
                    "photo_id"};
            // below code is for insert and update case
            String where = Data.MIMETYPE + " IN (?, ?, " + "?)";

            for (int i = 0; i < numberOfQueryToDataTable; i++) {
                String[] rawContactSelectionArg = null;
                int loopSelectionCountNeeded;
                // Every batch is full except possibly the last: with 450 ids the third batch
                // starts at 400, and 400 + 200 exceeds 450, so it takes 450 - 400 = 50 ids.
                if (((i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + RAW_CONTACTS_IN_SINGLE_DATA_QUERY) <= rawContactIdSize) {
                    loopSelectionCountNeeded = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
                } else {
                    loopSelectionCountNeeded = rawContactIdSize - (i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY);
                }
                rawContactsSelection = "raw_contact_id IN (";
                // Argument order follows placeholder order in the final selection: ids in
                // positions 0 to count-1, then the three mime types at count, count+1 and count+2;
                // a 50-id batch gives 53 entries.
                rawContactSelectionArg = new String[loopSelectionCountNeeded + 3]; // 3 is for mime type.
                // Writes one "?, " and one id for every id but the last, which gets the closing
                // "?)" below, so a one-id batch yields "raw_contact_id IN (?)".
                for (int j = 0; j < loopSelectionCountNeeded - 1; j++) {
                    rawContactsSelection = rawContactsSelection.concat("?, ");
                    rawContactSelectionArg[j] = mRawContactIdsList.get((i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + j);
                }
                rawContactSelectionArg[loopSelectionCountNeeded - 1] = mRawContactIdsList.get((i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY) + loopSelectionCountNeeded - 1);

                rawContactSelectionArg[loopSelectionCountNeeded] = StructuredName.CONTENT_ITEM_TYPE;
                rawContactSelectionArg[loopSelectionCountNeeded + 1] = Phone.CONTENT_ITEM_TYPE;
                rawContactSelectionArg[loopSelectionCountNeeded + 2] = Email.CONTENT_ITEM_TYPE;

                rawContactsSelection = rawContactsSelection.concat("?)");
                rawContactsSelection = rawContactsSelection + " AND " + where;

                dataCursor = mContext.getContentResolver()
                                     .query(DATA_URI, projection, rawContactsSelection, rawContactSelectionArg, whereOrderBy);

                // A cursor with rows goes to prepareTableRowInfoModel, which reads and closes it;
                // every batch appends its contacts to the same contactList.
                if (dataCursor != null && dataCursor.getCount() >= 1) {
                    prepareTableRowInfoModel(dataCursor, contactList);
                } else if (dataCursor != null) {
                    dataCursor.close();
                }
            }

            // A cursor that returned rows is closed inside prepareTableRowInfoModel and an empty
            // one inside the loop; this also covers the cursor of the last query.
            if (dataCursor != null) {
                dataCursor.close();
            }
            return contactList;
        } else {
            // Delete needs no data rows, so no cursor is passed and the ids themselves become the
            // entries.
            prepareTableRowInfoModel(null, contactList);
            SAContactB1SecLog.i(TAG, "CHANGE_TYPE_DELETE found returning.");
            return contactList;
        }
    }

    /* Creates and stores the contact rows for the current change type. */
    private void prepareTableRowInfoModel(Cursor cursor, JSONArray contactList) {

        JSONObject rawContactRowModel = new JSONObject();
        JSONArray rawContactRowsModelArray = new JSONArray();
        SAContactB2RawContactRowModel currentRawContactRowModel = null;
        SAContactB2DataRowModel currentDataRowModel = null;

        String rawContactId = null;

        if (MODEL_CHANGE_TYPE.equals(SAContactB2Constants.CHANGE_TYPE_DELETE)) { // Delete case.

            // Each raw id becomes one entry with only the raw_contact object from toDeleteJSON and
            // no data_list; an id that is not an integer throws NumberFormatException and is
            // skipped while the rest are still processed.
            for (int i = 0; i < mRawContactIdsList.size(); i++) {
                rawContactId = mRawContactIdsList.get(i);
                try {
                    currentRawContactRowModel = new SAContactB2RawContactRowModel(Integer.valueOf(rawContactId));
                    rawContactRowModel = currentRawContactRowModel.toDeleteJSON();
                    JSONObject contactRowObject = getContactObjectFromRowsArrays(rawContactRowModel, null);
                    contactList.put(contactRowObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        } else { //insert and update case.

            // The previous-row ids start as empty strings, so the first row is always treated as a
            // new contact; the two maps below hold only the raw contacts and data rows of the
            // current contact until it is flushed.
            String rawContactIdPrevious = "";
            String contactIdPrevious = "";
            JSONObject dataRowModel = new JSONObject();
            HashMap<String, JSONObject> rawContactsMap = new HashMap<>();
            HashMap<String, ArrayList<JSONObject>> dataContactsMap = new HashMap<>();
            while (cursor.moveToNext()) {

                String mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                String mimetypeUnesacped = mimetype.replace("\\", "");
                // Rows whose mimetype is the contact event type, with or without backslashes
                // removed, are skipped entirely and add neither a raw contact nor a data row.
                if ( !(mimetype.equals("vnd.android.cursor.item/contact_event")) && !(mimetypeUnesacped.equals("vnd.android.cursor.item/contact_event"))) {

                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    rawContactId = cursor.getString(cursor.getColumnIndexOrThrow("raw_contact_id"));
                    String rawContactDisplayName = mRawContactIdDisplayNames.get(rawContactId);
                    boolean isEmergency = mRawEmergencyList.contains(contactId);
                    int isFavouriteInt = cursor.getInt(cursor.getColumnIndexOrThrow("starred"));
                    int isPrimary = cursor.getInt(cursor.getColumnIndexOrThrow("is_primary"));
                    int isSuperPrimary = cursor.getInt(cursor.getColumnIndexOrThrow("is_super_primary"));
                    String data1 = cursor.getString(cursor.getColumnIndex("data1"));
                    String data2 = cursor.getString(cursor.getColumnIndex("data2"));
                    String data3 = cursor.getString(cursor.getColumnIndex("data3"));
                    String data4 = cursor.getString(cursor.getColumnIndex("data4"));
                    String data5 = cursor.getString(cursor.getColumnIndex("data5"));
                    String data6 = cursor.getString(cursor.getColumnIndex("data6"));
                    String data7 = cursor.getString(cursor.getColumnIndex("data7"));
                    String data8 = cursor.getString(cursor.getColumnIndex("data8"));
                    String data9 = cursor.getString(cursor.getColumnIndex("data9"));
                    int photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
                    SAContactB1SecLog.e(TAG, "photo is there " + photoId);

                    // Same contact, possibly another raw contact
                    if (contactIdPrevious.equals(contactId)) {
                        if (!rawContactIdPrevious.equals(rawContactId)) {
                            currentRawContactRowModel =
                                    new SAContactB2RawContactRowModel(Integer.valueOf(rawContactId), contactId, isFavouriteInt, rawContactDisplayName, isEmergency, photoId);
                            try {
                                rawContactRowModel = currentRawContactRowModel.toJSON();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            rawContactRowsModelArray.put(rawContactRowModel);
                            rawContactsMap.put(rawContactId, rawContactRowModel);
                            rawContactIdPrevious = rawContactId;
                        }
                    } else { // new contact
                        // The array is empty only before the first contact, so the first row
                        // flushes nothing; each later change of contact_id emits the previous
                        // contact's entries before the maps are reused.
                        if (rawContactRowsModelArray.length() > 0) {
                            convertContactsRowsToJSON(rawContactsMap, dataContactsMap, contactList);
                        }
                        currentRawContactRowModel =
                                new SAContactB2RawContactRowModel(Integer.valueOf(rawContactId), contactId, isFavouriteInt, rawContactDisplayName, isEmergency, photoId);
                        try {
                            rawContactRowModel = currentRawContactRowModel.toJSON();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rawContactRowsModelArray = new JSONArray();
                        rawContactRowsModelArray.put(rawContactRowModel);
                        contactIdPrevious = contactId;
                        rawContactIdPrevious = rawContactId;
                        rawContactsMap.put(rawContactId, rawContactRowModel);
                    }

                    try {
                        currentDataRowModel =
                                new SAContactB2DataRowModel(mimetype, Integer.valueOf(rawContactId), isPrimary,
                                                             isSuperPrimary, data1, data2, data3, data4, data5, data6, data7, data8, data9);
                        dataRowModel = currentDataRowModel.toJSON();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Data rows are grouped by raw contact id, so each raw contact entry later
                    // gets exactly the data rows read for it.
                    ArrayList<JSONObject> sampleArray = dataContactsMap.get(rawContactId);
                    if (sampleArray == null) {
                        ArrayList<JSONObject> sampleArray1 = new ArrayList<>();
                        sampleArray1.add(dataRowModel);
                        dataContactsMap.put(rawContactId, sampleArray1);
                    } else {
                        sampleArray.add(dataRowModel);
                    }
                }
            }

            // The last contact has no following row to trigger its flush, so it is emitted here;
            // if every row was skipped the maps are empty and nothing is added.
            convertContactsRowsToJSON(rawContactsMap, dataContactsMap, contactList);
            // Finished last contact

            if (rawContactsMap != null) {
                rawContactsMap.clear();
            }
            if (dataContactsMap != null) {
                dataContactsMap.clear();
            }

            // Closing here ends the cursor's use, since the caller does not read a cursor after
            // passing it in.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Emits one entry per raw contact of the current contact, pairing its raw contact object with
     * a JSONArray copy of its data rows. Iteration follows HashMap key order, so the raw contacts
     * of one contact may come out in any order. Both maps are cleared at the end so the next
     * contact starts empty.
     */
    private void convertContactsRowsToJSON(HashMap<String, JSONObject> rawContactsMap, HashMap<String, ArrayList<JSONObject>> dataContactsMap, JSONArray contactList) {
        for (String key : rawContactsMap.keySet()) {
            System.out.println(key);
            JSONObject tempRawContactObj = rawContactsMap.get(key);
            ArrayList<JSONObject> tempDataTypeArray = dataContactsMap.get(key);

            JSONArray finalDataType = new JSONArray();
            for (JSONObject json : tempDataTypeArray) {
                finalDataType.put(json);
            }

            JSONObject contactRowObject = getContactObjectFromRowsArrays(tempRawContactObj, finalDataType);
            if (contactRowObject != null) {
                contactList.put(contactRowObject);
            }

            // The list is cleared only after its rows were copied into finalDataType, so the
            // emitted entry keeps them.
            if (tempDataTypeArray != null) {
                tempDataTypeArray.clear();
            }
        }
        if (rawContactsMap != null) {
            rawContactsMap.clear();
        }
        if (dataContactsMap != null) {
            dataContactsMap.clear();
        }
    }

    /* Combines a single raw contact row with its data rows.
    One raw contact
    (may have) multiple data types in data Array.
    Will return complete contact row in form of JSONObject. */
    private JSONObject getContactObjectFromRowsArrays(JSONObject rawContactTableRows, JSONArray dataTableRows) {

        SAContactB2ContactBuilderModel raw_data_array_list;
        // Starts empty so that a JSONException returns an empty object rather than null; with null
        // data rows, as in the delete case, only the raw_contact key is set.
        JSONObject contactObject = new JSONObject();

        try {
            raw_data_array_list = new SAContactB2ContactBuilderModel(rawContactTableRows, dataTableRows);
            contactObject = raw_data_array_list.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactObject;
    }
}
