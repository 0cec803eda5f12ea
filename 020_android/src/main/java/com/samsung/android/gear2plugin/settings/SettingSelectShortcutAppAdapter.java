/*
 * ArrayAdapter that shows the apps that can be placed in a shortcut slot, with the current one
 * checked. The constructor first removes the apps named for the other two slots from the shared
 * list. It then decodes each remaining app's image, fetched from HostManagerInterface, into an
 * icon list parallel to the rows. getView binds each row from both lists. A click anywhere on a
 * row sends the chosen app's name, package and class back as the activity result and closes the
 * screen.
 */
package com.samsung.android.gear2plugin.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

public class SettingSelectShortcutAppAdapter extends ArrayAdapter<MyAppsSetup> {

    private static String TAG = "SettingSelectShortcutAppAdapter";

    private LayoutInflater mInflater;
    private int mResource;
    private FragmentActivity mContext;

    public static String mActionBarTitle;
    public static String mXmlFileName = null;
    public static String mAppName = null;
    public static String mAppImage = null;
    public static boolean mAppShowStatus = false;
    public static boolean mAppPreloadStatus = false;
    public static boolean mAppIsFromClocks = false;
    
    /**
     * Must be non-null when getView runs, because getView calls compareTo on it; a click replaces
     * it with the chosen name.
     */
    private String mCureentAppName;
    /**
     * Names of the apps already used in the other slots; only the constructor reads them.
     */
    private String mCureentAppName2;
    private String mCureentAppName3;

    /**
     * Entry i is the icon for row i, so it is only valid while the list keeps the order it had
     * when icons were loaded.
     */
    private ArrayList<Drawable> mAppIconsList;
    public HostManagerInterface mHostManagerInterface;

    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;

    public static class ViewHolder {

       public  LinearLayout selectAppLayout ;
       public  ImageView appImage;
       public  TextView appName;
       public  View selectAppsView;
       public  RelativeLayout radioBtnLayout;
       public  RadioButton radioBtn;
    }

    /**
     * Removal must run before saveAppIcons, otherwise icon indices would belong to rows that were
     * later removed.
     */
    public SettingSelectShortcutAppAdapter(FragmentActivity context, int resource, ArrayList<MyAppsSetup> myAppList, String curAppName, String curAppName2, String curAppName3) {
        super(context, resource, myAppList);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mMyAppsSetupList = myAppList;
        mAppIconsList = new ArrayList<Drawable>();
        mCureentAppName = curAppName;
        mCureentAppName2 = curAppName2;
        mCureentAppName3 = curAppName3;
        Log.d(TAG, "SettingSelectShortcutAppAdapter() mCureentAppName " +mCureentAppName);
        mHostManagerInterface = HostManagerInterface.getInstance();
        removeSelectedAppFromList();
        saveAppIcons();
    }

    // Drops the apps already chosen for the other shortcut slots.
    private void removeSelectedAppFromList(){
        if(mMyAppsSetupList !=null){
            int i;
            int size  = this.getCount();
            Log.d(TAG, String.valueOf(mMyAppsSetupList));
            // Walking backwards keeps unvisited indices stable: for [A, B, C] with B and C named,
            // i=2 removes C, i=1 removes B and i=0 keeps A.
            for( i = size-1; i >= 0; i--){
                String appName = mMyAppsSetupList.get(i).getName();
                // equals with a null extra is false, so a missing slot name removes nothing, and a
                // name that appears more than once removes every matching row.
                if(appName.equals(mCureentAppName2) || appName.equals(mCureentAppName3)){
                    Log.d(TAG, "removeSelectedAppFromList : " +appName);
                    mMyAppsSetupList.remove(i);
                }
            }
        }
    }
    /**
     * Icons are added in list order, one for each app (null when its image bytes were not found),
     * so getView looks them up by row position.
     */
    private void saveAppIcons(){
        if(mMyAppsSetupList !=null){
            Log.d(TAG, String.valueOf(mMyAppsSetupList));
            for(int i=0; i<this.getCount(); i++){
                byte[] imgData ;
                String imgFileName = mMyAppsSetupList.get(i).getImageName();
                imgData = HostManagerInterface.getInstance().getImageByteArray(imgFileName);
                if(imgData !=null){
                    Drawable drawble = getDrawableFromBytearray(mContext, imgData);
                    Log.d(TAG, "saveAppIcons() imgFileName = " +imgFileName + ", imgData length = " + imgData.length);
                    // i always equals the current size of the icon list here, so each insert is an
                    // append.
                    mAppIconsList.add(i, drawble);
                } else {
                    mAppIconsList.add(i, null);
                }
            }
        }
    }
    /**
     * Reads the shared list field directly, so removals done through it change the row count, and
     * a null list throws here.
     */
    @Override
    public int getCount(){
        return mMyAppsSetupList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "start getView1 position =" + position);

