/*
 * Receives the finished change-type JSON object together with its change type string.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONObject;

public interface SAContactB2ChangeTypeModelListener {
    void onChangeTypeLoadComplete(JSONObject jsonObject, String type);
}
