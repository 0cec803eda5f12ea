/*
 * Backs a wallpaper picker grid whose first two cells are action buttons and whose remaining cells
 * show gallery bitmaps followed by wallpaper bitmaps. The constructor and setGalleryImage derive
 * the counts through setImageCount, and getView maps each grid position onto one of those three
 * regions. Button 0 is tinted with the color stored in the HomeBGSettings object. Button 1 shows
 * the latest gallery image, which setLatestGallery can swap in place later through the remembered
 * button view. recycle releases the bitmaps the adapter holds.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

public class HMHomeBGWallpapersAdapter extends BaseAdapter {
    private static final String TAG = "HMHomeBGWallpapersAdapter";
    /**
     * Number of leading positions taken by the color and more-images buttons; image indices are
     * offset by this value.
     */
    private static final int BUTTON_COUNT = 2;
    private Activity mActivity;
    private Bitmap mLatestGalleryImage;
    private Bitmap[] mGalleryImage;
    private Bitmap[] mWallpaperImage;
    private HomeBGSettings mSetting;
    /**
     * Background view of the more-images button, captured when position 1 is drawn and null until
     * then.
     */
    private View mMoreImageButton;
    private int mGalleryNum;
    private int mWallpaperNum;
    /**
     * Total cell count, gallery plus buttons plus wallpapers, kept in step with the arrays by
     * setImageCount.
     */
    private int mImageNum;
    private int mSelectedPosition;
    private LayoutInflater mInflater;

    public HMHomeBGWallpapersAdapter(Activity activity, Bitmap latestGalleryImage, Bitmap[] galleryImage,
            Bitmap[] wallpaperImage, HomeBGSettings setting) {
        Log.d(TAG, "HMHomeBGWallpapersAdapter()");
        mActivity = activity;
        mLatestGalleryImage = latestGalleryImage;
        mGalleryImage = galleryImage;
        mWallpaperImage = wallpaperImage;
        mSetting = setting;
        mMoreImageButton = null;
        mSelectedPosition = -1;
        setImageCount();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImageNum;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView() - position : " + position);
        View view;
        // convertView is ignored; each call inflates the layout that matches the position's
        // region.
        if (position < BUTTON_COUNT) {
            view = mInflater.inflate(R.layout.activity_hostmanager_wallpapers_button, null);

            FrameLayout buttonBG = (FrameLayout) view.findViewById(R.id.wallpaper_btn_bg);
            ImageView btnImage = (ImageView) view.findViewById(R.id.wallpaper_btn_image);
            TextView btnText = (TextView) view.findViewById(R.id.wallpaper_btn_text);

            if (position == 0) {
                btnImage.setImageResource(R.drawable.manager_settings_clors);
                btnText.setText(R.string.home_bg_color);
                // The stored color is a six-digit hex string without '#', so the prefix is added
                // before parsing; Color.parseColor throws IllegalArgumentException on a malformed
                // value.
                buttonBG.setBackgroundColor(Color.parseColor("#" + mSetting.getHomeBGColor()));
            } else if (position == 1) {
                btnImage.setImageResource(R.drawable.manager_settings_more);
                btnText.setText(R.string.home_bg_more_images);
                if (mLatestGalleryImage != null) {
                    BitmapDrawable background = new BitmapDrawable(mActivity.getResources(), mLatestGalleryImage);
                    buttonBG.setBackgroundDrawable(background);
                } else {
                    Log.d(TAG, "mLatestGalleryImage is null");
                }
                // Remembering this view lets setLatestGallery replace its background later without
                // a grid refresh.
                mMoreImageButton = buttonBG;
            }
        } else {
            view = mInflater.inflate(R.layout.activity_hostmanager_wallpapers_image, null);

            FrameLayout imageView = (FrameLayout) view.findViewById(R.id.wallpaper_image_view);
            FrameLayout focusView = (FrameLayout) view.findViewById(R.id.wallpaper_frame_view);

            // Only image cells can show the focus frame, so a selection of 0 or 1 highlights
            // nothing.
            if (mSelectedPosition == position) {
                Log.d(TAG, "mSelectedPosition : " + mSelectedPosition);
                focusView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.INVISIBLE);
            }

            // Worked example with 3 gallery and 4 wallpaper images: position 6 gives index 4,
            // which is past the gallery range, so index becomes 4 - 3 = 1 and wallpaper[1] is
            // drawn.
            int index = position - BUTTON_COUNT;
            // With no gallery images the index falls straight through to the wallpaper range
            // unchanged.
            if (mGalleryNum > 0) {
                if (index >= 0 && index < mGalleryNum) {
                    imageView.setBackground(new BitmapDrawable(mGalleryImage[index]));
                    // The early return keeps a gallery cell from also being painted with a
                    // wallpaper.
                    return view;
                } else {
                    Log.d(TAG, "Gallery image is finished to draw. index : " + index);
                }
            }

            index -= mGalleryNum;
            if (index >= 0 && index < mWallpaperNum) {
                imageView.setBackground(new BitmapDrawable(mWallpaperImage[index]));
            } else {
                Log.d(TAG, "wallpaper image index is wrong. index : " + index);
            }
        }

        return view;
    }

    /**
     * Null arrays count as empty, so the grid always has at least the two buttons. The grid only
     * picks up a new count after the adapter is notified of the change.
     */
    public void setImageCount() {
        if (mGalleryImage == null) {
            mGalleryNum = 0;
        } else {
            mGalleryNum = mGalleryImage.length;
        }

        if (mWallpaperImage == null) {
            mWallpaperNum = 0;
        } else {
            mWallpaperNum = mWallpaperImage.length;
        }

        mImageNum = mGalleryNum + BUTTON_COUNT + mWallpaperNum;
        Log.d(TAG, "Gallery Num : " + mGalleryNum);
        Log.d(TAG, "Wallpaper Num : " + mWallpaperNum);
        Log.d(TAG, "Total Image Num : " + mImageNum);
    }

    public void setHomeBGSettings(HomeBGSettings setting) {
        mSetting = setting;
    }

    public void setSelectedItemPosition(int position) {
        Log.d(TAG, "setSelectedItemPosition() - position : " + position);
        mSelectedPosition = position;
    }

    public void setGalleryImage(Bitmap[] galleryImage) {
        mGalleryImage = galleryImage;
        setImageCount();
    }

    public void setLatestGallery(Bitmap latestgalleryImage) {
        // A null image is ignored and the previous one is kept. If position 1 has not been drawn
        // yet, the bitmap is still stored and getView applies it when the button is created.
        if (latestgalleryImage != null) {
            mLatestGalleryImage = latestgalleryImage;
            BitmapDrawable background = new BitmapDrawable(mActivity.getResources(), mLatestGalleryImage);
            if (mMoreImageButton != null) {
                mMoreImageButton.setBackgroundDrawable(background);
            } else {
                Log.d(TAG, "background is null");
            }
        }
    }

    /**
     * Recycles every wallpaper and gallery bitmap and the latest gallery bitmap. Call it only once
     * the grid no longer shows this adapter, since a recycled bitmap cannot be drawn.
     */
    public void recycle() {
        if (mWallpaperImage != null) {
            for (Bitmap bitmap : mWallpaperImage) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (mGalleryImage != null) {
            for (Bitmap bitmap : mGalleryImage) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (mLatestGalleryImage != null) {
            mLatestGalleryImage.recycle();
        }
    }
}
