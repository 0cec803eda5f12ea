/*
 * Shows two agreement texts read from assets, enables the next button only when both consent
 * checkboxes are checked, and then records consent and moves on to BManagerActivity. onCreate
 * binds the connection service, registers the disconnect and finish receivers and requests a
 * headset profile proxy. It then starts a worker thread that loads localized texts and posts to
 * handler_loading, which rebuilds the layout. Pressing next writes the consent setting, broadcasts
 * completion and asks a policy activity for a result. After that it sends the finish message and
 * arms mStartActivityHandler, which goes forward only if mIsFinishFromB was set in time. Any lost
 * connection shows a dialog that leads back to the welcome screen.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * [Usage] Show setup wizard EULA Activity
 */
public class SetupWizardEULAActivity extends Activity {
    private static String TAG = SetupWizardEULAActivity.class.getSimpleName();
    /**
     * Asset path templates: getFilePath replaces %y with the lowercase language and %z with an
     * underscore plus the lowercase country, or with nothing. The gear files fill s2 and the
     * gearmanager files fill s.
     */
    private static final String EULA_GEAR_PATH = "txt/gear/%y%z/eula.txt";
    private static final String EULA_GEAR_CHN_PATH = "txt/chn/gear/%y%z/eula.txt";

    /**
     * The chn variants are chosen only when isChinaModel returns true.
     */
    private static final String EULA_GEAR_MANAGER_PATH = "txt/gearmanager/%y%z/eula.txt";
    private static final String EULA_GEAR_MANAGER_CHN_PATH = "txt/chn/gearmanager/%y%z/eula.txt";

    /**
     * Non-cancelable dialog shown while the worker thread reads the asset texts; handler_loading
     * dismisses it and clears the field.
     */
    private ProgressDialog loadingDialog;
    private TextView tv;
    private TextView tv2;

    /**
     * Consent value written to Settings.System under FOTA_PROVIDER_EULA_SETTINGS_STATE: 1 when
     * both checkboxes are checked, otherwise 0.
     */
    private int mEULA = 0;

    /**
     * Used both as the SharedPreferences file name and, in mStartActivityHandler, as the key whose
     * value is set to BWatch.
     */
    private String watchId = "WatchId";
    private String BWatch = "BWatch";
    private SharedPreferences mPreferenceSetupWizardFinish;
    private RadioButton mRadio1 = null;
    private RadioButton mRadio2 = null;
    private CheckBox mCheckBox = null;
    private CheckBox mCheckBox2 = null;
    /**
     * Mirror the two checkbox states through their listeners. init restores the checkboxes from
     * these after every layout rebuild, and OnClickButtonNext requires both to be true.
     */
    private boolean mChecked = false;
    private boolean mChecked2 = false;
    private TextView mNextBtn1 = null;
    private Button mNextBtnimg = null;
    private Button mNextBtn = null;
    private EditText mTextscroll = null;
    private EditText mTextscroll1 = null;
    private EditText mTextscroll2 = null;
    /**
     * Texts loaded by the worker thread: s holds the gearmanager text shown in textView5 and s2
     * the gear text shown in textView7. They are kept so that layout rebuilds can refill the
     * views.
     */
    private String s = "";
    private String s2 = "";
    /**
     * Captured once in onCreate and used by getFilePath, so a later locale change does not change
     * the texts already loaded.
     */
    private Locale locale = null;
    /**
     * Built by makeDisconnectDialog. Every disconnect path shows it only if it is not already
     * showing.
     */
    private AlertDialog mDisconnectDialog = null;
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Address of the device whose headset connection must be live: taken from the dev_addr extra
     * or, if that is empty, from the saved last connected address.
     */
    private String mBtAddress = "";
    private Context mContext = null;

    /**
     * Set when the bind succeeds; cleared by onServiceDisconnected or stopConnService.
     */
    public BManagerConnectionService mConnectionService = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Request code for the policy activity; onActivityResult acts on no other code.
     */
    static final int REQUEST_STTPOLICY = 1;
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Callback for the bind made in onCreate. It is delivered on the main thread after onCreate
     * returns, so mDisconnectDialog already exists by then. It marks the service as being in
     * setup. When a connection is up and the backend service is present, it reports that restore
     * has finished; with no connection it shows the disconnect dialog.
     */
    private ServiceConnection mSrvConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BManagerConnectionService.LocalServiceBinder binder = null;
            Log.d(TAG, "mSrvConn onServiceConnected");

