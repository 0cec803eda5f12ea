package com.samsung.android.managerprovider.backend;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,ManagerServiceConnectionHandler.ServiceConnection,ManagerServiceConnectionHandler.FileTransfer,BackupNResetProgressListener {
	private static String TAG = "ManagerProviderService";
	private Handler mHandler = null;
	public static boolean isInitialedGear = true;
	File loadfile;
	Document root;
	InputStream xmlData;
    
    public void HandleFirstConnection(String packetString) {
    	ManagerJSONDataModel.sendInitialedWatchResMessage data = new ManagerJSONDataModel.sendInitialedWatchResMessage();
		try {
			data.fromJSON(packetString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		boolean isInitialedWatch = data.getIsInitialedWatch();
		Log.d(TAG,"Is first connection = " + isInitialedWatch);
		

		if(isInitialedWatch){
			isInitialedGear = true;
		}else {
			isInitialedGear = false;
		}
		
		if(mHandler != null){	
			Log.d(TAG, "Reset the watch.");
			Message msg = Message.obtain();
			msg.obj = isInitialedWatch;
			msg.what = 11;
			mHandler.sendMessage(msg);
		}	
	}
	
	public void sendDateTime(){
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss"); 	
		String formattedDate = df.format(c.getTime()); 	
		ManagerJSONDataModel.sendDateTimeReqMessage resp = new ManagerJSONDataModel.sendDateTimeReqMessage(formattedDate);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void onlySendDateTime(){
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss"); 	
		String formattedDate = df.format(c.getTime()); 	
		ManagerJSONDataModel.onlySendDateTimeReqMessage resp = new ManagerJSONDataModel.onlySendDateTimeReqMessage(formattedDate);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void sendLocale(){
		Locale.setDefault(Locale.US);
		Configuration current = getResources().getConfiguration();
		String mLocale = current.locale.toString();
			
		Log.d(TAG, "current locale = " + mLocale);
		ManagerJSONDataModel.sendLocaleReqMessage resp = new ManagerJSONDataModel.sendLocaleReqMessage(mLocale);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}

	public void sendSettingGearSideBroadeCastMessage(String action, String packageString,String className){
		Log.d(TAG," # sendSettingGearSideBroadeCastMessage # ");
		ManagerJSONDataModel.SettingGearSideBroadCastMessage resp = new ManagerJSONDataModel.SettingGearSideBroadCastMessage(action,packageString,className);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();

	}

	public void onlySendLocale(){
		Locale.setDefault(Locale.US);
		Configuration current = getResources().getConfiguration();
		String mLocale = current.locale.toString();
			
		Log.d(TAG, "current locale = " + mLocale);
		ManagerJSONDataModel.onlySendLocaleReqMessage resp = new ManagerJSONDataModel.onlySendLocaleReqMessage(mLocale);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}

	public void sendAlpmOnOff(String data, String clockindex){
		String mClock;
		if(clockindex == null){
			Log.d(TAG, "ALPM clock is null. ");
			mClock = "0";
			Log.d(TAG, "ALPM clock : " + clockindex);	
		}else if(!clockindex.equals("0")&&!clockindex.equals("1")&&!clockindex.equals("2")&&!clockindex.equals("3")&&!clockindex.equals("4")&&!clockindex.equals("5")){
			Log.d(TAG, "ALPM clock is not 0 ~ 5 value.");
			mClock = "0";
			Log.d(TAG, "ALPM clock : " + clockindex);
		}else{
			mClock = clockindex;
			Log.d(TAG, "ALPM clock : " + clockindex);
		}
		
		
		ManagerJSONDataModel.sendAlpmOnOffReqMessage resp = new ManagerJSONDataModel.sendAlpmOnOffReqMessage(data,mClock);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendMusicControllerOnOff(String data){
		ManagerJSONDataModel.sendMusicControllerOnOffReqMessage resp = new ManagerJSONDataModel.sendMusicControllerOnOffReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendContacts(String data){
		ManagerJSONDataModel.ContactsReqMessage resp = new ManagerJSONDataModel.ContactsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendLogs(String data){
		ManagerJSONDataModel.LogsReqMessage resp = new ManagerJSONDataModel.LogsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendContactsSettings(int data){
		ManagerJSONDataModel.ContactsSettingsReqMessage resp = new ManagerJSONDataModel.ContactsSettingsReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendFeaturedListAboutGM(){
		Log.d(TAG, "  sendFeaturedListAboutGM  ");
	
	    String filename = "featuredlistforGM.xml";
	    
	  
		File result = getFileStreamPath(filename);
		StringBuilder sb = new StringBuilder();

		byte[] buffer = null;
		FileOutputStream fos = null;
		AssetManager assetManager = getApplicationContext().getResources().getAssets();
		
		
		try {
			InputStream is = assetManager.open(filename);
			int size;

			size = is.available();
			if (size > 0) {
				buffer = new byte[size];
				int len;
				while ((len = is.read(buffer)) != -1) {
					sb.append(new String(buffer, 0, len));
				}
			}
			if (is != null) {
				is.close();
			}

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// copy the bundled list into the app's private files
			if (buffer != null) {
				try {
					fos = getApplicationContext().openFileOutput(filename,	MODE_PRIVATE);
					fos.write(buffer);
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		
	    if(result.exists()){
	    	Log.d(TAG, "  sendFeaturedListAboutGM  sending  featuredlistforGM.xml ");
	    	ManagerJSONDataModel.SendFeaturedListSupportedReqMessage req = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage(filename, sb.toString());
			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = req.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	    }

	
	}
	
	public void handleFeaturedListFromWMSReq(String packetString){

	    
		Log.d(TAG, "  handleFeaturedListFromWMSReq  received featuredlistforWMS.xml & saved it ");
		String filename;
		String info;
		ManagerJSONDataModel.SendFeaturedListSupportedReqMessage message = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage();	
		try {
			message.fromJSON(packetString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		filename = message.getFilename();
		info = message.getData();
		
		FileOutputStream fos = null;
		try {
			fos = getApplicationContext().openFileOutput(filename, MODE_PRIVATE);
			
			fos.write(info.getBytes());
			fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
		return;
	}
	
	public void sendApplicationShortcut(boolean IsUpward, String name, String cls){
		ManagerJSONDataModel.ApplicationShortcutsReqMessage req = new ManagerJSONDataModel.ApplicationShortcutsReqMessage(IsUpward,name,cls);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendIsInitialedWatch() {
		ManagerJSONDataModel.sendInitialedWatchReqMessage req = new ManagerJSONDataModel.sendInitialedWatchReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	
	public void sendTimeZone(){
		TimeZone tz = TimeZone.getDefault();
		String mId = tz.getID();
		ManagerJSONDataModel.sendTimeZoneReqMessage resp = new ManagerJSONDataModel.sendTimeZoneReqMessage(mId);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
				
	}
		
	public void sendTime1224(){
		String mId = Integer.toString(Settings.System.getInt(this.getContentResolver(), "time_12_24", 12));
		if(mId == null){
			mId = "12";
		}
		ManagerJSONDataModel.SyncTime1224ReqMessage resp = new ManagerJSONDataModel.SyncTime1224ReqMessage(mId);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
		
				
	}
	
	public void sendDateFormat(){		
		String mFormat = Settings.System.getString(this.getContentResolver(), "date_format");
		ManagerJSONDataModel.sendDateFormatReqMessage resp = new ManagerJSONDataModel.sendDateFormatReqMessage(mFormat);
		String uJsonStringToSend = "";
		
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
		
	}
	
	public void sendALPMsetting(){
		
		String xmlFileName = "settings_result.xml";

		File loadfile = getFileStreamPath(xmlFileName);
		InputStream xmlData = null;
		
		if (loadfile.exists()) {
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(xmlData, null);			
			        
				Element mAlpmElement = (Element) doc.getElementsByTagName("alwaysonclock").item(0);
				String mAlpmSwitch = mAlpmElement.getTextContent();
				Element mAlpmElement1 = (Element) doc.getElementsByTagName("clockcolor").item(0);
				String mAlpmColor = mAlpmElement1.getTextContent();

				if(mAlpmSwitch == null){
					mAlpmSwitch = "false";
				}
				if(mAlpmSwitch.equals("true")){
					mAlpmSwitch = "1";
				}else{
					mAlpmSwitch = "0";
				}
				
				if(mAlpmColor == null){
					mAlpmColor = "0";		
				}		
				if(mAlpmColor.equals("0")||mAlpmColor.equals("1")||mAlpmColor.equals("2")||mAlpmColor.equals("3")||mAlpmColor.equals("4")||mAlpmColor.equals("5")){		
					Log.d(TAG, "ALPM clock color: " + mAlpmColor);
				}else{
					Log.d(TAG, "ALPM clock is null. ");
					mAlpmColor = "0";
					Log.d(TAG, "ALPM clock color: " + mAlpmColor);
				}
				
				sendAlpmOnOff(mAlpmSwitch, mAlpmColor);
				 
			} catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		            if (xmlData != null) {
		                try {
		                    xmlData.close();
		                } catch (IOException e) {
		                    Log.d("Settings", "XML file Close FAIL!!!");
		                }
		            }
		        }

			} 
       }
        
	public boolean isInstalledApkInSpecificFile(String bPackageName, String bfilename) throws Exception {

		InputStream wappfis = null;
		
		try {
			NodeList nodelist;
			File wapplist = getFileStreamPath(bfilename);
			wappfis = new BufferedInputStream(new FileInputStream(wapplist));
	        
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(wappfis);
			nodelist = doc.getElementsByTagName("item");
			
			int nodelist_count = nodelist.getLength();
			if (nodelist_count == 0) {
				// no items listed: the package is reported as not installed
			} else {
				for (int i = 0; i < nodelist_count; i++) {
					String packageName = ((Element) nodelist.item(i)).getElementsByTagName("PackageName").item(0).getTextContent();
					if (packageName.equals(bPackageName)) {
						return true;
					}	
				}
				return false;
			}

		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (wappfis != null)
				wappfis.close();

		}
		return false;
	}
	
	public boolean IsInstalledApkInSpecificSharedPreferences(String hPackageName, String sharedPreferencesfile) {
		SharedPreferences getsharedPreferencesfile = getSharedPreferences(sharedPreferencesfile, 0); 
		String mGalaxyApplicationString = getsharedPreferencesfile.getString(hPackageName, "empty"); 
		if(mGalaxyApplicationString.equals("empty")) {
			return false;
		} else {
			return true;
		}
	}
	
	public void sendSafetyOnOff(String data, String data_cam){
		ManagerJSONDataModel.sendSafetyOnOffReqMessage resp = new ManagerJSONDataModel.sendSafetyOnOffReqMessage(data,data_cam);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
	public void sendShortcutClocks(String data){
		ManagerJSONDataModel.shortcutClcokReqMessage resp = new ManagerJSONDataModel.shortcutClcokReqMessage(data);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(0x01000, uJsonStringToSend).sendToTarget();
	}
	
}
