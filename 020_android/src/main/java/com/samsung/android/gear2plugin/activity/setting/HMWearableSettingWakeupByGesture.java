/*
 * Fragment screen that turns wake-up by gesture on or off and picks what the watch shows on wake:
 * the clock or the last viewed screen. The action-bar switch created in customizeActionBar drives
 * onCheckedChanged, which sends "on", "on1" or "false" under the key wakeupbygesture through
 * HostManagerInterface and stores the chosen variant as 0 or 1 in the WAKEUP_PREFERENCE
 * preference. The sub row opens a two-item dialog that writes the same values. The static
 * mWakeupSelected and the cached SettingsSetup mSetup carry the current choice between these
 * paths. mHandler is registered in onStart and onResume and cleared in onPause, and applies values
 * the host reports with message 4002.
 */
package com.samsung.android.gear2plugin.activity.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Locale;

/**
 * Listens to its own action-bar switch; the code removes this listener whenever it sets the switch
 * itself, so restoring state does not send it back to the host.
 */
public class HMWearableSettingWakeupByGesture extends BaseFragment  implements CompoundButton.OnCheckedChangeListener {


    private static String TAG = "HMWearableSettingWakeupByGesture";
    public HostManagerInterface mHostManagerInterface;
    /**
     * Snapshot fetched from the host in onStart; its wakeup string is "on" for the clock variant
     * and "on1" for the last viewed screen, and anything else counts as off. Every read is
     * guarded, so a null snapshot just skips these updates.
     */
    public SettingsSetup mSetup;

    private View mCustomView = null;
    private Switch mSettingSwitch = null;
    private TextView mScreenOnText = null;
    private TextView mScreenOnTitle = null;

    private LinearLayout mLinear = null;
    private View mDivider = null;
    private View mDivider1 = null;

    private String mLocale = null;

    private CustomDialog mWakeUpGesturePopup = null;

    /**
     * Static, so the choice outlives this fragment instance and is shared with any other. Only the
     * two variant constants are ever assigned; while it is still 0, setSubText leaves the subtitle
     * untouched.
     */
    private static int mWakeupSelected = 0;
    private final static int WAKEUPGESTURE_OFF = 0;
    private final static int WAKEUPGESTURE_CLOCK = 1;
    private final static int WAKEUPGESTURE_LASTVIEWSCREEN = 2;

    private Activity mContext = null;

