/*
 * Walks the packages in order on one new thread. For each, it sends the installed version code to
 * the store and keeps only answers whose result code marks an update, keyed by package name. One
 * failed request discards everything found so far, so the callback gets either the full answer or
 * an empty one. cancel only stops delivery; requests already running go on.
 */
package com.samsung.android.app.twatchmanager.update;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResult;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItemField;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the store ({@link StubAPIHelper#stubUpdateCheck}) on its own thread whether it has newer
 * versions of the given packages than the installed ones, and hands the packages with an update
 * and their total size in bytes to the callback on the main thread (empty and 0 when none, or
 * when the store could not be asked).
 */
public class UpdateCheckTask {
    private static final String TAG = "[Update]UpdateCheckTask";
    /** The store's result code of a package with a newer version. */
    static final String RESULT_UPDATE = "2";

    public interface IUpdateTaskCallback {
        void onResult(HashMap<String, DownloadItem> resultMap, int totalContentSize);
    }

    private final List<String> mPackages;
    private final IUpdateTaskCallback mCallback;
    private volatile boolean mCancelled;

    public UpdateCheckTask(Collection<String> packages, IUpdateTaskCallback callback, String countryCode, String extuk) {
        // The copy keeps later changes to the caller's collection from affecting a running check.
        mPackages = new ArrayList<>(packages);
        mCallback = callback;
    }

    public void execute() {
        new Thread(this::check, "UpdateCheck").start();
    }

    public boolean cancel(boolean mayInterrupt) {
        mCancelled = true;
        return true;
    }

    private void check() {
        HashMap<String, DownloadItem> items = new HashMap<>();
        long total = 0;
        try {
            for (String packageName : mPackages) {
                long versionCode = PlatformPackageUtils.getVersionCode(GlobalData.appContext, packageName);
                for (XMLResult result : StubAPIHelper.stubUpdateCheck(GlobalData.appContext, packageName, versionCode)) {
                    DownloadItem item = new DownloadItem(result);
                    if (RESULT_UPDATE.equals(item.getValue(DownloadItemField.RESULT_CODE))) {
                        // For example, two packages with updates of 1,000 and 2,500 bytes give a
                        // map of two entries and a total of 3,500.
                        items.put(packageName, item);
                        total += item.getContentSize();
                    }
                }
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "check", "the store could not be asked", e);
            items.clear();
            total = 0;
        }
        // total is reassigned above, so the lambda, which runs later on the main thread, needs
        // this final copy.
        int totalContentSize = (int) total;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The flag is read on the main thread at delivery, so a cancel made there before the
            // posted runnable runs suppresses the result.
            if (!mCancelled && mCallback != null) {
                mCallback.onResult(items, totalContentSize);
            }
        });
    }
}
