/*
 * Backs a list of candidate favorites the user picks from, in one of two modes set by the
 * calledFromFavorite flag. In favorite mode each row has a checkbox whose state lives in the
 * caller's mFavoriteCheckedstate list. A click toggles it as long as saved items plus checked ones
 * stay at or below 14, then refreshes the rows, the options menu and the title count on the
 * fragment. In the other mode the checkbox is hidden, and a click returns the item's package,
 * class and name as the activity result and finishes it. Icons are decoded once at construction,
 * by position, so icon index matches list index.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class FavoriteAddAdapter extends BaseAdapter {
    private static String TAG = "Bmanager.FavoriteAddAdapter";

    /**
     * One flag per entry of preparedFavoriteList, by position. The list comes from the caller and
     * is edited in place here, so the caller sees every toggle.
     */
    public ArrayList<Boolean> mFavoriteCheckedstate;
    private ArrayList<FavoriteInfo> preparedFavoriteList;
    /**
     * Favorites already saved. Its size counts toward the 14-item limit together with the checked
     * candidates.
     */
    private ArrayList<FavoriteInfo> currentFavoriteList;

    private Context mContext;
    private FavoriteAdd mFragment;
    /**
     * Filled in list order by saveAddfavoriteIcons, so index i holds the icon for
     * preparedFavoriteList entry i.
     */
    private ArrayList<Drawable> mFavoriteIconsList;
    private Activity mActivity;
    boolean isCalledFromFavorite;
    /**
     * Weak references to the image views handed out by getView, so recycle can release their
     * drawables without keeping the views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public FavoriteAddAdapter(Context context, FavoriteAdd favoriteAdd
            , ArrayList<FavoriteInfo> pFavoritelist, ArrayList<FavoriteInfo> cFavoritelist, ArrayList<Boolean> favoriteCheckedState, boolean calledFromFavorite) {
        mContext = context;
        mFragment = favoriteAdd;
        mActivity = (Activity) mContext;
        mFavoriteCheckedstate = favoriteCheckedState;
        preparedFavoriteList = pFavoritelist;
        currentFavoriteList = cFavoritelist;
        isCalledFromFavorite = calledFromFavorite;
        // The title can be set before the icons load, since it depends only on the checked flags
        // and the saved list.
        setActionBarTitle(getTotalCount());
        mFavoriteIconsList = new ArrayList<Drawable>();
        saveAddfavoriteIcons();
    }
    /**
     * Entries whose view has already been collected pass null to RecycleUtils.recursiveRecycle.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }
    private void saveAddfavoriteIcons() {

        if (preparedFavoriteList != null) {
            InputStream img = null;
            // Loops up to getCount, the size of preparedFavoriteList, and opens each entry's image
            // by name from the app's private file directory.
            for (int i = 0; i < getCount(); i++) {
                img = null;
                String imgName = preparedFavoriteList.get(i).getImageName();
                File file =  mActivity.getFileStreamPath(imgName);
                Log.d(TAG, "clock image file " + file);
                try {
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A missing image file yields a null icon
                mFavoriteIconsList.add(i, Drawable.createFromStream(img, null));

                // Only a stream that actually opened needs closing; a failed open leaves img null.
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
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView favoriteName;
        public ImageView favoriteImage;
        public CheckBox checkBoxFlag;
    }

    /**
     * Reuses the holder stored as the row's tag when a recycled row is passed back. The checkbox
     * is hidden only when a row is first inflated, so reused rows keep that choice.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = mActivity.getLayoutInflater();
        ViewHolder view;

        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.favorite_add_listview_items, null);
            view.favoriteName = (TextView) convertView.findViewById(R.id.favorite_add_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_add_item_image);
            view.checkBoxFlag = (CheckBox) convertView.findViewById(R.id.favorite_add_item_checkbox);

            if (!isCalledFromFavorite) {
                view.checkBoxFlag.setVisibility(View.GONE);
            }
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        if (preparedFavoriteList.get(position) != null) {
            view.favoriteImage.setImageDrawable(mFavoriteIconsList.get(position));
            view.favoriteName.setText(preparedFavoriteList.get(position).getName());

            // The checked state is reapplied on every bind, because a reused row may still show
            // another position's state.
            if (mFavoriteCheckedstate.get(position)) {
                view.checkBoxFlag.setChecked(true);
            } else {
                view.checkBoxFlag.setChecked(false);
            }

            // A new listener bound to this position is attached on each bind, replacing the one
            // left from the row's previous position.
            if (isCalledFromFavorite) {
                convertView.setOnClickListener(new itemClickListenner(position));
            } else {

                convertView.setOnClickListener(new shortcutItemClickListener(position));
            }
        }

        // A reference is added on every bind, reused rows included, so the list can hold several
        // references to the same view.
        mRecycleList.add(new WeakReference<View>(view.favoriteImage));
        return convertView;

    }

    /**
     * Toggles one candidate's checked flag, and refuses to check it when the total would pass 14.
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

                // Count includes the item about to be checked
                int checkedCount = 1;
                int mFavoriteCheckedstate_count = mFavoriteCheckedstate.size();
                for (int i = 0; i < mFavoriteCheckedstate_count; i++) {
                    if (mFavoriteCheckedstate.get(i)) {
                        checkedCount++;
                    }
                    Log.d(TAG, "checkedCount a" + checkedCount);
                }

                // Example: with 10 saved and 3 already checked, checkedCount is 1 + 3 = 4 and the
                // total is 14, so the check goes through. With 4 already checked the total is 15,
                // and only a toast is shown.
                int totalCount = currentFavoriteList.size() + checkedCount;
                Log.d(TAG, "currentFavoriteList size = " + currentFavoriteList.size());
                Log.d(TAG, "checkedCount = " + checkedCount);
                Log.d(TAG, "favorite item total count = " + totalCount);

                if (totalCount <= 14) {
                    state = mFavoriteCheckedstate.get(mPositon);
                    mFavoriteCheckedstate.set(mPositon, !state);
                    // Redraws the rows, asks the activity to rebuild its options menu, and
                    // refreshes the count in the title.
                    FavoriteAddAdapter.this.notifyDataSetChanged();
                    mActivity.invalidateOptionsMenu();
                    setActionBarTitle(getTotalCount());

                } else {
                    mFragment.toastPopup(String.format(mFragment.getResources().getString(
                            R.string.title_activity_favorite_add_max), 14));
                    return;
                }
            } else {
                // Unchecking is not limited. Here state is true, so the flag becomes false.
                state = mFavoriteCheckedstate.get(mPositon);
                mFavoriteCheckedstate.set(mPositon, state ? false : true);
                FavoriteAddAdapter.this.notifyDataSetChanged();
                mActivity.invalidateOptionsMenu();
                setActionBarTitle(getTotalCount());

                // Once any item is unchecked, not all are selected, so the fragment's select-all
                // box and its flag are cleared.
                mFragment.cbSelectAll.setChecked(false);
                mFragment.selectAllCheckedState = false;
            }
        }
    }

    /**
     * Picks a single item and ends the activity with it as the result.
     */
    private class shortcutItemClickListener implements View.OnClickListener {
        int mPosition;

        public shortcutItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent();

            // The position is passed as a string, not as an int.
            i.putExtra("screen", mPosition + "");
            i.putExtra("package", preparedFavoriteList.get(mPosition).getPackageName());
            i.putExtra("chosen_app", preparedFavoriteList.get(mPosition).getName());
            i.putExtra("class", preparedFavoriteList.get(mPosition).getClassName());

            // The caller receives result code 17 with these extras once finish runs.
            mActivity.setResult(17, i);
            Log.d(TAG, "addDoneFavoriteList is not empty");
            mActivity.finish();
        }
    }

    /**
     * Shows the count as count/14 in the title, and only in favorite mode; the other mode leaves
     * the title alone.
     */
    public void setActionBarTitle(int count) {
        if (isCalledFromFavorite) {
            mFragment.actionBar.setTitle(mContext.getString(R.string.title_activity_favorite_add)
                    + "(" + count + "/" + 14 + ")");
        }
    }

    /**
     * Saved favorites plus checked candidates. For example, 10 saved and 3 checked gives 13, shown
     * as (13/14).
     */
    public int getTotalCount() {
        int mFavoriteCheckedstate_count = mFavoriteCheckedstate.size();
        int checkedCount = 0;
        for(int i=0; i<mFavoriteCheckedstate_count; i++) {
            if(mFavoriteCheckedstate.get(i)) {
                checkedCount++;
            }
            Log.d(TAG," getTotalCount()::checkedCount a" + checkedCount);

        }
        return currentFavoriteList.size() + checkedCount;
    }
}
