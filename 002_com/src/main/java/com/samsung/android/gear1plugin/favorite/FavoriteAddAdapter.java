/*
 * Backs a screen that lists candidate favorites, each with an icon and a name, in one of two modes
 * chosen by calledFromFavorite. In favorite mode each row has a checkbox whose state lives in
 * mFavoriteCheckedstate, a list shared with the FavoriteAdd fragment. A tap toggles it only while
 * current favorites plus checked items stay within FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX, and
 * the action bar title shows that total. In the other mode the checkbox is hidden, and a tap
 * returns the chosen app to the calling activity and finishes it. Icons are decoded once in the
 * constructor and indexed like preparedFavoriteList.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class FavoriteAddAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Items shown in the list; getView and both listeners index into it by position.
     */
    private ArrayList<FavoriteInfo> preparedFavoriteList;
    /**
     * Favorites the user already has; only its size is used, as the base of the count toward the
     * limit.
     */
    private ArrayList<FavoriteInfo> currentFavoriteList;
    private ArrayList<Drawable> mFavoriteIconsList;
    /**
     * Checked state per row of preparedFavoriteList, indexed the same way; the caller passes it in
     * and it is changed in place here, so the fragment sees every toggle.
     */
    public ArrayList<Boolean> mFavoriteCheckedstate;
    private Activity mActivity;
    private FavoriteAdd mFragment;
    private static String TAG = "Bmanager.FavoriteAddAdapter";
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * True for checkbox selection mode, false for the single-pick mode that returns a result.
     */
    boolean isCalledFromFavorite;

    public static class ViewHolder {
        public CheckBox checkBoxFlag;
        public TextView favoriteName;
        public ImageView favoriteImage;
    }

    /**
     * Recycles icon bitmaps and bound views and drops every reference; afterwards getCount and
     * getView dereference null lists, so no other call may follow.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
        if (preparedFavoriteList != null) {
            preparedFavoriteList = null;
        }

        if (currentFavoriteList != null) {
            currentFavoriteList = null;
        }

        if (mFavoriteIconsList != null) {
            int size = mFavoriteIconsList.size();
            for (int i = 0; i < size; ++i) {
                Drawable item = mFavoriteIconsList.get(i);
                if (item instanceof BitmapDrawable) {
                    BitmapDrawable bitmap = (BitmapDrawable) item;
                    bitmap.getBitmap().recycle();
                }

                if (item != null) {
                    item.setCallback(null);
                }
            }

            mFavoriteIconsList.clear();
            mFavoriteIconsList  = null;
        }

        if (mFragment != null) {
            mFragment = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    public FavoriteAddAdapter(Context context, FavoriteAdd fragment,
            ArrayList<FavoriteInfo> pFavoritelist, ArrayList<FavoriteInfo> cFavoritelist,
            ArrayList<Boolean> favoriteCheckedState, boolean calledFromFavorite) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mActivity = (Activity) context;
        this.mFavoriteCheckedstate = favoriteCheckedState;
        this.preparedFavoriteList = pFavoritelist;
        this.currentFavoriteList = cFavoritelist;
        this.isCalledFromFavorite = calledFromFavorite;
        // The title is set before icons load and needs mFragment, mFavoriteCheckedstate and
        // currentFavoriteList already assigned; getTotalCount runs in both modes, so both lists
        // must be non-null even when no title is shown.
        setActionBarTitle(getTotalCount());

        mFavoriteIconsList = new ArrayList<Drawable>();
        saveAddfavoriteIcons();

    }

    /**
     * Appends one decoded icon per prepared item at the same index, reading the file named by the
     * item's image name from the app's private files directory.
     */
    private void saveAddfavoriteIcons() {

        if (preparedFavoriteList != null) {
            InputStream img = null;

            for (int i = 0; i < getCount(); i++) {
                String imgName = preparedFavoriteList.get(i).getImageName();
                File file = mActivity.getFileStreamPath(imgName);

                Log.d(TAG, "clock image file " + file);

                try {

                    img = new BufferedInputStream(new FileInputStream(file));

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }

                // The add runs whether or not the file opened, so the icon list ends up as long as
                // preparedFavoriteList.
                mFavoriteIconsList.add(i, Drawable.createFromStream(img, null));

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

    @Override
    public int getCount() {
        return preparedFavoriteList.size();
    }

    @Override
    public FavoriteInfo getItem(int position) {
        return preparedFavoriteList.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder view;
        final LayoutInflater inflator = mActivity.getLayoutInflater();

        if (convertView == null) {
            view = new ViewHolder();

            convertView = inflator.inflate(R.layout.favorite_add_listview_items, null);
            view.favoriteName = (TextView) convertView.findViewById(R.id.favorite_add_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_add_item_image);
            view.checkBoxFlag = (CheckBox) convertView.findViewById(R.id.favorite_add_item_checkbox);
            // The checkbox is hidden only when the holder is created; since the mode is fixed per
            // adapter, every row shares it.
            if (!isCalledFromFavorite) {
                view.checkBoxFlag.setVisibility(View.GONE);

            }

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        if (preparedFavoriteList.get(position) != null) {

            // mFavoriteIconsList and mFavoriteCheckedstate are read at the same position, so both
            // must be at least as long as preparedFavoriteList.
            view.favoriteImage.setImageDrawable(mFavoriteIconsList.get(position));
            view.favoriteName.setText(preparedFavoriteList.get(position).getName());
            // The checked state is written on every bind because a reused row may still carry
            // another item's checkbox state.
            if (mFavoriteCheckedstate.get(position)) {
                view.checkBoxFlag.setChecked(true);

            } else {
                view.checkBoxFlag.setChecked(false);
            }

            // A fresh listener bound to this position replaces the one left from the row's
            // previous item.
            if (isCalledFromFavorite) {
                convertView.setOnClickListener(new itemClickListenner(position));
            } else {
                convertView.setOnClickListener(new shortcutItemClickListener(position));
            }
            
        }
        mRecycleList.add(new WeakReference<View>(view.favoriteImage));
        return convertView;

    }

    /**
     * Appends "(count/max)" to the add title in favorite mode only; with a count of 5 and a
     * maximum of 10, for example, it would read "(5/10)".
     */
    public void setActionBarTitle(int count) {
        if (isCalledFromFavorite) {
            mFragment.actionBar.setTitle(mContext.getString(R.string.title_activity_favorite_add)
                    + "(" + count + "/" + FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX + ")");
        }
    }

    /**
     * Counts the true entries and adds the existing favorites, so 3 current favorites and 2
     * checked rows give 5.
     */
    public int getTotalCount() {
        int checkedCount = 0;
        int total;
        int mFavoriteCheckedstate_count = mFavoriteCheckedstate.size();
        for (int i = 0; i < mFavoriteCheckedstate_count; i++) {
            if (mFavoriteCheckedstate.get(i)) {
                checkedCount++;
            }
            Log.d(TAG, " getTotalCount()::checkedCount a" + checkedCount);
        }

        total = currentFavoriteList.size() + checkedCount;
        return total;
    }

    /**
     * Toggles one row's checkbox in favorite mode, enforcing the limit only when checking.
     */
    private class itemClickListenner implements View.OnClickListener {
        int mPositon;
        Boolean state;

        public itemClickListenner(int position) {
            mPositon = position;
        }

        @Override
        public void onClick(View v) {
            if (!mFavoriteCheckedstate.get(mPositon)) {

                // checkedCount starts at 1 to include the item about to be checked: with 4 current
                // favorites and 2 already checked, the total is 4 + 2 + 1 = 7, which is allowed
                // only if the maximum is at least 7.
                int totalCount, checkedCount = 1;
                int mFavoriteCheckedstate_count = mFavoriteCheckedstate.size();
                for (int i = 0; i < mFavoriteCheckedstate_count; i++) {
                    if (mFavoriteCheckedstate.get(i)) {
                        checkedCount++;
                    }
                    Log.d(TAG, "checkedCount a" + checkedCount);
                }

                totalCount = currentFavoriteList.size() + checkedCount;

                Log.d(TAG, "currentFavoriteList size = " + currentFavoriteList.size());

                Log.d(TAG, "checkedCount = " + checkedCount);

                Log.d(TAG, "favorite item total count = " + totalCount);
                if (totalCount <= FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX) {

                    state = mFavoriteCheckedstate.get(mPositon);
                    mFavoriteCheckedstate.set(mPositon, state ? false : true);
                    // notifyDataSetChanged redraws the checkboxes, invalidateOptionsMenu lets the
                    // menu reflect the new selection, and the title is recomputed from the updated
                    // list.
                    notifyDataSetChanged();
                    mActivity.invalidateOptionsMenu();
                    setActionBarTitle(getTotalCount());
                } else { // the user tries to add more items than allowed
                    // Past the limit the state is left unchanged and a toast names the maximum.
                    mFragment.toastPopup(String.
                            format(mFragment.getResources().
                                    getString(R.string.title_activity_favorite_add_max),
                                    FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX));
                }
            } else {
                // Unchecking is always allowed and also clears the fragment's select-all checkbox
                // and flag, since at least one item is now unchecked.
                state = mFavoriteCheckedstate.get(mPositon);
                mFavoriteCheckedstate.set(mPositon, state ? false : true);
                notifyDataSetChanged();
                mActivity.invalidateOptionsMenu();
                setActionBarTitle(getTotalCount());

                mFragment.cbSelectAll.setChecked(false);
                mFragment.selectAllCheckedState = false;
            }

        }
    }

    /**
     * Single-pick mode: hands the chosen item back to the activity that started this screen and
     * closes it.
     */
    private class shortcutItemClickListener implements View.OnClickListener {
        int mPosition;

        public shortcutItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

            Intent intent = new Intent();
            // The position is sent as a string, together with the item's package, display name and
            // class name.
            intent.putExtra("screen", "" + mPosition); // position of the selected item
            intent.putExtra("package", preparedFavoriteList.get(mPosition).getPackageName());
            intent.putExtra("chosen_app", preparedFavoriteList.get(mPosition).getName());
            intent.putExtra("class", preparedFavoriteList.get(mPosition).getClassName());
            // The result goes back with code 17 and the activity finishes at once, so only one
            // item can be picked per visit.
            mActivity.setResult(17, intent);
            Log.d(TAG, "addDoneFavoriteList is not empty");
            mActivity.finish();

        }
    }

}
