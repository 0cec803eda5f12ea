/*
 * Each overload forwards to the matching JSONObject.put and swallows its JSONException, so callers
 * can build objects without try blocks.
 */
package com.ixnotec.dragon.toolkit.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose put does not throw: a value JSONObject refuses (a NaN double, a null key)
 * is left out.
 */
public class JsonObjectWrapper extends JSONObject {

    public void putValue(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            // left out, as documented
        }
    }

    /**
     * Separate primitive overloads reach JSONObject's typed put methods instead of boxing; the
     * double form is where NaN and infinite values are refused and dropped.
     */
    public void putValue(String name, double value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            // left out, as documented
        }
    }

    public void putValue(String name, long value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            // left out, as documented
        }
    }
}
