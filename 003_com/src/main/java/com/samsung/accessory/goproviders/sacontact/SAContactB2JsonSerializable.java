package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for classes that can be converted to and from {@link JSONObject}.
 */
public interface SAContactB2JsonSerializable {

    /**
     * Create a JSON object containing information of this object.
     *
     * @return {@link JSONObject} containing information of this object.
     * @throws JSONException
     */
    JSONObject toJSON() throws JSONException;

    /**
     * Initialize this object with information contained in {@code jsonObject}.
     *
     * @param jsonObject {@link JSONObject} containing information of this object.
     * @throws JSONException
     */
    void fromJSON(JSONObject jsonObject) throws JSONException;
}
