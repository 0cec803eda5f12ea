package com.samsung.android.managerprovider.backend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {

    private wappsInstallResultReceiver mWappsInstallResultReceiver;
    private clockInstallResultReceiver mClockInstallResultReceiver;
    private static String TAG = "ManagerProviderService";
    private Handler mInstallHandler;
    Document root;

    @SuppressLint("CommitPrefEdits")
    private void HandleWappsInstallResultResponse(String result) throws Exception{
        int returnCode;
        String packageName;
        int where;
        boolean isClock = false;

        ManagerJSONDataModel.WappsInstallResMessage wirmessage = new ManagerJSONDataModel.WappsInstallResMessage();
        try {
            wirmessage.fromJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        returnCode = wirmessage.getReturnCode();
        packageName = wirmessage.getPackageName();
        where = wirmessage.getFromWhere();

        Log.d(TAG, "HandleWappsInstallResultResponse() packageName = " + packageName);
        Log.d(TAG, "HandleWappsInstallResultResponse() returnCode = " + returnCode );
        Log.d(TAG, "HandleWappsInstallResultResponse() where = " + where );
        if(where == 3){
            if(returnCode == 1 ){
                isClock = wirmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(true, null);
                    }
                } else {
                    if(mWappsInstallResultReceiver!=null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(true, null);
                    }
                }
            } else {
                isClock = wirmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(false, null);
                    }
                } else {
                    if(mWappsInstallResultReceiver!=null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(false, null);
                    }
                }
            }
        }else{
            if(returnCode == 1 ){ //install success
                boolean isMultiFavorite = wirmessage.isMultiFavorite();//multiwidget true or false
                isClock = wirmessage.isClock();
                String appName = wirmessage.getAppName();
                String className = wirmessage.getClassName();
                String settingFileName = wirmessage.getSettingFileName();
                String isWapp = wirmessage.getIsWidget();
                Log.d(TAG, "HandleWappsInstallResultResponse() isClock = " + isClock );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppName = " + appName );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedClassName = " + className );
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppType = " + isWapp );

                String hPackageName;

                //remove the hPackageName from dummy_apk_installed sharedPreference
                SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                SharedPreferences.Editor pref_edit = prefs.edit();
                Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());
                Set<String> set_update = new HashSet<String>();
                for(String name:set_origin){
                    Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
                    set_update.add(name);
                }
                int dummy_count = set_update.size();
                Log.d(TAG, "HandleWappsInstallResultResponse() install success dummy count = " + dummy_count);

                hPackageName = "empty";
                String master_app_name = "empty";
                String master_app_packagename = "empty";
                String master_app_deeplink = "empty";

                // find the hPackageName according to bPackageName and remove the hPackageName from set_update
                String filePath = "";
                for(String name:set_origin){
                    if(name.equals(packageName)){
                        set_update.remove(name);
                        pref_edit.putStringSet("packageName", set_update);
                        hPackageName = prefs.getString(packageName, "empty");
                        master_app_name = prefs.getString(packageName+"_master_app_name", "empty");
                        master_app_packagename = prefs.getString(packageName+"_master_app_packagename", "empty");
                        master_app_deeplink = prefs.getString(packageName+"_master_app_deeplink", "empty");
                        filePath = prefs.getString(packageName+"_filepath", "empty");
                        pref_edit.remove(packageName);
                        pref_edit.remove(hPackageName);
                        pref_edit.remove(packageName + "_filepath");
                        pref_edit.remove(packageName+"_isNew");
                        pref_edit.remove(packageName+"_master_app_name");
                        pref_edit.remove(packageName+"_master_app_packagename");
                        pref_edit.remove(packageName+"_master_app_deeplink");
                        pref_edit.commit();

                        break;
                    }
                }

                SharedPreferences updateFailCountPreference = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                if (updateFailCountPreference.contains(packageName)) {
                    updateFailCountEditor.remove(packageName);
                    updateFailCountEditor.commit();
                }

                // remove temp file
                if(!filePath.equals("empty")){
                    File file = new File(filePath);
                    if(file.exists()){
                        file.delete();
                    }
                }

                Log.d(TAG, "masterAppName = " + master_app_name
                        + ", installedAppName = " + appName
                        +", masterAppDeeplink = " + master_app_deeplink);
                if(master_app_name != null && !master_app_name.equals("empty")){
                    try {
                        getPackageManager().getPackageInfo(master_app_packagename, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "slave app(provider) and mini app(consumer) installed, but master app absent");
                        if(master_app_deeplink != null && !master_app_deeplink.equals("empty")){
                            Log.d(TAG,"master app deeplink = " + master_app_deeplink);
                            String noti = String.format(getResources().getString(R.string.masterapp_not_installed_goto_deeplink), master_app_name, appName);
                            PackageManager manager = getApplicationContext().getPackageManager();
                            int state = manager.getApplicationEnabledSetting("com.sec.android.app.samsungapps"); // 0:default , 1:enable, 2:disable
                            Log.d(TAG, "samsungapps isDisabled : " + state);
                            if (master_app_deeplink.contains("samsungapps") && (state==0 || state==1)) {
                                String new_deeplink = "samsungapps://ProductDetail/" + master_app_packagename;
                                Log.d(TAG, "master app's new samsungDeeplink = " + new_deeplink);
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, new_deeplink);
                            } else if (master_app_deeplink.contains("google")) {
                                String new_deeplink = "market://details?id=" + master_app_packagename;
                                Log.d(TAG, "master app's new googleDeeplink = " + new_deeplink);
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, new_deeplink);
                            } else {
                                Utilities.showServiceAlertDialog(getApplicationContext(), noti, master_app_deeplink);
                            }
                        }else{
                            String noti = String.format(getResources().getString(R.string.masterapp_not_installed), master_app_name, appName);
                            Utilities.showServiceAlertDialog(getApplicationContext(), noti , "empty");
                        }
                    }
                }

                if(where == 1 && mInstallHandler != null ){ //install from galaxy apps
                    Log.d(TAG, "HandleWappsInstallResultResponse() install from samsung apps");
                    Message msg = mInstallHandler.obtainMessage(1982);
                    Bundle b = new Bundle();
                    b.putString("hPackageName", hPackageName);
                    b.putInt("state", returnCode);
                    msg.setData(b);
                    mInstallHandler.sendMessage(msg);

                    msg = mInstallHandler.obtainMessage(1981);
                    b = new Bundle();
                    b.putString("hPackageName", hPackageName);
                    b.putInt("returnCode", returnCode);
                    msg.setData(b);
                    mInstallHandler.sendMessage(msg);
                }


                if(!settingFileName.equals("null")){
                    String fileData = wirmessage.getSettingFileData();
                    FileOutputStream setOutputStream = null;
                    try {
                        setOutputStream = getApplicationContext().openFileOutput(settingFileName, Context.MODE_PRIVATE);
                        setOutputStream.write(fileData.getBytes());
                    } catch (Exception e) {}
                    finally{
                        if(setOutputStream != null){
                            setOutputStream.close();
                        }
                    }
                }

                FileOutputStream outputStream = null;
                if(isMultiFavorite){//multiwidget true
                    wirmessage.multiWidgetFromJSON(result);
                    String[] appNameList = wirmessage.getImageNameList();
                    String[] appDataList = wirmessage.getImageDataList();
                    for (int i = 0, multi = appNameList.length; i < multi; i++) {
                        outputStream = getApplicationContext().openFileOutput(appNameList[i], Context.MODE_PRIVATE);
                        byte[] decodedBytes = Base64.decode(appDataList[i], 0);
                        if(outputStream != null){
                            try {
                                outputStream.write(decodedBytes);
                                outputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally{
                                if(outputStream != null){
                                    outputStream.close();
                                }
                            }
                        }
                    }
                }else{//multiwidget false
                    String fileData = wirmessage.getImageData();
                    String iconName = className+".png";

                    outputStream = getApplicationContext().openFileOutput(iconName, Context.MODE_PRIVATE);
                    byte[] decodedBytes = Base64.decode(fileData, 0);
                    if(outputStream != null){
                        try {
                            outputStream.write(decodedBytes);
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }finally{
                            if(outputStream != null){
                                outputStream.close();
                            }
                        }
                    }
                }

                String fileName;
                if(isClock == true) {
                    Log.d(TAG, "HandleWappsInstallResultResponse() clock installed");
                    fileName = "clocklist.xml";
                }else{
                    Log.d(TAG, "HandleWappsInstallResultResponse() wapp installed");
                    fileName = "wapplist.xml";
                }

                SharedPreferences prefs_uninstall_package_checked = getSharedPreferences("uninstall_package_checked",Activity.MODE_PRIVATE);
                prefs_uninstall_package_checked.edit();
                InputStream wappfis = null;
                try {
                    File wappxmlSource = getFileStreamPath(fileName);
                    wappfis = new BufferedInputStream(new FileInputStream(wappxmlSource));
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = builder.parse(wappfis);
                    NodeList nodelist = doc.getElementsByTagName("item");
                    int nodelistsize = nodelist.getLength();
                    Log.d(TAG, "HandleWappsInstallResultResponse() NodeList size = " + nodelistsize);
                    boolean isDuplicatedApp = false;
                    for (int i = 0; i < nodelist.getLength(); i++) {
                        Element appinfo = (Element) nodelist.item(i);
                        String wPackageName = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        if (true == packageName.equals(wPackageName)) {
                            isDuplicatedApp = true;
                        }
                    }
                    if (false == isDuplicatedApp) {
                        Element root;
                        Element newapp;
                        if(isClock == true){
                            root = (Element)doc.getElementsByTagName("Clock").item(0);
                        }else{
                            root = (Element)doc.getElementsByTagName("Wapp").item(0);
                        }
                        newapp = doc.createElement("item");
                        root.appendChild(newapp);
                        Element tmpelement1 = doc.createElement("AppName");
                        tmpelement1.setTextContent(appName);
                        newapp.appendChild(tmpelement1);
                        Element tmpelement2 = doc.createElement("PackageName");
                        tmpelement2.setTextContent(packageName);
                        newapp.appendChild(tmpelement2);
                        Element tmpelement3 = doc.createElement("ClassName");
                        tmpelement3.setTextContent(className);
                        newapp.appendChild(tmpelement3);
                        Element tmpelement4 = doc.createElement("ImageFileName");
                        tmpelement4.setTextContent(className+".png");
                        newapp.appendChild(tmpelement4);
                        Element tmpelement5 = doc.createElement("SettingFileName");
                        tmpelement5.setTextContent(settingFileName);
                        newapp.appendChild(tmpelement5);
                        if(isClock == true){
                            Element tmpelement6 = doc.createElement("IsShown");
                            tmpelement6.setTextContent("false");
                            newapp.appendChild(tmpelement6);
                        }else{
                            Element tmpelement6 = doc.createElement("IsAppWidget");
                            tmpelement6.setTextContent(isWapp);
                            newapp.appendChild(tmpelement6);
                        }
                        Element tmpelement7 = doc.createElement("PreLoad");
                        tmpelement7.setTextContent("false");
                        newapp.appendChild(tmpelement7);
                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer tansformer = transformerFactory.newTransformer();
                        DOMSource source = new DOMSource(doc);
                        StreamResult result2 = new StreamResult(wappxmlSource);
                        tansformer.transform(source, result2);

                        SharedPreferences installedPrefs;
                        if(isClock == true){
                            installedPrefs = getSharedPreferences("installed_clock_app", Activity.MODE_PRIVATE);
                            ClocksInfo clocksInfo = new ClocksInfo(appName,
                                    "description",
                                    packageName,
                                    className,
                                    className+".png",
                                    settingFileName,
                                    false,
                                    false,
                                    false);
                            if(mClockInstallResultReceiver != null){
                                mClockInstallResultReceiver.onClockInstallResultReceived(true, clocksInfo);
                            }
                        }else{
                            installedPrefs = getSharedPreferences("installed_wapp_app", Activity.MODE_PRIVATE);
                            boolean bApp = false;
                            if(isWapp.equals("true")){
                                bApp = true;
                            }
                            WatchAppsInfo wappInfo = new WatchAppsInfo(appName,
                                    packageName,
                                    className,
                                    className+".png",
                                    settingFileName,
                                    bApp,
                                    false,
                                    false);
                            if(mWappsInstallResultReceiver != null){
                                mWappsInstallResultReceiver.onWappsInstallResultReceived(true, wappInfo);
                            }

                            if(Utilities.isSupportedFeatured(this, "feature_support_appreorder")){
                                ArrayList<WatchAppsInfo> mList = new ArrayList<WatchAppsInfo>();
                                mList = makeWappListFromXML(this);
                                BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(mList);
                            }
                        }
                        SharedPreferences.Editor installedPrefEdit = installedPrefs.edit();
                        installedPrefEdit.putString(hPackageName, packageName);
                        installedPrefEdit.putString(packageName, hPackageName);
                        if(!master_app_packagename.equals("empty")){
                            installedPrefEdit.putString(packageName+"_master_app_name", master_app_name);
                            installedPrefEdit.putString(packageName+"_slave_app_name", appName);
                            installedPrefEdit.putString(packageName+"_master_app_packagename", master_app_packagename);
                            installedPrefEdit.putString(master_app_packagename+"_consumer_packagename", packageName);
                        }
                        installedPrefEdit.commit();
                        Log.d(TAG, "pref_log HandleWappsInstallResultResponse() edit pref isClock " + isClock);
                    }
                } catch (ParserConfigurationException e) {
                    Log.e(TAG, "ParserConfigurationException e = " + e);
                }catch(Exception e){
                    Log.e(TAG, "Exception e = " + e);
                }finally {
                    if (wappfis != null){
                        wappfis.close();
                    }
                }
                Log.d(TAG, "HandleWappsInstallResultResponse() installed successfully");
            }
            else{ //install not succeeded
                Log.d(TAG, "HandleWappsInstallResultResponse() install fail");
                SharedPreferences prefs = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                boolean bInstallNew = prefs.getBoolean(packageName+"_isNew", true);
                SharedPreferences updateFailCountPreference = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                int currentUpdateFailCount = updateFailCountPreference.getInt(packageName, 0);
                if ((bInstallNew == true) || (currentUpdateFailCount != 0)) {
                    SharedPreferences.Editor pref_edit = prefs.edit();

                    //remove the hPackageName from installed sharedPreference
                    Set<String> set_origin = prefs.getStringSet("packageName", new HashSet<String>());

                    Set<String> set_update = new HashSet<String>();
                    for (String name : set_origin) {
                        Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                        set_update.add(name);
                    }
                    int dummy_count = set_update.size();
                    Log.d(TAG, "HandleWappsInstallResultResponse() install fail dummy count = " + dummy_count);

                    String hPackageName;
                    // find the hPackageName according to bPackageName and remove the hPackageName from set_update
                    for (String name : set_origin) {
                        if (name.equals(packageName)) {
                            set_update.remove(name);
                            pref_edit.putStringSet("packageName", set_update);
                            break;
                        }
                    }
                    hPackageName = prefs.getString(packageName, "empty");
                    pref_edit.remove(packageName);
                    pref_edit.remove(hPackageName);
                    pref_edit.remove(packageName + "_filepath");
                    pref_edit.remove(packageName + "_isNew");
                    pref_edit.remove(packageName + "_master_app_name");
                    pref_edit.remove(packageName + "_master_app_packagename");
                    pref_edit.remove(packageName + "_master_app_deeplink");
                    pref_edit.commit();

                    if(mInstallHandler != null){
                        Message msg = mInstallHandler.obtainMessage(1982);
                        Bundle b = new Bundle();
                        b.putString("hPackageName", hPackageName);
                        b.putInt("state", returnCode);
                        msg.setData(b);
                        mInstallHandler.sendMessage(msg);

                        msg = mInstallHandler.obtainMessage(1981);
                        b.putString("hPackageName", hPackageName);
                        b.putInt("returnCode", returnCode);
                        msg.setData(b);
                        mInstallHandler.sendMessage(msg);
                    }

                    String noti;
                    if (bInstallNew == true) {
                        noti = getResources().getString(R.string.watch_app_install_fail);
                    } else {
                        noti = getResources().getString(R.string.watch_app_upate_fail);
                        SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                        updateFailCountEditor.remove(packageName);
                        updateFailCountEditor.commit();
                    }
                    Utilities.showServiceAlertDialog(getApplicationContext(), noti, "empty");
                } else {
                    SharedPreferences.Editor updateFailCountEditor = updateFailCountPreference.edit();
                    updateFailCountEditor.putInt(packageName, 1);
                    updateFailCountEditor.commit();

                    String filePath = prefs.getString(packageName+"_filepath", "empty");
                    wappsInstallApkRequest(packageName, filePath, 2);
                    sendFiletoRemotepeer(filePath);
                }
            }
        }

        doBackup();
    }
}
