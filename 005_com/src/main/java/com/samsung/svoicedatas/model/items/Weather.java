/*
 * A ModelObject with no JSON support: toJson returns null and fromJson returns false for any
 * input.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONObject;

public class Weather extends ModelObject {

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public boolean fromJson(JSONObject object) throws Exception {
        return false;
    }
}
