package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.notification.BlockingMode;
import com.samsung.android.app.watchmanager.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;

public class ManagerProviderService extends SAAgent implements
		ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection,
		ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {

	private static String TAG = "ManagerProviderService";
	private boolean mJsonSupport = true;

	private clockInstallResultReceiver mClockInstallResultReceiver;
	private wappsInstallResultReceiver mWappsInstallResultReceiver;

	public interface clockInstallResultReceiver {
		void onClockInstallResultReceived(boolean success, ClocksInfo clockInfo);
	}

	public interface wappsInstallResultReceiver {
		void onWappsInstallResultReceived(boolean success,
				WatchAppsInfo clockInfo);
	}

	File loadfile;

    public void sendWatchappXMLSend() {
    	StringBuilder buf = null;
    	try {
    		final String filePath = "wapplist.xml";
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
    		buf = new StringBuilder();
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.WatchAppsListSendMessage message = new ManagerJSONDataModel.WatchAppsListSendMessage(buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    public void sendFavoritesChangeOrder() {
    	StringBuilder buf = null;
    	try {
    		final String filePath = "favoritelist_reorder.xml";
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
    		buf = new StringBuilder();
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage(buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }

    public void sendNotiSetting(String first, boolean isFromReceiver, boolean isFromFragment) {
    	Log.d(TAG,"sendNotiSetting()");
    	Log.d(TAG,"ManagerProviderService  sendNotiSetting   isFromReceiver : " + isFromReceiver + " " + "isFromFragment : " + isFromFragment);
        if (isFromReceiver || isFromFragment) {
        	String tempFileName = "notification_result_for_sending.xml";
        	String copiedFile = "notification_result.xml";
        	loadfile = getFileStreamPath(copiedFile);
        	boolean file_exist = loadfile.exists();
        	if (!file_exist) {
        		WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());
        		tempPreload.LoadPreloadApps();
        	}
        	loadfile = getFileStreamPath(tempFileName);
        	file_exist = loadfile.exists();
        	if (!file_exist) {
        		WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());	
				try {
					String filesDir = getFilesDir().getAbsolutePath();
					File in = new File(filesDir + File.separator + "notification_result.xml");
		        	File out = new File(filesDir + File.separator + "notification_result_for_sending.xml");
		        	InputStream instream = new FileInputStream(in);
		        	OutputStream outstream = new FileOutputStream(out);
		        	try {
		        		int length;
		        		byte[] buf = new byte[1024];
		        		while ((length = instream.read(buf)) > 0)
		        		{
		        			outstream.write(buf, 0, length);
		        		}
		        	} finally {
		        		if (instream != null)
		        			instream.close();
		        		if (outstream != null)
		        			outstream.close();
		        	}
					instream.close();
					outstream.close(); 
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				tempPreload.makeTempXML();
            }
        	StringBuilder buf = null;
        	// In blocking mode a separate filtered copy of the list is sent
        	if (BlockingMode.isBlockingMode(getApplicationContext())) {
        		BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
        		tempFileName = "notification_result_for_sending_blockingmode.xml";
        	}
	        try {
				InputStream instream = new BufferedInputStream(getApplicationContext().openFileInput(tempFileName));
	        	buf = new StringBuilder();  
	            int numRead = 0;
	            byte[] readBuf = new byte[instream.available()];
	            try {
	            	while ((numRead = instream.read(readBuf)) > 0) {
            			buf.append(new String(readBuf, 0, numRead));
	            	}
	            } finally {
	            	if (instream != null)
	            		instream.close();
	            }
	        } catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	if (buf != null) {
	    		ManagerJSONDataModel.notificatioSettingReqMessage message = new ManagerJSONDataModel.notificatioSettingReqMessage(buf.toString(), first);
	    		String uJsonStringToSend = "";
	    		try {
	    			uJsonStringToSend = message.toJSON().toString();
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	    	}
        }
    }
    
    public void sendAddedNotiSettings(String addedPackName) {
    	PackageInfo pinfo = null;
    	if(addedPackName!=null) {
    		try {
    			pinfo = getApplicationContext().getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
    		} catch (PackageManager.NameNotFoundException e) {
    			// package not installed: pinfo stays null
    		}
    		if(pinfo != null && pinfo.requestedPermissions!=null) {
    			String[] permissions = pinfo.requestedPermissions; 
    			
    			for(String item : permissions){
    				if(item.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")){
    					sendNotiSetting("false", true, false);
    					break;
    				}
    			}
    		}
        	if(addedPackName.equalsIgnoreCase("com.android.phone") || 
               addedPackName.equalsIgnoreCase("com.android.mms") ||
               addedPackName.equalsIgnoreCase("com.twitter.android") ||
        	   addedPackName.equalsIgnoreCase("com.facebook.katana") ||
        	   addedPackName.equalsIgnoreCase("com.android.email") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather") ||
        	   addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") ||
        	   addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.wallet") ||
        	   addedPackName.equalsIgnoreCase("com.sds.mobiledesk") ||
        	   addedPackName.equalsIgnoreCase("com.android.phone") ||
        	   addedPackName.equalsIgnoreCase("com.android.calendar") ||
        	   addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.apps.plus") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.talk") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox") ||
        	   addedPackName.equalsIgnoreCase("com.google.android.gm")
        	   ){
        		Log.d(TAG, "added to noti list, and sended settings to B.");
    			Log.d(TAG, "this apps not have NOTI permission.");
        		sendNotiSetting("false", true, false);
        	}
        } else {
        	Log.d(TAG, "addedPackName is null");
        }
    }    
    
    public void sendNotiOnOffReq(int onOff) {
    	Log.i(TAG,"sendNotiOnOffReq()");
    	if (mJsonSupport) {
    		ManagerJSONDataModel.NotificationOnOffReqMessage message = new ManagerJSONDataModel.NotificationOnOffReqMessage(onOff);
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    public void handleNotiOnOffRes(String uJsonString) {
    	Log.i(TAG,"handleNotiOnOffRes()");
    	ManagerJSONDataModel.NotificationOnOffResMessage message = new ManagerJSONDataModel.NotificationOnOffResMessage();
    	try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    public void HandleClockSetting(String uJsonString) {
    	ManagerJSONDataModel.ClockSettingReqMessage message = new ManagerJSONDataModel.ClockSettingReqMessage();
        try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
        
        Log.d(TAG, "HandleClockSetting fromJSON OK");
        String settingName = message.getClockSettingName();
        String settingData = message.getClockSettingData();
        Log.d(TAG, "HandleClockSetting settingName= " + settingName);
        
		FileOutputStream fos;
		try {
			fos = getApplicationContext().openFileOutput(settingName, Context.MODE_PRIVATE);
			try {
				fos.write(settingData.getBytes());
			} finally {
				if (fos != null)
					fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    public void sendSettingResultXML(String mPackName, String filePath) {
    	StringBuilder buf = null;
    	try {
    		InputStream instream = new BufferedInputStream(
    		        getApplicationContext().openFileInput(filePath));
            int numRead = 0;
            byte[] readBuf = new byte[instream.available()];
    		buf = new StringBuilder();
            try {
                while ((numRead = instream.read(readBuf)) > 0) {
                    buf.append(new String(readBuf, 0, numRead));
                }
            } finally {
                instream.close();
            }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	if (buf != null) {
    		ManagerJSONDataModel.AppSettingReqMessage message = new ManagerJSONDataModel.AppSettingReqMessage(mPackName, buf.toString());
    		String uJsonStringToSend = "";
    		try {
    			uJsonStringToSend = message.toJSON().toString();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    	}
    }
    
    public void HandleClockImage(String uJsonString) {
    	ManagerJSONDataModel.ClockImageReqMessage message = new ManagerJSONDataModel.ClockImageReqMessage();
        try {
    		message.fromJSON(uJsonString);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
        
        Log.d(TAG, "HandleClockImage fromJSON OK");
        String imageName = message.getClockImageName();
        String imageData = message.getClockImageData();
        Log.d(TAG, "HandleClockImage imageName= " + imageName);
        
		FileOutputStream fos;
		try {
			fos = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE);
			try {
				fos.write(imageData.getBytes());
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }    
    
    public boolean registerClockInstallResultReceiver(clockInstallResultReceiver clockInstallResult){
    	mClockInstallResultReceiver = clockInstallResult;
    	return true;
    }
    
    public boolean unRegisterClockInstallResultReceiver(){
    	mClockInstallResultReceiver = null;
    	return true;
    }
    
    public boolean registerWappsInstallResultReceiver(wappsInstallResultReceiver wappsInstallResult){
    	mWappsInstallResultReceiver = wappsInstallResult;
    	return true;
    }
    
    public void wappsInstallApkRequest(String packageName, String filePath, int from){
    	ManagerJSONDataModel.WappsInstallReqMessage message = new ManagerJSONDataModel.WappsInstallReqMessage(packageName,filePath,from);
    	String uJsonStringToSend = "";
    	try {
    		uJsonStringToSend = message.toJSON().toString();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	Log.d(TAG, "wappsInstallApkRequest 1 !!! bPackageName = "
				+ packageName + ", from = " + from);
    	mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
}
