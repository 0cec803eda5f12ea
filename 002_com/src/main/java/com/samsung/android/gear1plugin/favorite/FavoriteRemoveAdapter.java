/*
 * Shows the favorites as rows of icon, name and check box, and keeps the check flags and checked
 * count that FavoriteRemove reads. The entry list and the flag list are the caller's own objects,
 * so toggles made here are visible there. countCheck is compared with getCount() to drive the
 * shared select-all box. Icons are decoded once in the constructor from the app's private files,
 * one per entry in list order, and recycle() frees them along with the image views tracked in
 * mRecycleList.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.Activity;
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

public class FavoriteRemoveAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<FavoriteInfo> mFavoriteList;
	private ArrayList<Drawable> mFavoriteRemoveIconsList;
	public ArrayList<Boolean> mFavoriteCheckedstate;
	private static String TAG = "Bmanager.FavoriteRemoveAdapter";
	/**
	 * Weak references to every image view handed out by getView, so recycle can reach those views
	 * without keeping them alive.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	/**
	 * Number of checked rows, kept by item clicks and by setCheckItemCount; compared with
	 * getCount() to set cbSelectAll.
	 */
	public int countCheck = 0;
	public CheckBox cbSelectAll;
    
	/**
	 * Must be the last call on the adapter: afterwards mActivity and mFavoriteList are null, so
	 * getView and getCount would throw.
	 */
	public void recycle() {
		for (WeakReference<View> ref : mRecycleList) {
			RecycleUtils.recursiveRecycle(ref.get());
		}

		if (mActivity != null) {
			mActivity = null;
		}

		if (mFavoriteRemoveIconsList != null) {
			for (int i = 0; i < mFavoriteRemoveIconsList.size(); i++) {
				Drawable item = mFavoriteRemoveIconsList.get(i);

				if (item instanceof BitmapDrawable) {
					((BitmapDrawable) item).getBitmap().recycle();
				}

				if (item != null) {
					item.setCallback(null);
				}
			}

			mFavoriteRemoveIconsList.clear();
			mFavoriteRemoveIconsList = null;
		}

		if (mFavoriteList != null) {
			mFavoriteList = null;
		}

		if (mActivity != null) {
			mActivity = null;
		}
	}

	public FavoriteRemoveAdapter(Activity activity,
			ArrayList<FavoriteInfo> favoritelist,
			ArrayList<Boolean> favoriteCheckedstate,CheckBox allCheck) {
		mActivity = activity;
		mFavoriteList = favoritelist;
		mFavoriteCheckedstate = favoriteCheckedstate;
		cbSelectAll = allCheck;
		mFavoriteRemoveIconsList = new ArrayList<Drawable>();
		saveFavoriteRemoveIcons();
	}

	/**
	 * For each entry, opens the file named by getImageName and decodes it. The add runs on every
	 * pass, so index i of mFavoriteRemoveIconsList lines up with index i of the list; a missing
	 * file is only logged.
	 */
	private void saveFavoriteRemoveIcons() {
		if (mFavoriteList != null) {
			InputStream img = null;
			for (int i = 0; i < getCount(); i++) {
				FavoriteInfo mFavortieTransitionData = mFavoriteList.get(i);
				String imgName = mFavortieTransitionData.getImageName();

				// load icons file to icon list
				File file = mActivity.getFileStreamPath(imgName);
				Log.d(TAG, "clock image file " + file);

				try {
					img = new BufferedInputStream(new FileInputStream(file));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				mFavoriteRemoveIconsList.add(i,
						Drawable.createFromStream(img, null));

				try {
					if (img != null) {
						img.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCheckItemCount(int _count) {
		countCheck = _count;
	}

	public int getCheckItemCount() {
		return countCheck;
	}

	@Override
	public int getCount() {
		return mFavoriteList.size();
	}

	@Override
	public FavoriteInfo getItem(int position) {
		return mFavoriteList.get(position);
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
	 * Removes the position from the list, the icons and the flags together so the three stay
	 * aligned; countCheck is not changed here.
	 */
	public void ChangeOder(int position) {
		mFavoriteList.remove(position);
		mFavoriteRemoveIconsList.remove(position);
		mFavoriteCheckedstate.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		LayoutInflater inflator = mActivity.getLayoutInflater();
		
		// Reuses recycled rows through the ViewHolder tag and inflates only when convertView is
		// null.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = inflator.inflate(
					R.layout.favorite_remove_listview_items, null);
			view.favoriteName = (TextView) convertView
					.findViewById(R.id.favorite_remove_item_text);
			view.favoriteImage = (ImageView) convertView
					.findViewById(R.id.favorite_remove_item_image);
			view.checkBoxFlag = (CheckBox) convertView
					.findViewById(R.id.favorite_remove_item_checkbox);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		if (mFavoriteList.get(position) != null) {
			view.favoriteImage
					.setImageDrawable(mFavoriteRemoveIconsList.get(position));

			view.favoriteName.setText(mFavoriteList.get(position).getName());
			// The check box is set from the flag on every bind because a reused row still shows
			// the previous row's state.
			if (mFavoriteCheckedstate.get(position)) {

				view.checkBoxFlag.setChecked(true);
			} else {
				view.checkBoxFlag.setChecked(false);
			}
			// A new listener is set on each bind and carries this position, so a recycled row
			// toggles the entry it now shows.
			convertView.setOnClickListener(new itemClickListenner(position));
		}
		// A reference is added on every call, including for reused rows, so this list grows as the
		// user scrolls.
		mRecycleList.add(new WeakReference<View>(view.favoriteImage));
		return convertView;
	}

	private class itemClickListenner implements View.OnClickListener {
		Boolean state;
		int mPositon;

		public itemClickListenner(int position) {
			mPositon = position;
		}

		@Override
		public void onClick(View v) {
			// Read before the flag is flipped, so an unchecked row raises countCheck and a checked
			// row lowers it. For example, with 3 rows and 2 checked, clicking the third makes
			// countCheck 3, equal to getCount(), so select-all is checked.
			state = mFavoriteCheckedstate.get(mPositon);

			if (!state) {
				countCheck++;
			} else {
				countCheck--;
			}
			if (getCount() == countCheck) { // check box for item
				cbSelectAll.setChecked(true);
			} else {
				cbSelectAll.setChecked(false);
			}
			mFavoriteCheckedstate.set(mPositon, (state) ? false : true);

			notifyDataSetChanged();
			// Re-runs the host's onPrepareOptionsMenu so the done action follows the new flags.
			mActivity.invalidateOptionsMenu();
		}
	}
}
