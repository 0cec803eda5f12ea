package com.samsung.accessory.saproviders.sasvoice;

/**
 * One key and value of the generic state message sent to the watch.
 */
public class SASVoiceGenericSet {
    private final String mKey;
    private final String mValue;

    public SASVoiceGenericSet(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
