/*
 * Holds a failure message together with an integer reason code, normally one of the five constants
 * below. A caller can branch on getType() to tell an unsupported vendor or device apart from a
 * library that is missing or needs updating.
 */
package com.samsung.android.sdk;

/**
 * Thrown to indicate that the Samsung Accessory Service SDK is used
 * by an unsupported device
 */
public class SsdkUnsupportedException extends Exception {

    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;
    public static final int LIBRARY_NOT_INSTALLED = 2;
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 3;
    public static final int LIBRARY_UPDATE_IS_RECOMMENDED = 4;

    /**
     * Stored without any check. A value outside 0 to 4 is returned by getType() unchanged.
     */
    private final int mType;

    public SsdkUnsupportedException(String s, int type) {
        super(s);
        mType = type;
    }

    /**
     * Gets the type of SsdkUnsupportedException
     *
     * @see #VENDOR_NOT_SUPPORTED
     * @see #DEVICE_NOT_SUPPORTED
     */
    public int getType() {
        return mType;
    }
}
