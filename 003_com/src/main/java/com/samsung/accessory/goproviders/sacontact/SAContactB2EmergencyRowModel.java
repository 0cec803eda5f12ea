/*
 * Holds one emergency contact row (id, display name, phone number) and converts it to and from
 * JSON for sending to the remote device. The id is only kept in memory: toJSON writes just the
 * display_name and number keys, and fromJSON reads only those two keys back.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Model provide the emergency row details. 
 * These information need to send the remote device.
 *
 */
public class SAContactB2EmergencyRowModel implements SAContactB2JsonSerializable{
    private int                     mId;
    private String                  mDisplayName;
    private String                  mPhoneNumber;

    public SAContactB2EmergencyRowModel() {
    }

    public SAContactB2EmergencyRowModel(int mId, String mDisplayName, String mPhoneNumber) {
        this.mId = mId;
        this.mDisplayName = mDisplayName;
        this.mPhoneNumber = mPhoneNumber;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // A null name or number makes JSONObject.put drop that key instead of writing a null
        // value.
        JSONObject json = new JSONObject();
        json.put("display_name", mDisplayName);
        json.put("number", mPhoneNumber);
        return json;
    }

    /**
     * Resets to 0 and empty strings rather than null, so a reused instance that skips a setter
     * serialises empty strings.
     */
    public void clear() {
        mId = 0;
        mDisplayName = "";
        mPhoneNumber = "";
    }

    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        mDisplayName = jsonObj.getString("display_name");
        mPhoneNumber = jsonObj.getString("number");
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String emergencyDisplayName) {
        mDisplayName = emergencyDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String emergencyPhoneNumber) {
        mPhoneNumber = emergencyPhoneNumber;
    }
}
