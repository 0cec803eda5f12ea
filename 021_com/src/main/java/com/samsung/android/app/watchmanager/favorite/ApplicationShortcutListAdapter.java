/*
 * Adapter that fills a list with favorite entries, each row showing a name and an image decoded
 * from a file in the app's private files directory. The first row differs: it shows only its name,
 * with the image hidden. Rows are recycled by keeping their text and image views in a ViewHolder
 * stored as the row view's tag, so lookups happen once per inflated view.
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

public class ApplicationShortcutListAdapter extends BaseAdapter {

    private static String TAG = "SettingsShortcutAdapter";
    private Context mContext;
    private Activity mActivity;
    private ArrayList<FavoriteInfo> preparedFavoriteList;


    public ApplicationShortcutListAdapter(Context context, ArrayList<FavoriteInfo> pFavoritelist) {
        mContext = context;
        // The context must be an Activity, because its layout inflater and file lookup are used in
        // getView; any other context fails this cast.
        mActivity = (Activity) context;
        preparedFavoriteList = pFavoritelist;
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
        // The id is just the position, so ids change whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = mActivity.getLayoutInflater();

        // A new row is inflated and its child views cached only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.setting_shortcut_list_items, null);
            view.favoriteName = (TextView) convertView.findViewById(R.id.shortcut_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.shortcut_item_image);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        if(position==0){// first entry is shown as text only
            // Visibility is set on every call because a recycled row may arrive with the image
            // hidden or shown.
            view.favoriteImage.setVisibility(View.GONE);
            view.favoriteName.setText(preparedFavoriteList.get(position).getName());
        }else if(preparedFavoriteList.get(position)!=null ){
            view.favoriteImage.setVisibility(View.VISIBLE);
            String imgName=preparedFavoriteList.get(position).getImageName();
            // The stored image name is resolved relative to the app's private files directory.
            File file=mActivity.getFileStreamPath(imgName);
            Log.d(TAG, "favorite image file = " + file);
            InputStream img=null;
            try {
                img = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Drawable d1=Drawable.createFromStream(img,null);
            // The stream is closed only after decoding, since the drawable is built by reading it.
            if (img != null) {
                try {
                    img.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            view.favoriteImage.setImageDrawable(d1);
            view.favoriteName.setText(preparedFavoriteList.get(position).getName());
        }
        return convertView;
    }

    public static class ViewHolder {

        public TextView favoriteName;
        public ImageView favoriteImage;
    }


}
