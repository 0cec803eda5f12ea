/*
 * Copies the app's private files and shared preferences on a background AsyncTask to a hidden
 * backup folder on external storage, then reports the outcome to a registered listener. A caller
 * sets the listener and then calls BackupStart. The task checks the storage, requires two list
 * files to exist, recreates the backup folders, and copies each allowed file, leaving the copy
 * read-only. On success or cancel it forwards to the listener with code 1, which is
 * BNR_FROM_BACKUP. The constructor fixes the source and destination paths, and the inner task
 * shares them.
 */
package com.samsung.android.app.watchmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WatchBackupNReset_ProgressBackup implements BackupNResetProgressListener{
	private final static String TAG = "WatchBackupNReset_ProgressBackup";

	/**
	 * Receives every forwarded callback. It is used without a null check, so setListener must be
	 * called before the task completes or is cancelled.
	 */
	private BackupNResetProgressListener mListener;

	public void setListener(BackupNResetProgressListener listener) {
		this.mListener = listener;
	}

	/**
	 * Holds the task from the latest BackupStart call; each call builds a new task because an
	 * AsyncTask instance runs only once.
	 */
	private BackUpProgress mBackUpProgress;
	public static final int progress_bar_type = 0;
	private Context mContext;
	
	public WatchBackupNReset_ProgressBackup(Context context) {
		super();
		mContext = context;
		String temp = mContext.getFilesDir().getPath(); 
		Log.d(TAG, "temp= " + temp);
		// For a files directory of /data/data/x/files this gives /data/data/x, the parent under
		// which both files/ and shared_prefs/ are read.
		rootofSrc = temp.substring(0, (temp.length()-6)); // strip the trailing "/files"
		// The backup tree is .BManager_backup at the external storage root, with files and prefs
		// subfolders that mirror the two source folders.
		rootofDest = Environment.getExternalStorageDirectory().getPath()  + "/" + ".BManager_backup";
		rootofDest_files = rootofDest + "/" + "files";
		rootofDest_prefs = rootofDest + "/" + "prefs";
	}

	public void BackupStart() {
		mBackUpProgress = new BackUpProgress(mContext);
		mBackUpProgress.execute();
	}

	/**
	 * These four callbacks only forward to mListener; the inner task calls them on the UI thread
	 * with code 1.
	 */
	@Override
	public void onProgressComplete(int where, ArrayList<String> p) {
		this.mListener.onProgressComplete(where, p);

	}

	@Override
	public void onProgressRetry(int where) {
		this.mListener.onProgressRetry(where);

	}

	@Override
	public void onProgressError(int where, int message) {
		this.mListener.onProgressError(where, message);
	}


	@Override
	public void onProgressCancel(int where) {
		this.mListener.onProgressCancel(where);
	}

	private final String rootofSrc;
	private final String rootofDest;
	private final String rootofDest_files;
	private final String rootofDest_prefs;
	/**
	 * Shared-preference file names that are left out of the prefs copy.
	 */
	private final String appcesorryFile = "appcessoryservices.xml";
	private final String dummyApkInstalled = "dummy_apk_installed.xml";
	private final String unInstallFromBmanager = "uninstall_from_Bmanager.xml";
	private final String unInstallFromWhere = "uninstall_from_where.xml";
	private final String bSideUnInstallFinishChecker = "bside_uninstall_finish_checker.xml";
	private final String preparedInstallFromSamsungApps = "prepared_install_from_samsungapps.xml";
	private final String watchidFile = "WatchId.xml";
	private final String lastConnInfoaFile = "LastConnectedDeviceInfo.xml";
	private final String appVerFile = "app_version.xml";
	/**
	 * Entries of the files folder that are left out of the files copy.
	 */
	private final String featuredlistforGM = "featuredlistforGM.xml";
	private final String featuredlistforWMS = "featuredlistforWMS.xml";
	private final String notification_blockingmode = "notification_result_for_sending_blockingmode.xml";
	
//=========================================================================================	
	//back up progress	
	class BackUpProgress extends AsyncTask<String, String, String> {

		/**
		 * Outcome flags that doInBackground sets and onPostExecute reads; when several are set,
		 * isCancel wins, then bBackupFail, then bEmptyFile.
		 */
		boolean bBackupFail = false;
		boolean bEmptyFile = false;
		boolean isCancel = false;
		public BackUpProgress(Context context){
			// Replaces the outer class's mContext, which the task then uses for the preferences
			// and for the failure toast.
			mContext = context;
		}
		TextView tvLoading;

		TextView tvPer;
		ProgressBar progressBar;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			

		}
		/**
		 * Runs off the UI thread and reports only through the flags. It always returns null, so
		 * onPostExecute always receives null.
		 */
		@Override
		protected String doInBackground(String... arg) {
			try {
				// Check writabe SD_Card
				if(CheckwritableSDCard() == false) {
					// Storage that is not mounted read-write fails the backup before anything on
					// disk is touched.
					Log.d(TAG, "CheckwritableSDCard is false !!");
					bBackupFail = true;
				} 
				else {
					Log.d(TAG, "rootofDest = " + rootofDest);
					// Both list files must exist under files/, or the backup stops with bEmptyFile
					// set; this check comes before the old backup is deleted, so a missing file
					// leaves the previous backup intact.
					File f = new File(rootofSrc + "/files/clocklist.xml");
					File f2 = new File(rootofSrc + "/files/wapplist.xml");
					// Check imotant file existance
					if(f.exists() && f2.exists()) {
						// Prepare writing directory in SD_Card (make file in SD_Card)
						if(!prepareBackupDataDirectory()){
							Log.d(TAG, "backup fail !! reason : directory");
							bBackupFail = true;
						}
						else {
							// Store model name for backup
							SharedPreferences mDeviceInfoPref = mContext.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
							SharedPreferences mBackUpPref = mContext.getSharedPreferences("InfoForBackUp", Context.MODE_PRIVATE);
							// The model name is committed synchronously into InfoForBackUp before
							// shared_prefs is listed, so its XML file exists in time to be copied
							// with the other preferences. A missing MODEL_NAME is stored as an
							// empty string.
							SharedPreferences.Editor editor = mBackUpPref.edit();
							editor.putString("MODEL_NAME", mDeviceInfoPref.getString("MODEL_NAME", ""));
							editor.commit();
							
							Log.d(TAG, "rootofSrc= " + rootofSrc);
							File target = null;

							// File Backup
							File fv= new File(rootofSrc + "/files/");
							File fv_p= new File(rootofSrc + "/shared_prefs/");
							File[] v = fv.listFiles();
							// Grows once for each chunk after which the stream reports nothing
							// left, counted across both loops; it is only logged.
							long count = 0;
							if (v != null) {
								Log.d(TAG, "file list count= " + v.length + "rootofSrc= " + rootofSrc + " rootofDest= " + rootofDest);
								for (File file : v)
				                {
									target = new File(rootofDest_files + "/" + file.getName());
									// do not back up featuredlistforGM, featuredlistforWMS and the blocking mode result
									if (file.getName().equals(featuredlistforGM) || file.getName().equals(featuredlistforWMS) ||
											file.getName().equals(notification_blockingmode)) {
										continue;
									}
									boolean targetfile_create_ok = false;
									boolean targetfile_setReadyonly_ok = false;
									try {						
										// createNewFile returns false when the file already
										// exists, and that result is only logged. The
										// FileOutputStream below creates or truncates the target
										// either way.
										targetfile_create_ok = target.createNewFile();
										Log.d(TAG,"saveFileCreateFileCheck = " + targetfile_create_ok);
									} catch (IOException e) {
										e.printStackTrace();
									} 
									
									BufferedInputStream bis = null;
									BufferedOutputStream bos = null;
									try {
										bis = new BufferedInputStream(new FileInputStream(file));
										bos = new BufferedOutputStream(new FileOutputStream(target));
										
										Log.d(TAG, "bis.available()= " + bis.available());
										int nSize = 1024;
										byte[] buffer = new byte[nSize];
										int len;
										
										// Copies in 1024-byte chunks until end of stream. For a
										// 2500-byte file the reads normally return 1024, 1024 and
										// 452 bytes; after the last read available() is 0, so
										// count rises by one and the thread pauses 50 ms.
										while( (len = bis.read(buffer, 0, nSize)) != -1) {
											if(len == 0)
												break;
											Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
								            bos.write(buffer, 0, len);
								            if(bis.available() == 0) {
								            	count++;
								            	Thread.sleep(50);
								            }
								        }
										Log.d(TAG, "doInBackground count : " + count);
									} catch (Exception e) {
										e.printStackTrace();
										// Any failure while copying, including an interrupted
										// sleep, marks the backup as failed, but the loop still
										// moves on to the next file.
										bBackupFail = true;
									} finally {

										// A close that throws here leaves the loop and reaches the
										// outer handler, which marks the backup as failed and
										// skips the remaining files.
										if (bos != null)
											bos.close();
										if (bis != null)
											bis.close();								
									}
									
									// Each copy is made read-only after its streams are closed,
									// and the result is only logged.
									targetfile_setReadyonly_ok = target.setReadOnly();
									Log.d(TAG,"saveFileReadOnlyCheck = " + targetfile_setReadyonly_ok);
									Log.d(TAG, "files file name= " + file.getName() + " path= " + file.getPath());

				                }
							}
							else
								Log.d(TAG, "there is no files to backup");
		
							v = fv_p.listFiles();
							if (v != null) {
								Log.d(TAG, "prefs file list count= " + v.length);
								for (File file : v)
				                {
									target = new File(rootofDest_prefs + "/" + file.getName());
									// Excluded preference files are skipped before any target file
									// is created.
									if (file.getName().equals(appcesorryFile) || file.getName().equals(dummyApkInstalled) ||
											file.getName().equals(unInstallFromBmanager) || file.getName().equals(unInstallFromWhere) ||
											file.getName().equals(bSideUnInstallFinishChecker) || file.getName().equals(preparedInstallFromSamsungApps) ||
											file.getName().equals(watchidFile) || file.getName().equals(lastConnInfoaFile) || 
											file.getName().equals(appVerFile)) {
										Log.d(TAG, "prefs file not copy appcesorry file");
										Log.d(TAG, "prefs file name= " + file.getName() + " path= " + file.getPath());
										continue;
									}

									boolean targetfile_create_ok = false;
									boolean targetfile_setReadyonly_ok = false;
									try {
										targetfile_create_ok = target.createNewFile();
										Log.d(TAG,"saveFileCreateFileCheck = " + targetfile_create_ok);
									} catch (IOException e) {
										e.printStackTrace();
									}
									
									BufferedInputStream bis = null;
									BufferedOutputStream bos = null;
									try{
										bis = new BufferedInputStream(new FileInputStream(file));
										bos = new BufferedOutputStream(new FileOutputStream(target));
										int nSize = 1024;
										byte[] buffer = new byte[nSize];
										Log.d(TAG, "bis.available()= " + bis.available());
										int len;
										while( (len = bis.read(buffer, 0, nSize)) != -1  ) {
											if(len == 0)
												break;
											Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());									
								            bos.write(buffer, 0, len);
								            if(bis.available() == 0) {
								            	count++;
								            	Thread.sleep(50);
								            }
								        }
									}
									catch(IOException e) {
										e.printStackTrace();
										// Only IOException is caught here. An interrupted sleep
										// leaves the loop for the outer handler, which marks the
										// backup as failed and skips the remaining preferences.
										bBackupFail = true;
									} finally {
										// Each stream is closed in its own try, so one failing
										// close neither stops the other close nor marks the backup
										// as failed.
										if (bis != null) {
											try {
												bis.close();
											} catch (IOException e) {
												e.printStackTrace();
												Log.d(TAG, "bis Close FAIL!!!");
											}
										}
										if (bos != null) {
											try {
												bos.close();
											} catch (IOException e) {
												e.printStackTrace();
												Log.d(TAG, "bos Close FAIL!!!");
											}
										}
									}
									
									targetfile_setReadyonly_ok = target.setReadOnly();
									Log.d(TAG,"saveFileReadOnlyCheck = " + targetfile_setReadyonly_ok);
									Log.d(TAG, "prefs file name= " + file.getName() + " path= " + file.getPath());
				                }
							}
							else
								Log.d(TAG, "there is no prefs to backup");
						
						}				
					}
					else{
						Log.d(TAG, "Impotant file empty.. Can not backup !!");
						bEmptyFile = true;
					}
				}

	
			} catch (RuntimeException e) {
				// A RuntimeException is printed without setting a flag, so onPostExecute reports
				// completion unless an earlier step had already set one.
				e.printStackTrace();
			} catch (Exception e1) {
				bBackupFail = true;
				Log.e("Error: ", e1.getMessage());				
			}

			return null;
		}
		protected void onProgressUpdate(String... progress) {

		}
		
		/**
		 * On cancellation the partly written backup tree is removed before the listener receives
		 * onProgressCancel with code 1. isCancel is set first, so onPostExecute stays silent if it
		 * runs.
		 */
		@Override
		protected void onCancelled() {
			isCancel = true;
			DeleteDir(rootofDest);
			WatchBackupNReset_ProgressBackup.this.onProgressCancel(1);
		}

		/**
		 * A failure shows a short toast, and missing list files are only logged; neither case
		 * reaches the listener, which hears only of completion, with code 1 and a null list.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			Log.d(TAG, "onPostExecute file_url : [" + file_url + "]");
			if(isCancel) {
				Log.d(TAG, "onPostExecute isCancel : [" + isCancel + "]");
			}
			else if(bBackupFail) {
				Log.d(TAG, "onPostExecute bBackupFail : [" + bBackupFail + "]");
				Toast.makeText(WatchBackupNReset_ProgressBackup.this.mContext, R.string.auto_backup_fail, Toast.LENGTH_SHORT).show();
			}
			else if(bEmptyFile) {
				Log.d(TAG, "Backup Fail.. Empty Impotant file..");
			}
			else {
				Log.d(TAG, "onPostExecute onProgressComplete : Start");
				WatchBackupNReset_ProgressBackup.this.onProgressComplete(1, null);
				Log.d(TAG, "onPostExecute onProgressComplete : End");
			}
		}

		
		// Prepare writing directory in SD_Card (for backup)
		private boolean prepareBackupDataDirectory() {		
			//Delete old file
			DeleteDir(rootofDest);
			//Make New File
			File backupRoot = new File(rootofDest);
			// mkdirs also returns false when a folder already exists, so these results are only
			// logged. The return value checks the two subfolders, since their existence implies
			// the root exists.
			if(backupRoot.mkdirs() == false)
				Log.d(TAG, "backupRoot make Dir fail!!");
			
			File backupFiles = new File(rootofDest_files);
			if(backupFiles.mkdirs() == false)
				Log.d(TAG, "backupFiles make Dir fail!!");
			
			File backupPrefs = new File(rootofDest_prefs);
			if(backupPrefs.mkdirs() == false)
				Log.d(TAG, "backupPrefs make Dir fail!!");
			
			return backupFiles.isDirectory() && backupPrefs.isDirectory();
		}
		
		/**
		 * Deletes depth-first: the children first, recursing into folders, then the folder itself.
		 * Deletion results are only logged. When listFiles returns null, as for a plain file or an
		 * unreadable folder, nothing is deleted.
		 */
		void DeleteDir(String path) {
			Log.d(TAG, "DeleteDir path = " + path);
			File file = new File(path);
			if( file != null ){
				if (file.exists()) {
					File[] childFileList = file.listFiles();
					if( childFileList == null ){
						return;
					} else {
						Log.d(TAG, "DeleteDir childFileList len = " + childFileList.length);
						for (File childFile : childFileList) { 
							if(childFile.isDirectory()) {
								DeleteDir(childFile.getAbsolutePath()); 
							} else {
								boolean childFileDeleteCheck = childFile.delete();
								Log.d(TAG, "childFileDeleteCheck = " + childFileDeleteCheck);
							} 
						}
						boolean fileDeleteCheck = file.delete();
						Log.d(TAG, "fileDeleteCheck = " + fileDeleteCheck);
					}
				} else {
					Log.d(TAG, "DeleteDir path not exist!!");
				}
			}
		}
		
		// Check Extenal memory is readable / writable state
		private boolean CheckwritableSDCard(){
			// SD_Card Status : mounted or not / read only or not	
			boolean bResult = false;
			// Only MEDIA_MOUNTED gives true; read-only and every other state, such as removed or
			// unmounted, give false.
			String strState = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(strState)) {
				bResult = true;
			}
			else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(strState)) {
				// read only state -> do nothing.
				bResult = false;
			}
			return bResult;
		}
}

}
