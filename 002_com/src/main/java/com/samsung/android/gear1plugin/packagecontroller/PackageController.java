/*
 * Installs and uninstalls APK packages by calling installPackage and deletePackage on the
 * context's PackageManager through reflection, and passes each result to one optional callback.
 * The constructor resolves both methods once, and getMethod throws NoSuchMethodException rather
 * than returning null, so a constructed instance always holds both handles. The three
 * installPackage overloads turn a path string into a File, then a file Uri, then the reflected
 * call. Results arrive later in the two inner observer stubs, which read the shared
 * mOnStatusReturned field only when the result comes in.
 */
package com.samsung.android.gear1plugin.packagecontroller;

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

public class PackageController {
    public static final int INSTALL_SUCCEEDED = 1;
    /**
     * Passed as the flags argument of every install, so a package already installed under the same
     * name is replaced.
     */
    public static final int INSTALL_REPLACE_EXISTING = 2;
    public static final int UNINSTALL_SUCCEEDED = 1;
    private static final String TAG = PackageController.class.getSimpleName();
    private PackageManager pm;
    /**
     * Reflected handles set in the constructor: method is installPackage and uninstallmethod is
     * deletePackage.
     */
    private Method method,uninstallmethod;
    private PackageInstallObserver installObserver;
    private PackageDeleteObserver deleteObserver;
    private Context mContext;
    /**
     * Read by both observers when a result arrives, so a callback set after a call has started
     * still receives that call's result; while it is null, results are only logged.
     */
    private OnstatusReturned mOnStatusReturned;
    
    public void SetOnStatusReturned(OnstatusReturned cb) {
        mOnStatusReturned = cb;
    }

    /**
     * Called by the package manager once a deletePackage request finishes, passing on the package
     * name and raw return code.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packagename, int returnCode)
                throws RemoteException {
            Log.d(TAG, "packageDeleted returnCode = " + returnCode);
            if(mOnStatusReturned != null) {
                mOnStatusReturned.packageUninstalled(packagename,returnCode);
            }
        }
    }

    public PackageController(Context context) throws SecurityException,
            NoSuchMethodException {
        mContext = context;
        installObserver = new PackageInstallObserver();
        deleteObserver = new PackageDeleteObserver();
        pm = context.getPackageManager();
        Log.d(TAG,"PackageController mContext : " + mContext);
        // Parameter lists must match the runtime signatures exactly, using int.class rather than
        // Integer.class, or getMethod throws NoSuchMethodException.
        Class<?> types[] = new Class[] {
                Uri.class, IPackageInstallObserver.class,int.class, String.class
        };
        Class<?> uninstalltypes[] = new Class[] {
                String.class, IPackageDeleteObserver.class, int.class
        };
        method = pm.getClass().getMethod("installPackage", types);
        uninstallmethod = pm.getClass().getMethod("deletePackage", uninstalltypes);
    }
    public void uninstallPackage(String packagename) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        // Flags 0 requests no delete options; the call returns before deletion ends, and the
        // outcome arrives later through deleteObserver.
        uninstallmethod.invoke(pm,packagename,deleteObserver,0);    
    }
    public void installPackage(String apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        installPackage(new File(apkFile));
    }

    public void installPackage(File apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // A missing file is rejected with a message-less IllegalArgumentException before the
        // package manager is called.
        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }
        Uri packageURI = Uri.fromFile(apkFile);
        installPackage(packageURI);
    }

    public void installPackage(Uri apkFile)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // The last argument names the installing package; an exception thrown inside the reflected
        // method reaches the caller wrapped in InvocationTargetException.
        method.invoke(pm, apkFile, installObserver, INSTALL_REPLACE_EXISTING,
                "com.samsung.android.gear1plugin");
    }

    /**
     * Install counterpart of PackageDeleteObserver, forwarding the package name and return code to
     * the callback if one is set.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "packageInstalled returnCode = " + returnCode);
            if(mOnStatusReturned != null) {
                mOnStatusReturned.packageInstalled(packageName,returnCode);
            }
        }
    }
}
