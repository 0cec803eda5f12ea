/*
 * Drives the smart relay settings screen, a fragment that puts an on/off switch in the action bar.
 * Toggling the switch writes the wmanager_smart_relay system setting, turns motion settings on
 * when they are off, and reports "on" or "off" to the backend service if one is bound. On first
 * start, and whenever the backend calls back through onSetSmartWakeupReiceived, loadSetting reads
 * the saved state from settings_result.xml and pushes it into both the switch and the system
 * setting. After the switch is first turned on, two content observers keep the switch in step with
 * later changes to those system settings.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the backend's set-smart callback interface; each callback is forwarded through
 * mHandler, so the reload runs on the looper of the thread that built the fragment.
 */
public class WatchSettingsSmartRelay extends Fragment implements CompoundButton.OnCheckedChangeListener, ManagerProviderService.setSmartReiceiver{
	private static String TAG = "WatchSettingsSmartRelay";
	/**
	 * Applied to the custom title view's layout params, so the value is in pixels.
	 */
	private static int RIGHT_MARGIN = 10;
	private static final int UPDATE_SMARTRELAY = 1;
	private Activity mContext;
	private View mCustomView = null;
	private Switch mSettingSwitch = null;
	private View mRootView;
	private TextView mSmartDesc;
	private boolean isSmartRelayChecked;
	private boolean isMotionChecked;
	/**
	 * Stays -1 until motion_engine is read successfully; shared by getDeviceMotionValue and
	 * contentMotionObserver.
	 */
	private int isMotionValue = -1;
	/**
	 * Makes onStart load the saved setting and register the backend callback only once per
	 * fragment instance.
	 */
	private boolean mIsStarted = false;
	/**
	 * The handler holds this fragment only weakly, so a queued message does not keep it alive.
	 */
	private smartHandler mHandler = new smartHandler(this);

