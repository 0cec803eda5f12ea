/*
 * Builds the plugin's main screen as a fragment that shows the connected watch's name. It hands
 * the list view, name label and connect button to the hosting GMMainFragmentActivity. The connect
 * button, the action-bar menu and help each route to new screens. Screens inside the plugin open
 * through GMSecondLevelActivity with a MENU extra naming the fragment class. Searching for a new
 * device instead enables this package, hands control to the watch manager app and then finishes,
 * while static helpers read and change a package's enabled state through PackageManager.
 */
package com.samsung.android.gear1plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.BTUtil;
import com.samsung.android.gear1plugin.util.CustomDialog;
import com.samsung.android.gear1plugin.util.PreferenceUtil;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GManagerActivity extends WrapperFragment implements AdapterView.OnItemClickListener {
    public static final int TABLET_DISCONNECTED = 1;
    public static final int TABLET_CONNECTED = 2;
    public static final int TABLET_UNPAIRED = 3;

    /**
     * Item ids for the two popup menu entries, matched in the click listener's switch.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    /**
     * Dialog type passed to CustomDialog for the disconnect confirmation.
     */
    public static final int OK_CANCEL = 3;

    private PopupMenu myPopupMenu1;

    private Button mConnButton = null;
    private CustomDialog disconnect_dialog = null;

    private final static String TAG = GManagerActivity.class.getSimpleName();

    /**
     * Request code for the paired-watch screen started from the connect button.
     */
    private final int START_PAIREDWATCH = 9910;

    public PackageManager mPackageManager;
    public PackageInfo mPackageInfo;
    public String versionCode;
    public String versionName;
    public String installedPackageVersionCode;
    public int installedPackageVersionCodeInteger;

    /**
     * These are static, so they point at the views of the most recently created view hierarchy.
     */
    public static TextView mConnText = null;
    public static TextView mDeviceName = null;

    public boolean readXMLFlag = false;
    public boolean bDialogShow = false;
    public boolean mCheckXMLData = false;

    public static boolean isFotaUpdate = false;
    public static boolean isAppUdate = false;
    public static boolean isMustInstall = false;
    public static int curAppVerCode = 0;
    public static boolean mCheckChannel = false;

    /**
     * Read when building the view. When true, the name shows the no-device text, and unless
     * Bluetooth reports a pairing, the host is told the watch is unpaired.
     */
    private static boolean isBManagerActivityNowUnpairState = false;

    private static BManagerListView mMainListView;
    private boolean mIsSupportMoreNoti = false;


    public List<String> providerList = new ArrayList<String>();
    public List<String> thirdPartyAppList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_bmanager, container, false);

        Log.d("plugin", "mIsSupportMoreNoti : " + mIsSupportMoreNoti);
        // Built here, before onStart refreshes it; its menu items depend on whether the SA channel
        // is currently connected.
        mMainListView = new BManagerListView(getActivity(), mIsSupportMoreNoti, v);

        Log.d("TAG", "isSAChannelConnected : " + GMMainFragmentActivity.isSAChannelConnected);
        mMainListView.setMainMenuListItem(GMMainFragmentActivity.isSAChannelConnected);

        ((GMMainFragmentActivity) getActivity()).setMMainListView(mMainListView);

        mDeviceName = (TextView) v.findViewById(R.id.Bmanagerdevicename);

        // set device name
        Log.d(TAG, "mDeviceName : " + mDeviceName);
        ((GMMainFragmentActivity) getActivity()).setDeviceName(mDeviceName);

        if (isBManagerActivityNowUnpairState) {
            mDeviceName.setText(getResources().getString(R.string.main_nodevice));
        } else {
            String connectedDeviceName = PreferenceUtil.getConnectedDeviceNameSharedPreferences(getActivity(), "MODEL_NAME");
            String connectedDeviceAliaseRename = PreferenceUtil.getConnectedAliaseDeviceRenameSharedPreferences(getActivity(),
                    "MODEL_ALIASE_RENAME");

            // The alias wins unless it is null or the literal text "null". In that case the model
            // name is used, and an empty model name gives the no-device text. Example: alias
            // "null" with model "Gear" shows Gear, while alias "My watch" shows My watch whatever
            // the model.
            if (connectedDeviceAliaseRename == null) {
                if ("".equals(connectedDeviceName)) {
                    mDeviceName.setText(getResources().getString(R.string.main_nodevice));
                } else {
                    mDeviceName.setText(connectedDeviceName);
                }
            } else if ("null".equals(connectedDeviceAliaseRename)) {
                if ("".equals(connectedDeviceName)) {
                    mDeviceName.setText(getResources().getString(R.string.main_nodevice));
                } else {
                    mDeviceName.setText(connectedDeviceName);
                }
            } else {
                mDeviceName.setText(connectedDeviceAliaseRename);
            }
        }

        mConnButton = (Button) v.findViewById(R.id.BmanagerConnButton);
        mConnText = (TextView) v.findViewById(R.id.BmanagerConn);

        // A positive Bluetooth pairing check always reports paired; otherwise paired is reported
        // only while the unpair flag is false.
        if (BTUtil.bluetoothpairCheck(getActivity())) {
            ((GMMainFragmentActivity) getActivity()).setConnectStateBluetoothPaired(true);
        } else {
            Log.d(TAG, "onCreate isBManagerActivityNowUnpairState :" + isBManagerActivityNowUnpairState);
            if (isBManagerActivityNowUnpairState) {
                ((GMMainFragmentActivity) getActivity()).setConnectStateBluetoothPaired(false);
            } else {
                ((GMMainFragmentActivity) getActivity()).setConnectStateBluetoothPaired(true);
            }
        }
        Log.d(TAG, "mConnButton  =" + mConnButton);
        // set connButton
        ((GMMainFragmentActivity) getActivity()).setConnButton(mConnButton);
        mConnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.d(TAG, "mConnButton onClick isSAChannelConnected=" + GMMainFragmentActivity.isSAChannelConnected + " mIsBound= " + mIsBound);
                Intent intent = new Intent(getActivity(), GMSecondLevelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("MENU", PairedWatchActivity.class.getName());

                // The status is 1 when the SA channel is connected, 2 when the status text
                // currently shows the unpaired string, and 0 otherwise. The connected check comes
                // first, so a connected channel gives 1 whatever the text says.
                int connectionStatus;
                if (GMMainFragmentActivity.isSAChannelConnected) {
                    connectionStatus = 1;
                } else if (mConnText.getText().equals(v.getResources().getString(R.string.main_bt_unpaired))) {
                    connectionStatus = 2;
                } else {
                    connectionStatus = 0;
                }
                Log.d(TAG, "mConnButton connectionStatus : " + connectionStatus);

                intent.putExtra("CONNECTION_STATUS", connectionStatus);
                // REORDER_TO_FRONT brings an existing second-level activity forward instead of
                // stacking another; the result returns under START_PAIREDWATCH.
                startActivityForResult(intent, START_PAIREDWATCH);
            }
        });
        return v;
    }

    View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(TAG, "entered by Plug button");
            startPopupMenu(v);
        }
    };

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Runs on each start, refreshing the list and adding the action-bar button whose click
        // opens the popup menu.
        mMainListView.notifyDataSetChanged();
        ActionBarButton actionButton = new ActionBarButton(R.drawable.manager_ic_menu2, 0, 0, buttonListener);
        mActionBarHelper.addActionButton(actionButton);
    }

    public void startPopupMenu(View v) {
        // A new popup is built on every tap and kept in myPopupMenu1 so onPause can dismiss it.
        myPopupMenu1 =new PopupMenu(getActivity(),v);
        myPopupMenu1.getMenu().add(0,ONE,0,R.string.popupmenu_search_for_new_device).setOnMenuItemClickListener(null);
        myPopupMenu1.getMenu().add(0,TWO,0,R.string.menu_help);
        myPopupMenu1.show();
        myPopupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {

                switch(arg0.getItemId()){
                case ONE:
                    // While connected, searching for a new device first asks for confirmation. OK
                    // starts the watch manager flow only if the main activity instance exists, and
                    // both buttons dismiss the dialog.
                    if (BManagerConnectionService.getConnectionState()) {
                        String mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(getBaseContext());
                        disconnect_dialog = new CustomDialog(getActivity(), OK_CANCEL);
                        disconnect_dialog.setTitleText(getActivity().getResources().getString(R.string.popupmenu_search_for_new_device));
                        disconnect_dialog.setCanceledOnTouchOutside(false);
                        // U+202A is the Unicode left-to-right embedding mark, which keeps the
                        // device name in left-to-right order inside right-to-left text.
                        disconnect_dialog.setMessageText(getActivity().getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content,
                                "\u202A"+ mConnectedDeviceName));
                        disconnect_dialog.setOkHandler(new Handler() {
                            public void handleMessage(Message msg) {
                                if (GMMainFragmentActivity.getInstance() != null) {
                                    startNewDeviceActivity(true);
                                }
                                disconnect_dialog.dismiss();
                            }
                        });
                        disconnect_dialog.setCancelHandler(new Handler() {
                            public void handleMessage(Message msg) {
                                disconnect_dialog.dismiss();
                            }
                        });
                        disconnect_dialog.show();
                    } else {
                        if (GMMainFragmentActivity.getInstance() != null) {
                            startNewDeviceActivity(true);
                        }
                    }
                    break;
                case TWO:
                    startHelp();
                    break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });        
    }

    void startHelp() {
        Log.d(TAG, "Start Help");
        Intent intent = new Intent(getActivity(), GMSecondLevelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MENU", Help.class.getName());
        getActivity().startActivity(intent);
    }

    /**
     * Returns false only for COMPONENT_ENABLED_STATE_DISABLED; enabled, default and other disabled
     * states give true. An unknown package also gives true, since the IllegalArgumentException
     * that PackageManager throws for it is caught.
     */
    public static boolean isEnabledApplication(Context context, String pkgname) {
        boolean res = true;
        try {
            int value = context.getPackageManager().getApplicationEnabledSetting(pkgname);
            Log.d(TAG, "isEnabled [" + pkgname + "] :: value = " + value);
            if (value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                res = false;
            } else {
                res = true;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "isEnabled :: IllegalArgumentException");
        }
        return res;
    }

    /**
     * Sets the package to explicitly enabled or disabled with flags 0; for an unknown package it
     * only logs.
     */
    public static void changeComponent(Context context, String pkgname, boolean state) {
        Log.d(TAG, "change state for [" + pkgname + "] to [" + state + "]");

        try {
            context.getPackageManager().setApplicationEnabledSetting(pkgname,
                    (state ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED), 0);
            Log.d(TAG, "changed [" + pkgname + "]");
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "changeComponent :: IllegalArgumentException");
        }

    }

    public static void enableGear1Plugin(Context context) {
        Log.i(TAG, "enableGear1Plugin");

        // The setting changes only when it reads as disabled, so an already enabled or
        // default-state package is left as is.
        if (!isEnabledApplication(context, "com.samsung.android.gear1plugin")) {
            changeComponent(context, "com.samsung.android.gear1plugin", true);
        } else {
            Log.d(TAG, "already enabled [com.samsung.android.gear1plugin]");
        }

    }

    public void startNewDeviceActivity(boolean bConn) {
        Log.i(TAG, "startNewDeviceActivity(" + bConn + ")");

        // The package is enabled before handing off. The intent then targets the watch manager
        // package and names the activity in the classname extra, with connstatus carrying bConn
        // and isFromPlugin marking the caller.
        enableGear1Plugin(getActivity());
        Log.i(TAG, "enabled all");
        Intent intent = new Intent();
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");

        intent.putExtra("connstatus", bConn);
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        // Dismissing here keeps a popup from staying open after the screen leaves the foreground;
        // the null check covers pauses before any menu was opened.
        if(myPopupMenu1 != null){
            myPopupMenu1.dismiss();
        }
        super.onPause();
    }

    private boolean mIsBound = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
