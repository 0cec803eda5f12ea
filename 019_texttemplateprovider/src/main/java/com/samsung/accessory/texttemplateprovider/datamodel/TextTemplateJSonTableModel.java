/*
 * Keeps an ordered list of text template records and moves it between three forms: database cursor
 * rows, a JSON object holding a "records" array plus an action tag, and a printable string. The
 * cursor constructor and fromJSON fill the list, get reads single entries, and toJSON serializes
 * them in list order.
 */
package com.samsung.accessory.texttemplateprovider.datamodel;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSonTableModel
 */
public class TextTemplateJSonTableModel implements Model {

    /* 
     * KEYs for json
     */
    private static final String KEY_RECORDS = "records";

    private ArrayList<TextTemplateJSonRecordModel> mData;

    public TextTemplateJSonTableModel() {
        mData = new ArrayList<TextTemplateJSonRecordModel>();
    }

    /**
     * Columns are read by position, not by name, so the cursor must supply id, body and checked as
     * columns 0, 1 and 2; moving to -1 first makes the loop start at the first row even if the
     * cursor was already moved.
     */
    public TextTemplateJSonTableModel(Cursor cursor) {
        mData = new ArrayList<TextTemplateJSonRecordModel>();

        int idxId;
        int idxBody;
        int idxChecked;
        cursor.moveToPosition(-1);
        idxId = 0;
        idxBody = 1;
        idxChecked = 2;
        while (cursor.moveToNext()) {
            TextTemplateJSonRecordModel item = new TextTemplateJSonRecordModel(
                    cursor.getInt(idxId),
                    cursor.getString(idxBody),
                    cursor.getInt(idxChecked));
            mData.add(item);
        }
    }

    public TextTemplateJSonRecordModel get(int index) {
        return mData.get(index);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Create JSON array and fill it with records
        JSONArray jsonRecords = new JSONArray();
        for (TextTemplateJSonRecordModel recordItem : mData) {
            jsonRecords.put(recordItem.toJSON());
        }

        // Create Json object and put the array in it
        JSONObject jsonData = new JSONObject();
        // Produces e.g. {"records":[{"_id":1,"body":"Hi","checked":0}],"action":"db_sync_table"};
        // with no records the array is empty.
        jsonData.put(KEY_RECORDS, jsonRecords);
        jsonData.put(KEY_ACTION, getAction());

        return jsonData;
    }

    /**
     * The list is cleared before parsing, so a malformed string leaves it empty rather than
     * holding the old rows; the action key is not read, and a record with a bad field is still
     * added with default values.
     */
    @Override
    public void fromJSON(String json) throws JSONException {
        // Clear previous data
        mData.clear();

        // Parse string
        JSONObject jsonData = new JSONObject(json);
        JSONArray jsonRecords = jsonData.getJSONArray(KEY_RECORDS);

        // Fill data rows
        int rowCount = jsonRecords.length();
        for (int index = 0; index < rowCount; ++index) {
            JSONObject jsonRecord = jsonRecords.getJSONObject(index);
            TextTemplateJSonRecordModel item = new TextTemplateJSonRecordModel(jsonRecord);
            mData.add(item);
        }
    }

    @Override
    public String getAction() {
        return ACTION_DB_SYNC;
    }

    @Override
    public String toString() {
        String out = "";
        for (TextTemplateJSonRecordModel item: mData) {
            out += item + "\n";
        }
        return out;
    }
}
