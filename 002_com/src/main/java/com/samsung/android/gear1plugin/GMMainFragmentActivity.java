/*
 * Runs the plugin's main screen for a paired watch: it starts and binds BManagerConnectionService,
 * and the service reports connection events to ServiceHandler, while ConnectionHandler handles
 * connect failures raised by the connect popup. Those handlers keep static state shared with other
 * screens (isSAChannelConnected, mConnStatus, mConnService, topFragment) and update the status
 * text, device name, main list and find-my-watch widget. onCreate reads the app and clock XML
 * lists, checks the installed and server versions and builds the dialogs. Fragments are built only
 * after the service binds: onServiceConnected calls init. onResume re-checks Bluetooth, the
 * service binding, the stub list and the integrity of the synced XML files, and onStart/onPause
 * register and clear the notification on/off callback.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.bluetooth.BTBroadcastReceiver;
import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.WatchSettingsActivity;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear1plugin.stub.StubListMain;
import com.samsung.android.gear1plugin.util.BTUtil;
import com.samsung.android.gear1plugin.util.PreferenceUtil;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.gear1plugin.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.Constants;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import com.samsung.android.app.watchmanager.RecycleUtils;

/**
 * Implements the two ManagerProviderService callbacks. onDataAllReceviced is registered in
 * ServiceHandler case 3 when the backend still waits for data. onSetNotiOnOffReiceived is
 * registered in onStart and cleared in onPause.
 */
