/*
 * Runs a settings screen, as a fragment, that shows watch options as switches and tappable rows,
 * stores their state in XML files in the app's private files directory, and passes changes to a
 * backend service held in a static field of BManagerConnectionService. onCreateView attaches a
 * click handler to each row. onStart, on the first start or after a pause, loads
 * settings_result.xml and notification_result.xml into the switches with their listeners detached,
 * then decides which rows are visible or enabled. The power-key double-press chooser builds
 * parallel name and index arrays from wapplist.xml and resolves the chosen entry into static app,
 * class and package fields; saveSetting writes the class back to settings_result.xml. Backend
 * callbacks post messages to a Handler that holds this fragment weakly, and it reloads the
 * switches or the double-press label.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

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
 * Also serves as the check-change listener for the switches and as the receiver for two backend
 * callbacks. Those callbacks are registered in onStart and cleared in onDestroy.
 */
public class WatchSettingsActivity extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        ManagerProviderService.setSmartWakeupReiceiver, ManagerProviderService.setDoublePressingReiceiver {
    private static String TAG = "WatchSettingsActivity";

    /**
     * Set to the current instance on every onCreateView and returned by getWatchSettingActivity;
     * nothing in this class sets it back to null.
     */
    private static WatchSettingsActivity mWatchSettingsActivity = null;
    private Activity mContext;
    private View mRootView = null;
    private Switch mNotifications = null;
    private Switch mCheckSmartRelay = null;
    private Switch mCheckWakeup = null;
    private Switch mCheckAutoLock = null;
    private CheckBox mCheckUnknownSources = null;
    private TextView mSmartText = null;


    private CustomActionBar mCustomActionBar;
    /**
     * The current double-press target, shared by all instances because the fields are static. Both
     * getWappListString overloads and getWappListIndex write them. The label shows the name,
     * saveSetting stores the class, and sendPowerKeyDoubleData sends the pair as package/class.
     */
    private static String mAppName = null;
    private static String mPackageName = null;
    private static String mClassName = null;
    /**
     * Index last picked in the double-press dialog, stored as a float; -1 means nothing has been
     * picked in this instance yet. It is an index into the sorted name list shown by the dialog.
     */
    private float mDPSelectedItem = -1;
    private LinearLayout mSafetyLayout = null;
    private LinearLayout mAutoLayout = null;
    private LinearLayout mNotiLayout = null;
    private LinearLayout mPowerLayout = null;
    private LinearLayout mWakeupLayout = null;
    private LinearLayout mSmartLayout = null;
    private LinearLayout mOpenLayout = null;
    private LinearLayout mUnknownLayout=null;

    /**
     * One of the two password-quality values that isSmartLock accepts as a match.
     */
    private static final int KITKAT_SMART_UNLOCK = 37120;

    /**
     * Request codes tested in onActivityResult. Of these, only REQUEST_SAFETY is passed to
     * startActivityForResult in this class, and onActivityResult has no branch of its own for it.
     */
    public static final int REQUEST_SMARTRELLAY = 1020;
    private static final int REQUEST_SAFETY = 1021;
    public static final int REQUEST_NOTIFICATION = 1024;
    public static final int REQUEST_WAKEUPGESTURE = 1025;
    public static final int REQUEST_ALPMCLOCK = 1026;

    /**
     * Message codes for WatchSettingsHandler. The smart relay and wakeup codes both reload all
     * switches; the double-press code refreshes the double-press target and its label.
     */
    private static final int UPDATE_SMARTRELAY = 1;
    private static final int UPDATE_WAKEUPGESTURE = 2;
    private static final int UPDATE_DOUBLEPRESSING = 3;

    /**
     * Shared scratch flag. onCheckedChanged sets it true whenever a switch turns on,
     * onActivityResult resets it and fills it from a result extra, and the end of onCreateView
     * applies it to the wakeup switch.
     */
    boolean mChecked = false;
    private String[] mPowerKeyDoublePressingItems = null;
    private TextView mPowerKeyDoublePressingName = null;

    private TextView mWatchSettingScreenLockTitle = null;
    private TextView mLockScreenType = null;
    private TextView mAutoText = null;
    private TextView mVersionName = null;

    private SensorManager sensorManager = null;
    private Sensor accelerometerSensor = null;

    /**
     * Length of both double-press arrays: the number of items in wapplist.xml whose IsAppWidget is
     * "false", plus one for the notification entry when favorite reordering is not supported.
     * Example: five items, two of them widgets, give 3, or 4 with the extra entry.
     */
    private int mNodelist_count = 0;
    /**
     * Next free slot while the double-press arrays are filled; after a full build it equals the
     * number of slots filled inside the loop.
     */
    private int mItemIndex = 0;
    /**
     * Parallel to mPowerKeyDoublePressingItems before that array is sorted. Each slot holds the
     * app's position among all item elements of wapplist.xml, widgets included, or 10000 for the
     * notification entry.
     */
    private int[] mPowerKeyDoublePressing_no = null;
    /**
     * Slot of the entry whose class equals the default class that makeSettings writes;
     * getWappListIndex falls back to it when no class matches. It starts at 0 and keeps its value
     * from earlier builds.
     */
    private int mCheckSVoice = 0;
    /**
     * isInstalledPkg requires the running API level to be strictly above this value.
     */
    private static final int VERSION_CODES_JELLY_BEAN_MR1 = 17;
    boolean isEnteredAutoLock = false;
    /**
     * Non-null while a double-press dialog built from it is showing. onClickPowerKeyDoublePressing
     * opens no second dialog while it is set.
     */
    private AlertDialog.Builder mDoublePowerKeyAB = null;

    /**
     * Read once in onCreateView from a feature flag. When it is false, every build of the
     * double-press list adds the notification entry.
     */
    private boolean isSuportedFavoriteReorder = false;
    /**
     * onStart repeats its setup only on the first start or once onPause has run. Nothing in this
     * class sets mIsOnPause back to false, so after the first pause every later start repeats the
     * setup.
     */
    private boolean mIsStarted = false;
    private boolean mIsOnPause = false;
    /**
     * Receives backend callbacks as messages, so that view updates run on the looper this handler
     * was created on rather than on the caller's thread.
     */
    private final WatchSettingsHandler mHandler = new WatchSettingsHandler(this);

