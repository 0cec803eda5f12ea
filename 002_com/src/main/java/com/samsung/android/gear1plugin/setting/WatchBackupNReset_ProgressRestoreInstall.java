/*
 * Restores backed-up clocks and watch apps to the connected watch, then restores their settings,
 * the favorite order, the shown clock and the locale. RestoreStart runs an AsyncTask whose
 * onPreExecute, through reInstallCount, drops each non-preloaded entry whose phone package is gone
 * from clocklist.xml, wapplist.xml and the preferences, and queues the rest in reInstallList
 * unless the watch already lists them. The background thread installs queued entries one by one:
 * installByPackageName extracts an APK from the phone package and hands it to the backend service,
 * then the thread spins until an install-result callback, a skip, or a cancel releases it. On
 * success onPostExecute calls onProgressComplete, which prunes and reorders favorites, sends the
 * clock and the setting result files while connected, and forwards to mListener. The lists,
 * mCurInstallingPackageName and the isInstallFinish/isCancel flags are shared by the UI thread,
 * the background thread and the callbacks.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsAppInfo;
import com.samsung.android.gear1plugin.settings.SettingsCondition;
import com.samsung.android.gear1plugin.settings.SettingsItemCheckBox;
import com.samsung.android.gear1plugin.settings.SettingsItemInfo;
import com.samsung.android.gear1plugin.settings.SettingsItemRadioBox;
import com.samsung.android.gear1plugin.settings.SettingsItemSwitchBtn;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Acts as its own progress listener, so the inner task's outcomes pass through here before
 * reaching mListener. It is also the clock and watch-app install-result receiver that RestoreStart
 * registers with the backend service.
 */