            binder = (BManagerConnectionService.LocalServiceBinder) service;
            mConnectionService = binder.getService();

            /* make setupwizard flag */
            if (mConnectionService != null) {
                mConnectionService.setIsNowSetupwizard(true);
                Log.d(TAG, "mSrvConn getConnectionState= " + BManagerConnectionService.getConnectionState());
            } else {
                Log.d(TAG, "mConnectionService null");
            }

            // The static connection state is read even if the binder gave a null service; the
            // inner check keeps the restore call from running in that case.
            if (BManagerConnectionService.getConnectionState()) {
                Log.d(TAG, " Send SetupWizardRestoreFinishReqMessage...");
                if (mConnectionService != null) {

                    Log.d(TAG, "SetupWizardRestoreFinishReqMessage start.");
                    // The restore call runs only while the static backend service reference is
                    // set; otherwise the failure is only logged.
                    if (BManagerConnectionService.mBackendService != null) {
                        ManagerProviderService.setupWizardRestoreFinish();
                    } else {
                        Log.d(TAG, "mConnectionService.getServicetoBackendService() is null. so sync is failed.");
                    }

                } else {
                    Log.d(TAG, "mConnectionService is null. so SetupWizardRestoreFinish is failed.");
                }

            } else {
                Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // With the field null, stopConnService will not call unbindService.
            mConnectionService = null;
        }

    };

    /**
     * The order of steps matters. The receivers and the service bind come first, so disconnect
     * events during loading are caught. The disconnect dialog is built before any callback can
     * show it. init runs on the first layout before the loading thread replaces that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "<> onCreate !!!!");
        setContentView(R.layout.activity_setupwizard_eula);

        mContext = this;
        mIsFinishFromB = false;
        // The app's own disconnect action and headset state changes both go to
        // mDisconnectedReciever; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mDisconnectedReciever, filter);

        // Separate receiver for the finish request; it sets mIsFinishFromB and fires
        // mStartActivityHandler at once.
        IntentFilter eula = new IntentFilter();
        eula.addAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
        registerReceiver(mEULAResReceiverFromB, eula);

        bindService(new Intent(this, BManagerConnectionService.class), mSrvConn, Context.BIND_AUTO_CREATE);

        /* status bar Open by Notification */
        Utilities.enableStatusBarOpenByNotification(getWindow());

        locale = getResources().getConfiguration().locale;
        Log.d(TAG, "Locale : " + locale.getLanguage());

        // Must run before anything that can show mDisconnectDialog, such as the service and
        // profile callbacks.
        makeDisconnectDialog();

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asynchronous: mProfileListener receives the headset proxy later and checks whether
        // mBtAddress has a live headset connection.
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        // Only in landscape, the scroll view's overscroll edge and glow drawables are replaced.
        // NoSuchMethodError is caught so that a missing platform method only gets logged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);

            try {
                if (scrollView != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }
        }

        // A missing or empty extra falls back to the saved BT_MAC_ADDRESS, which defaults to an
        // empty string; an empty address makes mProfileListener skip its check.
        mBtAddress = getIntent().getStringExtra("dev_addr");
        Log.d(TAG, "Received mBtAddr from intent : " + mBtAddress);
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG, "mBtAddr is invalid");
            SharedPreferences pref = this
                    .getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
            mBtAddress = pref.getString("BT_MAC_ADDRESS", "");
            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }

        init();

        // Hides the action bar, then starts loading the texts behind a modal dialog.
        final ActionBar action = getActionBar();
        action.hide();
        createThreadAndDialog();

    }

    /**
     * Binds every view reference from the current layout and wires the listeners. It is called
     * from onCreate, after the loaded texts arrive, and on every configuration change, each time
     * after setContentView.
     */
    private void init() {
        mNextBtn1 = (TextView) findViewById(R.id.textView3);
        mNextBtn = (Button) findViewById(R.id.buttonright);

        // Skipped on the first call, when mCheckBox is still null. On later calls it reapplies the
        // next-button look from the checkbox and button references of the previous call, before
        // those are rebound below.
        if (mCheckBox != null) {
            if (mCheckBox.isChecked() && mCheckBox2.isChecked()) {
                if (Utilities.isTablet() == false) {
                    mNextBtn1.setTextColor(Color.WHITE);
                } else {
                    mNextBtn1.setTextColor(0x66000000);
                }

                mNextBtn.setEnabled(true);
                mNextBtn.setVisibility(View.VISIBLE);
                mNextBtnimg.setBackgroundResource(R.drawable.b_wmanager_setupwizard_softbtn_right);
            } else {
                if (Utilities.isTablet() == false) {
                    mNextBtn1.setTextColor(0x33ffffff);
                } else {
                    mNextBtn1.setTextColor(0x66000000);
                }

                mNextBtn.setEnabled(false);
                mNextBtn.setVisibility(View.GONE);
                mNextBtnimg.setBackgroundResource(R.drawable.b_bmanager_help_softbtn_right_dim);
            }
        }
        mNextBtnimg = (Button) findViewById(R.id.Softbtn2);

        mCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        Log.d(TAG, "INIT!!! mChecked : " + mChecked);
        // The checkbox is set before its listener is attached, so restoring mChecked does not call
        // updateFinishButton here.
        mCheckBox.setChecked(mChecked);
        mCheckBox.setOnCheckedChangeListener(mEULACheckBoxListener);

        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox4);
        Log.d(TAG, "INIT!!! mChecked2 : " + mChecked2);
        mCheckBox2.setChecked(mChecked2);
        mCheckBox2.setOnCheckedChangeListener(mGearEULACheckBoxListener);

        mTextscroll = (EditText) findViewById(R.id.textView5);
        mTextscroll1 = (EditText) findViewById(R.id.textView4);
        mTextscroll2 = (EditText) findViewById(R.id.textView7);

        // The three text areas scroll inside an outer scroll view. On touch, each asks its parent
        // not to intercept events until ACTION_UP, so a drag scrolls the text rather than the
        // page. Returning false keeps the normal EditText handling.
        mTextscroll1.setOnTouchListener(new EditText.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.textView4) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with ACTION_MASK drops the pointer index bits, so multi-touch
                    // variants of the action still compare correctly.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        mTextscroll.setOnTouchListener(new EditText.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.textView5) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        mTextscroll2.setOnTouchListener(new EditText.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.textView7) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        mRadio1 = (RadioButton) findViewById(R.id.radioButton1);
        mRadio2 = (RadioButton) findViewById(R.id.radioButton2);

        // Both radio buttons share mCheckBoxListener, which keeps them mutually exclusive.
        mRadio1.setOnCheckedChangeListener(mCheckBoxListener);
        mRadio2.setOnCheckedChangeListener(mCheckBoxListener);
        if (Utilities.isTablet()) {
            setPaddingBetweenRadioButtonAndText();
        }
    }

    /**
     * Adds 12dp, rounded to pixels, to the first radio button's left padding and applies the
     * result to both buttons. With density 2.0 that is 12*2+0.5 = 24.5, truncated to 24 extra
     * pixels.
     */
    private void setPaddingBetweenRadioButtonAndText() {
        float mDensity = getResources().getDisplayMetrics().density;
        int leftPadding = mRadio1.getPaddingLeft() + (int) ((12.0f * mDensity) + 0.5f);
        mRadio1.setPadding(leftPadding, mRadio1.getPaddingTop(), mRadio1.getPaddingRight(), mRadio1.getPaddingBottom());
        mRadio2.setPadding(leftPadding, mRadio2.getPaddingTop(), mRadio2.getPaddingRight(), mRadio2.getPaddingBottom());
    }

    /**
     * Handler for the next button. Nothing happens unless the button is enabled and both mirrored
     * flags are true. With no connection it only shows the disconnect dialog. Otherwise it clears
     * install_done after an app update, stores consent, broadcasts completion unless isFotaUpdate
     * is set, and asks the policy activity for a result; onActivityResult continues from there.
     */
    public void OnClickButtonNext(View v) {
        Log.d(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + mChecked + " mChecked2 : "
                + mChecked2);
        Log.d(TAG, "OnClickButtonNext -> BManagerConnectionService.checkConnection() = "
                + BManagerConnectionService.getConnectionState());
        if (v.isEnabled() && mChecked && mChecked2) {
            if (!BManagerConnectionService.getConnectionState()) {
                Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
                if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }

                return;
            }

            // A pending app update flag removes install_done from the watchId preferences once,
            // and then the static flag is reset.
            if (BManagerActivity.isAppUdate) {
                SharedPreferences mPref = getSharedPreferences(watchId, MODE_PRIVATE);
                SharedPreferences.Editor editorPref = mPref.edit();
                editorPref.remove("install_done");
                Log.d(TAG, "OnClickButtonNext delete install_done Preferences value");
                editorPref.commit();
                BManagerActivity.isAppUdate = false;
            }

            // Given the guard above this normally yields 1; the recheck reads the live checkboxes
            // rather than the mirrored flags.
            if (mCheckBox.isChecked() && mCheckBox2.isChecked()) {
                mEULA = 1;
            } else {
                mEULA = 0;
            }
            Log.d(TAG, "EULA : " + mEULA);
            Settings.System.putInt(getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, mEULA);

            Log.d(TAG, "BManagerActivity.isFotaUpdate = " + BManagerActivity.isFotaUpdate);
            // When isFotaUpdate is set, the completion broadcast is skipped once and the flag is
            // reset, so the next pass will broadcast.
            if (BManagerActivity.isFotaUpdate == false) {
                Log.d(TAG, "send broadcast FOTA intent");
                Intent fotaIntent = new Intent();
                fotaIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
                sendBroadcast(fotaIntent);
            } else {
                Log.d(TAG, "not to send broadcast FOTA intent");
                BManagerActivity.isFotaUpdate = false;
            }
            try {
                // Explicit component for the policy screen. If it cannot be started, the catch
                // block performs the finish steps directly and waits 5 seconds, instead of the 10
                // second wait in onActivityResult.
                Intent sttIntent = new Intent("voicememo.intent.action.stt.policy.alert.request");
                sttIntent.setComponent(new ComponentName("com.samsung.accessory.savmprovider",
                        "com.samsung.accessory.savmprovider.VRPolicyActivity"));
                startActivityForResult(sttIntent, REQUEST_STTPOLICY);

            } catch (ActivityNotFoundException ane) {
                ane.printStackTrace();

                try {
                    // Blocks the main thread for 500 ms before the connection is checked again.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    ane.printStackTrace();
                }
                if (BManagerConnectionService.getConnectionState()) {
                    sendEULAFinishMessage();

                    // The connection is checked again after sending, since it can drop in between.
                    if (BManagerConnectionService.getConnectionState()) {
                        showProgressDialog();
                        // Any earlier timeout is removed, so only one message 0 is ever pending.
                        if (mStartActivityHandler != null) {
                            if (mStartActivityHandler.hasMessages(0)) {
                                mStartActivityHandler.removeMessages(0);
                            }
                        }
                        // After 5000 ms, mStartActivityHandler goes forward only if the finish
                        // broadcast has set mIsFinishFromB; otherwise it shows the disconnect
                        // dialog.
                        mStartActivityHandler.sendEmptyMessageDelayed(0, 5000);
                    } else {
                        Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }

                        return;
                    }

                } else {
                    Log.d(TAG, "OnClickButtonNext() - mDisconnectDialog : " + mDisconnectDialog);
                    if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                        mDisconnectDialog.show();
                    }
                }
            }

        } else {
            Log.d(TAG, "Not valid condition to finish EULA ");
        }
    }



    /**
     * Continues after the policy activity. Only RESULT_OK proceeds; any other result leaves the
     * user on this screen with the next button still usable. On success it waits 500 ms, sends the
     * finish message, shows progress and arms a 10 second timeout.
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.i(TAG, "onActivityResult : req=" + req + " res=" + res);
        switch (req) {
            case REQUEST_STTPOLICY:
                if (RESULT_OK == res) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (BManagerConnectionService.getConnectionState()) {
                        sendEULAFinishMessage();

                        Log.w(TAG, "start BManagerActivity 2");
                        if (BManagerConnectionService.getConnectionState()) {
                            showProgressDialog();
                            if (mStartActivityHandler != null) {
                                if (mStartActivityHandler.hasMessages(0)) {
                                    mStartActivityHandler.removeMessages(0);
                                }
                            }
                            // On tablets the flag is set before the timeout, so after 10 s
                            // mStartActivityHandler goes on to BManagerActivity even without a
                            // finish broadcast. On phones the broadcast is required.
                            if (Utilities.isTablet()) {
                                mIsFinishFromB = true;
                            }
                            mStartActivityHandler.sendEmptyMessageDelayed(0, 10000);
                        } else {
                            Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                            if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                                mDisconnectDialog.show();
                            }
                        }
                    } else {
                        Log.d(TAG, "onServiceConnected() - mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Sends the finish message to the backend only while connected; callers also check the state
     * before and after calling this.
     */
    private void sendEULAFinishMessage() {
        boolean isConnection = BManagerConnectionService.getConnectionState();
        Log.d(TAG, "sendEULAFinishMessage checkConnection : " + isConnection);
        if (isConnection) {
            Log.d(TAG, " Send SetupWizardEULAFinishReqMessage...");
            ManagerProviderService.setupWizardEULAFinish();
        }
    }


    /**
     * Click handler that toggles the first checkbox. The change goes through
     * mEULACheckBoxListener, which updates mChecked and the next button.
     */
    public void OnClickCheckBox(View v) {
        Log.d(TAG, "OnClickCheckBox CHECK : " + mCheckBox.isChecked());
        if (mCheckBox.isChecked()) {
            mCheckBox.setChecked(false);
        } else {
            mCheckBox.setChecked(true);
        }

    }

    public void OnClickCheckBox2(View v) {
        Log.d(TAG, "OnClickCheckBox2 CHECK : " + mCheckBox2.isChecked());
        if (mCheckBox2.isChecked()) {
            mCheckBox2.setChecked(false);
        } else {
            mCheckBox2.setChecked(true);
        }
    }

    /**
     * Only logs; there is no state behind a third checkbox.
     */
    public void OnClickCheckBox3(View v) {
        Log.d(TAG, "OnClickCheckBox3 CHECK");

    }

    /**
     * Keeps mChecked in step with the first checkbox, so the state survives layout rebuilds.
     */
    CompoundButton.OnCheckedChangeListener mEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, " mCheckBox onCheckedChanged   isChecked:" + isChecked);
            mChecked = isChecked;
            updateFinishButton();

        }
    };

    CompoundButton.OnCheckedChangeListener mGearEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, " mCheckBox2 onCheckedChanged   isChecked:" + isChecked);
            mChecked2 = isChecked;
            updateFinishButton();

        }
    };

    /**
     * Enables and shows the next button only when both checkboxes are checked, and picks the text
     * color and arrow drawable by device type. The colors are ARGB. 0x33ffffff is white at alpha
     * 0x33, about 20%, for the dimmed phone state. 0x66000000 is black at about 40% for the dimmed
     * tablet state.
     */
    private void updateFinishButton() {
        Log.d(TAG, "updateFinishButton");
        // Returns without doing anything before init has bound the checkboxes.
        if (mCheckBox != null) {
            if (mCheckBox.isChecked() && mCheckBox2.isChecked()) {
                if (Utilities.isTablet() == false) {
                    mNextBtn1.setTextColor(Color.WHITE);
                    mNextBtn.setEnabled(true);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mNextBtnimg.setBackgroundResource(R.drawable.b_wmanager_setupwizard_softbtn_right);
                } else {
                    mNextBtn1.setTextColor(Color.BLACK);
                    mNextBtn.setEnabled(true);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mNextBtnimg.setBackgroundResource(R.drawable.tw_bm_ic_arrow_right);
                }
            } else {
                if (Utilities.isTablet() == false) {
                    mNextBtn1.setTextColor(0x33ffffff);
                    mNextBtn.setEnabled(false);
                    mNextBtn.setVisibility(View.GONE);
                    mNextBtnimg.setBackgroundResource(R.drawable.b_bmanager_help_softbtn_right_dim);
                } else {
                    mNextBtn1.setTextColor(0x66000000);
                    mNextBtn.setEnabled(false);
                    mNextBtn.setVisibility(View.GONE);
                    mNextBtnimg.setBackgroundResource(R.drawable.tw_bm_ic_arrow_right_dim);
                }
            }
        }
    }

    /**
     * Back is swallowed, so this screen can only be left through the next flow or the disconnect
     * dialog.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
        Log.d(TAG, "onBackPressed");

    }

    /**
     * Manual exclusion for the two radio buttons: checking one unchecks the other. The unchecking
     * call fires this listener again with isChecked false, which does nothing, so there is no
     * loop.
     */
    CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {

            switch (button.getId()) {
                case R.id.radioButton1:
                    if (isChecked) {
                        mRadio2.setChecked(false);
                    }
                    break;
                case R.id.radioButton2:
                    if (isChecked) {
                        mRadio1.setChecked(false);
                    }
                    break;

            }
        }
    };

    /**
     * Opens the watchId preferences on first use and writes one string synchronously with commit,
     * logging whether the write succeeded.
     */
    private void setSetupWizardFinishSharedPreferences(String _key, String _value) {
        if (mPreferenceSetupWizardFinish == null) {
            mPreferenceSetupWizardFinish = getSharedPreferences(watchId, MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mPreferenceSetupWizardFinish.edit();
        editor.putString(_key, _value);
        boolean result = editor.commit();
        Log.d(TAG, "setSetupWizardFinishSharedPreferences saved result = " + result);
    }


    /**
     * Rebuilds the same layout for both orientations, rebinds the views through init, and refills
     * the two texts from s and s2. The checkbox state comes back from mChecked and mChecked2.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged orientation : " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        int mOrientaion = newConfig.orientation;
        switch (mOrientaion) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_setupwizard_eula);
                init();
                mTextscroll.setText(s);
                mTextscroll2.setText(s2);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_setupwizard_eula);
                init();
                mTextscroll.setText(s);
                mTextscroll2.setText(s2);
                break;
        }
    }

    /**
     * Runs on the main thread after the worker thread finishes. It dismisses the loading dialog,
     * inflates a fresh layout, puts s and s2 into textView5 and textView7, and calls init. The
     * NullPointerException catch covers a layout that lacks either view, and init still runs
     * afterwards.
     */
    private Handler handler_loading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            setContentView(R.layout.activity_setupwizard_eula);
            try {
                tv = (TextView) findViewById(R.id.textView5);
                tv.setText(s);
                tv2 = (TextView) findViewById(R.id.textView7);
                tv2.setText(s2);
            } catch (NullPointerException e) {
                Log.e(TAG, "tv or tv2 Exception");
                e.printStackTrace();
            }
            init();
        }
    };

    /**
     * Teardown order matters. Both receivers are unregistered before mStartActivityHandler is
     * cleared, because mEULAResReceiverFromB posts to that handler without a null check.
     * Unregistering the finish receiver is guarded against IllegalArgumentException. After that,
     * the headset proxy, the service binding and the view tree are released.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (mDisconnectDialog != null) {
            if (mDisconnectDialog.isShowing()) {
                mDisconnectDialog.dismiss();
            }
            mDisconnectDialog = null;
        }
        unregisterReceiver(mDisconnectedReciever);

        try {
            unregisterReceiver(mEULAResReceiverFromB);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }

        if (mStartActivityHandler != null) {
            if (mStartActivityHandler.hasMessages(0)) {
                mStartActivityHandler.removeMessages(0);
            }

        }

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        mStartActivityHandler = null;

        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        stopConnService();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();

    }

    /**
     * Unbinds only while mConnectionService is set, then clears it, so a second call does nothing.
     */
    private void stopConnService() {
        Log.d(TAG, "stopConnService()");
        if (mConnectionService != null) {
            Log.d(TAG, "stopConnService() -> unbindService");
            unbindService(mSrvConn);
            mConnectionService = null;
        }
    }

    

    /**
     * Shows a modal, non-cancelable loading dialog and reads both texts on a background thread.
     * The thread writes s and s2 before posting message 0 to handler_loading, so the main thread
     * reads them only after both are complete.
     */
    private void createThreadAndDialog() {
        loadingDialog = ProgressDialog.show(this, "", getResources().getString(
                R.string.dialog_data_loading_popup), true, false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isChinaModel()) {
                    s = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_MANAGER_CHN_PATH));
                    s2 = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_CHN_PATH));
                } else {
                    s = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_MANAGER_PATH));
                    s2 = getStringFromAsset(getApplicationContext(), getFilePath(EULA_GEAR_PATH));
                }
                handler_loading.sendEmptyMessage(0);
            }
        });
        thread.start();
    }
    
    /**
     * Resolves a template to an existing asset by trying three candidates in turn, checking each
     * by opening and closing it. For language fr and country CA with the gear template, it tries
     * txt/gear/fr_ca/eula.txt, then txt/gear/fr/eula.txt. Last comes txt/gear/en/eula.txt, which
     * is returned without any existence check.
     */
    private String getFilePath(String filepath){
        AssetManager assetManager = getAssets();
        String path = filepath.replace("%y", locale.getLanguage().toLowerCase());
        path = path.replace("%z", "_" + locale.getCountry().toLowerCase());
        
        try {
            assetManager.open(path).close();
     
        }catch (Exception e){
            Log.d(TAG, "country is not using in file path");
            path = null;
        }
        // 1) find exact language  
        if(path == null){
            path = filepath.replace("%y", locale.getLanguage().toLowerCase());
            path = path.replace("%z", "");

            try {
                assetManager.open(path).close();

            }catch (Exception e){
                Log.d(TAG, "country is not using in file path");
                path = null;
            }
           // 2) find default file (english)
            if(path == null){
                path = filepath.replace("%y", "en");
                path = path.replace("%z", "");
            }
        }
        return path;
    }

    /**
     * Returns the whole asset as a string, or an empty string if the file cannot be opened or
     * read; errors are only logged.
     */
    public static String getStringFromAsset(Context context, String file) {
        String result = "";
        AssetManager assetManager = context.getAssets();

        InputStream is = null;
        try {
            is = assetManager.open(file);
            result = convertStreamToString(is);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }



    /**
     * Copies the stream one byte at a time into a buffer and decodes it with the platform default
     * charset through ByteArrayOutputStream.toString. The stream is closed here as well. After a
     * read error, the bytes collected before the error are returned.
     */
    public static String convertStreamToString(InputStream is) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int ch = is.read();
            while (ch != -1) {
                baos.write(ch);
                ch = is.read();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return baos.toString();
    }



    /**
     * Shows the disconnect dialog in two cases. One is when the app reports a lost connection. The
     * other is when the headset profile reports STATE_DISCONNECTED for the device saved as
     * BT_MAC_ADDRESS in LastConnectedDeviceInfo; headset changes for other devices are ignored.
     */
    private BroadcastReceiver mDisconnectedReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.intent.watchmanager.action.CONNECTION_DISCONNECTED")) {

                Log.d(TAG, "ACTION_CONN_DISCONNECTED EULA Activity");
                if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }

            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

                // The state defaults to 0 when the extra is missing.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "HFP_STATE_CHANGED_ICS state : " + state + " device Addr : " + device.getAddress()
                        + " device Name : " + device.getName());
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    SharedPreferences pref = SetupWizardEULAActivity.this.getApplicationContext()
                            .getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
                    String prevAddr = pref.getString("BT_MAC_ADDRESS", "");
                    Log.d(TAG, "BluetoothHeadset.STATE_DISCONNECTED prevAddr : " + prevAddr);
                    // Compared with the saved preference address, not with mBtAddress from the
                    // intent.
                    if (device.getAddress().equals(prevAddr)) {
                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    }
                }
            }

        }

    };

    /**
     * Built once in onCreate and reused. It cannot be cancelled. Its only button starts the
     * welcome screen with is_first_time false and FLAG_ACTIVITY_CLEAR_TOP, then finishes this
     * activity.
     */
    private void makeDisconnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle(R.string.title_dialog_error)
                .setMessage(R.string.bnr_restore_disconnect)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intentWelcome = new Intent(SetupWizardEULAActivity.this,
                                SetupWizardWelcomeActivity.class);
                        intentWelcome.putExtra("is_first_time", false);
                        intentWelcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentWelcome);
                        finish();
                    }
                });
        mDisconnectDialog = builder.create();
    }


    /**
     * Once the headset proxy is available, looks up mBtAddress among the bonded devices and reads
     * that device's headset connection state. The state starts at -1, so an address that is not
     * bonded fails the check and shows the disconnect dialog. Any state other than STATE_CONNECTED
     * does the same. No check is made when mBtAddress is empty.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;

                Log.d(TAG, "mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : " + mBluetoothHeadset + " mBtAddr : "
                        + mBtAddress);
                if (mBTAdapter != null && mBluetoothHeadset != null && mBtAddress != null && !mBtAddress.equals("")) {
                    List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();
                    Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();

                    Log.d(TAG, "[] hfpList size = " + hfpList.size() + " pairedList size : " + pairedList.size());

                    int state = -1;

                    if (pairedList != null && pairedList.size() > 0) {
                        for (BluetoothDevice device : pairedList) {
                            if (device.getAddress().equals(mBtAddress)) {
                                Log.d(TAG, "Matched addr : " + device.getAddress());
                                state = mBluetoothHeadset.getConnectionState(device);
                            }
                        }
                    }

                    Log.d(TAG, "HFP state : " + state);

                    if (state != BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "HFP not connected. Back to welcome!");

                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);
                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }

                    } else {
                        Log.d(TAG, "HFP already connected");
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);
            // Only the headset proxy reference is cleared.
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Set by the finish request broadcast or, on tablets, in onActivityResult. It decides whether
     * the timeout leads forward or to the disconnect dialog, and onCreate resets it.
     */
    private boolean mIsFinishFromB = false;
    /**
     * Handles message 0, the timeout armed after the finish message, and first dismisses the
     * progress dialog. With mIsFinishFromB set, it stores BWatch under watchId, starts
     * BManagerActivity with finished_eula_activity true and finishes. Without the flag it shows
     * the disconnect dialog.
     */
    private Handler mStartActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "mStartActivityHandler @@ mIsFinishFromB = " + mIsFinishFromB);
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            }
            if (mIsFinishFromB == true) {
                setSetupWizardFinishSharedPreferences(watchId, BWatch);
                Intent intent = new Intent(mContext, BManagerActivity.class);
                intent.putExtra("finished_eula_activity", true);
                startActivity(intent);
                finish();
            } else {
                Log.d(TAG, "mStartActivityHandler - mDisconnectDialog : " + mDisconnectDialog);
                if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }

            }

        }
    };

    /**
     * On the finish request broadcast, sets the flag and replaces any pending timeout with an
     * immediate message 0, so the handoff happens without waiting out the 5 or 10 second delay.
     */
    private final BroadcastReceiver mEULAResReceiverFromB = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.w(TAG, "mEULAResReceiverFromB action - " + action);
            if (action.equals("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ")) {

                mIsFinishFromB = true;

                if (mStartActivityHandler != null) {
                    if (mStartActivityHandler.hasMessages(0)) {
                        mStartActivityHandler.removeMessages(0);
                    }

                }
                mStartActivityHandler.sendEmptyMessageDelayed(0, 0);

            }
        }
    };

    /**
     * Creates the waiting dialog on first use and shows it if it is hidden. Neither back nor an
     * outside touch can cancel it, so only mStartActivityHandler or onDestroy removes it.
     */
    void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            CharSequence message = this.getResources().getString(R.string.sw_bt_on_waiting);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);

        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    /**
     * True only when the ro.csc.sales_code system property equals one of the six listed codes; a
     * null or unlisted value gives false and the default asset templates.
     */
    public static boolean isChinaModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code"); 
        return salesCode != null && 
                ("CHZ".equals(salesCode) || "CHN".equals(salesCode) || "CHM".equals(salesCode) || "CHU".equals(salesCode) || "CTC".equals(salesCode) || "CHC"
                        .equals(salesCode));
    }
}
