package com.samsung.android.app.watchmanager.service;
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

public class BManagerConnectionService extends Service implements ServiceConnection,
  ManagerProviderService.ManagerServiceReceiver {

    private ServiceConnection mConnection;
    private BManagerConnectionServiceHandler mHandler;
    /**
     * Static, so it is shared by every instance. IsConnectedHFP writes it and openConnection
     * branches on it.
     */
    public static int mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;

    private static Handler mServiceHandler;
    private static Handler mService2Handler;

    public static ManagerProviderService mBackendService = null;
    private BluetoothAdapter mBTAdapter; // Bluetooth Adapter
    private static int mIsConnectedRemoteConsumer = 2;
    public static boolean isSAChannelConnected = false;
    private boolean isDisconnectedByUser = false;
    public static boolean isNowUnpairState = false;
    private static Handler mSetUpWizServiceHandler= null;
    private boolean isNowSetupwizard = false;

    private static boolean mBtConnected = false;

    private boolean mFirstChecck;
    private boolean isSAConnecting;
    private BluetoothHeadset mBluetoothHeadset;
    public static BluetoothDevice mDevice = null;
    private SharedPreferences mPreferenceBluetoothAddress; // Preference
    public boolean needToGoSetupwizard;

    public TimerTask mDateAndTimeTask;
    public Timer mDateAndTimeTimer;

    /**
     * Runs when the channel comes up. It marks the channel connected, clears the user-disconnect,
     * unpair and setup flags, and sends message 13 to mServiceHandler if one is set. It then
     * starts the time sync, sets the "wmanager_connected" system setting and broadcasts the
     * device. It returns getName, not the alias used in the broadcast.
     */
    public String channelConnectedState(){
        Log.d("BManagerConnectionService", "channelConnectedState ~~~");
        mIsConnectedRemoteConsumer = 3;
        isSAChannelConnected = true;
        isDisconnectedByUser = false;
        needToGoSetupwizard = false;
        isNowUnpairState = false;
        if(mServiceHandler != null){
            mServiceHandler.obtainMessage(13, 0, 0).sendToTarget();
        }


        // Sync date and time with the watch every 6 hours
        mDateAndTimeTask = new TimerTask() {
            public void run() {
                // Runs on the Timer thread, not the main thread, and reads mBackendService on each
                // run.
                mBackendService.onlySendDateTime();
            }
        };
        mDateAndTimeTimer = new Timer();
        // The first sync runs one period after connecting, not at once: 21600000 ms = 6 h × 3600 s
        // × 1000. Each call creates a new Timer with its own thread.
        mDateAndTimeTimer.schedule(mDateAndTimeTask, 21600000L, 21600000L);
        Log.d("BManagerConnectionService", "sync date and time - timer started.");
        Settings.System.putString(getContentResolver(), "wmanager_connected", "1");

        Log.d("BManagerConnectionService", "mDevice = "+ mDevice);
        String deviceName;
        if(mDevice == null)
            deviceName = "no name";
        else{
            deviceName = mDevice.getName();
            Log.d("BManagerConnectionService", "device name= "+ deviceName);
        }
        Log.d("BManagerConnectionService", "deviceName ~~~ "+ deviceName+ " mFirstChecck : "+mFirstChecck);
        checkIsNewWatch();
        Log.d("BManagerConnectionService", "noti mFirstChecck : "+mFirstChecck);
        Intent intentConnectedChannel = new Intent("com.samsung.wmanager.SAP_CHANNEL_CONNECTED");
        // With no device, the broadcast carries "" as the address and "no name" as the name.
        if(mDevice == null){
            intentConnectedChannel.putExtra("DEVICE_ADDRESS","");
            intentConnectedChannel.putExtra("DEVICE_NAME",deviceName);
        } else{
            intentConnectedChannel.putExtra("DEVICE_ADDRESS",mDevice.getAddress());
            intentConnectedChannel.putExtra("DEVICE_NAME",mDevice.getAliasName());
        }
        sendBroadcast(intentConnectedChannel);

        // mFirstChecck is read only after checkIsNewWatch has run.
        if(!mFirstChecck)
            setNotification();
        return deviceName;
    }

    /**
     * Looks only at the top activity of at most 7 running tasks, so a match lower in a task's
     * stack is missed. className must be the fully qualified class name.
     */
    public static boolean isRunningActivity(Context context, String className){
        boolean isRunningActivity = false;
        ActivityManager actMng = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = actMng.getRunningTasks(7);
        if(list != null){
            for(ActivityManager.RunningTaskInfo rti : list){
                if(rti.topActivity.getClassName().equals(className)){
                    isRunningActivity = true;
                    break;
                }
            }
        }
        return isRunningActivity;
    }

    /**
     * True only when a bonded device's address equals the stored BT_MAC_ADDRESS exactly, case
     * included.
     */
    public boolean bluetoothpairCheck(){
        boolean bh = false;
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        String WathcAddressCheck = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        String MacAddress ;

        Iterator<BluetoothDevice> iterator = pairedDevice.iterator();
        while(iterator.hasNext()) {
            BluetoothDevice bluetoothDevicePair = (BluetoothDevice) iterator.next();
            MacAddress = bluetoothDevicePair.getAddress();
            if (MacAddress.equals(WathcAddressCheck)) {
                String DeviceName = bluetoothDevicePair.getName();
                MacAddress = bluetoothDevicePair.getAddress();

                Log.d("BManagerConnectionService", "bluetoothpairCheck DeviceName : " + DeviceName);
                Log.d("BManagerConnectionService", "bluetoothpairCheck MacAddress : " + MacAddress);
                bh = true;
                break;
            }
        }
        return bh;
    }

    /**
     * The preferences instance is opened on first use and shared with the setter, whichever of the
     * two runs first.
     */
    private String getConnectedBluetoothAddressSharedPreferences(String _key){

        if (mPreferenceBluetoothAddress == null){
            mPreferenceBluetoothAddress = super.getBaseContext().getSharedPreferences("LastConnectedDeviceInfo",0);
        }

        return mPreferenceBluetoothAddress.getString(
                _key,
                "");
    }

    public void setConnectedBluetoothAddressSharedPreferences(String address) {

        if (mPreferenceBluetoothAddress == null){
            mPreferenceBluetoothAddress = getSharedPreferences("LastConnectedDeviceInfo", 0);
        }
        SharedPreferences.Editor editorAddress = mPreferenceBluetoothAddress.edit();
        editorAddress.putString("BT_MAC_ADDRESS", address);
        // commit blocks until the write finishes, and its result is ignored.
        editorAddress.commit();
    }

    /**
     * A non-null handler leaves setup-wizard mode. Null clears the handler but leaves the flag as
     * it was. The handler is static, so it is shared by every instance.
     */
    public void setMsgHandler(Handler serviceHandler) {
        Log.d("BManagerConnectionService", "setMsgHandler isSAChannelConnected= "+ isSAChannelConnected+" mServiceHandler = "+ mServiceHandler);
        mServiceHandler = serviceHandler;
        if(mServiceHandler != null){
            isNowSetupwizard = false;
            Log.d("BManagerConnectionService", "isNowSetupwizard set false");
        }
    }

    public void setMsg2Handler(Handler serviceHandler) {
        Log.d("BManagerConnectionService", "setMsg2Handler isSAChannelConnected= "+ isSAChannelConnected+" handler = "+ serviceHandler);
        mService2Handler = serviceHandler;
        if(mService2Handler != null){
            isNowSetupwizard = false;
            Log.d("BManagerConnectionService", "isNowSetupwizard set false");
        }
    }

    /**
     * A non-null handler turns setup-wizard mode on. Null leaves the flag as it was.
     */
    public void setSetUpWizHandler(Handler Serviceinti){
        Log.d("BManagerConnectionService", "setSetUpWizHandler isSAChannelConnected= "+ isSAChannelConnected+" mServiceHandler = "+ mSetUpWizServiceHandler);
        mSetUpWizServiceHandler = Serviceinti;
        if(mSetUpWizServiceHandler != null){
            isNowSetupwizard = true;
            Log.d("BManagerConnectionService", "isNowSetupwizard set true");
        }
    }

    public void setIsNowSetupwizard(boolean set) {
        Log.d("BManagerConnectionService", "setIsNowSetupwizard set : "+ set);
        isNowSetupwizard = set;
    }

    /**
     * For DISCONNECT, HFP is dropped first, then connectionCancel runs, then message 8 goes to
     * mHandler. This happens even when disconnectHFP found nothing. CONNECT is ignored while the
     * channel is up, and other actions do nothing.
     */
    public void connectionManager(String action, boolean isConnectBtn){
        if(action != null){
            if (action.equals("android.accessory.channel.request.action.DISCONNECT")) {
                Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_DISCONNECT = "+ mHandler);
                if(disconnectHFP())
                    Log.d("BManagerConnectionService", "disconnectHFP success !!");
                else
                    Log.d("BManagerConnectionService", "disconnectHFP fail or already disconnected !!");
                connectionCancel();
                if(mHandler != null){
                    Message msg = mHandler.obtainMessage(8);
                    mHandler.sendMessage(msg);
                }
            } else if (action.equals("android.accessory.channel.request.action.CONNECT")) {
                Log.d("BManagerConnectionService", "BManagerActivity.ACTION_REQUEST_CHANNEL_CONNECT isSAChannelConnected= "+ isSAChannelConnected);
                if(!isSAChannelConnected)
                    openConnection(isConnectBtn);
            }
        } else
            Log.d("BManagerConnectionService", "connectionManager action is null");
    }

    public static boolean getConnectionState() {
        return isSAChannelConnected;
    }

    public static ManagerProviderService getServicetoBackendService(){
        if(mBackendService != null){
            return mBackendService;
        } else {
            Log.d("BManagerConnectionService", "mBackendService is null.");
            return null;
        }
    }

    public String getDeviceName() {
        return (mDevice != null) ? mDevice.getName() : null;
    }

    public String getDeviceAddress() {
        return (mDevice != null) ? mDevice.getAddress() : null;
    }


    void doBindServiceToProviderService() {
        try {
            bindService(new Intent(BManagerConnectionService.this,
                    ManagerProviderService.class), mConnection, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbindService throws when the service is not bound. Catching it here makes a second unbind
     * harmless.
     */
    void doUnbindService() {
        try {
            unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void closeConnection(boolean check) {
        Log.d("BManagerConnectionService", "closeConnection mHandler= "+ mHandler);
        // Does nothing until the backend service is set.
        if(mBackendService != null){
            mBackendService.closeConnection(check);
        }
    }

    /**
     * Connects only while the adapter is on and the channel is down, and only when the headset
     * state is DISCONNECTED or CONNECTED. Any other headset state does nothing. Outside boot, SAP
     * is tried only for a watch that is already connected over HFP.
     */
    private void openConnection(boolean isConnectBtn) {
        Log.d("BManagerConnectionService", "openConnection");
        if(mBTAdapter != null && mBTAdapter.isEnabled()){
            Log.d("BManagerConnectionService", "setupConnectToBt mIsConnectedRemoteConsumer="+mIsConnectedRemoteConsumer+" isSAChannelConnected = "+isSAChannelConnected);
            String address = null;
            boolean isBooting = getIsBootComplete();
            Log.d("BManagerConnectionService", "isBooting : "+isBooting+" mBluetoothHeadsetState : "+mBluetoothHeadsetState);
            if(!isSAChannelConnected && !isBooting && (mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED || mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED)){
                // A non-null result also sets mBluetoothHeadsetState to STATE_CONNECTED and
                // mBtConnected to true. Null means no watch is HFP-connected.
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "mBluetoothHeadsetState = "+mBluetoothHeadsetState+" IsConnectedHFP address : "+address);
                if(address == null){
                    Log.d("BManagerConnectionService", "connectToHFP address : "+address+" isConnectBtn : "+isConnectBtn);
                    // HFP is started only when isConnectBtn is true. Otherwise the call ends with
                    // nothing connected.
                    if(isConnectBtn)
                        connectToHFP();
                } else{
                    if(mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
                        Log.d("BManagerConnectionService", "connectToSap address : "+address);
                        connectToSap(address);
                    } else {
                        Log.d("BManagerConnectionService", "connect failed!!");
                    }
                }
            } else if(!isSAChannelConnected && isBooting && mBluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED){
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "HFP Connceted after booting : address = "+ address);
                if(address != null && !address.equals("")){
                    // Clearing the boot flag first sends later calls through the non-boot branch,
                    // whether or not SAP succeeds.
                    setIsBootComplete(false);
                    connectToSap(address);
                }
            } else if(!isSAChannelConnected && isBooting && mBluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED){
                address = IsConnectedHFP();
                Log.d("BManagerConnectionService", "HFP Connceted after booting : address = "+ address);
                if(address == null){
                    Log.d("BManagerConnectionService", "connectToHFP address : "+address+" isConnectBtn : "+isConnectBtn);
                    if(isConnectBtn)
                        connectToHFP();
                    // This is checked again at once. If HFP has not come up yet, the result is
                    // still null and SAP is skipped.
                    address = IsConnectedHFP();
                }
                if(address != null && !address.equals("")){
                    setIsBootComplete(false);
                    connectToSap(address);
                }
            }
        }
    }

    public void setConnectingState (boolean state){
        isSAConnecting = state;
    }

    /**
     * Disconnects only the first bonded device that is HFP-connected and whose name passes
     * checkWatchName. True means the disconnect was requested, not that it finished. With no
     * bonded devices or no headset proxy it returns false.
     */
    public boolean disconnectHFP(){
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        if(pairedDevice.size() > 0){
            for(BluetoothDevice device : pairedDevice){
                Log.d("BManagerConnectionService", "disconnectHFP BT Paired device getAddress = "+device.getAddress() + " device name="+device.getName());

                if(mBluetoothHeadset != null){
                    Log.d("BManagerConnectionService", "disconnectHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                    if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                        boolean isB = checkWatchName(device.getName()); // Check whether the device is a watch
                        Log.d("BManagerConnectionService", "Is Watch ?? "+isB);
                        if(isB){
                            mBluetoothHeadset.disconnect(device);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the address of one bonded watch that is HFP-connected, or null, never "". A device
     * classified 101 is returned on its headset state alone. Devices classified 100 or 102 must
     * also pass checkWatchName. When several qualify, the bonded-set iteration order picks the
     * winner. Without mBluetoothHeadset nothing qualifies.
     */
    public String IsConnectedHFP(){
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices(); // Paired BT device List
        String watchAddr = "";
        String watchName = "";
        int watchCnt = 0;
        Log.d("BManagerConnectionService", "IsConnectedHFP pairedDevices.size() : "+pairedDevices.size());
        if(pairedDevices.size() > 0){
            for (BluetoothDevice device : pairedDevices) {
                Log.d("BManagerConnectionService", "IsConnectedHFP BT Paired device getAddress = "+device.getAddress() + " device name="+device.getName());

                int isWatch = IsWatch(device.getAddress());
                Log.d("BManagerConnectionService", "IsWatch : "+isWatch);
                if(isWatch == 101){
                    Log.d("BManagerConnectionService", "WATCH_USED addr : "+device.getAddress()+" : "+mBluetoothHeadset);
                    if(mBluetoothHeadset != null){
                        Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                        if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                            mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
                            mBtConnected = true;
                            watchAddr = device.getAddress();
                            return watchAddr;
                        }
                    }
                } else if (isWatch == 102 || isWatch == 100 ){
                    Log.d("BManagerConnectionService", "WATCH_NEW or WATCH_FIRST_TIME addr : "+device.getAddress()+" : "+mBluetoothHeadset);

                    if(mBluetoothHeadset != null){
                        Log.d("BManagerConnectionService", "IsConnectedHFP getConnectionState = "+mBluetoothHeadset.getConnectionState(device));
                        if(mBluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED){
                            boolean isB = checkWatchName(device.getName());
                            if(isB){
                                watchAddr = device.getAddress();
                                watchName = device.getName();
                                watchCnt++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        Log.d("BManagerConnectionService", "checking.. watchAddr : "+watchAddr+" watchCnt : "+watchCnt);
        // The loop stops at the first match, so watchCnt is 0 or 1 here. On a null result
        // mBluetoothHeadsetState is left as it was.
        if(watchAddr.equals("") || watchCnt <= 0){
            mBtConnected = false;
            watchAddr = null;
        } else{
            Log.d("BManagerConnectionService", "There is no used / watchCnt :"+watchCnt+" watchAddr : "+watchAddr+" watchName : "+watchName);
            mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
            mBtConnected = true;
        }
        return watchAddr;
    }

    /**
     * Requests HFP on every bonded device classified 101, not just one. Each connect result is
     * only logged, and every path returns false.
     */
    public boolean connectToHFP(){
        Log.d("BManagerConnectionService", "===   connectToHFP   ===");
        boolean a = true;
        Set<BluetoothDevice> pairedDevice = mBTAdapter.getBondedDevices(); // Paired BT device List
        Log.d("BManagerConnectionService", "connectToHFP pairedDevice.size() = "+ pairedDevice.size());
        if(pairedDevice.size() > 0){
            for (BluetoothDevice device : pairedDevice) {
                Log.d("BManagerConnectionService", "IsWatch : "+IsWatch(device.getAddress()));
                if(IsWatch(device.getAddress()) == 101){
                    a = mBluetoothHeadset.connect(device);
                    Log.d("BManagerConnectionService", "Try to connect HFP["+a+"] addr : "+device.getAddress());
                }else{
                    Log.d("BManagerConnectionService", "IsWatch is not WATCH_USED");
                }
            }
        }else return false;
        return false;
    }

    /**
     * Needs an exact, case-sensitive match against a bonded device's address, so a null address
     * matches nothing. True means connectSAP was called.
     */
    public boolean connectToSap(String watchAddress){
        Log.d("BManagerConnectionService", "===   connectToSap   ===");
        Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices(); // Paired BT device list
        Iterator<BluetoothDevice> it = null;
        BluetoothDevice bdDevice;
        if ( pairedDevices != null ) {
            Log.i("BManagerConnectionService", "pairedDevices size = "+pairedDevices.size());
            if ( pairedDevices.size() > 0 ){
                it = pairedDevices.iterator();
                while(it.hasNext()){

                    bdDevice = it.next();
                    Log.i("BManagerConnectionService", "device name = "+ bdDevice.getName()+" device addr= "+bdDevice.getAddress());
                    Log.i("BManagerConnectionService", "device getBondState= "+ bdDevice.getBondState()+" BOND_BONDED= "+BluetoothDevice.BOND_BONDED);
                    if(bdDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                        if(bdDevice.getAddress().equals(watchAddress)){
                            connectSAP(bdDevice.getAddress(), bdDevice.getName());
                            return true;
                        }
                    }else
                        Log.i("BManagerConnectionService", "device getBondState is not BOND_BONDED");
                }
            } else {
                Log.i("BManagerConnectionService", "device pairedDevices.size is 0");
            }
        } else {
            Log.i("BManagerConnectionService", "pairedDevices list is null");
        }
        return false;
    }
}
