/*
 * Uninstalls a list of packages one at a time on a background thread, turning PackageController's
 * asynchronous uninstall callbacks into a blocking wait per package. While it runs, the
 * "uhm_block_reinstall" system setting holds 1, and onPostExecute or onCancelled sets it back to
 * 0. The handler gets message 2 per finished package, 1 on completion and 0 on cancellation, so
 * setHandler must be called before execute.
 */
package com.samsung.android.app.watchmanager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.app.watchmanager.packagecontroller.OnstatusReturned;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class UnInstallationAsyncTask extends AsyncTask<String, String, Integer> implements
        OnstatusReturned {
    private boolean isUnInstallFinish;
    private PackageController mPackageController;
    private List<ApplicationInfo> mApplicationList;
    private String TAG = "ProviderUninstallation";
    private String TAG_UNINSTALL = "Uninstallation Scenario";
    private Handler mHandler;
    private boolean isCancelled;
    private Context mContext;

    public UnInstallationAsyncTask(Context context) {
    }

    public UnInstallationAsyncTask(Context context, List<ApplicationInfo> applicationList) {
        this.mContext = context;
        // Set first, so the block flag is up even if creating the controller fails.
        Settings.System.putInt(context.getContentResolver(), "uhm_block_reinstall", 1);
        this.mApplicationList = applicationList;
        Log.i(TAG_UNINSTALL, "Creating AsyncTask");
        // If construction fails the exception is only printed and mPackageController stays null.
        try {
            mPackageController = new PackageController(context);
            mPackageController.SetOnStatusReturned(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG_UNINSTALL, "onPre execute");
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        for (ApplicationInfo ai : mApplicationList) {
            Log.i(TAG_UNINSTALL, "doInBackground, uninstalling : " + ai.packageName);

            try {
                // Both flags are reset per package so a completion left from the previous package
                // cannot end this wait early.
                isUnInstallFinish = false;
                isCancelled = false;

                mPackageController.uninstallPackage(ai.packageName);

                // wait until the uninstall callback reports completion
                while (!isUnInstallFinish) {
                    if (isCancelled) {
                        break;
                    }
                    // Polls every millisecond; packageUninstalled ends the wait for success and
                    // failure alike, so one failed package does not stop the rest of the list.
                    Thread.sleep(1);
                }
                // A package whose uninstall call threw skips this and sends no progress message.
                publishProgress("0");
                Log.i(TAG_UNINSTALL, "doInBackground, done uninstalling : " + ai.packageName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    protected void onCancelled() {
        mHandler.sendEmptyMessage(0);
        Settings.System.putInt(this.mContext.getContentResolver(), "uhm_block_reinstall", 0);
        if (mPackageController != null) {
            mPackageController.SetOnStatusReturned(null);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        mHandler.sendEmptyMessage(1);
        Settings.System.putInt(this.mContext.getContentResolver(), "uhm_block_reinstall", 0);
        Log.i(TAG_UNINSTALL, "Done uninstalling all packages ");
        if (mPackageController != null) {
            mPackageController.SetOnStatusReturned(null);
        }
        mPackageController = null;
        mHandler = null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mHandler.sendEmptyMessage(2);
        super.onProgressUpdate(values);
    }

    @Override
    public void packageInstalled(String packageName, int returnCode) {
    }

    @Override
    public void packageUninstalled(String packageName, int returnCode) {
        // Any return code completes the wait; only 1 is logged as success.
        if (returnCode == 1) {
            Log.d(TAG_UNINSTALL, "Unistall Success..");
            isUnInstallFinish = true;
        } else {
            Log.d(TAG_UNINSTALL, "Unistall Fail..");
            isUnInstallFinish = true;
        }
    }

}
