/*
 * Drives the settings screen for one paired wearable, identified by the Bluetooth address that
 * HMMainFragmentActivity supplies in onStart. onStart binds the views, loads device info and the
 * 3G and location settings from HostManagerInterface, registers a broadcast receiver and a
 * connection-manager handler, and sets the connection text. onResume checks the bond state and
 * leaves for the new-device flow when the address is no longer paired. Connect and disconnect
 * taps, the receiver and the handlers all report back through setConnectionText, which turns a
 * status code into labels and row visibility. The 3G toggle runs through an account check, "don't
 * show again" dialogs and requestToken, and the result comes back through onActivityResult and
 * HMPairedActivityChangeHandler.
 */
package com.samsung.android.gear2plugin.activity.pairedwearable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainActivity;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.ConnectionUtil;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * The click listeners, the receiver and the handlers read fields that are only set in onCreateView
 * and onStart (mBTAddress, mHostManagerInterface and the views), so they assume onStart has
 * already run for the current view.
 */
public class HMPairedWearableActivity extends BaseFragment {

    private static final String TAG = "HMPairedWearbleActivity";

    /**
     * Status codes for setConnectionText. getConnectionStatus only ever returns CONNECTED or
     * DISCONNECTED; setConnectionText itself swaps in UNPAIRED when the bond state of mBTAddress
     * is BOND_NONE.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    /**
     * Singleton fetched in onStart and, if still null, again in onActivityResult. All device
     * status, preference, connection and token calls go through it.
     */
    private HostManagerInterface mHostManagerInterface;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Shows the device name when connected and a disconnected or unpaired text otherwise. It comes
     * from the inflated view in onCreateView and is set to null in onDestroy.
     */
    private TextView mConnectStatus;
    /**
     * Label for the connect panel's action. setConnectionText does nothing while this is null, so
     * after onDestroy clears it, late callbacks leave the UI untouched.
     */
    private TextView mConnectAction;
    private RelativeLayout mRenamelayout;
    private RelativeLayout connectPanel;
    private LinearLayout mToggleMenu;
    /**
     * Adapter used only by setBluetoothAliase, which fills it in on first use.
     */
    private BluetoothAdapter mBluetoothAdapter;

    // opens the software upgrade screen
    private TextView mSwUpgrade;

    private Context mContext;

    /**
     * Latest status from getWearableStatus, refreshed in onStart and after each successful
     * connect. When it is null, updatedDeviceInfo shows placeholder text.
     */
    private DeviceInfo mDeviceInfo = null;
    private String mModel;
    private String mSoftwareVersion;

    /**
     * Adapter set in onStart and read by the receiver and connect(). onDestroy clears it, after
     * which connect() skips the Bluetooth-enable step.
     */
    private BluetoothAdapter mBTAdapter = null;
    /**
     * These dialogs are kept as fields so that onDestroy can dismiss them and detach their
     * handlers.
     */
    private CustomDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    private AlertDialog mFirstConnectionDialog = null;
    /**
     * When true, the next code-3 message in mCMHandler starts the setup wizard and then clears the
     * flag.
     */
    private boolean mIsDisconnectForSetupWizard = false;
    /**
     * Set only by connect() when it has to switch Bluetooth on. The receiver uses it up once, so
     * it retries the connection only for an enable that this screen started.
     */
    private boolean isEnableBTbyPlugin = false;
    /**
     * Address of the managed wearable, read in onStart. It is the key for the pairedStatePref
     * entry and for every connection call.
     */
    private String mBTAddress;

    private TextView mAboutGear;

    /**
     * Counts long presses on the software version text. At five it fires a broadcast and drops
     * back to zero.
     */
    private int mTokencount = 0;

    private RelativeLayout rootview;

    /**
     * Static, so it holds the last parsed share-location value across instances of this fragment.
     */
    private static Boolean mGetShareLocationValue = false;
    private BluetoothAdapter mBtAdapter;

    /**
     * Request code that matches the sign-in activity's result in onActivityResult.
     * RESULT_OK_SA_SIGNIN is -1, the same value as Activity.RESULT_OK.
     */
    private static int REQUEST_CODE_SA_SIGNIN = 1999;
    private static int RESULT_OK_SA_SIGNIN = -1;

    private CheckBox mCheckThreeGConnect = null;
    private CheckBox mCheckShareLocation = null;
    /**
     * Raw preference string. onStart treats an empty value as false and sends anything else
     * through Boolean.valueOf, which gives true only for "true" in any letter case.
     */
    private String mShareLocation = "false";
    private CustomDialog turnOff3GConnectionDialog = null;
    private CustomDialog loginToSamsungAccountDialog = null;

    private LinearLayout mThreeGLayout = null;
    private LinearLayout mLocationLayout = null;

    private View mNetworkDivider = null;
    private View mLocationDivider = null;

    /**
     * Track the "don't show again" checkbox while a dialog is open. They are written to
     * preferences only when OK is pressed.
     */
    boolean mDontShowTurnOff3GCheckInPopup = false;
    boolean mDontShowLoginToSamsungAccountCheckInPopup = false;

    /**
     * Private preference file and the keys that record whether each confirmation dialog has been
     * turned off.
     */
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_ITEM_TURN_OFF_3G_CONNECTION_DIALOG_DO_NOT_AGAIN = "PrefTurnOff3GConnectionDoNotAgain";
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";

