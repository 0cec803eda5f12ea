package com.samsung.accessory.savmprovider.data;

/**
 * Pairs a file name with its data as two public fields.
 */
public class VoiceStructure {
    public String mId = "";
    public String mData = "";

    /**
     * Constructor
     * @param fileName
     * file name
     * @param data
     * data
     */
    public VoiceStructure(String fileName, String data) {
        mId = fileName;
        mData = data;
    }
}