    /**
     * Only inflates; views are looked up later in onStart through the activity rather than through
     * this returned view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_wearable_settings_wakeup_by_gesture, container, false);
        
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
		
        if (mContext == null) {
            mContext = getActivity();
        }
        
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The handler is registered here and again in onResume, because onPause clears it.
        mHostManagerInterface.setSettingsSetupListener(mHandler);
        mSetup = mHostManagerInterface.getSettingsSetup(null);

        Locale current = getResources().getConfiguration().locale;
        mLocale = current.toString();
        Log.d(TAG, "onStart current locale : "+mLocale);
        
        int getShared = 0;
		String SharedWakeup = mHostManagerInterface.getPreference("WAKEUP_PREFERENCE");
		// An empty preference counts as variant 0.
		int SharedWakeupValue = SharedWakeup.equals("") ? 0 : Integer.valueOf(SharedWakeup);

        getShared = SharedWakeupValue;
        Log.d(TAG,"onCreate Shared mWakeupSelected: " + getShared);
        // Maps the stored variant to the selection: preference 0 becomes CLOCK (1) and 1 becomes
        // LASTVIEWSCREEN (2). Any other number leaves the static selection as it was.
        if(getShared == WAKEUPGESTURE_OFF)
        {
            mWakeupSelected = WAKEUPGESTURE_CLOCK;
        }
        else if(getShared == WAKEUPGESTURE_CLOCK)
        {
            mWakeupSelected = WAKEUPGESTURE_LASTVIEWSCREEN;
        }

        boolean IsCheck = true;
        if(mSetup!=null)
        {
            IsCheck = (mSetup.getWakeup().equals("on") || mSetup.getWakeup().equals("on1")) ? true : false;
        }
        
        Log.d(TAG,"onCreate1 IsCheck getwake : "+ IsCheck);

        TextView textView = (TextView) getActivity().findViewById(R.id.wakeup_desc1);
        textView.setText(getResources().getString(R.string.setting_wakeupgesture, Integer.valueOf(3)));

        mLinear = (LinearLayout) getActivity().findViewById(R.id.WatchSettingWakeupSubLinear);
        // Tapping the sub row opens the variant dialog; loadSetting and onCheckedChanged make the
        // row unclickable while the feature is off.
        mLinear.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
			    Log.d(TAG, "onClickScreenOnPressing");
                onClickScreenOnPressing(v);
			}
		});

        mDivider = getActivity().findViewById(R.id.wakeup_divider);
        mDivider1 = getActivity().findViewById(R.id.wakeup_divider1);

        if(mSetup!=null)
        {
            IsCheck = (mSetup.getWakeup().equals("on") || mSetup.getWakeup().equals("on1")) ? true : false;
        }
        Log.d(TAG, "onCreate2 IsCheck getwake : " + IsCheck);

        Log.d("TAG", "WatchSettingsWakeupByGesture OnCreate IsCheck="+IsCheck);

        // mSettingSwitch must already be set by customizeActionBar, as it is used here without a
        // check. The listener is removed around setChecked so restoring the host's state does not
        // fire onCheckedChanged; in the off case the switch is left as it is and only listened to.
        if (IsCheck) {
            mSettingSwitch.setOnCheckedChangeListener(null);
            mSettingSwitch.setChecked(true);
            mSettingSwitch.setOnCheckedChangeListener(this);
        } else {
            mSettingSwitch.setOnCheckedChangeListener(this);
        }

        mScreenOnText = (TextView)getActivity().findViewById(R.id.WatchSettingWakeupScreenOnText);
        mScreenOnTitle = (TextView)getActivity().findViewById(R.id.WatchSettingWakeupScreenOnTitle);

        // Locale.toString gives language_COUNTRY, so only Russian-in-Russia exactly picks the
        // separate title string.
        if(mLocale.equals("ru_RU") == true){
        	Log.d(TAG, "current locale Russia forced translation");
        	mScreenOnTitle.setText(getString(R.string.setting_wakeupgesture_screen_on_ru));
        }

        // Must follow the lookups of mScreenOnText and mScreenOnTitle, since loadSetting greys
        // them when the feature is off.
        loadSetting();
        setSubText();
        // Runs last so the support check can hide the row that the steps above prepared.
        isSupportOption();
    }

    @Override
    public void onPause() {
        // Clears the host listener so no reports reach this fragment while it is paused.
        mHostManagerInterface.setSettingsSetupListener(null);
        super.onPause();
    }

    @Override
    public void onResume(){

    	super.onResume();
    	mHostManagerInterface.setSettingsSetupListener(mHandler);
    	// onResume follows onStart, so this resyncs from the same mSetup object fetched there, not
    	// a fresh one. The variant comes from its wakeup string; "off" keeps the previous
    	// selection.
    	loadSetting();
    	if(mSetup!=null){
    		Log.d(TAG,"onResume wakeup "+mSetup.getWakeup());
    		if(mSetup.getWakeup().equals("on")) {

    			mWakeupSelected = WAKEUPGESTURE_CLOCK;
    		}
    		else if(mSetup.getWakeup().equals("on1")) {

    			mWakeupSelected = WAKEUPGESTURE_LASTVIEWSCREEN;
    		}
    	}
        setSubText();
    }

    /**
     * Rewrites the subtitle under the row from mWakeupSelected; any value other than the two
     * variants leaves the existing text.
     */
    public void setSubText() {

        mScreenOnText = (TextView)getActivity().findViewById(R.id.WatchSettingWakeupScreenOnText);

        if(mWakeupSelected == WAKEUPGESTURE_CLOCK) {
        	mScreenOnText.setText(getString(R.string.setting_wakeupgesture_clock));

        } else if(mWakeupSelected == WAKEUPGESTURE_LASTVIEWSCREEN) {
        	mScreenOnText.setText(getString(R.string.setting_wakeupgesture_previous));
		}
    }

