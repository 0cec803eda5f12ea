package com.samsung.android.app.watchmanager.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields hold the connection state, device and handlers, so they are shared across all
 * instances of the service and its callers.
 */
public class BManagerConnectionService extends Service implements
        ServiceConnection, ManagerProviderService.ManagerServiceReceiver {

    public static ManagerProviderService mBackendService = null;
    public static BluetoothDevice mDevice = null;
    private static int mIsConnectedRemoteConsumer = 2;
    public static boolean isSAChannelConnected = false;
    public static boolean isSendFirstConnection = false;
    public Timer mDateAndTimeTimer;
    public TimerTask mDateAndTimeTask;
    private int mAppWidgetId;
    public static Context mContext;
    public boolean needToGoSetupwizard;
    private boolean isNowSetupwizard;
    private static PackageController mPackageController;

    /**
     * Dispatches connection events by message code: 1/2 device connected/disconnected, 3/4 channel
     * connected/disconnected, 8 close, 9 open, 10 uninstall, 11 first-connect answer, 12
     * incompatible, 13 recheck.
     */
    private static class BManagerConnectionServiceHandler extends Handler {

        /**
         * A weak reference keeps queued or delayed messages from holding the service alive.
         * Messages that arrive after it is collected are dropped by the null check below.
         */
        private WeakReference<BManagerConnectionService> mActivity;

        public void handleMessage(android.os.Message msg) {
            BManagerConnectionService activity = mActivity.get();

            // This is fetched before the activity null check, so it happens even for messages that
            // are then dropped.
            AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(mContext);
            if (activity != null) {
                Log.d("BManagerConnectionService", "mHandler : " + msg.what);
                switch (msg.what) {
                    case 1:
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_CONNECTED mServiceHandler= " + mServiceHandler);
                        isSAChannelConnected = false;
                        if (mServiceHandler != null) {
                            mServiceHandler.obtainMessage(1)
                                    .sendToTarget();
                        }
                        break;
                    case 2:
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED mServiceHandler= " + mServiceHandler);

                        isSAChannelConnected = false;
                        if (mContext != null) {

                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, appWidgetManager, activity.mAppWidgetId,
                                activity.getResources().getString(R.string.main_nodevice),
                                activity.getResources().getString(R.string.main_disconnected),
                                "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT", false);

                        Toast.makeText(mContext, R.string.gear_is_disconnected, Toast.LENGTH_LONG).show();
                        AudioManager mAudioManager = (AudioManager) mContext
                                .getSystemService(Context.AUDIO_SERVICE);
                        // Vibrates for 500 ms unless the ringer is silent, so vibrate mode still
                        // vibrates.
                        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            Vibrator vibrator = (Vibrator) mContext
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                        }   if (mServiceHandler != null) {
                            // This is outside the mContext check, so the handler hears of the
                            // disconnect even when the widget, toast and vibration are skipped.
                            mServiceHandler.obtainMessage(2)
                                    .sendToTarget();
                        }

                        break;
                    case 3:
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED isNowSetupwizard : " + activity.isNowSetupwizard + " mServiceHandler= " + mServiceHandler);
                        
                        // For this message, msg.obj must be a BluetoothDevice. Its name is shown
                        // in the widget below.
                        mDevice = (BluetoothDevice) msg.obj;

                        if (mContext != null) {
                        	
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(mContext, appWidgetManager, activity.mAppWidgetId,
                                mDevice.getName(),
                                activity.getResources().getString(R.string.main_connected),
                                "com.samsung.android.app.watchmanager.widget.STOP", true);
                        }

                        if (mBackendService != null) {
                            mBackendService.sendIsInitialedWatch();
                            isSendFirstConnection = true;
                            // This pairs with message 13. If the watch's answer (message 11)
                            // arrives within 5000 ms, isSendFirstConnection is already false and
                            // the recheck does nothing.
                            android.os.Message m = obtainMessage(13);
                            sendMessageDelayed(m, 5000);
                        }

                        break;
                    case 4:
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_DISCONNECTED mServiceHandler= " + mServiceHandler);
                        // After a channel disconnect this holds 4, matching that message code.
                        mIsConnectedRemoteConsumer = 4;

                        isSAChannelConnected = false;

                        // The device and the date/time timer are cleared before the close request,
                        // so no sync runs on a closed channel.
                        mDevice = null;
                        if (activity.mDateAndTimeTimer != null) {
                            activity.mDateAndTimeTimer.cancel();
                            activity.mDateAndTimeTimer = null;
                            activity.mDateAndTimeTask = null;
                            Log.d("BManagerConnectionService", "sync date and time - timer ended.");
                        }

                        activity.setNotification();

                        // Closing is deferred to message 8, which waits for isSAChannelConnected
                        // to become false.
                        android.os.Message m = obtainMessage(8);

                        sendMessage(m);

                        activity.sendBroadcast(new Intent(
                                "android.intent.watchmanager.action.CONNECTION_DISCONNECTED"));

                        // Marks the watch as disconnected in system settings.
                        android.provider.Settings.System.putString(activity.getContentResolver(),
                                "wmanager_connected", "0");

                        break;
                    case 8:
                        Log.d("BManagerConnectionService", "MESSAGE_CLOSE_CONNECTION isSAChannelConnected= "
                                + isSAChannelConnected);
                        if (isSAChannelConnected) {
                            // channel still open, check again later
                            android.os.Message mClose = obtainMessage(8);
                            sendMessageDelayed(mClose, 1000);
                        } else {
                            if (mServiceHandler != null) {
                                mServiceHandler.obtainMessage(4)
                                        .sendToTarget();
                            }
                            if (mService2Handler != null) {
                                mService2Handler.obtainMessage(4)
                                        .sendToTarget();
                            }
                        }
                        break;
                    case 9:
                        Log.d("BManagerConnectionService", "MESSAGE_OPEN_CONNECTION");
                        boolean mIsTimeAlarm = false;
                        // A connection is opened only when the channel flag is false.
                        if (!isSAChannelConnected) {
                            mIsTimeAlarm = false;
                            activity.openConnection(mIsTimeAlarm);
                        }
                        break;
                    case 10:
                        Log.d("BManagerConnectionService", "MESSAGE_UNINSTALL_APP");
                        // For this message, msg.obj must be non-null. Its string form is the
                        // package name.
                        String packageName = msg.obj.toString();
                        try {
                            mPackageController.uninstallPackage(packageName);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 13:
                        Log.d("BManagerConnectionService", "MESSAGE_RECHECK_FIRST_CONNECT isSendFirstConnection : " + isSendFirstConnection);
                        // The request is resent only once, because message 13 is not rescheduled
                        // here.
                        if(isSendFirstConnection) {
                        	//resend intent if first connection not complete.
                        	mBackendService.sendIsInitialedWatch();
                        }
                        break;
                    case 11:
                        // For this message, msg.obj must be a Boolean. A null value fails when
                        // unboxed.
                        boolean isInitialedWatch = (Boolean) msg.obj;

                        Log.d("BManagerConnectionService", "MESSAGE_CHECK_FIRST_CONNECT isInitialedWatch : "
                                + isInitialedWatch);
                        isSendFirstConnection = false;
                        if (isInitialedWatch) {
                            Log.d("BManagerConnectionService", "This connection is isInitialedWatch TRUE");
                            Log.d("BManagerConnectionService", "mSetUpWizServiceHandler : " + mSetUpWizServiceHandler + "mServiceHandler : " + mServiceHandler + " mService2Handler : "
                            		+ mService2Handler);
                            if (mSetUpWizServiceHandler != null) {
                                Log.d("BManagerConnectionService", "1 : Setupwizard");
                                String deviceName = activity.channelConnectedState();
                                // Receivers always get a non-null name. A missing name becomes "".
                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                if (mSetUpWizServiceHandler != null) {
                                    // arg1 is 1 for an already initialised watch and 0 on the
                                    // first-connection restore path, so the setup wizard can tell
                                    // them apart.
                                    mSetUpWizServiceHandler.obtainMessage(3,
                                            1, -1, deviceName).sendToTarget();
                                }
                            } else {  
                                Log.d("BManagerConnectionService", "2 : not Setupwizard");
                                // mService2Handler takes priority over mServiceHandler, and only
                                // one of them is notified. With neither present, the setup wizard
                                // is flagged for later.
                                if (mService2Handler != null) {
                                	activity.setIsNowSetupwizard(false);
                                	mService2Handler.obtainMessage(11).sendToTarget();
                                } else if (mServiceHandler != null) {
                                	activity.setIsNowSetupwizard(false);
                                	mServiceHandler.obtainMessage(11).sendToTarget();
                                } else {
                                    activity.needToGoSetupwizard = true;
                                }
                                Log.d("BManagerConnectionService", "no handler. This case is no activity");
                            }
                        } else {// First Connect!!!
                            Log.d("BManagerConnectionService", "This connection is isInitialedWatch FALSE");
                            
                            if (mSetUpWizServiceHandler != null) {
                                Log.d("BManagerConnectionService", "3 : Setupwizard");
                                String rootofDest = Environment.getExternalStorageDirectory()
                                        .getPath() + "/.BManager_backup";
                                File bakcup = new File(rootofDest);

                                Log.d("BManagerConnectionService", "3 : Setupwizard isAppUdate : " + BManagerActivity.isAppUdate);
                                // An existing backup directory or an app update takes the restore
                                // path (message 3). Otherwise the setup wizard gets message 32.
                                if (bakcup.exists() || BManagerActivity.isAppUdate) {
                                    Log.d("BManagerConnectionService", "Bauckup Exist or updating");

                                    String deviceName = activity.channelConnectedState();

                                    if (deviceName == null) {
                                        deviceName = "";
                                    }
                                    Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                    if (mSetUpWizServiceHandler != null) {
                                        mSetUpWizServiceHandler.obtainMessage(3,
                                             0, -1, deviceName).sendToTarget();
                                    }

                                } else {
                                    Log.d("BManagerConnectionService", "Bauckup no Exist");
                                    // While this flag is true, message 8 keeps rescheduling itself
                                    // and message 9 does not open a connection.
                                    isSAChannelConnected = true;

                                    if (mSetUpWizServiceHandler != null) {
                                        mSetUpWizServiceHandler.obtainMessage(32).sendToTarget();
                                    }
                                }
                            } else {
                            	Log.d("BManagerConnectionService", "4 : not Setupwizard");                            	
                                String deviceName = activity.channelConnectedState();

                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                                
                                Log.d("BManagerConnectionService", "mServiceHandler : " + mServiceHandler + " mService2Handler : " + mService2Handler);
                                
                                // On a first connection outside the setup wizard, both handlers
                                // are notified when present, unlike the initialised case.
                                if (mServiceHandler != null) {
                                	activity.setIsNowSetupwizard(false);
                                    mServiceHandler.obtainMessage(3,
                                            deviceName).sendToTarget();
                                } else {
                                	Log.d("BManagerConnectionService", "mServiceHandler is null");
                                }
                                if (mService2Handler != null) {
                                	activity.setIsNowSetupwizard(false);
                                	mService2Handler.obtainMessage(3).sendToTarget();
                                } else {
                                	Log.d("BManagerConnectionService", "mService2Handler is null");
                                }

                                File clock = mContext.getFileStreamPath("clocklist.xml");
                                File wapp = mContext.getFileStreamPath("wapplist.xml");
                                // Both list files must exist to sync. If either is missing, only
                                // initial data is requested, and the reserved installs and
                                // uninstalls wait for a later connection.
                                if (!(clock.exists() && wapp.exists())) {
                                    Log.d("BManagerConnectionService",
                                            "clock list or wapp list xml file does not exsist, request initial data from watch");
                                    mBackendService.sendGetInitialDataRequest();
                                } else {
                                    if (mBackendService != null) {
                                        mBackendService.syncAll(false);
                                    }
                                    SharedPreferences prefsInstallChecker = activity
                                            .getSharedPreferences("dummy_apk_installed",
                                                    Context.MODE_PRIVATE);
                                    Set<String> set_update = new HashSet<String>();
                                    Set<String> set_origin = prefsInstallChecker.getStringSet("packageName",
                                            new HashSet<String>());
                                    // set_update is a separate copy because entries are removed
                                    // from it while set_origin is being iterated. The set returned
                                    // by getStringSet must not be modified in place.
                                    for (String name : set_origin) {
                                        Log.d("BManagerConnectionService", "name:" + name + " in [set_origin] update to [set_update]");
                                        set_update.add(name);
                                    }
                                    int countInstalled = set_update.size();
                                    Log.d("BManagerConnectionService", "check reserved installation dummy count= " + countInstalled);
                                    if (countInstalled > 0) {
                                    	// install the watch-side apk bundled in each reserved dummy apk
                                    	for (String bPackageName : set_origin) {
                                    		// The value stored under the dummy package name is the
                                    		// package whose resources hold the watch-side apk.
                                    		String hPackageName = prefsInstallChecker.getString(bPackageName, "empty");
                                    		Resources mApkResources = null;
                                    		try {
                                    			mApkResources = activity.getApplicationContext().getPackageManager().getResourcesForApplication(hPackageName);
                                    		} catch (PackageManager.NameNotFoundException e) {
                                    			e.printStackTrace();
                                    			Log.d("BManagerConnectionService", "dummy apk uninstalled before install watch-side apk, do nothing");
                                    			// The package is dropped from the reserved set along
                                    			// with every key stored for it. commit() writes
                                    			// synchronously before the loop moves on.
                                    			SharedPreferences.Editor ed = prefsInstallChecker.edit();
                                    			set_update.remove(bPackageName);
                                        		ed.putStringSet("packageName", set_update);
                                        		ed.remove(bPackageName);
                                        		ed.remove(hPackageName);
                                        		ed.remove(bPackageName + "_filepath");
                                        		ed.remove(bPackageName + "_isNew");
                                        		ed.remove(bPackageName + "_master_app_name");
                                        		ed.remove(bPackageName + "_master_app_packagename");
                                        		ed.remove(bPackageName + "+_master_app_deeplink");
                                    			ed.commit();                                    			
                                    		} finally {
                                    			if(mApkResources != null){
                                        			String[] files = null;
                                        			String filepath = null;
                                        			AssetManager assetManager = mApkResources.getAssets();
                       
                                        			try {
                                        				files = assetManager.list("");
                                        			} catch (IOException e1) {
                                        				e1.printStackTrace();
                                        			}
                                        			if (files != null) {
                                        				Log.d("", "files.length = " + files.length);
                                        				for (int cnt = 0; cnt < files.length; cnt++) {
                                        					// Only the first asset whose name contains ".apk" is
                                        					// taken. Any later apk assets in the same package
                                        					// are ignored.
                                        					if (files[cnt].contains(".apk")) {
                                        						filepath = files[cnt];
                                        						Log.d("", "get " + filepath + " from dummy");
                                        						break;
                                        					}
                                        				}
                                        				if (filepath != null) {
                                        	                InputStream wappApk = null;
                                        	                // mkdir creates only the last directory level. The
                                        	                // external storage root must already exist.
                                        	                String tempApkPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Gear";

                                        	                File tempApkDir = new File(tempApkPath);
                                        	                if (!tempApkDir.exists()) {
                                        	                    tempApkDir.mkdir();
                                        	                }
                                        	                
                                        	                final String apkFilePath = tempApkPath + File.separator + filepath;
                                        	                   			
                                        		            File apkFile = new File(apkFilePath);
                                        		            // The asset name comes from another package's
                                        		            // assets. It is only written once its resolved path
                                        		            // stays under the Gear directory.
                                        		            if (!isInsideDirectory(tempApkDir, apkFile)) {
                                        		                Log.d("BManagerConnectionService", "asset " + filepath + " resolves outside " + tempApkPath + ", skip " + bPackageName);
                                        		                // No stream has been opened yet. This continues with
                                        		                // the next reserved package in set_origin.
                                        		                continue;
                                        		            }
                        			            					
                            		                        try {
                            		                        	
                            		                            wappApk = assetManager.open(filepath);
                            		                            // The asset size is taken from available() and read
                            		                            // in a single call. A size of 0 writes no file.
                            		                            int size = wappApk.available();
                            		                            if (size > 0) {
                            		                                byte[] data = new byte[size];
                            		                     
                            		                                wappApk.read(data);
                            		                                FileOutputStream fosExternal =  new FileOutputStream(apkFile);
                            		                                fosExternal.write(data);
                            		                                if(fosExternal != null){
                            		                                	fosExternal.close();
                            		                                }
                            		                            }
                            		                        } catch (IOException e) {
                            		                            e.printStackTrace();
                            		                        } finally {
                            		                            
                            		                            // The install request and file transfer are sent
                            		                            // only when a file exists at apkFilePath.
                            		                            if (apkFile.exists()) {
                            		                	            Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                            		                	            mBackendService.wappsInstallApkRequest(bPackageName, apkFilePath, 2);
                            		                	            mBackendService.sendFiletoRemotepeer(apkFilePath);
                            		                	        }
                            		                            
                            		                            if (wappApk != null) {
                            		                                try {
                            		                                    wappApk.close();
                            		                                } catch (IOException e) {
                            		                                    e.printStackTrace();
                            		                                }
                            		                            }
                            		                            
                            		                            
                            		                        }
                                        				} else {
                                        					// The file path is read only for logging before the
                                        					// entries are removed.
                                        					String master_app_filename = prefsInstallChecker.getString(bPackageName+"_filepath", "emtpy");
                                        					Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName + " from dummy_apk_installed preference, path = " + master_app_filename);
                                        					Log.d("BManagerConnectionService", "Is this case really exist??");
                                        					
                                        					SharedPreferences.Editor ed = prefsInstallChecker.edit();
                                        	        		set_update.remove(bPackageName);
                                        	        		ed.putStringSet("packageName", set_update);
                                        	        		ed.remove(bPackageName);
                                        	        		ed.remove(bPackageName + "_filepath");
                                        	        		ed.remove(bPackageName + "_isNew");
                                        	        		ed.remove(bPackageName + "_master_app_name");
                                        	        		ed.remove(bPackageName + "_master_app_packagename");
                                        	        		ed.remove(bPackageName + "+_master_app_deeplink");
                                        	        		ed.commit();
                                        				}
                                        			}
                                        		}                                    			
                                    		}
                                    	}
                                    }
                                    
                                    SharedPreferences prefsUninstallChecker = activity
                                            .getSharedPreferences("bside_uninstall_finish_checker",
                                                    Context.MODE_PRIVATE);
                                    Set<String> uninstallset = prefsUninstallChecker
                                            .getStringSet("packageName", new HashSet<>());
                                    int count = uninstallset.size();

                                    Log.d("BManagerConnectionService", "check reserved uninstallation count = " + count);

                                    if (count > 0) {
                                        for (String pkgName : uninstallset) {
                                            Log.d("BManagerConnectionService",
                                                    "sap connected, try to uninstall " + pkgName
                                                            + " from watch");
                                            // An uninstall request is sent for each pending
                                            // package. The preference set is not changed here.
                                            mBackendService.wappsUnIstallApkRequest(
                                                    4, pkgName);
                                        }
                                    }
                                }
                            }
                        }
                        
                        break;
                    case 12:
                        // An incompatible device is disconnected first, then the alert is shown.
                        activity.connectionManager(
                                "android.accessory.channel.request.action.DISCONNECT",
                                false);
                        String noti = "These devices are not compatible. Please try to connect devices with same sales code.";
                        Utilities.showServiceAlertDialog(activity.getApplicationContext(),
                                noti, "empty");
                        break;

                }
            }
        }
    }
    
    /**
     * These handlers are static and may be null. Every send checks for null except the ones made
     * through mBackendService.
     */
    private static Handler mService2Handler;
    
    private static Handler mServiceHandler;
    
    private static Handler mSetUpWizServiceHandler = null;

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, and the trailing
     * separator stops a sibling directory from matching its prefix. With base "/base/Gear", asset
     * "a.apk" gives "/base/Gear/a.apk" (true), "../a.apk" gives "/base/a.apk" (false), and
     * "/base/GearX/a.apk" fails against "/base/Gear/". The directory itself is not inside itself.
     * If a path cannot be resolved, the result is false, so the file is skipped.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Gives in-process clients a direct reference to the running service.
     */
    public class LocalServiceBinder extends Binder {
        public BManagerConnectionService getService() {
            return BManagerConnectionService.this;
        }
    }

}
