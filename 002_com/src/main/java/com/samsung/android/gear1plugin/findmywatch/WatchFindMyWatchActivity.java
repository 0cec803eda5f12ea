/*
 * A fragment screen that starts and stops a find-my-watch alert, showing an animation and an
 * on/off status text while it runs. A button press in onClick starts or stops the alert through
 * GMMainFragmentActivity and updates the home-screen widget to match. Stop requests from elsewhere
 * arrive in two ways: as a broadcast to FindMyWatchMenuReceiver, or as a backend-service callback
 * that posts a message to FindMyWatchHandler. Three static flags outlive any one fragment
 * instance, and onResume reads them to rebuild the running or stopped look. After each press the
 * button shows a grey image and stays disabled until a delayed runnable re-enables it.
 */
package com.samsung.android.gear1plugin.findmywatch;

import android.app.ActionBar;
import android.app.Activity;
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
import androidx.fragment.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.PreferenceUtil;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;

public class WatchFindMyWatchActivity extends BaseFragment implements View.OnClickListener, ManagerProviderService.findMyWatchStopReceivedFromWatch{

    private final static String TAG = WatchFindMyWatchActivity.class.getSimpleName();

    /**
     * Status line that setFindMyWatchStateText and setFindMyWatchStopText switch between the on
     * and off strings.
     */
    private TextView desc;
    private Button mEnableButton;
    /**
     * These four views are never added to the layout. They only hold the start and stop drawables,
     * so a greyscale filter can be applied and the drawable reused as the button background.
     */
    private ImageView imgVerticalStartBtn;
    private ImageView imgVerticalStopBtn;
    private ImageView imgLandscapeStartBtn;
    private ImageView imgLandscapeStopBtn;

    /**
     * Host activity, captured in onCreateView. onDestroy sets it to null, and every later use of
     * it depends on that not having happened yet.
     */
    private Activity mContext;

    /**
     * Static flag, true from a start press on this screen until the next stop path. The non-search
     * branch of onResume and setButtonDelayColorChange read it to choose the stop or start look.
     */
    private static boolean onStartButtonClickCheck = false;
    /**
     * Static gate. The handler and the receiver ignore stop requests unless it is true. It is set
     * by a start press, or in onResume when the main activity reports its button enabled. It is
     * cleared by a stop press, by doBackPressed and doUserLeaveHint, and on a finishing destroy.
     */
    private static boolean isStopAlertMenuCheck = false;

    /**
     * Nothing in this class assigns it, so every widget update here passes 0.
     */
    private int mAppWidgetId = 0;

    /**
     * The only action the receiver's filter is built for in onCreateView.
     */
    private static final String MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ = "com.samsung.android.gear1plugin.findmywatch.fromfindmywatchwidget.STOP";

    /**
     * Message code that findMyWatchMainMenuButtonStop sends and the handler checks before acting.
     */
    private static int MGR_FIND_MY_WATCH_STOP_ALERT_REQ = 1999;
    /**
     * Static. A start press sets it false, and it stays false until the 6000 ms runnable or a stop
     * path sets it true. While it is false, that runnable will still switch the button to the stop
     * background, and onResume may grey the stop image.
     */
    private static boolean mEnableButtonState = false;

    /**
     * Passed unchanged to watchFindMyWatchAlertStart when a search begins.
     */
    private static String FIND_MY_WATCH_ALERT_TIME = "180";
    private FindMyWatchMenuReceiver receiver;
    private View mRootView;
    private ImageView mImgFindMyWatch;
    /**
     * Background of mImgFindMyWatch, fetched again in onResume and on each start press. It may be
     * null before the first onResume.
     */
    private AnimationDrawable mAnimFindMyWatch;
    /**
     * Created in onStart. onPause reads its popup menu, so onPause relies on onStart having run
     * first.
     */
    private CustomActionBar mCustomActionBar;

    private static class FindMyWatchHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a destroyed fragment reachable. If
         * the fragment has been collected, get() returns null and the message is dropped.
         */
        private final WeakReference<WatchFindMyWatchActivity> mActivity;

