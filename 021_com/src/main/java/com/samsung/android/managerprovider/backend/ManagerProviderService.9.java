package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.BManagerBaseActivity;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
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
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";

    /**
     * when accessed appInfoArray in ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage
     */
    public class localeRelatedAppInfo {
        public String appName;
        public String packageName;
        public String className;
        public String imageData; // Base64 String with png format
    }

    /**
     * when get re-translated apps name from Gear manager. will update 3 xmls
     */
    public void handleUpdateAppInfoAfterLocale(String data) {
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() ");
        long t = System.currentTimeMillis();

        ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage requestMessage = new ManagerJSONDataModel.updateAppInfoAfterLocaleChangedReqMessage();
        try {
            requestMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<localeRelatedAppInfo> appInfoArray = requestMessage.getAppInfo();
        ArrayList<String> settingFileNameArray = requestMessage.getSettingfileNameArray();
        String[] settingFileDataArray = requestMessage.getSettingFileData();

        int appInfoArraySize = appInfoArray.size();
        int settingFileNameArraySize = settingFileNameArray.size();
        int settingFileDataArraySize = settingFileDataArray.length;
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() appInfoArray size = " + appInfoArraySize + ","
                + " settingFileNameArray size = " + settingFileNameArraySize + ","
                + " settingFileDataArray = " + settingFileDataArraySize);

        // ---------------------------------------------------------------------------------------------------------------
        // update 3 app list xmls.
        // ---------------------------------------------------------------------------------------------------------------
        updataAppNameInfofterLocaleChanged("clocklist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("wapplist.xml", appInfoArray);
        updataAppNameInfofterLocaleChanged("favoritelist.xml", appInfoArray);

        // ---------------------------------------------------------------------------------------------------------------
        // write setting files.
        // ---------------------------------------------------------------------------------------------------------------
        if (settingFileNameArraySize == settingFileDataArraySize) {
            for (int i=0; i<settingFileNameArraySize; i++) {
                FileOutputStream fos= null;

                try {
                    fos = getApplicationContext().openFileOutput(settingFileNameArray.get(i), Context.MODE_PRIVATE);
                    try {
                        fos.write(settingFileDataArray[i].getBytes());
                        fos.flush();
                    } finally {
                        if (fos != null) fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() setting file name/data count misssmatch");
        }

        // ---------------------------------------------------------------------------------------------------------------
        // write application icon files.
        // ---------------------------------------------------------------------------------------------------------------
        for (int i=0; i<appInfoArraySize; i++) {
            FileOutputStream outputStream= null;
            try {
                outputStream = getApplicationContext().openFileOutput(appInfoArray.get(i).className + ".png", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            String base64ImageString = appInfoArray.get(i).imageData;
            byte[] image = Base64.decode(base64ImageString, Base64.DEFAULT);

            if (outputStream != null) {
                try {
                    outputStream.write(image);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (BManagerBaseActivity.class != null) BManagerBaseActivity.mLocaleChanging = false;
        long t2 = System.currentTimeMillis();
        Log.d(TAG, "updataAppInfo() done, Elapsed time ::" + (((double) t2 - t) / 1000));
    }

    /**
     * change application names on all 3 apps list xmls.
     */
    private void updataAppNameInfofterLocaleChanged(String xmlName, ArrayList<localeRelatedAppInfo> appInfoArray) {
        int appInfoArraySize = appInfoArray.size();

            Document doc = null;

        InputStream inputStream = null;
        File appsListFile = null;
        try {
            appsListFile = getFileStreamPath(xmlName);
            inputStream = new BufferedInputStream(new FileInputStream(appsListFile));
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelistsize = nodelist.getLength();
            Log.d(TAG, "updataAppNameInfofterLocaleChanged() NodeList size = " + nodelistsize);

            String className = null;
            for (int i = 0; i < nodelistsize; i++) {
                Element appinfo = (Element) nodelist.item(i);
                className = appinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                for (int j=0; j<appInfoArraySize; j++) {
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() appInfoArray className = " + appInfoArray.get(j).className);
                    Log.d(TAG, "--- updataAppNameInfofterLocaleChanged() " + xmlName + " className = " + className);
                    if(appInfoArray.get(j).className.equals(className)) {
                        String newAppName = appInfoArray.get(j).appName;
                        Log.d(TAG, "updataAppNameInfofterLocaleChanged() change appName to : " + newAppName);
                        appinfo.getElementsByTagName("AppName").item(0).setTextContent(newAppName);
                        break;
                    }
                }
            }

            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(appsListFile);

            tansformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) { try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); } }
        }
    }

    public void HandleDoublePresskingPowerkeyList() {
        Log.d(TAG, "HandleDoublePresskingPowerkeyList Enter");

        try {
            String Double_click_app;
            String values = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
            if ("com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity".equals(values)) {
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has been set as S Voice,  start derivative models support check.");
                values = HandleCheckedPowerKeyDobulePressing();
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - settingValue : " + values);
            } else
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double pressing power key has not been  set as S Voice..");

            if (values != null) {
                Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
                Settings.System.putString(getContentResolver(), "double_click_app", values);
                Log.i(TAG, "HandleDoublePresskingPowerkeyList - Double_click_app : " + Double_click_app);

                if (Double_click_app == null)
                    Double_click_app = Settings.System.getString(getApplicationContext().getContentResolver(), "double_click_app");
                sendPowerKeyDobulePressing(Double_click_app);
                String className = values.substring(values.indexOf('/') + 1, values.length());
                settingsResultSaveXML("powerkeydoublepressing", className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePackageExistRes(String data) {
        Log.d(TAG, "handlePackageExistRes");
        ManagerJSONDataModel.PackageExistResMessage packageExitResMessage = new ManagerJSONDataModel.PackageExistResMessage();
        try {
            packageExitResMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] getPackageArray= packageExitResMessage.getData().split(":");
        if(getPackageArray != null) {
            if(getPackageArray[0].equals("com.samsung.accessory.texttemplateprovider")) {
                if(getPackageArray[1].equals("true")) {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "true");
                    Log.d(TAG, "handlePackageExistRes texttemplate true");
                } else {
                    Settings.System.putString(getContentResolver(), "gearmanager_texttemplate", "false");
                    Log.d(TAG, "handlePackageExistRes texttemplate false");
                }
            }
            if(getPackageArray[0].equals("com.sec.android.app.email")) {
                if(getPackageArray[1].equals("true")) {
                    if(isInstalledApp(getApplicationContext(), "com.samsung.accessory.emailnotiprovider")) {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 1);
                        Log.d(TAG, "handlePackageExistRes Email mini app 1");
                    } else {
                        Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                        Log.d(TAG, "handlePackageExistRes Email mini app 0 (provider does not exist)");
                    }
                } else {
                    Settings.System.putInt(getContentResolver(), "gearmanager_support_email_miniapp", 0);
                    Log.d(TAG, "handlePackageExistRes Email mini app 0");
                }
            }
        }
    }

    public void handlePackageExistReq(String data) {
        Log.d(TAG, "handlePackageExistReq " + data);
        ManagerJSONDataModel.PackageExistReqMessage packageExitReqMessage = new ManagerJSONDataModel.PackageExistReqMessage();
        try {
            packageExitReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ReqPackageName = packageExitReqMessage.getData();

        ManagerJSONDataModel.PackageExistResMessage ResultMessage = new ManagerJSONDataModel.PackageExistResMessage(ReqPackageName+":"+isInstalledApp(getApplicationContext(), ReqPackageName));

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = ResultMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    private static boolean isInstalledApp(Context context, String exceptionPackage) {
        boolean bRet = false;
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> applications = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appinfo : applications) {
            if (appinfo.packageName.equals(exceptionPackage)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * When clock apps list successfully changed by Gear, update new clock app list xml on handset.
     */
    public void clockAppsXMLFromGear(String data) {
        Log.d(TAG, "clockAppsXMLFromGear entered.");

        ManagerJSONDataModel.ClockAppsListSendMessage alarmReqMessage = new ManagerJSONDataModel.ClockAppsListSendMessage();
        try {
            alarmReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File fileName = new File("clocklist.xml");
        FileOutputStream fos = null;
        try {
            fos = getApplicationContext().openFileOutput(fileName.toString(), Context.MODE_PRIVATE);
            fos.write(alarmReqMessage.getData().getBytes());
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
        return;
    }

    /**
     * Gear manager sends the new list of watch apps. The list is stored as wapplist_backup.xml,
     * merged with the current wapplist.xml into a new wapplist.xml, and the backup file is then deleted.
     */
    public void watchAppsXMLFromGear(String data) {
        Log.d(TAG, "watchAppsXMLFromGear entered.");

        ManagerJSONDataModel.WatchAppsListSendMessage watchAppsXmlReqMessage = new ManagerJSONDataModel.WatchAppsListSendMessage();
        try {
            watchAppsXmlReqMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File backupFileName = new File("wapplist_backup.xml");
        FileOutputStream fosBackup = null;
        try {
            fosBackup = getApplicationContext().openFileOutput(backupFileName.toString(), Context.MODE_PRIVATE);
            fosBackup.write(watchAppsXmlReqMessage.getData().getBytes());
            fosBackup.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fosBackup != null) {
                try {
                    fosBackup.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<WatchAppsInfo> mWatchAppAllList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchApp3rdPartyList = new ArrayList<WatchAppsInfo>();
        ArrayList<WatchAppsInfo> mWatchAppPreloadList = new ArrayList<WatchAppsInfo>();
        try {
            mWatchApp3rdPartyList = readWappListXML("wapplist.xml", false);
            mWatchAppPreloadList = readWappListXML("wapplist_backup.xml", true);

            if (mWatchAppPreloadList != null && mWatchAppPreloadList.size() > 0)
                mWatchAppAllList.addAll(mWatchAppPreloadList);

            if (mWatchApp3rdPartyList != null && mWatchApp3rdPartyList.size() > 0)
                mWatchAppAllList.addAll(mWatchApp3rdPartyList);

            if (mWatchAppAllList != null && mWatchAppAllList.size() > 0)
                makeWappListXML(mWatchAppAllList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (backupFileName.exists()) backupFileName.delete();

        Intent intentRes = new Intent();
        intentRes.setAction("com.sec.android.app.MGR_CAPABILITYSET_RES");
        sendBroadcast(intentRes);
    }
}
