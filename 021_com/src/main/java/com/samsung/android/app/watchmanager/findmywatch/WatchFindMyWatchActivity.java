/*
 * Runs the screen that starts and stops the find-my-watch alert, and keeps the button, the
 * searching animation, the description text and the home-screen widget in step with each other. A
 * button press either starts the alert, after checking that no phone call is active, or stops it;
 * each path calls BManagerActivity, updates the widget and greys the button out for a while. A
 * stop can also come from outside, through the backend callback (passed to a handler) or through a
 * broadcast receiver. State that must outlive one fragment instance is kept in static fields, and
 * onResume rebuilds the button look from them and from BManagerActivity's searching flag.
 * onCreateView must run before onResume or onClick, because both use the views and the context it
 * stores.
 */
package com.samsung.android.app.watchmanager.findmywatch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.PreferenceUtil;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.lang.ref.WeakReference;

/**
 * Registered with the backend service as the listener for stop and state callbacks only while an
 * alert is running or being restored.
 */
public class WatchFindMyWatchActivity extends Fragment implements android.view.View.OnClickListener,
        ManagerProviderService.findMyWatchStopReceivedFromWatch {
    private static String TAG = "WatchFindMyWatchActivity";

    private Activity mContext;

    private View mRootView = null;

    /**
     * Static, so a new fragment instance or a delayed runnable still sees the same button;
     * onDestroy sets it to null, which is why the delayed callbacks check it before use.
     */
    private static Button mEnableButton;

    /**
     * The only message code that FindMyWatchHandler acts on; findMyWatchMainMenuButtonStop sends
     * it.
     */
    private static final int MGR_FIND_MY_WATCH_STOP_ALERT_REQ = 1999;

    private AnimationDrawable mAnimFindMyWatch;

    private ImageView mImgFindMyWatch;

    /**
     * The only action FindMyWatchMenuReceiver is registered for, and the receiver checks it again
     * in onReceive.
     */
    private static final String MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP";

    /**
     * Passed as it stands to BManagerActivity.watchFindMyWatchAlertStart when the start button is
     * pressed.
     */
    private static String FIND_MY_WATCH_ALERT_TIME = "180";

    /**
     * True from a start press until the alert is stopped here by the button, back, the leave hint
     * or a finishing destroy. onResume also sets it when BManagerActivity reports the button
     * ready. While it is false, the handler and the receiver ignore stop signals.
     */
    private static boolean isStopAlertMenuCheck = false;

    /**
     * Given as the widget id in every updateWidget call; this class only reads it, so it keeps its
     * initial value 0.
     */
    private int mAppWidgetId = 0;

    private TextView desc = null;

    /**
     * True from a start press until a stop. onResume uses it to restore the running look when the
     * shared searching flag is false, and setButtonDelayColorChange uses it to choose its 6-second
     * or 1-second branch.
     */
    private static boolean onStartButtonClickCheck = false;

    /**
     * False while the button waits disabled after a start press. The 6-second runnable changes the
     * button only while it is still false, so any stop path that sets it true first keeps the
     * start look.
     */
    private static boolean mEnableButtonState = false;

    /**
     * These four ImageViews are never added to the layout; they only hold drawables, which get a
     * grayscale filter and then serve as the greyed background of the disabled button.
     */
    private ImageView imgVerticalStartBtn;

    private ImageView imgVerticalStopBtn;

    private ImageView imgLandscapeStartBtn;

    private ImageView imgLandscapeStopBtn;

    private FindMyWatchMenuReceiver receiver;

    /**
     * Built as the fields are set up, so it is bound to the looper of the thread that constructs
     * the fragment; stop requests from the backend are handed to it.
     */
    private final FindMyWatchHandler mHandler = new FindMyWatchHandler(this);

    /**
     * Static, holding only a weak reference, so a queued message does not keep the fragment
     * reachable.
     */
    private static class FindMyWatchHandler extends Handler{
        private final WeakReference<WatchFindMyWatchActivity> mActivity;

        public FindMyWatchHandler(WatchFindMyWatchActivity activity) {
            mActivity = new WeakReference<WatchFindMyWatchActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected; such a message is then dropped.
            WatchFindMyWatchActivity activity = mActivity.get();
            Log.i(TAG, "FindMyWatchHandler isStopAlertMenuCheck : " + isStopAlertMenuCheck);
            // A stop is applied only if the fragment still exists and an alert was started or
            // restored here.
            if(activity != null && isStopAlertMenuCheck){
                if (msg.what == MGR_FIND_MY_WATCH_STOP_ALERT_REQ) {

                    Log.i(TAG, "Received find my watch stop req form watch and widget");
                    mEnableButton.setText(activity.getResources().getString(
                            R.string.find_watch_btn_start));
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                    mEnableButton.setEnabled(true);
                    // Marks the button ready so that a pending 6-second runnable leaves the start
                    // background in place.
                    mEnableButtonState = true;
                    if (activity.mAnimFindMyWatch.isRunning()) {
                        activity.mAnimFindMyWatch.stop();
                    }

                    // The widget update uses FrameActivity.getFrame() as its context rather than
                    // the fragment's stored activity.
                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(FrameActivity
                            .getFrame());
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(FrameActivity
                            .getFrame());

                    BmanagerFindmywatchWidgetProvider.updateWidget(FrameActivity.getFrame(),
                            widgetMgr,activity.mAppWidgetId, ConnectedDeviceName,
                            activity.getResources().getString(R.string.main_connected),
                            "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP",
                            true);
                    onStartButtonClickCheck = false;
                    // Clears BManagerActivity's searching flag, so the next onResume does not
                    // restore the running look.
                    BManagerActivity.setSearchingCheckBManager(false);
                    activity.setFindMyWatchStopText();
                }

            }
        };
    }
    /**
     * Inflates the layout, wires the button and registers the stop receiver; onDestroy undoes the
     * registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView=inflater.inflate(R.layout.activity_watchfindmywatch, container, false);

        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mEnableButton = (Button) mRootView.findViewById(R.id.FindMyPhoneButton);
        // The button always starts with the start text here; onResume compares against that text
        // to see whether the view is fresh and needs its running state restored.
        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter(MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ);
        receiver = new FindMyWatchMenuReceiver();
        // Each call registers a new receiver, which onDestroy unregisters.
        mContext.registerReceiver(receiver, filter);
        desc = (TextView) mRootView.findViewById(R.id.fmw_desc);

        // Created from code with the start and stop drawables for later greying in
        // setButtonDelayColorChange and onResume.
        imgVerticalStartBtn = new ImageView(mContext);
        imgVerticalStartBtn.setImageResource(R.drawable.b_wmanager_btn_start);
        imgVerticalStopBtn = new ImageView(mContext);
        imgVerticalStopBtn.setImageResource(R.drawable.b_wmanager_btn_stop);

        imgLandscapeStartBtn = new ImageView(mContext);
        imgLandscapeStartBtn.setImageResource(R.drawable.b_wmanager_btn_start);
        imgLandscapeStopBtn = new ImageView(mContext);
        imgLandscapeStopBtn.setImageResource(R.drawable.b_wmanager_btn_stop);


        return mRootView;
    }

    /**
     * Sets up the action bar (up navigation and screen title on phones, app title and no home
     * button on tablets), reloads the animation and chooses one of three looks. Example: after
     * rotation during a search started here, the searching flag is false, onStartButtonClickCheck
     * is true and the button shows the start text, so the stop look and the animation are
     * restored.
     */
    @Override
    public void onResume() {
        // actionBar
        super.onResume();
        ActionBar actionBar = mContext.getActionBar();
        if (!Utilities.isTablet()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.menu_findmywatch);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }
        actionBar.setCustomView(null);
        String btnText = getResources().getString(R.string.find_watch_btn_start);
        // Shared searching flag held by BManagerActivity; the handler clears it when the watch
        // stops the alert.
        boolean widgetCallFindMyWidgetCheck = BManagerActivity.getSearchingCheckBManager();

        Log.d(TAG, "onResume btn : " + mEnableButton.getText().toString());
        Log.d(TAG, "onResume widgetCallFindMyWidgetCheck : " + widgetCallFindMyWidgetCheck);
        Log.d(TAG, "onResume onStartButtonClickCheck : " + onStartButtonClickCheck);

        mImgFindMyWatch = (ImageView) mRootView.findViewById(R.id.FindMyPhoneImage);
        mImgFindMyWatch.setVisibility(View.VISIBLE);

        // Setting the background again gives a new AnimationDrawable for this view, and
        // mAnimFindMyWatch must point to it before start or stop is called.
        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();

        // Search in progress according to BManagerActivity: restore the running look if the button
        // still shows the start text.
        if (widgetCallFindMyWidgetCheck == true) {

            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString())) {
                Log.d(TAG, "onResume mEnableButtonState : " + mEnableButtonState);
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                // In both branches the button ends with the stop background and is enabled; only
                // the else branch marks it ready.
                if (mEnableButtonState == false
                        && BManagerActivity.getFindMyGearEnableButtonState() == false) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                    Drawable drawable;
                    imgVerticalStopBtn.setColorFilter(filter);
                    imgLandscapeStopBtn.setColorFilter(filter);
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        drawable = imgVerticalStopBtn.getDrawable();
                        mEnableButton.setBackground(drawable);
                    } else {
                        drawable = imgLandscapeStopBtn.getDrawable();
                        mEnableButton.setBackground(drawable);
                    }
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                    mEnableButton.setEnabled(true);
                } else {
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    // Stop signals are accepted only once BManagerActivity reports its button
                    // ready.
                    if(BManagerActivity.getFindMyGearEnableButtonState() == true) {
                        isStopAlertMenuCheck = true;
                    }
                }

                // Registers this fragment so the backend can call its stop and state callbacks.
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService
                            .registerFindMyWatchStopReceivedFromWatchReceiver(this);
                }

                mAnimFindMyWatch.start();
                setFindMyWatchStateText();
            }

        } else {
            // No shared search: the running look is restored only when this screen started the
            // alert and the view was just rebuilt.
            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString()) == true
                    && onStartButtonClickCheck == true) {
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                // Both orientations use the same stop resource.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                } else {
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                }

                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService
                            .registerFindMyWatchStopReceivedFromWatchReceiver(this);
                }

                mAnimFindMyWatch.start();
                setFindMyWatchStateText();

            } else {
                // Otherwise the screen shows the idle look: start text, enabled button, no
                // animation.
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
                mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                mEnableButton.setEnabled(true);
                mEnableButtonState = true;
                if (mAnimFindMyWatch.isRunning()) {
                    mAnimFindMyWatch.stop();
                }
                setFindMyWatchStopText();
            }
        }
    }

    /**
     * Stops listening to the backend, recycles the view tree and animation frames, nulls the view
     * fields, unregisters the receiver and drops the context. Everything is skipped when mContext
     * is null, since only onCreateView sets it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
            if (mContext != null) {

                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService
                            .unRegisterFindMyWatchStopReceivedFromWatchReceiver();
                }

                RecycleUtils.recursiveRecycle(mRootView);
                if (mImgFindMyWatch != null)
                    mImgFindMyWatch = null;
                if (mAnimFindMyWatch != null) {
                    if (mAnimFindMyWatch.isRunning())
                        mAnimFindMyWatch.stop();
                    // Each frame has its callback cleared, and the field is set to null after the
                    // loop.
                    for (int i = 0; i < mAnimFindMyWatch.getNumberOfFrames(); i++) {
                        Drawable frame = mAnimFindMyWatch.getFrame(i);
                        frame.setCallback(null);
                    }
                    mAnimFindMyWatch.setCallback(null);
                    mAnimFindMyWatch = null;
                }

            if (imgVerticalStartBtn != null)
                imgVerticalStartBtn = null;
            if (imgVerticalStopBtn != null)
                imgVerticalStopBtn = null;
            if (imgLandscapeStartBtn != null)
                imgLandscapeStartBtn = null;
            if (imgLandscapeStopBtn != null)
                imgLandscapeStopBtn = null;
                if (mEnableButton != null)
                mEnableButton = null;
                if(mRootView != null)
                mRootView = null;
                if(desc != null)
                desc = null;
                if (mEnableButton != null)
                mEnableButton = null;

                // The statics are reset only when the activity is finishing; for other destroys
                // they survive so that onResume can restore the running state.
                if (mContext.isFinishing()) {
                    onStartButtonClickCheck = false;
                    isStopAlertMenuCheck = false;
                    mEnableButtonState = false;
                }

                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; here it is only logged.
                try {
                    mContext.unregisterReceiver(receiver);
                    receiver = null;
                }catch(IllegalArgumentException e) {
                    Log.d(TAG, "IllegalArgumentException e = "+e);
                }


                mContext = null;
                mEnableButton = null;
                desc = null;
                System.gc();
        }
    }

    /**
     * Called from outside the fragment: forces the idle look, stops the alert through
     * BManagerActivity, sets the widget to STOP and clears all three static flags.
     */
    public void doBackPressed() {
        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setEnabled(true);

        // Stops the alert itself; the lines above only change the button.
        BManagerActivity.watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        BmanagerFindmywatchWidgetProvider.updateWidget(mContext,
                widgetMgr,mAppWidgetId, ConnectedDeviceName,
                getResources().getString(R.string.main_connected),
                "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP",
                true);
        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();

    }

    /**
     * Same steps as doBackPressed, used when the user leaves the screen.
     */
    public void doUserLeaveHint() {

        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setEnabled(true);

        BManagerActivity.watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        BmanagerFindmywatchWidgetProvider.updateWidget(mContext,
                widgetMgr,mAppWidgetId, ConnectedDeviceName,
                getResources().getString(R.string.main_connected),
                "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP",
                true);
        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();
    }
    /**
     * The button text selects the action: start needs the start text and no active call, while
     * stop needs only the stop text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FindMyPhoneButton:
                String enableText = mEnableButton.getText().toString();
                // Because of short-circuit evaluation, callState, which may show a toast, runs
                // only when the button shows the start text.
                if (enableText.equals(getResources().getString(R.string.find_watch_btn_start))
                        && callState() == false) {
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                    // These flags must be set before setButtonDelayColorChange, which reads
                    // onStartButtonClickCheck to pick the 6-second branch; mEnableButtonState
                    // false lets its runnable enable the button again.
                    onStartButtonClickCheck = true;
                    isStopAlertMenuCheck = true;
                    mEnableButtonState = false;
                    setButtonDelayColorChange();

                    // The background is set again to get a new AnimationDrawable; both
                    // orientations use the same resource.
                    mImgFindMyWatch = (ImageView) mRootView.findViewById(R.id.FindMyPhoneImage);
                    mImgFindMyWatch.setVisibility(View.VISIBLE);
                    
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                    } else {
                        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                    }


                    // Registers for backend callbacks before the alert starts, so a stop from the
                    // watch reaches this fragment.
                    if (BManagerConnectionService.mBackendService != null) {
                        BManagerConnectionService.mBackendService
                                .registerFindMyWatchStopReceivedFromWatchReceiver(this);
                    }

                    // Starts the alert with FIND_MY_WATCH_ALERT_TIME; the widget is then switched
                    // to its START state.
                    BManagerActivity.watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);

                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
                    BmanagerFindmywatchWidgetProvider.updateWidget(mContext,
                            widgetMgr,mAppWidgetId, ConnectedDeviceName,
                            getResources().getString(R.string.main_connected),
                            "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.START",
                            true);

                    // A drawable that is already running is only stopped; otherwise stop then
                    // start runs the frames from the first one.
                    if (mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    } else {
                        mAnimFindMyWatch.stop();
                        mAnimFindMyWatch.start();
                    }
                    
                    setFindMyWatchStateText();

                } else if (enableText.equals(getResources().getString(R.string.find_watch_btn_stop))) {
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
                    if (mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    }
                    // Cleared before setButtonDelayColorChange so that it takes the 1-second start
                    // branch.
                    onStartButtonClickCheck = false;
                    isStopAlertMenuCheck = false;
                    setButtonDelayColorChange();

                    // Stops the alert, then sets the widget to STOP.
                    BManagerActivity.watchFindMyWatchAlertStop();

                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
                    BmanagerFindmywatchWidgetProvider.updateWidget(mContext,
                            widgetMgr,mAppWidgetId, ConnectedDeviceName,
                            getResources().getString(R.string.main_connected),
                            "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP",
                            true);
                    setFindMyWatchStopText();

                }

                break;
            default:
                break;
        }
    }
    /**
     * Returns true and shows a toast while the phone is ringing or off hook; when idle, or when no
     * TelephonyManager is available, it returns false.
     */
    private boolean callState() {
        boolean isCallState = false;
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Toast.makeText(mContext, getResources().getString(R.string.SS_UNAVAILABLE_DURING_CALL),
                            Toast.LENGTH_SHORT).show();
                    isCallState = true;
                    break;
                default:
                    break;
            }
        }
        return isCallState;
    }

    /**
     * Shows a greyed copy of the next button image and disables the button, then posts a runnable
     * to restore it. Example: a start press at 0 ms shows a grey stop button, and at 6000 ms the
     * stop background returns only if mEnableButtonState is still false; a stop from the watch at
     * 3000 ms sets it true, so the runnable does nothing.
     */
    private void setButtonDelayColorChange() {
        Log.d(TAG, "setButtonDelayColorChange onClickCheck : " + onStartButtonClickCheck);
        if (onStartButtonClickCheck) {
            // Saturation 0 turns the ColorMatrix into a grayscale filter.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            Drawable drawable;

            imgVerticalStopBtn.setColorFilter(filter);
            imgLandscapeStopBtn.setColorFilter(filter);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                drawable = imgVerticalStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            } else {
                drawable = imgLandscapeStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }

            mEnableButton.setEnabled(false);
            // A local Handler built without a looper uses the current thread's looper; it hides
            // the mHandler field.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "setButtonDelayColorChange mEnableButtonState : "
                            + mEnableButtonState);
                    if (!mEnableButtonState) {
                        // The button may already be null after onDestroy when this runs.
                        if (mEnableButton != null) {
                            mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                            mEnableButton.setEnabled(true);
                        }
                        mEnableButtonState = true;
                    }
                }
            }, 6000);
        } else {
            // Stop branch: greyed start image, restored after 1000 ms without checking
            // mEnableButtonState.
            ColorMatrix matrix1 = new ColorMatrix();
            matrix1.setSaturation(0);
            ColorMatrixColorFilter filter2 = new ColorMatrixColorFilter(matrix1);
            Drawable drawable;

            imgVerticalStartBtn.setColorFilter(filter2);
            imgLandscapeStartBtn.setColorFilter(filter2);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                drawable = imgVerticalStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            } else {
                drawable = imgLandscapeStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }

            mEnableButton.setEnabled(false);

            Handler mHandler1 = new Handler();
            mHandler1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Null check for the same reason as in the 6-second runnable.
                    if (mEnableButton != null) {
                        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                        mEnableButton.setEnabled(true);
                        mEnableButtonState = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * desc is set in onCreateView, which must have run first.
     */
    private void setFindMyWatchStateText() {
        desc.setText(mContext.getString(R.string.find_watch_on));
    }

    private void setFindMyWatchStopText() {
        desc.setText(mContext.getString(R.string.find_watch_off));
    }

    /**
     * Home acts as the activity's back press; the return value still comes from super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                mContext.onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the backend when the watch stops the alert; the message moves the UI change onto
     * mHandler's thread.
     */
    @Override
    public void findMyWatchMainMenuButtonStop() {
        Message msg = Message.obtain();
        msg.what = MGR_FIND_MY_WATCH_STOP_ALERT_REQ;
        mHandler.sendMessage(msg);
    }

    /**
     * Does nothing; the interface requires it.
     */
    @Override
    public void findMyWatchMainWidgetButtonStop() {
    }

    /**
     * Inner class so it can reach the fragment's fields. Unlike the handler, it does not update
     * the widget, clear the searching flag or reset isStopAlertMenuCheck.
     */
    public class FindMyWatchMenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "FindMyWatchMenuReceiver:" + action);
            Log.d(TAG, "FindMyWatchMenuReceiver isStopAlertMenuCheck:" + isStopAlertMenuCheck);
            // Acts only while an alert started or restored here is active, and only for the
            // registered action.
            if (isStopAlertMenuCheck == true
                    && MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ.equals(intent.getAction())) {
                mEnableButton.setText(getResources()
                        .getString(R.string.find_watch_btn_start));
                mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                mEnableButton.setEnabled(true);
                mEnableButtonState = true;
                onStartButtonClickCheck = false;
                // The animation may not exist yet, or may already be null after onDestroy.
                if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                    mAnimFindMyWatch.stop();
                }
                setFindMyWatchStopText();
            }
        }
    }

    /**
     * After 1000 ms on the main thread, if the button no longer shows the start text, it gets the
     * stop background, is enabled and marked ready, so a pending 6-second runnable leaves it
     * alone.
     */
    @Override
    public void findMyWatchMainChangeMenuStopButtonFromReceiveRes() {
        Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes Find my gear menu");
        // Read before posting and captured as final so the runnable can compare against it.
        final String btnText = getResources().getString(R.string.find_watch_btn_start);
        // The main looper makes the runnable run on the main thread, whatever thread calls this
        // method.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mEnableButton != null) {
                    boolean isEqualStartButtonText = btnText
                            .equalsIgnoreCase(mEnableButton.getText().toString());
                    Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes isEqualButtonText : "
                            + isEqualStartButtonText);
                    if (isEqualStartButtonText == false) {
                        mEnableButton
                                .setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                        mEnableButton.setEnabled(true);
                        mEnableButtonState = true;
                    }
                }
            }
        }, 1000);
    }

    /**
     * Detaching and attaching again rebuilds the fragment's view for the new configuration;
     * commitAllowingStateLoss avoids an exception if state has already been saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

}
