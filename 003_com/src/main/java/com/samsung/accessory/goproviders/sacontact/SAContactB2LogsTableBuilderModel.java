/*
 * Wraps a JSON array of rows with a table name as {"table": name, "rows": [...]}. fromJSON reads
 * both keys back and throws JSONException if either is missing or "rows" is not an array; the
 * array is held by reference, not copied.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2LogsTableBuilderModel implements SAContactB2JsonSerializable {
    String mTableName;
    JSONArray mTableRows;

    public SAContactB2LogsTableBuilderModel(JSONArray tableRows, String tableName) {
        this.mTableRows = tableRows;
        this.mTableName = tableName;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("table", this.mTableName);
        json.put("rows", this.mTableRows);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        this.mTableName = json.getString("table");
        this.mTableRows = json.getJSONArray("rows");
    }
}
