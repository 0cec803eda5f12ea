package com.samsung.android.managerprovider.backend;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.MyAppsTabActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection,
		ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {
	private static String TAG = ManagerProviderService.class.getSimpleName();
	public static int mDataAllReceivedCheck;

	public static SASocket mSocket = null;
	public static int connectSAPStatus = 0;
	private ArrayList<watchappfilepath> apkFileManager;
	private String screensaverFilePath;

	File loadfile;

	private class watchappfilepath {

		public String filepath;
		public int tranferId;

		public watchappfilepath(String fp, int id) {
			this.filepath = fp;
			this.tranferId = id;
		}
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		super.onServiceConnectionRequested(peerAgent);
		Log.d(TAG, "onServiceConnectionRequested peerAgent= " + peerAgent + " "
				+ peerAgent.getAppName() + " "
				+ peerAgent.getAccessoryId() + " "
				+ peerAgent.getDeviceName() + " "
				+ peerAgent.getPeerId() + " "
				+ peerAgent.getProfileVersion());

		acceptServiceConnectionRequest();
	}

	private Handler mHandler;
	private Handler mInstallHandler;
	private Handler mRestoreHandler;
	private ManagerServiceReceiver mManagerServiceRegisted = null;

	public void setMessageHandler(Handler handler) {
		Log.d(TAG, "setMessageHandler");
		mHandler = handler;
	}

	public void setCheckInstallStatusHandler(Handler handler) {
		Log.d(TAG, "setCheckInstallStatusHandler");
		mInstallHandler = handler;
	}

	public void setRestoreSetHandler(Handler handler) {
		Log.d(TAG, "setRestoreSetHandler");
		mRestoreHandler = handler;
	}

	@Override
	public void onConnectionLost(int ErrorCode) {
		Log.d(TAG,"onConnectionLost : " + ErrorCode);

		if (mHandler != null) {
			mHandler.obtainMessage(4)
					.sendToTarget();
		}

		connectSAPStatus = 0;
		Log.d(TAG, "SAP_DISCONNECTED");
		switch (ErrorCode) {
			case 513:
				Log.e(TAG, "CONNECTION_LOST_PEER_DISCONNECTED");

				if (mManagerServiceRegisted != null) {
					boolean check = mManagerServiceRegisted.onDeviceDetachCheck();
					Log.e(TAG, "check : " + check);
					if (!check) {
						findPeerAgents();
					}

					connectSAPStatus = 1;
					Log.d(TAG, "SAP_CONNECTING");
				}

				break;
			case 521:
				Log.e(TAG, "CONNECTION_LOST_DEVICE_DETACHED");
				break;
			case 512:
				Log.e(TAG, "CONNECTION_LOST_UNKNOWN_REASON");
				break;
		}

		mSocket = null;

		try {
			processDisconnected();
		} catch (Exception e) {
			e.printStackTrace();
		}

		doBackup();
	}

	public static boolean isRunningActivity(Context context, String className) {
		boolean isRunning = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(7);
		if (info != null) {
			for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
				if (runningTaskInfo.topActivity.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		}

		return isRunning;
	}

	private boolean mIsBackupProcess = false;

	@Override
	public void onProgressComplete(int action, ArrayList<String> deletePackage) {

		if (action == 1) {
			Log.d(TAG, "Auto BackUp Success..");
		}

		mIsBackupProcess = false;
	}

	@Override
	public void onProgressRetry(int action) {
		Log.d(TAG, "onProgressRetry");
	}

	@Override
	public void onProgressError(int action, int errorCode) {

		mIsBackupProcess = false;
	}

	@Override
	public void onProgressCancel(int action) {
		mIsBackupProcess = false;
	}

	public void processDisconnected() throws Exception {
		final SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
		Set<String> set = prefs.getStringSet("packageName", new HashSet<String>());
		int installedDummyCount = set.size();
		Log.d(TAG, "processDisconnected() dummy count = " + installedDummyCount);
		if (installedDummyCount > 0) {

			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (mInstallHandler != null) {

                if (BManagerConnectionService.isBTConnected()) {
                    Log.e("TAG", "BT is Connected");
                    mInstallHandler.obtainMessage(1983,
                            -1002, -1)
                            .sendToTarget();

                } else {

                    Log.e("TAG", "BT is Disconnected");
                    mInstallHandler.obtainMessage(1983,
                            -1001, -1)
                            .sendToTarget();

                }
			}

			Iterator<?> it = set.iterator();

			while (it.hasNext()) {
				String bPackageName = (String) it.next();
				String filePath = prefs.getString(bPackageName + "_filepath", "empty");
                Log.d(TAG,"install fail due to sap disconnected, filePath = " + filePath);
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}

                String noti;
                boolean isNew = prefs.getBoolean(bPackageName + "_isNew", true);
                if (isNew)
                    noti = getString(R.string.install_fail_dueto_connection_lost);
                else
                    noti = getString(R.string.update_fail_dueto_connection_lost);
				Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
			}
		}

		final SharedPreferences prefs_uninstall_finish_checker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
		Set<String> uninstallset = prefs_uninstall_finish_checker.getStringSet("packageName", new HashSet<String>());
		int notUninstalledCount = uninstallset.size();
		Log.d(TAG, "sap disconnected, bside_uninstall_finish_checker count =" + notUninstalledCount);
		if (notUninstalledCount > 0) {
			String noti = getString(R.string.uninstall_fail_dueto_connection_lost);
			Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");

			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int fromwhere = 0;
			String hPackageName = null;

			SharedPreferences prefs_uninstall_from_where = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);

			Iterator<?> it = uninstallset.iterator();
			while (it.hasNext()) {
				String bPackageName = (String) it.next();
				fromwhere = prefs_uninstall_from_where.getInt(bPackageName, 0);
				// 1: uninstall started from clocks, 2: from watch apps
				if (fromwhere == 1 || fromwhere == 2) {
					if (fromwhere == 1) {
						ClocksUninstall.mClockUninstalling = false;
						SharedPreferences myPrefs = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
						hPackageName = myPrefs.getString(bPackageName, "empty");
						Log.d(TAG, "pref_log processDisconnected() check pref installed_clock_app " + hPackageName);

					} else if (fromwhere == 2) {
						WatchAppsUninstall.mWappUninstalling = false;
						SharedPreferences myPrefs = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
						hPackageName = myPrefs.getString(bPackageName, "empty");
						Log.d(TAG, "pref_log processDisconnected() check pref installed_wapp_app " + hPackageName);
					}

					if (!hPackageName.equals("empty")) {
						Message msg = Message.obtain();
						msg.obj = hPackageName;
						msg.what = 10;

						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
					}
				}

				if (isInstalledApkInSpecificFile(bPackageName, "favoritelist.xml")) {
					updateFavorite(bPackageName);
				}

			}

		}

	}

	public void sendFiletoRemotepeer(String filePath) {
		Log.d(TAG, "sendFile : "+filePath);

		if (mSocket != null) {
			int tranferID = mSocket.sendFile(filePath);
			Log.d(TAG, "sendFiletoRemotepeer() transferID = " + tranferID);

			if (mInstallHandler != null) {
				Message msg = mInstallHandler.obtainMessage(
						1984);
				Bundle data = new Bundle();
				data.putString("filePath", filePath);
				data.putInt("id", tranferID);
				msg.setData(data);
				mInstallHandler.sendMessage(msg);
			}

			watchappfilepath temp = new watchappfilepath(filePath, tranferID);
			if (apkFileManager == null) {
				apkFileManager = new ArrayList<watchappfilepath>();
			}

			apkFileManager.add(temp);
		} else {
			Log.d(TAG, "connection lost");
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void sendFiletoRemotepeerForRestore(String filePath) {
		Log.d(TAG, "sendFile : "+filePath);

		if (mSocket != null) {
			int tranferID = mSocket.sendFile(filePath);
			Log.d(TAG, "sendFiletoRemotepeerForRestore() transferID = " + tranferID);

			watchappfilepath temp = new watchappfilepath(filePath, tranferID);
			if (apkFileManager == null) {
				apkFileManager = new ArrayList<watchappfilepath>();
			}

			apkFileManager.add(temp);
		} else {
			Log.d(TAG, "connection lost");
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void receiveFilefromRemotepeer(int transId, String path, boolean accept) {
		Log.d(TAG,"receiveFilefromProvider : "+transId);

		if (mSocket != null) {
			mSocket.receiveFile(transId, path, accept);
		} else {
			Log.d(TAG, "connection lost");
		}
	}

	public void cancelFileonSending(int transId, String hPackageName) {
		Log.d(TAG,"cancelFileonSending : "+transId);

		if (mSocket != null) {
			mSocket.cancelFile(transId);

			Message msg = Message.obtain();
			msg.obj = hPackageName;
			msg.what = 10;

			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}

		} else {
			Log.d(TAG, "connection lost");
		}
	}

	@Override
	public void onTransferComplete(String action, int id, String path, int result) {
		Log.d(TAG, "onTransferComplete action : " + action + ", transferID : " + id + ", paht : " + path + " , retult : " + result);

		if (action.equals("send")) {
			if ( result == 0) {

				if (path.equals(screensaverFilePath)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				} else {
					if (mInstallHandler != null) {
						mInstallHandler.obtainMessage(1985, id).sendToTarget();
					}
				}

				int size = apkFileManager.size();
				Log.d(TAG, "[onTransferComplete] apkFileManager.size :  "+size);
				for (int i = 0; i < size; i++) {
					Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").tranferId : "+apkFileManager.get(i).tranferId);
					Log.d(TAG, "[onTransferComplete] apkFileManager.get("+i+").filepath : "+apkFileManager.get(i).filepath);

					if (apkFileManager.get(i).tranferId == id) {
						String filePath =  apkFileManager.get(i).filepath;
						Log.d(TAG, "[onTransferComplete] apkFileManager.tranferId : "+id+", filepath : "+filePath);

						File file = new File(filePath);

						if (file.exists()) {
							file.delete();
							Log.d(TAG, "[onTransferComplete] apkFileManager > " + filePath + " is deleted.");
						} else {
							Log.d(TAG, "[onTransferComplete] apkFileManager > " + filePath + " doesn't exist.");
						}
					}
				}

			} else {
				/* Handle the file transfer error */
				Log.d(TAG, "SAP fileTranfer fail, FT Error");
				int size = apkFileManager.size();
				for (int i = 0; i < size; i++) {
					if (apkFileManager.get(i).tranferId == id) {
						String filePath =  apkFileManager.get(i).filepath;
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
					}
				}

			}

		}
	}

	@Override
	public void onFileRequested(int transId, String filePath) {
		Log.d(TAG, "onFileRequested transId : "+transId+" : "+filePath);

		if (mSocket != null) {
			mSocket.receiveFile(transId, filePath, true);
		} else {
			Log.d(TAG, "connection lost");
		}
	}

	public void sendGetInitialDataRequest() {
		Locale.setDefault(Locale.US);
		final Resources res = getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		Locale current = config.locale;
		String mLocale = current.toString(); // like as ko_KR or en_US

		// a device without telephony is treated as WiFi only
		boolean isWifiOnlyDevice;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			isWifiOnlyDevice = false;
		} else {
			isWifiOnlyDevice = true;
		}
		Log.d(TAG, "sendGetInitialDataRequest() isWifiOnlyDevice = " + isWifiOnlyDevice);
		ManagerJSONDataModel.GetInitialDataRequestMessage resp = new ManagerJSONDataModel.GetInitialDataRequestMessage(mLocale, isWifiOnlyDevice);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		Log.d(TAG, "sendGetInitialDataRequest start");
		mDataAllReceivedCheck = 1;
	}

	public void sendRestorRequest() {
		ManagerJSONDataModel.RestoreReqMessage reoderMessage = new ManagerJSONDataModel.RestoreReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = reoderMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendClockChangeOrder(String clockPackageName) {

		ManagerJSONDataModel.ClockSetIdleReqMessage reoderMessage = new ManagerJSONDataModel.ClockSetIdleReqMessage(clockPackageName);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = reoderMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {
		Log.d(TAG, "+++++ watchAppsReorderWriteXmlToSend()");

		File file;
		int cellnum = 0;
		int screen = 0;

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("data");

		doc.appendChild(root);

		int watchappslist_count = WatchAppslist.size();
		for (int i = 0; i < watchappslist_count; i++) {
			Element tagFavorite = doc.createElement("favorite");
			root.appendChild(tagFavorite);
			Element tagPackageName = doc.createElement("packageName");
			tagPackageName.setTextContent(WatchAppslist.get(i).getPackageName());
			tagFavorite.appendChild(tagPackageName);
			Element tagClassName = doc.createElement("className");
			tagClassName.setTextContent(WatchAppslist.get(i).getClassName());
			tagFavorite.appendChild(tagClassName);
			Element tagScreen = doc.createElement("screen");
			tagScreen.setTextContent(String.valueOf(screen));
			tagFavorite.appendChild(tagScreen);
			Element tagCell = doc.createElement("cell");
			tagCell.setTextContent(String.valueOf(cellnum));
			tagFavorite.appendChild(tagCell);

			// four cells per screen
			cellnum++;
			if (cellnum == 4) {
				cellnum = 0;
				screen++;
			}
			Log.d(TAG, "watchAppsReorderWriteXmlToSend()::packageName = " + WatchAppslist.get(i).getPackageName());

		}

		file = getApplicationContext().getFileStreamPath("watchapps_reorder.xml");
		if (!file.exists()) {
			Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");
			file = new File(getApplicationContext().getFileStreamPath("watchapps_reorder.xml").getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}

	public void sendFirstAppsOrderToGear() {
		Log.d(TAG, "+++++ sendFirstAppsOrderToGear Enter");

		int n;
		String xmlFileName = "watchapps_reorder.xml";
		int view_type;

		loadfile = getFileStreamPath(xmlFileName);

		if (loadfile.exists()) {

			SharedPreferences pref = getSharedPreferences("checkedItemPref", Context.MODE_PRIVATE);
			view_type = pref.getInt("checkedItemPref", 0);

			if (view_type == 0) {
				view_type = 1;
			} else {
				view_type = 0;
			}

			byte[] readBuf = null;
			StringBuilder sb = null;

			try {
				InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(xmlFileName));
				sb = new StringBuilder();
				readBuf = new byte[is.available()];

				try {
					while ((n = is.read(readBuf)) > 0) {
						sb.append(new String(readBuf, 0, n));
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sb != null) {
				ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage = new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(), view_type);

				String uJsonStringToSend = "";
				try {
					uJsonStringToSend = reoderMessage.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			}
		}
	}

	public void sendWatchAppsChangeOrder() {
		Log.d(TAG, "+++++ sendWatchAppsChangeOrder Enter");

		int n;
		String xmlFileName = "watchapps_reorder.xml";
		int view_type;

		loadfile = getFileStreamPath(xmlFileName);

		if (loadfile.exists()) {

			view_type = MyAppsTabActivity.mFragment.getcheckedItemValue();

			if (view_type == 0) {
				view_type = 1;
			} else {
				view_type = 0;
			}

			byte[] readBuf = null;
			StringBuilder sb = null;

			try {
				InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(xmlFileName));
				sb = new StringBuilder();
				readBuf = new byte[is.available()];

				try {
					while ((n = is.read(readBuf)) > 0) {
						sb.append(new String(readBuf, 0, n));
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sb != null) {
				ManagerJSONDataModel.WatchAppsListReoderReqMessage reoderMessage = new ManagerJSONDataModel.WatchAppsListReoderReqMessage(sb.toString(), view_type);

				String uJsonStringToSend = "";
				try {
					uJsonStringToSend = reoderMessage.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			}
		}
	}

}
