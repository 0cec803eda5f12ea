package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.MyAppsTabActivity;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.notification.BlockingMode;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManagerProviderService extends SAAgent
implements ManagerServiceConnectionHandler.DataReader,ManagerServiceConnectionHandler.ServiceConnection,ManagerServiceConnectionHandler.FileTransfer,BackupNResetProgressListener{

	private static String TAG = "ManagerProviderService";	

	private boolean mJsonSupport = true;
	
	File loadfile;
	
	public interface clockInstallResultReceiver {
		public void onClockInstallResultReceived(boolean isOK,ClocksInfo mClocksInfo);
	}
	private clockInstallResultReceiver mClockInstallResultReceiver;

	public interface wappsInstallResultReceiver {
		public void onWappsInstallResultReceived(boolean isOK,WatchAppsInfo mWatchAppsInfo);
	}
	private wappsInstallResultReceiver mWappsInstallResultReceiver;
	
	public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {
		Log.d(TAG, "+++++ watchAppsReorderWriteXmlToSend()");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.newDocument();

		Element root = doc.createElement("data");
		doc.appendChild(root);

		int i=0;
		int cellnum=0, screen=0;
		final int watchappslist_count=WatchAppslist.size();

		while(i < watchappslist_count){
			Element tagFavorite = doc.createElement("favorite");
			root.appendChild(tagFavorite);

			Element tagPackageName = doc.createElement("packageName");
			tagPackageName.setTextContent(WatchAppslist.get(i).getPackageName());
			tagFavorite.appendChild(tagPackageName);

			Element tagClassName = doc.createElement("className");
			tagClassName.setTextContent(WatchAppslist.get(i).getClassName());
			tagFavorite.appendChild(tagClassName);

			Element tagScreen = doc.createElement("screen");
			tagScreen.setTextContent(String.valueOf(screen));
			tagFavorite.appendChild(tagScreen);

			Element tagCell = doc.createElement("cell");
			tagCell.setTextContent(String.valueOf(cellnum));
			tagFavorite.appendChild(tagCell);

			// four cells per screen
			cellnum++;
			if(cellnum == 4){
				cellnum = 0;
				screen++;
			}
			Log.d(TAG, "watchAppsReorderWriteXmlToSend()::packageName = "+WatchAppslist.get(i).getPackageName());
			i++;
		}

		File file = this.getApplicationContext().getFileStreamPath("watchapps_reorder.xml");
		if(file.exists()){
		}else{
			Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");
			file = new File(this.getApplicationContext().getFileStreamPath("watchapps_reorder.xml").getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}
	

	public void sendFirstAppsOrderToGear(){
		Log.d(TAG, "+++++ sendFirstAppsOrderToGear Enter");
		
		String fileName = "watchapps_reorder.xml";
		
		loadfile = getFileStreamPath(fileName);
		if(loadfile.exists()){
			SharedPreferences checkedItemPref = getSharedPreferences("checkedItemPref", Context.MODE_PRIVATE);
			int view_type = checkedItemPref.getInt("checkedItemPref", 0);
			if (view_type == 0) {
				view_type = 1;
	        }else{
	        	view_type = 0;
	        }
			

		  InputStream is = null;
		  StringBuilder sb = null;
		  byte[] readBuf;    

		  try {
		      is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
		      sb = new StringBuilder();
		      readBuf= new byte[is.available()];

		      try {
		    	  while(true) {
		    		  int len = is.read(readBuf); 
		    		  if(len <= 0) {
		    			  break;
		    		  }
		    		  sb.append(new String(readBuf, 0, len));
		    	  }
		      } finally{
		    	  if (is != null) is.close();
		      }
		} catch(FileNotFoundException e) {
		        e.printStackTrace();
		}catch (IOException e) {
		        e.printStackTrace();
		}catch (Exception e) {
		        e.printStackTrace();
		}
		if (sb != null) {
		  	ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(),view_type);
	
		 	String uJsonStringToSend="";
		      try{
		    	  uJsonStringToSend=reoderMessage.toJSON().toString();
		      }catch(JSONException e){
		    	  e.printStackTrace();
		      }
		      mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		      
		}
		}

	}
	
	public void sendWatchAppsChangeOrder(){
		Log.d(TAG, "+++++ sendWatchAppsChangeOrder Enter");
		
		String fileName = "watchapps_reorder.xml";
		
		loadfile = getFileStreamPath(fileName);
		if(loadfile.exists()){

			int view_type = MyAppsTabActivity.mFragment.getcheckedItemValue();

			if (view_type == 0) {
				view_type=1;
	        }else{
	        	view_type = 0;
	        }
		
		  InputStream is = null;
		  StringBuilder sb = null;
		  byte[] readBuf;    

		  try {
		      is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		 
		      sb = new StringBuilder();
		      readBuf= new byte[is.available()];

		      try {
		    	  while(true) {
		    		  int len = is.read(readBuf); 
		    		  if(len <= 0) {
		    			  break;
		    		  }
		    		  sb.append(new String(readBuf, 0, len));
		    	  }
		      } finally{
		    	  if (is != null) is.close();
		      }
		} catch(FileNotFoundException e) {
		        e.printStackTrace();
		}catch (IOException e) {
		        e.printStackTrace();
		}catch (Exception e) {
		        e.printStackTrace();
		}
		if (sb != null) {

			ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(),view_type);
	
		 	String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
		}
		
	}

	public void sendWatchappXMLSend(){

		String fileName = "wapplist.xml";
		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;		

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
			sb = new StringBuilder();
			
			readBuf= new byte[is.available()];
			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.WatchAppsListSendMessage reoderMessage=new ManagerJSONDataModel.WatchAppsListSendMessage(sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void sendFavoritesChangeOrder(){
		
		String fileName = "favoritelist_reorder.xml";		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));

			sb = new StringBuilder();
	
			readBuf= new byte[is.available()];

			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
			
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			
			ManagerJSONDataModel.FavoritesListReoderReqMessage reoderMessage=new ManagerJSONDataModel.FavoritesListReoderReqMessage(sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void sendNotiSetting(String first,boolean isFromReceiver,boolean isFromFragment){
		Log.d(TAG, "sendNotiSetting()");
		
		Log.d(TAG, "ManagerProviderService  sendNotiSetting   isFromReceiver : " + isFromReceiver+ " "+"isFromFragment : " + isFromFragment);
		
		if(isFromReceiver || isFromFragment){
		String fileName = "notification_result_for_sending.xml";
		//preload
		String preload = "notification_result.xml";
		loadfile = getFileStreamPath(preload);
		boolean isLoadfilePreload = loadfile.exists();
		if(!isLoadfilePreload){
			new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
		}	
		//preload end


		loadfile = getFileStreamPath(fileName);
		boolean isLoadfileExist = loadfile.exists();
		
		// no file to send yet: copy the preload result into it
		if(!isLoadfileExist){
			WatchNotificationPreload tempPreload = new WatchNotificationPreload(getApplicationContext());
			try{			 
				String str_path=getFilesDir().getAbsolutePath();
				File in = new File(str_path + "/"
						+ "notification_result.xml");
				File out = new File(str_path + "/"
						+ "notification_result_for_sending.xml");
				InputStream i = new FileInputStream(in);
				OutputStream o = new FileOutputStream(out);
				
				byte[] buf = new byte[1024];
			 
				try{			 
					while(true) {
						int len = i.read(buf); 
						if(len <= 0) {
							break;
						}
			 
						o.write(buf, 0, len);
						
					}
				} finally{
					if(i!=null) i.close();
					if(o!=null) o.close();
				}		 
				i.close();
				o.close();			 
			} catch (IOException e2 ) {
				e2.printStackTrace();
			}catch (Exception e2 ){
				e2.printStackTrace();
			}
			tempPreload.makeTempXML();
			
		}
		
		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;
		
		 if(BlockingMode.isBlockingMode(getApplicationContext())){
			 BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
		 	fileName = "notification_result_for_sending_blockingmode.xml";
		 }

		try {
			 
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));

			sb = new StringBuilder();
	
			readBuf= new byte[is.available()];

			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.notificatioSettingReqMessage reoderMessage=new ManagerJSONDataModel.notificatioSettingReqMessage(sb.toString(),first);
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=reoderMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
		}
	}
	
	public void sendAddedNotiSettings(String mPack){
		
		if(null != mPack){
			String addedPackName = mPack;
			PackageInfo pi = null;
			try {
				pi = getApplicationContext().getPackageManager().getPackageInfo(addedPackName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if(null != pi && null != pi.requestedPermissions){
				String[] permissions = pi.requestedPermissions;
				for(String s : permissions){
					if(s.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")){
						sendNotiSetting("false", true,false);
						break;
					}
				}
			}
			
			if(addedPackName.equalsIgnoreCase("com.android.phone")||addedPackName.equalsIgnoreCase("com.android.mms")||addedPackName.equalsIgnoreCase("com.twitter.android")||addedPackName.equalsIgnoreCase("com.facebook.katana")||addedPackName.equalsIgnoreCase("com.android.email")||addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")||addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")||addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")||addedPackName.equalsIgnoreCase("com.sec.android.wallet")||addedPackName.equalsIgnoreCase("com.sds.mobiledesk")||addedPackName.equalsIgnoreCase("com.android.phone")||addedPackName.equalsIgnoreCase("com.android.calendar")||addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage")||addedPackName.equalsIgnoreCase("com.google.android.apps.plus")||addedPackName.equalsIgnoreCase("com.google.android.talk")||addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")||addedPackName.equalsIgnoreCase("com.google.android.gm")){
				Log.d(TAG, "added to noti list, and sended settings to B.");
				Log.d(TAG, "this apps not have NOTI permission.");
				sendNotiSetting("false", true,false);
			}
		}else{
		
			Log.d(TAG, "addedPackName is null");}

	}
	
	public void sendNotiOnOffReq(int onOff){
			
		Log.i(TAG, "sendNotiOnOffReq()");
		if(mJsonSupport){
			ManagerJSONDataModel.NotificationOnOffReqMessage notiMessage = new ManagerJSONDataModel.NotificationOnOffReqMessage(onOff);
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=notiMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	}
	
	public void handleNotiOnOffRes(String payload){
		Log.i(TAG, "handleNotiOnOffRes()");
		ManagerJSONDataModel.NotificationOnOffResMessage notiMessage = new ManagerJSONDataModel.NotificationOnOffResMessage();
		try{
			notiMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void HandleClockSetting(String payload)
	{
		ManagerJSONDataModel.ClockSettingReqMessage settingMessage = new ManagerJSONDataModel.ClockSettingReqMessage();
		try{
			settingMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "HandleClockSetting fromJSON OK");
		String settingName = settingMessage.getClockSettingName();
		String settingData = settingMessage.getClockSettingData();
		Log.d(TAG, "HandleClockSetting settingName= "+settingName);        
		try {
			FileOutputStream fos = getApplicationContext().openFileOutput(settingName, Context.MODE_PRIVATE); 
			try{			 
		        fos.write(settingData.getBytes());        
			} finally{
				if(fos != null)
					fos.close();
			}		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	public void sendSettingResultXML(String PackageName,String fileName){

		InputStream is = null;
		StringBuilder sb = null;
		byte[] readBuf;		

		try {
			is = new BufferedInputStream(getApplicationContext().openFileInput(fileName));
		
			readBuf= new byte[is.available()];
			
			sb = new StringBuilder();
			try {
				while(true) {
					int len = is.read(readBuf); 
					if(len <= 0) {
						break;
					}
					sb.append(new String(readBuf, 0, len));
				} 
			} finally{
				if (is != null) { 
					is.close(); 
				}
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		if (sb != null) {
			ManagerJSONDataModel.AppSettingReqMessage ResultXMLMessage=new ManagerJSONDataModel.AppSettingReqMessage(PackageName,sb.toString());
			String uJsonStringToSend="";
			try{
				uJsonStringToSend=ResultXMLMessage.toJSON().toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	
	}
	
	public void HandleClockImage(String payload)
	{
		ManagerJSONDataModel.ClockImageReqMessage imageMessage = new ManagerJSONDataModel.ClockImageReqMessage();
		try{
			imageMessage.fromJSON(payload);
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "HandleClockImage fromJSON OK");
		String imageName = imageMessage.getClockImageName();
		String imageData = imageMessage.getClockImageData();
		Log.d(TAG, "HandleClockImage imageName= "+imageName);

		try {

			FileOutputStream fos = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE); 

			try{			 
		        fos.write(imageData.getBytes());        
			} finally{
				if(fos != null){
					try{
					fos.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean registerClockInstallResultReceiver(clockInstallResultReceiver receiver){
		mClockInstallResultReceiver = receiver;
		return true;
	}
	
	public boolean unRegisterClockInstallResultReceiver(){
		mClockInstallResultReceiver = null;	
		return true;
	}
	
	public boolean registerWappsInstallResultReceiver(wappsInstallResultReceiver receiver){
		mWappsInstallResultReceiver = receiver;
		return true;
	}
	
	public void wappsInstallApkRequest(String bPackageName,String filePath,int from){
		
		ManagerJSONDataModel.WappsInstallReqMessage installMessage = new ManagerJSONDataModel.WappsInstallReqMessage(bPackageName,filePath,from);
		String uJsonStringToSend="";
		try{
			uJsonStringToSend=installMessage.toJSON().toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		Log.d(TAG, "wappsInstallApkRequest 1 !!! bPackageName = "+bPackageName+", from = "+from);
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
}
