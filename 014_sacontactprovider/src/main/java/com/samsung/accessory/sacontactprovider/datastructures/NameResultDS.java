/*
 * Pairs a contact display name with optional primary and alternative sort keys and the
 * phone-number model from the fetch model class.
 */
package com.samsung.accessory.sacontactprovider.datastructures;

import com.samsung.accessory.goproviders.sacontact.SAContactB1ContactFetchModel;

public class NameResultDS {

    public String mName;
    public String mSortKeyPri;
    public String mSortKeyAlt;

    public SAContactB1ContactFetchModel.NumberModelJson uPhoneds;

    /**
     * Leaves mSortKeyPri and mSortKeyAlt null.
     */
    public NameResultDS(String Name, SAContactB1ContactFetchModel.NumberModelJson unorderedPhoneds) {
        mName = Name;
        uPhoneds = unorderedPhoneds;
    }

    public NameResultDS(String Name, String sortKeyPri, String sortKeyAlt, SAContactB1ContactFetchModel.NumberModelJson unorderedPhoneds) {
        mName = Name;
        mSortKeyPri = sortKeyPri;
        mSortKeyAlt = sortKeyAlt;
        uPhoneds = unorderedPhoneds;
    }
}
