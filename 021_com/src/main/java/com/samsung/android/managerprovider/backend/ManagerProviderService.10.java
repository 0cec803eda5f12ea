package com.samsung.android.managerprovider.backend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {
	private static findMyWatchStopReceivedFromWatch mFindMyWatchStopReceivedFromWatch;
	private static String TAG = "ManagerProviderService";
	public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<>();
	public static boolean isInitialedGear = true;
	public static boolean isRequestState = false;
	public static boolean isDataSyncState = false;
	DocumentBuilder builder;
	File loadfile;
	private SharedPreferences mPreference;
	private setDoublePressingReiceiver mSetDoublePressingReceiver;
	Document root;
	InputStream xmlData;

	public interface findMyWatchStopReceivedFromWatch {
		void findMyWatchMainMenuButtonStop();
		void findMyWatchMainWidgetButtonStop();
		void findMyWatchMainChangeMenuStopButtonFromReceiveRes();
	}

	public interface restoreAfterInitNotiReceiver {
		public void onReadyRestore();
	}
	public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;

	public interface dataAllReceivedReceiver {
		public void onDataAllReceviced();
	}
	public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;

	public void HandleDoublePressingRes(String data) {
		Log.d(TAG, "HandleDoublePressingRes entered.");

		ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage message = new ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage();

		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String mReceived = message.getData();

		Settings.System.putString(getContentResolver(), "double_click_app",mReceived);
		int index = mReceived.indexOf("/");
		String forSave = mReceived.substring(index+1);
		Log.d(TAG, "mReceived = " + mReceived + ", forSave = " + forSave);

		// modify settings_result.xml file
		InputStream xmlData = null;

		try {
			String is = "settings_result.xml";
			File loadfile = getFileStreamPath(is);

			if (loadfile.exists()) {
				xmlData = new BufferedInputStream(
						new FileInputStream(
								loadfile
						)
				);

				DocumentBuilder _builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document _root = _builder.parse(xmlData, null);

				_root.getElementsByTagName("powerkeydoublepressing").item(0).setTextContent(forSave);
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				DOMSource source = new DOMSource(_root);

				File file = new File(getFilesDir().getAbsolutePath() + "/" + is);
				StreamResult result = new StreamResult(new FileOutputStream(file));
				transformer.transform(source, result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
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

		BManagerConnectionService.isFromGear = false;

		if (mSetDoublePressingReceiver != null) {
			mSetDoublePressingReceiver.onSetDoublePressingReiceived();
		}
	}

	public void HandleWappList(String data) {

		Log.d(TAG, "HandleWappList data= " + data);

		ManagerJSONDataModel.WappListInfoReqMessage message = new ManagerJSONDataModel.WappListInfoReqMessage();
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "message.fromJSON OK");
		String wapplist = message.getWappList();
		String wapplistName = message.getWappListName();
		String setting_name[] = message.getSettingListName();
		String setting_data[] = message.getSettingListData();
		String image_name[] = message.getImageListName();
		String image_data[] = message.getImageListData();

		if (image_name.length > 1) {
			Log.d(TAG, "image_name[0] = "+image_name[0]+", image_name[1]="+image_name[1]+", len = "+image_name.length);
		}

		FileOutputStream fos = null;

		// Make wapplist.xml file
		try {
			fos = getApplicationContext().openFileOutput(wapplistName,Context.MODE_PRIVATE);
			fos.write(wapplist.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "setting_name.length="+setting_name.length+" image_name.length="+image_name.length);
		if (setting_name.length == image_name.length) {
			
			Log.d(TAG, "setting_name.length in");
			// Make Image file.
			for (int i=0; i<setting_name.length && i<image_data.length; i++) {
				if (setting_name[i].equals("null")) {
					Log.d(TAG, "wapps : no setting file");
					try {
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] b= Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(b);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} else if (i < setting_data.length) {
					Log.d(TAG, "wapps : have setting file");
					// Make Setting file.
					try {
						fos = getApplicationContext().openFileOutput(setting_name[i], Context.MODE_PRIVATE);
						fos.write(setting_data[i].getBytes());
						fos.flush();
						fos.close();

						// Make Image file.
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] b= Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(b);
						fos.flush();
						fos.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		File wapp = getApplicationContext().getFileStreamPath("wapplist.xml");
		boolean imageFilechecker = true;
		for (int i=0; i<image_name.length; i++) {
			File temp = getApplicationContext().getFileStreamPath(image_name[i]);
			if (temp.exists() == false) {
				imageFilechecker = false;
				break;
			}
		}

		if(wapp.exists() && imageFilechecker) {
			Log.d(TAG, "wapps data received successfully");

			if (isInitialedGear == false) {
				Log.d(TAG, "HandleWappList() isInitialedGear = false");
				NonPreloadApp_onGear.clear();
				
				File file = null;
				file = getApplicationContext().getFileStreamPath("clocklist.xml");
				saveNonPreloadAppInfo(file);
				file = getApplicationContext().getFileStreamPath("wapplist.xml");
				saveNonPreloadAppInfo(file);
			}

			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1, "success", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();

				
		} else {
			Log.d(TAG, "fail to receive wapps data");

			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1, "failure", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			
		}
		if(isRequestState){
			isRequestState = false;
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
			sendBroadcast(intent);
		}
		if(isDataSyncState){
			isDataSyncState = false;
			Intent i = new Intent();
			i.setAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
			sendBroadcast(i);
		}
		Log.i(TAG, "requestWappsListXML...END");

	}

	public void watchFindMyWatchAlertStart(String alertTime) {
		ManagerJSONDataModel.FindMyWatchStartAlertReqMessage findMyWatchStartAlertMessage = new ManagerJSONDataModel.FindMyWatchStartAlertReqMessage(alertTime);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStartAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertStart !!!  data : " + uJsonStringToSend);
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertStop() {
		ManagerJSONDataModel.FindMyWatchStopAlertReqMessage findMyWatchStopAlertMessage = new ManagerJSONDataModel.FindMyWatchStopAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchStopAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertStop !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertPause() {
		ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage findMyWatchPauseAlertMessage = new ManagerJSONDataModel.FindMyWatchPauseAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchPauseAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertPause !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void watchFindMyWatchAlertResume() {
		ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage findMyWatchResumeAlertMessage = new ManagerJSONDataModel.FindMyWatchResumeAlertReqMessage();

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = findMyWatchResumeAlertMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "watchFindMyWatchAlertResume !!! ");
		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void HandleStopAlertFindMyWatchFromWatchReq() {
		// The receiver is gone once the Find My Watch screen has unregistered it
		if (mFindMyWatchStopReceivedFromWatch != null) {
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainMenuButtonStop();
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainWidgetButtonStop();
		}
	}

	public void registerFindMyWatchStopReceivedFromWatchReceiver(findMyWatchStopReceivedFromWatch receiver) {
		mFindMyWatchStopReceivedFromWatch = receiver;
	}

	public void unRegisterFindMyWatchStopReceivedFromWatchReceiver() {
		Log.d(TAG, "MEMFIX:unRegisterFindMyWatchStopReceivedFromWatchReceiver");
		mFindMyWatchStopReceivedFromWatch = null;
	}

	public void HandleStartAlertFindMyWatchFromWatchRes() {
		if (mFindMyWatchStopReceivedFromWatch != null) {
			mFindMyWatchStopReceivedFromWatch.findMyWatchMainChangeMenuStopButtonFromReceiveRes();
		}
	}

	public void registerRestoreAfterInitNoti(restoreAfterInitNotiReceiver receiver) {
		mRestoreAfterInitNotiReceiver = receiver;
	}

	public void registerDataAllReceivedReceiver(dataAllReceivedReceiver receiver) {
		mDataAllReceivedCheckReceiver = receiver;
	}

	public void HandleNotiList(String data) {

		Log.d(TAG, "HandleNotiList data= " + data);

	}

	public void HandleDeviceInfor(String data) {
		String mModelNum = null;
		String mAndroidVer = null;
		String mSoftwareVer = null;
		String mBtMacAddress = null;
		String mModelName = null;

		ManagerJSONDataModel.AboutInfoReqMessage message = new ManagerJSONDataModel.AboutInfoReqMessage();
		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "HandleDeviceInfor = " + message.getModelNum() + " = " + message.getAndroidVer() + " = " + message.getSoftwareVer());

		mPreference = getSharedPreferences("DeviceInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();

		mModelNum = message.getModelNum();
		if (mModelNum != null)
			editor.putString("MODEL", mModelNum);
		mAndroidVer = message.getAndroidVer();
		if (mAndroidVer != null)
			editor.putString("ANDROID_VERSION", mAndroidVer);
		mSoftwareVer = message.getSoftwareVer();
		if (mSoftwareVer != null)
			editor.putString("SOFTWARE_VERSION", mSoftwareVer);
		mModelName = message.getModelName();
		if(mModelName != null)
			editor.putString("MODEL_NAME", mModelName);
		editor.commit();

		// These watch software versions don't get the extra notification support
		String mSoftwareVersion =  message.getSoftwareVer();

		if(mSoftwareVersion.contains("MII") || mSoftwareVersion.contains("MJ8") || mSoftwareVersion.contains("MJ9")){
			Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 0);
		}else {
			Settings.System.putInt(getContentResolver(), "wmanager_support_more_notification", 1);
		}

		mBtMacAddress = message.getBtMacAddress();
		Log.d(TAG, "new watch conneted BT_MAC_ADDRESS : " + mBtMacAddress);

		if (mModelNum != null && mAndroidVer != null && mSoftwareVer != null) {
			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1, "success", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
			
		} else {
			ResponseMessage resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1, "failure", 0);

			String uJsonStringToSend = "";
			try {
				uJsonStringToSend = resp.toJSON().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		}
	}

}
