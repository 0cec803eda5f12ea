/*
 * Asks the store for each package's download, in order, on one new thread, keeping answers keyed
 * by package and adding up their sizes. The first answer without the downloadable code or an
 * address ends that package and records NO_DOWNLOAD, but later packages are still asked. A network
 * error stops the whole loop. Any recorded error outweighs the items collected, and the main
 * thread gets one call, onFail or onResult, unless cancel came first.
 */
package com.samsung.android.app.twatchmanager.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper.XMLResult;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem;
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItemField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the store ({@link StubAPIHelper#stubDownload}) on its own thread where each of the given
 * packages is downloaded from, and hands the answers and their total size in bytes to the callback
 * on the main thread; a package the store has no download for, or a store that cannot be asked,
 * ends in {@link IDownloadURLTaskCallback#onFail}.
 */
public class UpdateDownLoadURLTask {
    private static final String TAG = "[Update]UpdateDownLoadURLTask";

    public enum ErrorCode {
        /** The store could not be asked. */
        NETWORK_ERROR,
        /** The store has no download for a package. */
        NO_DOWNLOAD,
        /** The store refused the test-mode token (asked again with a new one). */
        TOKEN_EXPIRED
    }

    public interface IDownloadURLTaskCallback {
        void onResult(HashMap<String, DownloadItem> urlResultMap, int totalContentSize);

        void onFail(ErrorCode errorCode);
    }

    private final List<String> mPackages;
    private final IDownloadURLTaskCallback mCallback;
    private volatile boolean mCancelled;

    public UpdateDownLoadURLTask(Collection<String> packages, IDownloadURLTaskCallback callback, String countryCode,
            String extuk, Bundle tokenBundle, boolean background) {
        mPackages = new ArrayList<>(packages);
        mCallback = callback;
    }

    public void execute() {
        new Thread(this::request, "UpdateDownLoadURL").start();
    }

    public boolean cancel(boolean mayInterrupt) {
        mCancelled = true;
        return true;
    }

    private void request() {
        HashMap<String, DownloadItem> items = new HashMap<>();
        long total = 0;
        ErrorCode error = null;
        try {
            for (String packageName : mPackages) {
                for (XMLResult result : StubAPIHelper.stubDownload(GlobalData.appContext, packageName)) {
                    DownloadItem item = new DownloadItem(result);
                    // An answer needs both the downloadable result code and an address, since the
                    // file task opens that address directly.
                    if (!UpdateDownloadManager.RESULT_DOWNLOADABLE.equals(item.getValue(DownloadItemField.RESULT_CODE))
                            || item.getValue(DownloadItemField.DOWNLOAD_URI) == null) {
                        AppLogger.w(TAG, "request", "no download for " + packageName);
                        error = ErrorCode.NO_DOWNLOAD;
                        // Leaves only this package's answers; the outer loop goes on to the next
                        // package.
                        break;
                    }
                    items.put(packageName, item);
                    total += item.getContentSize();
                }
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "request", "the store could not be asked", e);
            // Replaces any NO_DOWNLOAD already recorded, since the exception has ended the loop.
            error = ErrorCode.NETWORK_ERROR;
        }
        // These are final copies for the lambda, because error and total are reassigned above.
        ErrorCode errorCode = error;
        int totalContentSize = (int) total;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The flag is read on the main thread when the runnable runs, so a cancel made before
            // then drops both outcomes.
            if (mCancelled || mCallback == null) {
                return;
            }
            if (errorCode != null) {
                mCallback.onFail(errorCode);
            } else {
                mCallback.onResult(items, totalContentSize);
            }
        });
    }
}
