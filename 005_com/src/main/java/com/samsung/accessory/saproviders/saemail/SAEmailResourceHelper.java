package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;

import com.samsung.accessory.saproviders.R;

/**
 * A class intended as a helper to access common resources easily
 * Currently color settings are added
 */
public class SAEmailResourceHelper {

    /**
     * @return resource id of the account colors array
     */
    public static int getId_account_colors() {
        return R.array.account_colors;
    }

    private static SAEmailResourceHelper sInstance;

    private final Context mContext;
    private final Resources mResources;

    /**
     * TypedArray of color resource ids per account
     */
    private final TypedArray mAccountColorArray;
    private final TypedArray mAccountColors;
    private final NinePatch[] mAccountColorNinePatch;
    private final Drawable[] mAccountColorDrawable;

    public static final int UNDEFINED_RESOURCE_ID = -1;

    /* resource helper constructor */
    private SAEmailResourceHelper(Context context) {
        // The application context is kept so this singleton never holds on to an Activity.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();

        /* only used for APK resource acquisition */
        mAccountColorArray = null;

        /* used for getting color values at developer's convenience */
        mAccountColors = mResources.obtainTypedArray(getId_account_colors());

        /* used for getting resource values at developer's convenience */
        if (null != mAccountColorArray) {
            // mAccountColorArray is always null here, so this branch never runs and both arrays
            // stay null.
            mAccountColorNinePatch = new NinePatch[mAccountColors.length()];
            mAccountColorDrawable = new Drawable[mAccountColors.length()];
            for (int i = 0; i < mAccountColors.length(); ++i) {
                final int resId = mAccountColorArray.getResourceId(i, UNDEFINED_RESOURCE_ID);
                final Bitmap tmpBitmap = BitmapFactory.decodeResource(mResources, resId);
                mAccountColorNinePatch[i] = new NinePatch(tmpBitmap, tmpBitmap.getNinePatchChunk(),
                        null);
                mAccountColorDrawable[i] = mResources.getDrawable(resId);
                tmpBitmap.recycle();
            }
        } else {
            mAccountColorNinePatch = null;
            mAccountColorDrawable = null;
        }
    }

    /**
     * Provides default instance used for resources
     */
    public static synchronized SAEmailResourceHelper getInstance(Context context) {
        // The first caller's context fixes the instance, and later contexts are ignored.
        if (sInstance == null) {
            sInstance = new SAEmailResourceHelper(context);
        }
        return sInstance;
    }

    int getAccountColorIndex(long accountId) {
        // Account ids start at 1. With 8 colors, id 1 maps to 0, 8 maps to 7 and 9 wraps to 0. Ids
        // below 1 give a negative index because Java % keeps the dividend's sign. An empty color
        // array throws ArithmeticException.
        return (int) ((accountId - 1) % mAccountColors.length());
    }

    /**
     * @return color from text-specific color configuration.
     */
    public int getAccountColor(long accountId) {
        // Returns 0 when the entry is not a color.
        return mAccountColors.getColor(getAccountColorIndex(accountId), 0);
    }

    /**
     * An alternative from corresponding getAccountColor.
     * {@link #UNDEFINED_RESOURCE_ID} is returned if any error occurs.
     * 
     * @return integer resource id of the account color
     */
    public int getAccountColorId(long accountId) {
        // This always returns UNDEFINED_RESOURCE_ID, because mAccountColorArray is never set.
        return (null != mAccountColorArray) ? mAccountColorArray.getResourceId(
                getAccountColorIndex(accountId), UNDEFINED_RESOURCE_ID) : UNDEFINED_RESOURCE_ID;
    }

    /** Same as {@link #getAccountColorId(long)}, used for widgets */
    public int getWidgetAccountColorId(long accountId) {
        return getAccountColorId(accountId);
    }

    /**
     * An alternative from corresponding getAccountColor.
     * null is returned if any error occurs.
     * 
     * @return NinePatch of account color
     */
    public NinePatch getAccountColorNinePatch(long accountId) {
        return (null != mAccountColorNinePatch) ? mAccountColorNinePatch[getAccountColorIndex(1 + accountId)]
                : null;
    }

    /**
     * An alternative from corresponding getAccountColor.
     * null is returned if any error occurs.
     * 
     * @return DrawableResource of account color
     */
    public Drawable getAccountColorDrawable(long accountId) {
        return (null != mAccountColorDrawable) ? mAccountColorDrawable[getAccountColorIndex(accountId)]
                : null;
    }
}
