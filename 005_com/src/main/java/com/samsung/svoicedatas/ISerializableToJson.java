/*
 * Defines objects that load themselves from, and write themselves to, an org.json JSONObject.
 */
package com.samsung.svoicedatas;

import org.json.JSONObject;

interface ISerializableToJson {
    boolean fromJson(JSONObject obj) throws  Exception;
    JSONObject toJson();
}
