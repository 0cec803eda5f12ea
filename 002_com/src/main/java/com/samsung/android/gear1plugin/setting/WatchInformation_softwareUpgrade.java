/*
 * Software-update settings screen, shown as a fragment inside the second-level activity, that
 * mirrors two integer flags in Settings.System into the auto-update and Wi-Fi-only checkboxes and
 * writes them back on change. onCreateView wires the views, loads the stored flags before
 * attaching the change listener, and makes each row toggle its checkbox on tap. onCheckedChanged
 * then stores the new value as 1 or 0 and broadcasts it with the matching action. Tapping the
 * update row sends a separate broadcast asking for an update, and the Wi-Fi row is hidden on
 * devices that report no mobile network support.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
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

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.GManagerActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class WatchInformation_softwareUpgrade extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "WatchInformation_softwareUpgrade";
	private Activity mContext;
	private View mRootView;
	private TextView mHeader;
	
	LinearLayout layoutUpdate = null;
	LinearLayout layoutAutoUpdate = null;
	LinearLayout layoutWifiOnly = null;
	
	CheckBox checkAuto = null;
	CheckBox checkWifi = null;
	
	TextView mWifiTxt = null;
	TextView mWifiTxtSummary = null;
	
	Settings Utils = null;
	/**
	 * Scratch holder for the 1 or 0 written by onCheckedChanged; each branch assigns it before
	 * use, so it carries nothing between calls.
	 */
	private int mSwitchValue = 0;
	
    /**
     * Keys read and written in Settings.System; a stored 1 means on and any other value reads as
     * off.
     */
    public static final String FOTA_PROVIDER_NETWORK_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
    public static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watch_information_software, container, false);

        // Publishes this instance through a static field of the host activity.
        GMSecondLevelActivity.fragmentOnTop = this;
		setHasOptionsMenu(true);
        
	    Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
	    
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME   |
                                    ActionBar.DISPLAY_HOME_AS_UP  |
                                    ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.software_update);
        actionBar.setCustomView(null);
        
        layoutUpdate = (LinearLayout)mRootView.findViewById(R.id.watch_info_software_layout_update);
        layoutAutoUpdate = (LinearLayout)mRootView.findViewById(R.id.watch_info_software_layout_auto_update);
        layoutWifiOnly = (LinearLayout)mRootView.findViewById(R.id.watch_info_software_layout_wifi);
        
        checkAuto = (CheckBox)mRootView.findViewById(R.id.watch_info_software_btn_auto);
        checkWifi = (CheckBox)mRootView.findViewById(R.id.watch_info_software_btn_wifi);
        
        mWifiTxt = (TextView)mRootView.findViewById(R.id.watch_info_software_txt_wifi);
        mWifiTxtSummary = (TextView)mRootView.findViewById(R.id.watch_info_software_txt_wifi_summary);
        
        // When the sales code matches one of the codes listed in isChinaModel, the Wi-Fi row shows
        // alternate title and summary strings.
        if(isChinaModel()){
        	mWifiTxt.setText(R.string.wifi_only_chn);
        	mWifiTxtSummary.setText(R.string.wifi_only_summary_chn);
        }
        
        layoutUpdate.setFocusable(true);
        // Tapping the update row only broadcasts the update action; no state on this screen
        // changes and no reply is awaited.
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent updateIntent = new Intent();
					updateIntent.addFlags(0x00000020);
					updateIntent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
					mContext.sendBroadcast(updateIntent);
					Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
				}
			});
        
        // A missing key reads as 0, so on first launch both boxes start unchecked; only an exact 1
        // checks a box, and a stored 2 would leave it unchecked.
        int temp1 = Settings.System.getInt(mContext.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, 0);
        int temp2 = Settings.System.getInt(mContext.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, 0);
        if(temp1 == 1) checkAuto.setChecked(true);
        else checkAuto.setChecked(false);
        if(temp2 == 1) checkWifi.setChecked(true);
        else checkWifi.setChecked(false);
        
        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // neither rewrites the setting nor sends a broadcast.
        checkAuto.setOnCheckedChangeListener(this);
        checkWifi.setOnCheckedChangeListener(this);
        
        layoutAutoUpdate.setFocusable(true);
        // Tapping anywhere in the row flips the checkbox, which fires onCheckedChanged and so
        // stores and broadcasts the new value.
        layoutAutoUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(checkAuto.isChecked()) checkAuto.setChecked(false);
					else checkAuto.setChecked(true);
				}
			});
        
        layoutWifiOnly.setFocusable(true);
        layoutWifiOnly.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(checkWifi.isChecked()) checkWifi.setChecked(false);
					else checkWifi.setChecked(true);
				}
			});
        
        // The Wi-Fi row and its separator line3 are hidden together so no stray divider remains;
        // the stored Wi-Fi flag is left as it is.
        if(isWifiOnly(mContext)){
        	((LinearLayout)mRootView.findViewById(R.id.watch_info_software_layout_wifi)).setVisibility(View.GONE);
        	mRootView.findViewById(R.id.line3).setVisibility(View.GONE);
        }
        
        // On tablets the header copies the device name text from the main activity's static view,
        // and is skipped when that view is null.
        if(Utilities.isTablet()) {
    		if(GManagerActivity.mDeviceName != null) {
    			mHeader = (TextView)mRootView.findViewById(R.id.header_category);
    			mHeader.setText(GManagerActivity.mDeviceName.getText());
    		}
    	}
        return mRootView;
    }

	/**
	 * Left empty, so this screen hands no result back on back press.
	 */
	public void doBackPressed() {
	}
	
	@Override
	public void onStart() {
		// Marks the screen as second depth before the base class's onStart runs.
		setSecondDepth(true);
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onOptionsItemSelected home");
			// The up arrow behaves like the back key; the item is still passed on to the
			// superclass afterwards.
			mContext.onBackPressed();
			break;
		default:
			break;
		}
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Dispatch is by view id, so only the two checkboxes registered in onCreateView act and any
	 * other view is ignored. Each branch first stores 1 or 0 under its key and then broadcasts the
	 * boolean as the changed_data extra, so the value is already saved when the broadcast goes
	 * out.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.watch_info_software_btn_auto) {
			Log.d(TAG, "onCheckedChanged : auto update");
			if (isChecked) {
                mSwitchValue = 1;
            } else {
                mSwitchValue = 0;
            }
			Settings.System.putInt(mContext.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, mSwitchValue);
			
			Intent autoIntent = new Intent();
			autoIntent.addFlags(0x00000020);
			autoIntent.putExtra("changed_data", isChecked);
			autoIntent.setAction("sec.fotaprovider.intent.AUTOUPDATE");
			mContext.sendBroadcast(autoIntent);
		}else if(buttonView.getId() == R.id.watch_info_software_btn_wifi) {
			Log.d(TAG, "onCheckedChanged : wifi only");
			if (isChecked) {
                mSwitchValue = 1;
            } else {
                mSwitchValue = 0;
            }
			Settings.System.putInt(mContext.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, mSwitchValue);
			
			Intent wifiIntent = new Intent();
			wifiIntent.addFlags(0x00000020);
			wifiIntent.putExtra("changed_data", isChecked);
			wifiIntent.setAction("sec.fotaprovider.intent.WIFIONLY");
			mContext.sendBroadcast(wifiIntent);
		}
	}
	
	// A device without mobile network support is treated as Wi-Fi only
	public boolean isWifiOnly(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks whether the mobile network type is supported on the device at all, not whether it
		// is connected now.
		return !cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Recycles the host activity's whole view tree, not only this fragment's, then requests a
	 * garbage collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mContext != null) {
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			System.gc();
		}
	}
	
	/**
	 * Reads the sales code system property and returns true only on an exact, case-sensitive match
	 * with one of the six listed codes; any other value, or null, gives false.
	 */
	public static boolean isChinaModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null)
            if ("CHZ".equals(salesCode) || "CHN".equals(salesCode) || "CHM".equals(salesCode)
                    || "CHU".equals(salesCode) || "CTC".equals(salesCode) || "CHC".equals(salesCode)) {
                return true;
            }
        return false;
    }
}
