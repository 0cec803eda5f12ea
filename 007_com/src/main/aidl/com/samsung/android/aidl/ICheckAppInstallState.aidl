package com.samsung.android.aidl;

import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;

/**
 * Install service the app store binds to: it hands watch apps (by package name, WGT file or APK
 * carrying a WGT) to the host manager and reports their install state.
 */
interface ICheckAppInstallState {
    void installViaPackageName(String hPackageName, ICheckAppInstallStateCallback observer);
    void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer);
    void installWGTinAPK(String hPackageName, String signatureFilePath, ICheckAppInstallStateCallback observer);
    void installWGTinAPKFromGearStore(String hPackageName, String absolutePathOfAPKFile, String signatureFilePath,
            ICheckAppInstallStateCallback observer);
    int getInstallingState(String hPackageName);
    int getInstalledResult(String hPackageName);
    void cancelInstall(String hPackageName, ICancelInstallCallback observer);
    void prepareInstall(String hPackageName);
    String checkInstalledWGTVersion(String aappID);
    List<String> getInstalledWGTPackageInfo();
    String getWearableInfo(int InfoID);
}
