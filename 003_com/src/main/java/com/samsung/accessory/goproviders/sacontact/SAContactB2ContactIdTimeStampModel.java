/*
 * Mutable pair linking a contact id string to a last-updated timestamp, with plain getters and
 * setters.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB2ContactIdTimeStampModel {

    private long lastUpdatedTimeStamp;
    private String contactId;

    /**
     * Both values are stored exactly as given; a null id is accepted, and the setters can change
     * either value later.
     */
    public SAContactB2ContactIdTimeStampModel(long lastUpdatedTimeStamp, String contactId) {
        this.lastUpdatedTimeStamp = lastUpdatedTimeStamp;
        this.contactId = contactId;
    }

    public long getLastUpdatedTimeStamp() {
        return lastUpdatedTimeStamp;
    }

    public void setLastUpdatedTimeStamp(long lastUpdatedTimeStamp) {
        this.lastUpdatedTimeStamp = lastUpdatedTimeStamp;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
