/*
 * Binds the watch app list to rows that show each app's icon, its name and, where allowed, a
 * settings button. The constructor and setMyAppsList both rebuild mAppIconsList, drawables decoded
 * from image bytes fetched through HostManagerInterface, with one entry per app at the same index,
 * so getView looks icons up by position. The constructor also counts apps that are not preloaded
 * into a static field that HMWatchApps reads to decide on its remove button. A settings click
 * copies the app's setting file, builds paths under the app's files directory and hands them to
 * SettingsTypeDecision. destroyAdapter releases the held views, list and icons, after which
 * getCount returns 0.
 */
package com.samsung.android.gear2plugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear2plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HMWatchAppsListAdapter extends ArrayAdapter<MyAppsSetup> {

    /**
     * Holder of the row most recently set up by getView; only that last row is kept, and
     * destroyAdapter releases it.
     */
    private ViewHolder mView;
    private FrameLayout mAppIcon;
    private ImageView myView;
    private LayoutInflater mInflater;
    private ArrayList<MyAppsSetup> mWappItemsList;
    private Context mContext;
    private int layoutId=0;
    private static final String TAG = HMWatchAppsListAdapter.class.getSimpleName();
    /**
     * Icon per list position, with null where no image bytes were available; its indexes must
     * match mWappItemsList.
     */
    private ArrayList<Drawable> mAppIconsList;
    /**
     * Static, so it is shared by every instance and holds the result of the latest calPreloadCount
     * run; read through getNotPreloadCount.
     */
    static int mNotPreloadCount;
    /**
     * Apps with this class name show their settings button only if a broadcast receiver exists for
     * the calendar view action.
     */
    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";

    public static class ViewHolder {
        public ImageView appImage;
        public ImageView downloadAppImage;
        public TextView appName;
        public Button wappsSettingbtn;
        public RelativeLayout wappsSettingLayout;
        public ImageView knoxiconImage;
        public ImageView stubiconImage;
    }

    public HMWatchAppsListAdapter(Context context, int textViewResourceId, ArrayList<MyAppsSetup> wappItemsList )
    {
        // ArrayAdapter keeps this same list. getCount() and getItem() follow mWappItemsList,
        // so they follow the list that setMyAppsList sets.
        super(context, textViewResourceId, wappItemsList);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        layoutId = textViewResourceId;
        Log.d(TAG, "WatchAppsListAdapter layoutId : " + layoutId);
        mWappItemsList = wappItemsList;
        // The count runs before the icons are loaded, and both walk the list that was just stored.
        calPreloadCount();
        saveAppsIcons();
    }
    
    public void setMyAppsList(ArrayList<MyAppsSetup> newMyAppsSetup)
    {
        mWappItemsList = newMyAppsSetup;
        // The icons are rebuilt for the new list so that icon indexes keep matching positions.
        saveAppsIcons();
    }

    @Override
    public int getCount()
    {
        // A null list, as after destroyAdapter, reads as empty.
        return mWappItemsList == null ? 0 : mWappItemsList.size();
    }

    @Override
    public MyAppsSetup getItem(int position)
    {
        return mWappItemsList.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
            // New rows are inflated and their child views cached in a ViewHolder set as the tag;
            // recycled rows get the holder back from the tag instead of searching again.
            if (convertView == null)
            {
                Log.d(TAG, "WatchAppListAdapter convertView ok");
                mView = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_watchapplist, null);    // list item layout

                convertView.setBackgroundResource(R.xml.xml_listitem_selector);
                mAppIcon = (FrameLayout)convertView.findViewById(R.id.App_icon);
                // A freshly inflated row only needs the preloaded background; otherwise it keeps
                // the background from the layout.
                if (mWappItemsList.get(position)!= null && mWappItemsList.get(position).getPreloadState() == true){
                    mAppIcon.setBackgroundResource(R.drawable.b2_apps_icon_bg);
                }
                mView.appImage = (ImageView)convertView.findViewById(R.id.WatchApp_icon);
                mView.downloadAppImage = (ImageView)convertView.findViewById(R.id.WatchDownloadApp_icon);
                mView.appName = (TextView)convertView.findViewById(R.id.WatchApp_name);
                mView.appName.setSingleLine();
                mView.wappsSettingLayout = (RelativeLayout)convertView.findViewById(R.id.settingLayout);
                mView.stubiconImage = (ImageView)convertView.findViewById(R.id.stub_icon);
                mView.knoxiconImage = (ImageView)convertView.findViewById(R.id.stub_knox_icon);
                
                convertView.setTag(mView);
            }
            else
            {
                mView = (ViewHolder)convertView.getTag();
                mAppIcon = (FrameLayout)convertView.findViewById(R.id.App_icon);

                // A recycled row may still carry the background of the app it showed before, so
                // both preload states set the background explicitly here.
                if (mWappItemsList.get(position)!= null && mWappItemsList.get(position).getPreloadState() == true){
                    mAppIcon.setBackgroundResource(R.drawable.b2_apps_icon_bg);
                }else if (mWappItemsList.get(position) != null && mWappItemsList.get(position).getPreloadState() == false) {
                    mAppIcon.setBackgroundColor(Color.parseColor(mContext.getString(R.color.background)));
                }
            }
            
            if(mWappItemsList.get(position) != null)
            {
                Log.d(TAG, "WatchAppListAdapter app ok");

                // Preloaded and downloaded apps use different image views, and the unused one is
                // hidden so a recycled row never shows both. The icon set here may be null when no
                // image bytes were found.
                if(mWappItemsList.get(position).getPreloadState() == true)
                {
                    mView.downloadAppImage.setVisibility(View.GONE);
                    mView.appImage.setVisibility(View.VISIBLE);
                        mView.appImage.setImageDrawable(mAppIconsList.get(position));
                }
                else {
                    mView.appImage.setVisibility(View.GONE);
                        mView.downloadAppImage.setVisibility(View.VISIBLE);
                        mView.downloadAppImage.setImageDrawable(mAppIconsList.get(position));
                }
                String appTitle = mWappItemsList.get(position).getName();
                mView.appName.setText(appTitle);
                
                // The settings button shows only when the setting file name is not the string
                // "null", the pre-check passes when the app asks for one, and, for the calendar
                // app, a broadcast receiver exists. Example: a calendar app with a setting file
                // but no receiver has the button hidden.
                boolean isShowClockSetting = true;
                if (mWappItemsList.get(position).getPreCheckSettingCondition() == true) {
                    SettingsPreCheckSettingCondition precheck = new SettingsPreCheckSettingCondition(mContext);
                    isShowClockSetting = precheck.getResultParsingMotherConditionOfSetting(mWappItemsList.get(position).getSettingFileName(), "AppSetting");
                }


                boolean calendarCanHandleIntent = true;
                if (mWappItemsList.get(position).getClassName().equals(CLASS_NAME_CALENDAR)) {
                    PackageManager pm = mContext.getPackageManager();
                    Intent calendarIntent = new Intent("com.sec.android.app.view.calendars");

                    List<ResolveInfo> ri = pm.queryBroadcastReceivers(calendarIntent, PackageManager.GET_RESOLVED_FILTER);
                    if (ri == null || ri.isEmpty()) {
                        calendarCanHandleIntent = false;
                    }
                }

                if(!"null".equals(mWappItemsList.get(position).getSettingFileName()) && isShowClockSetting && calendarCanHandleIntent){

                    mView.wappsSettingLayout.setVisibility(View.VISIBLE);
                    myView = (ImageView)mView.wappsSettingLayout.findViewById(R.id.watchapp_settings);
                    myView.setBackgroundResource(R.drawable.b2_manager_clock_setting_icon);
                    // The listener captures the position at bind time; a recycled row gets a new
                    // listener on each bind, so the position stays current.
                    mView.wappsSettingLayout.setOnClickListener(new wappsSettingClickListener(mContext, position));

                }
                else
                    mView.wappsSettingLayout.setVisibility(View.GONE);


            }

        return convertView;
    }
    
    /**
     * Counts over getCount(), that is the current mWappItemsList. Every element must be
     * non-null here.
     */
    public void calPreloadCount(){
        // Reset first so a repeated call does not add to an old count. Example: preload states
        // [true, false, false] give 2.
        mNotPreloadCount = 0;
        if(mWappItemsList!=null){
            for(int i=0; i < getCount(); i++) {
                if(mWappItemsList.get(i).getPreloadState() == false) {
                    mNotPreloadCount++;
                }
            }
        }
    }

    public static int getNotPreloadCount() {
        return mNotPreloadCount;
    }
    /**
     * Releases only the views of the last set-up row and clears the item list, which is the list
     * object the fragment passed in. mContext, the inflater and the icon list are dropped as well.
     */
    public void destroyAdapter(){
        if(mView != null){
            if (myView != null) {
                myView.setBackground(null);
                myView = null;
            }
            mAppIcon.setBackground(null);
            mAppIcon = null;
            mView.appImage.setImageDrawable(null);
            mView.wappsSettingLayout.setOnClickListener(null);
            mView = null;
        }
        mContext = null;
        mWappItemsList.clear();
        mWappItemsList = null;
        mInflater = null;
        mAppIconsList.clear();
        mAppIconsList = null;
        System.gc();
    }
    
    private class wappsSettingClickListener implements View.OnClickListener{
        private int mPosition=0;
        private Context mContext;
        
        public wappsSettingClickListener(Context context, int position)
        {
            mContext = context;
            mPosition = position;
        }
        @Override
        public void onClick(View arg0) {

            // The app is read by the stored position from whatever list is current at click time.
            String imgFileName = mWappItemsList.get(mPosition).getImageName();
            String settingFileName = mWappItemsList.get(mPosition).getSettingFileName();

            // Copy Resources
            HostManagerUtils.copyAppSettingFile(mContext, settingFileName);

            // Both paths join the files directory with the plain file names taken from the app
            // entry.
            String imgFilePath = mContext.getFilesDir() + File.separator + imgFileName;
            String settingFilePath = mContext.getFilesDir() + File.separator + settingFileName;

            SettingsTypeDecision settingsDecision = new SettingsTypeDecision(
                                                                mWappItemsList.get(mPosition).getName(),
                                                                settingFilePath,
                                                                imgFilePath,
                                                                false,
                                                                mWappItemsList.get(mPosition).getPreloadState(),
                                                                false,
                                                                mContext
                                                                );
            settingsDecision.startSetting();
        }
        
    }
    
    /**
     * Drops the old icon list and builds a new one. For each app, the image bytes are fetched by
     * name, copied through copyAppImageFile and decoded into a BitmapDrawable; when the bytes are
     * null, a null entry is stored, so index i always belongs to position i. Example: three apps
     * where the second has no image give [icon, null, icon].
     */
    public void saveAppsIcons() {
        Log.d(TAG, "saveClockIcons()");

        if(mAppIconsList != null){
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }

        mAppIconsList = new ArrayList<Drawable>();
        
        if (mWappItemsList != null) {
            for(int i = 0; i < getCount(); i++) {
                String imgFileName = (mWappItemsList.get(i).getImageName());
                
                // Fetched through the shared HostManagerInterface instance once for every app,
                // each time the list is set.
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(imgFileName);

                if(imgData!= null)
                {
                    HostManagerUtils.copyAppImageFile(mContext, imgFileName, imgData);

                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bmp);
                    mAppIconsList.add(i, bitmapDrawable);
                }
                else
                {
                    // keep icon indexes aligned with list positions
                    mAppIconsList.add(i, null);
                }
            }
        }
    }
 }
