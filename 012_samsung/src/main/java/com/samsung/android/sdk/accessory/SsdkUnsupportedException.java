package com.samsung.android.sdk.accessory;

/**
 * Thrown to indicate that the Samsung Accessory Service SDK is used
 * by an unsupported device
 */
public class SsdkUnsupportedException extends Exception {

    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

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
