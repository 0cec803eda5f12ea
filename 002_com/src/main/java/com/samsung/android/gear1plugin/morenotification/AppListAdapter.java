/*
 * Feeds a list view with one row per AppInfo, showing its icon, its label and a checkbox bound to
 * the marked flag. Rows are reused through a ViewHolder kept in each row's tag. Icons come from a
 * file cache on disk, which is filled from the installed package the first time an icon is needed.
 * Tapping a row or its checkbox flips the mark on the shared AppInfo and redraws, so the caller's
 * list objects change in place and are read back through getList. Rows are enabled and bright only
 * when moreNoti is true, and recycle releases the icon views gathered while drawing.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter  {
    private Activity  mActivity;
    private ArrayList<AppInfo> mAppList;
    
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    private boolean     mMoreNoti; 
    private static String TAG = "AppListAdapter"; 

    public AppListAdapter(Context context, ArrayList<AppInfo> iAppList, boolean moreNoti) { 
        // The context must be an Activity, because the cast throws ClassCastException otherwise;
        // getView uses that activity's layout inflater.
        mActivity = (Activity) context;
        mAppList = iAppList;
        mMoreNoti = moreNoti;
    }
  

        
    /**
     * Swaps the backing list without redrawing, so callers follow it with notifyDataSetChanged, as
     * updateList in the fragment does.
     */
    public void setList(ArrayList<AppInfo> iAppList) { 
        mAppList = iAppList;
    }
    
    public ArrayList<AppInfo> getList() { 
        return mAppList;
    }
    
    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow the current list order rather than
        // the apps.
        return position;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        public View layout;
        public ImageView appImage;
        public TextView appName;
        public CheckBox selectApp;
    }

   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        LayoutInflater inflator = mActivity.getLayoutInflater();

        // A null convertView means no old row is available, so a new row is inflated and its
        // holder is stored as the tag; otherwise the holder saved at inflation is reused.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.item_list_morenotifications, null);

            view.layout = convertView;
            view.appName = (TextView) convertView.findViewById(R.id.secondLine);
            view.selectApp = (CheckBox) convertView.findViewById(R.id.checkBox);
            view.appImage = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the reused row's old icon, label and check state as they were.
        if (mAppList.get(position) != null) {
        	 String pathIcon = Utils.getAppIconNameByPackageName(mAppList.get(position).getPackage());
        	Bitmap bitmap;
            // If a file at the package's icon path exists, it is decoded; otherwise the icon is
            // taken from the package and written to that path for later calls. A null bitmap is
            // not saved, and setImageBitmap(null) clears the image.
            if (new File(pathIcon).exists()) {

            	bitmap = BitmapFactory.decodeFile(pathIcon);
                Log.d(TAG,"image already exist");

            } else {
                bitmap = Utils.getBitmapByPackageName(mActivity, mAppList.get(position).getPackage());
                if (bitmap != null) {

                    Utils.saveBitmapToFile(bitmap, pathIcon);
                }
                Log.d(TAG,"image cached");
            }
            view.appImage.setImageBitmap(bitmap);

            
            view.appName.setText(mAppList.get(position).getLabel());
            view.selectApp.setChecked(mAppList.get(position).isMarked());
        }

        // New listeners are attached on every bind because a reused row may now stand for a
        // different position.
        view.layout.setOnClickListener(new selectAppClickListener(position));
        view.selectApp.setOnClickListener(new selectAppClickListener(position));

        view.appImage.setEnabled(mMoreNoti);
        view.appName.setEnabled(mMoreNoti);
        view.selectApp.setEnabled(mMoreNoti);
        view.layout.setEnabled(mMoreNoti);
        convertView.setEnabled(mMoreNoti);

        if(mMoreNoti){
        	// Alpha runs from 0 to 255, so the value 50 used for disabled rows leaves the icon at
        	// about a fifth of full opacity.
        	view.appImage.setAlpha(255); // much bright
        }else{
        	view.appImage.setAlpha(50);
        }
        // Weak references let the icon views be garbage-collected while recycle can still reach
        // those that remain.
        mRecycleList.add(new WeakReference(view.appImage));
        return convertView;
    }

   
    

    /**
     * Holds the position it was bound to and flips that entry's mark; an out-of-range index, for
     * example after the list shrank, is printed and skipped, and the list is redrawn in either
     * case.
     */
    private class selectAppClickListener implements View.OnClickListener {
        private int mIdleClockPosition;

        public selectAppClickListener(int position) {
            mIdleClockPosition = position;
        }

        @Override
        public void onClick(View v) {
            try {
            	Log.d(TAG, "selectAppClickListener position ="+ mIdleClockPosition);
                mAppList.get(mIdleClockPosition).setMarked(!mAppList.get(mIdleClockPosition).isMarked());
            } catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} 

            notifyDataSetChanged();
        }
    }

	/**
	 * Walks the icon views recorded by getView; an entry whose view was already collected yields
	 * null from ref.get().
	 */
	public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }    	
    }
    
}
