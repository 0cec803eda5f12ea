/*
 * Runs a screen whose single button asks the connected wearable to sound an alert, and shows an
 * animated watch image while the alert runs. A tap goes through onClick, which flips the button
 * label, greys and disables the button for a delay, sends a start or stop request through
 * HostManagerInterface and pushes the new state to the home-screen widget. Outside state changes
 * arrive through SetupHandler, registered as the listener in onResume, and through
 * FindMyWatchMenuReceiver, registered in onStart. On tablets the "pref_fmg_roatation" preference,
 * written in onConfigurationChanged, carries a running alert across the view rebuild so that
 * onDestroyView, onPause and onStart keep it instead of stopping it. The alert state is spread
 * over the button's current label and several boolean flags, which each lifecycle step must keep
 * in step.
 */
package com.samsung.android.gear2plugin.activity.findwearable;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.widget.FindMyWearableWidgetProvider;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMFindMyWearableActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the wake lock tag.
     */
    private static String TAG = "HMFindMyWearableActivity";

    /**
     * Action passed to every widget update that reports the alert as stopped, and one of the
     * actions the receiver is registered for.
     */
    private static final String MY_WATCH_STOP_FROM_HOSTMANAGER = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";

    /**
     * Both widget actions are compared against the incoming action in FindMyWatchMenuReceiver.
     */
    private static final String MAIN_MENU_FIND_MY_WATCH_START_ACTION_WIDGET_REQ = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.START";
    private static final String MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP";

    private ImageView mImgFindMyWatch;
    /**
     * These four views are never added to a layout; they only hold the start and stop drawables so
     * a desaturating color filter can be applied and the drawable copied into the button
     * background while it is disabled.
     */
    private ImageView imgVerticalStartBtn;
    private ImageView imgVerticalStopBtn;
    private ImageView imgLandscapeStartBtn;
    private ImageView imgLandscapeStopBtn;

    private Button mEnableButton;
    /**
     * Final, so every widget update from this screen passes AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private final int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Context mContext;

    private TextView desc = null;
    private PowerManager.WakeLock mWakeLock;

    /**
     * True once the button has come back from its greyed delay; the 6000 ms runnable posted after
     * a start re-enables the button only while this is still false.
     */
    private boolean mEnableButtonState = false;
    /**
     * Set by watchFindMyWatchAlertStart and cleared by a stop or a widget stop broadcast; onResume
     * reads it to decide whether to restore the stop look.
     */
    private boolean mSearchingCheckBManager = false;
    /**
     * Read by onResume to choose between the greyed and normal stop button.
     */
    private boolean mEnableFindMyGearBtnState = false;
    private RelativeLayout rootview;

    /**
     * String copy of the tablet rotation preference, compared against "true".
     */
    private String mIsRotated = "false";
    private SharedPreferences mFmgRotation = null;

    private FindMyWatchMenuReceiver receiver;
    private SetupHandler mSetupHandler;
    /**
     * True while an alert started from this screen is running; the tablet lifecycle code uses it
     * to decide whether a rebuild should keep the alert.
     */
    private boolean onStartButtonClickCheck;
    /**
     * Gate for FindMyWatchMenuReceiver: any broadcast arriving while this is false is ignored.
     */
    private boolean isStopAlertMenuCheck;
    private AnimationDrawable mAnimFindMyWatch;

    /**
     * Alert length in seconds, sent with the start request; the 180000 ms wake lock timeout in
     * watchFindMyWatchAlertStart covers the same 180 s.
     */
    private static String FIND_MY_WATCH_ALERT_TIME = "180";

    AlarmManager mAlarmManager;

    public HMFindMyWearableActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; every view is looked up later through getActivity().findViewById, so
        // those lookups need this view attached first.
        return inflater.inflate(R.layout.activity_watchfindmywatch, container, false);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");

        // On a tablet with a running alert, a "true" rotation flag means the view is being rebuilt
        // for a rotation, so the alert is kept. Example: the alert is running and the tablet
        // rotates; onConfigurationChanged writes "true" before detaching, so this read sees "true"
        // and doBackPressed is skipped. Any other destroy stops the alert and resets the widget.
        if (Utilities.isTablet() && onStartButtonClickCheck) {
            mIsRotated = getActivity().getSharedPreferences("pref_fmg", 0).getString("pref_fmg_roatation", "false");

            if (!mIsRotated.equals("true")) {
                doBackPressed();
            }
        } else {
            doBackPressed();
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");

        // onStart reruns on every detach/attach, so the button is reset to the start label here
        // and any running state is restored further down or in onResume.
        Utilities.enableStatusBarOpenByNotification(getActivity().getWindow());

        mContext = getActivity();
        mSetupHandler = new SetupHandler();
        mEnableButton = (Button) getActivity().findViewById(R.id.FindMyPhoneButton);
        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
        mEnableButton.setOnClickListener(this);

        // Registered on the activity, so it is unregistered in onDestroy through the activity as
        // well.
        IntentFilter filter = new IntentFilter(MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ);
        filter.addAction(MY_WATCH_STOP_FROM_HOSTMANAGER);
        receiver = new FindMyWatchMenuReceiver();
        getActivity().registerReceiver(receiver, filter);

        // Created here but only acquired, with a timeout, in watchFindMyWatchAlertStart;
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at that moment.
        PowerManager mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        desc = (TextView) getActivity().findViewById(R.id.fmw_desc);

        // The drawable holders are rebuilt on each onStart, which also drops any color filter left
        // on the previous ones.
        imgVerticalStartBtn = new ImageView(getActivity());
        imgVerticalStartBtn.setImageResource(R.drawable.b2_find_my_gear_btn_start);

        imgVerticalStopBtn = new ImageView(getActivity());
        imgVerticalStopBtn.setImageResource(R.drawable.b2_find_my_gear_btn_stop);

        imgLandscapeStartBtn = new ImageView(getActivity());
        imgLandscapeStartBtn.setImageResource(R.drawable.b2_find_my_gear_btn_start);

        imgLandscapeStopBtn = new ImageView(getActivity());
        imgLandscapeStopBtn.setImageResource(R.drawable.b2_find_my_gear_btn_stop);


        // On tablets the host activity's shared menu layout is attached to this screen's root and
        // pinned right, and a tap on the root hides the popup. onStop removes all child views so
        // the same layout can be added again next time, since addView throws when the child
        // already has a parent.
        if (Utilities.isTablet()) {
            rootview = (RelativeLayout) getActivity().findViewById(R.id.background_dummy);
            rootview.addView(HMMainFragmentActivity.menuLayout);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            HMMainFragmentActivity.menuLayout.setLayoutParams(params);

            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            });

            mFmgRotation = getActivity().getSharedPreferences("pref_fmg", 0);
            mIsRotated = mFmgRotation.getString("pref_fmg_roatation", "false");

            // After a rotation with a running alert, a tap is simulated. The label was just reset
            // to start, so onClick takes its start branch and restores the label, the animation,
            // the widget and the text. Because the flag is still "true", the start request is not
            // sent to the wearable again.
            if (mIsRotated.equals("true")) {
                onClick(mEnableButton);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        // Registered on every resume and cleared in onDestroy, so wearable messages reach this
        // fragment's handler only while it exists.
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(mSetupHandler);

        String btnText = getResources().getString(R.string.find_watch_btn_start);

        // Read before any UI change: true when a start request was sent and no stop has followed.
        boolean widgetCallFindMyWidgetCheck = getSearchingCheckBManager();

        // Alarm animation
        mImgFindMyWatch = (ImageView) getActivity().findViewById(R.id.FindMyPhoneImageWatch2);

        // The animation is reset to hidden on each resume and shown again only by the branches
        // below that restore a running alert.
        if (mImgFindMyWatch != null) {
            mImgFindMyWatch.setVisibility(View.INVISIBLE);
            mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
            mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
        }

        if (Utilities.isTablet()) {
            mFmgRotation = getActivity().getSharedPreferences("pref_fmg", 0);
            mIsRotated = mFmgRotation.getString("pref_fmg_roatation", "false");

            // Uses up the rotation flag by writing "false" back, so a later pause or destroy is
            // handled as a normal exit. The animation is stopped before starting because
            // AnimationDrawable.start has no effect while it is already running.
            if (mIsRotated.equals("true")) {
                Log.d(TAG, "onResume mIsRotated : " + mIsRotated);

                SharedPreferences.Editor edit = mFmgRotation.edit();
                edit.putString("pref_fmg_roatation", "false");
                edit.apply();

                mImgFindMyWatch = (ImageView) getActivity().findViewById(R.id.FindMyPhoneImageWatch2);
                if (mImgFindMyWatch != null) {
                    mImgFindMyWatch.setVisibility(View.VISIBLE);
                    mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                    mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                }
                if (mAnimFindMyWatch != null) {
                    Log.d(TAG, " mAnimFindMyWatch.isRunning() : " + mAnimFindMyWatch.isRunning());
                    if (mAnimFindMyWatch.isRunning() == true) {
                        mAnimFindMyWatch.stop();
                        mAnimFindMyWatch.start();
                    } else {
                        mAnimFindMyWatch.start();
                    }
                }
            }
        }

        // An alert is marked as running but onStart reset the label to start, so the stop label,
        // stop background, visible animation and "on" text are restored.
        if (widgetCallFindMyWidgetCheck) {
            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString())) {
                Log.d(TAG, "onResume mEnableButtonState : " + mEnableButtonState);
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));

                // While the start delay has not finished and the other flag is false, the greyed
                // stop drawable is built as in setButtonDelayColorChange; otherwise the button is
                // marked as already enabled.
                if (mEnableButtonState == false && !getFindMyGearEnableButtonState()) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    imgVerticalStopBtn.setColorFilter(filter);
                    imgLandscapeStopBtn.setColorFilter(filter);            
                    Drawable drawable = null;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        drawable = imgVerticalStopBtn.getDrawable();
                    } else {
                        drawable = imgLandscapeStopBtn.getDrawable();
                    }
                    if (drawable != null) {
                        mEnableButton.setBackground(drawable);
                    }
                } else {
                    mEnableButtonState = true;

                    if (getFindMyGearEnableButtonState()) {
                        isStopAlertMenuCheck = true;
                    }
                }

                mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_stop);
                mEnableButton.setEnabled(true);

                if (mImgFindMyWatch != null) {
                    mImgFindMyWatch = (ImageView) getActivity().findViewById(R.id.FindMyPhoneImageWatch2);
                    mImgFindMyWatch.setVisibility(View.VISIBLE);
                    mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                    mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                }
                if (mAnimFindMyWatch != null) {
                    mAnimFindMyWatch.start();
                }

                setFindMyWatchStateText();
           }
        } else {
            // No request is marked as searching. The stop look is restored only when this screen's
            // own start flag is set; otherwise the screen shows the idle state and the animation
            // is stopped.
            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString()) && onStartButtonClickCheck == true) {
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_stop);

                if (mAnimFindMyWatch != null) {
                    mAnimFindMyWatch.start();
                }
                setFindMyWatchStateText();
            } else {
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
            mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
            mEnableButton.setEnabled(true);
            mEnableButtonState=true;

            if (mAnimFindMyWatch != null) {
                if (mAnimFindMyWatch.isRunning() == true) {
                    mAnimFindMyWatch.stop();
                }
            }
            setFindMyWatchStopText();
            }
        }

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        // A tablet with a running alert keeps everything for the coming rebuild. Any other pause
        // stops the alert on the wearable and resets the button, flags and text.
        if (Utilities.isTablet() && onStartButtonClickCheck) {
            // do nothing, keep mEnableButton status for rotation
        } else {

            watchFindMyWatchAlertStop();

            mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
            mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            onStartButtonClickCheck = false;
            setFindMyWatchStopText();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "on stop");

        // Closes the host popup and removes the attached menu layout so onStart can add it again.
        if (Utilities.isTablet()) {

            ((HMMainFragmentActivity) getActivity()).closePopupMenu();

            rootview.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        // A timed acquire may already have lapsed, so isHeld is checked first, and any throw from
        // release is swallowed.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                try {
                    mWakeLock.release();
                    mWakeLock = null;
                } catch (Throwable th) {
                    // ignoring this exception, probably wakeLock was already
                    // released
                }
            }
        }

        // The click listener is dropped and the references are cleared; delayed runnables check
        // mEnableButton for null because they can still fire after this point.
        if (mEnableButton != null) {
            mEnableButton.setOnClickListener(null);
            mEnableButton = null;
        }

        mImgFindMyWatch = null;
        desc = null;
        imgVerticalStartBtn = null;
        imgVerticalStopBtn = null;
        imgLandscapeStartBtn = null;
        imgLandscapeStopBtn = null;
        if (mAnimFindMyWatch != null) {
            if (mAnimFindMyWatch.isRunning()) mAnimFindMyWatch.stop();
            mAnimFindMyWatch = null;
        }

        if (mSetupHandler != null) {
            mSetupHandler = null;
        }

        // Clearing the listener stops HostManagerInterface from delivering further messages to
        // this handler.
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(null);

        System.gc();
    }

    /**
     * Full stop used when the view is destroyed outside a tablet rotation. It resets the button,
     * sends the stop request, reports the stop to the widget and clears all three state flags.
     * Unlike onPause, it leaves mEnableButtonState false.
     */
    public void doBackPressed() {
        Log.d(TAG, "doBackPressed");

        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
        mEnableButton.setEnabled(true);

        watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = "My Device";
        FindMyWearableWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected),
                MY_WATCH_STOP_FROM_HOSTMANAGER, true);

        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();
    }

    /**
     * Runs the same reset steps as doBackPressed.
     */
    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint");

        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
        mEnableButton.setEnabled(true);

        watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = "My Device";
        FindMyWearableWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected),
                MY_WATCH_STOP_FROM_HOSTMANAGER, true);
        
        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();
    }

        @Override
        public void onClick(View v) {
            // The button's label is the state: matching the start string starts the alert and
            // matching the stop string stops it. A start is refused while a call is ringing or
            // off-hook. Example: an idle phone with no call, tap: the label becomes stop, the
            // button is greyed for 6000 ms, a start request for "180" seconds is sent, the widget
            // gets the START action, the animation restarts and the text reads on.
            switch (v.getId()) {
                case R.id.FindMyPhoneButton:
                    String enableText = mEnableButton.getText().toString();

                    // callState is evaluated only when the label is the start string, so a stop
                    // tap never checks the call state.
                    if (enableText.equals(getResources().getString(R.string.find_watch_btn_start)) && !callState()){

                        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                        onStartButtonClickCheck = true;
                        isStopAlertMenuCheck = true;

                        // Must be false before setButtonDelayColorChange so its 6000 ms runnable
                        // re-enables the button unless something else enables it first.
                        mEnableButtonState = false;
                        setButtonDelayColorChange();

                            mImgFindMyWatch = (ImageView) getActivity().findViewById(R.id.FindMyPhoneImageWatch2);
                        if (mImgFindMyWatch != null) {
                            mImgFindMyWatch.setVisibility(View.VISIBLE);

                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                                mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                            } else {
                                mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                                mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                            }
                        }

                        // During a tablet rotation restore the wearable is already alerting, so
                        // the start request is sent only when the rotation flag is not "true".
                        if (Utilities.isTablet()) {
                            mFmgRotation = getActivity().getSharedPreferences("pref_fmg", 0);
                            mIsRotated = mFmgRotation.getString("pref_fmg_roatation", "false");

                            if (!mIsRotated.equals("true")) {
                                // Call API to Start/Stop find my Watch
                                watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);
                            }
                        } else {
                            watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);
                        }
                        
                        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                        String ConnectedDeviceName = "My Device";
                        FindMyWearableWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected),
                                "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.START", true);

                        if (mAnimFindMyWatch != null) {
                            if (mAnimFindMyWatch.isRunning() == true) {
                                mAnimFindMyWatch.stop();
                            }
                            mAnimFindMyWatch.start();
                            Log.d(TAG, " mAnimFindMyWatch.isRunning() : " + mAnimFindMyWatch.isRunning());
                        }

                        setFindMyWatchStateText();
                    } else if (enableText.equals(getResources().getString(R.string.find_watch_btn_stop))) {
                        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));

                        if (mAnimFindMyWatch != null) {
                            if (mAnimFindMyWatch.isRunning() == true) {
                                mAnimFindMyWatch.stop();
                            }
                        }

                        onStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                        setButtonDelayColorChange();
                        // Call API to Start/Stop find my Watch
                        watchFindMyWatchAlertStop();

                        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                        String ConnectedDeviceName = "My Device";
                        FindMyWearableWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected),
                                MY_WATCH_STOP_FROM_HOSTMANAGER, true);                        

                        setFindMyWatchStopText();
                    }
                    break;
                default:
                    break;       
            }
        }

    /**
     * Returns true while the phone is ringing or off-hook, and false when idle or when no
     * TelephonyManager is returned. The toast appears only when Utilities.DEBUGGABLE() is true,
     * and any exception from showing it is only logged.
     */
    private boolean callState(){

        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService (Context.TELEPHONY_SERVICE));
        if(telephonyManager != null){
            switch(telephonyManager.getCallState()){
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                try{
                    if(Utilities.DEBUGGABLE()){
                        Toast.makeText(mContext, getResources().getString(R.string.SS_UNAVAILABLE_DURING_CALL), Toast.LENGTH_SHORT).show();
                    }
                } catch(Exception exe){
                    Log.v(TAG, exe.toString());
                }
                return true;
                default:
                    return false;
            }
        }
        return false; 
    }


    /**
     * Greys and disables the button for a delay whose length depends on onStartButtonClickCheck.
     * Example: start at 0 s posts a 6000 ms runnable; a stop message at 2 s posts a 1000 ms
     * runnable that sets mEnableButtonState true at 3 s. At 6 s the first runnable sees true and
     * leaves the start button alone. The Handler is created on the calling thread, the main thread
     * here, so the runnables touch views on that thread.
     */
    private void setButtonDelayColorChange() {
        Log.d(TAG, "setButtonDelayColorChange onClickCheck : " + onStartButtonClickCheck);

        if (onStartButtonClickCheck == true) {

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imgVerticalStopBtn.setColorFilter(filter);
            imgLandscapeStopBtn.setColorFilter(filter);

            Drawable drawable = null;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                drawable = imgVerticalStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            } else {
                drawable = imgLandscapeStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }
            mEnableButton.setEnabled(false);

            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "setButtonDelayColorChange mEnableButtonState : " + mEnableButtonState);

                    // The null check covers a runnable that fires after onDestroy has cleared the
                    // button.
                    if (!mEnableButtonState && mEnableButton != null) {
                        mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_stop);
                        mEnableButton.setEnabled(true);
                        mEnableButtonState = true;
                    }
                }
            }, 6000);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imgVerticalStartBtn.setColorFilter(filter);
            imgLandscapeStartBtn.setColorFilter(filter);

            Drawable drawable = null;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                drawable = imgVerticalStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            } else {
                drawable = imgLandscapeStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }
            mEnableButton.setEnabled(false);

            Handler mHandler2 = new Handler();
            mHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mEnableButton != null) {
                        mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
                        mEnableButton.setEnabled(true);
                        mEnableButtonState = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Uses desc as found in onStart, so it must not run before onStart or after onDestroy.
     */
    private void setFindMyWatchStateText() {
        desc.setText(mContext.getString(R.string.find_watch_on));
    }

    private void setFindMyWatchStopText() {
        desc.setText(mContext.getString(R.string.find_watch_off));
    }

    /**
     * On a tablet with a running alert the rotation flag is written before the rebuild. apply
     * updates the in-memory preferences at once, so onDestroyView and onStart read "true". Detach
     * and attach then rerun the view lifecycle, and commitAllowingStateLoss avoids the throw a
     * plain commit would cause after state is saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged......");

        if (Utilities.isTablet() && onStartButtonClickCheck) {
            SharedPreferences fmgRotation = getActivity().getSharedPreferences("pref_fmg", 0);
            SharedPreferences.Editor edit = fmgRotation.edit();
            edit.putString("pref_fmg_roatation", "true");
            edit.apply();
        }

        // Re-create this fragment's view
        getFragmentManager().beginTransaction().detach(this).attach(this)
                .commitAllowingStateLoss();
    }

    /**
     * Handles messages that HostManagerInterface delivers to the registered listener. What code
     * 4003 and code 4004 do is shown in the cases below.
     */
    private class SetupHandler extends Handler {

        public SetupHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets the button to start, stops the animation and shows off, but only while
                // the fragment is visible. The widget is updated with the stop action in every
                // case, so the home screen stays in step even when this screen is hidden.
                case 4003:
                    Log.d(TAG, "STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE " + isVisible());

                    if (isVisible()) {
                        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));

                        if (mAnimFindMyWatch != null) {
                            if (mAnimFindMyWatch.isRunning() == true) {
                                mAnimFindMyWatch.stop();
                            }
                        }

                        onStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                        setButtonDelayColorChange();
                        setFindMyWatchStopText();
                    }

                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                    String ConnectedDeviceName = "My Device";
                    FindMyWearableWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName,
                            mContext.getResources().getString(R.string.main_connected), MY_WATCH_STOP_FROM_HOSTMANAGER, true);
                    break;
                // While visible, the button is switched to the enabled stop look after 500 ms and
                // marked enabled. This pre-empts the 6000 ms runnable of a start tap.
                case 4004:
                    Log.d(TAG, "FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE " + isVisible());
                    if (isVisible()) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (mEnableButton != null) {
                                    mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_stop);
                                    mEnableButton.setEnabled(true);
                                    mEnableButtonState = true;
                                }
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Broadcasts are acted on only while isStopAlertMenuCheck is set. The STOP action resets to
     * idle and clears mSearchingCheckBManager, so a later onResume does not restore the stop look.
     * The START action shows a disabled stop button and marks the alert as started here.
     */
    public class FindMyWatchMenuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "FindMyWatchMenuReceiver:" + action);
            Log.d(TAG, "FindMyWatchMenuReceiver isStopAlertMenuCheck:" + isStopAlertMenuCheck);

            if (isStopAlertMenuCheck == true) {
                if (MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ.equals(intent.getAction())) {
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
                    mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_start);
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    onStartButtonClickCheck = false;
                    mSearchingCheckBManager = false;

                    if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    }

                    setFindMyWatchStopText();
                } else if (MAIN_MENU_FIND_MY_WATCH_START_ACTION_WIDGET_REQ.equals(intent.getAction())) {
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                    mEnableButton.setBackgroundResource(R.drawable.b2_find_my_gear_btn_stop);
                    mEnableButton.setEnabled(false);
                    mEnableButtonState = false;
                    onStartButtonClickCheck = true;

                    setFindMyWatchStateText();
                }
            }
        }
    }

    /**
     * Sends code 5007 with the connected device id and the alert time, marks the request as
     * searching, and keeps the screen on with a wake lock. The 180000 ms timeout lets the lock
     * drop by itself after 180 s if no stop follows.
     */
    private void watchFindMyWatchAlertStart(String alertTime) {
        Log.d(TAG, "watchFindMyWatchAlertStart");

        HostManagerInterface hostMgrInterface = HostManagerInterface.getInstance();
        hostMgrInterface.sendJSONDataFromApp(hostMgrInterface.getConnectedWearableDeviceID(), 5007,
                alertTime);
        
        mSearchingCheckBManager = true;

        if(mWakeLock != null) {
            mWakeLock.acquire(180000);
        }
    }

    /**
     * Sends code 5008 with a null device id and "180", then clears both the searching flag and the
     * enable-state flag read by onResume.
     */
    private void watchFindMyWatchAlertStop() {
        Log.d(TAG, "watchFindMyWatchAlertStop");

        HostManagerInterface hostMgrInterface = HostManagerInterface.getInstance();
        hostMgrInterface.sendJSONDataFromApp(null, 5008, "180");
        mSearchingCheckBManager = false;
        setFindMyGearEnableButtonState(false);
    }

    private void setFindMyGearEnableButtonState(boolean value) {
        Log.d(TAG, "setFindMyGearEnableButtonState value = " + value);
        mEnableFindMyGearBtnState = value;
    }
 

    private boolean getFindMyGearEnableButtonState() {
        Log.d(TAG, "setFindMyGearEnableButtonState mEnableFindMyGearBtnState = " + mEnableFindMyGearBtnState);
        return mEnableFindMyGearBtnState;
    }

    private boolean getSearchingCheckBManager() {
        return mSearchingCheckBManager;
    }

    /**
     * On phones only the title is set. On tablets the default button is disabled and a menu button
     * is added that opens the host activity's popup when it is GONE and closes it otherwise.
     */
    @Override
    protected void customizeActionBar() {

        mActionBarHelper.removeAllActionBarButtons();

        if (!Utilities.isTablet()) {
            mActionBarHelper.setActionBarTitle(R.string.menu_findmywatch);
        } else {
            View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE){
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                    } else{
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                    }
                }
            };

            ActionBarButton actionButton0 = new ActionBarButton(R.drawable.manager_ic_menu, 0, 0, actionBarButtonListener);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton0.hasDivider = false;
            mActionBarHelper.addActionButton(actionButton0);

        }
    }
}
