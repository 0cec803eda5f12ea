/*
 * Runs the plugin's main screen for one paired wearable: it shows a main fragment (and a second
 * pane on tablets), binds to the host-manager service, and reacts to connection, reset and
 * app-update events. onCreate stores the device id, registers a broadcast receiver and calls
 * connectHostManager. Only when the host manager reports it is connected does init run: it checks
 * that the plugin matches the device, shows the fragments, installs the connection listener and
 * may open the first-connection dialog. Connection changes arrive on
 * mCMBondStateChangedSetupListener and mStatusTimer, and each is passed on to every Handler
 * registered through addCMHandler. The static mHMMainFragmentActivity reference is shared with the
 * static update-check binder and callback, which write badge counts to shared preferences while
 * the activity is alive.
 */
package com.samsung.android.gear2plugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear2plugin.activity.help.HMHelpWebView;
import com.samsung.android.gear2plugin.activity.pairedwearable.HMPairedWearableActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.ConnectionUtil;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class HMMainFragmentActivity extends BaseActivity {

	private static final String TAG = HMMainFragmentActivity.class
			.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy. getInstance, the static update binder and the
	 * update callback all read it, so any of them can see null once the activity is destroyed.
	 */
	private static HMMainFragmentActivity mHMMainFragmentActivity = null;

	/**
	 * Other plugin activities push themselves here through pushActivityStack. When this activity
	 * is destroyed, finishAllActivity finishes each of them and empties the stack.
	 */
	private final Stack<Activity> fStack = new Stack<Activity>();

	/**
	 * Handlers that receive connection codes from sendAllCMHandler: 1 after a connect event or
	 * when the polled state turns connected, 3 on a disconnect, and 7100 on every onResume. Codes
	 * are delivered in registration order.
	 */
	private final ArrayList<Handler> mCMHandler = new ArrayList<Handler>();

	private GearServiceConnectionManager mServiceConnectionManager;

	/**
	 * Static so the OK handler built in the Help click listener can dismiss whichever no-network
	 * dialog was created last.
	 */
	private static CustomDialog no_network_connect = null;

	/**
	 * Inflated in onCreate with no parent view; static so other screens can reach the popup menu.
	 */
	public static LinearLayout menuLayout;

	/**
	 * The popup panel inside menuLayout. showPopupMenu, dispatchKeyEvent and onBackPressed show or
	 * hide it together with a dim background view.
	 */
	public static View mPopupMenu;

	/**
	 * Becomes true only when init runs, that is after the host manager has connected.
	 * disconnectHostManager disconnects only when it is true.
	 */
	private boolean mConnHostFlag = false;

	private HostManagerInterface mHostManagerInterface;

	private BluetoothAdapter mBtAdapter;

	/**
	 * Non-null while the first-connection dialog exists. Both of its buttons reset it to null, and
	 * init and onResume open a new dialog only when it is null.
	 */
	private AlertDialog mFirstConnectionDialog = null;

	/**
	 * Address of the connected wearable, captured in init. The Cancel path of the first-connection
	 * dialog fills it when it is still null, and the setup-wizard intent carries it.
	 */
	private String mBtAddress = null;

	/**
	 * True from the moment the first-connection dialog is shown until either of its buttons is
	 * pressed.
	 */
	public boolean isConnectPopupLaunched = false;

	public boolean isLocaleChanged = false;

	/**
	 * Last connection state seen by mStatusTimer, so that handlers are told only about changes.
	 */
	public boolean mStatus = false;

	/**
	 * Update count from the last successful update check, stored as a decimal string.
	 */
	private String mUpdateCount = "0";

	/**
	 * Message code that mReceiver posts on a wearable-reset broadcast; mHandler handles it.
	 */
	private static final int HANDLER_RESET_GEAR = 1;

	/**
	 * Confirmation shown before adding a new device while connected; it is kept as a field so its
	 * own handlers can dismiss it.
	 */
	private CustomDialog disconnect_dialog = null;

	/**
	 * True between onStart/onResume and onPause/onStop.
	 */
	private boolean isTopActivity = false;
	
	// to avoid double execution of same activity within 500 ms
	long nExeTime = 0;

	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public static HMMainFragmentActivity getInstance() {
		return mHMMainFragmentActivity;
	}
	
	/**
	 * Created on the thread that builds the activity, so a reset request coming from a broadcast
	 * is turned into a dialog on that same looper.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "CM::mHandler() : " + msg.what);
			switch (msg.what) {
			case HANDLER_RESET_GEAR:
				Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
				showGearResetPopup();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows the dialog only when this activity class is on top, so a reset broadcast that arrives
	 * while another screen is in front is dropped. OK sends JSON message 5016 to the host manager
	 * with no address and no payload. Cancel asks the host manager to disconnect the currently
	 * connected wearable and skips that when none is connected. Back and outside touches cannot
	 * close the dialog, so the user must press one of the two buttons.
	 */
	private void showGearResetPopup(){
		Log.d(TAG, "showFirstConectionPopup");
		if(com.samsung.android.hostmanager.HostManagerUtils.isTopActivity(this, HMMainFragmentActivity.class.getName())){
			final CustomDialog customDialog = new CustomDialog(
					HMMainFragmentActivity.this, 3);
			customDialog.setTitleText(getString(R.string.bnr_reset_initialization));
			customDialog.setMessageText(getString(R.string.bnr_reset_gear));
			customDialog.setOkHandler(new Handler() {
				public void handleMessage(Message msg) {
					Log.d(TAG,
							"CM::Reset send Json message for Gear reset");
					HostManagerInterface.getInstance()
							.sendJSONDataFromUHM(null,
									5016,
									null);
					customDialog.dismiss();
				}
			});
			
			customDialog.setCancelHandler(new Handler() {
				public void handleMessage(Message msg) {
					String BTAddress = HostManagerInterface.getInstance()
							.getConnectedWearableDeviceID();
					if (BTAddress != null) {
						Log.d(TAG,
								"CM::Cancel disconnect connection, go to DeviceListActivity");
						HostManagerInterface.getInstance()
								.manageConnectionInfo(
										BTAddress,
										HostManagerInterface.DISCONNECT);
					}
					customDialog.cancel();
				}
			});
			
			customDialog.setCancelable(false);
			customDialog.show();
		}
	}

	/**
	 * Cuts off a parenthesised suffix together with the character before it. For "Watch (A1B2)"
	 * the '(' is at index 6, so substring(0, 5) gives "Watch". A name without '(' comes back
	 * unchanged, a name starting with '(' becomes an empty string, and null stays null.
	 */
	public static String getSimpleBTName(String BTName) {
		String simpleName;
		if (BTName == null) {
			simpleName = null;
		} else {
			Log.d(TAG, "getSimpleBTName BTName = " + BTName);
			// set anyhow in case no () exists
			simpleName = BTName;
			int lastPosition = BTName.indexOf("(");
			if (lastPosition != -1) {
			// cut the name before the " (" suffix
				simpleName = BTName.substring(0, Math.max(0, lastPosition - 1));

				Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
			}
		}
		return simpleName;
	}

	/**
	 * Looks the address up through the default adapter and shortens the result with
	 * getSimpleBTName. Returns null when there is no adapter or it is switched off. If the adapter
	 * rejects the address as malformed, the placeholder "Bluetooth" is kept; a device with no
	 * known name gives null.
	 */
	public static String getBTName(String BTAddress) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				String btName = "Bluetooth";
				try {
					BluetoothDevice device = mBluetoothAdapter
							.getRemoteDevice(BTAddress);
					btName = device.getName();
				} catch (IllegalArgumentException ie) {
					ie.printStackTrace();
				}
				Log.d(TAG, "getBTName = " + btName);
				return getSimpleBTName(btName);
			} else {
				Log.d(TAG, "mBluetoothAdapter is disable ");
				return null;
			}
		} else {
			Log.d(TAG, "mBluetoothAdapter is null ");
			return null;
		}
	}

	/**
	 * Runs from the host-manager connect callback, so HostManagerInterface is ready to answer
	 * queries here.
	 */
	private void init() {
		mConnHostFlag = true;
		mHostManagerInterface = HostManagerInterface.getInstance();

		mBtAddress = mHostManagerInterface.getConnectedWearableDeviceID();

		Log.d(TAG, "Start Gear2 Plugin with " + getDeviceId_2());
		
		// The device id must map to this plugin's own package. If it does not, the activity
		// finishes, showing a toast on debuggable builds, and none of the setup below runs.
		if (!getPackageName().equals(getPackagenameByDeviceId(getDeviceId_2())) ) {
			try {
				if (Utilities.DEBUGGABLE()) {
					Toast.makeText(this, "Plugin mismatch with Device!!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e1) {
			}
			Log.d(TAG, "Plugin mismatch with Device: " + getDeviceId_2());
			finish();
		} else {

			HMMainFragmentActivity.this
					.showFragment(new HMMainActivity());
			// Tablets show both panes at once: the main list in content_frame and the
			// paired-wearable screen in the second frame.
			if (Utilities.isTablet()) {
				HMMainFragmentActivity.this
						.showFragment1(new HMPairedWearableActivity());
			}
			
			// The same handler serves as both the bond-state listener and the connect listener;
			// onDestroy sets both back to null.
			mHostManagerInterface
					.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
			mHostManagerInterface.setConnectListener(mCMBondStateChangedSetupListener);
			// check if FirstConnection
			if (mFirstConnectionDialog == null
					&& HostManagerInterface.getInstance().IsAvailable()
					&& HostManagerInterface.getInstance().getIsfirstConnection()) {
				Log.d(TAG,"CM::isFirstConnection is true");
				isConnectPopupLaunched = true;
				showFirstConectionPopup();
			} 
			
			// getDeviceStatus returns 2 only when the device is both connected and bonded. If it
			// is not, and the intent says the user is switching devices, a connect is started;
			// this first blocks the calling thread for one second if the connection-manager proxy
			// is not ready. In every other case only the first-launch preference is cleared.
			if (getDeviceStatus() != 2) {
				boolean isDeviceSwitching= false;
				isDeviceSwitching = getIntent().getBooleanExtra("switching", false);
				if (isDeviceSwitching) {
					if (!mHostManagerInterface.getConnectedCMProxyState()){
						Log.d(TAG, "proxy is null...please wait for 1 sec...");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The result handler only logs message 0. Connection progress reaches the
					// screen through mCMBondStateChangedSetupListener and mStatusTimer instead.
					ConnectionUtil.connectDevice(getDeviceId_2(), new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0: {
								Log.d(TAG,
										"(Gear2Plugin) init()-->case 0: calling sendEULAFinishMessage()");
								break;
							}
							}
						}
					}, this);
				} else {
					manageEULAFinishState();
				}
			}else{
				manageEULAFinishState();
			}
			// Polls the connection state one second after init and notifies the registered
			// handlers if it differs from mStatus.
			mStatusTimer.sendEmptyMessageDelayed(0, 1000);
			String targetPage = getIntent().getStringExtra("targetPage");
			Log.d(TAG,"targetPage:" + targetPage);
		}
	}
	/**
	 * Cancels a dialog that is already showing and stops any pending device connect, so only one
	 * dialog is live. OK starts the setup wizard, deletes this package's device registry data and
	 * clears the first-connection flag. Cancel clears the flag and disconnects the device. Both
	 * buttons call initConnType and reset mFirstConnectionDialog, so the dialog can be shown again
	 * later.
	 */
	private void showFirstConectionPopup() {
		Log.d(TAG, "showFirstConectionPopup");
		if (mFirstConnectionDialog != null && mFirstConnectionDialog.isShowing()) {
			Log.d(TAG, "showFirstConectionPopup already showing");
			mFirstConnectionDialog.cancel();
		}

		ConnectionUtil.cancelConnectDevice();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(
				getResources().getString(R.string.alertdialog_backkey_popup_content))
				.setMessage(R.string.bnr_reset_gear_move_setupwizard)
				.setCancelable(false)
				.setPositiveButton(R.string.bnr_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.d(TAG,
										"showFirstConectionPopup()::click OK");
								startSetupwizardWithAddress();
								new RegistryDbManagerWithProvider()
										.deleteDeviceRegistryData(
												getPackageName(),
												HMMainFragmentActivity.this);
								isConnectPopupLaunched = false;
								mHostManagerInterface.setIsFirstConnection(false);
								mHostManagerInterface.initConnType();
								dialog.dismiss();
								if(mFirstConnectionDialog!=null){
									mFirstConnectionDialog = null;
								}
							}
						})
				.setNegativeButton(R.string.bnr_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.d(TAG,
										"showFirstConectionPopup()::click Cancel");
								isConnectPopupLaunched =false;
								mHostManagerInterface.setIsFirstConnection(false);
								mHostManagerInterface.initConnType();

								// The address is taken from the cached field first, then from the
								// live connection, then from the registry through
								// getBTAddressFromDB, which can still return null.
								if (mBtAddress == null) {
									mBtAddress = mHostManagerInterface
											.getConnectedWearableDeviceID();
									Log.d(TAG,
											"showFirstConectionPopup()::mBtAddress = "
													+ mBtAddress);
									if (mBtAddress == null) {
										mBtAddress = getBTAddressFromDB();
									}
								}
								HostManagerInterface.getInstance().manageConnectionInfo(
										mBtAddress,
										HostManagerInterface.DISCONNECT);
								dialog.cancel();
								if(mFirstConnectionDialog!=null){
									mFirstConnectionDialog = null;
								}
							}
						});
		mFirstConnectionDialog = builder.create();
		mFirstConnectionDialog.show();
	}

	/**
	 * Returns null when the registry is empty. Otherwise the first row of the last-launch query
	 * wins. If that query is empty, the list has been reversed, so the row taken is the last one
	 * in the original query order; for example, rows [A, B, C] with no last-launch row give C.
	 */
	private String getBTAddressFromDB(){
	
		String btAddress=null;
		
		RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
		List<DeviceRegistryData> deviceList;
		deviceList = provider.queryAllDeviceRegistryData(this);
		if (!deviceList.isEmpty()) {
			Collections.reverse(deviceList);
			// try to get the last launched one
			List<DeviceRegistryData> deviceListLastLaunch;
			deviceListLastLaunch = provider
					.queryLastLaunchDeviceRegistryData(this);
			if (!deviceListLastLaunch.isEmpty()) {
				btAddress = deviceListLastLaunch.get(0).deviceBtID;
				Log.d(TAG, "mBtAddress =" + btAddress);
			}else{
				btAddress = deviceList.get(0).deviceBtID;
				Log.d(TAG, "mBtAddress =" + btAddress);
			}
		}
		
		return btAddress;
		
	}
	
	/**
	 * Hands off to the manager package named in the intent, passing the target class, model name
	 * and wearable address as extras, and resumes the host manager's connecting before starting
	 * it. NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears any
	 * activities already in that task.
	 */
	private void startSetupwizardWithAddress(){
		Intent setupIntent = new Intent();
		setupIntent.setPackage("com.samsung.android.app.watchmanager");
		setupIntent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
		setupIntent.putExtra("MODEL_NAME","Gear 2");
		setupIntent.putExtra("bt_addr", mBtAddress);

		HostManagerInterface.getInstance().resumeConnect();

		setupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(setupIntent);
	}

	/**
	 * Flips the first-launch preference to false only on the first call; later calls read false
	 * and do nothing.
	 */
	private void manageEULAFinishState() {
		if (isPluginFirstLaunched()) {
			setPluginFirstLaunch(false);
			Log.d(TAG,
					"manageEULAFinishState() calling sendEULAFinishMessage() not sending.. removed sendEULAFinishMessage in plugin.");
		}
	}

	/**
	 * Order matters here. The theme and device id are set before super.onCreate, and the receiver
	 * and host-manager connection are started before it. The rest of the setup waits in init until
	 * the host manager connects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
  setTheme(R.style.WManagerActionBarTheme);
   Log.d(TAG, "G1G2switch::Gear2Plugin onCreate");
  mHMMainFragmentActivity = this;
  // Phones are locked to portrait. Tablets rotate and recompute their two pane weights in
  // onConfigurationChanged.
  if (!Utilities.isTablet()) {
   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  mHMMainFragmentActivity = this;

  if (mHMMainFragmentActivity == null) {
	  Log.d(TAG, "MainFragmentActivity can't be null!!");
  }
  
  // Every later getDeviceId_2 lookup depends on this intent extra.
  setDeviceId(getIntent().getStringExtra("deviceid"));
  
  IntentFilter filter = new IntentFilter();
  filter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
  filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
  
  registerReceiver(mReceiver, filter);
  
  connectHostManager();
  
  mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;
  super.onCreate(savedInstanceState);

  if (isUpdateNeeded()) {// check whether 3 hours have passed since the
            // last update check
   Log.d(TAG, "onCreate()-->Checking for update through SamsungAppStoreService..");
   // Records the start of a check: the count is reset to "0", the old check time is kept as
   // prev_updated_time, and last_updated_time is set to now. The 3-hour window therefore restarts
   // even if the check never answers.
   updatePrefForAppBadge("0", true, true, true);
   checkUpdateCount();
  }
  // Action bar button 0 stays disabled for 500 ms until mButtonHandler re-enables it.
  getActionBarHelper().disableActionBarButton(0);
  mButtonHandler.sendEmptyMessageDelayed(0, 500);

  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  menuLayout = (LinearLayout) inflater.inflate(R.layout.popupmenu, null);
  mPopupMenu = menuLayout.findViewById(R.id.popmenu);
  View menuItem = menuLayout
    .findViewById(R.id.menu_item1);

  // Add-new-device entry. While the device is connected, the user must confirm in a dialog that
  // names it; otherwise the new-device screen starts at once. On OK the connection state is read
  // again, so a change made while the dialog was open is taken into account.
  menuItem.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Log.d(TAG, "onClicked popupmenu add new device");
    showPopupMenu(false);
    if (ConnectionUtil.isConnected(getDeviceId_2())) {
     Log.d(TAG, "CM::HMMainActivity - isConnected is true");
     disconnect_dialog = new CustomDialog(mHMMainFragmentActivity,
       3);
     disconnect_dialog.setTitleText(mHMMainFragmentActivity.getResources()
       .getString(R.string.popupmenu_search_for_new_device));
     disconnect_dialog.setCanceledOnTouchOutside(false);
     // The device name is prefixed with U+202A (left-to-right embedding) so it keeps its direction
     // inside a right-to-left message.
     disconnect_dialog.setMessageText(
       mHMMainFragmentActivity.getResources().getString(
        R.string.alertdialog_disconnect_popup_new_device_content,
        "\u202a" + getDeviceName(getDeviceId_2())));
     disconnect_dialog.setOkHandler(new Handler() {
      @Override
      public void handleMessage(Message msg) {
       if (mHMMainFragmentActivity != null) {						
	    	startNewDeviceActivity(ConnectionUtil
	        .isConnected(getDeviceId_2()));
	       }
       disconnect_dialog.dismiss();
      }
     });
     disconnect_dialog.setCancelHandler(new Handler() {
      @Override
      public void handleMessage(Message msg) {
       disconnect_dialog.dismiss();
      }
     });

     disconnect_dialog.show();
    } else { // not connected, start the new device activity directly
     if (mHMMainFragmentActivity != null) {
      startNewDeviceActivity(ConnectionUtil.isConnected(getDeviceId_2()));
     }
    }
   }
  });
  View menuHelp = menuLayout
    .findViewById(R.id.menu_item2);
  // Help entry. It needs Wi-Fi or mobile data as reported by getConnectivityStatus; without them a
  // no-network dialog is shown instead. The help page opens through addSecondFragment, so on a
  // tablet it fills the right pane, and on a phone it starts a new activity subject to the 500 ms
  // guard.
  menuHelp.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    Log.d(TAG, "onClicked popupmenu Help");
    showPopupMenu(false);
    HMMainActivity mHmMainActivity = (HMMainActivity) getSupportFragmentManager()
      .findFragmentById(R.id.content_frame);
    if (mHMMainFragmentActivity != null) {
     if (getConnectivityStatus(mHMMainFragmentActivity)) {
      addSecondFragment(HMHelpWebView.class);
      if (mHmMainActivity != null) {
       mHmMainActivity
         .updateListArrowVisibility(-4);
      }
     } else {
      no_network_connect = new CustomDialog(
        mHMMainFragmentActivity, 14);
      no_network_connect.setOkHandler(new Handler() {
       @Override
       public void handleMessage(Message msg) {
        no_network_connect.dismiss();
       }
      });
      no_network_connect.show();
     }
    }
   }
  });
  
 }

 /**
  * Phones and tablets use different dim views, background_dummy_phone and background_dummy, and
  * each is shown or hidden together with the menu. onCreate must already have inflated mPopupMenu.
  */
 public void showPopupMenu(boolean bShow) {
   Log.e(TAG, "showPopupMenu bshow: "+ bShow);
  if (!Utilities.isTablet()) {
   if (bShow) {   
    mPopupMenu.setVisibility(View.VISIBLE);
    findViewById(R.id.background_dummy_phone).setVisibility(View.VISIBLE);
   } else {
    mPopupMenu.setVisibility(View.GONE);
    findViewById(R.id.background_dummy_phone).setVisibility(View.GONE);
   }
   
  } else {
   if (bShow) {
	mPopupMenu.setVisibility(View.VISIBLE);
	findViewById(R.id.background_dummy).setVisibility(View.VISIBLE);
   } else {
	mPopupMenu.setVisibility(View.GONE);
	findViewById(R.id.background_dummy).setVisibility(View.GONE);
   }
  }
 }
 
