/*
 * Shows the watch software-update settings screen as a fragment, with a row that asks for an
 * update check and two checkboxes for automatic updates and Wi-Fi-only downloads. Each checkbox
 * mirrors an integer in Settings.System, where 1 means on. onCreateView loads the stored values
 * into the boxes, and onCheckedChanged writes every later change back and sends a matching
 * broadcast. Tapping either row flips its checkbox, so row taps, box taps and the initial load all
 * go through onCheckedChanged. onCreateView builds the view once and caches it in mRootView, which
 * onDestroy recycles.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

/**
 * Receives checkbox changes for both settings boxes itself; the button id decides which setting is
 * written.
 */
public class WatchInformation_softwareUpgrade extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "WatchInformation_softwareUpgrade";

	LinearLayout layoutUpdate = null;
	LinearLayout layoutAutoUpdate = null;
	LinearLayout layoutWifiOnly = null;
	CheckBox checkAuto = null;
	CheckBox checkWifi = null;
	TextView mWifiTxt = null;
	TextView mWifiTxtSummary = null;
	Settings Utils = null;
	/**
	 * Scratch value shared by both branches of onCheckedChanged, holding 1 or 0 for the box that
	 * just changed.
	 */
	private int mSwitchValue = 0;
	private Activity mContext;

	private View mRootView;
	private TextView mHeader;

	/**
	 * Settings.System keys read here and written in onCheckedChanged; the EULA key is declared but
	 * not read in this class.
	 */
	public static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
	public static final String FOTA_PROVIDER_NETWORK_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
	public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// On a later call the cached view is returned as is, so listeners, checkbox states and
		// labels are not set up again.
		if(null != mRootView){
			return mRootView;
		}
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.activity_watch_information_software, container, false); 

		setHasOptionsMenu(true);
		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
		ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM | actionBar.DISPLAY_SHOW_HOME | actionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.software_update);
        
        

		layoutUpdate = (LinearLayout) mRootView.findViewById(R.id.watch_info_software_layout_update);
		layoutAutoUpdate = (LinearLayout) mRootView.findViewById(R.id.watch_info_software_layout_auto_update);
		layoutWifiOnly = (LinearLayout) mRootView.findViewById(R.id.watch_info_software_layout_wifi);
		checkAuto = (CheckBox) mRootView.findViewById(R.id.watch_info_software_btn_auto);
		checkWifi = (CheckBox) mRootView.findViewById(R.id.watch_info_software_btn_wifi);
		
		mWifiTxt = (TextView) mRootView.findViewById(R.id.watch_info_software_txt_wifi);
		mWifiTxtSummary = (TextView) mRootView.findViewById(R.id.watch_info_software_txt_wifi_summary);
		// Devices matched by isChinaModel get their own label and summary text for the Wi-Fi-only
		// row.
		if (isChinaModel()) {
	    	mWifiTxt.setText(R.string.wifi_only_chn);
	    	mWifiTxtSummary.setText(R.string.wifi_only_summary_chn);
	    }

		layoutUpdate.setFocusable(true);
		layoutUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent updateIntent = new Intent();
				// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in apps
				// that are in the stopped state.
				updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				updateIntent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
				mContext.sendBroadcast(updateIntent);
				Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
			}
		});


		// Listeners are attached before the stored values are applied. A stored 1 therefore fires
		// onCheckedChanged on a fresh unchecked box, which writes the same value again and resends
		// the broadcast. A stored 0 fires nothing.
		checkAuto.setOnCheckedChangeListener(this);
		checkWifi.setOnCheckedChangeListener(this);

		int temp1 = Settings.System.getInt(mContext.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, 0);
		int temp2 = Settings.System.getInt(mContext.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, 0);

		// Only exactly 1 counts as on; 0, a missing key (default 0) or any other number leaves the
		// box unchecked.
		if (temp1 == 1)
			checkAuto.setChecked(true);
		else
			checkAuto.setChecked(false);
		if (temp2 == 1)
			checkWifi.setChecked(true);
		else
			checkWifi.setChecked(false);

		layoutAutoUpdate.setFocusable(true);
		layoutAutoUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flipping the box here, rather than writing the setting directly, routes the
				// change through onCheckedChanged.
				if (checkAuto.isChecked()) {
					checkAuto.setChecked(false);
				} else {
					checkAuto.setChecked(true);
				}
			}
		});

		layoutWifiOnly.setFocusable(true);
		layoutWifiOnly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkWifi.isChecked()) {
					checkWifi.setChecked(false);
				} else {
					checkWifi.setChecked(true);
				}
			}
		});

		// With no mobile network support, the Wi-Fi-only choice is hidden together with its
		// divider, line3.
		if (isWifiOnly(mContext)) {
			((LinearLayout) mRootView.findViewById(R.id.watch_info_software_layout_wifi)).setVisibility(View.GONE);
			mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
		}

		// On tablets the header shows the connected device name, skipped when that shared view is
		// null.
		if (Utilities.isTablet() && BManagerActivity.mDeviceName != null) {
			mHeader = (TextView) mRootView.findViewById(R.id.header_category);
			mHeader.setText(BManagerActivity.mDeviceName.getText());
		}

		return mRootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.d(TAG, "onOptionsItemSelected home");
				mContext.onBackPressed();
				break;
		}
		// After handling Up, the call still falls through to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For each box, the new state is stored as 1 or 0, then broadcast as a boolean under the
		// extra "changed_data". Other ids are ignored.
		if (buttonView.getId() == R.id.watch_info_software_btn_auto) {
			Log.d(TAG, "onCheckedChanged : auto update");
			if (isChecked) {
				mSwitchValue = 1;
			} else {
				mSwitchValue = 0;
			}

			Settings.System.putInt(mContext.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, mSwitchValue);

			Intent autoIntent = new Intent();
			autoIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			autoIntent.putExtra("changed_data", isChecked);
			autoIntent.setAction("sec.fotaprovider.intent.AUTOUPDATE");
			mContext.sendBroadcast(autoIntent);
		} else if (buttonView.getId() == R.id.watch_info_software_btn_wifi) {
			Log.d(TAG, "onCheckedChanged : wifi only");
			if (isChecked) {
				mSwitchValue = 1;
			} else {
				mSwitchValue = 0;
			}

			Settings.System.putInt(mContext.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, mSwitchValue);

			Intent wifiIntent = new Intent();
			wifiIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			wifiIntent.putExtra("changed_data", isChecked);
			wifiIntent.setAction("sec.fotaprovider.intent.WIFIONLY");
			mContext.sendBroadcast(wifiIntent);
		}
	}

	public boolean isWifiOnly(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts the device as Wi-Fi-only when the connectivity service reports no mobile network
		// support.
		return !(cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mContext is set only in onCreateView, so nothing is recycled if no view was ever
		// created. Only this fragment's own view is recycled, not the activity window's decor
		// view.
		if (mContext != null) {
			RecycleUtils.recursiveRecycle(mRootView);
			System.gc();
		}

	}
	
    /**
     * Reads the sales code system property and returns true only for the six listed codes; an
     * empty or other value gives false.
     */
    public static boolean isChinaModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null
                && ("CHZ".equals(salesCode) || "CHN".equals(salesCode) || "CHM".equals(salesCode)
                        || "CHU".equals(salesCode) || "CTC".equals(salesCode) || "CHC"
                            .equals(salesCode))) {
            return true;
        }
        return false;
    }
}
