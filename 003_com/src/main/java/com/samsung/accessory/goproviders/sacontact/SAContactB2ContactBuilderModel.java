/*
 * Pairs one raw contact JSON object with a JSON array of its data rows and serializes them under
 * the raw_contact and data_list keys. toJSON omits whichever part is null, so a delete entry built
 * without a data array carries only the raw contact. fromJSON reads the same two keys back.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* **
 * Contact model that takes a raw contact and its data array as inputs and generates a contact object.
 * */
public class SAContactB2ContactBuilderModel implements SAContactB2JsonSerializable {
    private JSONObject mJsonRawContactObj;
    private JSONArray mJsonDataArray;

    public SAContactB2ContactBuilderModel(JSONObject jsonRawContactObj, JSONArray jsonDataArray) {
        this.mJsonRawContactObj = jsonRawContactObj;
        this.mJsonDataArray = jsonDataArray;
    }

    @Override public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        if (mJsonRawContactObj != null) {
            json.put(SAContactB2Constants.RAW_CONTACTS_ROW, mJsonRawContactObj);
        }

        if (mJsonDataArray != null) {
            json.put(SAContactB2Constants.DATA_LIST, mJsonDataArray);
        }

        return json;
    }

    /**
     * Unlike toJSON, both keys are required here: getJSONObject and getJSONArray throw
     * JSONException when either is missing, as for a delete entry.
     */
    @Override public void fromJSON(JSONObject json) throws JSONException {
        mJsonRawContactObj = json.getJSONObject(SAContactB2Constants.RAW_CONTACTS_ROW);
        mJsonDataArray = json.getJSONArray(SAContactB2Constants.DATA_LIST);
    }

    public JSONObject getmJsonRawContactArray() {
        return mJsonRawContactObj;
    }

    public JSONArray getmJsonDataArray() {
        return mJsonDataArray;
    }
}
