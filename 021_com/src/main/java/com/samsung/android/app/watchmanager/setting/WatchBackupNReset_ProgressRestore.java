/*
 * Restores a backup from the ".BManager_backup" folder on external storage into this app's private
 * files and shared_prefs folders, behind a progress dialog, and then pushes the restored state to
 * the connected device. RestoreStart runs the single RestoreProgress AsyncTask. Its background
 * step copies files, then prefs, then restores settings and notifications. It then rebuilds the
 * clock and watch-app lists, marks the idle clock and, when needed, rebuilds the favorite list.
 * Helper methods share state through fields: backupIdleClockPackage is written while reading the
 * backup clock list and consumed by setIdleClockXML, and mWatchAppList is set by
 * verifyWatchAppPreloadState before addFavoriteListApk reads it. Outcomes reach mListener through
 * the BackupNResetProgressListener methods, always with the value 3 as the first argument.
 */
package com.samsung.android.app.watchmanager.setting;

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

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.gear1plugin.BPackageInfo;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.settings.SettingsAppInfo;
import com.samsung.android.app.watchmanager.settings.SettingsItemInfo;
import com.samsung.android.app.watchmanager.util.Utilities;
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
 * Owns the restore dialog and task and forwards every progress callback to mListener. setListener
 * must be called before the task can finish, because the forwarding methods dereference mListener
 * without a null check.
 */
