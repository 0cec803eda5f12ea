package com.samsung.accessory.saproviders.samessage.ui.exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the exif tags of an image stream.
 */
public class SAExifInterface {
    /**
     * Tag number of the image orientation.
     */
    public static final int TAG_ORIENTATION = 0x0112;

    private ExifInterface mExif;

    public void readExif(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no image stream");
        }
        mExif = new ExifInterface(in);
    }

    /**
     * The tag's value, or null when the image has none or has not been read.
     */
    public Integer getTagIntValue(int tag) {
        if (mExif == null || tag != TAG_ORIENTATION) {
            return null;
        }
        int value = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        return value == -1 ? null : Integer.valueOf(value);
    }

    /**
     * Degrees to turn the image by for an exif orientation value.
     */
    public static int getRotationForOrientationValue(short orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
