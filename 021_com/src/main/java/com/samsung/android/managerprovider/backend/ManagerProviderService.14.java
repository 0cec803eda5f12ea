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
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.setting.WatchBackupNReset_ProgressBackup;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
    DocumentBuilder builder;
    File loadfile;
    private WatchBackupNReset_ProgressBackup pBackUp;
    Document root;
    InputStream xmlData;

    private boolean mIsBackupProcess = false;


    public void doBackup() {
        Log.i(TAG, "doBackup() in process " + mIsBackupProcess);

        if(!mIsBackupProcess) {
            Boolean isWelcomeActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
            Boolean isConnectActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardConnectActivity");
            Boolean isRestoreActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardRestoreWatchSettingsActivity");
            Boolean isEULAActivity = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.setupwizard.SetupWizardEULAActivity");
            Boolean isUpdateServerSide = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.UpdateAlertDialogActivityServerSide");
            Boolean isUpdateInstalled = isRunningActivity(getApplicationContext(), "com.samsung.android.app.watchmanager.UpdateAlertDialogActivityInstalled");

            Log.d(TAG, "isConnectActivity = " + isConnectActivity + " isRestoreActivity = " + isRestoreActivity + " isEULAActivity = " + isEULAActivity);
            Log.d(TAG, "isUpdateServerSide = " + isUpdateServerSide + " isUpdateInstalled = " + isUpdateInstalled);

            if (!(isConnectActivity || isRestoreActivity || isEULAActivity || isUpdateServerSide || isUpdateInstalled)) {
                Log.d(TAG, "SYJ isWelcomeActivity = " + isWelcomeActivity );
                Log.d(TAG, "SYJ SetupWizardWelcomeActivity.checkUnpair = " + SetupWizardWelcomeActivity.checkUnpair);

                if (!isWelcomeActivity) {
                    Log.d(TAG, "SYJ isWelcomeActivity = false");
                    SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                    SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mBackUpPref.edit();

                    editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
                    editor.commit();

                    pBackUp = new WatchBackupNReset_ProgressBackup(getApplicationContext());
                    pBackUp.setListener(this);
                    pBackUp.BackupStart();
                } else if (isWelcomeActivity ) {
                    if ( SetupWizardWelcomeActivity.checkUnpair) {
                        Log.d(TAG, "SYJ isWelcomeActivity = true");
                        SharedPreferences mDeviceInfoPref = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                        SharedPreferences mBackUpPref = getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mBackUpPref.edit();

                        editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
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

    private void HandleCheckOldVersion(String jsonData) {
        Log.d(TAG, "HandleCheckOldVersion entered.");

        ManagerJSONDataModel.BSetupwizardFinishMessage checkMessage = new ManagerJSONDataModel.BSetupwizardFinishMessage();
        try {
            checkMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int isLatest = checkMessage.getValue();

        if (isLatest == 1) {
            Settings.System.putInt(getContentResolver(), "db_motion_support", 1);
        } else {

            Settings.System.putInt(getContentResolver(), "db_motion_support", 0);


            SharedPreferences prefs_wakeup = getSharedPreferences("wakeupPref", MODE_PRIVATE);

            SharedPreferences.Editor prefs_editor = prefs_wakeup.edit();
            int check = prefs_wakeup.getInt("WHEN_SCREEN_ON", 0);

            if (check == 1) {
                prefs_editor.putInt("WHEN_SCREEN_ON", 0);
                prefs_editor.commit();
            }

            InputStream xml = null;
            String onOff = null;

            String xmlName = "settings_result.xml";
            File loadfile;
            loadfile = getFileStreamPath(xmlName);

            if (loadfile.exists()) {
                try {
                    xml = new BufferedInputStream(new FileInputStream(loadfile));
                    DocumentBuilder builder;
                    Document root;

                    builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    root = builder.parse(xml, null);

                    NodeList nodeList = root.getElementsByTagName("wakeupbygesture");
                    onOff = nodeList.item((0)).getTextContent();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "exception has occur!!!");
                } finally {
                    try {
                        xml.close();
                    } catch (IOException e) {
                        Log.d(TAG, "XML file Close FAIL!!!");
                    }
                }
                if ("false".equals(onOff)) {
                    updateWakeupByGesture("off");
                } else {
                    updateWakeupByGesture("on");
                }
            } else {
                updateWakeupByGesture("on");
            }
        }
        int value = Settings.System.getInt(this.getContentResolver(), "db_motion_support", 0);
        Log.d(TAG, "db_motion_support : " + value);
    }

    private void HandleSmartRelayMessage(String jsonData) {
        Log.d(TAG, "HandleSmartRelayMessage entered.");

        ResponseMessage responseMessage = new ResponseMessage();
        try {
            responseMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int returnCode = responseMessage.getReason();
        String forSave;

        if (returnCode == 1) {
            forSave = "true";
        } else {
            forSave = "false";
        }

        Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);

        InputStream xmlData = null;
        File loadfile;

        try {
            String xmlName = "settings_result.xml";

            loadfile = getFileStreamPath(xmlName);

            if (loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder;
                Document root;

                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);
                NodeList nodeList = root.getElementsByTagName("smartrelay");
                Node node = nodeList.item(0);
                node.setTextContent(forSave);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(root);

                String dirPath = getFilesDir().getAbsolutePath();
                String fileName = "settings_result.xml";
                File file = new File(dirPath + "/" + fileName);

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

        if (mSetSmartWakeupReiceiver != null) {
            mSetSmartWakeupReiceiver.onSetSmartWakeupReiceived(forSave);
        }

        if (mSmartReiceiver != null) {
            mSmartReiceiver.onSetSmartWakeupReiceived(forSave);
        }

        if ((getMotionValue() != 1) && returnCode == 1) {
            Settings.System.putInt(this.getContentResolver(), "master_motion", 1);
            try {
                Settings.System.putInt(this.getContentResolver(), "motion_engine", 1);

                Intent intent_motion_changed = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                intent_motion_changed.putExtra("isEnable", true);
                this.sendBroadcast(intent_motion_changed);

                Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onCheckedChanged :: err - " + e);
                Settings.System.putInt(getContentResolver(), "wmanager_smart_relay", 0);
            }
        } else if (returnCode == 1) {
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

    private void HandlePreloadAppFullSearch(String jsonData) {

        Log.d(TAG, "HandlePreloadAppFullSearch -- ");
        ManagerJSONDataModel.CapabilitySetReqMessage capabilitySetReqMessage = new ManagerJSONDataModel.CapabilitySetReqMessage();
        try {
            capabilitySetReqMessage.fromJSON(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String capabilityFileXML = "capabilitylist.xml";
        File fileName = new File(capabilityFileXML);
        FileOutputStream fos = null;

        /** storing XML file on internal storage **/
        try {
            fos = getApplicationContext().openFileOutput(fileName.toString(), Context.MODE_PRIVATE);
            fos.write(capabilitySetReqMessage.getData().getBytes());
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

        InputStream Preloadlist = null;
        try {
            File file = getFileStreamPath(capabilityFileXML);
            Preloadlist = new BufferedInputStream(new FileInputStream(file));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Preloadlist);
            NodeList nodelist = doc.getElementsByTagName("item");
            for (int i = 0; i < nodelist.getLength(); i++) {
                boolean isDisable = true;
                Element tagItem = (Element) nodelist.item(i);
                String devicePackgeName = tagItem.getElementsByTagName("DevicePackageName").item(0).getTextContent();
                PackageManager packageManager = getPackageManager();
                try {
                    Log.d(TAG, "HandlePreloadAppFullSearch - devicePackgeName : " + devicePackgeName);
                    ApplicationInfo applicationinfo = packageManager.getApplicationInfo(devicePackgeName, PackageManager.GET_ACTIVITIES);
                    String packageNameByPM = applicationinfo.packageName;
                    if (packageNameByPM.equals(devicePackgeName)) {
                        isDisable = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    isDisable = true;
                }
                Log.d(TAG, "HandlePreloadAppFullSearch - isDisable : " + isDisable);
                tagItem.getElementsByTagName("Disable").item(0).setTextContent(String.valueOf(isDisable));
            }
            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(file);
            tansformer.transform(source, result);

            if (Preloadlist != null) {
                Preloadlist.close();
            }

            sendCapabilityXML(capabilityFileXML);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCapabilityXML(String capabilityFileXML) {

        StringBuilder sb = null;
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(getFileStreamPath(capabilityFileXML)));
            byte[] readBuf = new byte[is.available()];
            int len;
            sb = new StringBuilder();
            while ((len = is.read(readBuf)) != -1) {
                sb.append(new String(readBuf, 0, len));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (sb != null) {
            ManagerJSONDataModel.CapabilitySetReqMessage ResultXMLMessage = new ManagerJSONDataModel.CapabilitySetReqMessage(sb.toString());

            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = ResultXMLMessage.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mMessagesHandler.obtainMessage(4096, uJsonStringToSend)
                    .sendToTarget();
        }
    }

    private setSmartReiceiver mSmartReiceiver;

    private setSmartWakeupReiceiver mSetSmartWakeupReiceiver;
}