	private AnimationDrawable mAnimsmartrelay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view is requested again, the view inflated earlier is returned and none of the
		// setup below runs again.
		if (mRootView != null) {
			return mRootView;
		}
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.activity_watchsettings_smartrelay, container, false);
		setHasOptionsMenu(true);
		Utilities.enableStatusBarOpenByNotification(this.mContext.getWindow());
		mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);

		ActionBar actionBar = mContext.getActionBar();
		// A true result shows the smart relay title, and a false result shows the smart toss
		// title.
		if (checkSamrtToss()) {
			actionBar.setTitle(getString(R.string.setting_smart_relay));
		} else {
			actionBar.setTitle(getString(R.string.setting_smart_toss));
		}
		actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP 
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		ActionBar.LayoutParams lp = (android.app.ActionBar.LayoutParams) mCustomView.getLayoutParams();
		lp.rightMargin = RIGHT_MARGIN;
		// & binds tighter than |, so this clears the horizontal and relative bits and then adds
		// END. For example, START|CENTER_VERTICAL becomes END|CENTER_VERTICAL, which places the
		// switch at the end edge.
		lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.END;
		actionBar.setCustomView(mCustomView, lp);

		// This local shadows the field, and the cast throws if the host is not a FrameActivity.
		FrameActivity mContext = (FrameActivity) this.mContext;
		// The initial state comes from a static flag on FrameActivity, not from the system
		// setting.
		isSmartRelayChecked = FrameActivity.mIsSmartRelayChecked;
		Log.d("TAG", "OnCreate :: isSmartRelayChecked - " + isSmartRelayChecked);
		ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);
		if (scrollView != null) {
			try {
				standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
			} catch(NoSuchMethodError e) {
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			} catch(Exception e) {
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}
		}
		mSmartDesc = (TextView) mRootView.findViewById(R.id.smartrelay_desc1);
		if (checkSamrtToss()) {
			mSmartDesc.setText(getString(R.string.setting_smartrelayread));
		} else {
			mSmartDesc.setText(getString(R.string.setting_smarttossread));
		}

		mSettingSwitch =  (Switch) mCustomView.findViewById(R.id.SettingSwitch);
		// The listener is detached so that setChecked(true) does not run onCheckedChanged and
		// rewrite the settings.
		if (isSmartRelayChecked) {
			mSettingSwitch.setOnCheckedChangeListener(null);
			mSettingSwitch.setChecked(true);
			mSettingSwitch.setOnCheckedChangeListener(this);
		} else
			mSettingSwitch.setOnCheckedChangeListener(this);
		return mRootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean check) {
		isSmartRelayChecked = check;
		Log.d(TAG, "Switch Btn onCheckedChanged isSmartRelayChecked - " +isSmartRelayChecked);
		if (isSmartRelayChecked) {
			// Besides reading motion_engine, this call registers both content observers, so the
			// observers only start after the switch is first turned on.
			if (!getDeviceMotionValue()) {
				/* Enable motion_engine and broadcast the motion settings change */
				Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);
				Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
				motion_changed.putExtra("isEnable", true);
				mContext.sendBroadcast(motion_changed);
			}

			// A missing master_motion setting reads as -1 and is left untouched; only an explicit
			// 0 is changed to 1.
			if (getMotionValue() == 0) {
				Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
			}

			Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);//SmartRelay is ON
			// If no backend service is bound, only the system setting changes and the backend is
			// not told.
			if (BManagerConnectionService.mBackendService != null) {
				BManagerConnectionService.mBackendService.updateSmartRelay(isSmartRelayChecked ? "on" : "off");
			}
		} else {
			Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);//SmartRelay is OFF
			if (BManagerConnectionService.mBackendService != null) {
				BManagerConnectionService.mBackendService.updateSmartRelay(isSmartRelayChecked ? "on" : "off");
			}
		}
		// The switch is disabled for one second, and handlerForSmartWakeup enables it again, which
		// limits how fast it can be toggled.
		mSettingSwitch.setEnabled(false);
		Handler h = new Handler();
		h.postDelayed(new handlerForSmartWakeup(),1000);
	}

	/**
	 * Posted by onCheckedChanged on a Handler bound to the calling thread's looper.
	 */
	class handlerForSmartWakeup implements Runnable {
		@Override
		public void run() {
			mSettingSwitch.setEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("TAG", "onResume --");
		ImageView img = (ImageView) mRootView.findViewById(R.id.smartrelay_image);
		// The image background must be an AnimationDrawable or this cast throws; the animation is
		// restarted on every resume.
		mAnimsmartrelay = (AnimationDrawable) img.getBackground();
		mAnimsmartrelay.start(); 
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!mIsStarted) {
			mIsStarted = true;
			/* get setting value from xml and set current status on UI */
			loadSetting();
			// Registration is tried only on this first start, so a backend bound later never gets
			// this fragment as its receiver.
			if (BManagerConnectionService.mBackendService != null) {
				BManagerConnectionService.mBackendService.registerSetSmartReiceiver(this);
			}
		}
	}

	@Override
	public void onSetSmartWakeupReiceived(String result) {
		Log.d(TAG, "onSetSmartWakeupReiceived : " +result);
		// The callback's result string is only logged; every callback triggers a full reload from
		// the XML file.
		Message msg = Message.obtain();
		msg.what = UPDATE_SMARTRELAY;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.d(TAG, "onOptionsItemSelected home");
				// Home is routed through the activity's back handling.
				mContext.onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void doBackPressed() {
		Intent intent = new Intent();
		// The switch's current state goes back to FrameActivity under
		// "return_isSmartRelayChecked".
		intent.putExtra("return_isSmartRelayChecked", mSettingSwitch.isChecked());
		((FrameActivity) mContext).setResult(1020, -1, intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContext != null) {
			// Recycles the views of the whole activity window, not just this fragment's views.
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			System.gc();
			mContext.getContentResolver().unregisterContentObserver(contentMotionObserver);
			mContext.getContentResolver().unregisterContentObserver(contentSmartRelayObserver);
			if (BManagerConnectionService.mBackendService != null) {
				// Clears the receiver so the backend stops calling into this destroyed fragment.
				BManagerConnectionService.mBackendService.registerSetSmartReiceiver(null);
			}
		}
	}

	/**
	 * Its Handler is created during field initialisation, so onChange runs on that thread's
	 * looper.
	 */
	private ContentObserver contentMotionObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			try {
				isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "motion_engine");
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			// Any value other than 1 counts as off, including -1 when the setting was never read.
			if (isMotionValue == 1) isMotionChecked = true;
			else isMotionChecked = false;

			// The switch is forced off only when relay is on and motion has been turned off;
			// enabling motion never turns relay back on.
			if (isSmartRelayChecked && !isMotionChecked) {
				mSettingSwitch.setChecked(false);
				Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
			}
			Log.d(TAG, "contentMotionObserver :: isSmartRelayChecked - " + isSmartRelayChecked + ", isMotionChecked - " + isMotionChecked);
			super.onChange(selfChange);
		}
	};

	private ContentObserver contentSmartRelayObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// A missing setting leaves -1, which is treated as off.
			int isSmartRelay = -1;
			try {
				isSmartRelay = Settings.System.getInt(mContext.getContentResolver(), "wmanager_smart_relay");
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (isSmartRelay == 1) {
				isSmartRelayChecked = true;
				mSettingSwitch.setChecked(true);
			}
			else {
				isSmartRelayChecked = false;
				mSettingSwitch.setChecked(false);
			}   
			Log.d(TAG, "contentSmartRelayObserver :: isSmartRelayChecked - " + isSmartRelayChecked + ", isMotionChecked - " + isMotionChecked);
			super.onChange(selfChange);
		}
	};

	/**
	 * Both observers are unregistered before they are registered again, so repeated calls do not
	 * register them twice. It returns true only when motion_engine reads exactly 1.
	 */
	public boolean getDeviceMotionValue() {
		try {
			isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "motion_engine");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (isMotionValue == 1) isMotionChecked = true;
		else isMotionChecked = false;
		Log.d(TAG, "getDeviceMotionValue :: isMotionValue - " + isMotionValue + ", isMotionChecked - " + isMotionChecked);
		mContext.getContentResolver().unregisterContentObserver(contentMotionObserver);
		mContext.getContentResolver().unregisterContentObserver(contentSmartRelayObserver);
		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("motion_engine"), true, contentMotionObserver);
		mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("wmanager_smart_relay"), true, contentSmartRelayObserver);
		return isMotionChecked;
	}

	private int getMotionValue() {
		// This local shadows the isMotionValue field, so reading master_motion does not disturb
		// the cached motion_engine value.
		int isMotionValue = -1;
		try {
			isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "master_motion");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return isMotionValue;
	}

	/**
	 * The class is static and holds the fragment weakly, so it has no implicit link to the
	 * fragment; messages that arrive after the fragment is collected are ignored.
	 */
	public static class smartHandler extends Handler {
		private WeakReference<WatchSettingsSmartRelay> mActivity;
		public smartHandler(WatchSettingsSmartRelay activity) {
			mActivity = new WeakReference<WatchSettingsSmartRelay>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			WatchSettingsSmartRelay activity = mActivity.get();
			Log.d(TAG, "smartHandler msg.what=" +msg.what);
			if (activity != null) {
				switch(msg.what) {
					case UPDATE_SMARTRELAY:
						activity.loadSetting();
						break;
				}
			}
			super.handleMessage(msg);
		}
	}

	private boolean checkSamrtToss() {
		// SystemProperties.get returns an empty string when the property is unset, which falls
		// through to true.
		String salesCode = SystemProperties.get("ro.csc.sales_code");
		// The comparison ignores case. Any of these three sales codes gives false, and every other
		// code gives true.
		if (salesCode.equalsIgnoreCase("DCM") || salesCode.equalsIgnoreCase("KDI") || salesCode.equalsIgnoreCase("XJP")) {
			return false;
		} else {
			return true;
		}	
	}

	/**
	 * The listener is detached for the whole load so that setChecked does not trigger the toggle
	 * logic. If the file does not exist, the switch and the system setting are left unchanged.
	 */
	private void loadSetting() {
		mSettingSwitch.setOnCheckedChangeListener(null);
		String xmlFileName = "settings_result.xml";
		InputStream xmlStream = null;
		// The file is resolved in the app's private files directory.
		File loadfile = mContext.getFileStreamPath(xmlFileName);
		if (loadfile.exists()) {
			try {
				xmlStream = new BufferedInputStream(new FileInputStream(loadfile));
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream, null);
				// If no smartrelay element exists, item(0) is null and the next line throws, which
				// the catch below absorbs.
				Element mSRElement = (Element) document.getElementsByTagName("smartrelay").item(0);
				String mSRSwitch = mSRElement.getTextContent();
				// Boolean.parseBoolean is true only for "true" in any case, so content such as "1"
				// or "on" turns relay off.
				if ((Boolean.parseBoolean(mSRSwitch))) {
					mSettingSwitch.setChecked(true);
					Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
				}
				else {
					mSettingSwitch.setChecked(false);
					Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
				}
			} catch(Exception e) {
				e.printStackTrace();
				Log.d(TAG, "exception has occur!!!");
			} finally {
				if(xmlStream != null) {
					try {
						xmlStream.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}
			}
		}
		// The listener is reattached whether the load succeeded, failed or was skipped.
		mSettingSwitch.setOnCheckedChangeListener(this);
	}
}
