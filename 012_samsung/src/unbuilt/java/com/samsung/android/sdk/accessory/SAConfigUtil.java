/*
 * Reads the app's accessory services configuration, an XML resource named by the
 * AccessoryServicesLocation manifest metadata, and holds it in one shared instance. The
 * constructor only records the configured path. The first query runs parseServicesXML, which turns
 * each serviceProfile element into an SAServiceDescription keyed by its serviceImpl class name.
 * Later queries read that map, so the resource is parsed once unless the map or the application
 * name is still null. A malformed or missing configuration shows up as a thrown RuntimeException
 * or Resources.NotFoundException, not as a return value.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;
import com.samsung.accessory.api.SAServiceDescription.SARole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class will parse the Xml file
 */

public class SAConfigUtil {
	private static final String	TAG								= "SAConfigUtil";
	public static final int		SA_ERROR_INVALID_APPLICATION_NAME			= 1;	//Error Codes for XML parsing
	public static final int		SA_ERROR_INVALID_PROFILE_NAME				= 2;
	public static final int		SA_ERROR_INVALID_PROFILE_ID					= 3; 
	public static final int		SA_ERROR_INVALID_PROFILE_ROLE				= 4;
	public static final int		SA_ERROR_INVALID_SERVICE_IMPL				= 5;
	public static final int		SA_ERROR_INVALID_PROFILE_VERSION			= 6;
	public static final int		SA_ERROR_INVALID_TRANSPORT_TYPE				= 7;
	public static final int		SA_ERROR_INVALID_CHANNEL_ID					= 8;
	public static final int		SA_ERROR_INVALID_CHANNEL_QOS_RATE			= 9;
	public static final int		SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY		= 10;
	public static final int		SA_ERROR_INVALID_CHANNEL_QOS_TYPE			= 11;
	public static final int		SA_ERROR_NO_TRANSPORT									= 12;
	public static final int		SA_ERROR_NO_CHANNEL									= 13;
	public static final int		SA_ERROR_NO_SERVICE_PROFILE							= 14;
	public static final int		SA_ERROR_NO_CONFIG_META_DATA									= 15;
	public static final int		SA_ERROR_NO_CONFIG_FILE									= 16;

	public static final int		SA_ERROR_XML_PARSING							= 3072;

	/**
	 * Holds the path from the manifest metadata. It is null when the app declares no metadata or
	 * no such key, and then getListOfServiceEndPoints returns an empty list without parsing.
	 */
	private String				mString;

	/**
	 * Set from the application element's name attribute. This single value is shared by every
	 * profile and passed into each service description.
	 */
	private String                applicationName = null;

	/**
	 * Maps each serviceImpl class name to its description. It stays null until a parse closes at
	 * least one serviceProfile, and a later profile with the same serviceImpl replaces the earlier
	 * one.
	 */
	HashMap<String, SAServiceDescription> mServiceEndpointsMap;

	private static final String	CONFIG_META_SERVICES_FILE_LOCATION	= "AccessoryServicesLocation";

	private final Context		mContext;
	/**
	 * The first Context handed to getDefultInstance is kept; later calls ignore their argument.
	 */
	private static SAConfigUtil		sOnlyInstance;