public class GMMainFragmentActivity extends BaseActivity implements ManagerProviderService.dataAllReceivedReceiver,
        ManagerProviderService.setNotiOnOffReiceiver {

    /**
     * Key and preference-file name share the same text; neither constant is read in this class.
     */
    public final static String PREF_KEY_APPVERSION = "app_version";
    public static final String PREF_NAME_APPVERSION = "app_version";
    /**
     * Passed to mConnService.connectionManager: init uses it to reconnect on a switching launch,
     * and the first-connection popup's cancel path and disconnect() use the DISCONNECT action next
     * to it.
     */
    public static final String ACTION_REQUEST_CHANNEL_CONNECT = "android.accessory.channel.request.action.CONNECT";
    public static final String ACTION_REQUEST_CHANNEL_DISCONNECT = "android.accessory.channel.request.action.DISCONNECT";
    public static final String ACTION_CONN_DISCONNECTED = "android.intent.watchmanager.action.CONNECTION_DISCONNECTED";
    public static final String ACTION_LANGUAGE_CHANGING = "android.intent.watchmanager.action.LANGUAGE_CHANGING";
    /**
     * Compared in onCreate with the base activity class name of each running task, to spot a task
     * already rooted in this activity.
     */
    public static final String ACTIVITY_THIS_BMANAGER = "com.samsung.android.gear1plugin.GMMainFragmentActivity";
    /**
     * readWAppXML keeps only the first qualifying entry with this package name, and the first with
     * the weather package below, so neither appears twice in mWatchAppList.
     */
    private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
    private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
    private static String TAG = "GMMainFragmentActivity";
    /**
     * Set to the live instance in onCreate and handed out by getInstance.
     */
    private static GMMainFragmentActivity mGMMainFragmentActivity = null;
    /**
     * Fragment currently shown. startFragment, addFragmentToStack, replaceFragment and addFragment
     * set it, and onBackPressed dispatches to it. It is static, so after a tablet recreation with
     * saved state init shows it again instead of a new PairedWatchActivity.
     */
    public static BaseFragment topFragment = null;
    /**
     * True when the layout holds content_frame1. It turns off the open transition in startFragment
     * and enables the list reattach in addFragmentToStack.
     */
    private boolean mHasTwoPane;
    /**
     * Handlers registered by other screens; sendAllCMHandler posts the same empty message to every
     * one, in registration order.
     */
    private final ArrayList<Handler> mCMHandler = new ArrayList<Handler>();
    /**
     * Defines update notification
     */
    private static final int UPDATE_NOTIFICATION = 1;

    private static final int REQ_ALL_DATA_START = 1;

    /**
     * Define for all data received default value
     */
    private static final int DEFAULT_ALL_DATA_RECEIVE_VALUE = 0;
    /**
     * Static main menu list, set through setMMainListView. Every connect, disconnect, failure and
     * notification toggle calls setMainMenuListItem(isSAChannelConnected) or notifyDataSetChanged
     * on it when it is non-null.
     */
    private static BManagerListView mMainListView = null;

    /**
     * Values stored in mConnStatus. setConnectStateBluetoothPaired picks one of the three, but
     * getDeviceStatus returns 0 rather than TABLET_UNPAIRED for the unpaired case, so callers
     * comparing against it only test for TABLET_CONNECTED.
     */
    public static final int TABLET_DISCONNECTED = 1;
    public static final int TABLET_CONNECTED = 2;
    public static final int TABLET_UNPAIRED = 3;

    /**
     * Request code that onActivityResult matches to refresh the main list after the notification
     * screen returns.
     */
    public static final int REQUEST_NOTIFICATION = 1024;

    /**
     * Sent as arg1 of ConnectionHandler message 2. Only that value runs the timeout path that
     * cancels the connection and resets the UI.
     */
    public static final int CONNECT_WAIT_TOO_LONG = 101;
    /**
     * Subtracted from SystemClock.uptimeMillis() in ServiceHandler case 3 to log how long the
     * connection took.
     */
    private static long mConnectionTimecheck;

    /**
     * Defines count
     */
    private static int mCount = 0;
    /**
     * While true, the finish checker keeps the language-sync spinner mDataCheckdialog2 up and
     * re-posts itself every 500 ms. It is cleared when mCount reaches FINISH_COUNT, so the spinner
     * ends after about 26 ticks, roughly 13 seconds.
     */
    public static boolean mLocaleChanging = false;

    /**
     * The missing-provider scan in onResume runs only while this flag is false.
     */
    private static boolean isShowProviderDesc = false;
    /* Main View */
    /** Contains paired device name */
    public static TextView mDeviceName = null;
    /**
     * Connection status
     */
    public static int mConnStatus = TABLET_DISCONNECTED;
    /**
     * current Activity
     */
    public static Activity sBManager = null;
    /**
     * Connection service variable
     */
    public static BManagerConnectionService mConnService = null;
    /**
     * SAP channel state. It is set true only by ServiceHandler case 3 and false by cases 4 and 2
     * and the ConnectionHandler timeout. setConnectStateBluetoothPaired reads it to choose the
     * connected or disconnected text.
     */
    public static boolean isSAChannelConnected = false;
    /**
     * Bluetooth-off query dialog. It is built in onCreate and rebuilt in onResume if null, shown
     * by onResume while the adapter is off, and dismissed once Bluetooth is on or on pause.
     */
    private static Dialog mBTOffDialog = null;
    /* Paired Watch */
    /**
     * finish pairedwatch in tablet
     */
    public static boolean tabletFinish = false;
    /**
     * Variable for save state that finding watch is carring out or not.
     */
    private static boolean mSearchingCheckBManager = false;
    /**
     * Find-my-watch button state kept for other screens; watchFindMyWatchAlertStop always resets
     * it to false.
     */
    private static boolean mEnableFindMyGearBtnState = false;
    /**
     * Static connect popup, built in onCreate with mConnectionHandler so its failures reach
     * ConnectionHandler. The handlers dismiss it on connect, on a non-watch device and on first
     * connection. It is nulled in onDestroy, so each use checks for null.
     */
    private static ConnectPopupCustomDialog mCustomDialogConnectPopup = null;
    /**
     * Set through message 13. When Bluetooth reports no pairing on disconnect or timeout, true
     * shows "no device" and the unpaired state; false only marks paired (on timeout).
     */
    private static boolean isBManagerActivityNowUnpairState = false;
    /**
     * When true, ServiceHandler case 2 skips all name, widget and status updates. Message 1 clears
     * it, and setCreateNewDeviceMenuSelectState sets it from outside.
     */
    private static boolean isCreateNewDeviceMenuSelectState = false;
    /**
     * Set true in ServiceHandler case 3 when favoritelist.xml has no "allapps" item. While true,
     * the watch-apps reorder file is neither built nor sent.
     */
    public static boolean isFotaUpdate = false;
    public static boolean isAppUdate = false;
    public static boolean isMustInstall = false;
    public static int curAppVerCode = 0;
    /**
     * Connection state captured in onCreate, or forced false after the EULA screen. While false,
     * or on a first connection, case 3 broadcasts the capability-list request. It is reset to
     * false on channel disconnect and set true by a successful paired-watch result.
     */
    public static boolean mCheckChannel = false;
    /**
     * Guards against repeated preload requests: only the first capability-list request while false
     * calls requestPreloadAppList. The set response and channel disconnect clear it.
     */
    public static boolean isCapabilityState = false;
    private Context mContext;
    private BTBroadcastReceiver mBTReceiver;
    private Dialog mDataCheckdialog, mDataCheckdialog2;

    private DisconnectBroadcastReceiver mDisconnectReceiver;
    /**
     * Registered in onCreate for the three capability/clock-list actions and unregistered in
     * onDestroy. This activity itself broadcasts the capability request in case 3, so it also
     * receives that broadcast.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "mReceiver action - " + intent.getAction());
            // Only the first request while no capability exchange is pending reaches the backend;
            // duplicates are dropped until the response arrives.
            if (intent.getAction().equals("com.sec.android.app.MGR_CAPABILITYLIST_REQ")) {
                if (!isCapabilityState) {
                    isCapabilityState = true;
                    BManagerConnectionService.getServicetoBackendService().requestPreloadAppList();
                }

            } else if (intent.getAction().equals("com.sec.android.app.MGR_CAPABILITYSET_RES")) {
                // Ends the exchange: clears the guard, announces completion with a broadcast, then
                // has the backend handle the double-press power-key list.
                isCapabilityState = false;
                Intent intentRes = new Intent();
                intentRes.setAction("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION");
                sendBroadcast(intentRes);
                BManagerConnectionService.getServicetoBackendService().HandleDoublePresskingPowerkeyList();
            } else if (intent.getAction().equals("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST")) {

                // The clock apps list answers the XML re-request sent by checkedXMLListData.
                // Dismissing its spinner and clearing mCheckXMLData stops onResume from checking
                // the files again.
                if (mDataCheckdialog.isShowing()) {
                    mDataCheckdialog.dismiss();
                }
                mCheckXMLData = false;

            }

        }
    };

    /**
     * Created in onCreate before the XML lists are read; deleteProviderPackage uses it to
     * uninstall a package.
     */
    private PackageController mPackageController;

    /**
     * Rebuilt by readWAppXML only when app reorder is supported. ServiceHandler case 3 sends it to
     * write watchapps_reorder.xml when that file is missing.
     */
    private ArrayList<WatchAppsInfo> mWatchAppList;

    /* Popup Dialogs */
    private SharedPreferences mPreferenceWatchId;
    /**
     * Tablet quick-tutorial dialog, built lazily by launchQuickTutorialForTablet and dismissed in
     * onDestroy.
     */
    private AlertDialog mQuickTutorialDialog = null;
    private boolean mQuickTutorialIsChecked = false;
    /**
     * Set in onCreate when a tablet is recreated with saved state. init then reuses the static
     * topFragment once and clears the flag.
     */
    private boolean hasSavedInstanceState = false;
    /**
     * Tick limit of the locale-sync loop. At 500 ms per tick, reaching 25 clears mLocaleChanging
     * after about 13 seconds.
     */
    private final int FINISH_COUNT = 25;

    /**
     * Message code posted to mFinishCheckerHandler. It equals UPDATE_NOTIFICATION, so GMHandler
     * handles these self-posted ticks.
     */
    private final int FINISH_CHECK = 1;
    /**
     * On a system locale change, has the bound connection service rebuild its notification so its
     * text matches the new language; it does nothing while no service is bound.
     */
    public static class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                if (mConnService != null) {
                    mConnService.setNotification();
                }
            }
        }
    };
    /**
     * True when onCreate ran during a locale change. The first onResume then posts the first tick
     * after 1000 ms instead of showing the spinner at once, and clears the flag.
     */
    private boolean mShowDialogWhenOncreate = false;

    /**
     * Request code that onActivityResult matches to turn a paired-watch result into a synthetic
     * connected or disconnected message.
     */
    private final int START_PAIREDWATCH = 9910;
    /**
     * Button injected through setConnButton. The handlers re-enable it after any connect outcome,
     * and onDestroy drops the reference.
     */
    private Button mConnButton = null;

    /**
     * Keeps onCreate and onResume from binding twice; onDestroy unbinds only when it is set.
     */
    private boolean mIsBound = false;

    /**
     * Daemon thread started by onResume when stublist.xml is missing. After a one-second pause it
     * creates the stub folder and the stub XML through StubListMain, off the main thread.
     */
    class stubThread extends Thread {
        public stubThread() {
            this.setDaemon(true);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                Log.i(TAG, "stubThread...");

                StubListMain mStubListMain = new StubListMain(GMMainFragmentActivity.this);

                try {
                    Log.i(TAG, "------ BManagerActivity  stubThread  try ...");
                    mStubListMain.makeStubFolder(GMMainFragmentActivity.this);
                    mStubListMain.makeStubXML(GMMainFragmentActivity.this, 1);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (this.isAlive()) {
                    this.interrupt();
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Tablet-only list pane, created in init. addFragmentToStack re-attaches it in two-pane mode.
     */
    public ItemListFragment listFragment = null;

    private BluetoothAdapter mBTAdapter = null;

    /**
     * Files whose XML checkedXMLListData must parse. If any of them fails, all three are deleted
     * and requested again.
     */
    private String[] mCheckedFileList = {
            "clocklist.xml", "favoritelist.xml", "wapplist.xml"
    };
    /**
     * Kept so showFirstConectionPopup returns early when a first-connection dialog is already
     * showing instead of stacking another one.
     */
    private AlertDialog mFirstConnectionDialog = null;

    /**
     * App Widget ID
     */
    private int mAppWidgetId = 0;

    /**
     * Set when an existing task was brought to front instead of creating this activity
     */
    private boolean isActivityAlreayExist = false;

    /**
     * Drives the locale-sync spinner. It holds the activity weakly, so pending delayed ticks
     * neither leak it nor act after it is collected.
     */
    private static class GMHandler extends Handler {
        private final WeakReference<GMMainFragmentActivity> mActivity;

        public GMHandler(GMMainFragmentActivity activity) {
            mActivity = new WeakReference<GMMainFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GMMainFragmentActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Each tick while mLocaleChanging shows the spinner and schedules the next tick
                // after 500 ms. Once the flag is false, one more tick dismisses the spinner, drops
                // pending ticks and resets mCount.
                case UPDATE_NOTIFICATION: {
                    if (mLocaleChanging) {
                        if (!activity.mDataCheckdialog2.isShowing()) {
                            activity.mDataCheckdialog2.show();

                        }
                        // Example: mCount runs 0,1,…,25. On the tick that sees 25 the flag clears,
                        // and the following tick takes the dismiss branch.
                        if (mCount == activity.FINISH_COUNT) {
                            mLocaleChanging = false;
                        }
                        mCount++;
                        activity.mFinishCheckerHandler.sendEmptyMessageDelayed(activity.FINISH_CHECK, 500);
                    } else {
                        if (activity.mDataCheckdialog2.isShowing()) {
                            Log.w(TAG, "mFinishCheckerHandler -> mDataCheckdialog.dismiss()");
                            activity.mDataCheckdialog2.dismiss();

                        }
                        // Removing queued ticks ends the loop; without it a tick posted earlier
                        // would keep cycling.
                        if (activity.mFinishCheckerHandler.hasMessages(activity.FINISH_CHECK)) {
                            activity.mFinishCheckerHandler.removeMessages(activity.FINISH_CHECK);
                        }
                        mCount = 0;
                    }
                }

                    break;
            }
        }
    }

    /**
     * Moves the notification on/off callback onto its looper (message 1). There it refreshes the
     * main list, rebuilds the temporary notification XML, backs up the result files and tells the
     * backend the new setting.
     */
    public static class notiOnOffHandler extends Handler {
        private WeakReference<GMMainFragmentActivity> mActivity;

        public notiOnOffHandler(GMMainFragmentActivity activity) {
            mActivity = new WeakReference<GMMainFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GMMainFragmentActivity activity = mActivity.get();
            Log.d(TAG, "notiOnOffHandler msg.what=" + msg.what);
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        Log.d(TAG, "Notification on/off is changed");
                        if (mMainListView != null) {
                            mMainListView.notifyDataSetChanged();
                        }
                        Utilities.makeTempNotificationXML(activity);
                        // The backup to external storage runs only when checkNotiXMLFile accepts
                        // notification_result.xml.
                        if (Utilities.checkNotiXMLFile(activity, "notification_result.xml")) {
                            activity.backupNotificationList();
                        }
                        if (BManagerConnectionService.mBackendService != null) {
                            BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
                        }

                        break;

                }
            }
            super.handleMessage(msg);

        }
    }

    /**
     * Receives connection-service events after onServiceConnected calls setMsgHandler, plus
     * messages the activity sends itself: 3 connected, 4 channel lost, 2 device lost, 5/12/13
     * pairing info in arg1, 7 not a watch, 9 show the connect popup, 11 first connection, 1 clears
     * the new-device flag.
     */
    private static class ServiceHandler extends Handler {
        private WeakReference<GMMainFragmentActivity> mActivity;

        public ServiceHandler(GMMainFragmentActivity activity) {
            Log.d(TAG, "mServiceHandler is created!!");
            mActivity = new WeakReference<GMMainFragmentActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            GMMainFragmentActivity activity = mActivity.get();
            if (activity != null) {
                Log.d(TAG, "mServiceHandler msg.what=" + msg.what);
                String deviceName = null;
                // Built for every message. Each branch that touches the widget passes mAppWidgetId
                // and finally calls setResult(RESULT_OK) with that id, for a launch from the
                // widget.
                AppWidgetManager widgetMgr = AppWidgetManager.getInstance(activity.getApplicationContext());
                Intent resultValue = new Intent();

                switch (msg.what) {

                    // Connected: mark the channel up, refresh UI and widget, persist the address,
                    // then run the favorites, capability and apps-reorder checks, in that order.
                    case 3: { // channel connected
                        Log.d(TAG, "MESSAGE_CHANNEL_CONNECTED");

                        // Logged elapsed time, e.g. now 50 000 and a check time of 47 500 give 2
                        // 500 (uptime milliseconds).
                        long now = SystemClock.uptimeMillis();
                        long time = now - mConnectionTimecheck;
                        Boolean isFirstConn = false;
                        Log.i(TAG, "!@ User Connection end : " + time + " sec - " + now);

                        isSAChannelConnected = true;
                        if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
                            mCustomDialogConnectPopup.dismiss();
                        }
                        if (mMainListView != null) {
                            mMainListView.setMainMenuListItem(isSAChannelConnected);
                        }
                        mConnStatus = TABLET_CONNECTED;
                        // Phones show the text in GManagerActivity's status view, tablets refresh
                        // the list fragment subtitle.
                        if (!Utilities.isTablet()) {
                            GManagerActivity.mConnText.setText(activity.getResources().getString(
                                    R.string.main_connected));
                        } else {
                            ItemListFragment.setSubTitle();
                        }

                        if (activity.mConnButton != null) {
                            activity.mConnButton.setEnabled(true);
                        }
                        if (GMMainFragmentActivity.mConnService != null) {
                            mConnService.setIsNowSetupwizard(false);
                            // A value of 1 means the backend is still waiting for data. The
                            // activity then registers for onDataAllReceviced and keeps the
                            // blocking spinner up until that callback arrives.
                            int DataAllRecevieCheck = BManagerConnectionService.mBackendService.getDataAllReceivedCheck();
                            Log.d(TAG, "DataAllRecevieCheck :" + DataAllRecevieCheck);
                            if (DataAllRecevieCheck == 1) {
                                BManagerConnectionService.mBackendService.registerDataAllReceivedReceiver(activity);
                                activity.mDataCheckdialog.show();
                            }
                        }
                        // The alias saved in preferences wins over the name in msg.obj unless it
                        // is null or the literal string "null".
                        deviceName = (String) msg.obj;
                        String connectedDeviceAliaseRename = PreferenceUtil
                                .getConnectDeviceAliaseRename(activity.getApplicationContext());
                        if (connectedDeviceAliaseRename == null) {
                            activity.changeDeviceName(deviceName);
                        } else if ("null".equals(connectedDeviceAliaseRename)) {
                            activity.changeDeviceName(deviceName);
                        } else {
                            activity.changeDeviceName(connectedDeviceAliaseRename);
                        }

                        // While a find-my-watch alert is running the widget gets the START action,
                        // otherwise STOP, so its button matches the search state.
                        if (!mSearchingCheckBManager) {
                            BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(), widgetMgr,
                                    activity.mAppWidgetId, deviceName, activity.getResources().getString(
                                    R.string.main_connected),
                                    "com.samsung.android.gear1plugin.widget.STOP", true);
                        } else {
                            BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(), widgetMgr,
                                    activity.mAppWidgetId, deviceName, activity.getResources().getString(
                                    R.string.main_connected),
                                    "com.samsung.android.gear1plugin.widget.fromfindmywatchmenu.START", true);
                        }
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.mAppWidgetId);
                        activity.setResult(RESULT_OK, resultValue);

                        // Saves the service's device address, or null when the service is gone, as
                        // the connected address.
                        String address = null;
                        if (GMMainFragmentActivity.mConnService != null) {
                            address = GMMainFragmentActivity.mConnService.getDeviceAddress();
                        }
                        PreferenceUtil.setConnectedBluetoothAddress(address);

                        /* checkChannel ,fotaupdate , appupdate check logic **/
                        Log.e(TAG, "@@@@@@@@ mCheckChannel : " + mCheckChannel);
                        if (GMMainFragmentActivity.mConnService != null) {
                            Log.e(TAG, "@@@@@@@@ getFirstCheck() : " + mConnService.getFirstCheck());
                            isFirstConn = mConnService.getFirstCheck();
                        }
                        // Favorites check: checkAllAppsPkg returns false for a missing, unreadable
                        // or "allapps"-free favoritelist.xml. This marks isFotaUpdate and posts
                        // message 11, which opens the first-connection popup.
                        boolean isSuportedFavoriteReorder = Utilities.isSupportedFeatured(
                                activity.getApplicationContext(), "feature_support_gearfavoritereorder");
                        Log.d(TAG, "isSuportedFavoriteReorder : " + isSuportedFavoriteReorder);
                        if (activity.mServiceHandler != null && isSuportedFavoriteReorder) {
                            File file = activity.getFileStreamPath("favoritelist.xml");
                            if (!activity.checkAllAppsPkg(file)) {
                                Log.e(TAG, "checkAllAppsPkg not allapps!!!!!");
                                isFotaUpdate = true;
                                activity.mServiceHandler
                                        .obtainMessage(11)
                                        .sendToTarget();
                            }

                        }


                        // Also fires on the first connection even when a channel was already
                        // known. The broadcast comes back to mReceiver, which starts the preload
                        // app request.
                        if (!mCheckChannel || isFirstConn) {
                            boolean isSupportedCapability = Utilities.isSupportedFeatured(
                                    activity.getApplicationContext(), "feature_support_capability");
                            Log.d(TAG, "Derivative models support : " + isSupportedCapability);
                            if (isSupportedCapability) {
                                Intent intentRes = new Intent();
                                intentRes.setAction("com.sec.android.app.MGR_CAPABILITYLIST_REQ");
                                activity.sendBroadcast(intentRes);
                            }
                        }

                        // Skipped when the favorites check marked isFotaUpdate. If no
                        // watchapps_reorder.xml exists it is first built from wapplist.xml, and
                        // then the first apps order is always sent.
                        if (!isFotaUpdate && activity.isSupportedAppsReorder) {
                            String xmlFileName = "watchapps_reorder.xml";
                            File loadfile = activity.getApplicationContext().getFileStreamPath(xmlFileName);
                            Log.d(TAG, "watchapps_reorder.xml exist = " + loadfile.exists());
                            if (!loadfile.exists()) {
                                try {
                                    activity.readWAppXML();
                                    BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(activity.mWatchAppList);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            BManagerConnectionService.mBackendService.sendFirstAppsOrderToGear();
                        }
                    }
                    break;

                    // Channel lost while Bluetooth may still be paired: refresh list and button,
                    // recompute the status text, reset the widget to "no device", stop the
                    // find-my-watch flag and clear the capability and request state.
                    case 4: { // channel disconnected
                        Log.d(TAG, "mServiceHandler MESSAGE_CHANNEL_DISCONNECTED");
                        isSAChannelConnected = false;
                        if (mMainListView != null) {
                            mMainListView.setMainMenuListItem(isSAChannelConnected);
                        }
                        if (activity.mConnButton != null) {
                            activity.mConnButton.setEnabled(true);
                        }
                        if (activity.getApplicationContext() != null) {
                            // Only while paired. The current status text decides: if it already
                            // reads "unpaired" it stays unpaired, otherwise the paired form is
                            // shown.
                            if (BTUtil.bluetoothpairCheck(activity.getApplicationContext())) {

                                if (activity.getResources().getString(R.string.main_bt_unpaired).equals(
                                        getConnText())) {
                                    activity.setConnectStateBluetoothPaired(false);
                                } else {
                                    activity.setConnectStateBluetoothPaired(true);
                                }
                            }
                        } else {
                            Log.d(TAG, "Activity Context is null");
                        }
                        BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(), widgetMgr,
                                activity.mAppWidgetId, activity.getResources().getString(R.string.main_nodevice),
                                activity.getResources().getString(R.string.main_disconnected),
                                "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                        mSearchingCheckBManager = false;

                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.mAppWidgetId);
                        activity.setResult(RESULT_OK, resultValue);
                        // Clearing it makes the next connection broadcast the capability request
                        // again.
                        mCheckChannel = false;
                        if (isCapabilityState) {
                            isCapabilityState = false;
                        }
                        if (ManagerProviderService.isRequestState) {
                            ManagerProviderService.isRequestState = false;
                        }
                    }
                    break;
                    // arg1 == 1 means paired; any other value applies the unpaired text and
                    // TABLET_UNPAIRED.
                    case 5: { // bluetooth unpaired
                        boolean pairFlag = false;
                        if (msg.arg1 == 1) {
                            pairFlag = true;
                        }
                        Log.d(TAG, "MESSAGE_BT_UNPAIRED msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);

                        activity.setConnectStateBluetoothPaired(pairFlag);
                    }
                    break;
                    // Same arg1 rule, but only the device-name view changes: paired shows the
                    // saved alias or model name, unpaired shows "no device".
                    case 12: { // bluetooth off
                        boolean pairFlag = false;
                        if (msg.arg1 == 1) {
                            pairFlag = true;
                        }
                        Log.d(TAG, "MESSAGE_BT_OFF_DEVICE_NAME msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);

                        activity.setConnectStateBluetoothPairedDeviceName(pairFlag);
                    }
                    break;
                    // Stores arg1 == 1 as the unpair flag that cases 2 and the timeout read later.
                    case 13: { // bluetooth unpair check
                        boolean pairFlag = false;
                        if (msg.arg1 == 1) {
                            pairFlag = true;
                        }
                        Log.d(TAG, "MESSAGE_BT_UNPAIR_CHECK msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);

                        activity.setBManagerActivityNowUnpairState(pairFlag);
                    }
                    break;
                    // The selected device is not a watch: close the connect popup and let the user
                    // press connect again.
                    case 7: // device is not a watch
                        Log.d(TAG, "MESSAGE_DEVICE_NOT_WATCH");

                        if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
                            mCustomDialogConnectPopup.dismiss();
                        }
                        if (activity.mConnButton != null) {
                            activity.mConnButton.setEnabled(true);
                        }
                        break;

                    case 1:
                        isCreateNewDeviceMenuSelectState = false;
                        break;

                    // Whole device lost. On tablets the paired-watch screen comes to the front
                    // unless it is already on top; the remaining updates are skipped while a new
                    // device is being created.
                    case 2: // device disconnected

                        isSAChannelConnected = false;
                        if (mMainListView != null) {
                            mMainListView.setMainMenuListItem(isSAChannelConnected);
                        }
                        if (Utilities.isTablet() && !(topFragment instanceof PairedWatchActivity)) {
                            BaseFragment fragment = new PairedWatchActivity();
                            activity.startFragment(fragment);
                        }

                        // Paired: show the alias or model name, point the widget at that name or
                        // "no device", and keep the unpaired text only if it was already shown.
                        if (!isCreateNewDeviceMenuSelectState) {
                            if (BTUtil.bluetoothpairCheck(activity.getApplicationContext())) {

                                String connectedDeviceAliaseRename = PreferenceUtil
                                        .getConnectDeviceAliaseRename(activity.getApplicationContext());
                                String connectedDeviceName = PreferenceUtil
                                        .getConnectDeviceName(activity.getApplicationContext());
                                if (connectedDeviceAliaseRename == null) {
                                    activity.changeDeviceName(connectedDeviceName);
                                } else if ("null".equals(connectedDeviceAliaseRename)) {
                                    activity.changeDeviceName(connectedDeviceName);
                                } else {
                                    activity.changeDeviceName(connectedDeviceAliaseRename);
                                }

                                if (PreferenceUtil.getConnectDeviceName(activity.getApplicationContext()) != null) {
                                    BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(),
                                            widgetMgr, activity.mAppWidgetId, PreferenceUtil
                                                    .getConnectDeviceName(activity.getApplicationContext()),
                                            activity.getResources().getString(R.string.main_disconnected),
                                            "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                                } else {
                                    BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(),
                                            widgetMgr, activity.mAppWidgetId, activity.getResources().getString(
                                            R.string.main_nodevice), activity.getResources().getString(
                                            R.string.main_disconnected),
                                            "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                                }

                                String getConnTextstring = getConnText();
                                if (getConnTextstring != null &&
                                        getConnTextstring.equals(activity.getResources().getString(
                                                R.string.main_bt_unpaired))) {
                                    activity.setConnectStateBluetoothPaired(false);
                                } else {
                                    activity.setConnectStateBluetoothPaired(true);
                                }

                            } else {
                                // Not paired: the device is cleared from the UI only when message
                                // 13 set the unpair flag earlier.
                                Log.d(TAG, "MESSAGE_DEVICE_DISCONNECTED isBManagerActivityNowUnpairState :" +
                                        isBManagerActivityNowUnpairState);
                                if (isBManagerActivityNowUnpairState) {
                                    activity.changeDeviceName(activity.getResources().getString(
                                            R.string.main_nodevice));
                                    BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(),
                                            widgetMgr, activity.mAppWidgetId, activity.getResources().getString(
                                            R.string.main_nodevice), activity.getResources().getString(
                                            R.string.main_disconnected),
                                            "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                                    activity.setConnectStateBluetoothPaired(false);
                                }
                            }
                        } else {
                            Log.d(TAG, "MESSAGE_DEVICE_DISCONNECTED  isCreateNewDeviceMenuSelectState true value ");
                        }

                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.mAppWidgetId);
                        activity.setResult(RESULT_OK, resultValue);
                        break;

                    // Shown only when the activity is not finishing, since a dialog cannot be
                    // attached to a window that is going away.
                    case 9: // show connect dialog
                        Log.d(TAG, "MESSAGE_SHOW_CONNECT_DIALOG isFinishing : " + activity.isFinishing());
                        if (!activity.isFinishing() && mCustomDialogConnectPopup != null) {
                            mCustomDialogConnectPopup.show();
                        }


                        break;
                    // First connection, or favorites missing "allapps": close the connect popup
                    // and ask whether to go to the setup wizard.
                    case 11: // first connection
                        Log.d(TAG, "MESSAGE_FIRST_CONNECT ");
                        Log.d(TAG, "MESSAGE_FIRST_CONNECT customDialogConnectPopup " +
                                String.valueOf(mCustomDialogConnectPopup));
                        if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
                            mCustomDialogConnectPopup.dismiss();
                        }

                        activity.showFirstConectionPopup();
                        break;
                }
            }
        }
    }

    protected void launchHelp() {
    }

    /**
     * Handler given to ConnectPopupCustomDialog. Only message 2 (connection failed) is handled,
     * and only when the channel did not come up meanwhile.
     */
    private static class ConnectionHandler extends Handler {
        private WeakReference<GMMainFragmentActivity> mActivity;

        public ConnectionHandler(GMMainFragmentActivity activity) {
            mActivity = new WeakReference<GMMainFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GMMainFragmentActivity activity = mActivity.get();
            if (activity != null) {
                Log.d(TAG, "mConnectionHandler msg.what=" + msg.what);
                AppWidgetManager widgetMgr = AppWidgetManager.getInstance(activity.getApplicationContext());
                Intent resultValue = new Intent();

                switch (msg.what) {
                    case 2: { // connection failed
                        if (!isSAChannelConnected) {
                            if (mMainListView != null) {
                                mMainListView.setMainMenuListItem(isSAChannelConnected);
                            }
                            // On tablets a failure brings back the paired-watch screen unless it
                            // is already on top.
                            if (Utilities.isTablet() && !(topFragment instanceof PairedWatchActivity)) {
                                BaseFragment fragment = new PairedWatchActivity();
                                activity.startFragment(fragment);
                            }
                            // Timeout: restore the status from pairing state, cancel the pending
                            // attempt in the service, close the popup and set the widget to "no
                            // device".
                            if (msg.arg1 == CONNECT_WAIT_TOO_LONG) {
                                isSAChannelConnected = false;
                                if (mMainListView != null) {
                                    mMainListView.setMainMenuListItem(isSAChannelConnected);
                                }
                                // Not paired: the unpair flag picks "no device" with the unpaired
                                // text, otherwise the paired text is kept. Paired: the current
                                // text decides, as in ServiceHandler.
                                if (!BTUtil.bluetoothpairCheck(activity.getApplicationContext())) {
                                    Log.d(TAG, "CONNECT_WAIT_TOO_LONG isBManagerActivityNowUnpairState :" +
                                            isBManagerActivityNowUnpairState);
                                    if (isBManagerActivityNowUnpairState) {
                                        activity.changeDeviceName(activity.getResources().getString(
                                                R.string.main_nodevice));
                                        activity.setConnectStateBluetoothPaired(false);

                                    } else {
                                        activity.setConnectStateBluetoothPaired(true);
                                    }
                                } else {
                                    String getConnTextstring = getConnText();
                                    if (getConnTextstring != null &&
                                            getConnTextstring.equals(activity.getResources().getString(
                                                    R.string.main_bt_unpaired))) {
                                        activity.setConnectStateBluetoothPaired(false);
                                    } else {
                                        activity.setConnectStateBluetoothPaired(true);
                                    }
                                }
                                // Clearing the connecting state before cancelling lets the service
                                // accept the next connect request.
                                if (GMMainFragmentActivity.mConnService != null) {
                                    mConnService.setConnectingState(false);
                                    mConnService.connectionCancel();
                                }

                                Log.d(TAG, "CONNECT_WAIT_TOO_LONG connection too long");
                                if (mCustomDialogConnectPopup != null && mCustomDialogConnectPopup.isShowing()) {
                                    mCustomDialogConnectPopup.dismiss();
                                }
                                BmanagerFindmywatchWidgetProvider.updateWidget(activity.getApplicationContext(),
                                        widgetMgr, activity.mAppWidgetId, activity.getResources().getString(
                                        R.string.main_nodevice), activity.getResources().getString(
                                        R.string.main_disconnected),
                                        "com.samsung.android.gear1plugin.widget.STOP", false);
                                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.mAppWidgetId);
                                activity.setResult(RESULT_OK, resultValue);
                            }

                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }
    /**
     * Setup order: duplicate-task check, static publishing, service start and bind, receivers,
     * dialogs, widget extras, default settings file, version checks, XML lists, quick tutorial,
     * then super.onCreate. Fragments are built later in init, after the service binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "G1G2switch::Gear1Plugin onCreate() GMMainFragmentActivity");
        // If a task for this activity is already running, bring it to front and finish this instance.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A fresh launch (no saved state) that finds a running task rooted in this class with more
        // than one activity brings that task to front and finishes itself.
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks =
                    activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (tasks == null || tasks.isEmpty()) {
            } else {
                int tasksSize = tasks.size();
                Log.d(TAG, "1 tasks.size= " + tasksSize);
                for (int i = 0; i < tasksSize; i++) {
                    ActivityManager.RunningTaskInfo info = tasks.get(i);
                    Log.d(TAG, "getClassName= " + info.baseActivity.getClassName() + " info.topActivity= " +
                            info.topActivity);
                    if (ACTIVITY_THIS_BMANAGER.equals(info.baseActivity.getClassName())) {

                        if (info.numActivities > 1 && info.numRunning != 0) {
                            if (savedInstanceState == null) {
                                activityManager.moveTaskToFront(info.id, 0);
                                // Marks the throwaway instance so onDestroy leaves the shared
                                // service binding, receivers and statics to the surviving one.
                                isActivityAlreayExist = true;
                                // super.onCreate must run even on this early exit, or the
                                // framework rejects the activity.
                                super.onCreate(savedInstanceState);
                                finish();
                                return;

                            }
                        }
                    }
                }
            }

        }
        // Publishes the instance through statics that other screens and the static handlers read.
        mGMMainFragmentActivity = this;
        sBManager = this;
        mContext = this;

        //Get DeviceName from Intent
        String deviceId = getIntent().getStringExtra("deviceid");
        // The "deviceid" extra is stored through setDeviceId; init later checks that this plugin's
        // package matches the device id.
        if (deviceId != null) {
            setDeviceId(deviceId);
        }
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // Snapshot used by ServiceHandler case 3 to decide whether the capability request is still
        // needed.
        mCheckChannel = BManagerConnectionService.getConnectionState();

        // Started before binding so the service keeps running after unbind. The bind happens only
        // if the service already shows in the running list, and onResume retries otherwise.
        startService(new Intent(this, BManagerConnectionService.class));

        if (getServiceTaskName()) {
            Log.d(TAG, "onCreate bindService mIsBound= " + mIsBound);
            if (!mIsBound) {
                bindService(new Intent(this, BManagerConnectionService.class), mServiceConnection, BIND_AUTO_CREATE |
                        BIND_WAIVE_PRIORITY);
                mIsBound = true;
            }
        }

        // Registered only on this path and unregistered in onDestroy only when this instance is
        // not the duplicate.
        mDisconnectReceiver = new DisconnectBroadcastReceiver(this);
        mDisconnectReceiver.registerReceiver();
        // Feature flags read once here. readWAppXML and ServiceHandler case 3 consult them, so
        // they must be set before the XML lists are read below.
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(getApplicationContext(),
                "feature_support_gearfavoritereorder");
        isSupportedAppsReorder = Utilities.isSupportedFeatured(getApplicationContext(),
                "feature_support_appreorder");
        // Created before any connect attempt so ServiceHandler and ConnectionHandler find a popup
        // to show or dismiss.
        mCustomDialogConnectPopup = new ConnectPopupCustomDialog(this, mConnectionHandler);
        Log.d(TAG, "onCreate isBManagerActivityNowUnpairState :" +
                isBManagerActivityNowUnpairState);

        {
            // Transparent, non-cancelable spinner. It blocks input while the backend delivers all
            // data or while the XML lists are re-requested.
            mDataCheckdialog = new Dialog(this, R.style.DataReceiveProgressDialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.progress_circle, null);
            mDataCheckdialog.setContentView(v);
            mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDataCheckdialog.setCancelable(false);
            mDataCheckdialog.setCanceledOnTouchOutside(false);
        }

        /**
         * To check what widget instance is calling us
         */
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Missing extra gives INVALID_APPWIDGET_ID, which is then passed through every widget
            // update and setResult.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Returning from the EULA screen forces the capability broadcast on the next
            // connection and turns on the XML integrity check in onResume.
            boolean isFinisheulaActivity = intent.getBooleanExtra("finished_eula_activity", false);
            if (isFinisheulaActivity) {
                mCheckChannel = false;
                mCheckXMLData = true;
            }
        }
        String dirPath = getFilesDir().getAbsolutePath();
        String fileName = "settings_result.xml";
        File file;
        file = new File(dirPath + "/" + fileName);

        // settings_result.xml is written with defaults only when it does not exist, so user
        // changes are never overwritten here.
        if (!file.exists()) {
            saveSettings();
        }

        // Built early so onResume can show it at once if Bluetooth is off.
        mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(this).create();
        mBTReceiver = new BTBroadcastReceiver(this);
        mBTReceiver.registerReceiver();

        IntentFilter requestPreloadApp = new IntentFilter();
        requestPreloadApp.addAction("com.sec.android.app.MGR_CAPABILITYLIST_REQ");
        requestPreloadApp.addAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        requestPreloadApp.addAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
        registerReceiver(mReceiver, requestPreloadApp);
        // The installed-version check runs while the "mIsCheckedInstalled" flag is false.
        SharedPreferences pref = getSharedPreferences("prefInstalled", 0);
        boolean isCheckedInstalled = pref.getBoolean("mIsCheckedInstalled", false);

        if (!isCheckedInstalled) {
            Log.d("GMVersionManagerTAG", "compare installed version logic in BManagerActivity");
            CheckInstalledPackageVersion();
        }
        // compare with the server version at most once a day
        SharedPreferences prefServerSide = getSharedPreferences("prefServerSide", 0);
        // Day-of-year gap between the stored check day and today, wrapping the year: stored 360
        // and today 3 give 3-360 = -357, plus 365 = 8, so a check runs. The same day gives 0,
        // which skips. A stored 0 always runs the check.
        int checkedDayOfYear = prefServerSide.getInt("checkedDayOfYear", 0);
        int gap = 0;

        if (checkedDayOfYear > 0) {
            Calendar cal = Calendar.getInstance();
            int today = cal.get(Calendar.DAY_OF_YEAR);
            gap = today - checkedDayOfYear;
            if (gap < 0) {
                gap += 365;
            }
        }
        if (checkedDayOfYear == 0 || gap > 0) {
            Log.d("GMVersionManagerTAG", "compare version logic in BManagerActivity");
            // The server check opens a network stream, so it runs on its own daemon thread.
            new VersionManagerThread().start();
        }

        // Fills providerList with every installed package requesting the app permission; it must
        // run before the XML reads for the list comparison later.
        checkInstalledProviderWithoutConsumer();
        try {

            // PackageController exists before any uninstall. readWAppXML then fills mWatchAppList
            // and thirdPartyAppList, and readClockXML adds the clock entries. A failure in either
            // is only logged.
            mPackageController = new PackageController(this);
            readWAppXML();
            readClockXML();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "thirdPartyAppList = " + thirdPartyAppList.size() + "providerList = " + providerList.size());

        // First run shows the quick tutorial: a separate dialog activity on phones, an in-activity
        // AlertDialog on tablets.
        if (checkQuickTutorial()) {
            if (!Utilities.isTablet()) {
                Intent popupIntent = new Intent(getApplicationContext(), QuickTutorialDialog.class);
                startActivity(popupIntent);
            } else {
                launchQuickTutorialForTablet();
            }
        }

        mCount = 0;
        // Second spinner reusing the same layout, with the language-sync message, driven by the
        // locale loop and onResume.
        mDataCheckdialog2 = new Dialog(this, R.style.DataReceiveProgressDialog);
        LayoutInflater messageInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageView = messageInflater.inflate(R.layout.progress_circle, null);
        TextView message = (TextView) messageView.findViewById(R.id.loadingdatacheck);
        message.setText(R.string.language_changed_syncing);
        mDataCheckdialog2.setContentView(messageView);
        mDataCheckdialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDataCheckdialog2.setCancelable(false);
        mDataCheckdialog2.setCanceledOnTouchOutside(false);
        // Remembers the locale change so the first onResume starts the loop after a 1000 ms delay.
        if (mLocaleChanging) {
            mShowDialogWhenOncreate = true;
        } else {
            mShowDialogWhenOncreate = false;
        }

        // Only tablets restore the previous fragment; phones always start from GManagerActivity in
        // init.
        if (Utilities.isTablet()) {
            if (savedInstanceState != null) {
                Log.d(TAG, "savedInstanceState case!! : " + topFragment);
                hasSavedInstanceState = true;
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true, meaning "show", unless the "QuickTutorialIschecked" flag was saved as true; a
     * missing key counts as not checked.
     */
    private boolean checkQuickTutorial() {
        // Read Setting from SharedPreference
        if (mPreferenceWatchId == null) {
            mPreferenceWatchId = getSharedPreferences("WatchId", 0);
        }

        boolean isQuicktutorial = mPreferenceWatchId.getBoolean("QuickTutorialIschecked", false);
        Log.d(TAG, "mischeckedQuickTutorial = " + isQuicktutorial);

        return isQuicktutorial ? false : true;
    }

    /**
     * Reuses one dialog instance and never shows it twice.
     */
    private void launchQuickTutorialForTablet() {
        if (mQuickTutorialDialog == null)
            mQuickTutorialDialog = initDialog();

        if (!mQuickTutorialDialog.isShowing())
            mQuickTutorialDialog.show();
    }

    /**
     * Called from onServiceConnected once mConnService is set. It rejects a device meant for
     * another plugin, builds the fragments, reconnects on a switching launch and enables the
     * action bar button.
     */
    private void init() {
        Log.d(TAG, "Start Gear1 Plugin with " + getDeviceId_2() + " Package name: " +
                getPackagenameByDeviceId(getDeviceId_2()));
/* Check whether Plugin has launched with its own deviceID*/
        if (!getPackageName().equals(getPackagenameByDeviceId(getDeviceId_2()))) {
            // A device id mapped to another package ends the activity before any fragment is
            // built.
            Toast.makeText(this, "Plugin mismatch with Device!!", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Plugin mismatch with Device: " + getDeviceId_2());
            finish();
            return;
        }

        // Must be evaluated after the content view exists; startFragment and addFragmentToStack
        // read it.
        mHasTwoPane = findViewById(R.id.content_frame1) != null;

        // Tablets use a list pane in content_frame plus a detail pane; phones show
        // GManagerActivity alone.
        if (Utilities.isTablet()) {
            listFragment = new ItemListFragment();
            showListFragment(listFragment);

            BaseFragment fragment;
            if (hasSavedInstanceState) {
                fragment = topFragment;
                hasSavedInstanceState = false;
            } else {
                fragment = new PairedWatchActivity();
                topFragment = fragment;
            }
            showFragment1(fragment);
        } else {
            replaceFragment(new GManagerActivity());
        }

        // When launched for device switching, re-connect if not connected yet
        if ((getDeviceStatus() != TABLET_CONNECTED) &&
                getIntent().getBooleanExtra("switching", false)) {
            Log.d(TAG, "Switching case");

            // Reconnect is requested only when the service is bound and not connected and the
            // intent carries "switching".
            if (mConnService != null) {
                Log.d(TAG, "Gear1 plugin re-connect");
                mConnService.connectionManager(ACTION_REQUEST_CHANNEL_CONNECT, true);
            }

        }
        isEnableButton = true;
        getActionBarHelper().enableActionBarButton(0);
    }

    /**
     * Adds the fragment to content_frame. If state is saved, or commit throws
     * IllegalStateException, it commits allowing state loss, so a late call neither crashes nor is
     * dropped.
     */
    public void showListFragment(Fragment fragmentClass) {
        Log.d(TAG, "showListFragment:" + fragmentClass.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content_frame, fragmentClass);

        if (isSaveInstanceState) {
            Log.d(TAG, "isSaveInstanceState:true");
            ft.commitAllowingStateLoss();
        } else {
            try {
                ft.commit();
            } catch (IllegalStateException e) {
                ft.commitAllowingStateLoss();
                e.printStackTrace();
            }
        }
        ft.show(fragmentClass);
    }

    /**
     * Lets the known top fragment types run their own back handling, then clears topFragment and
     * finishes. With no top fragment only the default back action runs.
     */
    @Override
    public void onBackPressed() {

        Log.d(TAG, "Gear1Plugin backpressed!!");
        if (topFragment != null) {
            Log.d(TAG, "onBackPressed");
            if (topFragment instanceof PairedWatchActivity) {
                ((PairedWatchActivity) topFragment).doBackPressed();
            } else if (topFragment instanceof WatchFindMyWatchActivity) {
                ((WatchFindMyWatchActivity) topFragment).doBackPressed();
            } else if (topFragment instanceof WatchNotificationActivity) {
                ((WatchNotificationActivity) topFragment).doBackPressed();
            } else if (topFragment instanceof WatchSettingsActivity) {
                ((WatchSettingsActivity) topFragment).doBackPressed();
            }

            topFragment = null;
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Replaces the detail pane. addFragmentToStack runs first so the list pane is re-attached
     * before topFragment changes. State loss is tolerated as in showListFragment.
     */
    public void startFragment(BaseFragment fragment) {

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        trx.replace(R.id.content_frame1, addFragmentToStack(fragment));

        topFragment = fragment;

        if (!mHasTwoPane)
            trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (isSaveInstanceState) {
            Log.d(TAG, "isSaveInstanceState:true");
            trx.commitAllowingStateLoss();
        } else {
            try {
                trx.commit();
            } catch (IllegalStateException e) {
                trx.commitAllowingStateLoss();
                e.printStackTrace();
            }
        }

        Log.d(TAG, "startFragment committed");
    }

    /**
     * For the main menu screens, when a fragment is already on top in two-pane mode, the list
     * fragment is re-attached. The argument becomes topFragment and is returned unchanged.
     */
    public BaseFragment addFragmentToStack(BaseFragment fragment) {
        if (fragment instanceof PairedWatchActivity || fragment instanceof Clocks ||
                fragment instanceof MyAppsTabActivity || fragment instanceof WatchFindMyWatchActivity ||
                fragment instanceof WatchNotificationActivity || fragment instanceof WatchSettingsActivity ||
                fragment instanceof Help) {


            if (topFragment != null) {
                if (mHasTwoPane && listFragment != null) {
                    listFragment.reAttach();
                }
            }
        }

        topFragment = fragment;

        return topFragment;
    }

    public void setActionBarTitle(int titleId) {
        getActionBarHelper().setActionBarTitle(titleId);
    }

    /**
     * Title is the app name, and the base default button is turned off.
     */
    @Override
    protected void customizeActionBar() {
        ActionBarHelper helper = getActionBarHelper();
        helper.setActionBarTitle(R.string.app_name);
        helper.setDisabelDefaultButton(true);
    }

    /**
     * A duplicate instance (see onCreate) skips unbinding, unregistering the disconnect receiver,
     * clearing the service handler and nulling the shared statics, because the surviving instance
     * still uses them.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "G1G2switch::Gear1Plugin onDestroy() GMMainFragmentActivity");
        Log.d(TAG, "onDestroy unbindService isRestoreActivity = " + isActivityAlreayExist);
        if (!isActivityAlreayExist) {
            if (mIsBound) {
                Log.d(TAG, "onDestroy unbindService");
                unbindService(mServiceConnection);
                mIsBound = false;
            }

            if (mDisconnectReceiver != null) {
                mDisconnectReceiver.unregisterReceiver();
            }
        }

        if (mDataCheckdialog != null)
            mDataCheckdialog.dismiss();

        if (mDataCheckdialog2 != null)
            mDataCheckdialog2.dismiss();

        // Stops the locale loop so no tick reaches a destroyed activity.
        if (mFinishCheckerHandler.hasMessages(FINISH_CHECK)) {
            mFinishCheckerHandler.removeMessages(FINISH_CHECK);
        }

        if (mDeviceName != null) {
            mDeviceName = null;
        }

        if (mConnButton != null) {
            mConnButton = null;
        }

        if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
            mDataCheckdialog.dismiss();
            RecycleUtils.recursiveRecycle(mDataCheckdialog.getWindow().getDecorView());
        }

        // On the duplicate path onCreate returned before registering mReceiver, so unregistering
        // throws IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException e = " + e);
        }
        if (mBTReceiver != null) {
            mBTReceiver.unregisterReceiver();
        }

        // Stops the service from delivering messages to this activity's handler.
        if (!isActivityAlreayExist && mConnService != null) {
            mConnService.setMsgHandler(null);
        }
        tabletFinish = false;
        mCustomDialogConnectPopup = null;
        if (!isActivityAlreayExist) {
            mConnService = null;
            sBManager = null;
        }
        mServiceHandler = null;
        mBTAdapter = null;
        if (mQuickTutorialDialog != null)
            mQuickTutorialDialog.dismiss();

        super.onDestroy();

        // Phones recycle the whole view tree after super.onDestroy; tablets skip this.
        if (!Utilities.isTablet()) {
            RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        }
        System.gc();
    }

    /**
     * Shows a bottom toast with centered text. When the text view is found, a Handler cancels the
     * toast after duration milliseconds and clears its own queue; otherwise nothing is shown.
     */
    public static void showActionResult(Context context, String msg, int duration) {
        final Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
        if (view != null) {
            view.setGravity(Gravity.CENTER);
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                    handler.removeCallbacksAndMessages(null);
                }
            };
            toast.show();
            handler.postDelayed(runnable, duration);
        } else {
            Log.i(TAG, "Unable to show action result.");
        }
    }

    /**
     * Asks the service to drop the channel and turns auto-connect back on, then posts message 0 to
     * the caller's handler after one second whether or not a service was bound.
     */
    @Override
    protected void disconnect(final Handler handler) {
// Disconnect channel
        Log.d(TAG, "Gear1 plugin disconnect");
        if (mConnService != null) {
            Log.d(TAG, "G1G2switch::request disconnect Gear1Plugin to connService");
            mConnService.connectionManager(ACTION_REQUEST_CHANNEL_DISCONNECT, false);
            mConnService.setAutoConnect(true);
        }
        handler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * Connected takes priority over paired. Example: channel up gives TABLET_CONNECTED (2); paired
     * but not connected gives TABLET_DISCONNECTED (1); neither gives 0.
     */
    @Override
    public int getDeviceStatus() {
        int i = 0; // BT unpaired
        if (BManagerConnectionService.getConnectionState()) {
            Log.d(TAG, "getDeviceStatus: Connected!");
            i = TABLET_CONNECTED;
        } else if (BTUtil.bluetoothpairCheck(this)) {
            Log.d(TAG, "getDeviceStatus: Disconnected!");
            i = TABLET_DISCONNECTED;
        } else {
            Log.d(TAG, "getDeviceStatus: Unpaired!");
        }
        return i;
    }

    /**
     * On tablets, tabletFinish ends the activity at once. Otherwise it syncs the locale spinner,
     * Bluetooth dialog, service binding, device alias, provider check, stub file, pending installs
     * and the XML integrity check, in that order.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "Gear1Plugin onResume");
        super.onResume();
        if (Utilities.isTablet() && tabletFinish) {
            Log.d(TAG, "finishing GMMainFragmentActivity");
            finish();

        } else {
            mCount = 0;
            // The first resume after a locale-change creation only delays the first tick. Later
            // resumes show the spinner at once while the locale still changes, or dismiss it when
            // done.
            if (mShowDialogWhenOncreate) {
                if (mLocaleChanging) {
                    mFinishCheckerHandler.sendEmptyMessageDelayed(FINISH_CHECK, 1000);
                }
                mShowDialogWhenOncreate = false;
            } else {
                if (mLocaleChanging) {
                    if (!mDataCheckdialog2.isShowing()) {
                        Log.w(TAG, "onResume -> mDataCheckdialog.show()");
                        mDataCheckdialog2.show();
                    }
                    mFinishCheckerHandler.sendEmptyMessageDelayed(FINISH_CHECK, 500);
                } else {
                    if (mDataCheckdialog2.isShowing()) {
                        Log.w(TAG, "onResume -> mDataCheckdialog.dismiss()");
                        mDataCheckdialog2.dismiss();
                    }
                }
            }

            SharedPreferences sp = getSharedPreferences("bmanager_setupwizard", 0);
            // Defaults to true. When a setup wizard preference turns it off, Bluetooth is enabled
            // directly instead of asking.
            boolean isShow = sp.getBoolean("bmanager_setupwizard_show_bt_connect_dialog", true);

            if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
                if (isShow) {
                    if (mBTOffDialog == null)
                        mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(this).create();
                    // The dismiss listener clears bDialogShow, so the dialog can be shown again on
                    // a later resume.
                    mBTOffDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            setBtDialogShowStatus(false);
                        }
                    });
                    if (!mBTOffDialog.isShowing() && !getBtDialogShowStatus()) {
                        mBTOffDialog.show();
                        setBtDialogShowStatus(true);
                    }
                } else {
                    mBTAdapter.enable();
                }

            } else if (mBTAdapter != null && mBTAdapter.isEnabled()) {
                Log.d(TAG, "BT is enable!!");
                if (mBTOffDialog != null && mBTOffDialog.isShowing()) {
                    Log.d(TAG, "BTOffDialog is showing, dismiss()!!");
                    mBTOffDialog.dismiss();
                }
            }

            // Retries the binding, since the service may not have been running yet when onCreate
            // checked.
            startService(new Intent(this, BManagerConnectionService.class));
            boolean check = getServiceTaskName();

            Log.d(TAG, "check? " + check);
            if (check) {
                Log.d(TAG, "onStart bindService mIsBound= " + mIsBound);
                if (!mIsBound) {
                    bindService(new Intent(this, BManagerConnectionService.class), mServiceConnection,
                            BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY);
                    mIsBound = true;
                }
            }

            GearManagerApplication.bindMoreNotificationManager();

            // When paired, the saved address's current Bluetooth alias is written to DeviceInfo as
            // MODEL_ALIASE_RENAME and shown, so renames made elsewhere appear here.
            if (BTUtil.bluetoothpairCheck(this)) {
                if (mBTAdapter != null) {
                    Set<BluetoothDevice> deviceList = mBTAdapter.getBondedDevices();
                    for (BluetoothDevice device : deviceList) {
                        Log.d(TAG, "device ADDR: " + device.getAddress() + " NAME: " + device.getName() +
                                " ALIASE: " + standin.platform.SamsungPlatform.getAliasName(device));
                    }
                }
                String connectBTAddress = PreferenceUtil.getConnectBluetoothAddress(this);
                Log.d(TAG, "ConnectBTAddress : " + connectBTAddress);
                // An empty string and "Not connected device" mean no address was stored, so
                // getRemoteDevice is not called.
                if (!"".equals(connectBTAddress) && !"Not connected device".equals(connectBTAddress)) {
                    BluetoothDevice bluetoothDevice = mBTAdapter.getRemoteDevice(connectBTAddress);
                    String connectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
                    Log.d(TAG, "device ADDR: " + bluetoothDevice.getAddress() + " NAME: " +
                            bluetoothDevice.getName() + " ALIASE: " + standin.platform.SamsungPlatform.getAliasName(bluetoothDevice));
                    if (connectBTAliaseName != null) {
                        SharedPreferences preference = getSharedPreferences("DeviceInfo", 0);
                        SharedPreferences.Editor editorDeviceName = preference.edit();
                        editorDeviceName.putString("MODEL_ALIASE_RENAME", connectBTAliaseName);
                        editorDeviceName.commit();
                        changeDeviceName(connectBTAliaseName);
                    }
                }
            } else {
                Log.d(TAG, "onResume bluetooth unpaired");
            }

            if (mConnService != null) {
                Log.d(TAG, "BManager onresume. notification set");
                mConnService.setNotification();
                mConnService.setIsNowSetupwizard(false);
            }
            // Collects the last dot-separated part of each missing provider package, e.g.
            // "a.b.weather" gives "weather", and joins them with commas, e.g. "weather,calendar".
            // The result is only logged.
            if (!isShowProviderDesc) {
                Log.d(TAG, "Install Provider Check");
                ArrayList<String> needPkgs = new ArrayList<String>();
                boolean isNeedProvider = false;
                for (String providerPkgName : Constants.providerPkgNames) {
                    if (!isInstalledApplication(providerPkgName)) {
                        StringTokenizer strToken =
                                new StringTokenizer(providerPkgName, ".");
                        String lastPkgName = "";
                        while (strToken.hasMoreTokens()) {
                            lastPkgName = strToken.nextToken();
                        }
                        isNeedProvider = true;
                        Log.d(TAG, "Empty provider : " + lastPkgName);
                        needPkgs.add(lastPkgName);
                    }
                }
                if (isNeedProvider) {
                    String desc = "";
                    StringBuilder sb = new StringBuilder(desc);

                    for (int i = 0; i < needPkgs.size(); i++) {
                        if (i != 0 && i != needPkgs.size()) {
                            sb.append(",");
                        }
                        sb.append(needPkgs.get(i));
                    }
                    desc = sb.toString();

                    Log.d(TAG, "Empty providers : " + desc);
                }

            }
            // Check if stublist.xml is installed
            String xmlFileName = "stublist.xml";
            // Strips the last six characters, "/files", from the files directory path, e.g.
            // "/data/data/pkg/files" becomes "/data/data/pkg", then looks for
            // stublist/stublist.xml under it.
            String temp = getFilesDir().getPath();
            String rootofSrc = temp.substring(0, temp.length() - 6);
            File loadfile = new File(rootofSrc + "/stublist" + "/" + xmlFileName);
            Log.d(TAG, "loadfile.exists() = " + loadfile.exists());
            if (!loadfile.exists()) {
                new stubThread().start();
            }

            // Offers the install dialog whenever the service reports pending apps, so it reappears
            // on each resume until they are handled.
            checkNshowInstallPendingDialog();

            //check xml
            boolean isSupportedCheckedXML = Utilities.isSupportedFeatured(this, "feature_support_check_xml");
            Log.d(TAG, "onResume .. mCheckXMLData : " + mCheckXMLData + ", isSupportedCheckedXML : " +
                    isSupportedCheckedXML + ", isDataSyncState : " + ManagerProviderService.isDataSyncState);
            // Runs only when the feature is supported, a check was requested (after the EULA) and
            // no data sync is in progress, so files being written are not deleted.
            if (isSupportedCheckedXML && mCheckXMLData && !ManagerProviderService.isDataSyncState) {
                checkedXMLListData();
            }
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "Gear2Plugin onPause");

        // Dismissed only if this activity showed it (bDialogShow); the dismiss listener then
        // resets that flag.
        if (mBTOffDialog != null && mBTOffDialog.isShowing() && getBtDialogShowStatus()) {
            mBTOffDialog.dismiss();
        }

        // Mirrors the alias refresh in onResume and also rebuilds the service notification with
        // the new name.
        if (BTUtil.bluetoothpairCheck(this)) {
            String connectBTAddress = PreferenceUtil.getConnectBluetoothAddress(this);
            if (!"".equals(connectBTAddress) && !"Not connected device".equals(connectBTAddress)) {
                BluetoothDevice bluetoothDevice = mBTAdapter.getRemoteDevice(connectBTAddress);
                String connectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
                if (connectBTAliaseName != null) {
                    SharedPreferences preference = getSharedPreferences("DeviceInfo", 0);
                    SharedPreferences.Editor editorDeviceName = preference.edit();
                    editorDeviceName.putString("MODEL_ALIASE_RENAME", connectBTAliaseName);
                    editorDeviceName.commit();
                    changeDeviceName(connectBTAliaseName);
                    if (mConnService != null) {
                        mConnService.setNotification();
                    }
                }
            }
        } else {
            Log.d(TAG, "onPause bluetooth unpaired");
        }
        // Pairs with onStart: while the activity is not in front the backend has no receiver for
        // notification toggles.
        if (BManagerConnectionService.mBackendService != null) {
            Log.d(TAG, "*registerSetNotiOnOffReiceiver(null)");
            BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(null);
        } else {
            Log.d(TAG, "BManagerConnectionService.mBackendService is null");
        }

        super.onPause();
    }

    /**
     * Registers for notification toggles only if the backend already exists; otherwise nothing is
     * registered until the next start.
     */
    @Override
    protected void onStart() {
        Log.d(TAG, "Gear1Plugin onStart");
        super.onStart();
        if (Utilities.isTablet() && tabletFinish) {
            Log.d(TAG, "finishing GMMainFragmentActivity");
            finish();

        } else {
            if (BManagerConnectionService.mBackendService != null) {
                Log.d(TAG, "registerSetNotiOnOffReiceiver(this)");
                BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(this);
            } else {
                Log.d(TAG, "BManagerConnectionService.mBackendService is null");
            }
        }
    }


    @Override
    protected void onStop() {
        Log.d(TAG, "Gear1Plugin onStop");
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "Gear1Plugin onUserLeaveHint");
        super.onUserLeaveHint();
    }

    public void addCMHandler(Handler handler) {
        mCMHandler.add(handler);
    }

    public void removeCMHandler(Handler handler) {
        mCMHandler.remove(handler);
    }

    /**
     * Sends the same status code to every registered handler, in order.
     */
    public void sendAllCMHandler(int status) {

        for (int i = 0; i < mCMHandler.size(); i++) {
            mCMHandler.get(i).sendEmptyMessage(status);
        }

    }

    /**
     * Records the fragment as top, then shows it through the base activity.
     */
    public void replaceFragment(BaseFragment fragment) {
        topFragment = fragment;
        showFragment(fragment);
    }


    /**
     * Only records the fragment as top, without any transaction.
     */
    public void addFragment(BaseFragment fragment) {
        topFragment = fragment;
    }

    /**
     * Returns the instance published in onCreate. Before that it creates a bare object that the
     * framework never started.
     */
    public static GMMainFragmentActivity getInstance() {
        if (mGMMainFragmentActivity == null) {
            mGMMainFragmentActivity = new GMMainFragmentActivity();
        }
        return mGMMainFragmentActivity;
    }

    @Override
    protected Drawable getSelectedAppIcon() {
        return getResources().getDrawable(R.drawable.manager_drawer_icon_gear1_connected);
    }

    @Override
    protected Drawable getNormalAppIcon() {
        return getResources().getDrawable(R.drawable.manager_drawer_icon_gear1_disconnected);
    }

    /**
     * Parses wapplist.xml into thirdPartyAppList and, when reorder is supported, into
     * mWatchAppList. Each item needs PackageName and PreLoad; a missing one throws, the catch
     * stops parsing, and entries read so far are kept.
     */
    private void readWAppXML() throws Exception {
        File file = null;
        InputStream clocklistfis = null;
        BufferedInputStream bis = null;
        Element wappinfo = null;

        file = getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            try {
                clocklistfis = new FileInputStream(file);
                bis = new BufferedInputStream(clocklistfis);
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(bis);

                // Read from xml file and set elements
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                String packageName;
                mWatchAppList = new ArrayList<WatchAppsInfo>();
                int scheduleCount = 0;
                int weatherCount = 0;
                for (int index = 0; index < nodelist_count; index++) {
                    wappinfo = (Element) nodelist.item(index);
                    packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    Log.d(TAG, "readWAppXML()::package name = " + packageName);
                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreload = "true".equalsIgnoreCase(preLoad) ? true : false;
                    // Full app records are built only with app reorder support; without it only
                    // third-party package names are collected below.
                    if (isSupportedAppsReorder) {
                        String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                        String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0)
                                .getTextContent();
                        String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0)
                                .getTextContent();
                        String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0)
                                .getTextContent();
                        boolean isAppWidget = AppWidgetcheck.equalsIgnoreCase("true") ? true : false;

                        NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                        boolean preCheckSettingConditionState = false;
                        if (preCheck.getLength() > 0) {
                            String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                            preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition) ?
                                    true : false;
                        }
                        WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className,
                                imageFileName, settingFileName, isAppWidget, isPreload,
                                preCheckSettingConditionState);

                        // For the schedule package, only the first entry whose getAppType() is
                        // false is kept; later ones are skipped.
                        if (app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
                            if (scheduleCount == 0 && !app.getAppType()) {
                                WatchAppsInfo todays_schedule_app = app;
                                mWatchAppList.add(todays_schedule_app);
                                scheduleCount++;
                                Log.d(TAG, "todays_schedule_app asigned " + app);
                            }
                            continue;
                        } else if (app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
                            boolean hasDaemonApp = false; // the availability of daemon apps
                            List<PackageInfo> installedPackageList = getPackageManager().getInstalledPackages(
                                    PackageManager.GET_ACTIVITIES);

                            for (PackageInfo pi : installedPackageList) {
                                if (pi.packageName.equals("com.sec.android.daemonapp.ap.accuweather") ||
                                        pi.packageName.equals("com.sec.android.daemonapp.ap.kweather") ||
                                        pi.packageName.equals("com.sec.android.daemonapp.ap.sinaweather") ||
                                        pi.packageName.equals("com.sec.android.daemonapp.ap.weathernewsjp") ||
                                        pi.packageName.equals("com.sec.android.daemonapp")) {
                                    Log.d(TAG, "Daemon App is exist = " + pi.packageName);
                                    hasDaemonApp = true;
                                    break;
                                }
                            }
                            if (hasDaemonApp) {
                                if (weatherCount == 0 && !app.getAppType()) {
                                    WatchAppsInfo weather_app = app;
                                    mWatchAppList.add(weather_app);
                                    weatherCount++;
                                    Log.d(TAG, "weather_app asigned " + app);
                                }
                                continue;
                            } else {
                                Log.d(TAG, "There is no Daemon App for Weather");
                            }
                        } else if (isSuportedFavoriteReorder) {
                            if (app.getPackageName().equals("com.samsung.notifications")) {
                                continue;
                            }
                        }
                        mWatchAppList.add(app);
                    }
                    // Non-preloaded apps are looked up in installed_wapp_app by package name; a
                    // missing entry adds "NO_VALUE" to thirdPartyAppList.
                    if (!isPreload) {
                        SharedPreferences pref = getSharedPreferences("installed_wapp_app", 0);
                        String hPackageName = pref.getString(packageName, "NO_VALUE");
                        thirdPartyAppList.add(hPackageName);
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
                if (bis != null) {
                    bis.close();
                }
            }
        }
    }

    /**
     * Adds the stored value for each non-preloaded clock to thirdPartyAppList, using "empty" when
     * the package is absent from installed_clock_app.
     */
    private void readClockXML() throws Exception {
        File file = null;
        InputStream clocklistfis = null;
        BufferedInputStream bis = null;
        Element clockinfo = null;

        file = getFileStreamPath("clocklist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            try {
                clocklistfis = new FileInputStream(file);
                bis = new BufferedInputStream(clocklistfis);
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(bis);

                // Read from xml file and set elements
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                String packageName;

                for (int i = 0; i < nodelist.getLength(); i++) {
                    clockinfo = (Element) nodelist.item(i);

                    packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    if ("true".equalsIgnoreCase(preLoad)) {

                    } else {
                        SharedPreferences pref = getSharedPreferences("installed_clock_app", 0);

                        String hPackageName = pref.getString(packageName, "empty");
                        thirdPartyAppList.add(hPackageName);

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
                if (bis != null) {
                    bis.close();
                }
            }
        }

        Log.d(TAG, "readXML end ");

    }

    /**
     * Returns true and removes every preference the package has in dummy_apk_installed, including
     * its entry in the "packageName" set, only when update_fail_count has no count for it (-1).
     */
    private boolean isUninstallableDummyAPK(String pkg) {
        boolean removed = false;
        Log.d(TAG, "isUninstallableDummyAPK()");
        SharedPreferences prefsInstalled = getSharedPreferences("dummy_apk_installed", 0);
        SharedPreferences.Editor edInstalled = prefsInstalled.edit();
        String bPackageName = prefsInstalled.getString(pkg, "empty");
        Log.d(TAG, "isUninstallableDummyAPK() :: bPackageName = " + bPackageName);
        SharedPreferences prefsInstallChecker = getSharedPreferences("update_fail_count", 0);
        // Example: pkg maps to "b.pkg", and update_fail_count has no "b.pkg", so the count is -1
        // and the entries are removed.
        int count = prefsInstallChecker.getInt(bPackageName, -1);

        Log.d(TAG, "isUninstallableDummyAPK() :: count = " + count);
        if (count == -1) {
            // remove the package from the installed dummy apk list
            Set<String> set_origin = prefsInstalled.getStringSet("packageName", new HashSet<String>());
            set_origin.remove(bPackageName);
            edInstalled.remove("packageName"); // remove list
            edInstalled.putStringSet("packageName", set_origin); // put updated list
            edInstalled.remove(bPackageName);
            edInstalled.remove(pkg); // remove pkg
            edInstalled.remove(bPackageName + "_filepath");
            edInstalled.remove(bPackageName + "_isNew");
            edInstalled.remove(bPackageName + "_master_app_name");
            edInstalled.remove(bPackageName + "_master_app_packagename");
            edInstalled.remove(bPackageName + "_master_app_deeplink");
            edInstalled.commit();
            removed = true;
        }

        return removed;
    }

    /**
     * Uninstalls each provider that no clock or app entry references and that
     * isUninstallableDummyAPK clears. providerList and thirdPartyAppList must already be filled by
     * onCreate.
     */
    public void checkThirdPartyAppEnable() {
        Log.d(TAG, "checkThirdPartyAppEnable()");
        for (String pkg : providerList) {
            if (!thirdPartyAppList.contains(pkg)) {

                if (isUninstallableDummyAPK(pkg)) {
                    try {
                        Log.d(TAG, "no consumer, so removing " + pkg);
                        deleteProviderPackage(pkg);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Uninstalls the package, then removes its installed_clock_app records. Only if it has none
     * there are its installed_wapp_app records removed: the direct entries plus, when a master app
     * is recorded, the master/slave name keys and the master's consumer key.
     */
    public void deleteProviderPackage(String packageName) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        Log.d(TAG, "deleteProviderPackage() :: Package Name = " + packageName);

        mPackageController.uninstallPackage(packageName);

        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
        SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
        String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
        Log.d(TAG, "pref_log packageUninstalled() edit pref installed_clock_app " + clockBpackageName);

        if (!clockBpackageName.equals("empty")) {

            edInstalledClock.remove(packageName);
            edInstalledClock.remove(clockBpackageName);

            String masterAppPackageName =
                    prefsInstalledClock.getString(clockBpackageName + "_master_app_packagename", "empty");
            if (!masterAppPackageName.equals("empty")) {
                if (prefsInstalledClock.contains(clockBpackageName + "_master_app_name"))
                    edInstalledClock.remove(clockBpackageName + "_master_app_name");
                if (prefsInstalledClock.contains(clockBpackageName + "_slave_app_name"))
                    edInstalledClock.remove(clockBpackageName + "_slave_app_name");
                if (prefsInstalledClock.contains(clockBpackageName + "_master_app_packagename"))
                    edInstalledClock.remove(clockBpackageName + "_master_app_packagename");
                if (prefsInstalledClock.contains(masterAppPackageName + "_consumer_packagename"))
                    edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
            }
            edInstalledClock.commit();
        } else {
            SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
            SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();
            String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");
            Log.d(TAG, "pref_log packageUninstalled() edit pref installed_wapp_app " + wappBpackageName);

            if (!wappBpackageName.equals("empty")) {
                edInstalledWapp.remove(packageName);
                edInstalledWapp.remove(wappBpackageName);

                String masterAppPackageName =
                        prefsInstalledWapp.getString(wappBpackageName + "_master_app_packagename", "empty");
                if (!masterAppPackageName.equals("empty")) {
                    if (prefsInstalledWapp.contains(wappBpackageName + "_master_app_name"))
                        edInstalledWapp.remove(wappBpackageName + "_master_app_name");
                    if (prefsInstalledWapp.contains(wappBpackageName + "_slave_app_name"))
                        edInstalledWapp.remove(wappBpackageName + "_slave_app_name");
                    if (prefsInstalledWapp.contains(wappBpackageName + "_master_app_packagename"))
                        edInstalledWapp.remove(wappBpackageName + "_master_app_packagename");
                    if (prefsInstalledWapp.contains(masterAppPackageName + "_consumer_packagename"))
                        edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
                }
                edInstalledWapp.commit();
            }
        }

    }

    /**
     * Scans all installed applications; those requesting the app permission go into providerList.
     * Repeated calls append again.
     */
    public void checkInstalledProviderWithoutConsumer() {

        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        Log.d(TAG, "checkInstalledProviderWithoutConsumer()");
        for (ApplicationInfo packageInfo : packages) {
            String pkg = packageInfo.packageName;

            if (hasEnableNotificationPermission(this, pkg)) {
                Log.d(TAG, "Installed from Samsung Apps :: Package Name = " + pkg);
                providerList.add(pkg);
            }

        }
        Log.d(TAG, "Number of Installed provider on Gear Manager side = " + providerList.size());

    }

    /**
     * Case-insensitive match against each requested permission. An unknown package or one with no
     * requested permissions gives false.
     */
    public boolean hasEnableNotificationPermission(Context context, String pack) {
        boolean hasPermission = false;
        String wManager_App_Permission = "com.samsung.wmanager.APP";

        PackageManager packageManager = context.getPackageManager();
        PackageInfo app;
        try {
            app = packageManager.getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
            if (app != null && app.requestedPermissions != null && app.requestedPermissions.length > 0) {
                for (String s : app.requestedPermissions) {
                    if (s.equalsIgnoreCase(wManager_App_Permission)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    // Version checker
    public String versionCode;
    public String versionName;
    public PackageManager mPackageManager;
    public PackageInfo mPackageInfo;
    public String installedPackageVersionCode;
    public int installedPackageVersionCodeInteger;

    /**
     * Runs on VersionManagerThread. It pulls the XML at the URL built by StubCommon, and each
     * versionCode text found calls checkUpdateNeeds. Network and parse errors are only logged.
     */
    protected void checkUpdate() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            StubCommon stub = new StubCommon(getApplicationContext());
            URL url = new URL(stub.StubVersionCheckSendURL(stub));
            parser.setInput(url.openStream(), null);

            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        if ("versionCode".equals(parser.getName())) {
                            if (parser.next() == XmlPullParser.TEXT) {
                                versionCode = parser.getText();
                                Log.d("GMVersionManagerTAG", "new versionCode = " + versionCode);
                                checkUpdateNeeds();
                            }
                        }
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
     * Uses the last digit of the installed versionCode. Example: 20132 ends in "2", and a final 2
     * or 3 shows the installed-update alert. Any alert already showing is finished first so only
     * one remains.
     */
    public void CheckInstalledPackageVersion() {
        String criticalVersionCode;
        mPackageManager = this.getPackageManager();
        try {
            // initialize the version info
            // 0 means we want version information
            mPackageInfo = mPackageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed
            Log.wtf(TAG, "We are looking up own package name; this should never happen");
        }
        installedPackageVersionCodeInteger = mPackageInfo.versionCode;
        installedPackageVersionCode = String.format("%d", installedPackageVersionCodeInteger);
        int versionCodeLength = installedPackageVersionCode.length();
        criticalVersionCode = installedPackageVersionCode.substring(versionCodeLength - 1, versionCodeLength);
        Log.d(TAG, "SamsungAppsVersionCode = " + versionCode);
        Log.d(TAG, "InstalledVersionCode = " + installedPackageVersionCode);
        Log.d(TAG, "InstalledCriticalVersionCode = " + criticalVersionCode);
        if ("2".equalsIgnoreCase(criticalVersionCode)) {
            String noti = this.getResources().getString(R.string.fota_gm_sync_notification_installed);
            Bundle bun = new Bundle();
            bun.putString("notiMessage", noti);
            Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityInstalled.class);
            popupIntent.putExtras(bun);

            if (UpdateAlertDialogActivityInstalled.isshowing) {
                UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled.finish();
                UpdateAlertDialogActivityInstalled.isshowing = false;
            }
            this.startActivity(popupIntent);

        } else if ("3".equalsIgnoreCase(criticalVersionCode)) {
            String noti = this.getResources().getString(R.string.fota_gm_sync_notification_installed);
            Bundle bun = new Bundle();
            bun.putString("notiMessage", noti);
            Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityInstalled.class);
            popupIntent.putExtras(bun);

            if (UpdateAlertDialogActivityInstalled.isshowing) {
                UpdateAlertDialogActivityInstalled.mUpdateAlertDialogActivityInstalled.finish();
                UpdateAlertDialogActivityInstalled.isshowing = false;
            }
            this.startActivity(popupIntent);
        }
    }

    /**
     * Reacts only when the server code is higher than the installed one. A code that cannot be
     * parsed stays -1 and never exceeds the installed code.
     */
    private void checkUpdateNeeds() {
        String criticalVersionCode;
        int versionCodeLength = versionCode.length();
        criticalVersionCode = versionCode.substring(versionCodeLength - 1, versionCodeLength);
        Log.d(TAG, "SamsungAppsVersionCode = " + versionCode);
        Log.d(TAG, "SamsungAppsCriticalVersionCode = " + criticalVersionCode);
        int versionCodeInteger = -1;
        try {
            versionCodeInteger = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Could not parse version code as an integer: " + versionCode);
        }
        if (versionCodeInteger > installedPackageVersionCodeInteger) {
            Log.d("GMVersionManagerTAG", "UpdateVersion is exist at Samsung Apps");
            // A final digit of 2 or 3 on the server code shows the server-side update alert,
            // finishing an older one first.
            if ("2".equalsIgnoreCase(criticalVersionCode)) {
                String noti = this.getResources().getString(R.string.fota_gm_sync_notification_serverside);
                Bundle bun = new Bundle();
                bun.putString("notiMessage", noti);
                Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                popupIntent.putExtras(bun);

                if (UpdateAlertDialogActivityServerSide.isshowing) {
                    UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                    UpdateAlertDialogActivityServerSide.isshowing = false;
                }
                this.startActivity(popupIntent);

            } else if ("3".equalsIgnoreCase(criticalVersionCode)) {
                String noti = this.getResources().getString(R.string.fota_gm_sync_notification_serverside);
                Bundle bun = new Bundle();
                bun.putString("notiMessage", noti);
                Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                popupIntent.putExtras(bun);

                if (UpdateAlertDialogActivityServerSide.isshowing) {
                    UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                    UpdateAlertDialogActivityServerSide.isshowing = false;
                }

                this.startActivity(popupIntent);
            } else {
                // Otherwise the installed code is re-read and the values divided by 10000 are
                // compared. Example: 30105/10000 = 3 against 20110/10000 = 2 shows the
                // latest-version alert; 20115 against 20110 gives 2 and 2, so nothing is shown.
                mPackageManager = this.getPackageManager();
                try {
                    mPackageInfo = mPackageManager.getPackageInfo(this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                installedPackageVersionCodeInteger = mPackageInfo.versionCode;

                if (versionCodeInteger / 10000 > installedPackageVersionCodeInteger / 10000) {

                    String noti = this.getResources().getString(R.string.latest_version_in_the_samsung_apps);
                    Bundle bun = new Bundle();
                    bun.putString("notiMessage", noti);
                    Intent popupIntent = new Intent(getApplicationContext(), UpdateAlertDialogActivityServerSide.class);
                    popupIntent.putExtras(bun);

                    if (UpdateAlertDialogActivityServerSide.isshowing) {
                        UpdateAlertDialogActivityServerSide.mUpdateAlertDialogActivityServerSide.finish();
                        UpdateAlertDialogActivityServerSide.isshowing = false;
                    }
                    this.startActivity(popupIntent);
                }

            }
        }

    }

    /**
     * Daemon thread, so a slow network check never keeps the process alive.
     */
    class VersionManagerThread extends Thread {
        public VersionManagerThread() {
            this.setDaemon(true);
        }

        @Override
        public void run() {

            Log.i("GMVersionManagerTAG", "VersionManagerThread Start...");
            checkUpdate();
        }
    }

    /**
     * Reads the status text from GManagerActivity on phones or from the tablet list subtitle.
     * Returns "" when the tablet subtitle view is missing. Callers compare it against the unpaired
     * string.
     */
    public static String getConnText() {
        if (!Utilities.isTablet()) {
            return (String) GManagerActivity.mConnText.getText();
        } else {
            if (ItemListFragment.mHolder.menuSubTitle != null) {
                return (String) ItemListFragment.mHolder.menuSubTitle.getText();
            }
        }
        return "";
    }

    /**
     * Ignores results without data. A paired-watch OK sends message 3 with the saved name (or ""),
     * and a cancel sends 4, so the usual connect or disconnect handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        if (data != null) {
            if (requestCode == START_PAIREDWATCH) {
                if(resultCode == RESULT_OK){
                    String dName = PreferenceUtil.getConnectDeviceName(this);
                    Log.d(TAG, "mServiceHandler : " + mServiceHandler + "getConnectDeviceName : " + dName);
                    if(mServiceHandler != null){
                        mCheckChannel = true;
                        if(dName != null){
                            mServiceHandler.obtainMessage(3, dName).sendToTarget();
                        } else {
                            mServiceHandler.obtainMessage(3, "").sendToTarget();
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    mServiceHandler.obtainMessage(4).sendToTarget();
                }
            } else if (requestCode == REQUEST_NOTIFICATION) {
                if (mMainListView != null) {
                    mMainListView.setMainMenuListItem(isSAChannelConnected);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks the view up each time and updates the static reference. Names longer than 19
     * characters, e.g. 20, turn on marquee scrolling.
     */
    public void changeDeviceName(String name) {
        Log.d(TAG, "changeDeviceName=" + name);
        mDeviceName = (TextView) findViewById(R.id.Bmanagerdevicename);
        if (mDeviceName != null) {
            mDeviceName.setText(name);
            if (name != null) {
                if (name.length() > 19) {
                    mDeviceName.setSelected(true);
                    mDeviceName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
            }
        }
    }

    /**
     * Starts the alert through the backend and marks the search active; ServiceHandler case 3 then
     * gives the widget the START action.
     */
    public static void watchFindMyWatchAlertStart(String alertTime) {
        Log.d(TAG, "watchFindMyWatchAlertStart");
        BManagerConnectionService.mBackendService.watchFindMyWatchAlertStart(alertTime);
        mSearchingCheckBManager = true;
    }

    /**
     * Stops the alert, clears the search flag and disables the find button state.
     */
    public static void watchFindMyWatchAlertStop() {
        Log.d(TAG, "watchFindMyWatchAlertStop");
        BManagerConnectionService.mBackendService.watchFindMyWatchAlertStop();
        mSearchingCheckBManager = false;
        setFindMyGearEnableButtonState(false);
    }

    public static void setFindMyGearEnableButtonState(boolean value) {
        Log.d(TAG, "setFindMyGearEnableButtonState value = " + value);
        mEnableFindMyGearBtnState = value;
    }

    public static boolean getFindMyGearEnableButtonState() {
        Log.d(TAG, "setFindMyGearEnableButtonState mEnableFindMyGearBtnState = " + mEnableFindMyGearBtnState);
        return mEnableFindMyGearBtnState;
    }

    public static boolean getSearchingCheckBManager() {
        return mSearchingCheckBManager;
    }

    public static void setSearchingCheckBManager(boolean value) {
        mSearchingCheckBManager = value;
    }

    /**
     * True only if BManagerConnectionService appears among the first 256 running services the
     * ActivityManager returns.
     */
    private boolean getServiceTaskName() {
        boolean checked = false;
        List<ActivityManager.RunningServiceInfo> info;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        info = activityManager.getRunningServices(256);

        if (info != null) {
            {
                Iterator<ActivityManager.RunningServiceInfo> iterator = info.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningServiceInfo runningTaskInfo = iterator.next();
                    if (runningTaskInfo.service.getClassName().equals(BManagerConnectionService.class.getName())) {
                        checked = true;
                        Log.d(TAG, "Service is : " + checked);
                        break;
                    }
                }
            }

        }
        return checked;
    }

    /**
     * Writes settings_result.xml under a "root" element with the initial value of each setting.
     * Contacts and logs start as "true" without the up/down swipe shortcut feature and "false"
     * with it. Any failure is only logged.
     */
    private void saveSettings() {
        String dirPath = null;
        String fileName = null;
        dirPath = getFilesDir().getAbsolutePath();
        File file = null;
        fileName = "settings_result.xml";
        file = new File(dirPath + "/" + fileName);

        DocumentBuilderFactory docFactory;
        DocumentBuilder docBuilder;
        try {
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent("false"); // init value

            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent("true"); // init value

            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true"); // init value

            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false"); // init value

            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            mPD.setTextContent("com.samsung.bvoice." + "BVoiceActivity"); // init value

            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true"); // init value

            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");

            boolean isSupportedShortcutsUpDownSwipe = Utilities.
                    isSupportedFeatured(this, "feature_support_favorite_shortcuts_updownswipe");

            if (!isSupportedShortcutsUpDownSwipe) {

                Element mContacts = doc.createElement("contacts");
                rootElement.appendChild(mContacts);
                mContacts.setTextContent("true"); // init value

                Element mLogs = doc.createElement("logs");
                rootElement.appendChild(mLogs);
                mLogs.setTextContent("true"); // init value
            } else {
                Element mContacts = doc.createElement("contacts");
                rootElement.appendChild(mContacts);
                mContacts.setTextContent("false"); // init value

                Element mLogs = doc.createElement("logs");
                rootElement.appendChild(mLogs);
                mLogs.setTextContent("false"); // init value
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            // Output is UTF-8 and indented.
            StreamResult result = new StreamResult(new FileOutputStream(file));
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
     * Set connection status of SAP channel.
     *
     * @param value   - if the value is true with BT device paired. If false, without paired
     */
    public void setConnectStateBluetoothPaired(boolean value) {
        // true maps to TABLET_CONNECTED or TABLET_DISCONNECTED from isSAChannelConnected, false to
        // TABLET_UNPAIRED. The text goes to GManagerActivity on phones and to the list subtitle on
        // tablets.
        Log.d(TAG, "setConnectStateBluetoothPaired : " + value + " isSAChannelConnected : " + isSAChannelConnected);
        if (value) {
            mConnStatus = isSAChannelConnected ? TABLET_CONNECTED : TABLET_DISCONNECTED;

            if (!Utilities.isTablet()) {
                GManagerActivity.mConnText.setText(isSAChannelConnected ? R.string.main_connected :
                        R.string.main_disconnected);
            } else {
                ItemListFragment.setSubTitle();
            }
        } else {
            mConnStatus = TABLET_UNPAIRED;

            if (!Utilities.isTablet()) {
                GManagerActivity.mConnText.setText(R.string.main_bt_unpaired);
            } else {
                ItemListFragment.setSubTitle();
            }
        }
    }

    /* Delayed Finish Check Handler */
    private final GMHandler mFinishCheckerHandler = new GMHandler(this);

    /**
     * These setters let the fragments hand their views to the static handlers. mMainListView and
     * mDeviceName are static, so the last caller wins.
     */
    public void setMMainListView(BManagerListView mMainListView) {
        GMMainFragmentActivity.mMainListView = mMainListView;
    }

    public void setDeviceName(TextView mDeviceName) {
        GMMainFragmentActivity.mDeviceName = mDeviceName;
    }

    public void setConnButton(Button mConnButton) {
        this.mConnButton = mConnButton;
    }

    /**
     * The backend finished sending data: unregister and reset its check value to 0, so the next
     * connection does not wait again, then close the spinner.
     */
    @Override
    public void onDataAllReceviced() {
        Log.d(TAG, "onDataAllReceviced");
        if (mConnService != null) {
            BManagerConnectionService.mBackendService.registerDataAllReceivedReceiver(null);
            BManagerConnectionService.mBackendService.setDataAllReceivedCheck(DEFAULT_ALL_DATA_RECEIVE_VALUE);
        }

        if (mDataCheckdialog.isShowing()) {
            mDataCheckdialog.dismiss();
        }

    }

    /**
     * True only if the package manager resolves the exact name; any exception counts as not
     * installed.
     */
    private boolean isInstalledApplication(String packageName) {
        Log.d(TAG, "isInstalledApplication packageName : " + packageName);
        boolean installed = false;
        PackageManager pm = getApplicationContext().getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.packageName.equals(packageName)) {
                    Log.d(TAG, "appInfo.packageName : " + appInfo.packageName);
                    installed = true; // package is installed already
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package name not found");
            } catch (Exception e) {
                // other failures count as not installed
            }
        }
        return installed;
    }

    /**
     * Only changes the name view when it exists. Paired shows the alias rename unless it is null
     * or "null", otherwise the model name, and an empty model name falls back to "no device".
     * Unpaired always shows "no device".
     */
    private void setConnectStateBluetoothPairedDeviceName(boolean value) {
        Log.d(TAG, "setConnectStateBluetoothPairedDeviceName : " + value);
        if (mDeviceName != null) {
            if (value) {
                String ConnectedDeviceName =
                        PreferenceUtil.getConnectedDeviceNameSharedPreferences(this, "MODEL_NAME");
                String ConnectedDeviceAliaseRename =
                        PreferenceUtil.getConnectedAliaseDeviceRenameSharedPreferences(this,
                                "MODEL_ALIASE_RENAME");
                if (ConnectedDeviceAliaseRename == null) {
                    if ("".equals(ConnectedDeviceName)) {
                        mDeviceName.setText(this.getResources().getString(R.string.main_nodevice));
                    } else {
                        mDeviceName.setText(ConnectedDeviceName);
                    }
                } else if ("null".equals(ConnectedDeviceAliaseRename)) {
                    if ("".equals(ConnectedDeviceName)) {
                        mDeviceName.setText(this.getResources().getString(R.string.main_nodevice));
                    } else {
                        mDeviceName.setText(ConnectedDeviceName);
                    }
                } else {
                    mDeviceName.setText(ConnectedDeviceAliaseRename);
                }
            } else {
                mDeviceName.setText(this.getResources().getString(R.string.main_nodevice));
            }

        }
    }

    /**
     * Stored statically so later disconnect and timeout messages can read it.
     */
    private void setBManagerActivityNowUnpairState(boolean value) {
        Log.d(TAG, "setBManagerActivityNowUnpairState : " + value);
        isBManagerActivityNowUnpairState = value;
    }

    public static void setCreateNewDeviceMenuSelectState(boolean value) {
        Log.d(TAG, "setCreateNewDeviceMenuSelectState : " + value);
        isCreateNewDeviceMenuSelectState = value;
    }

    // for Unpaired Device state is first connection.

    private void showFirstConectionPopup() {
        // Returns early when the dialog is already up, so repeated message 11 never stacks
        // dialogs.
        Log.d(TAG, "showFirstConectionPopup");
        if (mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
            Log.d(TAG, "showFirstConectionPopup already showing");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.alertdialog_backkey_popup_content))
                .setMessage(R.string.bnr_reset_gear_move_setupwizard)
                .setCancelable(false)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG, "showFirstConectionPopup OK! ConnectNewWatch");

                        // Continues only when wapplist.xml is absent or was deleted, so the setup
                        // wizard starts without the old app list.
                        File file;
                        file = getApplicationContext().getFileStreamPath("wapplist.xml");
                        if ((!file.exists() || file.delete())) {

                            // With a bound service it checks for a new watch and marks the setup
                            // wizard as running; without one the dialog is cancelled, but the
                            // reset below still runs.
                            if (mConnService != null) {
                                Log.d(TAG, "mManagerService not null. go to setupwizard setIsNowSetupwizard!!");
                                mConnService.checkIsNewWatch();
                                mConnService.setIsNowSetupwizard(true);
                            } else {
                                dialog.cancel();
                            }

                            // The previous address is read before the reset and passed to the
                            // setup wizard as "ADD_BT_ADDR_RESET".
                            String prevAddress = PreferenceUtil
                                    .getConnectedBluetoothAddressSharedPreferences(GMMainFragmentActivity.this,
                                            "BT_MAC_ADDRESS");
                            Log.d(TAG, "prevAddress : " + prevAddress);


                            // Clears the saved watch id and alias rename, finishes this screen and
                            // starts the setup wizard in unpair mode, not first-time mode.
                            SharedPreferences PreferenceSetupWizardFinish =
                                    GMMainFragmentActivity.this.getSharedPreferences("WatchId", 0);
                            SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
                            editorSetupWizardFinish.remove("WatchId"); // Reset
                            editorSetupWizardFinish.commit();
                            SharedPreferences PreferenceDeleteRename =
                                    GMMainFragmentActivity.this.getSharedPreferences("DeviceInfo", 0);
                            PreferenceDeleteRename.edit().remove("MODEL_ALIASE_RENAME").commit();
                            finish();
                            final Intent intent = new Intent(GMMainFragmentActivity.this, SetupWizardConnectActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("unpair", true);
                            intent.putExtra("is_first_time", false);
                            intent.putExtra("ADD_BT_ADDR_RESET", prevAddress);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining clears the service's setup-wizard request and disconnects the
                        // channel, so the watch stays unused until set up.
                        Log.d(TAG, "showFirstConectionPopup Cancel! Disconnect " + mConnService);
                        if (GMMainFragmentActivity.mConnService != null) {
                            mConnService.setNeedToGoSetupwizard(false);
                            Log.d(TAG, "Connection Service alive. Go Disconnect HFP , SAP");
                            mConnService.connectionManager(ACTION_REQUEST_CHANNEL_DISCONNECT, false);
                        }
                        dialog.cancel();
                    }
                });
        mFirstConnectionDialog = builder.create();
        mFirstConnectionDialog.show();
    }

    /**
     * True while this activity shows the Bluetooth-off dialog; it stops onResume from showing it
     * again and lets onPause dismiss only its own dialog.
     */
    public boolean bDialogShow = false;

    public void setBtDialogShowStatus(boolean status) {
        bDialogShow = status;
    }

    public boolean getBtDialogShowStatus() {
        return bDialogShow;
    }

    /**
     * Starts the install dialog for the service's pending app. The flags bring an existing
     * instance forward instead of stacking a new one.
     */
    private void checkNshowInstallPendingDialog() {
        if (mConnService != null) {
            if (mConnService.getInstallPendingAppSize() > 0) {
                Intent popupIntent =
                        new Intent(this, UnknownSourceInstallDialog.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bun = new Bundle();
                bun.putString("h_packageName", mConnService.getInstallPendingApp());
                popupIntent.putExtras(bun);
                startActivity(popupIntent);
            }
        }
    }

    /**
     * Forwards the callback as message 1 to mNotiHandler, so the list refresh and file work run on
     * that handler's looper.
     */
    @Override
    public void onSetNotiOnOffReiceived(String result) {
        Log.d(TAG, "onSetNotiOnOffReiceived : " + result);
        Message msg = Message.obtain();
        msg.what = 1;
        mNotiHandler.sendMessage(msg);
    }
    private final notiOnOffHandler mNotiHandler = new notiOnOffHandler(this);
    /**
     * Backup notification list from data to storage when list updated.
     */
    private void backupNotificationList() {
        Log.d(TAG, "backupNotificationList by package add/remove");
        // Copies notification_result.xml and notification_result_for_sending.xml from internal
        // storage into the backup folder on external storage.
        String rootDst = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup/files";
        for (int count = 0; count < 2; count++) {
            File src = null, dst = null;
            if (count == 0) {
                src = getFileStreamPath("notification_result.xml");
                dst = new File(rootDst + "/" + "notification_result.xml");
            } else if (count == 1) {
                src = getFileStreamPath("notification_result_for_sending.xml");
                dst = new File(rootDst + "/" + "notification_result_for_sending.xml");
            }
            try {
                // Returns when delete reports false, which includes a backup file that does not
                // exist yet, so only existing backups are refreshed, and a failure on the first
                // file skips the second.
                if (!dst.delete()) {
                    return;
                }
                try {
                    dst.createNewFile();
                    dst.setReadable(true);
                    dst.setWritable(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "dst file poperty change fail");
                }
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(src));
                    bos = new BufferedOutputStream(new FileOutputStream(dst));
                    Log.d(TAG, "bis.available()= " + bis.available());
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read returns -1 or 0.
                    while ((len = bis.read(buf, 0, buf.length)) != -1 && (len != 0)) {
                        Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
                        bos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bis Close FAIL!!!");
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bos Close FAIL!!!");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "notification result backup FAIL!!!");
            }
        }

    }

    //For checked xml

    public boolean mCheckXMLData = false;

    /**
     * Parses each file in mCheckedFileList. On the first missing or unparsable one, it deletes all
     * of them and asks the backend to resend the lists behind the spinner. The clock list request
     * broadcast later clears mCheckXMLData and the spinner.
     */
    public void checkedXMLListData() {
        Log.d(TAG, "checkedXMLListData ..");

        boolean isSendRequest = false;
        for (int i = 0; i < mCheckedFileList.length; i++) {
            try {
                Log.d(TAG, "checkedXMLListData .. mCheckedFileList[" + i + "] : " + mCheckedFileList[i]);
                if (!readXML(mCheckedFileList[i])) {
                    isSendRequest = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "checkedXMLListData .. isSendRequest : " + isSendRequest);
        if (isSendRequest) {
            // A failed delete returns without showing the spinner or requesting, so mCheckXMLData
            // stays set and the next onResume tries again.
            for (int i = 0; i < mCheckedFileList.length; i++) {
                File loadfile = getFileStreamPath(mCheckedFileList[i]);
                if (loadfile.exists()) {
                    if (!loadfile.delete()) {
                        return;
                    }
                }
            }
            mDataCheckdialog.show();
            BManagerConnectionService.getServicetoBackendService().requestXMLList();

        } else {
            Log.e(TAG, "checkedXMLListData .. No data error");
            if (mCheckXMLData) {
                mCheckXMLData = false;
            }
        }
    }

    /**
     * True only when the file exists and parses as XML. A missing file or a parse error returns
     * false, and the streams are closed either way.
     */
    private boolean readXML(String fileName) throws Exception {
        File file = null;
        InputStream listfis = null;
        BufferedInputStream bis = null;
        DocumentBuilderFactory docfactory = null;
        DocumentBuilder docBuilder = null;
        boolean result = false;
        file = getFileStreamPath(fileName);
        Log.d(TAG, "readXML file = " + file);

        if (file.exists()) {
            try {
                listfis = new FileInputStream(file);
                bis = new BufferedInputStream(listfis);
                docfactory = DocumentBuilderFactory.newInstance();
                docBuilder = docfactory.newDocumentBuilder();
                docBuilder.parse(bis);
                result = true;
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (listfis != null) {
                    listfis.close();
                }
                if (bis != null) {
                    bis.close();
                }
            }

        } else {
            Log.d(TAG, "readXML end ");
        }

        return result;
    }

    /**
     * True only when some item's PackageName is "allapps". A missing file, a parse error or an
     * empty list returns false.
     */
    private boolean checkAllAppsPkg(File file) {

        Log.d(TAG, "checkAllAppsPkg()");
        InputStream favoritelistfis = null;
        BufferedInputStream bis = null;
        Element appinfo = null;
        boolean result = false;
        try {
            favoritelistfis = new FileInputStream(file);
            bis = new BufferedInputStream(favoritelistfis);
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.parse(bis);

            // Read from xml file and set elements
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "check whether favorite list is empty" + nodelist.getLength());
            if (nodelist.getLength() != 0) {
                int nodelist_count = nodelist.getLength();
                for (int index = 0; index < nodelist_count; index++) {
                    appinfo = (Element) nodelist.item(index);
                    String packageName = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    Log.d(TAG, "checkAllAppsPkg()  packageName = " + packageName);
                    if (packageName.equals("allapps")) {
                        result = true;
                        break;
                    }
                }
            }

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            Log.e(TAG, "finally..... ");
            if (favoritelistfis != null) {
                try {
                    favoritelistfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Keeps the checkbox state in mQuickTutorialIsChecked.
     */
    public void onCheckDonotShowAgain(View v) {
        CheckBox checkBox = (CheckBox) v;
        mQuickTutorialIsChecked = checkBox.isChecked();
    }

    /**
     * Reads the "do not show again" checkbox from the shown dialog; no dialog or no checkbox gives
     * false.
     */
    private boolean isQTDialogChecked(AlertDialog dlg) {
        if (dlg != null) {
            CheckBox cb_QuickBox = (CheckBox) dlg.findViewById(R.id.checkBoxdoNotShowAgain);
            if (cb_QuickBox != null)
                return cb_QuickBox.isChecked();
        }
        return false;
    }

    /**
     * Saves a boolean in the WatchId preferences and logs whether the commit succeeded.
     */
    private void setBmanagerWatchIdPreference(String _key, boolean _value) {
        if (mPreferenceWatchId == null) {
            mPreferenceWatchId = getSharedPreferences("WatchId", 0);
        }
        SharedPreferences.Editor editor = mPreferenceWatchId.edit();
        editor.putBoolean(_key, _value);
        final boolean result = editor.commit();
        Log.d(TAG, "setBmanagerWatchIdPreference saved value = " + _value + " result = " + result);
    }

    /**
     * Builds the tablet tutorial: Close saves the checkbox as QuickTutorialIschecked, so
     * checkQuickTutorial stops showing it; More opens Help in the detail pane.
     */
    private AlertDialog initDialog() {
        final View mainView = LayoutInflater.from(this).inflate(R.layout.dialog_quick_tutorial, null);

        AlertDialog mDlgQuickTutorial = new AlertDialog.Builder(this, 5).setTitle(
                R.string.indicator_noti_title)
                .setView(mainView)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        setBmanagerWatchIdPreference("QuickTutorialIschecked",
                                isQTDialogChecked(mQuickTutorialDialog));

                        Log.d(TAG, "initdialog Quick Tutorial :: Positive onClick");
                    }
                })
                .setNegativeButton(R.string.more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Log.d(TAG, "onClickCallMore :: onClickCallMore!");
                            BaseFragment fragment = new Help();
                            startFragment(fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();

        // Tapping the help text toggles the checkbox too, keeping mQuickTutorialIsChecked in step
        // with it.
        final TextView tv_DoNotShowAgain = (TextView) mainView.findViewById(R.id.textViewMoreDetailHelp);

        if (tv_DoNotShowAgain != null) {
            tv_DoNotShowAgain.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    CheckBox cb_DoNotShowAgain = (CheckBox) mainView.findViewById(R.id.checkBoxdoNotShowAgain);
                    boolean isChecked = cb_DoNotShowAgain.isChecked();
                    cb_DoNotShowAgain.setChecked(!isChecked);

                    mQuickTutorialIsChecked = !isChecked;
                }
            });

        }

        return mDlgQuickTutorial;
    }

    /**
     * Created with the activity, so ServiceHandler exists before onServiceConnected hands it to
     * the service. onDestroy nulls it, and onActivityResult then skips its connected message.
     */
    private ServiceHandler mServiceHandler = new ServiceHandler(this);
    private ConnectionHandler mConnectionHandler = new ConnectionHandler(this);
    /**
     * Binding callback. It sets mConnService, routes service messages to ServiceHandler and builds
     * the UI through init. It then either asks for the first-connection popup or replays the
     * current connection state.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {

            Log.d(TAG, "mServiceConnection onServiceConnected");

            BManagerConnectionService.LocalServiceBinder binder =
                    (BManagerConnectionService.LocalServiceBinder) boundService;
            mConnService = binder.getService();
            if (mConnService != null) {
                // deliver service messages to this activity
                mConnService.setMsgHandler(mServiceHandler);
                init();
                boolean needToGo = mConnService.getNeedToGoSetupwizard();
                Log.d(TAG, "needToGo : " + needToGo);
                // The service wants the setup wizard: message 11 opens the first-connection popup
                // instead of the normal state sync.
                if (needToGo) {
                    mServiceHandler.obtainMessage(11)
                            .sendToTarget();
                } else {
                    Log.d(TAG, "mServiceConnection mConnService.getConnectionState() = " +
                            BManagerConnectionService.mBackendService + " mServiceHandler = "   + String.valueOf(mServiceHandler));
                    // Already connected: a first connection rebuilds the notification once, then a
                    // synthetic message 3 with the device name runs the normal connected handling.
                    isSAChannelConnected = BManagerConnectionService.getConnectionState();
                    if (isSAChannelConnected) {
                        Log.d(TAG, "noti getFirstCheck : " + mConnService.getFirstCheck());
                        if (mConnService.getFirstCheck()) {
                            mConnService.setFirstCheck(false);
                            mConnService.setNotification();
                        }
                        if (mServiceHandler != null) {
                            Message msg = mServiceHandler.obtainMessage(3,
                                    mConnService.getDeviceName());

                            mServiceHandler.sendMessage(msg);
                        }
                    }
                    checkNshowInstallPendingDialog();
                }
            }
        }

        // The service died; the reference is dropped so later calls see no service.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "mServiceConnection onServiceDisconnected");
            mConnService = null;
        }
    };

    /** feature flags read in onCreate */
    private boolean isSuportedFavoriteReorder = false;
    /**
     * App-reorder feature flag, read in onCreate before readWAppXML. It decides whether
     * mWatchAppList is built and sent to the watch.
     */
    private boolean isSupportedAppsReorder = false;

    public boolean readXMLFlag = false;
    /**
     * Packages requesting the app permission, filled in onCreate. checkThirdPartyAppEnable removes
     * those no consumer entry references.
     */
    public List<String> providerList = new ArrayList<String>();
    /**
     * Stored values for non-preloaded clocks and apps from the two XML lists, matched against
     * providerList.
     */
    public List<String> thirdPartyAppList = new ArrayList<String>();

}
