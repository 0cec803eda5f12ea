/*
 * Keeps a list of watch apps and a matching list of their icon drawables, and feeds both to a
 * ListView with one row per app showing its icon and name. The constructor loads an icon for each
 * app from a file named by the app's image name. After that, insertItem and removeItem change both
 * lists at the same index, so position i in one list matches position i in the other. Each image
 * view handed out by getView is remembered through a weak reference. When the screen is done,
 * recycle frees the icon bitmaps and passes those views to RecycleUtils.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WatchAppsReorderAdapter extends BaseAdapter {
    private static String TAG = "Bmanager.WatchAppsReorderAdapter";
    private Activity mActivity = null;
    /**
     * Public and not copied: the caller's own list object is the one that removeItem and
     * insertItem edit.
     */
    public ArrayList<WatchAppsInfo> mReorderWatchAppsList = null;
    /**
     * Same length and order as mReorderWatchAppsList. An entry is null when its file was missing
     * or loading it ran out of memory.
     */
    private ArrayList<Drawable> mReorderWatchAppsIconList = null;
    /**
     * Weak references keep this list from holding on to views the ListView has dropped. Each
     * getView call adds one entry, so a view reused for many rows is listed many times.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public static class ViewHolder {
        public TextView watchAppsName;
        public ImageView watchAppsImage;
    }

    public WatchAppsReorderAdapter(Activity _activity, ArrayList<WatchAppsInfo> watchAppsList) {
        mActivity = _activity;
        mReorderWatchAppsList = watchAppsList;
        mReorderWatchAppsIconList = new ArrayList<Drawable>();
        // The activity must be set before this call, because the icons are found through its
        // getFileStreamPath while the adapter is still being built.
        saveAppReorderIcons();
    }

    /**
     * Must be the last call on the adapter: it nulls the activity and the icon list, and both
     * getView and the insert path dereference them.
     */
    public void recycle() {
        if (mActivity != null) {
            mActivity = null;
        }
        if (mReorderWatchAppsIconList != null) {
            for (int i = 0 ; i < mReorderWatchAppsIconList.size() ; i++){
                Drawable d = mReorderWatchAppsIconList.get(i);
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable)d;
                    Bitmap b = bd.getBitmap();
                    // Frees the pixel memory now instead of waiting for the collector. A recycled
                    // bitmap can no longer be drawn, so rows still showing these icons must be
                    // gone first.
                    b.recycle();
                }
                if (d != null) {
                    // Clearing the callback drops the drawable's link to the view it was last set
                    // on.
                    d.setCallback(null);
                }
            }
            mReorderWatchAppsIconList.clear();
            mReorderWatchAppsIconList = null;
        }
        // recycle all views in mRecycleList
        for(WeakReference<View> v : mRecycleList) {
            // get() returns null for a view that has already been collected, and that null is
            // passed on as is.
            RecycleUtils.recursiveRecycle(v.get());
        }
    }

    /**
     * Loads one icon per app from the app's private files directory, by the app's image name. A
     * missing file or an OutOfMemoryError stores a null icon for that app, so the icon list stays
     * the same length as the app list.
     */
    public void saveAppReorderIcons() {
        String imgName = null;
        File imgFile = null;

        if (mReorderWatchAppsList != null) {
            InputStream inputStream = null;
            if (getCount() != 0) {
                // Each pass adds exactly one entry, whether it is a drawable or null. add(i, ...)
                // on the list, which starts empty, therefore appends: with three apps the icons
                // land at 0, 1 and 2 in order.
                for (int i = 0; i < getCount(); i++) {

                    imgName = mReorderWatchAppsList.get(i).getImageName();
                    // getFileStreamPath resolves the name inside the activity's private files
                    // directory without checking that the file exists. A missing file shows up as
                    // FileNotFoundException below.
                    imgFile = mActivity.getFileStreamPath(imgName);
                    Log.d(TAG, "WatchApps image file = " + imgFile);
                    try {
                        inputStream = new BufferedInputStream(new FileInputStream(imgFile));
                        mReorderWatchAppsIconList.add(i, BitmapDrawable.createFromStream(inputStream, null));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        mReorderWatchAppsIconList.add(i, null);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        mReorderWatchAppsIconList.add(i, null);
                    } finally {
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one app's icon and inserts it at index, shifting later icons up by one. The index must
     * be between 0 and the icon list's size, or ArrayList.add throws. A failure stores null, as in
     * saveAppReorderIcons.
     */
    public void addAppReorderIcons(int index, WatchAppsInfo object) {
        String imgName = null;
        File imgFile = null;

        if (mReorderWatchAppsList != null) {

            InputStream inputStream = null;

            imgName = object.getImageName();
            imgFile = mActivity.getFileStreamPath(imgName);
            Log.d(TAG, "addAppReorderIcons() : WatchApps image file = " + imgFile);
            try {
                inputStream = new BufferedInputStream(new FileInputStream(imgFile));
                mReorderWatchAppsIconList.add(index, BitmapDrawable.createFromStream(inputStream, null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mReorderWatchAppsIconList.add(index, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                mReorderWatchAppsIconList.add(index, null);
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mReorderWatchAppsList.size();
    }

    @Override
    public WatchAppsInfo getItem(int position) {
        return mReorderWatchAppsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the item moves.
        return position;
    }

    /**
     * Removes from both lists at the same index to keep them aligned. Removing from only one list
     * would shift every later icon onto the wrong app.
     */
    public void removeItem(int index) {
        mReorderWatchAppsList.remove(index);
        mReorderWatchAppsIconList.remove(index);
    }

    /**
     * The app is added first, then its icon at the same index. With apps [A, B, C], insertItem(1,
     * X) gives [A, X, B, C] and icons [a, x, b, c]. Moving C to the front is removeItem(2)
     * followed by insertItem(0, C).
     */
    public void insertItem(int index, WatchAppsInfo object) {
        mReorderWatchAppsList.add(index, object);
        addAppReorderIcons(index, object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = mActivity.getLayoutInflater();
        ViewHolder holder;

        // A row is inflated only when ListView offers no recycled row. The holder stored as the
        // tag spares the findViewById lookups each time the row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.watchapps_reorder_listview_items, null);
            holder.watchAppsName = (TextView) convertView.findViewById(R.id.watchapps_reorder_item_text);
            holder.watchAppsImage = (ImageView) convertView.findViewById(R.id.watchapps_reorder_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position beyond the icon list skips binding, so the recycled view keeps the text and
        // image it last showed. A null icon clears the image.
        if (mReorderWatchAppsList.get(position) != null && position < mReorderWatchAppsList.size() && position < mReorderWatchAppsIconList.size()) {
            holder.watchAppsImage.setImageDrawable(mReorderWatchAppsIconList.get(position));
            holder.watchAppsName.setText(mReorderWatchAppsList.get(position).getName());
        }
        // add views to be recycled later
        mRecycleList.add(new WeakReference<View>(holder.watchAppsImage));
        return convertView;
    }
}
