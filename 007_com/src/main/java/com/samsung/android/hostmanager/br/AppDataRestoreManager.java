/*
 * Restores backed-up watch app data to the connected wearable one entry at a time, then restores
 * device settings and announces completion. startRestoreTask registers mHMHandler with the
 * provider service and calls initAppDataRestore. That method loads and filters the backup list for
 * the validated device and sends the first entry whose package is listed in the saved
 * wapplist.xml. Each later message to mHMHandler sends the next such entry, with appListIndex as
 * the shared cursor. Once the list is exhausted, the handler is unregistered, idle clock and setup
 * info are applied, and RestoreHandler runs a timed chain: settings restore with progress 99,
 * progress 100 three seconds later, then a completion broadcast three seconds after that.
 */
package com.samsung.android.hostmanager.br;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.WatchAppsInfo;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.notification.NotificationManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppDataRestoreManager implements BackupRestoreListener {

	/**
	 * Static, so each new instance's constructor replaces the context every instance uses,
	 * including the RestoreHandler completion step, which reads this field directly.
	 */
	static Context mContext;
    /**
     * Backup entries for the connected device, kept only when they have a non-empty file path;
     * rebuilt by totalSettingsFile and initAppDataRestore.
     */
    private List<BackupInfo> mAppList;
    private static final String TAG = AppDataRestoreManager.class.getSimpleName();

    /**
     * Cursor into mAppList: the next entry to test and restore. It only moves forward, and a value
     * equal to the list size means the restore loop is finished.
     */
    private int appListIndex = 0;
    private BackupRestoreListener mListener;
    /**
     * Filtered entry count set by initAppDataRestore; totalSettingsFile returns its own local
     * count and leaves this field unchanged.
     */
    int lenghtOfTotalFile = 0;
    /**
     * Watch apps read from wapplist.xml; rebuilt on every bPkgPresent call.
     */
    private ArrayList<WatchAppsInfo> restoreWAppList;
    /**
     * Receives the progress messages built in sendProgressUpdate; while it is null those updates
     * are dropped.
     */
    private Handler mHandler;

    /**
     * Message codes for RestoreHandler's chain: SETTINGS leads to PROGRESS_UPDATE, which leads to
     * COMPLETE.
     */
    private static final int RESTORE_SETTINGS = 1;
    private static final int RESTORE_COMPLETE = 2;
    private static final int RESTORE_PROGRESS_UPDATE = 3;
    /**
     * Watch face package handed to SetupManager.changeIdleClock once the app list has been
     * processed.
     */
    private String backupIdleClockPackage;

    public AppDataRestoreManager(Context context) {
         this.mContext = context;
    }

    public void setIdleClock(String clockpackage){
        backupIdleClockPackage = clockpackage;
    }

    public void setListenter(BackupRestoreListener listener) {
        mListener = listener;
    }

    public void setHandler(Handler handler){
    	mHandler = handler;
    }

    /**
     * Counts the restorable entries without starting a restore. If validation fails or
     * getBackupList throws, mAppList keeps its previous value, and 0 is returned only if that
     * value is null. As a side effect it replaces mAppList with the filtered list and resets the
     * cursor to 0.
     */
    public int totalSettingsFile(){

		String MacId = HMSAPProviderService.getConnectedBTAddress();
		boolean isMacIdValdiated = BackupRestoreManager.getInstance().validateMacAddress(MacId);
		Log.i(TAG, "Validate Mac Address " +isMacIdValdiated);
		try {
			if(isMacIdValdiated)
				mAppList = BackupRestoreManager.getInstance().getBackupList(MacId);
			else
				Log.i(TAG, "Validate Mac Address Failed"+isMacIdValdiated);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
       if (mAppList == null) {
           return 0;
       }
       appListIndex = 0;

       List<BackupInfo> appList_temp = new ArrayList<BackupInfo>();

       // Entries with an empty file path have no data to send, so they are dropped. For example,
       // paths ["a", "", "b"] leave two entries.
       for(int count = 0; count<mAppList.size(); count++){
           BackupInfo info = mAppList.get(count);
           if(info.getFilePath().length() == 0){
               continue;
           }else{
               appList_temp.add(mAppList.get(count));
           }
       }

       mAppList.clear();
       mAppList.addAll(appList_temp);
       int lenghtOfTotalFile = mAppList.size();
       for(int i = 0; i< lenghtOfTotalFile; i++){
		   Log.d(TAG, "inside file length: "+i+" : " + mAppList.get(i).getPkgName() +" : app name: "+mAppList.get(i).getAppName());
       }
       return lenghtOfTotalFile;
    }
    /**
     * Reports whether the entry at appListIndex belongs to an app listed in wapplist.xml. The file
     * is re-read on every call. If it is missing or unreadable, the list is empty and the result
     * is false, so every backup entry gets skipped.
     */
    public boolean bPkgPresent(){

		boolean status = false;
		String fileName = "wapplist.xml";
		String filePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext) + File.separator + fileName;
		restoreWAppList = new ArrayList<WatchAppsInfo>();

		try {

			    // readWappListXML catches its own parse errors, so entries parsed before a bad
			    // item stay in the list.
			    readWappListXML(filePath, restoreWAppList);

			} catch (Exception e) {
			    e.printStackTrace();
			}
		int restoreWAppList_count = restoreWAppList.size();
		Log.d(TAG, "FileName: " + fileName + " filePath: " +  filePath+ " count:" + restoreWAppList_count);

		// Scans every listed app for a package equal to the current entry's; the first match
		// returns true. The two bounds checks keep mAppList.get safe when the list is empty or the
		// cursor is past its end.
		for(int j = 0; j< restoreWAppList_count; j++){
			if(mAppList.size() <= 0){
				Log.d(TAG, "Exit 1");
			    break;
			}
		    if(mAppList.size() <= appListIndex){
		    	Log.d(TAG, "Exit 2");
		    	break;
		    }
			String bPackageName = restoreWAppList.get(j).getPackageName();
			// This lookup is only logged and does not affect the result.
			String hPackageName = mContext.getSharedPreferences("installed_wapp_app", 0).getString(bPackageName,"empty");
			Log.d(TAG, " bPkg: " +bPackageName+ " hPkg:" + hPackageName + " value of array: " + mAppList.get(appListIndex));
			if(mAppList.get(appListIndex).getPkgName().equals(bPackageName)){

				Log.d(TAG, "Exit 3  -->"+bPackageName);
				status = true;
				break;

			}else{
				Log.d(TAG, "Count++  -->"+bPackageName);
				status = false;
			}
		}
    	return status;
    }
    /**
     * Registers mHMHandler before sending anything, so that each message the provider service
     * posts to it moves the restore on to the next entry.
     */
    public void startRestoreTask(){

    	Log.d(TAG, "startRestoreTask");
		if(ICHostManager.getInstance().mHMProviderService != null){
			ICHostManager.getInstance().mHMProviderService.setRestoreAppDataHandler(mHMHandler);
		}

		try {
			initAppDataRestore();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * Restores the first eligible entry, or finishes at once if none is eligible. A null backup
     * list becomes an empty one, so with no backups the code goes straight to the completion path.
     */
    public void initAppDataRestore() throws RemoteException{
        String MacId=null;
        try {
            MacId =ICHostManager.getInstance().getConnectedWearableDeviceID();
            Log.d(TAG, "NewDeviceIdAPI:initAutomaticBackup macid="+MacId);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        boolean isMacIdValdiated = BackupRestoreManager.getInstance().validateMacAddress(MacId);
        Log.i(TAG, "Validate Mac Address " +isMacIdValdiated);
        try {
            if(isMacIdValdiated)
                mAppList = BackupRestoreManager.getInstance().getBackupList(MacId);
            else
                Log.i(TAG, "Validate Mac Address Failed"+isMacIdValdiated);
        } catch (RemoteException e) {
            e.printStackTrace();
        }



        if (mAppList == null) {
            mAppList = new ArrayList<BackupInfo>();
        }
        appListIndex = 0;
        List<BackupInfo> appList_temp = new ArrayList<BackupInfo>();
        // Same empty-path filter as totalSettingsFile.
        for(int count = 0; count<mAppList.size(); count++){
	        BackupInfo info = mAppList.get(count);
	        if(info.getFilePath().length() == 0){
	            continue;
	        }else{
	            appList_temp.add(mAppList.get(count));
	        }
        }
        mAppList.clear();
        mAppList.addAll(appList_temp);
        lenghtOfTotalFile = mAppList.size();
        Log.d(TAG, "Size returned: " + mAppList.size());

        for(int i = 0; i< mAppList.size(); i++){
			Log.d(TAG, " mAppList "+i+" : " + mAppList.get(i));
        }
        // Skips entries whose package is not in wapplist.xml. Example: with entries [A, B, C] and
        // only B and C listed, the cursor moves 0 to 1, B is restored and reported as progress 1,
        // and the cursor ends at 2.
        while (mAppList.size() > 0 && mAppList.size() > appListIndex
                && !bPkgPresent()) {
            appListIndex++;
        }
        if (mAppList.size() > 0 && mAppList.size() > appListIndex) {
        	// Only the first eligible entry is sent here; the rest are sent from mHMHandler, one
        	// per message.
        	BackupRestoreManager.getInstance().restoreWearable(mAppList.get(appListIndex),MacId,"1","1");
        	Log.d(TAG, " mAppList(appListIndex): " + mAppList.get(appListIndex));
        	// The listener receives the entry's zero-based list index as the progress value, not a
        	// percentage.
        	onUpdate(mAppList.get(appListIndex).getPkgName(), appListIndex);

            appListIndex++;
        } else {
            // Unregisters mHMHandler so that further provider messages do not re-enter the loop.
            RestoreStop();
            String deviceID=null;
            try {
                deviceID = ICHostManager.getInstance().getConnectedWearableDeviceID();
                Log.d(TAG, "NewDeviceIdAPI:initAutomaticBackup deviceID="+deviceID);
            } catch (RemoteException e1) {
                    e1.printStackTrace();
            }
            // Unlike the completion path in mHMHandler, this path also refreshes the backup app
            // list.
            ICHostManager.getInstance().updateBackupAppList(deviceID);
			DeviceInfo device = StatusManager.getInstance().getWearableStatus(HMApplication.getAppContext(), MacId);
			String deviceType = null;
			if(device != null){
				deviceType = device.getDeviceType();
			}
			SetupManager.getInstance().changeIdleClock(HMApplication.getAppContext(), deviceType, backupIdleClockPackage);
			// Applies setup info for each of the kinds numbered 1 through 6.
			for(int i = 1;i<=6;i++) {
				SetupManager.getInstance().manageSetupInfo(HMApplication.getAppContext(), MacId, deviceType, i);
			}
			// Starts RestoreHandler's timed chain after 500 ms: about 0.5 s to the settings
			// restore and progress 99, 3.5 s to progress 100, and 6.5 s to the completion
			// broadcast.
			mRestoreHandler.sendEmptyMessageDelayed(RESTORE_SETTINGS, 500);
        }
    }

	/**
	 * Any message advances the restore, whatever msg.what holds. It repeats initAppDataRestore's
	 * skip-and-send step on the current cursor, so each call sends at most one entry.
	 */
	@SuppressLint("HandlerLeak")
    private final Handler mHMHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		Log.i(TAG, "handleMessage msg:" +msg.what);
        String MacId=null;
        try {
            MacId =ICHostManager.getInstance().getConnectedWearableDeviceID();
            Log.d(TAG, "NewDeviceIdAPI:handleMessage macid="+MacId);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    		// Continuing the example, a message with the cursor at 2 sends C as progress 2 and
    		// moves the cursor to 3. The next message finds 3 not less than 3 and completes.
    		while(mAppList.size() > 0 && mAppList.size() > appListIndex && !bPkgPresent()){
    			appListIndex++;
    		}
    		// The cursor never goes below 0, so this check also rules out an empty list.
    		if(mAppList.size() > appListIndex){

				Log.d(TAG, "Value of appListIndex: "+appListIndex);

				BackupRestoreManager.getInstance().restoreWearable(mAppList.get(appListIndex),MacId,"1","1");
				Log.d(TAG, "name: " + mAppList.get(appListIndex).getPkgName());
				onUpdate(mAppList.get(appListIndex).getPkgName(), appListIndex);
				appListIndex++;
    		}else{
                // Same finishing steps as initAppDataRestore, except that updateBackupAppList is
                // not called here.
                Log.i(TAG, "App Data Restore Completed");
                RestoreStop();

				DeviceInfo device = StatusManager.getInstance().getWearableStatus(HMApplication.getAppContext(), MacId);
				String deviceType =null;
				if(device != null){
					deviceType = device.getDeviceType();
				}

				SetupManager.getInstance().changeIdleClock(HMApplication.getAppContext(), deviceType, backupIdleClockPackage);
				for(int i = 1 ;i<=6;i++) {
					SetupManager.getInstance().manageSetupInfo(HMApplication.getAppContext(),MacId, deviceType,i);
				}
                mRestoreHandler.sendEmptyMessageDelayed(RESTORE_SETTINGS, 500);
            }

		}
    };

	/**
	 * Pushes restored settings to the wearable: app and favorites order, favorites sync, then
	 * values from the saved SettingsSetup. It ends by restoring app settings and notifications;
	 * those last two steps run even when no device address is available.
	 */
	public void restoreResoreSettings(){
		ICHostManager.getInstance().mHMProviderService.sendFavoritesOrderFile();

		ICHostManager.getInstance().mHMProviderService.sendAppsOrderFile();

		ICHostManager.getInstance().mHMProviderService.favoriteAppRestoreSync();

		String deviceID = HMSAPProviderService.getConnectedBTAddress();
		Log.d(TAG, "restoreResoreSettings() deviceID: " +deviceID);
		// Without a connected Bluetooth address, every SettingsSetup-based step is skipped.
		if(deviceID != null){
			// Loads the setup from the saved XML first, so that getSettingsSetup below returns the
			// restored values.
			SetupManager.getInstance().setDevcieSetupFromXML(HMApplication.getAppContext(), deviceID, 5);
			SettingsSetup ss = SetupManager.getInstance().getSettingsSetup(HMApplication.getAppContext(), deviceID);
			if (ss != null) {
				int bgmode = ss.getBGMode();
				String bgdata = ss.getBGData();
				ICHostManager.getInstance().restoreHomeBGSettings(bgmode, bgdata);

				//  Wakeup gesture settings
				String wakeupgestureMode = ss.getWakeup();
				String powerKeyDobulePressing = ss.getPDPressing(); // Double Power Key
				boolean smartrelay = ss.getSmart(); // Smart Relay

				IUHostManager mIUHostManager = IUHostManager.getInstance();
				if(mIUHostManager != null){
					try {
						// Smart relay is stored as the string "true" or "false".
						mIUHostManager.setSettingsSetup(null, "smartrelay", smartrelay?"true":"false");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				String VoiceIncomingCall = mIUHostManager.getPreference("INCOMING_CALL_PREF");
				String VoiceCamera = "false";

				// Voice-recording setting for the safety feature; it defaults to 0 when the
				// setting is absent.
				int nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
						"send_vocrec", 0);

				SharedPreferences sendHelpPref = HMApplication.getAppContext().getSharedPreferences("hm_shared_preference", Context.MODE_PRIVATE);
				String SendSafetyOnOff = sendHelpPref.getString("send_help_pref", "0");
				Log.d(TAG, "gw:: sendHelpMessage BackUpRestore shrpref_onoff - sendhelp_value : "+SendSafetyOnOff);

				Log.e(TAG,"Smart Relay Mode : "+smartrelay);
				Log.e(TAG,"Wakeup gesture mode : "+wakeupgestureMode);
				Log.e(TAG,"PowerKey double mode : "+powerKeyDobulePressing);
				Log.e(TAG,"VoiceIncomingCall : "+VoiceIncomingCall);
				Log.e(TAG,"Send Help message on/off : "+SendSafetyOnOff+" voice : " + nSafety_voice);

				ICHostManager.getInstance().mHMProviderService.sendPowerKeyDoublePressing(powerKeyDobulePressing);
				ICHostManager.getInstance().mHMProviderService.updateWakeupByGesture(wakeupgestureMode);

				ICHostManager.getInstance().mHMProviderService.sendJsonSettingVoiceControl(VoiceIncomingCall, VoiceCamera);

				// The value is inverted when sent: send_vocrec 1 sends "0", and any other value
				// sends "1".
				ICHostManager.getInstance().mHMProviderService.jsonSendSafetyOnOff((nSafety_voice == 1? "0":"1"));

				// If the saved help-message preference is "1", both the location-consent and
				// emergency-message system settings are set to 1. A default of "0" leaves them
				// untouched.
				if(SendSafetyOnOff.equals("1")){
					Log.d(TAG, "Send Help message : user_agree_to_use_location_service, send_b_emergency_message");
					Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
							"user_agree_to_use_location_service", 1);
					Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
							"send_b_emergency_message", 1);
				}

			}else {
				Log.d(TAG, "restoreResoreSettings()::ss = null");
			}
		}
		SetupManager.getInstance().startRestoreAppSettings();
		restoreNotifications();
	}

	/**
	 * Restores notification settings through NotificationManager and only logs when no instance is
	 * available.
	 */
	private void restoreNotifications() {
		Log.d(TAG, "restoring notifications...");

		NotificationManager mgr = NotificationManager.getInstance();
		if (mgr !=null)
			mgr.restore();
		else {
			Log.e(TAG, "NotificationManager object not valid!!!!");
		}
	}

    /**
     * Clearing the provider's handler ends the message-driven restore loop; it is a no-op when the
     * provider service is not bound.
     */
    public void RestoreStop(){
		if(ICHostManager.getInstance().mHMProviderService != null){
			ICHostManager.getInstance().mHMProviderService.setRestoreAppDataHandler(null);
		}
    }

    /**
     * Appends one WatchAppsInfo per item element to the given list, reading its AppName,
     * ClassName, PackageName, ImageFileName, SettingFileName, PreLoad and IsAppWidget children. A
     * missing file leaves the list unchanged. Parse errors are logged rather than thrown, and the
     * stream is closed in finally.
     */
    private  void readWappListXML(String filePath, ArrayList<WatchAppsInfo> mWatchFaceAppList) throws Exception {
		InputStream inputStream = null;
		WatchAppsInfo app;
		Element wappinfo;
		Element appnameElement;
		String appname;
		String className;
		String packageName;
		String imageFileName;
		String settingFileName;
		boolean isPreload;
		boolean isAppWidget;
		try {
			File file = new File(filePath);
			Log.d(TAG, "readXML file = "+file);
			if (file.exists()) {
				inputStream = new BufferedInputStream(new FileInputStream(file));
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
				NodeList nodelist = doc.getElementsByTagName("item");
				Log.d(TAG, "nodelist size = "+nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					wappinfo = (Element) nodelist.item(i);
					// Each of these tags is read with item(0). If an item lacks one, the resulting
					// exception is logged by the outer catch and the remaining items are not read.
					appnameElement = (Element) wappinfo.getElementsByTagName("AppName").item(0);
					appname = appnameElement.getTextContent();
					appnameElement = (Element) wappinfo.getElementsByTagName("ClassName").item(0);
					className = appnameElement.getTextContent();
					appnameElement = (Element) wappinfo.getElementsByTagName("PackageName").item(0);
					packageName = appnameElement.getTextContent();
					appnameElement = (Element) wappinfo.getElementsByTagName("ImageFileName").item(0);
					imageFileName = appnameElement.getTextContent();
					appnameElement = (Element) wappinfo.getElementsByTagName("SettingFileName").item(0);
					settingFileName = appnameElement.getTextContent();
					appnameElement = (Element) wappinfo.getElementsByTagName("PreLoad").item(0);
					String preLoad = appnameElement.getTextContent();
					// Any text other than a case-insensitive "true" gives false.
					if(preLoad.equalsIgnoreCase("true")){
						isPreload = true;
					}else{
						isPreload = false;
					}
					appnameElement = (Element) wappinfo.getElementsByTagName("IsAppWidget").item(0);
					String AppWidgetcheck = appnameElement.getTextContent();
					if(AppWidgetcheck.equalsIgnoreCase("true")){
						isAppWidget = true;
					}else{
						isAppWidget = false;
					}
					// This tag is optional and its value is only logged; it does not reach
					// WatchAppsInfo.
					NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
					if(preCheck.getLength() > 0) {
						String preCheckSettingCondition = preCheck.item(0).getTextContent();
						boolean preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
						Log.d(TAG, "preCheckSettingConditionState" + preCheckSettingConditionState);
					}
					app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload);
					mWatchFaceAppList.add(app);
				}
				Log.d(TAG, "readXML() installedClockList size = " + mWatchFaceAppList.size());
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (inputStream != null) inputStream.close();
		}

	}



	/**
	 * Callbacks from the listener interface that this class does not act on, except onUpdate.
	 */
	@Override
	public void onProgressComplete(int mode, ArrayList<String> mComplete) {

	}

	/**
	 * Forwards progress to the registered listener, or only logs when none is set.
	 */
	@Override
	public void onUpdate(String description , int progress) {

		if(mListener != null){
			Log.d(TAG, "mListener is  NOT NULL" );
			mListener.onUpdate(description,progress);
		}
	    else
	    	Log.d(TAG, "mListener is NULL" );
	}
	@Override
	public void onProgressRetry(int error) {

	}

	@Override
	public void onProgressError(int where, int error) {

	}

	@Override
	public void onProgressCancel(int error) {

	}

	/**
	 * Runs the post-restore chain of settings restore, progress 99, progress 100 and completion
	 * broadcast, each step scheduling the next. It holds the manager through a weak reference so
	 * that pending messages do not keep the manager alive.
	 */
	private static class RestoreHandler extends Handler {

		private final WeakReference<AppDataRestoreManager> mService;

		public RestoreHandler(AppDataRestoreManager service) {
			this.mService = new WeakReference<AppDataRestoreManager>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppDataRestoreManager service = mService.get();
			// RESTORE_SETTINGS runs the settings restore, reports 99, then schedules the 100
			// update three seconds later.
			if(msg.what == RESTORE_SETTINGS){
				service.restoreResoreSettings();
				service.sendProgressUpdate(99);
				sendEmptyMessageDelayed(RESTORE_PROGRESS_UPDATE, 3000);
			}else if(msg.what == RESTORE_COMPLETE){
				Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
				long timeInMillis = System.currentTimeMillis();
				String time = String.valueOf(timeInMillis);
				Log.d(TAG, "createRestoreTimePreference2"+BackupRestoreManager.getInstance().getConnectedDeviceType() );
				// Records the restore time under a key of the connected device type plus
				// "_restore_time". The same milliseconds value is sent in the broadcast extra, so
				// both carry an identical timestamp.
				HostManagerUtils.createRestoreTimePreference(mContext, BackupRestoreManager.getInstance().getConnectedDeviceType()+"_restore_time", time);
				intent.putExtra("LAST_RESTORE_TIME", time);
				mContext.sendBroadcast(intent);
				Log.d(TAG, "sendRestoreCompleteIntent: TIME: " + time);
			}else if(msg.what == RESTORE_PROGRESS_UPDATE){
				// Reports 100, then schedules the completion broadcast three seconds later.
				service.sendProgressUpdate(100);
                sendEmptyMessageDelayed(RESTORE_COMPLETE, 3000);
			}

		}
	}

	/**
	 * Created with this instance during field initialisation, so the chain is available as soon as
	 * construction finishes.
	 */
	private final RestoreHandler mRestoreHandler = new RestoreHandler(this);

	/**
	 * Posts the progress to mHandler as message 6004, with an empty "desc" and an int "progress"
	 * in its Bundle.
	 */
	private void sendProgressUpdate(int progress) {
        if(mHandler != null){
    		Message message = Message.obtain(mHandler, 6004);
    		Bundle b = new Bundle();
    		b.putString("desc", "");
    		b.putInt("progress", progress);
    		message.setData(b);
    		message.sendToTarget();
        }

	}
}
