/*
 * Builds a set of package names, asks the store about each on a fresh thread, and records the
 * outcome twice: every answer goes to UpdateHistoryManager, and the APP_IDs with an update replace
 * UpdateUtil's stored set. The callback is volatile and read once per report, so release or
 * setCallback from another thread takes effect before the next report. With a null callback the
 * check still runs and stores its results but reports to no one. A network failure reports
 * onUpdateCheckFail and leaves UpdateUtil's set untouched, though answers received before it stay
 * in the history.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.Context;

import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResult;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResultKey;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the app store whether the app and its plugins have updates. A check runs on its own
 * thread; each package's answer is kept by {@link UpdateHistoryManager} and the updatable ones
 * in {@link UpdateUtil#getAppsUpdateSet}; the callback hears how many packages were checked and
 * then whether any update is there, or that the store could not be reached.
 */
public class UpdateManager {
    private static final String TAG = "[Update]UpdateManager";
    /**
     * UpdateInstallManager also uses this name to hold the app back until all plugins are
     * installed.
     */
    static final String APP_PACKAGE = "com.samsung.android.app.watchmanager";

    public interface IUpdateManagerCallback {
        void onUpdateAvailable(int totalUpdateAppSize, String btAddress);

        void onUpdateUnAvailable();

        void onUpdateCheckFail(FailType failType, String btAddress);

        void onUpdateCheckDone(int packageCount);
    }

    private final Context mContext;
    private volatile IUpdateManagerCallback mCallback;
    private final String mBtAddress;
    private final boolean mIsBackground;
    private Thread mThread;

    public UpdateManager(Context context) {
        this(context, null, null, false);
    }

    public UpdateManager(Context context, IUpdateManagerCallback callback, boolean isBackground) {
        this(context, callback, null, isBackground);
    }

    public UpdateManager(Context context, IUpdateManagerCallback callback, WearableDevice device, boolean isBackground) {
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCallback = callback;
        mBtAddress = device != null ? device.address : null;
        mIsBackground = isBackground;
    }

    public void setCallback(IUpdateManagerCallback callback) {
        mCallback = callback;
    }

    /**
     * Checks the app, the plugins of the registered devices and [criticalPossiblePackages].
     */
    public void startUpdateCheckingOnBackground(Collection<String> criticalPossiblePackages) {
        // Insertion order puts the app first, then device plugins, then the extra packages;
        // duplicates collapse, so the checked count counts each name once.
        Set<String> packages = new LinkedHashSet<>();
        packages.add(APP_PACKAGE);
        List<DeviceRegistryData> devices = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(mContext);
        if (devices != null) {
            for (DeviceRegistryData device : devices) {
                if (device.packagename != null) {
                    packages.add(device.packagename);
                }
            }
        }
        if (criticalPossiblePackages != null) {
            packages.addAll(criticalPossiblePackages);
        }
        start(packages);
    }

    public void startRuntimeUpdateChecking(ArrayList<String> packages) {
        // Duplicates in the list collapse; a null list throws NullPointerException on the caller's
        // thread.
        start(new LinkedHashSet<>(packages));
    }

    public void release() {
        mCallback = null;
    }

    private void start(Set<String> packages) {
        AppLogger.d(TAG, "start", "packages : " + packages + " background : " + mIsBackground);
        // Every call starts a new thread, even while an earlier check is still running.
        mThread = new Thread(() -> check(packages), "UpdateCheck");
        mThread.start();
    }

    void check(Set<String> packages) {
        // Collected by the answer's APP_ID, not by the name asked for.
        Set<String> updatable = new LinkedHashSet<>();
        try {
            for (String packageName : packages) {
                long versionCode = PlatformPackageUtils.getVersionCode(mContext, packageName);
                for (XMLResult result : StubAPIHelper.stubUpdateCheck(mContext, packageName, versionCode)) {
                    String appId = result.get(XMLResultKey.APP_ID);
                    String resultCode = result.get(XMLResultKey.RESULT_CODE);
                    if (appId == null || resultCode == null) {
                        // Answers without an APP_ID or a result code are skipped and stored
                        // nowhere.
                        continue;
                    }
                    // Storing the answer also clears any earlier install status for that APP_ID,
                    // so an earlier install cannot hide this update.
                    UpdateHistoryManager.getInstance().setStubResultData(appId, resultCode,
                            result.get(XMLResultKey.VERSION_NAME), result.get(XMLResultKey.VERSION_CODE));
                    if (UpdateHistoryManager.RESULT_UPDATE_AVAILABLE.equals(resultCode)) {
                        updatable.add(appId);
                    }
                }
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "check", "the store could not be asked", e);
            IUpdateManagerCallback callback = mCallback;
            if (callback != null) {
                callback.onUpdateCheckFail(FailType.DOWNLOAD_FAIL_BY_NETWORK, mBtAddress);
            }
            return;
        }
        AppLogger.d(TAG, "check", "updatable : " + updatable);
        // Replaced only after every package was answered.
        UpdateUtil.setAppsUpdateSet(mContext, updatable);
        IUpdateManagerCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        // Counts the names asked, not the answers: asking about 3 packages where one has an update
        // gives onUpdateCheckDone(3) and then onUpdateAvailable(1, ...).
        callback.onUpdateCheckDone(packages.size());
        if (updatable.isEmpty()) {
            callback.onUpdateUnAvailable();
        } else {
            // The first argument is the number of updatable APP_IDs.
            callback.onUpdateAvailable(updatable.size(), mBtAddress);
        }
    }
}
