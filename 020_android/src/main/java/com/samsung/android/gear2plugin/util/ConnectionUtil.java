/*
 * Drives connecting to and disconnecting from a wearable by Bluetooth address through the host
 * manager singleton, showing a blocking progress dialog and reporting the outcome to the caller's
 * Handler. On connect, the caller gets 1 for success and 0 for timeout or cancel; on disconnect it
 * gets 0 either way. connectDevice sends the request, shows the dialog and installs
 * mConnectHandler as the connect setup listener. Its timeout starts at once for a paired device,
 * or, for an unpaired one, only after the bond listener sees a connected event for mDeviceID.
 * Cancels, bond events and timeouts all end in mConnectHandler, which tears down the dialog and
 * listeners. Static fields hold a single dialog, address and handler, so only one connection
 * attempt is tracked at a time.
 */
package com.samsung.android.gear2plugin.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;

import java.util.Set;

public class ConnectionUtil{
	private static String TAG = "ConnectionUtil";
	/**
	 * Shared by the connect and disconnect flows; connectDevice refuses to start while it is
	 * showing.
	 */
	private static CustomDialog connectDialog = null;
	private static String mDeviceID;
	private static BluetoothAdapter mBTAdapter = null;
	/**
	 * Connect timeout in milliseconds: 60000 ms is 60 s.
	 */
	private static long connection_timeout = 60000;

	public static boolean isConnected(String BTAddress) {
		HostManagerInterface hostMangerInterface = HostManagerInterface.getInstance();
		return hostMangerInterface.isConnected(BTAddress);
	}

	/**
	 * Created anew by each connectDevice call and null before the first one, so
	 * cancelConnectDevice does nothing until then.
	 */
	public static Handler mConnectHandler = null;