// for closing popup menu when click the empty area on content area at phone
 public void closePopupMenu()
 {
	 if (mPopupMenu.getVisibility() == View.VISIBLE) {
		 showPopupMenu(false);		 
	}
 }

 /**
  * Returns true once at least 3 hours (3 * 60 * 60 * 1000 = 10,800,000 ms) have passed since
  * last_updated_time. A missing value reads as 0, so the very first run always checks. A check
  * started 2 hours ago gives 7,200,000 and returns false.
  */
 private boolean isUpdateNeeded() {
  Log.d(TAG, "isUpdateNeeded()");
  SharedPreferences sp = getApplicationContext().getSharedPreferences("apps_auto_update", 0);
  Long last_udpated_time = sp.getLong("last_updated_time", 0);
  Log.d(TAG, "last_udpated_time: " + last_udpated_time);
  long currentTime = System.currentTimeMillis();
  long difference = currentTime - last_udpated_time;
  Log.d(TAG, "difference = " + difference);
  boolean result = false;
  if (difference >= 3 * 60 * 60 * 1000) {
   result = true;
  }
  Log.d(TAG, "isUpdateNeeded()-->result: " + result);
  return result;
 }

 // store the update count and the last update time (in milliseconds)
 // in shared preferences
 public void updatePrefForAppBadge(String count, boolean setUpdateTime,
   boolean isCurrentTime, boolean setPrefUpdateTime) {
  // The three callers in this class use these flags as a small state machine. At check start ("0",
  // true, true, true) it copies last_updated_time into prev_updated_time and stamps
  // last_updated_time with now. On success (count, false, false, false) it stores the count and
  // drops prev_updated_time, leaving the stamp alone. On failure ("0", true, false, false) it
  // drops prev_updated_time; it then stamps now if a previous time existed, or removes
  // last_updated_time so the next isUpdateNeeded returns true.
  Log.d(TAG, "updatePrefForAppBadge(" + count + ", " + setUpdateTime + ", "
    + setPrefUpdateTime + ")");
  SharedPreferences sp = getApplicationContext().getSharedPreferences("apps_auto_update", 0);
  Long prev_updated_time = 0L;
  SharedPreferences.Editor editor = sp.edit();
  editor.putString("update_count", count);
  if (setPrefUpdateTime) {
   Long last_updated_time = sp.getLong("last_updated_time", 0);
   if (last_updated_time > 0) { // just setting previous updated time to
            // last updated time only if it is set
    editor.putLong("prev_updated_time", last_updated_time);
   }
  } else {
   prev_updated_time = sp.getLong("prev_updated_time", 0);
   editor.remove("prev_updated_time");
  }
  if (setUpdateTime) {
   if (isCurrentTime) { // set time only when checking for update is
         // started.
    editor.putLong("last_updated_time", System.currentTimeMillis());
   } else if (prev_updated_time > 0) {
    editor.putLong("last_updated_time", System.currentTimeMillis());
   } else {
    editor.remove("last_updated_time");
   }
  }
  // commit writes synchronously, so the next isUpdateNeeded call reads these values.
  editor.commit();
 }

 /**
  * Creates the service connection manager with the application context on first use and binds
  * again on every call. UpdateServiceBinder sends the actual update query once the bind succeeds.
  */
 private void checkUpdateCount() {
  Log.d(TAG, "checkUpdateCount()");
  if (mServiceConnectionManager == null) {
   mServiceConnectionManager = new GearServiceConnectionManager(
     getApplicationContext());
  }
  mServiceConnectionManager.connect(new UpdateServiceBinder());
 }

 /**
  * Builds the model string sent with the update query. With host model H, a specific stored model
  * on a tizen platform maps to a fixed variant name, any other non-empty stored model M gives H_M,
  * and no stored model gives H with a fixed default suffix. An empty host model returns an empty
  * string.
  */
 private String getGearFakeModel() { // fake model format: hostmodel_gearmodel
  Log.d(TAG, "getGearFakeModel()");
  String gearModel = null, fakeModel = "", gearPlatform = "";
  // Reads through the static instance, so after the activity is gone only the host model and the
  // default suffix are used.
  if (getInstance()!=null && getInstance().mHostManagerInterface!=null) {
	  DeviceInfo deviceInfo = getInstance().mHostManagerInterface
    .getWearableStatus(getInstance().getDeviceId_2());
   if (deviceInfo != null) {
    gearPlatform = deviceInfo.getDevicePlatform();
    Log.d(TAG, "Gear platform: " + gearPlatform);
    String gearOSVersion = deviceInfo.getDevicePlatformVersion();
    Log.d(TAG, "Gear platform version: " + gearOSVersion);
   } else {
    Log.d(TAG, "DeviceInfo is null, can't open samsung app store");
   }
   gearModel = getInstance().mHostManagerInterface
     .getPreferenceWithFilename("WearableInfoForSamsungApps",
       "MODELNAME");
   Log.d(TAG, "Gear model name: " + gearModel);
  } else {
	  Log.d(TAG, "mHostManagerInterface is null; while getInstance()-->"
    + getInstance());
  }
  String hostManagerModel = StubCommon.getModelName();
  Log.d(TAG, "Host model name: " + hostManagerModel);
  if (!(hostManagerModel.isEmpty())) {
   if ("SM-V700".equals(gearModel)
     && "tizen".equalsIgnoreCase(gearPlatform)) {
    fakeModel = hostManagerModel + "_" + "SM-V700T";
   } else if ((gearModel != null) && !(gearModel.isEmpty())) {
    fakeModel = hostManagerModel + "_" + gearModel;
   } else {
    fakeModel = hostManagerModel + "_" + "SM-R380";
   }
  }
  Log.d(TAG, "getGearFakeModel()-->FakeModel: " + fakeModel);
  return fakeModel;
 }

 /**
  * Returns an empty string when the host manager is unset or has no status for the device.
  */
 private String getGearOSVersion() {
  Log.d(TAG, "getGearOSVersion()");
  String gearOSVersion = "";
  if (mHostManagerInterface != null) {
   DeviceInfo deviceInfo = mHostManagerInterface
     .getWearableStatus(getDeviceId_2());
   if (deviceInfo != null) {
    gearOSVersion = deviceInfo.getDevicePlatformVersion();
    Log.d(TAG, "OS version for device id: " + getDeviceId_2() + " is "
      + gearOSVersion);
   } else {
    Log.d(TAG, "DeviceInfo for device id: " + getDeviceId_2() + " is null.");
   }
  } else {
   Log.d(TAG, "HostManagerInterface instance is null.");
  }
  return gearOSVersion;
 }

 /**
  * init(this) starts the binding, and connectCallback is assigned right after it. This activity's
  * init() runs only when that callback fires.
  */
 protected void connectHostManager() {
		Log.d(TAG, "Gear2Plugin connectHostManager");
		HostManagerInterface.getInstance().init(this);
		HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
			@Override
			public void onConnected() {
				HMMainFragmentActivity.this.init();
			}
		};

	}

	public boolean isConnectedHostManager() {
		return mConnHostFlag;
	}

	/**
	 * Disconnects only when the host manager is available, init has run and the given device is
	 * connected; in any other case it does nothing.
	 */
	private void disconnectHostManager(String btAddress) {
		Log.d(TAG, "Gear2Plugin disconnectHostManager");

		if (HostManagerInterface.getInstance().IsAvailable() && mConnHostFlag
				&& HostManagerInterface.getInstance().isConnected(btAddress)) {
			HostManagerInterface.getInstance().disconnect(this);
			Log.d(TAG, "G1G2switch::request disconnect Gear2Plugin to HM");
		}
	}

	public void setActionBarTitle(int titleId) {
		getActionBarHelper().setActionBarTitle(titleId);
	}

	@Override
	protected void customizeActionBar() {
	}

	/**
	 * Listeners are cleared before the static instance is nulled, and child activities are
	 * finished before the host manager is disconnected. After this, update callbacks see a null
	 * instance and only log. Any exception from unregistering the receiver is ignored.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "Gear2Plugin onDestroy()");

		if (mHostManagerInterface != null) {
			mHostManagerInterface.setCMBondStateChangedSetupListener(null);
			mHostManagerInterface.setConnectListener(null);
		}
		mStatusTimer.removeMessages(0);
		finishAllActivity();
		disconnectHostManager(getDeviceId_2());

		mButtonHandler.removeMessages(0);
		mHostManagerInterface = null;
		mHMMainFragmentActivity = null;
		disconnect_dialog = null;
		super.onDestroy();

		isTopActivity = false;
		if(mReceiver!=null){
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Defaults to true when the preference has never been written.
	 */
	private boolean isPluginFirstLaunched() {
		SharedPreferences pref = getSharedPreferences("first_launched",
				Context.MODE_PRIVATE);
		boolean isFirstLaunch = pref.getBoolean("first_launched", true);
		Log.d(TAG, "isPluginFirstLaunched() isFirstLaunch == " + isFirstLaunch);
		return isFirstLaunch;
	}

	private void setPluginFirstLaunch(boolean isFirst) {

		SharedPreferences pref = getSharedPreferences("first_launched",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("first_launched", isFirst);
		edit.commit();
		Log.d(TAG, "setPluginFirstLaunch() set to " + isFirst);
	}

	@Override
	protected void disconnect(Handler handler) {
		ConnectionUtil.disconnectDevice(getDeviceId_2(), handler, this);
	}

	/**
	 * Returns 2 when the current device is in the connected list and is both connected and bonded.
	 * Returns 1 when it is listed but not both, and 0 when it is absent or the list is null. Only
	 * the first entry with a matching address is checked.
	 */
	@Override
	public int getDeviceStatus() {
		ArrayList<ConnectionManagerDeviceInfo> wearableInfoList = BaseHostManagerInterface
				.getInstance().getConnectedWearableDevices();
		if (wearableInfoList != null) {

			for (ConnectionManagerDeviceInfo cmDeviceinfo : wearableInfoList) {
				if (cmDeviceinfo.getDeviceAddress().equals(getDeviceId_2())) {
					if (cmDeviceinfo.getConnectedState()
							&& cmDeviceinfo.getBondedState()) {
						return 2;
					}
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	protected Drawable getSelectedAppIcon() {
		return getResources().getDrawable(
				R.drawable.manager_drawer_icon_gear2_connected);
	}

	@Override
	protected Drawable getNormalAppIcon() {
		return getResources().getDrawable(
				R.drawable.manager_drawer_icon_gear2_disconnected);
	}

	/**
	 * Prefers the alias from the adapter. When ConnectionUtil reports "No Name", it falls back to
	 * the stored name for the id, and keeps "No Name" if no name is stored.
	 */
	@Override
	public String getDeviceName(String deviceId) {
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		Log.d(TAG, "mBtAdapter = " + mBtAdapter);
		String deviceName = ConnectionUtil.getDeviceAliasName(mBtAdapter,
				deviceId);
		if ("No Name".equals(deviceName)) {
			String tmpDeviceName = getDeviceNameByDeviceId(deviceId);
			if (tmpDeviceName != null) {
				deviceName = tmpDeviceName;
			}
		}
		return deviceName;
	}

	/**
	 * Repeats the first-connection check so the dialog comes back after the activity was in the
	 * background. HOME is requested as a system key so dispatchKeyEvent receives it while the
	 * activity is resumed. Code 7100 goes to every registered handler on each resume. If the
	 * registry holds "No Name" for the device, the new-device screen starts and this one finishes.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "Gear2Plugin onResume");

		isTopActivity = true;
		super.onResume();

		if (mFirstConnectionDialog == null
				&& HostManagerInterface.getInstance().IsAvailable()
				&& HostManagerInterface.getInstance().getIsfirstConnection()) {
			Log.d(TAG,"CM::isFirstConnection is true");
			isConnectPopupLaunched = true;
			showFirstConectionPopup();
		} 
		// Check sapp Auto update
		if (isUpdateNeeded()) {// check whether 3 hours have passed since
			// the last update check
			Log.d(TAG, "onResume()-->Checking for update through SamsungAppStoreService..");
			updatePrefForAppBadge("0", true, true, true);
			checkUpdateCount();
		}
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, true);
		sendAllCMHandler(7100);
		if( "No Name".equals(getDeviceNameFromDB(getDeviceId_2()))){
			startNewDeviceActivity(false);
			finish();
		}
		
	}

	/**
	 * Releases HOME only if it is still held, matching the request made in onResume.
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "Gear2Plugin onPause");
		isTopActivity = false;
		super.onPause();

		if (isSystemKeyEventRequested(KeyEvent.KEYCODE_HOME)) {
			requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false);
		}

	}

	@Override
	protected void onStart() {
		Log.d(TAG, "Gear2Plugin onStart");
		isTopActivity = true;
		super.onStart();
	}

	/**
	 * Resets the host manager's connection type every time the activity leaves the screen.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "Gear2Plugin onStop");
		isTopActivity = false;
		super.onStop();
		if (mHostManagerInterface != null) {
			mHostManagerInterface.initConnType();
		}
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

	}

	@Override
	public void onUserLeaveHint() {
		Log.d(TAG, "Gear2Plugin onUserLeaveHint");
		super.onUserLeaveHint();
	}

	public void addCMHandler(Handler mHandler) {
		mCMHandler.add(mHandler);
	}

	public void removeCMHandler(Handler mHandler) {
		mCMHandler.remove(mHandler);
	}

	/**
	 * Sends the same code to each handler in registration order. Each message is queued, not run
	 * inline.
	 */
	public void sendAllCMHandler(int state) {
		for (int i = 0; i < mCMHandler.size(); i++) {
			mCMHandler.get(i).sendEmptyMessage(state);
		}
	}

	/**
	 * Returns whether the window manager accepted the request. It returns false when the remote
	 * call fails or the platform lacks the method (NoSuchMethodError), so the activity still runs
	 * on builds without it.
	 */
	private boolean requestSystemKeyEvent(int keyCode, boolean request) {
		IWindowManager windowmanager = IWindowManager.Stub
				.asInterface(ServiceManager.getService("window"));
		try {
			return standin.platform.SamsungPlatform.requestSystemKeyEvent(windowmanager, keyCode,
					getComponentName(), request);
		} catch (RemoteException remoteexception) {
			Log.e(TAG, "isSystemKeyEventRequested RemoteException - "
					+ remoteexception);
		} catch (NoSuchMethodError e) {
			Log.e(TAG, "isSystemKeyEventRequested NoSuchMethodError - " + e);
		}
		return false;
	}

	private boolean isSystemKeyEventRequested(int keyCode) {
		IWindowManager windowmanager = IWindowManager.Stub
				.asInterface(ServiceManager.getService("window"));
		try {
			return standin.platform.SamsungPlatform.isSystemKeyEventRequested(windowmanager, keyCode,
					getComponentName());
		} catch (RemoteException remoteexception) {
			Log.e(TAG, "isSystemKeyEventRequested RemoteException - "
					+ remoteexception);
		} catch (NoSuchMethodError e) {
			Log.e(TAG, "isSystemKeyEventRequested NoSuchMethodError - " + e);
		}
		return false;
	}

	/**
	 * MENU toggles the popup on key up. It uses isShown, so a menu hidden by an ancestor view
	 * counts as hidden. HOME on key down marks the exit as user-initiated, broadcasts the shutdown
	 * action and finishes. Every event is still passed to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Log.d(TAG, "Gear2Plugin MENU key pressed!!");
				
				if (mPopupMenu != null) {
				      if (!Utilities.isTablet()) {
				    	  View dummy_view = findViewById(R.id.background_dummy_phone);
				    	  
				    	  if (mPopupMenu.isShown()) {
				    		mPopupMenu.setVisibility(View.GONE);
				    		
				    		if (dummy_view != null) {
				    			dummy_view.setVisibility(View.GONE);
							}
				  		  } else {
						    mPopupMenu.setVisibility(View.VISIBLE);
						    
						    if (dummy_view != null) {
						    	dummy_view.setVisibility(View.VISIBLE);
							}
				  		  }
				       } else {
				    	  View dummy_view = findViewById(R.id.background_dummy);
				    	  
				    	  if (mPopupMenu.isShown()) {
				    		mPopupMenu.setVisibility(View.GONE);
				    		
				    		if (dummy_view != null) {
				    			dummy_view.setVisibility(View.GONE);
							}
				  		  } else {
						    mPopupMenu.setVisibility(View.VISIBLE);
						    
						    if (dummy_view != null) {
						    	dummy_view.setVisibility(View.VISIBLE);
							}
				  		  }
				       }
				}
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.d(TAG, "Gear2Plugin HOME key pressed!!");
				isFinishedByUser = true;
				// Below Intent used by UHM to identify Stealth cancel operation.
				Intent intent = new Intent();
				intent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
				sendBroadcast(intent);
				finish();
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Re-enables action bar button 0 half a second after onCreate and sets the inherited
	 * isEnableButton flag.
	 */
	Handler mButtonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isEnableButton = true;
			getActionBarHelper().enableActionBarButton(0);
		}
	};

	/**
	 * Static, so it holds no reference to the activity; it reaches the activity through
	 * mHMMainFragmentActivity and skips the query when that is null. Once bound, it sends the
	 * derived model and OS version with mUpdateCountReceiver as the result callback. A
	 * RemoteException is only printed, which leaves the preferences as they were set at check
	 * start.
	 */
	private static class UpdateServiceBinder implements ServiceConnectionManager.IServiceBinderResult {
		private final String TAG = UpdateServiceBinder.class.getSimpleName();

		@Override
		public void onServiceBinded() {
			try {
				Log.d(HMMainFragmentActivity.TAG, TAG + ": onServiceBinded...Success");
				if (mHMMainFragmentActivity != null) {
					mHMMainFragmentActivity.mServiceConnectionManager
							.getApi()
							.updateCheckGear2(
									mHMMainFragmentActivity
											.getGearFakeModel(),
									mHMMainFragmentActivity
											.getGearOSVersion(),
									mUpdateCountReceiver);
				} else {
					Log.d(HMMainFragmentActivity.TAG, TAG + ": "
							+ "HMMainFragmentActivity is down.");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceBindFailed() {

			Log.d(HMMainFragmentActivity.TAG, TAG + ": onServiceBinded...Fail");
		}

	}

	public void pushActivityStack(Activity act) {
		if (fStack != null) {
			fStack.push(act);
		}
	}

	/**
	 * Removes the given activity wherever it sits in the stack, not only from the top; an activity
	 * that is not in the stack is ignored.
	 */
	public void popActivityStack(Activity act) {
		if (fStack != null && !fStack.isEmpty()) {
			fStack.remove(act);
		}
	}

	/**
	 * Sets isFinishedByUser and isLocaleChanged, then finishes each tracked activity. Clearing the
	 * stack afterwards means a second call finishes nothing again.
	 */
	public void finishAllActivity() {
		Log.d(TAG, "Gear2Plugin finishAllActivity!!");
		isFinishedByUser = true;
		isLocaleChanged = true;

		for (Activity activity : fStack) {
			activity.finish();
		}
		fStack.clear();
	}

	/**
	 * On a phone, back first closes an open popup menu and leaves the screen only when the menu is
	 * hidden. On a tablet, back always leaves and is marked as user-initiated.
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "Gear2Plugin backpressed!!");
		  if (!Utilities.isTablet()) {
    if (mPopupMenu != null) {    
 	   if (mPopupMenu.isShown()) {    		
 	     mPopupMenu.setVisibility(View.GONE);    	    		
 	    findViewById(R.id.background_dummy_phone).setVisibility(View.GONE);    				
 	   } else {    		
 	    isFinishedByUser= true;
 	    super.onBackPressed();
 	   }
 	  }
   } else {
    isFinishedByUser = true;
    super.onBackPressed();
   }
	}

	/**
	 * On a tablet it creates the fragment class with its no-argument constructor and shows it in
	 * the second pane; instantiation errors are only printed. On a phone it starts
	 * HMSecondFragmentActivity with the class name, unless the previous call came less than 500 ms
	 * earlier. Example: calls at 0, 300 and 700 ms start only the first, because the blocked call
	 * at 300 ms also resets the timer.
	 */
	public void addSecondFragment(Class<?> cls) {
		if(Utilities.isTablet()) {
			try {
				// cls must be a BaseFragment subclass; any other class makes this cast throw
				// ClassCastException.
				BaseFragment baseFragment = (BaseFragment) cls.newInstance();
				showFragment1(baseFragment);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			if (System.currentTimeMillis() - nExeTime < 500) {
					Log.d(TAG,"blocked doulbe execution:"
				+ cls.getName());
				Log.d(TAG,
				"System.currentTimeMillis() - nExeTime = "
						+ (System.currentTimeMillis() - nExeTime));
				nExeTime = System.currentTimeMillis();
				return;
			} else {
				nExeTime = System.currentTimeMillis();
			}
			// start second fragment task
			Intent intent = new Intent(HMMainFragmentActivity.this,
					HMSecondFragmentActivity.class);
			intent.putExtra("class", cls.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	/**
	 * Reads the class of the top activity in the most recent task through getRunningTasks(1),
	 * returning null at any missing step. context is only checked for null; the service comes from
	 * the application context.
	 */
	private String getTopActivity(Context context) {

		String topActivityClass = null;

		if (context == null) {
			return null;
		}

		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Activity.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}

		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
		if (info == null) {
			return null;
		}

		ActivityManager.RunningTaskInfo taskInfo = info.get(0);
		if (taskInfo == null) {
			return null;
		}

		ComponentName topActivity = taskInfo.topActivity;
		if (topActivity == null) {
			return null;
		}

		topActivityClass = topActivity.getClassName();
		Log.d(TAG, "topActivityClass = " + topActivityClass);
		
		return topActivityClass;
	}

	/**
	 * On a tablet the group position, child position and expanded-group flags reach the fragment
	 * as GROUP, CHILD and EXPANDEDARRAY. The phone path sends only the class name and has no 500
	 * ms guard.
	 */
	public void addMyFragment(Class<?> cls, int groupPosition,
			int childPosition, boolean[] groupExpandedArray) {
		if(Utilities.isTablet()) {
			try {
				BaseFragment baseFragment = (BaseFragment) cls.newInstance();
				Bundle bundle = new Bundle();
				bundle.putInt("GROUP", groupPosition);
				bundle.putInt("CHILD", childPosition);
				bundle.putBooleanArray("EXPANDEDARRAY", groupExpandedArray);
				
				baseFragment.setArguments(bundle);
				
				showFragment1(baseFragment);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// start second fragment task
			Intent intent = new Intent(HMMainFragmentActivity.this,
					HMSecondFragmentActivity.class);
			intent.putExtra("class", cls.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

	}

	/**
	 * Tablets only: sets the two pane weights from the short screen side in dp. Portrait above 600
	 * dp gives 4:6. Landscape gives 3:7 above 720 dp and 3.5:6.5 above 600 dp. Anything else keeps
	 * 3:7. Example: 1600 x 2560 px at density 2 is 800 x 1280 dp, so the short side is 800 and
	 * portrait gives 4:6.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(Utilities.isTablet()) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			float density = dm.density;
			
			float dpWidth = widthPixels / density;
			float dpHeight = heightPixels / density;
			float dpShortWidth = Math.min(dpWidth, dpHeight);
			
			float firstFragmentWeight = 3;
			float secondFragmentWeight = 7;
			switch( newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				
				if (dpShortWidth > 720) {
					firstFragmentWeight = 4;
					secondFragmentWeight = 6;
				} else if (dpShortWidth > 600) {
					firstFragmentWeight = 4;
					secondFragmentWeight = 6;
				}
			
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				
				if (dpShortWidth > 720) {
					firstFragmentWeight = 3;
					secondFragmentWeight = 7;
				} else if (dpShortWidth > 600) {
					firstFragmentWeight = 3.5f;
					secondFragmentWeight = 6.5f;
				}
						
				break;
			
			}
			
			View first = findViewById(R.id.content_frame);
			
			// A width of 0 with a weight lets the parent LinearLayout divide the space by weight
			// alone.
			first.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, firstFragmentWeight));
			
			View second = findViewById(R.id.content_frame1);
			
			second.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, secondFragmentWeight));
		}
		
	}

	/**
	 * True only when the active network is Wi-Fi or mobile. Any other network type counts as
	 * offline, and so does having no active network.
	 */
	public static boolean getConnectivityStatus(Context context) {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				status = true;
				Log.d(TAG, "getConnectivityStatus :: wifi");
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				status = true;
				Log.d(TAG, "getConnectivityStatus :: mobile");
			} else {
				status = false;
				Log.d(TAG, "getConnectivityStatus :: none");
			}
		} else {
			status = false;
			Log.d(TAG, "getConnectivityStatus :: none");
		}
		return status;
	}

	/**
	 * Message 100 carries BTAddress, type and state in its data bundle and is acted on only for
	 * this activity's device. Type 4 with state 1 restarts ConnectionUtil's connect-timer message
	 * 0 so it fires 30 s later. Type 4 with state 3 sends 3 to every registered handler. Messages
	 * 4005 and 4006 are passed on as 1.
	 */
	private final Handler mCMBondStateChangedSetupListener = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100: {
				String BTAddress = msg.getData().getString("BTAddress");
				int type = msg.getData().getInt("type");
				int state = msg.getData().getInt("state");
				Log.d(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE "
						+ "BTAddress = " + BTAddress + "type = " + type
						+ " state = " + state);
				// getDeviceId_2() is the receiver of equals, so a null BTAddress simply fails the
				// match.
				if (getDeviceId_2().equals(BTAddress)) {
					if (type == 4
							&& state == 1) {
							Log.d(TAG,"CM::Listener:: Device is connected ");
							// reset the connection timer
							if(ConnectionUtil.mConnectHandler != null) {
								Log.d(TAG,"CM::Listener:: Timer will reset");
								ConnectionUtil.mConnectHandler.removeMessages(0);
								ConnectionUtil.mConnectHandler
										.sendEmptyMessageDelayed(
												0,
												30000);
							}

					} else if (type == 4
							&& state == 3) {
						Log.d(TAG,"CM::Listener:: Device is disconnected ");
						sendAllCMHandler(state);
					}
				}
				break;
			}
			case 4005:
			case 4006:
				// notify registered handlers as connected
				sendAllCMHandler(1);
				break;				
			default:
				break;
			}

		}
	};

	/**
	 * Compares the polled state with mStatus and sends 1 (connected) or 3 (not connected) only
	 * when it changes. Example: with mStatus false and the device now connected, it sends 1 and
	 * stores true.
	 */
	private final Handler mStatusTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean status = ConnectionUtil.isConnected(getDeviceId_2());
			if (status != mStatus) {
				Log.d(TAG, "Connection status changed!! - " + status);
				sendAllCMHandler((status ? 1
						: 3));
			}
			mStatus = status;
		}
	};
	
	
	/**
	 * Static binder stub that reaches the activity only through the static instance, so results
	 * arriving after onDestroy are only logged.
	 */
	private static IUpdateCheckResult.Stub mUpdateCountReceiver = new IUpdateCheckResult.Stub() {
		private final String TAG = IUpdateCheckResult.Stub.class.getSimpleName();

		@Override
		public void onUpdateCheckSuccess(int mUpdateCount)
				throws RemoteException {
			// On success the count is kept as a string and written to preferences. Only a positive
			// count is pushed to HMMainActivity's badge handler as message 1, and only if that
			// handler exists.
			if (mHMMainFragmentActivity != null) {
				mHMMainFragmentActivity.mUpdateCount = String.valueOf(mUpdateCount);
				mHMMainFragmentActivity.updatePrefForAppBadge(mHMMainFragmentActivity.mUpdateCount,
						false, false, false);
				if(mUpdateCount>0) {
					Handler badgeHandler = HMMainActivity.getBadgeHandler();
					if(badgeHandler != null) {
						Message msg = badgeHandler.obtainMessage(1, mHMMainFragmentActivity.mUpdateCount);
						badgeHandler.sendMessage(msg);
					} else {
						Log.d(HMMainFragmentActivity.TAG, TAG
								+ ": HMMainActivity::BadgeHandler instance is not alive.");
						Log.d(HMMainFragmentActivity.TAG, TAG + ": HMMainActivity has not been started or, it was stopped, hence; no need to refresh UI.");
					}
				}
			} else {
				Log.d(HMMainFragmentActivity.TAG, TAG + ": "
						+ "HMMainFragmentActivity is down.");
			}
			Log.d(HMMainFragmentActivity.TAG, TAG
					+ ": onUpdateCheckSuccess()-->mUpdateCount: "
					+ mUpdateCount);
		}
		// On failure the stored count is reset to "0", and the check time is stamped again or
		// removed, following updatePrefForAppBadge.
		@Override
		public void onUpdateCheckFailed(int reason) throws RemoteException {
			Log.d(HMMainFragmentActivity.TAG, TAG + ": onUpdateCheckFailed()-->resultCode: "
					+ reason);
			if (mHMMainFragmentActivity != null) {
				mHMMainFragmentActivity.updatePrefForAppBadge("0", true, false, false);
			} else {
				Log.d(HMMainFragmentActivity.TAG, TAG + ": "
						+ "HMMainFragmentActivity is down.");
			}
		}

	};
	
	/**
	 * Registered in onCreate for two actions. A reset-reconnect opens the first-connection dialog
	 * only when this class is the top activity of the foreground task. A reset-needed action is
	 * posted to mHandler rather than handled inline, and showGearResetPopup checks the top
	 * activity again before it shows anything.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent
					.getAction())) {
				Log.d(TAG,
						"BroadcastReceiver for go to Setupwizard");
				String topActivity = getTopActivity(context);
				if (topActivity != null
						&& topActivity.equals(HMMainFragmentActivity.class
								.getName())) {
					Log.d(TAG, "Show FirstConectionPopup!");
					showFirstConectionPopup();
				}
			} else if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())) {
				Log.d(TAG, "CM::Receive Gear reset broadcast from HostManager!, send Message to Handler.");
				Message msg = mHandler.obtainMessage(HANDLER_RESET_GEAR);
				mHandler.sendMessage(msg);
			}
		}
	};

}
