/*
 * Holds one table's type name and its rows as a JSON array, and converts that pair to and from a
 * JSON object with the keys "table" and "rows", so fromJSON on the output of toJSON restores the
 * same type and row array.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* A b2 table builder model class that contains the type of the table and its row data.
*/
public class SAContactB2TableBuilderModel implements SAContactB2JsonSerializable {
    
    private String mTableType;
    private JSONArray mJsonTableRowArray;

    public SAContactB2TableBuilderModel(String type, JSONArray rowArray) {
        mTableType = type;
        mJsonTableRowArray = rowArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("table", mTableType);
        json.put("rows", mJsonTableRowArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        mTableType = json.getString("table");
        mJsonTableRowArray = json.getJSONArray("rows");
    }

    public String getTableType() {
        return mTableType;
    }

    public JSONArray getJSONTableRowArray() {
        return mJsonTableRowArray;
    }

}
