/*
 * Converts a name and payload pair to and from a two-key JSON object. toJson leaves out a null
 * payload, and fromJson overwrites both fields with what the keys hold, or "" when a key is
 * absent.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host action made of a data name and its data as a string.
 */

public class HostAction extends ModelObject {

    final String KEY_DATA_NAME = "dataName";
    final String KEY_DATA_ORIGINAL = "data";
    /**
     * The "Unknown" default lasts only until fromJson reads a non-null object, because optString
     * then replaces it with "" if the key is missing.
     */
    private String dataName = "Unknown";
    private String data = null;

    @Override
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.putOpt(KEY_DATA_NAME, dataName);
            // putOpt drops this key when data is null.
            ret.putOpt(KEY_DATA_ORIGINAL, data);

        } catch (JSONException e) {

        }
        return ret;
    }

    @Override
    public boolean fromJson(JSONObject object) throws Exception {
        // A null object leaves both fields unchanged.
        if(object != null) {
            dataName = object.optString(KEY_DATA_NAME);
            data = object.optString(KEY_DATA_ORIGINAL);
        }
        // Returns false on both paths, including after the fields have been read.
        return false;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