        public FindMyWatchHandler(WatchFindMyWatchActivity activity) {
            mActivity = new WeakReference<WatchFindMyWatchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            WatchFindMyWatchActivity activity = mActivity.get();

            Log.i(TAG, "FindMyWatchHandler isStopAlertMenuCheck : " + isStopAlertMenuCheck);

            // A message is dropped if the fragment is gone or if no search is marked active.
            if (activity != null && isStopAlertMenuCheck) {
                if (msg.what == MGR_FIND_MY_WATCH_STOP_ALERT_REQ) {
                    Log.i(TAG, "Received find my watch stop req form watch and widget");


                    // Puts the button back to an enabled start state. Setting mEnableButtonState
                    // true here means the pending 6000 ms runnable will not switch it back to the
                    // stop background.
                    activity.mEnableButton.setText(activity.getResources().getString(R.string.find_watch_btn_start));
                    activity.mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                    activity.mEnableButton.setEnabled(true);
                    mEnableButtonState = true;


                    if (activity.mAnimFindMyWatch.isRunning()) {
                        activity.mAnimFindMyWatch.stop();
                    }

                    // Uses the static main activity instance as the context for the widget update
                    // and the device-name lookup, not this fragment's host.
                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(GMMainFragmentActivity.getInstance());
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(GMMainFragmentActivity.getInstance());

                    BmanagerFindmywatchWidgetProvider.updateWidget(GMMainFragmentActivity.getInstance(), widgetMgr, activity.mAppWidgetId, ConnectedDeviceName, activity.getResources().getString(R.string.main_connected), "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.STOP", true);

                    // Clears the local start flag and the main activity's searching flag. Both are
                    // read by onResume, so a later resume shows the stopped state.
                    onStartButtonClickCheck = false;
                    GMMainFragmentActivity.setSearchingCheckBManager(false);
                    activity.setFindMyWatchStopText();
                }
            }
        }
    }

    private final FindMyWatchHandler mHandler = new FindMyWatchHandler(this);

    /**
     * Inner class, so it changes this fragment's views directly. It is registered in onCreateView
     * and unregistered in onDestroy.
     */
    public class FindMyWatchMenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "FindMyWatchMenuReceiver:" + action);
            Log.d(TAG, "FindMyWatchMenuReceiver isStopAlertMenuCheck:" + isStopAlertMenuCheck);

            // Reacts only while a search is active. Unlike the handler, it does not update the
            // widget.
            if (isStopAlertMenuCheck && MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ.equals(intent.getAction())) {

                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
                mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
                mEnableButton.setEnabled(true);

                mEnableButtonState = true;
                onStartButtonClickCheck = false;
                // The animation may still be null if a broadcast arrives before onResume has
                // fetched it.
                if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                    mAnimFindMyWatch.stop();
                }
                setFindMyWatchStopText();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before anything else here, since the receiver registration and all later
        // methods use mContext.
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watchfindmywatch, container, false);
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        mEnableButton = (Button) mRootView.findViewById(R.id.FindMyPhoneButton);
        // The button always starts with the start text. onResume then compares the text with that
        // string to decide whether to restore a running search.
        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setOnClickListener(this);

        // Registered on the host activity, so it keeps receiving until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(MAIN_MENU_FIND_MY_WATCH_STOP_ACTION_WIDGET_REQ);
        receiver = new FindMyWatchMenuReceiver();
        mContext.registerReceiver(receiver, filter);

        desc = (TextView) mRootView.findViewById(R.id.fmw_desc);

        // Built off-screen from mContext. Only their drawables and colour filters are used, by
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

    @Override
    protected void customizeActionBar() {

    }

    @Override
    public void onStart() {
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        // Builds the custom action bar titled with the find-my-watch string, then replaces
        // mActionBarHelper with the helper that addActionBarButton returns.
        FragmentActivity fragment = WatchFindMyWatchActivity.this.getActivity();
        mCustomActionBar = new CustomActionBar(mActionBarHelper, fragment);
        mCustomActionBar.customizeActionBar(R.string.menu_findmywatch);
        mActionBarHelper = mCustomActionBar.addActionBarButton(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Utilities.isTablet()) {
            // Phones only. The action bar shows home-as-up, the title and the device icon, and its
            // custom view is cleared.
            ActionBar actionBar = mContext.getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM |
                    ActionBar.DISPLAY_SHOW_HOME |
                    ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.menu_findmywatch);
            actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);

            actionBar.setCustomView(null);
        }

        // Reference start text. If the button still shows it, this instance is not yet showing a
        // running search.
        String btnText = getResources().getString(R.string.find_watch_btn_start);
        boolean widgetCallFindMyWidgetCheck = GMMainFragmentActivity.getSearchingCheckBManager();
        Log.d(TAG, "onResume btn : " + mEnableButton.getText().toString());
        Log.d(TAG, "onResume widgetCallFindMyWidgetCheck : " + widgetCallFindMyWidgetCheck);
        Log.d(TAG, "onResume onStartButtonClickCheck : " + onStartButtonClickCheck);
        // The animation drawable is fetched again on every resume because the view may have been
        // rebuilt by onCreateView.
        mImgFindMyWatch = (ImageView) mRootView.findViewById(R.id.FindMyPhoneImage);
        mImgFindMyWatch.setVisibility(View.VISIBLE);
        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();

        // Taken when the main activity reports a search in progress, whether or not this screen
        // started it.
        if (widgetCallFindMyWidgetCheck) {
            // Only acts while the button still shows start text, so a button already showing stop
            // is not restyled and its animation is not restarted.
            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString())) {
                Log.d(TAG, "onResume mEnableButtonState : " + mEnableButtonState);
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));

                // Neither this screen nor the main activity reports the button as enabled, so the
                // search is still in its cool-down and the stop image is greyed first.
                if (!mEnableButtonState && !GMMainFragmentActivity.getFindMyGearEnableButtonState()) {
                    ColorMatrix mAc = new ColorMatrix();
                    mAc.setSaturation(0);
                    ColorMatrixColorFilter colorFL = new ColorMatrixColorFilter(mAc);
                    imgVerticalStopBtn.setColorFilter(colorFL);
                    imgLandscapeStopBtn.setColorFilter(colorFL);

                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Drawable drawable = imgVerticalStopBtn.getDrawable();
                        mEnableButton.setBackground(drawable);

                    } else {
                        Drawable drawable = imgLandscapeStopBtn.getDrawable();
                        mEnableButton.setBackground(drawable);
                    }
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                    mEnableButton.setEnabled(true);
                } else {
                    mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    // Stop requests from the handler and receiver are accepted only once the main
                    // activity reports its button enabled.
                    if (GMMainFragmentActivity.getFindMyGearEnableButtonState()) {
                        isStopAlertMenuCheck = true;
                    }
                }
                // Subscribes for stop callbacks from the watch. The step is skipped while the
                // backend service is null.
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.registerFindMyWatchStopReceivedFromWatchReceiver(this);
                }
                mAnimFindMyWatch.start();
                setFindMyWatchStateText();
            }
        } else {
            // No search is reported by the main activity, so the running look comes back only if
            // this screen's start flag is still set. Otherwise the screen is shown fully stopped.
            if (btnText.equalsIgnoreCase(mEnableButton.getText().toString()) && onStartButtonClickCheck) {
                mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.registerFindMyWatchStopReceivedFromWatchReceiver(this);
                }
                mAnimFindMyWatch.start();
                setFindMyWatchStateText();
            } else {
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

    @Override
    public void onStop() {
        // Every stop runs doBackPressed, so the alert is stopped, the widget is switched to stop
        // and all three flags are cleared whenever the screen leaves view.
        doBackPressed();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        int i;
        Drawable mDraw;
        // Cleanup runs only if onCreateView captured a host activity.
        if (mContext != null) {

            if (BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.unRegisterFindMyWatchStopReceivedFromWatchReceiver();
            }
            if (!Utilities.isTablet()) {
                // On phones the whole window's decor view is passed to RecycleUtils for recycling.
                RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            }
            if (mImgFindMyWatch != null) {
                mImgFindMyWatch = null;
            }

            if (mAnimFindMyWatch != null) {
                if (mAnimFindMyWatch.isRunning()) {
                    mAnimFindMyWatch.stop();
                }

                // Each frame has its callback cleared, and the field is set to null after the
                // loop.
                for (i = 0; i < mAnimFindMyWatch.getNumberOfFrames(); i++) {
                    mDraw = mAnimFindMyWatch.getFrame(i);
                    mDraw.setCallback(null);
                }
                mAnimFindMyWatch.setCallback(null);
                mAnimFindMyWatch = null;
            }

            if (imgVerticalStartBtn != null) {
                imgVerticalStartBtn = null;
            }
            if (imgVerticalStopBtn != null) {
                imgVerticalStopBtn = null;
            }
            if (imgLandscapeStartBtn != null) {
                imgLandscapeStartBtn = null;
            }
            if (imgLandscapeStopBtn != null) {
                imgLandscapeStopBtn = null;
            }
            if (mEnableButton != null) {
                mEnableButton = null;
            }
            if (mRootView != null) {
                mRootView = null;
            }
            if (desc != null) {
                desc = null;
            }
            if (mEnableButton != null) {
                mEnableButton = null;
            }
            // The static flags are reset only when the host activity is finishing, so they carry
            // over to a recreated instance.
            if (mContext.isFinishing()) {
                onStartButtonClickCheck = false;
                isStopAlertMenuCheck = false;
                mEnableButtonState = false;
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is logged and ignored.
            try {
                mContext.unregisterReceiver(receiver);
                receiver = null;
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "IllegalArgumentException e = " + e);
            }

            mContext = null;
            mEnableButton = null;
            desc = null;

            System.gc();
        }

    }

    /**
     * Takes the screen to the stopped state in four steps: the button shows start, the main
     * activity stops the alert, the widget gets the stop action, and all three flags are cleared.
     * It reads mEnableButton and mContext, so it needs onCreateView to have run.
     */
    public void doBackPressed() {

        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setEnabled(true);
        GMMainFragmentActivity.watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);

        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected), "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.STOP", true);

        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();
    }

    /**
     * Makes the same changes as doBackPressed, step for step.
     */
    public void doUserLeaveHint() {

        mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_start);
        mEnableButton.setEnabled(true);
        GMMainFragmentActivity.watchFindMyWatchAlertStop();

        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
        String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);

        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected), "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.STOP", true);

        onStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        setFindMyWatchStopText();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.FindMyPhoneButton:
                // The button text, not the flags, decides whether this press starts or stops a
                // search.
                String enableText = mEnableButton.getText().toString();
                Log.d(TAG, "onClick enableText " + enableText);
                // Because of the && order, callState runs only for a start press. It shows a toast
                // when a call blocks the start.
                if (enableText.equals(getResources().getString(R.string.find_watch_btn_start)) && !callState()) {
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_stop));
                    // The flags are set before setButtonDelayColorChange, which branches on
                    // onStartButtonClickCheck. With mEnableButtonState false, the 6000 ms runnable
                    // will re-enable the button as stop.
                    onStartButtonClickCheck = true;
                    isStopAlertMenuCheck = true;
                    mEnableButtonState = false;
                    setButtonDelayColorChange();

                    mImgFindMyWatch = (ImageView) mRootView.findViewById(R.id.FindMyPhoneImage);
                    mImgFindMyWatch.setVisibility(View.VISIBLE);
                    // Both orientations load the same animation drawable.
                    if (this.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT) {
                        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                    } else {
                        mImgFindMyWatch.setBackgroundResource(R.drawable.b_manager_anim_findmywatch);
                        mAnimFindMyWatch = (AnimationDrawable) mImgFindMyWatch.getBackground();
                    }

                    if (BManagerConnectionService.mBackendService != null) {
                        BManagerConnectionService.mBackendService.registerFindMyWatchStopReceivedFromWatchReceiver(this);
                    } else {
                        Log.d(TAG, "case R.id.FindMyPhoneButton, backend service null");
                    }
                    GMMainFragmentActivity.watchFindMyWatchAlertStart(FIND_MY_WATCH_ALERT_TIME);

                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);

                    BmanagerFindmywatchWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected), "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.START", true);

                    // An animation that is already running is stopped here. An idle one is stopped
                    // and then started.
                    if (mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    } else {
                        mAnimFindMyWatch.stop();
                        mAnimFindMyWatch.start();
                    }
                    setFindMyWatchStateText();
                } else if (enableText.equals(getResources().getString(R.string.find_watch_btn_stop))) {

                    // A stop press needs no call check. mEnableButtonState is left unchanged here
                    // because the 1000 ms runnable in setButtonDelayColorChange sets it true.
                    mEnableButton.setText(getResources().getString(R.string.find_watch_btn_start));
                    if (mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    }
                    onStartButtonClickCheck = false;
                    isStopAlertMenuCheck = false;
                    setButtonDelayColorChange();
                    GMMainFragmentActivity.watchFindMyWatchAlertStop();

                    AppWidgetManager widgetMgr = AppWidgetManager.getInstance(mContext);
                    String ConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);

                    BmanagerFindmywatchWidgetProvider.updateWidget(mContext, widgetMgr, mAppWidgetId, ConnectedDeviceName, getResources().getString(R.string.main_connected), "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.STOP", true);

                    setFindMyWatchStopText();
                }


                break;
        }

    }

    /**
     * Returns true while the phone is ringing or off-hook, and shows an unavailable-during-call
     * toast in that case. An idle phone or a missing telephony service gives false.
     */
    private boolean callState() {
        boolean isCallState = false;
        TelephonyManager telephonyManager = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Toast.makeText(mContext, getResources().getString(R.string.SS_UNAVAILABLE_DURING_CALL), Toast.LENGTH_SHORT).show();
                    isCallState = true;
                    break;
            }
        }
        Log.d(TAG, "onClick isCallState " + isCallState);
        return isCallState;
    }

    /**
     * Greys the relevant image, disables the button, and schedules re-enabling. Example: a start
     * press at 0 s sets the state false. If a stop reaches the handler at 2 s, the state becomes
     * true, so the 6000 ms runnable does nothing and the start look stays.
     */
    private void setButtonDelayColorChange() {
        Log.d(TAG, "setButtonDelayColorChange onClickCheck : " + onStartButtonClickCheck);
        if (onStartButtonClickCheck) {
            ColorMatrix mAc = new ColorMatrix();
            // A saturation of 0 turns the drawable greyscale.
            mAc.setSaturation(0);
            ColorMatrixColorFilter colorFL = new ColorMatrixColorFilter(mAc);
            imgVerticalStopBtn.setColorFilter(colorFL);
            imgLandscapeStopBtn.setColorFilter(colorFL);

            if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                Drawable drawable = imgVerticalStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);

            } else {
                Drawable drawable = imgLandscapeStopBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }
            mEnableButton.setEnabled(false);
            // The Handler binds to the calling thread's looper, which is the click thread here.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "setButtonDelayColorChange mEnableButtonState : " + mEnableButtonState);
                    // onDestroy may have cleared the button before the delay ends, so the view is
                    // skipped but the state still becomes true.
                    if (!mEnableButtonState) {
                        if (mEnableButton != null) {
                            mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                            mEnableButton.setEnabled(true);
                        }
                        mEnableButtonState = true;
                    }
                }
            }, 6000);
        } else {
            // After a stop press, the greyed start image stays for 1000 ms. Then the button is
            // enabled with the start look and the state becomes true, but only if the view still
            // exists.
            ColorMatrix mAc = new ColorMatrix();
            mAc.setSaturation(0);
            ColorMatrixColorFilter colorFL = new ColorMatrixColorFilter(mAc);
            imgVerticalStartBtn.setColorFilter(colorFL);
            imgLandscapeStartBtn.setColorFilter(colorFL);
            if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                Drawable drawable = imgVerticalStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            } else {
                Drawable drawable = imgLandscapeStartBtn.getDrawable();
                mEnableButton.setBackground(drawable);
            }
            mEnableButton.setEnabled(false);
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * Reads the string through mContext, so it needs a live host activity.
     */
    private void setFindMyWatchStateText() {
        desc.setText(mContext.getString(R.string.find_watch_on));
    }

    private void setFindMyWatchStopText() {
        desc.setText(mContext.getString(R.string.find_watch_off));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home/up is forwarded as a back press on the host activity. The call still falls
            // through to super.
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");

                mContext.onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Backend callback. Instead of touching views on the calling thread, it posts a message that
     * the handler applies only if a search is marked active.
     */
    @Override
    public void findMyWatchMainMenuButtonStop() {
        Message msg = Message.obtain();
        msg.what = MGR_FIND_MY_WATCH_STOP_ALERT_REQ;
        mHandler.sendMessage(msg);
    }

    /**
     * Widget-originated stop callbacks are ignored by this screen.
     */
    @Override
    public void findMyWatchMainWidgetButtonStop() {

    }

    /**
     * Response callback. It can end the grey cool-down early. Example: start at 0 s and response
     * at 2 s, so the button is enabled as stop at 3 s instead of 6 s.
     */
    @Override
    public void findMyWatchMainChangeMenuStopButtonFromReceiveRes() {
        Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes Find my gear menu");

        final String btnText = getResources().getString(R.string.find_watch_btn_start);
        // Bound to the main looper, so the view change runs there whatever thread calls this.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEnableButton != null) {
                    boolean isEqualStartButtonText = btnText.equalsIgnoreCase(mEnableButton.getText().toString());
                    Log.d(TAG, "findMyWatchMainChangeMenuStopButtonFromReceiveRes isEqualButtonText : " + isEqualStartButtonText);
                    // Only applies when the button shows stop text, so a search that was stopped
                    // in the meantime keeps its start look.
                    if (!isEqualStartButtonText) {
                        mEnableButton.setBackgroundResource(R.drawable.b_wmanager_btn_stop);
                        mEnableButton.setEnabled(true);
                        mEnableButtonState = true;
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Relies on onStart having created mCustomActionBar. It dismisses any open popup menu so
        // it does not stay open while paused.
        PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
        if (mPopUpMenu != null) {
            mPopUpMenu.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching takes the fragment down through onStop, which stops any running search, and
        // attaching builds a fresh view for the new orientation. commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }
}
