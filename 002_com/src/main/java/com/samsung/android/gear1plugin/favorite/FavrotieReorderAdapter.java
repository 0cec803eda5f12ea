/*
 * Backs a reorderable list of favorites in an Activity. The constructor loads one icon per
 * favorite from app-private files into a list kept index-aligned with the favorite list, and
 * getView binds each row's name and icon by position. Moving an entry takes removeItem followed by
 * insertItem, with the icon carried between the two calls in mRemovedIcon. recycle releases the
 * icon bitmaps and drops the adapter's references to its context and lists.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class FavrotieReorderAdapter extends BaseAdapter
{
	public static class ViewHolder
	{
		public TextView favotiteName;
		public ImageView favoriteImage; 

	}
	

	private static String TAG = "Bmanager.FavrotieReorderAdapter";
	private Context mContext;
	private Activity mActivity;
	private boolean isSuportedFavoriteReorder = false;
	public ArrayList<FavoriteInfo> mReorderFavoriteList;
	/**
	 * Parallel to mReorderFavoriteList: entry i is the icon for favorite i, or null when that
	 * favorite has no image or its file is missing.
	 */
	private ArrayList<Drawable> mFavoriteReorderIconsList;
	/**
	 * Holds the icon taken out by the last removeItem until the next insertItem puts it back.
	 */
	private Drawable mRemovedIcon;
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();


	public void saveFavoriteIcons() {
		
	        BufferedInputStream in = null;
			
	        if (mFavoriteReorderIconsList != null)
	        {
	        	// Each icon is added at index i, so every favorite gets exactly one entry and the
	        	// two lists stay aligned.
	        	for (int i = 0; i < getCount(); i++) 
	        	{
	        		String fileName = mReorderFavoriteList.get(i).getImageName();
	        	
	        		File file = mActivity.getFileStreamPath(fileName);
	        		Log.d(TAG,"favorite image file "+file);
	        		// A file name of the literal text "null", in any letter case, marks a favorite
	        		// without an image; it gets a null placeholder instead of a file read.
	        		if (!fileName.equalsIgnoreCase("null"))
	        		{
	        			try {
	        				in= new BufferedInputStream(new FileInputStream(file));
	        				mFavoriteReorderIconsList.add(i, Drawable.createFromStream(in,null));
	        		 
	        			}
	        			catch (FileNotFoundException fe) {
	        				fe.printStackTrace();
	        				// keep icon positions aligned with the favorite list
	        				mFavoriteReorderIconsList.add(i, null);
	        			}
	        			finally {
	        				if (in != null) {
	        					try {
	        						in.close();
	        					}
	        					catch (IOException e) {
	        						e.printStackTrace();
	        					}
	        				}
	        			}
	        		}
	        		else if (fileName.equalsIgnoreCase("null")) 
	        		{
		        			mFavoriteReorderIconsList.add(i, null);
	        		}
	        	}
	        	
	        	
	        }
	    }
	
	public void recycle() {
		
		// Each view that is still reachable through its weak reference is recycled recursively.
		for (WeakReference<View> ref : mRecycleList) {
			RecycleUtils.recursiveRecycle(ref.get());
		}
		
		if(mActivity != null) {
			mActivity = null;
		}
		
		if (mReorderFavoriteList != null)
		{
			mReorderFavoriteList.clear();
			mReorderFavoriteList = null;
		}
		
		if(mFavoriteReorderIconsList != null){
			for (int i = 0; i <mFavoriteReorderIconsList.size(); i++){
				Drawable temp = mFavoriteReorderIconsList.get(i);
				// Recycling frees the bitmap's pixels, so these drawables cannot be shown again
				// afterwards.
				if(temp instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) temp).getBitmap();
					bitmap.recycle();
				}
				
				if (temp != null)
				{
					temp.setCallback(null);
				}
			}
			mFavoriteReorderIconsList.clear();
			mFavoriteReorderIconsList = null;
		}
		
	    if(mContext != null) {
	        mContext = null;
	    }
	}	
	

	public FavrotieReorderAdapter(Context context,ArrayList<FavoriteInfo> favoriteList)
	{
		mContext = context;
		// The context must be an Activity, because it is used for getFileStreamPath and
		// getLayoutInflater.
		mActivity = (Activity) mContext;
		mReorderFavoriteList = favoriteList;
		mFavoriteReorderIconsList = new ArrayList<Drawable>();
		saveFavoriteIcons();
		
		isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,"feature_support_gearfavoritereorder");
		
	}
	
	
	public int getCount() {
		return mReorderFavoriteList.size();
	}
	
	public FavoriteInfo getItem(int position) {
		return mReorderFavoriteList.get(position);
	}
	
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever it is moved.
		return position;
	}

	public void removeItem(int index)
	{
		mReorderFavoriteList.remove(index);
		// The icon is saved so that a following insertItem can reuse it.
		mRemovedIcon = mFavoriteReorderIconsList.remove(index);
	}

	public void insertItem(int index,FavoriteInfo item) {
		mReorderFavoriteList.add(index,item);
		// For example, removeItem(2) then insertItem(0, item) moves both the favorite and its icon
		// from position 2 to position 0. An insert with no removal before it adds a null icon.
		mFavoriteReorderIconsList.add(index, mRemovedIcon);
		mRemovedIcon = null;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflator = (mActivity).getLayoutInflater();
		// A new row is inflated only when there is no view to reuse; a reused view gets its
		// widgets back from the ViewHolder tag.
		if(convertView == null) {
			convertView = inflator.inflate(R.layout.favorite_reorder_listview_items, null);
			holder = new ViewHolder();

			holder.favotiteName = (TextView)convertView.findViewById(R.id.favorite_reorder_item_text);
			holder.favoriteImage = (ImageView)convertView.findViewById(R.id.favorite_reorder_item_image);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		// A null favorite leaves a reused row showing whatever it showed before.
		if (mReorderFavoriteList.get(position) != null) 
		{    	

			holder.favoriteImage.setImageDrawable(mFavoriteReorderIconsList.get(position));
			
			// When the reorder feature is supported, the "allapps" entry shows a fixed resource in
			// place of its loaded icon.
			if(isSuportedFavoriteReorder && mReorderFavoriteList.get(position).getPackageName().equals("allapps")){
				Log.d(TAG,"---  getPackageName  allapps ");
				holder.favoriteImage.setImageResource(R.drawable.b_home_screen_more_apps);
			}
			holder.favotiteName.setText(mReorderFavoriteList.get(position).getName());
		}
		
		return convertView;
	}

}
