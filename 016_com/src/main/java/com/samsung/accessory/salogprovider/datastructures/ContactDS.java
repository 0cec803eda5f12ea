/*
 * Holds one contact's id, name and phone-number entries in public fields; name and phone list
 * start null.
 */
package com.samsung.accessory.salogprovider.datastructures;

import com.samsung.accessory.salogprovider.datamodel.ContactsFetchModel;

import java.util.List;

public class ContactDS {
    public List<ContactsFetchModel.NumberModelJson> mPhones = null;
    public int mId;
    public String mName = null;
}
