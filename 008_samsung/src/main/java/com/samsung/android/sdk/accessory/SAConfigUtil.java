/*
 * Loads the accessory services configuration named by the manifest meta-data key
 * AccessoryServicesLocation. It parses that XML resource into one SAServiceDescription per
 * serviceProfile element and keeps them in a map keyed by implementation class name, alongside a
 * map of starter states. getDefultInstance hands out one process-wide instance. The constructor
 * only reads the meta-data, and each lookup runs parseServicesXML the first time it finds its map
 * or the application name still null. Values from the application, transport and serviceChannel
 * tags are gathered as tags open and combined into a description when serviceProfile closes; any
 * bad input aborts with a RuntimeException.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SAConfigUtil {
	/**
	 * Context from the first getDefultInstance call; it is used later to find and open the XML
	 * resource.
	 */
	private final Context mContext;
	private static final String CONFIG_META_SERVICES_FILE_LOCATION = "AccessoryServicesLocation";
	private static final String TAG = "SAConfigUtil";
	/**
	 * Value of the AccessoryServicesLocation meta-data entry. It stays null when the manifest has
	 * no meta-data or the package lookup fails, and getListOfServiceEndPoints then returns an
	 * empty list.
	 */
	private String mString;
	/**
	 * Set from the application tag and shared by every profile in the file.
	 */
	private String applicationName = null;
	public static final int SA_ERROR_INVALID_APPLICATION_NAME = 1;
	public static final int SA_ERROR_INVALID_PROFILE_NAME = 2;
	public static final int SA_ERROR_INVALID_PROFILE_ID = 3; 
	public static final int SA_ERROR_INVALID_PROFILE_ROLE = 4;
	public static final int SA_ERROR_INVALID_SERVICE_IMPL = 5;
	public static final int SA_ERROR_INVALID_PROFILE_VERSION = 6;
	public static final int SA_ERROR_INVALID_TRANSPORT_TYPE = 7;
	public static final int SA_ERROR_INVALID_CHANNEL_ID = 8;
	public static final int SA_ERROR_INVALID_CHANNEL_QOS_RATE =9;
	public static final int SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY = 10;
	public static final int SA_ERROR_INVALID_CHANNEL_QOS_TYPE =11;
	public static final int SA_ERROR_NO_TRANSPORT = 12;
	public static final int SA_ERROR_NO_CHANNEL = 13;
	public static final int SA_ERROR_NO_SERVICE_PROFILE = 14;
	public static final int SA_ERROR_NO_CONFIG_META_DATA = 15;
	public static final int SA_ERROR_NO_CONFIG_FILE = 16;
	public static final int SA_ERROR_XML_PARSING = 0x0C00;
	/**
	 * Starter states stored per endpoint in mServiceEndpointsStarterMap; parsing stores
	 * AGENT_STARTER_NONE for each profile.
	 */
	public static final int AGENT_STARTER_NONE = 0x0100;
	public static final int AGENT_STARTER_NORMAL = 0x0102;
	public static final int AGENT_STARTER_REGISTRATION = 0x0101;



	/**
	 * Reads only the meta-data here; parsing waits until a lookup needs it. A missing package is
	 * logged and leaves mString null.
	 */
	private SAConfigUtil(Context context) {
		this.mContext = context;
		try {
			Bundle uMetaData = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;


			if (uMetaData != null) {
				mString = uMetaData.getString(CONFIG_META_SERVICES_FILE_LOCATION);
			} else {
				Log.w(TAG, "No meta data present in the manifest");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Splits a path string at its last path separator and last extension separator.
	 */
	static class Filename {
		private String fullPath;
		private char pathSeparator, extensionSeparator;

		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = sep;
			extensionSeparator = ext;
		}

		/**
		 * With no extension separator, lastIndexOf gives -1, so the whole string is returned.
		 */
		public String extension() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			return fullPath.substring(dot + 1);
		}


		/**
		 * Example: "res/xml/services.xml" with '/' and '.' gives sep 7 and dot 16, so substring(8,
		 * 16) is "services". With no '.', dot is -1 and substring throws
		 * StringIndexOutOfBoundsException.
		 */
		public String filename() { // gets filename without extension
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}

		public String path() {
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(0, sep);
		}
	}

	/**
	 * Fills applicationName and both endpoint maps from the XML resource. It returns true or
	 * throws; it never returns false.
	 */
	private boolean parseServicesXML() {
		XmlResourceParser uParser = null;
		int eventType = 0;


		String uImplClassName = null;
		String profileid = null;
		String profileVersion = null;
		int iTransportId = 0;
		boolean bConsumer = false;
		List<SAServiceChannelDescription> channelList = new ArrayList<SAServiceChannelDescription>();

		try {
			// Only the bare file name is used: it is looked up as an xml resource of this package,
			// so any directory and extension in the meta-data are ignored. A null mString throws
			// NullPointerException inside filename().
			Filename myFile = new Filename(mString, '/', '.');
			int id = mContext.getResources().getIdentifier(myFile.filename(),
					"xml", mContext.getPackageName());
			uParser = mContext.getResources().getXml(id);

		} catch (Resources.NotFoundException e) {
			// An unknown name gives identifier 0, and getXml then throws; that error is rethrown
			// with a message naming /res/xml.
			throw new Resources.NotFoundException(
					"Accessory services configuration file not found at /res/xml.");

		}
		try {
			if (uParser != null) {
				eventType = uParser.getEventType();
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException("Wrong Schema of xml file. Please check");
		}

		// Pull loop: handles the current event, then advances with next() at the bottom until
		// END_DOCUMENT.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				Log.v(TAG, "Start document");
			} else if (eventType == XmlPullParser.START_TAG) {
				// Grab the name of current start tag.
				String name = uParser.getName();
				Log.v(TAG, "Start TAG " + name);
				if (name.equals("application")) {
					applicationName = uParser.getAttributeValue(null, "name");
					
					validateAttribute("application", applicationName,SA_ERROR_INVALID_APPLICATION_NAME);
					Log.v(TAG,
							"Application Name: ALE_NAME: " + applicationName);
				} else if (name.equals("serviceProfile")) {
					uImplClassName = uParser.getAttributeValue(null,
							"serviceImpl");
					validateAttribute("serviceImpl",
							uImplClassName, SA_ERROR_INVALID_SERVICE_IMPL);
					String profileName = uParser.getAttributeValue(null, "name");
					validateAttribute("name", profileName,SA_ERROR_INVALID_PROFILE_NAME);
					// role must be exactly "consumer" or "provider"; any other value aborts
					// parsing.
					String uServiceRole = uParser.getAttributeValue(null,
							"role");
					if (uServiceRole.equals("consumer")) {
						bConsumer = true;
					} else if (uServiceRole.equals("provider")) {
						bConsumer = false;
					} else {
						throw new RuntimeException("Xml attribute is invalid. "
								+ uServiceRole);
					}
					profileid = uParser.getAttributeValue(null, "id");
					
					validateAttribute("id", profileid,
							SA_ERROR_INVALID_PROFILE_ID);
					Log.v(TAG,
							"profileId:"
									+ uParser.getAttributeValue(null, "id"));
					profileVersion = uParser.getAttributeValue(null, "version");
					validateAttribute("version", profileVersion,
							SA_ERROR_INVALID_PROFILE_VERSION);
					Log.v(TAG,
							"profileVersion:"
									+ uParser.getAttributeValue(null, "version"));
				} else if (name.equals("transport")) {
					String transportId=uParser.getAttributeValue(null, "type");
					validateAttribute("Transport",transportId,SA_ERROR_INVALID_TRANSPORT_TYPE);
					// Transport types are ORed into a bitmask, so several transport tags combine.
					// Example: BLE then BT gives 4 | 2 = 6, and TRANSPORT_ALL sets all eight low
					// bits (0xff). An unrecognised type leaves the mask unchanged.
					if (transportId.equalsIgnoreCase("TRANSPORT_BLE")) {
						iTransportId = iTransportId | 4;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_BT")) {
						iTransportId = iTransportId | 2;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_USB")) {
						iTransportId = iTransportId | 8;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_WIFI")) {
						iTransportId = iTransportId | 1;
					}
					else if (transportId.equalsIgnoreCase("TRANSPORT_ALL")) {
						iTransportId = iTransportId | 0xff;
					}
					Log.i(TAG, "type:" + uParser.getAttributeValue(null, "type"));
					Log.i(TAG, "type value:" + String.valueOf(iTransportId));

				} else if (name.equals("serviceChannel")) {
					String id = uParser.getAttributeValue(null, "id");
					validateAttribute("serviceChannel/id", id, SA_ERROR_INVALID_CHANNEL_ID);
					String QoSDataRate=uParser.getAttributeValue(null, "qosDataRate");
					validateAttribute("serviceChannel/qoSDataRate", QoSDataRate, SA_ERROR_INVALID_CHANNEL_QOS_RATE);
					Log.i(TAG, "QoSDataRate:" + uParser.getAttributeValue(null, "qoSDataRate"));
					String QoSPriority=uParser.getAttributeValue(null, "qosPriority");
					validateAttribute("serviceChannel/qoSPriority", QoSPriority, SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY);
					Log.i(TAG, "QoSPriority:" + uParser.getAttributeValue(null, "qoSPriority"));
					String QoSType=uParser.getAttributeValue(null, "qosType");
					validateAttribute("serviceChannel/qoSType", QoSType, SA_ERROR_INVALID_CHANNEL_QOS_TYPE);
					Log.i(TAG, "QoSType:" + uParser.getAttributeValue(null, "qoSType"));
					// An unrecognised QoS word leaves its field at 0, the same value as Low or
					// UnrestrictedDatagramInOrder.
					int iQoSDataRate=0;
					int iQoSPriority = 0;
					int iQoSType=0;
					// For data Rate 
					if (QoSDataRate.equalsIgnoreCase("Low")) {
						iQoSDataRate = 0;
					} 
					else if (QoSDataRate.equalsIgnoreCase("High")) {
						iQoSDataRate = 1;
					}
					// For priority
					if (QoSPriority.equalsIgnoreCase("Low")) {
						iQoSPriority = 0;
					} 
					else if (QoSPriority.equalsIgnoreCase("Medium")) {
						iQoSPriority = 1;
					}
					else if (QoSPriority.equalsIgnoreCase("High")) {
						iQoSPriority = 2;
					}
					// For data Type
					if (QoSType.equalsIgnoreCase("RestrictedDatagramInOrder")) {
						iQoSType = 2;
					} 
					else if (QoSType.equalsIgnoreCase("RestrictedDatagramUnOrder")) {
						iQoSType = 3;
					}
					else if (QoSType.equalsIgnoreCase("UnrestrictedDatagramInOrder")) {
						iQoSType = 0;
					}
					else if (QoSType.equalsIgnoreCase("UnrestrictedDatagramUnOrder")) {
						iQoSType = 1;
					}
					// The channel id must be a decimal integer; anything else throws
					// NumberFormatException, which is not caught in this method.
					SAServiceChannelDescription channelDesc= new SAServiceChannelDescription(Integer.parseInt(id), iQoSPriority,iQoSDataRate,iQoSType);
					channelList.add(channelDesc);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = uParser.getName();
				Log.i(TAG, "End TAG " + name);
				// Every channel gathered since the previous serviceProfile end is copied into a
				// new list, so the clear() below does not empty the list passed to
				// makeServiceDescription.
				if (name.equals("serviceProfile")) {
					//Put the implementation Class to service Description
					List<SAServiceChannelDescription> uProfileChannels = new ArrayList<SAServiceChannelDescription>();
					uProfileChannels.addAll(channelList);
					SAServiceDescription.SARole roleOfServiceEndPoint = SAServiceDescription.SARole.CONSUMER;
					if (!bConsumer) {
						roleOfServiceEndPoint = SAServiceDescription.SARole.PROVIDER;
					}
					Log.d(TAG,"application name is known "+
							applicationName + " Please pass it to framework");
					SAServiceDescription sServiceDescription = SAServiceDescriptionAccessor.getDefault().makeServiceDescription(applicationName,profileVersion, uProfileChannels, roleOfServiceEndPoint, iTransportId ,profileid);
					// Both maps are created together on the first profile, so a null check on
					// either one triggers the same parse.
					if(mServiceEndpointsMap == null)
					{
						mServiceEndpointsMap = new HashMap<String, SAServiceDescription>();
						mServiceEndpointsStarterMap = new HashMap<String,Integer>();
					}
					// A duplicate serviceImpl replaces the earlier description and resets that
					// class's starter state to AGENT_STARTER_NONE.
					mServiceEndpointsMap.put(uImplClassName,
							sServiceDescription);
					mServiceEndpointsStarterMap.put(uImplClassName,AGENT_STARTER_NONE);
					Log.i(TAG, "$$$"+sServiceDescription.toString());
					// Only per-profile values are reset here; applicationName and uImplClassName
					// carry over to the next profile.
					profileVersion = null;
					profileid = null;
					iTransportId = 0;
					bConsumer = false;
					channelList.clear();

				}

			} else if (eventType == XmlPullParser.TEXT) {
				String text = uParser.getText();
				Log.i(TAG, "Text " + text);
			}
			// Any failure while advancing the parser, including I/O errors, becomes a
			// RuntimeException.
			try {
				if (uParser != null) {
					eventType = uParser.next();
				}
			} catch (XmlPullParserException e) {
				throw new RuntimeException(
						"Unable to parse the accessory services configuration file");

			} catch (Exception e) {
				throw new RuntimeException("Unable to parse the accessory services configuration file");
			}
		}

		Log.i(TAG, "End document");

		// A file with no serviceProfile element leaves the map null, and that counts as a parse
		// failure.
		if(mServiceEndpointsMap == null)
		{
			throw new RuntimeException(
					"Unable to parse the accessory services configuration file");
		}else{
			return true;
		}
	}
	HashMap<String, SAServiceDescription> mServiceEndpointsMap; 
	HashMap<String, Integer> mServiceEndpointsStarterMap;
	private static SAConfigUtil sOnlyInstance;

	/**
	 * The instance is created on first use without synchronisation; later calls ignore their
	 * context argument.
	 */
	public static SAConfigUtil getDefultInstance(Context context) {
		if (sOnlyInstance == null) {
			sOnlyInstance = new SAConfigUtil(context);
			return sOnlyInstance;
		} else {
			return sOnlyInstance;
		}
	}

	/**
	 * Returns null and logs an error when the class has no profile in the file.
	 */
	SAServiceDescription fetchServicesDescription(String fQServiceClassImplName)
	{    
		if (mServiceEndpointsMap == null) {
			parseServicesXML();
		}
		SAServiceDescription description = null;
		if ((mServiceEndpointsMap.get(fQServiceClassImplName)) != null) 
		{
			description = mServiceEndpointsMap
					.get(fQServiceClassImplName);
		}else{
			Log.e(TAG, "fetchServicesDescription: Class not found in registered list"+fQServiceClassImplName);
		}
		return description;

	}
	
	private void validateAttribute(String attrName, String attrValue,
			int errorCode) {
		if (TextUtils.isEmpty(attrValue)) {
			throw new RuntimeException(
					"Unable to parse the accessory services configuration file :"+attrName);
		}
	}

	public List<String> getListOfServiceEndPoints()
	{
		List<String> listConsumersClasses = null;

		if(mString == null)
		{
			Log.w(TAG, "Application has no metadata.Returning empty list");
			listConsumersClasses= Collections.emptyList();
		}else{
			if (mServiceEndpointsMap == null) {
				parseServicesXML();
			}
			// Copies the keys into a new list on each call; the order follows the HashMap and is
			// not defined.
			listConsumersClasses= new ArrayList<String>(mServiceEndpointsMap.keySet());
			for (String strKey : listConsumersClasses) {
				Log.i(TAG, "KEYS found are" + strKey);
			}
		}
		return listConsumersClasses;
	}

	/**
	 * AgentName must be a configured endpoint class: the Integer value is unboxed, so an unknown
	 * name throws NullPointerException.
	 */
	public int getStarterForAgent(String AgentName)
	{
		if(mServiceEndpointsStarterMap == null){
			Log.d(TAG, "getStarterForAgent: StarterMAP is NULL");
			parseServicesXML();
		}
		return mServiceEndpointsStarterMap.get(AgentName);
	}

	/**
	 * Adds or overwrites the state for any name, configured or not, and always returns true.
	 */
	public boolean setStarterForAgent(String AgentName,int starterValue)
	{
		if(mServiceEndpointsStarterMap == null){
			Log.d(TAG, "setStarterForAgent: StarterMAP is NULL");
			parseServicesXML();
		}
		mServiceEndpointsStarterMap.put(AgentName,starterValue);
		return true;
	}

	public String getLocalApplicationName() {
		// applicationName stays null when the file has no application element, so each call parses
		// again, which also resets every starter state to AGENT_STARTER_NONE.
		if (applicationName==null) {
			parseServicesXML();
		}
		return applicationName;
	}

	/**
	 * Linear scan that returns the first class whose profile id and role both match. When several
	 * match, HashMap order decides which one; it returns null when none match.
	 */
	public String getImplClassName(String serviceProfileId,SAServiceDescription.SARole role) {
		if (mServiceEndpointsMap == null) {
			parseServicesXML();
		}

		String key = null;
		SAServiceDescription seviceDescription = null;
		Iterator<Map.Entry<String, SAServiceDescription>> iter = mServiceEndpointsMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SAServiceDescription> entry = iter
					.next();
			key = entry.getKey();
			seviceDescription = entry.getValue();
			if (SAServiceDescriptionAccessor.getDefault().getServiceProfileId(seviceDescription).equals(serviceProfileId) && 
					SAServiceDescriptionAccessor.getDefault().getRole(seviceDescription) == role)
				return key;
		}
		return null;
	}


}
