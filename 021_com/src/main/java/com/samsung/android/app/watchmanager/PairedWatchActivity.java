/*
 * Shows the paired watch's name, model and versions, and lets the user rename the watch, connect
 * or disconnect it, or unpair and restart setup. onCreateView builds the view once, registers
 * ConnectionHandler with the connection service and seeds the status from FrameActivity; the
 * service then posts numbered messages that the handler turns into status changes, dialog updates
 * and text changes. Connection state lives in mConnectionStatus and is always written through
 * setConnectionStatus, which can turn DISCONNECTED into UNPAIRED, and is then shown by
 * setConnectionText. Device names and aliases are shared with the rest of the app through the
 * "DeviceInfo", "WatchId" and "LastConnectedDeviceInfo" preference files.
 */
package com.samsung.android.app.watchmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.util.ConnectPopupCustomDialog;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.setting.WatchInformation_softwareUpgrade;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.BTUtil;
import com.samsung.android.app.watchmanager.util.PreferenceUtil;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runs as a Fragment inside FrameActivity; the casts to FrameActivity in onCreateView and
 * setConnectionText assume that host, and backup progress callbacks arrive through
 * BackupNResetProgressListener.
 */
public class PairedWatchActivity extends Fragment implements BackupNResetProgressListener, TextView.OnEditorActionListener {

    private static final String TAG = "PairedWatchActivity";

    /**
     * Static, so the Bluetooth-off query dialog is shared by every instance and is replaced
     * whenever a new view is built in onCreateView.
     */
    private static Dialog mBTOffDialog = null;
    private EditText mDeviceNameEdit;
    private RelativeLayout mRenamelayout;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Static flag set to true just before this screen hands control to a setup wizard after an
     * unpair or a first-connection reset, and read or changed through getUnpairSetupWizard and
     * setUnpairSetupWizard.
     */
    public static boolean mUnpairSetupWizard = false;
    private String mDispalyDeviceName;
    private String mRenameDeviceName;
    private TextView mDeviceRenameMeun;
    private TextView mConnectedDeviceNameMeunList;
    private String mConnectedDeviceName = null;
    private String mModel;
    private String mAndroidVersion;
    private String mSoftwareVersion;

    private SharedPreferences mPreference;
    private AlertDialog mRenameDialog;
    private Activity mContext;

    private View mRootView;
    private TextView mHeader;

    private TextView mConnectStatus;
    private TextView mConnectAction;
    /**
     * Holds one of DISCONNECTED, CONNECTED or UNPAIRED; setConnectionText maps any value other
     * than the first two to the unpaired text.
     */
    private int mConnectionStatus = DISCONNECTED;
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int UNPAIRED = 2;
    /**
     * Captured from the static BManagerActivity.mConnService when the fragment object is created,
     * so a service started later is not seen here; several other methods read
     * BManagerActivity.mConnService directly instead.
     */
    public BManagerConnectionService mManagerService = BManagerActivity.mConnService;
    public ConnectPopupCustomDialog mConnectDialog = null;
    private ProgressDialog mDisconnectDlg = null;
    /**
     * Created with the fragment and cleared to null in onDestroy after its pending messages are
     * removed.
     */
    private ConnectionHandler mConnectionHandler = new ConnectionHandler(this);
    private AlertDialog mDisconnectdialog = null;
    private AlertDialog mConnectErrorDialog = null;
    private AlertDialog mFirstConnectionDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached, so a second call returns it without rebinding listeners,
        // rebuilding dialogs or re-registering the handler.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watch_unpair, container, false);

        setHasOptionsMenu(true);

        /*
         *  Activate the status bar
         */
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        ScrollView lv = (ScrollView) mRootView.findViewById(R.id.unpair_scroll_view);

