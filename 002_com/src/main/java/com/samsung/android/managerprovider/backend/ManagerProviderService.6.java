package com.samsung.android.managerprovider.backend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Agent that builds the watch-app list from a local XML file, sends uninstall requests to the
 * watch and applies their results to shared preferences and the registered receivers.
 */
public class ManagerProviderService extends SAAgent implements
        ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection,
        ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    private static String TAG = "ManagerProviderService";
    private Handler mHandler;
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
    public clockUninstallResultReceiver mClockUninstallResultReceiver;

    /**
     * Receives the result of a watch-app uninstall. The response handler passes 1 for success and
     * 2 for failure.
     */
    public interface wappsUninstallResultReceiver {
        public void onWappsUninstallResultReceived(String packageName, int returnCode);
    }
    /**
     * Receives the result of a clock uninstall, with the same codes: 1 for success, 2 for failure.
     */
    public interface clockUninstallResultReceiver {
        public void onClockUninstallResultReceived(String packageName, int returnCode);
    }

        /**
         * Builds the list from wapplist.xml in the app's private files directory. A missing file
         * gives an empty list. A parse or read error is logged, and the items added before it are
         * returned. Only a failure while closing the stream reaches the caller.
         */
        private ArrayList<WatchAppsInfo> makeWappListFromXML(Context mContext) throws Exception {
        // When this feature is on, the notifications app is left out of the list.
        boolean isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
        ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = "+ file);
        if (file.exists()) {
                InputStream clocklistfis = null;
                WatchAppsInfo todays_schedule_app = null;
                WatchAppsInfo weather_app = null;
                try {
                        clocklistfis = new BufferedInputStream(new FileInputStream(file));
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(clocklistfis);
                        Element element = null;
                        String appname = "";
                        String classname = "";
                        String pkgname = "";
                        String imagefilename = "";
                        String settingFileName = "";
                        boolean isAppWidget = false;
                        boolean isPreLoad = false;
                        boolean preCheckSettingConditionState=false;
                        NodeList nodelist = doc.getElementsByTagName("item");
                        Log.d(TAG, "nodelist size = "+ nodelist.getLength());
                        int i = 0;
                        int nodelist_count = nodelist.getLength();
                        for (int nodecount = 0; nodecount < nodelist_count; nodecount++) {
                                // Each item needs AppName, ClassName, PackageName, ImageFileName,
                                // SettingFileName, PreLoad and IsAppWidget. If one is absent,
                                // item(0) is null, the exception is caught below, and reading
                                // stops at that item.
                                element = (Element)nodelist.item(nodecount);
                                appname = element.getElementsByTagName("AppName").item(0).getTextContent();
                                classname = element.getElementsByTagName("ClassName").item(0).getTextContent();
                                pkgname = element.getElementsByTagName("PackageName").item(0).getTextContent();
                                imagefilename = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                                settingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                                String preLoad = element.getElementsByTagName("PreLoad").item(0).getTextContent();
                                if (preLoad.equalsIgnoreCase("true")) {
                                        isPreLoad = true;
                                } else {
                                        isPreLoad = false;
                                }
                                String AppWidgetcheck = element.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                                if (AppWidgetcheck.equalsIgnoreCase("true")) {
                                    isAppWidget = true;
                                } else {
                                    isAppWidget = false;
                                }

                                // This tag is optional. When it is absent, the flag is false.
                                NodeList preCheck = element.getElementsByTagName("PreCheckSettingsCondition");
                                Log.e("DEVLOG", "WatchApps readXML   preCheck.getLength():" + preCheck.getLength());
                                if (preCheck.getLength() > 0) {
                                    String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
                                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                                } else {
                                    preCheckSettingConditionState = false;
                                }

                                // Before KitKat, the message app gets the four-letter string
                                // "null" as its setting file, not a null reference.
                                if (classname.equalsIgnoreCase("com.samsung.message")) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        settingFileName = "null";
                                    }
                                }

                                WatchAppsInfo app = new WatchAppsInfo(appname, pkgname, classname, imagefilename, settingFileName, isAppWidget, isPreLoad, preCheckSettingConditionState);
                                // i is never changed from 0, so a calendar item is added whenever
                                // getAppType() is false.
                                if (app.getPackageName().equals("com.samsung.accessory.sacalendarconsumer")) {
                                        // Today's Schedule(Calendar And Event Info)
                                        // Fix singleton. it can be loaded only one widget app.
                                        if (i == 0 && !app.getAppType()) {
                                                todays_schedule_app = app;
                                                mWatchAppList.add(todays_schedule_app);
                                                i = 0;
                                                Log.d(TAG,"todays_schedule_app asigned " + app);
                                        }
                                } else if (app.getPackageName().equals("com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget")) {
                                        // Weather
                                        try {
                                                // The weather widget is listed only when
                                                // com.sec.android.daemonapp is installed. Otherwise
                                                // this call throws NameNotFoundException and the
                                                // item is skipped.
                                                getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                                                // weather_app is reset to null right after the add,
                                                // so every weather item whose getAppType() is false
                                                // is added.
                                                if (weather_app == null && !app.getAppType()) {
                                                        weather_app = app;
                                                        mWatchAppList.add(weather_app);
                                                        weather_app = null;
                                                        Log.d(TAG,"weather_app asigned " + app);
                                                }
                                        } catch (PackageManager.NameNotFoundException nnfe) {
                                                Log.e(TAG, "Not match weather package");
                                        }
                                } else if (!isSuportedFavoriteReorder || !app.getPackageName().equals("com.samsung.notifications")) {
                                    mWatchAppList.add(app);
                                }
                        }         
                }
                catch (ParserConfigurationException e) {
                        Log.e(TAG, "ParserConfigurationException e = " + e);
                }
                catch(Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                }
                finally {
                        // Closed in finally so a parse error cannot leave the file open. An
                        // exception from close is thrown to the caller.
                        if (clocklistfis != null) {
                                clocklistfis.close();
                        }
                }
                Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
        }
        return mWatchAppList;
    }
       
    /**
     * Only one receiver is held. Registering replaces the previous one. Always returns true.
     */
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver clockUninstallResultReceiver) {
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = clockUninstallResultReceiver;
        return true;
    }

    /**
     * After this, clock results are still processed but nobody is notified.
     */
    public boolean unregisterClockUninstallResultReceiver() {
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return true;
    }

    /**
     * Only one receiver is held. Registering replaces the previous one. Always returns true.
     */
    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver wappsUninstallResultReceiver) {
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = wappsUninstallResultReceiver;
        return true;
    }
   
    public boolean unregisterWappsUninstallResultReceiver() {
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return true;
    }

    /**
     * fromwhere follows the response handler's codes: 1 clock from watch, 2 watch app from watch,
     * 3 application manager, 4 reserved uninstall. If building the JSON fails, the empty string is
     * still sent.
     */
    public void wappsUnIstallApkRequest(int fromwhere, String packagename) {
        ManagerJSONDataModel.WappsUnInstallReqMessage uninstallMessage = new ManagerJSONDataModel.WappsUnInstallReqMessage(packagename);
        String uJsonStringToSend = "";
        try {
          uJsonStringToSend = uninstallMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The origin is stored under the package name so the response handler can choose its
        // branch. commit() writes synchronously, so the entry exists before the request leaves.
        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where",MODE_PRIVATE);
        SharedPreferences.Editor ed= prefsUninstallFrom.edit();
        ed.putInt(packagename, fromwhere);
        ed.commit();
        Log.d(TAG, "wappsUnIstallApkRequest !!! packagename = " + packagename + ", from : " + fromwhere);

        Log.d(TAG, "wappsUnIstallApkRequest() have platfrom key");
        // Only codes 1 and 2 mark the mapped package in uninstall_from_Bmanager. The failure
        // branches for 1 and 2 remove that mark again.
        if (fromwhere ==1 || fromwhere ==2){
        String hPackageName = "";

        if (fromwhere == 1){
        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
        // With no mapping, hPackageName is "empty", and that string becomes the key marked at the
        // end of this block.
        hPackageName = prefsInstalledClock.getString(packagename, "empty");
        Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_clock_app " + hPackageName);
        }
        else if (fromwhere == 2){
        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
        hPackageName = prefsInstalledWapp.getString(packagename, "empty");
        Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_wapp_app " + hPackageName);
        }
        
        SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", MODE_PRIVATE);
        SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
        edUninstallFromB.putBoolean(hPackageName, true);
        edUninstallFromB.commit();
        }

        // Every code except 3 and 4 adds the package to the pending set. A successful response
        // removes it, and a failed one leaves it there.
        if(fromwhere != 4 && fromwhere != 3){
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker",MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker= prefsUninstallChecker.edit();
            // The set returned by getStringSet must not be changed in place, so its contents are
            // copied into a new set before the edit.
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>()); // 2nd parameter: default value
            Set<String> set_update = new HashSet<String>();
            for (String name:set_origin) {
              Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
              set_update.add(name);
            }
            int count = set_update.size();
            Log.d(TAG,"wappsUnIstallApkRequest() bside_uninstall_finish_checker count = " + count);
            // Adding a package that is already pending leaves the set unchanged.
            set_update.add(packagename);
            edUninstallChecker.putStringSet("packageName", set_update);
            edUninstallChecker.commit();
        }

        // Sent last, so every preference above is committed before a response can arrive.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    @SuppressLint("CommitPrefEdits")
    private void HandleWappsUninstallResultResponse(String payload) throws Exception {
        ResponseMessage message = new ResponseMessage();
        try {
          message.fromJSON(payload);
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
        int returnCode = message.getReason();
        String packageName = message.getResult(); 
        Log.d(TAG, "HandleWappsUninstallResultResponse(), package name = " + packageName + ", returnCode = " + returnCode);

        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where",MODE_PRIVATE);
        // 0 means no origin was recorded. No branch handles 0, so only the pending-set cleanup and
        // doBackup run.
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);

        if(returnCode == 1) {
          SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker",MODE_PRIVATE);
          SharedPreferences.Editor edUninstallChecker= prefsUninstallChecker.edit();
          Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>()); // 2nd parameter: default value
          Set<String> set_update = new HashSet<String>();
          for (String name:set_origin) {
            Log.d(TAG, "name:" + name +" in [set_origin] update to [set_update]");
            set_update.add(name);
          }
          int count = set_update.size();
          Log.d(TAG,"HandleWappsUninstallResultResponse() uninstall success, bside_uninstall_finish_checker count = " + count);
          
          // The set is iterated while the copy is modified, which avoids changing the collection
          // being looped over. It is committed only when the package was pending.
          for (String pkgName: set_origin) {
            if (pkgName.equals(packageName)) {
              set_update.remove(pkgName);
              edUninstallChecker.putStringSet("packageName", set_update);
              edUninstallChecker.commit();
              break;
            }
          }

          // Success for a clock uninstall started from the watch.
          if (fromwhere == 1){ //1. uninstall clock from watch
                        Log.d(TAG, "HandleWappsUninstallResultResponse() clock uninstalled from watch successfully, now uninstall dummy apk from phone");
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                        String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);

                        Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from clocks");
                        // Message 10 carries the mapped package name. It is dropped when there is
                        // no mapping or mHandler is null.
                        if(!hPackageName.equals("empty")) {
                                    Message msg = Message.obtain();
                                    msg.obj = hPackageName;
                                    msg.what = 10;
                                    if (mHandler != null) {
                                        mHandler.sendMessage(msg);
                                    }
                        }
                        // The last argument is true for clock entries and false for watch apps, as
                        // in every call here.
                        uninstallAppSaveXML(fromwhere, packageName, true);
          }
          else if(fromwhere == 2){ //2. uninstall wapp from watch
                        Log.d(TAG, "HandleWappsUninstallResultResponse() wapp uninstalled from watch successfully, now uninstall dummy apk from phone");
                        SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                        String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                        Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from wapp");
                        if(!hPackageName.equals("empty")) {
                                      Message msg = Message.obtain();
                                      msg.obj = hPackageName;
                                      msg.what =10;
                                      if (mHandler != null) {
                                          mHandler.sendMessage(msg);
                                      }
                        }
                        uninstallAppSaveXML(fromwhere, packageName, false);
                        String bPackage = packageName;
                        // A removed watch app that appears in favoritelist.xml is also taken out
                        // of the favorites.
                        boolean isFavorite = isInstalledApkInSpecificFile(bPackage,"favoritelist.xml");
                        if(isFavorite) {
                                  updateFavorite(bPackage);
                        }
          }
          else if(fromwhere == 3){ //3. uninstall from application manager
                        // Code 3 removes its origin entry on success, unlike codes 1 and 2.
                        SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                        ed.remove(packageName);
                        ed.commit();
                        SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                        String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
                        Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_clock_app " + clockHpackageName);

                        // Whether the package was a clock or a watch app is decided by which
                        // installed map holds it, and the clock map is checked first. If it is in
                        // neither map, no receiver is called and neither uninstalling flag is
                        // reset.
                        if(!clockHpackageName.equals("empty")){ //clock uninstall
                             // The uninstalling flag is cleared before the receiver is notified,
                             // so the receiver sees the final state.
                             ClocksUninstall.mClockUninstalling = false;
                             uninstallAppSaveXML(fromwhere, packageName, true);
                             if(mClockUninstallResultReceiver != null) {
                               mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 1);
                             }
                         }
                         else{ //wapp uninstall
                             SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                             String wappHpackageName = prefsInstalledWapp.getString(packageName, "empty");
                             Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_wapp_app " + wappHpackageName);
                             if(!wappHpackageName.equals("empty")){
                                  uninstallAppSaveXML(fromwhere, packageName, false);
                                  String bPackageName = packageName;
                                  boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                                  if(isFavorite) {
                                      //favorite List updating
                                      updateFavorite(bPackageName);
                                  }
                                  // Cleared only when the package is found in installed_wapp_app.
                                  WatchAppsUninstall.mWappUninstalling = false;
                                  if(mWappsUninstallResultReceiver != null) {
                                     mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 1);
                                  }
                          }
                      }
             }
             else if(fromwhere == 4){ //4. reserved uninstall
                      // A reserved uninstall notifies no receiver. It only clears its origin entry
                      // and updates the favorites.
                      Log.d(TAG, "reserved uninstall done, package name = " + packageName);
                      SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                      ed.remove(packageName);
                      ed.commit();
                      String bPackageName = packageName;
                      boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                      if(isFavorite) { //favorite List updating
                          updateFavorite(bPackageName);
                      }
           }
         }
         else{ // uninstall failed
                Log.d(TAG, "HandleWappsUninstallResultResponse() B.apk uninstall failed, fromwhere = " + fromwhere + ", returnCode = " + returnCode);
                if(fromwhere == 1){ //1. uninstall clock from watch
                            // On failure, every branch removes the origin entry, so a later result
                            // for this package falls into the code-0 path.
                            SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                            ed.remove(packageName);
                            ed.commit();
                            SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app",MODE_PRIVATE);
                            String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                            Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
                            //clear uninstall_from_Bmanager
                            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager",MODE_PRIVATE);
                            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                            // Clears the mark the request set for code 1. A missing mapping
                            // removes the "empty" key.
                            edUninstallFromB.remove(hPackageName);
                            edUninstallFromB.commit();
                            if(mClockUninstallResultReceiver != null) {
                               mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 2);
                            }
                }
                else if (fromwhere == 2){ //2. uninstall wapp from watch
                            SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                            ed.remove(packageName);
                            ed.commit();
                            SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app",MODE_PRIVATE);
                            String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                            Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                            //clear uninstall_from_Bmanager
                            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager",MODE_PRIVATE);
                            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                            edUninstallFromB.remove(hPackageName);
                            edUninstallFromB.commit();
                            String bPackageName = packageName;
                            boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                            if(isFavorite) { //favorite List updating
                                updateFavorite(bPackageName);
                            }
                            // The favorites are updated even on failure, before the receiver gets
                            // code 2.
                            if(mWappsUninstallResultReceiver != null) {
                                mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 2);
                            }
                }
                else if(fromwhere == 3){ // 3. from app manager
                              // Failures from the application manager or a reserved uninstall
                              // notify no receiver.
                              Log.d(TAG, "uninstall from application manager failed due to B.apk uninstall failed");
                              SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                              ed.remove(packageName);
                              ed.commit();
                              String bPackageName = packageName;
                              boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                              if(isFavorite) { //favorite List updating
                                  updateFavorite(bPackageName);
                              }
              }else if(fromwhere == 4){ // 4. from finish checker
                              Log.d(TAG, "uninstall from finish checker failed due to B.apk uninstall failed");
                              SharedPreferences.Editor ed= prefsUninstallFrom.edit();
                              ed.remove(packageName);
                              ed.commit();
                              String bPackageName = packageName;
                              boolean isFavorite = isInstalledApkInSpecificFile(bPackageName,"favoritelist.xml");
                              if(isFavorite) { //favorite List updating
                                  updateFavorite(bPackageName);
                              }
              }
        }
        // Runs after every response, whether it succeeded, failed or had an unknown origin.
        doBackup();
    }

}
