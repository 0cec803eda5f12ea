/*
 * Keeps three lists of notification apps (alert, normal and 'more') and a settings record for the
 * connected wearable. Each is stored as an XML file in a subfolder of the app's files directory
 * named after the wearable's device type. A lazily created singleton builds these paths and reads
 * the files in its constructor, copying missing alert and normal files from bundled assets. It
 * then rebuilds the normal and 'more' lists from installed packages on a background thread.
 * Setters replace a list and write it to disk on a new thread, but only after that rebuild has set
 * isListCreated; the writes share one lock. Lookups by package name or app id search the lists in
 * normal, more, alert order, and the settings decide whether a marked app is reported at all.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.st.StatusManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds mutable shared state that background threads and callers reach through the static
 * instance; the list fields are replaced by reference and never copied.
 */
public class NotificationManager {

	private static final String TAG = "NotificationManager";
	private static NotificationManager instance = null;
	/**
	 * The three list selectors are distinct bits and the helpers test them with a mask. A value
	 * with several bits set therefore picks one list by each helper's check order, while
	 * isExistAndMarked searches every flagged list.
	 */
	public static final int NOTI_ALERT = 1;	// alert notification id, 1<<0
	public static final int NOTI_NORMAL = 4;	// normal notification id, 1<<2
	private static final int NOTI_MORE = 2;

	private final Context context;
	private ArrayList<NotificationApp> alertNotificationsListApp;
	private ArrayList<NotificationApp> normalNotificationsListApp;
	private ArrayList<NotificationApp> moreNotificationsListApp;

	/**
	 * Not final, because the constructor prefixes each name with the device-type folder; every
	 * read and write joins the result to the files directory.
	 */
	private String XML_ALERT_NOTIFICATIONS = "notification_alertnotifications.xml";
	private String XML_NORMAL_NOTIFICATIONS = "notification_normalnotifications.xml";
	private String XML_MORE_NOTIFICATIONS = "notification_morenotifications.xml";
	private String XML_SETTINGS_NOTIFICATIONS = "notification_settings.xml";

	private static final String SETTING_IS_ON = "IS_ENABLED";
	private static final String SETTING_PREVIEW_MESSAGE = "PREVIEW_MESSAGE";
	private static final String SETTING_LIMIT_NOTIFICATION = "LIMIT_NOTIFICATION";
	private static final String SETTING_SCREEN_ONOFF = "SCREEN_ONOFF";

	/**
	 * Set when the constructor can't resolve a device type; getInstance then destroys the object
	 * and returns null.
	 */
	private boolean failed = false;

	/**
	 * Gates saveListInThread. It becomes true only when createAppList finishes, and destroy resets
	 * it, so earlier setter calls change memory but not the files.
	 */
	private boolean isListCreated = false;

	/**
	 * Lock that serializes the background XML writes so two save threads never build and write
	 * files at the same time.
	 */
	private final Object sync = new Object();

