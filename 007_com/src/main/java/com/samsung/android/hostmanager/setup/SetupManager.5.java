package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SetupManager {
	/**
	 * Marks the clocklist.xml item whose PackageName equals classname as shown and every other
	 * item as hidden, then rewrites the file in place. A missing file or a parse failure leaves
	 * the file as it was.
	 */
	public void changeIdleClock(Context context, String deviceID, String classname) {
		File file = new File(getDataFileDir(context, deviceID, "clocklist.xml"));
		InputStream settingInfoInputStream = null;
		FileInputStream settingFis = null;
		Log.d("HostManager/SetupManager", "readClocksSetupInfo file = " + file);
		try {
			// FileInputStream throws FileNotFoundException when the file is missing, so the method
			// ends without changes; the exists checks below only run once the open has succeeded.
			settingFis = new FileInputStream(file);
			if (file.exists()) {
				settingInfoInputStream = new BufferedInputStream(settingFis);
				Log.d("HostManager/SetupManager", "changeIdleClock() save to XML file, filepath = " + deviceID);
				if (file.exists()) {
					try {
						DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder doucmentBulider;
						doucmentBulider = docfactory.newDocumentBuilder();
						Document doc = doucmentBulider.parse(settingInfoInputStream);
						NodeList nodelist = doc.getElementsByTagName("item");
						Log.d("HostManager/SetupManager", "nodelist size = "+nodelist.getLength());
						Element gearinfo = null;
						int nodelist_count = nodelist.getLength();
						for(int i = 0; i < nodelist_count; i++) {
							gearinfo = (Element) nodelist.item(i);
							// Every item is cleared first and then set to true only if its
							// PackageName equals classname, so if nothing matches, all items end
							// up hidden. Each item needs both IsShown and PackageName children;
							// otherwise item(0) is null, the exception is caught below and the
							// write is skipped.
							if( gearinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true") ) {					
								gearinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
							}

							if(gearinfo.getElementsByTagName("PackageName").item(0).getTextContent().equals(classname)){
								gearinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
							}	
						}

						// The whole document is already parsed into memory, so writing back to the
						// same file here keeps every item even though the input stream is still
						// open.
						Transformer tansformer = TransformerFactory.newInstance().newTransformer();
						DOMSource source = new DOMSource(doc);
						StreamResult result = new StreamResult(file);
						tansformer.transform(source, result);
							if(settingInfoInputStream != null){
								settingInfoInputStream.close();
								settingInfoInputStream = null;
							}
					} catch (ParserConfigurationException e) {
						Log.e("HostManager/SetupManager", "ParserConfigurationException e = "+e);
					} catch (Exception e) {
						Log.e("HostManager/SetupManager", "Exception e = "+e);
					} finally {
						if (settingInfoInputStream != null) {
							try {
								settingInfoInputStream.close();
								settingInfoInputStream = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} // End of exist
			} // End of exist
		} catch (FileNotFoundException e) {
			// No clock list to change
		} finally {
			// The inner blocks may already have closed and nulled the buffered stream; the null
			// checks cover both paths.
			if(settingFis != null) {
				try {
					settingFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(settingInfoInputStream != null) {
				try {
					settingInfoInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when deviceID has no DeviceSetup; otherwise returns whatever getSettings()
	 * holds.
	 */
	public SettingsSetup getSettingsSetup(Context context, String deviceID) {
		SettingsSetup settingsSetup = null;
		Log.d("HostManager/SetupManager", "getClockSetupList()  deviceID is "+deviceID);
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "getSettingsSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return null;
		}
		settingsSetup = deviceSetup.getSettings();
		return settingsSetup;
	}

	/**
	 * saveSetting runs first and runs even when deviceID has no DeviceSetup; only the in-memory
	 * update below is skipped in that case.
	 */
	public void setChangedSettingsSetup(Context context, String deviceID, String tag, String value) {
		saveSetting(context, tag, value);
		updateSettingsSetup(context, deviceID, tag, value);
	}

	private void updateSettingsSetup(Context context, String deviceID, String tag, String value) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		Log.d("HostManager/SetupManager", "SetupManager::updateSettingsSetup() deviceID = "+deviceID+", tag = "+tag+", value = "+value
				+", deviceSetup = "+deviceSetup);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "updateSettingsSetup() cannot update.. deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		// tag must be non-null. Unknown tags are ignored.
		if (tag.equals("smartrelay")) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other value,
			// including null, stores false.
			deviceSetup.getSettings().setSmart(Boolean.valueOf(value));
		} else if (tag.equals("wakeupbygesture")) {
			// Only "false", "on", "on1" and "off" are stored; any other value leaves the current
			// wakeup setting unchanged.
			if( "false".equals(value)){
				deviceSetup.getSettings().setWakeup(value);
			}
			else if ( "on".equals(value) || "on1".equals(value)){
				deviceSetup.getSettings().setWakeup(value);
			}
			else if (  "off".equals(value) ) {
				deviceSetup.getSettings().setWakeup(value);
			} 
		} else if (tag.equals("alwaysonclock")) {
			deviceSetup.getSettings().setAlwayscOnClock(Boolean.valueOf(value));
		} else if (tag.equals("musiccontroller")) {
			deviceSetup.getSettings().setMusicController(Boolean.valueOf(value));
		} else if (tag.equals("powerkeydoublepressing")) {
			deviceSetup.getSettings().setPDPressing(value);
		} else if (tag.equals("clockcolor")) {
			// Integer.valueOf throws NumberFormatException for non-numeric values and nothing here
			// catches it; bgmode behaves the same way.
			deviceSetup.getSettings().setClockColor(Integer.valueOf(value));
		} else if (tag.equals("contacts")) {
			deviceSetup.getSettings().setContacts(Boolean.valueOf(value));
		} else if (tag.equals("logs")) {
			deviceSetup.getSettings().setLogs(Boolean.valueOf(value));
		} else if (tag.equals("safety")) {
			deviceSetup.getSettings().setSafety(Boolean.valueOf(value));
		} else if (tag.equals("bgmode")) { 
			deviceSetup.getSettings().setBGMode(Integer.valueOf(value));
		} else if (tag.equals("bgdata")) { 
			deviceSetup.getSettings().setBGData(value);
		} else if (tag.equals("bgcolor")) { 
			deviceSetup.getSettings().setBGColor(value);
		}

	}

	/**
	 * Like the other setChanged methods, this only logs and returns when deviceID has no
	 * DeviceSetup.
	 */
	public void setChangedClockSetup(Context context, String deviceID, ArrayList<ClocksSetup> changedClockList) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedClockSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeClockList(changedClockList);
	}

	public void setChangedMyAppSetup(Context context, String deviceID, ArrayList<MyAppsSetup> myAppsList) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedMyAppSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeMyAppList(myAppsList);
	}
	
	public void setChangedFavoriteReorderSetup(Context context, String deviceID, ArrayList<FavoriteOrderSetup> favoriteReorderList) {

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedFavoriteReorderSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeFavoriteReorderList(favoriteReorderList);
	}
	
	/**
	 * Rebuilds favorites_order.xml from the device's favorite order and the shown clock, then
	 * reads the written file back. Returns false when the device or the clock list is missing.
	 */
	public boolean saveFavoriteOrderXML(Context context, String deviceID, String deviceFilePath) throws Exception{
		File file = new File(getDataFilesDir(context, deviceFilePath,"favorites_order.xml"));
		// The old file is deleted before any check, so an early false return below leaves no
		// favorites_order.xml on disk.
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "file delete result = "+result);
		}
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();
		Element root = newdoc.createElement("data");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveFavoriteOrderXML() cannot save favorites_order.xml.. deviceSetup for deviceID("+deviceID+") is null...");
			return false;
		}

		ArrayList<ClocksSetup> clocksSetupList = getClockSetupList(context, deviceID);
		if(clocksSetupList == null){
			Log.e("HostManager/SetupManager", "clocksSetupList is null");
			return false;
		}
		int idleClockPosition = -1;
		// If several clocks are shown, the last one in the list wins.
		for(int i = 0; i < clocksSetupList.size(); i++){
			if(clocksSetupList.get(i).getShownState() == true){
				idleClockPosition = i;
			}
		}

		ArrayList<FavoriteOrderSetup> favoriteOrderList = deviceSetup.getFavoriteReorderList();

		for(FavoriteOrderSetup app : favoriteOrderList){
			if (app.getPackageName().equals("idle-clock")) {
				Element subTag = newdoc.createElement("idle-clock");
				root.appendChild(subTag);
				Element tagGearPackageName = newdoc.createElement("packageName");
				// When the favorites contain an "idle-clock" entry, at least one clock must be
				// shown; with none, idleClockPosition stays -1 and get(-1) throws. This entry
				// takes its package and class from the shown clock, not from the favorite entry.
				tagGearPackageName.setTextContent(clocksSetupList.get(idleClockPosition).getPacakgename());
				subTag.appendChild(tagGearPackageName);

				Element tagClassName = newdoc.createElement("className");
				tagClassName.setTextContent(clocksSetupList.get(idleClockPosition).getClassName());
				subTag.appendChild(tagClassName);

				Element tagScreenOrder = newdoc.createElement("screen");
				tagScreenOrder.setTextContent(app.getScreenOrder());
				subTag.appendChild(tagScreenOrder);

				Element tagCellX = newdoc.createElement("cellX");
				tagCellX.setTextContent(app.getCellX());
				subTag.appendChild(tagCellX);

				Element tagCellY = newdoc.createElement("cellY");
				tagCellY.setTextContent(app.getCellY());
				subTag.appendChild(tagCellY);

			}
			else{
				Element subTag = null;
				// The launcher package is written as "more-apps" and every other entry as
				// "favorite", each with the same five children.
				if (app.getPackageName().equals("com.samsung.w-launcher-app")) {
					subTag = newdoc.createElement("more-apps");
					
				}
				else{
					subTag = newdoc.createElement("favorite");
				}

				root.appendChild(subTag);
				Element tagPackageName = newdoc.createElement("packageName");
				tagPackageName.setTextContent(app.getPackageName());
				subTag.appendChild(tagPackageName);

				Element tagClassName = newdoc.createElement("className");
				tagClassName.setTextContent(app.getClassName());
				subTag.appendChild(tagClassName);

				Element tagScreenOrder = newdoc.createElement("screen");
				tagScreenOrder.setTextContent(app.getScreenOrder());
				subTag.appendChild(tagScreenOrder);

				Element tagCellX = newdoc.createElement("cellX");
				tagCellX.setTextContent(app.getCellX());
				subTag.appendChild(tagCellX);

				Element tagCellY = newdoc.createElement("cellY");
				tagCellY.setTextContent(app.getCellY());
				subTag.appendChild(tagCellY);

			}
		}
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
		
		File favoriteFile = new File(getDataFileDir(context, deviceFilePath, "favorites_order.xml"));
		InputStream favoriteOrderInputStream = null;
		FileInputStream favoriteFis = null;
		Log.d("HostManager/SetupManager", "readFavoriteSetupInfo file = " + file);
		// The read-back only happens when the write left a file, and the return value repeats that
		// existence check.
		if (file.exists()) {
			favoriteFis = new FileInputStream(favoriteFile);
			favoriteOrderInputStream = new BufferedInputStream(favoriteFis);
			if(favoriteOrderInputStream != null){
				parseFavoriteReorderInfo(context, deviceID ,favoriteOrderList, favoriteOrderInputStream);
			}
		}
		return file.exists();
	}
	public void createFavoriteReorderXmlByMyAppList(Context context, String deviceID, String deviceFilePath) throws Exception 
	{
		File file = new File(getDataFilesDir(context, deviceFilePath, "favorites_order.xml"));
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() favoritelist_reorder.xml already exsist, Remove.. Delete result = "+result);
		}

		DocumentBuilderFactory docFactoryFR = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilderFR = docFactoryFR.newDocumentBuilder();
		Document docFR = docBuilderFR.newDocument();
		Element rootFR = docFR.createElement("data");
		docFR.appendChild(rootFR);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		// The old file was already deleted above, so returning here leaves no favorites file.
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() cannot create favoritelist_reorder.xml.. deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		ArrayList<MyAppsSetup> myAppsList = deviceSetup.getMyAppsList();
		int myApps_count = myAppsList.size();
		Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() myAppsList size = "+myApps_count);
		for (int i = 0; i < myApps_count; i++) {
			// Only entries whose getAppType() is false become favorites, but screen uses the index
			// in the full list, so skipped entries leave gaps. For example, with entries 0 and 2
			// kept and entry 1 skipped, the screens are 0 and 2. No cellX or cellY is written.
			if (!myAppsList.get(i).getAppType()) {
				Element tagFavorite = docFR.createElement("favorite");
				rootFR.appendChild(tagFavorite);
				Element tagPackageName = docFR.createElement("packageName");
				tagPackageName.setTextContent(myAppsList.get(i).getPackageName());
				tagFavorite.appendChild(tagPackageName);
				Element tagClassName = docFR.createElement("className");
				tagClassName.setTextContent(myAppsList.get(i).getClassName());
				tagFavorite.appendChild(tagClassName);
				Element tagScreen = docFR.createElement("screen");
				tagScreen.setTextContent(String.valueOf(i));
				tagFavorite.appendChild(tagScreen);
			}
		}
		Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() favoritelist_reorder.xml not exsist, create new xml file");
		// This is the same path as file. If no entry qualifies, the file holds only an empty data
		// root.
		File file1 = new File(new File(getDataFilesDir(context, deviceFilePath, "favorites_order.xml")).getPath());
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source1 = new DOMSource(docFR);
		StreamResult result1 = new StreamResult(file1);
		tansformer.transform(source1, result1);
	}
	/**
	 * Rewrites apps_order.xml with one apps element per entry, in list order, holding packageName,
	 * className, screen and cell.
	 */
	public void createAppsOrderXmlByAppsOrderList(Context context, String deviceID,  String deviceFilePath ,ArrayList<AppsOrderSetup> appsOrderList) throws Exception
	{
		File file = new File(getDataFilesDir(context, deviceFilePath, "apps_order.xml"));
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "createAppsOrderXmlByAppsOrderList() apps_order.xml already exsist, Remove.. Delete result = "+result);
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element root = doc.createElement("data");
		doc.appendChild(root);
		// Only copying appsOrderList into the DOM happens under the lock on getInstance(); the
		// delete above and the write below happen outside it.
		synchronized(SetupManager.getInstance()){
			// A null or empty list still produces a file holding an empty data root.
			if(appsOrderList != null && appsOrderList.size() != 0) {
				int appsOrderList_size = appsOrderList.size();
				for (int i = 0; i < appsOrderList_size; i++)
				{
					Element tagItem = doc.createElement("apps");
					root.appendChild(tagItem);
					Element tagPackageName = doc.createElement("packageName");
					tagPackageName.setTextContent(appsOrderList.get(i).getPackageName());
					tagItem.appendChild(tagPackageName);
					
					Element tagClassName = doc.createElement("className");
					tagClassName.setTextContent(appsOrderList.get(i).getClassName());
					tagItem.appendChild(tagClassName);	
					
					Element tagScreen = doc.createElement("screen");
					tagScreen.setTextContent(appsOrderList.get(i).getScreenOrder());
					tagItem.appendChild(tagScreen);		
					
					Element tagCell = doc.createElement("cell");
					tagCell.setTextContent(appsOrderList.get(i).getCell());
					tagItem.appendChild(tagCell);		
				}
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		transformer.transform(source, result);
	}

}
