/*
 * Shows the installed watch apps as list rows, each with an icon, a name and an uninstall button,
 * and sends a confirmed uninstall request to the backend service. Icons are read from app-private
 * files into a drawable list that runs parallel to the app list, so entry i of each list belongs
 * to the same app. getView binds rows through a cached ViewHolder. For a non-preloaded app, the
 * row's button opens a confirmation dialog; confirming registers the fragment's result receiver,
 * sets the static uninstalling flag, sends the request and shows progress. removeUninstalledWapp
 * then drops the matching entry from both lists at the same index.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

public class WatchAppsUninstallAdapter extends ArrayAdapter<WatchAppsInfo> {

	private static String TAG = "WatchAppsUninstallAdapter";
	private ArrayList<WatchAppsInfo> mAppList;
	private final LayoutInflater mInflater;
	private final Activity mParentActivity;
	private final Context mContext;
	private WatchAppsUninstall mFragment;
	private final int layoutId;
	/**
	 * Dialog id that onCreateDialog recognises; any other id yields no dialog and a null return.
	 */
	private static final int ADD_TAG_DIALOG	= 3378; 

	/**
	 * Parallel to mAppList: getView and removeUninstalledWapp both index it by the app's position,
	 * so the two lists must stay aligned.
	 */
	private  ArrayList<Drawable> mUninstallWatchAppsIconList;

	/**
	 * One weak reference is added per getView call, recycled rows included, so the same ImageView
	 * can appear several times; recycle() walks every entry.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();


	public WatchAppsUninstallAdapter(Context context, WatchAppsUninstall fragment, int textViewResourceId,
			ArrayList<WatchAppsInfo> AppList) {
		super(context, textViewResourceId, AppList);
		mAppList = AppList;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mParentActivity = (Activity)context;
		mContext = context;
		mFragment = fragment;

	    mInflater = LayoutInflater.from(context);
	    layoutId = textViewResourceId;

		mUninstallWatchAppsIconList = new ArrayList<Drawable>();
		saveAppUninstallIcons();

		Log.d(TAG, "WatchAppsUninstallAdapter layoutId : " + layoutId);
	} 
	@Override
	public int getCount() {
		// Counts the field, which UninstalledAppUpdate can replace, rather than the list handed to
		// the superclass constructor.
		return mAppList.size();
	}

	public void recycle() {
		for (WeakReference<View> ref : mRecycleList){
			RecycleUtils.recursiveRecycle(ref.get());
		}
	}

	/**
	 * Swaps in the new list, then loads icons for it; add(i, …) inserts at position i, so icons
	 * already in the list move to later positions instead of being replaced.
	 */
	public void UninstalledAppUpdate(ArrayList<WatchAppsInfo> mAppList) {
		this.mAppList = mAppList;
		saveAppUninstallIcons();
	}



	public void saveAppUninstallIcons() {
		if( mAppList != null) {
			InputStream img = null;
			for(int i = 0; i < getCount(); i++) {
				String imgName = mAppList.get(i).getImageName();
				File file =  mParentActivity.getFileStreamPath(imgName);
				
				Log.d(TAG, "wapp image file " + file);

				try {
					img = new BufferedInputStream(new FileInputStream(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The add runs whether or not the file opened, so every app position gets an entry
				// in the icon list.
				mUninstallWatchAppsIconList.add(i, Drawable.createFromStream(img, null));
				// The stream is closed right after decoding, since the Drawable no longer reads
				// from it.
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
	 * Linear search by package name; only the first match is removed, from both lists at the same
	 * index, and the break stops the loop before the shifted indices and stale size are used. If
	 * no package matches, nothing changes.
	 */
	public void removeUninstalledWapp(String uninstalledPackageName) {
		int size = mAppList.size();

		String bPackageName = null;

		for(int i = 0; i < size; i++) {
			if(mAppList.get(i).getPackageName().equals(uninstalledPackageName)) {
				bPackageName = uninstalledPackageName;
				Log.d(TAG, "remove uninstalled wapp from list, bPackageName = " + bPackageName);
				mAppList.remove(i);
				mUninstallWatchAppsIconList.remove(i);
				break;
			}
		}
	}

	public ArrayList<WatchAppsInfo> getWappsList() {
		return mAppList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		Log.d(TAG, "WatchAppUninstallAdapter getView position=" + position);
		
		// A view is inflated only when no recycled row is offered; otherwise the holder stored as
		// its tag is reused.
		if (convertView == null) {
			Log.d(TAG, "WatchAppUninstallAdapter convertView ok");
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_watchappuninstalllist, null);
			viewHolder.appImage = (ImageView) convertView.findViewById(R.id.WatchApp_icon);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.WatchApp_name);
			viewHolder.btnDivider = convertView.findViewById(R.id.watchapp_uninstall_button_divider);
			viewHolder.btnFlagimg = (ImageView) convertView.findViewById(R.id.watchapp_Uninstall_img);
			viewHolder.btnFlag = (Button) convertView.findViewById(R.id.watchppsnuinstallbtn);
			convertView.setTag(viewHolder);
			 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WatchAppsInfo app = mAppList.get(position);

		if (app != null) {
			Log.d(TAG, "WatchAppsUninstallAdapter app ok");
			
			viewHolder.appImage.setImageDrawable( mUninstallWatchAppsIconList.get(position) );

			viewHolder.appName.setText(app.getName());

		    // Preloaded apps get a disabled button with its image and divider hidden; other apps
		    // get a listener that holds this row's position.
		    if( mAppList.get(position).getPreloadState() ) {
		    	viewHolder.btnFlag.setEnabled(false);
		    	viewHolder.btnFlagimg.setVisibility(View.INVISIBLE);
		    	viewHolder.btnDivider.setVisibility(View.INVISIBLE);

			} else {
				viewHolder.btnFlag.setEnabled(true);
				viewHolder.btnFlagimg.setVisibility(View.VISIBLE);
		    	viewHolder.btnDivider.setVisibility(View.VISIBLE);

		        viewHolder.btnFlag.setOnClickListener(new uninstallButtonCLickListener(position) );
			}

		}
			
		mRecycleList.add(new WeakReference<View>(viewHolder.appImage));
		
		
		return convertView;
	}

	/**
	 * Builds and shows the dialog immediately; position is the list index captured when the row
	 * was bound, and app_name fills the message.
	 */
	protected Dialog onCreateDialog(int id, int position, String app_name) {
		Dialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder (mParentActivity);

		Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + position);

		switch(id) {
			case ADD_TAG_DIALOG:
				dialog = null;
				builder.setTitle(R.string.title_dialog_uninstall)

				.setMessage(mContext.getResources().getString(R.string.dialog_clock_uninstall_popup, app_name))
				.setCancelable(true)
				.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						if( BManagerConnectionService.mBackendService != null ) {
							Log.d(TAG, "onCreateDialog() positon =" + position);

							// The result receiver is registered before the uninstall request goes
							// out, so it is in place when a reply arrives.
							mFragment.toRegisterWappsUninstallResultReceiver();


							String packageName = mAppList.get(position).getPackageName();

							Log.d(TAG, "onCreateDialog() packageName =" + packageName);

							WatchAppsUninstall.mWappUninstalling = true;
							BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(2, packageName);
						} else {
							Log.d(TAG, "BManagerActivity.checkConnection() fail");
							mFragment.wappConnectionLostToastPopup();
						}

						dialog.dismiss();

						// Progress is shown on both branches, including after the connection-lost
						// toast.
						mFragment.WatchAppsUninstallprogress();
					}
				})

				.setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				//Create the Alertdialog
				dialog = builder.create();
				dialog.show();

				break;
			default:
				dialog = null;
		}

		if (dialog != null)
			dialog.setOwnerActivity(mParentActivity);

		return dialog;

	}

	/**
	 * Keeps the bound position; the app name is read from the current mAppList only when the
	 * button is clicked.
	 */
	private class uninstallButtonCLickListener implements View.OnClickListener{

		private final int mPositon;

		public uninstallButtonCLickListener(int position) {

			mPositon = position;
		}


		@Override
		public void onClick(View v) {
			onCreateDialog(ADD_TAG_DIALOG,mPositon, mAppList.get(mPositon).getName());
		}

	}

	/**
	 * Row views looked up once at inflation and cached as the row's tag.
	 */
	public static class ViewHolder {
		public ImageView appImage;
		public TextView appName;
		public Button btnFlag;
		public View btnDivider;
		public ImageView btnFlagimg;
	}
}
