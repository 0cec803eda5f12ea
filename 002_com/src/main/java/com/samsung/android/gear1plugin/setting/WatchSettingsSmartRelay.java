/*
 * Shows a settings screen whose title-bar switch turns a relay feature on or off. It keeps four
 * things in step: the switch, the system setting "wmanager_smart_relay", the backend service and
 * the static flag GMSecondLevelActivity.mIsSmartRelayChecked. Turning the feature on also forces
 * the "motion_engine" and "master_motion" settings on. Two content observers then clear the
 * feature if motion is later turned off. On the first start, and whenever the backend reports a
 * change, loadSetting reloads the saved state from settings_result.xml through a weakly held
 * Handler, and onStop or doBackPressed hands the final switch state back to the caller.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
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

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WatchSettingsSmartRelay extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        ManagerProviderService.setSmartReiceiver {

    private static String TAG = "WatchSettingsSmartRelay";

    private View mCustomView = null;
    private Activity mContext;
    /**
     * Mirrors the switch; it is seeded from the shared static flag and then updated by the switch
     * callback and the relay observer.
     */
    private boolean isSmartRelayChecked;
    private boolean isMotionChecked;
    private Switch mSettingSwitch = null;
    /**
     * Last raw value read for "motion_engine"; -1 means it was never read, and because only 1
     * counts as on, a missing setting reads as off.
     */
    private int isMotionValue = -1;
    private TextView mSmartDesc;
    /**
     * Right margin, in pixels, applied to the custom title-bar view in onCreateView.
     */
    private static int RIGHT_MARGIN = 10;
    private AnimationDrawable mAnimsmartrelay;
    private View mRootView;
    /**
     * Makes onStart run loadSetting and the backend registration once per fragment instance
     * instead of on every return to the foreground.
     */
    private boolean mIsStarted = false;
    private static final int UPDATE_SMARTRELAY = 1;
    /**
     * Backend callbacks are routed through this handler instead of changing the switch directly.
     */
    private smartHandler mHandler = new smartHandler(this);

    /**
     * new Handler() ties delivery to the looper of the thread that builds the fragment. If the
     * read fails, isMotionValue keeps its earlier value.
     */
    private ContentObserver contentMotionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "motion_engine");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (isMotionValue == 1) {
                isMotionChecked = true;
            } else {
                isMotionChecked = false;
            }

            // Only the combination feature on plus motion off acts; turning motion back on does
            // not re-enable the feature. Because the listener is attached, setChecked(false) also
            // runs onCheckedChanged, which writes 0, tells the backend and briefly disables the
            // switch.
            if (isSmartRelayChecked == true && isMotionChecked == false) {
                mSettingSwitch.setChecked(false);
                Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
            }

            Log.d(TAG, "contentMotionObserver :: isSmartRelayChecked - " + isSmartRelayChecked
                    + ", isMotionChecked - " + isMotionChecked);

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
                // With the listener attached, a change of state here runs onCheckedChanged, which
                // writes the same value back and notifies the backend.
                mSettingSwitch.setChecked(true);
            } else {
                isSmartRelayChecked = false;
                mSettingSwitch.setChecked(false);
            }

            Log.d(TAG, "contentSmartRelayObserver :: isSmartRelayChecked - " + isSmartRelayChecked
                    + ", isMotionChecked - " + isMotionChecked);

            super.onChange(selfChange);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watchsettings_smartrelay, container, false);

        // Registers this fragment as the one currently on top of the host activity.
        GMSecondLevelActivity.fragmentOnTop = this;

        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);

        ActionBar actionbar = mContext.getActionBar();

        // SmartToss
        if (checkSamrtToss()) {
            actionbar.setTitle(this.getString(R.string.setting_smart_relay));
        } else {
            actionbar.setTitle(this.getString(R.string.setting_smart_toss));
        }

        actionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        // setDisplayOptions replaces every display flag with these three, so the title has to be
        // switched on again afterwards.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        // The cast relies on the ActionBar.LayoutParams passed to setCustomView above.
        ActionBar.LayoutParams lp = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
        lp.rightMargin = RIGHT_MARGIN;
        // Clears only the horizontal gravity bits and adds END, keeping any vertical part; for
        // example CENTER_VERTICAL|START becomes CENTER_VERTICAL|END.
        lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.END;
        actionbar.setCustomView(mCustomView, lp);

        // The initial state comes from the shared static flag, not from the system setting.
        isSmartRelayChecked = GMSecondLevelActivity.mIsSmartRelayChecked;
        Log.d("TAG", "OnCreate :: isSmartRelayChecked - " + isSmartRelayChecked);

        ScrollView mScrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);
        if (mScrollView != null) {
            try {
                // Applies custom overscroll edge and glow drawables. NoSuchMethodError is caught
                // so the screen still loads when the platform lacks this method.
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mScrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));

            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }
        }
        mSmartDesc = (TextView) mRootView.findViewById(R.id.smartrelay_desc1);
        // SmartToss
        if (checkSamrtToss()) {
            mSmartDesc.setText(this.getString(R.string.setting_smartrelayread));
        } else {
            mSmartDesc.setText(this.getString(R.string.setting_smarttossread));
        }

        mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);

        // The listener is detached while the saved state is restored, so restoring does not write
        // settings, notify the backend or disable the switch.
        if (isSmartRelayChecked == true) {
            mSettingSwitch.setOnCheckedChangeListener(null);
            mSettingSwitch.setChecked(true);
            mSettingSwitch.setOnCheckedChangeListener(this);
        } else {
            mSettingSwitch.setOnCheckedChangeListener(this);
        }

        return mRootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean check) {

        isSmartRelayChecked = check;

        Log.d(TAG, "Switch Btn onCheckedChanged isSmartRelayChecked - " + isSmartRelayChecked);
        if (isSmartRelayChecked) {
            // Besides reading the value, this call (re)registers both observers, so the observers
            // exist only once the switch has been turned on.
            if (getDeviceMotionValue() == false) {
                Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);

                Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                motion_changed.putExtra("isEnable", true);
                mContext.sendBroadcast(motion_changed);
            }
            // Only an exact 0 is changed to 1; a missing setting (-1) is left alone.
            if (getMotionValue() == 0) {
                Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
            }

            Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);

            if (BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.updateSmartRelay(isSmartRelayChecked ? "on" : "off");
            }

        } else {
            Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);

            if (BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.updateSmartRelay(isSmartRelayChecked ? "on" : "off");
            }
        }
        // The switch stays disabled for 1000 ms to stop rapid toggling; handlerForSmartWakeup
        // re-enables it.
        mSettingSwitch.setEnabled(false);
        Handler h = new Handler();
        h.postDelayed(new handlerForSmartWakeup(), 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume --");

        ImageView img = (ImageView) mRootView.findViewById(R.id.smartrelay_image);
        // The image background must be an AnimationDrawable, or this cast throws.
        mAnimsmartrelay = (AnimationDrawable) img.getBackground();
        // The animation is started from a post so it begins after the view is attached, which a
        // frame animation needs before it will run.
        img.post(new Runnable() {
            public void run() {
                mAnimsmartrelay.start();
            }
        });
    }

    /**
     * Stops and drops the animation only if it is running; a stopped animation keeps its reference
     * until onResume replaces it.
     */
    public void removeResources() {
        if (mAnimsmartrelay != null && mAnimsmartrelay.isRunning()) {
            mAnimsmartrelay.stop();
            mAnimsmartrelay = null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        // Saves the switch state to the shared flag so that a recreated screen starts from it in
        // onCreateView.
        GMSecondLevelActivity.mIsSmartRelayChecked = mSettingSwitch.isChecked();
        removeResources();
    }

    @Override
    public void onStart() {
        setSecondDepth(true);
        super.onStart();
        if(!mIsStarted){
            mIsStarted = true;
         // SmartWakeup
            loadSetting();
            // Registration is tried only on the first start; if no backend exists at that moment,
            // it is not retried later.
            if (BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.registerSetSmartReiceiver(this);
            }
        }
    }

    @Override
    public void onSetSmartWakeupReiceived(String value) {
        Log.d(TAG, "onSetSmartWakeupReiceived : " + value);

        Message msg = Message.obtain();
        msg.what = UPDATE_SMARTRELAY;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                // After starting back navigation, the item is still passed to the superclass, and
                // its result is returned.
                mContext.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leave the current screen
     */

    public void doBackPressed() {
        // Finds the switch again if onDestroy has already cleared it.
        if (mSettingSwitch == null) {
            mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
        }

        Intent intent = new Intent();
        intent.putExtra("return_isSmartRelayChecked", mSettingSwitch.isChecked());
        GMSecondLevelActivity.mIsSmartRelayChecked = mSettingSwitch.isChecked();
        Log.d(TAG, "doBackPressed start" + GMSecondLevelActivity.mIsSmartRelayChecked);

        // The result is delivered by calling WatchSettingsActivity's onActivityResult directly
        // with request code 1020 and RESULT_OK, not through setResult.
        WatchSettingsActivity.getWatchSettingActivity().onActivityResult(1020, Activity.RESULT_OK, intent);
        removeResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs only if onCreateView set mContext. It recycles the whole decor view of the
        // host window.
        if (mContext != null) {
            removeResources();
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();

            mContext.getContentResolver().unregisterContentObserver(contentMotionObserver);
            mContext.getContentResolver().unregisterContentObserver(contentSmartRelayObserver);
            if (BManagerConnectionService.mBackendService != null) {
                // Passing null clears this fragment as the backend's callback target.
                BManagerConnectionService.mBackendService.registerSetSmartReiceiver(null);
            }
            if (mSmartDesc != null) {
                mSmartDesc = null;
            }
            mCustomView = null;
            mSettingSwitch = null;
            mAnimsmartrelay = null;
            mSmartDesc = null;
            mRootView = null;

        }
    }

    /**
     * Static and weakly referenced, so a queued message does not keep the fragment alive; if the
     * fragment has been collected, the message is ignored.
     */
    public static class smartHandler extends Handler {
      private WeakReference<WatchSettingsSmartRelay> mActivity;

      public smartHandler(WatchSettingsSmartRelay activity) {
          mActivity = new WeakReference<WatchSettingsSmartRelay>(activity);
      }

      public void handleMessage(Message msg) {
          WatchSettingsSmartRelay theActivity = mActivity.get();
          Log.d(TAG, "smartHandler msg.what=" + msg.what);
          if (theActivity != null) {
              switch (msg.what) {
              case UPDATE_SMARTRELAY:
                  theActivity.loadSetting();
                  break;
              }
          }
          super.handleMessage(msg);
      }
  }

    /**
     * Reads "motion_engine" into the shared fields; 1 means on and anything else means off.
     * Unregistering before registering keeps repeated calls from adding the observers twice. Both
     * observers also watch descendant URIs.
     */
    public boolean getDeviceMotionValue() {
        try {
            isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "motion_engine");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (isMotionValue == 1) {
            isMotionChecked = true;
        } else {
            isMotionChecked = false;
        }

        Log.d(TAG, "getDeviceMotionValue :: isMotionValue - " + isMotionValue + ", isMotionChecked - "
                + isMotionChecked);

        mContext.getContentResolver().unregisterContentObserver(contentMotionObserver);
        mContext.getContentResolver().unregisterContentObserver(contentSmartRelayObserver);
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("motion_engine"),
                true, contentMotionObserver);

        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("wmanager_smart_relay"), true,
                contentSmartRelayObserver);

        return isMotionChecked;
    }

    private int getMotionValue() {
        // This local hides the field; the method returns -1 when "master_motion" is missing.
        int isMotionValue = -1;

        try {
            isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "master_motion");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isMotionValue;
    }

    // SmartToss
    private boolean checkSamrtToss() {
        // Returns true unless the sales code equals one of the three listed codes, ignoring case;
        // an empty code gives true.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return (!(salesCode.equalsIgnoreCase("DCM")) && !(salesCode.equalsIgnoreCase("KDI")) && !(salesCode
                .equalsIgnoreCase("XJP")));
    }
    
    //SmartWakeup
    private void loadSetting() {
        // With the listener detached, the state loaded from the file updates the switch and the
        // setting without touching motion settings, notifying the backend or disabling the switch.
        mSettingSwitch.setOnCheckedChangeListener(null);
        InputStream dis = null;
        String file_name = "settings_result.xml";
        // The file lives in the app's private files directory; if it is missing, nothing changes
        // apart from reattaching the listener.
        File loadfile = mContext.getFileStreamPath(file_name);
        if (loadfile.exists()) {
            try {
                dis = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder db = null;
                DocumentBuilderFactory dbf = null;
                dbf = DocumentBuilderFactory.newInstance();
                db = dbf.newDocumentBuilder();
                Document doc = db.parse(dis, null);
                // Only the first smartrelay element is read; if it is missing, a
                // NullPointerException is thrown, which the catch below logs, leaving the state as
                // it was.
                Element mSRElement = (Element) doc.getElementsByTagName("smartrelay").item(0);
                String mSRSwitch = mSRElement.getTextContent();
                // parseBoolean gives true only for "true" in any case, so "on" or "1" switch the
                // feature off.
                if (Boolean.parseBoolean(mSRSwitch)) {
                    mSettingSwitch.setChecked(true);
                    Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                } else {
                    mSettingSwitch.setChecked(false);
                    Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "exception has occur!!!");
            } finally {
                try {
                    dis.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        mSettingSwitch.setOnCheckedChangeListener(this);
    }
    
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run() {
            // The null check covers a fragment that was destroyed during the one-second delay.
            if (mSettingSwitch != null) {
                mSettingSwitch.setEnabled(true);
            }
        }
    }
}