	/**
	 * Needs a known wearable and its device type; on any of the three early returns, failed is set
	 * and the lists stay empty.
	 */
	private NotificationManager(Context c) {
		this.alertNotificationsListApp = new ArrayList<NotificationApp>();
		this.normalNotificationsListApp = new ArrayList<NotificationApp>();
		this.moreNotificationsListApp = new ArrayList<NotificationApp>();
		this.context = c;

		StatusManager statusManager = StatusManager.getInstance();

		Log.d(TAG, "statusManager.getAllWearableStatus().size() = " + statusManager.getAllWearableStatus().size());

		// no wearable known yet, nothing to load
		if(statusManager.getAllWearableStatus().size()==0)
		{
			this.failed = true;
			Log.e(TAG,"RETURN due to getAllWearableStatus().size is 0");
			return;
		}
		// If the remote call throws, the id stays null and getWearableStatus is asked for a null
		// id.
		String connectedWearableDeviceID = null;
		try {
			connectedWearableDeviceID = ICHostManager.getInstance()
					.getConnectedWearableDeviceID();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		DeviceInfo deviceInfo = statusManager.getWearableStatus(c,connectedWearableDeviceID);
		if(deviceInfo==null){
			this.failed = true;
			Log.e(TAG, TAG + "() deviceInfo is null... cannot get deviceType!!");
			return;
		}

		String deviceType = deviceInfo.getDeviceType();
		if (deviceType == null) {
			this.failed = true;
			Log.e(TAG, TAG + "() deviceType is null... cannot get deviceType!!");
			return;
		}

		// Runs only after a device type is found, so a failed construction never touches the
		// notification-access setting.
		setNotificationAccess(context);

		Log.d(TAG, "deviceType = " + deviceType);

		// For example, with device type "watchA" this is "<filesDir>/watchA/"; the folder must
		// exist before saveDocToXMLFile can create files in it.
		String pathToFiles = context.getFilesDir().getPath()
				+ File.separator + deviceType + File.separator;
		File baseF = new File(pathToFiles);
		if (baseF != null && !baseF.exists()) {
			boolean baseFolderCreated = baseF.mkdirs();
			Log.e(TAG, "base folder [" + baseF + "] was created = "
					+ baseFolderCreated);
		}

		// After this step the alert file name is, for example,
		// "watchA/notification_alertnotifications.xml", relative to the files directory.
		XML_ALERT_NOTIFICATIONS = deviceType + File.separator
				+ XML_ALERT_NOTIFICATIONS;
		XML_NORMAL_NOTIFICATIONS = deviceType + File.separator
				+ XML_NORMAL_NOTIFICATIONS;
		XML_MORE_NOTIFICATIONS = deviceType + File.separator
				+ XML_MORE_NOTIFICATIONS;
		XML_SETTINGS_NOTIFICATIONS = deviceType + File.separator
				+ XML_SETTINGS_NOTIFICATIONS;

		Log.d(TAG, "XML_ALERT_NOTIFICATIONS = " + XML_ALERT_NOTIFICATIONS);
		Log.d(TAG, "XML_NORMAL_NOTIFICATIONS = " + XML_NORMAL_NOTIFICATIONS);
		Log.d(TAG, "XML_MORE_NOTIFICATIONS = " + XML_MORE_NOTIFICATIONS);

		try {
			// first we read alert notifications file, if there is nothing then
			// copy it from assets
			if (readXML(NOTI_ALERT) == false) {
				Log.d(TAG, "file [" + XML_ALERT_NOTIFICATIONS
						+ "] does not exist, so let's copy from assets folder");
				String XML_ASSERT_ALERT_NOTIFICATIONS_SAMSUNG_DEVICES = "notification_alertnotifications_samsung.xml";
				String XML_ASSERT_ALERT_NOTIFICATIONS_NOTSAMSUNG_DEVICES = "notification_alertnotifications_notsamsung.xml";
				// The asset variant depends on Utils.isSamsungDevice(). copyFileFromAsset deletes
				// a partly written destination, so a failed copy leaves no file behind.
				copyFileFromAsset(context,
						Utils.isSamsungDevice() ? XML_ASSERT_ALERT_NOTIFICATIONS_SAMSUNG_DEVICES
								: XML_ASSERT_ALERT_NOTIFICATIONS_NOTSAMSUNG_DEVICES,
						XML_ALERT_NOTIFICATIONS);
				Log.d(TAG, "copied, try to parse");
				readXML(NOTI_ALERT);
			}
			Log.d(TAG, "file [" + XML_ALERT_NOTIFICATIONS
					+ "] parsed correctly");

			// then we read normal notifications file, if there is nothing then
			// copy it from assets
			if (readXML(NOTI_NORMAL) == false) {
				Log.d(TAG, "file [" + XML_NORMAL_NOTIFICATIONS
						+ "] does not exist, so let's copy from assets folder");
				String XML_ASSERT_NORMAL_NOTIFICATIONS_SAMSUNG_DEVICES = "notification_normalnotifications_samsung.xml";
				String XML_ASSERT_NORMAL_NOTIFICATIONS_NOTSAMSUNG_DEVICES = "notification_normalnotifications_notsamsung.xml";
				copyFileFromAsset(context,
						Utils.isSamsungDevice() ? XML_ASSERT_NORMAL_NOTIFICATIONS_SAMSUNG_DEVICES
								: XML_ASSERT_NORMAL_NOTIFICATIONS_NOTSAMSUNG_DEVICES,
						XML_NORMAL_NOTIFICATIONS);
				Log.d(TAG, "copied, try to parse");
				readXML(NOTI_NORMAL);
			}
			Log.d(TAG, "file [" + XML_NORMAL_NOTIFICATIONS
					+ "] parsed correctly");

			// then we read 'more' file (for notifications section)
			readXML(NOTI_MORE);

			// build the app lists in background
			new Thread() {
				public void run() {
					createAppList(NotificationManager.this.context);
					Log.d(TAG, "send update activity list Intent3");
				};
			}.start();

		} catch (Exception e) {
			Log.e(TAG, "Exception while loading app list");
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so only one thread constructs the singleton. A construction that fails is
	 * destroyed right away, so this returns null and the next call tries again; callers must
	 * handle null.
	 */
	public static synchronized NotificationManager getInstance() {
		Log.d(TAG, "getInstance starts");
		if (instance == null) {
			Log.d(TAG, "try to create new object");
			instance = new NotificationManager(HMApplication.getAppContext());
		}
		if (instance != null && instance.failed) {
			Log.d(TAG, "object shall be destroyed");
			instance.destroy();
		}

		return instance;
	}

	/**
	 * Clears the static reference even when this object is no longer the current singleton. Code
	 * still holding this object can read its lists, but its saves are disabled because
	 * isListCreated is false.
	 */
	public void destroy() {
		instance = null;
		isListCreated = false;
		Log.d(TAG, "instance is destroyed");
	}

	/**
	 * Stores the caller's list itself, so later changes by the caller are seen here and by the
	 * pending save thread.
	 */
	public void setAlertNotificationsAppList(
			ArrayList<NotificationApp> l) {
		Log.d(TAG, "setAlertNotificationsAppList");
		this.alertNotificationsListApp = l;
		try {
			saveListInThread(NotificationManager.NOTI_ALERT, alertNotificationsListApp);
		} catch (Exception e) {
			Log.e(TAG, "Exception while saving app list");
			e.printStackTrace();
		}
	}

	public void setNormalNotificationsAppList(
			ArrayList<NotificationApp> l) {
		Log.d(TAG, "setNormalNotificationsAppList");
		this.normalNotificationsListApp = l;
		try {
			saveListInThread(NotificationManager.NOTI_NORMAL, normalNotificationsListApp);
		} catch (Exception e) {
			Log.e(TAG, "Exception while saving app list");
			e.printStackTrace();
		}
	}

	public void setMoreNotificationsAppList(
			ArrayList<NotificationApp> l) {
		Log.d(TAG, "setMoreNotificationsAppList");
		this.moreNotificationsListApp = l;
		// Sorts the caller's list in place by label before saving; every label must be non-null
		// for compareTo.
		Collections.sort(this.moreNotificationsListApp, new AppListComparator());
		try {
			saveListInThread(NotificationManager.NOTI_MORE, moreNotificationsListApp);
		} catch (Exception e) {
			Log.e(TAG, "Exception while saving app list");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, not a copy, and logs every entry each time it is called.
	 */
	public ArrayList<NotificationApp> getAlertNotiAppList() {
		if(alertNotificationsListApp!=null){
			Log.d(TAG, "getAlertNotiAppList, size = "+alertNotificationsListApp.size());
			printNotificationListInformation(alertNotificationsListApp);
		}else{
			Log.e(TAG, "getAlertNotiAppList, alertNotificationsListApp is NULL");
		}
		return alertNotificationsListApp;
	}

	public ArrayList<NotificationApp> getNormalNotiAppList() {
		if(normalNotificationsListApp!=null){
			Log.d(TAG, "getNormalNotiAppList, size = "+normalNotificationsListApp.size());
			printNotificationListInformation(normalNotificationsListApp);
		}else{
			Log.e(TAG, "getAlertNotiAppList, normalNotificationsListApp is NULL");
		}
		return normalNotificationsListApp;
	}

	public ArrayList<NotificationApp> getMoreNotiAppList() {
		if(moreNotificationsListApp!=null){
			Log.d(TAG, "getMoreNotiAppList, size = "+moreNotificationsListApp.size());
			printNotificationListInformation(moreNotificationsListApp);
		}else{
			Log.e(TAG, "getAlertNotiAppList, moreNotificationsListApp is NULL");
		}
		return moreNotificationsListApp;
	}

	private void printNotificationListInformation(ArrayList<NotificationApp> list){
		if(list!=null){
			for(NotificationApp app:list){
				Log.d(TAG, "app: getPackageName ["+app.getPackageName()+"], getAppId ["+app.getAppId()+"], getLabel ["+app.getLabel()+"], getMark ["+app.getMark()+"], getMaxByte ["+app.getMaxByte()+"]");
			}
		}
	}

	public boolean isListCreated(){
		return isListCreated;
	}

	/**
	 * Tries normal, then more, then alert, and stops at the first list that contains the package;
	 * the found entry is not returned to the caller.
	 */
	public void setAppMarked(String packageName, boolean marked) {
		NotificationApp res = null;
		res = setAppMarked(NOTI_NORMAL, packageName, marked);
		if(res==null){
			res = setAppMarked(NOTI_MORE, packageName, marked);
		}
		if(res==null){
			res = setAppMarked(NOTI_ALERT, packageName, marked);
		}
	}

	/**
	 * Only the first entry whose package name matches, ignoring case, is updated; the whole list
	 * is then saved on a background thread.
	 */
	private NotificationApp setAppMarked(int typeNotification, String packageName, boolean marked){
		NotificationApp res = null;
		ArrayList<NotificationApp> list = null;
		if ((typeNotification & NOTI_MORE) == NOTI_MORE) {
			list = this.moreNotificationsListApp;
		} else if ((typeNotification & NOTI_NORMAL) == NOTI_NORMAL) {
			list = this.normalNotificationsListApp;
		} else if ((typeNotification & NOTI_ALERT) == NOTI_ALERT) {
			list = this.alertNotificationsListApp;
		}
		if (list != null) {
			for (NotificationApp app : list) {
				if (app.getPackageName().equalsIgnoreCase(packageName)) {
					res  = app;
					app.setMark(marked);
					try {
						saveListInThread(typeNotification, list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		return res;
	}

	/**
	 * hash % 32517 lies in -32516..32516. Adding 32767 + 250 gives ids in 501..65533. For example,
	 * a hash of 100000 gives 2449 + 33017 = 35466, and a hash of -5 gives 33012.
	 */
	private int generateAppID(String pack) {
		int hash = pack.hashCode();
		int DEFAULT_APP_ID_VALUE = 250;
		return (hash % 32517) + Short.MAX_VALUE + DEFAULT_APP_ID_VALUE;
	}
	
	/**
	 * A predefined id from Utils takes precedence; only packages without one get the hash-based
	 * id.
	 */
	private int getAppId(String pack) {
		Integer predefinedAppId = Utils.getPredefinedAppId(context, pack);
		Log.d(TAG, "predefinedAppId ["+predefinedAppId+"], for package ["+pack+"]");
		return predefinedAppId != null ? predefinedAppId : (generateAppID(pack));
	}

	/**
	 * Overwrites the app's id on every call, including for existing entries reused in
	 * createAppList.
	 */
	public void addToList(ArrayList<NotificationApp> list, NotificationApp app){
		app.setAppId(getAppId(app.getPackageName()));
		list.add(app);
	}

	/**
	 * Runs on the constructor's background thread. It merges the installed packages into copies of
	 * the loaded lists and installs the results through the setters.
	 */
	private void createAppList(Context context) {

		List<PackageInfo> pkgAppsListforNormalNotification = Utils
				.getListOfApplicableAppsForNormalNotifications(context);

		ArrayList<NotificationApp> normalNotiListApp;
		// This builds onto a copy of the current normal list, which replaces the field at the end.
		// Entries are only added or updated here; packages no longer found stay in the list.
		if (getNormalNotiAppList() == null) {
			normalNotiListApp = new ArrayList<NotificationApp>();
		} else {
			normalNotiListApp = new ArrayList<NotificationApp>(getNormalNotiAppList());
		}

		ArrayList<NotificationApp> moreNotiListApp1;
		// moreNotiListApp1 is a copy of the current 'more' list. It supplies earlier entries whose
		// marks must survive the rebuild, and new apps are appended to it as well.
		if (getMoreNotiAppList() == null) {
			moreNotiListApp1 = new ArrayList<NotificationApp>();
		} else {
			moreNotiListApp1 = new ArrayList<NotificationApp>(getMoreNotiAppList());
		}

		ArrayList<NotificationApp> moreNotiListApp2 = new ArrayList<NotificationApp>();
		
		ArrayList<NotificationApp> masterListApp = new ArrayList<NotificationApp>();

		// First pass: packages that qualify for normal notifications. Each gets its
		// package-manager label, a max byte count of 25 and the isDefaultOnPackage flag.
		for (PackageInfo pInfo : pkgAppsListforNormalNotification) {
			final String pkg = pInfo.packageName;
			try {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(pkg, 0);
				String label = (String) context.getPackageManager()
						.getApplicationLabel(applicationInfo);
				boolean defaultSet = Utils.isDefaultOnPackage(pkg);
				NotificationApp app = new NotificationApp(pkg, label,
						25,
						defaultSet);
				if (Utils.isExcludeNormalApp(app)) {
					Log.d(TAG, "exclude package from normal notifications = "
							+ pkg);
					continue;
				}
				// checkNormalNotification repeats this eligibility test and is passed defaultSet
				// false, so it never forces the mark on here.
				if (Utils
						.isEligibleForNormalNotification(context, pkg) == true) {
					checkNormalNotification(normalNotiListApp, app, false);
					
					// A declared master package is recorded under the same label so that it is
					// kept out of the 'more' list in the second pass.
					String masterAppPackageName = Utils.hasMasterAppInManifest(context, pkg);
					if(masterAppPackageName!=null){
						masterListApp.add(new NotificationApp(masterAppPackageName,
								label,
								25,
								false));
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Second pass: applicable activities. Several activities can share a package, so the loop
		// dedupes by package name.
		List<ResolveInfo> pkgAppsList = Utils.getListOfApplicableApps(context);
		for (ResolveInfo rInfo : pkgAppsList) {
			final String pkg = rInfo.activityInfo.applicationInfo.packageName;
			final String label = rInfo.activityInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			boolean defaultSet = Utils.isDefaultOnPackage(pkg);
			NotificationApp app = new NotificationApp(pkg, label,
					25, defaultSet);
			if (Utils.isExcludeApp(app)) {
				continue;
			}

			// apps already in the normal or master lists do not go to 'more'
			if (Utils.isExistApp(normalNotiListApp, pkg) != null
					|| Utils.isExistApp(masterListApp, pkg) != null) {
				continue;
			}

			// A package found in the earlier 'more' list reuses that entry, so its saved mark
			// survives; only its label is refreshed.
			NotificationApp helperApp = Utils.isExistApp(moreNotiListApp1, app.getPackageName());

			if (helperApp != null) {
				Log.d(TAG, "NOT added to list1");
				NotificationApp helperApp1 = helperApp;
				if (helperApp1 != null) {
					updateAppNameForNotificationApp(context, helperApp1);
				}
				if (Utils
						.isExistApp(moreNotiListApp2, app.getPackageName()) == null) {
					addToList(moreNotiListApp2, helperApp1);
					Log.d(TAG, "added to list2");
				}
				continue;
			}

			// Appending to list1 as well makes a later activity of the same package match at the
			// lookup above, so the package is not added twice.
			moreNotiListApp1.add(app);
			addToList(moreNotiListApp2, app);
			Log.d(TAG, "added to both lists");

		}

		// On devices where the device check fails, the phone package is added to the 'more' list
		// unless it is already there; if the package doesn't exist, it is skipped.
		boolean isSamsung = Utils.isSamsungDevice();
		if (!isSamsung) {
			final PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo("com.android.phone", 0);
				final String label = pm.getApplicationLabel(applicationInfo).toString();
				NotificationApp app = new NotificationApp("com.android.phone", label,
						25, false);
				if (Utils.isExistApp(moreNotiListApp2, app.getPackageName()) == null) {

					addToList(moreNotiListApp2, app);
					Log.d(TAG, "call app added to list2");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "try to set list of app to Manager");
		// isListCreated is still false at this point, so these calls replace the fields (and sort
		// the 'more' list) without writing any file.
		setAlertNotificationsAppList(alertNotificationsListApp);
		setNormalNotificationsAppList(normalNotiListApp);
		setMoreNotificationsAppList(moreNotiListApp2);

		Log.d(TAG, "list is setted");
		Log.d(TAG, "set flag isListCreated to true");
		// From here on, setter calls and mark changes are written to the XML files.
		isListCreated = true;

	}

	/**
	 * Orders by label using case-sensitive String.compareTo, so "Zed" sorts before "apple".
	 */
	private static class AppListComparator implements
			Comparator<NotificationApp> {
		@Override
		public int compare(NotificationApp first, NotificationApp second) {
			return first.getLabel().compareTo(second.getLabel());
		}
	}

	/**
	 * Fills one list from its XML file and returns false only on a checked exception, such as a
	 * missing file or a parse error. A RuntimeException, such as a non-numeric id, stops the loop
	 * but returns true with the entries read so far.
	 */
	private boolean readXML(int typeNotification) {

		boolean res = true;
		int InformationNode_count;

		File loadfile = null;

		if ((typeNotification & NOTI_MORE) == NOTI_MORE) {
			loadfile = new File(context.getFilesDir().getPath()
					+ File.separator + this.XML_MORE_NOTIFICATIONS);
		} else if ((typeNotification & NOTI_NORMAL) == NOTI_NORMAL) {
			loadfile = new File(context.getFilesDir().getPath()
					+ File.separator + this.XML_NORMAL_NOTIFICATIONS);
		} else if ((typeNotification & NOTI_ALERT) == NOTI_ALERT) {
			loadfile = new File(context.getFilesDir().getPath()
					+ File.separator + this.XML_ALERT_NOTIFICATIONS);
		}

		Log.d(TAG, "read " + loadfile);

		if (loadfile != null) {
			InputStream xmlData = null;
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);
				NodeList InformationNode = root.getElementsByTagName("entry");
				// The target list is cleared only after the file parsed, so a missing file leaves
				// the current contents untouched.
				if ((typeNotification & NOTI_MORE) == NOTI_MORE) {
					if (this.moreNotificationsListApp != null)
						this.moreNotificationsListApp.clear();
				} else if ((typeNotification & NOTI_NORMAL) == NOTI_NORMAL) {
					if (this.normalNotificationsListApp != null)
						this.normalNotificationsListApp.clear();
				} else if ((typeNotification & NOTI_ALERT) == NOTI_ALERT) {
					if (this.alertNotificationsListApp != null)
						this.alertNotificationsListApp.clear();
				}
				boolean isSupportMessaging = Utilities
						.supportMessaging(this.context);
				boolean isSupportTelephony = Utilities
						.supportTelephony(this.context);

				ArrayList<DeviceInfo> deviceInfo = StatusManager.getInstance()
						.getAllWearableStatus();

				InformationNode_count = InformationNode.getLength();
				for (int i = 0; i < InformationNode_count; i++) {
					// Each child tag is looked up across the whole document and picked by index i.
					// Every entry must therefore contain all five tags; for example, entry 2's id
					// is the third <id> in the file.
					NodeList nodeList = root.getElementsByTagName("package");
					Element mPackage_InformationElement = (Element) nodeList
							.item(i);
					String mPackname = mPackage_InformationElement
							.getTextContent();

					nodeList = root.getElementsByTagName("entryname");
					Element mEntryName_InformationElement = (Element) nodeList
							.item(i);
					String mEntryname = mEntryName_InformationElement
							.getTextContent();

					nodeList = root.getElementsByTagName("id");
					Element mId_InformationElement = (Element) nodeList.item(i);
					int mId = Integer.valueOf(mId_InformationElement
							.getTextContent());

					nodeList = root.getElementsByTagName("maxByte");
					Element mMaxByte_InformationElement = (Element) nodeList
							.item(i);
					int mMaxByte = Integer.valueOf(mMaxByte_InformationElement
							.getTextContent());

					nodeList = root.getElementsByTagName("marked");
					Element mMarked_InformationElement = (Element) nodeList
							.item(i);
					String mMarked = mMarked_InformationElement
							.getTextContent();

					Log.d(TAG, "Read: mPackname : " + mPackname
							+ " mEntryname : " + mEntryname + "   mId : "
							+ mId + " mMarked : " + mMarked);
					// A localized label from Utils replaces the stored name when one is available.
					String localeApplication = Utils.getLocaleApplicationLabel(context,
							mPackname);
					if (localeApplication != null) {
						mEntryname = localeApplication;
					}

					NotificationApp app = new NotificationApp(mPackname,
							mEntryname, mMaxByte, Boolean.parseBoolean(mMarked));
					app.setAppId(mId);

					// do not add notification if not support messaging
					if (isSupportMessaging == false
							&& mPackname.equals("messages")) {
						continue;
					}

					// do not add notification if not support telephony
					if (isSupportTelephony == false) {
						if (mPackname.equals("call")
								|| mPackname.equals("missedcall")
								|| mPackname.equals("voicemail")) {
							continue;
						}
					}

					// Only entries that pass isInstalledDefaultApp are kept; the others are
					// discarded.
					if (Utils.isInstalledDefaultApp(context, mPackname)) {
						if ((typeNotification & NOTI_MORE) == NOTI_MORE) {
							if (moreNotificationsListApp != null)
								moreNotificationsListApp.add(app);
							else
								Log.e(TAG, "readXML :: moreNotificationsListApp is NULL");
						} else if ((typeNotification & NOTI_NORMAL) == NOTI_NORMAL) {
							if (normalNotificationsListApp != null)
								normalNotificationsListApp.add(app);
							else
								Log.e(TAG, "readXML :: normalNotificationsListApp is NULL");
						} else if ((typeNotification & NOTI_ALERT) == NOTI_ALERT) {
							// For the alert list only, call entries are dropped when the first
							// known wearable reports this device type; the connected wearable is
							// not consulted.
							if (deviceInfo != null && deviceInfo.size() > 0
									&& deviceInfo.get(0).getDeviceType()
											.equals("Wingtip")
									&& (mPackname.equals("call") || mPackname.equals("com.android.phone")))
								continue;
							if (alertNotificationsListApp != null)
								alertNotificationsListApp.add(app);
							else
								Log.e(TAG, "readXML :: alertNotificationsListApp is NULL");
						}
					}
				}

			} catch (javax.xml.parsers.ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				res = false;
				Log.e(TAG, "There is no file [" + loadfile + "]");
			} finally {
				if (xmlData != null) {
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}
			}

			int size = 0;
			if (this.alertNotificationsListApp != null) {
				size = this.alertNotificationsListApp.size();
			} else {
				Log.e(TAG, "ALERT Notifications app list is NULL");
			}
			Log.d(TAG, "read alert_notification.xml is finished, list size is ["
					+ size + "]");

			if (this.normalNotificationsListApp != null) {
				size = this.normalNotificationsListApp.size();
			} else {
				Log.e(TAG, "NORMAL Notifications app list is NULL");
			}
			Log.d(TAG, "read normal_notification.xml is finished, list size is ["
					+ size + "]");

			if (this.moreNotificationsListApp != null) {
				size = this.moreNotificationsListApp.size();
			} else {
				Log.e(TAG, "MORE Notifications app list is NULL");
			}
			Log.d(TAG, "read more_notification.xml is finished, list size is ["
					+ size + "]");
		}

		return res;
	}

	/**
	 * Each call starts its own thread. The list is read when the thread runs, not when this is
	 * called, and the lock does not fix the order between threads.
	 */
	private void saveListInThread(final int whichList, final ArrayList<NotificationApp> appList) {
		Log.d(TAG, "saveListInThread, isListCreated = "+isListCreated);
		if(isListCreated){
			new Thread() {
				@Override
				public void run() {
					try {
						synchronized (sync) {
						saveAppMarkedList(whichList,appList);
					}
					} catch (Exception e) {
						Log.e(TAG, "Exception while saving app list");
						e.printStackTrace();
					}
				}
			}.start();
		}else{
			Log.e(TAG, "saveListInThread, isListCreated = "+isListCreated+", so we can not perform saving to xml");
		}
	}

	/**
	 * Rebuilds the whole file from the list. The root element is created on the first entry, so an
	 * empty list yields a document with no root.
	 */
	private void saveAppMarkedList(int whichList, ArrayList<NotificationApp> appList) throws Exception {
		Log.d(TAG, "saveAppMarkedList for = " + whichList);
		Document doc = null;
		String mPackname;
		String mEntryname;
		int mId;
		int mMaxByte;
		String mNotification;
		Element rootElement = null;

		Log.d(TAG, "CREATE XML FILE");

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		doc = docBuilder.newDocument();

		for (NotificationApp anAppList : appList) {
			mPackname = anAppList.getPackageName();
			mEntryname = anAppList.getLabel();
			mId = anAppList.getAppId();
			mMaxByte = anAppList.getMaxByte();
			mNotification = Boolean.toString(anAppList.getMark());
			Log.d(TAG, "Packname : " + mPackname + "   mNotification : "
					+ mNotification);
			Element Items = createNotificaitonItemForXML(doc, mPackname,
					mEntryname, mId, mMaxByte, mNotification);
			if (rootElement == null) {
				rootElement = doc.createElement("notifications");
				doc.appendChild(rootElement);
			}
			rootElement.appendChild(Items);
		}

		// Same selection order as readXML, so a list is written back to the file it was read from.
		String filename = null;
		if ((whichList & NOTI_MORE) == NOTI_MORE) {
			filename = this.XML_MORE_NOTIFICATIONS;
		} else if ((whichList & NOTI_NORMAL) == NOTI_NORMAL) {
			filename = this.XML_NORMAL_NOTIFICATIONS;
		} else if ((whichList & NOTI_ALERT) == NOTI_ALERT) {
			filename = this.XML_ALERT_NOTIFICATIONS;
		}

		saveDocToXMLFile(doc, filename);
	}

	/**
	 * Overwrites the file in full; errors are only logged, so a failed write leaves no trace to
	 * the caller.
	 */
	private void saveDocToXMLFile(Document root, String filename) {
		try {
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(root);
			File file = new File(context.getFilesDir().getAbsolutePath()
					+ File.separator + filename);
			FileOutputStream fOs = null;
			try {
				fOs = new FileOutputStream(file);
				StreamResult result = new StreamResult(fOs);

				transformer.transform(source, result);
			} finally {
				if (fOs != null)
					fOs.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the five child tags that readXML reads back by index. The "type" attribute on package
	 * is written but never read.
	 */
	private static Element createNotificaitonItemForXML(Document root,
			String packname, String entryname, int appId, int maxB,
			String marked) {

		Element Items = root.createElement("entry");

		Element packname_el = root.createElement("package");
		Items.appendChild(packname_el);
		packname_el.setAttribute("type", "text");
		packname_el.setTextContent(packname);

		Element entryname_el = root.createElement("entryname");
		Items.appendChild(entryname_el);
		entryname_el.setTextContent(entryname);

		Element id_el = root.createElement("id");
		Items.appendChild(id_el);
		id_el.setTextContent(String.valueOf(appId));

		Element maxByte_el = root.createElement("maxByte");
		Items.appendChild(maxByte_el);
		maxByte_el.setTextContent(String.valueOf(maxB));

		Element marked_el = root.createElement("marked");
		Items.appendChild(marked_el);
		marked_el.setTextContent(marked);

		return Items;

	}

	/**
	 * Returns true when the package qualifies. An existing entry keeps its mark and position, gets
	 * a fresh label and, when the manifest gives a value of 0 or more, a new max byte count. A new
	 * entry is marked only when defaultSet is true, and gets its id through addToList.
	 */
	public boolean checkNormalNotification(
			ArrayList<NotificationApp> normalNotiListApp, NotificationApp app,
			boolean defaultSet) {
		boolean res = false;
		if (Utils.isEligibleForNormalNotification(context, app.getPackageName())) {
			Log.d(TAG, "It has Enable Notification permission, skip.");
			NotificationApp helperApp = Utils.isExistApp(normalNotiListApp,
					app.getPackageName());
			if (helperApp != null) {
				updateAppNameForNotificationApp(context, helperApp);
			}
			// Reassigning app makes the max-byte update below change the stored entry rather than
			// the temporary one.
			if (helperApp != null) {
				app = helperApp;
			}
			int maxByteApp = Utils.hasNotificationMaxByteInManifest(
					context, app.getPackageName());
			if (maxByteApp >= 0) {
				app.setMaxByte(maxByteApp);
			}
			if (helperApp == null) {
				if (defaultSet) {
					app.setMark(true);
				}
				addToList(normalNotiListApp, app);
				Log.d(TAG, "to normal list added pkg [" + app.getPackageName() + "]");
			}
			res = true;
		}
		return res;
	}

	/**
	 * Returns the entry only when notifications are on, no blocking mode applies, and the found
	 * entry is marked; otherwise it returns null.
	 */
	public NotificationApp isExistAndMarked(String packageName, int notiType) {
		NotificationApp app = null;
		if (packageName == null || packageName.length() == 0) {
			Log.e(TAG, "packageName is NULL");
			return null;
		}
		NotificationSettings setting = null;
		// Settings are read through the singleton; if that is null, the resulting exception is
		// caught and notifications are treated as disabled.
		try {
			setting = NotificationManager.getInstance().getNotificationSettings();
		} catch (Exception e) {
			Log.e(TAG, "Exception while isExistAndMarked :: getNotificationSettings");
		}
		if (setting != null && setting.isOn()) {
			// Alarms are checked against alarm blocking. Call and missed-call events skip both
			// checks, and every other package is checked against notification blocking.
			if(packageName.equals("alarm"))
			{
				if(BlockingMode.isAlarmBlocked(context)){
					Log.e(TAG, "BlockingMode for ALARM is turned on");
					return null;
				}
			}else if(!packageName.equals("call") &&
					!packageName.equals("missedcall")){
				if(BlockingMode.isNotiBlocked(context)){
					Log.e(TAG, "BlockingMode for NOTIFICATIONS is turned on");
					return null;
				}
			}
			if ((notiType & NOTI_NORMAL) == NOTI_NORMAL) {
				app = Utils.isExistApp(normalNotificationsListApp, packageName);
			}
	
			if (app == null && (notiType & NOTI_MORE) == NOTI_MORE) {
				app = Utils.isExistApp(moreNotificationsListApp, packageName);
			}
	
			if (app == null && (notiType & NOTI_ALERT) == NOTI_ALERT) {
				app = Utils.isExistApp(alertNotificationsListApp, packageName);
			}
	
			if (app != null && app.getMark()) {
				return app;
			}
		} else {
			Log.e(TAG, "Notifications are disabled");
		}
		app = null;
		return app;
	}

	/**
	 * Searches normal, more, then alert; if none match, it compares against one package's
	 * predefined id as a last fallback.
	 */
	public String getPackageNameByAppId(int appId, Context mContext) {
		String result = null;
		String geoLookout = "com.sec.android.GeoLookout";
		result = getPackageNameByAppId(NOTI_NORMAL, appId);
		if (result == null) {
			result = getPackageNameByAppId(NOTI_MORE, appId);
		}
		if (result == null) {
			result = getPackageNameByAppId(NOTI_ALERT, appId);
		}
		if(result==null && appId == Utils.getPredefinedAppId(mContext, geoLookout)){
			result = geoLookout;
		}
		if (result == null) {
			Log.e(TAG, "Notification for appid [" + appId + "] is not found");
		}
		return result;
	}

	/**
	 * Returns the first entry with that id; a collision in generated ids resolves to the earlier
	 * entry.
	 */
	private String getPackageNameByAppId(int whichList, int appId) {
		String result = null;
		ArrayList<NotificationApp> list = null;
		if ((whichList & NOTI_MORE) == NOTI_MORE) {
			list = moreNotificationsListApp;
		} else if ((whichList & NOTI_NORMAL) == NOTI_NORMAL) {
			list = normalNotificationsListApp;
		} else if ((whichList & NOTI_ALERT) == NOTI_ALERT) {
			list = alertNotificationsListApp;
		}

		if (list != null) {
			for (NotificationApp app : list) {
				if (app.getAppId() == appId) {
					result = app.getPackageName();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Refreshes labels in all three lists, then passes each list back to its setter, which sorts
	 * the 'more' list and saves each list if isListCreated is set, before notifying listeners.
	 */
	public void updateAppName(Context context) {
		updateAppName(NOTI_ALERT, context);
		updateAppName(NOTI_NORMAL, context);
		updateAppName(NOTI_MORE, context);
		setAlertNotificationsAppList(alertNotificationsListApp);
		setNormalNotificationsAppList(normalNotificationsListApp);
		setMoreNotificationsAppList(moreNotificationsListApp);
		Utils.notifyListUpdated(context);
		Utils.notifyAppNameUpdated(context);
	}

	/**
	 * The check order here differs from the other helpers, which matters only for combined flags.
	 */
	private void updateAppName(int whichList, Context context) {
		ArrayList<NotificationApp> list = null;
		if ((whichList & NOTI_ALERT) == NOTI_ALERT) {
			list = alertNotificationsListApp;
		} else if ((whichList & NOTI_MORE) == NOTI_MORE) {
			list = moreNotificationsListApp;
		} else if ((whichList & NOTI_NORMAL) == NOTI_NORMAL) {
			list = normalNotificationsListApp;
		}

		if (list != null && list.size() > 0) {
			for (NotificationApp app : list) {
				updateAppNameForNotificationApp(context, app);
			}
		}
	}

	/**
	 * Uses the package manager's label; for a package that is not installed, it falls back to a
	 * localized label, and otherwise leaves the label unchanged.
	 */
	private void updateAppNameForNotificationApp(Context context,
			NotificationApp app) {
		final PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					app.getPackageName(), 0);
			final String label = pm.getApplicationLabel(applicationInfo)
					.toString();
			app.setLabel(label);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			String localeApplication = Utils.getLocaleApplicationLabel(context,
					app.getPackageName());
			if (localeApplication != null) {
				app.setLabel(localeApplication);
			}
		}
	}

	/**
	 * Copies an asset into the files directory in chunks. On any error after the asset is opened,
	 * the partial destination is deleted, so readXML will then see a missing file.
	 */
	private void copyFileFromAsset(Context context, String srcFileName,
			String destinationFileName) {

		if (context == null || TextUtils.isEmpty(destinationFileName)) {
			Log.e(TAG, "copyFileFromAsset :: context is null");
			return;
		}
		
		String filename = context.getFilesDir().getPath() + File.separator
				+ destinationFileName;
		final int sizeBuffer = 1014;
		PackageManager manager = context.getPackageManager();
		Resources mApkResources = null;

		try {
			mApkResources = manager.getResourcesForApplication(context
					.getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (mApkResources != null) {
			AssetManager assetManager = mApkResources.getAssets();
			try {
				AssetManager.AssetInputStream ais = (AssetManager.AssetInputStream) assetManager
						.open(srcFileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filename);
					byte[] buffer = new byte[sizeBuffer];
					int len;
					while ((len = ais.read(buffer, 0, sizeBuffer)) != -1) {
						// A read of 0 bytes is treated like end of stream and ends the copy.
						if (len == 0) {
							break;
						}
						fos.write(buffer, 0, len);
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					if (ais != null) {
						ais.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "copyFileFromAsset Error = " + srcFileName);
				e.printStackTrace();
				Log.e(TAG, "due to error let's delete file = " + filename);
				boolean deleted = new File(filename).delete();
				Log.e(TAG, "file was deleted = " + deleted);
			}
		}
	}

	/**
	 * Overwrites the settings file with four values under a <settings> root. The element order
	 * matches what getNotificationSettings reads by tag name.
	 */
	public void setNotificationSettings(NotificationSettings settings)
			throws Exception {
		Log.d(TAG, "setNotificationSettings starts");
		boolean isOn = settings.isOn();
		int preview_message = settings.getPreviewMessage();
		boolean limit_notification = settings.getLimitNotification();
		boolean screen_onoff = settings.getScreenOnoff();
		Document doc = null;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		doc = docBuilder.newDocument();

		Element Items = doc.createElement("settings");
		Element isOnItem = doc.createElement(SETTING_IS_ON);
		Items.appendChild(isOnItem);
		isOnItem.setTextContent(String.valueOf(isOn));
		Element previewMessageItem = doc
				.createElement(SETTING_PREVIEW_MESSAGE);
		Items.appendChild(previewMessageItem);
		previewMessageItem.setTextContent(String.valueOf(preview_message));
		Element linitNotificationItem = doc
				.createElement(SETTING_LIMIT_NOTIFICATION);
		Items.appendChild(linitNotificationItem);
		linitNotificationItem.setTextContent(String
				.valueOf(limit_notification));
		Element screenOnoffItem = doc.createElement(SETTING_SCREEN_ONOFF);
		Items.appendChild(screenOnoffItem);
		screenOnoffItem.setTextContent(String.valueOf(screen_onoff));

		doc.appendChild(Items);
		saveDocToXMLFile(doc, this.XML_SETTINGS_NOTIFICATIONS);
		printNotificationSetting(settings);
		Log.d(TAG, "setNotificationSettings ends");
	}

	/**
	 * Reads the stored notification settings; values that can't be read
	 * keep their defaults.
	 */
	public NotificationSettings getNotificationSettings() {
		// Defaults: on true, preview 0, limit true, screen on/off false. Fields are read in order,
		// so if one element is missing, its null causes an exception that is caught, leaving that
		// field and all later ones at their defaults. Boolean.valueOf turns any text other than
		// "true" (ignoring case) into false.
		Log.d(TAG, "getNotificationSettings starts");
		boolean isOn = true;
		int preview = 0;
		boolean limit = true;
		boolean screenOnoff = false;

		File loadfile = new File(context.getFilesDir().getPath()
				+ File.separator + this.XML_SETTINGS_NOTIFICATIONS);
		InputStream xmlData = null;
		try {
			xmlData = new BufferedInputStream(new FileInputStream(loadfile));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document root = builder.parse(xmlData, null);

			Element element = (Element) root
					.getElementsByTagName(SETTING_IS_ON).item(0);
			isOn = Boolean.valueOf(element.getTextContent());
			Element element1 = (Element) root.getElementsByTagName(
					SETTING_PREVIEW_MESSAGE).item(0);
			preview = Integer.valueOf(element1.getTextContent());
			Element element2 = (Element) root.getElementsByTagName(
					SETTING_LIMIT_NOTIFICATION).item(0);
			limit = Boolean.valueOf(element2.getTextContent());
			Element element3 = (Element) root.getElementsByTagName(
					SETTING_SCREEN_ONOFF).item(0);
			screenOnoff = Boolean.valueOf(element3.getTextContent());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "There is no notification_settings.xml");
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}

		NotificationSettings notificaionSetting = new NotificationSettings(
				isOn, preview, limit, screenOnoff);
		return notificaionSetting;
	}

	private void printNotificationSetting(
			NotificationSettings notificaionSetting) {
		if (notificaionSetting != null) {
			Log.d(TAG, "getNotificationSettings :: notificaionSetting.isOn() = "
					+ notificaionSetting.isOn());
			Log.d(TAG,
					"getNotificationSettings :: notificaionSetting.getPreviewMessage() = "
							+ notificaionSetting.getPreviewMessage());
			Log.d(TAG,
					"getNotificationSettings :: notificaionSetting.getLimitNotification() = "
							+ notificaionSetting.getLimitNotification());
			Log.d(TAG,
					"getNotificationSettings :: notificaionSetting.getScreenOnoff() = "
							+ notificaionSetting.getScreenOnoff());
		}
	}

	/**
	 * One-time setup keyed on a preference. The preference is stored before the device and SDK
	 * check, so devices that fail the check never try again.
	 */
	private void setNotificationAccess(Context context) {
		Log.d(TAG, "setNotificationAccess");

		String PREF_FIRST_INSTALLED = "first_installed";
		String NOTIFICATION_LISTENER = "com.samsung.accessory.goproviders/com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener";

		boolean bUpdate = false;

		if (HostManagerUtils.getPreferenceBoolean(context,
				PREF_FIRST_INSTALLED)) {
			return;
		}

		Log.d(TAG, "setNotificationAccess : PREF_FIRST_INSTALLED");
		HostManagerUtils.updatePreferenceBoolean(context,
				PREF_FIRST_INSTALLED, true);

		if (!Utils.isSamsungDevice() || Build.VERSION.SDK_INT <= 17) {
			return;
		}

		// Turn Notification access on for the first time
		Log.d(TAG, "Turn Notification access on with user agreement for the first time");
		String notificationAccessSetting = android.provider.Settings.Secure
				.getString(context.getContentResolver(),
						"enabled_notification_listeners");
		Log.d(TAG, "Before set, notificationAccessSetting "
				+ notificationAccessSetting);
		// A null setting means nothing has been stored yet, so the listener alone is written. An
		// existing value such as "a/b" becomes "a/b:" followed by the listener, and the contains
		// check prevents adding it twice.
		if (notificationAccessSetting == null) {
			// first time to get preference value
			notificationAccessSetting = NOTIFICATION_LISTENER;
			bUpdate = true;
		} else {
			// if other listeners are set, append ours after ':'
			if (!notificationAccessSetting.contains(NOTIFICATION_LISTENER)) {
				if (notificationAccessSetting.length() > 0) {
					notificationAccessSetting += ":" + NOTIFICATION_LISTENER;
				} else {
					notificationAccessSetting = NOTIFICATION_LISTENER;
				}
				bUpdate = true;
			}
		}
		if (bUpdate) {

			android.provider.Settings.Secure.putString(
					context.getContentResolver(),
					"enabled_notification_listeners",
					notificationAccessSetting);
			Log.d(TAG, "After set, notificationAccessSetting "
					+ notificationAccessSetting);
		}
	}

	/**
	 * Replaces the singleton without checking failed; a failed new instance stays in place until
	 * getInstance destroys it.
	 */
	private static void refresh() {
		Log.d(TAG, "refresh");
		if (instance != null) {
			instance.destroy();
		}
		instance = new NotificationManager(HMApplication.getAppContext());
	}

	/**
	 * getNotificationSettings runs on this object, not on the new singleton, reading through this
	 * object's settings path. Its three values are then pushed to the host manager.
	 */
	public void restore() {
		Log.d(TAG, "restore");
		refresh();
		try {
			ICHostManager icHostManager = ICHostManager.getInstance();
			if (icHostManager != null) {
				NotificationSettings notificationSettings = getNotificationSettings();
				icHostManager.setNotificationOnOff(notificationSettings
						.isOn());
				icHostManager.setNotificationPreview(notificationSettings
						.getPreviewMessage());
				icHostManager.setNotificationScreenOnOff(notificationSettings
						.getScreenOnoff());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the constructor's device-type lookup so it can build the same four paths; the result
	 * of each delete is ignored.
	 */
	public static void reset(Context context) {
		Log.d(TAG, "Reset notification file");
		StatusManager statusManager = StatusManager.getInstance();

		Log.d(TAG, "statusManager.getAllWearableStatus().size() = " + statusManager.getAllWearableStatus().size());

		// no wearable known yet, nothing to reset
		if(statusManager.getAllWearableStatus().size()==0){
			Log.e(TAG,"RETURN due to getAllWearableStatus().size is 0");
			return;
		}
		
		String connectedWearableDeviceID = null;
		try {
			connectedWearableDeviceID = ICHostManager.getInstance()
					.getConnectedWearableDeviceID();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		DeviceInfo deviceInfo = statusManager.getWearableStatus(context,connectedWearableDeviceID);
		if(deviceInfo==null){
			Log.e(TAG, TAG + "() deviceInfo is null... cannot get deviceType!!");
			return;
		}

		String deviceType = deviceInfo.getDeviceType();
		if (deviceType == null) {
			Log.e(TAG, TAG + "() deviceType is null... cannot get deviceType!!");
			return;
		}
		
		String filename = context.getFilesDir().getPath() + File.separator + deviceType + File.separator + "notification_alertnotifications.xml";
		Log.d(TAG, "XML_ALERT_NOTIFICATIONS = " + filename );
		deleteFile(filename);
		
		filename = context.getFilesDir().getPath() + File.separator + deviceType + File.separator + "notification_normalnotifications.xml";
		Log.d(TAG, "XML_NORMAL_NOTIFICATIONS = " + filename );
		deleteFile(filename);
		
		filename = context.getFilesDir().getPath() + File.separator + deviceType + File.separator + "notification_morenotifications.xml";
		Log.d(TAG, "XML_MORE_NOTIFICATIONS = " + filename );
		deleteFile(filename);
		
		filename = context.getFilesDir().getPath() + File.separator + deviceType + File.separator + "notification_settings.xml";
		Log.d(TAG, "XML_SETTINGS_NOTIFICATIONS = " + filename );
		deleteFile(filename);
		
		// The new instance finds the alert and normal files missing and copies the asset defaults
		// again, while settings fall back to their defaults.
		refresh();
	}

	/**
	 * Returns false when the file is absent or cannot be deleted.
	 */
	private static boolean deleteFile(String filename) {
		File file = new File(filename);
		return file.delete();
	}

}
