package com.samsung.android.managerprovider.backend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;

/**
 * Each outgoing message is serialized to JSON and posted to mMessagesHandler with what 4096. If
 * serialization throws, the payload stays an empty string and is still posted.
 */
public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {
	private static String TAG = "ManagerProviderService";
	/**
	 * These fields are static, so every instance of the service shares one list and one set of
	 * flags.
	 */
	public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();
	public static boolean isInitialedGear = true;
	public static boolean isRequestState = false;
	public static boolean isDataSyncState = false;
	private static findMyWatchStopReceivedFromWatch mFindMyWatchStopReceivedFromWatch;
	public restoreAfterInitNotiReceiver mRestoreAfterInitNotiReceiver;
	public dataAllReceivedReceiver mDataAllReceivedCheckReceiver;
	private SharedPreferences mPreference;
	private Handler mHandler;

	public interface findMyWatchStopReceivedFromWatch {
		public void findMyWatchMainMenuButtonStop();

		public void findMyWatchMainWidgetButtonStop();

		public void findMyWatchMainChangeMenuStopButtonFromReceiveRes();
	}

	public interface restoreAfterInitNotiReceiver {
		public void onReadyRestore();
	}

	public interface dataAllReceivedReceiver {
		public void onDataAllReceviced();
	}

	/**
	 * Only one receiver is kept, and a later registration replaces it.
	 */
	public void registerDataAllReceivedReceiver(dataAllReceivedReceiver mReceiver) {
		mDataAllReceivedCheckReceiver = mReceiver;
	}

	public void HandleWappList(String data) {
		Log.d(TAG, "HandleWappList data= " + data);

		ManagerJSONDataModel.WappListInfoReqMessage message = new ManagerJSONDataModel.WappListInfoReqMessage();
		try {
			// A parse failure is only logged. The getters then return whatever fromJSON managed to
			// set before it threw.
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "message.fromJSON OK");

		String wapplist = message.getWappList();
		String wapplistName = message.getWappListName();
		String[] setting_name = message.getSettingListName();
		String[] setting_data = message.getSettingListData();
		String[] image_name = message.getImageListName();
		String[] image_data = message.getImageListData();

		Log.d(TAG, "image_name[0] = " + image_name[0] + ", image_name[1]=" + image_name[1] + ", len = "
				+ image_name.length);

		FileOutputStream fos = null;

		// save the wapps list xml
		try {
			fos = getApplicationContext().openFileOutput(wapplistName, Context.MODE_PRIVATE);
			fos.write(wapplist.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// write each setting file (if any) and its Base64-decoded image
		Log.d(TAG, "setting_name.length=" + setting_name.length + " image_name.length=" + image_name.length);
		// Setting and image files are written only when the two name arrays have equal length.
		// Otherwise nothing is written here, but the file check below still runs.
		if (setting_name.length == image_name.length) {
			Log.d(TAG, "setting_name.length in");
			for (int i = 0, len = setting_name.length; i < len; i++) {
				// The literal text "null", not a Java null, marks an entry with no setting file.
				// Only the image is written for it.
				if (setting_name[i].equals("null")) {
					Log.d(TAG, "wapps : no setting file");
					try {
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] decodedString = Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(decodedString);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Log.d(TAG, "wapps : have setting file");
					try {
						fos = getApplicationContext().openFileOutput(setting_name[i], Context.MODE_PRIVATE);
						fos.write(setting_data[i].getBytes());
						fos.flush();
						// The setting stream is closed here because fos is then reassigned to the
						// image stream. The finally block closes only the stream fos holds last.
						fos.close();

						// the image is sent as a Base64 string
						fos = getApplicationContext().openFileOutput(image_name[i], Context.MODE_PRIVATE);
						byte[] decodedString = Base64.decode(image_data[i], Base64.DEFAULT);
						fos.write(decodedString);
						fos.flush();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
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
		}

		// file check
		File wappListFile = getApplicationContext().getFileStreamPath("wapplist.xml");
		boolean imageFilechecker = true;
		for (String s : image_name) {
			File wappImageFile = getApplicationContext().getFileStreamPath(s);
			if (!wappImageFile.exists()) {
				imageFilechecker = false;
				break;
			}
		}

		ResponseMessage resp;
		if (wappListFile.exists() == true && imageFilechecker) {
			Log.d(TAG, "wapps data received successfully");
			// The non-preload list is rebuilt only for a watch reported as not initialised. It is
			// cleared first so a repeat sync does not add duplicates. clocklist.xml is read before
			// wapplist.xml.
			if (isInitialedGear == false) {
				Log.d(TAG, "HandleWappList() isInitialedGear = false");
				NonPreloadApp_onGear.clear();

				File clockfile = getApplicationContext().getFileStreamPath("clocklist.xml");
				saveNonPreloadAppInfo(clockfile);

				File wappfile = getApplicationContext().getFileStreamPath("wapplist.xml");
				saveNonPreloadAppInfo(wappfile);
			}

			// send MGR_WAPPS_LIST_RES(success) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1,
					"success", 0);

		} else {
			Log.d(TAG, "fail to receive wapps data");
			// Send MGR_WAPPS_LIST_RES(fail) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_WAPPS_LIST_RES.toString(), -1,
					"failure", 0);
		}
		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
		// This is a one-shot flag, reset before the broadcast, so only the first wapps response
		// after a request triggers MGR_CAPABILITYSET_RES.
		if (isRequestState) {
			isRequestState = false;
			Intent intentRes = new Intent();
			intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
			sendBroadcast(intentRes);

		}

		// This is also one-shot. It chains a clock-apps list request after this response.
		if (isDataSyncState) {
			isDataSyncState = false;
			Intent intentRes = new Intent();
			intentRes.setAction("com.sec.android.app.MGR_CLOCKAPPS_LIST_REQUEST");
			sendBroadcast(intentRes);
		}

		Log.i(TAG, "requestWappsListXML...END");
	}

	public void watchFindMyWatchAlertStart(String alertTime) {
		ManagerJSONDataModel.FindMyWatchStartAlertReqMessage findMyWatchStartAlertMessage = new ManagerJSONDataModel.FindMyWatchStartAlertReqMessage(
				alertTime);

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
		// This dereferences the static receiver directly, so it needs a receiver registered
		// through registerFindMyWatchStopReceivedFromWatchReceiver. Unregistering sets it to null.
		mFindMyWatchStopReceivedFromWatch.findMyWatchMainMenuButtonStop();
		mFindMyWatchStopReceivedFromWatch.findMyWatchMainWidgetButtonStop();
	}

	public void HandleStartAlertFindMyWatchFromWatchRes() {
		mFindMyWatchStopReceivedFromWatch.findMyWatchMainChangeMenuStopButtonFromReceiveRes();
	}

	/**
	 * The receiver is static, so a new registration replaces the previous one for all instances.
	 */
	public void registerFindMyWatchStopReceivedFromWatchReceiver(findMyWatchStopReceivedFromWatch mReceiver) {
		mFindMyWatchStopReceivedFromWatch = mReceiver;
	}

	public void unRegisterFindMyWatchStopReceivedFromWatchReceiver() {
		Log.d(TAG, "MEMFIX:unRegisterFindMyWatchStopReceivedFromWatchReceiver");
		mFindMyWatchStopReceivedFromWatch = null;
	}

	/**
	 * Only one receiver is kept, and a later registration replaces it.
	 */
	public void registerRestoreAfterInitNoti(restoreAfterInitNotiReceiver mReceiver) {
		mRestoreAfterInitNotiReceiver = mReceiver;
	}

	public void HandleNotiList(String data) {
		Log.d(TAG, "HandleNotiList data= " + data);
	}

	public void HandleDeviceInfor(String data) {
		ManagerJSONDataModel.AboutInfoReqMessage infoMessage = new ManagerJSONDataModel.AboutInfoReqMessage();

		try {
			infoMessage.fromJSON(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "HandleDeviceInfor = " + infoMessage.getModelNum() + " = " + infoMessage.getAndroidVer() + " = "
				+ infoMessage.getSoftwareVer());
		// get device information and stored in mPreference( shared preference )
		mPreference = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();

		if (infoMessage.getModelNum() != null) {
			editor.putString("MODEL", infoMessage.getModelNum());
		}
		if (infoMessage.getAndroidVer() != null) {
			editor.putString("ANDROID_VERSION", infoMessage.getAndroidVer());
		}
		if (infoMessage.getSoftwareVer() != null) {
			editor.putString("SOFTWARE_VERSION", infoMessage.getSoftwareVer());
		}
		if (infoMessage.getModelName() != null) {
			editor.putString("MODEL_NAME", infoMessage.getModelName());
		}

		editor.commit();

		// "more notification" is supported unless the watch software is MII, MJ8 or MJ9
		String mSoftwareVersion = infoMessage.getSoftwareVer();
		// With no software version, the more-notification setting is left unchanged.
		if (mSoftwareVersion != null) {
			if (mSoftwareVersion.contains("MII") || mSoftwareVersion.contains("MJ8") || mSoftwareVersion.contains("MJ9")) {
				Settings.System.putInt(this.getContentResolver(), "wmanager_support_more_notification", 0);
			} else {
				Settings.System.putInt(this.getContentResolver(), "wmanager_support_more_notification", 1);
			}
		}

		Log.d(TAG, "new watch conneted BT_MAC_ADDRESS : " + infoMessage.getBtMacAddress());

		String uJsonStringToSend = "";
		ResponseMessage resp;

		// check that the device information was received successfully
		if ((infoMessage.getModelNum() != null) && (infoMessage.getAndroidVer() != null)
				&& (infoMessage.getSoftwareVer() != null)) {
			// Send MGR_CLOCKS_ABOUT_INFO_RES(success) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1,
					"success", 0);

		} else {
			// Send MGR_CLOCKS_ABOUT_INFO_RES(fail) to watch
			resp = new ResponseMessage(ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_ABOUT_INFO_RES.toString(), -1,
					"failure", 0);

		}

		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void HandleFirstConnection(String data) {
		ManagerJSONDataModel.sendInitialedWatchResMessage infoMessage = new ManagerJSONDataModel.sendInitialedWatchResMessage();

		try {
			infoMessage.fromJSON(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// get initial information of watch from "boolean isInitialedWatch"
		boolean isInitialedWatch = infoMessage.getIsInitialedWatch();

		Log.d(TAG, "Is first connection = " + isInitialedWatch);
		// This sets the static flag that HandleWappList reads later. It is updated even when
		// mHandler is null and message 11 is not sent.
		if (isInitialedWatch) {
			isInitialedGear = true;
		} else {
			isInitialedGear = false;
		}

		if (mHandler != null) {
			Log.d(TAG, "Reset the watch.");
			// message 11 carries the watch's initialised state
			Message msg = Message.obtain();
			// Autoboxed to a Boolean, so the receiving handler must cast msg.obj back to Boolean.
			msg.obj = isInitialedWatch;
			msg.what = 11;
			mHandler.sendMessage(msg);
		}
	}

	public void sendDateTime() {
		// send the current date and time to the watch

		Calendar calendar = Calendar.getInstance();

		// The pattern is space-separated, zero-padded and 24-hour, year first. It is formatted
		// with the JVM default locale, which sendLocale and onlySendLocale set to US.
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");

		String formattedDate = df.format(calendar.getTime());

		ManagerJSONDataModel.sendDateTimeReqMessage resp = new ManagerJSONDataModel.sendDateTimeReqMessage(
				formattedDate);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	/**
	 * This differs from sendDateTime only in the request message type.
	 */
	public void onlySendDateTime() {
		// send only the current date and time to the watch

		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH mm ss");

		String formattedDate = df.format(calendar.getTime());

		ManagerJSONDataModel.onlySendDateTimeReqMessage resp = new ManagerJSONDataModel.onlySendDateTimeReqMessage(
				formattedDate);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendLocale() {
		// get current locale

		Locale.setDefault(Locale.US);
		Configuration config = getResources().getConfiguration();
		String mLocale = config.locale.toString();

		Log.d(TAG, "current locale = " + mLocale);

		ManagerJSONDataModel.sendLocaleReqMessage resp = new ManagerJSONDataModel.sendLocaleReqMessage(mLocale);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendSettingGearSideBroadeCastMessage(final String action, final String key,
			final String value) {
		Log.d(TAG, " # sendSettingGearSideBroadeCastMessage # ");

		ManagerJSONDataModel.SettingGearSideBroadCastMessage resp = new ManagerJSONDataModel.SettingGearSideBroadCastMessage(
				action, key, value);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	/**
	 * This differs from sendLocale only in the request message type.
	 */
	public void onlySendLocale() {
		// send only the current locale to the watch

		Locale.setDefault(Locale.US);
		Configuration config = getResources().getConfiguration();
		String mLocale = config.locale.toString();

		Log.d(TAG, "current locale = " + mLocale);

		ManagerJSONDataModel.onlySendLocaleReqMessage resp = new ManagerJSONDataModel.onlySendLocaleReqMessage(mLocale);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	// ALPM On and OFF Mode
	public void sendAlpmOnOff(String case4AlpmOn, String ALPMClock) {
		String mALPMClock = ALPMClock;

		// fall back to clock "0" when the value is null or outside 0 ~ 5
		if (mALPMClock == null) {
			Log.d(TAG, "ALPM clock is null. ");
			mALPMClock = "0";
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		} else if (!(mALPMClock.equals("0") || mALPMClock.equals("1") || mALPMClock.equals("2")
				|| mALPMClock.equals("3") || mALPMClock.equals("4") || mALPMClock.equals("5"))) {
			Log.d(TAG, "ALPM clock is not 0 ~ 5 value.");
			mALPMClock = "0";
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		} else {
			Log.d(TAG, "ALPM clock : " + ALPMClock);
		}

		// case4AlpmOn is passed through without checking. Only the clock value is normalised.
		ManagerJSONDataModel.sendAlpmOnOffReqMessage resp = new ManagerJSONDataModel.sendAlpmOnOffReqMessage(case4AlpmOn,
				mALPMClock);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendMusicControllerOnOff(String case4MScontroller) {
		ManagerJSONDataModel.sendMusicControllerOnOffReqMessage resp = new ManagerJSONDataModel.sendMusicControllerOnOffReqMessage(
				case4MScontroller);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

	public void sendContacts(String contactsJSONArray) {
		ManagerJSONDataModel.ContactsReqMessage resp = new ManagerJSONDataModel.ContactsReqMessage(contactsJSONArray);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}
	
	public void sendLogs(String logsJSONArray) {
		ManagerJSONDataModel.LogsReqMessage resp = new ManagerJSONDataModel.LogsReqMessage(logsJSONArray);

		String uJsonStringToSend = "";
		try {
			uJsonStringToSend = resp.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
	}

}
