/*
 * Converts between Android objects and bytes or text: bitmaps to PNG bytes or Base64 strings,
 * bytes back to bitmaps, ints and longs to and from big-endian byte arrays, strings to and from
 * bytes, and Bundles to and from marshalled Parcel bytes. The methods are static and share no
 * state, and most catch their failures and return null, an empty value, 0 or -999 instead of
 * throwing.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SANotificationServiceConvertUtil {

    private static final String TAG = "SANotificationServiceConvertUtil";

    public SANotificationServiceConvertUtil() {

    }

    /**
     * The drawable must report a positive intrinsic width and height, since Bitmap.createBitmap
     * throws on sizes of zero or less and drawables without an intrinsic size report -1; setBounds
     * also changes the caller's drawable.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Encodes the bitmap as PNG and returns one Base64 line (NO_WRAP adds no line breaks); null in
     * gives null out.
     */
    public static String convertBitmapToString(Bitmap bitmap) {
        String thumbnailString = null;

        if (bitmap == null) {
            return thumbnailString;
        }

        // Scaling to the same size can hand back the source bitmap itself, so the copy is recycled
        // only when it is a different object, leaving the caller's bitmap usable.
        Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        scBitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        if (scBitmap != bitmap) {
            scBitmap.recycle();
        }
        thumbnailString = Base64.encodeToString(bitmapStream.toByteArray(), Base64.NO_WRAP);
        SANotificationServiceLogger.d("THUMBNAIL", "THUMBNAIL String : " + thumbnailString);

        try {
            bitmapStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thumbnailString;
    }

    /**
     * Same PNG encoding as convertBitmapToString but returns raw bytes; a null bitmap yields an
     * empty array, not null.
     */
    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        if (bitmap != null) {

            Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            scBitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
            if (scBitmap != bitmap) {
                scBitmap.recycle();
            }
        }

        return bitmapStream.toByteArray();
    }

    /**
     * Stretches to a fixed 78 by 78 whatever the aspect ratio and returns PNG bytes, or null for a
     * null bitmap.
     */
    public static byte[] convertResizeBitmapToByte(Bitmap bitmap) {
        byte[] bitmapByteArray = null;

        if (bitmap == null) {
            SANotificationServiceLogger.d("convertResizeBitmapToByte(Bitmap bitmap) , bitmap is null");
        } else {
            // image resize 78 X 78
            Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, 78, 78, false);
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            scBitmap.compress(Bitmap.CompressFormat.PNG, 50, bitmapStream);
            scBitmap.recycle();

            bitmapByteArray = bitmapStream.toByteArray();

        }

        return bitmapByteArray;
    }

    /**
     * String form of convertResizeBitmapToByte: 78 by 78 PNG as one Base64 line, null for null
     * input.
     */
    public static String convertResizeBitmapToString(Bitmap bitmap) {
        String thumbnailString = null;

        if (bitmap == null) {
            SANotificationServiceLogger.d("convertResizeBitmapToString(Bitmap bitmap) , bitmap is null");
        } else {

            // image resize 78 X 78
            Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, 78, 78, false);
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();

            scBitmap.compress(Bitmap.CompressFormat.PNG, 50, bitmapStream);
            scBitmap.recycle();
            thumbnailString = Base64.encodeToString(bitmapStream.toByteArray(), Base64.NO_WRAP);

            try {
                bitmapStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return thumbnailString;
    }

    /**
     * Big-endian, most significant byte first: 258 gives {0, 0, 1, 2}, which byteArrayToInt turns
     * back into 258.
     */
    public static byte[] integerToByte(int num) {
        byte[] writeBuffer = new byte[4];
        writeBuffer[0] = (byte)(num >>> 24);
        writeBuffer[1] = (byte)(num >>> 16);
        writeBuffer[2] = (byte)(num >>> 8);
        writeBuffer[3] = (byte)(num >>> 0);

        return writeBuffer;
    }

    public static byte[] longToByte(long num) {
        byte[] writeBuffer = new byte[8];
        writeBuffer[0] = (byte)(num >>> 56);
        writeBuffer[1] = (byte)(num >>> 48);
        writeBuffer[2] = (byte)(num >>> 40);
        writeBuffer[3] = (byte)(num >>> 32);
        writeBuffer[4] = (byte)(num >>> 24);
        writeBuffer[5] = (byte)(num >>> 16);
        writeBuffer[6] = (byte)(num >>> 8);
        writeBuffer[7] = (byte)(num >>> 0);

        return writeBuffer;
    }

    /**
     * Returns UTF-8 bytes, or null for both a null and an empty string.
     */
    public static byte[] stringToByte(String str) {
        byte[] stringByteArray = null;
        if (str != null) {
            try {
                if (str.length() > 0) {
                    stringByteArray = str.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException ex) {
                SANotificationServiceLogger.d(TAG, "stringToByte UnsupportedEncodingException.");
                ex.printStackTrace();
            } catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "stringToByte exception. " + e.getMessage());
                e.printStackTrace();
            }
        }
        return stringByteArray;
    }

    /**
     * Reads only the first four bytes as a big-endian int; the 0xFF mask stops negative bytes from
     * sign-extending. For {0, 0, 1, 2}, x=2 adds 1<<8 = 256 and x=3 adds 2, giving 258. Null, or
     * fewer than four bytes (the index error is caught), returns -999.
     */
    public static int byteArrayToInt(byte[] b) {
        int i = 0;
        int shift;

        if (b != null) {
            for (int x = 0; x < 4; x++) {
                shift = (4 - 1 - x) * 8;
                try {
                    i += (b[x] & 0x000000FF) << shift;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -999;
                }
            }

            return i;
        } else {
            return -999;
        }

    }

    /**
     * Folds every byte in big-endian, shifting eight bits per byte: {1, 0} gives 256. Null or
     * empty gives 0; past eight bytes the earliest shift out.
     */
    public static long byteArrayToLong(byte[] b) {

        long l = 0;
        if (b != null) {
            try {
                for (int i = 0; i < b.length; i++) {
                    l <<= 8;
                    l |= (b[i] & 0xFF);
                }
            } catch (Exception e) {
                e.printStackTrace();
                l = 0;
            }
        } else {
            l = 0;
        }

        return l;
    }

    /**
     * decodeByteArray returns null for data it cannot decode, so null means either no input or
     * unreadable bytes.
     */
    public static Bitmap byteArrayToBitmap(byte[] thumbnailImage) {

        Bitmap bitmap = null;
        if (thumbnailImage != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(thumbnailImage, 0, thumbnailImage.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;

    }

    /**
     * Decodes with the platform default charset; null input gives an empty string, not null.
     */
    public static String byteArraytoString(byte[] data) {
        String strMessage = "";
        if (data != null) {
            try {
                strMessage = new String(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    strMessage = "";
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return strMessage;
    }


    /**
     * Reverses ConvertBundleToByteArray, so the bytes must be a marshalled Parcel holding a
     * Bundle; null input or a failed read gives null.
     */
    public static Bundle ConvertByteArrayToBundle(byte[] bytes) {
        Bundle bdl = null;
        SANotificationServiceLogger.d(TAG, "ConvertByteArrayToBundle");
        if (bytes != null) {

            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so without this
                // rewind readBundle would have nothing to read.
                parcel.setDataPosition(0);
                bdl = parcel.readBundle();
            } catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "Failed to convert bytes to bundle");
                e.printStackTrace();
            } finally {

                parcel.recycle();

            }
        }
        return bdl;
    }
    
    
    /**
     * Writes the Bundle into a Parcel and returns its marshalled bytes; null input or any error
     * gives null, including marshall refusing a Parcel that holds binders or file descriptors.
     */
    public static byte[] ConvertBundleToByteArray(Bundle msg) {
    	SANotificationServiceLogger.d(TAG, "ConvertBundleToByteArray");
    	byte[] returnArrary = null;
    	if(msg!=null){

    		Parcel p = Parcel.obtain();
    		try {
    			p.writeBundle(msg);
    			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    			outStream.write(p.marshall());
    			returnArrary = outStream.toByteArray();
    			outStream.close();
    		}catch(Exception e) {
    			SANotificationServiceLogger.d(TAG, "error writing object" + e.toString());
    		} finally {
    			p.recycle();
    		}
    	}
        return returnArrary;
    }
}