	/**
	 * Drops the pending timeout (what 0) before sending what 1, so the cancel path runs once and
	 * no later timeout also reports to the caller.
	 */
	public static void cancelConnectDevice(){
		Log.v(TAG, "cancelConnectDevice");
		if(mConnectHandler != null){
			Log.v(TAG, "cancelConnectDevice, mConnectHandler = " + mConnectHandler);
			mConnectHandler.removeMessages(0);
			mConnectHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Returns 1 when the host manager reports the device as already connected, -1 when a connect
	 * dialog is already on screen, and 0 once the attempt is set up; the actual outcome arrives
	 * later on handler. Any other non-zero code from manageConnectionInfo is logged and the
	 * attempt still continues.
	 */
	public static int connectDevice(String mBTAddress, final Handler handler, final Context context){
		HostManagerInterface hostMangerInterface = HostManagerInterface.getInstance();
		int fail_code = hostMangerInterface.manageConnectionInfo(mBTAddress, HostManagerInterface.CONNECT);
		if (fail_code != 0){
			if(fail_code == 1){
				// already connected
				Log.v(TAG,"CM::manageConnectionInfo("+ mBTAddress + ")) = ALREADY CONNECTED");
				// Toasts only on eng builds, and any exception from showing one is logged so it
				// cannot abort the flow.
				try{
					if (Utilities.DEBUGGABLE()){
						Toast.makeText(context, "mBtAddress is Already Connected", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					Log.d(TAG,e.toString());
				}
				return fail_code;
			}
			Log.v(TAG,"CM::manageConnectionInfo("+ mBTAddress + ")) = connection FAIL by "+fail_code);
			try{
				if (Utilities.DEBUGGABLE()){
					Toast.makeText(context, "Can not connect by fail code " + fail_code, Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				Log.d(TAG,e.toString());
			}
		}
		Log.d(TAG,"CM::try to connectDevice");
		if ((connectDialog != null) && (connectDialog.isShowing())) {
			fail_code = -1;
			return fail_code;
		}
		connectDialog = new CustomDialog(context, 1);
		connectDialog.setTitleText(context.getResources().getString(R.string.title_activity_connect_popup));
		connectDialog.setCanceledOnTouchOutside(false);
		connectDialog.setMessageText(context.getResources().getString(R.string.connect_popup_content,"\u202a"+HMMainFragmentActivity.getInstance().getDeviceName(mBTAddress)));
		// Consuming every key, Back included, stops the user from dismissing the dialog, so it
		// closes only through mConnectHandler.
		connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return true;
			}
		});
		connectDialog.show();


		mConnectHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log.v(TAG,"UHM::mConnectHandler msg.what = " + msg.what);
				// Every outcome first clears the bond listener, so a late connected event cannot
				// re-arm the timeout after the attempt has ended.
				HostManagerInterface.getInstance().setCMBondStateChangedSetupListener2(null);
				mBTAdapter = null;
				switch(msg.what){
				case 0:
					Log.d(TAG,"CM::connection time out 60sec");
					Log.v(TAG,"UHM::mConnectHandler 0");
					try{
						if (Utilities.DEBUGGABLE()){
							Toast.makeText(context, "connection time out", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						Log.d(TAG,e.toString());
					}
					handler.sendEmptyMessage(0);
					if (connectDialog != null && connectDialog.isShowing())
						connectDialog.dismiss();
					connectDialog = null;

					HostManagerInterface.getInstance().setConnectSetupListener(null);

					// On timeout, if the device the activity reports is not connected, both
					// connected-wearable settings are set to empty, so getConnectedWearable then
					// returns an empty string.
					String deviceId = HMMainFragmentActivity.getInstance().getDeviceId_2();
					if (!isConnected(deviceId)) {
						Log.d("CrossConnection", "Disconnected Write null in id and name by timeout");
						Settings.System.putString(context.getContentResolver(),
                                "connected_wearable", "");
						Settings.System.putString(context.getContentResolver(),
                                "connected_wearable_id", "");
					}
					break;
				case 1:
					Log.v(TAG,"UHM::mConnectHandler 1");
					handler.sendEmptyMessage(0);
					if (connectDialog != null && connectDialog.isShowing())
						connectDialog.dismiss();
					connectDialog = null;
					HostManagerInterface.getInstance().setConnectSetupListener(null);
					break;
				// Codes 4005 and 4006 are both handled as success; removing the pending timeout
				// stops it from reporting failure later.
				case 4005:
				case 4006:
					Log.d(TAG,"CM::connection success");
					Log.v(TAG,"UHM::mConnectHandler JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE or JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE");
					mConnectHandler.removeMessages(0);
					handler.sendEmptyMessage(1);
					this.removeMessages(0);

					if (connectDialog != null && connectDialog.isShowing())
						connectDialog.dismiss();
					connectDialog = null;
					HostManagerInterface.getInstance().setConnectSetupListener(null);
					break;
				}
			}
		};
		// The bond listener compares incoming addresses against mDeviceID, so this must be set
		// before that listener is installed.
		mDeviceID = mBTAddress;
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// isPaired also returns true when Bluetooth is off, so that case arms the 60 s timeout
		// immediately as well.
		if (isPaired(mBTAdapter, mDeviceID)) {
			Log.d(TAG,"CM::devices is paired, let's set timeout");
			mConnectHandler.sendEmptyMessageDelayed(0, connection_timeout);
		}else {
			Log.d(TAG,"devices are NOT paired, will not set timeout right now");
			HostManagerInterface.getInstance().setCMBondStateChangedSetupListener2(mCMBondStateChangedSetupListener);
		}

		// Success and cancel messages reach mConnectHandler through this registration or through
		// cancelConnectDevice; timeouts come from its own delayed message.
		HostManagerInterface.getInstance().setConnectSetupListener(mConnectHandler);
		fail_code = 0;

		return fail_code;
	}

	/**
	 * Sends the disconnect request, shows a dialog and waits up to 10000 ms (10 s) for what 3 on a
	 * local handler. Either way the caller's handler receives 0 and the local handler removes
	 * itself from the activity.
	 */
	public static void disconnectDevice(String mBTAddress, final Handler handler, final Context context){
		HostManagerInterface hostMangerInterface = HostManagerInterface.getInstance();

		hostMangerInterface.manageConnectionInfo(mBTAddress, HostManagerInterface.DISCONNECT);
		Log.d(TAG,"try to disconnect");
		connectDialog = new CustomDialog(context, 2);
		connectDialog.setTitleText(context.getResources().getString(R.string.title_alertdialog_disconnect_popup));
		connectDialog.setMessageText(context.getResources().getString(R.string.disconnect_popup_content,"\u202a"+HMMainFragmentActivity.getInstance().getDeviceName(mBTAddress)));
		connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return true;
			}
		});
		connectDialog.show();
		Handler connectHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					Log.d(TAG,"CM::disconnection time out 10sec");
					try{
						if (Utilities.DEBUGGABLE()){
							Toast.makeText(context, "disconnection time out", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						Log.d(TAG,e.toString());
					}
					handler.sendEmptyMessage(0);
					if (connectDialog != null && connectDialog.isShowing()){
						connectDialog.dismiss();
						connectDialog = null;
					}
					HMMainFragmentActivity.getInstance().removeCMHandler(this);
					break;
				case 3:
					Log.d(TAG,"CMListener:: Device is disconnected ");
					handler.sendEmptyMessage(0);
					// Removing the pending timeout stops a second 0 from reaching the caller.
					this.removeMessages(0);
					if (connectDialog != null && connectDialog.isShowing()){
						connectDialog.dismiss();
						connectDialog = null;
					}
					HMMainFragmentActivity.getInstance().removeCMHandler(this);
					break;
				}
			}
		};

