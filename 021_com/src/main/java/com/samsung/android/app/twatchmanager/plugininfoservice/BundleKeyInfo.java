/*
 * Holds a MessageConfig.Key's KEY and TYPE and renders them through toString as a JSON object with
 * bundleKey and returnType fields.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleKeyInfo {
    private final String bundleKey;
    private final String returnType;

    public BundleKeyInfo(MessageConfig.Key key) {
        bundleKey = key.KEY;
        returnType = key.TYPE;
    }

    @Override
    public String toString() {
        // A null KEY or TYPE is left out of the output, since JSONObject.put with a null value
        // removes that name.
        JSONObject obj = new JSONObject();
        try {
            obj.put("bundleKey", bundleKey);
            obj.put("returnType", returnType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
