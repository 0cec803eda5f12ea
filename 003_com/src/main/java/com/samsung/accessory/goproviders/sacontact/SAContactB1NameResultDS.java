/*
 * Pairs a contact's display name with one phone number entry and, through the longer constructor,
 * primary and alternate sort keys, which the shorter constructor leaves null; every field is
 * public and can be reassigned.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB1NameResultDS {
    public SAContactB1NameResultDS(final String name, final SAContactB1ContactFetchModel.NumberModelJson uPhone) {
        mName = name;
        uPhoneds = uPhone;
    }
    
    public SAContactB1NameResultDS(final String name, final String sortKeyPri, final String sortKeyAlt, final SAContactB1ContactFetchModel.NumberModelJson uPhone) {
        mName = name;
        mSortKeyPri = sortKeyPri;
        mSortKeyAlt = sortKeyAlt;
        uPhoneds = uPhone;
    }
    public String mName;
    public SAContactB1ContactFetchModel.NumberModelJson uPhoneds;
    public String mSortKeyPri;
    public String mSortKeyAlt;
}
