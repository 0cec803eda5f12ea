/*
 * Loads album art in the background for list rows and keeps the results in one process-wide LRU
 * cache keyed by row ID. A caller asks getAlbumArtBitmap for a row, which returns a cached bitmap
 * at once. Otherwise it puts a placeholder ArtDrawable on the ImageView, with a weak link to a new
 * task, and starts that task. The task reads the art from the media album-art provider, then
 * samples and scales it to a square of the art_dimen size. It caches the result, or the default
 * bitmap if nothing came back, and sets it on the view only if the view's drawable still points at
 * that task.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AlbumArtTask extends AsyncTask<Object, Void, Bitmap> {

    private static final String DECODE_ALBUM = "album";

    private static final String DECODE_MUSIC = "music";

    int mCursorID;

    /**
     * Shared by every task and every caller. updateAlbumArtCache never replaces an existing entry,
     * so a row that got the default bitmap keeps it until it is evicted.
     */
    static LruCache<Integer, Bitmap> mAlbumCache;

    private static final int CACHE_SIZE = 1024 * 1024 * 4;

    private static final Uri sAlbumUri = Uri.parse("content://media/external/audio/albumart");

    WeakReference<ImageView> mArtView;

    String mDecodingFolder;

    String mPath;

    Bitmap mDefBitmap;

    boolean useCaching;

    static {
        // Capacity is measured in the units sizeOf returns, not in bitmaps. Each bitmap counts
        // twice its byte count, so a 100×100 RGB_565 bitmap (20,000 bytes) counts as 40,000, and
        // about 104 of them fit in the 4,194,304 limit.
        mAlbumCache = new LruCache<Integer, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap)
            {
                return bitmap.getByteCount() * 2;
            }
        };
    }

    /**
     * Placeholder set on the view while a load runs. The weak link lets the view tell which task
     * owns it without keeping a finished or cancelled task alive.
     */
    static class ArtDrawable extends BitmapDrawable {
        private final WeakReference<AlbumArtTask> mAlbumTask;

        public ArtDrawable(Resources res, Bitmap bitmap, AlbumArtTask mAlbumArtTask) {
            super(res, bitmap);
            mAlbumTask = new WeakReference<AlbumArtTask>(mAlbumArtTask);
        }

        public AlbumArtTask getAlbumArtTask() {
            return mAlbumTask.get();
        }
    }

    /**
     * rowID serves both as the cache key and as the album ID the task later loads. bmp is the
     * fallback that is cached when loading yields nothing.
     */
    AlbumArtTask(ImageView artView, int rowID, Bitmap bmp) {
        mArtView = new WeakReference<ImageView>(artView);
        mCursorID = rowID;
        mDefBitmap = bmp;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Expects exactly a Context followed by an Integer, as getAlbumArtBitmap passes them. The
        // Integer widens to the long album ID.
        return getAlbumArt((Context) params[0], (Integer) params[1]);
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        if (isCancelled()) {
            bmp = null;
        }
        // Caches before looking at the view, so a result for a view that has since been recycled
        // still fills the cache for its row.
        updateAlbumArtCache(mCursorID, bmp);
        if (mArtView != null && bmp != null) {
            final ImageView imageView = mArtView.get();
            final AlbumArtTask bitmapWorkerTask = getAlbumArtWorkerTask(imageView);
            // A recycled view may already carry a newer task's placeholder. This identity check
            // stops the older result from overwriting it.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * @param albumArt Any imageView
     * @return Retrieve the currently active album art task (if any) associated with this imageView.
     *         null if there is no such task.
     */
    public static AlbumArtTask getAlbumArtWorkerTask(ImageView albumArt) {
        if (albumArt != null) {
            final Drawable drawable = albumArt.getDrawable();
            if (drawable instanceof ArtDrawable) {
                final ArtDrawable asyncDrawable = (ArtDrawable) drawable;
                return asyncDrawable.getAlbumArtTask();
            }
        }
        return null;
    }

    void updateAlbumArtCache(int id, Bitmap albumArt) {
        // The first write wins: an existing entry is kept, and a null result stores mDefBitmap.
        if (mAlbumCache.get(id) == null) {
            Bitmap bitmap = (albumArt == null) ? mDefBitmap : albumArt;
            mAlbumCache.put(id, bitmap);
        }
    }

    public static boolean artTaskNotRunning(int rowID, ImageView albumArt) {
        boolean result = true;
        AlbumArtTask albumArtTask = getAlbumArtWorkerTask(albumArt);
        if (albumArtTask != null) {
            /* If itemID matches then task is running otherwise the task is
             * stopped. For row id zero, the task is not running.
             */
            int cursorID = albumArtTask.mCursorID;
            // Returns false only when the bound task is loading this same non-zero row, so the
            // caller does not start a duplicate.
            if (cursorID == 0 || cursorID != rowID) {
                /* Cancel previous task */
                albumArtTask.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    public static Bitmap getAlbumArtBitmap(Context context, int rowID,
            ImageView albumArt, Bitmap bitmap) {
        Bitmap result = null;
        // Example: if row 7 is cached, its bitmap is returned. If it is not cached and the view's
        // task is already on row 7, the method returns null and starts nothing. In any other case
        // the placeholder shows bitmap and a new task runs.
        if (mAlbumCache.get(rowID) != null) {
            result = mAlbumCache.get(rowID);
        } else if (AlbumArtTask.artTaskNotRunning(rowID, albumArt)) {
            /*
             * start the task thread here
             */
            AlbumArtTask task = new AlbumArtTask(albumArt, rowID, bitmap);
            ArtDrawable image = new ArtDrawable(context.getResources(), bitmap, task);
            albumArt.setImageDrawable(image);
            // AsyncTask.execute must be called on the main thread, so this method must be called
            // there too.
            task.execute(context, rowID);
        }
        return result;
    }


    private static Bitmap getAlbumArt(Context context, long album_id) {
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(sAlbumUri, album_id);
        // The target is a square whose side is the art_dimen dimension, in pixels.
        int height = (int)context.getResources().getDimension(R.dimen.art_dimen);
        int width = height;
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = false;              // No dithering by default
                // This first pass fills only outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);

                options.inSampleSize = getInSampleSize(width, options);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
                    fd.getFileDescriptor(), null, options);

                if (bitmap != null) {
                    // After the second decode, outWidth and outHeight hold the sampled size. Any
                    // mismatch is stretched to the exact square, and the sampled bitmap is
                    // recycled unless createScaledBitmap returned it unchanged.
                    if (options.outWidth != width || options.outHeight != height) {
                        Bitmap tmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        if (tmp != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = tmp;
                    }
                }
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        // closing failure is ignored
                    }
                }
            }
        }
        return null;
    }

    public static int getInSampleSize(int size, BitmapFactory.Options options) {
        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;
        int inSampleSize = 1;
        // Samples only when a side is at least twice the target. The factor is 2 to the floor of
        // log2(largest side / size). For size 100 and an 800×600 image, log(0.125)/log(0.5) = 3,
        // giving 8. For 300×300, 1.58 floors to 1, giving 2. A 150-pixel image keeps 1.
        if (imageWidth >= size * 2 || imageHeight >= size * 2) {
            inSampleSize = (int) Math.pow(2d, (int) Math.floor(Math.log(size
                    / (double) Math.max(imageWidth, imageHeight))
                    / Math.log(0.5d)));
        }

        return inSampleSize;
    }

}