		connectHandler.sendEmptyMessageDelayed(0, 10000);
		// Registering with the activity is what lets what 3 reach this handler; both branches
		// remove it again.
		HMMainFragmentActivity.getInstance().addCMHandler(connectHandler);

	}

	/**
	 * Returns true when Bluetooth is disabled, without looking at bonded devices. Returns false
	 * for a null adapter, an empty bonded set, or when no bonded address exactly equals deviceID.
	 */
	public static boolean isPaired(BluetoothAdapter bTAdapter, String deviceID) {
		boolean isPaired = false;
		Log.d(TAG, "isPairder(), bTAdapter = " + bTAdapter);
		if(bTAdapter!=null){
			if(!bTAdapter.isEnabled()){
				//bt off case
				isPaired = true;
			}else{
				Log.d(TAG, "isPairder(), deviceID = " + deviceID);
				Set<BluetoothDevice> pairedDevices = bTAdapter.getBondedDevices();
				if (pairedDevices != null && pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						Log.d(TAG, "isPairder(), founded deviceID = " + device.getAddress());
						if(device.getAddress().equals(deviceID)){
							isPaired = true;
							break;
						}
					}
				}
			}
		}
		return isPaired;
	}

	/**
	 * Scans the bonded devices for an exact address match and returns the platform alias of the
	 * match, or "No Name" otherwise. The adapter is used without a null check, so callers must
	 * pass one.
	 */
	public static String getDeviceAliasName(BluetoothAdapter bTAdapter, String deviceID) {
		String aliasName = "No Name";
		Log.d(TAG, "getDeviceAliasName()::deviceId = " + deviceID);
		Log.d(TAG, "mBtAdapter = " + bTAdapter);
		Set<BluetoothDevice> pairedDevices = bTAdapter.getBondedDevices();

		if(pairedDevices!=null && pairedDevices.size()>0) {
			for (BluetoothDevice device : pairedDevices) {
				Log.d(TAG, "isPaired(), founded deviceID = "
						+ device.getAddress());
				if (device.getAddress().equals(deviceID)) {

					aliasName = standin.platform.SamsungPlatform.getAliasName(device);
					Log.d(TAG, "isPaired(), founded deviceAliasName = "
							+ aliasName);
					return aliasName;
				}
			}
		}

		return aliasName;
	}
	/**
	 * Installed only while connectDevice waits for an unpaired device. It handles what 100, whose
	 * Bundle carries BTAddress, type and state, and ignores events for any address other than
	 * mDeviceID. Type 4 with state 1 starts the 60 s timeout. Type 4 with state 3 or 4 cancels the
	 * attempt, which sends 1 to mConnectHandler, and the caller then receives 0.
	 */
	private static final Handler mCMBondStateChangedSetupListener = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String BTAddress;
			int type, state;
			switch (msg.what){
			case 100:
				BTAddress = msg.getData().getString("BTAddress");
				type = msg.getData().getInt("type");
				state = msg.getData().getInt("state");

				Log.d(TAG,"CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress + "type = " + type + " state = " + state);
				if (mDeviceID.equals(BTAddress)){
					if(type== 4 && state == 1){
						Log.d(TAG,"CM::Listener:: Device is connected ");
						mConnectHandler.sendEmptyMessageDelayed(0, connection_timeout);
					}else if(type== 4 && (state == 3 || state == 4)){
						Log.d(TAG,"CM::Listener:: Device is disconnected ");
						cancelConnectDevice();
					}
				}
				break;
			}
		}
	};

	/**
	 * Reads the setting that connectDevice blanks after a timeout that leaves the device
	 * disconnected.
	 */
	public static String getConnectedWearable(Context context) {
		String cw = Settings.System.getString(context.getContentResolver(),
                "connected_wearable");
		Log.d("CrossConnection", "getConnectedWearable : "+cw);
		return cw;
	}
}
