/*
 * Serializable value object holding the home background mode and the data for each mode: a hex
 * color string, a wallpaper name, and Base64 cropped image data with a flag saying whether that
 * image is new. Mode 0 means color, 1 wallpaper and 2 gallery, as used by the palette fragment and
 * by ManageHomeBGSettings, which sends the field for the current mode. Because the getter falls
 * back to a default color string, getHomeBGColor never returns null or empty.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.gear2plugin.util.HostManagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class HomeBGSettings implements Serializable {
    private static final String TAG = "HomeBGSettings";
    private static final long serialVersionUID = 1L;

    /**
     * -1 until a mode is set, which matches no case in the mode switches, so nothing is drawn or
     * sent.
     */
    private int mHomeBGMode;
    private String mColor;
    private String mWallpaper;
    private String mCroppedImage;
    private boolean isNewImage;

    public HomeBGSettings() {
        this.mHomeBGMode = -1;
        this.mColor = null;
        this.mWallpaper = null;
        this.mCroppedImage = null;
        this.isNewImage = false;
    }

    /**
     * The color argument is stored first, then replaced by data in mode 0, while the other modes
     * keep it as the fallback color. Example: mode 1 with data "w" and a null color stores
     * wallpaper "w" and the default color. Fields belonging to other modes keep their earlier
     * values.
     */
    public void setHomeBGSettings(int mode, String data, String color) {
        Log.d(TAG, "setHomeBGSettings() - mode : " + mode + ", data : " + data + ", color : " + color);
        this.mHomeBGMode = mode;
        this.mColor = color;

        if (this.mHomeBGMode == 0) {
            this.mColor = data; // Hexa color
        } else if (this.mHomeBGMode == 1) {
            this.mWallpaper = data;
        } else if (this.mHomeBGMode == 2) {
            this.mCroppedImage = data; // Base64 encoded image
        }

        if (this.mColor == null || this.mColor.equals("")) {
            Log.d(TAG, "mColor is null");
            this.mColor = "ff6f20";
        }
    }

    public void setHomeBGMode(int mode) {
        this.mHomeBGMode = mode;
    }

    public int getHomeBGMode() {
        return this.mHomeBGMode;
    }

    /**
     * Expects an eight-digit ARGB hex string and drops the first two characters, the alpha, so
     * FFFF6F20 becomes FF6F20; a string shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    public void setHomeBGColor(String ColorCode) {
        String hexaColor = ColorCode.substring(2, ColorCode.length());
        Log.d(TAG, "setHomeBGColor() - HexaColor : " + hexaColor);
        this.mColor = hexaColor;
    }

    public String getHomeBGColor() {
        if (this.mColor == null || this.mColor.equals("")) {
            this.mColor = "ff6f20";
        }
        return this.mColor;
    }

    public void setHomeBGWallpaper(String wallpaper) {
        this.mWallpaper = wallpaper;
    }

    public String getHomeBGWallpaper() {
        return this.mWallpaper;
    }

    public void setHomeBGGallery(Bitmap image) {
        if (image != null) {
            this.mCroppedImage = Base64.encodeToString(getBytearrayFromBitmap(image), Base64.DEFAULT);
        }
    }

    /**
     * If the file cannot be read, the IOException is printed and the previous image data is kept.
     */
    public void setHomeBGGallery(String filename) {
        File file = new File(filename);
        byte[] byteArrayImage = null;
        try {
            byteArrayImage = com.samsung.android.hostmanager.HostManagerUtils.getBytesFromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (byteArrayImage != null) {
            this.mCroppedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        } else {
            Log.d(TAG, "byteArrayImage is null");
        }
    }

    public String getHomeBGGallery(boolean isNewImage) {
        Log.d(TAG, "getHomeBGGallery() - isNewImage : " + isNewImage);

        // When the image is not new, the fixed name is returned instead of the stored data.
        return isNewImage ? this.mCroppedImage : "cropped_image.jpg";
    }

    public void setIsNewGallery(boolean isNewImage) {
        this.isNewImage = isNewImage;
    }

    public boolean getIsNewGallery() {
        return this.isNewImage;
    }

    /**
     * Encodes as JPEG at quality 100. A null bitmap raises NullPointerException, which is caught,
     * so the method then returns null.
     */
    public byte[] getBytearrayFromBitmap(Bitmap Image) {
        ByteArrayOutputStream byteArrayStream;
        byte[] byteArrayImage = null;
        try {
            byteArrayStream = new ByteArrayOutputStream();
            Image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayStream);
            byteArrayImage = byteArrayStream.toByteArray();
        } catch (NullPointerException e) {
            Log.d(TAG, "Fail to getBytearrayFromBitmap");
            e.printStackTrace();
        }

        return byteArrayImage;
    }
}
