/*
 * Holds one caller image: the phone number, width, height, image data as a string, and whether a
 * caller image exists. All values are set once by the constructor and have no setters afterwards;
 * the fields match those of ImageStructureJson minus its message identifier.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

public class ImageStructure {

    private String mPhoneNumber;
    private int mWidth;
    private int mHeight;
    private String mData;
    private boolean mCallerImageExists;


    public String getPhoneNumber() {
        return mPhoneNumber;
    }
    public int getWidth() {
        return mWidth;
    }
    public int getHeight() {
        return mHeight;
    }
    public String getData() {
        return mData;
    }
    public boolean getCallerImageExists() {
        return mCallerImageExists;
    }
    public ImageStructure(String phoneNumber, int width, int height,
                          String data, boolean callerImageExists) {
        this.mPhoneNumber = phoneNumber;
        this.mWidth = width;
        this.mHeight = height;
        this.mData =  data;
        this.mCallerImageExists = callerImageExists;
    }
}