    /**
     * Clearing the builder reference on dismiss, whether by choice, cancel or back, lets the next
     * tap on the power-key row build a new dialog.
     */
    DialogInterface.OnDismissListener mDoublePowerKeyABonDismissLisetener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface arg0) {
            mDoublePowerKeyAB = null;
        }
    };

    public static WatchSettingsActivity getWatchSettingActivity() {
        return mWatchSettingsActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is the Context for every file, preference, setting and system service
        // used below. It is set here, so it is ready before onStart runs.
        mContext = getActivity();
        mWatchSettingsActivity = this;
        mRootView = inflater.inflate(R.layout.activity_watchsettings, container, false);
        // Without this, onOptionsItemSelected would not receive the home item that triggers back
        // navigation.
        setHasOptionsMenu(true);
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);
        // The platform helper for edge glow may be missing at runtime, so NoSuchMethodError is
        // caught on its own. Either failure is only logged, and the scroll view keeps its default
        // overscroll look.
        try {
            if (null != scrollView) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources()
                        .getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        // These views come from activity_watchsettings. Each row layout below forwards its click
        // to one handler method of this class.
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
        // onClickPowerKeyDoublePressing declares Exception and rethrows a failed sort, so this
        // listener logs the error and the row stays usable.
        mPowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The notification row is hidden here and is shown nowhere in this class, so
        // onClickNotification is reachable only if other code shows the row. The notification
        // switch still has its change listener.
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

        // Resolves the stored double-press class to an array slot, and then that slot to name,
        // class and package, so the label set in onStart has a value. If wapplist.xml is absent
        // the arrays are never built, and the exception from indexing them is logged here.
        try {
            getWappListString(getPowerKeyDoublePressingValue());
        } catch (Exception e) {
            Log.e(TAG, "makeWapplistString Exception e = " + e);
        }


        // Traced by case: when the sales code is in the excluded set, the second test is true and
        // the row is hidden. Otherwise the row is shown when the package is installed on API above
        // 17, or when its receiver declares the expected permission, and is hidden only when
        // neither holds.
        if (isInstalledPkg() && checkCountryISO()) {
            mSafetyLayout.setVisibility(View.VISIBLE);
        } else if (!isSafetyAvailable() || !checkCountryISO()) {
            mSafetyLayout.setVisibility(View.GONE);
        } else {
            mSafetyLayout.setVisibility(View.VISIBLE);
        }

        // Restores the checkbox from the private preferences file unknown_sources, unchecked by
        // default. The checkbox has no change listener, and only onClickUnknown saves its value.
        SharedPreferences pref = mContext.getSharedPreferences("unknown_sources", 0);
        mCheckUnknownSources.setChecked(pref.getBoolean("unknown_sources_permission", false));
        // The listeners are attached before the wakeup switch is set from mChecked. If that call
        // changes the switch state, onCheckedChanged runs, which can update the backend and
        // rewrite settings_result.xml.
        mNotifications.setOnCheckedChangeListener(this);
        mCheckSmartRelay.setOnCheckedChangeListener(this);
        mCheckWakeup.setOnCheckedChangeListener(this);
        mCheckWakeup.setChecked(mChecked);

        return mRootView;
    }

    @Override
    public void onStart() {
        // On phones the base class is told this is a second-depth screen before its own onStart
        // runs.
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }

        super.onStart();
        FragmentActivity fragment = getActivity();
        // A new action bar helper is built on every start; onPause reads the popup menu from
        // whichever instance was built last.
        mCustomActionBar = new CustomActionBar(mActionBarHelper, fragment);
        mCustomActionBar.customizeActionBar(R.string.menu_settings);
        mActionBarHelper = mCustomActionBar.addActionBarButton(getActivity());


        if (!mIsStarted || mIsOnPause) {
            mIsStarted = true;
            // While the static flag in the connection service is set, the two remote switches are
            // disabled. onCheckedChanged reads the same flag to skip backend updates.
            if (BManagerConnectionService.isFromGear) {
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);
            } else {
                mCheckSmartRelay.setEnabled(true);
                mCheckWakeup.setEnabled(true);
            }

            // loadSetting runs first, so motionCheck below sees the restored smart relay state.
            loadSetting();
            // The listener is removed while the switch is synced to the current lock type;
            // otherwise onCheckedChanged would open the system lock chooser and rewrite settings
            // on every start.
            mCheckAutoLock.setOnCheckedChangeListener(null);
            if (isSmartLock()) {
                mCheckAutoLock.setChecked(true);
            } else {
                mCheckAutoLock.setChecked(false);
            }
            mCheckAutoLock.setOnCheckedChangeListener(this);

            // If smart relay was on while master motion is off, unchecking it here also runs
            // onCheckedChanged, because loadSetting has reattached the listener. That sends off
            // and saves before motionCheck sends off itself.
            motionCheck();
            AutoLockCanUse();
            SmartRelayCanUse();
            checkSamrtToss();
            // Puts the resolved app name on the power-key row and then saves settings, which
            // rewrites the stored double-press class with the current static value.
            changePowerKeyDoublePressingNameSubText();
            setVersionName();

            // Registers this fragment for both backend callbacks; onDestroy passes null to the
            // same methods to remove it.
            BManagerConnectionService.mBackendService.registerSetSmartWakeupReiceiver(this);
            BManagerConnectionService.mBackendService.registerSetDoublePressingReiceiver(this);
            Log.d(TAG, "onStart");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup belongs to the action bar helper built in onStart; it is dismissed so it does
        // not stay open over a paused screen.
        PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
        if (null != mPopUpMenu) {
            mPopUpMenu.dismiss();
        }
        mIsOnPause = true;
    }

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
     * Stores the current switch states and double-press class in settings_result.xml and backs the
     * file up.
     */
    public void doBackPressed() {
        saveSetting();
    }

    @Override
    public void onSetSmartWakeupReiceived(String smartWakeup) {
        // The argument is only logged. The handler reloads both remote switches from
        // settings_result.xml, with listeners detached.
        Log.d(TAG, "onSetSmartWakeupReiceived : " + smartWakeup);
        Message msg = Message.obtain();
        msg.what = UPDATE_SMARTRELAY;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSetDoublePressingReiceived() {
        // The handler rereads the stored class, resolves it against wapplist.xml and refreshes the
        // label on its own looper.
        Log.d(TAG, "onSetDoublePressingReiceived.");
        Message msg = Message.obtain();
        msg.what = UPDATE_DOUBLEPRESSING;
        mHandler.sendMessage(msg);
    }

    /**
     * True only when the default accelerometer, gyroscope and proximity sensors are all present;
     * one missing sensor makes it false.
     */
    private boolean IsSupportSmartRelay() {
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        return !(null == sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ||
                null == sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) || null == sm
                        .getDefaultSensor(Sensor.TYPE_PROXIMITY));
    }

    /**
     * The row is hidden when any of the three sensors is missing, or when the first line of the
     * sysfs accelerometer name file contains the listed model string. The tablet check comes last,
     * so on tablets the row is hidden whatever the earlier checks decided.
     */
    public void SmartRelayCanUse() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        if (IsSupportSmartRelay() == false) {
            mSmartLayout.setVisibility(View.GONE);
        } else {
            String sensorName = null;
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                sensorName = accelerometerSensor.getName();
            } else {
                Log.i(TAG, "accelerometerSensor is null");
            }
            // Despite its name, isSupported is true when the name matches, and a match hides the
            // row; a missing or empty name file leaves it false and shows the row.
            String notSupported = "MPU-6050";
            String readNameFile = readFileAsString();
            Boolean isSupported = false;
            if (readNameFile != null) {
                isSupported = readNameFile.contains(notSupported);
            }

            Log.d(TAG, "accelerometerSensor.getName() = " + sensorName);
            if (isSupported == false) {
                mSmartLayout.setVisibility(View.VISIBLE);
            } else {
                mSmartLayout.setVisibility(View.GONE);
            }
        }

        if (Utilities.isTablet()) {
            mSmartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first line of the sysfs accelerometer name file. It returns null when the file
     * is missing or has no lines, and logs the stack trace in the first case.
     */
    public String readFileAsString() {
        String result = null;
        File file = new File("/sys/class/sensors/accelerometer_sensor/", "name");
        try {
            Scanner scanner = new Scanner(file);
            if (scanner.hasNextLine()) {
                result = scanner.nextLine();
                Log.d(TAG, "/accelerometer_sensor/name = " + result);
                scanner.close();
                return result;
            } else {
                scanner.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Always shows the row and its subtitle; AutoLockEnable then decides whether the row is
     * enabled and which text and colors it shows.
     */
    public void AutoLockCanUse() {
        mAutoLayout.setVisibility(View.VISIBLE);
        mAutoText.setVisibility(View.VISIBLE);
        AutoLockEnable();
    }

    /**
     * Opens the settings activity of the safety package by explicit component, with launchFrom set
     * to 1. Any result is handled only by the final RESULT_OK backup in onActivityResult.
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
     * The current switch state is handed over through a static field of GMSecondLevelActivity; the
     * MENU extra names the screen that host should show. The REQUEST_SMARTRELLAY branch of
     * onActivityResult reads the same static field back.
     */
    public void onClickSmartrelay(View view) {
        GMSecondLevelActivity.mIsSmartRelayChecked = mCheckSmartRelay.isChecked();
        Intent intent = new Intent(getActivity(), GMSecondLevelActivity.class);
        intent.putExtra("MENU", WatchSettingsSmartRelay.class.getName());
        mContext.startActivity(intent);
    }

    /**
     * Same hand-over as smart relay: a static field carries the wakeup state, and the
     * REQUEST_WAKEUPGESTURE branch of onActivityResult reads it back.
     */
    public void onClickWakeupbygesture(View view) {
        Log.d(TAG, "onClickWakeupbygesture isChecked : " + mCheckWakeup.isChecked());
        GMSecondLevelActivity.mIsWakeupbygestureChecked = mCheckWakeup.isChecked();
        Intent intent = new Intent(getActivity(), GMSecondLevelActivity.class);
        intent.putExtra("MENU", WatchSettingsWakeupByGesture.class.getName());
        mContext.startActivity(intent);
    }

    public void onClickOpen(View view) {
        Intent intent = new Intent(getActivity(), GMSecondLevelActivity.class);
        intent.putExtra("MENU", WatchSettingsOpensourcelicences.class.getName());
        mContext.startActivity(intent);
    }

    /**
     * Turning permission off takes effect at once. Turning it on needs confirmation: OK checks the
     * box and saves true, and Cancel only dismisses, leaving the box unchecked.
     */
    public void onClickUnknown(View view) {
        if(mCheckUnknownSources.isChecked()) {
            mCheckUnknownSources.setChecked(false);
            saveUnknownSourcesPermission(false);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.unknown_sources_title)
                    .setMessage(R.string.settings_unknown_sources_dialog)
                    .setPositiveButton(getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            mCheckUnknownSources.setChecked(true);
                            saveUnknownSourcesPermission(true);
                        }
                    })
                    .setNegativeButton(getString(R.string.bnr_canel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Uses commit rather than apply, so the value is on disk before the method returns.
     */
    private void saveUnknownSourcesPermission(boolean isPermit) {
        SharedPreferences prefs = mContext.getSharedPreferences("unknown_sources", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("unknown_sources_permission", isPermit);
        ed.commit();
    }

    /**
     * Opens the system lock chooser with turn-on when the switch is off and turn-off when it is
     * on. The switch itself is not changed here; onStart re-reads it from the lock type after a
     * pause.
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
     * The notification screen opens only after notification_result.xml exists; loadSetting tries
     * to create that file through the preload. Until then a toast asks the user to wait.
     */
    public void onClickNotification(View view) {
        Log.d(TAG, "onClickNotification is called.");
        File fileNotification = mContext.getFileStreamPath("notification_result.xml");
        if (fileNotification.exists()) {
            Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
            intent.putExtra("MENU", WatchNotificationActivity.class.getName());
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "Loading application's data...Pleae wait", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares ignoring case and returns true when the name sorts at or after the notification
     * label. Example with the label Notifications: Voice gives true, Alarm gives false, and
     * notifications gives 0, so true.
     */
    private boolean checkOrderInsertNotification(String checkName) {
        boolean check = false;
        int int_check = checkName.compareToIgnoreCase(getResources().getString(R.string.menu_notification));

        Log.d(TAG, "checkOrderInsertNotification checkName[" + checkName + "]");
        Log.d(TAG, "checkOrderInsertNotification check[" + int_check + "]");

        if (int_check >= 0) {
            check = true;
            Log.d(TAG, "checkOrderInsertNotification check [true]");
        } else {
            check = false;
            Log.d(TAG, "checkOrderInsertNotification check [false]");
        }
        return check;
    }

    /**
     * Rebuilds the double-press arrays in two passes over the item elements: the first counts
     * non-widget apps to size the arrays, the second fills them in file order. The notification
     * entry goes just before the first app, in file order, whose name sorts at or after its label.
     * Example: Alarm, Clock (widget), Music, Timer gives Alarm→0, Music→2, notification→10000,
     * Timer→3.
     */
    private void makeWappListString() throws Exception {
        File file = mContext.getFileStreamPath("wapplist.xml");

        Log.d(TAG, "makeWappListString file = " + file);
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                NodeList nodelist = doc.getElementsByTagName("item");

                boolean intoInsertNotification = true;
                Log.d(TAG, "makeWappListString nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                mNodelist_count = 0;
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    // Each item must have IsAppWidget and AppName children. A missing one throws,
                    // and the generic catch below only logs it, so the arrays can be left partly
                    // filled.
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidget.equals("false")) {
                        mNodelist_count++;
                    }
                }
                // Add Notification Item for Enable Go to Notification Setting
                if (!isSuportedFavoriteReorder) {
                    mNodelist_count++;
                }
                Log.d(TAG, "makeWappListString mNodelist_count size = [" + mNodelist_count + "]");
                // New arrays replace the old ones, so any index taken from an earlier build,
                // including mDPSelectedItem, refers to this new build only by position.
                mPowerKeyDoublePressing_no = new int[mNodelist_count];
                mPowerKeyDoublePressingItems = new String[mNodelist_count];
                mItemIndex = 0;

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    Log.d(TAG, "makeWappListString appname = [" + appname + "], appWidget = [" + appWidget + "]");
                    if ((appWidget.equals("false"))) {
                        if (!isSuportedFavoriteReorder) {
                            if (checkOrderInsertNotification(appname) && intoInsertNotification) {
                                intoInsertNotification = false;
                                String appnameTemp = getResources().getString(R.string.menu_notification);
                                // 10000 marks the notification entry instead of a wapplist position
                                mPowerKeyDoublePressing_no[mItemIndex] = 10000;
                                mPowerKeyDoublePressingItems[mItemIndex++] = appnameTemp;
                                int temp = mItemIndex - 1;
                                Log.d(TAG, "makeWappListString Notification position check = [" + temp + "]");
                                Log.d(TAG,
                                        "makeWappListString mPowerKeyDoublePressing_no[" + temp + "] = [" +
                                                mPowerKeyDoublePressing_no[temp] + "]");
                                Log.d(TAG, "makeWappListString mPowerKeyDoublePressingItems[" + temp + "] = ["
                                        + mPowerKeyDoublePressingItems[temp] + "]");
                            }
                        }
                        mPowerKeyDoublePressing_no[mItemIndex] = i;
                        mPowerKeyDoublePressingItems[mItemIndex++] = appname;
                        int temp = mItemIndex - 1;
                        Log.d(TAG, "makeWappListString mPowerKeyDoublePressing_no[" + temp + "] = [" + i + "]");
                        Log.d(TAG, "makeWappListString mPowerKeyDoublePressingItems[" + temp + "] = [" + appname + "]");
                    }
                }
                // Set last item of mPowerKeyDoublePressingItems with
                // Notification item when it was not inserted in the loop
                if (!isSuportedFavoriteReorder) {
                    if (intoInsertNotification) {
                        String appnameTemp = getResources().getString(R.string.menu_notification).toString();
                        mPowerKeyDoublePressing_no[mNodelist_count - 1] = 10000;
                        mPowerKeyDoublePressingItems[mNodelist_count - 1] = appnameTemp;
                        int temp = mNodelist_count - 1;
                        Log.d(TAG, "makeWappListString notification not find findNotiIndex = [" + temp + "]");
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null) {
                    // A failed close is not caught here; it propagates through the declared throws
                    // Exception.
                    is.close();
                }
            }
        }
    }

    /**
     * Looks up the entry by name instead of by index. The dialog sorts
     * mPowerKeyDoublePressingItems in place and leaves mPowerKeyDoublePressing_no unsorted, so a
     * dialog position no longer lines up with the index array. The first non-widget item with an
     * equal name wins, and when nothing matches, the statics keep their previous values.
     */
    private void getWappListString(String[] itemList, int selectedItem) {
        Log.d(TAG, "getWappListString (string[], int) entered.");
        File file = mContext.getFileStreamPath("wapplist.xml");
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                int listCnt = doc.getElementsByTagName("item").getLength();

                String forCompare = itemList[selectedItem];
                // The notification target is set first; an app whose AppName equals the
                // notification label would then overwrite it in the loop below.
                if (!isSuportedFavoriteReorder
                        && forCompare.equals(getString(R.string.menu_notification)
                        )) {
                    mAppName = getResources().getString(R.string.menu_notification);
                    mClassName = "com.samsung.notifications.NotificationsActivity";
                    mPackageName = "com.samsung.notifications";
                }

                if (forCompare != null) {
                    String appName = null;
                    String appWidget = null;

                    // Reads AppName, IsAppWidget, ClassName and PackageName from document-wide
                    // lists by the same index i, which assumes each item has exactly one of each
                    // in the same order.
                    for (int i = 0; i < listCnt; i++) {
                        appName = doc.getElementsByTagName("AppName").item(i).getTextContent();
                        appWidget = doc.getElementsByTagName("IsAppWidget").item(i).getTextContent();
                        if ((forCompare.equals(appName)) && (appWidget.equals("false"))) {
                            mAppName = appName;
                            mClassName = doc.getElementsByTagName("ClassName").item(i).getTextContent();
                            mPackageName = doc.getElementsByTagName("PackageName").item(i).getTextContent();
                            break;
                        }
                    }
                }
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The position indexes the unsorted mPowerKeyDoublePressing_no as built by getWappListIndex,
     * the same order in which getPowerKeyDoublePressingValue returns it. The log line reads the
     * array before the file check, so the array must already exist.
     */
    private void getWappListString(int position) throws Exception {
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "getWappListString file = " + file);

        Log.d(TAG, "getWappListString getWappListString index = [" + position + "], mPowerKeyDoublePressing_no["
                + position + "] = [" + mPowerKeyDoublePressing_no[position] + "]");

        if (file.exists()) {
            InputStream is = null;
            try {
                // The notification entry resolves to a fixed package and class without parsing;
                // the return still passes through finally, where the stream is null and nothing is
                // closed.
                if (mPowerKeyDoublePressing_no[position] == 10000) {
                    mAppName = getResources().getString(R.string.menu_notification);
                    mClassName = "com.samsung.notifications.NotificationsActivity";
                    mPackageName = "com.samsung.notifications";
                    Log.d(TAG, "getWappListString index[" + position + "] class is [" + mAppName + "]");
                    return;
                }
                is = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);

                NodeList nodelist = doc.getElementsByTagName("item");
                // Picks the item at its position among all item elements, widgets included, which
                // is what the index array stores.
                Element wappinfo = (Element) nodelist.item(mPowerKeyDoublePressing_no[position]);

                mAppName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                mClassName = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                mPackageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                Log.d(TAG, "getWappListString mPowerKeyDoublePressing_no[" + position + "] = "
                        + mPowerKeyDoublePressing_no[position]);
                Log.d(TAG, "getWappListString mAppName[" + mAppName + "],\n mClassName[" + mClassName +
                        "]\n mPackageName[" + mPackageName + "]");

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Sets the label from mAppName, blocks the calling thread for 50 ms, and then saves settings,
     * so every label refresh also rewrites settings_result.xml with the current class.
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
     * Builds the double-press arrays the same way makeWappListString does, and also records the
     * slot of the default class. It then scans the slots in order for the given class. The
     * notification slot matches only the fixed notification class; other slots compare the
     * ClassName of the item they point to. Example from the makeWappListString trace: Timer's
     * class returns 3 and the notification class returns 2.
     */
    private int getWappListIndex(String classname) throws Exception {
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "getWappListIndex file = " + file);
        Log.d(TAG, "getWappListIndex classname = [" + classname + "]");

        if (file.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);


                NodeList nodelist = doc.getElementsByTagName("item");

                int nodelist_count = nodelist.getLength();
                mNodelist_count = 0;
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    if (appWidget.equals("false")) {
                        mNodelist_count++;
                    }
                }
                // Add Notification Item for Enable Go to Notification Setting
                if (!isSuportedFavoriteReorder) {
                    mNodelist_count++;
                }

                mPowerKeyDoublePressingItems = new String[mNodelist_count];
                mPowerKeyDoublePressing_no = new int[mNodelist_count];
                mItemIndex = 0;
                boolean intoInsertNotification = true;
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String appWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + i + "] = " + appname + ", "
                            + appWidget);

                    if ((appWidget.equals("false"))) {
                        if (!isSuportedFavoriteReorder) {
                            if (checkOrderInsertNotification(appname) && intoInsertNotification) {
                                String appnameTemp = getResources().getString(R.string.menu_notification);
                                intoInsertNotification = false;
                                mPowerKeyDoublePressing_no[mItemIndex] = 10000;
                                mPowerKeyDoublePressingItems[mItemIndex++] = appnameTemp;
                                int temp = mItemIndex - 1;
                                Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + temp + "] = ["
                                        + mPowerKeyDoublePressing_no[temp] + "]");
                                Log.d(TAG, "getWappListIndex mPowerKeyDoublePressingItems[" + temp + "] = ["
                                        + mPowerKeyDoublePressingItems[temp] + "]");
                            }
                        }
                        // The default class's slot is recorded before this app is stored, and
                        // after any notification entry inserted just above, so it is the slot this
                        // app is about to take.
                        if (className.equals("com.samsung.bvoice.BVoiceActivity")) {
                            mCheckSVoice = mItemIndex;
                        }
                        mPowerKeyDoublePressing_no[mItemIndex] = i;
                        mPowerKeyDoublePressingItems[mItemIndex++] = appname;
                        int temp = mItemIndex - 1;
                        Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + temp + "] = [" + i + "]");
                        Log.d(TAG, "getWappListIndex mPowerKeyDoublePressingItems[" + temp + "] = [" + appname + "]");
                    }
                }
                // Set last item of mPowerKeyDoublePressingItems with
                // Notification item when it was not inserted in the loop
                if (!isSuportedFavoriteReorder) {
                    if (intoInsertNotification) {
                        String appnameTemp = getResources().getString(R.string.menu_notification);
                        mPowerKeyDoublePressing_no[mNodelist_count - 1] = 10000;
                        mPowerKeyDoublePressingItems[mNodelist_count - 1] = appnameTemp;
                        int temp = mNodelist_count - 1;
                        Log.d(TAG, "getWappListIndex notification not find findNotiIndex = [" + temp + "]");

                    }
                }

                // mClassName and mPackageName are assigned only for the entry whose class matches.
                // When no class matches, they keep their earlier values.
                for (int i = 0; i < mNodelist_count; i++) {
                    if (mPowerKeyDoublePressing_no[i] == 10000) {
                        if (classname.equals("com.samsung.notifications.NotificationsActivity")) {
                            mClassName = "com.samsung.notifications.NotificationsActivity";
                            mPackageName = "com.samsung.notifications";
                            Log.d(TAG, "getWappListIndex mClassName[" + i + "] = [" + mClassName + "]");
                            Log.d(TAG, "getWappListIndex mPackageName[" + i + "] = [" + mPackageName + "]");
                            Log.d(TAG, "getWappListIndex notification return " + i);
                            return i;
                        } else {
                            Log.d(TAG, "getWappListIndex This class is not Notification.");
                        }
                    } else {
                        Element wappinfo = (Element) nodelist.item(mPowerKeyDoublePressing_no[i]);
                        String itemClassName = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String itemPackageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        Log.d(TAG, "getWappListIndex mClassName[" + itemClassName + "]\n mPackageName[" + itemPackageName
                                + "]");

                        if (itemClassName.equals(classname)) {
                            mClassName = itemClassName;
                            mPackageName = itemPackageName;
                            Log.d(TAG, "getWappListIndex return " + i);
                            return i;
                        } else {
                            Log.d(TAG, "getWappListIndex return nothing");
                        }

                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        // Reached when the file is missing, nothing matches, or parsing fails. The result is the
        // default class's slot from the latest build in which it was found, or 0 if it was never
        // found.
        Log.d(TAG, "getWappListIndex Cannot find index return Svoice " + mCheckSVoice);
        return mCheckSVoice;
    }

    /**
     * Reads the powerkeydoublepressing element of settings_result.xml and converts its class to a
     * slot. A missing file, a parse error, a missing element, or a failure inside that lookup all
     * fall through to looking up the default class instead.
     */
    private int getPowerKeyDoublePressingValue() throws Exception {
        String xmlFileName = "settings_result.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        InputStream xmlData = null;

        if (loadfile.exists()) {
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));

               Element mPowerKeyDoublePressingElement = (Element) DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder().parse(xmlData, null).getElementsByTagName("powerkeydoublepressing").item(0);

                String sPowerKeyDoublePressingValue = mPowerKeyDoublePressingElement.getTextContent();
                Log.d(TAG, "getPowerKeyDoublePressingValue Powerkey Double pressing's app is ["
                        + sPowerKeyDoublePressingValue + "]");
                if (xmlData != null) {
                    xmlData.close();
                }
                // The stream is closed before the lookup, which opens wapplist.xml by itself.
                return getWappListIndex(sPowerKeyDoublePressingValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only reached after an exception; the stream may still be open if it failed before the
        // close above.
        if (xmlData != null) {
            try {
                xmlData.close();
            } catch (IOException e) {
                Log.d(TAG, "XML file Close FAIL!!!");
            }
        }
        return getWappListIndex("com.samsung.bvoice.BVoiceActivity");
    }

    /**
     * Stores package/class in the system setting double_click_app and sends the same text to the
     * backend. Example: package p and class p.A give p/p.A; a null static field appears as the
     * text null.
     */
    public void sendPowerKeyDoubleData() {
        Settings.System.getString(getActivity().getContentResolver(), "double_click_app");
        Settings.System.putString(mContext.getContentResolver(), "double_click_app", mPackageName + "/"
                + mClassName);
        String Double_click_app = mPackageName + "/" + mClassName;
        BManagerConnectionService.mBackendService.sendPowerKeyDobulePressing(Double_click_app);
        Log.d(TAG, "Double_click_app = " + Double_click_app);
    }

    /**
     * Starts from the stored slot, or from the last dialog pick when that is non-negative and
     * differs, and rebuilds the arrays from wapplist.xml. If no dialog is open, it sorts the names
     * and moves the preselection to the last name equal to the current label text; if no name
     * equals the label, the earlier index stays.
     */
    public void onClickPowerKeyDoublePressing(View view) throws Exception {
        Log.d(TAG, "onClickPowerKeyDoublePressing is called.");

        int num = getPowerKeyDoublePressingValue();

        if (mDPSelectedItem >= 0 && mDPSelectedItem != num) {
            num = (int) mDPSelectedItem;
        }
        Log.d(TAG, "onClickPowerKeyDoublePressing selected index[" + num + "]");

        try {
            makeWappListString();
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }

        if (mDoublePowerKeyAB == null) {
            mDoublePowerKeyAB = new AlertDialog.Builder(mContext);
            mDoublePowerKeyAB.setTitle(R.string.setting_power_key_double_pressing);

            try {
                // Sorting fails on a null array or a null slot. The builder is cleared so the next
                // tap can try again, and the exception reaches the row's click listener.
                Arrays.sort(mPowerKeyDoublePressingItems);
            } catch (RuntimeException e) {
                mDoublePowerKeyAB = null;
                throw e;
            }
            int listCnt = mPowerKeyDoublePressingItems.length;
            String getTxt = mPowerKeyDoublePressingName.getText().toString();
            for (int i = 0; i < listCnt; i++) {
                if (mPowerKeyDoublePressingItems[i].equals(getTxt)) {
                    num = i;
                }
            }

            // On a choice: remember the sorted index, resolve it by name, refresh the label and
            // save, then push the new target to the system setting and the backend, and back up
            // the file. Resolving must come first so that the label, the saved class and the sent
            // value all reflect the new pick.
            mDoublePowerKeyAB.setSingleChoiceItems(mPowerKeyDoublePressingItems, num,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            int selectedIdx = 0;
                            ListView lw = ((AlertDialog) dialog).getListView();
                            selectedIdx = lw.getCheckedItemPosition();
                            mDPSelectedItem = selectedIdx;

                            Log.d(TAG, "onClickPowerKeyDoublePressing selectedIdx index[" + selectedIdx + "]");

                            try {
                                getWappListString(mPowerKeyDoublePressingItems, selectedIdx);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception e = " + e);
                            }

                            changePowerKeyDoublePressingNameSubText();
                            sendPowerKeyDoubleData();
                            Utilities.backupList(mContext, "settings_result.xml");
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                // Empty on purpose: the dialog dismisses itself, and the dismiss listener clears
                // the builder.
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).setOnDismissListener(mDoublePowerKeyABonDismissLisetener);
            mDoublePowerKeyAB.show();
        }
    }

    /**
     * Handles all four switches. Smart relay and wakeup are sent to the backend unless the
     * connection service's flag is set, and both switches are then disabled for one second. The
     * auto-lock switch opens the lock chooser, and the notification switch rewrites the
     * notification files. Every path ends by saving settings.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged home isChecked= " + isChecked);
        boolean isFromGear = BManagerConnectionService.isFromGear;
        Log.d(TAG, "is from gear. " + isFromGear);
        String s = null;
        // The on value sent for wakeup depends on WHEN_SCREEN_ON in wakeupPref: 0 gives on, 1
        // gives on1, and any other value leaves s null, which is then sent as is.
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("wakeupPref", Context.MODE_PRIVATE);
        int forLog = sharedPreferences.getInt("WHEN_SCREEN_ON", 0);
        if (forLog == 0) {
            s = "on";
        } else if (forLog == 1) {
            s = "on1";
        }

        if (isChecked) {
            mChecked = true;
            if (buttonView.getId() == R.id.WatchSettingSmartrelaySwitch) {
                // When master motion is already 1, only the new state is sent. Otherwise master
                // motion and the motion engine are switched on, a change broadcast goes out, and
                // wmanager_smart_relay is set to 1. The smart relay setting is not written in the
                // first branch.
                if (getMotionValue() == 1) {
                    if (!isFromGear) {
                        BManagerConnectionService.mBackendService.updateSmartRelay(isChecked ? "on" : "off");
                    }
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
                    try {
                        Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);
                        Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                        motion_changed.putExtra("isEnable", true);
                        mContext.sendBroadcast(motion_changed);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                        // The listener is detached so that re-setting the checked state does not
                        // run this method again.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(true);
                        buttonView.setOnCheckedChangeListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onCheckedChanged :: err - " + e);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                    }
                    if (!isFromGear) {
                        // After an exception the switch was forced off, so the state re-read here
                        // makes the backend receive off.
                        isChecked = buttonView.isChecked();

                        BManagerConnectionService.mBackendService.updateSmartRelay(isChecked ? "on" : "off");
                    }
                }

                // Both remote switches stay disabled until handlerForSmartWakeup runs one second
                // later, which blocks rapid toggling while the backend is updated.
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);

                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);

            } else if (buttonView.getId() == R.id.WatchSettingWakeupSwitch) {
                // When the flag is set, this branch only logs; its message does not match that
                // condition.
                if (BManagerConnectionService.mBackendService != null) {
                    if (!isFromGear) {
                        BManagerConnectionService.mBackendService.updateWakeupByGesture(!isChecked ? "off" : s);
                    } else {
                        Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                    }
                }
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);

                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);

            }
        } else {
            if (buttonView.getId() == R.id.WatchSettingSmartrelaySwitch) {
                if (!isFromGear) {
                    BManagerConnectionService.mBackendService.updateSmartRelay("off");
                }

                Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);

                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);

            } else if (buttonView.getId() == R.id.WatchSettingWakeupSwitch) {
                if (!isFromGear) {
                    BManagerConnectionService.mBackendService.updateWakeupByGesture("off");
                }

                mCheckSmartRelay.setEnabled(false);
                mCheckWakeup.setEnabled(false);

                Handler h = new Handler();
                h.postDelayed(new handlerForSmartWakeup(), 1000);

            }

        }

        // Checked whether isChecked is true or false. onStart sets this switch with its listener
        // removed, so only a change made while the listener is attached opens the chooser.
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

        // Rewrites notification_result.xml and its sending copy, tells the backend, and backs up
        // the main file.
        if (buttonView.getId() == R.id.WatchSettingNotificationSwitch) {
            sendNotiSwitch(isChecked);
            Utilities.backupList(mContext, "notification_result.xml");
        }

        // Runs for every switch, including auto-lock and notification, so each toggle rewrites
        // settings_result.xml.
        saveSetting();

    }

    @Override
    protected void customizeActionBar() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones get the framework action bar with home as up, the title and the device icon, and
        // any custom view is removed.
        if (!Utilities.isTablet()) {
            ActionBar actionBar = mContext.getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.menu_settings);
            actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);
            actionBar.setCustomView(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset on every result, so a result with a request code matched below and RESULT_OK
        // decides the value, and any other result leaves it false.
        mChecked = false;

        switch (requestCode) {
            case REQUEST_SMARTRELLAY: {
                if (resultCode == Activity.RESULT_OK) {
                    mChecked = data.getBooleanExtra("return_isSmartRelayChecked", false);
                    // The switch is set 10 ms later from the static field, while the system
                    // setting follows the result extra; the two can differ. Because the listener
                    // is attached, setChecked also runs onCheckedChanged, which updates the
                    // backend and saves.
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "REQUEST_SMARTRELLAY:" + GMSecondLevelActivity.mIsSmartRelayChecked);
                            mCheckSmartRelay.setChecked(GMSecondLevelActivity.mIsSmartRelayChecked);
                            if (mChecked) {
                                Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                            } else {
                                Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                            }
                        }
                    }, 10);
                }
                break;
            }

            case REQUEST_NOTIFICATION: {
                if (resultCode == Activity.RESULT_OK) {
                    mChecked = data.getBooleanExtra("noti-all", false);
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // As above, the posted setChecked goes through onCheckedChanged, which
                            // rewrites and sends the notification files before this backup.
                            mNotifications.setChecked(mChecked);
                            Utilities.backupList(mContext, "notification_result.xml");
                        }
                    }, 10);
                }
                break;
            }
            case REQUEST_WAKEUPGESTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    mChecked = data.getBooleanExtra("return_isWakeupbygestureChecked", false);
                    Log.d("Marlo", "inside REQUEST_WAKEUPGESTURE::" + mChecked);
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Marlo", "inside REQUEST_WAKEUPGESTURE run::" + mChecked);
                            mCheckWakeup.setChecked(GMSecondLevelActivity.mIsWakeupbygestureChecked);
                        }
                    }, 10);
                }
                break;
            }
        }
        // Any successful result backs up settings_result.xml, including REQUEST_SAFETY and any
        // request code without its own branch.
        if (resultCode == Activity.RESULT_OK) {
            Utilities.backupList(mContext, "settings_result.xml");
        }

        Log.d(TAG, "onActivityResult : requestCode = " + requestCode + "mChecked = " + mChecked);
    }

    /**
     * Restores the three switches from the XML files with their listeners detached, so restoring
     * neither calls the backend nor saves again. A missing or unreadable settings file is replaced
     * with defaults, and if this screen's activity class is the top task activity, it is
     * relaunched.
     */
    private void loadSetting() {
        mNotifications.setOnCheckedChangeListener(null);
        mCheckSmartRelay.setOnCheckedChangeListener(null);
        mCheckWakeup.setOnCheckedChangeListener(null);
        String xmlFileName = "settings_result.xml";

        File loadfile = mContext.getFileStreamPath(xmlFileName);
        if (!loadfile.exists()) {
            Log.d(TAG, "settings_result.xml is not exists.");
            makeSettings();

            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns only the front task, and its top activity is compared
            // with the fixed class name.
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            ComponentName topActivity = info.get(0).topActivity;
            String topActivityClass = topActivity.getClassName();
            Log.d(TAG, "topActivity = " + topActivityClass);

            if (topActivityClass != null) {
                if (topActivityClass
                        .equalsIgnoreCase("com.samsung.android.gear1plugin.setting.WatchSettingsActivity")) {
                    ComponentName cn = new ComponentName("com.samsung.android.gear1plugin",
                            "com.samsung.android.gear1plugin.setting.WatchSettingsActivity");

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                Log.d(TAG, "topActivity is null");
            }
        }

        // exists() checks the file system again, so a file just written by makeSettings is read in
        // this same call.
        if (loadfile.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                NodeList mSRNodeList = root.getElementsByTagName("smartrelay");
                String mSRSwitch = ((Element) mSRNodeList.item(0)).getTextContent();
                NodeList mWGNodeList = root.getElementsByTagName("wakeupbygesture");
                String mWGSwitch = ((Element) mWGNodeList.item(0)).getTextContent();

                // On tablets the smart relay switch and the wmanager_smart_relay setting are left
                // untouched.
                if (!Utilities.isTablet()) {
                    if (Boolean.parseBoolean(mSRSwitch)) {
                        mCheckSmartRelay.setChecked(true);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 1);
                    } else {
                        mCheckSmartRelay.setChecked(false);
                        Settings.System.putInt(mContext.getContentResolver(), "wmanager_smart_relay", 0);
                    }
                }
                mCheckWakeup.setChecked(Boolean.parseBoolean(mWGSwitch));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "exception has occur!!!");
                // A parse failure overwrites the file with defaults, but the defaults are not read
                // back in this call; the switches keep whatever state they had.
                makeSettings();

                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
                ComponentName topActivity = info.get(0).topActivity;
                String topActivityClass = topActivity.getClassName();
                Log.d(TAG, "topActivity = " + topActivityClass);

                if (topActivityClass != null) {
                    if (topActivityClass.equalsIgnoreCase(
                            "com.samsung.android.gear1plugin.setting.WatchSettingsActivity")) {
                        ComponentName cn = new ComponentName("com.samsung.android.gear1plugin",
                                "com.samsung.android.gear1plugin.setting.WatchSettingsActivity");

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(cn);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                } else {
                    Log.d(TAG, "topActivity is null");
                }
            } finally {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        xmlFileName = "notification_result.xml";

        loadfile = mContext.getFileStreamPath(xmlFileName);
        if (!loadfile.exists()) {
            Log.d(TAG, "notification_result.xml is not exists.");
            // Asks WatchNotificationPreload to load the preloaded apps; the exists() check below
            // decides whether the notification switch can be restored.
            WatchNotificationPreload preload = new WatchNotificationPreload(getActivity());
            preload.LoadPreloadApps();

            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            ComponentName topActivity = info.get(0).topActivity;
            String topActivityClass = topActivity.getClassName();
            Log.d(TAG, "topActivity = " + topActivityClass);

            if (topActivityClass != null) {
                if (topActivityClass
                        .equalsIgnoreCase("com.samsung.android.gear1plugin.setting.WatchSettingsActivity")) {
                    ComponentName cn = new ComponentName("com.samsung.android.gear1plugin",
                            "com.samsung.android.gear1plugin.setting.WatchSettingsActivity");

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                Log.d(TAG, "topActivity is null");
            }
        }

        if (loadfile.exists()) {
            InputStream xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
                // Only the exact text true checks the switch; any other value, including empty
                // text, unchecks it.
                if (mOnoff.equals("true")) {
                    mNotifications.setChecked(true);
                } else {
                    mNotifications.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }

        // Reattached only after all restoring is done.
        mNotifications.setOnCheckedChangeListener(this);
        mCheckSmartRelay.setOnCheckedChangeListener(this);
        mCheckWakeup.setOnCheckedChangeListener(this);
    }

    /**
     * Rebuilds settings_result.xml from scratch. The switch states and mClassName come from
     * memory, clockcolor, contacts and logs are kept from the existing file, and alwaysonclock and
     * musiccontroller are written as false. The safety element written by makeSettings is not
     * carried over.
     */
    private void saveSetting() {
        String mSmartRelay = null;
        String mWakeup = null;
        String mMusicController = null;
        String mAlpm = null;
        String mClockColor = null;
        String mContactsVal = null;
        String mLogsVal = null;
        String xmlFileName;
        File loadfile;
        InputStream xmlData = null;
        boolean isReadFailed = false;

        xmlFileName = "settings_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);

        if (loadfile.exists()) {
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                mClockColor = root.getElementsByTagName("clockcolor").item(0).getTextContent();
                mContactsVal = root.getElementsByTagName("contacts").item(0).getTextContent();
                mLogsVal = root.getElementsByTagName("logs").item(0).getTextContent();

            } catch (java.io.IOException e) {
                e.printStackTrace();
                isReadFailed = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                isReadFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                isReadFailed = true;
            } finally {
                if (xmlData != null) {
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no file, clockcolor is written as an empty element, because setTextContent with
            // null removes all children; contacts and logs fall back to true below.
            mClockColor = null;
            mContactsVal = null;
            mLogsVal = null;
        }

        // An existing file that could not be read is left as it is
        if (isReadFailed) {
            Utilities.backupList(mContext, "settings_result.xml");
            return;
        }

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            mSmartRelay = Boolean.toString(mCheckSmartRelay.isChecked());
            mWakeup = Boolean.toString(mCheckWakeup.isChecked());
            mMusicController = Boolean.toString(false);
            mAlpm = Boolean.toString(false);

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
            // A null mClassName gives an empty element, and later the
            // getPowerKeyDoublePressingValue lookup of that empty class falls back to the default
            // class's slot.
            mPD.setTextContent(mClassName);
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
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

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            xmlFileName = "settings_result.xml";
            File file = new File(dirPath + "/" + xmlFileName);
            StreamResult result = new StreamResult(new FileOutputStream(file));
            transformer.transform(source, result);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the write attempt whether or not the write succeeded.
        Utilities.backupList(mContext, "settings_result.xml");

    }

    /**
     * Turns notification_result_for_sending.xml, in place, into the form sent to the backend. When
     * onoff is false, every notification element is set to off; package names are mapped through
     * Utilities.isChangedPackName; and the Case, icon, alert, sound, vibration, onoff, notiIcon
     * and optional moreNotiOnoff elements are removed. The file is written back only when a
     * document was parsed and at least one entry remains.
     */
    public void makeTempXML() {
        Document root = null;
        NodeList InformationNode;
        String xmlFileName;
        InputStream xmlData = null;
        xmlFileName = "notification_result_for_sending.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);

        try {

            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
             DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            try {
                root = builder.parse(xmlData, null);
                String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();

                if (mOnoff.equals("false")) {
                    // The loop count comes from entry elements but indexes notification elements,
                    // which assumes one notification per entry.
                    int InformationNode_count = root.getElementsByTagName("entry").getLength();
                    for (int i = 0; i < InformationNode_count; i++) {
                        root.getElementsByTagName("notification").item(i).setTextContent("off");
                    }
                }

                int InformationNode_count = root.getElementsByTagName("package").getLength();
                for (int i = 0; i < InformationNode_count; i++) {

                    String packageName = root.getElementsByTagName("package").item(i).getTextContent();
                    root.getElementsByTagName("package").item(i)
                            .setTextContent(Utilities.isChangedPackName(packageName));
                }

                InformationNode = root.getElementsByTagName("Case");
                InformationNode_count = InformationNode.getLength();
                // getElementsByTagName returns a live list, so removing from the end keeps the
                // indexes of the items not yet removed valid.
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
                // onoff and notiIcon must be present; a missing one throws a NullPointerException,
                // which the RuntimeException catch only prints.
                InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                InformationNode = root.getElementsByTagName("notiIcon");
                InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                InformationNode = root.getElementsByTagName("moreNotiOnoff");
                if ( InformationNode.getLength() > 0 ) {
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                }
            } finally {
                if (xmlData != null) {
                    xmlData.close();
                }
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
        }

        try {
            if (root != null && root.getElementsByTagName("entry").getLength() != 0) {
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(root);
                File file = loadfile;
                StreamResult result = new StreamResult(new FileOutputStream(file));
                transformer.transform(source, result);
            }
        } catch (TransformerConfigurationException tce) {
            tce.printStackTrace();
        } catch (TransformerException transformerexception) {
            transformerexception.printStackTrace();
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
        }
    }

    /**
     * Sets onoff and notiIcon to the switch state, rewrites notification_result.xml, copies it
     * byte for byte to the sending file, and strips that copy with makeTempXML. It then tells the
     * backend false when on and falseall when off. The copy has to follow the rewrite, because
     * makeTempXML reads onoff from the copy.
     */
    public void sendNotiSwitch(Boolean isChecked) {
        String xmlFileName;
        InputStream xmlData = null;
        Document root;
        xmlFileName = "notification_result.xml";

        File loadfile = mContext.getFileStreamPath(xmlFileName);
        try {
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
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
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            xmlFileName = "notification_result.xml";

            File file = new File(dirPath + "/" + xmlFileName);
            StreamResult result = new StreamResult(new FileOutputStream(file));
            transformer.transform(source, result);

        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "xmlData Close FAIL!!!");
                }
            }
        }

        try {
            InputStream in = null;
            OutputStream out = null;
            String dirPath = mContext.getFilesDir().getAbsolutePath();

            File src = new File(dirPath + "/notification_result.xml");
            File dst = new File(dirPath + "/notification_result_for_sending.xml");
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            try {
                // read returns -1 at end of file, so the loop copies 1 KB chunks until then.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        makeTempXML();
        if (BManagerConnectionService.mBackendService != null) {
            if (isChecked) {
                BManagerConnectionService.mBackendService.sendNotiSetting("false", false, false);
            } else {
                BManagerConnectionService.mBackendService.sendNotiSetting("falseall", false, false);
            }
        }

    }

    /**
     * Static, so it reaches the package manager through GMMainFragmentActivity.getInstance(). It
     * returns true only when the safety package is found and the API level is above 17; a missing
     * package is logged and gives false.
     */
    public static boolean isInstalledPkg() {
        String pkgname = "com.sec.android.app.safetyassurance";

        try {
            GMMainFragmentActivity.getInstance().getPackageManager().getPackageInfo(pkgname,
                    PackageManager.GET_CONFIGURATIONS);

            Log.v(TAG, pkgname + " is installed");
            Log.v(TAG, "current version = " + Build.VERSION.SDK_INT + ", JELLY_BEAA = " +
                    VERSION_CODES_JELLY_BEAN_MR1);
            if (Build.VERSION.SDK_INT > VERSION_CODES_JELLY_BEAN_MR1) {
                Log.v(TAG, "current version is higher than 17");
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.v(TAG, pkgname + " is not installed");
        }
        return false;
    }

    /**
     * True only when the safety package's granted receiver exists and declares the listed
     * permission; a missing receiver returns false at once.
     */
    public boolean isSafetyAvailable() {
        PackageManager packageManager = getActivity().getPackageManager();

        boolean isGranted = false;
        ComponentName mcn = new ComponentName("com.sec.android.app.safetyassurance",
                "com.sec.android.app.safetyassurance.SafetyAssuranceGrantedReceiver");
        ActivityInfo rInfo = null;
        try {
            rInfo = packageManager.getReceiverInfo(mcn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Default service does not have permission.");
            return isGranted;
        }
        if (rInfo != null
                && "com.sec.android.app.safetyassurance.permission.PRIVATE_GRANTED".equals(rInfo.permission)) {
            Log.d(TAG, "has granted permission");
            isGranted = true;
        } else {
            Log.d(TAG, "no granted permission");
        }
        return isGranted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mContext is set only in onCreateView, so cleanup runs only when a view was created. On
        // phones the window's views are recycled, and both backend callbacks are cleared by
        // passing null.
        if (mContext != null) {
            if (!Utilities.isTablet()) {
                RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            }
            System.gc();
            BManagerConnectionService.mBackendService.registerSetSmartWakeupReiceiver(null);
            BManagerConnectionService.mBackendService.registerSetDoublePressingReiceiver(null);
        }
    }

    /**
     * True only when the current user has a secure lock whose stored password quality equals one
     * of two listed values; a SecurityException is logged and gives false.
     */
    private Boolean isSmartLock() {
        LockPatternUtils mLockPatternUtils;
        Boolean mIsSmartLock = false;
        mLockPatternUtils = new LockPatternUtils(mContext);
        try {
            Log.d(TAG, "isSecure :" + mLockPatternUtils.isSecure(android.os.UserHandle.myUserId()));
            if (mLockPatternUtils.isSecure(android.os.UserHandle.myUserId())) {
                int checkVal = mLockPatternUtils.getKeyguardStoredPasswordQuality(android.os.UserHandle.myUserId());
                Log.d(TAG, "PasswordQuality :" + mLockPatternUtils.getKeyguardStoredPasswordQuality(android.os.UserHandle.myUserId()));
                if (checkVal == 589824
                        || checkVal == KITKAT_SMART_UNLOCK) {
                    Log.d(TAG, "lock type = smart unlock!!!!!");
                    mIsSmartLock = true;
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException " + e);
        }
        return mIsSmartLock;
    }

    /**
     * Returns -1 when master_motion is not set; callers treat every value other than 1 as off.
     */
    private int getMotionValue() {
        int mIsMotionValue = -1;
        try {
            mIsMotionValue = Settings.System.getInt(mContext.getContentResolver(), "master_motion");
            Log.d(TAG, "Settings.System.MASTER_MOTION =" + mIsMotionValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mIsMotionValue;
    }

    /**
     * With master motion off, smart relay cannot work, so the switch is forced off and the backend
     * is told so.
     */
    private void motionCheck() {
        if (getMotionValue() != 1) {
            Log.d(TAG, "Settings.System.MASTER_MOTION is off");
            mCheckSmartRelay.setChecked(false);
            BManagerConnectionService.mBackendService
                    .updateSmartRelay(mCheckSmartRelay.isChecked() ? "on" : "off");
        } else {
            Log.d(TAG, "Settings.System.MASTER_MOTION is on");
        }
    }

    /**
     * Maps ro.crypto.state: encrypted gives 3, unsupported gives 0, and anything else, including
     * the default unencrypted, gives 1. AutoLockEnable tests only for 3.
     */
    private int getEncryptionStatus() {
        int rc;
        String state = SystemProperties.get("ro.crypto.state", "unencrypted");
        if ("encrypted".equalsIgnoreCase(state)) {
            rc = 3;
        } else {
            rc = "unsupported".equalsIgnoreCase(state) ? 0 : 1;
        }
        return rc;
    }

    private DevicePolicyManager mDPM;

    /**
     * When the encryption manager class is missing at runtime, the row is disabled and greyed.
     * Otherwise it is disabled when any of these holds: the policy requires storage card
     * encryption, the device is encrypted, the SD card policy mEnc is 2, or the listed admin's
     * password quality is neither 0 nor the listed value. Example: no such admin leaves quality 0,
     * which disables nothing.
     */
    private void AutoLockEnable() {
        DirEncryptionManager dem = null;
        try {
            dem = new DirEncryptionManager(mContext);
        } catch (java.lang.NoClassDefFoundError e) {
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
        if (sdPolicies == null) {
            // A null policy object is replaced with a new default one, so the mEnc test below can
            // run.
            sdPolicies = new SDCardEncryptionPolicies();
        }

        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        int emailquality = 0;

        List<ComponentName> adminList = mDPM.getActiveAdmins();

        if (adminList != null) {
            try {
                // If several active admins share the listed class name, the last one read sets the
                // quality; a NullPointerException during the scan is swallowed and keeps the value
                // reached so far.
                for (ComponentName admin : adminList) {
                    if ("com.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName())) {
                        emailquality = mDPM.getPasswordQuality(admin);
                    }
                }
            } catch (NullPointerException e) {

            }
        } else {
            Log.i(TAG, "adminList is null");
        }

        if ((standin.platform.SamsungPlatform.getRequireStorageCardEncryption(mDPM, null))
                || (getEncryptionStatus() == 3)
                || (2 == sdPolicies.mEnc)
                || ((589824 != emailquality) && (emailquality != 0))) {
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
            // Enabled text colors differ: a fixed gold and the white resource on phones, fixed
            // blue and black on tablets.
            if (!Utilities.isTablet()) {
                mLockScreenType.setTextColor(Color.parseColor("#c2a069"));
                mWatchSettingScreenLockTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mLockScreenType.setTextColor(Color.parseColor("#064b81"));
                mWatchSettingScreenLockTitle.setTextColor(Color.parseColor("#000000"));
            }

        }
    }

    /**
     * Returns false when ro.csc.sales_code equals, ignoring case, any of the eight listed codes,
     * and true otherwise. onCreateView uses it to hide the safety row.
     */
    private boolean checkCountryISO() {
        boolean Value = false;

        String salesCode = SystemProperties.get("ro.csc.sales_code");
        Log.d(TAG, "Sales code = " + salesCode);

        if (!(salesCode.equalsIgnoreCase("CHN") ||
                salesCode.equalsIgnoreCase("CHM") ||
                salesCode.equalsIgnoreCase("CHU") ||
                salesCode.equalsIgnoreCase("CTC") ||
                salesCode.equalsIgnoreCase("CHC") ||
                salesCode.equalsIgnoreCase("DCM") ||
                salesCode.equalsIgnoreCase("KDI") || salesCode.equalsIgnoreCase("XJP"))) {
            Value = true;
        } else {
            Value = false;
        }
        return Value;
    }

    private void checkSamrtToss() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");

        // Three of the codes excluded above select the alternative label for the smart relay row.
        if (salesCode.equalsIgnoreCase("DCM") ||
                salesCode.equalsIgnoreCase("KDI") || salesCode.equalsIgnoreCase("XJP")) {
            mSmartText.setText(mContext.getString(R.string.setting_smart_toss));
        } else {
            mSmartText.setText(mContext.getString(R.string.setting_smart_relay));
        }
    }

    /**
     * Shows this app's own versionName; a failed lookup is ignored and the label keeps its text.
     */
    public void setVersionName() {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mVersionName.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {

        }

    }

    /**
     * Overwrites settings_result.xml with defaults: smart relay off, wakeup on, safety on,
     * always-on clock off, the default double-press class, music controller on, clock color 0, and
     * contacts and logs on. Unlike saveSetting, it makes no backup.
     */
    private void makeSettings() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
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

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            String xmlFileName = "settings_result.xml";
            File file = new File(dirPath + "/" + xmlFileName);
            StreamResult result = new StreamResult(new FileOutputStream(file));

            transformer.transform(source, result);

        } catch (java.io.IOException e) {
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
     * Posted with a one-second delay after each smart relay or wakeup toggle, to re-enable both
     * switches.
     */
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run() {
            mCheckSmartRelay.setEnabled(true);
            mCheckWakeup.setEnabled(true);
        }
    }

    /**
     * Holds the fragment weakly, so pending messages do not keep it alive; if it has been
     * collected, the message is only logged.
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
                        activity.loadSetting();
                        break;
                    case UPDATE_WAKEUPGESTURE:
                        activity.loadSetting();
                        break;
                    case UPDATE_DOUBLEPRESSING:
                        try {
                            // Rereads the stored class, resolves it to name, class and package,
                            // then refreshes the label, which also saves settings.
                            activity.getWappListString(activity.getPowerKeyDoublePressingValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.changePowerKeyDoublePressingNameSubText();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
