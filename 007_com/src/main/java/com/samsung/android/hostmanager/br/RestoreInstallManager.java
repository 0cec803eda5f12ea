/*
 * Decides which downloaded watch faces (clocks) and watch apps from a restored backup must be
 * reinstalled on the wearable, then installs them one at a time. reInstallCount reads
 * clocklist.xml and wapplist.xml from the device-type folder. For each non-preloaded entry it
 * checks whether the hPackage recorded in preferences exists on this device. Absent entries are
 * dropped from the XML, the preferences and the wgt-only records; present ones are queued unless
 * the wearable already reports them. RestoreStart runs RestoreInstallProgress, whose background
 * loop starts each install and waits on isInstallFinish, which the provider-service result
 * callbacks set. The collected bPackage names are then sent for sync, and every event is forwarded
 * to the listener, which must be set before RestoreStart.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.WatchAppsInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.pm.PackageController;
import com.samsung.android.hostmanager.pm.PackageManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.st.StatusManager;
import com.samsung.hostmanager.android.clocks.ClocksInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts both as a relay to the outer BackupRestoreListener and as the receiver of clock and
 * watch-app install results from the provider service.
 */
public class RestoreInstallManager implements BackupRestoreListener, HMSAPProviderService.clockInstallResultReceiver,
        HMSAPProviderService.wappsInstallResultReceiver {

    private static final String TAG = RestoreInstallManager.class.getSimpleName();

    private Context mContext;
    private BackupRestoreListener mListener;
    private RestoreInstallProgress mRestoreProgress;

    /**
     * bPackage names sent in the final sync: those reported by successful install callbacks, plus
     * mAlreadyInstalledBPackageList appended at the end of the run.
     */
    private ArrayList<String> mInstalledBPackageList = new ArrayList<String>();
    /**
     * Pairs of installing hPackage and the package name reported by the install callback;
     * getBPackageName searches it to turn an hPackage back into its bPackage.
     */
    private ArrayList<PackageNameInfo> mPackageNameInfo = new ArrayList<PackageNameInfo>();
    /**
     * bPackage names found already on the wearable, so they are synced without being reinstalled.
     */
    private ArrayList<String> mAlreadyInstalledBPackageList = new ArrayList<String>();
    /**
     * 1-based position of the entry being installed, used for the percent value. It is set only
     * here and incremented once per processed entry.
     */
    long count = 1;
    /**
     * Number of reinstall candidates, used as the divisor of the percent; doInBackground checks
     * that it is above zero before dividing.
     */
    int lenghtOfTotalFile = 0;
    /**
     * Handshake between the background install loop and the result callbacks, which run on another
     * thread; volatile so the waiting loop sees the callback's write.
     */
    volatile boolean isInstallFinish = false;
    /**
     * Display names of entries dropped because their hPackage is absent. It is recreated by each
     * reInstallCount and handed to onProgressComplete.
     */
    private ArrayList<String> mDeletedPackageList = null;
    /**
     * hPackage of the entry now being installed. The result callbacks read it to know which entry
     * their result belongs to.
     */
    private String mCurInstallingPackageName;
    private String mCurBInstallingPackageName;
    /**
     * Package name of the clock marked shown. It is set while reading clocklist.xml and changed
     * when a shown clock is removed.
     */
    private String mCurClockPackageName;
    
    
    PackageController mPackageController;

    String xmlpath;
    public static final int progress_bar_type = 0; 

    /** ArrayList of Clocks from xml file */
    private ArrayList<ClocksInfo> restoreClockList;

    /** ArrayList of WatchApps from xml file */
    private ArrayList<WatchAppsInfo> restoreWAppList;

    /** ReInstallList candidate applications to install */
    private ArrayList<ReinstallInfo> reInstallList;

    DocumentBuilder builder;
    Document root;
    InputStream xmlData;
    NodeList InfomationNode;
    
    public RestoreInstallManager(Context context){
    	mContext = context;
    }
    
    public void setListener(BackupRestoreListener listener) {
        mListener = listener;
    }

    /**
     * execute() calls onPreExecute on this thread before returning, so the reinstall list and the
     * XML clean-up are done by the time the receivers are registered below.
     */
    public void RestoreStart(){
    	Log.d(TAG, "RestoreStart");
    	
    	
    	mRestoreProgress = new RestoreInstallProgress(mContext);
    	mRestoreProgress.execute();
    	
    	// Without the provider service no receivers are registered, so install callbacks cannot
    	// release the wait in doInBackground. Only entries whose restore call returns 1, or a
    	// cancel, end the wait then.
    	if (ICHostManager.getInstance().mHMProviderService != null) {
    		ICHostManager.getInstance().mHMProviderService.registerClockInstallResultReceiver(this);
    		ICHostManager.getInstance().mHMProviderService.registerWappsInstallResultReceiver(this);
        }
    }

    /**
     * Builds the reinstall list exactly as onPreExecute does, to report the total in advance. It
     * has the same side effects: absent entries are removed from the XML files and preferences, so
     * a later pass no longer sees them.
     */
    public int totalSettingsFile() {
        mInstalledBPackageList.clear();
        mAlreadyInstalledBPackageList.clear();
        mPackageNameInfo.clear();
        reInstallCount();
        lenghtOfTotalFile = reInstallList.size();
        Log.d(TAG, " File: " + reInstallList.size() + " Total:" + lenghtOfTotalFile);
        return lenghtOfTotalFile;
    }
    
    /**
     * Passing null to both register methods detaches this object from install results before the
     * running task is cancelled.
     */
    public void onForceStop(){
        Log.d(TAG, "onForceStop");
        if (ICHostManager.getInstance().mHMProviderService != null) {
    		ICHostManager.getInstance().mHMProviderService.registerClockInstallResultReceiver(null);
    		ICHostManager.getInstance().mHMProviderService.registerWappsInstallResultReceiver(null);
        }
        if (mRestoreProgress != null)
            mRestoreProgress.onForceStop();
    }

    /**
     * Forwards completion and then sends one last update. Its count is the total number of
     * candidates, not a percent like the updates from onProgressUpdate.
     */
    @Override
    public void onProgressComplete(int where, ArrayList<String> deletePackage) {
        mListener.onProgressComplete(where, deletePackage);
        onUpdate("Apk Restore Complete", lenghtOfTotalFile);
    }

    @Override
    public void onProgressRetry(int where) {
        mListener.onProgressRetry(where);
    }

    @Override
    public void onProgressError(int where, int error) {
        mListener.onProgressError(where, error);
    }

    @Override
    public void onProgressCancel(int where) {
        mListener.onProgressCancel(where);
    }

    /**
     * Runs one restore pass. onPreExecute builds the list, doInBackground installs and syncs, and
     * onPostExecute or onCancelled reports the outcome with where = 2.
     */
    class RestoreInstallProgress extends AsyncTask<String, String, String> {
        boolean bRestoreFail = false;
        /**
         * Volatile because it is written by onCancelled on the caller's thread and polled by the
         * background loop.
         */
        volatile boolean isCancel = false;
        /**
         * Set when there are no reinstall candidates; onPostExecute then passes null instead of an
         * empty deleted list.
         */
        boolean isNoInstallApp = false;

        public RestoreInstallProgress(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {

            // Lists from an earlier pass are cleared so the sync list only holds results of this
            // run.
            mInstalledBPackageList.clear();
            mAlreadyInstalledBPackageList.clear();
            mPackageNameInfo.clear();
            reInstallCount();
            lenghtOfTotalFile = reInstallList.size();
            Log.d(TAG, "Total Reinstall = " + lenghtOfTotalFile);
            // A zero count skips the install loop, so the percent division never sees a zero
            // divisor.
            if (lenghtOfTotalFile <= 0) {
                isNoInstallApp = true;
            }
            super.onPreExecute();
        }

        /**
         * Reinstalls each candidate application in the background thread
         * */
        @Override
        protected String doInBackground(String... arg) {
            // Entries are processed strictly in order. The next install is not started until the
            // current one signals completion or the task is cancelled.
            if(lenghtOfTotalFile>0){
            int appInstallResult = -1;
            int reInstallList_count = reInstallList.size();
            for (int i = 0; i < reInstallList_count; i++) {
                Log.d(TAG, "Reinstall Start = " + reInstallList.get(i).getName());
                // Reset before each install, so a completion signal from the previous entry cannot
                // end this entry's wait.
                isInstallFinish = false;
                mCurInstallingPackageName = reInstallList.get(i).getPackageName();
                mCurBInstallingPackageName = reInstallList.get(i).getbPackageName();
                Log.i(TAG, "HPackage "+mCurInstallingPackageName+" BPackage ="+  mCurBInstallingPackageName);
                // This one package is not installed. It is recorded at once with a fixed bPackage
                // string and added to the sync list, and a result of 1 skips the wait.
                if(mCurInstallingPackageName.equals("kr.co.rightbrain.RetailModeB2Provider")){
                	
                	appInstallResult = 1;
                	PackageNameInfo info = new PackageNameInfo(mCurInstallingPackageName, "E7ySa6930D");
                	mPackageNameInfo.add(info);
                    addBPackageList("kr.co.rightbrain.RetailModeB2Provider");
                }else{
                	// A result of 1 is taken as finished without a callback. Any other value
                	// leaves isInstallFinish false, so the loop waits for
                	// onClockInstallResultReceived or onWappsInstallResultReceived.
                	appInstallResult = PackageManager.getInstance().restoreTizenApp(mCurInstallingPackageName,mCurBInstallingPackageName);
               }
                Log.i(TAG, "Result of Restore App Case " + appInstallResult);
                if(appInstallResult == 1){
                	isInstallFinish = true;
                }
                // The percent is published before waiting, as count*100/total with a long count so
                // the product cannot overflow int. Example: second of four entries gives 2*100/4 =
                // 50.
                publishProgress(reInstallList.get(i).getName(), "" + (int) ((count * 100) / lenghtOfTotalFile));
                // Spins until a result callback or a cancel sets its flag. Both flags are
                // volatile, so the writes from other threads are seen.
                while (!isInstallFinish && !isCancel) {
                }
                count++;

            }
          }
            // sync the installed package list
            if (ICHostManager.getInstance().mHMProviderService != null
                    && !isCancel) {
            	// Entries already on the wearable are merged in only now, so the sync request
            	// lists both newly installed and already present packages. A cancelled run sends
            	// no sync.
            	mInstalledBPackageList.addAll(mAlreadyInstalledBPackageList);	
                ICHostManager.getInstance().mHMProviderService.requestSyncInstallPackageList(mInstalledBPackageList);
            }
            
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // progress[1] is the percent string built in doInBackground, so parseInt always
            // receives digits.
            onUpdate(progress[0], Integer.parseInt(progress[1]));
        }

        /**
         * Also called directly from onForceStop, so it runs on the caller's thread. Setting
         * isCancel is what ends the busy wait in doInBackground; cancel(true) alone does not.
         */
        protected void onCancelled() {
            super.cancel(true);
            isCancel = true;
            onProgressCancel(2);
        }

        /**
         * Reports completion after the background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Reports only when not cancelled. The deleted list is passed whenever reinstalls ran,
            // even if empty. With no candidates it is passed only when non-empty, otherwise null.
            // Example: no candidates and two dropped entries gives the two names; none dropped
            // gives null.
            if (!isCancel && !bRestoreFail) {
                if (isNoInstallApp) {
                    if (mDeletedPackageList.size() > 0) {
                        onProgressComplete(2, mDeletedPackageList);
                    } else {
                        onProgressComplete(2, null);
                    }
                } else {
                    onProgressComplete(2, mDeletedPackageList);
                }

            }
        }

        /**
         * Invokes onCancelled itself instead of cancel(), so the cancel report and the isCancel
         * flag take effect at once.
         */
        public void onForceStop() {
            mRestoreProgress.onCancelled();

        }
    }
    
    /**
     * Fills restoreClockList, restoreWAppList, reInstallList, mDeletedPackageList and
     * mAlreadyInstalledBPackageList. It may rewrite both XML files and the preference stores. Any
     * exception escaping the inner handlers stops the scan and leaves the lists as far as they
     * were filled.
     */
    private void reInstallCount() {
        try {
            String fileName = "clocklist.xml";
            // Both XML files live in the folder returned for the current device type; the same
            // folder is used for reading and rewriting.
            String filePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext) + File.separator + fileName;
            restoreClockList = new ArrayList<ClocksInfo>();
            reInstallList = new ArrayList<ReinstallInfo>();

            // readXML file
            readClockListXML(filePath, restoreClockList);
            // read device type
            String deviceId = ICHostManager.getInstance().getConnectedWearableDeviceID();
            // The device type is resolved once and reused for every wgt file check below;
            // getDeviceType returns "" rather than null when it is unknown.
            String DeviceType = getDeviceType(deviceId);

            // Created here and appended to by the watch-app section further down, so it ends up
            // holding dropped clocks and dropped apps together.
            mDeletedPackageList = new ArrayList<String>();
            // The loop bound is a local copy, because entries are removed from the list during the
            // loop.
            for (int i = 0, restoreClockList_count = restoreClockList.size(); i < restoreClockList_count; i++) {
                InputStream xmlData = null;
                // Preloaded entries are neither queued nor dropped; they are left as read.
                if (!restoreClockList.get(i).getPreloadState()) {
                	// installed_clock_app maps bPackage to hPackage and hPackage to bPackage;
                	// "empty" marks a bPackage with no recorded hPackage.
                	SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", 0);
                	String bPackage = restoreClockList.get(i).getPackageName(); 
                	String hPackage = prefsInstalledClock.getString(bPackage, "empty");
                	Log.d(TAG, "pref_log reInstallCount() check pref installed_clock_app " + bPackage + " " + hPackage);
                	// a wgt-only app counts as present when it is installed and its wgt file exists
                	boolean wgtFileexist = isWgtFileExists(bPackage, DeviceType); 
					// An entry is dropped when its hPackage is not installed here and it is not a
					// wgt-only app that is both installed and has its wgt file on disk. If either
					// holds, the entry is kept.
					if (!isInstalledApplication(hPackage)
							&& !(PackageManager.getInstance().isWgtOnlyApp(bPackage)
									&& PackageManager.getInstance().isWgtOnlyAppInstalled(bPackage)
									&& wgtFileexist  )) {
                        String deletePackage = restoreClockList.get(i).getPackageName();
                        String deleteName = restoreClockList.get(i).getName();
                        // After removing index i, stepping i and the bound back by one visits the
                        // element that moved into slot i. Example: size 3, remove index 1, i
                        // becomes 0 and bound 2, so the next pass reads the former index 2.
                        restoreClockList.remove(i);
                        i--;
                        restoreClockList_count--;
                        mDeletedPackageList.add(deleteName);
                        Log.d(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());

                        // The file is parsed again for each dropped entry, so each removal starts
                        // from the file as last written.
                        try {
                            xmlData = new BufferedInputStream(new FileInputStream(filePath));
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                            Document doc = docBuilder.parse(xmlData);

                            // find the item of the deleted package
                            NodeList nodelist = doc.getElementsByTagName("item");
                            // The count is read once; the loop breaks right after a removal, so
                            // the shrinking live list is not read past the removed node.
                            int nodelist_count = nodelist.getLength();
                            for (int j = 0; j < nodelist_count; j++) {
                                Element item = (Element) nodelist.item(j);
                                String tempPackageName = ((Element) item.getElementsByTagName("PackageName")
                                        .item(0)).getTextContent();
                                String isShowState = ((Element) item.getElementsByTagName("IsShown")
                                        .item(0)).getTextContent();
                                // Only the first item with a matching PackageName is removed.
                                if (tempPackageName.equals(deletePackage)) {
                                    SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
                                    // Both directions of the mapping are removed, but only when an
                                    // hPackage was recorded for this bPackage.
                                    if (!hPackage.equals("empty")) {
                                        edInstalledClock.remove(hPackage);
                                        edInstalledClock.remove(bPackage);
                                        edInstalledClock.commit();
                                        Log.d(TAG, "pref_log reInstallCount() edit pref installed_clock_app");
                                    }
                                    // The removed item has to leave the DOM before the write-back
                                    // below, which saves the document in place of the file.
                                    item.getParentNode().removeChild(item);
                                    removeWGTApp(bPackage);

                                    // the removed clock was shown, so show the default clock instead
                                    if (isShowState.equals("true")) {
                                        // getElementsByTagName returns a live list, so this search
                                        // no longer sees the removed item. If
                                        // DEFAULT_CLOCK_PKGNAME is not stored, equals(null) never
                                        // matches and no clock is marked shown.
                                        for (int k = 0; k < nodelist.getLength(); k++) {
                                            Element tempItem = (Element) nodelist.item(k);
                                            String clockPackageName = ((Element) tempItem.getElementsByTagName("PackageName")
                                                    .item(0)).getTextContent();
                                            SharedPreferences sharedPref = mContext.getSharedPreferences("DeviceInfo", 0);
                                            String defaultClockPkgName = sharedPref.getString("DEFAULT_CLOCK_PKGNAME", null);
                                            Log.d(TAG, "defaultclockPackage :: " + defaultClockPkgName);
                                            // The default clock's IsShown becomes true and it
                                            // becomes the current clock package.
                                            if (clockPackageName.equals(defaultClockPkgName)) {
                                                Element idleClock = (Element) nodelist.item(k);
                                                ((Element) idleClock.getElementsByTagName("IsShown").item(0))
                                                        .setTextContent("true");
                                                mCurClockPackageName = defaultClockPkgName;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // The document is written back over the same file even when no item
                            // matched; the file is then rewritten with the same items.
                            TransformerFactory tr = TransformerFactory.newInstance();
                            Transformer transformer;
                            try {
                                transformer = tr.newTransformer();
                                DOMSource source = new DOMSource(doc);
                                StreamResult result = new StreamResult(new File(filePath));
                                transformer.transform(source, result);
                                if (xmlData != null)
                                    xmlData.close();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("Settings", "XML file Close FAIL!!!");
                            }
                        } catch (ParserConfigurationException e) {
                            Log.e(TAG, "ParserConfigurationException e = " + e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                            e.printStackTrace();
                        } finally {
                            if (xmlData != null)
                                xmlData.close();
                        }
                    } else {
                         // NonPreloadApp_onGear holds bPackage names reported as present on the
                         // wearable. An empty list means every kept entry is queued.
                         int downloaded_App_onGear_count = HMSAPProviderService.NonPreloadApp_onGear.size();
                        if (downloaded_App_onGear_count > 0) {
                            // Entries absent from the wearable list are queued as
                            // ReinstallInfo(name, hPackage, bPackage) for doInBackground.
                            if (!HMSAPProviderService.NonPreloadApp_onGear.contains(bPackage)) {
                                Log.d(TAG, "reInstallCount() new clock need to install on Gear");
                                ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreClockList.get(i).getName(), hPackage, bPackage);
                                reInstallList.add(mReinstallInfo);
                            } else {
                                Log.d(TAG, "reInstallCount() clock already installed on Gear");
                                // A matched name is removed from the shared static list, so a
                                // later duplicate entry with the same bPackage is queued instead
                                // of counted again.
                                HMSAPProviderService.NonPreloadApp_onGear.remove(bPackage);
                                mAlreadyInstalledBPackageList.add(bPackage);
                            }
                        } else {
                            Log.d(TAG, "reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new clock need to install on Gear");
                            ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreClockList.get(i).getName(), hPackage, bPackage);
                            reInstallList.add(mReinstallInfo);
                        }
                    }
                }
            }

            // Same steps as the clock section, but watch apps have no shown state, so removal
            // never has to choose a replacement.
            String wAppFileName = "wapplist.xml";
            String wAppFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext)+ File.separator + wAppFileName;
            restoreWAppList = new ArrayList<WatchAppsInfo>();

            // readXML file
            readWappListXML(wAppFilePath, restoreWAppList);
            for (int i = 0, restoreWAppList_count = restoreWAppList.size(); i < restoreWAppList_count; i++) {
                InputStream xmlData = null;
                Log.d(TAG, "restoreWAppList_count =" + restoreWAppList_count);
                // Preloaded watch apps are skipped like preloaded clocks.
                if (!restoreWAppList.get(i).getPreloadState()) {
                    Log.d(TAG, "reInstallCount() not preload app");
                	SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences("installed_wapp_app", 0);
                	String bPackage = restoreWAppList.get(i).getPackageName(); 
                	String hPackage = prefsInstalledWapp.getString(bPackage, "empty");
                	Log.d(TAG, "pref_log reInstallCount() check pref installed_wapp_app " + bPackage + " " + hPackage);
                	// a wgt-only app counts as present when it is installed and its wgt file exists
                	boolean wgtFileexist = isWgtFileExists(bPackage, DeviceType); 
                    // The keep test is the clock section's drop test inverted: the hPackage is
                    // installed here, or the wgt-only app is installed with its wgt file present.
                    if (isInstalledApplication(hPackage)
							|| ((PackageManager.getInstance().isWgtOnlyApp(bPackage)
									&& PackageManager.getInstance().isWgtOnlyAppInstalled(bPackage)
									&& wgtFileexist  ) )) {
                        // The queue-or-already-present choice matches the clock section and uses
                        // the same shared list.
                        int downloaded_App_onGear_count = HMSAPProviderService.NonPreloadApp_onGear.size();
                        if (downloaded_App_onGear_count > 0) {
                            if (!HMSAPProviderService.NonPreloadApp_onGear.contains(bPackage)) {
                                Log.d(TAG, "reInstallCount() new wapp need to install on Gear");
                                ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreWAppList.get(i).getName(), hPackage, bPackage);
                                reInstallList.add(mReinstallInfo);
                            } else {
                                Log.d(TAG, "reInstallCount() wapp already installed on Gear");
                                HMSAPProviderService.NonPreloadApp_onGear.remove(bPackage);
                                mAlreadyInstalledBPackageList.add(bPackage);
                            }
                        } else {
                            Log.d(TAG, "reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new wapp need to install on Gear");
                            ReinstallInfo mReinstallInfo = new ReinstallInfo(restoreWAppList.get(i).getName(), hPackage, bPackage);
                            reInstallList.add(mReinstallInfo);
                        }
					} else {
						Log.d(TAG, "reInstallCount() provider app absent");

                        // The removal steps sit inside the try, so a parse failure after the list
                        // removal leaves the entry counted as dropped while it stays in the file.
                        try {
                            String deletePackage = restoreWAppList.get(i).getPackageName();
                            String deleteName = restoreWAppList.get(i).getName();
                            // Same index step-back as the clock loop, so the element moved into
                            // slot i is not skipped.
                            restoreWAppList.remove(i);
                            i--;
                            restoreWAppList_count--;
                            mDeletedPackageList.add(deleteName);
                            Log.d(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());

                            // A new stream per dropped entry. The finally below closes it, along
                            // with the close after the write-back.
                            xmlData = new BufferedInputStream(new FileInputStream(wAppFilePath));
                            DocumentBuilderFactory dbf = DocumentBuilderFactory
                                    .newInstance();
                            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                            Document doc = docBuilder.parse(xmlData);

                            // find the item of the deleted package
                            NodeList nodelist = doc.getElementsByTagName("item");
                            int nodelist_count = nodelist.getLength();
                            for (int j = 0; j < nodelist_count; j++) {
                                Element item = (Element) nodelist.item(j);
                                String tempPackageName = ((Element) item.getElementsByTagName(
                                        "PackageName").item(0)).getTextContent();
                                if (tempPackageName.equals(deletePackage)) {
                                    SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();
                                    // Mirrors the clock case: both mapping keys go only when an
                                    // hPackage was recorded.
                                    if (!hPackage.equals("empty")) {
                                        edInstalledWapp.remove(hPackage);
                                        edInstalledWapp.remove(bPackage);
                                        edInstalledWapp.commit();
                                        Log.d(TAG, "pref_log reInstallCount() edit pref installed_wapp_app");
                                    }
                                    // Removes the wgt-only records as well, so a dropped app
                                    // leaves no stored state in the three preference stores.
                                    item.getParentNode().removeChild(item);
                                    removeWGTApp(bPackage);
                                    // the live node list shrank, so stop here
                                    break;
                                }

                            }
                            // Writes the edited document over wapplist.xml, the same file it was
                            // read from.
                            TransformerFactory tr = TransformerFactory.newInstance();
                            Transformer transformer;
                            try {
                                transformer = tr.newTransformer();
                                DOMSource source = new DOMSource(doc);
                                StreamResult result = new StreamResult(new File(wAppFilePath));
                                transformer.transform(source, result);
                                xmlData.close();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d("Settings", "XML file Close FAIL!!!");
                            }
                        } catch (ParserConfigurationException e) {
                            Log.e(TAG, "ParserConfigurationException e = " + e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                            e.printStackTrace();
                        } finally {
                            if (xmlData != null)
                                xmlData.close();
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An installed package is one the Android package manager can return ApplicationInfo for.
     * NameNotFoundException yields false, which is what the "empty" placeholder normally gets.
     */
    private boolean isInstalledApplication(String pkgName){
    	 android.content.pm.PackageManager pm  = mContext.getPackageManager();
    	 
    	 boolean isInstallApp = false;
    	 try {
    		pm.getApplicationInfo(pkgName, android.content.pm.PackageManager.GET_META_DATA);
		    isInstallApp = true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
    	
    	return isInstallApp;
    }

    /**
     * Called by the provider service for a clock install. A result with no current install still
     * releases the wait; success also records the reported package name.
     */
    @Override
    public void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo) {
        if (isInstalled) {
            Log.d(TAG, "onClockInstallResultReceived + clockInfo.getPackageName():" + clockInfo.getPackageName());
            // The pair must be added before addBPackageList, because that method finds the
            // bPackage by searching mPackageNameInfo for this hPackage.
            PackageNameInfo info = new PackageNameInfo(mCurInstallingPackageName, clockInfo.getPackageName());
            mPackageNameInfo.add(info);
            addBPackageList(mCurInstallingPackageName);
            // Set last, so the background loop only moves on after the pair and sync entry are
            // stored.
            isInstallFinish = true;
        } else {
            Log.d(TAG, "clock app install failed");
            isInstallFinish = true;
        }
    }

    /**
     * Same handling as the clock callback, for watch-app install results.
     */
    @Override
    public void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo) {
        if (isInstalled) {
            Log.d(TAG, "onWappsInstallResultReceived + wappInfo.getPackageName():" + wappInfo.getPackageName());
            PackageNameInfo info = new PackageNameInfo(mCurInstallingPackageName, wappInfo.getPackageName());
            mPackageNameInfo.add(info);
            addBPackageList(mCurInstallingPackageName);
            isInstallFinish = true;
        } else {
            Log.d(TAG, "watch app install failed");
            isInstallFinish = true;
        }
    }

    /**
     * Removes from the in-memory wapplist document each downloaded item whose recorded hPackage
     * equals hPackageName, and drops both directions of its mapping from installed_wapp_app.
     */
    private void reMakeWappXML(String hPackageName) {
        Log.d(TAG, "reMakeWappXML hPackageName = " + hPackageName);
        String fileName = "wapplist.xml";
        String filePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext)+ fileName;
        InputStream xmlData = null;
        try {
            xmlData = new BufferedInputStream(new FileInputStream(filePath));
            DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document doc = docBuilder.parse(xmlData);

            // find the items of downloaded apps
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelist_count = nodelist.getLength();
            // Items with PreLoad other than "false" are skipped; the check ignores case.
            for (int j = 0; j < nodelist_count; j++) {
                Element item = (Element) nodelist.item(j);
                String preLoadstatus = ((Element) item.getElementsByTagName("PreLoad").item(0)).getTextContent();
                if (preLoadstatus.equalsIgnoreCase("false")) {
                    String tempPackageName = ((Element) item.getElementsByTagName("PackageName").item(0)).getTextContent();
                    String hPackageNamePref = null;
                    SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences("installed_wapp_app", 0);
                    // The item's PackageName is a bPackage, so this forward lookup gives the
                    // hPackage recorded for it.
                    hPackageNamePref = prefsInstalledWapp.getString(tempPackageName, "empty");
                    Log.d(TAG, "reMakeWappXML hPackageNamePref = " + hPackageNamePref);
                    if (hPackageNamePref.equals(hPackageName)) {
                        // The reverse key, hPackage to bPackage, is read so both keys can be
                        // removed together; nothing is removed when it is missing.
                        String bPackageName = prefsInstalledWapp.getString(hPackageName, "empty");
                        SharedPreferences.Editor edInstalledWapp = prefsInstalledWapp.edit();
                        if (!bPackageName.equals("empty")) {
                            edInstalledWapp.remove(hPackageName);
                            edInstalledWapp.remove(bPackageName);
                            edInstalledWapp.commit();
                            Log.d(TAG, "pref_log reInstallCount() edit pref installed_wapp_app bPackageName = " + bPackageName);
                        }
                        item.getParentNode().removeChild(item);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Removes the clocklist item whose PackageName equals the given name, clears its
     * installed_clock_app mapping and writes the file back.
     */
    private void reMakeClockXML(String hPackageName) {
        Log.d(TAG, "reMakeClockXML hPackageName = " + hPackageName);
        String fileName = "clocklist.xml";
        String filePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext)+ fileName;
        InputStream xmlData = null;
        try {
            xmlData = new BufferedInputStream(new FileInputStream(filePath));
            DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document doc = docBuilder.parse(xmlData);

            // find the item by package name
            NodeList nodelist = doc.getElementsByTagName("item");
            String packageName = null;
            packageName = hPackageName;
            int nodelist_count = nodelist.getLength();
            for (int j = 0; j < nodelist_count; j++) {
                Element item = (Element) nodelist.item(j);
                String tempPackageName = ((Element) item.getElementsByTagName("PackageName").item(0)).getTextContent();
                String isShowState = ((Element) item.getElementsByTagName("IsShown").item(0)).getTextContent();
                // The argument is compared directly with the item's PackageName, so it must be the
                // name stored in the XML.
                if (tempPackageName.equals(packageName)) {
					SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", 0);
					// The given name is used as the key here, so only a mapping stored under it is
					// found and removed together with its partner key.
					String bPackageName = prefsInstalledClock.getString(hPackageName, "empty");
					SharedPreferences.Editor edInstalledClock = prefsInstalledClock.edit();
					if (!bPackageName.equals("empty")) {
						edInstalledClock.remove(hPackageName);
						edInstalledClock.remove(bPackageName);
						edInstalledClock.commit();
						Log.d(TAG, "pref_log reMakeClockXML() edit pref installed_clock_app bPackageName = " + bPackageName);
					}
                    item.getParentNode().removeChild(item);
                   
                    // Runs only when the removed item was the shown clock; on a match
                    // mCurClockPackageName becomes the fixed weatherclock package.
                    if (isShowState.equals("true")) {
                        for (int i = 0; i < nodelist.getLength(); i++) {
                            tempPackageName = ((Element) item.getElementsByTagName("PackageName").item(i)).getTextContent();
                            if (tempPackageName.equals("com.sec.android.widgetapp.watch.weatherclock")) {
                                Element localElement = (Element) nodelist.item(i); // use the i for index
                                Element isShownElement = (Element) localElement.getElementsByTagName("IsShown").item(i); // find ShowState element and set
                                isShownElement.setTextContent("true");
                                mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";
                                break;
                            }
                        }
                    }
                }
            }
            // xmlData is non-null once the stream was opened, so reaching this point means the
            // parse succeeded and the write-back runs.
            if (xmlData != null) {
                TransformerFactory tr = TransformerFactory.newInstance();
                Transformer transformer;
                try {
                    transformer = tr.newTransformer();
                    DOMSource source = new DOMSource(doc);
                    StreamResult result = new StreamResult(new File(filePath));
                    transformer.transform(source, result);
                    if (xmlData != null)
                        xmlData.close();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.d("Settings", "XML file Close FAIL!!!");
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends one ClocksInfo per item element to the given list. A missing file leaves the list
     * untouched without error; a parse or missing-tag failure is logged and keeps the entries read
     * so far.
     */
    private void readClockListXML(String fileName, ArrayList<ClocksInfo> ClockList) throws Exception {
        File file = new File(fileName);
        Log.d(TAG, "readXML file = " + file);
        // Without the file, mCurClockPackageName is not defaulted either, so it keeps its previous
        // value.
        if (file.exists()) {

            InputStream clockListStream = null;
            try {
                clockListStream = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory DbFact = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuild = DbFact.newDocumentBuilder();
                Document doc = docBuild.parse(clockListStream);

                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());

                int nodelist_count = nodelist.getLength();

                // AppName, PackageName, ClassName, ImageFileName, SettingFileName, IsShown and
                // PreLoad are required. A missing one throws, and the catch below ends the read at
                // that item.
                for (int sIndex = 0; sIndex < nodelist_count; sIndex++) {

                    Element clockinfo = (Element) nodelist.item(sIndex);

                    String appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String packname = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String classname = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String imagefilename = clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingfilename = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String isShownText = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                    boolean isShown;
                    // When several items are shown, the last one read becomes the current clock.
                    if (isShownText.equalsIgnoreCase("true")) {
                        isShown = true;
                        mCurClockPackageName = packname;
                    } else {
                        isShown = false;
                    }
                    String preLoadStateText = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean preloadState;
                    if (preLoadStateText.equalsIgnoreCase("true")) {
                        preloadState = true;
                    } else {
                        preloadState = false;
                    }

                    boolean preCheckSettingConditionState = false;
                    NodeList preCheckSettingsConditionNode = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                    // PreCheckSettingsCondition is optional and defaults to false; only "true",
                    // ignoring case, turns it on.
                    if (preCheckSettingsConditionNode.getLength() > 0) {
                        String tempPreCheckSettingCondition =((Element) preCheckSettingsConditionNode.item(0)).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(tempPreCheckSettingCondition) ? true : false;
                    }

					// Group is optional; "unused" is kept when the item has no Group element.
					String inGroup = "unused";
					NodeList itemList = clockinfo.getElementsByTagName("Group");
					if (itemList != null && itemList.getLength() > 0 && itemList.item(0) != null) {
						inGroup = clockinfo.getElementsByTagName("Group").item(0).getTextContent();
					}

					ClocksInfo clock = new ClocksInfo(appname, "test", packname, classname, imagefilename, settingfilename, isShown, preloadState, preCheckSettingConditionState, inGroup);

                    ClockList.add(clock);

                }
                Log.d(TAG, "RESTORE mCurClockPackageName : " + mCurClockPackageName);
                // Falls back to the fixed weatherclock package only when no shown item was found
                // and no earlier value was set.
                if (mCurClockPackageName == null) {
                    mCurClockPackageName = "com.sec.android.widgetapp.watch.weatherclock";
                }
                Log.d(TAG, "clockList size =" + ClockList.size());
                if (clockListStream != null)
                    clockListStream.close();
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clockListStream != null)
                    clockListStream.close();
            }
        }
    }

    /**
     * Appends one WatchAppsInfo per item of wapplist.xml to the given list. A missing file leaves
     * it untouched, and a failure keeps what was read so far.
     */
    private void readWappListXML(String fileName, ArrayList<WatchAppsInfo> wAppList) throws Exception {

        File file = new File(fileName);
        Log.d(TAG, "readXML file = " + file);
        // Unlike the clock reader, no current package is tracked; watch apps carry no IsShown tag.
        if (file.exists()) {
            InputStream clockListStream = null;
            try {
                clockListStream = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory DbFact = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuild = DbFact.newDocumentBuilder();
                Document doc = docBuild.parse(clockListStream);

                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                for (int j = 0; j < nodelist_count; j++) {
                    Element wappinfo = (Element) nodelist.item(j);
                    String appname = wappinfo.getElementsByTagName("AppName").item(
                            0).getTextContent();
                    String classname = wappinfo.getElementsByTagName("ClassName").item(
                            0).getTextContent();
                    String packname = wappinfo.getElementsByTagName("PackageName").item(
                            0).getTextContent();
                    String imagefilename = wappinfo.getElementsByTagName("ImageFileName").item(
                            0).getTextContent();
                    String settingfilename = wappinfo.getElementsByTagName(
                    		"SettingFileName").item(0)
                            .getTextContent();
                    String preLoadStateText = wappinfo.getElementsByTagName("PreLoad").item(
                            0).getTextContent();
                    boolean preloadState;
                    // PreLoad and IsAppWidget are both true only for the text "true" ignoring
                    // case; any other text, empty included, gives false.
                    if (preLoadStateText.equalsIgnoreCase("true")) {
                        preloadState = true;
                    } else {
                        preloadState = false;
                    }
                    String AppWidgetText = wappinfo.getElementsByTagName("IsAppWidget").item(
                            0).getTextContent();
                    boolean isAppWidget;
                    if (AppWidgetText.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    WatchAppsInfo app = new WatchAppsInfo(appname, packname, classname,
                            imagefilename, settingfilename, isAppWidget, preloadState);

                    wAppList.add(app);
                }
                Log.d(TAG,
                        "readXML() installedClockList size = " + wAppList.size());
                if (clockListStream != null)
                    clockListStream.close();

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clockListStream != null)
                    clockListStream.close();
            }
        }
    }

    /**
     * Adds nothing when no pair for this hPackage exists, so a failed install never reaches the
     * sync list.
     */
    private void addBPackageList(String hPackageName) {
        String bPkgName = getBPackageName(hPackageName);
        if(bPkgName != null)
            mInstalledBPackageList.add(bPkgName);
    }

    /**
     * Linear search that returns the first matching pair. If one hPackage was paired twice, the
     * earlier bPackage wins; with no match it returns null.
     */
    private String getBPackageName(String hPkgName) {
        String bPkgName = null;
        int mPackageNameInfo_count = mPackageNameInfo.size();
        for (int i = 0; i < mPackageNameInfo_count; i++) {
            if (hPkgName.equals(mPackageNameInfo.get(i).getHPackageName())) {
                bPkgName = mPackageNameInfo.get(i).getBPackageName();
                break;
            }
        }
        return bPkgName;
    }
    
	/**
	 * Every progress event is forwarded without a null check, so setListener must have been called
	 * first.
	 */
	@Override
	public void onUpdate(String description, int count) 
	{
		mListener.onUpdate(description, count);
	}  
	
	/**
	 * Immutable pair of hPackage and bPackage names held in mPackageNameInfo.
	 */
	private static class PackageNameInfo{
	    private String mHPkgName;
	    private String mBPkgName;  
	    
	    public PackageNameInfo(String HPkgName, String BPkgName) {
	        mHPkgName = HPkgName;
	        mBPkgName = BPkgName;	    
	    }
	    public String getHPackageName(){
	    	return mHPkgName;
	    }
	    public String getBPackageName(){
	    	return mBPkgName;
	    }
	    }
	
	/* Removes the stored entries of a wgt-only app */
	private void removeWGTApp(String gAppId) 
	{
		// The records live in installed_wgt_only_app; nothing is touched for an app that
		// PackageManager does not report as wgt-only.
		SharedPreferences wgtOnlyPref = mContext.getSharedPreferences("installed_wgt_only_app", Context.MODE_PRIVATE);
		
		if(PackageManager.getInstance().isWgtOnlyApp(gAppId))
		{
			SharedPreferences.Editor wgtOnlyEditor = wgtOnlyPref.edit();
			// Each record key is the app id plus a fixed suffix. Each key found is removed, and
			// all removals are applied by the single commit at the end.
			String AppId = gAppId+"_appId";
			String AppVersion = gAppId+"_appVersion";
			String AppIsNew  = gAppId+"_isNew";
			String AppUpdateVersion  = gAppId+"_appUpdateVersion";  /*updated version*/
			String AppUpdateVersionName  = gAppId+"_appUpdateVersionName";  /*updated version name*/
			String AppVersionName = gAppId+"_appVersion"; /*initial version name*/
			
			/*Intial AppId*/
			if(wgtOnlyPref.contains(AppId))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppId);
				wgtOnlyEditor.remove(AppId);
			}
			/*Intial AppId Version*/
			if(wgtOnlyPref.contains(AppVersion))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppVersion);
				wgtOnlyEditor.remove(AppVersion);
			}
			/*Intial AppId VersionName*/
			if(wgtOnlyPref.contains(AppVersionName))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppVersionName);
				wgtOnlyEditor.remove(AppVersionName);
			}
			
			if(wgtOnlyPref.contains(AppIsNew))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppIsNew);
				wgtOnlyEditor.remove(AppIsNew);
			}
			
			if(wgtOnlyPref.contains(AppUpdateVersion))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppUpdateVersion);
				wgtOnlyEditor.remove(AppUpdateVersion);
			}
			/*Update AppId VersionName*/
			if(wgtOnlyPref.contains(AppUpdateVersionName))
			{
				Log.d(TAG, "removeWGTApp removed: " + AppUpdateVersionName);
				wgtOnlyEditor.remove(AppUpdateVersionName);
			}
			wgtOnlyEditor.commit();
		}
	}
	
	 /**
	  * Used to pick the wgt file location. The result is never null: "" stands for an unknown
	  * device type.
	  */
	 public String getDeviceType(String deviceId) {
	        Log.d(TAG, "getDeviceType(" + deviceId + ")");
	        String deviceType = null;

	        // Falls back to the application context so a status lookup is still possible when no
	        // context was given.
	        if (mContext == null)
	        {
	        	mContext = HMApplication.getAppContext();
	        }
	        
	        StatusManager statusManager = StatusManager.getInstance();
	        
	        if (statusManager != null) {
	            if (mContext != null) {
	                DeviceInfo di = statusManager.getWearableStatus(mContext, deviceId);
	                if (di != null) {
	                    deviceType = di.getDeviceType();
	                }
	            }
	        }

	        // Normalises a missing status or device type to "", so callers such as isWgtFileExists
	        // always get a non-null value.
	        if (deviceType == null) {
	            deviceType = "";
	        }
	        Log.d(TAG, "getDeviceType()-->" + deviceType);

	        return deviceType;

	    }
	    
	    /**
	     * True only when PackageManager gives a wgt path for this bPackage and device type and a
	     * file exists at that path. A null path or missing file gives false.
	     */
	    private boolean isWgtFileExists(String bPackageName, String deviceType) {
	    	Log.d(TAG, "isWgtFileExists bPackageName:"+bPackageName);
	    	Log.d(TAG, "isWgtFileExists deviceType:"+deviceType);
			boolean wgtfileexist = false;
			File wgtfile = null;
			// getDeviceType never returns null, so for calls from reInstallCount this check always
			// passes.
			if(deviceType != null){
				String wgtpath = PackageManager.getInstance().getWgtFilePath(bPackageName, deviceType);
				if(wgtpath != null){
					Log.d(TAG, "isWgtFileExists wgtpath:"+wgtpath);
					wgtfile= new File(wgtpath);
				}
				else
					Log.d(TAG, "isWgtFileExists wgtpath null!!!");
				// wgtfile stays null when no path was returned, which yields false without
				// touching the file system.
				if (wgtfile != null &&wgtfile.exists())
					wgtfileexist = true;
			}
			return wgtfileexist;		
	    }	    
	
}
