package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

/**
 * Callbacks the host manager makes to each app registered through IUHostManagerInterface.
 */
interface IHostManagerListener {
    void setInstallingState(String hPackageName, int state);
    void setFileTransferId(String filePath, int id);
    void setConnectedState(int state);
    void sendWearableRequestToApp(String deviceID, int messageID);
    void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int data);
    void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String data);
    void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String extra);
    void sendCMBondStateChangedToApp(String btAddress, int result, int extra);
    void sendCMScanFinishedToApp(String extra);
    void packageInstalled(String hPackageName, int returnCode);
    void onGetWearableStatus(in List<DeviceInfo> deviceinfolist);
    void handleFileTransferComplete(int fileTransferId);
    void createInstallStateObject(String hPackageName, String localPath);
    void onSystemRestoreReady();
    void onRestoreProgressUpdate(String categoryName, int progress);
    void onSystemRestoreComplete();
    void onClockUninstallResultReceived(String bPackageName, int reason);
    void onWappUninstallResultReceived(String bPackageName, int reason);
    void showUnknownSourceInstallDialog(String hPackageName, String hPendingAppDeviceId);
    void sendConnectionMessageToApp(String messageType, String btAddress, int connType, int reason,
            int type, String dbQuery, String item, String deviceType);
    void sendHomeBGSettingToApp(int mode, String data);
}
