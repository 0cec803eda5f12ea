package com.samsung.android.managerprovider.backend;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.notification.BlockingMode;
import com.samsung.android.app.watchmanager.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener{
	
	private static String TAG= "ManagerProviderService";
	
	DocumentBuilder builder;
	Document root;
	File loadfile;
	InputStream xmlData;
	private String allsyncdata = null;
	
	private String mAlpm = null;
	private String mTimezone = null;
	private String mDateFormat = null;
	private String mDate1224 = null;
	private String mDateTime = null;
	private String mLocale = null;
	private String mNotification = null;
	private String mNotiIcon = null;
	private String mNotiPreview = null;
	private String mNotiOnOff = null;
	private String mMusicController = null;
	private String mPDClassname = null;
	private String mClockColor = null;
	private String mWake = null;
	private String mContacts = null;
	private String mLogs = null;
	private String mSmart = null;
	private String mIsTablet = null;
	
	private SharedPreferences mPreference;
	
	private boolean isSupportedShortcutsUpDownSwipe = false;
	
	/**
	 * Stores the watch's model, Android version, software version and sales code in the
	 * "DeviceInfo" preferences. Updates the motion-support and notification system settings from
	 * the same message.
	 */
	public void HandleWatchInformation(String message){
		int db_motion_support = 0;
		ManagerJSONDataModel.sendWatchInfoResMessage objSendWatchInfoResMessage=new ManagerJSONDataModel.sendWatchInfoResMessage();
		SharedPreferences.Editor editor;
		
		try {
			// A parse failure is only logged. The null checks below then decide which keys are
			// written, so absent values leave the earlier stored entries untouched.
			objSendWatchInfoResMessage.fromJSON(message);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.w(TAG, "HandleWatchInformation = " + objSendWatchInfoResMessage.getSoftwareVer());
		
		mPreference = getSharedPreferences("DeviceInfo", MODE_PRIVATE);
		editor = mPreference.edit();
				
        if( objSendWatchInfoResMessage.getModelNum()!=null )        	
        	editor.putString("MODEL", objSendWatchInfoResMessage.getModelNum());
        
        
        if(objSendWatchInfoResMessage.getAndroidVer()!=null )
        	editor.putString("ANDROID_VERSION", objSendWatchInfoResMessage.getAndroidVer());
        
        if(objSendWatchInfoResMessage.getSoftwareVer()!=null )
        {   
        	
        	String gear_sw_ver = mPreference.getString("SOFTWARE_VERSION", null);
        	boolean isSaveSetupwizardfinsfile = getSharedPreferences("WatchId", MODE_PRIVATE).getString("WatchId", "").equals("BWatch" );
        	
        	if ( isSaveSetupwizardfinsfile ) {
        		Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile );
        		if ( gear_sw_ver != null && !gear_sw_ver.equalsIgnoreCase( objSendWatchInfoResMessage.getSoftwareVer() ) ) {
        			Log.d(TAG, "Send EULA_FINISHED MESSAGE" );
        			setupWizardEULAFinish();
        		} else 
        			Log.d(TAG, "NOT TO SEND EULA_FINISHED MESSAGE" );
        	} else 
        		Log.d(TAG, "isSaveSetupwizardfinsfile = " + isSaveSetupwizardfinsfile );
        	
        	
        	editor.putString("SOFTWARE_VERSION", objSendWatchInfoResMessage.getSoftwareVer());
        }
        
        if(objSendWatchInfoResMessage.getSalesCode()!=null)
        {
        	editor.putString("SALES_CODE", objSendWatchInfoResMessage.getSalesCode());
        	// db_motion_support is 1 exactly when the watch reports a sales code, and 0 otherwise.
        	// It is read back only for the log line.
        	Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
        	db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
        	Log.d(TAG, "db_motion_support = " + db_motion_support );
        	        	
        } else {
        	Settings.System.putInt(getContentResolver(), "db_motion_support", 0);
        	db_motion_support = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
        	Log.d(TAG, "db_motion_support = " + db_motion_support );        	        	
        }
        
        // commit writes all keys in one synchronous call, so readers see model, versions and sales
        // code together.
        editor.commit();    
        
        Log.d(TAG, "HandleWatchInformation, watch sales code is ["+objSendWatchInfoResMessage.getSalesCode()+"]");
        
        if(objSendWatchInfoResMessage.getSoftwareVer()!=null){
        	// Versions containing any of these three substrings get the more-notification flag set
        	// to 0. All others get 1.
        	if( objSendWatchInfoResMessage.getSoftwareVer().contains("MII") || objSendWatchInfoResMessage.getSoftwareVer().contains("MJ8") || objSendWatchInfoResMessage.getSoftwareVer().contains("MJ9") ) {
        		Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0 );
        	} else {
        		Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1 );
        	}
        	Settings.System.putString(getContentResolver(), "wmanager_connected_gear_version", objSendWatchInfoResMessage.getSoftwareVer() );
        }
    }
	
	/**
	 * Gathers phone settings and the notification XML into one syncAll request and posts it to the
	 * message handler. Contacts, shortcut and safety settings are sent separately first.
	 */
	public void syncAll(boolean hasSetupwizrd) {	
		
		InputStream xmlData = null;
		
		boolean isTab = isTablet();
		boolean smartRelayCanUse = smartRelayCanUse();
		
		isSupportedShortcutsUpDownSwipe = Utilities.isSupportedFeatured(this, "feature_support_favorite_shortcuts_updownswipe");
		
		Log.d(TAG, "ManagerProviderService  syncAll");
		Log.d(TAG, "is tablet = " + isTab + ", smart relay can use = " + smartRelayCanUse );
		
		// mIsTablet is "true" only for a device that is not a tablet and can use smart relay.
		// Every other combination gives "false".
		if ( !isTab && smartRelayCanUse ) {
			mIsTablet = "true";	
		} else {
			mIsTablet = "false";
		}
		
		SharedPreferences settings_contacts = getSharedPreferences("contacts_setting_preference", MODE_PRIVATE);
		int isSettingAccount = settings_contacts.getInt("contacts_setting", 0);
		sendContactsSettings(isSettingAccount);
		
		SharedPreferences application_shortcuts_settings = getSharedPreferences("application_shortcuts_preference", MODE_PRIVATE);
		// These package and class defaults apply until the user stores another shortcut choice.
		String upwards_packagename = application_shortcuts_settings.getString("upwards_packagename", "com.samsung.accessory.ContactsConsumerService");
		String upwards_classname = application_shortcuts_settings.getString("upwards_classname",  "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity");
		sendApplicationShortcut(true, upwards_packagename, upwards_classname);
			
		String downwards_packagename = application_shortcuts_settings.getString("downwards_packagename", "com.sec.android.app.camera");
		String downwards_classname = application_shortcuts_settings.getString("downwards_classname",  "com.sec.android.app.camera.CameraActivity");
		sendApplicationShortcut(false, downwards_packagename, downwards_classname);
				
		int isSafetyOnOff = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_enable", 0);
		int isSafetyCameraOnOff = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_cam_disable", 0);
		String safetyCam=Integer.toString(isSafetyCameraOnOff);
		
		// Only a stored value of exactly 1 sends "true". The camera flag is sent as its decimal
		// text, such as "0" or "1".
		if(isSafetyOnOff == 1 ){
			sendSafetyOnOff("true",safetyCam);
		}else{
			sendSafetyOnOff("false",safetyCam);
		}
		
		
		
		File loadfile;
		
		xmlData = null;
		String fileName = "settings_result.xml";
		loadfile = getFileStreamPath(fileName);
		
		SharedPreferences wappListPref;
		int outputFile = 0;		
		
		wappListPref = getSharedPreferences("wakeupPref", MODE_PRIVATE);
		outputFile = wappListPref.getInt("WHEN_SCREEN_ON", 0);	
		
		
									
		// Any tag missing from settings_result.xml makes item(0) return null, which throws inside
		// this block. The catch below only logs it, so fields not yet assigned keep the values
		// from the previous call.
		if (loadfile.exists()){
			Log.d(TAG, "settings_result.xml is exist.");
			try
			{
				
				xmlData = new BufferedInputStream((new FileInputStream(loadfile)));			
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();	
				Document root = builder.parse(xmlData, null);
				String alpm = null;
				if(alpm == null)
					alpm = "false";
				if(alpm.equals("true"))
					alpm = "1";
				else
					alpm = "0";
				mClockColor = ((Element)root.getElementsByTagName("clockcolor").item(0)).getTextContent();
				if(mClockColor == null)
					mClockColor = "0";
				mAlpm = alpm;
				
				NodeList musicController = root.getElementsByTagName("musiccontroller");
				String mp = ((Element) musicController.item(0)).getTextContent();
				if( mp == null)
					mp = "true";
				if(mp.equals("true"))
					mp = "1";
				else
					mp = "0";
							
				mMusicController = mp;
				
				NodeList powerkeydoublepressing = root.getElementsByTagName("powerkeydoublepressing");
				mPDClassname = ((Element) powerkeydoublepressing.item(0)).getTextContent();
				// The raw tag text is mapped through getWappListPackageName. A null result falls
				// back to the default activity below.
				mPDClassname =getWappListPackageName(mPDClassname);
			Log.d(TAG, "jdoe mPDClassname = " + mPDClassname);
				if(mPDClassname == null)
					mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
				
				NodeList wakeupbygesture = root.getElementsByTagName("wakeupbygesture");
				mWake = ((Element) wakeupbygesture.item(0)).getTextContent();
			
				if(mWake == null)
					mWake = "true";
					
				// A "true" wake value becomes "true1" when WHEN_SCREEN_ON is 1. Any other stored
				// value, or a "false" wake value, is passed through unchanged.
				if ( mWake.equals("true") && outputFile == 0 )
					mWake = "true";
				else if (mWake.equals("true") && outputFile == 1 )
					mWake = "true1";
				
				mSmart = root.getElementsByTagName("smartrelay").item(0).getTextContent();
				if(mSmart == null)
					mSmart = "false";
									
				// When up/down swipe shortcuts are supported, contacts and logs are always sent as
				// "false", whatever the file holds.
				if( !isSupportedShortcutsUpDownSwipe ) {
					
						NodeList contacts = root.getElementsByTagName("contacts");
						mContacts = ((Element) contacts.item(0)).getTextContent();
						
						if( mContacts == null)
							mContacts = "true";
										
						NodeList logs = root.getElementsByTagName("logs");
						mLogs = ((Element) logs.item(0)).getTextContent();
	
						if(mLogs == null)
							mLogs = "true";
				} else {
					NodeList contacts = root.getElementsByTagName("contacts");
					mContacts = ((Element) contacts.item(0)).getTextContent();
					
					mContacts = "false";
									
					NodeList logs = root.getElementsByTagName("logs");
					mLogs = ((Element) logs.item(0)).getTextContent();

					mLogs = "false";
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (xmlData != null)
				{
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d("Settings", "XML file Close FAIL!!!");
					}
					
				}
			}		
		}
		else //setting_result.xml is not exist.
		{
			Log.d(TAG, "setting_result.xml is not exist.");
			mAlpm = "0";			
			mMusicController = "0";
			mClockColor = "0";
			mWake = "true";			

			if ( mWake.equals("true") && outputFile == 0 )
				mWake = "true";
			else if (mWake.equals("true") && outputFile == 1 )
				mWake = "true1";
			
			mSmart = "false";
			
			if (  !isSupportedShortcutsUpDownSwipe ) {
				mContacts = "true";			
				mLogs = "true";	
			} else {
				mContacts = "false";
				mLogs = "false";
			}
			
			mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
				
		}	
		
		sendContacts(mContacts);
		sendLogs(mLogs);
				
		//Time Zone

		mTimezone = TimeZone.getDefault().getID();
		
		//Date Format
		mDateFormat = Settings.System.getString(getApplicationContext().getContentResolver(), Settings.System.DATE_FORMAT);
		
		if(mDateFormat == null)
		{
			Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
			mDateFormat = "dd-MM-yyyy";
		}		
		
		//Time Format
		mDate1224 = Integer.toString(android.provider.Settings.System.getInt(getContentResolver(),
		        android.provider.Settings.System.TIME_12_24, 12)) + "";
		if(mDate1224 == null)
		{
			Log.d(TAG, "Settings.System.TIME_12_24 is null.");
			mDate1224 = "12";
		}
		
		//Date Time
		Calendar calendar = Calendar.getInstance();
		// The date and time are space-separated numeric fields on a 24-hour clock, in the default
		// time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");
		mDateTime = df.format(calendar.getTime());
		
		// This changes the process-wide default Locale for every later caller. The date string
		// above is formatted before the change. The language below comes from the resource
		// configuration, not from the default.
		Locale.setDefault(Locale.US);
		
		//Language
		Locale current = getResources().getConfiguration().locale;
		mLocale = current.toString();
		
		String fileName2 = "notification_result_for_sending.xml";
		String fileName3 = "notification_result.xml";
		loadfile = getFileStreamPath(fileName3);
		
		// The preload runs before the parse when the file is absent. If the file is still absent,
		// the FileNotFoundException is only logged, and the notification fields fall back to the
		// defaults below.
		if( !loadfile.exists() ){
			new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
		}

		
		try
		{
			xmlData = new BufferedInputStream((new FileInputStream(loadfile)));
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			Document root = builder.parse(xmlData, null);		
			
			if (root.getElementsByTagName("notiIcon") == null || root.getElementsByTagName("alert") == null || root.getElementsByTagName("onoff") == null ){
				loadfile.delete();
				new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
			}		
			else {
					mNotiIcon = root.getElementsByTagName("notiIcon").item(0).getTextContent();					
					mNotiPreview = root.getElementsByTagName("alert").item(0).getTextContent();
					mNotiOnOff = root.getElementsByTagName("onoff").item(0).getTextContent();
				}
			
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if (xmlData != null)
			{
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d("Settings", "XML file Close FAIL!!!");
				}
				
			}
		}			
				
		if((mNotiIcon == null))
		{
			mNotiIcon = "true";			
		}
		//Noti Preview
		if(mNotiPreview == null || mNotiPreview.equals("off") )
		{
			updatePrevieMessage(0);			
		}
		else{

			updatePrevieMessage(1);
		}
		//Noti OnOff 
		if ( mNotiOnOff == null || mNotiOnOff.equals("true"))
			sendNotiOnOffReq(1);
		else 
			sendNotiOnOffReq(2);
				
		// delete final file
		
		loadfile = getFileStreamPath(fileName2);
		
		if(loadfile.exists())
			loadfile.delete();
		   
		//copy    notification_result.xml ->  notification_result_for_sending.xml	
		
		
		try {
			String filePath = getFilesDir().getAbsolutePath();
			String sourcefileName = "notification_result.xml";
			String copyfileName = "notification_result_for_sending.xml";
	
	
		    File sourceFile = new File(filePath + "/" + sourcefileName);
		    File copyFile = new File(filePath + "/" + copyfileName);
	
		    InputStream inputStream = new FileInputStream(sourceFile);
		    OutputStream outputStream = new FileOutputStream(copyFile);
		    byte[] buffer = new byte[1024];
		    int length;
		    try {
		      while ((length = inputStream.read(buffer)) > 0) {
		        outputStream.write(buffer, 0, length);
		      }
		    }
		    finally {
		      if (inputStream != null)
		        inputStream.close();
		      if (outputStream != null)
		        outputStream.close();
		    }
		} 
		catch(FileNotFoundException ex){ 
            ex.printStackTrace();
        } 
		catch(IOException e2){ 
            e2.printStackTrace();
        }
		catch(Exception e4){ 
            e4.printStackTrace();
        }
	
		Utilities.makeTempNotificationXML(getApplicationContext());
		
		// In blocking mode the payload is read from the blocking-mode file instead of the plain
		// sending copy.
		if ( BlockingMode.isBlockingMode( getApplicationContext() ) ) {			
			BlockingMode.makeTempNotificationXMLBlockingMode( getApplicationContext() );
			fileName2 = "notification_result_for_sending_blockingmode.xml";
		}
		
		
		StringBuilder noti_input = null;
		try {
			// Reads the whole chosen notification file as text. A failure here leaves noti_input
			// null, so mNotification keeps its earlier value.
			InputStream buf = new BufferedInputStream(getApplicationContext().openFileInput(fileName2));
			noti_input = new StringBuilder();	
			byte[] buffer = new byte[buf.available()];
			try {
				int length;
				while ((length = buf.read(buffer)) > 0) 
				{
					noti_input.append(new String(buffer, 0, length));
				}
			}
			finally
			{
				if (buf != null)
					buf.close();
			}
		} catch (IOException e) {					
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder xmlInput = noti_input;		

		if(xmlInput != null)
			mNotification = xmlInput.toString();
		// The music controller value sent is always "LATEST_1". The value parsed from
		// settings_result.xml is not used past this point.
		mMusicController = "LATEST_1";
		
		Log.d(TAG, "jdoe syncAllReqMessage = " + mPDClassname );
		ManagerJSONDataModel.syncAllReqMessage objSendWatchPhoneInfo=new ManagerJSONDataModel.syncAllReqMessage(allsyncdata,mAlpm, mTimezone, mDateFormat, mDate1224,
				  mDateTime, mLocale, mNotification, mMusicController, mPDClassname, "true", hasSetupwizrd, mNotiIcon, mClockColor,
				  mWake, mSmart, mIsTablet);
        String uJsonStringToSend = "";

        try {
        	uJsonStringToSend = objSendWatchPhoneInfo.toJSON().toString();			
        } catch (JSONException e) {
			e.printStackTrace(); 
		}  	    	
        
        // Message code 4096 carries the JSON text. If serialization failed, an empty string is
        // sent instead.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        
		
	}

}
