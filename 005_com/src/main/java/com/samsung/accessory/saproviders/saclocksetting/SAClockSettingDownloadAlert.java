/*
 * Shows a download prompt for a package whose name comes from the "package" extra. Download opens
 * that package's product page in the Samsung Apps store when the store app is installed; otherwise
 * it shows a toast. The activity then finishes in both cases. Cancel only finishes the activity.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;

public class SAClockSettingDownloadAlert extends Activity {
    AlertDialog builder = null;
    String pkgName = null;
    private static String TAG = "SAClockSettingDownloadAlert";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            pkgName = intent.getStringExtra("package");
        }
        initDownloadDialog();
    }

    private void initDownloadDialog() {
        // The dialog is built and shown immediately from onCreate, and the shown AlertDialog is
        // kept in the builder field.
        builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        .setTitle(R.string.download_application)
        .setMessage(R.string.need_samsung_apps)
        .setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                startSamsungApps(pkgName);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).show();
    }

    public void onResume(){
        super.onResume();
    }

    protected void onPause(){
        super.onPause();
    }

    public void startSamsungApps(String packageName){
        if (isSamsungAppsPackageInstalled()){
            String appUrl = "samsungapps://ProductDetail/" + packageName;
            Intent appIntent = new Intent();
            appIntent.setData(Uri.parse(appUrl));
            appIntent.putExtra("NOACCOUNT", "Y");
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            startActivity(appIntent);
        } else {
            showToastDownload();
        }
        // Finishing in both branches means this activity does not stay behind the store page or
        // the toast.
        finish();
    }

    /**
     * Installation is detected by whether getPackageInfo succeeds; NameNotFoundException means the
     * store app is absent.
     */
    public boolean isSamsungAppsPackageInstalled() {
        boolean isODCInstalled = false;
        String ODC_PACKAGE_NAME = "com.sec.android.app.samsungapps";

        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(ODC_PACKAGE_NAME, 0);
            isODCInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isODCInstalled = false;
        }
        return isODCInstalled;
    }

    public void showToastDownload(){
        Toast.makeText(getApplicationContext(), R.string.downloadable_samsung_apps, Toast.LENGTH_LONG).show();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (builder != null) {
            builder = null;
        }
    }
}
