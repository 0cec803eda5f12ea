/*
 * A JSONArray subclass whose addValue appends any value through put(Object), a form that declares
 * no JSONException.
 */
package com.ixnotec.dragon.toolkit.util.json;

import org.json.JSONArray;

/**
 * A JSONArray with an add that does not throw.
 */
public class JsonArrayWrapper extends JSONArray {

    public void addValue(Object value) {
        put(value);
    }
}
