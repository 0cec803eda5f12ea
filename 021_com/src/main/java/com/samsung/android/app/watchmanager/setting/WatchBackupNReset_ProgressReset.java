/*
 * Wipes the phone-side manager state as part of a watch reset. The public class works out the
 * app's data paths and runs a one-shot AsyncTask. On the UI thread, that task reads the clock and
 * watch-app lists from the external backup folder to build a list of packages to uninstall, then
 * shows a progress dialog. In the background it asks the watch to reset when connected, uninstalls
 * the listed packages, and deletes the backup folder, the app's files folder and most shared
 * preference files. Completion or cancellation goes out once, with stage code 4, through the
 * listener given to setListener, which must be set before the task finishes.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the progress listener interface only to forward each callback to mListener, so the
 * inner task can report through its outer instance.
 */
public class WatchBackupNReset_ProgressReset implements BackupNResetProgressListener {
	private static final String TAG = "WatchBackupNReset_ProgressReset";
    private BackupNResetProgressListener mListener;
    /**
     * Evaluated once at class load; this hidden folder on external storage is both read for the
     * app lists and deleted in step 3 of the reset.
     */
    private static final String BACKUP_PATH = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup";
    /**
     * Only checked for null and used to drop the HFP link after the reset request; the request
     * itself goes through static calls.
     */
    private BManagerConnectionService mConnectionService = null;
	private Context mContext;	
    /**
     * Points at the live shared_prefs folder; the list builders check it to see whether an
     * installed_* preference file still exists.
     */
    private File prefFileDir;
	private PackageController mPackageController;
	/**
	 * Created once per instance, and an AsyncTask can be executed only once, so each instance
	 * supports a single reset run.
	 */
	private ResetProgress mResetProgress;

    public WatchBackupNReset_ProgressReset(Context context, BManagerConnectionService mConnectionService) {
        mContext = context ;
        this.mConnectionService = mConnectionService;      
        String temp = mContext.getFilesDir().getPath();
        // Drops the last six characters, so a files path such as "/data/data/pkg/files" becomes
        // the data root "/data/data/pkg".
        String rootofSrc = temp.substring(0, temp.length() - 6);   
        prefFileDir =  new File(rootofSrc + "/shared_prefs/");
        mResetProgress = new ResetProgress();
    }

    public void setListener(BackupNResetProgressListener mProgressListener) {
        mListener = mProgressListener;
    }

    /**
     * Call from the UI thread, since onPreExecute builds and shows a dialog; a second call on the
     * same instance throws IllegalStateException from AsyncTask.
     */
    public void ResetStart() {
        Log.d(TAG, "ResetStart");
		mResetProgress.execute();
	}

    /**
     * Does not cancel the running task; it only clears the restore-set handler on the static
     * backend service, if one exists.
     */
    public void ResetStop() {
        Log.d(TAG, "ResetStop");
        if(BManagerConnectionService.mBackendService != null) {
		    BManagerConnectionService.mBackendService.setRestoreSetHandler(null);
	    }
    }
	
	/**
	 * The String type parameters go unused: no arguments are read, no progress is published and
	 * the result is always null.
	 */
	private class ResetProgress extends AsyncTask<String, String, String> {
		private Dialog pDialog;
		private Animation progressAnimation;
		private ImageView progressView;
		/**
		 * Set only by onCancelled, so that onPostExecute does not also report completion after a
		 * cancel was reported.
		 */
		boolean isCancel = false;
		/**
		 * Filled on the UI thread in onPreExecute and read on the worker thread; entries may be
		 * the placeholder "empty" when a lookup fails.
		 */
		private ArrayList<String> removeAppList = new ArrayList<String>(); 
		private TextView tvLoading;

		/**
		* Before starting background thread Show Progress Bar Dialog
		* */
		@Override
		protected void onPreExecute() {
			try{
				// Both lists must be read before doInBackground runs, because step 3 deletes the
				// backup folder and the shared_prefs they depend on.
				addClockListToRemove();
                addWappListToRemove();
				showDialog();
			} catch(Exception e) {
			    Log.d(TAG, "ResetProgress onPreExecute Exception e = " + e);
			}
			super.onPreExecute();
		}

