/*
 * Keeps a contact's phone entries as a list of type and number pairs. setPhones puts a primary
 * number at the front and appends the others.
 */
package com.samsung.accessory.sacontactprovider.datastructures;

import android.text.TextUtils;

import java.util.ArrayList;

public class SimpleContactDetailDS {

    public ArrayList<PhonesDS> mPhones;

    /**
     * PhonesDS is a non-static inner class, so each instance needs an enclosing
     * SimpleContactDetailDS, which setPhones supplies.
     */
    public class PhonesDS {
        public int mType;
        public String mNumber;

        public PhonesDS(int type, String number) {
            mType = type;
            mNumber = number;
        }
    }

    public SimpleContactDetailDS(long contactid) {
        mPhones = new ArrayList<PhonesDS>();
    }

    /**
     * mPhones stays null if number is empty, because setPhones creates the list only when it adds
     * an entry.
     */
    public SimpleContactDetailDS(long contactid, int type, String number, boolean isPrimary) {
        setPhones(type, number, isPrimary);
    }

    /**
     * The given list is used as is; if it is null, the next setPhones call creates a new one.
     */
    public SimpleContactDetailDS(long contactid, ArrayList<PhonesDS> phones, String imageFileInfo) {
    	mPhones = phones;
    }

    /**
     * Null or empty numbers are ignored. Example: adding A as non-primary and then B as primary
     * gives [B, A].
     */
    public void setPhones(int type, String number, boolean isPrimary) {
         if(!TextUtils.isEmpty(number)) {
             if (mPhones == null) {
                mPhones = new ArrayList<PhonesDS>();
            }
            if(isPrimary) {
                mPhones.add(0, new PhonesDS(type, number));
            }else {
                mPhones.add(new PhonesDS(type, number));
            }
        }
    }
}
