package com.samsung.android.managerprovider.backend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.clocks.ClocksUninstall;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsInfo;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;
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

public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {

    private static String TAG = ManagerProviderService.class.getSimpleName();
    private Handler mHandler;

    public clockUninstallResultReceiver mClockUninstallResultReceiver;
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String package_name, int remain_count);
    }
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String package_name, int remain_count);
    }

    /**
     * Builds the watch app list from wapplist.xml in the app's private files. A missing file gives
     * an empty list. A parse error is logged, and the items collected before it are returned.
     */
    private ArrayList<WatchAppsInfo> makeWappListFromXML(Context mContext) throws Exception{

        boolean isSuportedFavoriteReorder = false;
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,"feature_support_gearfavoritereorder");
        ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder loader = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document loadedContent = loader.parse(is);

                NodeList nodelist = loadedContent.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " +nodelist.getLength());

                int nodelist_count = nodelist.getLength();
                WatchAppsInfo todays_schedule_app = null;
                WatchAppsInfo weather_app = null;
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    // Every item must contain AppName, ClassName, PackageName, ImageFileName,
                    // SettingFileName, PreLoad and IsAppWidget. If one is missing, item(0) is
                    // null, and the resulting exception ends the loop through the generic catch.
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreload;
                    // Only a case-insensitive "true" sets the flag. Any other text, including an
                    // empty value, reads as false.
                    if (preLoad.equalsIgnoreCase("true")) {
                        isPreload = true;
                    } else {
                        isPreload = false;
                    }
                    String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    boolean isAppWidget;
                    if (AppWidgetcheck.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    boolean preCheckSettingConditionState = false;
                    NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                    Log.e("JDOE", "WatchApps readXML   preCheck.getLength():" + preCheck.getLength());
                    // PreCheckSettingsCondition is optional and defaults to false when the element
                    // is absent.
                    if (preCheck.getLength() > 0) {
                        String preCheckSettingCondition = preCheck.item(0).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    }

                    WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName, settingFileName, isAppWidget, isPreload , preCheckSettingConditionState);

                    if (app.getPackageName().equals("com.samsung.accessory.sacalendarconsumer")) {
                        // The calendar entry is added only when getAppType() is false. Entries
                        // where it is true are dropped.
                        if (todays_schedule_app == null && !app.getAppType()) {
                            todays_schedule_app = app;
                            mWatchAppList.add(todays_schedule_app);
                            todays_schedule_app = null;
                            Log.d(TAG, "todays_schedule_app asigned " + app);
                        }
                        // Weather widget is listed only when the weather daemon is installed
                    } else if (app.getPackageName().equals("com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget")){
                        try {
                            getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                            // The weather entry is added only when getAppType() is false, as with
                            // the calendar entry.
                            if (weather_app == null && !app.getAppType()) {
                                weather_app = app;
                                mWatchAppList.add(weather_app);
                                weather_app = null;
                                Log.d(TAG, "weather_app asigned " + app);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e(TAG,"Not match weather package");
                        }

					} else if (isSuportedFavoriteReorder && app.getPackageName().equals("com.samsung.notifications")){
						 // Notifications are left out when favorite reorder is supported

                    } else {
                        mWatchAppList.add(app);
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // An IOException from close is not caught here and leaves through the method's
                // throws clause.
                if (is != null) is.close();
            }
            Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
        }

        return mWatchAppList;
    }

    /**
     * Only one receiver is held at a time, and registering replaces any earlier one. The return
     * value is always true.
     */
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver receiver){
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = receiver;
        return  true;
    }

    /**
     * This clears the slot whoever registered last. Result callbacks are then skipped through the
     * null checks.
     */
    public boolean unregisterClockUninstallResultReceiver(){
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return  true;
    }

    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver receiver){
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = receiver;
        return  true;
    }

    public boolean unregisterWappsUninstallResultReceiver(){
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return  true;
    }

    /**
     * Sends an uninstall request for a watch package and records where the request came from. The
     * result arrives later in HandleWappsUninstallResultResponse.
     */
    public void wappsUnIstallApkRequest(int fromwhere, String packagename){    //fromwhere --> 1: clock, 2: wapp
        ManagerJSONDataModel.WappsUnInstallReqMessage requestForUnInstallWapps =
                new ManagerJSONDataModel.WappsUnInstallReqMessage(packagename);

        String uJsonStringToSend= "";
        try {
            uJsonStringToSend = requestForUnInstallWapps.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The origin must be stored before the request goes out, because the result handler picks
        // its branch from this entry. A repeated request for the same package overwrites the
        // earlier origin.
        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefsUninstallFrom.edit();
        ed.putInt(packagename, fromwhere);
        ed.commit();
		Log.d(TAG, "wappsUnIstallApkRequest !!! packagename = " + packagename + ", from : " + fromwhere);
		Log.d(TAG, "wappsUnIstallApkRequest() have platfrom key");
		// Only clock (1) and wapp (2) requests mark the phone-side name in
		// uninstall_from_Bmanager. The failure branches for 1 and 2 remove that mark again.
		if (fromwhere == 1 || fromwhere==2) {
			String hPackageName = "";
			if (fromwhere == 1) {
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                // A package missing from installed_clock_app yields "empty", and that value
                // becomes the key written to uninstall_from_Bmanager below.
                hPackageName = prefsInstalledClock.getString(packagename, "empty");
                Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_clock_app " + hPackageName);
			} else {//wapp
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				hPackageName = prefsInstalledWapp.getString(packagename, "empty");
                Log.d(TAG, "pref_log wappsUnIstallApkRequest() check pref installed_wapp_app " + hPackageName);
			}

            //check from B or not
            SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
            edUninstallFromB.putBoolean(hPackageName, true);
            edUninstallFromB.commit();
        }

		//when uninstall from manager or finish checker, manager doesn't consider result.
        if (!(fromwhere == 4 || fromwhere == 3)) {
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();

            // Copy into a new set instead of modifying the one the preferences returned
            for (String name : set_origin) {
                Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                set_update.add(name);
            }

            // This count is logged before the new package is added, so it is the number of pending
            // entries without this request.
            int count = set_update.size();
            Log.d(TAG, "wappsUnIstallApkRequest() bside_uninstall_finish_checker count = " + count);
            set_update.add(packagename);

            edUninstallChecker.putStringSet("packageName", set_update);
            edUninstallChecker.commit();
        }

        // Message code 4096 carries the JSON request. If serialization failed, the empty string
        // set above is sent instead.
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

     @SuppressLint("CommitPrefEdits")
     private void HandleWappsUninstallResultResponse(String data) throws Exception{

        ResponseMessage uninstallResponse = new ResponseMessage();

        try {
            uninstallResponse.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reason of 1 means success; any other value takes the failure path. The result field
        // holds the package name that the origin and preference maps are keyed by.
        int returnCode = uninstallResponse.getReason();
        String packageName = uninstallResponse.getResult();


        Log.d(TAG, "HandleWappsUninstallResultResponse(), package name = " + packageName + ", returnCode = " + returnCode);

        SharedPreferences prefsUninstallFrom = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        // The origin code recorded by wappsUnIstallApkRequest is read back here by package name. A
        // response with no recorded origin yields 0, which matches no branch below, so only the
        // finish-checker cleanup and the backup run.
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);

        if (returnCode == 1){ // success
            SharedPreferences prefsUninstallChecker = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
            Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();

            // Copy into a new set instead of modifying the one the preferences returned
            for (String name : set_origin) {
                Log.d(TAG, "name:" + name + " in [set_origin] update to [set_update]");
                set_update.add(name);
            }

            int count = set_update.size();
            Log.d(TAG, "HandleWappsUninstallResultResponse() uninstall success, bside_uninstall_finish_checker count = " + count);

            // The package is removed from the finish-checker set, and the preferences are written,
            // only when it was listed there. Other responses leave the stored set unchanged.
            for(String pkgName: set_origin){
                if(pkgName.equals(packageName)){
                    set_update.remove(pkgName);
                    edUninstallChecker.putStringSet("packageName", set_update);
                    edUninstallChecker.commit();
                    break;
                }
            }

            // In the clock and wapp success branches the uninstall_from_where entry is kept. The
            // manager (3) and finish-checker (4) branches remove it.
            if (fromwhere == 1){//clock
				Log.d(TAG, "HandleWappsUninstallResultResponse() clock uninstalled from watch successfully, now uninstall dummy apk from phone");
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
				Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from clocks");
				if (!hPackageName.equals("empty")) {
					// Code 10 hands the phone-side package name to mHandler. The message is
					// dropped when no handler is set or the name was not recorded.
					Message msg = Message.obtain();
					msg.obj = hPackageName;
					msg.what = 10;
                    if(mHandler != null)
                        mHandler.sendMessage(msg);
                }
                uninstallAppSaveXML(fromwhere, packageName, true);
            } else if (fromwhere == 2) {//wapp
				Log.d(TAG, "HandleWappsUninstallResultResponse() wapp uninstalled from watch successfully, now uninstall dummy apk from phone");
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
				Log.d(TAG, "HandleWappsUninstallResultResponse() have platform key, uninstall success from wapp");
				if (!hPackageName.equals("empty")) {
					Message msg = Message.obtain();
					msg.obj = hPackageName;
					msg.what = 10;
                    if(mHandler != null)
                        mHandler.sendMessage(msg);
                }
                uninstallAppSaveXML(fromwhere, packageName, false);
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
            } else if (fromwhere == 3) {
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();

                // For manager requests the origin does not say whether the package is a clock or a
                // wapp. The clock map is checked first, then the wapp map. A package in neither
                // map gets only its origin entry removed.
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_clock_app " + clockHpackageName);
                if (!clockHpackageName.equals("empty")) {
                    // The uninstalling flag is cleared before the receiver is called, so the
                    // receiver sees the flag already reset.
                    ClocksUninstall.mClockUninstalling = false;
                    uninstallAppSaveXML(fromwhere, packageName, true);
                    if (mClockUninstallResultReceiver != null)
                        mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 1);
                } else {
                    SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
                    String wappHpackageName = prefsInstalledWapp.getString(packageName, "empty");
                    Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() from manager check pref installed_wapp_app " + wappHpackageName);
                    if (!wappHpackageName.equals("empty")) {
                        uninstallAppSaveXML(fromwhere, packageName, false);
                        if (isInstalledApkInSpecificFile(packageName, "favoritelist.xml")) {
                            updateFavorite(packageName);
                        }
                        WatchAppsUninstall.mWappUninstalling = false;
                        if (mWappsUninstallResultReceiver != null)
                            mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 1);
                    }
                }
            } else if (fromwhere == 4){ // from manager finish checker
                Log.d(TAG, "reserved uninstall done, package name = " + packageName);

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
            }


        } else {
			Log.d(TAG, "HandleWappsUninstallResultResponse() B.apk uninstall failed, fromwhere = "+fromwhere + ", returnCode = " + returnCode);

            if (fromwhere == 1){//clock
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();

                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledClock.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_clock_app " + hPackageName);
                //delete from B pref
                SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                // This undoes the mark that the clock or wapp request set, so the phone-side name
                // is not left flagged after a failed uninstall.
                edUninstallFromB.remove(hPackageName);
                edUninstallFromB.commit();

				if (mClockUninstallResultReceiver != null)
					mClockUninstallResultReceiver.onClockUninstallResultReceived(packageName, 2);
            } else if (fromwhere == 2){//wapp
                //task done, remove pref from where item
                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);
				String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
                Log.d(TAG, "pref_log HandleWappsUninstallResultResponse() check pref installed_wapp_app " + hPackageName);
                //delete from B pref
                SharedPreferences prefsUninstallFromB = getSharedPreferences("uninstall_from_Bmanager", Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFromB = prefsUninstallFromB.edit();
                edUninstallFromB.remove(hPackageName);
                edUninstallFromB.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
				if (mWappsUninstallResultReceiver != null)
					mWappsUninstallResultReceiver.onWappsUninstallResultReceived(packageName, 2);
            } else if (fromwhere == 3) {
				Log.d(TAG, "uninstall from application manager failed due to B.apk uninstall failed");

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if(isInstalledApkInSpecificFile(packageName,"favoritelist.xml")){
                    updateFavorite(packageName);
                }
			} else if (fromwhere == 4){ //from manager finish checker
				Log.d(TAG, "uninstall from finish checker failed due to B.apk uninstall failed");

                SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                ed.remove(packageName);
                ed.commit();
				if (isInstalledApkInSpecificFile(packageName, "favoritelist.xml")) {
					updateFavorite(packageName);
				}
			}
        }


        // The backup runs after every response, whether it succeeded, failed or had no recorded
        // origin.
        doBackup();
    }
}