		/**
		 * Resets the watch, uninstalls the listed apps and deletes the local data in background thread
		 * */
		@Override
		protected String doInBackground(String... arg) {
			// Runs four steps in order: reset request, uninstalls, folder deletion, then clearing
			// the list; an exception at any point skips the rest.
			try {
        Log.d(TAG, "step 1. send reset message"); 
			// With no watch connection the request is skipped, but the local uninstall and delete
			// steps still run.
			if(BManagerConnectionService.getConnectionState() ) {
				Log.d(TAG, "send ResetDeviceReqMessage...");						
				if(WatchBackupNReset_ProgressReset.this.mConnectionService != null) {
					Log.d(TAG, "ResetDeviceReqMessage start.");	
					
					if (BManagerConnectionService.mBackendService != null) {
		      			ManagerProviderService.requestResetDevice();
						// The two-second pause blocks only the worker thread, delaying the HFP
						// disconnect and the later steps, not the UI.
						Thread.sleep(2000);						
						
						// A false return is only logged and does not stop the reset.
						if(WatchBackupNReset_ProgressReset.this.mConnectionService.disconnectHFP()) {
							Log.d(TAG, "Disconnected hfp!!");
						} else {
							Log.d(TAG, "Alread disconnected or ??");
						}
					} else {
						Log.d(TAG, "mConnectionService.getServicetoBackendService() is null. so sync is failed.");
					}
				} else {
					Log.d(TAG, "mConnectionService is null. so ResetDeviceReqMessage is failed.");
				}
			}

			int appSize = removeAppList.size();
			Log.d(TAG, "step 2. remove apps " + appSize); 
			// A fresh controller per run; its callback only logs return codes, so a failed
			// uninstall never halts or changes the reset.
			mPackageController = new PackageController(mContext);
			mPackageController.SetOnStatusReturned(new OnstatusReturned(){	
				@Override
				public void packageInstalled(String packageName, int returnCode) {
					Log.d(TAG, packageName + " install result "  + returnCode); 
				}		
				@Override
				public void packageUninstalled(String packageName,int returnCode) {
					Log.d(TAG, packageName + " uninstall result "  + returnCode); 
				}
			});


		// Packages go out in list order: clock entries first, then watch-app entries, as built in
		// onPreExecute.
		for(int i = 0; i < appSize; i++) {			
			uninstallByPackageName(removeAppList.get(i));			
		}

    Log.d(TAG, "step 3. delete backup folder"); 
		// true removes the backup folder itself, so the clock and wapp lists cannot be rebuilt
		// after this point.
		deleteDir(BACKUP_PATH,true);
		String temp = mContext.getFilesDir().getPath();
    String rootofSrc = temp.substring(0, temp.length() - 6);
    
    // false empties the files folder but keeps the folder.
    deleteDir(rootofSrc + "/files/", false);
    // Uses the preference-specific delete so that the device identity, version and last-connection
    // files survive the reset.
    deletePrefDir(rootofSrc + "/shared_prefs/", false);
    
    Log.d(TAG, "step 4. complete"); 	
		removeAppList.clear();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}		
			return null;
		}

		@Override
		protected void onCancelled() {
				// Reports the cancel with stage 4 and sets isCancel so that the completion report
				// is suppressed.
				isCancel = true;
				closeDialog();
				onProgressCancel(4);
				super.cancel(true);				
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * Runs on the UI thread after doInBackground returns, even if that step caught an
		 * exception.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			// after complete background progress, dismiss dialog
			if(!isCancel ) {			
				closeDialog();
				onProgressComplete(4,null);
			}
		}
		
		/**
		 * Builds the progress view from a layout and spins its image with a rotate animation; the
		 * dialog uses the dark theme on phones and the light theme on tablets, and cannot be
		 * dismissed with back.
		 */
		private void showDialog() {
			Log.d(TAG, "startConnect");
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.installprogressdialog, null);	
			
			progressView = (ImageView) v.findViewById(R.id.progressBar2);
                        tvLoading = (TextView)v.findViewById(R.id.tv2);
                        tvLoading.setText(R.string.bnr_resetting);
			progressView.setImageResource(R.drawable.tw_widget_progressbar_holo_dark);
			progressAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);    	
		    progressAnimation.setFillAfter(true);
		    progressAnimation.setRepeatMode(Animation.RESTART);
		    progressView.startAnimation(progressAnimation);
	    progressAnimation.setRepeatCount(Animation.INFINITE);
	    if(!Utilities.isTablet()) {
				pDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setTitle(mContext.getString(R.string.bnr_reset))
					.setView(v)
					.setCancelable(false).create();
		} else {
				pDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle(mContext.getString(R.string.bnr_reset))
					.setView(v)
					.setCancelable(false).create();
		}
	
