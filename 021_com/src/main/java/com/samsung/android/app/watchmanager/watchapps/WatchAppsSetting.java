/*
 * Shows one watch app's details and a list of on/off settings, and ends the screen through a
 * footer button that returns the app's list position to the caller. onCreate fills the header
 * views from the launching Intent's extras and stores the position. onResume then builds the
 * settings rows, their adapter and the footer, so the list is filled only after the first resume.
 * The footer click is the only path here that sets RESULT_OK, putting the stored position back
 * under the same appListNum key it arrived with.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.util.ArrayList;

public class WatchAppsSetting extends Activity
{
	private static String TAG = WatchAppsSetting.class.getSimpleName();

	private ArrayList<WatchAppsSettingInfo> mSettingItemArray;
	private WatchAppsSettingListAdapter mSettingItemListAdpater;
	private ListView mSettingItemListView;
	
	/**
	 * Reacts only to the footer button: after a toast it sets RESULT_OK with the launching Intent,
	 * adds appListNum to it and finishes; clicks from any other view id are only logged.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Log.d(TAG, "onClick v.getId()=" + v.getId());
			if (v.getId() == R.id.Button_Footer)
			{
				Log.d(TAG, "Footer Click!! mListPosition=" + mListPosition );
				Toast.makeText(WatchAppsSetting.this, R.string.watchapps_uninstalled, Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				intent.putExtra("appListNum", mListPosition);
				finish();
			}
		}
	};
	
	private ImageView mAppWidget = null;
	private ImageView mIcon = null;
	private TextView mAppName = null;
	private TextView mAppVersion = null;
	
	/**
	 * Only read by the scroll log; no code in this class sets it away from false.
	 */
	private boolean mIsVisibleFooter = false;
	/**
	 * Starts at -1, but onCreate always overwrites it, with 0 when the Intent carries no
	 * appListNum.
	 */
	private int mListPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_watchappinfo);
		Utilities.enableStatusBarOpenByNotification(getWindow());
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(getString(R.string.title_app_settings));

		Intent intent = getIntent();
		
		mAppWidget = (ImageView)findViewById(R.id.WatchAppInfo_Image);
		mIcon = (ImageView)findViewById(R.id.WatchAppInfo_Icon);
		mAppName = (TextView)findViewById(R.id.WatchAppInfo_AppName);
		mAppVersion = (TextView)findViewById(R.id.WatchAppInfo_AppVersion);
		
		Log.d(TAG, "WatchAppInfo onCreate");
		// Each header view is null-checked so a layout lacking one still opens; a missing
		// appWidget or appIcon extra passes -1 as the resource id.
		if (mAppWidget != null )
		{
			mAppWidget.setImageResource(intent.getIntExtra("appWidget", -1));
		}
			
		if (mIcon != null )
		{
			mIcon.setImageResource(intent.getIntExtra("appIcon", -1));	
		}
		
		if (mAppName != null )
		{
			Log.d(TAG, "WatchAppInfo mAppName=" + intent.getStringExtra("appName"));
			mAppName.setText(intent.getStringExtra("appName"));
		}
			
		if (mAppVersion != null )
		{
			mAppVersion.setText(intent.getStringExtra("appVersion"));
		}
			
		mListPosition = intent.getIntExtra("appListNum", 0);
	}
	
	@Override
	protected void onResume()
	{
		// The six rows are rebuilt on every resume, all named Setting list, described description
		// and switched on, so switch states toggled before a pause are replaced by fresh on
		// values.
		mSettingItemArray =new ArrayList<WatchAppsSettingInfo>() ;
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		mSettingItemArray.add(new WatchAppsSettingInfo("Setting list","description",true));
		
		mSettingItemListAdpater = new WatchAppsSettingListAdapter(this, R.layout.item_watchappinfo_setting, mSettingItemArray);
		
		mSettingItemListView = (ListView) findViewById(R.id.WatchAppInfo_SettingList); 
		
		// The edge-glow call is wrapped because the method may be absent at runtime
		// (NoSuchMethodError) or may throw; either way the list still works, just without the
		// custom glow.
		try
		{
			if(mSettingItemListView != null)
			{
				// Add edge Effect
				standin.platform.SamsungPlatform.updateCustomEdgeGlow(mSettingItemListView, getResources()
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
        
		// onResume runs again after every pause while the footer stays on the same ListView, so
		// the count check keeps a second footer from being added.
		if (mSettingItemListView.getFooterViewsCount() == 0) {
			View footer = getLayoutInflater().inflate(R.layout.item_list_footer_button, null);
			footer.findViewById(R.id.Button_Footer).setOnClickListener(mClickListener);
			mSettingItemListView.addFooterView(footer);
		}
      
		mSettingItemListView.setAdapter(mSettingItemListAdpater);
		Log.d(TAG, "mSettingItemListView.getHeaderViewsCount() = " + mSettingItemListView.getHeaderViewsCount());
		// The scroll listener only logs positions and counts; it changes no state.
		mSettingItemListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				Log.d(TAG, "onScroll firstVisibleItem=" + firstVisibleItem+ " visibleItemCount=" + visibleItemCount 
						+" totalItemCount=" + totalItemCount + " mIsVisibleFooter=" + mIsVisibleFooter);
			}
		});
		super.onResume();
	}
	/**
	 * Sets the list height to wrap_content when visibility is View.VISIBLE and to match_parent for
	 * any other value, such as View.GONE; the cast needs the ListView's parent to be a
	 * RelativeLayout.
	 */
	public void setChangLayoutForFooter(int visibility)
	{
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mSettingItemListView.getLayoutParams();
		if (visibility == View.VISIBLE)
		{
			layoutparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT ;
		}
		else
		{
			layoutparams.height = RelativeLayout.LayoutParams.MATCH_PARENT ;
		}
		mSettingItemListView.setLayoutParams(layoutparams);
		mSettingItemListView.requestLayout();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The Up button acts like Back; the item is still passed to super, whose result is
		// returned.
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
		break;

		default:
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy()
	{
		// The whole window's view tree goes to RecycleUtils before super.onDestroy; System.gc only
		// requests a collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}
