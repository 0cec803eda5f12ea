/*
 * Decodes the same resource twice: the first pass reads only the bounds, calculateInSampleSize
 * turns them into a power-of-two factor, and the second pass decodes the pixels at that factor.
 */
package com.samsung.android.gear1plugin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable resource scaled down by a power of two so that it still covers the requested
 * width and height, which keeps large set-up and tab images from taking full-size memory.
 */
public class DecodeBitmap {

    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A view not yet laid out asks for 0 x 0: halving towards 0 would never stop.
        if ((height > reqHeight || width > reqWidth) && reqHeight > 0 && reqWidth > 0) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles the factor while one more halving would still cover the request. Example: a
            // 2000x1000 image for 400x200 gives halves of 1000x500; factor 1 (1000, 500) and
            // factor 2 (500, 250) both pass, factor 4 (250, 125) fails, so 4 is returned and the
            // result is 500x250.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
