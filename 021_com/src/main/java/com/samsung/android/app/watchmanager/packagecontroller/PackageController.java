/*
 * The two reflected methods are looked up once, when the controller is made. Every request then
 * reuses them with the same two observer objects, so results of overlapping requests reach one
 * callback and are told apart only by package name. The callback can be swapped at any time, and a
 * result that arrives while none is set is only logged. The invoke calls start the work and
 * return, and they throw only when the reflective call itself fails.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Installs and removes packages through PackageManager's hidden installPackage and deletePackage,
 * reached by reflection. Results come back through the observers and go on to the
 * OnstatusReturned callback, if one is set.
 */
public class PackageController {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_REPLACE_EXISTING = 2;
    public static final int UNINSTALL_SUCCEEDED = 1;
    private static final String TAG = PackageController.class.getSimpleName();
    private PackageManager pm;
    private Method method, uninstallmethod;
    private PackageInstallObserver installObserver = new PackageInstallObserver();
    private PackageDeleteObserver deleteObserver = new PackageDeleteObserver();
    private OnstatusReturned mOnStatusReturned;

    public PackageController(Context context) throws SecurityException, NoSuchMethodException {
        pm = context.getPackageManager();
        Class<?> types[] = new Class[] { Uri.class, IPackageInstallObserver.class, int.class, String.class };
        Class<?> uninstalltypes[] = new Class[] { String.class, IPackageDeleteObserver.class, int.class };
        // getMethod throws NoSuchMethodException when the runtime class has no method with exactly
        // these parameter types, so construction fails instead of the later calls.
        method = pm.getClass().getMethod("installPackage", types);
        uninstallmethod = pm.getClass().getMethod("deletePackage", uninstalltypes);
    }

    public void SetOnStatusReturned(OnstatusReturned cb) {
        mOnStatusReturned = cb;
    }

    public void uninstallPackage(String packagename) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Flags 0 asks for a plain delete, and the result comes back through deleteObserver.
        uninstallmethod.invoke(pm, packagename, deleteObserver, 0);
    }

    public void installPackage(String apkFile) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        installPackage(new File(apkFile));
    }

    public void installPackage(File apkFile) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // A missing file is refused before any reflective call is made.
        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }
        // INSTALL_REPLACE_EXISTING is passed as the install flags, so an installed package of the
        // same name is replaced. The last argument names the installer package.
        method.invoke(pm, Uri.fromFile(apkFile), installObserver, INSTALL_REPLACE_EXISTING, "com.samsung.android.app.watchmanager");
    }

    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        /**
         * Called through Binder from the package manager on a binder thread, so the callback must
         * not touch views directly.
         */
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            Log.d(TAG, "packageInstalled returnCode = " + returnCode);
            if (mOnStatusReturned != null) {
                mOnStatusReturned.packageInstalled(packageName, returnCode);
            }
        }
    }

    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        public void packageDeleted(String packagename, int returnCode) throws RemoteException {
            Log.d(TAG, "packageDeleted returnCode = " + returnCode);
            if (mOnStatusReturned != null) {
                mOnStatusReturned.packageUninstalled(packagename, returnCode);
            }
        }
    }
}
