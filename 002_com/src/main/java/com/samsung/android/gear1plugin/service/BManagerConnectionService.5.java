package com.samsung.android.gear1plugin.service;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BManagerConnectionService extends Service implements
		ServiceConnection, ManagerProviderService.ManagerServiceReceiver {
	
	public static int mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;

	public static ManagerProviderService mBackendService = null;
	
	private static int 				mIsConnectedRemoteConsumer = 2;
	public static boolean 			isSAChannelConnected = false;
	private static Handler 			mServiceHandler;
	private static Handler 			mSetUpWizServiceHandler = null;
	private static Handler 			mService2Handler;
	private static boolean 			mBtConnected = false;
	public static BluetoothDevice 	mDevice = null;

	private SharedPreferences		mPreferenceBluetoothAddress;
	private BluetoothAdapter 		mBTAdapter;
	
	// BT headset profile
	private BluetoothHeadset 		mBluetoothHeadset;

	private boolean 				isSAConnecting;
	private boolean 				mFirstChecck;
	private boolean 				isDisconnectedByUser;
	private boolean 				isNowSetupwizard;
	private boolean 				mRetryConnect;
	private String 					mRetryDeviceName;
	private String 					mRetryDeviceAddr;

	public TimerTask				mDateAndTimeTask;
	public Timer 					mDateAndTimeTimer;
	public boolean 					needToGoSetupwizard;

	private ServiceConnection 		mConnection;
	private BManagerConnectionServiceHandler mHandler;

	public static boolean			isNowUnpairState = false;
	
	/**
	 * Called when the accessory channel comes up. It marks the channel connected and clears the
	 * user-disconnect, setup-wizard and unpair flags. It then tells the UI handler (what 13),
	 * starts the date/time resync, publishes the connected flag and broadcasts the device. Returns
	 * getName(), which may be null, or "no name" when mDevice is null.
	 */
	public String channelConnectedState() {    	
		Log.d("BManagerConnectionService", "channelConnectedState ~~~");

		mIsConnectedRemoteConsumer = 3;
		isSAChannelConnected = true;

		isDisconnectedByUser = false;
		
		needToGoSetupwizard = false;

		isNowUnpairState = false;
		
		if(mServiceHandler != null){
			mServiceHandler.obtainMessage(13, 0, 0).sendToTarget();
		}
		// periodically re-sends date and time to the backend (every 6 hours)
	    mDateAndTimeTask = new TimerTask(){
	        @Override
	        public void run() { 
	        	mBackendService.onlySendDateTime();
	        } 
	    };     
	    mDateAndTimeTimer = new Timer(); 
	    // 21600000 ms is 6 × 60 × 60 × 1000. The first resend comes only after one full period,
	    // not at connect time. The task runs on the Timer's own thread, not the main thread, and
	    // reads mBackendService at run time.
	    mDateAndTimeTimer.schedule(mDateAndTimeTask, 21600000L, 21600000L);	    
	    Log.d("BManagerConnectionService", "sync date and time - timer started.");

		Settings.System.putString(getContentResolver(), "wmanager_connected", "1");
		
		Log.d("BManagerConnectionService", "mDevice = " + mDevice);
		String deviceName = null;
		if(mDevice == null) {
			deviceName = "no name";
		} else {
			deviceName = mDevice.getName();
			Log.d("BManagerConnectionService", "device name= " + deviceName);
		}
		Log.d("BManagerConnectionService", "deviceName ~~~ " + deviceName +" mFirstChecck : "+mFirstChecck);
		// mFirstChecck is logged before and after this call; setNotification below depends on its
		// value after the call.
		checkIsNewWatch();
		Log.d("BManagerConnectionService", "noti mFirstChecck : "+mFirstChecck);
        Intent intentConnectedChannel
        		= new Intent("com.samsung.wmanager.SAP_CHANNEL_CONNECTED");
        // With no device, the address extra is "" and the name is "no name". Otherwise the alias
        // name is sent, which can differ from the getName value returned.
        if (mDevice == null) {        	
        	intentConnectedChannel.putExtra("DEVICE_ADDRESS", "");
        	intentConnectedChannel.putExtra("DEVICE_NAME", deviceName);
        }else{   
        	intentConnectedChannel.putExtra("DEVICE_ADDRESS", mDevice.getAddress());
        	intentConnectedChannel.putExtra("DEVICE_NAME", mDevice.getAliasName());
        }
        sendBroadcast(intentConnectedChannel);

        if(mFirstChecck != true){
			setNotification();
		}
        	  
   	    return deviceName;
	}

	/**
	 * Checks at most 7 running tasks and compares the fully qualified top-activity class name
	 * exactly. On newer Android versions getRunningTasks reports only the caller's own tasks.
	 */
	public static boolean isRunningActivity(Context context, String activity) {
		ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE); 
 
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(7);
        boolean result = false;
        
        if (taskInfo != null) {        	
        	Iterator<ActivityManager.RunningTaskInfo> iter = taskInfo.iterator();       	
        	while (iter.hasNext()) {        		
            	ActivityManager.RunningTaskInfo topInfo = iter.next();
            	if (topInfo.topActivity.getClassName().equals(activity)) {
            		result = true;
            		
            		break;
            	}
            }
             
        }
        
        return result;        
	}

	/**
	 * True only if a bonded device's address equals the saved BT_MAC_ADDRESS. With nothing saved
	 * the lookup yields "", which no bonded address matches.
	 */
	public boolean bluetoothpairCheck(){
		
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
        boolean pairCheck = false;
		String WathcAddressCheck = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        
		for(BluetoothDevice bluetoothDevice : pairedDevices)
		{
		    
		    if(bluetoothDevice.getAddress().equals(WathcAddressCheck)){
		    	
		    	String DeviceName = bluetoothDevice.getName();
		    	String MacAddress = bluetoothDevice.getAddress();
		    	pairCheck = true;
		    	Log.d("BManagerConnectionService","bluetoothpairCheck DeviceName : "+ DeviceName);

		    	Log.d("BManagerConnectionService","bluetoothpairCheck MacAddress : "+ MacAddress);
		    	return pairCheck;
		    		
		    }
		    
		    
		}
		
		return pairCheck ;
		
	}

	private String getConnectedBluetoothAddressSharedPreferences(String _key)
	{
		if (mPreferenceBluetoothAddress == null) {
			mPreferenceBluetoothAddress = super.getBaseContext().getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);

		}

		return mPreferenceBluetoothAddress.getString(_key, "");
	}
	
	/**
	 * commit() writes synchronously, so the address is on disk when this returns. It uses the same
	 * "LastConnectedDeviceInfo" file as the reader above, so either may create the instance.
	 */
	public void setConnectedBluetoothAddressSharedPreferences(String address)
	{		 
	   	 if (mPreferenceBluetoothAddress == null) {
	   		mPreferenceBluetoothAddress = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE);

         }
 		SharedPreferences.Editor editorAddress = mPreferenceBluetoothAddress.edit();
		editorAddress.putString("BT_MAC_ADDRESS", address);
		editorAddress.commit();

	}

	/**
	 * Handlers are static and shared by every instance. A non-null handler clears
	 * isNowSetupwizard; passing null leaves the flag as it was.
	 */
	public void setMsgHandler(Handler handler) {
		Log.d("BManagerConnectionService", "setMsgHandler isSAChannelConnected= " + isSAChannelConnected + " mServiceHandler = " +  handler);
		mServiceHandler = handler;
	
		if (mServiceHandler != null) {
			isNowSetupwizard = false;	
			Log.d("BManagerConnectionService", "isNowSetupwizard set false");
		}
	}
	
	public void setMsg2Handler(Handler handler) {		
		Log.d("BManagerConnectionService", "setMsg2Handler isSAChannelConnected= " + isSAChannelConnected + " handler = " + handler);
		mService2Handler = handler;
		
		if (mService2Handler != null) {
			isNowSetupwizard = false;
			Log.d("BManagerConnectionService", "isNowSetupwizard set false");
		}
	}
	
	/**
	 * Unlike the two UI handlers, a non-null setup-wizard handler sets the flag, so the last
	 * non-null registration decides its value.
	 */
	public void setSetUpWizHandler(Handler handler) {
		Log.d("BManagerConnectionService", "setSetUpWizHandler isSAChannelConnected= " + isSAChannelConnected + " mServiceHandler = " +  handler);
		mSetUpWizServiceHandler = handler;
		if (mSetUpWizServiceHandler != null) {
			isNowSetupwizard = true;
			Log.d("BManagerConnectionService", "isNowSetupwizard set true");
		} 
	}
	public void setIsNowSetupwizard(boolean set){
		Log.d("BManagerConnectionService", "setIsNowSetupwizard set : "+ set );
		isNowSetupwizard = set;
	}
	
	/**
	 * DISCONNECT drops a watch's HFP link first, then cancels the channel, then sends what 8.
	 * CONNECT records the wearable marker and opens a connection only when the channel is down.
	 * Other actions are ignored without a log.
	 */
	public void connectionManager(String action,boolean isConnectBtn) {		
		if (action != null) {
			if (action.equals("android.accessory.channel.request.action.DISCONNECT")) {
				Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_DISCONNECT = " + mHandler);
				if (disconnectHFP()) {
					Log.d("BManagerConnectionService", "disconnectHFP success !!");
				} else {
					Log.d("BManagerConnectionService", "disconnectHFP fail or already disconnected !!");
				}
				connectionCancel();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(8);
					mHandler.sendMessage(msg);
				}
			} else if (action.equals("android.accessory.channel.request.action.CONNECT")) {

				Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_CONNECT isSAChannelConnected= " + isSAChannelConnected);						
				
	            String connected_wearable = Settings.System.getString(getContentResolver(),
					                                                 "connected_wearable");
				// Keys are read back elsewhere by exact spelling, so "connteced_wearable_id" must
				// stay as written.
				if( !"Gear1".equals(connected_wearable))
				{
					Log.d("CrossConnection", "connectionManager, Write Gear1");
					Settings.System.putString(getContentResolver(), "connected_wearable", "Gear1");
					
					// The id is written only when the marker changes. If mDevice is null then, the
					// id is not rewritten on later connects while the marker stays the same.
					if( mDevice != null )
					{
						Settings.System.putString(getContentResolver(),
								  					"connteced_wearable_id", 
								  					mDevice.getAddress());
					}
				}
					 
				if (!isSAChannelConnected) {
					openConnection(isConnectBtn);
				}
					
			}
		} else {
			Log.d("BManagerConnectionService", "connectionManager action is null");
		}
	}

	public static boolean getConnectionState() {		
		return isSAChannelConnected;
	}
	
	public static ManagerProviderService getServicetoBackendService() 
	{
		if (mBackendService != null) {
			return mBackendService;
		}
		Log.d("BManagerConnectionService", "mBackendService is null.");
		return null;
	}	
	
	public String getDeviceName() {
		return mDevice != null ? mDevice.getName() : null;
	}
	
	public String getDeviceAddress() {
		return mDevice != null ? mDevice.getAddress() : null;
	}

	/**
	 * BIND_AUTO_CREATE starts ManagerProviderService if needed. BIND_WAIVE_PRIORITY keeps this
	 * binding from raising the provider's process priority. Bind errors are only printed.
	 */
	void doBindServiceToProviderService() {
		try {
			bindService( 									
							new Intent(BManagerConnectionService.this,
				  					   ManagerProviderService.class),
				  					   mConnection, 
				  					   Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * unbindService throws when not bound; catching it makes a repeated unbind harmless.
	 */
	void doUnbindService() {
		try {
			unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void closeConnection(boolean checkUnpairState) {

		Log.d("BManagerConnectionService", "closeConnection" + " mHandler= " + mHandler);
		if (mBackendService != null) {
			mBackendService.closeConnection(checkUnpairState);
		}
	}

	/**
	 * Does nothing while the adapter is missing or off. In the normal path, HFP is started only
	 * when the user pressed connect and no watch link exists; SAP is opened on a found watch
	 * address. After boot, SAP is tried on a found address and the boot flag is then cleared.
	 */
	private void openConnection(boolean isConnectBtn) {
		Log.d("BManagerConnectionService", "openConnection");
		
		if(mBTAdapter == null 
				|| (!mBTAdapter.isEnabled())) return;		

		Log.d("BManagerConnectionService", "setupConnectToBt" + " mIsConnectedRemoteConsumer="
				+ mIsConnectedRemoteConsumer + " isSAChannelConnected = " +isSAChannelConnected);
		boolean isBooting = getIsBootComplete();
		Log.d("BManagerConnectionService","isBooting : "+isBooting + " mBluetoothHeadsetState : "+mBluetoothHeadsetState);
		if(isSAChannelConnected == false && !isBooting){
			// NormalState
			if( mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED || mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED ){
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","mBluetoothHeadsetState = "+mBluetoothHeadsetState+ " IsConnectedHFP address : "+ address);

				if(address == null){
					Log.d("BManagerConnectionService","connectToHFP address : "+ address + " isConnectBtn : "+isConnectBtn);
					if(isConnectBtn){
						connectToHFP();	
					}
				}else{
					// IsConnectedHFP sets mBluetoothHeadsetState to STATE_CONNECTED whenever it
					// returns an address, so this reads the updated value.
					if(mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
						Log.d("BManagerConnectionService","connectToSap address : "+ address);						
						connectToSap(address);	
					}else{
						Log.d("BManagerConnectionService","connect failed!!");
					}
					
				}
			}
		}else if(isSAChannelConnected == false && isBooting){
			// Booting available
			if( mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED ){
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","HFP Connceted after booting : address = "+ address);

				// The boot flag is cleared only when an address is found, so later calls keep
				// taking the boot path until SAP is attempted.
				if(address != null && !address.equals("")){
					setIsBootComplete(false);					
					connectToSap(address);
				}
			}else if(mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED){
				String address = IsConnectedHFP();
				Log.d("BManagerConnectionService","HFP Connceted after booting : address = "+ address);
				if(address == null){
					Log.d("BManagerConnectionService","connectToHFP address : "+ address + " isConnectBtn : "+isConnectBtn);
					if(isConnectBtn){
						connectToHFP();	
					}
					// BluetoothHeadset.connect is asynchronous, so this second lookup finds only a
					// link that is already up.
					address = IsConnectedHFP();				
				}
				if(address != null && !address.equals("")){
					setIsBootComplete(false);
					connectToSap(address);
				}
			}
		}			

	}

	public void setConnectingState(boolean check) {
		isSAConnecting = check;
	}
	
	/**
	 * Disconnects at most one device: the first bonded one with HFP connected whose name passes
	 * checkWatchName. Returns false when the headset proxy is null, nothing is bonded or nothing
	 * matches.
	 */
	public boolean disconnectHFP(){
		boolean notDisconnect = false;
		Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices();
		int pairedSize = pairedDevice.size();
		if (pairedSize > 0) {
			for (BluetoothDevice device : pairedDevice) {
				Log.d("BManagerConnectionService", "disconnectHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				if(mBluetoothHeadset != null ){
					Log.d("BManagerConnectionService", "disconnectHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
					if( mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED ){
						boolean isB = checkWatchName(device.getName());						
						Log.d("BManagerConnectionService", "Is Watch ?? "+isB);
						if(isB){
							mBluetoothHeadset.disconnect(device);
							return true;
						}
					}
				}
			}
		}
		return notDisconnect;		
	}
	

	
	/**
	 * Returns a watch address or null, never "". A bonded WATCH_USED (101) device with a live HFP
	 * link wins at once. Otherwise it takes the first WATCH_NEW/WATCH_FIRST_TIME device whose HFP
	 * is connected and whose name passes checkWatchName. That match ends the loop, so a 101 device
	 * later in the unordered bonded set is not looked at. It also writes the static
	 * mBluetoothHeadsetState and mBtConnected.
	 */
	public String IsConnectedHFP(){
		Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
		String watchAddr = "";
		String watchName = "";
		int watchCnt = 0;
		Log.d("BManagerConnectionService", "IsConnectedHFP pairedDevices.size() : "+pairedDevices.size());

		if(pairedDevices.size() > 0){
			for(BluetoothDevice device : pairedDevices){
				Log.d("BManagerConnectionService", "IsConnectedHFP BT Paired device getAddress = " + device.getAddress() + " device name=" + device.getName());
				int isWatch = IsWatch(device.getAddress());
				Log.d("BManagerConnectionService", "IsWatch : "+isWatch);
				// 101: WATCH_USED
				if(isWatch == 101){
					Log.d("BManagerConnectionService", "WATCH_USED addr : "+ device.getAddress()+ " : "+mBluetoothHeadset);
					if(mBluetoothHeadset != null){
						Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
						if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
							mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
							mBtConnected = true;
							watchAddr = device.getAddress();
							return watchAddr;
						}
					}
					
					
				// 102 / 100: WATCH_NEW or WATCH_FIRST_TIME
				}else if(isWatch == 102 || isWatch == 100){
					Log.d("BManagerConnectionService", "WATCH_NEW or WATCH_FIRST_TIME addr : "+ device.getAddress()+ " : "+mBluetoothHeadset);
					if(mBluetoothHeadset != null){
						Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = " +mBluetoothHeadset.getConnectionState(device));
						if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
							if(checkWatchName(device.getName())){
								watchAddr = device.getAddress();
								watchName = device.getName();
								watchCnt++;
								// The loop stops at the first match, so watchCnt is at most 1.
								break;
							}
						}
					}
										
				}
						
			}
		} 
		
		Log.d("BManagerConnectionService", "checking.. watchAddr : "+watchAddr+" watchCnt : "+watchCnt);
		if(watchAddr.equals("") || watchCnt <= 0){
			mBtConnected = false;
			watchAddr =null;

		}else{
			Log.d("BManagerConnectionService", "There is no used / watchCnt :" + watchCnt +" watchAddr : " + watchAddr + " watchName : " + watchName);

			mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
			mBtConnected = true;

		}

		return watchAddr;

	}
	
	
	
	/**
	 * Starts an HFP connect to every bonded WATCH_USED device. It always returns false whatever
	 * the outcome, and calls IsWatch twice per device.
	 */
	public boolean connectToHFP(){
		
		Log.d("BManagerConnectionService", "===   connectToHFP   ===");
		Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices();
		Log.d("BManagerConnectionService", "connectToHFP pairedDevice.size() = " + pairedDevice.size());
		int pairedSize = pairedDevice.size();
		if (pairedSize > 0) {
			for (BluetoothDevice device : pairedDevice) {
				
				Log.d("BManagerConnectionService", "IsWatch : " + IsWatch(device.getAddress()));
				if (IsWatch(device.getAddress()) == 101) {
					boolean a  = mBluetoothHeadset.connect(device); 
					Log.d("BManagerConnectionService", "Try to connect HFP["+a+"] addr : "+device.getAddress());
				} else {
					Log.d("BManagerConnectionService", "IsWatch is not WATCH_USED");
				}

			}

		}
		return false;
	
	}
	
	
	
	/**
	 * True means connectSAP was called for a bonded device with exactly this address, not that SAP
	 * connected. Unbonded or unknown addresses give false.
	 */
	public boolean connectToSap(String watchAddress){
		Log.d("BManagerConnectionService", "===   connectToSap   ===");

		Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
		if (pairedDevices != null) {

			Log.i("BManagerConnectionService", "pairedDevices size = " +pairedDevices.size());
			if (pairedDevices.size() > 0) {

				for (BluetoothDevice device : pairedDevices) {

					Log.i("BManagerConnectionService", "device name = " + device.getName() +
								" device addr= " + device.getAddress());

					Log.i("BManagerConnectionService", "device getBondState= " +
								device.getBondState() + " BOND_BONDED= " +
								BluetoothDevice.BOND_BONDED);
					
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) 
					{
						
						if (device.getAddress().equals(watchAddress)) 
						{
							connectSAP(device.getAddress(), device.getName());
							return true;
						}

					} else {
						Log.i("BManagerConnectionService", "device getBondState is not BOND_BONDED");
					}
					
				}
			} else {
				Log.i("BManagerConnectionService", "device pairedDevices.size is 0");
			}
		} else {
			Log.i("BManagerConnectionService", "pairedDevices list is null");
		}	
		return false;
	
	}
	
	/**
	 * With a backend, it searches for the peer and sends what 9 to one handler, preferring
	 * mService2Handler. Without a backend it only records the device with mRetryConnect set.
	 */
	public void connectSAP(String addr, String name) {
		Log.d("G1G2switch::", "Request connect to SAP");
		Log.d("BManagerConnectionService", "connectSAP() : " + addr + " : " + name + " : " + isSAConnecting);
		if (mBackendService != null) {
			mBackendService.findPeers(addr);
			
			Log.d("BManagerConnectionService", "mService2Handler : "+mService2Handler+" mServiceHandler : "+mServiceHandler);
			
			if (mService2Handler != null) {
				setIsNowSetupwizard(false);
				mService2Handler.obtainMessage(9).sendToTarget();
			} else if(mServiceHandler != null){
				setIsNowSetupwizard(false);
				mServiceHandler.obtainMessage(9).sendToTarget();
			}else{
				Log.d("BManagerConnectionService", "no handler");
			}
		} else {
			// no backend yet: remember the device so the connection can be retried
			Log.d("BManagerConnectionService", "connectSAP() mBackendService is null - add try flag");
			mRetryConnect = true;
			mRetryDeviceName = name;
			mRetryDeviceAddr = addr;
		}		
	}

}
