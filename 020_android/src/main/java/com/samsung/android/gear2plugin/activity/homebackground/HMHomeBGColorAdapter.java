/*
 * Supplies a grid with one swatch cell per ARGB color int in the given array, and draws a focus
 * frame over the cell whose position was last passed to setSelectedItemPosition. The selection is
 * only stored, so the owner must call notifyDataSetChanged afterwards for the visible cells to
 * redraw with the frame moved.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.samsung.android.gear2plugin.R;

public class HMHomeBGColorAdapter extends BaseAdapter {
    private static final String TAG = "HMHomeBGColorAdapter";
    private Activity mActivity;
    private int[] mImageColor;
    private int mImageNum;
    /**
     * A value of -1 matches no position, so no frame is shown until a selection is set.
     */
    private int mSelectedPosition;

    public HMHomeBGColorAdapter(Activity activity, int[] colors) {
        Log.d(TAG, "HMHomeBGImageAdapter()");
        mActivity = activity;
        mImageColor = colors;
        mImageNum = colors.length;
        mSelectedPosition = -1;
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
        // A reused cell still carries the color and frame state of the position it last showed,
        // which is why both are reassigned below on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_hostmanager_wallpapers_image, null);
        } else {
            view = convertView;
        }

        FrameLayout imageView = (FrameLayout) view.findViewById(R.id.wallpaper_image_view);
        FrameLayout focusView = (FrameLayout) view.findViewById(R.id.wallpaper_frame_view);

        imageView.setBackgroundColor(mImageColor[position]);
        // Only the one cell whose position equals the stored selection shows the frame; every
        // other cell hides it but keeps its layout space.
        if (mSelectedPosition == position) {
            Log.d(TAG, "mSelectedPosition : " + mSelectedPosition);
            focusView.setVisibility(View.VISIBLE);
        } else {
            focusView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public void setSelectedItemPosition(int position) {
        Log.d(TAG, "setSelectedItemPosition() - position : " + position);
        mSelectedPosition = position;
    }
}
