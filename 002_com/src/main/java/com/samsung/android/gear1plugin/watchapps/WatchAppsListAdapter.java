/*
 * Feeds a list of watch apps to an Android list view. The constructor and installedAppsUpdate load
 * one icon per row of allWappsList into mAppIconsList. A stub row's image comes from the stublist
 * folder beside the app's files folder; any other row's image comes from the files folder itself.
 * getView binds each row's name, icon and stub and knox badges, and decides whether a settings
 * control is shown and which click handler it gets. recycle frees the icon bitmaps and recursively
 * recycles the icon views recorded by getView, so it belongs at the end of the adapter's use.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear1plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear1plugin.stub.StubItemInfo;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WatchAppsListAdapter extends ArrayAdapter<WatchAppsAllListInfo> {
	private static final String TAG = "WatchAppListAdapter";
	private Activity mParentActivity = null;
	private Context mContext = null;
	/**
	 * Rows shown by the adapter; getCount, getView and isEnabled all index into it, and
	 * mAppIconsList is read at the same positions.
	 */
	private ArrayList<WatchAppsAllListInfo> allWappsList;
	/**
	 * Looked up by an entry's index tag, not by row position, when a settings click builds its
	 * request.
	 */
	private ArrayList<WatchAppsInfo> wappItemsList;
	private ArrayList<Drawable> mAppIconsList;
	private int layoutId = 0;

	/**
	 * Weak references to the icon view bound by each getView call, so recycle can reach them
	 * without keeping the views alive.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public WatchAppsListAdapter(Context context, int textViewResourceId,
			ArrayList<WatchAppsInfo> wappItemsList,
			ArrayList<StubItemInfo> stubItemsList,
			ArrayList<WatchAppsAllListInfo> allWappsList) {
		super(context, textViewResourceId, allWappsList);
		mContext = context;
		// The context must be an Activity, or this cast throws; getView takes its layout inflater
		// from it.
		mParentActivity = (Activity) context;
		layoutId = textViewResourceId;
		Log.d(TAG, "WatchAppsListAdapter layoutId : " + layoutId);

		this.wappItemsList = wappItemsList;
		this.allWappsList = allWappsList;

		mAppIconsList = new ArrayList<Drawable>();
		// Icons are loaded eagerly here, once allWappsList is set, because the loop in
		// saveAppsIcons runs to getCount, which reads that field.
		saveAppsIcons();
	}

	/**
	 * Releases what the adapter holds; afterwards mContext and mAppIconsList are null, so this is
	 * meant for when the list is no longer shown.
	 */
	public void recycle() {
		if (mParentActivity != null) {
			mParentActivity = null;
		}

		if (mAppIconsList != null) {
			for (int i = 0; i < mAppIconsList.size(); i++) {
				Drawable item = mAppIconsList.get(i);
				// The bitmap is recycled before the callback is detached; null slots left by
				// missing image files skip both steps.
				if (item instanceof BitmapDrawable) {
					((BitmapDrawable) item).getBitmap().recycle();
				}

				if (item != null) {
					item.setCallback(null);
				}
			}

			mAppIconsList.clear();
			mAppIconsList = null;
		}

		if (mContext != null) {
			mContext = null;
		}

		// ref.get() yields null for views already collected, and that value is passed on as it is.
		for (WeakReference<View> ref : mRecycleList) {
			RecycleUtils.recursiveRecycle(ref.get());
		}
	}

	/**
	 * Replaces the row list and loads icons for it; it does not notify the list view, so the
	 * caller handles the refresh.
	 */
	public void installedAppsUpdate(
			ArrayList<WatchAppsAllListInfo> allWappsList) {
		Log.d(TAG, "+++++installedAppsUpdate()");
		this.allWappsList = allWappsList;
		saveAppsIcons();
	}

	/**
	 * Caches a row's child views in its tag so reused rows skip findViewById; wappsSettingbtn is
	 * only looked up on tablets.
	 */
	public static class ViewHolder {
		public ImageView appImage;
		public TextView appName;
		public RelativeLayout wappsSettingLayout;
		public Button wappsSettingbtn;
		public ImageView stubiconImage;
		public ImageView knoxiconImage;
	}

	public void saveAppsIcons() {
		Log.d(TAG, "+++++saveAppsIcons()");
		// A collection is requested up front because decoding icons can run out of memory, which
		// the retry below handles.
		System.gc();
		if (allWappsList != null) {
			boolean flag = false;
			String path = mContext.getFilesDir().getPath();
			// strip the trailing "/files" to get the app data root
			String path_pkgname = path.substring(0, path.length() - 6);
			// Example: a files path of /data/data/pkg/files becomes /data/data/pkg, so a stub
			// image is read from /data/data/pkg/stublist/<image name>.
			String path_stub = path_pkgname.concat("/stublist");
			// The bound is getCount, so one icon slot is filled per row of the current list.
			for (int index = 0; index < getCount(); index++) {
				String imgFileName = allWappsList.get(index).getImageName();
				String stubimgname = allWappsList.get(index).getImageName();
				File file = mParentActivity.getFileStreamPath(imgFileName);
				File file_stub = new File(path_stub + "/" + stubimgname);

				InputStream img = null;
				Log.d(TAG, "Wapps image file " + file);
				try {
					if (allWappsList.get(index).getStubState() == true) {
						img = new BufferedInputStream(new FileInputStream(
								file_stub));
					} else {
						img = new BufferedInputStream(new FileInputStream(file));
					}
					// Each icon is stored at its entry's index so getView can fetch it with the
					// same position; a missing file adds a null icon for that entry.
					mAppIconsList.add(index, Drawable.createFromStream(img,
							null));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mAppIconsList.add(index, null);
				} catch (OutOfMemoryError e) {
					Log.d(TAG,
							"out of memory in saveAppsIcons in WatchAppsListAdapter");
					// retry the same icon once after a GC, give up on a second failure
					index--;
					System.gc();
					// flag lives across the whole loop, so only the first out-of-memory error in a
					// pass earns a retry; a second one stops loading the remaining rows.
					if (flag == false) {
						flag = true;
						e.printStackTrace();
					} else
						break;
				} finally {
					// The stream is closed on every path, including the out-of-memory retry.
					if (img != null)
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
	 * A row is clickable unless its setting file is the literal string "null" and it is not a
	 * stub; a stub with that same value still returns true.
	 */
	public boolean isEnabled(int position) {
		if ("null".equals(allWappsList.get(position).getSettingFile())
				&& allWappsList.get(position).getStubState() != true) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getCount() {
		return allWappsList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = mParentActivity.getLayoutInflater();
		ViewHolder holder;

		// New rows are inflated and get a fresh holder; reused rows take the holder stored in
		// their tag.
		if (convertView == null) {
			Log.d(TAG, "WatchAppListAdapter convertView ok");
			holder = new ViewHolder();
			convertView = inflator.inflate(R.layout.item_watchapplist, null);
			// On tablets the row's dedicated button becomes the settings click target below; on
			// phones the whole settings layout takes the click.
			if (!Utilities.isTablet()) {
				convertView.setBackgroundResource(R.xml.xml_listitem_selector);
			} else {
				convertView
						.setBackgroundResource(R.xml.xml_listitem_selector_tablet);
				holder.wappsSettingbtn = (Button) convertView
						.findViewById(R.id.watchappbtn);
			}
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.WatchApp_icon);
			holder.appName = (TextView) convertView
					.findViewById(R.id.WatchApp_name);
			holder.wappsSettingLayout = (RelativeLayout) convertView
					.findViewById(R.id.settingLayout);
			holder.stubiconImage = (ImageView) convertView
					.findViewById(R.id.stub_icon);
			holder.knoxiconImage = (ImageView) convertView
					.findViewById(R.id.stub_knox_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (allWappsList.get(position) != null) {
			Log.d(TAG, "WatchAppListAdapter app ok");
			String appTitle = allWappsList.get(position).getName();
			holder.appName.setText(appTitle);
			// The icon is taken at the same position, so saveAppsIcons must have run for this
			// list; a null slot shows no image.
			holder.appImage.setImageDrawable(mAppIconsList.get(position));

			if (allWappsList.get(position).getStubState() == true) {
				holder.stubiconImage.setVisibility(View.VISIBLE);
				holder.knoxiconImage.setVisibility(View.VISIBLE);
			} else {
				holder.stubiconImage.setVisibility(View.GONE);
				holder.knoxiconImage.setVisibility(View.GONE);
			}

			// Settings show by default; only rows flagged for a pre-check ask
			// SettingsPreCheckSettingCondition whether the "AppSetting" condition in the row's
			// setting file holds.
			boolean isShowClockSetting = true;

			if (allWappsList.get(position).getPreCheckSettingCondition()) {
				SettingsPreCheckSettingCondition precheck = new SettingsPreCheckSettingCondition(
						mContext);
				isShowClockSetting = precheck
						.getResultParsingMotherConditionOfSetting(
								allWappsList.get(position).getSettingFile(),
								"AppSetting");
			}

			// A real setting file plus a passing pre-check shows the control, except for the
			// pedometer intro activity on tablets; without a setting file, only the contacts
			// activity gets a control, which opens the contacts settings screen.
			if (!"null".equals(allWappsList.get(position).getSettingFile())
					&& isShowClockSetting) {
				if (Utilities.isTablet()
						&& allWappsList.get(position).getClassName()
								.equals("com.sec.android.app.pedometer.IntroActivity")) {
					holder.wappsSettingLayout.setVisibility(View.GONE);
				} else {
					holder.wappsSettingLayout.setVisibility(View.VISIBLE);
					// Listeners are set again on every bind because rows are reused and the
					// captured position must match the row now shown.
					if (Utilities.isTablet()) {
						holder.wappsSettingbtn
								.setOnClickListener(new wappsSettingClickListener(
										mContext, position));
					} else {
						holder.wappsSettingLayout
								.setOnClickListener(new wappsSettingClickListener(
										mContext, position));
					}
				}
			} else {
				if (allWappsList
						.get(position)
						.getClassName()
						.equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity")) {
					holder.wappsSettingLayout.setVisibility(View.VISIBLE);
					if (Utilities.isTablet()) {
						holder.wappsSettingbtn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startContactsSettingActivity(position);
									}
								});
					} else {
						holder.wappsSettingLayout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startContactsSettingActivity(position);
									}
								});
					}
				} else {
					holder.wappsSettingLayout.setVisibility(View.GONE);
				}
			}
		}
		// One reference is added per bind, including rebinds of reused rows.
		mRecycleList.add(new WeakReference<View>(holder.appImage));
		return convertView;
	}

	/**
	 * Puts the row's image name and the "Apps" tab into GMSecondLevelActivity's static fields
	 * before starting it, with the contacts settings class name as the MENU extra.
	 */
	private void startContactsSettingActivity(int pos) {

		Log.d(TAG, "startContactsSettingActivity()");
		String file = allWappsList.get(pos).getImageName();
		GMSecondLevelActivity.mCurrentTab = "Apps";
		GMSecondLevelActivity.mImageName = file;

		Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
		intent.putExtra("MENU",
				WatchAppsContactsSettings.class.getName());
		mContext.startActivity(intent);
	}

	/**
	 * Settings click handler: stores the clicked position in shared preferences, sets the
	 * breadcrumb path on GMSecondLevelActivity, then starts the setting through
	 * SettingsTypeDecision.
	 */
	private class wappsSettingClickListener implements View.OnClickListener {
		private Context mContext;
		private int mPosition = 0;

		public wappsSettingClickListener(Context context, int position) {
			mContext = context;
			mPosition = position;

		}

		@Override
		public void onClick(View v) {
			// The index tag maps the row to its entry in wappItemsList, and every setting detail
			// passed below comes from that entry.
			int indexTag = allWappsList.get(mPosition).getInndexTag();

			SharedPreferences pref = mContext.getSharedPreferences(
					"Selected_SettingsPosition_onList", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("selectedPosition", mPosition);
			// commit writes synchronously, so the saved position is stored before the settings
			// screen is started.
			editor.commit();
			// Two string resources joined by the text " &gt " form the path stored in mCalledFrom.
			String path = mContext.getResources().getString(R.string.menu_myapp)
					+ " &gt " + mContext.getResources().getString(R.string.watchapp_all);

			GMSecondLevelActivity.mCalledFrom = path;
			SettingsTypeDecision mSettingsTypeDecision = new SettingsTypeDecision(
					wappItemsList.get(indexTag).getName(), wappItemsList.get(
							indexTag).getSettingFileName(), wappItemsList.get(
							indexTag).getImageName(), false, wappItemsList.get(
							indexTag).getPreloadState(), false, mContext);
			mSettingsTypeDecision.startSetting();
		}
	}
}
