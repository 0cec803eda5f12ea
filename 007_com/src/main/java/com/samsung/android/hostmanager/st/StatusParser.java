/*
 * Converts a device's status between a DeviceInfo object and an XML file in the app's private
 * files directory, and can also render just the app list as an XML string. SaveDeviceStatusToXML
 * builds a DeviceStatus/device tree. The tree holds scalar fields, flat key/value sections for
 * connectivity, deviceFeature, security, notification and settings, and an apps list whose per-app
 * features carry attributes. ParseDeviceStatusFromXML reads such a file back into a DeviceInfo,
 * using childByTag to keep each app's fields within its own element. Feature maps round-trip by a
 * shared convention: the inner entry keyed by the feature's own name is the element text, and
 * every other entry is an attribute. Each public method catches its exceptions and logs them
 * rather than throwing.
 */
package com.samsung.android.hostmanager.st;

import android.content.Context;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatusParser {

	/**
	 * Log tag used by every Log call in this class.
	 */
	private static String TAG = "StatusParser";

	/**
	 * Returns the first direct child element of parent whose name equals tag, or null when there
	 * is none. Unlike getElementsByTagName it never descends into grandchildren, so a feature
	 * element named like an app field cannot be mistaken for that field.
	 */
	private static Node childByTag(Element parent, String tag)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			// The node-type check skips text, comment and other non-element children, so
			// indentation whitespace between elements is never matched.
			if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
				return n;
		}
		return null;
	}

	/**
	 * Fills _deviceInfo from the named XML file. A field is set only when its element is found, so
	 * fields absent from the file keep whatever the object already held. A missing file or
	 * malformed XML fails before any setter runs, leaving the object unchanged.
	 */
	public void ParseDeviceStatusFromXML(Context _con, DeviceInfo _deviceInfo, String _sstatusFileName)
	{
		Log.i(TAG,"ST::ParseDeviceStatusFromXML()");

		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// directory the save method writes to through getFilesDir. A missing file makes the
		// FileInputStream constructor throw FileNotFoundException, which the generic catch below
		// logs.
		File mFile = _con.getFileStreamPath(_sstatusFileName);
		InputStream mInFileStream = null;
		if(mFile != null)
		{
			try {
				mInFileStream = new BufferedInputStream(new FileInputStream(mFile));

				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder;
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
				// The whole document is parsed into memory before any field is read, so a syntax
				// error anywhere in the file means no field is set.
				Document doc = documentBuilder.parse(mInFileStream, null);

				if(doc != null){
					// getElementsByTagName searches the whole document, and item(0) takes the
					// first match in document order. item(0) on an empty list returns null, which
					// is what each of these checks tests.
					if(doc.getElementsByTagName("deviceID").item(0)!=null)
						_deviceInfo.setDeviceID(doc.getElementsByTagName("deviceID").item(0).getTextContent());

					if(doc.getElementsByTagName("deviceName").item(0)!=null)
						_deviceInfo.setDeviceName(doc.getElementsByTagName("deviceName").item(0).getTextContent());

					if(doc.getElementsByTagName("devicePlatform").item(0)!=null)
						_deviceInfo.setDevicePlatform(doc.getElementsByTagName("devicePlatform").item(0).getTextContent());

					if(doc.getElementsByTagName("devicePlatformVersion").item(0)!=null)
						_deviceInfo.setDevicePlatformVersion(doc.getElementsByTagName("devicePlatformVersion").item(0).getTextContent());

					if(doc.getElementsByTagName("deviceType").item(0)!=null)
						_deviceInfo.setDeviceType(doc.getElementsByTagName("deviceType").item(0).getTextContent());

					if(doc.getElementsByTagName("modelNumber").item(0)!=null)
						_deviceInfo.setModelNumber(doc.getElementsByTagName("modelNumber").item(0).getTextContent());

					if(doc.getElementsByTagName("swVersion").item(0)!=null)
						_deviceInfo.setSwVersion(doc.getElementsByTagName("swVersion").item(0).getTextContent());

					if(doc.getElementsByTagName("connectivity").item(0)!=null)
					{
						// Flattens the first connectivity element into name to text pairs, one per
						// element child. For example, a connectivity element holding wifi with
						// text on and bt with text off gives {wifi=on, bt=off}. A repeated child
						// name keeps the last value, because HashMap.put overwrites.
						HashMap<String, String> connectivity = new HashMap<String, String>();
						for(int i=0; i< doc.getElementsByTagName("connectivity").item(0).getChildNodes().getLength(); i++)
						{
							if(doc.getElementsByTagName("connectivity").item(0).getChildNodes().item(i)!=null)
							{
								String key = doc.getElementsByTagName("connectivity").item(0).getChildNodes().item(i).getNodeName();
								String value =  doc.getElementsByTagName("connectivity").item(0).getChildNodes().item(i).getTextContent();
								// Whitespace between children, such as the indentation the save
								// method writes, is a node named #text and is dropped here; only
								// nodes with exactly that name are filtered.
								if(!"#text".equals(key)){
									connectivity.put(key, value);
								}
							}
						}

						_deviceInfo.setConnectivity(connectivity);
					}

					// getElementsByTagName returns a NodeList rather than null, so this block runs
					// even when the file has no app elements, and an empty list then replaces any
					// earlier app list.
					if(doc.getElementsByTagName("app")!= null){

						ArrayList<AppInfo> appinfolist = new ArrayList<AppInfo>();

						// Each app's fields are read from the direct children of that app element,
						// so a missing field or a same-named element elsewhere in the file does
						// not shift values between apps.
						for(int i=0; i< doc.getElementsByTagName("app").getLength(); i++)
						{
							AppInfo appinfo = new AppInfo();
							// The cast holds because getElementsByTagName returns only element
							// nodes. App elements are collected from anywhere in the document, not
							// only from under apps.
							Element appElement = (Element) doc.getElementsByTagName("app").item(i);

							if(childByTag(appElement, "name")!=null)
								appinfo.setName(childByTag(appElement, "name").getTextContent());

							if(childByTag(appElement, "packagename")!=null)
								appinfo.setPackageName(childByTag(appElement, "packagename").getTextContent());

							if(childByTag(appElement, "version")!=null)
								appinfo.setVersion(childByTag(appElement, "version").getTextContent());

							if(childByTag(appElement, "preloaded")!=null)
								appinfo.setPreloaded(childByTag(appElement, "preloaded").getTextContent());

							if(childByTag(appElement, "role")!=null)
								appinfo.setRole(childByTag(appElement, "role").getTextContent());

							if(childByTag(appElement, "isAppWidget")!=null)
								appinfo.setIsAppWidget(childByTag(appElement, "isAppWidget").getTextContent());

							// A fresh map per app, so features never leak from one app into the
							// next.
							HashMap<String, HashMap<String, String>> featuresMap = new HashMap<String, HashMap<String, String>>();
							if(childByTag(appElement, "features")!=null){

								NodeList appFeatures = childByTag(appElement, "features").getChildNodes();

								if(appFeatures!= null){
									for(int k=0; k< appFeatures.getLength(); k++)
									{
										if(appFeatures.item(k)!=null)
										{
											// Each element child of features becomes one entry of
											// featuresMap, keyed by the element's name.
											String key = appFeatures.item(k).getNodeName();
											if(!key.equals("#text")){
												String pkgName = appFeatures.item(k).getTextContent();
												// Inner map layout: the element's own name maps to
												// its text, and each attribute maps name to value.
												// For example, an alarm element with type="a" and
												// level="2" and text t gives alarm -> {alarm=t,
												// type=a, level=2}. Attributes are put after the
												// text, so an attribute named like its element
												// replaces the text entry.
												HashMap<String, String> value = new HashMap<String, String>();
												value.put(key, pkgName);
												if(appFeatures.item(k).hasAttributes())
												{
													NamedNodeMap attrs = appFeatures.item(k).getAttributes();
													for(int j=0; j< attrs.getLength(); j++)
													{
														Attr attribute = (Attr) attrs.item(j);
														value.put(attribute.getName(), attribute.getValue());
														Log.d(TAG,"morwen::hasAttribute::" + attribute.getName() +"::"+attribute.getValue());
													}
												}
												// Two feature elements with the same name in one app
												// collapse to the later one.
												featuresMap.put(key, value);
											}
										}
									}
									appinfo.setFeatures(featuresMap);
								}
								// An app is added only when a features element exists in
								// it, so an app without one is dropped from the list. The save
								// method always writes a features element per app, even an empty
								// one, which keeps files it produced in step.
								appinfolist.add(appinfo);
							}
						}

						// The freshly built list replaces the DeviceInfo's previous app list
						// entirely instead of merging into it.
						_deviceInfo.setAppInfoList(appinfolist);
					}

					// deviceFeature, security, notification and settings are each read exactly
					// like connectivity: only the first element of that name counts, #text
					// children are skipped, duplicate child names keep the last value, and the map
					// is set only when the section element exists.
					if(doc.getElementsByTagName("deviceFeature").item(0)!=null){
						HashMap<String, String> deviceFeature = new HashMap<String, String>();
						for(int i=0; i< doc.getElementsByTagName("deviceFeature").item(0).getChildNodes().getLength(); i++)
						{
							if(doc.getElementsByTagName("deviceFeature").item(0).getChildNodes().item(i)!=null)
							{
								String key = doc.getElementsByTagName("deviceFeature").item(0).getChildNodes().item(i).getNodeName();
								String value =  doc.getElementsByTagName("deviceFeature").item(0).getChildNodes().item(i).getTextContent();
								if(!"#text".equals(key)){
									deviceFeature.put(key, value);
								}
							}
						}
						_deviceInfo.setDeviceFeature(deviceFeature);
					}

					if(doc.getElementsByTagName("security").item(0)!=null)
					{
						HashMap<String, String> security = new HashMap<String, String>();
						for(int i=0; i< doc.getElementsByTagName("security").item(0).getChildNodes().getLength(); i++)
						{
							if(doc.getElementsByTagName("security").item(0).getChildNodes().item(i)!=null)
							{
								String key = doc.getElementsByTagName("security").item(0).getChildNodes().item(i).getNodeName();
								String value =  doc.getElementsByTagName("security").item(0).getChildNodes().item(i).getTextContent();
								if(!"#text".equals(key)){
									security.put(key, value);
								}
							}
						}
						// Reached only when a security element exists; an empty security element
						// still stores an empty map.
						_deviceInfo.setSecurity(security);
					}

					if(doc.getElementsByTagName("notification").item(0)!=null)
					{
						HashMap<String, String> notification = new HashMap<String, String>();
						for(int i=0; i< doc.getElementsByTagName("notification").item(0).getChildNodes().getLength(); i++)
						{
							if(doc.getElementsByTagName("notification").item(0).getChildNodes().item(i)!=null)
							{
								String key = doc.getElementsByTagName("notification").item(0).getChildNodes().item(i).getNodeName();
								String value =  doc.getElementsByTagName("notification").item(0).getChildNodes().item(i).getTextContent();
								if(!"#text".equals(key)){
									notification.put(key, value);
								}
							}
						}
						_deviceInfo.setNotification(notification);
					}

					if(doc.getElementsByTagName("settings").item(0)!=null)
					{
						HashMap<String, String> settings = new HashMap<String, String>();
						for(int i=0; i< doc.getElementsByTagName("settings").item(0).getChildNodes().getLength(); i++)
						{
							if(doc.getElementsByTagName("settings").item(0).getChildNodes().item(i)!=null)
							{
								String key = doc.getElementsByTagName("settings").item(0).getChildNodes().item(i).getNodeName();
								String value =  doc.getElementsByTagName("settings").item(0).getChildNodes().item(i).getTextContent();
								if(!"#text".equals(key)){
									settings.put(key, value);
								}
							}
						}
						_deviceInfo.setSettings(settings);
					}
				}
			} catch (RuntimeException e) {
				Log.e(TAG,"ST::RuntimeException");
				e.printStackTrace();
			} catch (Exception e){
				Log.e(TAG,"ST::Exception");
				e.printStackTrace();
			} finally {
				// mInFileStream is still null when the FileInputStream constructor threw, so there
				// is then nothing to close.
				if (mInFileStream != null) {
					try {
						mInFileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return;
	}

	/**
	 * Writes deviceInfo as XML to the named file in getFilesDir, replacing any previous content.
	 * Scalar fields appear only when non-null, while the five map sections and the apps element
	 * are always written, even empty. On reload, the parse method therefore sets every section map
	 * and the app list.
	 */
	public void SaveDeviceStatusToXML(Context con, DeviceInfo deviceInfo, String _sstatusFileName)
	{
		Log.i(TAG,"ST::SaveDeviceStatusXMLfile");
		DeviceInfo _deviceInfo = deviceInfo;

		FileOutputStream mOutFileStream = null;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;

			docBuilder = docFactory.newDocumentBuilder();
			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("DeviceStatus");
			doc.appendChild(rootElement);

			Element device = doc.createElement("device");
			rootElement.appendChild(device);

			Element deviceID = doc.createElement("deviceID");
			// The element is created either way but attached only when the value is non-null, so a
			// null field leaves no element and a later parse keeps that field's old value.
			if(_deviceInfo.getDeviceID()!=null)
			{
				deviceID.appendChild(doc.createTextNode(_deviceInfo.getDeviceID()));
				device.appendChild(deviceID);
			}

			Element deviceName = doc.createElement("deviceName");
			if(_deviceInfo.getDeviceName()!=null)
			{
				deviceName.appendChild(doc.createTextNode(_deviceInfo.getDeviceName()));
				device.appendChild(deviceName);
			}

			Element devicePlatform = doc.createElement("devicePlatform");
			if(_deviceInfo.getDevicePlatform()!=null)
			{
				devicePlatform.appendChild(doc.createTextNode(_deviceInfo.getDevicePlatform()));
				device.appendChild(devicePlatform);
			}

			Element devicePlatformVersion = doc.createElement("devicePlatformVersion");
			if(_deviceInfo.getDevicePlatformVersion()!=null)
			{
				devicePlatformVersion.appendChild(doc.createTextNode(_deviceInfo.getDevicePlatformVersion()));
				device.appendChild(devicePlatformVersion);
			}

			Element deviceType = doc.createElement("deviceType");
			if(_deviceInfo.getDeviceType()!=null)
			{
				deviceType.appendChild(doc.createTextNode(_deviceInfo.getDeviceType()));
				device.appendChild(deviceType);
			}

			Element modelNumber = doc.createElement("modelNumber");
			if(_deviceInfo.getModelNumber()!=null)
			{
				modelNumber.appendChild(doc.createTextNode(_deviceInfo.getModelNumber()));
				device.appendChild(modelNumber);
			}

			Element swVersion = doc.createElement("swVersion");
			if(_deviceInfo.getSwVersion()!=null)
			{
				swVersion.appendChild(doc.createTextNode(_deviceInfo.getSwVersion()));
				device.appendChild(swVersion);
			}

			// connectivity
			Element connectivity = doc.createElement("connectivity");
			// Appended even when the map is null or empty, so a reload stores an empty
			// connectivity map rather than skipping it.
			device.appendChild(connectivity);

			HashMap<String, String> connectivityMap = _deviceInfo.getConnectivity();
			// HashMap iteration order is unspecified, so child order can differ between saves; the
			// parse method reads these by name, so order does not affect the result.
			if (connectivityMap!= null && connectivityMap.size() !=0 ){
				Iterator<Entry<String, String>> connectivityEntryIterator = connectivityMap.entrySet().iterator();
				while(connectivityEntryIterator.hasNext())
				{
					Map.Entry<String, String> connectivityMapEntry = connectivityEntryIterator.next();
					String key = connectivityMapEntry.getKey();
					String value = connectivityMapEntry.getValue();

					// Map keys become element names verbatim. A key that is not a legal XML name
					// makes createElement throw a DOMException, a RuntimeException caught by the
					// last catch. Because the file is opened only after the tree is built, the
					// existing file is then left unchanged.
					Element connectivityElement = doc.createElement(key);
					connectivityElement.appendChild(doc.createTextNode(value));
					connectivity.appendChild(connectivityElement);
				}
			}

			// app
			Element apps = doc.createElement("apps");
			device.appendChild(apps);

			// getAppInfoList must be non-null; a null list throws NullPointerException here, and
			// no file is written for the same reason as above.
			for(int i=0; i<_deviceInfo.getAppInfoList().size(); i++)
			{
				Element app = doc.createElement("app");
				apps.appendChild(app);

				// Unlike generateAppInfoToXML, this method also writes role and isAppWidget for
				// each app.
				String getName = _deviceInfo.getAppInfoList().get(i).getName();
				if(getName!= null){
					Element appname = doc.createElement("name");
					appname.appendChild(doc.createTextNode(getName));
					app.appendChild(appname);
				}

				String getPackageName = _deviceInfo.getAppInfoList().get(i).getPackageName();
				if(getPackageName!= null){
					Element packagename = doc.createElement("packagename");
					packagename.appendChild(doc.createTextNode(getPackageName));
					app.appendChild(packagename);
				}

				String getVersion = _deviceInfo.getAppInfoList().get(i).getVersion();
				if(getVersion!= null){
					Element appversion = doc.createElement("version");
					appversion.appendChild(doc.createTextNode(getVersion));
					app.appendChild(appversion);
				}

				String getPreloaded = _deviceInfo.getAppInfoList().get(i).getPreloaded();
				if(getPreloaded!= null){
					Element apppreloaded = doc.createElement("preloaded");
					apppreloaded.appendChild(doc.createTextNode(getPreloaded));
					app.appendChild(apppreloaded);
				}

				String getRole = _deviceInfo.getAppInfoList().get(i).getRole();
				if(getRole!= null){
					Element approle = doc.createElement("role");
					approle.appendChild(doc.createTextNode(getRole));
					app.appendChild(approle);
				}

				String getIsAppWidget = _deviceInfo.getAppInfoList().get(i).getIsAppWidget();
				if(getIsAppWidget!= null){
					Element isappwidget = doc.createElement("isAppWidget");
					isappwidget.appendChild(doc.createTextNode(getIsAppWidget));
					app.appendChild(isappwidget);
				}

				Element appfeatures = doc.createElement("features");
				app.appendChild(appfeatures);

				HashMap<String, HashMap<String, String>> appfeatureMap = _deviceInfo.getAppInfoList().get(i).getFeatures();
				if (appfeatureMap!= null && appfeatureMap.size() !=0 ){
					Iterator<Entry<String, HashMap<String, String>>> appfeaturesEntryIterator = appfeatureMap.entrySet().iterator();

					while (appfeaturesEntryIterator.hasNext())
					{
						Entry<String, HashMap<String, String>> appfeatureMapEntry = appfeaturesEntryIterator
								.next();
						String key = appfeatureMapEntry.getKey();
						HashMap<String, String> value = appfeatureMapEntry.getValue();

						// Each outer key becomes one element under features, built from its inner
						// map. An inner map with no entry under the feature's own name yields an
						// element with attributes only. The parse method reads that back with an
						// extra entry mapping the name to an empty string.
						Element appfeatureElement = doc.createElement(key);

						Iterator<Entry<String, String>> appfeatureValueEntryIterator = value.entrySet().iterator();

						// the entry named like the feature holds its text, all others become attributes
						while (appfeatureValueEntryIterator.hasNext()){
							Entry<String, String> valueMapEntry = appfeatureValueEntryIterator
									.next();
							// Debug log of each inner entry, with the feature name between key and
							// value.
							Log.d(TAG,"morwen::hasAttribute::" + valueMapEntry.getKey()+"::"+key+ "::"+valueMapEntry.getValue());
							if (valueMapEntry.getKey().equals(key)){
								appfeatureElement.appendChild(doc.createTextNode(valueMapEntry.getValue()));
							}else{
								appfeatureElement.setAttribute(valueMapEntry.getKey(), valueMapEntry.getValue());
							}
						}
						appfeatures.appendChild(appfeatureElement);
					}
				}
			}

			// deviceFeature
			Element deviceFeature = doc.createElement("deviceFeature");
			// Appended unconditionally for the same reason as connectivity: a reload then always
			// sets the map.
			device.appendChild(deviceFeature);

			HashMap<String, String> deviceFeatureMap = _deviceInfo.getDeviceFeature();
			if (deviceFeatureMap!= null && deviceFeatureMap.size() !=0 ){
				Iterator<Entry<String, String>> deviceFeatureEntryIterator = deviceFeatureMap.entrySet().iterator();
				while(deviceFeatureEntryIterator.hasNext())
				{
					Map.Entry<String, String> deviceFeatureMapEntry = deviceFeatureEntryIterator.next();
					String key = deviceFeatureMapEntry.getKey();
					String value = deviceFeatureMapEntry.getValue();

					Element deviceFeatureElement = doc.createElement(key);
					deviceFeatureElement.appendChild(doc.createTextNode(value));
					deviceFeature.appendChild(deviceFeatureElement);
				}
			}

			// security
			Element security = doc.createElement("security");
			device.appendChild(security);

			// Written like connectivity; each key becomes a child element name, so the same
			// XML-name rule applies.
			HashMap<String, String> securityMap = _deviceInfo.getSecurity();
			if (securityMap!= null && securityMap.size() !=0 ){
				Iterator<Entry<String, String>> securityEntryIterator = securityMap.entrySet().iterator();
				while(securityEntryIterator.hasNext())
				{
					Map.Entry<String, String> securityMapEntry = securityEntryIterator.next();
					String key = securityMapEntry.getKey();
					String value = securityMapEntry.getValue();

					Element securityElement = doc.createElement(key);
					securityElement.appendChild(doc.createTextNode(value));
					security.appendChild(securityElement);
				}
			}

			// notification
			Element notification = doc.createElement("notification");
			// Always appended, even when notificationMap is null or empty.
			device.appendChild(notification);

			HashMap<String, String> notificationMap = _deviceInfo.getNotification();
			if(notificationMap != null && notificationMap.size()!=0){
				Iterator<Entry<String, String>> notificationEntryIterator = notificationMap.entrySet().iterator();
				while(notificationEntryIterator.hasNext())
				{
					Map.Entry<String, String> notificationMapEntry = notificationEntryIterator.next();
					String key = notificationMapEntry.getKey();
					String value = notificationMapEntry.getValue();

					Element notificationElement = doc.createElement(key);
					notificationElement.appendChild(doc.createTextNode(value));
					notification.appendChild(notificationElement);
				}
			}

			// settings
			Element settings = doc.createElement("settings");
			// Always appended, even when settingsMap is null or empty.
			device.appendChild(settings);

			HashMap<String, String> settingsMap = _deviceInfo.getSettings();
			if (settingsMap!= null && settingsMap.size() !=0 ){
				Iterator<Entry<String, String>> settingsEntryIterator = settingsMap.entrySet().iterator();
				while(settingsEntryIterator.hasNext())
				{
					Map.Entry<String, String> settingsMapEntry = settingsEntryIterator.next();
					String key = settingsMapEntry.getKey();
					String value = settingsMapEntry.getValue();

					Element settingsElement = doc.createElement(key);
					settingsElement.appendChild(doc.createTextNode(value));
					settings.appendChild(settingsElement);
				}
			}

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = transformerFactory.newTransformer();
			// Indentation adds whitespace text nodes between elements; the parse method filters
			// them out through the #text checks.
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");

			DOMSource source = new DOMSource(doc);

			String dirPath = con.getFilesDir().getAbsolutePath();
			Log.d(TAG, "dirPath = " + dirPath);
			// Built from getFilesDir, this path points to the same file that getFileStreamPath
			// resolves in the parse method for the same name.
			File mFile = new File(dirPath+File.separator+_sstatusFileName);
			// Opening the stream truncates any existing file at once, so a failure during
			// transform can leave a partly written file.
			mOutFileStream = new FileOutputStream(mFile);
			StreamResult result =  new StreamResult( mOutFileStream );

			transformer.transform(source, result);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			// mOutFileStream is null when the failure came before the stream was opened, and then
			// there is nothing to close.
			if(mOutFileStream!=null){
				try {
					mOutFileStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the same DeviceStatus/device/apps layout in memory and returns it as a string,
	 * without touching any file. Per app it writes only name, packagename, version, preloaded and
	 * features; role, isAppWidget, scalar device fields and the map sections are left out. Passed
	 * through the parse method, this output would replace only the app list.
	 */
	public String generateAppInfoToXML(Context con, DeviceInfo deviceInfo){

		Log.i(TAG,"ST::generateAppInfoToXML");
		DeviceInfo _deviceInfo = deviceInfo;
			DocumentBuilderFactory docFactory;
			DocumentBuilder docBuilder;
			// Returned unchanged when any step throws, so callers receive an empty string rather
			// than null on failure.
			String resultStrXml = "";
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			
			docBuilder = docFactory.newDocumentBuilder();
			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("DeviceStatus");
			doc.appendChild(rootElement);

			Element device = doc.createElement("device");
			// Declared outside the loop but reassigned with a new element on every iteration, so
			// no element is shared between two apps.
			Element appname = null;
			Element packagename = null;
			Element appversion = null;
			Element apppreloaded = null;
			rootElement.appendChild(device);

			// app
			Element apps = doc.createElement("apps");
			device.appendChild(apps);

			// getAppInfoList must be non-null; a null list throws NullPointerException, caught
			// below, and the method returns the empty string.
			for(int i=0; i<_deviceInfo.getAppInfoList().size(); i++)
			{
				Element app = doc.createElement("app");
				if (app != null)
				{
					apps.appendChild(app);

					appname = doc.createElement("name");
					if (appname != null)
					{
						String str = _deviceInfo.getAppInfoList().get(i).getName();
						if (str != null)
						{
							appname.appendChild(doc.createTextNode(_deviceInfo.getAppInfoList().get(i).getName()));
							app.appendChild(appname);
						}
					}

					packagename = doc.createElement("packagename");
					if (packagename != null)
					{
						String str = _deviceInfo.getAppInfoList().get(i).getPackageName();
						if (str != null)
						{
							packagename.appendChild(doc.createTextNode(_deviceInfo.getAppInfoList().get(i).getPackageName()));
							app.appendChild(packagename);
						}
					}

					appversion = doc.createElement("version");
					if (appversion != null)
					{
						String str = _deviceInfo.getAppInfoList().get(i).getVersion();
						if (str != null)
						{
							appversion.appendChild(doc.createTextNode(_deviceInfo.getAppInfoList().get(i).getVersion()));
							app.appendChild(appversion);
						}
					}

					apppreloaded = doc.createElement("preloaded");
					if( apppreloaded != null)
					{
						String str = _deviceInfo.getAppInfoList().get(i).getPreloaded();
						if (str != null)
						{
							apppreloaded.appendChild(doc.createTextNode(_deviceInfo.getAppInfoList().get(i).getPreloaded()));
							app.appendChild(apppreloaded);
						}
					}

					// A features element is written for every app, even an empty one, so the parse
					// method keeps every app found in this output.
					Element appfeatures = doc.createElement("features");
					if (appfeatures != null)
					{
						app.appendChild(appfeatures);

						HashMap<String, HashMap<String, String>> appfeatureMap = _deviceInfo.getAppInfoList().get(i).getFeatures();
						if (appfeatureMap != null && appfeatureMap.size() != 0)
						{
							Iterator<Entry<String, HashMap<String, String>>> appfeaturesEntryIterator = appfeatureMap.entrySet().iterator();

							while (appfeaturesEntryIterator.hasNext())
							{
								Entry<String, HashMap<String, String>> appfeatureMapEntry = appfeaturesEntryIterator
										.next();
								String key = appfeatureMapEntry.getKey();
								HashMap<String, String> value = appfeatureMapEntry.getValue();

								// Same convention as the save method: the inner entry keyed by the
								// feature's name becomes text, and all others become attributes.
								Element appfeatureElement = doc.createElement(key);

								Iterator<Entry<String, String>> appfeatureValueEntryIterator = value.entrySet().iterator();

								while (appfeatureValueEntryIterator.hasNext()){
									Entry<String, String> valueMapEntry = appfeatureValueEntryIterator
											.next();
									if (valueMapEntry.getKey().equals(key)){
										appfeatureElement.appendChild(doc.createTextNode(valueMapEntry.getValue()));
									}else{
										appfeatureElement.setAttribute(valueMapEntry.getKey(), valueMapEntry.getValue());
									}
								}
								appfeatures.appendChild(appfeatureElement);
							}
						}
					}
				}
			}

			// write the content into an xml string
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");

			DOMSource source = new DOMSource(doc);

			// The result is collected as characters in memory and copied out only after transform
			// completes, so a failure mid-transform still returns the empty string.
			StringWriter resultStringXml = new StringWriter();

			StreamResult result =  new StreamResult(resultStringXml);
			transformer.transform(source, result);

			resultStrXml = resultStringXml.toString();

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		} catch (Exception e) {
			// Any other exception, including a DOMException from an illegal feature name, is only
			// printed.
			e.printStackTrace();
		}

		return resultStrXml;
	}
}
