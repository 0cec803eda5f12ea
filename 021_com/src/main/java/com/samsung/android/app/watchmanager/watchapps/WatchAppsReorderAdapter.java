/*
 * A list adapter for the reorder screen that holds the list being reordered, the same object its
 * caller passes in, plus one decoded icon per entry. removeItem and insertItem change that list in
 * place, and the caller must rerun saveAppReorderIcons afterwards so icons follow the new order
 * before notifying the view. Rows show the name and icon by position, and image views handed out
 * are tracked weakly so recycle can release them.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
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
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

public class WatchAppsReorderAdapter extends BaseAdapter {

    private static String TAG = "Bmanager.WatchAppsReorderAdapter";

    /**
     * Public and shared with the caller, so moves made here are visible in the fragment's own
     * list.
     */
    public ArrayList<WatchAppsInfo> mReorderWatchAppsList;
    private Activity mActivity;
    private ArrayList<Drawable> mReorderWatchAppsIconList;

    public WatchAppsReorderAdapter(Activity activity, ArrayList<WatchAppsInfo> watchAppsList) {
        mActivity = activity;
        mReorderWatchAppsList = watchAppsList;
        mReorderWatchAppsIconList = new ArrayList<Drawable>();
        saveAppReorderIcons();
    }

    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }

    /**
     * All icons are read from the app's private files directory; each run inserts the new icons at
     * positions 0 to n-1, ahead of earlier entries, so the positions getView reads hold icons in
     * the current order.
     */
    public void saveAppReorderIcons() {
        if (mReorderWatchAppsList != null) {
            InputStream img = null;
            for (int i = 0; i < getCount(); i++) {
                String imgName = mReorderWatchAppsList.get(i)
                        .getImageName();
                File file = mActivity.getFileStreamPath(imgName);
                Log.d(TAG, "WatchApps image file = " + file);
                try {
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // An entry is added even when the file was missing, so later icons stay at their
                // row positions.
                mReorderWatchAppsIconList.add(i, Drawable.createFromStream(img, null));
                if (img != null) {
                    try {
                        img.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public int getCount() {
        return mReorderWatchAppsList.size();
    }

    public WatchAppsInfo getItem(int pos) {
        return mReorderWatchAppsList.get(pos);
    }

    /**
     * The id is the position itself, so ids change whenever a drag moves items.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removing shifts later items down one place, so a following insertItem index is counted
     * against the shorter list.
     */
    public void removeItem(int remove) {
        mReorderWatchAppsList.remove(remove);
    }

    /**
     * Example: with [A, B, C], removeItem(0) then insertItem(2, A) gives [B, C, A].
     */
    public void insertItem(int to, WatchAppsInfo item) {
        mReorderWatchAppsList.add(to, item);
    }

    public static class ViewHolder {
        public ImageView watchAppsImage;
        public TextView watchAppsName;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = mActivity.getLayoutInflater();
        ViewHolder view;

        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.watchapps_reorder_listview_items, null);

            view.watchAppsName = (TextView) convertView.findViewById(R.id.watchapps_reorder_item_text);

            view.watchAppsImage = (ImageView) convertView.findViewById(R.id.watchapps_reorder_item_image);

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        if (mReorderWatchAppsList.get(position) != null) {
        	view.watchAppsImage.setImageDrawable(mReorderWatchAppsIconList.get(position));
            view.watchAppsName.setText(mReorderWatchAppsList.get(position)
               .getName());
        }
        // A weak reference is added on every call, so recycle reaches every image view this
        // adapter has bound.
        mRecycleList.add(new WeakReference<View>(view.watchAppsImage));
        return convertView;
    }

}
