/*
 * Serializes one MessageConfig.Type into a JSON object string. toString writes the type's name and
 * both ids, and turns each Key array into a JSON array of BundleKeyInfo objects.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the supported API list: the message's name, its request and response ids and the
 * bundle keys of both, as JSON.
 */
public class ApiInfo {
    private final MessageConfig.Type type;

    public ApiInfo(MessageConfig.Type type) {
        this.type = type;
    }

    private static JSONArray keys(MessageConfig.Key[] keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (MessageConfig.Key key : keys) {
            // BundleKeyInfo's string is parsed back into a JSONObject, so each key nests as an
            // object and not as a quoted string.
            array.put(new JSONObject(new BundleKeyInfo(key).toString()));
        }
        return array;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("apiName", type.name());
            obj.put("requestId", type.REQUEST_ID);
            obj.put("responseId", type.RESPONSE_ID);
            obj.put("requestKeys", keys(type.requestKeys));
            obj.put("responseKeys", keys(type.responseKeys));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