        // The edge glow call is wrapped because the platform method may be absent;
        // NoSuchMethodError is caught separately since it is an Error and would not be caught by
        // the Exception clause.
        try {
            if (lv != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(lv, 
                        getResources().getDrawable(
                                R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(
                                R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        // Built up front so onResume can dismiss it once Bluetooth is back on and the UNPAIRED
        // branch of onClickConnection can show it.
        mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(mContext)
                .create();
        mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);

        mDeviceRenameMeun = (TextView) mRootView.findViewById(R.id.textmenurename);
        mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);
        mRenamelayout = (RelativeLayout) mRootView.findViewById(R.id.device_rename_layout);
        mRenamelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRename(v);
            }
        });
        RelativeLayout connectPanel = (RelativeLayout) mRootView.findViewById(R.id.connect_panel);
        connectPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConnection(v);
            }
        });

        Button connectNewGear = (Button) mRootView.findViewById(R.id.watch_information_btn_02);
        connectNewGear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUnpair(v);
            }
        });

        mConnectStatus = (TextView) mRootView.findViewById(R.id.connect_status);
        mConnectAction = (TextView) mRootView.findViewById(R.id.connect_action);

        // Registers this fragment's handler so the service's connection messages reach
        // ConnectionHandler; onDestroy undoes this by passing null.
        if (mManagerService != null) {
            mManagerService.setMsg2Handler(mConnectionHandler);
        }
        // The alias preference holds the literal text "null" when the user has not renamed the
        // watch, so the original connected name is shown instead; for example an alias of "My
        // Gear" is shown as is, but "null" falls back to the name stored at connection time.
        if (mRenameDeviceName.equals("null")) {
            mDispalyDeviceName = mConnectedDeviceName;
        } else {
            mDispalyDeviceName = mRenameDeviceName;
        }
        mConnectedDeviceNameMeunList.setText(mDispalyDeviceName);
        // Both dialogs are only built here, not shown; onClickConnection and the handler show them
        // later, and they rely on mConnectDialog created a few lines below before any button is
        // pressed.
        showAlertDialogDisconnect(mContext);
        showAlertDialogErrorConnect(mContext);
        updatedDeviceInfo();

        // Seeds the state from the host activity's static status, so the screen opens with what
        // FrameActivity last knew rather than waiting for a service message.
        FrameActivity mContext = (FrameActivity) this.mContext;
        int status = FrameActivity.mCONNECTION_STATUS;
        setConnectionStatus(status);
        setConnectionText(mConnectionStatus);
        Log.d(TAG, "onCreate mConnectionStatus : " + mConnectionStatus);

        // The connect progress popup gets the same handler so its own events go through
        // ConnectionHandler too.
        mConnectDialog = new ConnectPopupCustomDialog(mContext, mConnectionHandler);
        Button SUbtn01 = (Button) mRootView.findViewById(R.id.watch_information_btn_01);

        SUbtn01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameActivity mContext = (FrameActivity) PairedWatchActivity.this.mContext;
                mContext.startFragment(new WatchInformation_softwareUpgrade());
            }
        });

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Renaming is offered only when Bluetooth is on and BTUtil reports the watch as paired;
        // message 6 later re-evaluates this same condition.
        if (mBluetoothAdapter.isEnabled() && BTUtil.bluetoothpairCheck(mContext)) {
            setRenameListStatus(true);
        } else {
            setRenameListStatus(false);
        }
        // On tablets the section header copies the text of BManagerActivity's device name view
        // when it exists.
        if(Utilities.isTablet() && BManagerActivity.mDeviceName != null) {
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);
            if(mHeader != null) {
                mHeader.setText(BManagerActivity.mDeviceName.getText());
            }
        }
        return mRootView;

    }

    /**
     * Fills the model, Android version and software version views from the "DeviceInfo"
     * preferences, loading that preferences object lazily the first time; nothing is changed when
     * no MODEL is stored.
     */
    private void updatedDeviceInfo() {
        if(mPreference == null) {
            mPreference = mContext.getSharedPreferences("DeviceInfo", 0);
        }
        String model = mPreference.getString("MODEL", null);
        Log.d(TAG, "updatedDeviceInfo model= " + model);

        if(model != null) {
            mModel = model;
            // Tablets skip the Android version, both in reading it and in setting its view, and
            // only the software version is read.
            if(!Utilities.isTablet()) {
                mAndroidVersion = mPreference.getString("ANDROID_VERSION", null);
                mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
                Log.d(TAG, "mModel= " + mModel + " mAndroidVersion= " + mAndroidVersion + "mSoftwareVersion= " + mSoftwareVersion);
            } else {
                mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
            }

            TextView textView = (TextView) mRootView.findViewById(R.id.device_model);
            textView.setText(mModel);
            if(!Utilities.isTablet()) {
                textView = (TextView) mRootView.findViewById(R.id.device_androidversion);
                textView.setText(mAndroidVersion);
            }
            textView = (TextView) mRootView.findViewById(R.id.device_softwareversion);
            textView.setText(mSoftwareVersion);
        }
    }

    /**
     * Only logs edits from the rename field and returns false, so the editor's default action
     * still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (v.getId()) {
            case R.id.devicenameedit:
                Log.d(TAG, " onEditorAction() devicenameedit called ");
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The action bar home button is routed to the activity's back handling; other items go to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * On phones the host activity's result reports RESULT_OK only when the watch is CONNECTED, and
     * RESULT_CANCELED for DISCONNECTED or UNPAIRED; tablets set no result.
     */
    public void doBackPressed() {
        if (!Utilities.isTablet()) {
            Intent result = new Intent();
            int status = getConnectionStatus();
            Log.d(TAG, "onBackPressed status : " + status);
            if (status == CONNECTED) {
                 mContext.setResult(Activity.RESULT_OK, result);
            } else {
                 mContext.setResult(Activity.RESULT_CANCELED, result);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reads the stored address of the connected watch so the name shown can be refreshed from
        // the phone's Bluetooth alias when leaving the screen.
        String ConnectBTAddress = PreferenceUtil.getConnectBluetoothAddress(mContext);
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        //  change the watch name as the phone bt aliase
        if (!ConnectBTAddress.equals("") && !ConnectBTAddress.equals("Not connected device")) {
            BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(ConnectBTAddress);
            String ConnectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
            if (ConnectBTAliaseName != null) {
                // Storing the alias as MODEL_ALIASE_RENAME keeps the rename dialog, the disconnect
                // dialog and the notification in step with a name changed in the phone's Bluetooth
                // settings.
                SharedPreferences Preference = mContext.getSharedPreferences("DeviceInfo", 0);
                SharedPreferences.Editor editorDeviceName = Preference.edit();
                editorDeviceName.putString("MODEL_ALIASE_RENAME", ConnectBTAliaseName);
                editorDeviceName.commit();
                mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);
                if (mConnectedDeviceNameMeunList != null) {
                    mConnectedDeviceNameMeunList.setText(ConnectBTAliaseName);
                }
                if (BManagerActivity.mConnService != null) {
                    BManagerActivity.mConnService.setNotification();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "  onResume()  ");

        // Phones show an up arrow with the screen title; tablets show the app name with the home
        // button disabled; the custom view is cleared in both cases.
        ActionBar actionBar = mContext.getActionBar();
        if(!Utilities.isTablet()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_paired_watch));
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                   |  ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }
        actionBar.setCustomView(null);

        String ConnectBTAddress = PreferenceUtil.getConnectBluetoothAddress(mContext);
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // If Bluetooth was turned on while the screen was away, the static Bluetooth-off dialog is
        // no longer needed and is dismissed.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "BT is enable!!");
            if (mBTOffDialog != null && mBTOffDialog.isShowing()) {
                Log.d(TAG, "BTOffDialog is showing, dismiss()!!");
                mBTOffDialog.dismiss();
            }
        }

        // Same alias refresh as onPause, plus a reload of model and versions, so returning from
        // Bluetooth settings shows the current name.
        if (!ConnectBTAddress.equals("") && !ConnectBTAddress.equals("Not connected device")) {
            BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(ConnectBTAddress);
            String ConnectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
            updatedDeviceInfo();
            if (ConnectBTAliaseName != null) {
                SharedPreferences Preference = mContext.getSharedPreferences("DeviceInfo", 0);
                SharedPreferences.Editor editorDeviceName = Preference.edit();
                editorDeviceName.putString("MODEL_ALIASE_RENAME", ConnectBTAliaseName);
                editorDeviceName.commit();
                mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);
                mConnectedDeviceNameMeunList.setText(ConnectBTAliaseName);
                if (BManagerActivity.mConnService != null) {
                    BManagerActivity.mConnService.setNotification();
                }
            }
        }
        // Re-attaches the text watcher when a rename dialog was already built, so its OK button
        // keeps tracking the field.
        if (mDeviceNameEdit != null && mRenameDialog != null) {
            mDeviceNameEdit.addTextChangedListener(textWatcherInput);
        }
        // Tablets derive the status from shared state rather than messages: a connected accessory
        // channel means CONNECTED, the main screen's text equal to the unpaired string means
        // UNPAIRED, and anything else goes through setConnectionStatus as DISCONNECTED, which may
        // still become UNPAIRED.
        if(Utilities.isTablet()) {
            if(BManagerConnectionService.isSAChannelConnected) {
                setConnectionStatus(CONNECTED);
                setConnectionText(CONNECTED);
            } else if (BManagerActivity.mConnText.getText().equals(getResources().getString(R.string.main_bt_unpaired))) {
                setConnectionStatus(UNPAIRED);
                setConnectionText(UNPAIRED);
            } else {
                setConnectionStatus(DISCONNECTED);
                setConnectionText(DISCONNECTED);
            }
        }

    }

    /**
     * Builds and shows the rename dialog prefilled with the current alias or, when the alias is
     * "null", the connected name, with all text selected for quick replacement.
     */
    public void onClickRename(View v) {
        Log.d(TAG, "onClickRename");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_edittext_pairedwatch_device_rename,
                (ViewGroup) v.findViewById(R.id.layout_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        mDeviceNameEdit = (EditText) layout.findViewById(R.id.devicenameedit);
        mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

        String alertDialogEditDisplayName;

        if(mRenameDeviceName.equals("null")) {
            alertDialogEditDisplayName =  mConnectedDeviceName;
        }else {
            alertDialogEditDisplayName = mRenameDeviceName;
        }
        if (mDeviceNameEdit != null) {
            mDeviceNameEdit.setText(alertDialogEditDisplayName);
            mDeviceNameEdit.selectAll();
            mDeviceNameEdit.setOnEditorActionListener(this);
            mDeviceNameEdit.addTextChangedListener(textWatcherInput);
        }
        // The positive button gets an empty listener here because a listener set on the button
        // after show replaces the dialog's default one, and that keeps the dialog open when the
        // entered name is rejected.
        builder.setTitle(R.string.title_alertdialog_device_name_popup)
               .setCancelable(true)
               .setView(layout)
               .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface renameDialog, int id) {

                   }
               })
               .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface renameDialog, int id) {
                       renameDialog.cancel();
                   }
               });
        mRenameDialog = builder.create();
        mRenameDialog.show();
        mRenameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The OK button starts disabled and is enabled by textWatcherInput only once the user
        // types.
        if (mRenameDialog != null) {
            Button b = mRenameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setEnabled(false);
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "backup watch settings background");
                    // The name is trimmed before checking, so input made only of spaces enables
                    // the button but then shows the error toast and keeps the dialog open; for
                    // example "  Gear  " is saved as "Gear".
                    String editedDeviceName = mDeviceNameEdit.getText().toString();
                    String saveConnectedDeviceName = editedDeviceName.trim();
                    if (saveConnectedDeviceName.length() == 0) {
                        Toast.makeText(mContext, R.string.error_enter_device_name, Toast.LENGTH_SHORT).show();
                    } else {
                        mConnectedDeviceNameMeunList.setText(saveConnectedDeviceName);
                        Log.d(TAG, "saveConnectedDeviceName : " + saveConnectedDeviceName);
                        if (mPreference == null) {
                            mPreference = mContext.getSharedPreferences("DeviceInfo", 0);
                        }
                        // The new name is written to the preferences first and then pushed to the
                        // Bluetooth alias, so other screens read the same value as the system.
                        SharedPreferences.Editor editorDeviceName = mPreference.edit();
                        editorDeviceName.putString("MODEL_ALIASE_RENAME", saveConnectedDeviceName);
                        editorDeviceName.commit();
                        setBluetoothAliase(saveConnectedDeviceName);
                        if (BManagerActivity.mConnService != null) {
                            BManagerActivity.mConnService.setNotification();
                        }
                        mRenameDialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Resets what ties the app to the current watch by removing the stored WatchId and the alias,
     * marks the service as in setup, opens the welcome wizard and finishes the host activity; the
     * activity finish comes last so the wizard intent is already sent.
     */
    private void ConnectNewWatchTodo() {
        Log.d(TAG, "ConnectNewWatchTodo delete setupwizard check file and device aliase rename");
        SharedPreferences PreferenceSetupWizardFinish = mContext.getSharedPreferences("WatchId", 0);
        SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
        editorSetupWizardFinish.remove("WatchId");
        Log.d(TAG, "ConnectNewWatchTodo delete SetupWizardFinish WatchId Preferences value");
        editorSetupWizardFinish.commit();

        SharedPreferences PreferenceDeleteRename = mContext.getSharedPreferences("DeviceInfo", 0);
        PreferenceDeleteRename.edit().remove("MODEL_ALIASE_RENAME").commit();
        if (mManagerService != null) {
            Log.d(TAG, "mManagerService not null. go to setupwizard setIsNowSetupwizard!!");
            mManagerService.setIsNowSetupwizard(true);
        }
        startSetupWizard();
        mUnpairSetupWizard = true;
        mContext.finish();
    }
    /**
     * Asks for confirmation and, on OK, disconnects, shows the disconnect progress popup, stops
     * the connection service if it is running and then starts setup for a new watch.
     */
    public void onClickUnpair(View v) {
        Log.d(TAG, "onClickConnectNewDevice");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.menu_unpair)
                .setMessage(getString(R.string.alertdialog_unpair_popup_content))
                .setCancelable(true)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mManagerService != null) {
                            // Auto-connect is turned back on right after the disconnect request,
                            // on the same service reference.
                            mManagerService.connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
                            mManagerService.setAutoConnect(true);
                        }
                        dialog.dismiss();
                        makeDisconnectProgressDialog();
                        // The progress popup is closed after about two seconds by DisConnThread,
                        // not by a connection message.
                        mDisconnectDlg.show();
                        DisConnThread dis = new DisConnThread();
                        dis.start();

                        if (BManagerActivity.mConnService != null) {
                            BManagerActivity.mConnService.setIsNowSetupwizard(true);

                            // Only stops the service when the running service list shows it, so no
                            // stop request is sent for a service that is not running.
                            boolean check = getServiceTaskName();
                            Log.d(TAG, "OnCreate check= " + check);
                            if (check) {
                                mContext.stopService(new Intent(mContext, BManagerConnectionService.class));
                            }
                        }
                        BManagerActivity.setCreateNewDeviceMenuSelectState(true);
                        ConnectNewWatchTodo();

                    }

                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the welcome wizard marked as coming from an unpair and not a first run;
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing wizard instance in the task and closes those
     * above it.
     */
    public void startSetupWizard() {
        Intent intent = new Intent(mContext, SetupWizardWelcomeActivity.class);
        intent.putExtra("unpair", true);
        intent.putExtra("is_first_time", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean getUnpairSetupWizard() {
        return mUnpairSetupWizard;
    }

    public void setUnpairSetupWizard(boolean value) {
        mUnpairSetupWizard = value;
    }

    /**
     * Sets the Bluetooth alias of each bonded device whose address equals the stored connected
     * address and broadcasts REMOTE_NAME_CHANGED with the device and new name, so listeners of
     * that action can update; no bonded match means nothing is changed or sent.
     */
    public void setBluetoothAliase(String value) {

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        String WathcAddressCheck = PreferenceUtil.getConnectBluetoothAddress(mContext);
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            if (bluetoothDevice.getAddress().equals(WathcAddressCheck)) {
                bluetoothDevice.setAlias(value);
                Intent in = new Intent("com.android.settings.REMOTE_NAME_CHANGED");
                in.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
                in.putExtra(BluetoothDevice.EXTRA_NAME, value);
                mContext.sendBroadcast(in);
                Log.i(TAG, "setBluetoothAliase sendBroadcast com.android.settings.REMOTE_NAME_CHANGED");
            }
        }
    }

    /**
     * Only where value 1 is reported, as an auto backup success in the log; other progress
     * callbacks take no action or only log.
     */
    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
        if (where == 1) {
            Log.d(TAG, "Auto BackUp Success..");
        }
    }

    @Override
    public void onProgressError(int where, int error) {
    }

    @Override
    public void onProgressRetry(int where) {
        Log.d(TAG, "onProgressRetry");
    }

    @Override
    public void onProgressCancel(int where) {
    }

    /**
     * Returns true as soon as the connection service's class name appears among up to 256 running
     * services reported by ActivityManager, and false for a null or non-matching list.
     */
    public boolean getServiceTaskName() {
        boolean checked = false;
        ActivityManager tManager = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = tManager.getRunningServices(256);
        if(info != null) {
            for (ActivityManager.RunningServiceInfo runningTaskInfo : info) {
                if (runningTaskInfo.service.getClassName().equals(BManagerConnectionService.class.getName())) {
                    checked = true;
                    Log.d(TAG, "Service is : " + checked);
                    break;
                }
            }
        }
        return checked;
    }

    /**
     * Keeps the rename OK button enabled only while the field has text: each change enables it and
     * then disables it again if the raw length is zero, so "" disables it while " " enables it and
     * is then rejected by the trim check on click.
     */
    TextWatcher textWatcherInput = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mRenameDialog != null) {
                mRenameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
            int length = mDeviceNameEdit.getText().toString().length();
            if (length == 0) {
                mRenameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    };

    /**
     * Detaches the handler from the service, drops its pending messages and closes every dialog
     * this fragment owns before recycling the window's views.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (mContext != null) {
            if (mManagerService != null) {
                mManagerService.setMsg2Handler(null);
            }
            if (mConnectionHandler != null) {
                // Removes the same codes that ConnectionHandler handles, so no queued message runs
                // against a destroyed fragment after this point.
                mConnectionHandler.removeMessages(1);
                mConnectionHandler.removeMessages(2);
                mConnectionHandler.removeMessages(11);
                mConnectionHandler.removeMessages(3);
                mConnectionHandler.removeMessages(4);
                mConnectionHandler.removeMessages(9);
                mConnectionHandler.removeMessages(5);
                mConnectionHandler.removeMessages(6);
                mConnectionHandler = null;
            }
            if (mRenameDialog != null) {
                if (mRenameDialog.isShowing()) {
                    mRenameDialog.dismiss();
                }
                mRenameDialog = null;
            }
            if (mConnectDialog != null) {
                if (mConnectDialog.isShowing()) {
                    mConnectDialog.dismiss();
                }
                mConnectDialog = null;
            }
            if (mDisconnectDlg != null) {
                if (mDisconnectDlg.isShowing()) {
                    mDisconnectDlg.dismiss();
                }
                mDisconnectDlg = null;
            }
            if (mDisconnectdialog != null) {
                if (mDisconnectdialog.isShowing()) {
                    mDisconnectdialog.dismiss();
                }
                mDisconnectdialog = null;
            }
            if (mConnectErrorDialog != null) {
                if (mConnectErrorDialog.isShowing()) {
                    mConnectErrorDialog.dismiss();
                }
                mConnectErrorDialog = null;
            }
            if(mFirstConnectionDialog != null) {
                if (mFirstConnectionDialog.isShowing()) {
                    mFirstConnectionDialog.dismiss();
                }
                mFirstConnectionDialog = null;
            }
            // Recycling starts at the host window's decor view, so it covers the whole activity's
            // views, not just this fragment's.
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();
        }
    }

    /**
     * Stores the status, but a DISCONNECTED value becomes UNPAIRED when the last connected watch
     * is no longer in the bonded list; for example with a saved address that is bonded,
     * DISCONNECTED stays DISCONNECTED, and after the phone forgets that device it is stored as
     * UNPAIRED.
     */
    private synchronized void setConnectionStatus(int status) {
        Log.d(TAG, "setConnectionStatus 1 status : " + status);
        mConnectionStatus = status;
        if (mConnectionStatus == DISCONNECTED) {
            if (!isUsedWatchUnpaired()) {
                mConnectionStatus = UNPAIRED;
            }
        }
        Log.d(TAG, "setConnectionStatus 2 status : " + status);
    }

    private int getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * Returns true only when the address saved under BT_MAC_ADDRESS in "LastConnectedDeviceInfo"
     * matches a bonded device's address; a missing address comes back as the empty string and
     * matches nothing, and a null adapter or empty bonded set also gives false.
     */
    private boolean isUsedWatchUnpaired() {

        String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        Log.d(TAG, "isUsedWatchUnpaired prevAddress : " + prevAddress);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null && prevAddress != null) {
            Set<BluetoothDevice> list = adapter.getBondedDevices();

            if (list != null) {
                Log.d(TAG, "list SIZE : " + list.size());
            }

            if ((list != null) && (list.size() > 0)) {
                Log.d(TAG, "list SIZE : " + list.size());
                Iterator<BluetoothDevice> iterator = list.iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice dev = iterator.next();
                    Log.d(TAG, "device ADDRESS : " + dev.getAddress());

                    if (dev.getAddress().equals(prevAddress)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads from "LastConnectedDeviceInfo" with an empty string default, so callers get "" rather
     * than null for a missing key.
     */
    private String getConnectedBluetoothAddressSharedPreferences(String _key) {
        SharedPreferences Preference = mContext.getSharedPreferences("LastConnectedDeviceInfo", 0);
        return Preference.getString(_key, "");
    }

    /**
     * Updates the connection panel texts; on tablets it also asks the list fragment to reattach
     * after 100 ms, so the side list can reflect the new state after the current message has
     * finished.
     */
    private synchronized void setConnectionText(int status) {
        Log.d(TAG, "setConnectionText status : " + status);
        if (Utilities.isTablet()) {
            FrameActivity mContext = (FrameActivity) this.mContext;
            if(FrameActivity.listFragment != null) {
                mRootView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FrameActivity mContext = (FrameActivity) PairedWatchActivity.this.mContext;
                        FrameActivity.listFragment.reAttach();
                    }
                }, 100);
            }

        }
        // CONNECTED offers disconnecting, DISCONNECTED offers connecting, and any other value,
        // UNPAIRED included, offers connecting with the unpaired status text.
        if (status == CONNECTED) {
            mConnectAction.setText(R.string.title_alertdialog_disconnect_popup);
            mConnectStatus.setText(R.string.main_connected);
        } else if (status == DISCONNECTED){
            mConnectAction.setText(R.string.title_activity_connect_popup);
            mConnectStatus.setText(R.string.main_disconnected);
        } else {
            mConnectAction.setText(R.string.title_activity_connect_popup);
            mConnectStatus.setText(R.string.main_bt_unpaired);
        }

    }

    /**
     * Acts on the stored status: a disconnected watch is reconnected, a connected one gets a
     * disconnect confirmation, and an unpaired one leads to turning Bluetooth on.
     */
    public void onClickConnection(View v) {
        int status = getConnectionStatus();

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        Log.d(TAG,  "onClickConnection status" + status);

        switch (status) {

            case DISCONNECTED:
                Log.d(TAG, "status DISCONNECTED");
                // When Bluetooth is off, this press only requests enabling it and returns, so the
                // user presses again to connect.
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                    return;
                }
                if (mManagerService != null) {
                    // Requests a connection through the service and shows the connecting popup;
                    // its close and the final status come later through ConnectionHandler messages
                    // 3, 2 or 11.
                    mManagerService.connectionManager("android.accessory.channel.request.action.CONNECT", true);
                    if (!mConnectDialog.isShowing()) {
                        mConnectDialog.show();
                    }
                    return;
                }
                break;

            case CONNECTED:
                Log.d(TAG, "status CONNECTED");
                // Does nothing when the disconnect dialog was never built or is already open, so
                // repeated taps do not stack it.
                if (mDisconnectdialog == null || mDisconnectdialog.isShowing())
                    return;

                // The message is rebuilt on each press so a rename since the dialog was built
                // shows up in it.
                mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
                mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);
                String alertDialogDisplayName;
                if(mRenameDeviceName.equals("null")) {
                    alertDialogDisplayName = mConnectedDeviceName;
                } else {
                    alertDialogDisplayName = mRenameDeviceName;
                }
                mDisconnectdialog.setMessage(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content, alertDialogDisplayName));
                mDisconnectdialog.show();
                break;

            case UNPAIRED:
                Log.d(TAG, "status UNPAIRED");
                String addr;
                // The setup wizard preference decides whether the Bluetooth-off question dialog is
                // shown (its default) or Bluetooth is simply turned on.
                boolean isShow = mContext.getSharedPreferences("bmanager_setupwizard", 0).getBoolean("bmanager_setupwizard_show_bt_connect_dialog", true);
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    if (isShow) {
                        if (mBTOffDialog == null)
                            mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(mContext).create();
                        if (!mBTOffDialog.isShowing())
                            mBTOffDialog.show();
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.enable();
                            return;
                        }

                        if (mManagerService != null) {
                            addr = mManagerService.IsConnectedHFP();
                            if (addr != null) {
                                mManagerService.connectionManager("android.accessory.channel.request.action.CONNECT", true);
                                if (!mConnectDialog.isShowing()) {
                                    mConnectDialog.show();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds, without showing, the disconnect confirmation; OK sends the disconnect request, turns
     * auto-connect back on and shows the progress popup that DisConnThread closes after about two
     * seconds.
     */
    private void showAlertDialogDisconnect(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);
        String alertDialogDisplayName;
        if (mRenameDeviceName.equals("null")) {
            alertDialogDisplayName = mConnectedDeviceName;
        } else {
            alertDialogDisplayName = mRenameDeviceName;
        }
        builder.setTitle(R.string.title_alertdialog_disconnect_popup).setMessage(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content, alertDialogDisplayName)).setCancelable(true)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mManagerService != null) {
                            mManagerService.connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
                            mManagerService.setAutoConnect(true);

                        }
                        dialog.dismiss();
                        makeDisconnectProgressDialog();
                        mDisconnectDlg.show();
                        DisConnThread dis = new DisConnThread();
                        dis.start();
                    }
                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        mDisconnectdialog = builder.create();
    }

    /**
     * Builds, without showing, the connection failure dialog whose OK shows the connecting popup,
     * waits one second and then requests the connection again.
     */
    public void showAlertDialogErrorConnect(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String errorText = this.getResources().getString(R.string.connection_fail);
        builder.setTitle(R.string.title_dialog_error).setMessage(errorText + mContext.getResources().getString(R.string.dialog_error_popup_content)).setCancelable(true)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Relies on mConnectDialog having been created in onCreateView before this
                        // dialog can be shown.
                        if (!mConnectDialog.isShowing()) {
                            mConnectDialog.show();
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mManagerService != null) {
                            mManagerService.connectionManager("android.accessory.channel.request.action.CONNECT", true);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        mConnectErrorDialog = builder.create();
    }

    /**
     * Waits about two seconds and then dismisses the disconnect progress popup if it is still
     * open; it does not look at the real connection state.
     */
    public class DisConnThread extends Thread implements Runnable {
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mDisconnectDlg != null && mDisconnectDlg.isShowing()){
                mDisconnectDlg.dismiss();
            }
        }
    }
    /**
     * Creates a fresh non-cancelable progress popup naming the watch by alias, or by connected
     * name when the alias is "null"; callers show it right after building it.
     */
    private void makeDisconnectProgressDialog() {

        mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
        mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);
        String DialogDisplayName;
        Log.d(TAG, "makeDisconnectProgressDialog mConnectedDeviceName : " + mConnectedDeviceName);
        Log.d(TAG, "makeDisconnectProgressDialog mRenameDeviceName : " + mRenameDeviceName);

        if (mRenameDeviceName.equals("null")) {
            DialogDisplayName = mConnectedDeviceName;

        } else {
            DialogDisplayName = mRenameDeviceName;

        }
        Log.d(TAG, "makeDisconnectProgressDialog DialogDisplayName : " + DialogDisplayName);

        mDisconnectDlg = new ProgressDialog(mContext);
        mDisconnectDlg.setMessage(
                getString(R.string.dialog_popup_disconnect_msg, DialogDisplayName)
                );
        mDisconnectDlg.setCancelable(false);
        mDisconnectDlg.setCanceledOnTouchOutside(false);
    }
    /**
     * Receives the service's connection events; its constructor ignores its argument, and as an
     * inner class it reaches the fragment's fields directly.
     */
    private class ConnectionHandler extends Handler {

        public ConnectionHandler(PairedWatchActivity paired_watch) {
        }
        @Override
        public void handleMessage(Message msg) {
            // Ignore messages once the frame activity is gone
            if (FrameActivity.getFrame() == null) {
                Log.d(TAG, "handler mContext is null");
                return;
            }

            // Codes handled are 1 connected (log only), 2 device disconnected, 11 first
            // connection, 3 channel connected, 4 channel disconnected, 9 show connecting popup, 5
            // pairing change and 6 rename availability; other codes are ignored.
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "MESSAGE_DEVICE_CONNECTED");

                    break;
                case 2:
                    Log.d(TAG, "MESSAGE_DEVICE_DISCONNECTED");
                    setConnectionStatus(DISCONNECTED);
                    setConnectionText(DISCONNECTED);

                    // An arg1 of 101 marks a connection attempt that took too long: connecting is
                    // cancelled in the service, the popup closes, a toast is shown, and the error
                    // dialog opens only when the first-connection dialog exists and is not
                    // showing.
                    if (msg.arg1 == 101) {
                        Log.d(TAG, "CONNECT_WAIT_TOO_LONG");
                        if (mManagerService != null) {
                            mManagerService.setConnectingState(false);
                            mManagerService.connectionCancel();
                        }
                        if (mConnectDialog.isShowing()) {
                            mConnectDialog.dismiss();
                        }
                        if (!mConnectErrorDialog.isShowing()) {
                            Log.d(TAG, "ConnectionHandler mConnectErrorDialog FAILCODE_TIMEOUT error");
                            Log.d(TAG, "Check mFirstConnectionDialog" + String.valueOf(mFirstConnectionDialog));

                            if(mFirstConnectionDialog != null) {
                                Log.d(TAG, "isShowing " + mFirstConnectionDialog.isShowing());
                            }
                            if(mFirstConnectionDialog != null && !mFirstConnectionDialog.isShowing()) {
                                mConnectErrorDialog.show();
                            }
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.timeout_to_connect), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 11:
                    Log.d(TAG, "MESSAGE_FIRST_CONNECT mConnectDialog " + mConnectDialog);

                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }

                    // The connecting popup is closed first so the first-connection question is not
                    // shown behind it.
                    showFirstConectionPopup();
                    break;
                case 3:
                    Log.d(TAG, "MESSAGE_CHANNEL_CONNECTED");
                    if (mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    if (mConnectErrorDialog.isShowing()) {
                        mConnectErrorDialog.dismiss();
                    }
                    if (mManagerService != null) {
                        // A connected channel ends any setup-wizard mode in the service before the
                        // status becomes CONNECTED.
                        mManagerService.setIsNowSetupwizard(false);
                    }
                    setConnectionStatus(CONNECTED);
                    setConnectionText(CONNECTED);
                    break;

                case 4:
                    Log.d(TAG, "MESSAGE_CHANNEL_DISCONNECTED");
                    if (mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    if (mDisconnectdialog.isShowing()) {
                        mDisconnectdialog.dismiss();
                    }
                    setConnectionStatus(DISCONNECTED);
                    setConnectionText(DISCONNECTED);
                    break;
                case 9:
                    // Shows the connecting popup only when it is not already open and the
                    // first-connection dialog exists but is hidden, so it never covers that
                    // question.
                    if (!mConnectDialog.isShowing()) {
                        Log.d(TAG, "Check mFirstConnectionDialog" + String.valueOf(mFirstConnectionDialog));

                        if(mFirstConnectionDialog != null) {
                            Log.d(TAG, "isShowing " + mFirstConnectionDialog.isShowing());
                        }
                        if(mFirstConnectionDialog != null && !mFirstConnectionDialog.isShowing()) {
                            mConnectDialog.show();
                        }
                    }
                    break;
                case 5:
                {
                    if (mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                    // arg1 of 1 means still paired: the status goes through setConnectionStatus as
                    // DISCONNECTED and the text follows whatever it became, so a watch missing
                    // from the bonded list shows UNPAIRED; any other arg1 sets UNPAIRED directly.
                    boolean pairFlag = (msg.arg1 == 1 ? true : false);
                    Log.d(TAG, "MESSAGE_BT_UNPAIRED msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);
                    if (pairFlag) {
                        setConnectionStatus(DISCONNECTED);
                        if(mConnectionStatus == UNPAIRED) {
                            setConnectionText(UNPAIRED);
                        } else {
                            setConnectionText(DISCONNECTED);
                        }
                        if(Utilities.isTablet()) {
                            setConnectionStatus(DISCONNECTED);
                            if (mConnectionStatus == UNPAIRED) {
                                setConnectionText(UNPAIRED);
                            } else {
                                setConnectionText(DISCONNECTED);
                            }
                        }
                    } else {
                        setConnectionStatus(UNPAIRED);
                        setConnectionText(UNPAIRED);
                        if(Utilities.isTablet()) {
                            setConnectionStatus(UNPAIRED);
                            setConnectionText(UNPAIRED);
                        }
                    }
                }
                break;
                case 6:
                {
                    // Rename is enabled only when arg1 is 1, Bluetooth is on and BTUtil still
                    // reports the watch as paired; any one of these failing disables it.
                    boolean pairFlag = ( msg.arg1 == 1 && mBluetoothAdapter.isEnabled()
                            && BTUtil.bluetoothpairCheck(mContext)) ? true : false;
                    Log.d(TAG, "MESSAGE_RENAME_STATUS msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);
                    setRenameListStatus(pairFlag);
                }

                break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks whether to move to setup for a new watch; it is not cancelable by touch or back, and a
     * second request while it is showing only logs.
     */
    private void showFirstConectionPopup() {
        Log.d(TAG, "showFirstConectionPopup");
        if(mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
            Log.d(TAG, "showFirstConectionPopup already showing");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.alertdialog_backkey_popup_content)).setMessage(R.string.bnr_reset_gear_move_setupwizard)
                    .setCancelable(false)
                    .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "showFirstConectionPopup OK! ConnectNewWatch mManagerService : " + mManagerService);

                            // Removes the stored wapplist.xml and, like ConnectNewWatchTodo,
                            // clears WatchId and the alias so the new watch starts without the old
                            // one's data.
                            File file = mContext.getFileStreamPath("wapplist.xml");
                            if (file.exists()) {
                                file.delete();
                            }
                            if (mManagerService != null) {
                                Log.d(TAG, "mManagerService not null. go to setupwizard setIsNowSetupwizard!!");
                                mManagerService.setIsNowSetupwizard(true);
                                mManagerService.checkIsNewWatch();
                            } else {
                                dialog.cancel();
                            }
                            // The last connected address is read before the setup activity starts
                            // so it can be passed as ADD_BT_ADDR_RESET.
                            String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
                            Log.d(TAG, "prevAddress : " + prevAddress);

                            SharedPreferences PreferenceSetupWizardFinish = mContext.getSharedPreferences("WatchId", 0);
                            SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
                            editorSetupWizardFinish.remove("WatchId");
                            Log.d(TAG, "DialogInterface delete SetupWizardFinish WatchId Preferences value");
                            editorSetupWizardFinish.commit();

                            SharedPreferences PreferenceDeleteRename = mContext.getSharedPreferences("DeviceInfo", 0);
                            PreferenceDeleteRename.edit().remove("MODEL_ALIASE_RENAME").commit();

                            mUnpairSetupWizard = true;
                            Intent intent = new Intent(mContext, SetupWizardConnectActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("unpair", true);
                            intent.putExtra("is_first_time", false);
                            intent.putExtra("ADD_BT_ADDR_RESET", prevAddress);
                            startActivity(intent);
                            // Both the main BManagerActivity and this screen's host are finished
                            // after the setup activity is started, leaving setup in front.
                            if (BManagerActivity.sBManager != null) {
                                BManagerActivity.sBManager.finish();
                            }
                            mContext.finish();
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "showFirstConectionPopup Cancel! Disconnect " + mManagerService);

                            if (mManagerService != null) {
                                Log.d(TAG, "Connection Service alive. Go Disconnect HFP , SAP");
                                // Cancelling disconnects the watch that triggered the question
                                // instead of keeping it connected without setup.
                                mManagerService.connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
                            }
                            dialog.cancel();
                        }
                    });
            mFirstConnectionDialog = builder.create();
            mFirstConnectionDialog.show();
        }
    }

    /**
     * On phones, enables or disables the rename row, changing its text color between a light and a
     * grey tone and its clickable and focusable state; tablets are left unchanged.
     */
    public void setRenameListStatus(boolean value) {
        String enableTextColor = "#f5f5f5";
        String disableTextColor = "#8d95a3";
        Log.d(TAG, "setRenameListStatus value : " + value);
        if (!Utilities.isTablet()) {
            if (mRenamelayout != null && mDeviceRenameMeun != null) {
                if (value) {
                    mDeviceRenameMeun.setTextColor(Color.parseColor(enableTextColor));
                    mRenamelayout.setClickable(true);
                    mRenamelayout.setFocusable(true);

                } else {
                    mDeviceRenameMeun.setTextColor(Color.parseColor(disableTextColor));
                    mRenamelayout.setClickable(false);
                    mRenamelayout.setFocusable(false);
                }
            }
        }
    }
}
