/*
 * Backs the list in which the user checks favorites to remove. At construction it decodes one icon
 * per favorite from the app's private files, so three lists stay aligned by index: favorites,
 * icons and checked flags. The checked flags belong to the caller and are shared with it. getView
 * binds each row and gives it a click listener that flips that row's flag and keeps a running
 * checked count. The listener also sets the select-all checkbox when every row is checked and asks
 * the activity to rebuild its options menu.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

public class FavoriteRemoveAdapter extends BaseAdapter {
    private static String TAG = "Bmanager.FavoriteRemoveAdapter";
    private Activity mActivity;
    private ArrayList<FavoriteInfo> mFavoriteList;
    private ArrayList<Drawable> mFavoriteRemoveIconsList;
    /**
     * Held by reference, so every toggle made here is seen by the caller; index i belongs to
     * favorite i.
     */
    public ArrayList<Boolean> mFavoriteCheckedstate;
    /**
     * Weak references to row image views recorded in getView, so recycle() can release their
     * images without keeping the rows alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * Running number of checked rows, moved by one per click; the caller sets a starting value
     * through setCheckItemCount.
     */
    public int countCheck = 0;
    public CheckBox cbSelectAll;

    public FavoriteRemoveAdapter(Activity activity, ArrayList<FavoriteInfo> favoritelist,
            ArrayList<Boolean> favoriteCheckedState, CheckBox allCheck) {
        this.mActivity = activity;
        this.mFavoriteList = favoritelist;
        this.mFavoriteCheckedstate = favoriteCheckedState;
        this.cbSelectAll = allCheck;
        mFavoriteRemoveIconsList = new ArrayList<Drawable>();

        // Runs after mFavoriteList is assigned because it loops up to getCount(), which reads that
        // list.
        saveFavoriteRemoveIcons();
    }

    public void recycle() {
        // Hands every image view recorded by getView to RecycleUtils.recursiveRecycle.
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }

    /**
     * A null favorite list leaves the icon list empty.
     */
    private void saveFavoriteRemoveIcons() {
        if (mFavoriteList != null) {
            InputStream img = null;
            for (int i = 0; i < this.getCount(); i++) {
                String imgName = mFavoriteList.get(i).getImageName();

                // Resolves the image name inside the app's private files directory.
                File file = mActivity.getFileStreamPath(imgName);
                Log.d(TAG, "clock image file " + file);
                try {
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Inserting at i keeps icon i matched to favorite i, which getView and ChangeOder
                // depend on.
                mFavoriteRemoveIconsList.add(i, Drawable.createFromStream(img, null));

                // The drawable is already decoded, so the stream can be closed.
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

    public void setCheckItemCount(int _count) {
        countCheck = _count;
    }

    public int getCheckItemCount() {
        return countCheck;
    }

    @Override
    public int getCount() {
        return mFavoriteList.size();
    }

    @Override
    public FavoriteInfo getItem(int position) {
        return mFavoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when rows are removed.
        return position;
    }

    /**
     * Removes the entry from the favorite list, together with its icon and checked state so the
     * lists stay aligned by position.
     */
    public void ChangeOder(int positon) {
        // The position must be valid in all three lists, or ArrayList.remove throws
        // IndexOutOfBoundsException; later rows each move down one index.
        mFavoriteList.remove(positon);
        mFavoriteRemoveIconsList.remove(positon);
        mFavoriteCheckedstate.remove(positon);

    }

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView favoriteName;
        public ImageView favoriteImage;
        public CheckBox checkBoxFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = mActivity.getLayoutInflater();
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.favorite_remove_listview_items, null);
            view.favoriteName = (TextView) convertView.findViewById(R.id.favorite_remove_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_remove_item_image);
            view.checkBoxFlag = (CheckBox) convertView.findViewById(R.id.favorite_remove_item_checkbox);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        if (mFavoriteList.get(position) != null) {
            view.favoriteImage.setImageDrawable(mFavoriteRemoveIconsList.get(position));
            view.favoriteName.setText(mFavoriteList.get(position).getName());
            // The checkbox is set on every bind because a recycled row may still show another
            // row's state.
            if (mFavoriteCheckedstate.get(position) == true) {
                view.checkBoxFlag.setChecked(true);
            } else {
                view.checkBoxFlag.setChecked(false);
            }

            // A fresh listener is bound to this position each time, so a reused row toggles the
            // entry it now shows.
            convertView.setOnClickListener(new itemClickListenner(position));
        }

        mRecycleList.add(new WeakReference<View>(view.favoriteImage));
        return convertView;
    }

    private class itemClickListenner implements View.OnClickListener {

        int mPositon;
        Boolean state;

        public itemClickListenner(int position) {
            this.mPositon = position;
        }

        @Override
        public void onClick(View v) {
            // Count is updated before the flag flips: with 3 rows and countCheck 2, clicking an
            // unchecked row gives 3, which equals getCount(), so select-all is checked; clicking
            // it again gives 2 and unchecks select-all.
            state = mFavoriteCheckedstate.get(mPositon);
            if (state == false) {
                countCheck++;
            } else {
                countCheck--;
            }

            if (getCount() == countCheck) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
            // notifyDataSetChanged redraws the rows so each checkbox shows its new flag.
            mFavoriteCheckedstate.set(mPositon, !state);
            notifyDataSetChanged();

            mActivity.invalidateOptionsMenu();  // to change menu state
        }
    }
}