		pDialog.show();	
		}
		
		/**
		 * Nulls pDialog after dismissing it, so a later call only cancels the animation.
		 */
		private void closeDialog() {
			progressAnimation.cancel();
			if(pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
				pDialog = null;
			}
		}

        /**
         * Reads each item of clocklist.xml and skips those whose PreLoad is "true". Each remaining
         * PackageName is mapped to a phone package through the installed_clock_app preference. If
         * the live preference file is gone, that preference is first rebuilt from the backup copy,
         * and the result is kept only if isWatchApp accepts it. The preference is then emptied and
         * its file deleted.
         */
        private void addClockListToRemove() throws Exception
        {
            Log.d(TAG, "addClockListToRemove start");
            InputStream clocklistfis = null;
            try {             
                String clockFile = BACKUP_PATH + "/files/" + "clocklist.xml";
                File file = new File(clockFile);
                
                // When clocklist.xml is absent nothing is added, and the installed_clock_app
                // preference is left untouched.
                if(file.exists()){
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();
                                
                SharedPreferences prefsInstalledClock = mContext.getSharedPreferences("installed_clock_app", 0);
                Log.d(TAG, "pref_log addClockListToRemove() check pref " + "installed_clock_app");
                Log.d(TAG, "clock list count " + nodelist_count);
                for(int i = 0; i < nodelist_count; i ++ ) {
                	Element clockinfo = (Element)nodelist.item(i);
                	// An item lacking a PackageName or PreLoad child throws here; the catch below
                	// ends the loop, so the later items are never added.
                	String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                	String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                	Log.d(TAG, "clock package "  + packageName + " " + preLoad);
                	if (!preLoad.equalsIgnoreCase("true")) {
                		String packageAdd = "empty";  
                	    // The file check decides the source: if the file exists, the cached
                	    // preference is read directly with no isWatchApp check.
                	    if(new File(prefFileDir + "/" + "installed_clock_app" + ".xml").exists()) {
               	        packageAdd = prefsInstalledClock.getString(packageName, "empty");
                	    } else {
                		    Map<String, String> map = new HashMap<String, String>();
                		    map.clear();
                		    File installedClock = new File(BACKUP_PATH + "/prefs/" + "installed_clock_app" + ".xml");
                		    // A missing or unparsable backup file leaves the map empty, so the
                		    // lookup below falls back to "empty".
                		    parseXML(installedClock, map);
                		    // For example, "installed_clock_app.xml" becomes the preference name
                		    // "installed_clock_app".
                		    saveSharedPreference(installedClock.getName().replace(".xml", ""), map);
                		    // The values are visible at once because apply() in
                		    // saveSharedPreference updates the in-memory preferences before the
                		    // disk write.
                		    SharedPreferences  prefsInstalledClockFromBackup = mContext.getSharedPreferences("installed_clock_app", 0);
                		    packageAdd = prefsInstalledClockFromBackup.getString(packageName, "empty");
                		    if (!isWatchApp(packageAdd)) { packageAdd = "empty"; }
                    	}		
                		// Entries that fell back to "empty" are still added, so each non-preloaded
                		// item adds exactly one entry.
                		removeAppList.add(packageAdd);
                		Log.d(TAG, "package added to remove list");
                	}          
            }
            // Clearing through the editor with a synchronous commit empties the cached preference
            // too; deleting the file alone would leave old keys in memory.
            SharedPreferences prefsInstalledClockTmp = mContext.getSharedPreferences("installed_clock_app", 0);
            SharedPreferences.Editor editorprefsInstalledClock = prefsInstalledClockTmp.edit();
            editorprefsInstalledClock.clear();
            editorprefsInstalledClock.commit();
            File installedClockFileTmp = new File(prefFileDir + "/" + "installed_clock_app" + ".xml");
            installedClockFileTmp.delete();
            }            
            } catch (Exception e){
                // All failures, including XML parse errors, are logged here rather than
                // propagated; only close() in finally can still throw.
                Log.d(TAG, "addClockListToRemove Exception e = " + e);               
            } finally {
                if(clocklistfis != null) { clocklistfis.close(); }
            }
        }

        /**
         * Same procedure as the clock list, applied to wapplist.xml and the installed_wapp_app
         * preference, adding to the same removeAppList.
         */
        private void addWappListToRemove() throws Exception
        {
            Log.d(TAG, "addWappListToRemove start");
            InputStream clocklistfis = null;
            
            try {            
            
           String wappFile = BACKUP_PATH + "/files/" + "wapplist.xml";
            File file = new File(wappFile);
            
            if(file.exists()){            
            clocklistfis = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(clocklistfis);
            NodeList nodelist = doc.getElementsByTagName("item");
            int nodelist_count = nodelist.getLength();

            SharedPreferences prefsInstalledApp = mContext.getSharedPreferences("installed_wapp_app", 0);
            Log.d(TAG, "pref_log addClockListToRemove() check pref " + "installed_wapp_app");
            Log.d(TAG, "wapp list count " + nodelist_count);
            for(int i = 0; i < nodelist_count; i ++ ) {
                Element clockinfo = (Element)nodelist.item(i);
                String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                Log.d(TAG, "clock package "  + packageName + " " + preLoad);
                if (!preLoad.equalsIgnoreCase("true")) {
                    String packageAdd = "empty";
                    // Checked inside the loop, but after the first fallback rebuild via
                    // saveSharedPreference, later items see whichever state the file is in by
                    // then.
                    File installedWappFile = new File(prefFileDir + "/" + "installed_wapp_app" + ".xml");
                    if(installedWappFile.exists()) {
                    packageAdd = prefsInstalledApp.getString(packageName, "empty");
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.clear();
                        File installedWapp = new File(BACKUP_PATH + "/prefs/" + "installed_wapp_app" + ".xml");
                        parseXML(installedWapp, map);
                        saveSharedPreference(installedWapp.getName().replace(".xml", ""), map);
                        SharedPreferences  prefsInstalledWappFromBackup = mContext.getSharedPreferences("installed_wapp_app", 0);
                        packageAdd = prefsInstalledWappFromBackup.getString(packageName, "empty");
                        if (!isWatchApp(packageAdd)) { packageAdd = "empty"; }
                    }
                	
                    removeAppList.add(packageAdd);
                    Log.d(TAG, "package added to remove list");
                }
            } 
        // Empties the cached preference with a synchronous commit before deleting its file, as the
        // clock list does.
        SharedPreferences prefsInstalledWappTmp = mContext.getSharedPreferences("installed_wapp_app", 0);
        SharedPreferences.Editor editorprefsInstalledWapp = prefsInstalledWappTmp.edit();                   
        editorprefsInstalledWapp.clear();
        editorprefsInstalledWapp.commit();
        File installedWappFileTmp = new File(prefFileDir + "/" + "installed_wapp_app" + ".xml");
        installedWappFileTmp.delete();
        }            
        } catch (Exception e){
            Log.d(TAG, "addWappListToRemove Exception e = " + e);               
        } finally {
            if(clocklistfis != null) {clocklistfis.close();}
        }
       }
        
        /** True for an installed app that asks for the watch app permission, the mark of a phone-side watch app. */
        private boolean isWatchApp(String packageName) {
            try {
                String[] permissions = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                return permissions != null && Arrays.asList(permissions).contains("com.samsung.wmanager.APP");
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * The reflection failures from PackageController are printed and swallowed, so one bad
         * package does not stop the loop in doInBackground.
         */
        private void uninstallByPackageName(String packageName) {
    		try {
    			mPackageController.uninstallPackage(packageName);
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		}
    	}       
            
        /**
         * Merges the map into the named preference without clearing existing keys; apply() writes
         * to disk asynchronously but updates memory at once.
         */
        private void saveSharedPreference(String prefName, Map<String, String> map) {				
			if (Utilities.DEBUGGABLE()) {
				Log.d(TAG, "saveSharedPreference: prefName file = "
						+ prefName);
			}
			SharedPreferences sp = mContext.getSharedPreferences(
					prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				editor.putString(key, map.get(key));
			}
			editor.apply();
		}
                
        /**
         * Reads a shared-preferences XML file of the form <map><string name="k">v</string></map>
         * into map as k to v. Only string entries are read. A missing file leaves map unchanged,
         * and a parse failure is logged while keeping any entries already added.
         */
        private void parseXML(File file, Map<String, String> map) throws Exception
		{
			if (Utilities.DEBUGGABLE()) {
				Log.d(TAG, "parseXML: readXML file = " + file);
			}
			InputStream fis = null;
			if (file.exists()) {
				try {
					fis = new BufferedInputStream(new FileInputStream(file));
					DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
					Document doc = docBuilder.parse(fis);
					NodeList nodelist_map = doc.getElementsByTagName("map");

					//only one "map" exist
					Element nodeMap = (Element) nodelist_map.item(0);
					NodeList strings = nodeMap.getElementsByTagName("string");
					String appname,packageName;
					Element clockinfo;

					Log.d(TAG, "parseXML: length "
							+ strings.getLength());
					for (int i = 0; i < strings.getLength(); i++) {
						clockinfo = (Element) strings.item(i);
						appname = clockinfo.getAttribute("name");
						packageName = clockinfo.getTextContent();
						if (Utilities.DEBUGGABLE()) {
							Log.d(TAG, "parseXML: appname:"
									+ appname + ", packageName:"
									+ packageName);
						}
						map.put(appname, packageName);
					}
				}catch (ParserConfigurationException e) {
					Log.e(TAG, "ParserConfigurationException e = " + e);
				} catch(Exception e) {
					Log.e(TAG, "Exception e = " + e);
				} finally {
					if (null != fis) {
						fis.close();
					}
				}
			}
		}
	}    
    
    /**
     * Recursively empties path, deleting the path itself only when deleteBaseFolder is true; a
     * path that does not exist returns at once.
     */
    private void deleteDir(String path, boolean deleteBaseFolder){
    	Log.d(TAG, "DeleteDir path = " + path);
        File file = new File(path);   

        File[] childFileList = null;

        if(file != null) {
            if(file.exists()){
                childFileList = file.listFiles();
            }else{
                Log.d(TAG, "deleteDir path not exist!!");
                return;
            }

            // listFiles() returns null for a plain file or an I/O error; then only the base
            // deletion below can apply.
            if(childFileList!=null){
                Log.d(TAG, "deleteDir childFileList len = " + childFileList.length);
                for(File childFile : childFileList){
                    if(childFile.isDirectory()){
                        // Subfolders are always removed along with their contents, whatever
                        // deleteBaseFolder says.
                        deleteDir(childFile.getAbsolutePath(), true);     //하위 디렉토리 루프
                    }
                    else{
                        boolean childFileDeleteCheck = false;
                        // A failed delete is only logged; the loop continues with the next file.
                        childFileDeleteCheck = childFile.delete();   //하위 파일삭제
                        Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                    }
                }  
            }

            if(deleteBaseFolder){
            	boolean fileDeleteCheck = file.delete();  //root 삭제
                Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
            }
        }
    }

    /**
     * Same walk as deleteDir, except that three named files directly under path are kept;
     * subfolders are handed to deleteDir, so the exclusion does not apply inside them.
     */
    private void deletePrefDir(String path, boolean deleteBaseFolder){
    	Log.d(TAG, "DeleteDir path = " + path);
        File file = new File(path);   

        File[] childFileList = null;

        if(file != null) {
            if(file.exists()){
                childFileList = file.listFiles();
            }else{
                Log.d(TAG, "deleteDir path not exist!!");
                return;
            }

            if(childFileList!=null){
                Log.d(TAG, "deleteDir childFileList len = " + childFileList.length);
                for(File childFile : childFileList){
                    if(childFile.isDirectory()){
                        deleteDir(childFile.getAbsolutePath(), true);     //하위 디렉토리 루프
                    }
                    else{
                    	// For example, WatchId.xml is kept while installed_clock_app.xml would be
                    	// deleted, if the list builders had not already removed it.
                    	if(!childFile.getName().equals("WatchId.xml") && 
                    			!childFile.getName().equals("app_version.xml") &&
                    			!childFile.getName().equals("LastConnectedDeviceInfo.xml")) {
                    		boolean childFileDeleteCheck = false;
                    		childFileDeleteCheck = childFile.delete();   //하위 파일삭제
                    		Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
                    	}
                    }
                }  
            }

            if(deleteBaseFolder){
            	boolean fileDeleteCheck = file.delete();  //root 삭제
                Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
            }
        }
    }



    /**
     * Called by the inner task with stage 4 and a null package list; mListener must be set by
     * then.
     */
    @Override
	public void onProgressComplete(int where, ArrayList<String> packageList) {
        mListener.onProgressComplete(where, packageList);
	}

	@Override
	public void onProgressRetry(int where) {
        mListener.onProgressRetry(where);
	}

	@Override
	public void onProgressError(int where, int error) {
        mListener.onProgressError(where, error);
    }

	/**
	 * Reached only from onCancelled, which also passes stage 4.
	 */
	@Override
	public void onProgressCancel(int where) {
        mListener.onProgressCancel(where);
    }
}
