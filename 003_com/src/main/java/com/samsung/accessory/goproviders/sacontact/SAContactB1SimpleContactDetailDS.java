/*
 * Holds a contact's phone numbers as an ordered list of type and number pairs, with a default
 * number placed at the front. The contactId and imgName arguments are accepted but not stored.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.text.TextUtils;

import java.util.ArrayList;

public class SAContactB1SimpleContactDetailDS {

    /**
     * A non-static inner class, so each instance needs an enclosing
     * SAContactB1SimpleContactDetailDS.
     */
    public class PhonesDS {
        public PhonesDS(int type, String number) {
            this.mType = type;
            this.mNumber = number;
        }

        public int mType;

        public String mNumber;

    }

    public ArrayList<PhonesDS> mPhones;

    public SAContactB1SimpleContactDetailDS(long contactId) {
        mPhones = new ArrayList<PhonesDS>();
    }

    /**
     * mPhones stays null if the number is null or empty.
     */
    public SAContactB1SimpleContactDetailDS(long contactId, int type, String number,
            boolean isDefault) {
        setPhones(type, number, isDefault);
    }

    public SAContactB1SimpleContactDetailDS(long contactId, ArrayList<PhonesDS> phones,
            String imgName) {
        // Keeps the caller's list itself, which may be null.
        mPhones = phones;
    }

    public void setPhones(int type, String number, boolean isDefault) {
        // Null or empty numbers are skipped; a default goes to index 0, so adding A, then default
        // B, then default C gives [C, B, A].
        if (!TextUtils.isEmpty(number)) {
            if (mPhones == null) {
                mPhones = new ArrayList<PhonesDS>();
            }
            if (isDefault)
                mPhones.add(0, new PhonesDS(type, number));
            else
                mPhones.add(new PhonesDS(type, number));
        }
    }
}
