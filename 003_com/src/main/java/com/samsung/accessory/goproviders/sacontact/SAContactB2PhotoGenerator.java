/*
 * Reads photo rows for a list of raw contact ids from the contacts data table, at most 200 ids per
 * query. Each non-empty batch is handed to the change-type listener as a "photo" change.
 * preparePhotoListModel builds one parameterised query per batch, prepareTableRowInfoModel turns
 * each returned row into a contact builder object holding a single photo data row, and
 * preparePhotoListFile wraps these and calls the listener. The listener must be set before
 * preparePhotoListModel runs whenever any batch returns rows. The id list is cleared at the end,
 * and because the constructor keeps the caller's list, the caller sees it emptied.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2PhotoGenerator {
    private final String TAG = "PhotoGenerator";
    private Context mContext;
    private ArrayList<String> mRawContactIdsList;
    private final Uri DATA_URI = ContactsContract.Data.CONTENT_URI;
    private static final int RAW_CONTACTS_IN_SINGLE_DATA_QUERY = 200; // number of raw contacts in single data query

    private SAContactB2ChangeTypeModelListener mChangeTypeModelListener;

    /**
     * Keeps the given list itself, not a copy, and preparePhotoListModel clears it.
     */
    SAContactB2PhotoGenerator(Context context, ArrayList<String> rawIds){
        this.mContext = context;
        this.mRawContactIdsList = rawIds;
    }

    public void setContactRowMedelBuilderListener(
            SAContactB2ChangeTypeModelListener listener) {
        this.mChangeTypeModelListener = listener;
    }

    /**
     * The number of queries is the ceiling of ids / 200. For example, 450 ids give 2 full batches
     * plus one for the remaining 50, at offsets 0, 200 and 400. An empty list runs no query.
     */
    public void preparePhotoListModel() {
        SAContactB1SecLog.d(TAG, "preparePhotoListModel(): " + mRawContactIdsList.size());
        int rawCount = mRawContactIdsList.size();
        int queryCount = rawCount / RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
        if (rawCount % RAW_CONTACTS_IN_SINGLE_DATA_QUERY != 0) {
            queryCount++;
        }
        String selection;
        String singleRawSelection = ContactsContract.Data.RAW_CONTACT_ID + " IN (";
        String singleMimeTypeSelection = ContactsContract.Data.MIMETYPE + " IN (" + "?" + ")";
        String columns[] = {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.PHOTO};
        int runtimeRawCount;
        int i, j;
        for (i = 0; i < queryCount; i++) {
            // Restricts results to rows that actually hold photo bytes.
            selection = ContactsContract.CommonDataKinds.Photo.PHOTO + " IS NOT NULL AND " + singleRawSelection;

            int offset = i * RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
            // The last batch takes whatever is left; with 450 ids the third batch has 450 - 400 =
            // 50.
            if (offset + RAW_CONTACTS_IN_SINGLE_DATA_QUERY <= rawCount) {
                runtimeRawCount = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
            } else {
                runtimeRawCount = rawCount - offset;
            }
            // One argument per id, plus one at the end for the mime type placeholder.
            String[] selectionArgs = new String[runtimeRawCount + 1];
            // Adds a "?, " placeholder for every id but the last, which gets the closing "?)"
            // below. A batch of 3 yields "IN (?, ?, ?)" with arguments [id0, id1, id2, photo mime
            // type].
            for (j = 0; j < runtimeRawCount - 1; j++) {
                selection += "?, ";
                selectionArgs[j] = mRawContactIdsList.get(offset + j);
            }
            // last raw contact id, followed by the photo mime type
            selectionArgs[runtimeRawCount - 1] = mRawContactIdsList.get(offset + runtimeRawCount - 1);
            selectionArgs[runtimeRawCount] = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;

            selection += "?)";
            selection += " AND " + singleMimeTypeSelection;
            // The query runs synchronously, and a null cursor skips the batch.
            Cursor cursor =  mContext.getContentResolver().query(
                    DATA_URI,
                    columns,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null) {

                // Empty batches produce no listener call.
                if (cursor.getCount() > 0) {
                    JSONArray contactList = prepareTableRowInfoModel(cursor);

                    preparePhotoListFile(contactList);
                }

                // prepareTableRowInfoModel has already closed the cursor when it had rows; this
                // close covers the empty case.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        SAContactB1SecLog.v(TAG, "Clearing the Photo raw contact ids");
        mRawContactIdsList.clear();
    }

    /**
     * Returns without notifying for a null or empty array; otherwise the listener receives the
     * change-type JSON tagged "photo". If toJSON fails, an empty JSONObject is sent instead.
     */
    private void preparePhotoListFile(JSONArray arrayRows) {
        if (arrayRows == null) {
            // nothing to do here
            return;
        }
        SAContactB1SecLog.d(TAG, "preparePhotoListFile() Photo Array Size=" + arrayRows.length());
        if (arrayRows.length() >= 1) {
            SAContactB2ChangeTypeBuilderModel changeTypeBuilderModel = new SAContactB2ChangeTypeBuilderModel(arrayRows.length(), arrayRows);
            JSONObject changeTypeBuilder = new JSONObject();
            try {
                changeTypeBuilder = changeTypeBuilderModel.toJSON();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mChangeTypeModelListener.onChangeTypeLoadComplete(changeTypeBuilder, "photo");
        }
    }

    /**
     * Produces one output element per cursor row. Each photo becomes a contact builder object
     * whose data array holds exactly that row, so a raw contact with two photo rows yields two
     * elements. Reads the cursor to its end and closes it.
     */
    private JSONArray prepareTableRowInfoModel(Cursor cursor) {
        SAContactB1SecLog.d(TAG, "prepareTableRowInfoModel()");
        JSONObject dataRowModel = new JSONObject();
        JSONArray info = new JSONArray();

        while (cursor != null && cursor.moveToNext()) {
            String mimetype = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
            String rawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
            SAContactB1SecLog.d(TAG, "Photo Model Raw contact id: "+rawContactId );

            byte[] data15 = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            try {
                // A non-numeric raw contact id throws NumberFormatException, which is caught and
                // logged, as are JSON failures.
                SAContactB2DataRowModel dataRowObject = new SAContactB2DataRowModel(Integer.valueOf(rawContactId), mimetype, data15);
                dataRowModel = dataRowObject.toPhotoJSON();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            JSONArray array = new JSONArray();
            array.put(dataRowModel);
            JSONObject contactBuilderModel = this.getContactBuilderObject(array);
            info.put(contactBuilderModel);
        }

        if (cursor != null) {
            cursor.close();
        }

        return info;
    }

    /**
     * Builds the model with a null first argument and the given array, and returns an empty object
     * if toJSON fails.
     */
    private JSONObject getContactBuilderObject(JSONArray jsonContactInfo) {
        SAContactB2ContactBuilderModel contactBuilderObject = new SAContactB2ContactBuilderModel(null, jsonContactInfo);
        JSONObject contactBuilderModel = new JSONObject();

        try {
            contactBuilderModel = contactBuilderObject.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contactBuilderModel;
    }
}
