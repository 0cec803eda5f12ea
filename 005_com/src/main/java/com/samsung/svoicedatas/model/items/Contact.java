/*
 * Contact holds one person's names, phonetic names, ids, star flag, score, contact count, extra
 * names and a list of ContactComponent entries, and converts them to and from JSON. toJson
 * flattens the components three ways: Phone entries go into phoneNumberList, Address and Email
 * entries into addressList, and every entry into allContactComponents. The first two helpers also
 * fill mTopAddress with a component address while it is null, which is why they run before
 * topAddress is written. fromJson reads the scalar fields with opt calls and rebuilds components
 * one by one through ContactComponent.fromJson, adding them to any components already held.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends ModelObject {

    /**
     * This is the value returned by the getChildPropName override.
     */
    private String CHILD_PROPERTY_NAME_DATA_COMONENT ="allData";
    private String extraNameUsed;
    private String firstName;
    private String lastName;
    private String lookUpKey;
    private String phoneticFirstName;
    private String phoneticLastName;
    private String phoneticName;
    private long primaryContactId = 0;
    private String primaryDisplayName;
    private boolean isStarred = false;
    private List<String> extraNames = null;
    private long rawContactId = 0;
    private float score;
    private int timesContacted = 0;
    private boolean hasExtraNames = false;
    /**
     * Stays null until addContactComponent or setContactComponent runs, so every reader checks for
     * null before looping.
     */
    private List<ContactComponent> mContactComponents = null;
    private String mTopAddress;
    private String KEY_PRIMARY_DISPLAY_NAME = "primaryDisplayName";
    private String KEY_PHONE_NUMBER_LIST = "phoneNumberList";
    private String KEY_ADDRESS_LIST = "addressList";
    private String KEY_TOP_ADDRESS = "topAddress";
    private String KEY_EXTRA_NAME_USED = "extraNameUsed";
    private String KEY_FIRST_NAME = "firstName";
    private String KEY_LAST_NAME = "lastName";
    private String KEY_LOOKUP_KEY = "lookUpKey";
    private String KEY_PHONETIC_FIRST_NAME = "phoneticFirstName";
    private String KEY_PHONETIC_LAST_NAME = "phoneticLastName";
    private String KEY_PHONETIC_NAME = "phoneticName";
    private String KEY_PRIMARY_CONTACT_ID = "primaryContactId";
    private String KEY_IS_STARRED = "star";
    private String KEY_EXTRA_NAMES = "extraNames";
    private String KEY_RAW_CONTACT_ID = "rawContactId";
    private String KEY_SCORE = "score";
    private String KEY_TIMES_CONTACTED = "timesContacted";
    private String KEY_HAS_EXTRA_NAMES = "hasExtraNames";
    private String KEY_ALL_COMPONENTS = "allContactComponents";

    public Contact() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObject = new JSONObject();
        try {
            retObject.putOpt(KEY_PRIMARY_DISPLAY_NAME, primaryDisplayName);
            // The two helpers run before topAddress is put and may set mTopAddress along the way.
            // Example: with components [Email a, Phone p] and mTopAddress null, the phone helper
            // sets it to p first, so the address helper leaves it alone and topAddress is written
            // as p, even though the email comes first.
            retObject.putOpt(KEY_PHONE_NUMBER_LIST, getPhoneNumberListForB1());
            retObject.putOpt(KEY_ADDRESS_LIST, getAddressListForB1());
            retObject.putOpt(KEY_TOP_ADDRESS, mTopAddress);
            retObject.putOpt(KEY_EXTRA_NAME_USED, extraNameUsed);
            retObject.putOpt(KEY_FIRST_NAME, firstName);
            retObject.putOpt(KEY_LAST_NAME, lastName);
            retObject.putOpt(KEY_LOOKUP_KEY, lookUpKey);
            retObject.putOpt(KEY_PHONETIC_FIRST_NAME, phoneticFirstName);
            retObject.putOpt(KEY_PHONETIC_LAST_NAME, phoneticLastName);
            retObject.putOpt(KEY_PHONETIC_NAME, phoneticName);
            retObject.putOpt(KEY_PRIMARY_CONTACT_ID, primaryContactId);
            retObject.putOpt(KEY_IS_STARRED, isStarred);
            retObject.putOpt(KEY_EXTRA_NAMES, extraNames);
            retObject.putOpt(KEY_RAW_CONTACT_ID, rawContactId);
            retObject.putOpt(KEY_SCORE, score);
            retObject.putOpt(KEY_TIMES_CONTACTED, timesContacted);
            retObject.putOpt(KEY_HAS_EXTRA_NAMES, hasExtraNames);
            retObject.putOpt(KEY_ALL_COMPONENTS, getAllComponentList());
        } catch (Exception e) {

        }

        return retObject;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        // optString gives an empty string, not null, for an absent key.
        this.primaryDisplayName = object.optString(KEY_PRIMARY_DISPLAY_NAME);
        object.optJSONArray(KEY_PHONE_NUMBER_LIST);
        object.optJSONArray(KEY_ADDRESS_LIST);
        // A missing key therefore leaves mTopAddress as an empty, non-null string, and the toJson
        // helpers will not replace it.
        this.mTopAddress = object.optString(KEY_TOP_ADDRESS);
        this.extraNameUsed = object.optString(KEY_EXTRA_NAME_USED);
        this.firstName = object.optString(KEY_FIRST_NAME);
        this.lastName = object.optString(KEY_LAST_NAME);
        this.lookUpKey = object.optString(KEY_LOOKUP_KEY);
        this.phoneticFirstName = object.optString(KEY_PHONETIC_FIRST_NAME);
        this.phoneticLastName = object.optString(KEY_PHONETIC_LAST_NAME);
        this.phoneticName = object.optString(KEY_PHONETIC_NAME);
        // optLong and optBoolean give 0 and false when the key is missing.
        this.primaryContactId = object.optLong(KEY_PRIMARY_CONTACT_ID);
        this.isStarred = object.optBoolean(KEY_IS_STARRED);
        // extraNames may arrive as a JSONArray, which is copied element by element with optString
        // into a new list, or as a List, which is stored as it is. A missing key yields null and
        // clears the names, and any other type leaves the current names unchanged.
        Object extraNamesValue = object.opt(KEY_EXTRA_NAMES);
        if (extraNamesValue instanceof JSONArray) {
            JSONArray extraNamesArray = (JSONArray) extraNamesValue;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < extraNamesArray.length(); ++i) {
                names.add(extraNamesArray.optString(i));
            }
            setExtraNames(names);
        } else if (extraNamesValue == null || extraNamesValue instanceof List) {
            setExtraNames((List<String>) extraNamesValue);
        }
        this.rawContactId = object.optLong(KEY_RAW_CONTACT_ID);
        // Read with optInt, so a fractional score loses its fraction: 2.7 becomes 2.
        this.score = object.optInt(KEY_SCORE);
        this.timesContacted = object.optInt(KEY_TIMES_CONTACTED);
        this.hasExtraNames = object.optBoolean(KEY_HAS_EXTRA_NAMES);
        JSONArray allComponentArray = object.optJSONArray(KEY_ALL_COMPONENTS);
        // the component list is optional in the input
        int listLength = (allComponentArray != null) ? allComponentArray.length() : 0;
        for (int i = 0; i < listLength; ++i) {
            ContactComponent conComponent = new ContactComponent();
            conComponent.fromJson(allComponentArray.optJSONObject(i));
            // Components are appended to the current list, so calling fromJson twice on one
            // Contact holds each component twice.
            addContactComponent(conComponent);
        }

        return false;
    }

    /**
     * Each component is written with its own toJson, in list order; with no components the result
     * is an empty array, not null.
     */
    private JSONArray getAllComponentList() {
        JSONArray addressArray = new JSONArray();

        if ((mContactComponents == null) || (mContactComponents.size() <= 0)) return addressArray;
        for (final ContactComponent contact : mContactComponents) {

            addressArray.put(contact.toJson());
        }
        return addressArray;
    }

    private String getEmailId() {
        if ((mContactComponents == null) || (mContactComponents.size() <= 0)) return null;
        for (final ContactComponent contact : mContactComponents) {
            if (contact.getKind() == ContactComponent.TYPE_COMPONENT_KIND.Email) {
                return contact.getAddress();
            }
        }
        return null;
    }

    /**
     * Each Address or Email component becomes a one-key object that maps its type string to its
     * address, so two components with the same type are still kept as separate entries. Components
     * of any other kind add nothing to the array but can still set mTopAddress.
     */
    private JSONArray getAddressListForB1() {
        JSONArray addressArray = new JSONArray();

        if ((mContactComponents == null) || (mContactComponents.size() <= 0)) return addressArray;
        for (final ContactComponent contact : mContactComponents) {
            if ((contact.getKind() == ContactComponent.TYPE_COMPONENT_KIND.Address)
                    || (contact.getKind() == ContactComponent.TYPE_COMPONENT_KIND.Email)) {
                if (mTopAddress == null)
                    mTopAddress = contact.getAddress();
                JSONObject addressComponent = new JSONObject();
                try {
                    addressComponent.putOpt(contact.getTypeString(), contact.getAddress());
                    addressArray.put(addressComponent);
                } catch (JSONException e) {

                }
            } else {
                // Other kinds also fill mTopAddress, so after this loop it holds the first
                // component's address whenever it was null before.
                if (mTopAddress == null)
                    mTopAddress = contact.getAddress();
            }
        }
        return addressArray;
    }

    /**
     * Only Phone components are listed, each as a one-key object from its type string to its
     * number; the first one sets mTopAddress when it is still null.
     */
    private JSONArray getPhoneNumberListForB1() {
        JSONArray phoneNumberArray = new JSONArray();

        if ((mContactComponents == null) || (mContactComponents.size() <= 0)) return phoneNumberArray;
        for (final ContactComponent contact : mContactComponents) {
            if (contact.getKind() == ContactComponent.TYPE_COMPONENT_KIND.Phone) {

                //add top address
                if (mTopAddress == null) {
                    mTopAddress = contact.getAddress();
                }
                JSONObject phoneComponent = new JSONObject();
                try {
                    phoneComponent.putOpt(contact.getTypeString(), contact.getAddress());
                    phoneNumberArray.put(phoneComponent);
                } catch (JSONException e) {

                }
            }
        }
        return phoneNumberArray;
    }

    /**
     * Overrides ModelObject's property name with allData.
     */
    @Override
    public String getChildPropName()
    {
        return CHILD_PROPERTY_NAME_DATA_COMONENT;
    }

    public String getExtraNameUsed() {
        return extraNameUsed;
    }

    public void setExtraNameUsed(final String extraNameUsed) {
        this.extraNameUsed = extraNameUsed;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public void setLookUpKey(final String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public String getPhoneticFirstName() {
        return phoneticFirstName;
    }

    public void setPhoneticFirstName(final String phoneticFirstName) {
        this.phoneticFirstName = phoneticFirstName;
    }

    public String getPhoneticLastName() {
        return phoneticLastName;
    }

    public void setPhoneticLastName(final String phoneticLastName) {
        this.phoneticLastName = phoneticLastName;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public void setPhoneticName(final String phoneticName) {
        this.phoneticName = phoneticName;
    }

    public long getPrimaryContactId() {
        return primaryContactId;
    }

    public void setPrimaryContactId(final long primaryContactId) {
        this.primaryContactId = primaryContactId;
    }

    public String getPrimaryDisplayName() {
        return primaryDisplayName;
    }

    public void setPrimaryDisplayName(final String primaryDisplayName) {
        this.primaryDisplayName = primaryDisplayName;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(final boolean isStarred) {
        this.isStarred = isStarred;
    }

    public List<String> getExtraNames() {
        return extraNames;
    }

    /**
     * Stores the list as given; null is allowed, and fromJson uses it to clear the names.
     */
    public void setExtraNames(final List<String> extraNames) {
        this.extraNames = extraNames;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(final long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(final float score) {
        this.score = score;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public void setTimesContacted(final int timesContacted) {
        this.timesContacted = timesContacted;
    }

    public boolean isHasExtraNames() {
        return hasExtraNames;
    }

    public void setHasExtraNames(final boolean hasExtraNames) {
        this.hasExtraNames = hasExtraNames;
    }

    /**
     * Stores the caller's list itself, so later addContactComponent calls add to that same list,
     * and changes made outside show up here.
     */
    public void setContactComponent(final List<ContactComponent> componentList) {
        mContactComponents = componentList;
    }

    /**
     * Creates the list on first use, so components can be added to a fresh Contact.
     */
    public void addContactComponent(final ContactComponent child) {
        if (mContactComponents == null) {
            mContactComponents = new ArrayList<>();
        }
        mContactComponents.add(child);
    }

    /**
     * Returns the held list itself, or null when no component was ever set or added.
     */
    public List<ContactComponent> getAllContactComponent() {
        return mContactComponents;
    }

}
