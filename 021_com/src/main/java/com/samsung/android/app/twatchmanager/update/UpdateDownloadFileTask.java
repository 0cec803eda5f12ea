/*
 * Fetches each item's address in map order on one new thread, writing the body to a file named
 * after the package. Every report goes through a main-thread handler that drops it once the task
 * is cancelled. Progress is counted across all items against the total given at construction, and
 * a report is posted only when the whole percent changes. The first IOException ends the run with
 * one network failure and no success report.
 */
package com.samsung.android.app.twatchmanager.update;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItemField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads the packages the store answered for (their download addresses) on its own thread into
 * {@link UpdateUtil#getPathToDownload}, as {@link UpdateDownloadManager} does, reporting on the
 * main thread the size, each item, the progress, and at the end the downloaded packages with the
 * store's signature of each; a failed download is a network failure.
 */
public class UpdateDownloadFileTask {
    private static final String TAG = "[Update]UpdateDownloadFileTask";

    public interface IUpdateDownloadFileCallback {
        void onBeforeDownload(int totalDownloadSize);

        void onStartDownloadItem(DownloadItem itemToDownload);

        void onUpdateDownloading(int percent, int currentSize);

        void onSuccessToUpdateDownload(Map<String, String> downloadedPkgMap);

        void onFailToDownload(FailType errorCode);
    }

    private final IUpdateDownloadFileCallback mCallback;
    private final HashMap<String, DownloadItem> mItems;
    private final int mTotalContentSize;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;

    public UpdateDownloadFileTask(IUpdateDownloadFileCallback callback, HashMap<String, DownloadItem> items,
            int totalContentSize, boolean foreground, boolean background) {
        mCallback = callback;
        mItems = items;
        mTotalContentSize = totalContentSize;
    }

    public void execute() {
        new Thread(this::download, "UpdateDownloadFile").start();
    }

    public boolean cancel(boolean mayInterrupt) {
        mCancelled = true;
        return true;
    }

    /**
     * Every report passes through here, so cancel silences all of them, including ones already
     * queued but not yet run.
     */
    private void post(Runnable report) {
        mHandler.post(() -> {
            if (!mCancelled && mCallback != null) {
                report.run();
            }
        });
    }

    private void download() {
        long total = mTotalContentSize;
        post(() -> mCallback.onBeforeDownload(mTotalContentSize));
        File dir = new File(UpdateUtil.getPathToDownload(GlobalData.appContext));
        Map<String, String> downloaded = new LinkedHashMap<>();
        long done = 0;
        // The start value is below any real percent, so the first chunk always posts a report.
        int lastPercent = -1;
        byte[] buffer = new byte[16 * 1024];
        try {
            for (Map.Entry<String, DownloadItem> entry : mItems.entrySet()) {
                DownloadItem item = entry.getValue();
                post(() -> mCallback.onStartDownloadItem(item));
                // An existing file of the same name is overwritten, since FileOutputStream
                // truncates it.
                File file = new File(dir, entry.getKey() + ".apk");
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        item.getValue(DownloadItemField.DOWNLOAD_URI)).openConnection();
                // getInputStream throws for an error status, so a download the server refuses also
                // ends as a network failure.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        if (mCancelled) {
                            // Returning inside the try still closes both streams and disconnects,
                            // and no final report is posted.
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // For example, a total of 4,000 bytes with 1,000 done gives 25. The min
                        // keeps the value at 100 if more bytes arrive than the total, and a total
                        // of 0 reports 100 at once.
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 100;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // Copied to a final for the lambda, which runs later while done keeps
                            // growing.
                            int size = (int) done;
                            post(() -> mCallback.onUpdateDownloading(percent, size));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // The package is added only after its file closed without error, so the map holds
                // complete downloads in the order they finished.
                downloaded.put(entry.getKey(), item.getValue(DownloadItemField.SIGNATURE));
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "download", "download failed", e);
            post(() -> mCallback.onFailToDownload(FailType.DOWNLOAD_FAIL_BY_NETWORK));
            return;
        }
        post(() -> mCallback.onSuccessToUpdateDownload(downloaded));
    }
}
