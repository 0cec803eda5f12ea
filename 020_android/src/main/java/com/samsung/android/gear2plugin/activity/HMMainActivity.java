/*
 * Drives the wearable's main menu screen as a BaseFragment. It builds the menu rows, shows the
 * connected device's name and connection state, and sends row taps to second-pane fragments
 * through HMMainFragmentActivity. At creation it may show a tutorial dialog and, for devices
 * Utilities.is3GGear accepts, run a sign-in and access-token chain. That chain ends in
 * onActivityResult, which stores the returned values and asks HostManagerInterface for a wearable
 * token. onStart wires views only while the host manager is connected, onResume ends the app when
 * the device is no longer paired, and onStop and onDestroy release handlers and static references.
 * The static mHMMainActivity lets BadgeHandler, UpdateServiceBinder and getBadgeHandler reach the
 * live fragment; it is null outside onCreate to onDestroy.
 */
package com.samsung.android.gear2plugin.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.MenuItems;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear2plugin.activity.clocks.HMClocks;
import com.samsung.android.gear2plugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gear2plugin.activity.help.HMHelpWebView;
import com.samsung.android.gear2plugin.activity.homescreen.HomeScreenFragmentTabHost;
import com.samsung.android.gear2plugin.activity.notification.NotificationListActivity;
import com.samsung.android.gear2plugin.activity.pairedwearable.HMPairedWearableActivity;
import com.samsung.android.gear2plugin.activity.setting.HMSettingActivity;
import com.samsung.android.gear2plugin.activity.stub.HMStubListMain;
import com.samsung.android.gear2plugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.ConnectionUtil;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HMMainActivity extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = HMMainActivity.class.getSimpleName();

    /**
     * Device id of the current wearable, taken from HMMainFragmentActivity.getDeviceId_2() in
     * onStart and used by setDeviceText, getConnectedType and the getWearableStatus lookups; it
     * stays null until onStart runs.
     */
    private String mBTAddress = null;

    /**
     * Row data behind mMenuAdapter. The adapter is built on this same list, so menuSetting clears
     * and refills it in place and then only needs notifyDataSetChanged; onItemClick and
     * refreshAdapter index into it directly.
     */
    private final ArrayList<MenuItems> mMenuList = new ArrayList<MenuItems>();
    private ListView mMainMenuView = null;
    private HMMainActivityAdapter mMenuAdapter;

    /**
     * Static, so other code can reach the device name label; it is looked up again on every
     * connected onStart and points at a view of the current activity.
     */
    public static TextView mDeviceName;
    private TextView mDeviceConnectState;
    private View mToggleMenu;
    private BluetoothAdapter mBtAdapter;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Filled in onCreate from the resource configuration; phoneLng is the static language code of
     * that locale, for example "en".
     */
    public Locale systemLocale;
    public static String phoneLng;
    /**
     * Set when a tap opens the store update list; the next onStart then shows a badge of "0"
     * instead of rereading the stored count, and clears the flag.
     */
    private boolean isAppsUpdateClicked;
    private ScrollView mScrollView;
    private TextView mSHealthName;

    /**
     * Created anew for each update-list request in showUpdateList; UpdateServiceBinder reads it
     * through mHMMainActivity once the bind succeeds.
     */
    private GearServiceConnectionManager mServiceConnectionManager;

    /**
     * Phone-only container that receives HMMainFragmentActivity.menuLayout in onStart and is
     * emptied in onStop.
     */
    private RelativeLayout rootview;

    /**
     * Full menu used for connection type 1. Each row is {title string id, icon drawable id};
     * menuSetting passes them to MenuItems in icon, title order and may drop the store and
     * notification rows.
     */
    private final int[][] mMenu = {
            { R.string.menu_notification, R.drawable.manger_mh_list_icon_notification },
            { R.string.menu_myapp, R.drawable.manger_mh_list_icon_my_apps },
            { R.string.menu_samsungapps, R.drawable.manger_mh_list_icon_samsung_apps },
            { R.string.menu_findmywatch, R.drawable.manger_mh_list_icon_find_my_gear },
            { R.string.menu_settings, R.drawable.manger_mh_list_icon_settings }
    };

    /**
     * Reduced menu used when getConnectedType reports 2: only the notification and find-my-watch
     * rows.
     */
    private final int[][] mMenu_scs = {
            { R.string.menu_notification, R.drawable.manger_mh_list_icon_notification },
            { R.string.menu_findmywatch, R.drawable.manger_mh_list_icon_find_my_gear }
    };

    /**
     * Last highlighted menu position on tablets, with -1 (the paired wearable row) as default;
     * onStart reapplies it after a short post so the highlight survives a restart of the fragment.
     */
    private int mArrowPosition = -1;

    /**
     * Badge text for the store row, kept as a string; "0" means no pending updates and drives both
     * the choice in onItemClick and the change test in refreshAdapter.
     */
    private String mUpdateCount = "0";
    /**
     * True when the SHEALTH30_SERVICE package is installed; picks between the full and the lite
     * health entry point and decides whether the health settings row is shown.
     */
    private boolean isSupportSHealth30() {
        return HostManagerUtils.isExistPackage(getActivity(), SHEALTH30_SERVICE);
    }

    /**
     * Rebuilds mMenuList from the passed {title, icon} rows. The store row is dropped when
     * HostManagerUtils.isSamsungDevice() is false and otherwise carries the stored update count as
     * its extra value; the notification row is dropped unless
     * Utilities.mIsEnableNotificationInMainMenu is set. A null argument leaves the list empty,
     * which is how the disconnected state hides every row. Example: with mMenu, isSamsungDevice
     * false and notifications disabled, three rows remain: my apps, find my watch and settings.
     */
    public void menuSetting(int[][] passedMenu) {
        mMenuList.clear();
        if (passedMenu != null) {
            for (int i = 0; i < passedMenu.length; i++) {
                if ((!HostManagerUtils.isSamsungDevice())
                        && passedMenu[i][0] == R.string.menu_samsungapps) {
                    continue;
                } else if (passedMenu[i][0] == R.string.menu_samsungapps) {
                    mUpdateCount = getUpdateCount();
                    mMenuList.add(new MenuItems(passedMenu[i][1], passedMenu[i][0], mUpdateCount));
                    Log.d(TAG, "oncreate(), mUpdateCount = " + mUpdateCount);
                } else {
                    if (!Utilities.mIsEnableNotificationInMainMenu
                            && passedMenu[i][0] == R.string.menu_notification) {
                        continue;
                    } else {

                        mMenuList.add(new MenuItems(passedMenu[i][1], passedMenu[i][0], null));
                    }
                }
            }
        }

        // The first call creates the adapter over mMenuList; later calls only notify, since the
        // adapter already sees the refilled list. onStart binds this adapter to the ListView, so
        // menuSetting has to have run before, as onCreate ensures.
        if (mMenuAdapter == null) {
            mMenuAdapter = new HMMainActivityAdapter(this.getActivity(), R.layout.item_list_mainmenu,
                    mMenuList);
        } else {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The health group is offered only when isSamsungDevice() is true and the device is not a
     * tablet.
     */
    private boolean isSupportSHealth() {
        return HostManagerUtils.isSamsungDevice() && !Utilities.isTablet();
    }

    /**
     * Starts the account app's access-token request; its result returns to onActivityResult under
     * request code 111. Only uiRequestId 111 acts, any other id only changes the logged name.
     * Nothing is started when no account of SAMSUNG_ACCOUNT_TYPE exists.
     */
    void requestActivityInterfaceAccessToken(int uiRequestId, boolean isValidationSuccess) {

        // 111 is the request id for the HM access token
        String requestIdString = uiRequestId == 111 ?
                "SCS_REQUEST_ID_GET_HM_ACCESSTOKEN" : "SCS_REQUEST_ID_GET_WMS_ACCESSTOKEN";
        Log.d(TAG, "SCS::UI::requestActivityIFAccessToken() requestID = " + requestIdString);

        if (uiRequestId == 111) {
            AccountManager am = AccountManager.get(getActivity());
            Account[] accounts = am.getAccountsByType(SAMSUNG_ACCOUNT_TYPE);
            if (accounts.length > 0) {
                String ClientID = "YOUR_ACTIVITYIF_CLIENT_ID";
                String ClientSecret = "YOUR_ACTIVITYIF_CLIENT_SECRET";
                // Names of the extra values requested with the token; onActivityResult reads the
                // same keys back from the result intent.
                String[] additionalParameters = { "user_id", "login_id", "login_id_type", "mcc",
                        "cc", "api_server_url", "auth_server_url",
                        "device_physical_address_text", "refresh_token" };

                Intent intent = new Intent(SA_INTENT_ACTION_REQUEST_ACCESSTOKEN);
                intent.putExtra(PARAMETER_NAME_CLIENT_ID, ClientID);
                intent.putExtra(PARAMETER_NAME_CLIENT_SECRET, ClientSecret);
                intent.putExtra("additional", additionalParameters);
                intent.putExtra("progress_theme", "dark");

                // A failed check from CheckValidationThreadInUI attaches the currently stored
                // token as expired_access_token; callers that had no stored token pass true, so
                // nothing is attached.
                if (!isValidationSuccess) {
                    String expiredAccessToken = HostManagerInterface.getInstance()
                            .getPreferenceWithFilename("scs_pref_HM", "access_token");
                    Log.d(TAG, "SCS::UI::requestActivityIFAccessToken() currentAccessToken = "
                            + (expiredAccessToken != null ? "****" : null));
                    intent.putExtra("expired_access_token", expiredAccessToken);
                }
                startActivityForResult(intent, 111);
            }
        }
    }

    /**
     * Registers this instance in the static fields, builds the menu, runs the tutorial or sign-in
     * chain, posts a scroll-to-top message and starts stub generation when the stub list file is
     * missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "CM::HMMainActivity-->onCreate()");
        mHMMainActivity = this;
        mHMMainFragmentActivity = HMMainFragmentActivity.getInstance();
        isAppsUpdateClicked = false;
        Log.d(TAG, "MANUFACTURER: " + Build.MANUFACTURER);
        systemLocale = getResources().getConfiguration().locale;
        phoneLng = systemLocale.getLanguage();
        // SamsungApps application Update Count check
        for (int i = 0; i < mMenu.length; i++) {
            // Same filtering as menuSetting; menuSetting(mMenu) further down clears and rebuilds
            // this list and also creates the adapter.
            if ((!HostManagerUtils.isSamsungDevice())
                    && mMenu[i][0] == R.string.menu_samsungapps) {
                continue;
            } else if (mMenu[i][0] == R.string.menu_samsungapps) {
                mUpdateCount = getUpdateCount();
                mMenuList.add(new MenuItems(mMenu[i][1], mMenu[i][0], mUpdateCount));
                Log.d(TAG, "oncreate(), mUpdateCount = " + mUpdateCount);
            } else {
                if (!Utilities.mIsEnableNotificationInMainMenu
                        && mMenu[i][0] == R.string.menu_notification) {
                    continue;
                } else {

                    mMenuList.add(new MenuItems(mMenu[i][1], mMenu[i][0], null));
                }
            }
        }
        // The tutorial is offered only when its checkbox preference is false,
        // HMMainFragmentActivity exists and its isLocaleChanged is still false; otherwise the else
        // branch runs the sign-in check straight away.
        SharedPreferences settingPref = getActivity().getSharedPreferences(PREF_HMQUICK,
                Activity.MODE_PRIVATE);

        mQuickTutorialIsChecked = settingPref.getBoolean(PREF_QUICKTUTORIAL_CHECKBOX, false);

        if (!mQuickTutorialIsChecked
                && HMMainFragmentActivity.getInstance() != null
                && !HMMainFragmentActivity.getInstance().isLocaleChanged) {

            Log.d(TAG, "SCS::UI::QuickTutorialStart quick_tutorial_dialog = "
                    + quick_tutorial_dialog);

            // An already showing tutorial returns from onCreate here, so the menu build, the
            // scroll message and the stub check below are not reached for this instance.
            if (quick_tutorial_dialog != null && quick_tutorial_dialog.isShowing())
                return;

            quick_tutorial_dialog = new CustomDialog(this.getActivity(), 8);
            quick_tutorial_dialog.setTitleText(getResources().getString(
                    R.string.quick_tutorial_noti_title));

            quick_tutorial_dialog.setCanceledOnTouchOutside(false);

            // On OK the dialog is dismissed and, for devices Utilities.is3GGear accepts, the
            // sign-in chain runs: prompt or sign in when no account exists, otherwise check the
            // stored token or request a new one.
            quick_tutorial_dialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "SCS::UI::quick_tutorial_dialog OK button.");
                    quick_tutorial_dialog.dismiss();
                    quick_tutorial_dialog = null;

                    if (Utilities.is3GGear(HMMainFragmentActivity.getInstance().getDeviceId_2())) {
                        boolean isSASignedIn = isSignedIn(getActivity());
                        Log.i(TAG, "SCS::UI::quick_tutorial_dialog OK Handler : isSASignedIn = "
                                + isSASignedIn);
                        if (!isSASignedIn) {

                            // A true PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, saved from the
                            // prompt's checkbox, skips the prompt and opens the add-account flow
                            // directly.
                            boolean bDontShowSALogin = getActivity()
                                    .getSharedPreferences(PREF_SETTING, Activity.MODE_PRIVATE)
                                    .getBoolean(PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, false);
                            Log.d(TAG,
                                    "SCS::UI::quick_tutorial_dialog OK Handler. SA not logged in. Let's show Login popup. bDontShowSALogin = "
                                            + bDontShowSALogin);
                            if (!bDontShowSALogin) {
                                showSALogInPopup();
                            } else {
                                singInToSamsungAccount(getActivity());
                            }
                        } else {
                            String accessToken = HostManagerInterface.getInstance()
                                    .getPreferenceWithFilename("scs_pref_HM", "access_token");
                            String apiServerUrl = HostManagerInterface.getInstance()
                                    .getPreferenceWithFilename("scs_pref_HM", "api_server_url");
                            Log.d(TAG,
                                    "SCS::UI::quick_tutorial_dialog OK button  accessToken = "
                                            + (accessToken != null ? "****" : null)
                                            + ", apiServerUrl = " + apiServerUrl);
                            // Both the token and the server URL are needed to build the check
                            // request; if either is missing or empty the check is skipped and a
                            // fresh token is requested with isValidationSuccess true, so no
                            // expired token is sent.
                            if (accessToken != null && accessToken.length() > 0 && apiServerUrl != null
                                    && apiServerUrl.length() > 0) {
                                // The check does network I/O, so it runs on
                                // CheckValidationThreadInUI, which then calls
                                // requestActivityInterfaceAccessToken with the outcome.
                                CheckValidationThreadInUI validationCheckThread = new CheckValidationThreadInUI(
                                        accessToken, apiServerUrl);
                                validationCheckThread.start();
                            } else {

                                requestActivityInterfaceAccessToken(111, true);
                            }
                        }
                    }
                }
            });

            // Cancel takes the same path as OK; the null check guards against the dialog field
            // having been cleared already.
            quick_tutorial_dialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "SCS::UI::quick_tutorial_dialog Canceled.");
                    if (quick_tutorial_dialog != null) {
                        quick_tutorial_dialog.dismiss();
                        quick_tutorial_dialog = null;

                        if (Utilities
                                .is3GGear(HMMainFragmentActivity.getInstance().getDeviceId_2())) {
                            boolean isSASignedIn = isSignedIn(getActivity());
                            Log.i(TAG,
                                    "SCS::UI::quick_tutorial_dialog Cancel Handler : isSASignedIn = "
                                            + isSASignedIn);
                            if (!isSASignedIn) {
                                boolean bDontShowSALogin = getActivity()
                                        .getSharedPreferences(PREF_SETTING, Activity.MODE_PRIVATE)
                                        .getBoolean(PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, false);
                                Log.d(TAG,
                                        "SCS::UI::quick_tutorial_dialog Cancel Handler. SA not logged in. Let's show Login popup. bDontShowSALogin = "
                                                + bDontShowSALogin);
                                if (!bDontShowSALogin) {
                                    showSALogInPopup();
                                } else {
                                    singInToSamsungAccount(getActivity());
                                }
                            } else {
                                String accessToken = HostManagerInterface.getInstance()
                                        .getPreferenceWithFilename("scs_pref_HM", "access_token");
                                String apiServerUrl = HostManagerInterface.getInstance()
                                        .getPreferenceWithFilename("scs_pref_HM", "api_server_url");
                                Log.d(TAG,
                                        "SCS::UI::quick_tutorial_dialog Canceled.  accessToken = "
                                                + (accessToken != null ? "****" : null)
                                                + ", apiServerUrl = " + apiServerUrl);
                                if (accessToken != null && accessToken.length() > 0 && apiServerUrl != null
                                        && apiServerUrl.length() > 0) {
                                    CheckValidationThreadInUI validationCheckThread = new CheckValidationThreadInUI(
                                            accessToken, apiServerUrl);
                                    validationCheckThread.start();
                                } else {
                                    requestActivityInterfaceAccessToken(111, true);
                                }
                            }
                        }
                    }
                }
            });
            // The dialog appears only when no connect popup is up. isLocaleChanged is set true
            // before showing, so a later onCreate with the same HMMainFragmentActivity skips the
            // tutorial.
            if (mHMMainFragmentActivity != null) {
                if (!mHMMainFragmentActivity.isConnectPopupLaunched) {
                    HMMainFragmentActivity.getInstance().isLocaleChanged = true;
                    quick_tutorial_dialog.show();
                }
            }
        } else {
            Log.d(TAG, "SCS::UI::onCreate() quick_tutorial_dialog Omitted tutorial");
            // With the tutorial skipped, the sign-in chain runs immediately during creation.
            if (Utilities.is3GGear(HMMainFragmentActivity.getInstance().getDeviceId_2())) {
                boolean isSASignedIn = isSignedIn(getActivity());

                Log.i(TAG, "SCS::UI::onCreate() isSASignedIn = " + isSASignedIn);
                if (!isSASignedIn) {

                    boolean bDontShowSALogin = getActivity()
                            .getSharedPreferences(PREF_SETTING, Activity.MODE_PRIVATE)
                            .getBoolean(PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, false);
                    Log.d(TAG,
                            "SCS::UI::onCreate() SA not logged in. Let's show Login popup. bDontShowSALogin = "
                                    + bDontShowSALogin);
                    if (!bDontShowSALogin) {
                        showSALogInPopup();
                    } else {
                        singInToSamsungAccount(getActivity());
                    }
                } else {
                    Log.d(TAG, "SCS::UI::onCreate() SA logged in. Let's request HM token in UI");
                    String accessToken = HostManagerInterface.getInstance()
                            .getPreferenceWithFilename("scs_pref_HM", "access_token");
                    String apiServerUrl = HostManagerInterface.getInstance()
                            .getPreferenceWithFilename("scs_pref_HM", "api_server_url");
                    Log.d(TAG, "SCS::UI::onCreate() SA not logged in.  accessToken = "
                            + (accessToken != null ? "****" : null) + ", apiServerUrl = " + apiServerUrl);
                    if (accessToken != null && accessToken.length() > 0 && apiServerUrl != null
                            && apiServerUrl.length() > 0) {
                        CheckValidationThreadInUI validationCheckThread = new CheckValidationThreadInUI(
                                accessToken, apiServerUrl);
                        validationCheckThread.start();
                    } else {
                        requestActivityInterfaceAccessToken(111, true);
                    }
                }
            }
        }

        // scroll the main view back to the top
        mCMHandler.sendEmptyMessage(7102);

        // Rebuilds the list and creates mMenuAdapter, which onStart later binds to the ListView.
        menuSetting(mMenu);
        String xmlFileName = "stublist.xml";

        String temp = getActivity().getFilesDir().getPath();
        // getFilesDir() ends in "/files", six characters, so cutting them off gives the app data
        // directory; for example "/data/data/app/files" becomes "/data/data/app", and the stub
        // list is looked for at "/data/data/app/stublist/stublist.xml".
        String rootofSrc = temp.substring(0, temp.length() - 6);

        File loadfile = new File(rootofSrc + "/stublist/" + xmlFileName);
        Log.d(TAG, "loadfile.exists() = " + loadfile.exists());
        // Only a missing stub list starts generation; an existing file is left as it is.
        if (!loadfile.exists()) {
            stubThread stubthread = new stubThread();
            stubthread.start();
        }
    }

    /**
     * Daemon worker that waits one second and then builds the stub folder and stub XML off the
     * main thread through HMStubListMain. When the fragment is detached (no activity) it only
     * logs, and an IOException is printed and dropped.
     */
    class stubThread extends Thread {
        public stubThread() {
            setDaemon(true);
        }

        @Override
        public void run() {

            try {
                Thread.sleep(1000);

                Log.i(TAG, "stubThread...");
                Activity activity = getActivity();
                HMStubListMain mStubListMain = new HMStubListMain(activity);

                try {
                    Log.i(TAG, "------ BManagerActivity  stubThread  try ...");
                    if (activity != null) {
                        mStubListMain.makeStubFolder(activity);
                        mStubListMain.makeStubXML(activity, 1);
                    } else {
                        Log.e(TAG, "------ BManagerActivity  stubThread  occur NPE !!!");
                    }
                }

                catch (IOException e) {
                    e.printStackTrace();
                }

                if (isAlive()) {
                    interrupt();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Signed in means at least one account of SAMSUNG_ACCOUNT_TYPE exists. A null context reports
     * true, so callers take the signed-in branch instead of opening a prompt.
     */
    private boolean isSignedIn(Context context) {
        boolean isSignedIn = false;
        if (context == null) {
            Log.e(TAG, "SCS::UI::isSignedIn context is null");
            isSignedIn = true;
        } else {

            AccountManager am = AccountManager.get(context);
            Account[] accountsSA = am.getAccountsByType(SAMSUNG_ACCOUNT_TYPE);

            if (accountsSA.length > 0) {
                isSignedIn = true;
            }
            Log.e(TAG, "SCS::UI:: isSignedIn() Is Samsung Account Signed in: " + isSignedIn);
        }
        return isSignedIn;
    }

    /**
     * Opens the add-account flow with the client id and secret, the caller package, OSP_VERSION
     * and the ADD_ACCOUNT mode; the result returns to onActivityResult as REQUEST_CODE_SA_SIGNIN.
     * A null context sends an empty package name.
     */
    private void singInToSamsungAccount(Context context) {

        String callerPackageName = "";
        if (context != null) {
            callerPackageName = context.getPackageName();
        }

        Intent samsungAccountIntent = new Intent(SA_INTENT_ACTION_ADD_ACCOUNT);
        samsungAccountIntent.putExtra(PARAMETER_NAME_CLIENT_ID, SCS_CLIENT_ID);
        samsungAccountIntent.putExtra(PARAMETER_NAME_CLIENT_SECRET, SCS_CLIENT_KEY);

        samsungAccountIntent.putExtra(PARAMETER_NAME_MY_PACKAGE, callerPackageName);
        samsungAccountIntent.putExtra(PARAMETER_NAME_OSP_VERSION, OSP_VERSION);
        samsungAccountIntent.putExtra(PARAMETER_NAME_VALUE_MODE, PARAMETER_NAME_VALUE_MODE_ADD_ACCOUNT);
        startActivityForResult(samsungAccountIntent, REQUEST_CODE_SA_SIGNIN);
    }

    /**
     * Handles the two requests this fragment starts: the add-account flow only reports success or
     * failure to HostManagerInterface.requestToken, while request 111 copies the returned account
     * values into storage. RESULT_OK_SA_SIGNIN is -1, the same value as Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "SCS::UI::onActivityResult()");
        if (requestCode == REQUEST_CODE_SA_SIGNIN) {
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.requestToken(true);
            } else {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.requestToken(false);
            }
        } else if (requestCode == 111) {
            // RESULT_CANCELED and result code 1 are only logged; neither changes stored values.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.v(TAG,
                        "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_CANCELED");
            } else if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG,
                        "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_OK");

                // Each value comes from an extra named in requestActivityInterfaceAccessToken's
                // additional list; an extra that is missing comes back as null and is passed on
                // unchanged.
                String access_token = data.getStringExtra("access_token");
                Log.d(TAG, "SCS::UI::onActivityResult accessToken : "
                        + (access_token != null ? "****" : null));
                String user_id = data.getStringExtra("user_id");
                Log.d(TAG, "SCS::UI::onActivityResult user_id : " + user_id);
                String login_id = data.getStringExtra("login_id");
                Log.d(TAG, "SCS::UI::onActivityResult login_id : " + login_id);
                String login_id_type = data.getStringExtra("login_id_type");
                Log.d(TAG, "SCS::UI::onActivityResult login_id_type : " + login_id_type);
                String mcc = data.getStringExtra("mcc");
                Log.d(TAG, "SCS::UI::onActivityResult mcc : " + mcc);
                String cc = data.getStringExtra("cc");
                Log.d(TAG, "SCS::UI::onActivityResult cc : " + cc);
                String api_server_url = data
                        .getStringExtra("api_server_url");
                Log.d(TAG, "SCS::UI::onActivityResult api_server_url : " + api_server_url);
                String auth_server_url = data
                        .getStringExtra("auth_server_url");
                Log.d(TAG, "SCS::UI::onActivityResult auth_server_url : " + auth_server_url);
                String device_physical_address_text = data
                        .getStringExtra("device_physical_address_text");
                Log.d(TAG, "SCS::UI::onActivityResult device_physical_address_text : "
                        + device_physical_address_text);
                String refresh_token = data
                        .getStringExtra("refresh_token");
                Log.d(TAG, "SCS::UI::onActivityResult refresh_token : "
                        + (refresh_token != null ? "****" : null));
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                // The values go to the scs_pref_HM file through HostManagerInterface, the same
                // file the sign-in chain reads access_token and api_server_url from for the next
                // check.
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "access_token", access_token);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "user_id", user_id);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "login_id", login_id);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "mcc", mcc);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "cc", cc);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "api_server_url", api_server_url);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "auth_server_url", auth_server_url);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "device_physical_address_text",
                        device_physical_address_text);
                mHostManagerInterface.setPreferenceWithFilename("scs_pref_HM",
                        "refresh_token", refresh_token);

                // The same values are also written to system settings, together with a
                // connected_wearable entry.
                Settings.System.putString(getActivity().getContentResolver(),
                        "connected_wearable", "Gear2");
                Settings.System.putString(getActivity().getContentResolver(),
                        "access_token", access_token);
                Settings.System.putString(getActivity().getContentResolver(),
                        "user_id", user_id);
                Settings.System.putString(getActivity().getContentResolver(),
                        "login_id", login_id);
                Settings.System.putString(getActivity().getContentResolver(),
                        "mcc", mcc);
                Settings.System.putString(getActivity().getContentResolver(),
                        "cc", cc);
                Settings.System.putString(getActivity().getContentResolver(),
                        "api_server_url", api_server_url);
                Settings.System.putString(getActivity().getContentResolver(),
                        "auth_server_url", auth_server_url);
                Settings.System.putString(getActivity().getContentResolver(),
                        "device_physical_address_text", device_physical_address_text);
                Settings.System.putString(getActivity().getContentResolver(),
                        "refresh_token", refresh_token);

                // The wearable token request is made only after both stores have been written.
                mHostManagerInterface.requestWearableToken();
            } else if (resultCode == 1) {
                Log.v(TAG,
                        "SCS::UI::SCS_REQUEST_ID_GET_HM_ACCESSTOKEN::onActivityResult() RESULT_FAILED");
            }
        }
    }

    /**
     * Checkbox state of the login prompt, set by its check handler and saved to
     * PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN on OK; Cancel reloads it from the preference,
     * discarding an unsaved change. Static, so every instance shares it.
     */
    private static boolean mDontShowSALoginDialog = false;

    /**
     * Shows the login prompt unless one is already showing. OK saves the checkbox and opens the
     * add-account flow; Cancel calls requestToken(false) without signing in. Both clear the dialog
     * field so the next call builds a new prompt.
     */
    private void showSALogInPopup() {
        Log.d(TAG, "SCS::UI::showSALogInPopup()  samsung_account_login_dialog = "
                + samsung_account_login_dialog);
        if (samsung_account_login_dialog == null || !samsung_account_login_dialog.isShowing()) {

            samsung_account_login_dialog = new CustomDialog(this.getActivity(), 9);
            samsung_account_login_dialog.setTitleText(getResources().getString(
                    R.string.login_to_samsung_account));
            samsung_account_login_dialog.setMessageText(getResources().getString(
                    R.string.login_to_samsung_account_full_desc));

            samsung_account_login_dialog.setCanceledOnTouchOutside(false);

            samsung_account_login_dialog.setShowCheckHandler(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // what 0 and 1 are the checked and unchecked states reported by CustomDialog;
                    // other values are ignored.
                    switch (msg.what) {
                    case 0:
                        Log.d(TAG, "showSALogInPopup()" + "::CheckBox is Checked");
                        mDontShowSALoginDialog = true;
                        break;
                    case 1:
                        Log.d(TAG, "showSALogInPopup()" + "::CheckBox is unChecked");
                        mDontShowSALoginDialog = false;
                        break;
                    default:
                        break;
                    }
                }
            });

            samsung_account_login_dialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "showSALogInPopup()"
                            + "::Click OK Button. save to pref : mDontShowSALoginDialog = "
                            + mDontShowSALoginDialog);
                    SharedPreferences settingPref = getActivity().getSharedPreferences(PREF_SETTING,
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settingPref.edit();
                    editor.putBoolean(PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN,
                            mDontShowSALoginDialog);
                    editor.commit();
                    singInToSamsungAccount(getActivity());

                    if (samsung_account_login_dialog != null) {
                        samsung_account_login_dialog.dismiss();
                        samsung_account_login_dialog = null;
                    }
                }
            });
            samsung_account_login_dialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mDontShowSALoginDialog = getActivity()
                            .getSharedPreferences(PREF_SETTING, Activity.MODE_PRIVATE)
                            .getBoolean(PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, false);

                    Log.d(TAG, "showSALogInPopup()" + "::Click Cancel Button.. set"
                            + " mDontShowSALoginDialog to " + mDontShowSALoginDialog);

                    if (mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface
                                .getInstance();
                    }

                    mHostManagerInterface.requestToken(false);

                    if (samsung_account_login_dialog != null) {
                        samsung_account_login_dialog.dismiss();
                        samsung_account_login_dialog = null;
                    }
                }
            });

            samsung_account_login_dialog.show();
        }
    }

    /**
     * Loaded from PREF_QUICKTUTORIAL_CHECKBOX in onCreate; true skips the tutorial dialog.
     */
    private static boolean mQuickTutorialIsChecked = false;

    /**
     * Preference file and key shared by the prompt and the sign-in chain: true stops the login
     * prompt and goes straight to the add-account flow.
     */
    public static final String PREF_SETTING = "PrefSettings";
    public static final String PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN = "PrefSALoginDailogDoNotAgain";
    private static final String SCS_CLIENT_ID = "YOUR_SCS_CLIENT_ID";
    private static final String SCS_CLIENT_KEY = "YOUR_SCS_CLIENT_SECRET";
    private CustomDialog quick_tutorial_dialog = null;
    private static final String PREF_QUICKTUTORIAL_CHECKBOX = "quickIsChecked";
    private static final String PREF_HMQUICK = "PrefHMQuick";
    private CustomDialog samsung_account_login_dialog = null;
    /**
     * Dialog shown by the help row when getConnectivityStatus is false; static and replaced on
     * every such tap.
     */
    private static CustomDialog no_network_connect = null;
    /**
     * Registered with HMMainFragmentActivity in onStart and removed in onDestroy. 7100 does
     * nothing, and any other message refreshes the connection text, but only while the fragment is
     * added, because setDeviceText calls getActivity().
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 7100:

                break;

            case 7102:

                if (mScrollView != null) {
                    mScrollView.smoothScrollTo(0, 0);
                }
                break;

            default:
                if (HMMainActivity.this.isAdded()) {
                    setDeviceText(mBTAddress);
                }
                break;
            }

        }
    };

    private static final String SHEALTH20_SERVICE = "com.sec.android.app.shealth.core";
    /**
     * isSupportSHealth30 checks this package to choose between the two health entry points.
     */
    private static final String SHEALTH30_SERVICE = "com.sec.android.service.health";
    private static final String SHEALTH25_SERVICE = "com.sec.android.service.health.sensor";

    /**
     * Store deep links opened when the matching health package is missing or cannot be started.
     */
    private static final String SHEALTH30_SAMSUNGAPPS_URL = "samsungapps://ProductDetail/com.sec.android.app.shealth";
    private static final String SHEALTH30_PACKAGE_NAME = "com.sec.android.app.shealth";
    private static final String SHEALTHLITE_SAMSUNGAPPS_URL = "samsungapps://ProductDetail/com.sec.android.app.shealthlite";
    private static final String SHEALTHLITE_PACKAGE_NAME = "com.sec.android.app.shealthlite";

    /**
     * Spinner shown while waiting for the wallpaper in checkWallpaperAndStartClock; whichever of
     * the timer or the poll thread dismisses it first also sets it to null.
     */
    private Dialog mDataCheckdialog = null;
    /**
     * Blocks repeated launches of health, its settings screen or the store main page until
     * onResume clears it, so further taps before the launched screen appears do nothing.
     */
    private boolean mIsExecuteSHealth = false;

    /**
     * Inflates the main layout and keeps the scroll view for the scroll-to-top message. Tablets
     * only set the action bar title; phones show the title logo and set the action bar top logo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_bmanager, container, false);
        mScrollView = (ScrollView) v.findViewById(R.id.bmanagerScrollView);
        if (Utilities.isTablet()) {

            HMMainFragmentActivity.getInstance().setActionBarTitle(R.string.actionbar_name);
        }

        else {
            // The logo is pulled up by the action bar height through a negative top margin so it
            // starts under the action bar; if the theme has no actionBarSize the height stays 0
            // and nothing moves. Example: a 56 px action bar gives a top margin of -56.
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getActivity().getTheme()
                    .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
            ImageView iview = (ImageView) v.findViewById(R.id.main_logo);
            iview.setVisibility(View.VISIBLE);
            iview.setBackgroundResource(R.drawable.manager_ic_title_bg);
            iview.setImageResource(R.drawable.b2_mh_top_logo);

            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                    iview.getLayoutParams());
            marginParams.setMargins(0, actionBarHeight * -1, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);

            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            iview.setLayoutParams(layoutParams);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Log.i(TAG, "Resolution : " + metrics.widthPixels + " x " + metrics.heightPixels);
            Log.i(TAG, "DPI : " + String.valueOf(metrics.densityDpi) + " dpi");
            if (HMMainFragmentActivity.getInstance() != null) {

                // Only a 720 x 1280 display at 240 dpi gets the title background rescaled to a 720
                // x 294 bitmap; every other display uses the drawable resource directly.
                if (metrics.widthPixels == 720 && metrics.heightPixels == 1280
                        && String.valueOf(metrics.densityDpi).equalsIgnoreCase("240")) {
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.manager_ic_title_bg), 720, 294, true);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), resizedBitmap);
                    HMMainFragmentActivity.getInstance().getActionBarHelper()
                            .setActionBarTopLogo(bd);
                } else {
                    HMMainFragmentActivity.getInstance().getActionBarHelper()
                            .setActionBarTopLogo(R.drawable.manager_ic_title_bg);
                }

            }
        }
        return v;
    }

    /**
     * Static links to the host activity and to this fragment, set in onCreate and cleared in
     * onDestroy; the static nested classes and getBadgeHandler reach the live fragment only
     * through mHMMainActivity.
     */
    static private HMMainFragmentActivity mHMMainFragmentActivity = null;
    static private HMMainActivity mHMMainActivity = null;

    /**
     * Phones first attach the shared popup menu layout. The rest runs only while
     * HMMainFragmentActivity reports a connected host manager, and a missing host activity
     * finishes the activity.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "CM::HMMainActivity-->onStart()");
        super.onStart();
        if (!Utilities.isTablet()) {
            rootview = (RelativeLayout) getActivity()
                    .findViewById(R.id.background_dummy_phone);
            // menuLayout is added here and taken out again by removeAllViews in onStop, since a
            // view that still has a parent cannot be added a second time.
            rootview.addView(HMMainFragmentActivity.menuLayout);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout
                    .getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            HMMainFragmentActivity.menuLayout.setLayoutParams(params);

            // A tap on the background closes the popup menu.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            });

        }

        // A new BadgeHandler is made on every start; getBadgeHandler hands it out, and it is
        // dropped after its first message or in onStop.
        mBadgeHandler = new BadgeHandler();

        if (HMMainFragmentActivity.getInstance() == null) {
            Log.d(TAG, "HMMainFragmentActivity.getInstance() is null");
            getActivity().finish();
        } else if (HMMainFragmentActivity.getInstance().isConnectedHostManager()) {

            mBTAddress = HMMainFragmentActivity.getInstance().getDeviceId_2();

            mHostManagerInterface = HostManagerInterface.getInstance();
            String CMConnectedBTAddress = mHostManagerInterface.getConnectedWearableDeviceID();
            Log.v(TAG, "connectedWearableDeviceID: " + CMConnectedBTAddress);
            Log.d(TAG, "onStart() mMenuList : " + mMenuList.size());
            // The ListView is looked up and bound only once; later starts keep the same binding to
            // the adapter that menuSetting created.
            if (mMainMenuView == null) {
                Log.d(TAG, "mMainMenuView is null will find view");

                mMainMenuView = (ListView) getActivity().findViewById(R.id.BmanagerMenuList);

                mMainMenuView.setAdapter(mMenuAdapter);
                mMainMenuView.setOnItemClickListener(this);
                mMainMenuView.setDivider(null);

                mMainMenuView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            // After a tap opened the update list, the badge shows "0" at once; otherwise the
            // stored count is reread from apps_auto_update.
            if (isAppsUpdateClicked) {
                refreshAdapter("0");
                isAppsUpdateClicked = false;
            } else {
                refreshAdapter(getUpdateCount());
            }

            Log.d(TAG, "mBTAddress = " + mBTAddress);

            mToggleMenu = getActivity().findViewById(R.id.toggle_menu_items);
            mDeviceName = (TextView) getActivity().findViewById(R.id.Bmanagerdevicename);
            mDeviceConnectState = (TextView) getActivity().findViewById(R.id.BmanagerConn);
            mSHealthName = (TextView) getActivity().findViewById(R.id.shealth_group)
                    .findViewById(R.id.Menu_Name);
            if (mBtAdapter == null) {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            /** To show right UI, check if matching device registry data exist */
            DeviceRegistryData deviceIDFromRegistry = HMMainFragmentActivity.getInstance()
                    .getDeviceRegistryDataByDeviceId(mBTAddress);

            // The registry alias is shown unless it equals the gear_2 string, in which case the
            // device name is shown and written back with updateDeviceName; if either name is null
            // the label keeps its previous text.
            String AliasName = null;

            if (deviceIDFromRegistry != null) {
                AliasName = deviceIDFromRegistry.deviceName;
            } else {
                Log.d(TAG, "deviceIDFromRegistry is null");
            }

            String DeviceName = HMMainFragmentActivity.getInstance().getDeviceName(mBTAddress);

            Log.d(TAG, "onStart() AliasName : " + AliasName + " DeviceName : " + DeviceName);

            if (AliasName != null && DeviceName != null) {
                if (AliasName.equals(getResources().getString(R.string.gear_2))) {
                    mDeviceName.setText(DeviceName);

                    HMMainFragmentActivity.getInstance()
                            .updateDeviceName(mBTAddress, DeviceName);
                } else {

                    mDeviceName.setText(AliasName);
                }
            }

            setDeviceText(mBTAddress);
            // Fixed rows use negative positions for updateListArrowVisibility: -1 for the paired
            // wearable row, -5 for the home screen and -4 for help, which checks the network
            // before opening.
            setOnclickListenerMenuItem(R.id.WmanagerLayout, -1,
                    HMPairedWearableActivity.class);
            getActivity().findViewById(R.id.menu_homescreen).setVisibility(View.VISIBLE);
            setOnclickListenerMenuItem(R.id.menu_homescreen, -5,
                    HomeScreenFragmentTabHost.class);
            setOnclickListenerMenuItemforHelp(R.id.menu_help, -4,
                    HMHelpWebView.class);

            // Health rows follow isSupportSHealth; with support, isSupportSHealth30 decides
            // between the full entry with its settings row and the lite entry without it.
            if (!isSupportSHealth()) {
                getActivity().findViewById(R.id.shealth_group).setVisibility(View.GONE);
                getActivity().findViewById(R.id.health_divider).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.shealth_group).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.health_divider).setVisibility(View.VISIBLE);
                if (isSupportSHealth30()) {
                    if (mSHealthName != null) {
                        mSHealthName.setText(R.string.menu_health);
                    }
                    getActivity().findViewById(R.id.shealth_settingLayout).setVisibility(
                            View.VISIBLE);

                } else {
                    if (mSHealthName != null) {
                        mSHealthName.setText(R.string.menu_healthlite);
                    }
                    getActivity().findViewById(R.id.shealth_settingLayout).setVisibility(View.GONE);
                }
                getActivity().findViewById(R.id.menu_shealth).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "onItemClick menu_health");
                                if (mIsExecuteSHealth == true) {
                                    Log.d(TAG, "blocked Shealth execute");
                                    return;
                                }

                                mIsExecuteSHealth = true;
                                // The full health app is started through an explicit splash
                                // activity in a fresh task; if the package is missing, the
                                // activity is not found or a SecurityException is thrown, its
                                // store page opens instead.
                                if (isSupportSHealth30()) {
                                    if (HostManagerUtils.isExistPackage(getActivity(),
                                            SHEALTH30_PACKAGE_NAME)) {
                                        Intent sintent = new Intent();
                                        sintent.setComponent(new ComponentName(
                                                SHEALTH30_PACKAGE_NAME,
                                                "com.sec.android.app.shealth.SplashScreenActivity"));
                                        try {
                                            sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(sintent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            gotoSamsungAppsForSHealth30();
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                            gotoSamsungAppsForSHealth30();
                                        }
                                    } else {
                                        gotoSamsungAppsForSHealth30();
                                    }
                                } else {
                                    // Lite launches through the package manager's launch intent,
                                    // with the same store-page fallback.
                                    if (HostManagerUtils.isExistPackage(getActivity(),
                                            SHEALTHLITE_PACKAGE_NAME)) {
                                        Intent sintent = getActivity()
                                                .getPackageManager()
                                                .getLaunchIntentForPackage(SHEALTHLITE_PACKAGE_NAME);
                                        try {
                                            sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(sintent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            gotoSamsungAppsForSHealthlite();
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                            gotoSamsungAppsForSHealthlite();
                                        }
                                    } else {
                                        gotoSamsungAppsForSHealthlite();
                                    }
                                }
                            }
                        });
                getActivity().findViewById(R.id.shealth_settingLayout).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mIsExecuteSHealth == true) {
                                    Log.d(TAG, "blocked Shealth setting execute");
                                    return;
                                }
                                mIsExecuteSHealth = true;
                                // Opens the settings screen by action string with FROM_CLOCKS
                                // false; it shares the mIsExecuteSHealth guard with the health
                                // row.
                                Intent intent = new Intent(
                                        "com.samsung.accessory.goproviders.sapedometersetting.setting");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("FROM_CLOCKS", false);
                                HMMainActivity.this.getActivity().startActivity(intent);
                            }
                        });
            }
            setDeviceText(mBTAddress);
            // Registering mCMHandler lets HMMainFragmentActivity send the scroll and refresh
            // messages it handles.
            HMMainFragmentActivity.getInstance().addCMHandler(mCMHandler);

            Handler handler = new Handler();

            // The saved highlight is reapplied through a 1 ms post, so it runs after the current
            // pass, once the list rows can be found with getChildAt.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "gw::updateListArrowVisibility : mArrowPosition :"
                            + mArrowPosition);
                    updateListArrowVisibility(mArrowPosition);
                }

            }, 1);
        }
    }

    /**
     * Binds a fixed row to a fragment class: a tap highlights num and opens cls in the second
     * pane.
     */
    private void setOnclickListenerMenuItem(int layout, final int num, final Class<?> cls) {
        getActivity().findViewById(layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.d(TAG, "setOnclickListenerMenuItem : selected num :" + num);
                        updateListArrowVisibility(num);
                        HMMainFragmentActivity.getInstance().addSecondFragment(cls);
                    }
                });
    }

    /**
     * Help opens only with a Wi-Fi or mobile network; otherwise a dialog appears whose OK just
     * dismisses it, and the highlight stays where it was. The network check uses the static
     * mHMMainActivity for its context.
     */
    private void setOnclickListenerMenuItemforHelp(int layout, final int num, final Class<?> cls) {
        getActivity().findViewById(layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (getConnectivityStatus(mHMMainActivity.getActivity())) {
                            updateListArrowVisibility(num);
                            HMMainFragmentActivity.getInstance().addSecondFragment(cls);
                        } else {

                            no_network_connect = new CustomDialog(getActivity(), 14);
                            no_network_connect
                                    .setOkHandler(new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            no_network_connect.dismiss();
                                        }
                                    });
                            no_network_connect.show();
                        }
                    }
                });
    }

    /**
     * A tap goes to checkWallpaperAndStartClock, which sets position -2 and opens HMClocks by
     * itself.
     */
    private void setOnclickListenerMenuItemforClock(int layout, final int num, final Class<?> cls) {
        getActivity().findViewById(layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        checkWallpaperAndStartClock();
                    }
                });
    }

    /**
     * Returns 2 when ConnectionUtil reports the address connected and 1 otherwise, and updates the
     * label and the menu only when mDeviceConnectState exists. Before onStart has found that view
     * it returns 1 even for a connected device and changes nothing.
     */
    public int setDeviceText(String address) {
        boolean isconnect = ConnectionUtil.isConnected(address);
        // 1: disconnected, 2: connected
        int status = 1;
        if (mDeviceConnectState != null) {
            if (isconnect) {
                Log.d(TAG, "CM::HMMainActivity - isconnected is true");
                mDeviceConnectState.setText(R.string.main_connected);
                status = 2;
            } else {
                Log.d(TAG, "CM::HMMainActivity - isconnected is false");
                Log.d(TAG, "onClicked popupmenu add new device");
                mDeviceConnectState.setText(R.string.main_disconnected);
                status = 1;
            }

            setMainMenuListItem(status);

        }
        return status;
    }

    /**
     * Reshapes the screen for status 2 (connected) or any other value (disconnected). connectType
     * stays 1 when no HostManagerInterface is held; type 1 shows the full menu with health and
     * home screen, type 2 the reduced mMenu_scs without them, and any other type leaves the menu
     * as it was. Disconnected empties the list and, on tablets, opens the paired wearable pane
     * with its row highlighted.
     */
    public void setMainMenuListItem(int connect) {
        Log.d(TAG, "CM::setMainMenuListItem() Connect value = " + connect);
        if (2 == connect) {
            mToggleMenu.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.menu_help_up_divider).setVisibility(View.GONE);
            int connectType = 1;

            if (mHostManagerInterface != null) {
                connectType = mHostManagerInterface.getConnectedType(mBTAddress);
            }

            Log.d(TAG, "CM::setMainMenuListItem() Connect Type = " + connectType);

            if (connectType == 1) {
                menuSetting(mMenu);
                if (isSupportSHealth()) {
                    getActivity().findViewById(R.id.shealth_group).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.health_divider).setVisibility(View.VISIBLE);
                    if (isSupportSHealth30()) {
                        if (mSHealthName != null) {
                            mSHealthName.setText(R.string.menu_health);
                        }
                        getActivity().findViewById(R.id.shealth_settingLayout).setVisibility(
                                View.VISIBLE);
                    } else {
                        if (mSHealthName != null) {
                            mSHealthName.setText(R.string.menu_healthlite);
                        }
                        getActivity().findViewById(R.id.shealth_settingLayout).setVisibility(
                                View.GONE);
                    }

                }
                getActivity().findViewById(R.id.total_menu_homescreen).setVisibility(View.VISIBLE);

            } else if (connectType == 2) {
                menuSetting(mMenu_scs);
                getActivity().findViewById(R.id.shealth_group).setVisibility(View.GONE);
                getActivity().findViewById(R.id.health_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.total_menu_homescreen)
                        .setVisibility(View.GONE);
            }

        } else {
            mToggleMenu.setVisibility(View.GONE);
            getActivity().findViewById(R.id.menu_help_up_divider).setVisibility(View.VISIBLE);

            menuSetting((int[][]) null);
            getActivity().findViewById(R.id.shealth_group).setVisibility(View.GONE);
            getActivity().findViewById(R.id.health_divider).setVisibility(View.GONE);

            if (Utilities.isTablet()) {
                HMMainFragmentActivity.getInstance().addSecondFragment(
                        HMPairedWearableActivity.class);
                updateListArrowVisibility(-1);
            }
        }
        // Height is recomputed after every change because the list's height is fixed from its row
        // count.
        updateListViewHeight();
    }

    /**
     * position indexes mMenuList, so it has to match the rows menuSetting built. The highlight
     * moves before the row's action runs, and titles without a case do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position=" + position + " id=" + id);
        if (HMMainFragmentActivity.getInstance() == null) {
            Log.d(TAG, "HMMainFragmentActivity.getInstance() is null");
            return;
        }

        int menuName = mMenuList.get(position).getMainMenuName();
        updateListArrowVisibility(position);

        switch (menuName) {
        case R.string.menu_myapp:
            Log.d(TAG, "onItemClick menu_myapp");
            HMMainFragmentActivity.getInstance().addSecondFragment(HMWatchApps.class);
            break;
        case R.string.menu_samsungapps:
            Log.d(TAG, "onItemClick Samsung Apps");
            // A non-zero badge opens the update list and sets isAppsUpdateClicked; with no updates
            // the store main page opens, guarded by mIsExecuteSHealth; other devices get a toast.
            // Example: mUpdateCount "3" leads to startUpdateSamsungApps.
            if (mUpdateCount != null && !mUpdateCount.equals("0") && HostManagerUtils.isSamsungDevice()) {
                // Start Samsung Apps Store with Update page.
                isAppsUpdateClicked = true;
                startUpdateSamsungApps();
            } else if (HostManagerUtils.isSamsungDevice()) {
                // Start Samsung Apps Store with Main page.
                if (mIsExecuteSHealth == true) {
                    Log.d(TAG, "blocked Samsung Apps execute");
                    return;
                }
                mIsExecuteSHealth = true;
                startSamsungApps();
            } else {
                Log.d(TAG, "Samsung Apps is not supported to non-Samung Device");
                Toast.makeText(getActivity(), "Samsung Apps is not supported", Toast.LENGTH_LONG)
                        .show();
            }
            break;
        case R.string.menu_notification:
            Log.d(TAG, "onItemClick notification");
            HMMainFragmentActivity.getInstance().addSecondFragment(NotificationListActivity.class);
            break;
        case R.string.menu_findmywatch:
            Log.d(TAG, "onItemClick menu_findmywatch");
            HMMainFragmentActivity.getInstance().addSecondFragment(
                    HMFindMyWearableActivity.class);

            break;
        case R.string.menu_settings:
            Log.d(TAG, "onItemClick menu_settings");
            HMMainFragmentActivity.getInstance().addSecondFragment(HMSettingActivity.class);
            break;
        case R.string.menu_help:
            Log.d(TAG, "onItemClick help");
            HMMainFragmentActivity.getInstance().addSecondFragment(HMHelpWebView.class);
            break;
        default:
            break;
        }

    }

    /**
     * Binds to the update service through showUpdateList and, without waiting for the bind, resets
     * the stored badge count to "0" through updatePrefForAppBadge.
     */
    private void startUpdateSamsungApps() {
        Log.d(TAG, "Update available; go to App store for update, count: " + mUpdateCount);
        showUpdateList();
        if (mHMMainFragmentActivity != null) {
            mHMMainFragmentActivity.updatePrefForAppBadge("0", false, false, false);
        } else {
            Log.d(TAG, "HMMainFragmentActivity instance is null.");
        }
    }

    /**
     * getApplicationEnabledSetting throws IllegalArgumentException for a package that is not
     * installed; isDisabled then stays 0 (COMPONENT_ENABLED_STATE_DEFAULT), so the launch is still
     * tried and an ActivityNotFoundException is caught below. The toasts appear only on debuggable
     * builds.
     */
    private void startSamsungApps() {
        int isDisabled = 0;
        try {
            isDisabled = getActivity().getPackageManager().getApplicationEnabledSetting(
                    "com.sec.android.app.samsungapps");
        } catch (IllegalArgumentException e) {
            try {
                if (Utilities.DEBUGGABLE()) {
                    Toast.makeText(getActivity(), "Samsung Apps is not installed.",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception ee) {
            }
        }

        Log.d(TAG, "onItemClick menu_samsungapps, isDisabled-->" + isDisabled);

        if (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            try {
                if (Utilities.DEBUGGABLE()) {
                    Toast.makeText(getActivity(), "samsung Apps disabled", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e2) {
            }
        } else {
            String gearPlatformVersion = getGearOSVersion();
            Log.d(TAG, "Device Platform Version: " + gearPlatformVersion);
            String fakeModel = getGearFakeModel();
            Log.d(TAG, "Fake model name: " + fakeModel);

            // The store opens only with a non-empty fake model and platform version;
            // getGearFakeModel returns "" when the host model name is empty, and getGearOSVersion
            // returns "" when no device info is available.
            if ("".equals(fakeModel) || "".equals(gearPlatformVersion)) {
                Log.d(TAG, "Essential Information is missing. Don't start Samsung Apps Store.");
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://MainCategoryList/"));
                intent.putExtra("fakeModel", fakeModel);
                intent.putExtra("GOSVERSION", gearPlatformVersion);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Log.d(TAG, "menu_samsungapps" + " ActivityNotFoundException");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "menu_samsungapps Exception");
                }

            }
        }
    }

    /**
     * Clears the launch guard and checks that the wearable is still paired. An unpaired device
     * starts the new-device screen, finishes both activities and ends the process with
     * System.exit(0). Without a Bluetooth adapter nothing is checked.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "HMMainActivity --> OnResume()");

        mIsExecuteSHealth = false;

        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        Log.d(TAG, "mBtAdapter = " + mBtAdapter);

        boolean isPaired;
        boolean lastPairdState;
        String deviceId = HMMainFragmentActivity.getInstance().getDeviceId_2();
        if (mBtAdapter != null) {
            // With Bluetooth off the pairing cannot be queried, so the last state saved under the
            // device id is used; an id that was never saved reads false and takes the exit path.
            if (!mBtAdapter.isEnabled()) {
                SharedPreferences pairedStatePref = getActivity().getSharedPreferences(
                        "pairedStatePref", Activity.MODE_PRIVATE);
                lastPairdState = pairedStatePref.getBoolean(deviceId, false);
                isPaired = lastPairdState;
                Log.d(TAG, "mBtAdapter = " + mBtAdapter.isEnabled() + ", lastPairdState = "
                        + lastPairdState);
                if (!isPaired) {
                    if (HMMainFragmentActivity.getInstance() != null) {
                        boolean isconnect = ConnectionUtil.isConnected(HMMainFragmentActivity
                                .getInstance().getDeviceId_2());
                        HMMainFragmentActivity.getInstance().startNewDeviceActivity(isconnect);
                        HMMainFragmentActivity.getInstance().finish();
                        getActivity().finish();
                        System.exit(0);
                    }
                }
            } else {
                isPaired = ConnectionUtil.isPaired(mBtAdapter, deviceId);
                Log.d(TAG, "deviceId = " + deviceId + ", isPaired = " + isPaired);
                SharedPreferences pairedStatePref = getActivity().getSharedPreferences(
                        "pairedStatePref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pairedStatePref.edit();
                // clear() before putBoolean keeps only the current device's entry in
                // pairedStatePref.
                editor.clear();
                editor.putBoolean(deviceId, isPaired);
                editor.commit();
                if (!isPaired) {
                    boolean isconnect = ConnectionUtil.isConnected(HMMainFragmentActivity
                            .getInstance().getDeviceId_2());
                    HMMainFragmentActivity.getInstance().startNewDeviceActivity(isconnect);
                    HMMainFragmentActivity.getInstance().finish();
                    getActivity().finish();
                    System.exit(0);
                }
            }
        }
        super.onResume();
    }

    /**
     * Names longer than 19 characters scroll as a marquee, and setSelected(true) is what lets the
     * marquee run; a 20-character name scrolls, a 19-character one does not. Nothing is shown
     * while mDeviceName is null.
     */
    public void changeDeviceName(String name) {
        Log.d(TAG, "changeDeviceName=" + name);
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
     * Unregisters mCMHandler, drops pending badge messages and clears the statics, so the nested
     * classes and getBadgeHandler stop reaching this instance.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "CM::HMMainActivity-->onDestory()");
        if (HMMainFragmentActivity.getInstance() != null) {
            HMMainFragmentActivity.getInstance().removeCMHandler(mCMHandler);
        }
        mScrollView = null;
        mHMMainFragmentActivity = null;
        mHMMainActivity = null;

        if (mBadgeHandler != null) {
            mBadgeHandler.removeCallbacksAndMessages(null);
            mBadgeHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Dropping the badge handler makes getBadgeHandler return null until the next onStart;
     * removing rootview's children lets onStart add menuLayout again.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "CM::HMMainActivity-->onStop()");
        if (mBadgeHandler != null) {
            mBadgeHandler.removeCallbacksAndMessages(null);
            mBadgeHandler = null;
        }
        if (!Utilities.isTablet() && rootview != null) {
            rootview.removeAllViews();
        }
        super.onStop();
    }

  /**
   * Sets the ListView height to row count times (item height plus divider height), so every row is
   * laid out at full size inside the surrounding ScrollView. Example: 3 rows with a 60 px item and
   * a 2 px divider give 186 px. mMenuAdapter and mMainMenuView must already exist.
   */
  public void updateListViewHeight() {
      int oneItemHeight = getResources().getDimensionPixelSize(R.dimen.list_main_item_height)
          + getResources().getDimensionPixelSize(R.dimen.list_main_divider_height);
      int totalHeight = mMenuAdapter.getCount() * oneItemHeight;
      ViewGroup.LayoutParams params = mMainMenuView.getLayoutParams();
      params.height = totalHeight;
      mMainMenuView.setLayoutParams(params);
    }

    // negative positions: -1 paired wearable, -2 clocks, -4 help, -5 home screen
    public void updateListArrowVisibility(int position) {
        // Tablet only. position is saved as mArrowPosition except for the store row, so after a
        // store tap the earlier saved position returns on the next onStart. The fixed rows take
        // the selection color for -1, -4 or -5 and list rows for their index; -2 (clocks) leaves
        // all of them unselected.
        if (Utilities.isTablet()) {

          Log.d(TAG, "updateListArrowVisibility:" + position);
          if (position < 0
              || (position >= 0 && mMenuList.get(position).getMainMenuName() != R.string.menu_samsungapps)) {
              mArrowPosition = position;
          }

          if (position == -1) {
              getActivity().findViewById(R.id.WmanagerLayout).setBackgroundResource(
                      R.color.main_menu_select);
          } else {
              getActivity().findViewById(R.id.WmanagerLayout).setBackgroundResource(
                      R.xml.xml_listitem_selector);
          }
          if (position == -4) {
              getActivity().findViewById(R.id.menu_help).setBackgroundResource(
                      R.color.main_menu_select);
          } else {
              getActivity().findViewById(R.id.menu_help).setBackgroundResource(
                      R.xml.xml_listitem_selector);
          }
          if (position == -5) {
              getActivity().findViewById(R.id.menu_homescreen).setBackgroundResource(
                      R.color.main_menu_select);
          } else {
              getActivity().findViewById(R.id.menu_homescreen).setBackgroundResource(
                      R.xml.xml_listitem_selector);
          }
          // Row backgrounds are set only once the list has at least one child view.
          if (mMainMenuView.getChildAt(0) != null) {
              for (int i = 0; i < mMainMenuView.getCount(); i++) {
                  if (i == position) {
                      mMainMenuView.getChildAt(i).setBackgroundResource(R.color.main_menu_select);
                  } else {
                      mMainMenuView.getChildAt(i).setBackgroundResource(
                              R.xml.xml_listitem_selector);
                  }
              }

          }
        }
    }

    /**
     * Phones get a single menu button that shows or hides HMMainFragmentActivity's popup menu
     * depending on its current visibility; tablets end up with no buttons, since all are removed
     * first.
     */
    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();

        View.OnClickListener actionBarButtonListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                } else {

                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            }

        };

        if (!Utilities.isTablet()) {
            ActionBarButton actionButton0 = new ActionBarButton(R.drawable.manager_ic_menu, 0, 0,
                    actionBarButtonListener);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton0.hasDivider = false;

            mActionBarHelper.addActionButton(actionButton0);
        }
    }

    /**
     * Account type whose presence in AccountManager counts as signed in, and which
     * requestActivityInterfaceAccessToken needs before asking for a token.
     */
    private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";


    /**
     * Opens the store page of the full health app in a new task; if no activity handles the link,
     * only a warning is logged.
     */
    private void gotoSamsungAppsForSHealth30() {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(SHEALTH30_SAMSUNGAPPS_URL));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "SamsungApps is not existed");
        }
    }

    /**
     * Same as the full health variant, for the lite package's store page.
     */
    private void gotoSamsungAppsForSHealthlite() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(SHEALTHLITE_SAMSUNGAPPS_URL));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "SamsungApps is not existed");
        }
    }

    /**
     * Opens HMClocks at once when isNeedtoGetWallpaper() is true. Otherwise it shows a spinner
     * that blocks touches and keys, closes it after at most 7000 ms, and polls from a background
     * thread up to 10 times, 500 ms apart, opening HMClocks as soon as the check passes or after
     * the last poll anyway. Without a HostManagerInterface nothing happens.
     */
    private void checkWallpaperAndStartClock() {

        if (mHostManagerInterface != null) {
            if (mHostManagerInterface.isNeedtoGetWallpaper()) {
                Log.d(TAG, "checkWallpaperAndStartClock() - file.exists() == true.");
                updateListArrowVisibility(-2);
                HMMainFragmentActivity.getInstance().addSecondFragment(HMClocks.class);
            } else {
                if (mDataCheckdialog == null) {
                    mDataCheckdialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
                }
                LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View v = inflate.inflate(R.layout.progress_circle, null);
                mDataCheckdialog.setContentView(v);
                mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                mDataCheckdialog.setCancelable(false);
                mDataCheckdialog.setCanceledOnTouchOutside(false);
                // Returning true consumes every key, back included, so the user cannot dismiss the
                // spinner.
                mDataCheckdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                if (mDataCheckdialog != null) {
                    mDataCheckdialog.show();
                    startConnectUI();
                }

                // Fallback timer that dismisses the spinner after 7 seconds even when the poll
                // thread has not.
                Handler checkboxEnabler = new Handler();

                checkboxEnabler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataCheckdialog != null) {
                            if (mDataCheckdialog.isShowing()) {
                                mDataCheckdialog.dismiss();
                                mDataCheckdialog = null;
                            }

                        }
                    }
                }, 7000);

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // poll up to 10 times, every 500 ms
                        int count = 0;
                        for (count = 0; count < 10; count++) {
                            if (mHostManagerInterface.isNeedtoGetWallpaper()) {
                                if (mDataCheckdialog != null) {
                                    if (mDataCheckdialog.isShowing()) {
                                        mDataCheckdialog.dismiss();
                                        mDataCheckdialog = null;
                                    }
                                }
                                // Setting count to 11 ends the loop: after the sleep the increment
                                // makes it 12, which fails count < 10 and also misses the count ==
                                // 10 fallback, so HMClocks opens once. Example: success on the
                                // third poll (count 2) leaves the loop with count 12.
                                count = 11;
                                updateListArrowVisibility(-2);
                                HMMainFragmentActivity.getInstance().addSecondFragment(
                                        HMClocks.class);

                            }
                            try {
                                Log.d(TAG,
                                        "wait one second to store wallpaper image in hostmanager. count : "
                                                + count);

                                Thread.sleep(500);

                            } catch (InterruptedException e) {
                            }

                        }
                        // count is exactly 10 only when all ten polls failed, after about five
                        // seconds of waiting; HMClocks then opens anyway.
                        if (count == 10) {
                            if (mDataCheckdialog != null) {
                                if (mDataCheckdialog.isShowing()) {
                                    mDataCheckdialog.dismiss();
                                    mDataCheckdialog = null;
                                }
                            }
                            updateListArrowVisibility(-2);
                            HMMainFragmentActivity.getInstance().addSecondFragment(
                                    HMClocks.class);
                        }
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Starts the rotate animation on the spinner's loadingdatacheck view with restart mode and an
     * infinite repeat count; a missing view or animation leaves the spinner still.
     */
    private void startConnectUI() {
        Log.d(TAG, "startConnectUI");
        View tweenRotate = mDataCheckdialog
                .findViewById(R.id.loadingdatacheck);
        Animation animation = AnimationUtils.loadAnimation(mDataCheckdialog.getContext(),
                R.anim.rotate);
        if (tweenRotate != null && animation != null) {
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);
            tweenRotate.startAnimation(animation);
            animation.setRepeatCount(Animation.INFINITE);
        }

    }

    /**
     * Creates a new connection manager on the application context and binds with
     * UpdateServiceBinder, which asks the service to show the update list once the bind succeeds.
     */
    private void showUpdateList() {
        Log.d(TAG, "showUpdateList()");
        mServiceConnectionManager = new GearServiceConnectionManager(getActivity()
                .getApplicationContext());
        mServiceConnectionManager.connect(new UpdateServiceBinder());
    }

    /**
     * Joins the host model name from StubCommon and the wearable's stored MODELNAME with an
     * underscore. SM-V700 on a tizen platform becomes SM-V700T and a missing model falls back to
     * SM-R380; example: host model "H" with nothing stored gives "H_SM-R380". An empty host model
     * returns "".
     */
    private String getGearFakeModel() {
        Log.d(TAG, "getGearFakeModel()");
        String fakeModel = "";
        String gearModel = null;
        String gearPlatform = "";
        String model = "";

        if (mHostManagerInterface != null) {
            DeviceInfo wearableStatus = mHostManagerInterface
                    .getWearableStatus(mBTAddress);
            if (wearableStatus != null) {
                gearPlatform = wearableStatus.getDevicePlatform();
                Log.d(TAG, "Gear platform: " + gearPlatform);
                String gearPlatformVersion = wearableStatus.getDevicePlatformVersion();
                Log.d(TAG, "Gear platform version: " + gearPlatformVersion);
            } else {
                Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
            }

            gearModel = mHostManagerInterface.getPreferenceWithFilename(
                    "WearableInfoForSamsungApps", "MODELNAME");

            Log.d(TAG, "Gear model name: " + gearModel);
        } else {
            Log.d(TAG, "mHostManagerInterface is null.");
        }

        model = StubCommon.getModelName();
        Log.d(TAG, "Host model name: " + model);

        if (!model.isEmpty()) {
            if ("SM-V700".equals(gearModel) && "tizen".equalsIgnoreCase(gearPlatform)) {
                fakeModel = model + "_" + "SM-V700T";
            } else if (null == gearModel || gearModel.isEmpty()) {
                fakeModel = model + "_" + "SM-R380";
            } else {
                fakeModel = model + "_" + gearModel;
            }

        }
        Log.d(TAG, "getGearFakeModel()-->FakeModel: " + fakeModel);
        return fakeModel;
    }

    /**
     * Platform version from the wearable's DeviceInfo for mBTAddress; "" when there is no
     * HostManagerInterface or no device info.
     */
    private String getGearOSVersion() {
        Log.d(TAG, "getGearOSVersion()");
        String gearOSVersion = "";
        if (mHostManagerInterface != null) {
            DeviceInfo wearableStatus = mHostManagerInterface
                    .getWearableStatus(mBTAddress);
            if (wearableStatus != null) {
                gearOSVersion = wearableStatus.getDevicePlatformVersion();
                Log.d(TAG, "OS version for device ( " + mBTAddress + ") is " + gearOSVersion);
            } else {
                Log.d(TAG, "DeviceInfo for device ( " + mBTAddress + ") is null.");
            }
        } else {
            Log.d(TAG, "HostManagerInterface instance is null.");
        }
        return gearOSVersion;
    }

    /**
     * Badge count stored under update_count in apps_auto_update, read through the application
     * context; "0" when nothing was stored. Needs the fragment attached, since it calls
     * getActivity().
     */
    private String getUpdateCount() {
        Log.d(TAG, "getUpdateCount()");
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences(
                "apps_auto_update", Context.MODE_PRIVATE);
        String result = pref.getString("update_count", "0");
        Log.d(TAG, "getUpdateCount()-->Count = " + result);
        return result;
    }

    /**
     * Applies a new badge count only when it is non-null and differs from mUpdateCount, and only
     * on devices isSamsungDevice accepts. The store row is found by its index in mMenu and read
     * from mMenuList at that same index, so it matches only while no earlier row was skipped;
     * example: the store row is index 2 in mMenu, so mMenuList.get(2) is updated.
     */
    private void refreshAdapter(String updateCount) {
        Log.d(TAG, "refreshAdapter(" + updateCount + ")");

        if (updateCount != null && !updateCount.equals(mUpdateCount)) {
            Log.d(TAG, "count = " + updateCount + ", mUpdateCount = " + mUpdateCount);
            mUpdateCount = updateCount;

            if (HostManagerUtils.isSamsungDevice()) {
                if (mMenu != null && mMenu.length > 0) {
                    for (int i = 0; i < mMenu.length; i++) {
                        if (mMenu[i][0] == R.string.menu_samsungapps) {
                            MenuItems mi = null;
                            if (i < mMenuList.size()) {
                                mi = mMenuList.get(i);
                            }

                            if (mi != null) {
                                mi.setMainExtraValue(mUpdateCount);
                            } else {
                                Log.d(TAG, "mMenuList.get(" + i
                                        + ") is null; can't update extraValue.");
                            }

                            break;
                        }
                    }

                    // Call notifyDataSetChanged() only for Samsung devices.
                    if (mMenuAdapter != null) {
                        mMenuAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "MenuAdapter is null; can't refresh UI.");
                    }
                } else {
                    Log.d(TAG, "Menu is null or, empty; can't refresh UI.");
                }
            } else {
                Log.d(TAG, "No need to refresh UI for non-Samsung devices.");
            }
        }
    }

    /**
     * Lets other code post update-count results to the live fragment; returns null before onStart,
     * after onStop, after the handler's first message, or when no fragment exists.
     */
    static Handler getBadgeHandler() {
        Log.d(TAG, "getBadgeHandler()");
        if (mHMMainActivity != null) {
            return mHMMainActivity.mBadgeHandler;
        } else {
            return null;
        }
    }

    private BadgeHandler mBadgeHandler = null;
    /**
     * Static handler that reaches the fragment only through mHMMainActivity. A message with what 1
     * and a String obj refreshes the badge with that count, anything else is logged. After any
     * message it removes itself, so only one result is applied per start.
     */
    private static class BadgeHandler extends Handler {

        private static final String TAG = BadgeHandler.class.getSimpleName();

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object countObj = msg.obj;
                if (countObj instanceof String) {
                    String count = (String) countObj;
                    Log.d(HMMainActivity.TAG, TAG + ": Apps Update Check: Refresh UI-->Count = " + count);
                    if (mHMMainActivity != null) {
                        mHMMainActivity.refreshAdapter(count);
                    } else {
                        Log.d(HMMainActivity.TAG, TAG + ": HMMainActivity is down.");
                    }
                } else {
                    Log.d(HMMainActivity.TAG, TAG + ": Apps Update Check: Unknown count.");
                }
            } else {
                Log.d(HMMainActivity.TAG, TAG + ": Apps Update Check: Unknown response.");
            }
            if (mHMMainActivity != null && mHMMainActivity.mBadgeHandler != null) {
                mHMMainActivity.mBadgeHandler.removeCallbacksAndMessages(null);
                mHMMainActivity.mBadgeHandler = null;
            }
        }
    }

    /**
     * True only when the active network is Wi-Fi or mobile; no active network, or any other type,
     * returns false.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.d(TAG, "getConnectivityStatus :: wifi");
                return true;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.d(TAG, "getConnectivityStatus :: mobile");
                return true;

            }
        }
        Log.d(TAG, "getConnectivityStatus :: none");
        return false;
    }

    /**
     * Bind callback for showUpdateList. On success it calls showUpdateListGear2 with the fake
     * model and platform version, provided the fragment and its connection manager still exist; a
     * RemoteException is printed and dropped. A failed bind is only logged.
     */
    private static class UpdateServiceBinder implements
            ServiceConnectionManager.IServiceBinderResult {

        private final String TAG = UpdateServiceBinder.class.getSimpleName();

        @Override
        public void onServiceBinded() {
            try {
                Log.d(HMMainActivity.TAG,
                        TAG + ": SamsungAppBadgeService Bind Succeeded.");
                if (mHMMainActivity != null && mHMMainActivity.mServiceConnectionManager != null) {
                    mHMMainActivity.mServiceConnectionManager.getApi().showUpdateListGear2(mHMMainActivity.getGearFakeModel(), mHMMainActivity.getGearOSVersion());
                } else {
                    Log.d(HMMainActivity.TAG,
                            TAG + ": HMMainActivity = " + mHMMainActivity);
                    Log.d(HMMainActivity.TAG,
                            TAG + ": mServiceConnectionManager = "
                                    + (mHMMainActivity != null ? mHMMainActivity.mServiceConnectionManager : null));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceBindFailed() {
            Log.d(HMMainActivity.TAG, TAG + ": SamsungAppBadgeService Bind Failed.");
        }

    }

    /** Added for secure connection with SAMSUNG ACCOUNTS */
    private static final String SA_INTENT_ACTION_REQUEST_ACCESSTOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    private static final String PARAMETER_NAME_CLIENT_ID = "client_id";
    private static final String PARAMETER_NAME_CLIENT_SECRET = "client_secret";
    private static final String SA_INTENT_ACTION_ADD_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    private static final String PARAMETER_NAME_MY_PACKAGE = "mypackage";
    private static final String PARAMETER_NAME_OSP_VERSION = "OSP_VER";
    private static final String PARAMETER_NAME_VALUE_MODE = "MODE";
    private static final String OSP_VERSION = "OSP_02";

    private static final String PARAMETER_NAME_VALUE_MODE_ADD_ACCOUNT = "ADD_ACCOUNT";
    /**
     * Request code for the add-account flow and the result code counted as success (-1, equal to
     * Activity.RESULT_OK).
     */
    private static int REQUEST_CODE_SA_SIGNIN = 1999;
    private static int RESULT_OK_SA_SIGNIN = -1;

    /**
     * Daemon worker that checks the stored token over the network and then requests a token from
     * the account app with the outcome: true requests without the old token, false attaches it as
     * expired.
     */
    class CheckValidationThreadInUI extends Thread {

        private String savedToken = null;
        private String api_server_url = null;
        private boolean isValid = false;

        public CheckValidationThreadInUI(String token, String api_server) {
            Log.d(TAG, "SCS::UI::CheckValidationThreadInUI::accessToken = "
                    + (token != null ? "****" : null)
                    + ", apiServerUrl = " + api_server);
            savedToken = token;
            api_server_url = api_server;
            setDaemon(true);
        }

        @Override
        public void run() {
            Log.i(TAG, "SCS::UI::CheckValidationThreadInUI Start...");
            isValid = getUserIdAndTokenValidationInUI(savedToken, api_server_url);
            Log.d(TAG, "SCS::UI::CheckValidationThreadInUI::isValid = " + isValid);
            requestActivityInterfaceAccessToken(111, isValid);
        }
    }

    private boolean getUserIdAndTokenValidationInUI(String accessToken, String apiServerUrl) {

        HttpClient client = new DefaultHttpClient();
        boolean isSuccessful = false;
        Log.d(TAG, "SCS::UI::    -------------- getUserIdAndTokenValidation --------------");
        Log.d(TAG, "SCS::UI::      accessToken = " + (accessToken != null ? "****" : null)
                + " apiUrl = " + apiServerUrl);
        Log.d(TAG, "SCS::UI::    ---------------------------------------------------------");
        try {
            String getURL = "https://" + apiServerUrl
                    + "/v2/license/security/authorizeToken?authToken=" + accessToken;

            HttpGet get = new HttpGet(getURL);

            String clientID = "YOUR_ACTIVITYIF_CLIENT_ID";
            String clientSecret = "YOUR_ACTIVITYIF_CLIENT_SECRET";
            get.setHeader("x-osp-appId", clientID);
            Log.d(TAG, "SCS::UI::s =" + clientID);

            get.setHeader(
                    "Authorization",
                    "Basic "
                            + Base64.encodeToString((clientID + ":" + clientSecret).getBytes(),
                                    Base64.NO_WRAP));
            Log.d(TAG, "SCS::UI::Basic ****");

            HttpResponse responseGet = client.execute(get);

            HttpEntity resEntityGet = responseGet.getEntity();

            if (resEntityGet != null) {
                Log.d(TAG, "SCS::UI::getUserIdAndTokenValidation()::resEntityGet in not null.");
                String content = EntityUtils.toString(resEntityGet);
                isSuccessful = parseValidationFromXMLInUI(content);
            }

            return isSuccessful;
        } catch (Exception e) {

            Log.e(TAG, "SCS::UI::getUserIdAndTokenValidation()::Exception = " + e);
            e.printStackTrace();
            return isSuccessful;
        }

    }

    /**
     * Walks the XML with a pull parser and keeps the text of the last authorizeCode and
     * authorizeDesc elements; authenticateUserID is only logged. Valid means authorizeCode
     * LIC_2101 together with authorizeDesc SUCCESS; example: LIC_2101 with FAIL returns false.
     * Parser errors propagate to the caller, which turns them into false, and the reader is closed
     * either way.
     */
    private boolean parseValidationFromXMLInUI(String content) throws Exception {
        Log.d(TAG, "SCS::UI::parseValidationFromXMLInUI()::content = " + content);
        String authorizeCode = null;
        String authorizeDesc = null;

        StringReader srTemp = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            srTemp = new StringReader(content);
            xpp.setInput(srTemp);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();
                    if (tag.equals("authorizeCode")) {
                        authorizeCode = xpp.nextText();
                        Log.d(TAG, "SCS::UI::parseValidationFromXMLInUI()::authorizeCode ="
                                + authorizeCode);
                    } else if (tag.equals("authorizeDesc")) {
                        authorizeDesc = xpp.nextText();
                        Log.d(TAG, "SCS::UI::parseValidationFromXMLInUI()::success ="
                                + authorizeDesc);
                    } else if (tag.equals("authenticateUserID")) {
                        String authenticateUserID = xpp.nextText();
                        Log.d(TAG, "SCS::UI::parseValidationFromXMLInUI()::userId ="
                                + authenticateUserID);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.CDSECT:
                    break;
                }
                eventType = xpp.next();
            }
        } finally {
            if (srTemp != null) {
                srTemp.close();
            }
        }

        if ("LIC_2101".equals(authorizeCode) && "SUCCESS".equals(authorizeDesc)) {
            Log.d(TAG, "SCS::UI::parseValidationFromXMLInUI()::validation true");
            return true;
        }
        return false;

    }

}