    /**
     * Handles two actions. A Bluetooth state change finishes a connection that connect() deferred,
     * and the reset action opens the first-connection popup. It is registered in onStart and
     * unregistered in onStop.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A state change with the adapter still off, or one this screen did not start, is
                // ignored.
                if (mBTAdapter.isEnabled()) {
                    if (isEnableBTbyPlugin) {
                        Log.d(TAG, "onReceive()::action = " + intent.getAction());
                        // The flag is cleared before connecting, so later state-change broadcasts
                        // do not start the connection again.
                        isEnableBTbyPlugin = false;
                        try {
                            // Waits 500 ms on the thread that runs onReceive, which for this
                            // registration is the main thread, before the connect call.
                            Thread.sleep(500); //wait
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Same callback contract as in connect(): what 1 refreshes the device info
                        // and the status text, and what 0 shows DISCONNECTED.
                        ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 1: {
                                        // success to connect
                                        Log.d(TAG, "success to connect");
                                        mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                                        updatedDeviceInfo();
                                        Log.d(TAG, "call setConnectionText from connect success");
                                        setConnectionText(getConnectionStatus());
                                        break;
                                    }
                                    case 0: {
                                        // fail to connect
                                        Log.d(TAG, "call setConnectionText from connect fail");
                                        setConnectionText(DISCONNECTED);
                                        break;
                                    }
                                }
                            }
                        }, mContext);
                    }
                }
            } else if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent.getAction())) {
                Log.d(TAG, "BroadcastReceiver for go to Setupwizard");
                showFirstConectionPopup();
            }
        }
    };

    // for using w ConnectionManager
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 7100 returns before the refresh at the end, so it is the only code that
                // leaves the connection text alone. Any other code, listed or not, reaches that
                // refresh.
                case 7100:
                    return;

                // Code 1, logged as connected. It clears queued what-0 messages on
                // ConnectionUtil.mConnectHandler, then reloads the device info for the current
                // address.
                case 1:
                    Log.d(TAG, "mCMHandler STATE_CONNECTED");
                    if(ConnectionUtil.mConnectHandler != null)
                        ConnectionUtil.mConnectHandler.removeMessages(0);
                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                    updatedDeviceInfo();
                    break;

                // Code 3, logged as disconnected. It launches the setup wizard only if
                // mIsDisconnectForSetupWizard was set beforehand.
                case 3:
                    Log.d(TAG, "mCMHandler STATE_DISCONNECTED");
                    if(mIsDisconnectForSetupWizard){
                        startSetupwizardWithAddress();
                        mIsDisconnectForSetupWizard = false;
                    }
                    break;
            }
            // Recomputes the status from ConnectionUtil instead of trusting the message code.
            Log.d(TAG, "call setConnectionText from CMHandler");
            setConnectionText(getConnectionStatus());

        }
    };

    /**
     * Only the two connection text views are taken from the inflated layout here. Every other view
     * is looked up through getActivity() in onStart, so those ids must be in the activity's
     * hierarchy by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "CM::HMPairedWearableActivity onCreateView");
        View v = inflater.inflate(R.layout.activity_wearable_unpair, container, false);

        // mContext is the hosting activity, which supplies resources, preferences and broadcasts
        // for the whole fragment.
        mContext = getActivity();

        Log.d(TAG,"BTaddress1: "+mBTAddress);
        mConnectStatus = (TextView) v.findViewById(R.id.connect_status);
        mConnectAction = (TextView) v.findViewById(R.id.connect_action);

        // Created here and created again in onStart if onDestroy has cleared it.
        mHMPairedActivityHandler = new HMPairedActivityChangeHandler(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The address is re-read on every onStart, so returning to this screen picks up the device
        // currently chosen in HMMainFragmentActivity.
        mBTAddress = HMMainFragmentActivity.getInstance().getDeviceId_2();
        mHostManagerInterface = HostManagerInterface.getInstance();

        // May be null. updatedDeviceInfo handles that later in onStart, after the views exist.
        mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);

        if (mHMPairedActivityHandler == null) {
            mHMPairedActivityHandler = new HMPairedActivityChangeHandler(this);
        }

        mThreeGLayout = (LinearLayout) getActivity().findViewById(R.id.threeGSettingLinear);
        mLocationLayout = (LinearLayout) getActivity().findViewById(R.id.locationInfoLinear);
        mThreeGLayout.setFocusable(true);
        mLocationLayout.setFocusable(true);
        mCheckThreeGConnect = (CheckBox) getActivity().findViewById(R.id.threeGSettingCheckBox);

        // The checkbox starts from the host manager's stored 3G value, not from any local state.
        boolean settingValue = mHostManagerInterface.getThreeGSettingValue();
        Log.d(TAG, "settingValue : " +settingValue);
        mCheckThreeGConnect.setChecked(settingValue);

        mCheckShareLocation = (CheckBox) getActivity().findViewById(R.id.locationInfoCheckBox);
        mShareLocation = mHostManagerInterface.getPreference("share_location_pref");
        // Example: a preference value of "TRUE" gives true, while "" or "yes" gives false.
        mGetShareLocationValue = (mShareLocation.equals("")) ?  false: Boolean.valueOf(mShareLocation);
        mCheckShareLocation.setChecked(mGetShareLocationValue);

        // mNetworkDivider takes the view with id BtConnectDivider and mLocationDivider the one
        // with id networkDivider. hideNetworkLinearLayout always switches both together.
        mNetworkDivider = getActivity().findViewById(R.id.BtConnectDivider);
        mLocationDivider = getActivity().findViewById(R.id.networkDivider);

        //LinearLayoutThreeG
        mThreeGLayout.setOnClickListener(new View.OnClickListener() {
            // onClickThreeG declares throws Exception, so the listener catches and logs anything
            // it throws instead of passing it on.
            @Override
            public void onClick(View v) {
                try {
                    onClickThreeG(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        //LinearLayoutLocation
        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            // Same wrapping as the 3G row, for onClickLocationInfo.
            @Override
            public void onClick(View v) {
                try {
                    onClickLocationInfo(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // Rename button
        mRenamelayout = (RelativeLayout) getActivity().findViewById(R.id.device_rename_layout);

        mRenamelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRename(v);
            }

        });

        mToggleMenu = (LinearLayout) getActivity().findViewById(R.id.paired_toggle_menu);

        // Connection button
        connectPanel = (RelativeLayout) getActivity().findViewById(R.id.connect_panel);
        // connectPanel is the only view here that is null-checked; a missing panel just means no
        // connect or disconnect taps.
        if (connectPanel != null) {
            connectPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            Log.d(TAG,"paired::connectPanel.onClick");
                            onClickConnection(v);
                    }
            });
        }
        Log.d(TAG, "onStart mConnectionStatus : " + getConnectionStatus());
        Log.d(TAG, "call setConnectionText from onStart");
        // Sets the initial labels before the device info and the receiver are in place; later
        // events refresh them.
        setConnectionText(getConnectionStatus());

        // opens the software upgrade screen
        mSwUpgrade = (TextView) getActivity().findViewById(R.id.watch_information_btn_01);
        mSwUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HMSecondFragmentActivity is given the upgrade screen's class name in the "class"
                // extra.
                Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
                intent.putExtra("class", HMWearableSoftwareUpgradeActivity.class.getName());
                startActivity(intent);

            }
        });

        // for using w ConnectionManager
        HMMainFragmentActivity.getInstance().addCMHandler(mCMHandler);

        // Runs after the views are found, so the model and version texts can be filled in.
        updatedDeviceInfo();

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // Registered on every onStart and unregistered on every onStop, which keeps the two calls
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(mReceiver, filter);

        mAboutGear = (TextView) getActivity().findViewById(R.id.paired_about_gear);
        // Fills the device word into the "about" menu label.
        String aboutGear = String.format(mContext.getResources().getString(R.string.menu_about_device), mContext.getResources().getString(R.string.main_watch_capital));
        mAboutGear.setText(aboutGear);

        // On tablets, the shared static menuLayout is put into this screen's background container
        // and aligned right, and tapping the background hides the popup menu.
        if (Utilities.isTablet()) {
            rootview = (RelativeLayout) getActivity().findViewById(R.id.background_dummy);
            rootview.addView(HMMainFragmentActivity.menuLayout);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            HMMainFragmentActivity.menuLayout.setLayoutParams(params);
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            });
        }

        TextView softwareversion = (TextView) getActivity().findViewById(R.id.device_softwareversion);
        softwareversion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long press adds one. Example: the fifth press brings the count to 5, shows
                // a toast, sends "Change_Token_Mode" and resets to 0. The count is never reset
                // anywhere else, so the presses may be far apart in time.
                mTokencount++;
                if (mTokencount >= 5) {
                    Toast.makeText(getActivity(), "test version softwareversion click " + mTokencount, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("Change_Token_Mode");
                    getActivity().sendBroadcast(intent);
                    mTokencount = 0;
                }
                return true;
            }
        });
        // hideNetworkLinearLayout(true) shows the 3G and location rows, so they appear only for
        // addresses that Utilities.is3GGear accepts.
        if(Utilities.is3GGear(mBTAddress)){
            hideNetworkLinearLayout(true);
        }else{
            hideNetworkLinearLayout(false);
        }
    }

    /**
     * Copies the model and software version from mDeviceInfo into the two text views, using "No
     * Name" and "No Version" when no status is available.
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
            mSoftwareVersion = mDeviceInfo.getSwVersion();
        } else {
            mModel = "No Name";
            mSoftwareVersion = "No Version";
        }
        Log.d(TAG, "updatedDeviceInfo model= " + mModel);

        // getActivity() or the looked-up views can be null, for example when a connect callback
        // arrives after the fragment is detached. The resulting NullPointerException is caught and
        // logged so the callback does not crash.
        try {
            TextView textModel = (TextView) getActivity().findViewById(R.id.device_model);
            textModel.setText(mModel);

            TextView softwareversion = (TextView) getActivity().findViewById(R.id.device_softwareversion);
            softwareversion.setText(mSoftwareVersion);
        } catch (NullPointerException e) {
            Log.d(TAG, "device info view is null. can't update");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When Bluetooth is off, it uses the last stored pairing result, since it cannot query the
     * bond. In any case it then records the current result and leaves for the new-device screen
     * when the address is not paired. If there is no adapter at all, every check is skipped.
     */
    @Override
    public void onResume() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG,"mBtAdapter = "+mBtAdapter);
        if (mBtAdapter != null) {
            if(!mBtAdapter.isEnabled()) {
                // Example: with Bluetooth off and pairedStatePref holding {address: true}, the
                // screen stays; a missing or false entry sends the user to the new-device screen.
                SharedPreferences pairedStatePref = mContext.getSharedPreferences("pairedStatePref", 0);
                boolean lastPairdState = pairedStatePref.getBoolean(mBTAddress, false);
                if (!lastPairdState) {
                    if (HMMainFragmentActivity.getInstance() != null) {
                        HMMainFragmentActivity.getInstance().startNewDeviceActivity(ConnectionUtil.isConnected(HMMainFragmentActivity.getInstance().getDeviceId_2()));
                        // finish() does not return, so execution continues into the pairing check
                        // below even after leaving.
                        HMMainFragmentActivity.getInstance().finish();
                        getActivity().finish();
                    }
                }
            }
            boolean isPaired = ConnectionUtil.isPaired(mBtAdapter, mBTAddress);
            Log.d(TAG, "deviceId = " + mBTAddress + ", isPaired = " + isPaired);
            SharedPreferences pairedStatePref = mContext.getSharedPreferences("pairedStatePref", 0);
            SharedPreferences.Editor editor = pairedStatePref.edit();
            // The whole file is cleared before writing, so pairedStatePref only ever holds an
            // entry for the most recently shown address.
            editor.clear();
            editor.putBoolean(mBTAddress, isPaired);
            editor.commit();
            if (!isPaired) {
                if (HMMainFragmentActivity.getInstance() != null) {
                    HMMainFragmentActivity.getInstance().startNewDeviceActivity(ConnectionUtil.isConnected(HMMainFragmentActivity.getInstance().getDeviceId_2()));
                    HMMainFragmentActivity.getInstance().finish();
                    getActivity().finish();
                }
            }
        }
        // super.onResume runs after the pairing checks.
        super.onResume();
        Log.d(TAG, "  onResume()  ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the registerReceiver in onStart.
        getActivity().unregisterReceiver(mReceiver);
        // removeAllViews also detaches the shared menuLayout. The next onStart can then add it
        // again, since addView throws if the view still has a parent.
        if (Utilities.isTablet()) {
            ((HMMainFragmentActivity) getActivity()).closePopupMenu();
            rootview.removeAllViews();
        }
    }

    /**
     * Opens a type-4 dialog filled in with the registry name for mBTAddress. On OK, a non-empty
     * trimmed name is applied to the status label, the Bluetooth alias, the registry and
     * HMMainActivity's name view.
     */
    public void onClickRename(View v) {
        Log.d(TAG, "onClickRename");
        rename_dialog = new CustomDialog(getActivity(), 4);
        rename_dialog.setTitleText(mContext.getResources().getString(R.string.title_alertdialog_device_name_popup));
        rename_dialog.setMessageText(HMMainFragmentActivity.getInstance().getDeviceRegistryDataByDeviceId(mBTAddress).deviceName);

        rename_dialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // The dialog is dismissed before the input is checked, so an empty name closes it
                // and shows a toast instead of keeping it open.
                rename_dialog.dismiss();
                // Example: "  My watch " becomes "My watch", while input of only spaces becomes
                // empty and is rejected.
                String saveConnectedDeviceName = rename_dialog.getMessageText().trim();

                if(saveConnectedDeviceName.length() == 0){
                    Toast.makeText(mContext, R.string.error_enter_device_name, Toast.LENGTH_SHORT).show();
                } else {

                    mConnectStatus.setText(saveConnectedDeviceName);
                    setBluetoothAliase(saveConnectedDeviceName);
                    Log.d(TAG, "saveConnectedDeviceName : " + saveConnectedDeviceName);
                    HMMainFragmentActivity.getInstance().updateDeviceName(mBTAddress, saveConnectedDeviceName);
                    HMMainActivity.mDeviceName.setText(saveConnectedDeviceName);
                }
            }
        });
        rename_dialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                rename_dialog.dismiss();
            }
        });
        rename_dialog.show();
    }

    public void startSetupWizard() {
    }

    /**
     * Undoes onStart's handler registration, drops listeners and view references, and dismisses
     * any open dialog with its handlers detached, so that no callbacks reach the destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "CM::HMPairedWearableActivity onDestory");
        // for using w ConnectionManager
        if (HMMainFragmentActivity.getInstance() != null) {
            HMMainFragmentActivity.getInstance().removeCMHandler(mCMHandler);
        }

        if (mRenamelayout != null) {
            mRenamelayout.setOnClickListener(null);
            mRenamelayout = null;
        }
        mToggleMenu = null;
        mConnectAction = null;
        mConnectStatus = null;

        if (mSwUpgrade != null) {
            mSwUpgrade.setOnClickListener(null);
            mSwUpgrade = null;
        }

        mBTAdapter = null;

        if (disconnect_dialog != null) {
            if (disconnect_dialog.isShowing()) {
                disconnect_dialog.dismiss();
            }
            disconnect_dialog.setOkHandler(null);
            disconnect_dialog.setCancelHandler(null);
        }
        if (rename_dialog != null) {
            if (rename_dialog.isShowing()) {
                rename_dialog.dismiss();
            }
            rename_dialog.setOkHandler(null);
            rename_dialog.setCancelHandler(null);
        }
        if (go_to_setupwizard_dialog != null) {
            if (go_to_setupwizard_dialog.isShowing()) {
                go_to_setupwizard_dialog.dismiss();
            }
            go_to_setupwizard_dialog.setOkHandler(null);
            go_to_setupwizard_dialog.setCancelHandler(null);
        }
        // If the reset popup is still open when the fragment is destroyed, it is cancelled and a
        // DISCONNECT is requested, the same effect as pressing its Cancel button.
        if (mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
            mFirstConnectionDialog.cancel();
            int result = HostManagerInterface.getInstance().manageConnectionInfo(mBTAddress, HostManagerInterface.DISCONNECT);
            // The result is only logged, with the labels shown. Values outside these six cases
            // produce no log line.
            switch (result) {
                case -2:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_FAIL_BY_DEVICEID");
                    break;
                case -4:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_FAIL_BY_CM");
                    break;
                case -5:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_FAIL_BY_SAP");
                    break;
                case -3:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_FAIL_BY_HOSTMANAGER");
                    break;
                case 1:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_ALREADY_CONNECT");
                    break;
                case -1:
                    Log.d(TAG, "CM::Disconnected result = CONNECT_RESULT_FAIL");
                    break;
            }
        }
        // Stops the host manager from delivering 3G setting messages to this fragment's handler.
        HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
        mHMPairedActivityHandler = null;
        super.onDestroy();
    }

    /**
     * Returns true only when mBtAdapter (set in onResume) and mBTAddress are both non-null and
     * that device's bond state is BOND_NONE. The lookup uses the field mBTAddress.
     */
    private boolean isUnpaired(String btAddress) {
        if (mBtAdapter != null && mBTAddress != null) {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(mBTAddress);
            if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a status code to the connection texts and row visibility, after first replacing it
     * with UNPAIRED if the device is no longer bonded. It does nothing once mConnectAction has
     * been cleared.
     */
    private void setConnectionText(int status) {
        Log.d(TAG, "setConnectionText status : " + status);
        if (mConnectAction != null) {
            if (isUnpaired(mBTAddress)) {
                status = UNPAIRED;
            }
            if (status == CONNECTED) {
                mConnectAction.setText(R.string.title_alertdialog_disconnect_popup);
                // Stays null if Bluetooth is off or no bonded device matches the address; in that
                // case the status text is set to null.
                String connectedDeviceName = null;
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices != null) {
                        // Walks every bonded device and takes the alias of the one whose address
                        // equals mBTAddress via getAliasName.
                        for (BluetoothDevice device : pairedDevices) {
                            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED &&  device.getAddress().equals(mBTAddress)) {
                                connectedDeviceName = standin.platform.SamsungPlatform.getAliasName(device);
                            }
                        }
                    }
                }
                // The rename row and the toggle menu are visible only in the connected state.
                mRenamelayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "connected device Name - " +connectedDeviceName);
                mConnectStatus.setText(connectedDeviceName);
                mToggleMenu.setVisibility(View.VISIBLE);
            } else if (status == DISCONNECTED) {
                mConnectAction.setText(R.string.title_activity_connect_popup);
                mConnectStatus.setText(R.string.main_disconnected);
                mRenamelayout.setVisibility(View.GONE);
                mToggleMenu.setVisibility(View.GONE);
            } else {
                mConnectAction.setText(R.string.title_activity_connect_popup);
                mConnectStatus.setText(R.string.main_bt_unpaired);
                mRenamelayout.setVisibility(View.GONE);
                mToggleMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps ConnectionUtil.isConnected to 1 or 0, the values of CONNECTED and DISCONNECTED.
     */
    private int getConnectionStatus() {
        int i;

        if (ConnectionUtil.isConnected(mBTAddress)) {
            Log.d(TAG, "CM::HMPairedWearableActivity - isconnected is true");
            i = 1;
        } else {
            Log.d(TAG, "CM::HMPairedWearableActivity - isconnected is false");
            i = 0;
        }

        return i;
    }

    /**
     * Acts on the current status: when disconnected it connects, with a confirmation first in one
     * case; when connected it asks before disconnecting. The UNPAIRED branch offers the new-device
     * screen.
     */
    public void onClickConnection(View v) {

        switch (getConnectionStatus()) {
            case UNPAIRED: // Unpaired
            {
                Log.d(TAG, "status UNPAIRED");

                // Type-3 dialog that cannot be dismissed by touching outside it. OK opens the
                // new-device activity; both buttons close the dialog.
                go_to_setupwizard_dialog = new CustomDialog(getActivity(), 3);
                go_to_setupwizard_dialog.setTitleText(getActivity().getResources().getString(R.string.main_bt_unpaired));
                go_to_setupwizard_dialog.setCanceledOnTouchOutside(false);
                go_to_setupwizard_dialog.setMessageText(getActivity().getResources().getString(R.string.none_paired));

                Handler ok_handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // go to Setupwizard
                        if (HMMainFragmentActivity.getInstance() != null) {
                            HMMainFragmentActivity.getInstance().startNewDeviceActivity(ConnectionUtil.isConnected(HMMainFragmentActivity.getInstance().getDeviceId_2()));
                        }
                        go_to_setupwizard_dialog.dismiss();
                    }
                };
                Handler cancel_handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        go_to_setupwizard_dialog.dismiss();
                    }
                };
                go_to_setupwizard_dialog.setOkHandler(ok_handler);
                go_to_setupwizard_dialog.setCancelHandler(cancel_handler);
                go_to_setupwizard_dialog.show();
                break;
            }
            case DISCONNECTED: // Disconnected
            {
                Log.d(TAG, "status DISCONNECTED");
                // When ConnectionUtil reports "Wingtip" as the connected wearable, the connect is
                // confirmed through the disconnect dialog, named with the gear_fit string, before
                // it starts.
                String connectedWearable = ConnectionUtil.getConnectedWearable(mContext);
                if ("Wingtip".equals(connectedWearable)) {
                    show_disconnect_dialog(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            connect();
                            disconnect_dialog.dismiss();
                        }
                    }, getString(R.string.gear_fit));
                } else {
                    connect();
                }
                break;
            }
            case CONNECTED: // Connected
            {
                Log.d(TAG, "status CONNECTED");
                // Asks for confirmation using the device name from HMMainFragmentActivity. OK
                // starts the disconnect and dismisses right away, without waiting for the
                // callback.
                show_disconnect_dialog(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        ConnectionUtil.disconnectDevice(mBTAddress, new Handler() {
                            public void handleMessage(Message msg) {
                                // Only what 0 is handled, by showing DISCONNECTED. Any other
                                // result waits for mCMHandler to refresh the text.
                                switch (msg.what) {
                                    case 0: {
                                        Log.d(TAG, "call setConnectionText from OkHandler");
                                        setConnectionText(DISCONNECTED);
                                        break;
                                    }
                                }
                            }
                        }, mContext);
                        disconnect_dialog.dismiss();
                    }
                }, HMMainFragmentActivity.getInstance().getDeviceName(mBTAddress));
                break;
            }
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs. The
     * caller's OK handler must dismiss it itself; the cancel handler built here does that.
     */
    private void show_disconnect_dialog(Handler OkHandler, String deviceName) {
        if (disconnect_dialog == null || !disconnect_dialog.isShowing()) {
            disconnect_dialog = new CustomDialog(getActivity(), 3);
            disconnect_dialog.setTitleText(mContext.getResources().getString(R.string.title_alertdialog_disconnect_popup));
            disconnect_dialog.setCanceledOnTouchOutside(false);
            // The device name is prefixed with U+202A (left-to-right embedding), so it is laid out
            // left to right even inside right-to-left text.
            disconnect_dialog.setMessageText(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content,
                    "\u202A"+ deviceName));

            Handler cancel_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    disconnect_dialog.dismiss();
                }
            };

            disconnect_dialog.setOkHandler(OkHandler);
            disconnect_dialog.setCancelHandler(cancel_handler);
            disconnect_dialog.show();
        }
    }

    /**
     * If the adapter exists but is off, it only sets isEnableBTbyPlugin and requests enable(); the
     * receiver then makes the connect call once the state change reports enabled. Otherwise it
     * connects at once.
     */
    private void connect() {
        if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
            isEnableBTbyPlugin = true;
            mBTAdapter.enable();
            Log.d(TAG, "BT off...turn on BT by Gear2Plugin.");
            return;
        }

        // what 1 means connected: it reloads the device info and recomputes the status. what 0
        // shows DISCONNECTED.
        ConnectionUtil.connectDevice(mBTAddress, new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // success to connect
                        Log.d(TAG, "success to connect");
                        mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                        updatedDeviceInfo();
                        Log.d(TAG, "call setConnectionText from connect success");
                        setConnectionText(getConnectionStatus());
                        break;
                    }
                    case 0: {
                        // fail to connect
                        Log.d(TAG, "call setConnectionText from connect fail");
                        setConnectionText(DISCONNECTED);
                        break;
                    }
                }
            }
        }, mContext);
    }

    /**
     * Clears the action bar first so buttons do not pile up over repeated calls. Phones get a
     * title; tablets get a single menu button instead of the default buttons.
     */
    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();

        if (!Utilities.isTablet()) {
            mActionBarHelper.setActionBarTitle(R.string.title_activity_paired_watch);
        } else {
            View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the popup menu based on whether the shared mPopupMenu is currently
                    // GONE.
                    if (HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE) {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                    } else {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                    }
                }
            };
            ActionBarButton actionButton0 =
                    new ActionBarButton(R.drawable.manager_ic_menu, 0,
                            0,
                            actionBarButtonListener);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton0.hasDivider = false;
            mActionBarHelper.addActionButton(actionButton0);
        }
    }

    /**
     * Cancels pending connect work, replaces any popup already shown, and opens a dialog that
     * cannot be cancelled. OK deletes this package's registry data and starts setup; Cancel
     * requests a disconnect.
     */
    private void showFirstConectionPopup() {
        Log.d(TAG, "showFirstConectionPopup");
        if(ConnectionUtil.mConnectHandler != null){
            Log.v(TAG, "cancelConnectDevice, mConnectHandler = "+ConnectionUtil.mConnectHandler);
            // Clears queued what-0 messages on the connect handler before cancelConnectDevice, so
            // that no earlier connect result arrives while the popup is open.
            ConnectionUtil.mConnectHandler.removeMessages(0);
        }
        if(mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()){
            Log.d(TAG, "showFirstConectionPopup already showing");
            mFirstConnectionDialog.cancel();
        }
        ConnectionUtil.cancelConnectDevice();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.alertdialog_backkey_popup_content))
                .setMessage(R.string.bnr_reset_gear_move_setupwizard)
                .setCancelable(false)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG,"showFirstConectionPopup()::click OK");
                        // The flag is set and cleared within this click, so it ends up false and
                        // does not arm mCMHandler's setup branch; setup is started directly below.
                        mIsDisconnectForSetupWizard = true;
                        if ( mIsDisconnectForSetupWizard ){
                            mIsDisconnectForSetupWizard = false;
                            RegistryDbManagerWithProvider registryDbManager =
                                    new RegistryDbManagerWithProvider();
                            registryDbManager.deleteDeviceRegistryData(getActivity().getPackageName(), getActivity());
                            startSetupwizardWithAddress();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bnr_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG,"showFirstConectionPopup()::click Cancel");
                        HostManagerInterface.getInstance().manageConnectionInfo(mBTAddress, HostManagerInterface.DISCONNECT);
                        dialog.cancel();
                    }
                });
        mFirstConnectionDialog = builder.create();
        mFirstConnectionDialog.show();
    }

    /**
     * Builds an intent limited to the watch manager package, with the class name, the model and
     * the address as extras. It resumes connecting, starts the activity, then ends the process
     * with System.exit(0), so nothing after it runs, not even lifecycle callbacks.
     */
    private void startSetupwizardWithAddress() {

        Intent setupIntent = new Intent();
        setupIntent.setPackage("com.samsung.android.app.watchmanager");
        setupIntent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        setupIntent.putExtra("MODEL_NAME", "Gear 2");
        setupIntent.putExtra("BT_ADD_FROM_STUB", mBTAddress);
        HostManagerInterface.getInstance().resumeConnect();
        mContext.startActivity(setupIntent);
        System.exit(0);
    }

    /**
     * Sets the alias on the bonded device whose address equals mBTAddress and broadcasts
     * REMOTE_NAME_CHANGED with that device and the new name, so other listeners can refresh.
     */
    public void setBluetoothAliase(String value) {
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (bluetoothDevice.getAddress().equals(mBTAddress)){
                    bluetoothDevice.setAlias(value);
                    Intent in = new Intent("com.android.settings.REMOTE_NAME_CHANGED");
                    in.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
                    in.putExtra(BluetoothDevice.EXTRA_NAME, value);
                    mContext.sendBroadcast(in);
                    Log.i(TAG,"setBluetoothAliase sendBroadcast com.android.settings.REMOTE_NAME_CHANGED");
                }
            }
        } else {
            Log.i(TAG,"pairedDevices is null");
        }
    }

    //////////////////////////////////
    //Onclick Event

    public void onClickThreeG(View view) throws Exception
    {
        Log.d(TAG, "SCS::UI::onClickThreeG");
        if(!mCheckThreeGConnect.isChecked())
        {
            Log.d(TAG,"SCS::UI::onClickThreeG()::threeGSettingCheckBox trying to set to true");
            boolean bIsSignedIn = isSignedIn(mContext);
            if (bIsSignedIn == false) // not signed in, launch the samsung account
            {
                Log.d(TAG,"SCS::UI::onClickThreeG()::isSignedIn = false");
                SharedPreferences settingPref = mContext. getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                boolean bDontShowLoginPopup = settingPref.getBoolean(PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN, false);
                if (bDontShowLoginPopup)
                {
                    // we will set the listener to get back the value set, so that we can update at the settings page too.
                    HostManagerInterface.getInstance().setPairedDeviceSetupListener(mHMPairedActivityHandler);
                    launchSamsungAccountLogin(mContext);
                }
                else
                {
                    showLoginToSamsungAccountDialog();
                }
            }
            else
            {
                // Connect from the setting is always on-demand and we shall get the Server token and given to gear
                Log.d(TAG,"SCS::UI::onClickThreeG()::isSignedIn = true");
                // Already signed in: the box is checked immediately and the token request sent,
                // with no round trip first.
                mCheckThreeGConnect.setChecked(true);
                mHostManagerInterface.requestToken(true);
            }
        }
        else
        {
            SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
            boolean bDntShow3GTurnOffPopup = settingPref.getBoolean(PREF_ITEM_TURN_OFF_3G_CONNECTION_DIALOG_DO_NOT_AGAIN, false);

            Log.d(TAG,"SCS::UI::onClickThreeG()::threeGSettingCheckBox trying to set to false. bDntShow3GTurnOffPopup = " + bDntShow3GTurnOffPopup);

            // When the stored "don't show again" flag is true, it turns off at once with no
            // dialog.
            if(bDntShow3GTurnOffPopup)
            {
                mCheckThreeGConnect.setChecked(false);
                mHostManagerInterface.requestToken(false);
            }
            else
            {
                showTurnOff3GConnectionDialog();
            }
        }
    }

    /**
     * Type-9 confirmation with a checkbox callback. OK saves the checkbox choice and turns 3G off;
     * Cancel leaves 3G unchanged.
     */
    private void showTurnOff3GConnectionDialog()
    {
        turnOff3GConnectionDialog = new CustomDialog (getActivity(), 9);

        Handler showCheckHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    // Check-state callback: what 0 marks "don't show again" as ticked, what 1 as
                    // unticked.
                    case 0:
                    {
                        mDontShowTurnOff3GCheckInPopup = true;
                        break;
                    }
                    case 1:
                    {
                        mDontShowTurnOff3GCheckInPopup = false;
                        break;
                    }
                }
            }

        };

        turnOff3GConnectionDialog.setShowCheckHandler(showCheckHandler);

        Handler ok_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingPref.edit();
                editor.putBoolean(PREF_ITEM_TURN_OFF_3G_CONNECTION_DIALOG_DO_NOT_AGAIN, mDontShowTurnOff3GCheckInPopup);
                editor.commit();

                mCheckThreeGConnect.setChecked(false);
                mHostManagerInterface.requestToken(false);
                turnOff3GConnectionDialog.dismiss();
            }

        };

        Handler cancel_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                // Resets the tracked value to the stored one, so a checkbox ticked and then
                // cancelled is not carried into the next dialog's OK.
                mDontShowTurnOff3GCheckInPopup = settingPref.getBoolean(PREF_ITEM_TURN_OFF_3G_CONNECTION_DIALOG_DO_NOT_AGAIN, false);
                Log.d(TAG,"SCS::UI::turnOff3GConnectionDialog Dialog is chosen CANCEL, so close it. mDontShowTurnOff3GCheckInPopup set to " + mDontShowTurnOff3GCheckInPopup);

                turnOff3GConnectionDialog.dismiss();
            }
        };
        turnOff3GConnectionDialog.setTitleText(getActivity().getResources().getString(R.string.turn_off_threeg_connection));
        turnOff3GConnectionDialog.setCanceledOnTouchOutside(false);
        turnOff3GConnectionDialog.setMessageText(getActivity().getResources().getString(R.string.turn_off_threeg_connection_desc,getString(R.string.gear2_text_import1)));
        turnOff3GConnectionDialog.setOkHandler(ok_handler);
        turnOff3GConnectionDialog.setCancelHandler(cancel_handler);
        turnOff3GConnectionDialog.show();
    }

    /**
     * Same pattern as the 3G dialog: OK saves the "don't show again" choice, registers the change
     * handler and opens sign-in; Cancel restores the tracked flag from preferences.
     */
    private void showLoginToSamsungAccountDialog()
    {
        loginToSamsungAccountDialog = new CustomDialog (getActivity(), 9);

        Handler showCheckHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case 0:
                    {
                        mDontShowLoginToSamsungAccountCheckInPopup = true;
                        break;
                    }
                    case 1:
                    {
                        mDontShowLoginToSamsungAccountCheckInPopup = false;
                        break;
                    }
                }
            }

        };

        loginToSamsungAccountDialog.setShowCheckHandler(showCheckHandler);

        Handler ok_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingPref.edit();
                editor.putBoolean(PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN, mDontShowLoginToSamsungAccountCheckInPopup);
                editor.commit();

                Log.d(TAG,"SCS::UI::loginToSamsungAccountDialog Dialog is chosen OK, launch SamsungAccount");

                // we will set the listener to get back the value set, so that we can update at the settings page too.
                HostManagerInterface.getInstance().setPairedDeviceSetupListener(mHMPairedActivityHandler);
                launchSamsungAccountLogin(mContext);

                loginToSamsungAccountDialog.dismiss();
            }

        };

        Handler cancel_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                mDontShowLoginToSamsungAccountCheckInPopup = settingPref.getBoolean(PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN, false);
                Log.d(TAG,"SCS::UI::loginToSamsungAccountDialog Dialog is chosen CANCEL, so close it. mDontShowLoginToSamsungAccountCheckInPopup set to " + mDontShowLoginToSamsungAccountCheckInPopup );

                loginToSamsungAccountDialog.dismiss();
            }
        };
        loginToSamsungAccountDialog.setTitleText(getActivity().getResources().getString(R.string.login_to_samsung_account));
        loginToSamsungAccountDialog.setCanceledOnTouchOutside(false);
        loginToSamsungAccountDialog.setMessageText(getActivity().getResources().getString(R.string.login_to_samsung_account_desc));
        loginToSamsungAccountDialog.setOkHandler(ok_handler);
        loginToSamsungAccountDialog.setCancelHandler(cancel_handler);
        loginToSamsungAccountDialog.show();
    }

    /**
     * Flips the checkbox and writes "true" or "false" to share_location_pref, the same strings
     * onStart parses. mGetShareLocationValue is not updated here.
     */
    public void onClickLocationInfo(View view) throws Exception
    {
        Log.d(TAG,"onClickLocationInfo is called.");
        if(mCheckShareLocation.isChecked()){
            mCheckShareLocation.setChecked(false);
            mHostManagerInterface.updatePreference("share_location_pref", String.valueOf(false));
        }else{
            mCheckShareLocation.setChecked(true);
            mHostManagerInterface.updatePreference("share_location_pref", String.valueOf(true));
        }
    }

    /**
     * Account type counted by isSignedIn.
     */
    private static final String	SAMSUNG_ACCOUNT_TYPE= "com.osp.app.signin";
    /**
     * Sent as the client_id and client_secret extras of the sign-in intent.
     */
    private static final String SCS_CLIENT_ID = "YOUR_SCS_CLIENT_ID" ;
    private static final String SCS_CLIENT_KEY = "YOUR_SCS_CLIENT_SECRET";

    /**
     * Returns true when AccountManager has at least one account of SAMSUNG_ACCOUNT_TYPE, and false
     * for an empty array.
     */
    private boolean isSignedIn(Context context) {
        boolean bRet = false;
        AccountManager AM = AccountManager.get(context);
        Account[] accounts;
        accounts = AM.getAccountsByType(SAMSUNG_ACCOUNT_TYPE);
        if(accounts.length > 0) {bRet = true;}

        Log.e(TAG,"SCS::UI:: isSignedIn() Is Samsung Account Signed in: " + bRet);
        return bRet;
    }

    /**
     * Starts the account-add activity through the fragment, so the result comes back to this
     * fragment's onActivityResult under REQUEST_CODE_SA_SIGNIN.
     */
    private void launchSamsungAccountLogin(Context context) {
        Log.d(TAG, "SCS::launchSamsungAccountLogin() ");
        String mypackageName = context.getPackageName();
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", SCS_CLIENT_ID);
        intent.putExtra("client_secret", SCS_CLIENT_KEY);

        intent.putExtra("mypackage", mypackageName);
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        startActivityForResult(intent, REQUEST_CODE_SA_SIGNIN );
    }
    //////////////////////////////////

    public void hideNetworkLinearLayout(boolean vsiable){
        if(vsiable){
            mThreeGLayout.setVisibility(View.VISIBLE);
            mNetworkDivider.setVisibility(View.VISIBLE);
            mLocationLayout.setVisibility(View.VISIBLE);
            mLocationDivider.setVisibility(View.VISIBLE);
        }else{
            mThreeGLayout.setVisibility(View.GONE);
            mNetworkDivider.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mLocationDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A successful sign-in requests the token with true and any other result with false. Results
     * for other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SA_SIGNIN) {
            if(resultCode == RESULT_OK_SA_SIGNIN) {
                Log.v(TAG,"SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                // The result can arrive before onStart has set the interface, so the singleton is
                // fetched here if needed.
                if (mHostManagerInterface == null) mHostManagerInterface = HostManagerInterface.getInstance();
                mHostManagerInterface.requestToken(true);
            }else{
                Log.v(TAG,"SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
                if (mHostManagerInterface == null) mHostManagerInterface = HostManagerInterface.getInstance();
                mHostManagerInterface.requestToken(false);
            }
        }
    }

    // HostManagerInterface Listener This to get back the change in 3G settings value from the response of  "requestToken"
    private HMPairedActivityChangeHandler mHMPairedActivityHandler = null;

    /**
     * Handles code 4014 only, and only while the weakly held fragment is still reachable;
     * otherwise the message is dropped. It uses the enclosing fragment's fields directly.
     */
    private class HMPairedActivityChangeHandler extends Handler {
        private final WeakReference<HMPairedWearableActivity> mActivity;
        public HMPairedActivityChangeHandler(HMPairedWearableActivity activity) {
            mActivity = new WeakReference<HMPairedWearableActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMPairedWearableActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // 3G connection value set from the wearable
                    case 4014:
                        String setting_value = msg.getData().getString("setting_value");
                        // The checkbox follows getThreeGSettingValue. The setting_value from the
                        // message is only logged.
                        boolean settingValue = mHostManagerInterface.getThreeGSettingValue();
                        Log.d(TAG, "SCS::UI::HMPairedActivityChangeHandler() GlobalConst.JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE. setting_value = " +setting_value + ", settingValue="+settingValue);
                        // Looks up the checkbox again if the field is still null, for example when
                        // the message arrives before onStart has bound it.
                        if (mCheckThreeGConnect == null){
                            mCheckThreeGConnect = (CheckBox) getActivity().findViewById(R.id.threeGSettingCheckBox);
                        }
                        mCheckThreeGConnect.setChecked(settingValue);
                        break;
                }
            }
        }
    }
}
