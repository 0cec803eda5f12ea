package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

/**
 * The host manager's interface for the watch-side providers (bind action
 * com.samsung.android.hostmanager.service.ICHostManager).
 */
interface ICHostManagerInterface {
    boolean registerListener(ICHostManagerListener ichostmanagerlistener);
    DeviceInfo getHostStatus();
    List<DeviceInfo> getAllWearableStatus();
    DeviceInfo getWearableStatus(String aDeviceId);
    void manageCompatibilityInfo();
    void backupWearableAppData(String deviceID, String appPackage, String aFilePath);
    void connectMarket();
    void installApkToWearable(String deviceId, String hPackageName, String bPackageName, int from);
    void uninstallAppToWearable(String deviceId, String packageName, int from);
    void changeConnection();
    void getClockSetupInfo();
    void setWearableClockSetupInfo();
    void getMyAppsSetupInfo();
    void getSamsungAppsSetupInfo();
    void setWearableMyAppsSetupInfo();
    void setWearableSamsungAppsSetupInfo();
    void getFindMyWearableSetupInfo();
    void getFavoriteSetupInfo();
    void getFavoriteReorderSetupInfo();
    void setWearableFavoriteReorderSetupInfo();
    void connectWearableDevice();
    void disconnectWearableDevice();
    boolean manageConnectionInfo(String deviceID, int deviceType);
    void requestBackupAgentInfo(String deviceId);
    void cancelFileonSending(int AppId, String hPackageName);
    List<NotificationApp> getAlertNotificationAppList();
    List<NotificationApp> getNormalNotificationAppList();
    List<NotificationApp> getMoreNotificationAppList();
    boolean isListCreated();
    List<NotificationInfo> getNotificationInfo(String packageName, int notiType);
    void setNotificationAppMarked(String packageName, boolean isMarked);
    void setNotificationSettings(in NotificationSettings notiSetting);
    NotificationSettings getNotificationSettings();
    String getPackageName(int AppId);
    String getConnectedWearableDeviceID();
    void setNotificationOnOff(boolean value);
    void setNotificationPreview(int value);
    void setNotificationScreenOnOff(boolean value);
    void reserved01();
    void reservedBnR01();}
