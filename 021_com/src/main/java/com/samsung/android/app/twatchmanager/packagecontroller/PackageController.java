/*
 * Installs and uninstalls APKs by calling PackageManager's installPackage and deletePackage
 * through reflection. The constructor looks both methods up once, so construction fails if either
 * is absent. Install overloads narrow from path to File to Uri, and each passes the
 * replace-existing flag and an installer package name. Results arrive later on two shared binder
 * observer stubs. These broadcast a successful install and forward every result to the listener
 * set through SetOnStatusReturned.
 */
package com.samsung.android.app.twatchmanager.packagecontroller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PackageController {

    private static final String TAG = "tUHM:PackageController";

    private PackageManager pm;

    /**
     * Only read and cleared here, so a subclass or same-package caller must set it before the Uri
     * install it should affect.
     */
    protected boolean isInstallItself = false;

    private Method method;
    private Method uninstallmethod;

    public static final int INSTALL_SUCCEEDED = 1;
    /**
     * Sent as the flags argument on every install, so an already installed package of the same
     * name is replaced instead of rejected.
     */
    public static final int INSTALL_REPLACE_EXISTING = 2;

    public static final int UNINSTALL_SUCCEEDED = 1;

    private static final String WATCH_MANAGER_PKG_NAME = "com.samsung.android.app.watchmanager";
    private static final String SAMSUNG_APPS_PKG_NAME = "com.sec.android.app.samsungapps";
    /**
     * May be null, so both observers check it before forwarding.
     */
    private OnstatusReturned mOnStatusReturned;

    /**
     * One observer of each kind serves every call, so results of overlapping operations are told
     * apart only by package name.
     */
    private PackageInstallObserver installObserver = new PackageInstallObserver();
    private PackageDeleteObserver deleteObserver = new PackageDeleteObserver();

    public PackageController(Context context) throws SecurityException, NoSuchMethodException {
        pm = context.getPackageManager();
        AppLogger.d(TAG, "PackageController Context : " + context);
        // Hidden PackageManager install/delete APIs are reached through reflection
        Class<?> types[] = {Uri.class, IPackageInstallObserver.class,
                int.class, String.class};
        Class<?> uninstalltypes[] = {String.class, IPackageDeleteObserver.class,
                int.class};
        // getMethod finds public methods, inherited ones included, and throws
        // NoSuchMethodException when the signature is missing.
        method = pm.getClass().getMethod("installPackage", types);
        uninstallmethod = pm.getClass().getMethod("deletePackage", uninstalltypes);

    }

    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            AppLogger.d(TAG, "packageInstalled returnCode = " + returnCode);

            // The broadcast is attempted before the listener is told, whether or not a listener is
            // set.
            sendDataToWatchManagerStub(packageName, returnCode);

            if (mOnStatusReturned != null) {
                mOnStatusReturned.packageInstalled(packageName, returnCode);
            }

        }
    }

    /**
     * Uninstall results go only to the listener; no broadcast is sent.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packagename, int returnCode) throws RemoteException {
            AppLogger.d(TAG, "packageDeleted returnCode = " + returnCode);

            if (mOnStatusReturned != null) {
                mOnStatusReturned.packageUninstalled(packagename, returnCode);
            }

        }
    }

    private void sendDataToWatchManagerStub(String packageName, int returnCode) {
        // Only return code 1 leads to a broadcast, and receivers must hold the named permission.
        if (returnCode == INSTALL_SUCCEEDED) {

            Intent data = new Intent("com.samsung.android.watchmanager.ACTION_PACKAGE_INSTALLED");
            data.putExtra("packagename", packageName);
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses the global application context rather than the constructor's, so
            // GlobalData.appContext must be set before any install completes.
            GlobalData.appContext.sendBroadcast(data,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }
    }


    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void SetOnStatusReturned(OnstatusReturned mOnStatusReturned) {
        this.mOnStatusReturned = mOnStatusReturned;
    }


    public void uninstallPackage(String packagename)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        // Flags are 0. The call returns without waiting, and the outcome arrives in
        // deleteObserver. An exception thrown inside deletePackage arrives wrapped in
        // InvocationTargetException.
        uninstallmethod.invoke(pm, packagename, deleteObserver,
                0);

    }

    public void installPackage(String apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        installPackage(new File(apkFile));
    }

    public void installPackage(File apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        // Only existence is checked; a missing file raises IllegalArgumentException with no
        // message.
        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }

        Uri packageURI = Uri.fromFile(apkFile);
        installPackage(packageURI);

    }

    public void installPackage(Uri apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Example: with the flag true, one call names the app-store package as installer and
        // clears the flag, so the next call names the watch manager package.
        if (!isInstallItself) {
            method.invoke(pm, apkFile, installObserver,
                    INSTALL_REPLACE_EXISTING,
                    WATCH_MANAGER_PKG_NAME);
        } else {
            method.invoke(pm, apkFile, installObserver,
                    INSTALL_REPLACE_EXISTING,
                    SAMSUNG_APPS_PKG_NAME);
            // Cleared only after invoke returns, so a throwing invoke leaves the flag set for the
            // next install.
            isInstallItself = false;
        }

    }

    /**
     * Ignores isInstallItself and never clears it, unlike the Uri overload.
     */
    public void installPackage(String apkFilePath,
            String installerPackage)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        File apkFile = new File(apkFilePath);

        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }

        Uri packageURI = Uri.fromFile(apkFile);

        String installerPackageName;

        // A null installer falls back to this app's own package name.
        if (installerPackage != null) {
            installerPackageName = installerPackage;
        } else {
            installerPackageName = GlobalData.appContext.getPackageName();
        }

        method.invoke(pm, packageURI, installObserver, INSTALL_REPLACE_EXISTING,
                installerPackageName);

    }

}
