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
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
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
                                                               ManagerServiceConnectionHandler.ServiceConnection,
                                                               ManagerServiceConnectionHandler.FileTransfer,
                                                               BackupNResetProgressListener{

    private static String TAG = "ManagerProviderService";

    private wappsInstallResultReceiver mWappsInstallResultReceiver = null;

    private clockInstallResultReceiver mClockInstallResultReceiver = null;

    private Handler mInstallHandler;

    Document root;

    /*wapps installation sequence related*/
    @SuppressLint("CommitPrefEdits")
    private void HandleWappsInstallResultResponse(String recvData) throws Exception {
        ManagerJSONDataModel.WappsInstallResMessage recvmessage  = new ManagerJSONDataModel.WappsInstallResMessage();

        try {
            recvmessage.fromJSON(recvData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int returnCode = recvmessage.getReturnCode();
        String hPackageName = "empty";
        String masterAppName = "empty";
        String masterAppPackageName = "empty";
        String masterAppDeeplink = "empty";
        String bPackageName = recvmessage.getPackageName();
        int where = recvmessage.getFromWhere();
        String filePath = "";

        Log.d(TAG, "HandleWappsInstallResultResponse() packageName = " + bPackageName);
        Log.d(TAG, "HandleWappsInstallResultResponse() returnCode = " + returnCode);
        Log.d(TAG, "HandleWappsInstallResultResponse() where = " + where);


        //result notify to ui apps. not save it.
        if(where == 3){
            if(returnCode == 1){
                boolean isClock = recvmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(true, null);
                    }
                }else{
                    if(mWappsInstallResultReceiver != null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(true, null);
                    }
                }
            }else{
                boolean isClock = recvmessage.isClock();
                if(isClock == true){
                    if(mClockInstallResultReceiver != null){
                        mClockInstallResultReceiver.onClockInstallResultReceived(false, null);
                    }
                }else{
                    if(mWappsInstallResultReceiver != null){
                        mWappsInstallResultReceiver.onWappsInstallResultReceived(false, null);
                    }
                }
            }
        }else{

            /*install/update success, restore/clear count*/
            if(returnCode == 1){
                boolean isMultiFavorite = recvmessage.isMultiFavorite();
                boolean isClock = recvmessage.isClock();
                String installedAppName = recvmessage.getAppName();
                String installedClassName = recvmessage.getClassName();
                String installedSettingFileName = recvmessage.getSettingFileName();
                String installedAppType = recvmessage.getIsWidget();
                Log.d(TAG, "HandleWappsInstallResultResponse() isClock = " + isClock);
                Log.d(TAG, "HandleWappsInstallResultResponse() installedAppName = " + installedAppName);
                Log.d(TAG, "HandleWappsInstallResultResponse() installedClassName = " + installedClassName);
                Log.d(TAG,"HandleWappsInstallResultResponse() installedAppType = " + installedAppType);

                SharedPreferences prefs_installed = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed_installed = prefs_installed.edit();
                Set<String> set_origin = prefs_installed.getStringSet("packageName", new HashSet<String>());
                Set<String> set_update = new HashSet<String>();
                Iterator iterator_origin = set_origin.iterator();
                while(iterator_origin.hasNext()){
                    String name = (String) iterator_origin.next();
                    Log.d(TAG,"name:"+ name + " in [set_origin] update to [set_update]");
                    set_update.add(name);
                }
                int set_count = set_update.size();
                Log.d(TAG,"HandleWappsInstallResultResponse() install success dummy count = " + set_count);

                iterator_origin = set_origin.iterator();
                while(iterator_origin.hasNext()){
                    String name = (String) iterator_origin.next();
                    if(name.equals(bPackageName)){
                        set_update.remove(name);
                        ed_installed.putStringSet("packageName", set_update);
                        hPackageName = prefs_installed.getString(bPackageName,"empty");
                        masterAppName = prefs_installed.getString(bPackageName +
                                                                    "_master_app_name",
                                                                    "empty");
                        masterAppPackageName = prefs_installed.getString(bPackageName +
                                                                    "_master_app_packagename",
                                                                    "empty");

                        masterAppDeeplink = prefs_installed.getString(bPackageName +
                                                                    "_master_app_deeplink",
                                                                    "empty");

                        filePath = prefs_installed.getString(bPackageName +
                                                             "_filepath", "empty");

                        ed_installed.remove(bPackageName);
                        ed_installed.remove(hPackageName);
                        ed_installed.remove(bPackageName + "_filepath");
                        ed_installed.remove(bPackageName + "_isNew");
                        ed_installed.remove(bPackageName +
                                            "_master_app_name");
                        ed_installed.remove(bPackageName +
                                            "_master_app_packagename");
                        ed_installed.remove(bPackageName +
                                            "_master_app_deeplink");
                        ed_installed.commit();
                        break;
                    }
                }

                SharedPreferences prefs_update_fail_count = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();

                boolean isPresent = prefs_update_fail_count.contains(bPackageName);
                if(isPresent == true){
                    ed_update_fail_count.remove(bPackageName);
                    ed_update_fail_count.commit();
                }

                if(!filePath.equals("empty")){
                    File file = new File(filePath);
                    if(file.exists()){
                        // a file that cannot be deleted stops the whole result handling
                        if(file.delete() == false){
                            return;
                        }
                    }
                }

                Log.d(TAG,"masterAppName = " + masterAppName + ", "
                                           + "installedAppName = " + installedAppName + ", "
                                           + "masterAppDeeplink = " + masterAppDeeplink);
                if(masterAppName != null && !masterAppName.equals("empty")){
                    try{
                        getPackageManager().getPackageInfo(masterAppPackageName, 0);
                    }catch(PackageManager.NameNotFoundException e){
                        Log.d(TAG, "slave app(provider) and mini app(consumer) installed, but master app absent");
                        if(masterAppDeeplink != null && !masterAppDeeplink.equals("empty")){
                            Log.d(TAG, "master app deeplink = " + masterAppDeeplink);
                            String noti = String.format(this.getResources().getString(
                                          R.string.masterapp_not_installed_goto_deeplink),
                                          masterAppName,
                                          installedAppName);
                            PackageManager packageManager = this.getApplicationContext().getPackageManager();
                            int isDisabled = packageManager.getApplicationEnabledSetting("com.sec.android.app.samsungapps");

                            Log.d(TAG,"samsungapps isDisabled : " + isDisabled);
                            if(masterAppDeeplink.contains("samsungapps") &&
                                (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                 isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)){
                                String samsungDeeplink = "samsungapps://ProductDetail/" + masterAppPackageName;
                                Log.d(TAG, "master app's new samsungDeeplink = " + samsungDeeplink);

                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 samsungDeeplink);
                            }else if (masterAppDeeplink.contains("google")){
                                String googleDeeplink = "market://details?id=" + masterAppPackageName;
                                Log.d(TAG, "master app's new googleDeeplink = " + googleDeeplink);
                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 googleDeeplink);

                            }else{
                                Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 masterAppDeeplink);
                            }
                        }else{
                            String noti = String.format(this.getResources().getString(
                                          R.string.masterapp_not_installed),
                                          masterAppName,
                                          installedAppName);
                            Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                                 noti,
                                                                 "empty");
                        }
                    }
                }

                if(where == 1 && mInstallHandler != null){
                    Log.d(TAG, "HandleWappsInstallResultResponse() install from samsung apps");
                    Message msg_uninstall = mInstallHandler.obtainMessage(1982);
                    Bundle b_uninstall = new Bundle();
                    b_uninstall.putString("hPackageName", hPackageName);
                    b_uninstall.putInt("state", returnCode);
                    msg_uninstall.setData(b_uninstall);
                    mInstallHandler.sendMessage(msg_uninstall);

                    msg_uninstall = mInstallHandler.obtainMessage(1981);
                    Bundle b_update = new Bundle();
                    b_update.putString("hPackageName", hPackageName);
                    b_update.putInt("returnCode", returnCode);
                    msg_uninstall.setData(b_update);
                    mInstallHandler.sendMessage(msg_uninstall);
                }

                /*settingfile save to internal storage*/
                if(installedSettingFileName.equals("null") == true){

                }else{
                    FileOutputStream fos = null;
                    String installedSettingFileData = recvmessage.getSettingFileData();
                    try{
                        fos = this.getApplicationContext().openFileOutput(installedSettingFileName,Context.MODE_PRIVATE);
                        fos.write(installedSettingFileData.getBytes());
                    }catch (Exception e){

                    }finally {
                        if(fos != null){
                            fos.close();
                        }
                    }
                }


                /*image save to internal storage*/
                //single image file name : Classname + ".png"
                if(isMultiFavorite) {
                    recvmessage.multiWidgetFromJSON(recvData);
                    String[] imageNameList = recvmessage.getImageNameList();
                    String[] imageDataList = recvmessage.getImageDataList();
                    for(int i=0; i<imageNameList.length; i++ ) {
                        FileOutputStream imageFos = this.getApplicationContext().openFileOutput(imageNameList[i], Context.MODE_PRIVATE);
                        byte[] decodedBytes = Base64.decode(imageDataList[i], Base64.DEFAULT);

                        try {
                            if (imageFos != null) {
                                imageFos.write(decodedBytes);
                                imageFos.flush();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (imageFos != null) {
                                imageFos.close();
                            }
                        }
                    }
                } else {
                    String imageData = recvmessage.getImageData();
                    String installedImageFileName = installedClassName + ".png";
                    FileOutputStream imageFos = this.getApplicationContext().openFileOutput(installedImageFileName, Context.MODE_PRIVATE);
                    byte[] decodedBytes = Base64.decode(imageData, Base64.DEFAULT);
                    try {
                        imageFos.write(decodedBytes);
                        imageFos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (imageFos != null) {
                            imageFos.close();
                        }
                    }
                }


                /*editing clocklist.xml or wapplist.xml file*/
                String filename = "";
                if(isClock == true){
                    Log.d(TAG, "HandleWappsInstallResultResponse() clock installed");
                    filename = "clocklist.xml";
                }else{
                    Log.d(TAG, "HandleWappsInstallResultResponse() wapp installed");
                    filename = "wapplist.xml";
                }
                InputStream is = null;
                try{
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    File file = this.getFileStreamPath(filename);
                    is = new BufferedInputStream(new FileInputStream(file));
                    Document doc = db.parse(is);
                    NodeList nodelist = doc.getElementsByTagName("item");

                    /*check whether duplicate or not*/
                    boolean is_duplicate = false;
                    int nodelistsize = nodelist.getLength();
                    Log.d(TAG,"HandleWappsInstallResultResponse() NodeList size = " + nodelistsize);
                    for( int i = 0;i < nodelist.getLength(); i++){
                        Element appinfo = (Element)nodelist.item(i);
                        String pack_name = appinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                        if(bPackageName.equals(pack_name)){
                            is_duplicate = true;
                        }
                    }

                    if(is_duplicate == false){
                        Element root;
                        if(isClock == true){
                            root = (Element) doc.getElementsByTagName("Clock").item(0);
                        }else{
                            root = (Element)doc.getElementsByTagName("Wapp").item(0);
                        }

                        Element newapp = doc.createElement("item");
                        root.appendChild(newapp);

                        Element AppName = doc.createElement("AppName");
                        AppName.setTextContent(installedAppName);
                        newapp.appendChild(AppName);

                        Element PackageName = doc.createElement("PackageName");
                        PackageName.setTextContent(bPackageName);
                        newapp.appendChild(PackageName);

                        Element ClassName = doc.createElement("ClassName");
                        ClassName.setTextContent(installedClassName);
                        newapp.appendChild(ClassName);

                        Element ImageFileName = doc.createElement("ImageFileName");
                        ImageFileName.setTextContent(installedClassName + ".png");
                        newapp.appendChild(ImageFileName);

                        Element SettingFileName = doc.createElement("SettingFileName");
                        SettingFileName.setTextContent(installedSettingFileName);
                        newapp.appendChild(SettingFileName);

                        if(isClock == true){
                            Element IsShown = doc.createElement("IsShown");
                            IsShown.setTextContent("false");
                            newapp.appendChild(IsShown);
                        }else{
                            Element IsAppWidget = doc.createElement("IsAppWidget");
                            IsAppWidget.setTextContent(installedAppType);
                            newapp.appendChild(IsAppWidget);
                        }
                        Element PerLoad = doc.createElement("PreLoad");
                        PerLoad.setTextContent("false");
                        newapp.appendChild(PerLoad);

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer tansformer = transformerFactory.newTransformer();
                        DOMSource source = new DOMSource(doc);
                        StreamResult result = new StreamResult(file);
                        tansformer.transform(source, result);

                        SharedPreferences prefs_installed_app;
                        if(isClock){
                            prefs_installed_app = getSharedPreferences("installed_clock_app", Activity.MODE_PRIVATE);
                            ClocksInfo clockInfo = new ClocksInfo(installedAppName,
                                                                  "description",
                                                                  bPackageName,
                                                                  installedClassName,
                                                                  installedClassName + ".png",
                                                                  installedSettingFileName,
                                                                  false,
                                                                  false,
                                                                  false);
                            if(mClockInstallResultReceiver != null){
                                mClockInstallResultReceiver.onClockInstallResultReceived(true, clockInfo);
                            }
                        }else{
                            prefs_installed_app = getSharedPreferences("installed_wapp_app", Activity.MODE_PRIVATE);
                            boolean isWidget = false;
                            if(installedAppType.equals("true")){
                                isWidget = true;
                            }
                            WatchAppsInfo wappInfo = new WatchAppsInfo(installedAppName,
                                    bPackageName, installedClassName, installedClassName+".png",
                                    installedSettingFileName, isWidget, false, false);
                            if(mWappsInstallResultReceiver != null){
                                mWappsInstallResultReceiver.onWappsInstallResultReceived(true, wappInfo);
                            }

                            if (Utilities.isSupportedFeatured(this, "feature_support_appreorder") == true) {

                                ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
                                mWatchAppList = makeWappListFromXML(this);
                                BManagerConnectionService.mBackendService.watchAppsReorderWriteXmlToSend(mWatchAppList);
                            }

                        }

                        SharedPreferences.Editor ed_installed_app = prefs_installed_app.edit();
                        ed_installed_app.putString(hPackageName,bPackageName);
                        ed_installed_app.putString(bPackageName,hPackageName);
                        if(!masterAppPackageName.equals("empty")){
                            ed_installed_app.putString(bPackageName +
                                                       "_master_app_name",
                                                       masterAppName);

                            ed_installed_app.putString(bPackageName +
                                                       "_slave_app_name",
                                                       installedAppName);
                            ed_installed_app.putString(bPackageName +
                                                       "_master_app_packagename",
                                                       masterAppPackageName);
                            ed_installed_app.putString(masterAppPackageName +
                                                       "_consumer_packagename",
                                                       bPackageName);
                        }

                        ed_installed_app.commit();
                        Log.d(TAG,"pref_log HandleWappsInstallResultResponse() edit pref isClock " + isClock);
                    }

                    if(is != null) {
                        is.close();
                        is = null;
                    }
                }catch (ParserConfigurationException e){
                    Log.e(TAG, "ParserConfigurationException e = " + e);
                }catch (Exception e){
                    Log.e(TAG, "Exception e = " + e);
                }finally {
                    if(is != null){
                        is.close();
                    }
                }
                Log.d(TAG,"HandleWappsInstallResultResponse() installed successfully");
            }else{

                Log.d(TAG,"HandleWappsInstallResultResponse() install fail");
                SharedPreferences prefs_installed = getSharedPreferences("dummy_apk_installed", Activity.MODE_PRIVATE);
                boolean isNew = prefs_installed.getBoolean(bPackageName + "_isNew", true);

                SharedPreferences prefs_update_fail_count = getSharedPreferences("update_fail_count", Activity.MODE_PRIVATE);
                int count = prefs_update_fail_count.getInt(bPackageName, 0);

                if(isNew == false && count == 0){
                    SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();
                    ed_update_fail_count.putInt(bPackageName, 1);
                    ed_update_fail_count.commit();

                    filePath = prefs_installed.getString(bPackageName +
                                                         "_filepath", "empty");
                    wappsInstallApkRequest(bPackageName, filePath, 2);
                    sendFiletoRemotepeer(filePath);

                }else{

                    SharedPreferences.Editor ed_installed = prefs_installed.edit();
                    Set<String> set_origin = prefs_installed.getStringSet("packageName", new HashSet<String>());
                    Set<String> set_update = new HashSet<String>();
                    Iterator iterator_origin = set_origin.iterator();
                    while(iterator_origin.hasNext()){
                        String name = (String) iterator_origin.next();
                        Log.d(TAG,"name:"+ name + " in [set_origin] update to [set_update]");
                        set_update.add(name);
                    }
                    int set_count = set_update.size();
                    Log.d(TAG,"HandleWappsInstallResultResponse() install fail dummy count = " + set_count);

                    iterator_origin = set_origin.iterator();
                    while(iterator_origin.hasNext()){
                        String name = (String) iterator_origin.next();
                        if(name.equals(bPackageName)){
                            set_update.remove(name);
                            ed_installed.putStringSet("packageName", set_update);
                            break;
                        }
                    }
                    hPackageName = prefs_installed.getString(bPackageName,"empty");
                    ed_installed.remove(bPackageName);
                    ed_installed.remove(hPackageName);
                    ed_installed.remove(bPackageName + "_filepath");
                    ed_installed.remove(bPackageName + "_isNew");
                    ed_installed.remove(bPackageName +
                                        "_master_app_name");
                    ed_installed.remove(bPackageName +
                                        "_master_app_packagename");
                    ed_installed.remove(bPackageName +
                                        "_master_app_deeplink");
                    ed_installed.commit();

                    if(mInstallHandler != null){
                        Message msg_uninstall = mInstallHandler.obtainMessage(1982);
                        Bundle b_uninstall = new Bundle();
                        b_uninstall.putString("hPackageName", hPackageName);
                        b_uninstall.putInt("state", returnCode);
                        msg_uninstall.setData(b_uninstall);
                        mInstallHandler.sendMessage(msg_uninstall);

                        msg_uninstall = mInstallHandler.obtainMessage(1981);
                        b_uninstall.putString("hPackageName", hPackageName);
                        b_uninstall.putInt("returnCode", returnCode);
                        msg_uninstall.setData(b_uninstall);
                        mInstallHandler.sendMessage(msg_uninstall);
                    }
                    String noti;
                    if(isNew == true){
                        noti = this.getResources().getString(R.string.watch_app_install_fail);
                    }else{
                        noti = this.getResources().getString(R.string.watch_app_upate_fail);
                        SharedPreferences.Editor ed_update_fail_count = prefs_update_fail_count.edit();
                        ed_update_fail_count.remove(bPackageName);
                        ed_update_fail_count.commit();
                    }
                    Utilities.showServiceAlertDialog(this.getApplicationContext(),
                                                     noti,
                                                     "empty");
                }
            }

        }
        doBackup();
    }


}
