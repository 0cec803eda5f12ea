/*
 * Shows the paired watch's name, model and software details from stored preferences, and drives
 * connect, disconnect, rename and new-watch setup from that screen. The connection status has
 * three states. It is derived at creation, then updated by messages the connection service posts
 * to ConnectionHandler, which also shows or hides the reusable dialogs built in onCreateView.
 * Tapping the connect panel while disconnected starts Bluetooth discovery for the remembered watch
 * address, with a 4-second timeout. The ACTION_FOUND receiver or the timeout runnable, whichever
 * comes first, either hands off to another app's setup flow or continues with connect(). onDestroy
 * detaches the handler from the service, clears pending messages and the timeout, unregisters the
 * receiver and dismisses every dialog.
 */
package com.samsung.android.gear1plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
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
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchInformation_softwareUpgrade;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.gear1plugin.util.BTUtil;
import com.samsung.android.gear1plugin.util.PreferenceUtil;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.samsung.android.app.watchmanager.RecycleUtils;

/**
 * 
 * PairedWatchActivity shows the paired watch's settings and runs the selected connection actions.
 */
public class PairedWatchActivity extends BaseFragment implements BackupNResetProgressListener,
		TextView.OnEditorActionListener {

	/**
	 * The three connection states. They line up with GMMainFragmentActivity.mConnStatus minus one,
	 * and setConnectionStatus may turn DISCONNECTED into UNPAIRED when the last watch address is
	 * no longer bonded.
	 */
	public final static int DISCONNECTED = 0;
	public final static int CONNECTED = 1;
	public final static int UNPAIRED = 2;

	private static final String TAG = "PairedWatchActivity";

	/**
	 * Read by the click and back handlers. Writes go through the synchronized setConnectionStatus
	 * so the UNPAIRED rule is applied.
	 */
	private int mConnectionStatus = DISCONNECTED;
	/**
	 * Copies the static service reference once, when the fragment is constructed, so a later
	 * assignment to GMMainFragmentActivity.mConnService is not seen here. Several methods read the
	 * static field directly instead.
	 */
	public BManagerConnectionService mManagerService = GMMainFragmentActivity.mConnService;

	/**
	 * Built once in onCreateView around the connection handler. It is shown while a connect
	 * request is pending and dismissed by handler messages 2, 3, 4, 5 and 11.
	 */
	public ConnectPopupCustomDialog mConnectDialog = null;
	private ProgressDialog mDisconnectDlg = null;
	private AlertDialog mDisconnectdialog = null;
	private AlertDialog mRenameDialog = null;
	private AlertDialog mAnotherDeviceConnectDialog = null;
	private BluetoothAdapter mBluetoothAdapter;
	private MenuItem addItem;
	/**
	 * Static, so the Bluetooth-off dialog is shared across instances; onResume dismisses it once
	 * the adapter reports enabled.
	 */
	private static Dialog mBTOffDialog = null;
	private RelativeLayout mRenamelayout;
	private View mRootView;
	private AlertDialog mConnectErrorDialog = null;
	private AlertDialog mFirstConnectionDialog = null;
	private String mConnectedDeviceName;
	private String mRenameDeviceName;
	private EditText mDeviceNameEdit;
	private TextView mDeviceRenameMeun;
	private SharedPreferences mPreference;
	/**
	 * Holds the stored rename when one exists, otherwise the connection name.
	 */
	private String mDispalyDeviceName;
	private String mModel;
	private String mAndroidVersion;
	private String mSoftwareVersion;

	/**
	 * Static handler and timeout runnable shared by all instances. doDiscovery replaces mRunnable
	 * each time, and both the receiver and onDestroy remove the pending one.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable mRunnable;

	/**
	 * Static flag set just before the host activity finishes to enter the setup wizard; others
	 * read it through getUnpairSetupWizard.
	 */
	public static boolean mUnpairSetupWizard = false;

	private Activity mContext;
	private TextView mConnectStatus;
	private TextView mConnectAction;
	private CustomActionBar mCustomActionBar;
	private TextView mConnectedDeviceNameMeunList;

	/**
	 * The view lookups for the status texts must come before setConnectionText at the end.
	 * mConnectDialog must be built before any click or handler message reaches it, because those
	 * paths call isShowing on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView of PairedWatch");

		mContext = getActivity();

		mRootView = inflater.inflate(R.layout.activity_watch_unpair, container, false);
		setHasOptionsMenu(true);

		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

		ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.unpair_scroll_view);
		// The edge-glow call is wrapped because the platform method may be absent at runtime.
		// NoSuchMethodError and other exceptions are only logged, so the screen still opens.
		try {
			if (scrollView != null)

				standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources()
						.getDrawable(R.drawable.tw_overscroll_glow_holo));

			else {
				Log.e(TAG, "ListView is NULL");
			}

		} catch (NoSuchMethodError e) {
			Log.e(TAG, "updateCustomEdgeGlow ERROR");
		} catch (Exception e) {
			Log.e(TAG, "updateCustomEdgeGlow Exception");
			e.printStackTrace();
		}

		// Built up front so onResume can dismiss it and the UNPAIRED click path can reuse it.
		mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(mContext).create();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Stays registered until the watch is found or the fragment is destroyed. Before
		// doDiscovery sets connectedWearableID, that ID is null, so no found device matches and
		// the receiver does nothing.
		mContext.registerReceiver(mReceiver, filter);

		mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);
		mDeviceRenameMeun = (TextView) mRootView.findViewById(R.id.textmenurename);

		mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
		mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

		mRenamelayout = (RelativeLayout) mRootView.findViewById(R.id.device_rename_layout);
		mRenamelayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickRename(v);
			}
		});

		RelativeLayout connectPanel = (RelativeLayout) mRootView.findViewById(R.id.connect_panel);
		connectPanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickConnection(v);
			}
		});

		mConnectStatus = (TextView) mRootView.findViewById(R.id.connect_status);
		mConnectAction = (TextView) mRootView.findViewById(R.id.connect_action);

		// Routes service messages to this fragment's handler; onDestroy passes null to stop them.
		if (mManagerService != null) {
			mManagerService.setMsg2Handler(mConnectionHandler);
		}

		// PreferenceUtil must return a non-null rename, since equals is called on it. The literal
		// text "null" selects the connection name instead.
		if (mRenameDeviceName.equals("null")) {
			mDispalyDeviceName = mConnectedDeviceName;
		} else {
			mDispalyDeviceName = mRenameDeviceName;
		}

		mConnectedDeviceNameMeunList.setText(mDispalyDeviceName);

		// These build the disconnect, connect-error and other-device dialogs without showing them.
		// The disconnect dialog's message is refreshed with the current name when it is shown.
		showAlertDialogDisconnect(mContext);
		showAlertDialogErrorConnect(mContext);
		showAnotherDeviceDisconnect(mContext);
		updatedDeviceInfo();

		// Example: if mConnStatus holds 2, status becomes 1 (CONNECTED). If it holds 1, status
		// becomes 0 (DISCONNECTED), which setConnectionStatus turns into UNPAIRED when the
		// previous address is not among the bonded devices.
		int status = GMMainFragmentActivity.mConnStatus - 1;
		setConnectionStatus(status);

		setConnectionText(mConnectionStatus);
		Log.d(TAG, "onCreate mConnectionStatus : " + mConnectionStatus);

		// Created after the status is known and shared by every connect path and handler case.
		mConnectDialog = new ConnectPopupCustomDialog(mContext, mConnectionHandler);

		// Opens the second-level host activity, with the MENU extra naming the software-upgrade
		// screen class.
		Button SUbtn01 = (Button) mRootView.findViewById(R.id.watch_information_btn_01);
		SUbtn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, GMSecondLevelActivity.class);
				mIntent.putExtra("MENU", WatchInformation_softwareUpgrade.class.getName());
				mContext.startActivity(mIntent);
			}
		});

		// The rename row is enabled only when Bluetooth is on and the pair check passes; handler
		// message 6 recomputes this later.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled() && BTUtil.bluetoothpairCheck(mContext)) {
			setRenameListStatus(true);
		} else {
			setRenameListStatus(false);
		}

		return mRootView;
	}

	@Override
	public void onStart() {
		// On phones the second-depth mode is set before super.onStart runs.
		if (!Utilities.isTablet()) {
			setSecondDepth(true);
		}
		super.onStart();
		FragmentActivity fragment = getActivity();
		// The action bar helper is replaced by the value addActionBarButton returns, so later
		// starts build on the updated helper.
		mCustomActionBar = new CustomActionBar(mActionBarHelper, fragment);
		// pass the string to resource of the fragment you want to show
		mCustomActionBar.customizeActionBar(R.string.title_activity_paired_watch);
		mActionBarHelper = mCustomActionBar.addActionBarButton(getActivity());

	}

	/**
	 * updatedDeviceInfo
	 * 
	 * Loads the latest device info from the preferences into the members and views.
	 */
	private void updatedDeviceInfo() {
		// Opened lazily and cached; the rename save path reuses the same instance.
		if (mPreference == null) {
			mPreference = mContext.getSharedPreferences("DeviceInfo", Activity.MODE_PRIVATE);
		}

		String model = mPreference.getString("MODEL", null);

		Log.d(TAG, "updatedDeviceInfo model= " + model);

		// When MODEL is missing nothing is assigned, so the views keep whatever text they already
		// hold.
		if (model != null) {
			mModel = model;

			// Tablets read only the software version and leave the Android-version view untouched.
			if (!Utilities.isTablet()) {
				mAndroidVersion = mPreference.getString("ANDROID_VERSION", null);
				mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
				Log.d(TAG, "mModel= " + mModel + " mAndroidVersion= " + mAndroidVersion + "mSoftwareVersion= "
						+ mSoftwareVersion);
			} else {
				mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
			}

			TextView textView = (TextView) mRootView.findViewById(R.id.device_model);
			textView.setText(mModel);

			if (!Utilities.isTablet()) {
				textView = (TextView) mRootView.findViewById(R.id.device_androidversion);
				textView.setText(mAndroidVersion);
			}

			textView = (TextView) mRootView.findViewById(R.id.device_softwareversion);
			textView.setText(mSoftwareVersion);
		}
	}

	/**
	 * Only logs for the rename field. Returning false leaves the key event to the default editor
	 * handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (v.getId()) {
		case R.id.devicenameedit:
			Log.d(TAG, " onEditorAction() devicenameedit called ");
			break;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button routes to the activity's back handling; every other item goes to the
		// superclass.
		boolean ret = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			mContext.onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * Launches an activity in another package by passing its class name as an extra, then marks
	 * the tablet host to finish and finishes the current activity.
	 */
	private void startNewDeviceActivity(boolean bConn) {
		Log.i(TAG, "startNewDeviceActivity(" + bConn + ")");

		Intent intent = new Intent();
		intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
		intent.setPackage("com.samsung.android.app.watchmanager");
		intent.putExtra("connstatus", bConn);
		intent.putExtra("isFromPlugin", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);

		GMMainFragmentActivity.tabletFinish = true;
		getActivity().finish();
	}

	/**
	 * Phones return RESULT_OK only when CONNECTED and RESULT_CANCELED otherwise; tablets set no
	 * result.
	 */
	public void doBackPressed() {
		if (!Utilities.isTablet()) {
			Intent intent = new Intent();
			int status = getConnectionStatus();
			Log.d(TAG, "onBackPressed status : " + status);
			if (status == CONNECTED) {
				mContext.setResult(Activity.RESULT_OK, intent);
			} else {
				mContext.setResult(Activity.RESULT_CANCELED, intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The popup menu is dismissed so it does not stay attached to a paused window.
		PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
		if (mPopUpMenu != null) {
			mPopUpMenu.dismiss();
		}

		// Re-reads the Bluetooth alias of the remembered address and stores it as the rename. This
		// way a rename made elsewhere shows up here and in the service notification.
		String ConnectBTAddress = PreferenceUtil.getConnectBluetoothAddress(mContext);
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		// An empty address, or the placeholder text "Not connected device", means there is no
		// watch to query.
		if (!ConnectBTAddress.equals("") && !ConnectBTAddress.equals("Not connected device")) {
			BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(ConnectBTAddress);
			String ConnectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
			if (ConnectBTAliaseName != null) {
				SharedPreferences preference = mContext.getSharedPreferences("DeviceInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editorDeviceName = preference.edit();
				editorDeviceName.putString("MODEL_ALIASE_RENAME", ConnectBTAliaseName);
				editorDeviceName.commit();
				mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);
				if (mConnectedDeviceNameMeunList != null) {
					mConnectedDeviceNameMeunList.setText(ConnectBTAliaseName);
				}

				if (GMMainFragmentActivity.mConnService != null) {
					GMMainFragmentActivity.mConnService.setNotification();
				}
			}
		}
	}

	@Override
	protected void customizeActionBar() {
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "  onResume()  ");

		// On phones the action bar is reset to show home-as-up with the screen title and icon, and
		// any custom view is cleared.
		if (!Utilities.isTablet()) {
			ActionBar actionBar = mContext.getActionBar();

			if (actionBar != null) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
						| ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(getString(R.string.title_activity_paired_watch));
				actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);
				actionBar.setCustomView(null);
			}
		}

		String ConnectBTAddress = PreferenceUtil.getConnectBluetoothAddress(mContext);
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (mBluetoothAdapter != null) {
			// If BT is enabled, dismiss the BT off dialog
			if (mBluetoothAdapter.isEnabled()) {
				Log.d(TAG, "BT is enable!!");

				if (mBTOffDialog != null && mBTOffDialog.isShowing()) {
					Log.d(TAG, "BTOffDialog is showing, dismiss()!!");
					mBTOffDialog.dismiss();
				}

			}
		}

		// Same alias refresh as onPause, plus a reload of model and version info.
		if (!ConnectBTAddress.equals("") && !ConnectBTAddress.equals("Not connected device")) {
			BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(ConnectBTAddress);
			String ConnectBTAliaseName = standin.platform.SamsungPlatform.getAliasName(bluetoothDevice);
			updatedDeviceInfo();
			if (ConnectBTAliaseName != null) {
				SharedPreferences preference = mContext.getSharedPreferences("DeviceInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editorDeviceName = preference.edit();
				editorDeviceName.putString("MODEL_ALIASE_RENAME", ConnectBTAliaseName);
				editorDeviceName.commit();
				mConnectedDeviceNameMeunList = (TextView) mRootView.findViewById(R.id.unpair_device_name);
				mConnectedDeviceNameMeunList.setText(ConnectBTAliaseName);

				if (GMMainFragmentActivity.mConnService != null) {
					GMMainFragmentActivity.mConnService.setNotification();
				}
			}
		}

		// Re-attaches the input watcher to the edit field of a rename dialog built earlier.
		if (mDeviceNameEdit != null && mRenameDialog != null) {
			mDeviceNameEdit.addTextChangedListener(textWatcherInput);
		}

		// On tablets the service's channel flag decides the state. When DISCONNECTED is passed,
		// setConnectionStatus may still store UNPAIRED, while the label is set from the value
		// passed in.
		if (Utilities.isTablet()) {
			if (BManagerConnectionService.isSAChannelConnected) {
				setConnectionStatus(CONNECTED);
				setConnectionText(CONNECTED);
			} else {
				setConnectionStatus(DISCONNECTED);
				setConnectionText(DISCONNECTED);
			}
		}
	}

	/**
	 * Builds a new rename dialog on each tap, prefilled with the alias or the connection name and
	 * fully selected. The positive button's real listener is set after show(). A builder listener
	 * would close the dialog on every press, which would make it impossible to keep the dialog
	 * open on empty input.
	 */
	public void onClickRename(View v) {

		Log.d(TAG, "onClickRename");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_edittext_pairedwatch_device_rename, (ViewGroup) v.findViewById(R.id.layout_root));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String alertDialogEditDisplayName;

		// Any earlier edit field reference is replaced by the one in this new layout; the text
		// watcher and the save handler read through this field.
		mDeviceNameEdit = (EditText) layout.findViewById(R.id.devicenameedit);

		mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
		mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

		if (mRenameDeviceName.equals("null")) {
			alertDialogEditDisplayName = mConnectedDeviceName;
		} else {
			alertDialogEditDisplayName = mRenameDeviceName;
		}

		if (mDeviceNameEdit != null) {
			mDeviceNameEdit.setText(alertDialogEditDisplayName);
			mDeviceNameEdit.selectAll();
			mDeviceNameEdit.setOnEditorActionListener(this);
			mDeviceNameEdit.addTextChangedListener(textWatcherInput);
		}

		builder.setTitle(R.string.title_alertdialog_device_name_popup).setCancelable(true).setView(layout)
				.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface renameDialog, int id) {
						// Handled by the button's own click listener set below
					}
				}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface renameDialog, int id) {
						renameDialog.cancel();
					}
				});

		mRenameDialog = builder.create();
		mRenameDialog.show();

		// Set Soft Input Mode to show software keyboard automatically
		mRenameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		if (mRenameDialog != null) {
			Button b = mRenameDialog.getButton(AlertDialog.BUTTON_POSITIVE);

			// Disabled until the watcher sees a change, so the unchanged prefilled name cannot be
			// saved.
			b.setEnabled(false);

			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Log.d(TAG, "backup watch settings background");

					String editedDeviceName = mDeviceNameEdit.getText().toString();
					// Trimmed before checking. Example: "  " trims to length 0, so a toast appears
					// and the dialog stays open.
					String saveConnectedDeviceName = editedDeviceName.trim();
					if (saveConnectedDeviceName.length() == 0) {
						Toast.makeText(mContext, R.string.error_enter_device_name, Toast.LENGTH_SHORT).show();
					} else {
						mConnectedDeviceNameMeunList.setText(saveConnectedDeviceName);
						Log.d(TAG, "saveConnectedDeviceName : " + saveConnectedDeviceName);

						if (mPreference == null) {
							mPreference = mContext.getSharedPreferences("DeviceInfo", Activity.MODE_PRIVATE);
						}

						SharedPreferences.Editor editorDeviceName = mPreference.edit();
						// The trimmed name is stored as the rename before the Bluetooth alias is
						// set, so the notification refresh below reads the new value.
						editorDeviceName.putString("MODEL_ALIASE_RENAME", saveConnectedDeviceName);
						editorDeviceName.commit();

						setBluetoothAliase(saveConnectedDeviceName);
						if (GMMainFragmentActivity.mConnService != null) {
							GMMainFragmentActivity.mConnService.setNotification();
						}

						mRenameDialog.dismiss();
						// Tablets re-attach the list fragment so the side list picks up the new
						// name.
						if (Utilities.isTablet()) {
							((GMMainFragmentActivity) getActivity()).listFragment.reAttach();
						}
					}

				}
			});
		}
	}

	/**
	 * Clears the WatchId preference and the stored rename, marks the service as in setup wizard
	 * and starts the wizard. The static flag is set before the host activity finishes, so it is
	 * visible once this screen is gone.
	 */
	private void ConnectNewWatchTodo() {

		Log.d(TAG, "ConnectNewWatchTodo delete setupwizard check file and device aliase rename");

		SharedPreferences PreferenceSetupWizardFinish = mContext.getSharedPreferences("WatchId", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
		editorSetupWizardFinish.remove("WatchId");

		Log.d(TAG, "ConnectNewWatchTodo delete SetupWizardFinish WatchId Preferences value");

		editorSetupWizardFinish.commit();

		// deleted device aliase rename
		SharedPreferences PreferenceDeleteRename = mContext.getSharedPreferences("DeviceInfo", Activity.MODE_PRIVATE);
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
	 * When the status is DISCONNECTED or UNPAIRED, setup starts at once. When connected, a
	 * confirmation comes first; its OK sends DISCONNECT, turns auto-connect on, shows the 2-second
	 * progress dialog and then runs the same setup path.
	 */
	public void onClickUnpair(View v) {

		Log.d(TAG, "onClickConnectNewDevice");

		int status = getConnectionStatus();

		if (status == DISCONNECTED || status == UNPAIRED) {

			Log.d(TAG, "without AlertDialog");

			performConnectNewGear();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle(R.string.menu_unpair).setMessage(getString(R.string.alertdialog_unpair_popup_content)).setCancelable(true)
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

							performConnectNewGear();
						}
					}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog a = builder.create();
			a.show();
		}
	}

	/**
	 * Stops the connection service only when getServiceTaskName finds it running. Setup-wizard
	 * mode is set on the service first.
	 */
	private void performConnectNewGear() {
		if (GMMainFragmentActivity.mConnService != null) {

			GMMainFragmentActivity.mConnService.setIsNowSetupwizard(true);

			boolean check = getServiceTaskName();

			Log.d(TAG, "OnCreate check= " + check);

			if (check) {
				mContext.stopService(new Intent(mContext, BManagerConnectionService.class));
			}

		}

		// Records the new-device menu state before the preferences are cleared and the wizard
		// starts.
		GMMainFragmentActivity.setCreateNewDeviceMenuSelectState(true);

		ConnectNewWatchTodo();
	}

	/**
	 * The extras mark this as an unpair run that is not a first-time setup; CLEAR_TOP drops any
	 * activities above an existing wizard instance.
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
	 * Finds the bonded device whose address equals the remembered one, sets its alias and
	 * broadcasts the name-change action with the device and new name. If no bonded device matches,
	 * nothing is changed.
	 */
	public void setBluetoothAliase(String value) {

		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		String WathcAddressCheck = PreferenceUtil.getConnectBluetoothAddress(mContext);

		if (pairedDevices != null) {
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
		} else {
			Log.i(TAG, "pairedDevices is null");
		}
	}

	@Override
	public void onProgressComplete(int where, ArrayList<String> deletePackage) {

		if (where == 1) {
			Log.d(TAG, "Auto BackUp Success..");
		}
	}

	@Override
	public void onProgressRetry(int where) {
		Log.d(TAG, "onProgressRetry");
	}

	@Override
	public void onProgressError(int where, int error) {
	}

	@Override
	public void onProgressCancel(int where) {
	}

	/**
	 * Scans at most 256 running services for this app's connection service class and stops at the
	 * first match. It returns false when the list is null or has no match.
	 */
	public boolean getServiceTaskName() {
		boolean checked = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> task = am.getRunningServices(256);
		if (task != null) {
			for (ActivityManager.RunningServiceInfo serviceInfo : task) {
				if (serviceInfo.service.getClassName().equals(BManagerConnectionService.class.getName())) {
					checked = true;
					Log.d(TAG, "Service is : " + checked);
					break;
				}
			}
		}
		return checked;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		super.onDestroy();
		// The teardown only runs if onCreateView set mContext.
		if (mContext != null) {
			if (mManagerService != null) {
				// The service is told to drop this handler before its queued messages are cleared,
				// so it stops posting new ones to a destroyed fragment.
				mManagerService.setMsg2Handler(null);
			}

			if (mConnectionHandler != null) {
				// Clears every message code that ConnectionHandler handles (1, 2, 3, 4, 5, 6, 9,
				// 11).
				mConnectionHandler.removeMessages(1);
				mConnectionHandler.removeMessages(2);
				mConnectionHandler.removeMessages(11);
				mConnectionHandler.removeMessages(3);
				mConnectionHandler.removeMessages(4);
				mConnectionHandler.removeMessages(9);
				mConnectionHandler.removeMessages(5);
				mConnectionHandler.removeMessages(6);
			}

			if (mHandler != null && mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}

			// The receiver unregisters itself once it finds the watch, so a second unregister
			// throws IllegalArgumentException here and is only logged.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "mReceiver already unregistered");
			}

			// Each dialog is dismissed if showing and then dropped, so none stays attached to the
			// finished window.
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

			if (mAnotherDeviceConnectDialog != null) {
				if (mAnotherDeviceConnectDialog.isShowing()) {
					mAnotherDeviceConnectDialog.dismiss();
				}
				mAnotherDeviceConnectDialog = null;
			}

			if (mConnectErrorDialog != null) {
				if (mConnectErrorDialog.isShowing()) {
					mConnectErrorDialog.dismiss();
				}
				mConnectErrorDialog = null;
			}

			if (mFirstConnectionDialog != null) {
				if (mFirstConnectionDialog.isShowing()) {
					mFirstConnectionDialog.dismiss();
				}
				mFirstConnectionDialog = null;
			}

			if (!Utilities.isTablet()) {
				// On phones, view resources under the window's decor view are recycled through the
				// shared utility.
				RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			}

			System.gc();

		}

	}

	/**
	 * Example: called with 0 while the previous address is not bonded, the stored status becomes 2
	 * (UNPAIRED). Called with 0 while it is still bonded, the status stays 0.
	 */
	private synchronized void setConnectionStatus(int status) {
		Log.d(TAG, "setConnectionStatus 1 status : " + status);

		mConnectionStatus = status;

		if (mConnectionStatus == DISCONNECTED && isUsedWatchUnpaired() == false) {
			mConnectionStatus = UNPAIRED;
		}

		Log.d(TAG, "setConnectionStatus 2 status : " + mConnectionStatus);
	}

	private int getConnectionStatus() {
		return mConnectionStatus;
	}

	/**
	 * Returns true only when the last connected address from LastConnectedDeviceInfo matches a
	 * bonded device's address. The helper returns "" rather than null, so with no stored address
	 * the loop finds no match and the result is false.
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

			if (list != null) {
				if (list.size() > 0) {
					Log.d(TAG, "list SIZE : " + list.size());

					Iterator<BluetoothDevice> i = list.iterator();

					while (i.hasNext()) {
						BluetoothDevice device = i.next();
						Log.d(TAG, "device ADDRESS : " + device.getAddress());
						if (device.getAddress().equals(prevAddress)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private String getConnectedBluetoothAddressSharedPreferences(String _key) {
		// Missing keys yield an empty string.
		return mContext.getSharedPreferences("LastConnectedDeviceInfo", Activity.MODE_PRIVATE).getString(_key, "");
	}

	private synchronized void setConnectionText(int status) {
		Log.d(TAG, "setConnectionText status : " + status);

		// On tablets the list fragment is re-attached after 100 ms so its entry reflects the new
		// status.
		if (Utilities.isTablet() && ((GMMainFragmentActivity) getActivity()).listFragment != null) {
			final ItemListFragment prevlistFragment = ((GMMainFragmentActivity) getActivity()).listFragment;
			mRootView.postDelayed(new Runnable() {

				@Override
				public void run() {
					prevlistFragment.reAttach();
				}
			}, 100);
		}

		// CONNECTED offers the disconnect action; DISCONNECTED and UNPAIRED both offer connect,
		// and differ only in the status label.
		if (status == CONNECTED) {
			mConnectAction.setText(R.string.title_alertdialog_disconnect_popup);
			mConnectStatus.setText(R.string.main_connected);
		} else if (status == DISCONNECTED) {
			mConnectAction.setText(R.string.title_activity_connect_popup);
			mConnectStatus.setText(R.string.main_disconnected);
		} else {
			mConnectAction.setText(R.string.title_activity_connect_popup);
			mConnectStatus.setText(R.string.main_bt_unpaired);
		}
	}

	/**
	 * Cuts the name before the first parenthesis, dropping the one character in front of it.
	 * Example: "Name (AB12)" has "(" at index 5, giving substring(0, 4) = "Name". A name starting
	 * with "(" gives an empty string, and a null name returns null.
	 */
	public static String getSimpleBTName(String BTName) {
		String simpleName = null;
		if (BTName == null) {
			simpleName = null;
		} else {
			Log.d(TAG, "getSimpleBTName BTName = " + BTName);
			simpleName = BTName;
			int lastPosition = BTName.indexOf("(");
			if (lastPosition != -1) {
				simpleName = BTName.substring(0, Math.max(0, lastPosition - 1));
				Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
			}
		}

		return simpleName;
	}

	/**
	 * Set by doDiscovery and read by the receiver and the timeout runnable to pick the remembered
	 * watch.
	 */
	private String connectedWearableID = null;
	/**
	 * Compared case-insensitively with the simplified Bluetooth name to choose the hand-off path.
	 */
	private final String GEAR1_TIZEN_DEVICE_NAME = "Gear";
	private BManagerConnectionService mConnectionService = null;

	/**
	 * Loads the remembered address, starts discovery and schedules the timeout after 4000 ms. The
	 * receiver and the timeout both pick between restartConnectionFlowForGearTizen and
	 * doRemainConnectionProcess. The receiver removes the timeout when it matches, so only one of
	 * them runs.
	 */
	private void doDiscovery() {
		Log.d(TAG, "doDiscovery");

		connectedWearableID = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
		Log.d(TAG, "onReceive() connectedWearable = " + connectedWearableID);

		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		mBluetoothAdapter.startDiscovery();

		// Runs when the watch was not found within the discovery timeout
		mRunnable = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "There is no FOUND Device. address = " + connectedWearableID);
				// On timeout the device object comes from the adapter by address, so its name is
				// whatever the adapter returns for it.
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(connectedWearableID);
				String deviceName = getSimpleBTName(device.getName());
				Log.d(TAG, "discovery time out::connectedWearableID = " + connectedWearableID + ", deviceName = " + deviceName);
				if (deviceName != null && GEAR1_TIZEN_DEVICE_NAME.toLowerCase().equals(deviceName.toLowerCase())) {
					restartConnectionFlowForGearTizen();
				} else {
					doRemainConnectionProcess();
				}
			}
		};

		// mHandler is created in its static initializer, so the null branch only matters if
		// something cleared it.
		if (mHandler == null) {
			mHandler = new Handler();
			mHandler.postDelayed(mRunnable, 4000);
		} else {
			mHandler.postDelayed(mRunnable, 4000);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.d(TAG, "onReceive() action:" + action);
			// Only ACTION_FOUND is acted on, matching the filter registered in onCreateView.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothClass btClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
				Log.w(TAG, "bt::Device address = " + device.getAddress() + ", Device Class = " + btClass.getDeviceClass());
				if (device != null) {
					// If same wearable device has been connected,
					if (device.getAddress().equals(connectedWearableID)) {

						// Discovery is cancelled as soon as the watch is seen, because nothing
						// else is looked for.
						if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}

						// Check device name is Gear
						String simpleName = getSimpleBTName(device.getName());
						if (simpleName != null && GEAR1_TIZEN_DEVICE_NAME.toLowerCase().equals(simpleName.toLowerCase())) {
							restartConnectionFlowForGearTizen();
						} else {
							doRemainConnectionProcess();
						}

						// Cancel the discovery timeout
						if (mHandler != null && mRunnable != null) {
							mHandler.removeCallbacks(mRunnable);
						}
						// Unregisters itself so later finds are ignored; onDestroy tolerates the
						// resulting double unregister.
						context.unregisterReceiver(mReceiver);
					}
				}
			}
		}
	};

	/**
	 * Dismisses the connect dialog and launches the welcome activity of another package with
	 * isFromNFC and the watch address. It then finishes the static sBManager activity, when set,
	 * and the host activity.
	 */
	private void restartConnectionFlowForGearTizen() {
		Log.d(TAG, "restartConnectionFlowForGearTizen()::connectedWearableID = " + connectedWearableID);

		if (mConnectDialog != null && mConnectDialog.isShowing()) {
			mConnectDialog.dismiss();
		}

		Intent intent = new Intent();
		intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.SetupWizardWelcomeActivity");
		intent.setPackage("com.samsung.android.app.watchmanager");
		intent.putExtra("isFromNFC", true);
		intent.putExtra("bt_addr", connectedWearableID);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);

		if (GMMainFragmentActivity.sBManager != null) {
			GMMainFragmentActivity.sBManager.finish();
		}
		mContext.finish();
	}

	/**
	 * When Utilities reports the other wearable type named here, the prebuilt dialog is shown with
	 * its message and its OK button calls connect(). For any other value, connect() runs directly.
	 */
	private void doRemainConnectionProcess() {
		Log.d(TAG, "doRemainConnectionProcess()::connectedWearableID = " + connectedWearableID);

		String connectedWearable = Utilities.getConnectedWearable(mContext);

		if ("Wingtip".equals(connectedWearable)) {
			if (mAnotherDeviceConnectDialog != null) {
				if (!mAnotherDeviceConnectDialog.isShowing()) {
					mAnotherDeviceConnectDialog.setMessage(mContext.getResources().getString(
							R.string.alertdialog_disconnect_popup_new_device_content, getString(R.string.gear_fit)));
					mAnotherDeviceConnectDialog.show();
				}
			} else {
				Log.e(TAG, "mAnotherDeviceConnectDialog is NULL!");
			}
		} else {
			connect();
		}
	}

	public void onClickConnection(View v) {

		int status = getConnectionStatus();
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		Log.d(TAG, "onClickConnection status" + status);
		switch (status) {
		// Starts discovery and shows the connect dialog immediately; the decision follows when the
		// watch is found or after 4 seconds.
		case DISCONNECTED:
			Log.d(TAG, "status DISCONNECTED");
			doDiscovery();
			if (!mConnectDialog.isShowing()) {
				mConnectDialog.show();
			}
			break;

		case CONNECTED:
			Log.d(TAG, "status CONNECTED");
			if (mDisconnectdialog != null && !mDisconnectdialog.isShowing()) {

				// The names are re-read so the confirmation shows a rename made since the dialog
				// was built.
				mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
				mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

				String alertDialogDisplayName;

				if (mRenameDeviceName.equals("null")) {
					alertDialogDisplayName = mConnectedDeviceName;
				} else {
					alertDialogDisplayName = mRenameDeviceName;
				}

				mDisconnectdialog.setMessage(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content,
						alertDialogDisplayName));
				mDisconnectdialog.show();
			}
			break;

		// Acts only when the adapter is off. The stored flag (default true) chooses between
		// showing the Bluetooth-off dialog and enabling the adapter directly.
		case UNPAIRED:
			Log.d(TAG, "status UNPAIRED");
			SharedPreferences preferencesBT = mContext.getSharedPreferences("bmanager_setupwizard", Context.MODE_PRIVATE);
			boolean isShow = preferencesBT.getBoolean("bmanager_setupwizard_show_bt_connect_dialog", true);

			if (mBluetoothAdapter != null) {
				if (!mBluetoothAdapter.isEnabled()) {
					if (isShow) {
						// If BT off, show BT Off Dialog
						if (mBTOffDialog == null) {
							mBTOffDialog = Utilities.BTConnectQueryDialogBuilder(mContext).create();
						}
						if (!mBTOffDialog.isShowing()) {
							mBTOffDialog.show();
						}
					} else if (!mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.enable();
					} else {
						if (mManagerService != null) {
							String addr = mManagerService.IsConnectedHFP();
							if (addr != null) {
								mManagerService.connectionManager("android.accessory.channel.request.action.CONNECT", true);
								if (!mConnectDialog.isShowing()) {
									mConnectDialog.show();
								}
							}
						}
					}
				}
			}

			break;
		}
	}

	/**
	 * Enabling the adapter does not itself send a connect request. With Bluetooth on, CONNECT is
	 * requested and the connect dialog shown, but only when the service reference is non-null.
	 */
	private void connect() {
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		} else {
			if (mManagerService != null) {
				mManagerService.connectionManager("android.accessory.channel.request.action.CONNECT", true);
				if (!mConnectDialog.isShowing()) {
					mConnectDialog.show();
				}
			}
		}
	}

	/**
	 * Builds the dialog without showing it; the message built here is replaced in
	 * onClickConnection. OK sends DISCONNECT, turns auto-connect on and shows a progress dialog
	 * that DisConnThread dismisses after 2 seconds.
	 */
	private void showAlertDialogDisconnect(Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String alertDialogDisplayName;

		mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
		mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

		if (mRenameDeviceName.equals("null")) {
			alertDialogDisplayName = mConnectedDeviceName;
		} else {
			alertDialogDisplayName = mRenameDeviceName;
		}

		builder.setTitle(R.string.title_alertdialog_disconnect_popup)
				.setMessage(
						mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content,
								alertDialogDisplayName)).setCancelable(true)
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
				}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		mDisconnectdialog = builder.create();
	}

	/**
	 * The dialog for the case where the other wearable type is connected; OK goes on with
	 * connect().
	 */
	private void showAnotherDeviceDisconnect(Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(R.string.title_alertdialog_disconnect_popup)
				.setMessage(
						mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content,
								getString(R.string.gear_fit))).setCancelable(true)
				.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						connect();
						dialog.dismiss();

					}
				}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});

		mAnotherDeviceConnectDialog = builder.create();
	}

	/**
	 * The connect-error dialog. OK shows the connect dialog, pauses one second, then re-sends
	 * CONNECT if the service is present.
	 */
	public void showAlertDialogErrorConnect(Context mContext) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		String errorText;

		errorText = getResources().getString(R.string.connection_fail);

		builder.setTitle(R.string.title_dialog_error)
				.setMessage(errorText + mContext.getResources().getString(R.string.dialog_error_popup_content)).setCancelable(true)
				.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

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
				}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		mConnectErrorDialog = builder.create();

	}

	/**
	 * Holds the fragment weakly, so messages queued in the handler do not keep a destroyed
	 * fragment reachable. When it has been collected, messages are only logged.
	 */
	private static class ConnectionHandler extends Handler {
		private final WeakReference<PairedWatchActivity> mActivity;

		public ConnectionHandler(PairedWatchActivity activity) {
			mActivity = new WeakReference<PairedWatchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PairedWatchActivity activity = mActivity.get();
			if (activity != null) {

				switch (msg.what) {
				case 1:
					Log.d(TAG, "MESSAGE_DEVICE_CONNECTED");
					break;

				// Any disconnect updates the status. An arg1 of 101 marks a connection that took
				// too long: the attempt is cancelled, the connect dialog closed and a timeout
				// toast shown.
				case 2:
					Log.d(TAG, "MESSAGE_DEVICE_DISCONNECTED");

					activity.setConnectionStatus(DISCONNECTED);
					activity.setConnectionText(DISCONNECTED);

					// Connection attempt timed out
					if (msg.arg1 == 101) {
						Log.d(TAG, "CONNECT_WAIT_TOO_LONG");
						if (activity.mManagerService != null) {
							activity.mManagerService.setConnectingState(false);
							activity.mManagerService.connectionCancel();
						}

						if (activity.mConnectDialog.isShowing()) {
							activity.mConnectDialog.dismiss();
						}

						// The error dialog appears only when the first-connection dialog exists
						// and is not showing; if that dialog was never built, only the toast is
						// shown.
						if (!activity.mConnectErrorDialog.isShowing()) {
							Log.d(TAG, "ConnectionHandler mConnectErrorDialog FAILCODE_TIMEOUT error");
							Log.d(TAG, "Check mFirstConnectionDialog" + String.valueOf(activity.mFirstConnectionDialog));

							if (activity.mFirstConnectionDialog != null) {
								Log.d(TAG, "isShowing " + activity.mFirstConnectionDialog.isShowing());
							}

							if (activity.mFirstConnectionDialog != null) {
								if (!activity.mFirstConnectionDialog.isShowing()) {
									activity.mConnectErrorDialog.show();
								}
							}
						}

						Toast.makeText(activity.mContext, activity.mContext.getString(R.string.timeout_to_connect), Toast.LENGTH_SHORT).show();

					}
					break;

				// On a channel connection, pending connect and error dialogs are closed and
				// setup-wizard mode is cleared before the status becomes CONNECTED.
				case 3:
					Log.d(TAG, "MESSAGE_CHANNEL_CONNECTED");

					if (activity.mConnectDialog.isShowing()) {
						activity.mConnectDialog.dismiss();
					}

					if (activity.mConnectErrorDialog.isShowing()) {
						activity.mConnectErrorDialog.dismiss();
					}

					if (activity.mManagerService != null) {
						activity.mManagerService.setIsNowSetupwizard(false);
					}

					activity.setConnectionStatus(CONNECTED);
					activity.setConnectionText(CONNECTED);
					break;
				// A channel disconnect closes the connect and disconnect dialogs and sets
				// DISCONNECTED, which may become UNPAIRED.
				case 4:
					Log.d(TAG, "MESSAGE_CHANNEL_DISCONNECTED");

					if (activity.mConnectDialog.isShowing()) {
						activity.mConnectDialog.dismiss();
					}

					if (activity.mDisconnectdialog.isShowing()) {
						activity.mDisconnectdialog.dismiss();
					}

					activity.setConnectionStatus(DISCONNECTED);
					activity.setConnectionText(DISCONNECTED);
					break;

				// Replaces the connect dialog with the first-connection prompt;
				// showFirstConectionPopup itself skips a second copy.
				case 11:
					Log.d(TAG, "MESSAGE_FIRST_CONNECT mConnectDialog " + activity.mConnectDialog);

					if (activity.mConnectDialog != null) {
						if (activity.mConnectDialog.isShowing()) {
							activity.mConnectDialog.dismiss();
						}
					}

					activity.showFirstConectionPopup();
					break;

				// arg1 equal to 1 means still paired: DISCONNECTED is stored, possibly turned into
				// UNPAIRED, and the label follows the stored result. Any other arg1 forces
				// UNPAIRED. The tablet branches repeat the same steps.
				case 5:
					if (activity.mConnectDialog.isShowing()) {
						activity.mConnectDialog.dismiss();
					}

					boolean pairFlag;
					if (msg.arg1 == 1) {
						pairFlag = true;
					} else {
						pairFlag = false;
					}

					Log.d(TAG, "MESSAGE_BT_UNPAIRED msg.arg1 : " + msg.arg1 + " pairFlag : " + pairFlag);

					if (pairFlag) {
						activity.setConnectionStatus(DISCONNECTED);
						if (activity.mConnectionStatus == UNPAIRED) {
							activity.setConnectionText(UNPAIRED);
						} else {
							activity.setConnectionText(DISCONNECTED);
						}

						if (Utilities.isTablet()) {
							activity.setConnectionStatus(DISCONNECTED);
							if (activity.mConnectionStatus == UNPAIRED) {
								activity.setConnectionText(UNPAIRED);
							} else {
								activity.setConnectionText(DISCONNECTED);
							}
						}

					} else {
						activity.setConnectionStatus(UNPAIRED);
						activity.setConnectionText(UNPAIRED);

						if (Utilities.isTablet()) {
							activity.setConnectionStatus(UNPAIRED);
							activity.setConnectionText(UNPAIRED);
						}
					}

					break;

				// The rename row is enabled only when arg1 is 1, the adapter is on and the pair
				// check passes.
				case 6:
					boolean renameFlag;

					if (msg.arg1 == 1 && activity.mBluetoothAdapter.isEnabled() && BTUtil.bluetoothpairCheck(activity.mContext)) {
						renameFlag = true;
					} else {
						renameFlag = false;
					}

					Log.d(TAG, "MESSAGE_RENAME_STATUS msg.arg1 : " + msg.arg1 + " pairFlag : " + renameFlag);

					activity.setRenameListStatus(renameFlag);

					break;

				// Re-shows the connect dialog only when it is hidden and a first-connection dialog
				// exists but is not showing.
				case 9:
					if (!activity.mConnectDialog.isShowing()) {

						Log.d(TAG, "Check mFirstConnectionDialog" + String.valueOf(activity.mFirstConnectionDialog));

						if (activity.mFirstConnectionDialog != null) {
							Log.d(TAG, "isShowing " + activity.mFirstConnectionDialog.isShowing());
						}

						if (activity.mFirstConnectionDialog != null) {
							if (!activity.mFirstConnectionDialog.isShowing()) {
								activity.mConnectDialog.show();
							}
						}
					}

					break;
				}

			} else {
				Log.d(TAG, "handler mContext is null");
			}
		}
	}

	/**
	 * Waits 2 seconds and then dismisses the progress dialog, whether or not the disconnect has
	 * finished.
	 */
	public class DisConnThread extends Thread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (mDisconnectDlg != null) {
				if (mDisconnectDlg.isShowing()) {
					mDisconnectDlg.dismiss();
				}
			}
		}
	}

	/**
	 * Builds a new progress dialog each time with the current display name. It cannot be cancelled
	 * by back or an outside tap, so only DisConnThread or onDestroy closes it.
	 */
	private void makeDisconnectProgressDialog() {

		mConnectedDeviceName = PreferenceUtil.getConnectDeviceName(mContext);
		mRenameDeviceName = PreferenceUtil.getConnectDeviceAliaseRename(mContext);

		Log.d(TAG, "makeDisconnectProgressDialog mConnectedDeviceName : " + mConnectedDeviceName);
		Log.d(TAG, "makeDisconnectProgressDialog mRenameDeviceName : " + mRenameDeviceName);

		String DialogDisplayName;

		if (mRenameDeviceName.equals("null")) {
			DialogDisplayName = mConnectedDeviceName;
		} else {
			DialogDisplayName = mRenameDeviceName;
		}

		Log.d(TAG, "makeDisconnectProgressDialog DialogDisplayName : " + DialogDisplayName);

		mDisconnectDlg = new ProgressDialog(mContext);
		mDisconnectDlg.setMessage(getString(R.string.dialog_popup_disconnect_msg, DialogDisplayName));
		mDisconnectDlg.setCancelable(false);
		mDisconnectDlg.setCanceledOnTouchOutside(false);

	}

	/**
	 * Builds the dialog only when none is showing, so repeated message 11 does not stack copies.
	 */
	private void showFirstConectionPopup() {
		Log.d(TAG, "showFirstConectionPopup");

		if (mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
			Log.d(TAG, "showFirstConectionPopup already showing");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle(mContext.getResources().getString(R.string.alertdialog_backkey_popup_content))
					.setMessage(R.string.bnr_reset_gear_move_setupwizard).setCancelable(false)
					.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Log.d(TAG, "showFirstConectionPopup OK! ConnectNewWatch mManagerService : " + mManagerService);

							// The reset goes ahead only if wapplist.xml is absent or was deleted.
							// If the file exists and cannot be deleted, none of the steps below
							// run.
							final File file = mContext.getFileStreamPath("wapplist.xml");
							if (!file.exists() || file.delete()) {

								if (mManagerService != null) {
									Log.d(TAG, "mManagerService not null. go to setupwizard setIsNowSetupwizard!!");
									mManagerService.setIsNowSetupwizard(true);
									mManagerService.checkIsNewWatch();
								} else {
									// Without a service the dialog is cancelled, but the
									// preference reset and wizard launch still follow.
									dialog.cancel();
								}

								String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");

								Log.d(TAG, "prevAddress : " + prevAddress);

								// Same preference reset as ConnectNewWatchTodo: WatchId and the
								// stored rename are removed before the wizard starts.
								SharedPreferences PreferenceSetupWizardFinish = mContext.getSharedPreferences("WatchId",
										Activity.MODE_PRIVATE);
								SharedPreferences.Editor editorSetupWizardFinish = PreferenceSetupWizardFinish.edit();
								editorSetupWizardFinish.remove("WatchId");

								Log.d(TAG, "DialogInterface delete SetupWizardFinish WatchId Preferences value");

								editorSetupWizardFinish.commit();

								// deleted device aliase rename
								SharedPreferences PreferenceDeleteRename = mContext.getSharedPreferences("DeviceInfo",
										Activity.MODE_PRIVATE);
								PreferenceDeleteRename.edit().remove("MODEL_ALIASE_RENAME").commit();

								mUnpairSetupWizard = true;

								// The connect step of the wizard receives the previous watch
								// address under ADD_BT_ADDR_RESET.
								Intent intent = new Intent(mContext, SetupWizardConnectActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("unpair", true);
								intent.putExtra("is_first_time", false);
								intent.putExtra("ADD_BT_ADDR_RESET", prevAddress);
								startActivity(intent);

								if (GMMainFragmentActivity.sBManager != null) {
									GMMainFragmentActivity.sBManager.finish();
								}
								mContext.finish();

								dialog.dismiss();
							}
						}
					}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
						// Declining sends DISCONNECT when the service is present, so the new watch
						// is not left connected without setup.
						public void onClick(DialogInterface dialog, int id) {
							Log.d(TAG, "showFirstConectionPopup Cancel! Disconnect " + mManagerService);

							if (mManagerService != null) {
								Log.d(TAG, "Connection Service alive. Go Disconnect HFP , SAP");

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
	 * Enables OK on any edit and disables it when the field is empty. Example: clearing the text
	 * disables it, typing "a" enables it, and "  " enables it but is rejected by the trim check on
	 * save.
	 */
	TextWatcher textWatcherInput = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (mRenameDialog != null) {
				mRenameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			}

			if (mDeviceNameEdit.getText().toString().length() == 0) {
				mRenameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	/**
	 * Field initializers run during construction, before onCreateView, so this handler already
	 * exists when it is registered with the service and passed to the connect dialog.
	 */
	private final ConnectionHandler mConnectionHandler = new ConnectionHandler(this);

	/**
	 * Only phones change the row: a light text color and a clickable, focusable layout when
	 * enabled, and a grey color and a non-clickable layout when disabled. Tablets are left as they
	 * are.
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
