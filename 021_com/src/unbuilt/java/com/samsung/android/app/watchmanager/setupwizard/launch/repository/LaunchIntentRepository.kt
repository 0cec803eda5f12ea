/*
 * Describes a store for a launch intent's data. It is filled from an intent by initialize, can be
 * backed up to a file and restored later, and answers typed queries about the launch source and
 * target. PurposeDeterminerImpl calls restoreIntentData when no purpose matched, and calls
 * hasBackupFile and clearBackupFile when one did.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository

import android.content.Context
import android.content.Intent
import android.net.Uri

interface LaunchIntentRepository {
    fun initialize(context: Context, intent: Intent)
    fun hasBackupFile(context: Context): Boolean
    /**
     * PurposeDeterminerImpl treats a true result as meaning restored data is now held and a second
     * round of checks is worth running.
     */
    fun restoreIntentData(context: Context): Boolean
    fun backupIntentData(context: Context)
    fun backupIntentDataManually(context: Context, intent: Intent)
    /**
     * Called by PurposeDeterminerImpl when the current launch already yielded a purpose, so the
     * older backup is not restored on a later launch.
     */
    fun clearBackupFile(context: Context)
    fun clear()

    fun getLaunchMode(): Int
    fun getAction(): String?
    fun getDataUri(): Uri?
    fun getDataString(): String?
    fun getModelName(): String?
    fun getDeviceAddress(): String?
    fun getDeviceAddressFromStub(): String?
    fun getPreviousDeviceAddress(): String?
    fun getTargetPluginPage(): String?
    fun getConnectedWearableId(): String?
    fun getPackageNameFromGalaxyStore(): String?
    fun getRequestedPackageName(): String?
    fun getDeviceManufacturerDataFromStub(): ByteArray?
    fun getLaunchFragmentName(): String?

    fun getSmartSwitchType(): Int
    fun getWearableSmartSwitchDeviceMap(): HashMap<String, String>
    fun popUnpairRequestDeviceAddress(): String?

    fun getRemoveDeviceSelectedList(): Array<String>?
    fun setRemoveDeviceSelectedList(selectedList: Array<String>)
    fun setTargetPageData(targetPage: String?)

    fun isForLaunchGWPermission(): Boolean
    fun isForLaunchManageDevices(): Boolean
    fun isForLaunchDeviceList(): Boolean
    fun isForLaunchUpdateSetting(): Boolean
    fun isForUpdateRequest(): Boolean
    fun isFromUpdateNotification(): Boolean
    fun isForSwitching(): Boolean
    fun isFromPlugin(): Boolean
    fun isFromExternalApplication(): Boolean
    fun isWearableSmartSwitchRequest(): Boolean
    fun isForAutoSwitch(): Boolean
    fun isFromShortCut(): Boolean
    fun isFromMyFiles(): Boolean
    fun hasNFCExtra(): Boolean
}
