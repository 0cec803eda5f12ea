/*
 * Installs a list of bundled APKs one at a time on a background thread: each is copied out of the
 * Gear2Apks asset folder into a temp directory, then handed to a fresh PackageController. The loop
 * in doInBackground busy-waits on isInstallFinish and isCancel, which the OnstatusReturned
 * callback or onCancelled set, so each install finishes before the next copy starts. Return codes
 * -104 and -24 trigger an uninstall followed by a reinstall from the shared path field. After each
 * item, the apk name and percent done are published to onProgressUpdate.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.model.InstallPack;
import com.samsung.android.app.watchmanager.util.InstallProviders;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class InstallProgress extends PriorityAsyncTask<String, String, String> {

	Context mContext = null;
	private static String TAG = "InstallProgress";
	private PackageController mPackageController = null;


	ProgressBar progressBar = null;
	TextView tvLoading = null;
	TextView tvPer =null;

	/**
	 * Kept as a field because packageUninstalled reinstalls from it, so it must hold the current
	 * item's file before installPackage is called.
	 */
	String path = "";
	/**
	 * Items finished so far, read by onProgressUpdate; the logging loop in doInBackground declares
	 * its own local count that hides this field only inside that loop.
	 */
	int count = 0;
	int lenghtOfTotalFile = 0;

	ArrayList<InstallPack>  installList = null;

	private final String prePath = "Gear2Apks";

	/**
	 * Handshake flags: set by the callback or onCancelled, polled by the wait loop in
	 * doInBackground.
	 */
	boolean isInstallFinish = false;
	boolean isCancel = false;


	public InstallProgress(Context ctx,  ArrayList<InstallPack>  list) {

		mContext = ctx;
		this.installList = list;

	}

	@Override
	protected void onPreExecute() {

		// The receiver stays disabled for the whole batch; onPostExecute or onCancelled turns it
		// back on, and only if it is still disabled.
		ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
		mContext.getPackageManager().setComponentEnabledSetting(cn, 
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		// The divisor for the percent; with an empty list the install loop never runs, so it is
		// never divided by zero.
		lenghtOfTotalFile = installList.size();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg) {
		try {

			Thread.sleep(1000);
			int list_count = installList.size();

			Log.d(TAG, "install apk Start");
			Log.d(TAG, "install apk size = " + list_count);

			for (int count = 0; count < list_count; count++) {
				Log.d(TAG, "install apk name = " + installList.get(count).apkName);
			}

			for (int i = 0; i < list_count; i++) {

				Log.d(TAG, "copyAssetToFiles Start");

				Log.d(TAG, "doInBackground : apkName = " + installList.get(i).apkName);

				
				InstallProviders ip = new InstallProviders(mContext, null);

				// The apk name is appended directly to the returned directory string.
				path = ip.getPathToSaveProvidersTemp() + installList.get(i).apkName;
				    
				Log.d(TAG, "doInBackground : path = " + path);

				copyAssetToFiles(path,  installList.get(i).apkName);

				Thread.sleep(20);

				Log.d(TAG, "PackageController.installPackage Start");

				// Creates this item's controller before the flags are reset and the install
				// starts, so the callback is in place for the result.
				onRegiInstallCB();
				// Reset for every item so a flag left over from the previous item cannot end this
				// wait at once.
				isInstallFinish = false;
				isCancel = false;
				mPackageController.installPackage(path);

				while (isInstallFinish == false && isCancel == false) {
					Thread.sleep(1);
				}

				Log.d(TAG, "PackageController callback finish");

				count++;

				// Multiplies before dividing so integer division keeps the value: with 3 items,
				// after the second (2*100)/3 = 66.
				publishProgress(installList.get(i).apkName, "" + (count * 100) / lenghtOfTotalFile);

				Thread.sleep(20);

				Log.d(TAG, "Install OneStep finish");
				
				Thread.sleep(20);

				onUnRegiInstallCB();				
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The receiver comes back on two seconds after the batch, a wait kept off the main thread.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If the constructor throws, the exception is only logged and mPackageController stays null,
	 * so installPackage in doInBackground throws a NullPointerException that the RuntimeException
	 * catch turns into the end of the batch.
	 */
	private void onRegiInstallCB(){
		try {
			mPackageController = new PackageController(mContext);
			mPackageController.SetOnStatusReturned(new OnstatusReturned(){
				@Override
				public void packageInstalled(String packagename, int returnCode) {
					// Only 1 counts as success; any code other than -104 or -24 ends the wait
					// without a retry.
					if(returnCode == 1)
					{
						Log.d(TAG, "Intall Success..packagename : " + packagename);

						isInstallFinish = true;
					}
					else
					{
						Log.d(TAG, "Intall Fail returnCode = " + returnCode + "  packagename = " + packagename);

						// Remove the existing package; packageUninstalled then retries the install
						if (returnCode == -104) {

							// If the uninstall cannot be started, the item is marked finished so
							// the wait loop does not hang on it.
							try {
								mPackageController.uninstallPackage( packagename);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (Exception e) {
								e.printStackTrace();
								isInstallFinish = true;
							}
						}
						else if (returnCode == -24){

							try {
								mPackageController.uninstallPackage( packagename);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								isInstallFinish = true;
							} catch (Exception e) {
								e.printStackTrace();
								isInstallFinish = true;
							}
						}
						else
						{
							isInstallFinish = true;
						}
					}
				}

				@Override
				public void packageUninstalled(String packageName,
						int returnCode) {

					// A successful uninstall reinstalls the same file, and the result arrives
					// again at packageInstalled, so another -104 or -24 repeats the
					// uninstall-and-reinstall cycle.
					if(returnCode == 1)
					{
						Log.d(TAG, "Unistall Success..");
						try {
							Log.d(TAG, "Unistall Success.. -> try install path = " + path);

							mPackageController.installPackage(path);	
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							isInstallFinish = true;
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							isInstallFinish = true;
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							isInstallFinish = true;
						} catch (Exception e) {
							e.printStackTrace();
							isInstallFinish = true;
						}		
					}
					else
					{
						Log.d(TAG, "Unistall Fail..");
						//uninstall 실패
						isInstallFinish = true;
					}
				}
			});

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after each item and on cancel; detaches the callback so a late result cannot touch
	 * the next item's flags.
	 */
	private void onUnRegiInstallCB(){
		if(mPackageController != null)
		{
			mPackageController.SetOnStatusReturned(null);
			mPackageController = null;
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {

		// progress[1] is the percent string built in doInBackground; progress[0], the apk name, is
		// not shown here.
		progressBar.setProgress(Integer.parseInt(progress[1]));  

		// Shows finished over total, e.g. "(2/3)".
		tvLoading.setText(mContext.getString(R.string.post_install_contents) + " ("+count +"/"+ String.valueOf(lenghtOfTotalFile) +")");
		tvPer.setText(Integer.parseInt(progress[1]) +" %");
	}

	@Override
	protected void onPostExecute(String file_url) {

		Log.w(TAG, "onPostExecute <install completed>");

		enablePackageControlReceiver();
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG, "onCancelled");

		// Lets the wait loop in doInBackground stop polling for the current install.
		isCancel = true;

		onUnRegiInstallCB();

		enablePackageControlReceiver();
		super.cancel(true);
	}

	// Turns back on the receiver that onPreExecute disabled, if it is still disabled.
	private void enablePackageControlReceiver() {
		ComponentName cn = new ComponentName(mContext, PackageControllReceiver.class);
		if(mContext.getPackageManager().getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
		{
			mContext.getPackageManager().setComponentEnabledSetting(cn, 
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
			Log.i(TAG, "Enable package conrol receiver");							
		}
	}

	/**
	 * Streams the asset Gear2Apks/<fileName> into the file at path; failures are only logged, so
	 * the caller goes on to install whatever was written.
	 */
	public void copyAssetToFiles(String path, String fileName) {
		Log.d(TAG, "copyAssetToFiles fileName = " + fileName + "  path = " + path);

		AssetManager assetManager = mContext.getResources().getAssets();
		AssetManager.AssetInputStream fileIs = null;
		OutputStream fileOs = null;
		try {

			fileIs = (AssetManager.AssetInputStream) assetManager.open(prePath + "/" + fileName);

			fileOs = new FileOutputStream(path);
			int tmp = 0;
			try {
				// Buffer sized from available() and capped at 1,000,000 bytes: a 3 MB asset is
				// copied in chunks of at most that size.
				tmp = fileIs.available();
				if (tmp > 1000000) {
					tmp = 1000000;
				}
				byte[] temp = new byte[tmp];

				while (true) {
					tmp = fileIs.read(temp);
					// read returns -1 at end of stream; if available() gave 0, the buffer has
					// length 0, read returns 0 and nothing is written.
					if (tmp <= 0) {
						break;
					}
					fileOs.write(temp, 0, tmp);
				}
				fileOs.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			// Closes both streams whether or not the copy succeeded.
			try {
				if (fileIs != null) {
					fileIs.close();
				}
				if (fileOs != null) {
					fileOs.close();
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
		Log.d(TAG, "copy done! : " + path);
	}
}