	private SAConfigUtil(Context context) {
		mContext = context;
		// A missing package or metadata bundle is only logged, which leaves mString null.
		try {
			ApplicationInfo uAppInfo = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			Bundle uMetaData = uAppInfo.metaData;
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
	 * Walks the pull parser event by event, collecting attributes from serviceProfile, transport
	 * and serviceChannel start tags into the locals below. On each serviceProfile end tag it
	 * builds one description from them and resets them for the next profile. It returns true or
	 * throws; it never returns false.
	 */
	private boolean parseServicesXML() {

		String uImplClassName = null;
		String profileid = null;
		String profileVersion = null;
		int iTransportId = 0;
		boolean bConsumer = false;
		List<SAServiceChannelDescription> channelList = new ArrayList<SAServiceChannelDescription>();

		/***********************************************
		 * Open the file and get the XMLPullParser
		 **********************************************/
		XmlResourceParser uParser = null;
		int eventType = 0;
		try {
			// Only the bare file name is used as the xml resource name, so a path
			// res/xml/services.xml gives services. A path with no '.' after its last '/' makes
			// filename throw.
			Filename myFile = new Filename(mString, '/', '.');
			// getIdentifier yields 0 for an unknown name, and getXml then throws
			// Resources.NotFoundException, which is rethrown with a message pointing at res/xml.
			int id = mContext.getResources().getIdentifier(myFile.filename(), "xml", mContext.getPackageName());
			uParser = mContext.getResources().getXml(id);
		} catch (Resources.NotFoundException e) {
			throw new Resources.NotFoundException("Accessory services configuration file not found at /res/xml.");
		}

		if (uParser != null) {
			try {
				eventType = uParser.getEventType();
			} catch (XmlPullParserException e) {
				throw new RuntimeException("Wrong Schema of xml file. Please check");
			}
		}

		/***********************************************
		 * We will start the parsing now
		 **********************************************/

		while (eventType != XmlPullParser.END_DOCUMENT) {

			String name;

			if (eventType == XmlPullParser.START_DOCUMENT) {
				Log.v(TAG, "Start document");
			} else if (eventType == XmlPullParser.START_TAG) {
				name = uParser.getName();
				Log.v(TAG, "Start TAG " + name);
				if (name.equals("application")) {
					applicationName = uParser.getAttributeValue(null, "name");
					validateAttribute("application", applicationName, SA_ERROR_INVALID_APPLICATION_NAME);
					Log.v(TAG, "Application Name: ALE_NAME: " + applicationName);
				} else if (name.equals("serviceProfile")) {
					uImplClassName = uParser.getAttributeValue(null, "serviceImpl");
					validateAttribute("serviceImpl", uImplClassName, SA_ERROR_INVALID_SERVICE_IMPL);
					String serviceName = uParser.getAttributeValue(null, "name");
					validateAttribute("name", serviceName, SA_ERROR_INVALID_PROFILE_NAME);
					String uServiceRole = uParser.getAttributeValue(null, "role");
					// The role must be exactly consumer or provider; any other value throws.
					if (uServiceRole.equals("consumer")) {
						bConsumer = true;
					} else if (uServiceRole.equals("provider")) {
						bConsumer = false;
					} else {
						throw new RuntimeException("Xml attribute is invalid. " + uServiceRole);
					}
					profileid = uParser.getAttributeValue(null, "id");
					validateAttribute("id", profileid, SA_ERROR_INVALID_PROFILE_ID);
					Log.v(TAG, "profileId:" + uParser.getAttributeValue(null, "id"));
					profileVersion = uParser.getAttributeValue(null, "version");
					validateAttribute("version", profileVersion, SA_ERROR_INVALID_PROFILE_VERSION);
					Log.v(TAG, "profileVersion:" + uParser.getAttributeValue(null, "version"));

				} else if (name.equals("transport")) {
					// Each transport tag ORs one bit into the profile's mask, so BT followed by
					// BLE gives 2 | 4 = 6. USB adds 8, ALL sets 255, and an unrecognised type
					// leaves the mask unchanged.
					String transportId = uParser.getAttributeValue(null, "type");
					validateAttribute("Transport", transportId, SA_ERROR_INVALID_TRANSPORT_TYPE);
					if (transportId.equalsIgnoreCase("TRANSPORT_BLE")) {
						iTransportId = iTransportId | SAManagerAgent.TRANSPORT_BLE;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_BT")) {
						iTransportId = iTransportId | SAManagerAgent.TRANSPORT_BT;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_USB")) {
						iTransportId = iTransportId | 8;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_WIFI")) {
						iTransportId = iTransportId | SAManagerAgent.TRANSPORT_WIFI;
					} else if (transportId.equalsIgnoreCase("TRANSPORT_ALL")) {
						iTransportId = iTransportId | SAManagerAgent.TRANSPORT_ALL;
					}

					Log.i(TAG, "type:" + uParser.getAttributeValue(null, "type"));
					Log.i(TAG, "type value:" + String.valueOf(iTransportId));
				} else if (name.equals("serviceChannel")) {
					String id = uParser.getAttributeValue(null, "id");
					validateAttribute("serviceChannel/id", id, SA_ERROR_INVALID_CHANNEL_ID);
					String QoSDataRate = uParser.getAttributeValue(null, "qosDataRate");
					validateAttribute("serviceChannel/qoSDataRate", QoSDataRate, SA_ERROR_INVALID_CHANNEL_QOS_RATE);
					Log.i(TAG, "QoSDataRate:" + uParser.getAttributeValue(null, "qoSDataRate"));
					String QoSPriority = uParser.getAttributeValue(null, "qosPriority");
					validateAttribute("serviceChannel/qoSPriority", QoSPriority, SA_ERROR_INVALID_CHANNEL_QOS_PRIORITY);
					Log.i(TAG, "QoSPriority:" + uParser.getAttributeValue(null, "qoSPriority"));
					String QoSType = uParser.getAttributeValue(null, "qosType");
					validateAttribute("serviceChannel/qoSType", QoSType, SA_ERROR_INVALID_CHANNEL_QOS_TYPE);
					Log.i(TAG, "QoSType:" + uParser.getAttributeValue(null, "qoSType"));
					// Unrecognised QoS words fall back to 0. Data rate maps Low to 0 and High to
					// 1; priority maps Low to 0, Medium to 1 and High to 2.
					int iQoSDataRate = 0;
					if (QoSDataRate.equalsIgnoreCase("Low")) {
						iQoSDataRate = 0;
					} else if (QoSDataRate.equalsIgnoreCase("High")) {
						iQoSDataRate = 1;
					}
					int iQoSPriority = 0;
					if (QoSPriority.equalsIgnoreCase("Low")) {
						iQoSPriority = 0;
					} else if (QoSPriority.equalsIgnoreCase("Medium")) {
						iQoSPriority = 1;
					} else if (QoSPriority.equalsIgnoreCase("High")) {
						iQoSPriority = 2;
					}
					// Types map UnrestrictedDatagramInOrder to 0, UnrestrictedDatagramUnOrder to
					// 1, RestrictedDatagramInOrder to 2 and RestrictedDatagramUnOrder to 3; any
					// other string gives 0.
					int iQoSType = 0;
					if (QoSType.equalsIgnoreCase("RestrictedDatagramInOrder")) {
						iQoSType = 2;
					} else if (QoSType.equalsIgnoreCase("RestrictedDatagramUnOrder")) {
						iQoSType = 3;
					} else if (QoSType.equalsIgnoreCase("UnrestrictedDatagramInOrder")) {
						iQoSType = 0;
					} else if (QoSType.equalsIgnoreCase("UnrestrictedDatagramUnOrder")) {
						iQoSType = 1;
					}

					// The channel id must parse as a decimal int, or NumberFormatException escapes
					// the parse. Channels accumulate until the enclosing serviceProfile ends.
					SAServiceChannelDescription channelDesc = new SAServiceChannelDescription(
							Integer.parseInt(id), iQoSPriority, iQoSDataRate, iQoSType);
					channelList.add(channelDesc);

				}
			} else if (eventType == XmlPullParser.END_TAG) {
				name = uParser.getName();
				Log.i(TAG, "End TAG " + name);
				if (name.equals("serviceProfile")) {
					// The channels are copied into a new list because channelList is cleared below
					// for the next profile.
					List<SAServiceChannelDescription> uProfileChannels = new ArrayList<SAServiceChannelDescription>();
					uProfileChannels.addAll(channelList);
					SARole roleOfServiceEndPoint = SARole.CONSUMER;
					if (!bConsumer) {
						roleOfServiceEndPoint = SARole.PROVIDER;
					}
					Log.d(TAG, "application name is known " + applicationName + " Please pass it to framework");
					//application name should be passed to framework
					SAServiceDescription sServiceDescription = SAServiceDescriptionAccessor.getDefault().makeServiceDescription(applicationName,
							profileVersion, uProfileChannels, roleOfServiceEndPoint,
							iTransportId, profileid);
					if (mServiceEndpointsMap == null) {
						mServiceEndpointsMap = new HashMap<String, SAServiceDescription>();
					}
					mServiceEndpointsMap.put(uImplClassName, sServiceDescription);
					Log.i(TAG, "$$$" + sServiceDescription.toString());
					// Resets per-profile state. uImplClassName is simply overwritten by the next
					// serviceProfile tag, and applicationName carries over to every later profile.
					profileVersion = null;
					profileid = null;
					iTransportId = 0;
					bConsumer = false;
					channelList.clear();
				}
			} else if (eventType == XmlPullParser.TEXT) {
				name = uParser.getText();
				Log.i(TAG, "Text " + name);
			}
			// Any exception while advancing the parser, including I/O errors, is turned into a
			// RuntimeException.
			if (uParser != null) {

				try {
					eventType = uParser.next();
				} catch (XmlPullParserException e) {
					throw new RuntimeException("Unable to parse the accessory services configuration file");
				} catch (Exception e) {
					throw new RuntimeException("Unable to parse the accessory services configuration file");
				}
			}
		}
		Log.i(TAG, "End document");
		// A document with no closed serviceProfile counts as an error, so callers can rely on the
		// map being non-null once a parse returns.
		if (mServiceEndpointsMap == null) {
			throw new RuntimeException("Unable to parse the accessory services configuration file");
		}
		return true;

	}

	public static SAConfigUtil getDefultInstance(Context context) {
		if (sOnlyInstance == null) {
			sOnlyInstance = new SAConfigUtil(context);
		}
		return sOnlyInstance;
	}

	/**
	 * Parses on first use, then returns the description registered for the fully qualified class
	 * name. When none is registered, it logs and returns null.
	 */
	SAServiceDescription fetchServicesDescription(String fQServiceClassImplName) {

		if (mServiceEndpointsMap == null) {
			parseServicesXML();
		}
		if (mServiceEndpointsMap.get(fQServiceClassImplName) != null) {
			return mServiceEndpointsMap.get(fQServiceClassImplName);
		} else {
			Log.e(TAG, "fetchServicesDescription: Class not found in registered list" + fQServiceClassImplName);
		}
		return null;
	}

	/**
	 * TextUtils.isEmpty treats null and an empty value alike, so a missing attribute and an empty
	 * one both throw a RuntimeException naming attrName.
	 */
	private void validateAttribute(String attrName, String attrValue, int errorCode) {
		if (TextUtils.isEmpty(attrValue)) {
			throw new RuntimeException("Unable to parse the accessory services configuration file :" + attrName);
		}

	}

	public List<String> getListOfServiceEndPoints() {

		List<String> listConsumersClasses;
		if (mString == null) {
			Log.w(TAG, "Application has no metadata.Returning empty list");
			listConsumersClasses = Collections.<String>emptyList();
		} else {
			if (mServiceEndpointsMap == null) {
				parseServicesXML();
			}
			// Returns a new list holding every serviceImpl class name, in HashMap iteration order.
			listConsumersClasses = new ArrayList<String>(mServiceEndpointsMap.keySet());
			for (String s : listConsumersClasses) {
				Log.i(TAG, "KEYS found are" + s);
			}
		}
		return listConsumersClasses;
	}

	public String getLocalApplicationName() {

		// Parses whenever no application name has been found yet. A configuration without an
		// application element is therefore re-parsed on every call, and this method returns null.
		if (applicationName == null) {
			parseServicesXML();
		}
		return applicationName;
	}

	public String getImplClassName(String serviceProfileId, SARole role) {

		if (mServiceEndpointsMap == null) {
			parseServicesXML();
		}
		String fqClassName = null;;
		//Iterate the map and find the profileID and role
		for (Map.Entry<String, SAServiceDescription> entry : mServiceEndpointsMap.entrySet()) {
			fqClassName = entry.getKey();
			SAServiceDescription seviceDescription = entry.getValue();
			if (SAServiceDescriptionAccessor.getDefault().getServiceProfileId(seviceDescription).equals(serviceProfileId) && SAServiceDescriptionAccessor.getDefault().getRole(seviceDescription) == role) {
				return fqClassName;
			}
		}
		return null;
	}

	/**
	 * Splits a path string at its last pathSeparator and its last extensionSeparator; only
	 * filename is used in this file.
	 */
	static class Filename {
		private String	fullPath;
		private char	pathSeparator, extensionSeparator;

		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = sep;
			extensionSeparator = ext;
		}

		/**
		 * With no extensionSeparator present, dot is -1, so the whole string is returned.
		 */
		public String extension() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			return fullPath.substring(dot + 1);
		}

		// gets filename without path and extension
		public String filename() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}

		/**
		 * With no pathSeparator present, sep is -1 and substring(0, -1) throws.
		 */
		public String path() {
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(0, sep);
		}
	}
}
