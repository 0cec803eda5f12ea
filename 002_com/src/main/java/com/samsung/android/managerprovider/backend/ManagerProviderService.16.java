package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;

public class ManagerProviderService extends SAAgent implements com.samsung.android.managerprovider.backend.ManagerServiceConnectionHandler.DataReader, ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer, BackupNResetProgressListener {

    private static String TAG = "ManagerProviderService";
    public static String mDeviceType = null;

    private Handler mHandler;

    private String screensaverFilePath = null;

    private void installScreenSaver() {

        Log.d(TAG, "installScreenSaver() ");

        String ScreenSaverpackageName = "kr.co.rightbrain.RetailMode.H_Draft";
        Resources mApkResources = null;
        AssetManager assetManager = null;
        String[] files = null;
        byte[] data = null;
        String fileName = null;
        String apkFilePath = null;
        InputStream wappApk = null;
        FileOutputStream fileOut = null;

        try {
            mApkResources = getPackageManager().getResourcesForApplication(ScreenSaverpackageName);
            assetManager = getPackageManager().getResourcesForApplication(ScreenSaverpackageName).getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mApkResources != null && assetManager != null) {
            try {
                files = assetManager.list("");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (files != null) {
                Log.d(TAG, "files.length = " + files.length);
                for (int cnt = 0; cnt < files.length; cnt++) {
                    if (files[cnt].contains(".apk")) {
                        fileName = files[cnt];
                        Log.d(TAG, "installScreenSaver(), get " + fileName + " from screensaver app");
                        break;
                    }
                }
            }

        }

        if (fileName != null) {
            try {
                wappApk = assetManager.open(fileName);
                int size = wappApk.available();
                if (size > 0) {
                    data = new byte[size];
                    wappApk.read(data);
                }
                String tempApkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gear";
                File tempApkDir = new File(tempApkPath);
                if (!tempApkDir.exists()) {
                    tempApkDir.mkdir();
                }
                apkFilePath = tempApkPath + File.separator + fileName;
                File apkFile = new File(apkFilePath);

                fileOut = new FileOutputStream(apkFile);

                if (fileOut != null && data != null) {
                    fileOut.write(data);
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                screensaverFilePath = apkFilePath;
                File file = new File(apkFilePath);
                if (file.exists()) {
                    sendFiletoRemotepeer(apkFilePath);
                }

                if (wappApk != null) {
                    try {
                        wappApk.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }

    public static void setupWizardDataReceivingFinish() {
        ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage setupWizardDataReceivingFinishMessag = new ManagerJSONDataModel.SetupWizardDataReceivingFinishReqMessage();
        String uJsonStringToSend = "";
        try {

            uJsonStringToSend = setupWizardDataReceivingFinishMessag.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardDataReceivingFinish !!! ");
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public static void setupWizardRestoreFinish() {
        ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage setupWizardRestoreFinishMessage = new ManagerJSONDataModel.SetupWizardRestoreFinishReqMessage();
        String uJsonStringToSend = "";
        try {

            uJsonStringToSend = setupWizardRestoreFinishMessage.toJSON().toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardRestoreFinish !!! ");
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public static void setupWizardEULAFinish() {
        ManagerJSONDataModel.SetupWizardEULAFinishReqMessage setupWizardEULAFinishMessage = new ManagerJSONDataModel.SetupWizardEULAFinishReqMessage(1);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = setupWizardEULAFinishMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupWizardEULAFinish !!! ");
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public static void requestResetDevice() {
        ManagerJSONDataModel.ResetDeviceReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.ResetDeviceReqMessage();
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "requestResetDevice !!! ");
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public void uninstallPacakge(String packageName) {
        if (packageName == null) {
            Log.d(TAG, "[uninstallPacakge] packageName is null");
        } else {
            Log.d(TAG, "[uninstallPacakge] have platform key, uninstall success from wapp hPackageName : " + packageName);
            if (!packageName.equals("empty")) {
                Message msg = Message.obtain();
                msg.obj = packageName;
                msg.what = 10;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }

    }

    public void requestSyncInstallPackageList(ArrayList<String> pkgList) {

        ManagerJSONDataModel.SyncInstallPackageListReqMessage resetDeviceReqMessage = new ManagerJSONDataModel.SyncInstallPackageListReqMessage(pkgList);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = resetDeviceReqMessage.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "requestSyncInstallPackageList !!! ");
        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }
    public void requestPreloadAppList() {
        Log.i(TAG, "requestPreloadAppList...");

        ManagerJSONDataModel.CapabilityListReqMessage req = new ManagerJSONDataModel.CapabilityListReqMessage();

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = req.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
    }

    public static boolean isChinaModel() {
        String salesCode;
        boolean isChinaPhone;

        isChinaPhone = false;
        salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null && ("CHN".equals(salesCode) || "CHM".equals(salesCode) || "CHU".equals(salesCode)
                || "CTC".equals(salesCode) || "CHC".equals(salesCode))) {
            isChinaPhone = true;
        }

        return isChinaPhone;
    }

    public static boolean isWatchChinaModel(String salesCode) {
        if (salesCode != null && ("CHM".equals(salesCode) || "CHU".equals(salesCode)
                || "CTC".equals(salesCode) || "CHC".equals(salesCode) || "TGY".equals(salesCode))) {
            return true;
        }
        return false;
    }

    /**
     * Common API to check if device is tablet or not.
     *
     * @return return true if device is tablet. else false.
     */
    public static boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        }
        mDeviceType = SystemProperties.get("ro.build.characteristics");
        if(mDeviceType == null || ! mDeviceType.contains("tablet"))
            return false;
       return true;
    }

    /**
     * Common API to check if device is support smartrelay  or not.
     *
     * @return return true if device supports accelerometer, gyro-sensor and proximity sensor.
     */
    private boolean IsSupportSmartRelay() {
        SensorManager sm = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null || sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null
                || sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
            return false;
        }else {
            return true;
        }
    }

    /*
     * Check for not supported model  Smart Relay sensing
     * Now only check if MPU-6050 is available or not.
     *
     */
    public boolean smartRelayCanUse() {
        boolean retVal = false;

        // if Sensor does exist
        if (IsSupportSmartRelay() == true) {

            // Set MPU-6050 to be NOT supported, by default.
            String notSupported = "MPU-6050";
            String readNameFile = readFileAsString();
            Boolean isSupported = false;

            if(readNameFile != null) {
                isSupported = readNameFile.contains(notSupported);
            }

            if (isSupported == false) {
                retVal = true;
            }
        }

        return retVal;
    }

    public String readFileAsString() {
        String nameResult = null;
        String nameAccele = "name";
        File sysData = new File(
                "/sys/class/sensors/accelerometer_sensor/", nameAccele
        );

        try {
            Scanner scanBufferName = new Scanner(sysData);
            while (scanBufferName.hasNextLine()) {

                nameResult = scanBufferName.nextLine();
                Log.d(TAG, "/accelerometer_sensor/name = " + nameResult);
                scanBufferName.close();
                return nameResult;
            }
            scanBufferName.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return nameResult;
    }

    public void saveFavoriteReorder(String data) {
        String filename = "favoritelist_reorder.xml";
        ManagerJSONDataModel.FavoritesListReoderReqMessage message = new ManagerJSONDataModel.FavoritesListReoderReqMessage();
        try {
            message.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String favoriteList = message.getData();

        Log.d(TAG, "saveFavoriteReorder    favoriteList = " + favoriteList);

        FileOutputStream outputStream;

        try {
            outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(favoriteList.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
