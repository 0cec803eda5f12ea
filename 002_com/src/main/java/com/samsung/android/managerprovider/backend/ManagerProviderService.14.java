package com.samsung.android.managerprovider.backend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
		ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
		BackupNResetProgressListener {
	private static String TAG = "ManagerProviderService";
	File loadfile;
	InputStream xmlData;
	private boolean mIsBackupProcess = false;
	private WatchBackupNReset_ProgressBackup pBackUp;

	DocumentBuilder builder;
	Document root;

	private setSmartReiceiver mSmartReiceiver;
	private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;

	public void doBackup() {
		Log.i(TAG, "doBackup() in process " + mIsBackupProcess);
		if (!mIsBackupProcess) {

			boolean isWelcomeActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardWelcomeActivity");
			boolean isConnectActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity");
			boolean isRestoreActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardRestoreWatchSettingsActivity");
			boolean isEULAActivity = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.setupwizard.SetupWizardEULAActivity");

			boolean isUpdateServerSide = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.UpdateAlertDialogActivityServerSide");
			boolean isUpdateInstalled = isRunningActivity(getApplicationContext(),
					"com.samsung.android.gear1plugin.UpdateAlertDialogActivityInstalled");

			Log.d(TAG, "isConnectActivity = " + isConnectActivity + " isRestoreActivity = " + isRestoreActivity
					+ " isEULAActivity = " + isEULAActivity);
			Log.d(TAG, "isUpdateServerSide = " + isUpdateServerSide + " isUpdateInstalled = " + isUpdateInstalled);

			// No backup while one of the setup wizard or update screens is shown.
			if (isConnectActivity || isRestoreActivity || isEULAActivity || isUpdateServerSide || isUpdateInstalled) {
			} else {
				Log.d(TAG, "XYZ isWelcomeActivity = " + isWelcomeActivity);
				Log.d(TAG, "XYZ SetupWizardWelcomeActivity.checkUnpair = "
						+ SetupWizardWelcomeActivity.checkUnpair);
				if (isWelcomeActivity == false) {
					Log.d(TAG, "XYZ isWelcomeActivity = false");

					SharedPreferences Devicesharepref = getSharedPreferences("DeviceInfo",
							Context.MODE_PRIVATE);
					SharedPreferences BackUpInfo = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = BackUpInfo.edit();
					editor.putString("MODEL_NAME", Devicesharepref.getString("MODEL_NAME", ""));
					editor.commit();
					pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
					pBackUp.setListener(this);
					pBackUp.BackupStart();
				} else if (isWelcomeActivity == true && SetupWizardWelcomeActivity.checkUnpair == true) {
					{
						Log.d(TAG, "XYZ isWelcomeActivity = true");
						SharedPreferences Devicesharepref = getSharedPreferences("DeviceInfo",
								Context.MODE_PRIVATE);
						SharedPreferences BackUpInfo = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = BackUpInfo.edit();

						editor.putString("MODEL_NAME", Devicesharepref.getString("MODEL_NAME", ""));

						editor.commit();
						pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
						pBackUp.setListener(this);
						pBackUp.BackupStart();
					}
				}
			}

		}
	}

	private void HandleSafetyMessage() {
		Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
		broadintent.setType("emergencymessage/URI");
		sendBroadcast(broadintent);
		Log.d(TAG, "send broadcast to Safety Assistance with filepath null");
	}

	private void HandleCheckOldVersion(String payload) {
		Log.d(TAG, "HandleCheckOldVersion entered.");
		ManagerJSONDataModel.BSetupwizardFinishMessage message = new ManagerJSONDataModel.BSetupwizardFinishMessage();
		try {
			message.fromJSON(payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int value = message.getValue();
		if (value == 1) {
			{
				Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
			}
		} else {
			Settings.System.putInt(getContentResolver(), "db_motion_support", 0);

			SharedPreferences sp = getSharedPreferences("wakeupPref", 0);
			SharedPreferences.Editor editor = sp.edit();
			int onoff = sp.getInt("WHEN_SCREEN_ON", 0);

			if (onoff == 1) {
				editor.putInt("WHEN_SCREEN_ON", 0);
				editor.commit();
			}

			final String FILE_NAME_SETTING_XML = "settings_result.xml";
			File loadfile = getFileStreamPath(FILE_NAME_SETTING_XML);
			String wakeupbytwise = null;

			if (loadfile.exists() == true) {

				InputStream xmlData = null;
				try {
					xmlData = new BufferedInputStream(new FileInputStream(loadfile));
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document xmlDOM = builder.parse(xmlData, null);
					NodeList nodelist = xmlDOM.getElementsByTagName("wakeupbygesture");
					Node firstnode = nodelist.item(0);
					wakeupbytwise = firstnode.getTextContent();
				} catch (Exception e) {
					e.printStackTrace();

					Log.d(TAG, "exception has occur!!!");
				} finally {
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}

				if ("false".equals(wakeupbytwise) == true) {
					updateWakeupByGesture("off");
				} else {
					updateWakeupByGesture("on");
				}

			}
			else {
				updateWakeupByGesture("on");
			}

		}

		int motionsupport = Settings.System.getInt(getContentResolver(), "db_motion_support", 0);
		Log.d(TAG, "db_motion_support : " + motionsupport);
	}

	private void HandleSmartRelayMessage(String payload) {

		Log.d(TAG, "HandleSmartRelayMessage entered.");
		ResponseMessage message = new ResponseMessage();
		try {
			message.fromJSON(payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int value = message.getReason();
		String forSave;
		if (value == 1)
			forSave = "true";
		else
			forSave = "false";

		Log.d(TAG, "forSave = " + forSave + " returnCode = " + value);

		final String FILE_NAME_SETTING_XML = "settings_result.xml";

		File loadfile = getFileStreamPath(FILE_NAME_SETTING_XML);
		InputStream xmlData = null;

		if (loadfile.exists() == true) {
			try {

				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document root = builder.parse(xmlData, null);
					NodeList wakeupByGestureNode = root.getElementsByTagName("smartrelay");
					wakeupByGestureNode.item(0).setTextContent(forSave);

					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					String xmlString = this.getFilesDir().getAbsolutePath();
					String xmlString2 = "settings_result.xml";
					File file = new File(xmlString + "/" + xmlString2);

					transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					DOMSource source = new DOMSource(root);
					StreamResult result = new StreamResult(new FileOutputStream(file));
					transformer.transform(source, result);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (TransformerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (xmlData != null)
					try {
						xmlData.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		BManagerConnectionService.isFromGear = false;

	if (mSetSmartWakeupReiceiver != null) {
		mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);

	}

	if (mSmartReiceiver != null) {
		mSmartReiceiver.onSetSmartWakeupReiceived(forSave);

	}

		if (getMotionValue() != 1 && value == 1) {

			// Motion is off: turn it on before enabling smart relay
			Settings.System.putInt(getContentResolver(), "master_motion", 1);
			try {
				Settings.System.putInt(getContentResolver(), "motion_engine", 1);
				Intent motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
				motion_changed.putExtra("isEnable", true);
				sendBroadcast(motion_changed);
				Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
			} catch (Exception err) {
				err.printStackTrace();
				Log.e(TAG, "onCheckedChanged :: err - " + err);

				Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
			}
		} else if (value == 1) {
			Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
		} else {
			Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
		}
	}

	private int getMotionValue() {
		int value = -1;
		try {
			value = Settings.System.getInt(getContentResolver(), "master_motion");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	private void HandlePreloadAppFullSearch(String data) {
		Log.d(TAG, "HandlePreloadAppFullSearch -- ");
		ManagerJSONDataModel.CapabilitySetReqMessage message = new ManagerJSONDataModel.CapabilitySetReqMessage();
		FileOutputStream fos = null;
		InputStream Preloadlist = null;

		try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String capabilityFileXML = "capabilitylist.xml";
		File fileName = new File(capabilityFileXML);

		try {
			fos = getApplicationContext().openFileOutput(fileName.toString(), 0);
			fos.write(message.getData().getBytes());

			fos.close();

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

		try {
			File file = getFileStreamPath(capabilityFileXML);
			Preloadlist = new BufferedInputStream(new FileInputStream(file));

			Document root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Preloadlist);
			NodeList nodelist = root.getElementsByTagName("item");

			for (int i = 0; i < nodelist.getLength(); i++) {
				boolean isDisable = true;

				Element tagItem = (Element) nodelist.item(i);
				String devicePackgeName = tagItem.getElementsByTagName("DevicePackageName").item(0).getTextContent();

				Log.d(TAG, "HandlePreloadAppFullSearch - devicePackgeName : " + devicePackgeName);

				try {
					ApplicationInfo smsInfo = getPackageManager().getApplicationInfo(devicePackgeName, 1);
					if (smsInfo.packageName.equals(devicePackgeName))
						isDisable = false;
				} catch (PackageManager.NameNotFoundException e) {
					Log.i(TAG, "HandlePreloadAppFullSearch NameNotFoundException");
					isDisable = true;

					if (devicePackgeName.equals("com.samsung.accessory.emailnotiprovider")) {
						try {
							ApplicationInfo saprovider = getPackageManager().getApplicationInfo(
									"com.samsung.accessory.saproviders", 1);
							if (saprovider.packageName.equals("com.samsung.accessory.saproviders"))
								isDisable = false;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
							isDisable = true;
						}
					}
				}

				Log.d(TAG, "HandlePreloadAppFullSearch - isDisable : " + isDisable);
				// Update Disable Tag Value in the capabilityFileXML
				tagItem.getElementsByTagName("Disable").item(0).setTextContent(String.valueOf(isDisable));
			}

			Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(root);
			StreamResult result = new StreamResult(file);

			tansformer.transform(source, result);
			if (Preloadlist != null)
				Preloadlist.close();

			sendCapabilityXML(capabilityFileXML);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (Preloadlist != null) {
				try {
					Preloadlist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
