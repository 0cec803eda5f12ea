package com.samsung.accessory.sacontactprovider.datastructures;

import com.samsung.accessory.sacontactprovider.datamodel.ContactFetchModel;

/**
 * A display name with optional primary and alternative sort keys and its phone-number model.
 */
public class NameResultDS {

    public String mName;
    public String mSortKeyPri;
    public String mSortKeyAlt;

    public ContactFetchModel.NumberModelJson uPhoneds;

    /**
     * Both sort keys stay null with this constructor.
     */
    public NameResultDS(String Name, ContactFetchModel.NumberModelJson unorderedPhoneds) {
        mName = Name;
        uPhoneds = unorderedPhoneds;
    }

    public NameResultDS(String Name, String sortKeyPri, String sortKeyAlt, ContactFetchModel.NumberModelJson unorderedPhoneds) {
        mName = Name;
        mSortKeyPri = sortKeyPri;
        mSortKeyAlt = sortKeyAlt;
        uPhoneds = unorderedPhoneds;
    }
}
