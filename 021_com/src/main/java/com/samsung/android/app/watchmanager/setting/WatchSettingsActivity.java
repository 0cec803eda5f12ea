/*
 * Hosts the watch settings screen as a fragment: switches for the relay motion feature, wake-up
 * gesture, notifications and auto-lock, an unknown-sources checkbox, and a chooser for the app a
 * double press of the power key launches. State lives in private XML files: settings_result.xml
 * holds the switch values and the double-press class name, notification_result.xml holds the
 * notification on/off flags, and wapplist.xml lists the apps offered in the chooser. onCreateView
 * builds and wires the views once, onStart restores saved state through loadSetting and then
 * refreshes each row, and each toggle goes through onCheckedChanged, which informs the backend
 * service and rewrites settings_result.xml through saveSetting. Backend callbacks post messages to
 * a weakly held handler that reloads state, and the static mAppName, mClassName and mPackageName
 * fields carry the current double-press target between the list lookups, the label, the saved file
 * and the system setting.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Listens to its own switches and to two backend receiver interfaces; the receivers are registered
 * with the backend in onStart and cleared with null in onDestroy, so callbacks reach this fragment
 * only between those points.
 */
public class WatchSettingsActivity extends Fragment implements CompoundButton.OnCheckedChangeListener ,ManagerProviderService.setSmartWakeupReiceiver, ManagerProviderService.setDoublePressingReiceiver{

    /**
     * Compared with SDK_INT in isInstalledPkg using a strict greater-than, so a device reporting
     * exactly 17 counts as too old.
     */
    private static final int VERSION_CODES_JELLY_BEAN_MR1 = 17;
    private static String TAG = "WatchSettingsActivity";

    /**
     * Request codes for startActivityForResult; onActivityResult has cases for
     * REQUEST_SMARTRELLAY, REQUEST_NOTIFICATION and REQUEST_WAKEUPGESTURE, while a result for
     * REQUEST_SAFETY falls to the default case and only triggers the RESULT_OK backup.
     */
    private static final int REQUEST_SAFETY = 1021;
    public static final int REQUEST_SMARTRELLAY = 1020;
    public static final int REQUEST_NOTIFICATION = 1024;
    public static final int REQUEST_WAKEUPGESTURE = 1025;
    public static final int REQUEST_ALPMCLOCK = 1026;
    /**
     * Current double-press target, shared by every instance because the fields are static. Both
     * getWappListString overloads set all three; getWappListIndex sets only the class and package,
     * so mAppName can lag behind until a getWappListString call refreshes it. saveSetting persists
     * mClassName and sendPowerKeyDoubleData joins package and class.
     */
    private static String mAppName     = null;
    private static String mPackageName = null;
    private static String mClassName   = null;

    /**
     * Message codes for mHandler; the shown callbacks send UPDATE_SMARTRELAY and
     * UPDATE_DOUBLEPRESSING, and UPDATE_WAKEUPGESTURE is handled the same way as
     * UPDATE_SMARTRELAY.
     */
    private static final int UPDATE_SMARTRELAY = 1;
    private static final int UPDATE_WAKEUPGESTURE = 2;
    private static final int UPDATE_DOUBLEPRESSING = 3;

    private DevicePolicyManager mDPM;

    private Activity mContext = null;
    /**
     * Cached inflated layout; onCreateView returns it on later calls, so views, listeners and
     * field references are built only once per fragment instance.
     */
    private View mRootView; // For keep the layout
    private Switch mNotifications = null;
    private Switch mCheckSmartRelay = null;
    private Switch mCheckWakeup = null;
    private Switch mCheckAutoLock = null;
    private CheckBox mCheckUnknownSources = null;

    private TextView mSmartText = null;

    /**
     * Index the user last picked in the double-press dialog; -1 means no pick yet.
     * onClickPowerKeyDoublePressing casts it back to int and prefers it over the saved slot when
     * the two differ.
     */
    private float mDPSelectedItem = -1;
    private LinearLayout mSafetyLayout = null;
    private LinearLayout mAutoLayout = null;
    private LinearLayout mNotiLayout = null;
    private LinearLayout mPowerLayout = null;
    private LinearLayout mWakeupLayout = null;
    private LinearLayout mSmartLayout = null;
    private LinearLayout mOpenLayout = null;
    private LinearLayout mUnknownLayout = null;
    /**
     * Scratch flag shared by onActivityResult and its delayed runnables; the runnables read it
     * when they run, not when they are posted.
     */
    boolean mChecked = false;

    /**
     * Parallel arrays built by makeWappListString and getWappListIndex: the items array holds
     * display names and the _no array holds, for the same slot, the position of the item in
     * wapplist.xml, or 10000 for the inserted notification entry.
     */
    private String[] mPowerKeyDoublePressingItems = null;
    private TextView mPowerKeyDoublePressingName = null;
    private TextView mWatchSettingScreenLockTitle = null;

    private TextView mLockScreenType = null;
    private TextView mAutoText = null;
    private TextView mVersionName = null;
    private SensorManager sensorManager = null;
    private Sensor accelerometerSensor = null;

    /**
     * mNodelist_count is the length of both arrays (non-widget items, plus one when favorite
     * reorder is unsupported); mItemIndex is the next slot to fill while building them;
     * mCheckSVoice is the slot of the BVoiceActivity entry, used as the fallback result of
     * getWappListIndex and never reset between calls, so it keeps its previous value or 0.
     */
    private int mNodelist_count = 0;
    private int mItemIndex = 0;
    private int[] mPowerKeyDoublePressing_no = null;
    private int mCheckSVoice = 0;
    boolean isEnteredAutoLock = false;
    /**
     * Non-null while the double-press dialog is being built or shown, acting as a guard against
     * opening a second one; it is cleared by the dismiss listener and when sorting fails.
     */
    private AlertDialog.Builder mDoublePowerKeyAB = null;
    /**
     * Read from a feature flag in onCreateView; when false, every list build splices an extra
     * notification entry into the double-press choices.
     */
    private boolean isSuportedFavoriteReorder = false;

    /**
     * onStart runs its body on the first start or whenever mIsOnPause is set; since onPause sets
     * it and nothing here clears it, every onStart after the first pause reruns the full refresh.
     */
    private boolean mIsStarted = false;
    private boolean mIsOnPause = false;

    private final WatchSettingsHandler mHandler = new WatchSettingsHandler(this);

    public WatchSettingsActivity() {

    }

    /**
     * Static nested handler holding only a weak reference, so queued messages do not keep the
     * fragment alive; a message arriving after the fragment is collected is logged and dropped.
     */
    public static class WatchSettingsHandler extends Handler {
        private final WeakReference<WatchSettingsActivity> mActivity;

        public WatchSettingsHandler(WatchSettingsActivity activity) {
            mActivity = new WeakReference<WatchSettingsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchSettingsActivity activity = mActivity.get();
            Log.d(TAG, "WatchSettingsHandler msg.what=" + msg.what);
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_SMARTRELAY:
                        // loadSetting re-reads both XML files and resets the switches with their
                        // listeners detached, so the reload does not echo changes back to the
                        // backend.
                        activity.loadSetting();
                        break;
                    case UPDATE_WAKEUPGESTURE:
                        activity.loadSetting();
                        break;
                    case UPDATE_DOUBLEPRESSING:
                        try {
                        // Re-reads the saved class from settings_result.xml, maps it to a slot and
                        // resolves that slot into the static target fields; a failure is only
                        // printed, and the label below still shows whatever mAppName held before.
                        activity.getWappListString(activity.getPowerKeyDoublePressingValue());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Shows the name on the double-press row and calls saveSetting, so the
                        // resolved class is written back to settings_result.xml.
                        activity.changePowerKeyDoublePressingNameSubText();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clearing the builder on dismiss lets the next tap on the power row open a fresh dialog;
     * without it the guard in onClickPowerKeyDoublePressing would return early forever.
     */
    DialogInterface.OnDismissListener mDoublePowerKeyABonDismissLisetener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mDoublePowerKeyAB=null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached root, so everything below runs at most once per fragment
        // instance.
        if (mRootView != null) {
            return mRootView;
        } else {
            mContext = getActivity();

            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.activity_watchsettings, container, false);

            setHasOptionsMenu(true);

            // The flag decides whether list builds add the notification entry, so it must be set
            // before the getWappListString priming call further down.
            isSuportedFavoriteReorder = com.samsung.android.app.watchmanager.util.Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");

            Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

            ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);

            // The platform edge-glow call may be missing on some builds; catching
            // NoSuchMethodError and other exceptions lets inflation carry on with the default
            // scroll effect.
            try {
                if (scrollView != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            mNotifications = (Switch) mRootView.findViewById(R.id.WatchSettingNotificationSwitch);
            mCheckSmartRelay = (Switch) mRootView.findViewById(R.id.WatchSettingSmartrelaySwitch);
            mCheckWakeup = (Switch) mRootView.findViewById(R.id.WatchSettingWakeupSwitch);
            mCheckAutoLock = (Switch) mRootView.findViewById(R.id.WatchSettingAutoLockSwitch);
            mCheckUnknownSources = (CheckBox) mRootView.findViewById(R.id.WatchSettingUnknownSourcesSwitch);

            mSafetyLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingsafetyLayout);
            mSafetyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSafety(v);
                }
            });

            mAutoLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingScreenLockLinear);
            mAutoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAutolock(v);
                }
            });

            mNotiLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingNotiLinear);
            mNotiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNotification(v);
                }
            });

            mPowerLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingPowerLinear);
            mPowerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClickPowerKeyDoublePressing declares Exception and rethrows a sort
                    // failure; catching here keeps a bad list from crashing the click.
                    try {
                        onClickPowerKeyDoublePressing(v);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                    }
                }
            });
            mWakeupLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingWakeupLinear);
            mWakeupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWakeupbygesture(v);
                }
            });
            mSmartLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingSmartLinear);
            mSmartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSmartrelay(v);
                }
            });
            mOpenLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingsopenLayout);
            mOpenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOpen(v);
                }
            });

            mUnknownLayout = (LinearLayout) mRootView.findViewById(R.id.WatchSettingsUnkownSources);
            mUnknownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickUnknown(v);
                }
            });

            // The notification row is hidden unconditionally, though loadSetting still restores
            // the mNotifications switch from notification_result.xml.
            mNotiLayout.setVisibility(View.GONE);
            mPowerLayout.setFocusable(true);
            mWakeupLayout.setFocusable(true);
            mSmartLayout.setFocusable(true);
            mOpenLayout.setFocusable(true);
            mSafetyLayout.setFocusable(true);
            mUnknownLayout.setFocusable(true);

            mLockScreenType = (TextView) mRootView.findViewById(R.id.WatchSettingScreenLockText);
            mWatchSettingScreenLockTitle = (TextView) mRootView.findViewById(R.id.WatchSettingScreenLockTitle);
            mSmartText = (TextView) mRootView.findViewById(R.id.WatchSettingSmartrelayLabel);
            mAutoText = (TextView) mRootView.findViewById(R.id.WatchSettingScreenLockSubTitle);
            mVersionName = (TextView) mRootView.findViewById(R.id.WatchSettingGearManagerVersionInfo);
            // Primes the static target fields from the saved class before onStart writes the
            // label; if the lookup throws, the fields keep their earlier static values.
            try {
                getWappListString(getPowerKeyDoublePressingValue());
            } catch (Exception e){
                Log.e(TAG, "makeWapplistString Exception e = " + e);
            }

            // The safety row needs the country check to pass plus either the package installed on
            // API above 17 or its receiver guarded by the expected permission; otherwise it is
            // hidden.
            if (isInstalledPkg() && checkCountryISO()) {
                mSafetyLayout.setVisibility(View.VISIBLE);
            } else if (isSafetyAvailable() && checkCountryISO()) {
                mSafetyLayout.setVisibility(View.VISIBLE);
            } else {
                mSafetyLayout.setVisibility(View.GONE);
            }

            // The unknown-sources state lives only in private preferences with a default of false;
            // the checkbox has no change listener and is changed only through onClickUnknown.
            SharedPreferences pref = mContext.getSharedPreferences("unknown_sources", Context.MODE_PRIVATE);
            mCheckUnknownSources.setChecked(pref.getBoolean("unknown_sources_permission", false));

            // Listeners are attached only after the initial states are set, so inflation does not
            // trigger onCheckedChanged; the auto-lock listener is attached in onStart.
            mNotifications.setOnCheckedChangeListener(this);
            mCheckSmartRelay.setOnCheckedChangeListener(this);
            mCheckWakeup.setOnCheckedChangeListener(this);

            return mRootView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mIsStarted || mIsOnPause) {

            mIsStarted = true;

            // When the current change came from the watch, the relay and wake-up switches are
            // disabled, though the delayed handlerForSmartWakeup task enables them again after any
            // toggle.
            if(BManagerConnectionService.isFromGear){
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);

            } else {
                mCheckSmartRelay.setEnabled(true);
                mCheckWakeup.setEnabled(true);
            }

            // Restores switch states before the checks below, because motionCheck and the
            // availability methods may then override what was loaded.
            loadSetting();

            // Detaching the listener keeps the auto-lock sync from reaching onCheckedChanged,
            // which would otherwise open the lock chooser on every start.
            mCheckAutoLock.setOnCheckedChangeListener(null);

            if (isSmartLock()) {
                mCheckAutoLock.setChecked(true);
            } else {
                mCheckAutoLock.setChecked(false);
            }

            mCheckAutoLock.setOnCheckedChangeListener(this);
            // loadSetting has reattached the relay listener, so if motionCheck turns the switch
            // off, onCheckedChanged also runs and sends its own off update and save.
            motionCheck();
            AutoLockCanUse();

            SmartRelayCanUse();
            checkSamrtToss();
            // Set up  double pressing name setting
            changePowerKeyDoublePressingNameSubText();
            setVersionName();
            // Registration relies on the static backend service; onDestroy clears both receivers
            // with null.
            BManagerConnectionService.mBackendService.registerSetSmartWakeupReiceiver(this);
            BManagerConnectionService.mBackendService.registerSetDoublePressingReiceiver(this);
            Log.d(TAG, "onStart");
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        // Marks the pause so the next onStart refreshes everything again.
        mIsOnPause = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                // The up arrow behaves like the hardware back key of the hosting activity.
                mContext.onBackPressed();
                break;

            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook for the host to persist the switch states and double-press class before leaving.
     */
    public void doBackPressed() {
        saveSetting();
    }

    /**
     * The handler was created with the looper of the thread that constructed this fragment, so the
     * reload runs on that thread rather than on the caller's.
     */
    @Override
    public void onSetSmartWakeupReiceived(String result) {
        Log.d(TAG,"onSetSmartWakeupReiceived : "+result);
        Message msg = Message.obtain();
        msg.what = UPDATE_SMARTRELAY;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSetDoublePressingReiceived() {
        Log.d(TAG,"onSetDoublePressingReiceived.");
        Message msg = Message.obtain();
        msg.what = UPDATE_DOUBLEPRESSING;
        mHandler.sendMessage(msg);
    }

    /**
     * True only when accelerometer, gyroscope and proximity sensors are all present; a missing one
     * hides the relay row.
     */
    private boolean IsSupportSmartRelay() {
        SensorManager sm = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        return (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)&&
                (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!= null)&&
                (sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null)?true:false;
    }

    /**
     * Hides the relay row unless all three sensors exist and the sysfs accelerometer name does not
     * contain the notSupported string; on tablets the row is hidden whatever the sensors report.
     */
    public void SmartRelayCanUse() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if(!IsSupportSmartRelay()){
            mSmartLayout.setVisibility(View.GONE);
        } else {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            String sensorName = accelerometerSensor.getName();
            String notSupported = "MPU-6050";

            // A null result, when the file is absent or empty, leaves isSupported false, so the
            // row stays visible.
            String readNameFile = readFileAsString();
            Boolean isSupported = false;
            if(readNameFile != null){
                isSupported = readNameFile.contains(notSupported);
            }

            Log.d(TAG, "accelerometerSensor.getName() = "+sensorName);

            if (!isSupported) {
                mSmartLayout.setVisibility(View.VISIBLE);
            } else {
                mSmartLayout.setVisibility(View.GONE);
            }
        }

        if(Utilities.isTablet()){
            mSmartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first line of the sysfs accelerometer name file, or null when the file is
     * missing or has no line.
     */
    public String readFileAsString() {
        File file = new File("/sys/class/sensors/accelerometer_sensor/", "name");
        String s = null;
        try {
            Scanner scanner = new Scanner(file);
            if(scanner.hasNextLine()){
                s = scanner.nextLine();
                Log.d(TAG, "/accelerometer_sensor/name = "+s);
                return s;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Shows the auto-lock row and subtitle; AutoLockEnable then decides whether the row is
     * clickable or greyed out.
     */
    public void AutoLockCanUse() {
        mAutoLayout.setVisibility(View.VISIBLE);
        mAutoText.setVisibility(View.VISIBLE);
        AutoLockEnable();
    }

    /**
     * Opens the safety settings screen by explicit component with a launchFrom extra of 1; a
     * RESULT_OK return only makes onActivityResult back up settings_result.xml.
     */
    public void onClickSafety(View view) {
        ComponentName cn = new ComponentName("com.sec.android.app.safetyassurance",
                "com.sec.android.app.safetyassurance.settings.SafetyAssuranceSetting");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.putExtra("launchFrom", 1);

        startActivityForResult(intent, REQUEST_SAFETY);
    }


    /**
     * The current switch state is handed to the detail fragment through a field on the host
     * activity before the fragment starts.
     */
    public void onClickSmartrelay(View view) {
        ((FrameActivity) mContext).mIsSmartRelayChecked = mCheckSmartRelay.isChecked();
        ((FrameActivity) mContext).startFragment(new WatchSettingsSmartRelay());
    }

    public void onClickWakeupbygesture(View view) {
        Log.d(TAG, "onClickWakeupbygesture isChecked : "+mCheckWakeup.isChecked());

        ((FrameActivity) mContext).mIsWakeupbygestureChecked = mCheckWakeup.isChecked();
        ((FrameActivity) mContext).startFragment(new WatchSettingsWakeupByGesture());
    }


    public void onClickOpen (View view) {
        ((FrameActivity) mContext).startFragment(new WatchSettingsOpensourcelicences());
    }

    /**
     * Unchecking applies and saves at once; checking needs the dialog's positive button, and
     * cancel leaves the box unchecked with nothing saved.
     */
    public void onClickUnknown(View view){

        if (mCheckUnknownSources.isChecked()) {
            mCheckUnknownSources.setChecked(false);
            saveUnknownSourcesPermission(false);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.unknown_sources_title)
                    .setMessage(R.string.settings_unknown_sources_dialog)
                    .setPositiveButton(getString(R.string.bnr_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mCheckUnknownSources.setChecked(true);
                                    saveUnknownSourcesPermission(true);
                                }
                            })
                    .setNegativeButton(getString(R.string.bnr_canel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
            alertDialog.show();
        }


    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    private void saveUnknownSourcesPermission(boolean isPermit) {
        SharedPreferences prefs = mContext.getSharedPreferences("unknown_sources", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("unknown_sources_permission", isPermit);
        ed.commit();
    }

    /**
     * Opens the system lock chooser with turn-on when the switch is off and turn-off when it is
     * on; the switch itself is not changed here, and onStart re-reads the lock type when the
     * fragment comes back after a pause.
     */
    public void onClickAutolock(View view) {
        if (!mCheckAutoLock.isChecked()) {
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cn);
            intent.putExtra("turn-on", true);
            startActivity(intent);

        } else {
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cn);
            intent.putExtra("turn-off", true);
            startActivity(intent);
        }
    }

    /**
     * The notification list opens only once notification_result.xml exists; before that a toast
     * asks the user to wait.
     */
    public void onClickNotification(View view) {
        Log.d(TAG, "onClickNotification is called.");
        File fileNotification = mContext.getFileStreamPath("notification_result.xml");
        if (fileNotification.exists()) {
            ((FrameActivity)mContext).startFragment(new WatchNotificationActivity());
        } else {
            Toast.makeText(mContext, "Loading application's data...Pleae wait", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Case-insensitive comparison with the localized notification label; a result of zero or more
     * means the app name sorts at or after the label. If the label were "Notifications", "Music"
     * gives a negative value and false, while "Weather" gives a positive one and true.
     */
    private boolean checkOrderInsertNotification(String checkName){
        int check = checkName.compareToIgnoreCase(getResources().getString(R.string.menu_notification));
        Log.d(TAG, "checkOrderInsertNotification" + " checkName[" + checkName + "]");
        Log.d(TAG, "checkOrderInsertNotification" + " check[" + check + "]");

        return (check >= 0) ? true : false;
    }

    /**
     * Rebuilds both parallel arrays from wapplist.xml. Example with favorite reorder unsupported
     * and items A, B (widget) and C, where C sorts after the label and A before it: the count is
     * 2+1=3, A goes to slot 0 with no=0, B is skipped, C first triggers the notification entry in
     * slot 1 with no=10000, then goes to slot 2 with no=2.
     */
    private void makeWappListString() throws Exception{
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "makeWappListString file = " + file);
        boolean notificationCheck = true;

        // When the file is missing nothing is rebuilt, and the arrays keep whatever an earlier
        // build left, possibly null.
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");

                Log.d(TAG, "makeWappListString nodelist size = " + nodelist.getLength());

                int nodelist_count = nodelist.getLength();

                // Reset before counting, since the same field is also rebuilt by getWappListIndex.
                mNodelist_count = 0;

                // Only items whose IsAppWidget text is exactly "false" get a slot; each item must
                // carry that tag or getTextContent throws and the whole build is abandoned.
                for (int i = 0; i < nodelist_count; i++) {
                    String appWidget = ((Element)nodelist.item(i)).getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidget.equals("false")) {
                        mNodelist_count++;
                    }
                }

                // One extra slot is reserved for the notification entry, which is filled either in
                // the loop or at the end.
                if(!isSuportedFavoriteReorder){
                    mNodelist_count++;
                }

                Log.d(TAG, "makeWappListString mNodelist_count size = [" + mNodelist_count + "]");

                mPowerKeyDoublePressing_no = new int[mNodelist_count];
                mPowerKeyDoublePressingItems = new String[mNodelist_count];

                mItemIndex = 0;

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element)nodelist.item(i);
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    Log.d(TAG, "makeWappListString appname = [" + appname + "]" + ", appWidget = [" + appWidget + "]");

                    if(appWidget.equals("false")) {
                        // notificationCheck makes the insertion happen at most once, in front of
                        // the first non-widget app whose name sorts at or after the label.
                        if(!isSuportedFavoriteReorder && checkOrderInsertNotification(appname) && notificationCheck) {
                            String appnameTemp = getResources().getString(R.string.menu_notification).toString();
                            notificationCheck = false;
                            mPowerKeyDoublePressing_no[mItemIndex]= 10000;
                            mPowerKeyDoublePressingItems[mItemIndex++] = appnameTemp;
                            Log.d(TAG, "makeWappListString Notification position check = [" + (mItemIndex - 1) + "]");
                            Log.d(TAG, "makeWappListString mPowerKeyDoublePressing_no[" + (mItemIndex - 1) + "] = [" + mPowerKeyDoublePressing_no[mItemIndex - 1] + "]");
                            Log.d(TAG, "makeWappListString mPowerKeyDoublePressingItems[" + (mItemIndex - 1) + "] = [" + mPowerKeyDoublePressingItems[mItemIndex - 1] + "]");
                        }

                        mPowerKeyDoublePressing_no[mItemIndex]= i;
                        mPowerKeyDoublePressingItems[mItemIndex++] = appname;
                        Log.d(TAG, "makeWappListString mPowerKeyDoublePressing_no[" + (mItemIndex - 1) + "] = [" + i + "]");
                        Log.d(TAG, "makeWappListString mPowerKeyDoublePressingItems[" + (mItemIndex - 1) + "] = [" + appname + "]");
                    }
                }

                // If no app sorted at or after the label, the reserved last slot receives the
                // notification entry, so the array has no empty slot.
                if(!isSuportedFavoriteReorder && notificationCheck){
                    String appnameTemp = getResources().getString(R.string.menu_notification).toString();
                    mPowerKeyDoublePressing_no[mNodelist_count - 1] = 10000;
                    mPowerKeyDoublePressingItems[mNodelist_count - 1] = appnameTemp;
                    Log.d(TAG, "makeWappListString notification not find" + " findNotiIndex = [" + (mNodelist_count - 1) + "]");
                }

                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Resolves a display name to the target fields by scanning wapplist.xml; the last item whose
     * AppName equals the name wins. It reads the i-th AppName, ClassName and PackageName across
     * the whole document, so it relies on every item holding exactly one of each tag in the same
     * order.
     */
    private void getWappListString(String[] mList, int index) {
        Log.d(TAG, "getWappListString (string[], int) entered.");
        File file = mContext.getFileStreamPath("wapplist.xml");
        if (file.exists()) {
            try {
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                int listCnt = doc.getElementsByTagName("item").getLength();

                String appName = null;
                String forCompare = mList[index];

                // The notification entry has no wapplist item, so its target is set directly; an
                // app with the same name found below would overwrite it.
                if(!isSuportedFavoriteReorder && forCompare.equals(getString(R.string.menu_notification))){
                    mAppName = getResources().getString(R.string.menu_notification);
                    mClassName = "com.samsung.notifications.NotificationsActivity";
                    mPackageName = "com.samsung.notifications";
                }

                if (forCompare != null) {
                    for (int i = 0; i < listCnt; i++) {
                        appName = doc.getElementsByTagName("AppName").item(i).getTextContent();
                        if (forCompare.equals(appName)) {
                            mAppName = appName;
                            mClassName = doc.getElementsByTagName("ClassName").item(i).getTextContent();
                            mPackageName = doc.getElementsByTagName("PackageName").item(i).getTextContent();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a slot of the parallel arrays into the target fields: 10000 yields the notification
     * target, any other value is the item position to read from wapplist.xml.
     */
    private void getWappListString(int index) throws Exception{
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "getWappListString file = " + file);
        // This log reads mPowerKeyDoublePressing_no[index] before the try, so a null array or
        // out-of-range index throws straight to the caller; both shown callers wrap the call in a
        // try.
        Log.d(TAG, "getWappListString getWappListString index = [" + index + "], mPowerKeyDoublePressing_no[" + index + "] = [" + mPowerKeyDoublePressing_no[index] + "]");
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                if(mPowerKeyDoublePressing_no[index] == 10000) {
                    mAppName      = getResources().getString(R.string.menu_notification);
                    mClassName    = "com.samsung.notifications.NotificationsActivity";
                    mPackageName  = "com.samsung.notifications";
                    Log.d(TAG, "getWappListString index[" + index + "]" + " class is [" + mAppName + "]");
                } else {
                    clocklistfis = new BufferedInputStream(new FileInputStream(file));
                    DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                    Document doc = docBuilder.parse(clocklistfis);
                    NodeList nodelist = doc.getElementsByTagName("item");
                    // Slot values are item positions in document order, including widget items, so
                    // this picks the same item the list build took the name from.
                    Element wappinfo = (Element)nodelist.item(mPowerKeyDoublePressing_no[index]);
                    mAppName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    mClassName = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    mPackageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    Log.d(TAG, "getWappListString mPowerKeyDoublePressing_no[" + index + "] = " + mPowerKeyDoublePressing_no[index]);
                    Log.d(TAG, "getWappListString mAppName[" + mAppName + "]," + "\n mClassName[" + mClassName + "]" + "\n mPackageName[" + mPackageName + "]");
                    if (clocklistfis != null) {
                        clocklistfis.close();
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
    }

    /**
     * Sets the double-press row text to mAppName, waits 50 ms, then calls saveSetting, which
     * persists mClassName; callers must resolve the target fields first or the old target is
     * saved.
     */
    private void changePowerKeyDoublePressingNameSubText() {
        mPowerKeyDoublePressingName = (TextView) mRootView.findViewById(R.id.WatchSettingPowerKeyDoublePressingDesc);
        mPowerKeyDoublePressingName.setText(mAppName);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        saveSetting();
    }

    /**
     * Rebuilds the parallel arrays the same way as makeWappListString, then returns the first slot
     * whose class matches classname, also setting mClassName and mPackageName. With the A, B, C
     * example, C's class returns 2 and the notification class returns 1; no match, a missing file
     * or a parse failure returns mCheckSVoice.
     */
    private int getWappListIndex(String classname) throws Exception{
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "getWappListIndex file = " + file);
        Log.d(TAG, "getWappListIndex classname = [" + classname + "]");

        boolean notificationCheck = true;
        if (file.exists()) {
            InputStream clocklistfis = null;
            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();

                mNodelist_count = 0;

                for (int i = 0; i < nodelist_count; i++) {
                    String appWidget = ((Element)nodelist.item(i)).getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidget.equals("false")) {
                        mNodelist_count++;
                    }
                }

                if(!isSuportedFavoriteReorder){
                    mNodelist_count++;
                }

                mPowerKeyDoublePressingItems = new String[mNodelist_count];
                mPowerKeyDoublePressing_no = new int[mNodelist_count];
                mItemIndex = 0;

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element)nodelist.item(i);
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();

                    Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + i + "] = " + appname + ", " + appWidget);

                    if(appWidget.equals("false")) {
                        if(!isSuportedFavoriteReorder && checkOrderInsertNotification(appname) && notificationCheck) {
                            String appnameTemp = getResources().getString(R.string.menu_notification);
                            notificationCheck = false;
                            mPowerKeyDoublePressing_no[mItemIndex]= 10000;
                            mPowerKeyDoublePressingItems[mItemIndex++] = appnameTemp;
                            Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + (mItemIndex - 1) + "] = [" + mPowerKeyDoublePressing_no[mItemIndex - 1] + "]");
                            Log.d(TAG, "getWappListIndex mPowerKeyDoublePressingItems[" + (mItemIndex - 1) + "] = [" + mPowerKeyDoublePressingItems[mItemIndex - 1] + "]");
                        }

                        // Recorded before mItemIndex advances, so mCheckSVoice is the slot of the
                        // BVoiceActivity entry itself.
                        if(className.equals("com.samsung.bvoice.BVoiceActivity")){
                            mCheckSVoice = mItemIndex;
                        }
                        mPowerKeyDoublePressing_no[mItemIndex]= i;
                        mPowerKeyDoublePressingItems[mItemIndex++] = appname;
                        Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + (mItemIndex - 1) + "] = [" + i + "]");
                        Log.d(TAG, "getWappListIndex mPowerKeyDoublePressingItems[" + (mItemIndex - 1) + "] = [" + appname + "]");
                    }
                }

                if(!isSuportedFavoriteReorder && notificationCheck){
                    String appnameTemp = getResources().getString(R.string.menu_notification);
                    mPowerKeyDoublePressing_no[mNodelist_count - 1] = 10000;
                    mPowerKeyDoublePressingItems[mNodelist_count - 1] = appnameTemp;
                    Log.d(TAG, "getWappListIndex notification not find" + " findNotiIndex = [" + (mNodelist_count - 1) + "]");
                }

                // A 10000 slot matches only the notification class; other slots compare the class
                // name read back from the item they point to.
                for(int i = 0; i < mNodelist_count; i++) {
                    if(mPowerKeyDoublePressing_no[i] == 10000) {
                        if(classname.equals("com.samsung.notifications.NotificationsActivity")){
                            mClassName = "com.samsung.notifications.NotificationsActivity";
                            mPackageName = "com.samsung.notifications";

                            // The early return still passes through the finally block, which
                            // closes the stream a second time.
                            if (clocklistfis != null) {
                                clocklistfis.close();
                            }

                            Log.d(TAG, "getWappListIndex mClassName[" + i + "] = [" + mClassName + "]");
                            Log.d(TAG, "getWappListIndex mPackageName[" + i + "] = [" + mPackageName + "]");
                            Log.d(TAG, "getWappListIndex notification return " + i);
                            return i;
                        } else {
                            Log.d(TAG, "getWappListIndex This class is not Notification.");
                        }
                    } else {
                        Element wappinfo = (Element)nodelist.item(mPowerKeyDoublePressing_no[i]);
                        String itemClassName = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String itemPackageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        Log.d(TAG, "getWappListIndex mClassName[" + itemClassName + "]" + "\n mPackageName[" + itemPackageName + "]");
                        if(itemClassName.equals(classname)) {
                            mClassName = itemClassName;
                            mPackageName = itemPackageName;
                            if (clocklistfis != null) {
                                clocklistfis.close();
                            }
                            Log.d(TAG, "getWappListIndex return " + i);
                            return i;
                        } else {
                            Log.d(TAG, "getWappListIndex return nothing");
                        }
                    }
                }
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }
        Log.d(TAG, "getWappListIndex Cannot find index return Svoice "+mCheckSVoice);
        return mCheckSVoice;
    }

    /**
     * Reads the powerkeydoublepressing class from settings_result.xml and maps it to a slot
     * through getWappListIndex. An empty element gives an empty class name, which matches nothing
     * and yields mCheckSVoice.
     */
    private int getPowerKeyDoublePressingValue() throws Exception{

        InputStream xmlData = null;
        Element mPowerKeyDoublePressingElement = null;
        String sPowerKeyDoublePressingValue = null;
        String xmlFileName ="settings_result.xml";

        File loadfile = mContext.getFileStreamPath(xmlFileName);
        if(loadfile.exists()) {
            try{
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dfactory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                mPowerKeyDoublePressingElement = (Element) root.getElementsByTagName("powerkeydoublepressing").item(0);
                sPowerKeyDoublePressingValue = mPowerKeyDoublePressingElement.getTextContent();

                Log.d(TAG, "getPowerKeyDoublePressingValue Powerkey Double pressing's app is [" + sPowerKeyDoublePressingValue + "]");

                if (xmlData != null) xmlData.close();

                // Any exception here, including from getWappListIndex, is printed and control
                // falls through to the BVoiceActivity lookup below.
                return getWappListIndex(sPowerKeyDoublePressingValue);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the stream when parsing failed after it was opened; on the success path it was
        // already closed before returning.
        try {
            if (xmlData != null) xmlData.close();
        } catch (IOException e) {
            Log.d(TAG, "XML file Close FAIL!!!");
        }

        // Default when the file is missing or unreadable: the slot of BVoiceActivity, or the stale
        // mCheckSVoice if that class is not listed.
        return getWappListIndex("com.samsung.bvoice.BVoiceActivity");
    }
    /**
     * Stores the current target as "package/class" in the double_click_app system setting and
     * sends the same string to the backend; the value read into beforeDouble_click_app is not used
     * afterwards.
     */
    public void sendPowerKeyDoubleData() {
        // save double clcik target app information in Settings
        String beforeDouble_click_app = Settings.System.getString(
                getActivity().getContentResolver(), "double_click_app");
        Settings.System.putString(mContext.getContentResolver(), "double_click_app", mPackageName + "/"
                + mClassName);
        String Double_click_app = mPackageName + "/" + mClassName;
        BManagerConnectionService.mBackendService.sendPowerKeyDobulePressing(Double_click_app);
        Log.d(TAG, "Double_click_app = " + Double_click_app);
    }


    /**
     * Opens a single-choice dialog of double-press targets. It finds the preselected row, rebuilds
     * and sorts the name list, and on a pick resolves the name to class and package, updates and
     * saves the label, pushes the target to the system setting and backend, and backs up
     * settings_result.xml.
     */
    public void onClickPowerKeyDoublePressing(View view) throws Exception{
        int num = 0;
        Log.d(TAG, "onClickPowerKeyDoublePressing is called.");
        num = getPowerKeyDoublePressingValue();

        // mDPSelectedItem starts at -1, so before the first pick the saved slot is used as the
        // default.
        if(mDPSelectedItem >= 0 && mDPSelectedItem != num) {
            num = (int) mDPSelectedItem;
        }

        Log.d(TAG, "onClickPowerKeyDoublePressing selected index[" + num + "]");

        try{
            makeWappListString();
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }

        // A second tap while the dialog is open returns here without doing anything.
        if(mDoublePowerKeyAB == null){
            mDoublePowerKeyAB = new AlertDialog.Builder(mContext);
        } else {
            return;
        }

        mDoublePowerKeyAB.setTitle(R.string.setting_power_key_double_pressing);

        try {
            // Sorts the names with String's case-sensitive natural order; the _no array is not
            // reordered, so a pick is resolved by name through getWappListString(String[], int),
            // not by slot. A sort failure clears the builder so later taps still work, then
            // rethrows.
            Arrays.sort(mPowerKeyDoublePressingItems);
        } catch (RuntimeException e) {
            mDoublePowerKeyAB = null;
            throw e;
        }

        int listCnt = mPowerKeyDoublePressingItems.length;
        String getTxt = mPowerKeyDoublePressingName.getText().toString();


        // The row whose text equals the current label becomes the preselection; if none matches,
        // num keeps the slot computed above.
        for(int i = 0; i < listCnt; i++) {
            if(mPowerKeyDoublePressingItems[i].equals(getTxt)) {
                num = i;
            }
        }

        mDoublePowerKeyAB.setSingleChoiceItems(mPowerKeyDoublePressingItems, num,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        // The checked position is read from the dialog's list view; it indexes the
                        // sorted names passed to setSingleChoiceItems.
                        final int selectedIdx = lw.getCheckedItemPosition();
                        mDPSelectedItem = selectedIdx;
                        Log.d(TAG, "onClickPowerKeyDoublePressing selectedIdx index[" + selectedIdx + "]");

                        try {
                            getWappListString(mPowerKeyDoublePressingItems, selectedIdx);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                        }
                        // Runs after the name lookup so the label and saved class reflect the new
                        // pick before the backend is told.
                        changePowerKeyDoublePressingNameSubText();
                        sendPowerKeyDoubleData();
                        Utilities.backupList(mContext, "settings_result.xml");
                        dialog.dismiss();
                    }

                }).setNegativeButton(R.string.bnr_canel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setOnDismissListener(mDoublePowerKeyABonDismissLisetener);
        mDoublePowerKeyAB.show();
    }

    /**
     * Central handler for the relay, wake-up, auto-lock and notification switches. Relay and
     * wake-up changes are sent to the backend unless the change came from the watch, and both
     * switches are then disabled for one second. Auto-lock opens the lock chooser, notification
     * rewrites the notification files, and every call ends with saveSetting.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d(TAG,"onCheckedChanged home isChecked= "+isChecked);

        boolean isFromGear = BManagerConnectionService.isFromGear;

        Log.d(TAG, "is from gear. "+isFromGear);

        String s = null;
        // The WHEN_SCREEN_ON preference picks the wake-up value sent: 0 gives "on", 1 gives "on1",
        // and any other value leaves s null.
        int forLog = mContext.getSharedPreferences("wakeupPref", Context.MODE_PRIVATE).getInt("WHEN_SCREEN_ON", 0);
        if(forLog == 0) {
            s = "on";
        } else if (forLog == 1) {
            s = "on1";
        }

        if(isChecked) {
            mChecked = true;
            if(buttonView.getId() == R.id.WatchSettingSmartrelaySwitch) {
                // getMotionValue returns -1 when master_motion is unset, which takes the else
                // branch and turns motion on first.
                if(getMotionValue()==1) {
                    if(!isFromGear){
                        BManagerConnectionService.mBackendService.updateSmartRelay(isChecked ? "on" : "off");
                    }
                } else {
                    // Enables the motion settings, broadcasts the change and stores
                    // wmanager_smart_relay as 1 before the relay state is sent.
                    Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
                    try {
                        Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);
                        Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                        motion_changed.putExtra("isEnable", true);
                        mContext.sendBroadcast(motion_changed);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                        // The listener is detached around setChecked so the forced state does not
                        // re-enter this method.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(true);
                        buttonView.setOnCheckedChangeListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onCheckedChanged :: err - " + e);
                        // On failure the switch is turned back off silently and the system value
                        // is stored as 0, so the state sent below is off.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                    }
                    if(!isFromGear){
                        // Re-read from the switch so the backend gets the state left after the
                        // try, which is off when the catch ran.
                        isChecked = buttonView.isChecked();
                        BManagerConnectionService.mBackendService.updateSmartRelay(isChecked ? "on" : "off");
                    }
                }
                // Both switches are disabled and re-enabled 1000 ms later by
                // handlerForSmartWakeup, which throttles repeated toggles; the Handler binds to
                // the looper of the calling thread.
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);
                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);

            } else if(buttonView.getId() == R.id.WatchSettingWakeupSwitch) {
                if(BManagerConnectionService.mBackendService != null){
                    if(!isFromGear){
                        // Sends s, so the value for an enabled gesture depends on WHEN_SCREEN_ON;
                        // when the change came from the watch nothing is sent.
                        BManagerConnectionService.mBackendService.updateWakeupByGesture(isChecked ? s : "off");
                    } else{
                        Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                    }
                }

                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);
                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);
            }
        } else {

            // Turning the relay off also clears wmanager_smart_relay, which the on path sets only
            // when motion had to be enabled first.
            if(buttonView.getId() == R.id.WatchSettingSmartrelaySwitch) {
                if(!isFromGear) {
                    BManagerConnectionService.mBackendService.updateSmartRelay("off");
                }
                Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);
                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);
            } else if(buttonView.getId() == R.id.WatchSettingWakeupSwitch) {
                if(!isFromGear) {
                    BManagerConnectionService.mBackendService.updateWakeupByGesture("off");
                }

                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);
                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);
            }
        }
        // Checked separately from the branches above because those test only the relay and wake-up
        // IDs; it fires only while the listener is attached, which onStart withholds while syncing
        // the lock state.
        if (buttonView.getId() == R.id.WatchSettingAutoLockSwitch) {

            if (buttonView.isChecked()) {

                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.putExtra("turn-on", true);
                startActivity(intent);

            } else {

                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.putExtra("turn-off", true);
                startActivity(intent);
            }
        }

        // Updates the notification XML files and notifies the backend, then backs up
        // notification_result.xml.
        if (buttonView.getId() == R.id.WatchSettingNotificationSwitch) {
            sendNotiSwitch(isChecked);

            Utilities.backupList(mContext, "notification_result.xml");
        }

        // Runs for every switch, so even an auto-lock or notification change rewrites
        // settings_result.xml from the current switch states and mClassName.
        saveSetting();
    }


    /**
     * On phones the bar shows an up arrow and the settings title; on tablets it shows the app name
     * with the home button disabled; both clear any custom view left by another screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = mContext.getActionBar();
        if (!Utilities.isTablet()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.menu_settings);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }

        actionBar.setCustomView(null);
    }

    /**
     * For the three handled request codes with RESULT_OK, reads the returned state and applies it
     * 10 ms later; because listeners are attached, the delayed setChecked also runs
     * onCheckedChanged, which sends and saves the change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChecked = false;
        switch (requestCode) {
        case REQUEST_SMARTRELLAY:
            if (resultCode == Activity.RESULT_OK) {
                mChecked = data.getBooleanExtra("return_isSmartRelayChecked", false);
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The relay result is also mirrored into wmanager_smart_relay as 1 or 0.
                        mCheckSmartRelay.setChecked(mChecked);
                        if (mChecked) {
                            Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                        } else {
                            Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                        }
                    }
                }, 10);
            }
            break;

        case REQUEST_NOTIFICATION:
            if (resultCode == Activity.RESULT_OK) {
                mChecked = data.getBooleanExtra("noti-all", false);
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNotifications.setChecked(mChecked);
                        Utilities.backupList(mContext, "notification_result.xml");
                    }
                }, 10);

            }
            break;

        case REQUEST_WAKEUPGESTURE:
            if (resultCode == Activity.RESULT_OK) {
                mChecked = data.getBooleanExtra("return_isWakeupbygestureChecked", false);
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCheckWakeup.setChecked(mChecked);
                    }
                }, 10);
            }
            break;

        default:
            break;
        }

        // Any RESULT_OK, including request codes handled by the default case, backs up
        // settings_result.xml.
        if (resultCode == Activity.RESULT_OK) {
            Utilities.backupList(mContext, "settings_result.xml");
        }

        Log.d(TAG, "onActivityResult : requestCode = " + requestCode + "mChecked = " + mChecked);

    }

    /**
     * Restores switch states from settings_result.xml and notification_result.xml with listeners
     * detached, so loading never sends updates. A missing or unreadable settings file is replaced
     * by defaults from makeSettings, and a missing notification file is generated by the preload
     * helper; in both cases, if the top task activity has this class name, it is relaunched with
     * clear-top.
     */
    private void loadSetting() {
        mNotifications.setOnCheckedChangeListener(null);
        mCheckSmartRelay.setOnCheckedChangeListener(null);
        mCheckWakeup.setOnCheckedChangeListener(null);

        InputStream xmlData = null;
        Element mSRElement = null;
        String mSRSwitch = null;
        Element mWGElement = null;
        String mWGSwitch = null;
        String xmlFileName ="settings_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);

        if (!loadfile.exists()){
            Log.d(TAG, "settings_result.xml is not exists.");
            makeSettings();
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns the most recent task; its top activity decides whether a
            // relaunch is needed.
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            ComponentName topActivity = info.get(0).topActivity;
            String topActivityClass = topActivity.getClassName();
            Log.d(TAG, "topActivity = " + topActivityClass);
            if (topActivityClass != null) {
                if (topActivityClass.equalsIgnoreCase("com.samsung.android.app.watchmanager.setting.WatchSettingsActivity")) {
                    ComponentName cn = new ComponentName("com.samsung.android.app.watchmanager", "com.samsung.android.app.watchmanager.setting.WatchSettingsActivity");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Log.d(TAG, "topActivity is null");
            }

        }
        // Checked again because makeSettings may have just created the file.
        if(loadfile.exists()){
            try{
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dfactory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                NodeList mSRNodeList = root.getElementsByTagName("smartrelay");
                mSRElement = (Element) mSRNodeList.item(0);
                mSRSwitch = mSRElement.getTextContent();

                NodeList mWGNodeList = root.getElementsByTagName("wakeupbygesture");
                mWGElement = (Element) mWGNodeList.item(0);
                mWGSwitch = mWGElement.getTextContent();

                // On tablets the relay switch keeps its current state; elsewhere the saved value
                // is applied and mirrored to wmanager_smart_relay as 1 or 0.
                if(!Utilities.isTablet()){
                    if(Boolean.parseBoolean(mSRSwitch)){
                        mCheckSmartRelay.setChecked(true);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                    }else{
                        mCheckSmartRelay.setChecked(false);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                    }
                }

                // parseBoolean is true only for "true" in any letter case, so a missing or other
                // value unchecks the switch.
                mCheckWakeup.setChecked(Boolean.parseBoolean(mWGSwitch));

            } catch(Exception e) {
                e.printStackTrace();
                Log.d(TAG, "exception has occur!!!");
                makeSettings();
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
                ComponentName topActivity = info.get(0).topActivity;
                String topActivityClass = topActivity.getClassName();
                Log.d(TAG, "topActivity = " + topActivityClass);
                if (topActivityClass != null) {
                    if (topActivityClass.equalsIgnoreCase("com.samsung.android.app.watchmanager.setting.WatchSettingsActivity")) {
                        ComponentName cn = new ComponentName("com.samsung.android.app.watchmanager", "com.samsung.android.app.watchmanager.setting.WatchSettingsActivity");
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                } else {
                    Log.d(TAG, "topActivity is null");
                }
            } finally {

                try {
                    if (xmlData != null) xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        // The variables are reused for the notification file; the settings stream was already
        // closed in the finally block above.
        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        if(!loadfile.exists()){
            Log.d(TAG, "notification_result.xml is not exists.");
            new WatchNotificationPreload(getActivity()).LoadPreloadApps();
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            ComponentName topActivity = info.get(0).topActivity;
            String topActivityClass = topActivity.getClassName();
            Log.d(TAG, "topActivity = " + topActivityClass);
            if (topActivityClass != null) {
                if (topActivityClass.equalsIgnoreCase("com.samsung.android.app.watchmanager.setting.WatchSettingsActivity")) {
                    ComponentName cn = new ComponentName("com.samsung.android.app.watchmanager", "com.samsung.android.app.watchmanager.setting.WatchSettingsActivity");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Log.d(TAG, "topActivity is null");
            }
        }

        if(loadfile.exists()) {
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dfactory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();

                // Unlike parseBoolean above, this match is exact and case-sensitive, so "TRUE"
                // unchecks the switch.
                if (mOnoff.equals("true")) {
                    mNotifications.setChecked(true);

                } else {
                    mNotifications.setChecked(false);

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (xmlData != null) xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }

        // Reattached last so later user toggles reach onCheckedChanged again.
        mNotifications.setOnCheckedChangeListener(this);
        mCheckSmartRelay.setOnCheckedChangeListener(this);
        mCheckWakeup.setOnCheckedChangeListener(this);

    }

    /**
     * Rebuilds settings_result.xml from scratch. Clockcolor, contacts and logs are carried over
     * from the old file, relay and wake-up come from the switches, alwaysonclock and
     * musiccontroller are always "false", and powerkeydoublepressing is mClassName. The safety
     * element written by makeSettings is not carried over.
     */
    private void saveSetting() {

        String mClockColor = null;
        String mContactsVal = null;
        String mLogsVal = null;

        InputStream xmlData = null;

        try {
            String xmlFileName = "settings_result.xml";
            File loadfile = mContext.getFileStreamPath(xmlFileName);
            // If an existing file lacks clockcolor, contacts or logs, getTextContent throws, the
            // generic catch skips the whole write, and only the backup below still runs.
            if(loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                mClockColor = root.getElementsByTagName("clockcolor").item(0).getTextContent();
                mContactsVal = root.getElementsByTagName("contacts").item(0).getTextContent();
                mLogsVal = root.getElementsByTagName("logs").item(0).getTextContent();
            }

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            String mSmartRelay = Boolean.toString(mCheckSmartRelay.isChecked());
            String mWakeup = Boolean.toString(mCheckWakeup.isChecked());
            String mMusicController = Boolean.toString(false);
            String mAlpm = Boolean.toString(false);

            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent(mSmartRelay);

            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent(mWakeup);

            Element mAC = doc.createElement("alwaysonclock");
            rootElement.appendChild(mAC);
            mAC.setTextContent(mAlpm);

            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent(mMusicController);

            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            // A null mClassName, as before any lookup, produces an empty element, which
            // getPowerKeyDoublePressingValue later maps to the fallback slot.
            mPD.setTextContent(mClassName);

            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            // When the file did not exist, mClockColor is null and setTextContent(null) leaves the
            // element empty, while contacts and logs default to "true".
            mCC.setTextContent(mClockColor);

            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            if (mContactsVal == null) {
                mContactsVal = "true";
            }
            mContacts.setTextContent(mContactsVal);

            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            if (mLogsVal == null) {
                mLogsVal = "true";
            }
            mLogs.setTextContent(mLogsVal);

            // Use a transformer to write the document to file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath      = mContext.getFilesDir().getAbsolutePath();
            String fileName     = "settings_result.xml";
            File file           = new File(dirPath + "/" + fileName);
            // FileOutputStream truncates the existing file before the transform writes the new
            // document.
            StreamResult result = new StreamResult((new FileOutputStream(file)));
            transformer.transform(source, result);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (xmlData != null) xmlData.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs even when the save failed, backing up whatever file is currently on disk.
        Utilities.backupList(mContext, "settings_result.xml");
    }

    /**
     * Trims notification_result_for_sending.xml, the copy made by sendNotiSwitch, before it is
     * sent. When onoff is "false" every notification value becomes "off", package names pass
     * through Utilities.isChangedPackName, and the per-app detail elements plus the top-level
     * switches are removed. The file is rewritten only if at least one entry survives.
     */
    public void makeTempXML() {
        Document root = null;
        NodeList InformationNode = null;
        InputStream xmlData = null;
        Element mOnoffElement = null;
        Element mNotiElement = null;
        String mOnoff = null;
        int InformationNode_count = 0;
        String xmlFileName ="notification_result_for_sending.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);

        try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dfactory.newDocumentBuilder();

                try{
                    root = builder.parse(xmlData, null);

                    mOnoffElement = (Element) root.getElementsByTagName("onoff").item(0);
                    mOnoff = mOnoffElement.getTextContent();

                    if (mOnoff.equals("false")) {
                        InformationNode_count = root.getElementsByTagName("entry").getLength();

                        // The count comes from entry elements but the loop indexes notification
                        // elements, assuming one notification per entry in the same order.
                        for (int i = 0; i < InformationNode_count; i++) {
                            mNotiElement = (Element) root.getElementsByTagName("notification").item(i);
                            mNotiElement.setTextContent("off");
                        }
                    }

                    InformationNode_count = root.getElementsByTagName("package").getLength();
                    for (int i = 0; i < InformationNode_count; i++) {
                        // The package list is re-queried on each pass and only text is replaced,
                        // so indices stay valid.
                        String packageName = root.getElementsByTagName("package").item(i).getTextContent();
                        root.getElementsByTagName("package").item(i).setTextContent(Utilities.isChangedPackName(packageName));
                    }

                    InformationNode = root.getElementsByTagName("Case");
                    InformationNode_count = InformationNode.getLength();
                    // getElementsByTagName returns a live list that shrinks on every removal, so
                    // walking from the last index down keeps each remaining index valid.
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }

                    InformationNode = root.getElementsByTagName("icon");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }

                    InformationNode = root.getElementsByTagName("alert");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }

                    InformationNode = root.getElementsByTagName("sound");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }

                    InformationNode = root.getElementsByTagName("vibration");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }

                    InformationNode = root.getElementsByTagName("onoff");
                    // onoff and notiIcon must be present; if either is missing, the
                    // NullPointerException is caught below, yet the partly edited document is
                    // still written if entries exist.
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                    InformationNode = root.getElementsByTagName("notiIcon");
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                    InformationNode = root.getElementsByTagName("moreNotiOnoff");

                    // moreNotiOnoff is optional and is removed only when present.
                    if (InformationNode.getLength() > 0)
                        InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                } finally {
                    if (xmlData != null) xmlData.close();
                }
        } catch (java.lang.RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
        }

        try {
            // root stays null when parsing failed, so a failed read never overwrites the file.
            if (root != null && root.getElementsByTagName("entry").getLength() != 0) {
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(root);
                File file = loadfile;
                StreamResult result = new StreamResult((new FileOutputStream(file)));
                transformer.transform(source, result);
            }
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the switch state into the onoff and notiIcon elements of notification_result.xml,
     * copies that file byte for byte to the sending copy, trims the copy with makeTempXML, then
     * tells the backend "false" when enabled or "falseall" when disabled.
     */
    public void sendNotiSwitch(Boolean isChecked) {
        String xmlFileName = "notification_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        InputStream xmlData = null;

        try {
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document root = builder.parse(xmlData, null);

            if (isChecked) {
                root.getElementsByTagName("onoff").item(0).setTextContent("true");
                root.getElementsByTagName("notiIcon").item(0).setTextContent("true");
            } else {
                root.getElementsByTagName("onoff").item(0).setTextContent("false");
                root.getElementsByTagName("notiIcon").item(0).setTextContent("false");
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(root);
            String dirPath      = mContext.getFilesDir().getAbsolutePath();
            String fileName     = "notification_result.xml";
            File file           = new File(dirPath + "/" + fileName);
            StreamResult result = new StreamResult((new FileOutputStream(file)));
            transformer.transform(source, result);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            try {
                if (xmlData != null) xmlData.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "xmlData Close FAIL!!!");
            }
        }

        // The copy is taken after the rewrite above, so the sending copy carries the new onoff
        // value that makeTempXML reads.
        try {
            String dirPath      = mContext.getFilesDir().getAbsolutePath();
            File src            = new File(dirPath + "/" + "notification_result.xml");
            File dst            = new File(dirPath + "/" + "notification_result_for_sending.xml");

            InputStream in  = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                if (in != null)  in.close();
                if (out != null) out.close();
            }
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        makeTempXML();

        if(BManagerConnectionService.mBackendService != null){
            if (isChecked) {
                BManagerConnectionService.mBackendService.sendNotiSetting("false", false, false);
            } else {
                BManagerConnectionService.mBackendService.sendNotiSetting("falseall", false, false);
            }
        }
    }

    // check wether package exist.
    public static boolean isInstalledPkg() {
        // Static and resolved through the host frame's package manager; true only when the package
        // is installed and SDK_INT is above 17, false when it is missing or the device is older.
        String packageName = "com.sec.android.app.safetyassurance";

        try {
            FrameActivity.getFrame().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            Log.v(TAG, packageName + " is installed");

	    Log.v(TAG, "current version = " + android.os.Build.VERSION.SDK_INT
                + ", JELLY_BEAA = " + VERSION_CODES_JELLY_BEAN_MR1);

	    if (android.os.Build.VERSION.SDK_INT > VERSION_CODES_JELLY_BEAN_MR1) {
		Log.v(TAG, "current version is higher than 17");
		return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.v(TAG, packageName + " is not installed");
            return false;
        }
        return false;
    }

    // check wether we can access the Granted Receiver.
    public boolean isSafetyAvailable() {
        // True only when the receiver component exists and declares exactly the expected
        // permission string; a missing component returns false immediately.
        PackageManager packageManager = getActivity().getPackageManager();
        ComponentName componentName = new ComponentName("com.sec.android.app.safetyassurance",
                "com.sec.android.app.safetyassurance.SafetyAssuranceGrantedReceiver");

        ActivityInfo receiverInfo = null;
        boolean isGranted = false;
        try {
            receiverInfo = packageManager.getReceiverInfo(componentName,0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Default service does not have permission.");
            return isGranted;
        }
        if(receiverInfo != null
                && "com.sec.android.app.safetyassurance.permission.PRIVATE_GRANTED".equals(receiverInfo.permission)){
            Log.d(TAG, "has granted permission");
            isGranted = true;
        }else{
            Log.d(TAG, "no granted permission");
        }

        return isGranted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mContext is set only in onCreateView, so a fragment destroyed before inflation skips the
        // cleanup; otherwise view resources are recycled, a collection is requested and both
        // backend receivers are cleared.
        if(mContext != null){
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();

            BManagerConnectionService.mBackendService.registerSetSmartWakeupReiceiver(null);
            BManagerConnectionService.mBackendService.registerSetDoublePressingReiceiver(null);
        }
    }

    private Boolean isSmartLock() {
        // Any SecurityException from the lock queries leaves the result false, so the auto-lock
        // switch shows off.
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
        Boolean mIsSmartLock = false;

        try {
            // 589824 is the password quality stored for a smart unlock
            if (mLockPatternUtils.isSecure(android.os.UserHandle.myUserId()) && mLockPatternUtils.getKeyguardStoredPasswordQuality(android.os.UserHandle.myUserId()) == 589824) {
                Log.d(TAG, "lock type = smart unlock!!!!!");
                mIsSmartLock = true;
            }
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException " + e);
        }

        return mIsSmartLock;
    }

    /**
     * Returns master_motion from system settings, or -1 when the key has never been written.
     */
    private int getMotionValue() {
        int isMotionValue = -1;
        try {
            isMotionValue = Settings.System.getInt(mContext.getContentResolver(), "master_motion");
            Log.d(TAG, "Settings.System.MASTER_MOTION =" + isMotionValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return isMotionValue;
    }

    /**
     * With motion off or unset, forces the relay switch off and sends "off" to the backend;
     * because the listener is attached, onCheckedChanged also runs if the switch was on.
     */
    private void motionCheck() {
        if (getMotionValue() != 1) {
            Log.d(TAG, "Settings.System.MASTER_MOTION is off");
            mCheckSmartRelay.setChecked(false);
            BManagerConnectionService.mBackendService.updateSmartRelay(mCheckSmartRelay.isChecked() ? "on" : "off");
        } else {
            Log.d(TAG, "Settings.System.MASTER_MOTION is on");
        }
    }

    /**
     * Maps ro.crypto.state: "encrypted" gives ACTIVE, "unsupported" gives UNSUPPORTED, and
     * anything else, including the default "unencrypted", gives INACTIVE.
     */
    private int getEncryptionStatus() {
        String status = SystemProperties.get("ro.crypto.state", "unencrypted");
        if ("encrypted".equalsIgnoreCase(status)) {
            return android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
        } else if ("unsupported".equalsIgnoreCase(status)) {
            return android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
        }
        return android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE;
    }

    @SuppressWarnings("deprecation")
    private void AutoLockEnable() {
        DirEncryptionManager dem;
        // Builds without the directory-encryption class throw NoClassDefFoundError, which greys
        // out the row and leaves auto-lock unusable.
        try {
            dem = new DirEncryptionManager(mContext);
        } catch (NoClassDefFoundError e) {
            mAutoLayout.setEnabled(false);
            mAutoLayout.setFocusable(false);
            mAutoLayout.setClickable(false);
            mCheckAutoLock.setEnabled(false);
            mCheckAutoLock.setClickable(false);
            mLockScreenType.setText(mContext.getString(R.string.setting_auto_lock_disable_desc));
            mLockScreenType.setTextColor(Color.GRAY);
            mWatchSettingScreenLockTitle.setTextColor(Color.GRAY);
            return;
        }
        SDCardEncryptionPolicies sdPolicies = dem.getSDCardEncryptionPrefs();
        // A null policy object is replaced by a fresh one so the mEnc comparison below cannot
        // throw.
        if (sdPolicies == null) {
            sdPolicies = new SDCardEncryptionPolicies();
        }

        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        List<ComponentName> adminList = mDPM.getActiveAdmins();
        int emailquality = 0;

        // getActiveAdmins returns null when no admin is active, so the loop throws
        // NullPointerException, caught below, and emailquality stays 0; with several matching
        // admins the last one wins.
        try {
            for (ComponentName admin : adminList) {
                if ("com.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName())) {
                    emailquality = mDPM.getPasswordQuality(admin);

                }
            }
        } catch (NullPointerException e) {
            //Do nothing
        }

        // Auto-lock is greyed out when the platform requires storage card encryption, device
        // encryption is active, sdPolicies.mEnc equals 2, or an email admin sets a quality other
        // than 0 and 589824. For example, quality 0 or 589824 adds no restriction, while any other
        // value disables the row.
        if ((standin.platform.SamsungPlatform.getRequireStorageCardEncryption(mDPM, null)
                || android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE == getEncryptionStatus()
                || 2 == sdPolicies.mEnc)
                || (589824 != emailquality && emailquality != 0)) {
            mAutoLayout.setEnabled(false);
            mAutoLayout.setFocusable(false);
            mAutoLayout.setClickable(false);
            mCheckAutoLock.setEnabled(false);
            mCheckAutoLock.setClickable(false);
            mLockScreenType.setText(mContext.getString(R.string.setting_auto_lock_disable_desc));
            mLockScreenType.setTextColor(Color.GRAY);
            mWatchSettingScreenLockTitle.setTextColor(Color.GRAY);
        } else {
            mAutoLayout.setEnabled(true);
            mAutoLayout.setFocusable(true);
            mAutoLayout.setClickable(true);
            mCheckAutoLock.setEnabled(true);
            mCheckAutoLock.setClickable(true);
            mLockScreenType.setText(mContext.getString(R.string.setting_screen_lock_desc));
            // Enabled-state colors differ between phone and tablet layouts; the disabled branch
            // uses gray on both.
            if(!Utilities.isTablet()){
                mLockScreenType.setTextColor(Color.parseColor("#c2a069"));
                mWatchSettingScreenLockTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mLockScreenType.setTextColor(Color.parseColor("#064b81"));
                mWatchSettingScreenLockTitle.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * False for any of the eight listed sales codes, true otherwise; an unset property yields an
     * empty string, which matches none and returns true.
     */
    private boolean checkCountryISO() {
        boolean useSafetyAssurance = true;
        String salesCode = SystemProperties.get("ro.csc.sales_code");

        Log.d(TAG, "Sales code = " + salesCode);

        if (salesCode.equalsIgnoreCase("CHN") ||
            salesCode.equalsIgnoreCase("CHM") ||
            salesCode.equalsIgnoreCase("CHU") ||
            salesCode.equalsIgnoreCase("CTC") ||
            salesCode.equalsIgnoreCase("CHC") ||
            salesCode.equalsIgnoreCase("DCM") ||
            salesCode.equalsIgnoreCase("KDI") ||
            salesCode.equalsIgnoreCase("XJP")) {

            useSafetyAssurance = false;
        }

        return useSafetyAssurance;
    }

    /**
     * Chooses the relay row label: three sales codes get the toss string, every other code gets
     * the relay string.
     */
    private void checkSamrtToss() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode.equalsIgnoreCase("DCM") ||
            salesCode.equalsIgnoreCase("KDI") ||
            salesCode.equalsIgnoreCase("XJP")) {
            mSmartText.setText(mContext.getString(R.string.setting_smart_toss));
        } else {
            mSmartText.setText(mContext.getString(R.string.setting_smart_relay));
        }
    }

    /**
     * Shows the installed versionName of this package; a lookup failure leaves the text unchanged.
     */
    public void setVersionName() {
        try {
            PackageInfo pi = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            mVersionName.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {}
    }

    /**
     * Writes a default settings_result.xml with relay off, wake-up on, safety on, alwaysonclock
     * off, BVoiceActivity as double-press target, musiccontroller on, clockcolor "0", and contacts
     * and logs on. Any failure is only printed, so loadSetting's second exists check finds no file
     * and skips parsing.
     */
    private void makeSettings() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent("false");

            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent("true");

            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");

            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");

            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            mPD.setTextContent("com.samsung.bvoice.BVoiceActivity");

            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");

            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");

            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");

            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");

            // Use a transformer to write the document to file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath      = mContext.getFilesDir().getAbsolutePath();
            String fileName     = "settings_result.xml";
            File file           = new File(dirPath + "/" + fileName);
            StreamResult result = new StreamResult((new FileOutputStream(file)));
            transformer.transform(source, result);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables both switches one second after a relay or wake-up toggle; it runs even when
     * onStart had disabled them because the change came from the watch.
     */
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run(){
            mCheckSmartRelay.setEnabled(true);
            mCheckWakeup.setEnabled(true);
        }
    };

}
