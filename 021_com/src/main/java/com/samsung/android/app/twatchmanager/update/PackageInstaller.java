/*
 * Drives a queue of APKs through platform install sessions, one at a time. init must run first,
 * because it fills the queue and sets the callback that every step uses. startUpdateInstallation
 * registers a result receiver and installs the head of the queue. Each session's commit result
 * comes back as a broadcast, which is reported and then advances the queue. When the queue runs
 * dry, the receiver is unregistered and the end is reported.
 */
package com.samsung.android.app.twatchmanager.update;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.watchmanager.model.InstallPack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Installs a list of verified APKs ({@link InstallPack}) one after the other through the platform's
 * package installer. A failed package is reported and the next one goes on; the end is reported
 * once every package has had its turn.
 */
public class PackageInstaller {
    private static final String TAG = "[Update]PackageInstaller";
    /**
     * This is the action of the broadcast that each commit sends back. The intent is aimed at this
     * app's own package, and the receiver is registered as not exported.
     */
    static final String ACTION_PACKAGE_INSTALL_RESULT = "com.samsung.android.app.watchmanager.action.PACKAGE_INSTALL_RESULT";
    static final String EXTRA_PACKAGE = "install_package";

    public enum Result {
        /** The installer refused the package (its status is the error code). */
        FAILED,
        /** The APK could not be handed to the installer. */
        ERROR
    }

    public interface IPackageInstallerCallback {
        void onSinglePackageInstalled(String packageName);

        void onFailToInstall(Result result, int errorCode, String packageName);

        void onEndOfInstall();
    }

    /**
     * Holds the packages still to install, in the order init received them. poll removes the head,
     * so each package is tried once.
     */
    private final Deque<InstallPack> mQueue = new ArrayDeque<>();
    private final Context mContext = GlobalData.appContext;
    private IPackageInstallerCallback mCallback;
    /**
     * Guards registering and unregistering so that neither runs twice; unregistering a receiver
     * that is not registered throws.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            int status = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_STATUS,
                    android.content.pm.PackageInstaller.STATUS_FAILURE);
            AppLogger.d(TAG, "onReceive", packageName + " status : " + status);
            // This status means the installer wants the user's confirmation. The confirm screen is
            // started and the method returns without advancing, because the same session later
            // sends its final status to this receiver.
            if (status == android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    // The screen is started from a receiver context rather than an activity, so it
                    // needs a new task.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                    return;
                }
            }
            // Any other status counts as a failure, with the status as its error code. This
            // includes a pending-user-action broadcast that carries no confirm intent.
            if (status == android.content.pm.PackageInstaller.STATUS_SUCCESS) {
                mCallback.onSinglePackageInstalled(packageName);
            } else {
                mCallback.onFailToInstall(Result.FAILED, status, packageName);
            }
            next();
        }
    };

    public void init(List<InstallPack> installPackList, IPackageInstallerCallback callback) {
        mQueue.clear();
        mQueue.addAll(installPackList);
        mCallback = callback;
    }

    public void startUpdateInstallation() {
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(mResultReceiver, new IntentFilter(ACTION_PACKAGE_INSTALL_RESULT),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        // The receiver is registered before the first commit, so no result broadcast can arrive
        // ahead of it.
        next();
    }

    public void release() {
        mQueue.clear();
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mResultReceiver);
        }
    }

    private void next() {
        InstallPack pack = mQueue.poll();
        if (pack == null) {
            // The receiver is unregistered before the end is reported. A callback that calls init
            // and startUpdateInstallation again therefore registers anew.
            release();
            mCallback.onEndOfInstall();
            return;
        }
        android.content.pm.PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL makes the written APK the whole app rather than a split added to an
        // existing install.
        android.content.pm.PackageInstaller.SessionParams params = new android.content.pm.PackageInstaller.SessionParams(
                android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(pack.packName);
        try {
            int sessionId = installer.createSession(params);
            try (android.content.pm.PackageInstaller.Session session = installer.openSession(sessionId)) {
                // In openWrite, offset 0 and length -1 mark the size as unknown, so the session
                // accepts however many bytes are written.
                try (InputStream in = new FileInputStream(pack.path);
                     OutputStream out = session.openWrite(pack.apkName, 0, -1)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    session.fsync(out);
                }
                Intent result = new Intent(ACTION_PACKAGE_INSTALL_RESULT).setPackage(mContext.getPackageName())
                        .putExtra(EXTRA_PACKAGE, pack.packName);
                // Using the session id as the request code keeps each package's PendingIntent
                // distinct. With one shared code, FLAG_UPDATE_CURRENT would replace the earlier
                // package's extra. FLAG_MUTABLE lets the installer add its status and extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pendingIntent.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // A failure before commit never produces a broadcast, so it is reported here and the
            // queue moves on directly. A run of such failures recurses once per package.
            AppLogger.e(TAG, "next", "install of " + pack.packName + " failed", e);
            mCallback.onFailToInstall(Result.ERROR, 0, pack.packName);
            next();
        }
    }
}
