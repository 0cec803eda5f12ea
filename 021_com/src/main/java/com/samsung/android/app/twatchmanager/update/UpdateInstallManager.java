/*
 * Drives a one-at-a-time install chain: pluginInstallProcess queues every downloaded package
 * except the app, and each success that comes back pulls the next one. Each install copies
 * <package>.apk from the download directory into a PackageInstaller session and commits it with a
 * PendingIntent aimed at this app's own receiver. Results therefore arrive later in onReceive, and
 * onResult also handles failures raised locally while setting up the session. When the queue
 * drains, the callback hears onInstallUHM if the app's own package was downloaded, otherwise
 * onEndOfInstall. The receiver is registered on first use and stays registered until release.
 */
package com.samsung.android.app.twatchmanager.update;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Installs downloaded packages (package name to APK file) one after the other with the platform's
 * package installer. The plugins go first; the app itself, if it is among them, last and only
 * when the caller asks ({@link #installTUHMPackage()}) after hearing {@code onInstallUHM}, since
 * installing it ends this process. A failure stops the run; an install that needs the user to
 * confirm (the update owner changed) is handed to the caller.
 */
public class UpdateInstallManager {
    private static final String TAG = "[Update]UpdateInstallManager";
    /**
     * The result intent carries this action and is addressed to this app's package, and the
     * receiver is registered unexported for it.
     */
    static final String ACTION_INSTALL_RESULT = "com.samsung.android.app.watchmanager.action.INSTALL_RESULT";
    static final String EXTRA_PACKAGE = "install_package";

    public interface IInstallManagerCallback {
        void onStartInstall();

        void onSinglePackageInstalled(String packageName);

        void onInstallUHM();

        void onEndOfInstall();

        void onFailToInstall(FailType failType, String packageName);

        void needToConfirmUpdateOwnerChanged(Intent intent);

        void onDisconnectBeforePluginInstall(String deviceName);
    }

    private final IInstallManagerCallback mCallback;
    private final String mBtAddress;
    private final Map<String, String> mDownloadedMap;
    /**
     * Plugins still waiting, in mDownloadedMap's iteration order; the app's own package never
     * enters it.
     */
    private final Deque<String> mQueue = new ArrayDeque<>();
    private final Context mContext;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which the platform answers with an IllegalArgumentException.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            // A result without a status counts as a failure.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            AppLogger.d(TAG, "onReceive", packageName + " status : " + status);
            onResult(packageName, status, intent);
        }
    };

    public UpdateInstallManager(IInstallManagerCallback callback, String btAddress, Map<String, String> downloadedMap) {
        this(callback, btAddress, null, downloadedMap);
    }

    public UpdateInstallManager(IInstallManagerCallback callback, String btAddress, String deviceCategory,
            Map<String, String> downloadedMap) {
        mCallback = callback;
        mBtAddress = btAddress;
        mDownloadedMap = downloadedMap;
        mContext = GlobalData.appContext;
    }

    /**
     * Installs the downloaded plugins.
     */
    public void pluginInstallProcess() {
        AppLogger.d(TAG, "pluginInstallProcess", "packages : " + mDownloadedMap.keySet() + " btAddress : " + mBtAddress);
        register();
        mCallback.onStartInstall();
        for (String packageName : mDownloadedMap.keySet()) {
            if (!UpdateManager.APP_PACKAGE.equals(packageName)) {
                mQueue.add(packageName);
            }
        }
        // With no plugins in the map this goes straight to onInstallUHM or onEndOfInstall.
        next();
    }

    /**
     * Installs the app's own downloaded package.
     */
    public void installTUHMPackage() {
        // When the app's package was not downloaded nothing happens and no callback is made.
        if (mDownloadedMap.containsKey(UpdateManager.APP_PACKAGE)) {
            register();
            install(UpdateManager.APP_PACKAGE);
        }
    }

    public void release() {
        // Results of sessions still running after this are no longer received.
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mResultReceiver);
        }
    }

    private void register() {
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(mResultReceiver, new IntentFilter(ACTION_INSTALL_RESULT), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void next() {
        String packageName = mQueue.poll();
        if (packageName != null) {
            install(packageName);
        } else if (mDownloadedMap.containsKey(UpdateManager.APP_PACKAGE)) {
            mCallback.onInstallUHM();
        } else {
            mCallback.onEndOfInstall();
        }
    }

    private void install(String packageName) {
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(new File(UpdateUtil.getPathToDownload(mContext), packageName + ".apk"));
                     OutputStream out = session.openWrite(packageName, 0, -1)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    // Flushes the written bytes to storage before the stream closes and the
                    // session commits.
                    session.fsync(out);
                }
                Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(mContext.getPackageName())
                        .putExtra(EXTRA_PACKAGE, packageName);
                // The session id serves as the request code, so each install gets its own
                // PendingIntent instead of FLAG_UPDATE_CURRENT rewriting the previous one's
                // extras; FLAG_MUTABLE lets the installer add its status extras to the intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pendingIntent.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.e(TAG, "install", "install of " + packageName + " failed", e);
            // A local failure such as a missing file is reported like an installer failure and
            // stops the chain; the null intent keeps it from ever being taken for a pending user
            // action.
            onResult(packageName, PackageInstaller.STATUS_FAILURE, null);
        }
    }

    /**
     * The one place where both broadcast results and local failures land, so the chain advances
     * only on success.
     */
    void onResult(String packageName, int status, Intent intent) {
        if (status == PackageInstaller.STATUS_SUCCESS) {
            UpdateHistoryManager.getInstance().updateStatus(packageName, UpdateHistoryManager.STATUS_UPDATED);
            mCallback.onSinglePackageInstalled(packageName);
            // The app's own success does not call next, as nothing is ever queued after it.
            if (!UpdateManager.APP_PACKAGE.equals(packageName)) {
                next();
            }
        } else if (status == PackageInstaller.STATUS_PENDING_USER_ACTION && intent != null) {
            // The confirmation screen comes in EXTRA_INTENT; nothing is queued here, and the chain
            // moves on only if a later result for this package reports success.
            mCallback.needToConfirmUpdateOwnerChanged(intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        } else {
            // Status 0 keeps the package updatable in the history, and since next is not called,
            // the packages still queued stay uninstalled.
            UpdateHistoryManager.getInstance().updateStatus(packageName, 0);
            mCallback.onFailToInstall(FailDialogHelper.getInstallFailTypeFromErrorCode(mContext, status, 0), packageName);
        }
    }
}
