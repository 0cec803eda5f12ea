/*
 * Lists the watch's removable apps, shows a blocking progress dialog while an uninstall runs, and
 * updates the list when the backend reports the result. onCreateView takes the activity's app
 * list, sorts it by name and copies it without preloaded entries for the adapter. Once this
 * fragment is registered with the backend service, results arrive through
 * onWappsUninstallResultReceived and are posted as Messages to mHandler, which dismisses the
 * dialog and either removes the app or shows a failure toast. When the last removable app is gone,
 * the full list is handed back to FrameActivity and the fragment is finished.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

public class WatchAppsUninstall extends Fragment implements ManagerProviderService.wappsUninstallResultReceiver
{
	private final String TAG = "Bmanager.WatchAppUninstall";

	private Activity mContext;
	private View mRootView;
	private ListView UninstallappList;
	ArrayList<WatchAppsInfo> mWatchAppList;
	ArrayList<WatchAppsInfo> mWatchAppListForUninstall;
	private WatchAppsUninstallAdapter mAdapter;
	private TextView mHeader;
	private Dialog mUninstallCheckdialog;
	/**
	 * Static, so the in-progress state outlives this fragment instance; onResume reads it to
	 * decide whether the progress dialog should be showing.
	 */
	public static boolean mWappUninstalling = false; 

	public static final int REQUEST_APPS = 1010;
	public static final int REQUEST_APPS_UNINSTALL = 1011;
	private int mListPosition;

	/**
	 * These are the what codes that handleMessage tells apart.
	 */
	private static int MSG_WAPP_UNINSTALL_SUCCEEDED = 1990;
	private static int MSG_WAPP_UNINSTALL_FAILED = 1991;
	private static int MSG_JUST_PROVIDER_UNINSTALLED = 1992;

	/**
	 * Created during construction, so its messages are handled on the thread that constructed the
	 * fragment.
	 */
	private final WatchAppsUninstallHandler mHandler = new WatchAppsUninstallHandler(this);
	
	public WatchAppsUninstall mFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// The view is built once and kept; later calls return the same mRootView, so this setup
		// runs only on the first call.
		if(mRootView == null)
		{
			
			mContext = getActivity();
		
			mFragment = this;
		
			mRootView = inflater.inflate(R.layout.activity_watchapp_uninstall, container, false);
			setHasOptionsMenu(true);
			Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
			ActionBar ab = mContext.getActionBar();
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
			ab.setTitle(getString(R.string.title_app_remove));
	
			mWatchAppList = new ArrayList<WatchAppsInfo>();
	
			// From here on mContext means this local FrameActivity rather than the field,
			// including where the adapter is created.
			FrameActivity mContext = (FrameActivity) this.mContext;
			mWatchAppList = mContext.mWatchAppList;
			// The sort reorders the activity's own list, because mWatchAppList is that same
			// object, not a copy.
			Collections.sort(mWatchAppList, myComparator); /*	Sort alphabetically by app name */
			// clone gives a shallow copy, so removing entries below leaves mWatchAppList whole
			// while the WatchAppsInfo objects stay shared by both lists.
			mWatchAppListForUninstall = (ArrayList<WatchAppsInfo>) mWatchAppList.clone();
	
			/* just delete Wapp in list for show */
			int listCnt = mWatchAppListForUninstall.size();
			int index = 0;
			// index advances only past kept entries, because a removal shifts the next entry into
			// the same slot; for [preloaded, A, preloaded] the steps remove slot 0, keep A at slot
			// 0, then remove slot 1, leaving [A].
			for (int i = 0; i < listCnt; i++)
			{
				if (mWatchAppListForUninstall.get(index).getPreloadState())
				{
					mWatchAppListForUninstall.remove(index);
				}
				else
				{
					index++;
				}
			}
	
			mAdapter = new WatchAppsUninstallAdapter(mContext,  mFragment, R.layout.item_watchappuninstalllist, mWatchAppListForUninstall);
	
			UninstallappList = (ListView) mRootView.findViewById(R.id.watchapps_uninstall_list);
			try
			{
				if(UninstallappList != null)
				{
					// Add edge Effect
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(UninstallappList, getResources()
							.getDrawable(R.drawable.tw_overscroll_edge_holo),
							getResources().getDrawable(
									R.drawable.tw_overscroll_glow_holo));
				}
				else
				{
					Log.e(TAG, "ListView is NULL");
				}
			}
			catch (NoSuchMethodError noSuchMethodE)
			{
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			}
			catch (Exception exception)
			{
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				exception.printStackTrace();
			}
			UninstallappList.setAdapter(mAdapter);
	
			// Read from the activity and only logged here.
			mListPosition = mContext.mWatchAppListNum;

			Log.d(TAG, "onCreate mListPosition : " + mListPosition);
			
			// Tablet-only breadcrumb. Html.fromHtml turns each &gt into ">" and colours the last
			// segment.
			if (Utilities.isTablet())
			{
				mHeader = (TextView)mRootView.findViewById(R.id.header_category);
				String headerText = getResources().getString(R.string.menu_myapp) + " &gt "
						+ getResources().getString(R.string.watchapp_all) + "<font color='#1d4d74'> &gt "
						+ getResources().getString(R.string.menu_actionbar_remove) + "</font>";
				mHeader.setText(Html.fromHtml(headerText));
			}
		}
		
		return mRootView; 
	}

	
	/*	Compare mWapps.appName to sort its list in order */
	private final Comparator<WatchAppsInfo> myComparator = new Comparator<WatchAppsInfo>()
	{
		// Collator.getInstance uses the default locale, so names are ordered by that locale's
		// rules rather than by raw character codes.
		private final Collator collator = Collator.getInstance();

		public int compare(WatchAppsInfo object1, WatchAppsInfo object2)
		{
			return collator.compare(object1.appName, object2.appName);
		}
	};

	  @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
       // Up calls the activity's onBackPressed; super still runs and its result is returned.
       switch (item.getItemId())
       {
           case android.R.id.home:
        	   mContext.onBackPressed();
           break;

           default:
           break;
       }
       return super.onOptionsItemSelected(item);
   }

	public void doBackPressed()
	{
		// Sends the full sorted list, preloaded apps included, under watch_app_uninstall_list,
		// through FrameActivity's setResult with REQUEST_APPS_UNINSTALL and RESULT_OK.
		Intent intent = new Intent();

		intent.putParcelableArrayListExtra("watch_app_uninstall_list", mWatchAppList);
		Log.i(TAG, "onBackPressed watch_app_uninstall_list size =" + mWatchAppList.size());

		((FrameActivity)mContext).setResult(REQUEST_APPS_UNINSTALL, Activity.RESULT_OK, intent);
	}

	public void toRegisterWappsUninstallResultReceiver()
	{
		// Must run before any uninstall result can reach onWappsUninstallResultReceived, and needs
		// the static backend service instance to be set already.
		BManagerConnectionService.mBackendService
				.registerWappsUninstallResultReceiver(this);
	}

	@Override
	public void onWappsUninstallResultReceived(String bPackageName, int reson)
	{
		Log.d(TAG, "onWappsUninstallResultReceived");
		// Codes 1 and 3 carry the package name so its row can be removed, with code 1 also showing
		// the uninstalled toast; code 2 shows the failure toast; any other value sends nothing and
		// leaves the dialog as it is.
		if (reson == 1)
		{
			Message msg = Message.obtain();
			msg.what = MSG_WAPP_UNINSTALL_SUCCEEDED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);
		}
		else if (reson == 3)
		{
			Message msg = Message.obtain();
			msg.what = MSG_JUST_PROVIDER_UNINSTALLED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);
		}
		else if (reson == 2)
		{
			Message msg = Message.obtain();
			msg.what = MSG_WAPP_UNINSTALL_FAILED;
			mHandler.sendMessage(msg);
		}
	}

	private class WatchAppsUninstallHandler extends Handler
	{
		/**
		 * Held weakly; once get returns null, the message is dropped without effect.
		 */
		private WeakReference<WatchAppsUninstall> mActivity;

		public WatchAppsUninstallHandler(WatchAppsUninstall activity)
		{
			mActivity = new WeakReference<WatchAppsUninstall>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WatchAppsUninstall activity = mActivity.get();
			if (activity != null)
			{
				// Every branch dismisses the progress dialog first; success and provider-only
				// removal differ only in whether the uninstalled toast is shown.
				if (msg.what == MSG_WAPP_UNINSTALL_SUCCEEDED)
				{
					String bPackageName = msg.obj.toString();
					Log.i(TAG, "wapp uninstall succeeded, update UI");
					activity.dismissDialog();
					// Exceptions from the list update are printed and swallowed, so handling of
					// later messages continues.
					try
					{
						activity.handleWappsUninstallResult(bPackageName,true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (msg.what == MSG_WAPP_UNINSTALL_FAILED)
				{
					Log.d(TAG, "wapp uninstall failed");
					activity.dismissDialog();
					activity.uninstallFaileToast();
				}
				else if (msg.what == MSG_JUST_PROVIDER_UNINSTALLED)
				{
					String bPackageName = msg.obj.toString();
					activity.dismissDialog();
					try
					{
						activity.handleWappsUninstallResult(bPackageName,false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void uninstallFaileToast()
	{
		Toast.makeText(mContext, R.string.fail_uninstall, Toast.LENGTH_LONG).show();
	}

	private void dismissDialog()
	{
		Log.d(TAG, "dismissDialog()");
		// The dialog exists only after WatchAppsUninstallprogress has run, hence the null check.
		if (mUninstallCheckdialog != null)
		{
			mUninstallCheckdialog.dismiss();
		}
	}

	private void handleWappsUninstallResult(String bPackagename,boolean showToast) throws Exception
	{

		// The adapter drops the package, is handed the removable list, then redraws; the emptiness
		// check below reads mWatchAppListForUninstall, the list the adapter was built with.
		mAdapter.removeUninstalledWapp(bPackagename);
		mAdapter.UninstalledAppUpdate(mWatchAppListForUninstall);
		mAdapter.notifyDataSetChanged();
		if(showToast)
		{
			Toast.makeText(mContext, R.string.watchapp_uninstalled, Toast.LENGTH_LONG).show();
		}

		// With no removable apps left, the result is set first and the fragment finished
		// afterwards, so the caller receives the final list.
		if (mWatchAppListForUninstall.isEmpty())
		{
			doBackPressed();
			((FrameActivity) mContext).doFragmentFinish();
			
		}

	}

	public void wappConnectionLostToastPopup()
	{
		Toast.makeText(mContext, " SAP connection lost.\nplease re-connect your watch and try again",
				Toast.LENGTH_LONG).show();
	}

	public void WatchAppsUninstallprogress()
	{

		// Each call makes a new Dialog and replaces the field; it ignores Back and outside
		// touches, so only dismissDialog, onResume or onDestroy close it.
		mUninstallCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.xml.progress_circle, null);
		TextView textView = (TextView) v.findViewById(R.id.loadingdatacheck);
		// The loading text in progress_circle is hidden; the rest of that layout is shown.
		textView.setVisibility(View.GONE);
		mUninstallCheckdialog.setContentView(v);
		mUninstallCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mUninstallCheckdialog.setCancelable(false);
		mUninstallCheckdialog.setCanceledOnTouchOutside(false);
		mUninstallCheckdialog.show();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// mContext is set only in onCreateView, so cleanup is skipped when no view was ever built.
		if(mContext != null)
		{
			if(mAdapter != null){
				mAdapter.recycle();
			}
		  // This recycles only this fragment's own view tree.
		  if (mRootView != null)
		  {
				RecycleUtils.recursiveRecycle(mRootView);
		  }
		  System.gc();
		  // Dismissing here keeps a showing dialog from outliving the fragment.
		  if (mUninstallCheckdialog != null)
		  {
				mUninstallCheckdialog.dismiss();
		  }
		}
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume");
		if (mUninstallCheckdialog != null)
		{
			if (mUninstallCheckdialog.isShowing())
			{
				Log.d(TAG, "mUninstallCheckdialog is showing");
			}
			else
			{
				Log.d(TAG, "mUninstallCheckdialog is hided");
			}
		}
		else
		{
			Log.d(TAG, "mUninstallCheckdialog == null");
		}

		// Brings the dialog in line with mWappUninstalling: while an uninstall runs, the dialog is
		// created or shown again when the fragment returns; otherwise a showing dialog is
		// dismissed.
		if (mWappUninstalling)
		{
			if (mUninstallCheckdialog == null)
			{
				WatchAppsUninstallprogress();
			}
			else
			{
				if (mUninstallCheckdialog != null)
				{
					if (mUninstallCheckdialog.isShowing() == false)
					{
						mUninstallCheckdialog.show();
					}
				}
			}
		}
		else
		{
			if (mUninstallCheckdialog != null)
			{
				if (mUninstallCheckdialog.isShowing())
				{
					mUninstallCheckdialog.dismiss();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onStart()
	{
		// onStart and onStop only log before calling super.
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Log.d(TAG, "onStop");
		super.onStop();
	}
}
