/*
 * Collects a contact's phone entries as type and number pairs in mPhones, with any entry added as
 * default moved to the front. The list is either supplied whole or built up through setPhones.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Simple contact detail data structure
 *
 *  Used to maintain ordering of Phone numbers, that primary number should be on the top.
 *
 */
public class SAContactB2SimpleContactDetailDS {
    public class PhonesDS {
        public int mType;
        public String mNumber;

        public PhonesDS(int type, String number) {
            mType = type;
            mNumber = number;
        }
    }

    public ArrayList<PhonesDS> mPhones;

    public SAContactB2SimpleContactDetailDS(long _id) {
        mPhones = new ArrayList<PhonesDS>();
    }

    /**
     * mPhones stays null if number is empty, because setPhones creates the list only when it adds
     * an entry.
     */
    public SAContactB2SimpleContactDetailDS(long _id, int type, String number,boolean isDefault) {
        setPhones(type, number,isDefault);
    }

    public SAContactB2SimpleContactDetailDS(
            long _id,
            ArrayList<PhonesDS> phones, String photoUri) {
        // Uses the given list itself, so later setPhones calls also change the caller's list.
        mPhones = phones;
    }

    /**
     * Empty or null numbers are skipped. A default number is inserted at index 0 and others are
     * appended, so the latest default comes first: adding A (default), B, then C (default) gives
     * [C, A, B].
     */
    public void setPhones(int type, String number,boolean isDefault) {
        if (!TextUtils.isEmpty(number)) {
            if (mPhones == null) {
                mPhones = new ArrayList<PhonesDS>();
            }
            if (isDefault) {
                mPhones.add(0, new PhonesDS(type,number));
            } else {
                mPhones.add( new PhonesDS(type,number));
            }
        }
    }
}
