package com.samsung.android.managerprovider.backend;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.notification.BlockingMode;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {

    private static String TAG = "ManagerProviderService";

    public static SASocket mSocket = null;
    private ArrayList<watchappfilepath> apkFileManager;

    public static int mDataAllReceivedCheck = 0;

    // 0: disconnected, 1: connecting
    public static int connectSAPStatus = 0;

    private String connectTryAddr = "";

    private static String mManagerPeerId = null;
    private Handler mHandler;
    private Handler mInstallHandler;
    private Handler mRestoreHandler;
    private String screensaverFilePath;

    private boolean mIsBackupProcess= false;

    private ManagerServiceReceiver mManagerServiceRegisted = null;

    private class watchappfilepath
    {
        public int tranferId;
        public String filepath;

        public watchappfilepath(String fp, int tid)
        {
            filepath = fp;
            tranferId = tid;
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uSocket, int iConnResult) 
    {
        Log.d(TAG, "onServiceConnectionResponse mManagerPeerId= " + mManagerPeerId);
        if (iConnResult == 0)
        {
            try
            {
                if(Utilities.DEBUGGABLE()) {
                    Toast.makeText(this, "SAP Connected", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex)
            {
                Log.d(TAG,ex.toString());
            }
            
            if(uSocket != null)
            {
                SAPeerAgent peerAgent= uSocket.getConnectedPeerAgent();
                if (peerAgent != null)
                {
                    Log.d(TAG, "onServiceConnectionResponse CONNECTION_SUCCESS");
                }
                else
                {
                    Log.d(TAG, "onServiceConnectionConfirm peerAgent is null");
                }
                mSocket = uSocket;
                ((ManagerServiceConnectionHandler) mSocket).setDataReader(this);
                ((ManagerServiceConnectionHandler) mSocket).setServiceConnectionInd(this);
                ((ManagerServiceConnectionHandler) mSocket).setFileTransfer(this);
                ManagerProviderService.getWatchInformation();
                resetPreviousWMSFeaturedlist(getApplicationContext());

                updateTextTemplate();

                updateEmailMiniApp();

                sendFeaturedListAboutGM();

                if (BlockingMode.isBlockingMode(this.getApplicationContext())) {
                    Log.d(TAG, "BlockingMode connected set");
                    sendNotiSetting("false" , true , false);
                }
                
                Log.d(TAG, "SEND MESAGE TO HANDLER MESSAGE_CHANNEL_CONNECTED");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (connectTryAddr != null && !connectTryAddr.equals("")){
                    BluetoothDevice device = adapter.getRemoteDevice(connectTryAddr);
                    Log.d(TAG, "connectTryAddr : " + connectTryAddr + " DEVICE : " + device.toString());
                    if (peerAgent != null) {
                        Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName());
                    }
                    if(device != null) {
                        Log.d(TAG, "1 device.getBondState() : " + device.getBondState());
                        if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                            if (mHandler != null){
                                mHandler.obtainMessage(3, device).sendToTarget();
                            }
                        }
                        else {
                            Log.d(TAG, "Not Bonded!");
                        }
                    }

                } 
                else{
                	if(mHandler != null){
                     	if(peerAgent != null){
                     		if(peerAgent.getDeviceName() != null){
                     			 Set<BluetoothDevice> deviceList = adapter.getBondedDevices();
        			            
        			                 if (deviceList != null && deviceList.size() > 0) {
        			                     Log.d(TAG, "deviceList size " + deviceList.size());
        			                     for (BluetoothDevice device : deviceList) {
        			                         Log.d(TAG, "peerAgent.getDeviceName() : " + peerAgent.getDeviceName() + " device.getName()" + device.getName());
        			                         if (peerAgent.getDeviceName().equalsIgnoreCase(device.getName())) {
        			                             Log.d(TAG, "2 device.getBondState() : " + device.getBondState());
        			                         }
                                                                if(device.getBondState() == BluetoothDevice.BOND_BONDED){
        			                             mHandler.obtainMessage(3, device).sendToTarget();
        			                         }
        			                     }
        			                 }
                     		}
                     		else{
                     			if (mHandler != null){
    	                			mHandler.obtainMessage(3).sendToTarget();
                			}else{
                				Log.d(TAG, "peerAgent is null!! please check it!!");
                			}
                    }
                    }
                }
                else{
                	Log.e(TAG, "mHandler is null");
                }
            }
            }
        }
        else if (iConnResult == 1029)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        }
        else if (iConnResult == 1028)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
        }
        else if (iConnResult == 1033)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_INVALID_PEERAGENT");
        }
        else if (iConnResult == 1280)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_NETWORK");
        }
        else if (iConnResult == 1030)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_ALREADY_EXIST");
        }
        else if (iConnResult == 1031)
        {
            Log.e(TAG, "Service connection establishment failed : CONNECTION_FAILURE_PEERAGENT_REJECTED");
        }
        else
        {
            Log.e(TAG, "Service connection establishment failed");
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent)
    {
        super.onServiceConnectionRequested(peerAgent);
        Log.d(TAG, "onServiceConnectionRequested peerAgent= " + peerAgent + " "  + peerAgent.getAppName() + " "  + peerAgent.getAccessoryId() + " "  
                + peerAgent.getDeviceName() + " "  + peerAgent.getPeerId() + " "  + peerAgent.getProfileVersion() );
        this.acceptServiceConnectionRequest();
    }

    public void setMessageHandler(Handler handler)
    {
        Log.d(TAG, "setMessageHandler");
        mHandler = handler;
    }

    public void setCheckInstallStatusHandler(Handler handler)
    {
        Log.d(TAG, "setCheckInstallStatusHandler");
        mInstallHandler = handler;
    }

    public void setRestoreSetHandler(Handler handler)
    {
        Log.d(TAG, "setRestoreSetHandler");
        mRestoreHandler = handler;
    }

    @Override
    public void onConnectionLost(int ErrorCode)
    {
        Log.d(TAG, "onConnectionLost : " + ErrorCode);
        if(mHandler != null)
        {
            mHandler.obtainMessage(4).sendToTarget();
        }
        connectSAPStatus = 0;
        Log.d(TAG, "SAP_DISCONNECTED");

        switch (ErrorCode) {
            case 512:
            {
                Log.e(TAG, "CONNECTION_LOST_UNKNOWN_REASON");
                break;
            }
            case 513:
            {
                Log.e(TAG, "CONNECTION_LOST_PEER_DISCONNECTED");
                if ( mManagerServiceRegisted != null ) {
                    boolean check = mManagerServiceRegisted.onDeviceDetachCheck();
                    Log.e(TAG, "check : " + check);
                    if ( check == false ) {
                        findPeerAgents();
                    }
                    connectSAPStatus = 1;
                    Log.d(TAG, "SAP_CONNECTING");
                }
                break;
            }
            case 521:
            {
                Log.e(TAG, "CONNECTION_LOST_DEVICE_DETACHED");
                break;
            }
            default :
                break;
        }
        
        mSocket = null;

      try {
          processDisconnected();
      } catch (Exception e) {
          e.printStackTrace();
      }
        
      doBackup();
    }


    public static boolean
    isRunningActivity(Context context, String className) {
        boolean retval = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > tasks = am.getRunningTasks(7);

        if(tasks != null) {
            for(ActivityManager.RunningTaskInfo task : tasks) {
                if(task.topActivity.getClassName().equals(className)) {
                    retval = true;
                    break;
                }
            }
        }

        return retval;
    }


    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {

        if(where == 1){
            Log.d(TAG, "Auto BackUp Success..");
        }

        mIsBackupProcess = false;
    }

    @Override
    public void onProgressRetry(int where) {
        Log.d(TAG, "onProgressRetry");
    }

    @Override
    public void onProgressError(int where, int errorCode) {
        mIsBackupProcess = false;
    }

    @Override
    public void onProgressCancel(int where) {
        mIsBackupProcess = false;
    }
    
    

    public void processDisconnected() throws Exception{

    	SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", 0);
    	
        Set<String> set = new HashSet<String>();
    	set = prefs.getStringSet("packageName", set);
    	
    	int installedDummyCount = set.size();
		Log.d(TAG, "processDisconnected() dummy count = "+installedDummyCount);
		if(installedDummyCount > 0){
		    try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
		    if(mInstallHandler != null){
                if(BManagerConnectionService.isBTConnected()){
                    Log.e("TAG","BT is Connected");
                    mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                }else{
                    Log.e("TAG","BT is Disconnected");
                    mInstallHandler.obtainMessage(1983, -1001, -1).sendToTarget();
                }
            } 
		    
    		for(String bPackageName : set){
                String filePath = prefs.getString(bPackageName+"_filepath", "empty");
                Log.d(TAG, "install fail due to sap disconnected, filePath = "+filePath);
                File install_fail_file = new File(filePath);
      	       	if(install_fail_file.exists())
    			{
    				if(!install_fail_file.delete()){
    					return;
    				}
    			}
                boolean isNew = prefs.getBoolean(bPackageName + "_isNew", true);
                String noti;
                if(isNew){
                    noti = getString(R.string.install_fail_dueto_connection_lost);
                }else{
                    noti = getString(R.string.update_fail_dueto_connection_lost);
                }
                Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
    		}
        }
	
 		SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", 0);
        Set<String> uninstallset = new HashSet<String>();
    	uninstallset = prefsUninstallChecker.getStringSet("packageName", uninstallset);
    
    	int notUninstalledCount = uninstallset.size();
    	Log.d(TAG, "sap disconnected, bside_uninstall_finish_checker count ="+notUninstalledCount);
    	
    	if(notUninstalledCount > 0){

        String noti = getString(R.string.uninstall_fail_dueto_connection_lost);
        Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
    		
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
    	    SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", 0);
    		
    		for(String bPackageName : uninstallset){
    			
    			// 1: uninstall started from clocks, 2: from watch apps
    			int fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);
    			if(fromwhere == 1 || fromwhere == 2){
    				String hPackageName = null;
    				if(fromwhere == 1){
                        ClocksUninstall.mClockUninstalling = false;
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
                        hPackageName = prefsInstalledClock.getString(bPackageName, "empty");
                        Log.d(TAG, "pref_log processDisconnected() check pref installed_clock_app " +hPackageName);
    				}else if(fromwhere == 2){
                        WatchAppsUninstall.mWappUninstalling = false;
                        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
                        hPackageName = prefsInstalledWapp.getString(bPackageName, "empty");
                        Log.d(TAG, "pref_log processDisconnected() check pref installed_wapp_app " +hPackageName);
    				}
    				if(!hPackageName.equals("empty")){
    					Message msg = Message.obtain();
    	                msg.obj = hPackageName;
    	                msg.what = 10;
    	                if(mHandler != null){
    	                    mHandler.sendMessage(msg);
    	                }
    				}
    			}
    			
    		    if(isInstalledApkInSpecificFile(bPackageName, "favoritelist.xml"))
    		    {
    		    	updateFavorite(bPackageName);
    		    }
    		}
    	}
    }


    public void sendFiletoRemotepeer(String filePath)
    {
        Log.d(TAG, "sendFile : " + filePath);
        if(mSocket != null)
        {
            int tranferID = mSocket.sendFile(filePath);

            Log.d(TAG , "sendFiletoRemotepeer() transferID = " + tranferID);
            
            if(mInstallHandler != null) {
                Message msg = mInstallHandler.obtainMessage(1984);
                Bundle data = new Bundle();
                data.putString("filePath", filePath);
                data.putInt("id", tranferID);

                msg.setData(data);

                mInstallHandler.sendMessage(msg);

            }
            watchappfilepath temp = new watchappfilepath(filePath,tranferID);
            if(apkFileManager == null)
            {
                apkFileManager = new ArrayList<watchappfilepath>();
            }
            apkFileManager.add(temp);
            
        }
        else
        {
            Log.d(TAG, "connection lost");
            File install_fail_file = new File(filePath);
            if(install_fail_file.exists())
            {
                if(!install_fail_file.delete()){
                }
            }
        }
    }

    public void sendFiletoRemotepeerForRestore(String filePath)
    {
        Log.d(TAG, "sendFile : " + filePath);
        if(mSocket != null)
        {
            int tranferID = mSocket.sendFile(filePath);

            Log.d(TAG, "sendFiletoRemotepeerForRestore() transferID = " + tranferID);
            
            watchappfilepath temp = new watchappfilepath(filePath,tranferID);
            if(apkFileManager == null)
            {
                apkFileManager = new ArrayList<watchappfilepath>();
            }
            apkFileManager.add(temp);
        }
        else
        {
            Log.d(TAG, "connection lost");
            File install_fail_file = new File(filePath);
            if(install_fail_file.exists())
            {
                if(!install_fail_file.delete()){
                }
            }
        }
    }

    public void receiveFilefromRemotepeer(int transId, String path, boolean accept)
    {
        Log.d(TAG, "receiveFilefromProvider : " + transId);
        if(mSocket != null)
            mSocket.receiveFile(transId, path, accept);
        else
        {
            Log.d(TAG, "connection lost");
        }
    }

    public void cancelFileonSending(int transId, String hPackageName)
    {
        Log.d(TAG, "cancelFileonSending : " + transId);
        if(mSocket != null)
        {
            mSocket.cancelFile(transId);
            Message msg = Message.obtain();
            msg.obj = hPackageName;
            msg.what = 10;
            if(mHandler != null){
                mHandler.sendMessage(msg);
            }
        }
        else
            Log.d(TAG, "connection lost");
    }

    @Override
    public void onTransferComplete(String action, int transId, String path, int error) {
        Log.d(TAG, "onTransferComplete action : " + action + ", transferID : " + transId + ", paht : " + path + " , retult : " + error);

        if(action.equals("send")){
            if(error == 0)
            {
                if(path
                		.equals(screensaverFilePath)){
                	File file2delete = new File(path);
                	if(file2delete.exists())
         		    {
         		        if(!file2delete.delete()){
         		        	return;
         		        }
         		    }
                }
                else{
                	if(mInstallHandler != null){
                        mInstallHandler.obtainMessage(1985, transId).sendToTarget();
                    }
                }
                
                int size = apkFileManager.size();
                Log.d(TAG, "[onTransferComplete] apkFileManager.size :  " + size);

                for(int i = 0 ; i < size ; i++)
                {
                	Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").tranferId : " + apkFileManager.get(i).tranferId);
                    Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").filepath : " + apkFileManager.get(i).filepath);
                	
                	if(apkFileManager.get(i).tranferId == transId)
                	{
                		String filePath = apkFileManager.get(i).filepath;
                		Log.d(TAG, "[onTransferComplete] apkFileManager.tranferId : " + transId + ", filepath : " + filePath);

                		File fileDelete = new File(filePath);
                        if(fileDelete.exists())
            		    {
            				fileDelete.delete();
            				Log.d(TAG, "[onTransferComplete] apkFileManager > "+ filePath +" is deleted.");
            			}else{
            				Log.d(TAG, "[onTransferComplete] apkFileManager > "+ filePath +" doesn't exist.");
            			}
                 	}
                }
            }
            else
            {
                Log.d(TAG, "SAP fileTranfer fail, FT Error");
                
                int size = apkFileManager.size();
                for(int i = 0 ; i < size ; i++)
                {
                    if(apkFileManager.get(i).tranferId == transId)
                    {
                        String filePath = apkFileManager.get(i).filepath;
                        File fileDelete = new File(filePath);
                        if(fileDelete.exists())
                        {
                            fileDelete.delete();
                        }
                 	}
                }
            }
        }
    }

    @Override
    public void onFileRequested(int transId, String path) {

        Log.d(TAG, "onFileRequested transId : " + transId + " : " + path);
        if(mSocket != null)
        	mSocket.receiveFile(transId, path, true);
        else
            Log.d(TAG, "connection lost");
    }

    

    public void sendGetInitialDataRequest() {

        Locale.setDefault(Locale.US);
        Locale current = getApplicationContext().getResources().getConfiguration().locale;
        String mLocale = current.toString();

        PackageManager pm = getPackageManager();

        boolean isWifiOnlyDevice;

        if ( isTablet() ) {
            TelephonyManager telephonyManager =
                    ( TelephonyManager )getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            boolean supportVoiceCall = telephonyManager.isVoiceCapable();
            if ( supportVoiceCall ) {
                isWifiOnlyDevice = false;

            } else {
                isWifiOnlyDevice = true;
            }
        } else {
            if ( !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ) {

                isWifiOnlyDevice = true;

            } else {
                isWifiOnlyDevice = false;
            }
        }
        Log.d(TAG, "sendGetInitialDataRequest() isWifiOnlyDevice = " + isWifiOnlyDevice);

        ManagerJSONDataModel.GetInitialDataRequestMessage resp = new ManagerJSONDataModel.GetInitialDataRequestMessage(mLocale, isWifiOnlyDevice);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();

        Log.d(TAG, "sendGetInitialDataRequest start");
        mDataAllReceivedCheck = 1;
    }

    public void sendRestorRequest() {
        ManagerJSONDataModel.RestoreReqMessage reoderMessage = new ManagerJSONDataModel.RestoreReqMessage();

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = reoderMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    
    public void sendClockChangeOrder(String clockPackageName) {
        String idleClock = clockPackageName;
        ManagerJSONDataModel.ClockSetIdleReqMessage reoderMessage = new ManagerJSONDataModel.ClockSetIdleReqMessage(idleClock);

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = reoderMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

}
