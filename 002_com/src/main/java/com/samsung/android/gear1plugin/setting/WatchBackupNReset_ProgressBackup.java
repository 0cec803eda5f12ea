/*
 * Copies the app's private files and shared preferences into a backup folder on external storage
 * on a background thread, then reports the outcome through the listener interface. BackupStart
 * builds and runs the inner AsyncTask. Its doInBackground checks that storage is writable and that
 * two list files exist, then wipes and recreates the destination tree and copies each file byte
 * for byte, skipping fixed names. onPostExecute or onCancelled then calls this class's own
 * listener methods, which forward to the listener given to setListener. setListener must therefore
 * be called before the task finishes.
 */
package com.samsung.android.gear1plugin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WatchBackupNReset_ProgressBackup implements BackupNResetProgressListener {
	final private static String TAG = "WatchBackupNReset_ProgressBackup";
	/** Progress dialog type */
	public static final int progress_bar_type = 0;
	/**
	 * The app data directory, derived in the constructor by stripping the files directory's last
	 * path segment.
	 */
	private final String rootofSrc; //app data directory (files dir without "/files")
	private final String rootofDest; //SDcard/.BManager_backup
	private final String rootofDest_files; //sdcard/.BManager_backup/files
	private final String rootofDest_prefs; //sdcard/.BManager_backup/prefs

	/**
	 * Shared-preference file names that the prefs loop in doInBackground skips, so they are never
	 * copied.
	 */
	final private String appcesorryFile = "appcessoryservices.xml";
	final private String dummyApkInstalled = "dummy_apk_installed.xml";
	final private String unInstallFromBmanager = "uninstall_from_Bmanager.xml";
	final private String unInstallFromWhere = "uninstall_from_where.xml";
	final private String bSideUnInstallFinishChecker = "bside_uninstall_finish_checker.xml";
	final private String preparedInstallFromSamsungApps = "prepared_install_from_samsungapps.xml";
	final private String watchidFile = "WatchId.xml";
	final private String lastConnInfoaFile = "LastConnectedDeviceInfo.xml";
	final private String appVerFile = "app_version.xml";

	/**
	 * File names that the files loop in doInBackground skips.
	 */
	final private String featuredlistforGM = "featuredlistforGM.xml";
	final private String featuredlistforWMS = "featuredlistforWMS.xml";
	final private String notification_blockingmode = "notification_result_for_sending_blockingmode.xml";

	private Context mContext=null;

	private BackUpProgress mBackUpProgress;
	/**
	 * Stays null until setListener runs; the four forwarding methods call it without a null check.
	 */
	private BackupNResetProgressListener mListener;

	public WatchBackupNReset_ProgressBackup(Context context) {
		mContext = context;
		String temp= mContext.getFilesDir().getPath();
		Log.d(TAG,"temp= "+temp);
		// Removes the six characters of "/files", so "/data/data/pkg/files" becomes
		// "/data/data/pkg", and the copy loops can append "/files/" or "/shared_prefs/".
		rootofSrc=temp.substring(0,temp.length()-6);
		rootofDest=Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup";
		rootofDest_files = rootofDest+"/files";
		rootofDest_prefs = rootofDest+"/prefs";
	}

	public void setListener(BackupNResetProgressListener l) {
		mListener = l;
	}

	/**
	 * An AsyncTask instance can execute only once, so each call makes a new task.
	 */
	public void BackupStart() {
		mBackUpProgress = new BackUpProgress(mContext);
		mBackUpProgress.execute();
	}

	@Override
	public void onProgressComplete(int where, ArrayList<String> deletePackage) {
		// The backup task always passes 1 as where, and null as the package list on completion.
		mListener.onProgressComplete(where, deletePackage);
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
	 * The three flags are written in doInBackground and read in onPostExecute or onCancelled,
	 * which AsyncTask runs on the main thread after the background work.
	 */
	class BackUpProgress extends AsyncTask<String, String, String> {
		ProgressBar progressBar;
		TextView tvLoading;
		boolean bBackupFail = false;
		boolean bEmptyFile = false;
		boolean isCancel = false;

		public BackUpProgress(Context context) {
			// Assigns the outer mContext, so the context passed here replaces the one given to the
			// outer constructor.
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			long count=0;
			try {
				// Only the MEDIA_MOUNTED state counts as writable. Otherwise nothing is copied,
				// and onPostExecute shows the failure toast.
				if (!CheckwritableSDCard()) {
					Log.d(TAG, "CheckwritableSDCard is false !!");
					bBackupFail =true;
				} else {
					Log.d(TAG, "rootofDest = "+rootofDest);

					File clockListFile = new File(rootofSrc+"/files/clocklist.xml"); //for check existence of clock file
					File wappListFile = new File(rootofSrc+"/files/wapplist.xml");   //for check existence of wapp file

					// If either list file is missing, bEmptyFile is set. onPostExecute then
					// reports an error without a toast.
					if (clockListFile.exists() && wappListFile.exists())
					{
						// Any earlier backup folder is deleted first, so a failed copy never mixes
						// with old files.
						if (!prepareBackupDataDirectory()) {
							Log.d(TAG, "backup fail !! reason : directory");
							bBackupFail =true;
						} else {
							SharedPreferences mDeviceInfoPref;
							SharedPreferences mBackUpPref;
							SharedPreferences.Editor editor;

							// commit writes synchronously, so InfoForBackUp already holds
							// MODEL_NAME on disk before shared_prefs is listed below, and the copy
							// includes it. A missing model name is stored as an empty string.
							mDeviceInfoPref = mContext.getSharedPreferences("DeviceInfo", 0);
							mBackUpPref = mContext.getSharedPreferences("InfoForBackUp", 0);
							editor = mBackUpPref.edit();
							editor.putString("MODEL_NAME","" +mDeviceInfoPref.getString("MODEL_NAME","" ));
							editor.commit();

							Log.d(TAG,"rootofSrc= "+rootofSrc);
							File filesFileDir = new File(rootofSrc+"/files/"); // for files directory
							File prefFileDir = new File(rootofSrc+"/shared_prefs/"); //for Prefs directory

							// listFiles returns null when the directory is absent or unreadable,
							// and that case only logs.
							File[] files =filesFileDir.listFiles();
							if(files!=null) {
								Log.d(TAG, "file list count= "+files.length +"rootofSrc= "+rootofSrc+" rootofDest= "+rootofDest);

								for(File file : files)
								{
									BufferedInputStream bis = null;
									BufferedOutputStream bos = null;

									File saveFile = new File(rootofDest_files+"/"+file.getName());

									if (   file.getName().equals(featuredlistforGM)
											|| file.getName().equals(featuredlistforWMS)
											|| file.getName().equals(notification_blockingmode)) {
										continue;
									}

									try {
										// The result is only logged, because the FileOutputStream
										// below creates or truncates the file either way.
										boolean saveFileCreateFileCheck = saveFile.createNewFile();
										Log.d(TAG, "saveFileCreateFileCheck = " + saveFileCreateFileCheck);
									} catch (IOException e) {
										e.printStackTrace();
									}

									try {
										bis = new BufferedInputStream(new FileInputStream(file));
										bos = new BufferedOutputStream(new FileOutputStream(saveFile));

										Log.d(TAG, "bis.available()= "+bis.available());
										// Copies in 1024-byte chunks until read returns -1. When
										// the buffered stream reports nothing left, count
										// increments and the thread sleeps 50 ms, so a small file
										// typically adds one 50 ms pause. count is only logged.
										byte[] buf = new byte[1024];
										while (true) {
											int len = bis.read(buf, 0, 1024);
											if (len == -1 || len==0) {
												break;
											}
											Log.d(TAG, "copying.. len= "+len+" bis.available()= "+bis.available());
											bos.write(buf, 0, len);

											if (bis.available() == 0) {
												count++;
												Thread.sleep(50);
											}
										}
										Log.d(TAG, "doInBackground count : "+count);
									} catch (Exception e) {
										e.printStackTrace();
										bBackupFail = true;
									}finally {
										if (bos!=null){
											bos.close();
										}
										if (bis!=null){
											bis.close();
										}
									}
									// Runs even after a failed copy, so a partial file is also
									// left read-only.
									boolean saveFileReadOnlyCheck = saveFile.setReadOnly();
									Log.d(TAG, "saveFileReadOnlyCheck = " + saveFileReadOnlyCheck);
									Log.d(TAG,"files file name= "+file.getName()+ " path= "+file.getPath());
								}
							}else {
								Log.d(TAG,"there is no files to backup");
							}

							File[] filesPref =prefFileDir.listFiles();//for Pref files
							if(filesPref!=null) {
								Log.d(TAG, "prefs file list count= "+filesPref.length);

								for(File file : filesPref)
								{
									BufferedInputStream bis = null;
									BufferedOutputStream bos = null;
									// Destination mirrors the source name under the prefs backup
									// folder.
									File saveFile = new File(rootofDest_prefs+"/"+file.getName());

									// Skip prefs that must not be backed up
									if (   file.getName().equals(appcesorryFile)
											|| file.getName().equals(dummyApkInstalled)
											|| file.getName().equals(unInstallFromBmanager)
											|| file.getName().equals(unInstallFromWhere)
											|| file.getName().equals(bSideUnInstallFinishChecker)
											|| file.getName().equals(preparedInstallFromSamsungApps)
											|| file.getName().equals(watchidFile)
											|| file.getName().equals(lastConnInfoaFile)
											|| file.getName().equals(appVerFile)) {
										Log.d(TAG, "prefs file not copy appcesorry file");
										Log.d(TAG,"prefs file name= "+file.getName()+" path= "+file.getPath());
										continue;
									}

									try {
										boolean saveFileCreateFileCheck = saveFile.createNewFile();
										Log.d(TAG, "saveFileCreateFileCheck = " + saveFileCreateFileCheck);
									} catch (IOException e) {
										e.printStackTrace();
									}

									// Only IOException is caught here, so an InterruptedException
									// from the sleep reaches the outer catch, sets bBackupFail and
									// ends the whole backup.
									try {
										bis = new BufferedInputStream(new FileInputStream(file));
										bos = new BufferedOutputStream(new FileOutputStream(saveFile));
										Log.d(TAG, "bis.available()= "+bis.available());
										byte[] buf = new byte[1024];
										while (true) {
											int len = bis.read(buf, 0, 1024);
											if (len == -1 || len==0) {
												break;
											}
											Log.d(TAG, "copying.. len= "+len+" bis.available()= "+bis.available());
											bos.write(buf, 0, len);
											if (bis.available() == 0) {
												count++;
												Thread.sleep(50);
											}
										}

									} catch (IOException e) {
										e.printStackTrace();
										bBackupFail = true;
									} finally {
										// Unlike the files loop, close errors here are only logged
										// and never mark the backup failed.
										if (bis!=null){
											try {
												bis.close();
											} catch (IOException e) {
												e.printStackTrace();
												Log.d(TAG, "bis Close FAIL!!!");
											}
										}
										if (bos!=null){
											try {
												bos.close();
											} catch (IOException e) {
												e.printStackTrace();
												Log.d(TAG, "bos Close FAIL!!!");
											}
										}
									}

									boolean saveFileReadOnlyCheck = saveFile.setReadOnly();
									Log.d(TAG, "saveFileReadOnlyCheck = " + saveFileReadOnlyCheck);
									Log.d(TAG,"prefs file name= "+file.getName()+" path= "+file.getPath());
								}

							}else {
								Log.d(TAG,"there is no prefs to backup");
							}


						}
					} else {
						Log.d(TAG, "Impotant file empty.. Can not backup !!");
						bEmptyFile =true;
					}
				}
			} catch(RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				bBackupFail = true;
				Log.e("Error: ", e.getMessage());
			}
			// The result is always null; onPostExecute only logs it.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after cancellation. The partial backup
		 * folder is removed and the cancel is reported with where 1.
		 */
		@Override
		protected void onCancelled() {
			isCancel = true;
			DeleteDir(rootofDest);
			onProgressCancel(1);
		}

		/**
		 * After Backup completing Show Toast and then PostWork
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			android.util.Log.d(TAG, "onPostExecute file_url : ["+ file_url+"]");

			// Guards against reporting twice when the task was cancelled.
			if(isCancel) {
				android.util.Log.d(TAG, "onPostExecute isCancel : ["+ isCancel+"]");
				return;
			}
			// A copy failure takes precedence over missing list files. Only the failure case shows
			// a toast, and both report error -1.
			if(bBackupFail == true) {
				android.util.Log.d(TAG, "onPostExecute bBackupFail : ["+ bBackupFail+"]");
				Toast.makeText(mContext, R.string.auto_backup_fail, Toast.LENGTH_SHORT).show();
				onProgressError(1, -1);
			} else if (bEmptyFile == true) {
				android.util.Log.d(TAG, "Backup Fail.. Empty Impotant file..");
				onProgressError(1, -1);
			} else {
				android.util.Log.d(TAG, "onPostExecute onProgressComplete : Start");
				onProgressComplete(1, null);
				android.util.Log.d(TAG, "onPostExecute onProgressComplete : End");
			}
		}

		/**
		 * mkdirs returns false when a folder already exists, so its result is only logged. Success
		 * is judged by whether both subfolders are directories afterwards.
		 */
		private boolean prepareBackupDataDirectory() {
			DeleteDir(rootofDest); //clear previous Dest files

			File backupRoot = new File(rootofDest);
			boolean isFileDirMakeCheck = backupRoot.mkdirs();
			if (!isFileDirMakeCheck) {
				Log.d(TAG,"backupRoot make Dir fail!!");
			}
			File backupFiles = new File(rootofDest_files);
			isFileDirMakeCheck = backupFiles.mkdirs();
			if (!isFileDirMakeCheck) {
				Log.d(TAG,"backupFiles make Dir fail!!");
			}
			File backupPrefs = new File(rootofDest_prefs);
			isFileDirMakeCheck = backupPrefs.mkdirs();
			if (!isFileDirMakeCheck) {
				Log.d(TAG,"backupPrefs make Dir fail!!");
			}

			return backupFiles.isDirectory() && backupPrefs.isDirectory();
		}

		/**
		 * Deletes depth first, each directory only after its children. When listFiles returns
		 * null, for example because the path is a plain file, nothing is deleted.
		 */
		void DeleteDir(String path) {
			Log.d(TAG, "DeleteDir path = "+path);
			File file = new File(path);
			if (file != null) {
				if (file.exists()) {
					File[] childFileList = file.listFiles();
					if (childFileList != null) {
						Log.d(TAG, "DeleteDir childFileList len = "+childFileList.length);
						for (File childFile : childFileList) {
							if (childFile.isDirectory()) {
								DeleteDir(childFile.getAbsolutePath());    //재귀함수호출
							} else {
								boolean childFileDeleteCheck = childFile.delete();
								Log.d(TAG, "childFileDeleteCheck = "+childFileDeleteCheck);
							}
						}
						boolean fileDeleteCheck = file.delete();
						Log.d(TAG, "fileDeleteCheck = "+fileDeleteCheck);
					}
				} else {
					Log.d(TAG, "DeleteDir path not exist!!");
				}
			}
		}

		/**
		 * Returns true only for MEDIA_MOUNTED; read-only and every other state give false.
		 */
		private boolean CheckwritableSDCard() {
			boolean bMountWritable = false;
			String strState = Environment.getExternalStorageState();
			// check Environment.MEDIA_MOUNTED, if mount state is writable
			if (Environment.MEDIA_MOUNTED.equals(strState)) {
				// set mount state is writable
				bMountWritable = true;
			} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(strState)) {
				// set mount state is Read Only access
				bMountWritable = false;
			} else {
				// set mount state is not accessible
				bMountWritable = false;
			}
			return bMountWritable;
		}
	}
}
