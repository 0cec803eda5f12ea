/*
 * Backs a list of the user's favorite watch apps, where each row shows an icon, a name and, if the
 * app has settings, a settings control. Icons are decoded eagerly into mFavoriteIconsList at
 * construction and again by updateClockIconsList, with index i holding the icon for item i, and
 * getView reads them by row position. Tapping the settings control either passes the item to
 * SettingsTypeDecision or opens the contacts settings screen through GMSecondLevelActivity, after
 * writing static fields on that activity. recycle releases bitmaps, views and references and must
 * be the last call, since getCount and getView then dereference null fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear1plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsContactsSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    private static final String TAG = "FavoriteAdapter";
    /**
     * Favorite items in display order; getCount, getItem, getView and both click listeners index
     * into it by row position.
     */
    private ArrayList<FavoriteInfo> mFavoriteList;
    /**
     * Decoded icons kept parallel to mFavoriteList; a slot may hold null when the image file is
     * missing or cannot be decoded.
     */
    private ArrayList<Drawable> mFavoriteIconsList;
    private Context mContext;
    private Activity mParentActivity;
    /**
     * Weak references to each icon ImageView bound in getView, walked by recycle; one entry is
     * added per bind, so a reused row view can appear more than once.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    /**
     * Child views of one row, cached as the row's tag so reused rows skip findViewById;
     * favotiteSettingbtn is looked up only on tablets and stays null otherwise.
     */
    public static class ViewHolder {
        public TextView favotiteName;
        public ImageView favoriteImage;
        public RelativeLayout favotiteSettingLayout;
        public Button favotiteSettingbtn;
    }

    public FavoriteAdapter(Context context, ArrayList<FavoriteInfo> favoriteList) {
        mContext = context;
        // The context must be an Activity, because the cast fails otherwise, and both icon loading
        // and getView need its file paths and layout inflater.
        mParentActivity = (Activity) context;
        mFavoriteList = favoriteList;
        mFavoriteIconsList = new ArrayList<Drawable>();
        saveFavoriteIcons();

    }

    /**
     * Decodes one icon per favorite and appends it at the same index, reading either from the
     * app's private files directory or, when no image name is set, from a bundled drawable. It
     * appends rather than replaces, so a reload has to clear the list first, as
     * updateClockIconsList does.
     */
    public void saveFavoriteIcons() {
        System.gc();

        if (mFavoriteList != null) {

            InputStream img = null;
            boolean outOfMemory = false;

            for (int i = 0; i < getCount(); i++) {
                String imgName = mFavoriteList.get(i).getImageName();

                File file = (imgName != null) ? mParentActivity.getFileStreamPath(imgName) : null;

                Log.d(TAG, "favorite image file " + file);

                try {

                    // Both a real null and the literal string "null" mean the item has no stored
                    // image, and both fall back to the default icon.
                    if (imgName != null && !imgName.equals("null")) {
                        img = new BufferedInputStream(new FileInputStream(file));
                    } else {
                        Log.d(TAG, "imgName is null.");
                        img = mContext.getResources().openRawResource(R.drawable.b_home_screen_more_apps);
                    }

                    mFavoriteIconsList.add(i, Drawable.createFromStream(img, null));
                } catch (FileNotFoundException e) {
                    // A null placeholder keeps every later icon aligned with its item.
                    mFavoriteIconsList.add(i, null);
                    e.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    Log.d(TAG, "out of memory in saveAppIcon in FavoriteAdapter");
                    // retry the same icon once after a GC, give up on the second failure
                    i--;
                    System.gc();
                    // The flag is never reset, so a second OutOfMemoryError on any item, not only
                    // the same one, stops loading and leaves the remaining items without icons;
                    // getView then skips rows whose position is past the end of the icon list.
                    if (outOfMemory) {
                        return;
                    } else {
                        outOfMemory = true;
                    }
                    ex.printStackTrace();
                } finally {
                    // The stream is closed on every path, including the retry after an
                    // out-of-memory error.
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
    }


    /**
     * Replaces the backing list and rebuilds every icon from it; it does not call
     * notifyDataSetChanged itself.
     */
    public void updateClockIconsList(ArrayList<FavoriteInfo> clockList){
        Log.d(TAG,"updateClockIconsList() clockList.size()" + clockList.size());
        mFavoriteList = clockList;
        mFavoriteIconsList.clear();
        saveFavoriteIcons();
    }

    /**
     * Recycles the bitmaps of all loaded icons and the bound view trees, then drops every
     * reference, so views still showing these icons must not be drawn afterwards.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
        if (mFavoriteIconsList != null) {
            int size = mFavoriteIconsList.size();
            for (int i = 0; i < size; ++i) {
                Drawable item = mFavoriteIconsList.get(i);
                if (item instanceof BitmapDrawable) {
                    BitmapDrawable bitmap = (BitmapDrawable) item;
                    bitmap.getBitmap().recycle();
                }

                // setCallback(null) detaches any drawable, bitmap or not, from the last view that
                // held it.
                if (item != null) {
                    item.setCallback(null);
                }
            }

            mFavoriteIconsList.clear();
            mFavoriteIconsList = null;
        }

        if (mFavoriteList != null) {
            mFavoriteList = null;
        }

        if (mParentActivity != null) {
            mParentActivity = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public int getCount() {
        return mFavoriteList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFavoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable as a whole; only the settings layout or button inside a row reacts
        // to taps.
        return false;
    }

    /**
     * Opens the settings for the item at mPosition; the position is fixed when getView binds the
     * row, and a new listener is created on every bind.
     */
    private class favotiteSettingClickListener implements View.OnClickListener {

        private int mPosition;
        private Context mContext;

        public favotiteSettingClickListener(Context mContext, int mPosition) {
            this.mContext = mContext;
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            // Builds the breadcrumb from the two menu titles joined by " &gt " and stores it in a
            // static field of GMSecondLevelActivity before the setting starts.
            String path = mContext.getResources().getString(R.string.menu_myapp)+" &gt "+
            mContext.getResources().getString(R.string.menu_favorites);
            GMSecondLevelActivity.mCalledFrom = path;
            SettingsTypeDecision decision = new SettingsTypeDecision
                    (mFavoriteList.get(mPosition).getName(), mFavoriteList.get(mPosition).getSettingFileName(),
                            mFavoriteList.get(mPosition).getImageName(), false,
                            mFavoriteList.get(mPosition).getPreloadState(),false, mContext);

            decision.startSetting();
        }

    }

    /**
     * Opens the contacts settings screen for the item at mPosition; the Context argument is
     * ignored and the adapter's own mContext is used.
     */
    private class contactsSettingClickListener implements View.OnClickListener {

        private int mPosition;

        public contactsSettingClickListener(Context mContext, int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "startContactsSettingActivity()");
            String file = mFavoriteList.get(mPosition).getImageName();

            // These static fields of GMSecondLevelActivity are written before that activity is
            // started with a MENU extra naming the contacts settings class.
            GMSecondLevelActivity.mCurrentTab = "Favorites";
            GMSecondLevelActivity.mImageName = file;

            Intent intent=new Intent(mContext, GMSecondLevelActivity.class);
            intent.putExtra("MENU", WatchAppsContactsSettings.class.getName());
            mContext.startActivity(intent);

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;

        LayoutInflater inflator = mParentActivity.getLayoutInflater();
        // Child views are inflated and cached only for a new row; a reused convertView supplies
        // its holder from the tag.
        if (convertView == null) {

            view = new ViewHolder();

            convertView = inflator.inflate(R.layout.favorite_order_listview_items, null);
            view.favotiteName = (TextView) convertView.findViewById(R.id.favorite_order_item_text);
            view.favoriteImage = (ImageView) convertView.findViewById(R.id.favorite_order_item_image);
            view.favotiteSettingLayout = (RelativeLayout) convertView.findViewById(R.id.settingLayout);
            if(Utilities.isTablet()){
                view.favotiteSettingbtn = (Button) convertView.findViewById(R.id.favoritebtn);
            }
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Rows whose item is null or has no icon slot are returned without rebinding, so they keep
        // whatever a reused view last showed.
        if (mFavoriteList.get(position) != null && position < mFavoriteIconsList.size()
                && mFavoriteIconsList.size() != 0) {

            Log.d(TAG, "---  isSupportedFeatured  false ");
            view.favoriteImage.setImageDrawable(mFavoriteIconsList.get(position));

            view.favotiteName.setText(mFavoriteList.get(position).getName());

            boolean isShowClockSetting = true;
            // When the item asks for a pre-check, the control is shown only if the condition
            // parsed from its setting file under "AppSetting" holds; otherwise it is shown by
            // default.
            if (mFavoriteList.get(position).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition precheck = new SettingsPreCheckSettingCondition(mContext);
                isShowClockSetting = precheck.getResultParsingMotherConditionOfSetting(mFavoriteList.get(position).getSettingFileName(), "AppSetting");
            }

            // A setting file name of "null" means the app has no settings screen. On tablets the
            // separate button takes the click and elsewhere the whole layout does, and on tablets
            // the pedometer intro activity never shows the control.
            if (!mFavoriteList.get(position).getSettingFileName().equals("null") && isShowClockSetting) {

                if (Utilities.isTablet() && mFavoriteList.get(position).getClassName()
                        .equals("com.sec.android.app.pedometer.IntroActivity")) {
                    view.favotiteSettingLayout.setVisibility(View.GONE);
                } else {
                    view.favotiteSettingLayout.setVisibility(View.VISIBLE);
                    if(Utilities.isTablet()){
                        view.favotiteSettingbtn.setOnClickListener(new favotiteSettingClickListener(mContext,
                                position));
                    }else{
                        view.favotiteSettingLayout.setOnClickListener(new favotiteSettingClickListener(mContext,
                                position));
                    }
                }

            } else if (mFavoriteList.get(position).getClassName()
                    .equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity")){
                // The contacts app has no setting file but still gets a control, which opens the
                // contacts settings screen instead.
                view.favotiteSettingLayout.setVisibility(View.VISIBLE);
                if(Utilities.isTablet()){
                    view.favotiteSettingbtn.setOnClickListener(new contactsSettingClickListener(mContext, position));
                }else{
                    view.favotiteSettingLayout.setOnClickListener(new contactsSettingClickListener(mContext, position));
                }
            } else {

                // Hiding the control matters for reused rows that showed it for another item.
                view.favotiteSettingLayout.setVisibility(View.GONE);
            }
            mRecycleList.add(new WeakReference<View>(view.favoriteImage));
        }

        return convertView;
    }



}
