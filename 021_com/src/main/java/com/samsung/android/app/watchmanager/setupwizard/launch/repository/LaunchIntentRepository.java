/*
 * Declares the contract other code uses to read the launch intent: initialize takes the context
 * and the intent, the getters and the is/has checks return what it carries, and a separate group
 * of calls saves that data to a backup file, reports whether one exists, restores it and deletes
 * it. The reads take no arguments, so whatever they return must already be held by the
 * implementation after initialize or a restore.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * Exposes the launch intent's values. The intent can be backed up and later restored, which lets a
 * launch with no usable purpose recover one.
 */
public interface LaunchIntentRepository {
    void initialize(Context context, Intent intent);
    /**
     * Takes only a context, so where the backup lives is up to the implementation, not the caller.
     */
    boolean hasBackupFile(Context context);
    /**
     * A true result makes PurposeDeterminerImpl re-initialize its checkers and evaluate the
     * purpose again. A false result leaves the caller's null purpose unchanged.
     */
    boolean restoreIntentData(Context context);
    void backupIntentData(Context context);
    /**
     * Unlike backupIntentData, the caller passes the intent to save, so it need not be the one
     * given to initialize.
     */
    void backupIntentDataManually(Context context, Intent intent);
    /**
     * Called when a live purpose exists so an old backup is not restored later.
     */
    void clearBackupFile(Context context);
    void clear();

    int getLaunchMode();
    String getAction();
    Uri getDataUri();
    String getDataString();
    String getModelName();
    String getDeviceAddress();
    String getDeviceAddressFromStub();
    String getPreviousDeviceAddress();
    String getTargetPluginPage();
    String getConnectedWearableId();
    String getPackageNameFromGalaxyStore();
    String getRequestedPackageName();
    byte[] getDeviceManufacturerDataFromStub();
    String getLaunchFragmentName();

    int getSmartSwitchType();
    HashMap<String, String> getWearableSmartSwitchDeviceMap();
    String popUnpairRequestDeviceAddress();

    String[] getRemoveDeviceSelectedList();
    void setRemoveDeviceSelectedList(String[] selectedList);
    void setTargetPageData(String targetPage);

    boolean isForLaunchGWPermission();
    boolean isForLaunchManageDevices();
    boolean isForLaunchDeviceList();
    boolean isForLaunchUpdateSetting();
    boolean isForUpdateRequest();
    boolean isFromUpdateNotification();
    boolean isForSwitching();
    boolean isFromPlugin();
    boolean isFromExternalApplication();
    boolean isWearableSmartSwitchRequest();
    boolean isForAutoSwitch();
    boolean isFromShortCut();
    boolean isFromMyFiles();
    boolean hasNFCExtra();
}
