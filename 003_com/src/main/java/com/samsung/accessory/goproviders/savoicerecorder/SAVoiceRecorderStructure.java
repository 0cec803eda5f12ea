/*
 * Holds an identifier together with its path string as one value.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

public class SAVoiceRecorderStructure {

    public String mId = "";
    public String mData = "";

    public SAVoiceRecorderStructure(String id, String path) {
        mId = id;
        mData = path;
    }
}
