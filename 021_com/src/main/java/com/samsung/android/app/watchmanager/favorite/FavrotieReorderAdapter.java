/*
 * Supplies the rows of a favorites reorder list, each showing an app icon and a name. The
 * constructor loads one icon per entry into mFavoriteReorderIconsList, which is kept index-aligned
 * with mReorderFavoriteList. Moving an entry takes removeItem followed by insertItem: removeItem
 * parks the removed icon in mRemovedIcon and insertItem places it at the new position.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.Activity;
import android.content.Context;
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
import com.samsung.android.app.watchmanager.util.Utilities;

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

public class FavrotieReorderAdapter extends BaseAdapter {
    
    private static String TAG = "Bmanager.FavrotieReorderAdapter";
    public ArrayList<FavoriteInfo> mReorderFavoriteList; 
    private Context mContext;
    private Activity mActivity;
    private ArrayList<Drawable> mFavoriteReorderIconsList;
    private Drawable mRemovedIcon;
    /**
     * Read once in the constructor; when true, an entry with the package name "allapps" shows a
     * fixed drawable instead of its loaded icon.
     */
    private boolean isSuportedFavoriteReorder = false;
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();


    public FavrotieReorderAdapter(Context context, ArrayList<FavoriteInfo> favoriteList) {
        super();
        this.mContext = context;
        this.mActivity = (Activity)context;
        // The caller's list is held, not copied, so removeItem and insertItem change it directly.
        // They move the matching entry in mFavoriteReorderIconsList along with it.
        this.mReorderFavoriteList = favoriteList;
        this.mFavoriteReorderIconsList = new ArrayList<Drawable>();

        saveFavoriteIcons();

        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(this.mContext,
                "feature_support_gearfavoritereorder");
    }

    /**
     * Adds one icon per entry, using getImageName as a file name in the private files directory.
     * An image name equal to "null" in any letter case, a missing file, or data that
     * Drawable.createFromStream cannot decode leaves a null icon at that position, so alignment
     * with the entries is kept.
     */
    public void saveFavoriteIcons() {
        InputStream ins = null;
        if (mFavoriteReorderIconsList != null) {
            for (int i = 0; i < getCount(); i++) {
                String imgName = mReorderFavoriteList.get(i).getImageName();
                File file = this.mActivity.getFileStreamPath(imgName);
                Log.d(TAG, "favorite image file " + file);
                if (!imgName.equalsIgnoreCase("null")) {
                    try {
                    	ins = new BufferedInputStream(new FileInputStream(file));
                    	Drawable mDrawableIcon =  Drawable.createFromStream(ins, null);
                        mFavoriteReorderIconsList.add(i, mDrawableIcon);   
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        mFavoriteReorderIconsList.add(i, null);
                    } finally {
                        if (ins != null) {
                            try {
                                ins.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (imgName.equalsIgnoreCase("null")) {
                    mFavoriteReorderIconsList.add(i, null);
                }
            }
        }
    }
    public void recycle() {
        for (WeakReference<View> item : mRecycleList) {
            RecycleUtils.recursiveRecycle(item.get());
        }
    }
    
    
    public static class ViewHolder {
        public ImageView favoriteImage;
        public TextView favotiteName;
    }

    @Override
    public int getCount() {

        return mReorderFavoriteList.size();
    }

    @Override
    public FavoriteInfo getItem(int position) {
        return mReorderFavoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever it is moved.
        return position;
    }

    /**
     * Parks the removed icon for the next insertItem; a second removeItem before that call
     * overwrites it and the first icon is lost.
     */
    public void removeItem(final int position) {
        mReorderFavoriteList.remove(position);
        mRemovedIcon = mFavoriteReorderIconsList.remove(position);
    }

    /**
     * Inserts the entry with the icon parked by removeItem, then clears it, so an insert without a
     * preceding removeItem gets a null icon.
     */
    public void insertItem(int to, FavoriteInfo item) {
        mReorderFavoriteList.add(to, item);        
        mFavoriteReorderIconsList.add(to, mRemovedIcon);
        mRemovedIcon = null;
    }    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = mActivity.getLayoutInflater();
        // Rows are inflated once and then reused; the ViewHolder kept in the tag avoids repeating
        // findViewById on reuse.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.favorite_reorder_listview_items, null);
            view.favotiteName = (TextView) convertView.findViewById(R.id.favorite_reorder_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_reorder_item_image);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        if(mReorderFavoriteList.get(position)!=null){
            // The icon is taken from the aligned list at the same position, so the two lists must
            // change together.
            view.favoriteImage.setImageDrawable(mFavoriteReorderIconsList.get(position));
            // Applied after the stored icon is set, so the "allapps" entry shows the fixed
            // drawable only when the feature flag was set.
            if (isSuportedFavoriteReorder && mReorderFavoriteList.get(position).getPackageName().equals("allapps")) {
                Log.d(TAG, "---  getPackageName  allapps ");
                view.favoriteImage.setImageResource(R.drawable.b_home_screen_more_apps);
            }
            view.favotiteName.setText(mReorderFavoriteList.get(position).getName());
        }

            return convertView;
    }
}