    public void onClickScreenOnPressing(View view) {

        String[] wakeupList = { getString(R.string.setting_wakeupgesture_clock), getString(R.string.setting_wakeupgesture_previous)};

        Log.d(TAG, "mWakeUpGestureAB");
        int selecetedIdx = 0;

	    // The preselected index starts from the stored preference (0 clock, 1 last screen). The
	    // host's wakeup string overrides it when it is "on" or "on1", so while off the stored
	    // choice is shown.
	    String SharedWakeup = mHostManagerInterface.getPreference("WAKEUP_PREFERENCE");
        int SharedWakeupValue = SharedWakeup.equals("") ? 0 : Integer.valueOf(SharedWakeup);		
		selecetedIdx = SharedWakeupValue;
		
        Log.d(TAG, "Shared _ WHEN_SCREEN_ON = " + selecetedIdx);

        if (mSetup != null && mSetup.getWakeup().equals("on")) {

            selecetedIdx = 0;
            Log.d(TAG, "WHEN_SCREEN_ON clock = " + selecetedIdx);

        } else if (mSetup != null && mSetup.getWakeup().equals("on1")) {

        	selecetedIdx = 1;
        	Log.d(TAG, "Shared _ WHEN_SCREEN_ON lastview = " + selecetedIdx);

        }

        Log.d(TAG, "WHEN_SCREEN_ON = " + selecetedIdx);
        Log.d(TAG, "wakeupList:" + wakeupList[0] + ", " + wakeupList[1]);

        mWakeUpGesturePopup = new CustomDialog(getActivity(), 7);

        // Outside touches do not dismiss; only cancel or a choice closes the dialog.
        mWakeUpGesturePopup.setCanceledOnTouchOutside(false);

        mWakeUpGesturePopup.setTitleText(R.string.setting_wakeupgesture_screen_on);

        if(mLocale.equals("ru_RU") == true){        	
        	Log.d(TAG, "current locale Russia forced translation on popup title");
        	mWakeUpGesturePopup.setTitleText(getString(R.string.setting_wakeupgesture_screen_on_ru));
        }

        mWakeUpGesturePopup.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mWakeUpGesturePopup.dismiss();
            }
        });
        // msg.what carries the tapped index: 1 selects the last viewed screen, and any other index
        // selects the clock. Each choice updates the static selection, the cached snapshot, the
        // host and the preference together so the four agree.
        mWakeUpGesturePopup.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mWakeUpGesturePopup.dismiss();
                Log.d(TAG, "onClickWakeup selectedIdx index[" + msg.what + "]");
                if(msg.what==1) {
                	
                    mWakeupSelected = WAKEUPGESTURE_LASTVIEWSCREEN;
                	if(mSetup!=null)
                	    mSetup.setWakeup("on1");
                    mHostManagerInterface.setSettingsSetup(null, "wakeupbygesture", "on1");
                    mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(1));

                } else {

                	mWakeupSelected = WAKEUPGESTURE_CLOCK;
                	if(mSetup!=null)
                	    mSetup.setWakeup("on");
                    mHostManagerInterface.setSettingsSetup(null, "wakeupbygesture", "on");
                    mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(0));
                }
                setSubText();
                Log.d(TAG,"onClickWakeup mWakeupSelected : ["+mWakeupSelected+"]");
            }
        });

        mWakeUpGesturePopup.show();
        mWakeUpGesturePopup.setListAdapter(wakeupList, selecetedIdx);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Home is only logged; the actual handling is left to the base class.
        switch (menuItem.getItemId()) {

        case android.R.id.home:
            Log.d(TAG, "onOptionsItemSelected home");
            break;

        default:

            break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mContext == null) {

        }
    }

    private void isSupportOption() {

    	// Reads the system setting db_motion_support, defaulting to 0 when absent; only the value
    	// 1 shows the variant row and its two dividers.
    	int dbFlag = Settings.System.getInt(mContext.getContentResolver(),
				"db_motion_support", 0);

    	Log.d(TAG, "db_motion_support : " + dbFlag);

		if (dbFlag == 1) {

			mLinear.setVisibility(View.VISIBLE);
	        mDivider.setVisibility(View.VISIBLE);
	        mDivider1.setVisibility(View.VISIBLE);

		} else {

			mLinear.setVisibility(View.GONE);
	        mDivider.setVisibility(View.GONE);
	        mDivider1.setVisibility(View.GONE);
	        // With the row hidden, a stored WHEN_SCREEN_ON of 1 is reset to 0; other values are
	        // left as they are, and an empty one is read as 0.
	        String SharedValue = HostManagerInterface.getInstance().getPreference("WHEN_SCREEN_ON");
			int WhenScreenOn = SharedValue.equals("") ? 0 : Integer.valueOf(SharedValue);

	        if (WhenScreenOn == 1) {
		        HostManagerInterface.getInstance().updatePreference("WHEN_SCREEN_ON", String.valueOf(0));
	        }

		}

    }

    private void loadSetting() {
        // Detaching the listener first keeps these setChecked calls from reaching onCheckedChanged
        // and writing to the host. When on, only the switch is set and the row keeps its current
        // enabled state. When off, the row is disabled and its texts greyed. With no snapshot,
        // nothing changes.
        mSettingSwitch.setOnCheckedChangeListener(null);

        if (mSetup != null) {
            Log.d(TAG,"wakeup boolean_loadSetting "+mSetup.getWakeup());

            boolean IsCheck = (mSetup.getWakeup().equals("on") || mSetup.getWakeup().equals("on1")) ? true : false;

            if (IsCheck) {
                mSettingSwitch.setChecked(true);
            } else {
                mSettingSwitch.setChecked(false);
                mLinear.setEnabled(false);
                mLinear.setFocusable(false);
                mLinear.setClickable(false);
                mScreenOnText.setTextColor(Color.GRAY);
                mScreenOnTitle.setTextColor(Color.GRAY);
            }
        }

        mSettingSwitch.setOnCheckedChangeListener(this);
    }

 /**
  * Runs for user taps and for setChecked calls made while the listener is attached, as in
  * mHandler.
  */
 @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    	boolean isFromGear = true;
        Log.d(TAG,"is from gear. "+isFromGear);

        // Turning on re-enables the row and sends the variant kept in mWakeupSelected, so the
        // earlier clock or last-screen choice comes back. A selection still at 0 falls to the
        // clock branch.
        if (isChecked == true ) {

            mLinear.setEnabled(true);
            mLinear.setFocusable(true);
            mLinear.setClickable(true);
            mScreenOnText.setTextColor(getResources().getColor(R.color.desc));
            mScreenOnTitle.setTextColor(getResources().getColor(R.color.dialog_desc));
            Log.d(TAG,"Wakeup_true");

            if(mWakeupSelected ==  WAKEUPGESTURE_LASTVIEWSCREEN) {

                mHostManagerInterface.setSettingsSetup(null, "wakeupbygesture", "on1");
                mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(1));

                if(mSetup!=null)
                    mSetup.setWakeup("on1");

            } else {
                mHostManagerInterface.setSettingsSetup(null, "wakeupbygesture", "on");
                mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(0));

                if(mSetup!=null)
                    mSetup.setWakeup("on");
            }

            if(mSetup!=null)
                Log.d(TAG, "setSettingsSetupWakeup_true : " + mSetup.getWakeup());

        } else {

            // Turning off disables the row and sends "false" to the host while the snapshot
            // records "off". WAKEUP_PREFERENCE is left alone, so the variant survives a later
            // turn-on.
            mLinear.setEnabled(false);
            mLinear.setFocusable(false);
            mLinear.setClickable(false);
            mScreenOnText.setTextColor(Color.GRAY);
            mScreenOnTitle.setTextColor(Color.GRAY);

            if(mSetup!=null) {
                mSetup.setWakeup("off");
            }

            Log.d(TAG,"Wakeup_false");
            mHostManagerInterface.setSettingsSetup(null, "wakeupbygesture", "false");
            Log.d(TAG, "setSettingsSetupWakeup_false");

        }
            
    }

    /**
     * Creates the switch that onStart, loadSetting and mHandler use. onStart and loadSetting use
     * mSettingSwitch without a null check, so this must have run before onStart.
     */
    @Override
    protected void customizeActionBar() {

    	mActionBarHelper.removeAllActionBarButtons();
    	mActionBarHelper.setActionBarTitle(R.string.setting_wake_up);
        mCustomView = getActivity().getLayoutInflater().inflate(
        		R.layout.layout_settings_titlebar, null);
        mActionBarHelper.addSwitchView(mCustomView);
        mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
    }
    
    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that creates the fragment. Messages are ignored until the switch exists.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) 
        {
        	
            Log.d(TAG, "WakeupGestureStartHandler");
            if(mSettingSwitch!=null)
            { 
				int SharedValue = 0;
				String getShared = mHostManagerInterface.getPreference("WAKEUP_PREFERENCE");
				SharedValue = getShared.equals("") ? 0 : Integer.valueOf(getShared);
				Log.d(TAG, "SharedWakeupValue in Handler wakeupAcitity : " + SharedValue);
			
                Bundle b = new Bundle();
                Log.d(TAG, "wakeupHandler msg.what=" + msg.what);
                
                switch(msg.what) {
					
                	// Message 4002 carries the watch's wakeup state in the wakeupvalue extra: 1
                	// means clock, 2 means last viewed screen, and anything else means off.
                	case 4002:
						int resultCode = msg.getData().getInt("wakeupvalue");
                        Log.d(TAG,"WakeupHandler_Handler : "+b.getInt("wakeupvalue"));
	                
                        if(resultCode == 1) {

                    	    // The selection is set before setChecked so that, if the switch was
                    	    // off and onCheckedChanged fires, it sends the matching variant. If
                    	    // the switch was already checked nothing fires, so the preference and
                    	    // subtitle are updated here directly.
                    	    mWakeupSelected = WAKEUPGESTURE_CLOCK;
                            mSettingSwitch.setChecked(true);
                            mSettingSwitch.setEnabled(true);
                    	    if(mSetup!=null)
                    	        mSetup.setWakeup("on");
	                	    mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(0));
                            setSubText();

                        } else if(resultCode == 2){
                              
                            mWakeupSelected = WAKEUPGESTURE_LASTVIEWSCREEN;
                            mSettingSwitch.setChecked(true);
                            mSettingSwitch.setEnabled(true);
                            if(mSetup!=null)
                                mSetup.setWakeup("on1");
                            mHostManagerInterface.updatePreference("WAKEUP_PREFERENCE", String.valueOf(1));
                            setSubText();

                        } else {
                    		// Unchecking with the listener attached runs the off branch of
                    		// onCheckedChanged, which greys the row and sends "false" to the host.
                    		mSettingSwitch.setChecked(false);
                    	}					
						
						getShared = mHostManagerInterface.getPreference("WAKEUP_PREFERENCE");
						SharedValue = getShared.equals("") ? 0 : Integer.valueOf(getShared);		
						Log.d(TAG, "SharedWakeupValue in Handler wakeupAcitity 2: " + SharedValue);
	                    break;
					
					default:	
						break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Re-enables the switch when run; because it touches a view, it has to run on the UI thread.
     */
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run() {
            mSettingSwitch.setEnabled(true);
        }
    }
}
