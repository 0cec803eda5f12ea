/*
 * Installs the watch manager package from a set of candidate files. installTUHMPackage keeps at
 * most one file: the first regular file whose package name matches and whose signature matches the
 * stored one. It records a version code for that package in the registry DB, then hands the list
 * to a fresh PackageInstaller. Of the installer's callbacks, only install failures are acted on;
 * they are turned into a FailType and passed to the listener.
 */
package com.samsung.android.app.twatchmanager.update;

import android.text.TextUtils;

import logging.AppLogger;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryAppsDBManager;
import com.samsung.android.app.twatchmanager.model.InstallPack;
import com.samsung.android.app.twatchmanager.util.CertificateChecker;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUHMInstaller {
    public static final String TAG = "[Update]TUHMInstaller";
    /**
     * Replaced with a new instance on each installTUHMPackage call, so only the latest run keeps a
     * reference here.
     */
    private PackageInstaller mInstaller;
    private final ITUHMInstallerListener mListener;

    private final PackageInstaller.IPackageInstallerCallback mInstallerCallback = new PackageInstaller.IPackageInstallerCallback() {

        @Override
        public void onSinglePackageInstalled(String packageName) {

        }

        @Override
        public void onFailToInstall(PackageInstaller.Result result, int errorCode, String packageName) {
            // Maps the installer result and numeric error code to a FailType, so the listener
            // receives a category rather than raw codes.
            FailDialogHelper.FailType failType = FailDialogHelper.INSTANCE
                    .getInstallFailTypeFromErrorCode(GlobalData.appContext, result, errorCode);
            AppLogger.logWithPrefix(TAG, "[UTOPIA*GW] onFailToInstall", " packageName : " + packageName + " result : " + result
                    + " errorCode: " + errorCode + " failType : " + failType);
            mListener.onFailToTUHMInstall(failType);
        }

        @Override
        public void onEndOfInstall() {

        }
    };

    /**
     * Used both to check candidate files and, through isTUHMInstallNeeded, to decide whether an
     * install applies at all.
     */
    private final String mTUHMSignature;

    public TUHMInstaller(ITUHMInstallerListener listener, String TUHMSignature) {
        mListener = listener;
        mTUHMSignature = TUHMSignature;
    }

    // Takes only the first file that is the watch manager package with a valid signature
    private List<InstallPack> makeInstallPackList(File[] TUHMFiles) {
        List<InstallPack> installPackList = new ArrayList<>();

        // A null array yields an empty list, which installTUHMPackage still passes to the
        // installer.
        if (TUHMFiles != null) {
            for (File file : TUHMFiles) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                String fileName = file.getName();
                String path = file.getAbsolutePath();
                String packageName = PlatformPackageUtils.getPackageNameFromPath(GlobalData.appContext, path);
                // Comparing from the constant side also skips files whose package name comes back
                // null.
                if (!"com.samsung.android.app.watchmanager".equals(packageName)) {
                    continue;
                }
                // In fake server mode the signature check is bypassed, so any file with the right
                // package name is accepted.
                if (UpdateUtil.isFakeServerMode()
                        || CertificateChecker.get().matchSignature(path, mTUHMSignature)) {
                    // The version code is looked up by package name, not read from the file at
                    // path.
                    long versionCode = PlatformPackageUtils.getVersionCode(GlobalData.appContext, packageName);
                    installPackList.add(new InstallPack(fileName, packageName, path, versionCode));
                    // Stopping at the first match keeps the list at one entry at most.
                    break;
                }
            }
        }

        return installPackList;
    }

    private void updateCurrentUHMVersionToDB() {
        Long versionCode = PlatformPackageUtils.getVersionCode(GlobalData.appContext, "com.samsung.android.app.watchmanager");
        RegistryAppsDBManager.updateAppVersion("com.samsung.android.app.watchmanager", versionCode);
        AppLogger.log(TAG, "updateCurrentUHMVersionToDB() ** current tUHM versionCode : " + versionCode);
    }

    public void installTUHMPackage(File[] TUHMFiles) {
        Map<String, String> packageSignaturesTUHM = new HashMap<>();
        packageSignaturesTUHM.put("com.samsung.android.app.watchmanager", mTUHMSignature);
        List<InstallPack> installPackList = makeInstallPackList(TUHMFiles);
        AppLogger.log(TAG, "installTUHMPackage() starts ... installPackList : " + installPackList.size());

        // Runs before the installer starts, so the stored value is read before any new package is
        // installed.
        updateCurrentUHMVersionToDB();
        mInstaller = new PackageInstaller();
        // init must come before startUpdateInstallation, which works from the list and callback
        // supplied here.
        mInstaller.init(installPackList, mInstallerCallback);
        mInstaller.startUpdateInstallation();

    }

    public boolean isTUHMInstallNeeded() {
        // False for both a null and an empty signature.
        return !TextUtils.isEmpty(mTUHMSignature);
    }

    public interface ITUHMInstallerListener {
        void onFailToTUHMInstall(FailDialogHelper.FailType failType);
    }
}
