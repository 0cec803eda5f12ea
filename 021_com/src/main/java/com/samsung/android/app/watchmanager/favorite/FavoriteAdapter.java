/*
 * Lists favorite watch apps, each row with an icon, a name and, when the app has a usable settings
 * entry, a settings control. saveFavoriteIcons decodes the icons once into a parallel Drawable
 * list, at construction and again from updateClockIconsList, and getView then looks them up by
 * position, so both lists must stay the same length. The settings control opens the app's settings
 * through SettingsTypeDecision or, for one contacts activity, opens a contacts settings fragment
 * in the frame activity. Each bound image view is tracked by weak reference so recycle can later
 * pass them to RecycleUtils.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.app.watchmanager.settings.SettingsTypeDecision;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsContactsSettings;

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

public class FavoriteAdapter extends BaseAdapter {
	
	private static final String TAG = "FavoriteAdapter";
	private ArrayList<FavoriteInfo> mFavoriteList;
	private Context mContext;
	private Activity mParentActivity;
	private ArrayList<Drawable> mFavoriteIconsList;
	
	/**
	 * Weak references let row views be collected while recycle still reaches the ones that remain;
	 * get() returns null for collected ones.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();	

	public FavoriteAdapter(Context context, ArrayList<FavoriteInfo> favoriteList) {
		mContext = context;
		mParentActivity = (Activity) context;
		mFavoriteList = favoriteList;

		mFavoriteIconsList = new ArrayList<Drawable>();
		saveFavoriteIcons();		
	}
	
	public void saveFavoriteIcons(){
			String imgName = null;
			
			InputStream img = null;
			File imgFile = null;
			if(mFavoriteList != null) {
				// Passing i to add puts each icon at its entry's index; this relies on the icon
				// list being empty on entry, as the constructor and updateClockIconsList ensure.
				for (int i = 0; i < getCount(); i++) {
					
					imgName = mFavoriteList.get(i).getImageName();
					imgFile = (imgName != null) ? mParentActivity.getFileStreamPath(imgName) : null;
					Log.d(TAG, "favorite image file " + imgFile);
					
					try {
						// A null name and the literal text "null" both fall back to the bundled
						// more-apps drawable.
						if(imgName != null && !imgName.equals("null")) {
							img = new BufferedInputStream(new FileInputStream(imgFile));
						}else {
							Log.d(TAG, "imgName is null.");
							img = mContext.getResources().openRawResource(R.drawable.b_home_screen_more_apps);
						}  
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					// One element is added for every entry, even when no file could be opened, so
					// indices stay aligned with mFavoriteList.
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
	
	/**
	 * Replaces the list reference and rebuilds every icon; the clear is needed because
	 * saveFavoriteIcons inserts by index.
	 */
	public void updateClockIconsList(ArrayList<FavoriteInfo> favoriteList) {
		Log.d(TAG, "updateClockIconsList() clockList.size()" + favoriteList.size());
		mFavoriteList = favoriteList;
		mFavoriteIconsList.clear();
		saveFavoriteIcons();
	}
	
	public static class ViewHolder{
		public TextView favotiteName;
		public ImageView favoriteImage;
		public Button favotiteSettingbtn;
		public RelativeLayout favotiteSettingLayout;
	}
	
	/**
	 * Passes each tracked view to RecycleUtils; entries are never removed from the tracking list
	 * here.
	 */
	public void recycle() {
		for (WeakReference<View> view : mRecycleList) {
			RecycleUtils.recursiveRecycle(view.get());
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
		// Rows themselves never take item clicks; only the settings control inside a row responds.
		return false; // false of list item clickable
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = mParentActivity.getLayoutInflater();
		ViewHolder view;
		
		if(convertView == null)
		{
			view = new ViewHolder();
			convertView = inflator.inflate(R.layout.favorite_order_listview_items, null);
			view.favotiteName =  (TextView)convertView.findViewById (R.id.favorite_order_item_text);
			view.favoriteImage = (ImageView)convertView.findViewById (R.id.favorite_order_item_image);
			view.favotiteSettingLayout = (RelativeLayout)convertView.findViewById(R.id.settingLayout); //layout for setting button
			
			// The separate button is looked up only on tablets; on other devices the whole
			// settings layout is the click target and favotiteSettingbtn stays null.
			if(Utilities.isTablet()) {
				view.favotiteSettingbtn = (Button)convertView.findViewById(R.id.favoritebtn);
			}
			convertView.setTag(view);
		}
		else
		{
			view = (ViewHolder) convertView.getTag();
		}
		
		if (mFavoriteList.get(position) != null) {
			
			Log.d(TAG, "---  isSupportedFeatured  false ");
			view.favoriteImage.setImageDrawable(mFavoriteIconsList.get(position));
			view.favotiteName.setText(mFavoriteList.get(position).getName());
			
			// Defaults to true, so an app without a pre-check condition shows settings whenever it
			// has a settings file name.
			boolean mccCondition = true ;
			if((mFavoriteList.get(position).getPreCheckSettingCondition())){
				SettingsPreCheckSettingCondition SettingsPrecheckSettingCondition = new SettingsPreCheckSettingCondition(mContext);
				mccCondition = SettingsPrecheckSettingCondition.getResultParsingMotherConditionOfSetting(mFavoriteList.get(position).getSettingFileName(),"AppSetting");
			}
			// A settings file name equal to the text "null" means the app has no settings; the
			// control is also hidden when the pre-check fails.
			if(!mFavoriteList.get(position).getSettingFileName().equals("null") && mccCondition) {
				// On tablets, one specific activity class gets no settings control even when it
				// has a settings file.
				if (Utilities.isTablet() && mFavoriteList.get(position).getClassName().equals("com.sec.android.app.pedometer.IntroActivity"))
					view.favotiteSettingLayout.setVisibility(View.GONE);	
				else {
				view.favotiteSettingLayout.setVisibility(View.VISIBLE);
				
				if(Utilities.isTablet()) {
					view.favotiteSettingbtn.setOnClickListener(new FavoriteAdapter.favotiteSettingClickListener(mContext,position));
				} else {
					view.favotiteSettingLayout.setOnClickListener(new FavoriteAdapter.favotiteSettingClickListener(mContext,position));
				}
				}
			} else {
				// An app without settings still gets a control if it is the contacts consumer
				// activity, which opens the contacts settings fragment instead.
				if (mFavoriteList.get(position).getClassName().equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity")){
					view.favotiteSettingLayout.setVisibility(View.VISIBLE);
					
					if(Utilities.isTablet()) {
						view.favotiteSettingbtn.setOnClickListener(new contactsSettingClickListener(mContext,position));
					} else {
						view.favotiteSettingLayout.setOnClickListener(new contactsSettingClickListener(mContext,position));
					}
				} else {					
					view.favotiteSettingLayout.setVisibility(View.GONE);
				}
			}
				
			// A new weak reference is added every time a row is bound, recycled rows included.
			mRecycleList.add(new WeakReference<View>(view.favoriteImage));
		}
		
		return convertView;
	}
	
	private class favotiteSettingClickListener implements View.OnClickListener
    {		
    	private Context mContext;
    	private int mPosition;
    	
    	public favotiteSettingClickListener(Context context, int position) {
    		mContext = context;
    		mPosition = position;
    	}
 
    	@Override
    	public void onClick(View v) {
    		
    		// Entry data is read from the list at click time; the name, setting file, image name
    		// and preload state are passed, and the other two flags are fixed false.
    		SettingsTypeDecision SettingsTypeDecision = new SettingsTypeDecision(
    				mFavoriteList.get(mPosition).getName(), mFavoriteList.get(mPosition).getSettingFileName(),
    				mFavoriteList.get(mPosition).getImageName(), false,mFavoriteList.get(mPosition).getPreloadState() ,false, mContext);
    		SettingsTypeDecision.startSetting();
    	}
    }
	
	private class contactsSettingClickListener implements View.OnClickListener
    {		
    	private int mPosition;
    	public contactsSettingClickListener(Context context, int position) {
    		mPosition = position;
    	}
 
    	@Override
    	public void onClick(View v) {
    	   Log.d(TAG, "startContactsSettingActivity()");

           String file = mFavoriteList.get(mPosition).getImageName();
           
           // The image name is passed through the frame's shared field and must be set before the
           // fragment starts.
           FrameActivity.getFrame().mImageName = file;
           FrameActivity.getFrame().startFragment(new WatchAppsContactsSettings());    
    	}
    }
}
