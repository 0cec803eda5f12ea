package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.st.StatusManager;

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

/**
 * Keeps per-device setup data in one static list shared by all instances, and writes and reads the
 * per-device-type XML files (wapplist.xml, clocklist.xml) in the data files directory.
 */
public class SetupManager {

	/**
	 * While this is null, getDeviceSetup returns null for every device ID, so nothing is cached
	 * and both save methods return false.
	 */
	private static ArrayList<DeviceSetup> mDeviceSetupList		= null;

	/**
	 * Rebuilds wapplist.xml from the device's apps list and returns whether the file exists
	 * afterwards. Parser and transformer failures are thrown to the caller, not caught.
	 */
	public boolean saveMyAppsXML(Context context, String deviceID, String deviceType) throws Exception {
		final String WAPP_FILE_NAME	= "wapplist.xml";

		File fp = new File(getDataFilesDir(context, deviceType, WAPP_FILE_NAME));

		// The old file is deleted before the device lookup, so a null deviceSetup leaves no
		// wapplist.xml at all. A failed delete is only logged.
		if(fp.exists()) {
			boolean result = fp.delete();
			Log.d("HostManager/SetupManager", "file delete result = " + result);
		}

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();

		Element root = newdoc.createElement("Wapp");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		boolean result = false;

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveMyAppsXML() cannot save " + WAPP_FILE_NAME + 
					".. deviceSetup for deviceID(" + deviceID + ") is null...");
			return result;
		}

		ArrayList<MyAppsSetup> appList = deviceSetup.getMyAppsList();

		// One <item> per app, in list order. An empty list still writes a file holding just an
		// empty <Wapp> root.
		for (MyAppsSetup app : appList) {
			Element tagitem = newdoc.createElement("item");
			root.appendChild(tagitem);

			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(app.getName());
			tagitem.appendChild(tagAppName);

			Element tagPName = newdoc.createElement("PackageName");
			tagPName.setTextContent(app.getPackageName());
			tagitem.appendChild(tagPName);

			Element tagCName = newdoc.createElement("ClassName");
			tagCName.setTextContent(app.getClassName());
			tagitem.appendChild(tagCName);

			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(app.getImageName());
			tagitem.appendChild(tagImageFileName);

			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(app.getSettingFileName());
			tagitem.appendChild(tagSettingFileName);

			Element tagIsAppWidget = newdoc.createElement("IsAppWidget");
			// Booleans are stored as the text "true" or "false".
			tagIsAppWidget.setTextContent(app.getAppType() ? "true" : "false");
			tagitem.appendChild(tagIsAppWidget);

			Element tagPreload = newdoc.createElement("PreLoad");
			tagPreload.setTextContent(app.getPreloadState() ? "true" : "false");
			tagitem.appendChild(tagPreload);

			Element tagVersion = newdoc.createElement("Version");
			tagVersion.setTextContent(app.getVersion());
			tagitem.appendChild(tagVersion);
		}

		// Write the DOM document to the file

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result2 = new StreamResult(fp);

		tansformer.transform(source, result2);
		// This checks only that the file exists; a transform failure throws before this point.
		result = fp.exists();

		return result;
	}

	/**
	 * Same flow as saveMyAppsXML, for clocks. AppName, PackageName, ClassName, ImageFileName and
	 * SettingFileName use the same tags as wapplist.xml.
	 */
	public boolean saveClockXML(Context context, String deviceID, String deviceType) throws Exception {
		final String CLOCK_FILE_NAME	= "clocklist.xml";

		File fp = new File(getDataFilesDir(context, deviceType, CLOCK_FILE_NAME));

		if (fp.exists()) {
			boolean result = fp.delete();
			Log.d("HostManager/SetupManager", "file delete result = " + result);
		}

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();

		Element root = newdoc.createElement("Clock");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		boolean result = false;

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveClockXML() cannot save " + CLOCK_FILE_NAME +
					".. deviceSetup for deviceID(" + deviceID + ") is null...");
			return result;
		}

		ArrayList<ClocksSetup> clockList = deviceSetup.getClockList();

		for (ClocksSetup app : clockList) {
			Element tagitem = newdoc.createElement("item");
			root.appendChild(tagitem);

			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(app.getClockName());
			tagitem.appendChild(tagAppName);

			Element tagPName = newdoc.createElement("PackageName");
			tagPName.setTextContent(app.getPacakgename());
			tagitem.appendChild(tagPName);

			Element tagCName = newdoc.createElement("ClassName");
			tagCName.setTextContent(app.getClassName());
			tagitem.appendChild(tagCName);

			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(app.getClockImageName());
			tagitem.appendChild(tagImageFileName);

			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(app.getSettingFileName());
			tagitem.appendChild(tagSettingFileName);

			Element tagIsShown = newdoc.createElement("IsShown");
			tagIsShown.setTextContent(app.getShownState() ? "true" : "false");
			tagitem.appendChild(tagIsShown);

			Element tagPreload = newdoc.createElement("PreLoad");
			tagPreload.setTextContent(app.getPreloadClock() ? "true" : "false");
			tagitem.appendChild(tagPreload);

			Element tagGorup = newdoc.createElement("Group");
			tagGorup.setTextContent(app.getGroup());
			tagitem.appendChild(tagGorup);
		}

		// Write the DOM document to the file

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result2 = new StreamResult(fp);

		tansformer.transform(source, result2);
		result = fp.exists();

		return result;
	}

	/**
	 * Reads wapplist.xml for the connected wearable's device type. Returns "package/class" for the
	 * first item whose ClassName equals name. For example, PackageName "com.a" with ClassName
	 * "com.a.Main" gives "com.a/com.a.Main". A missing file, no match or a parse error falls back
	 * to getDefaultPDPressingClassName.
	 */
	public String getWappListPackageName(Context context, String name) throws IOException {
		String returnString = null;

		File fp = new File(getDataFilesDir(context, getDataSavePath(context), "wapplist.xml"));
		Log.e("HostManager/SetupManager", "jdoe getWappListPackageName name = " + name);

		if (fp.exists()) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			InputStream is = null;

			try {
				is= new BufferedInputStream(new FileInputStream(fp));
				Document doc = builderFactory.newDocumentBuilder().parse(is);

				NodeList nodelist = doc.getElementsByTagName("item");
				int nodelist_count = nodelist.getLength();

				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);

					// An item without ClassName or PackageName makes item(0) null. The resulting
					// exception is caught below, and the default is returned.
					String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();

					if (className.equals(name)) {
						returnString = packageName + File.separator + className;
						Log.e("HostManager/SetupManager", "jdoe getWappListPackageName returnString = " + returnString);
						return returnString;
					} else if ("none".equals(name) || "recent".equals(name)) {
						return name;
					} else {
						Log.e("HostManager/SetupManager", "jdoe getWappListPackageName nothing");
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e("HostManager/SetupManager", "getWappListPackageName ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e("HostManager/SetupManager", "getWappListPackageName Exception e = " + e);
			} finally {
				// An IOException from close escapes to the caller, which the throws clause allows.
				if (is != null) {
					is.close();
				}
			}
		}

		returnString = getDefaultPDPressingClassName(context);

		return returnString;
	}

	/**
	 * Returns the AppName of the first item whose ClassName equals name, with the same default
	 * fallback as getWappListPackageName.
	 */
	public String getWappListDisplayName(Context context, String name) throws IOException {
		String returnString = null;

		File fp = new File(getDataFilesDir(context, getDataSavePath(context), "wapplist.xml"));
		Log.e("HostManager/SetupManager", "getWappListDisplayName() name = " + name);

		if (fp.exists()) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = null;
			InputStream is = null;

			try {
				is = new BufferedInputStream(new FileInputStream(fp));
				docBuilder = builderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(is);

				NodeList nodelist = doc.getElementsByTagName("item");
				int nodelist_count = nodelist.getLength();

				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);

					String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String deviceJobName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();

					if (className.equals(name)) {
						returnString = deviceJobName;
						Log.e("HostManager/SetupManager", "getWappListDisplayName() returnString = " + returnString);
						return returnString;
					} else {
						Log.e("HostManager/SetupManager", "getWappListDisplayName() nothing");
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e("HostManager/SetupManager", "getWappListDisplayName()  ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e("HostManager/SetupManager", "getWappListDisplayName()  Exception e = " + e);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		returnString = getDefaultPDPressingClassName(context);

		return returnString;
	}

	/**
	 * Returns null for a null or empty ID, or while the list is null. Otherwise the first entry
	 * with a matching ID wins. If no entry matches, a new one is created with clocks, apps and
	 * settings loaded, appended, and returned.
	 */
	public DeviceSetup getDeviceSetup(Context context, String deviceID) {
		if (deviceID == null || deviceID.length() < 1) {
			Log.d("HostManager/SetupManager", "getDeviceSetup() deviceID is " + deviceID + ", deviceID.length() = " +
					((deviceID == null) ? "null" : deviceID.length()));
			return null;
		}

		if (mDeviceSetupList == null) {
			Log.d("HostManager/SetupManager", "getDeviceSetup() mDeviceSetupList is null..");
			return null;
		}

		DeviceSetup result = null;
		if (mDeviceSetupList == null || mDeviceSetupList.size() <= 0) {
			Log.d("HostManager/SetupManager", "mDeviceSetupList.size() = " + mDeviceSetupList.size());
		} else {
			Log.d("HostManager/SetupManager", "mDeviceSetupList.size() = " + mDeviceSetupList.size());
			for (DeviceSetup setup : mDeviceSetupList) {
				if (deviceID.equals(setup.getDeviceID())) {
					result = setup;
					Log.d("HostManager/SetupManager", "getDeviceSetup() result = " + result);
					break;
				}
			}
		}

		if (result == null) {
			DeviceSetup newSetupInfo = new DeviceSetup(context, deviceID);
			newSetupInfo.setClockList();
			newSetupInfo.setMyAppsList();
			newSetupInfo.setSettings();
			mDeviceSetupList.add(newSetupInfo);

			// This is the entry just appended, the same object as newSetupInfo.
			result = mDeviceSetupList.get(mDeviceSetupList.size() - 1);
		}

		return result;
	}

	/**
	 * Returns the device type of the wearable at the connected Bluetooth address, or null when its
	 * status is unknown. Callers pass the result as the directory argument of getDataFilesDir.
	 */
	private String getDataSavePath(Context context) {
		StatusManager statusMgr	= StatusManager.getInstance();
		HMSAPProviderService mHMProviderService = ICHostManager.getInstance().mHMProviderService;

		String wearableDeviceID	= HMSAPProviderService.getConnectedBTAddress();

		DeviceInfo wearable = statusMgr.getWearableStatus(context, wearableDeviceID);

		String deviceType = null;

		if (wearable == null) {
			Log.e("HostManager/SetupManager", "getDataSavePath() deviceInfo is null... cannot get deviceType!!");
			return deviceType;
		} else {
			deviceType = wearable.getDeviceType();
		}

		Log.d("HostManager/SetupManager", "getDataSavePath() deviceID = " + wearableDeviceID + ", deviceType = " + deviceType);
		return deviceType;
	}

	/**
	 * Codes: 1 clocks, 2 apps, 4 favorite reorder, 5 settings. Any other value does nothing. A
	 * setup created by getDeviceSetup has already loaded clocks, apps and settings once.
	 */
	public void setDevcieSetupFromXML(Context context, String deviceID, int deviceSetupType) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setDevcieSetupFromXML() deviceSetup for deviceID(" + deviceID + ") is null.. ");
			return;
		}

		switch (deviceSetupType) {
		case 2:
			deviceSetup.setMyAppsList();
			return;
		case 1:
			deviceSetup.setClockList();
			return;
		case 4:
			deviceSetup.setFavoriteReorderList();
			return;
		case 5:
			deviceSetup.setSettings();
			return;
		}
	}

	/**
	 * Returns null when the file does not exist or cannot be opened. The array length is taken
	 * from available() right after opening.
	 */
	public byte[] getImageByteArray(Context context, String imgFileName) {
		File imgFile = new File(getDataFilesDir(context, getDataSavePath(context), imgFileName));
		byte[] imgData = null;

		if (imgFile.exists()) {
			Log.d("HostManager/SetupManager", "getImageByteArray() " + imgFile.getAbsolutePath() + " exists..");
			InputStream is = null;

			try {
				is = new BufferedInputStream(new FileInputStream(imgFile));
				imgData = new byte[is.available()];
				is.read(imgData);
				is.close();
				is = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Log.d("HostManager/SetupManager", "getImageByteArray() imgData.length = " + (imgData == null ? 0 : imgData.length));
		return imgData;
	}
}
