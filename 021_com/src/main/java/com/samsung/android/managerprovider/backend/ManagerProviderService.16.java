package com.samsung.android.managerprovider.backend;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {
	private static String TAG = "ManagerProviderService";
	public static String mDeviceType;
	
	private String screensaverFilePath;
	private Handler mHandler;
	private ArrayList<FavoriteInfo> reorderFavoriteList;

	// Copies the APK bundled in the screensaver app's assets to external storage and sends it to the remote peer.
	private void installScreenSaver() {
		Log.d(TAG, "installScreenSaver() ");
		String ScreenSaverpackageName = "kr.co.rightbrain.RetailMode.H_Draft";
		AssetManager assetManager = null;
		Resources mApkResources = null;
		String[] files = null;
		String fileName = null;
		String apkFilePath = null;
		try {
			mApkResources = getPackageManager().getResourcesForApplication(ScreenSaverpackageName);
			assetManager = getPackageManager().getResourcesForApplication(ScreenSaverpackageName).getAssets();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (mApkResources != null && assetManager != null) {
			try {
				files = assetManager.list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (files != null) {
				Log.d(TAG, "files.length = " + files.length);
				for (int cnt = 0; cnt < files.length; cnt++) {
					if (files[cnt].contains(".apk")) {
						fileName = files[cnt];
						Log.d(TAG,
								"installScreenSaver(), get " + fileName
										+ " from screensaver app");
						break;
					}
				}
			}
		}
		if (fileName != null) {
			InputStream wappApk = null;
			byte[] data = null;
			FileOutputStream fos = null;
			try {
				wappApk = assetManager.open(fileName);
				int size = wappApk.available();
				if (size > 0) {
					data = new byte[size];
					wappApk.read(data);
				}
				String tempApkPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Gear";
				File tempApkDir = new File(tempApkPath);
				if (!tempApkDir.exists()) {
					tempApkDir.mkdir();
				}
				apkFilePath = tempApkPath + File.separator + fileName;
				File apkFile = new File(apkFilePath);
				 
				fos = new FileOutputStream(apkFile);
				if (fos != null && data != null) {
					fos.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				screensaverFilePath = apkFilePath;
				File file = new File(screensaverFilePath);
				if (file.exists()) {
					sendFiletoRemotepeer(screensaverFilePath);
				}

				if (wappApk != null) {
					try {
						wappApk.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static void setupWizardDataReceivingFinish() {
		ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage setupWizardDataReceivingFinishMessag = new ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardDataReceivingFinishMessag.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardDataReceivingFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void setupWizardRestoreFinish() {
		ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage setupWizardRestoreFinishMessage = new ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardRestoreFinishMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardRestoreFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void setupWizardEULAFinish() {
		ManagerJSONDataModel.SetupWizardEULAFinishReqMessage setupWizardEULAFinishMessage = new ManagerJSONDataModel.SetupWizardEULAFinishReqMessage(1);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = setupWizardEULAFinishMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupWizardEULAFinish !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static void requestResetDevice() {
		ManagerJSONDataModel.ResetDeviceReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.ResetDeviceReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestResetDevice !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public void uninstallPacakge(String packageName) {
		if(packageName == null) {
			Log.d(TAG, "[uninstallPacakge] packageName is null");	
		} else {
			Log.d(TAG, "[uninstallPacakge] have platform key, uninstall success from wapp hPackageName : " + packageName);
			if(!(packageName.equals("empty"))) {
				Message msg = Message.obtain();
				msg.obj = packageName;
				msg.what = 10;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		}	
	}
	
	public void requestSyncInstallPackageList(ArrayList<String> pkgList) {
		ManagerJSONDataModel.SyncInstallPackageListReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.SyncInstallPackageListReqMessage(pkgList);
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestSyncInstallPackageList !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public void requestPreloadAppList() {
		Log.i(TAG, "requestPreloadAppList...");
		ManagerJSONDataModel.CapabilityListReqMessage req = new ManagerJSONDataModel.CapabilityListReqMessage();
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = req.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public static boolean isChinaModel() {
		String salesCode;
		salesCode = SystemProperties.get("ro.csc.sales_code");
		if (salesCode != null &&
				("CHN".equals(salesCode) ||
						"CHM".equals(salesCode) ||
						"CHU".equals(salesCode) ||
						"CTC".equals(salesCode) ||
						"CHC".equals(salesCode))) {
			return true;
		}
		return false;
	}
	public static boolean isWatchChinaModel(String salesCode) {
		if (salesCode != null &&
				("CHM".equals(salesCode) ||
						"CHU".equals(salesCode) ||
						"CTC".equals(salesCode) ||
						"CHC".equals(salesCode) || 
						"TGY".equals(salesCode))) {
			return true;
		}
		return false;
	}
	public static boolean isTablet() {
		boolean isTablet = false;
		if (mDeviceType != null && mDeviceType.length() > 0) {
			 isTablet = mDeviceType.contains("tablet");
		} else {
			mDeviceType = SystemProperties.get("ro.build.characteristics");
			if (mDeviceType != null) {
				isTablet = mDeviceType.contains("tablet");
			}
		}
		return isTablet;
	}
	
	private boolean IsSupportSmartRelay() {
		SensorManager sm = (SensorManager) this.getApplicationContext().getSystemService(android.content.Context.SENSOR_SERVICE);
		return (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
			     && (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)
			     && (sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null);
	}
	
	public boolean smartRelayCanUse() {
		boolean ret =false;
		String notSupported = "MPU-6050";
		Boolean result = false;
		String accelLibName = "";

		if (IsSupportSmartRelay()) {
			accelLibName = readFileAsString();

			if (accelLibName != null) {
				result = accelLibName.contains(notSupported);
			} else {
				result = false;
			}
			if (result) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
	
	public String readFileAsString() {
		File file = new File("/sys/class/sensors/accelerometer_sensor/", "name");
		try {
			Scanner scanner = new Scanner(file);
			if (scanner.hasNextLine()) {
				String name = scanner.nextLine();
				Log.d(TAG,"/accelerometer_sensor/name = "+name);
				return name;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void saveFavoriteReorder(String data) {
		String filename = "favoritelist_reorder.xml";
		ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage();
		String favoriteList = "";
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		favoriteList = message.getData();
		Log.d(TAG, "saveFavoriteReorder    favoriteList = " + favoriteList);
		FileOutputStream outputStream;
		try {
			outputStream = openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			outputStream.write(favoriteList.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void compareFavorite() throws Exception {

		File file = getFileStreamPath("favoritelist.xml");
		File orderfile = getFileStreamPath("favoritelist_reorder.xml");
		Log.d(TAG, "--- compareFavorite file = " + file + " / orderfile =" + orderfile);
		InputStream favoritelistfis = null;
		InputStream favoritelist_reorderfis = null;
		try {

			favoritelistfis = new BufferedInputStream(new FileInputStream(file));
			favoritelist_reorderfis = new BufferedInputStream(new FileInputStream(orderfile));

			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = docBuilder.parse(favoritelistfis);
			NodeList Nodelist = doc.getElementsByTagName("item");
			DocumentBuilder docBuilder_r = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc_r = docBuilder_r.parse(favoritelist_reorderfis);

			NodeList Nodelist_r = doc_r.getElementsByTagName("favorite");
			String appname_r = null;
			String packageName_r = null;
			String className_r = null;
			String ImageFileName_r = null;
			String SettingFileName_r = null;
			boolean appWidget_r = false;
			boolean preLoadCheck_r = false;
			boolean preCheckSettingCondition_r = false;
			reorderFavoriteList = new ArrayList<FavoriteInfo>();

			if (Nodelist.getLength() != 0) {
				int nodelist_count = Nodelist.getLength();
				int nodelist_r_count = Nodelist_r.getLength();
				Log.d(TAG, "--- compareFavorite() nodelist_count = "+nodelist_count+" / nodelist_r_count = "+nodelist_r_count);
				for (int j = 0; j < nodelist_r_count; j++) {
					Element favoriteinfo_r = (Element) Nodelist_r.item(j);
					String packagename_r = favoriteinfo_r.getElementsByTagName("packageName").item(0).getTextContent();
					String classname_r = favoriteinfo_r.getElementsByTagName("className").item(0).getTextContent();

					for (int i = 0; i < nodelist_count; i++) {
						Element favoriteinfo = (Element) Nodelist.item(i);
						String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
						String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
						String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
						String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
						String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
						String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
						boolean isAppWidget = appWidget.equalsIgnoreCase("true");
						String preLoad = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
						boolean isPreload = preLoad.equalsIgnoreCase("true");
						boolean preCheckSettingConditionState = false;
						NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");

						if (preCheck.getLength() > 0) {
							String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
							preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
						}
						Log.i("JSOH", "--- jsoh    classname_r = " + classname_r + " / className = " + className);
						Log.i("JSOH", "--- jsoh    packagename_r = " + packagename_r + " / packageName = " + packageName);
						Log.i("JSOH", "--- jsoh    appname = " + appname);

						if (className.equals(classname_r) && className.equals("null") == false) {
							appname_r = appname;
							packageName_r = packageName;
							className_r = className;
							ImageFileName_r = ImageFileName;
							SettingFileName_r = SettingFileName;
							appWidget_r = isAppWidget;
							preLoadCheck_r = isPreload;
							preCheckSettingCondition_r = preCheckSettingConditionState;
							Log.d(TAG, "<<------- jsoh  if  test 1");
						} else if (classname_r.equals("null") && className.equals("null")) {
							Log.d(TAG, "<<------- jsoh  if  test 2");
							appname_r = getString(R.string.watchapp_all);
							packageName_r = packageName;
							className_r = className;
							ImageFileName_r = ImageFileName;
							SettingFileName_r = SettingFileName;
							appWidget_r = isAppWidget;
							preLoadCheck_r = isPreload;
							preCheckSettingCondition_r = preCheckSettingConditionState;
						}

					}
					Log.i("JSOH", "--- FavoriteInfo insert appname_r = " + appname_r);
					Log.i("JSOH", "--- FavoriteInfo insert packageName_r = " + packageName_r);
					Log.i("JSOH", "--- FavoriteInfo insert className_r = " + className_r);
					Log.i("JSOH", "--- FavoriteInfo insert ImageFileName_r = " + ImageFileName_r);
					Log.i("JSOH", "--- FavoriteInfo insert SettingFileName_r = " + SettingFileName_r);
					Log.i("JSOH", "--- FavoriteInfo insert appWidget_r = " + appWidget_r);
					Log.i("JSOH", "--- FavoriteInfo insert preLoadCheck_r = " + preLoadCheck_r);
					Log.i("JSOH", "--- FavoriteInfo insert preCheckSettingCondition_r = " + preCheckSettingCondition_r);

					FavoriteInfo favorite = new FavoriteInfo(appname_r, packageName_r, className_r, ImageFileName_r, SettingFileName_r, appWidget_r, preLoadCheck_r,
							preCheckSettingCondition_r);
					reorderFavoriteList.add(favorite);

				}
			}

		} catch (Exception e) {
			Log.e(TAG, "--- compareFavorite Exception e = " + e);
		} finally {
			if (favoritelistfis != null) favoritelistfis.close();
			if (favoritelist_reorderfis != null) favoritelist_reorderfis.close();
		}
	}
	
}
