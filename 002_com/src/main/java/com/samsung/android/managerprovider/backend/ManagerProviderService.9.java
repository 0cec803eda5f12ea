package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {

    private static String TAG = "ManagerProviderService";

    private setDoublePressingReiceiver mSetDoublePressingReceiver;
    // javax.xml
    Document root;
    File loadfile;
    DocumentBuilder builder;
    InputStream xmlData;
    /**
     * Application information related to the current locale
     */
    public class localeRelatedAppInfo {
        public String packageName;
        public String appName;
        public String className;
        public String imageData;
    }

    private void updataAppNameInfofterLocaleChanged(String filepath, ArrayList<localeRelatedAppInfo> appInfoArray) {
        int appInfoArraySize = appInfoArray.size();
        // Get the structure/data of the XML document
        Document doc;
        InputStream xmlFileInputStream = null;
        try {
            File file = this.getFileStreamPath(filepath);
            xmlFileInputStream = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder newDocumentBuilder = dbf.newDocumentBuilder();
            doc = newDocumentBuilder.parse(xmlFileInputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelistsize = nodelist.getLength();
            Log.d(TAG, "updataAppNameInfofterLocaleChanged() NodeList size = " + nodelistsize);

            for (int i = 0; i < nodelistsize; i++) {

                Element appinfo = (Element) nodelist.item(i);
                String className = appinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                for (int j = 0; j < appInfoArraySize; j++) {
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() appInfoArray className = " + appInfoArray.get(j).className);
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() " + filepath + " className = " + className);
                    if (appInfoArray.get(j).className.equals(className) )
                    {
                        String appName = appInfoArray.get(j).appName;
                        Log.d(TAG, "updataAppNameInfofterLocaleChanged() change appName to : "+appName);
                        appinfo.getElementsByTagName("AppName").item(0).setTextContent(appName);
                        break;
                    }
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer tansformer;
            tansformer = transformerFactory.newTransformer();

            DOMSource source = new DOMSource(doc);

            StreamResult result = new StreamResult(file);

            tansformer.transform(source, result);

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (SAXException sae) {
            sae.printStackTrace();
        } finally {
            try {
                if (xmlFileInputStream != null) {
                    xmlFileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

   public  void HandleDoublePresskingPowerkeyList() {

       Log.d(TAG, "HandleDoublePresskingPowerkeyList Enter");
       String settingValue;
       try {

           String isSVoice = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");

           if ("com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity".equals(isSVoice)){
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has been set as S Voice,  start derivative models support check.");
               settingValue = HandleCheckedPowerKeyDobulePressing();
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - settingValue : "+settingValue);
           }
           else {
               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has not been  set as S Voice..");
               settingValue = isSVoice;
           }

           if(settingValue != null)  {

               String Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
               Settings.System.putString(getContentResolver(), "double_click_app", settingValue);

               Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double_click_app : "+Double_click_app);

               if(Double_click_app == null) {
                   Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
               }

               sendPowerKeyDobulePressing(Double_click_app);

               int idx = settingValue.indexOf('/');
               String forSave = settingValue.substring(idx + 1, settingValue.length());
               settingsResultSaveXML("powerkeydoublepressing", forSave);
           }
       }catch (Exception e) {
           e.printStackTrace();
       }
   }

    public void handlePackageExistRes(String data){
        Log.d(TAG, "handlePackageExistRes");
        ManagerJSONDataModel.PackageExistResMessage Message = new ManagerJSONDataModel.PackageExistResMessage();
        try {
            Message.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String [] strArray = Message.getData().split(":");
        if(strArray != null){
            if(strArray[0].equals("com.samsung.accessory.texttemplateprovider")) {
                if (strArray[1].equals("true")) {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "true");
                    Log.d(TAG, "handlePackageExistRes texttemplate true");
                } else {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "false");
                    Log.d(TAG, "handlePackageExistRes texttemplate false");
                }
            }
            if(strArray[0].equals("com.sec.android.app.email")) {
                if (strArray[1].equals("true")) {
                    if(!isInstalledApp(getApplicationContext(), "com.samsung.accessory.emailnotiprovider") && !isInstalledApp(getApplicationContext(), "com.samsung.accessory.saproviders")) {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                        Log.d(TAG, "handlePackageExistRes Email mini app 0 (provider does not exist)");
                    } else {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 1);
                        Log.d(TAG, "handlePackageExistRes Email mini app 1");
                    }
                } else {
                    Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                    Log.d(TAG, "handlePackageExistRes Email mini app 0");
                }
            }
        }
    }

    public void handlePackageExistReq(String data){
        Log.d(TAG, "handlePackageExistReq "+data);
        ManagerJSONDataModel.PackageExistReqMessage ReceivedMessage = new ManagerJSONDataModel.PackageExistReqMessage();
        try {
            ReceivedMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pkg = ReceivedMessage.getData();
        ManagerJSONDataModel.PackageExistResMessage ResultMessage = new ManagerJSONDataModel.PackageExistResMessage(pkg + ":" + (isInstalledApp(getApplicationContext(), pkg)||isInstalledApp(getApplicationContext(), "com.samsung.accessory.saproviders")));
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = ResultMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    private static boolean isInstalledApp(Context context, String packagename){
        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for(ApplicationInfo applicationInfo: list){
            if(applicationInfo.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    public void clockAppsXMLFromGear(String data) {

        Log.d(TAG, "clockAppsXMLFromGear entered.");
        ManagerJSONDataModel.ClockAppsListSendMessage ReceiveddMessage = new ManagerJSONDataModel.ClockAppsListSendMessage();
        FileOutputStream fos = null;

        try {
            ReceiveddMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File("clocklist.xml");

        try {
            fos = getApplicationContext().openFileOutput(file.toString(), Context.MODE_PRIVATE);
            fos.write(ReceiveddMessage.getData().getBytes());
            fos.close();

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

    public void watchAppsXMLFromGear(String data){
        Log.d(TAG, "watchAppsXMLFromGear entered.");
        ManagerJSONDataModel.WatchAppsListSendMessage ReceiveddMessage = new ManagerJSONDataModel.WatchAppsListSendMessage();
        FileOutputStream fos = null;

        try {
            ReceiveddMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File("wapplist_backup.xml");

        try {
            fos = getApplicationContext().openFileOutput(file.toString(), Context.MODE_PRIVATE);
            fos.write(ReceiveddMessage.getData().getBytes());
            fos.close();

        } catch (IOException e){
            e.printStackTrace();
        }
        finally {
            try {
                if( fos  != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<WatchAppsInfo> mWatchAppAllList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchAppPreloadList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchApp3rdPartyList = new ArrayList<WatchAppsInfo>();
        try {

            mWatchApp3rdPartyList = readWappListXML("wapplist.xml", false);
            mWatchAppPreloadList = readWappListXML("wapplist_backup.xml", true);

            if (mWatchAppPreloadList != null && mWatchAppPreloadList.size() > 0) {
                mWatchAppAllList.addAll(mWatchAppPreloadList);
            }
            if (mWatchApp3rdPartyList != null && mWatchApp3rdPartyList.size() > 0) {
                mWatchAppAllList.addAll(mWatchApp3rdPartyList);
            }
            if (mWatchAppAllList != null && mWatchAppAllList.size() > 0) {
                mWatchAppAllList = syncWappListToWappReorder(mWatchAppAllList);

                if (mWatchAppAllList != null) {
                    makeWappListXML(mWatchAppAllList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String dirPath = getFilesDir().getAbsolutePath();
        File backupFilePath = new File(dirPath + "/"  + file);

        if(!backupFilePath.exists() || backupFilePath.delete()) {
            Intent intentRes = new Intent();
            intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
            sendBroadcast(intentRes);
        }
    }

    public void HandleDoublePressingRes(String data){

        Log.d(TAG, "HandleDoublePressingRes entered.");
        ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage ReceivedMessage = new ManagerJSONDataModel.sendPowerKeyDoublePressingResMessage();
        try {
            ReceivedMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String mReceived = ReceivedMessage.getData();
        Settings.System.putString(getContentResolver(), "double_click_app", mReceived);

        int mIndex = 0;
        mIndex = mReceived.indexOf("/");
        String forSave = mReceived.substring(mIndex+1);
        Log.d(TAG, "mReceived = " + mReceived + ", forSave = " + forSave);

        InputStream xmlData = null;
        try {
            File loadfile = getFileStreamPath("settings_result.xml");
            // Only update the saved settings when the result file already exists
            if (loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document root = builder.parse(xmlData, null);

                NodeList xmlNodeList = root.getElementsByTagName("powerkeydoublepressing");
                xmlNodeList.item(0).setTextContent(forSave);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(root);

                String dirPath = getFilesDir().getAbsolutePath();
                File settingXMLFilePath = new File(dirPath + "/" + "settings_result.xml");

                StreamResult sysXMLFile = new StreamResult(new FileOutputStream(settingXMLFilePath));
                transformer.transform(source, sysXMLFile);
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
            try {
                if (xmlData != null) {
                    xmlData.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BManagerConnectionService.isFromGear = false;
        if(mSetDoublePressingReceiver != null) {
            mSetDoublePressingReceiver.onSetDoublePressingReiceived();
        }
    }
}