public class WatchBackupNReset_ProgressRestore implements
		BackupNResetProgressListener {

	private static final String TAG = "WatchBackupNReset_ProgressRestore";
	/**
	 * Created once in the constructor and never replaced. An AsyncTask instance can be executed
	 * only once, so one object of this class supports a single restore run.
	 */
	private RestoreProgress mRestoreProgress;
	private Context mContext;
	/**
	 * App data directory, that is, the parent of getFilesDir(). Restored prefs are written into
	 * its "shared_prefs" subfolder.
	 */
	private String rootofSrc;
	/**
	 * Root of the backup tree on external storage. Despite the name, restore only reads from it.
	 * doInBackground builds its "/files/" and "/prefs/" paths from this value.
	 */
	private String rootofDest;
	private String rootofDest_files;
	private String rootofDest_prefs;
	private BackupNResetProgressListener mListener;
	public static final int progress_bar_type = 0;
	ProgressBar progressBar;
	AlertDialog pDialog;
	TextView tvLoading, tvPer;

	public static final int MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ = 1;
	public static final int MGR_NOTI_SETTING_RES = 2;
	/**
	 * Stream reused by restoreNotification for both of its parses. It is reset to null before each
	 * parse and closed in that parse's finally block.
	 */
	InputStream xmlData;
	DocumentBuilder builder;
	DocumentBuilder notiBuilder;// notification

	NodeList InformationNode_pack;
	/**
	 * Filled by the first parse in restoreNotification. The j-th package node is paired with the
	 * j-th notification node, so the file must list them in matching order.
	 */
	NodeList prePackNode;
	NodeList preNotiOnOffNode;
	/**
	 * Entry and package node lists from the second parse in restoreNotification. The i-th package
	 * is assumed to belong to the i-th entry.
	 */
	NodeList InformationNode;// notification
	NodeList InfomationNode; // settings
	Document notiRoot;
	Document root;
	Button btnCancel;
	File loadfile;

	ArrayList<SettingsItemInfo> settingItems;
	
	/**
	 * Class or package keys for favorite-list ordering. Index 0 is placed first, index 2 is
	 * appended when isLogs is set, and index 3 when isContacts is set. The "allapps" sentinel is
	 * added as a literal in addFavoriteListApk, not read from index 1.
	 */
	private String[] mFavoriteReorderApps = {
		"com.samsung.notifications.NotificationsActivity", 
		"allapps",
		"com.samsung.accessory.salogconsumer.ui.ConsumerActivity",
		"com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity"
		};
	
	/**
	 * isLogs and isContacts are both false until readXMLSettings parses settings_result.xml.
	 * addFavoriteListApk reads them, so readXMLSettings must run first.
	 */
	private boolean isLogs = false;
	private boolean isContacts = false;
	/**
	 * Read once from the feature flag in the constructor. It gates the check for "allapps" in the
	 * backup favorite list and the exclusion of the notifications app in readWAppXML.
	 */
	private boolean isSuportedFavoriteReorder = false;
	SettingsAppInfo SettingInfo = null;
	ArrayList<String> installedCheck = null;

	// Settings
	String mSRSwitch = "";
	/**
	 * These switches stay "" until loadSetting finds the matching tag. restoreSettings runs them
	 * through Boolean.parseBoolean, so a missing tag is sent as off or "0", and only a
	 * case-insensitive "true" is sent as on.
	 */
	String mWGSwitch = "";
	String mALSwitch = "";
	String mAlpmSwitch = "";
	String mSaftySwitch = "";
	String mMCSwitch = "";
	String mClockColor = "";

	/**
	 * When false, readWAppXML builds an empty list and DeleteDir removes nothing from the files
	 * folder.
	 */
	boolean isSupportedAppsReorder = false;

	/**
	 * Created in a field initializer, so the object must be constructed on a thread that has a
	 * Looper. The handler is handed to the backend service in the constructor and withdrawn in
	 * RestoreStop.
	 */
	private RestoreHandler mRestoreHandler = new RestoreHandler(this);
	/**
	 * Holds its owner through a WeakReference so that queued messages do not keep this object
	 * reachable. Every message is only logged, because the switch has no cases.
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
				Log.d("WatchBackupNReset_ProgressRestore","mRestoreHandler msg.what=" + msg.what);
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	}

	/**
	 * Package of the clock shown in the backup clock list. readClockListXML sets it while reading
	 * the backup copy, and setIdleClockXML consumes it afterwards. If it is still null,
	 * setIdleClockXML falls back to its built-in default package.
	 */
	String backupIdleClockPackage = null;
	
	/**
	 * Holds the restored watch-app list. verifyWatchAppPreloadState sets it through
	 * setWappsArrayList, and addFavoriteListApk and getFavoriteListApkInfo read it. It stays null
	 * until verifyWatchAppPreloadState has run.
	 */
	private ArrayList<BPackageInfo> mWatchAppList;
	private ArrayList<FavoriteInfo> mFavoriteList;
	private String mCurClockPackageName;

	public void setListener(BackupNResetProgressListener listener) {
		this.mListener = listener;
	}

	/**
	 * Works out the source and destination paths, registers the restore handler when the backend
	 * service already exists, creates the task and builds the non-cancelable progress dialog.
	 * Nothing is copied until RestoreStart is called.
	 */
	public WatchBackupNReset_ProgressRestore(Context context) {
		mContext = context;
		String temp = mContext.getFilesDir().getPath();
		Log.d(TAG, "temp= " + temp);
		// Cuts the last six characters, which works only when getFilesDir() ends in "/files". For
		// example, "<data dir>/files" becomes "<data dir>", and doInBackground later adds
		// "/shared_prefs" to it.
		this.rootofSrc = temp.substring(0, temp.length() - 6); // "/files" path 잘라내기
															    
		this.rootofDest = Environment.getExternalStorageDirectory()
				.getPath() + "/.BManager_backup";
		this.rootofDest_files = rootofDest + "/files";
		this.rootofDest_prefs = rootofDest + "/prefs";
		Log.d(TAG,
				"WatchBackupNReset_ProgressRestore rootofDest_files : "
						+ this.rootofDest_files);
		Log.d(TAG,
				"WatchBackupNReset_ProgressRestore rootofDest_prefs : "
						+ this.rootofDest_prefs);

		// Registration happens only here. If the service is not yet running when this object is
		// built, restore-set messages are never routed to RestoreHandler.
		if (BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService
					.setRestoreSetHandler(mRestoreHandler);
		}
		mRestoreProgress = new RestoreProgress(mContext);
		isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
		Log.d(TAG, "WatchBackupNReset_ProgressRestore()  isSuportedFavoriteReorder : " + isSuportedFavoriteReorder);
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		builder1.setTitle(R.string.button_restore);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.progressdialog, null);
		progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar1);
		tvLoading = (TextView) dialogLayout.findViewById(R.id.tv1);
		tvLoading.setText(R.string.bnr_restoring);
		tvPer = (TextView) dialogLayout.findViewById(R.id.tvper);
		builder1.setView(dialogLayout);
		// The Cancel button calls onCancelled directly rather than waiting for the framework. That
		// call dismisses the dialog, reports a cancel to the listener and cancels the task.
		builder1.setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mRestoreProgress.onCancelled();
					}
				});
		pDialog = builder1.create();
		// With the dialog non-cancelable, the back key cannot close it mid-restore, so the Cancel
		// button is the only way out.
		pDialog.setCancelable(false);
		isSupportedAppsReorder = Utilities.isSupportedFeatured(mContext, "feature_support_appreorder");
		Log.d(TAG, "isSupportedAppsReorder" + isSupportedAppsReorder);
	}

	/**
	 * Background restore task. Its input parameters are ignored and its result is always null.
	 * Progress is published as a decimal percentage string that onProgressUpdate parses back into
	 * an int.
	 */
	class RestoreProgress extends AsyncTask<String, String, String> {
		/**
		 * Package names that readWAppXML deduplicates, keeping only the first non-widget entry for
		 * each.
		 */
		private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
		private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
		private ArrayList<com.samsung.android.gear1plugin.watchapps.WatchAppsInfo> mWatchAppListNew;
		/**
		 * Set when doInBackground catches any exception. onPostExecute then shows the error dialog
		 * instead of reporting completion.
		 */
		boolean bRestoreFail = false;
		/**
		 * Set by onCancelled so that onPostExecute ignores the result of a cancelled run.
		 */
		boolean isCancel = false;

		/**
		 * Assigns the outer class's mContext, which is the same context already stored by the
		 * outer constructor.
		 */
		public RestoreProgress(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute pDialog : " +  pDialog);
			if (pDialog != null) {
				Log.d(TAG, "onPreExecute isShowing : " +  pDialog.isShowing() + " : " + mRestoreProgress);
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

		@Override
		protected String doInBackground(String... arg) {
			// Count of finished progress steps. Each copied file adds one, and restoring settings
			// and restoring notifications add one each.
			long count = 0;
			// Total steps used as the progress denominator: files plus prefs plus two. For 5 files
			// and 3 prefs it is 10, so after four copies the bar shows 100*4/10 = 40. Because the
			// multiplication is done first in long arithmetic, a 3-step run reports 33 after one
			// step.
			int lenghtOfTotalFile = 0;
			// Becomes true only when favorite reorder is supported and the backup favoritelist.xml
			// has no "allapps" item. In that case the current wapplist.xml is kept and re-sent,
			// and the favorite list is rebuilt at the end.
			boolean isRemainFavoriteFile = false;
			// Shared by the merged prefs. It is cleared before each file so that keys from one
			// pref file do not leak into the next.
			Map<String, String> map = new HashMap<String, String>();
			
			try {
				File backupFolder = new File(rootofDest);
				// listFiles() returns null when the folder is missing or is not a directory, and
				// then nothing is restored.
				if (backupFolder.listFiles() != null) {
					String filesSrcPath = rootofDest + "/files/";
					String prefsSrcPath = rootofDest + "/prefs/";
					String fileDestPath = mContext.getFilesDir().toString();
					String prefsDestPath = rootofSrc + "/shared_prefs";
					byte[] readBuf;

					File[] listFiles = new File(filesSrcPath).listFiles();
					File[] listPrefs = new File(prefsSrcPath).listFiles();
					
					if ((listFiles != null) && (listPrefs != null) ) {
						lenghtOfTotalFile = listFiles.length + listPrefs.length + 2;
					}
					if (listFiles != null) {
						Log.d(TAG, "Restore Files !!");

						// wapplist reoreder check
						if (isSuportedFavoriteReorder){
							// checkAllAppsPkg also returns false when the favorite list cannot be
							// parsed, so an unreadable backup favorite list is handled like one
							// without "allapps".
							for (File listFile : listFiles) {
								String filename = listFile.toString().substring(
										listFile.toString().lastIndexOf('/') + 1);
								if (filename.equals("favoritelist.xml")) {
									if (!checkAllAppsPkg(listFile)) {
										Log.d(TAG, "All Apps package is not exist");
										isRemainFavoriteFile = true;
										break;
									}
								}
							}
						}
						
						// Clears the destination before copying. Only wapplist.xml can actually be
						// removed, and every other existing file is overwritten by the copy below.
						DeleteDir(fileDestPath, isRemainFavoriteFile);
						File fileDestFolder = new File(fileDestPath);
						if (!fileDestFolder.exists()) {
							boolean filemkCheck = fileDestFolder.mkdir();
							Log.d(TAG, "filemkCheck : " + filemkCheck);
						}

						for (File listFile : listFiles) {
							String filename = listFile.toString().substring(
									listFile.toString().lastIndexOf('/') + 1);
							String FilePath = fileDestPath + "/" + filename;
							File saveFile = new File(FilePath);
							boolean saveFileCreateFileCheck, saveFileReadCheck, saveFileWriteCheck;
							// The clock list is never copied from the backup.
							// verifyClockAppPreloadState reads the backup copy directly and merges
							// it with the installed list.
							if (filename.equals("clocklist.xml") || filename.equals("capabilitylist.xml")) {
								continue;
							} else if ((isRemainFavoriteFile && filename.equals("wapplist.xml"))
										|| (!isSupportedAppsReorder && filename.equals("wapplist.xml"))) {			
								Log.d(TAG, "continue...UpdatedWappListReorder");
								if (isRemainFavoriteFile && filename.equals("wapplist.xml")){
									Log.d(TAG, "UpdatedWappListReorder");
									// for BPackageManager watch_apps_reorder.xml delete
									Thread.sleep(1000);
									// Deletes the reorder file, then rebuilds the watch-app list
									// from the current wapplist.xml, which DeleteDir kept, and
									// sends it to the device instead of restoring the backup copy.
									File deleteFile = mContext
											.getFileStreamPath("watchapps_reorder.xml");
									if (deleteFile.exists()) {
										deleteFile.delete();
									}
									readWAppXML();
									if (BManagerConnectionService.mBackendService != null) {
										BManagerConnectionService.mBackendService
												.watchAppsReorderWriteXmlToSend(mWatchAppListNew);
									}
									continue;
								}
							} 
							try {
								// The results are only logged. Opening a FileOutputStream below
								// truncates an existing file anyway, so a false return here does
								// not stop the copy.
								saveFileCreateFileCheck = saveFile.createNewFile();
								saveFileReadCheck = saveFile.setReadable(true);
								saveFileWriteCheck = saveFile.setWritable(true);
								Log.d(TAG, "saveFileCreateFileCheck = " + saveFileCreateFileCheck);
								Log.d(TAG, "saveFileReadCheck = " + saveFileReadCheck);
								Log.d(TAG, "saveFileWrietCheck = " + saveFileWriteCheck);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							
							BufferedInputStream bis = null;
							BufferedOutputStream bos = null;
							int len;
							try {
								bis = new BufferedInputStream(
										new FileInputStream(listFile));
								bos = new BufferedOutputStream(new FileOutputStream(
										saveFile));
								Log.d(TAG, "bis.available()= " + bis.available());
								readBuf = new byte[1024];
								// Copies in 1024-byte chunks and counts the file as done when
								// available() reports 0 after a write. A 2500-byte file is read as
								// 1024, 1024 and 452 bytes and adds one step after the third
								// chunk. An empty file returns -1 on the first read and adds no
								// step.
								while (true) {
									len = bis.read(readBuf, 0, 1024);
									if (len == -1 || len == 0)
										break;
									Log.d(TAG, "copying.. len= " + len
											+ " bis.available()= " + bis.available());
									bos.write(readBuf, 0, len);
									if (bis.available() == 0) {
										count = count + 1;
										publishProgress(new String[] { ""
												+ (int) (100 * count / lenghtOfTotalFile) });
										// Adds 50 ms per copied file, so the restore time grows
										// with the number of files.
										Thread.sleep(50); // sleep 50ms 	
									}
								}				
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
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

							Log.d(TAG, "files file name= " + listFile.getName()
									+ " path= " + listFile.getPath());
						}

						// Prefs are restored only inside the branch where the files list exists,
						// so a backup without a files folder restores no prefs either.
						if (listPrefs != null) {
							Log.d(TAG, "Restore Prefs !!");
							File prefsDestFolder = new File(prefsDestPath);
							if (!prefsDestFolder.exists()) {
								prefsDestFolder.mkdir();
							}
							p: for (File listPref : listPrefs) {
								String filename = listPref.toString().substring(
										listPref.toString().lastIndexOf('/') + 1);
								// Skipped because the current version code is written into the
								// "app_version" prefs after this loop.
								if ("app_version.xml".equals(filename)) {
									continue p;
								}
								// these prefs are merged into the current preferences instead of copied
								if ("application_shortcuts_preference.xml"
												.equals(filename)
										|| "installed_clock_app.xml".equals(filename)
										|| "installed_wapp_app.xml".equals(filename)) {
									Log.d(TAG, "pref_log doInBackground() check pref "
											+ filename);
									map.clear();
									// parseXML collects the name/value pairs of <string> elements.
									// They are then written into the preferences named after the
									// file without ".xml", for example "installed_clock_app". Keys
									// already present in the current prefs but absent from the
									// backup are kept.
									parseXML(listPref, map);
									saveSharedPreference(listPref.getName().replace(
											".xml", ""), map);
									continue p;
								}

								String FilePath = prefsDestPath + "/" + filename;
								File saveFile = new File(FilePath);
								boolean saveFileDeleteCheck, saveFileCreateCheck, saveFileReadCheck, saveFileWriteCheck;
								try {
									// The old pref file is deleted before the new one is created,
									// so a failed create leaves the file missing rather than
									// stale.
									if (saveFile.exists()) {
										saveFileDeleteCheck = saveFile.delete();
										Log.d(TAG, "saveFileDeleteCheck : "
														+ saveFileDeleteCheck);
									}
									saveFileCreateCheck = saveFile.createNewFile();
									saveFileReadCheck = saveFile.setReadable(true);
									saveFileWriteCheck = saveFile.setWritable(true);
									Log.d(TAG, "saveFileCreateFileCheck = "
													+ saveFileCreateCheck);
									Log.d(TAG, "saveFileReadCheck = "
											+ saveFileReadCheck);
									Log.d(TAG, "saveFileWrietCheck = "
											+ saveFileWriteCheck);
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								// Unlike the files loop, these streams are opened outside any
								// local try. An open or read error leaves the loop, aborts the
								// rest of the restore and marks it as failed.
								BufferedInputStream bis = new BufferedInputStream(
										new FileInputStream(listPref));
								BufferedOutputStream bos = new BufferedOutputStream(
										new FileOutputStream(saveFile));
								Log.d(TAG, "bis.available()= " + bis.available());
								readBuf = new byte[1024];
								int len;
								while (true) {
									len = bis.read(readBuf, 0, 1024);
									if (len == -1 || len == 0)
										break;
									Log.d(TAG, "copying.. len= " + len
											+ " bis.available()= " + bis.available());
									bos.write(readBuf, 0, len);
									if (bis.available() == 0) {
										count = count + 1;
										publishProgress(new String[] { ""
												+ (int) (100 * count / lenghtOfTotalFile) });
										Thread.sleep(50); // sleep 50ms 
									}
								}
								try {
									if (bos != null) {
										bos.close();
									}
									if (bis != null) {
										bis.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (bos != null) {
										bos.close();
									}
									if (bis != null) {
										bis.close();
									}
								}

								Log.d(TAG, "prers file name= " + listPref.getName()
										+ " path= " + listPref.getPath());
							}

							// Write curAppVerCode to pref.
							SharedPreferences.Editor editorPref = mContext.getSharedPreferences("app_version",
											Context.MODE_PRIVATE).edit();
							// Stores the running app's version code so the restored prefs carry
							// the current version rather than the one from the backup.
							editorPref.putInt("app_version",
									BManagerActivity.curAppVerCode);
							editorPref.commit();
							Log.i(TAG, "End restore prefs: write curAppVerCode = "
									+ BManagerActivity.curAppVerCode);

							// Restore
							restoreStartRequest();
							restoreSettings();
							count = count + 1;
							publishProgress(new String[] { ""
									+ (int) (100 * count / lenghtOfTotalFile) });
							restoreNotification();
							count = count + 1;
							// Order matters. The clock check sets backupIdleClockPackage for
							// setIdleClockXML, and the watch-app check sets mWatchAppList for
							// addFavoriteListApk.
							verifyClockAppPreloadState();
							verifyWatchAppPreloadState();
							setIdleClockXML(backupIdleClockPackage);
							
							if (isSuportedFavoriteReorder && isRemainFavoriteFile){
								Log.d(TAG,"All Apps package is is not exist");
								// readXMLSettings must run before addFavoriteListApk, because it
								// sets the isLogs and isContacts flags that decide which entries
								// are appended.
								readXMLSettings("settings_result.xml");
								addFavoriteListApk("favoritelist.xml");
							}
							publishProgress(new String[] { ""
									+ (int) (100 * count / lenghtOfTotalFile) });
							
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
				bRestoreFail = true;
				e.printStackTrace();
			} catch (Exception e) {
				bRestoreFail = true;
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Rebuilds mWatchAppListNew from the internal wapplist.xml. Entries are added only when
		 * apps reorder is supported, so otherwise the new list stays empty. If the file is
		 * missing, the previous list is left untouched. Parse errors are logged and can leave a
		 * partly built list.
		 */
		private void readWAppXML() throws Exception {
			File file = mContext.getFileStreamPath("wapplist.xml");
			Log.d(TAG, "readXML file = " + file);
			if (file.exists()) {
				InputStream clocklistfis = null;
				try {
					clocklistfis = new BufferedInputStream(new FileInputStream(
							file));
					DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
					Document doc = docBuilder.parse(clocklistfis);
					NodeList nodelist = doc.getElementsByTagName("item");
					Element wappinfo;
					Log.d(TAG, "nodelist size = " + nodelist.getLength());
					int nodelist_count = nodelist.getLength();
					mWatchAppListNew = new ArrayList<com.samsung.android.gear1plugin.watchapps.WatchAppsInfo>();

					WatchAppsInfo todays_schedule_app = null, weather_app = null;

					String packageName, appname, className;
					boolean isAppWidget = false;
					String imageFileName, settingFileName;
					String preLoad;
					boolean isPreload;
					for (int i = 0; i < nodelist_count; i++) {
						wappinfo = (Element) nodelist.item(i);

						packageName = wappinfo.getElementsByTagName("PackageName")
								.item(0).getTextContent();
						Log.d(TAG, "readWAppXML()::package name = " + packageName);
						preLoad = wappinfo.getElementsByTagName("PreLoad").item(0)
								.getTextContent();
						// Compared case-insensitively, so "TRUE" counts as preloaded and any other
						// text does not.
						isPreload = "true".equalsIgnoreCase(preLoad);

						
						if (isSupportedAppsReorder) {
							appname = wappinfo.getElementsByTagName("AppName")
									.item(0).getTextContent();
							className = wappinfo.getElementsByTagName("ClassName")
									.item(0).getTextContent();
							imageFileName = wappinfo.getElementsByTagName("ImageFileName")
									.item(0).getTextContent();
							settingFileName = wappinfo.getElementsByTagName("SettingFileName")
									.item(0).getTextContent();

							String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget")
									.item(0).getTextContent();
							if (AppWidgetcheck.equalsIgnoreCase("true")) {
								isAppWidget = true;
							} else {
								isAppWidget = false;
							}
							
							boolean preCheckSettingConditionState = false;
							NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
							// PreCheckSettingsCondition is optional. When absent, the flag stays
							// false.
							if(preCheck.getLength() > 0){
								String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
								preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
						    }
					        WatchAppsInfo app = new WatchAppsInfo(appname,
											packageName, className, imageFileName,settingFileName,isAppWidget,isPreload,preCheckSettingConditionState);

							
							//Today's Schedule
							if (app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
								// Keeps only the first non-widget Today's Schedule entry. Widget
								// entries and later duplicates are dropped.
								if (todays_schedule_app == null) {
									if (!app.getAppType()) {
										todays_schedule_app = app;
										mWatchAppListNew.add(todays_schedule_app);
										Log.d(TAG,"todays_schedule_app asigned " + app);
									}
								}
							// Weather_App
							} else if (app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
								// getApplicationInfo throws NameNotFoundException when the daemon
								// package is not installed, and then the weather entry is dropped
								// from the list.
								try {
									mContext.getPackageManager()
											.getApplicationInfo("com.sec.android.daemonapp",
													PackageManager.GET_META_DATA);
									if (weather_app == null) {
										if (!app.getAppType()) {
											weather_app = app;
											mWatchAppListNew.add(weather_app);
	
											Log.d(TAG, "weather_app asigned " + app);
										}
									}	
								} catch (PackageManager.NameNotFoundException e) {
									Log.e(TAG, "Not match weather package");
								}
							} else {
								// except Noti App for Reorder
								if (isSuportedFavoriteReorder && (app.getPackageName().equals("com.samsung.notifications"))) {
									// ignore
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
					if (clocklistfis != null)
						clocklistfis.close();
				}
			}
		}

		/**
		 * Returns true as soon as an item's PackageName is exactly "allapps". It returns false for
		 * an empty list, a missing file or any parse error, because exceptions are only logged.
		 */
		private boolean checkAllAppsPkg(File file) {
			Log.d(TAG, "checkAllAppsPkg()");
			NodeList noti;
			boolean isExist = false;
			InputStream favoritelistfis = null;
			try {
				favoritelistfis = new BufferedInputStream(new FileInputStream(
						file));
				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				Document doc = docBuilder.parse(favoritelistfis);
				noti = doc.getElementsByTagName("item");
				Log.d(TAG, "check whether favorite list is empty" + noti.getLength());
				if (noti.getLength() != 0){
					int noti_count = noti.getLength();
					for (int i = 0; i < noti_count; i++) {
						Element favoriteinfo = (Element) noti.item(i);
						
						String packageName = favoriteinfo
								.getElementsByTagName("PackageName").item(0)
								.getTextContent();
						Log.d(TAG, "checkAllAppsPkg()  packageName = " + packageName);
						if (packageName.equals("allapps")) {
							isExist = true;
							break;
						}
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				Log.e(TAG, "finally..... ");
				if (favoritelistfis != null) {
					try {
						favoritelistfis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return isExist;
		}
		
		
		/**
		 * Searches mWatchAppList for the first entry whose class name matches and appends it to
		 * mFavoriteList with the pre-check flag false. If there is no match, nothing is added.
		 */
		private void getFavoriteListApkInfo(String apkClassName) {
			Log.d(TAG, "getFavoriteListInfo - " + apkClassName);
			if(mWatchAppList.size() > 0){
				for (int i = 0; i < mWatchAppList.size(); i++) {
					if (mWatchAppList.get(i).getClassName().equals(apkClassName)) {
						if(mFavoriteList != null){
							Log.d(TAG, "add " + mWatchAppList.get(i).getName() + "apk Info!");
							mFavoriteList.add(new FavoriteInfo(mWatchAppList.get(i).getName(),
								mWatchAppList.get(i).getPackageName(), mWatchAppList.get(i).getClassName(),
								mWatchAppList.get(i).getImageName(), mWatchAppList.get(i).getSettingFileName(), 
								mWatchAppList.get(i).getAppType(),mWatchAppList.get(i).getPreloadState(), false));
						}
						break;
					}
				}
			}
		}
		
		/*********************************
		 * Favorite Reorder
		 *********************************/
		private void addFavoriteListApk(String fileName) {
			Log.d(TAG, "addFavoriteListApk()");
			File file = mContext.getFileStreamPath(fileName);
			NodeList noti;
			InputStream favoritelistfis = null;
			try {
				favoritelistfis = new BufferedInputStream(new FileInputStream(
						file));
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(favoritelistfis);
				noti = doc.getElementsByTagName("item");
				Log.d(TAG, "check whether favorite list is empty"
						+ noti.getLength());

				// Relies on verifyWatchAppPreloadState having already run, because that is where
				// the watch-app list is stored.
				mWatchAppList = getWappsArrayList();
				mFavoriteList = new ArrayList<FavoriteInfo>();
				
				getFavoriteListApkInfo(mFavoriteReorderApps[0]);
				if (noti.getLength() != 0) {
					int noti_count = noti.getLength();

					for (int i = 0; i < noti_count; i++) {
						Element favoriteinfo = (Element) noti.item(i);
						String appname = favoriteinfo
								.getElementsByTagName("AppName").item(0)
								.getTextContent();
						String packageName = favoriteinfo
								.getElementsByTagName("PackageName").item(0)
								.getTextContent();
						String className = favoriteinfo
								.getElementsByTagName("ClassName").item(0)
								.getTextContent();
						String ImageFileName = favoriteinfo
								.getElementsByTagName("ImageFileName").item(0)
								.getTextContent();
						String SettingFileName = favoriteinfo
								.getElementsByTagName("SettingFileName")
								.item(0).getTextContent();

						String appWidget = favoriteinfo
								.getElementsByTagName("IsAppWidget").item(0)
								.getTextContent();
						boolean isAppWidget; 
						if (appWidget.equalsIgnoreCase("true")) {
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
						if(preCheck.getLength() > 0){
							String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
							preCheckSettingConditionState = preCheckSettingCondition.equalsIgnoreCase("true");
					    }
						
						FavoriteInfo favorite = new FavoriteInfo(appname,
								packageName, className, ImageFileName, SettingFileName, 
								isAppWidget,isPreload, preCheckSettingConditionState);

						mFavoriteList.add(favorite);
						Log.d(TAG, "addFavoriteListApk()  packageName = " + packageName);
					}
				}

				Log.d(TAG, "mFavoriteList size = " + mFavoriteList.size());
				// Sentinel item with the package "allapps" and placeholder text fields.
				// checkAllAppsPkg looks for this value in a later restore.
				mFavoriteList.add(new FavoriteInfo(null, "allapps", "null", "null", "null",false,false,false));
				
				if(isLogs){
					getFavoriteListApkInfo(mFavoriteReorderApps[2]);
				}
				if(isContacts){
					getFavoriteListApkInfo(mFavoriteReorderApps[3]);
				}
				favoriteSaveChange(mFavoriteList);
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				Log.e(TAG, "finally..... ");
				if (favoritelistfis != null) {
					try {
						favoritelistfis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Replaces favoritelist.xml with a new document built from the list.
		 * PreCheckSettingsCondition is not written, so the readers see it as false afterwards.
		 */
		private void favoriteSaveChange(
				ArrayList<FavoriteInfo> favoritelist) throws Exception {
			File file = mContext.getFileStreamPath("favoritelist.xml");
			Log.d(TAG, "favoriteSaveChange file = " + file);

			Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = newdoc.createElement("favorite");
			newdoc.appendChild(root);

			Element tagItem, tagAppName, tagPackageName, tagClassName, tagImageFileName, tagSettingFileName, tagIsClock, tagPreload;
			if (favoritelist.size() != 0) {
				int favoritelist_count = favoritelist.size();
				for (int i = 0; i < favoritelist_count; i++) {
					// item
					tagItem = newdoc.createElement("item");
					root.appendChild(tagItem);

					// name
					tagAppName = newdoc.createElement("AppName");
					tagAppName.setTextContent(favoritelist.get(i).getName());
					tagItem.appendChild(tagAppName);

					// packagename
					tagPackageName = newdoc.createElement("PackageName");
					tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
					tagItem.appendChild(tagPackageName);

					// classname
					tagClassName = newdoc.createElement("ClassName");
					tagClassName.setTextContent(favoritelist.get(i).getClassName());
					tagItem.appendChild(tagClassName);

					// image filename
					tagImageFileName = newdoc.createElement("ImageFileName");
					tagImageFileName.setTextContent(favoritelist.get(i).getImageName());
					tagItem.appendChild(tagImageFileName);

					// setting filename
					tagSettingFileName = newdoc.createElement("SettingFileName");
					tagSettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
					tagItem.appendChild(tagSettingFileName);

					// is AppWidget
					tagIsClock = newdoc.createElement("IsAppWidget");
					if (favoritelist.get(i).isAppWidget()) {
						tagIsClock.setTextContent("true");
					} else {
						tagIsClock.setTextContent("false");
					}
					tagItem.appendChild(tagIsClock);

					tagPreload = newdoc.createElement("PreLoad");
					if (favoritelist.get(i).getPreloadState()) {
						tagPreload.setTextContent("true");
					} else {
						tagPreload.setTextContent("false");
					}

					tagItem.appendChild(tagPreload);
				}
			}
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer tansformer = tf.newTransformer();
			DOMSource source = new DOMSource(newdoc);
			StreamResult result = new StreamResult(file);
			tansformer.transform(source, result);
		}
		

		/**
		 * Sets isContacts and isLogs from the first <contacts> and <logs> elements.
		 * Boolean.valueOf is true only for a case-insensitive "true". A missing element causes an
		 * exception that is printed, and the flags not yet read keep their current values.
		 */
		private void readXMLSettings(String fileName) throws Exception {
			File loadfile = mContext.getFileStreamPath(fileName);
			if (loadfile.exists()) {
				Log.d(TAG,"readXMLSettings() - settings_result.xml");

				InputStream xmlData = null;
				try {
					xmlData = new BufferedInputStream(new FileInputStream(
							loadfile));
					Document root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlData, null);

					Element mContactsElement = (Element) root
							.getElementsByTagName("contacts")
							.item(0);
					String mContactsSwtich = mContactsElement.getTextContent();
					if (mContactsSwtich == null)
						mContactsSwtich = "true";
					isContacts = Boolean.valueOf(mContactsSwtich);

					Element mLogsElement = (Element) root
							.getElementsByTagName("logs").item(0);
					String mLogsSwitch = mLogsElement.getTextContent();
					if (mLogsSwitch == null)
						mLogsSwitch = "true";
					isLogs = Boolean.valueOf(mLogsSwitch);
					Log.d(TAG, "readXMLSettings() - " + "isContacts :" + isContacts + ", isLogs : " +isLogs);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (xmlData != null) {
						try {
							xmlData.close();
						} catch (IOException e) {
							Log.d(TAG, "XML file Close FAIL!!!");
						}
					}
				}
			}
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			progressBar.setProgress(Integer.parseInt(progress[0]));
			tvPer.setText(Integer.parseInt(progress[0]) + " %");
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "onCancelled");
			isCancel = true;
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();			
			onProgressCancel(3);
			super.cancel(true);
		};

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {
			if (!isCancel) {// cancel 시에는 무시합니다.
				if (bRestoreFail == true) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setTitle(R.string.title_dialog_error).setMessage(R.string.dialog_error_popup_content)
							.setCancelable(true)
							.setNegativeButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									onProgressRetry(3);
								}
							}).setPositiveButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									if (pDialog != null && pDialog.isShowing()) {
										pDialog.dismiss();
									}
									onProgressError(3, -1);
								}
							});
					AlertDialog alert = builder1.create();
					alert.show();
				} else {
					if (pDialog != null && pDialog.isShowing())
						pDialog.dismiss();
					onProgressComplete(3, null);
				}
			}
		}

		/**
		 * Walks the tree recursively but never removes directories. Which files are removed is
		 * decided only by the condition below.
		 */
		void DeleteDir(String path, boolean bRemainFavoriteFile) {
			Log.d(TAG, "DeleteDir path = " + path);
			File file = new File(path);
			if (file == null) {
				return;
			}
			if (file.exists()) {
				File[] childFileList = file.listFiles();
				if (childFileList != null) {
					Log.d(TAG,"DeleteDir childFileList len = " + childFileList.length);
					for (File childFile : childFileList) {
						if (childFile.isDirectory()) {
							DeleteDir(childFile.getAbsolutePath(), bRemainFavoriteFile);
						} else {
							// only wapplist.xml is removed, and only when apps reorder is supported and it is not kept
							if (!childFile.getName().equals("clocklist.xml")
									&& isSupportedAppsReorder
									&& childFile.getName().equals("wapplist.xml")
									&& (!bRemainFavoriteFile || !childFile.getName()
											.equals("wapplist.xml"))
									&& !childFile.getName().equals("capabilitylist.xml")
									&& !childFile.getName().equals("featuredlistforGM.xml")
									&& !childFile.getName().equals("featuredlistforWMS.xml")
									&& !childFile.getName().equals("favoritelist.xml")) {
								Log.d(TAG, "DchildFileDeletefileName = " + childFile.getName());
								boolean childFileDeleteCheck = childFile.delete();
								Log.d(TAG, "DchildFileDeleteCheck = " + childFileDeleteCheck);
							}
						}
					}
				}
			} else {
				Log.d(TAG, "DeleteDir path not exist!!");
			}
		}

		/**
		 * Cancels through the outer class's task reference, which points to this same task.
		 */
		public void onForceStop() {
			mRestoreProgress.onCancelled();
		}
	};

	/** User Interface
	 * 
	 */
	public void RestoreStart() {
		Log.d(TAG, "RestoreStart~");
		mRestoreProgress.execute();
	}

	/**
	 * Always returns 1. Exceptions from the backend call are only printed.
	 */
	private int restoreStartRequest() {
		try {
			if (BManagerConnectionService.getConnectionState()  
					&& (BManagerConnectionService.mBackendService != null)) {
				Log.d(TAG, " Send Restore Start...");
				BManagerConnectionService.mBackendService.sendRestorRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * Withdraws the handler from the backend service so it no longer receives restore-set
	 * messages.
	 */
	public void RestoreStop() {
		if (BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService.setRestoreSetHandler(null);
		}
	}
	
	/**
	 * Delegates to the task's onForceStop, which ends in onCancelled and a cancel report to the
	 * listener.
	 */
	public void onForceStop() {
		if (mRestoreProgress != null)
			mRestoreProgress.onForceStop();
	}

	/** interface BackupNResetProgressListener
	 * 
	 */
	@Override
	public void onProgressComplete(int where, ArrayList<String> deletePackage){
		mListener.onProgressComplete(where, deletePackage);
	}

	@Override
	public void onProgressError(int where, int error){
		mListener.onProgressError(where, error);
	}

	@Override
	public void onProgressCancel(int where){
		mListener.onProgressCancel(where);
	}

	@Override
	public void onProgressRetry(int where) {
		mListener.onProgressRetry(where);
	}

	/** etc 
	 *
	 */
	private boolean isPreloadedApplication(String packageName){
		PackageManager packageManager = mContext.getPackageManager();
		boolean isSystemApp =false;
		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			isSystemApp = ((ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
			if(Utilities.DEBUGGABLE()) {
				Log.d(TAG, packageName + "= isSystemApp = " + isSystemApp);
			}
		} catch (PackageManager.NameNotFoundException e) {
			isSystemApp =false;
		}
		return isSystemApp;
	}

	/**
	 * Marks exactly the entries whose PackageName equals the given package as IsShown "true" and
	 * all others "false", then rewrites clocklist.xml. If nothing matches, every clock ends up
	 * hidden. Errors are printed and leave the file unchanged.
	 */
	public void setIdleClockXML(String idleClockPackage) {
		if(idleClockPackage == null) {
			idleClockPackage = "com.sec.android.widgetapp.watch.weatherclock";
		}
		Log.d(TAG, "setIdleClockXML idleClockPackage : " + idleClockPackage );
		
		try {
			File file = mContext.getFileStreamPath("clocklist.xml");
			InputStream clocklistfis = new BufferedInputStream(
					new FileInputStream(file));

			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(clocklistfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			Element tagItem;
			String packgeName;
			for(int i=0; i < nodelist.getLength() ; i++){
				tagItem = (Element) nodelist.item(i);
				packgeName = tagItem.getElementsByTagName("PackageName").item(0).getTextContent();
				Log.d(TAG, "setIdleClockXML - packgeName : " + packgeName );
				if (packgeName.equals(idleClockPackage)) {
					tagItem.getElementsByTagName("IsShown").item(0).setTextContent("true");
				} else {
					tagItem.getElementsByTagName("IsShown").item(0).setTextContent("false");
				}
			}

			// XML문서 저장
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t = tf.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			t.transform(source, result); // XML문서 저장

			// 리소스 닫기
			if (clocklistfis != null) clocklistfis.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges the two clock lists. Preloaded entries come from the installed list and downloaded
	 * entries from the backup list, then preload states are recomputed and clocklist.xml is
	 * rewritten. Installed [P1 preloaded, D1 downloaded] plus backup [D2 downloaded, P2 preloaded]
	 * gives [P1, D2].
	 */
	public void verifyClockAppPreloadState() throws Exception  {
			ArrayList<BPackageInfo> clockPreloadList = new ArrayList<BPackageInfo>();
			ArrayList<BPackageInfo> clockDownloadList = new ArrayList<BPackageInfo>();
			ArrayList<BPackageInfo> clockList = new ArrayList<BPackageInfo>();
	
			// read installed
			readClockListXML(mContext.getFilesDir().toString() + "/"	+ "clocklist.xml", clockPreloadList, true);
			
			// The same backup files folder that doInBackground copied from, built again from the
			// external storage root.
			String filePath = Environment.getExternalStorageDirectory().getPath()
					+ "/.BManager_backup/files/" + "clocklist.xml";
			readClockListXML(filePath, clockDownloadList,false);
	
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
	 * Reads the internal wapplist.xml, which may be the copy just restored, recomputes preload
	 * states, writes the file back and keeps the list for the favorite rebuild.
	 */
	public void verifyWatchAppPreloadState() throws Exception {
		ArrayList<BPackageInfo> appList = new ArrayList<BPackageInfo>();
		readWappListXML(mContext.getFilesDir().toString() + "/"
				+ "wapplist.xml", appList);
		verifyPreloadApp(appList, "installed_wapp_app");
		writeListXML("wapplist.xml", "Wapp", appList);
		setWappsArrayList(appList);
	}

	
	/**
	 * Looks up each package in the named prefs, which doInBackground merged from the backup. A
	 * missing key, read as "empty", means preloaded. Otherwise the stored package decides: if "x"
	 * maps to "y" and y is a system app here, x is preloaded; if y is not installed, it is not. A
	 * null list is ignored.
	 */
	public void verifyPreloadApp(ArrayList<BPackageInfo> packageInfo, String prefName) throws Exception {
		Log.d(TAG,  "pref_log installApp() check pref " + prefName);
		if(packageInfo != null){
			SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			for (BPackageInfo ci : packageInfo) {
				String bPackageName = ci.getPackageName();
				String hPackageName = prefsInstalledClock.getString(bPackageName, "empty");
				boolean isPreloaded = false;
				if ("empty".equals(hPackageName)) {
					isPreloaded = true;
				} else {
					isPreloaded = isPreloadedApplication(hPackageName);
				}
				if (Utilities.DEBUGGABLE()) {
					Log.d(TAG, "verifyPreloadApp:" + bPackageName + "," + hPackageName +", " + isPreloaded);
				}
				ci.setPreloadState(isPreloaded);
			}
		}
	}

	/**
	 * apply() writes to disk asynchronously but updates the in-memory prefs at once, so
	 * verifyPreloadApp later in the same run sees the merged keys.
	 */
	private void saveSharedPreference(String prefName,
			Map<String, String> map) {

		if (Utilities.DEBUGGABLE()) {
			Log.d(TAG, "saveSharedPreference: prefName file = " + prefName);
		}
		SharedPreferences sp = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			editor.putString(key, map.get(key));
		}
		editor.apply();
	}

	/**
	 * Expects SharedPreferences XML of the form <map><string name="k">v</string></map> and puts
	 * each name/value pair into the map. Other value types are ignored. A missing file leaves the
	 * map untouched, and parse errors are logged after any pairs already added.
	 */
	private void parseXML(File file, Map<String, String> map) throws Exception {
		if (Utilities.DEBUGGABLE()) {
			Log.d(TAG, "parseXML: readXML file = " + file);
		}
		if(file.exists()){
			DocumentBuilderFactory docfactory;
			DocumentBuilder docBuilder;
			Document doc;
			InputStream fis = null;
			String appname;
			String packageName;
			try {
				fis = new BufferedInputStream(new FileInputStream(file));
				docfactory = DocumentBuilderFactory.newInstance();
				docBuilder = docfactory.newDocumentBuilder();
				doc = docBuilder.parse(fis);
				Element mapElem = (Element) doc.getElementsByTagName("map")
						.item(0);
				NodeList stringList = mapElem.getElementsByTagName("string");
				Log.d(TAG, "parseXML: length " + stringList.getLength());
				for (int i = 0; i < stringList.getLength(); i++) {
					Element clockinfo = (Element) stringList.item(i);
					appname = clockinfo.getAttribute("name");
					packageName = clockinfo.getTextContent();
					if (Utilities.DEBUGGABLE()) {
						Log.d(TAG, "parseXML: appname:" + appname+", packageName:"+packageName);
					}
					map.put(appname, packageName);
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
	}
	
	/**
	 * Rebuilds the whole file under a root element named by base. Watch apps get IsAppWidget,
	 * clocks get IsShown, and every entry gets PreLoad. PreCheckSettingsCondition is not written,
	 * so readers treat it as false afterwards.
	 */
	private void writeListXML(String filepath, String base, ArrayList<BPackageInfo> packageList)
			throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		File file = mContext.getFileStreamPath(filepath);
		DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();
		Element root = newdoc.createElement(base);
		newdoc.appendChild(root);
		for (BPackageInfo bpi : packageList) {
			// item
			Element tagItem = newdoc.createElement("item");
			root.appendChild(tagItem);

			// name
			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(bpi.getName());
			tagItem.appendChild(tagAppName);

			// packagename
			Element tagPackageName = newdoc.createElement("PackageName");
			tagPackageName.setTextContent(bpi.getPackageName());
			tagItem.appendChild(tagPackageName);

			// classname
			Element tagClassName = newdoc.createElement("ClassName");
			tagClassName.setTextContent(bpi.getClassName());
			tagItem.appendChild(tagClassName);

			// image filename
			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(bpi.getImageName());
			tagItem.appendChild(tagImageFileName);

			// setting filename
			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(bpi.getSettingFileName());
			tagItem.appendChild(tagSettingFileName);

			if (bpi instanceof WatchAppsInfo) {
				// is AppWidget
				Element tagIsAppWidget = newdoc.createElement("IsAppWidget");
				if (bpi.getAppType()) {
					tagIsAppWidget.setTextContent("true");
				} else {
					tagIsAppWidget.setTextContent("false");
				}
				tagItem.appendChild(tagIsAppWidget);
			} else if (bpi instanceof ClocksInfo) {
				// is shown
				Element tagIsAppWidget = newdoc.createElement("IsShown");
				if (bpi.getShownState()) {
					tagIsAppWidget.setTextContent("true");
				} else {
					tagIsAppWidget.setTextContent("false");
				}
				tagItem.appendChild(tagIsAppWidget);
			}

			// preload
			Element tagPreload = newdoc.createElement("PreLoad");
			if (bpi.getPreloadState()) {
				tagPreload.setTextContent("true");
			} else {
				tagPreload.setTextContent("false");
			}
			tagItem.appendChild(tagPreload);
		}

		// XML Write
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer tansformer = tf.newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);

	}
	
	/**
	 * Appends only the entries whose PreLoad value equals isPreloadState. When reading the backup
	 * list (false), it also records the last entry with IsShown "true" in backupIdleClockPackage,
	 * even if that entry is filtered out.
	 */
	private void readClockListXML(String filePath, ArrayList<BPackageInfo> clockList,boolean isPreloadState) throws Exception  {
		File file = new File(filePath);
		Log.d(TAG, "readClockListXML file = " + file);
		if(file.exists()){
			InputStream clocklistfis = null;
			try {
				clocklistfis = new BufferedInputStream(new FileInputStream(file));
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();			
				Document doc = docBuilder.parse(clocklistfis);
				NodeList nodelist = doc.getElementsByTagName("item");
				Element clockinfo;
				Log.d(TAG, "readClockListXML nodelist size = " + nodelist.getLength());
				String appname, packageName, className, imageFileName,settingFileName;
				String preLoad, isShown;
				boolean shownState ,preloadState;
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					clockinfo = (Element) nodelist.item(i);
					appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
					packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
					className = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					imageFileName = clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
					settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

					isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
					if (isShown.equalsIgnoreCase("true")) {
						shownState = true;
					} else {
						shownState = false;
					}
					if (isPreloadState == false) {
						if(isShown.equalsIgnoreCase("true")) {
							backupIdleClockPackage = packageName;
						}
					}
					
					preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
					if (preLoad.equalsIgnoreCase("true")) {
						preloadState = true;
					} else {
						preloadState = false;
					}
					
					boolean preCheckSettingConditionState = false;
					NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
					if(preCheck.getLength() > 0){
						String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
						preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
				    } 
					// This filter takes preloaded clocks from the installed list and downloaded
					// clocks from the backup list.
					if (isPreloadState == preloadState) {
						ClocksInfo clock = new ClocksInfo(appname, "test",
								packageName, className, imageFileName, settingFileName,
								shownState,preloadState,preCheckSettingConditionState);
						clockList.add(clock);
					}
				}
				
				Log.d(TAG, "clockList size ="+ clockList.size());
				
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
				
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (clocklistfis != null)
					clocklistfis.close();
			}
		}
	}

	/**
	 * Adds every item without filtering. A missing file leaves the list empty, and a parse error
	 * keeps the entries already added.
	 */
	private void readWappListXML(String filePath, ArrayList<BPackageInfo> wAppList) throws Exception {
		File file = new File(filePath);
		Log.d(TAG, "readWappListXML file = " + file);
		if(file.exists()){
			InputStream clocklistfis = null;
			try {
				clocklistfis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);
				NodeList nodelist = doc.getElementsByTagName("item");
				Element wappinfo;
				Log.d(TAG, "readWappListXML nodelist size = " + nodelist.getLength());
				String appname, packageName, className, imageFileName, settingFileName,preLoad;
				boolean isPreload,isAppWidget;
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					wappinfo = (Element) nodelist.item(i);
					appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
					className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
					imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
					settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
					preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
					
					
					if (preLoad.equalsIgnoreCase("true")) {
						isPreload = true;
					} else {
						isPreload = false;
					}
					
					String AppWidgetcheck = wappinfo.getElementsByTagName(
							"IsAppWidget").item(0).getTextContent();
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}
					
					boolean preCheckSettingConditionState = false;
					NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
					if(preCheck.getLength() > 0){
						String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
						preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
				    } 
					WatchAppsInfo app = new WatchAppsInfo(appname, packageName,
							className, imageFileName, settingFileName, isAppWidget, isPreload,preCheckSettingConditionState);
					wAppList.add(app);

				}
				
				Log.d(TAG, "readWappListXML() installedClockList size = " + wAppList.size());
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "readWappListXML ParserConfigurationException e = " + e);
				
			} catch (Exception e) {
				Log.e(TAG, "readWappListXML Exception e = " + e);
			} finally {
				if (clocklistfis != null)
					clocklistfis.close();
			}
		}
	}
	
	// ///////////////////////////Notification//////////////////////////////////////////////////////////////////

	private void readNotificationXML(ArrayList<String> noti) {
		Log.i(TAG, "readNotificationXML start");

		String src = Environment.getExternalStorageDirectory().getPath()
				+ "/.BManager_backup" + "/" + "files" + "/"
				+ "notification_result.xml";
		File xmlFile = null;
		xmlFile = new File(src);

		InputStream fis = null;
		DocumentBuilderFactory docfactory;
		Document doc;
		Element mapElem;
		Element notiInfo;
		Element notiIcon2;
		Element moreNotiInfo;
		Boolean notiOnoff = false;
		Boolean morenotiOnoff = false;
		
		NodeList notinodeList;
		if (xmlFile.exists()){
			try {
				fis = new BufferedInputStream(new FileInputStream(xmlFile));
				docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				doc = docBuilder.parse(fis);
				notinodeList = doc.getElementsByTagName("root");

				mapElem = (Element) notinodeList.item(0);

				// Notification On/Off

				NodeList onoff = mapElem.getElementsByTagName("onoff");
				notiInfo = (Element) onoff.item(0);
				noti.add(notiInfo.getTextContent());
				notiOnoff = Boolean.valueOf(notiInfo.getTextContent());

				// Notification Icon
				NodeList onoff2 = mapElem.getElementsByTagName("notiIcon");
				notiIcon2 = (Element) onoff2.item(0);
				noti.add(notiIcon2.getTextContent());

				// More Notification On/Off

				NodeList moreNotiOnoff = mapElem.getElementsByTagName("moreNotiOnoff");
				moreNotiInfo = (Element) moreNotiOnoff.item(0);
				noti.add(moreNotiInfo.getTextContent());

				morenotiOnoff = Boolean.valueOf(moreNotiInfo.getTextContent());
				Log.d(TAG, "(String) moreNotiInfo.getTextContent() : " + moreNotiInfo.getTextContent());

				if (Utils.isMoreNotificationSupported(mContext)) {
					if (notiOnoff){
						Utils.setMoreNotificaionsEnabled(mContext, morenotiOnoff);
					} else {
						Utils.setMoreNotificaionsEnabled(mContext, false);
					}
				}else {
					Utils.setMoreNotificaionsEnabled(mContext, false);
				}
				
				Log.i(TAG, "readNotificationXML end noti=" + noti);
				
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	// //////////////////////
	private int restoreNotification() {

		ArrayList<String> prenoti = new ArrayList<String>();

		String fileName = "notification_result.xml";
		File notiResultFile = null;
		notiResultFile = mContext.getFileStreamPath(fileName);

		if (notiResultFile.exists()) {
			xmlData = null;
			notiBuilder = null;
			notiRoot = null;
			try {
				xmlData = new BufferedInputStream(new FileInputStream(
						notiResultFile));
				notiBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				notiRoot = notiBuilder.parse(xmlData, null);
				prePackNode = notiRoot.getElementsByTagName("package");
				preNotiOnOffNode = notiRoot.getElementsByTagName("notification");
			} catch (RuntimeException re) {
				re.printStackTrace();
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

			readNotificationXML(prenoti);

			File notiResultFile2 = mContext.getFileStreamPath(fileName);

			if (notiResultFile2.exists()) {
				xmlData = null;
				notiBuilder = null;
				notiRoot = null;
				try {
					xmlData = new BufferedInputStream(new FileInputStream(
							notiResultFile2));
					notiBuilder = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder();
					notiRoot = notiBuilder.parse(xmlData, null);

					InformationNode = notiRoot.getElementsByTagName("entry");
					InformationNode_pack = notiRoot.getElementsByTagName("package");
					int InformationNode_count = InformationNode.getLength();
					for (int i = 0; i < InformationNode_count; i++) {
						String forCheck = InformationNode_pack.item(i).getTextContent();
						int prePackNode_conut = prePackNode.getLength();
						for (int j = 0; j < prePackNode_conut; j++) {
							String forCheck_pre = prePackNode.item(j).getTextContent();
							String forCheck_preNoti = preNotiOnOffNode.item(j).getTextContent();
							if (forCheck.equals(forCheck_pre)) {
								// Overwrites the i-th notification node, relying on the i-th
								// package and notification nodes belonging to the same entry.
								notiRoot.getElementsByTagName("notification").item(i).setTextContent(forCheck_preNoti);
								break;
							}
						}
					}

				} catch (RuntimeException re) {
					re.printStackTrace();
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
				
				if (notiRoot != null) {
					try {
						InformationNode = notiRoot.getElementsByTagName("entry");
						// The file is written only when at least one entry exists. Otherwise the
						// restored copy is left as it was.
						if (InformationNode.getLength() != 0) {
							Transformer transformer = TransformerFactory.newInstance().newTransformer();
							transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
							transformer.setOutputProperty(OutputKeys.INDENT, "yes");
							DOMSource source = new DOMSource(notiRoot);
							File file = mContext.getFileStreamPath(fileName);
							FileOutputStream f = new FileOutputStream(file);

							StreamResult result = new StreamResult(f);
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

			if (BManagerConnectionService.getConnectionState() ) {			
				Log.d(TAG, " Send Notification...");

				// Checks the connection again together with the service, because syncAll needs
				// both to be present.
				if ((BManagerConnectionService.getConnectionState()  &&
	                             (BManagerConnectionService.mBackendService != null))) {
					Log.d(TAG, "sync all start.");
					BManagerConnectionService.mBackendService.syncAll(true);
				} else {
					Log.d(TAG, "sap disconnected or mBackendService is null. so sync is failed.");
				}
			}
		}

		return 1;
	}
	
	// //////////////////Settings//////////////////////////////////////////////////////////////////////////////Setting
	private int restoreSettings() {
		loadSetting();

		if (BManagerConnectionService.getConnectionState()	&& BManagerConnectionService.mBackendService != null) {
			Log.d(TAG, " Send Screen-saver Clock...");
			BManagerConnectionService.mBackendService.sendAlpmOnOff(Boolean.parseBoolean(mAlpmSwitch) ? "1" : "0", mClockColor);

			Log.d(TAG, " Send SmartRelay...");
			BManagerConnectionService.mBackendService.updateSmartRelay(Boolean.parseBoolean(mSRSwitch) ? "on" : "off");

			Log.d(TAG, " Send Wake up by Gesture...");
			BManagerConnectionService.mBackendService.updateWakeupByGesture(Boolean.parseBoolean(mWGSwitch) ? "on" : "off");

			BManagerConnectionService.mBackendService.sendMusicControllerOnOff(Boolean.parseBoolean(mMCSwitch) ? "1" : "0");
		}
		
		return 1;
	}

	
	/**
	 * Reads the first element of each known tag into its field. A missing tag leaves that field at
	 * its previous value, which is "" on the first run. A parse error is printed and keeps the
	 * values read so far.
	 */
	private void loadSetting() {
		String xmlFileName = "settings_result.xml";

		File loadfile = mContext.getFileStreamPath(xmlFileName);
		InputStream xmlData = null;
		if (loadfile.exists()) {
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));

				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

				Document root = builder.parse(xmlData, null);
				NodeList mAlpmList = root.getElementsByTagName("alwaysonclock");
				Element mAlpmElement;
				if (mAlpmList != null) {
					mAlpmElement = (Element) mAlpmList.item(0);
					if (mAlpmElement != null) {
						mAlpmSwitch = mAlpmElement.getTextContent();
					} else {
						Log.d(TAG, "mAlpmElement is null");
					}
				} else {
					Log.d(TAG, "mAlpmList is null");
				}
				NodeList mMCNodeList = root.getElementsByTagName("musiccontroller");
				Element mMCElement;
				if (mMCNodeList != null) {
					mMCElement = (Element) mMCNodeList.item(0);
					if (mMCElement != null) {
						mMCSwitch = mMCElement.getTextContent();
					} else {
						Log.d(TAG, "mMCElement is null");
					}
				} else {
					Log.d(TAG, "mMCNodeList is null");
				}

				NodeList mSaftyNodeList = root.getElementsByTagName("safety");
				Element mSaftyElement;
				if (mSaftyNodeList != null) {
					mSaftyElement = (Element) mSaftyNodeList.item(0);
					if (mSaftyElement != null) {
						mSaftySwitch = mSaftyElement.getTextContent();
						Log.d(TAG, "loadSetting mSaftySwitch : " + mSaftySwitch);
					} else {
						Log.d(TAG, "mSaftyElement is null");
					}
				} else {
					Log.d(TAG, "mSaftyNodeList is null");
				}

				NodeList mSRNodeList = root.getElementsByTagName("smartrelay");
				Element mSRElement;
				if (mSRNodeList != null) {
					mSRElement = (Element) mSRNodeList.item(0);
					if (mSRElement != null) {
						mSRSwitch = mSRElement.getTextContent();
					} else {
						Log.d(TAG, "mSRElement is null");
					}
				} else {
					Log.d(TAG, "mSRNodeList is null");
				}

				NodeList mWGNodeList = root.getElementsByTagName("wakeupbygesture");
				Element mWGElement;
				if (mWGNodeList != null) {
					mWGElement = (Element) mWGNodeList.item(0);
					if (mWGElement != null) {
						mWGSwitch = mWGElement.getTextContent();
					} else {
						Log.d(TAG, "mWGElement is null");
					}
				} else {
					Log.d(TAG, "mWGNodeList is null");
				}

				NodeList mCCNodeList = root.getElementsByTagName("clockcolor");
				Element mCCElement;
				if (mCCNodeList != null) {
					mCCElement = (Element) mCCNodeList.item(0);
					if (mCCElement != null) {
						mClockColor = mCCElement.getTextContent();
					} else {
						Log.d(TAG, "mCCElement is null");
					}
				} else {
					Log.d(TAG, "mCCNodeList is null");
				}

			} catch (Exception re) {
				re.printStackTrace();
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
	 * Returns true when the package manager finds the fixed package name and false when it throws
	 * NameNotFoundException.
	 */
	public boolean isInstalledPkg() {
		PackageManager pm = mContext.getPackageManager();
		String packageName = "com.sec.chaton";
		boolean isInstall = false;

		try {
			pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			Log.v(TAG, packageName + " is installed");
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.v(TAG, packageName + " is not installed");
			isInstall = false;
		}
		return isInstall;
	}

	/**
	 * Maps known package names, compared case-insensitively, to short keys; for example
	 * "COM.ANDROID.MMS" gives "message". Unknown names are returned unchanged. The argument must
	 * not be null, because equalsIgnoreCase is called on it.
	 */
	public String isChangedPackName(String string) {

		String result = string;
		if (result.equalsIgnoreCase("com.android.phone")) {
			result = "phone";
		} else if (result.equalsIgnoreCase("com.android.incomingcall")) {
			result = "incomingcall";
		} else if (result.equalsIgnoreCase("com.android.mms")) {
			result = "message";
		} else if (result.equalsIgnoreCase("com.android.email")) {
			result = "email";
		} else if (result.equalsIgnoreCase("com.android.calendar")) {
			result = "calendar";
		} else if (result.equalsIgnoreCase("com.twitter.android")) {
			result = "twitter";
		} else if (result.equalsIgnoreCase("com.facebook.katana")) {
			result = "facebook";
		} else if (result.equalsIgnoreCase("com.google.android.apps.plus")) {
			result = "googleplus";
		} else if (result.equalsIgnoreCase("com.google.android.talk")) {
			result = "googletalk";
		} else if (result
				.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
			result = "googlenow";
		} else if ((result.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider"))
				|| (result.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada"))) {
			result = "chaton";
		} else if (result.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {
			result = "accuweather";
		} else if (result.equalsIgnoreCase("com.google.android.gm")) {
			result = "googlemail";
		} else if (result.equalsIgnoreCase("com.sec.android.app.clockpackage")) {
			result = "alarm";
		} else if (result.equalsIgnoreCase("com.sec.android.wallet")) {
			result = "wallet";
		} else if (result.equalsIgnoreCase("com.sds.mobiledesk")) {
			result = "mobilemysingle";
		}
		return result;
	}

}
