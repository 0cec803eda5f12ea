/*
 * Carries a contact count and a JSON array of contact entries and converts them to and from a
 * JSONObject. toJSON and fromJSON use the same raw-contact key pair, so their output and input
 * round-trip. toEmergencyJSON writes the same two values under emergency key names, which fromJSON
 * does not read.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the model which is the data holder (data transfer object/bean) while performing
 * the acts of serializing and de-serializing data from/to JSON.
 */
public class SAContactB2ChangeTypeBuilderModel implements SAContactB2JsonSerializable {

    private long mNumberOfContacts;

    private JSONArray mContactListJSONArray;

    public SAContactB2ChangeTypeBuilderModel(final long numberOfContacts,
            final JSONArray contactListJSONArray) {
        mNumberOfContacts = numberOfContacts;
        mContactListJSONArray = contactListJSONArray;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject contactsListJSONObject = new JSONObject();
        // These key names must match the ones fromJSON reads.
        contactsListJSONObject.put("number_of_raw_contacts", mNumberOfContacts);
        // The array is stored by reference, so later edits to it show in the returned object; a
        // null array leaves the key out.
        contactsListJSONObject.put("raw_contact_list", mContactListJSONArray);
        return contactsListJSONObject;
    }

    public JSONObject toEmergencyJSON() throws JSONException {
        JSONObject contactsListJSONObject = new JSONObject();
        contactsListJSONObject.put("number_of_emergency_contacts", mNumberOfContacts);
        contactsListJSONObject.put("emergency_contact_list", mContactListJSONArray);
        return contactsListJSONObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Throws JSONException if a key is missing or has the wrong type; the count is assigned
        // first, so a missing array still leaves the new count in place.
        mNumberOfContacts = json.getLong("number_of_raw_contacts");
        mContactListJSONArray = json.getJSONArray("raw_contact_list");
    }

    public long getNumberOfContacts() {
        return mNumberOfContacts;
    }

    public JSONArray getContactListJSONArray() {
        return mContactListJSONArray;
    }
}