        ViewHolder holder;
        // A new row inflates its views once and keeps them in a tag holder; a recycled row reuses
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResource, null);

            holder.selectAppsView = convertView.findViewById(R.id.setting_select_shortcut_apps);
            holder.selectAppLayout = (LinearLayout) convertView.findViewById(R.id.setting_select_shortcut_apps_layout);
            holder.appImage = (ImageView) convertView.findViewById(R.id.setting_app_image);
            holder.appName = (TextView) convertView.findViewById(R.id.setting_app_name);
            holder.radioBtnLayout = (RelativeLayout) convertView.findViewById(R.id.setting_select_shortcut_apps_radiobtn_layout);
            holder.radioBtn = (RadioButton) convertView.findViewById(R.id.setting_app_radiobutton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row's old image and text in place; only the click
        // targets below are reset.
        if(mMyAppsSetupList.get(position) !=null){
            Log.d(TAG, "mMyAppsSetupList.get(position).getName() : " +mMyAppsSetupList.get(position).getName());

            // A preloaded app shows its icon on a fixed background. Any other app uses the icon as
            // the row background and hides the image view.
            if(mMyAppsSetupList.get(position).getPreloadState() ){
                holder.selectAppLayout.setBackground(mContext.getResources().getDrawable(R.drawable.b2_apps_icon_bg ));
                holder.appImage.setVisibility(View.VISIBLE);
                holder.appImage.setImageDrawable(mAppIconsList.get(position));
                }else{
                    holder.selectAppLayout.setBackground(mAppIconsList.get(position));
                    holder.appImage.setVisibility(View.GONE);
                }
            holder.appName.setText(mMyAppsSetupList.get(position).getName());

            // compareTo returning 0 means the strings are equal, so only rows named like the
            // current app are checked.
            if (mCureentAppName.compareTo(mMyAppsSetupList.get(position).getName()) == 0) {
                holder.radioBtn.setChecked(true);
            } else {
                holder.radioBtn.setChecked(false);
            }
        }
        // New listeners are attached on every bind so a recycled row sends the position it now
        // shows, not the one it was built for.
        holder.radioBtnLayout.setOnClickListener(new selectAppClickListener(position));
        holder.radioBtn.setOnClickListener(new selectAppClickListener(position));
        holder.selectAppsView.setOnClickListener(new selectAppClickListener(position));

        return convertView;
    }

    private class selectAppClickListener implements View.OnClickListener {

        /**
         * Row position captured when the row was bound; it indexes the shared list at click time.
         */
        private int mIdleClockPosition;

        public selectAppClickListener(int position) {
            this.mIdleClockPosition = position;
        }

        @Override
        public void onClick(View v) {
            sendResult(mIdleClockPosition);
        }

    }

    private void sendResult(int idleClockPosition) {

        // Updates the checked name and redraws before leaving, so the new choice is marked while
        // the screen closes.
        mCureentAppName = mMyAppsSetupList.get(idleClockPosition).getName();
        notifyDataSetChanged();

        Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
        intent.putExtra("class", SettingsMain.class.getName());
        intent.putExtra("chosen_app", mMyAppsSetupList.get(idleClockPosition).getName());
        intent.putExtra("package", mMyAppsSetupList.get(idleClockPosition).getPackageName());
        // A second put under "class" replaces the SettingsMain value above, so the intent carries
        // the chosen app's class name.
        intent.putExtra("class", mMyAppsSetupList.get(idleClockPosition).getClassName());
        // Hands the intent to the activity that started this one with result code 17, then closes
        // this screen.
        mContext.setResult(17, intent);
        mContext.finish();
        
    }

    private Drawable getDrawableFromBytearray(Context context, byte[] imgData){
        // Decodes the whole array; the drawable is scaled using the context's resources.
        Bitmap bm = BitmapFactory.decodeByteArray(imgData,  0,  imgData.length);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bm);
        Drawable drawable = (Drawable)bitmapDrawable;
        return drawable;
    }
    
}