public class WatchBackupNReset_ProgressRestoreInstall implements BackupNResetProgressListener,
		ManagerProviderService.clockInstallResultReceiver, ManagerProviderService.wappsInstallResultReceiver {
	public static final int progress_bar_type = 0;

	private static final String TAG = "WatchBackupNReset_ProgressRestoreInstall";

	/**
	 * Used for dialogs, files and preferences; the inner task's constructor assigns it again with
	 * the context it receives.
	 */
	private Context mContext;
	/**
	 * Filled by readSettingXML from the most recently parsed settings file; the settings senders
	 * read its package name right after each parse.
	 */
	private SettingsAppInfo SettingInfo = null;

	private BackupNResetProgressListener mListener;
	private RestoreInstallProgress mRestoreProgress;
	private String rootofDest;
	/**
	 * Entries, each a display name plus hPackageName, that reInstallCount decided must be pushed
	 * to the watch; its size is the progress total and doInBackground walks it in order.
	 */
	private ArrayList<ReinstallInfo> reInstallList;
	/**
	 * Parsed from clocklist.xml and pruned of entries whose phone package is gone;
	 * restoreClockSettings later uses it to find settings files.
	 */
	private ArrayList<ClocksInfo> restoreClockList;
	private ArrayList<WatchAppsInfo> restoreWAppList;
	/**
	 * Package of the clock marked IsShown in clocklist.xml, or the default weather clock when none
	 * is marked or the shown one was removed; sent as the clock change order on completion.
	 */
	private String mCurClockPackageName;

	/**
	 * Built by readFavoriteXML; its index order becomes the screen numbers written to the reorder
	 * file.
	 */
	private ArrayList<FavoriteInfo> orderFavoriteList;

	/**
	 * bPackageNames confirmed by a successful install result; merged with
	 * mAlreadyInstalledBPackageList and sent as the sync list at the end of doInBackground.
	 */
	private ArrayList<String> mInstalledBPackageList = new ArrayList<String>();
	/**
	 * Pairs recorded by installByPackageName, so a result callback that only knows
	 * mCurInstallingPackageName can find the bPackageName read from the extracted APK.
	 */
	private ArrayList<PackageNameInfo> mPackageNameInfo = new ArrayList<PackageNameInfo>();
	/**
	 * Names the watch already reported, taken out of NonPreloadApp_onGear by reInstallCount
	 * instead of being queued.
	 */
	private ArrayList<String> mAlreadyInstalledBPackageList = new ArrayList<String>();

	/**
	 * hPackageName of the entry being installed; written by the background thread and read by the
	 * result callbacks and by the retry and skip dialog handlers.
	 */
	private String mCurInstallingPackageName;

	/**
	 * 1-based number of the entry in progress, used in the "(n/total)" label and the percentage;
	 * it grows by one after each entry's wait ends.
	 */
	long count = 1;
	/**
	 * Size of reInstallList after reInstallCount; zero means no dialog is shown and nothing is
	 * installed.
	 */
	int lenghtOfTotalFile = 0;
	/**
	 * Handshake between threads: the background thread clears it before each install, and a
	 * success callback or the skip button sets it; the wait loop spins until it or isCancel is
	 * true.
	 */
	boolean isInstallFinish = false;
	/**
	 * Display names of clocks and watch apps dropped because their phone package is gone; passed
	 * to the listener on completion.
	 */
	private ArrayList<String> mDeletedPackageList = null;
	/**
	 * Package names of dropped watch apps only; restoreReoderFavorite removes favorites that match
	 * them.
	 */
	private ArrayList<String> mDeletedPackageNameList = null;
	private ArrayList<String> mDeletedFavorieteList = null;

	/**
	 * PackageName of each wapplist.xml entry marked PreLoad, rebuilt by savePreloadAppInfo;
	 * readFavoriteXML drops preloaded favorites that are missing from it.
	 */
	private ArrayList<String> WappPreloadApp_onGear = new ArrayList<String>();
	/**
	 * removeTelephonyPreloadApp removes entries with these two package names from wapplist.xml on
	 * wifi-only builds without telephony.
	 */
	public static final String PACKAGE_NAME_CONTACTS = "com.samsung.accessory.ContactsConsumerService";
	public static final String PACKAGE_NAME_LOGS = "com.samsung.accessory.salogconsumer";


	/**
	 * Only stores the context and computes the backup root on external storage; the restore itself
	 * begins with RestoreStart.
	 */
	public WatchBackupNReset_ProgressRestoreInstall(Context context) {
		mContext = context;
		rootofDest = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";
		Log.d(TAG, "WatchBackupNReset_ProgressRestoreInstall rootofDest : " + rootofDest);
	}

	/**
	 * Receives every forwarded outcome. Set it before the task finishes, because the forwarding
	 * methods call mListener without a null check.
	 */
	public void setListener(BackupNResetProgressListener listener) {
		mListener = listener;
	}

	/**
	 * onPreExecute runs synchronously inside execute on the calling thread, so the queue and the
	 * deleted lists already exist when this method goes on to register the result receivers.
	 */
	public void RestoreStart() {
		mRestoreProgress = new RestoreInstallProgress(mContext);
		mRestoreProgress.execute();

		// Without a live connection and backend service, this object is not registered, and no
		// install result is delivered to it.
		if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService.registerClockInstallResultReceiver(this);
			BManagerConnectionService.mBackendService.registerWappsInstallResultReceiver(this);
		}
	}

	public void onForceStop() {
		if (mRestoreProgress != null)
			mRestoreProgress.onForceStop();
	}

	/**
	 * Called from the task's onPostExecute on success. Favorites are reordered first, then clock,
	 * settings and locale are sent only while connected, and the outcome is forwarded last in
	 * either case.
	 */
	@Override
	public void onProgressComplete(int where, ArrayList<String> deletePackage) {
		// order (send to Gear) favorite app
		restoreReoderFavorite();

		if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
			Log.d(TAG, " Send Idle Clock...");
			// Falls back to the default weather clock when no clock list set a current clock.
			if (mCurClockPackageName == null)
				mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";
			// Tells the watch which clock to show, which may be the weather clock that
			// reInstallCount promoted after removing the shown one.
			BManagerConnectionService.mBackendService.sendClockChangeOrder(mCurClockPackageName);

			// restore Clock Settings
			Log.d(TAG, " Send ClockSetting...");
			// Sends a result file only for restored clocks that have both a settings file and a
			// result file.
			restoreClockSettings();

			// restore Wapp Settings
			Log.d(TAG, " Send WappSetting...");
			restoreWappSettings();

			//Send device changed information
			Locale current = mContext.getResources().getConfiguration().locale;
			// The activity's static flag is raised just before the locale is sent; nothing in this
			// class clears it.
			GMMainFragmentActivity.mLocaleChanging = true;
			Log.d(TAG, "onlySendLocale locale = " + current.toString());

			BManagerConnectionService.mBackendService.onlySendLocale();
		}

		// Forwarded even when nothing was sent, so the caller learns the step ended.
		mListener.onProgressComplete(where, deletePackage);
	}

	/**
	 * Plain pass-through to mListener, like onProgressError and onProgressCancel below.
	 */
	@Override
	public void onProgressRetry(int where) {
		mListener.onProgressRetry(where);
	}

	@Override
	public void onProgressError(int where, int error) {
		mListener.onProgressError(where, error);
	}

	@Override
	public void onProgressCancel(int where) {
		mListener.onProgressCancel(where);
	}

	/**
	 * Builds restoreClockList, restoreWAppList and reInstallList from the two list files. For each
	 * non-preloaded entry, the preferences map its bPackageName to an hPackageName, with "empty"
	 * when there is no mapping. If that package is not installed on the phone, the entry leaves
	 * the list, the file and the preferences and joins the deleted lists. Otherwise it is queued
	 * unless the watch already reports it. Any exception is printed and ends the scan, leaving the
	 * lists partly built.
	 */
	private void reInstallCount() {
		int restoreClockList_count;
		try {
			String fileName = "clocklist.xml";
			String filePath = mContext.getFilesDir().toString() + "/" + fileName;

			// Created before parsing, so onPreExecute can read reInstallList.size() even when
			// clocklist.xml is missing and nothing is added.
			restoreClockList = new ArrayList<ClocksInfo>();
			reInstallList = new ArrayList<ReinstallInfo>();

			// clock reinstall check
			readClockListXML(filePath, restoreClockList);
			// Created fresh on each scan, so they hold only this run's removals; onPostExecute and
			// restoreReoderFavorite read them.
			mDeletedPackageList = new ArrayList<String>();
			mDeletedPackageNameList = new ArrayList<String>();
			String pref_installed_clock = "installed_clock_app";
			// Kept in a local so a removal can shrink it together with i.
			restoreClockList_count = restoreClockList.size();
			for (int i = 0; i < restoreClockList_count; i++) {
				// Preloaded clocks are neither removed nor reinstalled; only downloaded clocks are
				// checked.
				if (restoreClockList.get(i).getPreloadState() == false) {
					SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(pref_installed_clock,
							Context.MODE_PRIVATE);
					String bPackageName = restoreClockList.get(i).getPackageName();
					// A missing mapping yields "empty", which is looked up like any other package
					// name and normally not found, so an unmapped entry is treated as absent.
					String hPackageName = prefsInstalledClock.getString(bPackageName, "empty");

					Log.d(TAG, "pref_log reInstallCount() check pref " + pref_installed_clock + " " + bPackageName
							+ " " + hPackageName);
					// Absent on the phone: the entry is dropped. Decrementing both i and the count
					// revisits the slot the next element shifts into; e.g. with three clocks and
					// index 1 removed, index 1 is checked again holding the former third clock,
					// and the loop stops at count 2.
					if (!isInstalledApplication(hPackageName)) {
						String deletePackageName = restoreClockList.get(i).getPackageName();
						String deleteAppName = restoreClockList.get(i).getName();
						restoreClockList.remove(i);
						restoreClockList_count--;
						i--;

						// Clocks add only to the display-name list, not to
						// mDeletedPackageNameList, so favorite pruning looks only at watch apps.
						mDeletedPackageList.add(deleteAppName);
						Log.d(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());

						// remove the absent clock from clocklist.xml
						InputStream xmlData = null;
						try {
							xmlData = new BufferedInputStream(new FileInputStream(filePath));
							DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
							Document doc = docBuilder.parse(xmlData);
							NodeList nodelist = doc.getElementsByTagName("item");
							int nodelist_count = nodelist.getLength();
							// Walks backwards because getElementsByTagName returns a live list;
							// detaching item j does not shift the lower, unvisited indexes.
							for (int j = nodelist_count - 1; j >= 0; j--) {
								Element item = (Element) nodelist.item(j);
								Element data = (Element) item.getElementsByTagName("PackageName").item(0);
								String packageName = data.getTextContent();

								data = (Element) item.getElementsByTagName("IsShown").item(0);
								String isShown = data.getTextContent();

								if (packageName.equals(deletePackageName)) {
									SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
									// The preferences are read keyed by either name of the pair,
									// so both keys go; nothing is written when no mapping existed.
									if (!hPackageName.equals("empty")) {
										edInstalledClock.remove(hPackageName);
										edInstalledClock.remove(bPackageName);
										edInstalledClock.commit();

										Log.d(TAG, "pref_log reInstallCount() edit pref " + pref_installed_clock);
									}

									// Detached from the document only; the file changes when the
									// document is written back below.
									item.getParentNode().removeChild(item);

									// the removed clock was shown, so show the weather clock instead
									if (isShown.equals("true")) {
										for (int k = 0; k < nodelist.getLength(); k++) {
											data = (Element) ((Element) nodelist.item(k)).getElementsByTagName("PackageName").item(0);
											String clockPackageName = data.getTextContent();

											if (clockPackageName.equals("com.sec.android.widgetapp.watch.weatherclock")) {
												Element weatherClock = (Element) nodelist.item(k);
												data = (Element) weatherClock.getElementsByTagName("IsShown").item(0);
												data.setTextContent("true");
												mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";
												break;
											}
										}
									}
								}
							}

							// The whole document, minus the removed item, overwrites
							// clocklist.xml.
							try {
								TransformerFactory transformerFactory = TransformerFactory.newInstance();
								Transformer transformer = transformerFactory.newTransformer();
								DOMSource source = new DOMSource(doc);
								StreamResult result = new StreamResult(new File(filePath));
								transformer.transform(source, result);

								if (xmlData != null)
									xmlData.close();
							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								Log.d("Settings", "XML file Close FAIL!!!");
							}
						} catch (ParserConfigurationException e) {
							Log.e(TAG, "ParserConfigurationException e = " + e);
						} catch (Exception e) {
							Log.e(TAG, "Exception e = " + e);
						} finally {
							if (xmlData != null)
								xmlData.close();
						}
					} else {
						// Queue rule: when the watch's downloaded list is non-empty and the watch
						// is not freshly initialised, a clock already in that list is not
						// reinstalled but recorded as already installed; in every other case the
						// clock is queued.
						int size = ManagerProviderService.NonPreloadApp_onGear.size();
						if (size > 0 && (ManagerProviderService.isInitialedGear == false))
						{
							if (!ManagerProviderService.NonPreloadApp_onGear.contains(bPackageName)) // check if Clock already installed on Gear
							{
								Log.d(TAG, "reInstallCount() new clock need to install on Gear");
								// Queued with hPackageName, because installByPackageName loads the
								// APK from that phone package's assets.
								ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreClockList.get(i).getName(), hPackageName);
								reInstallList.add(mReinstallInfo);
							} else {
								Log.d(TAG, "reInstallCount() clock already installed on Gear");

								// Taken out of the shared static list once matched, so the same
								// name is not matched again from that list.
								ManagerProviderService.NonPreloadApp_onGear.remove(bPackageName);

								mAlreadyInstalledBPackageList.add(bPackageName);
							}
						} else {
							Log.d(TAG,
									"reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new clock need to install on Gear");
							ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreClockList.get(i).getName(),
									hPackageName);
							reInstallList.add(mReinstallInfo);
						}
					}
				}
			}

			// watch app reinstall check
			String fileName_app = "wapplist.xml";
			// Reuses filePath, so the rewrites in this section target wapplist.xml.
			filePath = mContext.getFilesDir().toString() + "/" + fileName_app;
			restoreWAppList = new ArrayList<WatchAppsInfo>();
			readWappListXML(filePath, restoreWAppList);
			String pref_installed_wapp = "installed_wapp_app";
			int restoreWAppList_count = restoreWAppList.size();
			// Same checks as for clocks with the branches swapped; dropped watch apps also go to
			// mDeletedPackageNameList so restoreReoderFavorite can remove their favorites.
			for (int i = 0; i < restoreWAppList_count; i++) {

				Log.d(TAG, "restoreWAppList_count =" + restoreWAppList_count);
				if (restoreWAppList.get(i).getPreloadState() == false) {
					Log.d(TAG, "reInstallCount() not preload app");
					SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(pref_installed_wapp,
							Context.MODE_PRIVATE);
					String bPackageName = restoreWAppList.get(i).getPackageName();
					String hPackageName = prefsInstalledClock.getString(bPackageName, "empty");

					Log.d(TAG, "pref_log reInstallCount() check pref " + pref_installed_wapp + " " + bPackageName + " "
							+ hPackageName);

					// Present on the phone: queued, or recorded as already installed, by the same
					// rule as clocks.
					if (isInstalledApplication(hPackageName)) {
						int size = ManagerProviderService.NonPreloadApp_onGear.size();
						if (size > 0 && (ManagerProviderService.isInitialedGear == false))
						{
							if (!ManagerProviderService.NonPreloadApp_onGear.contains(bPackageName)) // check if watch app already installed on Gear
							{
								Log.d(TAG, "reInstallCount() new wapp need to install on Gear");
								ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreWAppList.get(i).getName(), hPackageName);
								reInstallList.add(mReinstallInfo);
							} else {
								Log.d(TAG, "reInstallCount() wapp already installed on Gear");

								ManagerProviderService.NonPreloadApp_onGear.remove(bPackageName);

								mAlreadyInstalledBPackageList.add(bPackageName);
							}
						} else {
							Log.d(TAG,
									"reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new wapp need to install on Gear");
							ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreWAppList.get(i).getName(), hPackageName);
							reInstallList.add(mReinstallInfo);
						}
					} else {
						Log.d(TAG, "reInstallCount() provider app absent");
						InputStream wappfis = null;
						try {
							String deletePackageName = restoreWAppList.get(i).getPackageName();
							String deleteAppName = restoreWAppList.get(i).getName();
							// The in-memory removal happens before the file is opened, so the
							// lists change even when rewriting wapplist.xml fails.
							restoreWAppList.remove(i);
							restoreWAppList_count--;
							i--;

							mDeletedPackageList.add(deleteAppName);
							mDeletedPackageNameList.add(deletePackageName);
							Log.d(TAG, "mDeletedPackageNameList size " + mDeletedPackageNameList.size());
							Log.d(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());

							File file = new File(filePath);
							wappfis = new BufferedInputStream(new FileInputStream(file));
							DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
							DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
							Document doc = docBuilder.parse(wappfis);
							NodeList nodelist = doc.getElementsByTagName("item");
							int nodelist_count = nodelist.getLength();
							for (int j = 0; j < nodelist_count; j++) {
								Element item = (Element) nodelist.item(j);
								Element data = (Element) item.getElementsByTagName("PackageName").item(0);
								String packageName = data.getTextContent();
								if (packageName.equals(deletePackageName)) {
									SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
									// Both keys of the pair are removed, as for clocks; nothing is
									// written without a mapping.
									if (!hPackageName.equals("empty")) {
										edInstalledClock.remove(hPackageName);
										edInstalledClock.remove(bPackageName);
										edInstalledClock.commit();

										Log.d(TAG, "pref_log reInstallCount() edit pref " + pref_installed_wapp);
									}

									// Matching items are detached here and stored when the
									// document is written back below.
									item.getParentNode().removeChild(item);
								}
							}

							// Overwrites wapplist.xml with the document after detaching.
							try {
								TransformerFactory transformerFactory = TransformerFactory.newInstance();
								Transformer transformer = transformerFactory.newTransformer();
								DOMSource source = new DOMSource(doc);
								StreamResult result = new StreamResult(new File(filePath));
								transformer.transform(source, result);

								wappfis.close();
							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								Log.d("Settings", "XML file Close FAIL!!!");
							}

						} catch (ParserConfigurationException e) {
							Log.e(TAG, "ParserConfigurationException e = " + e);
						} catch (Exception e) {
							Log.e(TAG, "Exception e = " + e);
						} finally {
							if (wappfis != null)
								wappfis.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extracts the first asset whose name contains ".apk" from the installed phone package
	 * hPackageName and copies it to a fixed folder on external storage. It reads the bPackageName
	 * from that copy, records the pair in mPackageNameInfo, then asks the backend service to
	 * install it and sends the file. Nothing happens when the package's resources cannot be
	 * loaded; without an APK path it returns before recording anything.
	 */
	private void installByPackageName(String hPackageName) {
		Log.d(TAG, "start install app");
		Resources mApkResources = null;
		byte[] data = null;
		String fileName = null;
		String bPackageName = null;
		String apkFilePath = null;
		try {
			// NameNotFoundException leaves mApkResources null, and the method then does nothing.
			mApkResources = mContext.getApplicationContext().getPackageManager().getResourcesForApplication(hPackageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (mApkResources != null) {
			AssetManager assetManager = mApkResources.getAssets();
			InputStream wappApk = null;
			FileOutputStream fosExternal = null;
			try {
				// Only root-level assets are listed; when none contains ".apk", fileName stays
				// null, open throws, the catch absorbs it, and apkFilePath stays null.
				String[] files = assetManager.list("");
				Log.d("", "files.length = " + files.length);
				for (String wappName : files) {
					if (wappName.contains(".apk")) {
						fileName = wappName;
						Log.d("", "get " + fileName + " from dummy");
						break;
					}
				}

				wappApk = assetManager.open(fileName);
				// available() is taken as the whole asset size and read with one read call; a size
				// of 0 leaves data null, so the copy is created empty.
				int size = wappApk.available();
				if (size > 0) {
					data = new byte[size];
					wappApk.read(data);
				}

				String tempApkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gear";
				File tempApkDir = new File(tempApkPath);
				// Either the folder exists or mkdir creates it; if both fail, apkFilePath stays
				// null and the method returns below.
				if (tempApkDir.exists() || tempApkDir.mkdir()) {
					apkFilePath = tempApkPath + File.separator + fileName;

					File apkFile = new File(apkFilePath);
					fosExternal = new FileOutputStream(apkFile);

					if (fosExternal != null && data != null) {
						fosExternal.write(data);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fosExternal != null)
						fosExternal.close();
					if (wappApk != null)
						wappApk.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (apkFilePath == null)
				return;

			File file = new File(apkFilePath);
			PackageManager pm = mContext.getPackageManager();
			if (file.exists()) {
				String archiveFilePath = file.getAbsolutePath();
				// Reads the package name from the copied APK's manifest; bPackageName stays null
				// when the archive cannot be parsed, and that null is still recorded and sent.
				PackageInfo pi = pm.getPackageArchiveInfo(archiveFilePath, 0);
				if (pi != null) {
					bPackageName = pi.packageName;
				}
			}

			// Recorded before the install request, so the mapping exists by the time a result for
			// this request is handled.
			PackageNameInfo info = new PackageNameInfo(hPackageName, bPackageName);
			mPackageNameInfo.add(info);

			if (BManagerConnectionService.mBackendService != null) {
				// Sent only when the backend service object exists; the connection state is not
				// checked here.
				BManagerConnectionService.mBackendService.wappsInstallApkRequest(bPackageName, apkFilePath, 3);
				BManagerConnectionService.mBackendService.sendFiletoRemotepeerForRestore(apkFilePath);
			}
		}
	}

	/**
	 * True when the package manager knows the name; a NameNotFoundException is printed and gives
	 * false.
	 */
	private boolean isInstalledApplication(String packagename) {
		boolean bInstalledFlag = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
			bInstalledFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bInstalledFlag;
	}

	/**
	 * On success, maps the current hPackageName to its bPackageName in the installed list and
	 * releases the background loop. On failure, a dialog offers retry, which installs again and
	 * keeps the loop waiting, or skip, which removes the entry from clocklist.xml and the
	 * preferences, then releases the loop. The entry is identified by mCurInstallingPackageName.
	 */
	@Override
	public void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo) {
		if (isInstalled) {
			addBPackageList(mCurInstallingPackageName);

			// Ends the background wait for this entry.
			isInstallFinish = true;
		} else {
			Log.d(TAG, "clock app install failed");

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.title_dialog_error).setMessage(R.string.bnr_install_fail).setCancelable(true)
					.setNegativeButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Retry runs installByPackageName from this click handler;
							// isInstallFinish stays false, so the loop keeps waiting for the next
							// result.
							installByPackageName(mCurInstallingPackageName);
						}
					}).setPositiveButton(R.string.button_skip, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The file is updated before the loop is released, so the next install
							// starts after the entry is gone.
							reMakeClockXML(mCurInstallingPackageName);
							dialog.dismiss();

							isInstallFinish = true;
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Same handling as for clocks, except that skip rewrites wapplist.xml and the watch-app
	 * preferences.
	 */
	@Override
	public void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo) {
		if (isInstalled) {
			addBPackageList(mCurInstallingPackageName);

			isInstallFinish = true;
		} else {
			Log.d(TAG, "watch app install failed");

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.title_dialog_error).setMessage(R.string.bnr_install_fail).setCancelable(true)
					.setNegativeButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							installByPackageName(mCurInstallingPackageName);
						}
					}).setPositiveButton(R.string.button_skip, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							reMakeWappXML(mCurInstallingPackageName);
							dialog.dismiss();
							isInstallFinish = true;
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Adds nothing when no pair was recorded for this hPackageName, or when the recorded
	 * bPackageName is null.
	 */
	private void addBPackageList(String hPackageName) {
		String bPkgName = getBPackageName(hPackageName);
		if (bPkgName != null) {
			mInstalledBPackageList.add(bPkgName);
		}
	}

	/**
	 * Linear search that returns the first recorded match; a retry records a second pair for the
	 * same name, and the first one wins.
	 */
	private String getBPackageName(String hPackageName) {
		String bPackageName = null;
		int size = mPackageNameInfo.size();
		for (int i = 0; i < size; i++) {
			if (hPackageName.equals(mPackageNameInfo.get(i).getHPackageName())) {
				bPackageName = mPackageNameInfo.get(i).getBPackageName();
				break;
			}
		}

		return bPackageName;
	}

	/**
	 * One-shot task: onPreExecute builds the queue and dialog on the UI thread, doInBackground
	 * installs entries in order and sends the sync list, and onPostExecute reports the outcome.
	 * Its fields are its own UI state and flags; the lists it uses belong to the outer object.
	 */
	class RestoreInstallProgress extends AsyncTask<String, String, String> {

		/* Progress Bar Resources */
		AlertDialog pDialog;
		TextView tvLoading;
		private Animation animation;
		private ImageView progressBar;
		boolean bRestoreFail = false;
		/**
		 * Set by onCancelled; ends the background wait and stops onPostExecute from reporting
		 * again.
		 */
		boolean isCancel = false;
		/**
		 * True when the queue was empty, so no dialog was shown.
		 */
		boolean isNoInstallApp = false;

		/**
		 * Assigns the outer mContext; RestoreStart passes the same context it holds.
		 */
		public RestoreInstallProgress(Context context) {
			mContext = context;
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// Results from an earlier run are cleared before the queue is rebuilt.
			mInstalledBPackageList.clear();
			mAlreadyInstalledBPackageList.clear();
			mPackageNameInfo.clear();

			// On a wifi-only build without telephony, the two telephony-related watch apps leave
			// wapplist.xml before counting, so they are neither queued nor restored.
			if (Utilities.isSupportedFeatured(mContext, "feature_support_wifionly_device")) {
				PackageManager pm = mContext.getPackageManager();
				boolean supportTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				if (supportTelephony == false) {
					removeTelephonyPreloadApp();
				}
			}
			// Must run before the size is read, because it creates reInstallList.
			reInstallCount();
			lenghtOfTotalFile = reInstallList.size();
			Log.d(TAG, "Total Reinstall = " + lenghtOfTotalFile);
			// A dialog is built only when something must be installed.
			if (lenghtOfTotalFile > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.button_restore);
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.installprogressdialog, null);
				progressBar = (ImageView) layout.findViewById(R.id.progressBar2);
				tvLoading = (TextView) layout.findViewById(R.id.tv2);
				// First label uses the first entry and count, e.g. "Name(1/3)" for three queued
				// entries.
				tvLoading.setText(reInstallList.get(0).getName() + "("
						+ String.valueOf(count) + "/" + String.valueOf(lenghtOfTotalFile) + ")");
				builder.setView(layout);
				// Needs the progressBar found above, so it comes after the inflate.
				startConnect();

				// Cancel stops the spinner and calls the task's onCancelled directly, which sets
				// isCancel to end the wait, reports the cancel, then cancels the AsyncTask.
				builder.setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						animation.cancel();
						mRestoreProgress.onCancelled();
					}
				});

				pDialog = builder.create();
				// Back and outside touches are ignored; the cancel button or onForceStop end the
				// dialog.
				pDialog.setCancelable(false);
				pDialog.show();
			} else {
				// Empty queue: no dialog is shown, and doInBackground skips installing but still
				// sends the sync list.
				isNoInstallApp = true;
			}
			super.onPreExecute();
		}

		/**
		 * Installing the apps one by one in background thread
		 * */
		@Override
		protected String doInBackground(String... arg) {
			// For each entry in order: clear the flag, install, publish the name and a percentage,
			// then spin until a result, a skip or a cancel releases it. The percentage is
			// count*100/total in long division cast to int, e.g. entry 2 of 3 gives 66;
			// onProgressUpdate shows only the name.
			if (lenghtOfTotalFile > 0) {
				int reInstallList_count = reInstallList.size();
				for (int i = 0; i < reInstallList_count; i++) {
					Log.d(TAG, "Reinstall Start = " + reInstallList.get(i).getName());
					// Cleared before the request, so only a result handled after this point can
					// end the wait.
					isInstallFinish = false;

					// Written before installing, because the result callbacks and dialog handlers
					// read it to identify this entry.
					mCurInstallingPackageName = reInstallList.get(i).getPackageName();
					installByPackageName(mCurInstallingPackageName);

					// onProgressUpdate reads the shared count when it runs on the UI thread, which
					// at this point still holds this entry's number.
					publishProgress("" + reInstallList.get(i).getName(),
							"" + (int) ((count * 100) / lenghtOfTotalFile));

					while (isInstallFinish == false && isCancel == false);
					// Advanced only after the wait ends, so the label shows the entry in progress.
					count++;
				}
			}

			// Also reached when the queue was empty, so names the watch already had are still
			// synced.
			if (BManagerConnectionService.mBackendService != null) {
				// Newly installed and already-present names are sent together as one list.
				mInstalledBPackageList.addAll(mAlreadyInstalledBPackageList);
				BManagerConnectionService.mBackendService.requestSyncInstallPackageList(mInstalledBPackageList);
			}
			return null;
		}

		/**
		 * Updating progress text
		 * */
		protected void onProgressUpdate(String... progress) {
			// Builds the same "name(n/total)" label as onPreExecute from the published name and
			// the shared counters.
			tvLoading.setText(progress[0] + "(" + String.valueOf(count) + "/" + String.valueOf(lenghtOfTotalFile) + ")");
		}

		@Override
		protected void onCancelled() {
			// Sets isCancel first, so the background wait ends, then dismisses any shown dialog,
			// reports a cancel with where code 2, and cancels the AsyncTask allowing interruption.
			isCancel = true;
			if (pDialog != null) {
				pDialog.dismiss();
			}
			onProgressCancel(2);
			super.cancel(true);
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Nothing is reported after a cancel, since onCancelled already reported it. Otherwise
			// there are three cases: the retry or error dialog when bRestoreFail, completion with
			// no dialog to dismiss when the queue was empty, or dismissing the progress dialog and
			// then completing.
			if (isCancel == false) {
				if (bRestoreFail) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(R.string.title_dialog_error).setMessage(R.string.dialog_error_popup_content)
							.setCancelable(true)
							.setNegativeButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									// OK asks the listener to retry the whole step; cancel closes
									// both dialogs and reports error -1.
									onProgressRetry(2);
								}
							}).setPositiveButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();

									pDialog.dismiss();
									onProgressError(2, -1);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else if (isNoInstallApp) {
					// Here an empty deleted list is passed as null.
					if (mDeletedPackageList.size() > 0) {
						onProgressComplete(2, mDeletedPackageList);
					} else {
						onProgressComplete(2, null);
					}
				} else {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					// Passed as is, even when empty, unlike the branch above.
					onProgressComplete(2, mDeletedPackageList);
				}
			}
		}

		/**
		 * Goes through the outer mRestoreProgress reference, which RestoreStart sets to this task.
		 */
		public void onForceStop() {
			mRestoreProgress.onCancelled();
		}

		/**
		 * Starts an endlessly repeating rotate animation on the dialog's image; when the animation
		 * resource cannot be loaded, the image stays still and only a log line is written.
		 */
		private void startConnect() {
			Log.d(TAG, "startConnect");
			progressBar.setImageResource(R.drawable.tw_widget_progressbar_holo_dark);
			animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

			if (animation != null) {
				animation.setFillAfter(true);
				animation.setRepeatMode(Animation.RESTART);
				progressBar.startAnimation(animation);
				animation.setRepeatCount(Animation.INFINITE);

			} else {
				Log.i(TAG, "animation is null");
			}

		}
	}

	/**
	 * For each restored clock whose settings file and matching result file both exist in the files
	 * directory, parses the settings file into SettingInfo, then sends the result file name with
	 * that package name while connected. It returns 1 in every case.
	 */
	private int restoreClockSettings() {
		if (restoreClockList != null) {
			int installedClockList_count = restoreClockList.size();
			for (int i = 0; i < installedClockList_count; i++) {
				String xmlFileName_setting = restoreClockList.get(i).getSettingFileName();
				File file = mContext.getFileStreamPath(xmlFileName_setting);
				if (file.exists()) {
					Log.d(TAG, "clock setting filename = " + xmlFileName_setting);
					// Splitting on the suffix gives the base name, e.g. "abc_settings.xml" gives
					// "abc_result.xml"; a name without the suffix has "_result.xml" appended to
					// the whole name.
					String[] fileName = xmlFileName_setting.split("_settings.xml");
					String settingResultFileName = fileName[0] + "_result.xml";
					Log.d(TAG, "clock setting result filename = " + settingResultFileName);
					File resultFile = mContext.getFileStreamPath(settingResultFileName);
					if (resultFile.exists()) {
						Log.d(TAG, "resultFile exist...");
						// Parsed before sending, because the package name sent comes from the
						// SettingInfo this call fills.
						readSettingXML(file);

						File result_file = mContext.getFileStreamPath(settingResultFileName);
						InputStream is = null;
						try {
							Log.d(TAG, "resultFile getPath=" + result_file.getPath());
							is = new BufferedInputStream(new FileInputStream(result_file));
							int len = -1;
							StringBuilder sb = new StringBuilder();

							Log.d(TAG, "resultFile available=" + is.available());
							// The buffer is sized from available(); an empty buffer makes read
							// return 0 at once, and the loop ends on 0 or -1, which len still
							// holds when logged.
							byte[] readBuf = new byte[is.available()];
							try {
								while ((len = is.read(readBuf)) > 0) {
									String str = new String(readBuf, 0, len);
									sb.append(str);
								}
							} finally {
								if (is != null)
									is.close();
							}
							Log.d(TAG, "resultFile len=" + len);
							// send the result xml file to gear
							if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
								Log.d(TAG, " Send Clock Setting...");
								BManagerConnectionService.mBackendService.sendSettingResultXML(SettingInfo.getpackageName(), settingResultFileName);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.d(TAG, "Clock Setting XML not exist..");
				}
			}
		}
		return 1;
	}

	/**
	 * Same steps as restoreClockSettings, applied to restoreWAppList.
	 */
	private int restoreWappSettings() {
		if (restoreWAppList != null) {
			int installedWappList_count = restoreWAppList.size();
			for (int i = 0; i < installedWappList_count; i++) {
				String xmlFileName_setting = restoreWAppList.get(i).getSettingFileName();
				File file = mContext.getFileStreamPath(xmlFileName_setting);
				if (file.exists()) {
					Log.d(TAG, "wapp setting filename = " + xmlFileName_setting);
					String[] fileName = xmlFileName_setting.split("_settings.xml");
					String settingResultFileName = fileName[0] + "_result.xml";
					Log.d(TAG, "wapp setting result filename = " + settingResultFileName);
					File resultFile = mContext.getFileStreamPath(settingResultFileName);
					if (resultFile.exists()) {
						Log.d(TAG, "resultFile exist...");
						readSettingXML(file);

						File result_file = mContext.getFileStreamPath(settingResultFileName);
						InputStream is = null;
						try {
							Log.d(TAG, "resultFile getPath=" + result_file.getPath());
							is = new BufferedInputStream(new FileInputStream(result_file));
							int len = -1;
							StringBuilder sb = new StringBuilder();

							Log.d(TAG, "resultFile available=" + is.available());
							byte[] readBuf = new byte[is.available()];
							try {
								while ((len = is.read(readBuf)) > 0) {
									String str = new String(readBuf, 0, len);
									sb.append(str);
								}
							} finally {
								if (is != null)
									is.close();
							}
							Log.d(TAG, "resultFile len=" + len);
							// send the result xml file to gear
							if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
								Log.d(TAG, " Send Wapp Setting...");
								BManagerConnectionService.mBackendService.sendSettingResultXML(SettingInfo.getpackageName(), settingResultFileName);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.d(TAG, "Clock Setting XML not exist..");
				}
			}
		}
		return 1;
	}

	/**
	 * Refreshes the preloaded-app set from wapplist.xml and reads favoritelist.xml, dropping
	 * preloaded favorites that are not in that set, then writes the reorder file. If watch apps
	 * were deleted in reInstallCount, it removes their favorites from the list and the file and
	 * writes the reorder file again. The change order is sent while connected in both branches,
	 * and any exception is printed and skips the remaining steps.
	 */
	private void restoreReoderFavorite() {
		try {
			File WappFile = mContext.getFileStreamPath("wapplist.xml");
			// Cleared first so the set reflects only the current wapplist.xml, which
			// reInstallCount and removeTelephonyPreloadApp may have just rewritten.
			WappPreloadApp_onGear.clear();
			savePreloadAppInfo(WappFile);
			// restore favorite apps
			readFavoriteXML();
			// Written once before pruning, so a reorder file exists even when nothing was deleted.
			favoriteReorderWriteXmlToSend(orderFavoriteList);

			// send favorite order to Gear for remove the favorite related to deleted/reinstalled app
			int sizefavorite = orderFavoriteList.size();
			int sizedeleted = mDeletedPackageNameList.size();
			if (sizedeleted > 0) {
				Log.d(TAG, "restoreReoderFavorite() deleted package size " + sizedeleted);
				mDeletedFavorieteList = new ArrayList<String>();
				// Decrementing j and sizefavorite after a removal revisits the slot the next
				// favorite shifted into; e.g. [A,B,C] with B deleted checks C at index 1 and
				// leaves [A,C].
				for (int i = 0; i < sizedeleted; i++) {
					for (int j = 0; j < sizefavorite; j++) {
						if (mDeletedPackageNameList.get(i).equals(orderFavoriteList.get(j).getPackageName())) {
							orderFavoriteList.remove(j);
							mDeletedFavorieteList.add(mDeletedPackageNameList.get(i));
							j--;
							sizefavorite--;
						}
					}
				}
				Log.d(TAG, "mDeletedFavorieteList size = " + mDeletedFavorieteList.size());
				// Removes the same packages from favoritelist.xml, so the stored list matches the
				// reduced in-memory order.
				updateFavorite(mDeletedFavorieteList);
				// Written again so the screen indexes close the gaps left by removed favorites.
				favoriteReorderWriteXmlToSend(orderFavoriteList);
				if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
					Log.d(TAG, " Send Favorite Reoder...");
					BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
				}
			} else {
				Log.d(TAG, "deleted package size = 0");
				if (BManagerConnectionService.getConnectionState() == true && BManagerConnectionService.mBackendService != null) {
					Log.d(TAG, " Send Favorite Reoder...");
					BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Parses favoritelist.xml into a fresh orderFavoriteList. A preloaded favorite whose package
	 * is not in WappPreloadApp_onGear is detached from the document instead of listed, and the
	 * document is written back so the file loses it too. A missing file or required element is
	 * logged, keeping the items read so far, and the file is not rewritten.
	 */
	private void readFavoriteXML() throws Exception {
		InputStream favoritelistfis = null;

		try {
			File file = mContext.getFileStreamPath("favoritelist.xml");
			Log.d(TAG, "readXML file = " + file);
			favoritelistfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(favoritelistfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			Log.d(TAG, "check wheather favorite list is empty" + nodelist.getLength());
			// Created only after a successful parse; when the file cannot be opened or parsed, the
			// previous value stays.
			orderFavoriteList = new ArrayList<FavoriteInfo>();
			
			Log.d(TAG, "readXML() nodelist size = " + nodelist.getLength());
			if (!(nodelist.getLength() == 0)) {
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					Element favoriteinfo = (Element) nodelist.item(i);
					Element data = (Element) favoriteinfo.getElementsByTagName("AppName").item(0);
					String appname = data.getTextContent();

					data = (Element) favoriteinfo.getElementsByTagName("PackageName").item(0);
					String packageName = data.getTextContent();

					data = (Element) favoriteinfo.getElementsByTagName("ClassName").item(0);
					String className = data.getTextContent();

					data = (Element) favoriteinfo.getElementsByTagName("ImageFileName").item(0);
					String ImageFileName = data.getTextContent();

					data = (Element) favoriteinfo.getElementsByTagName("SettingFileName").item(0);
					String SettingFileName = data.getTextContent();

					data = (Element) favoriteinfo.getElementsByTagName("IsAppWidget").item(0);
					String appWidget = data.getTextContent();
					boolean isAppWidget = false;
					if (appWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					}

					data = (Element) favoriteinfo.getElementsByTagName("PreLoad").item(0);
					String preLoadCheck = data.getTextContent();
					boolean isPreload = false;
					if (preLoadCheck.equalsIgnoreCase("true")) {
						isPreload = true;
					}

					boolean preCheckSettingConditionState = false;
					NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
					if (preCheck.getLength() > 0) {
						Element preCheckSettingConditionData = (Element) preCheck.item(0);

						String preCheckSettingCondition = preCheckSettingConditionData.getTextContent();

						// Optional element; when it is absent the flag stays false.
						preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
					}

					// Favorites that are not preloaded are always kept; preloaded ones are kept
					// only when wapplist.xml still lists them as preloaded.
					if (isPreload && !WappPreloadApp_onGear.contains(packageName)) {

						favoriteinfo.getParentNode().removeChild(favoriteinfo);
					} else {
						FavoriteInfo favorite = new FavoriteInfo(appname, packageName, className, ImageFileName, SettingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
						orderFavoriteList.add(favorite);
					}
				}
			}
			Log.d(TAG, "orderFavoriteList size = " + orderFavoriteList.size());

			if (favoritelistfis != null) {
				try {
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(file);
					transformer.transform(source, result);

					favoritelistfis.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Settings", "XML file Close FAIL!!!");
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (favoritelistfis != null)
				favoritelistfis.close();
		}
	}

	/**
	 * Writes favoritelist_reorder.xml: a data root with one element per favorite, appwidget for
	 * widgets and favorite otherwise, each holding packageName, className and screen. Screen is
	 * the list index, so [A,B] gives 0 and 1, and removing A first makes B screen 0. Exceptions go
	 * to the caller.
	 */
	private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
		Log.d(TAG, "favoriteReorderWriteXmlToSend() ");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("data");
		doc.appendChild(root);

		int favoritelist_count = favoritelist.size();
		for (int i = 0; i < favoritelist_count; i++) {
			if (favoritelist.get(i).isAppWidget()) {
				Element tagAppWidget = doc.createElement("appwidget");
				root.appendChild(tagAppWidget);
				Element tagPackageName = doc.createElement("packageName");
				tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
				tagAppWidget.appendChild(tagPackageName);

				Element tagClassName = doc.createElement("className");
				tagClassName.setTextContent(favoritelist.get(i).getClassName());
				tagAppWidget.appendChild(tagClassName);

				Element tagScreen = doc.createElement("screen");
				tagScreen.setTextContent(String.valueOf(i));
				tagAppWidget.appendChild(tagScreen);
			} else {
				Element tagFavorite = doc.createElement("favorite");
				root.appendChild(tagFavorite);
				Element tagPackageName = doc.createElement("packageName");
				tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
				tagFavorite.appendChild(tagPackageName);

				Element tagClassName = doc.createElement("className");
				tagClassName.setTextContent(favoritelist.get(i).getClassName());
				tagFavorite.appendChild(tagClassName);

				Element tagScreen = doc.createElement("screen");
				tagScreen.setTextContent(String.valueOf(i));
				tagFavorite.appendChild(tagScreen);

			}
		}

		File file = mContext.getFileStreamPath("favoritelist_reorder.xml");
		// The transform below creates the file when it is missing.
		if (!file.exists()) {
			Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
			file = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}

	/*
	 * delete the given package names from favorite xml list
	 *
	 * @param deletedFavorieteList package names to remove
	 */
	public void updateFavorite(ArrayList<String> deletedFavorieteList) throws Exception {
		Log.d(TAG, "updateFavorite() ");
		InputStream wappfis = null;

		try {
			File file = mContext.getFileStreamPath("favoritelist.xml");
			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(wappfis);
			NodeList nodelist = doc.getElementsByTagName("item");

			Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element data = newdoc.createElement("data");
			newdoc.appendChild(data);

			int size = deletedFavorieteList.size();

			for (int k = 0; k < size; k++) {
				String pakageName = deletedFavorieteList.get(k);
				int nodelist_count = nodelist.getLength();
				Log.d(TAG, "updateFavorite() 1 nodelist_count = " + nodelist_count);
				// Walking from the end keeps unvisited indexes valid after a removal.
				for (int i = nodelist_count - 1; i >= 0; i--) {
					Element favoriteinfo = (Element) nodelist.item(i);
					Element data1 = (Element) favoriteinfo.getElementsByTagName("PackageName").item(0);
					String packageName = data1.getTextContent();
					if (pakageName.equals(packageName)) {
						favoriteinfo.getParentNode().removeChild(favoriteinfo);
					}
				}
			}

			int len = nodelist.getLength();
			Log.d(TAG, "updateFavorite() 2 len = " + len);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			// Writes the trimmed original document back to favoritelist.xml.
			transformer.transform(source, result);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (wappfis != null)
				wappfis.close();
		}
	}

	/**
	 * Appends one ClocksInfo per item of the given file; a missing file adds nothing. The last
	 * item marked IsShown sets mCurClockPackageName, and the weather clock is used when the file
	 * was read and no item was shown. Parse or element errors are logged and keep the items added
	 * so far; only closing the stream can throw to the caller.
	 */
	private void readClockListXML(String filename, ArrayList<ClocksInfo> ClockList) throws Exception {
		InputStream clocklistfis = null;

		try {
			File file = new File(filename);
			Log.d(TAG, "readXML file = " + file);
			if (file.exists()) {
				clocklistfis = new BufferedInputStream(new FileInputStream(file));
				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);

				NodeList nodelist = doc.getElementsByTagName("item");
				Log.d(TAG, "nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					Element clockinfo = (Element) nodelist.item(i);
					Element data = (Element) clockinfo.getElementsByTagName("AppName").item(0);
					String appname = data.getTextContent();

					data = (Element) clockinfo.getElementsByTagName("PackageName").item(0);
					String packageName = data.getTextContent();

					data = (Element) clockinfo.getElementsByTagName("ClassName").item(0);
					String className = data.getTextContent();

					data = (Element) clockinfo.getElementsByTagName("ImageFileName").item(0);
					String imageFileName = data.getTextContent();

					data = (Element) clockinfo.getElementsByTagName("SettingFileName").item(0);
					String settingFileName = data.getTextContent();

					data = (Element) clockinfo.getElementsByTagName("IsShown").item(0);
					String isShown = data.getTextContent();

					boolean shownState = false;
					if (isShown.equalsIgnoreCase("true")) {
						shownState = true;
						// Later shown items overwrite earlier ones, so the last one wins.
						mCurClockPackageName = packageName;
					}

					data = (Element) clockinfo.getElementsByTagName("PreLoad").item(0);
					String preLoad = data.getTextContent();

					boolean preloadState = false;
					if (preLoad.equalsIgnoreCase("true")) {
						preloadState = true;
					}

					boolean preCheckSettingConditionState = false;
					NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
					if (preCheck.getLength() > 0) {
						Element preCheckSettingConditionData = (Element) preCheck.item(0);

						String preCheckSettingCondition = preCheckSettingConditionData.getTextContent();

						preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
					}

					ClocksInfo clock = new ClocksInfo(appname, "test", packageName, className, imageFileName, settingFileName, shownState, preloadState, preCheckSettingConditionState);
					ClockList.add(clock);
				}
				Log.d(TAG, "RESTORE mCurClockPackageName : " + mCurClockPackageName);
				// Reached only when the whole file was read without error.
				if (mCurClockPackageName == null)
					mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";

				Log.d(TAG, "clockList size =" + ClockList.size());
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

	/**
	 * Same structure as readClockListXML applied to wapplist.xml, also reading IsAppWidget;
	 * mCurClockPackageName is not touched.
	 */
	private void readWappListXML(String fileName, ArrayList<WatchAppsInfo> WappList) throws Exception {
		InputStream clocklistfis = null;

		try {
			File file = new File(fileName);
			Log.d(TAG, "readXML file = " + file);
			if (file.exists()) {
				clocklistfis = new BufferedInputStream(new FileInputStream(file));
				DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
				Document doc = docBuilder.parse(clocklistfis);

				NodeList nodelist = doc.getElementsByTagName("item");
				Log.d(TAG, "nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);
					Element data = (Element) wappinfo.getElementsByTagName("AppName").item(0);
					String appname = data.getTextContent();

					data = (Element) wappinfo.getElementsByTagName("ClassName").item(0);
					String className = data.getTextContent();

					data = (Element) wappinfo.getElementsByTagName("PackageName").item(0);
					String packageName = data.getTextContent();

					data = (Element) wappinfo.getElementsByTagName("ImageFileName").item(0);
					String imageFileName = data.getTextContent();

					data = (Element) wappinfo.getElementsByTagName("SettingFileName").item(0);
					String settingFileName = data.getTextContent();

					data = (Element) wappinfo.getElementsByTagName("PreLoad").item(0);
					String preLoad = data.getTextContent();

					boolean isPreload = false;
					if (preLoad.equalsIgnoreCase("true")) {
						isPreload = true;
					}

					data = (Element) wappinfo.getElementsByTagName("IsAppWidget").item(0);
					String AppWidgetcheck = data.getTextContent();

					boolean isAppWidget = false;
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					}

					boolean preCheckSettingConditionState = false;
					NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
					if (preCheck.getLength() > 0) {
						Element preCheckSettingConditionData = (Element) preCheck.item(0);

						String preCheckSettingCondition = preCheckSettingConditionData.getTextContent();

						preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
					}

					WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
					WappList.add(app);
				}
				Log.d(TAG, "readXML() installedClockList size = " + WappList.size());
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

	/**
	 * Parses one settings file. The Application element's type, version and language attributes,
	 * plus the packageName and DisplayName texts, become SettingInfo. Each Item then becomes a
	 * SettingsItemInfo with its checkbox, radiobox or switch details. Any error is printed, and
	 * when it comes before the assignment, SettingInfo keeps its previous value.
	 */
	private void readSettingXML(File file) {
		InputStream xmlData = null;
		try {
			xmlData = new BufferedInputStream(new FileInputStream(file));

			// Get the Document's Element
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document root = builder.parse(xmlData, null);

			/** Setting App Basic Information **/
			Element settingInfoelement = (Element) root.getElementsByTagName("Application").item(0);
			String type = settingInfoelement.getAttribute("type");
			String version = settingInfoelement.getAttribute("version");
			String language = settingInfoelement.getAttribute("language");
			Element data = (Element) root.getElementsByTagName("packageName").item(0);
			String packageName = data.getTextContent();
			data = (Element) root.getElementsByTagName("DisplayName").item(0);
			String DisplayName = data.getTextContent();

			SettingInfo = new SettingsAppInfo(type, version, language, packageName, DisplayName);

			/** Setting Item Information **/
			NodeList InfomationNode = root.getElementsByTagName("Item");
			int InfomationNode_count = InfomationNode.getLength();
			for (int i = 0; i < InfomationNode_count; i++) {
				Element settingItem = (Element) InfomationNode.item(i);
				SettingsItemInfo listItem = new SettingsItemInfo();
				String aid = settingItem.getAttribute("id");
				String atitle_type = settingItem.getAttribute("title_type");
				String asetting_type = settingItem.getAttribute("setting_type");
				String aconditional = settingItem.getAttribute("conditional");

				data = (Element) settingItem.getElementsByTagName("Title").item(0);
				String tTitle = data.getTextContent();

				listItem.setID(aid);
				listItem.setTitleType(atitle_type);
				listItem.setSettingType(asetting_type);
				listItem.setTitle(tTitle);
				listItem.setConditional(aconditional);

				/** Condition **/
				if (aconditional.length() > 0) {
					data = (Element) settingItem.getElementsByTagName("Condition").item(0);

					String ConditionType = data.getAttribute("type");

					data = (Element) settingItem.getElementsByTagName("Condition").item(0);
					String RelatedID = data.getTextContent();

					SettingsCondition condition = new SettingsCondition(ConditionType, RelatedID);
					listItem.setCondition(condition);
				}

				// An item whose title_type is exactly "title" carries a single control; any other
				// type also reads a SubTitle and lists of item labels.
				if (atitle_type.compareTo("title") == 0) {
					if (asetting_type.compareTo("checkbox") == 0) {
						SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();

						Element chkbox = (Element) settingItem.getElementsByTagName("CheckBox").item(0);
						String achecked = chkbox.getAttribute("checked");

						iCheckBox.setChecked(achecked);

						listItem.setCheckBox(iCheckBox);

					} else if (asetting_type.compareTo("radiobox") == 0) {
						SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();

						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String radiobboxid = radiobox.getAttribute("id");
						String number = radiobox.getAttribute("number");
						String selected = radiobox.getAttribute("selected");

						iRadioBox.setId(radiobboxid);
						iRadioBox.setNumber(number);
						iRadioBox.setSelected(selected);

						NodeList radioboxNode = settingItem.getElementsByTagName("RadioboxItem");
						int arrayLength = radioboxNode.getLength();
						String[] radioboxItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							data = (Element) radioboxNode.item(j);
							String inStr = data.getTextContent();
							radioboxItem[j] = inStr;
						}
						iRadioBox.setItem(radioboxItem);

						listItem.setRadioBox(iRadioBox);

					} else if (asetting_type.compareTo("switch") == 0) {
						SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();

						Element switchBtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String achecked = switchBtn.getAttribute("switch_checked");

						iSwitchBtn.setSwitchChecked(achecked);

						listItem.setSwitchBtn(iSwitchBtn);
					}
				} else {
					data = (Element) settingItem.getElementsByTagName("SubTitle").item(0);
					String tSubTitle = data.getTextContent();

					if (asetting_type.compareTo("checkbox") == 0) {
						SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();

						Element chkbox = (Element) settingItem.getElementsByTagName("CheckBox").item(0);
						String chkboxid = chkbox.getAttribute("id");
						String achecked = chkbox.getAttribute("checked");

						// An empty id attribute leaves the checkbox id unset.
						if (chkboxid.compareTo("") != 0) {
							iCheckBox.setId(chkboxid);
						}

						iCheckBox.setChecked(achecked);

						NodeList chkboxNode = settingItem.getElementsByTagName("CheckBoxItem");
						int arrayLength = chkboxNode.getLength();
						String[] chkItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							data = (Element) chkboxNode.item(j);
							String inStr = data.getTextContent();
							chkItem[j] = inStr;
						}

						iCheckBox.setItem(chkItem);

						listItem.setCheckBox(iCheckBox);

					} else if (asetting_type.compareTo("radiobox") == 0) {
						SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();

						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String radiobboxid = radiobox.getAttribute("id");
						String number = radiobox.getAttribute("number");
						String selected = radiobox.getAttribute("selected");

						iRadioBox.setId(radiobboxid);
						iRadioBox.setNumber(number);
						iRadioBox.setSelected(selected);

						NodeList radioboxNode = settingItem.getElementsByTagName("RadioboxItem");
						int arrayLength = radioboxNode.getLength();
						String[] radioboxItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							data = (Element) radioboxNode.item(j);
							String inStr = data.getTextContent();
							radioboxItem[j] = inStr;
						}
						iRadioBox.setItem(radioboxItem);

						listItem.setRadioBox(iRadioBox);

					} else if (asetting_type.compareTo("switch") == 0) {
						SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();

						Element switchBtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String switchId = switchBtn.getAttribute("id");
						String achecked = switchBtn.getAttribute("switch_checked");

						// An empty id attribute leaves the switch id unset.
						if (switchId.compareTo("") != 0) {
							iSwitchBtn.setId(switchId);
						}

						iSwitchBtn.setSwitchChecked(achecked);

						NodeList switchNode = settingItem.getElementsByTagName("SwitchItem");
						int arrayLength = switchNode.getLength();
						String[] chkItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							data = (Element) switchNode.item(j);
							String inStr = data.getTextContent();
							chkItem[j] = inStr;
						}

						iSwitchBtn.setItem(chkItem);

						listItem.setSwitchBtn(iSwitchBtn);
					}

					listItem.setSubTitle(tSubTitle);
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
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}
	}

	/**
	 * Handles a skipped clock install. It removes items whose PackageName matches from
	 * clocklist.xml and clears both preference keys of the pair. If a removed clock was shown, it
	 * marks the default weather clock shown and current. The file is rewritten after the walk, and
	 * errors are logged.
	 */
	private void reMakeClockXML(String hPackageName) {
		Log.d(TAG, "reMakeClockXML hPackageName = " + hPackageName);

		String fileName = "clocklist.xml";
		String filePath = mContext.getFilesDir().toString() + "/" + fileName;
		InputStream xmlData = null;
		try {
			xmlData = new BufferedInputStream(new FileInputStream(filePath));
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(xmlData);
			NodeList nodelist = doc.getElementsByTagName("item");
			int nodelist_count = nodelist.getLength();
			for (int i = 0; i < nodelist_count; i++) {
				Element item = (Element) nodelist.item(i);
				Element data = (Element) item.getElementsByTagName("PackageName").item(0);
				String packageName = data.getTextContent();

				data = (Element) item.getElementsByTagName("IsShown").item(0);
				String isShown = data.getTextContent();

				if (packageName.equals(hPackageName)) {
					String pref_installed_clock = "installed_clock_app";
					SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(pref_installed_clock, Context.MODE_PRIVATE);
					// Here the lookup key is hPackageName and the value is the paired
					// bPackageName; both keys are removed.
					String bPackageName = prefsInstalledClock.getString(hPackageName, "empty");

					SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
					if (!bPackageName.equals("empty")) {
						edInstalledClock.remove(hPackageName);
						edInstalledClock.remove(bPackageName);
						edInstalledClock.commit();
						Log.d(TAG, "pref_log reMakeClockXML() edit pref " + pref_installed_clock + " bPackageName = " + bPackageName);
					}

					item.getParentNode().removeChild(item);

					// the removed clock was shown, so show the weather clock instead
					if (isShown.equals("true")) {
						for (int k = 0; k < nodelist.getLength(); k++) {
							data = (Element) ((Element) nodelist.item(k)).getElementsByTagName("PackageName").item(0);
							packageName = data.getTextContent();

							if (packageName.equals("com.sec.android.widgetapp.watch.weatherclock")) {
								Element weatherClock = (Element) nodelist.item(k);
								data = (Element) weatherClock.getElementsByTagName("IsShown").item(0);
								data.setTextContent("true");
								mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";
								break;
							}
						}
					}
				}
			}

			if (xmlData != null) {
				try {
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(new File(filePath));
					transformer.transform(source, result);

					if (xmlData != null)
						xmlData.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Settings", "XML file Close FAIL!!!");
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			try {
				if (xmlData != null)
					xmlData.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same steps as reMakeClockXML, applied to wapplist.xml and the watch-app preferences, without
	 * the shown-clock handling.
	 */
	private void reMakeWappXML(String hPackageName) {
		Log.d(TAG, "reMakeWappXML hPackageName = " + hPackageName);

		String fileName = "wapplist.xml";
		String filePath = mContext.getFilesDir().toString() + "/" + fileName;
		InputStream xmlData = null;
		try {
			xmlData = new BufferedInputStream(new FileInputStream(filePath));
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(xmlData);
			NodeList nodelist = doc.getElementsByTagName("item");

			int nodelist_count = nodelist.getLength();
			for (int i = 0; i < nodelist_count; i++) {
				Element item = (Element) nodelist.item(i);
				Element data = (Element) item.getElementsByTagName("PackageName").item(0);
				String packageName = data.getTextContent();

				if (packageName.equals(hPackageName)) {
					String pref_InstalledWapp = "installed_wapp_app";
					SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(pref_InstalledWapp, Context.MODE_PRIVATE);
					String bPackageName = prefsInstalledWapp.getString(hPackageName, "empty");

					SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();
					if (!bPackageName.equals("empty")) {
						edInstalledWapp.remove(hPackageName);
						edInstalledWapp.remove(bPackageName);
						edInstalledWapp.commit();
						Log.d(TAG, "pref_log reInstallCount() edit pref " + pref_InstalledWapp + " bPackageName = " + bPackageName);
					}

					item.getParentNode().removeChild(item);
				}
			}

			if (xmlData != null) {
				try {
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(new File(filePath));
					transformer.transform(source, result);

					if (xmlData != null)
						xmlData.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("Settings", "XML file Close FAIL!!!");
				}
			}
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			try {
				if (xmlData != null)
					xmlData.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Adds to WappPreloadApp_onGear the PackageName of each item marked PreLoad true, in any
	 * letter case, in the given file. Duplicates are not filtered, and a missing file or element
	 * is logged and ends the scan with what was added.
	 */
	private void savePreloadAppInfo(File file) {
		Log.d(TAG, "savePreloadAppInfo() ");
		InputStream fis = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(file));
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(fis);
			NodeList nodelist = doc.getElementsByTagName("item");
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element iteminfo = (Element) nodelist.item(i);
				Element data = (Element) iteminfo.getElementsByTagName("PreLoad").item(0);
				String preLoad = data.getTextContent();
				if ("true".equalsIgnoreCase(preLoad)) {
					data = (Element) iteminfo.getElementsByTagName("PackageName").item(0);
					String packageName = data.getTextContent();
					Log.d(TAG, "non-preload app package name = " + packageName);
					WappPreloadApp_onGear.add(packageName);
				}
			}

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

	/**
	 * Detaches the two telephony-related package entries from wapplist.xml. Only when at least one
	 * was removed does it delete the file and write the reduced document to the same path. Errors
	 * are printed.
	 */
	private void removeTelephonyPreloadApp() {
		Log.d(TAG, "removeTelephonyPreloadApp() ");
		InputStream xmlData = null;

		try {
			String fileName = "wapplist.xml";
			File file = mContext.getFileStreamPath(fileName);
			xmlData = new BufferedInputStream(new FileInputStream(file));
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
			Document doc = docBuilder.parse(xmlData);
			NodeList nodelist = doc.getElementsByTagName("item");
			int nodelist_count = nodelist.getLength();
			int rCount = 0;

			Log.d(TAG, "removeTelephonyPreloadApp() nodelist count = " + nodelist_count);
			// Scanning backwards keeps the live NodeList indexes valid as items are removed.
			for (int i = nodelist_count - 1; i >= 0; i--) {
				Element item = (Element) nodelist.item(i);
				Element data = (Element) item.getElementsByTagName("PackageName").item(0);
				String packageName = data.getTextContent();

				if ( (packageName.equals(PACKAGE_NAME_CONTACTS)) || (packageName.equals(PACKAGE_NAME_LOGS))) {
					Log.d(TAG, "removeTelephonyPreloadApp remove " + packageName);
					item.getParentNode().removeChild(item);
					rCount++;
				}
			}
			Log.d(TAG, "removeTelephonyPreloadApp() rCount = " + rCount);
			// With no match, the file is left as it was.
			if (rCount > 0) {
				if (file.exists()) {
					Log.d(TAG, "removeTelephonyPreloadApp() delete wapplist.xml");
					file.delete();
				}
				
				String filePath = mContext.getFilesDir().toString() + "/" + fileName;
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				Log.d(TAG, "removeTelephonyPreloadApp() source " + source);
				StreamResult result = new StreamResult(new File(filePath));
				transformer.transform(source, result);
			} else {
				Log.d(TAG, "removeTelephonyPreloadApp() no change ");
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Pair of an hPackageName and the bPackageName read from its extracted APK; the second may be
     * null when the archive could not be parsed.
     */
    private static class PackageNameInfo {
        private String mHPkgName;
        private String mBPkgName;
        
        public PackageNameInfo(String hPackageName, String bPackageName) {
            mHPkgName = hPackageName;
            mBPkgName = bPackageName;
        }
        
        public String getHPackageName() {
            return mHPkgName;
        }
        
        public String getBPackageName() {
            return mBPkgName;
        }       
    }
}
