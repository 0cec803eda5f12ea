/*
 * Runs the first screen of a setup wizard that pairs a Bluetooth watch, or sends the user straight
 * to GMMainFragmentActivity once the "watchId" preference holds the finished marker. onCreate
 * records the app version code, may start version-check popups (one from the installed version
 * code, one on a daemon thread from a server XML), and calls prepareInstall. prepareInstall copies
 * each APK bundled under the "preInstallApks" assets folder, decides whether it needs installing,
 * and hands the list to WelcomeInstallProgress, which installs the packages one at a time through
 * PackageController. The Bluetooth state receiver, the connect button and the notice dialog lead
 * to SetupWizardConnectActivity once the adapter is on. Static fields here and in
 * GMMainFragmentActivity carry this state between activities.
 */
package com.samsung.android.gear1plugin.setupwizard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear1plugin.DecodeBitmap;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.UnableGearAlertDialogActivity;
import com.samsung.android.gear1plugin.UpdateAlertDialogActivityInstalled;
import com.samsung.android.gear1plugin.UpdateAlertDialogActivityServerSide;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.packagecontroller.OnstatusReturned;
import com.samsung.android.gear1plugin.packagecontroller.PackageControllReceiver;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.app.watchmanager.packagecontroller.PriorityAsyncTask;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SetupWizardWelcomeActivity extends Activity {
    private static final String TAG = SetupWizardWelcomeActivity.class.getSimpleName();
    private static final String WATCH_MANAGER_STUB_PACKAGENAME = "com.samsung.android.app.watchmanagerstub";
    /**
     * Message codes that the handler recognises; its handleMessage only logs which one arrived.
     */
    private static int INSTALL_SUCCESS = 11;
    private static int INSTALL_FAIL = 12;
    /**
     * Static so that the background install loop and the status callbacks reach the same
     * controller. onRegiInstallCB replaces it before each package and onUnRegiInstallCB clears it
     * to null after each package.
     */
    private static PackageController mPackageController = null;
    /**
     * Address of the watch to connect to, taken from the launching intent or from the last
     * connected device after an update. A non-empty value makes onResume, the receiver and
     * onPostExecute open SetupWizardConnectActivity with it, and each of those resets it to ""
     * after the hand-off.
     */
    public static String mBtAddress = "";
    /**
     * True from the start of the main setup block in onCreate until onDestroy.
     */
    public static boolean mIsActive = false;
    /**
     * Read from the "unpair" extra. While true, the wizard stays open even when the finished
     * marker is stored.
     */
    public static boolean checkUnpair = false;
    /**
     * Raised by doInBackground while the package it compares by name is being installed, and
     * lowered after that step and in onDestroy.
     */
    public static boolean isReinstallSAP = false;
    /**
     * Set when onCreate has started the server-side version check.
     */
    public static boolean compareAtSetupWizardActivity = false;
    /**
     * Set when onCreate has run the installed-version check.
     */
    public static boolean compareInstalledAtSetupWizardActivity = false;
    private AnimationDrawable mSetupAnimation;
    private ImageView mSetupImageView;
    /**
     * Filled by CheckInstalledPackageVersion and read again by CheckUpdateNeeds on the version
     * thread. The integer form is the one used in the comparisons.
     */
    public PackageInfo mPackageInfo;
    public PackageManager mPackageManager;
    /**
     * Text of the last versionCode element read from the server XML in checkUpdate.
     */
    public String versionCode;
    public String installedPackageVersionCode;
    public int installedPackageVersionCodeInteger;
    private static final String ACTIVITY_SETUPWIZARD_WELCOME = "SetupWizardWelcomeActivity";
    /**
     * Created in onCreate and rebuilt on demand in the receiver and the connect handler if it is
     * null.
     */
    private Dialog mNoticeDialog = null;
    /**
     * The current install task. onResume also creates one just to use its copyAssetToFiles. The
     * receiver ignores adapter state changes while this task is RUNNING, and onDestroy cancels it.
     */
    private WelcomeInstallProgress mIp = null;
    public DecodeBitmap mBitmap;
    /**
     * Request code for the system installer started in onResume, matched in onActivityResult.
     */
    private final int ACT_SETUPWIZ_INSTALL = 100;

    /**
     * Used both as the preference file name and as the key inside it. A stored value equal to
     * BWatch marks the wizard as finished.
     */
    private final String watchId = "WatchId";
    private final String BWatch = "BWatch";
    /**
     * Key in the watchId preferences written true in onPostExecute after an app update finishes
     * installing. prepareInstall forces a full install until it is set.
     */
    private final String PROVIDER_INSTALL_DONE = "install_done";

    /**
     * onResume's single-provider check and installer hand-off run only while this is false.
     */
    boolean mIshasPlatformKey = true;

    private SharedPreferences mPreference;
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    private ProgressDialog mProgressDialog = null;
    private final int DIALOG_NOTICE = 1;
    private final int DIALOG_BT_OFF = 2;
    /**
     * Assets folder that holds the bundled provider APKs. getProviderAPKList lists it and
     * copyAssetToFiles opens files from it.
     */
    private final String prePath = "preInstallApks";
    private String[] assetList;
    /**
     * Built by prepareInstall and sorted there. The install task reads it for its total count and
     * for each APK.
     */
    private ArrayList<InstallPack> installList;

    /**
     * True from the moment prepareInstall starts the install task until onPostExecute. While true,
     * onResume does not move on to the connect screen.
     */
    private boolean mNeedBackgroundInstall = false;
    /**
     * Set when Bluetooth had to be switched on as the last step before connecting. The receiver
     * then opens the connect screen on STATE_ON without an address. onResume clears it.
     */
    private boolean isLastStep = false;
    boolean needInstall = false;
    /**
     * Polling flags. The status callbacks set isInstallFinish and onCancelled sets isCancel.
     * doInBackground clears both before each install and waits until one of them turns true.
     */
    boolean isInstallFinish = false;
    boolean isCancel = false;
    boolean isProviderInstallFail = false;
    public boolean readXMLFlag = false;
    /**
     * The handler holds only a weak reference to this activity, so a queued message does not keep
     * the activity alive.
     */
    final SetupWizardWelcomeActivityHandler mHandler = new SetupWizardWelcomeActivityHandler(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // On a phone where the package named by WATCH_MANAGER_STUB_PACKAGENAME is not installed,
        // the unsupported-device popup is shown and this activity is finished.
        if (!Utilities.isTablet()) {
            if (!isInstalledApplication(WATCH_MANAGER_STUB_PACKAGENAME)) {
                Log.d(TAG, "This Device is not supported Connecting Gear");
                Bundle bundle = new Bundle();
                bundle.putString("notiMessage", getResources().getString(R.string.not_supported_device_or_version));
                Intent popupIntent = new Intent(getApplicationContext(), UnableGearAlertDialogActivity.class);
                popupIntent.putExtras(bundle);
                startActivity(popupIntent);
                finish();
            }
        }
        // The main setup runs only when the application's reboot flag is false and doSingleTop did
        // not bring an existing wizard task to the front. In that case doSingleTop has already
        // finished this instance.
        if (!GearManagerApplication.getReboot() && !doSingleTop(savedInstanceState)) {
            mIsActive = true;
            mNeedBackgroundInstall = false;
            final Bundle bundle = getIntent().getExtras();
            // checkUnpair is static, so it is reset on every creation to keep a value from an
            // earlier instance from carrying over.
            checkUnpair = false;
            if (bundle != null) {
                checkUnpair = bundle.getBoolean("unpair");
                Log.d(TAG, "onCreate checkUnpair : " + checkUnpair);
            }
            if (mPreference == null) {
                mPreference = getSharedPreferences(watchId, 0);
            }

            mNoticeDialog = initDialog(DIALOG_NOTICE);

            makePreinstallFolder();
            // Stores this package's version code in GMMainFragmentActivity.curAppVerCode, which
            // the version comparison below and onPostExecute use.
            try {
                PackageManager pm = getApplicationContext().getPackageManager();
                PackageInfo packInfo = pm.getPackageInfo("com.samsung.android.gear1plugin", 0);
                GMMainFragmentActivity.curAppVerCode = packInfo.versionCode;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package Name Not Search : " + "com.samsung.android.gear1plugin");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences appVersionPref = getSharedPreferences("app_version", 0);
            // -1 means no version code has been stored yet, which is treated as the first run.
            int mPreVerCode = appVersionPref.getInt("app_version", -1);
            Log.d(TAG, "curAppVerCode = " + GMMainFragmentActivity.curAppVerCode + "   mPreVerCode = " + mPreVerCode);

            // First run: the current version code is stored at once, the finished marker is
            // removed, and isMustInstall makes prepareInstall install every bundled APK whatever
            // version is on the device.
            if (mPreVerCode == -1) {
                Log.d(TAG, "First App step...curAppVerCode = " + GMMainFragmentActivity.curAppVerCode);
                //install mandaroty apps
                GMMainFragmentActivity.isMustInstall = true;
                SharedPreferences.Editor editorPref = appVersionPref.edit();
                editorPref.putInt("app_version", GMMainFragmentActivity.curAppVerCode);
                editorPref.commit();
                SharedPreferences.Editor Pref = mPreference.edit();
                Log.d(TAG, "First App step... watchid is clean");
                Pref.remove(watchId);
                Pref.commit();
            } else if (GMMainFragmentActivity.curAppVerCode > mPreVerCode) {
                Log.d(TAG, "App Update... Go to SetupWizard");
                GMMainFragmentActivity.isAppUdate = true;
                SharedPreferences.Editor editorPref = mPreference.edit();
                Log.d(TAG, "onCreate delete SetupWizardFinish watchId Preferences value");
                editorPref.remove(watchId);
                editorPref.commit();
            }

            // True only when the finished marker is stored. Together with a false checkUnpair it
            // skips the wizard, and onStart then finishes this activity in the same case.
            boolean isSaveSetupwizardfinsfile = BWatch.equals(mPreference.getString(watchId, ""));
            Log.d(TAG, "onCreate isSaveSetupwizardfinsfile : " + isSaveSetupwizardfinsfile);
            if (isSaveSetupwizardfinsfile == true && checkUnpair == false) {
                Intent intent = new Intent(SetupWizardWelcomeActivity.this, GMMainFragmentActivity.class);
                startActivity(intent);
            } else {
                // Wizard path: any open GMMainFragmentActivity.sBManager is finished, the
                // connection service is stopped, and the headset profile proxy is requested. The
                // proxy arrives later through mProfileListener.
                if (GMMainFragmentActivity.sBManager != null) {
                    GMMainFragmentActivity.sBManager.finish();
                    Log.d(TAG, "finish()'d BManagerActivity");
                }

                setContentView(R.layout.activity_setupwizard_welcome);
                Log.d(TAG, "onCreate() -> stopService()");
                stopService(new Intent(this, BManagerConnectionService.class));
                Utilities.enableStatusBarOpenByNotification(this.getWindow());
                mBTAdapter = BluetoothAdapter.getDefaultAdapter();
                mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
                Intent getIntent = getIntent();
                // The "bt_addr" extra takes priority over "BT_ADD_FROM_NFC". With neither extra,
                // mBtAddress keeps whatever static value it already had.
                if (getIntent.hasExtra("bt_addr")) {
                    mBtAddress = getIntent.getStringExtra("bt_addr");
                    Log.w(TAG, "WELCOME onCreate mBtAddress from framework= " + mBtAddress);
                } else if (getIntent.hasExtra("BT_ADD_FROM_NFC")) {
                    mBtAddress = getIntent.getStringExtra("BT_ADD_FROM_NFC");
                    Log.w(TAG, "WELCOME onCreate mBtAddress from NFCReceiverActivity = " + mBtAddress);
                }

                Log.w(TAG, "WELCOME onCreate mBtAddress = " + mBtAddress);


                mSetupImageView = (ImageView) findViewById(R.id.BmanagerWelcomeImage);

                // A phone without NFC gets a static, sampled-down image and different instruction
                // text. Tablets and NFC phones get the frame animation instead.
                if (!Utilities.isTablet()) {
                    if (!getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                        mSetupImageView = (ImageView) findViewById(R.id.BmanagerWelcomeImage);

                        mBitmap = new DecodeBitmap();

                        Drawable mm = new BitmapDrawable(getResources(),
                                mBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.b_wmanager_setupwizard_device_off_02,
                                        mSetupImageView.getWidth(), mSetupImageView.getHeight()));

                        mSetupImageView.setBackground(mm);

                        TextView tv = (TextView) findViewById(R.id.welcome_content_doc);
                        tv.setText(getResources().getString(R.string.connectingdocForTablet));
                    } else {
                        startAnimation();
                    }
                } else {
                    startAnimation();
                }
            }

            String dirPath = getFilesDir().getAbsolutePath();
            // The notification preload runs only when its result file does not exist yet in the
            // app files directory.
            if (!new File(dirPath + "/" + "notification_result.xml").exists()) {
                WatchNotificationPreload wn = new WatchNotificationPreload(this);
                wn.LoadPreloadApps();
            }

            // Four actions are registered, but the receiver acts only on ACTION_STATE_CHANGED. It
            // is registered on both branches above, and onDestroy unregisters it.
            IntentFilter btFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            btFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBTReceiver, btFilter);

            Log.d("GMVersionManagerTAG", "compare version logic in SwtupWizardWelcomeActivity");
            boolean istrue;
            int checkedDayOfYear, differentDateValue = 0;
            SharedPreferences prefInstalled = getSharedPreferences("prefInstalled", 0);
            istrue = prefInstalled.getBoolean("mIsCheckedInstalled", false);
            // The installed-version popup check runs only while "mIsCheckedInstalled" in
            // "prefInstalled" is false. This class reads that flag but never writes it.
            if (!istrue) {
                Log.d("GMVersionManagerTAG", "compare ServerSide version logic in SwtupWizardWelcomeActivity");
                CheckInstalledPackageVersion();
                compareInstalledAtSetupWizardActivity = true;
            }
            SharedPreferences prefServerSide = getSharedPreferences("prefServerSide", 0);
            // 0 means no check day is recorded. The difference wraps across the year end. For
            // example, checked on day 40: today 42 gives 2 and the check runs, while today 40
            // gives 0 and it is skipped. Checked on day 360 with today 3 gives -357 + 365 = 8, so
            // the check runs.
            checkedDayOfYear = prefServerSide.getInt("checkedDayOfYear", 0);
            if (checkedDayOfYear > 0) {
                differentDateValue = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - checkedDayOfYear;
                if (differentDateValue < 0) {
                    differentDateValue = differentDateValue + 365;
                }
            }
            if (checkedDayOfYear == 0 || differentDateValue > 0) {
                // The network check runs on its own daemon thread, not on the main thread.
                VersionManagerThread installVersionmanager = new VersionManagerThread();
                installVersionmanager.start();
                compareAtSetupWizardActivity = true;
            }

            Log.d(TAG, "prepareInstall");
            // Runs last, so the version flags and the preferences set above are already in place
            // when it decides what to install.
            prepareInstall();
        }
    }

    /**
     * Daemon thread, so it does not keep the process alive. It only calls checkUpdate.
     */
    class VersionManagerThread extends Thread {

        public VersionManagerThread() {
            setDaemon(true);
        }

        @Override
        public void run() {
            Log.i("GMVersionManagerTAG", "VersionManagerThread Start...");
            checkUpdate();
        }
    }

    /**
     * Builds the request URL with StubCommon, streams the XML from it and walks the events. Each
     * versionCode element that has text is stored in versionCode and checked at once with
     * CheckUpdateNeeds, still on the calling thread. Parser and network errors are logged and end
     * the walk.
     */
    protected void checkUpdate() {
        StubCommon mStubCommon;
        XmlPullParserFactory factory;
        XmlPullParser parser;
        int parserEvent;
        URL url;
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            mStubCommon = new StubCommon(getApplicationContext());
            String sendURLrequestServerSide = mStubCommon.StubVersionCheckSendURL(mStubCommon);
            url = new URL(sendURLrequestServerSide);

            parser.setInput(url.openStream(), null);
            parserEvent = parser.getEventType();

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:   // ServerSide version compare to InstalledPkg Version
                        String tag = parser.getName();
                        if (tag.equals("versionCode")) {
                            // After a versionCode start tag, next() moves to its content. Only a
                            // TEXT event is read, so an empty element is passed over and the loop
                            // continues with the following event.
                            if (parser.next() == XmlPullParser.TEXT) {
                                versionCode = parser.getText();
                                Log.d("GMVersionManagerTAG", "new versionCode = " + versionCode);
                                CheckUpdateNeeds();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                parserEvent = parser.next();
            }

        } catch (XmlPullParserException e) {
            Log.e(TAG, "CheckUpdate_XmlPullParserException - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketException e) {
            Log.e(TAG, "CheckUpdate_SocketException - " + e.getMessage());
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.e(TAG, "CheckUpdate_UnknownHostException - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "CheckUpdate_IOException - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads this package's own version code and takes its last decimal digit. A "2" or a "3" both
     * open the installed-update popup with the same message. For example, 10232 gives "2" and
     * shows the popup, while 10231 shows nothing.
     */
    public void CheckInstalledPackageVersion() {
        mPackageManager = getPackageManager();

        try {
            mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        installedPackageVersionCodeInteger = mPackageInfo.versionCode;
        installedPackageVersionCode = String.format("%d", installedPackageVersionCodeInteger);
        int installedVersionLength = installedPackageVersionCode.length();
        // Last character of the decimal string. For "10233", length 5 gives substring(4, 5) = "3".
        String installedCriticalVersionCode = installedPackageVersionCode.substring(installedVersionLength - 1, installedVersionLength + 0);
        Log.d("GMVersionManagerTAG", "InstalledVersionCode = " + installedPackageVersionCode);
        Log.d("GMVersionManagerTAG", "InstalledCriticalVersionCode = " + installedCriticalVersionCode);

        if (installedCriticalVersionCode.equalsIgnoreCase("2")) {
            Bundle bundle = new Bundle();
            bundle.putString("notiMessage", getResources().getString(R.string.fota_gm_sync_notification_installed));

            Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityInstalled.class);
            popupIntent.putExtras(bundle);

            // Any popup already on screen is finished before the new one starts, so only one is
            // shown.
            if (UpdateAlertDialogActivityInstalled.isshowing) {
                UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled.finish();
                UpdateAlertDialogActivityInstalled.isshowing = false;
            }
            startActivity(popupIntent);

        } else if (installedCriticalVersionCode.equalsIgnoreCase("3")) {
            Bundle bundle = new Bundle();
            bundle.putString("notiMessage", getResources().getString(R.string.fota_gm_sync_notification_installed));

            Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityInstalled.class);
            popupIntent.putExtras(bundle);

            if (UpdateAlertDialogActivityInstalled.isshowing) {
                UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled.finish();
                UpdateAlertDialogActivityInstalled.isshowing = false;
            }
            startActivity(popupIntent);
        }
    }

    /**
     * Acts only when the server version code is greater than the installed one. Last digit "2" or
     * "3" opens the server-side update popup. Any other last digit opens a popup only when the
     * code divided by 10000 is larger. If CheckInstalledPackageVersion did not run,
     * installedPackageVersionCodeInteger is still 0 here, so any positive server code passes the
     * first test.
     */
    public void CheckUpdateNeeds() {
        int versionLength = versionCode.length();
        String criticalVersionCode = versionCode.substring(versionLength - 1, versionLength + 0);
        Log.d("GMVersionManagerTAG", "SamsungAppsVersionCode = " + versionCode);
        Log.d("GMVersionManagerTAG", "SamsungAppsCriticalVersionCode = " + criticalVersionCode);
        // Integer.parseInt throws NumberFormatException on non-numeric text. None of checkUpdate's
        // catch clauses handle it, so it ends the version thread.
        int serverSideVersionCode = Integer.parseInt(versionCode);
        if (serverSideVersionCode > installedPackageVersionCodeInteger) {
            Log.d("GMVersionManagerTAG", "UpdateVersion is exist at Samsung Apps");
            if (criticalVersionCode.equalsIgnoreCase("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("notiMessage", getResources().getString(R.string.fota_gm_sync_notification_serverside));

                Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                popupIntent.putExtras(bundle);

                if (UpdateAlertDialogActivityServerSide.isshowing) {
                    UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                    UpdateAlertDialogActivityServerSide.isshowing = false;
                }
                startActivity(popupIntent);

            } else if (criticalVersionCode.equalsIgnoreCase("3")) {
                Bundle bundle = new Bundle();
                bundle.putString("notiMessage", getResources().getString(R.string.fota_gm_sync_notification_serverside));

                Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                popupIntent.putExtras(bundle);

                if (UpdateAlertDialogActivityServerSide.isshowing) {
                    UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                    UpdateAlertDialogActivityServerSide.isshowing = false;
                }
                startActivity(popupIntent);
            } else {
                // compare just only first digit
                mPackageManager = getPackageManager();

                try {
                    mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                installedPackageVersionCodeInteger = mPackageInfo.versionCode;

                // Compares only the part above 10000. Server 20105 against installed 10203 gives 2
                // > 1 and shows the popup. Server 10305 against 10203 gives 1 against 1, so
                // nothing is shown.
                if ((serverSideVersionCode / 10000) > (installedPackageVersionCodeInteger / 10000)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("notiMessage", this.getResources().getString(R.string.latest_version_in_the_samsung_apps));

                    Intent popupIntent = new Intent(this.getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                    popupIntent.putExtras(bundle);

                    if (UpdateAlertDialogActivityServerSide.isshowing == true) {
                        UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                        UpdateAlertDialogActivityServerSide.isshowing = false;
                    }
                    startActivity(popupIntent);

                }

            }
        }
    }


    /**
     * Runs on every return to the screen. It clears isLastStep, stops the connection service if it
     * is running, and stops the more-notification manager. Then, if the wizard still applies, it
     * may hand a single provider APK to the system installer and go to the connect screen with a
     * known address. mPreference is non-null here because onStart, which always runs before
     * onResume, creates it if needed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
        isLastStep = false;
        String pkgName;
        boolean install = false;
        String path = "";
        String fileName = "";
        Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0);

        checkService();
        GearManagerApplication.stopMoreNotificationManager();

        if (BWatch.equals(mPreference.getString(watchId, "")) == false || checkUnpair == true) {
            Log.d(TAG, "SetupWizard Welcome Screen");
            if (!mIshasPlatformKey) {
                pkgName = "com.samsung.accessory.FindMyPhoneProviderService";
                fileName = "FindMyPhoneProvider.apk";
                path = getApkPath(fileName);
                mIp = new WelcomeInstallProgress(this);

                // The APK is copied from assets into the files directory so that its archive
                // version can be read and compared with the installed package.
                mIp.copyAssetToFiles(path, fileName);

                if (!isInstalledApplication(pkgName)) {
                    Log.d(TAG, "not installed!!");
                    install = true;
                } else if (compareAppVersioin(pkgName, path) == false) {
                    Log.d(TAG, "already installed!! but different version. start reinstall!!");
                    install = true;
                } else {
                    Log.d(TAG, "already installed!! same version");

                    // Nothing to install, so the copied file is removed.
                    File sdApkfile = new File(path);
                    boolean isDelete = sdApkfile.delete();
                    if (isDelete) {
                        Log.d(TAG, "dummy deleted!!");
                    } else {
                        Log.d(TAG, "dummy delete failed!!");
                    }
                }
                if (install) {
                    // Asks the system installer to show the copied file as an APK. The outcome
                    // comes back in onActivityResult under ACT_SETUPWIZ_INSTALL, where a cancel
                    // deletes the copy.
                    assetList = getProviderAPKList();
                    if (assetList == null) {
                    } else if (assetList.length == 0) {
                        //Nothing to install
                    } else {
                        // hand the provider apk to the system installer
                        Log.d(TAG, "PlatformKey not have list.length : " + assetList.length);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        startActivityForResult(intent, ACT_SETUPWIZ_INSTALL);
                    }
                }
            }

            // While background installs are pending, navigation waits for onPostExecute, which
            // performs the same address hand-off.
            if (!mNeedBackgroundInstall) {
                if (!"".equals(mBtAddress) && mBTAdapter != null) {
                    if (mBTAdapter.isEnabled()) {
                        Log.d(TAG, "WELCOME onResume -> next start");
                        Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                        newIntent.putExtra("Test.BT.address", mBtAddress);
                        startActivity(newIntent);
                        mBtAddress = "";
                        finish();
                    } else {
                        // Enabling is asynchronous. mBtAddress stays set, so the receiver's
                        // STATE_ON branch opens the connect screen with it.
                        mBTAdapter.enable();
                    }
                }
            }
        }
    }

    /**
     * Created once and reused, and it cannot be cancelled by the user. The receiver shows it on
     * STATE_TURNING_ON and dismisses it on STATE_ON.
     */
    void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            String message = getResources().getString(R.string.sw_bt_on_waiting);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void onPause() {
        Log.w(TAG, "WELCOME onPause");
        super.onPause();
    }

    /**
     * Clears the static active flag and the flag for the package being reinstalled, and releases
     * the receiver and the headset proxy. mIp.onCancelled sets isCancel, which lets a waiting
     * doInBackground leave its poll loop. Finally the animation and the views are detached, the
     * view tree is recycled, and a collection is requested.
     */
    protected void onDestroy() {
        Log.w(TAG, "onDestroy()");
        mIsActive = false;
        if (isReinstallSAP == true) {
            isReinstallSAP = false;
        }
        try {
            // Registration happens only inside onCreate's main block, so the
            // IllegalArgumentException from an unregistered receiver is caught here.
            unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "bt receiver is not registered");
        }

        if (mBTAdapter != null) {
            mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBTAdapter = null;
        }

        if (mBluetoothHeadset != null) {
            mBluetoothHeadset = null;
        }

        // Calls the task's own onCancelled, which dismisses its dialog, re-enables the receiver
        // component and cancels the task.
        if (mIp != null) {
            mIp.onCancelled();
            mIp = null;
        }
        // Frames are detached only while the animation is still running. Their bitmaps come from
        // the shared resource cache and are left to it.
        if (mSetupAnimation != null && mSetupAnimation.isRunning()) {
            mSetupAnimation.stop();

            for (int i = 0; i < mSetupAnimation.getNumberOfFrames(); i++) {
                Drawable frame = mSetupAnimation.getFrame(i);
                frame.setCallback(null);
            }
            mSetupAnimation.setCallback(null);
            mSetupAnimation = null;
        }

        if (mSetupImageView != null) {
            mSetupImageView.setImageDrawable(null);
            mSetupImageView = null;
        }

        if (mBitmap != null) {
            mBitmap = null;
        }

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /**
     * For each bonded device whose name passes BManagerConnectionService.checkWatchName and that
     * is connected on the headset profile, disconnects it; the bond itself stays. Does nothing
     * while the adapter is off or the headset proxy has not connected yet. After any disconnect,
     * it blocks the calling thread for 500 ms before returning.
     */
    private void disconnectPairedDeviceWhenManuallyConnect() {
        boolean removedBond = false;
        if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
            return;
        }

        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices();

        if (pairedDevice != null) {
            pairedDevice.size();
            if (pairedDevice.size() > 0) {
                for (BluetoothDevice btDevice : pairedDevice) {
                    if (mBluetoothHeadset != null && BManagerConnectionService.checkWatchName(btDevice.getName())) {
                        Log.w(TAG, "disconnectPairedDeviceWhenManuallyConnect() mBluetoothHeadset.getConnectionState(device) = " + mBluetoothHeadset.getConnectionState(btDevice));
                        // disconnect any connected watch
                        if (mBluetoothHeadset.getConnectionState(btDevice) == BluetoothHeadset.STATE_CONNECTED) {
                            Log.w(TAG, "disconnectPairedDeviceWhenManuallyConnect() -> uppaired " + btDevice.getName());
                            mBluetoothHeadset.disconnect(btDevice);
                            removedBond = true;
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, "pairedDevices is null");
        }

        if (removedBond) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.w(TAG, "mBTReceiver action = " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Log.w(TAG, "mBTReceiver state = " + state + " / isLastStep = " + isLastStep);

                // While the install task is RUNNING, adapter state changes are ignored entirely,
                // including the progress dialog.
                if (mIp != null) {
                    Log.i(TAG, "provider intall thread_status=" + mIp.getStatus());
                    if (mIp.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                        return;
                    }
                }

                if (state == BluetoothAdapter.STATE_ON) {
                    // A do-while(false) block, so each break jumps to its end.
                    do {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // isLastStep means the user already asked to connect while Bluetooth was
                        // off, so the connect screen opens straight away without an address.
                        if (isLastStep) {
                            disconnectPairedDeviceWhenManuallyConnect();
                            Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                            startActivity(newIntent);
                            mBtAddress = "";
                            finish();
                            isLastStep = false;
                            break;
                        }

                        if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
                            break;
                        }
                        Log.w(TAG, "mBTReceiver mBTAdapter.isEnabled() = " + mBTAdapter.isEnabled() + " / mBtAddress = " + mBtAddress);
                        // A known address goes to the connect screen with it. Otherwise the notice
                        // preference decides between showing the notice and connecting directly.
                        if (!"".equals(mBtAddress)) {
                            Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                            newIntent.putExtra("Test.BT.address", mBtAddress);
                            Log.w(TAG, "WELCOME install finished -> next start 5");
                            startActivity(newIntent);
                            mBtAddress = "";
                            finish();
                        }
                        else {
                            SharedPreferences pref = getSharedPreferences("bmanager_setupwizard", MODE_PRIVATE);
                            boolean showNotice = pref.getBoolean("bmanager_setupwizard_show_notice", true);

                        // Tablets never show the notice.
                        if (Utilities.isTablet()) {
                            showNotice = false;
                        }
                            if (mBTAdapter != null && mBTAdapter.isEnabled()) {
                                if (showNotice == true) {
                                    if (mNoticeDialog == null) {
                                        mNoticeDialog = initDialog(DIALOG_NOTICE);
                                    }
                                    if (!mNoticeDialog.isShowing()) {
                                        // On NFC devices the notice dialog is shown, and its OK
                                        // button continues the flow. Devices without NFC skip it
                                        // and connect directly.
                                        if (getPackageManager().hasSystemFeature("android.hardware.nfc") == true) {
                                            mNoticeDialog.show();
                                        } else {
                                            if (mBTAdapter != null) {
                                                if (mBTAdapter.isEnabled()) {
                                                    disconnectPairedDeviceWhenManuallyConnect();
                                                    Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                                                    startActivity(newIntent);
                                                    finish();
                                                } else {
                                                    mBTAdapter.enable();
                                                    isLastStep = true;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    disconnectPairedDeviceWhenManuallyConnect();
                                    Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                                    Log.w(TAG, "WELCOME install finished -> next start 6");
                                    startActivity(newIntent);
                                    mBtAddress = "";
                                    finish();
                                }
                            }

                        }
                    } while (false);
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    showProgressDialog();
                }
            }
        }
    };

    /**
     * Connect button handler. It clears mBtAddress so that the receiver later takes the notice
     * path instead of the address path. With Bluetooth on, it shows the notice on NFC devices or
     * opens the connect screen. With Bluetooth off, it enables the adapter and lets the receiver
     * continue. For example, Bluetooth off with the notice turned off sets isLastStep; the
     * receiver then shows the progress dialog on TURNING_ON and, on STATE_ON, disconnects the
     * watches and opens the connect screen.
     */
    public void OnClickConnectButton(View v) {
        SharedPreferences pref = getSharedPreferences("bmanager_setupwizard", MODE_PRIVATE);
        boolean showNotice = pref.getBoolean("bmanager_setupwizard_show_notice", true);

        if (Utilities.isTablet()) {
            showNotice = false;
        }

        Log.d(TAG, "OnClickConnectButton isShowNotice = " + showNotice);
        mBtAddress = "";
        if (mBTAdapter != null) {
            if (mBTAdapter.isEnabled()) {
                if (showNotice == true) {
                    if (mNoticeDialog == null) {
                        mNoticeDialog = initDialog(DIALOG_NOTICE);
                    }
                    if (!mNoticeDialog.isShowing()) {
                        if (getPackageManager().hasSystemFeature("android.hardware.nfc") == true) {
                            mNoticeDialog.show();
                        } else {
                            if (mBTAdapter != null) {
                                if (mBTAdapter.isEnabled()) {
                                    disconnectPairedDeviceWhenManuallyConnect();
                                    final Intent intent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    mBTAdapter.enable();
                                    isLastStep = true;

                                }
                            }
                        }
                    }
                } else {
                    disconnectPairedDeviceWhenManuallyConnect();
                    final Intent newIntent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newIntent);
                    finish();
                }
            } else {
                // With the notice on, isLastStep stays false, so STATE_ON leads the receiver into
                // its notice branch instead of straight to the connect screen.
                if (showNotice == true) {
                    mBTAdapter.enable();
                } else {
                    isLastStep = true;
                    mBTAdapter.enable();
                }
            }
        }
    }

    /**
     * Repeats onCreate's finished-marker test, so an instance that returns after setup finished
     * elsewhere closes itself. mPreference is created here as well because onCreate skips its
     * setup when restarting after a reboot or when doSingleTop returns true.
     */
    protected void onStart() {
        super.onStart();
        if (mPreference == null) {
            mPreference = getSharedPreferences(watchId, 0);
        }
        if (BWatch.equals(mPreference.getString(watchId, "")) == true && checkUnpair == false) {
            finish();
        }
    }

    /**
     * The background resource must be an animation drawable for the cast to hold. The animation is
     * kept so that onDestroy can stop it and detach its frames.
     */
    private void startAnimation() {
        Log.d(TAG, "startConnect()");
        if (mSetupImageView != null) {
            mSetupImageView.setBackgroundResource(R.drawable.b_manager_anim_setup);
            mSetupAnimation = (AnimationDrawable) mSetupImageView.getBackground();
            mSetupAnimation.start();
        }
    }

    /**
     * Handles the system installer started in onResume. RESULT_OK is only logged. RESULT_CANCELED
     * deletes the copied APK from the files directory, and any other code does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fileName = "";
        String path = "";
        switch (requestCode) {
            case ACT_SETUPWIZ_INSTALL:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "user pressed `Open` button");
                } else if (resultCode == RESULT_CANCELED) {  // RESULT_CANCELED == 0
                    Log.d(TAG, "user pressed `Done` button");
                    fileName = "FindMyPhoneProvider.apk";
                    path = getApkPath(fileName);
                    File sdApkfile = new File(path);
                    boolean isDelete = sdApkfile.delete();
                    if (isDelete) {
                        Log.d(TAG, "dummy deleted!!");
                    } else {
                        Log.d(TAG, "dummy delete failed!!");
                    }
                } else {
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static class SetupWizardWelcomeActivityHandler extends Handler {

        private final WeakReference<SetupWizardWelcomeActivity> mActivity;

        public SetupWizardWelcomeActivityHandler(SetupWizardWelcomeActivity activity) {
            mActivity = new WeakReference<SetupWizardWelcomeActivity>(activity);
        }

        /**
         * Messages that arrive after the activity has been collected are dropped. Otherwise only
         * INSTALL_SUCCESS and INSTALL_FAIL are logged.
         */
        @Override
        public void handleMessage(Message msg) {
            SetupWizardWelcomeActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == INSTALL_SUCCESS) {
                    Log.d(TAG, "INSTALL_SUCCESS");
                } else if (msg.what == INSTALL_FAIL) {
                    Log.d(TAG, "INSTALL_FAIL");
                }
            }
        }
    }

    /**
     * Lists the bundled APKs and, for each one, copies it out, reads its package name from the
     * archive, decides whether it needs installing, and deletes the copy. A null or empty asset
     * list leaves mNeedBackgroundInstall false and starts nothing. A non-empty install list is
     * sorted and handed to mIp, which copies each file again in doInBackground.
     */
    private void prepareInstall() {
        assetList = getProviderAPKList();
        if (assetList == null) {
        } else if (assetList.length == 0) {
            //Nothing to install
        } else {
            Log.d(TAG, "assetList.length = " + assetList.length);

            installList = new ArrayList<InstallPack>();
            mIp = new WelcomeInstallProgress(this);

            for (int i = 0; i < assetList.length; i++) {
                StringBuilder path = new StringBuilder(getApkPath(assetList[i]));
                mIp.copyAssetToFiles(path.toString(), assetList[i]);

                // compare providers (installed vs assets)
                String pkgName;
                // Returns "" when the archive cannot be parsed. isInstalledApplication("") is then
                // false, so that file is marked for install.
                pkgName = getPackageName(path.toString());
                needInstall = false;
                if (!isInstalledApplication(pkgName)) {
                    Log.d(TAG, "not installed!!");
                    needInstall = true;
                } else if (compareAppVersioin(pkgName, path.toString()) == false) {
                    Log.d(TAG, "already installed!! but different version. start reinstall!!");
                    needInstall = true;
                } else {
                    Log.d(TAG, "already installed!! same version");
                    needInstall = false;
                }

                Log.d(TAG, "isAppUdate = " + GMMainFragmentActivity.isAppUdate);
                Log.d(TAG, "isMustInstall = " + GMMainFragmentActivity.isMustInstall);
                Log.d(TAG, "mPreference.getBoolean(PROVIDER_INSTALL_DONE, false) = " + mPreference.getBoolean(PROVIDER_INSTALL_DONE, false));
                // These override the version comparison. After an app update whose provider
                // install has not been recorded as done, or on the first run, every bundled APK is
                // installed.
                if (GMMainFragmentActivity.isAppUdate == true && mPreference.getBoolean(PROVIDER_INSTALL_DONE, false) != true) {
                    Log.d(TAG, "needInstall = true");
                    needInstall = true;
                } else if (GMMainFragmentActivity.isMustInstall == true) {
                    Log.d(TAG, "needInstall = true");
                    needInstall = true;
                }

                //delete temp file after escaping compare
                File sdApkfile = new File(path.toString());
                // The copy existed only for reading the package name and version; doInBackground
                // copies the file again before installing.
                boolean isDelete = sdApkfile.delete();
                if (isDelete) {
                    Log.d(TAG, "dummy deleted!!");
                } else {
                    Log.d(TAG, "dummy delete failed!!");
                }
                if (needInstall) {
                    Log.d(TAG, "Need install!! apk = " + assetList[i]);
                    installList.add(new InstallPack(assetList[i], pkgName));
                } else {
                    Log.d(TAG, "No need install!!");
                }
            }

            // Cleared after the loop, so the forced install applies only to the first
            // prepareInstall after the first run.
            if (GMMainFragmentActivity.isMustInstall == true) {
                Log.d(TAG, "needInstall = true");
                GMMainFragmentActivity.isMustInstall = false;
            }

            if (installList.size() != 0) {
                // install order: accessory framework and file transfer first, notification provider last
                final Comparator comparator = new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        if (((InstallPack) lhs).packName.equals("com.samsung.accessory") || (((InstallPack) lhs).packName.equals("com.samsung.accessory.safiletransfer"))) {
                            return -1;
                        } else if (((InstallPack) lhs).packName.equals("com.samsung.accessory.sanotiprovider")) {
                            return 1;
                        }
                        return 0;
                    }
                };
                Collections.sort(installList, comparator);

                Log.d(TAG, "== Providers after Sort ==");
                for (int i = 0; i < installList.size(); i++) {
                    Log.d(TAG, "startApkInstall list : " + installList.get(i).apkName);
                }

                // Set before the task starts so that onResume does not navigate while installs
                // run.
                mNeedBackgroundInstall = true;
                mIp.executeOnExecutor(PriorityAsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                //Nothing to install
            }
        }
    }

    /**
     * Joins the app files directory and the file name, so "a.apk" becomes "<files dir>/a.apk".
     * Every copy, version check, install and delete uses this path.
     */
    private String getApkPath(String fileName) {
        return getFilesDir().getPath() + "/" + fileName;
    }

    /**
     * Returns the file names directly under the assets folder. An IOException is logged and gives
     * null, and an empty folder gives an empty array; callers handle both cases.
     */
    private String[] getProviderAPKList() {
        String[] files = null;
        AssetManager assets = getResources().getAssets();
        try {
            files = assets.list(prePath);    // prePath = "preInstallApks"
            for (String apk : files) {
                Log.d(TAG, "apk name : " + apk);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Pairs an asset file name with the package name read from its archive. The sort compares
     * packName and the install loop uses apkName.
     */
    public class InstallPack {
        public String apkName;
        public String packName;

        public InstallPack(String apk, String pack) {
            apkName = apk;
            packName = pack;
        }
    }

    /**
     * Installs installList in order on a worker thread while a progress dialog runs on the main
     * thread. For each package it waits on the isInstallFinish and isCancel flags until the
     * PackageController callback or a cancel releases it. path holds the APK currently being
     * installed and is shared with the uninstall callback, which installs it again. count and
     * lenghtOfTotalFile drive the "(count/total)" label and the percentage.
     */
    class WelcomeInstallProgress extends PriorityAsyncTask<String, String, String> {
        private LayoutInflater mLayoutInflater = null;
        private View mView = null;
        Dialog mDialog;
        TextView mLoadingTV, mPercentTV;
        ProgressBar mProgressBar;

        String path = "";
        int count = 0;
        int lenghtOfTotalFile = 0;

        Context mContext;

        public WelcomeInstallProgress(Context context) {
            mContext = context;
        }


        @Override
        protected void onPreExecute() {
            // Keeps the screen on for the whole run; onPostExecute clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // PackageControllReceiver is disabled for the whole run. onPostExecute re-enables it,
            // or onCancelled does if the task is cancelled.
            ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
            mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Log.i(TAG, "Disable package conrol receiver");

            lenghtOfTotalFile = installList.size();
            mLayoutInflater = LayoutInflater.from(mContext);
            mView = mLayoutInflater.inflate(R.layout.progressdialog, null);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
            mLoadingTV = (TextView) mView.findViewById(R.id.tv1);
            mLoadingTV.setText(R.string.connect_install);
            mPercentTV = (TextView) mView.findViewById(R.id.tvper);
            mLoadingTV.setText(getString(R.string.connect_install) + " (" + count + "/" + String.valueOf(lenghtOfTotalFile) + ")");
            mPercentTV.setText("0 %");

            if (!Utilities.isTablet()) {
                // The dialog cannot be cancelled by the user. Phones and tablets pass different
                // theme arguments; the content is the same.
                mDialog = new AlertDialog.Builder(SetupWizardWelcomeActivity.this, 4)
                        .setTitle(getString(R.string.stub_list_install))
                        .setView(mView)
                        .setCancelable(false)
                        .create();
            } else {
                mDialog = new AlertDialog.Builder(SetupWizardWelcomeActivity.this, 5)
                        .setTitle(getString(R.string.stub_list_install))
                        .setView(mView)
                        .setCancelable(false)
                        .create();
            }
            mDialog.show();
            super.onPreExecute();
        }

        /**
         * Any exception ends the whole loop, and the return value is null in every case. The
         * remaining packages are then skipped, but onPostExecute still runs unless the task was
         * cancelled.
         */
        @Override
        protected String doInBackground(String... arg) {
            int list_count = 0;
            try {
                Thread.sleep(1000);

                // install on Background...
                Log.d(TAG, "prepareInstall list.length : " + installList.size());
                list_count = installList.size();
                for (int i = 0; i < list_count; i++) {
                    Log.d(TAG, "copyAssetToFiles Start");
                    Log.d(TAG, "doInBackground : apkName = " + installList.get(i).apkName);
                    path = getApkPath(installList.get(i).apkName);
                    Log.d(TAG, "doInBackground : path = " + path);
                    copyAssetToFiles(path, installList.get(i).apkName);

                    Thread.sleep(20);

                    // install
                    Log.d(TAG, "PackageController.installPackage Start");
                    if (getPackageName(path).equals("com.samsung.accessory")) {
                        Log.d(TAG, "isReinstallSAP : true");
                        isReinstallSAP = true;
                    }
                    // A fresh controller and callback are registered before each install and
                    // removed after it, so a late callback cannot be mistaken for the next
                    // package's result.
                    onRegiInstallCB();

                    isInstallFinish = false;
                    isCancel = false;
                    mPackageController.installPackage(path);

                    // Polls every 1 ms. Only a status callback setting isInstallFinish or
                    // onCancelled setting isCancel ends the wait.
                    while (true) {
                        if (isInstallFinish || isCancel) {
                            break;
                        }
                        Thread.sleep(1);
                    }
                    Log.d(TAG, "PackageController callback finish");

                    count++;
                    // Integer percentage of finished packages. With 3 packages, the second one
                    // gives 200 / 3 = 66.
                    publishProgress(installList.get(i).apkName, "" + (count * 100) / lenghtOfTotalFile);

                    Thread.sleep(20);

                    Log.d(TAG, "File delete Start");
                    // The file is deleted only after the wait, because the uninstall-then-install
                    // retry in the callback still needs it.
                    File sdApkfile = new File(path);
                    boolean isDelete = sdApkfile.delete();
                    if (isDelete) {
                        Log.d(TAG, "dummy deleted!!");
                    } else {
                        Log.d(TAG, "dummy delete failed!!");
                    }

                    Log.d(TAG, "Install OneStep finish");
                    if (isReinstallSAP == true) {
                        Log.d(TAG, "isReinstallSAP : false");
                        isReinstallSAP = false;
                    }

                    Thread.sleep(20);

                    onUnRegiInstallCB();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A return code of 1 counts as success. Codes -104 and -24 start an uninstall of the
         * package, and packageUninstalled then installs it again from path. Every other failure,
         * and any exception while retrying, just marks the step finished, so the loop moves on to
         * the next package.
         */
        private void onRegiInstallCB() {
            try {
                mPackageController = new PackageController(getApplicationContext());
                mPackageController.SetOnStatusReturned(new OnstatusReturned() {
                    @Override
                    public void packageInstalled(String packagename, int returnCode) {
                        if (returnCode == 1) {
                            Log.d(TAG, "Intall Success..packagename : " + packagename);
                            isInstallFinish = true;
                        } else {
                            Log.d(TAG, "Intall Fail returnCode = " + returnCode);
                            Log.d(TAG, "Intall Fail packagename = " + packagename);
                            // on these failures uninstall first, then retry the install
                            if (returnCode == -104 || returnCode == -24) {
                                try {
                                    Log.d(TAG, "istall Fail packagename = " + packagename);
                                    mPackageController.uninstallPackage(packagename);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    isInstallFinish = true;
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    isInstallFinish = true;
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                    isInstallFinish = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isInstallFinish = true;
                                }
                            } else {
                                isInstallFinish = true;
                            }
                        }
                    }

                    @Override
                    public void packageUninstalled(String packageName, int returnCode) {
                        // After a successful uninstall the same file is installed again. That
                        // install reports through packageInstalled, which ends the wait.
                        if (returnCode == 1) {
                            Log.d(TAG, "Unistall Success..");
                            try {
                                Log.d(TAG, "Unistall Success.. -> try install path = " + path);
                                mPackageController.installPackage(path);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                isInstallFinish = true;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                isInstallFinish = true;
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                isInstallFinish = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isInstallFinish = true;
                            }
                        } else {
                            Log.d(TAG, "Unistall Fail..");
                            isInstallFinish = true;
                        }
                    }
                });
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        /**
         * Detaches the callback before dropping the controller, so the next package starts with a
         * new one.
         */
        private void onUnRegiInstallCB() {
            if (mPackageController != null) {
                mPackageController.SetOnStatusReturned(null);
                mPackageController = null;
            }
        }

        /**
         * progress[1] is the percentage string built in doInBackground. The label reads count
         * directly from the task.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressBar.setProgress(Integer.parseInt(progress[1]));
            mLoadingTV.setText(getString(R.string.connect_install) + " (" + count + "/" + String.valueOf(lenghtOfTotalFile) + ")");
            mPercentTV.setText(Integer.parseInt(progress[1]) + " %");
        }

        /**
         * Runs on the main thread after the loop ends. It clears keep-screen-on, waits 2 s, then
         * dismisses the dialog. It stores the current version code so that the next launch no
         * longer takes the update path. If the wizard still applies after an app update, it
         * records install_done and reconnects to the last device address. Last, it re-enables the
         * package receiver.
         */
        @Override
        protected void onPostExecute(String file_url) {
            Log.w(TAG, "onPostExecute <install completed>");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            SharedPreferences appVersionPref = getSharedPreferences("app_version", 0);
            SharedPreferences.Editor ed = appVersionPref.edit();
            // With this value stored, onCreate compares the next launch's version against the one
            // just installed.
            ed.putInt("app_version", GMMainFragmentActivity.curAppVerCode);
            ed.commit();

            Log.i(TAG, "End of install providers :onPostExecute write curAppVerCode = " + GMMainFragmentActivity.curAppVerCode);

            Log.d(TAG, "watchId" + mPreference.getString(watchId, "") + " checkUnpair : " + checkUnpair + " isAppUdate : " + GMMainFragmentActivity.isAppUdate);
            if (BWatch.equals(mPreference.getString(watchId, "")) == false || checkUnpair == true) {
                if (GMMainFragmentActivity.isAppUdate == true) {
                    SharedPreferences.Editor editorPref = mPreference.edit();
                    editorPref.putBoolean(PROVIDER_INSTALL_DONE, true);
                    editorPref.commit();

                    // After an update, the last connected device address is reused, so a non-empty
                    // value skips the manual connect steps below.
                    SharedPreferences lastSharedPref = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);
                    mBtAddress = lastSharedPref.getString("BT_MAC_ADDRESS", "");


                    Log.d(TAG, "Updated. connect direct to mBtAddress : " + mBtAddress);
                    //connect to last device when version up
                }
                if (!"".equals(mBtAddress) && mBTAdapter != null) {
                    if (mBTAdapter.isEnabled()) {
                        Log.w(TAG, "WELCOME install finished -> next start");
                        Intent newIntent = new Intent(mContext, SetupWizardConnectActivity.class);
                        newIntent.putExtra("Test.BT.address", mBtAddress);
                        startActivity(newIntent);
                        mBtAddress = "";
                        finish();
                    } else {
                        // The address stays set, so the receiver's STATE_ON branch opens the
                        // connect screen with it.
                        mBTAdapter.enable();
                    }
                }
            }
            mNeedBackgroundInstall = false;

            ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
            mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.i(TAG, "Enable package conrol receiver");
        }

        /**
         * Called by onDestroy as well as by cancellation. isCancel releases a waiting
         * doInBackground. The receiver component is turned back on only if it is still disabled.
         */
        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            isCancel = true;

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            onUnRegiInstallCB();

            ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
            if (mContext.getPackageManager().getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                mContext.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Log.i(TAG, "Enable package conrol receiver");
            }

            super.cancel(true);
        }

        /**
         * Opens prePath/fileName from the assets and writes it to path using a buffer sized from
         * available(). It reads until read returns 0 or less, and closes both streams in finally.
         * Errors are logged, so the target may be missing or partial. The file is then made
         * readable to every process, including the system installer that onResume hands the file
         * to.
         */
        public void copyAssetToFiles(String path, String fileName) {
            OutputStream os = null;
            AssetManager.AssetInputStream ais = null;
            try {
                Log.d(TAG, "copyAssetToFiles fileName : " + fileName);
                Log.d(TAG, "copyAssetToFiles path= " + path);
                AssetManager assetManager = mContext.getResources().getAssets();
                ais = (AssetManager.AssetInputStream) assetManager.open(prePath + "/" + fileName);
                os = new FileOutputStream(path);
                byte[] readBuf = new byte[ais.available()];
                int len;
                while ((len = ais.read(readBuf)) > 0) {
                    os.write(readBuf, 0, len);
                }

                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ais != null) {
                        ais.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new File(path).setReadable(true, false);
            Log.d(TAG, "copy done! : " + path);
        }
    }

    /**
     * Looks through up to 256 running services for one whose class name equals
     * BManagerConnectionService.
     */
    public boolean getServiceTaskName() {
        boolean check = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> task = manager.getRunningServices(256);
        if (task != null) {
            for (ActivityManager.RunningServiceInfo taskInfo : task) {
                if (taskInfo.service.getClassName().equals(BManagerConnectionService.class.getName())) {
                    check = true;
                    Log.d(TAG, "Service is : " + check);
                    break;
                }
            }
        }

        return check;
    }

    /**
     * Returns true when the archive's version code is at most the installed one; a newer archive
     * returns false. An unreadable archive counts as version 0, which gives true for any installed
     * package. A package that is not installed returns false. For example, archive 5 and installed
     * 5 give true, while archive 6 and installed 5 give false.
     */
    public boolean compareAppVersioin(String packageName, String path) {
        boolean compare = false;
        Log.d(TAG, "compareAppVersioin packageName : " + packageName + " path : " + path);
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo packInfo = pm.getPackageArchiveInfo(path, 0);
            int newVersioin = 0;
            if (packInfo != null) {
                newVersioin = packInfo.versionCode;
            }
            packInfo = pm.getPackageInfo(packageName, 0);
            Log.d(TAG, "versionCode : " + newVersioin + " packInfo.versionCode : " + packInfo.versionCode);
            if (newVersioin <= packInfo.versionCode) {
                //same version or downgrade
                compare = true;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package Name Not Search : " + packageName);
            compare = false;
        } catch (Exception e) {
            compare = false;
        }

        return compare;
    }

    /**
     * An overload of Context.getPackageName() with a path parameter. It returns the package name
     * declared in the APK file at path, or "" when the file cannot be parsed.
     */
    public String getPackageName(String path) {
        PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo packInfo = null;
        String packagename = "";

        packInfo = pm.getPackageArchiveInfo(path, 0);
        if (packInfo != null) {
            packagename = packInfo.packageName;
        }

        return packagename;
    }

    /**
     * True only when the package manager finds the package and reports the same name back. Lookup
     * failures and any other exception give false.
     */
    public boolean isInstalledApplication(String packageName) {
        PackageManager pm;
        boolean result = false;
        Log.d(TAG, "isInstalledApplication packageName : " + packageName);

        ApplicationInfo appInfo;

        pm = getApplicationContext().getPackageManager();

        if (pm == null) {
        } else {
            try {
                appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
                    if (appInfo.packageName.equals(packageName)) {
                        result = true;
                    }
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package Name Not Search : " + packageName);
                result = false;
            } catch (Exception e) {
                result = false;
            }
        }

        Log.d(TAG, "return result : " + result);
        return result;
    }

    /**
     * Creates the folder named in the code under the external storage root, together with any
     * missing parents, if it is absent. The result of mkdirs is not checked.
     */
    public void makePreinstallFolder() {
        File file;

        String path = Environment.getExternalStorageDirectory().getPath() + "/Gear";
        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the default back handling.
        finish();
    }

    /**
     * Reloads the welcome layout on a change to portrait or landscape and repeats onCreate's
     * choice between the static image with its text and the frame animation. Any other orientation
     * value leaves the screen unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged()");
        int mOrientaion = newConfig.orientation;
        switch (mOrientaion) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_setupwizard_welcome);
                if (!Utilities.isTablet()) {
                    if (!getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                        mBitmap = new DecodeBitmap();

                        Drawable mm = new BitmapDrawable(getResources(),
                                mBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.b_wmanager_setupwizard_device_off_02,
                                        mSetupImageView.getWidth(), mSetupImageView.getHeight()));

                        mSetupImageView.setBackground(mm);

                        TextView tv = (TextView) findViewById(R.id.welcome_content_doc);
                        tv.setText(getResources().getString(R.string.connectingdocForTablet));
                    } else {
                        startAnimation();
                    }
                } else {
                    startAnimation();
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_setupwizard_welcome);
                if (!Utilities.isTablet()) {
                    if (!getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                        mBitmap = new DecodeBitmap();

                        Drawable mm = new BitmapDrawable(getResources(),
                                mBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.b_wmanager_setupwizard_device_off_02,
                                        mSetupImageView.getWidth(), mSetupImageView.getHeight()));

                        mSetupImageView.setBackground(mm);

                        TextView tv = (TextView) findViewById(R.id.welcome_content_doc);
                        tv.setText(getResources().getString(R.string.connectingdocForTablet));
                    } else {
                        startAnimation();
                    }
                } else {
                    startAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog for the given id and returns null for an unknown id. The layout is inflated
     * through the application context, while the builder uses this activity.
     */
    private Dialog initDialog(int id) {
        Dialog dialog = null;
        AlertDialog ad = null;
        Context tempContext = getApplicationContext();
        LayoutInflater layoutInflater;
        View mainView = null;
        final CheckBox noticeCheckBox;
        switch (id) {
            case DIALOG_NOTICE:
                layoutInflater =
                        (LayoutInflater) tempContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mainView = layoutInflater.inflate(R.layout.setupwizard_notice, null);

                noticeCheckBox = (CheckBox) mainView.findViewById(R.id.notice_checkbox);
                noticeCheckBox.setText(" " + getString(R.string.smartrelay_not_show));
                // The box starts checked. OK stores show_notice as the opposite of the box, so
                // leaving it checked stops the notice from appearing again.
                noticeCheckBox.setChecked(true);

                ad = new AlertDialog.Builder(this, 4)
                        .setMessage(R.string.sw_message)
                        .setTitle(R.string.sw_notice)
                        .setView(mainView)
                        .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SharedPreferences pref = getSharedPreferences("bmanager_setupwizard", MODE_PRIVATE);
                                SharedPreferences.Editor ed = pref.edit();
                                ed.putBoolean("bmanager_setupwizard_show_notice", !noticeCheckBox.isChecked());
                                ed.commit();
                                // With Bluetooth on, OK disconnects the connected watches and
                                // opens the connect screen. With it off, OK enables the adapter
                                // and sets isLastStep, so the receiver opens the connect screen on
                                // STATE_ON.
                                if (mBTAdapter != null) {
                                    if (mBTAdapter.isEnabled()) {
                                        disconnectPairedDeviceWhenManuallyConnect();
                                        final Intent intent = new Intent(SetupWizardWelcomeActivity.this, SetupWizardConnectActivity.class);
                                        startActivity(intent);
                                        Log.d(TAG, "onClickButtonPrevious");
                                        finish();

                                    } else {
                                        mBTAdapter.enable();
                                        isLastStep = true;
                                    }
                                }
                            }
                        }).
                                setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).create();

                dialog = ad;
                break;
            case DIALOG_BT_OFF:
                layoutInflater = (LayoutInflater) tempContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mainView = layoutInflater.inflate(R.layout.setupwizard_notice, null);

                noticeCheckBox = (CheckBox) mainView.findViewById(R.id.notice_checkbox);
                noticeCheckBox.setText(" " + getString(R.string.smartrelay_not_show));
                // This box starts unchecked, and OK stores
                // "bmanager_setupwizard_show_bt_connect_dialog" as the opposite of the box. OK
                // then turns the adapter on if it is off and dismisses the dialog, without setting
                // isLastStep.
                noticeCheckBox.setChecked(false);

                ad = new AlertDialog.Builder(this, 4)
                        .setTitle(R.string.sw_bt_off_title)
                        .setMessage(R.string.sw_bt_off_message)
                        .setView(mainView)
                        .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SharedPreferences pref = getSharedPreferences("bmanager_setupwizard", MODE_PRIVATE);
                                SharedPreferences.Editor ed = pref.edit();
                                ed.putBoolean("bmanager_setupwizard_show_bt_connect_dialog", !noticeCheckBox.isChecked());
                                ed.commit();
                                if (mBTAdapter != null) {
                                    if (!mBTAdapter.isEnabled()) {
                                        mBTAdapter.enable();
                                    }
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).create();

                dialog = ad;
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Stops BManagerConnectionService only when getServiceTaskName finds it running.
     */
    private void checkService() {
        boolean check = getServiceTaskName();
        Log.d(TAG, "Welcome checkService check= " + check);
        if (check == true) {
            stopService(new Intent(this, BManagerConnectionService.class));
        }
    }

    /**
     * Looks for a running task whose base activity's class name contains
     * ACTIVITY_SETUPWIZARD_WELCOME, has more than one activity, and has running activities. When
     * this creation has no saved state and such a task exists, that task is moved to the front and
     * this instance finishes. A true result tells onCreate to skip its setup.
     */
    private boolean doSingleTop(Bundle savedInstanceState) {
        Log.d(TAG, "doSingleTop ");
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);

            if (tasks != null && !tasks.isEmpty()) {
                final int tasksSize = tasks.size();
                Log.d(TAG, "1 tasks.size= " + tasksSize);

                for (int i = 0; i < tasksSize; i++) {
                    ActivityManager.RunningTaskInfo info = tasks.get(i);
                    Log.d(TAG, "getClassName= " + info.baseActivity.getClassName() + " info.topActivity= " + info.topActivity.getClassName());
                    if (info.baseActivity.getClassName().contains(ACTIVITY_SETUPWIZARD_WELCOME)) {
                        if (info.numActivities > 1) {
                            if (info.numRunning != 0) {
                                if (savedInstanceState == null) {
                                    am.moveTaskToFront(info.id, 0);
                                    finish();
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes the directory at path depth-first: files directly, subdirectories by recursion, then
     * the directory itself. The directory is left in place if listFiles returns null. The
     * comparison with the shared_prefs path only feeds the log.
     */
    void DeleteDir(String path) {
        boolean check;
        String prefPath = this.getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs";
        check = path.equals(prefPath);
        Log.d(TAG, "DeleteDir check : " + check + " path : " + path + " : " + prefPath);

        File file = new File(path);
        if (file.exists()) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {
                Log.d(TAG, "DeleteDir childFileList len = " + childFileList.length);
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath());     //재귀적
                    } else {
                        boolean childFileDeleteCheck = childFile.delete();
                        Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                    }
                }
                boolean fileDeleteCheck = file.delete();
                Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
            }
        } else {
            Log.d(TAG, "DeleteDir path not exist!!");
        }
    }

    /**
     * The headset proxy arrives asynchronously after getProfileProxy in onCreate and is null until
     * then or after a disconnect. disconnectPairedDeviceWhenManuallyConnect skips its work while
     * it is null.
     */
    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };
}
