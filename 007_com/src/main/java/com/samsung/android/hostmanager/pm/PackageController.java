/*
 * Installs an APK file through a PackageInstaller session and uninstalls a package through a
 * deletePackage method found by reflection, passing each outcome to one shared OnstatusReturned
 * callback. The callback field is read only when a result arrives, so it should be set before
 * either operation starts; while it is null, results are only logged. An install copies the file
 * into a new session, registers a one-shot receiver for an action unique to that session, and
 * commits with a PendingIntent that broadcasts that action back into this app.
 */
package com.samsung.android.hostmanager.pm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Installs and uninstalls phone-side packages (the watch apps' provider APKs) and reports each
 * result to the OnstatusReturned set with SetOnStatusReturned. Installs go through a
 * PackageInstaller session; uninstalls through the platform's deletePackage with a delete observer.
 */
public class PackageController {
    /**
     * Both success values are 1, so callers tell install from uninstall by which callback fires;
     * install failures are always negative, while uninstall codes pass through from the platform
     * unchanged.
     */
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int UNINSTALL_SUCCEEDED = 1;
    private static final String TAG = PackageController.class.getSimpleName();
    /**
     * The session id is appended to this prefix, so each install listens on its own action, e.g.
     * session 7 gives "...INSTALL_RESULT7".
     */
    private static final String ACTION_INSTALL_RESULT = "com.samsung.android.hostmanager.pm.INSTALL_RESULT";
    private final Context mContext;
    private final PackageManager pm;
    /**
     * Looked up once in the constructor and reused for every uninstall.
     */
    private final Method uninstallmethod;
    /**
     * One observer serves every uninstall, so concurrent results are told apart only by the
     * package name the platform reports.
     */
    private final PackageDeleteObserver deleteObserver = new PackageDeleteObserver();
    private OnstatusReturned mOnStatusReturned;

    /**
     * Replaces any earlier callback; passing null stops reports for results that arrive later.
     */
    public void SetOnStatusReturned(OnstatusReturned cb) {
        mOnStatusReturned = cb;
    }

    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packagename, int returnCode) throws RemoteException {
            Log.d(TAG, "packageDeleted returnCode = " + returnCode);
            if (mOnStatusReturned != null) {
                mOnStatusReturned.packageUninstalled(packagename, returnCode);
            }
        }
    }

    /**
     * Throws NoSuchMethodException when the PackageManager implementation has no public
     * deletePackage(String, IPackageDeleteObserver, int), so a usable controller always has the
     * method.
     */
    public PackageController(Context context) throws SecurityException, NoSuchMethodException {
        mContext = context;
        pm = context.getPackageManager();
        uninstallmethod = pm.getClass().getMethod("deletePackage", String.class, IPackageDeleteObserver.class, int.class);
    }

    public void uninstallPackage(String packagename) throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Flags are 0; the call returns before deletion finishes, and the result arrives later in
        // deleteObserver.packageDeleted.
        uninstallmethod.invoke(pm, packagename, deleteObserver, 0);
    }

    /**
     * Installs (or replaces) the APK at apkFile; the result comes to packageInstalled with
     * INSTALL_SUCCEEDED or the installer's failure status made negative, as the platform's own
     * install failure codes are, so that STATUS_FAILURE (1) is not taken for INSTALL_SUCCEEDED.
     */
    public void installPackage(String apkFile) throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        File file = new File(apkFile);
        // A missing path fails here, before any installer session is created.
        if (!file.exists()) {
            throw new IllegalArgumentException();
        }
        try {
            installPackage(file);
        } catch (IOException e) {
            // Wrapping the IOException keeps the checked exceptions the same as
            // uninstallPackage's.
            throw new InvocationTargetException(e);
        }
    }

    private void installPackage(File file) throws IOException {
        PackageInstaller installer = pm.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The session must be created and then opened before any bytes can be written into it.
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        // try-with-resources closes the session stream before commit, which needs every write
        // stream closed.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Flushes the written bytes to storage before the stream is closed.
            session.fsync(out);
        }
        // Registered before commit, so a result broadcast cannot arrive before anyone is
        // listening.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first result, so each install's receiver reports exactly
                // once.
                context.unregisterReceiver(this);
                // A broadcast without EXTRA_STATUS is treated as STATUS_FAILURE.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
                Log.d(TAG, "packageInstalled status = " + status);
                if (mOnStatusReturned != null) {
                    // STATUS_SUCCESS (0) maps to 1; every other status becomes negative, e.g.
                    // STATUS_FAILURE (1) gives -1 and a status of -1 also gives -1.
                    mOnStatusReturned.packageInstalled(packageName,
                            status == PackageInstaller.STATUS_SUCCESS ? INSTALL_SUCCEEDED : -Math.abs(status));
                }
            }
        }, new IntentFilter(ACTION_INSTALL_RESULT + sessionId), Context.RECEIVER_NOT_EXPORTED);
        // setPackage keeps the broadcast inside this app, which RECEIVER_NOT_EXPORTED requires.
        Intent result = new Intent(ACTION_INSTALL_RESULT + sessionId).setPackage(mContext.getPackageName());
        // Using sessionId as the request code gives each install a distinct PendingIntent, and
        // FLAG_MUTABLE lets the installer add EXTRA_STATUS and EXTRA_PACKAGE_NAME.
        session.commit(PendingIntent.getBroadcast(mContext, sessionId, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
        // Closing only releases this handle; the committed install goes on and reports through the
        // receiver.
        session.close();
    }
}
