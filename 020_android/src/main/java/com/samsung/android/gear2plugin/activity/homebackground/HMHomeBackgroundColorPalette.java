/*
 * Fragment that shows the current home background above a grid of palette colors and returns the
 * picked color to the calling activity. onCreateView reads the HomeBGSettings passed as the
 * "setting" intent extra, parses the palette from a string array resource and wires the click
 * handler. onResume then renders the current background and, in color mode, highlights the
 * matching swatch. A click writes the chosen color into the settings object, puts its hex string
 * in the result intent under "color" and finishes the activity.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMHomeBackgroundColorPalette extends BaseFragment {
    private static final String TAG = "HMHomeBackgroundColorPalette";

    /**
     * Base name of the cropped gallery image, used with a .jpg suffix as the name passed to the
     * host manager and without one as the file name in the external cache directory.
     */
    private static final String BG_IMAGE_NAME = "cropped_image";

    private HomeBGSettings mSetting;
    public HostManagerInterface mHostManagerInterface;
    private Activity mActivity;
    private int[] mImageColor;
    private ImageView mCurImageView;
    private GridView mGridView;
    private HMHomeBGColorAdapter mGridAdapter;
    /**
     * Palette index of the current color, or -1 when it is not yet known or not in the palette.
     */
    private int mCurColorPos;
    private int mCurColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSetting = (HomeBGSettings) getActivity().getIntent().getSerializableExtra("setting");
        if (mSetting != null) {
            Log.d(TAG, "onCreateView() - mManageHomeBGSettings's mode : " + mSetting.getHomeBGMode());
        }
        mActivity = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mGridAdapter = null;
        mCurColorPos = -1;
        // getImageColorList reads resources through mActivity, so it must stay after the
        // assignment above.
        getImageColorList();
        View view = inflater.inflate(R.layout.activity_hostmanager_colors, container, false);

        mCurImageView = (ImageView) view.findViewById(R.id.home_bg_wallpapers);

        mGridView = (GridView) view.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d(TAG, "onItemClick()");
                Log.d(TAG, "position : " + position);

                HMHomeBGColorAdapter adapter = (HMHomeBGColorAdapter) parent.getAdapter();
                adapter.setSelectedItemPosition(position);
                adapter.notifyDataSetChanged();
                // setClickColor must run before the intent is built, because the extra reads the
                // color it has just written into mSetting.
                setClickColor(position);

                Intent intent = new Intent();
                intent.putExtra("color", mSetting.getHomeBGColor());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        initCurBackground();
        // The adapter is built once and reused when the fragment resumes again.
        if (mGridAdapter == null) {
            mGridAdapter = new HMHomeBGColorAdapter(mActivity, mImageColor);
        }
        mGridView.setAdapter(mGridAdapter);
        Log.d(TAG, "mCurColorPos : " + mCurColorPos);
        // In wallpaper or gallery mode, or when the stored color is not in the palette, no swatch
        // is highlighted.
        if (mCurColorPos != -1) {
            mGridView.setSelection(mCurColorPos);
            mGridAdapter.setSelectedItemPosition(mCurColorPos);
            mGridAdapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "mCurColorPos is -1");
        }
    }

    @Override
    public void onDestroy() {
        if (mCurImageView != null) {
            mCurImageView.setImageDrawable(null);
            mCurImageView = null;
        }
        if (mGridView != null) {
            mGridView.setAdapter(null);
            mGridView = null;
        }
        mSetting = null;
        super.onDestroy();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.home_bg_color);
    }

    /**
     * Each entry must be a string Color.parseColor accepts, such as a '#'-prefixed hex value; a
     * bad entry throws IllegalArgumentException.
     */
    public void getImageColorList() {
        Log.d(TAG, "getImageColorList()");
        String[] colorArray = mActivity.getResources().getStringArray(R.array.color);

        int colorNum = colorArray.length;
        mImageColor = new int[colorNum];
        for (int i = 0; i < colorNum; i++) {
            mImageColor[i] = Color.parseColor(colorArray[i]);
            Log.d(TAG, "getImageColor[" + i + "] = " + mImageColor[i]);
        }
    }

    public void initCurBackground() {
        Log.d(TAG, "initCurBackground()");
        Bitmap bitmapImage;
        boolean isNewGallery;
        String fileName;
        byte[] byteImage;
        switch (mSetting.getHomeBGMode()) {
            case 0: // color palette
                mCurColor = Color.parseColor("#" + mSetting.getHomeBGColor());
                Log.d(TAG, "mCurColor : " + mCurColor);
                mCurColorPos = getColorImagePos(mCurColor);
                mCurImageView.setBackgroundColor(mCurColor);
                break;
            case 1: // wallpaper
                fileName = mSetting.getHomeBGWallpaper();
                byteImage = mHostManagerInterface.getHomeBGImage(fileName);
                bitmapImage = HostManagerUtils.getBitmapFromBytearray(mActivity, byteImage);
                mCurImageView.setImageBitmap(bitmapImage);
                break;
            case 2: // gallery
                isNewGallery = mSetting.getIsNewGallery();
                fileName = mSetting.getHomeBGGallery(isNewGallery);

                // getHomeBGGallery returns the fixed name cropped_image.jpg when the image is not
                // new and Base64 image data otherwise, so this test separates the two: the old
                // image is fetched through the host manager and a new one is decoded from the
                // external cache file.
                if ((BG_IMAGE_NAME + ".jpg").equals(fileName)) {
                    byteImage = mHostManagerInterface.getHomeBGImage(fileName);
                    bitmapImage = HostManagerUtils.getBitmapFromBytearray(mActivity, byteImage);
                } else {
                    String mPhotoFile = mActivity.getExternalCacheDir() + "/" + BG_IMAGE_NAME;
                    bitmapImage = BitmapFactory.decodeFile(mPhotoFile);
                }
                mCurImageView.setImageBitmap(bitmapImage);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search that returns the first palette index whose ARGB int equals color, or -1; the
     * alpha byte takes part in the comparison.
     */
    public int getColorImagePos(int color) {
        Log.d(TAG, "getCurImagePos()");
        int size = mImageColor.length;
        for (int i = 0; i < size; i++) {
            if (mImageColor[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: the palette int 0xFFFF6F20 is negative, so %06X prints all eight unsigned hex
     * digits, FFFF6F20, and setHomeBGColor drops the first two to store FF6F20. The mode is set to
     * 0 so the color becomes the active background.
     */
    private void setClickColor(int index) {
        mCurColor = mImageColor[index];
        mCurImageView.setBackgroundColor(mCurColor);
        if (mSetting != null) {
            mSetting.setHomeBGMode(0);
            mSetting.setHomeBGColor(String.format("%06X", mCurColor));
        }
    }
}
