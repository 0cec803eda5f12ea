package com.samsung.android.managerprovider.backend;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every send method here turns a request into JSON and posts it to mMessagesHandler with what =
 * 4096. If toJSON throws, the stack trace is printed and an empty string is still posted.
 */
public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    
    private static String TAG = "ManagerProviderService";
    File loadfile;
    Document root;
    InputStream xmlData;

    public void sendContactsSettings(int value) {
        ManagerJSONDataModel.ContactsSettingsReqMessage resp = new ManagerJSONDataModel.ContactsSettingsReqMessage(value);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resp.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    /**
     * Copies the bundled asset into private storage, then sends its text. The send depends only on
     * the private copy existing, so a copy left by an earlier call is enough even if this call's
     * asset read failed.
     */
    public void sendFeaturedListAboutGM() {
        Log.d(TAG, "  sendFeaturedListAboutGM  ");
        String featuredlistFilename = "featuredlistforGM.xml";
        File featured = getFileStreamPath(featuredlistFilename); 
        StringBuilder sb = new StringBuilder();
        
        AssetManager assetManager = getApplicationContext().getResources().getAssets();
        byte[] buffer = null;
        
        try {
            InputStream is = assetManager.open(featuredlistFilename);
            // available() sets the buffer size. When it reports 0, nothing is read, no copy is
            // written, and the message carries an empty string.
            int size = is.available();
            if(size > 0) {
                buffer = new byte[size];
                int len = 0;
                
                // Each read fills the buffer again from index 0, so only the first len bytes are
                // appended. Bytes are decoded with the platform default charset.
                while ((len = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
                }
            }
            
            if(is != null) 
                is.close();
    
        } catch(IOException e){
            e.printStackTrace();
        }finally{
            // A copy is written only when the buffer was allocated, and the whole buffer is
            // written.
            if(buffer != null){
                try {
                    FileOutputStream fos = getApplicationContext().openFileOutput(featuredlistFilename, MODE_PRIVATE);
                    fos.write(buffer);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(featured.exists() == true){
            Log.d(TAG, "  sendFeaturedListAboutGM  sending  featuredlistforGM.xml ");
            ManagerJSONDataModel.SendFeaturedListSupportedReqMessage req = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage(featuredlistFilename, sb.toString());
            String uJsonStringToSend = "";
            
            try {
                uJsonStringToSend = req.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        }
    }
    
    public void handleFeaturedListFromWMSReq(String data) {
        Log.d(TAG, "  handleFeaturedListFromWMSReq  received featuredlistforWMS.xml & saved it ");
        ManagerJSONDataModel.SendFeaturedListSupportedReqMessage message = new ManagerJSONDataModel.SendFeaturedListSupportedReqMessage();
        
        try {
            message.fromJSON(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String filename = message.getFilename();
        String info = message.getData();
        
        // Only this exact name is accepted, so a name arriving in the message never selects a
        // different file in private storage. A null filename also lands here.
        if (!"featuredlistforWMS.xml".equals(filename)) {
            Log.e(TAG, "  handleFeaturedListFromWMSReq  unexpected filename : " + filename);
            return;
        }
        
        FileOutputStream fos = null;
        
        try {
            // The file is opened without append, so each request replaces the whole file.
            fos = getApplicationContext().openFileOutput(filename, MODE_PRIVATE);   
            fos.write(info.getBytes());         
            fos.close();
        } catch (FileNotFoundException e) { 
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	public void sendApplicationShortcut(boolean IsUpward, String packagename,
			String classname) {
		ManagerJSONDataModel.ApplicationShortcutsReqMessage req = new ManagerJSONDataModel.ApplicationShortcutsReqMessage(IsUpward, packagename, classname);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend)
				.sendToTarget();
		
	}
    
    public void sendIsInitialedWatch() {
        ManagerJSONDataModel.sendInitialedWatchReqMessage req = new ManagerJSONDataModel.sendInitialedWatchReqMessage();
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    
    public void sendTimeZone() {
        
        // Sends the zone ID string, for example "America/New_York", not an offset.
        TimeZone tz = TimeZone.getDefault();
        String mId = tz.getID();
        
        
        ManagerJSONDataModel.sendTimeZoneReqMessage resp = new ManagerJSONDataModel.sendTimeZoneReqMessage(mId);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    
    public void sendTime1224() {
        
        // The default of 12 is used when the setting is missing or is not an integer, so a value
        // is always sent.
        String mId = Integer.toString(Settings.System.getInt(getContentResolver(), Settings.System.TIME_12_24, 12));
        
        if(mId == null) mId = "12";
        
        ManagerJSONDataModel.SyncTime1224ReqMessage resp = new ManagerJSONDataModel.SyncTime1224ReqMessage(mId);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    
    public void sendDateFormat() {
        
        // The value is null when the setting has never been set, and it is passed on unchanged.
        String mFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
        
        ManagerJSONDataModel.sendDateFormatReqMessage resp = new ManagerJSONDataModel.sendDateFormatReqMessage(mFormat);
        String uJsonStringToSend = "";
    
        try {
            uJsonStringToSend = resp.toJSON().toString();
    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    
    /**
     * Sends nothing if settings_result.xml is absent.
     */
    public void sendALPMsetting(){
    	// Get ALPM Settings info
    	String xmlFileName = "settings_result.xml";
    	File loadfile = getFileStreamPath(xmlFileName); 
    	InputStream xmlData = null;
    	if(loadfile.exists()){
			try{
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));        			
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    			DocumentBuilder builder = docFactory.newDocumentBuilder();
    			Document root = builder.parse(xmlData, null);
    			
				// If either tag is missing, the element is null, and the next call throws into the
				// catch below, so nothing is sent.
				Element mAlpmElement = (Element) root.getElementsByTagName("alwaysonclock").item(0);
    			String mAlpmSwitch = mAlpmElement.getTextContent();
    			
    			Element mAlpmElement1 = (Element) root.getElementsByTagName("clockcolor").item(0);
    			String mAlpmColor = mAlpmElement1.getTextContent();
	
    			// Anything other than "true" turns the clock off; unknown colors fall back to "0"
    			if(mAlpmSwitch == null) {mAlpmSwitch = "false";}          			
    			if(mAlpmSwitch.equals("true")){mAlpmSwitch = "1";}
    			else{mAlpmSwitch = "0";}
    			if(mAlpmColor == null) {mAlpmColor = "0";}
    			// Accepted colors are "0" to "5" inclusive.
    			if(mAlpmColor.equals("0") || mAlpmColor.equals("1") || mAlpmColor.equals("2") || mAlpmColor.equals("3") ||mAlpmColor.equals("4") ||mAlpmColor.equals("5")){
    				Log.d(TAG, "ALPM clock color: " + mAlpmColor);
    			}else{
    				Log.d(TAG, "ALPM clock is null. ");
    				mAlpmColor = "0";
    				Log.d(TAG, "ALPM clock color: " + mAlpmColor);
    			}
    			sendAlpmOnOff(mAlpmSwitch, mAlpmColor);
	
    		} catch(Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (xmlData != null) {
    				try {
    					xmlData.close();
    				} catch (IOException e) {
    					Log.d("Settings","XML file Close FAIL!!!");
    				}
    			}	
    		} 
    	}				
    }
    
    /**
     * Returns true only when some item's PackageName equals bPackageName. A missing file, a parse
     * error, or an item without PackageName is logged and yields false. An item without
     * PackageName ends the scan, even if a later item would match. Only a failing close() throws.
     */
    public boolean isInstalledApkInSpecificFile(String bPackageName,
			String fileName) throws Exception {
		boolean isSupportedApp = false;
		InputStream wappfis = null;

		try {
			File file = getFileStreamPath(fileName);

			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilderFactory docfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document wapp_doc = docBuilder.parse(wappfis);
			NodeList nodelist = wapp_doc.getElementsByTagName("item");
			int nodelist_count = nodelist.getLength();

			if (nodelist_count != 0) {
				Element wappinfo;
				String packageName;

				for (int i = 0; i < nodelist_count; i++) {
					wappinfo = (Element) nodelist.item(i);
					packageName = wappinfo.getElementsByTagName("PackageName")
							.item(0).getTextContent();

					if (packageName.equals(bPackageName)) {
						isSupportedApp = true;
						break;
					}

				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (wappfis != null)
				wappfis.close();
		}

		return isSupportedApp;
	}
    
    public boolean IsInstalledApkInSpecificSharedPreferences(String hPackageName, String sharedPreferencesfile) {
        SharedPreferences wappSharedPreferences = getSharedPreferences(sharedPreferencesfile, MODE_PRIVATE);
        // "empty" is the default for a missing key, so a stored value of "empty" also reads as not
        // installed.
        String returnString = wappSharedPreferences.getString(hPackageName, "empty");
        return (returnString.equals("empty") == true ? false : true); 
    }
    

	public void sendSafetyOnOff(String data, String data_cam) {
		ManagerJSONDataModel.sendSafetyOnOffReqMessage resp = new ManagerJSONDataModel.sendSafetyOnOffReqMessage(data, data_cam);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();	
	}
	
	public void sendShortcutClocks(String data) {
		ManagerJSONDataModel.shortcutClcokReqMessage resp = new ManagerJSONDataModel.shortcutClcokReqMessage(data);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();	
	}
	
	public void sendPowerKeyDobulePressing(String data) {
		Log.i(TAG,"sendPowerKeyDobulePressing - data : " + data);
		ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage resp = new ManagerJSONDataModel.sendPowerKeyDoublePressingReqMessage(data);
		String uJsonStringToSend = "";
	
		try {
			uJsonStringToSend = resp.toJSON().toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();	
	}
	
	
	/**
	 * Returns "package/class" for the first item whose ClassName equals name. If the file is
	 * missing, has no items, fails to parse, or has no match, the fixed fallback at the end is
	 * returned.
	 */
	private String getWappListPackageName(String name) throws Exception {
		
		String returnString;
		
		File file = getFileStreamPath("wapplist.xml");
		Log.e(TAG, "jdoe getWappListPackageName name = " + name);
		if (file.exists() == true) {
			InputStream clocklistfis = null;

			try {			

				clocklistfis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();

                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    
                    if (className.equals(name)) {
                        // For example, PackageName "com.example.clock" and ClassName
                        // "com.example.clock.Main" give
                        // "com.example.clock/com.example.clock.Main".
                        returnString = packageName + "/" + className;
                        Log.e(TAG, "jdoe getWappListPackageName returnString = " + returnString);
                        return returnString;
                    }else if(name.equals("com.samsung.notifications.NotificationsActivity")){
                        returnString = "com.samsung.notifications/" + "com.samsung.notifications.NotificationsActivity";
                        Log.e(TAG, "jdoe getWappListPackageName returnString = " + returnString);
                        return returnString;
                    }else{
                            Log.e(TAG, "jdoe getWappListPackageName nothing");
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getWappListPackageName Exception e = " + e);
            } finally {
                if (clocklistfis != null)
                    clocklistfis.close();
            }

        }

        return "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
    }
}
