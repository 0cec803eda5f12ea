/*
 * Turns a batch of downloaded plugin APK files into install requests and tracks how each install
 * ends. installPluginPackages keeps only files whose package appears in the signature map and,
 * outside fake server mode, whose certificate matches, then hands them to a PackageInstaller. The
 * inner callback records each success in a set and each failure, with a FailType derived from the
 * result and error code, in a map. When the installer reports the end, the listener hears success
 * only if the failure map is empty.
 */
package com.samsung.android.app.twatchmanager.update;

import logging.AppLogger;
import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.model.InstallPack;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;
import com.samsung.android.app.twatchmanager.update.PackageInstaller.IPackageInstallerCallback;
import com.samsung.android.app.twatchmanager.update.PackageInstaller.Result;
import com.samsung.android.app.twatchmanager.util.CertificateChecker;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginInstaller {
    public static final String TAG = "[Update][Conn]PluginInstaller";
    IPluginInstallerListener mListener;
    private PackageInstaller mInstaller;
    private List<InstallPack> requestInstallPackList;
    /**
     * Package name to expected signature; a package missing from this map is never installed,
     * whatever file was downloaded.
     */
    private final Map<String, String> mDownloadedPluginSignatureMap;
    /**
     * Its emptiness alone decides the overall result reported at end of install.
     */
    private final Map<String, FailType> mInstallFailTypeMap;
    private final Set<String> mInstallSuccessSet;

    public interface IPluginInstallerListener {
        void onPluginInstallEnd(boolean success);

        void onSinglePackageInstalled(String packageName);
    }

    private final IPackageInstallerCallback mInstallerCallback = new IPackageInstallerCallback() {
        @Override
        public void onEndOfInstall() {
            // A batch where every package installed reports true; a single recorded failure makes
            // it false.
            PluginInstaller.this.mListener.onPluginInstallEnd(PluginInstaller.this.mInstallFailTypeMap.isEmpty());
        }

        @Override
        public void onSinglePackageInstalled(String packageName) {
            UpdateHistoryManager.getInstance().clearStubResultData(packageName);
            // Success writes status 1 here, while a failure writes 0 in onFailToInstall.
            UpdateHistoryManager.getInstance().updateStatus(packageName, 1);
            PluginInstaller.this.mInstallSuccessSet.add(packageName);
            PluginInstaller.this.mListener.onSinglePackageInstalled(packageName);
        }

        @Override
        public void onFailToInstall(Result result, int errorCode, String packageName) {
            UpdateHistoryManager.getInstance().updateStatus(packageName, 0);
            FailType failType = FailDialogHelper.INSTANCE.getInstallFailTypeFromErrorCode(GlobalData.appContext, result, errorCode);
            AppLogger.error(PluginInstaller.TAG, "[UTOPIA*GW] onFailToInstall", " packageName : " + packageName + " result : " + result + " errorCode: " + errorCode + " failType : " + failType);
            // A second failure for the same package replaces the earlier FailType.
            PluginInstaller.this.mInstallFailTypeMap.put(packageName, failType);
        }
    };

    public PluginInstaller(IPluginInstallerListener listener, Map<String, String> downloadedPackageSignatureMap) {
        this.mListener = listener;
        this.mDownloadedPluginSignatureMap = downloadedPackageSignatureMap;
        this.mInstallFailTypeMap = new HashMap();
        this.mInstallSuccessSet = new HashSet();
        AppLogger.debug(TAG, "PluginInstaller() downloadedPackageMap : " + downloadedPackageSignatureMap.keySet());
    }

    private List<InstallPack> makeInstallPackList(Map<String, String> downloadedPackageSignatureMap, File[] downloadedFiles) {
        List<InstallPack> packList = new ArrayList();
        // A null array gives an empty list, which installPluginPackages reports as a failed
        // install.
        if (downloadedFiles != null) {
            for (File file : downloadedFiles) {
                if (file != null && file.isFile()) {
                    String filename = file.getName();
                    String path = file.getAbsolutePath();
                    // The package name is read from the APK at this path, not from the file name.
                    String packageName = PlatformPackageUtils.getPackageNameFromPath(GlobalData.appContext, path);
                    // In fake server mode the signature check is skipped
                    if (downloadedPackageSignatureMap.containsKey(packageName) && (UpdateUtil.isFakeServerMode() || checkSignature(path, downloadedPackageSignatureMap, packageName))) {
                        packList.add(new InstallPack(filename, packageName, path, PlatformPackageUtils.getVersionCode(GlobalData.appContext, packageName)));
                    }
                }
            }
        }
        return packList;
    }

    private boolean checkSignature(String apkPath, Map<String, String> downloadedPackageMap, String packageName) {
        String expectedSignature = downloadedPackageMap.get(packageName);
        // Signatures are looked up by package name, so the expected value passed here comes
        // straight from the map entry for this APK.
        boolean matchSignature = CertificateChecker.get().matchSignature(apkPath, expectedSignature);
        AppLogger.debug(TAG, "installPackage() *** " + packageName + " ***  matchSignature ? : " + matchSignature);
        return matchSignature;
    }

    public FailType getPluginInstallFailType(String packageName) {
        FailType failType = this.mInstallFailTypeMap.get(packageName);
        if (failType != null) {
            return failType;
        }
        // Packages with no recorded failure, including ones filtered out before install or ones
        // that succeeded, fall back to this type.
        return FailType.INSTALL_FAIL_BY_UNKNOWN;
    }

    /**
     * Throws if called before installPluginPackages, since the list is only assigned there.
     */
    public int getRequestInstallPackageCount() {
        return this.requestInstallPackList.size();
    }

    public void installPluginPackages(File[] downloadedFiles) {
        this.requestInstallPackList = makeInstallPackList(this.mDownloadedPluginSignatureMap, downloadedFiles);
        AppLogger.debug(TAG, "installPluginPackages() starts... installPackList size : " + this.requestInstallPackList.size());
        // With nothing to install no PackageInstaller is created and the listener is told false
        // straight away.
        if (this.requestInstallPackList.isEmpty()) {
            this.mListener.onPluginInstallEnd(false);
            return;
        }
        // A fresh installer is made per call, but the failure map and success set are not cleared,
        // so results from earlier calls carry over.
        this.mInstaller = new PackageInstaller();
        this.mInstaller.init(this.requestInstallPackList, this.mInstallerCallback);
        this.mInstaller.startUpdateInstallation();
    }

    public boolean isPluginInstalled(String packageName) {
        AppLogger.debug(TAG, "isPluginInstalled() mInstallSuccessSet : " + this.mInstallSuccessSet);
        // Only packages reported through onSinglePackageInstalled on this instance count as
        // installed.
        return this.mInstallSuccessSet.contains(packageName);
    }
}
