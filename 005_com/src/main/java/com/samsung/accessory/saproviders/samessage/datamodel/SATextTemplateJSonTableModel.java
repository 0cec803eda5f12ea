/*
 * Holds a list of template records and moves it between a database Cursor, JSON and text. The
 * cursor constructor copies each row into a record model, toJSON wraps the records' objects in a
 * "records" array next to the action, and fromJSON rebuilds the list from such JSON. The list
 * belongs to this instance, and get gives callers its stored records directly.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonTableModel implements SAModel {
    private static final String KEY_RECORDS = "records";
    private ArrayList<SATextTemplateJSonRecordModel> mData;
    public SATextTemplateJSonTableModel() {
        mData = new ArrayList<SATextTemplateJSonRecordModel> ();
    }
    public SATextTemplateJSonTableModel(Cursor cursor) {
        mData = new ArrayList<SATextTemplateJSonRecordModel> ();
        // Rewinds to before the first row so every row is copied, wherever the caller left the
        // cursor; afterwards the cursor is past the last row and is not closed.
        cursor.moveToPosition(-1);
        // Columns are read by position, so the query must return id, body, checked index and time
        // in that order.
        int indexId = 0, indexBody = 1, indexChkIdx = 2, indexTime = 3;
        while (cursor.moveToNext()) {
            SATextTemplateJSonRecordModel model = new SATextTemplateJSonRecordModel(
                    cursor.getInt(indexId),
                    cursor.getString(indexBody),
                    cursor.getInt(indexChkIdx),
                    cursor.getLong(indexTime));
            mData.add(model);
        }
    }
    public SATextTemplateJSonRecordModel get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return mData.get(index);
    }
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (SATextTemplateJSonRecordModel record : mData) {
            jsonArray.put(record.toJSON());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_RECORDS, jsonArray);
        jsonObject.put(KEY_ACTION, getAction());
        return jsonObject;
    }
    @Override
    public void fromJSON(String jsonString) throws JSONException {
        // Clears first so the result replaces the old list; if a later read throws, the list keeps
        // only the records added before the failure.
        mData.clear();
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray(KEY_RECORDS);
        int count = jsonArray.length();
        for (int index = 0; index < count; index++) {
            JSONObject jsonRecord = jsonArray.getJSONObject(index);
            // This constructor handles a bad entry's own errors, so here only a missing "records"
            // array or a non-object entry throws.
            SATextTemplateJSonRecordModel record = new SATextTemplateJSonRecordModel(jsonRecord);
            mData.add(record);
        }
    }
    @Override
    public String getAction() {
        return ACTION_DB_SYNC;
    }

    @Override
    public String toString () {
        // Gives one line per record, each ending in a newline, and an empty string for an empty
        // table.
        String ret = "";
        for (SATextTemplateJSonRecordModel record : mData) {
            ret += record+"\n";
        }
        return ret;
    }
}
