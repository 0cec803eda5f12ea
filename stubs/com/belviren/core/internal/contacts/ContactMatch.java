// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.contacts;

public class ContactMatch {
    public String extraNameUsed;
    public String phoneticName;
    public long primaryContactID;
    public String primaryDisplayName;
    public boolean starred;
    private String firstName;
    private String lastName;
    private String lookupKey;
    private String phoneticFirstName;
    private String phoneticLastName;
    private java.util.List<String> extraNames;
    private long rawContactID;
    private int timesContacted;
    private final java.util.List<ContactData> allData = new java.util.ArrayList<>();
    private float score;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getPhoneticFirstName() {
        return phoneticFirstName;
    }

    public void setPhoneticFirstName(String phoneticFirstName) {
        this.phoneticFirstName = phoneticFirstName;
    }

    public String getPhoneticLastName() {
        return phoneticLastName;
    }

    public void setPhoneticLastName(String phoneticLastName) {
        this.phoneticLastName = phoneticLastName;
    }

    public java.util.List<String> getExtraNames() {
        return extraNames;
    }

    public void setExtraNames(java.util.List<String> extraNames) {
        this.extraNames = extraNames;
    }

    public long getRawContactID() {
        return rawContactID;
    }

    public void setRawContactID(long rawContactID) {
        this.rawContactID = rawContactID;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public void setTimesContacted(int timesContacted) {
        this.timesContacted = timesContacted;
    }

    public float getScore(boolean useMru) {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean hasExtraNames() {
        return extraNames != null && !extraNames.isEmpty();
    }

    public java.util.List<ContactData> getAllData() {
        return allData;
    }

    public java.util.List<ContactData> getPhoneData() {
        java.util.List<ContactData> phones = new java.util.ArrayList<>();
        for (ContactData data : allData) {
            if (data.kind == ContactData.Kind.Phone) {
                phones.add(data);
            }
        }
        return phones;
    }
}
