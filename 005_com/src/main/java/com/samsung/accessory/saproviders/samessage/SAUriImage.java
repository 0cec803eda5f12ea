/*
 * Measures, sizes and shrinks images given by a content or file Uri. Construction reads only the
 * image bounds and MIME type through BitmapFactory. getResizedImageData uses those stored
 * dimensions to pick a scale factor, decodes the pixels with a sample size, and alternates between
 * scaling down and lowering JPEG quality until the output fits a byte limit or the attempts run
 * out. A result that fits is turned by the angle from getOrientation through rotateBitmap, and
 * figures from the latest attempt are left in resizeInfo. initMediaSize separately reports the
 * byte size of the media, from the provider's _size column or by reading the stream.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.google.android.mms.MmsException;
import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.ui.exif.SAExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SAUriImage {
    private static final String TAG = "GM/UriImage";
    private int mWidth;
    private int mHeight;
    private String mPath;
    private String mSrc;
    private int mRotate = 0;
    private String mContentType;
    /**
     * Both the decode loop and the scale loop start tryCount at 1 and stop once it reaches this
     * value, so each gets at most three attempts.
     */
    private static int NUMBER_OF_RESIZE_ATTEMPTS = 4;

    public ArrayList<SAEvent> mEventList;

    private static final int MMS_PART_ID = 12;

    public Context mContext;

    /**
     * The bounds are read at once; a FileNotFoundException or OutOfMemoryError there is only
     * logged and leaves mWidth and mHeight at 0.
     */
    public SAUriImage(Context context, Uri uri) {
        mContext = context;
        decodeBoundsInfo(uri);
    }

    /**
     * Diagnostics of resizing, logged in the finally block of getResizedImageData. width, height,
     * quality and rotatedDeg start at NOT_SET, and oomCount is only ever incremented, so it
     * accumulates across calls on the same object.
     */
    private static class ResizeInfo {
        private static final int NOT_SET = -1;
        public int oomCount = 0;
        public int rotatedDeg = NOT_SET;
        public int width = NOT_SET;
        public int height = NOT_SET;
        public int quality = NOT_SET;
        public int bytesBeforeCompress;
        public int bytesAfterCompress;
    }

    public ResizeInfo resizeInfo = new ResizeInfo();

    /**
     * Decodes the image at the given uri, scales it down to fit into roundWidth/roundHeight
     * and compresses it as JPEG, lowering the quality and the scale until it fits into sizeLimit
     * or the number of attempts is used up. The image is rotated according to its orientation.
     *
     * @param roundWidth
     * @param roundHeight
     * @param sizeLimit
     * @param uri
     * @param context
     * @return byte[]--image byte array, or null on failure
     */
    public byte[] getResizedImageData(int roundWidth, int roundHeight, int sizeLimit, Uri uri, Context context){
        // The scale factor is computed from the dimensions the constructor measured, not from the
        // uri argument.
        int width = mWidth;
        int height = mHeight;
        float scaleFactor = 1.0f;
        byte[] result = null;

        // Set scaling limit, select height-width of the long side
        if (height > width && roundWidth > roundHeight ||
                width > height && roundHeight > roundWidth) {
            int tmp = roundWidth;
            roundWidth = roundHeight;
            roundHeight = tmp;
        }

        // Scale only for images that are larger than given Limits
        while (width * scaleFactor > roundWidth ||
                height * scaleFactor > roundHeight) {
            scaleFactor *= SCALE_DIMENSION_FACTOR;
        }

        int orientation = getOrientation(context, uri);
        int sampleSize = 1;
        // The 4000x3000 example has 12000000 pixels, at least SCALE_MEGAPIXEL_LIMIT, so it is
        // decoded at half size, 2000x1500; smaller images decode at full size.
        if ((width * height) >= SCALE_MEGAPIXEL_LIMIT) {
            sampleSize = 2;
        }
        InputStream input = null;
        ByteArrayOutputStream os = null;
        int tryCount = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // quality is kept across scaling attempts
        int quality = IMAGE_COMPRESSION_QUALITY;

        // This loop repeats only through the continue after a failed decode; every other path
        // leaves through a return statement.
        do {
            try {
                input = context.getContentResolver().openInputStream(uri);
                options.inSampleSize = sampleSize;
                Bitmap b = null;
                try {
                    // tryCount advances whether decodeStream returns a bitmap, returns null or
                    // throws, but only an OutOfMemoryError doubles sampleSize, so a null result
                    // without an error retries with the same options.
                    b = BitmapFactory.decodeStream(input, null, options);
                    tryCount++;
                } catch (java.lang.OutOfMemoryError e) {
                    resizeInfo.oomCount++;
                    Log.w(TAG,
                            "getResizedImageData: img too large to decode (OutOfMemoryError)," +
                            " may try with larger sampleSize." +
                            " Curr sampleSize=" + sampleSize);
                    sampleSize *= 2;
                    tryCount++;
                } finally {
                    // The stream is closed here so each retry reopens it from the start with
                    // openInputStream.
                    if (null != input) {
                        try {
                            input.close();
                        } catch (IOException ex) {
                            Log.e(TAG, ex.getMessage(), ex);
                        }
                    }
                }

                // With NUMBER_OF_RESIZE_ATTEMPTS at 4, decoding is tried at most three times
                // before the method gives up with null.
                if (b == null && tryCount < NUMBER_OF_RESIZE_ATTEMPTS) {
                    continue;
                }

                if (b == null) {
                    return null;
                }

                resizeInfo.bytesBeforeCompress = b.getByteCount();

                // Reset so the scale-and-compress loop gets its own three attempts.
                tryCount = 1;
                do {
                    try {

                        // Scaling happens when the decoded bitmap exceeds the bounds, or on a
                        // later pass when the previous JPEG was over sizeLimit; on the first pass
                        // os is still null, so a bitmap already inside the bounds is compressed as
                        // decoded.
                        if (b.getWidth() > roundWidth ||
                                b.getHeight() > roundHeight ||
                                (null != os && os.size() > sizeLimit)) {
                            // The target is the original size times scaleFactor, not the decoded
                            // size, so inSampleSize does not change the final dimensions; in the
                            // example 2000x1500 is scaled to 1265x949.
                            int newwidth = (int) (width * scaleFactor);
                            int newheight = (int) (height * scaleFactor);
                            Log.d(TAG, "getResizedImageData: retry scaling using Bitmap.createScaledBitmap: w=" + newwidth
                                    + ", h=" + newheight);
                            Bitmap old = b;
                            if (null != b && (b.getWidth() <= 0 || b.getHeight() <= 0) ||
                                    newwidth <= 0 || newheight <= 0) {
                                Log.d(TAG, "bitmap width or height value is below 0 so return null!");
                                return null;
                            }
                            // createScaledBitmap may hand back the same object, so old is recycled
                            // only when a different bitmap comes back.
                            b = Bitmap.createScaledBitmap(b, newwidth, newheight, false);

                            if (b != null) {
                                if (old != b) {
                                    Log.d(TAG, "recyle old bitmap after scale");
                                    old.recycle();
                                }
                            } else {
                                return null;
                            }

                        }

                        // The first pass leaves quality at 35, so each later pass resets it to 40
                        // and compresses once at that quality per scale step.
                        if (quality < MIN_QUALITY) {
                            quality = 40;
                        }

                        // Each round replaces os with a fresh stream, so os holds only the latest
                        // JPEG; quality drops by 5 after every compress, giving 50, 45 and 40 on
                        // the first pass.
                        do {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (IOException ex) {
                                    Log.e(TAG, ex.getMessage(), ex);
                                }
                            }
                            os = new ByteArrayOutputStream();
                            Log.d(TAG, "before compressing b.getByteCount() = "
                                    + b.getByteCount() + "quality = " + quality);
                            b.compress(CompressFormat.JPEG, quality, os);
                            resizeInfo.quality = quality;
                            resizeInfo.bytesAfterCompress = os.size();
                            Log.d(TAG, "after compressing os.size() = " + os.size());
                            quality -= 5;
                        } while (os.size() > sizeLimit && quality >= MIN_QUALITY);

                    } catch (java.lang.OutOfMemoryError e) {
                        resizeInfo.oomCount++;
                        Log.w(TAG, "getResizedImageData "
                                + "- image too big (OutOfMemoryError), "
                                + "will try  with smaller scale factor, cur scale factor: "
                                + (scaleFactor));
                    }
                    // Each pass shrinks the target by another quarter, from 0.3164 to about
                    // 0.2373, which gives 949x711 for the 4000x3000 example.
                    scaleFactor *= SCALE_DIMENSION_FACTOR;
                    ++tryCount;
                } while ((os == null || os.size() > sizeLimit)
                        && tryCount < NUMBER_OF_RESIZE_ATTEMPTS);


                // os is null only if no scale pass reached its first compress.
                boolean compressFail = (null == os || os.size() > sizeLimit);

                // An image still too big after all attempts is returned without rotation
                if (!compressFail) {
                    if (orientation != 0) {
                        try {
                            // rotateBitmap recycles the unrotated bitmap when it returns a new
                            // one, so b has to be reassigned to the returned bitmap.
                            b = rotateBitmap(b, orientation);
                            os = new ByteArrayOutputStream();

                            b.compress(CompressFormat.JPEG, quality, os);

                            if (os != null) {
                                int bytes = os.size();
                            }
                        } catch (java.lang.OutOfMemoryError e) {
                            Log.w(TAG, "getResizedImageData " +
                                    "- image too big (OutOfMemoryError)");
                        }
                    }
                    if (os == null) {
                        return null;
                    }
                }

                // Recorded after any rotation, so a 90 degree turn shows swapped width and height
                // here.
                resizeInfo.width = b.getWidth();
                resizeInfo.height = b.getHeight();

                b.recycle();
                if (os == null) {
                    return null;
                }
                // The bytes are copied out before the finally block closes os; without a fit they
                // are the last oversized JPEG.
                result = os.toByteArray();
            } catch (FileNotFoundException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                return null;
            } catch (java.lang.OutOfMemoryError err) {
                resizeInfo.oomCount++;
                Log.e(TAG, err.getMessage(), err);
                return null;
            } finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
                if (null != os) {
                    Log.d(TAG, "resize result : " + resizeInfo.width + "x"
                            + resizeInfo.height + ", quality=" + resizeInfo.quality +
                            ", rotated=" + resizeInfo.rotatedDeg +
                            ",OOM=" + resizeInfo.oomCount);
                    Log.d(TAG, "resize result : bytes before Compress=" +
                            resizeInfo.bytesBeforeCompress +
                            ", after=" + resizeInfo.bytesAfterCompress);

                    try {
                        os.close();
                    } catch (IOException ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            }

            // Reached only once a bitmap was decoded, so the do-while(true) never loops past this
            // point.
            return result;
        } while(true);
    }
    /**
     * UriMatcher ignores the scheme, so any Uri with authority mms and path part/<number> maps to
     * MMS_PART_ID and everything else to -1.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(-1);

    static {
        sURLMatcher.addURI("mms", "part/#", MMS_PART_ID);
    }

    /**
     * Looks up the orientation for the given Uri, either from the exif headers of the image
     * or from the orientation column of its content provider.
     *
     * @param uri
     *            The uri of the given image.
     * @return An integer degrees of rotation value, or 0 if no orientation is set.
     */
    public static int getOrientation(Context context, Uri uri) {
        int rotation = 0;
        long start = System.currentTimeMillis();

        // For file:// Uris and MMS parts, read the orientation from the exif data.
        if ("file".equals(uri.getScheme()) || sURLMatcher.match(uri) == MMS_PART_ID) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                SAExifInterface exif = new SAExifInterface();
                try {
                    exif.readExif(inputStream);
                    Integer orientation =
                            exif.getTagIntValue(SAExifInterface.TAG_ORIENTATION);
                    if (orientation == null) {
                        // We can't read the orientation from exif, so just return 0.
                        return 0;
                    }
                    rotation = SAExifInterface.getRotationForOrientationValue(orientation.shortValue());
                } catch (IOException e) {
                    Log.w(TAG, "Failed to read EXIF orientation", e);
                    return 0;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Ignore failure to close
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                Log.e(TAG, "Can't open uri: " + uri, e);
                return 0;
            } finally {
                long end = System.currentTimeMillis();
            }
        } else {
            Cursor cursor = null;
            try {
                // Other Uris ask their provider for an orientation column; no row gives 0, and an
                // SQLiteException or IllegalArgumentException is swallowed, leaving rotation at 0.
                cursor = context.getContentResolver().query(
                        uri,
                        new String[] {"orientation"},
                        null,
                        null,
                        null);

                // On a fresh cursor moveToNext moves to the first row, so only that row is read.
                if (cursor != null && cursor.moveToNext()) {
                    rotation = cursor.getInt(0);
                } else {
                    return 0;
                }
            } catch (SQLiteException e) {
            } catch (IllegalArgumentException e1) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                long end = System.currentTimeMillis();
            }
        }

        return rotation;

    }

    /**
     * Rotates the given bitmap around its center by the specified number of degrees.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        // For zero rotation the caller gets the same bitmap object back, not a copy.
        if ((rotation == 0) || (source == null)) {
            return source;
        }

        Matrix matrix = new Matrix();
        int width = source.getWidth();
        int height = source.getHeight();

        // Rotating about the center; createBitmap then sizes the output to the rotated bounds, so
        // 90 degrees turns 1265x949 into 949x1265.
        matrix.setRotate(rotation, (float) width / 2, (float) height / 2);
        Bitmap transformed = source;
        try {
            Bitmap oldSource = source;

            transformed = Bitmap.createBitmap(oldSource, 0, 0, width, height, matrix, true);
            // source is recycled only once a distinct, non-null bitmap replaces it; after an
            // OutOfMemoryError the unrotated source, still valid, is returned.
            if (source != transformed) { // the bitmap has been changed, recycle
                if (transformed != null) {
                    source.recycle();
                    source = transformed;
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OOM in rotateBitmap", e);
        }
        return source;
    }

    // scale limit
    private static final int SCALE_MEGAPIXEL_LIMIT = 5242880;
    /**
     * Each scale step multiplies both sides by 0.75, leaving 56.25 percent of the pixels.
     */
    private static final float SCALE_DIMENSION_FACTOR = 0.75F;
    /**
     * Starting JPEG quality for the first compress pass; MIN_QUALITY is the lowest quality either
     * loop compresses at.
     */
    private static final int IMAGE_COMPRESSION_QUALITY = 50;
    private static final int MIN_QUALITY = 40;
   /**
    * Returns the size of the media at the given uri.
    * @param uri
    * @return ret, or Integer.MAX_VALUE if uri is null
    * @throws MmsException
    */
   public int initMediaSize(Uri uri) throws MmsException {
        // A null uri leaves ret at Integer.MAX_VALUE.
        int ret = Integer.MAX_VALUE;
        if (uri != null) {
            String uri_str = uri.toString();
            if (uri_str != null) {
                ContentResolver resolver = mContext.getContentResolver();
                if (uri_str.contains("content://mms") || uri_str.contains("content://spammms")) {
                   ret = readSizeFromFile(resolver, uri);
                } else {
                   ret = readSizeFromMediaDB(resolver, uri);
                   if (ret == 0) {
                      ret = readSizeFromFile(resolver, uri);
                   }
                }
            }
        }
        return ret;
    }

    /**
     * Single projection column, read at index 0 by readSizeFromMediaDB.
     */
    private static final String[] ATTACHMENT_META_COLUMNS = new String[] {
        "_size"
    };

    /** get size from media db */
    private int readSizeFromMediaDB(ContentResolver cr, Uri uri) throws MmsException {
        Cursor cursor = null;
        long filesize = 0L;
        if ((uri != null) && (cr != null)) {
            try {
                 // An IllegalArgumentException from the query returns 0, which makes initMediaSize
                 // fall back to reading the stream; an SQLiteException is rethrown as MmsException
                 // instead.
                 cursor = cr.query(uri, ATTACHMENT_META_COLUMNS, null, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            } catch (SQLiteException sqle) {
                Log.d(TAG, "Error when query attachment meta columns");
                throw new MmsException(sqle);
            }
        }
        if (cursor != null) {
            try {
                // A cursor with no rows leaves filesize at 0, which triggers the same fallback.
                if (cursor.moveToFirst()) {
                    filesize = cursor.getLong(0);
                    Log.d(TAG, "cursor size:" + filesize);
                }
            } finally {
                cursor.close();
            }
        }
        // Sizes above Integer.MAX_VALUE are clamped so the int cast cannot wrap to a negative
        // number.
        if (filesize > Integer.MAX_VALUE) {
            filesize = Integer.MAX_VALUE;
        }
        return (int) filesize;
    }

    /** get size from file*/
    private int readSizeFromFile(ContentResolver cr, Uri uri) throws MmsException {
        InputStream input = null;
        long filesize = 0L;
        try {
            input = cr.openInputStream(uri);
            // A FileInputStream reports its size from its channel without reading; any other
            // stream is counted byte by byte, reading its whole content once.
            if (input instanceof FileInputStream) {
                FileInputStream f = (FileInputStream) input;
                filesize = f.getChannel().size();
            } else {
                for (int c; (input != null) && ((c = input.read()) != -1); filesize++) {
                }
            }
        } catch (java.lang.NullPointerException e) {
           Log.e(TAG, "NullPointerException caught while opening or reading stream", e);
           throw new MmsException(e.getMessage());
        } catch (java.io.IOException e) {
            Log.e(TAG, "IOException caught while opening or reading stream", e);
            // Only FileNotFoundException is rethrown; other IOExceptions are logged and the bytes
            // counted so far are returned.
            if (e instanceof FileNotFoundException) {
               throw new MmsException(e.getMessage());
            }
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Log.e(TAG, "IOException caught while closing stream", ex);
                }
            }
        }
        // Same clamp as in readSizeFromMediaDB; a stream of 3000000000 bytes reports 2147483647.
        if (filesize > Integer.MAX_VALUE) {
            filesize = Integer.MAX_VALUE;
        }
        return (int) filesize;
    }

   /**
    * With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth,
    * outHeight and outMimeType.
    */
   private void decodeBoundsInfo(Uri imgUri) {
        InputStream input = null;
        try {
            input = mContext.getContentResolver().openInputStream(imgUri);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opt);

            mWidth = opt.outWidth;
            mHeight = opt.outHeight;
            // mContentType is assigned only here, so the constructor's call stores the MIME type
            // found by the decoder.
            if (mContentType == null) {
                Log.d(TAG, "mContenType is null. so get from bitmapFactory options.outMimetype");
                mContentType = opt.outMimeType;
            }
            // This IllegalStateException is not caught below, so it escapes through the
            // constructor.
            if (mWidth == 0 || mHeight == 0) {
                throw new IllegalStateException(
                        "Resolution must be > 0, width=" + mWidth + ",height=" + mHeight);
            }
        } catch (java.io.FileNotFoundException e) {
            Log.e(TAG, "IOException caught while opening stream", e);
        } catch (java.lang.OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError" + e);
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException caught while closing stream", e);
                }
            }
        }
    }
}
