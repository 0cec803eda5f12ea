/*
 * Restores this app's state from a backup folder on external storage in a background task, with a
 * progress dialog on screen. RestoreStart runs the RestoreProgress task. The task clears chosen
 * internal files, copies the backed-up files and preference XML into the app's data folder, and
 * merges three preference files key by key. It then pushes settings and notifications through
 * BManagerConnectionService and rebuilds the clock, watch-app and favorite lists. The outer
 * helpers are called in a fixed order and share state through fields such as
 * backupIdleClockPackage and mWatchAppList. Results reach the BackupNResetProgressListener
 * callbacks, always with the code 3.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear1plugin.BPackageInfo;
import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsAppInfo;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as a progress listener only by forwarding each callback to the listener given to
 * setListener, so setListener must be called before the task ends; the forwards use mListener
 * without a null check.
 */
public class WatchBackupNReset_ProgressRestore implements
		BackupNResetProgressListener {

	/**
	 * Favorite entries built by addFavoriteListApk and getFavoriteListApkInfo; a new list is
	 * started on every rebuild and then written to favoritelist.xml.
	 */
	private ArrayList<FavoriteInfo> mFavoriteList;
	
	private BackupNResetProgressListener mListener;
	private final static String TAG = "WatchBackupNReset_ProgressRestore";
	private Context mContext;
	/**
	 * App data folder derived in the constructor; doInBackground restores preference files into
	 * its shared_prefs subfolder.
	 */
	private  String rootofSrc;
	/**
	 * Backup root on external storage; its files and prefs subfolders hold the copies that
	 * doInBackground reads.
	 */
	private String rootofDest;
	/**
	 * DeleteDir checks this folder to decide whether an internal list file has a backed-up
	 * replacement before removing it.
	 */
	private  String rootofDest_files;
	private  String rootofDest_prefs;
	

	/**
	 * Built once in the constructor and shown by onPreExecute; onCancelled, onPostExecute and the
	 * error dialog's Cancel button close it.
	 */
	AlertDialog pDialog;
	ProgressBar progressBar;
	TextView tvLoading;
	TextView tvPer;
	Button btnCancel;
	public static final int progress_bar_type = 0;
	/**
	 * Returned by restoreStartRequest and restoreSettings; doInBackground ignores both return
	 * values.
	 */
	public static final int MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ = 1;
	public static final int MGR_NOTI_SETTING_RES = 2;

	private RestoreProgress mRestoreProgress;
	private ArrayList<BPackageInfo> mWatchAppList;
	/**
	 * Class names looked up in the watch-app list by addFavoriteListApk: index 0 goes first, and
	 * indexes 2 and 3 follow All Apps when logs or contacts are on. The second entry matches the
	 * package name of the All Apps entry, which is built directly and not looked up.
	 */
	private String[] mFavoriteReorderApps = {
			"com.samsung.notifications.NotificationsActivity",
			"allapps",
			"com.samsung.accessory.salogconsumer.ui.ConsumerActivity",
			"com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity" };
	/**
	 * Set by readXMLSettings from the restored settings file; addFavoriteListApk uses them to
	 * decide which extra entries come after All Apps.
	 */
	private boolean isLogs = false;
	private boolean isContacts = false;
	/**
	 * Read once in the constructor. When true, doInBackground checks the backed-up favorite list
	 * for an All Apps item, and readWAppXML leaves out the notifications package.
	 */
	private boolean isSuportedFavoriteReorder = false;
	SettingsAppInfo SettingInfo = null;
	ArrayList<String> installedCheck = null;
	
	/**
	 * xmlData is reused by restoreNotification across both of its parse passes; loadSetting and
	 * readXMLSettings declare locals with these names instead of using the fields.
	 */
	DocumentBuilder builder;
	InputStream xmlData;
	Document root;

	DocumentBuilder notiBuilder;
	Document notiRoot;
	/**
	 * prePackNode and preNotiOnOffNode keep the package and notification node lists from
	 * restoreNotification's first parse, so the second pass can copy values across by package
	 * name.
	 */
	NodeList prePackNode, preNotiOnOffNode, InformationNode,
			InformationNode_pack;
	NodeList InfomationNode;

	File loadfile;
	
	/**
	 * Raw texts filled by loadSetting from settings_result.xml. restoreSettings reads them with
	 * Boolean.parseBoolean, so an empty value or anything other than "true" in any case is sent as
	 * off.
	 */
	String mSRSwitch ="";
	String mWGSwitch ="";
	String mALSwitch ="";
	String mAlpmSwitch ="";
	String mSaftySwitch ="";
	String mMCSwitch ="";
	String mClockColor = "";
	
	
	/**
	 * Read in the constructor. It decides whether DeleteDir may remove wapplist.xml and whether
	 * readWAppXML adds any entries at all.
	 */
	boolean isSupportedAppsReorder = false;
	/**
	 * Package of a shown clock found by readClockListXML in the backed-up clock list;
	 * setIdleClockXML marks it as shown and uses a default package while it is null.
	 */
	String backupIdleClockPackage  =null;
	/**
	 * Created with this object and registered with the backend service in the constructor;
	 * RestoreStop unregisters it.
	 */
	private RestoreHandler mRestoreHandler = new RestoreHandler(this);
	
	/**
	 * Must be built on a thread with a Looper, normally the UI thread: the handler field uses the
	 * no-argument Handler constructor, and the dialog is created here.
	 */
	public WatchBackupNReset_ProgressRestore(Context context) {
		
		mContext = context;

		String temp = mContext.getFilesDir().getPath();
		Log.d(TAG,"temp= "+temp); 
		// Drops the last six characters, the length of "/files", so "/data/data/p/files" becomes
		// "/data/data/p", the base that doInBackground extends with "/shared_prefs".
		rootofSrc = temp.substring(0,temp.length()-6);
		rootofDest = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup";
		rootofDest_files = rootofDest+"/files";
		rootofDest_prefs = rootofDest+"/prefs";
		Log.d(TAG,"WatchBackupNReset_ProgressRestore rootofDest_files : "+rootofDest_files);
		Log.d(TAG,"WatchBackupNReset_ProgressRestore rootofDest_prefs : "+rootofDest_prefs);

		// Without a backend service no handler is registered; every later call into the service
		// also checks it for null.
		if (BManagerConnectionService.mBackendService != null) {
		    BManagerConnectionService.mBackendService.setRestoreSetHandler(mRestoreHandler);
		}
		mRestoreProgress = new RestoreProgress(mContext);
		
		isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,
				"feature_support_gearfavoritereorder");
		
		Log.d(TAG,"WatchBackupNReset_ProgressRestore()  isSuportedFavoriteReorder : "+isSuportedFavoriteReorder);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.button_restore);
		LayoutInflater Inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = Inflater.inflate(R.layout.progressdialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		tvLoading = (TextView) view.findViewById(R.id.tv1);
		tvLoading.setText(R.string.bnr_restoring);
		tvPer = (TextView) view.findViewById(R.id.tvper);
		builder.setView(view);

		// The dialog's only button cancels through RestoreProgress.onCancelled, which marks the
		// task cancelled, closes this dialog and reports onProgressCancel(3).
		builder.setNegativeButton(R.string.bnr_canel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mRestoreProgress.onCancelled();
					}
				});

		pDialog = builder.create();
		// The back key cannot close the dialog, so it closes only through the Cancel button or the
		// end of the task.
		pDialog.setCancelable(false);
		
		isSupportedAppsReorder = Utilities.isSupportedFeatured(mContext,
				"feature_support_appreorder");
		
		Log.d(TAG, "isSupportedAppsReorder"+isSupportedAppsReorder);

	}

	public void setListener(BackupNResetProgressListener listener) {

		mListener = listener;
	}
	
	public void RestoreStart()
	{
		
		Log.d(TAG,"RestoreStart~");
		// Only one RestoreProgress exists per object and an AsyncTask runs at most once, so
		// calling RestoreStart a second time on the same object throws IllegalStateException.
		mRestoreProgress.execute();
	
	}
	
	/**
	 * Only unregisters the handler; a running task keeps going, and onForceStop is the way to stop
	 * it.
	 */
	public void RestoreStop()
	{
		if (BManagerConnectionService.mBackendService != null) {			
		    BManagerConnectionService.mBackendService.setRestoreSetHandler(null);
		}
	}

	/**
	 * Cancels the running task through the same path as the dialog's Cancel button.
	 */
	public void onForceStop() {
		if (mRestoreProgress != null) {
			mRestoreProgress.onForceStop();
		}
	}	
	
	/**
	 * Reached from onPostExecute after a successful restore, with deletePackage null.
	 */
	@Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
    	mListener.onProgressComplete(where, deletePackage);
	}

	/**
	 * A package counts as preloaded when it is a system app or an updated system app; a package
	 * that is not installed counts as not preloaded.
	 */
	private boolean isPreloadedApplication(String packageName) {
		boolean isSystemApp = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			isSystemApp = (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
			if (Utilities.DEBUGGABLE()) {
				Log.d(TAG, packageName + "= isSystemApp = " + isSystemApp);
			}
		} catch (PackageManager.NameNotFoundException e) {
			isSystemApp = false;
		}
		return isSystemApp;
	}
	
	/**
	 * Rewrites the internal clocklist.xml in place so that exactly the items whose PackageName
	 * equals idleClockPackage have IsShown "true", and every other item gets "false". Any failure,
	 * such as a missing file or an item without those tags, is printed; a failure before the write
	 * leaves the file untouched.
	 */
	public void setIdleClockXML(String idleClockPackage) {
		
		if(idleClockPackage == null)
		{
			// When the backup showed no downloaded clock, this package becomes the shown one.
			idleClockPackage = "com.sec.android.widgetapp.watch.weatherclock";
		}
		
		Log.d(TAG, "setIdleClockXML idleClockPackage : "+idleClockPackage);
		InputStream is = null;
		try {

			File file = mContext.getFileStreamPath("clocklist.xml");
			is = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList nodelist = doc.getElementsByTagName("item");
			
			for (int i = 0; i < nodelist.getLength(); i++) {

				Element tagItem = (Element) nodelist.item(i);
				String packgeName = tagItem.getElementsByTagName("PackageName")
						.item(0).getTextContent();
				Log.d(TAG, "setIdleClockXML - packgeName : " + packgeName);
				
				// Several items with the same package would all be marked as shown.
				if (packgeName.equals(idleClockPackage)) {
					tagItem.getElementsByTagName("IsShown").item(0)
							.setTextContent("true");
				} else {
					tagItem.getElementsByTagName("IsShown").item(0)
							.setTextContent("false");
				}
				
			}

			// The default Transformer writes the edited DOM back over the same file it was parsed
			// from.
			TransformerFactory tranFactory = TransformerFactory.newInstance();
			Transformer tansformer = tranFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			tansformer.transform(source, result);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
	
	/**
	 * Builds the restored clock list from two sources, in order: preloaded items from the internal
	 * clocklist.xml, which the copy loop never overwrites, then non-preloaded items from the
	 * backed-up clocklist.xml. Preload flags are then recomputed from the restored
	 * installed_clock_app preferences, and the merged list replaces clocklist.xml under the root
	 * tag Clock. Reading the backup file also sets backupIdleClockPackage, so this must run before
	 * setIdleClockXML.
	 */
	public void verifyClockAppPreloadState() throws Exception {
		ArrayList<BPackageInfo> clockPreloadList = new ArrayList<BPackageInfo>();
		ArrayList<BPackageInfo> clockDownloadList = new ArrayList<BPackageInfo>();
		ArrayList<BPackageInfo> clockList = new ArrayList<BPackageInfo>();
		readClockListXML(mContext.getFilesDir().toString() + "/clocklist.xml", clockPreloadList, true); 
		readClockListXML(Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files/clocklist.xml", clockDownloadList, false);
		clockList.addAll(clockPreloadList);
		clockList.addAll(clockDownloadList);
		verifyPreloadApp(clockList, "installed_clock_app");
		writeListXML("clocklist.xml", "Clock", clockList);
	}
	
	public void setWappsArrayList(ArrayList<BPackageInfo> appList) {
		mWatchAppList = appList;
	}

	public ArrayList<BPackageInfo> getWappsArrayList() {
		return mWatchAppList;
	}

	/**
	 * Reads wapplist.xml, recomputes its preload flags from installed_wapp_app, writes it back
	 * under the root tag Wapp and keeps the list in mWatchAppList for addFavoriteListApk. A
	 * missing file gives an empty list and a bare Wapp document.
	 */
	public void verifyWatchAppPreloadState() throws Exception {
		ArrayList<BPackageInfo> appList = new ArrayList<BPackageInfo>();
		readWappListXML(mContext.getFilesDir().toString() + "/wapplist.xml",	appList);
		verifyPreloadApp(appList, "installed_wapp_app"); 
		writeListXML("wapplist.xml", "Wapp", appList);
		setWappsArrayList(appList);
	}
	
	/**
	 * The preference file maps each entry's package name to another package name. An entry with no
	 * key counts as preloaded; otherwise it is preloaded only if the mapped package is a system
	 * app. Example: key "a" mapped to a non-system "b" sets false, and a missing key sets true. A
	 * null list is ignored.
	 */
	public void verifyPreloadApp(ArrayList<BPackageInfo> packageInfo, String prefName) throws Exception {

		Log.d(TAG, "pref_log installApp() check pref " + prefName);

		if (packageInfo != null) {
			boolean isPreloadState = false;
			SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(
					prefName, 0);
			for (BPackageInfo ci : packageInfo) {
				String bPackageName = ci.getPackageName();
				String hPackageName = prefsInstalledClock.getString(bPackageName, "empty"); 
				// The ternary applies to the whole OR, so either a missing key or a system app
				// alone gives true.
				isPreloadState = "empty".equals(hPackageName) || isPreloadedApplication(hPackageName) == true ? true : false;
				if (Utilities.DEBUGGABLE()) {
					Log.d(TAG, "verifyPreloadApp:" + bPackageName + "," + hPackageName + ", " + isPreloadState);
				}	
				ci.setPreloadState(isPreloadState);
			}
		}
		
	}
	
	/**
	 * Merges the map into the named preference file as string values; keys already in the file but
	 * not in the map are kept. apply writes to disk in the background, but later
	 * getSharedPreferences reads in this process see the new values at once, which
	 * verifyPreloadApp relies on.
	 */
	private void saveSharedPreference(String prefName, Map<String, String> map)
	{
		if (Utilities.DEBUGGABLE()) {
			Log.d(TAG, "saveSharedPreference: prefName file = " + prefName);
		}
		SharedPreferences sp = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// saves the key values into sharedpreferences...
		Set<String> keys = map.keySet();
		for (String key:keys) {
			editor.putString(key, map.get(key));
		}
		editor.apply();
	}
	
	/**
	 * Reads a file in the SharedPreferences XML format: each string element under the first map
	 * element adds its name attribute as key and its text as value. Entries of other types are
	 * ignored, and a missing file leaves the map unchanged. A parse error is only logged, possibly
	 * after some entries were already added.
	 */
	private void parseXML(File file, Map<String, String> map) throws Exception
	{
		InputStream fis = null;
		try {
			if (Utilities.DEBUGGABLE()) {
				Log.d(TAG, "parseXML: readXML file = " + file);
			}
			if (file.exists()) {
				fis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				
				Document doc = docBuilder.parse(fis);
				Element elemApp = (Element)doc.getElementsByTagName("map").item(0);
				NodeList stringList = elemApp.getElementsByTagName("string");
				Log.d(TAG, "parseXML: length " + stringList.getLength());
				for (int i=0;i<stringList.getLength();i++){
					Element clockinfo = (Element)(stringList.item(i));
					String appname = clockinfo.getAttribute("name");
					String packageName = clockinfo.getTextContent();
					if (Utilities.DEBUGGABLE()) {
						Log.d(TAG, "parseXML: appname:" + appname + ", packageName:" + packageName);
					}
					map.put(appname, packageName);
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
	
	/**
	 * Replaces the internal file with a new document built from the list, using the child tags
	 * that readClockListXML and readWappListXML expect. PreCheckSettingsCondition is not written,
	 * so a later read of this file gives false for it.
	 */
	private void writeListXML(String filepath, String tagName, ArrayList<BPackageInfo> packageList) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		Element tagItem;
		final File file = mContext.getFileStreamPath(filepath);
		Document newdoc = DocumentBuilderFactory
				.newInstance().newDocumentBuilder().newDocument();
		Element root = newdoc.createElement(tagName);
		newdoc.appendChild(root);

		for (BPackageInfo bpi : packageList) {
			tagItem = newdoc.createElement("item");
			root.appendChild(tagItem);

			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(bpi.getName());
			tagItem.appendChild(tagAppName);

			Element tagPackageName = newdoc.createElement("PackageName");
			tagPackageName.setTextContent(bpi.getPackageName());
			tagItem.appendChild(tagPackageName);

			Element tagClassName = newdoc.createElement("ClassName");
			tagClassName.setTextContent(bpi.getClassName());
			tagItem.appendChild(tagClassName);

			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(bpi.getImageName());
			tagItem.appendChild(tagImageFileName);

			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(bpi.getSettingFileName());
			tagItem.appendChild(tagSettingFileName);

			// The runtime type picks the extra flag: watch apps get IsAppWidget and clocks get
			// IsShown; any other BPackageInfo type gets neither.
			if (bpi instanceof WatchAppsInfo) {
				Element tagIsAppWidget = newdoc.createElement("IsAppWidget");
				if (bpi.getAppType() == true) {
					tagIsAppWidget.setTextContent("true");
				} else {
					tagIsAppWidget.setTextContent("false");
				}
				tagItem.appendChild(tagIsAppWidget);
			} else {
				if (bpi instanceof ClocksInfo) {
					Element tagIsAppWidget = newdoc.createElement("IsShown");
					if (bpi.getShownState() == true) {
						tagIsAppWidget.setTextContent("true");
					} else {
						tagIsAppWidget.setTextContent("false");
					}
					tagItem.appendChild(tagIsAppWidget);
				}
			}

			Element tagPreload = newdoc.createElement("PreLoad");
			if (bpi.getPreloadState() == true) {
				tagPreload.setTextContent("true");
			} else {
				tagPreload.setTextContent("false");
			}
			tagItem.appendChild(tagPreload);

		}

		TransformerFactory tranFactory = TransformerFactory.newInstance();
		Transformer tansformer = tranFactory.newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}
	
	/**
	 * Appends only the items whose PreLoad value matches isPreloadState, so one call can take the
	 * preloaded part of one file and another call the downloaded part of another. A missing file
	 * adds nothing. An item lacking a required tag ends the loop with a logged exception, and
	 * items already added are kept. PreCheckSettingsCondition is optional and defaults to false.
	 */
	private void readClockListXML(String filePath, ArrayList<BPackageInfo> clockList, boolean isPreloadState) throws Exception {
		InputStream clocklistfis = null;
		File file = new File(filePath);
		Log.d(TAG, "readClockListXML file = " + file);
		if (file.exists()) {
			try {
				clocklistfis = new BufferedInputStream(new FileInputStream(file));
				DocumentBuilder docBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);
				NodeList nodelist = doc.getElementsByTagName("item");
				Log.d(TAG, "readClockListXML nodelist size = "
						+ nodelist.getLength());
				int nodelist_count = nodelist.getLength();
	
				for (int i = 0; i < nodelist_count; i++) {
					Element clockinfo = (Element) (nodelist.item(i));
					String appname = clockinfo.getElementsByTagName("AppName")
							.item(0).getTextContent();
					String packageName = clockinfo
							.getElementsByTagName("PackageName").item(0)
							.getTextContent();
					String className = clockinfo
							.getElementsByTagName("ClassName").item(0)
							.getTextContent();
					String imageFileName = clockinfo
							.getElementsByTagName("ImageFileName").item(0)
							.getTextContent();
					String settingFileName = clockinfo
							.getElementsByTagName("SettingFileName").item(0)
							.getTextContent();
					String isShown = clockinfo.getElementsByTagName("IsShown")
							.item(0).getTextContent();
					boolean shownState;
					if (isShown.equalsIgnoreCase("true")) {
						shownState = true;
					} else {
						shownState = false;
					}
					
					// This check runs before the PreLoad filter, so any shown item in the backup
					// file counts, and the last shown item wins.
					if(!isPreloadState && isShown.equalsIgnoreCase("true"))
					{
						backupIdleClockPackage = packageName;
					}
	
					boolean preloadState = clockinfo
							.getElementsByTagName("PreLoad").item(0)
							.getTextContent()
							.equalsIgnoreCase("true") ? true : false;
					boolean preCheckSettingConditionState = false;
					NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
					if(preCheck.getLength() > 0) {
						String preCheckSettingCondition = ((Element)(preCheck.item(0))).getTextContent();
						preCheckSettingConditionState = preCheckSettingCondition.equalsIgnoreCase("true") ? true: false;
					}
					if (isPreloadState == preloadState) {
						final ClocksInfo clock = new ClocksInfo(appname, "test",
								packageName, className, imageFileName,
								settingFileName, shownState, preloadState, preCheckSettingConditionState);
						clockList.add(clock);
					}
				}
				Log.d(TAG, "clockList size =" + clockList.size());
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (clocklistfis != null) {
					clocklistfis.close();
				}
			}
			
		}
	}
	
	/**
	 * Unlike readClockListXML, keeps every item whatever its PreLoad value; IsAppWidget is
	 * required and PreCheckSettingsCondition is optional.
	 */
	private void readWappListXML(String filePath, ArrayList<BPackageInfo> wAppList) throws Exception {
		InputStream clocklistfis = null;
		File file = new File(filePath);
		Log.d(TAG, "readWappListXML file = " + file);
		if (file.exists()) {
			try {
				clocklistfis = new BufferedInputStream(new FileInputStream(
						file));
				DocumentBuilder docBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);
				NodeList nodelist = doc.getElementsByTagName("item");
				Log.d(TAG, "readWappListXML nodelist size = "
						+ nodelist.getLength());
				int nodelist_count = nodelist.getLength();
	
				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) (nodelist.item(i));
					String appname = wappinfo.getElementsByTagName("AppName")
							.item(0).getTextContent();
					String className = wappinfo
							.getElementsByTagName("ClassName").item(0)
							.getTextContent();
					String packageName = wappinfo
							.getElementsByTagName("PackageName").item(0)
							.getTextContent();
					String imageFileName = wappinfo
							.getElementsByTagName("ImageFileName").item(0)
							.getTextContent();
					String settingFileName = wappinfo
							.getElementsByTagName("SettingFileName").item(0)
							.getTextContent();
					String preLoad = wappinfo.getElementsByTagName("PreLoad")
							.item(0).getTextContent();
					boolean isPreload = false;
					if (preLoad.equalsIgnoreCase("true")) {
						isPreload = true;
					}
	
					String AppWidgetcheck = wappinfo
							.getElementsByTagName("IsAppWidget").item(0)
							.getTextContent();
					boolean isAppWidget = false;
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					}
					boolean preCheckSettingConditionState = false;
					NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
					if (preCheck.getLength() > 0) {
						String preCheckSettingCondition = ((Element) (preCheck
								.item(0))).getTextContent();
						preCheckSettingConditionState = preCheckSettingCondition
								.equalsIgnoreCase("true") ? true : false;
					}

					WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
					wAppList.add(app);

				}
				Log.d(TAG, "readWappListXML() installedClockList size = "
						+ wAppList.size());
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "readWappListXML ParserConfigurationException e = "
						+ e);
			} catch (Exception e) {
				Log.e(TAG, "readWappListXML Exception e = " + e);
			} finally {
				if (clocklistfis != null) {
					clocklistfis.close();
				}
			}
			
		}

	}


	
	public void onProgressRetry(int where) {
		mListener.onProgressRetry(where);
	}

	public void onProgressError(int where, int error) {
		mListener.onProgressError(where, error);
	}

	public void onProgressCancel(int where) {
		mListener.onProgressCancel(where);
	}
	
	/**
	 * Tells the backend service that a restore is starting, but only when connected and the
	 * service exists; errors are printed and the same constant is returned either way.
	 */
	private int restoreStartRequest() {
	    try {
		    if(BManagerConnectionService.getConnectionState() && BManagerConnectionService.mBackendService != null) {
                  Log.d(TAG, " Send Restore Start...");
                  BManagerConnectionService.mBackendService.sendRestorRequest();
            }
    	} catch(Exception e) {
    	    e.printStackTrace();
    	}
	    
	    return MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ;
	}
	
	/**
	 * Reads the backed-up notification_result.xml straight from external storage and appends three
	 * texts in order: onoff, notiIcon and moreNotiOnoff. It then sets the more-notifications
	 * switch to the backed-up value only when the feature is supported and onoff is true,
	 * otherwise to false. Example: onoff "true" with moreNotiOnoff "false" gives false, and onoff
	 * "false" gives false whatever moreNotiOnoff holds. A missing tag ends the parse with a logged
	 * exception and leaves the switch unchanged.
	 */
	private void readNotificationXML(ArrayList<String> noti) {

		Log.i(TAG, "readNotificationXML start"); 

		String src = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files/notification_result.xml";
		File xmlFile = new File(src);
		InputStream fis = null;
		DocumentBuilderFactory docfactory;
		DocumentBuilder docBuilder;
		Document root;
		Boolean notiOnoff = false;
		Boolean morenotiOnoff = false;

		if (xmlFile.exists()) {
			try {
				fis = new BufferedInputStream(new FileInputStream(xmlFile));
				
				docfactory = DocumentBuilderFactory.newInstance();
				docBuilder = docfactory.newDocumentBuilder();				
				root = docBuilder.parse(fis);

				NodeList nodelist = root.getElementsByTagName("root");
				Element elemApp = (Element) nodelist.item(0);
				NodeList onoff = elemApp.getElementsByTagName("onoff");
				Element notiInfo1= (Element) onoff.item(0);
				noti.add(notiInfo1.getTextContent());
				notiOnoff =  Boolean.valueOf(notiInfo1.getTextContent());
				
				NodeList notiIcon = elemApp.getElementsByTagName("notiIcon");
				Element notiInfo2= (Element) notiIcon.item(0);
				noti.add(notiInfo2.getTextContent());
				
				NodeList moreNotiOnoff = elemApp.getElementsByTagName("moreNotiOnoff");
				Element moreNotiInfo= (Element) moreNotiOnoff.item(0);
				noti.add(moreNotiInfo.getTextContent());
				morenotiOnoff = Boolean.valueOf(moreNotiInfo.getTextContent());				
				Log.d(TAG, "(String) moreNotiInfo.getTextContent() : "+moreNotiInfo.getTextContent());
				
				if(Utils.isMoreNotificationSupported(mContext)) {
					if(notiOnoff){					
						Utils.setMoreNotificaionsEnabled(mContext,morenotiOnoff);
					}
					else { 					
						Utils.setMoreNotificaionsEnabled(mContext,false);					
					}
				}
				else { 					
					Utils.setMoreNotificaionsEnabled(mContext,false);					
				}

				Log.i(TAG, "readNotificationXML end noti=" + noti);

			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	
	/**
	 * Works on the internal notification_result.xml, which the copy loop has just replaced when
	 * the backup held one. A first parse keeps the package and notification node lists. After
	 * readNotificationXML applies the global switches, a second parse of the same file copies into
	 * each entry the notification value of the first package with the same name. The merged
	 * document is written back only when it has at least one entry, and a full sync follows when
	 * connected. Without the file nothing happens; 1 is returned in every case.
	 */
	private int restoreNotification()
	{
		String fileName = "notification_result.xml";
		File notiResultFile = mContext.getFileStreamPath(fileName);
		if (notiResultFile.exists()) {

			xmlData = null;
			notiBuilder = null;
			notiRoot = null;
			try {
				xmlData = new BufferedInputStream(new FileInputStream(notiResultFile));
				notiBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				notiRoot = notiBuilder.parse(xmlData, null);
				prePackNode = notiRoot.getElementsByTagName("package");
				preNotiOnOffNode = notiRoot.getElementsByTagName("notification");

			} catch (RuntimeException e) {
				e.printStackTrace();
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

			// read the backed-up notification settings
			ArrayList<String> notiList = new ArrayList<String>();
			readNotificationXML(notiList);
	
			

			notiResultFile = mContext.getFileStreamPath(fileName);
			if (notiResultFile.exists()) {

				xmlData = null;
				notiBuilder = null;
				notiRoot = null;

				try {
					xmlData = new BufferedInputStream(new FileInputStream(notiResultFile));
					notiBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					notiRoot = notiBuilder.parse(xmlData, null);

					InformationNode = notiRoot.getElementsByTagName("entry");
					InformationNode_pack = notiRoot.getElementsByTagName("package");
					int InformationNode_count = InformationNode.getLength();

					// copy the previously read on/off value of each matching package
					for (int i = 0; i < InformationNode_count; i++) {
						// Entries, package elements and notification elements are matched by
						// position: entry i is taken to own the i-th package and i-th notification
						// element, and the first-pass lists are indexed the same way.
						String forCheck = InformationNode_pack.item(i).getTextContent();
						int prePackNode_conut = prePackNode.getLength();

						for (int j = 0; j < prePackNode_conut; j++) {
							String forCheck_pre = prePackNode.item(j).getTextContent();
							String forCheck_preNoti = preNotiOnOffNode.item(j).getTextContent();
							if (forCheck.equals(forCheck_pre)) {
								notiRoot.getElementsByTagName("notification").item(i).setTextContent(forCheck_preNoti);
								break;
							}
						}
					}
					
				} catch (RuntimeException e) {
					e.printStackTrace();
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

				// write the merged xml back to the file
				if (notiRoot != null) {
					try {
						InformationNode = notiRoot.getElementsByTagName("entry");
						// With no entry elements the file is left exactly as it was parsed.
						if (InformationNode.getLength() != 0) {

							TransformerFactory tranFactory = TransformerFactory.newInstance();
							Transformer transformer = tranFactory.newTransformer();
							transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
							transformer.setOutputProperty(OutputKeys.INDENT, "yes");
							DOMSource source = new DOMSource(notiRoot);

							File file = mContext.getFileStreamPath(fileName);
							StreamResult result = new StreamResult(new FileOutputStream(file));
							transformer.transform(source, result);
						}


					} catch (TransformerConfigurationException e) {
						e.printStackTrace();
					} catch (TransformerException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
			
			// send merged xml to gear
			if (BManagerConnectionService.getConnectionState()) {
				Log.d(TAG, " Send Notification...");
				// syncAll(true) pushes the merged state to the device; when disconnected nothing
				// is sent and the restore still goes on.
				if (BManagerConnectionService.getConnectionState()
						&& BManagerConnectionService.mBackendService != null) {
					Log.d(TAG, "sync all start.");
					BManagerConnectionService.mBackendService.syncAll(true);
				} else {
					Log.d(TAG,
							"sap disconnected or mBackendService is null. so sync is failed.");
				}
			}

			
		}
			return 1;
		
	}
	
	/**
	 * Loads the restored settings into the switch fields, then sends four of them when connected:
	 * the screen-saver clock as "1"/"0" with the clock color, smart relay and wake-up gesture as
	 * "on"/"off", and the music controller as "1"/"0". Example: "TRUE" is sent as "1", and an
	 * empty value as "0".
	 */
	private int restoreSettings()
	{
		 loadSetting();

		 if (BManagerConnectionService.getConnectionState() && BManagerConnectionService.mBackendService != null) {
     	    Log.d(TAG, " Send Screen-saver Clock..."); 
     	    BManagerConnectionService.mBackendService.sendAlpmOnOff(Boolean.parseBoolean(mAlpmSwitch) ? "1": "0", mClockColor);
     	    Log.d(TAG, " Send SmartRelay..."); 
    	    BManagerConnectionService.mBackendService.updateSmartRelay(Boolean.parseBoolean(mSRSwitch) ? "on" : "off");
    	    Log.d(TAG, " Send Wake up by Gesture..."); 
    	    BManagerConnectionService.mBackendService.updateWakeupByGesture(Boolean.parseBoolean(mWGSwitch) ? "on" : "off");
    	    BManagerConnectionService.mBackendService.sendMusicControllerOnOff(Boolean.parseBoolean(mMCSwitch) ? "1" : "0");
         }
		 
		 return MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ;
   
	}
	
	/**
	 * Takes the text of the first alwaysonclock, musiccontroller, safety, smartrelay,
	 * wakeupbygesture and clockcolor elements in the restored settings_result.xml. An absent tag
	 * makes item(0) return null, which leaves its field at the earlier value, empty on first use.
	 * A missing file changes nothing, and parse errors are printed.
	 */
	private void loadSetting() {
		String xmlFileName = "settings_result.xml";
		
		File loadfile = mContext.getFileStreamPath(xmlFileName);

		InputStream xmlData = null;

		if (loadfile.exists()) {
			try {
				xmlData = new BufferedInputStream(
						new FileInputStream(loadfile));
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				Document root = builder.parse(xmlData, null);

				// ================= Screen-saver Clock Value ============
				NodeList mAlpmList = root.getElementsByTagName("alwaysonclock");
				
				if(mAlpmList != null) {
					Element mAlpmElement = (Element) mAlpmList.item(0);
					if(mAlpmElement != null) {
						mAlpmSwitch = mAlpmElement.getTextContent();
					} else {
						Log.d(TAG, "mAlpmElement is null");
					}
				} else {
					Log.d(TAG, "mAlpmList is null");
				}
				
				// ================= MusicController Value ============
				
				NodeList mMCNodeList = root.getElementsByTagName("musiccontroller");
				if(mMCNodeList != null) {
					Element mMCElement = (Element) mMCNodeList.item(0);
					if(mMCElement != null) {
						mMCSwitch = mMCElement.getTextContent();
					} else {
						Log.d(TAG, "mMCElement is null");
					}
				} else {
					Log.d(TAG, "mMCNodeList is null");
				}
				// ================= mSaftySwitch Value =============
				NodeList mSaftyNodeList = root
						.getElementsByTagName("safety");
				if(mSaftyNodeList != null) {
					Element mSaftyElement = (Element) mSaftyNodeList.item(0);
					if(mSaftyElement != null) {
						mSaftySwitch = mSaftyElement.getTextContent();
						Log.d(TAG, "loadSetting mSaftySwitch : "+mSaftySwitch);
					} else {
						Log.d(TAG, "mSaftyElement is null");
					}
				} else {
					Log.d(TAG, "mSaftyNodeList is null");
				}
				// ================= SmartRelay Value ============
				NodeList mSRNodeList = root.getElementsByTagName("smartrelay");
				if(mSRNodeList != null) {
					Element mSRElement = (Element) mSRNodeList.item(0);
					if(mSRElement != null) {
						mSRSwitch = mSRElement.getTextContent();
					} else {
						Log.d(TAG, "mSRElement is null");
					}	
					
				} else {
					Log.d(TAG, "mSRNodeList is null");
				}
				// ================= WakeupbyGesture Valued =============
				NodeList mWGNodeList = root
						.getElementsByTagName("wakeupbygesture");
				
				if(mWGNodeList != null) {
					 Element mWGElement = (Element) mWGNodeList.item(0);
					 if(mWGElement != null) {
						 mWGSwitch = mWGElement.getTextContent();	 
					 } else {
						 Log.d(TAG, "mWGElement is null");
					 }
					 
				} else {
					Log.d(TAG, "mWGNodeList is null");
				}
				// ================= ClockColor Value =============
				NodeList mCCNodeList = root
						.getElementsByTagName("clockcolor");
				
				if(mCCNodeList != null) {
					 Element mCCElement = (Element) mCCNodeList.item(0);
					 if(mCCElement != null) {
						 mClockColor = mCCElement.getTextContent();	 
					 } else {
						 Log.d(TAG, "mCCElement is null");
					 }
					 
				} else {
					Log.d(TAG, "mCCNodeList is null");
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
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
	
	/**
	 * Holds the restore object only through a weak reference, so the handler registered with the
	 * backend service does not keep it alive. Every message is only logged, and nothing is done
	 * once the object is gone.
	 */
	private static class RestoreHandler extends Handler {

	    private WeakReference<WatchBackupNReset_ProgressRestore> mActivity;

	    public RestoreHandler(WatchBackupNReset_ProgressRestore activity) {

	        mActivity = new WeakReference<WatchBackupNReset_ProgressRestore>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {

	        WatchBackupNReset_ProgressRestore activity = mActivity.get();

	        if (activity != null) {
	            Log.d(TAG, "mRestoreHandler msg.what=" + msg.what);
	            switch (msg.what) {
		            default:
		            	break;
	            }
	        }
	    }
	}
	
	
	 /**
	  * Reports whether one fixed package is installed; when it is not found, the trace is printed
	  * and false is returned.
	  */
	 public boolean isInstalledPkg() {
		 
		 String packageName = "com.sec.chaton";
		 boolean chatonInstalled = false;
		 
		 try {
			 mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);			 
			 Log.v(TAG, packageName + " is installed");
			 chatonInstalled = true;
		
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			 Log.v(TAG, packageName + " is not installed");
			 chatonInstalled = false;
		
		 }
		 return chatonInstalled;	
	 }

	 /**
	  * Maps known package names to short keys, ignoring case, so "com.android.MMS" gives
	  * "message". Two package names share the key "chaton", and any other input comes back
	  * unchanged. The argument must not be null.
	  */
	 public String isChangedPackName(String string) { 
	 
		 if( string.equalsIgnoreCase("com.android.phone")){
			 	string = "phone";
		 }
		 else if( string.equalsIgnoreCase("com.android.incomingcall")){
			 	string = "incomingcall";
		 }
		 else if( string.equalsIgnoreCase("com.android.mms")){
			 	string = "message";
		 }
		 else if( string.equalsIgnoreCase("com.android.email")){
			 	string = "email";
		 }
		 else if( string.equalsIgnoreCase("com.android.calendar")){
			 	string = "calendar";
		 }
		 else if( string.equalsIgnoreCase("com.twitter.android")){
			 	string = "twitter";
		 }
		 else if( string.equalsIgnoreCase("com.facebook.katana")){
			 	string = "facebook";
		 }
		 else if( string.equalsIgnoreCase("com.google.android.apps.plus")){
			 	string = "googleplus";
		 }
		 else if( string.equalsIgnoreCase("com.google.android.talk")){
			 	string = "googletalk";
		 }
		 else if( string.equalsIgnoreCase("com.google.android.googlequicksearchbox")){
			 	string = "googlenow";
		 }
		 else if( string.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") || string.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada") ){
			 	string = "chaton";
		 }
		 else if( string.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")){
			 	string = "accuweather";
		 }
		 else if( string.equalsIgnoreCase("com.google.android.gm")){
			 	string = "googlemail";
		 }
		 else if( string.equalsIgnoreCase("com.sec.android.app.clockpackage")){
			 	string = "alarm";
		 }
		 else if( string.equalsIgnoreCase("com.sec.android.wallet")){
			 	string = "wallet";
		 }
		 else if( string.equalsIgnoreCase("com.sds.mobiledesk")){
			 	string = "mobilemysingle";
		 }
		 
		 return string;
		 
	 }

	/**
	 * Runs the restore on a worker thread. onPreExecute shows the dialog, doInBackground copies
	 * and merges files and then calls the outer helpers in order, and onProgressUpdate moves the
	 * bar. onPostExecute reports success or shows an error dialog unless the task was cancelled.
	 * bRestoreFail and isCancel are the only results passed from the worker to onPostExecute.
	 */
	class RestoreProgress extends AsyncTask<String, String, String> {

		/**
		 * Reorder list built by readWAppXML and sent to the backend service; it stays empty when
		 * apps reorder is not supported.
		 */
		private ArrayList<WatchAppsInfo> mWatchAppListNew;
		boolean bRestoreFail = false;

		/**
		 * Each of these packages may appear at most once in the reorder list, and only as a
		 * non-widget entry.
		 */
		private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
		private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
		
		/**
		 * Sets the outer mContext again, to the same context the outer constructor received.
		 */
		public RestoreProgress(Context context) {

			mContext = context;
		}
		
		/**
		 * Set by onCancelled; once true, onPostExecute reports nothing.
		 */
		boolean isCancel = false;

		/**
		 * Runs on the UI thread before the worker. If the dialog is already showing, the task
		 * cancels itself instead of showing the dialog again; otherwise the dialog opens.
		 */
		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute pDialog : " + pDialog);
			if (pDialog != null) {
				Log.d(TAG, "onPreExecute isShowing : " + pDialog.isShowing()
						+ " : " + String.valueOf(mRestoreProgress));
				if (pDialog.isShowing()) {
					if (mRestoreProgress != null) {
						mRestoreProgress.onCancelled();
					}

				} else {
					pDialog.show();
				}
			}
			super.onPreExecute();
		}
		

		/**
		 * Always returns null; failure is reported only through bRestoreFail, which any exception
		 * reaching the outer catch sets. Nothing is restored when the backup root cannot be listed
		 * or has no files folder. Preferences and all later steps run only when both the files and
		 * prefs folders exist and the shared_prefs folder exists or can be created.
		 */
		@Override
		protected String doInBackground(String... arg) {

			long count = 0;
			int lenghtOfTotalFile = 0;
			boolean isRemainFavoriteFile = false;
			HashMap<String, String> map = new HashMap<String, String>();

			try {

				File backupFolder = new File(rootofDest);
				if (backupFolder.listFiles() != null) {
					
					String filesSrcPath = rootofDest+"/files/";
					String prefsSrcPath = rootofDest+"/prefs/";
				
					String fileDestPath = mContext.getFilesDir().toString();
					String prefsDestPath = rootofSrc + "/shared_prefs";
	
					File[] listFiles = new File(filesSrcPath).listFiles();
					File[] listPrefs = new File(prefsSrcPath).listFiles();
					
					// The total counts every backed-up file plus one step each for the settings
					// and the final stage. Example: 10 files and 5 prefs give 17, and the eighth
					// finished copy shows 8*100/17 = 47 percent. If neither list exists the total
					// stays 0, but no division is reached in that case.
					if (listFiles != null && listPrefs != null) {
						// preferences  +1-->appver, +1-->file
						lenghtOfTotalFile = listFiles.length + listPrefs.length + 2 ;
					} else if (listFiles != null) {
						// file +1-->file
						lenghtOfTotalFile = listFiles.length + 1 ;
					} else if (listPrefs != null) {
						// preference +1-->appver
						lenghtOfTotalFile = listPrefs.length + 1 ; 
					}
					
					if (listFiles != null) {

						Log.d(TAG, "Restore Files !!");
						int listFiles_count = listFiles.length;
						// A backed-up favorite list with no allapps item, or one that cannot be
						// read, sets isRemainFavoriteFile. That keeps the backed-up wapplist.xml
						// from being copied and makes the favorite list be rebuilt after the
						// preferences are restored.
						if (isSuportedFavoriteReorder) {
							// In case of supporting Favorite Reorder
							// Verify all apps package delete whether package
							// info in fovorite list xml
							for (int i = 0 ; i < listFiles_count ; i++) {
								File listFile = listFiles[i];
								String filename = listFiles[i].toString().substring(listFiles[i].toString().lastIndexOf('/') + 1);
								if (filename.equals("favoritelist.xml") && !checkAllAppsPkg(listFile)) {
									Log.d(TAG, "All Apps package is not exist");
									isRemainFavoriteFile = true;
									break;
								}
							}
						}

						// Clears internal files before the copy; passing the flag lets DeleteDir
						// keep wapplist.xml when the favorite list will be rebuilt.
						DeleteDir(fileDestPath, isRemainFavoriteFile);

						File fileDestFolder = new File(fileDestPath); 
						if (!fileDestFolder.exists()) {
							boolean filemkCheck = fileDestFolder.mkdir();
							Log.d(TAG, "filemkCheck : "+filemkCheck);
						}
						
						// Copies each backed-up file over its internal counterpart in 1 KB chunks;
						// FileOutputStream truncates any existing file first.
						for (int i =0 ; i < listFiles_count ; i++) {
							File listFile = listFiles[i];
							String filename = listFiles[i].toString().substring(listFiles[i].toString().lastIndexOf('/') + 1);
							String path = fileDestPath +"/"+ filename;
							File saveFile = new File(path);
							
							if(filename.equals("clocklist.xml")){
								continue; //clocklist.xml file do not overwrite, use restored preference list
							} else if (filename.equals("capabilitylist.xml")) {
								continue; //capabilitylist.xml file do not overwrite, use restored preference list
							}
							
							// Only the isRemainFavoriteFile case skips the copy. When apps reorder
							// is unsupported, this branch only logs, and the file is still copied
							// below.
							if ((isRemainFavoriteFile && filename.equals("wapplist.xml")) || (isSupportedAppsReorder != true && filename.equals("wapplist.xml"))) {
								Log.d(TAG, "continue...UpdatedWappListReorder");
								if (isRemainFavoriteFile && filename.equals("wapplist.xml")) {
									Log.d(TAG, "UpdatedWappListReorder");
									
									// Waits one second and removes the old watchapps_reorder.xml.
									// It then builds the reorder list from the internal
									// wapplist.xml that DeleteDir kept, not from the backup copy,
									// and sends it.
									Thread.sleep(1000);
									File deleteFile = mContext.getFileStreamPath("watchapps_reorder.xml");
									if (deleteFile.exists()) {
										deleteFile.delete();
									}
									
									readWAppXML();
									if (BManagerConnectionService.mBackendService != null) {
										BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(mWatchAppListNew);
									}
									continue;
								}
							} 
							
							try { 
								// createNewFile returns false for an existing file; that is only
								// logged, and the copy below overwrites the file.
								boolean saveFileCreateFileCheck = saveFile.createNewFile();
								boolean saveFileReadCheck = saveFile.setReadable(true);
								boolean saveFileWriteCheck = saveFile.setWritable(true);
								Log.d(TAG, "saveFileCreateFileCheck = "+saveFileCreateFileCheck);
								Log.d(TAG, "saveFileReadCheck = "+saveFileReadCheck);
								Log.d(TAG, "saveFileWrietCheck = "+saveFileWriteCheck);
							} catch (IOException e) { 
								e.printStackTrace(); 
							} 
							
							
							BufferedInputStream bis = null;
							BufferedOutputStream bos = null;

							// An I/O error while copying one file is printed and the loop moves on
							// to the next file, so it does not set bRestoreFail.
							try {
								
								
								bis = new BufferedInputStream(new FileInputStream(listFile));
								bos = new BufferedOutputStream(new FileOutputStream(saveFile));
								
								Log.d(TAG, "bis.available()= "+bis.available());
								
								
								int len;
								final int buffer_size = 1024 ;
								byte[] readBuf = new byte[buffer_size];
								// A read of 0 bytes also ends the copy. A file counts once
								// available() reaches 0 after a write: a 2500-byte file is read as
								// 1024, 1024 and 452 bytes and counts after the third read, while
								// an empty file never counts.
								while ((len = bis.read(readBuf, 0, buffer_size)) != -1) {
									if( len == 0 ){
										break;
									}
									Log.d(TAG, "copying.. len= "+len+" bis.available()= "+ bis.available());
									bos.write(readBuf,0,len);
									
									if(bis.available() == 0) { // the whole file has been read
										count = count + 1;
										publishProgress("" + (int) ((count * 100) / (lenghtOfTotalFile )));
										Thread.sleep(50);
									}
								} // end of while
								
								
								
							} catch (IOException e) { 
								e.printStackTrace(); 
							} finally{
								if (bis != null) {
									try {
										bis.close();
									} catch (IOException e) {
										e.printStackTrace();
										Log.d(TAG, "bis Close FAIL!!!");
									}
								}
								
								if (bos != null) {
									try {
										bos.close();
									} catch (IOException e) {
										e.printStackTrace();
										Log.d(TAG, "bos Close FAIL!!!");
									}
								}
							}
							
							
							String logfileName = listFile.getName();
							String logpath = listFile.getPath();
							Log.d(TAG, "files file name= "+logfileName+" path= "+logpath);
						} 

						// Prefs file read,  preference write
						if (listPrefs != null) {

							Log.d(TAG, "Restore Prefs !!");
							
							// check prefs folder and  create folder if not exist. 
							File prefsDestFolder = new File(prefsDestPath); 
							// If the folder neither exists nor can be created, no preference is
							// restored, none of the later steps run, and the task still reports
							// success.
							if (prefsDestFolder.exists() || prefsDestFolder.mkdir()) {
							
								int listPrefs_count = listPrefs.length;
								for (int i =0 ; i < listPrefs_count ; i++) {
									File listPref = listPrefs[i];
									String filename = listPrefs[i].toString().substring(listPrefs[i].toString().lastIndexOf('/') + 1);
										
									if(filename.equals("app_version.xml")){ 
										continue; //app_version.xml file do not overwrite, the version is written after the restore
									}
									
									if(filename.equals("application_shortcuts_preference.xml")
											|| filename.equals("installed_clock_app.xml")
											|| filename.equals("installed_wapp_app.xml")){
										// these files are not overwritten, their values are merged into the preferences
										Log.d(TAG, "pref_log doInBackground() check pref " + filename);
										map.clear();
										// The map is cleared for each file so keys from one
										// preference file do not leak into the next. The
										// preference name is the file name without .xml, which
										// matches the names verifyPreloadApp reads.
										parseXML(listPref, map);
										saveSharedPreference(listPref.getName().replace(".xml", ""), map);
										continue;
									}
									
									String prefsPath = prefsDestPath +"/"+ filename;
									File saveFile = new File(prefsPath); 
									
									try { 
										// The old file is deleted before it is created again, so
										// the copy starts from an empty file.
										if(saveFile.exists()){
											boolean saveFileDeleteCheck = saveFile.delete();
											Log.d(TAG, "saveFileDeleteCheck : "+saveFileDeleteCheck);
										}

										// create file
										boolean saveFileCreateCheck = saveFile.createNewFile();
										boolean saveFileReadCheck = saveFile.setReadable(true);
										boolean saveFileWriteCheck = saveFile.setWritable(true);
										Log.d(TAG, "saveFileCreateFileCheck = "+saveFileCreateCheck);
										Log.d(TAG, "saveFileReadCheck = "+saveFileReadCheck);
										Log.d(TAG, "saveFileWrietCheck = "+saveFileWriteCheck);
										
									} catch (IOException e) { 
										e.printStackTrace(); 
									} 
									
									{
										// copy data
										BufferedInputStream bis = new BufferedInputStream(new FileInputStream(listPref));
										// Unlike the files loop, this copy has no local catch for
										// opening or reading. An I/O error here leaves the loop,
										// skips every later step and sets bRestoreFail.
										BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
										
										Log.d(TAG, "bis.available()= "+bis.available());
										
										int len;
										final int buffer_size = 1024 ;
										byte[] readBuf = new byte[buffer_size];
										while ((len = bis.read(readBuf, 0, buffer_size)) != -1) {
											if( len == 0 ){
												break;
											}
											Log.d(TAG, "copying.. len= "+len+" bis.available()= "+ bis.available());
											bos.write(readBuf,0,len);
											
											if(bis.available() == 0) { // the whole file has been read
												count = count + 1;
												publishProgress("" + (int) ((count * 100) / (lenghtOfTotalFile )));
												Thread.sleep(50);
												
											}
										} 
										try {
											if (bos != null) bos.close();
											if (bis != null) bis.close();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											if( bos != null )  bos.close();
											if( bis != null ) bis.close();
										}

									}
									String logfileName = listPref.getName();
									String logpath = listPref.getPath();
									Log.d(TAG, "prers file name= "+logfileName+" path= "+logpath);

								}
								
								// in the end of copying the restored preference to local, update the appversion in the preference with curAppVerCode. 
								SharedPreferences.Editor editorPref = mContext.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit();
						        // commit writes synchronously, so the current version code is
						        // stored before the device sync starts; the backed-up
						        // app_version.xml was skipped above, so it never replaces this
						        // value.
						        editorPref.putInt("app_version", GMMainFragmentActivity.curAppVerCode);
						        editorPref.commit();
								Log.i(TAG, "End restore prefs: write curAppVerCode = " + GMMainFragmentActivity.curAppVerCode);
								
								// The order matters. The start request and settings go first, then
								// restoreNotification replaces and syncs the notification file.
								// verifyClockAppPreloadState sets backupIdleClockPackage, which
								// setIdleClockXML needs, and verifyWatchAppPreloadState fills
								// mWatchAppList, which addFavoriteListApk reads.
								restoreStartRequest();
								
								restoreSettings();
								
								// The settings stage and the notification stage each add one to
								// count; the second increment is shown only by the last publish,
								// after the list checks.
								count = count + 1;
								publishProgress("" + (int)((count*100)/(lenghtOfTotalFile )));
								
								restoreNotification();
								count = count + 1;
								
								verifyClockAppPreloadState();
								verifyWatchAppPreloadState();
								setIdleClockXML(backupIdleClockPackage);
														
								// rebuild the favorite list when the backup has no All Apps entry
								if (isSuportedFavoriteReorder && isRemainFavoriteFile) {
									Log.d(TAG, "All Apps package is is not exist");
									
									// Must run first so isLogs and isContacts are set before
									// addFavoriteListApk decides which entries follow All Apps.
									readXMLSettings("settings_result.xml");
									addFavoriteListApk("favoritelist.xml");
								}
								
								publishProgress("" + (int)((count*100)/(lenghtOfTotalFile )));
							}

						} else {
							Log.d(TAG, "there is no prefs to restore");
						}

					} else {
						Log.d(TAG, "there is no prefs to restore");
					}

				} else {
					Log.d(TAG, "there is no Backup Folder to restore");
				}

			} catch (RuntimeException e) {
				// Any failure that reaches here, including one from the verify methods or the
				// prefs copy, ends the work; onPostExecute then shows the error dialog with a
				// retry choice.
				bRestoreFail = true;
				e.printStackTrace();
			} catch (Exception e) {
				bRestoreFail = true;
				e.printStackTrace();
			}


			return null;
		}
		
		/**
		 * Builds mWatchAppListNew from the internal wapplist.xml, adding nothing unless apps
		 * reorder is supported. The today's schedule and weather packages are each added at most
		 * once and only when not a widget, the weather one only when com.sec.android.daemonapp is
		 * installed. The notifications package is left out when favorite reorder is supported. A
		 * missing file leaves the list as it was, which may be null.
		 */
		private void readWAppXML() throws Exception {
        	InputStream clocklistfis = null;
    		File file = mContext.getFileStreamPath("wapplist.xml");
    		Log.d(TAG, "readXML file = " + file);
    		if (file.exists()) {
    		    try { 
        			clocklistfis = new BufferedInputStream(new FileInputStream(
        					file));
        			DocumentBuilder docBuilder = DocumentBuilderFactory
        					.newInstance().newDocumentBuilder();
        			Document doc = docBuilder.parse(clocklistfis);
        			NodeList nodelist = doc.getElementsByTagName("item");
        			Log.d(TAG, "nodelist size = "
        					+ nodelist.getLength());
        			int nodelist_count = nodelist.getLength();
        			mWatchAppListNew = new ArrayList<WatchAppsInfo>();
        			WatchAppsInfo weather_app = null;
        			WatchAppsInfo todays_schedule_app = null;
            		PackageManager pm = mContext.getPackageManager();
        			for (int i = 0; i < nodelist_count; i++) {
        				Element wappinfo = (Element) (nodelist.item(i));
        				String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
        				Log.d(TAG, "readWAppXML()::package name = " + packageName);
        				String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
        				boolean isPreload = "true".equalsIgnoreCase(preLoad) ? true : false;

        				if(isSupportedAppsReorder) {
            				String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
            				String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
            				String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
            				String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

            				String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
            				boolean isAppWidget = false;
            				if (AppWidgetcheck.equalsIgnoreCase("true")) {
            					isAppWidget = true;
            				}

            				boolean preCheckSettingConditionState = false;
            				NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
            				if(preCheck.getLength() > 0) {
            					String preCheckSettingCondition = ((Element)(preCheck.item(0))).getTextContent();
            					preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
            				}

            				WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
            				if(app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
                				if(todays_schedule_app == null && app.getAppType() != true) {
		        					todays_schedule_app = app;
		        					mWatchAppListNew.add(todays_schedule_app);
		        					Log.d(TAG, "todays_schedule_app asigned " + app);
                				}
        					} else if(app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
        						// getApplicationInfo throws when that package is missing, so the
        						// weather entry is skipped in that case.
        						try {
        							pm.getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
	        						if(weather_app == null && app.getAppType() != true) {
	        							weather_app = app;
                            			mWatchAppListNew.add(weather_app);
	                        			Log.d(TAG, "weather_app asigned " + app);
	        						}
        						} catch (PackageManager.NameNotFoundException e){
        							Log.e(TAG, "Not match weather package");
        						}
            				} else {
            					if(isSuportedFavoriteReorder && app.getPackageName().equals("com.samsung.notifications")) {
            						//do not add
            					} else {
                					mWatchAppListNew.add(app);
            					}
            				}
        				}
        			}
    		    } catch (ParserConfigurationException e) {
					Log.e(TAG, "ParserConfigurationException e = " + e);
    		    } catch (Exception e) {
    				Log.e(TAG, "Exception e = " + e);
    		    } finally {
    				if (clocklistfis != null) {
    					clocklistfis.close();
    				}
    		    }
    		}
        }
		
		/**
		 * True only when some item has the PackageName "allapps". An empty list, a missing tag or
		 * an unreadable file all give false, which doInBackground treats as a favorite list that
		 * needs rebuilding.
		 */
		private boolean checkAllAppsPkg(File file) {
			Log.d(TAG, "checkAllAppsPkg()");
			InputStream favoritelistfis = null;
			try {
		        favoritelistfis = new BufferedInputStream(
		                new FileInputStream(file));

		        DocumentBuilderFactory docfactory = DocumentBuilderFactory
		                .newInstance();
		        DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

		        Document doc = docBuilder.parse(favoritelistfis);
		        NodeList nodelist = doc.getElementsByTagName("item");

		        Log.d(TAG, "check whether favorite list is empty" + nodelist.getLength());
		        if (nodelist.getLength() != 0) {
                 int nodelist_count = nodelist.getLength();
                  for (int i = 0; i < nodelist_count; i++) {
                         Element favoriteinfo = (Element)(nodelist.item(i));
                         String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                         Log.d(TAG, "checkAllAppsPkg()  packageName = " + packageName);
                         if(packageName.equals("allapps")) {
                        	 return true;
                         }
                  }
		        }

		    } catch (ParserConfigurationException e) {
		        Log.e(TAG, "ParserConfigurationException e = " + e);
		    } catch (Exception e) {
		        Log.e(TAG, "Exception e = " + e);
		    } finally {
		        Log.e(TAG, "finally..... ");
		        try {
		            if (favoritelistfis != null) {
		                favoritelistfis.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
			return false;
		}

		/**
		 * Appends the first watch app whose class name matches, copying its fields with the
		 * pre-check flag false; no match adds nothing. mWatchAppList must already be set by
		 * verifyWatchAppPreloadState, and nothing is added while mFavoriteList is null.
		 */
		private void getFavoriteListApkInfo(String apkClassName){
			Log.d(TAG, "getFavoriteListInfo - "+ apkClassName);
			if (mWatchAppList.size() > 0) {
				for (int i = 0; i < mWatchAppList.size(); i++) {
					if (mWatchAppList.get(i).getClassName().equals(apkClassName)) {
						if(mFavoriteList != null){
							Log.d(TAG, "add "+mWatchAppList.get(i).getName()+"apk Info!");
							mFavoriteList.add(new FavoriteInfo(
									mWatchAppList.get(i).getName(),
									mWatchAppList.get(i).getPackageName(),
									mWatchAppList.get(i).getClassName(),
									mWatchAppList.get(i).getImageName(),
									mWatchAppList.get(i).getSettingFileName(),
									mWatchAppList.get(i).getAppType(),
									mWatchAppList.get(i).getPreloadState(),
									false));
						}
						return;
					}
				}
			}
		}
		
		/**
		 * Rebuilds favoritelist.xml in this order: the notifications app looked up by class name,
		 * every item of the current favorite list, an All Apps entry, then the log and contacts
		 * apps when their settings are on. Example: a list of two apps with both settings off
		 * becomes notifications, the two apps, then All Apps. Failures are only logged and never
		 * mark the restore as failed.
		 */
		private void addFavoriteListApk(String fileName) {
            Log.d(TAG, "addFavoriteListApk()");
            File file = mContext.getFileStreamPath(fileName);
            InputStream favoritelistfis = null;
            try {
                favoritelistfis = new BufferedInputStream(
                        new FileInputStream(file));

                DocumentBuilder docBuilder = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(favoritelistfis);

                NodeList nodelist = doc.getElementsByTagName("item");

                Log.d(TAG, "check whether favorite list is empty" + nodelist.getLength());
                
                
                // add notifications first
                mWatchAppList = getWappsArrayList();
				// The watch-app list comes from verifyWatchAppPreloadState; a new favorite list is
				// started here, and the notifications app is looked up first so it heads the list.
				mFavoriteList = new ArrayList<FavoriteInfo>();
            	getFavoriteListApkInfo(mFavoriteReorderApps[0]);
            	        	
                if (nodelist.getLength() != 0) {
                    int nodelist_count = nodelist.getLength();
                    
                    for (int i = 0; i < nodelist_count; i++) {

                        Element favoriteinfo = (Element)(nodelist.item(i));
                        String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                        String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                        String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                        String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                        String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                        boolean isAppWidget;
                        if(appWidget.equalsIgnoreCase("true")){
                        	isAppWidget = true;
                        } else {
                        	isAppWidget = false;
                        }
                        String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
						boolean isPreload;
						if (preLoadCheck.equalsIgnoreCase("true")) {
							isPreload = true;
						} else {
							isPreload = false;
						}
						boolean preCheckSettingConditionState = false;
	    				NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
	    				if(preCheck.getLength() > 0) {
	    					String preCheckSettingCondition = ((Element)(preCheck.item(0))).getTextContent();
	    					preCheckSettingConditionState = preCheckSettingCondition.equalsIgnoreCase("true");
	    				}
						FavoriteInfo favorite = new FavoriteInfo(appname, packageName, className, ImageFileName, SettingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
						mFavoriteList.add(favorite);
						Log.d(TAG, "addFavoriteListApk()  packageName = " + packageName);
                    }
                    
                }   
                
                Log.d(TAG, "mFavoriteList size = "+mFavoriteList.size());	
                
                // The All Apps entry has a null name and the text "null" in its class, image and
                // setting fields; its package "allapps" is what checkAllAppsPkg looks for on a
                // later restore.
                mFavoriteList.add(new FavoriteInfo(null, "allapps", "null", "null", "null", false, false, false));	// add "All Apps"
                
                if (isLogs) {
                	// add SA log Consumer 
                	 getFavoriteListApkInfo(mFavoriteReorderApps[2]);
                }
                
                if (isContacts) {
                	// add Samsung Accessory Service Contacts
                	 getFavoriteListApkInfo(mFavoriteReorderApps[3]);
                }
                
                
                favoriteSaveChange(mFavoriteList);

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                Log.e(TAG, "finally..... ");
                try {
                    if (favoritelistfis != null) {
                        favoritelistfis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		
		/**
		 * Overwrites favoritelist.xml with a favorite root and one item per entry. IsAppWidget
		 * comes from isAppWidget, and PreCheckSettingsCondition is not written. A null name, as in
		 * the All Apps entry, leaves AppName empty, and an empty list still writes the bare root.
		 */
		private void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist) throws Exception {
	        final File file = mContext.getFileStreamPath("favoritelist.xml");
	        Log.d(TAG, "favoriteSaveChange file = " + file);
	        Element tagItem;
	        Document doc;
	        
	        doc = DocumentBuilderFactory.newInstance()
	                .newDocumentBuilder().newDocument();
	        Element root = doc.createElement("favorite");
	        doc.appendChild(root);

	        if (favoritelist.size() != 0) {
	            int favoritelist_count = favoritelist.size();
	            for (int i = 0; i < favoritelist_count; i++) {
	                tagItem = doc.createElement("item");
	                root.appendChild(tagItem);
	                
	                Element tagAppName = doc.createElement("AppName");
	                tagAppName.setTextContent(favoritelist.get(i).getName());
	                tagItem.appendChild(tagAppName);
	                
	                Element tagPackageName = doc.createElement("PackageName");
	                tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
	                tagItem.appendChild(tagPackageName);
	                
	                Element tagClassName = doc.createElement("ClassName");
	                tagClassName.setTextContent(favoritelist.get(i).getClassName());
	                tagItem.appendChild(tagClassName);
	                
	                Element tagImageFileName = doc.createElement("ImageFileName");
	                tagImageFileName.setTextContent(favoritelist.get(i).getImageName());
	                tagItem.appendChild(tagImageFileName);
	         
	                Element tagSettingFileName = doc.createElement("SettingFileName");
	                tagSettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
	                tagItem.appendChild(tagSettingFileName);
	                	                
	                Element tagIsAppWidget = doc.createElement("IsAppWidget");
	                if(favoritelist.get(i).isAppWidget() == true) {
		                tagIsAppWidget.setTextContent("true");
	                } else {
		                tagIsAppWidget.setTextContent("false");
	                }
	                tagItem.appendChild(tagIsAppWidget);
	                
	                Element tagPreload = doc.createElement("PreLoad");
	                if(favoritelist.get(i).getPreloadState() == true) {
				    	tagPreload.setTextContent("true");
				    } else {
				    	tagPreload.setTextContent("false");
				    }
	                tagItem.appendChild(tagPreload);
	            }
	        }
	        
	        TransformerFactory tranFactory = TransformerFactory.newInstance();
	        Transformer tansformer = tranFactory.newTransformer();
	        DOMSource source = new DOMSource(doc);
	        StreamResult result = new StreamResult(file);
	        tansformer.transform(source, result);
        }
		
		/**
		 * Sets isContacts and isLogs from the contacts and logs elements, true for "true" in any
		 * case. If contacts is missing, the exception also skips logs, and both keep their earlier
		 * values, false by default.
		 */
		private void readXMLSettings(String fileName) throws Exception {
			File loadfile = mContext.getFileStreamPath(fileName);
			if (loadfile.exists()) {
				Log.d(TAG, "readXMLSettings() - settings_result.xml");
				InputStream xmlData = null;
				try {
					xmlData = new BufferedInputStream(
							new FileInputStream(loadfile));
					DocumentBuilder builder = DocumentBuilderFactory
							.newInstance().newDocumentBuilder();
					Document root = builder.parse(xmlData, null); // end parse

					Element mContactsElement = (Element) root.getElementsByTagName("contacts").item(0);
					String mContactsSwtich = mContactsElement.getTextContent();
					if (mContactsSwtich == null) {
						mContactsSwtich = "true";
					}
					isContacts = Boolean.valueOf(mContactsSwtich);
				
					Element mLogsElement = (Element) root.getElementsByTagName("logs").item(0);
					String mLogsSwitch = mLogsElement.getTextContent();
					if (mLogsSwitch == null) {
						mLogsSwitch = "true";
					}
					isLogs = Boolean.valueOf(mLogsSwitch);
					
					Log.d(TAG, "readXMLSettings() - isContacts :"+ isContacts + ", isLogs : "+isLogs);				

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}
			}
		}
		

		/**
		 * Runs on the UI thread with the percent string from publishProgress and updates both the
		 * bar and the label.
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			progressBar.setProgress(Integer.parseInt(progress[0]));
			tvPer.setText(Integer.parseInt(progress[0]) + " %");
		}

		/**
		 * Called directly by the Cancel button, onForceStop and onPreExecute, as well as by the
		 * framework. It marks the task cancelled, closes the dialog and reports
		 * onProgressCancel(3). cancel(true) then interrupts the worker, so its next sleep in the
		 * copy loops throws and doInBackground ends.
		 */
		@Override
		protected void onCancelled() {
			Log.d(TAG, "onCancelled");
			isCancel = true;
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			onProgressCancel(3);
			super.cancel(true);
		}

		/**
		 * Does nothing after a cancel. On failure it shows an error dialog: its OK button reports
		 * onProgressRetry(3), and its Cancel button closes the progress dialog and reports
		 * onProgressError(3, -1). On success it closes the progress dialog and reports completion
		 * with no package list.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			
			if(isCancel ==false){
				if (bRestoreFail) {			
							
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(R.string.title_dialog_error)
							.setMessage(R.string.dialog_error_popup_content)
							.setCancelable(true)
							.setNegativeButton(R.string.bnr_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											onProgressRetry(3);
										}
									})
							.setPositiveButton(R.string.bnr_canel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											if (pDialog != null && pDialog.isShowing()) {
												pDialog.dismiss();
											}
											onProgressError(3, -1);
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
	
				} else {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					onProgressComplete(3, null);
				}
			}

		}
		
		/**
		 * Walks the folder tree, but by the checks below it deletes a regular file only when all
		 * of these hold: the file is wapplist.xml, apps reorder is supported, bRemainFavoriteFile
		 * is false and the backup holds a wapplist.xml. Every other file survives, including
		 * clocklist.xml and favoritelist.xml, and folders are never removed.
		 */
		void DeleteDir(String path, boolean bRemainFavoriteFile) {
			Log.d(TAG, "DeleteDir path = "+path);
			File file = new File(path);

			if (file != null) {
				if (file.exists()) {

					File[] childFileList = file.listFiles();

					if (childFileList != null) {
						Log.d(TAG, "DeleteDir childFileList len = "+childFileList.length);
						
						for (File childFile : childFileList) {
							if (childFile.isDirectory()) {
								DeleteDir(childFile.getAbsolutePath(), bRemainFavoriteFile);
							} else {
								// 1. clock list || 2. clock capability list => Do not Delete 
								// Restore the file after comparision of preference list and restored list
								if(childFile.getName().equals("clocklist.xml")){
									continue;
								} else if (!(isSupportedAppsReorder && childFile.getName().equals("wapplist.xml") && (!bRemainFavoriteFile || !childFile.getName().equals("wapplist.xml")))) {
									// only wapplist.xml is considered, when apps reorder is supported and the favorite list is not kept
									continue;
								} else if (childFile.getName().equals("capabilitylist.xml")) {
									continue;
								}
								
								// 3. featured files => Do not Delete
								if(childFile.getName().equals("featuredlistforGM.xml")	|| childFile.getName().equals("featuredlistforWMS.xml")){ 
									continue; 
								}
								
								// 4. Preffavorite list => Do not Delete
								if (childFile.getName().equals("favoritelist.xml")) {
									continue;
								}
								
								// The list files are removed only when a backed-up copy exists for
								// the copy loop to put in their place.
								File backupFileForDelete = new File(rootofDest_files+"/"+childFile.getName());
								if (("clocklist.xml").equals(childFile.getName()) || ("wapplist.xml").equals(childFile.getName()) 
										|| ("favoritelist.xml").equals(childFile.getName())) {
									if (backupFileForDelete.exists()) {
										Log.d(TAG, "DchildFileDeletefileName = "+childFile.getName());
										boolean childFileDeleteCheck = childFile.delete();
										Log.d(TAG, "DchildFileDeleteCheck = "+childFileDeleteCheck);
									}
								} else {
									Log.d(TAG, "DchildFileDeletefileName = "+childFile.getName());
									boolean childFileDeleteCheck = childFile.delete();
									Log.d(TAG, "DchildFileDeleteCheck = "+childFileDeleteCheck);
								}
							}
						}

					}
				} else {
					Log.d(TAG, "DeleteDir path not exist!!");
				}

			}

		}

		/**
		 * Cancels through the outer mRestoreProgress, which is this same task when RestoreStart
		 * started it.
		 */
		public void onForceStop() {
			mRestoreProgress.onCancelled();
		}
	}
}
